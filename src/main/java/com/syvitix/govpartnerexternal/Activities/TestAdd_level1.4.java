package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.InputFilterMinMax;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestAdd_level1 extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * One input column per entry. An entry's index k is the prefix of every per-class view id and
     * the key into jsonObjectParameter.
     */
    private ArrayList classList;
    private LinearLayout mainLinearLayout, otherLinearLayout;
    private Drawable drawableError;
    private String SPID, programID, category;
    private Context context;
    private Spinner spinnerDataType;
    /**
     * Shared by every date field. Each picker opens on the last date picked in any field, and
     * picking a date updates it for all fields.
     */
    private Calendar dateTime = Calendar.getInstance();
    /**
     * Keys are class indexes as strings ("0", "1", ...). Each value is a JSONArray of the question
     * objects built for that class, in build order. Listeners scan it when an event fires, not
     * when they are attached, so questions built after a field still count as its siblings and
     * dependencies.
     */
    private JSONObject jsonObjectParameter = new JSONObject();
    private DBHelper dbHelper;
    /**
     * Digits only. The empty string also matches, so callers check for "" separately.
     */
    private String regexStr = "^[0-9]*$";
    /**
     * Holds the total worked out by whichever field last gained focus. Every field's text watcher
     * subtracts from this one shared value. So the count shown while typing is measured against
     * the last focused field's total, even if that field belongs to another question or class.
     */
    private int totalChildrenTested = 0;
    /**
     * Parent ids recorded by watchers of fields with a single positive dependency, each stored
     * once.
     */
    private ArrayList<String> parentIdList = new ArrayList<>();
    private HashMap<String, String> dependRadioData = new HashMap<>();
    private boolean isTeachingDays = true;
    /**
     * Questions keyed by question_id string. Dropdown choices build their dependents from here,
     * and programs 93 to 96 check dependencies against it.
     */
    private JSONObject questionOption;

    // Builds the row of views for one question and adds it to the main or the "others" layout.
    void generateView_level1(final String questionIdValue, final JSONObject questionObject, final String questionType) {
        try {
            // getString throws if value_type, parameter_name or parent_id is missing, and the row
            // is then dropped by the outer catch.
            String valueType = questionObject.getString("value_type");
            String parameterName = questionObject.getString("parameter_name");
            String parentId = questionObject.getString("parent_id");

            LinearLayout linearLayout_row;
            linearLayout_row = new LinearLayout(context);
            if (!valueType.equals("heading")) {
                // Row id is "11" + question_id, e.g. question 424 gives 11424. Headings get no id.
                linearLayout_row.setId(Integer.parseInt("11" + questionObject.get("question_id").toString()));
            }
            // "checkbox" and "dropdown" are matched case-sensitively; the other types ignore case.
            // Types with a label above the input stack vertically. Headings and plain per-class
            // inputs sit side by side in one line.
            if (valueType.equals("checkbox") || valueType.equals("dropdown")
                    || valueType.equalsIgnoreCase("numberWithLabel")
                    || valueType.equalsIgnoreCase("textWithLabel")
                    || valueType.equalsIgnoreCase("numberWithBoldLabel")
                    || valueType.equalsIgnoreCase("textWithBoldLabel")
                    || valueType.equalsIgnoreCase("date")
                    || valueType.equalsIgnoreCase("pdate")) {
                linearLayout_row.setOrientation(LinearLayout.VERTICAL);
            } else {
                linearLayout_row.setOrientation(LinearLayout.HORIZONTAL);
            }
            // The row's weight is the number of classes.
            LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    classList.size()
            );
            viewParam.setMargins(convertDpToPixel(10),
                    convertDpToPixel(15),
                    convertDpToPixel(10),
                    0);
            linearLayout_row.setLayoutParams(viewParam);

            // Programs 93 to 96 in category 5 skip the whole row, which is not even added, when
            // parent_id differs from questionIdValue. Question 417 is the exception. Dependents
            // built from a dropdown whose parent_id equals that dropdown's id still pass.
            if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96"))
                    && !parentId.equals(questionIdValue) && category.equals("5")
                    && !questionObject.getString("question_id").equals("417")) {
                // these questions are not shown for category 5 of these programs
            } else {
                // The per-class loop runs only for main-form (questionType "") input types.
                // Labels, headings and every "others" question build one set of views for the row.
                // Among "others", only label, bluelabel, heading, numberWithLabel,
                // numberWithBoldLabel and pdate produce views. Any other type leaves the row with
                // no children, but it is still added below.
                if (!((valueType.equalsIgnoreCase("text") || valueType.equalsIgnoreCase("number")
                        || valueType.equalsIgnoreCase("checkbox") || valueType.equalsIgnoreCase("mobile")
                        || valueType.equalsIgnoreCase("date") || valueType.equalsIgnoreCase("pdate")
                        || valueType.equalsIgnoreCase("dropdown")
                        || valueType.equalsIgnoreCase("numberWithLabel")
                        || valueType.equalsIgnoreCase("textWithLabel")
                        || valueType.equalsIgnoreCase("numberWithBoldLabel")
                        || valueType.equalsIgnoreCase("textWithBoldLabel"))
                        && questionType.equals(""))) {
                    // "bluelabel" is matched case-sensitively and styled the same as a label.
                    if (valueType.equalsIgnoreCase("label") || valueType.equals("bluelabel")) { //for label
                        TextView textView_label = new TextView(context);
                        LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        textView_label.setLayoutParams(labelParam);
                        textView_label.setText(parameterName);
                        textView_label.setTextSize(15);
                        textView_label.setTypeface(null, Typeface.BOLD);
                        textView_label.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                        linearLayout_row.addView(textView_label);
                    } else if (valueType.equalsIgnoreCase("heading")) {  //for heading
                        // One bold column per class, each with weight 1, so the headings line up
                        // with the plain per-class inputs built with the same weight.
                        for (int i2 = 0; i2 < classList.size(); i2++) {
                            TextView textView_head = new TextView(context);
                            LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    1.0f
                            );
                            textView_head.setLayoutParams(labelParam);
                            textView_head.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                            // A numeric class name such as "3" or "2.5" gets parameterName in
                            // front, so the synthetic heading shows "Class 3". Any other name is
                            // shown as it is.
                            if (classList.get(i2).toString().matches("\\d+(?:\\.\\d+)?")) {
                                textView_head.setText(parameterName + " " + classList.get(i2));
                            } else {
                                textView_head.setText(classList.get(i2).toString());
                            }
                            textView_head.setTextSize(15);
                            textView_head.setTypeface(null, Typeface.BOLD);
                            linearLayout_row.addView(textView_head);
                        }
                    } else if ((valueType.equalsIgnoreCase("numberWithLabel") || valueType.equalsIgnoreCase("numberWithBoldLabel")) && questionType.equals("others")) {
                        // This single field has no id; it is found only by its question_id tag. It
                        // gets no range filter and no listeners.
                        TextView textView = new TextView(this);
                        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        textParam.setMargins(convertDpToPixel(8), convertDpToPixel(8),
                                convertDpToPixel(8), convertDpToPixel(8));

                        textView.setLayoutParams(textParam);
                        textView.setText(parameterName);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        if (valueType.equals("numberWithBoldLabel")) {
                            textView.setTypeface(null, Typeface.BOLD);
                        }
                        linearLayout_row.addView(textView);

                        RelativeLayout relativeLayout = new RelativeLayout(this);

                        RelativeLayout.LayoutParams textViewParam1 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                        textViewParam1.setMargins(convertDpToPixel(8), 0 , convertDpToPixel(8), convertDpToPixel(8));

                        TextInputLayout textInputLayout = new TextInputLayout(this);
                        textInputLayout.setLayoutParams(textViewParam1);
                        textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                        textInputLayout.setHintEnabled(false);

                        LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                convertDpToPixel(48));

                        RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textViewParam.setMargins(convertDpToPixel(8), 0 , convertDpToPixel(8), 0);
                        textViewParam.addRule(RelativeLayout.BELOW, textInputLayout.getId());

                        TextView textView10 = new TextView(this);
                        textView10.setLayoutParams(textViewParam);
                        textView10.setHeight(convertDpToPixel(34));
                        textView10.setWidth(convertDpToPixel(60));
                        textView10.setBackgroundColor(Color.parseColor("#8000838F"));
                        textView10.setTextColor(getResources().getColor(R.color.b_home_d));
                        textView10.setGravity(Gravity.CENTER);
                        textView10.setText("10");
                        // This badge is never shown; no listener in this branch updates it.
                        textView10.setVisibility(View.GONE);
                        relativeLayout.addView(textView10);

                        EditText editText = new EditText(this);
                        editText.setLayoutParams(editParam);
                        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                        editText.setTag(questionObject.getString("question_id"));
                        editText.setHint(parameterName);
                        editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                        textInputLayout.addView(editText);

                        relativeLayout.addView(textInputLayout);
                        linearLayout_row.addView(relativeLayout);
                    }
                    else if (valueType.equalsIgnoreCase("pdate") && questionType.equals("others")) {
                        TextView textView = new TextView(this);
                        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        textParam.setMargins(convertDpToPixel(8), convertDpToPixel(8),
                                convertDpToPixel(8), convertDpToPixel(8));

                        textView.setLayoutParams(textParam);
                        textView.setTag(questionObject.get("question_id").toString());
                        textView.setText(parameterName);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        linearLayout_row.addView(textView);

                        RelativeLayout relativeLayout = new RelativeLayout(this);

                        RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(
                                convertDpToPixel(40),
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textViewParam.setMargins(convertDpToPixel(16), 0 , convertDpToPixel(16), 0);
                        textViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        textViewParam.addRule(RelativeLayout.ALIGN_PARENT_END);

                        RelativeLayout.LayoutParams textViewParam1 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                        textViewParam1.setMargins(convertDpToPixel(8), 0 , convertDpToPixel(8), convertDpToPixel(8));

                        TextInputLayout textInputLayout = new TextInputLayout(this);
                        textInputLayout.setLayoutParams(textViewParam1);
                        textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                        textInputLayout.setHintEnabled(false);

                        LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                convertDpToPixel(48));

                        final TextView textview_error = new TextView(this);
                        textview_error.setLayoutParams(textViewParam);
                        textview_error.setHeight(convertDpToPixel(34));
                        textview_error.setWidth(convertDpToPixel(60));
                        textview_error.setBackgroundColor(Color.parseColor("#8000838F"));
                        textview_error.setTextColor(getResources().getColor(R.color.b_home_d));
                        textview_error.setText("10");
                        textview_error.setGravity(Gravity.CENTER);
                        textview_error.setVisibility(View.GONE);
                        relativeLayout.addView(textview_error);

                        final EditText editText = new EditText(this);
                        editText.setTag(questionObject.getString("question_id"));
                        editText.setLayoutParams(editParam);
                        editText.setHint(parameterName);
                        editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                        // Not focusable, so the keyboard stays closed and a tap opens the picker
                        // instead.
                        editText.setFocusable(false);
                        android.app.DatePickerDialog.OnDateSetListener date = new android.app.DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                view.setMaxDate(System.currentTimeMillis());
                                dateTime.set(Calendar.YEAR, year);
                                dateTime.set(Calendar.MONTH, monthOfYear);
                                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                // monthOfYear is 0-based, so 1 is added. Month and day are padded
                                // to two digits (month 0 becomes "01", day 5 becomes "05"), giving
                                // dd-MM-yyyy.
                                String month = (monthOfYear + 1) < 10 ? "0" + ((monthOfYear + 1)) : "" + (monthOfYear + 1);
                                String day = (dayOfMonth) < 10 ? "0" + (dayOfMonth) : "" + dayOfMonth;
                                editText.setText(day + "-" + month + "-" + year);
                            }
                        };
                        editText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context, date,
                                        dateTime.get(Calendar.YEAR),
                                        dateTime.get(Calendar.MONTH),
                                        dateTime.get(Calendar.DAY_OF_MONTH)
                                );
                                // No date after now can be picked; there is no lower limit.
                                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                dialog.show();
                            }
                        });
                        textInputLayout.addView(editText);

                        relativeLayout.addView(textInputLayout);
                        linearLayout_row.addView(relativeLayout);
                    }
                } else {
                    /********** one input per class *******************/
                    for (int k = 0; k < classList.size(); k++) {
                        // In program 124, questions 1441 to 1455 get an empty weighted spacer in
                        // class index 0 instead of an input, which keeps later columns lined up.
                        // They are also never registered under "0", so class-0 lookups do not find
                        // them.
                        if (programID.equals("124") && ((questionObject.getString("question_id").equals("1441") && k == 0)
                                || (questionObject.getString("question_id").equals("1442") && k == 0)
                                || (questionObject.getString("question_id").equals("1443") && k == 0)
                                || (questionObject.getString("question_id").equals("1444") && k == 0)
                                || (questionObject.getString("question_id").equals("1445") && k == 0)
                                || (questionObject.getString("question_id").equals("1446") && k == 0)
                                || (questionObject.getString("question_id").equals("1447") && k == 0)
                                || (questionObject.getString("question_id").equals("1448") && k == 0)
                                || (questionObject.getString("question_id").equals("1449") && k == 0)
                                || (questionObject.getString("question_id").equals("1450") && k == 0)
                                || (questionObject.getString("question_id").equals("1451") && k == 0)
                                || (questionObject.getString("question_id").equals("1452") && k == 0)
                                || (questionObject.getString("question_id").equals("1453") && k == 0)
                                || (questionObject.getString("question_id").equals("1454") && k == 0)
                                || (questionObject.getString("question_id").equals("1455") && k == 0))) {
                            TextView textView_head = new TextView(context);
                            LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    1.0f
                            );
                            textView_head.setLayoutParams(labelParam);
                            textView_head.setText("");
                            textView_head.setTextSize(15);
                            textView_head.setTypeface(null, Typeface.BOLD);
                            textView_head.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                            linearLayout_row.addView(textView_head);
                        } else {
                            /********** for storing inputs *******************/
                            JSONArray jsArrayParameterValue = new JSONArray();
                            // The question is registered under this class before its views exist,
                            // so this class's listeners can find it as a sibling or dependency.
                            // getJSONArray returns the stored array and put appends to it in
                            // place. The put below is what stores the array when the key is new.
                            if (jsonObjectParameter.has(String.valueOf(k))) {
                                jsArrayParameterValue = jsonObjectParameter.getJSONArray(String.valueOf(k));
                                jsArrayParameterValue.put(questionObject);
                            } else {
                                jsArrayParameterValue.put(questionObject);
                            }
                            jsonObjectParameter.put(String.valueOf(k), jsArrayParameterValue);
                            /********** for fill inputs *******************/

                            if (!valueType.equalsIgnoreCase("text") && !valueType.equalsIgnoreCase("number") && !valueType.equalsIgnoreCase("mobile")) {
                                if (valueType.equalsIgnoreCase("numberWithLabel") || valueType.equalsIgnoreCase("numberWithBoldLabel")) { //add number
                                    TextView textView = new TextView(this);
                                    LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    textParam.setMargins(convertDpToPixel(8), convertDpToPixel(8),
                                            convertDpToPixel(8), convertDpToPixel(8));

                                    textView.setLayoutParams(textParam);
                                    textView.setText(parameterName);
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    if (valueType.equals("numberWithBoldLabel")) {
                                        textView.setTypeface(null, Typeface.BOLD);
                                    }
                                    linearLayout_row.addView(textView);

                                    RelativeLayout relativeLayout = new RelativeLayout(this);

                                    RelativeLayout.LayoutParams textViewParam1 = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                                    textViewParam1.setMargins(convertDpToPixel(8), 0 , convertDpToPixel(8), convertDpToPixel(8));

                                    TextInputLayout textInputLayout = new TextInputLayout(this);
                                    textInputLayout.setLayoutParams(textViewParam1);
                                    textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                                    textInputLayout.setHintEnabled(false);
                                    // The wrapper id is class index + question id + class index.
                                    // For class 1 and question 424 that is "14241", which keeps it
                                    // apart from the EditText id 1424. It must be set before
                                    // getId() is read for the BELOW rule of the badge.
                                    textInputLayout.setId(Integer.parseInt(k+questionObject.getString("question_id")+k));

                                    LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            convertDpToPixel(48));

                                    RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    textViewParam.setMargins(convertDpToPixel(8), 0 , convertDpToPixel(8), 0);
                                    textViewParam.addRule(RelativeLayout.BELOW,textInputLayout.getId());

                                    final TextView textview_error = new TextView(this);
                                    textview_error.setLayoutParams(textViewParam);
                                    textview_error.setHeight(convertDpToPixel(34));
                                    textview_error.setWidth(convertDpToPixel(60));
                                    textview_error.setBackgroundColor(Color.parseColor("#8000838F"));
                                    textview_error.setTextColor(getResources().getColor(R.color.b_home_d));
                                    textview_error.setGravity(Gravity.CENTER);
                                    textview_error.setText("10");
                                    textview_error.setVisibility(View.GONE);
                                    relativeLayout.addView(textview_error);

                                    final EditText editText = new EditText(this);
                                    editText.setLayoutParams(editParam);
                                    if(valueType.equals("numberWithLabel") || valueType.equals("numberWithBoldLabel")){
                                        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                                    }
                                    editText.setTag(questionObject.getString("question_id"));
                                    editText.setHint(parameterName);
                                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                                    editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                                    // Final copy of k for the listeners below.
                                    final int value = k;
                                    // The EditText id is the class index followed by the question
                                    // id. For class 2 and question 697 the string is "2697",
                                    // giving id 2697. Listeners rebuild ids as value + question_id
                                    // and look them up with findViewById, so this field must keep
                                    // exactly this id.
                                    editText.setId(Integer.parseInt(k+questionObject.getString("question_id")));
                                    // Question 665 is filled from the value getTestDataParamVal
                                    // returns for question 645, and is locked. The text is set
                                    // before the range filter and the watcher are attached, so
                                    // neither sees this value.
                                    if (questionObject.getString("question_id").equals("665")) {
                                        dbHelper.open();
                                        String teachingDays = dbHelper.getTestDataParamVal(SPID, "645", "2","3");
                                        dbHelper.close();
                                        editText.setText(teachingDays);
                                        editText.setEnabled(false);
                                    }
                                    // min_val and max_val are required keys. When both are "0" the
                                    // field gets no range filter.
                                    if (!questionObject.getString("min_val").equals("0") || !questionObject.getString("max_val").equals("0")) {
                                        editText.setFilters(new InputFilter[]{new InputFilterMinMax(questionObject.getString("min_val"), questionObject.getString("max_val"))});
                                    }
                                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                        // On focus, works out the allowed total for this class and
                                        // shows the total minus what the sibling fields already
                                        // hold in the badge under the field. Losing focus, or
                                        // expression "3", hides the badge. Only JSONException is
                                        // caught here. Every is_dependent entry must parse as an
                                        // integer, and every field it reaches must exist as an
                                        // EditText with the id class index + question id.
                                        public void onFocusChange(View v, boolean hasFocus) {
                                            int totalTeached = 0;
                                            int exitingLostOut = 0;
                                            try {
                                                if (hasFocus && !questionObject.getString("expression").equals("3")) {
                                                    // For 418 and 421 neither branch runs, so the badge
                                                    // keeps its current state, which is hidden after any
                                                    // earlier loss of focus.
                                                    if ( questionObject.getString("question_id").equals("418")
                                                            || questionObject.getString("question_id").equals("421")) {
                                                        // no remaining count for these questions
                                                    } else {
                                                        // is_dependent is a comma-separated list of question
                                                        // ids. Entries of 0 or less are skipped, so the
                                                        // badge is shown only when at least one entry is
                                                        // positive.
                                                        List<String> dependQueList = Arrays.asList(questionObject.getString("is_dependent").split(","));
                                                        for (int i = 0; i < dependQueList.size(); i++) {
                                                            if (Integer.parseInt(dependQueList.get(i)) > 0) {
                                                                JSONArray jsArrayData = jsonObjectParameter.getJSONArray(String.valueOf(value));
                                                                for (int j = 0; j < jsArrayData.length(); j++) {
                                                                    JSONObject jsonObject = jsArrayData.getJSONObject(j);
                                                                    // A registered question whose id is listed as a
                                                                    // dependency adds its field value to the total. This
                                                                    // applies only when applicable_group_ids is "0" and
                                                                    // the question is not one of 711, 715, 719, 723 or
                                                                    // 727. Example: is_dependent "697,698" with fields
                                                                    // holding 20 and 15 gives a total of 35.
                                                                    if (jsonObject.getString("question_id").equals(dependQueList.get(i))
                                                                            && !questionObject.getString("question_id").equals("711")
                                                                            && !questionObject.getString("question_id").equals("715")
                                                                            && !questionObject.getString("question_id").equals("719")
                                                                            && !questionObject.getString("question_id").equals("723")
                                                                            && !questionObject.getString("question_id").equals("727")
                                                                            && questionObject.getString("applicable_group_ids").equals("0")) {
                                                                        String idString = value + jsonObject.getString("question_id");
                                                                        EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                                        String fillData = editText_enrolled.getText().toString();
                                                                        if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                            totalTeached = totalTeached + Integer.parseInt(fillData);
                                                                        }
                                                                    } else if (questionObject.getString("question_id").equals("42")
                                                                            || questionObject.getString("question_id").equals("43")) {
                                                                        String dependDialogID = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                                                                        dbHelper.open();
                                                                        String totalVal = dbHelper.getTestDataParamVal(SPID, questionObject.getString("is_dependent"), "1", dependDialogID);
                                                                        dbHelper.close();
                                                                        if ((totalVal.trim().matches(regexStr)) && !totalVal.equals("")) {
                                                                            totalTeached = Integer.parseInt(totalVal);
                                                                        }
                                                                    } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96"))
                                                                            && !questionObject.getString("is_dependent").equals("0") && !questionOption.has(dependQueList.get(i))) {
                                                                        String dependDialogID = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                                                                        dbHelper.open();
                                                                        String totalVal = dbHelper.getTestDataParamVal(SPID, questionObject.getString("is_dependent"), "1", dependDialogID);
                                                                        dbHelper.close();
                                                                        if ((totalVal.trim().matches(regexStr)) && !totalVal.equals("")) {
                                                                            totalTeached = Integer.parseInt(totalVal);
                                                                        }
                                                                    } else if (jsonObject.getString("parent_id").equals(questionObject.getString("parent_id")) && !questionObject.getString("question_id").equals("711")
                                                                            && !questionObject.getString("question_id").equals("715")
                                                                            && !questionObject.getString("question_id").equals("719")
                                                                            && !questionObject.getString("question_id").equals("723")
                                                                            && !questionObject.getString("question_id").equals("727")) {
                                                                        String idString = value + jsonObject.getString("question_id");
                                                                        EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                                        String fillData = editText_enrolled.getText().toString();
                                                                        if (dependQueList.size() == 1) {
                                                                            if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                                exitingLostOut = exitingLostOut + Integer.parseInt(fillData);
                                                                            }
                                                                        } else if (dependQueList.size() > 1) {
                                                                            if ((fillData.trim().matches(regexStr)) && !fillData.equals("") && i == 0) {
                                                                                exitingLostOut = exitingLostOut + Integer.parseInt(fillData);
                                                                            }
                                                                        }
                                                                    } else if (!questionObject.getString("question_id").equals("711") && !questionObject.getString("question_id").equals("715") && !questionObject.getString("question_id").equals("719") && !questionObject.getString("question_id").equals("723") && !questionObject.getString("question_id").equals("727") && dependQueList.size() > 1 && questionObject.getString("applicable_group_ids").equals("2")) {
                                                                        List<Integer> sumList = new ArrayList<Integer>();
                                                                        for (int k = 0; k < dependQueList.size(); k++) {
                                                                            String idString = value + dependQueList.get(k);
                                                                            EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                                            String fillData = editText_enrolled.getText().toString();
                                                                            if (!fillData.equals("")) {
                                                                                sumList.add(Integer.parseInt(fillData));
                                                                            }
                                                                        }
                                                                        if (sumList.size() == dependQueList.size()) {
                                                                            int subtractNum = 0;
                                                                            for (int n = 0; n < sumList.size(); n++) {
                                                                                if (n == 0) {
                                                                                    subtractNum = sumList.get(n);
                                                                                } else {
                                                                                    totalTeached = subtractNum - sumList.get(n);
                                                                                    subtractNum = sumList.get(n);
                                                                                }
                                                                            }
                                                                        }
                                                                    } else if (questionObject.getString("question_id").equals("711") || questionObject.getString("question_id").equals("715") || questionObject.getString("question_id").equals("719") || questionObject.getString("question_id").equals("723") || questionObject.getString("question_id").equals("727")) {
                                                                        String idString1 = value + "697";
                                                                        EditText editText_enrolled1 = findViewById(Integer.parseInt(idString1));
                                                                        String fillData1 = editText_enrolled1.getText().toString();
                                                                        EditText editTextVal = new EditText(context);
                                                                        String fillData = "";
                                                                        if (questionObject.getString("question_id").equals("711")) {
                                                                            String idString = value + "710";
                                                                            editTextVal = findViewById(Integer.parseInt(idString));
                                                                        } else if (questionObject.getString("question_id").equals("715")) {
                                                                            String idString = value + "714";
                                                                            editTextVal = findViewById(Integer.parseInt(idString));
                                                                        } else if (questionObject.getString("question_id").equals("719")) {
                                                                            String idString = value + "718";
                                                                            editTextVal = findViewById(Integer.parseInt(idString));
                                                                        } else if (questionObject.getString("question_id").equals("723")) {
                                                                            String idString = value + "722";
                                                                            editTextVal = findViewById(Integer.parseInt(idString));
                                                                        } else if (questionObject.getString("question_id").equals("727")) {
                                                                            String idString = value + "726";
                                                                            editTextVal = findViewById(Integer.parseInt(idString));
                                                                        }
                                                                        fillData = editTextVal.getText().toString();
                                                                        if (fillData1.equals("") && fillData.equals("")) {
                                                                            totalTeached = 0;
                                                                        } else if (fillData1.equals("")) {
                                                                            totalTeached = Integer.parseInt(fillData);
                                                                        } else if (fillData.equals("")) {
                                                                            totalTeached = Integer.parseInt(fillData1);
                                                                        } else if (Integer.parseInt(fillData1) <= Integer.parseInt(fillData)) {
                                                                            totalTeached = Integer.parseInt(fillData1);
                                                                        } else if (Integer.parseInt(fillData) <= Integer.parseInt(fillData1)) {
                                                                            totalTeached = Integer.parseInt(fillData);
                                                                        }
                                                                    }
                                                                }
                                                                // The total is stored for the text watchers before
                                                                // the badge is filled. Example: total 35 and
                                                                // siblings holding 12 shows "23". This runs after
                                                                // every positive dependency entry, so the last pass
                                                                // decides what is shown.
                                                                totalChildrenTested = totalTeached;
                                                                textview_error.setText(totalTeached - exitingLostOut + "");
                                                                textview_error.setVisibility(View.VISIBLE);
                                                            }

                                                        }
                                                    }
                                                } else {
                                                    // Hidden when focus is lost, and also on focus when
                                                    // expression is "3".
                                                    textview_error.setVisibility(View.GONE);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                    editText.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            try {
                                                if (!questionObject.getString("expression").equals("3")) {
                                                    int exitingLostOut = 0;
                                                    if (!questionObject.getString("question_id").equals("418")
                                                            && !questionObject.getString("question_id").equals("421")) {
                                                        List<String> dependQueList = Arrays.asList(questionObject.getString("is_dependent").split(","));
                                                        if (dependQueList.size() == 1) {
                                                            // A single dependency must parse as an integer. Each
                                                            // parent_id is added to parentIdList at most once.
                                                            if (Integer.parseInt(questionObject.getString("is_dependent")) > 0) {
                                                                JSONArray jsArrayData = jsonObjectParameter.getJSONArray(String.valueOf(value));
                                                                for (int j = 0; j < jsArrayData.length(); j++) {
                                                                    JSONObject jsonObject = jsArrayData.getJSONObject(j);
                                                                    if (jsonObject.getString("parent_id").equals(questionObject.getString("parent_id"))) {
                                                                        String idString = value + jsonObject.getString("question_id");
                                                                        EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                                        String fillData = editText_enrolled.getText().toString();
                                                                        if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                            exitingLostOut = exitingLostOut + Integer.parseInt(fillData);
                                                                        }
                                                                    }
                                                                }
                                                                if(!parentIdList.contains(questionObject.getString("parent_id")))
                                                                {
                                                                    parentIdList.add(questionObject.getString("parent_id"));
                                                                }
                                                            }
                                                        } else {
                                                            JSONArray jsArrayData = jsonObjectParameter.getJSONArray(String.valueOf(value));
                                                            for (int j = 0; j < jsArrayData.length(); j++) {
                                                                JSONObject jsonObject = jsArrayData.getJSONObject(j);
                                                                if (jsonObject.getString("parent_id").equals(questionObject.getString("parent_id"))) {
                                                                    String idString = value + jsonObject.getString("question_id");
                                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                                    String fillData = editText_enrolled.getText().toString();
                                                                    if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                        exitingLostOut = exitingLostOut + Integer.parseInt(fillData);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // A negative result means the siblings together
                                                    // exceed the total of the last focused field. The
                                                    // typed value is then dropped and an error is shown.
                                                    textview_error.setText(totalChildrenTested - exitingLostOut + "");
                                                    if ((totalChildrenTested - exitingLostOut) < 0) {
                                                        editText.setText("");
                                                        editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {

                                        }
                                    });

                                    textInputLayout.addView(editText);

                                    relativeLayout.addView(textInputLayout);
                                    linearLayout_row.addView(relativeLayout);

                                } else if (valueType.equalsIgnoreCase("textWithLabel") || valueType.equalsIgnoreCase("textWithBoldLabel")) {  //add text String
                                    TextView textView = new TextView(this);
                                    LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    textParam.setMargins(convertDpToPixel(8), convertDpToPixel(8),
                                            convertDpToPixel(8), convertDpToPixel(8));

                                    textView.setLayoutParams(textParam);
                                    textView.setText(parameterName);
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    if (valueType.equals("textWithBoldLabel")) {
                                        textView.setTypeface(null, Typeface.BOLD);
                                    }
                                    linearLayout_row.addView(textView);

                                    RelativeLayout relativeLayout = new RelativeLayout(this);

                                    RelativeLayout.LayoutParams textViewParam1 = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                                    textViewParam1.setMargins(convertDpToPixel(8), 0 , convertDpToPixel(8), convertDpToPixel(8));

                                    TextInputLayout textInputLayout = new TextInputLayout(this);
                                    textInputLayout.setLayoutParams(textViewParam1);
                                    textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                                    textInputLayout.setHintEnabled(false);
                                    textInputLayout.setId(Integer.parseInt(k+questionObject.getString("question_id")+k));

                                    LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            convertDpToPixel(48));

                                    RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    textViewParam.setMargins(convertDpToPixel(8), 0 , convertDpToPixel(8), 0);
                                    textViewParam.addRule(RelativeLayout.BELOW,textInputLayout.getId());

                                    TextView textview_error = new TextView(this);
                                    textview_error.setLayoutParams(textViewParam);
                                    textview_error.setHeight(convertDpToPixel(34));
                                    textview_error.setWidth(convertDpToPixel(60));
                                    textview_error.setBackgroundColor(Color.parseColor("#8000838F"));
                                    textview_error.setTextColor(getResources().getColor(R.color.b_home_d));
                                    textview_error.setGravity(Gravity.CENTER);
                                    textview_error.setText("10");
                                    textview_error.setVisibility(View.GONE);
                                    relativeLayout.addView(textview_error);

                                    EditText editText = new EditText(this);
                                    editText.setLayoutParams(editParam);
                                    editText.setTag(questionObject.getString("question_id"));
                                    editText.setHint(parameterName);
                                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                                    editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    editText.setBackgroundResource(R.drawable.custom_edit_text_white);

                                    editText.setId(Integer.parseInt(k+questionObject.getString("question_id")));
                                    textInputLayout.addView(editText);

                                    relativeLayout.addView(textInputLayout);
                                    linearLayout_row.addView(relativeLayout);

                                } else //for checkbox
                                if (valueType.equals("checkbox")) {
                                    TextView textView = new TextView(context);
                                    LinearLayout.LayoutParams pdfViewParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    pdfViewParam.setMargins(convertDpToPixel(8), convertDpToPixel(8),
                                            convertDpToPixel(8), convertDpToPixel(8));

                                    textView.setLayoutParams(pdfViewParam);
                                    textView.setTag(questionObject.get("question_id").toString());
                                    textView.setText(parameterName);
                                    textView.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    linearLayout_row.addView(textView);


                                    final LinearLayout linearLayout_VerticalLayout = new LinearLayout(context);
                                    linearLayout_VerticalLayout.setId(Integer.parseInt(k + questionObject.getString("question_id")));
                                    linearLayout_VerticalLayout.setTag(questionObject.getString("question_id"));
                                    linearLayout_VerticalLayout.setOrientation(LinearLayout.VERTICAL);
                                    LinearLayout.LayoutParams layoutParams_table = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    linearLayout_VerticalLayout.setLayoutParams(layoutParams_table);

                                    JSONArray jsArrayAns = new JSONArray(questionObject.get("options").toString());
                                    for (int i2 = 0; i2 < jsArrayAns.length(); i2++) {
                                        JSONObject checkBoxAns = new JSONObject(jsArrayAns.get(i2).toString());

                                        TableRow tableRowCheckBox = new TableRow(this);

                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT
                                        );

                                        // Only the last option gets a bottom margin, which spaces
                                        // the group from what follows.
                                        if (i2 == jsArrayAns.length() - 1) {
                                            layoutParams.setMargins(convertDpToPixel(16),
                                                    0, convertDpToPixel(16), convertDpToPixel(16));

                                        } else {
                                            layoutParams.setMargins(convertDpToPixel(16),
                                                    0, convertDpToPixel(16), 0);

                                        }
                                        tableRowCheckBox.setLayoutParams(layoutParams);
                                        tableRowCheckBox.setId(Integer.parseInt(checkBoxAns.get("option_id").toString()));

                                        final CheckBox checkBox = new CheckBox(this);
                                        checkBox.setTag(checkBoxAns.get("option_id").toString());
                                        checkBox.setText(checkBoxAns.get("option").toString());
                                        checkBox.setId(Integer.parseInt("11" + checkBoxAns.get("option_id")));
                                        checkBox.setTextColor(getResources().getColor(R.color.radioColor));
                                        final String optionText = checkBoxAns.get("option").toString();
                                        final String parameter_value_answer_id = checkBoxAns.get("parameter_value_answer_id").toString();

                                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                // A "None" option is recognised by its English or
                                                // Hindi text, or by parameter_value_answer_id "999".
                                                // Checking it unchecks and disables every other
                                                // checkbox in every checkbox group of this row,
                                                // across all class columns. Unchecking it enables
                                                // them all again, including those disabled for
                                                // questions 2419, 2457 and 2485. Boxes with the same
                                                // tag (option_id) keep their state and are enabled.
                                                // Checking any other option does nothing here.
                                                if (optionText.equalsIgnoreCase("None of the above") || optionText.equalsIgnoreCase("इनमे से कोई भी नहीं")
                                                        || parameter_value_answer_id.equalsIgnoreCase("999")) {
                                                    int childCount = linearLayout_row.getChildCount();
                                                    for (int i = 0; i < childCount; i++) {
                                                        // Get the child view at the specified index
                                                        View childView = linearLayout_row.getChildAt(i);

                                                        // Check if the child view is a LinearLayout
                                                        if (childView instanceof LinearLayout) {

                                                            // for table checkbox
                                                            for (int j = 0; j < ((LinearLayout) childView).getChildCount(); j++) {
                                                                View childView2 = ((LinearLayout) childView).getChildAt(j);
                                                                if (childView2 instanceof TableRow) {
                                                                    // This relies on every TableRow in the group holding
                                                                    // its CheckBox as child 0. Only direct LinearLayout
                                                                    // children of the row are scanned, so the label
                                                                    // TextView is passed over.
                                                                    CheckBox childCheckBox = (CheckBox) ((TableRow) childView2).getChildAt(0);
                                                                    if (isChecked && !childCheckBox.getTag().toString().equals(checkBox.getTag().toString())) {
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

                                        // The user cannot change these checkboxes; setChecked from
                                        // code still works.
                                        if(questionObject.getString("question_id").equals("2419") ||
                                                questionObject.getString("question_id").equals("2457") ||
                                                questionObject.getString("question_id").equals("2485"))
                                        {
                                            checkBox.setEnabled(false);
                                        }

                                        tableRowCheckBox.addView(checkBox);
                                        linearLayout_VerticalLayout.addView(tableRowCheckBox);
                                    }
                                    linearLayout_row.addView(linearLayout_VerticalLayout);
                                } else if (valueType.equals("dropdown")) { //for spinner

                                    // The first entry is a "Select one" placeholder with tag "0".
                                    // Every other entry carries its dependent_question_id list as
                                    // its tag.
                                    final ArrayList<Dropdown> dropdownList = new ArrayList<>();
                                    Spinner subDropdown;
                                    subDropdown = new Spinner(this, Spinner.MODE_DIALOG);
                                    LinearLayout.LayoutParams pdfViewParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            convertDpToPixel(48)
                                              );
                                    pdfViewParam.setMargins(convertDpToPixel(8),
                                            convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(0));

                                    subDropdown.setLayoutParams(pdfViewParam);
                                    // Same class index + question id as the other inputs; the
                                    // percentage rules find spinners 2398, 2403 and so on through
                                    // this id.
                                    subDropdown.setId(Integer.parseInt(k + questionObject.getString("question_id")));
                                    subDropdown.setTag(questionObject.get("question_id").toString());
                                    subDropdown.setBackgroundResource(R.drawable.custom_spinner);


                                    JSONArray jsArrayAns = new JSONArray(questionObject.get("options").toString());

                                    TextView textView = new TextView(this);
                                    LinearLayout.LayoutParams pdfViewParam2 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                      );
                                    textView.setLayoutParams(pdfViewParam2);
                                    textView.setTag(questionObject.get("question_id").toString());
                                    textView.setText(parameterName);
                                    textView.setPadding(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    linearLayout_row.addView(textView);

                                    dropdownList.add(new Dropdown("0", "Select one", "0"));
                                    for (int i2 = 0; i2 < jsArrayAns.length(); i2++) {
                                        JSONObject dropdownAns = new JSONObject(jsArrayAns.get(i2).toString());
                                        dropdownList.add(new Dropdown(dropdownAns.getString("option_id"), dropdownAns.getString("option"), dropdownAns.getString("dependent_question_id")));
                                    }

                                    subDropdown.setAdapter(new ArrayAdapter<Dropdown>(this, android.R.layout.simple_spinner_dropdown_item, dropdownList) {
                                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                            // Reuses convertView when one is given, otherwise
                                            // builds a TextView with the application context. The
                                            // padding is in raw pixels.
                                            final TextView dropDownItem = (TextView) (convertView == null ? new TextView(getApplicationContext()) : convertView);
                                            dropDownItem.setPadding(16, 16, 16, 16);
                                            dropDownItem.setTextSize(16);
                                            dropDownItem.setTag(dropdownList.get(position).getTag());
                                            if (position == 0) {
                                                dropDownItem.setTextColor(Color.GRAY);
                                            } else {
                                                dropDownItem.setTextColor(getResources().getColor(android.R.color.black));
                                            }
                                            dropDownItem.setText(dropdownList.get(position).getName());

                                            // Posted, so it runs after this method returns and
                                            // lets long option text wrap.
                                            dropDownItem.post(new Runnable() {
                                                public void run() {
                                                    dropDownItem.setSingleLine(false);
                                                }
                                            });
                                            return dropDownItem;
                                        }

                                        @Override
                                        public boolean isEnabled(int pos) {
                                            // The placeholder cannot be picked from the list;
                                            // setSelection(0) from code still works.
                                            return pos != 0;
                                        }
                                    });
                                    final int position = k;
                                    subDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                            Dropdown dropdown = (Dropdown) parent.getSelectedItem();
                                            // This also fires for the initial selection.
                                            // getChildAt(0) is the view showing the current
                                            // choice, which is greyed while the placeholder is
                                            // selected.
                                            if (pos == 0) {
                                                TextView textView = (TextView) parent.getChildAt(0);
                                                textView.setTextColor(Color.GRAY);
                                            } else {
                                                try {
                                                    // Dependent rows are built only when removeView
                                                    // returns true. The chosen option's tag holds a
                                                    // comma-separated list of dependent question ids.
                                                    // Each id is looked up in questionOption and built
                                                    // by a recursive call, with this question passed as
                                                    // questionIdValue. An id missing from questionOption
                                                    // throws, and the catch ends the loop. New rows are
                                                    // appended at the end of the same layout, not next
                                                    // to the dropdown.
                                                    if (removeView(questionObject.get("question_id").toString(), String.valueOf(position))) {
                                                        List dependQueList = Arrays.asList(dropdown.getTag().toString().split(","));
                                                        for (int i = 0; i < dependQueList.size(); i++) {
                                                            // Records the current choice's dependent ids under
                                                            // this dropdown's question id. A later choice
                                                            // replaces the entry.
                                                            dependRadioData.put(questionObject.get("question_id").toString(), dropdown.getTag().toString());
                                                            JSONObject jsonObject = questionOption.getJSONObject(dependQueList.get(i).toString());
                                                            generateView_level1(questionObject.get("question_id").toString(), jsonObject, questionType);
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

                                    // These thirteen dropdowns are read-only for the user. The
                                    // percentage rules in the number-field watcher set them to
                                    // position 1 or 2 for each class, through the id class index +
                                    // question id.
                                    if(questionObject.getString("question_id").equals("2398") ||
                                            questionObject.getString("question_id").equals("2403") ||
                                            questionObject.getString("question_id").equals("2408") ||
                                            questionObject.getString("question_id").equals("2413") ||
                                            questionObject.getString("question_id").equals("2418") ||
                                            questionObject.getString("question_id").equals("2436") ||
                                            questionObject.getString("question_id").equals("2441") ||
                                            questionObject.getString("question_id").equals("2446") ||
                                            questionObject.getString("question_id").equals("2451") ||
                                            questionObject.getString("question_id").equals("2456") ||
                                            questionObject.getString("question_id").equals("2474") ||
                                            questionObject.getString("question_id").equals("2479") ||
                                            questionObject.getString("question_id").equals("2484"))
                                    {
                                        subDropdown.setEnabled(false);
                                    }
                                    linearLayout_row.addView(subDropdown);

                                } // for Date
                                else if (valueType.equals("date") || valueType.equals("pdate")) { //for date

                                    // This string becomes the EditText id, e.g. class 0 and
                                    // question 512 give 512.
                                    final String idString = k + questionObject.getString("question_id");

                                    TextView textView = new TextView(this);
                                    LinearLayout.LayoutParams pdfViewParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    pdfViewParam.setMargins(convertDpToPixel(16), convertDpToPixel(16),
                                            convertDpToPixel(16), convertDpToPixel(8));

                                    textView.setLayoutParams(pdfViewParam);
                                    textView.setTag(questionObject.get("question_id").toString());
                                    textView.setText(parameterName);
                                    textView.setTextColor(getResources().getColor(R.color.colorBlack));
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    linearLayout_row.addView(textView);

                                    RelativeLayout relativeLayout = new RelativeLayout(this);

                                    RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(
                                            convertDpToPixel(40),
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    textViewParam.setMargins(convertDpToPixel(16), 0 , convertDpToPixel(16), 0);
                                    textViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    textViewParam.addRule(RelativeLayout.ALIGN_PARENT_END);

                                    RelativeLayout.LayoutParams textViewParam1 = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    textViewParam1.setMargins(convertDpToPixel(16), 0 , convertDpToPixel(16), convertDpToPixel(16));

                                    TextInputLayout textInputLayout = new TextInputLayout(this);
                                    textInputLayout.setLayoutParams(textViewParam1);
                                    textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                                    textInputLayout.setHintEnabled(false);

                                    LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            convertDpToPixel(48));

                                    final TextView textview_error = new TextView(this);
                                    textview_error.setLayoutParams(textViewParam);
                                    textview_error.setHeight(convertDpToPixel(34));
                                    textview_error.setWidth(convertDpToPixel(60));
                                    textview_error.setBackgroundColor(Color.parseColor("#8000838F"));
                                    textview_error.setTextColor(getResources().getColor(R.color.b_home_d));
                                    textview_error.setText("10");
                                    textview_error.setGravity(Gravity.CENTER);
                                    textview_error.setVisibility(View.GONE);
                                    relativeLayout.addView(textview_error);

                                    final EditText editText = new EditText(this);
                                    editText.setTag(questionObject.getString("question_id"));
                                    editText.setLayoutParams(editParam);
                                    editText.setHint(parameterName);
                                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                                    editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                                    editText.setFocusable(false);
                                    editText.setId(Integer.parseInt(idString));
                                    android.app.DatePickerDialog.OnDateSetListener date = new android.app.DatePickerDialog.OnDateSetListener() {
                                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                              int dayOfMonth) {
                                            view.setMaxDate(System.currentTimeMillis());
                                            dateTime.set(Calendar.YEAR, year);
                                            dateTime.set(Calendar.MONTH, monthOfYear);
                                            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                            String month = (monthOfYear + 1) < 10 ? "0" + ((monthOfYear + 1)) : "" + (monthOfYear + 1);
                                            String day = (dayOfMonth) < 10 ? "0" + (dayOfMonth) : "" + dayOfMonth;
                                            editText.setText(day + "-" + month + "-" + year);
                                        }
                                    };
                                    editText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context, date,
                                                    dateTime.get(Calendar.YEAR),
                                                    dateTime.get(Calendar.MONTH),
                                                    dateTime.get(Calendar.DAY_OF_MONTH)
                                            );
                                            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                            dialog.show();
                                        }
                                    });
                                    textInputLayout.addView(editText);

                                    relativeLayout.addView(textInputLayout);
                                    linearLayout_row.addView(relativeLayout);

                                }
                            } else {
                                // "text", "number" and "mobile" all land here, and all accept
                                // digits only. Each class gets one column of weight 1, matching
                                // the heading columns. The badge sits inside the TextInputLayout
                                // ahead of the EditText.
                                TextInputLayout textInputLayout = new TextInputLayout(context);

                                LinearLayout.LayoutParams viewParam2 = new LinearLayout.LayoutParams(
                                        0,
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        1.0f
                                );
                                textInputLayout.setLayoutParams(viewParam2);
                                textInputLayout.setPadding(convertDpToPixel(5), 0,
                                        convertDpToPixel(5), 0);

                                final TextView textview_errorField = new TextView(this);
                                textview_errorField.setHeight(convertDpToPixel(34));
                                textview_errorField.setWidth(convertDpToPixel(60));
                                textview_errorField.setPadding(10,0,0,0);
                                textview_errorField.setBackgroundColor(Color.parseColor("#8000838F"));
                                textview_errorField.setTextColor(getResources().getColor(R.color.b_home_d));
                                textview_errorField.setText("10");
                                textview_errorField.setGravity(Gravity.CENTER);
                                textview_errorField.setVisibility(View.GONE);
                                textInputLayout.addView(textview_errorField);

                                final EditText editText = new EditText(this);
                                editText.setTag(questionObject.getString("question_id"));
                                editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                                editText.setTextSize(15);
                                editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                                editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                                editText.setHint(parameterName);
                                // Same id scheme as the labelled fields, e.g. class 1 and question
                                // 424 give 1424. The parsed id is logged.
                                final String idString = k + questionObject.getString("question_id");
                                Log.d("createEnrolledId-", Integer.parseInt(idString) + "");
                                editText.setId(Integer.parseInt(idString));
                                // Program 104, category 2. idString "01" is class 0 of question
                                // "1" and "11" is class 1 of question "1". These are filled from
                                // questions 768 and 769 and locked. Every other field in this
                                // program and category gets empty text. As with 665, the text is
                                // set before the filter and the watcher are attached.
                                if (programID.equals("104") && category.equals("2")) {
                                    String dataval = "";
                                    dbHelper.open();
                                    if (idString.equals("01")) {
                                        dataval = dbHelper.getTestDataParamVal(SPID, "768","1","3");
                                        editText.setEnabled(false);
                                    } else if (idString.equals("11")) {
                                        dataval = dbHelper.getTestDataParamVal(SPID, "769","1","3");
                                        editText.setEnabled(false);
                                    }
                                    dbHelper.close();
                                    editText.setText(dataval);
                                }
                                // When both bounds are "0" no range filter is set.
                                if (!questionObject.getString("min_val").equals("0") || !questionObject.getString("max_val").equals("0")) {
                                    editText.setFilters(new InputFilter[]{new InputFilterMinMax(questionObject.getString("min_val"), questionObject.getString("max_val"))});
                                }
                                final int value = k;
                                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    // Same idea as the labelled number field, but it catches any
                                    // Exception and has no expression or 418/421 exclusions. A
                                    // dependency field adds to the total, 287 and 288 take the
                                    // total from stored data, and siblings with the same parent_id
                                    // add to the amount already used (only on pass i == 0 when
                                    // there are several dependencies).
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            try {
                                                List<String> dependQueList = Arrays.asList(questionObject.getString("is_dependent").split(","));
                                                int exitingLostOut = 0;
                                                int totalTeached = 0;
                                                for (int i = 0; i < dependQueList.size(); i++) {
                                                    if (Integer.parseInt(dependQueList.get(i)) > 0) {
                                                        JSONArray jsArrayData = jsonObjectParameter.getJSONArray(String.valueOf(value));
                                                        for (int j = 0; j < jsArrayData.length(); j++) {
                                                            JSONObject jsonObject = jsArrayData.getJSONObject(j);
                                                            // Example: is_dependent "697" with field 0697, id
                                                            // 697, holding 30 gives a total of 30 for class 0.
                                                            if (jsonObject.getString("question_id").equals(dependQueList.get(i))) {
                                                                String idString = value + jsonObject.getString("question_id");
                                                                EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                                String fillData = editText_enrolled.getText().toString();
                                                                if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                    totalTeached = totalTeached + Integer.parseInt(fillData);
                                                                }
                                                            } else if (questionObject.getString("question_id").equals("287")
                                                                    || questionObject.getString("question_id").equals("288")) {
                                                                String dependDialogID = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                                                                dbHelper.open();
                                                                String totalVal = dbHelper.getTestDataParamVal(SPID, questionObject.getString("is_dependent"), "1", dependDialogID);
                                                                dbHelper.close();
                                                                if ((totalVal.trim().matches(regexStr)) && !totalVal.equals("")) {
                                                                    totalTeached = Integer.parseInt(totalVal);
                                                                }
                                                            } else if (jsonObject.getString("parent_id").equals(questionObject.getString("parent_id"))) {
                                                                String idString = value + jsonObject.getString("question_id");
                                                                EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                                String fillData = editText_enrolled.getText().toString();
                                                                if (dependQueList.size() == 1) {
                                                                    if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                        exitingLostOut = exitingLostOut + Integer.parseInt(fillData);
                                                                    }
                                                                } else if (dependQueList.size() > 1) {
                                                                    if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                        if( i == 0) {
                                                                            exitingLostOut = exitingLostOut + Integer.parseInt(fillData);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // Stored for the text watchers of every field, and
                                                        // shown as total minus siblings, e.g. 30 - 12 =
                                                        // "18".
                                                        totalChildrenTested = totalTeached;
                                                        textview_errorField.setText(totalTeached - exitingLostOut + "");
                                                        textview_errorField.setVisibility(View.VISIBLE);
                                                    }

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // Hidden whenever the field loses focus.
                                            textview_errorField.setVisibility(View.GONE);
                                        }
                                    }
                                });

                                final String finalValueType1 = valueType;
                                editText.addTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        // While isTeachingDays is false the watcher does nothing
                                        // at all: no remaining-count update, no mobile check, no
                                        // percentage rules and no negative check. This gate is
                                        // what stops the question 424 copy loop from triggering
                                        // itself.
                                        if (isTeachingDays) {
                                            int exitingLostOut = 0;
                                            try {
                                                List<String> dependQueList = Arrays.asList(questionObject.getString("is_dependent").split(","));
                                                // With a single dependency, the amount used is
                                                // summed only when that id is positive, and the
                                                // parent_id is recorded once. With several
                                                // dependencies it is always summed and nothing is
                                                // recorded.
                                                if (dependQueList.size() == 1) {
                                                    if (Integer.parseInt(questionObject.getString("is_dependent")) > 0) {
                                                        JSONArray jsArrayData = jsonObjectParameter.getJSONArray(String.valueOf(value));
                                                        for (int j = 0; j < jsArrayData.length(); j++) {
                                                            JSONObject jsonObject = jsArrayData.getJSONObject(j);
                                                            if (jsonObject.getString("parent_id").equals(questionObject.getString("parent_id"))) {
                                                                String idString = value + jsonObject.getString("question_id");
                                                                EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                                String fillData = editText_enrolled.getText().toString();
                                                                if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                    exitingLostOut = exitingLostOut + Integer.parseInt(fillData);
                                                                }
                                                            }
                                                        }
                                                        if(!parentIdList.contains(questionObject.getString("parent_id")))
                                                        {
                                                            parentIdList.add(questionObject.getString("parent_id"));
                                                        }
                                                    }
                                                    // copy the value of question 424 into the same field of every class
                                                    if(questionObject.getString("question_id").equals("424"))
                                                    {
                                                        for(int m = 0; m < classList.size(); m++)
                                                        {
                                                            String idString2 = m + questionObject.getString("question_id");
                                                            EditText editText_enrolled = findViewById(Integer.parseInt(idString2));
                                                            // isTeachingDays is cleared before each setText.
                                                            // That makes the watchers of the class fields skip
                                                            // their whole body, including this field's own
                                                            // watcher, which fires again when its own text is
                                                            // set. Without this the copy would start over from
                                                            // every field it writes to. The flag is set back
                                                            // only after the last class index has been written.
                                                            isTeachingDays = false;
                                                            editText_enrolled.setText(String.valueOf(s));
                                                            editText_enrolled.setSelection(s.length());
                                                            if(m == classList.size()-1){
                                                                isTeachingDays = true;
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    JSONArray jsArrayData = jsonObjectParameter.getJSONArray(String.valueOf(value));
                                                    for (int j = 0; j < jsArrayData.length(); j++) {
                                                        JSONObject jsonObject = jsArrayData.getJSONObject(j);
                                                        if (jsonObject.getString("parent_id").equals(questionObject.getString("parent_id"))) {
                                                            String idString = value + jsonObject.getString("question_id");
                                                            EditText editText_enrolled = findViewById(Integer.parseInt(idString));
                                                            String fillData = editText_enrolled.getText().toString();
                                                            if ((fillData.trim().matches(regexStr)) && !fillData.equals("")) {
                                                                exitingLostOut = exitingLostOut + Integer.parseInt(fillData);
                                                            }
                                                        }
                                                    }
                                                }
                                                // For mobile fields, Long.parseLong drops leading
                                                // zeros before isValidMobile sees the number, so
                                                // "0987654321" is checked as "987654321". Empty or
                                                // non-digit text throws here. The catch below then
                                                // skips every percentage rule, but the remaining
                                                // count after it still updates.
                                                if (finalValueType1.equals("mobile")) {
                                                    long phone = Long.parseLong(editText.getText().toString().trim());
                                                    if (!isValidMobile(String.valueOf(phone))) {
                                                        textview_errorField.setVisibility(View.GONE);
                                                        editText.setError("Oops! Please enter valid 10 digit phone number", drawableError);
                                                    }else{
                                                        editText.setError(null);
                                                    }
                                                }

                                                // Percentage rule for class "value". The base is
                                                // field 2393; the shares are fields 2396 and 2397.
                                                // If 2396 is at least 50% of 2393, or 2397 is at
                                                // least 20% of it, spinner 2398 of this class moves
                                                // to position 2 and the checkbox is checked.
                                                // Otherwise the spinner moves to position 1 and the
                                                // checkbox is unchecked. Example: base 40 and 2396 =
                                                // 20 gives 50%, so position 2.
                                                if(questionObject.getString("question_id").equals("2397") || questionObject.getString("question_id").equals("2396"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2393";
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2396";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2397";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4 = editText_enrolled4.getText().toString();
                                                    // An empty share or an empty base leaves that
                                                    // percentage at 0. A base of "0" with a non-zero
                                                    // share gives Infinity, which passes the threshold.
                                                    // 0 divided by 0 gives NaN, which fails both
                                                    // comparisons.
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2398";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    // Checkbox ids are "11" + option_id, so this is the
                                                    // checkbox of option 3472. The id carries no class
                                                    // index, so every class column drives the same
                                                    // checkbox. Position 0 of the spinner is the "Select
                                                    // one" entry, so 1 and 2 are the first and second
                                                    // real options.
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113472"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        // setSelection fires the spinner's onItemSelected,
                                                        // which can call removeView and build dependent
                                                        // rows. This rule runs only on keystrokes in 2396 or
                                                        // 2397. Editing the base 2393 does not re-run it.
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                if(questionObject.getString("question_id").equals("2401") || questionObject.getString("question_id").equals("2402"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2393";
                                                    // Same rule as for 2396/2397: base 2393, shares 2401
                                                    // and 2402, spinner 2403, checkbox 113473.
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2401";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2402";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2403";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113473"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                if(questionObject.getString("question_id").equals("2406") || questionObject.getString("question_id").equals("2407"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2393";
                                                    // Same rule: base 2393, shares 2406 and 2407,
                                                    // spinner 2408, checkbox 113474.
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2406";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2407";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2408";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113474"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                if(questionObject.getString("question_id").equals("2411") || questionObject.getString("question_id").equals("2412"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2393";
                                                    // Same rule: base 2393, shares 2411 and 2412,
                                                    // spinner 2413, checkbox 113475.
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2411";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2412";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2413";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113475"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                if(questionObject.getString("question_id").equals("2416") || questionObject.getString("question_id").equals("2417"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2393";
                                                    // Same rule: base 2393, shares 2416 and 2417,
                                                    // spinner 2418, checkbox 113476.
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2416";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2417";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2418";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113476"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                if(questionObject.getString("question_id").equals("2434") || questionObject.getString("question_id").equals("2435"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2431";
                                                    // Same rule with base 2431: shares 2434 and 2435,
                                                    // spinner 2436, checkbox 113494.
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2434";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2435";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2436";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113494"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                if(questionObject.getString("question_id").equals("2439") || questionObject.getString("question_id").equals("2440"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2431";
                                                    // Same rule: base 2431, shares 2439 and 2440,
                                                    // spinner 2441, checkbox 113495.
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2439";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2440";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2441";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113495"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                if(questionObject.getString("question_id").equals("2444") || questionObject.getString("question_id").equals("2445"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2431";
                                                    // Same rule: base 2431, shares 2444 and 2445,
                                                    // spinner 2446, checkbox 113496.
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2444";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2445";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2446";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113496"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                if(questionObject.getString("question_id").equals("2449") || questionObject.getString("question_id").equals("2450"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2431";
                                                    // Same rule: base 2431, shares 2449 and 2450,
                                                    // spinner 2451, checkbox 113497.
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2449";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2450";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2451";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113497"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                if(questionObject.getString("question_id").equals("2454") || questionObject.getString("question_id").equals("2455"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2431";
                                                    // Same rule: base 2431, shares 2454 and 2455,
                                                    // spinner 2456, checkbox 113498.
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2454";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2455";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2456";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113498"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                if(questionObject.getString("question_id").equals("2472") || questionObject.getString("question_id").equals("2473"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2469";
                                                    // Same rule with base 2469: shares 2472 and 2473,
                                                    // spinner 2474, checkbox 113512.
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2472";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2473";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2474";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113512"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                if(questionObject.getString("question_id").equals("2477") || questionObject.getString("question_id").equals("2478"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2469";
                                                    // Same rule: base 2469, shares 2477 and 2478,
                                                    // spinner 2479, checkbox 113513.
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2477";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2478";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2479";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113513"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                                if(questionObject.getString("question_id").equals("2482") || questionObject.getString("question_id").equals("2483"))
                                                {
                                                    double percentage3 = 0;
                                                    double percentage6 = 0;
                                                    String idStr1 = value + "2469";
                                                    // Same rule: base 2469, shares 2482 and 2483,
                                                    // spinner 2484, checkbox 113514.
                                                    EditText editText_enrolled = findViewById(Integer.parseInt(idStr1));
                                                    String child_input1 = editText_enrolled.getText().toString();
                                                    String idStr2 = value + "2482";
                                                    EditText editText_enrolled2 = findViewById(Integer.parseInt(idStr2));
                                                    String child_input2 = editText_enrolled2.getText().toString();
                                                    String idStr4 = value + "2483";
                                                    EditText editText_enrolled4 = findViewById(Integer.parseInt(idStr4));
                                                    String child_input4_1 = editText_enrolled4.getText().toString();
                                                    if(!child_input2.equals("") && !child_input1.equals("")) {
                                                        percentage3 = (Double.parseDouble(child_input2) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    if(!child_input4_1.equals("") && !child_input1.equals("")) {
                                                        percentage6 = (Double.parseDouble(child_input4_1) / Double.parseDouble(child_input1)) * 100;
                                                    }
                                                    String idStr_date2 = value+"2484";
                                                    Spinner identifySpinner2 = findViewById(Integer.parseInt(idStr_date2));
                                                    CheckBox checkBox = findViewById(Integer.parseInt("113514"));
                                                    if(percentage3 >= 50 || percentage6 >= 20)
                                                    {
                                                        identifySpinner2.setSelection(2);
                                                        checkBox.setChecked(true);
                                                    }else{
                                                        identifySpinner2.setSelection(1);
                                                        checkBox.setChecked(false);
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // This runs even when the try block above threw. It
                                            // uses totalChildrenTested from the last focused
                                            // field, not a value computed for this one.
                                            textview_errorField.setText(totalChildrenTested - exitingLostOut + "");
                                            if ((totalChildrenTested - exitingLostOut) < 0) {
                                                // Clearing the field fires onTextChanged again. That
                                                // pass recomputes without the rejected value, so the
                                                // badge shows what is left. Example: total 40, other
                                                // siblings 25, typing 20 gives -5; the field is
                                                // cleared and the badge then shows 15.
                                                editText.setText("");
                                                editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                            }
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });
                                textInputLayout.addView(editText);
                                linearLayout_row.addView(textInputLayout);

                            }

                        }
                    }
                }

                // "others" questions go to a separate layout. A row always goes to the end of its
                // layout.
                if(questionType.equals(""))
                {
                    mainLinearLayout.addView(linearLayout_row);
                }else {
                    otherLinearLayout.addView(linearLayout_row);
                }

                // After a label row in programs 93 to 96, category 6, a class heading row is added
                // by a recursive call for a synthetic question "0". Both rows append to the same
                // layout, so the heading lands directly under the label. Its parent_id and
                // questionIdValue are both "0", so the category-5 skip above never applies to it.
                if(valueType.equalsIgnoreCase("label") && (programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")){
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("value_type","heading");
                        jsonObject.put("parameter_name","Class");
                        jsonObject.put("parent_id","0");
                        jsonObject.put("question_id","0");
                        generateView_level1("0",jsonObject,questionType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed; a row that fails before it is attached is
            // never added.
            e.printStackTrace();
        }
    }

}
