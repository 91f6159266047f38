/*
 * Lists the training visits of one batch. The batch and program ids come from the launching
 * intent, and the batch name and visit list are loaded from DBHelper in onCreate. When the list is
 * empty, a tooltip points at the add button. That button starts AddTrainingVisit for a result and
 * passes on all four incoming extras, and a RESULT_OK coming back reloads the list through
 * refreshActivity. Each row looks up three answers for its visit, opens TrainingVisitView when
 * tapped, and deletes the visit after a confirmation dialog. Every group of DBHelper calls is
 * wrapped in its own open and close.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOTrainingVisit;
import com.syvitix.govpartnerexternal.Database.DOTrainingVisitData;
import com.syvitix.govpartnerexternal.R;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.HashMap;

public class TrainingVisitPage extends AppCompatActivity {
    Context context;
    Toolbar toolbar;
    DBHelper dbHelper;
    FloatingActionButton fabNewVisit;
    ListView visitListView;
    ArrayList<DOTrainingVisit> visitList;
    CustomAdapter customAdapter;
    TextView tvBatchName;
    /**
     * ID holds the batch id and PID the program id. Both are forwarded to the add screen and to
     * the visit view, where ID travels under the key "BatchID".
     */
    private String ID = "";
    private String PID = "";
    /**
     * These two values are not used on this screen; they are kept only to forward to
     * AddTrainingVisit.
     */
    private String TotalTrainingDays = "";
    private String ParticipantsExpected = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_visit_page);
        context = this;
        dbHelper = new DBHelper(context);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        fabNewVisit = findViewById(R.id.new_visit);

        visitListView = findViewById(R.id.visit_list);
        tvBatchName = findViewById(R.id.batch_name);

        Intent intent = getIntent();
        ID = intent.getStringExtra("ID");
        PID = intent.getStringExtra("ProgramID");
        TotalTrainingDays = intent.getStringExtra("TotalTrainingDays");
        ParticipantsExpected = intent.getStringExtra("ParticipantsExpected");

        // The helper must be opened before the batch-name and visit queries and is closed straight
        // after, so no connection stays open while the screen is idle.
        dbHelper.open();

        tvBatchName.setText(dbHelper.getBatchName(PID, ID));
        visitList = new ArrayList<>();
        visitList = dbHelper.getTrainingVisitData(PID, ID);
        dbHelper.close();

        // The tooltip appears only when the batch has no visits yet at creation time. It is not
        // shown again after a refresh that leaves the list empty.
        if (visitList.size() == 0) {
            new SimpleTooltip.Builder(TrainingVisitPage.this)
                    .anchorView(fabNewVisit)
                    .text(" Click here to add New Visit ")
                    .textColor(Color.WHITE)
                    .gravity(Gravity.TOP)
                    .animated(true)
                    .transparentOverlay(false)
                    .build()
                    .show();
        }

        customAdapter = new CustomAdapter(visitList);
        visitListView.setAdapter(customAdapter);

        fabNewVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddTrainingVisit.class);
                intent.putExtra("ID", ID);
                intent.putExtra("ProgramID", PID);
                intent.putExtra("TotalTrainingDays", TotalTrainingDays);
                intent.putExtra("ParticipantsExpected", ParticipantsExpected);
                // AddTrainingVisit is the only activity this class starts for a result, and it
                // uses request code 666.
                startActivityForResult(intent, 666);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK returned to this screen reloads the
        // list. Other result codes, such as a cancelled add, leave the list as it was.
        if (resultCode == RESULT_OK) {
            refreshActivity();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The visit list is rebuilt as a new object, so a new adapter is attached. The previous
     * adapter would still point at the old list. This method is called after an add returns and
     * after a delete.
     */
    private void refreshActivity() {
        visitList = new ArrayList<>();
        dbHelper.open();
        visitList = dbHelper.getTrainingVisitData(PID, ID);
        dbHelper.close();
        customAdapter = new CustomAdapter(visitList);
        visitListView.setAdapter(customAdapter);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    private class CustomAdapter extends BaseAdapter {
        ArrayList<DOTrainingVisit> doVisits = new ArrayList<>();
        private LayoutInflater layoutInflater = null;

        public CustomAdapter(ArrayList<DOTrainingVisit> doVisits) {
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
            return i;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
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
            // Both branches set visibility so that a recycled row does not keep the state of its
            // previous item. Active "0" shows the active badge, and Sync "0" shows the sync badge.
            if (doVisits.get(position).Active.equals("0")) {
                vh.activeStatus.setVisibility(View.VISIBLE);
            } else {
                vh.activeStatus.setVisibility(View.GONE);
            }
            if (doVisits.get(position).Sync.equals("0")) {
                vh.syncStatus.setVisibility(View.VISIBLE);
            } else {
                vh.syncStatus.setVisibility(View.GONE);
            }
            vh.tvDate.setText(doVisits.get(position).VisitDate);


            HashMap<String, DOTrainingVisitData> mapp1 = new HashMap<>();
            HashMap<String, DOTrainingVisitData> mapp2 = new HashMap<>();
            HashMap<String, DOTrainingVisitData> mapp3 = new HashMap<>();

            // Every bind of a row opens the helper and runs three queries, one each for legend
            // codes "1", "2" and "3", before closing it again.
            dbHelper.open();
            mapp1 = dbHelper.getTrainingVisitAnswersForLegends(doVisits.get(position).LocalID, "1");
            mapp2 = dbHelper.getTrainingVisitAnswersForLegends(doVisits.get(position).LocalID, "2");
            mapp3 = dbHelper.getTrainingVisitAnswersForLegends(doVisits.get(position).LocalID, "3");

            dbHelper.close();

            // Each returned map is keyed by visit LocalID and is looked up with the same id. When
            // no answer exists for that id, the field shows "N/A". For example, a visit with no
            // legend "2" answer reads "N/A" for class underway.
            if (mapp1.get(doVisits.get(position).LocalID) != null) {
                vh.tvAttendance.setText(mapp1.get(doVisits.get(position).LocalID).VisitParamValue);
            } else {
                vh.tvAttendance.setText("N/A");
            }
            if (mapp2.get(doVisits.get(position).LocalID) != null) {
                vh.tvClassUnderway.setText(mapp2.get(doVisits.get(position).LocalID).VisitParamValue);
            } else {
                vh.tvClassUnderway.setText("N/A");
            }
            if (mapp3.get(doVisits.get(position).LocalID) != null) {
                vh.applicableClass.setText(mapp3.get(doVisits.get(position).LocalID).VisitParamValue);
            } else {
                vh.applicableClass.setText("N/A");
            }

            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Here the key "ID" carries the visit's LocalID, while in this activity's own
                    // launching intent "ID" is the batch id.
                    Intent intent = new Intent(context, TrainingVisitView.class);
                    intent.putExtra("ProgramID", PID);
                    intent.putExtra("BatchID", ID);
                    intent.putExtra("ID", doVisits.get(position).LocalID);
                    startActivity(intent);
                }
            });
            vh.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure you want to delete this visit?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Integer.parseInt requires Sync to be decimal integer text,
                                    // for example "0" becomes 0. Any other text throws
                                    // NumberFormatException before the delete runs. After removing
                                    // the visit, refreshActivity reloads the list from the
                                    // database, so the deleted row disappears.
                                    dbHelper.open();
                                    dbHelper.removeTrainingVisit(doVisits.get(position).LocalID, Integer.parseInt(doVisits.get(position).Sync));
                                    dbHelper.close();
                                    refreshActivity();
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

        /**
         * Holds the child views of one row so that recycled rows can reuse them without repeating
         * findViewById.
         */
        class VHVisit {
            RelativeLayout container, syncStatus, activeStatus;
            TextView tvDate, tvAttendance, tvClassUnderway, tvGrouping, tvActivities, tvTLM, tvEngagement, applicableClass;
            ImageView ivDelete;
        }
    }
}
