/*
 * Shows a form that records one visit for the SchoolProgramID passed in the intent. The questions
 * come from a JSON map that DBHelper returns for the record's state and program. onCreate reads
 * the record's lookups, fills the data-type spinner and calls generateView with parent "0" for
 * each question. Each rendered question becomes a container in mainLinearLayout whose view id is
 * the question id; a radio choice calls removeView and then generateView again to swap in
 * dependent questions, tracked in dependRadioData. The capture button fills the shared latitude
 * and longitude, and Save walks the containers in screen order and writes a visit row plus its
 * answer rows inside one DBHelper transaction.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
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
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Classes.FallbackLocationTracker;
import com.syvitix.govpartnerexternal.Classes.GPSTracker;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.Services.LocationService;
import com.syvitix.govpartnerexternal.util.InputFilterMinMax;
import com.syvitix.govpartnerexternal.util.PermissionDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every view the save handler reads is created at runtime by generateView; the layout supplies
 * only the header fields, the spinner, the location views and an empty mainLinearLayout to hold
 * the question containers.
 */
public class AddVisit_level1 extends AppCompatActivity {
    private Context context;
    private DBHelper dbHelper;

    private Toolbar toolbar;

    private Button btnSave;
    private LinearLayout activityVisitAddLayout;
    private LinearLayout mainLinearLayout;
    private ImageView ivDatePicker, ivGetLocation;
    private RelativeLayout containerLocationProgress;
    private TextView tvSchoolName, tvVillageName, tvLatitude, tvLongitude;
    private EditText etDate, etAttendance;

    /**
     * All but purposeOfVisit are filled once in onCreate from DBHelper. purposeOfVisit is set only
     * when an option of question 314 or 336 is checked and stays null until then, and it feeds the
     * duplicate-date check on save.
     */
    private String SPID, stateID, programID, schoolID, purposeOfVisit, lastVisitEnrollment, lastVisitTotalTested,supportingClasses;

    /**
     * Number of 3-second polls already run by checkForLocationUpdate; only that method changes it,
     * and it is never reset, so it counts polls over the whole life of the activity.
     */
    private int checkForLocationUpdateCount;

    /**
     * One Calendar shared by the header date picker and every date-type question's picker. It
     * starts at the current moment, and because each picker writes its choice back here, the next
     * picker opened on any field starts on the last date chosen anywhere in the form.
     */
    Calendar dateTime = Calendar.getInstance();

    private Intent toLocationService;
    /**
     * Zero in either coordinate means no fix yet. Save then stores an empty location object,
     * checkForLocationUpdate keeps waiting, and the capture handler asks the user to try again
     * when latitude prints as 0.0.
     */
    private double latitude = 0, longitude = 0;

    private ScrollView scrollView;
    /**
     * Both trackers are rebuilt on every tap of the capture button, so each capture reads from
     * freshly created tracker objects.
     */
    private GPSTracker gps;
    private FallbackLocationTracker tracker;

    private Drawable drawableError;

    /**
     * When true, questions 343 and 347 are kept off the form; when false, 344 and 348 are. The
     * same rule is applied in onCreate for top-level questions and in the radio listener for
     * dependent ones.
     */
    private boolean hideParameter;

    private static final int PERMISSION_REQUEST_CODE = 1;

    private Spinner spinnerDataType;
    /**
     * Rows of the data-type spinner. The entry with id "0" acts as a hint row and blocks saving
     * while it is selected; ids 1 to 3 are stored as the visit's data type.
     */
    private ArrayList<DataTypeModel> dataTypeModelArrayList;

    /**
     * Question definitions keyed by question id as a string. The same keys are the entries listed
     * in each option's dependent_question_id, which is how a radio choice finds the definitions of
     * the questions it adds.
     */
    JSONObject questionOption;
    /**
     * Shared by every help dialog. Each long-press inflates a fresh dialog layout and rebinds
     * these fields to its views, so they only ever point at the dialog most recently opened.
     */
    TextView textViewTitle,textViewMessage,textViewOption,textViewWhenToSelect;

