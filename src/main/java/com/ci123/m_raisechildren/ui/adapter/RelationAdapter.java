/*
 * Lists relation names as plain text rows. Each TextView and its style are built once, and only
 * its text changes when the view is recycled.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row of text a relation ("爷爷", "奶奶" ...).
 */
public class RelationAdapter extends BaseAdapter {
    private final ArrayList<String> relations;

    public RelationAdapter(ArrayList<String> relations) {
        this.relations = relations;
    }

    @Override
    public int getCount() {
        return relations.size();
    }

    @Override
    public Object getItem(int position) {
        return relations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView relationTxt = (TextView) convertView;
        if (relationTxt == null) {
            relationTxt = new TextView(parent.getContext());
            // 12 dp of padding in pixels is 36 px at density 3.0. The text size 16 below is in sp,
            // setTextSize's default unit.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            relationTxt.setPadding(padding, padding, padding, padding);
            relationTxt.setGravity(Gravity.CENTER_VERTICAL);
            relationTxt.setTextColor(Color.DKGRAY);
            relationTxt.setTextSize(16);
            relationTxt.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        // The text is set on every bind, so a recycled row shows the name for its current
        // position.
        relationTxt.setText(relations.get(position));
        return relationTxt;
    }
}
