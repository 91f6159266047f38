/*
 * BaseAdapter for a legend grid. Each string becomes a layout_legend cell, and the colors array
 * resource must hold at least as many entries as there are legends. getItem returns null and
 * getItemId returns 0, so selection cannot rely on them.
 */
package com.syvitix.govpartnerexternal.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitix.govpartnerexternal.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CustomGrid extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> legends;
    String[] colorsTxt;

    public CustomGrid(Context c, ArrayList<String> legendList) {
        mContext = c;
        legends = legendList;
        colorsTxt = mContext.getResources().getStringArray(R.array.colors);
    }

    @Override
    public int getCount() {
        return legends.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // Inflates a legend entry whose circle and label take the colour at the same position
    public View getView(int position, View convertView, ViewGroup parent) {
        int color;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView;
        // A recycled cell is reused, and its text and colours are overwritten below.
        if (convertView == null) {

            gridView = new View(mContext);

            gridView = inflater.inflate(R.layout.layout_legend, null);

        } else {
            gridView = (View) convertView;
        }
        TextView textView = (TextView) gridView.findViewById(R.id.tv_name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        CircleImageView circleView = (CircleImageView) gridView.findViewById(R.id.iv_circle);
        textView.setText(legends.get(position));

        // Color.parseColor expects strings like "#RRGGBB" and throws on any other format.
        color = Color.parseColor(colorsTxt[position]);
        circleView.setColorFilter(color);
        textView.setTextColor(color);

        return gridView;

    }


}
