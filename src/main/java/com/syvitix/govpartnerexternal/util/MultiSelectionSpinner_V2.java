/*
 * Item names and their ticks are held in the parallel structures items and selected, which are
 * always replaced together so their lengths match. performClick labels the dialog with getName in
 * item order and edits a copy of the ticks, which only OK stores. setSelection matches by getId
 * rather than by object, so Dropdown objects built elsewhere still tick the right items as long as
 * their ids agree. Every change ends in refreshText, which rebuilds the adapter's single entry
 * from the ticked names.
 */
package com.syvitix.govpartnerexternal.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.syvitix.govpartnerexternal.Model.Dropdown;

import java.util.ArrayList;

/**
 * Like MultiSelectionSpinner, but its items are Dropdown options (shown by name) and the
 * selection is read and set as Dropdown objects. Its adapter holds a single entry: the ticked
 * names joined by ", ", or the first item's name while none is ticked.
 */
public class MultiSelectionSpinner_V2 extends Spinner {
    private final ArrayList<Dropdown> items = new ArrayList<>();
    /**
     * Starts as an empty array, so getSelectedItems and performClick work before setItems is first
     * called.
     */
    private boolean[] selected = new boolean[0];
    private final ArrayAdapter<String> adapter;

    public MultiSelectionSpinner_V2(Context context) {
        this(context, null);
    }

    public MultiSelectionSpinner_V2(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    @Override
    public boolean performClick() {
        // With no items the click is consumed and no dialog opens.
        if (items.isEmpty()) {
            return true;
        }
        // Names are read again on every click, so the dialog always shows the items' current
        // names.
        String[] names = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getName();
        }
        // The dialog toggles this clone, so Cancel leaves selected untouched.
        final boolean[] ticked = selected.clone();
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(names, ticked, new DialogInterface.OnMultiChoiceClickListener() {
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
    public void setItems(ArrayList<Dropdown> newItems) {
        items.clear();
        // Items are copied into this spinner's own list; later changes to the caller's list are
        // not seen.
        items.addAll(newItems);
        selected = new boolean[items.size()];
        refreshText();
    }

    /**
     * Ticks exactly the items whose id matches one in selection.
     */
    public void setSelection(ArrayList<Dropdown> selection) {
        // An empty selection clears every tick. Ids in selection that match no item are ignored,
        // and an id given twice ticks its item once.
        selected = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            for (Dropdown dropdown : selection) {
                // TextUtils.equals treats two null ids as equal, so an item without an id is
                // ticked by a selection entry that also has none.
                if (TextUtils.equals(items.get(i).getId(), dropdown.getId())) {
                    selected[i] = true;
                    break;
                }
            }
        }
        refreshText();
    }

    /**
     * The ticked items, in item order.
     */
    public ArrayList<Dropdown> getSelectedItems() {
        ArrayList<Dropdown> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                result.add(items.get(i));
            }
        }
        return result;
    }

    private void refreshText() {
        ArrayList<String> names = new ArrayList<>();
        for (Dropdown dropdown : getSelectedItems()) {
            names.add(dropdown.getName());
        }
        adapter.clear();
        if (!names.isEmpty()) {
            adapter.add(TextUtils.join(", ", names));
        } else if (!items.isEmpty()) {
            // The first item's name stands in as a prompt while nothing is ticked; an empty item
            // list leaves the adapter empty.
            adapter.add(items.get(0).getName());
        }
        // This is Spinner's own setSelection, which selects the single adapter row; the public
        // setSelection in this class changes ticks instead.
        super.setSelection(0);
    }
}
