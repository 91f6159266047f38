/*
 * Builds a per-class test entry form for one student from question data stored in the local
 * database, then saves the answers as testing records. onCreate reads the program, category, class
 * list and student id from the launching Intent, loads school details, the prior test count and
 * the question tree through DBHelper, and draws a class heading row. Checking the test-available
 * option tagged "1" renders the top-level questions through generateView_level1, which also
 * records each answer question per class index in jsonObjectParameter. Choosing a dropdown option
 * reveals that option's dependent questions, and removeView drops earlier ones. The save button
 * walks jsonObjectParameter to validate answers and number allocations and inserts the rows inside
 * one database transaction.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.syvitix.govpartnerexternal.Model.StudentTesting;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.InputFilterMinMax;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so that displayCalendar can hand this activity to the picker and
 * receive the chosen day in onDateSet.
 */
public class StudentTestAdd extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    private static final int PERMISSION_REQUEST_CODE = 1;
    private Context context;
    /**
     * Question tree for this program, category and class list, with question ids as keys:
     * IterateQuestions walks its entries for the top-level blocks, and dropdown listeners look up
     * dependent questions in it by id.
     */
    private JSONObject questionOption;
    /**
     * Dependent total computed by the focus listener of whichever number field last gained focus;
     * the text watchers subtract the sibling sum from it, so every field is compared against the
     * total from the most recently focused one.
     */
    private int totalChildrenTested = 0;
    /**
     * Matches a string of digits only, and also matches the empty string, which is why every
     * caller also checks for "" before calling Integer.parseInt.
     */
    private String regexStr = "^[0-9]*$";
    /**
     * Filled from getSchoolDetails in onCreate; only the "school_name" entry is read here.
     */
    private HashMap<String, String> hashMapSchoolDetails = new HashMap<>();
    /**
     * applicable_class is replaced by the Intent extra in onCreate and must be present, because it
     * is split on commas into classList, one form column per entry.
     */
    private String stateID, applicable_class = "0";
    /**
     * A field named like its type: in "StudentTesting = new StudentTesting(...)" the name after
     * new is resolved as the class and the assignment target as this field.
     */
    private StudentTesting StudentTesting;
    private Calendar dateTime = Calendar.getInstance();
    /**
     * classList holds the class labels split from applicable_class; parentIdList receives each
     * parent_id once from the number-field text watchers whose single dependency is positive.
     */
    private ArrayList classList, parentIdList = new ArrayList<>();
    private String SPID;
    private String schoolID, userID;
    private ScrollView scrollView;
    private double latitude = 0.0, longitude = 0.0;
    /**
     * Keys are class indexes as strings ("0", "1", ...), each mapped to a JSONArray of the
     * question objects rendered for that class in render order. The save handler iterates it,
     * dropdown changes prune it through removeQuestionParameter, and it is reset when the test is
     * marked as not available.
     */
    private JSONObject jsonObjectParameter = new JSONObject();
    private String supportingClasses, programID;
    private RadioButton test_ml, test_bl, test_el;
    private TextView tvSchoolName, tvVillageName, textTypeOfData, tvTestingCycle, tv_date_label, toolbar_title;
    private RadioGroup rgTestingCycle, rgTestAvailable;
    private ImageView ivDatePicker;
    private LinearLayout mainLinearLayout;
    private Spinner spinnerDataType;
    private EditText etDate;
    private Button btnSave;
    private String trainedTeachers;
    private RelativeLayout containerLocationProgress, rel_test_location, layout_date;
    private TextView tvLatitude, tvLongitude;
    private TextInputLayout tilTeachersTrained;
    private Toolbar toolbar;
    private String category;
    private String studentLocalID;
    /**
     * Error icon passed to setError; TextView.setError(CharSequence, Drawable) needs the
     * drawable's bounds set beforehand, which onCreate does from its intrinsic size.
     */
    private Drawable drawableError;
    /**
     * Only ref_test_id is read here, as a string argument to dbHelper.getLastTestType.
     */
    private int ref_test_id = 0, ref_test_server_id = 0;
    SharedPreferences sharedPreferences;
    /**
     * Maps a dropdown's question id to the comma-separated dependent question ids of its last
     * chosen option. The key is the question id alone, so the spinners of all class columns share
     * one entry, and removeView uses it to find the blocks to take down.
     */
    private HashMap<String, String> dependRadioData = new HashMap<>();
    private DBHelper dbHelper;
    /**
     * Created on first use and re-initialized afterwards, so the same picker fragment is reused
     * for every opening.
     */
    private DatePickerDialog dpd;
    private static int typeOfDataDefPos = 2;
    private String type_of_class;
    private String type_of_testing;

    /**
     * Set by the first onItemSelected call of the data type spinner, which lets that automatic
     * first selection be told apart from later ones.
     */
    private boolean spinnerDataTypeInitialized = false;
    /**
     * Backing list of the data type spinner; each entry's ID equals its position, which the preset
     * selection in onCreate relies on.
     */
    private ArrayList<DataTypeModel> dataTypeModelArrayList;

    /**
     * Gates the remaining-count update in the watcher of plain text and number fields; the
     * labelled number fields do not check it.
     */
    private boolean isTeachingDays = true;

    /**
     * Binds the views, reads the Intent extras and preferences, loads data through DBHelper
     * between open and close, then sets up the data type spinner, the heading row and the
     * listeners. Question blocks are not built here but only when a test-available option is
     * checked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_test_add);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the previous line, so these calls work on
        // it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // context must be set before DBHelper is created and before the error drawable is loaded,
        // since both use it.
        context = this;
        dbHelper = new DBHelper(context);

        tvSchoolName = (TextView) findViewById(R.id.visit_school_name);
        tvVillageName = (TextView) findViewById(R.id.visit_village_name);
        etDate = (EditText) findViewById(R.id.visit_date);
        rgTestingCycle = (RadioGroup) findViewById(R.id.rd_testing_cycle);
        rgTestAvailable = (RadioGroup) findViewById(R.id.rd_test_available);
        tilTeachersTrained = findViewById(R.id.til_teachers_trained);
        ivDatePicker = (ImageView) findViewById(R.id.visit_date_picker);
        btnSave = (Button) findViewById(R.id.visit_save);
        containerLocationProgress = (RelativeLayout) findViewById(R.id.visit_location_progress_container);
        tvLatitude = (TextView) findViewById(R.id.visit_location_latitude);
        tvLongitude = (TextView) findViewById(R.id.visit_location_longitude);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mainLinearLayout = (LinearLayout) findViewById(R.id.mainLinearLayout);
        spinnerDataType = (Spinner) findViewById(R.id.spinner_data_type);
        textTypeOfData = (TextView) findViewById(R.id.text_type_of_data);
        tvTestingCycle = (TextView) findViewById(R.id.tv_testing_cycle);
        toolbar_title = findViewById(R.id.toolbar_title);
        rel_test_location = findViewById(R.id.rel_test_location);
        test_ml = findViewById(R.id.test_ml);
        test_bl = findViewById(R.id.test_bl);
        test_el = findViewById(R.id.test_el);
        layout_date = findViewById(R.id.layout_date);
        tv_date_label = findViewById(R.id.tv_date_label);

        etDate.setHint("Date of Test");

        // The icon is loaded once and its bounds are set here so that each setError call can reuse
        // it.
        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());

        Intent intent = getIntent();
        // Each extra is null if the caller did not put it; programID, category and
        // applicable_class are used with equals or split further on, so they must be supplied.
        SPID = intent.getStringExtra("SchoolProgramID");
        category = intent.getStringExtra("category");
        type_of_testing = intent.getStringExtra("type_of_testing");
        applicable_class = intent.getStringExtra("applicable_class");
        studentLocalID = intent.getStringExtra("studentLocalID");

        // The date, its picker icon and the data type spinner are locked because their values come
        // from the DATE_OF_TESTING and TYPE_OF_DATA preferences; while disabled these views
        // receive no clicks.
        etDate.setEnabled(false);
        ivDatePicker.setEnabled(false);
        spinnerDataType.setEnabled(false);

        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
        userID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        // Both preferences default to "" when unset; an empty TYPE_OF_DATA skips the preset
        // spinner selection below.
        String dateOfTesting = sharedPreferences.getString(PreferencesClass.DATE_OF_TESTING, "");
        String typeOfData = sharedPreferences.getString(PreferencesClass.TYPE_OF_DATA, "");

        etDate.setText(dateOfTesting);

        // All start-up reads share one open/close pair; the later reads in listeners open and
        // close the helper again themselves.
        dbHelper.open();
        hashMapSchoolDetails = dbHelper.getSchoolDetails(SPID);
        stateID = dbHelper.getStateID(SPID);
        programID = dbHelper.getProgramID(SPID);

        // Writes the testCount field declared lower in the class; the count of this student's
        // earlier tests for the stored data type and category decides which testing cycle radio
        // can be picked.
        testCount = dbHelper.getTestCount(studentLocalID, typeOfData, category);
        // The question tree is fetched for the program, the category and the raw comma-separated
        // class list.
        questionOption = dbHelper.getTestQuestionOptionData_level1(programID, category, applicable_class);
        dbHelper.close();

        // Must run after testCount is loaded, since it enables the cycle radios from that count.
        updateTestingCycle_V2(testCount);

        // setup data type dropdown
        dataTypeModelArrayList = new ArrayList<>();
        // Position 0 is a non-selectable prompt with ID "0", and the save handler refuses ID "0";
        // the other IDs equal their positions, so a stored type of "3" selects position 3,
        // "Intervention data".
        dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
        dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));

        ArrayAdapter<DataTypeModel> typeAdapter = new ArrayAdapter<DataTypeModel>(context, android.R.layout.simple_spinner_item, dataTypeModelArrayList) {
            // Builds the closed spinner's view through getDropDownView, so it uses the dropdown
            // item layout set below, and greys the prompt at position 0.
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

            // Disables position 0 so the prompt cannot be picked from the open list.
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        // The dropdown layout is set before the adapter is attached, so the first rendering
        // already uses it.
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDataType.setAdapter(typeAdapter);
        // Integer.parseInt throws on a stored value that is not a number; valid values select the
        // matching position because IDs equal positions.
        if (!typeOfData.equals("")) {
            spinnerDataType.setSelection(Integer.parseInt(typeOfData));
        }

        spinnerDataType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner reports its first selection by itself when it is laid out. That call
                // is ignored while the spinner is enabled, so only later changes reach
                // getLastTestType; a locked spinner uses it for the preset.
                if (!spinnerDataTypeInitialized) {
                    spinnerDataTypeInitialized = true;
                    if (spinnerDataType.isEnabled()) {
                        return;
                    }
                }
                // The last-test lookup runs only for the four listed program ids when category is
                // "6"; for other programs a selection only clears focus.
                if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
                    getLastTestType();
                }
                // Clearing focus makes the focused number field lose focus, and the focus
                // listeners then hide their remaining-count label.
                View view1 = getCurrentFocus();
                if (view1 != null) {
                    view1.clearFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A missing school map or name leaves the school label unchanged, and onCreate continues.
        try {
            tvSchoolName.setText(hashMapSchoolDetails.get("school_name"));
        } catch (Exception e) {
        }

        classList = new ArrayList();
        supportingClasses = applicable_class;
        // Splits the class list, so "3,4,5" gives three entries and three columns; each column's
        // index (0, 1, 2) prefixes the view ids of that column's controls.
        classList = new ArrayList<String>(Arrays.asList(supportingClasses.split(",")));

        // Both the date field and its icon open the same picker through displayCalendar.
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

        // A synthetic heading object whose parent_id "0" matches the passed parent, so
        // generateView_level1 draws one bold label per class, such as "Class 3" for the entry "3".
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("value_type", "heading");
            jsonObject.put("parameter_name", "Class");
            jsonObject.put("parent_id", "0");
            generateView_level1("0", jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tag "1" builds every top-level question below the heading; any other tag removes every
        // row of mainLinearLayout, the class heading included, and resets jsonObjectParameter, so
        // a later save stores only a header record.
        rgTestAvailable.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton = findViewById(i);
                String tag = radioButton.getTag().toString();
                if (tag.equals("1")) {
                    IterateQuestions();
                } else {
                    mainLinearLayout.removeAllViews();
                    jsonObjectParameter = new JSONObject();

                }
            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gathers the header fields: the date text, the selected data type ID, the cycle
                // tag and the test-available tag.
                String testDate = etDate.getText().toString();
                DataTypeModel typeModel = (DataTypeModel) spinnerDataType.getSelectedItem();
                String typeOfData1 = typeModel.getID();
                // getCheckedRadioButtonId returns -1 when nothing is checked; cycle then stays ""
                // and the save is refused with "All fields are necessary.".
                int cycleID = rgTestingCycle.getCheckedRadioButtonId();
                String cycle = "";
                if (cycleID != -1) {
                    RadioButton rb = findViewById(cycleID);
                    cycle = rb.getTag().toString();
                }
                String testAvailable = "";
                int testAvailableID = rgTestAvailable.getCheckedRadioButtonId();
                if (testAvailableID != -1) {
                    RadioButton rb = findViewById(testAvailableID);
                    testAvailable = rb.getTag().toString();
                }

                // One timestamp in "yyyy-MM-dd HH:mm:ss" form is passed twice to every
                // StudentTesting built by this save.
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String createdDate = dateFormat.format(cal.getTime());

                // The helper stays open for the whole save and is closed at the end of the
                // handler.
                dbHelper.open();
                // A save needs a date, a checked cycle and a data type other than the prompt; the
                // test-available choice may be empty.
                if (!testDate.equals("") && !cycle.equals("") && !typeOfData1.equals("0")) {
                    // the duplicate check uses the stored date of testing
                    if (dbHelper.checkStuTestDateExist(studentLocalID, typeOfData1, dateOfTesting, category)) {
                        Toast.makeText(context, "You can't add multiple tests on same date.", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        try {
                            // setTransactionCompleted is reached only after every class has been
                            // processed, while the finally block calls TransactionComplete on
                            // every exit from this try, including the returns after a failed
                            // check.
                            dbHelper.setbeginTransaction();
                            Iterator<String> iterator = jsonObjectParameter.keys();
                            // With no class keys, which is the case when the test is marked as not
                            // available, a single testing record without answers is inserted.
                            if (!iterator.hasNext()) {
                                StudentTesting = new StudentTesting("", "", studentLocalID, programID, SPID, "", typeOfData1, cycle,
                                        testDate, "", "", "", "",
                                        category, testAvailable, createdDate, createdDate, "1", "0");
                                dbHelper.insertStudentInfoTesting(StudentTesting);
                            }
                            // Each class key yields its own testing record, and the answers read
                            // from that class column are stored under the record's returned id.
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                try {
                                    JSONArray jsonArray = jsonObjectParameter.getJSONArray(key);
                                    // one testing record per class
                                    StudentTesting = new StudentTesting("", "", studentLocalID, programID, SPID, "", typeOfData1, cycle,
                                            testDate, "", "", "", "",
                                            category, testAvailable, createdDate, createdDate, "1", "0");
                                    long id = dbHelper.insertStudentInfoTesting(StudentTesting);
                                    // sum of the dependent answers, kept across the questions of this class
                                    String dependentSum = "0";
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                                        // Question ids "1" and "2" are skipped and store no
                                        // answer.
                                        if (jsonObject.getString("question_id").equals("1") || jsonObject.getString("question_id").equals("2")) {
                                            continue;
                                        } else {
                                            // View ids are the class index followed by the
                                            // question id, parsed as an int: class 0 with question
                                            // 45 gives "045", which is 45, and class 1 gives 145,
                                            // the same scheme generateView_level1 uses when it
                                            // creates the controls.
                                            String id1 = key + "" + jsonObject.getString("question_id");

                                            boolean header = false;
                                            // Number questions are only flagged here; they are
                                            // checked against their dependent totals and stored in
                                            // the block further down.
                                            if (jsonObject.getString("value_type").equals("numberWithLabel") || jsonObject.getString("value_type").equals("number") || jsonObject.getString("value_type").equals("numberWithBoldLabel")) {
                                                header = true;
                                            } else if (jsonObject.getString("value_type").equals("text") || jsonObject.getString("value_type").equals("textWithLabel") || jsonObject.getString("value_type").equals("textWithBoldLabel")) {
                                                // Text answers are required; the field's tag holds
                                                // the question id, which is stored as the reference
                                                // question id with no option id.
                                                EditText editText = (EditText) findViewById(Integer.parseInt(id1));
                                                String answer = editText.getText().toString();
                                                if (!answer.equals("")) {
                                                    String ref_questionId = editText.getTag().toString();
                                                    String questionOptionid = "";
                                                    dbHelper.insertStudentTestData("", String.valueOf(id), ref_questionId, questionOptionid, answer, 1, 0);
                                                } else {
                                                    Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                            } else if (jsonObject.getString("value_type").equals("checkbox")) {

                                                // The options container holds one TableRow per
                                                // option with its CheckBox as child 0; each checked
                                                // box becomes its own row holding its option id and
                                                // an empty answer, and at least one must be checked.
                                                LinearLayout linearLayout = (LinearLayout) findViewById(Integer.parseInt(id1));
                                                int count = linearLayout.getChildCount();
                                                List<String> list = new ArrayList<String>();

                                                for (int i = 0; i < count; i++) {
                                                    View o = linearLayout.getChildAt(i);
                                                    if (o instanceof TableRow) {
                                                        TableRow tableRow = (TableRow) o;
                                                        CheckBox checkBox = (CheckBox) tableRow.getChildAt(0);
                                                        if (checkBox.isChecked()) {
                                                            list.add(checkBox.getTag().toString());
                                                        }
                                                    }
                                                }
                                                if (list.size() > 0) {
                                                    for (int k = 0; k < list.size(); k++) {
                                                        String ref_questionId = linearLayout.getTag().toString();
                                                        String questionOpption = list.get(k);
                                                        String answer = "";
                                                        dbHelper.insertStudentTestData("", String.valueOf(id), ref_questionId, questionOpption, answer, 1, 0);

                                                    }
                                                } else {
                                                    Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                            } else if (jsonObject.getString("value_type").equals("dropdown")) {
                                                // A null spinner is skipped without storing
                                                // anything. ArrayAdapter uses the position as the
                                                // item id, so 0 is the "Select one" prompt and -1
                                                // means nothing is selected; both refuse the save.
                                                Spinner spinner = (Spinner) findViewById(Integer.parseInt(id1));
                                                if (spinner != null) {
                                                    long id2 = spinner.getSelectedItemId();
                                                    Dropdown dropdown = (Dropdown) spinner.getSelectedItem();
                                                    if (id2 != -1 && id2 != 0) {
                                                        String ref_questionId = spinner.getTag().toString();
                                                        String questionOpption = dropdown.getId();
                                                        String answer = "";
                                                        dbHelper.insertStudentTestData("", String.valueOf(id), ref_questionId, questionOpption, answer, 1, 0);
                                                    } else {
                                                        Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                }

                                            }
                                            // count2 counts number questions in this class that
                                            // share the current question's parent_id, the current
                                            // one included, and studentSum adds their numeric
                                            // values; neither grows when the current is_dependent
                                            // is "0".
                                            if (header) {
                                                EditText editText = (EditText) findViewById(Integer.parseInt(id1));
                                                String answer = editText.getText().toString();
                                                int count2 = 0;
                                                int studentSum = 0;
                                                for (int k = 0; k < jsonArray.length(); k++) {
                                                    JSONObject jsonObject1 = jsonArray.getJSONObject(k);
                                                    if (jsonObject1.getString("value_type").equals("number") || jsonObject1.getString("value_type").equals("numberWithLabel") || jsonObject1.getString("value_type").equals("numberWithBoldLabel")) {
                                                        if (jsonObject1.getString("parent_id").equals(jsonObject.getString("parent_id")) && !jsonObject.getString("is_dependent").equals("0")) {
                                                            count2++;
                                                            // is_dependent holds the question ids that make up a
                                                            // sibling's total, separated by commas; values "0"
                                                            // and "2" leave dependentSum as it was.
                                                            String[] arrayChildren = jsonObject1.getString("is_dependent").split(",");
                                                            List<String> list = Arrays.asList(arrayChildren);
                                                            if (!jsonObject1.getString("is_dependent").equals("2") && !jsonObject1.getString("is_dependent").equals("0")) {
                                                                dependentSum = "0";
                                                                for (int m = 0; m < list.size(); m++) {
                                                                    // For the current questions "287" and "288" the
                                                                    // total comes from stored data via
                                                                    // getTestDataParamVal, and every pass of the loop
                                                                    // assigns the same value; otherwise the listed
                                                                    // fields of this class are added, leaving out id
                                                                    // "511".
                                                                    if (jsonObject.getString("question_id").equals("287") || jsonObject.getString("question_id").equals("288")) {
                                                                        dependentSum = dbHelper.getTestDataParamVal(SPID, jsonObject.getString("is_dependent"), "1", typeOfData1);
                                                                    } else {
                                                                        if (!list.get(m).equals("511")) {
                                                                            String id2 = key + "" + list.get(m);
                                                                            EditText editText1 = (EditText) findViewById(Integer.parseInt(id2));
                                                                            // Example: a list "12,13" with class-0 fields
                                                                            // holding 5 and 7 gives "12". An empty listed field
                                                                            // makes parseInt throw, which the outer catch
                                                                            // handles by ending the save with no message.
                                                                            dependentSum = String.valueOf(Integer.parseInt(dependentSum) + Integer.parseInt(editText1.getText().toString()));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            String id2 = key + "" + jsonObject1.getString("question_id");
                                                            String s1 = ((EditText) findViewById(Integer.parseInt(id2))).getText().toString();
                                                            // Blank or non-digit values add nothing; siblings
                                                            // holding 4 and 6 give a studentSum of 10.
                                                            if (s1.trim().matches(regexStr) && !s1.equals("")) {
                                                                studentSum = studentSum + Integer.parseInt(s1);
                                                            }
                                                        }
                                                    }
                                                }
                                                // Outside category "5", when is_dependent is not
                                                // "0", expression "1" requires studentSum to equal
                                                // dependentSum; with a single sibling, "2" rejects a
                                                // studentSum above it and "3" rejects one at or
                                                // below it. Example: expression "1", siblings 4 and
                                                // 6, dependentSum 12 gives "Allocation doesn't
                                                // match.".
                                                if (studentSum != Integer.parseInt(dependentSum) && count2 > 1) {
                                                    if (!jsonObject.getString("is_dependent").equals("0")) {
                                                        if (jsonObject.getString("expression").equals("1")) {
                                                            if (!category.equals("5")) {
                                                                // On a mismatch the transaction is ended, the helper
                                                                // is closed and reopened, and a new transaction is
                                                                // begun before returning, so the finally block's
                                                                // TransactionComplete call acts on that new
                                                                // transaction; focus moves to the offending field.
                                                                dbHelper.TransactionComplete();
                                                                dbHelper.close();
                                                                editText.requestFocus();
                                                                dbHelper.open();
                                                                dbHelper.setbeginTransaction();
                                                                Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                                if (studentSum != Integer.parseInt(dependentSum) && count2 == 1) {
                                                    if (!jsonObject.getString("is_dependent").equals("0")) {
                                                        if (jsonObject.getString("expression").equals("1")) {
                                                            if (!category.equals("5")) {
                                                                dbHelper.TransactionComplete();
                                                                dbHelper.close();
                                                                editText.requestFocus();
                                                                dbHelper.open();
                                                                dbHelper.setbeginTransaction();
                                                                Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }

                                                if (studentSum > Integer.parseInt(dependentSum) && count2 == 1) {
                                                    if (!jsonObject.getString("is_dependent").equals("0")) {
                                                        if (jsonObject.getString("expression").equals("1") || jsonObject.getString("expression").equals("2")) {
                                                            if (!category.equals("5")) {
                                                                dbHelper.TransactionComplete();
                                                                dbHelper.close();
                                                                editText.requestFocus();
                                                                dbHelper.open();
                                                                dbHelper.setbeginTransaction();
                                                                Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }

                                                if (studentSum <= Integer.parseInt(dependentSum) && count2 == 1) {
                                                    if (!jsonObject.getString("is_dependent").equals("0")) {
                                                        if (jsonObject.getString("expression").equals("3")) {
                                                            if (!category.equals("5")) {
                                                                dbHelper.TransactionComplete();
                                                                dbHelper.close();
                                                                editText.requestFocus();
                                                                dbHelper.open();
                                                                dbHelper.setbeginTransaction();
                                                                Toast.makeText(context, "Allocation doesn't match.", Toast.LENGTH_LONG).show();
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }

                                                // A number answer is stored only once the checks
                                                // above have passed, and an empty one refuses the
                                                // save.
                                                if (!answer.equals("")) {
                                                    String ref_questionId = editText.getTag().toString();
                                                    String questionOpption = "";
                                                    dbHelper.insertStudentTestData("", String.valueOf(id), ref_questionId, questionOpption, answer, 1, 0);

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
                            // Reached only when every class was processed without a return; the
                            // activity then finishes with RESULT_OK.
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
                } else {
                    // Shown when the date, the cycle or the data type is missing.
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                }
                dbHelper.close();
            }
        });
    }

    /**
     * Asks the database for the status of the last test for this program, school program, selected
     * data type, category and class list, and checks one radio of the test_bl/test_el pair while
     * locking the other; test_ml is left as it is.
     */
    public void getLastTestType() {
        DataTypeModel model = (DataTypeModel) spinnerDataType.getSelectedItem();
        dbHelper.open();
        int status = dbHelper.getLastTestType(programID, SPID, model.getID(), category, applicable_class, String.valueOf(ref_test_id));
        dbHelper.close();
        // Both radios are re-enabled first so that a lock left by an earlier call does not carry
        // over.
        test_bl.setEnabled(true);
        test_el.setEnabled(true);
        // Status 1 selects test_el; 0 and every other value select test_bl and lock test_el.
        // performClick checks the radio as a tap would, firing its group's listeners.
        if (status == 0) {
            test_bl.performClick();
            test_el.setEnabled(false);
        } else if (status == 1) {
            test_bl.setEnabled(false);
            test_el.performClick();
        } else {
            test_bl.performClick();
            test_el.setEnabled(false);
        }
    }

    /**
     * Set once in onCreate from getTestCount and passed on to updateTestingCycle_V2.
     */
    int testCount = 0;

    /**
     * Clears any checked cycle, then enables only the first radio when there are no earlier tests,
     * or only the third one otherwise; the second stays disabled in both cases. rgTestingCycle
     * must have at least three children.
     */
    public void updateTestingCycle_V2(int testCount) {

        rgTestingCycle.clearCheck();

        if (testCount == 0) {
            rgTestingCycle.getChildAt(0).setEnabled(true);

            rgTestingCycle.getChildAt(1).setEnabled(false);
            rgTestingCycle.getChildAt(2).setEnabled(false);
        } else {
            rgTestingCycle.getChildAt(0).setEnabled(false);
            rgTestingCycle.getChildAt(1).setEnabled(false);
            rgTestingCycle.getChildAt(2).setEnabled(true);
        }
    }

    /**
     * Passes every entry of the question tree with parent "0", so only entries whose parent_id is
     * "0" produce a row; dependent entries wait for a dropdown choice. A failing entry is printed
     * and the loop moves on to the next one.
     */
    public void IterateQuestions() {
        String parent_id = "0";
        Iterator<String> iterator = questionOption.keys();
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                JSONObject jsonObject = questionOption.getJSONObject(key);
                generateView_level1(parent_id, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders one question as a row appended to mainLinearLayout, but only when its parent_id
     * equals parentQuestionId. Answer types get one control per class column and are appended to
     * jsonObjectParameter under each class index; labels get a single bold text, and a heading
     * gets one label per class.
     */
    void generateView_level1(String parentQuestionId, JSONObject jsonObject) {
        try {
            String type = jsonObject.getString("value_type");
            String parameterName = jsonObject.getString("parameter_name");
            String parent_id = jsonObject.getString("parent_id");

            LinearLayout linearLayout = new LinearLayout(context);
            if (!type.equals("heading")) {
                // Every block except the heading gets the id "11" followed by the question id,
                // such as 1145 for question 45; removeView finds revealed blocks through the same
                // prefix.
                String id = "11" + jsonObject.get("question_id").toString();
                linearLayout.setId(Integer.parseInt(id));
            }
            // Label-bearing and choice types stack their parts vertically, while plain text and
            // number fields sit side by side, one per class.
            if (type.equals("checkbox") || type.equals("dropdown") || type.equalsIgnoreCase("numberWithLabel") || type.equalsIgnoreCase("textWithLabel") || type.equalsIgnoreCase("numberWithBoldLabel") || type.equalsIgnoreCase("textWithBoldLabel"))
                linearLayout.setOrientation(LinearLayout.VERTICAL);
            else
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);


            // The row's weight is the number of classes; margins are converted from dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, classList.size());
            layoutParams.setMargins(convertDpToPixel(10), convertDpToPixel(15), convertDpToPixel(10), 0);
            linearLayout.setLayoutParams(layoutParams);

            if (parent_id.equals(parentQuestionId)) {
                // For every class index i the question object is appended to that class's array in
                // jsonObjectParameter before the control is built; with two classes, keys "0" and
                // "1" each receive the object.
                if (type.equalsIgnoreCase("text") || type.equalsIgnoreCase("number") || type.equalsIgnoreCase("checkbox") || type.equalsIgnoreCase("dropdown") || type.equalsIgnoreCase("numberWithLabel") || type.equalsIgnoreCase("textWithLabel") || type.equalsIgnoreCase("numberWithBoldLabel") || type.equalsIgnoreCase("textWithBoldLabel")) {
                    for (int i = 0; i < classList.size(); i++) {
                        JSONArray jsonArray = new JSONArray();
                        if (jsonObjectParameter.has(String.valueOf(i))) {
                            jsonArray = jsonObjectParameter.getJSONArray(String.valueOf(i));
                            jsonArray.put(jsonObject);
                        } else {
                            jsonArray.put(jsonObject);
                        }
                        jsonObjectParameter.put(String.valueOf(i), jsonArray);

                        // Plain text and number fields get weight 1 inside the horizontal row, so
                        // the class columns share the width equally.
                        if (type.equalsIgnoreCase("text") || type.equalsIgnoreCase("number")) {
                            TextInputLayout textInputLayout = new TextInputLayout(context);
                            LinearLayout.LayoutParams textInputLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                            textInputLayout.setLayoutParams(textInputLayoutParams);
                            textInputLayout.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);

                            // Badge showing the remaining count, hidden until the field gains
                            // focus; its initial text is replaced when the focus listener first
                            // computes a value.
                            final TextView name = new TextView(this);
                            name.setHeight(convertDpToPixel(34));
                            name.setWidth(convertDpToPixel(60));
                            name.setPadding(10, 0, 0, 0);
                            name.setBackgroundColor(Color.parseColor("#8000838F"));
                            name.setTextColor(getResources().getColor(R.color.b_home_d));
                            name.setText("10");
                            name.setGravity(Gravity.CENTER);
                            name.setVisibility(View.GONE);
                            textInputLayout.addView(name);

                            final EditText child_count_cumm;
                            child_count_cumm = new EditText(this);
                            // The tag carries the question id, which the save handler stores as
                            // the reference question id.
                            child_count_cumm.setTag(jsonObject.getString("question_id"));
                            child_count_cumm.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                            // The digits-only key listener limits typed input to 0–9, matching
                            // regexStr.
                            child_count_cumm.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                            child_count_cumm.setTextSize(15);
                            child_count_cumm.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                            Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
                            child_count_cumm.setTypeface(typeface);
                            child_count_cumm.setHint(parameterName);
                            String id = i + jsonObject.getString("question_id");
                            Log.d("createEnrolledId-", "" + Integer.parseInt(id));
                            child_count_cumm.setId(Integer.parseInt(id));

                            // A min/max filter is added only when at least one bound is not "0".
                            if (!jsonObject.getString("min_val").equals("0") || !jsonObject.getString("max_val").equals("0")) {
                                child_count_cumm.setFilters(new InputFilter[]{new InputFilterMinMax(jsonObject.getString("min_val"), jsonObject.getString("max_val"))});
                            }

                            // k keeps this column's class index for the listeners, which look up
                            // the column's array in jsonObjectParameter and its field ids.
                            final int k = i;
                            child_count_cumm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    // On focus, total sums this column's fields listed in
                                    // is_dependent, and TotalChild sums the siblings sharing this
                                    // parent_id (only during the first listed id when there are
                                    // several); the badge shows total minus TotalChild. Example:
                                    // is_dependent "12" with field 12 at 30 and siblings at 10 and
                                    // 5 shows 15.
                                    if (hasFocus) {
                                        try {
                                            int total = 0;
                                            List<String> arrayEditTexts = Arrays.asList(jsonObject.getString("is_dependent").split(","));
                                            int TotalChild = 0;
                                            for (int j = 0; j < arrayEditTexts.size(); j++) {
                                                if (Integer.parseInt(arrayEditTexts.get(j)) > 0) {
                                                    JSONArray jr = jsonObjectParameter.getJSONArray(String.valueOf(k));
                                                    for (int i = 0; i < jr.length(); i++) {
                                                        JSONObject jsonObject1 = jr.getJSONObject(i);
                                                        if (jsonObject1.getString("question_id").equals(arrayEditTexts.get(j))) {
                                                            String questionID = (k + "") + jsonObject1.getString("question_id");
                                                            String sumChild = ((EditText) findViewById(Integer.parseInt(questionID))).getText().toString();
                                                            if (sumChild.trim().matches(regexStr) && !sumChild.equals("")) {
                                                                total = total + Integer.parseInt(sumChild);
                                                            }
                                                        } else if (!jsonObject.getString("question_id").equals("287") && !jsonObject.getString("question_id").equals("288")) {
                                                            // This branch is skipped for questions "287" and
                                                            // "288"; for those, any non-matching entry instead
                                                            // sets total from stored data.
                                                            if (jsonObject1.getString("parent_id").equals(jsonObject.getString("parent_id"))) {
                                                                String questionID = (k + "") + jsonObject1.getString("question_id");
                                                                String sumChild = ((EditText) findViewById(Integer.parseInt(questionID))).getText().toString();
                                                                if (arrayEditTexts.size() == 1) {
                                                                    if (sumChild.trim().matches(regexStr) && !sumChild.equals("")) {
                                                                        TotalChild = TotalChild + Integer.parseInt(sumChild);
                                                                    }
                                                                } else {
                                                                    if (sumChild.trim().matches(regexStr) && !sumChild.equals("") && j == 0) {
                                                                        TotalChild = TotalChild + Integer.parseInt(sumChild);
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            // The stored value is read with the currently
                                                            // selected data type, and the helper is opened and
                                                            // closed for each entry that reaches this branch.
                                                            String dataTypeId = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                                                            dbHelper.open();
                                                            String paramValue = dbHelper.getTestDataParamVal(SPID, jsonObject.getString("is_dependent"), "1", dataTypeId);
                                                            dbHelper.close();
                                                            if (paramValue.trim().matches(regexStr) && !paramValue.equals("")) {
                                                                total = Integer.parseInt(paramValue);
                                                            }
                                                        }
                                                    }
                                                    // Shared through a field so this column's text
                                                    // watcher can subtract the live sibling sum from the
                                                    // same total.
                                                    totalChildrenTested = total;
                                                    name.setText(total - TotalChild + "");
                                                    name.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Losing focus hides the badge again.
                                        name.setVisibility(View.GONE);
                                    }
                                }
                            });


                            final TextWatcher textWatcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    // On every edit the siblings sharing this parent_id, this
                                    // field included, are summed; a single dependency must be
                                    // positive for the sum to run, while several dependencies
                                    // always sum. The badge then shows totalChildrenTested minus
                                    // that sum.
                                    if (isTeachingDays) {
                                        int sum = 0;
                                        try {
                                            List<String> arrayEditTexts = Arrays.asList(jsonObject.getString("is_dependent").split(","));
                                            if (arrayEditTexts.size() == 1) {
                                                if (Integer.parseInt(jsonObject.getString("is_dependent")) > 0) {
                                                    JSONArray jr = jsonObjectParameter.getJSONArray(String.valueOf(k));
                                                    for (int i3 = 0; i3 < jr.length(); i3++) {
                                                        JSONObject jsonObject1 = jr.getJSONObject(i3);
                                                        if (jsonObject1.getString("parent_id").equals(jsonObject.getString("parent_id"))) {
                                                            String questionID = (k + "") + jsonObject1.getString("question_id");
                                                            String sumChild = ((EditText) findViewById(Integer.parseInt(questionID))).getText().toString();
                                                            if (sumChild.trim().matches(regexStr) && !sumChild.equals("")) {
                                                                sum = sum + Integer.parseInt(sumChild);
                                                            }
                                                        }
                                                    }
                                                    if (!parentIdList.contains(jsonObject.getString("parent_id"))) {
                                                        parentIdList.add(jsonObject.getString("parent_id"));
                                                    }
                                                }
                                            } else {
                                                JSONArray jr = jsonObjectParameter.getJSONArray(String.valueOf(k));
                                                for (int i3 = 0; i3 < jr.length(); i3++) {
                                                    JSONObject jsonObject1 = jr.getJSONObject(i3);
                                                    if (jsonObject1.getString("parent_id").equals(jsonObject.getString("parent_id"))) {
                                                        String questionID = (k + "") + jsonObject1.getString("question_id");
                                                        String sumChild = ((EditText) findViewById(Integer.parseInt(questionID))).getText().toString();
                                                        if (sumChild.trim().matches(regexStr) && !sumChild.equals("")) {
                                                            sum = sum + Integer.parseInt(sumChild);
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Example: a total of 30 with siblings holding 10 and 25
                                        // gives -5, so this field is cleared and marked with the
                                        // error; clearing it fires the watcher again, which
                                        // recomputes the badge.
                                        int resultValue = totalChildrenTested - sum;
                                        name.setText(resultValue + "");
                                        if (resultValue < 0) {
                                            child_count_cumm.setText("");
                                            child_count_cumm.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                        }
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {

                                }
                            };

                            child_count_cumm.addTextChangedListener(textWatcher);

                            textInputLayout.addView(child_count_cumm);
                            linearLayout.addView(textInputLayout);
                        } else if (type.equalsIgnoreCase("numberWithLabel") || type.equalsIgnoreCase("numberWithBoldLabel")) {
                            // Labelled number fields: a label on top, then a RelativeLayout
                            // holding the field's TextInputLayout and the remaining-count badge
                            // below it.
                            TextView tvLabel = new TextView(this);
                            LinearLayout.LayoutParams tvLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            tvLabelParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            tvLabel.setLayoutParams(tvLabelParams);
                            tvLabel.setText(parameterName);

                            tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            if (type.equals("numberWithBoldLabel")) {
                                tvLabel.setTypeface(null, Typeface.BOLD);
                            }
                            linearLayout.addView(tvLabel);

                            RelativeLayout relativeLayout = new RelativeLayout(this);
                            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            relativeLayoutParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), convertDpToPixel(8));

                            TextInputLayout textInputLayout = new TextInputLayout(this);
                            textInputLayout.setLayoutParams(relativeLayoutParams);
                            textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                            textInputLayout.setHintEnabled(false);
                            // The wrapper's id is the class index, the question id and the class
                            // index again ("0450", parsed as 450, for class 0 and question 45),
                            // keeping it apart from the field's own id; the badge is placed BELOW
                            // it.
                            textInputLayout.setId(Integer.parseInt(i + jsonObject.getString("question_id") + i));
                            LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            tvParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                            tvParams.addRule(RelativeLayout.BELOW, textInputLayout.getId());

                            final TextView name = new TextView(this);
                            name.setLayoutParams(tvParams);
                            name.setHeight(convertDpToPixel(34));
                            name.setWidth(convertDpToPixel(60));
                            name.setBackgroundColor(Color.parseColor("#8000838F"));
                            name.setTextColor(getResources().getColor(R.color.b_home_d));
                            name.setGravity(Gravity.CENTER);
                            name.setText("10");
                            name.setVisibility(View.GONE);
                            relativeLayout.addView(name);

                            final EditText editText;
                            editText = new EditText(this);
                            editText.setLayoutParams(editTextLayoutParams);
                            if (type.equals("numberWithLabel") || type.equals("numberWithBoldLabel")) {
                                editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                            }
                            editText.setTag(jsonObject.getString("question_id"));
                            editText.setHint(parameterName);
                            Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
                            editText.setTypeface(typeface);
                            editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                            // The field's id follows the class-index-plus-question-id scheme the
                            // save handler uses to read it.
                            editText.setId(Integer.parseInt(i + jsonObject.getString("question_id")));

                            if (!jsonObject.getString("min_val").equals("0") || !jsonObject.getString("max_val").equals("0")) {
                                editText.setFilters(new InputFilter[]{new InputFilterMinMax(jsonObject.getString("min_val"), jsonObject.getString("max_val"))});
                            }

                            final int k = i;
                            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    try {
                                        // Expression "3" never shows the badge, losing focus hides
                                        // it, and questions "418" and "421" leave it untouched on
                                        // focus; every other case computes it as the plain field
                                        // does.
                                        if (!hasFocus || jsonObject.getString("expression").equals("3")) {
                                            name.setVisibility(View.GONE);
                                        } else if (jsonObject.getString("question_id").equals("418") || jsonObject.getString("question_id").equals("421")) {
                                        } else {
                                            int total = 0;
                                            List<String> arrayEditTexts = Arrays.asList(jsonObject.getString("is_dependent").split(","));
                                            int TotalChild = 0;
                                            for (int j = 0; j < arrayEditTexts.size(); j++) {
                                                if (Integer.parseInt(arrayEditTexts.get(j)) > 0) {
                                                    JSONArray jr = jsonObjectParameter.getJSONArray(String.valueOf(k));
                                                    for (int i = 0; i < jr.length(); i++) {
                                                        JSONObject jsonObject1 = jr.getJSONObject(i);
                                                        if (jsonObject1.getString("question_id").equals(arrayEditTexts.get(j))) {
                                                            String questionID = (k + "") + jsonObject1.getString("question_id");
                                                            String sumChild = ((EditText) findViewById(Integer.parseInt(questionID))).getText().toString();
                                                            if (sumChild.trim().matches(regexStr) && !sumChild.equals("")) {
                                                                total = total + Integer.parseInt(sumChild);
                                                            }
                                                        } else {
                                                            // Unlike the plain fields, siblings are not added to
                                                            // TotalChild when the current question is one of the
                                                            // five listed ids, and this listener has no branch
                                                            // that reads stored data.
                                                            if (jsonObject1.getString("parent_id").equals(jsonObject.getString("parent_id")) && !jsonObject.getString("question_id").equals("711") && !jsonObject.getString("question_id").equals("715") && !jsonObject.getString("question_id").equals("719") && !jsonObject.getString("question_id").equals("723") && !jsonObject.getString("question_id").equals("727")) {
                                                                String questionID = (k + "") + jsonObject1.getString("question_id");
                                                                String sumChild = ((EditText) findViewById(Integer.parseInt(questionID))).getText().toString();
                                                                if (arrayEditTexts.size() == 1) {
                                                                    if (sumChild.trim().matches(regexStr) && !sumChild.equals("")) {
                                                                        TotalChild = TotalChild + Integer.parseInt(sumChild);
                                                                    }
                                                                } else {
                                                                    if (sumChild.trim().matches(regexStr) && !sumChild.equals("") && j == 0) {
                                                                        TotalChild = TotalChild + Integer.parseInt(sumChild);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    totalChildrenTested = total;
                                                    name.setText(total - TotalChild + "");
                                                    name.setVisibility(View.VISIBLE);

                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            final TextWatcher textWatcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    try {
                                        // Expression "3" fields skip the watcher entirely; for
                                        // "418" and "421" the sum stays 0, so the badge shows
                                        // totalChildrenTested unchanged.
                                        if (!jsonObject.getString("expression").equals("3")) {
                                            int sum = 0;
                                            if (jsonObject.getString("question_id").equals("418") || jsonObject.getString("question_id").equals("421")) {

                                            } else {
                                                List<String> arrayEditTexts = Arrays.asList(jsonObject.getString("is_dependent").split(","));
                                                // Same summing rule as the plain fields: one
                                                // dependency must be positive, several always sum
                                                // over the siblings that share parent_id.
                                                if (arrayEditTexts.size() == 1) {
                                                    if (Integer.parseInt(jsonObject.getString("is_dependent")) > 0) {
                                                        JSONArray jr = jsonObjectParameter.getJSONArray(String.valueOf(k));
                                                        for (int i3 = 0; i3 < jr.length(); i3++) {
                                                            JSONObject jsonObject1 = jr.getJSONObject(i3);
                                                            if (jsonObject1.getString("parent_id").equals(jsonObject.getString("parent_id"))) {
                                                                String questionID = (k + "") + jsonObject1.getString("question_id");
                                                                String sumChild = ((EditText) findViewById(Integer.parseInt(questionID))).getText().toString();
                                                                if (sumChild.trim().matches(regexStr) && !sumChild.equals("")) {
                                                                    sum = sum + Integer.parseInt(sumChild);
                                                                }
                                                            }
                                                        }
                                                        if (!parentIdList.contains(jsonObject.getString("parent_id")))
                                                            parentIdList.add(jsonObject.getString("parent_id"));
                                                    }
                                                } else {
                                                    JSONArray jr = jsonObjectParameter.getJSONArray(String.valueOf(k));
                                                    for (int i3 = 0; i3 < jr.length(); i3++) {
                                                        JSONObject jsonObject1 = jr.getJSONObject(i3);
                                                        if (jsonObject1.getString("parent_id").equals(jsonObject.getString("parent_id"))) {
                                                            String questionID = (k + "") + jsonObject1.getString("question_id");
                                                            String sumChild = ((EditText) findViewById(Integer.parseInt(questionID))).getText().toString();
                                                            if (sumChild.trim().matches(regexStr) && !sumChild.equals("")) {
                                                                sum = sum + Integer.parseInt(sumChild);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // A negative remainder clears this field and shows the
                                            // error, just as the plain fields do.
                                            int SecondSum = totalChildrenTested - sum;
                                            name.setText(SecondSum + "");
                                            if (SecondSum < 0) {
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
                            };
                            editText.addTextChangedListener(textWatcher);

                            textInputLayout.addView(editText);
                            relativeLayout.addView(textInputLayout);
                            linearLayout.addView(relativeLayout);
                        } else if (type.equalsIgnoreCase("textWithLabel") || type.equalsIgnoreCase("textWithBoldLabel")) {
                            // Labelled text fields use the same label, wrapper and id layout as
                            // labelled number fields, but have no input filter, digit restriction
                            // or listeners.
                            TextView tvLabel = new TextView(this);
                            LinearLayout.LayoutParams tvLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            tvLabelParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            tvLabel.setLayoutParams(tvLabelParams);
                            tvLabel.setText(parameterName);

                            tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            if (type.equals("textWithBoldLabel")) {
                                tvLabel.setTypeface(null, Typeface.BOLD);
                            }
                            linearLayout.addView(tvLabel);

                            RelativeLayout relativeLayout = new RelativeLayout(this);
                            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            relativeLayoutParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), convertDpToPixel(8));

                            TextInputLayout textInputLayout = new TextInputLayout(this);
                            textInputLayout.setLayoutParams(relativeLayoutParams);
                            textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                            textInputLayout.setHintEnabled(false);
                            textInputLayout.setId(Integer.parseInt(i + jsonObject.getString("question_id") + i));
                            LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            tvParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                            tvParams.addRule(RelativeLayout.BELOW, textInputLayout.getId());

                            final TextView name = new TextView(this);
                            name.setLayoutParams(tvParams);
                            name.setHeight(convertDpToPixel(34));
                            name.setWidth(convertDpToPixel(60));
                            name.setBackgroundColor(Color.parseColor("#8000838F"));
                            name.setTextColor(getResources().getColor(R.color.b_home_d));
                            name.setGravity(Gravity.CENTER);
                            name.setText("10");
                            name.setVisibility(View.GONE);
                            relativeLayout.addView(name);

                            EditText editText;
                            editText = new EditText(this);
                            editText.setLayoutParams(editTextLayoutParams);
                            editText.setTag(jsonObject.getString("question_id"));
                            editText.setHint(parameterName);
                            Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
                            editText.setTypeface(typeface);
                            editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                            editText.setId(Integer.parseInt(i + jsonObject.getString("question_id")));

                            textInputLayout.addView(editText);
                            relativeLayout.addView(textInputLayout);
                            linearLayout.addView(relativeLayout);
                        } else if (type.equals("checkbox")) {
                            // The question label is followed by a vertical options container whose
                            // id the save handler looks up, with one TableRow per option and its
                            // CheckBox as child 0.
                            TextView name = new TextView(this);
                            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams1.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            name.setLayoutParams(layoutParams1);
                            name.setTag(jsonObject.get("question_id").toString());
                            name.setText(parameterName);
                            name.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            linearLayout.addView(name);

                            final LinearLayout linearLayout1 = new LinearLayout(context);
                            linearLayout1.setId(Integer.parseInt(i + jsonObject.getString("question_id")));
                            linearLayout1.setTag(jsonObject.getString("question_id"));
                            linearLayout1.setOrientation(LinearLayout.VERTICAL);
                            linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                            // Options arrive as a JSON array string; each CheckBox is tagged with
                            // its option_id, which is what gets stored when it is checked.
                            JSONArray jsonArray1 = new JSONArray(jsonObject.get("options").toString());
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                final JSONObject object = new JSONObject(jsonArray1.get(j).toString());
                                TableRow tableRow = new TableRow(this);
                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Only the last option row gets a bottom margin, which separates
                                // the list from the next block.
                                if (j == jsonArray1.length() - 1) {
                                    layoutParams2.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));
                                } else {
                                    layoutParams2.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);
                                }
                                tableRow.setLayoutParams(layoutParams2);
                                tableRow.setId(Integer.parseInt(object.get("option_id").toString()));

                                final CheckBox checkBox = new CheckBox(this);
                                checkBox.setTag(object.get("option_id").toString());
                                checkBox.setText(object.get("option").toString());
                                checkBox.setTextColor(getResources().getColor(R.color.radioColor));

                                final String optionText = object.get("option").toString();
                                final String parameter_value_answer_id = object.get("parameter_value_answer_id").toString();

                                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                                        // Only boxes carrying either of the listed labels, or a
                                        // parameter_value_answer_id of "999", act on the others;
                                        // checking one unchecks and disables every box with a
                                        // different option id, and unchecking it enables them all
                                        // again.
                                        if (optionText.equalsIgnoreCase("None of the above") || optionText.equalsIgnoreCase("इनमे से कोई भी नहीं") || parameter_value_answer_id.equalsIgnoreCase("999")) {
                                            // The walk covers every options container in this
                                            // question's block, so a choice in one class column
                                            // changes the boxes of every column, while boxes
                                            // sharing the same option id stay enabled.
                                            int count = linearLayout.getChildCount();
                                            for (int i = 0; i < count; i++) {
                                                View o = linearLayout.getChildAt(i);
                                                if (o instanceof LinearLayout) {
                                                    for (int j = 0; j < ((LinearLayout) o).getChildCount(); j++) {
                                                        View v = ((LinearLayout) o).getChildAt(j);
                                                        if (v instanceof TableRow) {
                                                            TableRow tableRow = (TableRow) v;
                                                            CheckBox childCheckBox = (CheckBox) tableRow.getChildAt(0);
                                                            if (check && (!childCheckBox.getTag().toString().equals(checkBox.getTag().toString()))) {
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

                                tableRow.addView(checkBox);
                                linearLayout1.addView(tableRow);
                            }
                            linearLayout.addView(linearLayout1);

                        } else if (type.equals("dropdown")) {
                            // The dropdown's list starts with a "Select one" prompt tagged "0";
                            // every other entry carries its option's dependent_question_id list as
                            // its tag.
                            final List<Dropdown> dropdownArrayList = new ArrayList<>();
                            Spinner spinner = new Spinner(this, Spinner.MODE_DIALOG);
                            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));
                            layoutParams1.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(0));
                            spinner.setLayoutParams(layoutParams1);
                            spinner.setId(Integer.parseInt(i + jsonObject.getString("question_id")));
                            spinner.setTag(jsonObject.get("question_id").toString());
                            spinner.setBackgroundResource(R.drawable.custom_spinner);

                            JSONArray jsonArray1 = new JSONArray(jsonObject.get("options").toString());
                            TextView name = new TextView(this);
                            name.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            name.setTag(jsonObject.get("question_id").toString());
                            name.setText(parameterName);
                            name.setPadding(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            linearLayout.addView(name);

                            dropdownArrayList.add(new Dropdown("0", "Select one", "0"));
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject object = new JSONObject(jsonArray1.get(j).toString());
                                dropdownArrayList.add(new Dropdown(object.getString("option_id"), object.getString("option"), object.getString("dependent_question_id")));
                            }

                            // The prompt at position 0 is disabled so it cannot be chosen from the
                            // open list.
                            ArrayAdapter<Dropdown> adapter = new ArrayAdapter<Dropdown>(this, android.R.layout.simple_spinner_dropdown_item, dropdownArrayList) {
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


                                @Override
                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    // Reuses convertView when given, and sets the entry's tag and
                                    // colour each time so reused rows never keep the previous
                                    // entry's values.
                                    TextView tv = (TextView) (convertView == null ? new TextView(getApplicationContext()) : convertView);
                                    tv.setPadding(16, 16, 16, 16);
                                    tv.setTextSize(16);
                                    tv.setTag(dropdownArrayList.get(position).getTag());

                                    if (position == 0) {
                                        // Set the hint text color gray
                                        tv.setTextColor(Color.GRAY);
                                    } else {
                                        tv.setTextColor(getResources().getColor(android.R.color.black));
                                    }
                                    tv.setText(dropdownArrayList.get(position).getName());
                                    final TextView finalTv = tv;
                                    // Multi-line text is switched on in a runnable posted to the
                                    // view, so it runs after the view has been returned and long
                                    // option names can wrap.
                                    tv.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            finalTv.setSingleLine(false);
                                        }
                                    });

                                    return tv;
                                }
                            };

                            final int k = i;
                            spinner.setAdapter(adapter);
                            // Spinners report a first selection when laid out; at position 0 that
                            // only greys the shown prompt text, while any other position swaps the
                            // revealed dependent blocks.
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                    Dropdown dropdown = (Dropdown) adapterView.getSelectedItem();
                                    if (position == 0) {
                                        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.GRAY);
                                    } else {
                                        try {
                                            // Earlier dependents of this question are removed
                                            // first; then each listed id is rendered with this
                                            // question as its parent, so only entries whose
                                            // parent_id is this question id appear, appended after
                                            // all existing rows.
                                            if (removeView(jsonObject.get("question_id").toString())) {
                                                String[] arrayChildren = dropdown.getTag().toString().split(",");
                                                List<String> list = Arrays.asList(arrayChildren);
                                                for (int i = 0; i < list.size(); i++) {
                                                    dependRadioData.put(jsonObject.get("question_id").toString(), dropdown.getTag().toString());
                                                    generateView_level1(jsonObject.get("question_id").toString(), questionOption.getJSONObject(list.get(i)));
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                            linearLayout.addView(spinner);
                        }
                    }
                } else if (type.equalsIgnoreCase("label") || type.equals("bluelabel")) {
                    // Label rows show bold text only and are not added to jsonObjectParameter, so
                    // saving ignores them.
                    TextView name = new TextView(this);
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    name.setLayoutParams(layoutParams1);
                    name.setText(parameterName);
                    name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    name.setTypeface(null, Typeface.BOLD);
                    name.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                    linearLayout.addView(name);
                } else {
                    // Numeric class entries such as "3" or "3.5" are shown as the parameter name
                    // plus the entry, for example "Class 3"; any other entry is shown as it
                    // stands.
                    if (type.equalsIgnoreCase("heading")) {
                        for (int i = 0; i < classList.size(); i++) {
                            TextView name = new TextView(this);
                            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                            name.setLayoutParams(layoutParams1);
                            name.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                            if (classList.get(i).toString().matches("\\d+(?:\\.\\d+)?")) {
                                name.setText(parameterName + " " + classList.get(i));
                            } else {
                                name.setText(classList.get(i).toString());
                            }
                            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            name.setTypeface(null, Typeface.BOLD);
                            linearLayout.addView(name);
                        }
                    }
                }
                // Every rendered block is appended at the end of the form, so revealed dependents
                // appear below all existing rows.
                mainLinearLayout.addView(linearLayout);
            }
        } catch (Exception e) {
            // An exception before this point leaves the row unadded, while any jsonObjectParameter
            // entries already put stay in place.
            e.printStackTrace();
        }
    }

    /**
     * The result is truncated: 10 dp at a density of 2.625 gives 26.25, returned as 26.
     */
    public int convertDpToPixel(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Multiplies sp by the font-scaled density, so 16 sp at a scaledDensity of 3.0 gives 48.0
     * pixels.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Up navigation finishes with RESULT_OK, the same code a successful save returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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

    /**
     * Removes the blocks revealed by questionId's last choice, then their own dependents,
     * recursively. Their entries are dropped from jsonObjectParameter under every class key.
     * Always returns true.
     */
    public boolean removeView(String questionId) {
        // Only a question whose option was chosen before has an entry; the entry stays in place
        // afterwards, and the dropdown listener overwrites it with the new choice.
        if (dependRadioData.containsKey(questionId)) {
            List<String> list = Arrays.asList(dependRadioData.get(questionId).split(","));
            // With several ids each block is found by the "11" prefix, removed and pruned from
            // every class array, then removeView runs on that id so that blocks it revealed go
            // too.
            if (list.size() > 1) {
                for (int i = 0; i < list.size(); i++) {
                    String id = list.get(i);
                    LinearLayout linearLayout = (LinearLayout) findViewById(Integer.parseInt("11" + list.get(i)));
                    mainLinearLayout.removeView(linearLayout);
                    try {
                        removeQuestionParameter(list.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    removeView(id);
                }
            } else {
                // With a single id the same removal runs once; a failure is printed and the
                // removal stops there.
                try {
                    LinearLayout linearLayout = (LinearLayout) findViewById(Integer.parseInt("11" + dependRadioData.get(questionId)));
                    mainLinearLayout.removeView(linearLayout);
                    removeQuestionParameter(dependRadioData.get(questionId));
                    removeView(dependRadioData.get(questionId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Removes every entry with this question id from every class array in jsonObjectParameter.
     */
    private void removeQuestionParameter(String questionId) throws JSONException {
        Iterator<String> keys = jsonObjectParameter.keys();
        while (keys.hasNext()) {
            JSONArray jsonArray = jsonObjectParameter.getJSONArray(keys.next());
            // Walks backwards so a removal does not shift entries still to be visited: [A, B, B]
            // without B removes index 2 and then 1, leaving [A].
            for (int j = jsonArray.length() - 1; j >= 0; j--) {
                if (jsonArray.getJSONObject(j).getString("question_id").equals(questionId)) {
                    jsonArray.remove(j);
                }
            }
        }
    }


    /**
     * Opens the picker on today's date, with today as the latest selectable day.
     */
    public void displayCalendar() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // The first call creates the dialog; later calls re-initialize the same instance with the
        // current date.
        if (dpd == null) {
            dpd = DatePickerDialog.newInstance(this, year, month, dayOfMonth);
        } else
            dpd.initialize(this, year, month, dayOfMonth);
        dpd.setMaxDate(calendar);
        // The isAdded check keeps a second tap from showing the fragment while it is already open.
        if (!dpd.isAdded())
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Writes the chosen day into the date field as dd-MM-yyyy.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String month = "";
        // The picker's month is zero-based, so 1 is added before padding: month index 2 with day 5
        // gives "05-03-" followed by the year.
        monthOfYear = monthOfYear + 1;
        if (monthOfYear < 10)
            month = "0" + monthOfYear;
        else
            month = monthOfYear + "";

        String day = "";
        if (dayOfMonth < 10)
            day = "0" + dayOfMonth;
        else
            day = dayOfMonth + "";

        etDate.setText(day + "-" + month + "-" + year);
    }
}
