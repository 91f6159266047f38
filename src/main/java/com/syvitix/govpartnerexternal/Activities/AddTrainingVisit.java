/*
 * Builds a training-visit form at runtime from question rows that DBHelper returns for a program,
 * then validates the answers and saves them as one visit. onCreate reads the intent extras, loads
 * the batch name and question rows, wires the date picker, and calls generateView. generateView
 * adds labels, text or number fields (kept in editTextData) and radio groups, whose selections a
 * listener writes into radioData. The save handler reads both maps, rejects empty or out-of-range
 * answers and a second visit on the same date, and then inserts the visit row and one data row per
 * answer inside a transaction.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen that records one training visit for the batch identified by the ProgramID and ID intent
 * extras.
 */
public class AddTrainingVisit extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvBatchName;
    private EditText etDate;
    private ImageView ivDatePicker;
    private Button btnSave;
    private Context context;
    private DBHelper dbHelper;
    private ArrayList classList;
    private ScrollView scrollView;
    private LinearLayout mainLinearLayout;
    private Drawable drawableError;
    private Button btnAddAssessment, btnSaveAssessment;
    /**
     * PID and ID come from the intent and key every database call: the batch-name lookup, the
     * question load, the same-date check and the inserts.
     */
    private String PID, ID;
    /**
     * Holds the last picked date and seeds the picker dialog, so reopening it starts there; it
     * starts as the current moment.
     */
    Calendar dateTime = Calendar.getInstance();
    /**
     * optionIDList and optionList are overwritten for each radio question in generateView and only
     * hold the question being built.
     */
    private ArrayList dropdownIDList, dropdownList, optionIDList, optionList;
    /**
     * Question rows, each read by the keys value_type, is_category, parent_id, question_id,
     * parameter_name, option_ids and options.
     */
    ArrayList<HashMap> questionOption;
    /**
     * Upper bounds kept as strings and parsed only at save; a missing or empty extra becomes "0",
     * so any answer above zero for that question is then rejected.
     */
    private String TotalTrainingDays = "", ParticipantsExpected = "";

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
        tvBatchName = findViewById(R.id.visit_batch_name);
        etDate = findViewById(R.id.visit_date);
        ivDatePicker = findViewById(R.id.visit_date_picker);
        btnSave = findViewById(R.id.visit_save);
        scrollView = findViewById(R.id.scrollView);
        mainLinearLayout = findViewById(R.id.mainLinearLayout);
        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());

        Intent i = getIntent();
        PID = i.getStringExtra("ProgramID");
        ID = i.getStringExtra("ID");
        // The extra is used only when present, non-null and non-empty; otherwise the fallback
        // below applies.
        if (i.hasExtra("TotalTrainingDays") && (i.getStringExtra("TotalTrainingDays") != null) && !(i.getStringExtra("TotalTrainingDays").equals(""))) {
            TotalTrainingDays = i.getStringExtra("TotalTrainingDays");
        } else {
            TotalTrainingDays = "0";
        }
        if (i.hasExtra("ParticipantsExpected") && (i.getStringExtra("ParticipantsExpected") != null) && !(i.getStringExtra("ParticipantsExpected").equals(""))) {
            ParticipantsExpected = i.getStringExtra("ParticipantsExpected");
        } else {
            ParticipantsExpected = "0";
        }
        // The question rows must be loaded here, before generateView runs, because generateView
        // reads questionOption.
        dbHelper.open();
        tvBatchName.setText(dbHelper.getBatchName(PID, ID));
        questionOption = dbHelper.getTrainingQuestionOptionData(PID);
        dbHelper.close();

        // Writes the picked date into the field as dd-MM-yyyy with zero padding; the month arrives
        // zero-based, so j=2 and k=5 give "05-03-" followed by the year.
        final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int i, int j,
                                  int k) {
                datePicker.setMaxDate(System.currentTimeMillis());
                dateTime.set(Calendar.YEAR, i);
                dateTime.set(Calendar.MONTH, j);
                dateTime.set(Calendar.DAY_OF_MONTH, k);
                String formattedMonth = "" + (j + 1);
                String formattedDayOfMonth = "" + k;
                if ((j + 1) < 10) {
                    formattedMonth = "0" + (j + 1);
                }
                if (k < 10) {
                    formattedDayOfMonth = "0" + k;
                }
                etDate.setText(formattedDayOfMonth + "-" + formattedMonth + "-" + i);
            }

        };

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(context, listener,
                        dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                        dateTime.get(Calendar.DAY_OF_MONTH));
                // Caps the dialog at the current time so a future visit date cannot be picked.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });
        // Fills editTextData, radioData's listeners and countRadioQuestions, which the save
        // handler below reads on each click.
        generateView();
        btnSave.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                dbHelper.open();
                String date = etDate.getText().toString();
                Calendar cal = Calendar.getInstance();
                // The single timestamp is passed twice to insertTrainingVisit and recorded with
                // the visit.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String loggedDatetime = sdf.format(cal.getTime());

                // Every text or number field must be non-empty. Question IDs "1", "2" and "3" are
                // also bounded: with TotalTrainingDays "5", an answer of 6 for question 1 is
                // refused. HashMap order decides which bad field is reported first.
                for (Map.Entry obj : editTextData.entrySet()) {
                    String questionID = obj.getKey().toString(), response = "";
                    EditText editText = (EditText) obj.getValue();
                    response = editText.getText().toString();
                    try {
                    if(response.equals("")){
                        Toast.makeText(context,"All fields are necessary.",Toast.LENGTH_SHORT).show();
                        return;
                    }else if(questionID.equals("1")) {
                        if (Integer.parseInt(response) > Integer.parseInt(TotalTrainingDays)) {
                            Toast.makeText(context, "Training Day cannot be greater than " + TotalTrainingDays + ".", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else if(questionID.equals("2")) {
                        if (Integer.parseInt(response) > Integer.parseInt(ParticipantsExpected)) {
                            Toast.makeText(context, "Number of participants present cannot be greater than " + ParticipantsExpected + ".", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else if(questionID.equals("3")) {
                        if (Integer.parseInt(response) > 4) {
                            Toast.makeText(context, "Number of trainers present cannot be greater than 4.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "Please enter a valid number.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The same-date lookup runs before the empty-date check, so it is also queried
                // when the date field is still empty.
                if(dbHelper.isTrainingVisitAvailableOnDate(PID,ID,date)){
                    Toast.makeText(context,"You can't add multiple training visits on same date.",Toast.LENGTH_SHORT).show();
                }
                else if (date.equals("") || (radioData.size()!= countRadioQuestions)) {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The visit row is inserted first because its returned row id, VID, links
                        // every answer row inserted after it.
                        dbHelper.setbeginTransaction();
                        long VID = dbHelper.insertTrainingVisit("",PID,ID,date,loggedDatetime,loggedDatetime,1,0);
                        for (Map.Entry obj : radioData.entrySet()) {
                            String questionID = obj.getKey().toString(), response = "";
                            response = obj.getValue().toString();
                            // Radio answers fill the fourth response argument with the option id,
                            // while text answers below fill the fifth with the typed text.
                            dbHelper.insertTrainingVisitData("",""+VID,questionID,response,"","",1,0);
                        }
                        for (Map.Entry obj : editTextData.entrySet()) {
                            String questionID = obj.getKey().toString(), response = "";
                            EditText editText = (EditText) obj.getValue();
                            response = editText.getText().toString();
                            dbHelper.insertTrainingVisitData("",""+VID,questionID,"",response,"",1,0);
                        }
                        // Sets the batch's sync status to 0 inside the same transaction as the new
                        // visit rows.
                        dbHelper.updateBatchSyncStatusByLID(ID,0);
                        // Reached only when every insert succeeded; TransactionComplete in finally
                        // runs on both success and SQLException.
                        dbHelper.setTransactionCompleted();
                        Toast.makeText(context, "Training visit has been added successfully.", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        dbHelper.TransactionComplete();
                    }
                }
                dbHelper.close();
            }
        });
    }

    /**
     * Scales dp by the display density and truncates to int; 15 dp at density 2.0 gives 30 px.
     */
    public int convertDpToPixel(int dp) {
        Resources resources = getResources();
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                resources.getDisplayMetrics());
        return px;
    }

    /**
     * Multiplies sp by the font-scaled density; at scaledDensity 2.0, the 6 passed in below
     * becomes 12.0.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Maps each text or number question_id to its field; a repeated question_id keeps only the
     * last field.
     */
    HashMap<String, EditText> editTextData = new HashMap<>();

    /**
     * Maps a radio question's id, as the group tag's string, to the id of its selected option.
     */
    HashMap<String, String> radioData = new HashMap<>();
    int countRadioQuestions=0, countTextQuestions=0;
    /**
     * Rows become views in list order; each branch appends to mainLinearLayout, so the row order
     * in questionOption is the order on screen.
     */
    void generateView() {
        for (int i = 0; i < questionOption.size(); i++) {
            HashMap dataHash = questionOption.get(i);
            String value_type = dataHash.get("value_type").toString();
            // Only non-category labels become headers; any row matching neither branch, including
            // category labels and text or number rows with a non-zero parent_id, is built as a
            // radio question.
            if (value_type.equals("label") && dataHash.get("is_category").toString().equals("0")) {
                TextView labelQuestion = new TextView(this);
                LinearLayout.LayoutParams txtQuestionParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                txtQuestionParms.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), 0);
                labelQuestion.setLayoutParams(txtQuestionParms);
                labelQuestion.setTextAppearance(this, R.style.HeaderTextStyle);
                labelQuestion.setText((dataHash.get("parameter_name").toString()));
                labelQuestion.setTextColor(getResources().getColor(R.color.colorPrimary));
                mainLinearLayout.addView(labelQuestion);
            }else if ((value_type.equals("text") && dataHash.get("parent_id").toString().equals("0")) || (value_type.equals("number") && dataHash.get("parent_id").toString().equals("0"))) {
                countTextQuestions++;
                LinearLayout.LayoutParams textInputParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textInputParams.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));
                TextInputLayout textInputLayout=new TextInputLayout(this);
                textInputLayout.setLayoutParams(textInputParams);

                LinearLayout.LayoutParams eTxtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                EditText editText = new EditText(this);
                editTextData.put(dataHash.get("question_id").toString(), editText);
                editText.setLayoutParams(eTxtParams);
                // Number questions get the numeric keyboard; text questions keep the default input
                // type.
                if (value_type.equals("number")) {
                    editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                }
                editText.setHint((dataHash.get("parameter_name").toString()));
                editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                editText.setTextSize(15);
                textInputLayout.addView(editText);
                mainLinearLayout.addView(textInputLayout);
            } else {
                countRadioQuestions++;
                TextView txtQuestion = new TextView(this);
                LinearLayout.LayoutParams txtQuestionParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                txtQuestionParms.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), 0);
                txtQuestion.setLayoutParams(txtQuestionParms);
                txtQuestion.setTextAppearance(this, R.style.HeaderTextStyle);
                txtQuestion.setText((dataHash.get("parameter_name").toString()));
                txtQuestion.setTextColor(getResources().getColor(R.color.colorPrimary));
                mainLinearLayout.addView(txtQuestion);
                RadioGroup radioGroup = new RadioGroup(this);
                radioGroup.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams rdGpParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rdGpParams.setMargins(convertDpToPixel(15), convertDpToPixel(10), convertDpToPixel(15), 0);
                radioGroup.setLayoutParams(rdGpParams);
                // The tag is stored as an Integer, so a question_id of "07" comes back as "7" when
                // the listener calls toString for the radioData key.
                radioGroup.setTag(Integer.parseInt(dataHash.get("question_id").toString()));
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Finds the checked button by view id and records its tag, the option id
                        // string; a later choice in the same group overwrites the earlier one.
                        for (int i = 0; i< group.getChildCount(); i++) {
                            RadioButton btn = (RadioButton) group.getChildAt(i);
                            if (btn.getId() == checkedId) {
                                radioData.put(group.getTag().toString(), btn.getTag().toString());
                                break;
                            }
                        }
                    }
                });

                // Option ids are split on commas and labels on semicolons and paired by index;
                // "11,12" with "Yes;No" gives Yes as id 11 and No as id 12. The loop is driven by
                // the id count, so the label list needs at least as many entries.
                String OptionID = dataHash.get("option_ids").toString();
                String Option = dataHash.get("options").toString();
                optionIDList = new ArrayList(Arrays.asList(OptionID.split(",")));
                optionList = new ArrayList(Arrays.asList(Option.split(";")));

                for (int j = 0; j < optionIDList.size(); j++) {
                    RadioButton radioButton = new RadioButton(this);
                    radioButton.setText(optionList.get(j).toString());
                    radioButton.setTag(optionIDList.get(j).toString());
                    RadioGroup.LayoutParams rparams = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    rparams.setMargins(convertDpToPixel(15), 0, convertDpToPixel(5), 0);
                    radioButton.setLayoutParams(rparams);
                    // The numeric option id becomes the button's view id so checkedId in the
                    // listener matches it; each option id must parse as an int.
                    radioButton.setId(Integer.parseInt(optionIDList.get(j).toString()));
                    // The pixel value from convertSpToPixels is passed to setTextSize, which reads
                    // it as sp.
                    radioButton.setTextSize(convertSpToPixels(6, context));
                    radioButton.setTextColor(getResources().getColor(R.color.radioColor));
                    radioGroup.addView(radioButton);
                }
                mainLinearLayout.addView(radioGroup);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes the screen with RESULT_OK even when nothing was saved.
        if (id == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
