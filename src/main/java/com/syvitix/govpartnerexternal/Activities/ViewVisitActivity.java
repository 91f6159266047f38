/*
 * Builds a visit form at run time from stored question definitions, fills it with saved answers,
 * and lets the user edit it and store it as a draft or a final visit. onCreate reads the Intent
 * extras and loads data, and initializeView has generateView append one CardView per question to
 * mainLinearLayout. Choosing an option shows dependent cards via showCardView and hides earlier
 * ones via removeView, with dependRadioData recording which option revealed which cards. The edit
 * menu item enables inputs, rebuilds the cards and shows the save button, and the save buttons
 * write one row per visible answer inside a transaction.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.Activity;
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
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

import com.bumptech.glide.Glide;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form state shared by the card builders, the listeners and the two save handlers. Every
 * question card's id is "11" followed by the question id, and its tag is the bare question id.
 * showCardView, removeView and the save loops all find cards and recover question ids this way.
 * Example: question 520 gives card id 11520, and substring(2) of "11520" yields "520" again. A
 * question id of nine or more digits overflows int in that parse, so the card for it is never
 * built.
 */
public class ViewVisitActivity extends AppCompatActivity {

    /**
     * Opened and closed around the queries in onCreate. Each save handler opens it before its
     * transaction and calls TransactionComplete in its finally block.
     */
    private DBHelper dbHelper;
    private Context context;
    private Drawable drawableError;
    /**
     * Shared by the header date picker and every date question's picker, so each picker opens on
     * whichever date was picked last anywhere on the form. It starts at the current time.
     */
    Calendar dateTime = Calendar.getInstance();
    private TextView tvDate;
    private EditText etDate;
    private ImageView ivDatePicker;
    private LinearLayout mainLinearLayout;
    /**
     * Set once from the Intent in onCreate. category and programId choose the title, which
     * controls are shown, which query loads the answers and how the save handlers fill the visit
     * columns.
     */
    private String category, programId, diceCode, schoolName, schoolID, schoolProgramID;
    private Button btnSave, btnSaveAsDraft;
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private TextView tvName, tvCode, tvPrimary, tvToolbarTitle;
    /**
     * Maps a question id to the comma-separated dependent question ids revealed by its current
     * choice. removeView reads the old entry to hide those cards before a new choice overwrites
     * it. For checkbox questions the entry accumulates the dependents of every checked option. It
     * is not cleared when edit mode rebuilds the cards.
     */
    private HashMap<String, String> dependRadioData = new HashMap<>();
    /**
     * questionOption holds the question definitions, one JSON object per key. valueOption holds
     * the saved answers keyed by question id, plus top-level keys such as visit_date, type_of_data
     * and visit_image.
     */
    private JSONObject questionOption, valueOption;
    /**
     * refVisitServerID stays "0" unless the Intent supplies it. hamlets is loaded only for
     * category 5, and it bounds the value of card 11634.
     */
    private String refVisitID, refVisitServerID = "0", applicableClass, localId, hamlets;
    /**
     * Records, per checkbox question id, the dependent ids of the option checked most recently;
     * each put overwrites the earlier value.
     */
    private HashMap<String, String> dependCheckboxData = new HashMap<>();
    /**
     * Set by the text watcher of cards 11544 and 11637 on every edit, and checked by btnSave
     * before saving. Because both cards write the same flag, the most recent edit of either card
     * decides.
     */
    private boolean validNumber = true;
    private String sync;
    private Toolbar toolbar;
    Intent intent;
    /**
     * generateView reads this flag when it creates each input to decide whether the input is
     * enabled. That is why switching to edit mode has to rebuild every card.
     */
    private boolean isEditClicked = false;
    /**
     * editable chooses the menu that carries the edit action. saveAsDraft decides whether edit
     * mode also shows the draft button.
     */
    private boolean editable;
    private boolean saveAsDraft;
    private String textPrimary;
    private TextView textViewTitle, textViewOption, textViewWhenToSelect, textViewMessage;
    private ImageView ivPhoto;
    private Menu menuEdit;
    private CardView cardviewTypeOfData;
    private Spinner spinnerDataType;

