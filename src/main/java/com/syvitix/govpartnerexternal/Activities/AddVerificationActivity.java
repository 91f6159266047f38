/*
 * Records one verification test for a school program. The user adds children one at a time, each
 * with a verifier level and usually a teacher level per subject, and the screen saves the whole
 * set as one VerificationTest row. onCreate reads the intent extras and DBHelper lists, shows or
 * hides sections by programID and vtool_type, builds the level buttons and wires the listeners.
 * Each Add click checks the inputs, appends a CheckVerifyModal to allTableData, draws a table row
 * and updates shared difference tallies; tapping a row deletes it and reverses those tallies. When
 * the row count equals the verified total, updateDifferenceTable scores the tallies and sets the
 * retest flags that the save action stores as test_status before ManualSync or PublishTaskResult
 * closes the screen.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.AsyncTasks.ManualSync;
import com.syvitix.govpartnerexternal.Classes.GeneralClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Delegates.AsyncTaskDelegate;
import com.syvitix.govpartnerexternal.Model.CheckVerifyModal;
import com.syvitix.govpartnerexternal.Model.ChildNameModal;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.syvitix.govpartnerexternal.Model.ParameterModal;
import com.syvitix.govpartnerexternal.Model.VerificationTest;
import com.syvitix.govpartnerexternal.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncTaskDelegate so that ManualSync, started from the save action with this activity
 * as its delegate, reports back through PublishTaskResult. PublishTaskResult ends the screen with
 * RESULT_OK.
 */
public class AddVerificationActivity extends AppCompatActivity implements AsyncTaskDelegate {

    Toolbar toolbar;
    /**
     * radio_group_1, 3 and 5 take the verifier's reading, arithmetic and operation levels, and
     * radio_group_2, 4 and 6 take the teacher's, as built in createVerifierRadioButton and
     * createTeacherRadioButton. Each level button's text is its zero-based index. The Add handler
     * parses that text back into an index into readingData, arithData, operationData or
     * operationDataV2.
     */
    RadioGroup rg_testing_cycle_saral, rg_class, rg_testing_cycle, rg_verifier,
            radio_group_1, radio_group_2, radio_group_3, radio_group_4, radio_group_5, radio_group_6;
    ImageView img_verification_date, img_assessment_date;
    /**
     * Shared by both date listeners. Each pick writes its year, month and day here, and
     * showDatePickerDialog opens on this date. So the next dialog, for either field, starts on
     * whatever date was picked last rather than on today.
     */
    Calendar dateTime = Calendar.getInstance();
    LinearLayout layout_verifier, layout_operation1, layout_operation2, layout_table_header1,
            layout_table_header2, layout_table, layout_table_diffrence, layout_hh_head, layout_teacher, layout_table_teacher;
    TextView text_arith, toolbar_title, text_a_no_level_diff, text_verifier_label, text_class, text_r_no_level_diff, text_o_no_level_diff,
            text_a_one_level_diff, text_r_one_level_diff, text_o_one_level_diff, text_a_two_level_diff,
            text_r_two_level_diff, text_o_two_level_diff, text_header_operation1, table_heading_t_a, table_heading_v_a,
            text_header_operation2, text_op_0, text_op_heading_0, text_op_heading_1, text_op_heading_2, text_op_heading_3, text_retesting, text_learning_level;
    EditText text_verification_date, text_assessment_date, text_total_tested, text_total_verified;
    AppCompatAutoCompleteTextView autotext_child_name;
    Button btnAdd;
    Context context;
    /**
     * Holds one entry per added child. Each entry is a one-element list holding that child's
     * CheckVerifyModal. The row views in layout_table carry their index here as a tag, so adding
     * and deleting must keep this list and those tags in step. Its size is compared with the
     * verified total to decide when the difference table is scored and when saving is allowed.
     */
    ArrayList<ArrayList<CheckVerifyModal>> allTableData = new ArrayList<>();
    /**
     * Column letters "R", "A" and "O" for the subjects in use, filled once by genrateReadingCycle.
     * Its size is the weight sum of the header rows and of each row's verifier and teacher blocks.
     * For example, two letters give every level cell half the block width.
     */
    List<String> parameterList = new ArrayList<>();
    /**
     * Counts of the reading, arithmetic and operation level lists loaded in onCreate. largest is
     * the biggest of the three and becomes the weight sum of every level radio group. Because each
     * button has weight 1, level 0 sits in the same column in every group, even when a group has
     * fewer levels.
     */
    int countReading, countArith, countOperation, largest;
    /**
     * Running tallies across the added children, shown in the difference table. NoLevel counts
     * rows whose verifier and teacher texts are equal. OneLevel counts rows where the levels
     * differ by exactly one, and TwoLevel counts rows where they differ by two or more. Add
     * increments and delete decrements them with the same tests, so they always describe the rows
     * that are currently in allTableData.
     */
    int countReadingOneLevel = 0, countReadingTwoLevel = 0, countReadingNoLevel = 0,
            countArithOneLevel = 0, countArithTwoLevel = 0, countArithNoLevel = 0,
            countOperationOneLevel = 0, countOperationTwoLevel = 0, countOperationNoLevel = 0;
    View view1, view2, viewOp;
    /**
     * The program's supporting classes in the order of the comma-separated string. The class
     * buttons are created in this order, so for programs other than 90 a button's position in
     * rg_class is an index into this list, and the reverse holds when a picked child's class
     * selects a button.
     */
    private ArrayList classList;
    private ArrayList<Dropdown> distictArrayList, sectionArrayList;
    private ArrayList<Dropdown> headArrayList;
    DBHelper dbHelper;
    /**
     * Children of the school as loaded from the database. The dropdown adapter is built on this
     * list.
     */
    ArrayList<ChildNameModal> childNameArray = new ArrayList<>();
    ArrayList<ChildNameModal> childNameArray_v2 = new ArrayList<>();
    /**
     * Earlier verification records for this school, the selected data type and the selected
     * section. The list is reloaded on every change of either spinner, and is used to prefill the
     * totals and to disable the cycle buttons already used.
     */
    ArrayList<VerificationTest> verificationValidation = new ArrayList<>();
    private Dropdown sectionModel;
    /**
     * Intent extras: SPID keys most database lookups and the stored record, programID switches
     * layout and validation rules, and vtool_type picks the subjects shown. supportingClasses is
     * the comma-separated class list read for programID.
     */
    private String SPID, programID, supportingClasses, vtool_type, state_id;
    String[] cycle_arr = {"B/L", "M/L", "E/L"};
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private DataTypeModel dataTypeModel;
    private Spinner spinnerDataType, spinnerSection, spinnerHHhead, spinnerDistrict;
    LinearLayout llSection, llDistrict;
    /**
     * Id of the child picked from the dropdown, or "" for a name that was typed in. The value is
     * copied into each added row, and on delete a non-empty id is what lets the child return to
     * the dropdown.
     */
    String childId = "";

