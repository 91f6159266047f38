/*
 * Shows one training batch's details and lets the user edit four of them through a shared popup
 * dialog, writing each saved value straight to the local database. onCreate reads the batch and
 * program IDs from the launching intent, loads the row through DBHelper, and copies the four
 * editable values into string fields that mirror the screen. Tapping an edit control calls
 * ShowAlertDialog with a code from 0 to 3, and that same code drives both how the dialog is set up
 * and which branch of its Save handler runs. Save updates the cached field, the TextView and the
 * database column together.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOBatches;
import com.syvitix.govpartnerexternal.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class BatchEdit extends AppCompatActivity {

    Context context;
    ImageView ivTrainingStartDate, ivParticipantsExpected, ivParticipantsAttendded, ivTotalTrainingDays;
    DBHelper dbHelper;
    /**
     * Rows returned by getBatchDetails. Only the first row is ever read.
     */
    ArrayList<DOBatches> doBatch;
    private String ID, PID;
    Map<String, String> map;
    /**
     * Current values of the four editable fields. Each dialog starts from them and Save overwrites
     * them, so after an edit they hold the last saved value rather than the loaded one.
     */
    private String trainingStartDate, participantsExpected, participantsAttendded, totalTrainingDays;
    SharedPreferences sharedPreferences;
    private String USER_ID, BATCH_ID;
    Toolbar toolbar;
    TextView tvExtraBatchName, tvDistrict, tvBlock, tvTrainingStartDate, tvParticipantsExpected, tvParticipantsAttendded, tvTotalTrainingDays;
    /**
     * Shared by every date picker for the life of the activity. It starts at the current time and
     * each pick overwrites it, so reopening a picker starts at the last date chosen, not at
     * trainingStartDate.
     */
    Calendar dateTime = Calendar.getInstance();
    TextView tvPUTitle;
    /**
     * These dialog views are reassigned on every ShowAlertDialog call. The Save handler reads
     * whichever views were inflated last, which with one dialog open at a time are its own.
     */
    EditText etPUTrainingDate, etPUEnter1;
    ImageView ivTrainingDatePicker;
    RelativeLayout containerTrainingDate;
    LayoutInflater layoutInflater;
    View inflateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_edit);
        context = this;
        dbHelper = new DBHelper(context);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
        USER_ID = sharedPreferences.getString(PreferencesClass.USER_ID, "");

        ivTrainingStartDate = (ImageView) findViewById(R.id.es_training_start_date_edit);
        ivParticipantsExpected = (ImageView) findViewById(R.id.es_participants_expected_edit);
        ivParticipantsAttendded = (ImageView) findViewById(R.id.es_participants_attended_edit);
        ivTotalTrainingDays = (ImageView) findViewById(R.id.es_total_training_days_edit);

        tvExtraBatchName = (TextView) findViewById(R.id.extra_batch_name);
        tvDistrict = (TextView) findViewById(R.id.es_district);
        tvBlock = (TextView) findViewById(R.id.es_block);
        tvTrainingStartDate = (TextView) findViewById(R.id.es_training_start_date);
        tvParticipantsExpected = (TextView) findViewById(R.id.es_participants_expected);
        tvParticipantsAttendded = (TextView) findViewById(R.id.es_participants_attended);
        tvTotalTrainingDays = (TextView) findViewById(R.id.es_total_training_days);

        Intent intent = getIntent();
        // Both extras key the batch row, both for loading and for every updateBatch call. They are
        // used as given, with no null check.
        ID = intent.getStringExtra("ID");
        PID = intent.getStringExtra("ProgramID");

        // The database is opened only around each call and closed at once, and the same pattern
        // repeats for every save below.
        dbHelper.open();
        doBatch = dbHelper.getBatchDetails(PID, ID);
        dbHelper.close();


        // get(0) assumes getBatchDetails returned at least one row. An empty list throws
        // IndexOutOfBoundsException here.
        tvExtraBatchName.setText(doBatch.get(0).BatchName);
        tvDistrict.setText(doBatch.get(0).District);
        tvBlock.setText(doBatch.get(0).Block);
        tvTrainingStartDate.setText(doBatch.get(0).TrainingStartDate);
        tvParticipantsExpected.setText(doBatch.get(0).ParticipantsExpected);
        tvParticipantsAttendded.setText(doBatch.get(0).ParticipantsAttended);
        tvTotalTrainingDays.setText(doBatch.get(0).TotalTrainingDays);

        trainingStartDate = doBatch.get(0).TrainingStartDate;
        participantsExpected = doBatch.get(0).ParticipantsExpected;
        participantsAttendded = doBatch.get(0).ParticipantsAttended;
        totalTrainingDays = doBatch.get(0).TotalTrainingDays;

        // Codes passed to ShowAlertDialog are 0 for start date, 1 for participants expected, 2 for
        // attended and 3 for training days. Codes 0 and 1 are bound to the edit icons, while 2 and
        // 3 listen on the value TextViews themselves.
        ivTrainingStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAlertDialog(0);
            }
        });

        ivParticipantsExpected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAlertDialog(1);
            }
        });

        tvParticipantsAttendded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAlertDialog(2);
            }
        });

        tvTotalTrainingDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAlertDialog(3);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation finishes with RESULT_OK whether or not anything was saved. super is still
        // called afterwards.
        if (id == android.R.id.home) {
            BatchEdit.this.setResult(RESULT_OK);
            BatchEdit.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and shows the edit dialog for one field. whichContainer picks the title, hint and
     * starting text here and picks the branch again in the Save handler, so the two if-chains must
     * stay in step. A value outside 0 to 3 leaves the dialog as the layout defines it, and its
     * Save writes nothing.
     */
    private void ShowAlertDialog(final int whichContainer) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflateView != null) {
            inflateView = null;
        }
        // A fresh view is inflated on each call, because a view can have only one parent and an
        // earlier dialog may still hold the old one.
        inflateView = layoutInflater.inflate(R.layout.layout_school_update, null);

        tvPUTitle = (TextView) inflateView.findViewById(R.id.pu_title);
        etPUTrainingDate = (EditText) inflateView.findViewById(R.id.pu_training_date);
        etPUEnter1 = (EditText) inflateView.findViewById(R.id.pu_enter_1);
        ivTrainingDatePicker = (ImageView) inflateView.findViewById(R.id.pu_date_picker);
        containerTrainingDate = (RelativeLayout) inflateView.findViewById(R.id.pu_training_date_container);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // Only the date branch changes visibility: it shows the date container and hides the
        // single text box.
        if (whichContainer == 0) {
            containerTrainingDate.setVisibility(View.VISIBLE);
            etPUEnter1.setVisibility(View.GONE);
            tvPUTitle.setText("Edit Training Start Date");
            etPUTrainingDate.setText(trainingStartDate);

            // Runs when the user confirms a date. It stores the date into the shared Calendar and
            // writes it to the text box as dd-MM-yyyy.
            final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    dateTime.set(Calendar.YEAR, year);
                    dateTime.set(Calendar.MONTH, monthOfYear);
                    dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String date = null;
                    // DatePicker months are zero-based, so index 2 becomes month 3. With padding
                    // to two digits, day 5 of month index 2 becomes 05-03- followed by the year.
                    int month = monthOfYear+1;

                    String formattedMonth = "" + month;
                    String formattedDayOfMonth = "" + dayOfMonth;

                    if (month < 10) {
                        formattedMonth = "0" + month;
                    }
                    if (dayOfMonth < 10) {

                        formattedDayOfMonth = "0" + dayOfMonth;
                    }
                    date = formattedDayOfMonth + "-" + formattedMonth + "-" + year;
                    etPUTrainingDate.setText(date);
                }
            };

            // The text box and the picker icon both open the same picker, seeded from the shared
            // Calendar. setMaxDate with the current time blocks picking a future date.
            etPUTrainingDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener,
                            dateTime.get(Calendar.YEAR),
                            dateTime.get(Calendar.MONTH),
                            dateTime.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    datePickerDialog.show();
                }
            });

            ivTrainingDatePicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener,
                            dateTime.get(Calendar.YEAR),
                            dateTime.get(Calendar.MONTH),
                            dateTime.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    datePickerDialog.show();
                }
            });

        } else if (whichContainer == 1) {
            tvPUTitle.setText("Edit Participants expected");
            etPUEnter1.setHint("Participants expected");
            // The phone keypad favours digits but still accepts characters such as + and #. Only
            // the attended branch of Save checks that the text parses.
            etPUEnter1.setInputType(InputType.TYPE_CLASS_PHONE);
            etPUEnter1.setText(participantsExpected);
        } else if (whichContainer == 2) {
            tvPUTitle.setText("Edit Participants Attending");
            etPUEnter1.setHint("Participants Attending");
            etPUEnter1.setInputType(InputType.TYPE_CLASS_PHONE);
            etPUEnter1.setText(participantsAttendded);
        } else if (whichContainer == 3) {
            tvPUTitle.setText("Edit Training Days");
            etPUEnter1.setHint("Total Training Days");
            etPUEnter1.setInputType(InputType.TYPE_CLASS_PHONE);
            etPUEnter1.setText(totalTrainingDays);
        }
        alertDialogBuilder
                .setView(inflateView)
                .setPositiveButton("Save",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Each branch reads the field shown for that code, so branch 0
                                // reads the date box and branches 1 to 3 read the single text box.
                                if (whichContainer == 0) {
                                    String value = etPUTrainingDate.getText().toString();
                                    trainingStartDate = value;
                                    tvTrainingStartDate.setText(value);
                                    dbHelper.open();
                                    dbHelper.updateBatch(PID, ID, "training_start_date", value);
                                    dbHelper.close();
                                } else if (whichContainer == 1) {
                                    String value = etPUEnter1.getText().toString();
                                    participantsExpected = value;
                                    tvParticipantsExpected.setText(value);
                                    dbHelper.open();
                                    dbHelper.updateBatch(PID, ID, "participants_expected", value);
                                    dbHelper.close();
                                } else if (whichContainer == 2) {

                                    String value = etPUEnter1.getText().toString();
                                    // Attended needs an expected count to compare against. If
                                    // expected is null or empty and something was typed, the save
                                    // is refused with the same message as an over-count.
                                    if ((participantsExpected == null || participantsExpected.equals("")) && !value.equals("")) {
                                        Toast.makeText(context, "Number of participants attending for the first time cannot be greater than number of participants expected.", Toast.LENGTH_LONG).show();
                                    } else if (value != null && !value.equals("")) {
                                        boolean tooMany;
                                        // Both numbers are parsed inside one try, so a non-number
                                        // in either the typed text or the stored expected count
                                        // shows the valid-number message and saves nothing. For
                                        // example, with expected 20, an entry of 25 makes tooMany
                                        // true and is refused, while 15 is saved.
                                        try {
                                            tooMany = Integer.parseInt(value) > Integer.parseInt(participantsExpected);
                                        } catch (NumberFormatException e) {
                                            Toast.makeText(context, "Please enter a valid number.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        if (tooMany) {
                                            Toast.makeText(context, "Number of participants attending for the first time cannot be greater than number of participants expected.", Toast.LENGTH_LONG).show();
                                        } else {
                                            // The cache, the screen and the database are updated
                                            // together, only after the check passes.
                                            participantsAttendded = value;
                                            tvParticipantsAttendded.setText(value);
                                            dbHelper.open();
                                            dbHelper.updateBatch(PID, ID, "participants_attended", value);
                                            dbHelper.close();
                                        }
                                    }
                                } else if (whichContainer == 3) {
                                    String value = etPUEnter1.getText().toString();
                                    totalTrainingDays = value;
                                    tvTotalTrainingDays.setText(value);
                                    dbHelper.open();
                                    dbHelper.updateBatch(PID, ID, "training_days", value);
                                    dbHelper.close();
                                }

                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                // Cancel discards the typed text and leaves the cached fields and
                                // the database unchanged.
                                dialog.cancel();
                            }
                        });

        alertDialogBuilder.create();
        // show builds the dialog from the builder and displays it.
        alertDialogBuilder.show();
    }

}
