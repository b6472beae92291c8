/*
 * Lists City objects in the platform's one-line list row and shows each city's name. getView lets
 * the base class inflate or reuse the row and then overwrites its text, which would otherwise be
 * City.toString().
 */
package com.drameria.colorweather.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drameria.colorweather.domain.City;

import java.util.ArrayList;

public class CityAdapter extends ArrayAdapter<City> {
    public CityAdapter(Context context, ArrayList<City> citys) {
        super(context, android.R.layout.simple_list_item_1, citys);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setText(getItem(position).getName());
        return tv;
    }
}
