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

/**
 * Test-entry screen. Declares the view references, data holders and state fields
 * used while recording a test.
 */
public class TestAdd_level1 extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    private Context context;
    SharedPreferences sharedPreferences;
    private LinearLayout llSection;
    private EditText etDate;
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private TextView tvSchoolName;
    private TextView tvDivision;
    private TextView tvLatitude;
    private TextView tvLongitude;
    private RadioButton fourth_test;
    private ScrollView scrollView;
    private LinearLayout otherLinearLayout;
    private TextInputLayout tilTeachersTrained;
    private RelativeLayout layout_date, rel_test_location;
    private LinearLayout mainLinearLayout, llForTestTYpeML_EL, llForChildrenEnrollmentExtra;
    private EditText etSpecialChildren, etTeachersTrained, etSyvitixPersonnel, etGovtOfficials, etNewEnrolment;
    private JSONObject questionOption, questionOptionOthers;
    private String SPID, stateID, programID, userID;
    private String title = "";
    private double latitude = 0.0, longitude = 0.0;
    /**
     * Created with the field rather than later, so these containers are never null while the
     * activity is alive.
     */
    private JSONObject jsonObjectParameter = new JSONObject();
    /**
     * Anchored at both ends, so the whole string must consist of ASCII digits 0-9; the star
     * quantifier also lets a zero-length input match.
     */
    private String regexStr = "^[0-9]*$";

    private RelativeLayout containerLocationProgress;
    private ImageView ivGetLocation;
    private TextView tvVillageName;
    /**
     * Static, so this value is shared by every instance of the screen and survives the activity
     * being recreated within the same process; a change made in one instance is seen by the next.
     */
    private static int typeOfDataDefPos = 2;
    private TextView tv_date_label;
    private Spinner spinnerDataType;
    private TextView textTypeOfData;
    private String PERSONNEL_TYPE;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private GPSTracker gps;
    private FallbackLocationTracker tracker;
    private Button btnSave;
    private RadioGroup rgTestingCycle;
    private RadioButton test_bl, test_el, test_ml;
    private TextView tvTestingCycle;
    private ImageView ivDatePicker;
    private Spinner spinnerSection;
    private DBHelper dbHelper;
    private String supportingClasses;
    private Drawable drawableError;
    private String type_of_class;
    private String category;
    private String type_of_testing;
    private String applicable_class = "0";

    /**
     * The date picker reports its selection back through this activity, which implements the
     * picker's date-set listener.
     */
    private DatePickerDialog dpd;

    private ArrayList<Dropdown> sectionArrayList;
    private ArrayList classList;
    private String trainedTeachers;
    /**
     * Needs only to be distinct from any other request code this activity uses when asking for
     * permissions.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Captured once, when the activity object is built, in the device's default time zone and
     * locale, so it holds that moment until it is reassigned.
     */
    private Calendar dateTime = Calendar.getInstance();
    private int totalChildrenTested = 0;
    private String schoolID;
    private HashMap<String, String> hashMapSchoolDetails = new HashMap<>();
    private ArrayList<String> parentIdList = new ArrayList<>();
    private int ref_test_id = 0;
    private int ref_test_server_id = 0;
    private HashMap<String, String> dependRadioData = new HashMap<>();
    private boolean spinnerDataTypeInitialized = false;
    private boolean isTeachingDays = true;
}
