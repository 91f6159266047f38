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
import androidx.cardview.widget.CardView;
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

/**
 * Form screen that builds its inputs at run time from question JSON. Per-class fields compute
 * remainders against dependent totals, and dropdowns and checkboxes reveal dependent questions.
 */
public class TestAdd_level2 extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    private LinearLayout mainLinearLayout;
    private LinearLayout otherLinearLayout;
    private String SPID;
    private Spinner spinnerDataType;
    private ArrayList classList;
    private Calendar dateTime = Calendar.getInstance();
    private JSONObject jsonObjectParameter = new JSONObject();
    private String category;
    private String regexStr = "^[0-9]*$";
    private int totalChildrenTested = 0;
    private ArrayList<String> parentIdList = new ArrayList<>();
    private HashMap<String, String> dependRadioData = new HashMap<>();
    private boolean isTeachingDays = true;
    private String programID;
    private Drawable drawableError;
    private Context context;
    private JSONObject questionOption;
    private DBHelper dbHelper;
    private int hamletNumber =0;

    /**
     * Builds the views for one question from its JSON and attaches them. Questions whose parent_id
     * differs from parent_id start hidden. An empty section builds one input per class; "others"
     * builds a single labelled field. All failures are printed and swallowed.
     */
    void generateView_level1(String parent_id, JSONObject jsonValues, String section) {
        LinearLayout.LayoutParams layoutParams;
        try {
            String value_type = jsonValues.getString("value_type");
            String parameter_name = jsonValues.getString("parameter_name");
            String question_id = jsonValues.get("question_id").toString();
            String question_parent_id = jsonValues.getString("parent_id");
            CardView cardView = new CardView(this);
            LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cardView.setLayoutParams(cardLayoutParams);

            LinearLayout linearLayout = new LinearLayout(context);

            // Ids are "11" followed by the question id; for example, question 417 becomes 11417.
            // question_id must be digits and the result must fit in an int, otherwise parseInt
            // throws and the outer catch abandons this question. Headings get no id.
            if (!value_type.equals("heading"))
                linearLayout.setId(Integer.parseInt("11" + jsonValues.get("question_id").toString()));
            // Types that show a label above their input stack vertically. The others lay out one
            // input per class side by side.
            if (value_type.equals("checkbox") || value_type.equals("dropdown") || value_type.equalsIgnoreCase("numberWithLabel") || value_type.equalsIgnoreCase("textWithLabel") || value_type.equalsIgnoreCase("numberWithBoldLabel") || value_type.equalsIgnoreCase("textWithBoldLabel") || value_type.equalsIgnoreCase("date") || value_type.equalsIgnoreCase("pdate"))
                linearLayout.setOrientation(LinearLayout.VERTICAL);
            else
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The row's weight is the number of classes.
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, classList.size());
            layoutParams.setMargins(convertDpToPixel(10), convertDpToPixel(15), convertDpToPixel(10), 0);
            linearLayout.setLayoutParams(layoutParams);

            cardView.setId(Integer.parseInt("11" + jsonValues.get("question_id").toString()));
            cardView.setTag(jsonValues.get("question_id").toString());

            // This returns before anything is attached. The card built above is dropped, and the
            // question gets no view and no entry in jsonObjectParameter for any class.
            if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && !question_parent_id.equals(parent_id) && category.equals("5") && !jsonValues.getString("question_id").equals("417")) {
                return;
            }

            if (value_type.equalsIgnoreCase("text") || value_type.equalsIgnoreCase("number") || value_type.equalsIgnoreCase("checkbox") || value_type.equalsIgnoreCase("mobile") || value_type.equalsIgnoreCase("date") || value_type.equalsIgnoreCase("pdate") || value_type.equalsIgnoreCase("dropdown") || value_type.equalsIgnoreCase("numberWithLabel") || value_type.equalsIgnoreCase("textWithLabel")  || value_type.equalsIgnoreCase("numberWithBoldLabel") || value_type.equalsIgnoreCase("textWithBoldLabel")) {
                // With a section, only number-with-label and pdate questions in "others" get a
                // view. These fields get a tag but no id and are not registered in
                // jsonObjectParameter, so the totals never reach them.
                if (!section.equals("")) {
                    if ((value_type.equalsIgnoreCase("numberWithLabel") || value_type.equalsIgnoreCase("numberWithBoldLabel")) && section.equals("others")) {
                        TextView txtLabel = new TextView(this);
                        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        labelLayoutParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                        txtLabel.setLayoutParams(labelLayoutParams);
                        txtLabel.setText(parameter_name);
                        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                        if(value_type.equals("numberWithBoldLabel"))
                            txtLabel.setTypeface(null, Typeface.BOLD);
                        linearLayout.addView(txtLabel);

                        RelativeLayout mainRL = new RelativeLayout(TestAdd_level2.this);

                        RelativeLayout.LayoutParams textInputLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textInputLayoutParams.setMargins(convertDpToPixel(8), 0,convertDpToPixel(8), convertDpToPixel(8));

                        TextInputLayout textInputLayout = new TextInputLayout(TestAdd_level2.this);
                        textInputLayout.setLayoutParams(textInputLayoutParams);
                        textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                        textInputLayout.setHintEnabled(false);
                        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textViewParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                        textViewParams.addRule(RelativeLayout.BELOW, textInputLayout.getId());

                        TextView textView = new TextView(TestAdd_level2.this);
                        textView.setLayoutParams(textViewParams);
                        textView.setHeight(convertDpToPixel(34));
                        textView.setWidth(convertDpToPixel(60));
                        textView.setBackgroundColor(Color.parseColor("#8000838F"));
                        textView.setTextColor(getResources().getColor(R.color.b_home_d));
                        textView.setGravity(Gravity.CENTER);
                        textView.setText("10");
                        textView.setVisibility(View.GONE);
                        mainRL.addView(textView);

                        EditText editText = new EditText(TestAdd_level2.this);
                        editText.setLayoutParams(editTextParams);
                        // Digits only: the raw input type brings up the number keyboard, and the
                        // key listener rejects any other character.
                        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                        editText.setTag(jsonValues.getString("question_id"));
                        editText.setHint(parameter_name);
                        editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                        textInputLayout.addView(editText);
                        mainRL.addView(textInputLayout);
                        linearLayout.addView(mainRL);
                        cardView.addView(linearLayout);
                        // Only questions whose parent_id matches the parent_id argument start
                        // visible. The rest start hidden and take no space until shown.
                        if (!question_parent_id.equals(parent_id)) {
                            cardView.setVisibility(View.GONE);
                        } else {
                            cardView.setVisibility(View.VISIBLE);
                        }
                        mainLinearLayout.addView(cardView);
                    } else if (value_type.equalsIgnoreCase("pdate") && section.equals("others")) {
                        TextView txtViewLabel = new TextView(this);
                        LinearLayout.LayoutParams txtviewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        txtviewLayoutParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                        txtViewLabel.setLayoutParams(txtviewLayoutParams);
                        txtViewLabel.setTag(jsonValues.get("question_id").toString());
                        txtViewLabel.setText(parameter_name);
                        txtViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                        linearLayout.addView(txtViewLabel);

                        RelativeLayout mainRL = new RelativeLayout(TestAdd_level2.this);

                        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(convertDpToPixel(40), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textViewParams.setMargins(convertDpToPixel(16),0, convertDpToPixel(16), 0);
                        textViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        textViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);

                        RelativeLayout.LayoutParams textInputLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textInputLayoutParams.setMargins(convertDpToPixel(8), 0,convertDpToPixel(8), convertDpToPixel(8));

                        TextInputLayout textInputLayout = new TextInputLayout(TestAdd_level2.this);
                        textInputLayout.setLayoutParams(textInputLayoutParams);
                        textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                        textInputLayout.setHintEnabled(false);
                        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                        TextView textView = new TextView(TestAdd_level2.this);
                        textView.setLayoutParams(textViewParams);
                        textView.setHeight(convertDpToPixel(34));
                        textView.setWidth(convertDpToPixel(60));
                        textView.setBackgroundColor(Color.parseColor("#8000838F"));
                        textView.setTextColor(getResources().getColor(R.color.b_home_d));
                        textView.setText("10");
                        textView.setGravity(Gravity.CENTER);
                        textView.setVisibility(View.GONE);

                        mainRL.addView(textView);

                        final EditText editText = new EditText(TestAdd_level2.this);
                        editText.setTag(jsonValues.getString("question_id"));
                        editText.setLayoutParams(editTextParams);
                        editText.setHint(parameter_name);
                        editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                        // The field is not focusable, so a tap opens the picker instead of the
                        // keyboard.
                        editText.setFocusable(false);

                        final android.app.DatePickerDialog.OnDateSetListener date = new android.app.DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                view.setMaxDate(System.currentTimeMillis());
                                // dateTime is shared by every date field, so the next picker opens
                                // on the last date chosen in any of them.
                                dateTime.set(Calendar.YEAR, year);
                                dateTime.set(Calendar.MONTH, monthOfYear);
                                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                String myFormat = "";
                                // DatePicker months count from 0. Month 8 and day 3 are written
                                // "03-09-" followed by the year, in dd-MM-yyyy form.
                                monthOfYear = monthOfYear + 1;
                                if (monthOfYear < 10) {
                                    myFormat = "0" + monthOfYear;
                                } else {
                                    myFormat = monthOfYear + "";
                                }

                                String myFormat2 = "";
                                if (dayOfMonth < 10) {
                                    myFormat2 = "0" + dayOfMonth;
                                } else {
                                    myFormat2 = dayOfMonth + "";
                                }


                                editText.setText(myFormat2 + "-" + myFormat + "-" + year);
                            }
                        };
                        editText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(
                                        context, date, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                                        dateTime.get(Calendar.DAY_OF_MONTH));
                                // Dates after the current moment cannot be picked.
                                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                datePickerDialog.show();
                            }
                        });
                        textInputLayout.addView(editText);
                        mainRL.addView(textInputLayout);
                        linearLayout.addView(mainRL);
                        cardView.addView(linearLayout);
                        if (!question_parent_id.equals(parent_id)) {
                            cardView.setVisibility(View.GONE);
                        } else {
                            cardView.setVisibility(View.VISIBLE);
                        }
                        mainLinearLayout.addView(cardView);
                    }
                } else {
                    // One input is built per class. jsonObjectParameter maps the class index, as a
                    // string, to the questions registered for that class in generation order. The
                    // listeners scan it to find dependency and sibling fields.
                    for (int i = 0; i < classList.size(); i++) {
                        JSONArray jsonArray = new JSONArray();
                        if (jsonObjectParameter.has(String.valueOf(i))) {
                            // getJSONArray returns the stored array itself, so put appends in
                            // place and the put below stores the same instance again.
                            jsonArray = jsonObjectParameter.getJSONArray(String.valueOf(i));
                            jsonArray.put(jsonValues);
                        } else {
                            jsonArray.put(jsonValues);
                        }
                        jsonObjectParameter.put(String.valueOf(i), jsonArray);
                        if (value_type.equalsIgnoreCase("text") || value_type.equalsIgnoreCase("number") || value_type.equalsIgnoreCase("mobile")) {
                            TextInputLayout textInputLayout = new TextInputLayout(context);
                            // Zero width with weight 1 gives each class an equal column, lining up
                            // with the heading labels.
                            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1);
                            textInputLayout.setLayoutParams(layoutParams);
                            textInputLayout.setPadding(convertDpToPixel(8), 0, 0, 0);
                            TextView textview = new TextView(this);
                            textview.setHeight(convertDpToPixel(34));
                            textview.setWidth(convertDpToPixel(60));
                            textview.setPadding(8, 0, 0, 0);
                            textview.setBackgroundColor(Color.parseColor("#8000838F"));
                            textview.setTextColor(getResources().getColor(R.color.b_home_d));
                            textview.setText("10");
                            textview.setGravity(Gravity.CENTER);
                            textview.setVisibility(View.GONE);
                            textInputLayout.addView(textview);
                            final EditText editText = new EditText(this);
                            editText.setTag(jsonValues.getString("question_id"));
                            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                            editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                            editText.setTextSize(15);
                            editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                            editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            editText.setHint(parameter_name);
                            // finalI is captured by the listeners, so each listener reads only its
                            // own class's fields and its own entry in jsonObjectParameter.
                            int finalI = i;
                            // Field ids are the class index followed by the question id. Class 2
                            // of question 424 is "2424", while class 0 gives "0424", which parses
                            // to 424. Every findViewById in the listeners rebuilds ids the same
                            // way.
                            String parsedID = finalI + question_id;
                            Log.d("createEnrolledId-", "" + Integer.parseInt(parsedID));
                            editText.setId(Integer.parseInt(parsedID));
                            if (programID.equals("104") && category.equals("2")) {
                                String dbValue = "";
                                dbHelper.open();
                                // "01" is class 0 and "11" is class 1 of question "1". Only those
                                // two fields are prefilled from the database and locked; every
                                // other class gets an empty string.
                                if (parsedID.equals("01")) {
                                    dbValue = dbHelper.getTestDataParamVal(SPID, "768", "1", "3");
                                    editText.setEnabled(false);
                                } else if (parsedID.equals("11")) {
                                    dbValue = dbHelper.getTestDataParamVal(SPID, "769", "1", "3");
                                    editText.setEnabled(false);
                                }
                                dbHelper.close();
                                editText.setText(dbValue);
                            }
                            // A range filter is attached unless both min_val and max_val are "0".
                            // Both keys must exist; otherwise getString throws and the outer catch
                            // abandons the rest of this question.
                            if (!(jsonValues.getString("min_val").equals("0")) || !jsonValues.getString("max_val").equals("0"))
                                editText.setFilters(new InputFilter[]{new InputFilterMinMax(jsonValues.getString("min_val"), jsonValues.getString("max_val"))});
                            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        try {
                                            String is_dependent = jsonValues.getString("is_dependent");
                                            List<String> dependList = Arrays.asList(is_dependent.split(","));

                                            int curVal = 0, child_total = 0;

                                            // is_dependent is a comma list of question ids whose
                                            // values make up this field's total. Ids of 0 or below
                                            // are skipped, and a non-numeric id throws into the
                                            // catch, leaving the badge unchanged.
                                            for (int j = 0; j < dependList.size(); j++) {
                                                String currentText;

                                                if (Integer.parseInt(dependList.get(j)) > 0) {
                                                    JSONArray jsonArray1 = jsonObjectParameter.getJSONArray(String.valueOf(finalI));

                                                    for (int k = 0; k < jsonArray1.length(); k++) {
                                                        JSONObject jsonObject1 = jsonArray1.getJSONObject(k);

                                                        // A dependency found in this class adds its field's
                                                        // value to the total. Only non-empty, all-digit text
                                                        // is counted.
                                                        if (jsonObject1.getString("question_id").equals(dependList.get(j))) {
                                                            currentText = ((EditText) findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id")))).getText().toString();
                                                            if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                child_total += Integer.parseInt(currentText);
                                                            }
                                                        } else if (!jsonValues.getString("question_id").equals("287") && !jsonValues.getString("question_id").equals("288")) {
                                                            // The siblings are the fields in this class sharing
                                                            // this field's parent_id, including this field
                                                            // itself. Together they make up the amount already
                                                            // used.
                                                            if (jsonObject1.getString("parent_id").equals(jsonValues.getString("parent_id"))) {
                                                                EditText editText = findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id")));
                                                                currentText = editText.getText().toString();
                                                                if (dependList.size() == 1) {
                                                                    if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                        curVal += Integer.parseInt(currentText);
                                                                    }
                                                                } else {
                                                                    if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                        // With several dependencies, siblings are summed
                                                                        // only on the first pass so they are subtracted
                                                                        // once. For example, is_dependent "5,6" with 20 and
                                                                        // 15 gives 35, and siblings of 10 then leave 25.
                                                                        if (j == 0) {
                                                                            curVal += Integer.parseInt(currentText);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            // The stored value is looked up for the data type
                                                            // currently selected in spinnerDataType. It replaces
                                                            // the total rather than adding to it.
                                                            String dataTypeId = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                                                            dbHelper.open();
                                                            String preSchoolStudentCapVal = dbHelper.getTestDataParamVal(SPID, jsonValues.getString("is_dependent"), "1", dataTypeId);
                                                            dbHelper.close();
                                                            if (preSchoolStudentCapVal.trim().matches(regexStr) && !preSchoolStudentCapVal.equals("")) {
                                                                child_total = Integer.parseInt(preSchoolStudentCapVal);
                                                            }
                                                        }
                                                    }
                                                    // The total is stored for the text watchers, which
                                                    // subtract from whatever total was computed at the
                                                    // last focus.
                                                    totalChildrenTested = child_total;
                                                    // The badge shows what is left. For example, 30 from
                                                    // the dependency minus 12 and 8 typed in sibling
                                                    // fields shows 10. The badge is rewritten after
                                                    // every dependency in the list, so the last one
                                                    // wins.
                                                    textview.setText(child_total - curVal + "");
                                                    textview.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        textview.setVisibility(View.GONE);
                                    }
                                }
                            });

                            TextWatcher textWatcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // isTeachingDays is false only while question 424 copies its
                                    // text into the other classes. Those setText calls re-enter
                                    // this watcher, and the flag makes them skip all of the
                                    // arithmetic.
                                    if (isTeachingDays) {
                                        int curVal = 0;
                                        try {
                                            List<String> dependList = Arrays.asList(jsonValues.getString("is_dependent").split(","));

                                            // A single dependency is handled only when it is a
                                            // positive id. With a list of dependencies, the
                                            // siblings are summed without checking the ids.
                                            if (dependList.size() == 1) {
                                                if (Integer.parseInt(jsonValues.getString("is_dependent")) > 0) {
                                                    JSONArray jsonArray1 = jsonObjectParameter.getJSONArray(String.valueOf(finalI));
                                                    curVal = 0;
                                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                                        JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                                        if (jsonObject1.getString("parent_id").equals(jsonValues.getString("parent_id"))) {
                                                            String currentText = ((EditText) findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id")))).getText().toString();
                                                            if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                curVal += Integer.parseInt(currentText);
                                                            }
                                                        }
                                                    }

                                                    // parentIdList records each parent that has a
                                                    // positive single dependency, once each, in the
                                                    // order they are first typed into.
                                                    if (!parentIdList.contains(jsonValues.getString("parent_id")))
                                                        parentIdList.add(jsonValues.getString("parent_id"));
                                                }
                                                // question 424 copies the typed value into the same question of every class
                                                if (jsonValues.getString("question_id").equals("424")) {
                                                    for (int k = 0; k < classList.size(); k++) {
                                                        EditText classEditText = findViewById(Integer.parseInt(k + jsonValues.getString("question_id")));
                                                        // isTeachingDays is cleared before each setText so
                                                        // the target field's watcher skips its totals. It is
                                                        // set back to true only after the last class.
                                                        isTeachingDays = false;
                                                        classEditText.setText(String.valueOf(s));
                                                        classEditText.setSelection(s.length());
                                                        if (k == classList.size() - 1)
                                                            isTeachingDays = true;
                                                    }
                                                }
                                            } else {
                                                JSONArray jsonArray1 = jsonObjectParameter.getJSONArray(String.valueOf(finalI));
                                                for (int j = 0; j < jsonArray1.length(); j++) {
                                                    JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                                    if (jsonObject1.getString("parent_id").equals(jsonValues.getString("parent_id"))) {
                                                        String currentText = ((EditText) findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id")))).getText().toString();
                                                        if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                            curVal += Integer.parseInt(currentText);
                                                        }
                                                    }
                                                }
                                            }
                                            if (value_type.equals("mobile")) {
                                                // The long round trip drops leading zeros, so
                                                // "0987654321" reaches isValidMobile as "987654321".
                                                // Empty or non-digit text throws here and jumps to
                                                // the catch, skipping the error handling.
                                                long mobileNumber = Long.parseLong(editText.getText().toString().trim());
                                                if (!isValidMobile(String.valueOf(mobileNumber))) {
                                                    textview.setVisibility(View.GONE);
                                                    editText.setError("Oops! Please enter valid 10 digit phone number", drawableError);
                                                } else {
                                                    editText.setError(null);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // This runs even when the try block stopped early, using
                                        // whatever curVal had summed by then. totalChildrenTested
                                        // is the total computed by the most recently focused
                                        // field. For example, a total of 10 with siblings of 6 and
                                        // 7 gives -3, and the field is cleared.
                                        curVal = totalChildrenTested - curVal;
                                        textview.setText(curVal + "");
                                        if (curVal < 0) {
                                            // Clearing re-enters this watcher with the field
                                            // empty, so the remainder is computed again without
                                            // this field's value.
                                            editText.setText("");
                                            editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                        }
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            };
                            editText.addTextChangedListener(textWatcher);

                            textInputLayout.addView(editText);
                            linearLayout.addView(textInputLayout);
                            cardView.addView(linearLayout);
                            if (!question_parent_id.equals(parent_id)) {
                                cardView.setVisibility(View.GONE);
                            } else {
                                cardView.setVisibility(View.VISIBLE);
                            }
                            mainLinearLayout.addView(cardView);
                        }else if(value_type.equalsIgnoreCase("numberWithLabel") || value_type.equalsIgnoreCase("numberWithBoldLabel")){
                            int finalI = i;
                            TextView txtLabel = new TextView(this);
                            LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            labelLayoutParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            txtLabel.setLayoutParams(labelLayoutParams);
                            txtLabel.setText(parameter_name);
                            txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                            if(value_type.equals("numberWithBoldLabel"))
                                txtLabel.setTypeface(null, Typeface.BOLD);
                            linearLayout.addView(txtLabel);

                            RelativeLayout mainRL = new RelativeLayout(TestAdd_level2.this);

                            RelativeLayout.LayoutParams textInputLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            textInputLayoutParams.setMargins(convertDpToPixel(8), 0,convertDpToPixel(8), convertDpToPixel(8));

                            TextInputLayout textInputLayout = new TextInputLayout(TestAdd_level2.this);
                            textInputLayout.setLayoutParams(textInputLayoutParams);
                            textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                            textInputLayout.setHintEnabled(false);
                            // The id is set before getId is read for the BELOW rule. The trailing
                            // index keeps it apart from the EditText id: class 1 of question 665
                            // gives 16651 here and 1665 for the field.
                            textInputLayout.setId(Integer.parseInt(finalI + question_id + finalI));
                            LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                            RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            textViewParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                            textViewParams.addRule(RelativeLayout.BELOW, textInputLayout.getId());

                            TextView textView = new TextView(TestAdd_level2.this);
                            textView.setLayoutParams(textViewParams);
                            textView.setHeight(convertDpToPixel(34));
                            textView.setWidth(convertDpToPixel(60));
                            textView.setBackgroundColor(Color.parseColor("#8000838F"));
                            textView.setTextColor(getResources().getColor(R.color.b_home_d));
                            textView.setGravity(Gravity.CENTER);

                            textView.setText("10");
                            textView.setVisibility(View.GONE);
                            mainRL.addView(textView);

                            final EditText editText = new EditText(TestAdd_level2.this);

                            editText.setLayoutParams(editTextParams);
                            if (value_type.equals("numberWithLabel") || value_type.equals("numberWithBoldLabel")) {
                                editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                            }
                            editText.setTag(jsonValues.getString("question_id"));
                            editText.setHint(parameter_name);
                            editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                            // Same class-index-plus-question-id scheme as the number fields, so
                            // totals in other fields can find this one.
                            editText.setId(Integer.parseInt(finalI + question_id));

                            // Question 665 shows the stored value of question 645 and cannot be
                            // edited.
                            if(jsonValues.getString("question_id").equals("665")) {
                                String dbValue = "";
                                dbHelper.open();
                                dbValue = dbHelper.getTestDataParamVal(SPID, "645", "2", "3");
                                dbHelper.close();
                                editText.setText(dbValue);
                                editText.setEnabled(false);
                            }
                            // For these questions the tag becomes "min,max", replacing the
                            // question id set above, and no input filter is attached.
                            if(jsonValues.getString("question_id").equals("1194") || jsonValues.getString("question_id").equals("1195") || jsonValues.getString("question_id").equals("1196") || jsonValues.getString("question_id").equals("1197") || jsonValues.getString("question_id").equals("1145") || jsonValues.getString("question_id").equals("1192") || jsonValues.getString("question_id").equals("1193")) {
                                editText.setTag(jsonValues.getString("min_val") + "," + jsonValues.getString("max_val"));
                            }else{
                                if (!(jsonValues.getString("min_val").equals("0")) || !jsonValues.getString("max_val").equals("0"))
                                    editText.setFilters(new InputFilter[]{new InputFilterMinMax(jsonValues.getString("min_val"), jsonValues.getString("max_val"))});
                            }

                            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    try {
                                        // An expression value of "3" keeps the remainder badge
                                        // hidden. Questions 418 and 421 never compute it.
                                        if (!hasFocus || jsonValues.getString("expression").equals("3")) {
                                            textView.setVisibility(View.GONE);
                                        } else if (!jsonValues.getString("question_id").equals("418") && !jsonValues.getString("question_id").equals("421")) {
                                            int curVal = 0, child_total = 0;

                                            List<String> dependList = Arrays.asList(jsonValues.getString("is_dependent").split(","));
                                            for (int j = 0; j < dependList.size(); j++) {
                                                String currentText;
                                                if (Integer.parseInt(dependList.get(j)) > 0) {
                                                    JSONArray jsonArray1 = jsonObjectParameter.getJSONArray(String.valueOf(finalI));
                                                    for (int k = 0; k < jsonArray1.length(); k++) {
                                                        JSONObject jsonObject1 = jsonArray1.getJSONObject(k);
                                                        // Branch order matters. A matching dependency wins,
                                                        // then the two database cases, then siblings.
                                                        // Questions 711, 715, 719, 723 and 727 are kept out
                                                        // of the first and sibling branches so that they
                                                        // reach the paired-minimum branch.
                                                        if (jsonObject1.getString("question_id").equals(dependList.get(j)) && (!jsonValues.getString("question_id").equals("711") && !jsonValues.getString("question_id").equals("715") && !jsonValues.getString("question_id").equals("719") && !jsonValues.getString("question_id").equals("723") && !jsonValues.getString("question_id").equals("727"))) {
                                                            currentText = ((EditText) findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id")))).getText().toString();
                                                            if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                child_total += Integer.parseInt(currentText);
                                                            }
                                                        } else if (jsonValues.getString("question_id").equals("42") || jsonValues.getString("question_id").equals("43")) {
                                                            String dataTypeId = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                                                            dbHelper.open();
                                                            String preSchoolStudentCapVal = dbHelper.getTestDataParamVal(SPID, jsonValues.getString("is_dependent"), "1", dataTypeId);
                                                            dbHelper.close();
                                                            if (preSchoolStudentCapVal.trim().matches(regexStr) && !preSchoolStudentCapVal.equals("")) {
                                                                child_total = Integer.parseInt(preSchoolStudentCapVal);
                                                            }
                                                        } else if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && !jsonValues.getString("is_dependent").equals("0") && !questionOption.has(dependList.get(j))) {
                                                            String dataTypeId = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                                                            dbHelper.open();
                                                            String preSchoolStudentCapVal = dbHelper.getTestDataParamVal(SPID, jsonValues.getString("is_dependent"), "1", dataTypeId);
                                                            dbHelper.close();
                                                            if (preSchoolStudentCapVal.trim().matches(regexStr) && !preSchoolStudentCapVal.equals("")) {
                                                                child_total = Integer.parseInt(preSchoolStudentCapVal);
                                                            }
                                                        } else if (jsonObject1.getString("parent_id").equals(jsonValues.getString("parent_id")) && (!jsonValues.getString("question_id").equals("711") && !jsonValues.getString("question_id").equals("715") && !jsonValues.getString("question_id").equals("719") && !jsonValues.getString("question_id").equals("723") && !jsonValues.getString("question_id").equals("727"))) {
                                                            EditText editText = findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id")));
                                                            currentText = editText.getText().toString();
                                                            if (dependList.size() == 1) {
                                                                if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                    curVal += Integer.parseInt(currentText);
                                                                }
                                                            } else {
                                                                if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                    if (j == 0) {
                                                                        curVal += Integer.parseInt(currentText);
                                                                    }
                                                                }
                                                            }
                                                        } else if (jsonValues.getString("question_id").equals("711") || jsonValues.getString("question_id").equals("715") || jsonValues.getString("question_id").equals("719") || jsonValues.getString("question_id").equals("723") || jsonValues.getString("question_id").equals("727")) {
                                                            // the total is the smaller of question 697 and the paired question
                                                            String female_new = ((EditText) findViewById(Integer.parseInt(finalI + "697"))).getText().toString();
                                                            // This placeholder keeps editText non-null. Each
                                                            // listed question replaces it with its paired field
                                                            // in the same class; for example, 711 reads 710.
                                                            EditText editText = new EditText(context);
                                                            if (jsonValues.getString("question_id").equals("711")) {
                                                                editText = findViewById(Integer.parseInt(finalI + "710"));
                                                            } else if (jsonValues.getString("question_id").equals("715")) {
                                                                editText = findViewById(Integer.parseInt(finalI + "714"));
                                                            } else if (jsonValues.getString("question_id").equals("719")) {
                                                                editText = findViewById(Integer.parseInt(finalI + "718"));
                                                            } else if (jsonValues.getString("question_id").equals("723")) {
                                                                editText = findViewById(Integer.parseInt(finalI + "722"));
                                                            } else if (jsonValues.getString("question_id").equals("727")) {
                                                                editText = findViewById(Integer.parseInt(finalI + "726"));
                                                            }
                                                            String old_new = editText.getText().toString();
                                                            // For example, 697 at 14 and the paired field at 9
                                                            // give a total of 9. If one side is empty the other
                                                            // side is used, and if both are empty the total is
                                                            // 0.
                                                            if (female_new.equals("") && old_new.equals("")) {
                                                                child_total = 0;
                                                            } else if (female_new.equals("")) {
                                                                child_total = Integer.parseInt(old_new);
                                                            } else if (old_new.equals("")) {
                                                                child_total = Integer.parseInt(female_new);
                                                            } else if (Integer.parseInt(female_new) <= Integer.parseInt(old_new)) {
                                                                child_total = Integer.parseInt(female_new);
                                                            } else if (Integer.parseInt(old_new) <= Integer.parseInt(female_new)) {
                                                                child_total = Integer.parseInt(old_new);
                                                            }
                                                        }
                                                    }
                                                    totalChildrenTested = child_total;
                                                    textView.setText(child_total - curVal + "");
                                                    textView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            final TextWatcher textWatcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    try {
                                        // The same two exclusions as the focus listener apply
                                        // here, so these fields never check their remainder.
                                        if (!jsonValues.getString("expression").equals("3")) {
                                            int curVal = 0;
                                            if (!jsonValues.getString("question_id").equals("418") && !jsonValues.getString("question_id").equals("421")) {
                                                List<String> dependList = Arrays.asList(jsonValues.getString("is_dependent").split(","));

                                                if (dependList.size() == 1) {
                                                    if (Integer.parseInt(jsonValues.getString("is_dependent")) > 0) {
                                                        JSONArray jsonArray1 = jsonObjectParameter.getJSONArray(String.valueOf(finalI));
                                                        for (int j = 0; j < jsonArray1.length(); j++) {
                                                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                                            if (jsonObject1.getString("parent_id").equals(jsonValues.getString("parent_id"))) {
                                                                String currentText = ((EditText) findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id")))).getText().toString();
                                                                if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                    curVal += Integer.parseInt(currentText);
                                                                }
                                                            }
                                                        }

                                                        if (!parentIdList.contains(jsonValues.getString("parent_id")))
                                                            parentIdList.add(jsonValues.getString("parent_id"));
                                                    }
                                                } else {
                                                    JSONArray jsonArray1 = jsonObjectParameter.getJSONArray(String.valueOf(finalI));
                                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                                        JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                                        if (jsonObject1.getString("parent_id").equals(jsonValues.getString("parent_id"))) {
                                                            String currentText = ((EditText) findViewById(Integer.parseInt(finalI + jsonObject1.getString("question_id")))).getText().toString();
                                                            if (currentText.trim().matches(regexStr) && !currentText.equals("")) {
                                                                curVal += Integer.parseInt(currentText);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // The remainder is taken against the total from the
                                            // last focused field. A negative result clears this
                                            // field, and clearing re-enters this watcher with the
                                            // field empty.
                                            curVal = totalChildrenTested - curVal;
                                            textView.setText(curVal + "");
                                            if (curVal < 0) {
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
                                        try {
                                            // Question 1141 keeps hamletNumber in step with its
                                            // text, or 0 when the field is empty. The digits-only
                                            // key listener limits the text passed to parseInt to
                                            // digits.
                                            if(jsonValues.getString("question_id").equals("1141")){
                                                if (s.toString().equals("")) {
                                                    hamletNumber = 0;
                                                }else{
                                                    hamletNumber = Integer.parseInt(s.toString());
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                }
                            };
                            editText.addTextChangedListener(textWatcher);
                            textInputLayout.addView(editText);
                            mainRL.addView(textInputLayout);
                            linearLayout.addView(mainRL);
                            cardView.addView(linearLayout);
                            if (!question_parent_id.equals(parent_id)) {
                                cardView.setVisibility(View.GONE);
                            } else {
                                cardView.setVisibility(View.VISIBLE);
                            }
                            // In program 110, question 1139 is shown whatever its parent.
                            if (programID.equals("110") && jsonValues.getString("question_id").equals("1139")) {
                                cardView.setVisibility(View.VISIBLE);
                            }
                            mainLinearLayout.addView(cardView);

                        }else if(value_type.equalsIgnoreCase("textWithLabel") || value_type.equalsIgnoreCase("textWithBoldLabel")){
                            TextView txtLabel = new TextView(this);
                            LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            labelLayoutParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            txtLabel.setLayoutParams(labelLayoutParams);
                            txtLabel.setText(parameter_name);
                            txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                            if(value_type.equals("textWithBoldLabel"))
                                txtLabel.setTypeface(null, Typeface.BOLD);
                            linearLayout.addView(txtLabel);

                            RelativeLayout mainRL = new RelativeLayout(TestAdd_level2.this);

                            RelativeLayout.LayoutParams textInputLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            textInputLayoutParams.setMargins(convertDpToPixel(8), 0,convertDpToPixel(8), convertDpToPixel(8));

                            TextInputLayout textInputLayout = new TextInputLayout(TestAdd_level2.this);
                            textInputLayout.setLayoutParams(textInputLayoutParams);
                            textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                            textInputLayout.setHintEnabled(false);
                            // Ids follow the same pattern as the number fields. This text field
                            // has no listeners; it only holds a value to be read by id or tag.
                            textInputLayout.setId(Integer.parseInt(i + question_id + i));
                            LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                            RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            textViewParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                            textViewParams.addRule(RelativeLayout.BELOW, textInputLayout.getId());

                            TextView textView = new TextView(TestAdd_level2.this);
                            textView.setLayoutParams(textViewParams);
                            textView.setHeight(convertDpToPixel(34));
                            textView.setWidth(convertDpToPixel(60));
                            textView.setBackgroundColor(Color.parseColor("#8000838F"));
                            textView.setTextColor(getResources().getColor(R.color.b_home_d));
                            textView.setGravity(Gravity.CENTER);

                            textView.setText("10");
                            textView.setVisibility(View.GONE);
                            mainRL.addView(textView);

                            EditText editText = new EditText(TestAdd_level2.this);

                            editText.setLayoutParams(editTextParams);
                            editText.setTag(jsonValues.getString("question_id"));
                            editText.setHint(parameter_name);
                            editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                            editText.setId(Integer.parseInt(i + question_id));
                            textInputLayout.addView(editText);
                            mainRL.addView(textInputLayout);
                            linearLayout.addView(mainRL);
                            cardView.addView(linearLayout);
                            if (!question_parent_id.equals(parent_id)) {
                                cardView.setVisibility(View.GONE);
                            } else {
                                cardView.setVisibility(View.VISIBLE);
                            }
                            mainLinearLayout.addView(cardView);

                        }
                        else if (value_type.equals("checkbox")) {

                            TextView txtViewLabel = new TextView(context);
                            LinearLayout.LayoutParams layoutParamsLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParamsLabel.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            txtViewLabel.setLayoutParams(layoutParamsLabel);
                            txtViewLabel.setTag(jsonValues.get("question_id").toString());
                            txtViewLabel.setText(parameter_name);
                            txtViewLabel.setPadding(convertDpToPixel(8), 0, 0, 0);
                            txtViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                            linearLayout.addView(txtViewLabel);

                            LinearLayout linearExpandableLayout = new LinearLayout(context);
                            // The option list gets the class-index-plus-question-id id. Each row
                            // is identified by its option_id.
                            linearExpandableLayout.setId(Integer.parseInt(i + jsonValues.getString("question_id")));
                            linearExpandableLayout.setTag(jsonValues.getString("question_id"));
                            linearExpandableLayout.setOrientation(LinearLayout.VERTICAL);
                            linearExpandableLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                            JSONArray jsonArrayRadioOptions = new JSONArray(jsonValues.get("options").toString());
                            for (int j = 0; j < jsonArrayRadioOptions.length(); j++) {
                                JSONObject jsonObject = new JSONObject(jsonArrayRadioOptions.get(j).toString());

                                TableRow tableRow = new TableRow(TestAdd_level2.this);
                                LinearLayout.LayoutParams tableRowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Only the last option gets a bottom margin.
                                if (j == jsonArrayRadioOptions.length() - 1)
                                    tableRowLayoutParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));
                                else
                                    tableRowLayoutParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);

                                tableRow.setLayoutParams(tableRowLayoutParams);
                                tableRow.setId(Integer.parseInt(jsonObject.get("option_id").toString()));

                                CheckBox checkBox = new CheckBox(TestAdd_level2.this);
                                checkBox.setTag(jsonObject.get("option_id").toString());
                                checkBox.setText(jsonObject.get("option").toString());
                                checkBox.setTextColor(getResources().getColor(R.color.radioColor));

                                final String optionText = jsonObject.get("option").toString();
                                final String parameter_value_answer_id = jsonObject.get("parameter_value_answer_id").toString();

                                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        // an exclusive option clears and disables every other option while checked
                                        if (optionText.equalsIgnoreCase("None of the above") || optionText.equalsIgnoreCase("इनमे से कोई भी नहीं") || parameter_value_answer_id.equalsIgnoreCase("999")) {
                                            // This walks the card's children. Only the nested
                                            // option list is a LinearLayout, and each of its rows
                                            // holds its checkbox as child 0.
                                            int count = linearLayout.getChildCount();
                                            for (int i = 0; i < count; i++) {
                                                View v = linearLayout.getChildAt(i);

                                                if (v instanceof LinearLayout) {
                                                    for (int j = 0; j < ((LinearLayout) v).getChildCount(); j++) {
                                                        View v1 = ((LinearLayout) v).getChildAt(j);
                                                        if (v1 instanceof TableRow) {
                                                            CheckBox cb = (CheckBox) ((TableRow) v1).getChildAt(0);

                                                            // While the exclusive option is checked, every other
                                                            // box is unchecked and disabled; unchecking it
                                                            // enables all of them again. Unchecking another box
                                                            // here also fires that box's own listener, which
                                                            // takes its unchecked path.
                                                            if (isChecked && !cb.getTag().toString().equals(checkBox.getTag().toString())) {
                                                                if (cb.isChecked())
                                                                    cb.setChecked(false);
                                                                cb.setEnabled(false);
                                                            } else {
                                                                cb.setEnabled(true);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            if (isChecked) {
                                                try {
                                                    if (!buttonView.getTag().equals("null")) {
                                                        // The tag is split on commas, and each part is
                                                        // passed to showCardView.
                                                        List<String> selectedRadio = Arrays.asList(buttonView.getTag().toString().split("\\,"));
                                                        TableRow tr = (TableRow) buttonView.getParent();
                                                        for (int j = 0; j < selectedRadio.size(); j++) {
                                                            if (dependRadioData.containsKey(jsonValues.get("question_id").toString())) {
                                                               String data = dependRadioData.get(jsonValues.get("question_id").toString());
                                                               // The option id is appended to this question's entry
                                                               // unless that text already appears in it. For
                                                               // example, "12" followed by "15" gives "12,15".
                                                               if(!data.contains(buttonView.getTag().toString())) {
                                                                   data = data +","+buttonView.getTag().toString();
                                                               }
                                                                dependRadioData.put(jsonValues.get("question_id").toString(), data);
                                                            } else {
                                                                dependRadioData.put(jsonValues.get("question_id").toString(), buttonView.getTag().toString());
                                                            }
                                                            showCardView(selectedRadio.get(j));
                                                        }
                                                    }
                                                } catch (Exception exp) {
                                                    exp.printStackTrace();
                                                }

                                            } else {
                                                String id = String.valueOf(((TableRow) buttonView.getParent()).getTag());
                                                boolean hasDataRemove = removeViewCheckbox(id, buttonView.getTag().toString());
                                            }
                                        }
                                    }
                                });

                                tableRow.addView(checkBox);
                                linearExpandableLayout.addView(tableRow);
                            }
                            linearLayout.addView(linearExpandableLayout);
                            cardView.addView(linearLayout);
                            if (!question_parent_id.equals(parent_id)) {
                                cardView.setVisibility(View.GONE);
                            } else {
                                cardView.setVisibility(View.VISIBLE);
                            }
                            mainLinearLayout.addView(cardView);

                        } else if (value_type.equals("dropdown")) {
                            final ArrayList<Dropdown> dropdownArrayList = new ArrayList<>();
                            Spinner spinner = new Spinner(this, Spinner.MODE_DIALOG);
                            LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));
                            spinnerLayoutParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            spinner.setLayoutParams(spinnerLayoutParams);
                            spinner.setId(Integer.parseInt(i + jsonValues.getString("question_id")));
                            spinner.setTag(jsonValues.get("question_id").toString());
                            spinner.setBackgroundResource(R.drawable.custom_spinner);
                            JSONArray jsonArrayOptions = new JSONArray(jsonValues.get("options").toString());
                            TextView txtViewLabelDropdown = new TextView(this);
                            LinearLayout.LayoutParams layoutParamsLabelDropdown = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            txtViewLabelDropdown.setLayoutParams(layoutParamsLabelDropdown);
                            txtViewLabelDropdown.setTag(jsonValues.get("question_id").toString());
                            txtViewLabelDropdown.setText(parameter_name);
                            txtViewLabelDropdown.setPadding(convertDpToPixel(8), 0, 0, convertDpToPixel(8));
                            txtViewLabelDropdown.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                            linearLayout.addView(txtViewLabelDropdown);
                            // The placeholder sits at position 0 with id "0" and tag "0". Each
                            // real option's tag is its dependent_question_id.
                            dropdownArrayList.add(new Dropdown("0", "Select one", "0"));
                            for (int j = 0; j < jsonArrayOptions.length(); j++) {
                                JSONObject jsonObject = new JSONObject(jsonArrayOptions.get(j).toString());
                                dropdownArrayList.add(new Dropdown(jsonObject.getString("option_id"), jsonObject.getString("option"), jsonObject.getString("dependent_question_id")));
                            }

                            ArrayAdapter<Dropdown> dropdownArrayAdapter = new ArrayAdapter<Dropdown>(this, android.R.layout.simple_spinner_dropdown_item, dropdownArrayList) {
                                @Override
                                public boolean isEnabled(int position) {
                                    // The placeholder cannot be chosen from the open list.
                                    if (position == 0) {
                                        return false;
                                    } else {
                                        return true;
                                    }
                                }

                                @Override
                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    if (convertView == null) {
                                        convertView = new TextView(getApplicationContext());
                                    }
                                    TextView label ;
                                    label = (TextView) convertView;
                                    label.setPadding(16, 16, 16, 16);
                                    label.setTextSize(16);
                                    label.setTag(dropdownArrayList.get(position).getTag());
                                    if (position == 0) {
                                        label.setTextColor(Color.GRAY);
                                    } else {
                                        label.setTextColor(getResources().getColor(android.R.color.black));
                                    }
                                    label.setText(dropdownArrayList.get(position).getName());
                                    final TextView finalLabel = label;
                                    // Posted, so single-line mode is turned off after
                                    // getDropDownView returns, letting long option text wrap.
                                    label.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            finalLabel.setSingleLine(false);
                                        }
                                    });
                                    return (convertView);
                                }
                            };

                            spinner.setAdapter(dropdownArrayAdapter);
                            int finalI1 = i;
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?>parent, View view, int position, long id) {
                                    Dropdown selectedDropdownOption = (Dropdown)parent.getSelectedItem();
                                    // Position 0 is the placeholder. The spinner's child 0 is its
                                    // selected view, which is greyed out to look like a hint.
                                    if (position == 0) {
                                        TextView label = (TextView) parent.getChildAt(0);
                                        label.setTextColor(Color.GRAY);
                                    }else {
                                        try {
                                            // questions 270 and 279 keep their matching options in step
                                            if (jsonValues.get("question_id").toString().equals("270")) {
                                                Spinner spinner1 = findViewById(Integer.parseInt(finalI1 + "279"));
                                                ArrayAdapter<Dropdown> adapter1 = (ArrayAdapter<Dropdown>) spinner1.getAdapter();
                                                for (int i = 0; i < adapter1.getCount(); i++) {
                                                    Dropdown item = adapter1.getItem(i);
                                                    // In the same class, 84 pairs with 108, 85 with 109
                                                    // and 86 with 110. The other spinner's listener
                                                    // mirrors the choice back. Because that position is
                                                    // already selected, the exchange stops there.
                                                    if (selectedDropdownOption.getId().equals("84") && item.getId().equals("108")) {
                                                        spinner1.setSelection(i);
                                                        break;
                                                    } else if (selectedDropdownOption.getId().equals("85") && item.getId().equals("109")) {
                                                        spinner1.setSelection(i);
                                                        break;
                                                    } else if (selectedDropdownOption.getId().equals("86") && item.getId().equals("110")) {
                                                        spinner1.setSelection(i);
                                                        break;
                                                    }
                                                }
                                            } else if (jsonValues.get("question_id").toString().equals("279")) {
                                                Spinner spinner1 = findViewById(Integer.parseInt(finalI1 + "270"));
                                                ArrayAdapter<Dropdown> adapter1 = (ArrayAdapter<Dropdown>) spinner1.getAdapter();
                                                for (int i = 0; i < adapter1.getCount(); i++) {
                                                    Dropdown item = adapter1.getItem(i);
                                                    if (item.getId().equals("84") && selectedDropdownOption.getId().equals("108")) {
                                                        spinner1.setSelection(i);
                                                        break;
                                                    } else if (item.getId().equals("85") && selectedDropdownOption.getId().equals("109")) {
                                                        spinner1.setSelection(i);
                                                        break;
                                                    } else if (item.getId().equals("86") && selectedDropdownOption.getId().equals("110")) {
                                                        spinner1.setSelection(i);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                // Dependents are revealed only when removeView
                                                // returns true. The whole tag replaces this
                                                // question's entry in dependRadioData, and each id
                                                // in it is passed to showCardView; for example,
                                                // "301,302" passes both.
                                                boolean hasDataRemove = removeView(jsonValues.get("question_id").toString(), String.valueOf(finalI1));
                                                if (hasDataRemove) {
                                                    List<String> selectedDropdown = Arrays.asList(selectedDropdownOption.getTag().split(","));
                                                    for (int j = 0; j < selectedDropdown.size(); j++) {
                                                        dependRadioData.put(jsonValues.get("question_id").toString(), selectedDropdownOption.getTag());
                                                        JSONArray jsonArray1 = new JSONArray();
                                                        showCardView(selectedDropdown.get(j));
                                                    }
                                                }
                                            }
                                        } catch (Exception exp) {
                                            exp.printStackTrace();

                                        }
                                    }
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                            linearLayout.addView(spinner);
                            cardView.addView(linearLayout);
                            if (!question_parent_id.equals(parent_id)) {
                                cardView.setVisibility(View.GONE);
                            } else {
                                cardView.setVisibility(View.VISIBLE);
                            }
                            mainLinearLayout.addView(cardView);
                        }else if (value_type.equals("date") || value_type.equals("pdate")) {

                            String parsedID = i + question_id;
                            TextView txtViewLabel = new TextView(this);
                            LinearLayout.LayoutParams txtviewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            txtviewLayoutParams.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                            txtViewLabel.setLayoutParams(txtviewLayoutParams);
                            txtViewLabel.setTag(jsonValues.get("question_id").toString());
                            txtViewLabel.setText(parameter_name);
                            txtViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                            linearLayout.addView(txtViewLabel);

                            RelativeLayout mainRL = new RelativeLayout(TestAdd_level2.this);


                            RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(convertDpToPixel(40), RelativeLayout.LayoutParams.WRAP_CONTENT);
                            textViewParams.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                            textViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            textViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);

                            RelativeLayout.LayoutParams textInputLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            textInputLayoutParams.setMargins(convertDpToPixel(8), 0,convertDpToPixel(8), convertDpToPixel(8));

                            TextInputLayout textInputLayout = new TextInputLayout(TestAdd_level2.this);
                            textInputLayout.setLayoutParams(textInputLayoutParams);
                            textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                            textInputLayout.setHintEnabled(false);
                            LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));

                            TextView textView = new TextView(TestAdd_level2.this);
                            textView.setLayoutParams(textViewParams);
                            textView.setHeight(convertDpToPixel(34));
                            textView.setWidth(convertDpToPixel(60));
                            textView.setBackgroundColor(Color.parseColor("#8000838F"));
                            textView.setTextColor(getResources().getColor(R.color.b_home_d));
                            textView.setText("10");
                            textView.setGravity(Gravity.CENTER);
                            textView.setVisibility(View.GONE);

                            mainRL.addView(textView);

                            final EditText editText = new EditText(TestAdd_level2.this);
                            editText.setLayoutParams(editTextParams);
                            editText.setTag(jsonValues.getString("question_id"));
                            editText.setHint(parameter_name);
                            editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                            // The field is not focusable, so a tap opens the picker instead of the
                            // keyboard.
                            editText.setFocusable(false);
                            editText.setId(Integer.parseInt(parsedID));
                            final android.app.DatePickerDialog.OnDateSetListener date = new android.app.DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    view.setMaxDate(System.currentTimeMillis());
                                    // dateTime is shared by every date field, so the next picker
                                    // opens on the last date chosen in any of them.
                                    dateTime.set(Calendar.YEAR, year);
                                    dateTime.set(Calendar.MONTH, monthOfYear);
                                    dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    String myFormat = "";
                                    // DatePicker months count from 0. Month 8 and day 3 are
                                    // written "03-09-" followed by the year, in dd-MM-yyyy form.
                                    monthOfYear = monthOfYear + 1;
                                    if (monthOfYear < 10) {
                                        myFormat = "0" + monthOfYear;
                                    } else {
                                        myFormat = monthOfYear + "";
                                    }

                                    String myFormat2 = "";
                                    if (dayOfMonth < 10) {
                                        myFormat2 = "0" + dayOfMonth;
                                    } else {
                                        myFormat2 = dayOfMonth + "";
                                    }


                                    editText.setText(myFormat2 + "-" + myFormat + "-" + year);
                                }
                            };
                            editText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(
                                            context, date, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                                            dateTime.get(Calendar.DAY_OF_MONTH));
                                    // Dates after the current moment cannot be picked.
                                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                    datePickerDialog.show();
                                }
                            });
                            textInputLayout.addView(editText);
                            mainRL.addView(textInputLayout);
                            linearLayout.addView(mainRL);
                            cardView.addView(linearLayout);
                            if (!question_parent_id.equals(parent_id)) {
                                cardView.setVisibility(View.GONE);
                            } else {
                                cardView.setVisibility(View.VISIBLE);
                            }
                            mainLinearLayout.addView(cardView);


                        }
                    }
                }
            } else if (value_type.equalsIgnoreCase("label") || value_type.equals("bluelabel")) {
                TextView txtViewLabel = new TextView(context);
                LinearLayout.LayoutParams layoutParamsLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                txtViewLabel.setLayoutParams(layoutParamsLabel);
                txtViewLabel.setText(parameter_name);
                txtViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                txtViewLabel.setTypeface(null, Typeface.BOLD);
                txtViewLabel.setPadding(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                // A blue label gets a coloured background and no padding, replacing the padding
                // set above.
                if (value_type.equals("bluelabel")) {
                    txtViewLabel.setBackgroundColor(getResources().getColor(R.color.blue_color));
                    txtViewLabel.setTextColor(getResources().getColor(R.color.b_home_d));
                    txtViewLabel.setPadding(convertDpToPixel(0), 0, convertDpToPixel(0), 0);
                }
                linearLayout.addView(txtViewLabel);
                cardView.addView(linearLayout);
                if (!question_parent_id.equals(parent_id)) {
                    cardView.setVisibility(View.GONE);
                } else {
                    cardView.setVisibility(View.VISIBLE);
                }
                mainLinearLayout.addView(cardView);
            } else if (value_type.equalsIgnoreCase("heading")) {
                for (int i = 0; i < classList.size(); i++) {
                    TextView txtViewLabel = new TextView(context);
                    // Equal weights give one column per class, matching the per-class inputs
                    // below.
                    LinearLayout.LayoutParams layoutParamsLabel = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    txtViewLabel.setLayoutParams(layoutParamsLabel);
                    txtViewLabel.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                    // A numeric class name is prefixed with parameter_name, so "3" with "Class"
                    // shows "Class 3". A name like "Nursery" is shown alone.
                    if(classList.get(i).toString().matches("\\d+(?:\\.\\d+)?")){
                        txtViewLabel.setText(parameter_name+" "+classList.get(i));
                    }else{
                        txtViewLabel.setText(classList.get(i).toString());
                    }

                    txtViewLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                    txtViewLabel.setTypeface(null, Typeface.BOLD);
                    linearLayout.addView(txtViewLabel);
                    cardView.addView(linearLayout);
                    if (!question_parent_id.equals(parent_id)) {
                        cardView.setVisibility(View.GONE);
                    } else {
                        cardView.setVisibility(View.VISIBLE);
                    }
                    mainLinearLayout.addView(cardView);
                }
            }
            // Rows without a section go to the main list, and section rows go to
            // otherLinearLayout.
            if (section.equals("")) {
                mainLinearLayout.addView(linearLayout);
            } else {
                otherLinearLayout.addView(linearLayout);
            }

            if(value_type.equalsIgnoreCase("label")) {
                // For programs 93 to 96 in category 6, each label is followed by a generated row
                // of class headings.
                if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && category.equals("6")) {
                    try {
                        JSONObject jsonHeadingObject = new JSONObject();
                        jsonHeadingObject.put("value_type", "heading");
                        jsonHeadingObject.put("parameter_name", "Class");
                        jsonHeadingObject.put("parent_id", "0");
                        jsonHeadingObject.put("question_id", "0");
                        // Parent "0" matches the synthetic parent_id, so the heading is visible.
                        // Its value_type is "heading", so it cannot trigger this step again.
                        generateView_level1("0", jsonHeadingObject, section);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
