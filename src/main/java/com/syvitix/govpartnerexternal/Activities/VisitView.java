/*
 * Shows one saved school visit as a read-only form. onCreate reads the SchoolProgramID and ID
 * extras and loads the visit row, its saved answers and the program's question rows from DBHelper.
 * It then calls generateView, which draws one widget per question row into mainLinearLayout and
 * fills it from visitAnswers. Text and dropdown rows with a nonzero parent_id are not drawn there:
 * their descriptors go into hashMapAssessment, their answers become JSON objects in
 * jsonArrayAnswers, and those are grouped by groupNo in groupMap so generateAssessment can draw
 * one card per group in assesssmentLinearLayout. Afterwards onCreate fills the fixed fields (date,
 * attendance, photo, class observed, coordinates) and applies per-program visibility and hint
 * rules keyed on programID.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DONewVist;
import com.syvitix.govpartnerexternal.Database.DOVisitData;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.syvitix.govpartnerexternal.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitView extends AppCompatActivity {
    TextView tvSchoolName, tvVillageName, tvLatitude, tvLongitude;
    EditText etAttendance, etDate;
    private EditText etClassOneBoyEnroll, etClassOneGirlEnroll, etClassOneBoyPresent, etClassOneGirlPresent;
    private EditText etClassTwoBoyEnroll, etClassTwoGirlEnroll, etClassTwoBoyPresent, etClassTwoGirlPresent;
    private EditText etClassThreeBoyEnroll, etClassThreeGirlEnroll, etClassThreeBoyPresent, etClassThreeGirlPresent;
    private EditText etClassFourBoyEnroll, etClassFourGirlEnroll, etClassFourBoyPresent, etClassFourGirlPresent;
    private EditText etClassFiveBoyEnroll, etClassFiveGirlEnroll, etClassFiveBoyPresent, etClassFiveGirlPresent;
    private EditText etClassOneAvgAttendance, etClassOneCWSN, etClassTwoAvgAttendance, etClassTwoCWSN;
    private EditText etClassThreeAvgAttendance, etClassThreeCWSN, etClassFourAvgAttendance, etClassFourCWSN,
            etClassFiveAvgAttendance, etClassFiveCWSN;
    private TableLayout tblEnrollPresentSectionOne, tblEnrollPresentSectionTwo;
    private TextInputLayout textInputLayoutAttendance, textInputLayoutVisitDate;
    private ImageView captureImage;
    private TextView tvVisitAttendance;
    private TextInputLayout tot_attendance_layout, visit_attendanceother;
    private EditText editvisit_attendanceother;
    /**
     * Class numbers split from supportingClasses. Each one must parse as an int because it becomes
     * a RadioButton id in the Class Observed group.
     */
    private ArrayList classList;
    /**
     * stateID and programID come from DBHelper lookups on SPID, and programID drives every
     * program-specific layout rule. supportingClasses is a comma-separated list, and perClassData
     * is compared with "1" to decide whether the class group is built.
     */
    private String stateID, programID, SPID = "", ID = "", supportingClasses, perClassData, visitImageUrl;
    /**
     * Class id saved with the visit. The matching button in the Class Observed group is the only
     * one left checked and enabled.
     */
    String selectedClassID;
    /**
     * Photo bytes saved with the visit. They are preferred over visitImageUrl when both exist, and
     * both are set to null for programs other than 25 and 15.
     */
    private byte[] visitImageByte;
    DBHelper dbHelper;
    /**
     * One map per question row in database order, with string keys such as value_type, parent_id,
     * is_category, question_id, parameter_name, option_ids and options that generateView branches
     * on.
     */
    private ArrayList<HashMap> questionOption;
    /**
     * Rows for the visit ID. Only element 0 is read, so an empty list makes get(0) in onCreate
     * throw IndexOutOfBoundsException.
     */
    ArrayList<DONewVist> doVisit;
    Toolbar toolbar;
    /**
     * Saved answers for the visit. VisitParamID is matched against question_id, VisitParamValue
     * holds typed text, VisitParamValID holds a chosen option id and VisitGroupNo assigns the
     * answer to a card.
     */
    private ArrayList<DOVisitData> visitAnswers;
    /**
     * Holds one entry per child question in questionOption order. generateAssessment pairs each
     * answer with the entry at the index stored in that answer.
     */
    private ArrayList<HashMap<String, String>> hashMapAssessment = new ArrayList<>();
    private ArrayList<String> childArray = new ArrayList<>();
    private ArrayList<String> levelArray = new ArrayList<>();
    LinearLayout mainLinearLayout, assesssmentLinearLayout, checkboxLinearLayout;
    LinearLayout childClassesLinearLayout;
    RadioButton rbActivities1, rbActivities2, rbActivities3;
    RadioButton rbClassUnderway1, rbClassUnderway2, rbClassUnderway3;
    RadioButton rbEngagement1, rbEngagement2, rbEngagement3;
    RadioButton rbGrouping1, rbGrouping2, rbGrouping3;
    RadioButton rbTLM1, rbTLM2, rbTLM3;
    JSONObject jsonObject = new JSONObject();
    JSONArray jsonArray = new JSONArray();
    /**
     * Static, so it keeps counting across every card drawn by any instance in the process. Each
     * card's fields and spinners take the current value as their view id, which means all widgets
     * in one card share the same id.
     */
    public static int childCount;
    public static int groupId = 1;
    Context context;
    private List<ImageView> allIvRemove = new ArrayList<>();
    /**
     * Maps a groupNo string to that group's answer objects. It is filled at the end of
     * generateView and read by generateAssessment. Because it is a HashMap, cards come out in no
     * particular groupNo order.
     */
    HashMap<String, List<JSONObject>> groupMap = new HashMap<>();
    /**
     * Cleared when a program 15 visit has option 178 saved for question 51, and never set back to
     * true. Once cleared, the hiding pass at the end of each generateView row runs for every later
     * row.
     */
    private boolean classConducted = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_view);
        context = this;
        // The helper is opened just before the lookups below and closed once the class group is
        // built.
        dbHelper = new DBHelper(context);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar replaces the action bar, showing the up arrow that onOptionsItemSelected
        // handles, with no title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        etDate = findViewById(R.id.visit_date);
        etAttendance = findViewById(R.id.visit_attendance);
        mainLinearLayout = findViewById(R.id.mainLinearLayout);
        assesssmentLinearLayout = findViewById(R.id.assessmentLinearLayout);
        checkboxLinearLayout = findViewById(R.id.checkboxLinearLayout);
        childClassesLinearLayout = findViewById(R.id.childClassesLinearLayout);
        captureImage = findViewById(R.id.visit_image);
        tot_attendance_layout = findViewById(R.id.tot_attendance_layout);
        tvSchoolName = findViewById(R.id.visit_school_name);
        tvVillageName = findViewById(R.id.visit_village_name);
        tvLatitude = findViewById(R.id.visit_location_latitude);
        tvLongitude = findViewById(R.id.visit_location_longitude);
        tvVisitAttendance = findViewById(R.id.visit_attendance_tv);
        etClassOneBoyEnroll = findViewById(R.id.et_class_one_boy_enroll);
        etClassTwoBoyEnroll = findViewById(R.id.et_class_two_boy_enroll);
        etClassThreeBoyEnroll = findViewById(R.id.et_class_three_boy_enroll);
        etClassFourBoyEnroll = findViewById(R.id.et_class_four_boy_enroll);
        etClassFiveBoyEnroll = findViewById(R.id.et_class_five_boy_enroll);
        etClassOneBoyPresent = findViewById(R.id.et_class_one_boy_present);
        etClassTwoBoyPresent = findViewById(R.id.et_class_two_boy_present);
        etClassThreeBoyPresent = findViewById(R.id.et_class_three_boy_present);
        etClassFourBoyPresent = findViewById(R.id.et_class_four_boy_present);
        etClassFiveBoyPresent = findViewById(R.id.et_class_five_boy_present);
        etClassOneGirlEnroll = findViewById(R.id.et_class_one_girl_enroll);
        etClassTwoGirlEnroll = findViewById(R.id.et_class_two_girl_enroll);
        etClassThreeGirlEnroll = findViewById(R.id.et_class_three_girl_enroll);
        etClassFourGirlEnroll = findViewById(R.id.et_class_four_girl_enroll);
        etClassFiveGirlEnroll = findViewById(R.id.et_class_five_girl_enroll);
        etClassOneGirlPresent = findViewById(R.id.et_class_one_girl_present);
        etClassTwoGirlPresent = findViewById(R.id.et_class_two_girl_present);
        etClassThreeGirlPresent = findViewById(R.id.et_class_three_girl_present);
        etClassFourGirlPresent = findViewById(R.id.et_class_four_girl_present);
        etClassFiveGirlPresent = findViewById(R.id.et_class_five_girl_present);
        etClassOneAvgAttendance = findViewById(R.id.et_class_one_avg_attendance);
        etClassTwoAvgAttendance = findViewById(R.id.et_class_two_avg_attendance);
        etClassThreeAvgAttendance = findViewById(R.id.et_class_three_avg_attendance);
        etClassFourAvgAttendance = findViewById(R.id.et_class_four_avg_attendance);
        etClassFiveAvgAttendance = findViewById(R.id.et_class_five_avg_attendance);
        etClassOneCWSN = findViewById(R.id.et_class_one_cwsn);
        etClassTwoCWSN = findViewById(R.id.et_class_two_cwsn);
        etClassThreeCWSN = findViewById(R.id.et_class_three_cwsn);
        etClassFourCWSN = findViewById(R.id.et_class_four_cwsn);
        etClassFiveCWSN = findViewById(R.id.et_class_five_cwsn);
        tblEnrollPresentSectionOne = findViewById(R.id.tbl_enroll_present_section_one);
        tblEnrollPresentSectionTwo = findViewById(R.id.tbl_enroll_present_section_two);
        // This is the same view as tot_attendance_layout, held under a second name.
        textInputLayoutAttendance = findViewById(R.id.tot_attendance_layout);
        textInputLayoutVisitDate = findViewById(R.id.text_input_visit_date);

        Intent intent = getIntent();
        // SPID keys the school, state and program lookups. ID keys the visit row and its answers.
        SPID = intent.getStringExtra("SchoolProgramID");
        ID = intent.getStringExtra("ID");

        dbHelper.open();
        tvSchoolName.setText(dbHelper.getSchoolName(SPID));
        stateID = dbHelper.getStateID(SPID);
        programID = dbHelper.getProgramID(SPID);
        doVisit = dbHelper.getVisitDataSingle(ID);
        // Question rows are chosen by both state and program, so the dynamic form depends on both
        // ids.
        questionOption = dbHelper.getQuestionOptionData(stateID, programID);
        visitAnswers = dbHelper.getVisitAnswers(ID);
        supportingClasses = dbHelper.getSupportingClasses(programID);
        perClassData = dbHelper.getIsPerClassData(programID);
        // This call must follow the loads above, because generateView reads questionOption,
        // visitAnswers and programID. The fixed fields are filled only after it returns.
        generateView();

        // get(0) requires the visit row to exist.
        etDate.setText(doVisit.get(0).VisitDate);
        // Compared with each supporting class when the Class Observed group is built below.
        selectedClassID = doVisit.get(0).ApplicableClass;
        visitImageByte = doVisit.get(0).getVisitImage();
        visitImageUrl = doVisit.get(0).getVisiturl();

        // Only programs 25 and 15 show a photo. All others hide the view and drop both sources, so
        // the chain below ends by clearing the bitmap.
        if (programID.equals("25") || programID.equals("15")) {
            captureImage.setVisibility(View.VISIBLE);
            visitImageByte = doVisit.get(0).getVisitImage();
            visitImageUrl = doVisit.get(0).getVisiturl();
        } else {
            captureImage.setVisibility(View.GONE);
            visitImageByte = null;
            visitImageUrl = null;
        }
        // Stored bytes win over the URL. Picasso fetches the URL asynchronously into the same
        // view.
        if (visitImageByte != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(visitImageByte, 0, visitImageByte.length);
            captureImage.setImageBitmap(bmp);
        } else if (visitImageUrl != null) {
            Picasso.get().load(visitImageUrl).into(captureImage);
        } else {
            captureImage.setImageBitmap(null);
        }


        // Program 25 relabels the total attendance field. Programs 24, 27 and 28 hide the field
        // and show the plain attendance text view instead.
        if (programID.equals("25")) {
            tot_attendance_layout.setHint("नामाँकित बच्चों की उपस्थिति:");
        } else if (programID.equals("24") || programID.equals("27") || programID.equals("28")) {
            textInputLayoutAttendance.setVisibility(View.GONE);
            tvVisitAttendance.setVisibility(View.VISIBLE);
        }

        if (programID.equals("29")) {
            textInputLayoutAttendance.setHint("Head count on visit day");
        }
        // Program 16 shows its counts in the two fixed tables instead of the single attendance
        // field. generateView's switch fills those tables from question ids 203 to 227 and 289 to
        // 293.
        if (programID.equals("16")) {
            tblEnrollPresentSectionOne.setVisibility(View.VISIBLE);
            tblEnrollPresentSectionTwo.setVisibility(View.VISIBLE);
            textInputLayoutAttendance.setVisibility(View.GONE);
            textInputLayoutVisitDate.setHint("अनुवीक्षण दिनांक");

        }

        // Filled for all programs, including those where the field was hidden above.
        etAttendance.setText(doVisit.get(0).Attendance);

        // class observed is not shown for programs 16, 21, 24, 27 and 28
        if (perClassData.equals("1")) {
            if (!programID.equals("16") && !programID.equals("21") && !programID.equals("24") && !programID.equals("27") && !programID.equals("28")) {
                // Each comma-separated entry becomes one button. For example, "3,4,5" gives Class
                // 3, Class 4 and Class 5 with view ids 3, 4 and 5. A non-numeric entry makes
                // parseInt throw.
                classList = new ArrayList(Arrays.asList(supportingClasses.split(",")));
                Log.d("supportingClasses", classList.toString());
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), 0);
                tv.setLayoutParams(layoutParams);
                tv.setTextAppearance(this, R.style.HeaderTextStyle);
                tv.setText("Class Observed");
                tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                // The header and its group go into childClassesLinearLayout, separate from the
                // question views built by generateView.
                childClassesLinearLayout.addView(tv);
                RadioGroup rbGroup = new RadioGroup(this);
                rbGroup.setOrientation(RadioGroup.HORIZONTAL);

                LinearLayout.LayoutParams rvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rvParams.setMargins(convertDpToPixel(15), convertDpToPixel(10), convertDpToPixel(15), 0);
                rbGroup.setLayoutParams(rvParams);

                for (int i = 0; i < classList.size(); i++) {
                    RadioButton rb = new RadioButton(this);
                    rb.setText("Class " + classList.get(i).toString());
                    rb.setTag(classList.get(i).toString());
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 1.0f;
                    rb.setLayoutParams(params);
                    rb.setId(Integer.parseInt(classList.get(i).toString()));

                    // Only the saved class is checked and left enabled. The other buttons are
                    // disabled, so the group shows the choice without letting it change.
                    if (classList.get(i).toString().equals(selectedClassID)) {
                        rb.setChecked(true);
                        rb.setEnabled(true);
                    } else {
                        rb.setEnabled(false);
                    }

                    // The float from convertSpToPixels is passed to setTextSize as an SP value.
                    rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, convertSpToPixels(8, context));
                    rb.setTextColor(getResources().getColor(R.color.radioColor));
                    rbGroup.addView(rb);
                }
                childClassesLinearLayout.addView(rbGroup);
            }
        }
        dbHelper.close();

        // GeoLocation is JSON text with "lat" and "long" keys. A null GeoLocation, unparsable JSON
        // or a missing key is caught and printed, and both coordinate views keep their layout
        // text.
        try {
            // This local shadows the jsonObject field and is used only for the coordinates.
            JSONObject jsonObject = new JSONObject(doVisit.get(0).GeoLocation.toString());
            tvLatitude.setText(jsonObject.getString("lat"));
            tvLongitude.setText(jsonObject.getString("long"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the activity. The item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Category headings go into assesssmentLinearLayout, not mainLinearLayout. They are added
     * during generateView's loop and the cards only after it, so every heading sits above every
     * answer card.
     */
    void generateLabel(String labelText) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), 0);
        tv.setLayoutParams(layoutParams);
        tv.setTextAppearance(this, R.style.HeaderTextStyle);
        tv.setText(labelText);
        tv.setTextColor(getResources().getColor(R.color.colorPrimary));
        assesssmentLinearLayout.addView(tv);
    }

    /**
     * Scratch lists overwritten by each dropdown built in generateView and generateAssessment. Ids
     * split on ',' and labels split on ';' are paired by position.
     */
    private ArrayList dropdownIDList, dropdownList;

    /**
     * Answer objects for child text and dropdown questions. generateView appends them in
     * question-row order and groups them by groupNo before generateAssessment runs.
     */
    JSONArray jsonArrayAnswers = new JSONArray();

    /*Generate Assessment*/
    void generateAssessment() {


        // Draws one card per groupNo, keeping jsonArrayAnswers order within a card. For example,
        // answers for questions 301 and 302 in group "1" and for 301 in group "2" give a "1" card
        // with two fields and a "2" card with one.
        for (Map.Entry<String, List<JSONObject>> entry : groupMap.entrySet()) {

            // Incremented before the card is built, so ids start at one more than the value left
            // by any earlier card in the process.
            childCount++;
            CardView cv = new CardView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));
            cv.setLayoutParams(layoutParams);
            cv.setRadius(9);
            cv.setContentPadding(15, 15, 15, 15);
            LinearLayout linearLayout = new LinearLayout(getApplicationContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Maps each questionId in this card to an object holding questionType and the widget
            // itself. It is appended to jsonArray once all of the card's answers are placed. It
            // shadows the field of the same name.
            JSONObject jsonObject = new JSONObject();
            String key = entry.getKey();
            List<JSONObject> value = entry.getValue();

            for (int j = 0; j < value.size(); j++) {

                JSONObject jsonGroupObject = value.get(j);
                allSpinnerHashMap = new HashMap<>();
                // Each answer is paired with the assessment question at the index it carries, so
                // a group with a missing answer still shows the others under their own questions.
                HashMap<String, String> assessmentData = hashMapAssessment.get(jsonGroupObject.optInt("assessmentIndex"));
                JSONObject jsonObjectAssessment = new JSONObject();
                // questionType here is always "text" or "dropdown", because generateView records
                // only those two kinds in hashMapAssessment.
                if (assessmentData.get("questionType").toString().equals("text")) {

                    EditText etAssessment = new EditText(this);
                    try {
                        jsonObjectAssessment.put("questionType", assessmentData.get("questionType").toString());
                        jsonObjectAssessment.put("question", etAssessment);
                        jsonObject.put(assessmentData.get("questionId").toString(), jsonObjectAssessment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    etAssessment.setHint(assessmentData.get("questionText").toString());
                    // Not focusable, so the saved text shows but can't be edited.
                    etAssessment.setFocusable(false);
                    // getString throws when the answer key is absent. The field then stays empty,
                    // showing only its hint.
                    try {
                        etAssessment.setText(jsonGroupObject.getString("answer").toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Every widget in this card gets the same card-wide id.
                    etAssessment.setId(childCount);
                    linearLayout.addView(etAssessment);
                } else if (assessmentData.get("questionType").toString().equals("dropdown")) {
                    List<Dropdown> dropdownListGenerate = new ArrayList<Dropdown>();
                    Spinner sp = new Spinner(this);
                    try {
                        jsonObjectAssessment.put("questionType", assessmentData.get("questionType").toString());
                        jsonObjectAssessment.put("question", sp);
                        jsonObject.put(assessmentData.get("questionId").toString(), jsonObjectAssessment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Option ids split on ',' and labels split on ';' are paired by index. options
                    // therefore needs at least as many labels as there are ids, or get(i) throws.
                    dropdownIDList = new ArrayList(Arrays.asList(assessmentData.get("optionId").toString().split(",")));
                    dropdownList = new ArrayList(Arrays.asList(assessmentData.get("options").toString().split(";")));

                    // The placeholder at position 0 shows the question text. It stays selected
                    // when no option id matches the saved answer.
                    dropdownListGenerate.add(new Dropdown("0", assessmentData.get("questionText").toString()));
                    int spinnerPosition = 0;

                    // The list is shifted by one for the placeholder, so a match at i selects i +
                    // 1. For example, option_ids "11,12,13" with answer "12" matches at i = 1 and
                    // selects position 2.
                    for (int i = 0; i < dropdownIDList.size(); i++) {
                        dropdownListGenerate.add(new Dropdown(dropdownIDList.get(i).toString(), dropdownList.get(i).toString()));
                        try {
                            if (dropdownIDList.get(i).toString().equals(jsonGroupObject.getString("answer"))) {
                                spinnerPosition = i + 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    sp.setId(childCount);
                    Log.d("ID", String.valueOf(sp.getId()));
                    ArrayAdapter dpAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, dropdownListGenerate);
                    sp.setAdapter(dpAdapter);
                    sp.setSelection(spinnerPosition);
                    // The touch listener below consumes every event, so the list never opens and
                    // the saved selection can't change.
                    sp.setClickable(false);
                    sp.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int action = event.getAction();
                            return true;
                        }
                    });
                    linearLayout.addView(sp);
                }
            }
            Log.d("value", value.toString());
            try {
                // One entry per card, in the order the cards are built.
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final ImageView ivRemove = new ImageView(this);
            allIvRemove.add(ivRemove);
            RelativeLayout.LayoutParams ivRemoveParams = new RelativeLayout.LayoutParams(35, 35);
            ivRemoveParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ivRemove.setLayoutParams(ivRemoveParams);
            ivRemove.setPadding(8, 8, 8, 8);
            ivRemove.setImageResource(R.drawable.close);
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.d("tvRemove", v.getParent().toString());

                    assesssmentLinearLayout.removeView((View) v.getParent().getParent());
                    int index = allIvRemove.indexOf(ivRemove);
                    Log.d("index", String.valueOf(allIvRemove.indexOf(ivRemove)));
                    jsonArray.remove(index);
                    allIvRemove.remove(index);
                }
            });
            // The card is attached only after all of its answers are placed in the inner layout.
            cv.addView(linearLayout);
            assesssmentLinearLayout.addView(cv);


        }
    }

    /*Generate Views from Database*/
    void generateView() {
        // Rows are handled in questionOption order, and each falls into the first matching branch
        // below. value_type, parent_id and is_category are all compared as strings.
        for (int i = 0; i < questionOption.size(); i++) {
            HashMap<String, String> hashMap = questionOption.get(i);
            // value_type selects the widget: label, text, number, dropdown, checkbox, multisel or
            // date. Types not matched by the earlier tests end in the radio branch.
            String valueType = hashMap.get("value_type").toString();

            /*Generate Label*/
            if (valueType.equals("label") && hashMap.get("is_category").toString().equals("1")) {
                generateLabel(hashMap.get("parameter_name").toString());
            } else if (valueType.equals("label") && hashMap.get("is_category").toString().equals("0")) {
                // A non-category label becomes a dark banner in the main layout, unlike category
                // labels, which go to the assessment layout.
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), 0);
                tv.setLayoutParams(layoutParams);
                tv.setTextAppearance(this, R.style.HeaderTextStyle);
                tv.setText(hashMap.get("parameter_name").toString());
                tv.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                tv.setPadding(8, 8, 8, 8);
                tv.setTextColor(getResources().getColor(R.color.b_home_d));
                mainLinearLayout.addView(tv);
            }

            /*Generating assessment for none category editext*/
            else if (valueType.equals("text") && !hashMap.get("parent_id").toString().equals("0")) {
                // Child text question. Nothing is drawn here; the descriptor goes into
                // hashMapAssessment and each saved answer into jsonArrayAnswers for
                // generateAssessment.
                HashMap<String, String> hmAssessment = new HashMap<>();
                hmAssessment.put("questionId", hashMap.get("question_id").toString());
                hmAssessment.put("questionText", hashMap.get("parameter_name").toString());
                hmAssessment.put("questionType", "text");

                hashMapAssessment.add(hmAssessment);
                childArray.add(hashMap.get("question_id").toString());

                // Every matching answer is kept, so a question answered in several groups yields
                // one object per group.
                for (int k = 0; k < visitAnswers.size(); k++) {
                    DOVisitData doVisitData = visitAnswers.get(k);
                    JSONObject jsonObject = new JSONObject();
                    if (doVisitData.VisitParamID.equals(hashMap.get("question_id").toString())) {
                        Log.d("childName", doVisitData.VisitParamValue);
                        try {
                            jsonObject.put("questionType", "text");
                            // Index of the descriptor just added, so generateAssessment can find
                            // this question's type and text again.
                            jsonObject.put("assessmentIndex", hashMapAssessment.size() - 1);
                            jsonObject.put("questionText", hashMap.get("parameter_name").toString());
                            // Text answers carry the typed value. The dropdown branch below stores
                            // the chosen option id instead.
                            jsonObject.put("answer", doVisitData.VisitParamValue);
                            jsonObject.put("groupNo", doVisitData.VisitGroupNo);

                            jsonArrayAnswers.put(jsonObject);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
            //generate assessment for category having option values
            else if (valueType.equals("dropdown") && !hashMap.get("parent_id").toString().equals("0")) {
                // Child dropdown question. It is handled like the text branch, but also stores the
                // option_ids and options strings that generateAssessment splits into spinner
                // items.
                HashMap<String, String> hmAssessment = new HashMap<>();
                hmAssessment.put("questionId", hashMap.get("question_id").toString());
                hmAssessment.put("questionText", hashMap.get("parameter_name").toString());
                String optionId = hashMap.get("option_ids").toString();
                String options = hashMap.get("options").toString();

                hmAssessment.put("optionId", optionId);
                hmAssessment.put("options", options);
                hmAssessment.put("questionType", "dropdown");
                hashMapAssessment.add(hmAssessment);
                levelArray.add(hashMap.get("question_id").toString());
                for (int k = 0; k < visitAnswers.size(); k++) {
                    DOVisitData doVisitData = visitAnswers.get(k);
                    JSONObject jsonObject = new JSONObject();
                    if (doVisitData.VisitParamID.equals(hashMap.get("question_id").toString())) {
                        try {
                            jsonObject.put("questionType", "dropdown");
                            jsonObject.put("assessmentIndex", hashMapAssessment.size() - 1);
                            jsonObject.put("questionText", hashMap.get("parameter_name").toString());
                            // The chosen option id, matched against option_ids when the card's
                            // spinner is built.
                            jsonObject.put("answer", doVisitData.VisitParamValID);
                            jsonObject.put("groupNo", doVisitData.VisitGroupNo);
                            jsonArrayAnswers.put(jsonObject);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            /*Generate Dropdown Values(Options) for parent category assessment*/
            else if (valueType.equals("dropdown") && hashMap.get("parent_id").toString().equals("0")) {
                 /*Generate Dropdown Values(Options) for category having option values*/
                List<Dropdown> dropdownListGenerate = new ArrayList<Dropdown>();
                // Top-level dropdown, drawn directly in the main layout.
                Spinner sp = new Spinner(this);
                // the spinner is tagged with its question_id
                sp.setTag(hashMap.get("question_id").toString());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(convertDpToPixel(8), convertDpToPixel(0), convertDpToPixel(8), convertDpToPixel(0));
                sp.setLayoutParams(lp);
                // Same pairing as in generateAssessment: ids split on ',' and labels on ';',
                // matched by index.
                dropdownIDList = new ArrayList(Arrays.asList(hashMap.get("option_ids").toString().split(",")));
                dropdownList = new ArrayList(Arrays.asList(hashMap.get("options").toString().split(";")));
                // 0 is the ID of the static label
                dropdownListGenerate.add(new Dropdown("0", hashMap.get("parameter_name").toString()));
                //here dropdownposition is the selected option from  visitAns dynamically
                int dropdownPostion = 0;

                // Every option is compared with every saved answer for this question, and the last
                // match wins. For example, with answers 12 and 13 under option_ids "11,12,13", the
                // spinner lands on position 3.
                for (int j = 0; j < dropdownIDList.size(); j++) {
                    dropdownListGenerate.add(new Dropdown(dropdownIDList.get(j).toString(), dropdownList.get(j).toString()));
                    try {
                        for (int m = 0; m < visitAnswers.size(); m++) {
                            DOVisitData doVisitData = visitAnswers.get(m);
                            if (doVisitData.VisitParamID.equals(hashMap.get("question_id").toString())) {
                                if (dropdownIDList.get(j).toString().equals(doVisitData.VisitParamValID)) {
                                    dropdownPostion = j + 1;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ArrayAdapter dpAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, dropdownListGenerate);
                sp.setAdapter(dpAdapter);
                sp.setSelection(dropdownPostion);
                // Clickability is cleared and every touch consumed, so the saved option can't be
                // changed.
                sp.setClickable(false);
                sp.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        return true;
                    }
                });
                mainLinearLayout.addView(sp);
            } else if (valueType.equals("text") && hashMap.get("parent_id").toString().equals("0") || valueType.equals("number") && hashMap.get("parent_id").toString().equals("0")) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));
                TextInputLayout textInputLayout = new TextInputLayout(this);
                textInputLayout.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParamsUpdated = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                EditText edt = new EditText(this);
                edt.setLayoutParams(layoutParamsUpdated);
                // Program 25 gives this one question a fixed hint in place of its parameter_name.
                if (hashMap.get("parameter_name").toString().equals("Total Attendance 3-5") && programID.equals("25")) {
                    textInputLayout.setHint("अनामांकित बच्चों की उपस्थिति :");
                } else {
                    textInputLayout.setHint(hashMap.get("parameter_name").toString());
                }
                edt.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                edt.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                edt.setTextSize(15);
                // Not focusable, so the value can't be edited.
                edt.setFocusable(false);

                // For program 16, ids 203 to 227 and 289 to 293 are hidden here, because the
                // switch below shows their values in the fixed class tables. question_id must be
                // numeric for parseInt.
                if (Integer.parseInt(hashMap.get("question_id").toString()) >= 203 && Integer.parseInt(hashMap.get("question_id").toString()) <= 227 && programID.equals("16")) {
                    textInputLayout.setVisibility(View.GONE);
                } else if (Integer.parseInt(hashMap.get("question_id").toString()) >= 289 && Integer.parseInt(hashMap.get("question_id").toString()) <= 293 && programID.equals("16")) {
                    textInputLayout.setVisibility(View.GONE);
                }
                // Sets this row's field from the matching answer. A later match overwrites an
                // earlier one.
                for (int m = 0; m < visitAnswers.size(); m++) {
                    final DOVisitData doVisitData = visitAnswers.get(m);
                    if (doVisitData.VisitParamID.equals(hashMap.get("question_id").toString())) {
                        edt.setText(doVisitData.VisitParamValue);
                    }
                    // The switch scans every answer on every such row, so the table fields are
                    // rewritten with the same values once per top-level text or number row. They
                    // end up filled as long as program 16 has at least one such row.
                    if (programID.equals("16")) {
                        switch (doVisitData.VisitParamID) {
                            case "203":
                                etClassOneBoyEnroll.setText(doVisitData.VisitParamValue);
                                break;
                            case "204":
                                etClassOneBoyPresent.setText(doVisitData.VisitParamValue);
                                break;
                            case "205":
                                etClassOneGirlEnroll.setText(doVisitData.VisitParamValue);
                                break;
                            case "206":
                                etClassOneGirlPresent.setText(doVisitData.VisitParamValue);
                                break;
                            case "207":
                                etClassOneCWSN.setText(doVisitData.VisitParamValue);
                                break;
                            case "208":
                                etClassTwoBoyEnroll.setText(doVisitData.VisitParamValue);
                                break;
                            case "209":
                                etClassTwoBoyPresent.setText(doVisitData.VisitParamValue);
                                break;
                            case "210":
                                etClassTwoGirlEnroll.setText(doVisitData.VisitParamValue);
                                break;
                            case "211":
                                etClassTwoGirlPresent.setText(doVisitData.VisitParamValue);
                                break;
                            case "212":
                                etClassTwoCWSN.setText(doVisitData.VisitParamValue);
                                break;
                            case "213":
                                etClassThreeBoyEnroll.setText(doVisitData.VisitParamValue);
                                break;
                            case "214":
                                etClassThreeBoyPresent.setText(doVisitData.VisitParamValue);
                                break;
                            case "215":
                                etClassThreeGirlEnroll.setText(doVisitData.VisitParamValue);
                                break;
                            case "216":
                                etClassThreeGirlPresent.setText(doVisitData.VisitParamValue);
                                break;
                            case "217":
                                etClassThreeCWSN.setText(doVisitData.VisitParamValue);
                                break;
                            case "218":
                                etClassFourBoyEnroll.setText(doVisitData.VisitParamValue);
                                break;
                            case "219":
                                etClassFourBoyPresent.setText(doVisitData.VisitParamValue);
                                break;
                            case "220":
                                etClassFourGirlEnroll.setText(doVisitData.VisitParamValue);
                                break;
                            case "221":
                                etClassFourGirlPresent.setText(doVisitData.VisitParamValue);
                                break;
                            case "222":
                                etClassFourCWSN.setText(doVisitData.VisitParamValue);
                                break;
                            case "223":
                                etClassFiveBoyEnroll.setText(doVisitData.VisitParamValue);
                                break;
                            case "224":
                                etClassFiveBoyPresent.setText(doVisitData.VisitParamValue);
                                break;
                            case "225":
                                etClassFiveGirlEnroll.setText(doVisitData.VisitParamValue);
                                break;
                            case "226":
                                etClassFiveGirlPresent.setText(doVisitData.VisitParamValue);
                                break;
                            case "227":
                                etClassFiveCWSN.setText(doVisitData.VisitParamValue);
                                break;
                            case "289":
                                etClassOneAvgAttendance.setText(doVisitData.VisitParamValue);
                                break;
                            case "290":
                                etClassTwoAvgAttendance.setText(doVisitData.VisitParamValue);
                                break;
                            case "291":
                                etClassThreeAvgAttendance.setText(doVisitData.VisitParamValue);
                                break;
                            case "292":
                                etClassFourAvgAttendance.setText(doVisitData.VisitParamValue);
                                break;
                            case "293":
                                etClassFiveAvgAttendance.setText(doVisitData.VisitParamValue);
                                break;
                        }
                    }
                }

                textInputLayout.addView(edt);
                mainLinearLayout.addView(textInputLayout);
            } else if (valueType.equals("text") && hashMap.get("parent_id").toString().equals("0") || valueType.equals("number") && !hashMap.get("parent_id").toString().equals("0")) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));
                TextInputLayout textInputLayout = new TextInputLayout(this);
                textInputLayout.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParamsUpdated = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                EditText edt = new EditText(this);
                edt.setLayoutParams(layoutParamsUpdated);
                edt.setHint(hashMap.get("parameter_name").toString());
                edt.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                edt.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                edt.setTextSize(15);
                edt.setFocusable(false);
                // As above, the last matching answer sets the text.
                for (int m = 0; m < visitAnswers.size(); m++) {
                    final DOVisitData doVisitData = visitAnswers.get(m);
                    if (doVisitData.VisitParamID.equals(hashMap.get("question_id").toString())) {
                        edt.setText(doVisitData.VisitParamValue);
                    }
                }
                textInputLayout.addView(edt);
                mainLinearLayout.addView(textInputLayout);
            }
            /*Generate Checkbox for parent category assessment*/
            else if (valueType.equals("checkbox") && hashMap.get("parent_id").toString().equals("0") || valueType.equals("multisel") && hashMap.get("parent_id").toString().equals("0")) {
                // question 137 is skipped for answers 401/402 to 136, question 139 for answers 415/416 to 138
                Boolean tobeSkipped = false;
                // All answers are scanned before deciding. A skipped row draws nothing, and its
                // continue also bypasses the classConducted hiding pass at the end of the loop for
                // that row.
                for (int m = 0; m < visitAnswers.size(); m++) {
                    final DOVisitData doVisitData = visitAnswers.get(m);
                    if (doVisitData.VisitParamID.equals("136") && (doVisitData.VisitParamValID.equals("401") || doVisitData.VisitParamValID.equals("402")) && hashMap.get("question_id").equals("137")) {
                        tobeSkipped = true;
                    }

                    if (doVisitData.VisitParamID.equals("138") && (doVisitData.VisitParamValID.equals("415") || doVisitData.VisitParamValID.equals("416")) && hashMap.get("question_id").equals("139")) {
                        tobeSkipped = true;
                    }
                }

                if (tobeSkipped) {
                    continue;
                }

                /*Generate Title*/
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), convertDpToPixel(15));
                tv.setLayoutParams(layoutParams);
                tv.setTextAppearance(this, R.style.HeaderTextStyle);
                tv.setText(hashMap.get("parameter_name").toString());
                tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                // The title is added before the option rows, so it sits directly above them.
                mainLinearLayout.addView(tv);

                /*Generate Checkbox Values(Options) for parent category checkbox*/
                LinearLayout.LayoutParams layoutParamsTableRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsTableRow.setMargins(convertDpToPixel(30), 0, convertDpToPixel(5), 0);
                // Each option id also becomes the TableRow and CheckBox view id, so every option
                // id must parse as an int.
                String optionId = hashMap.get("option_ids").toString();
                String options = hashMap.get("options").toString();
                optionIDList = new ArrayList(Arrays.asList(optionId.split(",")));
                optionList = new ArrayList(Arrays.asList(options.split(";")));
                // One row per option. Several boxes can be checked when several answers for this
                // question are saved.
                for (int j = 0; j < optionIDList.size(); j++) {
                    TableRow tableRow = new TableRow(this);
                    tableRow.setId(Integer.parseInt(optionIDList.get(j).toString()));
                    tableRow.setLayoutParams(layoutParamsTableRow);
                    CheckBox cb = new CheckBox(this);
                    cb.setTag(optionIDList.get(j).toString());
                    cb.setId(Integer.parseInt(optionIDList.get(j).toString()));
                    cb.setText(optionList.get(j).toString());
                    cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, convertSpToPixels(6, context));
                    cb.setTextColor(getResources().getColor(R.color.radioColor));
                    // Not clickable, so the saved ticks can't be toggled.
                    cb.setClickable(false);
                    for (int m = 0; m < visitAnswers.size(); m++) {
                        final DOVisitData doVisitData = visitAnswers.get(m);
                        if (doVisitData.VisitParamID.equals(hashMap.get("question_id").toString())) {
                            if (optionIDList.get(j).toString().equals(doVisitData.VisitParamValID)) {
                                cb.setChecked(true);
                            }
                        }
                    }
                    tableRow.addView(cb);
                    mainLinearLayout.addView(tableRow);
                }
            }
            // for radiogroup
            else if (!valueType.equals("date") || !hashMap.get("parent_id").toString().equals("0")) {
                /*Generate Title*/
                TextView tv = new TextView(this);
                // Reached by any row not taken above, unless it is a date row with parent_id "0",
                // because the test is true unless both conditions hold. This covers radio rows
                // and, for example, a checkbox row with a nonzero parent_id.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(30), convertDpToPixel(15), 0);
                tv.setLayoutParams(layoutParams);
                tv.setTextAppearance(this, R.style.HeaderTextStyle);
                tv.setText(hashMap.get("parameter_name").toString());
                tv.setTextColor(getResources().getColor(R.color.colorPrimary));

                RadioGroup rbGroup = new RadioGroup(this);
                rbGroup.setOrientation(RadioGroup.VERTICAL);
                LinearLayout.LayoutParams rbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rbParams.setMargins(convertDpToPixel(15), convertDpToPixel(10), convertDpToPixel(15), 0);
                rbGroup.setLayoutParams(rbParams);
                // The group is tagged with question_id as an Integer, not a String.
                rbGroup.setTag(Integer.parseInt(hashMap.get("question_id").toString()));

                String optionId = hashMap.get("option_ids").toString();
                String options = hashMap.get("options").toString();
                optionIDList = new ArrayList(Arrays.asList(optionId.split(",")));
                optionList = new ArrayList(Arrays.asList(options.split(";")));

                // Stays empty until an answer for this question is found.
                String checkId = "";

                // Stops at the first answer for this question. Answers seen before it also trigger
                // two program rules: for program 15, option 178 on question 51 clears
                // classConducted; for program 16, option 184 on question 54 hides spinners tagged
                // "55".
                for (int l = 0; l < visitAnswers.size(); l++) {
                    DOVisitData data = visitAnswers.get(l);
                    if (data.VisitParamID.equals(hashMap.get("question_id").toString())) {
                        checkId = data.VisitParamValID;
                        break;
                    } else if (programID.equals("15") && data.VisitParamID.equals("51")) {
                        if (data.VisitParamValID.equals("178")) {
                            classConducted = false;
                        }
                    } else if (programID.equals("16") && data.VisitParamID.equals("54")) {
                        if (data.VisitParamValID.equals("184")) {
                            // Only spinners already added can be hidden, so question 55 has to
                            // precede this row in questionOption. The scan starts at child index
                            // 2, leaving the first two children alone.
                            int count = mainLinearLayout.getChildCount();
                            for (int c = 2; c < count; c++) {
                                View o = mainLinearLayout.getChildAt(c);
                                if (o instanceof Spinner) {
                                    Spinner sp = (Spinner) o;
                                    if (sp.getTag().equals("55")) {
                                        sp.setVisibility(View.GONE);
                                    }

                                }
                            }
                        }

                    }
                }
                // A question with no saved answer is dropped entirely: neither its title nor its
                // group is added.
                if (checkId.equals("")) continue;
                for (int j = 0; j < optionIDList.size(); j++) {
                    RadioButton rb = new RadioButton(this);
                    rb.setText(optionList.get(j).toString());
                    rb.setTag(optionIDList.get(j).toString());
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(convertDpToPixel(15), 0, convertDpToPixel(5), 0);
                    rb.setLayoutParams(params);
                    rb.setId(Integer.parseInt(optionIDList.get(j).toString()));
                    // Only the saved option is checked and enabled. The others are disabled, so
                    // the choice is fixed.
                    if (optionIDList.get(j).toString().equals(checkId)) {
                        rb.setChecked(true);
                        rb.setEnabled(true);
                    } else {
                        rb.setEnabled(false);
                    }
                    rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, convertSpToPixels(6, context));
                    rb.setTextColor(getResources().getColor(R.color.radioColor));
                    rbGroup.addView(rb);
                }
                // Title and group are added only after the buttons exist, which is why the skip
                // above leaves no trace.
                mainLinearLayout.addView(tv);
                mainLinearLayout.addView(rbGroup);

            }
            // for date
            else {
                // Date row with parent_id "0": a field with a calendar icon laid over its right
                // side, both inside a RelativeLayout.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));
                RelativeLayout relativeLayout = new RelativeLayout(this);
                TextInputLayout textInputLayout = new TextInputLayout(this);
                textInputLayout.setLayoutParams(layoutParams);
                // The TextInputLayout and its EditText both get question_id, parsed as an int, as
                // their view id.
                textInputLayout.setId(Integer.parseInt(hashMap.get("question_id").toString()));
                LinearLayout.LayoutParams layoutParamsUpdated = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParamsUpdated.setMargins(convertDpToPixel(15), convertDpToPixel(5), convertDpToPixel(15), convertDpToPixel(5));
                EditText edt = new EditText(this);
                edt.setId(Integer.parseInt(hashMap.get("question_id").toString()));
                edt.setLayoutParams(layoutParamsUpdated);
                edt.setHint(hashMap.get("parameter_name").toString());
                edt.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_edit_text_general));
                edt.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                edt.setTextSize(15);

                for (int m = 0; m < visitAnswers.size(); m++) {
                    final DOVisitData doVisitData = visitAnswers.get(m);
                    if (doVisitData.VisitParamID.equals(hashMap.get("question_id").toString())) {
                        edt.setText(doVisitData.VisitParamValue);
                    }
                }
                // Focus is turned off after the value is filled, so the date shows but can't be
                // edited.
                edt.setFocusable(false);
                // The icon is a 40 dp square pinned to the parent's right and end edges, so it
                // sits over the field's right side.
                RelativeLayout.LayoutParams layoutparamsIcon = new RelativeLayout.LayoutParams(convertDpToPixel(40), convertDpToPixel(40));
                layoutparamsIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutparamsIcon.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutparamsIcon.setMargins(convertDpToPixel(15), 15, convertDpToPixel(15), 0);
                ImageView selectDateCalendar = new ImageView(this);
                selectDateCalendar.setLayoutParams(layoutparamsIcon);
                selectDateCalendar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                selectDateCalendar.setImageDrawable(getResources().getDrawable(R.drawable.calendar));
                selectDateCalendar.setPadding(5, 5, 5, 5);
                textInputLayout.addView(edt);
                relativeLayout.addView(textInputLayout);
                relativeLayout.addView(selectDateCalendar);
                mainLinearLayout.addView(relativeLayout);
            }

            // Runs after every row once classConducted is false, so views added later are hidden
            // too. From child index 2 on, it hides TextView subclasses (including EditText),
            // RadioGroups and TextInputLayouts. Spinners, TableRows and the date RelativeLayouts
            // stay visible.
            if (!classConducted) {
                int count = mainLinearLayout.getChildCount();
                for (int c = 2; c < count; c++) {
                    View o = mainLinearLayout.getChildAt(c);
                    if (o instanceof TextView)
                        ((View) o).setVisibility(View.GONE);
                    if (o instanceof RadioGroup)
                        ((View) o).setVisibility(View.GONE);
                    if (o instanceof TextInputLayout)
                        ((View) o).setVisibility(View.GONE);
                }
            }
        }

        try {
            jsonArray.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Grouping pass. Each answer object is appended to the list for its groupNo, and the list
        // is created the first time a groupNo is seen. An object whose groupNo can't be read is
        // printed and left out of every card.
        for (int i = 0; i < jsonArrayAnswers.length(); i++) {
            try {
                JSONObject object = jsonArrayAnswers.getJSONObject(i);

                String key = object.getString("groupNo");
                if (groupMap.containsKey(key)) {
                    groupMap.get(key).add(object);
                } else {
                    List<JSONObject> list = new ArrayList<>();
                    list.add(object);
                    groupMap.put(key, list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Called only once groupMap is complete.
        generateAssessment();
    }


    /**
     * Converts dp to pixels using the display density, and the cast truncates. For example, 15 dp
     * at density 1.5 is 22.5 and becomes 22.
     */
    public int convertDpToPixel(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Multiplies by scaledDensity, which includes the user's font scale. For example, 8 at a
     * scaledDensity of 2.0 gives 16.0.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    HashMap<String, Spinner> allSpinnerHashMap;
    /**
     * Scratch lists reassigned by each checkbox and radio row in generateView. Ids are split on
     * ',' and labels on ';', then paired by index.
     */
    private ArrayList optionIDList, optionList;
}
