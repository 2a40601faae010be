/*
 * Holds one server reply; it starts with empty content and empty error text, and a null byte
 * buffer.
 */
package com.quaderel.xgnyydc.http;

/**
 * 从服务器接收到的http数据格式，一共有两种：content是字符串方式，databuffer是字节数组方式
 */
public class HttpRetData {
    public String content;
    public byte[] databuffer;
    public String err_msg; //发生错误时的错误描述信息
    public HttpRetData() {
        content = "";
        databuffer = null;
        err_msg = "";
    }
}