    boolean isFailed = false;
    /**
     * readingData, arithData and operationData map a level index to the parameter value stored in
     * ParameterModal. operationDataV2 is a fixed five-entry list used for operations instead of
     * operationData when vtool_type is "3".
     */
    ArrayList<String> readingData, arithData, operationData, operationDataV2;
    TextInputLayout til_total_tested, til_verification_date, til_total_verified;
    private RelativeLayout layout_assessment_date;
    /**
     * Set by updateDifferenceTable when a reading cell, or an arithmetic or operation cell, goes
     * past its limit. They are cleared when the total or the row count stops matching, and the
     * save action maps the reading and math flags to test_status.
     */
    boolean isReadingTestFailed;
    boolean isMathTestFailed = false;
    ArrayAdapter<ChildNameModal> adapter = null;
    /**
     * Index of the picked child in childNameArray_v2 as text; "" when nothing is picked.
     */
    String pos = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_verification);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // context is this activity and is used for every adapter, toast, dialog and the DBHelper.
        // dbHelper is opened and closed around each group of queries rather than held open.
        context = this;
        dbHelper = new DBHelper(context);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Intent intent = getIntent();
        SPID = intent.getStringExtra("SchoolProgramID");
        programID = intent.getStringExtra("ProgramID");
        vtool_type = intent.getStringExtra("vtool_type");
        state_id = intent.getStringExtra("state_id");

        dbHelper.open();
        // supportingClasses is read from the program, and the child list is read from the school
        // program id. Both must be loaded before the class buttons and the name adapter are built
        // further down.
        supportingClasses = dbHelper.getSupportingClasses(programID);
        childNameArray = dbHelper.getChildNameAsPerSchool(SPID);
        // childNameArray_v2 is a separate list holding the same entries. The adapter is built on
        // childNameArray, while a picked child is looked up in childNameArray_v2.
        for (ChildNameModal childNameModal : childNameArray) {
            childNameArray_v2.add(childNameModal);
        }
        dbHelper.close();

        // split turns "1,2,3" into the entries "1", "2" and "3", and each entry becomes one class
        // button. An empty string still yields one empty entry, so the group would get a single
        // button.
        classList = new ArrayList(Arrays.asList(supportingClasses.split(",")));

        radio_group_1 = findViewById(R.id.radio_group_1);
        radio_group_2 = findViewById(R.id.radio_group_2);
        radio_group_3 = findViewById(R.id.radio_group_3);
        radio_group_4 = findViewById(R.id.radio_group_4);
        radio_group_5 = findViewById(R.id.radio_group_5);
        radio_group_6 = findViewById(R.id.radio_group_6);
        img_verification_date = findViewById(R.id.img_verification_date);
        img_assessment_date = findViewById(R.id.image_assessment_date);

        text_assessment_date = findViewById(R.id.text_assessment_date);
        text_verification_date = findViewById(R.id.text_verification_date);
        autotext_child_name = findViewById(R.id.autotext_child_name);
        rg_class = findViewById(R.id.rg_class);

        btnAdd = findViewById(R.id.button_add);
        layout_operation1 = findViewById(R.id.layout_operation1);
        layout_operation2 = findViewById(R.id.layout_operation2);
        text_header_operation1 = findViewById(R.id.text_header_operation1);
        text_header_operation2 = findViewById(R.id.text_header_operation2);
        layout_table_header1 = findViewById(R.id.layout_table_header1);
        layout_table_header2 = findViewById(R.id.layout_table_header2);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);

        layout_table = findViewById(R.id.layout_table);
        text_r_no_level_diff = findViewById(R.id.text_reading_no_level_diff);
        text_a_no_level_diff = findViewById(R.id.text_arith_no_level_diff);
        text_r_one_level_diff = findViewById(R.id.text_reading_one_level_diff);
        text_a_one_level_diff = findViewById(R.id.text_arith_one_level_diff);
        text_r_two_level_diff = findViewById(R.id.text_reading_two_level_diff);
        text_a_two_level_diff = findViewById(R.id.text_arith_two_level_diff);

        text_o_no_level_diff = findViewById(R.id.text_op_no_level_diff);
        text_o_one_level_diff = findViewById(R.id.text_op_one_level_diff);
        text_o_two_level_diff = findViewById(R.id.text_op_two_level_diff);
        text_total_verified = findViewById(R.id.text_total_verified);
        rg_testing_cycle = findViewById(R.id.rg_testing_cycle);
        text_total_tested = findViewById(R.id.text_total_tested);

        text_op_0 = findViewById(R.id.text_op_0);
        viewOp = findViewById(R.id.view_op_0);
        text_op_heading_0 = findViewById(R.id.text_op_heading_0);
        text_op_heading_1 = findViewById(R.id.text_op_heading_1);
        text_op_heading_2 = findViewById(R.id.text_op_heading_2);
        text_op_heading_3 = findViewById(R.id.text_op_heading_3);

        table_heading_t_a = findViewById(R.id.table_heading_t_a);
        table_heading_v_a = findViewById(R.id.table_heading_v_a);
        text_arith = findViewById(R.id.text_arith);

        spinnerDataType = findViewById(R.id.spinner_data_type);
        text_retesting = findViewById(R.id.text_retesting);
        spinnerSection = findViewById(R.id.spinner_section);
        llSection = findViewById(R.id.ll_section);

        layout_teacher = findViewById(R.id.layout_teacher);
        layout_table_teacher = findViewById(R.id.layout_table_teacher);
        layout_table_diffrence = findViewById(R.id.layout_table_diffrence);
        layout_assessment_date = findViewById(R.id.layout_assessment_date);

        til_total_tested = findViewById(R.id.til_total_tested);
        text_learning_level = findViewById(R.id.text_learning_level);
        til_total_verified = findViewById(R.id.til_total_verified);
        til_verification_date = findViewById(R.id.til_verification_date);
        toolbar_title = findViewById(R.id.toolbar_title);

        layout_hh_head = findViewById(R.id.layout_hh_head);
        spinnerHHhead = findViewById(R.id.spinner_hh_head);
        spinnerDistrict = findViewById(R.id.spinner_district);
        text_verifier_label = findViewById(R.id.text_verifier_label);
        text_class = findViewById(R.id.text_class);
        llDistrict = findViewById(R.id.ll_distict);

        rg_testing_cycle_saral = findViewById(R.id.rg_testing_cycle_saral);
        layout_verifier = findViewById(R.id.layout_verifier);
        rg_verifier = findViewById(R.id.rg_verifier);


        // Programs 44 to 48 show the section spinner, and the save action requires a section for
        // them. Program 90 instead shows the household-head and district pickers and hides the
        // class label. Every other program hides the section spinner.
        if (programID.equals("44") || programID.equals("45") || programID.equals("46") || programID.equals("47") || programID.equals("48")) {
            llSection.setVisibility(View.VISIBLE);
        } else if (programID.equals("90")) {
            layout_hh_head.setVisibility(View.VISIBLE);
            text_class.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            llDistrict.setVisibility(View.VISIBLE);
        } else {
            llSection.setVisibility(View.GONE);
        }

        // Program 37 swaps the B/L, M/L, E/L cycle group for the group whose labels the save
        // action maps from "Test 1" to "Test 4". The spinner listeners disable buttons in
        // whichever group matches programID.
        if (programID.equals("37")) {
            rg_testing_cycle.setVisibility(View.GONE);
            rg_testing_cycle_saral.setVisibility(View.VISIBLE);
        }

        // Programs 79 and 90 have no teacher column. The teacher level table, the difference
        // table, the assessment date and the tested total are hidden, and the verified-total field
        // is relabelled as children tested. At save time, for these programs the tested total and
        // assessment date are copied from the verified total and verification date.
        if (programID.equals("79") || programID.equals("90")) {
            toolbar_title.setText("Add Test");
            layout_teacher.setVisibility(View.GONE);
            if (programID.equals("79")) {
                layout_table_teacher.setVisibility(View.GONE);
            } else if (programID.equals("90")) {
                toolbar_title.setText(R.string.common_badge_13);
                text_verifier_label.setText("Levels");
                layout_table_teacher.setVisibility(View.GONE);
            }
            layout_table_diffrence.setVisibility(View.GONE);
            layout_assessment_date.setVisibility(View.GONE);

            til_total_tested.setVisibility(View.GONE);
            til_verification_date.setHint("Date of assessment");
            til_total_verified.setHint("Total children tested");
            text_learning_level.setText("Levels");
        }

        // Data types have ids "0" to "3", and the "0" entry is the prompt that the adapter
        // disables. Program 37 skips "Practice class data", so for it the list has three entries
        // and index 2 is "Intervention data".
        dataTypeModelArrayList = new ArrayList<>();
        dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
        dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
        if (!programID.equals("37")) {
            dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
        }
        dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));
        // getView draws the closed spinner with the dropdown view and paints the prompt at
        // position 0 grey and other entries black. isEnabled stops position 0 from being chosen in
        // the open list. The section, district and household-head adapters below repeat this
        // pattern.
        ArrayAdapter<DataTypeModel> dataAdapter = new ArrayAdapter<DataTypeModel>(context,
                android.R.layout.simple_spinner_item, dataTypeModelArrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0)
                    return false;
                else
                    return true;
            }
        };
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDataType.setAdapter(dataAdapter);

        // For program 1 the list holds all four entries, so index 3 preselects "Intervention
        // data".
        if (programID.equals("1")) {
            spinnerDataType.setSelection(3);
        }

        // Program 90 is not 37, so its list has four entries and index 2 is "Practice class data",
        // which is removed here.
        if (programID.equals("90")) {
            dataTypeModelArrayList.remove(2);
        }

        // Whenever the data type changes, earlier records are reloaded for it together with the
        // section currently shown in spinnerSection. With records, the totals come from the last
        // one and each cycle already present is disabled. Without records, the totals are cleared
        // and every button in rg_testing_cycle is enabled again.
        spinnerDataType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dataTypeModel = (DataTypeModel) parent.getItemAtPosition(position);
                sectionModel = (Dropdown) spinnerSection.getSelectedItem();

                dbHelper.open();
                verificationValidation = dbHelper.getVerificationDataForValidation(SPID,
                        dataTypeModel.getID(), sectionModel.getId());
                dbHelper.close();

                // Clearing and re-enabling act on both cycle groups. The disabling step picks
                // test_one to test_four for program 37 and test_bl to test_el otherwise.
                rg_testing_cycle_saral.clearCheck();
                for (int i = 0; i < rg_testing_cycle_saral.getChildCount(); i++) {
                    rg_testing_cycle_saral.getChildAt(i).setEnabled(true);
                }
                if (verificationValidation.size() != 0) {
                    rg_testing_cycle.clearCheck();
                    for (int i = 0; i < rg_testing_cycle.getChildCount(); i++) {
                        rg_testing_cycle.getChildAt(i).setEnabled(true);
                    }

                    // The prefilled totals come from the last record in the list. For example,
                    // with three earlier records the third record's tested and verified counts
                    // fill the fields. The verified field's watcher then reacts to the new value
                    // as if it had been typed.
                    text_total_tested.setText(verificationValidation.get(verificationValidation.size() - 1).getTotal_tested());
                    text_total_verified.setText(verificationValidation.get(verificationValidation.size() - 1).getTotal_verified());

                    if (programID.equals("37")) {
                        for (int i = 0; i < verificationValidation.size(); i++) {
                            // Stored cycle values "1" to "4" map to test_one to test_four for
                            // program 37. Any other value matches no case and leaves every button
                            // enabled.
                            switch (verificationValidation.get(i).getAssessment_cycle()) {
                                case "1":
                                    ((RadioButton) findViewById(R.id.test_one)).setEnabled(false);
                                    break;
                                case "2":
                                    ((RadioButton) findViewById(R.id.test_two)).setEnabled(false);
                                    break;
                                case "3":
                                    ((RadioButton) findViewById(R.id.test_three)).setEnabled(false);
                                    break;
                                case "4":
                                    ((RadioButton) findViewById(R.id.test_four)).setEnabled(false);
                                    break;
                            }
                        }
                    } else {
                        // For other programs, stored cycles "1", "2" and "3" map to the B/L, M/L
                        // and E/L buttons test_bl, test_ml and test_el.
                        for (int i = 0; i < verificationValidation.size(); i++) {
                            switch (verificationValidation.get(i).getAssessment_cycle()) {
                                case "1":
                                    ((RadioButton) findViewById(R.id.test_bl)).setEnabled(false);
                                    break;
                                case "2":
                                    ((RadioButton) findViewById(R.id.test_ml)).setEnabled(false);
                                    break;
                                case "3":
                                    ((RadioButton) findViewById(R.id.test_el)).setEnabled(false);
                                    break;
                            }
                        }
                    }

                } else {
                    text_total_tested.setText("");
                    text_total_verified.setText("");
                    rg_testing_cycle.clearCheck();
                    for (int i = 0; i < rg_testing_cycle.getChildCount(); i++) {
                        rg_testing_cycle.getChildAt(i).setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Dropdown Section data
        sectionArrayList = new ArrayList<>();
        // Section ids "0" to "6", where "0" is the disabled prompt. The save action rejects "0"
        // for programs 44 to 48 and passes the section id into both the record and the same-date
        // check.
        sectionArrayList.add(new Dropdown("0", "Select One"));
        sectionArrayList.add(new Dropdown("1", "Div A"));
        sectionArrayList.add(new Dropdown("2", "Div B"));
        sectionArrayList.add(new Dropdown("3", "Div C"));
        sectionArrayList.add(new Dropdown("4", "Div D"));
        sectionArrayList.add(new Dropdown("5", "Div E"));
        sectionArrayList.add(new Dropdown("6", "Div F"));
        ArrayAdapter<Dropdown> sectionadapter = new ArrayAdapter<Dropdown>(context,
                android.R.layout.simple_spinner_item, sectionArrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0)
                    return false;
                else
                    return true;
            }
        };
        sectionadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSection.setAdapter(sectionadapter);

        // Mirrors the data-type listener, but the newly chosen section is paired with the data
        // type currently selected in spinnerDataType. The reload, prefill and cycle-disabling
        // steps are the same as there.
        spinnerSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sectionModel = (Dropdown) parent.getItemAtPosition(position);
                dataTypeModel = (DataTypeModel) spinnerDataType.getSelectedItem();

                dbHelper.open();
                verificationValidation = dbHelper.getVerificationDataForValidation(SPID,
                        dataTypeModel.getID(), sectionModel.getId());
                dbHelper.close();

                rg_testing_cycle_saral.clearCheck();
                for (int i = 0; i < rg_testing_cycle_saral.getChildCount(); i++) {
                    rg_testing_cycle_saral.getChildAt(i).setEnabled(true);
                }
                if (verificationValidation.size() != 0) {
                    rg_testing_cycle.clearCheck();
                    for (int i = 0; i < rg_testing_cycle.getChildCount(); i++) {
                        rg_testing_cycle.getChildAt(i).setEnabled(true);
                    }

                    text_total_tested.setText(verificationValidation.get(verificationValidation.size() - 1).getTotal_tested());
                    text_total_verified.setText(verificationValidation.get(verificationValidation.size() - 1).getTotal_verified());

                    if (programID.equals("37")) {
                        for (int i = 0; i < verificationValidation.size(); i++) {
                            switch (verificationValidation.get(i).getAssessment_cycle()) {
                                case "1":
                                    ((RadioButton) findViewById(R.id.test_one)).setEnabled(false);
                                    break;
                                case "2":
                                    ((RadioButton) findViewById(R.id.test_two)).setEnabled(false);
                                    break;
                                case "3":
                                    ((RadioButton) findViewById(R.id.test_three)).setEnabled(false);
                                    break;
                                case "4":
                                    ((RadioButton) findViewById(R.id.test_four)).setEnabled(false);
                                    break;
                            }
                        }
                    } else {
                        for (int i = 0; i < verificationValidation.size(); i++) {
                            switch (verificationValidation.get(i).getAssessment_cycle()) {
                                case "1":
                                    ((RadioButton) findViewById(R.id.test_bl)).setEnabled(false);
                                    break;
                                case "2":
                                    ((RadioButton) findViewById(R.id.test_ml)).setEnabled(false);
                                    break;
                                case "3":
                                    ((RadioButton) findViewById(R.id.test_el)).setEnabled(false);
                                    break;
                            }
                        }
                    }

                } else {
                    text_total_tested.setText("");
                    text_total_verified.setText("");
                    rg_testing_cycle.clearCheck();
                    for (int i = 0; i < rg_testing_cycle.getChildCount(); i++) {
                        rg_testing_cycle.getChildAt(i).setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The district list comes from getDistricts. A JSONException is logged here and skips
        // setAdapter, so the district spinner then has no items.
        try {
            distictArrayList = getDistricts();
            ArrayAdapter<Dropdown> distictAdapter = new ArrayAdapter<Dropdown>(context,
                    android.R.layout.simple_spinner_item, distictArrayList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    if (position == 0) {
                        tv.setTextColor(Color.GRAY);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return view;
                }

                @Override
                public boolean isEnabled(int position) {
                    if (position == 0)
                        return false;
                    else
                        return true;
                }
            };
            distictAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerDistrict.setAdapter(distictAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Household heads for this school are read from visit data using the values "711" and "1".
        // Their order sets the spinner positions: the adapter disables position 0, and each Add
        // resets the spinner back to it.
        headArrayList = new ArrayList<>();
        dbHelper.open();
        headArrayList = dbHelper.getVisitDataParamValList(SPID, "711", "1");
        dbHelper.close();

        ArrayAdapter<Dropdown> ageAdapter = new ArrayAdapter<Dropdown>(context,
                android.R.layout.simple_spinner_item, headArrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0)
                    return false;
                else
                    return true;
            }
        };
        ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerHHhead.setAdapter(ageAdapter);

        // The name field filters the adapter from the first typed character. The focus and click
        // listeners below open the full list without any typing.
        adapter = new ArrayAdapter<ChildNameModal>(this,
                android.R.layout.simple_spinner_dropdown_item, childNameArray);
        autotext_child_name.setThreshold(1);

        autotext_child_name.setAdapter(adapter);
        autotext_child_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                autotext_child_name.showDropDown();
            }
        });
        autotext_child_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autotext_child_name.showDropDown();
            }
        });
        autotext_child_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The picked item is read from the adapter, which may be filtered, and pos keeps
                // its index in childNameArray_v2.
                ChildNameModal cnm = adapter.getItem(position);
                childId = cnm.getId();
                pos = String.valueOf(childNameArray_v2.indexOf(cnm));
                // For program 90 the child's class is read as a number and checks the button at
                // that value minus one, so class "3" checks the third button. Other programs check
                // the button at the class's position in classList, since the buttons were built
                // from that list.
                if (programID.equals("90")) {
                    ((RadioButton) rg_class.getChildAt(Integer.parseInt(cnm.getChildClass()) - 1)).setChecked(true);
                } else {
                    ((RadioButton) rg_class.getChildAt(classList.indexOf(cnm.getChildClass()))).setChecked(true);
                }

                // Scans every household head and keeps the last one whose id equals the child's
                // head id. If none matches, position1 stays 0 and the spinner shows position 0.
                int position1 = 0;
                for (int i = 0; i < headArrayList.size(); i++) {
                    if (headArrayList.get(i).getId().equals(cnm.getHh_head())) {
                        position1 = i;
                    }
                }
                spinnerHHhead.setSelection(position1);

            }
        });

        autotext_child_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the name after a pick clears both the list index and the id. The Add
                // handler then treats the text as a new, typed-in child and runs the
                // duplicate-name checks.
                pos = "";
                childId = "";
            }
        });

        // All three level lists are loaded by programID in one open and close of the helper.
        // operationDataV2 is built here as five fixed values, one for each of the five operation
        // buttons created for vtool_type "3".
        dbHelper.open();
        readingData = dbHelper.totalReadingCount(programID);
        arithData = dbHelper.totalArithmeticCount(programID);
        operationData = dbHelper.totalOperationCount(programID);
        operationDataV2 = new ArrayList<>();
        operationDataV2.add("187");
        operationDataV2.add("188");
        operationDataV2.add("189");
        operationDataV2.add("190");
        operationDataV2.add("191");
        dbHelper.close();

        countReading = readingData.size();
        countArith = arithData.size();
        countOperation = operationData.size();
        // Collections.max over the three counts. For example, counts of 5, 4 and 0 give largest =
        // 5, so each level group gets a weight sum of 5.
        Integer[] inputData = {countReading, countArith, countOperation};
        largest = Collections.max(Arrays.asList(inputData));

        // The class buttons must exist before programs 44 to 48 check the first one below.
        // genrateReadingCycle must run before any row is drawn, since the rows size their level
        // blocks from parameterList.
        createClassRadioGroup();

        // For programs 44 to 48 the first class is checked and the group is hidden but keeps its
        // space. Add skips clearing rg_class for these programs, so the class stays set for every
        // child.
        if (programID.equals("44") || programID.equals("45") || programID.equals("46") ||
                programID.equals("47") || programID.equals("48")) {
            ((RadioButton) rg_class.getChildAt(0)).setChecked(true);
            rg_class.setVisibility(View.INVISIBLE);
        }

        genrateReadingCycle();
        createTeacherRadioButton();
        createVerifierRadioButton();

        // Each level group recolours its buttons whenever its checked button changes, so that the
        // chosen level is highlighted.
        radio_group_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                setRadioButtonBackground(radioGroup, i);
            }
        });
        radio_group_2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                setRadioButtonBackground(radioGroup, i);
            }
        });
        radio_group_3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                setRadioButtonBackground(radioGroup, i);
            }
        });
        radio_group_4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                setRadioButtonBackground(radioGroup, i);
            }
        });
        radio_group_5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                setRadioButtonBackground(radioGroup, i);
            }
        });
        radio_group_6.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                setRadioButtonBackground(radioGroup, i);
            }
        });

        // Formats the picked date as dd-MM-yyyy with zero padding. monthOfYear is zero-based, so
        // month index 2 becomes "03", and day 5 becomes "05".
        DatePickerDialog.OnDateSetListener dateSelectionListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                  int dayOfMonth) {
                datePicker.setMaxDate(System.currentTimeMillis());
                dateTime.set(Calendar.YEAR, year);
                dateTime.set(Calendar.MONTH, monthOfYear);
                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String month, day;
                monthOfYear = monthOfYear + 1;
                if (monthOfYear < 10)
                    month = "0" + monthOfYear;
                else month = monthOfYear + "";

                if (dayOfMonth < 10)
                    day = "0" + dayOfMonth;
                else day = dayOfMonth + "";

                // When an assessment date is already set, the verification date is accepted only
                // if it is strictly after it. A date equal to the assessment date is refused with
                // the toast and the field keeps its old value.
                String assessment_date = text_assessment_date.getText().toString();
                if (!assessment_date.equals("")) {
                    SimpleDateFormat obj = new SimpleDateFormat("dd-MM-yyyy");

                    Date date_afterAdd = null;
                    Date date_beforeAdd = null;
                    try {
                        date_beforeAdd = obj.parse(assessment_date);
                        date_afterAdd = obj.parse(day + "-" + month + "-" + year);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (date_beforeAdd.before(date_afterAdd)) {
                        text_verification_date.setText(day + "-"
                                + month + "-" + year);
                    } else
                        Toast.makeText(context, "Assessment date should not be greater than verification date ", Toast.LENGTH_LONG).show();
                } else {
                    text_verification_date.setText(day + "-"
                            + month + "-" + year);
                }

            }
        };
        // The field and its icon both open the same picker, which feeds the listener above.
        text_verification_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddVerificationActivity.this.
                        showDatePickerDialog(dateSelectionListener);
            }
        });
        img_verification_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddVerificationActivity.this.
                        showDatePickerDialog(dateSelectionListener);
            }
        });

        // Mirror of the verification listener for the assessment date. When a verification date is
        // set, the pick must be strictly before it; when none is set, any date up to today is
        // accepted.
        DatePickerDialog.OnDateSetListener dateSelectionListener1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                  int dayOfMonth) {
                datePicker.setMaxDate(System.currentTimeMillis());
                dateTime.set(Calendar.YEAR, year);
                dateTime.set(Calendar.MONTH, monthOfYear);
                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String month, day;
                monthOfYear = monthOfYear + 1;
                if (monthOfYear < 10)
                    month = "0" + monthOfYear;
                else month = monthOfYear + "";

                if (dayOfMonth < 10)
                    day = "0" + dayOfMonth;
                else day = dayOfMonth + "";

                String verification_date = text_verification_date.getText().toString();
                if (!verification_date.equals("")) {
                    SimpleDateFormat obj = new SimpleDateFormat("dd-MM-yyyy");

                    Date date_afterAdd = null;
                    Date date_beforeAdd = null;
                    try {
                        date_afterAdd = obj.parse(day + "-" + month + "-" + year);
                        date_beforeAdd = obj.parse(verification_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (date_afterAdd.before(date_beforeAdd)) {
                        text_assessment_date.setText(day + "-"
                                + month + "-" + year);
                    } else
                        Toast.makeText(context, "Assessment date should not be greater than verification date ", Toast.LENGTH_LONG).show();
                } else {
                    text_assessment_date.setText(day + "-"
                            + month + "-" + year);
                }

            }
        };
        text_assessment_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddVerificationActivity.this.
                        showDatePickerDialog(dateSelectionListener1);
            }
        });
        img_assessment_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddVerificationActivity.this.
                        showDatePickerDialog(dateSelectionListener1);
            }
        });

        // Handles one child per click. The inputs are checked in order, and the first failure
        // shows a toast and adds nothing. On success the row is stored and drawn, the tallies are
        // updated, the inputs are reset for the next child, and the table is scored once the row
        // count reaches the verified total.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<CheckVerifyModal> dataList_v1 = new ArrayList<>();
                ArrayList<ParameterModal> pl = new ArrayList<>();

                String child_name = autotext_child_name.getText().toString();
                // The household head is read even for programs that hide its spinner. Its id, name
                // and both reference ids go into the row.
                Dropdown dropdown = (Dropdown) spinnerHHhead.getSelectedItem();
                String hh_id = dropdown.getId();
                String head = dropdown.getName();
                String reference_id = dropdown.getReferenceId();
                String reference_server_id = dropdown.getReferenceServerId();

                // An empty server reference id is stored as "0"
                if (reference_server_id != null && reference_server_id.equals("")) {
                    reference_server_id = "0";
                }

                dbHelper.open();
                // The head's stored code is looked up with reference_id and the value "676";
                // socio_category below turns it into a category.
                String sociocode = dbHelper.getVisitDataParamValId(reference_id, "676");
                dbHelper.close();

                // Map the stored socio code to its category, "0" when unknown
                String socio_category = "0";
                if (sociocode.equals("1507"))
                    socio_category = "3";
                else if (sociocode.equals("1506"))
                    socio_category = "1";
                else if (sociocode.equals("3018"))
                    socio_category = "2";

                // Name rules: an empty name is refused, and program 90 needs a household head
                // whose id is not "" or "0". A typed name with no dropdown pick is also refused
                // when it matches, ignoring case and outer spaces, any child still in the dropdown
                // list or any child already added.
                if (child_name.equals("")) {
                    Toast.makeText(context, "Please enter child name", Toast.LENGTH_LONG).show();
                    return;
                } else if ((hh_id.equals("") || hh_id.equals("0")) && programID.equals("90")) {
                    Toast.makeText(context, "Please select HH Head", Toast.LENGTH_LONG).show();
                    return;
                } else if (pos.equals("")) {
                    for (int i = 0; i < childNameArray_v2.size(); i++) {
                        if (childNameArray_v2.get(i).getName().trim().equalsIgnoreCase(child_name.trim())) {
                            Toast.makeText(context, "Child name already exist, please select from the dropdown", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    for (int j = 0; j < allTableData.size(); j++) {
                        if (allTableData.get(j).get(0).getChild_name().trim().equalsIgnoreCase(child_name.trim())) {
                            Toast.makeText(context, "Child name already exist", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }

                // The class value stored depends on programID. For program 90 it is the checked
                // button's one-based position, so the second button gives "2". For other programs
                // it is the classList entry at the button's position.
                int id = rg_class.getCheckedRadioButtonId();
                if (id == -1) {
                    Toast.makeText(context, "Please select class", Toast.LENGTH_LONG).show();
                } else {
                    RadioButton radioButton = findViewById(id);
                    String child_class = "";
                    if (programID.equals("90")) {
                        child_class = String.valueOf((rg_class.indexOfChild(radioButton) + 1));
                    } else {
                        child_class = String.valueOf(classList.get(rg_class.indexOfChild(radioButton)));
                    }


                    // The verifier reading level is required for every program. Its button text is
                    // the level index, so text "2" adds readingData.get(2) with type "1". Type "2"
                    // marks the teacher parameters added below.
                    int iid = radio_group_1.getCheckedRadioButtonId();
                    if (iid == -1) {
                        Toast.makeText(context, "Please select learning levels", Toast.LENGTH_LONG).show();
                    } else {

                        String verifier_math_val = "";

                        radioButton = findViewById(iid);
                        String verifier_reading_val = radioButton.getText().toString();


                        pl.add(new ParameterModal("1", readingData.get(Integer.parseInt(radioButton.getText().toString()))));

                        // Arithmetic applies for vtool_type "1" and "2", the same types for which
                        // radio_group_3 gets buttons. For any other type, verifier_math_val stays
                        // "" and no arithmetic parameter is added.
                        if (vtool_type.equals("2") || vtool_type.equals("1")) {
                            id = radio_group_3.getCheckedRadioButtonId();
                            if (id == -1) {
                                Toast.makeText(context, "Please select learning levels", Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                radioButton = findViewById(id);
                                verifier_math_val = radioButton.getText().toString();
                                pl.add(new ParameterModal("1", arithData.get(Integer.parseInt(radioButton.getText().toString()))));
                            }
                        }

                        String verifier_operation_val = "";
                        // The verifier operation level is required when operation levels exist.
                        // vtool_type "1" indexes operationData and "3" indexes the five-entry
                        // operationDataV2. For other types no operation value or parameter is
                        // recorded.
                        if (countOperation != 0) {
                            if (vtool_type.equals("1")) {
                                id = radio_group_5.getCheckedRadioButtonId();
                                if (id == -1) {
                                    Toast.makeText(context, "Please select learning levels", Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    radioButton = findViewById(id);
                                    verifier_operation_val = radioButton.getText().toString();
                                    pl.add(new ParameterModal("1", operationData.get(Integer.parseInt(radioButton.getText().toString()))));
                                }
                            } else if (vtool_type.equals("3")) {
                                id = radio_group_5.getCheckedRadioButtonId();
                                if (id == -1) {
                                    Toast.makeText(context, "Please select learning levels", Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    radioButton = findViewById(id);
                                    verifier_operation_val = radioButton.getText().toString();
                                    pl.add(new ParameterModal("1", operationDataV2.get(Integer.parseInt(radioButton.getText().toString()))));
                                }
                            }
                        }

                        String teacher_reading_val = "";
                        String teacher_math_val = "";
                        String teacher_operation_val = "";

                        // Programs 79 and 90 record no teacher levels, so all three teacher values
                        // stay "". The tally code below skips its numeric comparisons for them.
                        if (programID.equals("79") || programID.equals("90")) {
                            //Do nothing
                        } else {

                            // For every other program the teacher reading is required, and its
                            // parameter is stored with type "2" from the same readingData index.
                            id = radio_group_2.getCheckedRadioButtonId();
                            if (id == -1) {
                                Toast.makeText(context, "Please select learning levels", Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                radioButton = findViewById(id);
                                teacher_reading_val = radioButton.getText().toString();
                                pl.add(new ParameterModal("2", readingData.get(Integer.parseInt(radioButton.getText().toString()))));
                            }


                            if (vtool_type.equals("2") || vtool_type.equals("1")) {
                                id = radio_group_4.getCheckedRadioButtonId();
                                if (id == -1) {
                                    Toast.makeText(context, "Please select learning levels", Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    radioButton = findViewById(id);
                                    teacher_math_val = radioButton.getText().toString();
                                    pl.add(new ParameterModal("2", arithData.get(Integer.parseInt(radioButton.getText().toString()))));
                                }
                            }
                        }

                        // Programs 79 and 90 skip this block too. Elsewhere the teacher operation
                        // level is required whenever operation levels apply.
                        if (countOperation != 0 && !programID.equals("79") && !programID.equals("90")) {
                            if (vtool_type.equals("1")) {
                                id = radio_group_6.getCheckedRadioButtonId();
                                if (id == -1) {
                                    Toast.makeText(context, "Please select learning levels", Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    radioButton = findViewById(id);
                                    teacher_operation_val = radioButton.getText().toString();
                                    pl.add(new ParameterModal("2", operationData.get(Integer.parseInt(radioButton.getText().toString()))));
                                }
                            } else if (vtool_type.equals("3")) {
                                id = radio_group_6.getCheckedRadioButtonId();
                                if (id == -1) {
                                    Toast.makeText(context, "Please select learning levels", Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    radioButton = findViewById(id);
                                    teacher_operation_val = radioButton.getText().toString();
                                    pl.add(new ParameterModal("2", operationDataV2.get(Integer.parseInt(radioButton.getText().toString()))));
                                }
                            }
                        }

                        // pl lists the verifier parameters first and then the teacher ones, in the
                        // order they were read. The modal also keeps the raw level texts, which
                        // the tallies and the delete handler compare.
                        dataList_v1.add(new CheckVerifyModal(child_name, child_class, hh_id, head,
                                socio_category,
                                reference_id, reference_server_id, verifier_reading_val,
                                verifier_math_val, verifier_operation_val, teacher_reading_val,
                                teacher_math_val, teacher_operation_val, pl, childId));


                        // The row is appended before it is drawn, so its index,
                        // allTableData.size() - 1, becomes the row view's tag.
                        allTableData.add(dataList_v1);

                        createTableData(dataList_v1, allTableData.size() - 1);
                        // The picked child leaves both the adapter and childNameArray_v2. This
                        // keeps the two lists holding the same children.
                        if (!pos.equals("")) {
                            adapter.remove(childNameArray_v2.get(Integer.parseInt(pos)));
                            childNameArray_v2.remove(Integer.parseInt(pos));
                            pos = "";
                        }

                        // Clearing the name also fires the name watcher, which clears pos and
                        // childId again.
                        autotext_child_name.setText("");
                        childId = "";
                        // The class stays checked for programs 44 to 48, where the class group is
                        // hidden.
                        if (!programID.equals("44") && !programID.equals("45")
                                && !programID.equals("46") && !programID.equals("47")
                                && !programID.equals("48")) {
                            rg_class.clearCheck();
                        }
                        // Every level group is cleared and the household head goes back to
                        // position 0, ready for the next child.
                        radio_group_1.clearCheck();
                        radio_group_2.clearCheck();
                        radio_group_3.clearCheck();
                        radio_group_4.clearCheck();
                        radio_group_5.clearCheck();
                        radio_group_6.clearCheck();
                        spinnerHHhead.setSelection(0);

                        // Once a cycle is checked and a child is added, every cycle button is
                        // disabled. They are enabled again when either spinner changes.
                        if (rg_testing_cycle.getCheckedRadioButtonId() != -1) {
                            for (int i = 0; i < rg_testing_cycle.getChildCount(); i++) {
                                ((RadioButton) rg_testing_cycle.getChildAt(i)).setEnabled(false);
                            }
                        }


                        //count No level difference table
                        if (verifier_reading_val.equals(teacher_reading_val)) {
                            countReadingNoLevel = countReadingNoLevel + 1;
                        }

                        // String equality is used here. When both texts are "" it counts as a
                        // match, so with vtool_type "3" the arithmetic no-level tally rises for
                        // every child.
                        if (verifier_math_val.equals(teacher_math_val)) {
                            countArithNoLevel = countArithNoLevel + 1;
                        }

                        // Operation values are compared when operation levels exist, even for
                        // vtool types that record no operation value.
                        if (countOperation != 0) {
                            if (verifier_operation_val.equals(teacher_operation_val)) {
                                countOperationNoLevel = countOperationNoLevel + 1;
                            }
                        }

                        // The one-level and two-level tallies parse the texts as integers and are
                        // skipped for 79 and 90. For verifier 2, a teacher value of 3 or 1 counts
                        // as one level, and a value of 4 or more, or 0, counts as two levels.
                        // Equal values match neither.
                        if (programID.equals("79") || programID.equals("90")) {
                            //Do nothing
                        } else {
                            //count one level difference table
                            if (Integer.parseInt(verifier_reading_val) + 1 == Integer.parseInt(teacher_reading_val)) {
                                countReadingOneLevel = countReadingOneLevel + 1;
                            } else if (Integer.parseInt(verifier_reading_val) - 1 == Integer.parseInt(teacher_reading_val)) {
                                countReadingOneLevel = countReadingOneLevel + 1;
                            }

                            if (vtool_type.equals("2") || vtool_type.equals("1")) {
                                if (Integer.parseInt(verifier_math_val) + 1 == Integer.parseInt(teacher_math_val)) {
                                    countArithOneLevel = countArithOneLevel + 1;
                                } else if (Integer.parseInt(verifier_math_val) - 1 == Integer.parseInt(teacher_math_val)) {
                                    countArithOneLevel = countArithOneLevel + 1;
                                }
                            }

                            if (countOperation != 0) {
                                if (vtool_type.equals("3") || vtool_type.equals("1")) {
                                    if (Integer.parseInt(verifier_operation_val) + 1 == Integer.parseInt(teacher_operation_val)) {
                                        countOperationOneLevel = countOperationOneLevel + 1;
                                    } else if (Integer.parseInt(verifier_operation_val) - 1 == Integer.parseInt(teacher_operation_val)) {
                                        countOperationOneLevel = countOperationOneLevel + 1;
                                    }
                                }
                            }

                            //count two level difference table
                            if (Integer.parseInt(verifier_reading_val) + 1 < Integer.parseInt(teacher_reading_val)) {
                                countReadingTwoLevel = countReadingTwoLevel + 1;
                            } else if (Integer.parseInt(verifier_reading_val) - 1 > Integer.parseInt(teacher_reading_val)) {
                                countReadingTwoLevel = countReadingTwoLevel + 1;
                            }

                            if (vtool_type.equals("2") || vtool_type.equals("1")) {
                                if (Integer.parseInt(verifier_math_val) + 1 < Integer.parseInt(teacher_math_val)) {
                                    countArithTwoLevel = countArithTwoLevel + 1;
                                } else if (Integer.parseInt(verifier_math_val) - 1 > Integer.parseInt(teacher_math_val)) {
                                    countArithTwoLevel = countArithTwoLevel + 1;
                                }
                            }

                            if (countOperation != 0) {
                                if (vtool_type.equals("3") || vtool_type.equals("1")) {
                                    if (Integer.parseInt(verifier_operation_val) + 1 < Integer.parseInt(teacher_operation_val)) {
                                        countOperationTwoLevel = countOperationTwoLevel + 1;
                                    } else if (Integer.parseInt(verifier_operation_val) - 1 > Integer.parseInt(teacher_operation_val)) {
                                        countOperationTwoLevel = countOperationTwoLevel + 1;
                                    }
                                }
                            }

                            // The tallies are written to the table on this path. Programs 79 and
                            // 90 keep the difference table hidden.
                            text_r_no_level_diff.setText(String.valueOf(countReadingNoLevel));
                            text_a_no_level_diff.setText(String.valueOf(countArithNoLevel));
                            text_o_no_level_diff.setText(String.valueOf(countOperationNoLevel));

                            text_r_one_level_diff.setText(String.valueOf(countReadingOneLevel));
                            text_a_one_level_diff.setText(String.valueOf(countArithOneLevel));
                            text_o_one_level_diff.setText(String.valueOf(countOperationOneLevel));

                            text_r_two_level_diff.setText(String.valueOf(countReadingTwoLevel));
                            text_a_two_level_diff.setText(String.valueOf(countArithTwoLevel));
                            text_o_two_level_diff.setText(String.valueOf(countOperationTwoLevel));
                        }


                        // If the verified total equals the row count, for example total 10 and the
                        // tenth child just added, the table is scored and Add is disabled. An
                        // empty field counts as 0, so no scoring happens then.
                        int total = 0;
                        if (!text_total_verified.getText().toString().equals("")) {
                            total = Integer.parseInt(text_total_verified.getText().toString());
                        }
                        if (total == allTableData.size()) {
                            updateDifferenceTable(total);
                        }
                        Toast.makeText(context, "Added successfully", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Reacts to both typed and prefilled totals. A total that differs from the row count
        // re-enables Add, clears the cell colours and flags, and hides the retest message. A total
        // equal to the row count scores the table at once. An emptied field changes nothing.
        text_total_verified.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!String.valueOf(editable).equals("")) {
                    if (!(String.valueOf(editable).equals(String.valueOf(allTableData.size())))) {

                        btnAdd.setEnabled(true);
                        btnAdd.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                        text_r_one_level_diff.setBackgroundColor(Color.TRANSPARENT);
                        text_a_one_level_diff.setBackgroundColor(Color.TRANSPARENT);
                        text_o_one_level_diff.setBackgroundColor(Color.TRANSPARENT);

                        text_r_two_level_diff.setBackgroundColor(Color.TRANSPARENT);
                        text_a_two_level_diff.setBackgroundColor(Color.TRANSPARENT);
                        text_o_two_level_diff.setBackgroundColor(Color.TRANSPARENT);

                        text_a_no_level_diff.setBackgroundColor(Color.TRANSPARENT);
                        text_r_no_level_diff.setBackgroundColor(Color.TRANSPARENT);
                        text_o_no_level_diff.setBackgroundColor(Color.TRANSPARENT);

                        isFailed = false;
                        isReadingTestFailed = false;
                        isMathTestFailed = false;
                        text_retesting.setVisibility(View.GONE);
                    } else {
                        updateDifferenceTable(Integer.parseInt(String.valueOf(editable)));
                    }
                }
            }
        });
    }

    /**
     * Opens a picker on dateTime's date with future dates blocked. The listener passed in decides
     * which field receives the result and which date rule applies.
     */
    public void showDatePickerDialog(DatePickerDialog.OnDateSetListener onDateSetListener) {
        DatePickerDialog knowDateDialog = new DatePickerDialog(context, onDateSetListener,
                dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                dateTime.get(Calendar.DAY_OF_MONTH));
        knowDateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        knowDateDialog.show();
    }

    /**
     * Receives the newly checked id. When a group is cleared the id is -1, findViewById returns
     * null, and nothing is recoloured.
     */
    public void setRadioButtonBackground(RadioGroup rg, int id) {
        //Select a particular radio button, found
        RadioButton radioButton = (RadioButton) rg.findViewById(id);
        if (radioButton != null) {
            // The checked state is read before the loop. Every child is reset to a transparent
            // background and black text, then the checked button alone is painted with the primary
            // colour.
            boolean isChecked = radioButton.isChecked();

            //Then clear the children of background colours
            for (int i = 0; i < rg.getChildCount(); i++) {
                RadioButton rbChild = (RadioButton) rg.getChildAt(i);
                //Reset background colour
                rbChild.setBackgroundColor(Color.TRANSPARENT);
                rbChild.setTextColor(getResources().getColor(R.color.colorBlack));
            }

            //Coloured the checked item
            if (isChecked) {
                radioButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                radioButton.setTextColor(getResources().getColor(R.color.b_home_d));
            }
        }
    }

    /**
     * Adds one equal-width button per classList entry. With fewer than 4 classes the labels read
     * "Class 3", or just "3" for program 90; with 4 or more they read "C 3".
     */
    public void createClassRadioGroup() {
        rg_class.setWeightSum(classList.size());
        for (int i = 0; i < classList.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(
                    0,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1));

            if (classList.size() < 4 && !programID.equals("90"))
                radioButton.setText("Class " + classList.get(i));
            else if (classList.size() < 4 && programID.equals("90")) {
                radioButton.setText(classList.get(i) + "");
            } else radioButton.setText("C " + classList.get(i));

            rg_class.addView(radioButton);
        }
    }

    /**
     * Scores the tallies against total: one-level counts may be at most half of it, and two-level
     * counts at most a fifth. For example, total 10 allows 5 and 2; three reading rows two levels
     * apart turn that cell red and set the reading flag. Add stays disabled until the total or the
     * row count changes.
     */
    public void updateDifferenceTable(int total) {
        btnAdd.setEnabled(false);
        btnAdd.setBackgroundColor(Color.parseColor("#42000000"));

        double half = (double) total * 0.5;
        double fifth = (double) total * 0.2;

        if (countReadingOneLevel <= half) {
            text_r_one_level_diff.setBackgroundColor(getResources().getColor(R.color.googleGreen));
        } else {
            text_r_one_level_diff.setBackgroundColor(getResources().getColor(R.color.googleRed));
            isFailed = true;
            isReadingTestFailed = true;
        }
        if (countArithOneLevel <= half) {
            text_a_one_level_diff.setBackgroundColor(getResources().getColor(R.color.googleGreen));
        } else {
            text_a_one_level_diff.setBackgroundColor(getResources().getColor(R.color.googleRed));
            isFailed = true;
            isMathTestFailed = true;
        }
        // Operation cells count toward the math flag, the same as arithmetic cells, so test_status
        // treats operations as math.
        if (countOperationOneLevel <= half) {
            text_o_one_level_diff.setBackgroundColor(getResources().getColor(R.color.googleGreen));
        } else {
            text_o_one_level_diff.setBackgroundColor(getResources().getColor(R.color.googleRed));
            isFailed = true;
            isMathTestFailed = true;
        }
        //Set background for two level difference table
        if (countReadingTwoLevel <= fifth) {
            text_r_two_level_diff.setBackgroundColor(getResources().getColor(R.color.googleGreen));
        } else {
            text_r_two_level_diff.setBackgroundColor(getResources().getColor(R.color.googleRed));
            isFailed = true;
            isReadingTestFailed = true;
        }
        if (countArithTwoLevel <= fifth) {
            text_a_two_level_diff.setBackgroundColor(getResources().getColor(R.color.googleGreen));
        } else {
            text_a_two_level_diff.setBackgroundColor(getResources().getColor(R.color.googleRed));
            isFailed = true;
            isMathTestFailed = true;
        }
        if (countOperationTwoLevel <= fifth) {
            text_o_two_level_diff.setBackgroundColor(getResources().getColor(R.color.googleGreen));
        } else {
            text_o_two_level_diff.setBackgroundColor(getResources().getColor(R.color.googleRed));
            isFailed = true;
            isMathTestFailed = true;
        }

        //Set background for No level difference table
        text_a_no_level_diff.setBackgroundColor(getResources().getColor(R.color.googleGreen));
        // No-level cells get green on every call; they carry no limit.
        text_r_no_level_diff.setBackgroundColor(getResources().getColor(R.color.googleGreen));
        text_o_no_level_diff.setBackgroundColor(getResources().getColor(R.color.googleGreen));


        // For vtool_type "3" the arithmetic cells are hidden and the operation cells shown,
        // matching the "O" headings set in genrateReadingCycle.
        if (vtool_type.equals("3")) {
            text_a_no_level_diff.setVisibility(View.GONE);
            text_a_one_level_diff.setVisibility(View.GONE);
            text_a_two_level_diff.setVisibility(View.GONE);

            text_o_no_level_diff.setVisibility(View.VISIBLE);
            text_o_one_level_diff.setVisibility(View.VISIBLE);
            text_o_two_level_diff.setVisibility(View.VISIBLE);
        }

        // This method sets the flags but does not clear them. The message reports both subjects,
        // language only or math only when a flag is set, and "Testing is correct" when neither is.
        if (isReadingTestFailed && isMathTestFailed) {
            text_retesting.setVisibility(View.VISIBLE);
            text_retesting.setText("Both Re-testing is required");
        } else if (isReadingTestFailed) {
            text_retesting.setVisibility(View.VISIBLE);
            text_retesting.setText("Language Re-testing is required");
        } else if (isMathTestFailed) {
            text_retesting.setVisibility(View.VISIBLE);
            text_retesting.setText("Math Re-testing is required");
        } else {
            text_retesting.setVisibility(View.VISIBLE);
            text_retesting.setText("Testing is correct");
        }

    }

    /**
     * Decides which subjects appear. Reading appears when reading levels exist, arithmetic for
     * vtool_type "1" or "2", and operation for "1" or "3", each when its list is not empty. Each
     * one adds its letter to parameterList. For example, type "1" with all three lists filled
     * gives R, A, O in two header rows of three equal columns.
     */
    public void genrateReadingCycle() {

        if (countReading != 0) {
            parameterList.add("R");

            radio_group_1.setVisibility(View.VISIBLE);
            radio_group_2.setVisibility(View.VISIBLE);
        }

        if (countArith != 0) {
            if (vtool_type.equals("2") || vtool_type.equals("1")) {
                parameterList.add("A");

                radio_group_3.setVisibility(View.VISIBLE);
                radio_group_4.setVisibility(View.VISIBLE);
            }
        }


        if (countOperation != 0) {
            if (vtool_type.equals("1")) {
                parameterList.add("O");

                radio_group_5.setVisibility(View.VISIBLE);
                radio_group_6.setVisibility(View.VISIBLE);

                text_header_operation2.setVisibility(View.VISIBLE);
                text_header_operation1.setVisibility(View.VISIBLE);

                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);

                // With operations under type "1", both table headers take three columns and the
                // four heading cells are widened to weight 1.1.
                layout_table_header1.setWeightSum(3);
                layout_table_header2.setWeightSum(3);

                viewOp.setVisibility(View.VISIBLE);
                text_op_0.setVisibility(View.VISIBLE);

                text_o_no_level_diff.setVisibility(View.VISIBLE);
                text_o_one_level_diff.setVisibility(View.VISIBLE);
                text_o_two_level_diff.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) text_op_heading_0.getLayoutParams();
                p.weight = (float) 1.1;
                text_op_heading_0.setLayoutParams(p);
                LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) text_op_heading_1.getLayoutParams();
                p1.weight = (float) 1.1;
                text_op_heading_1.setLayoutParams(p1);
                LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) text_op_heading_2.getLayoutParams();
                p2.weight = (float) 1.1;
                text_op_heading_2.setLayoutParams(p2);
                LinearLayout.LayoutParams p3 = (LinearLayout.LayoutParams) text_op_heading_3.getLayoutParams();
                p3.weight = (float) 1.1;
                text_op_heading_3.setLayoutParams(p3);

            } else if (vtool_type.equals("3")) {
                // Under type "3" the operation column takes arithmetic's place, so the table
                // headings and the text_arith label are set to "O".
                parameterList.add("O");

                radio_group_5.setVisibility(View.VISIBLE);
                radio_group_6.setVisibility(View.VISIBLE);

                table_heading_t_a.setText("O");
                table_heading_v_a.setText("O");
                text_arith.setText("O");
            }


        }

        // Both header rows get one centred label per parameterList letter, each with weight 1, so
        // the columns line up with the level cells in every row.
        layout_operation1.setWeightSum(parameterList.size());
        layout_operation2.setWeightSum(parameterList.size());
        for (int i = 0; i < parameterList.size(); i++) {
            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(0, convertDpToPixel(8), 0, 0);
            textView.setText(parameterList.get(i));
            textView.setTextSize(16);

            TextView textView1 = new TextView(this);
            textView1.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            textView1.setGravity(Gravity.CENTER_HORIZONTAL);
            textView1.setPadding(0, convertDpToPixel(8), 0, 0);
            textView1.setText(parameterList.get(i));
            textView1.setTextSize(16);

            layout_operation1.addView(textView);
            layout_operation2.addView(textView1);
        }

    }


    /**
     * Teacher groups 2, 4 and 6 get buttons labelled "0" up to count minus one, without the radio
     * dot and with weight 1 each. The group's weight sum is largest, so a group with fewer levels
     * leaves blank space on the right.
     */
    public void createTeacherRadioButton() {
        radio_group_2.setWeightSum(largest);
        radio_group_4.setWeightSum(largest);
        radio_group_6.setWeightSum(largest);

        for (int i = 0; i < countReading; i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(
                    0,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1));
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setGravity(Gravity.CENTER_HORIZONTAL);
            radioButton.setText(String.valueOf(i));
            radioButton.setTextSize(16);
            radio_group_2.addView(radioButton);
        }

        if (vtool_type.equals("2") || vtool_type.equals("1")) {
            for (int i = 0; i < countArith; i++) {
                RadioButton radioButton = new RadioButton(this);
                radioButton.setLayoutParams(new RadioGroup.LayoutParams(
                        0,
                        RadioGroup.LayoutParams.WRAP_CONTENT, 1));
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setGravity(Gravity.CENTER_HORIZONTAL);
                radioButton.setText(String.valueOf(i));
                radioButton.setTextSize(16);
                radio_group_4.addView(radioButton);
            }
        }

        // Operation buttons follow vtool_type: countOperation buttons for "1", or five for "3" to
        // match operationDataV2. Other types leave radio_group_6 empty.
        if (vtool_type.equals("1")) {
            for (int i = 0; i < countOperation; i++) {
                RadioButton radioButton = new RadioButton(this);
                radioButton.setLayoutParams(new RadioGroup.LayoutParams(
                        0,
                        RadioGroup.LayoutParams.WRAP_CONTENT, 1));
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setGravity(Gravity.CENTER_HORIZONTAL);
                radioButton.setText(String.valueOf(i));
                radioButton.setTextSize(16);
                radio_group_6.addView(radioButton);
            }
        } else if (vtool_type.equals("3")) {
            for (int i = 0; i < 5; i++) {
                RadioButton radioButton = new RadioButton(this);
                radioButton.setLayoutParams(new RadioGroup.LayoutParams(
                        0,
                        RadioGroup.LayoutParams.WRAP_CONTENT, 1));
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setGravity(Gravity.CENTER_HORIZONTAL);
                radioButton.setText(String.valueOf(i));
                radioButton.setTextSize(16);
                radio_group_6.addView(radioButton);
            }
        }
    }

    /**
     * Builds verifier groups 1, 3 and 5 the same way as the teacher groups. Each label is the
     * index that the Add handler parses to pick a level value.
     */
    public void createVerifierRadioButton() {

        radio_group_1.setWeightSum(largest);
        radio_group_3.setWeightSum(largest);
        radio_group_5.setWeightSum(largest);

        for (int i = 0; i < countReading; i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(
                    0,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1));
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setGravity(Gravity.CENTER_HORIZONTAL);
            radioButton.setText(String.valueOf(i));
            radioButton.setTextSize(16);
            radio_group_1.addView(radioButton);
        }

        if (vtool_type.equals("2") || vtool_type.equals("1")) {
            for (int i = 0; i < countArith; i++) {
                RadioButton radioButton = new RadioButton(this);
                radioButton.setLayoutParams(new RadioGroup.LayoutParams(
                        0,
                        RadioGroup.LayoutParams.WRAP_CONTENT, 1));
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setGravity(Gravity.CENTER_HORIZONTAL);
                radioButton.setText(String.valueOf(i));
                radioButton.setTextSize(16);
                radio_group_3.addView(radioButton);
            }
        }

        if (vtool_type.equals("1")) {
            for (int i = 0; i < countOperation; i++) {
                RadioButton radioButton = new RadioButton(this);
                radioButton.setLayoutParams(new RadioGroup.LayoutParams(
                        0,
                        RadioGroup.LayoutParams.WRAP_CONTENT, 1));
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setGravity(Gravity.CENTER_HORIZONTAL);
                radioButton.setText(String.valueOf(i));
                radioButton.setTextSize(16);
                radio_group_5.addView(radioButton);
            }
        } else if (vtool_type.equals("3")) {
            for (int i = 0; i < 5; i++) {
                RadioButton radioButton = new RadioButton(this);
                radioButton.setLayoutParams(new RadioGroup.LayoutParams(
                        0,
                        RadioGroup.LayoutParams.WRAP_CONTENT, 1));
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setGravity(Gravity.CENTER_HORIZONTAL);
                radioButton.setText(String.valueOf(i));
                radioButton.setTextSize(16);
                radio_group_5.addView(radioButton);
            }
        }
    }

    /**
     * Draws one row for the last modal in data, which Add passes as a one-element list, and tags
     * the row with num, its index in allTableData. The weights fill the row's sum of 4: name 1.2,
     * class 0.6, and 1.1 each for the verifier and teacher blocks.
     */
    public void createTableData(ArrayList<CheckVerifyModal> data, int num) {
        CheckVerifyModal checkVerifyModal = null;
        for (int i = 0; i < data.size(); i++) {
            checkVerifyModal = data.get(i);
        }
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, convertDpToPixel(4), 0, 0);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setWeightSum(4);
        linearLayout.setTag(num);

        TextView textView1 = new TextView(this);
        textView1.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.2f));
        textView1.setPadding(convertDpToPixel(8), 0, 0, 0);
        textView1.setText(checkVerifyModal.getChild_name());
        // The name cell carries the child id as its tag, and the delete handler reads it back when
        // it returns a child to the dropdown.
        textView1.setTag(checkVerifyModal.getChild_id());
        linearLayout.addView(textView1);

        TextView textView2 = new TextView(this);
        textView2.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f));
        textView2.setGravity(Gravity.CENTER_HORIZONTAL);
        textView2.setText(checkVerifyModal.getChild_class());
        // For program 90 the class cell is hidden and carries the household-head id, which the
        // delete handler reuses. For other programs the tag is "".
        if (programID.equals("90")) {
            textView2.setTag(checkVerifyModal.getHh_head());
            textView2.setVisibility(View.GONE);
        } else textView2.setTag("");
        linearLayout.addView(textView2);

        LinearLayout linearLayout1 = new LinearLayout(this);
        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.1f));
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout linearLayout_1 = new LinearLayout(this);
        linearLayout_1.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout_1.setOrientation(LinearLayout.HORIZONTAL);
        // Both level blocks split into as many equal cells as parameterList has letters, in R, A,
        // O order.
        linearLayout_1.setWeightSum(parameterList.size());

        TextView text_reading = new TextView(this);
        text_reading.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        text_reading.setGravity(Gravity.CENTER_HORIZONTAL);
        text_reading.setText(checkVerifyModal.getVerifier_reading());

        // Arithmetic and operation cells are created under the same count and vtool_type tests
        // that decided whether those values were recorded.
        TextView text_arithmetic = null;
        if (countArith != 0) {
            if (vtool_type.equals("2") || vtool_type.equals("1")) {
                text_arithmetic = new TextView(this);
                text_arithmetic.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                text_arithmetic.setGravity(Gravity.CENTER_HORIZONTAL);
                text_arithmetic.setText(checkVerifyModal.getVerifier_arithmetic());
            }
        }

        TextView text_operation = null;
        if (countOperation != 0) {
            if (vtool_type.equals("3") || vtool_type.equals("1")) {
                text_operation = new TextView(this);
                text_operation.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                text_operation.setGravity(Gravity.CENTER_HORIZONTAL);
                text_operation.setText(checkVerifyModal.getVerifier_operation());
            }
        }

        linearLayout_1.addView(text_reading);
        if (vtool_type.equals("2") || vtool_type.equals("1")) {
            linearLayout_1.addView(text_arithmetic);
        }
        if (countOperation != 0) {
            if (vtool_type.equals("3") || vtool_type.equals("1")) {
                linearLayout_1.addView(text_operation);
            }
        }
        linearLayout1.addView(linearLayout_1);

        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.1f));
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout linearLayout_2 = new LinearLayout(this);
        linearLayout_2.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout_2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_2.setWeightSum(parameterList.size());

        TextView text_reading_t = new TextView(this);
        text_reading_t.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        text_reading_t.setGravity(Gravity.CENTER_HORIZONTAL);
        text_reading_t.setText(checkVerifyModal.getTeacher_reading());

        TextView text_arithmetic_t = null;
        if (countArith != 0) {
            if (vtool_type.equals("2") || vtool_type.equals("1")) {
                text_arithmetic_t = new TextView(this);
                text_arithmetic_t.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                text_arithmetic_t.setGravity(Gravity.CENTER_HORIZONTAL);
                text_arithmetic_t.setText(checkVerifyModal.getTeacher_arithmetic());
            }
        }

        TextView text_operation_t = null;
        if (countOperation != 0) {
            if (vtool_type.equals("3") || vtool_type.equals("1")) {
                text_operation_t = new TextView(this);
                text_operation_t.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                text_operation_t.setGravity(Gravity.CENTER_HORIZONTAL);
                text_operation_t.setText(checkVerifyModal.getTeacher_operation());
            }
        }

        linearLayout_2.addView(text_reading_t);
        if (vtool_type.equals("2") || vtool_type.equals("1")) {
            linearLayout_2.addView(text_arithmetic_t);
        }
        if (countOperation != 0) {
            if (vtool_type.equals("3") || vtool_type.equals("1")) {
                linearLayout_2.addView(text_operation_t);
            }
        }
        linearLayout2.addView(linearLayout_2);


        linearLayout.addView(linearLayout1);
        linearLayout.addView(linearLayout2);

        // Tapping a row asks to delete that child. On Yes the entry leaves allTableData and the
        // table, and every tally it added is reversed with the same tests used by Add. A child
        // picked from the dropdown is returned to it, the remaining tags are renumbered, and
        // scoring is undone when the counts no longer match.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The tag is read when the row is tapped, so it has to reflect earlier deletions.
                // The renumbering loop below keeps it current.
                final int tag = (int) view.getTag();
                final ArrayList verifydata = allTableData.get(tag);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure you want to delete child "
                        + ((CheckVerifyModal) verifydata.get(0)).getChild_name() + "?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id1) {
                                // The list entry and the view are removed first. The tallies below
                                // use verifydata, which was captured before removal.
                                allTableData.remove(tag);
                                layout_table.removeView(view);

                                //count No level difference table
                                if (((CheckVerifyModal) verifydata.get(0)).getVerifier_reading().
                                        equals(((CheckVerifyModal) verifydata.get(0)).getTeacher_reading())) {
                                    countReadingNoLevel = countReadingNoLevel - 1;
                                }
                                if (((CheckVerifyModal) verifydata.get(0)).getVerifier_arithmetic().
                                        equals(((CheckVerifyModal) verifydata.get(0)).getTeacher_arithmetic())) {
                                    countArithNoLevel = countArithNoLevel - 1;
                                }

                                if (countOperation != 0) {
                                    if (((CheckVerifyModal) verifydata.get(0)).getVerifier_operation().
                                            equals(((CheckVerifyModal) verifydata.get(0)).getTeacher_operation())) {
                                        countOperationNoLevel = countOperationNoLevel - 1;
                                    }
                                }

                                // Programs 79 and 90 skip the integer comparisons, matching Add,
                                // where their empty teacher values were never parsed.
                                if (programID.equals("79") || programID.equals("90")) {
                                    //Do nothing
                                } else {
                                    //count one level difference table
                                    if (Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getVerifier_reading()) + 1 == Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getTeacher_reading())) {
                                        countReadingOneLevel = countReadingOneLevel - 1;
                                    } else if (Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getVerifier_reading()) - 1 == Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getTeacher_reading())) {
                                        countReadingOneLevel = countReadingOneLevel - 1;
                                    }

                                    if (vtool_type.equals("2") || vtool_type.equals("1")) {
                                        if (Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getVerifier_arithmetic()) + 1 == Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getTeacher_arithmetic())) {
                                            countArithOneLevel = countArithOneLevel - 1;
                                        } else if (Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getVerifier_arithmetic()) - 1 == Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getTeacher_arithmetic())) {
                                            countArithOneLevel = countArithOneLevel - 1;
                                        }
                                    }

                                    if (countOperation != 0) {
                                        if (vtool_type.equals("3") || vtool_type.equals("1")) {
                                            if (Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getVerifier_operation()) + 1 == Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getTeacher_operation())) {
                                                countOperationOneLevel = countOperationOneLevel - 1;
                                            } else if (Integer.parseInt((((CheckVerifyModal) verifydata.get(0)).getVerifier_operation())) - 1 == Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getTeacher_operation())) {
                                                countOperationOneLevel = countOperationOneLevel - 1;
                                            }
                                        }
                                    }

                                    //count two level difference table
                                    if (Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getVerifier_reading()) + 1 < Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getTeacher_reading())) {
                                        countReadingTwoLevel = countReadingTwoLevel - 1;
                                    } else if (Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getVerifier_reading()) - 1 > Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getTeacher_reading())) {
                                        countReadingTwoLevel = countReadingTwoLevel - 1;
                                    }

                                    if (vtool_type.equals("2") || vtool_type.equals("1")) {
                                        if (Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getVerifier_arithmetic()) + 1 < Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getTeacher_arithmetic())) {
                                            countArithTwoLevel = countArithTwoLevel - 1;
                                        } else if (Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getVerifier_arithmetic()) - 1 > Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getTeacher_arithmetic())) {
                                            countArithTwoLevel = countArithTwoLevel - 1;
                                        }
                                    }

                                    if (countOperation != 0) {
                                        if (vtool_type.equals("3") || vtool_type.equals("1")) {
                                            if (Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getVerifier_operation()) + 1 < Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getTeacher_operation())) {
                                                countOperationTwoLevel = countOperationTwoLevel - 1;
                                            } else if (Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getVerifier_operation()) - 1 > Integer.parseInt(((CheckVerifyModal) verifydata.get(0)).getTeacher_operation())) {
                                                countOperationTwoLevel = countOperationTwoLevel - 1;
                                            }
                                        }
                                    }

                                    text_r_no_level_diff.setText(String.valueOf(countReadingNoLevel));
                                    text_a_no_level_diff.setText(String.valueOf(countArithNoLevel));
                                    text_o_no_level_diff.setText(String.valueOf(countOperationNoLevel));

                                    text_r_one_level_diff.setText(String.valueOf(countReadingOneLevel));
                                    text_a_one_level_diff.setText(String.valueOf(countArithOneLevel));
                                    text_o_one_level_diff.setText(String.valueOf(countOperationOneLevel));

                                    text_r_two_level_diff.setText(String.valueOf(countReadingTwoLevel));
                                    text_a_two_level_diff.setText(String.valueOf(countArithTwoLevel));
                                    text_o_two_level_diff.setText(String.valueOf(countOperationTwoLevel));
                                }


                                // A row with a child id goes back to the dropdown; a typed-in
                                // child is not added back. Name and id come from the first cell,
                                // class and head id from the second. The adapter is then refilled
                                // from childNameArray_v2 and refiltered by the current text,
                                // keeping both lists the same.
                                String childId = ((CheckVerifyModal) verifydata.get(0)).getChild_id();
                                if (!childId.equals("")) {

                                    final ViewGroup ll = (ViewGroup) view;
                                    View v1 = ll.getChildAt(0);
                                    View v2 = ll.getChildAt(1);

                                    TextView tv1 = (TextView) v1;
                                    String childname = tv1.getText().toString();
                                    String childid = (String) tv1.getTag();


                                    String childclass = "";
                                    String hdid = "";
                                    try {
                                        TextView tv2 = (TextView) v2;
                                        childclass = tv2.getText().toString();
                                        hdid = tv2.getTag().toString();
                                    } catch (Exception ex) {
                                    }

                                    childNameArray_v2.add(new ChildNameModal(childid, childname, childclass, hdid));
                                    adapter.clear();
                                    for (ChildNameModal obj : childNameArray_v2) {
                                        adapter.add(obj);
                                    }
                                    adapter.getFilter().filter(autotext_child_name.getText(), null);
                                }

                                // Re-index the remaining rows so their tags match allTableData positions
                                for (int i = 1; i < layout_table.getChildCount(); i++) {
                                    // Child i of layout_table gets tag i - 1, so the first child
                                    // is not counted as a row. After a deletion, the third child,
                                    // for example, becomes index 1.
                                    final LinearLayout ll_nested1 = (LinearLayout) layout_table.getChildAt(i);
                                    ll_nested1.setTag(i - 1);
                                }

                                // After a delete the row count usually differs from the verified
                                // total. Add is re-enabled, the colours cleared, and the flags
                                // reset, just as the total watcher does.
                                if (!(String.valueOf(text_total_verified.getText()).equals(String.valueOf(allTableData.size())))) {

                                    btnAdd.setEnabled(true);
                                    btnAdd.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                    text_r_one_level_diff.setBackgroundColor(Color.TRANSPARENT);
                                    text_a_one_level_diff.setBackgroundColor(Color.TRANSPARENT);
                                    text_o_one_level_diff.setBackgroundColor(Color.TRANSPARENT);

                                    text_r_two_level_diff.setBackgroundColor(Color.TRANSPARENT);
                                    text_a_two_level_diff.setBackgroundColor(Color.TRANSPARENT);
                                    text_o_two_level_diff.setBackgroundColor(Color.TRANSPARENT);

                                    text_a_no_level_diff.setBackgroundColor(Color.TRANSPARENT);
                                    text_r_no_level_diff.setBackgroundColor(Color.TRANSPARENT);
                                    text_o_no_level_diff.setBackgroundColor(Color.TRANSPARENT);

                                    text_retesting.setVisibility(View.GONE);

                                    isFailed = false;
                                    isReadingTestFailed = false;
                                    isMathTestFailed = false;
                                }

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        layout_table.addView(linearLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.verify_save, menu);
        return true;
    }


    /**
     * The home button goes back. Save disables itself at once, every failure path enables it
     * again, and a successful insert ends in PublishTaskResult, which closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_save:

                try {
                    item.setEnabled(false);
                    String assessment_date = text_assessment_date.getText().toString();
                    String verification_date = text_verification_date.getText().toString();

                    DataTypeModel dataTypeModel = (DataTypeModel) spinnerDataType.getSelectedItem();
                    String dataType = dataTypeModel.getID();
                    // Reads the selected section and district for every program. The district
                    // spinner has no items if its list failed to load in onCreate.
                    Dropdown section = (Dropdown) spinnerSection.getSelectedItem();
                    Dropdown district = (Dropdown) spinnerDistrict.getSelectedItem();
                    String sectionId = section.getId();
                    String distictId = district.getId();

                    // The cycle is read from the group that matches programID. Program 37 maps
                    // "Test 1" to "Test 4" to "1" to "4", and other programs map B/L, M/L and E/L
                    // to "1" to "3". No checked button leaves id -1, which the required-field
                    // check rejects.
                    int id;
                    if (programID.equals("37")) {
                        id = rg_testing_cycle_saral.getCheckedRadioButtonId();
                    } else {
                        id = rg_testing_cycle.getCheckedRadioButtonId();
                    }

                    String assessment_cycle = "";
                    if (id != -1) {
                        RadioButton radioButton = findViewById(id);
                        String str_assessment_cycle = radioButton.getText().toString();
                        if (programID.equals("37")) {
                            switch (str_assessment_cycle) {
                                case "Test 1":
                                    assessment_cycle = "1";
                                    break;
                                case "Test 2":
                                    assessment_cycle = "2";
                                    break;
                                case "Test 3":
                                    assessment_cycle = "3";
                                    break;
                                case "Test 4":
                                    assessment_cycle = "4";
                                    break;
                            }
                        } else {
                            switch (str_assessment_cycle) {
                                case "B/L":
                                    assessment_cycle = "1";
                                    break;
                                case "M/L":
                                    assessment_cycle = "2";
                                    break;
                                case "E/L":
                                    assessment_cycle = "3";
                                    break;
                            }
                        }

                    }

                    String total_tested = text_total_tested.getText().toString();
                    String total_verified = text_total_verified.getText().toString();

                    // Programs 79 and 90 hide the tested total and the assessment date, so both
                    // are copied from the verified total and the verification date.
                    if (programID.equals("79") || programID.equals("90")) {
                        total_tested = total_verified;
                        assessment_date = verification_date;
                    }

                    String test_status = "0";
                    SimpleDateFormat obj = new SimpleDateFormat("dd-MM-yyyy");

                    Date date_afterAdd = null;
                    Date date_beforeAdd = null;
                    // Both dates are parsed as dd-MM-yyyy. A parse failure is logged and leaves
                    // that date null.
                    try {
                        date_afterAdd = obj.parse(assessment_date);
                        date_beforeAdd = obj.parse(verification_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Requires both dates, a checked cycle, both totals, and a data type other
                    // than the "0" prompt.
                    if (!assessment_date.equals("") && !verification_date.equals("")
                            && id != -1 && !total_tested.equals("") &&
                            !total_verified.equals("") && !dataType.equals("0")) {

                        // Programs 44 to 48 also need a section, and program 90 needs a district.
                        if (sectionId.equals("0") && (programID.equals("44") || programID.equals("45")
                                || programID.equals("46") || programID.equals("47") || programID.equals("48"))) {
                            Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                            item.setEnabled(true);
                            break;
                        }

                        if (distictId.equals("0") && programID.equals("90")) {
                            Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                            item.setEnabled(true);
                            break;
                        }
                        // The added rows must match the verified total exactly. For example, total
                        // 12 with 11 rows is refused.
                        if (Integer.parseInt(total_verified) != allTableData.size()) {
                            if (programID.equals("90")) {
                                Toast.makeText(context, "Added Childrens should be equal to total children tested", Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(context, "Added Childrens should be equal to total children verified", Toast.LENGTH_LONG).show();
                            item.setEnabled(true);
                            break;
                        } else if (!date_afterAdd.before(date_beforeAdd) && !programID.equals("79") && !programID.equals("90")) {
                            // Outside 79 and 90 the assessment date must be strictly before the
                            // verification date.
                            Toast.makeText(context, "Assessment date should not be greater than verification date ", Toast.LENGTH_LONG).show();
                            item.setEnabled(true);
                        } else if (dbHelper.checkForDateVerification(SPID, verification_date, dataType) && !programID.equals("44") && !programID.equals("45") && !programID.equals("46") && !programID.equals("47") && !programID.equals("48")) {
                            // One test per school, verification date and data type. Programs 44 to
                            // 48 take the section into account instead, through the overload that
                            // accepts sectionId.
                            Toast.makeText(context, "You can't add multiple tests on same date", Toast.LENGTH_LONG).show();
                            item.setEnabled(true);
                        } else if (dbHelper.checkForDateVerification(SPID, verification_date, dataType, sectionId) && (programID.equals("44") || programID.equals("45") || programID.equals("46") || programID.equals("47") || programID.equals("48"))) {
                            Toast.makeText(context, "You can't add multiple tests on same date", Toast.LENGTH_LONG).show();
                            item.setEnabled(true);
                        } else {

                            // intime is the device's local time in yyyy-MM-dd HH:mm:ss and is
                            // passed twice to VerificationTest.
                            String intime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                            // test_status is "3" when both subjects failed, "1" for reading only,
                            // "2" for math only, and "0" when neither flag is set.
                            if (isReadingTestFailed && isMathTestFailed) {
                                test_status = "3";
                            } else if (isReadingTestFailed) {
                                test_status = "1";
                            } else if (isMathTestFailed) {
                                test_status = "2";
                            }
                            dbHelper.open();
                            // The record carries every row in allTableData together with the
                            // shared header values; the district id is "0" unless program 90 chose
                            // one.
                            int inserted = (int) dbHelper.insertVerificationData(
                                    new VerificationTest(assessment_date,
                                            verification_date, assessment_cycle, total_tested,
                                            total_verified, allTableData, SPID, state_id, distictId, "", programID,
                                            test_status, dataType, intime, intime, sectionId)
                            );
                            dbHelper.close();

                            // -1 is treated as a failed insert and re-enables saving. A sync runs
                            // only when the device is online; offline the record waits for a later
                            // sync and the screen closes as after one.
                            if (inserted != -1) {
                                // After a successful insert, ManualSync runs when the device is
                                // online and reports through PublishTaskResult. Offline,
                                // PublishTaskResult is called directly with "success".
                                if (GeneralClass.isOnline(context)) {
                                    new ManualSync(context, this).execute();
                                } else {
                                    PublishTaskResult("success");
                                }
                            } else {
                                item.setEnabled(true);
                            }

                        }
                    } else {
                        Toast.makeText(context, "All fields are necessary", Toast.LENGTH_LONG).show();
                        item.setEnabled(true);
                    }
                } catch (Exception ex) {
                    // Any exception on the save path is logged and the save item is enabled again,
                    // so the user can retry.
                    item.setEnabled(true);
                    ex.printStackTrace();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts dp to pixels for this display's density and truncates. For example, 8 dp at density
     * 2.0 gives 16.
     */
    public int convertDpToPixel(int dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);

        return px;
    }

    /**
     * Builds the district list from the built-in JSON array, with a "0" Select One prompt first.
     * The numeric ids are read with getString, so 163 becomes "163", and the JSON order sets the
     * spinner positions.
     */
    public ArrayList<Dropdown> getDistricts() throws JSONException {
        ArrayList<Dropdown> dropdownArrayList = new ArrayList<>();
        String districtJSON = "[\n" +
                "  {\n" +
                "    \"district_id\": 163,\n" +
                "    \"district_name\": \"AGRA\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 205,\n" +
                "    \"district_name\": \"ALIGARH\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 206,\n" +
                "    \"district_name\": \"PRAYAGRAJ\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 200,\n" +
                "    \"district_name\": \"AMBEDKAR NAGAR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 158,\n" +
                "    \"district_name\": \"AMETHI\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 120,\n" +
                "    \"district_name\": \"AURAIYA\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 149,\n" +
                "    \"district_name\": \"AZAMGARH\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 154,\n" +
                "    \"district_name\": \"BAGHPAT\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 173,\n" +
                "    \"district_name\": \"BAHRAICH\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 189,\n" +
                "    \"district_name\": \"BALLIA\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 184,\n" +
                "    \"district_name\": \"BALRAMPUR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 167,\n" +
                "    \"district_name\": \"BANDA\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 145,\n" +
                "    \"district_name\": \"BARABANKI\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 182,\n" +
                "    \"district_name\": \"BAREILLY\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 121,\n" +
                "    \"district_name\": \"BASTI\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 196,\n" +
                "    \"district_name\": \"BHADOI\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 170,\n" +
                "    \"district_name\": \"BIJNOR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 143,\n" +
                "    \"district_name\": \"BUDAUN\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 156,\n" +
                "    \"district_name\": \"BULANDSHAHR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 171,\n" +
                "    \"district_name\": \"CHANDAULI\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 181,\n" +
                "    \"district_name\": \"CHITRAKOOT\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 188,\n" +
                "    \"district_name\": \"DEORIA\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 194,\n" +
                "    \"district_name\": \"ETAH\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 157,\n" +
                "    \"district_name\": \"ETAWAH\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 161,\n" +
                "    \"district_name\": \"AYODHYA\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 197,\n" +
                "    \"district_name\": \"FARRUKHABAD\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 148,\n" +
                "    \"district_name\": \"FATEHPUR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 190,\n" +
                "    \"district_name\": \"FIROZABAD\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 195,\n" +
                "    \"district_name\": \"GAUTAM BUDDHA NAGAR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 141,\n" +
                "    \"district_name\": \"GHAZIABAD\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 144,\n" +
                "    \"district_name\": \"GHAZIPUR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 122,\n" +
                "    \"district_name\": \"GONDA\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 179,\n" +
                "    \"district_name\": \"GORAKHPUR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 183,\n" +
                "    \"district_name\": \"HAMIRPUR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 127,\n" +
                "    \"district_name\": \"HAPUR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 165,\n" +
                "    \"district_name\": \"HARDOI\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 175,\n" +
                "    \"district_name\": \"HATHRAS\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 160,\n" +
                "    \"district_name\": \"JALAUN\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 155,\n" +
                "    \"district_name\": \"JAUNPUR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 191,\n" +
                "    \"district_name\": \"JHANSI\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 199,\n" +
                "    \"district_name\": \"AMROHA\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 123,\n" +
                "    \"district_name\": \"KANNAUJ\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 151,\n" +
                "    \"district_name\": \"KANPUR DEHAT\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 192,\n" +
                "    \"district_name\": \"KANPUR NAGAR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 186,\n" +
                "    \"district_name\": \"KASGANJ\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 152,\n" +
                "    \"district_name\": \"KAUSHAMBI\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 169,\n" +
                "    \"district_name\": \"KHERI\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 203,\n" +
                "    \"district_name\": \"KUSHINAGAR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 187,\n" +
                "    \"district_name\": \"LALITPUR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 207,\n" +
                "    \"district_name\": \"LUCKNOW\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 180,\n" +
                "    \"district_name\": \"MAHARAJGANJ\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 202,\n" +
                "    \"district_name\": \"MAHOBA\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 142,\n" +
                "    \"district_name\": \"MAINPURI\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 177,\n" +
                "    \"district_name\": \"MATHURA\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 178,\n" +
                "    \"district_name\": \"MAU\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 147,\n" +
                "    \"district_name\": \"MEERUT\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 198,\n" +
                "    \"district_name\": \"MIRZAPUR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 146,\n" +
                "    \"district_name\": \"MORADABAD\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 208,\n" +
                "    \"district_name\": \"MUZAFFARNAGAR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 159,\n" +
                "    \"district_name\": \"PILIBHIT\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 176,\n" +
                "    \"district_name\": \"PRATAPGARH\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 168,\n" +
                "    \"district_name\": \"RAE BARELI\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 172,\n" +
                "    \"district_name\": \"RAMPUR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 201,\n" +
                "    \"district_name\": \"SAHARANPUR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 193,\n" +
                "    \"district_name\": \"SAMBHAL\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 162,\n" +
                "    \"district_name\": \"SANT KABIR NAGAR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 166,\n" +
                "    \"district_name\": \"SHAHJAHANPUR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 185,\n" +
                "    \"district_name\": \"SHAMLI\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 164,\n" +
                "    \"district_name\": \"SHRAWASTI\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 128,\n" +
                "    \"district_name\": \"SIDDHARTHNAGAR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 150,\n" +
                "    \"district_name\": \"SITAPUR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 153,\n" +
                "    \"district_name\": \"SONBHADRA\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 124,\n" +
                "    \"district_name\": \"SULTANPUR\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 174,\n" +
                "    \"district_name\": \"UNNAO\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"district_id\": 204,\n" +
                "    \"district_name\": \"VARANASI\"\n" +
                "  }\n" +
                "]";

        JSONArray jsonArray = new JSONArray(districtJSON);
        dropdownArrayList.add(new Dropdown("0", "Select One"));
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            dropdownArrayList.add(new Dropdown(jsonObject.getString("district_id"), jsonObject.getString("district_name")));
        }
        return dropdownArrayList;
    }

    /**
     * Called by ManualSync, or directly when offline. Any result other than "success" shows an
     * error toast, but the activity still returns RESULT_OK and finishes, since the record was
     * already inserted before this point.
     */
    @Override
    public void PublishTaskResult(String result) {
        if (result.equals("success")) {
            Toast.makeText(context, "Form has been submitted successfully.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Something went wrong.. Please try again", Toast.LENGTH_LONG).show();
        }
        setResult(RESULT_OK);
        finish();
    }
}
