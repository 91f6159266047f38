/*
 * Bottom-sheet dialog fragment that only inflates fragment_bottom_sheet_dialog and returns it,
 * with no data, listeners or state of its own.
 */
package com.syvitix.govpartnerexternal.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.syvitix.govpartnerexternal.R;

public class BottomSheetFragment extends BottomSheetDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here, because the dialog fragment adds the
        // returned view to its own sheet.
        View v = inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false);
        return v;
    }
}
