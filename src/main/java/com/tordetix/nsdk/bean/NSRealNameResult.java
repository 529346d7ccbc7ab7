/*
 * Holds the reply to a real-name query; status, adult, force and isPay are strings rather than
 * booleans, and only age is numeric.
 */
package com.tordetix.nsdk.bean;

public class NSRealNameResult {

    public String status;
    public String adult;
    public String force;
    public String isPay;
    public int age;
    public String msg;

    public NSRealNameResult(){

    }

    public NSRealNameResult(String status,String adult,String force,String isPay, int age, String msg){
        this.status = status;
        this.adult = adult;
        this.force = force;
        this.isPay = isPay;
        this.age = age;
        this.msg = msg;
    }
}
