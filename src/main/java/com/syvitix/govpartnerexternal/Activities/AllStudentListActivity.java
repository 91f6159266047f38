package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvitix.govpartnerexternal.Adapter.AllStudentAdapter;
import com.syvitix.govpartnerexternal.AsyncTasks.FetchStudent;
import com.syvitix.govpartnerexternal.AsyncTasks.StudentSyncService;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Delegates.AsyncTaskDelegate;
import com.syvitix.govpartnerexternal.Model.SchoolStdMapping;
import com.syvitix.govpartnerexternal.Model.StudentInfo;
import com.syvitix.govpartnerexternal.Model.TeacherStudentMapping;
import com.syvitix.govpartnerexternal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every student of one school program and class, assigned to a teacher or not, opened from
 * StudentListActivity's all-students entry. The class's students are downloaded the first time it
 * is opened (s_loaded of school_std_mapping). Tapping rows selects them; the menu assigns the
 * selected students to the user or de-assigns them, and the FAB adds a student. Local changes are
 * uploaded through StudentSyncService.
 */
public class AllStudentListActivity extends AppCompatActivity implements AllStudentAdapter.StudentAdapterListener, AsyncTaskDelegate {

    private Context context;
    private DBHelper dbHelper;
    private RecyclerView studentListView;
    private TextView tvName, tvCode;
    private ProgressBar progressBar;
    private FloatingActionButton fabAddStudent;
    private AllStudentAdapter allStudentAdapter;
    private List<StudentInfo> studentList = new ArrayList<>();
    private String SPID, PID, std, USER_ID;
    private boolean studentsPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_student_list);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        actionbar.setBackgroundDrawable(new ColorDrawable(0xFF00838F));
        actionbar.setTitle("All Students");
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setElevation(0);
        context = this;
        dbHelper = new DBHelper(context);

        Intent intent = getIntent();
        SPID = intent.getStringExtra("schoolProgramID");
        PID = intent.getStringExtra("programID");
        std = intent.getStringExtra("std");
        USER_ID = intent.getStringExtra("USER_ID");

        studentListView = findViewById(R.id.student_list);
        tvName = findViewById(R.id.tv_name);
        tvCode = findViewById(R.id.tv_code);
        progressBar = findViewById(R.id.progress);
        fabAddStudent = findViewById(R.id.fab_add_student);

        dbHelper.open();
        tvName.setText(dbHelper.getSchoolName(SPID));
        tvCode.setText(dbHelper.getSchoolDiceCode(SPID));
        List<SchoolStdMapping> mapping = dbHelper.getSchoolStdMappingByStd(SPID, std);
        dbHelper.close();

        allStudentAdapter = new AllStudentAdapter(context, studentList, this);
        studentListView.setLayoutManager(new LinearLayoutManager(context));
        studentListView.setAdapter(allStudentAdapter);
        updateStudentList();

        fabAddStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addIntent = new Intent(context, AddStudentActivity.class);
                addIntent.putExtra("schoolProgramID", SPID);
                addIntent.putExtra("programID", PID);
                addIntent.putExtra("std", std);
                startActivityForResult(addIntent, 1001);
            }
        });

        // The class's students come from the server once; later visits show the stored ones.
        if (!mapping.isEmpty() && mapping.get(0).getSLoaded().equals("0")) {
            progressBar.setVisibility(View.VISIBLE);
            new FetchStudent(context, this, SPID, USER_ID, std, 0, "").execute();
        } else {
            uploadStudents();
        }
    }

    public void updateStudentList() {
        dbHelper.open();
        List<StudentInfo> students = dbHelper.getAllStudentList(SPID, std);
        dbHelper.close();
        allStudentAdapter.updateStudentList(students);
    }

    /**
     * Sends the students, assignments and student tests not yet on the server. Pending students go
     * alone, so a run that sends them is followed by another for the assignments and tests.
     */
    private void uploadStudents() {
        dbHelper.open();
        boolean unsynced = dbHelper.checkForStudentUnsyncData();
        studentsPending = !dbHelper.getStudentListForSync().isEmpty();
        dbHelper.close();
        if (unsynced) {
            new StudentSyncService(context, this).execute();
        }
    }

    /**
     * FetchStudent reports from its background thread, StudentSyncService from the main thread.
     */
    @Override
    public void PublishTaskResult(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.equals("StudentFetchSuccess")) {
                    progressBar.setVisibility(View.GONE);
                    dbHelper.open();
                    dbHelper.updateSchoolStdMapping(SPID, std);
                    dbHelper.close();
                    updateStudentList();
                    uploadStudents();
                } else if (result.equals("StudentFetchError")) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, "Please check internet connection...", Toast.LENGTH_LONG).show();
                } else if (result.equals("success") && studentsPending) {
                    uploadStudents();
                }
            }
        });
    }

    @Override
    public void onMessageRowClicked(int position) {
        allStudentAdapter.toggleSelection(position);
        invalidateOptionsMenu();
    }

    /**
     * A student that has never been assigned gets a mapping row for this user; the others have
     * theirs switched on or off.
     */
    private void assignSelected(boolean assign) {
        dbHelper.open();
        String usersId = dbHelper.getUsersId(USER_ID);
        for (Integer id : allStudentAdapter.getSelectedItems()) {
            String studentId = String.valueOf(id);
            if (!assign) {
                dbHelper.UpdateAssignToDeassign(studentId);
            } else if (dbHelper.checkIfStudentIdIsPresent(studentId).equals("N/A")) {
                dbHelper.insertTeacherStudentMapping(new TeacherStudentMapping("", SPID, std, usersId, studentId, "1", "0"));
            } else {
                dbHelper.UpdateDeassignToAssign(studentId);
            }
        }
        dbHelper.close();
        allStudentAdapter.clearSelections();
        invalidateOptionsMenu();
        updateStudentList();
        uploadStudents();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            updateStudentList();
            uploadStudents();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selected_stu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                allStudentAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                allStudentAdapter.getFilter().filter(newText);
                return false;
            }
        });
        // This is the all-students list; assigning needs a selection, and tests are dated on the
        // class list.
        boolean selected = allStudentAdapter.getSelectedItemCount() > 0;
        menu.findItem(R.id.action_assign).setVisible(selected);
        menu.findItem(R.id.action_deassign).setVisible(selected);
        menu.findItem(R.id.action_all_list).setVisible(false);
        menu.findItem(R.id.action_date).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_assign:
                assignSelected(true);
                return true;
            case R.id.action_deassign:
                assignSelected(false);
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
