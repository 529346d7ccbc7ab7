/*
 * Carries a login outcome: a user id, a session token, channel extra data, a message and a success
 * flag.
 */
package com.tordetix.nsdk.bean;

/**
 * 登录信息返回
 */
public class NSLoginResult {

    /** id **/
    public String uid;

    /** 登录返回token **/
    public String sid;

    /** 渠道ext数据 **/
    public String extStr;

    /** 渠道登录返回的消息 **/
    public String msg;

    /** 是否成功 **/
    public boolean isLogin;

    public NSLoginResult(String uid,String sid,String extStr,String msg,boolean isLogin){
        this.uid = uid;
        this.sid = sid;
        this.extStr = extStr;
        this.msg = msg;
        this.isLogin = isLogin;
    }

    /**
     * Leaves every string null and isLogin false.
     */
    public NSLoginResult(){

    }

}
