/*
 * Checks each report screen against figures worked out by hand from data the tests put in place:
 * aggregate, comparison, both assessment reports, comparable, summary, visit, visits by user, the
 * school reports, my report and the web report. Data reaches a report in one of two ways. Helpers
 * can fill in the app's own entry screens and then sync from the menu (addVisit, addTest,
 * dailyMonitoring), or they can append JSON records straight into the server's tables (visit,
 * test, answer, all numbered from the shared ids counter). Lookups such as row and listRow idle
 * the main looper in short steps until the wanted row shows, because reports fill in only after
 * background replies. Drill-downs go from state to district, block, cluster and school by tapping
 * rows.
 */
package com.syvitix.govpartnerexternal.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.syvitix.govpartnerexternal.AppTest;
import com.syvitix.govpartnerexternal.Database.Item;
import com.syvitix.govpartnerexternal.R;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The reports against the server stand-in, which computes them from the visits and tests in its
 * store. The aggregate report's visits (AddVisit_level1) and the assessment report's tests
 * (TestAddECE_level1) are made in the app and uploaded by the menu sync; the other rows are put in
 * the store in the post-login shape that sync gives uploads.
 * Each test uses its own schools, dates or type of data of state 5 (the summary report's are of
 * state 3; stubs/data/server-seed.json), so the tests don't see each other's rows.
 */
public class ReportsTest extends AppTest {

    @Test
    public void aggregateReportChartsTheLatestVisitsAndComparesTheDistricts() throws Exception {
        // The visits are made in the app and reach the store through the menu sync.
        DashboardActivity dashboard = logIn("9876500002");
        // Four visits over three schools. School 6001 has two, and only its later one (attendance
        // 30, option 3312) counts as its latest; options other than 3311 are read as No.
        addVisit(dashboard, "6001", "10-07-2019", "20", 3311);
        addVisit(dashboard, "6001", "05-11-2019", "30", 3312);
        addVisit(dashboard, "6002", "01-08-2019", "40", 3311);
        addVisit(dashboard, "6003", "09-09-2019", "50", 3311);
        // The sync must finish before the report opens, since the report reads what the server
        // holds.
        SyncAndProfileTest.syncFromMenu(dashboard, "Sync Successfully");
        // A school profile of 20 children: 5 aged 3, 10 aged 4, 5 aged 5 (form questions 4/5, 12/13, 20/21).
        server.table("school_profile").put(new JSONObject().put("school_program_id", "6001").put("sp_id", "900001")
                .put("applicable_class", "1").put("program_id", "38").put("total_students_enrolled", "20").put("type_of_data", "3")
                .put("state_id", "9").put("local_created_at", "2019-07-10 10:00:00").put("active", "1").put("data", new JSONArray()
                        .put(answer("4", "0", "3", "1")).put(answer("5", "0", "2", "2")).put(answer("12", "0", "6", "3"))
                        .put(answer("13", "0", "4", "4")).put(answer("20", "0", "5", "5"))));

        click(dashboard, R.id.menu_aggregate_report);
        AggregateReport report = next(dashboard, AggregateReport.class);
        LinearLayout visitCounts = report.findViewById(R.id.ll_number_of_visits);
        waitFor(() -> visitCounts.getChildCount() > 0);
        // The latest visit of each of the three schools: attendance 30, 40 and 50; 2 Yes, 1 No.
        BarEntry attendance = ((BarChart) report.findViewById(R.id.bar_chart)).getData().getDataSetByIndex(0).getEntryForIndex(0);
        // The first bar is the mean of the three latest attendances: (30 + 40 + 50) / 3 = 40.
        assertEquals(40f, attendance.getY(), 0);
        BarChart classUnderway = (BarChart) ((LinearLayout) report.findViewById(R.id.ll_chart1)).getChildAt(0);
        // Two Yes out of three gives a stacked bar of 66.67 and 33.33 percent, checked to within
        // 0.01.
        assertArrayEquals(new float[]{200f / 3, 100f / 3}, classUnderway.getData().getDataSetByIndex(0).getEntryForIndex(0).getYVals(), 0.01f);
        assertEquals("VL: 3", ((TextView) visitCounts.getChildAt(0)).getText().toString());

        click(report, R.id.tv_search);
        select(report, R.id.spinner_report_type, 1);
        click(report, R.id.btn_filter_visit);
        BarChart ages = report.findViewById(R.id.chart_age);
        waitFor(() -> ages.getData() != null);
        // The profile answers give 3+2=5 children aged 3, 6+4=10 aged 4 and 5 aged 5 out of 20
        // enrolled, which is 25, 50 and 25 percent, with nothing in the fourth stack.
        assertArrayEquals(new float[]{25, 50, 25, 0}, stack(report, R.id.chart_age, 0), 0);

        click(report, R.id.tv_class_underway);
        ComparisonActivity comparison = next(report, ComparisonActivity.class);
        LinearLayout districts = comparison.findViewById(R.id.ll_comparison);
        // The three latest visits split two and one between the districts, and each card title
        // carries its district's total.
        waitFor(() -> districts.getChildCount() == 2);
        assertEquals("Dehradun (Total visits: 2)", cardTitle(districts, 0));
        assertEquals("Almora (Total visits: 1)", cardTitle(districts, 1));
    }

