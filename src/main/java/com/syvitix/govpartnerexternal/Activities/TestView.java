/*
 * Displays one saved test record in a read-only form. The school program ID, program ID and test
 * ID arrive as intent extras. DBHelper supplies the school and village names, the program settings
 * and the stored test rows, and the first row's values are copied into the layout's fields. Which
 * sections of the shared layout appear is decided by a cascade of state-ID and program-ID checks
 * in onCreate, where a later setVisibility call on the same view overrides an earlier one. Radio
 * buttons for stored choices are checked with their alternatives disabled, and several nested
 * counts are decoded from JSON strings held in the test row.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOTest;
import com.syvitix.govpartnerexternal.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * All view references below are bound once in onCreate and filled there in a single pass; no other
 * method in this class reads them, so the screen's whole state is set up before the activity first
 * draws.
 */
public class TestView extends AppCompatActivity {
    /**
     * ApplicableClass of the first test row; each supporting-class string is compared with it to
     * decide which class radio button is checked. It is assigned only when the program's per-class
     * flag is "1".
     */
    String selectedClassID;
    /**
     * Created in onCreate and opened before the lookups, then closed once they finish; every query
     * call on it lies between those two calls.
     */
    DBHelper dbHelper;
    Context context;
    Toolbar toolbar;
    /**
     * One text field per stored count or date. Each receives at most one value from the first test
     * row, and the visibility cascade in onCreate decides which of them the user actually sees.
     */
    EditText etDate, etTotalStudents, etLangBeginner, etLangLetter, etLangWord, etLangPara, etLangStory,
            etEnglishBeginner, etEnglishLetter, etEnglishWord, etEnglishPara, etEnglishStory, etMathBeginner, etMath1,
            etMath10, etMath100, etOperateBeginner, etMathAddition, etMathSubtraction, etMathMultiplication, etMathDivision, etEngBeginner,
            etEngCapital, etEngSmall, etEngWord, etEngSentence, etAddNotAttempted, etAddIncorrect, etAddCorrect, etSubNotAttempted, etSubIncorrect, etSubCorrect,
            etMulNotAttempted, etMulIncorrect, etMulCorrect, etDivNotAttempted, etDivIncorrect, etDivCorrect, etMeasureGeoQ1NotAttempted,
            etMeasureGeoQ2NotAttempted, etMeasureGeoQ1Incorrect, etMeasureGeoQ1Correct, etMeasureGeoQ2Incorrect, etMeasureGeoQ2Correct,
            etMathFractionA, etMathFractionB, etWordProblem, etWordProblemQ2A, etWordProblemQ2B;


    /**
     * Stored choices for test type, presence and verification. For each group the stored option is
     * checked and the alternatives are disabled, so the user cannot switch to another choice.
     */
    RadioButton rbBL, rbML, rbEL, rbPresent, rbNotPresent, rbVerified, rbNotVerified;

    /**
     * Wrappers around the count fields, shown or hidden per state and program ID. Toggling a
     * wrapper hides its field and label together.
     */
    RelativeLayout containerLangBeginner, containerLangLetter, containerLangWord, containerLangPara, containerLangStory, containerEnglishBeginner, containerEnglishLetter, containerEnglishWord
            , containerEnglishPara, containerEnglishStory, containerMathBeginner, containerMath1, containerMath10, containerMath100, containerMathAddition, containerMathSubtraction, containerMathMultiplication, containerMathDivision,
            containerMathFractionA, containerMathFractionB,
            containerMathOperationAdd, containerMathOperationSub, containerMathOperationMul, containerMathOperationDiv, containerMeasureGeoQ1, containerMeasureGeoQ2, containerWordProblem, containerWordProblemQ2A, containerWordProblemQ2B;

    /**
     * Question blocks for the nested language and math levels; all start hidden and are shown only
     * for program IDs 13 and 3.
     */
    RelativeLayout containerLangQ1, containerLangQ2, containerLangQ3, containerLangQ4, containerLangQ5, containerLangQ6, containerMathQ1, containerMathQ2, containerOperateQ1, containerOperateQ2, containerOperateQ3, containerOperateQ4, containerOperateQ5, containerOperateQ6;
    LinearLayout containerEngQue;
    private RelativeLayout containerOperationalBeginner;
    RelativeLayout containerOperateBeginner;
    RelativeLayout containerEngBeginner, containerEngCapital, containerEngSmall, containerEngWord, containerEngSentence;


    TextView tvSchoolName, tvVillageName;
    private TextView tvLanguageLearning, tvRecognitionLevel, tvMathLearning, tvOperationLevel,
            tvEngLearningLevel, tvMathLearningLevel;
    /**
     * Fields for the nested per-question counts, filled from the LangLearningLevels and
     * MathLearningLevels JSON near the end of onCreate.
     */
    EditText etQ1ANotAttempted, etQ1AIncorrect, etQ1ACorrect, etQ1BNotAttempted, etQ1BIncorrect, etQ1BCorrect,
            etQ2ANotAttempted, etQ2AIncorrect, etQ2ACorrect,
            etQ3ANotAttempted, etQ3AIncorrect, etQ3ACorrect, etQ3BNotAttempted, etQ3BIncorrect, etQ3BCorrect, etQ3CNotAttempted, etQ3CIncorrect, etQ3CCorrect,
            etOperateAddQ4NotAttempted, etOperateAddQ4Incorrect, etOperateAddQ4Correct, etOperateSubQ4NotAttempted, etOperateSubQ4Incorrect, etOperateSubQ4Correct,
            etOperateQ5ANotAttempted, etOperateQ5AIncorrect, etOperateQ5ACorrect, etOperateQ5BNotAttempted, etOperateQ5BIncorrect, etOperateQ5BCorrect,
            etOperateQ6ANotAttempted, etOperateQ6AIncorrect, etOperateQ6ACorrect, etOperateQ6BNotAttempted, etOperateQ6BIncorrect, etOperateQ6BCorrect,
            etMathQ1NotAttempted, etMathQ1Incorrect, etMathQ1Correct, etMathQ2NotAttempted, etMathQ2Incorrect, etMathQ2Correct;
    /**
     * Rows returned by getTest(ID); only index 0 is read. onCreate needs at least one row, because
     * get(0) on an empty list throws IndexOutOfBoundsException, and most of those calls are
     * outside any try block.
     */
    ArrayList<DOTest> doTest;
    /**
     * Replaced by getStateID and compared only with string literals, so "8" and "08" would count
     * as different states.
     */
    String state_id = "";
    /**
     * Taken from intent extras. getStringExtra returns null for an absent extra, and PID.equals
     * would then throw NullPointerException, so callers must pass ProgramID.
     */
    private String SPID = "", PID = "", ID = "", FORM_TYPE = "";
    /**
     * Comma-separated class labels, later split into classList. For program ID 21 it is fixed to
     * "1-2,3-5" instead of being read from the database.
     */
    private String supportingClasses;
    /**
     * A value of "1" makes onCreate build the class radio group; any other value skips it.
     */
    private String perClassData;
    /**
     * Raw list of the class strings produced by splitting supportingClasses; each element is read
     * back through toString.
     */
    private ArrayList classList;
    /**
     * Receives the dynamically built "Class Observed" header and radio group.
     */
    private LinearLayout childClassesLinearLayout;
    private LinearLayout operationMeasurementGeometry;
    /**
     * Wrappers for the presence and verification radio groups, hidden or shown depending on the
     * program ID.
     */
    LinearLayout presentDuringTest, testingVerified;
    /**
     * Hint holders whose text is replaced for program ID 23 so the two word-problem fields are
     * labelled as addition and subtraction.
     */
    private TextInputLayout tiWordProblemQ1, tiWordProblemQ2A;

