/*
 * Shows a saved training visit as a read-only form that is built at runtime from question
 * definitions. onCreate takes the program, batch and visit IDs from the launching intent. It reads
 * the batch name, the visit row, the program's question definitions and the visit's saved answers,
 * then calls generateView, which needs both lists already loaded. generateView walks the
 * definitions in order and adds a header, a text field or a radio group for each one to
 * mainLinearLayout, filling each from the matching saved answer. Fields cannot be focused,
 * unchosen options are disabled and the save button is hidden, so nothing on screen can be
 * changed.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOTrainingVisit;
import com.syvitix.govpartnerexternal.Database.DOTrainingVisitData;
import com.syvitix.govpartnerexternal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class TrainingVisitView extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tvToolbarTitle, tvBatchName;
    private LinearLayout mainLinearLayout;
    private EditText etDate;
    private ImageView ivDatePicker;
    private Button btnAddAssessment, btnSaveAssessment, btnSave;
    private ScrollView scrollView;
    private Drawable drawableError;
    /**
     * Values from the intent extras "ProgramID", "BatchID" and "ID"; PID selects the question set
     * and the batch name, and ID selects the visit row and its answers.
     */
    private String PID, BatchID, ID;

    private DBHelper dbHelper;
    private Context context;
    /**
     * Saved answers of this visit, matched to questions by VisitParamID; text fields show
     * VisitParamValue and radio groups check the button whose option ID equals VisitParamValID.
     */
    private ArrayList<DOTrainingVisitData> visitAnswers;
    Calendar dateTime = Calendar.getInstance();
    ArrayList<DOTrainingVisit> doVisit;
    /**
     * One map per question definition, read by key and converted with toString, so any key that
     * generateView or onCreate reads must be present in every map or a NullPointerException is
     * thrown.
     */
    ArrayList<HashMap> questionOption;
    /**
     * optionIDList and optionList are overwritten for each radio question in generateView, so
     * afterwards they hold only the last one's options.
     */
    private ArrayList dropdownList, dropdownIDList, optionList, optionIDList, classList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_training_visit);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        context = this;
        dbHelper = new DBHelper(context);
        //views
        tvToolbarTitle = findViewById(R.id.toolbar_title);
        tvBatchName = findViewById(R.id.visit_batch_name);
        etDate = findViewById(R.id.visit_date);
        ivDatePicker = findViewById(R.id.visit_date_picker);
        btnSave = findViewById(R.id.visit_save);
        scrollView = findViewById(R.id.scrollView);
        mainLinearLayout = findViewById(R.id.mainLinearLayout);
        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());
        tvToolbarTitle.setText("VISIT");
        Intent intent = getIntent();
        PID = intent.getStringExtra("ProgramID");
        BatchID = intent.getStringExtra("BatchID");
        ID = intent.getStringExtra("ID");
        // The database is opened once for all four reads and closed before any view is built, so
        // generateView works only on the lists loaded here.
        dbHelper.open();
        tvBatchName.setText(dbHelper.getBatchName(PID, BatchID));
        doVisit = dbHelper.getTrainingVisitDataSingle(ID);
        questionOption = dbHelper.getTrainingQuestionOptionData(PID);
        visitAnswers = dbHelper.getTrainingVisitAnswers(ID);
        dbHelper.close();
        generateView();
        // The date is taken from the first row of the visit lookup; if that list is empty this
        // line throws IndexOutOfBoundsException.
        etDate.setText(doVisit.get(0).VisitDate);
        // Hiding save leaves the screen view-only, in line with the non-focusable fields and
        // disabled radio buttons made in generateView.
        btnSave.setVisibility(View.GONE);
    }

    /**
     * Converts density-independent pixels to pixels for this screen; applyDimension returns a
     * float that the cast truncates, so 15 dp at density 2.75 gives 41.25 and returns 41.
     */
    public int convertDpToPixel(int dp) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }


    /**
     * Multiplies by scaledDensity, which includes the user's font scale; 6 sp at a scaledDensity
     * of 2.0 returns 12.0.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Running count of text and number fields built by generateView.
     */
    int countTextQuestions = 0;
    /**
     * Question ID to the EditText built for that question.
     */
    HashMap<String, EditText> editTextData = new HashMap<>();
    /**
     * Running count of questions built through the radio branch.
     */
    int countRadioQuestions = 0;
    /**
     * Question ID (the group's tag) to the selected option ID (the button's tag), written only by
     * the radio groups' change listener.
     */
    HashMap<String, String> radioData = new HashMap<>();

    //===================================  Create views =============================

    void generateView() {
        // Definitions are rendered in list order, and each one takes exactly one of the three
        // branches.
        for (int i = 0; i < questionOption.size(); i++) {
            HashMap map = questionOption.get(i);
            String value_type = map.get("value_type").toString();
            // Only labels whose is_category is "0" become plain headers; a label with any other
            // is_category falls through to the radio branch.
            if (value_type.equals("label") && map.get("is_category").toString().equals("0")) {
                //create label view
                TextView tvLabel = new TextView(this);
                LinearLayout.LayoutParams ans = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ans.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), 0);
                tvLabel.setLayoutParams(ans);
                tvLabel.setTextAppearance(this, R.style.HeaderTextStyle);
                tvLabel.setText(map.get("parameter_name").toString());
                tvLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                mainLinearLayout.addView(tvLabel);
            } else if ((value_type.equals("text") && map.get("parent_id").toString().equals("0")) || (value_type.equals("number") && map.get("parent_id").toString().equals("0"))) {
                //create text type view
                countTextQuestions++;
                //Creating the LayoutParams
                LinearLayout.LayoutParams answer = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Reached only for text or number questions whose parent_id is "0"; those with any
                // other parent_id also go to the radio branch.
                answer.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));
                TextInputLayout textInputLayout = new TextInputLayout(this);
                textInputLayout.setLayoutParams(answer);
                LinearLayout.LayoutParams editLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                EditText edittextTemp = new EditText(this);
                // Keyed by question ID so the field for a given question can be looked up later.
                editTextData.put(map.get("question_id").toString(), edittextTemp);
                edittextTemp.setLayoutParams(editLp);
                // Number questions differ from text questions only in the numeric raw input type.
                if (value_type.equals("number"))
                    edittextTemp.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                edittextTemp.setHint(map.get("parameter_name").toString());
                edittextTemp.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                edittextTemp.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                edittextTemp.setTextSize(15);
                // Not focusable, so the saved value is shown but cannot be edited.
                edittextTemp.setFocusable(false);
                // The loop has no break, so if several answers share this question ID, the last
                // one's value is the one shown.
                for (int j = 0; j < visitAnswers.size(); j++) {
                    DOTrainingVisitData data = visitAnswers.get(j);
                    if (data.VisitParamID.equals(map.get("question_id").toString())) {
                        edittextTemp.setText(data.VisitParamValue);
                    }
                }
                textInputLayout.addView(edittextTemp);
                mainLinearLayout.addView(textInputLayout);
            } else {
                //create radio type view
                countRadioQuestions++;
                //create a radio button label
                TextView tvLabel = new TextView(this);
                // Radio branch: a header with the question text, followed by a vertical group with
                // one button per option.
                LinearLayout.LayoutParams ans = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ans.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), 0);
                tvLabel.setLayoutParams(ans);
                tvLabel.setTextAppearance(this, R.style.HeaderTextStyle);
                tvLabel.setText(map.get("parameter_name").toString());
                tvLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                mainLinearLayout.addView(tvLabel);

                //create radio group
                RadioGroup radiogroup = new RadioGroup(this);
                radiogroup.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams selectParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                selectParams.setMargins(convertDpToPixel(15), convertDpToPixel(10), convertDpToPixel(15), 0);
                radiogroup.setLayoutParams(selectParams);
                // The question ID is stored as an Integer tag that the listener turns back into
                // the radioData key; parseInt requires question_id to be numeric.
                radiogroup.setTag(Integer.parseInt(map.get("question_id").toString()));
                // When a button becomes checked, the listener scans the group for the child whose
                // view ID equals checkedId and records that button's option ID under the group's
                // question ID.
                radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // get selected radio button from radioGroup
                        for (int i = 0; i < group.getChildCount(); i++) {
                            RadioButton btn = (RadioButton) group.getChildAt(i);
                            if (btn.getId() == checkedId) {
                                radioData.put(group.getTag().toString(), btn.getTag().toString());
                                break;
                            }
                        }
                    }
                });

                //add options to radiogroup
                String oids = map.get("option_ids").toString();
                String ostr = map.get("options").toString();
                // option_ids is split on commas and options on semicolons, then paired by
                // position: "5,6" with "Yes;No" gives a button "Yes" with tag and ID 5 and a
                // button "No" with tag and ID 6; options needs at least as many entries as
                // option_ids or get(k) throws.
                optionIDList = new ArrayList<>(Arrays.asList(oids.split(",")));
                optionList = new ArrayList<>(Arrays.asList(ostr.split(";")));
                String optionCheckedID = "";
                // Stops at the first answer for this question, and its option ID decides which
                // button starts checked.
                for (int j = 0; j < visitAnswers.size(); j++) {
                    DOTrainingVisitData data = visitAnswers.get(j);
                    Log.d("DOVisitData", data.toString());
                    if (data.VisitParamID.equals(map.get("question_id").toString())) {
                        optionCheckedID = data.VisitParamValID;
                        break;
                    }
                }
                for (int k = 0; k < optionIDList.size(); k++) {
                    RadioButton genButtonTemp = new RadioButton(this);
                    genButtonTemp.setText(optionList.get(k).toString());
                    genButtonTemp.setTag(optionIDList.get(k).toString());
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(convertDpToPixel(15), 0, convertDpToPixel(5), 0);
                    genButtonTemp.setLayoutParams(params);
                    // The option ID is also used as the view ID, which is what the listener
                    // compares with checkedId; it must parse as an integer.
                    genButtonTemp.setId(Integer.parseInt(optionIDList.get(k).toString()));
                    // Only the saved option is checked and enabled, and every other button is
                    // disabled, so the recorded choice cannot be changed.
                    if (optionIDList.get(k).toString().equals(optionCheckedID)) {
                        genButtonTemp.setChecked(true);
                        genButtonTemp.setEnabled(true);
                    } else genButtonTemp.setEnabled(false);
                    genButtonTemp.setTextSize(convertSpToPixels(6, context));
                    genButtonTemp.setTextColor(getResources().getColor(R.color.radioColor));
                    radiogroup.addView(genButtonTemp);
                }
                //add radiogroup to mainview
                mainLinearLayout.addView(radiogroup);
            }
        }
    }


    /**
     * The toolbar's up arrow closes the screen; every item, including up, is then passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }

        }
        return super.onOptionsItemSelected(item);


    }


}
