/*
 * Shows a report screen for one chosen program. It fills summary counts into text views, draws a
 * stacked bar chart of learning-level counts per assessment round, and draws a line chart of one
 * question's answers per visit for each selected school. The program, school and question lists
 * each carry a selected flag on their items, and the getSelected… methods join the flagged IDs
 * with commas. cardDataChange, SchoolDataChange and getLineChartData take their IDs from those
 * joined strings. Popups change the flags and, when dismissed, call cardDataChange after a program
 * or test-type change, or SchoolDataChange and getLineChartData after a school change.
 * getOptionParameters has to run before bar data is built, because the level lists set the size of
 * each stacked bar.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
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
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOPrograms;
import com.syvitix.govpartnerexternal.Database.DOSchools;
import com.syvitix.govpartnerexternal.Database.DOVisitParamter;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.customChart.MyAxisValueFormatter;
import com.syvitix.govpartnerexternal.customChart.MyValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps all selection state in fields so the popups, the spinner and both charts read and change
 * the same lists across callbacks.
 */
public class MyReport extends AppCompatActivity {

    private Context context;
    private Toolbar toolbar;
    /**
     * One helper is reused for every query, and each block of queries is wrapped in its own open
     * and close call instead of keeping it open for the activity's lifetime.
     */
    private DBHelper dbHelper;

    //  my program selection list
    ArrayList<DOPrograms> doPrograms;
    private TextView cardViewText;
    /**
     * fab1 opens the program chooser and typeOfTesting opens the test-type chooser.
     */
    private FloatingActionButton fab1, typeOfTesting;
    private ListView popupListview, schoolPopupListview;
    /**
     * The two FAB popups share popupWindow and popupListview, so whichever opened last owns these
     * references; the school popup has its own pair.
     */
    private PopupWindow popupWindow, schoolPopupWindow;

