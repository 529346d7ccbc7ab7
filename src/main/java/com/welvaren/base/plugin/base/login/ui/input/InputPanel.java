/*
 * Builds one horizontal input row in a fixed order: label, a field that takes the leftover width,
 * and a clear mark that stays hidden while the field is empty. Subclasses add their own control
 * after super() returns, so it always lands last in the row. Each text change first goes to the
 * optional InputPanelListener. If the listener returns true, the panel leaves the clear mark's
 * visibility alone. Otherwise the mark is shown or hidden by whether the field has text.
 */
package com.welvaren.base.plugin.base.login.ui.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.StringResources;
import com.welvaren.base.plugin.base.utils.DensityUtils;

/**
 * One input row of the login card: label, field, a clear mark (sideIcon) while the field has
 * text, and the subclass's own control at the end (drop-down or show-password).
 */
public class InputPanel {

    public interface InputPanelListener {
        /** true: the change is handled, the panel does nothing more with it. */
        boolean onInputChanged(InputPanel panel, CharSequence text);
    }

    public static int strokeColor = 0xFFDADADA;
    /** The row's height, dp. */
    public static int itemHeight = 45;

    public final LinearLayout rootView;
    public final TextView labelView;
    public final EditText editText;
    public final TextView sideIcon;
    /** false right after a saved account filled the field, until the player edits it. */
    public boolean inputEdited = true;
    /**
     * Left null by this class; AccountInputPanel fills the drop-down fields and PasswordInputPanel
     * fills showPasswordCheck.
     */
    public ImageView dropDownButton;
    public Drawable expandIcon;
    public Drawable collapseIcon;
    public CheckBox showPasswordCheck;
    private InputPanelListener listener;

    public InputPanel(Context context, String label) {
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setGravity(Gravity.CENTER_VERTICAL);
        // The height is read from the static itemHeight when the row is built, so changing
        // itemHeight later affects only rows built after the change.
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, itemHeight)));
        labelView = new TextView(context);
        labelView.setText(StringResources.getString(label));
        labelView.setTextColor(0xFF1F1F1F);
        labelView.setPadding(DensityUtils.dip2px(context, 8), 0, DensityUtils.dip2px(context, 8), 0);
        rootView.addView(labelView);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setBackground(null);
        // The size is given in pixels after converting from dp, so it scales with screen density
        // but not with the user's font-scale setting.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 15));
        // Width 0 with weight 1 gives the field whatever width the label, clear mark and end
        // control leave over.
        rootView.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        sideIcon = new TextView(context);
        sideIcon.setText("×");
        sideIcon.setTextColor(Color.GRAY);
        sideIcon.setPadding(DensityUtils.dip2px(context, 6), 0, DensityUtils.dip2px(context, 6), 0);
        // Hidden at first because a new field is empty; the text watcher shows it once text
        // arrives.
        sideIcon.setVisibility(View.GONE);
        // Clearing the field fires onTextChanged with empty text, which hides the mark again
        // unless a listener consumes the change.
        sideIcon.setOnClickListener(v -> editText.setText(""));
        rootView.addView(sideIcon);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A listener that returns true takes over the change, and must then show or hide
                // sideIcon itself.
                if (listener != null && listener.onInputChanged(InputPanel.this, s)) {
                    return;
                }
                // For example, typing "a" shows the mark, and deleting back to "" hides it.
                sideIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Changes made before a listener is set, or while it is null, get only the default clear-mark
     * handling.
     */
    public void setInputListener(InputPanelListener listener) {
        this.listener = listener;
    }
}
