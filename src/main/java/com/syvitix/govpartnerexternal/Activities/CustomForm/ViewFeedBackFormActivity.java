/*
 * Shows a stored custom-form response as a generated form with most inputs disabled, and can save
 * the shown answers as a new response. onCreate reads the form and response ids from the launching
 * Intent, loads the question map and response record through DBHelper, and passes each root
 * question to generateView. When no questions are stored locally, getFormParametersList posts to
 * the server, stores the definitions, then builds the same views. generateView picks widgets by
 * value_type and pre-fills stored answers. On radio or dropdown changes it clears earlier
 * dependent sections via removeView, tracked in dependRadioData, before generating the dependents.
 * The save handler walks the shown sections and writes answer rows inside one database
 * transaction.
 */
package com.syvitix.govpartnerexternal.Activities.CustomForm;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity keeps all form state in fields. questionOption must be loaded before generateView
 * runs, and dependRadioData must be updated before a dependent is generated, because later
 * selection changes look up both of them.
 */
public class ViewFeedBackFormActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private Context context;
    private DBHelper dbHelper;
    private EditText etDate;
    private ImageView ivDatePicker;
    private LinearLayout mainLinearLayout;
    private String formName, formRespID;
    /**
     * Shared by the header date listener and every generated date field. Each picker opens on this
     * calendar's date, and each chosen date is written back to it, so the next picker starts from
     * the last date picked. Before any pick it holds the current time.
     */
    Calendar dateTime = Calendar.getInstance();
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private Spinner spinnerDataType;
    private Button btnSave;
    private Drawable drawableError;
    /**
     * Maps a radio or dropdown question id to the comma-separated dependent question ids of its
     * most recently handled selection. removeView reads it to know which generated sections to
     * take out before new dependents are added.
     */
    private HashMap<String, String> dependRadioData = new HashMap<>();
    private TextView tvTitle, tvOption, tvMessage, tvWhenToSelect, tvFormName;
    /**
     * Stored response record for formRespID. onCreate copies its type of data and date into the
     * header fields.
     */
    DOFormResponse doFormResponse;
    private String formID;
    /**
     * Question map keyed by question id. Each value carries value_type, parameter_name, parent_id,
     * options and the stored response_value and response_value_id. Selection listeners look
     * dependents up here by id, so it must stay loaded while the form is shown.
     */
    private JSONObject questionOption;
    /**
     * Shared with getFormParametersList, which shows it before the download and dismisses it after
     * the rebuild or on a network error.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_feed_back_form);

        //Toolbar setup
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        context = this;

        dbHelper = new DBHelper(context);

        tvFormName = findViewById(R.id.form_name);
        etDate = findViewById(R.id.form_date);

        ivDatePicker = findViewById(R.id.form_date_picker);
        spinnerDataType = findViewById(R.id.spinner_data_type);
        mainLinearLayout = findViewById(R.id.mainLinearLayout);
        btnSave = findViewById(R.id.form_save);

        Intent intent = getIntent();
        // formResLocalId defaults to 0 when the extra is absent, so formRespID then becomes "0".
        // Both ids are passed as strings to the DBHelper queries below.
        formID = intent.getStringExtra("formID");
        int x = intent.getIntExtra("formResLocalId", 0);
        formRespID = String.valueOf(x);
        formName = intent.getStringExtra("formName");
        tvFormName.setText(formName);

        //Setting up Spinner for Type of Data
        dataTypeModelArrayList = new ArrayList<>();
        // The IDs are the typeOfData values stored on a response. The lookup below compares them
        // with getTypeOfData(), and the save handler parses the selected ID back into an int.
        // Entry "0" is the hint.
        dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
        dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));

        // Initializing an ArrayAdapter
        ArrayAdapter<DataTypeModel> spinnerArrayAdapter = new ArrayAdapter<DataTypeModel>(context, android.R.layout.simple_spinner_item, dataTypeModelArrayList) {
            @Override
            public boolean isEnabled(int position) {
                // Returning false keeps the hint row from being picked in the drop-down list.
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be used for hint
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The closed spinner reuses the drop-down row view, then colors it: gray for the
                // hint, black for real entries.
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
        };

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDataType.setAdapter(spinnerArrayAdapter);
        // The type of data is only displayed. The spinner is disabled, and its value comes from
        // the stored response below.
        spinnerDataType.setEnabled(false);

        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());

        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Records the picked date in the shared calendar, then writes it as day-month-year
                // text into etDate.
                view.setMaxDate(System.currentTimeMillis());
                dateTime.set(Calendar.YEAR, year);
                dateTime.set(Calendar.MONTH, monthOfYear);
                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                //display selected date
                String Date = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                // DatePicker months are zero-based, so monthOfYear is shifted by one before
                // display. Day and month are padded to two digits, so day 7 with month index 2 is
                // written as "07-03-" followed by the year.
                monthOfYear = monthOfYear + 1;
                String Month = monthOfYear < 10 ? "0" + monthOfYear : "" + monthOfYear;
                etDate.setText(Date + "-" + Month + "-" + year);

            }
        };


        // Both click handlers are empty and etDate is disabled, so the visit date shown is always
        // the stored one.
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        etDate.setEnabled(false);
        ivDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The question map and the response record are read in two separate open/close cycles.
        // formID and formRespID must already be set, since both queries use them.
        dbHelper.open();
        questionOption = dbHelper.getQuestionOptionDataFormResponse(formID, formRespID);
        dbHelper.close();
        dbHelper.open();
        doFormResponse = dbHelper.getIndividualFormResponse(formRespID);
        dbHelper.close();
        // Finds the position of the type entry whose ID equals the stored type. For a stored type
        // 3 the loop ends with i = 3. If nothing matches, i stays -1 and the hint remains
        // selected, and save then refuses with the blank-field toast.
        int i = -1, count = 0;
        for (DataTypeModel dtModel : dataTypeModelArrayList) {
            if (dtModel.getID().equals(String.valueOf(doFormResponse.getTypeOfData()))) {
                i = count;
            }
            count++;
        }

        if (i != -1) {
            spinnerDataType.setSelection(i);
        }
        // The stored visit date is shown as saved, without reformatting.
        etDate.setText(doFormResponse.getFrmResDate());
        // With a stored question map, each entry is rendered at once with parent "0", so only root
        // questions appear; dependents are added later by the selection listeners. An empty map
        // means no definitions are stored locally, so they are downloaded first and rendered in
        // onPostExecute.
        if (questionOption.length() > 0) {
            Iterator<String> keys = questionOption.keys();
            while (keys.hasNext()) {
                // The try sits inside the loop, so one bad entry skips only that question and the
                // rest are still rendered.
                try {
                    String key = keys.next();
                    JSONObject qMap = questionOption.getJSONObject(key);
                    generateView("0", qMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            new getFormParametersList(context).execute();
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads the widgets on screen, not questionOption. Whatever sections
                // are currently in mainLinearLayout decide which answers are written.
                final String fexfrmdate = etDate.getText().toString();
                Calendar rightNow = Calendar.getInstance();
                // Creation and update timestamps both get the current device time in yyyy-MM-dd
                // HH:mm:ss.
                @SuppressLint("SimpleDateFormat") String sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(rightNow.getTime());
                // The selected item is a DataTypeModel from the adapter built in onCreate. Its ID
                // becomes the type stored on the new response.
                String typeOfData = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();

                dbHelper.open();

                // Both header fields must be filled. An empty date or the hint type "0" shows a
                // toast and writes nothing.
                if (!(fexfrmdate.equals("")) && !typeOfData.equals("0")) {

                    try {
                        // The response row and all its answer rows are written in one transaction.
                        // setTransactionCompleted is reached only after every section passes its
                        // checks, while the finally block always calls TransactionComplete.
                        dbHelper.setbeginTransaction();
                        // frmResID is the new response row's id, and it links every answer row
                        // inserted below.
                        long frmResID = dbHelper.insertFromResponse(new DOFormResponse(0,
                                Integer.parseInt(formID),
                                0,
                                0,
                                0,
                                0,
                                Integer.parseInt(typeOfData),
                                1,
                                0,
                                fexfrmdate,
                                sdf,
                                sdf
                        ));
                        // Label, rating, date and multi-select sections are added directly.
                        // Text, checkbox, dropdown and radio sections are wrapped in a CardView,
                        // whose LinearLayout is read instead.
                        int count = mainLinearLayout.getChildCount();
                        // Only LinearLayout sections are read. Each section's view id is its
                        // question id, which becomes frmParamID for every row written from that
                        // section.
                        for (int i = 0; i < count; i++) {
                            View convertview = mainLinearLayout.getChildAt(i);
                            if (convertview instanceof CardView)
                                convertview = ((CardView) convertview).getChildAt(0);
                            if (convertview instanceof LinearLayout) {
                                // st marks a checkbox section. Its checked option ids are
                                // collected in tempCheckboxValues and written only after all of
                                // its rows have been scanned.
                                Boolean st = false;
                                List<String> tempCheckboxValues = new ArrayList<>();
                                LinearLayout linearLayout = (LinearLayout) convertview;
                                int readViewItemCnt = linearLayout.getChildCount();
                                String frmParamID = String.valueOf(linearLayout.getId());
                                for (int k = 0; k < readViewItemCnt; k++) {
                                    View readView = linearLayout.getChildAt(k);

                                    // Text, number and date sections hold a RelativeLayout whose
                                    // child 0 is the hidden value TextView and child 1 the
                                    // TextInputLayout, so index 1 reaches the EditText. A text
                                    // answer goes into the value column, with an empty option id.
                                    if (readView instanceof RelativeLayout) {
                                        readView = ((RelativeLayout) readView).getChildAt(1);
                                        if (readView instanceof TextInputLayout) {
                                            EditText editText = ((TextInputLayout) readView).getEditText();
                                            String textValue = editText.getText().toString();
                                            // Only number fields are trimmed, and the trim happens
                                            // before the emptiness check. So "  12 " is stored as
                                            // "12", and whitespace-only number input counts as
                                            // empty.
                                            if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER && !textValue.equals(""))
                                                textValue = textValue.trim();
                                            if (!(textValue.equals(""))) {
                                                dbHelper.insertFormResponseData(new DOFormResponseData(
                                                        "",
                                                        String.valueOf(frmResID),
                                                        frmParamID,
                                                        "",
                                                        textValue,
                                                        "",
                                                        1,
                                                        0
                                                ));

                                            } else {
                                                // Each required-answer check works the same way: a
                                                // toast, then a return that leaves the handler
                                                // before setTransactionCompleted. The finally block
                                                // still calls TransactionComplete, and the activity
                                                // stays open.
                                                Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }
                                    }
                                    if (readView instanceof RadioGroup) {
                                        // Radio button ids are the option ids set in generateView,
                                        // so the checked id is stored directly as the option id. A
                                        // value of -1 means nothing is checked.
                                        String valueID = String.valueOf(((RadioGroup) readView).getCheckedRadioButtonId());
                                        if (!(valueID.equals("-1"))) {
                                            dbHelper.insertFormResponseData(new DOFormResponseData(
                                                    "",
                                                    String.valueOf(frmResID),
                                                    frmParamID,
                                                    valueID,
                                                    "",
                                                    "",
                                                    1,
                                                    0
                                            ));
                                        } else {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    if (readView instanceof MultiSelectionSpinner_V2) {
                                        // Each selected item gets its own row carrying its option
                                        // id. An empty selection aborts the save.
                                        ArrayList<Dropdown> multidropItems = ((MultiSelectionSpinner_V2) readView).getSelectedItems();
                                        if (multidropItems.size() > 0) {
                                            for (int j = 0; j < multidropItems.size(); j++) {
                                                Dropdown item = (Dropdown) multidropItems.get(j);
                                                dbHelper.insertFormResponseData(new DOFormResponseData(
                                                        "",
                                                        String.valueOf(frmResID),
                                                        frmParamID,
                                                        item.getId(),
                                                        "",
                                                        "",
                                                        1,
                                                        0
                                                ));
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } else if (readView instanceof Spinner) {
                                        // A single-choice dropdown stores the selected Dropdown's
                                        // id as the option id.
                                        if (((Spinner) readView).getSelectedItemId() != -1) {
                                            Dropdown item = (Dropdown) ((Spinner) readView).getSelectedItem();
                                            dbHelper.insertFormResponseData(new DOFormResponseData(
                                                    "",
                                                    String.valueOf(frmResID),
                                                    frmParamID,
                                                    item.getId(),
                                                    "",
                                                    "",
                                                    1,
                                                    0
                                            ));
                                        } else {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    // The SmileRating value is stored as text in the value column.
                                    // A rating of 0 is treated as unanswered.
                                    if (readView instanceof SmileRating) {
                                        String rateValue = String.valueOf(((SmileRating) readView).getRating());
                                        if (!(rateValue.equals("0"))) {
                                            dbHelper.insertFormResponseData(new DOFormResponseData(
                                                    "",
                                                    String.valueOf(frmResID),
                                                    frmParamID,
                                                    "",
                                                    rateValue,
                                                    "",
                                                    1,
                                                    0
                                            ));
                                        } else {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }

                                    // Checkbox sections hold one TableRow per option, with the
                                    // CheckBox at child 0. The CheckBox tag is the option id.
                                    if (readView instanceof TableRow) {
                                        TableRow tableRow = (TableRow) readView;
                                        CheckBox checkBox = (CheckBox) tableRow.getChildAt(0);
                                        if (checkBox.isChecked()) {
                                            tempCheckboxValues.add(checkBox.getTag().toString());
                                        }
                                        st = true;
                                    }
                                }
                                // A checkbox section with no box checked aborts the save. Label
                                // sections contain no input, set no flag and write nothing.
                                if (st) {
                                    if (tempCheckboxValues.size() > 0) {
                                        for (int j = 0; j < tempCheckboxValues.size(); j++) {
                                            dbHelper.insertFormResponseData(new DOFormResponseData(
                                                    "",
                                                    String.valueOf(frmResID),
                                                    frmParamID,
                                                    tempCheckboxValues.get(j).toString(),
                                                    "",
                                                    "",
                                                    1,
                                                    0
                                            ));
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                        }

                        // Reached only when every section passed its checks. The success toast,
                        // RESULT_OK and finish follow, and the finally block then ends the
                        // transaction.
                        dbHelper.setTransactionCompleted();

                        Toast.makeText(context, "Form has been submitted successfully.", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        // Any exception while writing is only printed. No success toast or result
                        // is set, and the activity stays open.
                        e.printStackTrace();
                    } finally {
                        dbHelper.TransactionComplete();
                    }

                } else {
                    Toast.makeText(context, "Visit date and Type of data cannot be blank.", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    /**
     * Builds one section for param only when its parent_id equals parentID; any other question is
     * ignored. Root questions come from calls with parentID "0", and dependents from calls passing
     * the id of the question whose choice triggered them. Each section is a LinearLayout whose
     * view id is the question id. It is added to mainLinearLayout either directly or inside the
     * CardView cv, which the save handler unwraps. Any JSON or parse error is printed and the
     * section is skipped.
     */
    void generateView(String parentID, final JSONObject param) {
        try {

            CardView cv = new CardView(ViewFeedBackFormActivity.this);
            LinearLayout.LayoutParams cvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cvParam.setMargins(convertDpToPixel(16), convertDpToPixel(8), convertDpToPixel(16), convertDpToPixel(8));
            cv.setLayoutParams(cvParam);

            LinearLayout linearLayout = new LinearLayout(ViewFeedBackFormActivity.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            String valueType = param.get("value_type").toString();
            String paramName = param.get("parameter_name").toString();
            String responseValue = param.get("response_value").toString();
            // response_value_id holds the stored option ids, comma-separated. "4,7" becomes
            // ["4","7"], and an option is shown as selected when its option_id is in this list.
            List<String> responseValueID = Arrays.asList(param.get("response_value_id").toString().split(","));

            if (param.getString("parent_id").equals(parentID)) {
                if (valueType.equals("label")) {

                    // A label section holds only a header TextView, so the save loop finds no
                    // input in it and writes nothing.
                    linearLayout.setId(Integer.parseInt(param.get("question_id").toString()));

                    //Setting Form parameter name (label)
                    TextView labelTextView = new TextView(ViewFeedBackFormActivity.this);
                    LinearLayout.LayoutParams labelTextViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    labelTextViewParam.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), 0);
                    labelTextView.setLayoutParams(labelTextViewParam);
                    labelTextView.setTag(param.get("question_id").toString());
                    labelTextView.setTextAppearance(this, R.style.HeaderTextStyle);
                    labelTextView.setText(param.get("parameter_name").toString());
                    labelTextView.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                    labelTextView.setPadding(8, 8, 8, 8);
                    labelTextView.setTextColor(getResources().getColor(R.color.b_home_d));
                    linearLayout.addView(labelTextView);
                    mainLinearLayout.addView(linearLayout);

                } else if (valueType.equals("rating")) {
                    linearLayout.setId(Integer.parseInt(param.get("question_id").toString()));

                    //Setting Form parameter name
                    TextView textView = new TextView(ViewFeedBackFormActivity.this);
                    LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsTextView.setMargins(convertDpToPixel(15), 0, convertDpToPixel(15), 0);
                    textView.setLayoutParams(paramsTextView);
                    textView.setTextAppearance(this, R.style.HeaderTextStyle);
                    textView.setText(param.get("parameter_name").toString());
                    textView.setTag(param.get("question_id").toString());
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    linearLayout.addView(textView);

                    SmileRating smileRating = new SmileRating(ViewFeedBackFormActivity.this);
                    LinearLayout.LayoutParams smileRatingParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    smileRatingParam.setMargins(convertDpToPixel(15), convertDpToPixel(15), convertDpToPixel(15), 0);
                    smileRating.setPadding(0, convertDpToPixel(15), 0, 0);
                    smileRating.setBackgroundColor(getResources().getColor(R.color.b_home_d));
                    smileRating.setLayoutParams(smileRatingParam);
                    smileRating.setTag(param.get("question_id").toString());
                    // getRating() is the selected smile plus one, so the stored rating maps back.
                    if (!responseValue.equals("")) {
                        smileRating.setSelectedSmile(Integer.parseInt(responseValue) - 1);
                    }
                    linearLayout.addView(smileRating);
                    mainLinearLayout.addView(linearLayout);

                } else if (valueType.equals("fdate") || valueType.equals("pdate") || valueType.equals("date")) {

                    // The widget order matches the text section, so the save loop can read child 1
                    // of the RelativeLayout: the hidden TextView is added first, then the
                    // TextInputLayout holding the EditText.
                    linearLayout.setId(Integer.parseInt(param.get("question_id").toString()));

                    RelativeLayout layoutEditText = new RelativeLayout(ViewFeedBackFormActivity.this);

                    RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(convertDpToPixel(40), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    valueParams.setMargins(convertDpToPixel(15), convertDpToPixel(20), convertDpToPixel(15), convertDpToPixel(0));
                    valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    valueParams.addRule(RelativeLayout.ALIGN_PARENT_END);

                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));
                    TextInputLayout layoutText = new TextInputLayout(ViewFeedBackFormActivity.this);
                    layoutText.setLayoutParams(params1);

                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    TextView valueTextView = new TextView(ViewFeedBackFormActivity.this);
                    valueTextView.setLayoutParams(valueParams);
                    valueTextView.setHeight(convertDpToPixel(34));
                    valueTextView.setWidth(convertDpToPixel(60));
                    valueTextView.setBackgroundColor(Color.parseColor("#8000838F"));
                    valueTextView.setTextColor(getResources().getColor(R.color.b_home_d));
                    valueTextView.setText("10");
                    valueTextView.setGravity(Gravity.CENTER);
                    valueTextView.setVisibility(View.GONE);
                    layoutEditText.addView(valueTextView);

                    final EditText editText = new EditText(ViewFeedBackFormActivity.this);
                    editText.setLayoutParams(params2);
                    editText.setHint(param.get("parameter_name").toString());
                    editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    editText.setTextSize(15);
                    // The field is not focusable, so it takes no typing. A click opens the date
                    // picker instead, and the stored response_value stays shown until a date is
                    // picked.
                    editText.setFocusable(false);
                    editText.setText(responseValue);

                    // Uses the same day-month-year padding as the header listener, but writes into
                    // this section's EditText. It also updates the shared dateTime.
                    final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            view.setMaxDate(System.currentTimeMillis());
                            dateTime.set(Calendar.YEAR, year);
                            dateTime.set(Calendar.MONTH, monthOfYear);
                            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            //display selected date
                            monthOfYear = monthOfYear + 1;
                            String Month = monthOfYear < 10 ? "0" + monthOfYear : "" + monthOfYear;
                            String Date = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                            editText.setText(Date + "-" + Month + "-" + year);
                        }
                    };

                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog opens on the shared dateTime. It therefore starts at the
                            // last date chosen in any date field, or at the current date before
                            // any pick.
                            DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener,
                                    dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                            // "fdate" allows only future dates, "pdate" only past dates
                            if (valueType.equals("fdate")) {
                                // The minimum is one second before the current time, so today
                                // itself stays within range.
                                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                            } else if (valueType.equals("pdate")) {
                                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                            }
                            datePickerDialog.show();
                        }
                    });

                    layoutText.addView(editText);
                    layoutEditText.addView(layoutText);
                    linearLayout.addView(layoutEditText);
                    mainLinearLayout.addView(linearLayout);

                } else if (valueType.equals("text") || valueType.equals("number")) {
                    // Unlike date sections, text and number sections are wrapped in the CardView,
                    // and their header text is upper-cased.
                    linearLayout.setId(Integer.parseInt(param.get("question_id").toString()));

                    TextView textView = new TextView(ViewFeedBackFormActivity.this);
                    LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsTextView.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(8));
                    textView.setLayoutParams(paramsTextView);
                    textView.setTag(param.get("question_id").toString());
                    textView.setTextAppearance(this, R.style.HeaderTextStyle);
                    textView.setText(param.get("parameter_name").toString().toUpperCase());
                    textView.setTextColor(getResources().getColor(R.color.colorBlack));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    linearLayout.addView(textView);

                    RelativeLayout layoutEditText = new RelativeLayout(ViewFeedBackFormActivity.this);

                    RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(convertDpToPixel(40), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    valueParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);
                    valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    valueParams.addRule(RelativeLayout.ALIGN_PARENT_END);

                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));
                    TextInputLayout layoutText = new TextInputLayout(ViewFeedBackFormActivity.this);
                    layoutText.setLayoutParams(params1);
                    layoutText.setBackgroundResource(R.drawable.custom_spinner);
                    layoutText.setHintEnabled(false);

                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                    TextView valueTextView = new TextView(ViewFeedBackFormActivity.this);
                    valueTextView.setLayoutParams(valueParams);
                    valueTextView.setHeight(convertDpToPixel(34));
                    valueTextView.setWidth(convertDpToPixel(60));
                    valueTextView.setBackgroundColor(Color.parseColor("#8000838F"));
                    valueTextView.setTextColor(getResources().getColor(R.color.b_home_d));
                    valueTextView.setGravity(Gravity.CENTER);
                    valueTextView.setVisibility(View.GONE);
                    layoutEditText.addView(valueTextView);

                    final EditText editText = new EditText(ViewFeedBackFormActivity.this);
                    // The EditText is disabled, so the stored text is shown but cannot be edited.
                    editText.setEnabled(false);
                    editText.addTextChangedListener(new TextWatcher() {

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                if (!(editText.getText().toString().equals(""))) {
                                    String value = editText.getText().toString();
                                    // Numeric fields must hold a parsable integer
                                    if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                                        // The parsed number is discarded. A non-numeric value only
                                        // prints the exception, so the text is never rejected
                                        // here.
                                        Integer.parseInt(value.trim());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void afterTextChanged(Editable s) {
                        }

                    });

                    // parameter_description must be present in param; otherwise get throws and the
                    // outer catch skips the whole section.
                    String description = param.get("parameter_description").toString();

                    final String finalParamName = paramName;
                    editText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Shows the question description in the shared dialog layout, with the
                            // option and when-to-select rows hidden. With no description nothing
                            // opens. True is returned either way, so the long press is consumed.
                            if (!description.equals("")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                LayoutInflater inflater = getLayoutInflater();
                                View alertView = inflater.inflate(R.layout.dialog, null);

                                builder.setView(alertView)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });

                                tvTitle = alertView.findViewById(R.id.tv_title);
                                tvTitle.setText(finalParamName);

                                tvOption = alertView.findViewById(R.id.tv_option);
                                tvOption.setVisibility(View.GONE);

                                tvWhenToSelect = alertView.findViewById(R.id.tv_when_to_select);
                                tvWhenToSelect.setVisibility(View.GONE);

                                tvMessage = alertView.findViewById(R.id.tv_message);
                                tvMessage.setText(description);
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                            return true;
                        }
                    });

                    editText.setLayoutParams(params2);
                    // Number sections get TYPE_CLASS_NUMBER as their input type, which the save
                    // loop checks to decide whether to trim. The key listener limits typed
                    // characters to the digits 0 to 9.
                    if (param.get("value_type").toString().equals("number")) {
                        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                    }
                    editText.setHint(param.get("parameter_name").toString());
                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                    // setText runs after the TextWatcher and the number input type are in place,
                    // so the stored value passes through the numeric check once.
                    editText.setText(responseValue);
                    layoutText.addView(editText);

                    layoutEditText.addView(layoutText);

                    linearLayout.addView(layoutEditText);
                    cv.addView(linearLayout);
                    mainLinearLayout.addView(cv);

                } else if (param.get("value_type").toString().equals("checkbox")) {
                    linearLayout.setId(Integer.parseInt(param.get("question_id").toString()));

                    TextView textView = new TextView(ViewFeedBackFormActivity.this);
                    LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsTextView.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(8));
                    textView.setLayoutParams(paramsTextView);
                    textView.setTag(param.get("question_id").toString());
                    textView.setTextAppearance(this, R.style.HeaderTextStyle);
                    textView.setText(param.get("parameter_name").toString().toUpperCase());
                    textView.setTextColor(getResources().getColor(R.color.colorBlack));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                    linearLayout.addView(textView);

                    // options is a JSON array string. Each entry needs option_id, option and
                    // option_description; otherwise the catch abandons the section.
                    String fieldvalues = param.get("options").toString();
                    JSONArray jsonArray = new JSONArray(fieldvalues);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = new JSONObject(jsonArray.get(j).toString());

                        TableRow tableRow = new TableRow(ViewFeedBackFormActivity.this);
                        LinearLayout.LayoutParams paramsTableRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Only the last row gets a bottom margin, which closes the card.
                        if (j == (jsonArray.length() - 1)) {
                            paramsTableRow.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));
                        } else {
                            paramsTableRow.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);
                        }
                        tableRow.setLayoutParams(paramsTableRow);
                        // Each option becomes a TableRow whose view id is the option id, holding a
                        // disabled CheckBox tagged with the option id. The save loop reads that
                        // tag back.
                        tableRow.setId(Integer.parseInt(jsonObject.get("option_id").toString()));
                        CheckBox checkBox = new CheckBox(ViewFeedBackFormActivity.this);
                        checkBox.setTag(jsonObject.get("option_id").toString());
                        checkBox.setText(jsonObject.get("option").toString());
                        checkBox.setEnabled(false);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        checkBox.setTextColor(getResources().getColor(R.color.radioColor));
                        // Boxes are pre-checked from the stored option ids. The change listener
                        // set next does nothing.
                        if (responseValueID.contains(jsonObject.get("option_id").toString())) {
                            checkBox.setChecked(true);
                        }
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            }
                        });
                        final String optionDescription = jsonObject.get("option_description").toString();
                        final String optionName = jsonObject.get("option").toString();
                        final String finalParamName1 = paramName;
                        // Long-pressing an option shows the question name, the option text and its
                        // description. Options without a description open nothing.
                        checkBox.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (!optionDescription.equals("")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    LayoutInflater inflater = getLayoutInflater();
                                    View alertView = inflater.inflate(R.layout.dialog, null);

                                    builder.setView(alertView)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });

                                    tvTitle = alertView.findViewById(R.id.tv_title);
                                    tvTitle.setText(finalParamName1);

                                    tvOption = alertView.findViewById(R.id.tv_option);
                                    tvOption.setText("Option => " + optionName);

                                    tvMessage = alertView.findViewById(R.id.tv_message);
                                    tvMessage.setText(optionDescription);
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }

                                return true;
                            }
                        });
                        tableRow.addView(checkBox);
                        linearLayout.addView(tableRow);
                    }
                    cv.addView(linearLayout);
                    mainLinearLayout.addView(cv);

                } else if (param.get("value_type").toString().equals("multisel")) {
                    // The multi-select section sits directly in mainLinearLayout, not in a
                    // CardView. It is disabled, so it only shows the stored picks.
                    linearLayout.setId(Integer.parseInt(param.get("question_id").toString()));
                    ArrayList<Dropdown> items = new ArrayList<>();
                    MultiSelectionSpinner_V2 multiSelectionSpinner = new MultiSelectionSpinner_V2(ViewFeedBackFormActivity.this);
                    LinearLayout.LayoutParams multiSelectionSpinnerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    multiSelectionSpinnerParam.setMargins(convertDpToPixel(5), convertDpToPixel(20), convertDpToPixel(5), convertDpToPixel(0));
                    multiSelectionSpinner.setLayoutParams(multiSelectionSpinnerParam);

                    String fieldvalues = param.get("options").toString();
                    JSONArray jsonArray = new JSONArray(fieldvalues);

                    //Adding label to spinner
                    TextView textView = new TextView(ViewFeedBackFormActivity.this);
                    LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsTextView.setMargins(convertDpToPixel(15), convertDpToPixel(15), convertDpToPixel(15), 0);
                    textView.setLayoutParams(paramsTextView);
                    textView.setTag(param.get("question_id").toString());
                    textView.setTextAppearance(this, R.style.HeaderTextStyle);
                    textView.setText(param.get("parameter_name").toString());
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    linearLayout.addView(textView);

                    // Item 0 is the "Select one" hint. Options whose ids appear in responseValueID
                    // are passed to setSelection as the same Dropdown objects that are in items.
                    items.add(new Dropdown("0", "Select one", "0"));
                    ArrayList<Dropdown> selection = new ArrayList<>();

                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = new JSONObject(jsonArray.get(j).toString());
                        // Each option also needs dependent_question_id; getString throws without
                        // it, and the section is then skipped.
                        Dropdown dropdown = new Dropdown(jsonObject.getString("option_id"), jsonObject.getString("option"), jsonObject.getString("dependent_question_id"));
                        if (responseValueID.contains(jsonObject.getString("option_id"))) {
                            selection.add(dropdown);
                        }
                        items.add(dropdown);
                    }

                    multiSelectionSpinner.setItems(items);
                    multiSelectionSpinner.setSelection(selection);
                    multiSelectionSpinner.setEnabled(false);
                    linearLayout.addView(multiSelectionSpinner);
                    mainLinearLayout.addView(linearLayout);
                } else if (valueType.equals("dropdown")) {
                    linearLayout.setId(Integer.parseInt(param.get("question_id").toString()));
                    final ArrayList<Dropdown> items = new ArrayList<>();
                    // MODE_DIALOG shows the options in a dialog. The spinner is disabled, so the
                    // stored choice is only displayed.
                    Spinner spinner = new Spinner(ViewFeedBackFormActivity.this, Spinner.MODE_DIALOG);
                    spinner.setEnabled(false);

                    LinearLayout.LayoutParams spinnerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));
                    spinnerParam.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16));
                    spinner.setLayoutParams(spinnerParam);
                    spinner.setBackgroundResource(R.drawable.custom_spinner_);
                    String fieldvalues = param.get("options").toString();
                    JSONArray jsonArray = new JSONArray(fieldvalues);

                    //Adding label to spinner
                    TextView textView = new TextView(ViewFeedBackFormActivity.this);
                    LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsTextView.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), 0);
                    textView.setLayoutParams(paramsTextView);
                    textView.setTag(param.get("question_id").toString());
                    textView.setTextAppearance(this, R.style.HeaderTextStyle);
                    textView.setText(param.get("parameter_name").toString().toUpperCase());
                    textView.setTextColor(getResources().getColor(R.color.colorBlack));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    linearLayout.addView(textView);

                    items.add(new Dropdown("0", "Select one", "0"));
                    int selectedIndex = -1;
                    // If several options match the stored ids, the last match sets selectedIndex.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = new JSONObject(jsonArray.get(j).toString());
                        items.add(new Dropdown(jsonObject.getString("option_id"), jsonObject.getString("option"), jsonObject.getString("dependent_question_id")));
                        if (responseValueID.contains(jsonObject.getString("option_id"))) {
                            // Position 0 of the adapter is the "Select one" hint
                            selectedIndex = j + 1;
                        }
                    }

                    ArrayAdapter<Dropdown> aa = new ArrayAdapter<Dropdown>(ViewFeedBackFormActivity.this, android.R.layout.simple_spinner_dropdown_item, items) {
                        @Override
                        public boolean isEnabled(int position) {
                            // First item is used as hint
                            return position != 0;
                        }

                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            // A given convertView is reused; otherwise a plain TextView is
                            // created. Each row carries its Dropdown's tag, which holds the
                            // dependent ids for that option.
                            TextView item = (TextView) convertView;
                            if (item == null) {
                                item = new TextView(getApplicationContext());
                            }
                            item.setPadding(16, 16, 16, 16);
                            item.setTextSize(16);
                            item.setTag(items.get(position).getTag());

                            if (position == 0) {
                                item.setTextColor(Color.GRAY);
                            } else {
                                item.setTextColor(getResources().getColor(android.R.color.black));
                            }
                            item.setText(items.get(position).getName());
                            final TextView finalItem = item;
                            // setSingleLine(false) is posted to the view's message queue, so it
                            // runs after this call returns and lets long option names wrap.
                            item.post(new Runnable() {
                                @Override
                                public void run() {
                                    finalItem.setSingleLine(false);
                                }
                            });
                            return item;
                        }
                    };
                    spinner.setAdapter(aa);
                    // The stored choice is selected before the listener below is attached.
                    if (selectedIndex != -1) {
                        spinner.setSelection(selectedIndex);
                    }
                    final JSONObject finalParam2 = param;
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            Dropdown spinnerItem = (Dropdown) parent.getSelectedItem();

                            // The hint keeps gray text in the closed spinner and generates
                            // nothing.
                            if (position == 0) {
                                ((TextView) parent.getChildAt(0)).setTextColor(Color.GRAY);
                            } else {
                                try {
                                    // A real choice first clears the sections generated by this
                                    // question's previous choice, then builds each dependent
                                    // question listed in the option's tag, with this question's id
                                    // as parent. For example, tag "15,16" is recorded for the
                                    // question and questions 15 and 16 are generated. A dependent
                                    // whose parent_id differs is skipped by generateView. An id
                                    // missing from questionOption throws, which ends the loop.
                                    if (removeView(param.get("question_id").toString())) {
                                        List<String> dependentQuestionArray = Arrays.asList(spinnerItem.getTag().toString().split(","));
                                        for (int x = 0; x < dependentQuestionArray.size(); x++) {
                                            dependRadioData.put(finalParam2.get("question_id").toString(), spinnerItem.getTag().toString());
                                            generateView(param.get("question_id").toString(), questionOption.getJSONObject(dependentQuestionArray.get(x)));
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
                    cv.addView(linearLayout);
                    mainLinearLayout.addView(cv);

                } else {
                    // Any value_type not matched above is built as a radio group.
                    linearLayout.setId(Integer.parseInt(param.get("question_id").toString()));
                    TextView textView = new TextView(ViewFeedBackFormActivity.this);
                    //Adding label to radio group
                    LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsTextView.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), 0);
                    textView.setTag(param.get("question_id").toString());
                    textView.setLayoutParams(paramsTextView);
                    textView.setTextAppearance(this, R.style.HeaderTextStyle);
                    textView.setText(param.get("parameter_name").toString().toUpperCase());
                    textView.setTextColor(getResources().getColor(R.color.colorBlack));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                    linearLayout.addView(textView);
                    RadioGroup radioGroup = new RadioGroup(ViewFeedBackFormActivity.this);
                    radioGroup.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams radioGroupParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    radioGroupParam.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                    radioGroup.setLayoutParams(radioGroupParam);
                    radioGroup.setTag(Integer.parseInt(param.get("question_id").toString()));

                    String radioOptions = param.get("options").toString();
                    JSONArray jsonArray = new JSONArray(radioOptions);

                    // The listener is set before the buttons exist. The check(id) call at the end,
                    // made after everything is in place, therefore runs it for the stored answer
                    // and generates that answer's dependents.
                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // Finds the checked button to read its tag, which holds the option's
                            // dependent ids. It then does the same clear-and-generate step as the
                            // dropdown listener.
                            for (int j = 0; j < group.getChildCount(); j++) {
                                RadioButton btn = (RadioButton) group.getChildAt(j);
                                if (btn.getId() == checkedId) {
                                    try {
                                        if (removeView(param.get("question_id").toString())) {
                                            List<String> dependentQuestionArray = Arrays.asList(btn.getTag().toString().split(","));
                                            for (int x = 0; x < dependentQuestionArray.size(); x++) {
                                                dependRadioData.put(param.get("question_id").toString(), btn.getTag().toString());
                                                generateView(param.get("question_id").toString(), questionOption.getJSONObject(dependentQuestionArray.get(x)));
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }

                        }
                    });
                    RadioButton[] rb = new RadioButton[jsonArray.length()];
                    // id stays -1 unless a stored option id matches; if several match, the last
                    // match wins.
                    int id = -1;
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = new JSONObject(jsonArray.get(j).toString());
                        rb[j] = new RadioButton(ViewFeedBackFormActivity.this);
                        rb[j].setText(jsonObject.get("option").toString());
                        rb[j].setTag(jsonObject.get("dependent_question_id").toString());
                        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        rprms.setMargins(convertDpToPixel(8), convertDpToPixel(0), convertDpToPixel(8), convertDpToPixel(0));
                        rb[j].setLayoutParams(rprms);
                        // Option ids become the radio button ids, and the save loop stores the
                        // checked one. option_id must therefore parse as an int.
                        int optionID = Integer.parseInt(jsonObject.get("option_id").toString());
                        rb[j].setId(optionID);

                        if (responseValueID.contains(jsonObject.get("option_id").toString())) {
                            id = optionID;
                        }

                        rb[j].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        rb[j].setTextColor(getResources().getColor(R.color.radioColor));
                        rb[j].setEnabled(false);
                        final String optionDescription = jsonObject.get("option_description").toString();
                        final String optionName = jsonObject.get("option").toString();
                        final String finalParamName1 = paramName;
                        rb[j].setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (!optionDescription.equals("")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    LayoutInflater inflater = getLayoutInflater();
                                    View alertView = inflater.inflate(R.layout.dialog, null);

                                    builder.setView(alertView)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });

                                    tvTitle = alertView.findViewById(R.id.tv_title);
                                    tvTitle.setText(finalParamName1);

                                    tvOption = alertView.findViewById(R.id.tv_option);
                                    tvOption.setText("Option => " + optionName);

                                    tvMessage = alertView.findViewById(R.id.tv_message);
                                    tvMessage.setText(optionDescription);
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                                return true;
                            }
                        });
                        radioGroup.addView(rb[j]);
                    }

                    linearLayout.addView(radioGroup);
                    cv.addView(linearLayout);
                    mainLinearLayout.addView(cv);
                    // With id -1 no button is checked, so the listener finds no matching button
                    // and generates no dependents.
                    radioGroup.check(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every section generated from PID's last recorded choice, then recurses into those
     * sections' own dependents. With {"12": "15"}, removeView("12") removes view 15 and calls
     * removeView("15"). With {"12": "15,16"}, views 15 and 16 are removed and recursion continues
     * from "16". Recursion stops when an id has no entry. Entries are never deleted from the map.
     * It always returns true, so callers always go on to generate the new dependents.
     */
    public boolean removeView(String PID) {
        String neededParentID = "0";
        if (dependRadioData.containsKey(PID)) {
            List<String> dependentQuestionArray = Arrays.asList(dependRadioData.get(PID).toString().split(","));
            // With several dependents, each listed id's view is removed, but recursion continues
            // only from the last id, which neededParentID holds after the loop.
            if (dependentQuestionArray.size() > 1) {
                for (int j = 0; j < dependentQuestionArray.size(); j++) {
                    neededParentID = dependentQuestionArray.get(j);
                    LinearLayout pLayout = findViewById(Integer.parseInt(dependentQuestionArray.get(j).toString()));
                    mainLinearLayout.removeView(pLayout);
                }
                removeView(neededParentID);
            } else {
                LinearLayout pLayout = findViewById(Integer.parseInt(dependRadioData.get(PID)));
                mainLinearLayout.removeView(pLayout);
                removeView(dependRadioData.get(PID));
            }
        }
        return true;
    }

    public int convertDpToPixel(int dp) {
        // Rounds down, because applyDimension returns a float and the cast truncates it. At
        // density 2.0, 16 dp gives 32 px; at 1.5, 15 dp gives 22.5, which becomes 22.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public static float convertSpToPixels(float sp, Context context) {
        // Multiplies by scaledDensity, which includes the user's font scale. The result stays a
        // float, with no rounding.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's Up arrow reports RESULT_OK to the caller and closes the screen, the same
        // result a successful save sets.
        if (id == android.R.id.home) {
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
     * Downloads the form's parameter definitions when none are stored locally and writes them
     * through DBHelper on the background thread. It then rebuilds the form on the main thread in
     * onPostExecute. It is started only from onCreate.
     */
    private class getFormParametersList extends AsyncTask<String, String, String> {

        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_FORM_PARAMETER_LIST;

        Context context;

        public getFormParametersList(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown with outside-touch cancelling turned off. onPostExecute or an IOException in
            // doInBackground dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting district. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            // Reads the activity's formID. It is sent as a form-encoded POST together with
            // request_from_app set to "1".
            String formID = ViewFeedBackFormActivity.this.formID;

            FormBody formBody = new FormBody.Builder()
                    .add("form_id", formID)
                    .add("request_from_app", "1")
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(formBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                // A non-success status returns an empty result before any database work.
                // onPostExecute then rebuilds from whatever is already stored.
                if (!response.isSuccessful()) {
                    return result;
                }
                // body().string() reads the whole response body into memory as one string.
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                return result;
            }

            try {
                // The body must be a JSON array of parameter objects. Any other body throws here,
                // and all inserts are skipped.
                JSONArray jsonArray = new JSONArray(result);

                dbHelper.open();
                dbHelper.setbeginTransaction();
                // Parse and store all Forms data offline
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each parameter has its own try. A malformed entry is printed and skipped,
                    // while the rest are still inserted in the same transaction.
                    try {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        int fparam_id = jsonObject.getInt("fparameter_id");
                        // Parameters already stored under this fparameter_id are left untouched,
                        // together with their values and mappings, so repeated downloads add no
                        // duplicates.
                        boolean isParamExists = dbHelper.isParameterExists(fparam_id);

                        if (!isParamExists) {

                            String fparameter_id = jsonObject.getString("fparameter_id");
                            String parameter_name = jsonObject.getString("parameter_name");
                            String parameter_description = "";
                            if (jsonObject.has("parameter_description"))
                                parameter_description = jsonObject.getString("parameter_description");
                            String value_type = jsonObject.getString("value_type");
                            // JSONObject.isNull is true for both an absent key and JSON null.
                            // Either way parent_id becomes "0", the parent value generateView
                            // treats as a root question.
                            String parent_id = "0";
                            boolean parentNull = jsonObject.isNull("parent_id");
                            if (!parentNull)
                                parent_id = jsonObject.getString("parent_id");
                            String allow_multiple = jsonObject.getString("allow_multiple");

                            // The returned local row id, not fparameter_id, links the values and
                            // mappings inserted next.
                            long paramInserted = dbHelper.insertFormParameter(fparameter_id, parameter_name, parameter_description, value_type, parent_id, allow_multiple, 1, 0);

                            String formParamID = String.valueOf(paramInserted);
                            //PARAMETER VALUES
                            JSONArray parameterValues = jsonObject.optJSONArray("parameter_values");
                            // optJSONArray gives null for an absent or non-array key. length()
                            // then throws, and the per-entry catch skips the rest of this
                            // parameter.
                            for (int j = 0; j < parameterValues.length(); j++) {

                                JSONObject parameterValueObj = parameterValues.getJSONObject(j);

                                String parameter_value_id = parameterValueObj.getString("id");
                                String parameter_value = parameterValueObj.getString("value");
                                String parameter_value_description = "";
                                if (parameterValueObj.has("description"))
                                    parameter_value_description = parameterValueObj.getString("description");
                                String dependent_parameter_id = "0";
                                // Both optional keys treat missing and JSON null alike: the
                                // dependent id falls back to "0", and the answer id to an empty
                                // string.
                                boolean dependentParamNull = !parameterValueObj.has("dependent_parameter_id") || parameterValueObj.isNull("dependent_parameter_id");
                                if (!dependentParamNull)
                                    dependent_parameter_id = parameterValueObj.getString("dependent_parameter_id");
                                String value_answer_id = "";
                                boolean valueAnsIDNull = !parameterValueObj.has("value_answer_id") || parameterValueObj.isNull("value_answer_id");
                                if (!valueAnsIDNull)
                                    value_answer_id = parameterValueObj.getString("value_answer_id");

                                dbHelper.insertFormParameterValues(parameter_value_id, formParamID, parameter_value, parameter_value_description, dependent_parameter_id, value_answer_id, 1, 0);
                            }

                            JSONArray parameterMappings = jsonObject.optJSONArray("mappings");
                            for (int j = 0; j < parameterMappings.length(); j++) {

                                JSONObject parameterMappingsObj = parameterMappings.getJSONObject(j);

                                String form_id = parameterMappingsObj.getString("form_id");
                                String display_order = parameterMappingsObj.getString("display_order");

                                // Each mapping ties the new local parameter row to a form id with
                                // its display order.
                                dbHelper.insertFormParameterMappings(formParamID, form_id, display_order, 1, 1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The batch is marked successful whenever the outer parse succeeded; per-entry
                // failures do not prevent it.
                dbHelper.setTransactionCompleted();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The transaction is ended and the database closed whether or not parsing
                // succeeded.
                dbHelper.TransactionComplete();
                dbHelper.close();
            }

            // The raw body is returned, but onPostExecute reloads from the database instead of
            // parsing it.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                dbHelper.open();
                // Runs on the main thread after the download, so views can be added. Questions are
                // read back from the database, including any just inserted, and rendered with
                // parent "0" as in onCreate.
                questionOption = dbHelper.getQuestionOptionDataFormResponse(formID, formRespID);
                dbHelper.close();
                if (questionOption.length() > 0) {
                    Iterator<String> keys = questionOption.keys();
                    while (keys.hasNext()) {
                        try {
                            String key = keys.next();
                            JSONObject qMap = questionOption.getJSONObject(key);
                            generateView("0", qMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The dialog is dismissed on both the success and the exception path.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }
}
