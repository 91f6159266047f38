/*
 * Builds and saves a data-entry form for one school program record. The program id comes from the
 * local database and the category from the launching intent, and together they pick the toolbar
 * title, the fixed fields that stay visible and the question set loaded from the database.
 * onCreate reads the extras and stored school data, configures the fixed widgets, and renders
 * questions through generateView_level1, which creates one input column per class and records each
 * rendered question under its class index in jsonObjectParameter. Inputs get numeric ids built
 * from the class index and question id. The focus and text listeners, the dropdown dependency
 * clean-up in removeView and the save handler all find inputs again by rebuilding those ids. The
 * three cycle-picker methods read the last recorded cycle from the database and click the next
 * radio button, which fires the group listener that can rebuild the question area.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Classes.FallbackLocationTracker;
import com.syvitix.govpartnerexternal.Classes.GPSTracker;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import org.json.JSONObject;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.CheckBox;
import android.widget.TableRow;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.material.snackbar.Snackbar;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.PermissionDialog;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import com.syvitix.govpartnerexternal.util.InputFilterMinMax;
import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import java.util.regex.Pattern;
/**
 * Test-entry screen. Declares the view references, data holders and state fields
 * used while recording a test.
 */
public class TestAdd_level1 extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Set to the activity itself in onCreate; every dynamic view, toast and the DBHelper are
     * created with it.
     */
    private Context context;
    /**
     * Opened once in onCreate only to read the user id and personnel type; nothing in this class
     * writes to it.
     */
    SharedPreferences sharedPreferences;
    private LinearLayout llSection;
    /**
     * Holds the record date as dd-MM-yyyy, either picked through onDateSet or filled with today's
     * date for forms that hide the picker. The save handler passes this text unchanged to the
     * duplicate checks and to insertNewTest_v2, so every place that fills it uses the same
     * pattern.
     */
    private EditText etDate;
    /**
     * Backing list of spinnerDataType. Entry id "0" is the grey placeholder, and the save handler
     * rejects "0" unless it first replaces the value with "3" for forms that hide the spinner.
     */
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private TextView tvSchoolName;
    private TextView tvDivision;
    private TextView tvLatitude;
    private TextView tvLongitude;
    /**
     * Fourth cycle button; it is made visible only for programs 37, 124 and 125, and only the
     * program 37 picker method enables or clicks it.
     */
    private RadioButton fourth_test;
    private ScrollView scrollView;
    private LinearLayout otherLinearLayout;
    private TextInputLayout tilTeachersTrained;
    private RelativeLayout layout_date, rel_test_location;
    /**
     * The cycle listener and the program branches in onCreate toggle these containers;
     * llForTestTYpeML_EL holds the staff-count inputs that the save handler requires for some
     * cycles.
     */
    private LinearLayout mainLinearLayout, llForTestTYpeML_EL, llForChildrenEnrollmentExtra;
    /**
     * Read only by the save handler. New enrolment and special children are required together with
     * a section only for programs 44 to 48, and those two values are passed to every
     * insertNewTest_v2 call.
     */
    private EditText etSpecialChildren, etTeachersTrained, etSyvitixPersonnel, etGovtOfficials, etNewEnrolment;
    /**
     * questionOption maps question id strings to question JSON objects and feeds IterateQuestions
     * and the dropdown dependency lookup. questionOptionOthers holds the second question set that
     * program 104, category 2 renders into otherLinearLayout.
     */
    private JSONObject questionOption, questionOptionOthers;
    /**
     * SPID comes from the "SchoolProgramID" extra, stateID and programID are looked up by it, and
     * userID comes from preferences. programID is compared as a string throughout, so it must be
     * non-null once onCreate has read it.
     */
    private String SPID, stateID, programID, userID;
    /**
     * Only shown inside the toolbar title for programs 93 to 96, category 6; it stays empty when
     * the intent has no "title" extra.
     */
    private String title = "";
    /**
     * Remain 0.0 until a capture succeeds; the save handler stores them with String.valueOf, so a
     * record saved without a capture gets "0.0" for both.
     */
    private double latitude = 0.0, longitude = 0.0;
    /**
     * Maps a class index string ("0", "1", ...) to the array of question objects rendered in that
     * class column. generateView_level1 appends to it, removeView deletes from it, the focus and
     * text listeners scan it for siblings, and the save handler iterates it to decide which views
     * to read and insert.
     */
    private JSONObject jsonObjectParameter = new JSONObject();
    /**
     * Accepts digits only, including the empty string, so every caller also checks for "" before
     * calling Integer.parseInt.
     */
    private String regexStr = "^[0-9]*$";

    private RelativeLayout containerLocationProgress;
    private ImageView ivGetLocation;
    private TextView tvVillageName;
    private static int typeOfDataDefPos = 2;
    private TextView tv_date_label;
    private Spinner spinnerDataType;
    private TextView textTypeOfData;
    private String PERSONNEL_TYPE;
    private Toolbar toolbar;
    private TextView toolbar_title;
    /**
     * Both trackers are recreated on every location click, so no location state carries over
     * between captures.
     */
    private GPSTracker gps;
    private FallbackLocationTracker tracker;
    private Button btnSave;
    private RadioGroup rgTestingCycle;
    private RadioButton test_bl, test_el, test_ml;
    private TextView tvTestingCycle;
    private ImageView ivDatePicker;
    private Spinner spinnerSection;
    private DBHelper dbHelper;
    /**
     * Comma-separated class list for the program, read from the database in onCreate. Some program
     * and category pairs overwrite it with a fixed list before it is split into classList.
     */
    private String supportingClasses;
    /**
     * Used as the icon of the two-argument setError calls; that overload needs a drawable whose
     * bounds are already set, which onCreate does right after loading it.
     */
    private Drawable drawableError;
    /**
     * Present only when the intent carries "type_of_class"; it is passed to the level2 question
     * query when a cycle is picked for programs 93 to 96, category 6.
     */
    private String type_of_class;
    /**
     * Category id from the intent, compared as a string except for programs 109 and 110, where
     * onCreate parses it as an int to decide whether to prefill the date.
     */
    private String category;
    private String type_of_testing;
    /**
     * Starts as "0", but onCreate replaces it with the "applicable_class" extra. For programs 93
     * to 96, category 6 its comma list becomes classList, and it is also passed to the last-test
     * and duplicate queries.
     */
    private String applicable_class = "0";

    /**
     * Created on the first calendar opening and reinitialised on later ones, so the same dialog
     * fragment is reused.
     */
    private DatePickerDialog dpd;

    /**
     * Section choices; id "0" is the placeholder that the save handler rejects for programs 44 to
     * 48, 79, 124 and 125.
     */
    private ArrayList<Dropdown> sectionArrayList;
    /**
     * Class labels, one per input column. A column's index in this list is the key used in
     * jsonObjectParameter and the prefix of its view ids, and the label itself is the class value
     * saved with each test row.
     */
    private ArrayList classList;
    /**
     * Value of "total_trained" from the school details; it prefills etTeachersTrained, and the
     * save handler writes the field back with updateSchool for the programs that keep it.
     */
    private String trainedTeachers;
    /**
     * Holds the same value as the literal request code passed to requestPermissions in the
     * location click handler.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Shared by every in-form date picker, so the date last chosen in any of them seeds the next
     * one that opens.
     */
    private Calendar dateTime = Calendar.getInstance();
    /**
     * Total computed by the focus listener of the field that last gained focus. The text watchers
     * compare the sum of sibling answers against it, so the limit a field enforces is the one
     * computed when that field, or the field focused before it, gained focus.
     */
    private int totalChildrenTested = 0;
    /**
     * Read from the school details map and saved in each test row; it stays null if the map lookup
     * fails.
     */
    private String schoolID;
    /**
     * Filled from dbHelper.getSchoolDetails in onCreate and read for "school_id", "total_trained"
     * and "school_name".
     */
    private HashMap<String, String> hashMapSchoolDetails = new HashMap<>();
    /**
     * Collects, without duplicates, the parent id of every single-dependency question whose text
     * changes.
     */
    private ArrayList<String> parentIdList = new ArrayList<>();
    /**
     * Both default to 0 and are set only when the intent carries the matching numeric-string
     * extras; they are passed as strings to the last-test, duplicate and insert calls.
     */
    private int ref_test_id = 0;
    private int ref_test_server_id = 0;
    /**
     * Maps a dropdown's question id to the comma list of dependent question ids last generated
     * from its selection; removeView follows these links to delete the generated rows.
     */
    private HashMap<String, String> dependRadioData = new HashMap<>();
    /**
     * Swallows the first onItemSelected call, which a Spinner delivers on its initial layout, so
     * the cycle pickers run only after a real choice.
     */
    private boolean spinnerDataTypeInitialized = false;
    /**
     * Cleared while the value of question 424 is copied into the other class columns, so the
     * nested text-change callbacks that the copying triggers skip their work.
     */
    private boolean isTeachingDays = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the screen in a fixed order: views, extras and stored school data, titles and
        // visibility by program, question loading, the cycle and data-type listeners, the class
        // list, the fixed questions, then the date, location and save handlers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_add_level1);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it.
        // The built-in title is hidden because toolbar_title shows the text chosen below.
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

        // Default hint; many program branches below replace it with the shorter "Date".
        etDate.setHint("Date of Test");

        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());

        // SchoolProgramID, category, type_of_testing and applicable_class are always read.
        // getStringExtra returns null when an extra is absent, and category is dereferenced with
        // equals further down, so callers must supply it.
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
        // The reference ids arrive as strings; Integer.parseInt throws on a non-numeric value,
        // which would end onCreate at this point.
        if (i.hasExtra("ref_test_id")) {
            ref_test_id = Integer.parseInt(i.getStringExtra("ref_test_id"));
        }
        if (i.hasExtra("ref_test_server_id")) {
            ref_test_server_id = Integer.parseInt(i.getStringExtra("ref_test_server_id"));
        }

        // APP_PREFERENCES is read in private mode; an absent user id or personnel type comes back
        // as "".
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
        userID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        PERSONNEL_TYPE = sharedPreferences.getString(PreferencesClass.PERSONNEL_TYPE, "");

        // The helper stays open for the school and question lookups until the close below. Every
        // later database use in this class opens and closes the helper around itself.
        dbHelper.open();

        hashMapSchoolDetails = dbHelper.getSchoolDetails(SPID);
        // stateID and programID are both keyed by SPID, and the supporting-class list is then
        // looked up by the program id just read.
        stateID = dbHelper.getStateID(SPID);
        programID = dbHelper.getProgramID(SPID);
        supportingClasses = dbHelper.getSupportingClasses(programID);

        // Clearing the list for these forms means "".split(",") later yields a single empty label,
        // so the form gets exactly one class column, keyed "0", with a blank heading.
        if ((programID.equals("140") || programID.equals("141") || programID.equals("142")) && category.equals("2")) {
            supportingClasses = "";
        }

        // A null details map would throw here; the catch leaves schoolID and trainedTeachers null
        // and onCreate continues.
        try {
            schoolID = hashMapSchoolDetails.get("school_id");
            trainedTeachers = hashMapSchoolDetails.get("total_trained");
        } catch (Exception e) {

        }

        // Picks the toolbar title from programID and category; the first matching branch wins, and
        // a category with no case keeps the title from the layout. Several branches also hide the
        // date row and prefill today's date, because those forms never show the picker.
        if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("1")) {
            toolbar_title.setText("Village One Time Info");
        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("2")) {
            toolbar_title.setText("Village Details");
        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("3")) {
            toolbar_title.setText("Activity Details");
        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("4")) {
            toolbar_title.setText("Daily Home Activity");
        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("5")) {

            // The date row is hidden, so today's date is written in the same dd-MM-yyyy pattern
            // that onDateSet produces; the save handler's empty-date check then passes.
            layout_date.setVisibility(View.GONE);
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            String strDate = sdfDate.format(new Date());
            etDate.setText(strDate);

            toolbar_title.setText("Class Information");
        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
            // Cycle-based form: the title carries the intent's "title" extra, and its questions
            // are loaded only after a cycle is picked, in the cycle listener.
            toolbar_title.setText("Testing Information (" + title + ")");
            tv_date_label.setVisibility(View.VISIBLE);

        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("7")) {
            toolbar_title.setText("Mothers Groups");
        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("8")) {
            toolbar_title.setText("Children's Group Activities");
        } else if (programID.equals("98")) {
            // For these programs the titles come from string resources rather than literals.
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
                    // Category 3 of program 104 also hides the baseline button, leaving the other
                    // cycle choices.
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
                    // Categories 7 to 10 hide the date row; a later block for program 109 fills
                    // today's date for every category above 6.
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
            // Program 136 hides the date, data type, cycle, trained teachers and location widgets
            // for all categories, then shows the cycle group again only for the assessment
            // categories (2 and 4 to 11). Its data type is later forced to "3" both by the spinner
            // selection and by the save handler.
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
            // Same hiding as program 136, applied to category 2 of programs 140 to 142; this is
            // also the case whose class list was cleared above.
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

        // Chooses the question source. Programs 93 to 96, category 6 load nothing here, only
        // adjust the cycle buttons, and wait for a cycle to be picked; the other cases fill
        // questionOption now from one of three queries.
        if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
            test_ml.setVisibility(View.GONE);
            test_bl.setEnabled(false);
            test_el.setEnabled(false);
        } else if (programID.equals("101") && (category.equals("2") || category.equals("3"))) {
            // The selected activity ids are joined with commas and prefixed with 9999, so with ids
            // 3 and 7 the filter is "9999,3,7", and with no ids it is "9999,".
            String ids = TextUtils.join(",", dbHelper.getSelectedActivities(SPID, "644"));
            questionOption = dbHelper.getTestQuestionOptionData_level1(programID, category, "9999," + ids);
        } else if (programID.equals("116") || programID.equals("117")) {
            // Programs 116 and 117 use the level3 query and pass the program id again as its third
            // argument.
            questionOption = dbHelper.getTestQuestionOptionData_level3(programID, category, programID);
        } else {
            questionOption = dbHelper.getTestQuestionOptionData_level1(programID, category, "");
        }

        // All question data for the initial build is loaded by now, so the helper is closed before
        // the listeners are attached.
        dbHelper.close();
        // Relabels the cycle buttons for two programs; program 37 also shows a fourth button.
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

        // Fires on every change of the checked cycle, including programmatic checks from
        // performClick in the picker methods and from rgTestingCycle.check. It first sets which
        // extra blocks are visible, then for two form types it rebuilds the question area for the
        // chosen cycle.
        rgTestingCycle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The cycle value is the checked button's tag, compared as the strings "1", "3"
                // and so on, and the same tag becomes testingCycleType in the save handler.
                RadioButton checkedRadioButton = (RadioButton) findViewById(checkedId);
                // Branch order matters: tag "1" hides the staff-count block except for programs
                // 104 and 136, while program 104, category 2 gets its own handling of the
                // trained-teachers field and rd_linear_layout.
                if (checkedRadioButton.getTag().toString().equals("1") && (!programID.equals("104")) && !programID.equals("136")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                } else if (checkedRadioButton.getTag().toString().equals("1") && programID.equals("104") && category.equals("2")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                    tilTeachersTrained.setVisibility(View.VISIBLE);
                    // For program 104, category 2, the trained-teachers field is shown only for
                    // tag "1", and rd_linear_layout only for tag "3".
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
                    // Any cycle not matched above shows the staff-count block, whose two fields
                    // the save handler then requires for non-"1" cycles of most programs.
                    llForTestTYpeML_EL.setVisibility(View.VISIBLE);
                }

                // Programs 93 to 96, category 6 rebuild the whole question area for each picked
                // cycle, since the level2 query takes the cycle tag as an argument.
                if (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) {
                    if (category.equals("6")) {
                        // Resetting questionOption and jsonObjectParameter along with removing the
                        // views matters: otherwise the per-class arrays would still list questions
                        // whose views are gone, and the save loop would look those ids up.
                        questionOption = new JSONObject();
                        jsonObjectParameter = new JSONObject();
                        mainLinearLayout.removeAllViews();
                        llForTestTYpeML_EL.setVisibility(View.GONE);
                        // The class heading is rebuilt first so it stays above the new questions.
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

                        // The level2 query is filtered by program, category, class type, cycle tag
                        // and the applicable class list.
                        questionOption = dbHelper.getTestQuestionOptionData_level2(programID, category, type_of_class, checkedRadioButton.getTag().toString(), applicable_class);

                        dbHelper.close();

                        IterateQuestions();
                    }
                } else if (programID.equals("104") && category.equals("2")) {
                    // Program 104, category 2 keeps its main questions and only refreshes the
                    // second block: it loads category "3" questions for the picked cycle into
                    // questionOptionOthers and renders them into otherLinearLayout.
                    questionOptionOthers = new JSONObject();
                    otherLinearLayout.removeAllViews();
                    llForTestTYpeML_EL.setVisibility(View.GONE);

                    dbHelper.open();

                    questionOptionOthers = dbHelper.getTestQuestionOptionData_level2(programID, "3", "0", checkedRadioButton.getTag().toString(), "0");

                    dbHelper.close();

                    IterateQuestionsOthers();
                }

                // Program 105 overrides whatever the branches above set for these two views.
                if (programID.equals("105")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                    tilTeachersTrained.setVisibility(View.GONE);
                }
            }
        });

        // Builds the data type choices by program. Ids are fixed, but positions vary, which
        // matters for the index-based remove and setSelection calls below.
        dataTypeModelArrayList = new ArrayList<>();

        if (programID.equals("79")) {
            dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
            dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
            dataTypeModelArrayList.add(new DataTypeModel("2", "Focus data"));
            dataTypeModelArrayList.add(new DataTypeModel("3", "Non focus data"));
        } else {
            dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
            dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
            // The empty branch leaves these programs without "Practice class data", so their list
            // is [0, 1, 3] and "Intervention data" sits at index 2.
            if (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96") || programID.equals("112") || programID.equals("37")) {

            } else {
                dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
            }
            dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));
        }

        // Program 104 is not excluded above, so its list is [0, 1, 2, 3]; removing index 2 drops
        // id "2", and the later setSelection(2) for this form lands on id "3".
        if (programID.equals("104") && category.equals("2"))
            dataTypeModelArrayList.remove(2);

        // The placeholder at position 0 is grey and cannot be chosen from the drop-down, because
        // isEnabled returns false for it.
        ArrayAdapter<DataTypeModel> dataTypeModelArrayAdapter = new ArrayAdapter<DataTypeModel>(
                context, android.R.layout.simple_spinner_item, dataTypeModelArrayList) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // The collapsed view is built with getDropDownView, so it uses the same text view
                // the drop-down rows use and gets the same grey or black colouring.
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

        // After the initial callback, a new data type re-runs the cycle picker that matches the
        // form, because the last recorded cycle is looked up per data type.
        spinnerDataType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first call comes from the spinner's initial layout, not from the user;
                // returning here keeps that call from running a picker.
                if (!spinnerDataTypeInitialized) {
                    spinnerDataTypeInitialized = true;
                    return;
                }

                if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
                    getLastTestType();
                } else if (programID.equals("37")) {
                    // Program 37 uses the four-button picker defined below.
                    getLastTestTypeForSaral();
                } else if ((programID.equals("140") || programID.equals("141") || programID.equals("142")) && category.equals("0")) {
                    getLastTestTypeWithML();
                }

                // Clearing focus triggers the focused field's focus listener with hasFocus false,
                // which hides its remaining-count box.
                View pView = getCurrentFocus();
                if (pView != null) {
                    pView.clearFocus();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Program 136's list is [0, 1, 2, 3], so index 3 is id "3", "Intervention data".
        if (programID.equals("136")) {
            spinnerDataType.setSelection(3);
        }

        // Same guard as above: a null details map only leaves the name and trained count blank.
        try {
            tvSchoolName.setText(hashMapSchoolDetails.get("school_name"));
            etTeachersTrained.setText(trainedTeachers);
        } catch (Exception e) {
        }

        // Builds the class columns. The position of each label becomes the class key "0", "1", ...
        // used in view ids and in jsonObjectParameter.
        classList = new ArrayList();

        if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
            // The applicable class list from the intent gives the columns; "3,4" yields two
            // columns keyed "0" and "1" with labels "3" and "4".
            List<String> myList = Arrays.asList(applicable_class.split(","));
            for (int j = 0; j < myList.size(); j++) {
                classList.add(myList.get(j));
            }
        } else if (programID.equals("97") && category.equals("2")) {
            // Fixed three-class layout for program 97, category 2, which also sets
            // supportingClasses to match.
            supportingClasses = "1,2,3";
            classList = new ArrayList(Arrays.asList(supportingClasses.split(",")));
        } else if (programID.equals("102") && (category.equals("4") || category.equals("5"))) {
            // A single column labelled "0"; its heading reads "Class 0" because the label is
            // numeric.
            supportingClasses = "0";
            classList = new ArrayList(Arrays.asList(supportingClasses.split(",")));
        } else if (programID.equals("104") && (category.equals("1") || category.equals("3"))) {
            supportingClasses = "0";
            classList = new ArrayList(Arrays.asList(supportingClasses.split(",")));
        } else {
            // Default case: the program's supporting classes from the database, where an empty
            // string yields one column with an empty label.
            classList = new ArrayList(Arrays.asList(supportingClasses.split(",")));
        }

        // Picks the initial cycle for the programs with automatic cycle selection. This runs
        // before the hide-and-show block below and before the questions are rendered, and the
        // cycle listener it triggers only changes visibility for these programs.
        if (programID.equals("37")) {
            getLastTestTypeForSaral();
        } else if (programID.equals("136") || programID.equals("140") || programID.equals("141") || programID.equals("142")) {
            getLastTestTypeWithML();
        }

        // Program 38 drops "Practice class data" and the cycle group's second child, then selects
        // index 2, which after the removal is id "3". Passing false to setSelection skips the
        // change animation.
        if (programID.equals("38")) {
            dataTypeModelArrayList.remove(2);
            rgTestingCycle.removeViewAt(1);
            spinnerDataType.setSelection(2, false);
        } else if (programID.equals("79")) {
            rgTestingCycle.removeViewAt(1);
            llSection.setVisibility(View.VISIBLE);
            tvDivision.setText("Class");
        } else if (programID.equals("44") || programID.equals("45") || programID.equals("46") || programID.equals("47") || programID.equals("48")) {
            // Programs 44 to 48 show the section spinner, disable the first two cycle buttons and
            // check test_el. That check fires the cycle listener, whose last branch shows
            // llForTestTYpeML_EL, so the GONE below must come after it.
            llSection.setVisibility(View.VISIBLE);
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
            // Program 85's title is built from the raw category string, for example "Section 2".
            toolbar_title.setText("Section " + category);
        } else if (programID.equals("92")) {
            etDate.setHint("Date");
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            toolbar_title.setText(R.string.common_badge_20);
        } else if (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) {
            // Category 6 keeps the cycle group, because its questions are rebuilt per cycle; the
            // other categories hide it, and the save handler then uses cycle "1".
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
            // Categories 1 and 4 hide only the cycle, category 3 also hides the data type and date
            // and prefills today's date, and category 2 removes the second cycle option.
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
            // Program 98 hides the data type spinner, so the save handler reads its placeholder
            // "0" and replaces it with "3".
            textTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            etDate.setHint("Date");
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);
        } else if (programID.equals("101")) {
            // Program 101 shows only the questions; the date is hidden and prefilled, and both the
            // data type and cycle are supplied by the save handler.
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
            // Categories 4 and 5 of program 102 hide the data type and cycle; only category 5 also
            // hides the date and fills today's date.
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
            // Category 1 hides the cycle group while category 3 keeps it; the data type is hidden
            // for both and forced to "3" on save.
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
            // Program 104, category 2 starts on index 2, which after the earlier removal is id
            // "3"; passing false skips the animation.
            spinnerDataType.setSelection(2, false);
            rel_test_location.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
        } else if (programID.equals("102") && category.equals("0")) {
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            // Program 102, category 0 removes the second cycle option.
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
            // Categories above 6 get today's date, for example category "7" gives 7 > 6. Category
            // values that are not numeric would make parseInt throw here.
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
            // Programs 124 and 125 swap the second cycle option for the fourth button labelled
            // "E/L2".
            rgTestingCycle.removeViewAt(1);
            fourth_test.setVisibility(View.VISIBLE);
            fourth_test.setText("E/L2");
        } else {
            llSection.setVisibility(View.GONE);
        }

        // Section ids are what the save handler stores; program 79 uses "Class 4" and "Class 5"
        // with ids 4 and 5, the others divisions A to F with ids 1 to 6.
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

        // Same placeholder handling as the data type adapter: grey at position 0 and not
        // selectable.
        ArrayAdapter<Dropdown> sectionArrayAdapter = new ArrayAdapter<Dropdown>(
                context, android.R.layout.simple_spinner_item, sectionArrayList) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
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


        // Adds the fixed rows before the database questions: a class heading, then synthetic
        // questions "1" (Total Enrolled) and "2" (Total Tested). The save handler reads these two
        // fields per class as etValue1 and etValue2 and skips them when inserting answers.
        JSONObject jsonObject = null;
        try {

            jsonObject = new JSONObject();
            jsonObject.put("value_type", "heading");
            jsonObject.put("parameter_name", "Class");
            jsonObject.put("parent_id", "0");
            // The empty branch means the listed programs get no heading from this statement.
            // Programs 97, 102 and 104 get theirs from the next block for the categories that use
            // columns.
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

            // Question "1" depends on nothing ("0") and has both bounds "0", so
            // generateView_level1 attaches no min/max filter to it.
            JSONObject jsonObjectEnrolled = new JSONObject();
            jsonObjectEnrolled.put("value_type", "number");
            jsonObjectEnrolled.put("parameter_name", "Total Enrolled");
            jsonObjectEnrolled.put("question_id", "1");
            jsonObjectEnrolled.put("is_dependent", "0");
            jsonObjectEnrolled.put("parent_id", "0");
            jsonObjectEnrolled.put("min_val", "0");
            jsonObjectEnrolled.put("max_val", "0");
            // The last group requires one of 124, 125 or 140 to 142 with category "0", none of
            // which is in the excluded list, so this first branch holds exactly for those five
            // programs with category "0".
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

            // Question "2" lists "1" in is_dependent and shares parent "1" with it, so its focus
            // listener shows the class's Total Enrolled minus what is already entered under that
            // parent.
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


        // Renders the database questions now, except for programs 93 to 96, category 6, which wait
        // for a cycle, and program 104, category 3, which has no initial render.
        if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {

        } else if (programID.equals("104") && category.equals("3")) {

        } else {
            IterateQuestions();
        }

        // The date field and the calendar icon both open the same dialog, whose result is written
        // back through onDateSet.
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

        // Captures the device location on request and shows it in the two labels; the save handler
        // later stores latitude and longitude whether or not a capture succeeded.
        ivGetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without location permission only the explanation dialog is shown, and the
                // capture runs on a later click.
                if (!new PermissionDialog(context).checkLocationPermission())
                    new PermissionDialog(context).locationPermissionDialogShow(TestAdd_level1.this);
                else {
                    // Hides the soft keyboard first so the result labels and messages are not
                    // covered.
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                    gps = new GPSTracker(getApplicationContext(), TestAdd_level1.this);
                    tracker = new FallbackLocationTracker(getApplicationContext());
                    // From API 23, location permission is checked at run time; earlier versions
                    // skip that check and go straight to the trackers.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            if (gps.canGetLocation()) {
                                // Source order: a current fix from the fallback tracker, then its
                                // possibly stale fix, then the GPS tracker's own coordinates.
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

                                // String.valueOf(0.0) is "0.0", so a latitude still at its default
                                // is treated as a failed capture and the labels keep their old
                                // text.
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
                            // The request is made only when no rationale is due; otherwise the
                            // click does nothing further.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(TestAdd_level1.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                ActivityCompat.requestPermissions(TestAdd_level1.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                            }
                        }
                    } else {
                        // Same source order as the API 23 path, but the result is also shown in a
                        // Snackbar.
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

        // Validates the form, checks the database for duplicates, then inserts one test row per
        // class with its answers inside a helper transaction, and finishes with RESULT_OK on
        // success.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fixed fields are read as raw strings; the checks below compare them with "",
                // so whitespace-only input counts as filled.
                String date = etDate.getText().toString();
                String governmentOfficials = etGovtOfficials.getText().toString();
                String syvitixPersonnel = etSyvitixPersonnel.getText().toString();
                String teachersTrained = etTeachersTrained.getText().toString();
                String newEnrolled = etNewEnrolment.getText().toString();
                String specialStudents = etSpecialChildren.getText().toString();
                // The data type id comes from the spinner item, so it is "0" while the placeholder
                // is shown.
                String dataType = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();

                // Forms that hide the data type spinner are saved as type "3". Program 98 is
                // forced only when the placeholder is still selected.
                if ((programID.equals("98") && dataType.equals("0")) || programID.equals("101") ||
                        programID.equals("109") || (programID.equals("102") && (category.equals("4") || category.equals("5"))) ||
                        (programID.equals("104") && (category.equals("1") || category.equals("3"))) || (programID.equals("97") && category.equals("3")) || programID.equals("136")
                        || ((programID.equals("140") || programID.equals("141") || programID.equals("142")) && category.equals("2"))) {
                    dataType = "3";
                }

                // Section id "0" means the placeholder is still selected.
                String section = ((Dropdown) spinnerSection.getSelectedItem()).getId();

                // The cycle is the checked button's tag. When none is checked, the forms that hide
                // the cycle group get "1"; any other form keeps "" and fails the first check
                // below.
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
                // Timestamp in yyyy-MM-dd HH:mm:ss, passed twice to insertNewTest_v2.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = df.format(c.getTime());

                // Opened before the checks because the duplicate queries below need it; the close
                // after the chain covers the paths that fall through.
                dbHelper.open();

                // Validation runs as one else-if chain, so only the first failing rule shows a
                // message and the save happens only in the final else. Required-field rules come
                // first, then database duplicate checks by date, then by cycle.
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

                    // Everything from here to setTransactionCompleted runs inside one helper
                    // transaction. Every return below leaves through the finally block, which
                    // calls TransactionComplete, so setTransactionCompleted is reached only when
                    // all classes and answers pass.
                    try {
                        dbHelper.setbeginTransaction();

                        // The trained-teachers count is written back to the school for programs
                        // outside the list, for program 102 category 0, and for program 104
                        // category 2 cycle "1".
                        if (!programID.equals("44") && !programID.equals("45") && !programID.equals("46") &&
                                !programID.equals("47") && !programID.equals("48") && !programID.equals("92") && !programID.equals("93") && !programID.equals("94") && !programID.equals("95") && !programID.equals("96")
                                && !programID.equals("98") && !programID.equals("101") && !programID.equals("102") && !programID.equals("104") && !programID.equals("105") && !programID.equals("140") && !programID.equals("141") && !programID.equals("142")) {
                            dbHelper.updateSchool(SPID, "total_trained", teachersTrained);
                        } else if (programID.equals("102") && category.equals("0")) {
                            dbHelper.updateSchool(SPID, "total_trained", teachersTrained);
                        } else if (programID.equals("104") && (category.equals("2") && testingCycleType.equals("1"))) {
                            dbHelper.updateSchool(SPID, "total_trained", teachersTrained);
                        }
                        // Iterates the class keys. For each class it validates the enrolled and
                        // tested totals, inserts one test row, then checks and inserts that
                        // class's answers.
                        Iterator<String> iterator = jsonObjectParameter.keys();
                        while (iterator.hasNext()) {
                            String k = iterator.next();
                            try {
                                JSONArray jsonArray = jsonObjectParameter.getJSONArray(k);
                                // Ids of the synthetic Total Enrolled and Total Tested fields of
                                // class k: for k "1" they are 11 and 12, while for k "0" the
                                // strings "01" and "02" parse to 1 and 2.
                                String id1 = k + "1";
                                String id2 = k + "2";
                                // Program 38 reads the totals from questions 155 and 157 instead,
                                // although its values are only read for the two forms handled
                                // below.
                                if (programID.equals("38")) {
                                    id1 = k + "155";
                                    id2 = k + "157";
                                }

                                EditText editText1 = null, editText2 = null;
                                // Only programs 140 to 142 with category 0 and program 104 with
                                // category 2 read real totals; the others keep "0" and "0", so the
                                // checks below pass for them.
                                String etValue1 = "0", etValue2 = "0";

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

                                // Both totals empty stops the save. When only one is empty,
                                // parseInt throws on the next comparison, and the outer catch ends
                                // the save without a message.
                                if (etValue1.equals("") && etValue2.equals("")) {
                                    Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (Integer.parseInt(etValue2) > Integer.parseInt(etValue1)) {
                                    editText2.requestFocus();
                                    Toast.makeText(context, "Total Students Tested need to be less than " + etValue1 + " (Total Class Enrollment).", Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // One test row per class. The class label is taken from classList
                                // at index k, and the returned id links all answers of this class.
                                long temp_test_id = dbHelper.insertNewTest_v2("", SPID, schoolID, programID, userID, date, testingCycleType, section, governmentOfficials, syvitixPersonnel, newEnrolled, specialStudents, classList.get(Integer.parseInt(k)).toString(), etValue1, etValue2, dataType, String.valueOf(latitude), String.valueOf(longitude), formattedDate, formattedDate, category, String.valueOf(ref_test_id), String.valueOf(ref_test_server_id), 1, 0);

                                // Walks the questions rendered in this class column, in the order
                                // they were registered.
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);

                                    // The synthetic totals 1 and 2 are stored in the test row
                                    // itself, and questions 750 to 755 are also left out of the
                                    // answer rows.
                                    if (jsonObject.getString("question_id").equals("1") || jsonObject.getString("question_id").equals("2") || jsonObject.getString("question_id").equals("750") || jsonObject.getString("question_id").equals("751") || jsonObject.getString("question_id").equals("752") || jsonObject.getString("question_id").equals("753") || jsonObject.getString("question_id").equals("754") || jsonObject.getString("question_id").equals("755")) {
                                        continue;
                                    }

                                    // Rebuilds the input's id from the class key and question id,
                                    // the same way generateView_level1 assigned it.
                                    String viewId = k + jsonObject.getString("question_id");
                                    // For numeric questions, a sum check against the dependent
                                    // total runs before the answer is stored.
                                    if (jsonObject.getString("value_type").equals("numberWithLabel") || jsonObject.getString("value_type").equals("number") || jsonObject.getString("value_type").equals("numberWithBoldLabel")) {
                                        EditText editText = findViewById(Integer.parseInt(viewId));
                                        String getValue = editText.getText().toString();
                                        // sumOfQues is the total of this question and its numeric
                                        // siblings under the same parent; qCounter is how many of
                                        // them were counted.
                                        int sumOfQues = 0;
                                        int qCounter = 0;

                                        // Sum the numeric answers sharing this question's parent and work out the total they must match
                                        for (int m = 0; m < jsonArray.length(); m++) {
                                            JSONObject siblingObject = jsonArray.getJSONObject(m);
                                            if (siblingObject.getString("value_type").equals("number") ||
                                                    siblingObject.getString("value_type").equals("numberWithLabel") ||
                                                    siblingObject.getString("value_type").equals("numberWithBoldLabel")) {

                                                // A sibling is counted only when the question being
                                                // saved depends on something; questions with
                                                // is_dependent "0" keep qCounter at 0 and skip every
                                                // check below.
                                                if (siblingObject.getString("parent_id").equals(jsonObject.getString("parent_id"))
                                                        && !jsonObject.getString("is_dependent").equals("0")) {
                                                    qCounter += 1;

                                                    // etValue2 becomes the total the siblings must
                                                    // match, recomputed from each sibling's own
                                                    // is_dependent, so the last counted sibling decides
                                                    // it.
                                                    List<String> mylist = Arrays.asList(siblingObject.getString("is_dependent").split(","));
                                                    // "2" reads this class's Total Tested field; "0"
                                                    // keeps whatever etValue2 already holds from the
                                                    // totals read above or from an earlier sibling.
                                                    if (siblingObject.getString("is_dependent").equals("2") || siblingObject.getString("is_dependent").equals("0")) {
                                                        if (siblingObject.getString("is_dependent").equals("2")) {
                                                            String DCId = k + "2";
                                                            EditText dependentCombinationEditText = findViewById(Integer.parseInt(DCId));
                                                            etValue2 = dependentCombinationEditText.getText().toString();
                                                        }
                                                    } else {
                                                        // For a comma list of question ids, the total is the
                                                        // sum of those fields in this class, starting from
                                                        // 0.
                                                        etValue2 = "0";
                                                        for (int i = 0; i < mylist.size(); i++) {
                                                            // Questions 287 and 288 take the total from the
                                                            // stored value of their dependency for cycle "1" and
                                                            // this data type instead of from the screen.
                                                            if (jsonObject.getString("question_id").equals("287") || jsonObject.getString("question_id").equals("288")) {
                                                                etValue2 = dbHelper.getTestDataParamVal(SPID, jsonObject.getString("is_dependent"), "1", dataType);
                                                            } else if (!mylist.get(i).equals("511")) {
                                                                EditText dependentEditText = findViewById(Integer.parseInt(k + mylist.get(i)));
                                                                // When the dependency field is not on screen,
                                                                // programs 93 to 96 fall back to the stored value,
                                                                // unless that dependency is one of the loaded
                                                                // questions.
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
                                                                    // Example: dependencies "20,21" holding 15 and 10
                                                                    // give a total of 25.
                                                                    etValue2 = String.valueOf(Integer.parseInt(etValue2) + Integer.parseInt(dependentEditText.getText().toString()));
                                                                }
                                                            }
                                                        }
                                                    }

                                                    // Adds the sibling's own answer; empty or non-digit
                                                    // text adds nothing.
                                                    String key = k + siblingObject.getString("question_id");
                                                    EditText getEditText = findViewById(Integer.parseInt(key));
                                                    String answer = getEditText.getText().toString();

                                                    if (answer.trim().matches(regexStr) && !answer.equals("")) {
                                                        sumOfQues = sumOfQues + Integer.parseInt(answer);
                                                    }
                                                }
                                            }
                                        }

                                        // With several counted siblings and expression "1", the
                                        // answers must add up exactly to the total. For example, a
                                        // total of 30 with answers 10, 12 and 7 gives 29 ≠ 30, so
                                        // the save stops here. Category 5 never runs these checks.
                                        if (sumOfQues != Integer.parseInt(etValue2) && qCounter > 1) {
                                            if (!jsonObject.getString("is_dependent").equals("0") && jsonObject.getString("expression").equals("1") && !category.equals("5")) {
                                                // Before returning, the current transaction is ended
                                                // and a new one started after reopening the helper;
                                                // the finally block then ends that new transaction.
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

                                        // Same exact-match rule when this question is its parent's
                                        // only counted child.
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

                                        // Expression "2" is an upper bound only: a sole answer of
                                        // 35 against a total of 30 fails, while 25 passes.
                                        // Expression "1" also fails here, having already failed
                                        // the exact check above.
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

                                        // Expression "3" rejects a sole answer that is less than
                                        // or equal to the total, so only a value above the total
                                        // passes.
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

                                        // Questions 816, 2419, 2457 and 2485 are not stored for
                                        // cycles "1" and "2", even when filled.
                                        if ((testingCycleType.equals("1") || testingCycleType.equals("2")) &&
                                                (jsonObject.getString("question_id").equals("816") || jsonObject.getString("question_id").equals("2485") || jsonObject.getString("question_id").equals("2457") || jsonObject.getString("question_id").equals("2419"))) {

                                        } else if (!getValue.equals("")) {
                                            // The stored parameter id is the field's tag, which
                                            // generateView_level1 set to the question id.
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
                                            // Only TableRow children hold options, and each row's
                                            // first child is the CheckBox created by the checkbox
                                            // builder.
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
                                            // These three questions may be left with no option
                                            // checked; the loop moves to the next question instead
                                            // of stopping.
                                            if (jsonObject.getString("question_id").equals("2485") || jsonObject.getString("question_id").equals("2457") || jsonObject.getString("question_id").equals("2419")) {
                                                continue;
                                            }
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                    } else if (jsonObject.getString("value_type").equals("dropdown")) {
                                        Spinner spinner = findViewById(Integer.parseInt(viewId));
                                        // ArrayAdapter returns the position as the item id, so 0
                                        // is the "Select one" placeholder and -1 means no
                                        // selection.
                                        long getSelected_id = spinner.getSelectedItemId();
                                        Dropdown selectedDropdown = (Dropdown) spinner.getSelectedItem();
                                        // Question 1200 is paired with question 1201 of the same
                                        // class, and the combination of their two selected ids
                                        // must not already exist for this data type.
                                        if (jsonObject.getString("question_id").equals("1200")) {
                                            Spinner spinner2 = findViewById(Integer.parseInt(k + "1201"));
                                            Dropdown selectedDropdown1 = (Dropdown) spinner2.getSelectedItem();

                                            if (dbHelper.checkMelaAndClassCombination(SPID, programID, "1200,1201", dataType).contains(selectedDropdown.getId() + "," + selectedDropdown1.getId())) {
                                                Toast.makeText(getApplicationContext(), "Type of mela & class combination should be unique", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }
                                        // Program 101 allows one record per period chosen in the
                                        // dropdown, using a different question per category (730,
                                        // 729, 695); program 102, category 5 does the same with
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

                                        // The placeholder or no selection stops the save;
                                        // otherwise the option id is stored under the spinner's
                                        // tag.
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

                        // Program 104, category 2 also saves the second block as its own test row
                        // with category "3", class "0" and zero totals.
                        if (programID.equals("104") && category.equals("2")) {
                            long other_test_id = dbHelper.insertNewTest_v2("", SPID, schoolID, programID, userID, date, testingCycleType, section, governmentOfficials, syvitixPersonnel, newEnrolled, specialStudents, "0", "0", "0", dataType, String.valueOf(latitude), String.valueOf(longitude), formattedDate, formattedDate, "3", String.valueOf(ref_test_id), String.valueOf(ref_test_server_id), 1, 0);
                            int childCount = otherLinearLayout.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View childView = otherLinearLayout.getChildAt(i);
                                if (childView instanceof LinearLayout) {
                                    LinearLayout childLayout = (LinearLayout) childView;
                                    int innerCount = childLayout.getChildCount();
                                    for (int m = 0; m < innerCount; m++) {
                                        View innerView = childLayout.getChildAt(m);
                                        if (innerView instanceof RelativeLayout) {
                                            // In the second block's rows, child 0 of each
                                            // RelativeLayout is the hidden count box and child 1
                                            // is the TextInputLayout that holds the input.
                                            View inputView = ((RelativeLayout) innerView).getChildAt(1);
                                            if (inputView instanceof TextInputLayout) {
                                                EditText editText = ((TextInputLayout) inputView).getEditText();
                                                String value = editText.getText().toString();
                                                // Number fields are trimmed before the empty check;
                                                // text fields are checked as typed.
                                                if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                                                    value = value.trim();
                                                }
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

                        // Reached only when no check above returned, so the transaction is marked
                        // as completed before the success message.
                        dbHelper.setTransactionCompleted();

                        // Programs that record data rather than tests get the "Data" wording.
                        if (programID.equals("85") || programID.equals("92") || programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96") ||
                                programID.equals("97") || programID.equals("98") || programID.equals("101")) {
                            Toast.makeText(context, "Data has been added successfully.", Toast.LENGTH_SHORT).show();
                        } else if (programID.equals("102") && (category.equals("4") || category.equals("5"))) {
                            Toast.makeText(context, "Data has been added successfully.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Test has been added successfully.", Toast.LENGTH_SHORT).show();
                        }
                        // RESULT_OK lets the calling screen know a record was added, and finish
                        // closes the form.
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        dbHelper.TransactionComplete();
                    }
                }

                // Closes the helper opened before validation on the paths that reach this point.
                dbHelper.close();

            }
        });

    }



    /**
     * Cycle picker for programs 93 to 96, category 6. It asks the database for the last cycle
     * recorded for this school program, data type, category, class list and reference test, then
     * clicks the next button. The click fires the cycle listener, which loads that cycle's
     * questions.
     */
    public void getLastTestType() {
        DataTypeModel dataTypeModel = (DataTypeModel) spinnerDataType.getSelectedItem();
        dbHelper.open();
        int last_test_id = dbHelper.getLastTestType(programID, SPID, dataTypeModel.getID(), category, applicable_class, String.valueOf(ref_test_id));
        dbHelper.close();
        // Both buttons are enabled before the choice, because performClick on an already checked
        // button does not change the check and so would not fire the listener.
        test_bl.setEnabled(true);
        test_el.setEnabled(true);
        // 0 and any value other than 1 select test_bl and lock test_el; 1 locks test_bl and
        // selects test_el.
        if (last_test_id == 0) {
            test_bl.performClick();
            test_el.setEnabled(false);
        } else if (last_test_id == 1) {
            test_bl.setEnabled(false);
            test_el.performClick();
        } else {
            test_bl.performClick();
            test_el.setEnabled(false);
        }
    }

    /**
     * Three-button picker used by programs 136 and 140 to 142 and by the data type listener: it
     * enables all three buttons, then clicks the one after the last recorded cycle and disables
     * the rest.
     */
    public void getLastTestTypeWithML() {
        DataTypeModel dataTypeModel = (DataTypeModel) spinnerDataType.getSelectedItem();
        dbHelper.open();
        int last_test_id = dbHelper.getLastTestType(programID, SPID, dataTypeModel.getID(), category, applicable_class, String.valueOf(ref_test_id));
        dbHelper.close();

        test_bl.setEnabled(true);
        test_ml.setEnabled(true);
        test_el.setEnabled(true);

        // 0 selects test_bl only; 1 moves to test_ml; 2 moves to test_el; any other value disables
        // all three.
        if (last_test_id == 0) {
            test_bl.performClick();
            test_ml.setEnabled(false);
            test_el.setEnabled(false);
        } else if (last_test_id == 1) {
            test_bl.setEnabled(false);
            test_ml.performClick();
            test_el.setEnabled(false);
            if (programID.equals("140") || programID.equals("141")
                    || programID.equals("142") && category.equals("0")) {
                test_el.setEnabled(true);
                test_el.performClick();
            }
        } else if (last_test_id == 2) {
            // The click runs before the enable calls, but test_el is already enabled from the top
            // of the method.
            test_el.performClick();
            test_bl.setEnabled(false);
            test_ml.setEnabled(false);
            test_el.setEnabled(true);
        } else {
            test_bl.setEnabled(false);
            test_ml.setEnabled(false);
            test_el.setEnabled(false);
        }
    }

    /**
     * Four-button picker for program 37: the last recorded cycle 0, 1, 2 or 3 selects test_bl,
     * test_ml, test_el or fourth_test and disables the others. Any other value leaves the buttons
     * as they were, since there is no default case.
     */
    public void getLastTestTypeForSaral() {
        DataTypeModel dataTypeModel = (DataTypeModel) spinnerDataType.getSelectedItem();
        dbHelper.open();
        int last_test_id = dbHelper.getLastTestType(programID, SPID, dataTypeModel.getID(), category, applicable_class, String.valueOf(ref_test_id));
        dbHelper.close();

        switch (last_test_id) {
            case 0:
                test_bl.setEnabled(true);
                test_bl.performClick();
                test_ml.setEnabled(false);
                test_el.setEnabled(false);
                fourth_test.setEnabled(false);
                break;
            case 1:
                test_bl.setEnabled(false);
                test_ml.setEnabled(true);
                test_ml.performClick();
                test_el.setEnabled(false);
                fourth_test.setEnabled(false);
                break;
            case 2:
                test_bl.setEnabled(false);
                test_ml.setEnabled(false);
                test_el.setEnabled(true);
                test_el.performClick();
                fourth_test.setEnabled(false);
                break;
            case 3:
                test_bl.setEnabled(false);
                test_ml.setEnabled(false);
                test_el.setEnabled(false);
                fourth_test.setEnabled(true);
                fourth_test.performClick();
                break;
        }

    }


    /**
     * Renders every question in questionOption into the main layout in the iterator's key order.
     * An exception from one question is printed and the loop moves on to the next key.
     */
    public void IterateQuestions() {
        Iterator<String> itr = questionOption.keys();
        while (itr.hasNext()) {
            try {
                String key = itr.next();
                JSONObject question = questionOption.getJSONObject(key);
                generateView_level1("0", question, "");
                // no further questions are shown after question 695
                if (key.equals("695"))
                    return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as IterateQuestions, but for questionOptionOthers, rendered into otherLinearLayout with
     * type "others" and without the stop at question 695.
     */
    public void IterateQuestionsOthers() {
        Iterator<String> itr = questionOptionOthers.keys();
        while (itr.hasNext()) {
            try {
                String key = itr.next();
                JSONObject question = questionOptionOthers.getJSONObject(key);
                generateView_level1("0", question, "others");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Builds the row of views for one question and adds it to the main or the "others" layout.
    void generateView_level1(final String questionIdValue, final JSONObject questionObject, final String questionType) {
        // questionIdValue is "0" for top-level questions and the parent question's id for rows
        // generated by a dropdown selection; questionType "" targets the main layout and any other
        // value the others layout. Any exception aborts this one row and is printed.
        try {
            String valueType = questionObject.getString("value_type");
            String parameterName = questionObject.getString("parameter_name");
            String parentId = questionObject.getString("parent_id");

            LinearLayout linearLayout_row;
            linearLayout_row = new LinearLayout(context);
            // Non-heading rows get the id "11" + question_id, for example 11417 for question 417.
            // removeView finds rows by this id when a dropdown selection changes.
            if (!valueType.equals("heading")) {
                linearLayout_row.setId(Integer.parseInt("11" + questionObject.get("question_id").toString()));
            }
            // Labelled types stack their label and input vertically; bare number, text and mobile
            // inputs sit side by side, one column per class.
            if (valueType.equals("checkbox") || valueType.equals("dropdown")
                    || valueType.equalsIgnoreCase("numberWithLabel")
                    || valueType.equalsIgnoreCase("textWithLabel")
                    || valueType.equalsIgnoreCase("numberWithBoldLabel")
                    || valueType.equalsIgnoreCase("textWithBoldLabel")
                    || valueType.equalsIgnoreCase("date")
                    || valueType.equalsIgnoreCase("pdate")) {
                linearLayout_row.setOrientation(LinearLayout.VERTICAL);
            } else {
                linearLayout_row.setOrientation(LinearLayout.HORIZONTAL);
            }
            LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    classList.size()
            );
            viewParam.setMargins(convertDpToPixel(10),
                    convertDpToPixel(15),
                    convertDpToPixel(10),
                    0);
            linearLayout_row.setLayoutParams(viewParam);

            // The check compares the question's parent with the question that triggered this call.
            // For category 5 of programs 93 to 96, a top-level call with questionIdValue "0" skips
            // every question whose parent is not "0" (except 417), and skipped rows are neither
            // added to the layout nor registered for saving.
            if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96"))
                    && !parentId.equals(questionIdValue) && category.equals("5")
                    && !questionObject.getString("question_id").equals("417")) {
                // these questions are not shown for category 5 of these programs
            } else {
                // The negation sends headings, labels and every row of the others block down this
                // first path, while input types in the main block go to the per-class loop below.
                // In the others block only label, heading, the number-with-label types and pdate
                // produce views.
                if (!((valueType.equalsIgnoreCase("text") || valueType.equalsIgnoreCase("number")
                        || valueType.equalsIgnoreCase("checkbox") || valueType.equalsIgnoreCase("mobile")
                        || valueType.equalsIgnoreCase("date") || valueType.equalsIgnoreCase("pdate")
                        || valueType.equalsIgnoreCase("dropdown")
                        || valueType.equalsIgnoreCase("numberWithLabel")
                        || valueType.equalsIgnoreCase("textWithLabel")
                        || valueType.equalsIgnoreCase("numberWithBoldLabel")
                        || valueType.equalsIgnoreCase("textWithBoldLabel"))
                        && questionType.equals(""))) {
                    if (valueType.equalsIgnoreCase("label") || valueType.equals("bluelabel")) { //for label
                        TextView textView_label = new TextView(context);
                        LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        textView_label.setLayoutParams(labelParam);
                        textView_label.setText(parameterName);
                        textView_label.setTextSize(15);
                        textView_label.setTypeface(null, Typeface.BOLD);
                        textView_label.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                        linearLayout_row.addView(textView_label);
                    } else if (valueType.equalsIgnoreCase("heading")) {  //for heading
                        // One bold column per class. Numeric labels get the parameter name in
                        // front, so "3" becomes "Class 3", while non-numeric labels such as "" are
                        // shown as they are.
                        for (int i2 = 0; i2 < classList.size(); i2++) {
                            TextView textView_head = new TextView(context);
                            LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    1.0f
                            );
                            textView_head.setLayoutParams(labelParam);
                            textView_head.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                            if (classList.get(i2).toString().matches("\\d+(?:\\.\\d+)?")) {
                                textView_head.setText(parameterName + " " + classList.get(i2));
                            } else {
                                textView_head.setText(classList.get(i2).toString());
                            }
                            textView_head.setTextSize(15);
                            textView_head.setTypeface(null, Typeface.BOLD);
                            linearLayout_row.addView(textView_head);
                        }
                    } else if ((valueType.equalsIgnoreCase("numberWithLabel") || valueType.equalsIgnoreCase("numberWithBoldLabel")) && questionType.equals("others")) {
                        TextView textView = new TextView(this);
                        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        textParam.setMargins(convertDpToPixel(8), convertDpToPixel(8),
                                convertDpToPixel(8), convertDpToPixel(8));

                        textView.setLayoutParams(textParam);
                        textView.setText(parameterName);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        if (valueType.equals("numberWithBoldLabel")) {
                            textView.setTypeface(null, Typeface.BOLD);
                        }
                        linearLayout_row.addView(textView);

                        RelativeLayout relativeLayout = new RelativeLayout(this);

                        RelativeLayout.LayoutParams textViewParam1 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                        textViewParam1.setMargins(convertDpToPixel(8), 0 , convertDpToPixel(8), convertDpToPixel(8));

                        TextInputLayout textInputLayout = new TextInputLayout(this);
                        textInputLayout.setLayoutParams(textViewParam1);
                        textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                        textInputLayout.setHintEnabled(false);

                        LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                convertDpToPixel(48));

                        RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textViewParam.setMargins(convertDpToPixel(8), 0 , convertDpToPixel(8), 0);
                        textViewParam.addRule(RelativeLayout.BELOW, textInputLayout.getId());

                        // Hidden box kept at child index 0 of the RelativeLayout, so the input's
                        // TextInputLayout is child 1, which the save handler relies on.
                        TextView textView10 = new TextView(this);
                        textView10.setLayoutParams(textViewParam);
                        textView10.setHeight(convertDpToPixel(34));
                        textView10.setWidth(convertDpToPixel(60));
                        textView10.setBackgroundColor(Color.parseColor("#8000838F"));
                        textView10.setTextColor(getResources().getColor(R.color.b_home_d));
                        textView10.setGravity(Gravity.CENTER);
                        textView10.setText("10");
                        textView10.setVisibility(View.GONE);
                        relativeLayout.addView(textView10);

                        EditText editText = new EditText(this);
                        editText.setLayoutParams(editParam);
                        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                        // The digits-only key listener keeps signs and separators out, so the
                        // saved value is a plain digit string.
                        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                        editText.setTag(questionObject.getString("question_id"));
                        editText.setHint(parameterName);
                        editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                        textInputLayout.addView(editText);

                        relativeLayout.addView(textInputLayout);
                        linearLayout_row.addView(relativeLayout);
                    }
                    else if (valueType.equalsIgnoreCase("pdate") && questionType.equals("others")) {
                        TextView textView = new TextView(this);
                        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        textParam.setMargins(convertDpToPixel(8), convertDpToPixel(8),
                                convertDpToPixel(8), convertDpToPixel(8));

                        textView.setLayoutParams(textParam);
                        textView.setTag(questionObject.get("question_id").toString());
                        textView.setText(parameterName);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        linearLayout_row.addView(textView);

                        RelativeLayout relativeLayout = new RelativeLayout(this);

                        RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(
                                convertDpToPixel(40),
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textViewParam.setMargins(convertDpToPixel(16), 0 , convertDpToPixel(16), 0);
                        textViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        textViewParam.addRule(RelativeLayout.ALIGN_PARENT_END);

                        RelativeLayout.LayoutParams textViewParam1 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                        textViewParam1.setMargins(convertDpToPixel(8), 0 , convertDpToPixel(8), convertDpToPixel(8));

                        TextInputLayout textInputLayout = new TextInputLayout(this);
                        textInputLayout.setLayoutParams(textViewParam1);
                        textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                        textInputLayout.setHintEnabled(false);

                        LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                convertDpToPixel(48));

                        final TextView textview_error = new TextView(this);
                        textview_error.setLayoutParams(textViewParam);
                        textview_error.setHeight(convertDpToPixel(34));
                        textview_error.setWidth(convertDpToPixel(60));
                        textview_error.setBackgroundColor(Color.parseColor("#8000838F"));
                        textview_error.setTextColor(getResources().getColor(R.color.b_home_d));
                        textview_error.setText("10");
                        textview_error.setGravity(Gravity.CENTER);
                        textview_error.setVisibility(View.GONE);
                        relativeLayout.addView(textview_error);

                        final EditText editText = new EditText(this);
                        editText.setTag(questionObject.getString("question_id"));
                        editText.setLayoutParams(editParam);
                        editText.setHint(parameterName);
                        editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                        editText.setFocusable(false);
                        // Writes the chosen date as dd-MM-yyyy with zero padding and stores it in
                        // the shared dateTime, so the next picker opens on it.
                        android.app.DatePickerDialog.OnDateSetListener date = new android.app.DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                view.setMaxDate(System.currentTimeMillis());
                                dateTime.set(Calendar.YEAR, year);
                                dateTime.set(Calendar.MONTH, monthOfYear);
                                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                String month = (monthOfYear + 1) < 10 ? "0" + ((monthOfYear + 1)) : "" + (monthOfYear + 1);
                                String day = (dayOfMonth) < 10 ? "0" + (dayOfMonth) : "" + dayOfMonth;
                                editText.setText(day + "-" + month + "-" + year);
                            }
                        };
                        editText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context, date,
                                        dateTime.get(Calendar.YEAR),
                                        dateTime.get(Calendar.MONTH),
                                        dateTime.get(Calendar.DAY_OF_MONTH)
                                );
                                // Dates after the current moment cannot be chosen.
                                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                dialog.show();
                            }
                        });
                        textInputLayout.addView(editText);

                        relativeLayout.addView(textInputLayout);
                        linearLayout_row.addView(relativeLayout);
                    }
                } else {
                    /********** one input per class *******************/
                    for (int k = 0; k < classList.size(); k++) {
                        // Program 124 puts a blank placeholder in class column 0 for questions
                        // 1441 to 1455. These cells are not registered in jsonObjectParameter, so
                        // the save loop never looks for them.
                        if (programID.equals("124") && ((questionObject.getString("question_id").equals("1441") && k == 0)
                                || (questionObject.getString("question_id").equals("1442") && k == 0)
                                || (questionObject.getString("question_id").equals("1443") && k == 0)
                                || (questionObject.getString("question_id").equals("1444") && k == 0)
                                || (questionObject.getString("question_id").equals("1445") && k == 0)
                                || (questionObject.getString("question_id").equals("1446") && k == 0)
                                || (questionObject.getString("question_id").equals("1447") && k == 0)
                                || (questionObject.getString("question_id").equals("1448") && k == 0)
                                || (questionObject.getString("question_id").equals("1449") && k == 0)
                                || (questionObject.getString("question_id").equals("1450") && k == 0)
                                || (questionObject.getString("question_id").equals("1451") && k == 0)
                                || (questionObject.getString("question_id").equals("1452") && k == 0)
                                || (questionObject.getString("question_id").equals("1453") && k == 0)
                                || (questionObject.getString("question_id").equals("1454") && k == 0)
                                || (questionObject.getString("question_id").equals("1455") && k == 0))) {
                            TextView textView_head = new TextView(context);
                            LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    1.0f
                            );
                            textView_head.setLayoutParams(labelParam);
                            textView_head.setText("");
                            textView_head.setTextSize(15);
                            textView_head.setTypeface(null, Typeface.BOLD);
                            textView_head.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                            linearLayout_row.addView(textView_head);
                        } else {
                            /********** for storing inputs *******************/
                            JSONArray jsArrayParameterValue = new JSONArray();
                            // Registers the question under class key k, creating the array on
                            // first use, so the save handler and the sibling sums see every
                            // rendered cell.
                            if (jsonObjectParameter.has(String.valueOf(k))) {
                                jsArrayParameterValue = jsonObjectParameter.getJSONArray(String.valueOf(k));
                                jsArrayParameterValue.put(questionObject);
                            } else {
                                jsArrayParameterValue.put(questionObject);
                            }
                            jsonObjectParameter.put(String.valueOf(k), jsArrayParameterValue);
                            /********** for fill inputs *******************/

                            if (!valueType.equalsIgnoreCase("text") && !valueType.equalsIgnoreCase("number") && !valueType.equalsIgnoreCase("mobile")) {
                                // Labelled number input for class k, with a count box that appears
                                // while the field has focus and a watcher that checks the sum of
                                // its siblings.
                                if (valueType.equalsIgnoreCase("numberWithLabel") || valueType.equalsIgnoreCase("numberWithBoldLabel")) { //add number
                                    TextView textView = new TextView(this);
                                    LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    textParam.setMargins(convertDpToPixel(8), convertDpToPixel(8),
                                            convertDpToPixel(8), convertDpToPixel(8));

                                    textView.setLayoutParams(textParam);
                                    textView.setText(parameterName);
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    if (valueType.equals("numberWithBoldLabel")) {
                                        textView.setTypeface(null, Typeface.BOLD);
                                    }
                                    linearLayout_row.addView(textView);

                                    RelativeLayout relativeLayout = new RelativeLayout(this);

                                    RelativeLayout.LayoutParams textViewParam1 = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                                    textViewParam1.setMargins(convertDpToPixel(8), 0 , convertDpToPixel(8), convertDpToPixel(8));

                                    TextInputLayout textInputLayout = new TextInputLayout(this);
                                    textInputLayout.setLayoutParams(textViewParam1);
                                    textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                                    textInputLayout.setHintEnabled(false);
                                    // The wrapper id is k + question_id + k, for example class 1,
                                    // question 417 gives 14171, while the input below gets k +
                                    // question_id, here 1417.
                                    textInputLayout.setId(Integer.parseInt(k+questionObject.getString("question_id")+k));

                                    LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            convertDpToPixel(48));

                                    RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    textViewParam.setMargins(convertDpToPixel(8), 0 , convertDpToPixel(8), 0);
                                    textViewParam.addRule(RelativeLayout.BELOW,textInputLayout.getId());

                                    final TextView textview_error = new TextView(this);
                                    textview_error.setLayoutParams(textViewParam);
                                    textview_error.setHeight(convertDpToPixel(34));
                                    textview_error.setWidth(convertDpToPixel(60));
                                    textview_error.setBackgroundColor(Color.parseColor("#8000838F"));
                                    textview_error.setTextColor(getResources().getColor(R.color.b_home_d));
                                    textview_error.setGravity(Gravity.CENTER);
                                    textview_error.setText("10");
                                    textview_error.setVisibility(View.GONE);
                                    relativeLayout.addView(textview_error);

                                    final EditText editText = new EditText(this);
                                    editText.setLayoutParams(editParam);
                                    if(valueType.equals("numberWithLabel") || valueType.equals("numberWithBoldLabel")){
                                        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                                    }
                                    editText.setTag(questionObject.getString("question_id"));
                                    editText.setHint(parameterName);
                                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                                    editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                                    final int value = k;
                                    // This id is what the save handler and the sibling lookups
                                    // rebuild to find the input.
                                    editText.setId(Integer.parseInt(k+questionObject.getString("question_id")));
                                    // Question 665 is filled from the stored value of parameter
                                    // 645 and locked, so the user cannot change it.
                                    if (questionObject.getString("question_id").equals("665")) {
                                        dbHelper.open();
                                        String teachingDays = dbHelper.getTestDataParamVal(SPID, "645", "2","3");
                                        dbHelper.close();
                                        editText.setText(teachingDays);
                                        editText.setEnabled(false);
                                    }
                                    // Bounds "0" and "0" mean no limit; any non-zero bound
                                    // attaches the min/max filter.
                                    if (!questionObject.getString("min_val").equals("0") || !questionObject.getString("max_val").equals("0")) {
                                        editText.setFilters(new InputFilter[]{new InputFilterMinMax(questionObject.getString("min_val"), questionObject.getString("max_val"))});
                                    }
                                    // On focus, computes the total available to this field, stores
                                    // it in totalChildrenTested and shows the total minus what its
                                    // same-parent siblings already hold. Losing focus hides the
                                    // box.
                                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                        public void onFocusChange(View v, boolean hasFocus) {
                                            int totalTeached = 0;
                                            int exitingLostOut = 0;
                                            try {
                                                // Expression "3" fields and questions 418 and 421
                                                // show no count.
                                                if (hasFocus && !questionObject.getString("expression").equals("3")) {
                                                    if ( questionObject.getString("question_id").equals("418")
                                                            || questionObject.getString("question_id").equals("421")) {
                                                        // no remaining count for these questions
                                                    } else {
                                                        // Each dependency id greater than 0 adds to the
                                                        // total; the count box is updated after every
                                                        // dependency, so the last one leaves the final
                                                        // figure.
                                                        List<String> dependQueList = Arrays.asList(questionObject.getString("is_dependent").split(","));
                                                        for (int i = 0; i < dependQueList.size(); i++) {
                                                            if (Integer.parseInt(dependQueList.get(i)) > 0) {
                                                                JSONArray jsArrayData = jsonObjectParameter.getJSONArray(String.valueOf(value));
                                                                for (int j = 0; j < jsArrayData.length(); j++) {
                                                                    JSONObject jsonObject = jsArrayData.getJSONObject(j);
                                                                    // A sibling that is itself a dependency adds its
                                                                    // value to the total; values from several
                                                                    // dependencies accumulate, so "10,11" holding 20 and
                                                                    // 15 give 35.
                                                                    if (jsonObject.getString("question_id").equals(dependQueList.get(i))
                                                                            && !questionObject.getString("question_id").equals("711")
                                                                            && !questionObject.getString("question_id").equals("715")
                                                                            && !questionObject.getString("question_id").equals("719")
                                                                            && !questionObject.getString("question_id").equals("723")
                                                                            && !questionObject.getString("question_id").equals("727")
                                                                            && questionObject.getString("applicable_group_ids").equals("0")) {
                                                                        String idString = value + jsonObject.getString("question_id");
                                                                        EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                                        String fillData = editText_enrolled.getText().toString();
                                                                        if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                            totalTeached = totalTeached + Integer.parseInt(fillData);
                                                                        }
                                                                    } else if (questionObject.getString("question_id").equals("42")
                                                                            || questionObject.getString("question_id").equals("43")) {
                                                                        String dependDialogID = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                                                                        dbHelper.open();
                                                                        String totalVal = dbHelper.getTestDataParamVal(SPID, questionObject.getString("is_dependent"), "1", dependDialogID);
                                                                        dbHelper.close();
                                                                        if ((totalVal.trim().matches(regexStr)) && !totalVal.equals("")) {
                                                                            totalTeached = Integer.parseInt(totalVal);
                                                                        }
                                                                    } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96"))
                                                                            && !questionObject.getString("is_dependent").equals("0") && !questionOption.has(dependQueList.get(i))) {
                                                                        String dependDialogID = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                                                                        dbHelper.open();
                                                                        String totalVal = dbHelper.getTestDataParamVal(SPID, questionObject.getString("is_dependent"), "1", dependDialogID);
                                                                        dbHelper.close();
                                                                        if ((totalVal.trim().matches(regexStr)) && !totalVal.equals("")) {
                                                                            totalTeached = Integer.parseInt(totalVal);
                                                                        }
                                                                    } else if (jsonObject.getString("parent_id").equals(questionObject.getString("parent_id")) && !questionObject.getString("question_id").equals("711")
                                                                            && !questionObject.getString("question_id").equals("715")
                                                                            && !questionObject.getString("question_id").equals("719")
                                                                            && !questionObject.getString("question_id").equals("723")
                                                                            && !questionObject.getString("question_id").equals("727")) {
                                                                        String idString = value + jsonObject.getString("question_id");
                                                                        EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                                        String fillData = editText_enrolled.getText().toString();
                                                                        if (dependQueList.size() == 1) {
                                                                            if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                                exitingLostOut = exitingLostOut + Integer.parseInt(fillData);
                                                                            }
                                                                        } else if (dependQueList.size() > 1) {
                                                                            if ((fillData.trim().matches(regexStr)) && !fillData.equals("") && i == 0) {
                                                                                exitingLostOut = exitingLostOut + Integer.parseInt(fillData);
                                                                            }
                                                                        }
                                                                    } else if (!questionObject.getString("question_id").equals("711") && !questionObject.getString("question_id").equals("715") && !questionObject.getString("question_id").equals("719") && !questionObject.getString("question_id").equals("723") && !questionObject.getString("question_id").equals("727") && dependQueList.size() > 1 && questionObject.getString("applicable_group_ids").equals("2")) {
                                                                        List<Integer> sumList = new ArrayList<Integer>();
                                                                        for (int k = 0; k < dependQueList.size(); k++) {
                                                                            String idString = value + dependQueList.get(k);
                                                                            EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                                            String fillData = editText_enrolled.getText().toString();
                                                                            if (!fillData.equals("")) {
                                                                                sumList.add(Integer.parseInt(fillData));
                                                                            }
                                                                        }
                                                                        if (sumList.size() == dependQueList.size()) {
                                                                            int subtractNum = 0;
                                                                            for (int n = 0; n < sumList.size(); n++) {
                                                                                if (n == 0) {
                                                                                    subtractNum = sumList.get(n);
                                                                                } else {
                                                                                    totalTeached = subtractNum - sumList.get(n);
                                                                                    subtractNum = sumList.get(n);
                                                                                }
                                                                            }
                                                                        }
                                                                    } else if (questionObject.getString("question_id").equals("711") || questionObject.getString("question_id").equals("715") || questionObject.getString("question_id").equals("719") || questionObject.getString("question_id").equals("723") || questionObject.getString("question_id").equals("727")) {
                                                                        String idString1 = value + "697";
                                                                        EditText editText_enrolled1 = findViewById(Integer.parseInt(idString1));
                                                                        String fillData1 = editText_enrolled1.getText().toString();
                                                                        EditText editTextVal = new EditText(context);
                                                                        String fillData = "";
                                                                        if (questionObject.getString("question_id").equals("711")) {
                                                                            String idString = value + "710";
                                                                            editTextVal = findViewById(Integer.parseInt(idString));
                                                                        } else if (questionObject.getString("question_id").equals("715")) {
                                                                            String idString = value + "714";
                                                                            editTextVal = findViewById(Integer.parseInt(idString));
                                                                        } else if (questionObject.getString("question_id").equals("719")) {
                                                                            String idString = value + "718";
                                                                            editTextVal = findViewById(Integer.parseInt(idString));
                                                                        } else if (questionObject.getString("question_id").equals("723")) {
                                                                            String idString = value + "722";
                                                                            editTextVal = findViewById(Integer.parseInt(idString));
                                                                        } else if (questionObject.getString("question_id").equals("727")) {
                                                                            String idString = value + "726";
                                                                            editTextVal = findViewById(Integer.parseInt(idString));
                                                                        }
                                                                        fillData = editTextVal.getText().toString();
                                                                        if (fillData1.equals("") && fillData.equals("")) {
                                                                            totalTeached = 0;
                                                                        } else if (fillData1.equals("")) {
                                                                            totalTeached = Integer.parseInt(fillData);
                                                                        } else if (fillData.equals("")) {
                                                                            totalTeached = Integer.parseInt(fillData1);
                                                                        } else if (Integer.parseInt(fillData1) <= Integer.parseInt(fillData)) {
                                                                            totalTeached = Integer.parseInt(fillData1);
                                                                        } else if (Integer.parseInt(fillData) <= Integer.parseInt(fillData1)) {
                                                                            totalTeached = Integer.parseInt(fillData);
                                                                        }
                                                                    }
                                                                }
                                                                // Shared with the text watchers, which compare
                                                                // against this figure while the user types.
                                                                totalChildrenTested = totalTeached;
                                                                textview_error.setText(totalTeached - exitingLostOut + "");
                                                                textview_error.setVisibility(View.VISIBLE);
                                                            }

                                                        }
                                                    }
                                                } else {
                                                    textview_error.setVisibility(View.GONE);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                    editText.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            try {
                                                // After each change, sums this class's same-parent
                                                // siblings, including this field's new text, and
                                                // shows what is left of totalChildrenTested.
                                                if (!questionObject.getString("expression").equals("3")) {
                                                    int exitingLostOut = 0;
                                                    if (!questionObject.getString("question_id").equals("418")
                                                            && !questionObject.getString("question_id").equals("421")) {
                                                        List<String> dependQueList = Arrays.asList(questionObject.getString("is_dependent").split(","));
                                                        if (dependQueList.size() == 1) {
                                                            if (Integer.parseInt(questionObject.getString("is_dependent")) > 0) {
                                                                JSONArray jsArrayData = jsonObjectParameter.getJSONArray(String.valueOf(value));
                                                                for (int j = 0; j < jsArrayData.length(); j++) {
                                                                    JSONObject jsonObject = jsArrayData.getJSONObject(j);
                                                                    if (jsonObject.getString("parent_id").equals(questionObject.getString("parent_id"))) {
                                                                        String idString = value + jsonObject.getString("question_id");
                                                                        EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                                        String fillData = editText_enrolled.getText().toString();
                                                                        if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                            exitingLostOut = exitingLostOut + Integer.parseInt(fillData);
                                                                        }
                                                                    }
                                                                }
                                                                // Records the parent id the first time one of its
                                                                // single-dependency children changes.
                                                                if(!parentIdList.contains(questionObject.getString("parent_id")))
                                                                {
                                                                    parentIdList.add(questionObject.getString("parent_id"));
                                                                }
                                                            }
                                                        } else {
                                                            JSONArray jsArrayData = jsonObjectParameter.getJSONArray(String.valueOf(value));
                                                            for (int j = 0; j < jsArrayData.length(); j++) {
                                                                JSONObject jsonObject = jsArrayData.getJSONObject(j);
                                                                if (jsonObject.getString("parent_id").equals(questionObject.getString("parent_id"))) {
                                                                    String idString = value + jsonObject.getString("question_id");
                                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                                    String fillData = editText_enrolled.getText().toString();
                                                                    if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                        exitingLostOut = exitingLostOut + Integer.parseInt(fillData);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Example: a total of 30 with siblings 12 and 10,
                                                    // typing 9 gives 30 − 31 = −1, so the text is
                                                    // cleared and the error is shown. Clearing the text
                                                    // calls this watcher again with the smaller sum.
                                                    textview_error.setText(totalChildrenTested - exitingLostOut + "");
                                                    if ((totalChildrenTested - exitingLostOut) < 0) {
                                                        editText.setText("");
                                                        editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {

                                        }
                                    });

                                    textInputLayout.addView(editText);

                                    relativeLayout.addView(textInputLayout);
                                    linearLayout_row.addView(relativeLayout);

                                } else if (valueType.equalsIgnoreCase("textWithLabel") || valueType.equalsIgnoreCase("textWithBoldLabel")) {  //add text String
                                    TextView textView = new TextView(this);
                                    LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    textParam.setMargins(convertDpToPixel(8), convertDpToPixel(8),
                                            convertDpToPixel(8), convertDpToPixel(8));

                                    textView.setLayoutParams(textParam);
                                    textView.setText(parameterName);
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    if (valueType.equals("textWithBoldLabel")) {
                                        textView.setTypeface(null, Typeface.BOLD);
                                    }
                                    linearLayout_row.addView(textView);

                                    RelativeLayout relativeLayout = new RelativeLayout(this);

                                    RelativeLayout.LayoutParams textViewParam1 = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                                    textViewParam1.setMargins(convertDpToPixel(8), 0 , convertDpToPixel(8), convertDpToPixel(8));

                                    TextInputLayout textInputLayout = new TextInputLayout(this);
                                    textInputLayout.setLayoutParams(textViewParam1);
                                    textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                                    textInputLayout.setHintEnabled(false);
                                    textInputLayout.setId(Integer.parseInt(k+questionObject.getString("question_id")+k));

                                    LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            convertDpToPixel(48));

                                    RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    textViewParam.setMargins(convertDpToPixel(8), 0 , convertDpToPixel(8), 0);
                                    textViewParam.addRule(RelativeLayout.BELOW,textInputLayout.getId());

                                    TextView textview_error = new TextView(this);
                                    textview_error.setLayoutParams(textViewParam);
                                    textview_error.setHeight(convertDpToPixel(34));
                                    textview_error.setWidth(convertDpToPixel(60));
                                    textview_error.setBackgroundColor(Color.parseColor("#8000838F"));
                                    textview_error.setTextColor(getResources().getColor(R.color.b_home_d));
                                    textview_error.setGravity(Gravity.CENTER);
                                    textview_error.setText("10");
                                    textview_error.setVisibility(View.GONE);
                                    relativeLayout.addView(textview_error);

                                    EditText editText = new EditText(this);
                                    editText.setLayoutParams(editParam);
                                    editText.setTag(questionObject.getString("question_id"));
                                    editText.setHint(parameterName);
                                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                                    editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    editText.setBackgroundResource(R.drawable.custom_edit_text_white);

                                    editText.setId(Integer.parseInt(k+questionObject.getString("question_id")));
                                    textInputLayout.addView(editText);

                                    relativeLayout.addView(textInputLayout);
                                    linearLayout_row.addView(relativeLayout);

                                } else //for checkbox
                                if (valueType.equals("checkbox")) {
                                    // Checkbox question per class. The options live in a vertical
                                    // layout with id k + question_id and tag question_id, which
                                    // the save handler reads.
                                    TextView textView = new TextView(context);
                                    LinearLayout.LayoutParams pdfViewParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    pdfViewParam.setMargins(convertDpToPixel(8), convertDpToPixel(8),
                                            convertDpToPixel(8), convertDpToPixel(8));

                                    textView.setLayoutParams(pdfViewParam);
                                    textView.setTag(questionObject.get("question_id").toString());
                                    textView.setText(parameterName);
                                    textView.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    linearLayout_row.addView(textView);


                                    final LinearLayout linearLayout_VerticalLayout = new LinearLayout(context);
                                    linearLayout_VerticalLayout.setId(Integer.parseInt(k + questionObject.getString("question_id")));
                                    linearLayout_VerticalLayout.setTag(questionObject.getString("question_id"));
                                    linearLayout_VerticalLayout.setOrientation(LinearLayout.VERTICAL);
                                    LinearLayout.LayoutParams layoutParams_table = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    linearLayout_VerticalLayout.setLayoutParams(layoutParams_table);

                                    JSONArray jsArrayAns = new JSONArray(questionObject.get("options").toString());
                                    for (int i2 = 0; i2 < jsArrayAns.length(); i2++) {
                                        JSONObject checkBoxAns = new JSONObject(jsArrayAns.get(i2).toString());

                                        TableRow tableRowCheckBox = new TableRow(this);

                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT
                                        );

                                        if (i2 == jsArrayAns.length() - 1) {
                                            layoutParams.setMargins(convertDpToPixel(16),
                                                    0, convertDpToPixel(16), convertDpToPixel(16));

                                        } else {
                                            layoutParams.setMargins(convertDpToPixel(16),
                                                    0, convertDpToPixel(16), 0);

                                        }
                                        tableRowCheckBox.setLayoutParams(layoutParams);
                                        // Each option row uses the option id as its id, while the
                                        // checkbox gets "11" + option_id; the percentage watchers
                                        // look up checkboxes such as 113472 by this scheme.
                                        tableRowCheckBox.setId(Integer.parseInt(checkBoxAns.get("option_id").toString()));

                                        final CheckBox checkBox = new CheckBox(this);
                                        checkBox.setTag(checkBoxAns.get("option_id").toString());
                                        checkBox.setText(checkBoxAns.get("option").toString());
                                        checkBox.setId(Integer.parseInt("11" + checkBoxAns.get("option_id")));
                                        checkBox.setTextColor(getResources().getColor(R.color.radioColor));
                                        final String optionText = checkBoxAns.get("option").toString();
                                        final String parameter_value_answer_id = checkBoxAns.get("parameter_value_answer_id").toString();

                                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                // An exclusive option, matched by either of the two
                                                // listed texts or by answer id 999, unchecks and
                                                // disables the other options in this row when
                                                // checked, and re-enables them all when unchecked.
                                                if (optionText.equalsIgnoreCase("None of the above") || optionText.equalsIgnoreCase("इनमे से कोई भी नहीं")
                                                        || parameter_value_answer_id.equalsIgnoreCase("999")) {
                                                    int childCount = linearLayout_row.getChildCount();
                                                    for (int i = 0; i < childCount; i++) {
                                                        // Get the child view at the specified index
                                                        View childView = linearLayout_row.getChildAt(i);

                                                        // Check if the child view is a LinearLayout
                                                        if (childView instanceof LinearLayout) {

                                                            // for table checkbox
                                                            for (int j = 0; j < ((LinearLayout) childView).getChildCount(); j++) {
                                                                View childView2 = ((LinearLayout) childView).getChildAt(j);
                                                                if (childView2 instanceof TableRow) {
                                                                    CheckBox childCheckBox = (CheckBox) ((TableRow) childView2).getChildAt(0);
                                                                    if (isChecked && !childCheckBox.getTag().toString().equals(checkBox.getTag().toString())) {
                                                                        if (childCheckBox.isChecked()) {
                                                                            childCheckBox.setChecked(false);
                                                                        }
                                                                        childCheckBox.setEnabled(false);
                                                                    } else {
                                                                        childCheckBox.setEnabled(true);
                                                                    }
                                                                }
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        });

                                        // These three questions' boxes cannot be toggled by hand;
                                        // the save handler lets them stay empty.
                                        if(questionObject.getString("question_id").equals("2419") ||
                                                questionObject.getString("question_id").equals("2457") ||
                                                questionObject.getString("question_id").equals("2485"))
                                        {
                                            checkBox.setEnabled(false);
                                        }

                                        tableRowCheckBox.addView(checkBox);
                                        linearLayout_VerticalLayout.addView(tableRowCheckBox);
                                    }
                                    linearLayout_row.addView(linearLayout_VerticalLayout);
                                } else if (valueType.equals("dropdown")) { //for spinner

                                    // Dropdown per class, opened as a dialog. Its tag is the
                                    // question id, and its item tags carry the dependent question
                                    // ids used when a choice is made.
                                    final ArrayList<Dropdown> dropdownList = new ArrayList<>();
                                    Spinner subDropdown;
                                    subDropdown = new Spinner(this, Spinner.MODE_DIALOG);
                                    LinearLayout.LayoutParams pdfViewParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            convertDpToPixel(48)
                                              );
                                    pdfViewParam.setMargins(convertDpToPixel(8),
                                            convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(0));

                                    subDropdown.setLayoutParams(pdfViewParam);
                                    subDropdown.setId(Integer.parseInt(k + questionObject.getString("question_id")));
                                    subDropdown.setTag(questionObject.get("question_id").toString());
                                    subDropdown.setBackgroundResource(R.drawable.custom_spinner);


                                    JSONArray jsArrayAns = new JSONArray(questionObject.get("options").toString());

                                    TextView textView = new TextView(this);
                                    LinearLayout.LayoutParams pdfViewParam2 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                      );
                                    textView.setLayoutParams(pdfViewParam2);
                                    textView.setTag(questionObject.get("question_id").toString());
                                    textView.setText(parameterName);
                                    textView.setPadding(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    linearLayout_row.addView(textView);

                                    // Placeholder entry with id "0" and dependent tag "0"; the
                                    // save handler rejects it.
                                    dropdownList.add(new Dropdown("0", "Select one", "0"));
                                    for (int i2 = 0; i2 < jsArrayAns.length(); i2++) {
                                        JSONObject dropdownAns = new JSONObject(jsArrayAns.get(i2).toString());
                                        dropdownList.add(new Dropdown(dropdownAns.getString("option_id"), dropdownAns.getString("option"), dropdownAns.getString("dependent_question_id")));
                                    }

                                    // Drop-down rows are plain TextViews carrying the option's
                                    // dependent-question tag, grey for the placeholder, and made
                                    // multi-line in a posted call after they are built.
                                    subDropdown.setAdapter(new ArrayAdapter<Dropdown>(this, android.R.layout.simple_spinner_dropdown_item, dropdownList) {
                                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                            final TextView dropDownItem = (TextView) (convertView == null ? new TextView(getApplicationContext()) : convertView);
                                            dropDownItem.setPadding(16, 16, 16, 16);
                                            dropDownItem.setTextSize(16);
                                            dropDownItem.setTag(dropdownList.get(position).getTag());
                                            if (position == 0) {
                                                dropDownItem.setTextColor(Color.GRAY);
                                            } else {
                                                dropDownItem.setTextColor(getResources().getColor(android.R.color.black));
                                            }
                                            dropDownItem.setText(dropdownList.get(position).getName());

                                            dropDownItem.post(new Runnable() {
                                                public void run() {
                                                    dropDownItem.setSingleLine(false);
                                                }
                                            });
                                            return dropDownItem;
                                        }

                                        @Override
                                        public boolean isEnabled(int pos) {
                                            return pos != 0;
                                        }
                                    });
                                    final int position = k;
                                    // Choosing an option removes the rows generated by the
                                    // previous choice, for this class and for every other class,
                                    // then generates the rows listed in the option's tag with this
                                    // question as parent.
                                    subDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                            Dropdown dropdown = (Dropdown) parent.getSelectedItem();
                                            // The spinner's first callback on layout reports
                                            // position 0 and only greys the shown text.
                                            if (pos == 0) {
                                                TextView textView = (TextView) parent.getChildAt(0);
                                                textView.setTextColor(Color.GRAY);
                                            } else {
                                                try {
                                                    for (int c = 0; c < classList.size(); c++) {
                                                        if (c != position) {
                                                            removeView(questionObject.get("question_id").toString(), String.valueOf(c));
                                                        }
                                                    }
                                                    // removeView returns true on every path, so the
                                                    // dependents are always generated after the
                                                    // clean-up.
                                                    if (removeView(questionObject.get("question_id").toString(), String.valueOf(position))) {
                                                        // The dependency link is recorded before the rows
                                                        // are built, so the next selection can remove them.
                                                        // A listed id that is not a key of questionOption
                                                        // makes getJSONObject throw, and the catch below
                                                        // stops the loop.
                                                        List dependQueList = Arrays.asList(dropdown.getTag().toString().split(","));
                                                        for (int i = 0; i < dependQueList.size(); i++) {
                                                            dependRadioData.put(questionObject.get("question_id").toString(), dropdown.getTag().toString());
                                                            JSONObject jsonObject = questionOption.getJSONObject(dependQueList.get(i).toString());
                                                            generateView_level1(questionObject.get("question_id").toString(), jsonObject, questionType);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });

                                    // These spinners are set by the percentage watchers from the
                                    // number fields they follow, so they are disabled for direct
                                    // input.
                                    if(questionObject.getString("question_id").equals("2398") ||
                                            questionObject.getString("question_id").equals("2403") ||
                                            questionObject.getString("question_id").equals("2408") ||
                                            questionObject.getString("question_id").equals("2413") ||
                                            questionObject.getString("question_id").equals("2418") ||
                                            questionObject.getString("question_id").equals("2436") ||
                                            questionObject.getString("question_id").equals("2441") ||
                                            questionObject.getString("question_id").equals("2446") ||
                                            questionObject.getString("question_id").equals("2451") ||
                                            questionObject.getString("question_id").equals("2456") ||
                                            questionObject.getString("question_id").equals("2474") ||
                                            questionObject.getString("question_id").equals("2479") ||
                                            questionObject.getString("question_id").equals("2484"))
                                    {
                                        subDropdown.setEnabled(false);
                                    }
                                    linearLayout_row.addView(subDropdown);

                                } // for Date
                                else if (valueType.equals("date") || valueType.equals("pdate")) { //for date

                                    // Labelled date input per class with id k + question_id; it is
                                    // not focusable, and a click opens the picker.
                                    final String idString = k + questionObject.getString("question_id");

                                    TextView textView = new TextView(this);
                                    LinearLayout.LayoutParams pdfViewParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    pdfViewParam.setMargins(convertDpToPixel(16), convertDpToPixel(16),
                                            convertDpToPixel(16), convertDpToPixel(8));

                                    textView.setLayoutParams(pdfViewParam);
                                    textView.setTag(questionObject.get("question_id").toString());
                                    textView.setText(parameterName);
                                    textView.setTextColor(getResources().getColor(R.color.colorBlack));
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    linearLayout_row.addView(textView);

                                    RelativeLayout relativeLayout = new RelativeLayout(this);

                                    RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(
                                            convertDpToPixel(40),
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    textViewParam.setMargins(convertDpToPixel(16), 0 , convertDpToPixel(16), 0);
                                    textViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    textViewParam.addRule(RelativeLayout.ALIGN_PARENT_END);

                                    RelativeLayout.LayoutParams textViewParam1 = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    textViewParam1.setMargins(convertDpToPixel(16), 0 , convertDpToPixel(16), convertDpToPixel(16));

                                    TextInputLayout textInputLayout = new TextInputLayout(this);
                                    textInputLayout.setLayoutParams(textViewParam1);
                                    textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                                    textInputLayout.setHintEnabled(false);

                                    LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            convertDpToPixel(48));

                                    final TextView textview_error = new TextView(this);
                                    textview_error.setLayoutParams(textViewParam);
                                    textview_error.setHeight(convertDpToPixel(34));
                                    textview_error.setWidth(convertDpToPixel(60));
                                    textview_error.setBackgroundColor(Color.parseColor("#8000838F"));
                                    textview_error.setTextColor(getResources().getColor(R.color.b_home_d));
                                    textview_error.setText("10");
                                    textview_error.setGravity(Gravity.CENTER);
                                    textview_error.setVisibility(View.GONE);
                                    relativeLayout.addView(textview_error);

                                    final EditText editText = new EditText(this);
                                    editText.setTag(questionObject.getString("question_id"));
                                    editText.setLayoutParams(editParam);
                                    editText.setHint(parameterName);
                                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                                    editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                                    editText.setFocusable(false);
                                    editText.setId(Integer.parseInt(idString));
                                    // Same date formatting and shared dateTime as the others-block
                                    // date picker.
                                    android.app.DatePickerDialog.OnDateSetListener date = new android.app.DatePickerDialog.OnDateSetListener() {
                                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                              int dayOfMonth) {
                                            view.setMaxDate(System.currentTimeMillis());
                                            dateTime.set(Calendar.YEAR, year);
                                            dateTime.set(Calendar.MONTH, monthOfYear);
                                            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                            String month = (monthOfYear + 1) < 10 ? "0" + ((monthOfYear + 1)) : "" + (monthOfYear + 1);
                                            String day = (dayOfMonth) < 10 ? "0" + (dayOfMonth) : "" + dayOfMonth;
                                            editText.setText(day + "-" + month + "-" + year);
                                        }
                                    };
                                    editText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context, date,
                                                    dateTime.get(Calendar.YEAR),
                                                    dateTime.get(Calendar.MONTH),
                                                    dateTime.get(Calendar.DAY_OF_MONTH)
                                            );
                                            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                            dialog.show();
                                        }
                                    });
                                    textInputLayout.addView(editText);

                                    relativeLayout.addView(textInputLayout);
                                    linearLayout_row.addView(relativeLayout);

                                }
                            } else {
                                // Bare number, text or mobile input per class as a weighted
                                // column, with a hidden count box inside the TextInputLayout.
                                TextInputLayout textInputLayout = new TextInputLayout(context);

                                LinearLayout.LayoutParams viewParam2 = new LinearLayout.LayoutParams(
                                        0,
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        1.0f
                                );
                                textInputLayout.setLayoutParams(viewParam2);
                                textInputLayout.setPadding(convertDpToPixel(5), 0,
                                        convertDpToPixel(5), 0);

                                final TextView textview_errorField = new TextView(this);
                                textview_errorField.setHeight(convertDpToPixel(34));
                                textview_errorField.setWidth(convertDpToPixel(60));
                                textview_errorField.setPadding(10,0,0,0);
                                textview_errorField.setBackgroundColor(Color.parseColor("#8000838F"));
                                textview_errorField.setTextColor(getResources().getColor(R.color.b_home_d));
                                textview_errorField.setText("10");
                                textview_errorField.setGravity(Gravity.CENTER);
                                textview_errorField.setVisibility(View.GONE);
                                textInputLayout.addView(textview_errorField);

                                final EditText editText = new EditText(this);
                                editText.setTag(questionObject.getString("question_id"));
                                // All three bare types get the numeric keyboard and digits-only
                                // key listener, so text and mobile answers here also accept only
                                // digits.
                                editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                                editText.setTextSize(15);
                                editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                                editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                                editText.setHint(parameterName);
                                final String idString = k + questionObject.getString("question_id");
                                Log.d("createEnrolledId-", Integer.parseInt(idString) + "");
                                editText.setId(Integer.parseInt(idString));
                                // For program 104, category 2, the Total Enrolled fields of class
                                // 0 ("01") and class 1 ("11") are filled from stored parameters
                                // 768 and 769 and locked.
                                if (programID.equals("104") && category.equals("2")) {
                                    String dataval = "";
                                    dbHelper.open();
                                    if (idString.equals("01")) {
                                        dataval = dbHelper.getTestDataParamVal(SPID, "768","1","3");
                                        editText.setEnabled(false);
                                    } else if (idString.equals("11")) {
                                        dataval = dbHelper.getTestDataParamVal(SPID, "769","1","3");
                                        editText.setEnabled(false);
                                    }
                                    dbHelper.close();
                                    editText.setText(dataval);
                                }
                                if (!questionObject.getString("min_val").equals("0") || !questionObject.getString("max_val").equals("0")) {
                                    editText.setFilters(new InputFilter[]{new InputFilterMinMax(questionObject.getString("min_val"), questionObject.getString("max_val"))});
                                }
                                final int value = k;
                                // Simpler focus rule than the labelled inputs: dependency fields
                                // add to the total, questions 287 and 288 read it from storage,
                                // and same-parent siblings count as allocated. The result goes to
                                // totalChildrenTested and the count box.
                                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            try {
                                                List<String> dependQueList = Arrays.asList(questionObject.getString("is_dependent").split(","));
                                                int exitingLostOut = 0;
                                                int totalTeached = 0;
                                                for (int i = 0; i < dependQueList.size(); i++) {
                                                    if (Integer.parseInt(dependQueList.get(i)) > 0) {
                                                        JSONArray jsArrayData = jsonObjectParameter.getJSONArray(String.valueOf(value));
                                                        for (int j = 0; j < jsArrayData.length(); j++) {
                                                            JSONObject jsonObject = jsArrayData.getJSONObject(j);
                                                            if (jsonObject.getString("question_id").equals(dependQueList.get(i))) {
                                                                String idString = value + jsonObject.getString("question_id");
                                                                EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                                String fillData = editText_enrolled.getText().toString();
                                                                if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                    totalTeached = totalTeached + Integer.parseInt(fillData);
                                                                }
                                                            } else if (questionObject.getString("question_id").equals("287")
                                                                    || questionObject.getString("question_id").equals("288")) {
                                                                String dependDialogID = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                                                                dbHelper.open();
                                                                String totalVal = dbHelper.getTestDataParamVal(SPID, questionObject.getString("is_dependent"), "1", dependDialogID);
                                                                dbHelper.close();
                                                                if ((totalVal.trim().matches(regexStr)) && !totalVal.equals("")) {
                                                                    totalTeached = Integer.parseInt(totalVal);
                                                                }
                                                            } else if (jsonObject.getString("parent_id").equals(questionObject.getString("parent_id"))) {
                                                                String idString = value + jsonObject.getString("question_id");
                                                                EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                                String fillData = editText_enrolled.getText().toString();
                                                                if (dependQueList.size() == 1) {
                                                                    if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                        exitingLostOut = exitingLostOut + Integer.parseInt(fillData);
                                                                    }
                                                                } else if (dependQueList.size() > 1) {
                                                                    if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                        if( i == 0) {
                                                                            exitingLostOut = exitingLostOut + Integer.parseInt(fillData);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // Example: for Total Tested with dependency "1", a
                                                        // class enrolment of 40 and the field still empty,
                                                        // the box shows 40 − 0 = 40.
                                                        totalChildrenTested = totalTeached;
                                                        textview_errorField.setText(totalTeached - exitingLostOut + "");
                                                        textview_errorField.setVisibility(View.VISIBLE);
                                                    }

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            textview_errorField.setVisibility(View.GONE);
                                        }
                                    }
                                });

                                final String finalValueType1 = valueType;
                                editText.addTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        // While question 424 is being copied to the other columns,
                                        // this flag is false and the nested callbacks do nothing.
                                        if (isTeachingDays) {
                                            int exitingLostOut = 0;
                                            try {
                                                List<String> dependQueList = Arrays.asList(questionObject.getString("is_dependent").split(","));
                                                if (dependQueList.size() == 1) {
                                                    if (Integer.parseInt(questionObject.getString("is_dependent")) > 0) {
                                                        JSONArray jsArrayData = jsonObjectParameter.getJSONArray(String.valueOf(value));
                                                        for (int j = 0; j < jsArrayData.length(); j++) {
                                                            JSONObject jsonObject = jsArrayData.getJSONObject(j);
                                                            if (jsonObject.getString("parent_id").equals(questionObject.getString("parent_id"))) {
                                                                String idString = value + jsonObject.getString("question_id");
                                                                EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                                String fillData = editText_enrolled.getText().toString();
                                                                if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                    exitingLostOut = exitingLostOut + Integer.parseInt(fillData);
                                                                }
                                                            }
                                                        }
                                                        if(!parentIdList.contains(questionObject.getString("parent_id")))
                                                        {
                                                            parentIdList.add(questionObject.getString("parent_id"));
                                                        }
                                                    }
                                                    // copy the value of question 424 into the same field of every class
                                                    if(questionObject.getString("question_id").equals("424"))
                                                    {
                                                        for(int m = 0; m < classList.size(); m++)
                                                        {
                                                            // Each class column's question 424 field is found by
                                                            // rebuilding its id, for example 1424 for class 1.
                                                            String idString2 = m + questionObject.getString("question_id");
                                                            EditText editText_enrolled = findViewById(Integer.parseInt(idString2));
                                                            isTeachingDays = false;
                                                            editText_enrolled.setText(String.valueOf(s));
                                                            editText_enrolled.setSelection(s.length());
                                                            // The flag is restored only after the last column
                                                            // has been set, so every nested callback during the
                                                            // copy is skipped.
                                                            if(m == classList.size()-1){
                                                                isTeachingDays = true;
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    JSONArray jsArrayData = jsonObjectParameter.getJSONArray(String.valueOf(value));
                                                    for (int j = 0; j < jsArrayData.length(); j++) {
                                                        JSONObject jsonObject = jsArrayData.getJSONObject(j);
                                                        if (jsonObject.getString("parent_id").equals(questionObject.getString("parent_id"))) {
                                                            String idString = value + jsonObject.getString("question_id");
                                                            EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                            String fillData = editText_enrolled.getText().toString();
                                                            if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                exitingLostOut = exitingLostOut + Integer.parseInt(fillData);
                                                            }
                                                        }
                                                    }
                                                }
                                                // Long.parseLong throws on empty or non-digit text,
                                                // and the catch below then skips the rest of this
                                                // try. Parsing also drops leading zeros before the
                                                // length check.
                                                if (finalValueType1.equals("mobile")) {
                                                    long phone = Long.parseLong(editText.getText().toString().trim());
                                                    if (!isValidMobile(String.valueOf(phone))) {
                                                        textview_errorField.setVisibility(View.GONE);
                                                        editText.setError("Oops! Please enter valid 10 digit phone number", drawableError);
                                                    }else{
                                                        editText.setError(null);
                                                    }
                                                }

                                                // Across the next thirteen blocks, two answers are
                                                // turned into percentages of a base count in the
                                                // same class: the second answer over the base and
                                                // the third over the base. A result of at least 50
                                                // for the first or at least 20 for the second sets
                                                // the linked spinner to position 2 and checks the
                                                // linked checkbox; otherwise it sets position 1 and
                                                // unchecks it. Example: base 40 with 20 gives 50, so
                                                // position 2.
                                                if(questionObject.getString("question_id").equals("2397") || questionObject.getString("question_id").equals("2396"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2393";
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2396";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2397";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4 = editText_enrolled4.getText().toString();
                                                    // An empty base or answer leaves that percentage at
                                                    // 0. A base of "0" gives Infinity for a positive
                                                    // answer, which passes, or NaN for a zero answer,
                                                    // which fails both comparisons.
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2398";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    // The checkbox id follows the "11" + option_id
                                                    // scheme, so this is the box for option 3472;
                                                    // findViewById returns the first view with that id.
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113472"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                // Same rule for answers 2401 and 2402 over base
                                                // 2393, driving spinner 2403 and checkbox 113473.
                                                if(questionObject.getString("question_id").equals("2401") || questionObject.getString("question_id").equals("2402"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2393";
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2401";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2402";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2403";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113473"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                // Same rule for answers 2406 and 2407 over base
                                                // 2393, driving spinner 2408 and checkbox 113474.
                                                if(questionObject.getString("question_id").equals("2406") || questionObject.getString("question_id").equals("2407"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2393";
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2406";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2407";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2408";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113474"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                // Same rule for answers 2411 and 2412 over base
                                                // 2393, driving spinner 2413 and checkbox 113475.
                                                if(questionObject.getString("question_id").equals("2411") || questionObject.getString("question_id").equals("2412"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2393";
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2411";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2412";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2413";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113475"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                // Same rule for answers 2416 and 2417 over base
                                                // 2393, driving spinner 2418 and checkbox 113476.
                                                if(questionObject.getString("question_id").equals("2416") || questionObject.getString("question_id").equals("2417"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2393";
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2416";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2417";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2418";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113476"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                // From here the base is question 2431: answers 2434
                                                // and 2435 drive spinner 2436 and checkbox 113494.
                                                if(questionObject.getString("question_id").equals("2434") || questionObject.getString("question_id").equals("2435"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2431";
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2434";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2435";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2436";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113494"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                // Answers 2439 and 2440 over base 2431 drive spinner
                                                // 2441 and checkbox 113495.
                                                if(questionObject.getString("question_id").equals("2439") || questionObject.getString("question_id").equals("2440"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2431";
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2439";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2440";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2441";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113495"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                // Answers 2444 and 2445 over base 2431 drive spinner
                                                // 2446 and checkbox 113496.
                                                if(questionObject.getString("question_id").equals("2444") || questionObject.getString("question_id").equals("2445"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2431";
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2444";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2445";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2446";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113496"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                // Answers 2449 and 2450 over base 2431 drive spinner
                                                // 2451 and checkbox 113497.
                                                if(questionObject.getString("question_id").equals("2449") || questionObject.getString("question_id").equals("2450"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2431";
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2449";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2450";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2451";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113497"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                // Answers 2454 and 2455 over base 2431 drive spinner
                                                // 2456 and checkbox 113498.
                                                if(questionObject.getString("question_id").equals("2454") || questionObject.getString("question_id").equals("2455"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2431";
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2454";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2455";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2456";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113498"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                // From here the base is question 2469: answers 2472
                                                // and 2473 drive spinner 2474 and checkbox 113512.
                                                if(questionObject.getString("question_id").equals("2472") || questionObject.getString("question_id").equals("2473"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2469";
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2472";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2473";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2474";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113512"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                // Answers 2477 and 2478 over base 2469 drive spinner
                                                // 2479 and checkbox 113513.
                                                if(questionObject.getString("question_id").equals("2477") || questionObject.getString("question_id").equals("2478"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2469";
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2477";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2478";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2479";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113513"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                // Answers 2482 and 2483 over base 2469 drive spinner
                                                // 2484 and checkbox 113514.
                                                if(questionObject.getString("question_id").equals("2482") || questionObject.getString("question_id").equals("2483"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2469";
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2482";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2483";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2484";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113514"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Runs even when the try above threw, so the remaining
                                            // count is still refreshed; a negative result clears
                                            // this field and shows the error, as in the labelled
                                            // inputs.
                                            textview_errorField.setText(totalChildrenTested - exitingLostOut + "");
                                            if ((totalChildrenTested - exitingLostOut) < 0) {
                                                editText.setText("");
                                                editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                            }
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });
                                textInputLayout.addView(editText);
                                linearLayout_row.addView(textInputLayout);

                            }

                        }
                    }
                }

                // Rows for the main questions go to mainLinearLayout and "others" rows to
                // otherLinearLayout, each appended after the rows already there.
                if(questionType.equals(""))
                {
                    mainLinearLayout.addView(linearLayout_row);
                }else {
                    otherLinearLayout.addView(linearLayout_row);
                }

                // For programs 93 to 96, category 6, every label row is followed by a fresh class
                // heading, so each labelled group shows its own column titles.
                if(valueType.equalsIgnoreCase("label") && (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")){
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("value_type","heading");
                        jsonObject.put("parameter_name","Class");
                        jsonObject.put("parent_id","0");
                        jsonObject.put("question_id","0");
                        generateView_level1("0",jsonObject,questionType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Accepts the string only when it is not letters-only and is exactly ten characters long (more
     * than 9 and at most 10); "9876543210" passes and "987654321" fails.
     */
    private boolean isValidMobile(String phone) {
        boolean check = false;
        if (!Pattern.matches("[a-zA-Z]+", phone)) {
            if (phone.length() > 9 && phone.length() <= 10) {
                check = true;
            } else {
                check = false;
            }
        } else {
            check = false;
        }
        return check;
    }

    /**
     * Converts density-independent pixels with the display density and truncates to int; 15 dp at
     * density 1.5 gives 22.5, which becomes 22.
     */
    public int convertDpToPixel(int dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    /**
     * Scales by the font scale density rather than the plain density, so the user's text-size
     * setting changes the result.
     */
    public static float convertSpToPixels(float sp, Context context) {
        float px = sp * context.getResources().getDisplayMetrics().scaledDensity;
        return px;
    }


    /**
     * The toolbar's up arrow closes the form and also returns RESULT_OK, even when nothing was
     * saved.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Deletes, recursively, the rows generated from a dropdown's earlier choice. It looks up the
     * dependent ids stored for checkId, removes each row "11" + id from the main layout and from
     * class scheduleId's question list, then repeats for that dependent's own dependents. A
     * question with no stored link ends the recursion, and the method returns true in all cases.
     */
    public boolean removeView(String checkId, String scheduleId) {
        if (dependRadioData.containsKey(checkId)) {
            List<String> list = Arrays.asList(dependRadioData.get(checkId).split(","));

            // A multi-id link removes each listed row in turn; a single-id link follows the else
            // branch, which does the same for one row.
            if (list.size() > 1) {

                for (int j = 0; j < list.size(); j++) {
                    String catId = list.get(j);
                    // Rows are found by the "11" + question_id id that generateView_level1 gives
                    // to non-heading rows.
                    LinearLayout parentLinearLayout = (LinearLayout) findViewById(Integer.parseInt("11" + list.get(j)));
                    mainLinearLayout.removeView(parentLinearLayout);
                    try {
                        //remove existing data of partent from json string
                        if (jsonObjectParameter.has(scheduleId)) {
                            JSONArray jsonArray = jsonObjectParameter.getJSONArray(scheduleId);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j1 = jsonArray.getJSONObject(i);
                                if (j1.getString("question_id").equals(list.get(j))) {
                                    jsonArray.remove(i);
                                }
                            }
                            jsonObjectParameter.put(scheduleId, jsonArray);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Recursive calls pass the same class key, so deeper answers are removed from
                    // that entry too.
                    removeView(catId, scheduleId);

                }

            } else {
                try {
                    // The single dependent's id is the whole stored string, for example "417"
                    // gives row 11417.
                    LinearLayout parentLinearLayout = (LinearLayout) findViewById(Integer.parseInt("11" + dependRadioData.get(checkId)));
                    mainLinearLayout.removeView(parentLinearLayout);
                    {
                        //remove existing data of partent from json string
                        if (jsonObjectParameter.has(scheduleId)) {
                            JSONArray jsonArray = jsonObjectParameter.getJSONArray(scheduleId);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j1 = jsonArray.getJSONObject(i);
                                if (j1.getString("question_id").equals(dependRadioData.get(checkId))) {
                                    jsonArray.remove(i);
                                }
                            }
                            jsonObjectParameter.put(String.valueOf(scheduleId), jsonArray);
                        }

                    }
                    removeView(dependRadioData.get(checkId), scheduleId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return true;
    }

    /**
     * Opens the calendar dialog on today's date and caps choices at today; the chosen date comes
     * back through onDateSet.
     */
    public void displayCalendar() {
        Calendar now = Calendar.getInstance();
        // The first call creates the dialog and later calls reinitialise the same instance, so
        // options set on it earlier stay in place.
        if (dpd == null)
            dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), // Initial year selection
                    now.get(Calendar.MONTH), // Initial month selection
                    now.get(Calendar.DAY_OF_MONTH) // Inital day selection
            );
        else {
            dpd.initialize(this, now.get(Calendar.YEAR), // Initial year selection
                    now.get(Calendar.MONTH), // Initial month selection
                    now.get(Calendar.DAY_OF_MONTH) // Inital day selection
            );
        }
        // For the weekly forms (categories 4, 7 and 8 of programs 93 to 96, program 98, and
        // program 102 category 4), the loop steps one day at a time from two years before to two
        // years after the current date and passes each non-Monday to setDisabledDays.
        if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96"))
                && (category.equals("4") || category.equals("7") || category.equals("8")) ||
                programID.equals("98") || (programID.equals("102") && category.equals("4"))) {
            int end = Calendar.getInstance().get(Calendar.YEAR);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.set(Calendar.YEAR, end - 2);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.set(Calendar.YEAR, end + 2);
            while (startCalendar.before(endCalendar)) {
                boolean isMonday = startCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;

                if (!isMonday) {
//                set a specific disabled days
                    Calendar[] disabledDays = new Calendar[1];
                    disabledDays[0] = startCalendar;
                    dpd.setDisabledDays(disabledDays);
                }
                startCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }

        }
        dpd.setMaxDate(now);
        // isAdded prevents a second show while the dialog is already on screen, for example after
        // a quick double tap on the field and the icon.
        if (!dpd.isAdded())
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date;
        String smonth = "" + (monthOfYear + 1);
        if ((monthOfYear + 1) < 10) {
            smonth = "0" + smonth;
        }
        String sday = "" + dayOfMonth;
        if (dayOfMonth < 10) {
            sday = "0" + sday;
        }

        date = sday + "-" + smonth + "-" + year;
        etDate.setText(date);
    }
}
