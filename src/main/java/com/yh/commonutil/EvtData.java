package com.yh.commonutil;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event packet to the Unity side. Each module (1 ads, 20 customer service, 55 package download, 100 and 1000 the
 * SDK bridges) keeps one and fills it per event: reset, put the values, fire. fire() sends it as JSON to the game's
 * event receiver: {"module", "evt", "status", "msg", "private1", "data": {the values, typed}}.
 * status is the outcome: 1 is success, anything else a failure (0, or a failure's own code); private1 carries the
 * raw SDK code where the caller has one.
 */
public class EvtData {
    /** The Unity GameObject and method that receive every event. */
    public static final String RECEIVER = "YHEvtReceiver";
    public static final String RECEIVER_METHOD = "OnEvt";

    private final int module;
    private int evt;
    private int status;
    private String msg;
    private int private1;
    private JSONObject data = new JSONObject();

    public EvtData(int module) {
        this.module = module;
    }

    /** Starts a successful event with no message. */
    public void reset(int evt) {
        reset(evt, 1, "");
    }

    /** Starts an event afresh: the values of the previous one are dropped. */
    public void reset(int evt, int status, String msg) {
        this.evt = evt;
        this.status = status;
        this.msg = msg;
        this.private1 = 0;
        this.data = new JSONObject();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPrivate1(int private1) {
        this.private1 = private1;
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fire(int evt, int status, String msg) {
        reset(evt, status, msg);
        fire();
    }

    public void fire() {
        String json;
        try {
            json = new JSONObject().put("module", module).put("evt", evt).put("status", status)
                    .put("msg", msg == null ? "" : msg).put("private1", private1).put("data", data).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        UnityPlayer.UnitySendMessage(RECEIVER, RECEIVER_METHOD, json);
    }
}
