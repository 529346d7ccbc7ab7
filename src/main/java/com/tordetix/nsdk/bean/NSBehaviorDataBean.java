/*
 * Carries an action type, a user id and a user type code, none of them checked.
 */
package com.tordetix.nsdk.bean;

public class NSBehaviorDataBean {
    public int actionType;
    public String uid;
    /**
     *  用户类型
     */
    public int userType;
}
