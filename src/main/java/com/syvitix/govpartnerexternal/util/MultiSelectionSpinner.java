/*
 * Items and their ticks are held in two parallel structures, items and selected, which are always
 * replaced together so that selected.length equals items.size(). performClick opens a multi-choice
 * dialog on a copy of the ticks. Only OK stores that copy, so Cancel or dismissing the dialog
 * leaves the selection unchanged. Every change goes through refreshText, which rebuilds the
 * adapter's single entry and selects it.
 */
package com.syvitix.govpartnerexternal.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner that lets the user tick several of its items in a dialog. Its adapter holds a single
 * entry, the ticked items joined by ", " (or the first item, as a prompt, while none is ticked),
 * so getSelectedItem() returns that text and getSelectedItemPosition() returns 0. With exactly
 * one item ticked, getSelectedItem() is that item.
 */
public class MultiSelectionSpinner extends Spinner {
    private final List<String> items = new ArrayList<>();
    /**
     * Starts as an empty array, so getSelectedStrings and performClick work before setItems is
     * first called.
     */
    private boolean[] selected = new boolean[0];
    private final ArrayAdapter<String> adapter;

    public MultiSelectionSpinner(Context context) {
        this(context, null);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        // The adapter is created and owned here; its content comes only from refreshText and is
        // never supplied by a caller.
        super.setAdapter(adapter);
    }

    @Override
    public boolean performClick() {
        // With no items there is nothing to tick, so the click is consumed and no dialog opens.
        if (items.isEmpty()) {
            return true;
        }
        // The dialog writes into this clone as boxes are toggled, so the live selection changes
        // only when OK assigns it.
        final boolean[] ticked = selected.clone();
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items.toArray(new String[0]), ticked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        ticked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = ticked;
                        refreshText();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    /**
     * Replaces the items; none is ticked afterwards.
     */
    public void setItems(List<String> newItems) {
        items.clear();
        // Items are copied, so later changes to the caller's list do not reach the spinner.
        // Duplicate strings stay separate entries with their own ticks.
        items.addAll(newItems);
        selected = new boolean[items.size()];
        refreshText();
    }

    /**
     * Ticks only the item at index.
     */
    @Override
    public void setSelection(int index) {
        if (index < 0 || index >= items.size()) {
            // An index of -1, or any index past the items, throws instead of clearing the ticks.
            throw new IllegalArgumentException("Index " + index + " is out of bounds.");
        }
        selected = new boolean[items.size()];
        // With items A, B and C, setSelection(1) leaves only B ticked, and the spinner shows "B".
        selected[index] = true;
        refreshText();
    }

    /**
     * The ticked items, in item order.
     */
    public List<String> getSelectedStrings() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                result.add(items.get(i));
            }
        }
        return result;
    }

    private void refreshText() {
        List<String> ticked = getSelectedStrings();
        adapter.clear();
        if (!ticked.isEmpty()) {
            // With A and C ticked, the single entry reads "A, C".
            adapter.add(TextUtils.join(", ", ticked));
        } else if (!items.isEmpty()) {
            adapter.add(items.get(0));
        }
        // super.setSelection selects the single adapter row; calling this class's own setSelection
        // here would change the ticks instead.
        super.setSelection(0);
    }
}
