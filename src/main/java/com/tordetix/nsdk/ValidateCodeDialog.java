/*
 * Builds a verification-code dialog in code, with no layout resource: a title, the code in large
 * blue text, an input field and a row of refresh, cancel and submit buttons. The code and input
 * views are created in the constructor, so setValidateCode works before the dialog is shown;
 * onCreate only arranges them. Each button forwards to a listener stored by a setter, and the
 * click handlers call it without a null check, so each listener must be set before its button can
 * be pressed.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetix.nsdk.privacy.DisplayUtil;

/**
 * 账号服务器要求验证时的验证码框：显示验证码，输入后提交，可刷新或取消
 */
public class ValidateCodeDialog extends Dialog {
    /**
     * Parent activity, used to create every child view and to convert dp to pixels.
     */
    private final Activity activity;
    private final TextView codeView;
    private final EditText input;
    private ValidateRefreshListener refreshListener;
    private ValidateSubmitListener submitListener;
    private ValidateCancelListener cancelListener;

    public ValidateCodeDialog(Activity activity, String validateCode) {
        super(activity);
        this.activity = activity;
        codeView = new TextView(activity);
        input = new EditText(activity);
        setValidateCode(validateCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp of padding in pixels; at density 3.0 this is 48.
        int pad = DisplayUtil.dp2px(activity, 16.0f);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setText("请输入验证码");
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);
        codeView.setTextSize(24);
        codeView.setTextColor(Color.parseColor("#508ADA"));
        codeView.setGravity(Gravity.CENTER);
        layout.addView(codeView);
        input.setHint("验证码");
        layout.addView(input);
        LinearLayout buttons = new LinearLayout(activity);
        // Refresh only notifies the listener and does not change the shown code itself; a new code
        // must be passed to setValidateCode.
        buttons.addView(button("刷新", v -> refreshListener.onRefresh()));
        buttons.addView(button("取消", v -> cancelListener.onCancel()));
        // Reads the input when the button is clicked, so whatever is typed at that moment is
        // submitted.
        buttons.addView(button("提交", v -> submitListener.onSubmit(input.getText().toString())));
        layout.addView(buttons);
        setContentView(layout);
    }

    private Button button(String text, android.view.View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        // Zero width with weight 1 makes the three buttons share the row equally.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Replaces the displayed code and empties the input, so text typed for the previous code is
     * discarded.
     */
    public void setValidateCode(String validateCode) {
        codeView.setText(validateCode);
        input.setText("");
    }

    public void setRefreshListener(ValidateRefreshListener listener) {
        refreshListener = listener;
    }

    public void setSubmitListener(ValidateSubmitListener listener) {
        submitListener = listener;
    }

    public void setCancelListener(ValidateCancelListener listener) {
        cancelListener = listener;
    }
}
