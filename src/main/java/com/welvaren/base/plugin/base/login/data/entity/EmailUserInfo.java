package com.welvaren.base.plugin.base.login.data.entity;

/** An account: a saved one (name and token) or the logged-in one (with uid, and temp for a guest). */
public class EmailUserInfo {
    public String uid;
    public String userName;
    public String token;
    public boolean temp;
}
