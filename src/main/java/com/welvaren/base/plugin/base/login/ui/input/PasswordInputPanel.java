/*
 * Builds the password row on InputPanel. The field hides its text and offers a Done key. A check
 * box, appended after the clear mark, switches the field between the hidden and visible password
 * variants.
 */
package com.welvaren.base.plugin.base.login.ui.input;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;

/** The password row: hidden text, and a check that shows it. */
public class PasswordInputPanel extends InputPanel {

    public PasswordInputPanel(Context context) {
        super(context, "密碼");
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The keyboard shows Done rather than Next, since this is the row's last field.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        showPasswordCheck = new CheckBox(context);
        showPasswordCheck.setOnCheckedChangeListener((button, checked) -> {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | (checked
                    ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            // Changing the input type can move the cursor, so the selection is put back at the end
            // of the text.
            editText.setSelection(editText.getText().length());
        });
        rootView.addView(showPasswordCheck);
    }
}
