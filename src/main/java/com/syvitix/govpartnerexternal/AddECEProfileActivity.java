/*
 * Builds a data-entry form for a school's ECE profile from question definitions loaded through
 * DBHelper, and saves the entered numbers back through it. onCreate reads the school and program
 * ids from the launching Intent, adds a heading row, then passes each question to
 * generateView_level1, which gives every "number" question one numeric field per class column and
 * appends its JSON definition to jsonObjectParameter under that column's index. Field view ids are
 * built by joining the column number and the question id, and the listeners and the save handler
 * rebuild those ids to find fields again. A focus listener and a text watcher share
 * totalChildrenTested to show how many children are still left to allocate among questions that
 * share a parent_id. Saving checks these sums, then deletes and reinserts the profile rows for the
 * class and data type inside one transaction.
 */
package com.syvitix.govpartnerexternal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lays out one column of numeric fields per entry in classList and writes them to the
 * local database when the save button is pressed.
 */
public class AddECEProfileActivity extends AppCompatActivity {
    private Button btnSave;
    private TextView test_school_name;

    /**
     * Values taken from the launching Intent in onCreate; SPID, programID and state_id also
     * identify the profile rows that get deleted and inserted.
     */
    String schoolName,SPID,programID,supportingClasses,district_id,state_id,block_id;
    JSONObject questionOption = new JSONObject();
    JSONObject questionOptionList = new JSONObject();
    String[] questionArray = new String[]{};
    String[] ageArray = new String[]{};
    /**
     * Class names that become form columns; onCreate adds only the Intent's class, so there is a
     * single column, index 0.
     */
    List<String> classList =new ArrayList<>();

    LinearLayout mainLinearLayout = null;
    /**
     * Maps a column index as a string ("0", "1", ...) to a JSONArray of that column's question
     * objects, kept in the order generateView_level1 received them.
     */
    private JSONObject jsonObjectParameter = new JSONObject();
    /**
     * Matches digits only, and also matches an empty string, so each use also checks for "" before
     * Integer.parseInt.
     */
    private String regexStr = "^[0-9]*$";
    private ArrayList<String> parentIdList  = new ArrayList<>();
    private ArrayList<DataTypeModel> dataTypeModelArrayList = new ArrayList<>();
    private Spinner spinnerDataType;

