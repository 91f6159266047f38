/*
 * Demonstrates a delayed auto-complete field for district names: a BookAutoCompleteAdapter
 * supplies DODistricts suggestions while a progress bar shows loading. Picking a suggestion writes
 * its DistrictName back into the field.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.syvitix.govpartnerexternal.Adapter.BookAutoCompleteAdapter;
import com.syvitix.govpartnerexternal.Database.DODistricts;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.DelayAutoCompleteTextView;

public class DemoFilter extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_filter);

        DelayAutoCompleteTextView district = (DelayAutoCompleteTextView) findViewById(R.id.et_book_title);
        // A threshold of 1 starts suggestion lookup after the first typed character.
        district.setThreshold(1);
        district.setAdapter(new BookAutoCompleteAdapter(this, "1")); // 'this' is Activity instance
        district.setLoadingIndicator(
                (ProgressBar) findViewById(R.id.pb_loading_indicator));

        district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter's items are DODistricts, so the picked item is cast to that type and
                // its DistrictName replaces the typed text.
                DODistricts book = (DODistricts) adapterView.getItemAtPosition(position);
                district.setText(book.DistrictName);
            }
        });
    }
}
