package com.lanvelor.fnsdk.core.log2.customevent;

/**
 * 自定义日志名
 */
public enum CustomEventName {

    /**
     * The suffix of each value drives timing. "_start" records a time, and "_succ", "_fail" and
     * "_cancel" look up the same prefix plus "_start". For example, "fn_login_succ" pairs with
     * "fn_login_start". A value whose paired "_start" name is never logged gets no duration.
     */
    FN_LAUNCH("fn_launch"),//启动启动
    FN_ON_SHOW("fn_on_show"),//被唤醒
    FN_ON_HIDE("fn_on_hide"),//被隐藏

    //初始化
    FN_INIT_START("fn_init_start"),//初始化开始
    FN_INIT_SUCC("fn_init_succ"),//初始化成功
    FN_INIT_FAIL("fn_init_fail"),//初始化失败

    //配置
    FN_CFG_INIT_REQ_START("fn_cfg_req_start"),//配置请求开始
    FN_CFG_INIT_REQ_FINISH("fn_cfg_req_finish"),//配置请求成功
    FN_CFG_INIT_REQ_FAILED("fn_cfg_req_failed"),//配置请求失败

    //登录
    FN_LOGIN_START("fn_login_start"),//登录开始
    FN_LOGIN_SUCC("fn_login_succ"),//登录成功
    FN_LOGIN_FAIL("fn_login_fail"),//登录失败
    FN_LOGIN_CANCEL("fn_login_cancel"),//登录取消

    FN_LOGIN_SWITCH_USER_SUCC("fn_login_switch_user_succ"),//切换账号成功
    FN_LOGIN_SWITCH_USER_FAIL("fn_login_switch_user_fail"),//切换账号失败

    FN_LOGIN_LOGOUT_SUCC("fn_login_logout_succ"),//退出登录成功
    FN_LOGIN_LOGOUT_FAIL("fn_login_logout_fail"),//退出登录失败

    //游戏log
    FN_LOG_LOGIN_FINISH("fn_log_login_finish"),//游戏登录成功
    FN_LOG_LOGIN_FINISH_FAIL("fn_log_login_finish_fail"),//游戏登录失败
    FN_LOG_SELECT_SERVER("fn_log_select_server"),//游戏选区上报成功
    FN_LOG_SELECT_SERVER_FAIL("fn_log_select_server_fail"),//游戏选区上报失败
    FN_LOG_CREATE_ROLE("fn_log_create_role"),//游戏创角上报成功
    FN_LOG_CREATE_ROLE_FAIL("fn_log_create_role_fail"),//游戏创角上报失败
    FN_LOG_ENTER_GAME("fn_log_enter_game"),//游戏进入上报成功
    FN_LOG_ENTER_GAME_FAIL("fn_log_enter_game_fail"),//游戏进入上报失败
    // the game's other logs (GameLogger)
    FN_LOG_ROLE_LEVEL("fn_log_role_level"),
    FN_LOG_ROLE_LOGIN("fn_log_role_login"),
    FN_LOG_PAY_FINISH("fn_log_pay_finish"),
    FN_LOG_EVENT("fn_log_event"),
    FN_LOG_GAME_EVENT("fn_log_game_event"),

    //渠道初始化
    INITCFG_START("initcfg_start"),//渠道配置开始加载
    INITCFG_SUCC("initcfg_succ"), //渠道配置加载成功
    INITCFG_FAIL("initcfg_fail"), //渠道配置加载失败

    //隐私权
    HEGUI_SHOW("hegui_show"),//显示全局隐私弹窗
    HEGUI_CLICK_AGREE("hegui_click_agree"),//全局隐私弹窗点击同意
    HEGUI_CLICK_REJECT("hegui_click_reject"),//全局隐私弹窗点击不同意
    HEGUI_SECOND_SHOW("hegui_second_show"),//显示全局隐私弹窗二次提示
    HEGUI_SECOND_CLICK_AGREE("hegui_second_click_agree"), //显示全局隐私弹窗二次提示-点击同意
    HEGUI_SECOND_CLICK_REJECT("hegui_second_click_reject"), //显示全局隐私弹窗二次提示-点击不同意

    //Oaid
    GET_OAID_START("get_oaid_start"), //oaid开始获取
    GET_OAID_SUCC("get_oaid_succ"), //oaid获取成功
    GET_OAID_FAIL("get_oaid_fail"), //oaid获取失败
    GET_OAID_TIMEOUT("get_oaid_timeout"), //oaid获取超时

    //支付部分
    FN_PAY_START("fn_pay_start"),
    FN_PAY_SUCC("fn_pay_succ"),
    FN_PAY_FAIL("fn_pay_fail"),
    FN_PAY_CANCEL("fn_pay_cancel"),
    ;
    private String text;

    CustomEventName(String text) {
        this.text = text;
    }

    /**
     * This string is sent as eventname and also serves as the timing key.
     */
    public String value() {
        return this.text;
    }
}
