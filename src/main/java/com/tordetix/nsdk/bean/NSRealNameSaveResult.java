/*
 * Holds the reply to a real-name save: a status, an adult flag kept as a string, an age and a
 * message.
 */
package com.tordetix.nsdk.bean;

public class NSRealNameSaveResult {
    public String status;
    public String adult;
    public String msg;
    public int age;

    /**
     * Leaves the strings null and age at 0.
     */
    public NSRealNameSaveResult(){

    }

    public NSRealNameSaveResult(String status, String adult, int age, String msg){
        this.status = status;
        this.adult = adult;
        this.age = age;
        this.msg = msg;
    }
}
