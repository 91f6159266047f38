package com.syvitix.govpartnerexternal.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Classes.FallbackLocationTracker;
import com.syvitix.govpartnerexternal.Classes.GPSTracker;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.PermissionDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for adding a test or data record for one school program. Its fields, titles and save rules
 * are chosen by the program id looked up from the SchoolProgramID extra and by the category extra.
 */
public class TestAdd_level1 extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private LinearLayout llForTestTYpeML_EL, llForChildrenEnrollmentExtra, llSection, mainLinearLayout, otherLinearLayout;
    private int ref_test_id = 0;
    private int ref_test_server_id = 0;
    private Toolbar toolbar;
    private DBHelper dbHelper;
    private Context context;
    private GPSTracker gps;
    private EditText etDate, etGovtOfficials, etSyvitixPersonnel, etTeachersTrained, etNewEnrolment, etSpecialChildren;
    private TextInputLayout tilTeachersTrained;
    private TextView tvVillageName, tvLatitude, tvLongitude, tvTestingCycle, tv_date_label, toolbar_title, textTypeOfData, tvDivision;
    private ImageView ivDatePicker, ivGetLocation;
    private Button btnSave;
    private RelativeLayout layout_date, rel_test_location, containerLocationProgress;
    private Drawable drawableError;
    private TextView tvSchoolName;
    private ScrollView scrollView;
    private String userID, schoolID, trainedTeachers, programID, SPID, stateID;
    /**
     * Both values stay 0 until a location is captured and are saved as String.valueOf, so an
     * uncaptured location is stored as "0.0".
     */
    private double latitude = 0, longitude = 0;
    private FallbackLocationTracker tracker;
    /**
     * Keys of jsonObjectParameter are class keys that parse to indexes into classList and prefix
     * view ids. Its values are arrays of question objects carrying question_id, value_type,
     * parent_id, is_dependent and expression.
     */
    private JSONObject questionOption, jsonObjectParameter = new JSONObject();
    /**
     * Digits only; this pattern also matches an empty string.
     */
    private String regexStr = "^[0-9]*$";
    private HashMap<String, String> hashMapSchoolDetails = new HashMap<>();
    /**
     * applicable_class is replaced by the intent extra in onCreate even when that extra is absent.
     */
    private String type_of_class, type_of_testing, applicable_class = "0", title = "";
    private String category;
    private Spinner spinnerDataType, spinnerSection;
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private RadioGroup rgTestingCycle;
    private RadioButton test_ml, test_bl, test_el, fourth_test;
    private String supportingClasses;
    private JSONObject questionOptionOthers;
    /**
     * Class labels indexed by the class keys of jsonObjectParameter.
     */
    private ArrayList classList;
    private String PERSONNEL_TYPE;
    private ArrayList<Dropdown> sectionArrayList;
    /**
     * Set by the first onItemSelected call so that only later selections trigger the last-test
     * lookups.
     */
    private boolean spinnerDataTypeInitialized = false;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_add_level1);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        context = this;
        dbHelper = new DBHelper(context);
        tvSchoolName = (TextView) findViewById(R.id.visit_school_name);
        tvVillageName = (TextView) findViewById(R.id.visit_village_name);
        etDate = (EditText) findViewById(R.id.visit_date);
        rgTestingCycle = (RadioGroup) findViewById(R.id.rd_testing_cycle);
        etGovtOfficials = (EditText) findViewById(R.id.et_govt_officials);
        etSyvitixPersonnel = (EditText) findViewById(R.id.et_syvitix_personnel);
        etTeachersTrained = (EditText) findViewById(R.id.et_teachers_trained);
        etNewEnrolment = (EditText) findViewById(R.id.et_new_enrolled);
        etSpecialChildren = (EditText) findViewById(R.id.et_special_students);
        tilTeachersTrained = (TextInputLayout) findViewById(R.id.til_teachers_trained);
        ivDatePicker = (ImageView) findViewById(R.id.visit_date_picker);
        btnSave = (Button) findViewById(R.id.visit_save);
        ivGetLocation = (ImageView) findViewById(R.id.visit_get_location);
        containerLocationProgress = (RelativeLayout) findViewById(R.id.visit_location_progress_container);
        tvLatitude = (TextView) findViewById(R.id.visit_location_latitude);
        tvLongitude = (TextView) findViewById(R.id.visit_location_longitude);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        llForTestTYpeML_EL = (LinearLayout) findViewById(R.id.ll_for_test_type_ml_el);
        llForChildrenEnrollmentExtra = (LinearLayout) findViewById(R.id.ll_for_children_enrollment_extra);
        llSection = (LinearLayout) findViewById(R.id.ll_section);
        mainLinearLayout = (LinearLayout) findViewById(R.id.mainLinearLayout);
        otherLinearLayout = (LinearLayout) findViewById(R.id.otherLinearLayout);
        spinnerDataType = (Spinner) findViewById(R.id.spinner_data_type);
        textTypeOfData = (TextView) findViewById(R.id.text_type_of_data);
        spinnerSection = (Spinner) findViewById(R.id.spinner_section);
        tvDivision = (TextView) findViewById(R.id.tv_division);
        tvTestingCycle = (TextView) findViewById(R.id.tv_testing_cycle);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        rel_test_location = (RelativeLayout) findViewById(R.id.rel_test_location);
        test_ml = (RadioButton) findViewById(R.id.test_ml);
        test_bl = (RadioButton) findViewById(R.id.test_bl);
        test_el = (RadioButton) findViewById(R.id.test_el);
        fourth_test = (RadioButton) findViewById(R.id.fourth_test);
        layout_date = (RelativeLayout) findViewById(R.id.layout_date);
        tv_date_label = (TextView) findViewById(R.id.tv_date_label);

        etDate.setHint("Date of Test");

        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        // Bounds must be set before this drawable is given to any API that draws it without
        // measuring it, such as TextView.setError with a drawable.
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());

        Intent i = getIntent();
        SPID = i.getStringExtra("SchoolProgramID");

        category = i.getStringExtra("category");
        type_of_testing = i.getStringExtra("type_of_testing");
        applicable_class = i.getStringExtra("applicable_class");
        if (i.hasExtra("type_of_class")) {
            type_of_class = i.getStringExtra("type_of_class");
        }
        if (i.hasExtra("title")) {
            title = i.getStringExtra("title");
        }
        if (i.hasExtra("ref_test_id")) {
            // The reference ids arrive as strings and must be numeric, or parseInt throws during
            // creation. When absent they stay 0 and are saved as "0".
            ref_test_id = Integer.parseInt(i.getStringExtra("ref_test_id"));
        }
        if (i.hasExtra("ref_test_server_id")) {
            ref_test_server_id = Integer.parseInt(i.getStringExtra("ref_test_server_id"));
        }

        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
        userID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        PERSONNEL_TYPE = sharedPreferences.getString(PreferencesClass.PERSONNEL_TYPE, "");

        // All queries in onCreate run between this open and the close after the question load. The
        // cycle listener and the save handler open their own connection.
        dbHelper.open();

        hashMapSchoolDetails = dbHelper.getSchoolDetails(SPID);
        stateID = dbHelper.getStateID(SPID);
        programID = dbHelper.getProgramID(SPID);
        supportingClasses = dbHelper.getSupportingClasses(programID);

        // Programs 140 to 142 in category "2" get an empty class list string, which splits into
        // one empty entry, so class key "0" stores an empty class.
        if ((programID.equals("140") || programID.equals("141") || programID.equals("142")) && category.equals("2")) {
            supportingClasses = "";
        }

        try {
            schoolID = hashMapSchoolDetails.get("school_id");
            trainedTeachers = hashMapSchoolDetails.get("total_trained");
        } catch (Exception e) {

        }

        if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("1")) {
            toolbar_title.setText("Village One Time Info");
        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("2")) {
            toolbar_title.setText("Village Details");
        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("3")) {
            toolbar_title.setText("Activity Details");
        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("4")) {
            toolbar_title.setText("Daily Home Activity");
        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("5")) {

            // Forms with a hidden date field are filled with today's date in dd-MM-yyyy, because
            // the save still rejects an empty date.
            layout_date.setVisibility(View.GONE);
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            String strDate = sdfDate.format(new Date());
            etDate.setText(strDate);

            toolbar_title.setText("Class Information");
        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
            toolbar_title.setText("Testing Information (" + title + ")");
            tv_date_label.setVisibility(View.VISIBLE);

        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("7")) {
            toolbar_title.setText("Mothers Groups");
        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("8")) {
            toolbar_title.setText("Children's Group Activities");
        } else if (programID.equals("98")) {
            toolbar_title.setText(R.string.common_badge_28);
        } else if (programID.equals("101")) {
            switch (category) {
                case "1":
                    toolbar_title.setText(R.string.common_badge_33);
                    break;
                case "2":
                    toolbar_title.setText(R.string.common_badge_34);
                    break;
                case "3":
                    toolbar_title.setText(R.string.common_badge_35);
                    break;
                case "4":
                    toolbar_title.setText(R.string.common_badge_36);
                    break;
                case "5":
                    toolbar_title.setText(R.string.common_badge_37);
                    break;
                case "6":
                    toolbar_title.setText(R.string.common_badge_32);
                    break;
            }
        } else if (programID.equals("102")) {
            switch (category) {
                case "0":
                    toolbar_title.setText(R.string.default_badge_1);
                    break;
                case "4":
                    toolbar_title.setText(R.string.common_badge_36);
                    break;
                case "5":
                    toolbar_title.setText(R.string.common_badge_37);
                    break;
            }
        } else if (programID.equals("104")) {
            switch (category) {
                case "1":
                    toolbar_title.setText(R.string.common_badge_10);
                    break;
                case "2":
                    toolbar_title.setText(R.string.common_badge_13);
                    break;
                case "3":
                    toolbar_title.setText(R.string.common_badge_39);
                    test_bl.setVisibility(View.GONE);
                    break;
            }
        } else if (programID.equals("97")) {
            switch (category) {
                case "1":
                    toolbar_title.setText(R.string.common_badge_40);
                    break;
                case "3":
                    toolbar_title.setText(R.string.common_badge_42);
                    break;
                case "4":
                    toolbar_title.setText(R.string.common_badge_41);
                    break;
            }
        } else if (programID.equals("109")) {
            switch (category) {
                case "1":
                    toolbar_title.setText("Add General Information");
                    break;
                case "2":
                    toolbar_title.setText("Add Enrollment & Attendance");
                    break;
                case "3":
                    toolbar_title.setText("Add Conducted Activities");
                    break;
                case "4":
                    toolbar_title.setText("Add Availability of TLM");
                    break;
                case "5":
                    toolbar_title.setText("Add PTM Information");
                    break;
                case "6":
                    toolbar_title.setText("Add Sample Testing Information");
                    break;
                case "7":
                    toolbar_title.setText("Add Library Groups(Std 3-5)");
                    layout_date.setVisibility(View.GONE);
                    break;
                case "8":
                    toolbar_title.setText("Add Library Groups(Std 6-8)");
                    layout_date.setVisibility(View.GONE);
                    break;
                case "9":
                    toolbar_title.setText("Add Mothers Group");
                    layout_date.setVisibility(View.GONE);
                    break;
                case "10":
                    toolbar_title.setText("Add Home Activities");
                    layout_date.setVisibility(View.GONE);
                    break;
            }
        } else if (programID.equals("110")) {
            switch (category) {
                case "1":
                    toolbar_title.setText("Add Survey Form");
                    break;
                case "2":
                    toolbar_title.setText("Add Child Information");
                    break;
                case "3":
                    toolbar_title.setText("Add Overview");
                    break;
            }
        } else if (programID.equals("112")) {
            toolbar_title.setText("Add Mela");
        } else if (programID.equals("136")) {
            layout_date.setVisibility(View.GONE);
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            String strDate = sdfDate.format(new Date());
            etDate.setText(strDate);
            textTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);
            switch (category) {
                case "1":
                    toolbar_title.setText("Nursery: Basic Info");
                    break;
                case "2":
                    toolbar_title.setText("Nursery Assessment");
                    tvTestingCycle.setVisibility(View.VISIBLE);
                    rgTestingCycle.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    toolbar_title.setText("Std 1-8 Basic Info");
                    break;
                case "4":
                    toolbar_title.setText("Grade 1 Assessment");
                    tvTestingCycle.setVisibility(View.VISIBLE);
                    rgTestingCycle.setVisibility(View.VISIBLE);
                    break;
                case "5":
                    toolbar_title.setText("Grade 2 Assessment");
                    tvTestingCycle.setVisibility(View.VISIBLE);
                    rgTestingCycle.setVisibility(View.VISIBLE);
                    break;
                case "6":
                    toolbar_title.setText("Grade 3 Assessment");
                    tvTestingCycle.setVisibility(View.VISIBLE);
                    rgTestingCycle.setVisibility(View.VISIBLE);
                    break;
                case "7":
                    toolbar_title.setText("Grade 4 Assessment");
                    tvTestingCycle.setVisibility(View.VISIBLE);
                    rgTestingCycle.setVisibility(View.VISIBLE);
                    break;
                case "8":
                    toolbar_title.setText("Grade 5 Assessment");
                    tvTestingCycle.setVisibility(View.VISIBLE);
                    rgTestingCycle.setVisibility(View.VISIBLE);
                    break;
                case "9":
                    toolbar_title.setText("Grade 6 Assessment");
                    tvTestingCycle.setVisibility(View.VISIBLE);
                    rgTestingCycle.setVisibility(View.VISIBLE);
                    break;
                case "10":
                    toolbar_title.setText("Grade 7 Assessment");
                    tvTestingCycle.setVisibility(View.VISIBLE);
                    rgTestingCycle.setVisibility(View.VISIBLE);
                    break;
                case "11":
                    toolbar_title.setText("Grade 8 Assessment");
                    tvTestingCycle.setVisibility(View.VISIBLE);
                    rgTestingCycle.setVisibility(View.VISIBLE);
                    break;
            }
        } else if ((programID.equals("140") || programID.equals("141") || programID.equals("142")) && category.equals("2")) {
            layout_date.setVisibility(View.GONE);
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            String strDate = sdfDate.format(new Date());
            etDate.setText(strDate);
            textTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);
            toolbar_title.setText("Add Verification");
        }

        // For programs 93 to 96 category "6", no questions are loaded here; they load in the cycle
        // listener. ML is hidden and BL/EL are disabled, and nothing in onCreate enables them
        // again.
        if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
            test_ml.setVisibility(View.GONE);
            test_bl.setEnabled(false);
            test_el.setEnabled(false);
        } else if (programID.equals("101") && (category.equals("2") || category.equals("3"))) {
            // The selected activity ids are appended after "9999". For example, ids 5 and 7 give
            // "9999,5,7", and an empty selection gives "9999,".
            String ids = TextUtils.join(",", dbHelper.getSelectedActivities(SPID, "644"));
            questionOption = dbHelper.getTestQuestionOptionData_level1(programID, category, "9999," + ids);
        } else if (programID.equals("116") || programID.equals("117")) {
            questionOption = dbHelper.getTestQuestionOptionData_level3(programID, category, programID);
        } else {
            questionOption = dbHelper.getTestQuestionOptionData_level1(programID, category, "");
        }

        dbHelper.close();
        if (programID.equals("104") && category.equals("2")) {
            test_bl.setText("Baseline");
            test_ml.setText("Midline");
            test_el.setText("Endline");
        } else if (programID.equals("37")) {
            test_bl.setText("Test 1");
            test_ml.setText("Test 2");
            test_el.setText("Test 3");
            fourth_test.setText("Test 4");
            fourth_test.setVisibility(View.VISIBLE);
        }

        rgTestingCycle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = (RadioButton) findViewById(checkedId);
                // Each radio button's tag holds the testing cycle code, and the code is compared
                // as a string. Tag "1" hides the ML/EL section except for programs 104 and 136.
                // For program 104 category "2", tag "1" shows the trained-teachers field, and only
                // tag "3" shows rd_linear_layout.
                if (checkedRadioButton.getTag().toString().equals("1") && (!programID.equals("104")) && !programID.equals("136")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                } else if (checkedRadioButton.getTag().toString().equals("1") && programID.equals("104") && category.equals("2")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                    tilTeachersTrained.setVisibility(View.VISIBLE);
                    findViewById(R.id.rd_linear_layout).setVisibility(View.GONE);
                } else if (!checkedRadioButton.getTag().toString().equals("1") && programID.equals("104") && category.equals("2")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                    tilTeachersTrained.setVisibility(View.GONE);
                    findViewById(R.id.rd_linear_layout).setVisibility(View.GONE);
                    if (checkedRadioButton.getTag().toString().equals("3")) {
                        findViewById(R.id.rd_linear_layout).setVisibility(View.VISIBLE);
                    }
                } else if (!checkedRadioButton.getTag().toString().equals("1") && programID.equals("97") && category.equals("2")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                } else if (programID.equals("37") || programID.equals("136")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                } else if (programID.equals("140") || programID.equals("141") || programID.equals("142")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                } else {
                    llForTestTYpeML_EL.setVisibility(View.VISIBLE);
                }

                // For programs 93 to 96 category "6", each cycle change discards the questions,
                // the parameter map and every view, adds the "Class" heading again, and loads the
                // questions for the chosen cycle tag and applicable_class. Switching cycles
                // therefore loses anything already typed.
                if (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) {
                    if (category.equals("6")) {
                        questionOption = new JSONObject();
                        jsonObjectParameter = new JSONObject();
                        mainLinearLayout.removeAllViews();
                        llForTestTYpeML_EL.setVisibility(View.GONE);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("value_type", "heading");
                            jsonObject.put("parameter_name", "Class");
                            jsonObject.put("parent_id", "0");
                            jsonObject.put("question_id", "0");
                            generateView_level1("0", jsonObject, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dbHelper.open();

                        questionOption = dbHelper.getTestQuestionOptionData_level2(programID, category, type_of_class, checkedRadioButton.getTag().toString(), applicable_class);

                        dbHelper.close();

                        IterateQuestions();
                    }
                } else if (programID.equals("104") && category.equals("2")) {
                    // The extra questions are always loaded as category "3" with class "0" for the
                    // chosen cycle, and are saved under that category as a separate test row.
                    questionOptionOthers = new JSONObject();
                    otherLinearLayout.removeAllViews();
                    llForTestTYpeML_EL.setVisibility(View.GONE);

                    dbHelper.open();

                    questionOptionOthers = dbHelper.getTestQuestionOptionData_level2(programID, "3", "0", checkedRadioButton.getTag().toString(), "0");

                    dbHelper.close();

                    IterateQuestionsOthers();
                }

                // Program 105 hides both sections whatever branch ran above, so this check must
                // stay after the chain.
                if (programID.equals("105")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                    tilTeachersTrained.setVisibility(View.GONE);
                }
            }
        });

        dataTypeModelArrayList = new ArrayList<>();

        if (programID.equals("79")) {
            dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
            dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
            dataTypeModelArrayList.add(new DataTypeModel("2", "Focus data"));
            dataTypeModelArrayList.add(new DataTypeModel("3", "Non focus data"));
        } else {
            dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
            dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
            if (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96") || programID.equals("112") || programID.equals("37")) {

            } else {
                dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
            }
            dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));
        }

        // For program 104 category "2", the list is Select One, Dummy, Practice class data,
        // Intervention, so removing index 2 drops Practice class data. The setSelection(2, false)
        // call for this form later picks Intervention data.
        if (programID.equals("104") && category.equals("2"))
            dataTypeModelArrayList.remove(2);

        ArrayAdapter<DataTypeModel> dataTypeModelArrayAdapter = new ArrayAdapter<DataTypeModel>(
                context, android.R.layout.simple_spinner_item, dataTypeModelArrayList) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // The closed spinner is drawn with the dropdown row layout, so the placeholder at
                // position 0 looks like a gray hint. isEnabled keeps that placeholder from being
                // picked in the open list.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }
        };

        dataTypeModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDataType.setAdapter(dataTypeModelArrayAdapter);

        spinnerDataType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner calls onItemSelected once for its initial selection when it is first
                // laid out. That first call is skipped, so the last-test lookups only run for a
                // choice made after setup.
                if (!spinnerDataTypeInitialized) {
                    spinnerDataTypeInitialized = true;
                    return;
                }

                // Which lookup runs depends on the program: getLastTestType for 93 to 96 category
                // "6", getLastTestTypeForSaral for 37, and getLastTestTypeWithML for 140 to 142
                // category "0".
                if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
                    getLastTestType();
                } else if (programID.equals("37")) {
                    getLastTestTypeForSaral();
                } else if ((programID.equals("140") || programID.equals("141") || programID.equals("142")) && category.equals("0")) {
                    getLastTestTypeWithML();
                }

                View pView = getCurrentFocus();
                if (pView != null) {
                    pView.clearFocus();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (programID.equals("136")) {
            // For program 136, index 3 is Intervention data, because 136 keeps Practice class data
            // in the list.
            spinnerDataType.setSelection(3);
        }

        try {
            tvSchoolName.setText(hashMapSchoolDetails.get("school_name"));
            etTeachersTrained.setText(trainedTeachers);
        } catch (Exception e) {
        }

        classList = new ArrayList();

        if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
            // Applicable classes come from the intent as a comma list. For example, "3,4" gives
            // class keys "0" and "1", mapping to classes "3" and "4". If the extra is absent the
            // value is null and split throws.
            List<String> myList = Arrays.asList(applicable_class.split(","));
            for (int j = 0; j < myList.size(); j++) {
                classList.add(myList.get(j));
            }
        } else if (programID.equals("97") && category.equals("2")) {
            // Fixed class lists replace the database value here. Program 97 category "2" uses
            // classes "1,2,3", and programs 102 and 104 in the listed categories use a single
            // class "0".
            supportingClasses = "1,2,3";
            classList = new ArrayList(Arrays.asList(supportingClasses.split(",")));
        } else if (programID.equals("102") && (category.equals("4") || category.equals("5"))) {
            supportingClasses = "0";
            classList = new ArrayList(Arrays.asList(supportingClasses.split(",")));
        } else if (programID.equals("104") && (category.equals("1") || category.equals("3"))) {
            supportingClasses = "0";
            classList = new ArrayList(Arrays.asList(supportingClasses.split(",")));
        } else {
            classList = new ArrayList(Arrays.asList(supportingClasses.split(",")));
        }

        if (programID.equals("37")) {
            getLastTestTypeForSaral();
        } else if (programID.equals("136") || programID.equals("140") || programID.equals("141") || programID.equals("142")) {
            getLastTestTypeWithML();
        }

        if (programID.equals("38")) {
            // Program 38 also removes index 2, Practice class data, after the adapter was built on
            // this same list. Index 2 is then Intervention data.
            dataTypeModelArrayList.remove(2);
            // removeViewAt(1) removes the group's second child, so later getChildAt indices refer
            // to the remaining buttons.
            rgTestingCycle.removeViewAt(1);
            spinnerDataType.setSelection(2, false);
        } else if (programID.equals("79")) {
            rgTestingCycle.removeViewAt(1);
            llSection.setVisibility(View.VISIBLE);
            tvDivision.setText("Class");
        } else if (programID.equals("44") || programID.equals("45") || programID.equals("46") || programID.equals("47") || programID.equals("48")) {
            llSection.setVisibility(View.VISIBLE);
            // The first two children are disabled and test_el is checked, so programs 44 to 48 are
            // saved with test_el's cycle.
            rgTestingCycle.getChildAt(0).setEnabled(false);
            rgTestingCycle.getChildAt(1).setEnabled(false);
            rgTestingCycle.check(test_el.getId());

            llForChildrenEnrollmentExtra.setVisibility(View.VISIBLE);
            llForTestTYpeML_EL.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
        } else if (programID.equals("85")) {
            tilTeachersTrained.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            etDate.setHint("Date");
            toolbar_title.setText("Section " + category);
        } else if (programID.equals("92")) {
            etDate.setHint("Date");
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            toolbar_title.setText(R.string.common_badge_20);
        } else if (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) {
            if (category.equals("6")) {
                llSection.setVisibility(View.GONE);
                tilTeachersTrained.setVisibility(View.GONE);
                rel_test_location.setVisibility(View.GONE);
                etDate.setHint("Date");
            } else {
                llSection.setVisibility(View.GONE);
                tvTestingCycle.setVisibility(View.GONE);
                rgTestingCycle.setVisibility(View.GONE);
                tilTeachersTrained.setVisibility(View.GONE);
                rel_test_location.setVisibility(View.GONE);
                etDate.setHint("Date");
            }
        } else if (programID.equals("97")) {
            if (category.equals("1") || category.equals("4")) {
                tvTestingCycle.setVisibility(View.GONE);
                rgTestingCycle.setVisibility(View.GONE);
                etDate.setHint("Date");
            } else if (category.equals("3")) {
                tvTestingCycle.setVisibility(View.GONE);
                rgTestingCycle.setVisibility(View.GONE);
                textTypeOfData.setVisibility(View.GONE);
                spinnerDataType.setVisibility(View.GONE);

                layout_date.setVisibility(View.GONE);
                SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String strDate = sdfDate.format(new Date());
                etDate.setText(strDate);
            } else if (category.equals("2")) {
                rgTestingCycle.removeViewAt(1);
            }

            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);
        } else if (programID.equals("98")) {
            textTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            etDate.setHint("Date");
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);
        } else if (programID.equals("101")) {
            textTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);

            layout_date.setVisibility(View.GONE);
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            String strDate = sdfDate.format(new Date());
            etDate.setText(strDate);
        } else if (programID.equals("102") && (category.equals("4") || category.equals("5"))) {
            textTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);

            if (category.equals("5")) {
                layout_date.setVisibility(View.GONE);
                SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String strDate = sdfDate.format(new Date());
                etDate.setText(strDate);
            }
        } else if (programID.equals("104") && (category.equals("1") || category.equals("3"))) {
            textTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            if (category.equals("1")) {
                tvTestingCycle.setVisibility(View.GONE);
                rgTestingCycle.setVisibility(View.GONE);
            }
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);

            etDate.setHint("Date");
        } else if (programID.equals("104") && category.equals("2")) {
            spinnerDataType.setSelection(2, false);
            rel_test_location.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
        } else if (programID.equals("102") && category.equals("0")) {
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rgTestingCycle.removeViewAt(1);
        } else if (programID.equals("105")) {
            tilTeachersTrained.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
        } else if (programID.equals("109")) {
            textTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);
            etDate.setHint("Date");
            // Category must be a number here or parseInt throws. Categories above 6 get today's
            // date prefilled.
            if (Integer.parseInt(category) > 6) {
                SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String strDate = sdfDate.format(new Date());
                etDate.setText(strDate);
            }
        } else if (programID.equals("110")) {
            textTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);
            etDate.setHint("Date");

            if (Integer.parseInt(category) > 6) {
                SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String strDate = sdfDate.format(new Date());
                etDate.setText(strDate);
            }
        } else if (programID.equals("112")) {
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);
            etDate.setHint("Date");
        } else if (programID.equals("124") || programID.equals("125")) {
            rgTestingCycle.removeViewAt(1);
            fourth_test.setVisibility(View.VISIBLE);
            fourth_test.setText("E/L2");
        } else {
            llSection.setVisibility(View.GONE);
        }

        sectionArrayList = new ArrayList<>();
        sectionArrayList.add(new Dropdown("0", "Select One"));
        if (programID.equals("79")) {
            sectionArrayList.add(new Dropdown("4", "Class 4"));
            sectionArrayList.add(new Dropdown("5", "Class 5"));
        } else {
            sectionArrayList.add(new Dropdown("1", "Div A"));
            sectionArrayList.add(new Dropdown("2", "Div B"));
            sectionArrayList.add(new Dropdown("3", "Div C"));
            sectionArrayList.add(new Dropdown("4", "Div D"));
            sectionArrayList.add(new Dropdown("5", "Div E"));
            sectionArrayList.add(new Dropdown("6", "Div F"));
        }

        ArrayAdapter<Dropdown> sectionArrayAdapter = new ArrayAdapter<Dropdown>(
                context, android.R.layout.simple_spinner_item, sectionArrayList) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // The same hint styling applies here: position 0 is drawn gray and cannot be
                // chosen, so a section id of "0" means none was selected.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }
        };

        sectionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSection.setAdapter(sectionArrayAdapter);


        JSONObject jsonObject = null;
        try {

            jsonObject = new JSONObject();
            jsonObject.put("value_type", "heading");
            jsonObject.put("parameter_name", "Class");
            jsonObject.put("parent_id", "0");
            // The "Class" heading is skipped for these programs. The block just below adds it back
            // for program 102 category "0", program 104 category "2" and program 97 category "2".
            if (programID.equals("38") || programID.equals("85") || programID.equals("92") || programID.equals("93") || programID.equals("94")
                    || programID.equals("95") || programID.equals("96") || programID.equals("97") || programID.equals("98")
                    || programID.equals("101") || programID.equals("102") || programID.equals("104") || programID.equals("109")
                    || programID.equals("110") || programID.equals("112") || programID.equals("136")) {
            } else {
                generateView_level1("0", jsonObject, "");
            }

            if ((programID.equals("102") && category.equals("0"))) {
                generateView_level1("0", jsonObject, "");
            } else if (programID.equals("104") && category.equals("2")) {
                generateView_level1("0", jsonObject, "");
            } else if (programID.equals("97") && category.equals("2")) {
                generateView_level1("0", jsonObject, "");
            }

            // Total Enrolled is question 1 and Total Tested is question 2, with Tested dependent
            // on question 1. These are the fields read as id1 and id2 on save.
            JSONObject jsonObjectEnrolled = new JSONObject();
            jsonObjectEnrolled.put("value_type", "number");
            jsonObjectEnrolled.put("parameter_name", "Total Enrolled");
            jsonObjectEnrolled.put("question_id", "1");
            jsonObjectEnrolled.put("is_dependent", "0");
            jsonObjectEnrolled.put("parent_id", "0");
            jsonObjectEnrolled.put("min_val", "0");
            jsonObjectEnrolled.put("max_val", "0");
            if (!programID.equals("38") && !programID.equals("85") && !programID.equals("92") && !programID.equals("93") && !programID.equals("94")
                    && !programID.equals("95") && !programID.equals("96") && !programID.equals("97") && !programID.equals("98")
                    && !programID.equals("101") && !programID.equals("102") && !programID.equals("104") && !programID.equals("109")
                    && !programID.equals("110") && !programID.equals("112") && !programID.equals("136") &&
                    ((programID.equals("140") || programID.equals("141") || programID.equals("142") || programID.equals("124") || programID.equals("125")) && category.equals("0")))
                generateView_level1("0", jsonObjectEnrolled, "");
            else if ((programID.equals("104") && category.equals("2")))
                generateView_level1("0", jsonObjectEnrolled, "");
            else if (programID.equals("97") && category.equals("2"))
                generateView_level1("0", jsonObjectEnrolled, "");
            else if ((programID.equals("140") || programID.equals("141") || programID.equals("142")) && category.equals("0"))
                generateView_level1("0", jsonObjectEnrolled, "");

            jsonObject = new JSONObject();
            jsonObject.put("value_type", "number");
            jsonObject.put("parameter_name", "Total Tested");
            jsonObject.put("question_id", "2");
            jsonObject.put("is_dependent", "1");
            jsonObject.put("parent_id", "1");
            jsonObject.put("min_val", "0");
            jsonObject.put("max_val", "0");
            if (!programID.equals("38") && !programID.equals("85") && !programID.equals("92") && !programID.equals("93") && !programID.equals("94")
                    && !programID.equals("95") && !programID.equals("96") && !programID.equals("97") && !programID.equals("98")
                    && !programID.equals("101") && !programID.equals("102") && !programID.equals("104") && !programID.equals("109")
                    && !programID.equals("110") && !programID.equals("112") && !programID.equals("136") &&
                    ((programID.equals("140") || programID.equals("141") || programID.equals("142") || programID.equals("124") || programID.equals("125")) && category.equals("0")))
                generateView_level1("0", jsonObject, "");
            else if ((programID.equals("104") && category.equals("2")))
                generateView_level1("0", jsonObject, "");
            else if (programID.equals("97") && category.equals("2"))
                generateView_level1("0", jsonObject, "");
            else if ((programID.equals("140") || programID.equals("141") || programID.equals("142")) && category.equals("0"))
                generateView_level1("0", jsonObjectEnrolled, "");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Programs 93 to 96 category "6" build their questions in the cycle listener, and program
        // 104 category "3" builds none here.
        if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {

        } else if (programID.equals("104") && category.equals("3")) {

        } else {
            IterateQuestions();
        }

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayCalendar();
            }
        });

        ivDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayCalendar();
            }
        });

        ivGetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the permission dialog's check fails, its dialog is shown and no location is
                // read on this click.
                if (!new PermissionDialog(context).checkLocationPermission())
                    new PermissionDialog(context).locationPermissionDialogShow(TestAdd_level1.this);
                else {
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                    gps = new GPSTracker(getApplicationContext(), TestAdd_level1.this);
                    tracker = new FallbackLocationTracker(getApplicationContext());
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Either fine or coarse permission is enough to read a location. Without
                        // either, fine permission is requested with code 1, unless a rationale
                        // should be shown, in which case nothing happens.
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            if (gps.canGetLocation()) {
                                // A fresh fix from the fallback tracker is preferred, then a
                                // possibly stale one, and only then GPSTracker's own reading.
                                if (tracker.hasLocation()) {
                                    Location loc = tracker.getLocation();
                                    latitude = loc.getLatitude();
                                    longitude = loc.getLongitude();
                                } else if (tracker.hasPossiblyStaleLocation()) {
                                    Location loc = tracker.getPossiblyStaleLocation();
                                    latitude = loc.getLatitude();
                                    longitude = loc.getLongitude();
                                } else {
                                    latitude = gps.getLatitude();
                                    longitude = gps.getLongitude();
                                }

                                // A latitude of exactly 0.0, which prints as "0.0", counts as no
                                // fix. The user is asked to try again and the previous values are
                                // left in place.
                                if (String.valueOf(latitude).equalsIgnoreCase("0.0")) {
                                    Toast.makeText(getApplicationContext(), "Please Click On Capture Location Again", Toast.LENGTH_LONG).show();
                                } else {
                                    tvLatitude.setText("Latitude : " + latitude);
                                    tvLongitude.setText("Longitude : " + longitude);
                                }
                            } else {
                                // can't get location
                                // GPS or Network is not enabled
                                // Ask user to enable GPS/network in settings
                                gps.showSettingsAlert();
                            }
                        } else {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(TestAdd_level1.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                ActivityCompat.requestPermissions(TestAdd_level1.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                            }
                        }
                    } else {
                        if (gps.canGetLocation()) {

                            if (tracker.hasLocation()) {
                                Location loc = tracker.getLocation();
                                latitude = loc.getLatitude();
                                longitude = loc.getLongitude();
                            } else if (tracker.hasPossiblyStaleLocation()) {
                                Location loc = tracker.getPossiblyStaleLocation();
                                latitude = loc.getLatitude();
                                longitude = loc.getLongitude();
                            } else {
                                latitude = gps.getLatitude();
                                longitude = gps.getLongitude();
                            }

                            if (String.valueOf(latitude).equalsIgnoreCase("0.0")) {
                                Snackbar.make(scrollView, "Please Click On Capture Location Again", Snackbar.LENGTH_SHORT).setActionTextColor(Color.CYAN).show();
                            } else {
                                Snackbar.make(scrollView, "Your Location is, \nLatitude: " + latitude + "\nLongitude: " + longitude, Snackbar.LENGTH_SHORT).setActionTextColor(Color.CYAN).show();
                                tvLatitude.setText("Latitude : " + latitude);
                                tvLongitude.setText("Longitude : " + longitude);
                            }

                        } else {
                            // can't get location
                            // GPS or Network is not enabled
                            // Ask user to enable GPS/network in settings
                            gps.showSettingsAlert();
                        }
                    }
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String date = etDate.getText().toString();
                String governmentOfficials = etGovtOfficials.getText().toString();
                String syvitixPersonnel = etSyvitixPersonnel.getText().toString();
                String teachersTrained = etTeachersTrained.getText().toString();
                String newEnrolled = etNewEnrolment.getText().toString();
                String specialStudents = etSpecialChildren.getText().toString();
                String dataType = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();

                // These forms hide the data type spinner (program 98 only when nothing was
                // chosen), so the type is forced to "3". That lets them pass the "0" check below
                // and be stored as type "3".
                if ((programID.equals("98") && dataType.equals("0")) || programID.equals("101") ||
                        programID.equals("109") || (programID.equals("102") && (category.equals("4") || category.equals("5"))) ||
                        (programID.equals("104") && (category.equals("1") || category.equals("3"))) || (programID.equals("97") && category.equals("3")) || programID.equals("136")
                        || ((programID.equals("140") || programID.equals("141") || programID.equals("142")) && category.equals("2"))) {
                    dataType = "3";
                }

                String section = ((Dropdown) spinnerSection.getSelectedItem()).getId();

                // When no cycle is checked, forms whose cycle group is hidden default to cycle
                // "1". Any other form with no cycle is rejected as incomplete.
                String testingCycleType = "";
                int selectedId = rgTestingCycle.getCheckedRadioButtonId();
                if (selectedId != -1) {
                    RadioButton testingCycleIdRd = (RadioButton) findViewById(selectedId);
                    testingCycleType = testingCycleIdRd.getTag().toString();
                } else if (programID.equals("85") || programID.equals("92") || programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")
                        || (programID.equals("97") && (category.equals("1") || category.equals("3") || category.equals("4")))
                        || programID.equals("98") || programID.equals("109") || programID.equals("112") ||
                        ((programID.equals("102") && (category.equals("4") || category.equals("5")))) ||
                        ((programID.equals("104") && category.equals("1"))) ||
                        (programID.equals("136") && (category.equals("1") || category.equals("3")))) {
                    testingCycleType = "1";
                }
                Calendar c = Calendar.getInstance();
                // The same timestamp is passed twice to insertNewTest_v2, once for each of two
                // timestamp columns, so every row from one save shares one timestamp.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = df.format(c.getTime());

                dbHelper.open();

                // The checks form one else-if chain, so only the first failing rule is reported.
                // The database is opened before the chain because several branches query it.
                if (date.equals("") || testingCycleType.equals("") || dataType.equals("0")) {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                } else if (teachersTrained.equals("") && (!programID.equals("44") && !programID.equals("45") && !programID.equals("46") &&
                        !programID.equals("47") && !programID.equals("48") && !programID.equals("93") && !programID.equals("94") &&
                        !programID.equals("95") && !programID.equals("96") && !programID.equals("92") && !programID.equals("97")
                        && !programID.equals("98") && !programID.equals("101") && !programID.equals("102") && !programID.equals("104")
                        && !programID.equals("105") && !programID.equals("109") && !programID.equals("110") && !programID.equals("112") &&
                        !programID.equals("136") && !programID.equals("140") && !programID.equals("141") && !programID.equals("142"))) {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                } else if ((teachersTrained.equals("") && programID.equals("104") && category.equals("2") && testingCycleType.equals("1"))) {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                } else if ((section.equals("0") || (newEnrolled.equals("") || specialStudents.equals("")))
                        && (programID.equals("44") || programID.equals("45") || programID.equals("46") ||
                        programID.equals("47") || programID.equals("48"))) {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                } else if (section.equals("0") && programID.equals("79")) {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                } else if (section.equals("0") && (programID.equals("124") || programID.equals("125"))) {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                } else if ((governmentOfficials.equals("") || syvitixPersonnel.equals("")) && !testingCycleType.equals("1") &&
                        (!programID.equals("44") && !programID.equals("45") && !programID.equals("46") &&
                                !programID.equals("47") && !programID.equals("48")
                                && !programID.equals("93") && !programID.equals("94") && !programID.equals("95") && !programID.equals("96")
                                && !programID.equals("97") && !programID.equals("98") && !programID.equals("101") && !programID.equals("102") && !programID.equals("104")
                                && (!programID.equals("105") && !programID.equals("109") && !programID.equals("110") && !programID.equals("37") && !programID.equals("112") && !programID.equals("136")) &&
                                (!programID.equals("140") && !programID.equals("141") && !programID.equals("142")))) {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                } else if ((governmentOfficials.equals("") || syvitixPersonnel.equals("")) && !testingCycleType.equals("1") &&
                        programID.equals("102") && category.equals("0")) {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                } else if (((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("1")) && dbHelper.isOneTimeVillagePresent(programID, SPID, dataType, category)) {
                    Toast.makeText(context, "Village one time information is already saved !", Toast.LENGTH_LONG).show();
                    return;
                } else if (dbHelper.isTestAvailableOnDate(programID, SPID, date, dataType, category, applicable_class, String.valueOf(ref_test_id)) && (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96") || programID.equals("98")) && !category.equals("5")) {
                    Toast.makeText(context, "You can't add multiple data on same date.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnDate(programID, SPID, date, dataType, category, applicable_class, String.valueOf(ref_test_id)) && (programID.equals("102")) && (category.equals("4") || category.equals("0"))) {
                    Toast.makeText(context, "You can't add multiple data on same date.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnDate(programID, SPID, date, dataType, category, applicable_class, String.valueOf(ref_test_id)) && (programID.equals("97")) && category.equals("2")) {
                    Toast.makeText(context, "You can't add multiple data on same date.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnDate(programID, SPID, date, dataType, category, applicable_class, String.valueOf(ref_test_id)) && (programID.equals("104")) && category.equals("2")) {
                    Toast.makeText(context, "You can't add multiple data on same date.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnDate_V3(SPID, date, dataType) && !programID.equals("44") &&
                        !programID.equals("45") && !programID.equals("46") && !programID.equals("47") &&
                        !programID.equals("48") && !programID.equals("79") && !programID.equals("85") &&
                        !programID.equals("92") && !programID.equals("93") && !programID.equals("94") &&
                        !programID.equals("95") && !programID.equals("96") &&
                        !programID.equals("101") && !programID.equals("102") && !programID.equals("104")
                        && !programID.equals("97") && !programID.equals("109")
                        && !programID.equals("110") && !programID.equals("112") && !programID.equals("136")) {
                    Toast.makeText(context, "You can't add multiple tests on same date.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnDate_V4(SPID, dataType, category) && (programID.equals("85") || programID.equals("92"))) {
                    Toast.makeText(context, "You can't add multiple data.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnDate_V4(SPID, dataType, category) && (programID.equals("101")) && (category.equals("1") || category.equals("2") || category.equals("3"))) {
                    Toast.makeText(context, "You can't add multiple data.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnDate_V4(SPID, dataType, category) && (programID.equals("104")) && (category.equals("1"))) {
                    Toast.makeText(context, "You can't add multiple data.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnDate_V5(SPID, dataType, category, date) && programID.equals("109")) {
                    Toast.makeText(context, "You can't add multiple data on same date.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnDate_V3(SPID, date, dataType, section) && (programID.equals("44") || programID.equals("45") || programID.equals("46") ||
                        programID.equals("47") || programID.equals("48") || programID.equals("79"))) {
                    Toast.makeText(context, "You can't add multiple tests on same date.", Toast.LENGTH_SHORT).show();
                } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6") &&
                        dbHelper.isTestAvailableOnTestType(testingCycleType, programID, dataType, SPID, category, String.valueOf(ref_test_id), applicable_class)) {
                    Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnTestType_V3(testingCycleType, SPID, dataType) && !programID.equals("44") &&
                        !programID.equals("45") && !programID.equals("46") && !programID.equals("47") &&
                        !programID.equals("48") && !programID.equals("79") && !programID.equals("85") &&
                        !programID.equals("92") && !programID.equals("93") && !programID.equals("94") &&
                        !programID.equals("95") && !programID.equals("96") &&
                        !programID.equals("98") && !programID.equals("101") && !programID.equals("102") && !programID.equals("104") &&
                        !programID.equals("97") && !programID.equals("109") && !programID.equals("110") && (!programID.equals("37") && !programID.equals("136")) && !programID.equals("112") &&
                        !category.equals("2") && (programID.equals("140") || programID.equals("141") || programID.equals("142"))) {
                    Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnTestType_V4(testingCycleType, SPID, dataType, category) && programID.equals("102") && (category.equals("0"))) {
                    Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnTestType_V4(testingCycleType, SPID, dataType, category) && (programID.equals("104")) && category.equals("1")) {
                    Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnTestType(testingCycleType, programID, dataType, SPID, category, String.valueOf(ref_test_id), applicable_class) && programID.equals("97") && category.equals("2")) {
                    Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnTestType_V4(testingCycleType, SPID, dataType, category) && programID.equals("104") && (category.equals("2"))) {
                    Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnTestType_V3(testingCycleType, SPID, dataType, section) && (programID.equals("44") || programID.equals("45") || programID.equals("46") ||
                        programID.equals("47") || programID.equals("48") || programID.equals("79"))) {
                    Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        dbHelper.setbeginTransaction();

                        // The school's trained-teacher count is rewritten for every program not
                        // listed here. It is also rewritten for program 102 category "0", and for
                        // program 104 category "2" only on cycle "1", where that field is shown
                        // and required.
                        if (!programID.equals("44") && !programID.equals("45") && !programID.equals("46") &&
                                !programID.equals("47") && !programID.equals("48") && !programID.equals("92") && !programID.equals("93") && !programID.equals("94") && !programID.equals("95") && !programID.equals("96")
                                && !programID.equals("98") && !programID.equals("101") && !programID.equals("102") && !programID.equals("104") && !programID.equals("105") && !programID.equals("140") && !programID.equals("141") && !programID.equals("142")) {
                            dbHelper.updateSchool(SPID, "total_trained", teachersTrained);
                        } else if (programID.equals("102") && category.equals("0")) {
                            dbHelper.updateSchool(SPID, "total_trained", teachersTrained);
                        } else if (programID.equals("104") && (category.equals("2") && testingCycleType.equals("1"))) {
                            dbHelper.updateSchool(SPID, "total_trained", teachersTrained);
                        }
                        // jsonObjectParameter maps each class key to the question objects shown
                        // for that class. Questions for 93 to 96 category "6" are rebuilt whenever
                        // the testing cycle changes, so only the latest cycle's questions are
                        // saved.
                        Iterator<String> iterator = jsonObjectParameter.keys();
                        while (iterator.hasNext()) {
                            String k = iterator.next();
                            try {
                                JSONArray jsonArray = jsonObjectParameter.getJSONArray(k);
                                // Total Enrolled and Total Tested are the fields for questions 1
                                // and 2 of this class. For example, key "3" gives ids 31 and 32.
                                // Program 38 reads ids ending in 155 and 157 instead.
                                String id1 = k + "1";
                                String id2 = k + "2";
                                if (programID.equals("38")) {
                                    id1 = k + "155";
                                    id2 = k + "157";
                                }

                                EditText editText1 = null, editText2 = null;
                                String etValue1 = "0", etValue2 = "0";

                                // The enrolled and tested counts are read only for programs 140 to
                                // 142 in category "0" and for program 104 in category "2".
                                // Everything else keeps "0" and "0", which passes both checks
                                // below because 0 is not greater than 0.
                                if ((programID.equals("140") || programID.equals("141") || programID.equals("142")) && category.equals("0")) {
                                    editText1 = findViewById(Integer.parseInt(id1));
                                    editText2 = findViewById(Integer.parseInt(id2));
                                    etValue1 = editText1.getText().toString();
                                    etValue2 = editText2.getText().toString();
                                } else if (programID.equals("104") && category.equals("2")) {
                                    if (category.equals("2")) {
                                        editText1 = findViewById(Integer.parseInt(id1));
                                        editText2 = findViewById(Integer.parseInt(id2));
                                        etValue1 = editText1.getText().toString();
                                        etValue2 = editText2.getText().toString();
                                    }
                                }

                                // Both fields empty stops the save. If only one is empty, parseInt
                                // throws in the comparison below; that error passes the
                                // JSONException handler and reaches the outer catch.
                                if (etValue1.equals("") && etValue2.equals("")) {
                                    Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (Integer.parseInt(etValue2) > Integer.parseInt(etValue1)) {
                                    editText2.requestFocus();
                                    Toast.makeText(context, "Total Students Tested need to be less than " + etValue1 + " (Total Class Enrollment).", Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // One test row is inserted per class key before that class's
                                // answers, and temp_test_id links every answer row to it. The key
                                // must parse to a valid index into classList. For example,
                                // classList ["1","2","3"] with key "0" stores class "1".
                                long temp_test_id = dbHelper.insertNewTest_v2("", SPID, schoolID, programID, userID, date, testingCycleType, section, governmentOfficials, syvitixPersonnel, newEnrolled, specialStudents, classList.get(Integer.parseInt(k)).toString(), etValue1, etValue2, dataType, String.valueOf(latitude), String.valueOf(longitude), formattedDate, formattedDate, category, String.valueOf(ref_test_id), String.valueOf(ref_test_server_id), 1, 0);

                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);

                                    // Questions 1 and 2 are already stored as the enrolled and
                                    // tested values of the test row, so they are not written again
                                    // as answers. Questions 750 to 755 are also never saved or
                                    // checked here.
                                    if (jsonObject.getString("question_id").equals("1") || jsonObject.getString("question_id").equals("2") || jsonObject.getString("question_id").equals("750") || jsonObject.getString("question_id").equals("751") || jsonObject.getString("question_id").equals("752") || jsonObject.getString("question_id").equals("753") || jsonObject.getString("question_id").equals("754") || jsonObject.getString("question_id").equals("755")) {
                                        continue;
                                    }

                                    // Every answer view is found by an id built from the class key
                                    // followed by question_id, parsed as an int. For example,
                                    // class key "2" and question "15" give id 215, while class key
                                    // "0" and question "15" give "015", which parses to 15.
                                    // findViewById only finds the field if it carries this same
                                    // number.
                                    String viewId = k + jsonObject.getString("question_id");
                                    if (jsonObject.getString("value_type").equals("numberWithLabel") || jsonObject.getString("value_type").equals("number") || jsonObject.getString("value_type").equals("numberWithBoldLabel")) {
                                        EditText editText = findViewById(Integer.parseInt(viewId));
                                        String getValue = editText.getText().toString();
                                        int sumOfQues = 0;
                                        int qCounter = 0;

                                        // Sum the numeric answers sharing this question's parent and work out the total they must match
                                        for (int m = 0; m < jsonArray.length(); m++) {
                                            JSONObject siblingObject = jsonArray.getJSONObject(m);
                                            if (siblingObject.getString("value_type").equals("number") ||
                                                    siblingObject.getString("value_type").equals("numberWithLabel") ||
                                                    siblingObject.getString("value_type").equals("numberWithBoldLabel")) {

                                                // Siblings are only counted when the question being
                                                // saved has a dependency (is_dependent not "0"). An
                                                // independent question leaves qCounter at 0, so none
                                                // of the allocation checks below can fire for it.
                                                if (siblingObject.getString("parent_id").equals(jsonObject.getString("parent_id"))
                                                        && !jsonObject.getString("is_dependent").equals("0")) {
                                                    qCounter += 1;

                                                    // is_dependent on a sibling decides where the target
                                                    // total comes from. "0" leaves etValue2 unchanged.
                                                    // "2" reads the target from this class's Total
                                                    // Tested field (id k + "2"). Any other value is a
                                                    // comma list of question ids whose fields are
                                                    // summed. etValue2 is recomputed for every matching
                                                    // sibling, so the last sibling processed decides the
                                                    // target.
                                                    List<String> mylist = Arrays.asList(siblingObject.getString("is_dependent").split(","));
                                                    if (siblingObject.getString("is_dependent").equals("2") || siblingObject.getString("is_dependent").equals("0")) {
                                                        if (siblingObject.getString("is_dependent").equals("2")) {
                                                            String DCId = k + "2";
                                                            EditText dependentCombinationEditText = findViewById(Integer.parseInt(DCId));
                                                            etValue2 = dependentCombinationEditText.getText().toString();
                                                        }
                                                    } else {
                                                        // The target is rebuilt from zero for each sibling
                                                        // before the listed fields are added. Question id
                                                        // "511" is never added. For example, is_dependent
                                                        // "15,16" in class "2" reads fields 215 and 216;
                                                        // values 20 and 10 give a target of 30.
                                                        etValue2 = "0";
                                                        for (int i = 0; i < mylist.size(); i++) {
                                                            // Questions 287 and 288 take their target from
                                                            // previously saved data through getTestDataParamVal,
                                                            // using the whole is_dependent string, rather than
                                                            // from fields on screen. Each list entry overwrites
                                                            // the value instead of adding to it.
                                                            if (jsonObject.getString("question_id").equals("287") || jsonObject.getString("question_id").equals("288")) {
                                                                etValue2 = dbHelper.getTestDataParamVal(SPID, jsonObject.getString("is_dependent"), "1", dataType);
                                                            } else if (!mylist.get(i).equals("511")) {
                                                                EditText dependentEditText = findViewById(Integer.parseInt(k + mylist.get(i)));
                                                                // A listed question with no field on screen is only
                                                                // resolved for programs 93 to 96, and only when its
                                                                // id is not a key of questionOption. In that case
                                                                // the saved value replaces the running total instead
                                                                // of adding to it. For every other program a missing
                                                                // field contributes nothing.
                                                                if (dependentEditText == null) {
                                                                    if (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) {
                                                                        if (!jsonObject.getString("is_dependent").equals("0")) {
                                                                            if (questionOption.has(jsonObject.getString("is_dependent"))) {

                                                                            } else {
                                                                                etValue2 = dbHelper.getTestDataParamVal(SPID, mylist.get(i), "1", dataType);
                                                                            }
                                                                        }
                                                                    }
                                                                } else {
                                                                    // Each listed field's text is parsed as an int and
                                                                    // added to the target, so an empty field throws
                                                                    // NumberFormatException here. That exception passes
                                                                    // the JSONException handler and is caught by the
                                                                    // outer catch, which ends the save without the
                                                                    // success path.
                                                                    etValue2 = String.valueOf(Integer.parseInt(etValue2) + Integer.parseInt(dependentEditText.getText().toString()));
                                                                }
                                                            }
                                                        }
                                                    }

                                                    String key = k + siblingObject.getString("question_id");
                                                    EditText getEditText = findViewById(Integer.parseInt(key));
                                                    String answer = getEditText.getText().toString();

                                                    // Only answers made entirely of digits add to the
                                                    // sum. The pattern also matches an empty string, so
                                                    // empty answers are excluded separately. Negative or
                                                    // decimal answers are never summed.
                                                    if (answer.trim().matches(regexStr) && !answer.equals("")) {
                                                        sumOfQues = sumOfQues + Integer.parseInt(answer);
                                                    }
                                                }
                                            }
                                        }

                                        // Allocation check: sumOfQues is the total of all numeric
                                        // answers that share this question's parent_id, and
                                        // etValue2 is the total they are compared against. When
                                        // several siblings are counted (qCounter > 1) and
                                        // expression is "1", the sum must equal the target
                                        // exactly. For example, a target of 30 with answers 10, 12
                                        // and 8 gives 30 and passes, while 10, 12 and 9 gives 31
                                        // and stops the save.
                                        if (sumOfQues != Integer.parseInt(etValue2) && qCounter > 1) {
                                            // The transaction is ended and the helper closed
                                            // before focus moves to the offending field, then both
                                            // are reopened. The reopen leaves a transaction open
                                            // for the finally block, which ends it again as this
                                            // handler returns.
                                            if (!jsonObject.getString("is_dependent").equals("0") && jsonObject.getString("expression").equals("1") && !category.equals("5")) {
                                                dbHelper.TransactionComplete();
                                                dbHelper.close();
                                                editText.requestFocus();
                                                dbHelper.open();
                                                dbHelper.setbeginTransaction();
                                                if (programID.equals("93") || programID.equals("92") || programID.equals("94") || programID.equals("95") || programID.equals("96") || programID.equals("112")) {
                                                    Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                                } else
                                                    Toast.makeText(context, "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        }

                                        // With a single counted question and expression "1", the
                                        // value must also equal the target exactly. For example, a
                                        // target of 25 with an answer of 24 is rejected.
                                        if (sumOfQues != Integer.parseInt(etValue2) && qCounter == 1) {
                                            if (!jsonObject.getString("is_dependent").equals("0") && jsonObject.getString("expression").equals("1") && !category.equals("5")) {
                                                dbHelper.TransactionComplete();
                                                dbHelper.close();
                                                editText.requestFocus();
                                                dbHelper.open();
                                                dbHelper.setbeginTransaction();
                                                if (programID.equals("93") || programID.equals("92") || programID.equals("94") || programID.equals("95") || programID.equals("96") || programID.equals("112")) {
                                                    Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                                } else
                                                    Toast.makeText(context, "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        }

                                        // Expression "2" only caps the total, so it must not
                                        // exceed the target. For example, a target of 25 accepts
                                        // 20 and rejects 26. Expression "1" is caught here as well
                                        // whenever the sum is larger.
                                        if (sumOfQues > Integer.parseInt(etValue2) && qCounter == 1) {
                                            if (!jsonObject.getString("is_dependent").equals("0") && (jsonObject.getString("expression").equals("1") || jsonObject.getString("expression").equals("2")) && !category.equals("5")) {
                                                dbHelper.TransactionComplete();
                                                dbHelper.close();
                                                editText.requestFocus();
                                                dbHelper.open();
                                                dbHelper.setbeginTransaction();

                                                if (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96") || programID.equals("101") || programID.equals("112")) {
                                                    Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                                } else if (programID.equals("102") && (category.equals("4") || category.equals("5")))
                                                    Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                                else
                                                    Toast.makeText(context, "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        }

                                        // Expression "3" inverts the rule: the sum must be
                                        // strictly greater than the target, so a sum equal to or
                                        // below it is rejected. For example, a target of 25
                                        // rejects 25 and accepts 26. Category "5" skips all four
                                        // of these allocation checks.
                                        if (sumOfQues <= Integer.parseInt(etValue2) && qCounter == 1) {
                                            if (!jsonObject.getString("is_dependent").equals("0") && jsonObject.getString("expression").equals("3") && !category.equals("5")) {
                                                dbHelper.TransactionComplete();
                                                dbHelper.close();
                                                editText.requestFocus();
                                                dbHelper.open();
                                                dbHelper.setbeginTransaction();

                                                if (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96") || programID.equals("101") || programID.equals("112")) {
                                                    Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                                } else if (programID.equals("102") && (category.equals("4") || category.equals("5")))
                                                    Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                                else
                                                    Toast.makeText(context, "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        }

                                        // For testing cycles "1" and "2", questions 816, 2485,
                                        // 2457 and 2419 are neither stored nor required, so they
                                        // may be left blank.
                                        if ((testingCycleType.equals("1") || testingCycleType.equals("2")) &&
                                                (jsonObject.getString("question_id").equals("816") || jsonObject.getString("question_id").equals("2485") || jsonObject.getString("question_id").equals("2457") || jsonObject.getString("question_id").equals("2419"))) {

                                        } else if (!getValue.equals("")) {
                                            dbHelper.insertTestData("", String.valueOf(temp_test_id), editText.getTag().toString(), "", getValue, "", 1, 0);
                                        } else {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } else if (jsonObject.getString("value_type").equals("text") || jsonObject.getString("value_type").equals("textWithLabel") || jsonObject.getString("value_type").equals("textWithBoldLabel") || jsonObject.getString("value_type").equals("date") || jsonObject.getString("value_type").equals("pdate") || jsonObject.getString("value_type").equals("mobile")) {
                                        EditText editText = findViewById(Integer.parseInt(viewId));
                                        String getValue = editText.getText().toString();

                                        if (getValue.equals("")) {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            dbHelper.insertTestData("", String.valueOf(temp_test_id), editText.getTag().toString(), "", getValue, "", 1, 0);
                                        }
                                    } else if (jsonObject.getString("value_type").equals("checkbox")) {
                                        LinearLayout linearLayout = findViewById(Integer.parseInt(viewId));
                                        int count = linearLayout.getChildCount();
                                        List<String> checkedOptionsList = new ArrayList<>();
                                        for (int i = 0; i < count; i++) {
                                            View childView = linearLayout.getChildAt(i);
                                            // Each option is expected as a TableRow whose first
                                            // child is the CheckBox, and the box's tag is stored
                                            // as the option value. Children of any other type are
                                            // ignored.
                                            if (childView instanceof TableRow) {
                                                CheckBox cb = (CheckBox) ((TableRow) childView).getChildAt(0);
                                                if (cb.isChecked())
                                                    checkedOptionsList.add(cb.getTag().toString());
                                            }
                                        }

                                        if (checkedOptionsList.size() > 0) {
                                            for (int i = 0; i < checkedOptionsList.size(); i++) {
                                                dbHelper.insertTestData("", String.valueOf(temp_test_id), linearLayout.getTag().toString(), checkedOptionsList.get(i), "", "", 1, 0);
                                            }
                                        } else {
                                            // Questions 2485, 2457 and 2419 may be saved with no
                                            // box ticked. Every other checkbox question needs at
                                            // least one ticked option.
                                            if (jsonObject.getString("question_id").equals("2485") || jsonObject.getString("question_id").equals("2457") || jsonObject.getString("question_id").equals("2419")) {
                                                continue;
                                            }
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                    } else if (jsonObject.getString("value_type").equals("dropdown")) {
                                        Spinner spinner = findViewById(Integer.parseInt(viewId));
                                        long getSelected_id = spinner.getSelectedItemId();
                                        Dropdown selectedDropdown = (Dropdown) spinner.getSelectedItem();
                                        // Question 1200 is paired with the dropdown for question
                                        // 1201 in the same class. The pair of selected ids, joined
                                        // as "a,b" (for example "2,5"), must not already be among
                                        // the saved combinations for this school program and data
                                        // type.
                                        if (jsonObject.getString("question_id").equals("1200")) {
                                            Spinner spinner2 = findViewById(Integer.parseInt(k + "1201"));
                                            Dropdown selectedDropdown1 = (Dropdown) spinner2.getSelectedItem();

                                            if (dbHelper.checkMelaAndClassCombination(SPID, programID, "1200,1201", dataType).contains(selectedDropdown.getId() + "," + selectedDropdown1.getId())) {
                                                Toast.makeText(getApplicationContext(), "Type of mela & class combination should be unique", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }
                                        // Program 101 allows one record per selected period:
                                        // category "4" checks question 730 by week, while
                                        // categories "5" and "6" check questions 729 and 695 by
                                        // month. Program 102 category "5" does the same with
                                        // question 736.
                                        if (programID.equals("101")) {
                                            if (category.equals("4") && (dbHelper.isSameMonthAlreadyPresent(SPID, category, "730", selectedDropdown.getId()))) {
                                                Toast.makeText(getApplicationContext(), "You can't add multiple data on same week.", Toast.LENGTH_SHORT).show();
                                                return;
                                            } else if (category.equals("5") && (dbHelper.isSameMonthAlreadyPresent(SPID, category, "729", selectedDropdown.getId()))) {
                                                Toast.makeText(getApplicationContext(), "You can't add multiple data on same month.", Toast.LENGTH_SHORT).show();
                                                return;
                                            } else if (category.equals("6") && (dbHelper.isSameMonthAlreadyPresent(SPID, category, "695", selectedDropdown.getId()))) {
                                                Toast.makeText(getApplicationContext(), "You can't add multiple data on same month.", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        } else if (programID.equals("102")) {
                                            if (category.equals("5") && (dbHelper.isSameMonthAlreadyPresent(SPID, category, "736", selectedDropdown.getId()))) {
                                                Toast.makeText(getApplicationContext(), "You can't add multiple data on same month.", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }

                                        // A selected item id of -1 means nothing is selected, and
                                        // id 0 is also refused. The uniqueness checks above run
                                        // before this one, on whatever item is currently selected.
                                        if (getSelected_id == -1 || getSelected_id == 0) {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else
                                            dbHelper.insertTestData("", String.valueOf(temp_test_id), spinner.getTag().toString(), selectedDropdown.getId(), "", "", 1, 0);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // For program 104 category "2", the extra questions are saved as a second
                        // test row with category "3" and class "0". This matches the category "3"
                        // used when those questions were loaded in the cycle listener.
                        if (programID.equals("104") && category.equals("2")) {
                            long other_test_id = dbHelper.insertNewTest_v2("", SPID, schoolID, programID, userID, date, testingCycleType, section, governmentOfficials, syvitixPersonnel, newEnrolled, specialStudents, "0", "0", "0", dataType, String.valueOf(latitude), String.valueOf(longitude), formattedDate, formattedDate, "3", String.valueOf(ref_test_id), String.valueOf(ref_test_server_id), 1, 0);
                            int childCount = otherLinearLayout.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                // The expected layout is otherLinearLayout, then a LinearLayout
                                // per question, then a RelativeLayout whose child at index 1 is
                                // the TextInputLayout. Views that do not match this shape are
                                // skipped silently.
                                View childView = otherLinearLayout.getChildAt(i);
                                if (childView instanceof LinearLayout) {
                                    LinearLayout childLayout = (LinearLayout) childView;
                                    int innerCount = childLayout.getChildCount();
                                    for (int m = 0; m < innerCount; m++) {
                                        View innerView = childLayout.getChildAt(m);
                                        if (innerView instanceof RelativeLayout) {
                                            View inputView = ((RelativeLayout) innerView).getChildAt(1);
                                            if (inputView instanceof TextInputLayout) {
                                                EditText editText = ((TextInputLayout) inputView).getEditText();
                                                String value = editText.getText().toString();
                                                // Only fields whose input type is exactly
                                                // TYPE_CLASS_NUMBER are trimmed. A numeric field
                                                // with extra flags keeps its spaces, and an empty
                                                // value stops the save.
                                                if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                                                    value = value.trim();
                                                }
                                                // Values are checked and inserted one at a time in
                                                // view order, so an empty field stops the save after
                                                // earlier fields of this loop have already been
                                                // passed to insertTestData.
                                                if (value.equals("")) {
                                                    Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                dbHelper.insertTestData("", String.valueOf(other_test_id), editText.getTag().toString(), "", value, "", 1, 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // This call is reached only when no check above returned. Every return
                        // inside this try skips it but still runs the finally block.
                        dbHelper.setTransactionCompleted();

                        if (programID.equals("85") || programID.equals("92") || programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96") ||
                                programID.equals("97") || programID.equals("98") || programID.equals("101")) {
                            Toast.makeText(context, "Data has been added successfully.", Toast.LENGTH_SHORT).show();
                        } else if (programID.equals("102") && (category.equals("4") || category.equals("5"))) {
                            Toast.makeText(context, "Data has been added successfully.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Test has been added successfully.", Toast.LENGTH_SHORT).show();
                        }
                        // The result is set only on a completed save. Every other exit leaves the
                        // activity open with the result unset.
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on success, on every early return and after any caught exception,
                        // so each setbeginTransaction in this handler is followed by this call.
                        dbHelper.TransactionComplete();
                    }
                }

                dbHelper.close();

            }
        });

    }

}
