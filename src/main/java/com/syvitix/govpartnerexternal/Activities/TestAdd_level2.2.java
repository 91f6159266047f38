package com.syvitix.govpartnerexternal.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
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
 * Screen that adds one test or data entry for the school program given by the SchoolProgramID
 * extra (SPID). Almost every step branches on programID, which is read from the database, and on
 * the category extra; both are compared as strings. Question views are found by numeric ids built
 * from strings: the class key followed by the question id for the input, and "11" followed by the
 * question id for its card.
 */
public class TestAdd_level2 extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    private int ref_test_id = 0;
    private int ref_test_server_id = 0;
    private int hamletNumber = 0;
    private ImageView ivDatePicker, ivGetLocation;
    private EditText etDate, etGovtOfficials, etSyvitixPersonnel, etTeachersTrained, etNewEnrolment, etSpecialChildren;
    private TextInputLayout tilTeachersTrained;
    private Toolbar toolbar;
    private TextView tvSchoolName, tvVillageName, tvLatitude, tvLongitude, tvDivision, tvTestingCycle, toolbar_title, tv_date_label;
    private TextView textTypeOfData;
    private RadioGroup rgTestingCycle;
    private RadioButton test_ml, test_bl, test_el;
    /**
     * Matches only strings of ASCII digits, including the empty string, which is why callers also
     * test for "". "12" matches; "-3" and "1.5" do not.
     */
    private String regexStr = "^[0-9]*$";
    private HashMap<String, String> hashMapSchoolDetails = new HashMap<>();
    private String schoolID, SPID, stateID, programID, supportingClasses, type_of_class, userID, trainedTeachers, PERSONNEL_TYPE, type_of_testing;
    private Button btnSave;
    private Context context;
    private Drawable drawableError;
    SharedPreferences sharedPreferences;
    private DBHelper dbHelper;
    private GPSTracker gps;
    private double latitude = 0.0, longitude = 0.0;
    private ScrollView scrollView;
    private RelativeLayout rel_test_location, layout_date;
    private RelativeLayout containerLocationProgress;
    private LinearLayout llForTestTYpeML_EL, llForChildrenEnrollmentExtra, llSection, mainLinearLayout, otherLinearLayout;
    private JSONObject questionOption, questionOptionOthers;
    /**
     * Maps each class key to an array of question objects, and the save walks it to find every
     * input. It is replaced whenever the testing cycle rebuilds the form.
     */
    private JSONObject jsonObjectParameter = new JSONObject();
    private ArrayList<Dropdown> sectionArrayList;
    private FallbackLocationTracker tracker;
    private Spinner spinnerSection;
    /**
     * Holds class names indexed by class key. The save stores classList.get(parseInt(key)) in each
     * header.
     */
    private ArrayList classList;
    private Spinner spinnerDataType;
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private String category;
    /**
     * Overwritten in onCreate by the applicable_class extra even when the caller did not pass it,
     * in which case it becomes null.
     */
    private String applicable_class = "0";
    private String title = "";
    private boolean spinnerDataTypeInitialized = false;

    /**
     * Sets up the form, reads the extras and program data, and adjusts which views are visible for
     * each program and category. It then builds the fixed Class, Total Enrolled and Total Tested
     * rows and the stored questions, and attaches the listeners. The testing-cycle listener is
     * registered before any rgTestingCycle.check call below, so those calls fire it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the level-1 layout, so every id looked up below must exist in it.
        setContentView(R.layout.activity_test_add_level1);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        context = this;
        dbHelper = new DBHelper(context);
        tvSchoolName = findViewById(R.id.visit_school_name);
        tvVillageName = findViewById(R.id.visit_village_name);
        tv_date_label = findViewById(R.id.tv_date_label);
        etDate = findViewById(R.id.visit_date);
        rgTestingCycle = findViewById(R.id.rd_testing_cycle);
        etGovtOfficials = findViewById(R.id.et_govt_officials);
        etSyvitixPersonnel = findViewById(R.id.et_syvitix_personnel);
        etTeachersTrained = findViewById(R.id.et_teachers_trained);
        etNewEnrolment = findViewById(R.id.et_new_enrolled);
        etSpecialChildren = findViewById(R.id.et_special_students);

        tilTeachersTrained = findViewById(R.id.til_teachers_trained);
        ivDatePicker = findViewById(R.id.visit_date_picker);
        btnSave = findViewById(R.id.visit_save);
        ivGetLocation = findViewById(R.id.visit_get_location);
        containerLocationProgress = findViewById(R.id.visit_location_progress_container);
        tvLatitude = findViewById(R.id.visit_location_latitude);
        tvLongitude = findViewById(R.id.visit_location_longitude);
        scrollView = findViewById(R.id.scrollView);
        llForTestTYpeML_EL = findViewById(R.id.ll_for_test_type_ml_el);
        llForChildrenEnrollmentExtra = findViewById(R.id.ll_for_children_enrollment_extra);
        llSection = findViewById(R.id.ll_section);
        mainLinearLayout = findViewById(R.id.mainLinearLayout);
        otherLinearLayout = findViewById(R.id.otherLinearLayout);

        spinnerDataType = findViewById(R.id.spinner_data_type);
        textTypeOfData = findViewById(R.id.text_type_of_data);
        spinnerSection = findViewById(R.id.spinner_section);
        tvDivision = findViewById(R.id.tv_division);
        tvTestingCycle = findViewById(R.id.tv_testing_cycle);
        toolbar_title = findViewById(R.id.toolbar_title);
        rel_test_location = findViewById(R.id.rel_test_location);
        test_ml = findViewById(R.id.test_ml);
        test_bl = findViewById(R.id.test_bl);
        test_el = findViewById(R.id.test_el);
        layout_date = findViewById(R.id.layout_date);

        etDate.setHint("Date of Test");

        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        // A drawable from getDrawable has empty bounds. Setting them to the intrinsic size lets it
        // be drawn as an error icon; without bounds it would draw at zero size.
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());

        Intent i = getIntent();
        SPID = i.getStringExtra("SchoolProgramID");
        // Read without hasExtra and compared with equals throughout, so the caller must always
        // pass category. applicable_class must be present for programs 93–96 category 6, because
        // it is split into the class list.
        category = i.getStringExtra("category");
        type_of_testing = i.getStringExtra("type_of_testing");
        applicable_class = i.getStringExtra("applicable_class");

        if (i.hasExtra("type_of_class")) {
            type_of_class = i.getStringExtra("type_of_class");
        }
        if (i.hasExtra("title")) {
            title = i.getStringExtra("title");
        }
        // Integer.parseInt throws when the extra is present but not a number. When the extra is
        // absent, the id stays 0.
        if (i.hasExtra("ref_test_id")) {
            ref_test_id = Integer.parseInt(i.getStringExtra("ref_test_id"));
        }
        if (i.hasExtra("ref_test_server_id")) {
            ref_test_server_id = Integer.parseInt(i.getStringExtra("ref_test_server_id"));
        }

        // USER_ID and PERSONNEL_TYPE default to "". A PERSONNEL_TYPE of "83" removes one data type
        // choice for program 37.
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
        userID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        PERSONNEL_TYPE = sharedPreferences.getString(PreferencesClass.PERSONNEL_TYPE, "");

        // The database is open only for these reads and is closed before the listeners are
        // attached; each listener opens and closes it itself.
        dbHelper.open();
        hashMapSchoolDetails = dbHelper.getSchoolDetails(SPID);
        stateID = dbHelper.getStateID(SPID);
        programID = dbHelper.getProgramID(SPID);
        // programID is compared with equals from here on, so getProgramID must return a value for
        // this SPID.
        supportingClasses = dbHelper.getSupportingClasses(programID);
        // If getSchoolDetails returns null, the exception is swallowed and schoolID and
        // trainedTeachers stay null. schoolID is written to every test header.
        try {
            schoolID = hashMapSchoolDetails.get("school_id");
            trainedTeachers = hashMapSchoolDetails.get("total_trained");
        } catch (Exception e) {

        }

        if ((programID.equals("93") || programID.equals("94") || programID.equals("95")
                || programID.equals("96")) && category.equals("1")) {
            toolbar_title.setText("Village One Time Info");

        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95")
                || programID.equals("96")) && category.equals("2")) {
            toolbar_title.setText("Village Details");

        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95")
                || programID.equals("96")) && category.equals("3")) {
            toolbar_title.setText("Activity Details");

        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95")
                || programID.equals("96")) && category.equals("4")) {
            toolbar_title.setText("Daily Home Activity");

        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95")
                || programID.equals("96")) && category.equals("5")) {
            toolbar_title.setText("Class Information");
            layout_date.setVisibility(View.GONE);

            // The save rejects an empty date, so every branch that hides the date row fills it
            // with today's date in day-month-year form.
            String currentDate = new SimpleDateFormat("dd-MM-yyyy",
                    Locale.getDefault()).format(new Date());
            etDate.setText(currentDate);

        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95")
                || programID.equals("96")) && category.equals("6")) {
            // title is "" when the extra is absent, which gives "Testing Information ()".
            toolbar_title.setText("Testing Information (" + title + ")");
            tv_date_label.setVisibility(View.VISIBLE);

        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95")
                || programID.equals("96")) && category.equals("7")) {
            toolbar_title.setText("Mothers Groups");

        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95")
                || programID.equals("96")) && category.equals("8")) {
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
        }else if (programID.equals("109")) {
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
        }else if (programID.equals("110")) {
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
            // Program 110 hides the date row for every category; the date itself is filled further
            // down.
            layout_date.setVisibility(View.GONE);
        }

        //Setting question options
        if ((programID.equals("93") || programID.equals("94")
                || programID.equals("95")
                || programID.equals("96")) && category.equals("6")) {
            // For programs 93–96 category 6, questionOption is not loaded here but loaded per
            // cycle when a radio button is checked. test_bl and test_el stay disabled until
            // getLastTestType enables them.
            test_ml.setVisibility(View.GONE);
            test_bl.setEnabled(false);
            test_el.setEnabled(false);
        } else if (programID.equals("101") && (category.equals("2") || category.equals("3"))) {
            // For program 101 categories 2 and 3, only questions tied to the activities chosen for
            // this SPID under question 644 are loaded.
            ArrayList<String> learningMaterialIds = dbHelper.getSelectedActivities(SPID, "644");
            String learningMaterialIdsString = TextUtils.join(",", learningMaterialIds);
            // The id list always starts with 9999 and is never empty. ["12","15"] gives
            // "9999,12,15", and an empty list gives "9999,".
            learningMaterialIdsString = "9999," + learningMaterialIdsString;
            questionOption = dbHelper.getTestQuestionOptionData_level1(programID, category, learningMaterialIdsString);
        } else {
            questionOption = dbHelper.getTestQuestionOptionData_level1(programID, category, "");
        }
        dbHelper.close();

        // Program 37 leaves test_bl as the only one of the three cycle buttons that can be chosen.
        if (programID.equals("37")) {
            test_ml.setVisibility(View.GONE);
            test_ml.setEnabled(false);
            test_el.setEnabled(false);
        }

        if (programID.equals("104") && category.equals("2")) {
            test_bl.setText("Baseline");
            test_ml.setText("Midline");
            test_el.setText("Endline");
        }

        // Fires whenever the checked button changes, including changes made by check() and
        // performClick() in code.
        rgTestingCycle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                RadioButton radioButton = findViewById(checkedId);

                // 11816 is the generated card of question 816
                if (radioButton.getTag().toString().equals("1") && !programID.equals("104")) {
                    // The first branch takes tag "1" for every program except 104, so the 104
                    // branches below only ever see program 104.
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                } else if (radioButton.getTag().toString().equals("1") && programID.equals("104") && category.equals("2")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                    tilTeachersTrained.setVisibility(View.VISIBLE);
                    // The card of question 816 is visible only for the cycle tagged "3", and the
                    // teachers-trained field only for the cycle tagged "1". findViewById returns
                    // null when card 11816 was never built, so question 816 must be among the
                    // program 104 category 2 questions.
                    findViewById(11816).setVisibility(View.GONE);
                } else if (!radioButton.getTag().toString().equals("1") && programID.equals("104") && category.equals("2")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                    tilTeachersTrained.setVisibility(View.GONE);
                    findViewById(11816).setVisibility(View.GONE);
                    if (radioButton.getTag().toString().equals("3")) {
                        findViewById(11816).setVisibility(View.VISIBLE);
                    }
                } else if (!radioButton.getTag().toString().equals("1") && programID.equals("97") && category.equals("2")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                } else {
                    llForTestTYpeML_EL.setVisibility(View.VISIBLE);
                }
                // Programs 93–96 category 6 rebuild the question form for each testing cycle.
                // questionOption, jsonObjectParameter and mainLinearLayout are cleared together
                // because the save walks jsonObjectParameter and looks up each question's view by
                // id. Any entry left behind would point at a view that removeAllViews has just
                // removed.
                if ((programID.equals("93") || programID.equals("94")
                        || programID.equals("95")
                        || programID.equals("96")) && category.equals("6")) {
                    questionOption = new JSONObject();
                    jsonObjectParameter = new JSONObject();
                    mainLinearLayout.removeAllViews();
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("value_type", "heading");
                        jsonObject.put("parameter_name", "Class");
                        jsonObject.put("parent_id", "0");
                        jsonObject.put("question_id", "0");
                        // The Class heading is added again first, since removeAllViews also
                        // removed it.
                        generateView_level1("0", jsonObject, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dbHelper.open();
                    // The level2 query takes type_of_class, the checked button's tag and
                    // applicable_class. type_of_class stays null when the caller passed no such
                    // extra.
                    questionOption = dbHelper.getTestQuestionOptionData_level2(programID, category, type_of_class, radioButton.getTag().toString(), applicable_class);
                    dbHelper.close();
                    IterateQuestions();
                } else if (programID.equals("104") && category.equals("2")) {
                    // Program 104 category 2 also loads the category "3" questions for the checked
                    // cycle into otherLinearLayout. The save stores them as a separate test with
                    // category "3".
                    questionOptionOthers = new JSONObject();
                    otherLinearLayout.removeAllViews();
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                    dbHelper.open();
                    questionOptionOthers = dbHelper.getTestQuestionOptionData_level2(programID, "3", "0", radioButton.getTag().toString(), "0");
                    dbHelper.close();
                    IterateQuestionsOthers();
                }


                // Runs after all the branches above, so for program 105 these two views stay
                // hidden whatever cycle is checked.
                if (programID.equals("105")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                    tilTeachersTrained.setVisibility(View.GONE);
                }
            }
        });

        /** Data type spinner - Start */
        dataTypeModelArrayList = new ArrayList<>();
        // Position 0 is a hint with id "0", and the save rejects data type "0". Each id stays tied
        // to its label, so positions shift when items are removed but ids do not.
        if (programID.equals("79")) {
            dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
            dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
            dataTypeModelArrayList.add(new DataTypeModel("2", "Focus data"));
            dataTypeModelArrayList.add(new DataTypeModel("3", "Non focus data"));
        } else {
            dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
            dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
            // Programs 93–96 get no id "2" entry. Their list is [Select One, Dummy data,
            // Intervention data], so position 2 holds id "3".
            if (!programID.equals("93") && !programID.equals("94") && !programID.equals("95")
                    && !programID.equals("96")) {
                dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
            }
            dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));
        }
        // remove(2) removes by position. Here that removes "Practice class data", leaving [Select
        // One, Dummy data, Intervention data].
        if (programID.equals("37") && PERSONNEL_TYPE.equals("83")) {
            dataTypeModelArrayList.remove(2);
        }
        if (programID.equals("104") && category.equals("2")) {
            dataTypeModelArrayList.remove(2);
        }
        // Position 0 is disabled so the hint cannot be chosen from the drop-down list. The spinner
        // still starts on it, so a hidden spinner reports id "0" unless code selects another item.
        ArrayAdapter<DataTypeModel> dataTypeArrayAdapter = new ArrayAdapter<DataTypeModel>(context, android.R.layout.simple_spinner_item, dataTypeModelArrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    //Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
        };
        dataTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDataType.setAdapter(dataTypeArrayAdapter);
        spinnerDataType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner reports its starting selection once after the adapter is attached, and
                // this flag drops that first report. As a result, getLastTestType and the focus
                // clearing run only on later selections. setSelection calls made in onCreate are
                // not treated as user choices.
                if (!spinnerDataTypeInitialized) {
                    spinnerDataTypeInitialized = true;
                    return;
                }
                if ((programID.equals("93") || programID.equals("94") || programID.equals("95")
                        || programID.equals("96")) && category.equals("6")) {
                    // For programs 93–96 category 6, picking a data type also picks the testing
                    // cycle. getLastTestType clicks a radio button, and the listener above then
                    // loads that cycle's questions. Until a data type is picked, no cycle
                    // questions are shown.
                    getLastTestType();
                }

                // Takes focus off whichever field held it once a data type is chosen.
                View currentFocusView = getCurrentFocus();
                if (currentFocusView != null) {
                    currentFocusView.clearFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        /** Data type spinner - End */

        try {
            tvSchoolName.setText(hashMapSchoolDetails.get("school_name"));
            etTeachersTrained.setText(trainedTeachers);
        } catch (Exception e) {

        }

        // The save takes the header's class from classList at the index given by the class key.
        // Every generateView_level1 call in this file passes "0" as its first argument. For
        // example, applicable_class "3,4" gives ["3","4"], and key "0" saves class "3".
        classList = new ArrayList<>();
        if ((programID.equals("93") || programID.equals("94")
                || programID.equals("95")
                || programID.equals("96")) && category.equals("6")) {
            // Arrays.asList returns a fixed-size view, so its items are copied into the ArrayList.
            List<String> items = Arrays.asList(applicable_class.split(","));

            for (int i = 0; i < items.size(); i++) {
                classList.add(items.get(i));
            }
        } else {
            // These fixed lists replace the program's supporting classes. Program 97 category 2
            // always uses "1,2,3", while 102 categories 4–5 and 104 categories 1 and 3 use the
            // single class "0".
            if (programID.equals("97") && category.equals("2")) {
                supportingClasses = "1,2,3";
                classList = new ArrayList<>(Arrays.asList(supportingClasses.split(",")));
            } else if (programID.equals("102") && (category.equals("4") || category.equals("5"))) {
                supportingClasses = "0";
                classList = new ArrayList<>(Arrays.asList(supportingClasses.split(",")));
            } else if (programID.equals("104") && (category.equals("1") || category.equals("3"))) {
                supportingClasses = "0";
                classList = new ArrayList<>(Arrays.asList(supportingClasses.split(",")));
            } else {
                // The supporting classes are split on commas, so "1,2,3" gives three classes and
                // "" gives one empty class.
                classList = new ArrayList<>(Arrays.asList(supportingClasses.split(",")));
            }
        }


        // For program 38, the list becomes [Select One, Dummy data, Intervention data], so
        // setSelection(2, false) selects Intervention data, which has id "3".
        if (programID.equals("38")) {
            dataTypeModelArrayList.remove(2);
            // Removes the group's second child by position, so the save never sees that cycle's
            // tag.
            rgTestingCycle.removeViewAt(1);
            spinnerDataType.setSelection(2, false);
        } else if (programID.equals("79")) {
            rgTestingCycle.removeViewAt(1);
            llSection.setVisibility(View.VISIBLE);
            tvDivision.setText("Class");
        } else if (programID.equals("44") || programID.equals("45") || programID.equals("46") || programID.equals("47") || programID.equals("48")) {
            llSection.setVisibility(View.VISIBLE);
            // Programs 44–48 disable the first two children and check test_el, which fixes the
            // cycle. check() fires the listener registered above, and that listener can show
            // llForTestTYpeML_EL. That is why hiding it has to come after the check.
            rgTestingCycle.getChildAt(0).setEnabled(false);
            rgTestingCycle.getChildAt(1).setEnabled(false);
            rgTestingCycle.check(R.id.test_el);

            llForChildrenEnrollmentExtra.setVisibility(View.VISIBLE);
            llForTestTYpeML_EL.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
        } else if (programID.equals("85")) {
            tilTeachersTrained.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            etDate.setHint("Date");
            // Replaces any earlier title; for example, category "3" shows "Section 3".
            toolbar_title.setText("Section " + category);
        } else if (programID.equals("92")) {
            etDate.setHint("Date");
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            toolbar_title.setText(R.string.common_badge_20);
        } else if ((programID.equals("93") || programID.equals("94")
                || programID.equals("95") || programID.equals("96")) && !category.equals("6")) {
            llSection.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);
            etDate.setHint("Date");
        } else if ((programID.equals("93") || programID.equals("94")
                || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);
            etDate.setHint("Date");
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
                String currentDate = new SimpleDateFormat("dd-MM-yyyy",
                        Locale.getDefault()).format(new Date());
                etDate.setText(currentDate);
            } else if (category.equals("2")) {
                // Program 97 category 2 drops the group's second child, as programs 38 and 79 do.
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

            String currentDate = new SimpleDateFormat("dd-MM-yyyy",
                    Locale.getDefault()).format(new Date());
            etDate.setText(currentDate);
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
                String currentDate = new SimpleDateFormat("dd-MM-yyyy",
                        Locale.getDefault()).format(new Date());
                etDate.setText(currentDate);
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
            // After remove(2) above, position 2 is Intervention data, which has id "3".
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
        }  else if (programID.equals("109")) {
            textTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);
            etDate.setHint("Date");
            // Integer.parseInt throws when category is not a number. Categories 7–10 hid the date
            // row in the title switch, so they need today's date here; for example, "7" gives 7 >
            // 6.
            if(Integer.parseInt(category)>6){
                String currentDate = new SimpleDateFormat("dd-MM-yyyy",
                        Locale.getDefault()).format(new Date());
                etDate.setText(currentDate);
            }
        }  else if (programID.equals("110")) {
            textTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);
            etDate.setHint("Date");
            String currentDate = new SimpleDateFormat("dd-MM-yyyy",
                    Locale.getDefault()).format(new Date());
            etDate.setText(currentDate);
        }
        else {
            llSection.setVisibility(View.GONE);
        }

        // Position 0 is a hint with id "0". Only programs 44–48 and 79 require a section when
        // saving. Program 79 lists classes 4 and 5 with ids "4" and "5"; the others list Div A–F
        // with ids "1" to "6".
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
        ArrayAdapter<Dropdown> sectionArrayAdapter = new ArrayAdapter<Dropdown>(context, android.R.layout.simple_spinner_item, sectionArrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    //Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
        };
        sectionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSection.setAdapter(sectionArrayAdapter);

        // These are the fixed rows: a Class heading, question 1 "Total Enrolled", and question 2
        // "Total Tested", which depends on question 1. Questions 1 and 2 are read into the test
        // header rather than saved as answers.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("value_type", "heading");
            jsonObject.put("parameter_name", "Class");
            jsonObject.put("parent_id", "0");

            // Listed programs normally get none of these rows. Only 102 category 0, 104 category 2
            // and 97 category 2 get the heading, and only the last two also get both totals.
            // Programs not listed get all three rows.
            if (programID.equals("38") || programID.equals("85") || programID.equals("92")
                    || programID.equals("93") || programID.equals("94") || programID.equals("95")
                    || programID.equals("96") || programID.equals("97") || programID.equals("98")
                    || programID.equals("101") || programID.equals("102") || programID.equals("104")
                    || programID.equals("109") || programID.equals("110")
            ) {
                if (programID.equals("102") && category.equals("0")) {
                    generateView_level1("0", jsonObject, "");
                } else if (programID.equals("104") && category.equals("2")) {
                    generateView_level1("0", jsonObject, "");
                } else if (programID.equals("97") && category.equals("2")) {
                    generateView_level1("0", jsonObject, "");
                }
            } else {
                generateView_level1("0", jsonObject, "");
            }

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("value_type", "number");
            jsonObject2.put("parameter_name", "Total Enrolled");
            jsonObject2.put("question_id", "1");
            jsonObject2.put("is_dependent", "0");
            jsonObject2.put("parent_id", "0");
            jsonObject2.put("min_val", "0");
            jsonObject2.put("max_val", "0");
            if (programID.equals("38") || programID.equals("85") || programID.equals("92")
                    || programID.equals("93") || programID.equals("94") || programID.equals("95")
                    || programID.equals("96") || programID.equals("97") || programID.equals("98")
                    || programID.equals("101") || programID.equals("102") || programID.equals("104")
                    || programID.equals("109") || programID.equals("110")
            ) {
                if (programID.equals("104") && category.equals("2")) {
                    generateView_level1("0", jsonObject2, "");
                } else if (programID.equals("97") && category.equals("2")) {
                    generateView_level1("0", jsonObject2, "");
                }
            } else {
                generateView_level1("0", jsonObject2, "");
            }

            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("value_type", "number");
            jsonObject3.put("parameter_name", "Total Tested");
            jsonObject3.put("question_id", "2");
            jsonObject3.put("is_dependent", "1");
            jsonObject3.put("parent_id", "1");
            jsonObject3.put("min_val", "0");
            jsonObject3.put("max_val", "0");
            if (programID.equals("38") || programID.equals("85") || programID.equals("92")
                    || programID.equals("93") || programID.equals("94") || programID.equals("95")
                    || programID.equals("96") || programID.equals("97") || programID.equals("98")
                    || programID.equals("101") || programID.equals("102") || programID.equals("104")
                    || programID.equals("109") || programID.equals("110")
            ) {
                if (programID.equals("104") && category.equals("2")) {
                    generateView_level1("0", jsonObject3, "");
                } else if (programID.equals("97") && category.equals("2")) {
                    generateView_level1("0", jsonObject3, "");
                }
            } else {
                generateView_level1("0", jsonObject3, "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Programs 93–96 category 6 load their questions per cycle in the listener, and program
        // 104 category 3 builds no stored questions here.
        if (!(((programID.equals("93") || programID.equals("94")
                || programID.equals("95")
                || programID.equals("96")) && category.equals("6")) ||
                (programID.equals("104") && category.equals("3")))) {
            IterateQuestions();
        }

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayCalendar();
            }
        });

        ivDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayCalendar();
            }
        });

        ivGetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without location permission, only the permission dialog is shown. With it, the
                // keyboard is hidden first so the result is not covered.
                PermissionDialog permissionDialog = new PermissionDialog(context);
                if (!permissionDialog.checkLocationPermission()) {
                    new PermissionDialog(context).locationPermissionDialogShow(TestAdd_level2.this);
                } else {
                    View view1 = getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                    // New trackers are created on every click.
                    gps = new GPSTracker(getApplicationContext(), TestAdd_level2.this);
                    tracker = new FallbackLocationTracker(getApplicationContext());
                    // check if GPS enabled
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Either the fine or the coarse permission is enough to read a location.
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                            if (gps.canGetLocation()) {
                                // Uses the tracker's current location first, then its possibly
                                // stale one, then the GPS tracker's reading.
                                if (tracker.hasLocation()) {
                                    Location loc = tracker.getLocation();
                                    latitude = loc.getLatitude();
                                    longitude = loc.getLongitude();
                                } else if (tracker.hasPossiblyStaleLocation()) {
                                    Location lastLoc = tracker.getPossiblyStaleLocation();

                                    latitude = lastLoc.getLatitude();
                                    longitude = lastLoc.getLongitude();
                                } else {
                                    latitude = gps.getLatitude();
                                    longitude = gps.getLongitude();

                                }
                                // A latitude of exactly 0.0 counts as no fix, and nothing is
                                // shown. The fields default to 0.0, so a save made without a
                                // capture stores "0.0".
                                if (String.valueOf(latitude).equalsIgnoreCase("0.0")) {
                                    Toast.makeText(getApplicationContext(), "Please Click On Capture Location Again", Toast.LENGTH_LONG).show();
                                } else {
                                    tvLatitude.setText("Latitude : " + latitude);
                                    tvLongitude.setText("Longitude : " + longitude);
                                }
                            } else {
                                gps.showSettingsAlert();
                            }
                        } else { // Ask for permission unless a rationale should be shown
                            // Asks only for fine location, with request code 1. When a rationale
                            // should be shown, nothing is requested here.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(TestAdd_level2.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                ActivityCompat.requestPermissions(TestAdd_level2.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                            }
                        }
                    } else {
                        // Below API 23 permissions are granted at install, so no runtime check is
                        // made; this branch also shows the location in a Snackbar.
                        if (gps.canGetLocation()) {
                            if (tracker.hasLocation()) {
                                Location loc = tracker.getLocation();
                                latitude = loc.getLatitude();
                                longitude = loc.getLongitude();
                            } else if (tracker.hasPossiblyStaleLocation()) {
                                Location lastLoc = tracker.getPossiblyStaleLocation();
                                latitude = lastLoc.getLatitude();
                                longitude = lastLoc.getLongitude();
                            } else {
                                latitude = gps.getLatitude();
                                longitude = gps.getLongitude();
                            }
                            if (String.valueOf(latitude).equalsIgnoreCase("0.0")) {
                                Snackbar.make(scrollView, "Please Click On Capture Location Again", Snackbar.LENGTH_SHORT)
                                        .setActionTextColor(Color.CYAN).show();
                            } else {
                                Snackbar snackbar = Snackbar
                                        .make(scrollView, "Your Location is, \nLatitude: " + latitude + "\nLongitude: " + longitude, Snackbar.LENGTH_SHORT);
                                snackbar.setActionTextColor(Color.CYAN);
                                snackbar.show();

                                tvLatitude.setText("Latitude : " + latitude);
                                tvLongitude.setText("Longitude : " + longitude);
                            }
                        } else {
                            gps.showSettingsAlert();
                        }
                    }
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save handler. The checks run in order and each failure shows a toast. When they
                // all pass, one transaction writes the header rows and answers, then the screen
                // returns RESULT_OK and closes.
                String date = etDate.getText().toString();
                String govtOfficials = etGovtOfficials.getText().toString();
                String syvitixPersonnel = etSyvitixPersonnel.getText().toString();
                String trainedTeachers = etTeachersTrained.getText().toString();
                String newEnrolment = etNewEnrolment.getText().toString();
                String specialChildren = etSpecialChildren.getText().toString();
                // A hidden spinner still has a selected item, which is position 0 with id "0"
                // unless code selected another one.
                DataTypeModel dataTypeModel = (DataTypeModel) spinnerDataType.getSelectedItem();
                String dataType = dataTypeModel.getID();

                // Programs that hide the data type spinner still read its selected item, which is
                // the "0" hint. They are forced to "3" here so the "0" check below passes. Program
                // 98 is forced only when the spinner is left on the hint.
                if ((programID.equals("98") && dataType.equals("0")) || programID.equals("101") ||
                        programID.equals("109") ||
                        programID.equals("110") ||
                        ((programID.equals("102") && (category.equals("4") || category.equals("5")))) ||
                        ((programID.equals("104") && (category.equals("1") || category.equals("3")))) ||
                        (programID.equals("97") && category.equals("3"))) {
                    dataType = "3";
                }
                Dropdown dropdown = (Dropdown) spinnerSection.getSelectedItem();
                String sectionId = dropdown.getId();
                String testType = "";
                // getCheckedRadioButtonId returns -1 when nothing is checked. Programs whose
                // testing-cycle group is hidden fall back to cycle "1"; for programs 93–96 this
                // applies in every category.
                int checkeRadioId = rgTestingCycle.getCheckedRadioButtonId();
                if (checkeRadioId != -1) {
                    RadioButton radioButton = findViewById(checkeRadioId);
                    testType = radioButton.getTag().toString();
                } else if (programID.equals("85") || programID.equals("92")
                        || (programID.equals("93") || programID.equals("94")
                        || programID.equals("95")
                        || programID.equals("96"))
                        || (programID.equals("97") && (category.equals("1") || category.equals("3") || category.equals("4")))
                        || programID.equals("98") || programID.equals("109") || programID.equals("110")
                        || (programID.equals("102") && (category.equals("4") || category.equals("5")))
                        || (programID.equals("104") && (category.equals("1")))) {
                    testType = "1";
                }
                // The same timestamp, in yyyy-MM-dd HH:mm:ss format, is used as both the created
                // and the modified date of every header in this save.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String createdDate = dateFormat.format(c.getTime());
                dbHelper.open();
                // Every program needs a date, a cycle and a data type other than "0".
                if (!date.equals("") && !testType.equals("") && !dataType.equals("0")) {
                    // Trained teachers is required unless the program is in this list. Program 104
                    // category 2 with cycle "1" still requires it, even though 104 is listed.
                    if ((!trainedTeachers.equals("") || (programID.equals("44") || programID.equals("45")
                            || programID.equals("46") || programID.equals("47")
                            || programID.equals("48") || programID.equals("93")
                            || programID.equals("94") || programID.equals("95")
                            || programID.equals("96") || programID.equals("92") || programID.equals("97")
                            || programID.equals("98")
                            | programID.equals("101") | programID.equals("102")
                            | programID.equals("104")
                            | programID.equals("105") | programID.equals("109") | programID.equals("110")))
                            && !(trainedTeachers.equals("") && programID.equals("104") && category.equals("2")
                            && testType.equals("1"))) {

                        // && binds tighter than ||. So programs 44–48 need a section, new
                        // enrolment and special children, and every other program passes this
                        // step.
                        if (!sectionId.equals("0") && !newEnrolment.equals("") && !specialChildren.equals("") || (!(programID.equals("44") || programID.equals("45")
                                || programID.equals("46") || programID.equals("47")
                                || programID.equals("48")))) {
                            // Only program 79 needs a section at this step.
                            if (!sectionId.equals("0") || (!(programID.equals("79")))) {

                                // Government officials and the personnel count are both required
                                // unless the cycle is "1" or the program is listed. The second
                                // clause adds a further rule: 102 category 0 with any cycle other
                                // than "1" needs both fields, even though 102 is listed.
                                if ((!govtOfficials.equals("") && !syvitixPersonnel.equals("")
                                        || (testType.equals("1") || (programID.equals("44") || programID.equals("45")
                                        || programID.equals("46") || programID.equals("47")
                                        || programID.equals("48") || programID.equals("93")
                                        || programID.equals("94") || programID.equals("95")
                                        || programID.equals("96") || programID.equals("97") || programID.equals("98")
                                        || programID.equals("101") | programID.equals("102")
                                        | programID.equals("104")
                                        | programID.equals("105")
                                        | programID.equals("109") | programID.equals("110"))))
                                        && (!govtOfficials.equals("") && !syvitixPersonnel.equals("")
                                        || testType.equals("1") || !programID.equals("102") || !category.equals("0"))) {
                                    // Programs 93–96 category 1 can be saved only once per
                                    // program, SPID, data type and category.
                                    if (!((programID.equals("93") || programID.equals("94")
                                            || programID.equals("95")
                                            || programID.equals("96")) && category.equals("1"))
                                            || !dbHelper.isOneTimeVillagePresent(programID, SPID, dataType, category)) {
                                        // Each check in this chain has the form "!exists ||
                                        // !applies", so it rejects only when the rule applies and
                                        // the query finds an existing test. The query runs before
                                        // the program test. This level blocks a second entry on
                                        // the same date for programs 93–96 and 98 (except category
                                        // 5). The levels below do the same for 102 categories 0
                                        // and 4, 97 category 2, and 104 category 2. ref_test_id is
                                        // passed to every one of these queries.
                                        if (!dbHelper.isTestAvailableOnDate(programID, SPID, date, dataType, category, applicable_class, String.valueOf(ref_test_id)) || !(programID.equals("93") || programID.equals("94")
                                                || programID.equals("95")
                                                || programID.equals("96") || programID.equals("98")) || category.equals("5")) {
                                            if (!dbHelper.isTestAvailableOnDate(programID, SPID, date, dataType, category, applicable_class, String.valueOf(ref_test_id)) || !programID.equals("102") || (!category.equals("4") && !category.equals("0"))) {
                                                if (!dbHelper.isTestAvailableOnDate(programID, SPID, date, dataType, category, applicable_class, String.valueOf(ref_test_id)) || !programID.equals("97") || !category.equals("2")) {
                                                    if (!dbHelper.isTestAvailableOnDate(programID, SPID, date, dataType, category, applicable_class, String.valueOf(ref_test_id)) || !programID.equals("104") || !category.equals("2")) {
                                                        // Reversed form: this shows the message when a test
                                                        // already exists on the date for SPID and data type,
                                                        // and the program is not in this list. Programs such
                                                        // as 37, 38 and 105 therefore get one test per date
                                                        // per data type.
                                                        if (dbHelper.isTestAvailableOnDate_V3(SPID, date, dataType)
                                                                && !programID.equals("44") && !programID.equals("45")
                                                                && !programID.equals("46") && !programID.equals("47")
                                                                && !programID.equals("48") && !programID.equals("79")
                                                                && !programID.equals("85") && !programID.equals("92")
                                                                && !programID.equals("93") && !programID.equals("94")
                                                                && !programID.equals("95")
                                                                && !programID.equals("96")
                                                                && !programID.equals("101") && !programID.equals("102")
                                                                && !programID.equals("104") && !programID.equals("97")
                                                                && !programID.equals("109")
                                                                && !programID.equals("110")
                                                        ) {
                                                            Toast.makeText(context, "You can't add multiple tests on same date.", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            // V4 takes no date, so it allows at most one entry
                                                            // per SPID, data type and category. It applies to
                                                            // programs 85 and 92, 101 categories 1–3, and 104
                                                            // category 1.
                                                            if (!dbHelper.isTestAvailableOnDate_V4(SPID, dataType, category) || !(programID.equals("85") || programID.equals("92"))) {
                                                                if (!dbHelper.isTestAvailableOnDate_V4(SPID, dataType, category) || !programID.equals("101") || (!category.equals("1") && !category.equals("2") && !category.equals("3"))) {
                                                                    if (!dbHelper.isTestAvailableOnDate_V4(SPID, dataType, category) || !programID.equals("104") || !category.equals("1")) {
                                                                        // Programs 44–48 and 79 get one test per date for
                                                                        // each section.
                                                                        if (!dbHelper.isTestAvailableOnDate_V3(SPID, date, dataType, sectionId) || (!programID.equals("44") && !programID.equals("45") && !programID.equals("46") && !programID.equals("47") && !programID.equals("48") && !programID.equals("79"))) {
                                                                            // Program 109 is checked with V5, which is given the
                                                                            // category and the date.
                                                                            if (!dbHelper.isTestAvailableOnDate_V5(SPID, dataType, category, date) || !programID.equals("109")) {
                                                                                // Programs 93–96 category 6 allow one test per cycle
                                                                                // for the same data type, SPID, category, class and
                                                                                // ref_test_id.
                                                                                if (((programID.equals("93") || programID.equals("94")
                                                                                        || programID.equals("95")
                                                                                        || programID.equals("96")) && category.equals("6")) && dbHelper.isTestAvailableOnTestType(testType, programID, dataType, SPID, category, String.valueOf(ref_test_id), applicable_class)) {
                                                                                    Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                                                                                } else {
                                                                                    // Cycle duplicates are checked for programs outside
                                                                                    // this list, such as 37, 38 and 105.
                                                                                    if (!dbHelper.isTestAvailableOnTestType_V3(testType, SPID, dataType)
                                                                                            || (programID.equals("44") || programID.equals("45")
                                                                                            || programID.equals("46") || programID.equals("47")
                                                                                            || programID.equals("48") || programID.equals("79")
                                                                                            || programID.equals("85")
                                                                                            || programID.equals("92") || programID.equals("93")
                                                                                            || programID.equals("94")
                                                                                            || programID.equals("95") || programID.equals("96")
                                                                                            || programID.equals("98")
                                                                                            || programID.equals("101") || programID.equals("102")
                                                                                            || programID.equals("104") || programID.equals("97")
                                                                                            || programID.equals("109")
                                                                                            || programID.equals("110")
                                                                                    )) {
                                                                                        // For 102 category 0, 104 category 1, 97 category 2
                                                                                        // and 104 category 2, each cycle may be saved once
                                                                                        // per SPID, data type and category.
                                                                                        if (!dbHelper.isTestAvailableOnTestType_V4(testType, SPID, dataType, category) || !programID.equals("102") || !category.equals("0")) {
                                                                                            if (!dbHelper.isTestAvailableOnTestType_V4(testType, SPID, dataType, category) || !programID.equals("104") || !category.equals("1")) {
                                                                                                if (!dbHelper.isTestAvailableOnTestType_V4(testType, SPID, dataType, category) || !programID.equals("97") || !category.equals("2")) {
                                                                                                    if (!dbHelper.isTestAvailableOnTestType_V4(testType, SPID, dataType, category) || !programID.equals("104") || !category.equals("2")) {
                                                                                                        // Programs 44–48 and 79 allow one test per cycle for
                                                                                                        // each section.
                                                                                                        if (!dbHelper.isTestAvailableOnTestType_V3(testType, SPID, dataType, sectionId) || (!programID.equals("44") && !programID.equals("45") && !programID.equals("46") && !programID.equals("47") && !programID.equals("48") && !programID.equals("79"))) {
                                                                                                            try {
                                                                                                                // Everything written from here on runs in one
                                                                                                                // transaction, and every exit passes through the
                                                                                                                // finally block. Only the path that reaches
                                                                                                                // setTransactionCompleted marks the work as
                                                                                                                // completed.
                                                                                                                dbHelper.setbeginTransaction();
                                                                                                                // total_trained is always updated for programs
                                                                                                                // outside this list (for example 37, 38, 79, 85, 97,
                                                                                                                // 109, 110), even when the field is empty. Inside
                                                                                                                // the list, it is updated only for 102 category 0,
                                                                                                                // and for 104 category 2 with cycle "1".
                                                                                                                if ((programID.equals("44") || programID.equals("45") || programID.equals("46") || programID.equals("47") || programID.equals("48") || programID.equals("92") || programID.equals("93") || programID.equals("94")
                                                                                                                        || programID.equals("95")
                                                                                                                        || programID.equals("96") || programID.equals("98")
                                                                                                                        | programID.equals("101") | programID.equals("102")
                                                                                                                        | programID.equals("104") | programID.equals("105"))) {
                                                                                                                    if (programID.equals("102") && category.equals("0")) {
                                                                                                                        dbHelper.updateSchool(SPID, "total_trained", trainedTeachers);
                                                                                                                    } else if (programID.equals("104") && category.equals("2") && testType.equals("1")) {
                                                                                                                        dbHelper.updateSchool(SPID, "total_trained", trainedTeachers);
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    dbHelper.updateSchool(SPID, "total_trained", trainedTeachers);
                                                                                                                }

                                                                                                                // One test header is written for each class key in
                                                                                                                // jsonObjectParameter.
                                                                                                                Iterator iterator = jsonObjectParameter.keys();
                                                                                                                while (iterator.hasNext()) {
                                                                                                                    try {
                                                                                                                        String key = (String) iterator.next();
                                                                                                                        JSONArray jsonArray = jsonObjectParameter.getJSONArray(key);
                                                                                                                        // The total fields are found by class key plus
                                                                                                                        // question id, parsed as an int. For key "0", "01"
                                                                                                                        // parses to 1 and "02" to 2. Program 38 uses its own
                                                                                                                        // questions: "0155" gives 155 and "0157" gives 157.
                                                                                                                        String min_valid = key + "1";
                                                                                                                        String max_valid = key + "2";
                                                                                                                        String totalEnrolledStudents = "0";
                                                                                                                        String totalTestedStudents = "0";
                                                                                                                        // etMaxValue stays null when the totals are not read
                                                                                                                        // from fields. Both totals are then "0", so the
                                                                                                                        // tested-over-enrolled check below is never true and
                                                                                                                        // requestFocus is not reached.
                                                                                                                        EditText etMinValue, etMaxValue = null;
                                                                                                                        if (programID.equals("38")) {
                                                                                                                            min_valid = key + "155";
                                                                                                                            max_valid = key + "157";
                                                                                                                        }
                                                                                                                        // Totals are read from fields only for programs
                                                                                                                        // outside this list, or for 104 category 2. Every
                                                                                                                        // other program stores "0" for both in its header.
                                                                                                                        if (!(programID.equals("85") || programID.equals("92") || programID.equals("93") || programID.equals("94")
                                                                                                                                || programID.equals("95")
                                                                                                                                || programID.equals("96") || programID.equals("98")
                                                                                                                                || programID.equals("101") || programID.equals("102")
                                                                                                                                || programID.equals("104") || programID.equals("97")
                                                                                                                                || programID.equals("109")
                                                                                                                                || programID.equals("110"))
                                                                                                                                || (programID.equals("104") && category.equals("2"))) {
                                                                                                                            etMinValue = findViewById(Integer.parseInt(min_valid));
                                                                                                                            etMaxValue = findViewById(Integer.parseInt(max_valid));
                                                                                                                            totalEnrolledStudents = etMinValue.getText().toString();
                                                                                                                            totalTestedStudents = etMaxValue.getText().toString();
                                                                                                                        }
                                                                                                                        // An empty total rejects the whole save.
                                                                                                                        if (totalEnrolledStudents.equals("") || totalTestedStudents.equals("")) {
                                                                                                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                                                                                            return;
                                                                                                                        }
                                                                                                                        else {
                                                                                                                            // The tested count may not exceed the enrolled
                                                                                                                            // count. For example, 30 enrolled with 32 tested is
                                                                                                                            // rejected, while 30 with 30 passes. Non-numeric
                                                                                                                            // text throws NumberFormatException. The
                                                                                                                            // JSONException catch below does not catch it, so it
                                                                                                                            // falls through to the outer catch.
                                                                                                                            if (Integer.parseInt(totalTestedStudents) > Integer.parseInt(totalEnrolledStudents)) {
                                                                                                                                etMaxValue.requestFocus();
                                                                                                                                Toast.makeText(context, "Total Students Tested need to be less than " + totalEnrolledStudents + " (Total Class Enrollment).", Toast.LENGTH_LONG).show();
                                                                                                                                return;
                                                                                                                            } else if (programID.equals("110") && category.equals("2") && (dbHelper.checkSerialNoIsExist(SPID, programID, category, "1141", String.valueOf(ref_test_id)).contains(String.valueOf(hamletNumber)))) {
                                                                                                                                Toast.makeText(getApplicationContext(), "You can't add multiple data of same code.", Toast.LENGTH_SHORT).show();
                                                                                                                                return;
                                                                                                                            }

                                                                                                                            // The header row is inserted before its answers, and
                                                                                                                            // the returned id links every answer through
                                                                                                                            // test_uuid. The class name comes from classList at
                                                                                                                            // the index given by the key, so the key must parse
                                                                                                                            // to an index within that list.
                                                                                                                            long test_uuid = dbHelper.insertNewTest_v2("", SPID, schoolID, programID, userID,
                                                                                                                                    date, testType, sectionId, govtOfficials, syvitixPersonnel,
                                                                                                                                    newEnrolment, specialChildren, classList.get(Integer.parseInt(key)).toString(), totalEnrolledStudents,
                                                                                                                                    totalTestedStudents, dataType, String.valueOf(latitude), String.valueOf(longitude), createdDate,
                                                                                                                                    createdDate, category, String.valueOf(ref_test_id), String.valueOf(ref_test_server_id), 1, 0);

                                                                                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                                                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                                                                                                // Questions 1, 2 and 750–755 are never saved as
                                                                                                                                // answers. Questions 1 and 2 go into the header as
                                                                                                                                // the enrolled and tested totals.
                                                                                                                                String questionId = jsonObject.getString("question_id");
                                                                                                                                // these questions are not saved as test data
                                                                                                                                if (questionId.equals("1") || questionId.equals("2")
                                                                                                                                        || questionId.equals("750") || questionId.equals("751")
                                                                                                                                        || questionId.equals("752") || questionId.equals("753")
                                                                                                                                        || questionId.equals("754") || questionId.equals("755")) {
                                                                                                                                    continue;
                                                                                                                                }
                                                                                                                                // The input's id is the class key followed by the
                                                                                                                                // question id. For example, "0" + "287" parses to
                                                                                                                                // 287, and its card is "11287", which parses to
                                                                                                                                // 11287. Every question in the array must have a
                                                                                                                                // card. Only questions whose card is visible are
                                                                                                                                // validated and saved; hidden ones are skipped
                                                                                                                                // without a message.
                                                                                                                                String viewId = key + questionId;
                                                                                                                                // the card of each question has the id "11" + question id
                                                                                                                                CardView cardView = findViewById(Integer.parseInt("11" + questionId));
                                                                                                                                String valueType = jsonObject.getString("value_type");
                                                                                                                                if ((valueType.equals("numberWithLabel") || valueType.equals("number")
                                                                                                                                        || valueType.equals("numberWithBoldLabel"))
                                                                                                                                        && cardView.getVisibility() == View.VISIBLE) {
                                                                                                                                    EditText etValue = findViewById(Integer.parseInt(viewId));
                                                                                                                                    String value = etValue.getText().toString();
                                                                                                                                    // Sums the number-type siblings that share this
                                                                                                                                    // question's parent_id. This only happens when the
                                                                                                                                    // question itself is dependent, meaning is_dependent
                                                                                                                                    // is not "0". dependentCount counts every matching
                                                                                                                                    // sibling, including this question. Each sibling's
                                                                                                                                    // is_dependent also resets the target in
                                                                                                                                    // totalTestedStudents, so the last matching sibling
                                                                                                                                    // decides it. A value of "2" takes the Total Tested
                                                                                                                                    // field (key + "2"). A value of "0" leaves the
                                                                                                                                    // target as it was. Anything else is a comma list of
                                                                                                                                    // question ids whose fields are added up, skipping
                                                                                                                                    // 511. Example: "300,301" with fields holding 12 and
                                                                                                                                    // 8 gives a target of 20.
                                                                                                                                    int total = 0;
                                                                                                                                    int dependentCount = 0;
                                                                                                                                    // sum the number fields that share this question's parent
                                                                                                                                    for (int j = 0; j < jsonArray.length(); j++) {
                                                                                                                                        JSONObject sibling = jsonArray.getJSONObject(j);
                                                                                                                                        if ((sibling.getString("value_type").equals("number")
                                                                                                                                                || sibling.getString("value_type").equals("numberWithLabel")
                                                                                                                                                || jsonObject.getString("value_type").equals("numberWithBoldLabel"))
                                                                                                                                                && sibling.getString("parent_id").equals(jsonObject.getString("parent_id"))
                                                                                                                                                && !jsonObject.getString("is_dependent").equals("0")) {
                                                                                                                                            dependentCount++;
                                                                                                                                            List<String> dependentIds = Arrays.asList(sibling.getString("is_dependent").split(","));
                                                                                                                                            if (sibling.getString("is_dependent").equals("2") || sibling.getString("is_dependent").equals("0")) {
                                                                                                                                                if (sibling.getString("is_dependent").equals("2")) {
                                                                                                                                                    totalTestedStudents = ((EditText) findViewById(Integer.parseInt(key + "2"))).getText().toString();
                                                                                                                                                }
                                                                                                                                            } else {
                                                                                                                                                totalTestedStudents = "0";
                                                                                                                                                for (int k = 0; k < dependentIds.size(); k++) {
                                                                                                                                                    // Questions 287 and 288 take their target from a
                                                                                                                                                    // value already stored for this SPID and data type,
                                                                                                                                                    // using getTestDataParamVal. Each pass of the loop
                                                                                                                                                    // replaces the target rather than adding to it.
                                                                                                                                                    if (questionId.equals("287") || questionId.equals("288")) {
                                                                                                                                                        totalTestedStudents = dbHelper.getTestDataParamVal(SPID, jsonObject.getString("is_dependent"), "1", dataType);
                                                                                                                                                    } else if (!dependentIds.get(k).equals("511")) {
                                                                                                                                                        EditText etDependent = findViewById(Integer.parseInt(key + dependentIds.get(k)));
                                                                                                                                                        // For programs 93–96, a dependency whose field is
                                                                                                                                                        // not on screen and is not a key of questionOption
                                                                                                                                                        // takes its stored value instead. That value
                                                                                                                                                        // replaces the running sum rather than adding to it.
                                                                                                                                                        if (etDependent == null
                                                                                                                                                                && (programID.equals("93") || programID.equals("94")
                                                                                                                                                                || programID.equals("95") || programID.equals("96"))
                                                                                                                                                                && !jsonObject.getString("is_dependent").equals("0")
                                                                                                                                                                && !questionOption.has(jsonObject.getString("is_dependent"))) {
                                                                                                                                                            totalTestedStudents = dbHelper.getTestDataParamVal(SPID, dependentIds.get(k), "1", dataType);
                                                                                                                                                        } else {
                                                                                                                                                            totalTestedStudents = String.valueOf(Integer.parseInt(totalTestedStudents)
                                                                                                                                                                    + Integer.parseInt(etDependent.getText().toString()));
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                            // A sibling only adds to the total when its text is
                                                                                                                                            // non-empty and made of digits only. Blank fields
                                                                                                                                            // count as 0.
                                                                                                                                            String siblingValue = ((EditText) findViewById(Integer.parseInt(key + sibling.getString("question_id")))).getText().toString();
                                                                                                                                            if (siblingValue.trim().matches(regexStr) && !siblingValue.equals("")) {
                                                                                                                                                total += Integer.parseInt(siblingValue);
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }

                                                                                                                                    // The allocation rules depend on "expression", and
                                                                                                                                    // category 5 is exempt from all of them. "1"
                                                                                                                                    // requires the sibling total to equal the target.
                                                                                                                                    // "2" rejects a single field that exceeds the
                                                                                                                                    // target. "3" rejects a single field that does not
                                                                                                                                    // exceed it. Example: target 20 and siblings 12 + 9
                                                                                                                                    // = 21 under "1" is rejected. A lone field of 21
                                                                                                                                    // under "2" is also rejected.
                                                                                                                                    if (total != Integer.parseInt(totalTestedStudents) && dependentCount > 1
                                                                                                                                            && !jsonObject.getString("is_dependent").equals("0")
                                                                                                                                            && jsonObject.getString("expression").equals("1")
                                                                                                                                            && !category.equals("5")) {
                                                                                                                                        // Ends the current transaction, then opens the
                                                                                                                                        // database and begins a new transaction before
                                                                                                                                        // returning. This is because the finally block
                                                                                                                                        // always calls TransactionComplete and needs a begun
                                                                                                                                        // transaction to end. setTransactionCompleted is
                                                                                                                                        // never called on this path.
                                                                                                                                        dbHelper.TransactionComplete();
                                                                                                                                        dbHelper.close();
                                                                                                                                        etValue.requestFocus();
                                                                                                                                        dbHelper.open();
                                                                                                                                        dbHelper.setbeginTransaction();
                                                                                                                                        if (programID.equals("93") || programID.equals("92") || programID.equals("94")
                                                                                                                                                || programID.equals("95") || programID.equals("96")) {
                                                                                                                                            Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                                                                                                                        } else {
                                                                                                                                            Toast.makeText(context, "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_LONG).show();
                                                                                                                                        }
                                                                                                                                        return;
                                                                                                                                    }
                                                                                                                                    if (total != Integer.parseInt(totalTestedStudents) && dependentCount == 1
                                                                                                                                            && !jsonObject.getString("is_dependent").equals("0")
                                                                                                                                            && jsonObject.getString("expression").equals("1")
                                                                                                                                            && !category.equals("5")) {
                                                                                                                                        dbHelper.TransactionComplete();
                                                                                                                                        dbHelper.close();
                                                                                                                                        etValue.requestFocus();
                                                                                                                                        dbHelper.open();
                                                                                                                                        dbHelper.setbeginTransaction();
                                                                                                                                        if (programID.equals("93") || programID.equals("92") || programID.equals("94")
                                                                                                                                                || programID.equals("95") || programID.equals("96")) {
                                                                                                                                            Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                                                                                                                        } else {
                                                                                                                                            Toast.makeText(context, "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_LONG).show();
                                                                                                                                        }
                                                                                                                                        return;
                                                                                                                                    }
                                                                                                                                    if (total > Integer.parseInt(totalTestedStudents) && dependentCount == 1
                                                                                                                                            && !jsonObject.getString("is_dependent").equals("0")
                                                                                                                                            && (jsonObject.getString("expression").equals("1") || jsonObject.getString("expression").equals("2"))
                                                                                                                                            && !category.equals("5")) {
                                                                                                                                        dbHelper.TransactionComplete();
                                                                                                                                        dbHelper.close();
                                                                                                                                        etValue.requestFocus();
                                                                                                                                        dbHelper.open();
                                                                                                                                        dbHelper.setbeginTransaction();
                                                                                                                                        if (programID.equals("93") || programID.equals("94") || programID.equals("95")
                                                                                                                                                || programID.equals("96") || programID.equals("101")) {
                                                                                                                                            Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                                                                                                                        } else if (programID.equals("102") && (category.equals("4") || category.equals("5"))) {
                                                                                                                                            Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                                                                                                                        } else {
                                                                                                                                            Toast.makeText(context, "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_LONG).show();
                                                                                                                                        }
                                                                                                                                        return;
                                                                                                                                    }
                                                                                                                                    // Under expression "3", a total at or below the
                                                                                                                                    // target is rejected, so the single field must be
                                                                                                                                    // greater than the target.
                                                                                                                                    if (total <= Integer.parseInt(totalTestedStudents) && dependentCount == 1
                                                                                                                                            && !jsonObject.getString("is_dependent").equals("0")
                                                                                                                                            && jsonObject.getString("expression").equals("3")
                                                                                                                                            && !category.equals("5")) {
                                                                                                                                        dbHelper.TransactionComplete();
                                                                                                                                        dbHelper.close();
                                                                                                                                        etValue.requestFocus();
                                                                                                                                        dbHelper.open();
                                                                                                                                        dbHelper.setbeginTransaction();
                                                                                                                                        if (programID.equals("93") || programID.equals("94") || programID.equals("95")
                                                                                                                                                || programID.equals("96") || programID.equals("101")) {
                                                                                                                                            Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                                                                                                                        } else if (programID.equals("102") && (category.equals("4") || category.equals("5"))) {
                                                                                                                                            Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                                                                                                                        } else {
                                                                                                                                            Toast.makeText(context, "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_LONG).show();
                                                                                                                                        }
                                                                                                                                        return;
                                                                                                                                    }

                                                                                                                                    // question 816 is not saved for testing cycle 1 or 2
                                                                                                                                    if ((testType.equals("1") || testType.equals("2")) && questionId.equals("816")) {
                                                                                                                                        // Question 816 is validated above but not saved for
                                                                                                                                        // cycles "1" and "2".
                                                                                                                                        continue;
                                                                                                                                    }
                                                                                                                                    // A visible numeric field left empty rejects the
                                                                                                                                    // whole save.
                                                                                                                                    if (!value.equals("")) {
                                                                                                                                        // These question ids carry an inclusive "min,max"
                                                                                                                                        // range in the tag. With tag "1,12", the values 0
                                                                                                                                        // and 13 are rejected and 1 through 12 pass. Because
                                                                                                                                        // the tag holds the range, the answer is saved under
                                                                                                                                        // questionId instead of the tag.
                                                                                                                                        if (!questionId.equals("1194") && !questionId.equals("1195")
                                                                                                                                                && !questionId.equals("1196") && !questionId.equals("1197")
                                                                                                                                                && !questionId.equals("1145") && !questionId.equals("1192")
                                                                                                                                                && !questionId.equals("1193")) {
                                                                                                                                            dbHelper.insertTestData("", String.valueOf(test_uuid), etValue.getTag().toString(), "", value, "", 1, 0);
                                                                                                                                        } else {
                                                                                                                                            // the tag holds the allowed range as "min,max"
                                                                                                                                            String[] range = etValue.getTag().toString().split(",");
                                                                                                                                            if (Integer.parseInt(value) >= Integer.parseInt(range[0])
                                                                                                                                                    && Integer.parseInt(value) <= Integer.parseInt(range[1])) {
                                                                                                                                                dbHelper.insertTestData("", String.valueOf(test_uuid), questionId, "", value, "", 1, 0);
                                                                                                                                            } else {
                                                                                                                                                Toast.makeText(getApplicationContext(), "Value must be between " + range[0] + "-" + range[1], Toast.LENGTH_SHORT).show();
                                                                                                                                                return;
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    } else {
                                                                                                                                        Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                                                                                                        return;
                                                                                                                                    }
                                                                                                                                } else if ((valueType.equals("text") || valueType.equals("textWithLabel")
                                                                                                                                        || valueType.equals("textWithBoldLabel") || valueType.equals("date")
                                                                                                                                        || valueType.equals("pdate") || valueType.equals("mobile"))
                                                                                                                                        && cardView.getVisibility() == View.VISIBLE) {
                                                                                                                                    EditText etValue = findViewById(Integer.parseInt(viewId));
                                                                                                                                    String value = etValue.getText().toString();
                                                                                                                                    if (!value.equals("")) {
                                                                                                                                        dbHelper.insertTestData("", String.valueOf(test_uuid), etValue.getTag().toString(), "", value, "", 1, 0);
                                                                                                                                    } else {
                                                                                                                                        Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                                                                                                        return;
                                                                                                                                    }
                                                                                                                                } else if (valueType.equals("checkbox") && cardView.getVisibility() == View.VISIBLE) {
                                                                                                                                    // The checkbox layout holds TableRows whose first
                                                                                                                                    // child is the CheckBox, and each CheckBox's tag is
                                                                                                                                    // its option id. Every checked option becomes its
                                                                                                                                    // own answer row, keyed by the layout's tag. If none
                                                                                                                                    // is checked, the save is rejected.
                                                                                                                                    LinearLayout checkboxLayout = findViewById(Integer.parseInt(viewId));
                                                                                                                                    int checkboxCount = checkboxLayout.getChildCount();
                                                                                                                                    List<String> checkedIds = new ArrayList<>();
                                                                                                                                    for (int j = 0; j < checkboxCount; j++) {
                                                                                                                                        View child = checkboxLayout.getChildAt(j);
                                                                                                                                        if (child instanceof TableRow) {
                                                                                                                                            CheckBox checkBox = (CheckBox) ((TableRow) child).getChildAt(0);
                                                                                                                                            if (checkBox.isChecked()) {
                                                                                                                                                checkedIds.add(checkBox.getTag().toString());
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                    if (checkedIds.size() > 0) {
                                                                                                                                        for (int j = 0; j < checkedIds.size(); j++) {
                                                                                                                                            dbHelper.insertTestData("", String.valueOf(test_uuid), checkboxLayout.getTag().toString(), checkedIds.get(j), "", "", 1, 0);
                                                                                                                                        }
                                                                                                                                    } else {
                                                                                                                                        Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                                                                                                        return;
                                                                                                                                    }
                                                                                                                                } else if (valueType.equals("dropdown") && cardView.getVisibility() == View.VISIBLE) {
                                                                                                                                    Spinner spinner = findViewById(Integer.parseInt(viewId));
                                                                                                                                    long selectedItemId = spinner.getSelectedItemId();
                                                                                                                                    Dropdown selectedItem = (Dropdown) spinner.getSelectedItem();
                                                                                                                                    // These are once-per-period checks keyed by a
                                                                                                                                    // question id and the selected item's id. Program
                                                                                                                                    // 101 category 4 uses question 730 (week), category
                                                                                                                                    // 5 uses 729 (month) and category 6 uses 695
                                                                                                                                    // (month). Program 102 category 5 uses 736 (month).
                                                                                                                                    if (programID.equals("101") && category.equals("4")
                                                                                                                                            && dbHelper.isSameMonthAlreadyPresent(SPID, category, "730", selectedItem.getId())) {
                                                                                                                                        Toast.makeText(getApplicationContext(), "You can't add multiple data on same week.", Toast.LENGTH_SHORT).show();
                                                                                                                                        return;
                                                                                                                                    }
                                                                                                                                    if (programID.equals("101") && category.equals("5")
                                                                                                                                            && dbHelper.isSameMonthAlreadyPresent(SPID, category, "729", selectedItem.getId())) {
                                                                                                                                        Toast.makeText(getApplicationContext(), "You can't add multiple data on same month.", Toast.LENGTH_SHORT).show();
                                                                                                                                        return;
                                                                                                                                    }
                                                                                                                                    if (programID.equals("101") && category.equals("6")
                                                                                                                                            && dbHelper.isSameMonthAlreadyPresent(SPID, category, "695", selectedItem.getId())) {
                                                                                                                                        Toast.makeText(getApplicationContext(), "You can't add multiple data on same month.", Toast.LENGTH_SHORT).show();
                                                                                                                                        return;
                                                                                                                                    }
                                                                                                                                    if (programID.equals("102") && category.equals("5")
                                                                                                                                            && dbHelper.isSameMonthAlreadyPresent(SPID, category, "736", selectedItem.getId())) {
                                                                                                                                        Toast.makeText(getApplicationContext(), "You can't add multiple data on same month.", Toast.LENGTH_SHORT).show();
                                                                                                                                        return;
                                                                                                                                    }
                                                                                                                                    // An item id of 0 is the first row and -1 means
                                                                                                                                    // nothing is selected; both reject the save.
                                                                                                                                    if (selectedItemId != -1L && selectedItemId != 0L) {
                                                                                                                                        dbHelper.insertTestData("", String.valueOf(test_uuid), spinner.getTag().toString(), selectedItem.getId(), "", "", 1, 0);
                                                                                                                                    } else {
                                                                                                                                        Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                                                                                                        return;
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    } catch (JSONException e) {
                                                                                                                        e.printStackTrace();
                                                                                                                    }
                                                                                                                }
                                                                                                                // Program 104 category 2 also writes a second header
                                                                                                                // with category "3", class "0" and zero totals. It
                                                                                                                // holds the answers from otherLinearLayout, which
                                                                                                                // were loaded as category "3" questions by the cycle
                                                                                                                // listener.
                                                                                                                if ((programID.equals("104") && category.equals("2"))) {
                                                                                                                    long test_uuid = dbHelper.insertNewTest_v2("", SPID, schoolID, programID, userID, date,
                                                                                                                            testType, sectionId, govtOfficials, syvitixPersonnel,
                                                                                                                            newEnrolment, specialChildren, "0", "0",
                                                                                                                            "0", dataType, String.valueOf(latitude), String.valueOf(longitude), createdDate,
                                                                                                                            createdDate, "3", String.valueOf(ref_test_id),String.valueOf(ref_test_server_id), 1, 0);

                                                                                                                    // Walks two levels: LinearLayout, then
                                                                                                                    // RelativeLayout, whose child at index 1 must be the
                                                                                                                    // TextInputLayout. Views of any other shape are
                                                                                                                    // skipped.
                                                                                                                    int childCount = otherLinearLayout.getChildCount();
                                                                                                                    for (int i = 0; i < childCount; i++) {
                                                                                                                        View child = otherLinearLayout.getChildAt(i);
                                                                                                                        if (child instanceof LinearLayout) {
                                                                                                                            LinearLayout linearLayout = (LinearLayout) child;
                                                                                                                            int linearLayoutChildCount = linearLayout.getChildCount();
                                                                                                                            for (int j = 0; j < linearLayoutChildCount; j++) {
                                                                                                                                View linearlayoutChild = linearLayout.getChildAt(j);
                                                                                                                                if (linearlayoutChild instanceof RelativeLayout) {
                                                                                                                                    RelativeLayout relativeLayout = (RelativeLayout) linearlayoutChild;
                                                                                                                                    View relativeLayoutChild = relativeLayout.getChildAt(1);
                                                                                                                                    if (relativeLayoutChild instanceof TextInputLayout) {
                                                                                                                                        TextInputLayout textInputLayout = (TextInputLayout) relativeLayoutChild;
                                                                                                                                        EditText editText = textInputLayout.getEditText();
                                                                                                                                        String text = editText.getText().toString();
                                                                                                                                        // 2 is InputType.TYPE_CLASS_NUMBER. Only fields with
                                                                                                                                        // exactly that type are trimmed, so a number field
                                                                                                                                        // with any added flag keeps its spaces.
                                                                                                                                        if (editText.getInputType() == 2) {
                                                                                                                                            text = text.trim();
                                                                                                                                        }
                                                                                                                                        if (text.equals("")) {
                                                                                                                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                                                                                                            return;
                                                                                                                                        } else {
                                                                                                                                            dbHelper.insertTestData("", String.valueOf(test_uuid), editText.getTag().toString(), "", text, "", 1, 0);
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }

                                                                                                                // Success is marked before the finally block ends
                                                                                                                // the transaction. The toast says "Data" or "Test"
                                                                                                                // depending on the program.
                                                                                                                dbHelper.setTransactionCompleted();
                                                                                                                if (programID.equals("85") || programID.equals("92") || programID.equals("93") || programID.equals("94")
                                                                                                                        || programID.equals("95")
                                                                                                                        || programID.equals("96") || programID.equals("97") || programID.equals("98")
                                                                                                                        || programID.equals("101")) {
                                                                                                                    Toast.makeText(context, "Data has been added successfully.", Toast.LENGTH_SHORT).show();
                                                                                                                } else if (programID.equals("102") && (category.equals("4") || category.equals("5"))) {
                                                                                                                    Toast.makeText(context, "Data has been added successfully.", Toast.LENGTH_SHORT).show();
                                                                                                                } else {
                                                                                                                    Toast.makeText(context, "Test has been added successfully.", Toast.LENGTH_SHORT).show();
                                                                                                                }
                                                                                                                // RESULT_OK tells the caller that a test was saved.
                                                                                                                setResult(Activity.RESULT_OK);
                                                                                                                finish();
                                                                                                            } catch (Exception e) {
                                                                                                                // Any other exception, such as a
                                                                                                                // NumberFormatException from the parses above, is
                                                                                                                // only printed. No toast is shown and the screen
                                                                                                                // stays open.
                                                                                                                e.printStackTrace();
                                                                                                            } finally {
                                                                                                                // Runs on every exit from the try block, including
                                                                                                                // the early returns inside the loops.
                                                                                                                dbHelper.TransactionComplete();
                                                                                                            }
                                                                                                        } else {
                                                                                                            Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                                                                                                        }
                                                                                                    } else {
                                                                                                        Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                                                                                                    }
                                                                                                } else {
                                                                                                    Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                                                                                                }
                                                                                            } else {
                                                                                                Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                                                                                            }
                                                                                        } else {
                                                                                            Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                    } else {
                                                                                        Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                                                                                    }
                                                                                }
                                                                            } else {
                                                                                Toast.makeText(context, "You can't add multiple data on same date.", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        } else {
                                                                            Toast.makeText(context, "You can't add multiple tests on same date.", Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    } else {
                                                                        Toast.makeText(context, "You can't add multiple data.", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                } else {
                                                                    Toast.makeText(context, "You can't add multiple data.", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } else {
                                                                Toast.makeText(context, "You can't add multiple data.", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    } else {
                                                        Toast.makeText(context, "You can't add multiple data on same date.", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(context, "You can't add multiple data on same date.", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(context, "You can't add multiple data on same date.", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(context, "You can't add multiple data on same date.", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(context, "Village one time information is already saved !", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } else {
                                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                }
                // Matches the open made before the checks.
                dbHelper.close();
            }
        });
    }

    /**
     * Chooses the testing cycle from the last saved test for this program, SPID, data type,
     * category, class and ref_test_id. A result of 0 checks test_bl and disables test_el. A result
     * of 1 disables test_bl and checks test_el. Any other value behaves like 0.
     */
    public void getLastTestType() {
        DataTypeModel dataTypeModel = (DataTypeModel) spinnerDataType.getSelectedItem();
        dbHelper.open();
        int last_test_type = dbHelper.getLastTestType(programID, SPID, dataTypeModel.getID(), category, applicable_class, String.valueOf(ref_test_id));
        dbHelper.close();
        // Both buttons are enabled first so the disabling from an earlier call does not carry
        // over.
        test_bl.setEnabled(true);
        test_el.setEnabled(true);
        // performClick only checks the button and fires the group listener when the checked state
        // actually changes. If the chosen button is already checked, the questions are not rebuilt
        // for the new data type.
        if (last_test_type == 0) {
            test_bl.performClick();
            test_el.setEnabled(false);
        } else if (last_test_type == 1) {
            test_bl.setEnabled(false);
            test_el.performClick();
        } else {
            test_bl.performClick();
            test_el.setEnabled(false);
        }

    }


    /**
     * Builds each question in the object's key order. A question that fails to build is printed
     * and skipped, and the rest are still built. questionOption must be non-null.
     */
    public void IterateQuestions() {
        Iterator<String> iterator = questionOption.keys();
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                generateView_level1("0", questionOption.getJSONObject(key), "");
                // Stops after question 695, so keys that come after it are never built.
                if (key.equals("695")) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the extra questions for program 104 category 2, passing "others" as the last
     * argument. There is no stop after question 695 here.
     */
    public void IterateQuestionsOthers() {
        Iterator<String> iterator = questionOptionOthers.keys();
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                generateView_level1("0", questionOptionOthers.getJSONObject(key), "others");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
