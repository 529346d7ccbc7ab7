/*
 * Pairs a numeric action type (one of the TYPE_ constants) with display text, an optional URL, a
 * modal flag, a rule family and two trace values. The RULE_ string constants are declared here,
 * but no code in this class refers to them.
 */
package com.tordetix.nsdk.bean;

public class NSAntiAddictRet {
    /**
     * 未定义
     */
    public static final int TYPE_UNDEFINED = 0;
    /**
     * 弹窗提示
     */
    public static final int TYPE_TIPS = 1;
    /**
     * 下线
     */
    public static final int TYPE_LOGOUT = 2;
    /**
     * 打开指定链接
     */
    public static final int TYPE_OPEN_URL = 3;

    /**
     * 未成年防沉迷规则
     */
    public static final String RULE_HOLIDAY_TIP = "xg_holiday_tip";
    /**
     * Rule names for minors come in holiday and workday pairs, each with a tip and a no-play
     * variant, plus one all-time no-play rule.
     */
    public static final String RULE_HOLIDAY_NO_PLAY = "xg_holiday_noplay";
    public static final String RULE_WORK_TIP = "xg_work_tip";
    public static final String RULE_WORK_NO_PLAY = "xg_work_noplay";
    public static final String RULE_NIGHT_NO_PLAY = "xg_alltime_noplay";
    /**
     * 游客规则
     */
    public static final String RULE_GUEST = "xg_guest";
    /**
     * 非实名人员游戏时长规则
     */
    public static final String RULE_TOURIST_NOPLAY = "xg_tourist_noplay";
    public static final String RULE_TOURIST_TIP = "xg_tourist_tip";

    public long id;
    public int type;
    public String title;
    public String content;
    public String url;
    public int modal;
    public String ruleFamily;
    /**
     * traceId and traceRuleName are private and have getters but no setters, so unlike the public
     * fields they cannot change after the constructor runs.
     */
    private String traceId;
    private String traceRuleName;

    /**
     * Copies each argument as given without checks, so type may hold a value outside the TYPE_
     * constants and any string may be null.
     */
    public NSAntiAddictRet(long id, int type, String title, String content, String url, int modal, String ruleFamily, String traceId,
        String traceRuleName) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.content = content;
        this.url = url;
        this.modal = modal;
        this.ruleFamily = ruleFamily;
        this.traceId = traceId;
        this.traceRuleName = traceRuleName;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTraceRuleName() {
        return traceRuleName;
    }

    @Override
    public String toString() {
        // Includes the private trace fields too, so the text shows every field; a null string
        // prints as the word null.
        return "NSAntiAddictRet [id=" + id + ", type=" + type + ", title=" + title + ", content=" + content + ", url=" + url + ", modal="
            + modal + ", ruleFamily=" + ruleFamily + ", traceId=" + traceId + ", traceRuleName=" + traceRuleName + "]";
    }
}
