/*
 * Shows one saved test or form record for a school and program, built at run time from question
 * definitions and saved answers in the local database, and lets the user switch to edit mode and
 * save it again. onCreate reads the intent extras and the school and program lookups, then chooses
 * the title, the visible header fields and the class columns by programID and category. It renders
 * the header cards and then each question through generateView_level1, and records every rendered
 * input question per class index in jsonObjectParameter. The save handler, the focus and text
 * listeners and removeView all find inputs by the view id built from class index plus question id.
 * Choosing a dropdown option renders its dependent questions after removeView takes away the
 * earlier ones. Saving validates the header and answers, deletes the old rows for local_id and
 * inserts one test row per class with its answers inside a DBHelper transaction.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Classes.FallbackLocationTracker;
import com.syvitix.govpartnerexternal.Classes.GPSTracker;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.InputFilterMinMax;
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

public class TestViewActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    private static int typeOfDataDefPos = 2;
    private FallbackLocationTracker tracker;
    private Context context;
    private DBHelper dbHelper;
    /**
     * Set once in onCreate. SPID, category, type_of_testing and type_of_class come from the
     * intent; stateID, programID and supportingClasses come from DBHelper lookups; schoolID and
     * trainedTeachers come from the school details map. programID and category pick almost every
     * branch of layout, rendering and validation below.
     */
    private String SPID, userID, stateID, schoolID, programID, category, supportingClasses, trainedTeachers, type_of_testing, type_of_class;
    private TextView tvSchoolName, tvVillageName, tvLatitude, tvLongitude, toolbar_title;
    private TextView tv_date_label, tvDivision, tvTestingCycle, tvTypeOfData;
    private RadioButton test_bl, test_el, test_ml;
    private EditText etDate, etGovtOfficials, etSyvitixPersonnel, etTeachersTrained, etNewEnrolment, etSpecialChildren;
    private TextInputLayout tilTeachersTrained;
    private RadioGroup rgTestingCycle;
    private RelativeLayout layout_date;
    private ImageView ivDatePicker, ivGetLocation;
    private RelativeLayout containerLocationProgress;
    private ScrollView scrollView;
    private Spinner  spinnerSection, spinnerDataType;
    private Button btnSave;
    private Toolbar toolbar;
    /**
     * Shared by every date or pdate question: each picker opens on this calendar's day, and each
     * picked day is written back into it, so the next picker opens on the last choice.
     */
    private Calendar dateTime = Calendar.getInstance();
    /**
     * Comma-separated class values from the intent. They are split into classList, and for
     * programs 93-96 category 6 they also go to the level-2 question query and the duplicate
     * test-type check.
     */
    private String applicable_class = "0";
    private String title = "";
    /**
     * Matches digits only, and also the empty string, so every caller also checks for empty text
     * before parsing.
     */
    private String regexStr = "^[0-9]*$";
    /**
     * Error icon passed to setError when an allocation would go negative. Its bounds are set in
     * onCreate because setError with a drawable draws it at the drawable's own bounds.
     */
    private Drawable drawableError;
    /**
     * Written by the focus listener of a numeric field with the total that field depends on, and
     * read by every numeric text watcher as total minus entered sum. It is a single shared value,
     * so the watchers use whichever total the last focused field computed. It is 0 until a field
     * gains focus.
     */
    private int totalChildrenTested = 0;
    /**
     * Question definitions keyed by question id. IterateQuestions renders them in key order, and
     * dropdown listeners look up dependent questions here by the ids in an option's tag.
     */
    private JSONObject questionOption;
    /**
     * Saved answers. Top-level keys test_date, type_of_data and section hold the header. Each
     * class value keys an object of answers by question id, each answer carrying test_param_value
     * (typed text) and test_param_value_id (option ids, comma-separated for checkboxes).
     */
    private JSONObject valueOption;
    private HashMap<String, String> hashMapSchoolDetails = new HashMap<>();
    private ArrayList classList;
    /**
     * Both are written into every inserted test row. ref_test_id also keys the saved values and
     * the duplicate test-type check for programs 93-96 category 6.
     */
    private int ref_test_id = 0, ref_test_server_id = 0;
    SharedPreferences sharedPreferences;
    /**
     * Kept from onCreateOptionsMenu so that action_edit can hide its own menu item.
     */
    private Menu menuEdit;
    /**
     * Maps a dropdown question id to the comma-separated dependent question ids last rendered for
     * it, so removeView can take those cards and their entries away before the new option's
     * dependents are rendered.
     */
    private HashMap<String, String> dependRadioData = new HashMap<>();
    /**
     * local_id identifies the saved test: it loads valueOption and names the rows deleted before
     * the save re-inserts them. sync is passed along with it to both deletes.
     */
    private int local_id = 0, sync = 0;
    /** The cards rendered before the questions (the built-in totals), which editing renders again. */
    private int builtInCards = 0;
    /**
     * The saved testing cycle: "0" or "1" keep BL, "2" picks ML and "3" picks EL. The duplicate
     * checks compare it with the cycle now checked, so an unchanged cycle does not count as a
     * duplicate of the edited test.
     */
    private String test_type = "0";
    /**
     * False until the edit menu item is chosen. Each input reads it when created, so the first
     * render is read-only and only the re-render from action_edit gives enabled inputs.
     */
    private boolean isEditClicked = false;

    /**
     * Gate for the text watcher of plain text and number inputs. Question 424 clears it while
     * copying its value into the other classes, so their watchers skip those programmatic changes.
     */
    private boolean isTeachingDays = true;
    private static final int PERMISSION_REQUEST_CODE = 1;

    private GPSTracker gps;
    private double latitude = 0.0, longitude = 0.0;

    /**
     * Keys are class indices as strings ("0", "1", ...), and each value is the array of question
     * objects rendered for that class, in render order. The save loop walks its keys to write one
     * test row per class, and the listeners search the same class's array for sibling questions.
     */
    private JSONObject jsonObjectParameter = new JSONObject();
    /**
     * Collects the parent ids of dependent numeric questions as their text changes; the code shown
     * only adds to it.
     */
    private ArrayList<String> parentIdList = new ArrayList<>();
    /**
     * Created on the first displayCalendar call and re-initialised on later calls instead of being
     * rebuilt.
     */
    private DatePickerDialog dpd;
    private LinearLayout llForTestTYpeML_EL, llForChildrenEnrollmentExtra, llSection;
    private LinearLayout mainLinearLayout;
    private ArrayList<Dropdown> sectionArrayList;

    /**
     * Type-of-data choices. Position 0 is the "Select One" hint with id "0", which the save check
     * rejects; positions are also used directly by remove and setSelection below, so the order of
     * adds matters.
     */
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    /**
     * False until a labelled number field with an expression other than "3" gains focus, and
     * nothing here sets it back to false. Until then the text watchers of those fields do nothing,
     * so the saved values set while rendering are not checked.
     */
    private boolean skipTextChanged = false;

    /**
     * Builds the whole screen in one pass, and the order matters. classList must exist before
     * generateView_level1 runs, questionOption and valueOption must be loaded before
     * IterateQuestions, and the cycle listener must be attached before the BL click that renders
     * programs 93-96 category 6.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_view2);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        context = this;
        dbHelper = new DBHelper(context);
        tvSchoolName = findViewById(R.id.visit_school_name);
        tvVillageName = findViewById(R.id.visit_village_name);
        etDate = findViewById(R.id.visit_date);
        rgTestingCycle = findViewById(R.id.rd_testing_cycle);
        etGovtOfficials = findViewById(R.id.et_govt_officials);
        etSyvitixPersonnel = findViewById(R.id.et_syvitix_personnel);
        etTeachersTrained = findViewById(R.id.et_teachers_trained);
        etNewEnrolment = findViewById(R.id.et_new_enrolled);
        etSpecialChildren = findViewById(R.id.et_special_students);
        tilTeachersTrained = findViewById(R.id.til_teachers_trained);
        ivDatePicker = findViewById(R.id.visit_date_picker);
        ivGetLocation = findViewById(R.id.visit_get_location);
        containerLocationProgress = findViewById(R.id.visit_location_progress_container);
        tvLatitude = findViewById(R.id.visit_location_latitude);
        tvLongitude = findViewById(R.id.visit_location_longitude);
        scrollView = findViewById(R.id.scrollView);
        llForTestTYpeML_EL = findViewById(R.id.ll_for_test_type_ml_el);
        llForChildrenEnrollmentExtra = findViewById(R.id.ll_for_children_enrollment_extra);
        llSection = findViewById(R.id.ll_section);
        mainLinearLayout = findViewById(R.id.mainLinearLayout);
        spinnerDataType = findViewById(R.id.spinner_data_type);
        tvTypeOfData = findViewById(R.id.text_type_of_data);
        spinnerSection = findViewById(R.id.spinner_section);
        tvDivision = findViewById(R.id.tv_division);
        tvTestingCycle = findViewById(R.id.tv_testing_cycle);
        toolbar_title = findViewById(R.id.toolbar_title);
        test_ml = findViewById(R.id.test_ml);
        test_bl = findViewById(R.id.test_bl);
        test_el = findViewById(R.id.test_el);
        layout_date = findViewById(R.id.layout_date);
        tv_date_label = findViewById(R.id.tv_date_label);
        btnSave = findViewById(R.id.visit_save);

        etDate.setHint("Date of Test");
        // setError with a drawable draws it at its current bounds, so the intrinsic size is set
        // here once and the icon is reused for every error.
        Drawable myIcon = ContextCompat.getDrawable(context, R.drawable.error);
        drawableError = myIcon;
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());

        Intent intent = getIntent();
        SPID = intent.getStringExtra("SchoolProgramID");
        category = intent.getStringExtra("category");
        type_of_testing = intent.getStringExtra("type_of_testing");
        applicable_class = intent.getStringExtra("applicable_class");
        if (intent.hasExtra("type_of_class"))
            type_of_class = intent.getStringExtra("type_of_class");
        if (intent.hasExtra("title"))
            title = intent.getStringExtra("title");
        // ref_test_id and local_id arrive as strings and are parsed; a non-numeric value throws
        // NumberFormatException here. sync arrives as an int. Any extra that is absent leaves the
        // field at its declared default.
        if (intent.hasExtra("ref_test_id"))
            ref_test_id = Integer.parseInt(intent.getStringExtra("ref_test_id"));
        if (intent.hasExtra("test_type"))
            test_type = intent.getStringExtra("test_type");
        if (intent.hasExtra("local_id"))
            local_id = Integer.parseInt(intent.getStringExtra("local_id"));
        if (intent.hasExtra("sync"))
            sync = intent.getIntExtra("sync", 0);

        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
        // Falls back to "" when no user id has been stored.
        userID = sharedPreferences.getString(PreferencesClass.USER_ID, "");

        // One open and close brackets all the lookups and question loading below. Later handlers
        // open and close the helper around each of their own uses.
        dbHelper.open();
        hashMapSchoolDetails = dbHelper.getSchoolDetails(SPID);
        stateID = dbHelper.getStateID(SPID);
        programID = dbHelper.getProgramID(SPID);
        supportingClasses = dbHelper.getSupportingClasses(programID);
        // HashMap.get returns null for a missing key, so this catch only guards against the map
        // itself being null.
        try {
            schoolID = hashMapSchoolDetails.get("school_id");
            trainedTeachers = hashMapSchoolDetails.get("total_trained");
        } catch (Exception e) {
        }

        // Titles for programs 93-96 depend on the category. Category 5 hides the date row and
        // fills today's date so the required date check passes, and category 6 shows the date
        // label and appends the title extra.
        if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("1"))
            toolbar_title.setText("Village One Time Info");
        else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("2"))
            toolbar_title.setText("Village Details");
        else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("3"))
            toolbar_title.setText("Activity Details");
        else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("4"))
            toolbar_title.setText("Daily Home Activity");
        else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("5")) {
            layout_date.setVisibility(View.GONE);
            // Uses the same dd-MM-yyyy form that onDateSet writes, so a prefilled date and a
            // picked one look alike.
            String dateNow = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
            etDate.setText(dateNow);
            toolbar_title.setText("Class Information");
        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
            toolbar_title.setText("Testing Information (" + title + ")");
            tv_date_label.setVisibility(View.VISIBLE);
        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("7"))
            toolbar_title.setText("Mothers Groups");
        else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("8"))
            toolbar_title.setText("Children's Group Activities");
        else if (programID.equals("98"))
            toolbar_title.setText(R.string.common_badge_28);
        else if (programID.equals("101")) {
            // Categories not listed here keep whatever title the layout gives toolbar_title.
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
        } else if (programID.equals("109")) {
            switch (category) {
                case "1":
                    toolbar_title.setText("View General Information");
                    break;
                case "2":
                    toolbar_title.setText("View Enrollment & Attendance");
                    break;
                case "3":
                    toolbar_title.setText("View Conducted Activities");
                    break;
                case "4":
                    toolbar_title.setText("View Availability of TLM");
                    break;
                case "5":
                    toolbar_title.setText("View PTM Information");
                    break;
                case "6":
                    toolbar_title.setText("View Sample Testing Information");
                    break;
                case "7":
                    toolbar_title.setText("View Library Groups(Std 3-5)");
                    layout_date.setVisibility(View.GONE);
                    break;
                case "8":
                    toolbar_title.setText("View Library Groups(Std 6-8)");
                    layout_date.setVisibility(View.GONE);
                    break;
                case "9":
                    toolbar_title.setText("View Mothers Group");
                    layout_date.setVisibility(View.GONE);
                    break;
                case "10":
                    toolbar_title.setText("View Home Activities");
                    layout_date.setVisibility(View.GONE);
                    break;
            }
        } else if (programID.equals("110")) {
            switch (category) {
                case "1":
                    toolbar_title.setText("View Survey Form");
                    break;
                case "2":
                    toolbar_title.setText("View Child Information");
                    break;
                case "3":
                    toolbar_title.setText("View Overview");
                    break;
            }
            // Program 110 hides the date row for every category; its date is filled with today
            // further down.
            layout_date.setVisibility(View.GONE);
        } else if (programID.equals("112")) {
            toolbar_title.setText("View Mela");
        }

        // Programs 93-96 category 6 load no questions here and only tag BL "1" and EL "3" with ML
        // hidden; the cycle listener loads their questions. For 101 categories 2 and 3 the filter
        // is "9999" plus the activities selected under question 644, so a result of 3 and 7 gives
        // "9999,3,7". Every other case loads all level-1 questions for the program and category.
        if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
            test_ml.setVisibility(View.GONE);
            test_bl.setTag("1");
            test_el.setTag("3");
        } else if (programID.equals("101") && (category.equals("2") || category.equals("3"))) {
            String ans = TextUtils.join(",", dbHelper.getSelectedActivities(SPID, "644"));
            questionOption = dbHelper.getTestQuestionOptionData_level1(programID, category, "9999," + ans);
            valueOption = dbHelper.getTestValueData(String.valueOf(local_id));
        } else {
            questionOption = dbHelper.getTestQuestionOptionData_level1(programID, category, "");
            valueOption = dbHelper.getTestValueData(String.valueOf(local_id));
        }
        dbHelper.close();

        // Shows the ML/EL section for every cycle except the one tagged "1". For programs 93-96
        // category 6 it rebuilds the form for the checked cycle: it clears the questions and
        // cards, adds a class heading card and loads the level-2 questions for type_of_class, the
        // cycle tag and applicable_class. It then loads the answers saved under ref_test_id and
        // test_type and renders them.
        rgTestingCycle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The radio's tag is the cycle code, so every radio in the group needs a tag: BL
                // and EL get theirs above for 93-96, and the others take theirs from the layout.
                RadioButton theRadioButton = findViewById(i);
                if (theRadioButton.getTag().toString().equals("1")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                } else {
                    llForTestTYpeML_EL.setVisibility(View.VISIBLE);
                }
                if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
                    questionOption = new JSONObject();
                    mainLinearLayout.removeAllViews();
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                    try {
                        JSONObject classHeading = new JSONObject();
                        classHeading.put("value_type", "heading");
                        classHeading.put("parameter_name", "Class");
                        classHeading.put("parent_id", "0");
                        classHeading.put("question_id", "0");
                        generateView_level1("0", classHeading);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dbHelper.open();
                    questionOption = dbHelper.getTestQuestionOptionData_level2(programID, category, type_of_class, theRadioButton.getTag().toString(), applicable_class);
                    valueOption = dbHelper.getTestValueDataWithRefTestId(String.valueOf(ref_test_id), test_type);
                    dbHelper.close();
                    IterateQuestions();
                }
            }
        });

        // The list of data types depends on the program. Program 79 names id "2" Focus data,
        // programs 93-96 leave id "2" out, and every other program names it Practice class data.
        dataTypeModelArrayList = new ArrayList<>();
        if (programID.equals("79")) {
            dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
            dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
            dataTypeModelArrayList.add(new DataTypeModel("2", "Focus data"));
            dataTypeModelArrayList.add(new DataTypeModel("3", "Non focus data"));
        } else {
            dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
            dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
            if (!(programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")))
                dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
            dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter<DataTypeModel>(context, android.R.layout.simple_spinner_item, dataTypeModelArrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Returns the drop-down row view for the closed spinner too, so the selected item
                // is drawn with the same layout as the list rows.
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
                // Position 0 is only a hint, so it cannot be picked from the list, though
                // setSelection can still show it.
                if (position == 0) {
                    return false;
                }
                return true;
            }
        };
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDataType.setAdapter(arrayAdapter);
        // Stays disabled until the edit menu item enables it.
        spinnerDataType.setEnabled(false);

        // Preselects Dummy data (position 1) for 93-96 category 6; the saved type, applied further
        // down, replaces it when valueOption has one.
        if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
            spinnerDataType.setSelection(1);
        }

        try {
            tvSchoolName.setText(hashMapSchoolDetails.get("school_name"));
            etTeachersTrained.setText(trainedTeachers);
        } catch (Exception e) {

        }

        // classList holds one entry per class column. Every input question gets one input per
        // entry, and an entry's index is the key used everywhere else. 93-96 category 6 takes the
        // classes from applicable_class, 102 categories 4 and 5 use the single class "0", and all
        // others use the tapped row's class (applicable_class), the only one valueOption holds.
        classList = new ArrayList<>();
        // Each comma-separated value becomes one class column, so "3,4" gives the two columns "3"
        // and "4" at indices 0 and 1.
        if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
            List<String> items = Arrays.asList(applicable_class.split(","));
            for (int i = 0; i < items.size(); i++) {
                classList.add(items.get(i));
            }
        } else if (programID.equals("102") && (category.equals("4") || category.equals("5"))) {
            // Forces a single column "0" for these categories, whatever the program's supporting
            // classes are.
            supportingClasses = "0";
            classList = new ArrayList<>(Arrays.asList(supportingClasses.split(",")));
        } else {
            classList = new ArrayList<>(Arrays.asList(applicable_class.split(",")));
        }

        // For 38 the list is Select, Dummy, Practice, Intervention, so remove(2) drops Practice,
        // and setSelection(2) then lands on Intervention (id "3"). The radio at index 1 is removed
        // as well.
        if (programID.equals("38")) {
            dataTypeModelArrayList.remove(2);
            rgTestingCycle.removeViewAt(1);
            spinnerDataType.setSelection(2, false);
        } else if (programID.equals("79")) {
            rgTestingCycle.removeViewAt(1);
            llSection.setVisibility(View.VISIBLE);
            tvDivision.setText("Class");

        } else if (programID.equals("44") || programID.equals("45") || programID.equals("46") ||
                programID.equals("47") || programID.equals("48")) {
            // Programs 44-48 fix the cycle to EL: the first two radios are disabled and EL is
            // checked, and the extra enrolment fields are shown, which the save check then
            // requires.
            llSection.setVisibility(View.VISIBLE);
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
            toolbar_title.setText("Section " + category);
        } else if (programID.equals("92")) {
            etDate.setHint("Date");
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            toolbar_title.setText(R.string.common_badge_20);
        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            etDate.setHint("Date");
        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && !category.equals("6")) {
            llSection.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            etDate.setHint("Date");
        } else if (programID.equals("98")) {
            llSection.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            tvTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
        } else if (programID.equals("101")) {
            tvTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            layout_date.setVisibility(View.GONE);
            String dateNow1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
            etDate.setText(dateNow1);
        } else if (programID.equals("102") && (category.equals("4") || category.equals("5"))) {
            tvTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            if (category.equals("5")) {
                layout_date.setVisibility(View.GONE);
                String dateNow1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                etDate.setText(dateNow1);
            }
        } else if (programID.equals("109")) {
            tvTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            etDate.setHint("Date");
            // Categories above 6 get today's date, which matches the categories 7-10 that hide the
            // date row in the title switch.
            if (Integer.parseInt(category) > 6) {
                String dateNow1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                etDate.setText(dateNow1);
            }
        } else if (programID.equals("110")) {
            tvTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            etDate.setHint("Date");
            String dateNow1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
            etDate.setText(dateNow1);
        } else if (programID.equals("112")) {
            tvTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            etDate.setHint("Date");
        } else
            llSection.setVisibility(View.GONE);

        //////////// S E C T I O N   S P I N N E R   V A L U E S ///////////
        sectionArrayList = new ArrayList<>();
        // Id "0" marks no choice; the save checks for 44-48 and 79 reject it.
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
        // Same hint handling as the data-type adapter: position 0 is grey and cannot be picked.
        ArrayAdapter arrayAdapter1 = new ArrayAdapter<Dropdown>(context, android.R.layout.simple_spinner_item, sectionArrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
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
                if (position == 0) {
                    return false;
                }
                return true;
            }
        };
        arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSection.setAdapter(arrayAdapter1);

        // Header cards come first. The Class heading, Total Enrolled (question "1") and Total
        // Tested (question "2", dependent on "1") are added for programs outside the listed group,
        // and for 102 category 1 as well. Their inputs get ids class index plus "1" or "2", which
        // the save loop reads back.
        try {
            JSONObject classHeading = new JSONObject();
            classHeading.put("value_type", "heading");
            classHeading.put("parameter_name", "Class");

            // The listed programs skip the generic heading; 93-96 category 6 adds its own heading
            // in the cycle listener and after each label.
            if (programID.equals("38") || programID.equals("85") || programID.equals("92")
                    || programID.equals("93") || programID.equals("94") || programID.equals("95")
                    || programID.equals("96") || programID.equals("101") || programID.equals("102")
                    || programID.equals("109") || programID.equals("110") || programID.equals("112")) {
            } else {
                generateView_level1("0", classHeading);
            }

            if (programID.equals("102") && category.equals("1")) {
                generateView_level1("0", classHeading);
            }

            // Built-in question with no min_val or max_val, which is why the text and number
            // branch reads those keys with optString.
            JSONObject total_enrolled = new JSONObject();
            total_enrolled.put("value_type", "number");
            total_enrolled.put("parameter_name", "Total Enrolled");
            total_enrolled.put("question_id", "1");
            total_enrolled.put("is_dependent", "0");
            total_enrolled.put("parent_id", "0");

            if (programID.equals("38") || programID.equals("85") || programID.equals("92")
                    || programID.equals("93") || programID.equals("94") || programID.equals("95")
                    || programID.equals("96") || programID.equals("101") || programID.equals("102")
                    || programID.equals("109") || programID.equals("110") || programID.equals("112")) {
            } else {
                generateView_level1("0", total_enrolled);
            }

            if (programID.equals("102") && category.equals("1")) {
                generateView_level1("0", total_enrolled);
            }

            // is_dependent "1" points at Total Enrolled, so the remaining count shown while typing
            // is measured against the enrolled value.
            JSONObject total_tested = new JSONObject();
            total_tested.put("value_type", "number");
            total_tested.put("parameter_name", "Total Tested");
            total_tested.put("question_id", "2");
            total_tested.put("is_dependent", "1");
            total_tested.put("parent_id", "1");

            if (programID.equals("38") || programID.equals("85") || programID.equals("92")
                    || programID.equals("93") || programID.equals("94") || programID.equals("95")
                    || programID.equals("96") || programID.equals("101") || programID.equals("102")
                    || programID.equals("109") || programID.equals("110") || programID.equals("112")) {
                if (programID.equals("102") && category.equals("1")) {
                    generateView_level1("0", total_tested);
                }
            } else {
                generateView_level1("0", total_tested);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Counted here, after the header cards and before any question. For 93-96 category 6
        // nothing has been rendered yet, so the count is 0.
        builtInCards = mainLinearLayout.getChildCount();
        // 93-96 category 6 renders nothing here; the BL click below fires the cycle listener,
        // which renders its questions.
        if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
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

        // Clicking BL first fires the cycle listener, which renders the form for 93-96 category 6.
        // Clicking an already checked radio does not fire it again. For test types 2 and 3, the ML
        // or EL click switches to that cycle. The other cycle is disabled, so only the saved one
        // can be viewed.
        try {
            test_bl.performClick();
            // BL is clicked again for types "0" and "1"; since it is already checked, nothing more
            // fires. EL is disabled so only BL's data can be shown.
            if (test_type.equals("1") || test_type.equals("0")) {
                test_bl.performClick();
                test_el.setEnabled(false);
            } else if (test_type.equals("2")) {
                test_bl.setEnabled(false);
                test_ml.performClick();
                test_el.setEnabled(false);
            } else if (test_type.equals("3")) {
                test_bl.setEnabled(false);
                test_el.performClick();
            }

            // A missing test_date throws JSONException, which also skips restoring the data type.
            // The date and its picker stay disabled until edit mode.
            etDate.setText(valueOption.get("test_date").toString());
            etDate.setEnabled(false);
            ivDatePicker.setEnabled(false);

            // Selects the entry whose id equals the saved type. A saved "3" on the usual four-item
            // list selects position 3, and on program 38's shortened list it selects position 2.
            for(int i=0; i<dataTypeModelArrayList.size(); i++){
                DataTypeModel dataTypeModel = dataTypeModelArrayList.get(i);
                if(dataTypeModel.getID().equals(valueOption.get("type_of_data").toString())){
                    spinnerDataType.setSelection(i);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Validates the header, then rewrites the whole test. On any failed check only a toast is
        // shown and nothing is deleted, and once past the checks the old rows are replaced inside
        // one transaction.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String date = etDate.getText().toString();
                String govtVisit = etGovtOfficials.getText().toString();
                String syvitixVisit = etSyvitixPersonnel.getText().toString();
                String currentTestTeachersTrained = etTeachersTrained.getText().toString();
                String enrollment = etNewEnrolment.getText().toString();
                String children_fulltime = etSpecialChildren.getText().toString();
                // With the hint still selected this is "0", which fails the first check below.
                String typeOfData = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();

                // The section spinner is read for every program, and "0" stands for no section
                // where the row is hidden.
                String section = ((Dropdown) spinnerSection.getSelectedItem()).getId();

                // The tag of the checked radio is the cycle code. With no radio checked, programs
                // 85, 92 and 93-96 default to "1", and any other program gets "" and fails the
                // first check.
                String testing_cycle;
                int selectedRadioButtonId = rgTestingCycle.getCheckedRadioButtonId();
                if (selectedRadioButtonId != -1) {
                    RadioButton radioTestingCycle = findViewById(selectedRadioButtonId);
                    testing_cycle = radioTestingCycle.getTag().toString();
                } else if (programID.equals("85") || programID.equals("92")
                        || programID.equals("93") || programID.equals("94") || programID.equals("95")
                        || programID.equals("96")) {
                    testing_cycle = "1";
                } else
                    testing_cycle = "";
                // Timestamp written as both the created and updated time of every inserted test
                // row.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat CDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentDate = CDF.format(c.getTime());
                // Opened before the checks because several of them query the database.
                dbHelper.open();

                // The checks run in this order, and only the first failing one shows its toast.
                // First come the required header fields. Next come the trained-teacher count,
                // section and visit counts, for the programs that show them. Duplicates are
                // checked last: per date and data type, per data type and category (85, 92), per
                // date, type and section (44-48, 79), per testing cycle within ref_test_id and
                // applicable_class (93-96 category 6), or per testing cycle and type. The checks per
                // date and type and per cycle and type, with or without the section, leave out the
                // edited test: a date or cycle kept with its type of data (and section) would find
                // that test itself.
                if (date.equals("") || testing_cycle.equals("") || typeOfData.equals("0")) {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                } else if (currentTestTeachersTrained.equals("")
                        && !(programID.equals("44") || programID.equals("45") || programID.equals("46") || programID.equals("47") || programID.equals("48")
                        || programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96"))) {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                } else if ((section.equals("0") || enrollment.equals("") || children_fulltime.equals("")) && (programID.equals("44") || programID.equals("45") || programID.equals("46") || programID.equals("47") || programID.equals("48"))) {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                } else if (section.equals("0") && programID.equals("79")) {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                } else if ((govtVisit.equals("") || syvitixVisit.equals("")) && (!testing_cycle.equals("1") &&
                        !(programID.equals("44") || programID.equals("45") || programID.equals("46") || programID.equals("47") || programID.equals("48")
                                || programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")))) {
                    // Visit counts are needed only when the cycle is not "1" and the program is
                    // outside 44-48 and 93-96; for example program 38 on cycle "3" requires both.
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnDate_V3(SPID, date, typeOfData) && !(date.equals(valueOption.optString("test_date")) && typeOfData.equals(valueOption.optString("type_of_data"))) &&
                        !(programID.equals("44") || programID.equals("45") || programID.equals("46") || programID.equals("47") || programID.equals("48") || programID.equals("79") || programID.equals("85") || programID.equals("92")
                                || programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96"))) {
                    // The edited test is left out only when both its date and its type of data are
                    // unchanged.
                    Toast.makeText(context, "You can't add multiple tests on same date.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnDate_V4(SPID, typeOfData, category) && !typeOfData.equals(valueOption.optString("type_of_data")) && (programID.equals("85") || programID.equals("92"))) {
                    // For 85 and 92 the edited test is left out whenever the type of data is
                    // unchanged, whatever the date.
                    Toast.makeText(context, "You can't add multiple data.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnDate_V3(SPID, date, typeOfData, section) && !(date.equals(valueOption.optString("test_date")) && typeOfData.equals(valueOption.optString("type_of_data")) && section.equals(valueOption.optString("section"))) &&
                        (programID.equals("44") || programID.equals("45") || programID.equals("46") || programID.equals("47") || programID.equals("48") || programID.equals("79"))) {
                    Toast.makeText(context, "You can't add multiple tests on same date.", Toast.LENGTH_SHORT).show();
                } else if (((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96"))
                        && category.equals("6") && dbHelper.isTestAvailableOnTestType(testing_cycle, programID, typeOfData, SPID, category, String.valueOf(ref_test_id), applicable_class))) {
                    // This check covers only programs 93-96 category 6 and asks the database by
                    // cycle, type, ref_test_id and applicable_class together.
                    Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnTestType_V3(testing_cycle, SPID, typeOfData) && !(testing_cycle.equals(test_type) && typeOfData.equals(valueOption.optString("type_of_data"))) &&
                        !(programID.equals("44") || programID.equals("45") || programID.equals("46") || programID.equals("47") || programID.equals("48") || programID.equals("79") || programID.equals("85") || programID.equals("92")
                                || programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96"))) {
                    Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isTestAvailableOnTestType_V3(testing_cycle, SPID, typeOfData, section) && !(testing_cycle.equals(test_type) && typeOfData.equals(valueOption.optString("type_of_data")) && section.equals(valueOption.optString("section"))) &&
                        (programID.equals("44") || programID.equals("45") || programID.equals("46") || programID.equals("47") || programID.equals("48") || programID.equals("79"))) {
                    Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                } else {
                    // The old test and its answers are deleted first, then re-inserted from the
                    // form. Every early return below passes through the finally, so
                    // TransactionComplete runs on each exit; setTransactionCompleted is reached
                    // only after every class has saved.
                    try {
                        dbHelper.setbeginTransaction();
                        dbHelper.deleteTest(String.valueOf(local_id), sync);
                        dbHelper.deleteTestData(String.valueOf(local_id), sync);

                        // The trained-teacher count is written back to the school except for
                        // programs 44-48, 92 and 93-96, which hide that field.
                        if (!(programID.equals("44") || programID.equals("45") || programID.equals("46") || programID.equals("47") || programID.equals("48")
                                || programID.equals("92") || programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")))
                            dbHelper.updateSchool(SPID, "total_trained", currentTestTeachersTrained);

                        // One test row per class column: the key is the class index, and
                        // classList.get(key) gives the class value stored on the row.
                        Iterator<String> sectionName = jsonObjectParameter.keys();
                        while (sectionName.hasNext()) {
                            String key = sectionName.next();
                            try {
                                JSONArray categoryArray = jsonObjectParameter.getJSONArray(key);
                                // Input ids of the built-in totals for this class; for class index
                                // 1 they are 11 and 12. Program 38 takes its totals from questions
                                // 155 and 157 instead.
                                String txtId = key + "1";
                                String spinId = key + "2";
                                if (programID.equals("38")) {
                                    txtId = key + "155";
                                    spinId = key + "157";
                                }
                                EditText txtTotalTested = null;
                                String enrolledValue = "0";
                                String totalValue = "0";
                                // Programs 85, 92, 93-96 and 110 read no enrollment totals (110's
                                // are not shown). Both values stay "0", so the two checks below
                                // always pass and txtTotalTested stays null without being touched.
                                if (!(programID.equals("85") || programID.equals("92")
                                        || programID.equals("93") || programID.equals("94") || programID.equals("95")
                                        || programID.equals("96") || programID.equals("110"))) {
                                    EditText txtTotalEnrolled = findViewById(Integer.parseInt(txtId));
                                    txtTotalTested = findViewById(Integer.parseInt(spinId));
                                    enrolledValue = txtTotalEnrolled.getText().toString();
                                    totalValue = txtTotalTested.getText().toString();
                                }

                                // An empty total stops the save with the transaction still
                                // uncommitted.
                                if (enrolledValue.equals("") || totalValue.equals("")) {
                                    Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // With 30 enrolled and 32 tested, 32 > 30, so focus goes to the
                                // tested field and the save stops.
                                int totalTestedValue = Integer.parseInt(totalValue);
                                if (totalTestedValue > Integer.parseInt(enrolledValue)) {
                                    txtTotalTested.requestFocus();
                                    Toast.makeText(context, "Total Students Tested need to be less" + " than " + enrolledValue + " (Total Class Enrollment)." , Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // The new row id is the parent of every answer inserted below for
                                // this class.
                                long resultTestId = dbHelper.insertNewTest_v2("", SPID, schoolID, programID, userID, date, testing_cycle, section, govtVisit, syvitixVisit, enrollment, children_fulltime, classList.get(Integer.parseInt(key)).toString(), enrolledValue, totalValue, typeOfData, String.valueOf(latitude), String.valueOf(longitude), currentDate, currentDate, category, String.valueOf(ref_test_id), String.valueOf(ref_test_server_id), 1, 0);

                                for (int i = 0; i < categoryArray.length(); i++) {
                                    JSONObject arrayObject = categoryArray.getJSONObject(i);
                                    // Questions 1 and 2 are the built-in totals, already saved on
                                    // the test row.
                                    if (arrayObject.getString("question_id").equals("1") || arrayObject.getString("question_id").equals("2"))
                                        continue;
                                    // View id of this question's input in this class, for example
                                    // class 0 and question 37 give 037, which parses to 37.
                                    String txtId1 = key + arrayObject.getString("question_id");
                                    // Numeric answers first pass an allocation check against their
                                    // siblings and then are stored as text values.
                                    if (arrayObject.getString("value_type").equals("numberWithLabel") || arrayObject.getString("value_type").equals("number") || arrayObject.getString("value_type").equals("numberWithBoldLabel")) {
                                        EditText editTextNumber = findViewById(Integer.parseInt(txtId1));
                                        String numberValue = editTextNumber.getText().toString();
                                        // dependentCount counts the numeric siblings sharing this
                                        // question's parent, this question included, and sum adds
                                        // their digit values. If this question's is_dependent is
                                        // "0", the loop skips every sibling, so both stay 0 and no
                                        // allocation check below can match.
                                        int dependentCount = 0;
                                        int sum = 0;
                                        // Sum numeric answers sharing this question's parent and recompute the expected total
                                        for (int j = 0; j < categoryArray.length(); j++) {
                                            JSONObject siblingObject = categoryArray.getJSONObject(j);
                                            if (!(siblingObject.getString("value_type").equals("number")
                                                    || siblingObject.getString("value_type").equals("numberWithLabel")
                                                    || siblingObject.getString("value_type").equals("numberWithBoldLabel")))
                                                continue;
                                            // Only questions under the same parent take part in
                                            // the allocation.
                                            if (!siblingObject.getString("parent_id").equals(arrayObject.getString("parent_id")))
                                                continue;
                                            if (arrayObject.getString("is_dependent").equals("0"))
                                                continue;
                                            dependentCount++;
                                            // totalValue is recomputed from each sibling's
                                            // is_dependent list, so the expected total is the one
                                            // for the last sibling that has a list. With
                                            // is_dependent "0" or "2" it is left unchanged; for
                                            // "2" that keeps the class's Total Tested value read
                                            // above.
                                            List<String> items = Arrays.asList(siblingObject.getString("is_dependent").split(","));
                                            if (!(siblingObject.getString("is_dependent").equals("2") || siblingObject.getString("is_dependent").equals("0"))) {
                                                totalValue = "0";
                                                for (int k = 0; k < items.size(); k++) {
                                                    // For questions 287 and 288 the total comes from the
                                                    // stored answer of the question named in
                                                    // is_dependent for this school and type of data,
                                                    // replacing rather than adding on each pass.
                                                    if (arrayObject.getString("question_id").equals("287") || arrayObject.getString("question_id").equals("288")) {
                                                        totalValue = dbHelper.getTestDataParamVal(SPID, arrayObject.getString("is_dependent"), "1", typeOfData);
                                                    } else if (!items.get(k).equals("511")) {
                                                        EditText dependentEditText = findViewById(Integer.parseInt(key + items.get(k)));
                                                        // For 93-96, when the referenced field is not on
                                                        // screen and its question is not loaded, the total
                                                        // comes from the saved answer in the database.
                                                        // Otherwise the referenced field's value is added
                                                        // in, and item 511 is left out of the total.
                                                        if (dependentEditText == null
                                                                && (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96"))
                                                                && !arrayObject.getString("is_dependent").equals("0")
                                                                && !questionOption.has(arrayObject.getString("is_dependent"))) {
                                                            totalValue = dbHelper.getTestDataParamVal(SPID, items.get(k), "1", typeOfData);
                                                        } else {
                                                            totalValue = String.valueOf(Integer.parseInt(totalValue) + Integer.parseInt(dependentEditText.getText().toString()));
                                                        }
                                                    }
                                                }
                                            }
                                            // Every sibling's text must be digits to count. A
                                            // blank sibling adds nothing, and the missing amount
                                            // then shows up as a mismatch.
                                            String singleSpinId = key + siblingObject.getString("question_id");
                                            String singleEditTextContent = ((EditText) findViewById(Integer.parseInt(singleSpinId))).getText().toString();
                                            if (singleEditTextContent.trim().matches(regexStr) && !singleEditTextContent.equals(""))
                                                sum += Integer.parseInt(singleEditTextContent);
                                        }

                                        // With siblings 12 and 8 and a referenced total of 20, sum
                                        // and expectedTotal are both 20 and the checks pass; with
                                        // 12 and 5 the sum 17 fails an expression "1" check.
                                        int expectedTotal = Integer.parseInt(totalValue);
                                        // Expression "1" means the siblings must add up exactly to
                                        // the total. This block covers more than one sibling and
                                        // the next covers one sibling, both only for 92 and 93-96
                                        // outside category 5.
                                        if (sum != expectedTotal && dependentCount > 1
                                                && !arrayObject.getString("is_dependent").equals("0")
                                                && arrayObject.getString("expression").equals("1")
                                                && (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96") || programID.equals("92"))
                                                && !category.equals("5")) {
                                            // Before returning, the open transaction is ended and
                                            // a new one begun around a close and reopen, so the
                                            // finally block ends the new one rather than the
                                            // first.
                                            dbHelper.TransactionComplete();
                                            dbHelper.close();
                                            editTextNumber.requestFocus();
                                            dbHelper.open();
                                            dbHelper.setbeginTransaction();
                                            if (programID.equals("93") || programID.equals("92") || programID.equals("94") || programID.equals("95") || programID.equals("96")) {
                                                Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(context, "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_LONG).show();
                                            }
                                            return;
                                        }
                                        if (sum != expectedTotal && dependentCount == 1
                                                && !arrayObject.getString("is_dependent").equals("0")
                                                && arrayObject.getString("expression").equals("1")
                                                && (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96") || programID.equals("92"))
                                                && !category.equals("5")) {
                                            dbHelper.TransactionComplete();
                                            dbHelper.close();
                                            editTextNumber.requestFocus();
                                            dbHelper.open();
                                            dbHelper.setbeginTransaction();
                                            if (programID.equals("93") || programID.equals("92") || programID.equals("94") || programID.equals("95") || programID.equals("96")) {
                                                Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(context, "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_LONG).show();
                                            }
                                            return;
                                        }
                                        // Expressions "1" and "2" reject a single sibling above
                                        // its total. Here program 92 gets the longer message,
                                        // because the message test leaves 92 out.
                                        if (sum > expectedTotal && dependentCount == 1
                                                && !arrayObject.getString("is_dependent").equals("0")
                                                && (arrayObject.getString("expression").equals("1") || arrayObject.getString("expression").equals("2"))
                                                && (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96") || programID.equals("92"))
                                                && !category.equals("5")) {
                                            dbHelper.TransactionComplete();
                                            dbHelper.close();
                                            editTextNumber.requestFocus();
                                            dbHelper.open();
                                            dbHelper.setbeginTransaction();
                                            if (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) {
                                                Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(context, "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_LONG).show();
                                            }
                                            return;
                                        }
                                        // Expression "3" is the reverse rule: a single sibling
                                        // must be above its total, so 20 against a total of 20 is
                                        // rejected.
                                        if (sum <= expectedTotal && dependentCount == 1
                                                && !arrayObject.getString("is_dependent").equals("0")
                                                && arrayObject.getString("expression").equals("3")
                                                && (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96") || programID.equals("92"))
                                                && !category.equals("5")) {
                                            dbHelper.TransactionComplete();
                                            dbHelper.close();
                                            editTextNumber.requestFocus();
                                            dbHelper.open();
                                            dbHelper.setbeginTransaction();
                                            if (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) {
                                                Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(context, "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_LONG).show();
                                            }
                                            return;
                                        }

                                        // A blank numeric answer stops the save, even when the
                                        // allocation checks passed.
                                        if (!numberValue.equals("")) {
                                            dbHelper.insertTestData("", String.valueOf(resultTestId), editTextNumber.getTag().toString(), "", numberValue, "", 1, 0);
                                        } else {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } else if (arrayObject.getString("value_type").equals("text") || arrayObject.getString("value_type").equals("textWithLabel") || arrayObject.getString("value_type").equals("textWithBoldLabel")) {
                                        // Text answers are required as well and are stored in the
                                        // value column under the input's question-id tag.
                                        EditText text = findViewById(Integer.parseInt(txtId1));
                                        String value = text.getText().toString();
                                        if (value.equals("")) {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        dbHelper.insertTestData("", String.valueOf(resultTestId), text.getTag().toString(), "", value, "", 1, 0);
                                    } else if (arrayObject.getString("value_type").equals("checkbox")) {
                                        // The container id is class index plus question id. Each
                                        // TableRow holds one CheckBox whose tag is its option id.
                                        LinearLayout linearSpinner = findViewById(Integer.parseInt(txtId1));
                                        int count = linearSpinner.getChildCount();
                                        List<String> list = new ArrayList<String>();
                                        for (int j = 0; j < count; j++) {
                                            View o = linearSpinner.getChildAt(j);
                                            if (o instanceof TableRow) {
                                                CheckBox checkbox = (CheckBox) ((TableRow) o).getChildAt(0);
                                                if (checkbox.isChecked()) {
                                                    list.add(checkbox.getTag().toString());
                                                }
                                            }
                                        }
                                        // Each checked option becomes its own answer row, with the
                                        // option id in the id column, so options 4 and 7 give two
                                        // rows. If nothing is checked, the save stops.
                                        if (list.size() > 0) {
                                            for (int j = 0; j < list.size(); j++) {
                                                dbHelper.insertTestData("", String.valueOf(resultTestId), linearSpinner.getTag().toString(), list.get(j), "", "", 1, 0);
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } else if (arrayObject.getString("value_type").equals("dropdown")) {
                                        Spinner spinner = findViewById(Integer.parseInt(txtId1));
                                        // ArrayAdapter uses the position as the item id, so 0 is
                                        // the Select one placeholder and -1 means nothing is
                                        // selected; either one stops the save.
                                        long spinVal = spinner.getSelectedItemId();
                                        if (spinVal != -1 && spinVal != 0) {
                                            Dropdown data = (Dropdown) spinner.getSelectedItem();
                                            dbHelper.insertTestData("", String.valueOf(resultTestId), spinner.getTag().toString(), data.getId(), "", "", 1, 0);
                                        } else {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A JSON error in one class is logged and the loop moves on to the
                                // next class, without stopping the save.
                                e.printStackTrace();
                            }
                        }
                        // Programs 85, 92 and 93-96 get the data message, and all other programs
                        // get the test message.
                        dbHelper.setTransactionCompleted();
                        if (programID.equals("85") || programID.equals("92") || programID.equals("93")
                                || programID.equals("94") || programID.equals("95") || programID.equals("96"))
                            Toast.makeText(context, "Data has been added successfully.", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(context, "Test has been added successfully.", Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells the caller that the data may have changed.
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        // Any other failure is logged and the activity stays open. The finally
                        // still ends the transaction without it having been marked complete.
                        e.printStackTrace();
                    } finally {
                        dbHelper.TransactionComplete();
                    }
                }
                // Closes the helper opened before the checks, after a failed check or after a
                // finished save.
                dbHelper.close();
            }
        });
    }

    /**
     * Renders each loaded question at top level in the order keys() returns them, and stops right
     * after key 695, so later keys are not shown. A question that throws is logged and skipped,
     * and the rest still render.
     */
    public void IterateQuestions() {
        Iterator<String> q1 = questionOption.keys();
        while (q1.hasNext()) {
            try {
                String key_id = q1.next();
                JSONObject question_id = questionOption.getJSONObject(key_id);
                generateView_level1("0", question_id);
                // Stops after rendering 695.
                if (key_id.equals("695"))
                    break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one card for a question and appends it to mainLinearLayout. questionId is the parent
     * it is rendered under: "0" from IterateQuestions and the header code, or a dropdown's
     * question id for dependents. Input types add one input per class column and record the
     * question under each class index in jsonObjectParameter. Any exception ends the call in the
     * outer catch, and the card is then not added.
     */
    void generateView_level1(String questionId, final JSONObject question_id) {
        try {
            final String valueType = question_id.getString("value_type");
            final String parameterName = question_id.getString("parameter_name");
            final String checkParentId = question_id.getString("parent_id");
            final CardView cardView = new CardView(this);
            final LinearLayout.LayoutParams cardViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cardView.setLayoutParams(cardViewParams);

            // Card and inner layout share the id "11" plus the question id, so question 417 gives
            // 11417. findViewById checks a view before its children, so removeView finds the card.
            final String viewId1 = "11" + question_id.get("question_id").toString();
            final LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setId(Integer.parseInt(viewId1));
            // Labelled, choice and date types stack label and input vertically. Plain text, number
            // and heading cards lay their class columns side by side, each column with weight 1.
            if (valueType.equals("checkbox") || valueType.equals("dropdown") || valueType.equalsIgnoreCase("numberWithLabel") || valueType.equalsIgnoreCase("textWithLabel") || valueType.equalsIgnoreCase("numberWithBoldLabel") || valueType.equalsIgnoreCase("textWithBoldLabel") || valueType.equalsIgnoreCase("date") || valueType.equalsIgnoreCase("pdate") || valueType.equalsIgnoreCase("mobile"))
                linearLayout.setOrientation(LinearLayout.VERTICAL);
            else
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The weight sum equals the column count, so three classes give each column a third of
            // the width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, classList.size());
            params.setMargins(convertDpToPixel(10), convertDpToPixel(15), convertDpToPixel(10), 0);
            linearLayout.setLayoutParams(params);

            // The tag holds the question id on its own, without the "11" prefix.
            cardView.setId(Integer.parseInt(viewId1));
            cardView.setTag(question_id.get("question_id").toString());

            // Dependent questions of category 5 are not shown, except question 417
            if (!(programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96"))
                    || checkParentId.equals(questionId) || !category.equals("5")
                    || question_id.getString("question_id").equals("417")) {
                // Under the gate above, a top-level render of a 93-96 category 5 question whose
                // parent is not "0" makes no card and no entry in jsonObjectParameter.
                if (valueType.equalsIgnoreCase("text") || valueType.equalsIgnoreCase("number") ||
                        valueType.equalsIgnoreCase("checkbox") || valueType.equalsIgnoreCase("dropdown") ||
                        valueType.equalsIgnoreCase("numberWithLabel") || valueType.equalsIgnoreCase("textWithLabel") ||
                        valueType.equalsIgnoreCase("numberWithBoldLabel") || valueType.equalsIgnoreCase("textWithBoldLabel") ||
                        valueType.equalsIgnoreCase("date") ||
                        valueType.equalsIgnoreCase("pdate") ||
                        valueType.equalsIgnoreCase("mobile")) {
                    // One pass per class column. Index i builds the view ids, and the class value
                    // looks up that class's saved answers.
                    for (int i = 0; i < classList.size(); i++) {
                        // Answers are keyed by class value, not index, so classList "3","4" reads
                        // "3" then "4". A class with no saved object throws here, and the card is
                        // dropped.
                        JSONObject values = valueOption.getJSONObject(String.valueOf(classList.get(i)));
                        JSONArray sectionArray = new JSONArray();
                        // Appends this question to class i's array, creating the array on first
                        // use. Later dependents go to the end, and removeView deletes them again.
                        if (jsonObjectParameter.has(String.valueOf(i))) {
                            sectionArray = jsonObjectParameter.getJSONArray(String.valueOf(i));
                            sectionArray.put(question_id);
                        } else {
                            sectionArray.put(question_id);
                        }
                        jsonObjectParameter.put(String.valueOf(i), sectionArray);

                        // Both text and number get digit-only input through the key listener and
                        // the number input type.
                        if (valueType.equalsIgnoreCase("text") || valueType.equalsIgnoreCase("number")) {
                            TextInputLayout textViewLabelLayout = new TextInputLayout(context);
                            LinearLayout.LayoutParams questionTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                            textViewLabelLayout.setLayoutParams(questionTextParams);
                            textViewLabelLayout.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                            // The box shows the amount still to allocate while the field has
                            // focus. Its starting text is replaced before it is ever shown.
                            final TextView tvViewDifference = new TextView(this);
                            tvViewDifference.setHeight(convertDpToPixel(34));
                            tvViewDifference.setWidth(convertDpToPixel(60));
                            tvViewDifference.setPadding(10, 0, 0, 0);
                            tvViewDifference.setBackgroundColor(Color.parseColor("#8000838F"));
                            tvViewDifference.setTextColor(getResources().getColor(R.color.b_home_d));
                            tvViewDifference.setText("10");
                            tvViewDifference.setGravity(Gravity.CENTER);
                            tvViewDifference.setVisibility(View.GONE);
                            textViewLabelLayout.addView(tvViewDifference);

                            final EditText editText = new EditText(this);

                            editText.setTag(question_id.getString("question_id"));
                            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                            editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                            editText.setTextSize(15);
                            editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                            editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            editText.setHint(parameterName);

                            final int finalI1 = i;
                            // Class index 1 and question 37 give id 137; the save loop and the
                            // sibling lookups rebuild ids the same way.
                            final String createEnrolledId = finalI1 + question_id.getString("question_id");
                            Log.d("createEnrolledId-", "" + Integer.parseInt(createEnrolledId));
                            editText.setId(Integer.parseInt(createEnrolledId));

                            // A min_val and max_val of "0" and "0" mean no limit, as do the missing
                            // ones of the built-in totals. Any other pair holds the input to that
                            // range through InputFilterMinMax.
                            if (!question_id.optString("min_val", "0").equals("0") || !question_id.optString("max_val", "0").equals("0"))
                                editText.setFilters(new InputFilter[]{new InputFilterMinMax(question_id.getString("min_val"), question_id.getString("max_val"))});
                            // On focus, the total for this field is computed and shown as total
                            // minus what its siblings already hold. The total is stored in
                            // totalChildrenTested for the text watchers, and the box hides again
                            // on focus loss.
                            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean focus) {
                                    if (focus) {
                                        try {
                                            // Ids of the questions this one depends on. "0" and
                                            // other non-positive entries are skipped, and a
                                            // non-numeric entry throws and is logged.
                                            List<String> items = Arrays.asList(question_id.getString("is_dependent").split(","));
                                            int sum = 0;
                                            int sumOfDependent = 0;
                                            for (int k = 0; k < items.size(); k++) {
                                                // Totals from several ids add up: with is_dependent
                                                // "5,6" and fields 5 = 10 and 6 = 4, sum is 14.
                                                if (Integer.parseInt(items.get(k)) > 0) {
                                                    JSONArray jsonArray = jsonObjectParameter.getJSONArray(String.valueOf(finalI1));
                                                    for (int m = 0; m < jsonArray.length(); m++) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(m);
                                                        // The referenced question's own field gives the
                                                        // total for this class.
                                                        if (jsonObject.getString("question_id").equals(items.get(k))) {
                                                            String singleSpinId = finalI1 + jsonObject.getString("question_id");
                                                            EditText singleEditText = findViewById(Integer.parseInt(singleSpinId));
                                                            String singleEditTextContent = singleEditText.getText().toString();
                                                            if (singleEditTextContent.trim().matches(regexStr) && !singleEditTextContent.equals(""))
                                                                sum += Integer.parseInt(singleEditTextContent);
                                                        } else if (!question_id.getString("question_id").equals("287") && !question_id.getString("question_id").equals("288")) {
                                                            // Siblings with the same parent, this field
                                                            // included, make up the already-allocated part. With
                                                            // several ids they are counted only on the first
                                                            // pass (k == 0), so none is counted twice.
                                                            if (jsonObject.getString("parent_id").equals(question_id.getString("parent_id"))) {
                                                                String singleSpinId = finalI1 + jsonObject.getString("question_id");
                                                                EditText singleEditText = findViewById(Integer.parseInt(singleSpinId));
                                                                String singleEditTextContent = singleEditText.getText().toString();
                                                                // With Total Tested 25, this field at 10 and one
                                                                // sibling at 8, the box shows 25 - 18 = 7.
                                                                if (items.size() == 1) {
                                                                    if (singleEditTextContent.trim().matches(regexStr) && !singleEditTextContent.equals(""))
                                                                        sumOfDependent += Integer.parseInt(singleEditTextContent);
                                                                } else {
                                                                    if (singleEditTextContent.trim().matches(regexStr) && !singleEditTextContent.equals("") && k == 0)
                                                                        sumOfDependent += Integer.parseInt(singleEditTextContent);
                                                                }
                                                            }
                                                        } else {
                                                            // Questions 287 and 288 take their total from the
                                                            // saved answer in the database for the currently
                                                            // selected type of data.
                                                            String typeOfData = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                                                            dbHelper.open();
                                                            String children_value_total = dbHelper.getTestDataParamVal(SPID, question_id.getString("is_dependent"), "1", typeOfData);
                                                            dbHelper.close();
                                                            if (children_value_total.trim().matches(regexStr) && !children_value_total.equals(""))
                                                                sum = Integer.parseInt(children_value_total);
                                                        }
                                                    }

                                                    // Updated inside the loop, so after the last
                                                    // positive id the value is the total over all of
                                                    // them.
                                                    totalChildrenTested = sum;
                                                    tvViewDifference.setText("" + (sum - sumOfDependent));
                                                    tvViewDifference.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // The box is hidden on focus loss, while
                                        // totalChildrenTested keeps its value.
                                        tvViewDifference.setVisibility(View.GONE);
                                    }
                                }
                            });
                            // Prefilled from the saved answer of this class, keyed by question id,
                            // before the watcher below, which would clear a saved value that
                            // exceeds a total no field has yet set (over and over).
                            if (values.has(question_id.get("question_id").toString())) {
                                editText.setText(values.getJSONObject(question_id.get("question_id").toString()).get("test_param_value").toString());
                            }
                            // After each change, adds up all same-parent fields of this class and
                            // shows totalChildrenTested minus that sum. A negative remainder
                            // clears this field and sets the error, and clearing fires the watcher
                            // once more with a smaller sum.
                            editText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    // False only while question 424 is copying its value, so those
                                    // copies do not run this check.
                                    if (isTeachingDays) {
                                        int sum = 0;
                                        try {
                                            List<String> items = Arrays.asList(question_id.getString("is_dependent").split(","));
                                            // With a single id, only a positive is_dependent leads
                                            // to a sum; "0" leaves sum at 0, and the remainder is
                                            // then the shared total.
                                            if (items.size() == 1) {
                                                if (Integer.parseInt(question_id.getString("is_dependent")) > 0) {
                                                    JSONArray jsonArray = jsonObjectParameter.getJSONArray(String.valueOf(finalI1));
                                                    for (int m = 0; m < jsonArray.length(); m++) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(m);
                                                        if (jsonObject.getString("parent_id").equals(question_id.getString("parent_id"))) {
                                                            String singleSpinId = finalI1 + jsonObject.getString("question_id");
                                                            EditText singleEditText = findViewById(Integer.parseInt(singleSpinId));
                                                            String singleEditTextContent = singleEditText.getText().toString();
                                                            if (singleEditTextContent.trim().matches(regexStr) && !singleEditTextContent.equals(""))
                                                                sum += Integer.parseInt(singleEditTextContent);
                                                        }
                                                    }

                                                    // Records each parent group that has been summed, at
                                                    // most once each.
                                                    if (!parentIdList.contains(question_id.getString("parent_id")))
                                                        parentIdList.add(question_id.getString("parent_id"));
                                                }

                                                // Copy the entered value to the same question of every class
                                                if (question_id.getString("question_id").equals("424")) {
                                                    for (int m = 0; m < classList.size(); m++) {
                                                        final String createAttendedId = m + question_id.getString("question_id");
                                                        final EditText editTextAttended = findViewById(Integer.parseInt(createAttendedId));
                                                        // Set before each copy so that the target's own
                                                        // watcher, this one included, returns at once, and
                                                        // set back after the last class.
                                                        isTeachingDays = false;
                                                        editTextAttended.setText(String.valueOf(charSequence));
                                                        editTextAttended.setSelection(charSequence.length());
                                                        if (m == classList.size() - 1)
                                                            isTeachingDays = true;
                                                    }
                                                }
                                            } else {
                                                // Iterating through dependent questions available for current question
                                                JSONArray jsonArray = jsonObjectParameter.getJSONArray(String.valueOf(finalI1));
                                                // Several ids: same-parent fields are summed just as
                                                // for one id, with no positive-id test first.
                                                for (int m = 0; m < jsonArray.length(); m++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(m);
                                                    if (jsonObject.getString("parent_id").equals(question_id.getString("parent_id"))) {
                                                        String singleSpinId = finalI1 + jsonObject.getString("question_id");
                                                        EditText singleEditText = findViewById(Integer.parseInt(singleSpinId));
                                                        String singleEditTextContent = singleEditText.getText().toString();
                                                        if (singleEditTextContent.trim().matches(regexStr) && !singleEditTextContent.equals(""))
                                                            sum += Integer.parseInt(singleEditTextContent);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // With a total of 25, a sibling at 10 and 18 typed here,
                                        // the remainder is -3, so the 18 is cleared and the error
                                        // shown.
                                        int result1 = totalChildrenTested - sum;
                                        tvViewDifference.setText("" + result1);
                                        if (result1 < 0) {
                                            editText.setText("");
                                            editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                        }
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {

                                }
                            });

                            // The first render is read-only; only the re-render after action_edit
                            // enables inputs.
                            if (isEditClicked)
                                editText.setEnabled(true);
                            else
                                editText.setEnabled(false);

                            textViewLabelLayout.addView(editText);
                            linearLayout.addView(textViewLabelLayout);
                            cardView.addView(linearLayout);
                            // The card stays hidden unless this class's saved answers include the
                            // question.
                            if (values.has(question_id.get("question_id").toString())) {
                                cardView.setVisibility(View.VISIBLE);
                            } else {
                                cardView.setVisibility(View.GONE);
                            }
                        } else if (valueType.equalsIgnoreCase("numberWithLabel") || valueType.equalsIgnoreCase("numberWithBoldLabel") || valueType.equalsIgnoreCase("mobile")) {
                            // Label above, then a relative layout holding the input box and, below
                            // it, the remainder box.
                            TextView questionTextView = new TextView(this);
                            LinearLayout.LayoutParams questionTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            questionTextParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            questionTextView.setLayoutParams(questionTextParams);
                            questionTextView.setText(parameterName);
                            questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            if (valueType.equals("numberWithBoldLabel"))
                                questionTextView.setTypeface(null, Typeface.BOLD);
                            linearLayout.addView(questionTextView);

                            RelativeLayout mainLayout = new RelativeLayout(this);

                            RelativeLayout.LayoutParams editTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            editTextLayoutParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), convertDpToPixel(8));

                            final int finalI1 = i;
                            final TextInputLayout editTextLayout = new TextInputLayout(this);
                            editTextLayout.setLayoutParams(editTextLayoutParams);
                            editTextLayout.setBackgroundResource(R.drawable.custom_spinner);
                            editTextLayout.setHintEnabled(false);
                            // The box id repeats the class index on both ends, so class 0 and
                            // question 37 give 370, away from the input's id 37.
                            editTextLayout.setId(Integer.parseInt(finalI1 + question_id.getString("question_id") + finalI1));

                            LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                            RelativeLayout.LayoutParams tvViewDifferenceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            tvViewDifferenceParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                            // Places the remainder box under the input box by the id set just
                            // above.
                            tvViewDifferenceParams.addRule(RelativeLayout.BELOW, editTextLayout.getId());

                            final TextView tvViewDifference = new TextView(this);
                            tvViewDifference.setLayoutParams(tvViewDifferenceParams);
                            tvViewDifference.setHeight(convertDpToPixel(34));
                            tvViewDifference.setWidth(convertDpToPixel(60));
                            tvViewDifference.setBackgroundColor(Color.parseColor("#8000838F"));
                            tvViewDifference.setTextColor(getResources().getColor(R.color.b_home_d));
                            tvViewDifference.setGravity(Gravity.CENTER);
                            tvViewDifference.setText("10");
                            tvViewDifference.setVisibility(View.GONE);
                            mainLayout.addView(tvViewDifference);

                            final EditText editText = new EditText(this);
                            editText.setLayoutParams(editTextParams);
                            // Only numberWithLabel limits input to digits. numberWithBoldLabel and
                            // mobile accept any text, yet the save loop and the sums parse them as
                            // numbers.
                            if (valueType.equals("numberWithLabel")) {
                                editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                            }
                            editText.setTag(question_id.getString("question_id"));
                            editText.setHint(parameterName);
                            editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            editText.setBackgroundResource(R.drawable.custom_edit_text_white);

                            String createEnrolledId = finalI1 + question_id.getString("question_id");
                            // Same class index plus question id scheme as the other inputs, which
                            // the save loop and the listeners depend on.
                            editText.setId(Integer.parseInt(createEnrolledId));

                            // Unlike the text and number branch, both keys must exist here:
                            // getString throws if either is absent, and the card is then dropped.
                            if (!question_id.getString("min_val").equals("0") || !question_id.getString("max_val").equals("0"))
                                editText.setFilters(new InputFilter[]{new InputFilterMinMax(question_id.getString("min_val"), question_id.getString("max_val"))});

                            // Same remainder display as the plain number field, with three
                            // differences: expression "3" never shows it, questions 418 and 421
                            // compute nothing, and questions 42 and 43 always take their total
                            // from the database.
                            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean focus) {
                                    try {
                                        if (focus && !question_id.getString("expression").equals("3")) {
                                            // Setting this turns on the text watchers of every
                                            // labelled number field from now on.
                                            skipTextChanged = true;
                                            if (!question_id.getString("question_id").equals("418") && !question_id.getString("question_id").equals("421")) {
                                                List<String> items = Arrays.asList(question_id.getString("is_dependent").split(","));
                                                int sum = 0;
                                                int sumOfDependent = 0;
                                                for (int k = 0; k < items.size(); k++) {
                                                    if (Integer.parseInt(items.get(k)) > 0) {
                                                        JSONArray jsonArray = jsonObjectParameter.getJSONArray(String.valueOf(finalI1));
                                                        for (int m = 0; m < jsonArray.length(); m++) {
                                                            JSONObject jsonObject = jsonArray.getJSONObject(m);
                                                            if (jsonObject.getString("question_id").equals(items.get(k))) {
                                                                String singleSpinId = finalI1 + jsonObject.getString("question_id");
                                                                EditText singleEditText = findViewById(Integer.parseInt(singleSpinId));
                                                                String singleEditTextContent = singleEditText.getText().toString();
                                                                if (singleEditTextContent.trim().matches(regexStr) && !singleEditTextContent.equals(""))
                                                                    sum += Integer.parseInt(singleEditTextContent);
                                                            } else if (!question_id.getString("question_id").equals("42") && !question_id.getString("question_id").equals("43")) {
                                                                // For 93-96, when the referenced question is not
                                                                // loaded, the total comes from the saved answer in
                                                                // the database instead of from siblings.
                                                                if (!(programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96"))
                                                                        || question_id.getString("is_dependent").equals("0")
                                                                        || questionOption.has(items.get(k))) {
                                                                    if (jsonObject.getString("parent_id").equals(question_id.getString("parent_id"))) {
                                                                        String singleSpinId = finalI1 + jsonObject.getString("question_id");
                                                                        EditText singleEditText = findViewById(Integer.parseInt(singleSpinId));
                                                                        String singleEditTextContent = singleEditText.getText().toString();
                                                                        if (items.size() == 1) {
                                                                            if (singleEditTextContent.trim().matches(regexStr) && !singleEditTextContent.equals(""))
                                                                                sumOfDependent += Integer.parseInt(singleEditTextContent);
                                                                        } else {
                                                                            if (singleEditTextContent.trim().matches(regexStr) && !singleEditTextContent.equals("") && k == 0)
                                                                                sumOfDependent += Integer.parseInt(singleEditTextContent);
                                                                        }
                                                                    }
                                                                } else {
                                                                    String typeOfData = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                                                                    dbHelper.open();
                                                                    String children_tested_total = dbHelper.getTestDataParamVal(SPID, question_id.getString("is_dependent"), "1", typeOfData);
                                                                    dbHelper.close();
                                                                    if (children_tested_total.trim().matches(regexStr) && !children_tested_total.equals(""))
                                                                        sum = Integer.parseInt(children_tested_total);
                                                                }
                                                            } else {
                                                                String typeOfData = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                                                                dbHelper.open();
                                                                String children_tested_total = dbHelper.getTestDataParamVal(SPID, question_id.getString("is_dependent"), "1", typeOfData);
                                                                dbHelper.close();
                                                                if (children_tested_total.trim().matches(regexStr) && !children_tested_total.equals(""))
                                                                    sum = Integer.parseInt(children_tested_total);
                                                            }
                                                        }

                                                        // As in the plain number field, the last positive id
                                                        // leaves the combined total here for the watchers.
                                                        totalChildrenTested = sum;
                                                        tvViewDifference.setText("" + (sum - sumOfDependent));
                                                        tvViewDifference.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Expression "3" fields never show the box; it is
                                            // hidden on every focus change.
                                            tvViewDifference.setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Same remainder rule as the plain number watcher, but it runs only
                            // after skipTextChanged has been set. Questions 418 and 421 sum
                            // nothing, so their remainder is the full shared total.
                            editText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    try {
                                        if (!question_id.getString("expression").equals("3") && skipTextChanged) {
                                            int sum = 0;
                                            if (!question_id.getString("question_id").equals("418") && !question_id.getString("question_id").equals("421")) {
                                                // One id: fields are summed only when is_dependent
                                                // is positive. Several ids: the same-parent sum runs
                                                // without that test.
                                                if (Arrays.asList(question_id.getString("is_dependent").split(",")).size() == 1) {
                                                    if (Integer.parseInt(question_id.getString("is_dependent")) > 0) {
                                                        JSONArray jsonArray = jsonObjectParameter.getJSONArray(String.valueOf(finalI1));
                                                        for (int m = 0; m < jsonArray.length(); m++) {
                                                            JSONObject jsonObject = jsonArray.getJSONObject(m);
                                                            if (jsonObject.getString("parent_id").equals(question_id.getString("parent_id"))) {
                                                                String singleSpinId = finalI1 + jsonObject.getString("question_id");
                                                                EditText singleEditText = findViewById(Integer.parseInt(singleSpinId));
                                                                String singleEditTextContent = singleEditText.getText().toString();
                                                                if (singleEditTextContent.trim().matches(regexStr) && !singleEditTextContent.equals(""))
                                                                    sum += Integer.parseInt(singleEditTextContent);
                                                            }
                                                        }
                                                        if (!parentIdList.contains(question_id.getString("parent_id")))
                                                            parentIdList.add(question_id.getString("parent_id"));
                                                    }
                                                } else {
                                                    JSONArray jsonArray = jsonObjectParameter.getJSONArray(String.valueOf(finalI1));
                                                    for (int m = 0; m < jsonArray.length(); m++) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(m);
                                                        if (jsonObject.getString("parent_id").equals(question_id.getString("parent_id"))) {
                                                            String singleSpinId = finalI1 + jsonObject.getString("question_id");
                                                            EditText singleEditText = findViewById(Integer.parseInt(singleSpinId));
                                                            String singleEditTextContent = singleEditText.getText().toString();
                                                            if (singleEditTextContent.trim().matches(regexStr) && !singleEditTextContent.equals(""))
                                                                sum += Integer.parseInt(singleEditTextContent);
                                                        }
                                                    }
                                                }
                                            }
                                            // A negative remainder clears the field and shows the
                                            // error, as in the plain number watcher.
                                            int result1 = totalChildrenTested - sum;
                                            tvViewDifference.setText("" + result1);
                                            if (result1 < 0) {
                                                editText.setText("");
                                                editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                }
                            });

                            // Disabled on the first render; enabled only on the re-render from
                            // action_edit.
                            if (isEditClicked)
                                editText.setEnabled(true);
                            else
                                editText.setEnabled(false);

                            editTextLayout.addView(editText);
                            mainLayout.addView(editTextLayout);
                            linearLayout.addView(mainLayout);
                            cardView.addView(linearLayout);

                            if (values.has(question_id.get("question_id").toString())) {
                                cardView.setVisibility(View.VISIBLE);
                            } else {
                                cardView.setVisibility(View.GONE);
                            }
                            // Prefilled after the watcher is attached. The watcher does nothing
                            // while skipTextChanged is false, and no field can have set it before
                            // edit mode.
                            if (values.has(question_id.get("question_id").toString())) {
                                editText.setText(values.getJSONObject(question_id.get("question_id").toString()).get("test_param_value").toString());
                            }

                        } else if (valueType.equalsIgnoreCase("textWithLabel") || valueType.equalsIgnoreCase("textWithBoldLabel")) {
                            // Free-text answers: same layout as the labelled number fields, but
                            // with no filters, listeners or remainder check.
                            TextView questionTextView = new TextView(this);
                            LinearLayout.LayoutParams questionTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            questionTextParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            questionTextView.setLayoutParams(questionTextParams);
                            questionTextView.setText(parameterName);
                            questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            if (valueType.equals("textWithBoldLabel"))
                                questionTextView.setTypeface(null, Typeface.BOLD);
                            linearLayout.addView(questionTextView);

                            RelativeLayout mainLayout = new RelativeLayout(this);

                            RelativeLayout.LayoutParams editTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            editTextLayoutParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), convertDpToPixel(8));

                            final TextInputLayout editTextLayout = new TextInputLayout(this);
                            editTextLayout.setLayoutParams(editTextLayoutParams);
                            editTextLayout.setBackgroundResource(R.drawable.custom_spinner);
                            editTextLayout.setHintEnabled(false);
                            // Class index on both ends of the question id, so class 2 and question
                            // 5 give 252.
                            editTextLayout.setId(Integer.parseInt(i + question_id.getString("question_id") + i));

                            LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                            RelativeLayout.LayoutParams tvViewDifferenceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            tvViewDifferenceParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                            tvViewDifferenceParams.addRule(RelativeLayout.BELOW, editTextLayout.getId());

                            final TextView tvViewDifference = new TextView(this);
                            tvViewDifference.setLayoutParams(tvViewDifferenceParams);
                            tvViewDifference.setHeight(convertDpToPixel(34));
                            tvViewDifference.setWidth(convertDpToPixel(60));
                            tvViewDifference.setBackgroundColor(Color.parseColor("#8000838F"));
                            tvViewDifference.setTextColor(getResources().getColor(R.color.b_home_d));
                            tvViewDifference.setGravity(Gravity.CENTER);
                            tvViewDifference.setText("10");
                            tvViewDifference.setVisibility(View.GONE);

                            mainLayout.addView(tvViewDifference);

                            EditText editText = new EditText(this);
                            editText.setLayoutParams(editTextParams);
                            editText.setTag(question_id.getString("question_id"));
                            editText.setHint(parameterName);
                            editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                            // The input id the save loop reads back for this class.
                            editText.setId(Integer.parseInt(i + question_id.getString("question_id")));

                            if (isEditClicked)
                                editText.setEnabled(true);
                            else
                                editText.setEnabled(false);

                            editTextLayout.addView(editText);
                            mainLayout.addView(editTextLayout);
                            linearLayout.addView(mainLayout);
                            cardView.addView(linearLayout);
                            // The card is shown only when this class's saved answers include the
                            // question.
                            if (values.has(question_id.get("question_id").toString())) {
                                cardView.setVisibility(View.VISIBLE);
                            } else {
                                cardView.setVisibility(View.GONE);
                            }
                            if (values.has(question_id.get("question_id").toString())) {
                                editText.setText(values.getJSONObject(question_id.get("question_id").toString()).get("test_param_value").toString());
                            }
                        } else if (valueType.equals("checkbox")) {
                            // C R E A T E   Q U E S T I O N   T E X T   V I E W
                            TextView questionTextView = new TextView(this);
                            // Label above the list of options, tagged with the question id.
                            LinearLayout.LayoutParams questionTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            questionTextParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            questionTextView.setLayoutParams(questionTextParams);
                            questionTextView.setTag(question_id.get("question_id").toString());
                            questionTextView.setText(parameterName);
                            questionTextView.setPadding(convertDpToPixel(5), 0, convertDpToPixel(8), 0);
                            questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            linearLayout.addView(questionTextView);

                            // C R E A T E   L I N E A R   L A Y O U T   F O R   C H E C K B O X
                            final LinearLayout linearCheckBox = new LinearLayout(this);
                            // The save loop finds this container by class index plus question id
                            // and reads its checked rows.
                            linearCheckBox.setId(Integer.parseInt(i + question_id.getString("question_id")));
                            linearCheckBox.setTag(question_id.getString("question_id"));
                            linearCheckBox.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            linearCheckBox.setLayoutParams(linearLayoutParams);

                            // Options arrive as a JSON array of objects with option_id and option.
                            JSONArray option = new JSONArray(question_id.get("options").toString());
                            for (int m = 0; m < option.length(); m++) {
                                JSONObject opt = new JSONObject(option.get(m).toString());

                                TableRow tableRow = new TableRow(this);
                                LinearLayout.LayoutParams tableRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Only the last row gets a bottom margin, which closes the card.
                                if (m == option.length() - 1)
                                    tableRowParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));
                                else
                                    tableRowParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);

                                tableRow.setLayoutParams(tableRowParams);
                                // Each row takes its option id as view id, and the CheckBox inside
                                // carries the same id as its tag.
                                tableRow.setId(Integer.parseInt(opt.get("option_id").toString()));

                                final CheckBox checkBoxOption = new CheckBox(this);
                                checkBoxOption.setTag(opt.get("option_id").toString());
                                checkBoxOption.setText(opt.get("option").toString());
                                checkBoxOption.setTextColor(getResources().getColor(R.color.radioColor));

                                if (isEditClicked)
                                    checkBoxOption.setEnabled(true);
                                else
                                    checkBoxOption.setEnabled(false);

                                // Saved option ids are comma-separated, so "4,7" checks options 4
                                // and 7.
                                if (values.has(question_id.get("question_id").toString())) {
                                    JSONObject jsonObject = values.getJSONObject(question_id.get("question_id").toString());
                                    String optionId = jsonObject.get("test_param_value_id").toString();
                                    List<String> items = Arrays.asList(optionId.split(","));
                                    for (int p = 0; p < items.size(); p++) {
                                        if (items.get(p).equals(opt.get("option_id").toString())) {
                                            checkBoxOption.setChecked(true);
                                        }
                                    }
                                }

                                final String optionText = opt.get("option").toString();
                                // Acts only for the option whose text equals one of the two none
                                // labels it compares with, ignoring case. Checking it clears and
                                // disables every other option in this card, and unchecking it
                                // enables every option again.
                                checkBoxOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                        // Any other option's listener does nothing here.
                                        if (optionText.equalsIgnoreCase("None of the above") || optionText.equalsIgnoreCase("इनमे से कोई भी नहीं")) {
                                            int childCount = linearLayout.getChildCount();

                                            for (int k = 0; k < childCount; k++) {
                                                Object o = linearLayout.getChildAt(k);
                                                if (o instanceof LinearLayout) {
                                                    for (int j = 0; j < ((LinearLayout) o).getChildCount(); j++) {
                                                        Object k_o = ((LinearLayout) o).getChildAt(j);
                                                        if (k_o instanceof TableRow) {
                                                            CheckBox subCheckBox = (CheckBox) ((TableRow) k_o).getChildAt(0);
                                                            // Each box except the none option itself is cleared
                                                            // and disabled while none is checked.
                                                            if (b && !subCheckBox.getTag().toString().equals(checkBoxOption.getTag().toString())) {
                                                                if (subCheckBox.isChecked()) {
                                                                    subCheckBox.setChecked(false);
                                                                }
                                                                subCheckBox.setEnabled(false);
                                                            } else {
                                                                // When none is unchecked, every box in the card, the
                                                                // none box included, is enabled again.
                                                                subCheckBox.setEnabled(true);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                                tableRow.addView(checkBoxOption);
                                linearCheckBox.addView(tableRow);
                            }

                            linearLayout.addView(linearCheckBox);
                            cardView.addView(linearLayout);
                            if (values.has(question_id.get("question_id").toString())) {
                                cardView.setVisibility(View.VISIBLE);
                            } else {
                                cardView.setVisibility(View.GONE);
                            }
                        } else if (valueType.equals("dropdown")) {
                            // Position 0 is the Select one placeholder with tag "0". Every other
                            // entry carries its option's dependent_question_id list as tag, which
                            // the selection listener renders.
                            final ArrayList<Dropdown> dropdowns = new ArrayList<>();

                            // Dialog mode shows the options in a pop-up list instead of a
                            // drop-down.
                            Spinner spinner = new Spinner(this, Spinner.MODE_DIALOG);
                            LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));
                            spinnerParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(0));
                            spinner.setLayoutParams(spinnerParams);

                            // Class index plus question id, the id the save loop reads.
                            String createSpinnerId = i + question_id.getString("question_id");
                            final int finalI = i;
                            spinner.setId(Integer.parseInt(createSpinnerId));
                            spinner.setTag(question_id.get("question_id").toString());
                            spinner.setBackgroundResource(R.drawable.custom_spinner);

                            if (isEditClicked)
                                spinner.setEnabled(true);
                            else
                                spinner.setEnabled(false);

                            JSONArray option = new JSONArray(question_id.get("options").toString());

                            final TextView parameterNameTextView = new TextView(this);
                            LinearLayout.LayoutParams parameterNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            parameterNameTextView.setLayoutParams(parameterNameParams);
                            parameterNameTextView.setTag(question_id.get("question_id").toString());
                            parameterNameTextView.setText(parameterName);
                            parameterNameTextView.setPadding(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                            parameterNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            linearLayout.addView(parameterNameTextView);

                            dropdowns.add(new Dropdown("0", "Select one", "0"));
                            int setPosition = 0;

                            // A saved answer matching option j selects position j + 1, one past
                            // the placeholder.
                            for (int j = 0; j < option.length(); j++) {
                                JSONObject opt = new JSONObject(option.get(j).toString());
                                dropdowns.add(new Dropdown(opt.getString("option_id"), opt.getString("option"), opt.getString("dependent_question_id")));
                                if (values.has(question_id.get("question_id").toString()) && values.getJSONObject(question_id.get("question_id").toString()).get("test_param_value_id").equals(opt.get("option_id").toString())) {
                                    setPosition = j + 1;
                                }
                            }
                            // Drop-down rows are plain TextViews that wrap onto several lines; the
                            // wrap is applied after layout, through post. The placeholder row is
                            // grey and cannot be picked.
                            ArrayAdapter<Dropdown> adapter = new ArrayAdapter<Dropdown>(this, android.R.layout.simple_spinner_dropdown_item, dropdowns) {
                                @Override
                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    View view = convertView;
                                    if (view == null) {
                                        view = new TextView(getApplicationContext());
                                    }

                                    final TextView finalItem;
                                    finalItem = (TextView) view;
                                    // Convert views are reused when Android passes them in, so
                                    // padding, size, colour and text are set on every call.
                                    finalItem.setPadding(16, 16, 16, 16);
                                    finalItem.setTextSize(16);
                                    finalItem.setTag(dropdowns.get(position).getTag());

                                    if (position == 0) {
                                        finalItem.setTextColor(Color.GRAY);
                                    } else {
                                        finalItem.setTextColor(getResources().getColor(android.R.color.black));
                                    }

                                    finalItem.setText(dropdowns.get(position).getName());
                                    finalItem.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            finalItem.setSingleLine(false);
                                        }
                                    });
                                    return finalItem;
                                }

                                @Override
                                public boolean isEnabled(int position) {
                                    if (position == 0) {
                                        return false;
                                    }
                                    return true;
                                }
                            };
                            spinner.setAdapter(adapter);

                            // Selects the saved option, or the placeholder at 0 if none matched.
                            spinner.setSelection(setPosition);
                            // Acts only in edit mode. Picking the placeholder greys the closed
                            // spinner's text. Picking an option first removes the dependents shown
                            // for this question in this class, records the option's dependent list
                            // and renders each dependent with this question as parent, so those
                            // cards pass the parent test and label cards show.
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    if (isEditClicked) {
                                        Dropdown spinnerData = (Dropdown) adapterView.getSelectedItem();
                                        if (i == 0) {
                                            ((TextView) adapterView.getChildAt(0)).setTextColor(Color.GRAY);
                                        } else {
                                            try {
                                                // removeView always returns true, so dependents are
                                                // always rendered after the clean-up.
                                                if (removeView(question_id.get("question_id").toString(), String.valueOf(finalI))) {
                                                    List<String> items = Arrays.asList(spinnerData.getTag().toString().split(","));
                                                    for (int j = 0; j < items.size(); j++) {
                                                        dependRadioData.put(question_id.get("question_id").toString(), spinnerData.getTag().toString());
                                                        // An id in the option's tag that is not a loaded
                                                        // question throws here and is logged, so nothing is
                                                        // rendered for it.
                                                        JSONObject dependentQuestions = questionOption.getJSONObject(items.get(j));
                                                        generateView_level1(question_id.get("question_id").toString(), dependentQuestions);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                            // The spinner goes under its label in this class's vertical layout.
                            linearLayout.addView(spinner);
                            cardView.addView(linearLayout);
                            if (values.has(question_id.get("question_id").toString())) {
                                cardView.setVisibility(View.VISIBLE);
                            } else {
                                cardView.setVisibility(View.GONE);
                            }
                        } else if (valueType.equals("date") || valueType.equals("pdate")) {
                            // Date answers: a non-typing field that opens the platform date
                            // picker.
                            TextView questionTextView = new TextView(this);
                            LinearLayout.LayoutParams questionTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            questionTextParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            questionTextView.setLayoutParams(questionTextParams);
                            questionTextView.setTag(question_id.get("question_id").toString());
                            questionTextView.setText(parameterName);
                            questionTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                            questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            linearLayout.addView(questionTextView);

                            RelativeLayout mainLayout = new RelativeLayout(this);

                            RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(convertDpToPixel(40), RelativeLayout.LayoutParams.WRAP_CONTENT);
                            textViewParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            textViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            textViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);

                            RelativeLayout.LayoutParams editTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            editTextLayoutParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));

                            final TextInputLayout editTextLayout = new TextInputLayout(this);
                            editTextLayout.setLayoutParams(editTextLayoutParams);
                            editTextLayout.setBackgroundResource(R.drawable.custom_spinner);
                            editTextLayout.setHintEnabled(false);

                            LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                            final TextView tvViewDifference = new TextView(this);
                            tvViewDifference.setLayoutParams(textViewParams);
                            tvViewDifference.setHeight(convertDpToPixel(34));
                            tvViewDifference.setWidth(convertDpToPixel(60));
                            tvViewDifference.setBackgroundColor(Color.parseColor("#8000838F"));
                            tvViewDifference.setTextColor(getResources().getColor(R.color.b_home_d));
                            tvViewDifference.setText("10");
                            tvViewDifference.setGravity(Gravity.CENTER);
                            tvViewDifference.setVisibility(View.GONE);
                            mainLayout.addView(tvViewDifference);

                            // Not focusable, so the keyboard never opens; taps go to the click
                            // listener.
                            final EditText editText = new EditText(this);
                            editText.setTag(question_id.getString("question_id"));
                            editText.setLayoutParams(editTextParams);
                            editText.setHint(parameterName);
                            editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                            editText.setFocusable(false);

                            // Writes the pick as dd-MM-yyyy and stores it in the shared dateTime,
                            // so the next date picker opens on it.
                            final android.app.DatePickerDialog.OnDateSetListener listener = new android.app.DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    view.setMaxDate(System.currentTimeMillis());
                                    dateTime.set(Calendar.YEAR, year);
                                    dateTime.set(Calendar.MONTH, monthOfYear);
                                    dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    // The picker's month is 0-based, so monthOfYear 2 and day 5
                                    // become "05-03-" followed by the year.
                                    monthOfYear += 1;
                                    String my = (monthOfYear < 10) ? new StringBuilder("0").append(monthOfYear).toString() : new StringBuilder().append(monthOfYear).toString(),
                                            dy = (dayOfMonth < 10) ? new StringBuilder("0").append(dayOfMonth).toString() : new StringBuilder().append(dayOfMonth).toString();

                                    editText.setText(new StringBuilder().append(dy).append("-").append(my).append("-").append(year).toString());
                                }
                            };

                            editText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens on the day last stored in dateTime, or on today when
                                    // nothing has been picked.
                                    android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context, listener,
                                            dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                                    // No day after today can be chosen.
                                    dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                    dialog.show();
                                }
                            });

                            if (isEditClicked)
                                editText.setEnabled(true);
                            else
                                editText.setEnabled(false);

                            editTextLayout.addView(editText);
                            mainLayout.addView(editTextLayout);
                            linearLayout.addView(mainLayout);
                            cardView.addView(linearLayout);
                            if (values.has(question_id.get("question_id").toString())) {
                                cardView.setVisibility(View.VISIBLE);
                            } else {
                                cardView.setVisibility(View.GONE);
                            }

                            if (values.has(question_id.get("question_id").toString())) {
                                editText.setText(values.getJSONObject(question_id.get("question_id").toString()).get("test_param_value").toString());
                            }
                        }
                    }
                } else if (valueType.equalsIgnoreCase("label") || valueType.equalsIgnoreCase("bluelabel")) {
                    // Labels are a single bold text, not split per class and not recorded in
                    // jsonObjectParameter, so the save loop never sees them.
                    TextView questionTextView = new TextView(context);
                    LinearLayout.LayoutParams questionTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    questionTextView.setLayoutParams(questionTextParams);
                    questionTextView.setText(parameterName);
                    questionTextView.setTextSize(15);
                    questionTextView.setTypeface(null, Typeface.BOLD);
                    questionTextView.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                    linearLayout.addView(questionTextView);
                    cardView.addView(linearLayout);
                    // Shown only when rendered under its own parent; a top-level render of a label
                    // with a non-zero parent stays hidden until its dropdown renders it again.
                    if (!checkParentId.equals(questionId)) {
                        cardView.setVisibility(View.GONE);
                    } else {
                        cardView.setVisibility(View.VISIBLE);
                    }
                } else if (valueType.equalsIgnoreCase("heading")) {
                    // One bold column title per class, with weight 1 like the plain number inputs
                    // below it.
                    for (int i = 0; i < classList.size(); i++) {
                        TextView textViewLabel = new TextView(context);
                        LinearLayout.LayoutParams questionTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        textViewLabel.setLayoutParams(questionTextParams);
                        textViewLabel.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                        // A numeric entry such as "4" shows "Class 4", while an entry such as "4A"
                        // is shown as it is.
                        if(classList.get(i).toString().matches("\\d+(?:\\.\\d+)?"))
                            textViewLabel.setText(parameterName + " " + classList.get(i));
                        else
                            textViewLabel.setText(classList.get(i).toString());
                        textViewLabel.setTextSize(15);
                        textViewLabel.setTypeface(null, Typeface.BOLD);
                        linearLayout.addView(textViewLabel);
                        cardView.addView(linearLayout);
                        if (!checkParentId.equals(questionId)) {
                            cardView.setVisibility(View.GONE);
                        } else {
                            cardView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Cards are always appended at the end, so dependents rendered by a dropdown
                // appear below every card already shown, not directly under their dropdown.
                mainLinearLayout.addView(cardView);

                // In 93-96 category 6, every label is followed by a fresh Class heading card, so
                // each labelled group gets its own header row.
                if (valueType.equalsIgnoreCase("label") && (programID.equals("93") || programID.equals("94")
                        || programID.equals("95") || programID.equals("96")) && (category.equals("6"))) {
                    try {
                        JSONObject classHeading = new JSONObject();
                        classHeading.put("value_type", "heading");
                        classHeading.put("parameter_name", "Class");
                        classHeading.put("parent_id", "0");
                        classHeading.put("question_id", "0");
                        generateView_level1("0", classHeading);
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
     * Action Bar Menu Overflow
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Programs 92, 98, 101, 102 and 112 get the default menu and all others get the edit menu.
        // The menu is kept so action_edit can hide its item.
        MenuInflater menuInflater = getMenuInflater();
        if (programID.equals("92") || programID.equals("98") || programID.equals("101") || programID.equals("102") || programID.equals("112")) {
            menuInflater.inflate(R.menu.menu_default, menu);
        } else {
            menuInflater.inflate(R.menu.menu_edit, menu);
        }
        menuEdit = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes with RESULT_OK here, and the switch below handles home again in the same
        // way.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                break;
            // Switches to edit mode: the data type, date and save button become usable, the edit
            // item is hidden, and the built-in totals and the questions are rendered again with
            // enabled inputs.
            case R.id.action_edit:
                isEditClicked = true;
                // The built-in totals' entries lead class index "0"'s list.
                JSONArray rendered = jsonObjectParameter.optJSONArray("0");
                // Emptied so that the re-render rebuilds each class's list without the entries
                // from the read-only render.
                jsonObjectParameter = new JSONObject();
                spinnerDataType.setEnabled(true);
                etDate.setEnabled(true);
                ivDatePicker.setEnabled(true);
                btnSave.setVisibility(View.VISIBLE);

                if (menuEdit != null) {
                    MenuItem menuItem = menuEdit.findItem(R.id.action_edit);
                    if (menuItem != null) {
                        menuItem.setVisible(false);
                    }
                }
                // Every card goes, and the first builtInCards entries of the old class "0" list
                // are rendered again, ahead of the questions. With builtInCards 0 (93-96 category
                // 6) this loop adds nothing.
                mainLinearLayout.removeAllViews();
                for (int i = 0; i < builtInCards; i++)
                    generateView_level1("0", rendered.optJSONObject(i));
                // For 93-96 category 6, questionOption still holds the level-2 questions the cycle
                // listener loaded, so those are what render again.
                IterateQuestions();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rounds down after scaling by screen density, so 10 dp is 20 px at density 2.0 and 15 px at
     * 1.5.
     */
    public int convertDpToPixel(int dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Only passes the result on to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the cards of the dependents recorded for key and deletes their entries from class
     * viewGroupId's list. It then recurses into each dependent's own dependents, using class "0".
     * A key with no recorded dependents is left alone. With {"50": "60,61", "60": "70"},
     * removeView("50", "1") removes cards 1160 and 1161, then card 1170.
     */
    public boolean removeView(String key, String viewGroupId) {
        if (dependRadioData.containsKey(key)) {
            List<String> items = Arrays.asList(dependRadioData.get(key).split(","));
            // Several dependents take this branch and each one is handled in turn; a single
            // dependent takes the else branch, which does the same for one id.
            if (items.size() > 1) {
                for (int i = 0; i < items.size(); i++) {
                    String s = items.get(i);
                    // Finds the card by the "11" prefix that generateView_level1 gives each card.
                    View linearLayout = findViewById(Integer.parseInt("11" + items.get(i)));
                    mainLinearLayout.removeView(linearLayout);
                    try {
                        if (jsonObjectParameter.has(viewGroupId)) {
                            JSONArray jsonArray = jsonObjectParameter.getJSONArray(viewGroupId);
                            for (int l = 0; l < jsonArray.length(); l++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(l);
                                if (jsonObject.getString("question_id").equals(items.get(i))) {
                                    jsonArray.remove(l);
                                }
                            }
                            // The shortened array is written back under the same class key.
                            jsonObjectParameter.put(viewGroupId, jsonArray);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Recurses with class "0", whatever class the top-level call named.
                    String dependRadioIds = s;
                    removeView(dependRadioIds, "0");
                }
            } else {
                try {
                    // Same removal as above for one dependent id.
                    View linearLayout = findViewById(Integer.parseInt("11" + dependRadioData.get(key)));
                    mainLinearLayout.removeView(linearLayout);
                    if (jsonObjectParameter.has(viewGroupId)) {
                        JSONArray jsonArray = jsonObjectParameter.getJSONArray(viewGroupId);
                        for (int l = 0; l < jsonArray.length(); l++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(l);
                            if (jsonObject.getString("question_id").equals(dependRadioData.get(key))) {
                                jsonArray.remove(l);
                            }
                        }
                        jsonObjectParameter.put(String.valueOf(viewGroupId), jsonArray);
                    }
                    String dependRadioIds = dependRadioData.get(key);
                    removeView(dependRadioIds, "0");
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Always true, so the dropdown listener always goes on to render the new dependents.
        return true;
    }

    /**
     * Shows the header date picker, reusing one dialog, starting on today and allowing no later
     * day. For 93-96 categories 4, 7 and 8 it also disables every day that is not a Monday.
     */
    public void displayCalendar(){
        final Calendar now = Calendar.getInstance();
        // The first call creates the dialog, and later calls re-initialise it to today with this
        // activity as listener.
        if (dpd == null)
            dpd = DatePickerDialog.newInstance(TestViewActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        else {
            dpd.initialize(TestViewActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        }

        // Only Mondays can be picked for these categories
        if((   programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96"))
                && (category.equals("4") || category.equals("7") || category.equals("8"))) {
            // The range runs from this day two years back to the same day two years ahead, about
            // 1,461 days, of which about 1,250 are disabled.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            Calendar startDate = Calendar.getInstance();
            startDate.set(Calendar.YEAR, year-2);
            Calendar endDate = Calendar.getInstance();
            endDate.set(Calendar.YEAR, year+2);
            // loopdate and startDate are the same Calendar, moved on one day per pass until it
            // reaches endDate.
            for (Calendar loopdate = startDate; startDate.before(endDate); startDate.add(Calendar.DATE, 1), loopdate = startDate) {

                // Each non-Monday is passed on its own as a one-element array.
                if(loopdate.get(Calendar.DAY_OF_WEEK)!= Calendar.MONDAY){
                    Calendar[] alDates = new Calendar[1];
                    alDates[0] = loopdate;
                    dpd.setDisabledDays(alDates);
                }
            }
        }

        // No day after today can be picked.
        dpd.setMaxDate(now);
        // Skips show while the dialog is already attached, so a second tap does not add it twice.
        if (!dpd.isAdded())
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The library's month is 0-based, so 2 becomes 3 and day 5 is written as "05-03-" followed
        // by the year.
        monthOfYear = monthOfYear + 1;

        String my = (monthOfYear < 10) ? "0" + monthOfYear: monthOfYear + "";
        String dy = (dayOfMonth < 10) ? "0" + dayOfMonth: dayOfMonth + "";

        etDate.setText(dy + "-" + my + "-" + year);
    }
}
