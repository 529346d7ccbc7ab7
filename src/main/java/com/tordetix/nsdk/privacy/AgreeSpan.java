/*
 * Clickable policy link that also records consent. On click it builds the same transparent,
 * untitled PolicyDialog as PolicySpan and stores prefValue under prefKey in the private
 * "versionfile" preferences. It then notifies the optional PrivacyCallback and finally shows the
 * dialog.
 */
package com.tordetix.nsdk.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;

import com.tordetix.nsdk.ApiUrls;

public class AgreeSpan extends PolicySpan {

    /**
     * Preference entry written on each click; the creator supplies both the key and the value.
     */
    private String prefKey;
    private String prefValue;
    private Activity activity;
    private String title;
    private String url;
    public PrivacyCallback callback;

    public AgreeSpan(Activity activity, String title, String url, String prefKey, String prefValue, PrivacyCallback callback) {
        super(activity, title, url);
        this.prefKey = prefKey;
        this.prefValue = prefValue;
        this.callback = callback;
        this.activity = activity;
        this.title = title;
        this.url = url;
    }

    public String getPrefValue() {
        return prefValue;
    }

    public String getPrefKey() {
        return prefKey;
    }

    @Override
    public void onClick(View widget) {
        // Clears the shared ApiUrls.isFinish flag on each click, as PolicySpan does.
        ApiUrls.isFinish = false;

        PolicyDialog policyDialog = new PolicyDialog(activity, title, url);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor("#00000000"));
        policyDialog.getWindow().setBackgroundDrawable(gradientDrawable);
        //设置无标题
        policyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 保存本地
        SharedPreferences prefs = activity.getSharedPreferences("versionfile", Context.MODE_PRIVATE);//私有数据
        SharedPreferences.Editor editor = prefs.edit();//获取编辑器
        editor.putString(getPrefKey(), getPrefValue());
        // commit() writes synchronously, so the value is stored before onAgreed runs.
        editor.commit();//提交修改

        // The callback is optional; when it is null only the preference is saved.
        if (callback != null) {
            callback.onAgreed();
        }
        policyDialog.show();
    }
}
