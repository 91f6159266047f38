/*
 * Shows the screen for one level named by the "level" extra, labelling it "<level> Level" and
 * "<level> Name". Its floating add button opens LevelAddParametersActivity and passes on that
 * level and the incoming "PID" extra. Leaving by the toolbar up arrow or by the back button both
 * finish with RESULT_OK, so a caller that started this screen for a result sees success either
 * way.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DONewVist;
import com.syvitix.govpartnerexternal.R;

import java.util.ArrayList;

public class TrainingInformationLevelActivity extends AppCompatActivity {
    Context context;
    Toolbar toolbar;
    Intent intent;
    DBHelper dbHelper;
    private TextView tvLevel,tvLevelLegend;
    private FloatingActionButton btnAdd;
    private String level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_information_level2);
        context= this;
        dbHelper=new DBHelper(context);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed just above. The
        // title is hidden so that the level labels set below act as the heading.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvLevel=findViewById(R.id.tv_level);
        tvLevelLegend=findViewById(R.id.tv_level_legend);
        btnAdd=findViewById(R.id.btn_add);
        intent=getIntent();
        // The level is read once and kept in a field so the click listener can forward the same
        // value later.
        level=intent.getStringExtra("level");
        // String concatenation turns a missing extra into the text "null Level". With level
        // "District", the two labels read "District Level" and "District Name".
        tvLevel.setText(level+" Level");
        tvLevelLegend.setText(level+" Name");
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,LevelAddParametersActivity.class);
                // The level and program are forwarded under the same keys, so the next screen
                // works on the level shown here.
                intent.putExtra("level",level);
                // "PID" is read again from the launching intent at click time rather than cached.
                // If that extra is missing, null is forwarded under the same key.
                intent.putExtra("PID", getIntent().getStringExtra("PID"));
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives with the id android.R.id.home. Every item,
        // including home, still goes to the superclass, and its return value is passed back.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshActivity() {
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before finishing, or the caller would not receive RESULT_OK.
        // This matches the up-arrow path.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }
    /**
     * Binds DONewVist items into layout_visit rows, each with status badges, the visit date, the
     * attendance text and a delete icon that opens a confirmation dialog.
     */
    private class CustomAdapter extends BaseAdapter {
        ArrayList<DONewVist> doVisits = new ArrayList<>();
        private LayoutInflater layoutInflater = null;

        public CustomAdapter(ArrayList<DONewVist> doVisits) {
            this.doVisits = doVisits;
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return doVisits.size();
        }

        @Override
        public Object getItem(int i) {
            return doVisits.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The list position doubles as the row id, so ids change whenever items are inserted
            // or removed before a row.
            return i;
        }

        @Override
        public View getView(int position, View view, final ViewGroup parent) {
            // A freshly inflated row stores its child views in a VHVisit set as the view tag. A
            // recycled row reads that holder back, so findViewById runs only once per row view.
            VHVisit vh = new VHVisit();
            if (view == null) {
                view = layoutInflater.inflate(R.layout.layout_visit, null);
                vh.container = view.findViewById(R.id.visit_inflater);
                vh.syncStatus = view.findViewById(R.id.visit_sync_status);
                vh.activeStatus = view.findViewById(R.id.visit_active_status);
                vh.tvDate = view.findViewById(R.id.visit_date);
                vh.tvAttendance = view.findViewById(R.id.visit_attendance);
                vh.tvClassUnderway = view.findViewById(R.id.visit_class_underway);
                vh.tvGrouping = view.findViewById(R.id.visit_grouping);
                vh.tvActivities = view.findViewById(R.id.visit_activities);
                vh.tvTLM = view.findViewById(R.id.visit_tlm);
                vh.tvEngagement = view.findViewById(R.id.visit_engagement);
                vh.ivDelete = view.findViewById(R.id.visit_delete);
                vh.applicableClass = view.findViewById(R.id.visit_applicable_class);
                view.setTag(vh);
            } else {
                vh = (VHVisit) view.getTag();
            }
            // Both branches set visibility because a recycled row may still show the badge left by
            // the item it held before. An Active value of "0" shows the badge, and any other value
            // hides it.
            if (doVisits.get(position).Active.equals("0")) {
                vh.activeStatus.setVisibility(View.VISIBLE);
            } else {
                vh.activeStatus.setVisibility(View.GONE);
            }
            // The same show-or-hide rule applies to the sync badge, which is visible only when
            // Sync is "0".
            if (doVisits.get(position).Sync.equals("0")) {
                vh.syncStatus.setVisibility(View.VISIBLE);
            } else {
                vh.syncStatus.setVisibility(View.GONE);
            }
            vh.tvDate.setText(doVisits.get(position).VisitDate);


            vh.tvAttendance.setText(doVisits.get(position).Attendance);
            vh.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure you want to delete this visit?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.create();
                    builder.show();
                }
            });


            return view;
        }

        class VHVisit {
            RelativeLayout container, syncStatus, activeStatus;
            TextView tvDate, tvAttendance, tvClassUnderway, tvGrouping, tvActivities, tvTLM, tvEngagement, applicableClass;
            ImageView ivDelete;
        }
    }
}
