/*
 * Lets a verifier record their own learning levels for a student beside the levels stored earlier
 * for the same student. Picking a testing cycle loads the stored tests for that cycle from
 * DBHelper and checks the matching buttons in the unprefixed r, a, e, w and s groups. The verifier
 * then picks levels in the parallel verifier_ groups and a date. save() checks both sets and
 * inserts one StudentTesting row inside a database transaction. Save closes the screen; Save and
 * Next fetches the next student, overwrites the shared student fields and testCount in place, and
 * resets the form.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class StudentVerificationActivity extends AppCompatActivity {

    Context context;
    SharedPreferences pref;
    DBHelper dbHelper;
    /**
     * Holds the most recent record built by save(); it is assigned there and passed straight to
     * the insert.
     */
    StudentTesting StudentTesting;

    Toolbar toolbar;
    Intent intent;
    /**
     * Student and school context from the launching Intent; studentLocalID and studentName are
     * replaced when Save and Next moves on, while typeOfData is read from SharedPreferences.
     */
    String schoolProgramId, programId, studentLocalID, studentName, studentStd, typeOfData;
    private TextView tvSchoolName,tvName, tvCode;

    LinearLayout layout_test_1;
    ImageView img_verification_date;
    EditText text_verification_date;
    TextView text_w_1, text_s_1, text_verifier_w_1, text_verifier_s_1;
    /**
     * rg_testing_cycle_1 picks the cycle, the unprefixed groups show levels loaded from the
     * database, and the verifier_ groups take the verifier's choices; w and s are follow-up groups
     * shown or hidden by the tag of the checked level.
     */
    RadioGroup rg_testing_cycle_1, radio_group_w_1, radio_group_s_1, radio_group_r_1, radio_group_a_1, radio_group_e_1, radio_group_verifier_w_1, radio_group_verifier_s_1, radio_group_verifier_r_1, radio_group_verifier_a_1, radio_group_verifier_e_1;

    Button btn_save, btn_save_next;

    /**
     * Remembers the last picked date so the picker reopens on it; it starts at the current day.
     */
    Calendar dateTime = Calendar.getInstance();
    /**
     * Number of tests the database reports for the current student; refreshed on each student
     * switch and passed to updateTestingCycle_V2.
     */
    int testCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_verification);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        dbHelper = new DBHelper(context);
        pref = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        intent = getIntent();
        schoolProgramId = intent.getStringExtra("schoolProgramID");
        programId = intent.getStringExtra("programID");
        studentLocalID = intent.getStringExtra("studentLocalID");
        studentName = intent.getStringExtra("studentName");
        studentStd = intent.getStringExtra("studentStd");
        tvName = findViewById(R.id.tv_name);
        tvCode = findViewById(R.id.tv_code);
        tvSchoolName = findViewById(R.id.tv_school_name);

        layout_test_1 = findViewById(R.id.layout_test_1);

        rg_testing_cycle_1 = findViewById(R.id.rg_testing_cycle_1);
        radio_group_r_1 = findViewById(R.id.radio_group_r_1);
        radio_group_a_1 = findViewById(R.id.radio_group_a_1);
        radio_group_e_1 = findViewById(R.id.radio_group_e_1);
        radio_group_w_1 = findViewById(R.id.radio_group_w_1);
        radio_group_s_1 = findViewById(R.id.radio_group_s_1);
        text_w_1 = findViewById(R.id.text_w_1);
        text_s_1 = findViewById(R.id.text_s_1);


        radio_group_verifier_r_1 = findViewById(R.id.radio_group_verifier_r_1);
        radio_group_verifier_a_1 = findViewById(R.id.radio_group_verifier_a_1);
        radio_group_verifier_e_1 = findViewById(R.id.radio_group_verifier_e_1);
        radio_group_verifier_w_1 = findViewById(R.id.radio_group_verifier_w_1);
        radio_group_verifier_s_1 = findViewById(R.id.radio_group_verifier_s_1);
        text_verifier_w_1 = findViewById(R.id.text_verifier_w_1);
        text_verifier_s_1 = findViewById(R.id.text_verifier_s_1);

        btn_save = findViewById(R.id.btn_save);
        btn_save_next = findViewById(R.id.btn_save_next);

        text_verification_date = findViewById(R.id.text_verification_date);
        img_verification_date = findViewById(R.id.img_verification_date);

        // Each database read is wrapped in its own open/close pair; school name and code depend
        // only on schoolProgramId, so they stay the same when Save and Next switches student.
        dbHelper.open();
        tvSchoolName.setText(dbHelper.getSchoolName(schoolProgramId));
        tvCode.setText(dbHelper.getSchoolDiceCode(schoolProgramId));
        dbHelper.close();
        tvName.setText(studentName);

        // All five verifier groups share one handler that highlights the choice and may toggle the
        // w and s follow-up groups.
        radio_group_verifier_r_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setRadioButtonBackgroundForVerifier(group, checkedId);
            }
        });
        radio_group_verifier_a_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setRadioButtonBackgroundForVerifier(group, checkedId);
            }
        });
        radio_group_verifier_e_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setRadioButtonBackgroundForVerifier(group, checkedId);
            }
        });
        radio_group_verifier_w_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setRadioButtonBackgroundForVerifier(group, checkedId);
            }
        });
        radio_group_verifier_s_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setRadioButtonBackgroundForVerifier(group, checkedId);
            }
        });

        // typeOfData falls back to an empty string when the preference is unset; the "5" here is
        // the same value save() stores in each new record.
        typeOfData = pref.getString(PreferencesClass.TYPE_OF_DATA, "");
        dbHelper.open();
        testCount = dbHelper.getTestCount(studentLocalID, typeOfData, "5");
        dbHelper.close();
        // Starts from a cleared form; nothing is loaded until a cycle is picked.
        updateTestingCycle_V2(testCount);


        // Maps each cycle button to the test type passed to fetchAserTestData: bl to "1", ml to
        // "2", el to "3"; a cleared group reports -1, matches no case and loads nothing.
        rg_testing_cycle_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.test_type_bl:
                        fetchAserTestData("1");
                        break;
                    case R.id.test_type_ml:
                        fetchAserTestData("2");
                        break;
                    case R.id.test_type_el:
                        fetchAserTestData("3");
                        break;
                }
            }
        });

        // Closes with RESULT_OK only when a record was inserted; on a failed check save() has
        // already shown a Toast and the screen stays open.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean test_1 = save();
                if (test_1) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        btn_save_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean test_1 = save();
                if (test_1) {
                    dbHelper.open();
                    // Asks for the student after the current one, using the current id and
                    // studentStd; an empty map means none is left, so the screen closes with
                    // RESULT_OK.
                    HashMap<String, String> nextStudent = dbHelper.getNextStudentDetailsVerification(studentLocalID,studentStd,"1");
                    dbHelper.close();

                    if (!nextStudent.isEmpty()) {

                        // Only id and name change; studentStd, the school fields and the
                        // verification date text carry over to the next student.
                        studentLocalID = nextStudent.get("studentId");
                        studentName = nextStudent.get("studentName");
                        dbHelper.open();
                        testCount = dbHelper.getTestCount(studentLocalID, typeOfData, "5");
                        dbHelper.close();
                        tvName.setText(studentName);
                        // Clears every selection, so the next student's stored levels appear only
                        // after a cycle is picked again.
                        updateTestingCycle_V2(testCount);

                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });

        // Stores the pick in dateTime and shows it as dd-MM-yyyy; monthOfYear is zero-based, so
        // day 5 with monthOfYear 2 becomes "05-03-" followed by the year.
        DatePickerDialog.OnDateSetListener doj_listener = (view, year, monthOfYear, dayOfMonth) -> {
            view.setMaxDate(System.currentTimeMillis());
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String month = monthOfYear + 1 >= 10 ? "" + (monthOfYear + 1) : "0" + (monthOfYear + 1);
            String date = "" + dayOfMonth;
            if (dayOfMonth < 10) date = "0" + dayOfMonth;
            text_verification_date.setText(date + "-" + month + "-" + year);
        };

        // The field and its icon open the same picker with the same listener.
        text_verification_date.setOnClickListener(v -> showDatePickerDialog(doj_listener));
        img_verification_date.setOnClickListener(v -> showDatePickerDialog(doj_listener));


    }


    /**
     * Resets the form: clearCheck empties the cycle and verifier groups, then the loop empties the
     * five loaded groups and removes their highlight.
     */
    public void updateTestingCycle_V2(int testCount) {
        clearCheck();
        for (RadioGroup group : new RadioGroup[]{radio_group_r_1, radio_group_a_1, radio_group_e_1, radio_group_w_1, radio_group_s_1}) {
            group.clearCheck();
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                child.setBackgroundColor(Color.TRANSPARENT);
                // Only RadioButton children get their text colour reset; any other child only
                // loses its background.
                if (child instanceof RadioButton) {
                    ((RadioButton) child).setTextColor(getResources().getColor(R.color.colorBlack));
                }
            }
        }
    }

    /**
     * Clearing a verifier group fires its listener with id -1; setRadioButtonBackgroundForVerifier
     * finds no button for -1 and returns without restyling.
     */
    public void clearCheck() {
        rg_testing_cycle_1.clearCheck();
        radio_group_verifier_r_1.clearCheck();
        radio_group_verifier_a_1.clearCheck();
        radio_group_verifier_e_1.clearCheck();
        radio_group_verifier_w_1.clearCheck();
        radio_group_verifier_s_1.clearCheck();
    }

    /**
     * Highlights the checked button of a verifier group and restyles its siblings; every child
     * must be a RadioButton, since each is cast. A null lookup, as after clearCheck, leaves the
     * group untouched.
     */
    public void setRadioButtonBackgroundForVerifier(RadioGroup radioGroup, int checkedId) {
        RadioButton radio_button = radioGroup.findViewById(checkedId);
        if (radio_button != null) {
            boolean isChecked = radio_button.isChecked();

            // Resets every sibling first so only the new choice stays highlighted.
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                radioButton.setBackgroundColor(Color.TRANSPARENT);
                radioButton.setTextColor(getResources().getColor(R.color.colorBlack));
            }

            // The tag check runs for whichever group fired: "210" shows only w, "211" shows only
            // s, "207" to "209" hide both, and any other tag leaves visibility as it was.
            if (isChecked) {
                radio_button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                radio_button.setTextColor(getResources().getColor(R.color.b_home_d));

                // The checked level decides which of the follow-up groups (w / s) is shown
                if (radio_button.getTag().toString().equals("210")) {
                    radio_group_verifier_w_1.setVisibility(VISIBLE);
                    text_verifier_w_1.setVisibility(VISIBLE);
                    radio_group_verifier_s_1.setVisibility(GONE);
                    text_verifier_s_1.setVisibility(GONE);
                } else if (radio_button.getTag().toString().equals("211")) {
                    radio_group_verifier_s_1.setVisibility(VISIBLE);
                    text_verifier_s_1.setVisibility(VISIBLE);
                    radio_group_verifier_w_1.setVisibility(GONE);
                    text_verifier_w_1.setVisibility(GONE);
                } else if (radio_button.getTag().toString().equals("207") || radio_button.getTag().toString().equals("208") || radio_button.getTag().toString().equals("209")) {
                    radio_group_verifier_s_1.setVisibility(GONE);
                    text_verifier_s_1.setVisibility(GONE);
                    radio_group_verifier_w_1.setVisibility(GONE);
                    text_verifier_w_1.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Same highlighting and w/s toggling as the verifier version, but on the loaded groups;
     * fetchAserTestData calls it right after checking a button, since these groups have no
     * listener here.
     */
    public void setRadioButtonBackgroundForTeacher(RadioGroup radioGroup, int checkedId) {
        RadioButton radio_button = radioGroup.findViewById(checkedId);
        if (radio_button != null) {
            boolean isChecked = radio_button.isChecked();

            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                radioButton.setBackgroundColor(Color.TRANSPARENT);
                radioButton.setTextColor(getResources().getColor(R.color.colorBlack));
            }

            if (isChecked) {
                radio_button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                radio_button.setTextColor(getResources().getColor(R.color.b_home_d));

                if (radio_button.getTag().toString().equals("210")) {
                    radio_group_w_1.setVisibility(VISIBLE);
                    text_w_1.setVisibility(VISIBLE);
                    radio_group_s_1.setVisibility(GONE);
                    text_s_1.setVisibility(GONE);
                } else if (radio_button.getTag().toString().equals("211")) {
                    radio_group_s_1.setVisibility(VISIBLE);
                    text_s_1.setVisibility(VISIBLE);
                    radio_group_w_1.setVisibility(GONE);
                    text_w_1.setVisibility(GONE);
                } else if (radio_button.getTag().toString().equals("207") || radio_button.getTag().toString().equals("208") || radio_button.getTag().toString().equals("209")) {
                    radio_group_s_1.setVisibility(GONE);
                    text_s_1.setVisibility(GONE);
                    radio_group_w_1.setVisibility(GONE);
                    text_w_1.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Checks the cycle, the date and both sets of r/a/e choices, then inserts one StudentTesting
     * row and returns true; any failed check shows a Toast and returns false. With no cycle
     * checked it returns false and shows nothing.
     */
    private boolean save() {
        dbHelper.open();
        boolean istrue = false;
        try {
            Calendar cal = Calendar.getInstance();
            // One timestamp fills both time fields of the record.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timeStamp = (sdf.format(cal.getTime()));
            int test_type_id = rg_testing_cycle_1.getCheckedRadioButtonId();
            // The transaction begins before any check, so early returns and exceptions skip
            // setTransactionCompleted yet still reach TransactionComplete in finally.
            dbHelper.setbeginTransaction();
            String test_type = "";
            if (test_type_id != -1) {
                // The cycle button's tag, not its view id, becomes the stored test type.
                test_type = findViewById(test_type_id).getTag().toString();
            }
            if (!test_type.equals("")) {
                String verification_date = text_verification_date.getText().toString();
                if (verification_date.equals("")) {
                    Toast.makeText(context, "Please select date of testing.", Toast.LENGTH_SHORT).show();
                    return false;
                }

                int lang_id = radio_group_r_1.getCheckedRadioButtonId();
                int math_id = radio_group_a_1.getCheckedRadioButtonId();
                int english_id = radio_group_e_1.getCheckedRadioButtonId();

                // All three loaded groups must be checked; fetchAserTestData fills them, so a
                // cycle with no stored record ends here with "Data cannot be blank".
                if (!(lang_id == -1 || math_id == -1 || english_id == -1)) {

                    int lang_id_v = radio_group_verifier_r_1.getCheckedRadioButtonId();
                    int math_id_v = radio_group_verifier_a_1.getCheckedRadioButtonId();
                    int english_id_v = radio_group_verifier_e_1.getCheckedRadioButtonId();
                    int meaning_id_v = radio_group_verifier_w_1.getCheckedRadioButtonId();
                    int meaning_sentence_v = radio_group_verifier_s_1.getCheckedRadioButtonId();

                    // Only r, a and e are required from the verifier; w or s is needed only for
                    // the e tags handled below.
                    if (!(lang_id_v == -1 || math_id_v == -1 || english_id_v == -1)) {

                        RadioButton lang_button = findViewById(lang_id_v);
                        RadioButton math_button = findViewById(math_id_v);
                        RadioButton english_button = findViewById(english_id_v);

                        String lang_tparameter_id = lang_button.getTag().toString();
                        String math_tparameter_id = math_button.getTag().toString();
                        String english_tparameter_id = english_button.getTag().toString();
                        String meaning_tparameter_id = "";
                        // Example: e tag "210" requires a checked verifier w button and stores its
                        // tag; "211" requires the s group instead; any other e tag leaves the
                        // meaning id empty.
                        if (english_tparameter_id.equals("210") || english_tparameter_id.equals("211")) {
                            if (english_tparameter_id.equals("210")) {
                                if (meaning_id_v != -1) {
                                    meaning_tparameter_id = findViewById(meaning_id_v).getTag().toString();
                                } else {
                                    Toast.makeText(context, "Please select learning levels.", Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                            } else {
                                if (meaning_sentence_v != -1) {
                                    meaning_tparameter_id = findViewById(meaning_sentence_v).getTag().toString();
                                } else {
                                    Toast.makeText(context, "Please select learning levels.", Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                            }
                        }

                        // Only the verifier's tags are stored; the loaded groups act as a required
                        // check and are not written. Empty strings fill the remaining text
                        // columns.
                        StudentTesting = new StudentTesting("", "", studentLocalID, programId, schoolProgramId, "", typeOfData, test_type, verification_date, lang_tparameter_id, math_tparameter_id, english_tparameter_id, meaning_tparameter_id, "5", "", timeStamp, timeStamp, "1", "0");
                        dbHelper.insertStudentInfoTesting(StudentTesting);


                        istrue = true;
                    } else {
                        Toast.makeText(context, "Please select learning levels.", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    Toast.makeText(context, "Data cannot be blank", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            dbHelper.setTransactionCompleted();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.TransactionComplete();
        }
        return istrue;
    }

    /**
     * Loads the stored tests for the current student and cycle and, in each of the five loaded
     * groups, checks the button whose tag equals the stored id, then styles it. An empty list
     * changes nothing; with several records each later one is applied after the earlier, so the
     * last match wins in each group.
     */
    public void fetchAserTestData(String testType) {
        dbHelper.open();
        ArrayList<StudentTesting> listTest = dbHelper.getStuTestsByTestType(schoolProgramId, typeOfData, studentLocalID, "1", testType);
        dbHelper.close();

        for (int k = 0; k < listTest.size(); k++) {
            StudentTesting test = listTest.get(k);

            for (int i = 0; i < radio_group_r_1.getChildCount(); i++) {
                View tempView = radio_group_r_1.getChildAt(i);
                if (tempView instanceof RadioButton) {
                    // The match succeeds only when the button's tag equals the stored id as a
                    // String.
                    if (test.getLang_tparameter_id().equals(tempView.getTag())) {
                        ((RadioButton) tempView).setChecked(true);
                        setRadioButtonBackgroundForTeacher(radio_group_r_1, tempView.getId());
                    }
                }
            }
            for (int i = 0; i < radio_group_a_1.getChildCount(); i++) {
                View tempView = radio_group_a_1.getChildAt(i);
                if (tempView instanceof RadioButton) {
                    if (test.getMath_tparameter_id().equals(tempView.getTag())) {
                        ((RadioButton) tempView).setChecked(true);
                        setRadioButtonBackgroundForTeacher(radio_group_a_1, tempView.getId());
                    }
                }
            }
            for (int i = 0; i < radio_group_e_1.getChildCount(); i++) {
                View tempView = radio_group_e_1.getChildAt(i);
                if (tempView instanceof RadioButton) {
                    if (test.getEnglish_tparameter_id().equals(tempView.getTag())) {
                        ((RadioButton) tempView).setChecked(true);
                        setRadioButtonBackgroundForTeacher(radio_group_e_1, tempView.getId());
                    }
                }
            }
            // One meaning id is matched against both the w and s groups; a tag found in only one
            // group checks only that one.
            for (int i = 0; i < radio_group_w_1.getChildCount(); i++) {
                View tempView = radio_group_w_1.getChildAt(i);
                if (tempView instanceof RadioButton) {
                    if (test.getMeaning_tparameter_id().equals(tempView.getTag())) {
                        ((RadioButton) tempView).setChecked(true);
                        setRadioButtonBackgroundForTeacher(radio_group_w_1, tempView.getId());
                    }
                }
            }
            for (int i = 0; i < radio_group_s_1.getChildCount(); i++) {
                View tempView = radio_group_s_1.getChildAt(i);
                if (tempView instanceof RadioButton) {
                    if (test.getMeaning_tparameter_id().equals(tempView.getTag())) {
                        ((RadioButton) tempView).setChecked(true);
                        setRadioButtonBackgroundForTeacher(radio_group_s_1, tempView.getId());
                    }
                }
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the picker on the last chosen date and blocks any day after the current moment.
     */
    public void showDatePickerDialog(DatePickerDialog.OnDateSetListener doj_listener) {
        DatePickerDialog dialog = new DatePickerDialog(context, doj_listener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }
}
