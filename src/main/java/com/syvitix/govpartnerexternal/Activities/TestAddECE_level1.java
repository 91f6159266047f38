/*
 * Builds and saves a data-entry form that records one test session for a school program, with one
 * column of numeric fields per class. onCreate loads the school, program and question definitions
 * through DBHelper and derives the class columns. It then calls generateView_level1 for synthetic
 * Total Enrolled or Total Tested rows and for each stored question; that method records every
 * input question per column in jsonObjectParameter and gives each field an ID built from column
 * index and question ID. Focus and text listeners on dependent fields use the shared
 * totalChildrenTested to show how much of the total is still unallocated. The save button reads
 * the same IDs back through jsonObjectParameter, validates the totals, and writes one test row per
 * column plus one data row per question inside a database transaction, together with any captured
 * location.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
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
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.PermissionDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity started with a SchoolProgramID extra; it returns RESULT_OK after a successful save and
 * also when the toolbar home button is used.
 */
public class TestAddECE_level1 extends AppCompatActivity {
    /**
     * Request code passed with the fine-location permission request made from the capture-location
     * button.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private Context context;
    private Toolbar toolbar;
    private TextView tvSchoolName, tvVillageName;
    private EditText etDate, etGovtOfficials, etSyvitixPersonnel, etTeachersTrained;
    private RadioGroup rgTestingCycle;
    private LinearLayout mainLinearLayout, llForTestTYpeML_EL, llSection;
    private Spinner spinnerDataType;
    private ImageView ivDatePicker, ivGetLocation;
    private static int typeOfDataDefPos = 2;
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private TextView tvLatitude, tvLongitude;
    private Button btnSave;
    private ScrollView scrollView;
    private RelativeLayout containerLocationProgress;
    /**
     * Resolved in onCreate from the SchoolProgramID extra, the database and stored preferences;
     * SPID, schoolID, programID and userID are written into each saved test row.
     */
    private String SPID, userID, schoolID, stateID, programID, supportingClasses;
    private DBHelper dbHelper;
    /**
     * Holds the last picked date so that reopening the picker starts on it; it starts as the
     * current time.
     */
    private Calendar dateTime = Calendar.getInstance();
    private GPSTracker gps;
    private FallbackLocationTracker tracker;
    /**
     * Coordinates from the last location capture; they stay 0 until a capture assigns them, and
     * every test row stores them as strings, so an uncaptured location is saved as "0.0".
     */
    private double latitude = 0, longitude = 0;
    /**
     * Column labels, one per class, and column index i is both the position in this list and the
     * prefix of every field ID in that column. Entries are Strings from the supporting-classes
     * split, Integers 1 and 2 in the "0" case, or the two label strings for program 41.
     */
    private ArrayList classList;
    /**
     * questionOption holds the question definitions loaded from the database. jsonObjectParameter
     * maps each column index as a string ("0", "1", ...) to a JSONArray of input question objects
     * in the order their rows were generated; save and the listeners walk these arrays to find
     * sibling fields.
     */
    private JSONObject questionOption, jsonObjectParameter = new JSONObject();
    SharedPreferences sharedPreferences;
    /**
     * Matches digit-only text including the empty string, so every caller also checks for empty
     * before parsing.
     */
    private String regexStr = "^[0-9]*$";
    /**
     * Total read by the most recent focus on a dependent field; all text watchers share it, so the
     * remaining count they compute is based on whichever dependent field gained focus last.
     */
    private int totalChildrenTested = 0;
    private TextInputLayout tilTeachersTrained;
    private HashMap<String, String> hashMapSchoolDetails = new HashMap<>();
    /**
     * Parent IDs of dependent questions whose fields have had text changes, each added once.
     */
    private ArrayList<String> parentIdList = new ArrayList<>();
    private RelativeLayout containerLocation;
    /**
     * Error icon shown on a field whose entry goes past the remaining count.
     */
    private Drawable drawableError;

