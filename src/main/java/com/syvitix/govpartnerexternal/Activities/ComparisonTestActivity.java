/*
 * Shows a horizontal bar chart that compares one test parameter across the locations one level
 * below the selected area. onCreate reads the filter and parameter from the launching Intent,
 * picks the sub-level heading and starts getComparisonData. That task posts the filter to the
 * comparison endpoint off the main thread and, when the status is "success", builds a
 * HorizontalBarChart sized by the row count. intializeChart then styles the axes and calls
 * setData, which keeps only rows whose type_of_testing matches the Intent value, places the chart
 * in a new card inside llComparison, and binds the bars and location labels. The progress dialog
 * field is shared across the task's callbacks.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DOVisit_level1;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.customChart.MyAxisValueFormatter;
import com.syvitix.govpartnerexternal.customChart.MyValueFormatter;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComparisonTestActivity extends AppCompatActivity {
    private Context context;
    private ProgressDialog progressDialog;
    private TextView tvToolbarTitle, tvComparison;
    private Toolbar toolbar;
    private LinearLayout llComparison;
    private TableLayout tblComparison, tblComparisonHeader;
    private ArrayList<DOVisit_level1> doVisit;

    private String programID;
    private String parameterID;
    private String parameterName;
    private String filterType;
    private String filterValue;
    private String typeOfData;
    private String typeOfTesting;
    private String applicableClass;
    private String headerLocation;
    /**
     * Visit numbers read by generateHeader, which adds one "V" column and one "O-V" column for
     * each entry.
     */
    private List visitNos;
    private String acYear;

    /**
     * Two opaque colours parsed by rgb when the class loads; getColors copies both of them.
     */
    private static final int[] MATERIAL_COLORS = new int[]{
            rgb("#2ecc71"), rgb("#e74c3c")
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ece_comparison);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
        }

        tvComparison = findViewById(R.id.tv_comparison);
        llComparison = findViewById(R.id.ll_comparison);
        tvToolbarTitle = findViewById(R.id.toolbar_title);

        Intent intent = getIntent();
        programID = intent.getStringExtra("program_id");
        parameterID = intent.getStringExtra("parameter_id");
        filterType = intent.getStringExtra("filter_type");
        filterValue = intent.getStringExtra("filter_value");
        applicableClass = intent.getStringExtra("applicable_class");
        parameterName = intent.getStringExtra("parameter_name");
        typeOfData = intent.getStringExtra("type_of_data");
        typeOfTesting = intent.getStringExtra("type_of_testing");

        // Maps the filter level to the next level down, used in the toolbar title and header text;
        // e.g. filter_type "District" in any letter case gives "Block". A value matching none of
        // the four leaves headerLocation null, and the title then reads "null-wise Comparison".
        if (filterType.equalsIgnoreCase("state")) {
            headerLocation = "District";
        } else if (filterType.equalsIgnoreCase("district")) {
            headerLocation = "Block";
        } else if (filterType.equalsIgnoreCase("block")) {
            headerLocation = "Cluster";
        } else if (filterType.equalsIgnoreCase("cluster")) {
            headerLocation = "School";
        }

        tvToolbarTitle.setText(headerLocation + "-wise Comparison");
        tvComparison.setText(parameterName);

        // The activity itself is passed as the Context that the progress dialog and chart views
        // are built with.
        new getComparisonData(context).execute();
    }

    /**
     * Runs the network request in doInBackground and builds the chart from the JSON reply in
     * onPostExecute on the main thread; onPreExecute shows a non-cancellable spinner first.
     */
    private class getComparisonData extends AsyncTask<String, String, String> {

        /**
         * A new client is created for each task instance.
         */
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_FILTER_TEST_COMPARISON;
        Context context;

        public getComparisonData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting visit data. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty when the call fails or returns a non-2xx status; onPostExecute then
            // cannot parse "" as a JSONObject and ends in its JSONException branch, which only
            // dismisses the dialog.
            String responseObj = "";
            // The parameter id is sent under the key tparameter_id. typeOfTesting is not sent:
            // setData filters by it locally.
            FormBody requestBody = new FormBody.Builder()
                    .add("filter_type", filterType)
                    .add("filter_value", filterValue)
                    .add("program_id", programID)
                    .add("tparameter_id", parameterID)
                    .add("applicable_class", applicableClass)
                    .add("type_of_data", typeOfData)
                    .build();

            Request request = new Request.Builder().url(SERVER).post(requestBody).build();
            Response response = null;
            try {
                // execute() is synchronous, so the background thread blocks until the server
                // answers or an IOException is thrown.
                response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseObj = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responseObj;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");

                // Only the exact string "success" counts; any other status closes the dialog and
                // shows a generic toast.
                if (!status.equals("success")) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray data = jsonObject.getJSONArray("data");
                    int maxHeight = (int) getResources().getDimension(R.dimen.bar_chart);
                    float header = getResources().getDimension(R.dimen.bar_chart);
                    float gutterBalance = getResources().getDimension(R.dimen.gutter_balance);
                    // chart height grows with the number of returned rows
                    int height = (maxHeight * Math.round(data.length() / 2f));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ActionBar.LayoutParams.MATCH_PARENT,
                            height);

                    // The chart is attached to the screen later, inside setData, not here.
                    HorizontalBarChart barChart = new HorizontalBarChart(context);
                    barChart.setLayoutParams(layoutParams);
                    intializeChart(barChart, data);
                    // Chart setup runs on the main thread, so the dialog stays up until bars and
                    // labels are bound.
                    progressDialog.dismiss();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Builds one header row with a weight sum of 2 + 2 × visits: a 2-weight location column, then
     * one 1-weight "V<n>" column per visit, then one 1-weight "O-V<n>" column per visit that shows
     * a tooltip when tapped. For example, visits [1, 2] give a weight sum of 6 and columns
     * "<location> list", V1, V2, O-V1, O-V2. visitNos and tblComparisonHeader must be set before
     * this is called.
     */
    public void generateHeader() {
        TableRow headerRow = new TableRow(context);
        int columns = (2 * (visitNos.size())) + 2;
        headerRow.setWeightSum(columns);

        TextView tvHeader = new TextView(context);
        TableRow.LayoutParams headerParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT,
                2f);
        tvHeader.setLayoutParams(headerParams);
        tvHeader.setText(headerLocation + " list");
        tvHeader.setTypeface(Typeface.DEFAULT_BOLD);
        tvHeader.setPadding(4, 4, 4, 4);
        headerRow.addView(tvHeader);

        for (int i = 0; i < visitNos.size(); i++) {
            TextView tv = new TextView(context);
            TableRow.LayoutParams smallParams = new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.WRAP_CONTENT, 1f);
            tv.setLayoutParams(smallParams);
            tv.setPadding(4, 4, 4, 4);
            tv.setText("V" + visitNos.get(i));
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            headerRow.addView(tv);
        }

        for (int i = 0; i < visitNos.size(); i++) {
            TextView textViewClassObservation = new TextView(context);
            TableRow.LayoutParams avgParams = new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.WRAP_CONTENT, 1f);
            textViewClassObservation.setLayoutParams(avgParams);
            textViewClassObservation.setPadding(4, 4, 4, 4);
            textViewClassObservation.setText("O-" + "V" + visitNos.get(i));
            // A final copy of the loop index, so each click listener keeps its own visit position.
            final int visitIndex = i;

            textViewClassObservation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SimpleTooltip.Builder(getApplicationContext())
                            .anchorView(textViewClassObservation)
                            .text("Number of observations in V" + visitNos.get(visitIndex))
                            .textColor(Color.WHITE)
                            .gravity(Gravity.TOP)
                            .animated(true)
                            .transparentOverlay(false)
                            .build()
                            .show();
                }
            });

            textViewClassObservation.setTypeface(Typeface.DEFAULT_BOLD);
            headerRow.addView(textViewClassObservation);
        }
        tblComparisonHeader.addView(headerRow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button shows the close icon set in onCreate; tapping it returns RESULT_OK and
        // closes the screen.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scales by screen density and truncates the fraction; e.g. 8 dp at density 2.0 gives 16 px.
     */
    public int convertDpToPixel(int dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return (int) px;
    }

    /**
     * Turns off zoom, double-tap, the description, the legend and the right axis. It fixes the
     * value axis to 0–100 with its labels hidden and rotates the location labels by -60° at the
     * bottom, then hands the data to setData.
     */
    private void intializeChart(BarChart barChart, final JSONArray jsonArray) {
        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.setHighlightFullBarEnabled(false);
        // Bars grow in over 2.5 seconds once data is set.
        barChart.animateY(2500);

        MyAxisValueFormatter xAxisFormatter = new MyAxisValueFormatter();

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setValueFormatter(xAxisFormatter);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setAxisMaximum(100f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xLabels = barChart.getXAxis();
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels.setEnabled(true);
        xLabels.setDrawAxisLine(true);
        xLabels.setDrawGridLines(false);
        xLabels.setGranularity(1f);
        xLabels.setLabelRotationAngle(-60);
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);

        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawLabels(false); // no axis labels
        barChart.getAxisRight().setDrawLabels(false);
        barChart.getLegend().setEnabled(false);
        setData(jsonArray, 100f, barChart);
    }

    /**
     * Builds one bar per matching row, adds the chart to the layout inside a new card, then
     * attaches the data set and the label formatter. Any failure is caught and logged, and in that
     * case no bars appear.
     */
    private void setData(JSONArray jsonArray, float range, BarChart barChart) {

        try {
            ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
            List<String> school = new ArrayList<>();
            // j advances only for matching rows, so bar positions stay 0, 1, 2… with no gaps. For
            // example, rows A (match), B (no match), C (match) give bars at 0 and 1, labelled A
            // and C.
            int j = 0;
            // one bar per location matching the selected type of testing
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joChartValue = new JSONObject();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // An exact, case-sensitive match against the Intent's type_of_testing. A row
                // missing this key throws JSONException and ends the method through the outer
                // catch.
                if (jsonObject.getString("type_of_testing").equals(typeOfTesting)) {
                    joChartValue = jsonObject;
                    // parameter_data arrives as a string; it is parsed and rounded to a whole
                    // number, e.g. "72.6" becomes 73.
                    float val = Float.valueOf(joChartValue.getString("parameter_data"));
                    val = Math.round(val);
                    String schoolLabel = joChartValue.getString("location_name");
                    school.add(schoolLabel);
                    yVals1.add(new BarEntry(j, val));
                    j++;
                }
            }

            // The card goes into llComparison before the data is bound; a failure here is only
            // logged and the data setup below still runs.
            try {
                CardView cardView = new CardView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, 0, convertDpToPixel(8));
                cardView.setLayoutParams(layoutParams);
                LinearLayout linearLayout = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT);

                linearLayout.setLayoutParams(layoutParams2);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(barChart);
                cardView.addView(linearLayout);
                llComparison.addView(cardView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A single data set with every bar in colorPrimary; the label is empty because the
            // legend is hidden.
            BarDataSet set1 = new BarDataSet(yVals1, "");
            set1.setDrawIcons(false);
            set1.setColors(ContextCompat.getColor(this, R.color.colorPrimary));
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            final List<String> yXAXISLabel = school;
            XAxis xAxis = barChart.getXAxis();
            xAxis.setLabelCount(yXAXISLabel.size());
            // Turns each bar's x index back into its location name; the index matches the position
            // in school because j and school grow together.
            xAxis.setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return yXAXISLabel.get((int) value);
                }
            });
            BarData data = new BarData(dataSets);

            data.setValueFormatter(new MyValueFormatter());
            // Bars sit 1 unit apart, so a width of 0.9 leaves a 0.1 gap between neighbours.
            data.setBarWidth(0.9f);
            barChart.highlightValue(null);
            barChart.setDragEnabled(true);
            barChart.setScaleXEnabled(true);
            barChart.setScaleYEnabled(false);
            barChart.setHighlightPerDragEnabled(false);
            barChart.setHighlightPerTapEnabled(false);
            barChart.setData(data);
            // Runs after setScaleXEnabled(true) and turns scaling off on both axes, so the chart
            // ends with no zoom.
            barChart.setScaleEnabled(false);
            barChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new array holding the first `stacks` entries of MATERIAL_COLORS; stacks must not
     * exceed its two entries, or arraycopy throws.
     */
    private int[] getColors() {
        int stacks = 2;
        // have as many colors as stack-values per entry
        int[] colors = new int[stacks];
        System.arraycopy(MATERIAL_COLORS, 0, colors, 0, stacks);
        return colors;
    }

    /**
     * Drops the '#', parses the rest as hex and masks out each 8-bit channel. For example,
     * "#2ecc71" gives r = 46, g = 204 and b = 113. Any alpha byte in 8-digit input is discarded,
     * so the result is always opaque.
     */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }

}
