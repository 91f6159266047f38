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
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TableRow;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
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
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import com.syvitix.govpartnerexternal.util.InputFilterMinMax;
import android.view.MenuItem;
import java.util.regex.Pattern;
// Activity state: the screen's views, data holders and form values.
public class TestAdd_level2 extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Fixed header inputs from the layout. The save handler reads them as raw strings, and which
     * of them must be non-empty depends on programID.
     */
    private EditText etDate, etGovtOfficials, etSyvitixPersonnel, etTeachersTrained, etSpecialChildren;
    private EditText etNewEnrolment;
    private TextView tvTestingCycle;
    private TextView tvDivision, tvLatitude, tvLongitude, tvSchoolName, tvVillageName;
    /**
     * Panel toggled by the testing-cycle listener and by several program branches in onCreate;
     * most cycle and program combinations end with it hidden.
     */
    private LinearLayout llForTestTYpeML_EL, llForChildrenEnrollmentExtra;
    /**
     * Main-section questions keyed by question id, each value a question JSON object;
     * IterateQuestions renders them in key order. Replaced when the cycle radio reloads the
     * level-2 set for programs 93 to 96, category 6.
     */
    private JSONObject questionOption;
    /**
     * Extra questions for program 104, category 2, loaded with category "3" whenever a cycle is
     * chosen and rendered into otherLinearLayout under the "others" section marker.
     */
    private JSONObject questionOptionOthers;
    /**
     * mainLinearLayout receives the per-class question cards; otherLinearLayout receives the
     * card-less rows of the others section, which the save handler walks child by child.
     */
    private LinearLayout otherLinearLayout, mainLinearLayout;
    private ScrollView scrollView;
    private Spinner spinnerSection;
    private LinearLayout llSection;
    private RelativeLayout layout_date, rel_test_location;
    private RelativeLayout containerLocationProgress;
    private RadioGroup rgTestingCycle;
    private RadioButton test_bl, test_el, test_ml;
    private ImageView ivDatePicker, ivGetLocation;
    /**
     * Created on the first displayCalendar call and re-initialised to today on later calls, so one
     * dialog instance serves the header date field for the whole screen.
     */
    private DatePickerDialog dpd;
    private Button btnSave;
    private TextView textTypeOfData;
    private Spinner spinnerDataType;
    private Toolbar toolbar;
    private TextView toolbar_title;
    SharedPreferences sharedPreferences;
    /**
     * Shared helper; each use opens it and closes it afterwards, and the save handler keeps it
     * open across its whole chain of checks and writes.
     */
    private DBHelper dbHelper;
    private Context context;
    /**
     * Created anew on each location capture and asked for its own coordinates only when the
     * fallback tracker has none.
     */
    private GPSTracker gps;

    /**
     * Shared by every inline date field: each picked day is written back here, so the next date
     * dialog opened anywhere on the form starts on the last chosen day.
     */
    private Calendar dateTime = Calendar.getInstance();
    private String type_of_class;
    /**
     * Comma-separated class list for programs 93 to 96, category 6. onCreate replaces the default
     * with the applicable_class extra, then it is split into classList and passed to several
     * DBHelper checks and queries.
     */
    private String applicable_class = "0";
    private String category, title = "", type_of_testing;
    /**
     * SPID comes from the Intent; userID and PERSONNEL_TYPE come from shared preferences;
     * programID, stateID and schoolID come from the database through SPID. Almost every branch of
     * the form keys on programID.
     */
    private String PERSONNEL_TYPE, SPID, programID, schoolID, stateID, userID;
    /**
     * supportingClasses is the program's comma-separated class list, replaced with a fixed value
     * for some program and category pairs before it is split; trainedTeachers prefills the
     * teachers field from the school row.
     */
    private String supportingClasses, trainedTeachers;
    /**
     * Labels of the class columns. Its size is the number of inputs created per main-section
     * question, and each index becomes both a key in jsonObjectParameter and the prefix of
     * generated view ids, so it must be filled before any question is rendered.
     */
    private ArrayList classList;
    /**
     * Stay 0 until a capture succeeds; a latitude of exactly 0.0 is treated as no fix. Both are
     * saved as strings with every test row.
     */
    private double latitude = 0, longitude = 0;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static int typeOfDataDefPos = 2;
    private Drawable drawableError;
    /**
     * Maps each class index, as a string such as "0" or "1", to a JSON array of the question
     * objects rendered for that class. The save loop iterates its keys, and the number-field
     * listeners scan it to find sibling fields in the same column.
     */
    private JSONObject jsonObjectParameter = new JSONObject();
    /**
     * Matches digits only, and also matches the empty string, so every use pairs it with a
     * separate non-empty check before parsing.
     */
    private String regexStr = "^[0-9]*$";
    /**
     * Allowance computed by a number field's focus listener and read by the text watchers. It is
     * one value for the whole form, so it reflects whichever dependent field gained focus last.
     */
    private int totalChildrenTested = 0;
    /**
     * Row of the school table for SPID, read for school_id, total_trained and school_name.
     */
    private HashMap<String, String> hashMapSchoolDetails = new HashMap<>();
    /**
     * Entries of the data-type spinner; position 0 is the hint with id "0", which the save handler
     * rejects unless a variant substitutes "3".
     */
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    /**
     * Parent ids of single-dependency number fields that have received input, collected by the
     * text watchers.
     */
    private ArrayList<String> parentIdList = new ArrayList<>();
    /**
     * ref_test_id and ref_test_server_id stay 0 when the Intent omits them; both are passed as
     * strings to the duplicate checks and to every inserted test row.
     */
    private int ref_test_id = 0;
    private int ref_test_server_id = 0;
    /**
     * Question id to comma-separated ids of the questions whose cards that question's current
     * selection revealed; the removeView variants read it to hide those cards again.
     */
    private HashMap<String, String> dependRadioData = new HashMap<>();
    /**
     * Entries of the section spinner; id "0" is the hint and counts as no section.
     */
    private ArrayList<Dropdown> sectionArrayList;

    /**
     * Set by the first onItemSelected call, which arrives after the adapter is attached, so only
     * later choices reach getLastTestType.
     */
    private boolean spinnerDataTypeInitialized = false;
    /**
     * Created anew on each capture; its fresh fix is preferred, then its possibly stale one.
     */
    private FallbackLocationTracker tracker;
    private TextView tv_date_label;
    /**
     * Normally true; cleared while question 424 copies its text into every class column so the
     * watchers fired by those writes skip their own processing.
     */
    private boolean isTeachingDays = true;
    private TextInputLayout tilTeachersTrained;
    /**
     * Last value typed into question 1141, or 0 when that field is empty; the save handler for
     * program 110, category 2 checks it against stored codes.
     */
    private int hamletNumber = 0;

    /**
     * Sets up the screen in a fixed order: binds views, reads extras and school data, chooses the
     * title and visible parts for the program and category, fills the spinners and classList,
     * renders the questions and attaches the date, location and save listeners. classList and
     * questionOption must both exist before rendering starts, because generateView_level1 reads
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the level-1 layout; every view bound below must exist in it.
        setContentView(R.layout.activity_test_add_level1);

        toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar so the home arrow reaches onOptionsItemSelected.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // The built-in title is hidden because toolbar_title carries the screen's title.
        actionBar.setDisplayShowTitleEnabled(false);

        // The activity itself is the context for generated views, toasts and DBHelper.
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

        // Default hint; most non-testing variants change it to Date further down.
        etDate.setHint("Date of Test");

        // setError with a custom icon needs the drawable's bounds already set, so they are fixed
        // to its intrinsic size once here and reused by every error shown.
        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());

        // SchoolProgramID keys every database lookup, category together with programID picks the
        // form variant, and applicable_class lists classes for programs 93 to 96, category 6.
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
        // Both reference ids arrive as strings and go through Integer.parseInt, so a non-numeric
        // extra throws while the activity is being created.
        if (i.hasExtra("ref_test_id")) {
            ref_test_id = Integer.parseInt(i.getStringExtra("ref_test_id"));
        }
        if (i.hasExtra("ref_test_server_id")) {
            ref_test_server_id = Integer.parseInt(i.getStringExtra("ref_test_server_id"));
        }

        // Preferences give the signed-in user and the personnel type; both default to an empty
        // string.
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
        userID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        PERSONNEL_TYPE = sharedPreferences.getString(PreferencesClass.PERSONNEL_TYPE, "");

        // programID is read here and then compared against literal ids throughout onCreate and the
        // listeners, so these lookups must finish before any branch below runs.
        dbHelper.open();
        hashMapSchoolDetails = dbHelper.getSchoolDetails(SPID);
        stateID = dbHelper.getStateID(SPID);
        programID = dbHelper.getProgramID(SPID);
        supportingClasses = dbHelper.getSupportingClasses(programID);
        // If the school lookup throws, the exception is swallowed and schoolID and trainedTeachers
        // stay unset, so the form still opens.
        try {
            schoolID = hashMapSchoolDetails.get("school_id");
            trainedTeachers = hashMapSchoolDetails.get("total_trained");
        } catch (Exception e) {

        }

        // Title selection. Programs 93, 94, 95 and 96 share one set of titles by category 1 to 8;
        // other programs have their own titles, and some categories also hide the date row here.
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
            // With the date row hidden, today's date in dd-MM-yyyy is filled in so the save
            // handler's non-empty date check still passes; the same pattern recurs for other
            // hidden-date variants.
            layout_date.setVisibility(View.GONE);

            String currentDate = new SimpleDateFormat("dd-MM-yyyy",
                    Locale.getDefault()).format(new Date());
            etDate.setText(currentDate);

        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95")
                || programID.equals("96")) && category.equals("6")) {
            // Appends the title extra, which stays an empty string when the Intent has none.
            toolbar_title.setText("Testing Information (" + title + ")");
            tv_date_label.setVisibility(View.VISIBLE);

        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95")
                || programID.equals("96")) && category.equals("7")) {
            toolbar_title.setText("Mothers Groups");

        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95")
                || programID.equals("96")) && category.equals("8")) {
            toolbar_title.setText("Children's Group Activities");

        } else if (programID.equals("98")) {
            // Program 98 uses one title for every category.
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
                    // Category 3 of program 104 offers no first-cycle button.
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
            // Program 110 hides the date row for every category; today's date is filled in further
            // down.
            layout_date.setVisibility(View.GONE);
        }

        //Setting question options
        if ((programID.equals("93") || programID.equals("94")
                || programID.equals("95")
                || programID.equals("96")) && category.equals("6")) {
            // For programs 93 to 96, category 6 no questions load yet: the middle cycle is hidden
            // and the other two stay disabled until getLastTestType enables one and clicks it,
            // which makes the cycle listener load the level-2 questions.
            test_ml.setVisibility(View.GONE);
            test_bl.setEnabled(false);
            test_el.setEnabled(false);
        } else if (programID.equals("101") && (category.equals("2") || category.equals("3"))) {
            // Program 101, categories 2 and 3 restrict the question set to the activities already
            // selected for question 644 at this school.
            List<String> learningMaterialIds = dbHelper.getSelectedActivities(SPID, "644");
            String learningMaterialIdsString = TextUtils.join(",", learningMaterialIds);
            // "9999," is always prefixed so the filter string is never empty: ids 12 and 15 give
            // "9999,12,15", and no selected ids give "9999,".
            learningMaterialIdsString = "9999," + learningMaterialIdsString;
            questionOption = dbHelper.getTestQuestionOptionData_level1(programID, category, learningMaterialIdsString);
        } else {
            questionOption = dbHelper.getTestQuestionOptionData_level1(programID, category, "");
        }
        // Closes the helper opened above; later queries reopen it.
        dbHelper.close();

        // Program 37 hides the middle cycle and disables the last, leaving only the first cycle
        // selectable.
        if (programID.equals("37")) {
            test_ml.setVisibility(View.GONE);
            test_ml.setEnabled(false);
            test_el.setEnabled(false);
        }

        // Program 104, category 2 relabels the three cycle buttons.
        if (programID.equals("104") && category.equals("2")) {
            test_bl.setText("Baseline");
            test_ml.setText("Midline");
            test_el.setText("Endline");
        }

        // Reacts to a testing-cycle choice. The chosen button's tag is its cycle code, "1" being
        // the first cycle; it drives which panels are visible and, for some programs, which
        // questions are loaded.
        rgTestingCycle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                RadioButton radioButton = findViewById(checkedId);

                // 11816 is the generated card of question 816
                if (radioButton.getTag().toString().equals("1") && !programID.equals("104")) {
                    // Tag "1" hides the extra panel for every program except 104.
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                } else if (radioButton.getTag().toString().equals("1") && programID.equals("104") && category.equals("2")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                    // Program 104, category 2: the trained-teachers field shows only for tag "1",
                    // and the card of question 816 only for tag "3".
                    tilTeachersTrained.setVisibility(View.VISIBLE);
                    findViewById(11816).setVisibility(View.GONE);
                } else if (!radioButton.getTag().toString().equals("1") && programID.equals("104") && category.equals("2")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                    tilTeachersTrained.setVisibility(View.GONE);
                    findViewById(11816).setVisibility(View.GONE);
                    if (radioButton.getTag().toString().equals("3")) {
                        findViewById(11816).setVisibility(View.VISIBLE);
                    }
                } else if (!radioButton.getTag().toString().equals("1") && programID.equals("97") && category.equals("2")) {
                    // Program 97, category 2 hides the panel for cycles other than "1"; every
                    // remaining combination shows it.
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                } else {
                    llForTestTYpeML_EL.setVisibility(View.VISIBLE);
                }
                // Programs 93 to 96, category 6 rebuild the form for the chosen cycle. Questions,
                // the per-class registry and all main views are cleared so the save loop never
                // meets questions of an earlier cycle, then a Class heading and the level-2
                // questions for type_of_class, cycle tag and applicable_class are rendered.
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
                        generateView_level1("0", jsonObject, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dbHelper.open();
                    // The chosen button's tag is the cycle filter for the level-2 question query.
                    questionOption = dbHelper.getTestQuestionOptionData_level2(programID, category, type_of_class, radioButton.getTag().toString(), applicable_class);
                    dbHelper.close();
                    IterateQuestions();
                } else if (programID.equals("104") && category.equals("2")) {
                    // Program 104, category 2 reloads only the others section, always asking for
                    // category "3" with class and applicable class "0" for the chosen cycle.
                    questionOptionOthers = new JSONObject();
                    otherLinearLayout.removeAllViews();
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                    dbHelper.open();
                    questionOptionOthers = dbHelper.getTestQuestionOptionData_level2(programID, "3", "0", radioButton.getTag().toString(), "0");
                    dbHelper.close();
                    IterateQuestionsOthers();
                }


                // Applied after the branches above, so for program 105 both parts end hidden
                // whatever cycle was chosen.
                if (programID.equals("105")) {
                    llForTestTYpeML_EL.setVisibility(View.GONE);
                    tilTeachersTrained.setVisibility(View.GONE);
                }
            }
        });

        /** Data type spinner - Start */
        dataTypeModelArrayList = new ArrayList<>();
        // Data-type choices. Id "0" is the hint; program 79 has its own labels, and programs 93 to
        // 96 get no id "2" entry.
        if (programID.equals("79")) {
            dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
            dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
            dataTypeModelArrayList.add(new DataTypeModel("2", "Focus data"));
            dataTypeModelArrayList.add(new DataTypeModel("3", "Non focus data"));
        } else {
            dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
            dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
            if (!programID.equals("93") && !programID.equals("94") && !programID.equals("95")
                    && !programID.equals("96")) {
                dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
            }
            dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));
        }
        // remove(2) drops the third entry, which for these programs is id "2", leaving ids 0, 1
        // and 3; a later setSelection(2) then selects id "3".
        if (programID.equals("37") && PERSONNEL_TYPE.equals("83")) {
            dataTypeModelArrayList.remove(2);
        }
        if (programID.equals("104") && category.equals("2")) {
            dataTypeModelArrayList.remove(2);
        }
        // Adapter that greys position 0 and refuses to let it be picked, so it serves only as a
        // hint.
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
                // The spinner reports a selection once when its adapter is attached; that first
                // call is skipped.
                if (!spinnerDataTypeInitialized) {
                    spinnerDataTypeInitialized = true;
                    return;
                }
                // Programs 93 to 96, category 6: each data-type choice asks the database for the
                // last saved cycle and preselects the next one, which reloads the questions.
                if ((programID.equals("93") || programID.equals("94") || programID.equals("95")
                        || programID.equals("96")) && category.equals("6")) {
                    getLastTestType();
                }

                // Clearing focus fires the focused number field's focus listener with false, which
                // hides its remaining-count box.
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
            // Prefills the school name and trained-teachers count from the school row; failures
            // are ignored.
            tvSchoolName.setText(hashMapSchoolDetails.get("school_name"));
            etTeachersTrained.setText(trainedTeachers);
        } catch (Exception e) {

        }

        // Builds the class columns. Programs 93 to 96, category 6 take them from applicable_class,
        // so "3,4" gives two columns; program 97, category 2 uses 1, 2 and 3; program 102,
        // categories 4 and 5 and program 104, categories 1 and 3 use one column "0"; every other
        // variant splits supportingClasses from the database.
        classList = new ArrayList<>();
        if ((programID.equals("93") || programID.equals("94")
                || programID.equals("95")
                || programID.equals("96")) && category.equals("6")) {
            List<String> items = Arrays.asList(applicable_class.split(","));

            for (int j = 0; j < items.size(); j++) {
                classList.add(items.get(j));
            }
        } else {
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
                classList = new ArrayList<>(Arrays.asList(supportingClasses.split(",")));
            }
        }


        // Per-program layout. Program 38 drops the third data type, removes the second child of
        // the cycle group and preselects index 2, which after the removal is id "3".
        if (programID.equals("38")) {
            dataTypeModelArrayList.remove(2);
            rgTestingCycle.removeViewAt(1);
            spinnerDataType.setSelection(2, false);
        } else if (programID.equals("79")) {
            rgTestingCycle.removeViewAt(1);
            llSection.setVisibility(View.VISIBLE);
            tvDivision.setText("Class");
        } else if (programID.equals("44") || programID.equals("45") || programID.equals("46") || programID.equals("47") || programID.equals("48")) {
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
        } else if ((programID.equals("93") || programID.equals("94")
                || programID.equals("95") || programID.equals("96")) && !category.equals("6")) {
            // Programs 93 to 96 outside category 6 keep only the date and the questions.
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
                rgTestingCycle.removeViewAt(1);
            }
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);
        } else if (programID.equals("98")) {
            // Program 98 hides the data-type spinner; the save handler substitutes id "3" while
            // the hint is still selected.
            textTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            etDate.setHint("Date");
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);
        } else if (programID.equals("101")) {
            // Program 101 hides every header part and prefills today's date; its data type is
            // forced to "3" on save.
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
            // Program 102, categories 4 and 5 hide the header parts; category 5 also hides the
            // date and prefills today.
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
            // Program 104, categories 1 and 3 hide the data type, which is forced to "3" on save;
            // only category 1 also hides the cycle.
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
            // Program 104, category 2 preselects index 2 of the shortened data-type list, which is
            // id "3".
            spinnerDataType.setSelection(2, false);
            rel_test_location.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
        } else if (programID.equals("102") && category.equals("0")) {
            // Program 102, category 0 keeps the cycle group but removes its second child.
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rgTestingCycle.removeViewAt(1);
        } else if (programID.equals("105")) {
            tilTeachersTrained.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
        }  else if (programID.equals("109")) {
            // Program 109 hides the header parts; categories above 6, whose date row the title
            // branch hid, get today's date. Integer.parseInt needs a numeric category here.
            textTypeOfData.setVisibility(View.GONE);
            spinnerDataType.setVisibility(View.GONE);
            tvTestingCycle.setVisibility(View.GONE);
            rgTestingCycle.setVisibility(View.GONE);
            llSection.setVisibility(View.GONE);
            tilTeachersTrained.setVisibility(View.GONE);
            rel_test_location.setVisibility(View.GONE);
            etDate.setHint("Date");
            if(Integer.parseInt(category)>6){
                String currentDate = new SimpleDateFormat("dd-MM-yyyy",
                        Locale.getDefault()).format(new Date());
                etDate.setText(currentDate);
            }
        }  else if (programID.equals("110")) {
            // Program 110 hides the header parts and always prefills today's date.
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
            // Every other program hides the section spinner.
            llSection.setVisibility(View.GONE);
        }

        // Section choices: program 79 offers classes 4 and 5 with ids "4" and "5"; others offer
        // divisions A to F with ids "1" to "6".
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
        // Same hint behaviour as the data-type adapter.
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

        // Synthetic definitions passed ahead of the database questions: a Class heading, Total
        // Enrolled as question 1 and Total Tested as question 2 depending on question 1. Programs
        // in the long list get them only for the named categories; all other programs always get
        // them.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("value_type", "heading");
            jsonObject.put("parameter_name", "Class");
            jsonObject.put("parent_id", "0");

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

            // Total Enrolled field ids are the class index followed by 1, so class 0 gets "01",
            // parsed as 1, and class 1 gets 11; the save handler finds them by rebuilding the same
            // strings. min_val and max_val of "0" mean no input filter.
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

            // Total Tested has is_dependent "1", so its remaining-count box works against Total
            // Enrolled; its ids are the class index followed by 2.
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

        // Programs 93 to 96, category 6 and program 104, category 3 are not rendered here; the
        // former render when a cycle is chosen.
        if (!(((programID.equals("93") || programID.equals("94")
                || programID.equals("95")
                || programID.equals("96")) && category.equals("6")) ||
                (programID.equals("104") && category.equals("3")))) {
            IterateQuestions();
        }

        // The field and the icon open the same dialog; onDateSet writes the result back to etDate.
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

        // Captures the device location. Without permission a dialog is shown instead; otherwise
        // the keyboard is hidden and a fix is taken from the fallback tracker's fresh location,
        // then its possibly stale one, then GPSTracker's own values.
        ivGetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PermissionDialog permissionDialog = new PermissionDialog(context);
                if (!permissionDialog.checkLocationPermission()) {
                    new PermissionDialog(context).locationPermissionDialogShow(TestAdd_level2.this);
                } else {
                    View view1 = getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                    gps = new GPSTracker(getApplicationContext(), TestAdd_level2.this);
                    tracker = new FallbackLocationTracker(getApplicationContext());
                    // check if GPS enabled
                    if (Build.VERSION.SDK_INT >= 23) {
                        // On API 23 and above the runtime permission is checked again; either fine
                        // or coarse location is enough.
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                            if (gps.canGetLocation()) {
                                // A fresh fallback fix wins over a possibly stale one, and
                                // GPSTracker's coordinates are the last resort.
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
                                // A latitude of exactly 0.0 is treated as no fix and the user is
                                // asked to capture again; coordinates are shown only otherwise.
                                if (String.valueOf(latitude).equalsIgnoreCase("0.0")) {
                                    Toast.makeText(getApplicationContext(), "Please Click On Capture Location Again", Toast.LENGTH_LONG).show();
                                } else {
                                    tvLatitude.setText("Latitude : " + latitude);
                                    tvLongitude.setText("Longitude : " + longitude);
                                }
                            } else {
                                // Location is off, so GPSTracker's settings prompt is shown.
                                gps.showSettingsAlert();
                            }
                        } else { // Ask for permission unless a rationale should be shown
                            // Permission is requested only when no rationale is due; request code
                            // 1 equals PERMISSION_REQUEST_CODE.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(TestAdd_level2.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                ActivityCompat.requestPermissions(TestAdd_level2.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                            }
                        }
                    } else {
                        // Below API 23 permissions are granted at install, so the same fix order
                        // runs directly and the result is also shown in a Snackbar.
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

        // Validates and saves the form. Each nested check either passes control inward or shows a
        // toast, and the innermost block writes everything in one transaction, then finishes the
        // activity with RESULT_OK.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String date = etDate.getText().toString();
                // Raw header texts; an empty string means the field was left unfilled.
                String govtOfficials = etGovtOfficials.getText().toString();
                String syvitixPersonnel = etSyvitixPersonnel.getText().toString();
                String trainedTeachers = etTeachersTrained.getText().toString();
                String newEnrolment = etNewEnrolment.getText().toString();
                String specialChildren = etSpecialChildren.getText().toString();
                // The spinner's hint has id "0", meaning no data type chosen.
                DataTypeModel dataTypeModel = (DataTypeModel) spinnerDataType.getSelectedItem();
                String dataType = dataTypeModel.getID();

                // Variants whose data-type spinner is hidden, and program 98 left on its hint, are
                // saved as data type "3".
                if ((programID.equals("98") && dataType.equals("0")) || programID.equals("101") ||
                        programID.equals("109") ||
                        programID.equals("110") ||
                        ((programID.equals("102") && (category.equals("4") || category.equals("5")))) ||
                        ((programID.equals("104") && (category.equals("1") || category.equals("3")))) ||
                        (programID.equals("97") && category.equals("3"))) {
                    dataType = "3";
                }
                // Section id "0" is the hint and means no section.
                Dropdown dropdown = (Dropdown) spinnerSection.getSelectedItem();
                String sectionId = dropdown.getId();
                String testType = "";
                // The cycle is the checked button's tag. With nothing checked, variants whose
                // cycle group is hidden default to "1"; every other variant keeps an empty value,
                // which fails the next check.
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
                // Timestamp in yyyy-MM-dd HH:mm:ss, passed twice to insertNewTest_v2.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String createdDate = dateFormat.format(c.getTime());
                // Opened once for all checks and writes below.
                dbHelper.open();
                // Date, cycle and a real data type are required for every program.
                if (!date.equals("") && !testType.equals("") && !dataType.equals("0")) {
                    // Trained teachers is required unless the program is in the exempt list, and
                    // program 104, category 2 requires it again on cycle "1" even though 104 is
                    // exempt.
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

                        // New enrolment, special children and a section are required only for
                        // programs 44 to 48.
                        if (!sectionId.equals("0") && !newEnrolment.equals("") && !specialChildren.equals("") || (!(programID.equals("44") || programID.equals("45")
                                || programID.equals("46") || programID.equals("47")
                                || programID.equals("48")))) {
                            // A section, here a class, is required for program 79.
                            if (!sectionId.equals("0") || (!(programID.equals("79")))) {

                                // The official and personnel counts are required unless the cycle
                                // is "1" or the program is exempt; the second clause makes program
                                // 102, category 0 require them on cycles other than "1".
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
                                    // Programs 93 to 96 allow only one category-1 village record
                                    // per school, data type and category.
                                    if (!((programID.equals("93") || programID.equals("94")
                                            || programID.equals("95")
                                            || programID.equals("96")) && category.equals("1"))
                                            || !dbHelper.isOneTimeVillagePresent(programID, SPID, dataType, category)) {
                                        // Same-date checks, each blocking only its own variant:
                                        // programs 93 to 96 and 98 outside category 5, program 102
                                        // categories 4 and 0, program 97 category 2 and program
                                        // 104 category 2. Each asks isTestAvailableOnDate again
                                        // with identical arguments.
                                        if (!dbHelper.isTestAvailableOnDate(programID, SPID, date, dataType, category, applicable_class, String.valueOf(ref_test_id)) || !(programID.equals("93") || programID.equals("94")
                                                || programID.equals("95")
                                                || programID.equals("96") || programID.equals("98")) || category.equals("5")) {
                                            if (!dbHelper.isTestAvailableOnDate(programID, SPID, date, dataType, category, applicable_class, String.valueOf(ref_test_id)) || !programID.equals("102") || (!category.equals("4") && !category.equals("0"))) {
                                                if (!dbHelper.isTestAvailableOnDate(programID, SPID, date, dataType, category, applicable_class, String.valueOf(ref_test_id)) || !programID.equals("97") || !category.equals("2")) {
                                                    if (!dbHelper.isTestAvailableOnDate(programID, SPID, date, dataType, category, applicable_class, String.valueOf(ref_test_id)) || !programID.equals("104") || !category.equals("2")) {
                                                        // Generic same-date check by school, date and data
                                                        // type, for programs outside the listed ones.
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
                                                            // Checks by school, data type and category with no
                                                            // date, so these variants allow one record in total:
                                                            // programs 85 and 92, program 101 categories 1 to 3,
                                                            // and program 104 category 1.
                                                            if (!dbHelper.isTestAvailableOnDate_V4(SPID, dataType, category) || !(programID.equals("85") || programID.equals("92"))) {
                                                                if (!dbHelper.isTestAvailableOnDate_V4(SPID, dataType, category) || !programID.equals("101") || (!category.equals("1") && !category.equals("2") && !category.equals("3"))) {
                                                                    if (!dbHelper.isTestAvailableOnDate_V4(SPID, dataType, category) || !programID.equals("104") || !category.equals("1")) {
                                                                        // Programs 44 to 48 and 79 block a second test on
                                                                        // the same date for the same section.
                                                                        if (!dbHelper.isTestAvailableOnDate_V3(SPID, date, dataType, sectionId) || (!programID.equals("44") && !programID.equals("45") && !programID.equals("46") && !programID.equals("47") && !programID.equals("48") && !programID.equals("79"))) {
                                                                            // Program 109 blocks a second record for the same
                                                                            // data type, category and date.
                                                                            if (!dbHelper.isTestAvailableOnDate_V5(SPID, dataType, category, date) || !programID.equals("109")) {
                                                                                // Programs 93 to 96, category 6 block a second
                                                                                // record of the same cycle for the same class list
                                                                                // and reference test.
                                                                                if (((programID.equals("93") || programID.equals("94")
                                                                                        || programID.equals("95")
                                                                                        || programID.equals("96")) && category.equals("6")) && dbHelper.isTestAvailableOnTestType(testType, programID, dataType, SPID, category, String.valueOf(ref_test_id), applicable_class)) {
                                                                                    Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                                                                                } else {
                                                                                    // Generic same-cycle check by school and data type,
                                                                                    // for programs outside the list.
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
                                                                                        // Same-cycle checks by category for program 102
                                                                                        // category 0, program 104 categories 1 and 2, and
                                                                                        // program 97 category 2.
                                                                                        if (!dbHelper.isTestAvailableOnTestType_V4(testType, SPID, dataType, category) || !programID.equals("102") || !category.equals("0")) {
                                                                                            if (!dbHelper.isTestAvailableOnTestType_V4(testType, SPID, dataType, category) || !programID.equals("104") || !category.equals("1")) {
                                                                                                if (!dbHelper.isTestAvailableOnTestType_V4(testType, SPID, dataType, category) || !programID.equals("97") || !category.equals("2")) {
                                                                                                    if (!dbHelper.isTestAvailableOnTestType_V4(testType, SPID, dataType, category) || !programID.equals("104") || !category.equals("2")) {
                                                                                                        // Programs 44 to 48 and 79 block the same cycle for
                                                                                                        // the same section.
                                                                                                        if (!dbHelper.isTestAvailableOnTestType_V3(testType, SPID, dataType, sectionId) || (!programID.equals("44") && !programID.equals("45") && !programID.equals("46") && !programID.equals("47") && !programID.equals("48") && !programID.equals("79"))) {
                                                                                                            try {
                                                                                                                // Every return from here to the end of this try
                                                                                                                // still runs the finally block's
                                                                                                                // TransactionComplete; only a full pass reaches
                                                                                                                // setTransactionCompleted first.
                                                                                                                dbHelper.setbeginTransaction();
                                                                                                                // The school's total_trained is updated for every
                                                                                                                // program outside this list; inside it, only for
                                                                                                                // program 102 category 0 and program 104 category 2
                                                                                                                // on cycle "1".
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

                                                                                                                // One pass per class index; each pass inserts one
                                                                                                                // test row and then the answers to that class's
                                                                                                                // questions.
                                                                                                                Iterator iterator = jsonObjectParameter.keys();
                                                                                                                while (iterator.hasNext()) {
                                                                                                                    try {
                                                                                                                        String key = (String) iterator.next();
                                                                                                                        JSONArray jsonArray = jsonObjectParameter.getJSONArray(key);
                                                                                                                        // Total Enrolled and Total Tested field ids: class
                                                                                                                        // key "0" gives "01" and "02", parsed as 1 and 2.
                                                                                                                        // Program 38 reads questions 155 and 157 instead.
                                                                                                                        String min_valid = key + "1";
                                                                                                                        String max_valid = key + "2";
                                                                                                                        String totalEnrolledStudents = "0";
                                                                                                                        String totalTestedStudents = "0";
                                                                                                                        EditText etMinValue, etMaxValue = null;
                                                                                                                        if (programID.equals("38")) {
                                                                                                                            min_valid = key + "155";
                                                                                                                            max_valid = key + "157";
                                                                                                                        }
                                                                                                                        // The two totals are read from the form only for
                                                                                                                        // programs outside this list or for program 104
                                                                                                                        // category 2; otherwise both stay "0" and the checks
                                                                                                                        // below pass.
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
                                                                                                                        // An empty total in any class stops the whole save.
                                                                                                                        if (totalEnrolledStudents.equals("") || totalTestedStudents.equals("")) {
                                                                                                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                                                                                            return;
                                                                                                                        }
                                                                                                                        else {
                                                                                                                            // Tested may not exceed enrolled: enrolled 30 and
                                                                                                                            // tested 32 stop the save with focus on the tested
                                                                                                                            // field.
                                                                                                                            if (Integer.parseInt(totalTestedStudents) > Integer.parseInt(totalEnrolledStudents)) {
                                                                                                                                etMaxValue.requestFocus();
                                                                                                                                Toast.makeText(context, "Total Students Tested need to be less than " + totalEnrolledStudents + " (Total Class Enrollment).", Toast.LENGTH_LONG).show();
                                                                                                                                return;
                                                                                                                            } else if (programID.equals("110") && category.equals("2") && (dbHelper.checkSerialNoIsExist(SPID, programID, category, "1141", String.valueOf(ref_test_id)).contains(String.valueOf(hamletNumber)))) {
                                                                                                                                Toast.makeText(getApplicationContext(), "You can't add multiple data of same code.", Toast.LENGTH_SHORT).show();
                                                                                                                                return;
                                                                                                                            }

                                                                                                                            // Test row for this class; classList supplies the
                                                                                                                            // class label for the key, and the returned id links
                                                                                                                            // every answer row inserted below.
                                                                                                                            long test_uuid = dbHelper.insertNewTest_v2("", SPID, schoolID, programID, userID,
                                                                                                                                    date, testType, sectionId, govtOfficials, syvitixPersonnel,
                                                                                                                                    newEnrolment, specialChildren, classList.get(Integer.parseInt(key)).toString(), totalEnrolledStudents,
                                                                                                                                    totalTestedStudents, dataType, String.valueOf(latitude), String.valueOf(longitude), createdDate,
                                                                                                                                    createdDate, category, String.valueOf(ref_test_id), String.valueOf(ref_test_server_id), 1, 0);

                                                                                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                                                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                                                                                                String questionId = jsonObject.getString("question_id");
                                                                                                                                // these questions are not saved as test data
                                                                                                                                if (questionId.equals("1") || questionId.equals("2")
                                                                                                                                        || questionId.equals("750") || questionId.equals("751")
                                                                                                                                        || questionId.equals("752") || questionId.equals("753")
                                                                                                                                        || questionId.equals("754") || questionId.equals("755")) {
                                                                                                                                    continue;
                                                                                                                                }
                                                                                                                                // Input id for this class: key "1" with question 42
                                                                                                                                // gives 142. The card id is the question id prefixed
                                                                                                                                // with "11" and is shared by all classes.
                                                                                                                                String viewId = key + questionId;
                                                                                                                                // the card of each question has the id "11" + question id
                                                                                                                                CardView cardView = findViewById(Integer.parseInt("11" + questionId));
                                                                                                                                String valueType = jsonObject.getString("value_type");
                                                                                                                                // Number answers are saved only while their card is
                                                                                                                                // visible, so dependent questions that were never
                                                                                                                                // revealed are skipped.
                                                                                                                                if ((valueType.equals("numberWithLabel") || valueType.equals("number")
                                                                                                                                        || valueType.equals("numberWithBoldLabel"))
                                                                                                                                        && cardView.getVisibility() == View.VISIBLE) {
                                                                                                                                    // Reads this class's copy of the field.
                                                                                                                                    EditText etValue = findViewById(Integer.parseInt(viewId));
                                                                                                                                    String value = etValue.getText().toString();
                                                                                                                                    int total = 0;
                                                                                                                                    int dependentCount = 0;
                                                                                                                                    // sum the number fields that share this question's parent
                                                                                                                                    for (int j = 0; j < jsonArray.length(); j++) {
                                                                                                                                        JSONObject sibling = jsonArray.getJSONObject(j);
                                                                                                                                        // A sibling is any number question sharing this
                                                                                                                                        // question's parent, counted only when this question
                                                                                                                                        // is itself dependent; dependentCount includes this
                                                                                                                                        // question.
                                                                                                                                        if ((sibling.getString("value_type").equals("number")
                                                                                                                                                || sibling.getString("value_type").equals("numberWithLabel")
                                                                                                                                                || sibling.getString("value_type").equals("numberWithBoldLabel"))
                                                                                                                                                && sibling.getString("parent_id").equals(jsonObject.getString("parent_id"))
                                                                                                                                                && !jsonObject.getString("is_dependent").equals("0")) {
                                                                                                                                            dependentCount++;
                                                                                                                                            List<String> dependentIds = Arrays.asList(sibling.getString("is_dependent").split(","));
                                                                                                                                            // The sibling's is_dependent picks the reference
                                                                                                                                            // total: "2" uses the class's Total Tested field,
                                                                                                                                            // "0" leaves it unchanged, and any other id list
                                                                                                                                            // resets it to 0 and adds the referenced values.
                                                                                                                                            if (sibling.getString("is_dependent").equals("2") || sibling.getString("is_dependent").equals("0")) {
                                                                                                                                                if (sibling.getString("is_dependent").equals("2")) {
                                                                                                                                                    // Total Tested of this class, id key followed by 2.
                                                                                                                                                    totalTestedStudents = ((EditText) findViewById(Integer.parseInt(key + "2"))).getText().toString();
                                                                                                                                                }
                                                                                                                                            } else {
                                                                                                                                                totalTestedStudents = "0";
                                                                                                                                                for (int k = 0; k < dependentIds.size(); k++) {
                                                                                                                                                    // Questions 287 and 288 take the reference from the
                                                                                                                                                    // stored value of the question named in their
                                                                                                                                                    // is_dependent instead of summing fields.
                                                                                                                                                    if (questionId.equals("287") || questionId.equals("288")) {
                                                                                                                                                        totalTestedStudents = dbHelper.getTestDataParamVal(SPID, jsonObject.getString("is_dependent"), "1", dataType);
                                                                                                                                                    } else if (!dependentIds.get(k).equals("511")) {
                                                                                                                                                        EditText etDependent = findViewById(Integer.parseInt(key + dependentIds.get(k)));
                                                                                                                                                        // For programs 93 to 96, a referenced field that is
                                                                                                                                                        // not on screen and not in questionOption is read
                                                                                                                                                        // from stored data instead.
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
                                                                                                                                            // Adds the sibling's digits-only value to the
                                                                                                                                            // running total; an empty value adds nothing.
                                                                                                                                            String siblingValue = ((EditText) findViewById(Integer.parseInt(key + sibling.getString("question_id")))).getText().toString();
                                                                                                                                            if (siblingValue.trim().matches(regexStr) && !siblingValue.equals("")) {
                                                                                                                                                total += Integer.parseInt(siblingValue);
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }

                                                                                                                                    // Checks by expression, none applying in category 5.
                                                                                                                                    // Expression "1" needs the siblings' total to equal
                                                                                                                                    // the reference, e.g. 12 plus 8 against 20; with a
                                                                                                                                    // single dependent, "1" or "2" also rejects a total
                                                                                                                                    // above it, and "3" rejects a total at or below it.
                                                                                                                                    if (total != Integer.parseInt(totalTestedStudents) && dependentCount > 1
                                                                                                                                            && !jsonObject.getString("is_dependent").equals("0")
                                                                                                                                            && jsonObject.getString("expression").equals("1")
                                                                                                                                            && !category.equals("5")) {
                                                                                                                                        // Before returning, the transaction is ended, the
                                                                                                                                        // helper closed and reopened and a new transaction
                                                                                                                                        // begun, so the finally block's TransactionComplete
                                                                                                                                        // has a transaction to end.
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
                                                                                                                                    // Single-dependent form of the equality rule for
                                                                                                                                    // expression "1".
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
                                                                                                                                    // Single dependent with expression "1" or "2": a
                                                                                                                                    // total above the reference, such as 25 against 20,
                                                                                                                                    // is rejected.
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
                                                                                                                                    // Expression "3" with a single dependent needs the
                                                                                                                                    // total to exceed the reference; 20 against 20 is
                                                                                                                                    // rejected.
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
                                                                                                                                        continue;
                                                                                                                                    }
                                                                                                                                    // An empty visible number field stops the save.
                                                                                                                                    if (!value.equals("")) {
                                                                                                                                        // Ordinary number questions save under the question
                                                                                                                                        // id held in the field's tag. The listed range
                                                                                                                                        // questions carry "min,max" in the tag instead, so
                                                                                                                                        // their value is checked against it and saved under
                                                                                                                                        // questionId: tag "1,31" with value 40 stops the
                                                                                                                                        // save.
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
                                                                                                                                    // Text-like and date answers are required while
                                                                                                                                    // visible and saved as typed, dates as dd-MM-yyyy.
                                                                                                                                    EditText etValue = findViewById(Integer.parseInt(viewId));
                                                                                                                                    String value = etValue.getText().toString();
                                                                                                                                    if (!value.equals("")) {
                                                                                                                                        dbHelper.insertTestData("", String.valueOf(test_uuid), etValue.getTag().toString(), "", value, "", 1, 0);
                                                                                                                                    } else {
                                                                                                                                        Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                                                                                                        return;
                                                                                                                                    }
                                                                                                                                } else if (valueType.equals("checkbox") && cardView.getVisibility() == View.VISIBLE) {
                                                                                                                                    // Checkbox answers: one row per checked option,
                                                                                                                                    // under the question id from the layout's tag, with
                                                                                                                                    // the box's tag as the option id; at least one must
                                                                                                                                    // be checked.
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
                                                                                                                                    // Dropdown answers. Some variants reject a second
                                                                                                                                    // record for the same chosen period: question 730
                                                                                                                                    // for program 101 category 4, 729 for category 5,
                                                                                                                                    // 695 for category 6, and 736 for program 102
                                                                                                                                    // category 5.
                                                                                                                                    Spinner spinner = findViewById(Integer.parseInt(viewId));
                                                                                                                                    long selectedItemId = spinner.getSelectedItemId();
                                                                                                                                    Dropdown selectedItem = (Dropdown) spinner.getSelectedItem();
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
                                                                                                                                    // ArrayAdapter reports the position as the item id,
                                                                                                                                    // so 0 means the hint row is still selected.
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
                                                                                                                // Program 104, category 2 also saves the others
                                                                                                                // section as a separate test row with category "3",
                                                                                                                // class "0" and zero totals.
                                                                                                                if ((programID.equals("104") && category.equals("2"))) {
                                                                                                                    long test_uuid = dbHelper.insertNewTest_v2("", SPID, schoolID, programID, userID, date,
                                                                                                                            testType, sectionId, govtOfficials, syvitixPersonnel,
                                                                                                                            newEnrolment, specialChildren, "0", "0",
                                                                                                                            "0", dataType, String.valueOf(latitude), String.valueOf(longitude), createdDate,
                                                                                                                            createdDate, "3", String.valueOf(ref_test_id),String.valueOf(ref_test_server_id), 1, 0);

                                                                                                                    // Each others row is a LinearLayout whose
                                                                                                                    // RelativeLayout holds the remaining-count TextView
                                                                                                                    // at index 0 and the TextInputLayout at index 1;
                                                                                                                    // generateView_level1 builds that order, and this
                                                                                                                    // walk depends on it.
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
                                                                                                                                        // Input type 2 is TYPE_CLASS_NUMBER, so number
                                                                                                                                        // answers are trimmed; every others field must be
                                                                                                                                        // non-empty.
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

                                                                                                                // Marks the transaction complete after all rows are
                                                                                                                // written, then reports success.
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
                                                                                                                // Returns RESULT_OK to the caller and closes the
                                                                                                                // screen.
                                                                                                                setResult(Activity.RESULT_OK);
                                                                                                                finish();
                                                                                                            } catch (Exception e) {
                                                                                                                e.printStackTrace();
                                                                                                            } finally {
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
                dbHelper.close();
            }
        });
    }

    /**
     * Preselects the cycle after the last one saved for this school, data type, category, class
     * list and reference test. Both buttons are enabled first so an earlier lock is cleared; 0
     * selects the first cycle and locks the last, 1 locks the first and selects the last, any
     * other value selects the first. performClick runs the cycle listener, which loads the
     * matching questions.
     */
    public void getLastTestType() {
        DataTypeModel dataTypeModel = (DataTypeModel) spinnerDataType.getSelectedItem();
        dbHelper.open();
        int last_test_type = dbHelper.getLastTestType(programID, SPID, dataTypeModel.getID(), category, applicable_class, String.valueOf(ref_test_id));
        dbHelper.close();
        test_bl.setEnabled(true);
        test_el.setEnabled(true);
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
     * Renders every main-section question in the key order of questionOption; a failing question
     * is logged and the loop goes on.
     */
    public void IterateQuestions() {
        Iterator<String> iterator = questionOption.keys();
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                generateView_level1("0", questionOption.getJSONObject(key), "");
                // Rendering stops right after key "695", so keys after it are not shown.
                if (key.equals("695")) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Renders each others question with the "others" marker, which routes it to otherLinearLayout.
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


    /**
     * Builds the views for one question definition. parent_id names the parent whose children
     * start visible; every call here passes "0", so a question with another parent starts hidden
     * until showCardView reveals its card. Main-section inputs are built once per class and
     * register the definition in jsonObjectParameter; the others section builds one unregistered
     * input; labels and headings only display text. The four keys read first are required, and a
     * definition lacking one throws, is logged and renders nothing.
     */
    void generateView_level1(String parent_id, JSONObject jsonValues, String section) {
        LinearLayout.LayoutParams layoutParams;
        try {
            String value_type = jsonValues.getString("value_type");
            String parameter_name = jsonValues.getString("parameter_name");
            String question_id = jsonValues.get("question_id").toString();
            String question_parent_id = jsonValues.getString("parent_id");
            CardView cardView = new CardView(this);
            LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cardView.setLayoutParams(cardLayoutParams);

            LinearLayout linearLayout = new LinearLayout(context);

            // The row shares the card's id, "11" plus the question id, so question 42 gives 1142.
            if (!value_type.equals("heading"))
                linearLayout.setId(Integer.parseInt("11" + jsonValues.get("question_id").toString()));
            // Types with a label above the input stack vertically; plain inputs sit side by side,
            // one column per class.
            if (value_type.equals("checkbox") || value_type.equals("dropdown") || value_type.equalsIgnoreCase("numberWithLabel") || value_type.equalsIgnoreCase("textWithLabel") || value_type.equalsIgnoreCase("numberWithBoldLabel") || value_type.equalsIgnoreCase("textWithBoldLabel") || value_type.equalsIgnoreCase("date") || value_type.equalsIgnoreCase("pdate"))
                linearLayout.setOrientation(LinearLayout.VERTICAL);
            else
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The row's weight is the class count; each column input below takes weight 1, so the
            // columns share the width equally.
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, classList.size());
            layoutParams.setMargins(convertDpToPixel(10), convertDpToPixel(15), convertDpToPixel(10), 0);
            linearLayout.setLayoutParams(layoutParams);

            // Card id and tag let showCardView and the removeView variants find this question's
            // card.
            cardView.setId(Integer.parseInt("11" + jsonValues.get("question_id").toString()));
            cardView.setTag(jsonValues.get("question_id").toString());

            // Programs 93 to 96, category 5 do not render dependent questions at all, except
            // question 417.
            if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && !question_parent_id.equals(parent_id) && category.equals("5") && !jsonValues.getString("question_id").equals("417")) {
                return;
            }

            // All input types; label, bluelabel and heading are handled further down.
            if (value_type.equalsIgnoreCase("text") || value_type.equalsIgnoreCase("number") || value_type.equalsIgnoreCase("checkbox") || value_type.equalsIgnoreCase("mobile") || value_type.equalsIgnoreCase("date") || value_type.equalsIgnoreCase("pdate") || value_type.equalsIgnoreCase("dropdown") || value_type.equalsIgnoreCase("numberWithLabel") || value_type.equalsIgnoreCase("textWithLabel")  || value_type.equalsIgnoreCase("numberWithBoldLabel") || value_type.equalsIgnoreCase("textWithBoldLabel")) {
                // Others section: only numberWithLabel, numberWithBoldLabel and pdate are built,
                // one input each, neither per class nor registered in jsonObjectParameter.
                if (!section.equals("")) {
                    if ((value_type.equalsIgnoreCase("numberWithLabel") || value_type.equalsIgnoreCase("numberWithBoldLabel")) && section.equals("others")) {
                        TextView txtLabel = new TextView(this);
                        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        labelLayoutParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                        txtLabel.setLayoutParams(labelLayoutParams);
                        txtLabel.setText(parameter_name);
                        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                        if(value_type.equals("numberWithBoldLabel"))
                            txtLabel.setTypeface(null, Typeface.BOLD);
                        linearLayout.addView(txtLabel);

                        RelativeLayout mainRL = new RelativeLayout(TestAdd_level2.this);

                        RelativeLayout.LayoutParams textInputLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textInputLayoutParams.setMargins(convertDpToPixel(8), 0,convertDpToPixel(8), convertDpToPixel(8));

                        TextInputLayout textInputLayout = new TextInputLayout(TestAdd_level2.this);
                        textInputLayout.setLayoutParams(textInputLayoutParams);
                        textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                        textInputLayout.setHintEnabled(false);
                        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textViewParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                        textViewParams.addRule(RelativeLayout.BELOW, textInputLayout.getId());

                        // Remaining-count box, added first so it sits at index 0 of the
                        // RelativeLayout; in this section it stays hidden.
                        TextView textView = new TextView(TestAdd_level2.this);
                        textView.setLayoutParams(textViewParams);
                        textView.setHeight(convertDpToPixel(34));
                        textView.setWidth(convertDpToPixel(60));
                        textView.setBackgroundColor(Color.parseColor("#8000838F"));
                        textView.setTextColor(getResources().getColor(R.color.b_home_d));
                        textView.setGravity(Gravity.CENTER);
                        textView.setText("10");
                        textView.setVisibility(View.GONE);
                        mainRL.addView(textView);

                        // Digits only; the tag holds the question id that the save handler stores
                        // with the value.
                        EditText editText = new EditText(TestAdd_level2.this);
                        editText.setLayoutParams(editTextParams);
                        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                        editText.setTag(jsonValues.getString("question_id"));
                        editText.setHint(parameter_name);
                        editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                        textInputLayout.addView(editText);
                        mainRL.addView(textInputLayout);
                        linearLayout.addView(mainRL);
                        // In this section the row itself, not a card, is hidden when its parent
                        // differs.
                        if (!question_parent_id.equals(parent_id)) {
                            linearLayout.setVisibility(View.GONE);
                        } else {
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (value_type.equalsIgnoreCase("pdate") && section.equals("others")) {
                        // Others date question: label above a tap-to-pick field.
                        TextView txtViewLabel = new TextView(this);
                        LinearLayout.LayoutParams txtviewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        txtviewLayoutParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                        txtViewLabel.setLayoutParams(txtviewLayoutParams);
                        txtViewLabel.setTag(jsonValues.get("question_id").toString());
                        txtViewLabel.setText(parameter_name);
                        txtViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                        linearLayout.addView(txtViewLabel);

                        RelativeLayout mainRL = new RelativeLayout(TestAdd_level2.this);

                        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(convertDpToPixel(40), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textViewParams.setMargins(convertDpToPixel(16),0, convertDpToPixel(16), 0);
                        textViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        textViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);

                        RelativeLayout.LayoutParams textInputLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textInputLayoutParams.setMargins(convertDpToPixel(8), 0,convertDpToPixel(8), convertDpToPixel(8));

                        TextInputLayout textInputLayout = new TextInputLayout(TestAdd_level2.this);
                        textInputLayout.setLayoutParams(textInputLayoutParams);
                        textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                        textInputLayout.setHintEnabled(false);
                        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                        TextView textView = new TextView(TestAdd_level2.this);
                        textView.setLayoutParams(textViewParams);
                        textView.setHeight(convertDpToPixel(34));
                        textView.setWidth(convertDpToPixel(60));
                        textView.setBackgroundColor(Color.parseColor("#8000838F"));
                        textView.setTextColor(getResources().getColor(R.color.b_home_d));
                        textView.setText("10");
                        textView.setGravity(Gravity.CENTER);
                        textView.setVisibility(View.GONE);

                        mainRL.addView(textView);

                        final EditText editText = new EditText(TestAdd_level2.this);
                        editText.setTag(jsonValues.getString("question_id"));
                        editText.setLayoutParams(editTextParams);
                        editText.setHint(parameter_name);
                        editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                        // Not focusable, so a tap opens the date dialog rather than the keyboard.
                        editText.setFocusable(false);

                        // Writes dd-MM-yyyy with zero padding; the month arrives zero-based, so
                        // day 5 with monthOfYear 2 gives "05-03-" followed by the year. The chosen
                        // day is also stored in dateTime.
                        final android.app.DatePickerDialog.OnDateSetListener date = new android.app.DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                view.setMaxDate(System.currentTimeMillis());
                                dateTime.set(Calendar.YEAR, year);
                                dateTime.set(Calendar.MONTH, monthOfYear);
                                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                String myFormat = "";
                                monthOfYear = monthOfYear + 1;
                                if (monthOfYear < 10) {
                                    myFormat = "0" + monthOfYear;
                                } else {
                                    myFormat = monthOfYear + "";
                                }

                                String myFormat2 = "";
                                if (dayOfMonth < 10) {
                                    myFormat2 = "0" + dayOfMonth;
                                } else {
                                    myFormat2 = dayOfMonth + "";
                                }


                                editText.setText(myFormat2 + "-" + myFormat + "-" + year);
                            }
                        };
                        editText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens on the last picked day and allows no date after now.
                                android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(
                                        context, date, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                                        dateTime.get(Calendar.DAY_OF_MONTH));
                                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                datePickerDialog.show();
                            }
                        });
                        textInputLayout.addView(editText);
                        mainRL.addView(textInputLayout);
                        linearLayout.addView(mainRL);
                        if (!question_parent_id.equals(parent_id)) {
                            linearLayout.setVisibility(View.GONE);
                        } else {
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Main section: one input per class column. The same definition object is
                    // appended to that class's array in jsonObjectParameter, which is created on
                    // first use.
                    for (int i = 0; i < classList.size(); i++) {
                        JSONArray jsonArray = new JSONArray();
                        if (jsonObjectParameter.has(String.valueOf(i))) {
                            jsonArray = jsonObjectParameter.getJSONArray(String.valueOf(i));
                            jsonArray.put(jsonValues);
                        } else {
                            jsonArray.put(jsonValues);
                        }
                        jsonObjectParameter.put(String.valueOf(i), jsonArray);
                        // text, number and mobile all get a digits-only field whose id is the
                        // class index followed by the question id.
                        if (value_type.equalsIgnoreCase("text") || value_type.equalsIgnoreCase("number") || value_type.equalsIgnoreCase("mobile")) {
                            TextInputLayout textInputLayout = new TextInputLayout(context);
                            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1);
                            textInputLayout.setLayoutParams(layoutParams);
                            textInputLayout.setPadding(convertDpToPixel(8), 0, 0, 0);
                            // Remaining-count box beside the field, shown while the field has
                            // focus.
                            TextView textview = new TextView(this);
                            textview.setHeight(convertDpToPixel(34));
                            textview.setWidth(convertDpToPixel(60));
                            textview.setPadding(8, 0, 0, 0);
                            textview.setBackgroundColor(Color.parseColor("#8000838F"));
                            textview.setTextColor(getResources().getColor(R.color.b_home_d));
                            textview.setText("10");
                            textview.setGravity(Gravity.CENTER);
                            textview.setVisibility(View.GONE);
                            textInputLayout.addView(textview);
                            final EditText editText = new EditText(this);
                            editText.setTag(jsonValues.getString("question_id"));
                            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                            editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                            editText.setTextSize(15);
                            editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                            editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            editText.setHint(parameter_name);
                            // Captured so the listeners search this class's column.
                            int finalI = i;
                            String parsedID = finalI + question_id;
                            Log.d("createEnrolledId-", "" + Integer.parseInt(parsedID));
                            // Class 1 with question 42 gives id 142; the save handler and
                            // listeners rebuild this string to find the field.
                            editText.setId(Integer.parseInt(parsedID));
                            // Program 104, category 2 prefills and locks two fields: id "01",
                            // class 0's Total Enrolled, from the stored value of question 768, and
                            // id "11" from question 769, both for data type "3".
                            if (programID.equals("104") && category.equals("2")) {
                                String dbValue = "";
                                dbHelper.open();
                                if (parsedID.equals("01")) {
                                    dbValue = dbHelper.getTestDataParamVal(SPID, "768", "1", "3");
                                    editText.setEnabled(false);
                                } else if (parsedID.equals("11")) {
                                    dbValue = dbHelper.getTestDataParamVal(SPID, "769", "1", "3");
                                    editText.setEnabled(false);
                                }
                                dbHelper.close();
                                editText.setText(dbValue);
                            }
                            // min_val and max_val both "0" mean no bound; otherwise
                            // InputFilterMinMax limits what can be typed.
                            if (!(jsonValues.getString("min_val").equals("0")) || !jsonValues.getString("max_val").equals("0"))
                                editText.setFilters(new InputFilter[]{new InputFilterMinMax(jsonValues.getString("min_val"), jsonValues.getString("max_val"))});
                            // On focus, computes how many remain to allocate. For each positive id
                            // in is_dependent it scans this class's questions: the referenced
                            // question's value adds to child_total, and fields sharing this
                            // question's parent add to curVal, only for the first id when there
                            // are several. Questions 287 and 288 take the total from stored data.
                            // With Total Tested 30 and siblings 12 and 8, the box shows 10;
                            // is_dependent "0" shows nothing.
                            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        try {
                                            String is_dependent = jsonValues.getString("is_dependent");
                                            List<String> dependList = Arrays.asList(is_dependent.split(","));

                                            int curVal = 0, child_total = 0;

                                            for (int j = 0; j < dependList.size(); j++) {
                                                String currentText;

                                                if (Integer.parseInt(dependList.get(j)) > 0) {
                                                    // Only this class's registered questions are
                                                    // scanned.
                                                    JSONArray jsonArray1 = jsonObjectParameter.getJSONArray(String.valueOf(finalI));

                                                    for (int k = 0; k < jsonArray1.length(); k++) {
                                                        JSONObject jsonObject1 = jsonArray1.getJSONObject(k);

                                                        if (jsonObject1.getString("question_id").equals(dependList.get(j))) {
                                                            currentText = ((EditText) findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id")))).getText().toString();
                                                            if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                child_total += Integer.parseInt(currentText);
                                                            }
                                                        } else if (!jsonValues.getString("question_id").equals("287") && !jsonValues.getString("question_id").equals("288")) {
                                                            if (jsonObject1.getString("parent_id").equals(jsonValues.getString("parent_id"))) {
                                                                EditText editText = findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id")));
                                                                currentText = editText.getText().toString();
                                                                if (dependList.size() == 1) {
                                                                    if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                        curVal += Integer.parseInt(currentText);
                                                                    }
                                                                } else {
                                                                    if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                        if (j == 0) {
                                                                            curVal += Integer.parseInt(currentText);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            String dataTypeId = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                                                            dbHelper.open();
                                                            String preSchoolStudentCapVal = dbHelper.getTestDataParamVal(SPID, jsonValues.getString("is_dependent"), "1", dataTypeId);
                                                            dbHelper.close();
                                                            if (preSchoolStudentCapVal.trim().matches(regexStr) && !preSchoolStudentCapVal.equals("")) {
                                                                child_total = Integer.parseInt(preSchoolStudentCapVal);
                                                            }
                                                        }
                                                    }
                                                    // Stored for the text watchers, which recompute the
                                                    // remainder as the user types.
                                                    totalChildrenTested = child_total;
                                                    textview.setText(child_total - curVal + "");
                                                    textview.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Losing focus hides the box.
                                        textview.setVisibility(View.GONE);
                                    }
                                }
                            });

                            TextWatcher textWatcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // Skipped while question 424 is copying its text into the
                                    // other columns.
                                    if (isTeachingDays) {
                                        int curVal = 0;
                                        try {
                                            List<String> dependList = Arrays.asList(jsonValues.getString("is_dependent").split(","));

                                            // Sums this class's fields sharing the parent, whether
                                            // is_dependent has one id or several; with one
                                            // positive id the parent id is also recorded in
                                            // parentIdList.
                                            if (dependList.size() == 1) {
                                                if (Integer.parseInt(jsonValues.getString("is_dependent")) > 0) {
                                                    JSONArray jsonArray1 = jsonObjectParameter.getJSONArray(String.valueOf(finalI));
                                                    curVal = 0;
                                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                                        JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                                        if (jsonObject1.getString("parent_id").equals(jsonValues.getString("parent_id"))) {
                                                            String currentText = ((EditText) findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id")))).getText().toString();
                                                            if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                curVal += Integer.parseInt(currentText);
                                                            }
                                                        }
                                                    }

                                                    if (!parentIdList.contains(jsonValues.getString("parent_id")))
                                                        parentIdList.add(jsonValues.getString("parent_id"));
                                                }
                                                // question 424 copies the typed value into the same question of every class
                                                if (jsonValues.getString("question_id").equals("424")) {
                                                    for (int k = 0; k < classList.size(); k++) {
                                                        EditText classEditText = findViewById(Integer.parseInt(k + jsonValues.getString("question_id")));
                                                        // Writing each column fires these watchers again;
                                                        // the flag keeps them idle until the last column is
                                                        // written, then it is restored.
                                                        isTeachingDays = false;
                                                        classEditText.setText(String.valueOf(s));
                                                        classEditText.setSelection(s.length());
                                                        if (k == classList.size() - 1)
                                                            isTeachingDays = true;
                                                    }
                                                }
                                            } else {
                                                JSONArray jsonArray1 = jsonObjectParameter.getJSONArray(String.valueOf(finalI));
                                                for (int j = 0; j < jsonArray1.length(); j++) {
                                                    JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                                    if (jsonObject1.getString("parent_id").equals(jsonValues.getString("parent_id"))) {
                                                        String currentText = ((EditText) findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id")))).getText().toString();
                                                        if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                            curVal += Integer.parseInt(currentText);
                                                        }
                                                    }
                                                }
                                            }
                                            // Mobile numbers are parsed as a long and checked for
                                            // length 10; leading zeros are lost in the parse, and
                                            // an empty field throws into the catch below.
                                            if (value_type.equals("mobile")) {
                                                long mobileNumber = Long.parseLong(editText.getText().toString().trim());
                                                if (!isValidMobile(String.valueOf(mobileNumber))) {
                                                    textview.setVisibility(View.GONE);
                                                    editText.setError("Oops! Please enter valid 10 digit phone number", drawableError);
                                                } else {
                                                    editText.setError(null);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Remainder against the last focused allowance: allowance
                                        // 30 with siblings now totalling 32 gives -2, which clears
                                        // this field and shows an error; clearing fires the
                                        // watcher again.
                                        curVal = totalChildrenTested - curVal;
                                        textview.setText(curVal + "");
                                        if (curVal < 0) {
                                            editText.setText("");
                                            editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                        }
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            };
                            editText.addTextChangedListener(textWatcher);

                            textInputLayout.addView(editText);
                            linearLayout.addView(textInputLayout);
                            // The row goes into the card once and the card into mainLinearLayout
                            // once; later classes only add their column to the same row.
                            addOnce(cardView, linearLayout);
                            if (!question_parent_id.equals(parent_id)) {
                                cardView.setVisibility(View.GONE);
                            } else {
                                cardView.setVisibility(View.VISIBLE);
                            }
                            addOnce(mainLinearLayout, cardView);
                        }else if(value_type.equalsIgnoreCase("numberWithLabel") || value_type.equalsIgnoreCase("numberWithBoldLabel")){
                            // Labelled number question: label above, then the field inside a
                            // RelativeLayout, built per class like the plain fields.
                            int finalI = i;
                            TextView txtLabel = new TextView(this);
                            LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            labelLayoutParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            txtLabel.setLayoutParams(labelLayoutParams);
                            txtLabel.setText(parameter_name);
                            txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                            if(value_type.equals("numberWithBoldLabel"))
                                txtLabel.setTypeface(null, Typeface.BOLD);
                            linearLayout.addView(txtLabel);

                            RelativeLayout mainRL = new RelativeLayout(TestAdd_level2.this);

                            RelativeLayout.LayoutParams textInputLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            textInputLayoutParams.setMargins(convertDpToPixel(8), 0,convertDpToPixel(8), convertDpToPixel(8));

                            TextInputLayout textInputLayout = new TextInputLayout(TestAdd_level2.this);
                            textInputLayout.setLayoutParams(textInputLayoutParams);
                            textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                            textInputLayout.setHintEnabled(false);
                            // The text input layout's id is class, question id and class again, so
                            // class 1 with question 42 gives 1421.
                            textInputLayout.setId(Integer.parseInt(finalI + question_id + finalI));
                            LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                            RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            textViewParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                            textViewParams.addRule(RelativeLayout.BELOW, textInputLayout.getId());

                            TextView textView = new TextView(TestAdd_level2.this);
                            textView.setLayoutParams(textViewParams);
                            textView.setHeight(convertDpToPixel(34));
                            textView.setWidth(convertDpToPixel(60));
                            textView.setBackgroundColor(Color.parseColor("#8000838F"));
                            textView.setTextColor(getResources().getColor(R.color.b_home_d));
                            textView.setGravity(Gravity.CENTER);

                            textView.setText("10");
                            textView.setVisibility(View.GONE);
                            mainRL.addView(textView);

                            final EditText editText = new EditText(TestAdd_level2.this);

                            editText.setLayoutParams(editTextParams);
                            if (value_type.equals("numberWithLabel") || value_type.equals("numberWithBoldLabel")) {
                                editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                            }
                            editText.setTag(jsonValues.getString("question_id"));
                            editText.setHint(parameter_name);
                            editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                            editText.setId(Integer.parseInt(finalI + question_id));

                            // Question 665 is prefilled from the stored value of question 645 for
                            // data type "3" and locked.
                            if(jsonValues.getString("question_id").equals("665")) {
                                String dbValue = "";
                                dbHelper.open();
                                dbValue = dbHelper.getTestDataParamVal(SPID, "645", "2", "3");
                                dbHelper.close();
                                editText.setText(dbValue);
                                editText.setEnabled(false);
                            }
                            // Range questions keep "min,max" in the tag in place of the question
                            // id and are checked on save; every other question gets the input
                            // filter when a bound is non-zero.
                            if(jsonValues.getString("question_id").equals("1194") || jsonValues.getString("question_id").equals("1195") || jsonValues.getString("question_id").equals("1196") || jsonValues.getString("question_id").equals("1197") || jsonValues.getString("question_id").equals("1145") || jsonValues.getString("question_id").equals("1192") || jsonValues.getString("question_id").equals("1193")) {
                                editText.setTag(jsonValues.getString("min_val") + "," + jsonValues.getString("max_val"));
                            }else{
                                if (!(jsonValues.getString("min_val").equals("0")) || !jsonValues.getString("max_val").equals("0"))
                                    editText.setFilters(new InputFilter[]{new InputFilterMinMax(jsonValues.getString("min_val"), jsonValues.getString("max_val"))});
                            }

                            // Like the plain fields' focus listener, with extra rules: expression
                            // "3" never shows the box, questions 418 and 421 compute nothing,
                            // questions 42 and 43 and off-screen dependencies of programs 93 to 96
                            // read the total from stored data, and only EditText siblings count.
                            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    try {
                                        if (!hasFocus || jsonValues.getString("expression").equals("3")) {
                                            textView.setVisibility(View.GONE);
                                        } else if (!jsonValues.getString("question_id").equals("418") && !jsonValues.getString("question_id").equals("421")) {
                                            int curVal = 0, child_total = 0;

                                            List<String> dependList = Arrays.asList(jsonValues.getString("is_dependent").split(","));
                                            for (int j = 0; j < dependList.size(); j++) {
                                                String currentText;
                                                if (Integer.parseInt(dependList.get(j)) > 0) {
                                                    JSONArray jsonArray1 = jsonObjectParameter.getJSONArray(String.valueOf(finalI));
                                                    for (int k = 0; k < jsonArray1.length(); k++) {
                                                        JSONObject jsonObject1 = jsonArray1.getJSONObject(k);
                                                        if (jsonObject1.getString("question_id").equals(dependList.get(j)) && (!jsonValues.getString("question_id").equals("711") && !jsonValues.getString("question_id").equals("715") && !jsonValues.getString("question_id").equals("719") && !jsonValues.getString("question_id").equals("723") && !jsonValues.getString("question_id").equals("727"))) {
                                                            currentText = ((EditText) findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id")))).getText().toString();
                                                            if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                child_total += Integer.parseInt(currentText);
                                                            }
                                                        } else if (jsonValues.getString("question_id").equals("42") || jsonValues.getString("question_id").equals("43")) {
                                                            String dataTypeId = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                                                            dbHelper.open();
                                                            String preSchoolStudentCapVal = dbHelper.getTestDataParamVal(SPID, jsonValues.getString("is_dependent"), "1", dataTypeId);
                                                            dbHelper.close();
                                                            if (preSchoolStudentCapVal.trim().matches(regexStr) && !preSchoolStudentCapVal.equals("")) {
                                                                child_total = Integer.parseInt(preSchoolStudentCapVal);
                                                            }
                                                        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && !jsonValues.getString("is_dependent").equals("0") && !questionOption.has(dependList.get(j))) {
                                                            String dataTypeId = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                                                            dbHelper.open();
                                                            String preSchoolStudentCapVal = dbHelper.getTestDataParamVal(SPID, jsonValues.getString("is_dependent"), "1", dataTypeId);
                                                            dbHelper.close();
                                                            if (preSchoolStudentCapVal.trim().matches(regexStr) && !preSchoolStudentCapVal.equals("")) {
                                                                child_total = Integer.parseInt(preSchoolStudentCapVal);
                                                            }
                                                        } else if (jsonObject1.getString("parent_id").equals(jsonValues.getString("parent_id")) && (!jsonValues.getString("question_id").equals("711") && !jsonValues.getString("question_id").equals("715") && !jsonValues.getString("question_id").equals("719") && !jsonValues.getString("question_id").equals("723") && !jsonValues.getString("question_id").equals("727"))
                                                                && findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id"))) instanceof EditText) {
                                                            EditText editText = findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id")));
                                                            currentText = editText.getText().toString();
                                                            if (dependList.size() == 1) {
                                                                if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                    curVal += Integer.parseInt(currentText);
                                                                }
                                                            } else {
                                                                if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                    if (j == 0) {
                                                                        curVal += Integer.parseInt(currentText);
                                                                    }
                                                                }
                                                            }
                                                        } else if (jsonValues.getString("question_id").equals("711") || jsonValues.getString("question_id").equals("715") || jsonValues.getString("question_id").equals("719") || jsonValues.getString("question_id").equals("723") || jsonValues.getString("question_id").equals("727")) {
                                                            // the total is the smaller of question 697 and the paired question
                                                            String female_new = ((EditText) findViewById(Integer.parseInt(finalI + "697"))).getText().toString();
                                                            EditText editText = new EditText(context);
                                                            if (jsonValues.getString("question_id").equals("711")) {
                                                                editText = findViewById(Integer.parseInt(finalI + "710"));
                                                            } else if (jsonValues.getString("question_id").equals("715")) {
                                                                editText = findViewById(Integer.parseInt(finalI + "714"));
                                                            } else if (jsonValues.getString("question_id").equals("719")) {
                                                                editText = findViewById(Integer.parseInt(finalI + "718"));
                                                            } else if (jsonValues.getString("question_id").equals("723")) {
                                                                editText = findViewById(Integer.parseInt(finalI + "722"));
                                                            } else if (jsonValues.getString("question_id").equals("727")) {
                                                                editText = findViewById(Integer.parseInt(finalI + "726"));
                                                            }
                                                            String old_new = editText.getText().toString();
                                                            // An empty side drops out: 697 empty with the paired
                                                            // field at 9 gives 9, and both empty give 0.
                                                            if (female_new.equals("") && old_new.equals("")) {
                                                                child_total = 0;
                                                            } else if (female_new.equals("")) {
                                                                child_total = Integer.parseInt(old_new);
                                                            } else if (old_new.equals("")) {
                                                                child_total = Integer.parseInt(female_new);
                                                            } else if (Integer.parseInt(female_new) <= Integer.parseInt(old_new)) {
                                                                child_total = Integer.parseInt(female_new);
                                                            } else if (Integer.parseInt(old_new) <= Integer.parseInt(female_new)) {
                                                                child_total = Integer.parseInt(old_new);
                                                            }
                                                        }
                                                    }
                                                    totalChildrenTested = child_total;
                                                    textView.setText(child_total - curVal + "");
                                                    textView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Recomputes the remainder on each change, except for expression "3";
                            // questions 418 and 421 add nothing, so their remainder is the whole
                            // allowance. A negative remainder clears the field and shows an error.
                            final TextWatcher textWatcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    try {
                                        if (!jsonValues.getString("expression").equals("3")) {
                                            int curVal = 0;
                                            if (!jsonValues.getString("question_id").equals("418") && !jsonValues.getString("question_id").equals("421")) {
                                                List<String> dependList = Arrays.asList(jsonValues.getString("is_dependent").split(","));

                                                if (dependList.size() == 1) {
                                                    if (Integer.parseInt(jsonValues.getString("is_dependent")) > 0) {
                                                        JSONArray jsonArray1 = jsonObjectParameter.getJSONArray(String.valueOf(finalI));
                                                        for (int j = 0; j < jsonArray1.length(); j++) {
                                                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                                            if (jsonObject1.getString("parent_id").equals(jsonValues.getString("parent_id"))
                                                                    && findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id"))) instanceof EditText) {
                                                                String currentText = ((EditText) findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id")))).getText().toString();
                                                                if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                    curVal += Integer.parseInt(currentText);
                                                                }
                                                            }
                                                        }

                                                        if (!parentIdList.contains(jsonValues.getString("parent_id")))
                                                            parentIdList.add(jsonValues.getString("parent_id"));
                                                    }
                                                } else {
                                                    JSONArray jsonArray1 = jsonObjectParameter.getJSONArray(String.valueOf(finalI));
                                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                                        JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                                        if (jsonObject1.getString("parent_id").equals(jsonValues.getString("parent_id"))
                                                                && findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id"))) instanceof EditText) {
                                                            String currentText = ((EditText) findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id")))).getText().toString();
                                                            if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                curVal += Integer.parseInt(currentText);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            curVal = totalChildrenTested - curVal;
                                            textView.setText(curVal + "");
                                            if (curVal < 0) {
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
                                        try {
                                            // Question 1141 keeps hamletNumber current for the
                                            // save handler's duplicate check; empty text stores 0.
                                            if(jsonValues.getString("question_id").equals("1141")){
                                                if (s.toString().equals("")) {
                                                    hamletNumber = 0;
                                                }else{
                                                    hamletNumber = Integer.parseInt(s.toString());
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                }
                            };
                            editText.addTextChangedListener(textWatcher);
                            textInputLayout.addView(editText);
                            mainRL.addView(textInputLayout);
                            linearLayout.addView(mainRL);
                            addOnce(cardView, linearLayout);
                            if (!question_parent_id.equals(parent_id)) {
                                cardView.setVisibility(View.GONE);
                            } else {
                                cardView.setVisibility(View.VISIBLE);
                            }
                            // Program 110 always shows question 1139, even when its parent
                            // differs.
                            if (programID.equals("110") && jsonValues.getString("question_id").equals("1139")) {
                                cardView.setVisibility(View.VISIBLE);
                            }
                            addOnce(mainLinearLayout, cardView);

                        }else if(value_type.equalsIgnoreCase("textWithLabel") || value_type.equalsIgnoreCase("textWithBoldLabel")){
                            // Labelled free-text question, built per class, with no listeners or
                            // input limits.
                            TextView txtLabel = new TextView(this);
                            LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            labelLayoutParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            txtLabel.setLayoutParams(labelLayoutParams);
                            txtLabel.setText(parameter_name);
                            txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                            if(value_type.equals("textWithBoldLabel"))
                                txtLabel.setTypeface(null, Typeface.BOLD);
                            linearLayout.addView(txtLabel);

                            RelativeLayout mainRL = new RelativeLayout(TestAdd_level2.this);

                            RelativeLayout.LayoutParams textInputLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            textInputLayoutParams.setMargins(convertDpToPixel(8), 0,convertDpToPixel(8), convertDpToPixel(8));

                            TextInputLayout textInputLayout = new TextInputLayout(TestAdd_level2.this);
                            textInputLayout.setLayoutParams(textInputLayoutParams);
                            textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                            textInputLayout.setHintEnabled(false);
                            textInputLayout.setId(Integer.parseInt(i + question_id + i));
                            LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                            RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            textViewParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                            textViewParams.addRule(RelativeLayout.BELOW, textInputLayout.getId());

                            TextView textView = new TextView(TestAdd_level2.this);
                            textView.setLayoutParams(textViewParams);
                            textView.setHeight(convertDpToPixel(34));
                            textView.setWidth(convertDpToPixel(60));
                            textView.setBackgroundColor(Color.parseColor("#8000838F"));
                            textView.setTextColor(getResources().getColor(R.color.b_home_d));
                            textView.setGravity(Gravity.CENTER);

                            textView.setText("10");
                            textView.setVisibility(View.GONE);
                            mainRL.addView(textView);

                            EditText editText = new EditText(TestAdd_level2.this);

                            editText.setLayoutParams(editTextParams);
                            editText.setTag(jsonValues.getString("question_id"));
                            editText.setHint(parameter_name);
                            editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                            editText.setId(Integer.parseInt(i + question_id));
                            textInputLayout.addView(editText);
                            mainRL.addView(textInputLayout);
                            linearLayout.addView(mainRL);
                            addOnce(cardView, linearLayout);
                            if (!question_parent_id.equals(parent_id)) {
                                cardView.setVisibility(View.GONE);
                            } else {
                                cardView.setVisibility(View.VISIBLE);
                            }
                            addOnce(mainLinearLayout, cardView);

                        }
                        else if (value_type.equals("checkbox")) {

                            // Checkbox question: label, then one TableRow per option inside a
                            // vertical layout whose id is class plus question id and whose tag is
                            // the question id; the save handler reads both.
                            TextView txtViewLabel = new TextView(context);
                            LinearLayout.LayoutParams layoutParamsLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParamsLabel.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            txtViewLabel.setLayoutParams(layoutParamsLabel);
                            txtViewLabel.setTag(jsonValues.get("question_id").toString());
                            txtViewLabel.setText(parameter_name);
                            txtViewLabel.setPadding(convertDpToPixel(8), 0, 0, 0);
                            txtViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                            linearLayout.addView(txtViewLabel);

                            LinearLayout linearExpandableLayout = new LinearLayout(context);
                            linearExpandableLayout.setId(Integer.parseInt(i + jsonValues.getString("question_id")));
                            linearExpandableLayout.setTag(jsonValues.getString("question_id"));
                            linearExpandableLayout.setOrientation(LinearLayout.VERTICAL);
                            linearExpandableLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                            // Options arrive as a JSON array string under options; each needs
                            // option_id, option and parameter_value_answer_id.
                            JSONArray jsonArrayRadioOptions = new JSONArray(jsonValues.get("options").toString());
                            for (int j = 0; j < jsonArrayRadioOptions.length(); j++) {
                                JSONObject jsonObject = new JSONObject(jsonArrayRadioOptions.get(j).toString());

                                TableRow tableRow = new TableRow(TestAdd_level2.this);
                                LinearLayout.LayoutParams tableRowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Only the last option gets a bottom margin, separating the list
                                // from the card edge.
                                if (j == jsonArrayRadioOptions.length() - 1)
                                    tableRowLayoutParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));
                                else
                                    tableRowLayoutParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);

                                tableRow.setLayoutParams(tableRowLayoutParams);
                                // Row id and checkbox tag are the option id; the save handler
                                // stores the tag of each checked box.
                                tableRow.setId(Integer.parseInt(jsonObject.get("option_id").toString()));

                                CheckBox checkBox = new CheckBox(TestAdd_level2.this);
                                checkBox.setTag(jsonObject.get("option_id").toString());
                                checkBox.setText(jsonObject.get("option").toString());
                                checkBox.setTextColor(getResources().getColor(R.color.radioColor));

                                // Captured for the listener: the option text and answer id decide
                                // whether this option is exclusive.
                                final String optionText = jsonObject.get("option").toString();
                                final String parameter_value_answer_id = jsonObject.get("parameter_value_answer_id").toString();

                                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        // an exclusive option clears and disables every other option while checked
                                        if (optionText.equalsIgnoreCase("None of the above") || optionText.equalsIgnoreCase("इनमे से कोई भी नहीं") || parameter_value_answer_id.equalsIgnoreCase("999")) {
                                            // Walks the row's nested LinearLayouts to reach every
                                            // TableRow; unchecking the exclusive option re-enables
                                            // all boxes.
                                            int count = linearLayout.getChildCount();
                                            for (int i = 0; i < count; i++) {
                                                View v = linearLayout.getChildAt(i);

                                                if (v instanceof LinearLayout) {
                                                    for (int j = 0; j < ((LinearLayout) v).getChildCount(); j++) {
                                                        View v1 = ((LinearLayout) v).getChildAt(j);
                                                        if (v1 instanceof TableRow) {
                                                            CheckBox cb = (CheckBox) ((TableRow) v1).getChildAt(0);

                                                            if (isChecked && !cb.getTag().toString().equals(checkBox.getTag().toString())) {
                                                                if (cb.isChecked())
                                                                    cb.setChecked(false);
                                                                cb.setEnabled(false);
                                                            } else {
                                                                cb.setEnabled(true);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // A checked box splits its tag on commas and reveals
                                            // the card whose question id equals each part,
                                            // recording the tag under this question in
                                            // dependRadioData; a tag already in the record is not
                                            // appended again.
                                            if (isChecked) {
                                                try {
                                                    // A tag holding the text "null" reveals nothing.
                                                    if (!buttonView.getTag().equals("null")) {
                                                        List<String> selectedRadio = Arrays.asList(buttonView.getTag().toString().split("\\,"));
                                                        TableRow tr = (TableRow) buttonView.getParent();
                                                        for (int j = 0; j < selectedRadio.size(); j++) {
                                                            if (dependRadioData.containsKey(jsonValues.get("question_id").toString())) {
                                                               String data = dependRadioData.get(jsonValues.get("question_id").toString());
                                                               if(!data.contains(buttonView.getTag().toString())) {
                                                                   data = data +","+buttonView.getTag().toString();
                                                               }
                                                                dependRadioData.put(jsonValues.get("question_id").toString(), data);
                                                            } else {
                                                                dependRadioData.put(jsonValues.get("question_id").toString(), buttonView.getTag().toString());
                                                            }
                                                            showCardView(selectedRadio.get(j));
                                                        }
                                                    }
                                                } catch (Exception exp) {
                                                    exp.printStackTrace();
                                                }

                                            } else {
                                                // Unchecking hides the cards recorded for this
                                                // question whose ids appear in this box's tag.
                                                String id = jsonValues.optString("question_id");
                                                boolean hasDataRemove = removeViewCheckbox(id, buttonView.getTag().toString());
                                            }
                                        }
                                    }
                                });

                                tableRow.addView(checkBox);
                                linearExpandableLayout.addView(tableRow);
                            }
                            linearLayout.addView(linearExpandableLayout);
                            addOnce(cardView, linearLayout);
                            if (!question_parent_id.equals(parent_id)) {
                                cardView.setVisibility(View.GONE);
                            } else {
                                cardView.setVisibility(View.VISIBLE);
                            }
                            addOnce(mainLinearLayout, cardView);

                        } else if (value_type.equals("dropdown")) {
                            // Dropdown question: the hint "Select one" first, then one entry per
                            // option, each carrying its dependent_question_id as tag.
                            final ArrayList<Dropdown> dropdownArrayList = new ArrayList<>();
                            Spinner spinner = new Spinner(this, Spinner.MODE_DIALOG);
                            LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));
                            spinnerLayoutParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            spinner.setLayoutParams(spinnerLayoutParams);
                            spinner.setId(Integer.parseInt(i + jsonValues.getString("question_id")));
                            spinner.setTag(jsonValues.get("question_id").toString());
                            spinner.setBackgroundResource(R.drawable.custom_spinner);
                            JSONArray jsonArrayOptions = new JSONArray(jsonValues.get("options").toString());
                            TextView txtViewLabelDropdown = new TextView(this);
                            LinearLayout.LayoutParams layoutParamsLabelDropdown = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            txtViewLabelDropdown.setLayoutParams(layoutParamsLabelDropdown);
                            txtViewLabelDropdown.setTag(jsonValues.get("question_id").toString());
                            txtViewLabelDropdown.setText(parameter_name);
                            txtViewLabelDropdown.setPadding(convertDpToPixel(8), 0, 0, convertDpToPixel(8));
                            txtViewLabelDropdown.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                            linearLayout.addView(txtViewLabelDropdown);
                            // Hint with id "0" and tag "0"; as position 0 it is disabled in the
                            // list by isEnabled.
                            dropdownArrayList.add(new Dropdown("0", "Select one", "0"));
                            for (int j = 0; j < jsonArrayOptions.length(); j++) {
                                JSONObject jsonObject = new JSONObject(jsonArrayOptions.get(j).toString());
                                dropdownArrayList.add(new Dropdown(jsonObject.getString("option_id"), jsonObject.getString("option"), jsonObject.getString("dependent_question_id")));
                            }

                            ArrayAdapter<Dropdown> dropdownArrayAdapter = new ArrayAdapter<Dropdown>(this, android.R.layout.simple_spinner_dropdown_item, dropdownArrayList) {
                                @Override
                                public boolean isEnabled(int position) {
                                    if (position == 0) {
                                        return false;
                                    } else {
                                        return true;
                                    }
                                }

                                @Override
                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    // Builds a plain TextView on first use and tags it with the
                                    // option's dependent ids; setSingleLine(false) is posted so
                                    // long options wrap once laid out.
                                    if (convertView == null) {
                                        convertView = new TextView(getApplicationContext());
                                    }
                                    TextView label ;
                                    label = (TextView) convertView;
                                    label.setPadding(16, 16, 16, 16);
                                    label.setTextSize(16);
                                    label.setTag(dropdownArrayList.get(position).getTag());
                                    if (position == 0) {
                                        label.setTextColor(Color.GRAY);
                                    } else {
                                        label.setTextColor(getResources().getColor(android.R.color.black));
                                    }
                                    label.setText(dropdownArrayList.get(position).getName());
                                    final TextView finalLabel = label;
                                    label.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            finalLabel.setSingleLine(false);
                                        }
                                    });
                                    return (convertView);
                                }
                            };

                            spinner.setAdapter(dropdownArrayAdapter);
                            // Class index captured so the listener finds the paired spinner in the
                            // same column.
                            int finalI1 = i;
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?>parent, View view, int position, long id) {
                                    Dropdown selectedDropdownOption = (Dropdown)parent.getSelectedItem();
                                    // The hint row is greyed in the closed spinner and triggers
                                    // nothing.
                                    if (position == 0) {
                                        TextView label = (TextView) parent.getChildAt(0);
                                        label.setTextColor(Color.GRAY);
                                    }else {
                                        try {
                                            // questions 270 and 279 keep their matching options in step
                                            if (jsonValues.get("question_id").toString().equals("270")) {
                                                Spinner spinner1 = findViewById(Integer.parseInt(finalI1 + "279"));
                                                ArrayAdapter<Dropdown> adapter1 = (ArrayAdapter<Dropdown>) spinner1.getAdapter();
                                                for (int i = 0; i < adapter1.getCount(); i++) {
                                                    Dropdown item = adapter1.getItem(i);
                                                    // Options 84, 85 and 86 of question 270 pair with
                                                    // 108, 109 and 110 of question 279 in the same
                                                    // class; choosing either side selects its partner.
                                                    if (selectedDropdownOption.getId().equals("84") && item.getId().equals("108")) {
                                                        spinner1.setSelection(i);
                                                        break;
                                                    } else if (selectedDropdownOption.getId().equals("85") && item.getId().equals("109")) {
                                                        spinner1.setSelection(i);
                                                        break;
                                                    } else if (selectedDropdownOption.getId().equals("86") && item.getId().equals("110")) {
                                                        spinner1.setSelection(i);
                                                        break;
                                                    }
                                                }
                                            } else if (jsonValues.get("question_id").toString().equals("279")) {
                                                Spinner spinner1 = findViewById(Integer.parseInt(finalI1 + "270"));
                                                ArrayAdapter<Dropdown> adapter1 = (ArrayAdapter<Dropdown>) spinner1.getAdapter();
                                                for (int i = 0; i < adapter1.getCount(); i++) {
                                                    Dropdown item = adapter1.getItem(i);
                                                    if (item.getId().equals("84") && selectedDropdownOption.getId().equals("108")) {
                                                        spinner1.setSelection(i);
                                                        break;
                                                    } else if (item.getId().equals("85") && selectedDropdownOption.getId().equals("109")) {
                                                        spinner1.setSelection(i);
                                                        break;
                                                    } else if (item.getId().equals("86") && selectedDropdownOption.getId().equals("110")) {
                                                        spinner1.setSelection(i);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                // Any other dropdown first hides every card its
                                                // previous choice revealed, recursively, then
                                                // records and reveals the cards listed in the new
                                                // option's tag; removeView always returns true.
                                                boolean hasDataRemove = removeView(jsonValues.get("question_id").toString(), String.valueOf(finalI1));
                                                if (hasDataRemove) {
                                                    List<String> selectedDropdown = Arrays.asList(selectedDropdownOption.getTag().split(","));
                                                    for (int j = 0; j < selectedDropdown.size(); j++) {
                                                        dependRadioData.put(jsonValues.get("question_id").toString(), selectedDropdownOption.getTag());
                                                        JSONArray jsonArray1 = new JSONArray();
                                                        showCardView(selectedDropdown.get(j));
                                                    }
                                                }
                                            }
                                        } catch (Exception exp) {
                                            exp.printStackTrace();

                                        }
                                    }
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                            linearLayout.addView(spinner);
                            addOnce(cardView, linearLayout);
                            if (!question_parent_id.equals(parent_id)) {
                                cardView.setVisibility(View.GONE);
                            } else {
                                cardView.setVisibility(View.VISIBLE);
                            }
                            addOnce(mainLinearLayout, cardView);
                        }else if (value_type.equals("date") || value_type.equals("pdate")) {

                            // Date question per class, with the same picker behaviour as the
                            // others date field and an id of class plus question id.
                            String parsedID = i + question_id;
                            TextView txtViewLabel = new TextView(this);
                            LinearLayout.LayoutParams txtviewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            txtviewLayoutParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            txtViewLabel.setLayoutParams(txtviewLayoutParams);
                            txtViewLabel.setTag(jsonValues.get("question_id").toString());
                            txtViewLabel.setText(parameter_name);
                            txtViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                            linearLayout.addView(txtViewLabel);

                            RelativeLayout mainRL = new RelativeLayout(TestAdd_level2.this);


                            RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(convertDpToPixel(40), RelativeLayout.LayoutParams.WRAP_CONTENT);
                            textViewParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                            textViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            textViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);

                            RelativeLayout.LayoutParams textInputLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            textInputLayoutParams.setMargins(convertDpToPixel(8), 0,convertDpToPixel(8), convertDpToPixel(8));

                            TextInputLayout textInputLayout = new TextInputLayout(TestAdd_level2.this);
                            textInputLayout.setLayoutParams(textInputLayoutParams);
                            textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                            textInputLayout.setHintEnabled(false);
                            LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                            TextView textView = new TextView(TestAdd_level2.this);
                            textView.setLayoutParams(textViewParams);
                            textView.setHeight(convertDpToPixel(34));
                            textView.setWidth(convertDpToPixel(60));
                            textView.setBackgroundColor(Color.parseColor("#8000838F"));
                            textView.setTextColor(getResources().getColor(R.color.b_home_d));
                            textView.setText("10");
                            textView.setGravity(Gravity.CENTER);
                            textView.setVisibility(View.GONE);

                            mainRL.addView(textView);

                            final EditText editText = new EditText(TestAdd_level2.this);
                            editText.setLayoutParams(editTextParams);
                            editText.setTag(jsonValues.getString("question_id"));
                            editText.setHint(parameter_name);
                            editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                            editText.setFocusable(false);
                            editText.setId(Integer.parseInt(parsedID));
                            final android.app.DatePickerDialog.OnDateSetListener date = new android.app.DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    view.setMaxDate(System.currentTimeMillis());
                                    dateTime.set(Calendar.YEAR, year);
                                    dateTime.set(Calendar.MONTH, monthOfYear);
                                    dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    String myFormat = "";
                                    monthOfYear = monthOfYear + 1;
                                    if (monthOfYear < 10) {
                                        myFormat = "0" + monthOfYear;
                                    } else {
                                        myFormat = monthOfYear + "";
                                    }

                                    String myFormat2 = "";
                                    if (dayOfMonth < 10) {
                                        myFormat2 = "0" + dayOfMonth;
                                    } else {
                                        myFormat2 = dayOfMonth + "";
                                    }


                                    editText.setText(myFormat2 + "-" + myFormat + "-" + year);
                                }
                            };
                            editText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(
                                            context, date, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                                            dateTime.get(Calendar.DAY_OF_MONTH));
                                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                    datePickerDialog.show();
                                }
                            });
                            textInputLayout.addView(editText);
                            mainRL.addView(textInputLayout);
                            linearLayout.addView(mainRL);
                            addOnce(cardView, linearLayout);
                            if (!question_parent_id.equals(parent_id)) {
                                cardView.setVisibility(View.GONE);
                            } else {
                                cardView.setVisibility(View.VISIBLE);
                            }
                            addOnce(mainLinearLayout, cardView);


                        }
                    }
                }
            } else if (value_type.equalsIgnoreCase("label") || value_type.equals("bluelabel")) {
                // Label and bluelabel show bold text only, once rather than per class; bluelabel
                // adds the blue background.
                TextView txtViewLabel = new TextView(context);
                LinearLayout.LayoutParams layoutParamsLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                txtViewLabel.setLayoutParams(layoutParamsLabel);
                txtViewLabel.setText(parameter_name);
                txtViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                txtViewLabel.setTypeface(null, Typeface.BOLD);
                txtViewLabel.setPadding(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                if (value_type.equals("bluelabel")) {
                    txtViewLabel.setBackgroundColor(getResources().getColor(R.color.blue_color));
                    txtViewLabel.setTextColor(getResources().getColor(R.color.b_home_d));
                    txtViewLabel.setPadding(convertDpToPixel(0), 0, convertDpToPixel(0), 0);
                }
                linearLayout.addView(txtViewLabel);
                cardView.addView(linearLayout);
                if (!question_parent_id.equals(parent_id)) {
                    cardView.setVisibility(View.GONE);
                } else {
                    cardView.setVisibility(View.VISIBLE);
                }
                mainLinearLayout.addView(cardView);
            } else if (value_type.equalsIgnoreCase("heading")) {
                // One bold column title per class: a numeric class such as "3" is prefixed with
                // the parameter name, giving "Class 3"; other labels are shown as they are.
                for (int i = 0; i < classList.size(); i++) {
                    TextView txtViewLabel = new TextView(context);
                    LinearLayout.LayoutParams layoutParamsLabel = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    txtViewLabel.setLayoutParams(layoutParamsLabel);
                    txtViewLabel.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                    if(classList.get(i).toString().matches("\\d+(?:\\.\\d+)?")){
                        txtViewLabel.setText(parameter_name+" "+classList.get(i));
                    }else{
                        txtViewLabel.setText(classList.get(i).toString());
                    }

                    txtViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    txtViewLabel.setTypeface(null, Typeface.BOLD);
                    linearLayout.addView(txtViewLabel);
                    addOnce(cardView, linearLayout);
                    if (!question_parent_id.equals(parent_id)) {
                        cardView.setVisibility(View.GONE);
                    } else {
                        cardView.setVisibility(View.VISIBLE);
                    }
                    addOnce(mainLinearLayout, cardView);
                }
            }
            // Rows of the others section, which get no card, are attached to otherLinearLayout
            // here.
            if (section.equals("")) {
                mainLinearLayout.addView(linearLayout);
            } else {
                otherLinearLayout.addView(linearLayout);
            }

            if(value_type.equalsIgnoreCase("label")) {
                if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
                    try {
                        JSONObject jsonHeadingObject = new JSONObject();
                        jsonHeadingObject.put("value_type", "heading");
                        jsonHeadingObject.put("parameter_name", "Class");
                        jsonHeadingObject.put("parent_id", "0");
                        jsonHeadingObject.put("question_id", "0");
                        generateView_level1("0", jsonHeadingObject, section);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * True only for strings that are not all letters and have length 10; "98765" gives false.
     */
    private boolean isValidMobile(String phone) {
        if (!Pattern.matches("[a-zA-Z]+", phone)) {
            return phone.length() > 9 && phone.length() <= 10;
        }
        return false;
    }

    //Converting dp to pixel
    public int convertDpToPixel(int dp) {
        // Converts dp to pixels for the current display and truncates: 10 dp at density 2.75 gives
        // 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // Questions repeated for several classes share one row and card, which are attached once.
    private static void addOnce(ViewGroup parent, View child) {
        if (child.getParent() == null)
            parent.addView(child);
    }

    /**
     * Multiplies by the scaled density, so the user's font-size setting is included.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow also finishes with RESULT_OK, like a successful save.
        if (id == android.R.id.home) {
            TestAdd_level2.this.setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int rquestCode, int resultCode, Intent data) {
        super.onActivityResult(rquestCode, resultCode, data);
    }

    /**
     * Hides the cards recorded under key in dependRadioData and, recursively, the cards recorded
     * under each of those ids. With "270" mapped to "300,301", cards 11300 and 11301 are hidden,
     * then the walk continues from "300" and "301". Entries stay in the map, errors are logged,
     * and the result is always true.
     */
    public boolean removeView(String key, String value) {
        try {
            if (dependRadioData.containsKey(key)) {
                List<String> depnedent_option = Arrays.asList(dependRadioData.get(key).split(","));
                if (depnedent_option.size() > 1) {
                    for (int i = 0; i < depnedent_option.size(); i++) {
                        String temDepend = depnedent_option.get(i);
                        String temViewId = "11".concat(depnedent_option.get(i));
                        ((CardView) findViewById(Integer.parseInt(temViewId))).setVisibility(View.GONE);
                        removeView(temDepend, "0");
                    }
                } else {
                    ((CardView) findViewById(Integer.parseInt("11".concat(dependRadioData.get(key))))).setVisibility(View.GONE);
                    removeView(dependRadioData.get(key), "0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Opens the header date dialog starting today; isAdded keeps it from being shown twice.
     */
    public void displayCalendar() {
        Calendar now = Calendar.getInstance();
        if (dpd == null)
            dpd = DatePickerDialog.newInstance(TestAdd_level2.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        else
            dpd.initialize(TestAdd_level2.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        if (((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && (category.equals("4") || category.equals("7") ||category.equals("8"))) ||  (programID.equals("98")) || (programID.equals("102") && category.equals("4"))) {
            // Only Mondays stay selectable, from two years back to two years ahead
            int currentyear = Calendar.getInstance().get(Calendar.YEAR);
            Calendar date = Calendar.getInstance();
            date.set(Calendar.YEAR, currentyear - 2);
            Calendar[] disabledDays = null;
            Calendar date1 = Calendar.getInstance();
            date1.set(Calendar.YEAR, currentyear + 2);
            // Walks day by day from two years back to two years ahead, about 1,460 steps, testing
            // each day's weekday.
            while(date.before(date1)) {

                // preview day of week
                int previewDay =  date.get(Calendar.DAY_OF_WEEK);
                if(previewDay!=Calendar.MONDAY)
                {
                    disabledDays = new Calendar[]{date};
                    dpd.setDisabledDays(disabledDays);
                }
                // add one day

                date.add(Calendar.DAY_OF_MONTH, 1);
            }


        }
        // Future days are disabled for every program.
        dpd.setMaxDate(now);
        if (!dpd.isAdded())
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String month;
        String day;
        month = monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
        day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
        etDate.setText(day + "-" + month + "-" + year);

    }

    /**
     * Shows every direct CardView child of mainLinearLayout whose tag, a question id, equals one
     * of the comma-separated ids; deeper cards are not searched. "300,301" reveals the cards
     * tagged 300 and 301.
     */
    void showCardView(String cardCode) {
        int m = mainLinearLayout.getChildCount();
        List<String> cardCheck = Arrays.asList(cardCode.split(","));
        for (int i = 0; i < m; i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            View nestedContainer = mainLinearLayout.getChildAt(i);
            if (nestedContainer instanceof CardView) {
                CardView c_view = (CardView) nestedContainer;
                for (int progID = 0; progID < cardCheck.size(); progID++) {
                    if (c_view.getTag().equals(cardCheck.get(progID))) {
                        c_view.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Hides, for question key, the recorded cards whose ids appear in options. When several ids
     * are recorded, every recorded id except the last that has its own entry also has its
     * dependents hidden one level deep through removeView_; with one recorded id that card is
     * hidden and removeView recurses from it. Always returns true.
     */
    public boolean removeViewCheckbox(String key, String options) {
        if (dependRadioData.containsKey(key)) {
            List<String> depnedent_option = Arrays.asList(dependRadioData.get(key).split(","));
            List<String> removableOptions = Arrays.asList(options.split(","));
            if (depnedent_option.size() > 1) {
                for (int i = 0; i < depnedent_option.size(); i++) {
                    for (int j = 0; j < removableOptions.size(); j++) {
                        try {
                            String temDepend = depnedent_option.get(i);
                            if (removableOptions.get(j).equals(temDepend)) {
                                String temViewId = "11".concat(temDepend);
                                ((CardView) findViewById(Integer.parseInt(temViewId))).setVisibility(View.GONE);
                            }

                            if (dependRadioData.containsKey(temDepend)) {
                                if (i < depnedent_option.size() - 1) {
                                    removeView_(temDepend);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                try {
                    ((CardView) findViewById(Integer.parseInt("11".concat(dependRadioData.get(key))))).setVisibility(View.GONE);
                    removeView(dependRadioData.get(key), "0");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Hides the cards recorded under key, one level only, without recursing; a key with no record
     * does nothing. Always returns true.
     */
    public boolean removeView_(String key) {
        if (dependRadioData.containsKey(key)) {
            List<String> depnedent_option = Arrays.asList(dependRadioData.get(key).split(","));
            if (depnedent_option.size() > 1) {
                for (int i = 0; i < depnedent_option.size(); i++) {
                    String temViewId = "11".concat(depnedent_option.get(i));
                    ((CardView) findViewById(Integer.parseInt(temViewId))).setVisibility(View.GONE);
                }
            } else {
                ((CardView) findViewById(Integer.parseInt("11".concat(dependRadioData.get(key))))).setVisibility(View.GONE);
            }
        }
        return true;
    }
}