    @Test
    public void aggregateReportOfADistrictNotPickedIsRefused() throws Exception {
        DashboardActivity dashboard = logIn("9876500002");
        click(dashboard, R.id.menu_aggregate_report);
        AggregateReport report = next(dashboard, AggregateReport.class);
        waitFor(() -> ((LinearLayout) report.findViewById(R.id.ll_number_of_visits)).getChildCount() > 0);

        click(report, R.id.tv_search);
        // Depth position 1 shows the district picker. Filtering without picking a district ends in
        // the generic error toast, which waitFor polls for.
        select(report, R.id.spinner_report_depth, 1);
        waitFor(() -> report.findViewById(R.id.ll_district).getVisibility() == View.VISIBLE);
        click(report, R.id.btn_filter_visit);
        waitFor(() -> "Something went wrong. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Program 29 is an ECE program of state 9 (added here to the master data); its visits answer attendance (352) and level 353. */
    @Test
    public void aggregateReportAndComparisonOfAnEceProgramIn2018To19ShowTheVisitsOfThatYearsMonth() throws Exception {
        server.table("states").put(new JSONObject().put("state_id", "9").put("state_code", "PB").put("name_of_state", "Punjab").put("active", 1));
        // School 2901 gets two visits in one academic year, in consecutive months, and a third a
        // year later. The year and month picked below must match those the comparison is opened
        // with, so only the first visit is counted.
        visit("2901", "2018-10-05", "3", "301", "18", "3311").getJSONArray("data").put(answer("352", "0", "18", "1")).put(answer("353", "0", "Yes", "2"));
        visit("2901", "2018-11-10", "3", "301", "20", "3311").getJSONArray("data").put(answer("352", "0", "20", "3")).put(answer("353", "0", "No", "4"));
        visit("2901", "2019-10-05", "3", "301", "30", "3311").getJSONArray("data").put(answer("352", "0", "30", "5")).put(answer("353", "0", "No", "6"));
        DashboardActivity dashboard = logIn("9800000301");
        click(dashboard, R.id.menu_aggregate_report);
        AggregateReport report = next(dashboard, AggregateReport.class);
        // The loading dialog must close before the filter is used, or its data would not be ready.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(report, R.id.tv_search);
        Spinner programs = report.findViewById(R.id.spinner_program);
        for (int i = 0; i < programs.getCount(); i++)
            if (((Item) programs.getItemAtPosition(i)).getId() == 29) select(report, R.id.spinner_program, i);
        select(report, R.id.spinner_year, 0);
        select(report, R.id.spinner_months, 9);
        click(report, R.id.btn_filter_visit);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // One school and one visit are counted, and the tested figure reads 18% from that single
        // visit, whose attendance answer is 18.
        assertEquals("1 1 18%", text(report, R.id.tv_total_schools) + " " + text(report, R.id.tv_total_visits) + " " + text(report, R.id.tv_total_tested));

        ComparisonActivity comparison = Robolectric.buildActivity(ComparisonActivity.class, new Intent(report, ComparisonActivity.class)
                .putExtra("ac_year", "2018-19").putExtra("parameter_id", "353").putExtra("visit_number", "0").putExtra("filter_type", "district")
                .putExtra("filter_value", "801").putExtra("program_id", "29").putExtra("program_name", "ECE Play Groups")
                .putExtra("parameter_name", "Free play").putExtra("type_of_data", "3").putExtra("month", "10")).setup().get();
        LinearLayout blocks = comparison.findViewById(R.id.ll_comparison);
        waitFor(() -> blocks.getChildCount() == 1);
        HorizontalBarChart yesNo = (HorizontalBarChart) ((LinearLayout) ((CardView) blocks.getChildAt(0)).getChildAt(0)).getChildAt(1);
        // Only the month's single visit answered Yes for question 353, which gives a 100 and 0
        // stack.
        assertArrayEquals(new float[]{100, 0}, yesNo.getData().getDataSetByIndex(0).getEntryForIndex(0).getYVals(), 0);
    }

    @Test
    public void assessmentReportChartsTheTestsMadeInTheAppOnItsDefaultYearAndDownloadsThePdf() throws Exception {
        DashboardActivity dashboard = logIn("9876500002");
        TestPage page = next(TestsTest.chooseOnHomePage(dashboard, "Reading Campaign", 2, "Tests"), TestPage.class);
        // The test page opened from the home page belongs to school 6001, the school whose tests
        // the report must chart.
        assertEquals("6001", page.getIntent().getStringExtra("SchoolProgramID"));
        // Per class (3, 4 and 5): enrolled, tested, reading Beginner and Story, math Beginner and 1-9, Addition.
        addTest(page, "05-10-2021", R.id.test_bl, "12", "10", "4", "6", "3", "7", "5");
        // Both tests enter the same counts for each of classes 3, 4 and 5, so every report figure
        // is three times the typed one: 3×10=30 tested at B/L and 3×8=24 at E/L.
        addTest(page, "15-02-2022", R.id.test_el, "12", "8", "1", "7", "2", "6", "6");
        SyncAndProfileTest.syncFromMenu(dashboard, "Sync Successfully");

        click(dashboard, R.id.menu_assessment_report);
        AssessmentReport_V2 report = next(dashboard, AssessmentReport_V2.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The year stays at its default, 2021-22, and the user searches with it.
        select(report, R.id.spinner_year, 2);
        // The search is run with the year already on screen, which must be the year of both tests.
        click(report, R.id.tv_search);
        click(report, R.id.btn_filter_visit);
        LineChart operations = report.findViewById(R.id.chart_operation_math);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && operations.getData() != null);
        // B/L (bar 1): 30 tested, 12 beginners and 18 reading stories, 9 and 21 in math, 15 adding;
        // E/L (bar 3): 24 tested, 3 and 21, 6 and 18, 18.
        assertArrayEquals(new float[]{40, 60}, stack(report, R.id.chart_reading, 1), 0.01f);
        assertArrayEquals(new float[]{12.5f, 87.5f}, stack(report, R.id.chart_reading, 3), 0.01f);
        // Math Beginner against 1-9: 9/30 = 30 and 21/30 = 70 at B/L, then 6/24 = 25 and 18/24 =
        // 75 at E/L.
        assertArrayEquals(new float[]{30, 70}, stack(report, R.id.chart_math, 1), 0.01f);
        assertArrayEquals(new float[]{25, 75}, stack(report, R.id.chart_math, 3), 0.01f);
        // The addition line runs 15/30 = 50 at B/L and 18/24 = 75 at E/L.
        assertEquals(50f, operations.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
        assertEquals(75f, operations.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.01f);
        LinearLayout tests = report.findViewById(R.id.ll_test_list);
        // Column 2 of each test-list row holds 1 and column 3 the total tested, in test order.
        assertEquals("1 30", text(tests, 0, 2) + " " + text(tests, 0, 3));
        assertEquals("1 24", text(tests, 1, 2) + " " + text(tests, 1, 3));

        report.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        // Three seconds of looper time lets the PDF be written before its view intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent view = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File pdf = new File(Environment.getExternalStorageDirectory(), "GovPartnerExternal/files/report.pdf");
        // The written file must begin with the %PDF header bytes, read as ISO-8859-1.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "ISO-8859-1"));

        // On a device with no PDF viewer the search button still comes back after the download.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric makes startActivity throw when no activity handles
        // the intent. This drives the "Can't read pdf file" path, after which the search button
        // must be visible again.
        report.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Can't read pdf file", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, report.findViewById(R.id.btn_filter_visit).getVisibility());
    }

    @Test
    public void assessmentReportFirstLoadsTheYearItShows() throws Exception {
        // B/L tests of 10 children: reading Beginner (11) and Story (16).
        test("6001", "2021-10-05", "3", "1", "10", "11", "4", "16", "6");
        // The second test falls in another year and would give 90 and 10. The 40 and 60 (4 and 6
        // of 10) show that the first load uses only the year the spinner shows.
        test("6001", "2019-10-05", "3", "1", "10", "11", "9", "16", "1");
        DashboardActivity dashboard = logIn("9876500002");
        click(dashboard, R.id.menu_assessment_report);
        AssessmentReport_V2 report = next(dashboard, AssessmentReport_V2.class);
        assertEquals("2021-22", ((Spinner) report.findViewById(R.id.spinner_year)).getSelectedItem());
        BarChart reading = report.findViewById(R.id.chart_reading);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && reading.getData() != null);
        assertArrayEquals(new float[]{40, 60}, stack(report, R.id.chart_reading, 1), 0.01f);
    }

    @Test
    public void comparableReportCountsTodaysVisitsAndTestsFromStateDownToSchool() throws Exception {
        // Formatting with Locale.ROOT keeps the digits in the server's yyyy-MM-dd form whatever
        // the default locale is.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        visit("6101", today, "3", "102", "25", "3311");
        visit("6101", today, "3", "102", "28", "3312");
        test("6101", today, "3", "1", "20");
        DashboardActivity dashboard = logIn("9876500002");

        click(dashboard, R.id.menu_comparable_report);
        CommonReportActivity report = next(dashboard, CommonReportActivity.class);
        // Visits, tests and (down to block level) forms of "Staying in Touch" made today.
        for (String place : new String[]{"Uttarakhand", "Dehradun", "Raipur"}) {
            View row = row(report, place);
            // Each level shows two visits, one test and zero forms. The place name is used as the
            // assertion message, so a failure says which level broke.
            assertEquals(place, "2 1 0", totals(row));
            // Each tap drills down one level, so the next place looked up is a child of this one.
            tap(row);
        }
        tap(row(report, "Ladpur"));
        // School rows carry only two circles, visits and tests.
        assertEquals("2 1", totals(row(report, "Gps ladpur")));
    }

    @Test
    public void comparableReportShowsTheBlocksWhenTheScreenTurnsWhileTheyLoad() {
        DashboardActivity dashboard = logIn("9876500002");
        click(dashboard, R.id.menu_comparable_report);
        ActivityController<CommonReportActivity> screen = Robolectric.buildActivity(CommonReportActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup();
        tap(row(screen.get(), "Uttarakhand"));
        View district = row(screen.get(), "Dehradun");
        // Dehradun's blocks are asked for, and the reply comes after the screen has turned.
        List<Runnable> requests = new ArrayList<>();
        // overrideExecutor queues each AsyncTask body instead of running it, which keeps the
        // blocks request pending across the recreate.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        tap(district);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate stands for the screen turning: the old activity is destroyed and a new one
        // built from the same intent.
        screen.recreate();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The queued requests only run now, on the real thread pool. Finding Raipur on the new
        // screen shows that the reply reaches the recreated list.
        requests.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        row(screen.get(), "Raipur");
    }

    @Test
    public void comparableReportOfAUserWithoutItsProgramOpensEmpty() {
        // 9876543210's state has no "Staying in Touch" program, so the program spinner is empty.
        DashboardActivity dashboard = logIn("9876543210");
        click(dashboard, R.id.menu_comparable_report);
        CommonReportActivity report = next(dashboard, CommonReportActivity.class);
        click(report, R.id.btn_filter);
        // Idling runs the filter's work first; a user whose state lacks the program gets an empty
        // program spinner.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((Spinner) report.findViewById(R.id.spinner_program)).getCount());
    }

    @Test
    public void summaryReportCountsTheDailyMonitoringRecordsOfBiharFromDistrictToSchool() {
        DashboardActivity dashboard = logIn("9876500311");
        // Three records are made in the app: two for one school and one for another. They reach
        // the server through the menu sync below.
        dailyMonitoring("GPS Phulwari", "01-12-2026", "02-12-2026");
        dailyMonitoring("GPS Sampatchak", "01-12-2026");
        SyncAndProfileTest.syncFromMenu(dashboard, "Sync Successfully");

        click(dashboard, R.id.menu_summary_report);
        CommonReportActivity report = next(dashboard, CommonReportActivity.class);
        // Visits, tests and forms of program 92 in state 3, by district, then by block; visits and tests by cluster, then by school.
        View district = row(report, "Patna");
        // All three records count at district and block level. There are no tests and no forms, so
        // those circles read 0.
        assertEquals("3 0 0", totals(district));
        tap(district);
        View block = row(report, "Phulwari");
        assertEquals("3 0 0", totals(block));
        tap(block);
        View cluster = row(report, "Sampatchak");
        // Cluster rows show only visits and tests. The school rows below then split the three
        // visits as 2 and 1.
        assertEquals("3 0", totals(cluster));
        tap(cluster);
        assertEquals("2 0", totals(row(report, "Gps phulwari")));
        assertEquals("1 0", totals(row(report, "Gps sampatchak")));
    }

    @Test
    public void visitReportCountsTheAnswersFromStateDownToSchool() throws Exception {
        // The options 3311, 3312 and 3311 give Yes, No and Yes, so the school row shows 2 and 1.
        visit("6004", "2020-06-15", "3", "102", "20", "3311");
        visit("6004", "2020-07-20", "3", "102", "22", "3312");
        visit("6004", "2020-08-02", "3", "102", "24", "3311");
        DashboardActivity dashboard = logIn("9876500002");

        click(dashboard, R.id.menu_visit_report);
        VisitReport report = next(dashboard, VisitReport.class);
        // The first program is preselected without loading anything: the user picks a program.
        select(report, R.id.choose_program, 1);
        select(report, R.id.choose_program, 0);
        for (String place : new String[]{"Uttarakhand", "Almora", "Hawalbagh", "Kosi"}) {
            // Visit-report row names start with four spaces, which is why each name is matched
            // with that prefix.
            listRow(report, "    " + place).findViewById(R.id.parentView).performClick();
        }
        // "Was the class teacher present?": Yes twice, No once.
        View school = listRow(report, "    GPS Katarmal - 05010200302");
        assertEquals("2", text(school, R.id.optionOne));
        assertEquals("1", text(school, R.id.optionTwo));
        assertEquals("Visit Report (school)", text(report, R.id.toolbar_title));
    }

    @Test
    public void visitReportShowsNoCountsOfTheLastQuestionUnderTheNextOnesOptions() {
        DashboardActivity dashboard = logIn("9876500002");
        click(dashboard, R.id.menu_visit_report);
        VisitReport report = next(dashboard, VisitReport.class);
        select(report, R.id.choose_program, 1);
        select(report, R.id.choose_program, 0);
        listRow(report, "    Uttarakhand");
        // Another question is picked; until its reply comes (or if none does) no row is shown.
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        // The question's request is held back, so the adapter must still be null before the queued
        // requests run and the row comes back.
        select(report, R.id.choose_question, 1);
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertEquals(null, ((ListView) report.findViewById(R.id.report_list)).getAdapter());
        requests.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        listRow(report, "    Uttarakhand");
    }

    @Test
    public void assessmentDrillDownShowsTheShareAtTheLevelsPickedFromStateDownToSchool() throws Exception {
        // Question and count pairs: 11→10, 16→30, 13→20 and 14→20, with 40 tested. The language
        // share is 30/40 = 75.
        test("6004", "2020-07-01", "2", "1", "40", "11", "10", "16", "30", "13", "20", "14", "20");
        DashboardActivity dashboard = logIn("9876500002");

        click(dashboard, R.id.menu_overall_assessment_report);
        AssessmentReport report = next(dashboard, AssessmentReport.class);
        for (String place : new String[]{"Uttarakhand", "Almora", "Hawalbagh", "Kosi"}) {
            listRow(report, place).findViewById(R.id.parentView).performClick();
        }
        // 40 tested at B/L, 30 of them reading stories (the language level picked first).
        View school = listRow(report, "GPS Katarmal - 05010200302");
        assertEquals("40", text(school, R.id.report_total_tested));
        assertEquals("75", text(school, R.id.report_language_learning));
        assertEquals("Assessment Report (school)", text(report, R.id.toolbar_title));

        // Back to the state level: its list loads again.
        for (int i = 0; i < 4; i++) report.getOnBackPressedDispatcher().onBackPressed();
        listRow(report, "Uttarakhand");
    }

    @Test
    public void visitsByUserCountsEachUsersVisitsOfTheYear() throws Exception {
        // Two visits by user 102 and one by user 103 in the same year make the two adapter rows,
        // showing 2 and 1 visits.
        visit("6001", "2021-08-01", "3", "102", "20", "3311");
        visit("6001", "2021-09-01", "3", "102", "20", "3311");
        visit("6002", "2021-08-15", "3", "103", "20", "3311");
        DashboardActivity dashboard = logIn("9876500002");

        click(dashboard, R.id.menu_visits_by_user);
        CommonReportActivity report = next(dashboard, CommonReportActivity.class);
        waitFor(() -> report.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) report.findViewById(R.id.recyclerView)).getAdapter() != null);
        // Rows are read by binding the adapter directly, so rows that are not laid out are read as
        // well.
        RecyclerView.Adapter adapter = ((RecyclerView) report.findViewById(R.id.recyclerView)).getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("Meena Rawat Cluster Resource Person 2", userRow(report, adapter, 0));
        assertEquals("Kamal Joshi Teacher 1", userRow(report, adapter, 1));
    }

    @Test
    public void schoolReportsCountTheSchoolsOwnVisits() throws Exception {
        // One of the two visits has 3311 (Yes) and the other 3312 (No), which gives 50 and 50.
        visit("6005", "2022-06-10", "1", "103", "25", "3311");
        visit("6005", "2022-06-20", "1", "103", "27", "3312");
        DashboardActivity dashboard = logIn("9876500003");
        MySchoolReport reports = mySchoolReport(dashboard);

        click(reports, R.id.myVisitReport);
        MySchoolVistReport visits = next(reports, MySchoolVistReport.class);
        View school = listRow(visits, "GPS Jakhan - 05050100103");
        // The class teacher was present at one visit of two: 50% Yes, 50% No.
        assertEquals("Total Visit : 2    GPS Jakhan - 05050100103", text(school, R.id.schoolName));
        assertEquals("50", text(school, R.id.optionOne));
        assertEquals("50", text(school, R.id.optionTwo));

        click(reports, R.id.myAssessmentReport);
        MyQuickReport quick = next(reports, MyQuickReport.class);
        school = listRow(quick, "GPS Jakhan - 05050100103 : 20/06");
        assertEquals("2", text(school, R.id.report_total_visit));
        // Tapping the visit count starts VisitPage for the same school program and its program 38.
        school.findViewById(R.id.report_total_visit).performClick();
        Intent visitPage = shadowOf(quick).getNextStartedActivity();
        assertEquals(VisitPage.class.getName(), visitPage.getComponent().getClassName());
        assertEquals("6005", visitPage.getStringExtra("SchoolProgramID"));
        assertEquals("38", visitPage.getStringExtra("ProgramID"));

        // A program-36 class test keeps 0 tested; the school reads 0 for language, the others as before.
        click(dashboard, R.id.menu_logout);
        next(dashboard, Login.class);
        dashboard = logIn("9876543210");
        String before = figures(dashboard);
        TestPage page = next(TestsTest.chooseOnHomePage(dashboard, "Read to Learn", 1, "Tests"), TestPage.class);
        // A class test saved with 0 tested must leave every figure of the quick report unchanged,
        // and the language figure must read 0.
        TestsTest.classTest(TestsTest.add(page, TestAdd_level1.class), "09-12-2026", 0);
        assertEquals("Test has been added successfully.", ShadowToast.getTextOfLatestToast());
        // The saved test gives one tests row for each of classes 3, 4 and 5, each with
        // total_students 0.
        assertEquals("3,4,5", TestsTest.sql("SELECT group_concat(applicable_class) FROM tests WHERE school_program_id=? AND total_students=?", "5002", "0"));
        String after = figures(dashboard);
        assertEquals(before, after);
        assertTrue(after.contains("%Improve GPS Sanjauli - 02070100102 0 0\n"));
    }

    @Test
    public void quickReportSortsItsSchoolsByTheirVisits() throws Exception {
        // GPS Katarmal, listed first of the four by name, is the only one visited.
        for (String date : new String[]{"2022-06-10", "2022-06-20"}) visit("6004", date, "3", "102", "25", "3311");
        // Both visits go to the school that is first by name, so any reordering after the header
        // tap comes from sorting by visits.
        MySchoolReport reports = mySchoolReport(logIn("9876500002"));
        click(reports, R.id.myAssessmentReport);
        MyQuickReport quick = next(reports, MyQuickReport.class);
        ListView list = quick.findViewById(R.id.report_list);
        waitFor(() -> list.getAdapter().getCount() == 4);

        // The header tap orders the four schools by visit count ascending, so the counts read 0,
        // 0, 0 and then 2.
        click(quick, R.id.total_visit);
        StringBuilder visits = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            visits.append(text(list.getAdapter().getView(i, null, list), R.id.report_total_visit));
        assertEquals("0002", visits.toString());
    }

    @Test
    public void drawerOpensMyReportAndTheWebReportOfTheUser() {
        DashboardActivity dashboard = logIn("9876543210");
        click(dashboard, R.id.menu_my_report);
        MyReport mine = next(dashboard, MyReport.class);
        // Program 36 of 9876543210 from the device's database: its 2 schools, 83 enrolled and 1 visit,
        // and its downloaded tests charted by their type code (1, Baseline).
        assertEquals("2 83 1", text(mine, R.id.totSchool) + " " + text(mine, R.id.totReach) + " " + text(mine, R.id.totVisit));
        // The first bar's x value is the test type code, 1, of the user's downloaded tests.
        assertEquals(1f, ((BarChart) mine.findViewById(R.id.chart1)).getData().getDataSetByIndex(0).getEntryForIndex(0).getX(), 0);

        click(dashboard, R.id.menu_web_report);
        CustomFormWebActivity web = next(dashboard, CustomFormWebActivity.class);
        // The web view's last loaded URL is compared as a whole, so every path segment taken from
        // the logged-in user must match.
        assertEquals("https://reports.example/kasreport/Njc%3D/101/GP/Asha Devi/77/9876543210",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    // ---- helpers ----

    /** MySchoolReport, opened from HomePage's menu → My Trainings → learning levels. */
    static MySchoolReport mySchoolReport(DashboardActivity dashboard) {
        // My Trainings is an options-menu item of HomePage, so the shadow clicks it directly.
        click(dashboard, R.id.dashboard_my_schools);
        HomePage home = next(dashboard, HomePage.class);
        shadowOf(home).clickMenuItem(R.id.menu_my_trainings);
        MyTrainings trainings = next(home, MyTrainings.class);
        click(trainings, R.id.menu_learning_levels);
        return next(trainings, MySchoolReport.class);
    }

    /** MyQuickReport's rows for each test type: the type, the school, its language and maths figures. */
    static String figures(DashboardActivity dashboard) {
        MySchoolReport reports = mySchoolReport(dashboard);
        click(reports, R.id.myAssessmentReport);
        MyQuickReport quick = next(reports, MyQuickReport.class);
        Spinner types = quick.findViewById(R.id.test_type);
        ListView list = quick.findViewById(R.id.report_list);
        StringBuilder rows = new StringBuilder();
        for (int t = 0; t < types.getCount(); t++) {
            // Changing the type reloads the list, and the wait lets the new rows arrive before
            // they are read.
            types.setSelection(t);
            waitFor(() -> list.getAdapter().getCount() > 0);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                rows.append(types.getSelectedItem()).append(' ').append(text(row, R.id.schoolName)).append(' ')
                        .append(text(row, R.id.report_language_learning)).append(' ').append(text(row, R.id.report_math_learning)).append('\n');
            }
        }
        return rows.toString();
    }

    /** The row of the report list whose name ends with the text, once loaded. */
    static View listRow(Activity a, String nameEnd) {
        // A one-element array lets the lambda store the match. Because the loop keeps going, the
        // last matching row wins.
        View[] found = new View[1];
        waitFor(() -> {
            // Each poll idles the looper for 50 ms, so posted and delayed main-thread work gets to
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ListView list = a.findViewById(R.id.report_list);
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // A null convertView makes the adapter inflate a fresh row, so rows that are not
                // on screen can be read too.
                View row = list.getAdapter().getView(i, null, list);
                if (text(row, R.id.schoolName).endsWith(nameEnd)) found[0] = row;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static String userRow(Activity a, RecyclerView.Adapter adapter, int position) {
        // The ViewHolder is created and bound by hand against the RecyclerView as parent; the raw
        // adapter type makes bindViewHolder unchecked.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(a.findViewById(R.id.recyclerView), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return text(holder.itemView, R.id.tv_user_name) + " " + text(holder.itemView, R.id.tv_user_type) + " " + text(holder.itemView, R.id.tv_user_visits);
    }

    /** The row of the report list that names the place, once laid out. */
    static View row(Activity a, String place) {
        View[] found = new View[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView list = a.findViewById(R.id.recyclerView);
            // Unlike listRow, this searches only the RecyclerView's laid-out children, since tap
            // needs a row with a real position.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.levelTextName);
                if (name != null && name.getText().toString().equals(place)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The totals a report row shows in its circles. */
    static String totals(View row) {
        LinearLayout circles = row.findViewById(R.id.circularTextViewParent);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < circles.getChildCount(); i++)
            s.append(i > 0 ? " " : "").append(((TextView) ((ViewGroup) circles.getChildAt(i)).getChildAt(1)).getText());
        return s.toString();
    }

    /** A tap on a list row, as the finger makes it. */
    static void tap(View row) {
        View list = (View) row.getParent();
        // The touch lands on the row's centre in the list's coordinates, taken from the row's x,
        // y, width and height.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // ACTION_UP follows DOWN 50 ms later at the same spot, a press the list handles as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static float[] stack(Activity a, int chart, int bar) {
        // getYVals gives the stacked segments of one bar in the first data set.
        return ((BarChart) a.findViewById(chart)).getData().getDataSetByIndex(0).getEntryForIndex(bar).getYVals();
    }

    /** A test in the post-login shape: type of testing (its code), students tested, then question/count pairs. */
    static JSONObject test(String spid, String date, String typeOfData, String testType, String tested, String... counts) throws JSONException {
        // Ids start at 800001 and share the counter with visit. data_id is the id plus the pair's
        // even index, for example 8000010 and 8000012.
        String id = String.valueOf(800000 + ++ids);
        JSONArray data = new JSONArray();
        for (int i = 0; i < counts.length; i += 2) data.put(answer(counts[i], "0", counts[i + 1], id + i));
        // Present and enrolled are set equal to tested, and every test is class 3 by user 102.
        JSONObject t = new JSONObject().put("user", "102").put("school_program_id", spid).put("test_id", id)
                .put("school_id", school(spid).getString("school_id")).put("program_id", school(spid).getString("program_id"))
                .put("owner_id", "102").put("test_date", date).put("test_type", testType).put("total_students", tested)
                .put("present_during_test", tested).put("total_students_enrolled", tested).put("applicable_class", "3")
                .put("type_of_data", typeOfData).put("local_created_at", date + " 11:00:00").put("local_modified_at", date + " 11:00:00")
                .put("active", 1).put("data", data);
        server.table("tests").put(t);
        return t;
    }

    /** A program-38 test saved through TestAddECE_level1: the same counts for each class (questions 155, 157, 11, 16, 13, 14, 15). */
    static void addTest(TestPage page, String date, int testType, String... counts) {
        // Field ids are the class index k followed by the question id, so for question 155 k=0
        // gives "0155", parsed as 155, then 1155 and 2155.
        TestAddECE_level1 add = TestsTest.add(page, TestAddECE_level1.class);
        type(add, R.id.visit_date, date);
        ((RadioButton) add.findViewById(testType)).setChecked(true);
        String[] questions = {"155", "157", "11", "16", "13", "14", "15"};
        for (int k = 0; k < 3; k++)
            for (int q = 0; q < questions.length; q++) type(add, Integer.parseInt(k + questions[q]), counts[q]);
        // The save must produce the success toast, or the test stops at this test rather than at a
        // later figure.
        click(add, R.id.visit_save);
        assertEquals("Test has been added successfully.", ShadowToast.getTextOfLatestToast());
    }

    static String text(LinearLayout rows, int row, int column) {
        // Reads the cell at that row and column of a table built from nested LinearLayouts of
        // TextViews.
        return ((TextView) ((LinearLayout) rows.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /** Daily-monitoring records of a program-92 school, one a date, made from HomePage with CommonActivityV2. */
    static void dailyMonitoring(String school, String... dates) {
        // One list screen is opened for the school, and each date adds a record that must be
        // confirmed by the toast.
        Activity list = VisitsAndRecordsTest.openFromHome("Daily Monitoring", school, "Daily Monitoring");
        for (String date : dates) {
            addDailyMonitoring(list, date);
            assertEquals("Form has been submitted successfully.", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Fills in a daily-monitoring record of intervention data, opened from the list, and saves it. */
    static void addDailyMonitoring(Activity list, String date) {
        click(list, R.id.new_visit);
        CommonActivityV2 add = next(list, CommonActivityV2.class);
        type(add, R.id.form_date, date);
        // Questions 1368 and 1372 are answered, and type of data position 3 is picked before
        // saving.
        VisitsAndRecordsTest.answer(add, 1368, "Story reading");
        VisitsAndRecordsTest.answer(add, 1372, "18");
        ((Spinner) add.findViewById(R.id.spinner_data_type)).setSelection(3);
        click(add, R.id.form_save);
    }

    /** Picks a spinner entry; its listener runs at the next layout pass. */
    static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // 100 ms of main-looper time lets the selection listener and any loading it starts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * A level-1 visit of program 38 saved through AddVisit_level1 as the user fills it in: the date
     * (dd-MM-yyyy), type of data 3, attendance (question 313), the option picked for 331 and Yes
     * (3211) for 321.
     */
    static void addVisit(DashboardActivity dashboard, String spid, String date, String attendance, int classUnderway) {
        // The visit screen is built directly from an intent, with no navigation from a home page.
        AddVisit_level1 add = Robolectric.buildActivity(AddVisit_level1.class,
                new Intent(dashboard, AddVisit_level1.class).putExtra("SchoolProgramID", spid)).setup().get();
        type(add, R.id.visit_date, date);
        ((Spinner) add.findViewById(R.id.spinner_data_type)).setSelection(3);
        VisitsAndRecordsTest.field(add.findViewById(313)).setText(attendance);
        // classUnderway is the view id of the option picked for question 331, clicked as the user
        // would.
        click(add, classUnderway);
        click(add, 3211);
        click(add, R.id.visit_save);
        assertEquals("Visit has been added successfully.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The counter is never reset, so each record put in the server's tables during a run gets a
     * new id.
     */
    private static int ids = 0;

    /** A visit in the post-login shape: attendance (question 313) and the option picked for 331. */
    static JSONObject visit(String spid, String date, String typeOfData, String user, String attendance, String classUnderway) throws JSONException {
        // Starts from the shared counter, so visit ids never clash with test ids.
        String id = String.valueOf(800000 + ++ids);
        JSONObject v = new JSONObject().put("local_id", id).put("user", user).put("school_program_id", spid).put("visit_id", id)
                .put("school_id", school(spid).getString("school_id")).put("program_id", school(spid).getString("program_id"))
                .put("visit_date", date).put("type_of_data", typeOfData).put("total_attendance", attendance).put("applicable_class", "3")
                .put("reference_visit_id", "0").put("is_category", "0").put("geo_location", new JSONObject().put("lat", "30.3").put("long", "78.0"))
                .put("local_created_at", date + " 10:00:00").put("local_modified_at", date + " 10:00:00").put("visit_images", "").put("active", 1)
                .put("data", new JSONArray()
                        .put(answer("313", "0", attendance, id + "1"))
                        .put(answer("331", classUnderway, classUnderway.equals("3311") ? "Yes" : "No", id + "2")));
        server.table("visits").put(v);
        return v;
    }

    static JSONObject answer(String parameter, String valueId, String text, String dataId) throws JSONException {
        // Every answer is in group 0.
        return new JSONObject().put("parameter_id", parameter).put("value_id", valueId).put("value_text", text)
                .put("data_id", dataId).put("group_no", "0");
    }

    static JSONObject school(String spid) throws JSONException {
        JSONArray schools = server.table("schools");
        for (int i = 0; i < schools.length(); i++)
            if (schools.getJSONObject(i).getString("school_program_id").equals(spid)) return schools.getJSONObject(i);
        // An unknown school program id throws, naming the id.
        throw new IllegalArgumentException(spid);
    }

    /** The title of the n-th card of a comparison screen. */
    static String cardTitle(LinearLayout cards, int n) {
        // Each card holds a LinearLayout whose first child is the title. The chart is its second
        // child, as read in the comparison check above.
        return ((TextView) ((LinearLayout) ((CardView) cards.getChildAt(n)).getChildAt(0)).getChildAt(0)).getText().toString();
    }
}
