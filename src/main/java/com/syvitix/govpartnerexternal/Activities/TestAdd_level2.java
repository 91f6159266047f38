package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Classes.FallbackLocationTracker;
import com.syvitix.govpartnerexternal.Classes.GPSTracker;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import org.json.JSONObject;

// Activity state: the screen's views, data holders and form values.
public class TestAdd_level2 extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private EditText etDate, etGovtOfficials, etSyvitixPersonnel, etTeachersTrained, etSpecialChildren;
    private EditText etNewEnrolment;
    private TextView tvTestingCycle;
    private TextView tvDivision, tvLatitude, tvLongitude, tvSchoolName, tvVillageName;
    private LinearLayout llForTestTYpeML_EL, llForChildrenEnrollmentExtra;
    private JSONObject questionOption;
    private JSONObject questionOptionOthers;
    private LinearLayout otherLinearLayout, mainLinearLayout;
    private ScrollView scrollView;
    private Spinner spinnerSection;
    private LinearLayout llSection;
    private RelativeLayout layout_date, rel_test_location;
    private RelativeLayout containerLocationProgress;
    private RadioGroup rgTestingCycle;
    private RadioButton test_bl, test_el, test_ml;
    private ImageView ivDatePicker, ivGetLocation;
    private DatePickerDialog dpd;
    private Button btnSave;
    private TextView textTypeOfData;
    private Spinner spinnerDataType;
    private Toolbar toolbar;
    private TextView toolbar_title;
    SharedPreferences sharedPreferences;
    private DBHelper dbHelper;
    private Context context;
    private GPSTracker gps;

    /**
     * Holds the date and time at which this activity object was constructed, until something
     * overwrites it.
     */
    private Calendar dateTime = Calendar.getInstance();
    private String type_of_class;
    private String applicable_class = "0";
    private String category, title = "", type_of_testing;
    private String PERSONNEL_TYPE, SPID, programID, schoolID, stateID, userID;
    private String supportingClasses, trainedTeachers;
    private ArrayList classList;
    /**
     * Both start at 0 before any location is recorded.
     */
    private double latitude = 0, longitude = 0;
    /**
     * Must differ from every other request code this activity uses, so permission results can be
     * told apart.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Static and not final, so a changed value is shared by every instance and outlives a
     * recreated activity within the same process.
     */
    private static int typeOfDataDefPos = 2;
    private Drawable drawableError;
    /**
     * These collections are created with the object, so they start empty rather than null.
     */
    private JSONObject jsonObjectParameter = new JSONObject();
    /**
     * Matches only ASCII digits, with no sign, decimal point or spaces. Because of the `*`, an
     * empty input also matches.
     */
    private String regexStr = "^[0-9]*$";
    private int totalChildrenTested = 0;
    private HashMap<String, String> hashMapSchoolDetails = new HashMap<>();
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private ArrayList<String> parentIdList = new ArrayList<>();
    /**
     * Both reference ids start at 0 until assigned.
     */
    private int ref_test_id = 0;
    private int ref_test_server_id = 0;
    private HashMap<String, String> dependRadioData = new HashMap<>();
    private ArrayList<Dropdown> sectionArrayList;

    private boolean spinnerDataTypeInitialized = false;
    private FallbackLocationTracker tracker;
    private TextView tv_date_label;
    private boolean isTeachingDays = true;
    private TextInputLayout tilTeachersTrained;
    private int hamletNumber = 0;

}