    /**
     * Does all the work of the screen in a fixed order: bind views, read intent extras, query the
     * database, optionally build the class selector, run the visibility cascade, then copy stored
     * values into the fields. Filling comes last, so the visibility steps never depend on the
     * field contents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_view);
        context = this;
        dbHelper = new DBHelper(context);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar first; only then does
        // getSupportActionBar return a bar whose up button is routed to onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Binding of the layout views; every id here must exist in activity_test_view, or
        // findViewById returns null and a later call on that field throws.
        etDate = findViewById(R.id.test_date);
        etTotalStudents = findViewById(R.id.test_total_students);
        etLangBeginner = findViewById(R.id.test_lang_beginner);
        etLangLetter = findViewById(R.id.test_lang_letter);
        etLangWord = findViewById(R.id.test_lang_word);
        etLangPara = findViewById(R.id.test_lang_para);
        etLangStory = findViewById(R.id.test_lang_story);
        etEnglishBeginner = findViewById(R.id.test_eng_beginner);
        etEnglishLetter = findViewById(R.id.test_eng_letter);
        etEnglishWord = findViewById(R.id.test_eng_word);
        etEnglishPara = findViewById(R.id.test_eng_para);
        etEnglishStory = findViewById(R.id.test_eng_story);
        etMathBeginner = findViewById(R.id.test_math_beginner);
        etMath1 = findViewById(R.id.test_math_1_9);
        etMath10 = findViewById(R.id.test_math_10_99);
        etMath100 = findViewById(R.id.test_math_100_999);
        etMathAddition = findViewById(R.id.test_math_addition);
        etOperateBeginner = findViewById(R.id.test_operate_beginner);
        etMathSubtraction = findViewById(R.id.test_math_subtraction);
        etMathMultiplication = findViewById(R.id.test_math_multiplication);
        etMathDivision = findViewById(R.id.test_math_division);
        etMathFractionA = findViewById(R.id.test_math_a_fraction);
        etMathFractionB = findViewById(R.id.test_math_b_fraction);
        etWordProblem = (EditText) findViewById(R.id.test_math_word_q1);
        etWordProblemQ2A = (EditText) findViewById(R.id.test_math_word_q2_a);
        etWordProblemQ2B = (EditText) findViewById(R.id.test_math_word_q2_b);
        tiWordProblemQ1 = (TextInputLayout) findViewById(R.id.text_input_word_q1);
        tiWordProblemQ2A = (TextInputLayout) findViewById(R.id.text_input_word_q2_a);

        etEngBeginner = findViewById(R.id.test_engLearning_beginner);

        etEngCapital = findViewById(R.id.eng_capital);
        etEngWord = findViewById(R.id.eng_word);
        etEngSmall = findViewById(R.id.eng_small);
        etEngSentence = findViewById(R.id.eng_sentence);

        etAddNotAttempted = findViewById(R.id.math_operation_addition_not_attempted);
        etAddIncorrect = findViewById(R.id.math_operation_addition_incorrect);
        etAddCorrect = findViewById(R.id.math_operation_addition_correct);

        etSubNotAttempted = findViewById(R.id.math_operation_subtraction_not_attempted);
        etSubIncorrect = findViewById(R.id.math_operation_subtraction_incorrect);
        etSubCorrect = findViewById(R.id.math_operation_subtraction_correct);

        etMulNotAttempted = findViewById(R.id.math_operation_multiplication_not_attempted);
        etMulIncorrect = findViewById(R.id.math_operation_multiplication_incorrect);
        etMulCorrect = findViewById(R.id.math_operation_multiplication_correct);

        etDivNotAttempted = findViewById(R.id.math_operation_division_not_attempted);
        etDivIncorrect = findViewById(R.id.math_operation_division_incorrect);
        etDivCorrect = findViewById(R.id.math_operation_division_correct);

        etMeasureGeoQ1NotAttempted = findViewById(R.id.math_measurement_geometry_q1_not_attempted);
        etMeasureGeoQ1Incorrect = findViewById(R.id.math_measurement_geometry_q1_incorrect);
        etMeasureGeoQ1Correct = findViewById(R.id.math_measurement_geometry_q1_correct);

        etMeasureGeoQ2NotAttempted = findViewById(R.id.math_measurement_geometry_q2_not_attempted);
        etMeasureGeoQ2Incorrect = findViewById(R.id.math_measurement_geometry_q2_incorrect);
        etMeasureGeoQ2Correct = findViewById(R.id.math_measurement_geometry_q2_correct);

        // Test type (three options), presence and verification radio buttons. Only their checked
        // and enabled states are set later.
        rbBL = findViewById(R.id.test_bl);
        rbML = findViewById(R.id.test_ml);
        rbEL = findViewById(R.id.test_el);
        rbPresent = findViewById(R.id.test_present);
        rbNotPresent = findViewById(R.id.test_not_present);
        rbVerified = findViewById(R.id.test_verified);
        rbNotVerified = findViewById(R.id.test_not_verified);

        // Section wrappers; most are toggled by the program- and state-specific visibility rules
        // further down.
        containerLangBeginner = findViewById(R.id.test_lang_beginner_container);
        containerLangLetter = findViewById(R.id.test_lang_letter_container);
        containerLangWord = findViewById(R.id.test_lang_word_container);
        containerLangPara = findViewById(R.id.test_lang_para_container);
        containerLangStory = findViewById(R.id.test_lang_story_container);

        containerEngQue = findViewById(R.id.containerEngQue);

        containerEnglishBeginner = findViewById(R.id.test_eng_beginner_container);
        containerEnglishLetter = findViewById(R.id.test_eng_letter_container);
        containerEnglishWord = findViewById(R.id.test_eng_word_container);
        containerEnglishPara = findViewById(R.id.test_eng_para_container);
        containerEnglishStory = findViewById(R.id.test_eng_story_container);

        containerMathBeginner = findViewById(R.id.test_math_beginner_container);
        containerMath1 = findViewById(R.id.test_math_1_9_container);
        containerMath10 = findViewById(R.id.test_math_10_99_container);
        containerMath100 = findViewById(R.id.test_math_100_999_container);
        containerOperateBeginner = findViewById(R.id.test_operate_beginner_container);

        containerMathAddition = findViewById(R.id.test_math_addition_container);
        containerMathSubtraction = findViewById(R.id.test_math_subtraction_container);
        containerMathMultiplication = findViewById(R.id.test_math_multiplication_container);
        containerMathDivision = findViewById(R.id.test_math_division_container);
        containerMathFractionA = findViewById(R.id.test_math_a_fraction_container);
        containerMathFractionB = findViewById(R.id.test_math_b_fraction_container);
        containerWordProblem = (RelativeLayout) findViewById(R.id.test_math_word_q1_container);
        containerWordProblemQ2A = (RelativeLayout) findViewById(R.id.test_math_word_q2_a_container);
        containerWordProblemQ2B = (RelativeLayout) findViewById(R.id.test_math_word_q2_b_container);
        containerOperationalBeginner = (RelativeLayout) findViewById(R.id.test_operational_beginner_container);

        containerEngBeginner = (RelativeLayout) findViewById(R.id.test_engLearning_beginner_container);

        containerEngCapital = (RelativeLayout) findViewById(R.id.eng_capital_container);
        containerEngSmall = (RelativeLayout) findViewById(R.id.eng_small_container);
        containerEngWord = (RelativeLayout) findViewById(R.id.eng_word_container);
        containerEngSentence = (RelativeLayout) findViewById(R.id.eng_sentence_container);
        containerMathOperationAdd = (RelativeLayout) findViewById(R.id.math_operation_addition);
        containerMathOperationSub = (RelativeLayout) findViewById(R.id.math_operation_subtraction);
        containerMathOperationMul = (RelativeLayout) findViewById(R.id.math_operation_multiplication);
        containerMathOperationDiv = (RelativeLayout) findViewById(R.id.math_operation_division);
        containerMeasureGeoQ1 = (RelativeLayout) findViewById(R.id.math_measurement_geometry_q1);
        containerMeasureGeoQ2 = (RelativeLayout) findViewById(R.id.math_measurement_geometry_q2);

        // Containers for the nested question blocks; all start hidden a few steps below.
        containerLangQ1 = (RelativeLayout) findViewById(R.id.langQ1);
        containerLangQ2 = (RelativeLayout) findViewById(R.id.langQ2);
        containerLangQ3 = (RelativeLayout) findViewById(R.id.langQ3);
        containerLangQ4 = (RelativeLayout) findViewById(R.id.langQ4);
        containerLangQ5 = (RelativeLayout) findViewById(R.id.langQ5);
        containerLangQ6 = (RelativeLayout) findViewById(R.id.langQ6);
        containerMathQ1 = (RelativeLayout) findViewById(R.id.mathQ1);
        containerMathQ2 = (RelativeLayout) findViewById(R.id.mathQ2);
        containerOperateQ1 = (RelativeLayout) findViewById(R.id.operateQ1);
        containerOperateQ2 = (RelativeLayout) findViewById(R.id.operateQ2);
        containerOperateQ3 = (RelativeLayout) findViewById(R.id.operateQ3);
        containerOperateQ4 = (RelativeLayout) findViewById(R.id.operateQ4);
        containerOperateQ5 = (RelativeLayout) findViewById(R.id.operateQ5);
        containerOperateQ6 = (RelativeLayout) findViewById(R.id.operateQ6);

        tvSchoolName = findViewById(R.id.test_school_name);
        tvVillageName = findViewById(R.id.test_village_name);
        tvLanguageLearning = findViewById(R.id.language_learning);
        tvRecognitionLevel = findViewById(R.id.recognition_level);
        tvMathLearning = findViewById(R.id.math_learning);
        tvOperationLevel = findViewById(R.id.operationLevels);

        tvEngLearningLevel = findViewById(R.id.engLearningLevels);
        tvMathLearningLevel = findViewById(R.id.math_learning_level);

        // Per-question count fields for the language-level JSON (Q1 A/B, Q2 A, Q3 A/B/C) and the
        // math Q1 A and Q2 A counts.
        etQ1ANotAttempted = findViewById(R.id.q1a_not_attempted);
        etQ1AIncorrect = findViewById(R.id.q1a_incorrect);
        etQ1ACorrect = findViewById(R.id.q1a_correct);

        etQ1BNotAttempted = findViewById(R.id.q1b_not_attempted);
        etQ1BIncorrect = findViewById(R.id.q1b_incorrect);
        etQ1BCorrect = findViewById(R.id.q1b_correct);

        etQ2ANotAttempted = findViewById(R.id.q2a_not_attempted);
        etQ2AIncorrect = findViewById(R.id.q2a_incorrect);
        etQ2ACorrect = findViewById(R.id.q2a_correct);

        etQ3ANotAttempted = findViewById(R.id.q3a_not_attempted);
        etQ3AIncorrect = findViewById(R.id.q3a_incorrect);
        etQ3ACorrect = findViewById(R.id.q3a_correct);

        etQ3BNotAttempted = findViewById(R.id.q3b_not_attempted);
        etQ3BIncorrect = findViewById(R.id.q3b_incorrect);
        etQ3BCorrect = findViewById(R.id.q3b_correct);

        etQ3CNotAttempted = findViewById(R.id.q3c_not_attempted);
        etQ3CIncorrect = findViewById(R.id.q3c_incorrect);
        etQ3CCorrect = findViewById(R.id.q3c_correct);

        etMathQ1NotAttempted = findViewById(R.id.q1_not_attempted);
        etMathQ1Incorrect = findViewById(R.id.q1_incorrect);
        etMathQ1Correct = findViewById(R.id.q1_correct);

        etMathQ2NotAttempted = findViewById(R.id.q2_not_attempted);
        etMathQ2Incorrect = findViewById(R.id.q2_incorrect);
        etMathQ2Correct = findViewById(R.id.q2_correct);

        // The field names and the layout ids follow different numbering here. Which value each
        // field gets is decided only by the JSON keys Q4, Q5 and Q6 read at the end of onCreate.
        etOperateAddQ4NotAttempted = findViewById(R.id.operate_q1a_not_attempted);
        etOperateAddQ4Incorrect = findViewById(R.id.operate_q1a_incorrect);
        etOperateAddQ4Correct = findViewById(R.id.operate_q1a_correct);


        etOperateSubQ4NotAttempted = findViewById(R.id.operate_q1b_not_attempted);
        etOperateSubQ4Incorrect = findViewById(R.id.operate_q1b_incorrect);
        etOperateSubQ4Correct = findViewById(R.id.operate_q1b_correct);

        etOperateQ5ANotAttempted = findViewById(R.id.operate_q2a_not_attempted);
        etOperateQ5AIncorrect = findViewById(R.id.operate_q2a_incorrect);
        etOperateQ5ACorrect = findViewById(R.id.operate_q2a_correct);

        etOperateQ5BNotAttempted = findViewById(R.id.operate_q3a_not_attempted);
        etOperateQ5BIncorrect = findViewById(R.id.operate_q3a_incorrect);
        etOperateQ5BCorrect = findViewById(R.id.operate_q3a_correct);

        etOperateQ6ANotAttempted = findViewById(R.id.operate_q3b_not_attempted);
        etOperateQ6AIncorrect = findViewById(R.id.operate_q3b_incorrect);
        etOperateQ6ACorrect = findViewById(R.id.operate_q3b_correct);

        etOperateQ6BNotAttempted = findViewById(R.id.operate_q3c_not_attempted);
        etOperateQ6BIncorrect = findViewById(R.id.operate_q3c_incorrect);
        etOperateQ6BCorrect = findViewById(R.id.operate_q3c_correct);
        childClassesLinearLayout = findViewById(R.id.childClassesLinearLayout);
        operationMeasurementGeometry = findViewById(R.id.operation_measurement_geometry);
        presentDuringTest = findViewById(R.id.present_during_test);
        testingVerified = findViewById(R.id.testing_verified);

        // The three extras identify the school program, the program and the test row. Every
        // database lookup below is keyed by one of them.
        Intent intent = getIntent();
        SPID = intent.getStringExtra("SchoolProgramID");
        PID = intent.getStringExtra("ProgramID");
        ID = intent.getStringExtra("ID");
        // The database stays open only until the class selector is built; every later step works
        // on values already loaded into fields and locals.
        dbHelper.open();
        tvSchoolName.setText(dbHelper.getSchoolName(SPID));
        tvVillageName.setText(dbHelper.getVillageNameBySPID(SPID));
        FORM_TYPE = dbHelper.getFormType(PID);
        doTest = dbHelper.getTest(ID);
        state_id = dbHelper.getStateID(SPID);
        // Used only through contains checks further down, so a section is triggered whenever its
        // key appears anywhere in the string, for example inside a longer list.
        String testParameter = dbHelper.getTestParameter(PID);
        // Program ID 21 takes fixed class ranges instead of the database value. Its labels contain
        // hyphens, which is why numeric button ids are not assigned for it below.
        if (PID.equals("21")) {
            supportingClasses = "1-2,3-5";
        } else {
            supportingClasses = dbHelper.getSupportingClasses(PID);
        }
        perClassData = dbHelper.getIsPerClassData(PID);

        // Builds a header and one radio button per supported class, showing which class the stored
        // test was recorded for.
        if (perClassData.equals("1")) {
            selectedClassID = doTest.get(0).ApplicableClass;
            // split(",") does no trimming: "1-2,3-5" gives ["1-2", "3-5"], but "1, 2" would give
            // "1" and " 2", and " 2" would then never match ApplicableClass.
            classList = new ArrayList(Arrays.asList(supportingClasses.split(",")));
            Log.d("supportingClasses", classList.toString());
            TextView childClassesTextView = new TextView(TestView.this);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 15dp side and top margins are converted to pixels for the current screen density,
            // since LayoutParams margins take pixel values.
            linearLayoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(15), convertDpToPixel(15), 0);
            childClassesTextView.setLayoutParams(linearLayoutParams);
            childClassesTextView.setTextAppearance(TestView.this, R.style.HeaderTextStyle);
            childClassesTextView.setText("Class Observed");
            childClassesLinearLayout.addView(childClassesTextView);


            // Horizontal group so the class buttons sit in one row under the header.
            RadioGroup genderRadioGroup = new RadioGroup(TestView.this);
            genderRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(10), convertDpToPixel(15), 0);
            genderRadioGroup.setLayoutParams(buttonLayoutParams);

            // One button per class string; the tag carries the raw class string, and the text
            // prefixes it with "Class ".
            for (int i = 0; i < classList.size(); i++) {
                RadioButton genderRadioButton = new RadioButton(TestView.this);


                genderRadioButton.setText("Class " + classList.get(i).toString());
                genderRadioButton.setTag(classList.get(i).toString());

                // Each button gets weight 1 so the row is shared evenly. The button id is the
                // class string parsed as an int, except for program ID 21, because
                // Integer.parseInt throws NumberFormatException on values like "1-2".
                RadioGroup.LayoutParams radioButtonLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                radioButtonLayoutParams.weight = 1;
                genderRadioButton.setLayoutParams(radioButtonLayoutParams);
                //Setting the ID starts
                if (!PID.equals("21"))
                    genderRadioButton.setId(Integer.parseInt(classList.get(i).toString()));
                //Setting the ID ends
                if (classList.get(i).toString().equals(selectedClassID)) {
                    // Only the stored class is checked and left enabled; all others are disabled.
                    // Example: classes "1,2,3" with ApplicableClass "2" leave "Class 2" checked
                    // and the other two greyed out. If nothing matches, no button is checked.
                    genderRadioButton.setChecked(true);
                    genderRadioButton.setEnabled(true);
                } else {
                    genderRadioButton.setEnabled(false);
                }
                // convertSpToPixels(8, context) returns 8 × scaledDensity, for example 16 at a
                // scaledDensity of 2.0, and that float is the value setTextSize receives.
                genderRadioButton.setTextSize(convertSpToPixels(8, context));
                genderRadioButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                genderRadioGroup.addView(genderRadioButton);
            }
            // Added only after the loop, so the group enters the layout with all its buttons
            // already configured.
            childClassesLinearLayout.addView(genderRadioGroup);

        }
        // No database call follows this point; the rest of onCreate uses only values already
        // fetched.
        dbHelper.close();
        // Baseline: section headers and the hundreds container start hidden. The branches below
        // show only what each state or program needs.
        tvLanguageLearning.setVisibility(View.GONE);
        tvRecognitionLevel.setVisibility(View.GONE);
        tvMathLearning.setVisibility(View.GONE);
        tvOperationLevel.setVisibility(View.GONE);
        containerMath100.setVisibility(View.GONE);
        tvEngLearningLevel.setVisibility(View.GONE);

        // All nested question blocks start hidden; only the branch for program IDs 13 and 3 shows
        // them again.
        containerLangQ1.setVisibility(View.GONE);
        containerLangQ2.setVisibility(View.GONE);
        containerLangQ3.setVisibility(View.GONE);
        containerLangQ4.setVisibility(View.GONE);
        containerLangQ5.setVisibility(View.GONE);
        containerLangQ6.setVisibility(View.GONE);
        containerMathQ1.setVisibility(View.GONE);
        containerMathQ2.setVisibility(View.GONE);

        containerOperateQ1.setVisibility(View.GONE);
        containerOperateQ2.setVisibility(View.GONE);
        containerOperateQ3.setVisibility(View.GONE);
        containerOperateQ4.setVisibility(View.GONE);
        containerOperateQ5.setVisibility(View.GONE);
        containerOperateQ6.setVisibility(View.GONE);


        // State "8" takes precedence over every program-ID branch: addition is hidden and the
        // English level section is shown, whatever the program is.
        if (state_id.equals("8")) {
            containerMathAddition.setVisibility(View.GONE);
            containerEngBeginner.setVisibility(View.VISIBLE);

            containerEngCapital.setVisibility(View.VISIBLE);
            containerEngSmall.setVisibility(View.VISIBLE);
            containerEngWord.setVisibility(View.VISIBLE);
            containerEngSentence.setVisibility(View.VISIBLE);
            tvEngLearningLevel.setVisibility(View.VISIBLE);
        } else {
            // Program IDs 13 and 3 use the nested question blocks in place of the flat
            // basic-operation and English containers, so those flat containers are hidden here.
            if (PID.equals("13") || PID.equals("3")) {
                containerLangQ1.setVisibility(View.VISIBLE);
                containerLangQ2.setVisibility(View.VISIBLE);
                containerLangQ3.setVisibility(View.VISIBLE);
                containerLangQ4.setVisibility(View.VISIBLE);
                containerLangQ5.setVisibility(View.VISIBLE);
                containerLangQ6.setVisibility(View.VISIBLE);
                containerMathQ1.setVisibility(View.VISIBLE);
                containerMathQ2.setVisibility(View.VISIBLE);

                containerOperateQ1.setVisibility(View.VISIBLE);
                containerOperateQ2.setVisibility(View.VISIBLE);
                containerOperateQ3.setVisibility(View.VISIBLE);
                containerOperateQ4.setVisibility(View.VISIBLE);
                containerOperateQ5.setVisibility(View.VISIBLE);
                containerOperateQ6.setVisibility(View.VISIBLE);

                containerMathAddition.setVisibility(View.GONE);
                containerMathSubtraction.setVisibility(View.GONE);
                containerMathDivision.setVisibility(View.GONE);

                containerMathAddition.setVisibility(View.GONE);
                containerEngBeginner.setVisibility(View.GONE);
                containerEngCapital.setVisibility(View.GONE);
                containerEngSmall.setVisibility(View.GONE);
                containerEngWord.setVisibility(View.GONE);
                containerEngSentence.setVisibility(View.GONE);
                containerLangStory.setVisibility(View.GONE);


            } else if (PID.equals("20") || PID.equals("22")) {
                // Program IDs 20 and 22 show addition but hide division and the English level
                // section.
                containerMathAddition.setVisibility(View.VISIBLE);
                containerMathDivision.setVisibility(View.GONE);
                containerEngBeginner.setVisibility(View.GONE);

                containerEngCapital.setVisibility(View.GONE);
                containerEngSmall.setVisibility(View.GONE);
                containerEngWord.setVisibility(View.GONE);
                containerEngSentence.setVisibility(View.GONE);
                tvEngLearningLevel.setVisibility(View.GONE);
            } else if (PID.equals("12")) {
                // Program ID 12 adds fraction fields, the English question group and the hundreds
                // range, and swaps the presence group for the verification group.
                containerMathAddition.setVisibility(View.VISIBLE);
                tvMathLearning.setVisibility(View.VISIBLE);

                containerEngQue.setVisibility(View.VISIBLE);

                containerMathFractionA.setVisibility(View.VISIBLE);
                containerMathFractionB.setVisibility(View.VISIBLE);
                containerMath100.setVisibility(View.VISIBLE);
                presentDuringTest.setVisibility(View.GONE);
                testingVerified.setVisibility(View.VISIBLE);
                tvRecognitionLevel.setVisibility(View.GONE);
                containerEngBeginner.setVisibility(View.GONE);
                containerEngCapital.setVisibility(View.GONE);
                containerEngSmall.setVisibility(View.GONE);
                containerEngWord.setVisibility(View.GONE);
                containerEngSentence.setVisibility(View.GONE);
                tvEngLearningLevel.setVisibility(View.GONE);
            } else if (PID.equals("23")) {
                // Program ID 23 relabels the two word-problem inputs and shows them with the
                // hundreds range. The later state check still hides the hundreds container unless
                // the state is "1" or "13".
                tiWordProblemQ1.setHint("Word Problem Addition");
                tiWordProblemQ2A.setHint("Word Problem Subtraction");
                tvMathLearning.setVisibility(View.VISIBLE);
                containerWordProblem.setVisibility(View.VISIBLE);
                containerWordProblemQ2A.setVisibility(View.VISIBLE);
                containerMath100.setVisibility(View.VISIBLE);
                presentDuringTest.setVisibility(View.GONE);
                tvRecognitionLevel.setVisibility(View.GONE);
                containerEngBeginner.setVisibility(View.GONE);
                containerEngCapital.setVisibility(View.GONE);
                containerEngSmall.setVisibility(View.GONE);
                containerEngWord.setVisibility(View.GONE);
                containerEngSentence.setVisibility(View.GONE);
                tvEngLearningLevel.setVisibility(View.GONE);

            } else if (PID.equals("6")) {
                // Program ID 6 shows all three word-problem inputs (Q1 and the two parts of Q2)
                // alongside addition.
                containerWordProblem.setVisibility(View.VISIBLE);
                containerWordProblemQ2A.setVisibility(View.VISIBLE);
                containerWordProblemQ2B.setVisibility(View.VISIBLE);

                containerMathAddition.setVisibility(View.VISIBLE);
                containerEngBeginner.setVisibility(View.GONE);
                containerEngCapital.setVisibility(View.GONE);
                containerEngSmall.setVisibility(View.GONE);
                containerEngWord.setVisibility(View.GONE);
                containerEngSentence.setVisibility(View.GONE);
                tvEngLearningLevel.setVisibility(View.GONE);
            } else if (PID.equals("16")) {
                // Program ID 16 drops the middle test-type option, renames the recognition header
                // and shows the measurement/geometry and English level sections.
                rbML.setVisibility(View.GONE);
                tvRecognitionLevel.setText("Part 1: Number Recognition");
                operationMeasurementGeometry.setVisibility(View.VISIBLE);
                containerMathAddition.setVisibility(View.VISIBLE);
                tvEngLearningLevel.setVisibility(View.VISIBLE);
                containerEngBeginner.setVisibility(View.VISIBLE);
                containerEngCapital.setVisibility(View.VISIBLE);
                containerEngSmall.setVisibility(View.VISIBLE);
                containerEngWord.setVisibility(View.VISIBLE);
                containerEngSentence.setVisibility(View.VISIBLE);
                tvMathLearningLevel.setVisibility(View.VISIBLE);

                //Hide Regular Questions
                containerMathAddition.setVisibility(View.GONE);
                // Hides the four basic-operation containers. Addition ends hidden for this program
                // because its GONE call comes after the VISIBLE call earlier in this same branch.
                containerMathSubtraction.setVisibility(View.GONE);
                containerMathMultiplication.setVisibility(View.GONE);
                containerMathDivision.setVisibility(View.GONE);
                presentDuringTest.setVisibility(View.GONE);
            } else {
                // Any other program shows addition and hides the English level section.
                containerMathAddition.setVisibility(View.VISIBLE);
                containerEngBeginner.setVisibility(View.GONE);

                containerEngCapital.setVisibility(View.GONE);
                containerEngSmall.setVisibility(View.GONE);
                containerEngWord.setVisibility(View.GONE);
                containerEngSentence.setVisibility(View.GONE);
                tvEngLearningLevel.setVisibility(View.GONE);
            }
        }

        // This check runs after the branches above and can undo them. Example: program ID 23 in
        // state "5" shows the hundreds container in its branch, then this else path sets it back
        // to GONE.
        if (state_id.equals("1") || state_id.equals("13") || PID.equals("15")) {
            containerOperateBeginner.setVisibility(View.VISIBLE);
            containerMath100.setVisibility(View.VISIBLE);
            containerMathBeginner.setVisibility(View.VISIBLE);
        } else {
            // Program ID 12 keeps the hundreds container visible; all other programs outside
            // states "1" and "13" and program ID 15 lose it here.
            if (PID.equals("12")) {
                containerOperateBeginner.setVisibility(View.GONE);
            } else {
                containerOperateBeginner.setVisibility(View.GONE);
                containerMath100.setVisibility(View.GONE);
            }
        }


        // Hides addition for states "4" and "14" and program IDs 24, 27 and 28, overriding any
        // earlier VISIBLE call.
        if (state_id.equals("4") || state_id.equals("14") || PID.equals("24") || PID.equals("27") || PID.equals("28")) {
            containerMathAddition.setVisibility(View.GONE);
        }

        if (PID.equals("24") || PID.equals("27") || PID.equals("28")) {
            presentDuringTest.setVisibility(View.GONE);
        }
        // Runs after the state check just above, so program ID 23 shows addition even in state "4"
        // or "14".
        if (PID.equals("23")) {
            containerMathAddition.setVisibility(View.VISIBLE);
        }

        // Headers are switched on from the program's test parameter string, on top of the earlier
        // rules.
        if (testParameter.contains("language_learning")) {
            tvLanguageLearning.setVisibility(View.VISIBLE);
        }
        // The recognition header is kept hidden for program IDs 12 and 23 even when
        // number_recognition is listed; the empty branches exist only to exclude them.
        if (testParameter.contains("number_recognition")) {
            if (PID.equals("12")) {

            } else if (PID.equals("23")) {

            } else {
                tvRecognitionLevel.setVisibility(View.VISIBLE);
            }
        }
        // Program ID 16 keeps the operations header hidden; it uses its own measurement/geometry
        // layout instead.
        if (testParameter.contains("numerical_operations")) {
            if (PID.equals("16")) {

            } else {
                tvOperationLevel.setVisibility(View.VISIBLE);
            }
        }
        // Only when the parameter lists neither number_recognition nor numerical_operations does
        // the generic math header appear, and multiplication is hidden in that case.
        if (testParameter.contains("number_recognition")) {

        } else if (testParameter.contains("numerical_operations")) {

        } else {
            tvMathLearning.setVisibility(View.VISIBLE);
            containerMathMultiplication.setVisibility(View.GONE);
        }
        // From here on the first test row's values are copied into the fields, which the earlier
        // steps have already shown or hidden.
        etDate.setText(doTest.get(0).TestDate);

        // TestType "1" and "2" select the first two options; any other value, including an empty
        // string, selects the third. The unselected options are disabled.
        if (doTest.get(0).TestType.equals("1")) {
            rbBL.setChecked(true);
            rbEL.setEnabled(false);
            rbML.setEnabled(false);
        } else if (doTest.get(0).TestType.equals("2")) {
            rbBL.setEnabled(false);
            rbML.setChecked(true);
            rbEL.setEnabled(false);
        } else {

            rbBL.setEnabled(false);
            rbML.setEnabled(false);
            rbEL.setChecked(true);
        }


        // Any value other than "1" shows "not present". A null Present would throw
        // NullPointerException here, outside any try block.
        if (doTest.get(0).Present.equals("1")) {
            rbPresent.setChecked(true);
            rbNotPresent.setEnabled(false);
        } else {
            rbPresent.setEnabled(false);
            rbNotPresent.setChecked(true);
        }


        // Only program ID 12 reads TestingVerified, matching the branch that shows the
        // verification group.
        if (PID.equals("12")) {
            if (doTest.get(0).TestingVerified.equals("1")) {
                rbVerified.setChecked(true);
                rbNotVerified.setEnabled(false);
            } else {
                rbVerified.setEnabled(false);
                rbNotVerified.setChecked(true);
            }
        }


        // Counts that every program fills directly from the row, whatever their container's
        // visibility.
        etTotalStudents.setText(doTest.get(0).TotalStudents);
        etLangBeginner.setText(doTest.get(0).LangBeginner);
        etLangLetter.setText(doTest.get(0).LangLetter);
        etLangWord.setText(doTest.get(0).LangWord);
        etLangPara.setText(doTest.get(0).LangPara);
        etLangStory.setText(doTest.get(0).LangStory);

        // For program ID 12, the second English group is filled from the same stored fields as the
        // English level section, shifted by one: EngCapital feeds the letter field, EngSmall the
        // word field, EngWord the paragraph field and EngSentence the story field.
        if (PID.equals("12")) {
            etEnglishBeginner.setText(doTest.get(0).EngBeginner);
            etEnglishLetter.setText(doTest.get(0).EngCapital);
            etEnglishWord.setText(doTest.get(0).EngSmall);
            etEnglishPara.setText(doTest.get(0).EngWord);
            etEnglishStory.setText(doTest.get(0).EngSentence);
            // MathFraction holds a JSON object with keys "A" and "B". Both are read before either
            // field is set, so a missing key leaves both fields empty and only prints the stack
            // trace.
            try {
                JSONObject jsonObject = new JSONObject(doTest.get(0).MathFraction);
                String A = jsonObject.getString("A");
                String B = jsonObject.getString("B");
                etMathFractionA.setText(A);
                etMathFractionB.setText(B);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Program ID 6 stores WordProblem as {"Q1": value, "Q2": {"A": value, "B": value}}. All
        // reads precede the setText calls, so any parse error leaves all three fields untouched.
        if (PID.equals("6")) {
            try {
                JSONObject jsonObject = new JSONObject(doTest.get(0).WordProblem);
                String Q1 = jsonObject.getString("Q1");
                JSONObject jsonObjectQ2 = jsonObject.getJSONObject("Q2");
                String A = jsonObjectQ2.getString("A");
                String B = jsonObjectQ2.getString("B");
                etWordProblem.setText(Q1);
                etWordProblemQ2A.setText(A);
                etWordProblemQ2B.setText(B);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Program ID 23 stores WordProblem with Q2 as a plain value rather than a nested object,
        // and maps Q2 onto the first part of the second word problem.
        if (PID.equals("23")) {
            try {
                JSONObject jsonObject = new JSONObject(doTest.get(0).WordProblem);
                String Q1 = jsonObject.getString("Q1");
                String A = jsonObject.getString("Q2");
                etWordProblem.setText(Q1);
                etWordProblemQ2A.setText(A);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Generic fill from the flat row fields. For program ID 16, the beginner, 1–9 and 10–99
        // values set here are overwritten by the JSON block that follows.
        etMathBeginner.setText(doTest.get(0).MathBeginner);
        etMath1.setText(doTest.get(0).MathOne);
        etMath10.setText(doTest.get(0).MathTen);
        etMath100.setText(doTest.get(0).MathHundred);
        etOperateBeginner.setText(doTest.get(0).OperateBeginner);
        etMathAddition.setText(doTest.get(0).MathAddition);
        etMathSubtraction.setText(doTest.get(0).MathSubtraction);
        etMathMultiplication.setText(doTest.get(0).MathMultiplication);
        etMathDivision.setText(doTest.get(0).MathDivision);
        // The English level fields read the same stored values that program ID 12 also places in
        // its second English group.
        etEngBeginner.setText(doTest.get(0).EngBeginner);
        etEngCapital.setText(doTest.get(0).EngCapital);
        etEngSmall.setText(doTest.get(0).EngSmall);
        etEngWord.setText(doTest.get(0).EngWord);
        etEngSentence.setText(doTest.get(0).EngSentence);

        // For program ID 16, MathLearningLevels is one JSON object holding "beginner", "1-9" and
        // "10-99", plus nested "operations" and "measurement_geometry" objects. This must come
        // after the generic fill so its values win.
        if (PID.equals("16")) {
            try {
                JSONObject jObjectMathLevels = new JSONObject(doTest.get(0).MathLearningLevels);
                etMathBeginner.setText(jObjectMathLevels.get("beginner").toString());
                etMath1.setText(jObjectMathLevels.get("1-9").toString());
                etMath10.setText(jObjectMathLevels.get("10-99").toString());

                // Each operation and each geometry question is an object with "cannot_do" and
                // "can_do". They fill the Incorrect and Correct fields; the NotAttempted fields
                // are not set on this path.
                JSONObject operationsObject = jObjectMathLevels.getJSONObject("operations");
                JSONObject measurementGeometryObject = jObjectMathLevels.getJSONObject("measurement_geometry");
                JSONObject additionObject = operationsObject.getJSONObject("addition");
                // The fields are set one after another, so a missing key stops the block midway
                // and leaves the earlier fields filled and the later ones as they were.
                etAddIncorrect.setText(additionObject.get("cannot_do").toString());
                etAddCorrect.setText(additionObject.get("can_do").toString());
                JSONObject subtractionObject = operationsObject.getJSONObject("subtraction");
                etSubIncorrect.setText(subtractionObject.get("cannot_do").toString());
                etSubCorrect.setText(subtractionObject.get("can_do").toString());
                JSONObject multiplicationObject = operationsObject.getJSONObject("multiplication");
                etMulIncorrect.setText(multiplicationObject.get("cannot_do").toString());
                etMulCorrect.setText(multiplicationObject.get("can_do").toString());
                JSONObject divisionObject = operationsObject.getJSONObject("division");
                etDivIncorrect.setText(divisionObject.get("cannot_do").toString());
                etDivCorrect.setText(divisionObject.get("can_do").toString());
                // Geometry questions Q1 and Q2 follow the same cannot_do/can_do shape as the
                // operations.
                JSONObject Q1Object = measurementGeometryObject.getJSONObject("Q1");
                etMeasureGeoQ1Incorrect.setText(Q1Object.get("cannot_do").toString());
                etMeasureGeoQ1Correct.setText(Q1Object.get("can_do").toString());
                JSONObject Q2Object = measurementGeometryObject.getJSONObject("Q2");
                etMeasureGeoQ2Incorrect.setText(Q2Object.get("cannot_do").toString());
                etMeasureGeoQ2Correct.setText(Q2Object.get("can_do").toString());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // One handler covers both the language and the math nested JSON. The first missing key or
        // malformed string skips every field after it, and fields already set keep their values.
        try {
            // An empty LangLearningLevels skips both nested parses, including the math one. A null
            // value throws NullPointerException, which the same handler catches.
            if (!doTest.get(0).LangLearningLevels.isEmpty()) {
                JSONObject jObject = new JSONObject(doTest.get(0).LangLearningLevels);

                ///////////////   Language Learning Levels   /////////////////
                JSONObject q1ja = jObject.getJSONObject("Q1");
                // Language Q1 has parts A and B, each holding not_attempted, incorrect and correct
                // counts.
                JSONObject q1aA = q1ja.getJSONObject("A");
                JSONObject q1aB = q1ja.getJSONObject("B");

                etQ1ANotAttempted.setText(q1aA.getString("not_attempted"));
                etQ1AIncorrect.setText(q1aA.getString("incorrect"));
                etQ1ACorrect.setText(q1aA.getString("correct"));
                etQ1BNotAttempted.setText(q1aB.getString("not_attempted"));
                etQ1BIncorrect.setText(q1aB.getString("incorrect"));
                etQ1BCorrect.setText(q1aB.getString("correct"));

                // Language Q2 has only part A.
                JSONObject q2ja = jObject.getJSONObject("Q2");
                JSONObject q2aA = q2ja.getJSONObject("A");
                etQ2ANotAttempted.setText(q2aA.getString("not_attempted"));
                etQ2AIncorrect.setText(q2aA.getString("incorrect"));
                etQ2ACorrect.setText(q2aA.getString("correct"));

                // Language Q3 has parts A, B and C with the same three counts.
                JSONObject q3ja = jObject.getJSONObject("Q3");
                JSONObject q3aA = q3ja.getJSONObject("A");
                JSONObject q3aB = q3ja.getJSONObject("B");
                JSONObject q3aC = q3ja.getJSONObject("C");

                etQ3ANotAttempted.setText(q3aA.getString("not_attempted"));
                etQ3AIncorrect.setText(q3aA.getString("incorrect"));
                etQ3ACorrect.setText(q3aA.getString("correct"));

                etQ3BNotAttempted.setText(q3aB.getString("not_attempted"));
                etQ3BIncorrect.setText(q3aB.getString("incorrect"));
                etQ3BCorrect.setText(q3aB.getString("correct"));
                etQ3CNotAttempted.setText(q3aC.getString("not_attempted"));
                etQ3CIncorrect.setText(q3aC.getString("incorrect"));
                etQ3CCorrect.setText(q3aC.getString("correct"));

                ///////////////   Math Learning Levels   /////////////////
                JSONObject jObjectMathLevels = new JSONObject(doTest.get(0).MathLearningLevels);
                JSONObject q1ma = jObjectMathLevels.getJSONObject("Q1");
                JSONObject q1maA = q1ma.getJSONObject("A");
                etMathQ1NotAttempted.setText(q1maA.getString("not_attempted"));
                etMathQ1Incorrect.setText(q1maA.getString("incorrect"));
                etMathQ1Correct.setText(q1maA.getString("correct"));
                JSONObject q2ma = jObjectMathLevels.getJSONObject("Q2");
                JSONObject q2maA = q2ma.getJSONObject("A");
                etMathQ2NotAttempted.setText(q2maA.getString("not_attempted"));
                etMathQ2Incorrect.setText(q2maA.getString("incorrect"));
                etMathQ2Correct.setText(q2maA.getString("correct"));

                // Math Q4 A and B feed the addition and subtraction operate fields.
                JSONObject q4ma = jObjectMathLevels.getJSONObject("Q4");
                JSONObject q4ma1 = q4ma.getJSONObject("A");
                etOperateAddQ4NotAttempted.setText(q4ma1.getString("not_attempted"));
                etOperateAddQ4Incorrect.setText(q4ma1.getString("incorrect"));
                etOperateAddQ4Correct.setText(q4ma1.getString("correct"));

                JSONObject q4ma2 = q4ma.getJSONObject("B");
                etOperateSubQ4NotAttempted.setText(q4ma2.getString("not_attempted"));
                etOperateSubQ4Incorrect.setText(q4ma2.getString("incorrect"));
                etOperateSubQ4Correct.setText(q4ma2.getString("correct"));

                // Q5 A and B feed the two Q5 operate field groups.
                JSONObject q5ma = jObjectMathLevels.getJSONObject("Q5");
                JSONObject q5ma1 = q5ma.getJSONObject("A");
                etOperateQ5ANotAttempted.setText(q5ma1.getString("not_attempted"));
                etOperateQ5AIncorrect.setText(q5ma1.getString("incorrect"));
                etOperateQ5ACorrect.setText(q5ma1.getString("correct"));
                JSONObject q5ma2 = q5ma.getJSONObject("B");
                etOperateQ5BNotAttempted.setText(q5ma2.getString("not_attempted"));
                etOperateQ5BIncorrect.setText(q5ma2.getString("incorrect"));
                etOperateQ5BCorrect.setText(q5ma2.getString("correct"));

                // Q6 A and B feed the two Q6 operate field groups.
                JSONObject q6ma = jObjectMathLevels.getJSONObject("Q6");
                JSONObject q6ma1 = q6ma.getJSONObject("A");
                etOperateQ6ANotAttempted.setText(q6ma1.getString("not_attempted"));
                etOperateQ6AIncorrect.setText(q6ma1.getString("incorrect"));
                etOperateQ6ACorrect.setText(q6ma1.getString("correct"));
                JSONObject q6ma2 = q6ma.getJSONObject("B");
                etOperateQ6BNotAttempted.setText(q6ma2.getString("not_attempted"));
                etOperateQ6BIncorrect.setText(q6ma2.getString("incorrect"));
                etOperateQ6BCorrect.setText(q6ma2.getString("correct"));

            }
        } catch (Exception ex) {
            // Parse errors are only printed, so the screen still opens with whatever fields were
            // filled before the failure.
            ex.printStackTrace();
        }

    }

    /**
     * COMPLEX_UNIT_DIP multiplies dp by the display density, and the cast truncates the result:
     * 15dp gives 30px at density 2.0 and 22px at density 1.5 (22.5 truncated).
     */
    public int convertDpToPixel(int dp) {
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    /**
     * Multiplies sp by the display's scaledDensity, which includes the user's font scale: 8sp at
     * scaledDensity 2.0 returns 16.0.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Handles the toolbar's up button set up in onCreate by closing the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the id the action bar reports for the up button enabled by
        // setDisplayHomeAsUpEnabled.
        if (id == android.R.id.home) {
            finish();
        }
        // The superclass is still called after finish, and its result is returned for every item,
        // including home.
        return super.onOptionsItemSelected(item);
    }

}
