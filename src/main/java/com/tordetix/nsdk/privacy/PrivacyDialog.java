/*
 * Shows a consent dialog that is built entirely in code: a centred title, a scrollable body with
 * linked terms text and module name/description pairs, and a horizontal row of buttons. Callers
 * fill it through the setters. The views are created in the constructor, so the setters work
 * whether they run before or after onCreate builds the layout. setButtons connects a ButtonAdapter
 * whose clicks come back to onButtonClick, which closes the dialog and passes the clicked type to
 * the ResultCallback. setResultCallback must therefore be called before any button can be clicked.
 */
package com.tordetix.nsdk.privacy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 隐私同意弹窗：标题、带条款链接的正文、功能模块说明和服务端下发的按钮；按钮的type经ResultCallback返回（"0"为同意）
 */
public class PrivacyDialog extends Dialog implements ButtonClickCallback {
    /**
     * Used to create every child view and to convert dp sizes to pixels.
     */
    private final Context context;
    private ResultCallback resultCallback;
    private final TextView titleView;
    private final TextView contentView;
    private final LinearLayout modulesView;
    private final RecyclerView buttonsView;

    public PrivacyDialog(Context context) {
        super(context);
        this.context = context;
        titleView = new TextView(context);
        contentView = new TextView(context);
        modulesView = new LinearLayout(context);
        buttonsView = new RecyclerView(context);
        // Horizontal orientation so all buttons sit side by side in one row.
        buttonsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside touches cannot close the dialog; in this class it closes only in
        // onButtonClick.
        setCancelable(false);
        // 16 dp converted to pixels for the screen's density, used as padding on all four sides.
        int pad = DisplayUtil.dp2px(context, 16.0f);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        contentView.setTextColor(Color.DKGRAY);
        // Without LinkMovementMethod the clickable spans in the SpannableString would not react to
        // taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        body.addView(contentView);
        modulesView.setOrientation(LinearLayout.VERTICAL);
        body.addView(modulesView);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(body);
        // Height 0 with weight 1 gives the scroll area the height left after the title and the 40
        // dp button row, so long text scrolls rather than pushing the buttons away.
        layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(buttonsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(context, 40.0f)));
        setContentView(layout);
        // the button row must be as wide as the dialog when ButtonAdapter makes its buttons (width / count)
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setPrivacyContent(SpannableString content) {
        contentView.setText(content);
    }

    public void setModules(List<ModulesBean> modules) {
        // Cleared first, so a second call replaces the list instead of appending to it; each
        // module adds two TextViews, the name and then the content.
        modulesView.removeAllViews();
        for (ModulesBean module : modules) {
            TextView name = new TextView(context);
            name.setText(module.getName());
            name.setTextColor(Color.BLACK);
            modulesView.addView(name);
            TextView content = new TextView(context);
            content.setText(module.getContent());
            content.setTextColor(Color.DKGRAY);
            modulesView.addView(content);
        }
    }

    public void setButtons(List<ButtonsBean> buttons) {
        // A new adapter on each call replaces any earlier set of buttons.
        ButtonAdapter adapter = new ButtonAdapter(context, buttons);
        adapter.setClickCallback(this);
        buttonsView.setAdapter(adapter);
    }

    @Override
    public void onButtonClick(int pos, String type) {
        // The dialog closes before the result is reported; pos is not used, only the button's type
        // is passed on.
        dismiss();
        resultCallback.onResult(type);
    }
}
