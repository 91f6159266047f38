/*
 * Builds an attendance form with one numeric field per training day and a read-only running total
 * below them, prefilled from attendance already stored through DBHelper. Days that already have a
 * stored value are locked and form the base of the total. Empty days are registered in
 * editTextData, and only those are summed live and saved. On save the total is checked against the
 * expected participant count, then each filled editable day is inserted and the batch sync status
 * reset before returning RESULT_OK.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AddAttendance extends AppCompatActivity {

    private LinearLayout mainLinearLayout;
    /**
     * Editable day fields keyed by day number as a string, holding only days with no stored
     * attendance; both the live total and the save loop read from this map.
     */
    private HashMap<String, EditText> editTextData = new HashMap<>();
    /**
     * Holds the single total field under the key "total" so every day field's watcher can update
     * it.
     */
    private HashMap<String, EditText> editTotalTextData = new HashMap<>();
    private String PID, ID, TrainingDays, ParticipantsExpected;
    /**
     * total is the sum currently shown, and totalAttendance is the sum of stored, locked days that
     * each recalculation restarts from; e.g. stored days 10 and 5 give totalAttendance 15.
     */
    private int total = 0, totalAttendance = 0;
    private Context context;
    private Drawable drawableError;
    private TextView batchName;
    private DBHelper dbHelper;
    private Toolbar toolbar;
    private Button attendance_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_attendance);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        PID = intent.getStringExtra("ProgramID");
        ID = intent.getStringExtra("ID");
        TrainingDays = intent.getStringExtra("TrainingDays");
        // A missing or empty extra becomes "0" so the parse on save never sees null, which means
        // any total above zero is then rejected.
        if (intent.hasExtra("ParticipantsExpected") && intent.getStringExtra("ParticipantsExpected") != null && !intent.getStringExtra("ParticipantsExpected").isEmpty()) {
            ParticipantsExpected = intent.getStringExtra("ParticipantsExpected");
        } else {
            ParticipantsExpected = "0";
        }
        context = AddAttendance.this;
        dbHelper = new DBHelper(context);
        mainLinearLayout = findViewById(R.id.mainLinearLayout);
        batchName = findViewById(R.id.batch_name);
        attendance_save = findViewById(R.id.attendance_save);
        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());

        //dynamic view generation
        if (TrainingDays != null) {
            // Days are numbered from 1, so TrainingDays "3" builds fields for days 1, 2 and 3 in
            // that order; a non-numeric value throws out of onCreate.
            for (int i = 1; i <= Integer.parseInt(TrainingDays); i++) {
                generateView(i);
            }
        }
        // Added after the day fields, so it sits below them and starts with the total of the
        // stored days summed by generateView.
        generateTotalEditText();

        attendance_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = df.format(c.getTime());
                // total is kept current by the watchers; with ParticipantsExpected "20", a total
                // of 22 shows the toast and nothing is written.
                if (total > Integer.parseInt(ParticipantsExpected)) {
                    Toast.makeText(context, "Sum of all days cannot be greater than " + ParticipantsExpected + ".", Toast.LENGTH_SHORT).show();
                } else {
                    // Only editable days are walked, so stored days are never re-inserted; HashMap
                    // order means rows are not necessarily written in day order.
                    for (Map.Entry<String, EditText> entry : editTextData.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue().getText().toString();
                        if (!value.equals("")) {
                            dbHelper.open();
                            // The same timestamp is passed for both date arguments.
                            dbHelper.insertAttendance(PID, ID, key, value, formattedDate, formattedDate, 1, 0);
                            // Resets the sync status of batch ID to 0 after each inserted day.
                            dbHelper.updateBatchSyncStatusByLID(ID, 0);
                            dbHelper.close();
                        }
                    }
                    Toast.makeText(context, "Days has been added successfully.", Toast.LENGTH_SHORT).show();
                    // Lets the caller know to act on the result before the screen closes.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Creates the total field, which the user cannot edit and which only the day watchers change.
     */
    void generateTotalEditText() {

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));

        //create a TextInputLayout programmatically
        final TextInputLayout textInputLayout = new TextInputLayout(this);
        //assign the layout parameters
        textInputLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //create a EditText programmatically
        EditText editTextView = new EditText(this);
        editTextView.setLayoutParams(layoutParams2);
        editTextView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        editTextView.setHint("Total");
        // Shows the sum of stored days, because every generateView call has already run by now.
        editTextView.setText("" + total);
        editTextView.setFocusable(false);
        editTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
        editTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        editTextView.setTextSize(15);

        //add EditText to HashMap
        editTotalTextData.put("total", editTextView);

        textInputLayout.addView(editTextView);

        mainLinearLayout.addView(textInputLayout);
    }

    /**
     * Adds the field for one day, prefilled from the database; an empty stored value leaves it
     * editable and registered, while a stored number is added to the total and the field is
     * locked.
     */
    void generateView(final int index) {

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));

        //create a TextInputLayout programmatically
        final TextInputLayout textInputLayout = new TextInputLayout(this);
        //assign the layout parameters
        textInputLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //create a EditText programmatically
        EditText editTextView = new EditText(this);
        editTextView.setLayoutParams(layoutParams2);
        editTextView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        editTextView.setHint(index + " Day");

        try {
            dbHelper.open();
            String attendance = dbHelper.getAttendance(PID, ID, String.valueOf(index));
            dbHelper.open();
            editTextView.setText(attendance);
            // A null or non-numeric result throws here or at the parse below; the catch only logs
            // it, and the field is left locked-out of editTextData and out of the total.
            if (attendance.equals("")) {
                //add EditText to HashMap
                editTextData.put(String.valueOf(index), editTextView);
            } else {
                total += Integer.parseInt(attendance);
                // Updated after each stored day, so once all days are built it equals the sum of
                // every stored value.
                totalAttendance = total;
                Log.d("total", "" + total);
                editTextView.setFocusable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        editTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
        editTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        editTextView.setTextSize(15);
        // Attached to every day field; the total field exists by the time a user can type, because
        // the watcher is attached only after setText and generateTotalEditText runs before the
        // screen is shown.
        editTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Resetting to the stored sum before each edit stops earlier typed values from
                // being counted twice.
                total = totalAttendance;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-sums every editable field from scratch, so with base 15 and typed values 7
                // and 3 the total becomes 25.
                for (Map.Entry<String, EditText> entry : editTextData.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue().getText().toString();
                    if (!value.equals("")) {
                        total += Integer.parseInt(value);
                        editTotalTextData.get("total").setText("" + total);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Also covers the case where every editable field is empty, so the loop sets
                // nothing; clearing the last value shows the stored sum again.
                editTotalTextData.get("total").setText("" + total);
            }
        });

        textInputLayout.addView(editTextView);

        mainLinearLayout.addView(textInputLayout);
    }

    //helper method for converting dp to pixels
    public int convertDpToPixel(int dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen with RESULT_OK without saving anything typed.
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