    /**
     * Reads the Intent extras, sets the title and header, fills the type-of-data spinner, wires
     * the header date picker, loads the questions and saved answers, builds the cards and attaches
     * both save handlers. The category and ProgramID extras must be present, because calling
     * equals on a null value throws a NullPointerException here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_visit);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Stops a touch outside the window from finishing the activity when it is shown with a
        // dialog theme.
        this.setFinishOnTouchOutside(false);
        context = this;
        dbHelper = new DBHelper(context);
        intent = getIntent();
        diceCode = intent.getStringExtra("DiceCode");
        schoolName = intent.getStringExtra("SchoolName");
        schoolProgramID = intent.getStringExtra("SchoolProgramID");
        schoolID = intent.getStringExtra("SchoolID");
        programId = intent.getStringExtra("ProgramID");
        category = intent.getStringExtra("category");
        applicableClass = intent.getStringExtra("class");
        refVisitID = intent.getStringExtra("refVisitID");
        // When these extras are absent, textPrimary stays null and refVisitServerID keeps "0".
        // Categories 7 and 8 print textPrimary, so without the extra they show "Child name: null".
        if (intent.hasExtra("textPrimary")) {
            textPrimary = intent.getStringExtra("textPrimary");
        }
        if (intent.hasExtra("refVisitServerID")) {
            refVisitServerID = intent.getStringExtra("refVisitServerID");
        }
        localId = intent.getStringExtra("localId");
        sync = intent.getStringExtra("sync");
        // Both flags default to false, which gives the default menu and no draft button.
        editable = intent.getBooleanExtra("editable", false);
        saveAsDraft = intent.getBooleanExtra("saveAsDraft", false);

        tvDate = (TextView) findViewById(R.id.tv_date);
        etDate = (EditText) findViewById(R.id.form_date);
        ivDatePicker = (ImageView) findViewById(R.id.form_date_picker);
        mainLinearLayout = (LinearLayout) findViewById(R.id.mainLinearLayout);
        btnSave = (Button) findViewById(R.id.form_save);
        btnSaveAsDraft = (Button) findViewById(R.id.form_save_as_draft);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvPrimary = (TextView) findViewById(R.id.tv_primary);
        tvToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        spinnerDataType = (Spinner) findViewById(R.id.spinner_data_type);
        cardviewTypeOfData = (CardView) findViewById(R.id.cardview_type_of_data);

        // setError draws the drawable at its current bounds, so the icon is sized once to its
        // intrinsic dimensions. Every field's error then shares this single instance.
        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());
        // Picks the toolbar title from category first, then from programId. Combinations not
        // listed leave the title unchanged. Category 2 with program 92 also relabels the date
        // field.
        if (category.equals("1")) {
            if (programId.equals("84") || programId.equals("85")) {
                tvToolbarTitle.setText(R.string.common_badge_1);
            } else if (programId.equals("87")) {
                tvToolbarTitle.setText(R.string.common_badge_5);
            } else if (programId.equals("90")) {
                tvToolbarTitle.setText(R.string.common_badge_5);
            } else if (programId.equals("91")) {
                tvToolbarTitle.setText(R.string.common_badge_19);
            } else if (programId.equals("99")) {
                tvToolbarTitle.setText(R.string.common_badge_29);
            } else if (programId.equals("114") || programId.equals("118")) {
                tvToolbarTitle.setText("View Visit");
            }
        } else if (category.equals("2")) {
            if (programId.equals("84") || programId.equals("85")) {
                tvToolbarTitle.setText(R.string.common_badge_2);
            } else if (programId.equals("87")) {
                tvToolbarTitle.setText(R.string.common_badge_7);
            } else if (programId.equals("90")) {
                tvToolbarTitle.setText(R.string.common_badge_11);
            } else if (programId.equals("91")) {
                tvToolbarTitle.setText(R.string.common_badge_14);
            } else if (programId.equals("92")) {
                tvToolbarTitle.setText(R.string.common_badge_21);
                tvDate.setText("Day of phone call/ In-person visit");
            }
        } else if (category.equals("3")) {
            if (programId.equals("84") || programId.equals("85")) {
                tvToolbarTitle.setText(R.string.common_badge_3);
            } else if (programId.equals("87")) {
                tvToolbarTitle.setText(R.string.common_badge_6);
            } else if (programId.equals("92")) {
                tvToolbarTitle.setText(R.string.common_badge_21);
            }
        } else if (category.equals("5")) {
            tvToolbarTitle.setText(R.string.common_badge_4);
        } else if (category.equals("6")) {
            tvToolbarTitle.setText(R.string.common_badge_8);
        } else if (category.equals("7")) {
            tvPrimary.setVisibility(View.VISIBLE);
            tvPrimary.setText("Child name: " + textPrimary);
            tvToolbarTitle.setText(R.string.common_badge_9);
        } else if (category.equals("8")) {
            tvPrimary.setVisibility(View.VISIBLE);
            tvPrimary.setText("Child name: " + textPrimary);
            tvToolbarTitle.setText(R.string.common_badge_9);
        }

        // Program 91 shows the type-of-data card. Programs 99 and 118 hide that card and the draft
        // button. Other programs keep the layout's visibility.
        if (programId.equals("91")) {
            cardviewTypeOfData.setVisibility(View.VISIBLE);
        } else if (programId.equals("99") || programId.equals("118")) {
            cardviewTypeOfData.setVisibility(View.GONE);
            btnSaveAsDraft.setVisibility(View.GONE);
        }

        tvName.setText(schoolName);
        tvCode.setText(diceCode);

        // Program 92 gets three type-of-data entries and every other program gets two. These ids
        // are matched against the saved type_of_data to restore the selection, and for program 91
        // they are read back on save.
        dataTypeModelArrayList = new ArrayList<>();
        if (programId.equals("92")) {
            dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
            dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
            dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));
        } else {
            dataTypeModelArrayList.add(new DataTypeModel("1", "Actual data"));
            dataTypeModelArrayList.add(new DataTypeModel("2", "Dummy data"));
        }

        // getView returns the drop-down style view, so the closed spinner uses the same row look.
        // Position 0 is grayed and the other positions are black.
        ArrayAdapter<DataTypeModel> dataTypeModelArrayAdapter = new ArrayAdapter<DataTypeModel>(context, android.R.layout.simple_spinner_item, dataTypeModelArrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }
        };
        dataTypeModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDataType.setAdapter(dataTypeModelArrayAdapter);
        // Kept disabled until the edit action enables it.
        spinnerDataType.setEnabled(false);


        // Writes the picked date into the shared dateTime and shows it as dd-MM-yyyy with zero
        // padding. The month arrives zero-based and is shifted by one for display. Example: day 5
        // with month index 2 becomes "05-03-" followed by the year.
        final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                datePicker.setMaxDate(System.currentTimeMillis());
                String month1 = "", day1 = "";
                dateTime.set(Calendar.YEAR, year);
                dateTime.set(Calendar.MONTH, month);
                dateTime.set(Calendar.DAY_OF_MONTH, day);
                month = month + 1;
                if (month < 10) {
                    month1 = ("0" + month);
                } else {
                    month1 = ("" + month);
                }
                if (day < 10) {
                    day1 = ("0" + day);
                } else {
                    day1 = ("" + day);
                }
                etDate.setText(day1 + "-" + month1 + "-" + year);
            }
        };
        // The field and the icon open the same kind of dialog. It starts at dateTime and is capped
        // at the current time, and program 99 also gets a fixed lower bound.
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dateDialog;
                if (programId.equals("99")) {
                    Calendar minCalender = Calendar.getInstance();
                    minCalender.set(2021, 5, 22);  //22nd june 2021
                    dateDialog = new DatePickerDialog(context,
                            listener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                    dateDialog.getDatePicker().setMinDate(minCalender.getTimeInMillis());
                    dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                } else {
                    dateDialog = new DatePickerDialog(context,
                            listener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                    dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                }
                dateDialog.show();
            }
        });
        // Opens the same dialog as tapping the date field.
        ivDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dateDialog;
                if (programId.equals("99")) {
                    Calendar minCalender = Calendar.getInstance();
                    minCalender.set(2021, 5, 22);  //22nd june 2021
                    dateDialog = new DatePickerDialog(context,
                            listener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                    dateDialog.getDatePicker().setMinDate(minCalender.getTimeInMillis());
                    dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                } else {
                    dateDialog = new DatePickerDialog(context,
                            listener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                    dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                }
                dateDialog.show();
            }
        });

        // Loads the definitions for programId and category, then the saved answers for localId.
        // Program 117 uses getVisitValueData and every other program uses the V2 query. For
        // category 5 it also loads the value that bounds card 11634.
        dbHelper.open();
        questionOption = dbHelper.getCommonQuestionOptionData_level1(programId, category);
        if (programId.equals("117")) {
            valueOption = dbHelper.getVisitValueData(localId);
        } else {
            valueOption = dbHelper.getVisitValueDataV2(localId);
        }
        if (category.equals("5")) {
            hamlets = dbHelper.getVisitDataParamVal(schoolProgramID, "641", "4");
        }
        dbHelper.close();
        // Restores the header from the saved answers and locks the date until edit mode. If
        // visit_date is missing, get throws JSONException before the date inputs are disabled, so
        // they stay enabled. If type_of_data is missing, the spinner stays on its first entry.
        try {
            etDate.setText(valueOption.get("visit_date").toString());
            etDate.setEnabled(false);
            ivDatePicker.setEnabled(false);
            // Selects the entry whose id equals the saved type_of_data. When no entry matches,
            // position 0 stays selected.
            for (int i = 0; i < dataTypeModelArrayList.size(); i++) {
                if (dataTypeModelArrayList.get(i).getID().equals(valueOption.get("type_of_data").toString())) {
                    spinnerDataType.setSelection(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Must run after valueOption is loaded, because every card reads its saved answer and its
        // starting visibility from it.
        initializeView();

        // Stores the current answers without requiring every field. It calls updateVisit for the
        // existing localId, calls deleteVisitData, and then inserts one row per answer on a
        // visible card. Only a field marked with an error, or a repeated value for questions 520
        // and 533, stops it. Program 91 passes the selected type-of-data id where other programs
        // pass category.
        btnSaveAsDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mTextDate = etDate.getText().toString();
                dbHelper.open();
                Calendar cal = Calendar.getInstance();
                // Both time arguments of the visit row get this same timestamp, formatted as
                // yyyy-MM-dd HH:mm:ss.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String timeStamp = sdf.format(cal.getTime());
                JSONObject jsonObject = new JSONObject();
                // Only program 91 reads the spinner. getSelectedItem returns the DataTypeModel at
                // the current position.
                String valueTypeOfData = programId.equals("91") ? ((DataTypeModel) spinnerDataType.getSelectedItem()).getID() : "";
                try {
                    // Everything up to setTransactionCompleted runs inside one transaction. Any
                    // return or exception before that point goes straight to the finally block, so
                    // setTransactionCompleted is skipped, finish is not called and the activity
                    // stays open.
                    dbHelper.setbeginTransaction();
                    dbHelper.deleteVisitData(localId, sync);
                    if (programId.equals("91")) {
                        dbHelper.updateVisit(localId, schoolProgramID, schoolID, programId, mTextDate, valueTypeOfData,
                                jsonObject.toString(), "", applicableClass, timeStamp, timeStamp, refVisitID, 1, 1, 0);
                    } else {
                        dbHelper.updateVisit(localId, schoolProgramID, schoolID, programId, mTextDate, category,
                                jsonObject.toString(), "", applicableClass, timeStamp, timeStamp, refVisitID, 1, 1, 0);
                    }
                    // Only visible question cards are read, so answers on hidden dependent cards
                    // are not stored. Label and image cards hold no input views and add no rows.
                    int nCount = mainLinearLayout.getChildCount();
                    for (int i = 0; i < nCount; i++) {
                        HashMap<String, String> dataHashMap = new HashMap<>();
                        View nextChild = mainLinearLayout.getChildAt(i);
                        if (nextChild instanceof CardView) {
                            if (nextChild.getVisibility() == View.VISIBLE) {
                                List<Integer> listID = new ArrayList<>();
                                CardView questionCardView = (CardView) nextChild;
                                LinearLayout questionLayout = (LinearLayout) questionCardView.getChildAt(0);
                                int count = questionLayout.getChildCount();
                                String questionID = String.valueOf(questionCardView.getId()).substring(2);
                                boolean childCheck = false;
                                for (int i1 = 0; i1 < count; i1++) {
                                    View nextDependChild = questionLayout.getChildAt(i1);
                                    // Text, number, date and time answers sit at child 1 of the
                                    // RelativeLayout, because child 0 is the hidden badge TextView
                                    // that is added first.
                                    if (nextDependChild instanceof RelativeLayout) {
                                        nextDependChild = ((RelativeLayout) nextDependChild).getChildAt(1);
                                        if (nextDependChild instanceof TextInputLayout) {
                                            TextInputLayout dependTextInputLayout = (TextInputLayout) nextDependChild;
                                            EditText editText = dependTextInputLayout.getEditText();
                                            String mText = editText.getText().toString();
                                            // Number fields are trimmed. Text fields are stored
                                            // exactly as typed, spaces included.
                                            if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                                                mText = mText.trim();
                                            }
                                            // An error message set by a field's watcher stops the
                                            // whole draft save and shows that message.
                                            if (editText.getError() != null) {
                                                Toast.makeText(getApplicationContext(), editText.getError().toString(), Toast.LENGTH_SHORT).show();
                                                return;
                                            } else {
                                                // Questions 520 and 533 are checked with
                                                // checkVisitDataParamValExist for the same school
                                                // program, category and value before inserting. A
                                                // hit stops the save with the same-week message.
                                                if (questionID.equals("520") || questionID.equals("533")) {
                                                    boolean isDateAvailable = dbHelper.checkVisitDataParamValExist(schoolProgramID, questionID, category, mText);
                                                    if (isDateAvailable) {
                                                        Toast.makeText(context, "You can't add multiple data on same week.", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                }
                                                // The draft writes against localId itself, because
                                                // it keeps the existing visit row instead of
                                                // inserting a new one.
                                                dbHelper.insertVisitData("", String.valueOf(localId), questionID, "", mText, "", 1, 0);
                                            }
                                        }
                                    }
                                    // A radio question stores the checked button's id, which is
                                    // the option id. With nothing checked getCheckedRadioButtonId
                                    // returns -1, and the draft stores "-1".
                                    if (nextDependChild instanceof RadioGroup) {
                                        RadioGroup radioGroup = (RadioGroup) nextDependChild;
                                        int radioButtonID = radioGroup.getCheckedRadioButtonId();
                                        String optionTypeValueID = String.valueOf(radioButtonID);
                                        dbHelper.insertVisitData("", String.valueOf(localId), questionID, optionTypeValueID, "", "", 1, 0);
                                    }
                                    // The draft stores whichever item is selected, including the
                                    // "Select one" placeholder. The final save, by contrast,
                                    // requires an item id above 0.
                                    if (nextDependChild instanceof Spinner) {
                                        if (((Spinner) nextDependChild).getSelectedItemId() != -1) {
                                            Dropdown dropdown = (Dropdown) ((Spinner) nextDependChild).getSelectedItem();
                                            dbHelper.insertVisitData("", String.valueOf(localId), questionID, dropdown.getId(), "", "", 1, 0);
                                        }
                                    }
                                    // Each checkbox row's id is its option id. Checked rows are
                                    // collected here, and childCheck marks the card as a checkbox
                                    // question so that one row per checked option is written after
                                    // the loop.
                                    if (nextDependChild instanceof TableRow) {
                                        TableRow tableRow = (TableRow) nextDependChild;
                                        CheckBox viewdepend = (CheckBox) tableRow.getChildAt(0);
                                        if (viewdepend.isChecked()) {
                                            listID.add(tableRow.getId());
                                        }
                                        childCheck = true;
                                    }
                                }
                                // A checkbox question with nothing checked stores no row in a
                                // draft.
                                if (childCheck) {
                                    if (listID.size() > 0) {
                                        for (int j = 0; j < listID.size(); j++) {
                                            dbHelper.insertVisitData("", String.valueOf(localId), questionID, listID.get(j).toString(), "", "", 1, 0);
                                        }
                                    }
                                }

                            }
                        }
                    }
                    // Reached only after every visible card has been stored. RESULT_OK is then
                    // returned to the caller.
                    dbHelper.setTransactionCompleted();
                    Toast.makeText(context, "Form has been submitted successfully.", Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dbHelper.TransactionComplete();
                }
            }
        });

        // Saves a finished visit. Header checks run first: a blank date, a blank type of data, a
        // second visit on the same date, and an invalid phone number. Then one transaction deletes
        // the old visit, inserts a new row and writes each visible answer, rejecting any empty or
        // out-of-range field. A failing field shows a toast and returns, so nothing after it is
        // stored.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mTextDate = etDate.getText().toString();
                dbHelper.open();
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String timeStamp = sdf.format(cal.getTime());
                // An empty JSONObject, serialized as "{}", is passed as the visit's JSON argument.
                // The answers are written as separate rows below.
                JSONObject jsonObject = new JSONObject();
                String valueTypeOfData = programId.equals("91") ? ((DataTypeModel) spinnerDataType.getSelectedItem()).getID() : "";
                // The checks run in this order and only the first failure is reported. Nothing is
                // written until all of them pass.
                if (mTextDate.equals("")) {
                    Toast.makeText(context, "Date cannot be blank.", Toast.LENGTH_SHORT).show();
                } else if (valueTypeOfData.equals("0") && (programId.equals("91") || programId.equals("92"))) {
                    Toast.makeText(context, "Type of data cannot be blank.", Toast.LENGTH_SHORT).show();
                } else if (dbHelper.isVisitAvailableOnDate_common(schoolProgramID, mTextDate, category, applicableClass, refVisitID)
                        && !((programId.equals("87") && category.equals("1")) || category.equals("5") || category.equals("6") || programId.equals("91") || programId.equals("99"))) {
                    // The same-date check is ignored for program 87 in category 1, for categories
                    // 5 and 6, and for programs 91 and 99. isVisitAvailableOnDate_common is still
                    // called for them, because it sits on the left of the &&.
                    Toast.makeText(context, "You can't add multiple data on same date.", Toast.LENGTH_SHORT).show();
                } else if (!validNumber) {
                    // validNumber reflects only the latest edit of card 11544 or 11637. Other
                    // mobile-type fields carry a field error instead, and the loop below stops on
                    // that error.
                    Toast.makeText(context, "Please enter valid 10 digit phone number.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        dbHelper.setbeginTransaction();
                        // deleteVisit and deleteVisitData are called for localId before a fresh
                        // visit row is inserted. Answers are then keyed by the returned visitID,
                        // not by localId.
                        dbHelper.deleteVisit(localId, sync);
                        dbHelper.deleteVisitData(localId, sync);
                        long visitID;
                        // Program 91 passes the type-of-data id where other programs pass
                        // category, with "0" in the later argument. Program 92 passes
                        // valueTypeOfData there and puts category in the later argument. All other
                        // programs pass category and "0".
                        if (programId.equals("91")) {
                            visitID = dbHelper.insertNewVisit("", schoolProgramID, schoolID, programId, mTextDate, valueTypeOfData,
                                    jsonObject.toString(), "", applicableClass, timeStamp, timeStamp, refVisitID, refVisitServerID, "0", 0, 1, 0);
                        } else if (programId.equals("92")) {
                            visitID = dbHelper.insertNewVisit("", schoolProgramID, schoolID, programId, mTextDate, valueTypeOfData,
                                    jsonObject.toString(), "", applicableClass, timeStamp, timeStamp, refVisitID, refVisitServerID, category, 0, 1, 0);
                        } else {
                            visitID = dbHelper.insertNewVisit("", schoolProgramID, schoolID, programId, mTextDate, category,
                                    jsonObject.toString(), "", applicableClass, timeStamp, timeStamp, refVisitID, refVisitServerID, "0", 0, 1, 0);
                        }
                        // Walks the visible cards the same way the draft handler does, but every
                        // input must be filled.
                        int nCount = mainLinearLayout.getChildCount();
                        for (int i = 0; i < nCount; i++) {
                            HashMap<String, String> dataHashMap = new HashMap<>();
                            View nextChild = mainLinearLayout.getChildAt(i);
                            if (nextChild instanceof CardView) {
                                if (nextChild.getVisibility() == View.VISIBLE) {
                                    List<Integer> listID = new ArrayList<>();
                                    CardView questionCardView = (CardView) nextChild;
                                    LinearLayout questionLayout = (LinearLayout) questionCardView.getChildAt(0);
                                    int count = questionLayout.getChildCount();
                                    String questionID = String.valueOf(questionCardView.getId()).substring(2);
                                    boolean childCheck = false;
                                    for (int i1 = 0; i1 < count; i1++) {
                                        View nextDependChild = questionLayout.getChildAt(i1);
                                        if (nextDependChild instanceof RelativeLayout) {
                                            nextDependChild = ((RelativeLayout) nextDependChild).getChildAt(1);
                                            if (nextDependChild instanceof TextInputLayout) {
                                                TextInputLayout dependTextInputLayout = (TextInputLayout) nextDependChild;
                                                EditText editText = dependTextInputLayout.getEditText();
                                                String mText = editText.getText().toString();
                                                if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                                                    mText = mText.trim();
                                                }
                                                // A field marked with an error, or an empty field,
                                                // stops the save and moves focus to that field.
                                                if (editText.getError() != null) {
                                                    Toast.makeText(getApplicationContext(), editText.getError().toString(), Toast.LENGTH_SHORT).show();
                                                    return;
                                                } else if (mText.equals("")) {
                                                    editText.requestFocus();
                                                    Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                    return;
                                                } else {
                                                    // For questions 520 and 533, a value already
                                                    // recorded for this school program and category is
                                                    // rejected with the same-week message.
                                                    if (questionID.equals("520") || questionID.equals("533")) {
                                                        boolean isDateAvailable = dbHelper.checkVisitDataParamValExist(schoolProgramID, questionID, category, mText);
                                                        if (isDateAvailable) {
                                                            editText.requestFocus();
                                                            Toast.makeText(context, "You can't add multiple data on same week.", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                    } else {
                                                        // Question 1392 must parse as an integer from 18 to
                                                        // 120 inclusive. A non-number throws
                                                        // NumberFormatException, which the outer catch
                                                        // takes, so the save ends without a message.
                                                        if (questionID.equals("1392")) {
                                                            if (Integer.parseInt(mText) < 18 || Integer.parseInt(mText) > 120) {
                                                                editText.requestFocus();
                                                                Toast.makeText(context, "Age must be between 18-120", Toast.LENGTH_SHORT).show();
                                                                return;
                                                            }
                                                        } else {
                                                            // For question 1449, the entered time, parsed as
                                                            // hh:mm aa, must be later than the text of view id
                                                            // 221388; an equal time is rejected too. Example: a
                                                            // start of "10:30 AM" rejects "10:30 AM" and accepts
                                                            // "11:00 AM". If that view is absent or either text
                                                            // fails to parse, the exception is caught here and
                                                            // the answer is stored unchecked.
                                                            if (questionID.equals("1449")) {
                                                                try {
                                                                    SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa");
                                                                    Date startTime = displayFormat.parse(mText);
                                                                    EditText editTextStartTime = findViewById(Integer.parseInt("221388"));
                                                                    String mTime = editTextStartTime.getText().toString();
                                                                    Date startTimeMinus = displayFormat.parse(mTime);

                                                                    if (startTime.before(startTimeMinus) || startTime.toString().equals(startTimeMinus.toString())) {
                                                                        editText.requestFocus();
                                                                        Toast.makeText(context, "End time should be greater than Start time", Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Stored against the new visitID as a text value
                                                    // with an empty option id.
                                                    dbHelper.insertVisitData("", String.valueOf(visitID), questionID, "", mText, "", 1, 0);
                                                }
                                            }
                                        }
                                        // An unanswered radio question, whose id reads as -1,
                                        // fails the final save. The draft would store it instead.
                                        if (nextDependChild instanceof RadioGroup) {
                                            RadioGroup radioGroup = (RadioGroup) nextDependChild;
                                            int radioButtonID = radioGroup.getCheckedRadioButtonId();
                                            String optionTypeValueID = String.valueOf(radioButtonID);
                                            if (optionTypeValueID.equals("-1")) {
                                                mainLinearLayout.requestChildFocus(questionCardView, questionCardView);
                                                Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                return;
                                            } else {
                                                dbHelper.insertVisitData("", String.valueOf(visitID), questionID, optionTypeValueID, "", "", 1, 0);
                                            }
                                        }
                                        // An ArrayAdapter's item id is its position, so 0 is the
                                        // placeholder and -1 means no selection; both are rejected.
                                        if (nextDependChild instanceof Spinner) {
                                            if (((Spinner) nextDependChild).getSelectedItemId() > 0) {
                                                Dropdown dropdown = (Dropdown) ((Spinner) nextDependChild).getSelectedItem();
                                                dbHelper.insertVisitData("", String.valueOf(visitID), questionID, dropdown.getId(), "", "", 1, 0);
                                            } else {
                                                mainLinearLayout.requestChildFocus(questionCardView, questionCardView);
                                                Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }
                                        // Checked rows are gathered exactly as in the draft. After
                                        // the loop, at least one must be checked, or the save
                                        // stops.
                                        if (nextDependChild instanceof TableRow) {
                                            TableRow tableRow = (TableRow) nextDependChild;
                                            CheckBox viewdepend = (CheckBox) tableRow.getChildAt(0);
                                            if (viewdepend.isChecked()) {
                                                listID.add(tableRow.getId());
                                            }
                                            childCheck = true;
                                        }
                                    }
                                    if (childCheck) {
                                        if (listID.size() > 0) {
                                            for (int j = 0; j < listID.size(); j++) {
                                                dbHelper.insertVisitData("", String.valueOf(visitID), questionID, listID.get(j).toString(), "", "", 1, 0);
                                            }
                                        } else {
                                            mainLinearLayout.requestChildFocus(questionCardView, questionCardView);
                                            Toast.makeText(getApplicationContext(), "All fields are necessary.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }

                                }
                            }
                        }
                        // Reached only when every visible card has passed its checks and been
                        // written.
                        dbHelper.setTransactionCompleted();
                        Toast.makeText(context, "Form has been submitted successfully.", Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        dbHelper.TransactionComplete();
                    }
                }
            }
        });
    }

    /**
     * Builds one card per key of questionOption, in the JSONObject's key order, passing "0" as the
     * parent id. A key whose value is not a JSON object is logged and skipped, and the remaining
     * keys still build. Edit mode calls this again after emptying mainLinearLayout.
     */
    void initializeView() {
        Iterator<String> iterator = questionOption.keys();
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                generateView("0", questionOption.getJSONObject(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates one CardView for a question, picks its controls from value_type, fills them from
     * valueOption, wires listeners that reveal or hide dependent cards, and appends the card to
     * mainLinearLayout. Any exception, such as a missing key, leaves that question without a card,
     * because addView is the last step of each branch. Cards with a saved answer start visible and
     * the rest start hidden. Label cards stay visible, and image cards follow parent_id.
     */
    void generateView(final String parentQuestionID, final JSONObject question) {
        try {
            Log.d("questionId", question.getString("question_id"));
            final CardView cardView = new CardView(this);
            LinearLayout.LayoutParams lpram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpram.setMargins(convertDpToPixel(16), convertDpToPixel(8), convertDpToPixel(16), convertDpToPixel(8));
            cardView.setLayoutParams(lpram);
            final LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // The "11" prefix plus the question id is the card id that every lookup in this class
            // rebuilds. The tag keeps the bare id for showCardView.
            cardView.setId(Integer.parseInt("11" + question.get("question_id").toString()));
            cardView.setTag((question.get("question_id").toString()));
            final String parameterValueAnswerID = question.get("value_type").toString();
            final String mParameterName = question.get("parameter_name").toString();
            String parentID = question.getString("parent_id");
            // A label is only a heading row with no input, so both save handlers write nothing for
            // it.
            if (parameterValueAnswerID.equals("label")) {
                TextView nameTextView = new TextView(this);
                nameTextView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                nameTextView.setTag(question.get("question_id").toString());
                nameTextView.setText(mParameterName);
                nameTextView.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                nameTextView
                        .setPadding(8, 8, 8, 8);
                nameTextView.setTextColor(getResources().getColor(R.color.b_home_d));
                linearLayout.addView(nameTextView);
                cardView.addView(linearLayout);
                mainLinearLayout.addView(cardView);
            } else if (parameterValueAnswerID.equals("fdate")
                    || parameterValueAnswerID.equals("pdate")
                    || parameterValueAnswerID.equals("date")
                    || parameterValueAnswerID.equals("time")) {
                // Date and time questions use an EditText opened through a picker. It is nested as
                // RelativeLayout, then TextInputLayout, so the save loops find it at the same
                // position as a text field.
                TextView nameTextView = new TextView(this);
                LinearLayout.LayoutParams nameTextViewPram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                nameTextViewPram.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(8));
                nameTextView.setLayoutParams(nameTextViewPram);
                nameTextView.setTag(question.get("question_id").toString());
                nameTextView.setText(mParameterName);
                nameTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                linearLayout.addView(nameTextView);
                RelativeLayout relativeLayout = new RelativeLayout(this);
                RelativeLayout.LayoutParams relativeLayoutLayoutParams = new RelativeLayout.LayoutParams(convertDpToPixel(40), RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeLayoutLayoutParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);
                relativeLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                RelativeLayout.LayoutParams textInputLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                textInputLayoutParam.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));
                TextInputLayout textInputLayout = new TextInputLayout(this);
                textInputLayout.setLayoutParams(textInputLayoutParam);
                textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                textInputLayout.setHintEnabled(false);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));
                // This hidden badge is child 0 of the RelativeLayout. Its presence puts the
                // TextInputLayout at child 1, the index every lookup in this class uses.
                TextView sudhdhataTextView = new TextView(this);
                sudhdhataTextView.setLayoutParams(relativeLayoutLayoutParams);
                sudhdhataTextView.setHeight(convertDpToPixel(34));
                sudhdhataTextView.setWidth(convertDpToPixel(60));
                sudhdhataTextView.setBackgroundColor(Color.parseColor("#8000838F"));
                sudhdhataTextView.setTextColor(getResources().getColor(R.color.b_home_d));
                sudhdhataTextView.setText("10");
                sudhdhataTextView.setGravity(Gravity.CENTER);
                sudhdhataTextView.setVisibility(View.GONE);
                relativeLayout.addView(sudhdhataTextView);
                final EditText editText = new EditText(this);
                editText.setLayoutParams(param);
                editText.setHint(mParameterName);
                editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                // Opened through a picker dialog instead of the keyboard
                editText.setFocusable(false);
                // Writes the picked date into the shared dateTime and into this field as
                // dd-MM-yyyy, using the same padding as the header picker.
                final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        datePicker.setMaxDate(System.currentTimeMillis());
                        String month1, day1;
                        dateTime.set(Calendar.YEAR, year);
                        dateTime.set(Calendar.MONTH, month);
                        dateTime.set(Calendar.DAY_OF_MONTH, day);
                        month = month + 1;
                        if (month < 10) {
                            month1 = ("0" + month);
                        } else {
                            month1 = ("" + month);
                        }
                        if (day < 10) {
                            day1 = ("0" + day);
                        } else {
                            day1 = ("" + day);
                        }
                        editText.setText(day1 + "-" + month1 + "-" + year);
                    }
                };
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For time, opens a 12-hour picker at the current time and writes h:mm
                        // AM/PM, with the hour unpadded and the minute padded. Example: 0:05 gives
                        // "12:05 AM" and 13:07 gives "1:07 PM".
                        if (parameterValueAnswerID.equals("time")) {
                            Calendar currentTime = Calendar.getInstance();
                            int hour = currentTime.get(Calendar.HOUR_OF_DAY);
                            int minute = currentTime.get(Calendar.MINUTE);
                            TimePickerDialog timePickerDialog = new TimePickerDialog(ViewVisitActivity.this, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                    Calendar selectedTime = Calendar.getInstance();
                                    selectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                                    selectedTime.set(Calendar.MINUTE, selectedMinute);
                                    String amPm = selectedTime.get(Calendar.AM_PM) == Calendar.AM ? "AM"
                                            : selectedTime.get(Calendar.AM_PM) == Calendar.PM ? "PM" : "";
                                    String minuteText = selectedMinute < 10 ? "0" + selectedMinute : "" + selectedMinute;
                                    String hourText = selectedTime.get(Calendar.HOUR) == 0 ? "12" : "" + selectedTime.get(Calendar.HOUR);
                                    editText.setText(hourText + ":" + minuteText + " " + amPm);
                                }
                            }, hour, minute, false);
                            timePickerDialog.setTitle("Select Time");
                            timePickerDialog.show();
                        } else {
                            DatePickerDialog dateDialog = new DatePickerDialog(context,
                                    dateListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                            // fdate sets the minimum to one second before now, so only today and
                            // later can be picked. pdate allows only dates up to now. A plain date
                            // has no limits.
                            if (parameterValueAnswerID.equals("fdate")) {
                                dateDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                            } else if (parameterValueAnswerID.equals("pdate")) {
                                dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                            }
                            dateDialog.show();
                        }
                    }
                });
                // The input is enabled only in edit mode, so before that the card is read-only.
                if (isEditClicked) {
                    editText.setEnabled(true);
                } else {
                    editText.setEnabled(false);
                }
                // A saved answer's visit_param_value fills the field, and the same key makes the
                // card visible below.
                if (valueOption.has(question.get("question_id").toString())) {
                    editText.setText(valueOption.getJSONObject(question.get("question_id").toString()).get("visit_param_value").toString());
                }
                textInputLayout.addView(editText);
                relativeLayout.addView(textInputLayout);
                linearLayout.addView(relativeLayout);
                cardView.addView(linearLayout);
                if (valueOption.has(question.get("question_id").toString())) {
                    cardView.setVisibility(View.VISIBLE);
                } else {
                    cardView.setVisibility(View.GONE);
                }
                mainLinearLayout.addView(cardView);
            } else if (parameterValueAnswerID.equals("checkbox")) {
                // For checkbox questions, each option gets a TableRow whose id is the option id
                // and whose tag is the question id. The row holds a CheckBox whose tag is the
                // option's dependent question ids. The save handlers read the ids of rows whose
                // boxes are checked.
                TextView nameTextView = new TextView(this);
                LinearLayout.LayoutParams nameTextViewPram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                nameTextViewPram.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(8));
                nameTextView.setLayoutParams(nameTextViewPram);
                nameTextView.setTag(question.get("question_id").toString());
                nameTextView.setText(mParameterName);
                nameTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                linearLayout.addView(nameTextView);
                JSONArray jsonArray = new JSONArray(question.get("options").toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject optionData = new JSONObject(jsonArray.get(i).toString());
                    TableRow tableRow = new TableRow(this);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (i == (jsonArray.length() - 1)) {
                        param.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));
                    } else {
                        param.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);
                    }
                    tableRow.setLayoutParams(param);
                    tableRow.setId(Integer.parseInt(optionData.get("option_id").toString()));
                    tableRow.setTag(Integer.parseInt(question.get("question_id").toString()));
                    CheckBox checkBoxText = new CheckBox(this);
                    checkBoxText.setTag(optionData.get("dependent_question_id").toString());
                    checkBoxText.setText(optionData.get("option").toString());
                    nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    checkBoxText.setTextColor(getResources().getColor(R.color.radioColor));
                    if (isEditClicked) {
                        checkBoxText.setEnabled(true);
                    } else {
                        checkBoxText.setEnabled(false);
                    }
                    // visit_param_val_id holds the saved option ids separated by commas, and every
                    // row whose option id is in that list starts checked. Example: "12,15" checks
                    // options 12 and 15. The listener is attached after this, so restoring saved
                    // answers does not run it.
                    if (valueOption.has(question.get("question_id").toString())) {
                        String visitParamValID = valueOption.getJSONObject(question.get("question_id").toString()).get("visit_param_val_id").toString();
                        List<String> optionList = Arrays.asList(visitParamValID.split(","));
                        for (int i1 = 0; i1 < optionList.size(); i1++) {
                            if (optionList.get(i1).equals(optionData.get("option_id").toString())) {
                                checkBoxText.setChecked(true);
                            }
                        }
                    }
                    final String parameterValueAnswerOptionID = optionData.get("parameter_value_answer_id").toString();
                    checkBoxText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Options whose parameter_value_answer_id is 0 or 999 act exclusively.
                            // Checking a 999 option unchecks and disables every other box in this
                            // question. Checking a 0 option does that only to boxes whose
                            // dependent tag differs from its own. Unchecking either option
                            // re-enables all boxes. Each box unchecked this way runs its own
                            // listener.
                            if (parameterValueAnswerOptionID.equalsIgnoreCase("0") || parameterValueAnswerOptionID.equalsIgnoreCase("999")) {
                                int nCount = linearLayout.getChildCount();
                                for (int i = 0; i < nCount; i++) {
                                    View nextChild = linearLayout.getChildAt(i);
                                    if (nextChild instanceof TableRow) {
                                        TableRow nextChildTableRow = (TableRow) nextChild;
                                        CheckBox childCheckBox = (CheckBox) nextChildTableRow.getChildAt(0);
                                        if (parameterValueAnswerOptionID.equals("999")) {
                                            if (isChecked) {
                                                if (nextChildTableRow.getId() != tableRow.getId()) {
                                                    if (childCheckBox.isChecked()) {
                                                        childCheckBox.setChecked(false);
                                                    }
                                                    childCheckBox.setEnabled(false);
                                                } else {
                                                    childCheckBox.setEnabled(true);
                                                }
                                            } else {
                                                childCheckBox.setEnabled(true);
                                            }
                                        } else {
                                            if (isChecked) {
                                                if (!childCheckBox.getTag().toString().equals(checkBoxText.getTag().toString())) {
                                                    if (childCheckBox.isChecked()) {
                                                        childCheckBox.setChecked(false);
                                                    }
                                                    childCheckBox.setEnabled(false);
                                                } else {
                                                    childCheckBox.setEnabled(true);
                                                }
                                            } else {
                                                childCheckBox.setEnabled(true);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // For other options, checking one appends its dependent ids to the
                                // question's dependRadioData entry, unless the entry already
                                // contains that text, and shows those cards. Example: checking
                                // tags "12,13" and then "14" leaves "12,13,14". A tag of "null"
                                // reveals nothing.
                                if (isChecked) {
                                    try {
                                        if (!buttonView.getTag().equals("null")) {
                                            List<String> listID = Arrays.asList(buttonView.getTag().toString().split(","));
                                            String tableRowId = String.valueOf(((TableRow) buttonView.getParent()).getTag());
                                            for (int j = 0; j < listID.size(); j++) {
                                                if (dependRadioData.containsKey(question.get("question_id").toString())) {
                                                    String value = dependRadioData.get(question.get("question_id").toString());
                                                    if (!value.contains(buttonView.getTag().toString())) {
                                                        value = value + "," + buttonView.getTag().toString();
                                                    }
                                                    dependRadioData.put(question.get("question_id").toString(), value);
                                                } else {
                                                    dependRadioData.put(question.get("question_id").toString(), buttonView.getTag().toString());
                                                }
                                                dependCheckboxData.put(tableRowId, buttonView.getTag().toString());
                                                showCardView(listID.get(j));
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        String tableRowId = String.valueOf(((TableRow) buttonView.getParent()).getTag());
                                        removeViewCheckbox(tableRowId, buttonView.getTag().toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                    tableRow.addView(checkBoxText);
                    linearLayout.addView(tableRow);
                }
                cardView.addView(linearLayout);
                if (valueOption.has(question.get("question_id").toString())) {
                    cardView.setVisibility(View.VISIBLE);
                } else {
                    cardView.setVisibility(View.GONE);
                }
                mainLinearLayout.addView(cardView);
            } else if (parameterValueAnswerID.equals("dropdown")) {
                // For dropdown questions, a dialog-mode Spinner lists a "Select one" placeholder
                // at position 0 and then the options in JSON order. Each Dropdown carries the
                // option id, its label and its dependent ids.
                final ArrayList<Dropdown> dropdownArrayList = new ArrayList<>();
                Spinner spinner = new Spinner(this, Spinner.MODE_DIALOG);
                LinearLayout.LayoutParams spinnerPram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));
                spinnerPram.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16));
                spinner.setLayoutParams(spinnerPram);
                spinner.setBackgroundResource(R.drawable.custom_spinner);
                if (isEditClicked) {
                    spinner.setEnabled(true);
                } else {
                    spinner.setEnabled(false);
                }
                JSONArray jsonArray = new JSONArray(question.get("options").toString());
                LinearLayout.LayoutParams nameTextViewPram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                nameTextViewPram.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), 0);
                TextView nameTextView = new TextView(this);
                nameTextView.setLayoutParams(nameTextViewPram);
                nameTextView.setTag(question.get("question_id").toString());
                nameTextView.setText(mParameterName);
                nameTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                linearLayout.addView(nameTextView);
                dropdownArrayList.add(new Dropdown("0", "Select one", "0"));
                // selectedValue is the option's index in the JSON array, so position selectedValue
                // + 1 skips the placeholder. With no saved match it stays -1, and the spinner
                // opens on the placeholder. Example: a saved option at index 2 selects position 3.
                int selectedValue = -1;
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject optionData = new JSONObject(jsonArray.get(i).toString());
                    dropdownArrayList.add(new Dropdown(optionData.getString("option_id"), optionData.getString("option"), optionData.getString("dependent_question_id")));
                    if (valueOption.has(question.get("question_id").toString())) {
                        if (valueOption.getJSONObject(question.get("question_id").toString()).get("visit_param_val_id").equals(optionData.get("option_id").toString())) {
                            selectedValue = i;
                        }
                    }
                }
                // Drop-down rows are plain TextViews, reused when possible, with the placeholder
                // grayed. isEnabled returns false at position 0, so the placeholder cannot be
                // picked from the list. setSingleLine(false) is applied later through post, which
                // lets long labels wrap.
                ArrayAdapter<Dropdown> dropdownArrayAdapter = new ArrayAdapter<Dropdown>(this, android.R.layout.simple_spinner_dropdown_item, dropdownArrayList) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        final TextView finalItem = (convertView == null) ? new TextView(getApplicationContext()) : (TextView) convertView;
                        finalItem.setPadding(16, 16, 16, 16);
                        finalItem.setTextSize(16);
                        finalItem.setTag(dropdownArrayList.get(position).getTag());
                        if (position == 0) {
                            finalItem.setTextColor(Color.GRAY);
                        } else {
                            finalItem.setTextColor(getResources().getColor(android.R.color.black));
                        }
                        finalItem.setText((dropdownArrayList.get(position).getName()));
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
                        return position != 0;

                    }
                };
                spinner.setAdapter(dropdownArrayAdapter);
                spinner.setSelection(selectedValue + 1);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    // Spinner also reports its first selection once laid out, so a saved choice
                    // passes through here while the screen is built. Dependent cards are shown
                    // here only for programs other than 114, 140, 141 and 142.
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        final Dropdown dropdown = (Dropdown) parent.getSelectedItem();
                        // For the placeholder, only the closed spinner's text is recolored.
                        // parent.getChildAt(0) is the view that shows the current selection.
                        if (position == 0) {
                            TextView dropdownSelectedItem = (TextView) parent.getChildAt(0);
                            dropdownSelectedItem.setTextColor(Color.GRAY);
                        } else {
                            // Any other choice first hides and clears the cards revealed by the
                            // previous choice, as read from dependRadioData. It then records the
                            // new choice's dependents and shows them.
                            try {
                                if (removeView(question.get("question_id").toString())) {
                                    List<String> listID = Arrays.asList(dropdown.getTag().toString().split(","));
                                    for (int i = 0; i < listID.size(); i++) {
                                        dependRadioData.put(question.get("question_id").toString(), dropdown.getTag().toString());
                                        if (!programId.equals("114") && !programId.equals("140")
                                                && !programId.equals("141") && !programId.equals("142")) {
                                            showCardView(listID.get(i));
                                        }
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
                if (valueOption.has(question.get("question_id").toString())) {
                    cardView.setVisibility(View.VISIBLE);
                } else {
                    cardView.setVisibility(View.GONE);
                }
                mainLinearLayout.addView(cardView);
            } else if (parameterValueAnswerID.equals("text")
                    || parameterValueAnswerID.equals("number")
                    || parameterValueAnswerID.equals("mobile")) {
                // Text, number and mobile questions use the same nesting as the date branch. A
                // watcher enforces the per-card rules below, and the badge at child 0 shows a
                // computed value.
                TextView nameTextView = new TextView(this);
                LinearLayout.LayoutParams nameTextViewPram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                nameTextViewPram.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(8));
                nameTextView.setLayoutParams(nameTextViewPram);
                nameTextView.setTag(question.get("question_id").toString());
                nameTextView.setText(mParameterName);
                nameTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                linearLayout.addView(nameTextView);
                RelativeLayout relativeLayout = new RelativeLayout(this);
                RelativeLayout.LayoutParams relativeLayoutLayoutParams = new RelativeLayout.LayoutParams(convertDpToPixel(40), RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeLayoutLayoutParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);
                relativeLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                RelativeLayout.LayoutParams textInputLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                textInputLayoutParam.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));
                TextInputLayout textInputLayout = new TextInputLayout(this);
                textInputLayout.setLayoutParams(textInputLayoutParam);
                textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                textInputLayout.setHintEnabled(false);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));
                TextView sudhdhataTextView = new TextView(this);
                sudhdhataTextView.setLayoutParams(relativeLayoutLayoutParams);
                sudhdhataTextView.setHeight(convertDpToPixel(34));
                sudhdhataTextView.setWidth(convertDpToPixel(60));
                sudhdhataTextView.setBackgroundColor(Color.parseColor("#8000838F"));
                sudhdhataTextView.setTextColor(getResources().getColor(R.color.b_home_d));
                sudhdhataTextView.setGravity(Gravity.CENTER);
                sudhdhataTextView.setVisibility(View.GONE);
                relativeLayout.addView(sudhdhataTextView);
                final EditText editText = new EditText(this);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Parses the field as a long when it is a number field and uses 0
                        // otherwise, then applies the rule tied to this card's id. Each rule reads
                        // or clears other cards by their "11"-prefixed ids. Any failure, such as a
                        // missing card or a value that will not parse, is caught and ends this
                        // pass silently.
                        try {
                            long enrolled, totalSeat;
                            if (editText.getText().toString().equals("")) {
                                enrolled = 0;
                            } else {
                                String mText = editText.getText().toString();
                                if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                                    enrolled = Long.parseLong(mText.trim());
                                } else {
                                    enrolled = 0;
                                }
                            }
                            // Five parents above the EditText is its CardView. In between are the
                            // TextInputLayout's internal frame, the TextInputLayout, the
                            // RelativeLayout and the LinearLayout. Changing that nesting breaks
                            // this cast.
                            CardView willTrain = (CardView) editText.getParent().getParent().getParent().getParent().getParent();
                            // Editing card 11525 empties card 11528, whose value is bounded by
                            // 11525, so the bounded value has to be entered again against the new
                            // bound. Pairs 11527/11532, 11540/11541 and 11580/11582 below work the
                            // same way.
                            if (String.valueOf(willTrain.getId()).equals("11525")) {
                                CardView nextChild = (CardView) findViewById(11528);
                                if (nextChild != null) {
                                    TextInputLayout dependTextInputLayout = (TextInputLayout) ((RelativeLayout) ((LinearLayout) nextChild.getChildAt(0)).getChildAt(1)).getChildAt(1);
                                    if (!(dependTextInputLayout.getEditText().getText().toString().equals(""))) {
                                        dependTextInputLayout.getEditText().setText("");
                                    }
                                }
                            }
                            if (String.valueOf(willTrain.getId()).equals("11527")) {
                                CardView nextChild = (CardView) findViewById(11532);
                                if (nextChild != null) {
                                    TextInputLayout dependTextInputLayout = (TextInputLayout) ((RelativeLayout) ((LinearLayout) nextChild.getChildAt(0)).getChildAt(1)).getChildAt(1);
                                    if (!(dependTextInputLayout.getEditText().getText().toString().equals(""))) {
                                        dependTextInputLayout.getEditText().setText("");
                                    }
                                }
                            }
                            if (String.valueOf(willTrain.getId()).equals("11540")) {
                                CardView nextChild = (CardView) findViewById(11541);
                                if (nextChild != null) {
                                    TextInputLayout dependTextInputLayout = (TextInputLayout) ((RelativeLayout) ((LinearLayout) nextChild.getChildAt(0)).getChildAt(1)).getChildAt(1);
                                    if (!(dependTextInputLayout.getEditText().getText().toString().equals(""))) {
                                        dependTextInputLayout.getEditText().setText("");
                                    }
                                }
                            }
                            if (String.valueOf(willTrain.getId()).equals("11580")) {
                                CardView nextChild = (CardView) findViewById(11582);
                                if (nextChild != null) {
                                    TextInputLayout dependTextInputLayout = (TextInputLayout) ((RelativeLayout) ((LinearLayout) nextChild.getChildAt(0)).getChildAt(1)).getChildAt(1);
                                    if (!(dependTextInputLayout.getEditText().getText().toString().equals(""))) {
                                        dependTextInputLayout.getEditText().setText("");
                                    }
                                }
                            }
                            // Card 11563 accepts at most 9. A larger value is cleared and marked
                            // with an error. Clearing runs this watcher again with empty text
                            // before the error is set.
                            if (String.valueOf(willTrain.getId()).equals("11563")) {
                                if (enrolled > 9) {
                                    sudhdhataTextView.setVisibility(View.GONE);
                                    editText.setText("");
                                    editText.setError("Oops! This should be less than or equal to 9", drawableError);
                                }
                            }
                            // The phone check works on the long value, so leading zeros are lost.
                            // Example: "0987654321" is checked as the nine-digit "987654321" and
                            // fails.
                            if (String.valueOf(willTrain.getId()).equals("11544")) {
                                if (!isValidMobile(String.valueOf(enrolled))) {
                                    validNumber = false;
                                    sudhdhataTextView.setVisibility(View.GONE);
                                    editText.setError("Oops! Please enter valid 10 digit phone number", drawableError);
                                } else {
                                    validNumber = true;
                                    editText.setError(null);
                                }
                            }
                            // Card 11528 is bounded by the value in card 11525, or 0 when that
                            // card is missing or empty. Above the bound, the field is cleared and
                            // marked with an error. Otherwise the badge shows the rounded
                            // difference with a % sign. Example: a bound of 40 and an entry of 30
                            // show "-10%".
                            if (String.valueOf(willTrain.getId()).equals("11528")) {
                                CardView nextChildd = (CardView) findViewById(11525);
                                totalSeat = 0;
                                if (nextChildd != null) {
                                    TextInputLayout dependTextInputLayoutt = (TextInputLayout) ((RelativeLayout) ((LinearLayout) nextChildd.getChildAt(0)).getChildAt(1)).getChildAt(1);
                                    if (!(dependTextInputLayoutt.getEditText().getText().toString().equals(""))) {
                                        totalSeat = Integer.parseInt(dependTextInputLayoutt.getEditText().getText().toString().trim());
                                    }
                                }
                                if (enrolled > totalSeat) {
                                    sudhdhataTextView.setVisibility(View.GONE);
                                    editText.setText("");
                                    editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                } else {
                                    float sudhdhata = enrolled - totalSeat;
                                    if (!Float.isNaN(sudhdhata)) {
                                        sudhdhataTextView.setText(Math.round(sudhdhata) + "%");
                                        sudhdhataTextView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Same bound rule, with card 11532 bounded by card 11527.
                            if (String.valueOf(willTrain.getId()).equals("11532")) {
                                CardView nextChildd = (CardView) findViewById(11527);
                                totalSeat = 0;
                                if (nextChildd != null) {
                                    TextInputLayout dependTextInputLayoutt = (TextInputLayout) ((RelativeLayout) ((LinearLayout) nextChildd.getChildAt(0)).getChildAt(1)).getChildAt(1);
                                    if (!(dependTextInputLayoutt.getEditText().getText().toString().equals(""))) {
                                        totalSeat = Integer.parseInt(dependTextInputLayoutt.getEditText().getText().toString().trim());
                                    }
                                }
                                if (enrolled > totalSeat) {
                                    sudhdhataTextView.setVisibility(View.GONE);
                                    editText.setText("");
                                    editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                } else {
                                    float sudhdhata = enrolled - totalSeat;
                                    if (!Float.isNaN(sudhdhata)) {
                                        sudhdhataTextView.setText(Math.round(sudhdhata) + "%");
                                        sudhdhataTextView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Same bound rule, with card 11541 bounded by card 11540.
                            if (String.valueOf(willTrain.getId()).equals("11541")) {
                                CardView nextChildd = (CardView) findViewById(11540);
                                totalSeat = 0;
                                if (nextChildd != null) {
                                    TextInputLayout dependTextInputLayoutt = (TextInputLayout) ((RelativeLayout) ((LinearLayout) nextChildd.getChildAt(0)).getChildAt(1)).getChildAt(1);
                                    if (!(dependTextInputLayoutt.getEditText().getText().toString().equals(""))) {
                                        totalSeat = Integer.parseInt(dependTextInputLayoutt.getEditText().getText().toString().trim());
                                    }
                                }
                                if (enrolled > totalSeat) {
                                    sudhdhataTextView.setVisibility(View.GONE);
                                    editText.setText("");
                                    editText.setError("Oops! This should be less than or equal to allowed value.", drawableError);
                                } else {
                                    float sudhdhata = enrolled - totalSeat;
                                    if (!Float.isNaN(sudhdhata)) {
                                        sudhdhataTextView.setText(Math.round(sudhdhata) + "%");
                                        sudhdhataTextView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Same bound rule, with card 11582 bounded by card 11580, and the
                            // bound itself quoted in the error message.
                            if (String.valueOf(willTrain.getId()).equals("11582")) {
                                CardView nextChildd = (CardView) findViewById(11580);
                                totalSeat = 0;
                                if (nextChildd != null) {
                                    TextInputLayout dependTextInputLayoutt = (TextInputLayout) ((RelativeLayout) ((LinearLayout) nextChildd.getChildAt(0)).getChildAt(1)).getChildAt(1);
                                    if (!(dependTextInputLayoutt.getEditText().getText().toString().equals(""))) {
                                        totalSeat = Integer.parseInt(dependTextInputLayoutt.getEditText().getText().toString().trim());
                                    }
                                }
                                if (enrolled > totalSeat) {
                                    sudhdhataTextView.setVisibility(View.GONE);
                                    editText.setText("");
                                    editText.setError("Oops! This should be less than or equal to " + totalSeat + ".", drawableError);
                                } else {
                                    float sudhdhata = enrolled - totalSeat;
                                    if (!Float.isNaN(sudhdhata)) {
                                        sudhdhataTextView.setText(Math.round(sudhdhata) + "%");
                                        sudhdhataTextView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Card 11634 is bounded by hamlets, which onCreate loads only for
                            // category 5. If hamlets is null or not a number, parseInt throws and
                            // the catch ends the pass with no check.
                            if (String.valueOf(willTrain.getId()).equals("11634")) {
                                totalSeat = Integer.parseInt(hamlets);
                                if (enrolled > totalSeat) {
                                    sudhdhataTextView.setVisibility(View.GONE);
                                    editText.setText("");
                                    editText.setError("Oops! This should be less than or equal to " + hamlets + ".", drawableError);
                                } else {
                                    float sudhdhata = enrolled - totalSeat;
                                    if (!Float.isNaN(sudhdhata)) {
                                        sudhdhataTextView.setText(Math.round(sudhdhata) + "%");
                                        sudhdhataTextView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Same phone rule as card 11544, and it also sets the shared
                            // validNumber.
                            if (String.valueOf(willTrain.getId()).equals("11637")) {
                                if (!isValidMobile(String.valueOf(enrolled))) {
                                    validNumber = false;
                                    sudhdhataTextView.setVisibility(View.GONE);
                                    editText.setError("Oops! Please enter valid 10 digit phone number", drawableError);
                                } else {
                                    validNumber = true;
                                    editText.setError(null);
                                }
                            }
                            // Any mobile-type field gets an error unless isValidMobile accepts it.
                            // The save loops stop on any field error, so that error is what blocks
                            // saving for these fields.
                            if (parameterValueAnswerID.equals("mobile")) {
                                if (!isValidMobile(String.valueOf(enrolled))) {
                                    sudhdhataTextView.setVisibility(View.GONE);
                                    editText.setError("Oops! Please enter valid 10 digit phone number", drawableError);
                                } else {
                                    editText.setError(null);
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
                editText.setLayoutParams(param);
                // Number and mobile fields accept only the digits 0-9. Every other type is plain
                // text.
                if (parameterValueAnswerID.equals("number") || parameterValueAnswerID.equals("mobile")) {
                    editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                    editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // The saved value is set before the EditText is added to its card. The watcher's
                // parent lookup therefore throws and is caught, so the card rules do not run for
                // the restored value.
                if (valueOption.has(question.get("question_id").toString())) {
                    editText.setText(valueOption.getJSONObject(question.get("question_id").toString()).get("visit_param_value").toString());
                }
                editText.setHint(question.get("parameter_name").toString());
                editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                editText.setMaxLines(1);
                if (isEditClicked) {
                    editText.setEnabled(true);
                } else {
                    editText.setEnabled(false);
                }
                textInputLayout.addView(editText);
                relativeLayout.addView(textInputLayout);
                linearLayout.addView(relativeLayout);
                cardView.addView(linearLayout);
                if (valueOption.has(question.get("question_id").toString())) {
                    cardView.setVisibility(View.VISIBLE);
                } else {
                    cardView.setVisibility(View.GONE);
                }
                mainLinearLayout.addView(cardView);
            } else if (parameterValueAnswerID.equals("textarea")) {
                TextView nameTextView = new TextView(this);
                LinearLayout.LayoutParams nameTextViewPram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                nameTextViewPram.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(8));
                nameTextView.setLayoutParams(nameTextViewPram);
                nameTextView.setTag(question.get("question_id").toString());
                nameTextView.setText(mParameterName);
                nameTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                linearLayout.addView(nameTextView);
                RelativeLayout relativeLayout = new RelativeLayout(this);
                RelativeLayout.LayoutParams relativeLayoutLayoutParams = new RelativeLayout.LayoutParams(convertDpToPixel(40), RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeLayoutLayoutParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), 0);
                relativeLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                RelativeLayout.LayoutParams textInputLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                textInputLayoutParam.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16), convertDpToPixel(16));
                TextInputLayout textInputLayout = new TextInputLayout(this);
                textInputLayout.setLayoutParams(textInputLayoutParam);
                textInputLayout.setBackgroundResource(R.drawable.custom_spinner);
                textInputLayout.setHintEnabled(false);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(48));
                TextView sudhdhataTextView = new TextView(this);
                sudhdhataTextView.setLayoutParams(relativeLayoutLayoutParams);
                sudhdhataTextView.setHeight(convertDpToPixel(34));
                sudhdhataTextView.setWidth(convertDpToPixel(60));
                sudhdhataTextView.setBackgroundColor(Color.parseColor("#8000838F"));
                sudhdhataTextView.setTextColor(getResources().getColor(R.color.b_home_d));
                sudhdhataTextView.setGravity(Gravity.CENTER);
                sudhdhataTextView.setVisibility(View.GONE);
                relativeLayout.addView(sudhdhataTextView);
                final EditText editText = new EditText(this);
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                    }
                });
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                editText.setLayoutParams(param);
                editText.setHint(question.get("parameter_name").toString());
                editText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                editText.setPadding(convertDpToPixel(8), 0, 0, 0);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                editText.setBackgroundResource(R.drawable.custom_edit_text_white);
                if (valueOption.has(question.get("question_id").toString())) {
                    editText.setText(valueOption.getJSONObject(question.get("question_id").toString()).get("visit_param_value").toString());
                }
                // An empty max_val leaves the length unlimited. Example: "200" caps the input at
                // 200 characters.
                if (!question.getString("max_val").equals("")) {
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(question.getString("max_val")))});
                }
                if (isEditClicked) {
                    editText.setEnabled(true);
                } else {
                    editText.setEnabled(false);
                }
                textInputLayout.addView(editText);
                relativeLayout.addView(textInputLayout);
                linearLayout.addView(relativeLayout);
                cardView.addView(linearLayout);
                if (valueOption.has(question.get("question_id").toString())) {
                    cardView.setVisibility(View.VISIBLE);
                } else {
                    cardView.setVisibility(View.GONE);
                }
                mainLinearLayout.addView(cardView);

            } else if (parameterValueAnswerID.equals("image")) {
                TextView nameTextView = new TextView(this);
                nameTextView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                nameTextView.setTag(question.get("question_id").toString());
                nameTextView.setText(mParameterName);
                nameTextView.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                nameTextView
                        .setPadding(8, 8, 8, 8);
                nameTextView.setTextColor(getResources().getColor(R.color.b_home_d));
                linearLayout.addView(nameTextView);
                ImageView imageVieww = new ImageView(this);
                imageVieww.setImageDrawable(getResources().getDrawable(R.drawable.click_here));
                imageVieww.setPadding(0, 50, 0, 50);
                imageVieww.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 250));
                if (valueOption.getString("visit_image").contains("usercontent")) {
                    Glide.with(this)
                            .load(valueOption.getString("visit_image"))
                            .into(imageVieww);
                } else {
                    byte[] decodedString = Base64.decode(valueOption.getString("visit_image"), Base64.DEFAULT);
                    Glide.with(this)
                            .load(decodedString)
                            .into(imageVieww);
                }

                // Long-pressing the header opens a dialog whose photo Picasso loads from
                // parameter_description. An empty or "null" description does nothing, and the
                // press is consumed either way.
                nameTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            String mText = question.get("parameter_description").toString();
                            if (mText.equals("") || mText.equals("null")) {
                            } else {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                View dialogView = getLayoutInflater().inflate(R.layout.dialog, null);
                                alertDialog.setView(dialogView)
                                        // Add action buttons
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                textViewTitle = (TextView) dialogView.findViewById(R.id.tv_title);
                                textViewTitle.setText(mParameterName);
                                textViewOption = (TextView) dialogView.findViewById(R.id.tv_option);
                                textViewOption.setVisibility(View.GONE);
                                textViewWhenToSelect = (TextView) dialogView.findViewById(R.id.tv_when_to_select);
                                textViewWhenToSelect.setVisibility(View.GONE);
                                ivPhoto = (ImageView) dialogView.findViewById(R.id.iv_photo);
                                ivPhoto.setVisibility(View.VISIBLE);
                                Picasso.get()
                                        .load(mText)
                                        .into(ivPhoto);
                                textViewMessage = (TextView) dialogView.findViewById(R.id.tv_message);
                                textViewMessage.setVisibility(View.GONE);
                                AlertDialog dialogBox = alertDialog.create();
                                dialogBox.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                linearLayout.addView(imageVieww);
                cardView.addView(linearLayout);
                // Unlike the other types, an image card shows when its parent_id equals the
                // parentQuestionID passed in, which is "0" for every card built by initializeView.
                if (!parentID.equals(parentQuestionID)) {
                    cardView.setVisibility(View.GONE);
                } else {
                    cardView.setVisibility(View.VISIBLE);
                }
                mainLinearLayout.addView(cardView);
            } else {
                // Any other value_type becomes a radio question: a title that can be long-pressed,
                // followed by a vertical RadioGroup tagged with the question id and one button per
                // option.
                TextView nameTextView = new TextView(this);
                LinearLayout.LayoutParams nameTextViewPram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                nameTextViewPram.setMargins(convertDpToPixel(16), convertDpToPixel(16), convertDpToPixel(16), 0);
                nameTextView.setTag(question.get("question_id").toString());
                nameTextView.setLayoutParams(nameTextViewPram);
                nameTextView.setText(question.get("parameter_name").toString());
                nameTextView.setTextColor(getResources().getColor(R.color.colorBlack));
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                final String mParameterDescription = question.get("parameter_description").toString();
                // Opens the same help dialog as the image header, using the description captured
                // when the card is built.
                nameTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            String mText = mParameterDescription;
                            if (mText.equals("") || mText.equals("null")) {
                            } else {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                View dialogView = getLayoutInflater().inflate(R.layout.dialog, null);
                                alertDialog.setView(dialogView)
                                        // Add action buttons
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                textViewTitle = (TextView) dialogView.findViewById(R.id.tv_title);
                                textViewTitle.setText(mParameterName);
                                textViewOption = (TextView) dialogView.findViewById(R.id.tv_option);
                                textViewOption.setVisibility(View.GONE);
                                textViewWhenToSelect = (TextView) dialogView.findViewById(R.id.tv_when_to_select);
                                textViewWhenToSelect.setVisibility(View.GONE);
                                ivPhoto = (ImageView) dialogView.findViewById(R.id.iv_photo);
                                ivPhoto.setVisibility(View.VISIBLE);
                                Picasso.get()
                                        .load(mText)
                                        .into(ivPhoto);
                                textViewMessage = (TextView) dialogView.findViewById(R.id.tv_message);
                                textViewMessage.setVisibility(View.GONE);
                                AlertDialog dialogBox = alertDialog.create();
                                dialogBox.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                linearLayout.addView(nameTextView);
                RadioGroup radioGroup = new RadioGroup(this);
                radioGroup.setOrientation(RadioGroup.VERTICAL);
                LinearLayout.LayoutParams radioGroupParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                radioGroupParam.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8));
                radioGroup.setLayoutParams(radioGroupParam);
                radioGroup.setTag(Integer.parseInt(question.get("question_id").toString()));

                JSONArray jsonArray = new JSONArray(question.get("options").toString());

                // On a new choice, removeView first hides and clears the cards revealed by the
                // previous choice, reading the old dependRadioData entry. The new button's
                // dependent ids are then stored and shown. A clearCheck from removeView reports
                // -1, which matches no button, so it does nothing here.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        for (int i = 0; i < group.getChildCount(); i++) {
                            RadioButton btn = (RadioButton) group.getChildAt(i);
                            if (btn.getId() == checkedId) {
                                try {
                                    if (removeView(question.get("question_id").toString())) {
                                        List<String> listID = Arrays.asList(btn.getTag().toString().split(","));
                                        for (int j = 0; j < listID.size(); j++) {
                                            dependRadioData.put(question.get("question_id").toString(), btn.getTag().toString());
                                            Log.d("TAG", listID.get(j));
                                            showCardView(listID.get(j));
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
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject optionData = new JSONObject(jsonArray.get(i).toString());
                    RadioButton radioButton = new RadioButton(this);
                    radioButton.setText(optionData.get("option").toString());
                    radioButton.setTag(optionData.get("dependent_question_id").toString());
                    RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    param.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                    radioButton.setLayoutParams(param);
                    // Button ids are the option ids, so getCheckedRadioButtonId on save yields the
                    // option id directly.
                    radioButton.setId(Integer.parseInt(optionData.get("option_id").toString()));
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    if (optionData.get("option_id").equals("3049") ||
                            optionData.get("option_id").equals("3050") ||
                            optionData.get("option_id").equals("3135") ||
                            optionData.get("option_id").equals("3223")) {
                        radioButton.setTextColor(getResources().getColor(R.color.googleGreen));
                    } else if (optionData.get("option_id").equals("3222") ||
                            optionData.get("option_id").equals("3136") ||
                            optionData.get("option_id").equals("3137")) {
                        radioButton.setTextColor(getResources().getColor(R.color.googleRed));
                    } else {
                        radioButton.setTextColor(getResources().getColor(R.color.radioColor));
                    }
                    if (isEditClicked) {
                        radioButton.setEnabled(true);
                    } else {
                        radioButton.setEnabled(false);
                    }
                    // A saved choice is checked, and its dependent ids are recorded if the
                    // question has no entry yet, so a later change can hide those cards.
                    if (valueOption.has(question.get("question_id").toString())) {
                        if (valueOption.getJSONObject(question.get("question_id").toString()).get("visit_param_val_id").equals(optionData.get("option_id").toString())) {
                            radioButton.setChecked(true);
                            if (!dependRadioData.containsKey(question.get("question_id").toString())) {
                                dependRadioData.put(question.get("question_id").toString(), radioButton.getTag().toString());
                            }
                        }

                    }
                    radioGroup.addView(radioButton);
                }
                linearLayout.addView(radioGroup);
                cardView.addView(linearLayout);
                if (valueOption.has(question.get("question_id").toString())) {
                    cardView.setVisibility(View.VISIBLE);
                } else {
                    cardView.setVisibility(View.GONE);
                }
                mainLinearLayout.addView(cardView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes visible every card whose tag equals one of the comma-separated ids. Example: "12,13"
     * shows the cards tagged 12 and 13. Unknown ids match nothing, and no card is ever hidden
     * here.
     */
    void showCardView(String id) {
        int nCount = mainLinearLayout.getChildCount();
        List<String> listID = Arrays.asList(id.split(","));
        for (int i = 0; i < nCount; i++) {
            HashMap<String, String> dataHashMap = new HashMap<>();
            View nextChild = mainLinearLayout.getChildAt(i);
            if (nextChild instanceof CardView) {
                CardView view = (CardView) nextChild;
                for (int j = 0; j < listID.size(); j++) {
                    if (view.getTag().equals(listID.get(j))) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Hides the cards tied to an unchecked checkbox option; id is the question id and value is the
     * option's dependent ids. If the recorded entry holds at most one id and the program is not
     * 99, that card is hidden whatever value holds, and removeView clears its dependents.
     * Otherwise each recorded id that also appears in value is hidden, and recorded ids with
     * entries of their own, except the last one, go through removeView_. dependRadioData is not
     * changed. Always returns true.
     */
    public boolean removeViewCheckbox(String id, String value) {
        if (dependRadioData.containsKey(id)) {
            List<String> listID = Arrays.asList(dependRadioData.get(id).split(","));
            List<String> listId = Arrays.asList(value.split(","));
            if ((listID.size() <= 1) && !programId.equals("99")) {
                try {
                    CardView view = (CardView) findViewById(Integer.parseInt("11" + dependRadioData.get(id)));
                    view.setVisibility(View.GONE);
                    removeView(dependRadioData.get(id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                for (int i = 0; i < listID.size(); i++) {
                    for (int j = 0; j < listId.size(); j++) {
                        try {
                            String newId = listID.get(i);
                            if (listId.get(j).equals(newId)) {
                                CardView view = (CardView) findViewById(Integer.parseInt("11" + newId));
                                view.setVisibility(View.GONE);
                            }
                            if (dependRadioData.containsKey(newId)) {
                                if (i < (listID.size() - 1)) {
                                    removeView_(newId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Hides the cards listed under id in dependRadioData. Unlike removeView, it neither clears
     * their inputs nor follows their own dependents. A listed id with no card throws
     * NullPointerException to the caller. Always returns true.
     */
    public boolean removeView_(String id) {
        if (dependRadioData.containsKey(id)) {
            List<String> listID = Arrays.asList(dependRadioData.get(id).split(","));
            if (listID.size() > 1) {
                for (int i = 0; i < listID.size(); i++) {
                    CardView view = (CardView) findViewById(Integer.parseInt("11" + listID.get(i)));
                    view.setVisibility(View.GONE);
                }
            } else {
                CardView view = (CardView) findViewById(Integer.parseInt("11" + dependRadioData.get(id)));
                view.setVisibility(View.GONE);
            }
        }
        return true;
    }

    /**
     * Accepts exactly ten characters that are not all letters and that parse as a number above
     * 6000000000. Example: "9876543210" passes, while "6000000000" and the nine-digit "987654321"
     * fail. A ten-character string containing a non-digit throws NumberFormatException, which the
     * watcher catches.
     */
    private boolean isValidMobile(String phone) {
        return !Pattern.matches("[a-zA-Z]+", phone) && phone.length() > 9 && phone.length() <= 10 && Long.parseLong(phone) > Long.parseLong("6000000000");
    }

    /**
     * Hides and resets everything revealed by question id's current choice. For each dependent id
     * recorded in dependRadioData, it finds card "11"+id, empties text fields, clears radio
     * groups, resets spinners and unchecks boxes, hides the card, and then recurses on that
     * dependent. Recursion stops at ids without an entry, so recorded links must not lead back to
     * an earlier id. The entry for id itself is kept. Always returns true, so callers' if tests
     * always pass.
     */
    public boolean removeView(String id) {
        if (dependRadioData.containsKey(id)) {
            List<String> listID = Arrays.asList(dependRadioData.get(id).split(","));
            // With several dependents, a missing card throws to the caller and stops the rest of
            // the loop. The single-id branch below catches the same failure instead.
            if (listID.size() > 1) {
                for (int i = 0; i < listID.size(); i++) {
                    String newId = listID.get(i);
                    CardView view = (CardView) findViewById(Integer.parseInt("11" + listID.get(i)));
                    LinearLayout questionLayout = (LinearLayout) view.getChildAt(0);
                    int count = questionLayout.getChildCount();
                    String questionID = String.valueOf(view.getId()).substring(2);
                    for (int i1 = 0; i1 < count; i1++) {
                        View nextDependChild = questionLayout.getChildAt(i1);
                        if (nextDependChild instanceof RelativeLayout) {
                            nextDependChild = ((RelativeLayout) nextDependChild).getChildAt(1);
                            if (nextDependChild instanceof TextInputLayout) {
                                TextInputLayout dependTextInputLayout = (TextInputLayout) nextDependChild;
                                EditText editText = dependTextInputLayout.getEditText();
                                if (editText != null) {
                                    // Emptying the text runs that field's watcher, which can in
                                    // turn clear a paired card.
                                    editText.setText("");
                                }
                            }
                        }
                        if (nextDependChild instanceof RadioGroup) {
                            RadioGroup radioGroup = (RadioGroup) nextDependChild;
                            radioGroup.clearCheck();
                        }
                        if (nextDependChild instanceof Spinner) {
                            ((Spinner) nextDependChild).setSelection(-1);
                        }
                        if (nextDependChild instanceof TableRow) {
                            TableRow tableRow = (TableRow) nextDependChild;
                            CheckBox viewdepend = (CheckBox) tableRow.getChildAt(0);
                            if (viewdepend.isChecked()) {
                                // Unchecking runs the box's listener, which can call
                                // removeViewCheckbox for its own dependents.
                                viewdepend.setChecked(false);
                            }
                        }
                    }
                    view.setVisibility(View.GONE);
                    removeView(newId);
                }
            } else {
                try {
                    CardView view = (CardView) findViewById(Integer.parseInt("11" + dependRadioData.get(id)));
                    LinearLayout questionLayout = (LinearLayout) view.getChildAt(0);
                    int count = questionLayout.getChildCount();
                    String questionID = String.valueOf(view.getId()).substring(2);
                    for (int i1 = 0; i1 < count; i1++) {
                        View nextDependChild = questionLayout.getChildAt(i1);
                        if (nextDependChild instanceof RelativeLayout) {
                            nextDependChild = ((RelativeLayout) nextDependChild).getChildAt(1);
                            if (nextDependChild instanceof TextInputLayout) {
                                TextInputLayout dependTextInputLayout = (TextInputLayout) nextDependChild;
                                EditText editText = dependTextInputLayout.getEditText();
                                if (editText != null) {
                                    editText.setText("");
                                }
                            }
                        }
                        if (nextDependChild instanceof RadioGroup) {
                            RadioGroup radioGroup = (RadioGroup) nextDependChild;
                            radioGroup.clearCheck();
                        }
                        if (nextDependChild instanceof Spinner) {
                            ((Spinner) nextDependChild).setSelection(-1);
                        }
                        if (nextDependChild instanceof TableRow) {
                            TableRow tableRow = (TableRow) nextDependChild;
                            CheckBox viewdepend = (CheckBox) tableRow.getChildAt(0);
                            if (viewdepend.isChecked()) {
                                viewdepend.setChecked(false);
                            }
                        }
                    }
                    view.setVisibility(View.GONE);
                    removeView(dependRadioData.get(id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Converts dp to pixels using the display density and truncates the result. Example: 16 dp at
     * density 2.0 is 32 px, and 10 dp at density 0.75 is 7.5, returned as 7.
     */
    public int convertDpToPixel(int dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (int) px;
    }

    /**
     * Inflates the menu that carries the edit action only when the Intent marked the visit
     * editable. It keeps the Menu so the edit item can be hidden once it has been used.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        if (editable) {
            menuInflater.inflate(R.menu.menu_edit, menu);
        } else {
            menuInflater.inflate(R.menu.menu_default, menu);
        }
        menuEdit = menu;
        return true;
    }

    /**
     * Up finishes with RESULT_OK. The edit action enables the header inputs, shows the save
     * button, and shows the draft button when saveAsDraft is set, then hides itself. It rebuilds
     * every card, because each control's enabled state is fixed when generateView creates it. The
     * rebuild re-reads saved answers from valueOption, and dependRadioData keeps its entries.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        int id = item.getItemId();

        if (id == android.R.id.home) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        switch (id) {
            case R.id.action_edit:
                isEditClicked = true;
                spinnerDataType.setEnabled(true);
                etDate.setEnabled(true);
                ivDatePicker.setEnabled(true);
                btnSave.setVisibility(View.VISIBLE);
                if (saveAsDraft) {
                    btnSaveAsDraft.setVisibility(View.VISIBLE);
                }
                if (menuEdit != null) {
                    MenuItem item1 = menuEdit.findItem(R.id.action_edit);
                    if (item1 != null) {
                        item1.setVisible(false);
                    }
                }
                mainLinearLayout.removeAllViews();
                initializeView();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns RESULT_OK whether or not anything was saved, the same result the save handlers
     * return.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
        super.onBackPressed();
    }

}
