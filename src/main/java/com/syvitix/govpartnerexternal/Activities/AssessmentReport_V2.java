/*
 * Shows assessment learning-level reports as charts for a program read from the local database.
 * The report can be filtered by state, district, block, cluster or school, and by academic year,
 * class, data type and test types. onCreate fills the filter spinners and fires the first load;
 * the search button fires later ones. Each load starts a chain of AsyncTasks that POST filter
 * values held in activity fields and draw stacked bar, line or ECE bar charts from the JSON
 * replies. Shared fields such as numberOfRequest, testTypeList, selectedTestTypeList and the
 * single progressDialog link the tasks, so the order of requests matters. A menu action renders
 * the scroll content to a JPEG, wraps it in a PDF and opens it in a viewer.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfWriter;
import com.syvitix.govpartnerexternal.Adapter.SpinAdapter;
import com.syvitix.govpartnerexternal.Applications.MyApplication;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOPrograms;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Database.Item;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.customChart.MyAxisValueFormatter;
import com.syvitix.govpartnerexternal.customChart.MyMarkerViewLineBar;
import com.syvitix.govpartnerexternal.customChart.MyMarkerViewStackedBar;
import com.syvitix.govpartnerexternal.customChart.MyValueFormatter;
import com.syvitix.govpartnerexternal.util.MultiSelectionSpinner;
import com.syvitix.govpartnerexternal.util.PermissionDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.cachapa.expandablelayout.ExpandableLayout;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentReport_V2 extends AppCompatActivity implements
        OnChartValueSelectedListener {

    private Spinner spinnerReportDepth, spinnerTypeOfData, spinnerClass, spinnerDistricts, spinnerBlocks, spinnerCluster, spinnerSchool, spinnerProgram, spinnerYears;
    /**
     * Holds the test types the user picks. Its selection is read when a request starts, not when
     * the user changes it.
     */
    private MultiSelectionSpinner spinnerTypeOfTesting;
    private LinearLayout llDistrict, llBlock, llCluster, llSchool, tvSearch, llTestList;
    private Button btnFilterVisit;
    /**
     * Backing array for whichever location spinner was filled last. Each location task replaces it
     * with a fresh array whose index 0 is a "Choose one" row with id 0.
     */
    private Item[] item;
    private CardView cardLineChart, cardBarChartUrdu, cardBarChartMath, cardEnglishLineChart, cardTableView, cardECETableView;
    private ExpandableLayout expandableSearchLayout;
    /**
     * Filter state shared by all requests. filterType is the lower-cased report depth. filterValue
     * and filterName are copied from the matching ID and name fields only when search is pressed,
     * except that filterValue starts as the state ID for the first load.
     */
    private String SPID, ProgramName, stateID, ProgramID, parameterID, typeOfData, applicableClass, supportingClasses, stateName = "",
            districtID = "", districtName = "", blockID = "", blockName = "", clusterID = "", clusterName = "", schoolID = "",
            schoolName = "", PERSONNEL_TYPE, filterType = "state", filterValue = "", filterName = "";
    /**
     * Only ever compared with "2019-20" to choose between the two sets of report URLs, so any
     * other year, including "2021-22", takes the *_2018_19 URLs.
     */
    private String academicYear = "2019-20";
    private TextView tvReadingTrends, tvReadingUrduTrends, tvMathTrends, tvEnglishMeaningTrends, tvMathOperationTrends, tvTotalSchools, tvTotalTested;
    private BarChart readingChart, readingChartUrdu, mathChart;
    private LineChart mathOperationChart, englishMeaningChart;
    private ArrayList<DOPrograms> doPrograms;
    private ArrayAdapter<DOPrograms> adapterPrograms;
    private ArrayList<String> reportDepth, classList, testTypeList, academicYearList, typeOfDataList;
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private ArrayAdapter adapterClassList;
    private Context context;
    private SharedPreferences sharedPreferences;
    private DBHelper dbHelper;
    /**
     * Rebuilt by each set*Data call with keys "1", "2", … and passed to a marker view. Each marker
     * keeps the object that was current when that chart was drawn, so later rebuilds do not change
     * an older chart's marker.
     */
    private JSONObject learningLevelTestTypeWiseMap;
    /**
     * Stack values for one bar in setData. It is replaced for every test type, so each BarEntry
     * gets its own array.
     */
    private float[] learningLevelArray;
    private Toolbar toolbar;

    /**
     * numberOfRequest counts getResult replies since the last search. It picks the next request in
     * the chain and, through getColors and setData, the palette and the default stack size.
     */
    private int numberOfRequest = 0, learningLevelArraySize = 5;
    /**
     * One dialog is shared by every task. Each onPreExecute replaces it, so later dismiss calls
     * act on the newest dialog only.
     */
    private ProgressDialog progressDialog;
    private Dropdown testTypeModel;
    private HashMap<String, String> parameters = new HashMap<>();
    private JSONArray eceJSONArray;

    /**
     * Palette for the first reply of a chain. Stack i takes colour i, so at most seven levels can
     * be coloured.
     */
    private static final int[] GOOGLE_COLORS_READING = {
            rgb("#FF5252"), rgb("#FF9800"), rgb("#FFC107"), rgb("#2196F3"), rgb("#66BB6A"), rgb("#AFB42B"), rgb("#1B5E20")
    };
    /**
     * Palette for later replies and for every line chart. As with the reading palette, only seven
     * indices exist.
     */
    private static final int[] GOOGLE_COLORS_MATH = {
            rgb("#FF5252"), rgb("#FF9800"), rgb("#FFC107"), rgb("#C0C0C0"), rgb("#2196F3"), rgb("#66BB6A"), rgb("#AFB42B")
    };
    /**
     * Root view that layoutToImage draws when the report is exported.
     */
    View layout_parent;
    int check=0;
    /**
     * Labels for the operations line chart's x axis. It starts as the same list object as
     * testTypeList, and the getResult tasks replace the reference with the types they sent.
     */
    List<String> selectedTestTypeList= new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the toolbar, fills every filter spinner from fixed lists or the database, wires
        // the listeners, and ends by starting the first report request with the default filters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_report__v2);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Installs a VM policy built with no checks enabled, replacing any VM policy set earlier
        // in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context = AssessmentReport_V2.this;
        dbHelper = new DBHelper(context);
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
        // The empty default keeps the PERSONNEL_TYPE.equals check below from ever seeing null.
        PERSONNEL_TYPE = sharedPreferences.getString(PreferencesClass.PERSONNEL_TYPE, "");

        spinnerReportDepth = (Spinner) findViewById(R.id.spinner_report_depth);
        spinnerTypeOfData = (Spinner) findViewById(R.id.spinner_type_of_data);
        spinnerClass = (Spinner) findViewById(R.id.spinner_class);
        spinnerDistricts = (Spinner) findViewById(R.id.spinner_district);
        spinnerBlocks = (Spinner) findViewById(R.id.spinner_block);
        spinnerCluster = (Spinner) findViewById(R.id.spinner_cluster);
        spinnerSchool = (Spinner) findViewById(R.id.spinner_school);
        spinnerProgram = (Spinner) findViewById(R.id.spinner_program);
        spinnerYears = (Spinner) findViewById(R.id.spinner_year);
        spinnerTypeOfTesting = (MultiSelectionSpinner) findViewById(R.id.spinner_type_of_testing);
        llDistrict = (LinearLayout) findViewById(R.id.ll_district);
        llBlock = (LinearLayout) findViewById(R.id.ll_block);
        llCluster = (LinearLayout) findViewById(R.id.ll_cluster);
        llSchool = (LinearLayout) findViewById(R.id.ll_school);
        llTestList = (LinearLayout) findViewById(R.id.ll_test_list);
        btnFilterVisit = (Button) findViewById(R.id.btn_filter_visit);
        tvSearch = (LinearLayout) findViewById(R.id.tv_search);
        readingChart = (BarChart) findViewById(R.id.chart_reading);
        readingChartUrdu = (BarChart) findViewById(R.id.chart_reading_urdu);
        mathChart = (BarChart) findViewById(R.id.chart_math);
        mathOperationChart = (LineChart) findViewById(R.id.chart_operation_math);
        englishMeaningChart = (LineChart) findViewById(R.id.chart_meaning_english);
        tvReadingTrends = findViewById(R.id.tv_reading_trends);
        tvReadingUrduTrends = findViewById(R.id.tv_reading_trends_urdu);
        tvMathTrends = findViewById(R.id.tv_math_trends);
        tvMathOperationTrends = findViewById(R.id.tv_math_operation_trends);
        tvEnglishMeaningTrends = findViewById(R.id.tv_english_meaning_trends);
        expandableSearchLayout = findViewById(R.id.expandable_search_Layout);
        cardLineChart = findViewById(R.id.card_line_chart);
        cardBarChartUrdu = findViewById(R.id.card_bar_chart_urdu);
        cardTableView = findViewById(R.id.card_table_view);
        cardECETableView = findViewById(R.id.card_ece_table_view);
        cardBarChartMath = findViewById(R.id.card_bar_chart_math);
        cardEnglishLineChart = findViewById(R.id.card_english_line_chart);
        tvTotalSchools = findViewById(R.id.tv_total_schools);
        tvTotalTested = findViewById(R.id.tv_total_tested);
        layout_parent = findViewById(R.id.scroll);

        // Each database query is bracketed by open and close. The defaults below all come from
        // doPrograms.get(0), so an empty program table throws here and onCreate fails.
        dbHelper.open();
        doPrograms = dbHelper.getPrograms();

        supportingClasses = dbHelper.getSupportingClasses(doPrograms.get(0).ProgramID);
        dbHelper.close();

        // Fixed choices for the year spinner. Only "2019-20" changes which server URLs are used.
        academicYearList = new ArrayList<>();
        academicYearList.add("2018-19");
        academicYearList.add("2019-20");
        academicYearList.add("2021-22");

        stateID = doPrograms.get(0).State_ids;

        dbHelper.open();
        stateName = dbHelper.getStateName(stateID);
        dbHelper.close();

        ProgramID = doPrograms.get(0).ProgramID;
        ProgramName = doPrograms.get(0).ProgramName;
        // The first load runs before any search press, so it queries the whole state with
        // filterType "state".
        filterValue = stateID;

        // supportingClasses is a comma-separated list. For example "1,2,3" becomes ["All", "1",
        // "2", "3"]. The selected text, starting with "All", is sent unchanged as
        // applicable_class.
        classList = new ArrayList<>(Arrays.asList(supportingClasses.split(",")));
        classList.add(0, "All");
        applicableClass = classList.get(0).toString();

        // Matches the default data-type selection at index 2 ("Intervention data"). When the
        // program and personnel check below selects index 1 instead, typeOfData stays "3" until
        // the spinner's selection callback sets it to "2".
        typeOfData = "3";

        // Index 0 is a placeholder. setData gives it a bar at x 0, so the real test types start at
        // x 1.
        testTypeList = new ArrayList<>();
        testTypeList.add("Select type of testing");


        // Both branches build the same three entries. selectedTestTypeList becomes the same object
        // as testTypeList, so clearing testTypeList also empties it until a getResult task assigns
        // its own list.
        if (ProgramID.equals("80")) {
            testTypeList.add("B/L");
            testTypeList.add("M/L");
            testTypeList.add("E/L");
            selectedTestTypeList = testTypeList;
        } else {
            testTypeList.add("B/L");
            testTypeList.add("M/L");
            testTypeList.add("E/L");
            selectedTestTypeList = testTypeList;
        }

        adapterClassList = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, classList);
        adapterClassList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(adapterClassList);
        spinnerClass.setSelection(0, false);
        // Keeps applicableClass equal to the shown text. Both the requests and the class column of
        // generateTable read it.
        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                applicableClass = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter academicYearDataAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, academicYearList);
        academicYearDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYears.setAdapter(academicYearDataAdapter);
        // Index 2 is "2021-22". Selection callbacks arrive after onCreate returns, so academicYear
        // is set here for the first request below to pick its URL by the year shown. Requests
        // that read spinnerYears directly send the selected year.
        spinnerYears.setSelection(2);
        academicYear = spinnerYears.getSelectedItem().toString();
        spinnerYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                academicYear = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        reportDepth = new ArrayList<>();
        reportDepth.add("State");
        reportDepth.add("District");
        reportDepth.add("Block");
        reportDepth.add("Cluster");
        reportDepth.add("School");

        ArrayAdapter reportDepthDataAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, reportDepth);
        reportDepthDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerReportDepth.setAdapter(reportDepthDataAdapter);

        // Picking a depth clears and hides the spinners below it. It then fetches the highest
        // level that has no spinner item yet. For example, choosing "School" with districts loaded
        // but no block adapter runs getBlocks. Each location task's own selection listener then
        // fetches the next level while filterType is still deep enough. A spinner showing only its
        // "Choose one" row still returns an item, so it counts as loaded.
        spinnerReportDepth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                filterType = adapterView.getItemAtPosition(i).toString().toLowerCase();
                if (filterType.equalsIgnoreCase("district")) {
                    spinnerBlocks.setAdapter(null);
                    spinnerCluster.setAdapter(null);
                    spinnerSchool.setAdapter(null);
                    llBlock.setVisibility(View.GONE);
                    llCluster.setVisibility(View.GONE);
                    llSchool.setVisibility(View.GONE);
                    new getDistricts(context).execute();
                } else if (filterType.equalsIgnoreCase("block")) {
                    spinnerCluster.setAdapter(null);
                    spinnerSchool.setAdapter(null);
                    llCluster.setVisibility(View.GONE);
                    llSchool.setVisibility(View.GONE);
                    Item districts = (Item) spinnerDistricts.getSelectedItem();
                    if (districts == null) {
                        new getDistricts(context).execute();
                    } else {
                        new getBlocks(context).execute();
                    }
                } else if (filterType.equalsIgnoreCase("cluster")) {
                    spinnerSchool.setAdapter(null);
                    llSchool.setVisibility(View.GONE);
                    Item districts = (Item) spinnerDistricts.getSelectedItem();
                    Item blocks = (Item) spinnerBlocks.getSelectedItem();
                    if (districts == null) {
                        new getDistricts(context).execute();
                    } else if (blocks == null) {
                        new getBlocks(context).execute();
                    } else {
                        new getCluster(context).execute();
                    }
                } else if (filterType.equalsIgnoreCase("school")) {
                    Item districts = (Item) spinnerDistricts.getSelectedItem();
                    Item blocks = (Item) spinnerBlocks.getSelectedItem();
                    Item clusters = (Item) spinnerCluster.getSelectedItem();
                    if (districts == null) {
                        new getDistricts(context).execute();
                    } else if (blocks == null) {
                        new getBlocks(context).execute();
                    } else if (clusters == null) {
                        new getCluster(context).execute();
                    } else {
                        new getSchool(context).execute();
                    }
                } else if (filterType.equalsIgnoreCase("state")) {
                    // Going back to state level drops every location adapter. A later deeper
                    // choice must therefore start again from getDistricts.
                    spinnerDistricts.setAdapter(null);
                    spinnerBlocks.setAdapter(null);
                    spinnerCluster.setAdapter(null);
                    spinnerSchool.setAdapter(null);
                    llDistrict.setVisibility(View.GONE);
                    llBlock.setVisibility(View.GONE);
                    llCluster.setVisibility(View.GONE);
                    llSchool.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The ID string of the chosen entry, "1" to "3", is what requests send as type_of_data.
        dataTypeModelArrayList = new ArrayList<>();
        dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));

        ArrayAdapter dataTypeArrayAdapter = new ArrayAdapter(AssessmentReport_V2.this, android.R.layout.simple_spinner_item, dataTypeModelArrayList);
        dataTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTypeOfData.setAdapter(dataTypeArrayAdapter);
        // Program "37" combined with personnel type "83" defaults to index 1; every other pair
        // defaults to index 2. The false argument sets the selection without animating it.
        if (ProgramID.equals("37") && PERSONNEL_TYPE.equals("83")) {
            spinnerTypeOfData.setSelection(1, false);
        } else {
            spinnerTypeOfData.setSelection(2, false);
        }

        spinnerTypeOfData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DataTypeModel selectedTypeOfData = (DataTypeModel) parent.getSelectedItem();
                typeOfData = selectedTypeOfData.getID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The list given to the spinner includes the placeholder entry at index 0.
        spinnerTypeOfTesting.setItems(testTypeList);

        adapterPrograms =
                new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, doPrograms);
        adapterPrograms.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerProgram.setAdapter(adapterPrograms);
        spinnerProgram.setSelection(0, false);
        // Switching program reloads its classes and state and rebuilds testTypeList in place, so
        // adapters and formatters holding that list see the new entries. No report is fetched
        // until search is pressed, and filterValue keeps its previous value until then.
        spinnerProgram.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                DOPrograms program = adapterPrograms.getItem(i);
                ProgramID = String.valueOf(program.getProgramID());
                ProgramName = program.getProgramName();

                dbHelper.open();
                doPrograms = dbHelper.getPrograms();
                supportingClasses = dbHelper.getSupportingClasses(ProgramID);
                dbHelper.close();

                stateID = program.State_ids;
                dbHelper.open();
                stateName = dbHelper.getStateName(stateID);
                dbHelper.close();
                classList = new ArrayList<>(Arrays.asList(supportingClasses.split(",")));
                classList.add(0, "All");
                adapterClassList = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, classList);
                adapterClassList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerClass.setAdapter(adapterClassList);

                // Program 37 uses Test 1 to Test 4. Every other program uses B/L, M/L and E/L.
                testTypeList.clear();
                testTypeList.add("Select type of testing");
                if (ProgramID.equals("37")) {
                    testTypeList.add("Test 1");
                    testTypeList.add("Test 2");
                    testTypeList.add("Test 3");
                    testTypeList.add("Test 4");
                } else {
                    testTypeList.add("B/L");
                    testTypeList.add("M/L");
                    testTypeList.add("E/L");
                }
                selectedTestTypeList = testTypeList;
                spinnerTypeOfTesting.setItems(testTypeList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Toggles the filter panel with animation.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandableSearchLayout.isExpanded()) {
                    expandableSearchLayout.collapse(true);
                } else {
                    expandableSearchLayout.expand(true);
                }
            }
        });

        btnFilterVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Restarting at 0 makes the chain begin again with the reading report, rebuild the
                // test table and use the reading palette for the first chart.
                numberOfRequest = 0;

                if (filterType.equalsIgnoreCase("state")) {
                    filterValue = stateID;
                    filterName = "";
                } else if (filterType.equalsIgnoreCase("district")) {
                    filterValue = districtID;
                    filterName = districtName;
                } else if (filterType.equalsIgnoreCase("block")) {
                    filterValue = blockID;
                    filterName = blockName;
                } else if (filterType.equalsIgnoreCase("cluster")) {
                    filterValue = clusterID;
                    filterName = clusterName;
                } else if (filterType.equalsIgnoreCase("school")) {
                    filterValue = schoolID;
                    filterName = schoolName;
                }

                // Set chart title name
                if (ProgramName.trim().equals("ECE-BH") || !ProgramName.contains("ECE")) {
                    // Titles capitalise filterType and add the place name when one is set. For
                    // example, depth "district" with name "X" gives "District <reading levels
                    // text> - X". At state level filterName is "", so no suffix is added. Names
                    // containing "ECE" use the learning-levels text, except the exact trimmed name
                    // "ECE-BH".
                    tvReadingTrends.setText(String.format("%s%s %s%s", filterType.substring(0, 1).toUpperCase(), filterType.substring(1), getResources().getString(R.string.reading_levels), filterName.equals("") ? "" : " - " + filterName));
                } else {
                    tvReadingTrends.setText(String.format("%s%s %s%s", filterType.substring(0, 1).toUpperCase(), filterType.substring(1), getResources().getString(R.string.learning_levels), filterName.equals("") ? "" : " - " + filterName));
                }
                // The second bar chart's title depends on the program. One fixed group of IDs uses
                // the English reading text, "1" and "17" use the operation text, and every other
                // program uses the Urdu reading text.
                if (ProgramID.equals("44") ||
                        ProgramID.equals("45") ||
                        ProgramID.equals("46") ||
                        ProgramID.equals("47") ||
                        ProgramID.equals("48") ||
                        ProgramID.equals("80")
                ) {
                    tvReadingUrduTrends.setText(String.format("%s%s %s%s", filterType.substring(0, 1).toUpperCase(), filterType.substring(1), getResources().getString(R.string.reading_english_levels), filterName.equals("") ? "" : " - " + filterName));
                } else if (ProgramID.equals("1") || ProgramID.equals("17")) {
                    tvReadingUrduTrends.setText(String.format("%s%s %s%s", filterType.substring(0, 1).toUpperCase(), filterType.substring(1), getResources().getString(R.string.operation_learning_level), filterName.equals("") ? "" : " - " + filterName));
                } else {
                    tvReadingUrduTrends.setText(String.format("%s%s %s%s", filterType.substring(0, 1).toUpperCase(), filterType.substring(1), getResources().getString(R.string.reading_urdu_levels), filterName.equals("") ? "" : " - " + filterName));
                }
                tvMathTrends.setText(String.format("%s%s %s%s", filterType.substring(0, 1).toUpperCase(), filterType.substring(1), getResources().getString(R.string.math_levels), filterName.equals("") ? "" : " - " + filterName));
                tvMathOperationTrends.setText(String.format("%s%s %s%s", filterType.substring(0, 1).toUpperCase(), filterType.substring(1), getResources().getString(R.string.operation_levels), filterName.equals("") ? "" : " - " + filterName));

                // The chain shows this card again only for the program IDs listed in
                // getResult.onPostExecute.
                if (cardBarChartUrdu.getVisibility() == View.VISIBLE) {
                    cardBarChartUrdu.setVisibility(View.GONE);
                }

                // Non-ECE programs start the getResult chain with the reading report. ECE programs
                // show the totals card and request one ECE report instead.
                if (ProgramName.trim().equals("ECE-BH") || !ProgramName.contains("ECE")) {
                    cardECETableView.setVisibility(View.GONE);
                    cardTableView.setVisibility(View.VISIBLE);
                    cardBarChartMath.setVisibility(View.VISIBLE);

                    if (academicYear.equals("2019-20")) {
                        new getResult(context, readingChart, PreferencesClass.SERVER_URL_ASSESSMENT_READING_REPORT, "r").execute();
                    } else {
                        new getResult(context, readingChart, PreferencesClass.SERVER_URL_ASSESSMENT_READING_REPORT_2018_19, "r").execute();
                    }
                } else {
                    cardECETableView.setVisibility(View.VISIBLE);
                    cardTableView.setVisibility(View.GONE);
                    // Totals are zeroed before the request, so a failed reply leaves "0" rather
                    // than the previous filter's numbers.
                    tvTotalSchools.setText("0");
                    tvTotalTested.setText("0");
                    cardBarChartMath.setVisibility(View.GONE);
                    new getResultECE(context, readingChart, PreferencesClass.SERVER_URL_ASSESSMENT_ECE_REPORT, "o").execute();
                }
            }
        });


        // Same branch as the search button, run once so the screen has data on open.
        // numberOfRequest is still at its initial 0 here.
        if (ProgramName.trim().equals("ECE-BH") || !ProgramName.contains("ECE")) {
            cardECETableView.setVisibility(View.GONE);
            cardTableView.setVisibility(View.VISIBLE);
            cardBarChartMath.setVisibility(View.VISIBLE);

            if (academicYear.equals("2019-20")) {
                new getResult(context, readingChart, PreferencesClass.SERVER_URL_ASSESSMENT_READING_REPORT, "r").execute();
            } else {
                new getResult(context, readingChart, PreferencesClass.SERVER_URL_ASSESSMENT_READING_REPORT_2018_19, "r").execute();
            }
        } else {
            cardECETableView.setVisibility(View.VISIBLE);
            cardTableView.setVisibility(View.GONE);
            cardBarChartMath.setVisibility(View.GONE);
            tvTotalSchools.setText("0");
            tvTotalTested.setText("0");
            new getResultECE(context, readingChart, PreferencesClass.SERVER_URL_ASSESSMENT_ECE_REPORT, "o").execute();
        }
    }

    /**
     * Parses "#RRGGBB" as a hex number and rebuilds an opaque colour. For example "#FF9800" gives
     * r 255, g 152, b 0. For an eight-digit value the masks keep only the low 24 bits, so the
     * leading byte is dropped.
     */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }


    /**
     * Clears any previous data, then sets up a stacked bar chart whose left axis is fixed to 0–100
     * because setData stacks percentages. The listener is this activity, whose callbacks do
     * nothing, so a tap only shows the highlight and marker.
     */
    void generateBarChart(JSONArray mData, BarChart mChart) {
        resetChart(mChart);
        mChart.setOnChartValueSelectedListener(this);
        Description description = mChart.getDescription();
        description.setEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setScaleEnabled(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(false);
        mChart.setHighlightFullBarEnabled(false);

        mChart.animateY(1500);

        MyAxisValueFormatter custom = new MyAxisValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setValueFormatter(custom);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(100f);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xLabels = mChart.getXAxis();
        xLabels.setDrawGridLines(false);
        xLabels.setGranularity(1f);
        xLabels.setPosition(XAxis.XAxisPosition.TOP);

        Legend l = mChart.getLegend();

        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setWordWrapEnabled(true);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);

        setData(mData, 100, mChart);
    }


    /**
     * Sets up the operations line chart with a 0–100 axis and dragging but no scaling. It does not
     * reset the chart first; the getResult chain calls resetLineChart before requesting
     * operations.
     */
    void generateLineChart(JSONArray mData, LineChart mChart) {

        mChart.setOnChartValueSelectedListener(this);

        Description description = mChart.getDescription();
        description.setEnabled(false);
        // enable touch gestures
        mChart.setTouchEnabled(true);

        mChart.setDragDecelerationFrictionCoef(0.9f);

        // enable dragging, disable scaling
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(false);
        mChart.setPinchZoom(false);

        mChart.animateX(1500);

        MyAxisValueFormatter custom = new MyAxisValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setValueFormatter(custom);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setAxisMaximum(100f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = mChart.getLegend();

        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setWordWrapEnabled(true);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);

        setOperationData(mData, 100, mChart);
    }


    /**
     * Same set-up as generateLineChart, but the data come from setMeaningData, which plots only
     * the "Word Meaning" and "Sentence Meaning" percentages.
     */
    void generateEnglishLineChart(JSONArray mData, LineChart mChart) {
        mChart.setOnChartValueSelectedListener(this);

        Description description = mChart.getDescription();
        description.setEnabled(false);
        // enable touch gestures
        mChart.setTouchEnabled(true);

        mChart.setDragDecelerationFrictionCoef(0.9f);

        // enable dragging, disable scaling
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(false);
        mChart.setPinchZoom(false);

        mChart.animateX(1500);

        MyAxisValueFormatter custom = new MyAxisValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setValueFormatter(custom);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setAxisMaximum(100f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = mChart.getLegend();

        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setWordWrapEnabled(true);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);

        setMeaningData(mData, 100, mChart);
    }


    /**
     * Sets up the single-series ECE bar chart with values drawn above bars and no legend. The
     * listener set here is replaced in setDataECE by one that opens the comparison screen.
     */
    void generateBarChartECE(JSONArray mData, BarChart mChart) {
        mChart.setOnChartValueSelectedListener(this);

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);

        mChart.getDescription().setEnabled(false);

        // if more than 100 entries are displayed in the mChart, no values will be
        // drawn
        mChart.setMaxVisibleValueCount(100);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        mChart.setScaleEnabled(false);
        mChart.setDoubleTapToZoomEnabled(false);

        mChart.setDrawGridBackground(false);

        mChart.animateY(1500);

        XAxis xLabels = mChart.getXAxis();
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels.setDrawGridLines(false);
        xLabels.setGranularity(1f); // only intervals of 1
        xLabels.setLabelCount(7);

        MyAxisValueFormatter custom = new MyAxisValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(5, false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMaximum(100f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(4, false);
        rightAxis.setValueFormatter(custom);
        rightAxis.setSpaceTop(15f);
        leftAxis.setAxisMaximum(100f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setEnabled(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        l.setEnabled(false);

        setDataECE(mData, 100, mChart);
    }


    /**
     * Appends one row of four equal-weight columns to llTestList: test name, class, school count
     * and students tested. type_of_testing "1"–"4" becomes "Test 1"–"Test 4"; any other value,
     * such as "B/L", leaves the first column empty. The class column shows the current
     * applicableClass rather than a field from the row. A missing key throws before the row is
     * attached, so the whole row is dropped.
     */
    void generateTable(JSONObject mDataObject) {
        try {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setWeightSum(4f);
            linearLayout.setPadding(8, 8, 8, 8);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

            TextView textView1 = new TextView(this);
            textView1.setLayoutParams(params);
            textView1.setTextSize(14);
            textView1.setGravity(Gravity.CENTER_HORIZONTAL);
            String testNameString = "";
            String type_of_testing = mDataObject.getString("type_of_testing");
            switch (type_of_testing) {
                case "1":
                    testNameString = "Test 1";
                    break;
                case "2":
                    testNameString = "Test 2";
                    break;
                case "3":
                    testNameString = "Test 3";
                    break;
                case "4":
                    testNameString = "Test 4";
                    break;
            }

            textView1.setText(testNameString);
            linearLayout.addView(textView1);

            TextView textView2 = new TextView(this);
            textView2.setLayoutParams(params);
            textView2.setTextSize(14);
            textView2.setGravity(Gravity.CENTER_HORIZONTAL);
            textView2.setText(applicableClass);
            linearLayout.addView(textView2);

            TextView textView3 = new TextView(this);
            textView3.setLayoutParams(params);
            textView3.setTextSize(14);
            textView3.setGravity(Gravity.CENTER_HORIZONTAL);
            textView3.setText(mDataObject.getString("total_schools"));
            linearLayout.addView(textView3);

            TextView textView4 = new TextView(this);
            textView4.setLayoutParams(params);
            textView4.setTextSize(14);
            textView4.setGravity(Gravity.CENTER_HORIZONTAL);
            textView4.setText(mDataObject.getString("total_students_tested"));
            linearLayout.addView(textView4);

            llTestList.addView(linearLayout);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns one colour per level, taken from the reading palette while numberOfRequest is 0 and
     * from the math palette afterwards. A count above seven runs past the array; setData catches
     * that and keeps the data set's default colour.
     */
    private List<Integer> getColors(int lable) {

        List<Integer> colors = new ArrayList<>();

        for (int i = 0; i < lable; i++)
            if (numberOfRequest == 0) {
                colors.add(GOOGLE_COLORS_READING[i]);
            } else {
                colors.add(GOOGLE_COLORS_MATH[i]);
            }

        return colors;
    }

    /**
     * Acts only when the chart holds data. It restores zoom, empties the values and drops the x
     * formatter so old labels cannot be applied, then clears and redraws.
     */
    private void resetChart(BarChart mChart) {

        if (mChart.getData() != null) {
            mChart.fitScreen();
            mChart.getBarData().clearValues();
            mChart.getXAxis().setValueFormatter(null);
            mChart.notifyDataSetChanged();
            mChart.clear();
            mChart.invalidate();
        }
    }

    /**
     * Line-chart version of resetChart with the same steps.
     */
    private void resetLineChart(LineChart mChart) {

        if (mChart.getData() != null) {
            mChart.fitScreen();
            mChart.getLineData().clearValues();
            mChart.getXAxis().setValueFormatter(null);
            mChart.notifyDataSetChanged();
            mChart.clear();
            mChart.invalidate();
        }
    }

    /**
     * Builds one line per level. Tests are walked in testTypeList order, and every reply row whose
     * type_of_testing equals the current test adds one point to each of its level keys. The x
     * value of a point is its position in that level's list, not the test's index, so a missing
     * test shifts later points left.
     */
    private void setOperationData(JSONArray jsonArray, float range, LineChart mChart) {
        learningLevelTestTypeWiseMap = new JSONObject();
        HashMap<String, ArrayList<Float>> hashMapLevelData = new HashMap<String, ArrayList<Float>>();

        List<String> levelName = new ArrayList<>();

        try {
            for (String typeOfTesting : testTypeList) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    // getString throws if a row has no type_of_testing; the outer catch then
                    // abandons the whole chart.
                    if (jsonObject.getString("type_of_testing").equals(typeOfTesting)) {

                        Iterator<String> iterator = jsonObject.keys();

                        JSONObject tempJSONObject = new JSONObject();
                        String total_child_assessed = "";

                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // A "reading" or "math" key names the divisor for the level keys that
                            // follow it in iteration order. Everything else that is not a metadata
                            // key is treated as a level.
                            if (!key.equals("reading") &&
                                    !key.equals("math")) {
                                if (!key.equals("type_of_testing") &&
                                        !key.equals("applicable_class") &&
                                        !key.equals("total_schools") &&
                                        !key.equals("date_of_testing") &&
                                        !key.equals("total_students_tested") &&
                                        !key.equals("user") &&
                                        !key.equals("location_name")) {
                                    if (!levelName.contains(key)) {
                                        levelName.add(key);
                                    }
                                    try {
                                        tempJSONObject.put(key, jsonObject.getString(key));

                                        ArrayList<Float> levelDataArray = new ArrayList<>();

                                        if (hashMapLevelData.get(key) != null) {
                                            levelDataArray = hashMapLevelData.get(key);
                                        }

                                        // Example: level "Addition" = "15" and "math" = "60" gives
                                        // 25.0. If a level key comes before any divisor key,
                                        // getString("") throws and the inner catch skips that
                                        // point. A zero divisor does not throw; float division
                                        // gives Infinity, or NaN for 0/0.
                                        float percentage = ((float) Integer.parseInt(jsonObject.getString(key)) / Integer.parseInt(jsonObject.getString(total_child_assessed))) * 100;
                                        levelDataArray.add(percentage);
                                        hashMapLevelData.put(key, levelDataArray);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } else {
                                total_child_assessed = key;
                            }
                        }


                        // The marker key is the test's index in testTypeList plus one. For example
                        // "M/L" at index 2 becomes key "3", because of the placeholder at index 0.
                        int count = testTypeList.indexOf(typeOfTesting) + 1;
                        learningLevelTestTypeWiseMap.put("" + count, tempJSONObject);
                    }
                }
            }

            // create a dataset and give it a type
            LineDataSet[] lineDataSet = new LineDataSet[levelName.size()];

            for (int i = 0; i < levelName.size(); i++) {
                ArrayList<Entry> values = new ArrayList<>();
                ArrayList<Float> levelDataArray = new ArrayList<>();
                levelDataArray = hashMapLevelData.get(levelName.get(i));

                for (int j = 0; j < levelDataArray.size(); j++) {
                    values.add(new Entry(j, levelDataArray.get(j)));
                }

                LineDataSet d1 = new LineDataSet(values, levelName.get(i));
                d1.setAxisDependency(YAxis.AxisDependency.LEFT);
                d1.setColor(GOOGLE_COLORS_MATH[i]);
                d1.setCircleColor(GOOGLE_COLORS_MATH[i]);
                d1.setLineWidth(2f);
                d1.setCircleRadius(5f);
                d1.setFillAlpha(65);
                d1.setFillColor(GOOGLE_COLORS_MATH[i]);
                d1.setHighLightColor(Color.rgb(244, 117, 117));
                d1.setDrawCircleHole(false);
                lineDataSet[i] = d1;
            }

            // create a data object with the data sets
            LineData data = new LineData(lineDataSet);
            data.setValueTextColor(Color.BLACK);
            data.setValueTextSize(9f);

            XAxis xLabels = mChart.getXAxis();
            xLabels.setGranularity(1f); // only intervals of 1

            // Labels come from selectedTestTypeList by x index. An index at or past its size gives
            // "", and a failed lookup is caught and also gives "".
            IndexAxisValueFormatter formatter = new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    int val = (int) value;
                    String label = "";
                    try {
                        if (val < selectedTestTypeList.size()) {
                            label = selectedTestTypeList.get(val);

                        } else {
                            label = "";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return label;
                }
            };

            xLabels.setValueFormatter(formatter);

            data.setValueFormatter(new MyValueFormatter());


            // The marker receives the map built above so it can show the raw counts for a tapped
            // point.
            MyMarkerViewLineBar mv = new MyMarkerViewLineBar(context, learningLevelTestTypeWiseMap, R.layout.custom_marker_view);
            mv.setChartView(mChart); // For bounds control
            mChart.setMarker(mv);
            mChart.setData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the English meaning lines. "Word" and "Sentence" are remembered as divisor keys, and
     * only "Word Meaning" and "Sentence Meaning" become points. For example, "Word Meaning" 30
     * with "Word" 40 gives 75.0. Rows are walked per test in testTypeList order, as in
     * setOperationData.
     */
    private void setMeaningData(JSONArray jsonArray, float range, LineChart mChart) {
        learningLevelTestTypeWiseMap = new JSONObject();

        HashMap<String, ArrayList<Float>> hashMapLevelData = new HashMap<String, ArrayList<Float>>();

        List<String> levelName = new ArrayList<>();

        try {
            for (String typeOfTesting : testTypeList) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    if (jsonObject.getString("type_of_testing").equals(typeOfTesting)) {

                        Iterator<String> iterator = jsonObject.keys();

                        JSONObject tempJSONObject = new JSONObject();
                        String total_number_of_words = "", total_number_of_sentences = "";

                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // These two keys hold totals and are never plotted. If a meaning key
                            // is iterated before its total key, the divisor key is still "",
                            // getString throws and that point is skipped.
                            if (key.equals("Word")) {
                                total_number_of_words = key;
                            } else if (key.equals("Sentence")) {
                                total_number_of_sentences = key;
                            } else {
                                if (key.equals("Word Meaning") ||
                                        key.equals("Sentence Meaning")) {

                                    if (!levelName.contains(key)) {
                                        levelName.add(key);
                                    }

                                    try {
                                        tempJSONObject.put(key, jsonObject.getString(key));

                                        ArrayList<Float> levelDataArray = new ArrayList<>();

                                        if (hashMapLevelData.get(key) != null) {
                                            levelDataArray = hashMapLevelData.get(key);
                                        }

                                        if (key.equals("Word Meaning")) {
                                            float percentage = ((float) Integer.parseInt(jsonObject.getString(key)) / Integer.parseInt(jsonObject.getString(total_number_of_words))) * 100;
                                            levelDataArray.add(percentage);
                                        } else if (key.equals("Sentence Meaning")) {
                                            float percentage = ((float) Integer.parseInt(jsonObject.getString(key)) / Integer.parseInt(jsonObject.getString(total_number_of_sentences))) * 100;
                                            levelDataArray.add(percentage);
                                        }
                                        hashMapLevelData.put(key, levelDataArray);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }


                        // Marker keys again use the testTypeList index plus one.
                        int count = testTypeList.indexOf(typeOfTesting) + 1;
                        learningLevelTestTypeWiseMap.put("" + count, tempJSONObject);
                    }
                }
            }

            // create a dataset and give it a type
            LineDataSet[] lineDataSet = new LineDataSet[levelName.size()];

            for (int i = 0; i < levelName.size(); i++) {
                ArrayList<Entry> values = new ArrayList<>();
                ArrayList<Float> levelDataArray = new ArrayList<>();
                levelDataArray = hashMapLevelData.get(levelName.get(i));
                for (int j = 0; j < levelDataArray.size(); j++) {
                    values.add(new Entry(j, levelDataArray.get(j)));
                }
                LineDataSet d1 = new LineDataSet(values, levelName.get(i));
                d1.setAxisDependency(YAxis.AxisDependency.LEFT);
                d1.setColor(GOOGLE_COLORS_MATH[i]);
                d1.setCircleColor(GOOGLE_COLORS_MATH[i]);
                d1.setLineWidth(2f);
                d1.setCircleRadius(5f);
                d1.setFillAlpha(65);
                d1.setFillColor(GOOGLE_COLORS_MATH[i]);
                d1.setHighLightColor(Color.rgb(244, 117, 117));
                d1.setDrawCircleHole(false);
                lineDataSet[i] = d1;
            }

            // create a data object with the data sets
            LineData data = new LineData(lineDataSet);
            data.setValueTextColor(Color.BLACK);
            data.setValueTextSize(9f);

            XAxis xLabels = mChart.getXAxis();
            xLabels.setGranularity(1f); // only intervals of 1

            // Unlike the operations chart, these labels are read from testTypeList by x index.
            IndexAxisValueFormatter formatter = new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    int val = (int) value;
                    String label = "";
                    try {
                        if (val < testTypeList.size()) {
                            label = testTypeList.get(val);

                        } else {
                            label = "";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return label;
                }
            };

            xLabels.setValueFormatter(formatter);

            data.setValueFormatter(new MyValueFormatter());


            MyMarkerViewLineBar mv = new MyMarkerViewLineBar(context, learningLevelTestTypeWiseMap, R.layout.custom_marker_view);
            mv.setChartView(mChart); // For bounds control
            mChart.setMarker(mv);
            mChart.setData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one stacked bar per entry of testTypeList, placeholder included, at x 0, 1, 2, ….
     * Each bar's stack is the percentages from the reply row whose type_of_testing equals that
     * entry. An entry with no matching row gets a zero array of five slots for the first reply and
     * four slots for later ones.
     */
    private void setData(JSONArray jsonArray, float range, BarChart mChart) {
        learningLevelTestTypeWiseMap = new JSONObject();
        ArrayList<BarEntry> values = new ArrayList<>();
        try {
            List<String> levelName = new ArrayList<>();
            int xIndex = 0;

            Iterator<String> iterator1 = testTypeList.iterator();
            while (iterator1.hasNext()) {

                String element;
                // For program "37" the spinner names are turned into the numbers the server
                // returns. For example "Test 3" becomes "2", then "3". The placeholder has no
                // case, so it becomes "" and matches no row.
                if (ProgramID.equals("37")) {
                    String nextElement = iterator1.next();
                    String number = "";
                    switch (nextElement) {
                        case "Test 1":
                            number = 0 + "";
                            break;
                        case "Test 2":
                            number = 1 + "";
                            break;
                        case "Test 3":
                            number = 2 + "";
                            break;
                        case "Test 4":
                            number = 3 + "";
                            break;
                    }
                    switch (number) {
                        case "0":
                            element = 1 + "";
                            break;
                        case "1":
                            element = 2 + "";
                            break;
                        case "2":
                            element = 3 + "";
                            break;
                        case "3":
                            element = 4 + "";
                            break;
                        default:
                            element = "";
                    }
                } else {
                    element = iterator1.next();
                }

                if (numberOfRequest == 0) {
                    learningLevelArray = new float[5];
                } else {
                    learningLevelArray = new float[4];
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // For program "80", a numeric type_of_testing is replaced in the row with the
                    // name at that position of testTypeList. For example "2" becomes
                    // testTypeList.get(1), which is "B/L", so the row then matches the names used
                    // as elements.
                    if (ProgramID.equals("80")) {
                        String type_of_testing = jsonObject.getString("type_of_testing");
                        if (ProgramID.equals("37")) {
                            if (type_of_testing.equals("1")) {
                                type_of_testing = "Test 1";
                            } else if (type_of_testing.equals("2")) {
                                type_of_testing = "Test 2";
                            } else if (type_of_testing.equals("3")) {
                                type_of_testing = "Test 3";
                            } else {
                                type_of_testing = "Test 4";
                            }
                            jsonObject.put("type_of_testing", type_of_testing);
                        } else {
                            String pattern = "-?\\d+";
                            if (type_of_testing.matches(pattern)) {
                                jsonObject.put("type_of_testing", testTypeList.get(Integer.parseInt(type_of_testing) - 1));
                            }
                        }
                    }

                    // When several rows match the same entry, each one overwrites
                    // learningLevelArray, so the last match decides the bar.
                    if (jsonObject.getString("type_of_testing").equals(element)) {
                        String total_child_assessed = "";
                        List<Float> newLearningLevelArray = new ArrayList<>();
                        JSONObject tempJSONObject = new JSONObject();

                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();

                            // "reading", "math", "english" and, in any case, "Operation" name the
                            // divisor for the level keys that follow them. For example "Beginner"
                            // = "10" after "reading" = "50" gives 20.0. A level iterated before
                            // any divisor key throws on getString(""), and that stack is skipped.
                            if (!key.equals("reading") &&
                                    !key.equals("math") &&
                                    !key.equals("english") &&
                                    !key.equalsIgnoreCase("Operation")) {
                                if (!key.equals("type_of_testing") &&
                                        !key.equals("applicable_class") &&
                                        !key.equals("total_schools") &&
                                        !key.equals("date_of_testing") &&
                                        !key.equals("total_students_tested") &&
                                        !key.equals("user") &&
                                        !key.equals("Word Meaning") &&
                                        !key.equals("Sentence Meaning") &&
                                        !key.equals("location_name")) {
                                    // Stack labels follow levelName in first-seen order over all
                                    // rows, while each bar's values follow its own row's key
                                    // order.
                                    if (!levelName.contains(key)) {
                                        levelName.add(key);
                                    }
                                    try {
                                        tempJSONObject.put(key, jsonObject.getString(key));
                                        float percentage = ((float) Integer.parseInt(jsonObject.getString(key)) / Integer.parseInt(jsonObject.getString(total_child_assessed))) * 100;
                                        newLearningLevelArray.add(percentage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } else {
                                total_child_assessed = key;
                            }
                        }

                        // x 0 is the placeholder, so the first real test is stored under key "2".
                        int count = xIndex + 1;
                        learningLevelTestTypeWiseMap.put("" + count, tempJSONObject);

                        learningLevelArray = new float[newLearningLevelArray.size()];
                        learningLevelArraySize = newLearningLevelArray.size();
                        int index = 0;
                        for (float f : newLearningLevelArray) {
                            learningLevelArray[index++] = f;
                        }
                    }
                }
                // xIndex advances once per testTypeList entry, so bars stay aligned with the
                // formatter, which labels x by testTypeList position.
                values.add(new BarEntry(
                        xIndex++,
                        learningLevelArray));
            }

            BarDataSet set1 = new BarDataSet(values, "");

            set1.setDrawIcons(false);

            // Colours are set only when some level was found; otherwise the data set keeps its
            // default colour.
            try {
                if (levelName.size() > 0) {
                    set1.setColors(getColors(levelName.size()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The legend uses these labels, one per stack slot.
            set1.setStackLabels(levelName.toArray(new String[levelName.size()]));


            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);

            XAxis xLabels = mChart.getXAxis();

            IndexAxisValueFormatter formatter = new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    int val = (int) value;
                    String label = "";
                    try {
                        if (val < testTypeList.size()) {
                            label = testTypeList.get(val);

                        } else {
                            label = "";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return label;
                }
            };

            xLabels.setValueFormatter(formatter);

            data.setValueFormatter(new MyValueFormatter());
            data.setValueTextSize(12f);
            data.setValueTextColor(Color.WHITE);

            // The stacked-bar marker reads the per-test map by bar position to show counts.
            MyMarkerViewStackedBar mv = new MyMarkerViewStackedBar(context, learningLevelTestTypeWiseMap, R.layout.custom_marker_view);
            mv.setChartView(mChart); // For bounds control
            mChart.setMarker(mv);

            mChart.setData(data);
            mChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plots the ECE parameters of one test as plain bars. It uses the reply row at the position
     * the testing spinner reports as selected, and only if that row's type_of_testing equals the
     * selected item. Each remaining key becomes a bar whose value is its rounded share of
     * total_tested.
     */
    private void setDataECE(JSONArray jsonArray, float range, BarChart mChart) {
        try {
            ArrayList<BarEntry> values = new ArrayList<>();
            List<String> levelName = new ArrayList<>();
            List<String> levelParameterId = new ArrayList<>();

            // optJSONObject returns null for a position past the array; the getString below then
            // throws, is caught, and an empty chart is drawn.
            JSONObject jsonObject = jsonArray.optJSONObject(spinnerTypeOfTesting.getSelectedItemPosition());

            // Fixed parameter IDs matched to bars by position, so a tap on bar x sends the x-th
            // ID.
            levelParameterId.add("199");
            levelParameterId.add("200");
            levelParameterId.add("201");
            levelParameterId.add("202");
            levelParameterId.add("203");
            levelParameterId.add("204");
            levelParameterId.add("205");

            try {
                if (jsonObject.getString("type_of_testing").equals(spinnerTypeOfTesting.getSelectedItem())) {

                    List<Float> learningLevelArray = new ArrayList<>();
                    int total_child_assessed = 0;
                    JSONObject tempJSONObject = new JSONObject();

                    Iterator<String> iterator = jsonObject.keys();
                    int count = 0;
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (key.equals("total_tested")) {
                            // total_tested is read when it is reached in iteration. Keys before it
                            // divide by 0, so a positive count gives Infinity, which Math.round
                            // turns into Integer.MAX_VALUE, and a zero count gives NaN, which
                            // rounds to 0.
                            total_child_assessed = Integer.parseInt(jsonObject.getString(key));
                        } else {
                            if (!key.equals("type_of_testing") &&
                                    !key.equals("applicable_class") &&
                                    !key.equals("total_schools") &&
                                    !key.equals("date_of_testing") &&
                                    !key.equals("total_tested") &&
                                    !key.equals("user")) {

                                if (!levelName.contains(key)) {
                                    levelName.add(key);
                                }

                                try {
                                    tempJSONObject.put(key, jsonObject.getString(key));
                                    // Example: 18 of 40 tested gives 45.0 after rounding.
                                    float percentage = (Math.round(Float.valueOf(jsonObject.getString(key)) / total_child_assessed * 100));
                                    values.add(new BarEntry(
                                            count++,
                                            percentage));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            BarDataSet set1;
            set1 = new BarDataSet(values, "");
            set1.setDrawIcons(false);
            set1.setColors(ContextCompat.getColor(this, R.color.colorPrimary));

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);


            XAxis xLabels = mChart.getXAxis();

            // Each bar is labelled with the first two characters of its parameter name.
            IndexAxisValueFormatter formatter = new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return levelName.get((int) value).substring(0, 2);
                }
            };

            xLabels.setValueFormatter(formatter);

            BarData data = new BarData(dataSets);
            data.setValueFormatter(new MyValueFormatter());

            // Clears any old highlight so a stale selection does not reopen the comparison screen.
            // setScaleEnabled(false) after setData turns off the x scaling enabled just above.
            mChart.highlightValue(null);
            mChart.setDragEnabled(true);
            mChart.setScaleXEnabled(true);
            mChart.setScaleYEnabled(false);
            mChart.setHighlightPerDragEnabled(false);


            mChart.setData(data);

            mChart.setScaleEnabled(false);
            mChart.invalidate();

            // A tap must land within this highlight distance of a bar to select it.
            mChart.setMaxHighlightDistance(6);
            // Replaces the activity listener so that a tapped bar opens ComparisonTestActivity
            // with the bar's parameter and the current filters. The test type is the spinner's
            // current selection, not the value used for the chart.
            mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onNothingSelected() {
                    Log.d("onNothingSelected", "onNothingSelected");
                }

                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    int x = (int) e.getX();

                    Intent intent = new Intent(context, ComparisonTestActivity.class);
                    intent.putExtra("parameter_id", levelParameterId.get(x));
                    intent.putExtra("filter_type", filterType);
                    intent.putExtra("filter_value", filterValue);
                    intent.putExtra("program_id", ProgramID);
                    intent.putExtra("program_name", ProgramName);
                    intent.putExtra("parameter_name", levelName.get(x));
                    intent.putExtra("type_of_data", typeOfData);
                    intent.putExtra("applicable_class", applicableClass);
                    intent.putExtra("type_of_testing", spinnerTypeOfTesting.getSelectedItem().toString());
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Dialog Helpers
    private void dismissProgressDialog() {
        // Guards against a null dialog or one already closed.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    /**
     * Bar and line charts register this listener but ignore selections; markers still appear.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    protected void onDestroy() {
        // Dismisses the shared dialog before the window goes away, because a task may still be
        // running.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_action, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes with RESULT_OK. Download expands the filter panel and hides the search
        // button, then captures the screen after a 2000 ms delay on the main thread. The button is
        // shown again whether or not storage permission was granted.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        } else if (item.getItemId() == R.id.action_download) {

            expandableSearchLayout.expand(true);
            btnFilterVisit.setVisibility(View.GONE);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!new PermissionDialog(context).checkStoragePermission()) {
                        new PermissionDialog(context).storagePermissionDialogShow(AssessmentReport_V2.this);
                    } else {
                        layoutToImage(layout_parent);
                    }
                    btnFilterVisit.setVisibility(View.VISIBLE);
                }
            }, 2000);


        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sizes the bitmap to the scroll view's child, so the full scrolled content is captured rather
     * than only the visible part. The background is painted first, or white when there is none, so
     * the JPEG has no transparent areas.
     */
    public void layoutToImage(View view) {

        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
        int allSize = scrollView.getChildAt(0).getHeight();
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getChildAt(0).getWidth(), allSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Drawable backgroundDrawable = view.getBackground();

        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        view.draw(canvas);

        shareScreenshot(bitmap);
    }

    /**
     * Compresses the bitmap to a JPEG at quality 100 in memory and writes it to a fixed file on
     * external storage. imageToPDF then reads that same file back by path.
     */
    private void shareScreenshot(Bitmap bitmap) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // The file path is fixed, so each export overwrites the previous report.jpg.
        File f = new File(Environment.getExternalStorageDirectory(), "GovPartnerExternal/files");
        if (!f.exists()) {
            f.mkdirs();
        }

        File fileImage = new File(f, "report.jpg");

        try {
            fileImage.createNewFile();
            FileOutputStream fo = new FileOutputStream(fileImage);
            fo.write(bytes.toByteArray());
            imageToPDF();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a PDF whose page size is taken from the image, with the image placed at the origin so
     * it fills the page. The PDF is written next to the JPEG and then opened. Any failure is
     * caught and only logged, so no toast appears.
     */
    public void imageToPDF() throws FileNotFoundException {
        try {
            Image img = Image.getInstance(Environment.getExternalStorageDirectory() + File.separator + "/GovPartnerExternal/files/report.jpg");
            img.setAbsolutePosition(0, 0);

            Document document = new Document(img);
            File gpExternalFiles = new File(Environment.getExternalStorageDirectory(), "GovPartnerExternal/files");
            if (!gpExternalFiles.exists()) {
                gpExternalFiles.mkdir();
            }
            PdfWriter.getInstance(document, new FileOutputStream(gpExternalFiles.toString() + "/report.pdf"));
            document.open();
            document.add(img);
            document.close();
            Toast.makeText(this, "PDF Generated successfully!..", Toast.LENGTH_SHORT).show();
            viewPdf("report.pdf", gpExternalFiles.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Exposes the PDF through the package's ".provider" FileProvider with a read grant so a viewer
     * app can open it. When no app handles PDFs, only a toast is shown.
     */
    private void viewPdf(String file, String directory) {
        File pdfFile = new File(directory, file);
        Uri path = FileProvider.getUriForFile(context, getPackageName() + ".provider", pdfFile);
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(path, "application/pdf");
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(pdfIntent);
            // The search button is also shown again by the export runnable.
            btnFilterVisit.setVisibility(View.VISIBLE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Can't read pdf file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the filters to one report URL and draws a stacked bar chart from the reply. From
     * onPostExecute it starts the next request of the chain, so one search leads to a sequence of
     * these tasks, each replacing the shared dialog.
     */
    private class getResult extends AsyncTask<String, String, String> {

        private Context context;
        private String SERVER, learningLevelType, typeOfTestingString = "";
        BarChart mChart;
        /**
         * Allows up to 10 s to connect or send and up to 30 s to read each report.
         */
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        List<String> typeOfTestingList;

        getResult(Context context, BarChart mChart, String SERVER, String learningLevelType) {
            this.context = context;
            this.mChart = mChart;
            this.SERVER = SERVER;
            this.learningLevelType = learningLevelType;
            typeOfTestingList = new ArrayList<>();
        }

        /**
         * Shows the dialog unless the activity is finishing. It then collects the selected test
         * types for the request. Any learning type other than "r" gets the math message.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!((Activity) context).isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                if (learningLevelType.equals("r")) {
                    progressDialog.setMessage("Getting reading learning levels. Please wait...");
                } else {
                    progressDialog.setMessage("Getting math learning levels. Please wait...");
                }
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }

            List<String> selectedTypeOfTesting = spinnerTypeOfTesting.getSelectedStrings();


            // For program "37", names become numbers; for example ["Test 2", "Test 4"] is sent as
            // "2,4". Other programs send names as they are, such as "B/L,E/L".
            if ((ProgramID.equals("37"))) {
                // the server expects test numbers instead of test names
                for (int i = 0; i < selectedTypeOfTesting.size(); i++) {
                    String nextElement = selectedTypeOfTesting.get(i);

                    switch (nextElement) {
                        case "Test 1":
                            typeOfTestingList.add("1");
                            break;
                        case "Test 2":
                            typeOfTestingList.add("2");
                            break;
                        case "Test 3":
                            typeOfTestingList.add("3");
                            break;
                        case "Test 4":
                            typeOfTestingList.add("4");
                            break;
                        default:
                            break;
                    }
                }
            } else {
                typeOfTestingList.addAll(selectedTypeOfTesting);
            }

            // With nothing selected, type_of_testing is sent as "" and selectedTestTypeList keeps
            // its previous list.
            if (typeOfTestingList.size() > 0) {
                typeOfTestingString = TextUtils.join(",", typeOfTestingList);
                selectedTestTypeList = typeOfTestingList;
            }

        }

        /**
         * Runs on the worker thread and reads the activity's filter fields at that moment. A
         * non-success HTTP status or an IOException returns "", which makes the JSON parse in
         * onPostExecute fail and reset the charts.
         */
        @Override
        protected String doInBackground(String... strings) {
            String jsonData = "";
            RequestBody requestBody = new FormBody.Builder()
                    .add("filter_type", filterType)
                    .add("filter_value", filterValue)
                    .add("program_id", ProgramID)
                    .add("applicable_class", applicableClass)
                    .add("type_of_data", typeOfData)
                    .add("type_of_testing", typeOfTestingString)
                    .build();
            final Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    jsonData = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return jsonData;
        }

        /**
         * A reply whose status is not "success", or JSON that cannot be parsed, empties the table
         * and resets the reading, math and operation charts. A success draws this task's chart and
         * advances the chain.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                JSONObject jsonObjectData = new JSONObject(s);
                if (!jsonObjectData.getString("status").equals("success")) {
                    // Reset Charts
                    llTestList.removeAllViews();
                    resetChart(readingChart);
                    resetChart(mathChart);
                    resetLineChart(mathOperationChart);
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();

                } else {
                    MyApplication.mFirebaseAnalytics.setUserId(sharedPreferences.getString(PreferencesClass.USER_ID, ""));
                    MyApplication.mFirebaseAnalytics.setUserProperty("state", stateID);
                    MyApplication.mFirebaseAnalytics.setUserProperty("program", ProgramName);

                    JSONArray jsonArray = jsonObjectData.getJSONArray("data");

                    // This draws into the chart given to the constructor: reading first, then
                    // math, then the Urdu reading chart when that step runs.
                    generateBarChart(jsonArray, mChart);

                    // For these program IDs the English meaning chart is redrawn from every reply
                    // of the chain, so the last reply decides what it shows.
                    if (ProgramID.equals("44") ||
                            ProgramID.equals("45") ||
                            ProgramID.equals("46") ||
                            ProgramID.equals("47") ||
                            ProgramID.equals("48") ||
                            ProgramID.equals("80")) {
                        generateEnglishLineChart(jsonArray, englishMeaningChart);

                        tvEnglishMeaningTrends.setText(String.format("%s%s %s%s", filterType.substring(0, 1).toUpperCase(), filterType.substring(1), getResources().getString(R.string.meaning_levels), filterName.equals("") ? "" : " - " + filterName));
                        cardEnglishLineChart.setVisibility(View.VISIBLE);

                    } else {
                        cardEnglishLineChart.setVisibility(View.GONE);
                    }

                    progressDialog.dismiss();

                    // Only the first reply of a chain fills the test table, replacing any earlier
                    // rows.
                    if (numberOfRequest == 0) {
                        if (llTestList.getChildCount() > 0) {
                            llTestList.removeAllViews();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            generateTable(jsonObject);
                        }
                    }

                    // The post-increment chains the requests. Count 0 becomes 1 and fetches math.
                    // Count 1 becomes 2, which fetches the Urdu reading report for the listed
                    // programs or operations for all others. Count 2 becomes 3 and fetches
                    // operations after the Urdu report. Any other count collapses the panel.
                    if (numberOfRequest++ < 1) {
                        if (academicYear.equals("2019-20")) {
                            new getResult(context, mathChart, PreferencesClass.SERVER_URL_ASSESSMENT_MATH_REPORT, "m").execute();
                        } else {
                            new getResult(context, mathChart, PreferencesClass.SERVER_URL_ASSESSMENT_MATH_REPORT_2018_19, "m").execute();
                        }
                    } else if (numberOfRequest == 2 && (
                            ProgramID.equals("36") ||
                                    ProgramID.equals("1") ||
                                    ProgramID.equals("17") ||
                                    ProgramID.equals("44") ||
                                    ProgramID.equals("45") ||
                                    ProgramID.equals("46") ||
                                    ProgramID.equals("47") ||
                                    ProgramID.equals("48") ||
                                    ProgramID.equals("80")
                    )) {
                        // Re-shows the card hidden by the search button. This request uses "r", so
                        // its dialog shows the reading message.
                        cardBarChartUrdu.setVisibility(View.VISIBLE);
                        if (academicYear.equals("2019-20")) {
                            new getResult(context, readingChartUrdu, PreferencesClass.SERVER_URL_ASSESSMENT_READING_URDU_REPORT, "r").execute();
                        } else {
                            new getResult(context, readingChartUrdu, PreferencesClass.SERVER_URL_ASSESSMENT_READING_URDU_REPORT_2018_19, "r").execute();
                        }
                    } else if (numberOfRequest == 3 || numberOfRequest == 2) {
                        // Reset Charts
                        resetLineChart(mathOperationChart);
                        // The old line data is cleared first because generateLineChart draws over
                        // whatever the chart still holds.
                        if (academicYear.equals("2019-20")) {
                            new getResultOperations(context, mathOperationChart, PreferencesClass.SERVER_URL_ASSESSMENT_MATH_OPERATION_REPORT, "o").execute();
                        } else {
                            new getResultOperations(context, mathOperationChart, PreferencesClass.SERVER_URL_ASSESSMENT_MATH_OPERATION_REPORT_2018_19, "o").execute();
                        }
                    } else {
                        expandableSearchLayout.collapse(true);
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
                // Reset Charts
                llTestList.removeAllViews();
                resetChart(readingChart);
                resetChart(mathChart);
                resetLineChart(mathOperationChart);
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Fetches the operations report and draws it as a line chart. It is the last step of a non-ECE
     * chain, and it collapses the filter panel whether the reply succeeds or fails.
     */
    private class getResultOperations extends AsyncTask<String, String, String> {

        private Context context;
        private String SERVER, learningLevelType, typeOfTestingString = "";
        LineChart mChart;
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        List<String> typeOfTestingList;

        getResultOperations(Context context, LineChart mChart, String SERVER, String learningLevelType) {
            this.context = context;
            this.mChart = mChart;
            this.SERVER = SERVER;
            this.learningLevelType = learningLevelType;
            typeOfTestingList = new ArrayList<>();
        }

        /**
         * Test types are sent as selected, without the program "37" number mapping that getResult
         * applies. When the activity is finishing, no dialog is shown and type_of_testing stays
         * "".
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!((Activity) context).isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("Getting operations learning levels. Please wait...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                List<String> typeOfTestingListText = spinnerTypeOfTesting.getSelectedStrings();
                typeOfTestingList.addAll(typeOfTestingListText);

                if (typeOfTestingList.size() > 0) {
                    typeOfTestingString = TextUtils.join(",", typeOfTestingList);
                    selectedTestTypeList = typeOfTestingList;
                }
            }
        }

        /**
         * Also sends the academic year read directly from the year spinner.
         */
        @Override
        protected String doInBackground(String... strings) {
            String jsonData = "";
            RequestBody requestBody = new FormBody.Builder()
                    .add("ac_year", spinnerYears.getSelectedItem().toString())
                    .add("filter_type", filterType)
                    .add("filter_value", filterValue)
                    .add("program_id", ProgramID)
                    .add("applicable_class", applicableClass)
                    .add("type_of_data", typeOfData)
                    .add("type_of_testing", typeOfTestingString)
                    .build();
            final Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    jsonData = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return jsonData;
        }

        /**
         * The card is shown first and hidden again if the status is not "success" or the JSON
         * cannot be parsed.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                JSONObject jsonObjectData = new JSONObject(s);
                cardLineChart.setVisibility(View.VISIBLE);
                if (!jsonObjectData.getString("status").equals("success")) {
                    cardLineChart.setVisibility(View.GONE);
                    progressDialog.dismiss();
                    expandableSearchLayout.collapse(true);
                } else {
                    MyApplication.mFirebaseAnalytics.setUserId(sharedPreferences.getString(PreferencesClass.USER_ID, ""));
                    MyApplication.mFirebaseAnalytics.setUserProperty("state", stateID);
                    MyApplication.mFirebaseAnalytics.setUserProperty("program", ProgramName);

                    JSONArray jsonArray = jsonObjectData.getJSONArray("data");
                    generateLineChart(jsonArray, mChart);
                    progressDialog.dismiss();
                    expandableSearchLayout.collapse(true);
                }
            } catch (JSONException je) {
                je.printStackTrace();
                cardLineChart.setVisibility(View.GONE);
                progressDialog.dismiss();
                expandableSearchLayout.collapse(true);
            }
        }
    }

    /**
     * Fetches the single ECE report, draws it and fills the school and tested totals. Unlike
     * getResult, it sends no test types, so the chart picks its row from the spinner position.
     */
    private class getResultECE extends AsyncTask<String, String, String> {

        private Context context;
        private String SERVER, learningLevelType;
        BarChart mChart;
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        getResultECE(Context context, BarChart mChart, String SERVER, String learningLevelType) {
            this.context = context;
            this.mChart = mChart;
            this.SERVER = SERVER;
            this.learningLevelType = learningLevelType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!((Activity) context).isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("Getting ECE learning levels. Please wait...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }

        /**
         * Sends the academic year from the year spinner along with the shared filter fields.
         */
        @Override
        protected String doInBackground(String... strings) {
            String jsonData = "";
            RequestBody requestBody = new FormBody.Builder()
                    .add("ac_year", spinnerYears.getSelectedItem().toString())
                    .add("filter_type", filterType)
                    .add("filter_value", filterValue)
                    .add("program_id", ProgramID)
                    .add("applicable_class", applicableClass)
                    .add("type_of_data", typeOfData)
                    .build();
            final Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    jsonData = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return jsonData;
        }

        /**
         * Keeps the reply array in eceJSONArray and takes the totals from row 0. A missing row or
         * key falls back to "0". A failed status or unparsable JSON resets the chart.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                JSONObject jsonObjectData = new JSONObject(s);
                if (!jsonObjectData.getString("status").equals("success")) {
                    resetChart(mChart);
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                } else {

                    MyApplication.mFirebaseAnalytics.setUserId(sharedPreferences.getString(PreferencesClass.USER_ID, ""));
                    MyApplication.mFirebaseAnalytics.setUserProperty("state", stateID);
                    MyApplication.mFirebaseAnalytics.setUserProperty("program", ProgramName);

                    JSONArray jsonArray = jsonObjectData.getJSONArray("data");
                    eceJSONArray = jsonArray;
                    generateBarChartECE(jsonArray, mChart);

                    try {
                        JSONObject jsonObject = jsonArray.optJSONObject(0);
                        tvTotalSchools.setText(jsonObject.getString("total_schools"));
                        tvTotalTested.setText(jsonObject.getString("total_tested"));
                    } catch (Exception e) {
                        tvTotalSchools.setText("0");
                        tvTotalTested.setText("0");
                    }

                    progressDialog.dismiss();
                    expandableSearchLayout.collapse(true);
                }
            } catch (JSONException je) {
                resetChart(mChart);
                je.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the state's districts into the district spinner, with "Choose one" (id 0) at index 0.
     * Choosing a real district fetches blocks only when the depth is block, cluster or school.
     */
    private class getDistricts extends AsyncTask<String, String, String> {

        private String SERVER = PreferencesClass.SERVER_URL_FILTER_ITEM;
        private Context context;
        OkHttpClient okHttpClient = new OkHttpClient();

        getDistricts(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting district. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonData = "";
            // Always queries at state level with the current stateID, whatever depth is selected.
            RequestBody requestBody = new FormBody.Builder()
                    .add("filter_type", "state")
                    .add("filter_value", stateID)
                    .build();
            final Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    jsonData = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return jsonData;
        }

        /**
         * A reply whose status is not "success" shows a toast and leaves the spinner as it was.
         * Unparsable JSON only dismisses the dialog.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                JSONObject jsonObjectData = new JSONObject(s);
                if (!jsonObjectData.getString("status").equals("success")) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray jsonArray = jsonObjectData.getJSONArray("data");

                    item = new Item[jsonArray.length() + 1];

                    item[0] = new Item();
                    item[0].setId(0);
                    item[0].setName("Choose one");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);
                        item[i + 1] = new Item();
                        item[i + 1].setId(Integer.parseInt(object.getString("district_id")));
                        item[i + 1].setName(object.getString("district_name"));
                    }

                    SpinAdapter districtAdapter = new SpinAdapter(context, android.R.layout.simple_spinner_item, item);
                    spinnerDistricts.setAdapter(districtAdapter);
                    spinnerDistricts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                                   long arg3) {
                            // Sets districtID even for "Choose one", which gives "0". The "0"
                            // check stops that placeholder from fetching blocks.
                            Item item = districtAdapter.getItem(arg2);
                            districtID = String.valueOf(item.getId());
                            districtName = item.getName();

                            if (!districtID.equals("0")
                                    && (filterType.equalsIgnoreCase("block") || filterType.equalsIgnoreCase("cluster") || filterType.equalsIgnoreCase("school"))) {
                                new getBlocks(context).execute();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }

                    });

                    llDistrict.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            } catch (JSONException je) {
                je.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the blocks of districtID into the block spinner in the same way. Choosing a real block
     * fetches clusters when the depth is cluster or school.
     */
    private class getBlocks extends AsyncTask<String, String, String> {

        private String SERVER = PreferencesClass.SERVER_URL_FILTER_ITEM;
        private Context context;
        OkHttpClient okHttpClient = new OkHttpClient();

        getBlocks(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting district. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonData = "";
            RequestBody requestBody = new FormBody.Builder()
                    .add("filter_type", "district")
                    .add("filter_value", districtID)
                    .build();
            final Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    jsonData = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                JSONObject jsonObjectData = new JSONObject(s);
                if (!jsonObjectData.getString("status").equals("success")) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray jsonArray = jsonObjectData.getJSONArray("data");

                    item = new Item[jsonArray.length() + 1];

                    item[0] = new Item();
                    item[0].setId(0);
                    item[0].setName("Choose one");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);
                        item[i + 1] = new Item();
                        item[i + 1].setId(Integer.parseInt(object.getString("block_id")));
                        item[i + 1].setName(object.getString("block_name"));
                    }

                    SpinAdapter blockAdapter = new SpinAdapter(context, android.R.layout.simple_spinner_item, item);
                    spinnerBlocks.setAdapter(blockAdapter);
                    spinnerBlocks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                                   long arg3) {
                            // blockID becomes "0" for the "Choose one" row, and that value blocks
                            // the cluster fetch.
                            Item item = blockAdapter.getItem(arg2);
                            blockID = String.valueOf(item.getId());
                            blockName = item.getName();

                            if (!blockID.equals("0")
                                    && (filterType.equalsIgnoreCase("cluster") || filterType.equalsIgnoreCase("school"))) {
                                new getCluster(context).execute();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }

                    });

                    llBlock.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            } catch (JSONException je) {
                je.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the clusters of blockID into the cluster spinner. Choosing a real cluster fetches
     * schools only at school depth.
     */
    private class getCluster extends AsyncTask<String, String, String> {

        private String SERVER = PreferencesClass.SERVER_URL_FILTER_ITEM;
        private Context context;
        OkHttpClient okHttpClient = new OkHttpClient();

        getCluster(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting district. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonData = "";
            RequestBody requestBody = new FormBody.Builder()
                    .add("filter_type", "block")
                    .add("filter_value", blockID)
                    .build();
            final Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    jsonData = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                JSONObject jsonObjectData = new JSONObject(s);
                if (!jsonObjectData.getString("status").equals("success")) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray jsonArray = jsonObjectData.getJSONArray("data");

                    item = new Item[jsonArray.length() + 1];

                    item[0] = new Item();
                    item[0].setId(0);
                    item[0].setName("Choose one");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);
                        item[i + 1] = new Item();
                        item[i + 1].setId(Integer.parseInt(object.getString("cluster_id")));
                        item[i + 1].setName(object.getString("cluster_name"));
                    }

                    SpinAdapter clusterAdapter = new SpinAdapter(context, android.R.layout.simple_spinner_item, item);
                    spinnerCluster.setAdapter(clusterAdapter);
                    spinnerCluster.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                                   long arg3) {
                            // clusterID "0" marks the "Choose one" row and suppresses the school
                            // fetch.
                            Item item = clusterAdapter.getItem(arg2);
                            clusterID = String.valueOf(item.getId());
                            clusterName = item.getName();

                            if (!clusterID.equals("0")
                                    && filterType.equalsIgnoreCase("school")) {
                                new getSchool(context).execute();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }

                    });

                    llCluster.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            } catch (JSONException je) {
                je.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the schools of clusterID into the school spinner. This is the last level, so a
     * selection only stores the ID and name used by the search button.
     */
    private class getSchool extends AsyncTask<String, String, String> {

        private String SERVER = PreferencesClass.SERVER_URL_FILTER_ITEM;
        private Context context;
        OkHttpClient okHttpClient = new OkHttpClient();

        getSchool(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting district. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonData = "";
            RequestBody requestBody = new FormBody.Builder()
                    .add("filter_type", "cluster")
                    .add("filter_value", clusterID)
                    .build();
            final Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    jsonData = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                JSONObject jsonObjectData = new JSONObject(s);
                if (!jsonObjectData.getString("status").equals("success")) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray jsonArray = jsonObjectData.getJSONArray("data");

                    item = new Item[jsonArray.length() + 1];

                    item[0] = new Item();
                    item[0].setId(0);
                    item[0].setName("Choose one");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);
                        item[i + 1] = new Item();
                        item[i + 1].setId(Integer.parseInt(object.getString("school_id")));
                        item[i + 1].setName(object.getString("school_name"));
                    }

                    SpinAdapter schoolAdapter = new SpinAdapter(context, android.R.layout.simple_spinner_item, item);
                    spinnerSchool.setAdapter(schoolAdapter);
                    spinnerSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                                   long arg3) {
                            // Picking "Choose one" stores schoolID "0", which the search button
                            // then sends as filter_value.
                            Item item = schoolAdapter.getItem(arg2);
                            schoolID = String.valueOf(item.getId());
                            schoolName = item.getName();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }

                    });

                    llSchool.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            } catch (JSONException je) {
                je.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }
}
