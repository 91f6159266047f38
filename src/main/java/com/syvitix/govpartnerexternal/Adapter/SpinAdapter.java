/*
 * ArrayAdapter whose rows and dropdown rows are the base class's views for the given resource,
 * with only their text replaced by Item.getName(). The array is also kept in values, so getCount
 * and getItem read it directly.
 */
package com.syvitix.govpartnerexternal.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvitix.govpartnerexternal.Database.Item;

/**
 * Spinner adapter over an array of Items. Each row shows the item's name, and getItem returns
 * the Item itself so the caller can read its id.
 */
public class SpinAdapter extends ArrayAdapter<Item> {
    private Item[] values;

    public SpinAdapter(Context context, int textViewResourceId, Item[] values) {
        super(context, textViewResourceId, values);
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public Item getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position.
        return position;
    }

    /**
     * The row comes from the layout given to the constructor (a TextView, such as
     * android.R.layout.simple_spinner_item), with its text set to the item's name.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView casts the row to TextView, so the resource's root must be a TextView.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setText(values[position].getName());
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Unless setDropDownViewResource is called, the dropdown uses the same resource as the
        // closed spinner, and it gets the same name text.
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setText(values[position].getName());
        return label;
    }
}
