/*
 * Records one classroom visit for the school-program ID passed as "SchoolProgramID". onCreate
 * shows the school and village names and reads total enrollment from DBHelper. It then wires a
 * date picker capped at today, an attendance field checked against enrollment when focus leaves
 * it, and a location button that starts LocationService and polls the static latitude and
 * longitude every 3 seconds, up to five times. Save rejects a second visit on the same date and
 * requires a date, attendance and all five ratings, with attendance from 1 to enrollment. It then
 * inserts the visit with any captured coordinates and finishes with RESULT_OK.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.Services.LocationService;

import java.util.Calendar;

public class VisitAdd extends AppCompatActivity {

    Context context;
    DBHelper dbHelper;
    /**
     * Holds the last picked date and seeds each new picker; it starts at the current day.
     */
    Calendar dateTime = Calendar.getInstance();
    EditText etDate, etAttendance;
    Drawable drawableError;
    ImageView ivDatePicker, ivGetLocation;
    RadioButton rbClassUnderway1, rbClassUnderway2, rbClassUnderway3,
            rbGrouping1, rbGrouping2, rbGrouping3,
            rbActivities1, rbActivities2, rbActivities3,
            rbTLM1, rbTLM2, rbTLM3,
            rbEngagement1, rbEngagement2, rbEngagement3;
    RelativeLayout containerLocationProgress;
    TextView tvSchoolName, tvVillageName, tvLatitude, tvLongitude;
    /**
     * Static, so the values outlive recreation of the activity and are read by the polling
     * runnable. This class itself only ever resets them to empty, and the poll waits for both to
     * become non-empty.
     */
    public static String latitude = "", longitude = "";
    Intent toLocationService;
    Button btnSave;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_add);
        context = this;
        dbHelper = new DBHelper(context);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        btnSave = findViewById(R.id.visit_save);
        etDate = findViewById(R.id.visit_date);
        etAttendance = findViewById(R.id.visit_attendance);
        ivDatePicker = findViewById(R.id.visit_date_picker);
        ivGetLocation = findViewById(R.id.visit_get_location);
        rbClassUnderway1 = findViewById(R.id.visit_class_underway_i);
        rbClassUnderway2 = findViewById(R.id.visit_class_underway_ii);
        rbClassUnderway3 = findViewById(R.id.visit_class_underway_iii);
        rbGrouping1 = findViewById(R.id.visit_grouping_i);
        rbGrouping2 = findViewById(R.id.visit_grouping_ii);
        rbGrouping3 = findViewById(R.id.visit_grouping_iii);
        rbActivities1 = findViewById(R.id.visit_activities_i);
        rbActivities2 = findViewById(R.id.visit_activities_ii);
        rbActivities3 = findViewById(R.id.visit_activities_iii);
        rbTLM1 = findViewById(R.id.visit_tlm_i);
        rbTLM2 = findViewById(R.id.visit_tlm_ii);
        rbTLM3 = findViewById(R.id.visit_tlm_iii);
        rbEngagement1 = findViewById(R.id.visit_engagement_i);
        rbEngagement2 = findViewById(R.id.visit_engagement_ii);
        rbEngagement3 = findViewById(R.id.visit_engagement_iii);
        containerLocationProgress = findViewById(R.id.visit_location_progress_container);
        tvSchoolName = findViewById(R.id.visit_school_name);
        tvVillageName = findViewById(R.id.visit_village_name);
        tvLatitude = findViewById(R.id.visit_location_latitude);
        tvLongitude = findViewById(R.id.visit_location_longitude);
        // The icon's bounds are set once so setError can draw it at its own intrinsic size.
        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());

        SPID = getIntent().getStringExtra("SchoolProgramID");
        // Coordinates left from an earlier visit screen are cleared on a fresh start, but kept
        // when the activity is recreated with saved state.
        if (savedInstanceState == null) {
            latitude = "";
            longitude = "";
        }
        dbHelper.open();
        tvSchoolName.setText(dbHelper.getSchoolName(SPID));
        // Total enrollment for this school-program. It bounds attendance both in the focus check
        // and at save time, and a value of 0 blocks saving altogether.
        totalEnrolled = dbHelper.getSchoolEnrollment(SPID);
        tvVillageName.setText(dbHelper.getVillageNameBySPID(SPID));
        dbHelper.close();

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                view.setMaxDate(System.currentTimeMillis());
                dateTime.set(Calendar.YEAR, year);
                dateTime.set(Calendar.MONTH, monthOfYear);
                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String monthFormatted = "";
                String dayFormatted = "";
                // monthOfYear is zero-based, hence the +1. Both parts are zero-padded, so month
                // index 2 and day 5 give "05-03-" followed by the year. The save handler checks
                // for duplicate visits against this exact day-month-year text.
                if ((monthOfYear + 1) < 10) {
                    monthFormatted = "0" + (monthOfYear + 1);
                } else {
                    monthFormatted = "" + (monthOfYear + 1);
                }
                if (dayOfMonth < 10) {
                    dayFormatted = "0" + dayOfMonth;
                } else {
                    dayFormatted = "" + dayOfMonth;
                }
                etDate.setText(dayFormatted + "-" + monthFormatted + "-" + year);
            }
        };

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the last chosen date, and setMaxDate stops any future date from being
                // picked.
                DatePickerDialog dpd = new DatePickerDialog(context, dateSetListener
                        , dateTime.get(Calendar.YEAR)
                        , dateTime.get(Calendar.MONTH)
                        , dateTime.get(Calendar.DAY_OF_MONTH));
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd.show();
            }
        });

        etAttendance.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus wipes the field so a fresh value is typed; the checks run only
                // when focus leaves.
                if (hasFocus) {
                    etAttendance.setText("");
                } else {
                    // Empty or exactly "0" shows the error icon but keeps the text.
                    if (etAttendance.getText().toString().equals("") || etAttendance.getText().toString().equals("0")) {
                        etAttendance.setError("Oops! This value need to be more than 0.", drawableError);
                    } else {
                        // A value above enrollment is cleared as well as flagged. With 30
                        // enrolled, typing 45 empties the field and names 30 as the limit. If
                        // enrollment is 0, any positive entry is cleared with the zero-enrollment
                        // message.
                        if (totalEnrolled < Integer.parseInt(etAttendance.getText().toString())) {
                            etAttendance.setText("");
                            if (totalEnrolled == 0) {
                                etAttendance.setError("Class Enrollment for this school is 0.");
                            } else {
                                etAttendance.setError("Total Attendance should be less than or equal to " + totalEnrolled + " (Total Class Enrollment).");
                            }
                        }
                    }
                }
            }
        });

        // Opens the same capped picker as tapping the date field itself.
        ivDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = new DatePickerDialog(context, dateSetListener
                        , dateTime.get(Calendar.YEAR)
                        , dateTime.get(Calendar.MONTH)
                        , dateTime.get(Calendar.DAY_OF_MONTH));
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd.show();
            }
        });

        ivGetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the poll counter and clears old coordinates before starting
                // LocationService with "FROM" set to "VISIT". This keeps the poll from accepting
                // stale values and gives it its full five tries.
                checkForLocationUpdateCount = 0;
                latitude = "";
                longitude = "";
                toLocationService = new Intent(context, LocationService.class);
                toLocationService.putExtra("FROM", "VISIT");
                startService(toLocationService);
                containerLocationProgress.setVisibility(View.VISIBLE);
                checkForLocationUpdate();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String visitDate = etDate.getText().toString();
                dbHelper.open();
                // The duplicate check runs first, against the date text exactly as the picker
                // listener formatted it. The database stays open through the lookups and the
                // insert below and is closed once after every branch.
                if (dbHelper.isVisitAvailableOnDate(SPID, visitDate)) {
                    Toast.makeText(context, "You can't add multiple visits on same date.", Toast.LENGTH_SHORT).show();
                } else {
                    String attendance = etAttendance.getText().toString(),
                            summativeClassUnderway = "",
                            formativeGrouping = "",
                            formativeActivities = "",
                            formativeTlm = "",
                            formativeEngagement = "";
                    // Class underway, grouping and activities map the first, second and third
                    // buttons to "1", "0" and "2". TLM and engagement map them to "1", "2" and
                    // "0". A group with nothing checked gives "" and fails the check below.
                    summativeClassUnderway = rbClassUnderway1.isChecked() ? "1" :
                            rbClassUnderway2.isChecked() ? "0" :
                                    rbClassUnderway3.isChecked() ? "2" : "";
                    formativeGrouping = rbGrouping1.isChecked() ? "1" :
                            rbGrouping2.isChecked() ? "0" :
                                    rbGrouping3.isChecked() ? "2" : "";
                    formativeActivities = rbActivities1.isChecked() ? "1" :
                            rbActivities2.isChecked() ? "0" :
                                    rbActivities3.isChecked() ? "2" : "";
                    formativeTlm = rbTLM1.isChecked() ? "1" :
                            rbTLM2.isChecked() ? "2" :
                                    rbTLM3.isChecked() ? "0" : "";
                    formativeEngagement = rbEngagement1.isChecked() ? "1" :
                            rbEngagement2.isChecked() ? "2" :
                                    rbEngagement3.isChecked() ? "0" : "";
                    // Coordinates are not required, so a visit saves with empty latitude and
                    // longitude if location capture was skipped or failed.
                    if (visitDate.equals("") || attendance.equals("") || summativeClassUnderway.equals("") ||
                            formativeGrouping.equals("") || formativeActivities.equals("") || formativeTlm.equals("") || formativeEngagement.equals("")) {
                        Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Saving is blocked when enrollment is 0, attendance is 0 or attendance exceeds enrollment.
                        // With 30 enrolled, 31 is rejected and 30 is accepted.
                        if (totalEnrolled == 0 || totalEnrolled < Integer.parseInt(etAttendance.getText().toString()) || Integer.parseInt(attendance) < 1) {
                            if (totalEnrolled == 0) {
                                Toast.makeText(context, "Class Enrollment for this school is 0. Please add Class Enrollment for this school before adding tests.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "Total Attendance need to be more than 0 and less than " + totalEnrolled + " (Total Class Enrollment).", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The school and program IDs are looked up from the same SPID while
                            // the database is still open.
                            String schoolID = dbHelper.getSchoolID(SPID);
                            String programID = dbHelper.getProgramID(SPID);
                            // The stored visit takes whatever coordinates the static fields hold
                            // at this moment.
                            dbHelper.insertVisit("", SPID, schoolID, programID, visitDate, latitude, longitude,
                                    attendance, summativeClassUnderway, formativeGrouping, formativeActivities, formativeTlm, formativeEngagement, 1, 0);
                            Toast.makeText(context, "Visit has been added successfully.", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
                // This still runs after finish(), because finish only schedules the activity's end
                // and returns.
                dbHelper.close();
            }
        });
    }

    /**
     * These defaults apply until onCreate loads enrollment and reads SPID from the
     * "SchoolProgramID" extra.
     */
    private int totalEnrolled = 0;
    private String SPID = "";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button finishes without setResult, so the caller receives the default cancelled
        // result.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // To check for location changes while capturing location at regular interval of 3 sec.
    private int checkForLocationUpdateCount = 0;

    /**
     * Each call posts one check on the current thread's looper, 3000 ms later. A run raises the
     * counter and, while the coordinates are still empty and the counter is under 5, posts the
     * next check. Five checks therefore span about 15 seconds, after which the service is stopped
     * and a failure toast is shown. Once both coordinates are set, the progress container hides
     * and the values are displayed.
     */
    public void checkForLocationUpdate() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkForLocationUpdateCount++;
                if (!latitude.equals("") && !longitude.equals("")) {
                    containerLocationProgress.setVisibility(View.GONE);
                    tvLatitude.setText("Latitude : " + latitude);
                    tvLongitude.setText("Longitude : " + longitude);
                } else {
                    if (checkForLocationUpdateCount < 5) {
                        checkForLocationUpdate();
                    } else {
                        // Stops the same intent that the location button started.
                        stopService(toLocationService);
                        containerLocationProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Location Capture Failed!!!\nPlease turn on your GPS and try again.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, 3000);
    }
}
