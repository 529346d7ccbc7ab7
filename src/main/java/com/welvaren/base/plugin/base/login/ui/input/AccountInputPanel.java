/*
 * Builds the account row: InputPanel supplies the label, field and clear mark, then a square
 * drop-down ImageView is appended after them, so it sits at the row's end and starts on the
 * collapsed arrow.
 */
package com.welvaren.base.plugin.base.login.ui.input;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.init.resource.ResourceLoader;
import com.welvaren.base.plugin.base.utils.DensityUtils;

/** The account row: its drop-down button opens the saved accounts. */
public class AccountInputPanel extends InputPanel {

    public AccountInputPanel(Context context) {
        super(context, "帳號");
        // Both arrows are kept on the panel; only collapseIcon is applied here.
        collapseIcon = ResourceLoader.getDrawable("base_login_arrow_down.png");
        expandIcon = ResourceLoader.getDrawable("base_login_arrow_up.png");
        dropDownButton = new ImageView(context);
        dropDownButton.setImageDrawable(collapseIcon);
        // 30 dp in both width and height, so the button is square at any density.
        int size = DensityUtils.dip2px(context, 30);
        rootView.addView(dropDownButton, new LinearLayout.LayoutParams(size, size));
    }
}
