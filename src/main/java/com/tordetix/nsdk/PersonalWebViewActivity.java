/*
 * Activity that shows the url extra in a WebView below a title bar built in code, with text taken
 * from the name extra. The back icon bitmap is downloaded from the returnIcon extra on a
 * background thread by getURLimage. It is passed in a Message to the handler field, which sets it
 * on backIcon on the main thread. Clicking the icon finishes the activity. Links clicked in the
 * page open in the same WebView, and scroll positions are only logged.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PersonalWebViewActivity extends Activity {
    WebView webView = null;
    private String name;
    private String url;
    String returnIcon;
    /**
     * Each color goes through Color.parseColor, so it must stay in a format that accepts, such as
     * #RRGGBB.
     */
    private final String backgroundColor = "#FFFFFF"; // 整体背景色
    private final String titleColor = "#000000"; // 标题字体颜色
    private final String dividerColor = "#E8E8E8"; // 分割线颜色

    ImageView backIcon = null; // 返回键
    private Intent intent = null;

    /**
     * Rounds to the nearest pixel: at density 2.75, 40dp gives 40*2.75+0.5 = 110.5, which is
     * truncated to 110.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 110px at density 2.75 gives 110/2.75+0.5 = 40.5,
     * which becomes 40.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams. An
     * IOException propagates to the catch in getURLimage.
     */
    private byte[] getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = is.read(buffer)) != -1) {
            outstream.write(buffer, 0, len);
        }
        outstream.close();
        is.close();
        return outstream.toByteArray();
    }

    /**
     * Returns null after any exception, including a malformed or null url, and when the bytes
     * cannot be decoded. In those cases the handler receives null and the icon stays empty.
     */
    final Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000);//设置超时时间为6000毫秒
            conn.setDoInput(true);
            // The image is fetched with a POST that carries no body; only the connect step has a
            // timeout.
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.connect();
            InputStream is = conn.getInputStream();//获得图片的数据流
            byte[] pic = getBytes(is);
            bmp = BitmapFactory.decodeByteArray(pic, 0, pic.length);
            conn.disconnect();
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block disconnects on the failure path as well as after the disconnect in
            // try.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bmp;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取intent中传递的数据
        intent = this.getIntent();
        name = intent.getStringExtra("name"); // 标题
        url = intent.getStringExtra("url"); // 加载的链接
        returnIcon = intent.getStringExtra("returnIcon");

        LinearLayout mainLayout = new LinearLayout(this);
        LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setFitsSystemWindows(true);
        mainLayout.setBackgroundColor(Color.parseColor(backgroundColor));

        // 标题栏
        RelativeLayout titleBox = new RelativeLayout(this);
        // Title bar is 40dp high and full width. The title box and the back icon box are both
        // added to titleBox with this same lp and no placement rules, so the icon box is drawn
        // over the left of the centered title.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                PersonalWebViewActivity.this.dip2px(this, 40));

        LinearLayout titleBoxInside = new LinearLayout(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        /**
         * 标题
         */
        TextView tv = new TextView(this);
        tv.setLayoutParams(lp2);
        tv.setText(name);

        // dip2px(5) gives 15 at density 3 (15.5 truncated), and setTextSize(float) reads that
        // number as sp.
        tv.setTextSize(PersonalWebViewActivity.this.dip2px(this, 5));
        tv.setTextColor(Color.parseColor(titleColor));
        tv.setBackgroundColor(Color.parseColor(backgroundColor));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv.setGravity(Gravity.CENTER);
        titleBoxInside.addView(tv, lp2);
        titleBox.addView(titleBoxInside, lp);

        /**
         * 返回键
         */
        LinearLayout titBackBox = new LinearLayout(this);
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(PersonalWebViewActivity.this.dip2px(this, 20),
                PersonalWebViewActivity.this.dip2px(this, 24));
        backIcon = new ImageView(this);
        backIcon.setLayoutParams(lp5);
        // The margins are set on lp5 after it was assigned to backIcon. The same object is passed
        // to addView below, so they still apply: 10dp left, 8dp top and 6dp bottom.
        lp5.setMargins(
                PersonalWebViewActivity.this.dip2px(this, 10),
                PersonalWebViewActivity.this.dip2px(this, 8),
                0,
                PersonalWebViewActivity.this.dip2px(this, 6)
        );
        backIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 后台加载返回图标
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.obj = getURLimage(returnIcon);
                handler.sendMessage(msg);
            }
        }).start();

        titBackBox.addView(backIcon, lp5);
        titleBox.addView(titBackBox, lp);

        mainLayout.addView(titleBox);
        /**
         * 标题栏事件处理
         */
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalWebViewActivity.this.finish();
            }
        });

        // 分割线
        LinearLayout.LayoutParams divideLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        View divider = new View(this);
        divider.setBackgroundColor(Color.parseColor(dividerColor));
        mainLayout.addView(divider, divideLp);

        webView = new WebView(this);
        // With MATCH_PARENT height as the last child of the vertical layout, the WebView fills the
        // space left below the title bar and divider.
        webView.setLayoutParams(mainLp);
        mainLayout.addView(webView, mainLp);
        webView.setBackgroundColor(Color.parseColor(backgroundColor));
        // View.setOnScrollChangeListener exists from API level 23.
        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.v(NSdkConfigManager.TAG, "webviewScrollY : " + scrollY);
                Log.v(NSdkConfigManager.TAG, "webviewScrollX : " + scrollX);
            }
        });

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前WebView中打开链接
                view.loadUrl(url);
                return true;
            }
        });

        super.setContentView(mainLayout, mainLp);
    }

    // 设置加载完成的返回图标
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bitmap bmp = (Bitmap) msg.obj;
            backIcon.setImageBitmap(bmp);
        }
    };
}
