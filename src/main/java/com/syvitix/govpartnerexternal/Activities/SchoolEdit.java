/*
 * Shows one school's stored details and lets the user edit three of them and capture the school's
 * position, with every change written straight to the local database. onCreate reads the school
 * program ID from the launching intent, loads the school row and the tested and enrollment counts
 * through DBHelper, and fills the text views, showing "-" for editable fields that have no value.
 * The three edit icons call ShowAlertDialog with a selector of 0, 1 or 2, and its Save handler
 * updates the matching field, its label and its database column together. The location icon checks
 * permissions, takes a position from the fallback tracker or the GPS tracker, and stores it as a
 * JSON object in the geo_location column. Each database access is wrapped in open and close calls
 * on the one shared helper.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.syvitix.govpartnerexternal.Classes.FallbackLocationTracker;
import com.syvitix.govpartnerexternal.Classes.GPSTracker;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOSchool;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.PermissionDialog;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen for one school program record; SPID is the key for every query and update it makes.
 */
public class SchoolEdit extends AppCompatActivity {

    TextView tvDistrict, tvBlock, tvCluster, tvVillage, tvSchoolName, tvDICECode, tvVisitEnrollment,
            tvTestedStudents, tvTotalTrained, tvOverallTeachers, tvDedicatedHM, tvPUTitle, tvDiceCodeHeader;
    EditText etPUEnter1;
    TextView tvExtraSchoolName;
    Toolbar toolbar;
    ImageView ivTotalTrained, ivOverallTeachers, ivDedicatedHM;
    RadioGroup rgPUCheck;
    RadioButton rbOption1, rbOption2;
    ArrayList<DOSchool> doSchool;
    DBHelper dbHelper;
    private ScrollView scrollView;

    Map<String, String> groupMap, map;
    Map<String, String> sevikaMap;

    View inflateView;
    LayoutInflater layoutInflater;

    Context context;
    /**
     * totalTrained and overallTeachers start as null and only dedicatedHM starts as "", which is
     * why the display code in onCreate checks for null before checking for empty.
     */
    private String pID, SPID, totalTrained, overallTeachers, dedicatedHM = "";
    /**
     * Set to true in onCreate only when the logged-in user ID equals the school's owner ID.
     */
    private boolean isOwner = false;
    private String geoLocation, USER_ID;

