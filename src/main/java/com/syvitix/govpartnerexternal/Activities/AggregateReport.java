/*
 * Shows aggregate report charts for a chosen program, academic year, data type and geographic
 * level. Every figure is fetched from server endpoints with OkHttp inside AsyncTask subclasses and
 * drawn with MPAndroidChart. onCreate reads the program rows from the local DBHelper, wires the
 * filter spinners and immediately requests a state-level report; the filter button later repeats
 * the request with the current selections. Spinner listeners and the district, block, cluster and
 * school loaders cascade into one another and store the chosen ids in fields, which the report
 * tasks read when they build their form bodies. A visit report for programs that pass the name and
 * id test runs getAvgAttendance, then getVisitData, then getVisitCount, sharing one progress
 * dialog that the last step dismisses. Other programs use getECEVisitData, and the school profile
 * report uses getSchoolProfileData.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.syvitix.govpartnerexternal.Adapter.SpinAdapter;
import com.syvitix.govpartnerexternal.Applications.MyApplication;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOPrograms;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Database.Item;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.syvitix.govpartnerexternal.Model.SchoolProfileAgeChart;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.customChart.MyAxisValueFormatter;
import com.syvitix.govpartnerexternal.customChart.MyBarDataSet;
import com.syvitix.govpartnerexternal.customChart.MyValueFormatter;
import com.syvitix.govpartnerexternal.util.MultiSelectionSpinner;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that keeps all filter state in instance fields, which the inner AsyncTask classes read
 * directly; the seek bar callbacks it implements do nothing, and the chart selection callback only
 * logs the tapped value.
 */