    /**
     * Order matters here: views are bound first, then the question definitions and classList are
     * loaded, and only then are rows generated, because generateView_level1 reads classList and
     * appends to mainLinearLayout. Listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_add_level1);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        context = this;
        dbHelper = new DBHelper(context);

        //---------Widgets-----------
        tvSchoolName = findViewById(R.id.visit_school_name);
        tvVillageName = findViewById(R.id.visit_village_name);
        etDate = findViewById(R.id.visit_date);
        rgTestingCycle = findViewById(R.id.rd_testing_cycle);
        etGovtOfficials = findViewById(R.id.et_govt_officials);
        etSyvitixPersonnel = findViewById(R.id.et_syvitix_personnel);
        etTeachersTrained = findViewById(R.id.et_teachers_trained);
        ivDatePicker = findViewById(R.id.visit_date_picker);
        btnSave = findViewById(R.id.visit_save);
        ivGetLocation = findViewById(R.id.visit_get_location);
        containerLocationProgress = findViewById(R.id.visit_location_progress_container);
        tvLatitude = findViewById(R.id.visit_location_latitude);
        tvLongitude = findViewById(R.id.visit_location_longitude);
        scrollView = findViewById(R.id.scrollView);
        llForTestTYpeML_EL = findViewById(R.id.ll_for_test_type_ml_el);
        mainLinearLayout = findViewById(R.id.mainLinearLayout);
        llSection = findViewById(R.id.ll_section);
        spinnerDataType = findViewById(R.id.spinner_data_type);
        tilTeachersTrained = findViewById(R.id.til_teachers_trained);
        containerLocation = findViewById(R.id.rel_test_location);

        // Bounds are set from the drawable's intrinsic size because setError with an icon draws it
        // using the bounds already set on the drawable.
        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(),
                drawableError.getIntrinsicHeight());

        llSection.setVisibility(View.GONE);
        // Spinner choices; position 0 is a placeholder with ID "0", which the save check rejects.
        dataTypeModelArrayList = new ArrayList<>();
        dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
        dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));
        ArrayAdapter<DataTypeModel> adapter = new ArrayAdapter<DataTypeModel>(context,
                android.R.layout.simple_spinner_item, dataTypeModelArrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The closed spinner view reuses the dropdown row and greys the placeholder at
                // position 0 so it reads as a prompt, while real choices show in black.
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY );
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }

            @Override
            public boolean isEnabled(int position) {
                return position == 0 ? false : true;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDataType.setAdapter(adapter);

        //---------For Getting SchoolProgramID from Intent-----------
        SPID = getIntent().getStringExtra("SchoolProgramID");

        //Fetching UserID from sharedpref
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
        userID = sharedPreferences.getString(PreferencesClass.USER_ID, "");

        // The database is opened only for these lookups and closed before any views are built; the
        // save button opens it again.
        dbHelper.open();
        hashMapSchoolDetails = dbHelper.getSchoolDetails(SPID);
        stateID = dbHelper.getStateID(SPID);
        programID = dbHelper.getProgramID(SPID);
        supportingClasses = dbHelper.getSupportingClasses(programID);
        schoolID = hashMapSchoolDetails.get("school_id");
        // Question definitions for this program; generateView_level1 and the listeners read
        // value_type, parameter_name, question_id, is_dependent and parent_id from each value.
        questionOption = dbHelper.getTestQuestionOptionData_level1(programID, "0", "");
        dbHelper.close();

        // Supporting classes arrive as a comma-separated string, so "3,4,5" gives three columns
        // and a single value gives one.
        classList = new ArrayList<>(Arrays.asList(supportingClasses.split(",")));
        if (classList.get(0).equals("0")) {//if "0" then classes 1,2
            classList = new ArrayList<>();
            // Integers are added in this case, which is why later code turns entries into text
            // with toString rather than casting.
            classList.add(1);
            classList.add(2);
        }
        if (programID.equals("41")) {//if ece then  "Nursery","KG"
            classList = new ArrayList<>();
            classList.add("Nursery (3+)");
            classList.add("KG (4+)");
        }

        if (programID.equals("38")) {//drop "Practice class data" and preselect "Intervention data"
            // The adapter was built on this same list, so removing index 2 leaves Select One,
            // Dummy data and Intervention data, and position 2 now selects Intervention data.
            dataTypeModelArrayList.remove(2);
            // Removes the second testing-cycle radio button for this program.
            rgTestingCycle.removeViewAt(1);
            spinnerDataType.setSelection(2, false);
        }
        // Hides the teachers-trained field and the whole location block for these two programs, so
        // their tests are saved with latitude and longitude of "0.0".
        if (programID.equals("30") || programID.equals("41")) {
            tilTeachersTrained.setVisibility(View.GONE);
            containerLocation.setVisibility(View.GONE);
        }
        try {
            // The heading row is generated first so it sits above the inputs; each cell shows
            // parameter_name, a space and the class label, so program 41 with an empty name shows
            // " Nursery (3+)" and " KG (4+)".
            JSONObject heading = new JSONObject();
            heading.put("value_type", "heading");
            if (programID.equals("41"))
                heading.put("parameter_name", "");
            else
                heading.put("parameter_name", "Pre-primary");
            generateView_level1(heading);
            // Program 41 gets a Total Enrolled row (question 1) and a Total Tested row (question
            // 2) that depends on it, so focusing a tested field takes its total from the enrolled
            // field. Save stores these two values in the test row and gives them no data rows.
            if (programID.equals("41")) {
                JSONObject Enrolled = new JSONObject();
                Enrolled.put("value_type", "number");
                Enrolled.put("parameter_name", "Total Enrolled");
                Enrolled.put("question_id", "1");
                Enrolled.put("is_dependent", "0");
                Enrolled.put("parent_id", "0");
                generateView_level1(Enrolled);

                JSONObject tested = new JSONObject();
                tested.put("value_type", "number");
                tested.put("parameter_name", "Total Tested");
                tested.put("question_id", "2");
                tested.put("is_dependent", "1");
                tested.put("parent_id", "1");
                generateView_level1(tested);

            } else {
                // Other programs get only Total Tested, marked independent, so no remaining count
                // is tracked for it.
                JSONObject tested = new JSONObject();
                tested.put("value_type", "number");
                tested.put("parameter_name", "Total Tested");
                tested.put("question_id", "2");
                tested.put("is_dependent", "0");
                tested.put("parent_id", "1");
                generateView_level1(tested);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each stored question adds one row after the synthetic ones; an entry that fails to parse
        // is logged and skipped so the rest still render.
        Iterator<String> i = questionOption.keys();
        while (i.hasNext()) {
            try {
                String key = i.next();
                JSONObject value = questionOption.getJSONObject(key);
                generateView_level1(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //------------------------------------------------------------------------------------------
        //Date Picker...
        //------------------------------------------------------------------------------------------
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            // Stores the pick in dateTime so the next dialog opens on it, then shows it as
            // dd-MM-yyyy: the zero-based month is incremented and single digits get a leading
            // zero, so day 5 with month index 2 becomes 05-03 followed by the year. This text is
            // the date that save checks and stores.
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {
                view.setMaxDate(System.currentTimeMillis());
                dateTime.set(Calendar.YEAR, year);
                dateTime.set(Calendar.MONTH, month);
                dateTime.set(Calendar.DAY_OF_MONTH, day);
                month = month + 1;
                String s1 = "", s2 = "";
                if (month < 10)
                    s1 = "0";
                if (day < 10)
                    s2 = "0";
                etDate.setText(s2 + day + "-" + s1 + month + "-" + year);
            }
        };

        // The date field and the calendar icon open the same picker, starting at the last picked
        // date and capped at the current time so a future date cannot be chosen.
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, date, dateTime
                        .get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                        dateTime.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        //----------------------------------------------------------------------------------------------------
        //For select Date
        //----------------------------------------------------------------------------------------------------
        ivDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, date, dateTime
                        .get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                        dateTime.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        //----------------------------------------------------------------------------------------------------
        //For select location
        //----------------------------------------------------------------------------------------------------
        ivGetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the permission check fails, PermissionDialog shows its prompt and nothing
                // else happens on this tap.
                boolean is_enable = new PermissionDialog(context).checkLocationPermission();
                if (!is_enable) {
                    new PermissionDialog(context).locationPermissionDialogShow(TestAddECE_level1.this);
                } else {
                    // Hides the soft keyboard from whichever view has focus before capturing.
                    View view1 = getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                    // Fresh trackers are created on every tap.
                    gps = new GPSTracker(getApplicationContext(), TestAddECE_level1.this);
                    tracker = new FallbackLocationTracker(getApplicationContext());
                    // From API 23 on, permission is checked again; a request is made only when
                    // both fine and coarse location are missing and no rationale is due, and the
                    // tap captures nothing in that case.
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Check Permissions Now
                        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.ACCESS_FINE_LOCATION) && PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(TestAddECE_level1.this,
                                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                                // Permission has not been granted yet. Request it directly.
                                ActivityCompat.requestPermissions(TestAddECE_level1.this, new String[]{
                                                Manifest.permission.ACCESS_FINE_LOCATION},
                                        PERMISSION_REQUEST_CODE);

                            }
                        } else if (gps.canGetLocation()) {
                            // Source order: the fallback tracker's current fix, then its possibly
                            // stale fix, then GPSTracker's own coordinates.
                            if (tracker.hasLocation()) {
                                Location loc1 = tracker.getLocation();
                                latitude = loc1.getLatitude();
                                longitude = loc1.getLongitude();
                            } else if (tracker.hasPossiblyStaleLocation()) {
                                Location loc2 = tracker.getPossiblyStaleLocation();
                                latitude = loc2.getLatitude();
                                longitude = loc2.getLongitude();
                            } else {
                                latitude = gps.getLatitude();
                                longitude = gps.getLongitude();
                            }


                            // A latitude of exactly 0.0 counts as no fix, so the user is asked to
                            // tap again and the displayed labels are left unchanged.
                            if (String.valueOf(latitude).equalsIgnoreCase("0.0")) {
                                Toast.makeText(getApplicationContext(), "Please Click On Capture Location Again", Toast.LENGTH_LONG).show();
                            } else {
                                tvLatitude.setText("Latitude : " + latitude);
                                tvLongitude.setText("Longitude : " + longitude);
                            }
                        } else {
                            // When GPSTracker reports it cannot get a location, its settings alert
                            // is shown instead.
                            gps.showSettingsAlert();
                        }
                    } else {//else other versions
                        // Below API 23 there is no runtime check; the same source order is used
                        // and results are reported through a Snackbar instead of a Toast.
                        if (gps.canGetLocation()) {
                            if (tracker.hasLocation()) {
                                Location loc1 = tracker.getLocation();
                                latitude = loc1.getLatitude();
                                longitude = loc1.getLongitude();
                            } else if (tracker.hasPossiblyStaleLocation()) {
                                Location loc2 = tracker.getPossiblyStaleLocation();
                                latitude = loc2.getLatitude();
                                longitude = loc2.getLongitude();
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
                            gps.showSettingsAlert();
                        }
                    }
                }
            }
        });

        //----------------------------------------------------------------------------------------------------
        //For saving parameters
        //----------------------------------------------------------------------------------------------------
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Test type is the tag of the checked radio button and stays empty when none is
                // checked.
                String date = etDate.getText().toString();
                String dataTYPE = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                int radioButtonID = rgTestingCycle.getCheckedRadioButtonId();
                String testType = "";
                if (radioButtonID != -1) {
                    RadioButton rbForTestingCycle = findViewById(radioButtonID);
                    testType = rbForTestingCycle.getTag().toString();
                }
                // createDt is the local time as yyyy-MM-dd HH:mm:ss and fills both timestamp
                // arguments of the test row.
                Calendar calander = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String createDt = simpleDateFormat.format(calander.getTime());
                //------------------------------------------------------
                //Open DB
                //------------------------------------------------------
                dbHelper.open();
                // All three header values are required; the placeholder data type has ID "0".
                if (!date.equals("") && !testType.equals("") && !dataTYPE.equals("0")) {
                    // Duplicate checks against stored tests for this school program and data type,
                    // first by date and then by test type, run before the transaction starts.
                    if (dbHelper.isTestAvailableOnDate_V3(SPID, date, dataTYPE)) {
                        Toast.makeText(context, "You can't add multiple tests on same date.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (dbHelper.isTestAvailableOnTestType_V3(testType, SPID, dataTYPE)) {
                            Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                        } else {
                            // A failed check returns without committing; the transaction is ended in finally
                            try {
                                dbHelper.setbeginTransaction();
                                JSONArray tmpArray;
                                // Field IDs are the column index followed by the question ID, so
                                // column 0 reads fields 01 and 02, which parse to 1 and 2, and
                                // column 1 reads 11 and 12.
                                String varAppend1 = "1", varAppend2 = "2";
                                // One pass per class column, and each column becomes its own test
                                // row.
                                Iterator<String> ii = jsonObjectParameter.keys();
                                while (ii.hasNext()) {
                                    try {
                                        String key = ii.next();
                                        tmpArray = jsonObjectParameter.getJSONArray(key);
                                        String varIdTotlStdnt1 = key + varAppend1;
                                        String varIdAbsence1 = key + varAppend2;
                                        // Program 38 reads its totals from question IDs 155 and
                                        // 157 instead of 1 and 2.
                                        if (programID.equals("38")) {
                                            varIdTotlStdnt1 = key + "155";
                                            varIdAbsence1 = key + "157";
                                        }
                                        // EditTotal starts as the tested field and is the total
                                        // that allocations in this column are checked against,
                                        // unless a sibling below redirects it.
                                        EditText EditTotal = findViewById(Integer.parseInt(varIdAbsence1));
                                        String totalStudentTestedValue = EditTotal.getText().toString();
                                        EditText EdittotalStudentEnrolled = findViewById(Integer.parseInt(varIdTotlStdnt1));
                                        String totalEnrollment = "0";
                                        // Only program 41 has an enrolled field, so other programs
                                        // store "0" as enrollment.
                                        if (programID.equals("41"))
                                            totalEnrollment = EdittotalStudentEnrolled.getText().toString();
                                        if (totalStudentTestedValue.equals("")) {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            // For program 41, tested may equal enrolled but not
                                            // exceed it: 30 tested of 30 enrolled passes and 31 is
                                            // rejected.
                                            if (programID.equals("41") && Integer.parseInt(totalStudentTestedValue) > Integer.parseInt(totalEnrollment)) {
                                                EditTotal.requestFocus();
                                                Toast.makeText(context, "Total Students Tested need to be less than " + totalEnrollment + " (Total Class Enrollment).", Toast.LENGTH_LONG).show();
                                                return;
                                            } else {
                                                // The column index picks the class label; the two
                                                // program-41 labels map back to class IDs 1 and 2,
                                                // and other labels are stored as their text, so
                                                // Integer 1 becomes "1".
                                                String classId = classList.get(Integer.parseInt(key)).toString();
                                                if (classId.equals("Nursery (3+)")) {
                                                    classId = "1";
                                                } else if (classId.equals("KG (4+)"))
                                                    classId = "2";
                                                // One test row per column carries the header values,
                                                // location, enrollment and tested count; its
                                                // returned ID links the data rows inserted below.
                                                long newTestId = dbHelper.insertNewTest_v2("", SPID, schoolID, programID, userID, date, testType
                                                        , "0", "", "", "0", "0", classId, totalEnrollment, EditTotal.getText().toString(), dataTYPE, String.valueOf(latitude), String.valueOf(longitude), createDt, createDt, "0", "0", "0", 1, 0);
                                                for (int k = 0; k < tmpArray.length(); k++) {
                                                    JSONObject jsonObject1 = tmpArray.getJSONObject(k);
                                                    // Questions 1 and 2 are already stored in the test
                                                    // row, so they get no data row.
                                                    if (jsonObject1.getString("question_id").equals("1") || jsonObject1.getString("question_id").equals("2")) {
                                                    } else {
                                                        String var = key + jsonObject1.getString("question_id");
                                                        EditText editText = findViewById(Integer.parseInt(var));
                                                        String allocatedValue = editText.getText().toString();
                                                        // Sums every field in this column whose question
                                                        // shares this question's parent_id, this one
                                                        // included, and counts them in parentCount.
                                                        int parentCount = 0, parentValue = 0;
                                                        for (int l = 0; l < tmpArray.length(); l++) {
                                                            JSONObject jsonObject2 = tmpArray.getJSONObject(l);
                                                            if (jsonObject2.getString("parent_id").equals(jsonObject1.getString("parent_id"))) {
                                                                parentCount++;
                                                                if (!jsonObject2.getString("is_dependent").equals("2") && !jsonObject2.getString("is_dependent").equals("0")) {
                                                                    // Allocations are checked against the field they depend on
                                                                    String varIddepnd = key + jsonObject2.getString("is_dependent");
                                                                    EditTotal = findViewById(Integer.parseInt(varIddepnd));
                                                                }
                                                                String var1 = key + jsonObject2.getString("question_id");
                                                                EditText edit = findViewById(Integer.parseInt(var1));
                                                                String value = edit.getText().toString();
                                                                // Blank or non-digit entries add nothing to the sum
                                                                // instead of failing the parse.
                                                                if (value.trim().matches(regexStr) && !value.equals("")) {
                                                                    parentValue += Integer.parseInt(value);
                                                                }
                                                            }
                                                        }
                                                        Log.d("parentCount", parentCount + " " + parentValue + " " + EditTotal.getText().toString());
                                                        // With several siblings the sum must equal the
                                                        // total: against 20 tested, 8+7+5 passes and 8+7+4
                                                        // is rejected. A lone sibling must only not exceed
                                                        // it, so 15 of 20 passes and 25 fails. Questions
                                                        // with is_dependent "0" skip both checks.
                                                        if (parentValue != Integer.parseInt(EditTotal.getText().toString()) && parentCount > 1 && !jsonObject1.getString("is_dependent").equals("0")) {
                                                            editText.requestFocus();
                                                            Toast.makeText(context, "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        if (parentValue > Integer.parseInt(EditTotal.getText().toString()) && parentCount == 1 && !jsonObject1.getString("is_dependent").equals("0")) {
                                                            editText.requestFocus();
                                                            Toast.makeText(context, "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        // Every non-total question needs a value; it is
                                                        // stored under the new test ID keyed by the field's
                                                        // tag, which holds the bare question_id.
                                                        if (allocatedValue.equals("")) {
                                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        } else {
                                                            String childId = String.valueOf(newTestId);
                                                            dbHelper.insertTestData("", childId, editText.getTag().toString(), "", allocatedValue, "", 1, 0);
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Reached only when no column returned early or threw, and it
                                // comes before the success message and RESULT_OK.
                                dbHelper.setTransactionCompleted();
                                Toast.makeText(context, "Test has been added successfully.", Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                dbHelper.TransactionComplete();
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                }
                dbHelper.close();
            }
        });


    }

    /**
     * Adds one horizontal row to mainLinearLayout for a question object: text and number questions
     * get one numeric field per class column and are appended to that column's array in
     * jsonObjectParameter, label gives one bold full-width text, and heading gives one bold label
     * per column. classList must be set before the first call, and any other value_type adds an
     * empty row. If a step throws, the row is not added, though column arrays updated before the
     * error keep their entries.
     */
    void generateView_level1(JSONObject qustionOption) {
        try {
            String valueType = qustionOption.getString("value_type");
            String parameterName = qustionOption.getString("parameter_name");
            LinearLayout myLayout = new LinearLayout(context);
            myLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams myLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, classList.size());
            myLayoutParams.setMargins(convertDpToPixel(10), convertDpToPixel(15), convertDpToPixel(10), 0);
            myLayout.setLayoutParams(myLayoutParams);
            if (valueType.equalsIgnoreCase("text") || valueType.equalsIgnoreCase("number")) {
//-----------For input fields, one per class-----------
                for (int i = 0; i < classList.size(); i++) {
                    JSONArray quesArray = new JSONArray();
                    // Appends the question to column i's array, creating it on first use; every
                    // column receives the same question object in row-generation order.
                    if (jsonObjectParameter.has(String.valueOf(i))) {
                        quesArray = jsonObjectParameter.getJSONArray(String.valueOf(i));
                        quesArray.put(qustionOption);
                    } else {
                        quesArray.put(qustionOption);
                    }
                    jsonObjectParameter.put(String.valueOf(i), quesArray);
                    final TextInputLayout textInputLayout = new TextInputLayout(context);
                    // Zero width with weight 1 makes the input cells share the row equally.
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                    textInputLayout.setLayoutParams(linearLayoutParams);
                    textInputLayout.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                    //-----------------------------------------------------------
                    final TextView splitText = new TextView(this);
                    splitText.setHeight(convertDpToPixel(34));
                    splitText.setWidth(convertDpToPixel(60));
                    splitText.setPadding(10, 0, 0, 0);
                    splitText.setBackgroundColor(Color.parseColor("#8000838F"));
                    splitText.setTextColor(getResources().getColor(R.color.b_home_d));
                    splitText.setText("10");
                    splitText.setGravity(Gravity.CENTER);
                    splitText.setVisibility(View.GONE);
                    textInputLayout.addView(splitText);
                    //-----------------------------------------------------------
                    final EditText editText = new EditText(this);
                    editText.setTag(qustionOption.getString("question_id"));
                    editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                    // Digits only, so a stored value is a non-negative whole number or empty.
                    editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                    editText.setTextSize(15);
                    editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    editText.setHint(parameterName);
                    // ID is the column index followed by question_id as text, so column 1 with
                    // question 5 gives "15", that is 15; save and the listeners rebuild IDs the
                    // same way to find fields.
                    final String varIdEnrolled = i + qustionOption.getString("question_id");
                    Log.d("createEnrolledId-", Integer.parseInt(varIdEnrolled) + "");
                    editText.setId(Integer.parseInt(varIdEnrolled));
                    final int index = i;
                    // On focus, a dependent field reads as its total the field in the same column
                    // whose question_id matches its is_dependent value, and sums the fields
                    // sharing its parent_id. The total goes into totalChildrenTested and total
                    // minus the sum into the label, so 20 tested with siblings holding 8 and 5
                    // shows 7.
                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            if (b) {
                                try {
                                    if (Integer.parseInt(qustionOption.getString("is_dependent")) > 0) {
                                        JSONArray arr = jsonObjectParameter.getJSONArray(String.valueOf(index));
                                        int dependantValue = 0, parentValue = 0;
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject obj = arr.getJSONObject(i);
                                            if (obj.getString("question_id").equals(qustionOption.getString("is_dependent"))) {
                                                String varnameIddependant = index + obj.getString("question_id");
                                                EditText editText = findViewById(Integer.parseInt(varnameIddependant));
                                                String value = editText.getText().toString();
                                                if (value.trim().matches(regexStr) && !value.equals("")) {
                                                    dependantValue = Integer.parseInt(value);
                                                }
                                            } else if (obj.getString("parent_id").equals(qustionOption.getString("parent_id"))) {
                                                String varnameIddependant = index + obj.getString("question_id");
                                                EditText editText = findViewById(Integer.parseInt(varnameIddependant));
                                                String value = editText.getText().toString();
                                                if (value.trim().matches(regexStr) && !value.equals("")) {
                                                    parentValue += Integer.parseInt(value);
                                                }
                                            }
                                        }
                                        totalChildrenTested = dependantValue;
                                        splitText.setText(totalChildrenTested - parentValue + "");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Losing focus hides the label.
                                splitText.setVisibility(View.GONE);
                            }
                        }
                    });
                    int j = i;
                    // On each edit, a dependent field sums the fields in its column sharing its
                    // parent_id, this one included, and subtracts the sum from
                    // totalChildrenTested. For an independent field the sum stays 0, so the label
                    // shows the stored total unchanged.
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            int parentValue = 0;
                            try {
                                if (Integer.parseInt(qustionOption.getString("is_dependent")) > 0) {
                                    JSONArray arr = jsonObjectParameter.getJSONArray(String.valueOf(j));
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = arr.getJSONObject(i);
                                        if (obj.getString("parent_id").equals(qustionOption.getString("parent_id"))) {
                                            String varnameIddependant = j + obj.getString("question_id");
                                            EditText editText = findViewById(Integer.parseInt(varnameIddependant));
                                            String value = editText.getText().toString();
                                            if (value.trim().matches(regexStr) && !value.equals("")) {
                                                parentValue += Integer.parseInt(value);
                                            }
                                        }
                                    }
                                    if (!parentIdList.contains(qustionOption.getString("parent_id"))) {
                                        parentIdList.add(qustionOption.getString("parent_id"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int remaining = totalChildrenTested - parentValue;
                            splitText.setText(remaining + "");

                            // An overshoot, e.g. 20 tested with 8 and 7 filled and 6 typed here
                            // giving -1, clears the entry and flags it; clearing fires this
                            // watcher again, which recomputes 5 without the cleared value.
                            if (remaining < 0) {
                                editText.setText("");
                                editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    textInputLayout.addView(editText);
                    myLayout.addView(textInputLayout);
                }

            } else if (valueType.equalsIgnoreCase("label")) {
                //-----------For First TextView-----------
                final TextView textView = new TextView(context);
                // A label spans the full row instead of one cell per column.
                LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(linearLayoutParams1);
                textView.setText(parameterName);
                textView.setTextSize(15);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                myLayout.addView(textView);

            } else if (valueType.equalsIgnoreCase("heading")) {
                //-----------For heading TextViews, one per class-----------
                for (int i = 0; i < classList.size(); i++) {
                    final TextView textView = new TextView(context);
                    // Column headers use the same zero-width, weight-1 layout as the input cells
                    // so they line up above them.
                    LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                    textView.setLayoutParams(linearLayoutParams1);
                    textView.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                    textView.setText(parameterName + " " + classList.get(i));
                    textView.setTextSize(15);
                    textView.setTypeface(null, Typeface.BOLD);
                    myLayout.addView(textView);
                }

            }
            mainLinearLayout.addView(myLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to whole pixels with the screen density, truncating: 10 dp at density 2.0 gives
     * 20 px, and 5 dp at 1.5 gives 7 px.
     */
    public int convertDpToPixel(int dp) {
        Resources resources = getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return px;
    }

    /**
     * Scales sp by the font-scaled density without rounding, so 15 sp at 1.5 gives 22.5.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    //----------------------------------------------------------------------------------------------------
    //Toolbar home (back) button click
    //----------------------------------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button finishes with RESULT_OK, the same result a successful save
        // returns, and the item is still passed on to the superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed straight to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
