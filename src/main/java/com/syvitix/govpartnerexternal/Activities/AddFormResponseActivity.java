/*
 * Builds a data-entry screen for one form from question definitions, saves the answers locally
 * and, when no definitions are stored yet, downloads them first. onCreate loads questionOption
 * from DBHelper and calls generateView with parent id "0" for each entry; if it is empty,
 * getFormParametersList fetches and stores the definitions, then reloads them and builds the same
 * root views. Choosing a dropdown or radio option calls removeView to drop the views opened by the
 * earlier choice and generateView for the new dependents, tracked in dependRadioData. Saving walks
 * mainLinearLayout's children, checks every answer and writes one DOFormResponse and its
 * DOFormResponseData rows in one transaction.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.hsalf.smilerating.SmileRating;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOFormResponse;
import com.syvitix.govpartnerexternal.Database.DOFormResponseData;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.MultiSelectionSpinner_V2;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Expects the intent extras formID and formName. formID is sent to the server as text and parsed
 * as an int when saving, and every question and option id in the definitions is parsed as an int
 * because it becomes a view id.
 */
public class AddFormResponseActivity extends AppCompatActivity {

    private Context context;
    /**
     * Question definitions returned by getQuestionOptionData_form. Each entry carries value_type,
     * parameter_name, parent_id, question_id and, for choice types, an options array. Selection
     * listeners look dependent questions up here by the ids held in option tags, so it has to be
     * loaded before any option is chosen.
     */
    private JSONObject questionOption;
    /**
     * Maps a question id to the comma-separated dependent question ids of the option last chosen
     * for it, for example "5" to "8,9". removeView follows these entries to find which views to
     * drop. Entries are overwritten by a new choice but never removed.
     */
    private HashMap<String, String> dependRadioData = new HashMap<>();
    private Toolbar toolbar;
    /**
     * tvTitle, tvMessage, tvOption and tvWhenToSelect are reassigned each time a description
     * dialog is built, so they refer only to the views of the most recent dialog.
     */
    private TextView tvFormName, tvTitle, tvMessage, tvOption, tvWhenToSelect;
    private EditText etDate;
    private ImageView ivDatePicker;
    private Spinner spinnerDataType;
    private Button btnSave;

    /**
     * Entries for the data type spinner. ID "0" is the hint entry and the save handler refuses to
     * save while it is selected.
     */
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private DBHelper dbHelper;
    /**
     * Created in onPreExecute of getFormParametersList and dismissed when the download ends.
     */
    private ProgressDialog progressDialog;

    private Drawable drawableError;