    private TextView txtTotalSchool, txtTotalReach, txtTotalFocus, txtTotalVisit, txtAvgAttend;
    private BarChart mChart;
    private LineChart lineChart;
    private ArrayList<programModel> programArrayList;
    private Spinner spinnerQuestion;
    private ArrayList<DOSchools> schoolList;
    /**
     * Ordered level names for the current program, filled by getOptionParameters; their order
     * fixes the stack order, the array slot in each bar entry and the colour used for each level.
     */
    ArrayList<String> languageLearning, mathLearning;
    /**
     * Comma-joined copies of the level lists, rebuilt in cardDataChange and split back into stack
     * labels for the bar legend.
     */
    StringBuilder columnsLang, columnsMath;
    private String[] testingType;
    /**
     * Index into testingType: 0 picks language data and 1 picks maths data for the bar chart.
     */
    int testTypeReport = 0;
    /**
     * Index of the flagged program; the program popup clears this row's flag before flagging the
     * clicked row, so program selection stays single.
     */
    int selectedProgram = 0;
    /**
     * Index of the flagged question; cardDataChange resets it to 0 each time it reloads the
     * question list.
     */
    int selectedQuestion = 0;
    private ArrayAdapter<DOSchools> adapterSchools;
    /**
     * Built over questionList itself, so clearing and refilling that list and then calling
     * notifyDataSetChanged is enough to update the spinner.
     */
    private CustomAdapter spinnerAdapter;
    private ArrayList<DOVisitParamter> questionList;
    private CardView select_school_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_report);
        context = this;
        dbHelper = new DBHelper(context);
        doPrograms = new ArrayList<>();
        questionList = new ArrayList<>();
        schoolList = new ArrayList<>();
        languageLearning = new ArrayList<>();
        mathLearning = new ArrayList<>();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Flags the first program so getSelectedValues returns an ID on first load; get(0) throws
        // if the database returns no programs.
        dbHelper.open();
        doPrograms = dbHelper.getPrograms();
        DOPrograms doprogObj = doPrograms.get(0);
        doprogObj.setSelected(true);
        doPrograms.set(0, doprogObj);
        dbHelper.close();

        txtTotalSchool = (TextView) findViewById(R.id.totSchool);
        txtTotalReach = (TextView) findViewById(R.id.totReach);
        txtTotalFocus = (TextView) findViewById(R.id.focus);
        txtTotalVisit = (TextView) findViewById(R.id.totVisit);
        txtAvgAttend = (TextView) findViewById(R.id.avgAttend);
        cardViewText = (TextView) findViewById(R.id.cardViewText);
        spinnerQuestion = (Spinner) findViewById(R.id.choose_questions);
        select_school_container = (CardView) findViewById(R.id.select_school_container);
        testingType = new String[]{"Language Learning Level", "Maths Learning Level"};

        // Loads the schools for that program and flags the first one so the first charts have a
        // school ID; this also needs at least one school.
        dbHelper.open();
        String programId = getSelectedValues();
        schoolList = dbHelper.getSchools(programId);
        DOSchools doSch = schoolList.get(0);
        doSch.setSelected(true);
        schoolList.set(0, doSch);
        dbHelper.close();

        // Opens a multi-select school list: unlike the program popup, a click toggles one flag
        // without clearing the others, so getSelectedSchoolValues can join several school IDs.
        select_school_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View customView = inflater.inflate(R.layout.popup, null);

                schoolPopupWindow = new PopupWindow(customView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                schoolPopupListview = (ListView) customView.findViewById(R.id.popupListview);

                // The adapter keeps the schoolList reference current at click time; cardDataChange
                // swaps in a new list, and the next click picks it up because a new adapter is
                // built each time.
                schoolAdapter popupListAdapter = new schoolAdapter(getApplicationContext(), schoolList);
                schoolPopupListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                schoolPopupListview.setAdapter(popupListAdapter);

                // popup width follows the screen width
                Display display = getWindowManager().getDefaultDisplay();
                // Reads the screen size in pixels so the width can be set after construction.
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                // Makes the popup 30 pixels narrower than the screen, replacing the MATCH_PARENT
                // width given to the constructor.
                schoolPopupWindow.setWidth(width - 30);

                schoolPopupListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                        // Toggle the selection of the clicked school
                        DOSchools school = schoolList.get(i);
                        if (school.getSelected()) {
                            school.setSelected(false);
                        } else {
                            school.setSelected(true);
                        }
                        schoolList.set(i, school);
                        // Rebuilds the card text from every flagged school in list order, so
                        // flagged schools A and B give "A,B"; when no school is left flagged, the
                        // placeholder text is shown instead.
                        String selectedSchoolName = "";
                        for (int j = 0; j < schoolList.size(); j++) {
                            DOSchools doSchool = schoolList.get(j);
                            if (doSchool.getSelected()) {
                                if (selectedSchoolName != "") {
                                    selectedSchoolName = selectedSchoolName + "," + doSchool.getSchoolName();
                                } else {
                                    selectedSchoolName = doSchool.getSchoolName();
                                }
                            }
                        }
                        if (selectedSchoolName == "") {
                            cardViewText.setText("Please Select School");
                        } else {
                            cardViewText.setText(selectedSchoolName);
                        }
                        // Redraws the rows so the clicked row's highlight follows its new flag.
                        popupListAdapter.notifyDataSetChanged();
                    }
                });

                // Set a background for our PopupWindow
                // While dismissing the popup, it will set the data values from selected ones
                schoolPopupWindow.setElevation(5.0f);
                // A background drawable is set together with outside touch so that touching
                // outside closes the popup and triggers the dismiss listener.
                schoolPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                schoolPopupWindow.setOutsideTouchable(true);
                schoolPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Only the schools changed, not the program, so only the bar chart and the
                        // line chart are rebuilt; the summary counts keep their values.
                        SchoolDataChange();
                        getLineChartData();
                    }
                });
                // Anchored below the tapped card and shifted 20 pixels to the right.
                schoolPopupWindow.showAsDropDown(view, 20, 0);
            }
        });


        // Loads the questions for the selected program and flags the first one, which
        // getSelectedQuestion then returns; with no questions nothing is flagged and
        // getLineChartData returns early.
        dbHelper.open();
        questionList = dbHelper.getQuestionData(getSelectedValues());
        if (questionList.size() > 0) {
            DOVisitParamter questionObj = questionList.get(0);
            questionObj.setIsSelected(true);
            questionList.set(0, questionObj);
        }
        dbHelper.close();
        spinnerAdapter = new CustomAdapter(MyReport.this, 0, questionList);
        spinnerQuestion.setAdapter(spinnerAdapter);

        // Moves the single selected flag from the previous index to the chosen one, then redraws
        // the line chart for the new question.
        spinnerQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // selectedQuestion still points at the last flagged row, which may be row 0 after
                // a reload by cardDataChange.
                DOVisitParamter removPrv = questionList.get(selectedQuestion);
                removPrv.setIsSelected(false);
                questionList.set(selectedQuestion, removPrv);

                selectedQuestion = i;
                DOVisitParamter selectlatest = questionList.get(i);
                selectlatest.setIsSelected(true);
                questionList.set(i, selectlatest);
                spinnerAdapter.notifyDataSetChanged();
                getLineChartData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        fab1 = (FloatingActionButton) findViewById(R.id.img1);
        typeOfTesting = (FloatingActionButton) findViewById(R.id.img2);

        // setting listeners for the floating action buttons
        fab1.setOnClickListener(new View.OnClickListener() {
            // Opens the single-choice program list; picking a row dismisses the popup, and any
            // dismissal, including a touch outside, refreshes every card and chart through
            // cardDataChange.
            @Override
            public void onClick(final View view) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View customView = inflater.inflate(R.layout.popup, null);

                popupWindow = new PopupWindow(customView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                popupListview = (ListView) customView.findViewById(R.id.popupListview);
                programAdapter popupProgramAdapter = new programAdapter(getApplicationContext(), doPrograms);
                popupListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                popupListview.setAdapter(popupProgramAdapter);

                popupListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Clears the old flag before setting the new one so getSelectedValues
                        // returns one ID; moving from row 0 to row 2, for example, leaves only row
                        // 2 flagged.
                        DOPrograms removePrevProgramObj = doPrograms.get(selectedProgram);
                        removePrevProgramObj.setSelected(false);
                        doPrograms.set(selectedProgram, removePrevProgramObj);

                        selectedProgram = i;
                        DOPrograms programObj = doPrograms.get(i);
                        programObj.setSelected(true);
                        doPrograms.set(i, programObj);
                        popupProgramAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                    }
                });

                // Set a background for our PopupWindow
                // While dismissing the popup, it will set the data values from selected ones
                popupWindow.setElevation(5.0f);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        cardDataChange();
                    }
                });
                // Shown 10 pixels right of and 120 pixels below the tapped button.
                popupWindow.showAsDropDown(view, 10, 120);
            }
        });

        // Opens the test-type chooser over testingType; the clicked index goes into
        // testTypeReport, and the dismiss handler rebuilds the cards and the bar chart for that
        // type.
        typeOfTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View customView = inflater.inflate(R.layout.popup, null);

                popupWindow = new PopupWindow(customView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                popupListview = (ListView) customView.findViewById(R.id.popupListview);
                ArrayAdapter<String> popupTypeOfTesting = new ArrayAdapter<String>(getApplicationContext(), R.layout.program_list_item, R.id.textProgram, testingType);
                popupListview.setAdapter(popupTypeOfTesting);
                popupListview.setSelector(R.color.colorPrimary);
                popupListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                popupListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                        Log.d("item click", "clicked " + i);
                        // Set before dismiss because dismissal runs cardDataChange, which reads
                        // testTypeReport to choose language or maths data.
                        testTypeReport = i;
                        popupWindow.dismiss();
                    }
                });

                // Set a background for our PopupWindow
                // While dismissing the popup, it will set the data values from selected ones
                popupWindow.setElevation(5.0f);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        cardDataChange();
                    }
                });
                popupWindow.showAsDropDown(v, 10, 30);

                // To show the user the selected value in the list
                // with the help of handler it will wait for 100 ms and change the position of the list
                Handler handle = new Handler();
                // The delayed task reads the popupListview field when it runs and scrolls to the
                // current testTypeReport, so after maths was chosen earlier the list opens on row
                // 1.
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupListview.requestFocusFromTouch();
                        popupListview.setSelection(testTypeReport);
                    }
                }, 100);

            }
        });

        // Both chart fields have to be assigned before the three calls below, since each of those
        // calls draws into these charts.
        mChart = (BarChart) findViewById(R.id.chart1);
        lineChart = (LineChart) findViewById(R.id.linechart);

        // to set up the bar chart
        displayBarChart();

        // display linechart in the sceen
        displayLineChart();

        // to set data for the different components
        cardDataChange();
    }

    /**
     * Sets up touch, axes and legend on the line chart and loads its first data through
     * getLineChartData before the legend is read.
     */
    public void displayLineChart() {

        lineChart.setDrawGridBackground(false);
        lineChart.getDescription().setEnabled(false);
        // enable touch gestures
        lineChart.setTouchEnabled(true);
        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        // if disabled, scaling can be done on x-axis and y-axis separately
        lineChart.setPinchZoom(false);

        // Loads data before the legend is read below; when any selection is empty nothing is set
        // and the chart stays empty.
        getLineChartData();

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        // Hides the right axis; the left axis and its option labels are set up in getLineChartData
        // on every reload.
        YAxis leftAxis = lineChart.getAxisRight();
        leftAxis.setEnabled(false);

        // Animates along the x direction over 2500 milliseconds.
        lineChart.animateX(2500);
        // get the legend (only possible after setting data)
        Legend l = lineChart.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Rebuilds the line chart with one series per key of the map returned for the selected
     * program, schools and question, plotting each visit's answer at the position of that answer
     * in the question's option list.
     */
    private void getLineChartData() {
        String programId = getSelectedValues();
        String schoolId = getSelectedSchoolValues();
        String questionId = getSelectedQuestion();

        // Returns without touching the chart when any selection is empty, so the earlier data
        // stays on screen.
        if (programId.equals("") || schoolId.equals("") || questionId.equals("")) {
            return;
        } else {
            dbHelper.open();

            final ArrayList optionData = new ArrayList();
            optionData.addAll(dbHelper.getOptionData(questionId));
            // Each option's index in the reversed list becomes its height on the y axis: options
            // A, B, C become C, B, A, an answer B plots at 1, and the axis runs from 0 to 2.
            Collections.reverse(optionData);

            HashMap<String, ArrayList<String>> map = new HashMap();
            // The map is read as series name to a list of answer strings, with list position i
            // plotted at x = i.
            map.putAll((HashMap) dbHelper.getLineChartData(programId, schoolId, questionId));
            dbHelper.close();

            YAxis lineLeft = lineChart.getAxisLeft();
            lineLeft.setTextColor(ColorTemplate.getHoloBlue());
            lineLeft.setAxisMaximum(optionData.size() - 1);
            lineLeft.setAxisMinimum(0f);
            lineLeft.setDrawGridLines(true);
            lineLeft.setGranularityEnabled(true);

            // Turns a y position back into its option text; positions at or beyond the list size
            // get an empty label.
            lineLeft.setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (optionData.size() <= value) {
                        return "";
                    } else {
                        String name = (String) optionData.get((int) value);
                        return name;
                    }
                }
            });

            XAxis visitsLabel = lineChart.getXAxis();
            // The first series sets the x label count; iterator().next() throws
            // NoSuchElementException when the map is empty, so the query has to return at least
            // one series.
            ArrayList<String> dataInMap = (ArrayList<String>) map.entrySet().iterator().next().getValue();

            // Forces exactly that many labels, one for each visit in the first series.
            visitsLabel.setLabelCount(dataInMap.size(), true);
            visitsLabel.setValueFormatter(new IndexAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    Log.d("check value", value + "");
                    // Labels visits from V0 upward, so x = 2 shows V2.
                    return "V" + (int) (value);
                }
            });

            // Each series uses colors[position] for its line and colors[position + 1] for fill and
            // highlight. The fill and highlight index wraps around the five-colour palette.
            int[] colors = getColors(5);
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();

            int position = 0;

            // If the first series has no visits, the method returns and the chart keeps what it
            // showed before.
            if (dataInMap.size() != 0) {
                for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
                    String lineChartName = entry.getKey();
                    ArrayList<String> value = entry.getValue();

                    ArrayList<Entry> values = new ArrayList<>();
                    for (int i = 0; i < value.size(); i++) {
                        // indexOf gives -1 for an answer that is not in the option list, which
                        // places that point below the axis minimum of 0; the string round trip
                        // only turns the int into a float.
                        values.add(new Entry(i, Float.parseFloat(new String("" + optionData.indexOf(value.get(i))))));
                    }

                    LineDataSet lineDataSet = new LineDataSet(values, lineChartName);

                    lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                    lineDataSet.setColor(colors[position]);
                    lineDataSet.setCircleColor(Color.BLACK);
                    lineDataSet.setLineWidth(2f);
                    lineDataSet.setCircleRadius(3f);
                    lineDataSet.setFillAlpha(65);
                    lineDataSet.setFillColor(colors[(position + 1) % colors.length]);
                    lineDataSet.setDrawValues(false); // ---- for off the values on the linechart ------
                    lineDataSet.setHighLightColor(colors[(position + 1) % colors.length]);
                    lineDataSet.setDrawCircleHole(false);
                    // Moves the palette index forward once per series, in the map's iteration
                    // order.
                    position = position + 1;

                    dataSets.add(lineDataSet);
                }

                LineData data = new LineData(dataSets);
                data.setValueTextColor(Color.BLACK);
                data.setValueTextSize(9f);

                // Setting the data and then calling both notify methods makes the chart recompute
                // its ranges for the new series.
                lineChart.setData(data);
                lineChart.getData().notifyDataChanged();
                lineChart.notifyDataSetChanged();
            } else {
                return;
            }
        }
    }


    /**
     * Builds a two-series line chart from the one-argument getLineChartData query with the fixed
     * ID "3": an average series from the map's "data" list and a last-visit series of five zeros.
     */
    private void setData() {
        String programId = getSelectedValues();
        float lastvisitData[] = new float[]{0,0,0,0,0};

        dbHelper.open();
        HashMap<String, ArrayList<String>> averageVisitMap = dbHelper.getLineChartData("3");
        ArrayList<String> questionData = averageVisitMap.get("data");
        ArrayList<String> questionLabel = averageVisitMap.get("questionLabel");
        dbHelper.close();

        ArrayList<String> lhsMathlevelCategory = new ArrayList<>();
        ArrayList<Entry> averageDataEntry = new ArrayList<>();
        // Each string in the data list is parsed as a float at x equal to its index, so a
        // non-numeric value throws NumberFormatException.
        for (int i = 0; i < questionData.size(); i++) {
            averageDataEntry.add(new Entry(i, Float.parseFloat(new String (""+questionData.get(i)))));
        }


        ArrayList<Entry> lastVisitEntry = new ArrayList<>();
        // Five points at x 0 to 4, all taken from lastvisitData and therefore all 0.
        for (int i = 0; i < 5; i++) {
            lastVisitEntry.add(new Entry(i, lastvisitData[i]));
        }



        // When the chart already has data, only the values of the first two data sets are
        // replaced, which needs at least two LineDataSet objects to be present; otherwise both
        // sets are created and styled.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            LineDataSet set2 = (LineDataSet) lineChart.getData().getDataSetByIndex(1);
            set1.setValues(averageDataEntry);
            set2.setValues(lastVisitEntry);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            LineDataSet set1;
            LineDataSet set2;

            set1 = new LineDataSet(averageDataEntry, "Average visit");
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(ColorTemplate.getHoloBlue());
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setFillAlpha(65);
            set1.setFillColor(ColorTemplate.getHoloBlue());
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setDrawCircleHole(false);

            set2 = new LineDataSet(lastVisitEntry, "Last Visit");
            // The last-visit series is bound to the right axis, so its scale does not depend on
            // the average series on the left.
            set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
            set2.setColor(Color.RED);
            set2.setCircleColor(Color.BLACK);
            set2.setLineWidth(2f);
            set2.setCircleRadius(3f);
            set2.setFillAlpha(65);
            set2.setFillColor(Color.RED);
            set2.setDrawCircleHole(false);
            set2.setHighLightColor(Color.rgb(244, 117, 117));


            LineData data = new LineData(set1, set2);
            data.setValueTextColor(Color.BLACK);
            data.setValueTextSize(9f);

            // set data
            lineChart.setData(data);
        }
    }

    /**
     * Sets up the bar chart: left axis from 0 with MyAxisValueFormatter, right axis hidden, and x
     * labels for three assessment rounds.
     */
    public void displayBarChart() {

        mChart.getDescription().setEnabled(false);

        // if more than 40 entries are displayed in the chart, no values will be
        // drawn
        mChart.setMaxVisibleValueCount(40);

        mChart.setPinchZoom(true);

        mChart.setDrawGridBackground(false);

        mChart.setDrawBarShadow(false);

        mChart.setDrawValueAboveBar(false);
        mChart.setHighlightFullBarEnabled(false);

        // set false to disable zoom
        mChart.setDoubleTapToZoomEnabled(false);

        // Labels for x positions 1, 2 and 3: the formatter subtracts 1, so bar entries have to use
        // those x values, and any other position makes get throw IndexOutOfBoundsException.
        final ArrayList<String> xLabel = new ArrayList<>();
        xLabel.add("Baseline");
        xLabel.add("Midline");
        xLabel.add("Endline");

        // Y axis
        YAxis datasetLeftBase = mChart.getAxisLeft();
        datasetLeftBase.setValueFormatter(new MyAxisValueFormatter());
        datasetLeftBase.setAxisMinimum(0f);

        YAxis rightAxiss = mChart.getAxisRight();
        rightAxiss.setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps labels on whole positions, which matches the int cast in the
        // formatter.
        xAxis.setGranularity(1);
        xAxis.setLabelCount(3);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                Log.d("data", "" + value);
                return xLabel.get((int) value - 1);
            }
        });

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
    }

    /**
     * Full refresh after a program or test-type change: rebuilds the level lists, resets schools
     * and questions to their first entries, updates the summary texts, rebuilds the bar chart for
     * the chosen test type and finally the line chart.
     */
    public void cardDataChange() {
        dbHelper.open();
        String programID = getSelectedValues();
        // Has to run before the bar data is built, since getDataForLanguageLearning sizes each
        // bar's array from these lists.
        getOptionParameters(programID);
        // Replaces schoolList with the new program's schools and flags the first one so the charts
        // have a school ID; this needs the program to have at least one school.
        schoolList = dbHelper.getSchools(programID);
        DOSchools doSch = schoolList.get(0);
        doSch.setSelected(true);
        schoolList.set(0, doSch);
        questionList.clear();
        selectedQuestion = 0;
        // Questions are queried twice: the first result gives the flagged row 0, the second fills
        // the list, and row 0 is then overwritten with the flagged object so getSelectedQuestion
        // returns its ID.
        ArrayList<DOVisitParamter> questList = dbHelper.getQuestionData(programID);
        if (questList.size() > 0) {
            DOVisitParamter questionObj = questList.get(0);
            questionObj.setIsSelected(true);
            questionList.addAll(dbHelper.getQuestionData(programID));
            questionList.set(0, questionObj);
        }
        // The spinner adapter shares questionList, so this call alone shows the reloaded
        // questions.
        spinnerAdapter.notifyDataSetChanged();

        // output data for the entire data
        txtTotalSchool.setText("" + dbHelper.getTotalSchools(programID));
        // The summary texts come straight from DBHelper queries for the program ID; only the
        // attendance value gets a percent sign added.
        txtTotalReach.setText("" + dbHelper.getSchoolEnrollmentAllSchool(programID));
        txtTotalVisit.setText("" + dbHelper.getTotalVisits(programID));
        txtTotalFocus.setText("" + dbHelper.getTotalFavSchools(programID));
        txtAvgAttend.setText(dbHelper.getAverageAttendance(programID) + "%");

        // concatinating values
        columnsLang = new StringBuilder();
        // Joins the level names with commas, so Beginner, Letter, Word, Para gives
        // "Beginner,Letter,Word,Para", which is later split back into stack labels.
        if (languageLearning.size() != 0) {
            for (int i = 0; i < languageLearning.size(); i++) {
                if (i == 0)
                    columnsLang.append(languageLearning.get(i));
                else
                    columnsLang.append("," + languageLearning.get(i));
            }
        }

        columnsMath = new StringBuilder();
        if (mathLearning.size() != 0) {
            for (int i = 0; i < mathLearning.size(); i++) {
                if (i == 0)
                    columnsMath.append(mathLearning.get(i));
                else
                    columnsMath.append("," + mathLearning.get(i));
            }
        }

        // Any testTypeReport other than the language entry uses maths data.
        if (testingType != null && testingType.length != 0) {
            String testingSelectedValue = testingType[testTypeReport];
            String schoolId = getSelectedSchoolValues();
            if (testingSelectedValue.equals("Language Learning Level")) {
                getDataForLanguageLearning(dbHelper.getBarChartTestData(programID, schoolId));
            } else {
                getDataForLanguageLearning(dbHelper.getBarChartMathData(programID, schoolId));
            }
        }
        dbHelper.close();
        // Called after close because getLineChartData opens and closes the helper itself.
        getLineChartData();
    }

    /**
     * Rebuilds only the bar chart for the current program and the flagged schools, reusing the
     * level lists and label strings from the last cardDataChange, which onCreate runs before any
     * popup can call this.
     */
    public void SchoolDataChange() {
        dbHelper.open();
        String programID = getSelectedValues();
        String schoolId = getSelectedSchoolValues();
        if (testingType[testTypeReport].equals("Language Learning Level")) {
            getDataForLanguageLearning(dbHelper.getBarChartTestData(programID, schoolId));
        } else {
            getDataForLanguageLearning(dbHelper.getBarChartMathData(programID, schoolId));
        }
        dbHelper.close();
    }

    /**
     * Joins the IDs of flagged programs with commas in list order, so flagged IDs 4 and 7 give
     * "4,7"; with none flagged it returns an empty string, which getLineChartData treats as no
     * selection.
     */
    public String getSelectedValues() {
        String programId = "";
        for (int i = 0; i < doPrograms.size(); i++) {
            DOPrograms doPro = doPrograms.get(i);
            if (doPro.isSelected()) {
                if (programId.equals("")) {
                    programId = doPro.getProgramID();
                } else {
                    programId = programId + "," + doPro.getProgramID();
                }
            }
        }
        return programId;
    }

    /**
     * Same join over questions; the spinner listener and cardDataChange flag one question at a
     * time.
     */
    public String getSelectedQuestion() {
        String questionId = "";
        for (int i = 0; i < questionList.size(); i++) {
            DOVisitParamter doProgram = questionList.get(i);
            if (doProgram.getIsSelected()) {
                if (questionId.equals("")) {
                    questionId = doProgram.getVisitParameterID();
                } else {
                    questionId = questionId + "," + doProgram.getVisitParameterID();
                }
            }
        }
        return questionId;
    }

    /**
     * Same join over schools; the school popup allows several flags, so this can return several
     * IDs as one string for the chart queries.
     */
    public String getSelectedSchoolValues() {
        String schoolId = "";
        for (int i = 0; i < schoolList.size(); i++) {
            DOSchools selSch = schoolList.get(i);
            if (selSch.getSelected()) {
                if (schoolId.equals("")) {
                    schoolId = selSch.getSchoolID();
                } else {
                    schoolId = schoolId + "," + selSch.getSchoolID();
                }
            }
        }
        return schoolId;
    }

    /**
     * Colours are handed out in palette order, repeating from the start when size exceeds the
     * palette length.
     */
    private int[] getColors(int size) {
        int[] colors = new int[size];
        int[] AMOLED_COLORS = {
                ColorTemplate.rgb("#f48e83"),
                ColorTemplate.rgb("#eddfce"),
                ColorTemplate.rgb("#ffbb91"),
                ColorTemplate.rgb("#ff7068"),
                ColorTemplate.rgb("#68644a")
        };


        // Size 7, for example, yields palette entries 0, 1, 2, 3, 4, 0, 1.
        for (int i = 0; i < size; i++) {
            colors[i] = AMOLED_COLORS[i % AMOLED_COLORS.length];
        }
        return colors;
    }

    /**
     * Builds one stacked bar per outer map entry: the parsed key gives the x position, and the
     * inner map of level name to count string fills one slot per level, in the order of the
     * current level list.
     */
    public void getDataForLanguageLearning(HashMap<String, HashMap> getBarChartData) {

        String testingSelectedValue = testingType[testTypeReport];
        ArrayList<BarEntry> entries = new ArrayList<>();

        // An empty result returns before any change, so the chart keeps its earlier bars.
        if (getBarChartData.size() == 0) {
            return;
        } else {
            for (Map.Entry<String, HashMap> entry : getBarChartData.entrySet()) {

                // The key is parsed with Integer.parseInt for the x position, so it has to be a
                // whole number, and displayBarChart only has labels for 1 to 3.
                String endLineValue = entry.getKey();
                HashMap mymap = entry.getValue();

                if (mymap != null) {
                    // A new float array starts at zero, so levels missing from the inner map show
                    // as empty segments: levels Beginner, Letter, Word, Para with counts Letter 12
                    // and Para 5 give the stack 0, 12, 0, 5.
                    float[] highValues;

                    if (testingSelectedValue.equals("Language Learning Level")) {
                        highValues = new float[languageLearning.size()];
                    } else {
                        highValues = new float[mathLearning.size()];
                    }

                    int highValuesCount = 0;
                    Set<Map.Entry<String, String>> hash = mymap.entrySet();

                    if (testingSelectedValue.equals("Language Learning Level")) {
                        // Language values are placed by level position, so the stack order
                        // always matches languageLearning.
                        for (int i = 0; i < languageLearning.size(); i++) {
                            if (mymap.containsKey(languageLearning.get(i))) {
                                // Counts are parsed from strings, and a non-numeric value throws
                                // NumberFormatException.
                                highValues[i] = Float.parseFloat((String) mymap.get(languageLearning.get(i)));
                            }
                        }
                    } else {
                        for (int i = 0; i < mathLearning.size(); i++) {
                            if (mymap.containsKey(mathLearning.get(i).toString())) {
                                highValues[i] = Float.parseFloat((String) mymap.get(mathLearning.get(i).toString()));
                            } else {
                                continue;
                            }
                        }
                    }
                    // for dynamically adding the x-axis of the chart

                    entries.add(new BarEntry(
                            Integer.parseInt(endLineValue),
                            highValues,
                            null));
                } else {
                    // A null inner map still adds a bar at that position, with all segments zero
                    // and as many segments as there are levels, so every entry keeps the stack
                    // size that the colours and labels expect.
                    float[] zeroValues;
                    if (testingSelectedValue.equals("Language Learning Level")) {
                        zeroValues = new float[languageLearning.size()];
                        for (int i = 0; i < languageLearning.size(); i++) {
                            zeroValues[i] = 0;
                        }
                    } else {
                        zeroValues = new float[mathLearning.size()];
                        for (int i = 0; i < mathLearning.size(); i++) {
                            zeroValues[i] = 0;
                        }
                    }
                    entries.add(new BarEntry(
                            Integer.parseInt(endLineValue),
                            zeroValues,
                            null));
                }
            }

            BarDataSet set;
            set = new BarDataSet(entries, "");
            set.setDrawIcons(false);
            if (testingSelectedValue.equals("Language Learning Level")) {
                // One colour and one label per level, so colours, labels and stack slots line up
                // by index.
                set.setColors(getColors(languageLearning.size()));
                set.setStackLabels(columnsLang.toString().split(","));
            } else {
                set.setColors(getColors(mathLearning.size()));
                set.setStackLabels(columnsMath.toString().split(","));
            }

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);


            BarData data = new BarData(dataSets);
            data.setValueFormatter(new MyValueFormatter());
            data.setValueTextColor(Color.WHITE);

            // Setting the data, notifying, fitting the bars and invalidating redraws the chart
            // with the new stacks.
            mChart.setData(data);
            mChart.getBarData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.setFitBars(true);
            mChart.invalidate();
        }
    }

    /**
     * Builds the ordered language and maths level names for a single program ID; the names are
     * looked up as keys in the bar chart data, and their order sets the stack order.
     */
    public void getOptionParameters(String programId) {

        if (languageLearning != null) {
            languageLearning.clear();
        }
        languageLearning.add("Beginner");
        languageLearning.add("Letter");
        // Programs 3, 11, 13, 16, 18 and 20 have no Story level, so program 3 yields Beginner,
        // Letter, Word, Para.
        if (programId.equals("3") || programId.equals("11") || programId.equals("13") || programId.equals("16") || programId.equals("18") || programId.equals("20")) {
            // do nothing
        } else {
            languageLearning.add("Story");
        }
        languageLearning.add("Word");

        languageLearning.add("Para");


        // Math Leanring levels
        if (mathLearning != null) {
            mathLearning.clear();
        }
        // Program 11 gets no base maths levels, and none of the later checks name 11, so its maths
        // list stays empty and its maths bars have no segments.
        if (programId.equals("11")) {
            // do nothing
        } else {
            mathLearning.add("Beginner");
            mathLearning.add("One");
            mathLearning.add("Ten");
        }
        // The checks below add levels in a fixed order: program 22 yields Beginner, One, Ten,
        // Addition, Subtraction, Hundred, and program 4 yields Beginner, One, Ten, Addition,
        // Subtraction, Division.
        if (programId.equals("4") || programId.equals("14") || programId.equals("22") || programId.equals("21")) {
            mathLearning.add("Addition");
        }

        if (programId.equals("4") || programId.equals("5") ||
                programId.equals("6") || programId.equals("10") ||
                programId.equals("14") || programId.equals("22") || programId.equals("21") || programId.equals("19")) {
            mathLearning.add("Subtraction");
        }
        if (programId.equals("4") || programId.equals("5") ||
                programId.equals("6") || programId.equals("10") ||
                programId.equals("12") || programId.equals("14") || programId.equals("21") || programId.equals("19")) {
            mathLearning.add("Division");
        }
        if (programId.equals("1") || programId.equals("22")) {
            mathLearning.add("Hundred");
        }
    }

    // To hadnle click on back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and acts like
        // the back button; the superclass still receives every item.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Plain holder of a name and a Boolean flag; the flag is null until setSelected is called, so
     * getSelected can return null.
     */
    class programModel {
        Boolean isSelected;
        String program;

        public String getProgram() {
            return program;
        }

        public void setProgram(String program) {
            this.program = program;
        }

        public Boolean getSelected() {
            return isSelected;
        }

        public void setSelected(Boolean selected) {
            isSelected = selected;
        }
    }


    /**
     * Draws the program popup rows from the activity's own doPrograms list, so flag changes made
     * by the click handler show after notifyDataSetChanged.
     */
    class programAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<DOPrograms> doPrograms;

        public programAdapter(Context applicationContext, ArrayList<DOPrograms> doProgams) {
            this.context = applicationContext;
            this.doPrograms = doProgams;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return doPrograms.size();
        }

        /**
         * Placeholder values; the click handlers index the lists by position rather than asking
         * the adapter for items.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call instead of reusing view, and colours it from the
            // program's flag: primary background with white text when selected, white background
            // with black text otherwise.
            view = inflater.inflate(R.layout.program_list_item, null);
            DOPrograms program = doPrograms.get(i);
            TextView programTextView = (TextView) view.findViewById(R.id.textProgram);
            LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);

            programTextView.setText(program.getProgramName());
            if (program.isSelected()) {
                parentLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                programTextView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                programTextView.setTextColor(Color.parseColor("#000000"));
            }
            return view;
        }
    }

    /**
     * Same row drawing for schools; because school flags toggle independently, several rows can be
     * highlighted at once.
     */
    class schoolAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<DOSchools> doSchools;

        public schoolAdapter(Context applicationContext, ArrayList<DOSchools> school) {
            this.context = applicationContext;
            this.doSchools = school;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return doSchools.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DOSchools school = doSchools.get(i);
            // Same inflation and colouring rule as the program rows, driven by the school's flag.
            view = inflater.inflate(R.layout.program_list_item, null);
            TextView programTextView = (TextView) view.findViewById(R.id.textProgram);
            LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);

            programTextView.setText(school.getSchoolName());
            if (school.getSelected()) {
                parentLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                programTextView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                programTextView.setTextColor(Color.parseColor("#000000"));
            }
            return view;
        }
    }

    /**
     * Spinner adapter over the question list; the closed spinner view and the dropdown rows both
     * go through getCustomView, so both show the selected highlight.
     */
    public class CustomAdapter extends ArrayAdapter<String> {
        public Resources res;
        DOVisitParamter tempValues = null;
        LayoutInflater inflater;
        private MyReport activity;
        private ArrayList data;

        public CustomAdapter(MyReport activitySpinner, int textViewResourceId, ArrayList objects) {
            // Resource ID 0 is never used for inflation because getView and getDropDownView are
            // both overridden.
            super(activitySpinner, textViewResourceId, objects);
            /********** Take passed values **********/
            activity = activitySpinner;
            // Keeps the caller's list, so later changes to questionList reach this adapter.
            data = objects;
            /***********  Layout inflator to call external xml layout () **********************/
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // This funtion called for each row ( Called data.size() times )
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            /********** Inflate program_list_item.xml file for each row ************/

            tempValues = null;
            // tempValues is a shared field that is overwritten on every call and only holds the
            // row being built.
            tempValues = (DOVisitParamter) data.get(position);

            // A fresh row on each call; convertView is ignored.
            View row = inflater.inflate(R.layout.program_list_item, null);

            TextView parameterName = (TextView) row.findViewById(R.id.textProgram);
            LinearLayout parentLayout = (LinearLayout) row.findViewById(R.id.parentLayout);

            parameterName.setText(tempValues.getParameterName());
            if (tempValues.getIsSelected()) {
                parentLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                parameterName.setTextColor(Color.parseColor("#ffffff"));
            } else {
                parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                parameterName.setTextColor(Color.parseColor("#000000"));
            }

            return row;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        // This funtion called for each row ( Called data.size() times )
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }
    }
}