public class AggregateReport extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
        OnChartValueSelectedListener {

    private BarChart mChart1;
    private BarChart mChart2;
    private BarChart mChart3;
    private BarChart mChart4;
    /**
     * chart_age and chart_pre_primary receive the two stacked charts of the school profile report;
     * they are cleared with resetChart whenever a response brings no rows for them.
     */
    private BarChart chart_age;
    private BarChart chart_pre_primary;
    /**
     * Shared by two report paths: setBarData draws per-visit attendance bars on it and setDataECE
     * draws per-parameter ECE bars on it, so whichever path ran last decides its data, formatter
     * and tap listener.
     */
    private BarChart barChart;

    /**
     * visitNos holds the positions, in the visitNumber list, of the entries ticked in the
     * multi-selection spinner, rebuilt by each getAvgAttendance; visitNos_ is assigned the very
     * same list object, so the rotate and reverse applied through visitNos_ reorder visitNos as
     * well, and visitNo is joined from that reordered list.
     */
    private List visitNos;
    private List visitNos_;

    /**
     * Ids chosen in the district, block, cluster and school spinners, stored as strings; they stay
     * empty until a loader's listener sets them, and picking the "Choose one" placeholder sets
     * them to "0". The filter button copies the one that matches filterType into filterValue.
     */
    private String districtID = "", blockID = "", clusterID = "", schoolID = "";
    /**
     * Backing array for whichever spinner was filled last: first the programs in onCreate, then
     * districts, blocks, clusters or schools in the loaders. Each loader assigns a new array
     * instead of editing the old one, so an adapter built earlier keeps the array it was given.
     */
    private Item item[];
    /**
     * monthID holds a month id from "1" to "12" once a month has been picked; reportType stays
     * empty until the report-type spinner reports a selection, and the filter button treats an
     * empty value like any other non-"Visit" value, which means the school profile report.
     */
    private String monthID = "0", academicYear = "2019-20", reportType = "";
    private Spinner spinnerDistricts, spinnerBlocks, spinnerCluster, spinnerSchool, spinnerProgram, spinnerYears, spinner_report_type,
            spinnerTypeOfData, spinnerMonths, spinnerReportDepth;
    private MultiSelectionSpinner spinnerVisitNumber;
    private Button btnFilterVisit;
    private LinearLayout llDistrict, llBlock, llCluster, llSchool, llChart1, llChart2,
            llChart3, llChart4, llChart5, school_parent_layout, visit_parent_layout;
    private CardView card1, card2, card3, card4, card5, cardECETableView, cardTotalVisits;
    private TextView tvPara1, tvPara2, tvPara3, tvPara4, tvPara5, tvTotalSchools, tvTotalVisits, tvTotalTested;
    private LinearLayout llNumberOfVisits, llClassroomIndicators, llVisitNumbers, llMonths;

    /**
     * filterType is the lowercased report depth, from "state" to "school", and filterValue the id
     * sent with it; every report task posts both. visitNo, parameterID, attendanceParameterID and
     * supportingClasses are filled in getAvgAttendance's constructor and read by the tasks it
     * chains to, while programID and programName are also refreshed by the program listener and by
     * getECEVisitData.
     */
    private String parameterName, parameterID, stateID, filterValue, filterType, visitNo, programID, programName,
            ProgramID, SPID, typeOfData, supportingClasses, attendanceParameterID;
    private DBHelper dbHelper;
    private Context context;
    private SharedPreferences sharedPreferences;
    private SpinAdapter programAdapter;
    private Dropdown academicYearItem;
    private ArrayList<String> academicYearList;
    private ArrayList<String> reportTypeList;
    private ArrayList<String> visitNumber;
    private ArrayList<String> reportDepth;
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    /**
     * Program rows from the local database; positions here match the program spinner positions
     * because the spinner's Item array is built from this list in the same order, which
     * getAvgAttendance depends on when it reads supporting_classes by position.
     */
    private ArrayList<DOPrograms> programList = new ArrayList<>();
    private ArrayList<JSONObject> districts;
    private ArrayList<Dropdown> months;
    /**
     * One dialog field shared by all tasks: each task that shows a dialog replaces the field, and
     * later tasks in a chain dismiss whatever dialog the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the last array from getAvgAttendance ("visit_data") or from getECEVisitData ("data");
     * setBarData and its x-axis formatter index into it by bar position, so it must not change
     * between drawing and labelling.
     */
    private JSONArray attendanceData;
    private Toolbar toolbar;
    private ExpandableLayout expandableSearchLayout;
    private LinearLayout tvSearch;
    private String visitNumberString, reportDepthString;
    private TextView tvClassUnderway, tvGrouped, tvActivitiesConducted, tvTlmUsed, tvHmAware;

    /**
     * Two colours for the stacked Yes and No segments of the per-parameter charts, taken in that
     * order by getColors.
     */
    private static final int[] MATERIAL_COLORS = new int[]{
            rgb("#2ecc71"), rgb("#e74c3c")
    };

    /**
     * Seven colours for the stacked school profile bars; getColorsAsPerCount takes the first n of
     * them, so a stacked row with more than seven segments would index past this array.
     */
    private static final int[] GOOGLE_COLORS = new int[]{
            rgb("#FF5252"), rgb("#2196F3"), rgb("#FFC107"), rgb("#FF9800"), rgb("#66BB6A"), rgb("#AFB42B"), rgb("#1B5E20")
    };
    /**
     * Scratch array for the school profile setData: a fresh array is allocated for each row before
     * it is handed to its BarEntry, so no two entries share one array.
     */
    private float[] learningLevelArray;
    /**
     * X-axis labels for the school profile charts, read by bar index: bar 0 is labelled with the
     * first entry and bar 1 with the second, and positions without a row get an empty label.
     */
    private ArrayList<String> newLegendList = new ArrayList<>();
    /**
     * Set by getVisitData in two of its supportingClasses cases and sent as an extra to
     * ComparisonActivity; in the other cases it keeps its earlier value, which is null until one
     * of those two cases has run.
     */
    private String purposeOfVisit;

    /**
     * Binds views, loads programs from the database, gives every spinner its adapter and listener,
     * and ends by running the first state-level report for the initially selected program. It
     * needs at least one program row: stateID comes from the first row, and the selected program
     * is read right after its adapter is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aggregate_report);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set just above; the home-as-up arrow enabled
        // here is handled by onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        context = this;
        dbHelper = new DBHelper(context);
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
        barChart = findViewById(R.id.bar_chart);
        chart_age = findViewById(R.id.chart_age);
        chart_pre_primary = findViewById(R.id.chart_pre_primary);
        // These two labels name the two bar positions of the school profile charts; newLegendList
        // is read by index in the school profile setData formatter.
        newLegendList.add("Nursery");
        newLegendList.add("KG");

        spinnerReportDepth = findViewById(R.id.spinner_report_depth);
        spinnerVisitNumber = findViewById(R.id.spinner_visit_number);
        spinnerDistricts = findViewById(R.id.spinner_district);
        spinnerBlocks = findViewById(R.id.spinner_block);
        spinnerCluster = findViewById(R.id.spinner_cluster);
        spinnerSchool = findViewById(R.id.spinner_school);
        spinnerProgram = findViewById(R.id.spinner_program);
        spinnerYears = findViewById(R.id.spinner_year);
        spinner_report_type = findViewById(R.id.spinner_report_type);
        spinnerTypeOfData = findViewById(R.id.spinner_type_of_data);
        btnFilterVisit = findViewById(R.id.btn_filter_visit);
        llDistrict = findViewById(R.id.ll_district);
        llBlock = findViewById(R.id.ll_block);
        llCluster = findViewById(R.id.ll_cluster);
        llSchool = findViewById(R.id.ll_school);
        llChart1 = findViewById(R.id.ll_chart1);
        llChart2 = findViewById(R.id.ll_chart2);
        llChart3 = findViewById(R.id.ll_chart3);
        llChart4 = findViewById(R.id.ll_chart4);
        llChart5 = findViewById(R.id.ll_chart5);
        card1 = findViewById(R.id.card_1);
        card2 = findViewById(R.id.card_2);
        card3 = findViewById(R.id.card_3);
        card4 = findViewById(R.id.card_4);
        card5 = findViewById(R.id.card_5);
        tvPara1 = findViewById(R.id.tv_para_1);
        tvPara2 = findViewById(R.id.tv_para_2);
        tvPara3 = findViewById(R.id.tv_para_3);
        tvPara4 = findViewById(R.id.tv_para_4);
        tvPara5 = findViewById(R.id.tv_para_5);
        tvTotalSchools = findViewById(R.id.tv_total_schools);
        tvTotalVisits = findViewById(R.id.tv_total_visits);
        tvTotalTested = findViewById(R.id.tv_total_tested);
        llNumberOfVisits = findViewById(R.id.ll_number_of_visits);
        tvClassUnderway = findViewById(R.id.tv_class_underway);
        tvGrouped = findViewById(R.id.tv_grouped);
        tvActivitiesConducted = findViewById(R.id.tv_activities_conducted);
        tvTlmUsed = findViewById(R.id.tv_tlm_used);
        tvHmAware = findViewById(R.id.tv_hm_aware);
        tvSearch = findViewById(R.id.tv_search);
        expandableSearchLayout = findViewById(R.id.expandable_search_Layout);
        cardTotalVisits = findViewById(R.id.card_total_visits);
        cardECETableView = findViewById(R.id.card_ece_table_view);
        llClassroomIndicators = findViewById(R.id.ll_classroom_indicators);
        llVisitNumbers = findViewById(R.id.ll_visit_numbers);
        llMonths = findViewById(R.id.ll_months);
        spinnerMonths = findViewById(R.id.spinner_months);
        visit_parent_layout = findViewById(R.id.visit_parent_layout);
        school_parent_layout = findViewById(R.id.school_parent_layout);
        // Position 1 is selected as the default year below; choosing the first entry makes the
        // visit, ECE and count tasks switch to their alternate server URLs in onPreExecute.
        academicYearList = new ArrayList<>();
        academicYearList.add("2018-19");

        academicYearList.add("2019-20");

        // The string "Visit" is compared literally by the report-type listener and by the filter
        // button, so renaming this entry changes which report the button runs.
        reportTypeList = new ArrayList<>();
        reportTypeList.add("Visit");
        reportTypeList.add("School Profile");

        // Lowercased, these strings become the filterType values that the depth listener and the
        // filter button compare case-insensitively, and that the tasks post as "filter_type".
        reportDepth = new ArrayList<>();
        reportDepth.add("State");
        reportDepth.add("District");
        reportDepth.add("Block");
        reportDepth.add("Cluster");
        reportDepth.add("School");

        // getAvgAttendance sends the positions of the ticked strings in this list, not numbers
        // parsed from their text; for example "Visit 1" is sent as 2 and "Latest Visit" as 1, so
        // inserting or reordering entries changes what is requested.
        visitNumber = new ArrayList<>();
        visitNumber.add("Visit Number");
        visitNumber.add("Latest Visit");
        visitNumber.add("Visit 1");
        visitNumber.add("Visit 2");
        visitNumber.add("Visit 3");
        visitNumber.add("Visit 4");
        visitNumber.add("Visit 5");

        // The database is opened only for the program read and closed right after, so no cursor or
        // connection is kept open for the life of the activity.
        dbHelper.open();

        // The first row supplies the state id for the whole screen; an empty program table makes
        // get(0) throw here, before any view is wired.
        programList = dbHelper.getPrograms();
        stateID = programList.get(0).State_ids;

        // For this one state id the program order is reversed, which also changes the program at
        // position 0 and therefore the program the initial report is run for.
        if (stateID.equals("12")) {
            Collections.reverse(programList);
        }

        // Reports start at state depth, so filterValue and filterType begin as the state id and
        // "state", matching the depth spinner's first entry.
        filterValue = stateID;
        filterType = "state";
        dbHelper.close();
        // Builds twelve month entries with ids "1" to "12" by setting the month field of a fresh
        // Calendar each time and formatting it as a full month name in the device's default
        // locale.
        months = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
            cal.set(Calendar.MONTH, i);
            String monthName = month_date.format(cal.getTime());
            Dropdown dropdown = new Dropdown(String.valueOf(i + 1), monthName);
            months.add(dropdown);
        }
        // Dropdown entries are shown through ArrayAdapter, which draws each item's toString value,
        // and the listener reads the id back with getId.
        ArrayAdapter<Dropdown> dataAdapure = new ArrayAdapter<Dropdown>(this,
                android.R.layout.simple_spinner_item, months);

        dataAdapure.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerMonths.setAdapter(dataAdapure);
        // Calendar months count from 0, so the current month's position maps to the entry whose id
        // is one higher; for example position 4 holds id "5". Passing false skips the selection
        // animation.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        spinnerMonths.setSelection(currentMonth, false);
        spinnerMonths.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // monthID follows the month spinner, but getECEVisitData's constructor also reads
                // the spinner directly, so the ECE request uses the visible month even if this
                // listener has not run yet.
                Dropdown dropdown = (Dropdown) parent.getItemAtPosition(position);
                monthID = dropdown.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts as "3" to match the type-of-data spinner, which is preselected at position 2, the
        // third entry, whose id is "3".
        typeOfData = "3";
        // Program ids must be numeric text, because Integer.parseInt throws on anything else and
        // the program spinner would never get its adapter.
        item = new Item[programList.size()];
        for (int i = 0; i < programList.size(); i++) {
            item[i] = new Item();
            item[i].setId(Integer.parseInt(programList.get(i).ProgramID));
            item[i].setName(programList.get(i).ProgramName);
        }
        programAdapter = new SpinAdapter(context, android.R.layout.simple_spinner_item, item);
        spinnerProgram.setAdapter(programAdapter);
        spinnerProgram.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Shows the visit-number picker for programs named exactly "ECE-BH" after
                // trimming, for names without "ECE", or for id 41, and the month picker otherwise.
                // The same three-part test is repeated in the filter button handler and at the end
                // of onCreate, so all three must change together.
                Item item = programAdapter.getItem(position);
                programID = String.valueOf(item.getId());
                programName = item.getName();
                if (programName.trim().equals("ECE-BH") || !programName.contains("ECE") || programID.equals("41")) {
                    llVisitNumbers.setVisibility(View.VISIBLE);
                    llMonths.setVisibility(View.GONE);
                } else {
                    llVisitNumbers.setVisibility(View.GONE);
                    llMonths.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The adapter holds plain strings; the selected string itself is both stored in
        // academicYear and posted as "ac_year".
        ArrayAdapter<String> yearAdapure = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, academicYearList);

        yearAdapure.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerYears.setAdapter(yearAdapure);
        // Preselects the second year; with false not passed, the listener still fires on layout
        // and copies that year into academicYear.
        spinnerYears.setSelection(1);
        spinnerYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // academicYear only decides the server URL in the tasks' onPreExecute, while the
                // request bodies read the spinner's current item directly.
                academicYear = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> reportTypeAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, reportTypeList);

        yearAdapure.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_report_type.setAdapter(reportTypeAdapter);
        spinner_report_type.setSelection(0);
        spinner_report_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // This listener and the program listener both set the month row's visibility, so
                // whichever of them ran last decides whether the row is shown.
                reportType = parent.getSelectedItem().toString();
                if (reportType.equals("Visit")) {
                    llMonths.setVisibility(View.VISIBLE);
                } else {
                    llMonths.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ArrayAdapter<String> reportDepthAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, reportDepth);

        reportDepthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerReportDepth.setAdapter(reportDepthAdapter);
        // The depth listener resets the rows below the chosen depth and starts loading the first
        // level above it that still has no selection; from there the loaders' own selection
        // listeners continue the chain as the user picks.
        spinnerReportDepth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example of the cascade: choosing "school" when only a district has been picked
                // runs getBlocks; picking a block then runs getCluster because filterType is
                // "school", and picking a cluster runs getSchool.
                filterType = parent.getItemAtPosition(position).toString().toLowerCase();
                if (filterType.equalsIgnoreCase("district")) {
                    // Clearing the deeper adapters makes their getSelectedItem return null, which
                    // is what the deeper branches test to decide which loader to run next.
                    spinnerBlocks.setAdapter(null);
                    spinnerCluster.setAdapter(null);
                    spinnerSchool.setAdapter(null);
                    llBlock.setVisibility(View.GONE);
                    llCluster.setVisibility(View.GONE);
                    llSchool.setVisibility(View.GONE);
                    setTextViewText("Block");
                    getDistricts loginWork = new getDistricts(context);
                    loginWork.execute();
                } else if (filterType.equalsIgnoreCase("block")) {
                    spinnerCluster.setAdapter(null);
                    spinnerSchool.setAdapter(null);
                    llCluster.setVisibility(View.GONE);
                    llSchool.setVisibility(View.GONE);
                    setTextViewText("Cluster");
                    // A spinner showing the "Choose one" placeholder still returns a non-null
                    // item, so only a spinner with no adapter counts as unpicked here.
                    Item item_district = (Item) spinnerDistricts.getSelectedItem();
                    if (item_district == null) {
                        getDistricts loginWork = new getDistricts(context);
                        loginWork.execute();
                    } else {
                        getBlocks loginWork = new getBlocks(context);
                        loginWork.execute();
                    }
                } else if (filterType.equalsIgnoreCase("cluster")) {
                    spinnerSchool.setAdapter(null);
                    llSchool.setVisibility(View.GONE);
                    setTextViewText("School");
                    Item item_district = (Item) spinnerDistricts.getSelectedItem();
                    Item item_block = (Item) spinnerBlocks.getSelectedItem();
                    if (item_district == null) {
                        getDistricts loginWork = new getDistricts(context);
                        loginWork.execute();
                    } else {
                        if (item_block == null) {
                            getBlocks loginWork = new getBlocks(context);
                            loginWork.execute();
                        } else {
                            getCluster loginWork = new getCluster(context);
                            loginWork.execute();
                        }
                    }
                } else if (filterType.equalsIgnoreCase("school")) {
                    Item item_district = (Item) spinnerDistricts.getSelectedItem();
                    Item item_block = (Item) spinnerBlocks.getSelectedItem();
                    Item item_cluster = (Item) spinnerCluster.getSelectedItem();
                    if (item_district == null) {
                        getDistricts loginWork = new getDistricts(context);
                        loginWork.execute();
                    } else {
                        if (item_block == null) {
                            getBlocks loginWork = new getBlocks(context);
                            loginWork.execute();
                        } else {
                            if (item_cluster == null) {
                                getCluster loginWork = new getCluster(context);
                                loginWork.execute();
                            } else {
                                getSchool loginWork = new getSchool(context);
                                loginWork.execute();
                            }
                        }
                    }
                } else if (filterType.equalsIgnoreCase("state")) {
                    // State depth hides every geographic row; the filter button then sends stateID
                    // as filterValue, so the stored district to school ids are ignored rather than
                    // cleared.
                    spinnerDistricts.setAdapter(null);
                    spinnerBlocks.setAdapter(null);
                    spinnerCluster.setAdapter(null);
                    spinnerSchool.setAdapter(null);
                    llDistrict.setVisibility(View.GONE);
                    llBlock.setVisibility(View.GONE);
                    llCluster.setVisibility(View.GONE);
                    llSchool.setVisibility(View.GONE);
                    setTextViewText("District");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerVisitNumber.setItems(visitNumber);
        spinnerVisitNumber.setSelection(0);

        // Ids "1" to "3" are posted as "type_of_data"; the visible label of each entry comes from
        // DataTypeModel's own string form.
        dataTypeModelArrayList = new ArrayList<>();
        dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));
        ArrayAdapter<DataTypeModel> typeOfDataAdapter = new ArrayAdapter<DataTypeModel>
                (this, android.R.layout.simple_spinner_item, dataTypeModelArrayList);

        typeOfDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerTypeOfData.setAdapter(typeOfDataAdapter);
        // Position 2 holds id "3", keeping the spinner in step with the typeOfData value set
        // earlier in onCreate; false skips the selection animation.
        spinnerTypeOfData.setSelection(2, false);
        spinnerTypeOfData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DataTypeModel dataTypeModel = (DataTypeModel) parent.getSelectedItem();
                typeOfData = dataTypeModel.getID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Toggles the search panel; successful report loads collapse it again, so it is open only
        // while filters are being edited.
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
                // Copies the id that matches the current depth into filterValue, e.g. block depth
                // with block 57 picked gives "57"; a filterType matching none of the five values
                // leaves filterValue as it was.
                if (filterType.equalsIgnoreCase("state")) {
                    filterValue = stateID;
                } else if (filterType.equalsIgnoreCase("district")) {
                    filterValue = districtID;
                } else if (filterType.equalsIgnoreCase("block")) {
                    filterValue = blockID;
                } else if (filterType.equalsIgnoreCase("cluster")) {
                    filterValue = clusterID;
                } else if (filterType.equalsIgnoreCase("school")) {
                    filterValue = schoolID;
                }
                // "Visit" runs either the attendance chain or the ECE request, decided by the same
                // program test as the program listener; any other report type switches to the
                // school profile layout and request.
                if (reportType.equals("Visit")) {
                    visit_parent_layout.setVisibility(View.VISIBLE);
                    school_parent_layout.setVisibility(View.GONE);
                    // programName is null until the program listener or a task has set it; in
                    // normal use the program listener has already run on layout by the time the
                    // button can be pressed.
                    if (programName.trim().equals("ECE-BH") || !programName.contains("ECE") || programID.equals("41")) {
                        cardTotalVisits.setVisibility(View.VISIBLE);
                        llClassroomIndicators.setVisibility(View.VISIBLE);
                        cardECETableView.setVisibility(View.GONE);
                        getAvgAttendance getAvgAttendance = new getAvgAttendance(context);
                        getAvgAttendance.execute();
                    } else {
                        cardTotalVisits.setVisibility(View.GONE);
                        llClassroomIndicators.setVisibility(View.GONE);
                        cardECETableView.setVisibility(View.VISIBLE);
                        getECEVisitData getECEVisitData = new getECEVisitData(context);
                        getECEVisitData.execute();
                    }
                } else {
                    visit_parent_layout.setVisibility(View.GONE);
                    school_parent_layout.setVisibility(View.VISIBLE);
                    getSchoolProfileData getSchoolProfileData = new getSchoolProfileData(context);
                    getSchoolProfileData.execute();
                }
            }
        });

        // Runs the first report for the preselected program with the state-level filter set above;
        // initializeBarChart is called only on this branch, because the ECE path configures
        // barChart itself in generateECEBarChart.
        Item item1 = (Item) spinnerProgram.getSelectedItem();
        if (item1.getName().trim().equals("ECE-BH") || !item1.getName().contains("ECE") || item1.getId() == 41) {
            cardTotalVisits.setVisibility(View.VISIBLE);
            llClassroomIndicators.setVisibility(View.VISIBLE);
            llVisitNumbers.setVisibility(View.VISIBLE);
            llMonths.setVisibility(View.GONE);
            cardECETableView.setVisibility(View.GONE);
            // The chart must be configured before getAvgAttendance starts, since its onPostExecute
            // fills barChart through setBarData and expects the axes set here.
            initializeBarChart();
            getAvgAttendance getAvgAttendance = new getAvgAttendance(context);
            getAvgAttendance.execute();
        } else {
            cardTotalVisits.setVisibility(View.GONE);
            llClassroomIndicators.setVisibility(View.GONE);
            llVisitNumbers.setVisibility(View.GONE);
            llMonths.setVisibility(View.VISIBLE);
            cardECETableView.setVisibility(View.VISIBLE);
            getECEVisitData getECEVisitData = new getECEVisitData(context);
            getECEVisitData.execute();
        }

    }

    /**
     * Opens ComparisonActivity for one parameter; its public View-taking signature is the one an
     * android:onClick attribute requires. The tapped view's tag must hold a parameter id, which
     * getVisitData sets on the "View ... Wise" text views when that parameter's data arrives.
     */
    public void comparison(View view) {
        String parameter_id = view.getTag().toString();
        LinearLayout linearLayout1 = (LinearLayout) view.getParent();
        // The parameter name is read from the first TextView inside the first LinearLayout child
        // of the tapped view's parent, so the layout must keep exactly that nesting or these casts
        // throw ClassCastException.
        LinearLayout linearLayout = (LinearLayout) linearLayout1.getChildAt(0);
        TextView tv_parameter_name = (TextView) linearLayout.getChildAt(0);
        Intent comparison = new Intent(context, ComparisonActivity.class);
        // The extras carry the current filter state: visitNo is the joined list from the last
        // getAvgAttendance, and purposeOfVisit the value left by getVisitData.
        comparison.putExtra("ac_year", spinnerYears.getSelectedItem().toString());
        comparison.putExtra("parameter_id", parameter_id);
        comparison.putExtra("visit_number", visitNo);
        comparison.putExtra("filter_type", filterType);
        comparison.putExtra("filter_value", filterValue);
        comparison.putExtra("program_id", programID);
        comparison.putExtra("parameter_name", tv_parameter_name.getText().toString());
        comparison.putExtra("purpose_of_visit", purposeOfVisit);
        comparison.putExtra("type_of_data", typeOfData);
        comparison.putExtra("month", monthID);
        startActivity(comparison);
    }

    /**
     * Configures barChart for the per-visit attendance bars: a fixed 0 to 100 left axis for
     * percentages, labels at the bottom, no zooming, scaling or double-tap zoom, no legend, and no
     * right axis.
     */
    public void initializeBarChart() {

        barChart.setOnChartValueSelectedListener(this);

        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);

        barChart.getDescription().setEnabled(false);

        // With more than 60 entries visible the library stops drawing the value labels above the
        // bars.
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);


        barChart.setDrawGridBackground(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps the axis from asking for labels between bars, since each bar sits on
        // an integer index that the formatter in setBarData maps back to a visit.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);

        MyAxisValueFormatter custom = new MyAxisValueFormatter();

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setLabelCount(5, false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // The fixed 0 to 100 range keeps bars comparable across reports, since the plotted values
        // are percentages; setSpaceTop has no effect once the maximum is fixed.
        leftAxis.setAxisMaximum(100f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(4, false);
        rightAxis.setValueFormatter(custom);
        rightAxis.setSpaceTop(15f);
        leftAxis.setAxisMaximum(100f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setEnabled(false);

        Legend l = barChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Applies the same layout as initializeBarChart plus a 1.5 second rise animation and labels
     * rotated by -45 degrees, then hands the data to setDataECE; the selection listener set here
     * is replaced by the one setDataECE installs.
     */
    void generateECEBarChart(JSONArray chartData, BarChart chart) {

        chart.setOnChartValueSelectedListener(this);

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);

        chart.getDescription().setEnabled(false);

        chart.setMaxVisibleValueCount(100);
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);

        chart.setDrawGridBackground(false);
        // animateY replays the growth of the bars from zero each time a new ECE result arrives,
        // since this method runs once per response.
        chart.animateY(1500);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        // Labels come from the response's own keys and can be long, so they are drawn slanted to
        // leave room between neighbouring bars.
        xAxis.setLabelRotationAngle(-45);

        MyAxisValueFormatter custom = new MyAxisValueFormatter();

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(5, false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMaximum(100f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(4, false);
        rightAxis.setValueFormatter(custom);
        rightAxis.setSpaceTop(15f);
        leftAxis.setAxisMaximum(100f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setEnabled(false);

        Legend l = chart.getLegend();
        l.setEnabled(false);

        l.setEnabled(false);
        // The value 100 is passed as var; setDataECE takes its bars only from chartData.
        setDataECE(chartData, 100, chart);
    }

    /**
     * Reads only the first object of chartData: three known keys fill the summary texts, and every
     * other key becomes one bar, in key iteration order, labelled with the key itself. A tap maps
     * the bar's x index to the same index in learningLevelIdList, so the bar order must line up
     * with that fixed list of six ids.
     */
    private void setDataECE(JSONArray chartData, float var, BarChart chart) {
        try {
            // These "0" defaults are what the summary texts show when a key is absent or the first
            // object cannot be read.
            String total_schools = "0",
                    total_visits = "0",
                    tested_attendance = "0";

            ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
            // optJSONObject returns null for an empty array; dataList.keys() then throws inside
            // the inner try, so the texts fall back to "0" and the chart gets an empty data set.
            JSONObject dataList = chartData.optJSONObject(0);
            int cnt = 0;
            ArrayList<String> learningLevelList = new ArrayList<>();
            ArrayList<String> learningLevelIdList = new ArrayList<>();
            // Fixed ids in bar order: the bar at x index k sends the k-th id as "parameter_id" to
            // ComparisonActivity.
            learningLevelIdList.add("353");
            learningLevelIdList.add("354");
            learningLevelIdList.add("355");
            learningLevelIdList.add("356");
            learningLevelIdList.add("357");
            learningLevelIdList.add("358");

            try {
                for (Iterator<String> iter = dataList.keys(); iter.hasNext(); ) {
                    String key = iter.next();

                    if (key.equals("total_schools")) {
                        total_schools = dataList.getString(key);
                    } else if (key.equals("total_visit")) {
                        total_visits = dataList.getString(key);
                    } else if (key.equals("Attendance")) {
                        // Attendance is rounded to a whole percent before display, e.g. "72.6"
                        // becomes 73 and is shown as "73%".
                        tested_attendance = String.valueOf(Math.round(Float.valueOf(dataList.getString(key))));
                    } else {
                        if (!learningLevelList.contains(key)) {
                            learningLevelList.add(key);
                        }
                        try {
                            // Rounded to a whole percent, e.g. "45.5" becomes 46; a value that
                            // does not parse adds no bar and leaves cnt unchanged, because the
                            // exception occurs before cnt++ is reached.
                            float percentage = Math.round(Float.valueOf(dataList.getString(key)));
                            yVals1.add(new BarEntry(cnt++, percentage));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Kept in its own try so that a failure while setting the texts still lets the
                // chart be drawn.
                tvTotalSchools.setText(total_schools);
                tvTotalVisits.setText(total_visits);
                tvTotalTested.setText(tested_attendance + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }


            BarDataSet set1;

            set1 = new BarDataSet(yVals1, "");

            set1.setDrawIcons(false);
            // A single colour is given, so every learning-level bar is drawn in the app's primary
            // colour.
            int colors[] = new int[1];
            colors[0] = ContextCompat.getColor(this, R.color.colorPrimary);
            set1.setColors(colors);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            // Labels are looked up by x index in learningLevelList, which grows in step with the
            // bars because each non-summary key is added to the list just before its bar.
            chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return learningLevelList.get((int) value);
                }
            });
            BarData data = new BarData(dataSets);
            data.setValueFormatter(new MyValueFormatter());
            // Clears any previous selection so that a highlight from the earlier data is not
            // carried onto the new bars.
            chart.highlightValue(null);
            // The renderer breaks a label at a newline and draws the second part offset below the
            // first, for keys that contain line breaks.
            chart.setXAxisRenderer(new CustomXAxisRenderer(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT)));
            chart.setDragEnabled(true);
            chart.setScaleXEnabled(true);
            chart.setScaleYEnabled(false);
            chart.setHighlightPerDragEnabled(false);
            chart.setData(data);
            // setScaleEnabled(false) turns off both axes, overriding the setScaleXEnabled(true)
            // above, so the final state is dragging without any zooming.
            chart.setScaleEnabled(false);
            chart.invalidate();
            // Limits how far a touch may land from a value and still select it, so taps on empty
            // space between bars do not open the comparison screen.
            chart.setMaxHighlightDistance(6f);
            // Tapping a bar opens ComparisonActivity for that learning level; unlike comparison(),
            // it sends "visit_number" as "0" and adds "program_name".
            chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    int position = (int) e.getX();
                    String parameter_id = learningLevelIdList.get(position);
                    String parameter_name = learningLevelList.get(position);

                    Intent comparison = new Intent(context, ComparisonActivity.class);
                    comparison.putExtra("ac_year", spinnerYears.getSelectedItem().toString());
                    comparison.putExtra("parameter_id", parameter_id);
                    comparison.putExtra("visit_number", "0");
                    comparison.putExtra("filter_type", filterType);
                    comparison.putExtra("filter_value", filterValue);
                    comparison.putExtra("program_id", programID);
                    comparison.putExtra("program_name", programName);
                    comparison.putExtra("parameter_name", parameter_name);
                    comparison.putExtra("purpose_of_visit", purposeOfVisit);
                    comparison.putExtra("type_of_data", typeOfData);
                    comparison.putExtra("month", monthID);
                    startActivity(comparison);
                }

                @Override
                public void onNothingSelected() {
                    Log.d("onNothingSelected", "onNothingSelected");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets all five "View X Wise" link texts to the level below the chosen depth, e.g. "Block" at
     * district depth gives "View Block Wise"; getVisitData tags these same views with parameter
     * ids for comparison().
     */
    private void setTextViewText(String district) {
        tvClassUnderway.setText("View " + district + " Wise");
        tvGrouped.setText("View " + district + " Wise");
        tvActivitiesConducted.setText("View " + district + " Wise");
        tvTlmUsed.setText("View " + district + " Wise");
        tvHmAware.setText("View " + district + " Wise");
    }

    /**
     * Builds one bar per attendanceData entry, using its "average" string rounded to a whole
     * number, with x equal to the entry's index; count is the array length passed by
     * getAvgAttendance.
     */
    private void setBarData(int count, float range) {

        float start = 0, end;
        end = count;
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        // A row that throws while parsing is skipped but its index is still used up, so a later
        // row keeps its own x position and leaves a gap where the failed row would be.
        for (int i = (int) start; i < end; i++) {

            try {
                JSONObject dataJSONObject = attendanceData.getJSONObject(i);
                // Math.round turns the parsed average into a whole number, e.g. "66.4" becomes 66;
                // the second round on the next line leaves it unchanged.
                float percentage = Math.round(Float.parseFloat(dataJSONObject.getString("average")));

                yVals1.add(new BarEntry(i, Math.round(percentage)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BarDataSet set1;

        // MyBarDataSet receives the reordered visit list, visitNos_, together with the two colours
        // set below.
        set1 = new MyBarDataSet(yVals1, "", visitNos_);

        set1.setDrawIcons(false);
        int colors[] = new int[2];
        colors[0] = ContextCompat.getColor(context, R.color.googleBlue);
        colors[1] = ContextCompat.getColor(context, R.color.colorOrange);
        set1.setColors(colors);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        // Labels each bar from the "visit_no" of the row at the same index: a number that is in
        // visitNos is shown as it is, anything else as "latest". For example, with visitNos [3, 2,
        // 1], a row whose visit_no is 2 shows "Visit 2" and a row with 999 shows "Visit latest".
        barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int visit_no = 0;
                try {
                    if (!attendanceData.isNull((int) value)) {
                        visit_no =
                                Integer.parseInt(attendanceData.getJSONObject((int) value).getString("visit_no"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null row or a parse failure leaves visit_no at 0, which prints "Visit latest"
                // unless 0 itself is among the selected positions.
                return "Visit " + ((!visitNos.contains(visit_no)) ? "latest" : visit_no);
            }
        });
        data.setValueFormatter(new MyValueFormatter());
        List<String> chartLabels = new ArrayList<>();
        data.setValueTextSize(10);
        // Bars sit one unit apart, so a width of 0.9 leaves a 0.1 gap between neighbours.
        data.setBarWidth(0.9f);

        // set data
        barChart.setOnChartValueSelectedListener(AggregateReport.this);
        // The listener set just above puts back the activity's logging handler, replacing the
        // ComparisonActivity tap handler that setDataECE may have left on this shared chart.
        barChart.setData(data);
        barChart.invalidate();
    }

    /**
     * Sets up one small horizontal Yes/No chart per parameter, with both value axes hidden, no
     * legend and values drawn inside the bars, then fills it with one stacked bar per selected
     * visit.
     */
    private void intializeChart(BarChart chart, JSONObject visitData) {

        chart.setOnChartValueSelectedListener(this);

        chart.getDescription().setEnabled(false);

        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        // Values are drawn inside the bars, which is why setData colours the value text white.
        chart.setDrawValueAboveBar(false);
        chart.setHighlightFullBarEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        chart.getAxisLeft().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getLegend().setEnabled(false);

        // The bar count is visitNos.size(), so the chart has one row for every ticked visit entry,
        // even those the response has no data for.
        setData(visitNos.size(), 100f, chart, visitData);
    }

    /**
     * For each selected position, reads the Yes and No counts of the matching visit key from
     * dataList and stores them as a two-part stacked bar of percentages. range is not read, and
     * nothing is added when dataList is empty.
     */
    private void setData(int count, float range, BarChart chart, JSONObject
            dataList) {

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        List visit_numbers = new ArrayList();
        for (int i = 0; i < count; i++) {

            try {
                // An empty dataList adds no entries and no labels, so the chart is drawn with an
                // empty data set.
                if (dataList.length() > 0) {
                    // visit number 0 stands for the latest visit, keyed as "999"
                    String visit_no = "999";

                    // Position 0 is looked up under the key "999", and any other position under
                    // its own number as a string, e.g. position 3 under "3".
                    if (!String.valueOf(visitNos_.get(i)).equals("0")) {
                        visit_no = String.valueOf(visitNos_.get(i));
                    }
                    float yesPercentage = 0f, noPercentage = 0f, yes = 0f, no = 0f;
                    // A key absent from the response still adds a bar with both parts at 0, so
                    // every selected visit keeps its row and its label.
                    if (dataList.has(visit_no)) {
                        JSONObject jsonObject = dataList.getJSONObject(visit_no);
                        int total = 0;
                        if (jsonObject.has("Yes")) {
                            yes = Integer.parseInt(jsonObject.get("Yes").toString());
                            total += Integer.parseInt(jsonObject.get("Yes").toString());
                        }
                        if (jsonObject.has("No")) {
                            no = Integer.parseInt(jsonObject.get("No").toString());
                            total += Integer.parseInt(jsonObject.get("No").toString());
                        }
                        // Counts become shares of their sum, e.g. Yes 30 and No 10 give a total of
                        // 40, then 75 and 25; yes and no are floats, so the division is not
                        // truncated.
                        noPercentage = no / total * 100;
                        yesPercentage = yes / total * 100;
                    }
                    // The first stack part is Yes and the second is No, matching the stack labels
                    // and the order of MATERIAL_COLORS returned by getColors.
                    yVals1.add(new BarEntry(i, new float[]{
                            yesPercentage, noPercentage}));
                    // visit_numbers runs parallel to the entries, so the x formatter can index it
                    // by bar position.
                    visit_numbers.add(visit_no);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BarDataSet set1;

        set1 = new BarDataSet(yVals1, "");

        set1.setDrawIcons(false);
        set1.setColors(getColors());
        // Stack labels name the two segments; the legend is disabled on these charts, so the
        // labels are not shown on screen.
        set1.setStackLabels(new String[]{"Yes", "No"});
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // "999" is shown as "V L" and any other key as "V" followed by the number, e.g. "V
                // 3".
                return "V " + (visit_numbers.get((int) value).toString().equals("999") ? 'L' : visit_numbers.get((int) value));
            }
        });
        data.setValueFormatter(new MyValueFormatter());
        // White value text is drawn over the coloured segments, since values sit inside the bars.
        data.setValueTextColor(Color.WHITE);

        chart.setData(data);
        chart.invalidate();
    }

    /**
     * Logs the tapped value: for a stacked entry, the segment picked by the highlight's stack
     * index; otherwise the entry's single y value.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

        BarEntry entry = (BarEntry) e;

        if (entry.getYVals() != null)
            Log.i("VAL SELECTED",
                    "Value: " + entry.getYVals()[h.getStackIndex()]);
        else

            Log.i("VAL SELECTED", "Value: " + entry.getY());
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Returns the first two MATERIAL_COLORS in order, one for each stack part used by the
     * per-parameter charts; stacksize must not exceed that array's length.
     */
    private int[] getColors() {
        int stacksize = 2;
        int[] colors = new int[stacksize];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = MATERIAL_COLORS[i];
        }
        return colors;
    }

    /**
     * Parses a "#RRGGBB" string into an opaque colour by keeping only the low 24 bits, e.g.
     * "#102030" gives r 16, g 32, b 48; any alpha digits in front are dropped by the masks.
     */
    public static int rgb(String hex) {
        // Long.parseLong is used so that an eight-digit value with a high first byte still parses;
        // the int cast keeps the low 32 bits, and the masks below read only the lower 24.
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }

    /**
     * The toolbar's up arrow returns RESULT_OK and finishes the activity; other menu items go
     * straight to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The result is set before finish so that the calling activity receives RESULT_OK
                // when this screen closes.
                setResult(RESULT_OK);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the school profile report for the current year, depth, id, program and data type,
     * then draws an age chart and a pre-primary chart, each as one stacked bar per returned row.
     */
    private class getSchoolProfileData extends AsyncTask<String, String, String> {

        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_AGGREGATE_SCHOOL_PROFILE_REPORT;
        Context context;

        public getSchoolProfileData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // No progress dialog is created for this report, so the screen stays usable while it
            // loads.
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // An unsuccessful status or an IOException leaves the empty string, which makes new
            // JSONObject in onPostExecute throw JSONException, where the request's failure is
            // finally handled.
            String responseBody = "";

            FormBody body = new FormBody.Builder()
                    .add("ac_year", spinnerYears.getSelectedItem().toString())
                    .add("filter_type", filterType)
                    .add("filter_value", filterValue)
                    .add("program_id", programID)
                    .add("type_of_data", typeOfData)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(body)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                // response.body().string() reads the whole body into memory at once, which these
                // report responses are small enough for.
                if (response.isSuccessful()) {
                    responseBody = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The lists start empty, so a status other than "success" leaves them empty and
                // both charts are reset instead of drawn.
                JSONObject jsonObject = new JSONObject(s);
                ArrayList<SchoolProfileAgeChart> list_age_chart = new ArrayList<>();
                ArrayList<SchoolProfileAgeChart> list_pre_primary_chart = new ArrayList<>();
                List<String> labelsList_ages = new ArrayList<>();
                List<String> labelsList_pre_primary = new ArrayList<>();
                // On success the user id, state and program are recorded as Firebase Analytics
                // user properties before any parsing.
                if (jsonObject.getString("status").equals("success")) {
                    MyApplication.mFirebaseAnalytics.setUserId(sharedPreferences.getString(PreferencesClass.USER_ID, ""));
                    MyApplication.mFirebaseAnalytics.setUserProperty("state", stateID);
                    MyApplication.mFirebaseAnalytics.setUserProperty("program", programName);
                    JSONArray age_wise = jsonObject.getJSONArray("age_wise");
                    JSONArray school_wise = jsonObject.getJSONArray("school_wise");
                    for (int i = 0; i < age_wise.length(); i++) {
                        JSONObject age_wise_jsonObject = age_wise.getJSONObject(i);
                        // Each age-wise row passes "age 3" to "age 6" into the four value slots,
                        // which setData reads back through getAge3 to getAge6.
                        list_age_chart.add(new SchoolProfileAgeChart(
                                age_wise_jsonObject.getString("applicable_class"),
                                age_wise_jsonObject.getString("total_students_tested"),
                                age_wise_jsonObject.getString("age 3"),
                                age_wise_jsonObject.getString("age 4"),
                                age_wise_jsonObject.getString("age 5"),
                                age_wise_jsonObject.getString("age 6")));
                    }
                    for (int i = 0; i < school_wise.length(); i++) {
                        JSONObject school_wise_jsonObject = school_wise.getJSONObject(i);
                        // The pre-primary rows reuse the same class, placing "pre-primary",
                        // "anganwadi", "private" and "nowhere" in the slots that getAge3 to
                        // getAge6 return, so setData handles both charts the same way.
                        list_pre_primary_chart.add(new SchoolProfileAgeChart(
                                school_wise_jsonObject.getString("applicable_class"),
                                school_wise_jsonObject.getString("total_students_tested"),
                                school_wise_jsonObject.getString("pre-primary"),
                                school_wise_jsonObject.getString("anganwadi"),
                                school_wise_jsonObject.getString("private"),
                                school_wise_jsonObject.getString("nowhere")));
                    }
                    // Four labels per chart, matching the four stacked values of each row; setData
                    // uses them as the stack labels shown in the legend.
                    labelsList_ages.add("Age 3");
                    labelsList_ages.add("Age 4");
                    labelsList_ages.add("Age 5");
                    labelsList_ages.add("Age 6");

                    labelsList_pre_primary.add("Pre-primary");
                    labelsList_pre_primary.add("Anganwadi");
                    labelsList_pre_primary.add("Private");
                    labelsList_pre_primary.add("Nowhere");

                }

                // A chart with no rows is cleared by resetChart instead of being drawn, so data
                // from an earlier report does not stay on screen.
                if (list_age_chart.size() > 0) {
                    generateBarChart(list_age_chart, chart_age, labelsList_ages);
                } else {
                    resetChart(chart_age);
                }
                if (list_pre_primary_chart.size() > 0) {
                    generateBarChart(list_pre_primary_chart, chart_pre_primary, labelsList_pre_primary);
                } else {
                    resetChart(chart_pre_primary);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Fetches the ECE visit report, whose first data object holds summary totals and per-level
     * percentages, and draws it on barChart through generateECEBarChart.
     */
    private class getECEVisitData extends AsyncTask<String, String, String> {

        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_ECE_AGGREGATE_REPORT;
        Context context;

        /**
         * The constructor runs on the calling thread, so programID and monthID are refreshed from
         * the spinners there, before doInBackground reads them on the worker thread.
         */
        public getECEVisitData(Context context) {
            this.context = context;
            programID = String.valueOf(programAdapter.getItem((int) spinnerProgram.getSelectedItemId()).getId());
            monthID = ((Dropdown) spinnerMonths.getSelectedItem()).getId();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first academic year entry switches to a separate endpoint; the request body
            // carries no "ac_year", so the year reaches the server only through this URL choice.
            if (academicYear.equals("2018-19")) {
                SERVER = PreferencesClass.SERVER_URL_ECE_AGGREGATE_REPORT_2018_19;
            }
            // The dialog is stored in the shared field and dismissed in onPostExecute on every
            // outcome.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting visit data. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseBody = "";

            // Posts the depth, id, program, data type and month; the month id comes from the month
            // spinner read in the constructor.
            FormBody body = new FormBody.Builder()
                    .add("filter_type", filterType)
                    .add("filter_value", filterValue)
                    .add("program_id", programID)
                    .add("type_of_data", typeOfData)
                    .add("month", monthID)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(body)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseBody = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // An empty body from a failed call makes this constructor throw, which reaches the
                // JSONException catch and dismisses the dialog.
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getString("status").equals("success")) {
                    MyApplication.mFirebaseAnalytics.setUserId(sharedPreferences.getString(PreferencesClass.USER_ID, ""));
                    MyApplication.mFirebaseAnalytics.setUserProperty("state", stateID);
                    MyApplication.mFirebaseAnalytics.setUserProperty("program", programName);

                    // The ECE array replaces attendanceData, the same field the attendance path
                    // uses, and is drawn on the same barChart.
                    attendanceData = new JSONArray();
                    attendanceData = jsonObject.getJSONArray("data");
                    generateECEBarChart(attendanceData, barChart);

                    ((BarData) barChart.getData()).notifyDataChanged();
                    progressDialog.dismiss();
                    // The search panel collapses only after a successful load, so the filters stay
                    // open on failure.
                    expandableSearchLayout.collapse(true);
                } else {
                    // A non-"success" status shows a generic toast; any message in the response is
                    // not displayed.
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the districts of the current state into the district spinner, with a "Choose one"
     * placeholder of id 0 at position 0. Its listener stores districtID and, for block depth or
     * deeper, loads blocks, continuing the cascade started by the depth listener.
     */
    private class getDistricts extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_FILTER_ITEM;
        Context context;

        public getDistricts(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each loader creates its own dialog in the shared field; a loader started from a
            // selection listener replaces the previous dialog reference.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting district. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseBody = "";

            // Asks the filter-item endpoint for the children of the state: the level and id sent
            // here select which list comes back.
            FormBody body = new FormBody.Builder()
                    .add("filter_type", "state")
                    .add("filter_value", stateID)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(body)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseBody = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getString("status").equals("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // One extra slot holds the placeholder, so five districts give an array of six
                    // items with the first real district at position 1.
                    item = new Item[(jsonArray.length() + 1)];
                    item[0] = new Item();
                    item[0].setId(0);
                    item[0].setName("Choose one");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        item[(i + 1)] = new Item();
                        item[(i + 1)].setId(Integer.parseInt(jsonObject1.getString("district_id")));
                        item[(i + 1)].setName(jsonObject1.getString("district_name"));
                    }
                    final SpinAdapter districtAdapter = new SpinAdapter(context, android.R.layout.simple_spinner_item, item);
                    spinnerDistricts.setAdapter(districtAdapter);
                    // Setting a new adapter makes the spinner report position 0 on layout, which
                    // selects the placeholder.
                    spinnerDistricts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            Item item = districtAdapter.getItem(position);
                            districtID = String.valueOf(item.getId());
                            // The "0" check stops the placeholder selection from loading blocks;
                            // only a real district moves the cascade on.
                            if (!districtID.equals("0")) {
                                // At district depth, picking a district only records districtID;
                                // blocks are loaded only when the chosen depth lies below
                                // district.
                                if (filterType.equalsIgnoreCase("block") || filterType.equalsIgnoreCase("cluster") || filterType.equalsIgnoreCase("school")) {
                                    getBlocks getBlocks = new getBlocks(context);
                                    getBlocks.execute();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // The row is shown only after a successful load, so an error leaves the
                    // district row hidden.
                    llDistrict.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the blocks of districtID into the block spinner, with a placeholder of id 0 first;
     * picking a real block records blockID and, at cluster or school depth, loads clusters.
     */
    private class getBlocks extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_FILTER_ITEM;
        Context context;

        public getBlocks(Context context) {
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
            String responseBody = "";

            // Asks for the children of the chosen district; districtID is read on the worker
            // thread, so it is the value stored when the task started.
            FormBody body = new FormBody.Builder()
                    .add("filter_type", "district")
                    .add("filter_value", districtID)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(body)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseBody = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getString("status").equals("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    item = new Item[(jsonArray.length() + 1)];
                    item[0] = new Item();
                    item[0].setId(0);
                    item[0].setName("Choose one");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        item[(i + 1)] = new Item();
                        item[(i + 1)].setId(Integer.parseInt(jsonObject1.getString("block_id")));
                        item[(i + 1)].setName(jsonObject1.getString("block_name"));
                    }
                    final SpinAdapter blockAdapter = new SpinAdapter(context, android.R.layout.simple_spinner_item, item);
                    spinnerBlocks.setAdapter(blockAdapter);
                    spinnerBlocks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            Item item = blockAdapter.getItem(position);
                            blockID = String.valueOf(item.getId());
                            if (!blockID.equals("0")) {
                                // Clusters are loaded only when the chosen depth is below block;
                                // at block depth the pick is only stored.
                                if (filterType.equalsIgnoreCase("cluster") || filterType.equalsIgnoreCase("school")) {
                                    getCluster loginWork = new getCluster(context);
                                    loginWork.execute();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // Making the row visible is the last step, after the adapter and listener are
                    // in place.
                    llBlock.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the clusters of blockID into the cluster spinner, with a placeholder of id 0 first;
     * picking a real cluster records clusterID and, at school depth, loads schools.
     */
    private class getCluster extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_FILTER_ITEM;
        Context context;

        public getCluster(Context context) {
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
            String responseBody = "";

            // Asks for the children of the chosen block, in the same request shape as the other
            // loaders.
            FormBody body = new FormBody.Builder()
                    .add("filter_type", "block")
                    .add("filter_value", blockID)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(body)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseBody = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getString("status").equals("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    item = new Item[(jsonArray.length() + 1)];
                    item[0] = new Item();
                    item[0].setId(0);
                    item[0].setName("Choose one");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        item[(i + 1)] = new Item();
                        item[(i + 1)].setId(Integer.parseInt(jsonObject1.getString("cluster_id")));
                        item[(i + 1)].setName(jsonObject1.getString("cluster_name"));
                    }
                    final SpinAdapter clusterAdapter = new SpinAdapter(context, android.R.layout.simple_spinner_item, item);
                    spinnerCluster.setAdapter(clusterAdapter);
                    spinnerCluster.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            Item item = clusterAdapter.getItem(position);
                            clusterID = String.valueOf(item.getId());
                            if (!clusterID.equals("0")) {
                                // Only school depth needs the school list, so at cluster depth the
                                // chosen cluster is only stored.
                                if (filterType.equalsIgnoreCase("school")) {
                                    getSchool loginWork = new getSchool(context);
                                    loginWork.execute();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    llCluster.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the schools of clusterID into the school spinner, with a placeholder of id 0 first; as
     * the last level, its listener only records schoolID.
     */
    private class getSchool extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_FILTER_ITEM;
        Context context;

        public getSchool(Context context) {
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
            String responseBody = "";

            // Asks for the schools of the chosen cluster; the response rows must carry "school_id"
            // and "school_name".
            FormBody body = new FormBody.Builder()
                    .add("filter_type", "cluster")
                    .add("filter_value", clusterID)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(body)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseBody = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getString("status").equals("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    item = new Item[(jsonArray.length() + 1)];
                    item[0] = new Item();
                    item[0].setId(0);
                    item[0].setName("Choose one");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        item[(i + 1)] = new Item();
                        item[(i + 1)].setId(Integer.parseInt(jsonObject1.getString("school_id")));
                        item[(i + 1)].setName(jsonObject1.getString("school_name"));
                    }
                    final SpinAdapter schoolAdapter = new SpinAdapter(context, android.R.layout.simple_spinner_item, item);
                    spinnerSchool.setAdapter(schoolAdapter);
                    spinnerSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            Item item = schoolAdapter.getItem(position);
                            // Choosing the placeholder stores "0", which the filter button would
                            // send as filterValue at school depth.
                            schoolID = String.valueOf(item.getId());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    llSchool.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Starts the visit report chain: fetches per-visit attendance averages for barChart, then
     * starts getVisitData, which starts getVisitCount. The constructor works out the visit list
     * and parameter ids on the calling thread, because the later tasks read those fields.
     */
    private class getAvgAttendance extends AsyncTask<String, String, String> {

        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_FILTER_AVG_ATTENDANCE;
        Context context;

        /**
         * Everything in this constructor reads spinners, so the task must be created on the main
         * thread even though its request runs in the background.
         */
        public getAvgAttendance(Context context) {
            this.context = context;
            // A new list is built for each run, so the positions ticked for the previous report do
            // not carry over.
            visitNos = new ArrayList<>();
            List<String> selectedItems = spinnerVisitNumber.getSelectedStrings();
            for (int i = 0; i < visitNumber.size(); i++) {
                // Records positions, not labels: ticking "Latest Visit" and "Visit 2" gives [1,
                // 3], because those strings sit at positions 1 and 3 of visitNumber.
                if (selectedItems.contains(visitNumber.get(i))) {
                    visitNos.add(i);
                }
            }
            // Both fields now point to one list, so the reordering below also changes visitNos,
            // which setBarData and intializeChart read later.
            visitNos_ = visitNos;
            // the latest visit (0) ends up first after the rotate and reverse
            if (visitNos_.contains(0)) {
                // Positions are collected in ascending order, so 0 can only be first; rotating by
                // -1 moves it to the end, and the reverse below brings it back to the front. For
                // example, [0, 1, 2] becomes [1, 2, 0] and then [0, 2, 1], while [1, 2, 3] is only
                // reversed to [3, 2, 1].
                Collections.rotate(visitNos_, -1);
            }
            // Reversing puts higher positions first, so the bars and rows follow that descending
            // order.
            Collections.reverse(visitNos_);
            // Joined from the reordered list, e.g. "0,2,1", and sent as "visit_no" by this task,
            // getVisitData and getVisitCount.
            visitNo = TextUtils.join(",", visitNos);
            Item item = programAdapter.getItem((int) spinnerProgram.getSelectedItemId());
            programID = String.valueOf(item.getId());
            programName = item.getName();
            // Reads the program row at the same position as the spinner selection, relying on
            // programList and the program adapter sharing one order.
            supportingClasses = programList.get((int) spinnerProgram.getSelectedItemId()).supporting_classes;
            // Picks five parameter ids for getVisitData and one attendance id for this request, by
            // supporting classes and program id. Each set must match the keys that getVisitData
            // looks up for the same case: "1,2" with program 41 requests 438, 447, 465, 448 and
            // 466, which are exactly the keys of that case there.
            if (supportingClasses.equals("1,2") && !programID.equals("41")) {
                parameterID = "318,320,322,324,347";
                attendanceParameterID = "313";
            } else if (supportingClasses.equals("1,2") && programID.equals("41")) {
                parameterID = "438,447,465,448,466";
                attendanceParameterID = "352";
            } else if (supportingClasses.equals("0")) {
                parameterID = "353,354,355,356,357";
                attendanceParameterID = "352";
            } else {
                parameterID = "331,321,323,325,343";
                attendanceParameterID = "313";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first academic year entry switches to a separate endpoint; "ac_year" is still
            // posted from the spinner.
            if (academicYear.equals("2018-19")) {
                SERVER = PreferencesClass.SERVER_URL_FILTER_AVG_ATTENDANCE_2018_19;
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting visit data. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseBody = "";

            // Here "vparameter_id" is the single attendance id; getVisitData posts the five-id
            // list under the same name.
            FormBody body = new FormBody.Builder()
                    .add("ac_year", spinnerYears.getSelectedItem().toString())
                    .add("filter_type", filterType)
                    .add("filter_value", filterValue)
                    .add("program_id", programID)
                    .add("vparameter_id", attendanceParameterID)
                    .add("visit_no", visitNo)
                    .add("type_of_data", typeOfData)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(body)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseBody = response.body().string();
                    Log.d("responseBody1", responseBody);

                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                // On success the dialog stays open, because getVisitData and then getVisitCount
                // continue the chain, and the last of them dismisses it.
                if (jsonObject.getString("status").equals("success")) {
                    attendanceData = new JSONArray();
                    attendanceData = jsonObject.getJSONArray("visit_data");
                    setBarData(attendanceData.length(), 100f);

                    ((BarData) barChart.getData()).notifyDataChanged();
                    // getVisitData is started only after the attendance bars have been set, so a
                    // failure here stops the whole chain.
                    getVisitData getVisitData = new getVisitData(context);
                    getVisitData.execute();

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Fetches Yes/No counts per parameter and per visit, and builds one small horizontal chart per
     * returned parameter in the five chart containers, tagging each "View ... Wise" link with its
     * parameter id for comparison().
     */
    private class getVisitData extends AsyncTask<String, String, String> {

        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_AGGREGATE_REPORT;
        Context context;

        public getVisitData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // No dialog is created here; this task relies on the one still open from
            // getAvgAttendance.
            super.onPreExecute();
            if (academicYear.equals("2018-19")) {
                SERVER = PreferencesClass.SERVER_URL_AGGREGATE_REPORT_2018_19;
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseBody = "";

            // The same filter fields as getAvgAttendance, with "vparameter_id" set to the five-id
            // list chosen in its constructor.
            FormBody body = new FormBody.Builder()
                    .add("ac_year", spinnerYears.getSelectedItem().toString())
                    .add("filter_type", filterType)
                    .add("filter_value", filterValue)
                    .add("program_id", programID)
                    .add("vparameter_id", parameterID)
                    .add("visit_no", visitNo)
                    .add("type_of_data", typeOfData)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(body)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseBody = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                // The containers are emptied before parsing, so even a failed or empty response
                // leaves no chart from an earlier report.
                llChart1.removeAllViews();
                llChart2.removeAllViews();
                llChart3.removeAllViews();
                llChart4.removeAllViews();
                llChart5.removeAllViews();
                // These cards and links are shown again first, because the program 41 case hides
                // some of them, and a later report for another program must not inherit that
                // state.
                card3.setVisibility(View.VISIBLE);
                card4.setVisibility(View.VISIBLE);
                card5.setVisibility(View.VISIBLE);
                tvClassUnderway.setVisibility(View.VISIBLE);
                tvGrouped.setVisibility(View.VISIBLE);
                tvHmAware.setVisibility(View.VISIBLE);
                // Each chart is 48 dp tall for a single visit, or 32 dp per visit otherwise; for
                // example, three visits give 96 dp.
                int height = 48;
                if (visitNos.size() > 1) {
                    height = visitNos.size() * 32;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(height));
                if (jsonObject.getString("status").equals("success")) {
                    // An empty result arrives as an empty JSON array, and real data as an object
                    // keyed by parameter id, so the string form is compared with "[]" before
                    // getJSONObject is called.
                    if (!jsonObject.get("visit_data").toString().equals("[]")) {
                        MyApplication.mFirebaseAnalytics.setUserId(sharedPreferences.getString(PreferencesClass.USER_ID, ""));
                        MyApplication.mFirebaseAnalytics.setUserProperty("state", stateID);
                        MyApplication.mFirebaseAnalytics.setUserProperty("program", programName);
                        JSONObject visitData = jsonObject.getJSONObject("visit_data");

                        // The links get a fixed 64 dp width and the full row height so that they
                        // line up beside the charts.
                        LinearLayout.LayoutParams layoutParamsTextView = new LinearLayout.LayoutParams(convertDpToPixel(64), LinearLayout.LayoutParams.MATCH_PARENT);
                        // The branches mirror the parameter sets chosen in getAvgAttendance: a
                        // supportingClasses value listed here maps to the fallback set requested
                        // there. A value that is neither listed here nor "1,2" nor "0" receives
                        // data but draws no charts.
                        if (supportingClasses.equals("3,4,5")
                                || supportingClasses.equals("1,2,3,4,5")
                                || supportingClasses.equals("3,4")
                                || supportingClasses.equals("2,3,4,5")
                                || supportingClasses.equals("6,7,8")
                        ) {
                            // Only this branch and the next set purposeOfVisit, which comparison()
                            // forwards; the other two keep the earlier value.
                            purposeOfVisit = "336";
                            JSONObject purposeOfVisitJsonObject;
                            // Each present parameter tags its link with its id for comparison(),
                            // enables the link, and draws its "visits" object, keyed by visit
                            // number, into its own container through intializeChart.
                            if (visitData.has("331")) {
                                tvClassUnderway.setTag("331");
                                tvClassUnderway.setEnabled(true);
                                tvClassUnderway.setLayoutParams(layoutParamsTextView);
                                purposeOfVisitJsonObject = visitData.getJSONObject("331").getJSONObject("visits");
                                parameterName = "(1) Class underway";
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart1.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                            if (visitData.has("321")) {
                                tvGrouped.setTag("321");
                                tvGrouped.setEnabled(true);
                                tvGrouped.setLayoutParams(layoutParamsTextView);
                                purposeOfVisitJsonObject = visitData.getJSONObject("321").getJSONObject("visits");
                                parameterName = "(2) Were children grouped as per their learning level?";
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart2.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                            if (visitData.has("323")) {
                                tvActivitiesConducted.setTag("323");
                                tvActivitiesConducted.setEnabled(true);
                                tvActivitiesConducted.setLayoutParams(layoutParamsTextView);
                                purposeOfVisitJsonObject = visitData.getJSONObject("323").getJSONObject("visits");
                                parameterName = "(3) Were level appropriate activities being conducted?";
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart3.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                            if (visitData.has("325")) {
                                tvTlmUsed.setTag("325");
                                tvTlmUsed.setEnabled(true);
                                tvTlmUsed.setLayoutParams(layoutParamsTextView);
                                purposeOfVisitJsonObject = visitData.getJSONObject("325").getJSONObject("visits");
                                parameterName = "(4) Was level appropriate TLM being used?";
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart4.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                            if (visitData.has("343")) {
                                tvHmAware.setTag("343");
                                tvHmAware.setEnabled(true);
                                tvHmAware.setLayoutParams(layoutParamsTextView);
                                purposeOfVisitJsonObject = visitData.getJSONObject("343").getJSONObject("visits");
                                parameterName = "(1) HM aware?";
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart5.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                        } else if (supportingClasses.equals("1,2") && !programID.equals("41")) {
                            // Same steps as the branch above, with the parameter ids that
                            // getAvgAttendance requests for "1,2" programs other than 41.
                            purposeOfVisit = "314";
                            JSONObject purposeOfVisitJsonObject;
                            if (visitData.has("318")) {
                                tvClassUnderway.setTag("318");
                                tvClassUnderway.setEnabled(true);
                                tvClassUnderway.setLayoutParams(layoutParamsTextView);
                                purposeOfVisitJsonObject = visitData.getJSONObject("318").getJSONObject("visits");
                                parameterName = "(1) Class underway";
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart1.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                            if (visitData.has("320")) {
                                tvGrouped.setTag("320");
                                tvGrouped.setEnabled(true);
                                tvGrouped.setLayoutParams(layoutParamsTextView);
                                purposeOfVisitJsonObject = visitData.getJSONObject("320").getJSONObject("visits");
                                parameterName = "(2) Were children grouped as per their learning level?";
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart2.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                            if (visitData.has("322")) {
                                tvActivitiesConducted.setTag("322");
                                tvActivitiesConducted.setEnabled(true);
                                tvActivitiesConducted.setLayoutParams(layoutParamsTextView);
                                purposeOfVisitJsonObject = visitData.getJSONObject("322").getJSONObject("visits");
                                parameterName = "(3) Were level appropriate activities being conducted?";
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart3.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                            if (visitData.has("324")) {
                                tvTlmUsed.setTag("324");
                                tvTlmUsed.setEnabled(true);
                                tvTlmUsed.setLayoutParams(layoutParamsTextView);
                                purposeOfVisitJsonObject = visitData.getJSONObject("324").getJSONObject("visits");
                                parameterName = "(4) Was level appropriate TLM being used?";
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart4.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                            if (visitData.has("347")) {
                                tvHmAware.setTag("347");
                                tvHmAware.setEnabled(true);
                                tvHmAware.setLayoutParams(layoutParamsTextView);
                                purposeOfVisitJsonObject = visitData.getJSONObject("347").getJSONObject("visits");
                                parameterName = "(1) HM aware?";
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart5.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                        } else if (supportingClasses.equals("1,2") && programID.equals("41")) {
                            // Program 41 shows only three charts: cards 3 and 4 are hidden, and
                            // its charts go into containers 5, 1 and 2, with their titles written
                            // into the first three paragraph texts.
                            card4.setVisibility(View.GONE);
                            card3.setVisibility(View.GONE);
                            JSONObject purposeOfVisitJsonObject;
                            // Each present parameter hides its "View ... Wise" link, so these
                            // charts offer no comparison drill-down.
                            if (visitData.has("438")) {
                                tvHmAware.setVisibility(View.GONE);
                                purposeOfVisitJsonObject = visitData.getJSONObject("438").getJSONObject("visits");
                                parameterName = "(1) Class running";
                                tvPara1.setText(parameterName);
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart5.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                            // Either of two ids is accepted for this chart; when both are present,
                            // the first one is used.
                            if (visitData.has("447") || visitData.has("465")) {
                                tvClassUnderway.setVisibility(View.GONE);
                                // The has() test above ensures that the key chosen here exists, so
                                // getJSONObject does not throw on the fallback id.
                                purposeOfVisitJsonObject = visitData.getJSONObject(visitData.has("447") ? "447" : "465").getJSONObject("visits");
                                parameterName = "(2) Was Child Report Card Format Filled?";
                                tvPara2.setText(parameterName);
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart1.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                            if (visitData.has("448") || visitData.has("466")) {
                                tvGrouped.setVisibility(View.GONE);
                                purposeOfVisitJsonObject = visitData.getJSONObject(visitData.has("448") ? "448" : "466").getJSONObject("visits");
                                parameterName = "(3) Was Child Report Card filled accurately?";
                                tvPara3.setText(parameterName);
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart2.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                        } else if (supportingClasses.equals("0")) {
                            // Besides the same tagging and drawing, this case writes each chart's
                            // title into its paragraph text, since these titles differ from the
                            // layout's defaults.
                            JSONObject purposeOfVisitJsonObject;
                            if (visitData.has("353")) {
                                tvClassUnderway.setTag("353");
                                tvClassUnderway.setEnabled(true);
                                tvClassUnderway.setLayoutParams(layoutParamsTextView);
                                purposeOfVisitJsonObject = visitData.getJSONObject("353").getJSONObject("visits");
                                parameterName = "(1) Attendance chart";
                                tvPara1.setText(parameterName);
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart1.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                            if (visitData.has("354")) {
                                tvGrouped.setTag("354");
                                tvGrouped.setEnabled(true);
                                tvGrouped.setLayoutParams(layoutParamsTextView);
                                purposeOfVisitJsonObject = visitData.getJSONObject("354").getJSONObject("visits");
                                parameterName = "(2) Theme";
                                tvPara2.setText(parameterName);
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart2.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                            if (visitData.has("355")) {
                                tvActivitiesConducted.setTag("355");
                                tvActivitiesConducted.setEnabled(true);
                                tvActivitiesConducted.setLayoutParams(layoutParamsTextView);
                                purposeOfVisitJsonObject = visitData.getJSONObject("355").getJSONObject("visits");
                                parameterName = "(3) Activities";
                                tvPara3.setText(parameterName);
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart3.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                            if (visitData.has("356")) {
                                tvTlmUsed.setTag("356");
                                tvTlmUsed.setEnabled(true);
                                tvTlmUsed.setLayoutParams(layoutParamsTextView);
                                purposeOfVisitJsonObject = visitData.getJSONObject("356").getJSONObject("visits");
                                parameterName = "(4) TLM";
                                tvPara4.setText(parameterName);
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart4.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                            if (visitData.has("357")) {
                                tvHmAware.setTag("357");
                                tvHmAware.setEnabled(true);
                                tvHmAware.setLayoutParams(layoutParamsTextView);
                                purposeOfVisitJsonObject = visitData.getJSONObject("357").getJSONObject("visits");
                                parameterName = "(5) Teacher trained";
                                tvPara5.setText(parameterName);
                                final HorizontalBarChart chart = new HorizontalBarChart(context);
                                chart.setLayoutParams(layoutParams);
                                llChart5.addView(chart);
                                intializeChart(chart, purposeOfVisitJsonObject);
                            }
                        }
                    } else {
                        // With no data, the four links are disabled and narrowed to wrap their
                        // content, so comparison() cannot be reached for parameters without
                        // charts.
                        LinearLayout.LayoutParams layoutParamsTextView = new LinearLayout.LayoutParams(convertDpToPixel(64), LinearLayout.LayoutParams.WRAP_CONTENT);
                        tvClassUnderway.setEnabled(false);
                        tvClassUnderway.setLayoutParams(layoutParamsTextView);
                        tvGrouped.setEnabled(false);
                        tvGrouped.setLayoutParams(layoutParamsTextView);
                        tvActivitiesConducted.setEnabled(false);
                        tvActivitiesConducted.setLayoutParams(layoutParamsTextView);
                        tvTlmUsed.setEnabled(false);
                        tvTlmUsed.setLayoutParams(layoutParamsTextView);
                        tvHmAware.setLayoutParams(layoutParamsTextView);
                    }
                    // getVisitCount runs for any "success" status, including an empty result, and
                    // is the step that dismisses the shared dialog.
                    getVisitCount getVisitCount = new getVisitCount(context);
                    getVisitCount.execute();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Fetches how many records each selected visit has and lists them as small text rows, then
     * ends the chain by dismissing the dialog and collapsing the search panel.
     */
    private class getVisitCount extends AsyncTask<String, String, String> {

        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_AGGREGATE_VISIT_NO_REPORT;
        Context context;

        public getVisitCount(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (academicYear.equals("2018-19")) {
                SERVER = PreferencesClass.SERVER_URL_AGGREGATE_VISIT_NO_REPORT_2018_19;
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseBody = "";

            // Same filter fields as the earlier steps, without a parameter id, so the counts cover
            // the visits as a whole.
            FormBody body = new FormBody.Builder()
                    .add("ac_year", spinnerYears.getSelectedItem().toString())
                    .add("filter_type", filterType)
                    .add("filter_value", filterValue)
                    .add("program_id", programID)
                    .add("visit_no", visitNo)
                    .add("type_of_data", typeOfData)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(body)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseBody = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getString("status").equals("success")) {
                    // An empty array means no counts; existing rows are cleared only when there is
                    // data to replace them.
                    if (!jsonObject.get("visit_data").toString().equals("[]")) {
                        JSONArray visit_data = jsonObject.optJSONArray("visit_data");
                        // Old rows are removed before the new ones are added, so the list always
                        // matches this response.
                        llNumberOfVisits.removeAllViews();
                        for (int i = 0; i < visit_data.length(); i++) {
                            try {
                                JSONObject jsonObjectVisitNos = visit_data.optJSONObject(i);
                                String tv_visit_number = jsonObjectVisitNos.getString("visit_no");
                                String tv_total_schools = jsonObjectVisitNos.getString("total");
                                TextView textView = new TextView(context);
                                LinearLayout.LayoutParams layoutParamsTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParamsTextView.setMargins(0, 0, 4, 0);
                                textView.setLayoutParams(layoutParamsTextView);
                                // "999" is printed as "L" and other numbers as they are, e.g. "V3:
                                // 12" or "VL: 40".
                                textView.setText("V" + (tv_visit_number.equals("999") ? 'L' : tv_visit_number) + ": " + tv_total_schools);
                                textView.setPadding(4, 4, 4, 4);
                                llNumberOfVisits.addView(textView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // This dismisses the dialog opened by getAvgAttendance, which has stayed up
                    // through the whole chain.
                    progressDialog.dismiss();
                    expandableSearchLayout.collapse(true);
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    // Converting dp to pixel
    public int convertDpToPixel(int dp) {
        // applyDimension multiplies dp by the display density, and the cast truncates, e.g. 48 dp
        // at density 2.75 gives 132 px and 64 dp at 1.5 gives 96 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    /**
     * Clears the chart, sets up a vertical stacked bar chart with a bottom-left wrapping legend
     * and a zero-based left axis, then fills it with the school profile rows through setData.
     */
    void generateBarChart(ArrayList chartData, BarChart chart, List<String> legendLabels) {
        // Resetting first drops any earlier data and the earlier label formatter before this
        // report's setup is applied.
        resetChart(chart);
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        chart.setHighlightFullBarEnabled(false);
        chart.animateY(1500);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setValueFormatter(new MyAxisValueFormatter());
        // Only the minimum is fixed at 0, so the top of the axis follows the largest stacked total
        // in the data.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5, false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(3);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // The legend lists the stack labels passed in, so it names the four segments of each bar.
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setWordWrapEnabled(true);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
        // The value 100 is passed as var; setData takes its bars only from chartData.
        setData(chartData, 100, chart, legendLabels);
    }

    /**
     * Turns each row into one stacked bar of four whole-number percentages of its tested total, at
     * x 0, 1 and so on, colours the segments from GOOGLE_COLORS, and labels the bars from
     * newLegendList.
     */
    private void setData(ArrayList<SchoolProfileAgeChart> chartData, float var, BarChart chart, List<String> legendLabels) {
        try {
            ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
            // values of the last processed row; their count decides how many colours are used
            List<Float> colors = null;
            int count = 0;
            for (int i = 0; i < chartData.size(); i++) {

                try {
                    SchoolProfileAgeChart schoolProfileAgeChart = chartData.get(i);
                    String total_student_tested = schoolProfileAgeChart.getTotal_student_tested();
                    ArrayList<Float> valueCount = new ArrayList<>();
                    colors = valueCount;
                    // Each part is divided by the tested total, e.g. 50 out of 200 gives 25.
                    valueCount.add(Float.parseFloat(schoolProfileAgeChart.getAge3()) / Float.parseFloat(total_student_tested) * 100);
                    valueCount.add(Float.parseFloat(schoolProfileAgeChart.getAge4()) / Float.parseFloat(total_student_tested) * 100);
                    valueCount.add(Float.parseFloat(schoolProfileAgeChart.getAge5()) / Float.parseFloat(total_student_tested) * 100);
                    valueCount.add(Float.parseFloat(schoolProfileAgeChart.getAge6()) / Float.parseFloat(total_student_tested) * 100);
                    // A fresh array per row keeps each BarEntry's stacked values separate, since
                    // the field is reused for every row.
                    learningLevelArray = new float[valueCount.size()];
                    int index = 0;
                    for (float value : valueCount) {
                        learningLevelArray[index++] = Math.round(value);
                    }
                    // count advances only when a row succeeds, so a row that fails to parse leaves
                    // no gap in the x positions.
                    yVals1.add(new BarEntry(count++, learningLevelArray));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            BarDataSet set1;

            set1 = new BarDataSet(yVals1, "");
            set1.setDrawIcons(false);

            // colors holds the values of the last row that got that far, and each row has four, so
            // the first four GOOGLE_COLORS are used.
            if (colors != null) {
                try {
                    if (colors.size() > 0) {
                        set1.setColors(getColorsAsPerCount(colors.size()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The stack labels name the segments in the legend, in the same order as the values
            // added above.
            set1.setStackLabels(legendLabels.toArray(new String[chartData.size()]));

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            // Bar 0 and bar 1 take the two newLegendList labels; positions at or beyond the number
            // of rows get an empty label.
            chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    int position = (int) value;
                    try {
                        if (position < chartData.size()) {
                            return newLegendList.get(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return "";
                }
            });

            BarData barData = new BarData(dataSets);
            try {
                barData.setValueFormatter(new MyValueFormatter());
            } catch (Exception e) {
                e.printStackTrace();
            }
            barData.setValueTextSize(12f);
            // Values are drawn inside the segments, so they are printed in white.
            barData.setValueTextColor(Color.WHITE);


            chart.setData(barData);
            chart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties a chart that has data: the zoom is reset, the values and the label formatter are
     * dropped, and the chart is cleared and redrawn; a chart with no data is left untouched.
     */
    private void resetChart(BarChart chart) {
        if (chart.getData() != null) {
            chart.fitScreen();
            BarData data = chart.getData();
            data.clearValues();
            // Removing the formatter stops the old lambda from indexing into lists from a previous
            // report.
            chart.getXAxis().setValueFormatter(null);
            chart.notifyDataSetChanged();
            chart.clear();
            chart.invalidate();
        }
    }

    /**
     * Returns the first count entries of GOOGLE_COLORS in order; count must be between 0 and 7.
     */
    private List<Integer> getColorsAsPerCount(int count) {
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            colors.add(GOOGLE_COLORS[i]);
        }
        return colors;
    }

    /**
     * Draws x-axis labels that contain a newline as two parts, used by setDataECE on the ECE bar
     * chart.
     */
    public class CustomXAxisRenderer extends XAxisRenderer {
        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            // A label without a newline splits into one part and is drawn as the library would
            // draw it.
            String labelTwoLines[] = formattedLabel.split("\n");
            String label = labelTwoLines[0];
            Utils.drawXAxisValue(c, label, x, y, mAxisLabelPaint, anchor, angleDegrees);
            if (labelTwoLines.length > 1) {
                String label2 = labelTwoLines[1];
                // The second part is shifted right and down by one text size from the first, so on
                // the slanted axis it sits next to the first line rather than on top of it.
                Utils.drawXAxisValue(c, label2, x + mAxisLabelPaint.getTextSize(), y + mAxisLabelPaint.getTextSize(), mAxisLabelPaint, anchor, angleDegrees);
            }
        }
    }
}
