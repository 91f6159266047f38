/*
 * Activity that puts a custom toolbar title in place of the built-in one and shows the first
 * report level on a fresh start. Fragments set the toolbar text through setActionBarTitle, and the
 * Up arrow goes through the normal back handling.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvitix.govpartnerexternal.Fragments.StateVisitReport;
import com.syvitix.govpartnerexternal.R;

/**
 * Host of the visit report fragments, StateVisitReport down to SchoolVisitReport: each replaces
 * the previous one in main_fragment_container and names its level in the toolbar.
 */
public class VisitReport extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_report);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before;
        // calling these earlier would throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // After recreation the fragment manager restores the shown level itself. An unconditional
        // replace would drop it and start again at StateVisitReport.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, new StateVisitReport())
                    .commit();
        }
    }

    /**
     * toolbarTitle is bound in onCreate, so this works only after onCreate has run.
     */
    public void setActionBarTitle(String title) {
        toolbarTitle.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back one level, and from the state level closes the report.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
