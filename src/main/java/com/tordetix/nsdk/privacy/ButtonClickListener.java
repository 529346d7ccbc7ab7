/*
 * Click handler bound to one adapter row that reports that row's position and its bean's type to
 * the adapter's callback.
 */
package com.tordetix.nsdk.privacy;

import android.view.View;

class ButtonClickListener implements View.OnClickListener
{
    final ButtonsBean item;
    final int position;
    final ButtonAdapter adapter;
    
    ButtonClickListener(final ButtonAdapter adapter, final ButtonsBean item, final int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }
    
    @Override
    public void onClick(final View view) {
        // The type is passed as its decimal string, so type 2 arrives as "2".
        this.adapter.clickCallback.onButtonClick(this.position, String.valueOf(this.item.getType()));
    }
}
