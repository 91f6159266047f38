/*
 * Holds, as fields only, the state of an AppCompatActivity-based test-entry screen. It keeps
 * Android helpers (a context, shared preferences, a DBHelper and an error drawable), references to
 * input, label, layout, button and toolbar widgets, and a large set of int counters. The widgets
 * and counters come in parallel sets per subject and question, so one question usually has a
 * container, a label and an input or counter triple. Every int field starts at zero and every
 * object reference starts null. Most String fields start empty, and the rest start null.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import java.util.ArrayList;
import java.util.Calendar;

// Test-entry form: view references, counters and saved-state values.
public class TestAdd extends AppCompatActivity {
    /**
     * These helper references have no initializer, so they stay null until assigned. Reading them
     * earlier throws a NullPointerException.
     */
    Context context;
    SharedPreferences sharedPreferences;
    /**
     * state_id starts as an empty string, not null, so equals or isEmpty checks on it are valid
     * before it is assigned.
     */
    String state_id = "";
    DBHelper dbHelper;
    /**
     * The drawable starts null, so it can only be shown once something assigns it.
     */
    Drawable drawableError;

    EditText etTotalStudents;
    /**
     * The radio buttons are declared as two pairs and one trio. The declarations alone do not link
     * them to each other.
     */
    RadioButton rbPresent, rbNotPresent;
    RadioButton rbVerified, rbNotVerified;
    RadioButton rbBL, rbEL, rbML;
    EditText etLangBeginner, etLangLetter, etLangWord, etLangPara, etLangStory;
    EditText etEnglishBeginner, etEnglishLetter, etEnglishWord, etEnglishPara, etEnglishStory;
    EditText etMathBeginner, etMath1, etMath10, etMath100, etMathFractionA, etMathFractionB;
    EditText etMathAddition, etMathSubtraction, etMathMultiplication, etMathDivision;
    EditText etQ1ANotAttempted, etQ1AIncorrect, etQ1ACorrect, etQ1BNotAttempted, etQ1BIncorrect, etQ1BCorrect,
            etQ2ANotAttempted, etQ2AIncorrect, etQ2ACorrect;
    EditText etQ3ANotAttempted, etQ3AIncorrect, etQ3ACorrect, etQ3BNotAttempted, etQ3BIncorrect, etQ3BCorrect,
            etQ3CNotAttempted, etQ3CIncorrect, etQ3CCorrect;
    EditText etWordProblem, etWordProblemQ2A, etWordProblemQ2B, etMathQ1NotAttempted, etMathQ1Incorrect,
            etMathQ1Correct, etMathQ2NotAttempted, etMathQ2Incorrect, etMathQ2Correct, etOperateAddQ4NotAttempted,
            etOperateAddQ4Incorrect, etOperateAddQ4Correct, etOperateSubQ4NotAttempted, etOperateSubQ4Incorrect,
            etOperateSubQ4Correct, etAddNotAttempted, etAddIncorrect, etAddCorrect, etSubNotAttempted, etSubIncorrect,
            etSubCorrect, etMulNotAttempted, etMulIncorrect, etMulCorrect, etDivNotAttempted, etDivIncorrect, etDivCorrect,
            etMeasureGeoQ1NotAttempted, etMeasureGeoQ1Incorrect, etMeasureGeoQ1Correct, etMeasureGeoQ2NotAttempted,
            etMeasureGeoQ2Incorrect, etMeasureGeoQ2Correct;
    EditText etOperateQ5ANotAttempted, etOperateQ5AIncorrect, etOperateQ5ACorrect, etOperateQ5BNotAttempted,
            etOperateQ5BIncorrect, etOperateQ5BCorrect, etOperateQ6ANotAttempted, etOperateQ6AIncorrect,
            etOperateQ6ACorrect, etOperateQ6BNotAttempted, etOperateQ6BIncorrect, etOperateQ6BCorrect;
    /**
     * This field is private, while most neighbouring widget fields are package-private. Other
     * classes in the Activities package can reach the package-private ones but not this one.
     */
    private EditText etOperationBeginner;

    EditText etEngBeginner, etEngCapital, etEngSmall, etEngWord, etEngSentence;
    /**
     * Label fields for the language questions are declared in the same order as the inputs and
     * containers for those questions.
     */
    TextView tvlangQ1A, tvlangQ1B, tvlangQ2A, tvlangQ3A, tvlangQ3B, tvlangQ3C, tvlangQ6A, tvlangQ6B;
    EditText langQ1A, langQ1B, langQ2A, langQ3A, langQ3B, langQ3C;
    /**
     * These question inputs are EditText, while etOperateQ5A and etOperateQ5B further down are
     * TextView despite their prefix. Whatever view is assigned to each field must match its
     * declared type.
     */
    EditText mathQ4A, mathQ4B, operateQ5A, operateQ5B, operateQ6A, operateQ6B;

    ImageView ivDatePicker;
    EditText etDate;
    /**
     * Calendar.getInstance() runs once for each new instance. Each activity object therefore
     * starts with the date and time of its own creation, in the default time zone and locale.
     */
    Calendar dateTime = Calendar.getInstance();
    LinearLayout presentDuringTest;
    /**
     * Each declaration groups layouts for one area of the form. Every reference starts null, so
     * nothing is shown or hidden through them until they are assigned.
     */
    RelativeLayout containerQ1A, containerQ1B, containerQ2A, containerQ3A, containerQ3B, containerQ3C, containerQ4A,
            containerQ4B, containerQ5A, containerQ5B, containerQ6A, containerQ6B;
    RelativeLayout containerLangQ1, containerLangQ2, containerLangQ3, containerLangQ4, containerLangQ5, containerLangQ6;
    RelativeLayout containerWordProblem, containerWordProblemQ2A, containerWordProblemQ2B, containerMathAddition,
            containerMathSubtraction, containerMathMultiplication, containerMathDivision, containerMeasureGeoQ1,
            containerMeasureGeoQ2, containerMathQ1, containerMathQ2, containerMathOperationAdd, containerMathOperationSub,
            containerMathOperationMul, containerMathOperationDiv, containerOperateQ1, containerOperateQ2, containerOperateQ3,
            containerOperateQ4, containerOperateQ5, containerOperateQ6;
    RelativeLayout containerEngBeginner, containerEngCapital, containerEngSmall, containerEngWord, containerEngSentence;
    LinearLayout containerEngQue;
    RelativeLayout containerLangBeginner, containerLangLetter, containerLangWord, containerLangPara, containerLangStory;
    RelativeLayout containerEnglishBeginner, containerEnglishLetter, containerEnglishWord, containerEnglishPara,
            containerEnglishStory;
    RelativeLayout containerMathBeginner, containerMath1, containerMath10, containerMath100, containerMathFractionA,
            containerMathFractionB, containerOperationalBeginner;

    /**
     * The label fields come in triples per question, in the same not-attempted, incorrect, correct
     * order as the EditText counters above.
     */
    TextView tvQ1ANotAttempted, tvQ1AIncorrect, tvQ1ACorrect, tvQ1BNotAttempted, tvQ1BIncorrect, tvQ1BCorrect,
            tvQ2ANotAttempted, tvQ2AIncorrect, tvQ2ACorrect, tvQ3ANotAttempted, tvQ3AIncorrect, tvQ3ACorrect,
            tvQ3BNotAttempted, tvQ3BIncorrect, tvQ3BCorrect, tvQ3CNotAttempted, tvQ3CIncorrect, tvQ3CCorrect;
    TextView tvOperateAddQ4NotAttempted, tvOperateAddQ4Incorrect, tvOperateAddQ4Correct,
            tvOperateSubQ4NotAttempted, tvOperateSubQ4Incorrect, tvOperateSubQ4Correct,
            tvOperateQ5ANotAttempted, tvOperateQ5AIncorrect, tvOperateQ5ACorrect,
            tvOperateQ5BNotAttempted, tvOperateQ5BIncorrect, tvOperateQ5BCorrect,
            tvOperateQ6ANotAttempted, tvOperateQ6AIncorrect, tvOperateQ6ACorrect,
            tvOperateQ6BNotAttempted, tvOperateQ6BIncorrect, tvOperateQ6BCorrect;
    TextView tvWordProblem, tvWordProblemQ2A, tvWordProblemQ2B, tvMathQ1NotAttempted, tvMathQ1Incorrect, tvMathQ1Correct,
            tvMathQ2NotAttempted, tvMathQ2Incorrect, tvMathQ2Correct, tvMathQ4A, tvMathQ4B;
    TextView tvAddNotAttempted, tvAddIncorrect, tvAddCorrect, tvSubNotAttempted, tvSubIncorrect, tvSubCorrect,
            tvMulNotAttempted, tvMulIncorrect, tvMulCorrect, tvDivNotAttempted, tvDivIncorrect, tvDivCorrect;
    TextView tvMeasureGeoQ1NotAttempted, tvMeasureGeoQ1Incorrect, tvMeasureGeoQ1Correct,
            tvMeasureGeoQ2NotAttempted, tvMeasureGeoQ2Incorrect, tvMeasureGeoQ2Correct;
    TextView tvEngBeginner, tvEngCapital, tvEngSmall, tvEngWord, tvEngSentence;
    TextView tvLangBeginner, tvLangLetter, tvLangWord, tvLangPara, tvLangStory;
    TextView tvEnglishBeginner, tvEnglishLetter, tvEnglishWord, tvEnglishPara, tvEnglishStory;
    TextView tvMathBeginner, tvMath1, tvMath10, tvMath100, tvMathFractionA, tvMathFractionB, tvMathAddition,
            tvMathSubtraction, tvMathMultiplication, tvMathDivision, tvMathLearningLevel;
    TextView tvSchoolName, tvVillageName;
    /**
     * These labels are private. Only code inside this class can read or change them.
     */
    private TextView tvEngLearningLevel, tvLanguageLearning, tvMathLearning, tvOperationBeginner, tvOperationLevel,
            tvRecognitionLevel;
    /**
     * TextInputLayout comes from the Material components library. It wraps a text field and can
     * show a hint or error around it.
     */
    private TextInputLayout tiWordProblemQ1, tiWordProblemQ2A;


    /**
     * latitude and longitude are public static, so there is one shared copy for all instances and
     * any class can change it. A value set here outlives a single activity instance for as long as
     * the class stays loaded. Both start as empty strings.
     */
    Button btnSave;public static String latitude = "",longitude = "";Toolbar toolbar;
    LinearLayout testingVerified;
    /**
     * SPID and PID start empty rather than null, so string checks on them cannot throw before they
     * are assigned.
     */
    private String SPID = "";
    private String PID = "";

    private LinearLayout operationMeasurementGeometry;

    private String FORM_TYPE = "";
    /**
     * These three Strings have no initializer, unlike FORM_TYPE. They start null, and calling a
     * method on them before assignment throws a NullPointerException.
     */
    private String supportingClasses;
    private String perClassData;
    private String USER_ID;
    /**
     * This field is a TextView, not an EditText, so it can only hold a view of that type or a
     * subclass.
     */
    TextView etOperateQ5A;

    TextView etOperateQ5B;
    /**
     * classList is a raw ArrayList with no element type. Elements read from it come back as Object
     * and need a cast, and the list itself is null until assigned.
     */
    private ArrayList classList;
    private LinearLayout childClassesLinearLayout;

    /**
     * The totals and per-level counts all start at 0. Java int arithmetic wraps past
     * Integer.MAX_VALUE instead of failing.
     */
    private int totalEnrolled = 0,
            totalStudents = 0,
            langBeginner = 0, langLetter = 0, langWord = 0, langPara = 0, langStory = 0,
            englishBeginner = 0, englishLetter = 0, englishWord = 0,englishPara= 0, englishStory = 0,
            mathBeginner = 0, math1 = 0, math10 = 0, math100 = 0, mathAddition = 0, mathSubtraction = 0, mathMultiplication = 0,
            mathDivision = 0, mathFractionA = 0, mathFractionB = 0;
    /**
     * The current and remaining counters are declared in matching sets per subject. Every one of
     * them starts at 0.
     */
    private int currentLangStudents = 0, currentEnglishStudents = 0, currentMathStudents = 0;
    private int currentEngStudents = 0;
    private int remainingLangStudents = 0, remainingEnglishStudents = 0, remainingMathStudents = 0;
    /**
     * These four counters have no initializer, but Java gives int fields a default of 0. They
     * therefore start the same as the explicitly zeroed fields on the line above.
     */
    private int remainingEngStudents, remainingMathDivStudents, remainingMathMulStudents, remainingMathSubStudents;
    private int operationalBeginner = 0;
    private int remainingMathAddStudents = 0;
    private int engBeginner = 0, engCapital = 0, engSmall = 0, engWord = 0, engSentence = 0;
    /**
     * There is one remaining counter per question or operation block, declared in the same order
     * as the layout containers. All start at 0.
     */
    private int remainingMathStudentsOperational = 0, remainingLangStudentsQ1A = 0, remainingLangStudentsQ1B = 0, remainingLangStudentsQ2A = 0, remainingLangStudentsQ2B = 0, remainingLangStudentsQ3A = 0,
            remainingLangStudentsQ3B = 0, remainingLangStudentsQ3C = 0, remainingMathStudentsQ1 = 0, remainingMathStudentsQ2 = 0, remainingOperateAddStudentsQ4 = 0,
            remainingOperateSubStudentsQ4 = 0, remainingOperateStudentsQ5A = 0,
            remainingOperateStudentsQ5B = 0, remainingOperateStudentsQ6A = 0,
            remainingOperateStudentsQ6B = 0, remainingWordProblemQ1 = 0,
            remainingWordProblemQ2A = 0, remainingWordProblemQ2B = 0,
            remainingMathOperationAdd = 0, remainingMathOperationSub = 0,
            remainingMathOperationMul = 0, remainingMathOperationDiv = 0, remainingMeasureGeoQ1 = 0, remainingMeasureGeoQ2 = 0;
    /**
     * There is one triple per question: not attempted, incorrect, correct. The fields have no
     * initializer and so default to 0.
     */
    private int q1ANotAttempted, q1AIncorrect, q1ACorrect, q1BNotAttempted, q1BIncorrect, q1BCorrect;
    private int q2ANotAttempted, q2AIncorrect, q2ACorrect;
    private int q3ANotAttempted, q3AIncorrect, q3ACorrect, q3BNotAttempted, q3BIncorrect, q3BCorrect, q3CNotAttempted, q3CIncorrect, q3CCorrect;
    private int mathQ1NotAttempted, mathQ1Incorrect, mathQ1Correct, mathQ2NotAttempted, mathQ2Incorrect, mathQ2Correct;
    private int operateAddQ4NotAttempted, operateAddQ4Incorrect, operateAddQ4Correct;
    private int operateSubQ4NotAttempted, operateSubQ4Incorrect, operateSubQ4Correct;

    /**
     * The operation question counters follow the same triple pattern, with A and B parts for
     * questions 5 and 6.
     */
    private int operateQ5ANotAttempted, operateQ5AIncorrect, operateQ5ACorrect, operateQ5BNotAttempted, operateQ5BIncorrect, operateQ5BCorrect;
    private int operateQ6ANotAttempted, operateQ6AIncorrect, operateQ6ACorrect, operateQ6BNotAttempted, operateQ6BIncorrect, operateQ6BCorrect;

    /**
     * wordProblem, wordProblemQ2A and wordProblemQ2B have no initializer, but they default to 0
     * just like the explicitly zeroed fields that follow them.
     */
    private int wordProblem, wordProblemQ2A, wordProblemQ2B, currentLangStudentsQ1A = 0, currentLangStudentsQ1B = 0, currentLangStudentsQ2A = 0, currentLangStudentsQ2B = 0,
            currentLangStudentsQ3A = 0, currentLangStudentsQ3B = 0, currentLangStudentsQ3C = 0;
    private int currentMathStudentsQ1 = 0, currentMathStudentsQ2 = 0;
    private int currentOperateAddStudentsQ4 = 0, currentOperateSubStudentsQ4 = 0;
    private int currentOperateStudentsQ5A = 0, currentOperateStudentsQ5B = 0, currentOperateStudentsQ6A = 0, currentOperateStudentsQ6B = 0;
    private int currentWordProblemQ1 = 0, currentWordProblemQ2 = 0;
    /**
     * These per-operation counters mirror the add, subtract, multiply and divide containers and
     * remaining counters. All start at 0.
     */
    private int currentMathOperationAdd = 0, currentMathOperationSub = 0, currentMathOperationMul = 0, currentMathOperationDiv = 0;
    private int currentMeasureGeoQ1 = 0, currentMeasureGeoQ2 = 0;
    /**
     * The arithmetic counters follow the triple pattern, with one not-attempted, incorrect,
     * correct set per operation, defaulting to 0.
     */
    private int addNotAttempted, addIncorrect, addCorrect, subNotAttempted, subIncorrect, subCorrect, mulNotAttempted, mulIncorrect, mulCorrect, divNotAttempted, divIncorrect, divCorrect;
    private int measureGeoQ1NotAttempted, measureGeoQ1Incorrect, measureGeoQ1Correct, measureGeoQ2NotAttempted, measureGeoQ2Incorrect, measureGeoQ2Correct;

    /**
     * radioDataClass starts as an empty string rather than null.
     */
    private String radioDataClass = "";
}
