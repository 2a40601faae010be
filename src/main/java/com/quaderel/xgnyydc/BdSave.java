package com.quaderel.xgnyydc;

/**
 * 句子接口参数统一存放类
 */

public class BdSave {

    //句子接口令牌
    public static String sentence_token = "";
}
