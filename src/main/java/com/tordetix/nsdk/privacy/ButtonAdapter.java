/*
 * RecyclerView adapter that renders each ButtonsBean as one button inside a horizontal row
 * container built in code. Each row is sized from the parent's width when the holder is created.
 * Clicks are forwarded through ButtonClickListener to the registered ButtonClickCallback. A
 * background colour is set only when the bean's index equals its one-based position.
 */
package com.tordetix.nsdk.privacy;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

public class ButtonAdapter extends RecyclerView.Adapter<ButtonViewHolder> {

    Context context;
    /**
     * These hold the views from the most recent onCreateViewHolder call; each holder keeps its own
     * button reference.
     */
    private Button itemButton;
    private LinearLayout container;
    private List<ButtonsBean> buttons;
    private LayoutInflater inflater;
    /**
     * Must be set through setClickCallback before any button is clicked, because
     * ButtonClickListener calls it directly.
     */
    ButtonClickCallback clickCallback;
    /**
     * Overwritten on every bind with that item's type, so only the last bound value remains.
     */
    private int buttonType;

    public ButtonAdapter(Context context, List<ButtonsBean> buttons) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.buttons = buttons;
    }

    public void setClickCallback(ButtonClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public void onBindViewHolder(ButtonViewHolder holder, int position) {
        final ButtonsBean item = buttons.get(position);
        buttonType = item.getType();
        final boolean highLight = item.isHighLight();
        holder.button.setText(item.getName());
        // Index is one-based: the item at position 0 needs index 1, otherwise the button keeps its
        // default background. Highlighted buttons get the blue colour and others get grey.
        if (item.getIndex() == position + 1) {
            if (!highLight) {
                holder.button.setBackgroundColor(Color.parseColor("#A6A6A6"));
            } else {
                holder.button.setBackgroundColor(Color.parseColor("#508ADA"));
            }
        }
        // A new listener is attached on each bind so the reported position matches the item now
        // bound.
        holder.button.setOnClickListener(new ButtonClickListener(this, item, position));
    }

    @Override
    public int getItemCount() {
        return buttons.size();
    }

    @Override
    public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e("TAG", "onCreateViewHolder:mDataBean----> " + buttons);
        container = new LinearLayout(context);
        // The row is 40dp tall; the button inside is 36dp tall with a 36dp right margin.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(context, 40.0F));
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.HORIZONTAL);
        itemButton = new Button(context);
        container.addView(itemButton);
        //新建一个线性布局的布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(context, 36.0F));
        params.setMargins(0, 0, DisplayUtil.dp2px(context, 36.0F), 0);
        itemButton.setLayoutParams(params);
        itemButton.setTextSize(12);
        itemButton.setTextColor(Color.BLACK);
        itemButton.setText("取消");
        itemButton.setGravity(Gravity.CENTER);
        itemButton.setOutlineProvider(new ButtonOutlineProvider(this));
        itemButton.setClipToOutline(true);
        ButtonViewHolder viewHolder = new ButtonViewHolder(this, container);


        // The item width depends on orientation. In landscape at most two buttons share the parent
        // width, e.g. a 1000px parent with 3 buttons gives 500px each. In portrait every button
        // gets an equal share, 1000/3 = 333px. On a square screen the width is left as set above.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenH = dm.heightPixels;
        int screenW = dm.widthPixels;

        // The parent's size is read when the holder is created; before the RecyclerView is laid
        // out these values are 0.
        int parentHeight = parent.getHeight();
        int parentWidth = parent.getWidth();

        int buttonCount = buttons.size();
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        if (screenW > screenH) {//横屏
            int i = buttonCount >= 2 ? 2 : buttonCount < 2 ? buttonCount : 0;
            layoutParams.width = parentWidth / i;
        } else if (screenW < screenH) {//竖屏
            if (buttonCount == 1) {
                layoutParams.width = parentWidth / buttonCount;
            }else {
                layoutParams.width = parentWidth / buttonCount;
            }
        }
        // The holder's button must be set here because its constructor only stores the adapter.
        viewHolder.button = itemButton;
        Log.e("TAG", "onCreateViewHolder:viewHolder.bt----> ");
        return viewHolder;
    }


}
