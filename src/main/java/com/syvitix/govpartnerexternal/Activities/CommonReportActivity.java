/*
 * Hosts one report fragment chosen by a report_key extra and sets the toolbar title from the same
 * key. For the state report, the other intent extras are forwarded as fragment arguments. The
 * summary report gets fixed arguments and the visits-by-user report gets only the key. Back and Up
 * pop fragments off the back stack and finish the activity once only the first fragment remains.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syvitix.govpartnerexternal.Fragments.AggTableReportFragment;
import com.syvitix.govpartnerexternal.Fragments.CommonDistReportFragment;
import com.syvitix.govpartnerexternal.Fragments.CommonStateReportFragment;
import com.syvitix.govpartnerexternal.R;

public class CommonReportActivity extends AppCompatActivity {

    private Context context;
    private Intent intent;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private String filterType;
    private String filterValue;
    private String locationName;
    private String programId;
    private String formDate, typeOfData, assessmentCycle;
    /**
     * Defaults to empty so the key comparisons below never run on null when the extra is absent.
     */
    private String reportKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_report);
        context = this;
        intent = getIntent();
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        filterType = intent.getStringExtra("filter_type");
        filterValue = intent.getStringExtra("filter_value");
        programId = intent.getStringExtra("program_id");
        locationName = intent.getStringExtra("location_name");
        formDate = intent.getStringExtra("form_date");

        if (intent.hasExtra("report_key")) {
            reportKey = intent.getStringExtra("report_key");
        }

        // The title uses endsWith, but fragment choice below needs an exact match. A key such as
        // dist_summary gets the Summary title yet the state fragment with forwarded extras. An
        // unmatched key leaves the title as the layout sets it.
        if (reportKey.equals("crc")) {
            toolbarTitle.setText("CRC Report");
        } else if (reportKey.endsWith("summary")) {
            toolbarTitle.setText("Summary Report");
        } else if (reportKey.equals("visits_by_user")) {
            toolbarTitle.setText("Visits by User");
        }
        Bundle args = new Bundle();
        Fragment fragment;
        if (reportKey.equals("summary")) {
            fragment = new CommonDistReportFragment();
            args.putString("filter_type", "state");
            // These arguments are fixed values and ignore the intent extras.
            args.putString("filter_value", "3");
            args.putString("program_id", "92");
            args.putString("form_date", "");
            args.putString("location_name", "Bihar");
        } else if (reportKey.equals("visits_by_user")) {
            fragment = new AggTableReportFragment();
        } else {
            fragment = new CommonStateReportFragment();
            args.putString("filter_type", filterType);
            args.putString("filter_value", filterValue);
            args.putString("program_id", programId);
            args.putString("form_date", formDate);
            args.putString("location_name", locationName);
        }
        // report_key is added in every branch, including the visits-by-user fragment, which gets
        // no other argument.
        args.putString("report_key", reportKey);
        fragment.setArguments(args);
        // On recreation the FragmentManager restores the fragment itself, so adding it again here
        // would stack a duplicate.
        if (savedInstanceState == null) {
            moveToFragment(fragment);
        }
    }

    private void moveToFragment(Fragment newFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is tagged with its class's simple name and added to the back stack. Even
        // the first fragment therefore leaves one back stack entry, which is why onBackPressed
        // treats a count of 1 as the bottom.
        transaction.replace(R.id.fragment_frame, newFragment, newFragment.getClass().getSimpleName()).addToBackStack(null).commit();
        // Applies slide animations: the new content enters from the right and the old leaves to
        // the left.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up behaves exactly like Back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // More than one entry means a later fragment is on top, and popping reveals the previous
        // one. With only the first fragment left, popping would empty the frame, so the activity
        // finishes with RESULT_OK instead.
        if (fm.getBackStackEntryCount() > 1) {
            Log.i("MainActivity", "popping backstack");
            fm.popBackStack();
        } else {
            this.setResult(RESULT_OK);
            this.finish();
            super.onBackPressed();
        }
    }
}
