/*
 * Records one assessment entry per student on a single screen. onCreate reads the school, program
 * and student identifiers from the launching intent and shows the school name and code from
 * DBHelper. It then enables testing-cycle options according to how many tests the student already
 * has. save() checks the chosen cycle, a date kept in preferences and the level radio groups, then
 * inserts one StudentTesting row inside a transaction. "Save and next" reuses the same activity
 * for the next student by swapping the student fields and resetting the form. Radio group
 * listeners highlight the checked option and switch the w and s groups on or off.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Model.StudentTesting;
import com.syvitix.govpartnerexternal.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class StudentAssessmentActivity extends AppCompatActivity {

    Context context;
    SharedPreferences pref;
    DBHelper dbHelper;
    Intent intent;

    /**
     * studentLocalID and studentName change when "save and next" moves on, while schoolProgramId,
     * programId, studentStd and typeOfData stay fixed for the life of the screen.
     */
    String schoolProgramId, programId, studentLocalID, studentName, studentStd, typeOfData;
    /**
     * Captured once when the activity is created; showDatePickerDialog opens on this date.
     */
    Calendar dateTime = Calendar.getInstance();
    private TextView tvCode, tvSchoolName, tvName;
    RadioGroup rg_testing_cycle_1, rg_testing_cycle_2;
    RadioGroup radio_group_r_1, radio_group_a_1, radio_group_r_2, radio_group_a_2, radio_group_e_1, radio_group_w_1, radio_group_s_1;
    TextView text_w_1, text_s_1;
    LinearLayout layout_test_1, layout_test_2;
    Button btn_save, btn_save_next;
    StudentTesting StudentTesting;
    Toolbar toolbar;
    /**
     * Number of existing tests for the current student, refreshed for each student shown, and the
     * only input to updateTestingCycle_V2.
     */
    int testCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_assessment);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        dbHelper = new DBHelper(context);
        pref = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        intent = getIntent();
        // getStringExtra returns null for any extra the caller did not put, and these values go
        // unchanged into queries and the saved row.
        schoolProgramId = intent.getStringExtra("schoolProgramID");
        programId = intent.getStringExtra("programID");
        studentLocalID = intent.getStringExtra("studentLocalID");
        studentName = intent.getStringExtra("studentName");
        studentStd = intent.getStringExtra("studentStd");
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvSchoolName = (TextView) findViewById(R.id.tv_school_name);
        layout_test_1 = findViewById(R.id.layout_test_1);
        layout_test_2 = findViewById(R.id.layout_test_2);

        rg_testing_cycle_1 = findViewById(R.id.rg_testing_cycle_1);
        rg_testing_cycle_2 = findViewById(R.id.rg_testing_cycle_2);

        radio_group_r_1 = findViewById(R.id.radio_group_r_1);
        radio_group_a_1 = findViewById(R.id.radio_group_a_1);

        radio_group_r_2 = findViewById(R.id.radio_group_r_2);
        radio_group_a_2 = findViewById(R.id.radio_group_a_2);

        radio_group_e_1 = findViewById(R.id.radio_group_e_1);
        radio_group_w_1 = findViewById(R.id.radio_group_w_1);
        radio_group_s_1 = findViewById(R.id.radio_group_s_1);

        text_w_1 = findViewById(R.id.text_w_1);
        text_s_1 = findViewById(R.id.text_s_1);

        btn_save = findViewById(R.id.btn_save);
        btn_save_next = findViewById(R.id.btn_save_next);

        // Each DB access in this class is wrapped in its own open/close pair rather than keeping
        // the helper open.
        dbHelper.open();
        tvSchoolName.setText(dbHelper.getSchoolName(schoolProgramId));
        tvCode.setText(dbHelper.getSchoolDiceCode(schoolProgramId));
        dbHelper.close();
        tvName.setText(studentName);

        // Every level group shares one listener, so a tag match in any of them can change the w
        // and s visibility.
        radio_group_r_1.setOnCheckedChangeListener((group, checkedId) -> setRadioButtonBackground(group, checkedId));
        radio_group_a_1.setOnCheckedChangeListener((group, checkedId) -> setRadioButtonBackground(group, checkedId));
        radio_group_e_1.setOnCheckedChangeListener((group, checkedId) -> setRadioButtonBackground(group, checkedId));
        radio_group_w_1.setOnCheckedChangeListener((group, checkedId) -> setRadioButtonBackground(group, checkedId));
        radio_group_s_1.setOnCheckedChangeListener((group, checkedId) -> setRadioButtonBackground(group, checkedId));

        radio_group_r_2.setOnCheckedChangeListener((group, checkedId) -> setRadioButtonBackground(group, checkedId));
        radio_group_a_2.setOnCheckedChangeListener((group, checkedId) -> setRadioButtonBackground(group, checkedId));

        // Falls back to "" when the preference is unset, and this value filters the test count,
        // the duplicate-date check and the inserted row alike.
        typeOfData = pref.getString(PreferencesClass.TYPE_OF_DATA, "");

        dbHelper.open();
        testCount = dbHelper.getTestCount(studentLocalID, typeOfData, "1");
        dbHelper.close();

        // Must run after testCount is loaded, because it decides which cycle options can be
        // picked.
        updateTestingCycle_V2(testCount);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When save() returns false it has already shown a toast, so the screen stays open
                // for the user to correct the input.
                if (save()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        btn_save_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(save()){
                    dbHelper.open();
                    // An empty map means no next student was found for this standard, and the
                    // screen closes with RESULT_OK.
                    HashMap<String, String> studentinfo = dbHelper.getNextStudentDetails(studentLocalID, studentStd, "1");
                    dbHelper.close();
                    if (!studentinfo.isEmpty()) {
                        studentLocalID = studentinfo.get("studentId");
                        studentName = studentinfo.get("studentName");

                        dbHelper.open();
                        // The outer field is set explicitly so that the following call and later
                        // saves use the new student's count.
                        StudentAssessmentActivity.this.testCount = dbHelper.getTestCount(studentLocalID, typeOfData, "1");
                        dbHelper.close();
                        tvName.setText(studentName);

                        updateTestingCycle_V2(testCount);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Only disables cycle options and never re-enables them. For the first cycle it also hides
     * layout_test_2.
     */
    public void updateTestingCycle(boolean isFirstCycle) {
        clearCheck();
        if (isFirstCycle) {
            layout_test_2.setVisibility(View.GONE);
            rg_testing_cycle_1.getChildAt(0).setEnabled(false);
            rg_testing_cycle_1.getChildAt(1).setEnabled(false);
        } else {
            rg_testing_cycle_1.getChildAt(1).setEnabled(false);
            rg_testing_cycle_2.getChildAt(2).setEnabled(false);
        }
    }

    /**
     * Example: testCount 0 leaves only child 0 of cycle group 1 enabled, while testCount 3 leaves
     * only child 2 enabled; child 1 is disabled either way. Clearing first drops any selection
     * from the previous student, since disabling a button does not uncheck it.
     */
    public void updateTestingCycle_V2(int testCount) {
        clearCheck();

        if (testCount == 0) {
            rg_testing_cycle_1.getChildAt(0).setEnabled(true);
            rg_testing_cycle_1.getChildAt(1).setEnabled(false);
            rg_testing_cycle_1.getChildAt(2).setEnabled(false);
        } else {
            rg_testing_cycle_1.getChildAt(0).setEnabled(false);
            rg_testing_cycle_1.getChildAt(1).setEnabled(false);
            rg_testing_cycle_1.getChildAt(2).setEnabled(true);
        }
    }

    /**
     * Resets every group so that a save for a newly loaded student cannot reuse the earlier
     * selections.
     */
    public void clearCheck() {
        rg_testing_cycle_1.clearCheck();
        rg_testing_cycle_2.clearCheck();

        radio_group_r_1.clearCheck();
        radio_group_r_2.clearCheck();

        radio_group_a_1.clearCheck();
        radio_group_a_2.clearCheck();

        radio_group_e_1.clearCheck();

        radio_group_w_1.clearCheck();
        radio_group_s_1.clearCheck();
    }

    /**
     * Reads the single stored DATE_OF_TESTING preference; "" when it is unset, which save() treats
     * as no date chosen.
     */
    private String getDateOfTesting(String testingCycle) {
        return pref.getString(PreferencesClass.DATE_OF_TESTING, "");
    }

    /**
     * Returns true only when a row was inserted. Each validation failure shows a toast and returns
     * false.
     */
    private boolean save() {
        dbHelper.open();
        boolean isProgramSaved = false;
        try {
            Calendar calendar = Calendar.getInstance();
            // Produces a 24-hour timestamp that is stored as both the created and the modified
            // value.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String createdDate = format.format(calendar.getTime());
            // -1 when no cycle option is checked.
            int testingCycleId = rg_testing_cycle_1.getCheckedRadioButtonId();

            // The transaction starts before validation. The finally block still runs on every
            // early return, so TransactionComplete is always called.
            dbHelper.setbeginTransaction();
            String testingCycleTag = "";
            if (testingCycleId != -1) {
                RadioButton rb = (RadioButton) findViewById(testingCycleId);
                testingCycleTag = rb.getTag().toString();
            }
            // With no cycle checked, nothing is inserted and save() returns false without a toast.
            if (!testingCycleTag.equals("")) {
                String dateOfTesting = getDateOfTesting(testingCycleTag);

                if (dateOfTesting.equals("")) {
                    Toast.makeText(context, "Please select date of testing.", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (dbHelper.checkStuTestDateExist(studentLocalID, typeOfData, dateOfTesting, "1")) {
                    Toast.makeText(context, "You can't add multiple tests on same date.", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    int idReading = radio_group_r_1.getCheckedRadioButtonId();
                    int idArithmatic = radio_group_a_1.getCheckedRadioButtonId();
                    int idEnglish = radio_group_e_1.getCheckedRadioButtonId();
                    int idWriting = radio_group_w_1.getCheckedRadioButtonId();
                    int idListening = radio_group_s_1.getCheckedRadioButtonId();

                    // Reading, arithmetic and English are always required. The w and s groups are
                    // checked only when the English tag requires one of them.
                    if (idReading == -1 || idArithmatic == -1 || idEnglish == -1) {
                        Toast.makeText(context, "Please select learning levels.", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        RadioButton rb_reading = (RadioButton) findViewById(idReading);
                        RadioButton rb_arithmatic = (RadioButton) findViewById(idArithmatic);
                        RadioButton rb_english = (RadioButton) findViewById(idEnglish);

                        String readingTag = rb_reading.getTag().toString();
                        String arithmaticTag = rb_arithmatic.getTag().toString();
                        String englishTag = rb_english.getTag().toString();

                        // Example: English tag "210" with a w option checked stores that option's
                        // tag, while "210" with no w option checked fails with a toast. "211" uses
                        // the s group the same way, and any other English tag leaves this value
                        // "".
                        String writingListeningTag = "";
                        if (englishTag.equals("210") || englishTag.equals("211")) {
                            if (englishTag.equals("210") && idWriting != -1) {
                                RadioButton rb_writing = (RadioButton) findViewById(idWriting);
                                writingListeningTag = rb_writing.getTag().toString();
                            } else if (englishTag.equals("211") && idListening != -1) {
                                RadioButton rb_listening = (RadioButton) findViewById(idListening);
                                writingListeningTag = rb_listening.getTag().toString();
                            } else {
                                Toast.makeText(context, "Please select learning levels.", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        }

                        // The literal "1", "0" and empty-string arguments are passed as they are
                        // on every insert.
                        StudentTesting = new StudentTesting("", "", studentLocalID,
                                programId, schoolProgramId, "", typeOfData,
                                testingCycleTag, dateOfTesting, readingTag,
                                arithmaticTag, englishTag, writingListeningTag,
                                "1", "", createdDate, createdDate,
                                "1", "0");

                        dbHelper.insertStudentInfoTesting(StudentTesting);
                        // Set only after the insert returns. An exception skips both this line and
                        // setTransactionCompleted and is only printed, so save() returns false.
                        isProgramSaved = true;
                    }
                }
            }
            dbHelper.setTransactionCompleted();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.TransactionComplete();
        }
        return isProgramSaved;
    }

    /**
     * Cast failures occur unless each child of the group is a RadioButton. A null result, such as
     * from a cleared group, changes nothing.
     */
    public void setRadioButtonBackground(RadioGroup group, int checkedId) {
        RadioButton rb = (RadioButton) group.findViewById(checkedId);
        if (rb != null) {
            // All buttons are reset to a transparent background and black text before the checked
            // one is highlighted, so at most one option per group stays colored.
            boolean isChecked = rb.isChecked();
            // Clear the background color of all RadioButtons in the group
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) group.getChildAt(i);
                radioButton.setBackgroundColor(Color.TRANSPARENT);
                radioButton.setTextColor(getResources().getColor(R.color.colorBlack));
            }

            // Set the background color of the checked RadioButton
            if (isChecked) {
                rb.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                rb.setTextColor(getResources().getColor(R.color.b_home_d));
                // Tag "210" shows the w group and hides the s group, "211" does the reverse, and
                // "207" to "209" hide both. Any other tag leaves their visibility as it was.
                if (rb.getTag().toString().equals("210")) {
                    radio_group_w_1.setVisibility(View.VISIBLE);
                    text_w_1.setVisibility(View.VISIBLE);
                    radio_group_s_1.setVisibility(View.GONE);
                    text_s_1.setVisibility(View.GONE);
                } else if (rb.getTag().toString().equals("211")) {
                    radio_group_s_1.setVisibility(View.VISIBLE);
                    text_s_1.setVisibility(View.VISIBLE);
                    radio_group_w_1.setVisibility(View.GONE);
                    text_w_1.setVisibility(View.GONE);
                } else if (rb.getTag().toString().equals("207") || rb.getTag().toString().equals("208") || rb.getTag().toString().equals("209")) {
                    radio_group_s_1.setVisibility(View.GONE);
                    text_s_1.setVisibility(View.GONE);
                    radio_group_w_1.setVisibility(View.GONE);
                    text_w_1.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The picker starts at the dateTime fields, and its maximum date is the current time, so
     * future days cannot be chosen.
     */
    public void showDatePickerDialog(DatePickerDialog.OnDateSetListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(context,
                listener, dateTime.get(Calendar.YEAR),
                dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate((System.currentTimeMillis()));
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves like the back button, closing the screen without setting a
        // result here.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
