/*
 * Registers a new student for a school program. The program IDs and standard come from the
 * launching intent, and the medium spinner is filled with fixed choices behind a disabled hint
 * entry. On submit, the name, gender and medium are checked, then one StudentInfo row is inserted
 * through DBHelper and RESULT_OK is returned. Nothing is read from the database, and a write
 * happens only on a submit that passes the check.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Model.StudentInfo;
import com.syvitix.govpartnerexternal.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddStudentActivity extends AppCompatActivity {

    private Context context;
    private Toolbar toolbar;
    private DBHelper dbHelper;
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private Spinner mediumSpinner;
    private EditText et_student_name, et_father_name, et_contact_father;
    private RadioButton rb_male, rb_female;
    private Button reg_sign_up;
    /**
     * Read once from the extras "programID", "schoolProgramID" and "std", and stored unchanged in
     * every student record this screen creates.
     */
    private String PID, SPID, std;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_student);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // When shown as a dialog, a tap outside it does not close the form and lose the entered
        // data.
        setFinishOnTouchOutside(false);
        context = AddStudentActivity.this;
        dbHelper = new DBHelper(context);

        intent = getIntent();
        SPID = intent.getStringExtra("schoolProgramID");
        PID = intent.getStringExtra("programID");
        std = intent.getStringExtra("std");
        mediumSpinner = findViewById(R.id.spinner_medium);
        et_student_name = findViewById(R.id.et_student_name);
        et_father_name = findViewById(R.id.et_father_name);
        et_contact_father = findViewById(R.id.et_contact_father);
        reg_sign_up = findViewById(R.id.reg_sign_up);
        rb_male = findViewById(R.id.rb_male);
        rb_female = findViewById(R.id.rb_female);

        // IDs "1" to "6" are the real mediums; "0" is the hint entry, which the submit check
        // rejects.
        dataTypeModelArrayList = new ArrayList<DataTypeModel>();
        dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
        dataTypeModelArrayList.add(new DataTypeModel("1", "Hindi Medium"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "English Medium"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Semi English Medium"));
        dataTypeModelArrayList.add(new DataTypeModel("4", "Marathi Medium"));
        dataTypeModelArrayList.add(new DataTypeModel("5", "Urdu Medium"));
        dataTypeModelArrayList.add(new DataTypeModel("6", "Kanadda Medium"));
        ArrayAdapter<DataTypeModel> dataAdapter = new ArrayAdapter<DataTypeModel>(context, android.R.layout.simple_spinner_item, dataTypeModelArrayList) {
            @Override
            public boolean isEnabled(int position) {
                // Keeps the hint row from being picked in the dropdown, although the spinner still
                // starts on it until the user chooses.
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Uses the dropdown row layout for the closed spinner too, and casts it to
                // TextView, which holds because the built-in spinner item layouts are single
                // TextViews; the hint shows grey.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mediumSpinner.setAdapter(dataAdapter);

        reg_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same timestamp is used for both date fields of the new record.
                String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                String name = et_student_name.getText().toString();
                String fName = et_father_name.getText().toString();
                String contact = et_contact_father.getText().toString();
                // Gender is "1" for male, "2" for female, and stays empty if neither button is
                // checked, which fails the check below.
                String gender = "";
                if (rb_male.isChecked())
                    gender = "1";
                else if (rb_female.isChecked())
                    gender = "2";
                String medium = "";
                if (mediumSpinner.getSelectedItem() != null)
                    medium = ((DataTypeModel) mediumSpinner.getSelectedItem()).getID();
                // Only name, gender and medium are checked, so the father's name and contact may
                // be empty; the message shows for any failure.
                if (!name.equals("") && !gender.equals("") && !medium.equals("0")) {
                    dbHelper.open();
                    // Combines the form values with the IDs and standard from the intent; each
                    // submit opens and closes the database around the single insert.
                    dbHelper.insertStudentInfo(new StudentInfo("", "", PID, SPID, name, gender, std, fName, contact, medium, formattedDate, formattedDate, "1", "0"));
                    dbHelper.close();
                    Toast.makeText(context, "Student Added Successfully.", Toast.LENGTH_SHORT).show();
                    // Reports success so the caller can refresh, then closes the form.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow also returns RESULT_OK, even though no student was saved.
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