    /**
     * Written by the focus listener of whichever field last gained focus and read by every text
     * watcher, so the remaining count is always worked out from the most recently focused field.
     */
    private int totalChildrenTested = 0;
    private int groupTextValueCount = 0;
    DBHelper dbHelper;
    private String className;
    private Drawable drawableError;
    Context context;
    /**
     * Names shown in the heading when the class name is numeric: class "1" shows Nursery and "2"
     * shows KG.
     */
    private ArrayList<String> prePrimartList=new ArrayList<>();

    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_eceprofile);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        dbHelper = new DBHelper(context);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Intent intent = getIntent();
        SPID = intent.getStringExtra("SchoolProgramID");
        programID = intent.getStringExtra("ProgramID");
        schoolName = intent.getStringExtra("schoolName");
        state_id = intent.getStringExtra("state_id");
        district_id = intent.getStringExtra("district_id");
        block_id = intent.getStringExtra("block_id");
        className=intent.getStringExtra("class");
        questionArray = getResources().getStringArray(R.array.ece_profile_question_list);
        ageArray = getResources().getStringArray(R.array.ece_age_list);
        // The helper is opened and closed around each query rather than kept open for the life of
        // the activity.
        dbHelper.open();
        supportingClasses = dbHelper.getSupportingClasses(programID);
        dbHelper.close();

        prePrimartList.add("Nursery");
        prePrimartList.add("KG");
        classList.add(className);


        spinnerDataType = findViewById(R.id.spinner_data_type);
        // Entry 0 is a prompt with id "0"; the save handler refuses to insert while it is still
        // selected.
        dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
        dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));

        ArrayAdapter<DataTypeModel> dataAdapter = new ArrayAdapter<DataTypeModel>(context,
                android.R.layout.simple_spinner_item, dataTypeModelArrayList) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // Returns the drop-down layout for the closed spinner as well, so it looks like
                // the list items, with the prompt in gray.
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
            @Override
            public boolean isEnabled(int position) {
                // Position 0 can't be picked from the list, but it is selected at first, so the
                // spinner can still report it.
                return position != 0;
            }

        };


        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDataType.setAdapter(dataAdapter);
        test_school_name = findViewById(R.id.test_school_name);
        test_school_name.setText(schoolName);
        mainLinearLayout = findViewById(R.id.mainLinearLayout);
        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        // setError(CharSequence, Drawable) needs the icon's bounds set before use, which is why
        // the bounds are set once here.
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());
        dbHelper.open();
        questionOption = dbHelper.getEceProfileQuestion(programID);
        dbHelper.close();
        // The heading row is added before any question so that the column titles sit above the
        // fields; its empty parameter_name is never shown.
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("value_type","heading");
            jsonObject.put("parameter_name","");
            generateView_level1(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rows appear in the key order of the JSONObject returned by getEceProfileQuestion; a
        // question that throws is skipped and the loop goes on with the next.
        Iterator<String> questionIterator = questionOption.keys();
        while (questionIterator.hasNext()) {
            try {
                String key = questionIterator.next();
                generateView_level1(questionOption.getJSONObject(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String classId = "";
                String modifiedDate = "";
                String school_type_id = "";

                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                 modifiedDate = df.format(c.getTime());

                // Gives "0" when the prompt is still selected.
                String dataTypeId = ((DataTypeModel)spinnerDataType.getSelectedItem()).getID();

                dbHelper.open();
                try {
                    // All deletes and inserts for every column run inside one transaction. A
                    // NumberFormatException (for example an oversized total) is not caught by the
                    // inner JSONException handler. It reaches the outer catch, so
                    // setTransactionCompleted and finish are skipped.
                    dbHelper.setbeginTransaction();
                    // One key per column; the key doubles as the index into classList.
                    for (Iterator<String> keys = jsonObjectParameter.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        try {
                            // Existing rows for this school, data type, program, state and class
                            // are removed first, so saving again replaces the earlier profile
                            // instead of adding to it.
                            ArrayList<String> profileIdsList = dbHelper.checkIfProfileRecordExist(SPID,dataTypeId, programID, state_id, classList.get(Integer.parseInt(key)));

                            if(profileIdsList.size()!=0)
                            {
                                for(int i=0; i<profileIdsList.size(); i++)
                                {
                                    dbHelper.deleteSchoolProfile(profileIdsList.get(i));
                                }
                            }
                            JSONArray jsonArray = jsonObjectParameter.getJSONArray(key);
                            // Column index plus one is the same prefix generateView_level1 used
                            // for view ids, so key "0" gives classId "1".
                            classId = String.valueOf(Integer.parseInt(key)+1);
                            String totalStudent = "";
                            // Row id of the parent profile record, set when question "1" is
                            // inserted and used to link the rows for the questions that follow.
                            int stud_profile_id = 0;

                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);

                                // These questions get no validation or insert of their own, but
                                // the sibling sums below still read their fields when they share a
                                // parent_id.
                                if (jsonObject.getString("question_id").equals("2") || jsonObject.getString("question_id").equals("3")
                                        || jsonObject.getString("question_id").equals("10") || jsonObject.getString("question_id").equals("11")
                                        || jsonObject.getString("question_id").equals("18") || jsonObject.getString("question_id").equals("19")
                                        || jsonObject.getString("question_id").equals("26") || jsonObject.getString("question_id").equals("27")) {
                                    continue;
                                } else {
                                    int parentIdCount = 0;
                                    // String concatenation, not addition: classId "1" and question
                                    // "12" give view id 112.
                                    String viewId = classId + jsonObject.getString("question_id");
                                    EditText editTextParamValue = findViewById(Integer.parseInt(viewId));
                                    String paramValue = editTextParamValue.getText().toString();

                                    if (jsonObject.getString("question_id").equals("1")) {
                                        totalStudent = paramValue;
                                    }

                                    // Sums every field in this column with the same parent_id, the
                                    // current field included, and silently leaves out empty or
                                    // non-numeric text.
                                    for (int k = 0; k < jsonArray.length(); k++) {
                                        JSONObject jsonObjectTmp = jsonArray.getJSONObject(k);
                                        if (jsonObjectTmp.getString("parent_id").equals(jsonObject.getString("parent_id"))) {
                                            String tmpViewId = classId + jsonObjectTmp.getString("question_id");
                                            EditText editTextTmpValue = findViewById(Integer.parseInt(tmpViewId));
                                            String paramValueTmp = editTextTmpValue.getText().toString();
                                            if (paramValueTmp.trim().matches(regexStr) && !paramValueTmp.equals("")) {
                                                parentIdCount += Integer.parseInt(paramValueTmp);
                                            }
                                        }
                                    }

                                    // Sum of the questions listed in a comma separated "is_dependent" value
                                    int dependentCount = 0;
                                    // Values "0" and "1" are flags, not lists; a value such as
                                    // "4,5" adds up the fields for questions 4 and 5 in this
                                    // column.
                                    if (!jsonObject.getString("is_dependent").equals("0") && !jsonObject.getString("is_dependent").equals("1")) {
                                        List<String> dependentList = Arrays.asList(jsonObject.getString("is_dependent").split(","));
                                        for (int d = 0; d < dependentList.size(); d++) {
                                            for (int k = 0; k < jsonArray.length(); k++) {
                                                JSONObject jsonObjectTmp = jsonArray.getJSONObject(k);
                                                if (jsonObjectTmp.getString("question_id").equals(dependentList.get(d))) {
                                                    String tmpViewId = classId + jsonObjectTmp.getString("question_id");
                                                    EditText editTextTmpValue = findViewById(Integer.parseInt(tmpViewId));
                                                    String paramValueTmp = editTextTmpValue.getText().toString();
                                                    if (paramValueTmp.trim().matches(regexStr) && !paramValueTmp.equals("")) {
                                                        dependentCount += Integer.parseInt(paramValueTmp);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // An empty total (question "1" left blank or not yet seen in
                                    // this column) stops the save with a message.
                                    if (totalStudent.equals("")) {
                                        Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // NumberFormatException here is handled as described in the
                                    // comment above the transaction start.
                                    int totalStudentCount = Integer.parseInt(totalStudent);
                                    // For example, with a total of 30 and three sibling fields
                                    // holding 10, 12 and 8, the sum is 30 and the check passes;
                                    // 10, 12 and 7 give 29 and stop the save.
                                    if (parentIdCount != totalStudentCount && jsonObject.getString("is_dependent").equals("1")) {
                                        editTextParamValue.requestFocus();
                                        Toast.makeText(context, "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    // For a list-type is_dependent, the listed questions must add
                                    // up to the same number as this field's parent_id group.
                                    if (dependentCount != parentIdCount && !jsonObject.getString("is_dependent").equals("1") && !jsonObject.getString("is_dependent").equals("0")) {
                                        editTextParamValue.requestFocus();
                                        Toast.makeText(context, "Total Students and Learning Levels allocation don't match.", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    // Each early return leaves through the finally block, so
                                    // setTransactionCompleted, finish and the close call after the
                                    // try are not reached.
                                    if (paramValue.equals("") || dataTypeId.equals("0")) {
                                        Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        // The tag holds the question id; question "1" creates the
                                        // parent record, and any question met before it in the
                                        // array would be linked to id 0.
                                        if(editTextParamValue.getTag().toString().equals("1")) {
                                            stud_profile_id = (int) dbHelper.insertSchoolProfile(SPID, school_type_id, dataTypeId, paramValue, classList.get(Integer.parseInt(key)), programID, state_id, modifiedDate,1,0);
                                        }
                                        else {
                                            dbHelper.insertSchoolProfileData(String.valueOf(stud_profile_id),editTextParamValue.getTag().toString(), paramValue, modifiedDate,1,0);
                                        }

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached only when every column passed its checks and was inserted without an
                    // exception.
                    dbHelper.setTransactionCompleted();
                    Toast.makeText(context, "School profile has been added successfully.", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on early return and on exceptions alike.
                    dbHelper.TransactionComplete();
                }
                // Runs only when the handler did not return from inside the try.
                dbHelper.close();
            }
        });
    }

    /**
     * Adds one horizontal row to mainLinearLayout for a question definition, chosen by its
     * "value_type": "number" gives one numeric field per class, and "label", "heading" and "hint"
     * give text rows. For "number" it also registers the question in jsonObjectParameter and
     * attaches the listeners that keep the remaining-count badge up to date. Any exception is
     * printed and the row is not added.
     */
    void generateView_level1(JSONObject jsonObject) {
        try {

            String tag = jsonObject.getString("value_type");
            String label = jsonObject.getString("parameter_name");

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            // The row fills the width and its children share it by weight; each column child below
            // takes weight 1.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,classList.size());
            int pixel = 10;
            linearLayoutParams.setMargins(convertDpToPixel(pixel), convertDpToPixel(15), convertDpToPixel(pixel), 0);
            linearLayout.setLayoutParams(linearLayoutParams);

            if (tag.equalsIgnoreCase("number")) {


                for (int i = 0; i < classList.size(); i++) {
                    JSONArray jsonArray = new JSONArray();

                    // The same JSONObject instance is appended to every column's array, so all
                    // columns share one definition object.
                    if (jsonObjectParameter.has(String.valueOf(i))) {
                        jsonArray = jsonObjectParameter.getJSONArray(String.valueOf(i));
                        jsonArray.put(jsonObject);
                    } else {
                        jsonArray.put(jsonObject);
                    }
                    jsonObjectParameter.put(String.valueOf(i), jsonArray);

                    TextInputLayout tilParam = new TextInputLayout(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
                    tilParam.setLayoutParams(layoutParams);
                    tilParam.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);


                    // Badge showing how many children are still left to allocate; hidden until the
                    // field gains focus and a dependent total is found.
                    final TextView textViewInsertError = new TextView(this);
                    textViewInsertError.setHeight(convertDpToPixel(34));
                    textViewInsertError.setWidth(convertDpToPixel(60));
                    textViewInsertError.setPadding(10, 0, 0, 0);
                    textViewInsertError.setBackgroundColor(Color.parseColor("#8000838F"));
                    textViewInsertError.setTextColor(getResources().getColor(R.color.b_home_d));
                    textViewInsertError.setText("10");
                    textViewInsertError.setGravity(Gravity.CENTER);
                    textViewInsertError.setVisibility(View.GONE);
                    tilParam.addView(textViewInsertError);

                    final EditText editTextParamValue = new EditText(this);
                    // The question id kept as a tag is what the save handler uses to tell the
                    // parent record (tag "1") from child rows.
                    editTextParamValue.setTag(jsonObject.getString("question_id"));
                    // Captured column index for the listeners; the column number in view ids is
                    // eventKey + 1.
                    final int eventKey=i;
                    editTextParamValue.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                    // Only digits can be typed, so the fields never hold a sign or a decimal
                    // point.
                    editTextParamValue.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                    editTextParamValue.setTextSize(15);
                    editTextParamValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                    editTextParamValue.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    editTextParamValue.setHint(label);
                    // Column 1 and question "7" give id 17; the id parses only while the joined
                    // digits fit in an int.
                    editTextParamValue.setId(Integer.parseInt((i+1) + jsonObject.getString("question_id")));
                    tilParam.addView(editTextParamValue);
                    linearLayout.addView(tilParam);

                    editTextParamValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View eFieldCoordinator, boolean hasFocus) {
                            if (hasFocus) {
                                try {
                                    // "0" gives a one-entry list whose value is not above zero, so
                                    // nothing is computed and the badge stays hidden.
                                    List<String> dependentList = Arrays.asList(jsonObject.getString("is_dependent").split(","));
                                    int isAnyValueAvailable = 0;
                                    int isAnyValue = 0;
                                    String paramValueTmp = "";
                                    String tmpViewId = "";

                                    for (int k = 0; k < dependentList.size(); k++) {
                                        if (Integer.parseInt(dependentList.get(k)) > 0) {
                                            JSONArray jsonArrayTmp = jsonObjectParameter.getJSONArray(String.valueOf(eventKey));
                                            for (int l = 0; l < jsonArrayTmp.length(); l++) {
                                                JSONObject jsonObjectTmp = jsonArrayTmp.getJSONObject(l);
                                                // A field whose question id is in the dependent list
                                                // adds to the total that must be split up.
                                                if (jsonObjectTmp.getString("question_id").equals(dependentList.get(k))) {
                                                    tmpViewId = (eventKey+1) + jsonObjectTmp.getString("question_id");
                                                    EditText editTextTmpValue = findViewById(Integer.parseInt(tmpViewId));
                                                    paramValueTmp = editTextTmpValue.getText().toString();
                                                    if (paramValueTmp.trim().matches(regexStr) && !paramValueTmp.equals("")) {
                                                        isAnyValue += Integer.parseInt(paramValueTmp);
                                                    }
                                                } else {
                                                    // Any other field with the same parent_id counts as
                                                    // already allocated, this field included; with
                                                    // several dependents only the first pass (k == 0)
                                                    // adds them, so they are not counted more than once.
                                                    if (jsonObjectTmp.getString("parent_id").equals(jsonObject.getString("parent_id"))) {
                                                        tmpViewId = (eventKey+1) + jsonObjectTmp.getString("question_id");
                                                        EditText editTextTmpValue = findViewById(Integer.parseInt(tmpViewId));
                                                        paramValueTmp = editTextTmpValue.getText().toString();
                                                        if (dependentList.size() == 1) {
                                                            if (paramValueTmp.trim().matches(regexStr) && !paramValueTmp.equals("")) {
                                                                isAnyValueAvailable += Integer.parseInt(paramValueTmp);
                                                            }
                                                        } else {
                                                            if (paramValueTmp.trim().matches(regexStr) && !paramValueTmp.equals("")) {
                                                                if (k == 0) {
                                                                    isAnyValueAvailable += Integer.parseInt(paramValueTmp);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // The badge is refreshed after each dependent in the
                                            // list, so with several dependents it ends up showing
                                            // the total of all of them minus the allocated sum.
                                            totalChildrenTested = isAnyValue;
                                            // For example, a total of 40 with siblings holding 15
                                            // and 10 shows 15 still to allocate.
                                            int testedChildren = totalChildrenTested - isAnyValueAvailable;
                                            textViewInsertError.setText("" + testedChildren);
                                            textViewInsertError.setVisibility(View.VISIBLE);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } else {
                                // Losing focus only hides the badge; its text stays until the next
                                // update.
                                textViewInsertError.setVisibility(View.GONE);
                            }
                        }

                    });

                    // Runs after every edit to keep the badge up to date and to reject a value
                    // that makes the allocated sum go over the total.
                    editTextParamValue.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            int textLength = 0;
                            String paramValue = "";
                            String tmpViewId = "";
                            try {
                                List<String> dependentList = Arrays.asList(jsonObject.getString("is_dependent").split(","));
                                if (dependentList.size() == 1) {
                                    // For a single list entry, "0" leaves textLength at 0, so the
                                    // badge simply shows totalChildrenTested and never goes
                                    // negative.
                                    if (Integer.parseInt(jsonObject.getString("is_dependent")) > 0) {
                                        JSONArray jsonArrayTmp = jsonObjectParameter.getJSONArray(String.valueOf(eventKey));
                                        for (int l = 0; l < jsonArrayTmp.length(); l++) {
                                            JSONObject jsonObjectTmp = jsonArrayTmp.getJSONObject(l);
                                            if (jsonObjectTmp.getString("parent_id").equals(jsonObject.getString("parent_id"))) {
                                                tmpViewId = (eventKey+1) + jsonObjectTmp.getString("question_id");
                                                EditText editTextTmpValue = findViewById(Integer.parseInt(tmpViewId));
                                                paramValue = editTextTmpValue.getText().toString();
                                                if (paramValue.trim().matches(regexStr) && !paramValue.equals("")) {
                                                    textLength += Integer.parseInt(paramValue);
                                                }
                                            }
                                        }

                                        // Records each parent_id group that has been edited, at
                                        // most once per id.
                                        if (!parentIdList.contains(jsonObject.getString("parent_id")))
                                            parentIdList.add(jsonObject.getString("parent_id"));
                                    }
                                } else {
                                    // For a list-type is_dependent the sibling sum is worked out
                                    // the same way, just without recording the parent_id.
                                    JSONArray jsonArrayTmp = jsonObjectParameter.getJSONArray(String.valueOf(eventKey));
                                    for (int l = 0; l < jsonArrayTmp.length(); l++) {
                                        JSONObject jsonObjectTmp = jsonArrayTmp.getJSONObject(l);
                                        if (jsonObjectTmp.getString("parent_id").equals(jsonObject.getString("parent_id"))) {
                                            tmpViewId = (eventKey+1) + jsonObjectTmp.getString("question_id");
                                            EditText editTextTmpValue = findViewById(Integer.parseInt(tmpViewId));
                                            paramValue = editTextTmpValue.getText().toString();
                                            if (paramValue.trim().matches(regexStr) && !paramValue.equals("")) {
                                                textLength += Integer.parseInt(paramValue);
                                            }
                                        }
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // totalChildrenTested comes from the last focus event, which for the
                            // field being typed in is its own.
                            int testedChildren = totalChildrenTested - textLength;
                            textViewInsertError.setText("" + testedChildren);
                            if (testedChildren < 0) {
                                // Clearing the field runs this watcher again with the field empty,
                                // so the badge is recomputed without the rejected value.
                                editTextParamValue.setText("");
                                editTextParamValue.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }

                    });


                }
            } else if (tag.equalsIgnoreCase("label")) {

                // A single full-width bold caption with no input fields.
                TextView textViewLabel = new TextView(context);
                textViewLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textViewLabel.setText(label);
                textViewLabel.setTextSize(15);
                textViewLabel.setTypeface(null, Typeface.BOLD);
                textViewLabel.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                linearLayout.addView(textViewLabel);
            } else if (tag.equalsIgnoreCase("heading")) {


                // One bold title per class column, each taking an equal share of the row width.
                for (int i = 0; i < classList.size(); i++) {

                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
                    textView.setLayoutParams(layoutParams);
                    textView.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);

                    // A numeric class name is shown through prePrimartList, using className rather
                    // than the column's entry; a non-numeric name is shown as it is.
                    if(classList.get(i).toString().matches("\\d+(?:\\.\\d+)?"))
                        textView.setText(prePrimartList.get(Integer.parseInt(className)-1));
                    else
                        textView.setText(classList.get(i).toString());
                    textView.setTextSize(15);
                    textView.setTypeface(null, Typeface.BOLD);
                    linearLayout.addView(textView);
                }
            } else if (tag.equalsIgnoreCase("hint")) {

                // Full-width light-weight guidance text.
                TextView hint = new TextView(context);
                hint.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                hint.setText(label);
                hint.setTextSize(15);
                hint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                hint.setPadding(convertDpToPixel(5), 0, convertDpToPixel(5), 0);
                linearLayout.addView(hint);
            }

            // Reached only if nothing above threw, so a failing definition leaves no half-built
            // row on screen.
            mainLinearLayout.addView(linearLayout);


        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts density-independent pixels to whole pixels for the screen: at density 2.0, 15 dp
     * gives 30 px; the fraction is dropped.
     */
    public int convertDpToPixel(int dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow ends the screen with RESULT_OK, the same result a successful save
        // returns.
        if (id == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the superclass; this screen does nothing with it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
