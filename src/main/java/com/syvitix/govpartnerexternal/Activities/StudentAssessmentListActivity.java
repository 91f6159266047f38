/*
 * Shows one student's saved test records for a school program and filters them with two spinners,
 * one for test type and one for data type. The launching Intent supplies the school program,
 * program, student id and student name, and the header text is filled from DBHelper. Each spinner
 * selection updates a shared field and calls refreshActivity. That method swaps the legend labels,
 * queries the student's tests and attaches a new CustomAdapter. CustomAdapter turns each
 * StudentTesting into short code letters and offers deletion behind a confirmation dialog; after a
 * delete it calls refreshActivity again. Every DBHelper call here sits between an open and a
 * close.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.syvitix.govpartnerexternal.Model.StudentTesting;
import com.syvitix.govpartnerexternal.R;

import java.util.ArrayList;

/**
 * Expects the extras schoolProgramID, programID, studentLocalID and studentName, and finishes with
 * RESULT_OK when the toolbar home button is pressed.
 */
public class StudentAssessmentListActivity extends AppCompatActivity {

    private TextView tvName, tvCode,tvSchoolName, tvLegend1, tvLegend2, tvLegend3, tvLegend4, tvLegend5;
    /**
     * Read from the launching Intent in onCreate; schoolProgramId and studentLocalID key every
     * test query and deletion in this activity.
     */
    private String schoolProgramId, programId, studentLocalID,studentName;
    private Intent intent;
    ListView testListView;
    private CustomAdapter customAdapter;
    private ArrayList<StudentTesting> testList;
    private android.content.Context context;
    private DBHelper dbHelper;
    private android.widget.LinearLayout layoutLegand2, layoutLegand3;
    /**
     * Legend labels loaded from a string array resource; refreshActivity reads indexes 0 to 4
     * without a length check, so both aser_test and pen_paper_test need at least five entries.
     */
    private String[] legeds;
    private android.widget.Spinner spinnerTypeOfData, spinnerTestType;
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private DataTypeModel dataTypeModel;
    /**
     * Each Dropdown id is a comma-separated list of test categories, passed unchanged to
     * getStuTests as the category filter.
     */
    private ArrayList<Dropdown> testTypeArrayList;
    /**
     * Current test-type choice; its id picks the legend set, filters the database query and
     * decides whether rows get a Teacher or Verifier label.
     */
    private Dropdown testTypeModel;
    private androidx.appcompat.widget.Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_verification_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        context = this;
        dbHelper = new DBHelper(context);
        intent = getIntent();
        schoolProgramId = intent.getStringExtra("schoolProgramID");
        programId = intent.getStringExtra("programID");
        studentLocalID = intent.getStringExtra("studentLocalID");
        studentName = intent.getStringExtra("studentName");
        tvName = findViewById(R.id.tv_name);
        tvCode = findViewById(R.id.tv_code);
        tvSchoolName = findViewById(R.id.tv_school_name);

        spinnerTypeOfData = findViewById(R.id.spinner_type_of_data);
        spinnerTestType = findViewById(R.id.spinner_test_type);

        testListView = findViewById(R.id.test_list);

        layoutLegand2 = findViewById(R.id.layout_legend_2);
        layoutLegand3 = findViewById(R.id.layout_legend_3);

        tvLegend1 = findViewById(R.id.legend1);
        tvLegend2 = findViewById(R.id.legend2);
        tvLegend3 = findViewById(R.id.legend3);
        tvLegend4 = findViewById(R.id.legend4);
        tvLegend5 = findViewById(R.id.legend5);

        // The database is opened only for the two header lookups and closed again before the
        // spinners are set up.
        dbHelper.open();
        tvSchoolName.setText(dbHelper.getSchoolName(schoolProgramId));
        tvCode.setText(dbHelper.getSchoolDiceCode(schoolProgramId));
        dbHelper.close();
        tvName.setText(studentName);
        testTypeArrayList = new ArrayList<>();
        // refreshActivity compares the id against exactly "1,5", so editing this string also
        // changes which legend set and legend rows appear.
        testTypeArrayList.add(new Dropdown("1,5",  "ASER Test"));
        testTypeArrayList.add(new Dropdown("2,3,4", "Pen Paper Test"));
        ArrayAdapter<Dropdown> commentsAdapter = new ArrayAdapter<Dropdown>(
                this, android.R.layout.simple_spinner_item, testTypeArrayList);
        commentsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTestType.setAdapter(commentsAdapter);
        // Starting value only; each onItemSelected call replaces it with the chosen Dropdown
        // before calling refreshActivity.
        testTypeModel = new Dropdown("1",  "ASER Test");

