/*
 * Plain holder for real-name form data; the strings start empty rather than null, and cardType and
 * age start at 0.
 */
package com.tordetix.nsdk.bean;

public class RealNameInfo {

    public String account = "";
    public String realName = "";
    public String cardNum = ""; // 证件号码
    public String ext = "";//自定义参数
    public String adult = "";
    public String flag = "";
    public int cardType;// 证件类型
    public int age;

}
