/*
 * Shows, for one parameter, a comparison of Yes/No answers across visits for each child location,
 * as stacked horizontal bar charts stacked in cards. onCreate reads the Intent extras, derives the
 * child location level from filter_type, picks an endpoint from the program name and starts
 * getComparisonData. That task posts the filters on a worker thread, then on the UI thread builds
 * one HorizontalBarChart per location in visit_data and passes it to intializeChart, which styles
 * it and calls setData to compute percentages and attach a card to llComparison. The activity's
 * progressDialog field is shared by all three task phases.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DOVisit_level1;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.customChart.MyValueFormatter;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ComparisonActivity extends AppCompatActivity {

    /**
     * Stack colours in entry order: getColors copies index 0 for the Yes segment and index 1 for
     * the No segment, so this array needs at least two entries.
     */
    private static final int[] MATERIAL_COLORS = {
            rgb("#2ecc71"),
            rgb("#e74c3c")
    };

    private ProgressDialog progressDialog;
    private String headerLocation;
    private TableLayout tblComparison, tblComparisonHeader;
    /**
     * Visit numbers split from the comma-separated visit_number extra, for example "1, 2 ,3"
     * becomes ["1","2","3"]; a "0" entry makes setData include every visit key.
     */
    private List visitNos;
    private ArrayList<DOVisit_level1> doVisit;
    private TextView tvComparison, tvToolbarTitle;
    /**
     * Only programName gets an initial empty string, so the trim and contains checks in onCreate
     * and doInBackground still work when the program_name extra is absent.
     */
    private String programID, parameterID, parameterName, visitNumber, filterType, filterValue, monthID, acYear, programName = "";
    private Context context;
    private Toolbar toolbar;
    private LinearLayout llComparison;
    private String typeOfData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comparison);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The up button shows a close icon; onOptionsItemSelected turns it into finishing with
            // RESULT_OK.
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

        // A missing visit_number extra makes split throw, and the fallback sends an empty visit_no
        // and leaves an empty visitNos list, so setData then matches no visit.
        try {
            visitNumber = intent.getStringExtra("visit_number");
            visitNos = Arrays.asList(visitNumber.split("\\s*,\\s*"));
        } catch (Exception e) {
            e.printStackTrace();
            visitNumber = "";
            visitNos = new ArrayList<>();
        }

        parameterName = intent.getStringExtra("parameter_name");
        typeOfData = intent.getStringExtra("type_of_data");
        monthID = intent.getStringExtra("month");
        acYear = intent.getStringExtra("ac_year");
        if (intent.hasExtra("program_name")) {
            programName = intent.getStringExtra("program_name");
        }

        // Each filter level is shown one level finer, state to district down to cluster to school;
        // any other value leaves headerLocation unset.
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
        // ECE-BH and any name without "ECE" use the general endpoint, other ECE programs use the
        // ECE one; doInBackground repeats this test to decide the parameter list, so both checks
        // must stay in step.
        if (programName.trim().equals("ECE-BH") || !programName.contains("ECE")) {
            String SERVER = PreferencesClass.SERVER_URL_FILTER_COMPARISON;
            getComparisonData getData = new getComparisonData(context, SERVER);
            getData.execute();
        } else {
            String SERVER = PreferencesClass.SERVER_URL_FILTER_ECE_COMPARISON;
            getComparisonData getData = new getComparisonData(context, SERVER);
            getData.execute();
        }
    }

    /**
     * Builds one header row: a location label cell of weight 2, then one "V<n>" cell per visit and
     * one "O-V<n>" cell per visit, each of weight 1; with three visits the weight sum is 2 + 3 + 3
     * = 8, matching setWeightSum.
     */
    public void generateHeader() {

        TableRow tr = new TableRow(context);
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f);
        tr.setWeightSum(((visitNos.size() * 2) + 2));
        TextView tvState = new TextView(context);
        tvState.setLayoutParams(params);
        tvState.setText(headerLocation + " list");
        tvState.setTypeface(Typeface.DEFAULT_BOLD);
        tvState.setPadding(4, 4, 4, 4);
        tr.addView(tvState);
        for (int i = 0; i < visitNos.size(); i++) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            textView.setPadding(4, 4, 4, 4);
            textView.setText("V" + visitNos.get(i));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            tr.addView(textView);
        }
        for (int i = 0; i < visitNos.size(); i++) {
            TextView textViewClassObservation = new TextView(context);
            textViewClassObservation.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            textViewClassObservation.setPadding(4, 4, 4, 4);
            textViewClassObservation.setText("O-V" + visitNos.get(i));
            // Copies the loop index into a local so the anonymous listener can capture it for the
            // tooltip text.
            int position = i;
            textViewClassObservation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SimpleTooltip.Builder(getApplicationContext())
                            .anchorView(textViewClassObservation)
                            .text("Number of observations in V" + visitNos.get(position))
                            .textColor(Color.WHITE)
                            .gravity(Gravity.TOP)
                            .animated(true)
                            .transparentOverlay(false)
                            .build()
                            .show();
                }
            });
            textViewClassObservation.setTypeface(Typeface.DEFAULT_BOLD);
            tr.addView(textViewClassObservation);
        }
        tblComparisonHeader.addView(tr);

    }

    /**
     * Other menu items, and the home item after finishing, still go to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Scales by the screen density and truncates, so 8 dp at density 2.0 gives 16 px and 8 dp at
     * 1.5 gives 12 px.
     */
    public int convertDpToPixel(int dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    /**
     * Turns off zoom, both value axes, grid, legend and description, leaving only the category
     * axis whose labels name each visit and its total, then hands the visits object to setData.
     */
    private void intializeChart(BarChart barChart, TextView textView, JSONObject visitDetails) {
        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(false);
        barChart.setHighlightFullBarEnabled(false);

        // Bars grow along the value axis over 2.5 seconds.
        barChart.animateY(2500);

        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);

        final XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps one label per integer position, matching the 0, 1, 2 x indices
        // setData gives its entries.
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisRight().setDrawLabels(false);
        Legend l = barChart.getLegend();
        l.setEnabled(false);

        setData(visitDetails.length(), 100, barChart, textView, visitDetails);
    }

    /**
     * Walks the visit keys of one location, turns each selected visit's Yes and No counts into
     * percentages, and collects label and total lists that share the entry index. With Yes 3 and
     * No 1 the total is 4, giving a stacked entry of 75 and 25 and a label total of 4. A visit
     * with neither count has total 0, so both percentages are NaN under float division.
     */
    private void setData(int count, float range, BarChart barChart1, TextView textView, JSONObject visitDetails) {

        barChart1.setDrawGridBackground(false);

        ArrayList<BarEntry> values = new ArrayList<>();
        ArrayList<String> visitNumberList = new ArrayList<>();
        List totalList = new ArrayList<>();


        int i = 0;
        float totalSum = 0;
        boolean check = false;
        Iterator<String> iterator = visitDetails.keys();
        while (iterator.hasNext()) {
            try {
                String position = iterator.next();
                String keyNew = position;
                if (visitDetails.length() > 0) {
                    // visit "0" is stored under the key "999"
                    if (keyNew.equals("0")) {
                        keyNew = "999";
                    }
                    // Selection tests the key as received, not the remapped lookup key.
                    if (visitNos.contains(position) || visitNos.contains("0")) {
                        check = true;
                        JSONObject visitDetailsNew = visitDetails.getJSONObject(keyNew);
                        float total = 0;
                        float yes, no, yesP, noP;
                        yes = 0;
                        no = 0;
                        yesP = 0;
                        noP = 0;
                        if (visitDetailsNew.has("Yes")) {
                            total += Integer.parseInt(visitDetailsNew.get("Yes").toString());
                            yes = Integer.parseInt(visitDetailsNew.get("Yes").toString());
                        }
                        if (visitDetailsNew.has("No")) {
                            total += Integer.parseInt(visitDetailsNew.get("No").toString());
                            no = Integer.parseInt(visitDetailsNew.get("No").toString());
                        }

                        // Float division keeps fractions, so 2 of 3 gives about 66.67 rather than
                        // 0.
                        yesP = (yes / total) * 100;
                        noP = (no / total) * 100;
                        // totalSum adds every included visit's total; it appears in the card title
                        // as the visit count.
                        totalSum = totalSum + total;
                        // The entry index only advances for included visits, keeping x positions
                        // contiguous so the axis formatter can index visitNumberList and totalList
                        // directly.
                        values.add(new BarEntry(i, new float[]{yesP, noP}));
                        i++;
                        visitNumberList.add(position);
                        totalList.add((int) total);
                    }
                }
            } catch (JSONException e) {
                // unreadable visit entries are skipped
            }
        }

        // The card is only built and attached when at least one visit matched; otherwise the chart
        // still receives data but is never placed on screen.
        if (check) {
            try {
                CardView llStateWise = new CardView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 8 dp bottom margin separates consecutive location cards.
                params.setMargins(0, 0, 0, convertDpToPixel(8));
                llStateWise.setLayoutParams(params);

                LinearLayout mainLayout = new LinearLayout(context);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mainLayout.setLayoutParams(param);
                mainLayout.setOrientation(LinearLayout.VERTICAL);
                // Appends the summed total to the location title set in onPostExecute, for example
                // "X (Total visits: 12)".
                textView.setText(textView.getText().toString() + " (Total visits: " + (int) totalSum + ")");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mainLayout.addView(textView);
                mainLayout.addView(barChart1);
                llStateWise.addView(mainLayout);
                llComparison.addView(llStateWise);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        BarDataSet set1;

        set1 = new BarDataSet(values, "");
        set1.setDrawIcons(false);
        set1.setColors(getColors());

        // Labels follow the stack order of each entry's values, Yes first and No second.
        set1.setStackLabels(new String[]{"Yes", "No"});
        set1.setValueTextSize(14);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);

        // Formats each axis position from the parallel lists, for example key "2" with total 4
        // gives "V 2 (4)" and key "999" gives "V L (4)".
        barChart1.getXAxis().setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "V " + (visitNumberList.get((int) value).toString().equals("999") ? 'L' : visitNumberList.get((int) value)) + " (" + totalList.get((int) value) + ")";
            }
        });
        data.setValueFormatter(new MyValueFormatter());
        // Values are drawn inside the bars, since drawValueAboveBar is off, so white text sits on
        // the coloured segments.
        data.setValueTextColor(Color.WHITE);
        barChart1.setData(data);
        // Forces a redraw with the new data.
        barChart1.invalidate();
    }

    private int[] getColors() {
        // Two stack values per entry, Yes and No, so two colours.
        int stacksize = 2;
        // have as many colors as stack-values per entry
        int[] colors = new int[stacksize];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = MATERIAL_COLORS[i];
        }
        return colors;
    }


    /**
     * Parses the hex digits after dropping '#', then masks out each byte; "#102030" gives red 16,
     * green 32 and blue 48, and any alpha byte in an eight-digit value is dropped. Long parsing
     * avoids overflow on values above the int range.
     */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }

    /**
     * Fetches comparison data: onPreExecute and onPostExecute run on the UI thread and
     * doInBackground on a worker, and all three read the outer activity's filter fields directly.
     */
    private class getComparisonData extends AsyncTask<String, String, String> {

        Context context;
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER;

        public getComparisonData(Context context, String SERVER) {
            this.context = context;
            this.SERVER = SERVER;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // For 2018-19 this replaces the endpoint chosen in onCreate with its olddata twin.
            if (acYear.equals("2018-19")) {
                SERVER = SERVER.equals(PreferencesClass.SERVER_URL_FILTER_ECE_COMPARISON) ? PreferencesClass.SERVER_URL_FILTER_ECE_COMPARISON_2018_19 : PreferencesClass.SERVER_URL_FILTER_COMPARISON_2018_19;
            }
            // Stored in the activity field so doInBackground and onPostExecute can dismiss the
            // same dialog.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting visit data. Please wait...");
            progressDialog.setIndeterminate(true);
            // Outside touches cannot close the dialog; only the task's own dismiss calls close it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty when the call fails or returns a non-2xx status; the JSONObject parse in
            // onPostExecute then throws and only dismisses the dialog.
            String responseBody = "";
            String parameterIds;

            // The general endpoint receives parameter 314 with the chosen one, for example "57"
            // becomes "57, 314"; ECE programs send only the chosen id.
            if (programName.trim().equals("ECE-BH") || !programName.contains("ECE")) {
                parameterIds = parameterID + ", 314";
            } else {
                parameterIds = parameterID;
            }

            // Sends the raw comma-separated visit string as visit_no, not the parsed list.
            FormBody requestBody = new FormBody.Builder()
                    .add("ac_year", acYear)
                    .add("filter_type", filterType)
                    .add("filter_value", filterValue)
                    .add("program_id", programID)
                    .add("vparameter_id", parameterIds)
                    .add("visit_no", visitNumber)
                    .add("type_of_data", typeOfData)
                    .add("month", monthID)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                // Blocking call, allowed here because doInBackground runs off the UI thread.
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseBody = response.body().string();
                    Log.d("responseBody3", responseBody);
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
                JSONObject main, comparisonData, visitData, data;

                // Expects status "success" with comparision_data.visit_data holding one object per
                // location, each with location_id and a visits object.
                main = new JSONObject(s);
                if (main.getString("status").equals("success")) {
                    comparisonData = main.getJSONObject("comparision_data");
                    data = comparisonData.getJSONObject("visit_data");
                    Iterator<String> iterator = data.keys();
                    while (iterator.hasNext()) {
                        int chartHeight = (int) getResources().getDimension(R.dimen.bar_chart);
                        int gutterSpace = (int) getResources().getDimension(R.dimen.bar_chart);
                        int balance = (int) getResources().getDimension(R.dimen.gutter_balance);
                        String key = iterator.next();
                        // Non-object values under visit_data are skipped without a chart.
                        if (data.get(key) instanceof JSONObject) {
                            JSONObject details = data.getJSONObject(key);
                            visitData = details.getJSONObject("visits");
                            // For n visits above 1 the height is base × n − balance × (2n − 2);
                            // base 100 px, balance 10 px and n 3 give 300 − 40 = 260 px, and a
                            // single visit keeps the base height. n counts every visit returned,
                            // not just those setData selects.
                            if (visitData.length() > 1) {
                                chartHeight = (chartHeight * visitData.length()) -
                                        (balance * (visitData.length() + (visitData.length() - 2)));
                            }

                            TextView textView = new TextView(context);
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            param.setMargins(convertDpToPixel(8), convertDpToPixel(8), convertDpToPixel(8), 0);
                            textView.setLayoutParams(param);
                            // location_id becomes the card title; setData later appends the visit
                            // total to it.
                            textView.setText(details.getString("location_id"));
                            textView.setTypeface(null, Typeface.BOLD);

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, chartHeight);
                            HorizontalBarChart barChart = new HorizontalBarChart(context);
                            barChart.setLayoutParams(layoutParams);
                            // The chart reaches the screen only through setData, which adds its
                            // card to llComparison.
                            intializeChart(barChart, textView, visitData);
                        }
                    }
                    // Dismissed only after every location's card has been built.
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    // A non-success status shows a toast and draws no charts.
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }
}
