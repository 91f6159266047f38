/*
 * Builds, at run time, a display of one saved test for a school program, from a list of question
 * and option rows loaded from the database. onCreate reads the school, test header, question rows
 * and saved answers, then sorts the rows into top-level sections, sections grouped by a depend
 * value, dependent questions and independent questions. generateView then draws the independent
 * radio and numeric text questions, filling each from the saved answers. Next it draws one
 * collapsible section per collected section, holding that section's dependent numeric options. The
 * dependent option fields check their sum against a text-question total that generateView
 * registered earlier, so that order of calls must hold.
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
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DONewTest;
import com.syvitix.govpartnerexternal.Database.DOTestData;
import com.syvitix.govpartnerexternal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

public class TestView_V2 extends AppCompatActivity {
    private Context context;
    private Toolbar toolbar;
    private DBHelper dbHelper;

    private TextView tvSchoolName, tvVillageName;
    private EditText etDate;
    private ImageView ivDatePicker;
    private Button btnSave;
    private LinearLayout mainLinearLayout;

    private String userID, stateID, programID, schoolID;
    private ExpandableLayout expandableLayout0, expandableLayout1, expandableLayout2, expandableLayout3, expandableLayout4;
    Calendar dateTime = Calendar.getInstance();

    /**
     * Top-level section rows keyed by question_id; generateView adds the sections for the selected
     * age group and empties the map as it draws them.
     */
    HashMap<String, HashMap> sections = new HashMap<String, HashMap>();

    /**
     * Non-section rows with is_dependent and parent_id both not "0"; generateDependentView draws
     * them under the section whose question_id equals their parent_id.
     */
    ArrayList<HashMap> dependQuestionOptions = new ArrayList<HashMap>();
    /**
     * Rows drawn directly by generateView: non-section rows with is_dependent "0", or with
     * parent_id "0".
     */
    ArrayList<HashMap> independentQuestionOptions = new ArrayList<HashMap>();
    /**
     * Text-question EditTexts keyed by question_id; the dependent option fields look up their
     * total here by their own is_dependent value.
     */
    private HashMap<String, EditText> hashMapEditTextQuestions = new HashMap<>();
    /**
     * Dependent option EditTexts keyed by option id, filled as generateDependentView builds each
     * field.
     */
    private HashMap<String, EditText> hashMapEditTextOptions = new HashMap<>();

    /**
     * Shared by all option fields: set when a field gains focus and read by its TextWatcher, so
     * values carry over from the last focused field.
     */
    private int editTextValueCount = 0, totalChildrenTested = 0;

    /**
     * Radio selections written by the checked-change listener, mapping the RadioGroup tag
     * (question_id) to the checked button tag (option id).
     */
    HashMap<String, String> radioData = new HashMap<>();
    /**
     * Counts the radio questions built by generateView.
     */
    int countRadioQuestions = 0;

    private ArrayList<HashMap> questionOption;

    private ArrayList<DOTestData> testAnswers;

    ArrayList<DONewTest> doTest;
    private Drawable drawableError;

    /**
     * Section rows whose depend_value_id is not "0", grouped in one list per depend_value_id.
     */
    HashMap<String, ArrayList> groupWiseSections = new HashMap<>();
    /**
     * Stays "0" unless a saved radio answer matches one of the two option ids checked in
     * generateView; it then picks which group of sections is drawn.
     */
    String ageGroup = "0";
    private String ID, SPID;
    /**
     * Reassigned for each question drawn, so they hold only the last question's split option ids
     * and labels.
     */
    private ArrayList optionRadioIDList, optionEditTextIDList, optionRadioList, optionEditTextList;

    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ecetest);

        context = this;
        dbHelper = new DBHelper(context);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // An empty string is the default when no user id is stored.
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
        userID = sharedPreferences.getString(PreferencesClass.USER_ID, "");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mainLinearLayout = (LinearLayout) findViewById(R.id.mainLinearLayout);

        tvSchoolName = (TextView) findViewById(R.id.test_school_name);
        tvVillageName = (TextView) findViewById(R.id.test_village_name);
        etDate = (EditText) findViewById(R.id.test_date);
        ivDatePicker = (ImageView) findViewById(R.id.test_date_picker);
        btnSave = (Button) findViewById(R.id.btnSave);
        // The save button is hidden and nothing else on this screen reads the fields back.
        btnSave.setVisibility(View.GONE);
        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        // TextView.setError with a Drawable needs bounds already set on it, so they are set once
        // here to the drawable's own size.
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());

        Intent intent = getIntent();
        // SchoolProgramID keys the school, village, state, program and school lookups below; ID
        // keys the saved test and its answers.
        SPID = intent.getStringExtra("SchoolProgramID");
        ID = intent.getStringExtra("ID");
        // Every database read for the screen sits between this open and the close below, so the
        // view building that follows runs without the database open.
        dbHelper.open();
        tvSchoolName.setText(dbHelper.getSchoolName(SPID));
        tvVillageName.setText(dbHelper.getVillageNameBySPID(SPID));
        stateID = dbHelper.getStateID(SPID);
        programID = dbHelper.getProgramID(SPID);
        schoolID = dbHelper.getSchoolID(SPID);

        // Only the first element is used, for the date shown after the views are built.
        doTest = dbHelper.getTestDataSingle(ID);
        questionOption = dbHelper.getTestQuestionOptionData("29"); // hard-coded template ID

        // Each answer pairs a question (TestParamID) with an option (TestParamValID) and, for
        // numeric fields, a value (TestParamValue).
        testAnswers = dbHelper.getTestAnswers(ID);
        dbHelper.close();

        // Sorts each row into one target by value_type, depend_value_id, is_dependent and
        // parent_id, checked in that order, so a section row never reaches the question lists.
        for (int i = 0; i < questionOption.size(); i++) {
            HashMap questionOptionHashMap = questionOption.get(i);

            // A section whose depend_value_id is "0" is drawn for every test.
            if (questionOptionHashMap.get("value_type").toString().equalsIgnoreCase("section") && questionOptionHashMap.get("depend_value_id").equals("0")) {
                sections.put(questionOptionHashMap.get("question_id").toString(), questionOptionHashMap);

            } else if (questionOptionHashMap.get("value_type").toString().equalsIgnoreCase("section")) {
                // Other sections wait in groupWiseSections until generateView knows the age group;
                // for example two rows with depend_value_id "130" end up in one list under key
                // "130".
                if (!questionOptionHashMap.get("depend_value_id").equals("0")) {
                    ArrayList groupList = groupWiseSections.get(questionOptionHashMap.get("depend_value_id").toString());
                    if (groupList == null) {
                        groupList = new ArrayList<HashMap>();
                        groupWiseSections.put(questionOptionHashMap.get("depend_value_id").toString(), groupList);
                    }
                    groupList.add(questionOptionHashMap);
                }
            } else if (!questionOptionHashMap.get("is_dependent").toString().equalsIgnoreCase("0")) {
                // A dependent row without a parent section is treated as an independent question.
                if (!questionOptionHashMap.get("parent_id").toString().equalsIgnoreCase("0")) {
                    dependQuestionOptions.add(questionOptionHashMap);
                } else {
                    independentQuestionOptions.add(questionOptionHashMap);
                }
            } else {
                // Rows with is_dependent "0" are drawn directly.
                independentQuestionOptions.add(questionOptionHashMap);
            }
        }
        // Runs only after the loop has filled every list and map it reads.
        generateView();
        // The date is taken from the first test record returned for ID.
        etDate.setText(doTest.get(0).TestDate);
    }

    /**
     * Draws one section header on mainLinearLayout, then an ExpandableLayout below it with each
     * dependent question whose parent_id is this section's question_id and whose depend_value_id
     * equals dependValueID. Each such question gets a label and one row of numeric fields, one per
     * option id. Within a row, the fields' focus and text listeners compare their running sum with
     * the total typed in the text question named by the dependent row's is_dependent value.
     */
    void generateDependentView(final HashMap questionOptionHashMap, final String dependValueID) {
        // Section content, shown inside a collapsible layout
        final ExpandableLayout expandableLayout = new ExpandableLayout(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Section header, toggles the expandable layout
        TextView questionsTextView = new TextView(this);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins go through convertDpToPixel so the 12 and 15 dp spacing keeps the same physical
        // size on every screen density.
        linearLayoutParams.setMargins(convertDpToPixel(12), convertDpToPixel(15), convertDpToPixel(12), convertDpToPixel(0));

        // Clicking the header toggles the section; passing false switches state without animation.
        questionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableLayout.isExpanded()) {
                    expandableLayout.collapse(false);
                } else {
                    expandableLayout.expand(false);
                }
            }
        });
        questionsTextView.setLayoutParams(linearLayoutParams);
        // The header is tagged with the section's question_id as a string.
        questionsTextView.setTag(questionOptionHashMap.get("question_id").toString());
        questionsTextView.setTextAppearance(this, R.style.HeaderTextStyle);
        questionsTextView.setText(questionOptionHashMap.get("parameter_name").toString());
        questionsTextView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        questionsTextView.setPadding(8, 8, 8, 8);
        questionsTextView.setTextColor(getResources().getColor(R.color.b_home_d));
        // The header goes straight onto the main layout, so it stays on screen while the section
        // content below it is collapsed.
        mainLinearLayout.addView(questionsTextView);

        // The whole dependent list is scanned for every section, keeping only rows for this parent
        // and the current dependValueID.
        for (int j = 0; j < dependQuestionOptions.size(); j++) {
            final HashMap dependQuestionOptionHashMapp = dependQuestionOptions.get(j);
            if (dependQuestionOptionHashMapp.get("parent_id").toString().equalsIgnoreCase(questionOptionHashMap.get("question_id").toString())) {
                if (dependQuestionOptionHashMapp.get("depend_value_id").toString().equals(dependValueID)) {
                    // Dependent Question Text View
                    TextView dependQuestionTextView = new TextView(this);
                    LinearLayout.LayoutParams linearLayoutParamsMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearLayoutParamsMain.setMargins(convertDpToPixel(15), convertDpToPixel(15), convertDpToPixel(15), convertDpToPixel(0));
                    dependQuestionTextView.setLayoutParams(linearLayoutParamsMain);
                    dependQuestionTextView.setTag(dependQuestionOptionHashMapp.get("question_id").toString());
                    dependQuestionTextView.setTextAppearance(this, R.style.HeaderTextStyle);
                    dependQuestionTextView.setText(dependQuestionOptionHashMapp.get("parameter_name").toString());
                    dependQuestionTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    linearLayout.addView(dependQuestionTextView);

                    // Option Input Types
                    final String optionEditTextID = dependQuestionOptionHashMapp.get("option_ids").toString();
                    // option_ids is split on commas and options on semicolons, paired by index;
                    // the label list needs at least as many entries as the id list or get(k)
                    // fails.
                    final String optionEditTextValue = dependQuestionOptionHashMapp.get("options").toString();
                    optionEditTextIDList = new ArrayList(Arrays.asList(optionEditTextID.split(",")));
                    optionEditTextList = new ArrayList(Arrays.asList(optionEditTextValue.split(";")));
                    if (optionEditTextIDList.size() > 0) {
                        final LinearLayout linearLayoutDynamic = new LinearLayout(this);
                        linearLayoutDynamic.setOrientation(LinearLayout.HORIZONTAL);
                        // With a weight sum equal to the option count and each field weighted 1,
                        // the fields share the row width equally.
                        linearLayoutDynamic.setWeightSum(optionEditTextIDList.size());
                        // The row is tagged with the question_id as an Integer, unlike the String
                        // tags on the labels.
                        linearLayoutDynamic.setTag(Integer.parseInt(dependQuestionOptionHashMapp.get("question_id").toString()));

                        for (int k = 0; k < optionEditTextIDList.size(); k++) {
                            TextInputLayout textInputLayout = new TextInputLayout(this);
                            // A zero width with weight 1 lets the weight alone set each field's
                            // width.
                            LinearLayout.LayoutParams layoutParamsDynamic = new LinearLayout.LayoutParams(convertDpToPixel(0), LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                            layoutParamsDynamic.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(0));
                            textInputLayout.setLayoutParams(layoutParamsDynamic);

                            // Shows the remaining count while the option is focused
                            final TextView countTextView = new TextView(this);
                            // Hidden until its field gains focus; the text "10" is replaced by the
                            // computed remainder on focus.
                            countTextView.setHeight(convertDpToPixel(34));
                            countTextView.setWidth(convertDpToPixel(60));
                            countTextView.setPadding(10, 0, 0, 0);
                            countTextView.setBackgroundColor(Color.parseColor("#8000838F"));
                            countTextView.setTextColor(getResources().getColor(R.color.b_home_d));
                            countTextView.setText("10");
                            countTextView.setGravity(Gravity.CENTER);
                            countTextView.setVisibility(View.GONE);
                            textInputLayout.addView(countTextView);

                            final EditText editText = new EditText(this);
                            // Registered under its option id, which is also parsed as the view id,
                            // so option ids must be numeric.
                            hashMapEditTextOptions.put(optionEditTextIDList.get(k).toString(), editText);
                            editText.setId(Integer.parseInt(optionEditTextIDList.get(k).toString()));
                            // The tag holds the dependent question_id, shared by every field in
                            // the row.
                            editText.setTag(dependQuestionOptionHashMapp.get("question_id").toString());

                            editText.setHint(optionEditTextList.get(k).toString());
                            editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                            editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            editText.setTextSize(12);
                            // Fields are not focusable, so the values shown come from the saved
                            // answers filled in below.
                            editText.setFocusable(false);
                            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);

                            // Every saved answer with this option id is written in turn, so the
                            // last match in the list decides the value.
                            for (int l = 0; l < testAnswers.size(); l++) {
                                final DOTestData doTestData = testAnswers.get(l);
                                if (doTestData.TestParamValID.equals(optionEditTextIDList.get(k).toString())) {
                                    editText.setText(doTestData.TestParamValue);
                                }
                            }

                            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean b) {
                                    if (b) {
                                        editTextValueCount = 0;

                                        // The total comes from the text question whose question_id
                                        // equals this row's is_dependent value; an empty total
                                        // keeps the previous totalChildrenTested.
                                        String totalChildrenTestedString = hashMapEditTextQuestions.get(dependQuestionOptionHashMapp.get("is_dependent")).getText().toString();
                                        if (!totalChildrenTestedString.equals("")) {
                                            totalChildrenTested = Integer.parseInt(totalChildrenTestedString);
                                        }

                                        // Walks up from the EditText to its TextInputLayout and
                                        // then to the row, so that the sibling fields can be
                                        // summed.
                                        LinearLayout linearLayout1 = null;
                                        ViewParent parentForAccessibility = editText.getParentForAccessibility();
                                        TextInputLayout parentInputLayout = parentForAccessibility instanceof TextInputLayout ? (TextInputLayout) parentForAccessibility : null;
                                        ViewParent parent = parentInputLayout.getParent();
                                        if (parent instanceof LinearLayout) {
                                            linearLayout1 = (LinearLayout) parent;
                                        }
                                        int count = linearLayout1.getChildCount();
                                        // Sums every filled field in the row, this one included;
                                        // empty fields count as zero.
                                        for (int i = 0; i < count; i++) {
                                            View child = linearLayout1.getChildAt(i);
                                            if (child instanceof TextInputLayout) {
                                                EditText editText1 = ((TextInputLayout) child).getEditText();
                                                String editTextString = editText1.getText().toString();
                                                if (!editTextString.equals("")) {
                                                    editTextValueCount = editTextValueCount + Integer.parseInt(editTextString);
                                                }
                                            }
                                        }
                                        // For a total of 20 and fields holding 5 and 8, the
                                        // counter shows 7.
                                        int difference = totalChildrenTested - editTextValueCount;
                                        countTextView.setText("" + difference);
                                        countTextView.setVisibility(View.VISIBLE);
                                    } else {
                                        countTextView.setVisibility(View.GONE);
                                    }
                                }
                            });

                            // Recomputes the remainder on each edit from the sum saved at focus
                            // plus this field's current value.
                            editText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    // An empty field counts as 0, so clearing it cannot throw.
                                    int currentValue = (editText.getText().toString().equals("") ? 0 :
                                            Integer.parseInt(editText.getText().toString()));
                                    int totalValue = (editTextValueCount + currentValue);
                                    int difference = totalChildrenTested - totalValue;

                                    countTextView.setText("" + difference);
                                    // With a total of 20, a saved sum of 15 and an entry of 6, the
                                    // difference is -1, so the field is cleared and flagged with
                                    // the error icon.
                                    if (difference < 0) {
                                        editText.setText("");
                                        editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            textInputLayout.addView(editText);

                            linearLayoutDynamic.addView(textInputLayout);
                        }
                        linearLayout.addView(linearLayoutDynamic);
                    }

                }
            }

        }

        // The section content is added right after its header, keeping each section's header and
        // questions together in the main layout.
        expandableLayout.addView(linearLayout);
        expandableLayout.setVisibility(View.GONE);
        mainLinearLayout.addView(expandableLayout);
    }

    /**
     * Draws every independent question in list order: radio questions as a header with a
     * horizontal RadioGroup, and text questions as a numeric field registered in
     * hashMapEditTextQuestions. A saved radio answer on one of two option ids sets ageGroup, which
     * adds that group's sections to the top-level ones. Each collected section is then drawn by
     * generateDependentView and removed from the map.
     */
    void generateView() {
        for (int i = 0; i < independentQuestionOptions.size(); i++) {
            final HashMap questionOptionHashMap = independentQuestionOptions.get(i);

            // Radio Option
            if (questionOptionHashMap.get("value_type").toString().equalsIgnoreCase("radio")) {
                countRadioQuestions = countRadioQuestions + 1;
                // Questions Header Text View
                TextView questionsTextView = new TextView(this);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(15), convertDpToPixel(15), convertDpToPixel(0));
                // The header is tagged with the question_id string.
                questionsTextView.setTag(questionOptionHashMap.get("question_id").toString());
                questionsTextView.setLayoutParams(linearLayoutParams);
                questionsTextView.setTextAppearance(this, R.style.HeaderTextStyle);
                questionsTextView.setText(questionOptionHashMap.get("parameter_name").toString());
                questionsTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                mainLinearLayout.addView(questionsTextView);

                // Radio Group
                RadioGroup radioGroup = new RadioGroup(this);
                radioGroup.setOrientation(RadioGroup.HORIZONTAL);

                LinearLayout.LayoutParams requestParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                requestParams.setMargins(convertDpToPixel(15), convertDpToPixel(10), convertDpToPixel(15), convertDpToPixel(0));
                radioGroup.setLayoutParams(requestParams);
                // The group is tagged with the question_id as an Integer; the listener below
                // stores its string form as the radioData key.
                radioGroup.setTag(Integer.parseInt(questionOptionHashMap.get("question_id").toString()));
                // Finds the button whose id is checkedId and records its option id tag for this
                // question.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        for (int j = 0; j < group.getChildCount(); j++) {
                            RadioButton radioButton = (RadioButton) group.getChildAt(j);
                            if (radioButton.getId() == checkedId) {
                                radioData.put(group.getTag().toString(), radioButton.getTag().toString());
                                break;
                            }
                        }
                    }
                });

                // Option ids and labels are split on comma and semicolon and paired by index, as
                // for the dependent fields.
                String optionRadioID = questionOptionHashMap.get("option_ids").toString();
                String optionRadioValue = questionOptionHashMap.get("options").toString();
                optionRadioIDList = new ArrayList(Arrays.asList(optionRadioID.split(",")));
                optionRadioList = new ArrayList(Arrays.asList(optionRadioValue.split(";")));
                String dbChckedOption = "";
                // The first saved answer for this question gives the checked option; with none, no
                // button matches the empty string.
                for (int l = 0; l < testAnswers.size(); l++) {
                    final DOTestData doTestData = testAnswers.get(l);
                    if (doTestData.TestParamID.equals(questionOptionHashMap.get("question_id").toString())) {
                        dbChckedOption = doTestData.TestParamValID;
                        break;
                    }
                }
                // Each option id is parsed as the button's view id, so ids must be numeric and
                // should not clash with other ids on the screen.
                for (int j = 0; j < optionRadioIDList.size(); j++) {
                    RadioButton radioButton = new RadioButton(this);
                    radioButton.setText(optionRadioList.get(j).toString());
                    radioButton.setTag(optionRadioIDList.get(j).toString());
                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1;
                    radioButton.setLayoutParams(layoutParams);
                    radioButton.setId(Integer.parseInt(optionRadioIDList.get(j).toString()));
                    // Text size is 6 sp converted to pixels through convertSpToPixels.
                    radioButton.setTextSize(convertSpToPixels(6, context));
                    radioButton.setTextColor(getResources().getColor(R.color.radioColor));
                    String CheckID = optionRadioIDList.get(j).toString();
                    // Only the saved option is checked and left enabled; the rest are disabled, so
                    // the saved choice is the one shown.
                    if (CheckID.equals(dbChckedOption)) {
                        // A saved answer on either of these two option ids becomes the age group
                        // that chooses the extra sections below.
                        if (dbChckedOption.equals("130") || dbChckedOption.equals("131")) {
                            ageGroup = dbChckedOption;
                        }
                        radioButton.setChecked(true);
                        radioButton.setEnabled(true);
                    } else {
                        radioButton.setEnabled(false);
                    }
                    radioGroup.addView(radioButton);
                }
                // The group is added after its header, so each radio question reads top to bottom.
                mainLinearLayout.addView(radioGroup);

                // Text Option
            } else if (questionOptionHashMap.get("value_type").toString().equalsIgnoreCase("text")) {
                // Option Input Types
                final TextInputLayout textInputLayout = new TextInputLayout(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));
                textInputLayout.setLayoutParams(layoutParams);
                // The question_id is parsed as the id of both the TextInputLayout and its
                // EditText, so both views carry the same id.
                textInputLayout.setId(Integer.parseInt(questionOptionHashMap.get("question_id").toString()));

                final EditText editText = new EditText(this);
                // Registered before any section is drawn, so the dependent option fields can read
                // this total by question_id.
                hashMapEditTextQuestions.put(questionOptionHashMap.get("question_id").toString(), editText);
                editText.setId(Integer.parseInt(questionOptionHashMap.get("question_id").toString()));
                editText.setTag(questionOptionHashMap.get("question_id").toString());
                editText.setHint(questionOptionHashMap.get("parameter_name").toString());
                editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setTextColor(getResources().getColor(R.color.colorBlack));
                editText.setTextSize(15);
                // Not focusable, so the saved value filled in below is only displayed.
                editText.setFocusable(false);

                // Every saved answer for this question is written in turn, so the last match in
                // the list decides the value.
                for (int l = 0; l < testAnswers.size(); l++) {
                    final DOTestData doTestData = testAnswers.get(l);
                    if (doTestData.TestParamID.equals(questionOptionHashMap.get("question_id").toString())) {
                        String editTextVal = doTestData.TestParamValue;
                        editText.setText(editTextVal);
                    }
                }

                textInputLayout.addView(editText);
                mainLinearLayout.addView(textInputLayout);

            }
        }

        // Only when a saved radio answer set the age group are that group's sections merged into
        // the top-level sections.
        if (!ageGroup.equals("0")) {
            // The lookup relies on sections having been grouped under this depend_value_id in
            // onCreate.
            ArrayList arrayList = groupWiseSections.get(ageGroup);
            for (int j = 0; j < arrayList.size(); j++) {
                HashMap questionOptionHashMap = (HashMap) arrayList.get(j);
                if (questionOptionHashMap.get("value_type").toString().equalsIgnoreCase("section")) {
                    sections.put(questionOptionHashMap.get("question_id").toString(), questionOptionHashMap);
                }
            }
        }

        // Sections come in HashMap order, which is not tied to question_id or insertion order, so
        // section order on screen is not fixed.
        Iterator iterator = sections.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry mapElement = (Map.Entry) iterator.next();
            HashMap questionOptionHashMapFinal = (HashMap) mapElement.getValue();
            // Every section, top-level ones included, filters its dependent questions by the
            // current ageGroup.
            generateDependentView(questionOptionHashMapFinal, ageGroup);
            // Removing through the iterator empties sections while drawing, so the map is left
            // empty afterwards.
            iterator.remove();
        }
    }

    /**
     * Converts density-independent pixels to whole pixels for this screen; at a density of 2.0, 15
     * dp gives 30 px.
     */
    public int convertDpToPixel(int dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The cast to int drops the fraction, so 15 dp at density 1.5 gives 22 px, not 22.5.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    /**
     * Multiplies by the scaled density, which includes the user's font scale; 6 sp at a scaled
     * density of 3.0 gives 18.0.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow sets RESULT_OK and closes the screen.
            case android.R.id.home: {
                setResult(RESULT_OK);
                finish();
                break;
            }
        }
        // The event still goes to the superclass after the home case is handled.
        return super.onOptionsItemSelected(item);
    }

}
