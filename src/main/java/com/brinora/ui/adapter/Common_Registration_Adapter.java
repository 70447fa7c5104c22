package com.brinora.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinora.data.model.RefineSearchCheckBox_ModelClass;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A pick list of labels. filter narrows the list it was given in place, so a position in the
 * caller's list is the row shown at that position.
 */
public class Common_Registration_Adapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<RefineSearchCheckBox_ModelClass> shown;
    private final ArrayList<RefineSearchCheckBox_ModelClass> all;

    public Common_Registration_Adapter(Context context, ArrayList<RefineSearchCheckBox_ModelClass> items) {
        this.context = context;
        this.shown = items;
        this.all = new ArrayList<>(items);
    }

    /** Keeps the rows whose label contains the lower-case text. */
    public void filter(String text) {
        shown.clear();
        for (RefineSearchCheckBox_ModelClass item : all) {
            if (item.getValue().toLowerCase(Locale.getDefault()).contains(text)) {
                shown.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(shown.get(position).getValue());
        return row;
    }
}
