/*
 * Member (VIP) queries. getVipInfo checks its arguments, builds the request from the saved login's
 * sid and the uid, then runs a VipInfoTask that reports to the listener.
 */
package com.tordetix.nsdk;

import android.app.Activity;

import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.bean.NSVipReqBean;
import com.tordetix.nsdk.exception.NSdkException;

import java.util.concurrent.Executors;

/**
 * NSDK扩展接口：会员（VIP）信息
 */
public class NSdkExt {

    private static NSdkExt instance;

    private NSdkExt() {
    }

    public static NSdkExt getInstance() {
        if (instance == null) {
            instance = new NSdkExt();
        }
        return instance;
    }

    /**
     * 查询会员信息：向会员服务器提交NSVipReqBean，成功回调40（服务端返回的会员数据），失败回调41（提示信息）。
     * 请求的sid取NSdk保存的本次渠道登录（交给NSDK校验的那次，与登录校验请求同一签名方式）；
     * 尚未登录时sid为空串，由服务端拒绝。
     *
     * @param activity 当前 Activity 上下文
     * @param uid      用户ID
     * @param listener 回调监听器
     * @throws NSdkException 参数为空
     */
    public void getVipInfo(Activity activity, String uid, NSdkListener<String> listener) throws NSdkException {
        // Checked before anything is built, so a null argument throws and no request starts.
        if (activity == null) {
            throw new NSdkException("传入activity 参数为空");
        }
        if (listener == null) {
            throw new NSdkException("回调侦听器为空");
        }
        // Read at call time, so a login that finishes after this call is not used.
        NSLoginResult login = NSdk.getInstance().loginResult;
        String json = new NSVipReqBean().toJson(login == null ? "" : login.sid, uid);
        // Each call creates a new cached thread pool for its own task.
        new VipInfoTask(activity, ApiUrls.getNSVipInfo(), listener).executeOnExecutor(Executors.newCachedThreadPool(), json);
    }
}
