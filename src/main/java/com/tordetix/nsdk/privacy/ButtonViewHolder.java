/*
 * Holds one button row; ButtonAdapter creates it with the row container and sets button
 * afterwards.
 */
package com.tordetix.nsdk.privacy;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

public class ButtonViewHolder extends RecyclerView.ViewHolder {
        final ButtonAdapter adapter;
        /**
         * Assigned in ButtonAdapter.onCreateViewHolder; it is null until then.
         */
        Button button;

    public ButtonViewHolder(ButtonAdapter buttonAdapter, View itemView) {
            super(itemView);
            adapter = buttonAdapter;
        }


}