    /**
     * Read once from the launching intent in onCreate.
     */
    private String formID, formName;
    /**
     * Holds one child per question on screen, in creation order. Dependent questions are appended
     * at the end when their parent option is chosen, not placed next to the parent question.
     */
    private LinearLayout mainLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_form_response);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow leads to onOptionsItemSelected, which finishes the screen with RESULT_OK.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        context = AddFormResponseActivity.this;
        dbHelper = new DBHelper(context);

        tvFormName = findViewById(R.id.form_name);
        etDate = findViewById(R.id.form_date);
        ivDatePicker = findViewById(R.id.form_date_picker);
        spinnerDataType = findViewById(R.id.spinner_data_type);
        mainLinearLayout = findViewById(R.id.mainLinearLayout);
        btnSave = findViewById(R.id.form_save);

        Intent intent = getIntent();
        // Either extra is null when the caller does not supply it; a null formID then fails at
        // Integer.parseInt during save.
        formID = intent.getStringExtra("formID");
        formName = intent.getStringExtra("formName");

        tvFormName.setText(formName);

        dataTypeModelArrayList = new ArrayList<>();
        dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
        dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));

        // Shows the hint entry at position 0 in grey and the rest in black. Because isEnabled
        // returns false for position 0, the hint cannot be picked from the open list, yet it stays
        // selected until the user picks a real type.
        ArrayAdapter<DataTypeModel> adapter = new ArrayAdapter<DataTypeModel>(context, android.R.layout.simple_spinner_item, dataTypeModelArrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return v;
            }

            @Override
            public boolean isEnabled(int position) {
                return position == 0 ? false : true;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDataType.setAdapter(adapter);

        // setBounds gives the drawable its intrinsic size, which a drawable needs before it can be
        // drawn inside another view, such as beside a TextView.
        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());

        // Stores the picked date in the shared dateTime so the next dialog opens on it, then
        // writes it as dd-MM-yyyy. monthOfYear is zero-based, so it gets 1 added before padding:
        // day 5 with monthOfYear 2 becomes "05-03-" followed by the four-digit year.
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                view.setMaxDate(System.currentTimeMillis());
                dateTime.set(Calendar.YEAR, year);
                dateTime.set(Calendar.MONTH, monthOfYear);
                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                monthOfYear = monthOfYear + 1;
                String month = monthOfYear < 10 ? "0" + monthOfYear : "" + monthOfYear;
                String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;

                etDate.setText(day + "-" + month + "-" + year);
            }
        };

        // Both the date field and its icon open the same dialog. The max date of now keeps the
        // visit date from lying in the future.
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show date picker dialog.
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                DatePicker datePicker = datePickerDialog.getDatePicker();
                datePicker.setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        ivDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show date picker dialog.
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                DatePicker datePicker = datePickerDialog.getDatePicker();
                datePicker.setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });


        // The database is opened only for the read. A non-empty result means definitions for this
        // form were stored earlier, so no download is needed.
        dbHelper.open();
        questionOption = dbHelper.getQuestionOptionData_form(formID);
        dbHelper.close();
        if (questionOption.length() > 0) {
            Iterator<String> keys = questionOption.keys();
            while (keys.hasNext()) {
                try {
                    String key = keys.next(); // get key
                    JSONObject questionData = questionOption.getJSONObject(key);
                    // Top-level questions have parent_id "0". generateView builds nothing for
                    // questions whose parent_id differs, so dependent questions stay hidden until
                    // an option that names them is chosen. A failing entry is logged and the loop
                    // moves on to the next key.
                    generateView("0", questionData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            //get form parameter
            new getFormParametersList(context).execute();
        }

        // Validates and stores every answer on screen; the screen closes only when all questions
        // have an answer.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visit date text comes from the date picker in dd-MM-yyyy form; an empty text
                // means no date has been picked.
                String visitDate = etDate.getText().toString();
                Calendar cal = Calendar.getInstance();
                // The current time in yyyy-MM-dd HH:mm:ss format is passed twice to
                // DOFormResponse, next to the visit date.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = sdf.format(cal.getTime());
                // ID "0" is the "Select One" hint, which the check below rejects together with an
                // empty visit date.
                String visitType = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();


                dbHelper.open();
                if (!visitDate.equals("") && !visitType.equals("0")) {
                    try {
                        // Opens the transaction that wraps the response row and all answer rows.
                        // setTransactionCompleted runs only after every question has passed its
                        // check; any early return or exception reaches the finally block without
                        // it.
                        dbHelper.setbeginTransaction();
                        // formID and visitType are parsed as ints here; a value that does not
                        // parse throws, which the catch below logs. The returned row id links
                        // every answer row written below to this response.
                        long formResponseID = dbHelper.insertFromResponse(new DOFormResponse(0, Integer.parseInt(formID), 0, 0, 0, 0, Integer.parseInt(visitType), 1, 0, visitDate, date, date));

                        int count = mainLinearLayout.getChildCount();
                        // Each child of mainLinearLayout is one question block, so each pass reads
                        // and checks one question.
                        for (int i = 0; i < count; i++) {

                            // Set when the block holds checkbox rows, so the checked options are
                            // checked and saved only after all rows have been read.
                            boolean isCheckbox = false;
                            View cardView = mainLinearLayout.getChildAt(i);
                            // generateView wraps text, number, checkbox, dropdown and radio
                            // questions in a CardView and adds label, rating, date and
                            // multi-select questions bare, so both kinds are read.
                            if (cardView instanceof CardView || cardView instanceof LinearLayout) {
                                List<String> options = new ArrayList<>();

                                // A CardView from generateView holds exactly one child, the
                                // question's LinearLayout, while label, rating, date and
                                // multi-select blocks are that LinearLayout itself.
                                LinearLayout cardLinearLayout = cardView instanceof CardView ? (LinearLayout) ((CardView) cardView).getChildAt(0) : (LinearLayout) cardView;
                                int nums = cardLinearLayout.getChildCount();
                                // The block's view id is the question id that generateView set
                                // with setId.
                                String question_ID = String.valueOf(cardLinearLayout.getId());
                                for (int m = 0; m < nums; m++) {
                                    View view = cardLinearLayout.getChildAt(m);
                                    // Text, number and date questions put a hidden TextView at
                                    // index 0 of the RelativeLayout and the TextInputLayout at
                                    // index 1, so changing the order of those addView calls in
                                    // generateView would stop the answer from being read.
                                    if (view instanceof RelativeLayout) {
                                        view = ((RelativeLayout) view).getChildAt(1);
                                        if (view instanceof TextInputLayout) {
                                            EditText editText = (EditText) ((TextInputLayout) view).getEditText();
                                            String value = editText.getText().toString();
                                            // Trimming applies only when the input type equals
                                            // TYPE_CLASS_NUMBER exactly. Text answers are stored
                                            // as typed, so a text answer made only of spaces
                                            // passes the empty check.
                                            if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                                                value = value.trim();
                                            }
                                            // Rows already inserted for earlier questions stay
                                            // inside the open transaction, which is then closed in
                                            // the finally block without the completed mark.
                                            if (value.equals("")) {
                                                Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // A typed answer goes in the value position of
                                            // DOFormResponseData with an empty option id.
                                            dbHelper.insertFormResponseData(new DOFormResponseData("", String.valueOf(formResponseID), question_ID, "", value, "", 1, 0));
                                        }
                                    }

                                    if (view instanceof RadioGroup) {
                                        // The checked button's id is the option id, because
                                        // generateView sets each RadioButton's id to option_id; -1
                                        // is what RadioGroup returns when nothing is checked.
                                        String option_ID = String.valueOf(((RadioGroup) view).getCheckedRadioButtonId());
                                        if (option_ID.equals("-1")) {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        dbHelper.insertFormResponseData(new DOFormResponseData("", String.valueOf(formResponseID), question_ID, option_ID, "", "", 1, 0));
                                    }

                                    // Each selected item gives its own row with its option id; an
                                    // empty selection rejects the save. The else-if keeps a view
                                    // handled here from also being handled by the Spinner branch
                                    // below.
                                    if (view instanceof MultiSelectionSpinner_V2) {
                                        ArrayList<Dropdown> mySelections = ((MultiSelectionSpinner_V2) view).getSelectedItems();
                                        if (mySelections.size() > 0) {
                                            for (int p = 0; p < mySelections.size(); p++) {
                                                Dropdown dropdownMulti = mySelections.get(p);
                                                dbHelper.insertFormResponseData(new DOFormResponseData("", String.valueOf(formResponseID), question_ID, dropdownMulti.getId(), "", "", 1, 0));
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } else if (view instanceof Spinner) {
                                        // Position 0 is the hint entry and -1 means no row is selected.
                                        if (((Spinner) view).getSelectedItemPosition() <= 0) {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // The selected Dropdown's id is the option_id it was built
                                        // from.
                                        Dropdown d1 = (Dropdown) ((Spinner) view).getSelectedItem();
                                        dbHelper.insertFormResponseData(new DOFormResponseData("", String.valueOf(formResponseID), question_ID, d1.getId(), "", "", 1, 0));
                                    }

                                    // A rating of 0 is treated as not rated and rejects the save;
                                    // otherwise the rating is stored as text in the value
                                    // position.
                                    if (view instanceof SmileRating) {
                                        String smileRating = String.valueOf(((SmileRating) view).getRating());
                                        if (smileRating.equals("0")) {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        dbHelper.insertFormResponseData(new DOFormResponseData("", String.valueOf(formResponseID), question_ID, "", smileRating, "", 1, 0));
                                    }

                                    // Each TableRow of a checkbox question holds one CheckBox
                                    // whose tag is its option id. The tags of checked boxes are
                                    // gathered, and the question is marked as checkbox even when
                                    // none is checked so the check after the loop can reject it.
                                    if (view instanceof TableRow) {
                                        CheckBox checkBox = (CheckBox) ((TableRow) view).getChildAt(0);
                                        if (checkBox.isChecked()) {
                                            options.add(checkBox.getTag().toString());
                                        }
                                        isCheckbox = true;
                                    }
                                }
                                // For a question with options 31, 32 and 33 where 31 and 33 are
                                // checked, two rows are written for this question, one with option
                                // id 31 and one with 33. No checked box rejects the save.
                                if (isCheckbox) {
                                    if (options.size() > 0) {
                                        for (int k = 0; k < options.size(); k++) {
                                            dbHelper.insertFormResponseData(new DOFormResponseData("", String.valueOf(formResponseID), question_ID, options.get(k).toString(), "", "", 1, 0));
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached only when no question was rejected. RESULT_OK tells the caller
                        // that a response was stored.
                        dbHelper.setTransactionCompleted();
                        Toast.makeText(context, "Form has been submitted successfully.", Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        // Any exception, such as an id that does not parse, is logged; the screen
                        // stays open with no success message.
                        e.printStackTrace();
                    } finally {
                        // Runs on every exit from the try, including the validation returns above.
                        dbHelper.TransactionComplete();
                    }
                } else {
                    // Shown when the visit date is empty or the hint type is still selected;
                    // nothing is written in that case.
                    Toast.makeText(context, "Visit date and Type of data cannot be blank.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shared by the visit date picker and every date question, so each date dialog opens on the
     * date picked last anywhere on the screen. It is created when the activity object is
     * constructed, before onCreate runs.
     */
    Calendar dateTime = Calendar.getInstance();

    /**
     * Builds the view for one question and appends it to mainLinearLayout, but only when the
     * question's parent_id equals parentQuestionID: "0" for top-level questions, or the id of the
     * question whose option opened it. value_type picks the widget: label, rating,
     * fdate/pdate/date, text/number, checkbox, multisel, dropdown, and any other value gives radio
     * buttons. A missing JSON key or an id that does not parse as int throws; the catch at the end
     * logs it, and the question is not shown if this happens before its block is added.
     */
    void generateView(final String parentQuestionID, final JSONObject questionData) {
        try {

            // The card is created on every call, but only the text, number, checkbox, dropdown and
            // radio branches place their block inside it.
            CardView cardView = new CardView(AddFormResponseActivity.this);
            LinearLayout.LayoutParams cardViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardViewParams.setMargins(convertDpToPixel(16), convertDpToPixel(8), convertDpToPixel(16), convertDpToPixel(8));
            cardView.setLayoutParams(cardViewParams);

            LinearLayout linearLayout = new LinearLayout(AddFormResponseActivity.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            final String question_value_type = questionData.get("value_type").toString();
            final String question_name = questionData.get("parameter_name").toString();
            final String dependent_parent_id = questionData.getString("parent_id");

            // When the ids differ nothing is added, which is how questions opened by another
            // question stay off the screen at start.
            if (dependent_parent_id.equals(parentQuestionID)) {

                if (question_value_type.equals("label")) {
                    // This view id links the view to its question: save reads it back as
                    // question_ID, and removeView finds dependents by it among mainLinearLayout's
                    // children. Question ids therefore have to parse as int.
                    linearLayout.setId(Integer.parseInt(questionData.get("question_id").toString()));

                    // A label has no input widget, so the save handler finds nothing to store for
                    // it.
                    TextView questionLabel = new TextView(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams questionLabelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    questionLabelParams.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), 0);
                    questionLabel.setLayoutParams(questionLabelParams);
                    questionLabel.setTag(questionData.get("question_id").toString());
                    questionLabel.setTextAppearance(AddFormResponseActivity.this, R.style.HeaderTextStyle);
                    questionLabel.setText(questionData.get("parameter_name").toString());
                    questionLabel.setBackgroundColor(getResources().getColor(R.color.colorBlack));

                    questionLabel.setPadding(8, 8, 8, 8);
                    questionLabel.setTextColor(getResources().getColor(R.color.b_home_d));
                    linearLayout.addView(questionLabel);
                    mainLinearLayout.addView(linearLayout);

                } else if (question_value_type.equals("rating")) {
                    // The rating block is added without a card, and the SmileRating is a direct
                    // child of it, which is where the save handler looks for it.
                    linearLayout.setId(Integer.parseInt(questionData.get("question_id").toString()));
                    TextView questionLabel = new TextView(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams questionLabelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    questionLabelParams.setMargins(convertDpToPixel(15), 0, convertDpToPixel(15), 0);
                    questionLabel.setLayoutParams(questionLabelParams);
                    questionLabel.setTextAppearance(AddFormResponseActivity.this, R.style.HeaderTextStyle);
                    questionLabel.setText(questionData.get("parameter_name").toString());
                    questionLabel.setTag(questionData.get("question_id").toString());
                    questionLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    linearLayout.addView(questionLabel);

                    SmileRating smileRating = new SmileRating(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams smilingParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    smilingParams.setMargins(convertDpToPixel(15), convertDpToPixel(15), convertDpToPixel(15), 0);
                    smileRating.setPadding(0, convertDpToPixel(15), 0, 0);
                    smileRating.setBackgroundColor(getResources().getColor(R.color.b_home_d));
                    smileRating.setLayoutParams(smilingParams);
                    smileRating.setTag(questionData.get("question_id").toString());
                    linearLayout.addView(smileRating);
                    mainLinearLayout.addView(linearLayout);
                } else if (question_value_type.equals("fdate") || question_value_type.equals("pdate") || question_value_type.equals("date")) {
                    // Date questions get no label TextView; the question name appears only as the
                    // field's hint.
                    linearLayout.setId(Integer.parseInt(questionData.get("question_id").toString()));

                    RelativeLayout containerLayout = new RelativeLayout(AddFormResponseActivity.this);


                    RelativeLayout.LayoutParams errorImageViewParams = new RelativeLayout.LayoutParams(convertDpToPixel(40), ViewGroup.LayoutParams.WRAP_CONTENT);
                    errorImageViewParams.setMargins(convertDpToPixel(15), convertDpToPixel(20), convertDpToPixel(15), convertDpToPixel(0));
                    errorImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    errorImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);

                    RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    containerLayoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));

                    TextInputLayout textInputLayout = new TextInputLayout(AddFormResponseActivity.this);
                    textInputLayout.setLayoutParams(containerLayoutParams);

                    LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                    // Kept hidden with GONE, yet it still occupies index 0 of containerLayout,
                    // which places the TextInputLayout at index 1 where the save handler reads it.
                    TextView errorImageView = new TextView(AddFormResponseActivity.this);
                    errorImageView.setLayoutParams(errorImageViewParams);
                    errorImageView.setHeight(convertDpToPixel(34));
                    errorImageView.setWidth(convertDpToPixel(60));
                    errorImageView.setBackgroundColor(Color.parseColor("#8000838F"));
                    errorImageView.setTextColor(getResources().getColor(R.color.b_home_d));
                    errorImageView.setText("10");
                    errorImageView.setGravity(Gravity.CENTER);
                    errorImageView.setVisibility(View.GONE);
                    containerLayout.addView(errorImageView);


                    final EditText editText = new EditText(AddFormResponseActivity.this);
                    editText.setLayoutParams(editTextLayoutParams);
                    editText.setHint(questionData.get("parameter_name").toString());
                    editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    editText.setTextSize(15);
                    // Not focusable, so a tap opens the date dialog instead of the keyboard and
                    // the value can only come from the picker.
                    editText.setFocusable(false);

                    // Same format and shared dateTime as the visit date listener in onCreate, but
                    // writes into this question's field.
                    final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            view.setMaxDate(System.currentTimeMillis());
                            dateTime.set(Calendar.YEAR, year);
                            dateTime.set(Calendar.MONTH, monthOfYear);
                            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            monthOfYear = monthOfYear + 1;
                            String month = monthOfYear < 10 ? "0" + monthOfYear : "" + monthOfYear;
                            String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;

                            editText.setText(day + "-" + month + "-" + year);
                        }
                    };

                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //show date picker dialog.
                            DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                            DatePicker datePicker = datePickerDialog.getDatePicker();
                            // fdate sets the earliest date one second before now, so today and
                            // later dates can be picked; pdate sets the latest date to now; plain
                            // date has no limit.
                            if (question_value_type.equals("fdate")) {
                                datePicker.setMinDate(System.currentTimeMillis() - 1000);
                            } else if (question_value_type.equals("pdate")) {
                                datePicker.setMaxDate(System.currentTimeMillis());
                            }
                            datePickerDialog.show();
                        }
                    });

                    textInputLayout.addView(editText);

                    containerLayout.addView(textInputLayout);
                    linearLayout.addView(containerLayout);
                    mainLinearLayout.addView(linearLayout);

                } else if (question_value_type.equals("text") || question_value_type.equals("number")) {
                    // Text and number questions share one layout; only the key listener set
                    // further down differs.
                    linearLayout.setId(Integer.parseInt(questionData.get("question_id").toString()));
                    TextView dateLabel = new TextView(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams dateLabelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dateLabelParams.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(8));
                    dateLabel.setLayoutParams(dateLabelParams);
                    dateLabel.setTag(questionData.get("question_id").toString());
                    dateLabel.setTextAppearance(AddFormResponseActivity.this, R.style.HeaderTextStyle);
                    dateLabel.setText(questionData.get("parameter_name").toString().toUpperCase());
                    dateLabel.setTextColor(getResources().getColor(R.color.colorBlack));
                    dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    linearLayout.addView(dateLabel);


                    RelativeLayout containerLayout = new RelativeLayout(AddFormResponseActivity.this);


                    RelativeLayout.LayoutParams errorImageViewParams = new RelativeLayout.LayoutParams(convertDpToPixel(40), ViewGroup.LayoutParams.WRAP_CONTENT);
                    errorImageViewParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);
                    errorImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    errorImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);

                    RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    containerLayoutParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));

                    TextInputLayout textInputLayout = new TextInputLayout(AddFormResponseActivity.this);
                    textInputLayout.setLayoutParams(containerLayoutParams);
                    textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                    // With the floating hint turned off, the question name appears only as the
                    // EditText's own hint.
                    textInputLayout.setHintEnabled(false);

                    LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPixel(48));


                    TextView errorImageView = new TextView(AddFormResponseActivity.this);
                    errorImageView.setLayoutParams(errorImageViewParams);
                    errorImageView.setHeight(convertDpToPixel(34));
                    errorImageView.setWidth(convertDpToPixel(60));
                    errorImageView.setBackgroundColor(Color.parseColor("#8000838F"));
                    errorImageView.setTextColor(getResources().getColor(R.color.b_home_d));
                    errorImageView.setGravity(Gravity.CENTER);
                    errorImageView.setVisibility(View.GONE);
                    containerLayout.addView(errorImageView);


                    final EditText editText = new EditText(AddFormResponseActivity.this);
                    // Only onTextChanged does work: for number input it checks that the text
                    // parses as an int, and a failure is only logged, so the typed text is left as
                    // it is.
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                if (!editText.getText().toString().equals("")) {
                                    String value = editText.getText().toString();
                                    if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                                        // only checks that the entered value parses as a number
                                        Integer.parseInt(value.trim());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    // Read with get, which throws when the definition has no
                    // parameter_description, so such a text or number question is not shown.
                    final String qDescription = questionData.get("parameter_description").toString();
                    editText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View arg0) {
                            // Shows the description in a dialog only when it is non-empty; true is
                            // returned either way, so the long press is always consumed.
                            if (!qDescription.equals("")) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                LayoutInflater layoutInflater = getLayoutInflater();
                                final View dialogView = layoutInflater.inflate(R.layout.dialog, null);
                                alert.setView(dialogView)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                            }
                                        });

                                tvTitle = dialogView.findViewById(R.id.tv_title);
                                tvTitle.setText(question_name);
                                tvOption = dialogView.findViewById(R.id.tv_option);
                                tvOption.setVisibility(View.GONE);
                                tvWhenToSelect = dialogView.findViewById(R.id.tv_when_to_select);
                                tvWhenToSelect.setVisibility(View.GONE);
                                tvMessage = dialogView.findViewById(R.id.tv_message);
                                tvMessage.setText(qDescription);

                                alert.create().show();
                            }
                            return true;
                        }
                    });

                    editText.setLayoutParams(editTextLayoutParams);


                    // The digits-only key listener means no minus sign or decimal point can be
                    // typed into a number question.
                    if (question_value_type.equals("number")) {
                        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                    }
                    editText.setHint(questionData.get("parameter_name").toString());
                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                    textInputLayout.addView(editText);

                    containerLayout.addView(textInputLayout);
                    linearLayout.addView(containerLayout);

                    cardView.addView(linearLayout);
                    mainLinearLayout.addView(cardView);

                } else if (question_value_type.equals("checkbox")) {
                    // Checkbox options have no dependent questions; each option becomes one
                    // TableRow holding one CheckBox.
                    linearLayout.setId(Integer.parseInt(questionData.get("question_id").toString()));
                    TextView qName = new TextView(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams qNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    qNameParams.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(8));
                    qName.setLayoutParams(qNameParams);
                    qName.setTag(questionData.get("question_id").toString());
                    qName.setTextAppearance(AddFormResponseActivity.this, R.style.HeaderTextStyle);
                    qName.setText(questionData.get("parameter_name").toString().toUpperCase());
                    qName.setTextColor(getResources().getColor(R.color.colorBlack));
                    qName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    linearLayout.addView(qName);

                    // The options field is read as text and parsed again, so it may be stored
                    // either as a JSON array or as a string holding one.
                    JSONArray jsonArray = new JSONArray(questionData.get("options").toString());
                    for (int j = 0; j < jsonArray.length(); j++) {
                        final JSONObject optionData = new JSONObject(jsonArray.get(j).toString());

                        TableRow tableRow = new TableRow(AddFormResponseActivity.this);
                        final LinearLayout.LayoutParams tableRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        // Only the last row gets a bottom margin, which spaces the card's content
                        // from its lower edge.
                        if (j == jsonArray.length() - 1) {
                            tableRowParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));
                        } else {
                            tableRowParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);
                        }
                        tableRow.setLayoutParams(tableRowParams);
                        tableRow.setId(Integer.parseInt(optionData.get("option_id").toString()));

                        CheckBox checkBox = new CheckBox(AddFormResponseActivity.this);

                        // The save handler reads this tag as the option id to store.
                        checkBox.setTag(optionData.get("option_id").toString());
                        checkBox.setText(optionData.get("option").toString());
                        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        checkBox.setTextColor(getResources().getColor(R.color.radioColor));
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            }
                        });

                        // Read with get, so an option without option_description throws and the
                        // whole question is not shown.
                        final String option_description = optionData.get("option_description").toString();
                        final String option_name = optionData.get("option").toString();
                        checkBox.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View arg0) {
                                if (!option_description.equals("")) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                    LayoutInflater layoutInflater = getLayoutInflater();
                                    final View dialogView = layoutInflater.inflate(R.layout.dialog, null);
                                    alert.setView(dialogView)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                }
                                            });

                                    tvTitle = dialogView.findViewById(R.id.tv_title);
                                    tvTitle.setText(question_name);
                                    tvOption = dialogView.findViewById(R.id.tv_option);
                                    tvOption.setText("Option => " + option_name);
                                    tvMessage = dialogView.findViewById(R.id.tv_message);
                                    tvMessage.setText(option_description);

                                    alert.create().show();
                                }
                                return true;
                            }
                        });
                        tableRow.addView(checkBox);
                        linearLayout.addView(tableRow);
                    }
                    cardView.addView(linearLayout);
                    mainLinearLayout.addView(cardView);
                } else if (question_value_type.equals("multisel")) {
                    // The multi-select block is added without a card, with the spinner as a direct
                    // child where the save handler looks for it.
                    linearLayout.setId(Integer.parseInt(questionData.get("question_id").toString()));
                    final ArrayList<Dropdown> dropdownArrayList = new ArrayList<>();

                    MultiSelectionSpinner_V2 mySpinner = new MultiSelectionSpinner_V2(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    spinnerParams.setMargins(convertDpToPixel(5), convertDpToPixel(20), convertDpToPixel(5), convertDpToPixel(0));
                    mySpinner.setLayoutParams(spinnerParams);

                    JSONArray jsonArray = new JSONArray(questionData.get("options").toString());

                    TextView qName = new TextView(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams qNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    qNameParams.setMargins(convertDpToPixel(15), convertDpToPixel(15), convertDpToPixel(15), 0);
                    qName.setLayoutParams(qNameParams);
                    qName.setTag(questionData.get("question_id").toString());
                    qName.setTextAppearance(AddFormResponseActivity.this, R.style.HeaderTextStyle);
                    qName.setText(questionData.get("parameter_name").toString());
                    qName.setTextColor(getResources().getColor(R.color.colorPrimary));
                    linearLayout.addView(qName);

                    // Hint entry with id "0" placed before the real options, which follow in the
                    // order of the options array.
                    dropdownArrayList.add(new Dropdown("0", "Select one", "0"));
                    for (int x = 0; x < jsonArray.length(); x++) {
                        JSONObject optionData = new JSONObject(jsonArray.get(x).toString());
                        dropdownArrayList.add(new Dropdown(optionData.getString("option_id"), optionData.getString("option"), optionData.getString("dependent_question_id")));
                    }

                    mySpinner.setItems(dropdownArrayList);
                    linearLayout.addView(mySpinner);

                    mainLinearLayout.addView(linearLayout);
                } else if (question_value_type.equals("dropdown")) {
                    linearLayout.setId(Integer.parseInt(questionData.get("question_id").toString()));
                    final ArrayList<Dropdown> dropdownArrayList = new ArrayList<>();

                    // MODE_DIALOG shows the options in a dialog rather than a dropdown list.
                    Spinner spinner = new Spinner(AddFormResponseActivity.this, Spinner.MODE_DIALOG);
                    LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPixel(48));
                    spinnerParams.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16));
                    spinner.setLayoutParams(spinnerParams);

                    spinner.setBackgroundResource(R.drawable.custom_spinner_);

                    JSONArray jsonArray = new JSONArray(questionData.get("options").toString());

                    TextView qName = new TextView(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams qNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    qNameParams.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), 0);
                    qName.setLayoutParams(qNameParams);
                    qName.setTag(questionData.get("question_id").toString());
                    qName.setTextAppearance(AddFormResponseActivity.this, R.style.HeaderTextStyle);
                    qName.setText(questionData.get("parameter_name").toString().toUpperCase());
                    qName.setTextColor(getResources().getColor(R.color.colorBlack));
                    qName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    linearLayout.addView(qName);


                    // With the hint at position 0, real options sit at positions 1 to n, which is
                    // why the save handler rejects a selected position of 0 or less.
                    dropdownArrayList.add(new Dropdown("0", "Select one", "0"));
                    for (int x = 0; x < jsonArray.length(); x++) {
                        JSONObject optionData = new JSONObject(jsonArray.get(x).toString());
                        dropdownArrayList.add(new Dropdown(optionData.getString("option_id"), optionData.getString("option"), optionData.getString("dependent_question_id")));
                    }

                    ArrayAdapter<Dropdown> adapter = new ArrayAdapter<Dropdown>(AddFormResponseActivity.this, android.R.layout.simple_spinner_dropdown_item, dropdownArrayList) {
                        @Override
                        public View getDropDownView(int dropdownPosition, View convertView, ViewGroup parent) {
                            final TextView textView;
                            if (convertView == null) {
                                // Create the row view when none is recycled
                                textView = new TextView(getApplicationContext());
                            } else {
                                textView = (TextView) convertView;
                            }
                            final int padding = 16;
                            textView.setPadding(padding, padding, padding, padding);
                            textView.setTextSize(16);
                            // The row's tag is the comma-separated dependent question ids of that
                            // option.
                            textView.setTag(dropdownArrayList.get(dropdownPosition).getTag());
                            if (dropdownPosition == 0) {
                                // Grey out the hint item
                                textView.setTextColor(Color.GRAY);
                            } else {
                                textView.setTextColor(getResources().getColor(android.R.color.black));
                            }
                            textView.setText(dropdownArrayList.get(dropdownPosition).getName());

                            // let long option text wrap
                            textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    textView.setSingleLine(false);
                                }
                            });
                            return textView;
                        }

                        // Returning false for position 0 keeps the hint from being chosen from the
                        // open list.
                        @Override
                        public boolean isEnabled(int position) {
                            // Disable selecting first item
                            return position == 0 ? false : true;
                        }
                    };
                    spinner.setAdapter(adapter);

                    // The spinner also reports its first selection of position 0, which only greys
                    // the shown text.
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Taken from the adapter, so its tag is the option's dependent
                            // question ids.
                            Dropdown spinnerSelectedItem = (Dropdown) parent.getSelectedItem();

                            if (position == 0) {
                                ((TextView) parent.getChildAt(0)).setTextColor(Color.GRAY);
                            } else {
                                try {
                                    // removeView always returns true, so the views opened by the
                                    // previous choice are always removed before the new dependents
                                    // are built. Example: if "8,9" were open and the new option
                                    // names "12", views 8 and 9 go and question 12 is built.
                                    if (removeView(questionData.get("question_id").toString())) {
                                        List<String> nextOptionList = Arrays.asList(spinnerSelectedItem.getTag().toString().split(","));
                                        for (int i = 0; i < nextOptionList.size(); i++) {
                                            // The same value is written on each pass; it records
                                            // which ids this question has opened for the next
                                            // removeView call.
                                            dependRadioData.put(questionData.get("question_id").toString(), spinnerSelectedItem.getTag().toString());
                                            // This question's id is passed as the parent id, so a
                                            // dependent whose parent_id names another question is
                                            // not built. An id missing from questionOption makes
                                            // getJSONObject throw; the catch logs it and the
                                            // remaining ids in the list are skipped.
                                            generateView(questionData.get("question_id").toString(), questionOption.getJSONObject(nextOptionList.get(i)));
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

                    linearLayout.addView(spinner);
                    cardView.addView(linearLayout);
                    mainLinearLayout.addView(cardView);
                } else {
                    linearLayout.setId(Integer.parseInt(questionData.get("question_id").toString()));
                    TextView qName = new TextView(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams qNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    qNameParams.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), 0);
                    qName.setTag(questionData.get("question_id").toString());
                    qName.setLayoutParams(qNameParams);
                    qName.setTextAppearance(AddFormResponseActivity.this, R.style.HeaderTextStyle);
                    qName.setText(questionData.get("parameter_name").toString().toUpperCase());
                    qName.setTextColor(getResources().getColor(R.color.colorBlack));
                    qName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    linearLayout.addView(qName);

                    // Default branch for any value_type not matched above, with one RadioButton
                    // per option.
                    RadioGroup radioGroup = new RadioGroup(AddFormResponseActivity.this);
                    radioGroup.setOrientation(LinearLayout.VERTICAL);
                    final LinearLayout.LayoutParams radioGroupParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    radioGroupParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                    radioGroup.setLayoutParams(radioGroupParams);
                    radioGroup.setTag(Integer.parseInt(questionData.get("question_id").toString()));

                    JSONArray jsonArray = new JSONArray(questionData.get("options").toString());
                    // Finds the button whose id equals checkedId and runs the same
                    // replace-dependents steps as the dropdown; a checkedId that matches no child
                    // does nothing.
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
                            for (int k = 0; k < rGroup.getChildCount(); k++) {
                                final RadioButton btn = (RadioButton) rGroup.getChildAt(k);
                                if (btn.getId() == checkedId) {
                                    try {
                                        if (removeView(questionData.get("question_id").toString())) {
                                            List<String> nextOptionList = Arrays.asList(btn.getTag().toString().split(","));
                                            for (int i = 0; i < nextOptionList.size(); i++) {
                                                dependRadioData.put(questionData.get("question_id").toString(), btn.getTag().toString());
                                                generateView(questionData.get("question_id").toString(), questionOption.getJSONObject(nextOptionList.get(i)));
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                            }
                        }
                    });


                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject optionData = new JSONObject(jsonArray.get(j).toString());
                        final RadioButton radioButton = new RadioButton(AddFormResponseActivity.this);
                        radioButton.setText(optionData.get("option").toString());
                        // The tag holds the option's dependent question ids, read back by the
                        // listener above.
                        radioButton.setTag(optionData.get("dependent_question_id").toString());
                        final RadioGroup.LayoutParams radioButtonParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        radioButtonParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                        radioButton.setLayoutParams(radioButtonParams);
                        // The id is the option id that the save handler stores; RadioGroup tracks
                        // the checked button by id, so option ids have to differ within one
                        // question.
                        radioButton.setId(Integer.parseInt(optionData.get("option_id").toString()));
                        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        radioButton.setTextColor(getResources().getColor(R.color.radioColor));


                        final String option_description = optionData.get("option_description").toString();
                        final String option_name = optionData.get("option").toString();
                        radioButton.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View arg0) {
                                if (!option_description.equals("")) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                    LayoutInflater layoutInflater = getLayoutInflater();
                                    final View dialogView = layoutInflater.inflate(R.layout.dialog, null);
                                    alert.setView(dialogView)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                }
                                            });

                                    tvTitle = dialogView.findViewById(R.id.tv_title);
                                    tvTitle.setText(question_name);
                                    tvOption = dialogView.findViewById(R.id.tv_option);
                                    tvOption.setText("Option => " + option_name);
                                    tvMessage = dialogView.findViewById(R.id.tv_message);
                                    tvMessage.setText(option_description);

                                    alert.create().show();
                                }
                                return true;
                            }
                        });

                        radioGroup.addView(radioButton);
                    }

                    linearLayout.addView(radioGroup);
                    cardView.addView(linearLayout);
                    mainLinearLayout.addView(cardView);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Removes the views of the questions that depend on the given question, following the chain recursively.
    public boolean removeView(String question_id) {
        // Questions with no map entry have opened nothing, and the recursion ends at them.
        if (dependRadioData.containsKey(question_id)) {
            List<String> nextOptionList = Arrays.asList(dependRadioData.get(question_id).toString().split(","));
            // With several dependents, each one is removed, and the chain is followed from each
            // of them.
            if (nextOptionList.size() > 1) {

                // The chain is followed from each dependent in turn, so with "5" to "8,9" and "8"
                // to "12", the views for 8, 12 and 9 are removed in that order.
                String recentID = "0";
                for (int j = 0; j < nextOptionList.size(); j++) {
                    recentID = nextOptionList.get(j);
                    // findQuestionView returns null when no block on screen has that id.
                    mainLinearLayout.removeView(findQuestionView(Integer.parseInt(nextOptionList.get(j).toString())));
                    removeView(recentID);
                }
            } else {
                // With a single id the entry itself is parsed, so it has to be one integer with no
                // comma.
                mainLinearLayout.removeView(findQuestionView(Integer.parseInt(dependRadioData.get(question_id))));
                removeView(dependRadioData.get(question_id));
            }
        }
        // Returns true in every path.
        return true;
    }

    /**
     * Compares against the inner block's id but returns the outer child, so removing the result
     * takes the whole card off the screen, not only the block inside it.
     */
    private View findQuestionView(int questionID) {
        for (int i = 0; i < mainLinearLayout.getChildCount(); i++) {
            View child = mainLinearLayout.getChildAt(i);
            View block = child instanceof CardView ? ((CardView) child).getChildAt(0) : child;
            if (block != null && block.getId() == questionID) {
                return child;
            }
        }
        return null;
    }

    public int convertDpToPixel(int dp) {
        Resources r = getResources();
        // applyDimension multiplies by the screen density and the cast drops the fraction: 15 dp
        // at density 2.625 gives 39.375, returned as 39.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Multiplies by the font scale density with no rounding: 14 sp at scaledDensity 2.0 gives
     * 28.0.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes with RESULT_OK just as a successful save does; super still runs
        // afterwards.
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
     * Runs only when no definitions for this form are stored locally. onPreExecute shows the
     * progress dialog, doInBackground downloads and stores the definitions, and onPostExecute
     * reads them back from the database and builds the root question views.
     */
    private class getFormParametersList extends AsyncTask<String, String, String> {
        Context context;
        OkHttpClient okHttpClient = new OkHttpClient();
        /**
         * Endpoint read from PreferencesClass when the task object is created.
         */
        String SERVER = PreferencesClass.SERVER_URL_FORM_PARAMETER_LIST;

        public getFormParametersList(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable by touching outside it, so the screen stays blocked until the
            // download ends.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting district. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseString = "";
            // Read from the activity rather than passed in as an execute argument.
            String formID_value = AddFormResponseActivity.this.formID;
            String fromApp = "1";

            // Sent as form fields; request_from_app is always "1".
            RequestBody body = new FormBody.Builder()
                    .add("form_id", formID_value)
                    .add("request_from_app", fromApp)
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(body)
                    .build();
            try {
                // execute is a blocking call, which is why it runs in doInBackground.
                Response response = okHttpClient.newCall(request).execute();

                // An unsuccessful status stores nothing and returns an empty string.
                if (response.isSuccessful()) {
                    responseString = response.body().string();
                    try {
                        JSONArray jsonArray = new JSONArray(responseString);
                        // All parameters of the response are written in one transaction, which is
                        // marked completed only after the loop ends.
                        dbHelper.open();
                        dbHelper.setbeginTransaction();
                        for (int x = 0; x < jsonArray.length(); x++) {
                            try {
                                JSONObject formParameterObject = jsonArray.getJSONObject(x);
                                // Parameters already stored with this fparameter_id are skipped,
                                // so a repeated download adds no duplicates. A value that is not
                                // an int throws and the per-item catch moves on.
                                int ifValueExist = formParameterObject.getInt("fparameter_id");
                                if (dbHelper.isParameterExists(ifValueExist)) {
                                    continue;
                                }

                                String fparameter_id = formParameterObject.getString("fparameter_id");
                                String parameter_name = formParameterObject.getString("parameter_name");
                                // Optional in the response; stored as an empty string when
                                // missing.
                                String parameter_description = formParameterObject.has("parameter_description") ? formParameterObject.getString("parameter_description") : "";
                                String value_type = formParameterObject.getString("value_type");
                                // A null or missing parent_id is stored as "0", which makes the
                                // question top-level on screen.
                                String parent_id = "0";
                                if (!formParameterObject.isNull("parent_id")) {
                                    parent_id = formParameterObject.getString("parent_id");
                                }
                                String allow_multiple = formParameterObject.getString("allow_multiple");

                                // The id returned by insertFormParameter, not fparameter_id, links
                                // the option values and mappings below to this parameter.
                                String questionID = String.valueOf(dbHelper.insertFormParameter(fparameter_id, parameter_name, parameter_description, value_type, parent_id, allow_multiple, 1, 0));
                                // optJSONArray returns null when parameter_values is absent, so
                                // the length call throws and the per-item catch moves on to the
                                // next parameter, leaving the parameter row already inserted.
                                JSONArray parameterValsArray = formParameterObject.optJSONArray("parameter_values");
                                for (int y = 0; y < parameterValsArray.length(); y++) {
                                    JSONObject parameterObject = parameterValsArray.getJSONObject(y);
                                    String id = parameterObject.getString("id");
                                    String value = parameterObject.getString("value");
                                    String description = parameterObject.has("description") ? parameterObject.getString("description") : "";
                                    // Options with no dependent question store "0".
                                    String dependent_parameter_id = "0";
                                    if (parameterObject.has("dependent_parameter_id")) {
                                        if (!parameterObject.isNull("dependent_parameter_id")) {
                                            dependent_parameter_id = parameterObject.getString("dependent_parameter_id");
                                        }
                                    }

                                    String value_answer_id = "";
                                    if (parameterObject.has("value_answer_id")) {
                                        if (!parameterObject.isNull("value_answer_id")) {
                                            value_answer_id = parameterObject.getString("value_answer_id");
                                        }
                                    }
                                    // Each option row is linked to the parameter by questionID and
                                    // keeps its server id.
                                    dbHelper.insertFormParameterValues(id, questionID, value, description, dependent_parameter_id, value_answer_id, 1, 0);
                                }

                                JSONArray mappingsArray = formParameterObject.optJSONArray("mappings");
                                for (int z = 0; z < mappingsArray.length(); z++) {
                                    JSONObject parameterObject = mappingsArray.getJSONObject(z);
                                    String form_id = parameterObject.getString("form_id");
                                    String display_order = parameterObject.getString("display_order");
                                    // Each mapping links this parameter to a form with its display
                                    // order.
                                    dbHelper.insertFormParameterMappings(questionID, form_id, display_order, 1, 1);
                                }
                            } catch (Exception e) {
                                // One malformed parameter is logged and skipped without ending the
                                // loop or the transaction.
                                e.printStackTrace();
                                continue;
                            }
                        }
                        dbHelper.setTransactionCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the transaction and the database whether or not parsing
                        // succeeded.
                        dbHelper.TransactionComplete();
                        dbHelper.close();
                    }
                }
            } catch (IOException e) {
                // A network failure only logs and dismisses the dialog; onPostExecute still runs.
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // Runs after every download outcome and rebuilds from the database, so a failed
            // download with nothing stored leaves the screen with no questions.
            super.onPostExecute(jsonString);
            try {
                dbHelper.open();
                questionOption = dbHelper.getQuestionOptionData_form(formID);
                dbHelper.close();
                Iterator<String> keys = questionOption.keys();
                while (keys.hasNext()) {
                    try {
                        String key = keys.next(); // get key
                        JSONObject questionData = questionOption.getJSONObject(key);
                        // Same top-level build as in onCreate: parent id "0", each failing entry
                        // logged and skipped.
                        generateView("0", questionData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed only after the question views have been built.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }
}
