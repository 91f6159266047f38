/*
 * Shows the locally stored user profile and lets the user edit it field by field, writing each
 * change straight back to the database through DBHelper. onCreate reads the first profile row, the
 * school and visit counts and the lookup lists, then fills the text views, using "-" for empty
 * values. Each edit icon opens a freshly built dialog. ShowAlertDialog takes an index from 0 to 6
 * that picks which inputs to show and which profile column to save; the college icon opens a
 * separate district-then-college autocomplete dialog. The location icon reads coordinates from
 * FallbackLocationTracker or GPSTracker and stores them as JSON in geo_location. Every database
 * use here opens the helper, does its reads or writes, then closes it.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Adapter.CollegeAutoCompleteAdapter;
import com.syvitix.govpartnerexternal.Adapter.DistrictAutoCompleteAdapter;
import com.syvitix.govpartnerexternal.Classes.FallbackLocationTracker;
import com.syvitix.govpartnerexternal.Classes.GPSTracker;
import com.syvitix.govpartnerexternal.Classes.GeneralClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOCollege;
import com.syvitix.govpartnerexternal.Database.DODistricts;
import com.syvitix.govpartnerexternal.Database.DOLanguage;
import com.syvitix.govpartnerexternal.Database.DOPersonnelTypes;
import com.syvitix.govpartnerexternal.Database.DOProfile;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.DelayAutoCompleteTextView;
import com.syvitix.govpartnerexternal.util.PermissionDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class Profile extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions when fine location is asked for from the
     * capture-location click.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Shared by both birth-date pickers. It starts at the current date and keeps the last picked
     * date, so reopening a picker in the same activity starts from that date.
     */
    Calendar dateTime = Calendar.getInstance();
    /**
     * Filled in onCreate and given to the personnel-type spinner's ArrayAdapter in
     * ShowAlertDialog(3).
     */
    ArrayList<DOPersonnelTypes> doPersonnelTypes = new ArrayList<>();
    /**
     * Filled in onCreate and given to the language spinner's ArrayAdapter in ShowAlertDialog(6).
     */
    ArrayList<DOLanguage> doLanguages = new ArrayList<>();
    /**
     * Filled in onCreate from dbHelper.getDistricts() while the helper is open.
     */
    ArrayList<DODistricts> doDistrict = new ArrayList<>();
    /**
     * Result of dbHelper.getProfile(). Only element 0 is read, so the list must hold at least one
     * row.
     */
    ArrayList<DOProfile> doProfile = new ArrayList<>();
    Context context;
    DBHelper dbHelper;
    LayoutInflater layoutInflater;
    /**
     * Root view of the dialog built most recently. Both dialog methods inflate a new one on each
     * call.
     */
    View inflateView;
    Toolbar toolbar;

    ImageView ivName, ivGender, ivBirthDate, ivPersonnelType, ivPhoneNumber, ivPassword, ivLanguage;
    ImageView ivGetLocation, ivCollege;
    TextView tvName, tvGender, tvBirthDate, tvPersonnelType, tvPassword, tvLanguage, tvCollege, tvPhoneNumber, tvJoinDate, tvLastLogin, tvTotalSchools, tvTotalVisits;
    LinearLayout containerPUGender;
    RelativeLayout containerPUBirthDate, containerPUPersonnelType, containerPULanguage;
    TextView tvPUTitle;
    TextView disErr;
    /**
     * These dialog widgets are looked up again on every ShowAlertDialog call, so they always point
     * into the latest dialog's view.
     */
    TextInputLayout tiPUEnter1, tiPUEnter2, tiPUEnter3;
    EditText etPUEnter1, etPUEnter2, etPUEnter3, etPUBirthDate;
    /**
     * The district and college spinners are looked up in showCollegeAlertDialog; the inputs
     * actually used there are the DelayAutoCompleteTextView fields.
     */
    Spinner spinnerPUPersonnelType, spinnerPULanguage,spinnerCollege,spinnerDistricts;
    LinearLayout layoutCollege;
    ImageView ivPUDatePicker;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    RadioButton rbPUFemale, rbPUMale, rbPUOther;
    /**
     * Shared flag for the custom Save handler. It is set to true at the start of each click and
     * set to false by a failed check, which keeps the dialog open.
     */
    Boolean closeDialog = true;
    /**
     * DistrictID chosen from the district suggestions. Every change to the district text resets it
     * to "", and a pick then sets it again.
     */
    String selectedDistrict = "";
    private TextView tvLatitudeLongitude;
    /**
     * Last captured coordinates. A latitude of exactly 0.0 is treated as "no fix" and is never
     * saved.
     */
    private  double latitude,longitude;
    private FallbackLocationTracker tracker;
    private GPSTracker gps;
    /**
     * Profile values read in onCreate. firstName, lastName and gender are also reassigned on Save,
     * so reopening their dialogs prefills the new values.
     */
    private String firstName, lastName, birthDate, gender, personnelType, language, mobileNumber, password, lastLogin, joiningDate, geoLocation;
    private String collegeText;

    private ScrollView scrollView;

    /**
     * College autocomplete field. It is assigned in showCollegeAlertDialog before the dialog is
     * shown; the district listeners that use it run only on user input, after it is set.
     */
    DelayAutoCompleteTextView college = null;
    /**
     * College chosen from the suggestions. It is cleared to null whenever the district text
     * changes.
     */
    DOCollege doCollege = null;
    private CardView card_view_college;
    /**
     * Set to true only when a college suggestion is tapped, and reset together with doCollege when
     * the district text changes.
     */
    private boolean isCollegeSelected=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        context = this;
        dbHelper = new DBHelper(context);
        toolbar = findViewById(R.id.toolbar);
        // Installs the toolbar as the action bar so the up arrow can be shown; its click reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ivName = findViewById(R.id.profile_name_edit);
        ivGender = findViewById(R.id.profile_gender_edit);
        ivBirthDate = findViewById(R.id.profile_age_edit);
        ivPersonnelType = findViewById(R.id.profile_personnel_type_edit);
        ivPhoneNumber = findViewById(R.id.profile_phone_number_edit);
        ivPassword = findViewById(R.id.profile_password_edit);
        ivLanguage = findViewById(R.id.profile_language_edit);


        tvName = findViewById(R.id.profile_name);
        tvGender = findViewById(R.id.profile_gender);
        tvBirthDate = findViewById(R.id.profile_age);
        tvPersonnelType = findViewById(R.id.profile_personnel_type);
        tvPhoneNumber = findViewById(R.id.profile_phone_number);
        tvPassword = findViewById(R.id.profile_password);
        // Draws the stored password as dots. The real text is still held by the view and is read
        // back as the "old password" prefill in ShowAlertDialog(5).
        tvPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        tvLanguage = findViewById(R.id.profile_language);
        tvLastLogin = findViewById(R.id.profile_last_login);
        tvTotalSchools = findViewById(R.id.profile_total_schools);
        tvTotalVisits = findViewById(R.id.profile_total_visits);
        tvJoinDate = findViewById(R.id.profile_joining_date);
        ivGetLocation = findViewById(R.id.profile_get_location);
        tvLatitudeLongitude = findViewById(R.id.profile_location_latitude_longitude);

        scrollView = findViewById(R.id.scrollView);
        tvCollege = findViewById(R.id.profile_college);
        ivCollege = findViewById(R.id.profile_college_edit);

        card_view_college=findViewById(R.id.card_view_college);

        // Capture-location click. Without location permission it only shows the PermissionDialog
        // prompt. Otherwise it picks the best available fix, shows it and saves it as JSON in the
        // profile.
        ivGetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!new PermissionDialog(context).checkLocationPermission())
                {
                    new PermissionDialog(context).locationPermissionDialogShow(Profile.this);
                }
                else{
                    // Hides the soft keyboard for whichever view has focus before the location is
                    // read; with no focused view this step is skipped.
                    View vi = getCurrentFocus();
                    if (vi != null) {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(vi.getWindowToken(), 0);
                    }
                    // New tracker objects are built on every click, so no fix is cached in this
                    // activity between clicks.
                    gps = new GPSTracker(getApplicationContext(), Profile.this);
                    tracker = new FallbackLocationTracker(getApplicationContext());
                    JSONObject location = new JSONObject();
                    // On API 23 and later the runtime permission is checked again. Coordinates are
                    // read only if fine or coarse location is granted.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(getApplicationContext(),
                                        android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                        PackageManager.PERMISSION_GRANTED) {
                            // Fine location is requested only when no rationale is due; otherwise
                            // this click does nothing more.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(Profile.this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                                ActivityCompat.requestPermissions(Profile.this, new String[]{
                                                android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        PERMISSION_REQUEST_CODE);
                            }
                        } else {
                            // Check if GPS is enabled
                            if (gps.canGetLocation()) {
                                // Source order: a current tracker fix first, then a possibly stale
                                // tracker fix, then GPSTracker's own latitude and longitude.
                                if (tracker.hasLocation()) {
                                    Location loc = tracker.getLocation();
                                    latitude = loc.getLatitude();
                                    longitude = loc.getLongitude();
                                } else if (tracker.hasPossiblyStaleLocation()) {
                                    Location possiblyStaleLocation = tracker.getPossiblyStaleLocation();
                                    latitude = possiblyStaleLocation.getLatitude();
                                    longitude = possiblyStaleLocation.getLongitude();
                                } else {
                                    latitude = gps.getLatitude();
                                    longitude = gps.getLongitude();
                                }
                                // Compares the text form of latitude, so only exactly 0.0 matches.
                                // In that case a toast asks the user to try again and nothing is
                                // shown or saved.
                                if (String.valueOf(latitude).equalsIgnoreCase("0.0")) {
                                    Toast.makeText(getApplicationContext(), "Please Click On Capture Location Again", Toast.LENGTH_LONG).show();
                                } else {
                                    // Shows, for example, latitude 12.5 and longitude 77.25 as
                                    // "12.5° N,77.25° E". The N and E suffixes are fixed text.
                                    tvLatitudeLongitude.setText(latitude + "\u00b0 N," + longitude + "\u00b0 E");
                                    try {
                                        // Builds {"lat":...,"long":...}, the same keys onCreate
                                        // checks for when it shows a stored location.
                                        location.put("lat", latitude);
                                        location.put("long", longitude);
                                        dbHelper.open();
                                        // Same updateProfile call shape that every single-column
                                        // profile edit in this class uses. If it throws, the
                                        // exception is printed and close() is skipped.
                                        dbHelper.updateProfile(1, "geo_location", location.toString(), 0);
                                        dbHelper.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Can't get location.
                                // GPS or network is not enabled.
                                // Ask user to enable GPS/network in settings.
                                gps.showSettingsAlert();
                            }
                        }
                    } else {
                        // Pre-API-23 path: no runtime permission check. It uses the same source
                        // order as above and also reports the outcome in a Snackbar.
                        if (gps.canGetLocation()) {
                            if (tracker.hasLocation()) {
                                Location loc = tracker.getLocation();
                                latitude = loc.getLatitude();
                                longitude = loc.getLongitude();
                            } else if (tracker.hasPossiblyStaleLocation()) {
                                Location possiblyStaleLocation = tracker.getPossiblyStaleLocation();
                                latitude = possiblyStaleLocation.getLatitude();
                                longitude = possiblyStaleLocation.getLongitude();
                            } else {
                                latitude = gps.getLatitude();
                                longitude = gps.getLongitude();
                            }
                            // Same 0.0-latitude rule as above, reported through a Snackbar on the
                            // scroll view instead of a toast.
                            if (String.valueOf(latitude).equalsIgnoreCase("0.0")) {
                                Snackbar.make(scrollView, "Please Click On Capture Location Again", Snackbar.LENGTH_SHORT).setActionTextColor(Color.CYAN).show();
                            } else {
                                Snackbar.make(scrollView, "Your Location is, \n" + "Latitude: " + latitude + "\n" + "Longitude: " + longitude, Snackbar.LENGTH_SHORT).setActionTextColor(Color.CYAN).show();
                                tvLatitudeLongitude.setText(latitude + "\u00b0 N," + longitude + "\u00b0 E");

                                try {
                                    location.put("lat", latitude);
                                    location.put("long", longitude);
                                    dbHelper.open();
                                    dbHelper.updateProfile(1, "geo_location", location.toString(), 0);
                                    dbHelper.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Can't get location.
                            // GPS or network is not enabled.
                            // Ask user to enable GPS/network in settings.
                            gps.showSettingsAlert();

                        }
                    }
                }
            }
        });
        // The helper stays open from here until all lookups below are done, then it is closed
        // once.
        doProfile = new ArrayList<>();
        dbHelper.open();
        doProfile = dbHelper.getProfile();
        // Concatenating with "" gives setText a String, so a numeric count is shown as text and
        // never read as a resource id.
        tvTotalSchools.setText("" + dbHelper.getTotalSchools());
        tvTotalVisits.setText("" + dbHelper.getTotalVisits());
        firstName = doProfile.get(0).FirstName;
        lastName = doProfile.get(0).LastName;
        birthDate = doProfile.get(0).BirthDate;
        gender = doProfile.get(0).Gender;
        // The profile stores the personnel type and the language as IDs; the helper turns them
        // into display names.
        personnelType = dbHelper.getPersonnelNameByPID(doProfile.get(0).PersonnelType);
        language = dbHelper.getLanguageNameByLID(doProfile.get(0).LanguageID);
        // College name for display, read through dbHelper.geCollageName().
        collegeText = dbHelper.geCollageName();
        mobileNumber = doProfile.get(0).PhoneNumber;
        password = doProfile.get(0).Password;

        // The college card is made visible only when getStateIdUsingProgram() returns true;
        // otherwise it keeps its layout visibility.
        if(dbHelper.getStateIdUsingProgram()){
            card_view_college.setVisibility(View.VISIBLE);
        }

        // A non-empty LastLogin is parsed as a long and formatted by
        // GeneralClass.getHumanReadableTime. A non-numeric value would throw NumberFormatException
        // and end onCreate.
        if (!doProfile.get(0).LastLogin.equals("")) {
            lastLogin = GeneralClass.getHumanReadableTime(Long.parseLong(doProfile.get(0).LastLogin));
        } else {
            lastLogin = "";
        }
        joiningDate = doProfile.get(0).JoinDate;
        geoLocation=doProfile.get(0).GeoLocation;

        // A null value or "[]" means no location is stored. Anything else is parsed as a JSON
        // object, and a parse error is only printed, which leaves the text view as it was.
        if(geoLocation!=null) {
            try {
                // The "lat"/"long" values are shown only if both keys are present.
                if (!geoLocation.equals("[]")) {
                    JSONObject jsonObject = new JSONObject(geoLocation);
                    if (jsonObject.has("lat") && jsonObject.has("long")) {
                        tvLatitudeLongitude.setText(jsonObject.getString("lat") + "\u00b0 N," + jsonObject.getString("long") + "\u00b0 E");
                    }
                }
            }catch (Exception e){e.printStackTrace();}
        }
        // Lookup lists for the edit dialogs are read before the helper is closed.
        doPersonnelTypes = dbHelper.getPersonnelTypes();
        doLanguages = dbHelper.getLanguages();
        doDistrict = dbHelper.getDistricts();
        dbHelper.close();

        // Name display: both parts give "First Last", one part alone is shown as is, and both
        // empty gives "Guest". For example, first "X" and last "" shows "X". Both values must be
        // non-null, because equals is called on them.
        if (!firstName.equals("") && !lastName.equals("")) {
            tvName.setText(firstName + " " + lastName);
        } else if (!firstName.equals("") && lastName.equals("")) {
            tvName.setText(firstName);
        } else if (firstName.equals("") && !lastName.equals("")) {
            tvName.setText(lastName);
        } else {
            tvName.setText("Guest");
        }

        // One-letter codes map to labels. These are the same codes the gender dialog writes; any
        // other value, including "", shows "-".
        if (gender.equals("f")) {
            tvGender.setText("Female");
        } else if (gender.equals("m")) {
            tvGender.setText("Male");
        } else if (gender.equals("o")) {
            tvGender.setText("Other");
        } else {
            tvGender.setText("-");
        }

        // The remaining fields show "-" when empty. Each value must be non-null, because equals is
        // called on it.
        if (!birthDate.equals("")) {
            tvBirthDate.setText(birthDate);
        } else {
            tvBirthDate.setText("-");
        }

        if (!personnelType.equals("")) {
            tvPersonnelType.setText(personnelType);
        } else {
            tvPersonnelType.setText("-");
        }

        if (!mobileNumber.equals("")) {
            tvPhoneNumber.setText(mobileNumber);
        } else {
            tvPhoneNumber.setText("-");
        }

        if (!password.equals("")) {
            tvPassword.setText(password);
        } else {
            tvPassword.setText("-");
        }

        if (!language.equals("")) {
            tvLanguage.setText(language);
        } else {
            tvLanguage.setText("-");
        }

        if (!collegeText.equals("")) {
            tvCollege.setText(collegeText);
        } else {
            tvCollege.setText("-");
        }

        if (!lastLogin.equals("")) {
            tvLastLogin.setText(lastLogin);
        } else {
            tvLastLogin.setText("-");
        }

        if (!joiningDate.equals("")) {
            tvJoinDate.setText(joiningDate);
        } else {
            tvJoinDate.setText("-");
        }

        // Index passed to ShowAlertDialog: 0 name, 1 gender, 2 birth date, 3 personnel type, 4
        // phone, 5 password, 6 language.
        ivName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAlertDialog(0);
            }
        });

        ivGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAlertDialog(1);
            }
        });

        ivBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAlertDialog(2);
            }
        });

        ivPersonnelType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAlertDialog(3);
            }
        });

        ivPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAlertDialog(4);
            }
        });

        ivPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAlertDialog(5);
            }
        });

        ivLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAlertDialog(6);
            }
        });

        // The college edit uses its own dialog because it needs chained district and college
        // lookups.
        ivCollege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCollegeAlertDialog();
            }
        });

    }

    /**
     * Builds and shows an edit dialog for one profile field. whichContainer both selects which
     * inputs of layout_profile_update are made visible and prefilled, and which column the Save
     * handler writes.
     */
    private void ShowAlertDialog(final int whichContainer) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Drops the old reference and inflates a new view, because a view that still belongs to an
        // earlier dialog cannot be given to a new one.
        if (inflateView != null)
            inflateView = null;
        inflateView = layoutInflater.inflate(R.layout.layout_profile_update, null);
        tvPUTitle = inflateView.findViewById(R.id.pu_title);
        etPUEnter1 = inflateView.findViewById(R.id.pu_enter_1);
        tiPUEnter1 = inflateView.findViewById(R.id.ti_pu_enter_1);
        etPUEnter2 = inflateView.findViewById(R.id.pu_enter_2);
        tiPUEnter2 = inflateView.findViewById(R.id.ti_pu_enter_2);
        etPUEnter3 = inflateView.findViewById(R.id.pu_enter_3);
        tiPUEnter3 = inflateView.findViewById(R.id.ti_pu_enter_3);
        etPUBirthDate = inflateView.findViewById(R.id.pu_birth_date);
        ivPUDatePicker = inflateView.findViewById(R.id.pu_date_picker);
        containerPUGender = inflateView.findViewById(R.id.pu_gender_container);
        rbPUFemale = inflateView.findViewById(R.id.pu_female);
        rbPUMale = inflateView.findViewById(R.id.pu_male);
        rbPUOther = inflateView.findViewById(R.id.pu_other);
        containerPUBirthDate = inflateView.findViewById(R.id.pu_birth_date_container);
        containerPUPersonnelType = inflateView.findViewById(R.id.pu_select_personnel_type_container);
        containerPULanguage = inflateView.findViewById(R.id.pu_select_language_container);
        spinnerPUPersonnelType = inflateView.findViewById(R.id.pu_select_personnel_type);
        spinnerPULanguage = inflateView.findViewById(R.id.pu_select_language);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Name edit: two plain-text fields prefilled from the cached firstName and lastName.
        if (whichContainer == 0) {
            etPUEnter1.setVisibility(View.VISIBLE);
            etPUEnter2.setVisibility(View.VISIBLE);
            tiPUEnter1.setVisibility(View.VISIBLE);
            tiPUEnter2.setVisibility(View.VISIBLE);
            tvPUTitle.setText("Edit Full Name");
            etPUEnter1.setHint("First Name");
            etPUEnter2.setHint("Last Name");
            etPUEnter1.setInputType(InputType.TYPE_CLASS_TEXT);
            etPUEnter2.setInputType(InputType.TYPE_CLASS_TEXT);
            etPUEnter1.setText(firstName);
            etPUEnter2.setText(lastName);

        } else if (whichContainer == 1) {
            // Prefills the radio buttons from the cached code. Any value other than "f" or "m",
            // including an empty one, checks Other.
            containerPUGender.setVisibility(View.VISIBLE);
            if (gender.equals("f")) {
                rbPUFemale.setChecked(true);
                rbPUMale.setChecked(false);
                rbPUOther.setChecked(false);
            } else if (gender.equals("m")) {
                rbPUFemale.setChecked(false);
                rbPUMale.setChecked(true);
                rbPUOther.setChecked(false);
            } else {
                rbPUFemale.setChecked(false);
                rbPUMale.setChecked(false);
                rbPUOther.setChecked(true);
            }
        } else if (whichContainer == 2) {
            containerPUBirthDate.setVisibility(View.VISIBLE);
            tvPUTitle.setText("Edit Birth Date");
            // Prefilled from the displayed text, so it reads "-" when no birth date is stored, and
            // Save would store that "-" unless a date is picked.
            etPUBirthDate.setText(tvBirthDate.getText().toString());
            // Stores the picked date in dateTime and writes it as zero-padded dd-MM-yyyy. For
            // example, year 1990, monthOfYear 2 and dayOfMonth 5 give "05-03-1990".
            final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    dateTime.set(Calendar.YEAR, year);
                    dateTime.set(Calendar.MONTH, monthOfYear);
                    dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // The Calendar gets the 0-based month first; it is then incremented for
                    // display, so March (2) shows as "03".
                    monthOfYear += 1;
                    String month;
                    String day;
                    if (monthOfYear < 10) {
                        month = "0" + monthOfYear;
                    } else {
                        month = "" + monthOfYear;
                    }

                    if (dayOfMonth < 10) {
                        day = "0" + dayOfMonth;
                    } else {
                        day = "" + dayOfMonth;
                    }
                    etPUBirthDate.setText(day + "-" + month + "-" + year);
                }

            };

            etPUBirthDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker opens at the last picked date, or today at first. The max date of
                    // now keeps future dates out of reach.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    datePickerDialog.show();
                }
            });

            // The calendar icon opens the same picker as tapping the field.
            ivPUDatePicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    datePickerDialog.show();
                }
            });
        } else if (whichContainer == 3) {
            containerPUPersonnelType.setVisibility(View.VISIBLE);
            tvPUTitle.setText("Edit Personnel Type");
            // The spinner lists DOPersonnelTypes items through their toString() and starts at the
            // first item, not at the user's current type.
            ArrayAdapter<DOPersonnelTypes> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, doPersonnelTypes);
            spinnerPUPersonnelType.setAdapter(adapter);
        } else if (whichContainer == 4) {
            etPUEnter1.setVisibility(View.VISIBLE);
            tiPUEnter1.setVisibility(View.VISIBLE);
            tvPUTitle.setText("Edit Phone Number");
            etPUEnter1.setHint("Phone Number");
            etPUEnter1.setInputType(InputType.TYPE_CLASS_PHONE);
            // Prefilled from the displayed text, so it reads "-" when no number is stored.
            etPUEnter1.setText(tvPhoneNumber.getText().toString());

        } else if (whichContainer == 5) {
            // Old-password field: it cannot be focused or clicked and is prefilled below from the
            // current password, so only the new and confirm fields take input.
            etPUEnter1.setFocusable(false);
            etPUEnter1.setFocusableInTouchMode(false);
            etPUEnter1.setClickable(false);
            etPUEnter1.setVisibility(View.VISIBLE);
            etPUEnter1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPUEnter1.setSelection(etPUEnter1.getText().length());
            tiPUEnter1.setVisibility(View.VISIBLE);
            // Adds the eye icon that toggles between masked and plain text.
            tiPUEnter1.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
            etPUEnter2.setVisibility(View.VISIBLE);
            etPUEnter2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPUEnter2.setSelection(etPUEnter2.getText().length());
            tiPUEnter2.setVisibility(View.VISIBLE);
            tiPUEnter2.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
            etPUEnter3.setVisibility(View.VISIBLE);
            etPUEnter3.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPUEnter3.setSelection(etPUEnter3.getText().length());
            tiPUEnter3.setVisibility(View.VISIBLE);
            tiPUEnter3.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
            tvPUTitle.setText("Edit Password");
            etPUEnter1.setHint("Old Password");
            etPUEnter2.setHint("New Password");
            etPUEnter3.setHint("Confirm Password");
            // These class-plus-variation input types replace the ones set just above, and they are
            // what make the three fields mask their text.
            etPUEnter1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPUEnter2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPUEnter3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // tvPassword holds the real stored password, which is masked only on screen, or "-"
            // when there is none.
            etPUEnter1.setText(tvPassword.getText().toString());

        } else if (whichContainer == 6) {
            containerPULanguage.setVisibility(View.VISIBLE);
            tvPUTitle.setText("Edit Language");
            // Language spinner built the same way as the personnel-type one, starting at the first
            // item.
            ArrayAdapter<DOLanguage> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, doLanguages);
            spinnerPULanguage.setAdapter(adapter);
        }

        // Attaches the freshly inflated view with Save and Cancel buttons; Cancel only cancels the
        // dialog.
        alertDialog.setView(inflateView).setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (whichContainer == 0) {
                    firstName = etPUEnter1.getText().toString();
                    lastName = etPUEnter2.getText().toString();
                    if (!firstName.equals("") && !lastName.equals("")) {
                        tvName.setText(firstName + " " + lastName);
                        dbHelper.open();
                        dbHelper.updateProfile(1, "first_name", firstName, 0);
                        dbHelper.updateProfile(1, "last_name", lastName, 0);
                        dbHelper.close();
                    } else {
                        closeDialog = false;
                        Toast.makeText(context, "Field cannot be blank..", Toast.LENGTH_SHORT).show();
                    }
                } else if (whichContainer == 1) {
                    if (rbPUFemale.isChecked()) {
                        gender = "f";
                        tvGender.setText("Female");
                    } else if (rbPUMale.isChecked()) {
                        gender = "m";
                        tvGender.setText("Male");
                    } else {
                        gender = "o";
                        tvGender.setText("Other");
                    }
                    dbHelper.open();
                    dbHelper.updateProfile(1, "gender", gender, 0);
                    dbHelper.close();
                } else if (whichContainer == 2) {
                    String birthDate = etPUBirthDate.getText().toString();
                    tvBirthDate.setText(birthDate);
                    dbHelper.open();
                    dbHelper.updateProfile(1, "birth_date", birthDate, 0);
                    dbHelper.close();
                } else if (whichContainer == 3) {
                    String personnelTypeID = ((DOPersonnelTypes) spinnerPUPersonnelType.getSelectedItem()).PersonnelTypeID;
                    String personnelTypeName = ((DOPersonnelTypes) spinnerPUPersonnelType.getSelectedItem()).PersonnelTypeName;
                    if (personnelTypeName.startsWith("Choose")) {
                        Toast.makeText(context, "Please choose Personnel Type before saving.", Toast.LENGTH_SHORT).show();
                    } else {
                        tvPersonnelType.setText(personnelTypeName);
                        dbHelper.open();
                        dbHelper.updateProfile(1, "personnel_type", personnelTypeID, 0);
                        dbHelper.close();
                    }
                } else if (whichContainer == 4) {
                    String phoneNumber = etPUEnter1.getText().toString();
                    tvPhoneNumber.setText(phoneNumber);
                    dbHelper.open();
                    dbHelper.updateProfile(1, "phone_number", phoneNumber, 0);
                    dbHelper.close();
                } else if (whichContainer == 5) {
                    String newPassword = etPUEnter2.getText().toString();
                    String confirmPassword = etPUEnter3.getText().toString();
                    if (!newPassword.equals(confirmPassword)) {
                        Toast.makeText(context, "Password Mismatch. Please Try Again.", Toast.LENGTH_SHORT).show();
                    } else {
                        tvPassword.setText(newPassword);
                        dbHelper.open();
                        dbHelper.updateProfile(1, "password", newPassword, 0);
                        dbHelper.close();
                    }

                } else if (whichContainer == 6) {
                    String languageID = ((DOLanguage) spinnerPULanguage.getSelectedItem()).LanguageID;
                    String languageName = ((DOLanguage) spinnerPULanguage.getSelectedItem()).LanguageName;
                    if (languageName.startsWith("Choose")) {
                        Toast.makeText(context, "Please choose Language before saving.", Toast.LENGTH_SHORT).show();
                    } else {
                        tvLanguage.setText(languageName);
                        dbHelper.open();
                        dbHelper.updateProfile(1, "language_id", languageID, 0);
                        dbHelper.close();
                    }
                }

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The dialog must be shown first: AlertDialog.getButton returns null until the dialog has
        // been shown, so the order of these steps matters.
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        // Replace the default handler so the dialog stays open on validation errors
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on every click because the flag is a field shared by all dialogs;
                // otherwise an earlier failed check would keep this dialog open.
                closeDialog = true;
                if (whichContainer == 0) {
                    firstName = etPUEnter1.getText().toString();
                    lastName = etPUEnter2.getText().toString();
                    // Both names are required. With one blank, a toast is shown, nothing is saved
                    // and the dialog stays open. With both filled, the display and both columns
                    // are updated.
                    if (!firstName.equals("") && !lastName.equals("")) {
                        tvName.setText(firstName + " " + lastName);
                        dbHelper.open();
                        dbHelper.updateProfile(1, "first_name", firstName, 0);
                        dbHelper.updateProfile(1, "last_name", lastName, 0);
                        dbHelper.close();
                    } else {
                        closeDialog = false;
                        Toast.makeText(context, "Field cannot be blank.", Toast.LENGTH_SHORT).show();
                    }
                } else if (whichContainer == 1) {
                    // Writes the code for the checked radio button; when neither Female nor Male
                    // is checked, "o" is stored.
                    if (rbPUFemale.isChecked()) {
                        gender = "f";
                        tvGender.setText("Female");
                    } else if (rbPUMale.isChecked()) {
                        gender = "m";
                        tvGender.setText("Male");
                    } else {
                        gender = "o";
                        tvGender.setText("Other");
                    }
                    dbHelper.open();
                    dbHelper.updateProfile(1, "gender", gender, 0);
                    dbHelper.close();
                } else if (whichContainer == 2) {
                    // The local birthDate hides the field of the same name, so the cached field
                    // keeps its onCreate value; the text shown in the dialog is saved as is.
                    String birthDate = etPUBirthDate.getText().toString();
                    tvBirthDate.setText(birthDate);
                    dbHelper.open();
                    dbHelper.updateProfile(1, "birth_date", birthDate, 0);
                    dbHelper.close();
                } else if (whichContainer == 3) {
                    // Both values come from the spinner's current item.
                    String personnelTypeID = ((DOPersonnelTypes) spinnerPUPersonnelType.getSelectedItem()).PersonnelTypeID;
                    String personnelTypeName = ((DOPersonnelTypes) spinnerPUPersonnelType.getSelectedItem()).PersonnelTypeName;
                    // An item whose name starts with "Choose" counts as no selection: only a toast
                    // is shown. closeDialog is not cleared here, so the dialog still closes.
                    if (personnelTypeName.startsWith("Choose")) {
                        Toast.makeText(context, "Please choose Personnel Type before saving.", Toast.LENGTH_SHORT).show();
                    } else {
                        tvPersonnelType.setText(personnelTypeName);
                        dbHelper.open();
                        dbHelper.updateProfile(1, "personnel_type", personnelTypeID, 0);
                        dbHelper.close();
                    }
                } else if (whichContainer == 4) {
                    // The phone number is saved as typed, including an empty string.
                    String phoneNumber = etPUEnter1.getText().toString();
                    tvPhoneNumber.setText(phoneNumber);
                    dbHelper.open();
                    dbHelper.updateProfile(1, "phone_number", phoneNumber, 0);
                    dbHelper.close();
                } else if (whichContainer == 5) {
                    String newPassword = etPUEnter2.getText().toString();
                    String confirmPassword = etPUEnter3.getText().toString();
                    // Order of checks: a blank new or confirm field keeps the dialog open, then a
                    // mismatch (for example "abc" against "abd") keeps it open. Only equal,
                    // non-empty values are saved. The old-password field is not compared.
                    if (newPassword.equals("") || confirmPassword.equals("")) {
                        closeDialog = false;
                        Toast.makeText(context, "Field cannot be blank.", Toast.LENGTH_SHORT).show();
                    } else if (!newPassword.equals(confirmPassword)) {

                        closeDialog = false;
                        Toast.makeText(context, "Password Mismatch. Please Try Again.", Toast.LENGTH_SHORT).show();
                    } else {
                        tvPassword.setText(newPassword);
                        dbHelper.open();
                        dbHelper.updateProfile(1, "password", newPassword, 0);
                        dbHelper.close();
                    }

                } else if (whichContainer == 6) {
                    // Same rule as personnel type: a "Choose" item only shows a toast and the
                    // dialog then closes.
                    String languageID = ((DOLanguage) spinnerPULanguage.getSelectedItem()).LanguageID;
                    String languageName = ((DOLanguage) spinnerPULanguage.getSelectedItem()).LanguageName;
                    if (languageName.startsWith("Choose")) {
                        Toast.makeText(context, "Please choose Language before saving.", Toast.LENGTH_SHORT).show();
                    } else {
                        tvLanguage.setText(languageName);
                        dbHelper.open();
                        dbHelper.updateProfile(1, "language_id", languageID, 0);
                        dbHelper.close();
                    }
                }

                // The dialog closes unless a check above cleared the flag.
                if (closeDialog) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds and shows a dialog where the user picks a district and then a college inside it, both
     * through autocomplete. Save writes the college ID, district, name and type in one
     * updateProfileCollege call.
     */
    private void showCollegeAlertDialog(){
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflateView != null)
            inflateView = null;
        // Re-inflated on every call for the same reason as in ShowAlertDialog.
        inflateView = layoutInflater.inflate(R.layout.layout_college_mapping, null);

        spinnerDistricts = inflateView.findViewById(R.id.sap_choose_district);
        spinnerCollege = inflateView.findViewById(R.id.sap_choose_college);
        layoutCollege = inflateView.findViewById(R.id.layout_college);
        disErr = inflateView.findViewById(R.id.disErr);

        // Suggestions start after two typed characters and come from DistrictAutoCompleteAdapter,
        // built with the fixed argument "14".
        DelayAutoCompleteTextView district = inflateView.findViewById(R.id.et_districts);
        district.setThreshold(2);
        district.setAdapter(new DistrictAutoCompleteAdapter(Profile.this,"14"));
        district.setLoadingIndicator((ProgressBar) inflateView
                .findViewById(R.id.districts_loading_indicator));

        // Picking a district records its ID, shows the college section and gives the college field
        // an adapter scoped to that district.
        district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                disErr.setVisibility(View.GONE);
                DODistricts doDistricts = (DODistricts) adapterView.getItemAtPosition(position);
                // This setText fires the TextWatcher below, which clears selectedDistrict and
                // hides the college section. Setting the ID and showing the section must come
                // after it, or the pick would be lost.
                district.setText((doDistricts.DistrictName));
                selectedDistrict=doDistricts.DistrictID;
                layoutCollege.setVisibility(View.VISIBLE);
                college.setAdapter(new CollegeAutoCompleteAdapter(getApplicationContext(),doDistricts.DistrictID));
            }
        });
        // When focus leaves the district field, the error is shown if text was typed but no
        // suggestion was picked, and hidden otherwise.
        district.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if((selectedDistrict=="")&&(district.getText().length()>0))
                        disErr.setVisibility(View.VISIBLE);
                    else
                        disErr.setVisibility(View.GONE);
                }
            }
        });
        // Only afterTextChanged does work. Any edit to the district text invalidates the earlier
        // district and college choice.
        district.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The error hides here only when the text is emptied; the reset below runs on
                // every change.
                if(district.getText().length()==0)
                    disErr.setVisibility(View.GONE);
                layoutCollege.setVisibility(View.GONE);
                college.setText("");
                selectedDistrict = "";
                doCollege = null;
                isCollegeSelected = false;
            }
        });

        // college is bound before the dialog is shown, so it is set before any district event can
        // reach it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        college = inflateView.findViewById(R.id.et_college);
        college.setThreshold(2);
        college.setLoadingIndicator((ProgressBar) inflateView
                .findViewById(R.id.college_loading_indicator));

        // Tapping a suggestion is the only path that sets doCollege and isCollegeSelected. The
        // field then shows "name (type)", and because the watcher is on the district field, this
        // text change does not reset the choice.
        college.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                isCollegeSelected=true;
                doCollege = (DOCollege) adapterView.getItemAtPosition(position);
                college.setText((doCollege.getCollege_name()+" ("+doCollege.getCollege_type()+")"));
            }
        });
        alertDialog.setView(inflateView).setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    // With no college picked, Save stores nothing and the dialog just closes.
                    if(doCollege!=null) {
                        String collegeId = doCollege.getDiet_id();
                        String collegeName = doCollege.getCollege_name();
                        String collegeType = doCollege.getCollege_type();
                        if (!isCollegeSelected) {
                            Toast.makeText(context, "Please choose Language before saving.", Toast.LENGTH_SHORT).show();
                        } else {
                            // The profile view shows only the college name, while the type is
                            // stored alongside it.
                            tvCollege.setText(collegeName);
                            dbHelper.open();
                            // Stores the college ID, the selectedDistrict ID, the name and the
                            // type for profile row 1 in one call.
                            dbHelper.updateProfileCollege(1, collegeId,selectedDistrict,collegeName,collegeType);
                            dbHelper.close();
                        }
                    }

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog dialog = alertDialog.create();
        dialog.show();

    }
    /**
     * The up arrow ends the activity with RESULT_OK; every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returns RESULT_OK to the caller before finishing, and then still passes the item to the
        // superclass.
        if (id == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