        spinnerTestType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The model is replaced and the list reloaded on every selection, so legends and
                // rows always follow the chosen test type.
                testTypeModel = (Dropdown) parent.getItemAtPosition(position);
                refreshActivity();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dataTypeModelArrayList = new ArrayList<>();
        dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));
        ArrayAdapter<DataTypeModel> commentsAdapter2 = new ArrayAdapter<DataTypeModel>(
                this, android.R.layout.simple_spinner_item, dataTypeModelArrayList);
        commentsAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTypeOfData.setAdapter(commentsAdapter2);
        // Preselects index 2, Intervention data, without animation; the next line sets
        // dataTypeModel to the same id so the field matches the shown item before any listener
        // call.
        spinnerTypeOfData.setSelection(2, false);
        dataTypeModel = new DataTypeModel("3", "Intervention data");
        spinnerTypeOfData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen data type's id becomes the second filter argument of getStuTests on
                // the reload.
                dataTypeModel = (DataTypeModel) parent.getItemAtPosition(position);
                refreshActivity();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Rebuilds the screen from the current testTypeModel and dataTypeModel. Test type "1,5" uses
     * the aser_test legends and shows legend rows 2 and 3; any other id uses pen_paper_test and
     * hides those rows. It then reloads the tests and attaches a new adapter. Spinner selections
     * and successful deletes both call it.
     */
    private void refreshActivity() {
        if (testTypeModel.getId().equals("1,5")) {
            legeds = getResources().getStringArray(R.array.aser_test);
            layoutLegand2.setVisibility(View.VISIBLE);
            layoutLegand3.setVisibility(View.VISIBLE);
        } else {
            legeds = getResources().getStringArray(R.array.pen_paper_test);
            layoutLegand2.setVisibility(View.GONE);
            layoutLegand3.setVisibility(View.GONE);
        }
        // All five labels are set for both test types, including the ones sitting in rows that
        // were just hidden.
        tvLegend1.setText(legeds[0]);
        tvLegend2.setText(legeds[1]);
        tvLegend3.setText(legeds[2]);
        tvLegend4.setText(legeds[3]);
        tvLegend5.setText(legeds[4]);

        testList = new ArrayList<>();
        dbHelper.open();
        // Filters by school program, data type id, student local id and the category list; the
        // result replaces testList and is wrapped in a fresh adapter.
        testList = dbHelper.getStuTests(schoolProgramId, dataTypeModel.getID(), studentLocalID, testTypeModel.getId());
        dbHelper.close();
        customAdapter = new CustomAdapter(testList);
        testListView.setAdapter(customAdapter);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes with RESULT_OK so the caller can tell the screen was left
        // normally.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * List adapter over the loaded StudentTesting records; each item's id is simply its position.
     */
    private class CustomAdapter extends BaseAdapter {
        ArrayList<StudentTesting> testingArrayList = new ArrayList<>();
        private LayoutInflater layoutInflater = null;

        public CustomAdapter(ArrayList<StudentTesting> testingArrayList) {
            this.testingArrayList = testingArrayList;
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return testingArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return testingArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // View holder pattern: a new row is inflated and its child views cached in the tag,
            // while a recycled row reuses the holder stored in its tag.
            View vi = convertView;
            VHTest holder = new VHTest();
            if (convertView == null) {
                vi = layoutInflater.inflate(R.layout.layout_child_test, null);
                holder.container = vi.findViewById(R.id.test_inflater);
                holder.syncStatus = vi.findViewById(R.id.test_sync_status);
                holder.activeStatus = vi.findViewById(R.id.test_active_status);
                holder.ivDelete = vi.findViewById(R.id.test_delete);
                holder.tvType = vi.findViewById(R.id.test_type);
                holder.tvDate = vi.findViewById(R.id.test_date);
                holder.tvLanguage = vi.findViewById(R.id.test_language);
                holder.tvMath = vi.findViewById(R.id.test_math);
                holder.tvEnglish = vi.findViewById(R.id.test_english);
                holder.tvTestType = vi.findViewById(R.id.tv_test_type);
                vi.setTag(holder);

            } else
                holder = (VHTest) vi.getTag();

            // An active value of "0" shows the inactive marker and hides the delete icon, so only
            // active records can be deleted from this list.
            if (testingArrayList.get(position).getActive().equals("0")) {
                holder.activeStatus.setVisibility(View.VISIBLE);
                holder.ivDelete.setVisibility(View.GONE);
            } else {
                holder.activeStatus.setVisibility(View.GONE);
                holder.ivDelete.setVisibility(View.VISIBLE);
            }

            // The math and English columns are shown only for categories 1 and 5; every other
            // category hides both.
            if (testingArrayList.get(position).getCategory().equals("1") || testingArrayList.get(position).getCategory().equals("5")) {
                holder.tvMath.setVisibility(View.VISIBLE);
                holder.tvEnglish.setVisibility(View.VISIBLE);
            }else {
                holder.tvMath.setVisibility(View.GONE);
                holder.tvEnglish.setVisibility(View.GONE);
            }

            // A sync value of "0" shows the not-synced marker.
            if (testingArrayList.get(position).getSync().equals("0")) {
                holder.syncStatus.setVisibility(View.VISIBLE);
            } else {
                holder.syncStatus.setVisibility(View.GONE);
            }

            // The record is captured as final so the dialog callback deletes this row's record
            // even if the view is later recycled for another position.
            final StudentTesting studentTesting = testingArrayList.get(position);
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure you want to delete this data?")
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dbHelper.open();
                                            // Passes the record's sync flag, the school program
                                            // and the record id; refreshActivity then re-queries
                                            // so the deleted row disappears.
                                            dbHelper.removeStuTest(studentTesting.getSync(), schoolProgramId, studentTesting.getId());
                                            dbHelper.close();
                                            refreshActivity();
                                        }
                                    }).setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.create();
                    builder.show();
                }
            });


            holder.tvDate.setText(studentTesting.getDate_of_testing());
            // Maps type_of_testing codes 1 to 4 to BL, ML, EL and ML1; any other code shows an
            // empty label.
            switch (studentTesting.getType_of_testing()) {
                case "1":
                    holder.tvType.setText("BL");
                    break;
                case "2":
                    holder.tvType.setText("ML");
                    break;
                case "3":
                    holder.tvType.setText("EL");
                    break;
                case "4":
                    holder.tvType.setText("ML1");
                    break;
                default:
                    holder.tvType.setText("");
                    break;
            }
            // An empty language parameter falls back to a letter taken from the category: category
            // 2 gives L, 3 gives M and 4 gives E. Other categories set no text in this branch.
            if (studentTesting.getLang_tparameter_id().equals("")) {
                if (studentTesting.getCategory().equals("2")) {
                    holder.tvLanguage.setText("L");
                } else if (studentTesting.getCategory().equals("3")) {
                    holder.tvLanguage.setText("M");
                }
                if (studentTesting.getCategory().equals("4")) {
                    holder.tvLanguage.setText("E");
                }
            } else {
                // Language parameter codes 84 to 88 map to B, L, W, P and S in that order; an
                // unknown code clears the label.
                switch (studentTesting.getLang_tparameter_id()) {
                    case "84":
                        holder.tvLanguage.setText("B");
                        break;
                    case "85":
                        holder.tvLanguage.setText("L");
                        break;
                    case "86":
                        holder.tvLanguage.setText("W");
                        break;
                    case "87":
                        holder.tvLanguage.setText("P");
                        break;
                    case "88":
                        holder.tvLanguage.setText("S");
                        break;
                    default:
                        holder.tvLanguage.setText("");
                        break;
                }
            }
            // Math parameter codes 90 to 94 map to B, 1D, 2D, S and D; anything else clears the
            // label.
            switch (studentTesting.getMath_tparameter_id()) {
                case "90":
                    holder.tvMath.setText("B");
                    break;
                case "91":
                    holder.tvMath.setText("1D");
                    break;
                case "92":
                    holder.tvMath.setText("2D");
                    break;
                case "93":
                    holder.tvMath.setText("S");
                    break;
                case "94":
                    holder.tvMath.setText("D");
                    break;
                default:
                    holder.tvMath.setText("");
                    break;
            }

            // English codes 210 and 211 gain a C suffix when a meaning parameter is present. For
            // example, 210 with a non-empty meaning id shows WC, and with an empty one shows W.
            switch (studentTesting.getEnglish_tparameter_id()) {
                case "207":
                    holder.tvEnglish.setText("B");
                    break;
                case "208":
                    holder.tvEnglish.setText("CL");
                    break;
                case "209":
                    holder.tvEnglish.setText("SL");
                    break;
                case "210":
                    if (studentTesting.getMeaning_tparameter_id().equals(""))
                        holder.tvEnglish.setText("W");
                    else holder.tvEnglish.setText("WC");
                    break;
                case "211":
                    if (studentTesting.getMeaning_tparameter_id().equals(""))
                        holder.tvEnglish.setText("S");
                    else holder.tvEnglish.setText("SC");
                    break;
                default:
                    holder.tvEnglish.setText("");
                    break;
            }

            // The Teacher or Verifier label is set only while the ASER test type is selected:
            // category 1 gives Teacher and category 5 gives Verifier.
            if (testTypeModel.getId() == "1,5") {
                if (studentTesting.getCategory().equals("1")) {
                    holder.tvTestType.setText("Teacher");
                } else if (studentTesting.getCategory().equals("5")) {
                    holder.tvTestType.setText("Verifier");
                }
            }

            return vi;
        }

        /**
         * Caches one row's child views so getView can skip findViewById on recycled rows.
         */
        class VHTest {
            RelativeLayout container, syncStatus, activeStatus;
            ImageView ivDelete;
            TextView tvType, tvDate, tvLanguage, tvMath, tvEnglish, tvTestType;
        }
    }
}
