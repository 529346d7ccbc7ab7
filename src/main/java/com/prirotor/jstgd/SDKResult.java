package com.prirotor.jstgd;

/**
 * One answer to the Unity game: the action type, its code, and the login's sid/uid or other data in ext.
 */
public class SDKResult {
    public int type;
    public int code;
    public String sid;
    public String uid;
    public String ext = "";

    public SDKResult(int type, int code, String sid, String uid) {
        this.type = type;
        this.code = code;
        this.sid = sid;
        this.uid = uid;
    }
}
