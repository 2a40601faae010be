/*
 * Holds the parameters for one HTTP request as public string fields. The one-argument constructor
 * passes to the five-argument one, with empty strings for the file type and the three file fields,
 * so they are not null unless a caller passes null.
 */
package com.quaderel.xgnyydc.http;

/**
 * 以http-post方式发送文件时使用的参数格式
 */
public class HttpParameterData {

    /**
     * File type for the file-sending cases; empty when only a parameter string is given.
     */
    public String typeofFile;
    //parameterString参数情形是post方式
    public String parameterString;

    //filename情形是发送文件，给出路径和文件名
    public String filename;
    //filetext情形是发送文件的文本方式
    public String filetext;
    //fullname情形是以全名字符串方式发送图片，这种方式直接发送fullname字符串
    public String fullname;

    public HttpParameterData(String _parametersString)
    {
        this(_parametersString, "", "", "", "");
    }

    public HttpParameterData(String _parametersString,
                             String _typeofFile,
                             String _filename,
                             String _filetext,
                             String _fullname) {
        parameterString = _parametersString;
        typeofFile = _typeofFile;
        filename = _filename;
        filetext = _filetext;
        fullname = _fullname;
    }
}
