/*
 * Feeds a list of currency records to a drop-down, one SelectableItemView per row, showing the
 * name and a check taken from isSelected. The list is kept as given rather than copied. Changing
 * its selected flags and calling notifyDataSetChanged therefore redraws the checks.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvaren.base.plugin.base.pay.third.core.data.ChannelInfo;

import java.util.List;

/** The currency drop-down's rows: each currency's name, the chosen one checked. */
public class CurrencyAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChannelInfo> currencies;

    public CurrencyAdapter(Context context, List<ChannelInfo> currencies) {
        this.context = context;
        this.currencies = currencies;
    }

    @Override
    public int getCount() {
        return currencies.size();
    }

    @Override
    public Object getItem(int position) {
        return currencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectableItemView row;
        // A recycled row keeps its SelectableItemView in the tag, so the label and the check are
        // both set again on every bind.
        if (convertView == null) {
            row = new SelectableItemView(context);
            convertView = row.getView();
            convertView.setTag(row);
        } else {
            row = (SelectableItemView) convertView.getTag();
        }
        row.setLabel(currencies.get(position).getName());
        row.setSelected(currencies.get(position).isSelected());
        return convertView;
    }
}
