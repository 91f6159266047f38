/*
 * Builds a test entry form at runtime from the question rows that DBHelper returns for "29" and
 * for the school program passed in the intent, then saves the answers as a new test in one
 * DBHelper transaction. onCreate sorts the rows into root sections, option-linked sections,
 * dependent breakdown questions and standalone questions. generateView draws the standalone ones
 * as radio groups, checkboxes and numeric fields, then appends the root sections through
 * generateDependentView. Picking option 130 or 131 redraws the option-linked sections and reloads
 * the enrollment cap for field 6. The radioData map and two maps from ids to EditTexts carry the
 * entered values to the save handler, which validates them before writing.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddECETest extends AppCompatActivity {


    /**
     * Last date picked in the dialog, starting at the current time; both pickers open on it, so a
     * reopened dialog starts at the previous choice.
     */
    Calendar dateTime = Calendar.getInstance();
    /**
     * Root sections (value_type "section" with depend_value_id "0") keyed by question_id. As a
     * TreeMap it iterates in string order of the ids, so "10" is drawn before "9". The radio
     * handler also queues option-linked sections here, and every drawing loop removes each entry
     * once drawn, so the map is empty between builds.
     */
    Map<String, HashMap> sections = new TreeMap<>();
    /**
     * Maps a depend_value_id to the sections shown after that option is picked. Every put stores
     * the one shared arrayList below, so each key returns the same list holding all option-linked
     * sections gathered in onCreate.
     */
    HashMap<String, ArrayList> groupWiseSections = new HashMap<>();
    /**
     * Collects every section row whose depend_value_id is not "0"; this single list object is the
     * value under each groupWiseSections key.
     */
    ArrayList<HashMap> arrayList = new ArrayList<>();
    /**
     * Rows with non-zero is_dependent and parent_id: breakdown questions drawn inside a section.
     * is_dependent is used as the question_id of the top-level text field holding the total their
     * option fields must add up to.
     */
    ArrayList<HashMap> dependQuestionOptions = new ArrayList<>();
    ArrayList<HashMap> groupWisedependQuestionOptions = new ArrayList<>();
    /**
     * All remaining rows; generateView draws them at the top level according to value_type.
     */
    ArrayList<HashMap> independentQuestionOptions = new ArrayList<>();
    private Context context;
    private Toolbar toolbar;
    private LinearLayout mainLinearLayout;
    private DBHelper dbHelper;
    private String programID, stateID, SPID, schoolID, userID;
    private ArrayList<HashMap> questionOption;
    private TextView tvSchoolName, tvVillageName;
    private Button btnSave;
    private ImageView ivDatePicker;
    private ExpandableLayout expandableLayout0;
    private ExpandableLayout expandableLayout1;
    private ExpandableLayout expandableLayout2;
    private ExpandableLayout expandableLayout3;
    private ExpandableLayout expandableLayout4;
    private EditText etDate;
    private ArrayList optionRadioIDList;
    private ArrayList optionRadioList;
    private ArrayList optionCheckboxIDList;
    private ArrayList optionCheckboxList;
    private ArrayList optionEditTextIDList;
    private ArrayList optionEditTextList;
    private Drawable drawableError;
    /**
     * Top-level numeric fields keyed by question_id. The field-6 reset in the radio handler, the
     * save handler and the breakdown rows (through is_dependent) all look fields up here.
     */
    private HashMap<String, EditText> hashMapEditTextQuestions = new HashMap<>();
    /**
     * Breakdown fields keyed by option id; a later field built with the same option id replaces
     * the earlier entry. The save handler finds them by splitting option_ids.
     */
    private HashMap<String, EditText> hashMapEditTextOptions = new HashMap<>();
    private int currentElementValue;
    /**
     * Running sum of a row's filled fields, reset to 0 each time a breakdown field gains focus.
     */
    private int editTextValueCount = 0;
    /**
     * Total read from the parent field on focus; an empty parent field leaves the previous value
     * in place.
     */
    private int totalChildrenTested = 0;
    /**
     * EditTexts of the row whose field last gained focus; every breakdown text watcher sums this
     * list rather than its own row.
     */
    ArrayList<EditText> editTextOptions;
    /**
     * Upper bound for field 6, loaded when option 130 or 131 is picked. It stays 0 until then, so
     * any positive entry in field 6 is cleared before that.
     */
    private int totalEnrolled;
    /**
     * Chosen option tag per radio question_id. A re-pick overwrites the entry, so it holds one
     * entry per answered group; save compares its size with countRadioQuestions and reads keys
     * "32" and "80".
     */
    HashMap<String, String> radioData = new HashMap<>();
    /**
     * Number of radio groups built by generateView; the save handler requires radioData to reach
     * it.
     */
    int countRadioQuestions = 0;
    SharedPreferences sharedPreferences;
    /**
     * jsonObject gathers question_id to an array of {optionId: ""} objects in
     * generateDependentView; the shown code only logs it.
     */
    JSONArray jsonArray;
    JSONObject jsonObjectOptions;
    JSONObject jsonObject = new JSONObject();
    /**
     * Key passed to getSchoolEnrollmentPerClass: "Age_3_to_4.5" after option 130 and "Age_4.5+"
     * after 131, null until one of them is picked.
     */
    private String radioDataClass;
    private boolean react;

    private HashMap<String, ExpandableLayout> expandableLayoutHashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ecetest);

        context = AddECETest.this;
        dbHelper = new DBHelper(context);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // userID falls back to "" when no preference is stored and is written into the new test
        // row.
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
        userID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        // The up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mainLinearLayout = findViewById(R.id.mainLinearLayout);
        tvSchoolName = findViewById(R.id.test_school_name);
        tvVillageName = findViewById(R.id.test_village_name);
        etDate = findViewById(R.id.test_date);
        ivDatePicker = findViewById(R.id.test_date_picker);
        btnSave = findViewById(R.id.btnSave);


        // setError(CharSequence, Drawable) draws the icon at its existing bounds, so they are set
        // once here to the intrinsic size; without them the icon would have zero size.
        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());


        // SPID keys every database lookup and insert in this activity.
        SPID = getIntent().getStringExtra("SchoolProgramID");

        // The database stays open only for these lookups and is closed once the question rows are
        // loaded.
        dbHelper.open();
        tvSchoolName.setText(dbHelper.getSchoolName(SPID));
        tvVillageName.setText(dbHelper.getVillageNameBySPID(SPID));

        stateID = dbHelper.getStateID(SPID);
        programID = dbHelper.getProgramID(SPID);
        schoolID = dbHelper.getSchoolID(SPID);
        totalEnrolled = 0; //initially 0
        // Each row is a HashMap with keys such as value_type, depend_value_id, question_id,
        // is_dependent, parent_id, option_ids, options and parameter_name.
        questionOption = dbHelper.getTestQuestionOptionData("29");
        dbHelper.close();


        // The first matching branch wins. For example, a section row with depend_value_id "130"
        // goes to arrayList and groupWiseSections["130"], and a non-section row with is_dependent
        // "6" and parent_id "40" goes to dependQuestionOptions.
        for (int i = 0; i < questionOption.size(); i++) {
            HashMap hashMap = questionOption.get(i);
            if ((hashMap.get("value_type").toString().equalsIgnoreCase("section")) && (hashMap.get("depend_value_id").equals("0"))) {
                sections.put(hashMap.get("question_id").toString(), hashMap);
            } else if (hashMap.get("value_type").toString().equalsIgnoreCase("section") && !hashMap.get("depend_value_id").equals("0")) {
                arrayList.add(hashMap);
                groupWiseSections.put(hashMap.get("depend_value_id").toString(), arrayList);
            } else if (!hashMap.get("is_dependent").toString().equalsIgnoreCase("0") && !hashMap.get("parent_id").toString().equalsIgnoreCase("0")) {
                dependQuestionOptions.add(hashMap);
            } else {
                independentQuestionOptions.add(hashMap);
            }

        }
        Log.d("groupWiseSections", groupWiseSections.toString());

        // Must run after the partition above, since it reads independentQuestionOptions and
        // sections.
        generateView();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates the form and writes the test; every rejection shows a toast and leaves
                // the activity open.
                String date = etDate.getText().toString();
                dbHelper.open();

                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentDateandTime = format.format(calendar.getTime());
                // Questions "32" and "80" must be answered before any other check, because their
                // chosen options feed the two duplicate checks below.
                if (!date.equals("") && !(radioData.get("32") == null) && !(radioData.get("80") == null)) {

                    // Rejects a second test for this SPID on the same date with the same option
                    // chosen for question 80.
                    if (dbHelper.isTestAvailableOnDate_V2(SPID, date, radioData.get("80"))) {
                        Toast.makeText(AddECETest.this.context, "You can't add multiple tests on same date.", Toast.LENGTH_SHORT).show();
                    } else if (dbHelper.isTestAvailableOnTestType_V2(radioData.get("32"), SPID, radioData.get("80"))) {

                        Toast.makeText(context, "You can't add same Test type.", Toast.LENGTH_SHORT).show();
                    } else if (radioData.size() != countRadioQuestions) {
                        Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                    } else {

                        try {

                            // All inserts below run inside this transaction;
                            // setTransactionCompleted marks it successful and the finally block
                            // always calls TransactionComplete.
                            dbHelper.setbeginTransaction();
                            // Creates the test row; its returned id links every answer row
                            // inserted below. The created and modified stamps both use
                            // currentDateandTime.
                            long insertTestID = dbHelper.insertNewTest("", SPID, schoolID, programID, userID, date, currentDateandTime, currentDateandTime, 1, 0);
                            // One answer row per radio question, holding the question id and the
                            // chosen option id with no text value.
                            for (Map.Entry<String, String> entry : radioData.entrySet()) {
                                String questionID = entry.getKey();
                                String optionID = entry.getValue();

                                dbHelper.insertTestData("", insertTestID + "", questionID, optionID, "", "", 1, 0);
                            }

                            // An empty top-level field aborts with a toast. The return leaves
                            // before setTransactionCompleted, while the finally block still calls
                            // TransactionComplete. Filled fields are saved with their tag (the
                            // question id) and the typed value.
                            for (Map.Entry<String, EditText> entry : hashMapEditTextQuestions.entrySet()) {
                                EditText editText = entry.getValue();
                                if (editText.getText().toString().equals("")) {
                                    Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    Log.d(editText.getTag().toString(), editText.getText().toString());
                                    dbHelper.insertTestData("", String.valueOf(insertTestID), editText.getTag().toString(), "", editText.getText().toString(), "", 1, 0);
                                }
                            }


                            // Only breakdown questions tied to the option chosen for question 80
                            // are checked and saved; rows for the other option stay in the list
                            // and are skipped.
                            for (int i = 0; i < dependQuestionOptions.size(); i++) {

                                HashMap hashMap = dependQuestionOptions.get(i);
                                if (hashMap.get("depend_value_id").equals(radioData.get("80"))) {
                                    String optionString = hashMap.get("option_ids").toString();
                                    ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(optionString.split(",")));
                                    // is_dependent names the top-level field holding the total; an
                                    // empty total counts as 0.
                                    EditText editText1 = hashMapEditTextQuestions.get(hashMap.get("is_dependent"));
                                    int dependValue = 0;
                                    if (!editText1.getText().toString().equals("")) {
                                        dependValue = Integer.parseInt(editText1.getText().toString());
                                    }
                                    int compareValue = 0;
                                    // Sums the option fields in option_ids order and aborts on any
                                    // empty one; after the last field is added, the sum must equal
                                    // the total. Example: a total of 20 with fields 12 and 8 sums
                                    // to 20 and passes, while 12 and 7 sums to 19 and aborts. Each
                                    // earlier field is inserted as it is read, so those rows are
                                    // already written inside the open transaction when an abort
                                    // happens.
                                    for (int j = 0; j < arrayList.size(); j++) {
                                        EditText editText = hashMapEditTextOptions.get(arrayList.get(j));
                                        if (editText.getText().toString().equals("")) {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            compareValue = compareValue + Integer.parseInt(editText.getText().toString());
                                            if (j == arrayList.size() - 1) {
                                                if (dependValue != compareValue) {
                                                    Toast.makeText(getApplicationContext(), "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_SHORT).show();
                                                    return;

                                                }
                                            }
                                            // Stores the question id from the tag, the option id
                                            // from the view id, and the count as text.
                                            dbHelper.insertTestData("", String.valueOf(insertTestID), editText.getTag().toString(), String.valueOf(editText.getId()), editText.getText().toString(), "", 1, 0);
                                        }
                                    }
                                }
                            }

                            // Reached only after every check has passed; it marks the transaction
                            // successful before the finally block ends it.
                            dbHelper.setTransactionCompleted();

                            Toast.makeText(context, "Test has been added successfully.", Toast.LENGTH_SHORT).show();
                            AddECETest.this.setResult(RESULT_OK);
                            AddECETest.this.finish();


                        } catch (SQLException e) {
                            e.printStackTrace();
                        } finally {
                            dbHelper.TransactionComplete();
                        }
                    }
                } else {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();

                }

                // Reached on every path that does not return early above.
                dbHelper.close();

            }
        });


        // Stores the pick in dateTime for the next dialog and writes it as dd-MM-yyyy with zero
        // padding. monthOfYear is zero-based, so monthOfYear 2 and dayOfMonth 5 give "05-03-"
        // followed by the year. The save handler passes this text unchanged to the duplicate check
        // and the new test row.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                view.setMaxDate(System.currentTimeMillis());
                dateTime.set(Calendar.YEAR, year);
                dateTime.set(Calendar.MONTH, monthOfYear);
                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String month = "";
                String date = "";
                if ((monthOfYear + 1) < 10) {
                    month = "0" + ((monthOfYear + 1));
                } else month = (monthOfYear + 1) + "";
                if (dayOfMonth < 10) {
                    date = "0" + dayOfMonth;
                } else date = dayOfMonth + "";
                etDate.setText(date + "-" + month + "-" + year);
            }
        };
        // Tapping the field or the icon opens the same dialog, seeded from dateTime and capped at
        // the current time so future dates can't be chosen.
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePic = new DatePickerDialog(context, date, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                datePic.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePic.show();
            }
        });
        ivDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePic = new DatePickerDialog(context, date, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                datePic.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePic.show();

            }
        });

    }

    /**
     * Draws one section. A header tagged with the section's question_id goes straight into
     * mainLinearLayout, followed by an ExpandableLayout whose view id is that question_id. The
     * ExpandableLayout holds every breakdown question whose parent_id is the section and whose
     * depend_value_id equals tag. tag is "0" for root sections and the picked option id when the
     * radio handler calls this; the header tag is how that handler finds old headers to hide.
     */
    void generateDependentView(HashMap hashMapParent, String tag) {

        final ExpandableLayout expandableLayout = new ExpandableLayout(this);
        expandableLayout.setId(Integer.parseInt(hashMapParent.get("question_id").toString()));
        LinearLayout expandableLayoutLinearLayout = new LinearLayout(this);
        expandableLayoutLinearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView headerTextView = new TextView(this);
        LinearLayout.LayoutParams headerLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLinearLayoutParams.setMargins(convertDpToPixel(12), convertDpToPixel(15), convertDpToPixel(12), 0);
        // Each tap on the header flips the body between expanded and collapsed.
        headerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableLayout.isExpanded()) {
                    expandableLayout.collapse(false);
                } else {
                    expandableLayout.expand(false);
                }
            }
        });
        headerTextView.setLayoutParams(headerLinearLayoutParams);
        headerTextView.setTag(hashMapParent.get("question_id").toString());
        headerTextView.setTextAppearance(this, R.style.HeaderTextStyle);
        headerTextView.setText(hashMapParent.get("parameter_name").toString());
        headerTextView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        headerTextView.setPadding(8, 8, 8, 8);
        headerTextView.setTextColor(getResources().getColor(R.color.b_home_d));

        mainLinearLayout.addView(headerTextView);


        for (int k = 0; k < dependQuestionOptions.size(); k++) {

            HashMap hashMap = dependQuestionOptions.get(k);
            // A fresh jsonArray for each row visited, so the array stored in jsonObject holds only
            // that question's options.
            jsonArray = new JSONArray();
            if (hashMap.get("parent_id").toString().equalsIgnoreCase(hashMapParent.get("question_id").toString()) && hashMap.get("depend_value_id").toString().equals(tag)) {

                TextView textView = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(15), convertDpToPixel(15), convertDpToPixel(0));
                textView.setLayoutParams(layoutParams);
                textView.setTag(hashMap.get("question_id").toString());
                textView.setTextAppearance(this, R.style.HeaderTextStyle);
                textView.setText(hashMap.get("parameter_name").toString());
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                expandableLayoutLinearLayout.addView(textView);


                // option_ids is comma-separated and options semicolon-separated; position j in one
                // must match position j in the other, and a shorter label list throws at get(j).
                String optionIdString = hashMap.get("option_ids").toString();
                String optionString = hashMap.get("options").toString();

                optionEditTextIDList = new ArrayList<String>(Arrays.asList(optionIdString.split(",")));
                optionEditTextList = new ArrayList<String>(Arrays.asList(optionString.split(";")));

                // split returns at least one element even for an empty string, so this row is
                // always built.
                if (optionEditTextIDList.size() > 0) {

                    // Weight sum equals the option count and each field gets weight 1 with zero
                    // width, so the fields share the row evenly: with three options each takes a
                    // third.
                    LinearLayout l11 = new LinearLayout(this);
                    l11.setOrientation(LinearLayout.HORIZONTAL);
                    l11.setWeightSum(optionEditTextIDList.size());
                    l11.setTag(Integer.parseInt(hashMap.get("question_id").toString()));
                    for (int j = 0; j < optionEditTextIDList.size(); j++) {

                        TextInputLayout textInputLayout = new TextInputLayout(this);
                        LinearLayout.LayoutParams layoutParams35 = new LinearLayout.LayoutParams(convertDpToPixel(0), RadioGroup.LayoutParams.WRAP_CONTENT, 1);
                        layoutParams35.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(0));
                        textInputLayout.setLayoutParams(layoutParams35);
                        // Badge showing how much of the total is still unassigned; it is hidden
                        // until its field gains focus, and the "10" is replaced on the first
                        // focus.
                        TextView tv = new TextView(this);

                        tv.setHeight(convertDpToPixel(34));
                        tv.setWidth(convertDpToPixel(60));
                        tv.setPadding(10, 0, 0, 0);
                        tv.setBackgroundColor(Color.parseColor("#8000838F"));
                        tv.setTextColor(getResources().getColor(R.color.b_home_d));
                        tv.setText("10");
                        tv.setGravity(Gravity.CENTER);
                        tv.setVisibility(View.GONE);
                        textInputLayout.addView(tv);

                        final EditText editText = new EditText(this);

                        /*Calculations Start*/
                        hashMapEditTextOptions.put(optionEditTextIDList.get(j).toString(), editText);

                        // One {optionId: ""} object per field, collected into jsonArray below.
                        jsonObjectOptions = new JSONObject();
                        try {
                            jsonObjectOptions.put(optionEditTextIDList.get(j).toString(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // View id is the option id and tag the question id; the save handler
                        // stores both from exactly these two properties.
                        editText.setId(Integer.parseInt(optionEditTextIDList.get(j).toString()));
                        editText.setTag(hashMap.get("question_id").toString());
                        editText.setHint(optionEditTextList.get(j).toString());

                        editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                        editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        editText.setTextSize(12);
                        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                        currentElementValue = 0;
                        // On focus, reads the total from the field named by is_dependent, then
                        // collects every field in this row into editTextOptions while summing the
                        // filled ones. Example: a total of 20 with siblings 5 and 8 filled shows 7
                        // in the badge. Losing focus hides the badge again.
                        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {


                                    editTextValueCount = 0;
                                    // is_dependent must match a text question built by
                                    // generateView; otherwise editText1 is null and getText
                                    // throws.
                                    EditText editText1 = hashMapEditTextQuestions.get(hashMap.get("is_dependent"));

                                    if (!editText1.getText().toString().equals("")) {
                                        totalChildrenTested = Integer.parseInt(editText1.getText().toString());
                                    }


                                    // The TextInputLayout is reached through
                                    // getParentForAccessibility and the row LinearLayout is its
                                    // parent; any other nesting leaves parentLayout or tmp2 null
                                    // and throws.
                                    ViewParent parent1 = editText.getParentForAccessibility();
                                    TextInputLayout parentLayout = parent1 instanceof TextInputLayout ? (TextInputLayout) parent1 : null;
                                    LinearLayout tmp2 = null;
                                    ViewParent parent2 = parentLayout.getParent();
                                    if (parent2 instanceof LinearLayout)
                                        tmp2 = (LinearLayout) parent2;


                                    int count = tmp2.getChildCount();
                                    View vvvv = null;
                                    editTextOptions = new ArrayList<>();
                                    for (int i1 = 0; i1 < count; i1++) {
                                        vvvv = tmp2.getChildAt(i1);
                                        if (vvvv instanceof TextInputLayout) {
                                            EditText currentEditText = ((TextInputLayout) vvvv).getEditText();
                                            editTextOptions.add(currentEditText);
                                            String editextValue = currentEditText.getText().toString();

                                            if (!editextValue.equals("")) {
                                                editTextValueCount = editTextValueCount + Integer.parseInt(editextValue);
                                            }
                                        }
                                    }

                                    int result = totalChildrenTested - editTextValueCount;
                                    tv.setText(result + "");


                                    tv.setVisibility(View.VISIBLE);

                                } else {
                                    tv.setVisibility(View.GONE);
                                }

                            }
                        });


                        // Recomputes the remainder from editTextOptions, the row last gathered on
                        // focus, so a focus event must have filled that list first. If the row sum
                        // passes the total, this field is cleared and flagged. Clearing fires this
                        // watcher again with an empty field, which redraws the badge with the
                        // lower sum. Example: total 20 with siblings 5 and 8; typing 9 gives -2,
                        // the field is cleared and the badge returns to 7.
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                int editTextValue = 0;
                                if (!editText.getText().toString().equals("")) {
                                    editTextValue = Integer.parseInt(editText.getText().toString());
                                }

                                int valueCount = 0;
                                for (EditText et : editTextOptions) {
                                    String s1 = et.getText().toString();
                                    if (!s1.equals("")) {
                                        valueCount = valueCount + Integer.parseInt(s1);
                                    }
                                }

                                int result = totalChildrenTested - valueCount;
                                tv.setText(result + "");
                                if (result < 0) {
                                    editText.setText("");
                                    editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                }

                            }

                            @Override
                            public void afterTextChanged(Editable s) {


                            }
                        });


                        // Adds this option's object to the question's array.
                        jsonArray.put(jsonObjectOptions);

                        /*Calculations End*/

                        textInputLayout.addView(editText);

                        // Each field, badge included, sits in its own TextInputLayout inside the
                        // row; the focus listener relies on this nesting.
                        l11.addView(textInputLayout);


                    }

                    try {
                        // Records the question's option array under its question_id.
                        jsonObject.put(hashMap.get("question_id").toString(), jsonArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    expandableLayoutLinearLayout.addView(l11);
                }
            }
        }

        // The body goes into mainLinearLayout after its header, with visibility GONE.
        expandableLayout.addView(expandableLayoutLinearLayout);
        expandableLayout.setVisibility(View.GONE);
        mainLinearLayout.addView(expandableLayout);

        Log.d("jsonObject", jsonObject.toString());
    }

    /**
     * Draws each standalone row by value_type in list order; rows that are not radio, checkbox or
     * text draw nothing. Root sections are drawn last with tag "0", so their breakdown rows follow
     * all standalone questions.
     */
    void generateView() {


        for (int i = 0; i < independentQuestionOptions.size(); i++) {
            HashMap hashMap = independentQuestionOptions.get(i);
            if (hashMap.get("value_type").toString().equalsIgnoreCase("radio")) {

                // Counts radio groups for the completeness check in the save handler.
                countRadioQuestions++;
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(15), convertDpToPixel(15), convertDpToPixel(0));
                textView.setTag(hashMap.get("question_id").toString());


                textView.setLayoutParams(layoutParams);
                textView.setTextAppearance(this, R.style.HeaderTextStyle);
                textView.setText(hashMap.get("parameter_name").toString());
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                mainLinearLayout.addView(textView);

                RadioGroup radioGroup = new RadioGroup(this);
                radioGroup.setOrientation(RadioGroup.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.setMargins(convertDpToPixel(15), convertDpToPixel(10), convertDpToPixel(15), convertDpToPixel(0));
                radioGroup.setLayoutParams(layoutParams2);
                // The tag is an Integer; radioData keys use its string form, so 32 becomes "32".
                radioGroup.setTag(Integer.parseInt(hashMap.get("question_id").toString()));
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Button ids are the parsed option ids, so the button matching checkedId
                        // also carries the same id as its string tag.
                        for (int i = 0; i < group.getChildCount(); i++) {
                            RadioButton radioButton = (RadioButton) group.getChildAt(i);
                            if (radioButton.getId() == checkedId) {

                                // Options 130 and 131 swap in the option-linked sections. Each one
                                // already on screen is found by its id; headers with the same tag
                                // are hidden and the old ExpandableLayout is removed, then the
                                // section is queued in sections. The headers are hidden rather
                                // than removed, so each re-pick leaves the old ones in the layout.
                                if (radioButton.getTag().toString().equals("130")) {
                                    radioDataClass = "Age_3_to_4.5";
                                    if (groupWiseSections.containsKey(radioButton.getTag().toString())) {

                                        ArrayList<HashMap> arrayList4 = groupWiseSections.get(radioButton.getTag().toString());

                                        for (int k = 0; k < arrayList4.size(); k++) {
                                            HashMap hashMap = arrayList4.get(k);
                                            if (hashMap.get("value_type").toString().equalsIgnoreCase("section")) {


                                                final ExpandableLayout expandableLayout = (ExpandableLayout) findViewById(Integer.parseInt(hashMap.get("question_id").toString()));
                                                if (expandableLayout != null) {
                                                    int count = mainLinearLayout.getChildCount();
                                                    // Scanning starts at child index 2, so the first two
                                                    // children are never hidden.
                                                    for (int i1 = 2; i1 < count; i1++) {
                                                        View vvvv = mainLinearLayout.getChildAt(i1);
                                                        if (vvvv instanceof TextView) {
                                                            TextView tt = (TextView) mainLinearLayout.getChildAt(i1);
                                                            if (tt.getTag().equals(hashMap.get("question_id").toString())) {
                                                                tt.setVisibility(View.GONE);
                                                            }
                                                        }
                                                    }
                                                    mainLinearLayout.removeView(expandableLayout);

                                                }
                                                sections.put(hashMap.get("question_id").toString(), hashMap);

                                            }
                                        }

                                        // sections is empty after generateView, so this draws just
                                        // the sections queued above and empties the map again.
                                        // Since every key shares one list, all option-linked
                                        // sections are redrawn, but only rows whose
                                        // depend_value_id matches the picked option appear.
                                        Iterator<Map.Entry<String, HashMap>> it = sections.entrySet().iterator();
                                        while (it.hasNext()) {
                                            Map.Entry<String, HashMap> entry = it.next();
                                            HashMap hashMapParent = entry.getValue();
                                            generateDependentView(hashMapParent, radioButton.getTag().toString());
                                            it.remove();
                                        }

                                    }

                                } else if (radioButton.getTag().toString().equals("131")) {
                                    // Same rebuild as for option 130, with the other enrollment
                                    // key.
                                    radioDataClass = "Age_4.5+";

                                    if (groupWiseSections.containsKey(radioButton.getTag().toString())) {

                                        ArrayList<HashMap> arrayList4 = groupWiseSections.get(radioButton.getTag().toString());

                                        for (int k = 0; k < arrayList4.size(); k++) {
                                            HashMap hashMap = arrayList4.get(k);
                                            if (hashMap.get("value_type").toString().equalsIgnoreCase("section")) {


                                                final ExpandableLayout expandableLayout = (ExpandableLayout) findViewById(Integer.parseInt(hashMap.get("question_id").toString()));
                                                if (expandableLayout != null) {
                                                    int count = mainLinearLayout.getChildCount();
                                                    for (int i1 = 2; i1 < count; i1++) {
                                                        View vvvv = mainLinearLayout.getChildAt(i1);
                                                        if (vvvv instanceof TextView) {
                                                            TextView tt = (TextView) mainLinearLayout.getChildAt(i1);
                                                            if (tt.getTag().equals(hashMap.get("question_id").toString())) {
                                                                tt.setVisibility(View.GONE);
                                                            }
                                                        }
                                                    }
                                                    mainLinearLayout.removeView(expandableLayout);

                                                }
                                                sections.put(hashMap.get("question_id").toString(), hashMap);

                                            }
                                        }

                                        Iterator<Map.Entry<String, HashMap>> it = sections.entrySet().iterator();
                                        while (it.hasNext()) {
                                            Map.Entry<String, HashMap> entry = it.next();
                                            HashMap hashMapParent = entry.getValue();
                                            generateDependentView(hashMapParent, radioButton.getTag().toString());
                                            it.remove();
                                        }

                                    }
                                }
                                // Switching the age option clears field 6, since its cap changes,
                                // and reloads totalEnrolled. hashMapEditTextQuestions must hold a
                                // "6" field, or this throws.
                                if (radioButton.getTag().toString().equals("131") || radioButton.getTag().toString().equals("130")) {

                                    EditText total_enrollment_number = hashMapEditTextQuestions.get("6");
                                    if (!total_enrollment_number.getText().toString().equals("")) {

                                        total_enrollment_number.setText("");

                                    }
                                    dbHelper.open();
                                    totalEnrolled =  dbHelper.getSchoolEnrollmentPerClass(SPID, radioDataClass);

                                    dbHelper.close();
                                }
                                // Records the answer even for options that trigger no rebuild; a
                                // later pick in the same group overwrites it.
                                radioData.put(radioGroup.getTag().toString(), radioButton.getTag().toString());
                                break;
                            }
                        }

                    }
                });
                String optionIdString = hashMap.get("option_ids").toString();
                String optionString = hashMap.get("options").toString();
                // Same paired split as the breakdown rows: commas for ids, semicolons for labels.
                optionRadioIDList = new ArrayList<String>(Arrays.asList(optionIdString.split(",")));
                optionRadioList = new ArrayList<String>(Arrays.asList(optionString.split(";")));
                for (int j = 0; j < optionRadioIDList.size(); j++) {
                    RadioButton radioButton = new RadioButton(this);
                    radioButton.setText(optionRadioList.get(j).toString());
                    radioButton.setTag(optionRadioIDList.get(j).toString());
                    RadioGroup.LayoutParams layoutParams1 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
                    radioButton.setLayoutParams(layoutParams1);
                    // Ids come from option ids, so the option ids of one group must be distinct.
                    radioButton.setId(Integer.parseInt(optionRadioIDList.get(j).toString()));
                    // 6 multiplied by the display's scaledDensity, for example 18 at a factor of
                    // 3.
                    radioButton.setTextSize(convertSpToPixels(6, context));
                    radioButton.setTextColor(getResources().getColor(R.color.radioColor));

                    radioGroup.addView(radioButton);
                }

                mainLinearLayout.addView(radioGroup);

            } else if (hashMap.get("value_type").toString().equalsIgnoreCase("checkbox")) {

                // Header for the checkbox question, tagged with its question_id like the other
                // headers.
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams3.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), convertDpToPixel(15));
                textView.setLayoutParams(layoutParams3);
                textView.setTextAppearance(this, R.style.HeaderTextStyle);
                textView.setText(hashMap.get("parameter_name").toString());
                textView.setTag(hashMap.get("question_id").toString());
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                mainLinearLayout.addView(textView);

                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.setMargins(convertDpToPixel(30), 0, convertDpToPixel(5), 0);


                String optionIdString = hashMap.get("option_ids").toString();
                String optionString = hashMap.get("options").toString();
                optionCheckboxIDList = new ArrayList<String>(Arrays.asList(optionIdString.split(",")));
                optionCheckboxList = new ArrayList<String>(Arrays.asList(optionString.split(";")));
                // Each option gets its own TableRow and CheckBox, both given the option id as view
                // id.
                for (int j = 0; j < optionCheckboxIDList.size(); j++) {
                    TableRow tableRow1 = new TableRow(this);
                    tableRow1.setId(Integer.parseInt(optionCheckboxIDList.get(j).toString()));
                    tableRow1.setLayoutParams(layoutParams1);

                    CheckBox checkBox = new CheckBox(this);
                    checkBox.setTag(optionCheckboxIDList.get(j).toString());
                    checkBox.setId(Integer.parseInt(optionCheckboxIDList.get(j).toString()));
                    checkBox.setText(optionCheckboxList.get(j).toString());
                    checkBox.setTextSize(convertSpToPixels(6, context));
                    checkBox.setTextColor(getResources().getColor(R.color.radioColor));
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            if (isChecked) {

                                Log.d("checked", buttonView.getTag().toString());

                            } else {
                                Log.d("unchecked", buttonView.getTag().toString());
                            }
                        }
                    });
                    tableRow1.addView(checkBox);
                    mainLinearLayout.addView(tableRow1);

                }


            } else if (hashMap.get("value_type").toString().equalsIgnoreCase("text")) {
                // Numeric field registered by question_id, so the save handler and the breakdown
                // rows can find it.
                TextInputLayout til = new TextInputLayout(this);
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams4.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));
                til.setLayoutParams(layoutParams4);
                til.setId(Integer.parseInt(hashMap.get("question_id").toString()));


                final EditText editText = new EditText(this);
                hashMapEditTextQuestions.put(hashMap.get("question_id").toString(), editText);
                editText.setId(Integer.parseInt(hashMap.get("question_id").toString()));
                editText.setTag(hashMap.get("question_id").toString());
                editText.setHint(hashMap.get("parameter_name").toString());
                editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setTextColor(getResources().getColor(R.color.colorBlack));
                editText.setTextSize(15);

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Only field 6 is checked while typing: empty or "0" gets an error, and a
                        // value above totalEnrolled is cleared. Clearing re-enters this watcher,
                        // which sets the "more than 0" error first; the cap message set right
                        // after replaces it. Example: with a cap of 30, typing 35 clears the
                        // field; with a cap of 0, every positive value is cleared.
                        if (editText.getId() == 6) {
                            if (editText.getText().toString().equals("") || editText.getText().toString().equals("0")) {
                                editText.setError("Oops! This value need to be more than 0.", drawableError);
                            } else {

                                if (totalEnrolled < Integer.parseInt(editText.getText().toString())) {

                                    editText.setText("");
                                    if (totalEnrolled == 0) {
                                        editText.setError("Class Enrollment for this school is 0.");

                                    } else
                                        editText.setError("Total Attendance should be less than or equal to " + totalEnrolled + " (Total Class Enrollment).");
                                }
                            }

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                til.addView(editText);
                mainLinearLayout.addView(til);


            }
        }

        // Draws each root section with tag "0", so only breakdown rows with depend_value_id "0"
        // appear in them, then empties sections for the radio handler.
        Iterator<Map.Entry<String, HashMap>> it = sections.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, HashMap> entry = it.next();
            HashMap hashMapParent = entry.getValue();
            generateDependentView(hashMapParent, "0");
            it.remove();
        }

    }


    /**
     * applyDimension multiplies by the display density and the cast truncates: 15dp at density
     * 2.75 gives 41.25, returned as 41.
     */
    public int convertDpToPixel(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Multiplies by scaledDensity, so the result follows the user's font scale as well as the
     * screen density.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow finishes with RESULT_OK, the same code a successful save sets;
                // super is still called afterwards.
                AddECETest.this.setResult(RESULT_OK);
                AddECETest.this.finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

}
