/*
 * Builds a visit form at run time from question definitions loaded through DBHelper, and saves the
 * answers as one visit plus one row per answer. generateView turns each question into a CardView
 * whose id is "11" plus the question id, and it builds the card only when the question's parent_id
 * equals the id passed in, so the "0" that initializeView passes yields only top-level questions.
 * Choosing an option that lists dependent questions builds those cards as well. dependRadioData
 * and dependCheckboxData record these cards so the remove methods can drop them later. On save,
 * the cards are read in order inside a DBHelper transaction, and the save stops at the first empty
 * or flagged answer.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.util.Log;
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
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.syvitix.govpartnerexternal.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonActivity extends AppCompatActivity {

    private Toolbar toolbar;
    Intent intent;
    /**
     * Launch extras copied in onCreate. hamlets is filled only for category "5", and textPrimary
     * only when that extra is present, so either may stay null.
     */
    String diceCode, schoolName, schoolProgramID, schoolID, programId, category, textPrimary, applicableClass, hamlets, refVisitID;
    private Context context;
    private TextView tvName, tvCode, tvDate, tvPrimary, tvToolbarTitle, textViewTitle, textViewOption, textViewWhenToSelect, textViewMessage;
    private DBHelper dbHelper;
    private LinearLayout mainLinearLayout;
    /**
     * One Calendar shared by the visit-date picker and by every date question's picker. A date
     * picked in any of them becomes the date the next picker of any kind opens on.
     */
    Calendar dateTime = Calendar.getInstance();
    private EditText etDate;
    private ImageView ivDatePicker, ivPhoto;
    private Button btnSave;
    Spinner spinnerDataType;
    ArrayList<DataTypeModel> dataTypeModelArrayList;
    CardView cardviewTypeOfData;
    /**
     * Question definitions keyed by question id. Dependent ids taken from option tags are looked
     * up here to build follow-up cards.
     */
    private JSONObject questionOption;
    /**
     * Error icon passed to setError. Its bounds are set in onCreate because setError(CharSequence,
     * Drawable) draws the icon with the bounds it already has.
     */
    private Drawable drawableError;
    /**
     * Maps a question id to the comma-separated ids of the dependent questions shown for its
     * current choice. removeView and removeView_ read it to find which cards to drop.
     */
    private HashMap<String, String> dependRadioData = new HashMap<String, String>();
    /**
     * Passed to insertNewVisit as it is. It stays "0" when the launching intent has no
     * refVisitServerID extra.
     */
    private String refVisitServerID = "0";
    /**
     * Maps a checkbox option id, which is also the id of its TableRow, to the comma-separated
     * dependent question ids that the option added. This lets unticking that one option remove
     * only its own cards.
     */
    private HashMap<String, String> dependCheckboxData = new HashMap<String, String>();
    /**
     * Set only by the watchers on cards 11544 and 11637. While false it blocks the save with the
     * phone-number toast, before any card is read.
     */
    private boolean validNumber = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this enables arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title is shown in tvToolbarTitle instead, set from the category and program below.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        context = this;
        dbHelper = new DBHelper(context);

        // Every extra is read as a String, so program and category ids are compared as text such
        // as "84" rather than as numbers.
        intent = getIntent();
        diceCode = intent.getStringExtra("DiceCode");
        schoolName = intent.getStringExtra("SchoolName");
        schoolProgramID = intent.getStringExtra("SchoolProgramID");
        schoolID = intent.getStringExtra("SchoolID");
        programId = intent.getStringExtra("ProgramID");
        category = intent.getStringExtra("category");
        applicableClass = intent.getStringExtra("class");
        refVisitID = intent.getStringExtra("refVisitID");
        // Only some callers pass textPrimary. Categories "7" and "8" display it below as the child
        // name.
        if (intent.hasExtra("textPrimary")) {
            textPrimary = intent.getStringExtra("textPrimary");
        }
        // The "0" default is replaced only when the caller supplied a value.
        if (intent.hasExtra("refVisitServerID")) {
            refVisitServerID = intent.getStringExtra("refVisitServerID");
        }
        tvDate = findViewById(R.id.tv_date);
        etDate = findViewById(R.id.form_date);
        ivDatePicker = findViewById(R.id.form_date_picker);
        mainLinearLayout = findViewById(R.id.mainLinearLayout);
        btnSave = findViewById(R.id.form_save);
        tvName = findViewById(R.id.tv_name);
        tvCode = findViewById(R.id.tv_code);
        tvPrimary = findViewById(R.id.tv_primary);
        tvToolbarTitle = findViewById(R.id.toolbar_title);
        spinnerDataType = findViewById(R.id.spinner_data_type);
        cardviewTypeOfData = findViewById(R.id.cardview_type_of_data);

        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());


        // Chooses the toolbar title by category first and then by program id. A pair not listed
        // here keeps whatever title the layout gives tvToolbarTitle.
        if (category.equals("1")) {
            if (programId.equals("84") || programId.equals("85"))
                tvToolbarTitle.setText(R.string.common_badge_1);
            else if (programId.equals("87"))
                tvToolbarTitle.setText(R.string.common_badge_5);
            else if (programId.equals("90"))
                tvToolbarTitle.setText(R.string.common_badge_5);
            else if (programId.equals("91"))
                tvToolbarTitle.setText(R.string.common_badge_19);
        } else if (category.equals("2")) {
            if (programId.equals("84") || programId.equals("85"))
                tvToolbarTitle.setText(R.string.common_badge_2);
            else if (programId.equals("87"))
                tvToolbarTitle.setText(R.string.common_badge_7);
            else if (programId.equals("90"))
                tvToolbarTitle.setText(R.string.common_badge_11);
            else if (programId.equals("91"))
                tvToolbarTitle.setText(R.string.common_badge_14);
            else if (programId.equals("92")) {
                tvToolbarTitle.setText(R.string.common_badge_21);
                // For this one pair, the label of the visit-date field is reworded as well.
                tvDate.setText("Day of phone call/ In-person visit");
            }
        } else if (category.equals("3")) {
            if (programId.equals("84") || programId.equals("85"))
                tvToolbarTitle.setText(R.string.common_badge_3);
            else if (programId.equals("87"))
                tvToolbarTitle.setText(R.string.common_badge_6);
            else if (programId.equals("92"))
                tvToolbarTitle.setText(R.string.common_badge_21);
        } else if (category.equals("5"))
            tvToolbarTitle.setText(R.string.common_badge_4);
        else if (category.equals("6"))
            tvToolbarTitle.setText(R.string.common_badge_8);
        else if (category.equals("7")) {
            // Makes the hidden primary line visible and fills it from the textPrimary extra.
            tvPrimary.setVisibility(View.VISIBLE);
            tvPrimary.setText("Child name: " + textPrimary);
            tvToolbarTitle.setText(R.string.common_badge_9);
        } else if (category.equals("8")) {
            tvPrimary.setVisibility(View.VISIBLE);
            tvPrimary.setText("Child name: " + textPrimary);
            tvToolbarTitle.setText(R.string.common_badge_9);
        }


        // The school name and code come straight from the extras.
        tvName.setText(schoolName);
        tvCode.setText(diceCode);
        dataTypeModelArrayList = new ArrayList<>();
        dataTypeModelArrayList.add(new DataTypeModel("1", "Actual data"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "Dummy data"));

        ArrayAdapter<DataTypeModel> dataAdapter = new ArrayAdapter<DataTypeModel>(context, android.R.layout.simple_spinner_item, dataTypeModelArrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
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
                return position != 0;
            }
        };
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDataType.setAdapter(dataAdapter);

        // Shared by the date field and its icon. It stores the picked date in dateTime and writes
        // it into etDate as day-month-year text.
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year,
                                  int month, int day) {
                datePicker.setMaxDate(System.currentTimeMillis());
                dateTime.set(Calendar.YEAR, year);
                dateTime.set(Calendar.MONTH, month);
                dateTime.set(Calendar.DAY_OF_MONTH, day);
                // Calendar months start at 0, so the picker's month is shifted by one for display.
                int defaultmonth = month + 1;

                String monthString = defaultmonth < 10 ? "0" + defaultmonth : defaultmonth + "";
                String dayString = day < 10 ? "0" + day : day + "";

                // Day and month are padded to two digits: month index 2 with day 5 becomes
                // "05-03-" followed by the four-digit year.
                etDate.setText(dayString + "-" + monthString + "-" + year);
            }
        };

        // The dialog is built fresh on each tap. It opens on the date last held in dateTime and
        // cannot go past the current moment, so a visit cannot be dated in the future.
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dialog = new DatePickerDialog(context,
                        dateListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                        dateTime.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        // The calendar icon opens the same dialog as tapping the field.
        ivDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dialog = new DatePickerDialog(context,
                        dateListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                        dateTime.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        // The database is opened only for these two reads and is closed again before the views are
        // built.
        dbHelper.open();
        // Loads the question tree for this program and category. initializeView relies on it being
        // set first.
        questionOption = dbHelper.getCommonQuestionOptionData_level1(programId, category);

        if (category.equals("5")) {
            // Category "5" also needs this stored value, which the watcher on card 11634 parses as
            // an upper limit.
            hamlets = dbHelper.getVisitDataParamVal(schoolProgramID, "641", "4");
        }

        dbHelper.close();

        // Runs once questionOption is loaded and appends the top-level cards to mainLinearLayout.
        initializeView();

        // The checks run in a fixed order, and each failure shows one toast and leaves the form as
        // it is. The order is: blank date, category "0", a visit already on that date, the phone
        // flag, and then the answers of each card inside the transaction.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read as the text the date picker wrote, and passed to DBHelper in that form.
                String visitDate = etDate.getText().toString();
                dbHelper.open();
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // This one timestamp is passed twice to insertNewVisit below.
                String currentDate = simpleDateFormat.format(calendar.getTime());
                // Nothing is put into this object, so the visit is stored with the text "{}".
                JSONObject jsonObject1 = new JSONObject();

                if (visitDate.equals("")) {
                    Toast.makeText(context, "Date cannot be blank.", Toast.LENGTH_SHORT).show();
                } else if (typeOfData().equals("0")) {
                    Toast.makeText(context, "Type of data cannot be blank.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isVisitAvailableOnDate_common(schoolProgramID, visitDate, category, applicableClass, refVisitID) && !(programId.equals("87") && category.equals("1")) && !category.equals("5") && !category.equals("6") && !(programId.equals("90") && category.equals("1")) && !(programId.equals("92") && category.equals("3"))) {
                    Toast.makeText(context, "You can't add multiple data on same date.", Toast.LENGTH_SHORT).show();
                } else if (!validNumber) {
                    Toast.makeText(context, "Please enter valid 10 digit phone number.", Toast.LENGTH_SHORT).show();
                } else {
                    try {

                        // The visit row and every answer row are written between this call and
                        // TransactionComplete in the finally block.
                        dbHelper.setbeginTransaction();

                        // The visit is inserted first because each answer row below needs its id,
                        // which the answers carry as text through id + "".
                        long id = dbHelper.insertNewVisit("", schoolProgramID, schoolID, programId, visitDate, typeOfData(), jsonObject1.toString(), "", applicableClass, currentDate, currentDate, refVisitID, refVisitServerID, isCategory(), 0, 1, 0);

                        // Cards are read in their on-screen order, which is their creation order.
                        // Dependent questions therefore come after the question that added them.
                        int childCount = mainLinearLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            HashMap<String, String> parameterValue = new HashMap<>();
                            final View view1 = mainLinearLayout.getChildAt(i);
                            // Only question cards matter here. Each card holds one LinearLayout
                            // whose children are the label and the answer widgets.
                            if (view1 instanceof CardView) {

                                List<String> checkboxData = new ArrayList<String>();
                                CardView cardView = (CardView) view1;

                                LinearLayout linearLayout = (LinearLayout) cardView.getChildAt(0);
                                int ChildCount = linearLayout.getChildCount();
                                // Card ids are "11" plus the question id, so dropping the first
                                // two characters gives the question id back: card 11520 yields
                                // "520".
                                String tag = String.valueOf(cardView.getId());
                                String question_id = tag.substring(2, tag.length());
                                // Becomes true once the card shows a checkbox row, so a checkbox
                                // question with no box ticked can be caught after the loop.
                                boolean checkData = false;

                                // Children are tested by type: a RelativeLayout for typed input, a
                                // RadioGroup, a Spinner, or a TableRow for each checkbox. The
                                // label TextView matches none of them.
                                for (int j = 0; j < ChildCount; j++) {
                                    final View ChildView = linearLayout.getChildAt(j);
                                    // Text, number, mobile, date and time questions all put their
                                    // input inside a RelativeLayout.
                                    if (ChildView instanceof RelativeLayout) {
                                        RelativeLayout relativeLayout = (RelativeLayout) ChildView;
                                        // Child 0 is the badge TextView, which is added first, so
                                        // the TextInputLayout is child 1.
                                        final View ChildView_ = relativeLayout.getChildAt(1);
                                        if (ChildView_ instanceof TextInputLayout) {
                                            TextInputLayout editText = (TextInputLayout) ChildView_;
                                            String selected_option = "";
                                            String value = editText.getEditText().getText().toString();

                                            //remove white space

                                            if (editText.getEditText().getInputType() == 2) {
                                                // Input type 2 is TYPE_CLASS_NUMBER, which is set
                                                // for number and mobile questions, so only those
                                                // values are trimmed.
                                                value = value.trim();
                                            }
                                            // An error left by a watcher, such as a value over its
                                            // limit, stops the save and is shown as the toast. The
                                            // return exits without reaching
                                            // setTransactionCompleted.
                                            if (editText.getEditText().getError() != null) {
                                                Toast.makeText(getApplicationContext(), editText.getEditText().getError().toString(), Toast.LENGTH_SHORT).show();
                                                return;
                                            } else if (value.equals("")) {
                                                Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            // For questions 520 and 533, a value that
                                            // checkVisitDataParamValExist already finds for this
                                            // school program and category blocks the save.
                                            if ((question_id.equals("520") || question_id.equals("533")) && dbHelper.checkVisitDataParamValExist(schoolProgramID, question_id, category, value)) {
                                                Toast.makeText(context, "You can't add multiple data on same week.", Toast.LENGTH_SHORT).show();
                                                return;

                                            }
                                            // A typed answer is stored as the value, with an empty
                                            // option id.
                                            dbHelper.insertVisitData("", id + "", question_id, selected_option, value, "", 1, 0);

                                        }
                                    }
                                    // A radio question's group sits directly in the card's
                                    // LinearLayout, after the label.
                                    if (ChildView instanceof RadioGroup) {
                                        RadioGroup radioGroup = (RadioGroup) ChildView;
                                        // Radio buttons take their option_id as their view id, so
                                        // the checked id is the option id to store. -1 means no
                                        // button is checked.
                                        String option_id = String.valueOf(radioGroup.getCheckedRadioButtonId());
                                        String value = "";

                                        if (option_id.equals("-1")) {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }


                                        // A radio answer stores the option id and an empty value.
                                        dbHelper.insertVisitData("", id + "", question_id, option_id, value, "", 1, 0);

                                    }

                                    if (ChildView instanceof Spinner) {
                                        Spinner spinner = (Spinner) ChildView;
                                        String value = "";
                                        // ArrayAdapter uses the position as the item id, so 0 is
                                        // the "Select one" placeholder and -1 means there is no
                                        // selection.
                                        long select = spinner.getSelectedItemId();
                                        if (select == -1 || select == 0) {
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // The stored option id comes from the selected Dropdown
                                        // item, not from its position.
                                        Dropdown dropDown = (Dropdown) spinner.getSelectedItem();

                                        dbHelper.insertVisitData("", id + "", question_id, dropDown.getId(), value, "", 1, 0);

                                    }

                                    // Each checkbox sits alone in a TableRow, as that row's child
                                    // 0.
                                    if (ChildView instanceof TableRow) {
                                        TableRow checkbox_ = (TableRow) ChildView;
                                        checkData = true;
                                        CheckBox checkBox = (CheckBox) checkbox_.getChildAt(0);

                                        if (checkBox.isChecked()) {
                                            // The checkbox tag carries the option_id stored for a
                                            // ticked box.
                                            checkboxData.add(checkBox.getTag().toString());
                                        }
                                    }
                                }

                                // A checkbox question stores one row per ticked option, each with
                                // an empty value, and it needs at least one tick.
                                if (checkData) {
                                    if (checkboxData.size() > 0) {
                                        for (int k = 0; k < checkboxData.size(); k++) {
                                            dbHelper.insertVisitData("", id + "", question_id, checkboxData.get(k).toString(), "", "", 1, 0);
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                        }

                        // Reached only when every card has passed. The early returns above skip
                        // this call, but the finally block still runs.
                        dbHelper.setTransactionCompleted();
                        Toast.makeText(context, "Form has been submitted successfully.", Toast.LENGTH_SHORT).show();
                        // Tells the caller the form is finished. Back and up navigation report
                        // RESULT_OK as well.
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception ex) {
                        // A failure while inserting is only logged: no toast is shown and the
                        // activity stays open.
                        ex.printStackTrace();
                    } finally {
                        // Runs on success, on each early return, and after a caught exception.
                        dbHelper.TransactionComplete();
                    }
                }
            }
        });
    }

    /**
     * The type_of_data stored with the record: the category here. CommonActivityV2 stores the
     * type of data chosen on the form.
     */
    String typeOfData() {
        return category;
    }

    /**
     * The is_category stored with the record: "0" here. CommonActivityV2 stores the category.
     */
    String isCategory() {
        return "0";
    }

    void initializeView() {
        // Walks every question in the key order that questionOption returns. A failure on one
        // question is logged and the rest are still built.
        for (Iterator<String> iter = questionOption.keys(); iter.hasNext(); ) {
            try {
                String key = iter.next();
                JSONObject question = questionOption.getJSONObject(key);
                // Passing "0" as the parent id means only questions whose parent_id is "0" are
                // built now. The others wait for an option that names them.
                generateView("0", question);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds one question card and appends it to the end of mainLinearLayout, so a dependent
     * question appears below all cards already present rather than directly under its parent. The
     * first argument is the parent id the question must have, and a mismatch builds nothing.
     * value_type picks the widgets: label, the date-like types, the text-like types, checkbox,
     * dropdown, and any other value becomes a radio group. Any exception while building is logged
     * and the card is dropped.
     */
    void generateView(String question_id, JSONObject question) {
        try {
            // Each question gets its own card with a vertical LinearLayout as its only child. The
            // save loop and the watchers index into this structure.
            CardView cv = new CardView(CommonActivity.this);
            LinearLayout.LayoutParams cardviewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cardviewLayout.setMargins(convertDpToPixel(16), convertDpToPixel(8), convertDpToPixel(16), convertDpToPixel(8));
            cv.setLayoutParams(cardviewLayout);
            LinearLayout linearLayout = new LinearLayout(CommonActivity.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            // Prefixing "11" derives the view id from the question id, so question 525 gets 11525.
            // The watchers, the remove methods and the save loop all find cards this way.
            cv.setId(Integer.parseInt("11" + question.get("question_id").toString()));

            String value_type = question.get("value_type").toString();
            String parameter_name = question.get("parameter_name").toString();


            // question_id here is the parameter, meaning the parent being expanded, not this
            // question's own id.
            if (question.getString("parent_id").equals(question_id)) {

                // A label card holds only a TextView, so the save loop finds nothing to store in
                // it.
                if (value_type.equals("label")) {
                    TextView labelTextView = new TextView(CommonActivity.this);
                    LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    labelLayout.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), 0);
                    labelTextView.setLayoutParams(labelLayout);
                    labelTextView.setTag(question.get("question_id").toString());
                    labelTextView.setText(parameter_name);
                    labelTextView.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                    // These paddings are raw pixels and are not converted with convertDpToPixel.
                    labelTextView.setPadding(8, 8, 8, 8);
                    labelTextView.setTextColor(getResources().getColor(R.color.b_home_d));
                    linearLayout.addView(labelTextView);
                    cv.addView(linearLayout);
                    mainLinearLayout.addView(cv);

                }else if (value_type.equals("fdate") || value_type.equals("pdate") || value_type.equals("date") || value_type.equals("time")) {

                    TextView labelTextView = new TextView(CommonActivity.this);
                    LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    labelLayout.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(8));
                    labelTextView.setLayoutParams(labelLayout);
                    labelTextView.setTag(question.get("question_id").toString());
                    labelTextView.setText(parameter_name);
                    labelTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                    labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    linearLayout.addView(labelTextView);

                    // Uses the same nesting as text questions, so the save loop reads these values
                    // the same way.
                    RelativeLayout relativeLayout = new RelativeLayout(CommonActivity.this);
                    RelativeLayout.LayoutParams params_ = new RelativeLayout.LayoutParams(convertDpToPixel(40), ViewGroup.LayoutParams.WRAP_CONTENT);
                    params_.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);
                    params_.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params_.addRule(RelativeLayout.ALIGN_PARENT_END);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));

                    TextInputLayout textInputLayout = new TextInputLayout(CommonActivity.this);
                    textInputLayout.setLayoutParams(params);
                    textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                    textInputLayout.setHintEnabled(false);

                    LinearLayout.LayoutParams editTextLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));


                    // A hidden badge kept as child 0, so that the TextInputLayout ends up at child
                    // 1, where the save loop expects it.
                    TextView textView = new TextView(CommonActivity.this);
                    textView.setLayoutParams(params_);
                    textView.setHeight(convertDpToPixel(34));
                    textView.setWidth(convertDpToPixel(60));
                    textView.setBackgroundColor(Color.parseColor("#8000838F"));
                    textView.setTextColor(getResources().getColor(R.color.b_home_d));
                    textView.setText("10");
                    textView.setGravity(Gravity.CENTER);
                    textView.setVisibility(View.GONE);
                    relativeLayout.addView(textView);

                    EditText editText = new EditText(CommonActivity.this);


                    editText.setLayoutParams(editTextLayout);
                    editText.setHint(parameter_name);
                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                    // Only the picker dialogs fill this field
                    editText.setFocusable(false);


                    // Writes into this question's field but also moves the shared dateTime, so the
                    // next picker of any kind opens on this date.
                    DatePickerDialog.OnDateSetListener datePickerDialogTo = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year,
                                              int month, int day) {
                            datePicker.setMaxDate(System.currentTimeMillis());
                            dateTime.set(Calendar.YEAR, year);
                            dateTime.set(Calendar.MONTH, month);
                            dateTime.set(Calendar.DAY_OF_MONTH, day);
                            int defaultmonth = month + 1;

                            String monthString = defaultmonth < 10 ? "0" + defaultmonth : defaultmonth + "";
                            String dayString = day < 10 ? "0" + day : day + "";

                            editText.setText(dayString + "-" + monthString + "-" + year);
                        }
                    };

                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Time pickers start at the current time rather than at dateTime, and
                            // they use a 24-hour clock.
                            if (value_type.equals("time")) {
                                Calendar calendar = Calendar.getInstance();
                                // Launch Time Picker Dialog
                                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                                int minute = calendar.get(Calendar.MINUTE);

                                TimePickerDialog timePickerDialog = new TimePickerDialog(CommonActivity.this,
                                        new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker view, int hours, int minutes) {
                                                // Hours and minutes are joined without zero padding,
                                                // so 9 hours and 5 minutes is stored as "9:5".
                                                editText.setText(hours + ":" + minutes);
                                            }
                                        }, hour, minute, true);
                                timePickerDialog.setTitle("Select Time");
                                timePickerDialog.show();

                            } else {
                                DatePickerDialog dialog = new DatePickerDialog(context,
                                        datePickerDialogTo, dateTime
                                        .get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                                        dateTime.get(Calendar.DAY_OF_MONTH));

                                // fdate allows only today and later, and taking one second off
                                // keeps the current moment itself selectable. pdate allows only
                                // today and earlier. A plain date has no limit.
                                if (value_type.equals("fdate")) {
                                    dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                                } else if (value_type.equals("pdate")) {
                                    dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                }

                                dialog.show();
                            }
                        }
                    });


                    textInputLayout.addView(editText);

                    relativeLayout.addView(textInputLayout);


                    linearLayout.addView(relativeLayout);
                    cv.addView(linearLayout);
                    mainLinearLayout.addView(cv);


                } else if (value_type.equals("text") || value_type.equals("number") || value_type.equals("mobile")) {
                    TextView labelTextView = new TextView(CommonActivity.this);
                    LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    labelLayout.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(8));
                    labelTextView.setLayoutParams(labelLayout);
                    labelTextView.setTag(question.get("question_id").toString());
                    labelTextView.setText(parameter_name);
                    labelTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                    labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    linearLayout.addView(labelTextView);

                    RelativeLayout relativeLayout = new RelativeLayout(CommonActivity.this);
                    RelativeLayout.LayoutParams params_ = new RelativeLayout.LayoutParams(convertDpToPixel(40), ViewGroup.LayoutParams.WRAP_CONTENT);
                    params_.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);
                    params_.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params_.addRule(RelativeLayout.ALIGN_PARENT_END);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));

                    TextInputLayout textInputLayout = new TextInputLayout(CommonActivity.this);
                    textInputLayout.setLayoutParams(params);
                    textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                    textInputLayout.setHintEnabled(false);

                    LinearLayout.LayoutParams editTextLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));


                    TextView textView = new TextView(CommonActivity.this);
                    textView.setLayoutParams(params_);
                    textView.setHeight(convertDpToPixel(34));
                    textView.setWidth(convertDpToPixel(60));
                    textView.setBackgroundColor(Color.parseColor("#8000838F"));
                    textView.setTextColor(getResources().getColor(R.color.b_home_d));
                    textView.setGravity(Gravity.CENTER);
                    textView.setVisibility(View.GONE);
                    relativeLayout.addView(textView);

                    EditText editText = new EditText(CommonActivity.this);
                    // Runs on every change, including the setText("") calls made by the checks
                    // below. Those calls re-enter this method with an empty value.
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                // Empty text, and any field that is not numeric, leave value at 0.
                                long value = 0;

                                if (!editText.getText().toString().equals("")) {
                                    String value_ = editText.getText().toString();
                                    // Only fields of input type 2 (TYPE_CLASS_NUMBER) are parsed,
                                    // so text fields never reach parseLong.
                                    if (editText.getInputType() == 2)
                                        value = Long.parseLong(value_.trim());

                                }


                                // Five levels up from the EditText is the question's CardView. The
                                // path follows the nesting built below, with the inner frame that
                                // TextInputLayout wraps around its EditText in between.
                                CardView cardView = (CardView) editText.getParent().getParent().getParent().getParent().getParent();

                                // Changing the upper bound in card 11525 empties card 11528, so
                                // its value must be entered again and is checked against the new
                                // bound. The pairs 11527/11532, 11540/11541 and 11580/11582 are
                                // linked the same way below.
                                if (String.valueOf(cardView.getId()).equals("11525")) {

                                    // findViewById returns null when the paired card is not on
                                    // screen, such as a dependent question not yet built. In that
                                    // case nothing is cleared.
                                    CardView cardView_ = findViewById(11528);
                                    if (cardView_ != null) {

                                        LinearLayout linearLayout = (LinearLayout) cardView_.getChildAt(0);
                                        // Child 1 of the card's LinearLayout is the
                                        // RelativeLayout, since child 0 is the label.
                                        RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(1);
                                        TextInputLayout textInputLayout_ = (TextInputLayout) relativeLayout.getChildAt(1);

                                        // Clearing only text that is not already empty avoids
                                        // firing the other card's watcher for nothing.
                                        if (!textInputLayout_.getEditText().getText().toString().equals(""))
                                            textInputLayout_.getEditText().setText("");


                                    }
                                }

                                if (String.valueOf(cardView.getId()).equals("11527")) {

                                    CardView cardView_ = findViewById(11532);
                                    if (cardView_ != null) {

                                        LinearLayout linearLayout = (LinearLayout) cardView_.getChildAt(0);
                                        RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(1);
                                        TextInputLayout textInputLayout_ = (TextInputLayout) relativeLayout.getChildAt(1);
                                        if (!textInputLayout_.getEditText().getText().toString().equals(""))
                                            textInputLayout_.getEditText().setText("");

                                    }
                                }

                                if (String.valueOf(cardView.getId()).equals("11540")) {

                                    CardView cardView_ = findViewById(11541);
                                    if (cardView_ != null) {

                                        LinearLayout linearLayout = (LinearLayout) cardView_.getChildAt(0);
                                        RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(1);
                                        TextInputLayout textInputLayout_ = (TextInputLayout) relativeLayout.getChildAt(1);
                                        if (!textInputLayout_.getEditText().getText().toString().equals(""))
                                            textInputLayout_.getEditText().setText("");

                                    }
                                }

                                if (String.valueOf(cardView.getId()).equals("11580")) {

                                    CardView cardView_ = findViewById(11582);
                                    if (cardView_ != null) {

                                        LinearLayout linearLayout = (LinearLayout) cardView_.getChildAt(0);
                                        RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(1);
                                        TextInputLayout textInputLayout_ = (TextInputLayout) relativeLayout.getChildAt(1);
                                        if (!textInputLayout_.getEditText().getText().toString().equals(""))
                                            textInputLayout_.getEditText().setText("");

                                    }
                                }


                                if (String.valueOf(cardView.getId()).equals("11563")) {
                                    // Values above 9 are cleared and flagged. 0 through 9 pass.
                                    if (value > 9) {
                                        textView.setVisibility(View.GONE);
                                        editText.setText("");
                                        editText.setError("Oops! This should be less than or equal to 9", drawableError);
                                    }
                                }

                                // An invalid number in this card also sets validNumber, which
                                // blocks the save before the transaction starts.
                                if (String.valueOf(cardView.getId()).equals("11544")) {

                                    // The check uses the parsed number, so an empty field is
                                    // tested as "0" and fails.
                                    if (!isValidMobile(String.valueOf(value))) {
                                        validNumber = false;
                                        textView.setVisibility(View.GONE);
                                        editText.setError("Oops! Please enter valid 10 digit phone number", drawableError);
                                    } else {
                                        validNumber = true;
                                        editText.setError(null);
                                    }
                                }


                                // Card 11528 may not exceed the value in card 11525. With 30 in
                                // 11525, typing 35 empties 11528 and flags it, while 20 is kept. A
                                // missing or empty 11525 gives a limit of 0.
                                if (String.valueOf(cardView.getId()).equals("11528")) {

                                    CardView cardView_ = findViewById(11525);
                                    long old = 0;
                                    if (cardView_ != null) {

                                        LinearLayout linearLayout = (LinearLayout) cardView_.getChildAt(0);
                                        RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(1);
                                        TextInputLayout textInputLayout_ = (TextInputLayout) relativeLayout.getChildAt(1);
                                        if (!textInputLayout_.getEditText().getText().toString().equals(""))
                                            old = Integer.parseInt(textInputLayout_.getEditText().getText().toString().trim());
                                    }

                                    if (value > old) {
                                        textView.setVisibility(View.GONE);
                                        // The field is emptied first and the error is set after,
                                        // so the emptied field still carries the message that
                                        // stops the save loop.
                                        editText.setText("");
                                        editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                    } else {
                                        float no = value - old;
                                        if (!Float.isNaN(no)) {

                                            textView.setText(Math.round(no) + "%");
                                            textView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                                if (String.valueOf(cardView.getId()).equals("11532")) {

                                    CardView cardView_ = findViewById(11527);
                                    long old = 0;
                                    if (cardView_ != null) {

                                        LinearLayout linearLayout = (LinearLayout) cardView_.getChildAt(0);
                                        RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(1);
                                        TextInputLayout textInputLayout_ = (TextInputLayout) relativeLayout.getChildAt(1);
                                        if (!textInputLayout_.getEditText().getText().toString().equals(""))
                                            old = Integer.parseInt(textInputLayout_.getEditText().getText().toString().trim());
                                    }

                                    if (value > old) {
                                        textView.setVisibility(View.GONE);
                                        editText.setText("");
                                        editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                    } else {
                                        float no = value - old;
                                        if (!Float.isNaN(no)) {

                                            textView.setText(Math.round(no) + "%");
                                            textView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                                if (String.valueOf(cardView.getId()).equals("11541")) {

                                    CardView cardView_ = findViewById(11540);
                                    long old = 0;
                                    if (cardView_ != null) {

                                        LinearLayout linearLayout = (LinearLayout) cardView_.getChildAt(0);
                                        RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(1);
                                        TextInputLayout textInputLayout_ = (TextInputLayout) relativeLayout.getChildAt(1);
                                        if (!textInputLayout_.getEditText().getText().toString().equals(""))
                                            old = Integer.parseInt(textInputLayout_.getEditText().getText().toString().trim());
                                    }

                                    if (value > old) {
                                        textView.setVisibility(View.GONE);
                                        editText.setText("");
                                        editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                    } else {
                                        float no = value - old;
                                        if (!Float.isNaN(no)) {

                                            textView.setText(Math.round(no) + "%");
                                            textView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                                if (String.valueOf(cardView.getId()).equals("11582")) {

                                    CardView cardView_ = findViewById(11580);
                                    long old = 0;
                                    if (cardView_ != null) {

                                        LinearLayout linearLayout = (LinearLayout) cardView_.getChildAt(0);
                                        RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(1);
                                        TextInputLayout textInputLayout_ = (TextInputLayout) relativeLayout.getChildAt(1);
                                        if (!textInputLayout_.getEditText().getText().toString().equals(""))
                                            old = Integer.parseInt(textInputLayout_.getEditText().getText().toString().trim());
                                    }

                                    if (value > old) {
                                        textView.setVisibility(View.GONE);
                                        editText.setText("");
                                        // This pair names the limit in its message, for example
                                        // "less than or equal to 30.".
                                        editText.setError("Oops! This should be less than or equal to " + old + ".", drawableError);
                                    } else {
                                        float no = value - old;
                                        if (!Float.isNaN(no)) {

                                            textView.setText(Math.round(no) + "%");
                                            textView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                                // Card 11634 is limited by the stored value that onCreate reads
                                // into hamlets for category "5".
                                if (String.valueOf(cardView.getId()).equals("11634")) {

                                    long old = Integer.parseInt(hamlets);
                                    if (value > old) {
                                        textView.setVisibility(View.GONE);
                                        editText.setText("");
                                        editText.setError("Oops! This should be less than or equal to " + hamlets + ".", drawableError);
                                    } else {
                                        float no = value - old;
                                        if (!Float.isNaN(no)) {

                                            textView.setText(Math.round(no) + "%");
                                            textView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }

                                // Uses the same phone check and the same flag as card 11544.
                                if (String.valueOf(cardView.getId()).equals("11637")) {
                                    if (!isValidMobile(String.valueOf(value))) {
                                        validNumber = false;
                                        textView.setVisibility(View.GONE);
                                        editText.setError("Oops! Please enter valid 10 digit phone number", drawableError);
                                    } else {
                                        validNumber = true;
                                        editText.setError(null);
                                    }
                                }

                                // Any mobile-type question shows the phone error, but only the two
                                // cards above change validNumber. The error by itself still stops
                                // the save loop.
                                if (value_type.equals("mobile")) {
                                    if (!isValidMobile(String.valueOf(value))) {
                                        textView.setVisibility(View.GONE);
                                        editText.setError("Oops! Please enter valid 10 digit phone number", drawableError);
                                    } else {
                                        editText.setError(null);
                                    }
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }
                    });


                    editText.setLayoutParams(editTextLayout);
                    // Number and mobile fields get a numeric keyboard and accept only digits, so
                    // parseLong in the watcher sees only digits.
                    if (value_type.equals("number") || value_type.equals("mobile")) {
                        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                    }
                    editText.setHint(parameter_name);
                    editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    editText.setBackgroundResource(R.drawable.custom_edit_text_white);

                    textInputLayout.addView(editText);

                    relativeLayout.addView(textInputLayout);


                    linearLayout.addView(relativeLayout);
                    cv.addView(linearLayout);
                    mainLinearLayout.addView(cv);
                } else if (value_type.equals("checkbox")) {

                    TextView labelTextView = new TextView(CommonActivity.this);
                    LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    labelLayout.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(8));
                    labelTextView.setLayoutParams(labelLayout);
                    labelTextView.setTag(question.get("question_id").toString());
                    labelTextView.setText(parameter_name);
                    labelTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                    labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    linearLayout.addView(labelTextView);

                    // The options are stored as JSON text and parsed again here. Each entry
                    // supplies option_id, option, parameter_value_answer_id and
                    // dependent_question_id.
                    JSONArray arrayOption = new JSONArray(question.get("options").toString());
                    for (int ii = 0; ii < arrayOption.length(); ii++) {
                        JSONObject options = new JSONObject(arrayOption.get(ii).toString());
                        TableRow tableRow = new TableRow(CommonActivity.this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Only the last row gets a bottom margin, which closes the card.
                        if (ii == (arrayOption.length() - 1))
                            params.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));
                        else
                            params.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);
                        tableRow.setLayoutParams(params);
                        // The TableRow id is the option_id, and it serves as the key in
                        // dependCheckboxData.
                        tableRow.setId(Integer.parseInt(options.get("option_id").toString()));
                        CheckBox checkBox = new CheckBox(CommonActivity.this);
                        checkBox.setTag(options.get("option_id").toString());
                        checkBox.setText(options.get("option").toString());
                        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        checkBox.setTextColor(getResources().getColor(R.color.radioColor));
                        // An answer id of "0" marks an option that excludes all the others.
                        String parameterValueAnswerID = options.get("parameter_value_answer_id").toString();

                        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Ticking this option unticks and disables every other box in the
                                // question, and unticking it enables them all again. Its own box
                                // always falls into the enabling branch because its tag matches.
                                // Unticking another box fires that box's listener, so its
                                // dependent cards are removed too.
                                if (parameterValueAnswerID.equalsIgnoreCase("0")) {
                                    int childCount = linearLayout.getChildCount();
                                    for (int i = 0; i < childCount; i++) {
                                        final View view1 = linearLayout.getChildAt(i);
                                        if (view1 instanceof TableRow) {
                                            TableRow tableRow = (TableRow) view1;
                                            CheckBox checkBox = (CheckBox) tableRow.getChildAt(0);
                                            if (isChecked && !checkBox.getTag().toString().equals(buttonView.getTag().toString())) {
                                                if (checkBox.isChecked())
                                                    checkBox.setChecked(false);
                                                checkBox.setEnabled(false);
                                            } else {
                                                checkBox.setEnabled(true);
                                            }

                                        }
                                    }
                                } else {
                                    try {
                                        if (isChecked) {
                                            try {
                                                // dependent_question_id is a comma-separated list of
                                                // question ids. A JSON null reads as the text "null"
                                                // and adds nothing.
                                                String dependentIds = options.get("dependent_question_id").toString();
                                                if (!dependentIds.equals("null")) {
                                                    List<String> items = Arrays.asList(dependentIds.split(","));

                                                    String priviousQuestion = String.valueOf(((TableRow) buttonView.getParent()).getId());
                                                    for (int i = 0; i < items.size(); i++) {
                                                        // The question's entry in dependRadioData gathers
                                                        // the dependents of every ticked option. A list that
                                                        // already contains this option's text is not
                                                        // extended again.
                                                        if (dependRadioData.containsKey(question.get("question_id").toString())) {
                                                            String data = dependRadioData.get(question.get("question_id").toString());
                                                            if (!data.contains(dependentIds))
                                                                data = data + "," + dependentIds;
                                                            dependRadioData.put(question.get("question_id").toString(), data);
                                                        } else {
                                                            dependRadioData.put(question.get("question_id").toString(), dependentIds);
                                                        }
                                                        // Records which cards this option added, so that
                                                        // unticking it removes only those.
                                                        dependCheckboxData.put(priviousQuestion, dependentIds);
                                                        // Each dependent is built with this question as its
                                                        // parent, so only questions whose parent_id is this
                                                        // question's id appear.
                                                        generateView(question.get("question_id").toString(), questionOption.getJSONObject(items.get(i)));
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        } else {
                                            try {
                                                // The option id of the unticked box decides which
                                                // dependent cards are removed.
                                                String priviousQuestion = String.valueOf(((TableRow) buttonView.getParent()).getId());
                                                removeViewCheckbox(priviousQuestion);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                            }
                        });

                        tableRow.addView(checkBox);
                        linearLayout.addView(tableRow);
                    }
                    cv.addView(linearLayout);
                    mainLinearLayout.addView(cv);

                } else if (value_type.equals("dropdown")) {

                    // Position 0 holds a "Select one" placeholder, so real options start at
                    // position 1.
                    final ArrayList<Dropdown> dropdownTagArrayList = new ArrayList<Dropdown>();

                    // MODE_DIALOG shows the options in a dialog rather than in a drop-down list.
                    Spinner spinner = new Spinner(CommonActivity.this, Spinner.MODE_DIALOG);

                    LinearLayout.LayoutParams spinnerLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));
                    spinnerLayout.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16));
                    spinner.setLayoutParams(spinnerLayout);
                    spinner.setBackgroundResource(R.drawable.custom_spinner);

                    JSONArray arrayOption = new JSONArray(question.get("options").toString());

                    TextView labelTextView = new TextView(CommonActivity.this);
                    LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    labelLayout.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), 0);
                    labelTextView.setLayoutParams(labelLayout);
                    labelTextView.setTag(question.get("question_id").toString());
                    labelTextView.setText(parameter_name);
                    labelTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                    labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    linearLayout.addView(labelTextView);
                    // The placeholder's id and dependent list are both "0". It can never be saved,
                    // because position 0 fails the save check.
                    dropdownTagArrayList.add(new Dropdown("0", "Select one", "0"));
                    for (int ii = 0; ii < arrayOption.length(); ii++) {
                        JSONObject options = new JSONObject(arrayOption.get(ii).toString());
                        // Each item keeps its option id for saving and its dependent ids for the
                        // listener. getString throws when a key is missing, and the outer catch
                        // then drops the whole card.
                        dropdownTagArrayList.add(new Dropdown(options.getString("option_id"), options.getString("option"), options.getString("dependent_question_id")));

                    }

                    ArrayAdapter<Dropdown> aa = new ArrayAdapter<Dropdown>(CommonActivity.this, android.R.layout.simple_spinner_dropdown_item, dropdownTagArrayList) {

                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {

                            final TextView finalItem;

                            // Reuses a recycled row when the spinner offers one.
                            if (convertView == null) {
                                finalItem = new TextView(getApplicationContext());
                            } else {
                                finalItem = (TextView) convertView;
                            }
                            finalItem.setPadding(16, 16, 16, 16);
                            finalItem.setTextSize(16);
                            // Each row carries its item's dependent ids as its tag.
                            finalItem.setTag(dropdownTagArrayList.get(position).getTag());

                            if (position == 0)
                                // Set the hint text color gray
                                finalItem.setTextColor(Color.GRAY);
                            else
                                finalItem.setTextColor(getResources().getColor(android.R.color.black));
                            finalItem.setText(dropdownTagArrayList.get(position).getName());

                            // setSingleLine(false) is posted, so it runs after getDropDownView
                            // returns and lets long option names wrap.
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
                            // The placeholder cannot be picked from the list.
                            if (position == 0) {
                                // Disable the first item from Spinner
                                return false;
                            } else {
                                return true;
                            }
                        }

                    };
                    spinner.setAdapter(aa);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                            Dropdown getData = (Dropdown) adapterView.getSelectedItem();

                            // Spinner reports position 0 once when it is first laid out. The
                            // placeholder is only greyed, and no dependents change.
                            if (i == 0) {
                                TextView no = (TextView) adapterView.getChildAt(0);
                                if (no != null) {
                                    no.setTextColor(getResources().getColor(R.color.colorGrey));
                                }

                            } else {

                                try {
                                    // The previous choice's dependent cards are removed first.
                                    // Then the new choice's dependents are built and recorded
                                    // under this question's id.
                                    if (removeView(question.get("question_id").toString())) {
                                        List<String> items = Arrays.asList(getData.getTag().toString().split(","));
                                        for (int j = 0; j < items.size(); j++) {

                                            generateView(question.get("question_id").toString(), questionOption.getJSONObject(items.get(j)));
                                            dependRadioData.put(question.get("question_id").toString(), getData.getTag().toString());
                                        }

                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });


                    linearLayout.addView(spinner);
                    cv.addView(linearLayout);
                    mainLinearLayout.addView(cv);
                } else {
                    // Any other value_type becomes a single-choice radio group.
                    TextView labelTextView = new TextView(CommonActivity.this);
                    LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    labelLayout.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), 0);
                    labelTextView.setTag(question.get("question_id").toString());
                    labelTextView.setLayoutParams(labelLayout);
                    labelTextView.setText(parameter_name);
                    labelTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                    labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                    // A long press on the label loads parameter_description into the dialog's
                    // image through Picasso. This happens only when the description is not empty
                    // and is not the text "null" that a JSON null turns into.
                    final String description = question.get("parameter_description").toString();

                    labelTextView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            try {
                                if (!description.equals("") && !description.equals("null")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                    // In this dialog layout only the title and the image stay
                                    // visible. The option, when-to-select and message views are
                                    // hidden.
                                    View rowList = getLayoutInflater().inflate(R.layout.dialog, null);
                                    // setCancelable(false) leaves OK as the only way to close the
                                    // dialog.
                                    builder.setView(rowList).setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });

                                    textViewTitle = rowList.findViewById(R.id.tv_title);
                                    textViewTitle.setText(parameter_name);
                                    textViewOption = rowList.findViewById(R.id.tv_option);
                                    textViewOption.setVisibility(View.GONE);
                                    textViewWhenToSelect = rowList.findViewById(R.id.tv_when_to_select);
                                    textViewWhenToSelect.setVisibility(View.GONE);
                                    ivPhoto = rowList.findViewById(R.id.iv_photo);
                                    ivPhoto.setVisibility(View.VISIBLE);
                                    // Picasso loads the image asynchronously, so the dialog may
                                    // show before the picture arrives.
                                    Picasso.get().load(description).into(ivPhoto);
                                    textViewMessage = rowList.findViewById(R.id.tv_message);
                                    textViewMessage.setVisibility(View.GONE);
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Returning true consumes the long press whether or not a dialog
                            // opened.
                            return true;
                        }
                    });

                    linearLayout.addView(labelTextView);

                    RadioGroup radioGroup = new RadioGroup(CommonActivity.this);
                    radioGroup.setOrientation(RadioGroup.VERTICAL);
                    LinearLayout.LayoutParams radioGroupLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    radioGroupLayout.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                    radioGroup.setLayoutParams(radioGroupLayout);
                    // The tag is the question id as an Integer. The save loop takes the question
                    // id from the card id instead.
                    radioGroup.setTag(Integer.parseInt(question.get("question_id").toString()));


                    JSONArray option = new JSONArray(question.get("options").toString());

                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // The checked button is found by matching its view id, which is its
                            // option_id, against checkedId.
                            for (int i = 0; i < group.getChildCount(); i++) {
                                RadioButton btn = (RadioButton) group.getChildAt(i);
                                if (btn.getId() == checkedId) {
                                    try {
                                        // As with dropdowns, the previous choice's dependent cards
                                        // are removed before the new choice's dependents are
                                        // built.
                                        if (removeView(question.get("question_id").toString())) {
                                            List<String> items = Arrays.asList(btn.getTag().toString().split(","));
                                            for (int j = 0; j < items.size(); j++) {

                                                generateView(question.get("question_id").toString(), questionOption.getJSONObject(items.get(j)));
                                                dependRadioData.put(question.get("question_id").toString(), btn.getTag().toString());
                                            }

                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // Only one button can match, so the scan stops there.
                                    break;
                                }
                            }
                        }
                    });

                    for (int ii = 0; ii < option.length(); ii++) {
                        JSONObject options = new JSONObject(option.get(ii).toString());
                        RadioButton radioButton = new RadioButton(CommonActivity.this);
                        radioButton.setText(options.get("option").toString());
                        // The tag carries the comma-separated list of dependent question ids that
                        // the listener above reads back.
                        radioButton.setTag(options.get("dependent_question_id").toString());
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                        radioButton.setLayoutParams(params);
                        // The view id also serves as the stored answer, because
                        // getCheckedRadioButtonId returns this option_id in the save loop.
                        radioButton.setId(Integer.parseInt(options.get("option_id").toString()));

                        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        radioButton.setTextColor(getResources().getColor(R.color.radioColor));

                        radioGroup.addView(radioButton);


                    }
                    linearLayout.addView(radioGroup);

                    cv.addView(linearLayout);
                    mainLinearLayout.addView(cv);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the cards added by one checkbox option, given its option id. With one dependent,
     * that card goes and removeView then clears whatever that question added in turn. With several
     * dependents, every card goes: removeView_ clears one level under each earlier dependent that
     * appears as a key in dependCheckboxData, and removeView clears the last dependent's own
     * dependents. An option with no entry removes nothing. It returns true in every case.
     */
    public boolean removeViewCheckbox(String tag) {
        if (dependCheckboxData.containsKey(tag)) {
            List<String> items_ = Arrays.asList(dependCheckboxData.get(tag).split(","));
            if (items_.size() > 1) {
                String t = "0";
                for (int p = 0; p < items_.size(); p++) {
                    t = items_.get(p);

                    CardView cv = (CardView) findViewById(Integer.parseInt("11" + items_.get(p).toString()));
                    mainLinearLayout.removeView(cv);

                    if (dependCheckboxData.containsKey(items_.get(p))) {
                        if (p < items_.size() - 1) {
                            removeView_(items_.get(p));
                        }
                    }

                }

                removeView(t);

            } else {
                CardView cv = (CardView) findViewById(Integer.parseInt("11" + dependCheckboxData.get(tag).toString()));
                mainLinearLayout.removeView(cv);
                removeView(dependCheckboxData.get(tag).toString());
            }
        }
        return true;
    }

    /**
     * Removes one level of the cards listed in dependRadioData for the given question id, without
     * following those cards' own dependents. It returns true in every case.
     */
    public boolean removeView_(String tag) {
        if (dependRadioData.containsKey(tag)) {
            List<String> items_ = Arrays.asList(dependRadioData.get(tag).split(","));
            if (items_.size() > 1) {
                for (int p = 0; p < items_.size(); p++) {
                    CardView cv = (CardView) findViewById(Integer.parseInt("11" + items_.get(p).toString()));
                    mainLinearLayout.removeView(cv);
                }
            } else {
                Log.d("questionId", tag);
                CardView cv = (CardView) findViewById(Integer.parseInt("11" + dependRadioData.get(tag).toString()));
                mainLinearLayout.removeView(cv);
            }
        }
        return true;
    }

    /**
     * Accepts any text of exactly ten characters that is not made only of letters. Callers pass
     * the parsed number, so 1234567890 passes while 0 or an eleven-digit number fails.
     */
    private boolean isValidMobile(String phone) {
        boolean check = false;
        // Pattern.matches tests the whole string against the letters-only pattern.
        if (!Pattern.matches("[a-zA-Z]+", phone)) {
            // Lengths below 11 and above 9 leave exactly 10.
            if (phone.length() < 11 && phone.length() > 9) {
                check = true;
            } else {
                check = false;
            }
        } else {
            check = false;
        }
        return check;
    }

    /**
     * Removes every card listed in dependRadioData for the given question id, and then,
     * recursively, the cards each of those added. With {"600": "601,602", "601": "603"},
     * removeView("600") removes card 11601, then card 11603 through the recursive call, then card
     * 11602. A card not on screen gives null from findViewById and nothing is removed for it. It
     * returns true in every case, so callers always go on to build the new dependents.
     */
    public boolean removeView(String tag) {
        if (dependRadioData.containsKey(tag)) {
            List<String> items_ = Arrays.asList(dependRadioData.get(tag).toString().split(","));
            if (items_.size() > 1) {
                String t = "0";
                for (int p = 0; p < items_.size(); p++) {
                    t = items_.get(p).toString();
                    CardView cv = (CardView) findViewById(Integer.parseInt("11" + items_.get(p).toString()));
                    mainLinearLayout.removeView(cv);
                    removeView(t);
                }
            } else {
                // With a single dependent the same happens without the loop: its card is dropped,
                // then the method recurses on that card's id.
                CardView cv = (CardView) findViewById(Integer.parseInt("11" + dependRadioData.get(tag).toString()));
                mainLinearLayout.removeView(cv);
                removeView(dependRadioData.get(tag).toString());
            }
        }
        return true;
    }

    /**
     * Converts density-independent pixels to whole pixels for this screen. 16 dp is 32 px at
     * density 2.0 and 24 px at density 1.5, and the int cast cuts off any fraction.
     */
    public int convertDpToPixel(int dp) {
        Resources resources = CommonActivity.this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow closes the form with RESULT_OK, the same as back.
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes the form and reports RESULT_OK even when nothing was saved.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }
}
