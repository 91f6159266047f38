/*
 * Shows five stacked bar charts of student learning levels (reading, math, English, word meaning,
 * sentence meaning) for one school program, plus three retest badges for the BL, ML and EL test
 * rounds. Two spinners set the data-type and standard filters held in typeOfData and std. Each
 * spinner change, and onCreate itself, reruns calculateRetest and generateReport, which read those
 * fields together with SPID to query DBHelper. generateReport passes each JSON result to
 * generateBarChart, which resets and styles the chart and, when there is data, calls setData to
 * turn per-round counts into one stacked bar per test round.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.BarChart;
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
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.customChart.MyAxisValueFormatter;
import com.syvitix.govpartnerexternal.customChart.MyMarkerViewStackedBar;
import com.syvitix.govpartnerexternal.customChart.MyValueFormatter;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the value-selection listener on every chart, but both callbacks below are empty,
 * so selecting a bar runs no code here.
 */
public class StudentVerificationReportActivity extends AppCompatActivity implements OnChartValueSelectedListener {

    private Toolbar toolbar;
    private Context context;
    private DBHelper dbHelper;
    private String SPID;
    private ProgressDialog progressDialog;
    BarChart readingChart, mathChart, englishChart;
    BarChart wordMeaningChart;
    BarChart sentenceMeaningChart;
    /**
     * Test rounds in bar order: an entry's index is its bar's x position, and that index plus one
     * is its key in learningLevelTestTypeWiseMap.
     */
    private ArrayList<String> testTypeList = new ArrayList<>();
    /**
     * Stacked percentages for the bar setData is currently building; it is rebuilt for each test
     * round.
     */
    private float[] learningLevelArray;
    /**
     * Raw level counts per round, keyed "1", "2", "3" for BL, ML, EL, and handed to the marker
     * view; setData replaces it on each call.
     */
    private JSONObject learningLevelTestTypeWiseMap;
    /**
     * Length of the zero-filled array given to a round with no matching row. It starts at 5, then
     * takes the level count of the last matched row, and it carries over between charts.
     */
    private int learningLevelArraySize = 5;
    /**
     * Seven colours assigned to stack labels by position, used by getColors when numberOfRequest
     * is 0.
     */
    private static final int[] GOOGLE_COLORS_READING = {
            rgb("#FF5252"), rgb("#FF9800"), rgb("#FFC107"), rgb("#2196F3"), rgb("#66BB6A"), rgb("#AFB42B"), rgb("#1B5E20")
    };
    /**
     * Seven colours, with grey in fourth place, that getColors uses when numberOfRequest is not 0.
     */
    private static final int[] GOOGLE_COLORS_MATH = {
            rgb("#FF5252"), rgb("#FF9800"), rgb("#FFC107"), rgb("#C0C0C0"), rgb("#2196F3"), rgb("#66BB6A"), rgb("#AFB42B")
    };
    /**
     * Palette switch read by getColors: 0 selects the reading palette, any other value the math
     * palette.
     */
    private int numberOfRequest = 0;
    JSONArray jsonArray = null;
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private Spinner spinnerTypeOfData, spinnerStd;
    private DataTypeModel dataTypeModel;
    /**
     * These defaults match the first entry of each spinner, so the report drawn at the end of
     * onCreate uses data type "1" and std "0" ("All").
     */
    private String typeOfData = "1";
    private String std = "0";
    private ArrayList<Dropdown> stdArrayList;
    private Dropdown stdModel;
    private TextView retestBl, retestMl, retestEl;
    /**
     * Keys whose retest value reached 80, filled by calculateRetest and joined with commas into
     * the badge tooltip.
     */
    private List<String> blPriorityTextList = new ArrayList<>();
    private List<String> mlPriorityTextList = new ArrayList<>();
    private List<String> elPriorityTextList = new ArrayList<>();
    private ExpandableLayout expandableSearchLayout;
    private LinearLayout tvSearch;
    private Button btnFilterVisit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_verification_report);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        context = this;
        dbHelper = new DBHelper(context);

        Intent intent = getIntent();
        // Program ID passed to every DBHelper query on this screen.
        SPID = intent.getStringExtra("SchoolProgramID");

        tvSearch = findViewById(R.id.tv_search);
        spinnerTypeOfData = findViewById(R.id.spinner_type_of_data);
        spinnerStd = findViewById(R.id.spinner_std);
        expandableSearchLayout = findViewById(R.id.expandable_search_Layout);
        btnFilterVisit = findViewById(R.id.btn_filter_visit);

        readingChart = findViewById(R.id.chart_reading);
        mathChart = findViewById(R.id.chart_math);
        englishChart = findViewById(R.id.chart_english);
        wordMeaningChart = findViewById(R.id.chart_word_meaning);
        sentenceMeaningChart = findViewById(R.id.chart_sentence_meaning);

        retestBl = findViewById(R.id.retest_bl);
        retestMl = findViewById(R.id.retest_ml);
        retestEl = findViewById(R.id.retest_el);

        // The order of these entries fixes the bar order and the BL, ML, EL x-axis labels.
        testTypeList.add("BL");
        testTypeList.add("ML");
        testTypeList.add("EL");

        dataTypeModelArrayList = new ArrayList<>();
        dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));

        ArrayAdapter<DataTypeModel> adapter = new ArrayAdapter<DataTypeModel>(this, android.R.layout.simple_spinner_item,
                dataTypeModelArrayList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTypeOfData.setAdapter(adapter);
        // Position 0 is selected before the listener is attached, which matches the default value
        // of typeOfData.
        spinnerTypeOfData.setSelection(0, false);

        spinnerTypeOfData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The field is set first because calculateRetest and generateReport read
                // typeOfData and std instead of taking them as parameters.
                dataTypeModel = (DataTypeModel) parent.getItemAtPosition(position);
                typeOfData = dataTypeModel.getID();
                calculateRetest();
                generateReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        stdArrayList = new ArrayList<>();
        stdArrayList.add(new Dropdown("0", "All"));
        stdArrayList.add(new Dropdown("1", "STD 1"));
        stdArrayList.add(new Dropdown("2", "STD 2"));
        stdArrayList.add(new Dropdown("3", "STD 3"));
        stdArrayList.add(new Dropdown("4", "STD 4"));
        stdArrayList.add(new Dropdown("5", "STD 5"));
        stdArrayList.add(new Dropdown("6", "STD 6"));
        stdArrayList.add(new Dropdown("7", "STD 7"));
        stdArrayList.add(new Dropdown("8", "STD 8"));

        ArrayAdapter<Dropdown> adapter1 = new ArrayAdapter<Dropdown>(this, android.R.layout.simple_spinner_item,
                stdArrayList);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStd.setAdapter(adapter1);
        spinnerStd.setSelection(0, false);

        spinnerStd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Id "0" means all standards; it is passed unchanged to every query.
                stdModel = (Dropdown) parent.getItemAtPosition(position);
                std = stdModel.getId();
                calculateRetest();
                generateReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableSearchLayout.isExpanded())
                    expandableSearchLayout.collapse(true);
                else
                    expandableSearchLayout.expand(true);
            }
        });

        retestBl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A badge with no qualifying keys shows no tooltip; keys A and B give the text
                // "A,B Retest Required".
                if (blPriorityTextList.size() != 0) {
                    String msg = TextUtils.join(",", blPriorityTextList);
                    showTooltip(v, msg + " Retest Required");
                }
            }
        });
        retestMl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mlPriorityTextList.size() != 0) {
                    String msg = TextUtils.join(",", mlPriorityTextList);
                    showTooltip(v, msg + " Retest Required");
                }
            }
        });
        retestEl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (elPriorityTextList.size() != 0) {
                    String msg = TextUtils.join(",", elPriorityTextList);
                    showTooltip(v, msg + " Retest Required");
                }
            }
        });
        // Draws the report once for the default filters; later spinner changes trigger each
        // redraw.
        calculateRetest();
        generateReport();
    }

    private void calculateRetest() {
        // Resets every badge to the disabled look and empties its key list, so highlights from an
        // earlier filter do not remain.
        retestBl.setBackground(getResources().getDrawable(R.drawable.round_category_disable));
        retestMl.setBackground(getResources().getDrawable(R.drawable.round_category_disable));
        retestEl.setBackground(getResources().getDrawable(R.drawable.round_category_disable));
        blPriorityTextList.clear();
        mlPriorityTextList.clear();
        elPriorityTextList.clear();
        // One open/close pair covers the three queries; the maps are read after the database is
        // closed.
        dbHelper.open();
        HashMap<String, String> blRetest = dbHelper.blRetestRequired(SPID, std, typeOfData);
        HashMap<String, String> mlRetest = dbHelper.mlRetestRequired(SPID, std, typeOfData);
        HashMap<String, String> elRetest = dbHelper.elRetestRequired(SPID, std, typeOfData);
        dbHelper.close();

        // A badge is highlighted when at least one value parses to 80 or more. For example, values
        // "75" and "80" highlight it and list only the second key. Null values are skipped.
        for (Map.Entry<String, String> bl : blRetest.entrySet()) {
            if (bl.getValue() != null && Integer.parseInt(bl.getValue()) >= 80) {
                retestBl.setBackground(getResources().getDrawable(R.drawable.round_category_07));
                blPriorityTextList.add(bl.getKey());
            }
        }
        for (Map.Entry<String, String> ml : mlRetest.entrySet()) {
            if (ml.getValue() != null && Integer.parseInt(ml.getValue()) >= 80) {
                retestMl.setBackground(getResources().getDrawable(R.drawable.round_category_07));
                mlPriorityTextList.add(ml.getKey());
            }
        }
        for (Map.Entry<String, String> el : elRetest.entrySet()) {
            if (el.getValue() != null && Integer.parseInt(el.getValue()) >= 80) {
                retestEl.setBackground(getResources().getDrawable(R.drawable.round_category_07));
                elPriorityTextList.add(el.getKey());
            }
        }
    }

    void showTooltip(View view, String msg) {
        // Shows msg as white text on red, above the tapped badge.
        SimpleTooltip tooltip = new SimpleTooltip.Builder(context)
                .anchorView(view)
                .text(msg)
                .textColor(Color.WHITE)
                .gravity(Gravity.TOP)
                .backgroundColor(getResources().getColor(R.color.googleRed))
                .arrowColor(getResources().getColor(R.color.googleRed))
                .build();
        tooltip.show();
    }

    void generateReport() {
        // All five queries run inside one database open/close, then each result is drawn on its
        // own chart.
        dbHelper.open();
        JSONArray readingArray = dbHelper.getStuReadingData(std, typeOfData, SPID);
        JSONArray mathArray = dbHelper.getStuMathData(std, typeOfData, SPID);
        JSONArray englishArray = dbHelper.getStuEnglishData(std, typeOfData, SPID);
        JSONArray meaningArray = dbHelper.getStuWordMeaningData(std, typeOfData, SPID);
        JSONArray sentenceArray = dbHelper.getStuSentenceMeaningData(std, typeOfData, SPID);
        dbHelper.close();

        generateBarChart(readingArray, readingChart);
        generateBarChart(mathArray, mathChart);
        generateBarChart(englishArray, englishChart);
        generateBarChart(meaningArray, wordMeaningChart);
        generateBarChart(sentenceArray, sentenceMeaningChart);
    }

    void generateBarChart(JSONArray array, BarChart mChart) {
        // Clears any earlier data first, so a filter change does not leave old bars behind.
        resetChart(mChart);
        mChart.setOnChartValueSelectedListener(this);
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setScaleEnabled(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(false);
        mChart.setHighlightFullBarEnabled(false);
        mChart.animateY(1500);

        YAxis leftAxis;
        MyAxisValueFormatter custom = new MyAxisValueFormatter();
        leftAxis = mChart.getAxisLeft();
        leftAxis.setValueFormatter(custom);
        // The axis is fixed to 0–100 because setData expresses each level as a percent of its
        // subject total.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(100f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xLabels = mChart.getXAxis();
        xLabels.setDrawGridLines(false);
        // Granularity 1 gives one label per bar at x = 0, 1, 2.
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
        // An empty query result leaves the chart cleared and without data.
        if (array.length() > 0)
            setData(array, 100f, mChart);
    }

    private void resetChart(BarChart mChart) {
        // Only a chart that already holds data is cleared: zoom is reset, values removed, the x
        // formatter dropped, then the chart is cleared and redrawn.
        if (mChart.getData() != null) {
            mChart.fitScreen();
            ((BarData) mChart.getData()).clearValues();
            mChart.getXAxis().setValueFormatter(null);
            mChart.notifyDataSetChanged();
            mChart.clear();
            mChart.invalidate();
        }
    }

    /**
     * Builds one stacked BarEntry per test round at x = 0, 1, 2. For each round it scans every
     * row; a row whose type_of_testing matches adds each level key's value as a percent of its
     * subject total. Level keys collect into labelsList in first-seen order across rounds and set
     * the stack labels and colour order.
     */
    private void setData(JSONArray array, float range, BarChart mChart) {

        // A fresh map for this chart; the marker created below is given this same object.
        learningLevelTestTypeWiseMap = new JSONObject();
        try {
            ArrayList<BarEntry> yVals = new ArrayList<>();
            List<String> labelsList = new ArrayList<>();
            int xAxis = 0;
            for (String type : testTypeList) {
                // Default for a round with no matching row: zeros, learningLevelArraySize long.
                learningLevelArray = new float[learningLevelArraySize];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // getString throws when a row has no type_of_testing, and the outer catch then
                    // abandons the whole chart.
                    if (object.getString("type_of_testing").equals(type)) {
                        List<Float> learningLevelList = new ArrayList<>();
                        Iterator<String> keys = object.keys();
                        // Stays empty until a subject key is read. A level key read before it
                        // makes getString("") throw, and the inner catch skips that level.
                        String denominator = "";
                        JSONObject dynamicJasonObject = new JSONObject();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Subject keys hold the total used as denominator for the following level keys
                            if (key.equals("reading") || key.equals("math") || key.equals("english")
                                    || key.equals("meaning"))
                                denominator = key;
                            else if (!key.equals("type_of_testing") && !key.equals("applicable_class")
                                    && !key.equals("total_schools") && !key.equals("date_of_testing")
                                    && !key.equals("total_students_tested") && !key.equals("user")
                                    && !key.equals("Word Meaning") && !key.equals("Sentence Meaning")) {
                                // Each level name is added once, across all rounds, in the order
                                // first seen.
                                if (!labelsList.contains(key))
                                    labelsList.add(key);
                                try {
                                    // The raw count is stored before parsing, so the marker still
                                    // receives it even when no percent can be computed.
                                    dynamicJasonObject.put(key, object.getString(key));
                                    float percent = (float) Integer.parseInt(object.getString(key));
                                    float div = (float) Integer.parseInt(object.getString(denominator));
                                    // For example, level "12" with subject total "40" gives 12 /
                                    // 40 * 100 = 30. A total of "0" gives Infinity or NaN rather
                                    // than an exception, because the division is in float.
                                    float learningLevel = (percent / div * 100);
                                    learningLevelList.add(learningLevel);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        // BL, ML and EL are stored under "1", "2" and "3".
                        int ind = (testTypeList.indexOf(type) + 1);
                        learningLevelTestTypeWiseMap.put("" + ind, dynamicJasonObject);
                        // Replaces the default array; if several rows share this round, the last
                        // one wins. It also sets the length used for later rounds that have no
                        // data.
                        learningLevelArray = new float[learningLevelList.size()];
                        learningLevelArraySize = learningLevelList.size();
                        int j = 0;
                        for (float level : learningLevelList) {
                            learningLevelArray[j++] = level;
                        }
                    }
                }
                // xAxis advances for every round, so a round with no row still gets its own zero
                // bar.
                yVals.add(new BarEntry(xAxis++, learningLevelArray));
            }
            BarDataSet set1;

            set1 = new BarDataSet(yVals, "");
            set1.setDrawIcons(false);
            try {
                // Colours are set only when at least one level label exists, matched to labels by
                // position.
                if (labelsList.size() > 0)
                    set1.setColors(getColors(labelsList.size()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            set1.setStackLabels(labelsList.toArray(new String[labelsList.size()]));

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);

            // Maps a bar index back to its round name; any index outside the list gets an empty
            // label.
            mChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    String retVal = "";
                    int ind = (int) value;
                    try {
                        if (ind < testTypeList.size())
                            retVal = testTypeList.get(ind);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return retVal;
                }
            });
            data.setValueFormatter(new MyValueFormatter());
            data.setValueTextSize(12f);
            data.setValueTextColor(Color.WHITE);
            // The marker receives this chart's raw-count map, keyed by round index plus one.
            MyMarkerViewStackedBar customMarkerStackedView = new MyMarkerViewStackedBar(context, learningLevelTestTypeWiseMap,
                    R.layout.custom_marker_view);
            customMarkerStackedView.setChartView(mChart);
            mChart.setMarker(customMarkerStackedView);
            mChart.setData(data);
            mChart.invalidate();

        } catch (Exception e) {
            // A JSON error before mChart.setData leaves the chart in its reset state with no data.
            e.printStackTrace();
        }
    }

    private List<Integer> getColors(int size) {
        // Returns one colour per label position from the palette chosen by numberOfRequest; size 3
        // with numberOfRequest 0 gives the first three reading colours.
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (numberOfRequest == 0)
                colors.add(GOOGLE_COLORS_READING[i]);
            else
                colors.add(GOOGLE_COLORS_MATH[i]);
        }
        return colors;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    public static int rgb(String hex) {
        // Parses "#RRGGBB" into an opaque colour, so "#2196F3" gives r 33, g 150, b 243. Parsing
        // as a long avoids overflow on eight hex digits, and the masks keep only the low 24 bits,
        // so any leading alpha digits are dropped.
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