    /**
     * Maps a radio question's id to the comma-separated dependent_question_id tag of the option
     * last chosen there. removeView reads this entry to know which containers to take down when
     * that question's choice changes; the entry itself is only replaced, never deleted.
     */
    HashMap<String, String> dependRadioData = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_visit_level1);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so the up arrow enabled below reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        context = this;
        // DBHelper is opened and closed around the batch of reads below; the save handler opens it
        // again for its own checks and writes.
        dbHelper = new DBHelper(context);
        toLocationService = new Intent(context, LocationService.class);

        tvSchoolName = findViewById(R.id.visit_school_name);
        tvVillageName = findViewById(R.id.visit_village_name);
        etDate = findViewById(R.id.visit_date);
        etAttendance = findViewById(R.id.visit_attendance);
        ivDatePicker = findViewById(R.id.visit_date_picker);
        btnSave = findViewById(R.id.visit_save);
        ivGetLocation = findViewById(R.id.visit_get_location);
        containerLocationProgress = findViewById(R.id.visit_location_progress_container);
        tvLatitude = findViewById(R.id.visit_location_latitude);
        tvLongitude = findViewById(R.id.visit_location_longitude);
        scrollView = findViewById(R.id.scrollView);
        mainLinearLayout = findViewById(R.id.mainLinearLayout);
        activityVisitAddLayout = findViewById(R.id.activity_visit_add);
        spinnerDataType = findViewById(R.id.spinner_data_type);

        // TextView.setError with an icon requires the icon to have bounds already, so they are
        // fixed once here to the drawable's own size before any field can show the error.
        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());

        // Every lookup below keys off this extra; if the extra is absent, null is passed to each
        // DBHelper call.
        SPID = getIntent().getStringExtra("SchoolProgramID");
        dbHelper.open();
        tvSchoolName.setText(dbHelper.getSchoolName(SPID));

        stateID = dbHelper.getStateID(SPID);
        programID = dbHelper.getProgramID(SPID);
        supportingClasses = dbHelper.getSupportingClasses(programID);
        schoolID = dbHelper.getSchoolID(SPID);
        lastVisitEnrollment = dbHelper.getLastVisitEnrollment(SPID);
        // Loaded before the question loop below, and kept as a field because generateView's radio
        // listener looks dependent questions up in it long after onCreate returns.
        questionOption = dbHelper.getQuestionOptionData_level1(stateID,programID);

        // The exact string "1,2" selects ids 346, 347 and 808 for the last-tested lookup and the
        // hide test; any other value, including "2,1" or "1, 2", selects 345, 343 and 801.
        // supportingClasses must be non-null here since equals is called on it.
        if (supportingClasses.equals("1,2")) {
            lastVisitTotalTested = dbHelper.getLastVisitTotalTested(SPID, "346");
            hideParameter = dbHelper.hideParameter(SPID, "347", "808", 3);
        } else {
            lastVisitTotalTested = dbHelper.getLastVisitTotalTested(SPID, "345");
            hideParameter = dbHelper.hideParameter(SPID, "343", "801", 3);
        }

        // Closed before the form is built; nothing else in onCreate touches the database, and the
        // next open happens when Save is tapped.
        dbHelper.close();

        dataTypeModelArrayList = new ArrayList<>();

        // Program "79" and every other program get the same ids; only the labels of ids 2 and 3
        // differ, so the dataType value stored on save has the same meaning in both lists.
        if(programID.equals("79")){
            dataTypeModelArrayList.add(new DataTypeModel("0","Select One"));
            dataTypeModelArrayList.add(new DataTypeModel("1","Dummy data"));
            dataTypeModelArrayList.add(new DataTypeModel("2","Focus data"));
            dataTypeModelArrayList.add(new DataTypeModel("3","Non focus data"));
        }else{
            dataTypeModelArrayList = new ArrayList<>();
            dataTypeModelArrayList.add(new DataTypeModel("0","Select One"));
            dataTypeModelArrayList.add(new DataTypeModel("1","Dummy data"));
            dataTypeModelArrayList.add(new DataTypeModel("2","Practice class data"));
            dataTypeModelArrayList.add(new DataTypeModel("3","Intervention data"));
        }

        // ArrayAdapter labels each row with its item's toString. The overrides make entry 0 a
        // grey, unselectable hint while the other rows are black and selectable.
        ArrayAdapter<DataTypeModel> aa = new ArrayAdapter<DataTypeModel>(context,android.R.layout.simple_spinner_item,dataTypeModelArrayList){
            @Override public View getView(int position, View convertView, ViewGroup parent){
                // The closed spinner is drawn through getDropDownView, so it uses the dropdown row
                // handling; the cast holds because ArrayAdapter builds these rows as TextViews
                // from the two platform item layouts.
                View v = super.getDropDownView(position,convertView,parent);
                TextView tv = (TextView) v;
                if(position==0){
                    tv.setTextColor(Color.GRAY);
                }else {
                    tv.setTextColor(Color.BLACK);
                }
                return v;
            }
            // Position 0 is greyed out in the dropdown and ignores taps there, but the spinner
            // still starts on it, so the selection stays "0" until the user picks another row, and
            // Save refuses while it does.
            @Override public boolean isEnabled(int position){
                if(position==0)
                {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                }
                else
                {
                    return true;
                }
            }
        };
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spinnerDataType.setAdapter(aa);

        // Shown every time the screen opens and stays until OK is tapped. The empty click handler
        // is enough, because a Snackbar dismisses itself after its action is clicked.
        Snackbar.make(activityVisitAddLayout, "Option click message", Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();

        // Android's JSONObject keeps keys in insertion order, so top-level questions appear in the
        // order getQuestionOptionData_level1 added them. With parent "0", generateView draws only
        // questions whose parent_id is "0"; every other question waits for a radio choice to add
        // it.
        Iterator<String> questionKeys = questionOption.keys();
        while (questionKeys.hasNext()) {
            // The try sits inside the loop, so a malformed entry is skipped with a printed stack
            // trace and the remaining questions still load.
            try {
                String key = questionKeys.next();
                JSONObject questionData = questionOption.getJSONObject(key);

                // The empty branch applies the hideParameter rule: 343 and 347 are dropped when it
                // is true, 344 and 348 when it is false, and every other question is passed on.
                if ((hideParameter && (questionData.getString("question_id").equals("343") || questionData.getString("question_id").equals("347"))) || (!hideParameter && (questionData.getString("question_id").equals("344") || questionData.getString("question_id").equals("348")))) {

                } else {
                    generateView("0", questionData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Calendar months are zero-based, so monthOfYear is bumped before formatting. Day and
        // month are zero-padded into dd-MM-yyyy: month index 0 and day 5 become 05-01 followed by
        // the year. The chosen values are also written into dateTime so the next picker starts
        // there.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                view.setMaxDate(System.currentTimeMillis());
                dateTime.set(Calendar.YEAR, year);
                dateTime.set(Calendar.MONTH, monthOfYear);
                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String m, d;
                monthOfYear++;
                if (monthOfYear < 10)
                    m = "0" + monthOfYear;
                else m = String.valueOf(monthOfYear);
                if (dayOfMonth < 10)
                    d = "0" + dayOfMonth;
                else d = String.valueOf(dayOfMonth);
                String CurrentDate = d + "-" + m + "-" + year;
                etDate.setText(CurrentDate);
            }
        };
        // The field and the icon beside it open the same picker, seeded from dateTime and capped
        // at the current moment so a future visit date cannot be chosen.
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(context, date,
                        dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                        dateTime.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        ivDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(context, date,
                        dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                        dateTime.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });
        ivGetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PermissionDialog is consulted first; when it reports the location permission as
                // missing, its dialog is shown and nothing else happens on this tap.
                if (!new PermissionDialog(context).checkLocationPermission()) {
                    new PermissionDialog(context).locationPermissionDialogShow(AddVisit_level1.this);
                } else {

                        // The keyboard is hidden first, so it does not cover the coordinates and
                        // messages shown below.
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        gps = new GPSTracker(getApplicationContext(), AddVisit_level1.this);
                        tracker = new FallbackLocationTracker(getApplicationContext());
                        // On API 23 and up the runtime grant is checked again. The fix is read
                        // when either fine or coarse location is granted; with both missing, a
                        // request is made only when no rationale is due, and otherwise the tap
                        // ends with nothing shown.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                    Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED &&
                                    ActivityCompat.checkSelfPermission(getApplicationContext(),
                                            Manifest.permission.ACCESS_COARSE_LOCATION)
                                            != PackageManager.PERMISSION_GRANTED) {

                                // Should we show an explanation?
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(AddVisit_level1.this,
                                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    // Only ACCESS_FINE_LOCATION is requested, with request code 1;
                                    // no fix is read on this tap, so the user taps capture again
                                    // after the grant.
                                    ActivityCompat.requestPermissions(AddVisit_level1.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                                }
                            } else {
                                // fetching the location
                                if (gps.canGetLocation()) {
                                    if (tracker.hasLocation()) {
                                        Location location = tracker.getLocation();
                                        latitude = location.getLatitude();
                                        longitude = location.getLongitude();
                                    } else if (tracker.hasPossiblyStaleLocation()) {
                                        Location location = tracker.getPossiblyStaleLocation();
                                        latitude = location.getLatitude();
                                        longitude = location.getLongitude();
                                    } else {
                                        latitude = gps.getLatitude();
                                        longitude = gps.getLongitude();
                                    }

                                    // String.valueOf(0.0) is "0.0", so a latitude still at zero is
                                    // reported as a failed capture and only a toast is shown; any
                                    // other value is written into the two coordinate labels.
                                    if (String.valueOf(latitude).equalsIgnoreCase("0.0")) {
                                        Toast.makeText(getApplicationContext(), "Please Click On Capture Location Again", Toast.LENGTH_LONG).show();
                                    } else {
                                        tvLatitude.setText("Latitude : " + String.valueOf(latitude));
                                        tvLongitude.setText("Longitude : " + String.valueOf(longitude));
                                    }
                                } else {
                                    // can't get location
                                    // GPS or Network is not enabled
                                    // Ask user to enable GPS/network in settings
                                    gps.showSettingsAlert();
                                }
                            }
                        } else {
                            // fetching the location
                            if (gps.canGetLocation()) {
                                // Below API 23 the permission was granted at install, so the fix
                                // is read directly, in the same source order as above; this branch
                                // reports success and failure with a Snackbar on scrollView as
                                // well as the labels.
                                if (tracker.hasLocation()) {
                                    Location location = tracker.getLocation();
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                } else if (tracker.hasPossiblyStaleLocation()) {
                                    Location location = tracker.getPossiblyStaleLocation();
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                } else {
                                    latitude = gps.getLatitude();
                                    longitude = gps.getLongitude();
                                }

                                if (String.valueOf(latitude).equalsIgnoreCase("0.0")) {
                                    Snackbar.make(scrollView, "Please Click On Capture Location Again", Snackbar.LENGTH_SHORT).
                                            setActionTextColor(Color.CYAN).
                                            show();
                                } else {
                                    Snackbar.make(scrollView, "Your Location is, \nLatitude: " + String.valueOf(latitude) + "\nLongitude: " + String.valueOf(longitude), Snackbar.LENGTH_SHORT).
                                            setActionTextColor(Color.CYAN).
                                            show();
                                    tvLatitude.setText("Latitude : " + String.valueOf(latitude));
                                    tvLongitude.setText("Longitude : " + String.valueOf(longitude));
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
            public void onClick(View v) {
                // The header date is the dd-MM-yyyy text written by the picker and is checked only
                // for emptiness before it is stored.
                String visitDate = etDate.getText().toString();
                // Opened for the duplicate check and every insert that follows; the handler does
                // not close it.
                dbHelper.open();
                Calendar c = Calendar.getInstance();
                // One timestamp string, formatted once to the second, is passed twice to
                // insertNewVisit, so both of those arguments always hold the same value.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentDate = df.format(c.getTime());
                JSONObject location = new JSONObject();
                // The coordinates are stored only when both are nonzero; otherwise the object
                // stays empty and its toString, "{}", is saved as the location.
                if (longitude != 0 && latitude != 0) {
                    try {
                        location.put("long", longitude);
                        location.put("lat", latitude);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }

                // The selected row's id; "0" means the hint row is still selected.
                String dataType = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();

                if (!visitDate.equals("") && !dataType.equals("0")) {
                    // A visit already on this date with the same SPID, purposeOfVisit and data
                    // type blocks the save, except in program "50", which may hold several visits
                    // on one date.
                    if (dbHelper.isVisitAvailableOnDate_l1(SPID, visitDate, purposeOfVisit,dataType) && !programID.equals("50")) {
                        Toast.makeText(context, "You can't add multiple visits on same date.", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Everything from insertNewVisit to the last insertVisitData runs
                            // inside one DBHelper transaction. setTransactionCompleted is reached
                            // only when every rendered question has an answer, while the finally
                            // block calls TransactionComplete on every path, including the early
                            // returns and any thrown exception.
                            dbHelper.setbeginTransaction();
                            // The returned row id is turned into a string and passed to each
                            // insertVisitData call below, linking every answer row to this visit.
                            long visitID = dbHelper.insertNewVisit("", SPID, schoolID, programID, visitDate,dataType, location.toString(), "", "", currentDate, currentDate, 1, 0);
                            // Containers are read in screen order, which is the order they were
                            // appended, dependents included; the first unanswered one stops the
                            // save.
                            int VisitDataChildLayoutLength = mainLinearLayout.getChildCount();
                            for (int i = 0; i < VisitDataChildLayoutLength; i++) {


                                View view = mainLinearLayout.getChildAt(i);

                                boolean isCheckbox = false;

                                // Only the per-question LinearLayouts built by generateView are
                                // read, and their view id is the question id the answers are
                                // stored under.
                                if (view instanceof LinearLayout) {

                                    List<String> arrList = new ArrayList<String>();

                                    // A label container holds only a TextView, so it matches none
                                    // of the checks below and adds no row and no requirement.
                                    LinearLayout linearLayout = (LinearLayout) view;
                                    int questionCount = linearLayout.getChildCount();

                                    String questionID = String.valueOf(linearLayout.getId());

                                    for (int index = 0; index < questionCount; index++) {

                                        View view1 = linearLayout.getChildAt(index);

                                        // Text, number, date and time questions hold a
                                        // RelativeLayout whose child 0 is the percent badge and
                                        // child 1 the TextInputLayout. view1 is replaced by child
                                        // 1, so the RadioGroup and TableRow checks below see the
                                        // TextInputLayout and do not match.
                                        if (view1 instanceof RelativeLayout) {
                                            RelativeLayout relativeLayout = (RelativeLayout) view1;
                                            view1 = relativeLayout.getChildAt(1);

                                            if (view1 instanceof TextInputLayout) {

                                                TextInputLayout textInputLayout = (TextInputLayout) view1;
                                                EditText editText = textInputLayout.getEditText();

                                                String ans = editText.getText().toString();

                                                // Only number fields are trimmed, so a text answer
                                                // made only of spaces counts as filled, while a
                                                // number field holding only spaces counts as empty.
                                                if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                                                    ans = ans.trim();
                                                }

                                                // Any empty answer ends the save with a toast and
                                                // leaves the screen open; setTransactionCompleted is
                                                // skipped, but the finally block still runs.
                                                if (ans.equals("")) {
                                                    Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                    return;
                                                } else {
                                                    // Typed answers go in the fifth argument of
                                                    // insertVisitData, while option answers from radios
                                                    // and checkboxes go in the fourth.
                                                    dbHelper.insertVisitData("", visitID + "", questionID, "", ans, "", 1, 0);
                                                }
                                            }

                                        }
                                        if (view1 instanceof RadioGroup) {
                                            // The checked id is the option_id itself, because
                                            // generateView gives each RadioButton that id; -1
                                            // means nothing in the group is checked.
                                            String ans = String.valueOf(((RadioGroup) view1).getCheckedRadioButtonId());
                                            if (ans.equals("-1")) {
                                                Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                return;
                                            } else {
                                                dbHelper.insertVisitData("", visitID + "", questionID, ans, "", "", 1, 0);
                                            }
                                        }

                                        // Each checkbox sits alone in a TableRow as child 0, with
                                        // the option_id as its tag; isCheckbox marks the container
                                        // so the empty-selection check below runs.
                                        if (view1 instanceof TableRow) {
                                            TableRow tableRow = (TableRow) view1;
                                            CheckBox checkBox = (CheckBox) tableRow.getChildAt(0);
                                            if (checkBox.isChecked()) {
                                                arrList.add(checkBox.getTag().toString());
                                            }
                                            isCheckbox = true;
                                        }
                                    }

                                    // A checkbox question needs at least one tick, and each ticked
                                    // option becomes its own answer row: three ticks give three
                                    // rows sharing one questionID.
                                    if (isCheckbox) {
                                        if (arrList.size() > 0) {
                                            for (int k = 0; k < arrList.size(); k++) {
                                                dbHelper.insertVisitData("", visitID + "", questionID, arrList.get(k).toString(), "", "", 1, 0);
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                }
                            }

                            // Reached only after every container passed; the success toast,
                            // RESULT_OK and finish follow. An exception before this point is
                            // printed and leaves the activity open.
                            dbHelper.setTransactionCompleted();

                            Toast.makeText(context, "Visit has been added successfully.", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            dbHelper.TransactionComplete();
                        }
                    }

                } else {
                    Toast.makeText(context, "Visit date and Type of data cannot be blank.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds one question container and appends it to mainLinearLayout, but only when the
     * question's parent equals sp_id: "0" for the first pass from onCreate, or a radio question's
     * id when a choice there adds dependents. The container's view id is the question id, which is
     * how the save loop, the text watchers' findViewById calls and removeView find it later.
     * value_type picks the widget: label, text or number, date or pdate, time, checkbox, and any
     * other value becomes a radio group. Any exception while building is printed and the question
     * is skipped.
     */
    void generateView(String sp_id, JSONObject questionData) {
        try {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            String valueType = questionData.get("value_type").toString();
            String questionTitle = questionData.get("parameter_name").toString();
            String pID;
            // Under parent "318", questions 313 and 342 are drawn whatever their own parent_id
            // says; every other question needs its stored parent_id to equal sp_id.
            if (((sp_id.equals("318") && (questionData.getString("question_id").equals("313") || questionData.getString("question_id").equals("342"))))) {
                pID = "318";
            } else {
                pID = questionData.getString("parent_id");
            }
            // A question whose parent does not match produces nothing; the LinearLayout created
            // above is simply dropped.
            if (pID.equals(sp_id)) {

                if (valueType.equals("label")) {
                    // parseInt turns question_id into the view id; a non-numeric id throws here
                    // and the outer catch skips the question.
                    linearLayout.setId(Integer.parseInt(questionData.get("question_id").toString()));
                    TextView textView = new TextView(this);
                    LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearParam.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), 0);
                    textView.setLayoutParams(linearParam);
                    textView.setTag(questionData.get("question_id").toString());
                    textView.setTextAppearance(this, R.style.HeaderTextStyle);
                    textView.setText(questionData.get("parameter_name").toString());
                    textView.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                    textView.setPadding(8, 8, 8, 8);
                    textView.setTextColor(getResources().getColor(R.color.b_home_d));
                    linearLayout.addView(textView);
                    mainLinearLayout.addView(linearLayout);

                } else if (valueType.equals("text") || valueType.equals("number")) {
                    linearLayout.setId(Integer.parseInt(questionData.get("question_id").toString()));
                    RelativeLayout relativeLayout = new RelativeLayout(this);
                    // The badge is pinned to the right edge over the field and added to the
                    // RelativeLayout first, which makes it child 0 and the TextInputLayout child
                    // 1, the indexes the save loop and the watchers read.
                    RelativeLayout.LayoutParams tvPercentLayoutParam = new RelativeLayout.LayoutParams(convertDpToPixel(40), ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvPercentLayoutParam.setMargins(convertDpToPixel(15), convertDpToPixel(20), convertDpToPixel(15), convertDpToPixel(0));
                    tvPercentLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tvPercentLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_END);
                    RelativeLayout.LayoutParams textLayoutParam = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    textLayoutParam.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));
                    TextInputLayout textInputLayout = new TextInputLayout(this);
                    textInputLayout.setLayoutParams(textLayoutParam);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    final TextView tvPercent = new TextView(this);
                    tvPercent.setLayoutParams(tvPercentLayoutParam);
                    tvPercent.setHeight(convertDpToPixel(34));
                    tvPercent.setWidth(convertDpToPixel(60));
                    tvPercent.setBackgroundColor(Color.parseColor("#8000838F"));
                    tvPercent.setTextColor(getResources().getColor(R.color.b_home_d));
                    // Placeholder only; the badge starts hidden and gets real text when a
                    // percentage is computed.
                    tvPercent.setText("10");
                    tvPercent.setGravity(Gravity.CENTER);
                    tvPercent.setVisibility(View.GONE);
                    relativeLayout.addView(tvPercent);
                    final EditText editText = new EditText(this);
                    // Question 342 is prefilled with lastVisitEnrollment and 345 or 346 with
                    // lastVisitTotalTested when those are non-empty. These texts are set before
                    // the watcher is attached, so prefilling neither clears other fields nor shows
                    // a badge.
                    if (questionData.get("question_id").toString().equals("342") && !lastVisitEnrollment.equals("")) {
                        editText.setText(lastVisitEnrollment);
                    }
                    if ((questionData.get("question_id").toString().equals("345") || questionData.get("question_id").toString().equals("346")) && !lastVisitTotalTested.equals("")) {
                        editText.setText(lastVisitTotalTested);
                    }

                    // A filter is attached unless both min_val and max_val are the string "0"; the
                    // two bounds are passed to InputFilterMinMax as strings.
                    if (!questionData.getString("min_val").equals("0") || !questionData.getString("max_val").equals("0"))
                        editText.setFilters(new InputFilter[]{new InputFilterMinMax(questionData.getString("min_val"), questionData.getString("max_val"))});
				
                    // Runs on every edit of this field. Editing certain fields first empties the
                    // fields that are checked against them; then, if this field is itself checked
                    // against another, its value is compared with that field's value, and either
                    // this field is cleared with an error or the badge shows the share as a
                    // percentage.
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            try {
                                // ans stays 0 when the field is empty or is not a number-type
                                // field, so those cases compare as zero below.
                                int ans = 0;
                                if (!editText.getText().toString().equals("")) {
                                    String Ans = editText.getText().toString();
                                    if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                                        // A value past the int range makes parseInt throw, and the
                                        // catch at the end absorbs it, leaving the badge as it
                                        // was.
                                        ans = Integer.parseInt(Ans.trim());
                                    }
                                }

                                // Four getParent steps climb from the EditText, through the frame
                                // TextInputLayout wraps around it, the TextInputLayout and the
                                // RelativeLayout, to the question container; changing that nesting
                                // breaks this cast.
                                LinearLayout linearLayout = (LinearLayout) editText.getParent().getParent().getParent().getParent();
                                // Editing 345 empties 333 and 334, which are checked against 345
                                // further down. Each clear runs those fields' own watchers with an
                                // empty value, so their badges are recomputed against the new
                                // limit.
                                if (String.valueOf(linearLayout.getId()).equals("345")) {

                                    // If a partner question is not on screen, findViewById returns
                                    // null; the exception that follows lands in the catch and
                                    // skips the remaining checks for this edit.
                                    LinearLayout linearLayout1 = (LinearLayout) findViewById(333);
                                    TextInputLayout textInputLayout = (TextInputLayout) ((RelativeLayout) linearLayout1.getChildAt(0)).getChildAt(1);

                                    if (!textInputLayout.getEditText().getText().toString().equals("")) {
                                        textInputLayout.getEditText().setText("");
                                    }

                                    LinearLayout linearLayout2 = (LinearLayout) findViewById(334);
                                    TextInputLayout textInputLayout2 = (TextInputLayout) ((RelativeLayout) linearLayout2.getChildAt(0)).getChildAt(1);

                                    if (!textInputLayout2.getEditText().getText().toString().equals("")) {
                                        textInputLayout2.getEditText().setText("");
                                    }
                                }

                                // Same pattern: editing 346 empties 326 and 327, the two fields
                                // checked against 346.
                                if (String.valueOf(linearLayout.getId()).equals("346")) {
                                    LinearLayout linearLayout1 = (LinearLayout) findViewById(326);
                                    TextInputLayout textInputLayout = (TextInputLayout) ((RelativeLayout) linearLayout1.getChildAt(0)).getChildAt(1);

                                    if (!textInputLayout.getEditText().getText().toString().equals("")) {
                                        textInputLayout.getEditText().setText("");
                                    }

                                    LinearLayout linearLayout2 = (LinearLayout) findViewById(327);
                                    TextInputLayout textInputLayout2 = (TextInputLayout) ((RelativeLayout) linearLayout2.getChildAt(0)).getChildAt(1);

                                    if (!textInputLayout2.getEditText().getText().toString().equals("")) {
                                        textInputLayout2.getEditText().setText("");
                                    }
                                }

                                // The clears here and in the next two blocks follow the pairings
                                // compared below: 398 empties 399, 414 empties 417, 419 and 422,
                                // and 342 empties 313.
                                if (String.valueOf(linearLayout.getId()).equals("398")) {
                                    LinearLayout linearLayout1 = (LinearLayout) findViewById(399);
                                    TextInputLayout textInputLayout = (TextInputLayout) ((RelativeLayout) linearLayout1.getChildAt(0)).getChildAt(1);

                                    if (!textInputLayout.getEditText().getText().toString().equals("")) {
                                        textInputLayout.getEditText().setText("");
                                    }
                                }

                                if (String.valueOf(linearLayout.getId()).equals("414")) {
                                    LinearLayout linearLayout1 = (LinearLayout) findViewById(417);
                                    TextInputLayout textInputLayout = (TextInputLayout) ((RelativeLayout) linearLayout1.getChildAt(0)).getChildAt(1);

                                    if (!textInputLayout.getEditText().getText().toString().equals("")) {
                                        textInputLayout.getEditText().setText("");
                                    }

                                    LinearLayout linearLayout2 = (LinearLayout) findViewById(419);
                                    TextInputLayout textInputLayout2 = (TextInputLayout) ((RelativeLayout) linearLayout2.getChildAt(0)).getChildAt(1);

                                    if (!textInputLayout2.getEditText().getText().toString().equals("")) {
                                        textInputLayout2.getEditText().setText("");
                                    }

                                    LinearLayout linearLayout3 = (LinearLayout) findViewById(422);
                                    TextInputLayout textInputLayout3 = (TextInputLayout) ((RelativeLayout) linearLayout3.getChildAt(0)).getChildAt(1);

                                    if (!textInputLayout3.getEditText().getText().toString().equals("")) {
                                        textInputLayout3.getEditText().setText("");
                                    }
                                }

                                if (String.valueOf(linearLayout.getId()).equals("342")) {
                                    LinearLayout linearLayout1 = (LinearLayout) findViewById(313);
                                    TextInputLayout textInputLayout = (TextInputLayout) ((RelativeLayout) linearLayout1.getChildAt(0)).getChildAt(1);

                                    if (!textInputLayout.getEditText().getText().toString().equals("")) {
                                        textInputLayout.getEditText().setText("");
                                    }
                                }

                                // 313, 345 and 346 are capped by 342. Example: with 40 in 342 and
                                // 30 typed here, 30/40*100 = 75 and the badge reads 75%; typing 45
                                // instead clears this field and shows the error.
                                if (String.valueOf(linearLayout.getId()).equals("313") || String.valueOf(linearLayout.getId()).equals("345") || String.valueOf(linearLayout.getId()).equals("346")) {

                                    LinearLayout linearLayout1 = (LinearLayout) findViewById(342);
                                    TextInputLayout textInputLayout = (TextInputLayout) ((RelativeLayout) linearLayout1.getChildAt(0)).getChildAt(1);
                                    int val = 0;
                                    if (!textInputLayout.getEditText().getText().toString().equals("")) {
                                        val = Integer.parseInt(textInputLayout.getEditText().getText().toString().trim());
                                    }

                                    // An empty limit field counts as 0, so any positive entry is
                                    // rejected until that field is filled. Clearing the text
                                    // re-enters this watcher with ans 0: the badge then shows 0%
                                    // for a positive limit and stays hidden for a zero limit.
                                    if (ans > val) {
                                        tvPercent.setVisibility(View.GONE);
                                        editText.setText("");
                                        editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                    } else {
                                        float percentage = ((float) ans / (float) val) * 100;
                                        // 0/0 is the only NaN that reaches this line, since any
                                        // positive ans with a limit of 0 already took the branch
                                        // above; Math.round gives whole numbers, so 62.5 shows as
                                        // 63%.
                                        if (!Float.isNaN(percentage)) {
                                            tvPercent.setText(Math.round(percentage) + "%");
                                            tvPercent.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else if (String.valueOf(linearLayout.getId()).equals("352")) {
                                    LinearLayout linearLayout1 = (LinearLayout) findViewById(351);
                                    TextInputLayout textInputLayout = (TextInputLayout) ((RelativeLayout) linearLayout1.getChildAt(0)).getChildAt(1);
                                    int val = 0;

                                    if (!textInputLayout.getEditText().getText().toString().equals("")) {
                                        val = Integer.parseInt(textInputLayout.getEditText().getText().toString().trim());
                                    }

                                    if (ans > val) {
                                        tvPercent.setVisibility(View.GONE);
                                        editText.setText("");
                                        editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                    } else {
                                        float percentage = ((float) ans / (float) val) * 100;
                                        if (!Float.isNaN(percentage)) {
                                            tvPercent.setText(Math.round(percentage) + "%");
                                            tvPercent.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else if (String.valueOf(linearLayout.getId()).equals("333") || String.valueOf(linearLayout.getId()).equals("334")) {
                                    LinearLayout linearLayout1 = (LinearLayout) findViewById(345);
                                    TextInputLayout textInputLayout = (TextInputLayout) ((RelativeLayout) linearLayout1.getChildAt(0)).getChildAt(1);
                                    int val = 0;
                                    if (!textInputLayout.getEditText().getText().toString().equals("")) {
                                        val = Integer.parseInt(textInputLayout.getEditText().getText().toString().trim());
                                    }

                                    if (ans > val) {
                                        tvPercent.setVisibility(View.GONE);
                                        editText.setText("");
                                        editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                    } else {
                                        float percentage = ((float) ans / (float) val) * 100;
                                        if (!Float.isNaN(percentage)) {
                                            tvPercent.setText(Math.round(percentage) + "%");
                                            tvPercent.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else if (String.valueOf(linearLayout.getId()).equals("326") || String.valueOf(linearLayout.getId()).equals("327")) {
                                    LinearLayout linearLayout1 = (LinearLayout) findViewById(346);
                                    TextInputLayout textInputLayout = (TextInputLayout) ((RelativeLayout) linearLayout1.getChildAt(0)).getChildAt(1);
                                    int val = 0;

                                    if (!textInputLayout.getEditText().getText().toString().equals("")) {
                                        val = Integer.parseInt(textInputLayout.getEditText().getText().toString().trim());
                                    }

                                    if (ans > val) {
                                        tvPercent.setVisibility(View.GONE);
                                        editText.setText("");
                                        editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                    } else {
                                        float percentage = ((float) ans / (float) val) * 100;
                                        if (!Float.isNaN(percentage)) {
                                            tvPercent.setText(Math.round(percentage) + "%");
                                            tvPercent.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else if (String.valueOf(linearLayout.getId()).equals("417") || String.valueOf(linearLayout.getId()).equals("419") || String.valueOf(linearLayout.getId()).equals("422")) {
                                    LinearLayout linearLayout1 = (LinearLayout) findViewById(414);
                                    TextInputLayout textInputLayout = (TextInputLayout) ((RelativeLayout) linearLayout1.getChildAt(0)).getChildAt(1);
                                    int val = 0;

                                    if (!textInputLayout.getEditText().getText().toString().equals("")) {
                                        val = Integer.parseInt(textInputLayout.getEditText().getText().toString().trim());
                                    }

                                    if (ans > val) {
                                        tvPercent.setVisibility(View.GONE);
                                        editText.setText("");
                                        editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                    } else {
                                        float percentage = ((float) ans / (float) val) * 100;
                                        if (!Float.isNaN(percentage)) {
                                            tvPercent.setText(Math.round(percentage) + "%");
                                            tvPercent.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else if (String.valueOf(linearLayout.getId()).equals("399")) {
                                    LinearLayout linearLayout1 = (LinearLayout) findViewById(398);
                                    TextInputLayout textInputLayout = (TextInputLayout) ((RelativeLayout) linearLayout1.getChildAt(0)).getChildAt(1);
                                    int val = 0;
                                    if (!textInputLayout.getEditText().getText().toString().equals("")) {
                                        val = Integer.parseInt(textInputLayout.getEditText().getText().toString().trim());
                                    }

                                    if (ans > val) {
                                        tvPercent.setVisibility(View.GONE);
                                        editText.setText("");
                                        editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                    } else {
                                        float percentage = ((float) ans / (float) val) * 100;
                                        if (!Float.isNaN(percentage)) {
                                            tvPercent.setText(Math.round(percentage) + "%");
                                            tvPercent.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                        }
                    });

                    // An empty description turns the long-press into a no-op that still consumes
                    // the event, since the listener returns true either way.
                    final String description = questionData.get("parameter_description").toString();

                    editText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!description.equals("")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                LayoutInflater inflater = getLayoutInflater();
                                View dialogLayout = inflater.inflate(R.layout.dialog, null);
                                builder.setView(dialogLayout)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });

                                textViewTitle = (TextView) dialogLayout.findViewById(R.id.tv_title);
                                // questionTitle is the parameter_name read when this view was
                                // built; the option and when-to-select rows of the shared dialog
                                // layout are hidden for typed questions.
                                textViewTitle.setText(questionTitle);
                                textViewOption = (TextView) dialogLayout.findViewById(R.id.tv_option);
                                textViewOption.setVisibility(View.GONE);
                                textViewWhenToSelect = (TextView) dialogLayout.findViewById(R.id.tv_when_to_select);
                                textViewWhenToSelect.setVisibility(View.GONE);
                                textViewMessage = (TextView) dialogLayout.findViewById(R.id.tv_message);
                                textViewMessage.setText(description);

                                builder.create().show();
                            }
                            return true;
                        }
                    });

                    editText.setLayoutParams(param);
                    // Number questions get a numeric keyboard and accept only the digits 0 to 9,
                    // so signs, decimal points and spaces cannot be typed; the save loop and
                    // watcher rely on this input type.
                    if (valueType.equals("number")) {
                        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                    }
                    editText.setHint(questionData.get("parameter_name").toString());
                    editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    editText.setTextSize(15);

                    // The nesting made here, EditText in TextInputLayout in RelativeLayout in the
                    // question LinearLayout, is what the save loop's child indexes and the
                    // watcher's four getParent calls depend on.
                    textInputLayout.addView(editText);
                    relativeLayout.addView(textInputLayout);
                    linearLayout.addView(relativeLayout);
                    mainLinearLayout.addView(linearLayout);
                } else if (valueType.equalsIgnoreCase("date") || valueType.equalsIgnoreCase("pdate")) {

                    // Built with the same container and badge layout as typed fields so the save
                    // loop reads it the same way; no watcher is attached, so the badge here stays
                    // hidden.
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setId(Integer.parseInt(questionData.get("question_id").toString()));
                    RelativeLayout relativeLayout = new RelativeLayout(this);
                    RelativeLayout.LayoutParams tvPercentLayoutParam = new RelativeLayout.LayoutParams(convertDpToPixel(40), ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvPercentLayoutParam.setMargins(convertDpToPixel(15), convertDpToPixel(20), convertDpToPixel(15), convertDpToPixel(0));
                    tvPercentLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tvPercentLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_END);
                    RelativeLayout.LayoutParams textLayoutParam = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    textLayoutParam.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));
                    TextInputLayout textInputLayout = new TextInputLayout(this);
                    textInputLayout.setLayoutParams(textLayoutParam);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    final TextView tvPercent = new TextView(this);
                    tvPercent.setLayoutParams(tvPercentLayoutParam);
                    tvPercent.setHeight(convertDpToPixel(34));
                    tvPercent.setWidth(convertDpToPixel(60));
                    tvPercent.setBackgroundColor(Color.parseColor("#8000838F"));
                    tvPercent.setTextColor(getResources().getColor(R.color.b_home_d));
                    tvPercent.setText("10");
                    tvPercent.setGravity(Gravity.CENTER);
                    tvPercent.setVisibility(View.GONE);
                    relativeLayout.addView(tvPercent);
                    final EditText editText = new EditText(this);
                    editText.setLayoutParams(param);

                    // Writes the zero-padded dd-MM-yyyy text into this question's field and also
                    // moves the shared dateTime, so the header picker and other date questions
                    // open on this date next.
                    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            view.setMaxDate(System.currentTimeMillis());
                            dateTime.set(Calendar.YEAR, year);
                            dateTime.set(Calendar.MONTH, monthOfYear);
                            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            String m, d;
                            monthOfYear++;
                            if (monthOfYear < 10)
                                m = "0" + monthOfYear;
                            else m = String.valueOf(monthOfYear);
                            if (dayOfMonth < 10)
                                d = "0" + dayOfMonth;
                            else d = String.valueOf(dayOfMonth);
                            String CurrentDate = d + "-" + m + "-" + year;
                            editText.setText(CurrentDate);
                        }
                    };

                    // A tap opens a picker starting from dateTime with future dates disabled;
                    // "date" and "pdate" are matched case-insensitively and treated alike.
                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DatePickerDialog dialog = new DatePickerDialog(context, date,
                                    dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                                    dateTime.get(Calendar.DAY_OF_MONTH));
                            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                            dialog.show();
                        }
                    });

                    editText.setHint(questionData.get("parameter_name").toString());
                    editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    editText.setTextSize(15);

                    textInputLayout.addView(editText);
                    relativeLayout.addView(textInputLayout);
                    linearLayout.addView(relativeLayout);

                    mainLinearLayout.addView(linearLayout);

                } else if (valueType.equalsIgnoreCase("time")) {

                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setId(Integer.parseInt(questionData.get("question_id").toString()));
                    RelativeLayout relativeLayout = new RelativeLayout(this);
                    RelativeLayout.LayoutParams tvPercentLayoutParam = new RelativeLayout.LayoutParams(convertDpToPixel(40), ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvPercentLayoutParam.setMargins(convertDpToPixel(15), convertDpToPixel(20), convertDpToPixel(15), convertDpToPixel(0));
                    tvPercentLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tvPercentLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_END);
                    RelativeLayout.LayoutParams textLayoutParam = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    textLayoutParam.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));
                    TextInputLayout textInputLayout = new TextInputLayout(this);
                    textInputLayout.setLayoutParams(textLayoutParam);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    final TextView tvPercent = new TextView(this);
                    tvPercent.setLayoutParams(tvPercentLayoutParam);
                    tvPercent.setHeight(convertDpToPixel(34));
                    tvPercent.setWidth(convertDpToPixel(60));
                    tvPercent.setBackgroundColor(Color.parseColor("#8000838F"));
                    tvPercent.setTextColor(getResources().getColor(R.color.b_home_d));
                    tvPercent.setText("10");
                    tvPercent.setGravity(Gravity.CENTER);
                    tvPercent.setVisibility(View.GONE);
                    relativeLayout.addView(tvPercent);
                    final EditText editText = new EditText(this);
                    editText.setLayoutParams(param);


                    // Hour and minute are joined without zero padding: 9 and 5 give "9:5", and 14
                    // and 30 give "14:30".
                    final TimePickerDialog.OnTimeSetListener list = new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hour, int minute) {
                            editText.setText(hour + ":" + minute);
                        }
                    };

                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The picker always starts at the current time in 24-hour mode, not at
                            // the time already in the field.
                            final Calendar c = Calendar.getInstance();
                            int mHour = c.get(Calendar.HOUR_OF_DAY);
                            int mMinute = c.get(Calendar.MINUTE);

                            final TimePickerDialog mTimePicker = new TimePickerDialog(AddVisit_level1.this, list, mHour, mMinute, true);
                            mTimePicker.setTitle("Select Time");
                            mTimePicker.show();
                        }
                    });

                    editText.setHint(questionData.get("parameter_name").toString());
                    editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    editText.setTextSize(15);

                    textInputLayout.addView(editText);
                    relativeLayout.addView(textInputLayout);
                    linearLayout.addView(relativeLayout);

                    mainLinearLayout.addView(linearLayout);

                } else if (!valueType.equals("checkbox")) {
                    linearLayout.setId(Integer.parseInt(questionData.get("question_id").toString()));
                    TextView textViewQuestion = new TextView(this);
                    LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearParam.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), 0);
                    textViewQuestion.setTag(questionData.get("question_id").toString());
                    textViewQuestion.setLayoutParams(linearParam);
                    textViewQuestion.setTextAppearance(this, R.style.HeaderTextStyle);
                    textViewQuestion.setText(questionData.get("parameter_name").toString());
                    textViewQuestion.setTextColor(getResources().getColor(R.color.colorPrimary));
                    linearLayout.addView(textViewQuestion);

                    final RadioGroup radioGroup = new RadioGroup(this);
                    radioGroup.setOrientation(RadioGroup.VERTICAL);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.setMargins(convertDpToPixel(15), convertDpToPixel(10), convertDpToPixel(15), 0);
                    radioGroup.setLayoutParams(param);
                    radioGroup.setTag(Integer.parseInt(questionData.get("question_id").toString()));

                    // options is parsed from its string form, so it works whether the definition
                    // holds a JSON array or a string containing one.
                    final JSONArray optionArray = new JSONArray(questionData.get("options").toString());

                    // Finds the button with checkedId, records purposeOfVisit for questions 314
                    // and 336, takes down the dependents of the previous choice through
                    // removeView, then generates the dependents listed in the new button's tag
                    // with this question's id as their parent.
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // This will get the radiobutton that has changed in its check state
                            for (int i = 0; i < group.getChildCount(); i++) {
                                RadioButton radioButton = (RadioButton) group.getChildAt(i);
                                if (radioButton.getId() == checkedId) {
                                    try {
                                        if (questionData.get("question_id").toString().equals("314") || questionData.get("question_id").toString().equals("336")) {
                                            purposeOfVisit = String.valueOf(radioButton.getId());
                                        }

                                        // removeView always returns true, so dependents are always
                                        // regenerated; removing first keeps a changed choice from
                                        // leaving the previous option's questions on screen.
                                        if (removeView(questionData.get("question_id").toString())) {
                                            // The tag is the option's dependent_question_id, a
                                            // comma list of questionOption keys. An empty tag
                                            // splits into one empty key: the map entry is still
                                            // recorded, the lookup then throws, and the catch
                                            // below absorbs it.
                                            List<String> arrList = Arrays.asList(radioButton.getTag().toString().split(","));

                                            for (int i1 = 0; i1 < arrList.size(); i1++) {
                                                if ((hideParameter && (arrList.get(i1).toString().equals("343") || arrList.get(i1).toString().equals("347"))) || (!hideParameter && (arrList.get(i1).toString().equals("344") || arrList.get(i1).toString().equals("348")))) {
                                                } else {
                                                    // Runs once per dependent that passes the hide rule
                                                    // but always stores the full tag, so the entry
                                                    // matches the tag whenever at least one dependent is
                                                    // shown.
                                                    dependRadioData.put(questionData.get("question_id").toString(), radioButton.getTag().toString());
                                                    // Dependents are appended at the end of
                                                    // mainLinearLayout, after every container already
                                                    // shown, and a dependent that is itself a radio
                                                    // question can add its own dependents the same way.
                                                    generateView(questionData.get("question_id").toString(), questionOption.getJSONObject(arrList.get(i1)));
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                            }
                        }
                    });
                    // Each button's view id is its option_id, which the save loop stores as the
                    // answer, and its tag is the dependent_question_id list the listener above
                    // splits.
                    for (int i = 0; i < optionArray.length(); i++) {
                        final JSONObject optionArrayJSONObject = new JSONObject(optionArray.get(i).toString());
                        RadioButton radioButton = new RadioButton(this);
                        radioButton.setText(optionArrayJSONObject.get("option").toString());
                        radioButton.setTag(optionArrayJSONObject.get("dependent_question_id").toString());
                        RadioGroup.LayoutParams Rparam = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        Rparam.setMargins(convertDpToPixel(15), 0, convertDpToPixel(5), 0);
                        radioButton.setLayoutParams(Rparam);
                        radioButton.setId(Integer.parseInt(optionArrayJSONObject.get("option_id").toString()));
                        // convertSpToPixels returns a pixel count that setTextSize then reads as
                        // sp: on a device with scaledDensity 2.0, 6 becomes 12.0 and is applied as
                        // 12sp.
                        radioButton.setTextSize(AddVisit_level1.convertSpToPixels((float) 6.0, context));
                        radioButton.setTextColor(getResources().getColor(R.color.radioColor));

                        // Captured per option so each button's long-press shows its own option
                        // text and description alongside the question title.
                        final String description = optionArrayJSONObject.get("option_description").toString();
                        final String option = optionArrayJSONObject.get("option").toString();
                        radioButton.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (!description.equals("")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    LayoutInflater inflater = getLayoutInflater();
                                    View dialogLayout = inflater.inflate(R.layout.dialog, null);
                                    builder.setView(dialogLayout)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });

                                    textViewTitle = (TextView) dialogLayout.findViewById(R.id.tv_title);
                                    textViewTitle.setText(questionTitle);
                                    textViewOption = (TextView) dialogLayout.findViewById(R.id.tv_option);
                                    textViewOption.setText("Option => " + option);
                                    textViewMessage = (TextView) dialogLayout.findViewById(R.id.tv_message);
                                    textViewMessage.setText(description);

                                    builder.create().show();
                                }
                                return true;
                            }
                        });

                        radioGroup.addView(radioButton);
                    }
                    linearLayout.addView(radioGroup);
                    mainLinearLayout.addView(linearLayout);
                } else {
                    // Checkbox questions keep one TableRow per option directly in the container,
                    // under the header text; the save loop treats any TableRow child as a checkbox
                    // answer.
                    linearLayout.setId(Integer.parseInt(questionData.get("question_id").toString()));
                    TextView textViewQuestion = new TextView(this);
                    LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearParam.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), convertDpToPixel(15));
                    textViewQuestion.setLayoutParams(linearParam);
                    textViewQuestion.setTextAppearance(this, R.style.HeaderTextStyle);
                    textViewQuestion.setText(questionData.get("parameter_name").toString());
                    textViewQuestion.setTag(questionData.get("question_id").toString());
                    textViewQuestion.setTextColor(getResources().getColor(R.color.colorPrimary));
                    linearLayout.addView(textViewQuestion);

                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    param1.setMargins(convertDpToPixel(30), 0, convertDpToPixel(5), 0);
                    final JSONArray optionArray = new JSONArray(questionData.get("options").toString());
                    for (int i = 0; i < optionArray.length(); i++) {
                        final JSONObject optionArrayJSONObject = new JSONObject(optionArray.get(i).toString());
                        TableRow tableRow = new TableRow(this);
                        // The row takes the option_id as its view id, and the CheckBox carries the
                        // same id as its tag, which the save loop reads when the box is ticked.
                        tableRow.setId(Integer.parseInt(optionArrayJSONObject.get("option_id").toString()));
                        tableRow.setLayoutParams(param1);
                        CheckBox checkBox = new CheckBox(this);
                        checkBox.setTag(optionArrayJSONObject.get("option_id").toString());
                        checkBox.setText(optionArrayJSONObject.get("option").toString());
                        checkBox.setTextSize(AddVisit_level1.convertSpToPixels((float) 6.0, context));
                        checkBox.setTextColor(getResources().getColor(R.color.radioColor));
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            }
                        });
                        final String description = optionArrayJSONObject.get("option_description").toString();
                        final String option = optionArrayJSONObject.get("option").toString();
                        checkBox.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (!description.equals("")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    LayoutInflater inflater = getLayoutInflater();
                                    View dialogLayout = inflater.inflate(R.layout.dialog, null);
                                    builder.setView(dialogLayout)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });

                                    textViewTitle = (TextView) dialogLayout.findViewById(R.id.tv_title);
                                    textViewTitle.setText(questionTitle);
                                    textViewOption = (TextView) dialogLayout.findViewById(R.id.tv_option);
                                    textViewOption.setText("Option => " + option);
                                    textViewMessage = (TextView) dialogLayout.findViewById(R.id.tv_message);
                                    textViewMessage.setText(description);

                                    builder.create().show();
                                }
                                return true;
                            }
                        });
                        tableRow.addView(checkBox);
                        linearLayout.addView(tableRow);
                    }

                    mainLinearLayout.addView(linearLayout);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes down the containers added for sp_id's last recorded choice and, recursing into each of
     * them, any containers added beneath those, then returns true in every case. Recursion ends at
     * a question with no entry in dependRadioData; the entry for sp_id itself is left in place and
     * is overwritten when new dependents are generated.
     */
    public boolean removeView(String sp_id) {
        if (dependRadioData.containsKey(sp_id)) {
            List<String> arrList2 = Arrays.asList(dependRadioData.get(sp_id).toString().split(","));
            // Example: with "318,331" recorded, both containers are removed and 318 and 331 are
            // recursed into.
            if (arrList2.size() > 1) {
                String sp_id2 = "0";
                for (int i = 0; i < arrList2.size(); i++) {
                    sp_id2 = arrList2.get(i);
                    View linearLayout = findQuestionView(Integer.parseInt(arrList2.get(i).toString()));
                    mainLinearLayout.removeView(linearLayout);
                    removeView(sp_id2);
                }
            } else if (!dependRadioData.get(sp_id).toString().equals("")) {
                View linearLayout = findQuestionView(Integer.parseInt(dependRadioData.get(sp_id).toString()));
                mainLinearLayout.removeView(linearLayout);
                removeView(dependRadioData.get(sp_id).toString());
            }
        }
        return true;
    }

    /**
     * Scans only the direct children of mainLinearLayout, comparing view ids with the question id,
     * and returns the first match or null when that question is not on screen.
     */
    private View findQuestionView(int questionID) {
        for (int i = 0; i < mainLinearLayout.getChildCount(); i++) {
            if (mainLinearLayout.getChildAt(i).getId() == questionID) {
                return mainLinearLayout.getChildAt(i);
            }
        }
        return null;
    }
    
    /**
     * applyDimension multiplies by the display density and the cast truncates: 15dp at density 1.5
     * is 22.5px and becomes 22.
     */
    public int convertDpToPixel(int dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Multiplies by scaledDensity, which includes the user's font scale: 6sp at scaledDensity 2.0
     * returns 12.0.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Same conversion as convertDpToPixel but static and unrounded: 15dp at density 1.5 returns
     * 22.5.
     */
    public static float dipToPixels(float dipValue, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Polls every 3 seconds, through a Handler on the calling thread's Looper, for nonzero
     * coordinates. The counter rises before each check, so without a fix the fifth poll, about 15
     * seconds after the first call, stops LocationService, hides the progress container and shows
     * a failure toast. Because the counter carries over, once five polls have run any later call
     * ends after a single poll.
     */
    public void checkForLocationUpdate() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                checkForLocationUpdateCount++;
                // Both coordinates must be nonzero to count as a fix; the progress container is
                // then hidden and the labels are filled.
                if (latitude != 0 && longitude != 0) {
                    containerLocationProgress.setVisibility(View.GONE);
                    tvLatitude.setText("Latitude : " + String.valueOf(latitude));
                    tvLongitude.setText("Longitude : " + String.valueOf(longitude));
                } else {
                    if (checkForLocationUpdateCount < 5) {
                        checkForLocationUpdate();
                    } else {
                        stopService(toLocationService);
                        containerLocationProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Location Capture Failed!!!\nPlease turn on your GPS and try again.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, 3000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes with RESULT_OK, the same result a successful save sets.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
