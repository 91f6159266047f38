/*
 * Builds a data-entry form at runtime from question definitions stored on the device, and saves
 * the user's answers locally as one response with its answer rows. onCreate loads the question
 * JSON through dbHelper and builds the top-level questions. When nothing is stored yet, it starts
 * getFormParametersList, which posts the form id to the server, writes the returned parameters,
 * values and mappings into the database, and then builds the form. generateView appends one block
 * per question to mainLinearLayout and uses the question id as that block's view id, and radio and
 * dropdown choices swap in dependent questions through removeView and the dependRadioData map. The
 * save button walks mainLinearLayout's children in order, tells each answer apart by its widget
 * type, and inserts all rows inside one dbHelper transaction.
 */
package com.syvitix.govpartnerexternal.Activities.CustomForm;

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
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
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
 * Holds the form screen. Its state is mostly in the view tree: question ids live as view ids on
 * the per-question LinearLayouts, option ids live as radio button ids or checkbox tags, and
 * dependent question ids live as tags on radio buttons and dropdown rows.
 */
public class AddFormResponseActivity extends AppCompatActivity {

    private Context context;
    /**
     * Shared by the header visit-date picker and by every date question's picker. Picking a date
     * in any of them moves the starting date that the next picker opens on.
     */
    Calendar dateTime = Calendar.getInstance();
    private EditText etDate;
    private ImageView ivDatePicker;
    private TextView tvFormName;
    /**
     * formID is the integer "formID" extra turned into a string. When the extra is absent it
     * becomes "0", and that string is sent to the server and parsed back with Integer.parseInt on
     * save.
     */
    private String formName, formID;
    private LinearLayout mainLinearLayout;
    /**
     * Maps a controlling question id to the comma-separated dependent question ids that its
     * current choice added to the form, for example "12" to "20,21". removeView reads it to find
     * the views to tear down when the choice changes.
     */
    private HashMap<String, String> dependRadioData = new HashMap<>();
    /**
     * JSON object of question definitions for formID. onCreate and onPostExecute iterate over its
     * keys, and the radio and dropdown listeners look entries up by dependent question id strings.
     */
    private JSONObject questionOption;
    private DBHelper dbHelper;
    private Spinner spinnerDataType;
    /**
     * Position 0 is a placeholder with id "0", and the save handler rejects it. The other ids, "1"
     * to "3", are parsed to int and stored with the response.
     */
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private Button btnSave;
    private Drawable drawableError;
    /**
     * Reassigned by each long-press help dialog to the views of the dialog currently being shown.
     */
    private TextView tvTitle, tvOption, tvMessage, tvWhenToSelect;
    /**
     * Created in getFormParametersList.onPreExecute and dismissed in its onPostExecute, or earlier
     * on a network error.
     */
    private ProgressDialog progressDialog;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_form_response);

        toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must run before getSupportActionBar, or the calls below would act on
        // no action bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The form name is shown in tvFormName instead, so the toolbar title is hidden.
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
        // getIntExtra falls back to 0 when the caller passes no "formID".
        formID = String.valueOf(intent.getIntExtra("formID", 0));
        formName = intent.getStringExtra("formName");

        tvFormName.setText(formName);

        // The options are fixed in code. Their order matters because position 0 must stay the
        // placeholder that isEnabled disables and that save checks by id.
        dataTypeModelArrayList = new ArrayList<>();
        dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
        dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));

        ArrayAdapter<DataTypeModel> dataTypeAdapter = new ArrayAdapter<DataTypeModel>(context, android.R.layout.simple_spinner_item, dataTypeModelArrayList) {
            @Override
            public boolean isEnabled(int position) {
                // Disables the "Select One" row in the open list so it cannot be picked again. It
                // is still the initial selection, and that is why the save handler checks for id
                // "0".
                return position == 0 ? false : true;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Builds the closed spinner's view from the drop-down layout, so the selected item
                // looks the same as in the open list and the placeholder shows gray.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the disable item text color
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        // Only the open list uses simple_spinner_dropdown_item. getView above reaches it through
        // getDropDownView as well.
        dataTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDataType.setAdapter(dataTypeAdapter);

        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        // A Drawable has no size until setBounds is called, so here it is given its own intrinsic
        // width and height.
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());

        // Writes the chosen date into etDate as dd-MM-yyyy with zero padding. For example, day 5
        // with monthOfYear 2 becomes "05-03-" followed by the year, because DatePicker months
        // start at 0.
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                view.setMaxDate(System.currentTimeMillis());
                // Keeps dateTime in step with the choice, so the next picker opened anywhere on
                // the form starts on this date.
                dateTime.set(Calendar.YEAR, year);
                dateTime.set(Calendar.MONTH, monthOfYear);
                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String  day, month;
                // Set the Selected Date in Select date Button
                int monthInteger = monthOfYear + 1;
                // Single-digit months and days get a leading zero, so the saved string always has
                // two digits in each of those places.
                if (monthInteger < 10) {
                    month = "0" + monthInteger;
                } else {
                    month = monthInteger + "";
                }

                if (dayOfMonth < 10) {
                    day = "0" + dayOfMonth;
                } else {
                    day = dayOfMonth + "";
                }
                etDate.setText(day + "-" + month + "-" + year);
            }
        };

        // Opens a picker that starts on dateTime and is capped at the current time, so the visit
        // date cannot be in the future.
        ivDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener, dateTime
                        .get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                        dateTime.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        // The database is opened only around the query and closed right after it.
        // getFormParametersList opens it again on its own.
        dbHelper.open();
        questionOption = dbHelper.getQuestionOptionData_form(formID);
        dbHelper.close();

        // Only keys whose question has parent_id "0" produce views, because generateView is given
        // "0" as the parent key. Dependent questions are skipped here and are added later by the
        // radio and dropdown listeners.
        if (questionOption.length() > 0) {
            Iterator<String> iterator = questionOption.keys();
            while (iterator.hasNext()) {
                // The try sits inside the loop, so a bad entry is logged and the remaining
                // questions are still built.
                try {
                    String key = iterator.next();
                    JSONObject jsonObject = questionOption.getJSONObject(key);
                    generateView("0", jsonObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // When nothing is stored for this form, the definitions are fetched first. The form is
            // built in onPostExecute once the data is saved.
            new getFormParametersList(context).execute();
        }

        // Saves the form. It checks the header fields, inserts a response row, and then inserts
        // one or more data rows per answered question, all between one begin and end of a dbHelper
        // transaction.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // visitDate is the dd-MM-yyyy text written by the header picker, and it stays
                // empty until a date is picked.
                String visitDate = etDate.getText().toString();
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The current time as "yyyy-MM-dd HH:mm:ss" is passed twice to DOFormResponse
                // below.
                String formattedDate = df.format(c.getTime());
                // The spinner starts on the placeholder, so dataTypeID is "0" until the user picks
                // a real type.
                String dataTypeID = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                long responseID;

                dbHelper.open();

                // Both header fields are required. Otherwise nothing is inserted and the else
                // branch shows a toast.
                if (!visitDate.equals("") && !dataTypeID.equals("0")) {
                    try {
                        // Every insert below runs after this begin. Each early return inside the
                        // loop leaves the handler without reaching setTransactionCompleted, while
                        // the finally block still calls TransactionComplete.
                        dbHelper.setbeginTransaction();
                        // formID and dataTypeID are parsed to int here. A non-numeric value
                        // throws, and the catch below logs it.
                        DOFormResponse doFormResponse = new DOFormResponse(0, Integer.parseInt(formID), 0, 0, 0, 0, Integer.parseInt(dataTypeID), 1, 0, visitDate, formattedDate, formattedDate);
                        //set parameters and type of data.
                        responseID = dbHelper.insertFromResponse(doFormResponse);
                        // Children are visited in screen order. Dependent questions were appended
                        // at the bottom when they were added, so they are visited after all the
                        // top-level ones.
                        int linearlayoutCount = mainLinearLayout.getChildCount();
                        for (int i = 0; i < linearlayoutCount; i++) {
                            View finalLLView = mainLinearLayout.getChildAt(i);
                            if (finalLLView instanceof CardView) {
                                // Card-wrapped questions hold their question LinearLayout as the
                                // card's first child, so it is unwrapped and read the same way as
                                // a bare one.
                                finalLLView = ((CardView) finalLLView).getChildAt(0);
                            }
                            // Only direct children of mainLinearLayout that are LinearLayouts, or
                            // CardViews wrapping one, are read. Each one is expected to hold
                            // exactly one question's header and input views.
                            if (finalLLView instanceof LinearLayout) {
                                // Per-question state. isCheck records that this question had
                                // checkbox rows, and checkboxIDlist gathers the tags of the boxes
                                // that are ticked.
                                List<String> checkboxIDlist = new ArrayList<>();
                                LinearLayout finalLL = (LinearLayout) finalLLView;
                                int childCount = finalLL.getChildCount();
                                boolean isCheck = false;
                                // generateView set this layout's id from question_id, so the view
                                // id gives back the question id.
                                String questionID = String.valueOf(finalLL.getId());
                                for (int x = 0; x < childCount; x++) {
                                    View v = finalLL.getChildAt(x);

                                    // Date and text questions put a hidden TextView at index 0 of
                                    // the RelativeLayout and the TextInputLayout at index 1, so
                                    // index 1 is read. Changing the order the views are added in
                                    // generateView would break this.
                                    if (v instanceof RelativeLayout) {
                                        RelativeLayout layout = (RelativeLayout) v;
                                        v = layout.getChildAt(1);
                                        if (v instanceof TextInputLayout) {
                                            TextInputLayout textInputLayout = (TextInputLayout) v;
                                            EditText editText = textInputLayout.getEditText();
                                            String data = editText.getText().toString();
                                            // Only number inputs are trimmed. Date answers are
                                            // stored as the dd-MM-yyyy text in their field.
                                            if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER)
                                                data = data.trim();
                                            // The first empty field stops the whole save with a
                                            // toast. Rows inserted for earlier questions came
                                            // before this return.
                                            if (data.equals("")) {
                                                Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                return;
                                            } else {
                                                // Free text, numbers and dates go in the fifth
                                                // argument with an empty fourth argument.
                                                // Option-based answers do the reverse.
                                                DOFormResponseData doFormResponseData = new DOFormResponseData("", String.valueOf(responseID), questionID, "", data, "", 1, 0);
                                                dbHelper.insertFormResponseData(doFormResponseData);
                                            }
                                        }
                                    }
                                    if (v instanceof RadioGroup) {
                                        RadioGroup radioGroup = (RadioGroup) v;
                                        // The checked id is the option_id given to the radio
                                        // button in generateView. -1 means no button in the group
                                        // is checked.
                                        String radioGroupID = String.valueOf(radioGroup.getCheckedRadioButtonId());
                                        if (radioGroupID.equals("-1")) {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            DOFormResponseData doFormResponseData = new DOFormResponseData("", String.valueOf(responseID), questionID, radioGroupID, "", "", 1, 0);
                                            dbHelper.insertFormResponseData(doFormResponseData);
                                        }
                                    }
                                    // Checked ahead of the plain Spinner branch with else-if, so a
                                    // multi-select view never falls into the single-selection
                                    // handling.
                                    if (v instanceof MultiSelectionSpinner_V2) {
                                        MultiSelectionSpinner_V2 multiSpinner = (MultiSelectionSpinner_V2) v;
                                        ArrayList<Dropdown> mySelections = multiSpinner.getSelectedItems();
                                        if (mySelections.size() <= 0) {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            // Inserts one row per selected item, each carrying
                                            // that item's option id.
                                            for (int k = 0; k < mySelections.size(); k++) {
                                                Dropdown item = mySelections.get(k);
                                                DOFormResponseData doFormResponseData = new DOFormResponseData("", String.valueOf(responseID), questionID, item.getId(), "", "", 1, 0);
                                                dbHelper.insertFormResponseData(doFormResponseData);
                                            }
                                        }
                                    } else if (v instanceof Spinner) {
                                        Spinner spinner = (Spinner) v;
                                        // ArrayAdapter reports the position as the item id. The
                                        // value stored below is the Dropdown's own option id, not
                                        // this position.
                                        long spinnerID = spinner.getSelectedItemId();
                                        // -1 is returned only when the spinner has no selection at
                                        // all. 0 is the "Select one" placeholder at position 0.
                                        if (spinnerID == -1 || spinnerID == 0) {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            Dropdown mDropdown = (Dropdown) spinner.getSelectedItem();
                                            DOFormResponseData doFormResponseData = new DOFormResponseData("", String.valueOf(responseID), questionID, mDropdown.getId(), "", "", 1, 0);
                                            dbHelper.insertFormResponseData(doFormResponseData);
                                        }
                                    }
                                    if (v instanceof SmileRating) {
                                        SmileRating smileRatings = (SmileRating) v;
                                        // getRating gives an int. A value of 0 is treated as no
                                        // rating chosen.
                                        String smileRatingValue = String.valueOf(smileRatings.getRating());
                                        if (smileRatingValue.equals("0")) {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            DOFormResponseData doFormResponseData = new DOFormResponseData("", String.valueOf(responseID), questionID, "", smileRatingValue, "", 1, 0);
                                            dbHelper.insertFormResponseData(doFormResponseData);
                                        }
                                    }

                                    // TableRows appear only in checkbox questions. Each one holds
                                    // a single CheckBox whose tag is its option_id.
                                    if (v instanceof TableRow) {
                                        isCheck = true;
                                        TableRow tableRow = (TableRow) v;
                                        CheckBox cb = (CheckBox) tableRow.getChildAt(0);

                                        if (cb.isChecked()) {
                                            checkboxIDlist.add(cb.getTag().toString());
                                        }
                                    }
                                }
                                // Checked after all the children are scanned, because one checkbox
                                // question spans several rows. At least one box must be ticked,
                                // and each ticked option becomes its own row.
                                if (isCheck) {
                                    if (checkboxIDlist.size() <= 0) {
                                        Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        for (int k = 0; k < checkboxIDlist.size(); k++) {
                                            DOFormResponseData doFormResponseData = new DOFormResponseData("", String.valueOf(responseID), questionID, checkboxIDlist.get(k).toString(), "", "", 1, 0);
                                            dbHelper.insertFormResponseData(doFormResponseData);
                                        }
                                    }
                                }
                            }
                        }
                        // Reached only when every input question passed its check. Label questions
                        // have no input view, so they add nothing and never block the save.
                        dbHelper.setTransactionCompleted();
                        Toast.makeText(context, "Form has been submitted successfully.", Toast.LENGTH_SHORT).show();
                        // The caller gets RESULT_OK and the screen closes after a successful save.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } catch (Exception ex) {
                        // Any exception, such as a parse failure or a failed insert, is logged and
                        // the screen stays open.
                        ex.printStackTrace();
                    } finally {
                        // Runs on every path out of the try, including the early returns for
                        // missing answers.
                        dbHelper.TransactionComplete();
                    }
                } else {
                    // The database was opened at the top of the handler even when this branch
                    // runs.
                    Toast.makeText(context, "Visit date and Type of data cannot be blank.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the views for one question only when its parent_id equals key. key is "0" for
     * top-level questions and the controlling question's id for dependents. Each branch gives the
     * question LinearLayout the question_id as its view id and adds it to mainLinearLayout as its
     * last step, so a JSON error part way through adds nothing to the form. Text, number,
     * checkbox, dropdown and any value_type not named here go inside cardView, while label,
     * rating, date and multisel are added bare. Every unmatched value_type is built as a radio
     * group.
     */
    void generateView(String key, JSONObject mq_json) {
        try {
            CardView cardView = new CardView(AddFormResponseActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 16dp on the sides and 8dp above and below, converted to pixels for the current
            // screen density.
            params.setMargins(convertDpToPixel(16), convertDpToPixel(8), convertDpToPixel(16), convertDpToPixel(8));
            cardView.setLayoutParams(params);

            LinearLayout linearLayout = new LinearLayout(AddFormResponseActivity.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            String valueType = mq_json.get("value_type").toString();
            // question is captured by the long-press dialogs below and used as their title.
            String question = mq_json.get("parameter_name").toString();

            if (mq_json.getString("parent_id").equals(key)) {
                // A label is a header on a black background with no input view, so the save
                // handler stores nothing for it.
                if (valueType.equals("label")) {
                    linearLayout.setId(Integer.parseInt(mq_json.get("question_id").toString()));
                    TextView textView = new TextView(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), 0);
                    textView.setLayoutParams(params1);
                    textView.setTag(mq_json.get("question_id").toString());
                    textView.setTextAppearance(AddFormResponseActivity.this, R.style.HeaderTextStyle);
                    textView.setText(mq_json.get("parameter_name").toString());
                    textView.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                    textView.setPadding(8, 8, 8, 8);
                    textView.setTextColor(getResources().getColor(R.color.b_home_d));
                    linearLayout.addView(textView);
                    mainLinearLayout.addView(linearLayout);
                } else if (valueType.equals("rating")) {
                    linearLayout.setId(Integer.parseInt(mq_json.get("question_id").toString()));
                    TextView headerTextView = new TextView(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(convertDpToPixel(15), 0, convertDpToPixel(15), 0);
                    headerTextView.setLayoutParams(params1);
                    headerTextView.setTextAppearance(AddFormResponseActivity.this, R.style.HeaderTextStyle);
                    headerTextView.setText(mq_json.get("parameter_name").toString());
                    headerTextView.setTag(mq_json.get("question_id").toString());
                    headerTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    linearLayout.addView(headerTextView);

                    SmileRating smileRating = new SmileRating(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(convertDpToPixel(15), convertDpToPixel(15), convertDpToPixel(15), 0);
                    smileRating.setPadding(0, convertDpToPixel(15), 0, 0);
                    smileRating.setBackgroundColor(getResources().getColor(R.color.b_home_d));
                    smileRating.setLayoutParams(params2);
                    smileRating.setTag(mq_json.get("question_id").toString());
                    linearLayout.addView(smileRating);
                    mainLinearLayout.addView(linearLayout);
                } else if (valueType.equals("fdate") || valueType.equals("pdate") || valueType.equals("date")) {
                    linearLayout.setId(Integer.parseInt(mq_json.get("question_id").toString()));
                    RelativeLayout relativeLayout = new RelativeLayout(AddFormResponseActivity.this);

                    // These params place the hidden TextView at the right edge. It is added first
                    // so that it sits at index 0 of relativeLayout.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(convertDpToPixel(40), ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(20), convertDpToPixel(15), convertDpToPixel(0));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);

                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    relativeLayoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));

                    final TextInputLayout textInputLayout = new TextInputLayout(AddFormResponseActivity.this);
                    textInputLayout.setLayoutParams(relativeLayoutParams);

                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    TextView mediumTextView = new TextView(AddFormResponseActivity.this);
                    mediumTextView.setLayoutParams(layoutParams);
                    mediumTextView.setHeight(convertDpToPixel(34));
                    mediumTextView.setWidth(convertDpToPixel(60));
                    mediumTextView.setBackgroundColor(Color.parseColor("#8000838F"));
                    mediumTextView.setTextColor(getResources().getColor(R.color.b_home_d));
                    mediumTextView.setText("10");
                    mediumTextView.setGravity(Gravity.CENTER);
                    // Hidden, yet it must stay: it keeps the TextInputLayout at index 1, where the
                    // save handler reads it.
                    mediumTextView.setVisibility(View.GONE);
                    relativeLayout.addView(mediumTextView);

                    final EditText editText = new EditText(AddFormResponseActivity.this);
                    editText.setLayoutParams(linearLayoutParams);
                    editText.setHint(mq_json.get("parameter_name").toString());
                    editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    editText.setTextSize(15);
                    // Not focusable, so tapping does not open the keyboard. The text can only come
                    // from the picker through the click listener below.
                    editText.setFocusable(false);
                    // Same dd-MM-yyyy padding as the header listener, but written into this
                    // question's field. It also moves the shared dateTime.
                    final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            view.setMaxDate(System.currentTimeMillis());
                            dateTime.set(Calendar.YEAR, year);
                            dateTime.set(Calendar.MONTH, monthOfYear);
                            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            String day, month;
                            // Set the Selected Date in Select date Button
                            int monthInteger = monthOfYear + 1;
                            if (monthInteger < 10) {
                                month = "0" + monthInteger;
                            } else {
                                month = monthInteger + "";
                            }
                            if (dayOfMonth < 10) {
                                day = "0" + dayOfMonth;
                            } else {
                                day = dayOfMonth + "";
                            }
                            editText.setText(day + "-" + month + "-" + year);
                        }
                    };

                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener, dateTime
                                    .get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                                    dateTime.get(Calendar.DAY_OF_MONTH));
                            // For fdate the minimum is one second before now, so earlier days are
                            // blocked and today stays in range. For pdate the maximum is now. For
                            // plain date there is no limit.
                            if (valueType.equals("fdate")) {
                                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                            } else if (valueType.equals("pdate")) {
                                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                            }
                            datePickerDialog.show();
                        }
                    });
                    // Nesting is TextInputLayout inside RelativeLayout inside the question
                    // LinearLayout, the chain the save handler follows back down.
                    textInputLayout.addView(editText);
                    relativeLayout.addView(textInputLayout);
                    linearLayout.addView(relativeLayout);
                    mainLinearLayout.addView(linearLayout);
                } else if (valueType.equals("text") || valueType.equals("number")) {
                    linearLayout.setId(Integer.parseInt(mq_json.get("question_id").toString()));
                    TextView headerTextView = new TextView(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(8));
                    headerTextView.setLayoutParams(params1);
                    headerTextView.setTag(mq_json.get("question_id").toString());
                    headerTextView.setTextAppearance(AddFormResponseActivity.this, R.style.HeaderTextStyle);
                    headerTextView.setText(mq_json.get("parameter_name").toString().toUpperCase());
                    headerTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                    headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    linearLayout.addView(headerTextView);

                    // As with dates, the hidden TextView is added before the TextInputLayout so
                    // that the input sits at child index 1.
                    RelativeLayout relativeLayout = new RelativeLayout(AddFormResponseActivity.this);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(convertDpToPixel(40), ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);

                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    relativeLayoutParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));

                    TextInputLayout textInputLayout = new TextInputLayout(AddFormResponseActivity.this);
                    textInputLayout.setLayoutParams(relativeLayoutParams);
                    textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                    // With the floating hint off, the EditText's own hint shows inside the box as
                    // plain placeholder text.
                    textInputLayout.setHintEnabled(false);

                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                    TextView mediumTextView = new TextView(AddFormResponseActivity.this);
                    mediumTextView.setLayoutParams(layoutParams);
                    mediumTextView.setHeight(convertDpToPixel(34));
                    mediumTextView.setWidth(convertDpToPixel(60));
                    mediumTextView.setBackgroundColor(Color.parseColor("#8000838F"));
                    mediumTextView.setTextColor(getResources().getColor(R.color.b_home_d));
                    mediumTextView.setGravity(Gravity.CENTER);
                    mediumTextView.setVisibility(View.GONE);
                    relativeLayout.addView(mediumTextView);

                    final EditText editText = new EditText(AddFormResponseActivity.this);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // Number text is parsed on every change inside a try, so input such as
                            // 3000000000, past the int range, is caught and printed instead of
                            // crashing.
                            try {
                                if (!editText.getText().toString().equals("")) {
                                    String enteredValue = editText.getText().toString();
                                    if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                                        int convertedValue = Integer.parseInt(enteredValue.trim());
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                    // An empty parameter_description means a long press shows nothing but still
                    // returns true, so the event counts as handled either way.
                    String dialogMsg = mq_json.get("parameter_description").toString();
                    editText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (!dialogMsg.equals("")) {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddFormResponseActivity.this.context);
                                View v = getLayoutInflater().inflate(R.layout.dialog, null);
                                // Not cancelable, so only OK closes the dialog. The empty OK
                                // handler relies on AlertDialog closing itself after a button
                                // press.
                                builder1.setView(v)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });

                                tvTitle = v.findViewById(R.id.tv_title);
                                tvTitle.setText(question);

                                tvOption = v.findViewById(R.id.tv_option);
                                // Question-level help hides the option and when-to-select lines,
                                // which the option dialogs fill in or leave as they are.
                                tvOption.setVisibility(View.GONE);
                                tvWhenToSelect = v.findViewById(R.id.tv_when_to_select);
                                tvWhenToSelect.setVisibility(View.GONE);
                                tvMessage = v.findViewById(R.id.tv_message);
                                tvMessage.setText(dialogMsg);

                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }
                            return true;
                        }
                    });
                    editText.setLayoutParams(linearLayoutParams);
                    // Only 0 to 9 can be typed, so no sign or decimal point, which keeps the save
                    // handler's trim and the int parse in the watcher working on plain digits.
                    if (valueType.equals("number")) {
                        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                        String digits = "0123456789";
                        editText.setKeyListener(DigitsKeyListener.getInstance(digits));
                    }
                    editText.setHint(mq_json.get("parameter_name").toString());
                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                    textInputLayout.addView(editText);
                    relativeLayout.addView(textInputLayout);
                    linearLayout.addView(relativeLayout);
                    cardView.addView(linearLayout);
                    mainLinearLayout.addView(cardView);
                } else if (valueType.equals("checkbox")) {
                    linearLayout.setId(Integer.parseInt(mq_json.get("question_id").toString()));
                    TextView headerTextView = new TextView(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(8));
                    headerTextView.setLayoutParams(params1);
                    headerTextView.setTag(mq_json.get("question_id").toString());
                    headerTextView.setTextAppearance(AddFormResponseActivity.this, R.style.HeaderTextStyle);
                    headerTextView.setText(mq_json.get("parameter_name").toString().toUpperCase());
                    headerTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                    headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    linearLayout.addView(headerTextView);

                    JSONArray ja = new JSONArray(mq_json.get("options").toString());
                    for (int y = 0; y < ja.length(); y++) {
                        JSONObject checkBoxJSONObjectOption = new JSONObject(ja.get(y).toString());

                        TableRow tableRow = new TableRow(AddFormResponseActivity.this);
                        LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Only the last row gets a 16dp bottom margin, which spaces the list from
                        // the card's lower edge.
                        if (y == ja.length() - 1) {
                            tableParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));
                        } else {
                            tableParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);
                        }
                        tableRow.setLayoutParams(tableParams);
                        // The row id and the checkbox tag are both the option_id, and the save
                        // handler reads the tag.
                        tableRow.setId(Integer.parseInt(checkBoxJSONObjectOption.get("option_id").toString()));

                        CheckBox checkBox = new CheckBox(AddFormResponseActivity.this);
                        checkBox.setTag(checkBoxJSONObjectOption.get("option_id").toString());
                        checkBox.setText(checkBoxJSONObjectOption.get("option").toString());
                        // This resizes the header, not the checkbox. With one or more options the
                        // header ends up at 14sp, and with none it keeps the 16sp set above.
                        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        checkBox.setTextColor(getResources().getColor(R.color.radioColor));
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            }
                        });
                        // Captured per option, so each checkbox's dialog shows its own option text
                        // and description.
                        String dialogMsg1 = checkBoxJSONObjectOption.get("option_description").toString();
                        String option1 = checkBoxJSONObjectOption.get("option").toString();
                        checkBox.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                if (!dialogMsg1.equals("")) {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(AddFormResponseActivity.this.context);
                                    View v = getLayoutInflater().inflate(R.layout.dialog, null);
                                    builder1.setView(v)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });

                                    tvTitle = v.findViewById(R.id.tv_title);
                                    tvTitle.setText(question);

                                    tvOption = v.findViewById(R.id.tv_option);
                                    tvOption.setText("Option => " + option1);
                                    tvMessage = v.findViewById(R.id.tv_message);
                                    tvMessage.setText(dialogMsg1);

                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                                return true;
                            }
                        });
                        tableRow.addView(checkBox);
                        linearLayout.addView(tableRow);
                    }
                    cardView.addView(linearLayout);
                    mainLinearLayout.addView(cardView);
                } else if (valueType.equals("multisel")) {
                    linearLayout.setId(Integer.parseInt(mq_json.get("question_id").toString()));
                    final ArrayList<Dropdown> dropdownArrayList = new ArrayList<>();
                    final MultiSelectionSpinner_V2 mySpinner = new MultiSelectionSpinner_V2(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(convertDpToPixel(5), convertDpToPixel(20), convertDpToPixel(5), convertDpToPixel(0));
                    mySpinner.setLayoutParams(params1);
                    final JSONArray jsonArray = new JSONArray(mq_json.get("options").toString());
                    TextView headerTextView = new TextView(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(convertDpToPixel(15), convertDpToPixel(15), convertDpToPixel(15), 0);
                    headerTextView.setLayoutParams(params2);
                    headerTextView.setTag(mq_json.get("question_id").toString());
                    headerTextView.setTextAppearance(AddFormResponseActivity.this, R.style.HeaderTextStyle);
                    headerTextView.setText(mq_json.get("parameter_name").toString());
                    headerTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    linearLayout.addView(headerTextView);
                    dropdownArrayList.add(new Dropdown("0", "Select one", "0"));
                    for (int z = 0; z < jsonArray.length(); z++) {
                        JSONObject jsonObject = new JSONObject(jsonArray.get(z).toString());
                        // getString throws when an option lacks dependent_question_id, and the
                        // outer catch then drops the whole question.
                        dropdownArrayList.add(new Dropdown(jsonObject.getString("option_id"), jsonObject.getString("option"),
                                jsonObject.getString("dependent_question_id")));
                    }
                    mySpinner.setItems(dropdownArrayList);
                    linearLayout.addView(mySpinner);
                    mainLinearLayout.addView(linearLayout);
                } else if (valueType.equals("dropdown")) {
                    linearLayout.setId(Integer.parseInt(mq_json.get("question_id").toString()));
                    final ArrayList<Dropdown> dropdownArrayList = new ArrayList<>();
                    Spinner dropdown = new Spinner(AddFormResponseActivity.this, Spinner.MODE_DIALOG);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPixel(48));
                    params1.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16));
                    dropdown.setLayoutParams(params1);
                    dropdown.setBackgroundResource(R.drawable.custom_spinner_);
                    final JSONArray jsonArray = new JSONArray(mq_json.get("options").toString());
                    TextView headerTextView = new TextView(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), 0);
                    headerTextView.setLayoutParams(params2);
                    headerTextView.setTag(mq_json.get("question_id").toString());
                    headerTextView.setTextAppearance(AddFormResponseActivity.this, R.style.HeaderTextStyle);
                    headerTextView.setText(mq_json.get("parameter_name").toString().toUpperCase());
                    headerTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                    headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    linearLayout.addView(headerTextView);

                    // The placeholder sits at position 0, which is the spinner's initial
                    // selection, so the save handler rejects the question until a real option is
                    // picked.
                    dropdownArrayList.add(new Dropdown("0", "Select one", "0"));
                    for (int z = 0; z < jsonArray.length(); z++) {
                        JSONObject jsonObject = new JSONObject(jsonArray.get(z).toString());
                        dropdownArrayList.add(new Dropdown(jsonObject.getString("option_id"), jsonObject.getString("option"),
                                jsonObject.getString("dependent_question_id")));
                    }
                    dropdown.setAdapter(new ArrayAdapter<Dropdown>(AddFormResponseActivity.this,
                            android.R.layout.simple_spinner_dropdown_item,
                            dropdownArrayList) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {

                            // Reuses convertView when one is given. Each row's tag is the option's
                            // dependent question ids.
                            final TextView finalItem = (convertView == null ? new TextView(
                                    getApplicationContext()) : (TextView) convertView);
                            finalItem.setPadding(16, 16, 16, 16);
                            finalItem.setTextSize(16f);
                            finalItem.setTag(dropdownArrayList.get(position).getTag());
                            if (position == 0) {
                                // Set the hint text color gray
                                finalItem.setTextColor(Color.GRAY);
                            } else {
                                finalItem.setTextColor(getResources().getColor(android.R.color.black));
                            }
                            finalItem.setText(dropdownArrayList.get(position).getName());

                            // The call is posted to the view's queue, so it runs after this method
                            // returns the view and lets long option text wrap onto several lines.
                            finalItem.post(new Runnable() {
                                @Override
                                public void run() {
                                    finalItem.setSingleLine(false);
                                }
                            });
                            return finalItem;
                        }

                        @Override
                        public boolean isEnabled(int position) {
                            // The placeholder row cannot be picked from the open list.
                            return position == 0 ? false : true;
                        }
                    });
                    // Also called for the initial placeholder selection, which only grays the
                    // shown text. A real choice first clears the views added by the previous
                    // choice and then adds the new dependents.
                    dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            Dropdown dropdown = (Dropdown) parent.getSelectedItem();
                            if (position == 0) {
                                // For a Spinner, child 0 is the view showing the current
                                // selection.
                                TextView selectedTextView = (TextView) parent.getChildAt(0);
                                selectedTextView.setTextColor(Color.GRAY);
                            } else {
                                try {
                                    boolean removeViewBooleanValue = removeView(mq_json.get("question_id").toString());
                                    if (removeViewBooleanValue) {
                                        // The tag may list several ids separated by commas, for
                                        // example "20,21", and each one is looked up in
                                        // questionOption and built with this question as its
                                        // parent key.
                                        List<String> stringList = Arrays.asList(dropdown.getTag().toString().split(","));
                                        for (int i = 0; i < stringList.size(); i++) {
                                            // The same map value is written on every pass, so
                                            // later removeView calls tear down all of these
                                            // dependents together.
                                            dependRadioData.put(mq_json.get("question_id").toString(), dropdown.getTag().toString());
                                            // A tag of "0", used for options without a dependent,
                                            // is also looked up. If questionOption has no such
                                            // key, getJSONObject throws after the put has run, and
                                            // the catch logs it.
                                            JSONObject jsonObject = questionOption.getJSONObject(stringList.get(i));
                                            // addView appends, so dependent questions appear at
                                            // the bottom of the form and not next to the question
                                            // that controls them.
                                            generateView(mq_json.get("question_id").toString(), jsonObject);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    linearLayout.addView(dropdown);
                    cardView.addView(linearLayout);
                    mainLinearLayout.addView(cardView);
                } else {
                    linearLayout.setId(Integer.parseInt(mq_json.get("question_id").toString()));
                    TextView headerTextView = new TextView(AddFormResponseActivity.this);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), 0);
                    headerTextView.setTag(mq_json.get("question_id").toString());
                    headerTextView.setLayoutParams(params1);
                    headerTextView.setTextAppearance(AddFormResponseActivity.this, R.style.HeaderTextStyle);
                    headerTextView.setText(mq_json.get("parameter_name").toString().toUpperCase());
                    headerTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                    headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    linearLayout.addView(headerTextView);// Add textView in layout
                    // Fallback branch: any value_type not matched above, radio included, becomes a
                    // vertical RadioGroup of the options.
                    RadioGroup radioGroup = new RadioGroup(AddFormResponseActivity.this);
                    radioGroup.setOrientation(RadioGroup.VERTICAL);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                    radioGroup.setLayoutParams(params2);
                    // The group's tag is the question id as an Integer. The save handler reads the
                    // question id from the parent layout instead.
                    radioGroup.setTag(Integer.parseInt(mq_json.get("question_id").toString()));
                    final JSONArray ja = new JSONArray(mq_json.get("options").toString());
                    //////////////////OnCheckChanged Listener/////////

                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            // Finds the button whose id is the newly checked id and rebuilds
                            // dependents from its tag, the same way the dropdown listener does.
                            for (int j = 0; j < radioGroup.getChildCount(); j++) {
                                RadioButton view = (RadioButton) radioGroup.getChildAt(j);
                                if (view.getId() == i) {
                                    try {
                                        boolean removeViewBooleanValue = removeView(mq_json.get("question_id").toString());
                                        if (removeViewBooleanValue) {
                                            List<String> stringList = Arrays.asList(view.getTag().toString().split(","));
                                            for (int k = 0; k < stringList.size(); k++) {
                                                dependRadioData.put(mq_json.get("question_id").toString(), view.getTag().toString());
                                                JSONObject jsonObject = questionOption.getJSONObject(stringList.get(k));
                                                generateView(mq_json.get("question_id").toString(), jsonObject);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // Ids are unique within the group, so the scan stops at the
                                    // first match.
                                    break;
                                }
                            }
                        }
                    });

                    for (int x = 0; x < ja.length(); x++) {
                        JSONObject radioButtonJSONObjectOption = new JSONObject(ja.get(x).toString());
                        RadioButton button = new RadioButton(AddFormResponseActivity.this);
                        button.setText(radioButtonJSONObjectOption.get("option").toString());
                        // The tag holds the dependent question ids, which may be comma-separated.
                        // The option id is kept separately as the view id below.
                        button.setTag(radioButtonJSONObjectOption.get("dependent_question_id").toString());
                        RadioGroup.LayoutParams buttonParams = new RadioGroup.LayoutParams(
                                RadioGroup.LayoutParams.WRAP_CONTENT, // W, H
                                RadioGroup.LayoutParams.WRAP_CONTENT);
                        buttonParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                        button.setLayoutParams(buttonParams);
                        // The option_id becomes the view id. This id is what
                        // getCheckedRadioButtonId returns at save time. It shares one id space
                        // with the question LinearLayout ids that removeView looks up among
                        // mainLinearLayout's children.
                        button.setId(Integer.parseInt(radioButtonJSONObjectOption.get("option_id").toString())); // Unique id
                        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        button.setTextColor(getResources().getColor(R.color.radioColor));
                        String dialogMsg1 = radioButtonJSONObjectOption.get("option_description").toString();
                        String option1 = radioButtonJSONObjectOption.get("option").toString();
                        // Long press shows the option's description when it has one. The dialog
                        // title is the question text.
                        button.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                if (!dialogMsg1.equals("")) {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(AddFormResponseActivity.this.context);
                                    View v = getLayoutInflater().inflate(R.layout.dialog, null);
                                    builder1.setView(v)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });

                                    tvTitle = v.findViewById(R.id.tv_title);
                                    tvTitle.setText(question);

                                    tvOption = v.findViewById(R.id.tv_option);
                                    tvOption.setText("Option => " + option1);
                                    tvMessage = v.findViewById(R.id.tv_message);
                                    tvMessage.setText(dialogMsg1);

                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                                return true;
                            }
                        });
                        radioGroup.addView(button);
                    }
                    // The group is added after all its buttons, and then the layout goes into the
                    // card and onto the form.
                    linearLayout.addView(radioGroup);
                    cardView.addView(linearLayout);
                    mainLinearLayout.addView(cardView);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the views generated for questionID's previous answer, then walks further down the
     * chain. When several ids are stored, every listed view is removed and recursion continues
     * from each of them. When one id is stored, recursion continues from that id. Recursion
     * stops at an id with no entry in dependRadioData. The map entry itself is left in place and
     * gets overwritten by the caller's next put. The method always returns true.
     */
    public boolean removeView(String questionID) {
        if(dependRadioData.containsKey(questionID)){
            // The stored value may hold one id or several ids joined by commas. For example, with
            // {"10": "20,21", "20": "30"}, removeView("10") removes 20 and then 30 through
            // recursion, then 21, and stops at 30 and 21 because they have no entries.
            List<String> stringList = Arrays.asList(dependRadioData.get(questionID).toString().split(","));
            if(stringList.size() > 1){
                String lastID = "0";
                for(int i = 0; i < stringList.size(); i++) {
                    lastID = stringList.get(i);
                    // Looks the view up among mainLinearLayout's direct children by id, so
                    // card-wrapped and bare questions are both found.
                    View linearLayout = findQuestionView(Integer.parseInt(stringList.get(i).toString()));
                    mainLinearLayout.removeView(linearLayout);
                    // Recurses so that the dependents of a removed question are removed as well,
                    // however deep the chain goes.
                    removeView(lastID);
                }
            } else {
                // The single-id case parses the whole stored string as one int.
                View linearLayout = findQuestionView(Integer.parseInt(dependRadioData.get(questionID)));
                mainLinearLayout.removeView(linearLayout);
                removeView(dependRadioData.get(questionID));
            }
        }
        return true;
    }

    /**
     * Returns the top-level child to remove: the CardView itself for wrapped questions, so the
     * card goes with its content. The first match wins, and it returns null when no child has the
     * id.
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

    /**
     * Converts dp to whole pixels by truncation. At density 2.625, 16dp gives 42.0 and becomes 42,
     * and 15dp gives 39.375 and becomes 39.
     */
    public int convertDpToPixel(int dpMargin) {
        Resources r = getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpMargin, r.getDisplayMetrics());
        return px;
    }

    /**
     * Multiplies by scaledDensity, which already includes the user's font scale. At a scaled
     * density of 3.0, 14sp gives 42.0 pixels.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            // The toolbar's up arrow also returns RESULT_OK, the same result as a successful save,
            // and then falls through to the superclass.
            if (item.getItemId() == android.R.id.home) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the question definitions for formID and stores them. onPreExecute and onPostExecute
     * run on the main thread and doInBackground on a worker thread, and they share progressDialog,
     * dbHelper and questionOption with the activity.
     */
    private class getFormParametersList extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        /**
         * The server URL comes from a constant in PreferencesClass.
         */
        String SERVER = PreferencesClass.SERVER_URL_FORM_PARAMETER_LIST;
        Context context;


        public getFormParametersList(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Touches outside the dialog do not dismiss it, so the form cannot be used while the
            // fetch runs.
            progressDialog.setMessage("Getting district. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            String responseStr = "";

            // Sent as a form-encoded POST with the form id and a request_from_app flag of "1".
            RequestBody requestBody = new FormBody.Builder()
                    .add("form_id", formID)
                    .add("request_from_app", "1")
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();

            try {

                // A blocking call, which is allowed here because doInBackground runs off the main
                // thread.
                Response response = okHttpClient.newCall(request).execute();
                // Any non-2xx status stores nothing and leaves responseStr empty. onPostExecute
                // still rebuilds from whatever the database holds.
                if (response.isSuccessful()) {
                    // The body can be read only once, so it is kept in responseStr.
                    responseStr = response.body().string();
                    try {
                        // The response must be a JSON array of parameter objects. Anything else
                        // throws and goes to the outer catch.
                        JSONArray jsonArray = new JSONArray(responseStr);
                        dbHelper.open();
                        dbHelper.setbeginTransaction();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                //Parameters Data
                                if (!dbHelper.isParameterExists(jsonObject.getInt("fparameter_id"))) {
                                    String parameterID = jsonObject.getString("fparameter_id");
                                    String parameterName = jsonObject.getString("parameter_name");
                                    String parameterDescription = "";
                                    // A missing description is stored as an empty string.
                                    if (jsonObject.has("parameter_description")) {
                                        parameterDescription = jsonObject.getString("parameter_description");
                                    }
                                    String valueType = jsonObject.getString("value_type");
                                    String parentID = "";
                                    // A null or absent parent_id becomes "0", which makes the
                                    // question top-level for generateView.
                                    if (!jsonObject.isNull("parent_id")) {
                                        parentID = jsonObject.getString("parent_id");
                                    } else {
                                        parentID = "0";
                                    }
                                    // allow_multiple is required. A missing one throws before the
                                    // insert, and the item is skipped by the catch below.
                                    String allowMultiple = jsonObject.getString("allow_multiple");
                                    // The id returned by the insert, as a string, links this
                                    // parameter's values and mappings.
                                    String insertedParameterID = String.valueOf(dbHelper.insertFormParameter(parameterID, parameterName, parameterDescription, valueType, parentID, allowMultiple, 1, 0));

                                    //Value Data
                                    JSONArray detailsArray = jsonObject.optJSONArray("values");
                                    for (int j = 0; j < detailsArray.length(); j++) {
                                        JSONObject detailsObject = detailsArray.getJSONObject(j);
                                        String questionOptionID = detailsObject.getString("id");
                                        String option = detailsObject.getString("value");
                                        String description = "";
                                        if (detailsObject.has("description")) {
                                            description = detailsObject.getString("description");
                                        }
                                        String dependentQuestionOptionID = "";
                                        // A missing or null dependent_parameter_id is stored as
                                        // "0".
                                        if (detailsObject.has("dependent_parameter_id") && !detailsObject.isNull("dependent_parameter_id")) {
                                            dependentQuestionOptionID = detailsObject.getString("dependent_parameter_id");
                                        } else
                                            dependentQuestionOptionID = "0";
                                        String alternate_option_id = "";
                                        // A missing or null value_answer_id is stored as an empty
                                        // string.
                                        if (detailsObject.has("value_answer_id") && !detailsObject.isNull("value_answer_id")) {
                                            alternate_option_id = detailsObject.getString("value_answer_id");
                                        }
                                        dbHelper.insertFormParameterValues(questionOptionID, insertedParameterID, option, description, dependentQuestionOptionID, alternate_option_id, 1, 0);

                                    }
                                    //Mapping Data
                                    JSONArray mQArray = jsonObject.optJSONArray("mappings");
                                    // Each mapping ties this parameter to a form id and a display
                                    // order. The same "mappings" rule applies as for "values".
                                    for (int j = 0; j < mQArray.length(); j++) {
                                        JSONObject mJsonObject = mQArray.getJSONObject(j);
                                        String formid = mJsonObject.getString("form_id");
                                        String display_order = mJsonObject.getString("display_order");
                                        dbHelper.insertFormParameterMappings(insertedParameterID, formid, display_order, 1,1);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // Reached after the whole array has been processed, including items that
                        // failed and were logged.
                        dbHelper.setTransactionCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Always ends the transaction and closes the database, whether the parsing
                        // succeeded or not.
                        dbHelper.TransactionComplete();
                        dbHelper.close();
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                progressDialog.dismiss();
            }
            // onPostExecute rebuilds from the database, not from this string.
            return responseStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                dbHelper.open();
                // Replaces questionOption, so the radio and dropdown listeners look dependents up
                // in the freshly stored data.
                questionOption = dbHelper.getQuestionOptionData_form(formID);
                dbHelper.close();

                // As in onCreate, only questions whose parent_id is "0" are built now. Each key
                // has its own try, so one bad entry does not stop the others.
                Iterator<String> iterator = questionOption.keys();
                while (iterator.hasNext()) {
                    try {
                        String key = iterator.next();
                        JSONObject jsonObject = questionOption.getJSONObject(key);
                        generateView("0", jsonObject);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Dismissed on both the success and error paths, so the form is never left behind
                // the progress dialog.
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }
}