    Button btnOwnershipTransfer;
    private ImageView ivGetLocation;
    private GPSTracker gps;
    /**
     * Hold the latest captured fix; a latitude of exactly zero is treated as no fix at all.
     */
    private double latitude, longitude;
    private FallbackLocationTracker tracker;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private RelativeLayout containerLocationProgress;
    private TextView tvLatitudeLongitude;
    private int checkForLocationUpdateCount;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_edit);

        context = this;
        dbHelper = new DBHelper(context);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set just above, so these calls have an action
        // bar to act on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
        // USER_ID falls back to "" when no user is stored, so the owner comparison later is always
        // called on a non-null string.
        USER_ID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        scrollView = findViewById(R.id.scrollView);

        btnOwnershipTransfer = findViewById(R.id.ownership_transfer);
        ivTotalTrained = findViewById(R.id.es_trained_edit);
        ivOverallTeachers = findViewById(R.id.es_overall_teachers_edit);
        ivDedicatedHM = findViewById(R.id.es_dedicated_hm_edit);
        tvExtraSchoolName = findViewById(R.id.extra_school_name);
        tvDistrict = findViewById(R.id.es_district);
        tvBlock = findViewById(R.id.es_block);
        tvCluster = findViewById(R.id.es_cluster);
        tvVillage = findViewById(R.id.es_village);
        tvSchoolName = findViewById(R.id.es_school);
        tvDICECode = findViewById(R.id.es_dice_code);
        tvVisitEnrollment = findViewById(R.id.es_visit_enrollment);
        tvTestedStudents = findViewById(R.id.es_tested_students);
        tvTotalTrained = findViewById(R.id.es_trained);
        tvOverallTeachers = findViewById(R.id.es_overall_teachers);
        tvDedicatedHM = findViewById(R.id.es_dedicated_hm);
        tvDiceCodeHeader = findViewById(R.id.es_dice_code_header);
        ivGetLocation = findViewById(R.id.school_get_location);
        containerLocationProgress = findViewById(R.id.visit_location_progress_container);
        tvLatitudeLongitude = findViewById(R.id.profile_location_latitude_longitude);

        Intent intent = getIntent();
        // The "SchoolProgramID" extra is the key for the name, program, school-row, count and
        // update calls below.
        SPID = intent.getStringExtra("SchoolProgramID");
        SPID = intent.getStringExtra("SchoolProgramID");

        doSchool = new ArrayList<>();
        // The helper stays open through every read in the block below and is closed only after it,
        // so any new read added here must come before that close.
        dbHelper.open();
        tvExtraSchoolName.setText(dbHelper.getSchoolName(SPID));
        // pID later picks the enrollment source and the code-header label, so it must be set
        // before either of those checks.
        pID = dbHelper.getProgramID(SPID);
        doSchool = dbHelper.getSchool(SPID);

        // Only the first returned row is used; if none is returned, the location and count views
        // keep their layout text and the three editable fields fall back to "-".
        if (doSchool.size() > 0) {
            tvDistrict.setText(doSchool.get(0).getDistrictID());
            tvBlock.setText(doSchool.get(0).getBlockID());
            tvCluster.setText(doSchool.get(0).getClusterID());
            tvVillage.setText(doSchool.get(0).getVillageID());
            tvSchoolName.setText(doSchool.get(0).getSchoolName());
            tvDICECode.setText(doSchool.get(0).getDiceCode());
            geoLocation = doSchool.get(0).getGeoLocation();

            // Counts are fetched per level argument "1", "2" and "3" and shown in that order;
            // counts of 10, 8 and 0 display as "BL: 10 | ML: 8 | EL: 0".
            int blTested = dbHelper.getTotalTested_V2(doSchool.get(0).getSchoolProgramID(), "1");
            int mlTested = dbHelper.getTotalTested_V2(doSchool.get(0).getSchoolProgramID(), "2");
            int elTested = dbHelper.getTotalTested_V2(doSchool.get(0).getSchoolProgramID(), "3");

            String enrl_count = "";
            // Program "25" takes an integer enrollment from getSchoolEnrollment_ece and turns it
            // into text, leaving it blank if that call throws; other programs use the last visit's
            // enrollment string as is.
            if (pID.equals("25")) {
                try {
                    enrl_count = String.valueOf(dbHelper.getSchoolEnrollment_ece(doSchool.get(0).getSchoolProgramID()));
                } catch (Exception e) {
                    enrl_count = "";
                }
            } else {
                enrl_count = dbHelper.getLastVisitEnrollment(doSchool.get(0).getSchoolProgramID());
            }
            tvTestedStudents.setText("BL: " + blTested + " | ML: " + mlTested + " | EL: " + elTested);
            try {
                tvVisitEnrollment.setText(enrl_count);
            } catch (Exception e) {

            }

            if (geoLocation != null) {
                try {
                    // The string "[]" counts as no stored location; otherwise it is parsed as an
                    // object and shown only when both keys exist, so {"lat":12.5,"long":77.25}
                    // displays as "12.5° N,77.25° E". Malformed JSON is logged and the label keeps
                    // its text.
                    if (!geoLocation.equals("[]")) {
                        JSONObject data = new JSONObject(geoLocation);
                        if (data.has("lat") && data.has("long")) {
                            tvLatitudeLongitude.setText(data.getString("lat") + "° N," + data.getString("long") + "° E");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (USER_ID.equals(doSchool.get(0).getOwnerID())) {
                isOwner = true;
            }
            // Each getter is wrapped so that a failure leaves the field as "" and the label later
            // shows "-".
            try {
                totalTrained = doSchool.get(0).getTotalTrained();
            } catch (Exception e) {
                totalTrained = "";
            }
            try {
                overallTeachers = doSchool.get(0).getOverallTeachers();
            } catch (Exception e) {
                overallTeachers = "";
            }
            try {
                // A stored "1" shows as "Yes" and "0" as "No"; any other value leaves dedicatedHM
                // as "", and a null value throws and is caught with the same result.
                if (doSchool.get(0).getDedicatedHM().equals("1")) {
                    dedicatedHM = "Yes";
                }
                if (doSchool.get(0).getDedicatedHM().equals("0")) {
                    dedicatedHM = "No";
                }
            } catch (Exception e) {
                dedicatedHM = "";
            }

        }

        // Hidden whatever isOwner holds; the listener below would still open SchoolOwnerTransfer
        // for the same SPID if the button were shown.
        btnOwnershipTransfer.setVisibility(View.GONE);

        // Closed here because the dialog and location handlers open and close the helper
        // themselves for each write.
        dbHelper.close();
        // Both null and "" show "-"; only a non-empty value is shown as it is.
        if (totalTrained != null) {
            if (totalTrained.equals("")) {
                tvTotalTrained.setText("-");
            } else {
                tvTotalTrained.setText(totalTrained);
            }
        } else {
            tvTotalTrained.setText("-");
        }

        if (overallTeachers != null) {
            if (overallTeachers.equals("")) {
                tvOverallTeachers.setText("-");
            } else {
                tvOverallTeachers.setText(overallTeachers);
            }
        } else {
            tvOverallTeachers.setText("-");
        }

        if (dedicatedHM != null) {
            if (dedicatedHM.equals("")) {
                tvDedicatedHM.setText("-");
            } else {
                tvDedicatedHM.setText(dedicatedHM);
            }
        } else {
            tvDedicatedHM.setText("-");
        }

        btnOwnershipTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SchoolOwnerTransfer.class);
                intent.putExtra("SchoolProgramID", SPID);
                startActivity(intent);
            }
        });

        // The selector passed to ShowAlertDialog decides which field, label and column the dialog
        // edits: 0 trained teachers, 1 overall teachers, 2 dedicated HM.
        ivTotalTrained.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAlertDialog(0);
            }
        });

        ivOverallTeachers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAlertDialog(1);
            }
        });

        ivDedicatedHM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAlertDialog(2);
            }
        });

        ivGetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If the PermissionDialog check fails, its dialog is shown and no location is read
                // on this tap.
                if (!new PermissionDialog(context).checkLocationPermission()) {
                    new PermissionDialog(context).locationPermissionDialogShow(SchoolEdit.this);
                } else {
                    // Hides the soft keyboard, if any view has focus, before reading the location.
                    View view1 = SchoolEdit.this.getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                    // Both trackers are created anew on each tap, so no fix is carried over from
                    // an earlier tap.
                    gps = new GPSTracker(getApplicationContext(), SchoolEdit.this);
                    tracker = new FallbackLocationTracker(getApplicationContext());
                    JSONObject jsonObject = new JSONObject();
                    // On API 23 and up, runtime permission is checked here; when neither fine nor
                    // coarse is granted, only fine location is requested, and no location is read
                    // in that branch, so the user must tap again once it is granted.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED
                                &&
                                ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                        != PackageManager.PERMISSION_GRANTED) {

                            // Neither location permission is granted
                            // Should we show an explanation?
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(SchoolEdit.this,
                                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                                // No explanation needed; request the permission
                                ActivityCompat.requestPermissions(SchoolEdit.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        PERMISSION_REQUEST_CODE);
                            }
                        } else {

                            // Sources are tried in order: the tracker's current fix, then its
                            // possibly stale fix, then the GPS tracker's own latitude and
                            // longitude.
                            if (gps.canGetLocation()) {
                                if (tracker.hasLocation()) {
                                    Location location = tracker.getLocation();
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                } else if (tracker.hasPossiblyStaleLocation()) {
                                    Location location = tracker.getPossiblyStaleLocation();
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                } else {
                                    latitude = gps.getLatitude();
                                    longitude = gps.getLongitude();
                                }

                                // String.valueOf(0.0) is "0.0", so a latitude of exactly zero asks
                                // the user to tap again and stores nothing; 12.5 and 77.25 are
                                // shown and saved as {"lat":12.5,"long":77.25}.
                                if (String.valueOf(latitude).equalsIgnoreCase("0.0")) {
                                    Toast.makeText(getApplicationContext(), "Please Click On Capture Location Again", Toast.LENGTH_LONG).show();
                                } else {
                                    tvLatitudeLongitude.setText(latitude + "° N," + longitude + "° E");
                                    try {
                                        jsonObject.put("lat", latitude);
                                        jsonObject.put("long", longitude);
                                        dbHelper.open();
                                        // Same updateSchool(SPID, column, value) pattern as the
                                        // dialog saves; the JSON text matches what onCreate parses
                                        // back.
                                        dbHelper.updateSchool(SPID, "geo_location", jsonObject.toString());
                                        dbHelper.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                gps.showSettingsAlert();
                            }
                        }
                    } else {
                        // Below API 23 no runtime check is made; the same source order and zero
                        // check apply, but feedback goes through Snackbars on the scroll view
                        // instead of a Toast.
                        if (gps.canGetLocation()) {
                            if (tracker.hasLocation()) {
                                Location location = tracker.getLocation();
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            } else if (tracker.hasPossiblyStaleLocation()) {
                                Location location = tracker.getPossiblyStaleLocation();
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            } else {
                                latitude = gps.getLatitude();
                                longitude = gps.getLongitude();
                            }

                            if (String.valueOf(latitude).equalsIgnoreCase("0.0")) {
                                Snackbar.make(scrollView, "Please Click On Capture Location Again", Snackbar.LENGTH_SHORT)
                                        .setActionTextColor(Color.CYAN).show();
                            } else {
                                Snackbar.make(scrollView, "Your Location is, \nLatitude: " + latitude + "\nLongitude: " + longitude, Snackbar.LENGTH_SHORT)
                                        .setActionTextColor(Color.CYAN).show();
                                tvLatitudeLongitude.setText(latitude + "° N," + longitude + "° E");
                                try {
                                    jsonObject.put("lat", latitude);
                                    jsonObject.put("long", longitude);
                                    dbHelper.open();
                                    dbHelper.updateSchool(SPID, "geo_location", jsonObject.toString());
                                    dbHelper.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            gps.showSettingsAlert();
                        }
                    }

                }

            }
        });

        // Program "105" labels the code row "EMIS Code"; every other program shows "DISE Code".
        if (pID.equals("105")) {
            tvDiceCodeHeader.setText("EMIS Code");
        } else {
            tvDiceCodeHeader.setText("DISE Code");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the caller.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and shows an edit dialog for the field chosen by whichContainer (0, 1 or 2); a
     * selector outside that range still shows the dialog, but Save writes nothing.
     */
    private void ShowAlertDialog(int whichContainer) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view is inflated for each dialog, so a view already attached to an earlier
        // dialog is never reused.
        if (inflateView != null) {
            inflateView = null;
        }
        inflateView = layoutInflater.inflate(R.layout.layout_school_update, null);

        // These fields are rebound to the new dialog's views on each call, and the Save handler
        // reads them through these fields.
        tvPUTitle = inflateView.findViewById(R.id.pu_title);
        etPUEnter1 = inflateView.findViewById(R.id.pu_enter_1);
        rgPUCheck = inflateView.findViewById(R.id.pu_radio);
        rbOption1 = inflateView.findViewById(R.id.option1);
        rbOption2 = inflateView.findViewById(R.id.option2);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        if (whichContainer == 0) {
            tvPUTitle.setText("Edit Trained Teachers");
            etPUEnter1.setHint("Trained Teachers");
            etPUEnter1.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The field is pre-filled with the current value; a null value shows an empty box.
            etPUEnter1.setText(totalTrained);
        } else if (whichContainer == 1) {
            tvPUTitle.setText("Edit Overall number of teachers (including training teachers)");
            etPUEnter1.setHint("Overall number of teachers");
            etPUEnter1.setInputType(InputType.TYPE_CLASS_NUMBER);
            etPUEnter1.setText(overallTeachers);
        } else if (whichContainer == 2) {
            tvPUTitle.setText("Does the school have a dedicated HM?");
            etPUEnter1.setVisibility(View.GONE);
            rgPUCheck.setVisibility(View.VISIBLE);
            // The radio button whose label matches the current "Yes" or "No" text is pre-checked;
            // with dedicatedHM as "" neither is checked.
            if (dedicatedHM.equals(rbOption1.getText().toString())) {
                rbOption1.setChecked(true);
            } else if (dedicatedHM.equals(rbOption2.getText().toString())) {
                rbOption2.setChecked(true);
            }
        }

        //Set Save button
        alertDialog.setView(inflateView)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Read for every selector; for selector 2 the text field is hidden and
                        // this value is used only when no radio button is checked.
                        String valEnter1 = etPUEnter1.getText().toString();
                        if (whichContainer == 0) {
                            totalTrained = valEnter1;
                            // The typed text is stored and shown without checks, so saving an
                            // empty box shows a blank label rather than "-".
                            tvTotalTrained.setText(valEnter1);
                            dbHelper.open();
                            dbHelper.updateSchool(SPID, "total_trained", valEnter1);
                            dbHelper.close();
                        } else if (whichContainer == 1) {
                            overallTeachers = valEnter1;
                            tvOverallTeachers.setText(valEnter1);
                            dbHelper.open();
                            dbHelper.updateSchool(SPID, "overall_teachers", valEnter1);
                            dbHelper.close();
                        } else if (whichContainer == 2) {
                            // The label is kept for display and the button's tag is what goes to
                            // the database; with neither checked, dedicatedHM is unchanged and the
                            // hidden field's text is written.
                            if (rbOption1.isChecked()) {
                                dedicatedHM = rbOption1.getText().toString();
                                valEnter1 = rbOption1.getTag().toString();
                            } else if (rbOption2.isChecked()) {
                                dedicatedHM = rbOption2.getText().toString();
                                valEnter1 = rbOption2.getTag().toString();
                            }
                            tvDedicatedHM.setText(dedicatedHM);
                            dbHelper.open();
                            dbHelper.updateSchool(SPID, "dedicated_hm", valEnter1);
                            dbHelper.close();
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel closes the dialog with nothing written and no field changed.
                dialog.cancel();
            }
        });
        // The dialog is created and shown at once.
        AlertDialog custom = alertDialog.create();
        custom.show();
    }

}
