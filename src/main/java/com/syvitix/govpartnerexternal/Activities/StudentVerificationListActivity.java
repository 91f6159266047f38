/*
 * Shows a screen whose floating button opens StudentVerificationActivity for the student and
 * school passed in this screen's own Intent. onCreate copies the five extras into fields, and the
 * button forwards them unchanged under the same keys. The launch uses startActivity, so the result
 * the verification screen sets is not delivered here.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.R;

public class StudentVerificationListActivity extends AppCompatActivity {

    Context context;
    DBHelper dbHelper;
    Toolbar toolbar;
    Intent intent;
    /**
     * Read once in onCreate; any absent extra stays null and is passed on as null.
     */
    String schoolProgramId, programId, studentLocalID, studentName, studentStd;
    FloatingActionButton fab_student_verification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_verification_list2);

        context = this;
        dbHelper = new DBHelper(context);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        intent = getIntent();
        schoolProgramId = intent.getStringExtra("schoolProgramID");
        programId = intent.getStringExtra("programID");
        studentLocalID = intent.getStringExtra("studentLocalID");
        studentName = intent.getStringExtra("studentName");
        studentStd = intent.getStringExtra("studentStd");

        fab_student_verification = findViewById(R.id.fab_student_verification);

        // Each tap starts a new verification screen with the same extras; nothing here is
        // refreshed when it returns.
        fab_student_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(context, StudentVerificationActivity.class);
                intent1.putExtra("schoolProgramID", schoolProgramId);
                intent1.putExtra("programID", programId);
                intent1.putExtra("studentLocalID", studentLocalID);
                intent1.putExtra("studentName", studentName);
                intent1.putExtra("studentStd", studentStd);
                context.startActivity(intent1);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like Back, and the item still reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
