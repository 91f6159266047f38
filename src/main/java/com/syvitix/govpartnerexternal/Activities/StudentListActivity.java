/*
 * Lists the students of one school program and standard in a RecyclerView through StudentAdapter,
 * loading them from DBHelper. The personnel type saved in shared preferences decides which query
 * runs. It also decides whether the sixth legend row shows and whether the all-students menu item
 * is visible. The list is fetched in onStart and again whenever a child activity returns
 * RESULT_OK. Tapping a row opens ViewAndEditStudentActivity, and search text goes to the adapter's
 * Filter.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.govpartnerexternal.Adapter.StudentAdapter;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Model.StudentInfo;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.ChildTestDateDialogClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements StudentAdapterListener so row taps arrive in onMessageRowClicked.
 */
public class StudentListActivity extends AppCompatActivity implements StudentAdapter.StudentAdapterListener {

    private RecyclerView studentListView;
    private Intent intent;
    private List<StudentInfo> studentList = new ArrayList<>();
    private Context context;
    private DBHelper dbHelper;
    private StudentAdapter studentAdapter;
    private TextView tvName, tvCode;
    /**
     * Copied from the launching Intent; SPID keys the database queries, and all four values are
     * forwarded to AllStudentListActivity.
     */
    private String SPID, PID, std, USER_ID;
    private String[] legeds;
    private LinearLayout layoutLegand1, layoutLegand2, layoutLegand3, layoutLegand4, layoutLegand5, layoutLegand6;
    private TextView tvLegend1, tvLegend2, tvLegend3, tvLegend4, tvLegend5, tvLegend6;
    /**
     * Read once in onCreate with a default of "" when unset. It must be set before
     * fetchStudentList or onCreateOptionsMenu runs, because both call equals on it.
     */
    private String personalType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        // Opaque ARGB colour for the action bar background.
        actionbar.setBackgroundDrawable(new ColorDrawable(0xFF00838F));
        getSupportActionBar().setTitle("Student List");
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setElevation(0);
        context = this;
        dbHelper = new DBHelper(context);


        intent = getIntent();
        SPID = intent.getStringExtra("schoolProgramID");
        PID = intent.getStringExtra("programID");
        std = intent.getStringExtra("std");
        USER_ID = intent.getStringExtra("USER_ID");

        studentListView = findViewById(R.id.student_list);

        tvName = findViewById(R.id.tv_name);
        tvCode = findViewById(R.id.tv_code);

        layoutLegand1 = findViewById(R.id.layout_legend_1);
        layoutLegand2 = findViewById(R.id.layout_legend_2);
        layoutLegand3 = findViewById(R.id.layout_legend_3);
        layoutLegand4 = findViewById(R.id.layout_legend_4);
        layoutLegand5 = findViewById(R.id.layout_legend_5);
        layoutLegand6 = findViewById(R.id.layout_legend_6);

        tvLegend1 = findViewById(R.id.legend1);
        tvLegend2 = findViewById(R.id.legend2);
        tvLegend3 = findViewById(R.id.legend3);
        tvLegend4 = findViewById(R.id.legend4);
        tvLegend5 = findViewById(R.id.legend5);
        tvLegend6 = findViewById(R.id.legend6);

        dbHelper.open();
        tvName.setText(dbHelper.getSchoolName(SPID));
        tvCode.setText(dbHelper.getSchoolDiceCode(SPID));
        dbHelper.close();

        // The student_form_type array must hold at least six entries, because indexes 0 to 5 are
        // read directly.
        legeds = getResources().getStringArray(R.array.student_form_type);
        tvLegend1.setText(legeds[0]);
        tvLegend2.setText(legeds[1]);
        tvLegend3.setText(legeds[2]);
        tvLegend4.setText(legeds[3]);
        tvLegend5.setText(legeds[4]);
        tvLegend6.setText(legeds[5]);

        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
        personalType = sharedPreferences.getString(PreferencesClass.PERSONNEL_TYPE, "");
        // Personnel type "77" hides the sixth legend row; every other value, including the empty
        // default, shows it.
        if (personalType.equals("77")) {
            layoutLegand6.setVisibility(View.GONE);
        } else {
            layoutLegand6.setVisibility(View.VISIBLE);
        }

        // onStart runs after onCreate and fetches again before building the adapter, so the list
        // actually displayed comes from onStart.
        fetchStudentList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        fetchStudentList();
        setUpRecyclerView();
    }

    /**
     * Personnel type "77" loads getStudentList; any other type loads only students returned by
     * getStudentListWhichHaveTest. The result replaces the studentList reference.
     */
    public void fetchStudentList() {
        dbHelper.open();
        if (personalType.equals("77")) {
            studentList = dbHelper.getStudentList(SPID, std, USER_ID);
        } else {
            studentList = dbHelper.getStudentListWhichHaveTest(SPID, std, USER_ID);
        }
        dbHelper.close();
    }

    /**
     * Creates a new adapter on every onStart, so coming back to this screen re-binds freshly
     * fetched data.
     */
    public void setUpRecyclerView() {
        studentAdapter = new StudentAdapter(context, studentList, this);
        studentListView.setLayoutManager(new LinearLayoutManager(context));
        studentListView.setAdapter(studentAdapter);
        studentAdapter.notifyDataSetChanged();
    }

    /**
     * Relies on studentAdapter already having been created by setUpRecyclerView, and hands it the
     * newly fetched list.
     */
    public void updateStudentList() {
        studentList.clear();
        fetchStudentList();
        studentAdapter.updateStudentList(studentList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK triggers a reload, not only the 1001 used for the edit
        // screen.
        if (resultCode == RESULT_OK) {
            updateStudentList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selected_stu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView searchView =
                (SearchView) searchItem.getActionView();
        // Both submitting and every text change run the adapter filter, so results narrow as the
        // user types; returning false leaves the SearchView's default handling in place.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                studentAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                studentAdapter.getFilter().filter(newText);
                return false;
            }
        });

        MenuItem assignStudent = menu.findItem(R.id.action_assign);
        MenuItem deAssignStudent = menu.findItem(R.id.action_deassign);
        MenuItem allStudentList = menu.findItem(R.id.action_all_list);
        // Assign and deassign are always hidden here; the all-list item stays visible only for
        // personnel types "77" and "5".
        assignStudent.setVisible(false);
        deAssignStudent.setVisible(false);

        if (!personalType.equals("77") && !personalType.equals("5")) {
            allStudentList.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_all_list:
                Intent intent = new Intent(this, AllStudentListActivity.class);
                intent.putExtra("activity", "StudentListActivity");
                intent.putExtra("schoolProgramID", SPID);
                intent.putExtra("programID", PID);
                intent.putExtra("std", std);
                intent.putExtra("USER_ID", USER_ID);
                startActivity(intent);
                return true;
            case R.id.action_date:
                // Opens the test-date dialog for this school program; its dismiss listener does
                // nothing, so the list is not reloaded afterwards.
                ChildTestDateDialogClass ctddc = new ChildTestDateDialogClass(this, SPID);
                ctddc.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                ctddc.show();
                return true;
            case android.R.id.home:
                // The home button and the back button both report RESULT_OK before finishing.
                setResult(RESULT_OK);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    /**
     * Opens the edit screen with the student's local id under request code 1001; a RESULT_OK
     * return reloads the list through onActivityResult.
     */
    @Override
    public void onMessageRowClicked(int position) {
        Intent intent = new Intent(StudentListActivity.this, ViewAndEditStudentActivity.class);
        intent.putExtra("student_local_id", studentList.get(position).getId());
        startActivityForResult(intent, 1001);
    }
}
