/*
 * Shows a school program's visits, drawn from one of two tables depending on the form type that
 * onCreate reads for the program. That form type is fixed for the screen's life and is checked
 * again by the add button, by refreshActivity and by every adapter method, so the two lists are
 * never mixed. refreshActivity fills only the current form's list and installs a new adapter over
 * it. It runs once during setup, on every spinner selection, after a RESULT_OK from the add screen
 * and after a delete. The buttons and each row's actions read the fields at click time.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DONewVist;
import com.syvitix.govpartnerexternal.Database.DOVisitData;
import com.syvitix.govpartnerexternal.Database.DOVisits;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.R;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the visits of school program SchoolProgramID within program ProgramID. A program of form
 * type 1 keeps its visits in the visit table, one type of data at a time: the button adds one
 * through AddVisit_level1, a row opens VisitView, the delete icon removes it and Comments lists
 * the comment answers of the shown visits. Other programs use the classic form: the button adds a
 * visit through VisitAdd, kept in the visits table.
 */
public class VisitPage extends AppCompatActivity {
    Context context;
    Toolbar toolbar;
    DBHelper dbHelper;
    FloatingActionButton fabNewVisit;
    ListView visitListView;
    TextView tvSchoolName, tvComments;
    Spinner spinnerDataType;
    ArrayList<DONewVist> visitList = new ArrayList<>();
    ArrayList<DOVisits> classicVisitList = new ArrayList<>();
    private ArrayList<DataTypeModel> dataTypeModelArrayList = new ArrayList<>();
    private String SPID = "";
    private String PID = "";
    /**
     * Any form type other than "1", including this empty default, means the classic form.
     */
    private String formType = "";
    /**
     * The type of data shown. 3 is what the visit table holds when none is given.
     */
    private String typeOfData = "3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_page);
        context = this;
        dbHelper = new DBHelper(context);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        fabNewVisit = findViewById(R.id.new_visit);
        visitListView = findViewById(R.id.visit_list);
        tvSchoolName = findViewById(R.id.school_name);
        tvComments = findViewById(R.id.visit_comments);
        spinnerDataType = findViewById(R.id.spinner_data_type);

        Intent intent = getIntent();
        SPID = intent.getStringExtra("SchoolProgramID");
        PID = intent.getStringExtra("ProgramID");

        dbHelper.open();
        tvSchoolName.setText(dbHelper.getSchoolName(SPID));
        // School name and form type are read in one database session, which is closed before the
        // spinner and list are set up.
        formType = dbHelper.getFormType(PID);
        dbHelper.close();

        if (formType.equals("1")) {
            // The same types of data as AddVisit_level1 offers.
            dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
            // Program 79 only relabels entries 2 and 3; the IDs sent to the queries stay the same.
            dataTypeModelArrayList.add(new DataTypeModel("2", PID.equals("79") ? "Focus data" : "Practice class data"));
            dataTypeModelArrayList.add(new DataTypeModel("3", PID.equals("79") ? "Non focus data" : "Intervention data"));
            ArrayAdapter<DataTypeModel> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, dataTypeModelArrayList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerDataType.setAdapter(adapter);
            // Position 2 is ID "3", the same as typeOfData's start value, so the first refresh and
            // the spinner agree.
            spinnerDataType.setSelection(2, false);
            spinnerDataType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes dataTypeModelArrayList directly, since the adapter was
                    // built over that same list.
                    typeOfData = dataTypeModelArrayList.get(position).getID();
                    refreshActivity();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            // With the classic form, typeOfData stays "3" and the classic list does not use it, so
            // the spinner and the comments link are hidden.
            spinnerDataType.setVisibility(View.GONE);
            tvComments.setVisibility(View.GONE);
        }
        refreshActivity();

        // The tooltip appears only when the school has no visits yet, pointing the user at the add
        // button.
        if (visitListView.getAdapter().getCount() == 0) {
            new SimpleTooltip.Builder(VisitPage.this)
                    .anchorView(fabNewVisit)
                    .text(" Click here to add New Visit ")
                    .textColor(Color.WHITE)
                    .gravity(Gravity.TOP)
                    .animated(true)
                    .transparentOverlay(false)
                    .build()
                    .show();
        }

        fabNewVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only SchoolProgramID is passed, so the add screen does not learn the type of
                // data currently shown.
                Intent intent = new Intent(context, formType.equals("1") ? AddVisit_level1.class : VisitAdd.class);
                intent.putExtra("SchoolProgramID", SPID);
                startActivityForResult(intent, 666);
            }
        });

        tvComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dbHelper.open();
                Intent intent = new Intent(context, CommentActivity.class);
                // The comment answers are read for the shown type of data at click time, and the
                // database is closed before the comments screen starts.
                intent.putExtra("visit_data", dbHelper.getVisitAnswers_level1(SPID, typeOfData));
                dbHelper.close();
                // Started without a result, so returning from it does not reload the list.
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add leaves the list as it was.
        if (resultCode == RESULT_OK) {
            refreshActivity();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Back and the up arrow both finish with RESULT_OK whether or not a visit changed.
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    /**
     * Re-reads the visits and installs a new adapter.
     */
    private void refreshActivity() {
        dbHelper.open();
        if (formType.equals("1")) {
            // Only the current form's list is refilled; the other keeps its earlier contents,
            // which are empty from its initialiser.
            visitList = dbHelper.getVisitData(SPID, typeOfData);
        } else {
            classicVisitList = dbHelper.getVisits(SPID);
        }
        dbHelper.close();
        visitListView.setAdapter(new CustomAdapter());
    }

    private class CustomAdapter extends BaseAdapter {
        /**
         * The inflater is fetched each time refreshActivity creates an adapter.
         */
        private LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            // Count and items follow the form type, matching the list that refreshActivity filled.
            return formType.equals("1") ? visitList.size() : classicVisitList.size();
        }

        @Override
        public Object getItem(int i) {
            return formType.equals("1") ? visitList.get(i) : classicVisitList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                // The row is inflated with its parent but not attached, so its layout parameters
                // apply while the ListView adds it itself.
                view = layoutInflater.inflate(R.layout.layout_school_visit, parent, false);
            }
            // Views are looked up on every call, because this adapter keeps no holder.
            RelativeLayout container = view.findViewById(R.id.visit_inflater);
            View syncStatus = view.findViewById(R.id.visit_sync_status);
            View activeStatus = view.findViewById(R.id.visit_active_status);
            TextView tvDate = view.findViewById(R.id.visit_date);
            TextView tvAttendance = view.findViewById(R.id.visit_attendance);
            ImageView ivDelete = view.findViewById(R.id.visit_delete);

            if (!formType.equals("1")) {
                // Classic visits are listed only: no screen shows or deletes them.
                DOVisits visit = classicVisitList.get(position);
                tvDate.setText(visit.VisitDate);
                tvAttendance.setText(visit.VisitAttendance);
                syncStatus.setVisibility(visit.Sync == 0 ? View.VISIBLE : View.GONE);
                activeStatus.setVisibility(visit.Active == 0 ? View.VISIBLE : View.GONE);
                ivDelete.setVisibility(View.GONE);
                container.setOnClickListener(null);
                return view;
            }

            // For form type 1, Sync and Active are strings compared with "0", unlike the classic
            // rows' numbers.
            final DONewVist visit = visitList.get(position);
            tvDate.setText(visit.VisitDate);
            // Attendance is the answer to question 313, "N/A" when the visit has none.
            dbHelper.open();
            // Each row's attendance costs one database query every time the row is drawn; the
            // result is a map keyed by local ID and is looked up with the visit's own ID.
            HashMap<String, DOVisitData> attendance = dbHelper.getVisitAnswersForLegends(visit.LocalID, "313");
            dbHelper.close();
            tvAttendance.setText(attendance.get(visit.LocalID) != null ? attendance.get(visit.LocalID).VisitParamValue : "N/A");
            syncStatus.setVisibility(visit.Sync.equals("0") ? View.VISIBLE : View.GONE);
            activeStatus.setVisibility(visit.Active.equals("0") ? View.VISIBLE : View.GONE);
            // The delete icon shows only for active visits, so a visit already marked inactive
            // cannot be deleted again.
            ivDelete.setVisibility(visit.Active.equals("0") ? View.GONE : View.VISIBLE);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, VisitView.class);
                    intent.putExtra("SchoolProgramID", SPID);
                    intent.putExtra("ID", visit.LocalID);
                    // VisitView is started without a result, so the list is not reloaded on
                    // return.
                    startActivity(intent);
                }
            });
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(context)
                            .setMessage("Are you sure you want to delete this visit?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // A synced visit is kept as inactive so that the next sync
                                    // sends the deletion; an unsynced one is removed.
                                    dbHelper.open();
                                    // Sync must hold a whole number as text, since it is parsed
                                    // before removeVisit receives it.
                                    dbHelper.removeVisit(visit.LocalID, Integer.parseInt(visit.Sync));
                                    dbHelper.close();
                                    // The list is reloaded at once to show the result of the
                                    // removal.
                                    refreshActivity();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            });
            return view;
        }
    }
}
