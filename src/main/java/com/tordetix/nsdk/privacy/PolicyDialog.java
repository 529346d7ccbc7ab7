/*
 * Builds a fixed-size dialog in code: a centred title above a WebView that loads the given URL and
 * fills the remaining height, with a close button at the bottom. The title and URL are fixed at
 * construction and only used when onCreate runs.
 */
package com.tordetix.nsdk.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 隐私条款详情：标题、条款网页和关闭按钮
 */
public class PolicyDialog extends Dialog {
    private final Activity activity;
    private final String title;
    private final String url;

    public PolicyDialog(Activity activity, String title, String url) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView);
        WebView webView = new WebView(activity);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // Height 0 with weight 1 lets the page take all space between the title and the button.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button close = new Button(activity);
        close.setText("关闭");
        // Closing only dismisses the dialog; nothing is reported back.
        close.setOnClickListener(v -> dismiss());
        layout.addView(close);
        // The content is sized to 320 by 400 dp, e.g. 640 by 800 px at density 2.
        setContentView(layout, new android.view.ViewGroup.LayoutParams(
                DisplayUtil.dp2px(activity, 320.0f), DisplayUtil.dp2px(activity, 400.0f)));
    }
}
