/*
 * Backs the city search popup with a list of matching names, which changeFindCity replaces
 * wholesale before telling the list to redraw. Rows are TextViews built in code, 35dp tall with
 * 10dp of left padding, and reused through convertView.
 */
package com.drameria.colorweather.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drameria.colorweather.utils.SysUtils;

import java.util.ArrayList;

/**
 * 搜索城市弹窗的适配器, 每个条目高 35dp
 */
public class PopuCityAdapter extends BaseAdapter {
    private ArrayList<String> citys;

    public PopuCityAdapter(ArrayList<String> citys) {
        this.citys = citys;
    }

    /**
     * The passed list is kept as is, not copied or merged. An empty list gives zero rows.
     */
    public void changeFindCity(ArrayList<String> citys) {
        this.citys = citys;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return citys.size();
    }

    @Override
    public String getItem(int position) {
        return citys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a row only until the list is swapped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list only hands back rows this adapter built, so the cast to TextView holds.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(parent.getContext());
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    SysUtils.dip2px(parent.getContext(), 35)));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(SysUtils.dip2px(parent.getContext(), 10), 0, 0, 0);
        }
        tv.setText(citys.get(position));
        return tv;
    }
}
