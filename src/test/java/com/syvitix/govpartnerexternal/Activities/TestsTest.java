/*
 * Exercises a school's test entry, view and edit screens and the teacher-assessment verification
 * forms under Robolectric, logging in as the seeded users. Screens are reached either through the
 * Dashboard's school list and action dialog (chooseOnHomePage) or started directly with the extras
 * school() builds. Each test fills a form through helpers such as children(), camp(), classTest(),
 * ece() and child(), checks the validation toast, and then queries the app's SQLite tables through
 * sql(). After the Dashboard's sync it compares the synced rows with StubServer's tables through
 * stored(). add() followed by returnTo() mirrors a user opening a form and coming back, so the
 * page shows the new row.
 */
package com.syvitix.govpartnerexternal.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syvitix.govpartnerexternal.AppTest;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.syvitix.govpartnerexternal.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** A school's tests and teacher-assessment verification, as user 301 of the stand-in. */
public class TestsTest extends AppTest {

    @Test
    public void levelOneTestIsSavedWithItsDataRefusingMissingFieldsMismatchAndSameDate() throws Exception {
        DashboardActivity dashboard = logIn("9800000301");
        // Nothing present starts DailyActivityTracker (the activity cards of programs 93-96 and 109).
        DailyActivityTracker tracker = start(DailyActivityTracker.class, school("9301", "93"));
        // The children card leads to this school's test list.
        click(tracker, R.id.card_view_children);
        TestPage page = next(tracker, TestPage.class);
        TestAdd_level1 add = add(page, TestAdd_level1.class);
        assertEquals("Children's Group Activities", text(add, R.id.toolbar_title));
        // Saving the empty form must be refused before anything is stored.
        click(add, R.id.visit_save);
        assertToast("All fields are necessary.");

        // The helper fills present, boys and girls; 6 boys + 3 girls = 9 against 10 present, so
        // the allocation check refuses it.
        children(add, "01-12-2026", "10", "6", "3");
        assertToast("Allocation doesn't match.");
        // A refused save must leave the tests table untouched.
        assertEquals("0", sql("SELECT count(*) FROM tests WHERE school_program_id=?", "9301"));
        // With 4 girls, 6 + 4 = 10 matches the present count, so the same form now saves.
        fill(add, 9303, "4");
        click(add, R.id.visit_save);
        assertToast("Data has been added successfully.");
        assertTrue(add.isFinishing());
        // The stored row carries the program, category and data type the screen chose, and sync 0
        // marks it as not yet uploaded; the sync later in this test is what sets it to 1.
        assertEquals("93|8|01-12-2026|3|0", sql("SELECT program_id||'|'||is_category||'|'||test_date||'|'||type_of_data||'|'||sync FROM tests WHERE school_program_id=?", "9301"));
        // Ordering in the subquery makes group_concat list the three answers by parameter id, so
        // the string compares exactly.
        assertEquals("9301=10,9302=6,9303=4", sql("SELECT group_concat(test_param_id||'='||test_param_value) FROM (SELECT td.* FROM test_data td JOIN tests t ON t.id=td.test_id WHERE t.school_program_id=? ORDER BY test_param_id)", "9301"));
        // The page only shows the new row after receiving the add screen's result.
        returnTo(page);
        assertEquals(1, rows(page, R.id.test_list));

        // The allocation 5 + 0 = 5 is valid, so the only reason left to refuse is the repeated
        // date.
        children(add(page, TestAdd_level1.class), "01-12-2026", "5", "5", "0");
        assertToast("You can't add multiple data on same date.");

        // Program 36's class test as 9876543210: no total fields, a row per class, its data rows holding what was typed.
        SyncAndProfileTest.syncFromMenu(dashboard, "Sync Successfully");
        // The first user's pending test is synced before logging out, so switching users starts
        // from an uploaded state.
        click(dashboard, R.id.menu_logout);
        next(dashboard, Login.class);
        dashboard = logIn("9876543210");
        // Program "Read to Learn", the first school, action "Tests".
        page = next(chooseOnHomePage(dashboard, "Read to Learn", 0, "Tests"), TestPage.class);
        add = add(page, TestAdd_level1.class);
        // Ids 1, 2, 11 and 12 are the enrolment and tested fields on the ECE form (see eceLevels
        // and the per-class totals asserted there); none of these ids exists on this form.
        for (int id : new int[]{1, 2, 11, 12, 21, 22}) assertNull(add.findViewById(id));
        // The empty field 23612 is class column k=2 plus "3612", the second LEVELS entry, so one
        // required answer is missing.
        classTest(add, "08-12-2026", 23612);
        assertToast("All fields are necessary.");
        // Only the seeded test exists, so the refused save added nothing.
        assertEquals("1", sql("SELECT count(*) FROM tests WHERE school_program_id=?", "5001"));
        fill(add, 23612, "9");
        click(add, R.id.visit_save);
        assertToast("Test has been added successfully.");
        // One tests row per class column, applicable classes 3 to 5 for k = 0 to 2.
        assertEquals("3,4,5", sql("SELECT group_concat(applicable_class) FROM tests WHERE school_program_id=? AND test_date=?", "5001", "08-12-2026"));
        // Concatenating val_id and value equals the form's single answer only when the other
        // column is empty: the option id for a spinner, or the typed text for a text field.
        for (int k = 0; k < 3; k++)
            for (String q : LEVELS)
                assertEquals(typed(add, k + q), sql("SELECT td.test_param_val_id||td.test_param_value FROM test_data td JOIN tests t ON t.id=td.test_id WHERE t.school_program_id=? AND t.test_date=? AND t.applicable_class=? AND td.test_param_id=?", "5001", "08-12-2026", "" + (k + 3), q));
        returnTo(page);
        // The three new rows come first in the list, in class order.
        for (int k = 0; k < 3; k++) {
            TestViewActivity view = next(clickRow(page, k), TestViewActivity.class);
            assertEquals("08-12-2026", text(view, R.id.visit_date));
            // Its own Total Enrolled and Total Tested cards (questions 1 and 2), once each.
            LinearLayout main = view.findViewById(R.id.mainLinearLayout);
            List<Object> cards = new ArrayList<>();
            // Each card is tagged with its question id, so counting tags finds duplicated cards.
            for (int c = 0; c < main.getChildCount(); c++) cards.add(main.getChildAt(c).getTag());
            assertEquals(1, Collections.frequency(cards, "1"));
            assertEquals(1, Collections.frequency(cards, "2"));
            // The view uses the plain question id, while the add form prefixes the class column,
            // e.g. "1" + "3611" for class 4.
            for (String q : LEVELS) assertEquals(typed(add, k + q), typed(view, q));
        }
        // The seeded class-3 test (present 25) opens in TestView; its data rows moved to 3611 and 3612.
        TestView seeded = next(clickRow(page, 3), TestView.class);
        // The date and present count are read from the seeded test's own view.
        assertEquals("18-11-2026 25", text(seeded, R.id.test_date) + " " + text(seeded, R.id.test_total_students));
        // 9501 is the server test id of the seeded class-3 test.
        assertEquals("3611=10,3612=15", sql("SELECT group_concat(test_param_id||'='||test_param_value) FROM (SELECT td.* FROM test_data td JOIN tests t ON t.id=td.test_id WHERE t.test_id=? ORDER BY test_param_id)", "9501"));

        SyncAndProfileTest.syncFromMenu(dashboard, "Sync Successfully");
        // Both sides are sorted "class=test_id" lists, so they match only if every uploaded local
        // row carries the id the server gave it.
        assertEquals(stored("tests", "5001", "applicable_class", "test_id"),
                sql("SELECT group_concat(x) FROM (SELECT applicable_class||'='||test_id x FROM tests WHERE sync=? AND school_program_id=? ORDER BY x)", "1", "5001"));
        for (int k = 0; k < 3; k++) {
            // The server row for each class is found by the test_id the sync wrote back into the
            // local row.
            JSONArray data = SyncAndProfileTest.row("tests", "test_id", sql("SELECT test_id FROM tests WHERE school_program_id=? AND applicable_class=? AND test_date=?", "5001", "" + (k + 3), "08-12-2026")).getJSONArray("data");
            // One uploaded entry per question in LEVELS.
            assertEquals(LEVELS.length, data.length());
            for (int i = 0; i < data.length(); i++) {
                JSONObject d = data.getJSONObject(i);
                // A value_id of "0" marks a text answer held in value_text; otherwise value_id is
                // the chosen option's id. Either way it must equal what the form held.
                assertEquals(typed(add, k + d.getString("parameter_id")), d.getString("value_id").equals("0") ? d.getString("value_text") : d.getString("value_id"));
            }
        }
    }

    @Test
    public void levelTwoTestRefusesValuesOutOfRangeAndARepeatedCode() {
        logIn("9800000301");
        // TestSectionViewActivity opens the list with the legend's category.
        TestPage page = start(TestPage.class, school("11001", "110").putExtra("category", "2"));
        TestAdd_level2 add = add(page, TestAdd_level2.class);
        type(add, R.id.visit_date, "02-12-2026");
        fill(add, 1141, "5");
        // 20 lies outside the 3-14 range this field accepts, so the save is refused.
        fill(add, 1145, "20");
        click(add, R.id.visit_save);
        assertToast("Value must be between 3-14");
        // The range check stops the save before any row is written.
        assertEquals("0", sql("SELECT count(*) FROM tests WHERE school_program_id=?", "11001"));
        // 7 is within 3-14, so the same form now saves.
        fill(add, 1145, "7");
        click(add, R.id.visit_save);
        assertToast("Test has been added successfully.");
        // is_category follows the intent's category extra.
        assertEquals("1141=5,1145=7", sql("SELECT group_concat(test_param_id||'='||test_param_value) FROM (SELECT td.* FROM test_data td JOIN tests t ON t.id=td.test_id WHERE t.school_program_id=? AND t.is_category=? ORDER BY test_param_id)", "11001", "2"));

        // A new date, with 1145 also changed, leaves the repeated 1141 value of 5 as the only
        // thing shared with the saved test.
        add = add(page, TestAdd_level2.class);
        type(add, R.id.visit_date, "03-12-2026");
        fill(add, 1141, "5");
        fill(add, 1145, "9");
        click(add, R.id.visit_save);
        assertToast("You can't add multiple data of same code.");
        // Still a single test for the school after the refusal.
        assertEquals("1", sql("SELECT count(*) FROM tests WHERE school_program_id=?", "11001"));
    }

    @Test
    public void eceTestIsSavedShownAndSyncedRefusingSameDateAndSameTestType() {
        DashboardActivity dashboard = logIn("9800000301");
        // Program "ECE Play Groups", the first school, action "Tests".
        TestPage page = next(chooseOnHomePage(dashboard, "ECE Play Groups", 0, "Tests"), TestPage.class);
        AddECETest add = add(page, AddECETest.class);
        // 3201 is the test-type radio button and 8001 the group button.
        ece(add, "02-12-2026", 3201, 8001);
        assertToast("Test has been added successfully.");
        returnTo(page);
        assertEquals(1, rows(page, R.id.test_list));
        // Program 29 with type_of_data 2 for this form.
        assertEquals("29|02-12-2026|2", sql("SELECT program_id||'|'||test_date||'|'||type_of_data FROM tests WHERE school_program_id=?", "2901"));
        // The checked radio buttons' ids are stored as value ids under parameters 32 and 80.
        assertEquals("32=3201,80=8001", sql("SELECT group_concat(test_param_id||'='||test_param_val_id) FROM (SELECT td.* FROM test_data td JOIN tests t ON t.id=td.test_id WHERE t.school_program_id=? ORDER BY test_param_id)", "2901"));
        // The same date with a different test type is refused for the date.
        ece(add(page, AddECETest.class), "02-12-2026", 3202, 8001);
        assertToast("You can't add multiple tests on same date.");
        // Another date with the same type 3201 is refused for the type.
        ece(add(page, AddECETest.class), "03-12-2026", 3201, 8001);
        assertToast("You can't add same Test type.");

        TestView_V2 view = next(clickRow(page, 0), TestView_V2.class);
        assertEquals("02-12-2026", text(view, R.id.test_date));
        // The view re-checks the radio button whose id was stored.
        assertTrue(((RadioButton) view.findViewById(3201)).isChecked());

        // AddECETest stores no coordinates; the Dashboard's sync uploads its test and a level-1 test pending at another school.
        camp(add(next(chooseOnHomePage(dashboard, "Learning Camps", 1, "Tests"), TestPage.class), TestAdd_level1.class), "06-12-2026", R.id.test_bl, 2);
        // One Dashboard sync has to upload both schools' pending tests.
        SyncAndProfileTest.syncFromMenu(dashboard, "Sync Successfully");
        // For each school the server's sorted "program=test_id" list must equal the locally synced
        // rows.
        for (String spid : new String[]{"2901", "15001"})
            assertEquals(stored("tests", spid, "program_id", "test_id"),
                    sql("SELECT group_concat(x) FROM (SELECT program_id||'='||test_id x FROM tests WHERE sync=? AND school_program_id=? ORDER BY x)", "1", spid));
        // A single DISTINCT value of "1" means all answer rows of both tests were marked as
        // synced.
        assertEquals("1", sql("SELECT group_concat(DISTINCT td.sync) FROM test_data td JOIN tests t ON t.id=td.test_id WHERE t.school_program_id IN (?, ?)", "2901", "15001"));
    }

    @Test
    public void deviceSavedLevelOneTestOpensInTestViewActivityAndIsEditedThere() {
        DashboardActivity dashboard = logIn("9800000301");
        // The first Community Reading school is 9302, the id the last query uses.
        TestPage page = next(chooseOnHomePage(dashboard, "Community Reading", 0, "Tests"), TestPage.class);
        // 5 boys + 4 girls = 9 present, a valid allocation.
        children(add(page, TestAdd_level1.class), "07-12-2026", "9", "5", "4");
        returnTo(page);
        TestViewActivity view = next(clickRow(page, 0), TestViewActivity.class);
        assertEquals("07-12-2026 9 5 4", String.join(" ", text(view, R.id.visit_date), text(view, 9301), text(view, 9302), text(view, 9303)));
        // The edit menu item switches the view into editing before fields are filled.
        shadowOf(view).clickMenuItem(R.id.action_edit);
        fill(view, 9301, "10");
        // Girls stay 4, so 6 + 4 = 10 matches the new present count.
        fill(view, 9302, "6");
        click(view, R.id.visit_save);
        assertToast("Data has been added successfully.");
        // The edited answers replace the old ones for this school's category-0 test.
        assertEquals("9301=10,9302=6,9303=4", sql("SELECT group_concat(test_param_id||'='||test_param_value) FROM (SELECT td.* FROM test_data td JOIN tests t ON t.id=td.test_id WHERE t.school_program_id=? AND t.is_category=? ORDER BY test_param_id)", "9302", "0"));
    }

    @Test
    public void aClassTestEditedWithItsDateTypeAndClassKeptIsSaved() {
        logIn("9800000301");
        // A program 79 school and its saved class 4 test, as the add screen stores them.
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // The seeded data has no program 79, so the test inserts the program, a school and a saved
        // class-4 test with 20 enrolled, 18 tested and sync 0.
        db.getReadableDatabase().execSQL("INSERT INTO programs(program_id, program_name, supporting_classes, active) VALUES('79', 'Class Tests', '4', 1)");
        db.getReadableDatabase().execSQL("INSERT INTO schools(school_program_id, school_id, program_id, school_name, state_id, total_trained, active, sync) VALUES('7901', '1979', '79', 'School 7901', '9', '1', 1, 1)");
        db.getReadableDatabase().execSQL("INSERT INTO tests(school_program_id, school_id, program_id, test_date, applicable_class, section, test_type, type_of_data, total_enrolled, total_students, is_category, ref_test_id, active, sync)"
                + " VALUES('7901', '1979', '79', '01-12-2026', '4', 4, '1', 3, '20', '18', '0', '0', 1, 0)");
        // The extras repeat the stored row's class, type and reference id, and local_id points the
        // view at that row.
        TestViewActivity view = start(TestViewActivity.class, school("7901", "79").putExtra("category", "0").putExtra("applicable_class", "4")
                .putExtra("test_type", "1").putExtra("ref_test_id", "0").putExtra("local_id", sql("SELECT id FROM tests WHERE school_program_id=?", "7901")).putExtra("sync", 0));
        shadowOf(view).clickMenuItem(R.id.action_edit);
        ((Spinner) view.findViewById(R.id.spinner_section)).setSelection(1);
        // Field 2 is the tested count; it goes from 18 to 17.
        fill(view, 2, "17");
        click(view, R.id.visit_save);
        assertToast("Test has been added successfully.");
        // A single active row keeps its date, section and enrolment of 20, with only the tested
        // count changed to 17.
        assertEquals("01-12-2026|4|20|17", sql("SELECT group_concat(test_date||'|'||section||'|'||total_enrolled||'|'||total_students) FROM tests WHERE school_program_id=? AND active=1", "7901"));
    }

    @Test
    public void learningCampTestsOpenWithTheirClassAndCycleAndAnEditIsSyncedAndOpensAfterANewLogin() {
        DashboardActivity dashboard = logIn("9800000301");
        // Program "Learning Camps", the second school, action "Tests".
        TestPage page = next(chooseOnHomePage(dashboard, "Learning Camps", 1, "Tests"), TestPage.class);
        // A B/L test at level 2; class 3's fields get 2 and class 4's get 3.
        camp(add(page, TestAdd_level1.class), "06-12-2026", R.id.test_bl, 2);
        returnTo(page);
        // An M/L test at level 4: class 3's fields get 4 and class 4's get 5.
        camp(add(page, TestAdd_level1.class), "07-12-2026", R.id.test_ml, 4);
        returnTo(page);
        // A row per class: B/L's classes 3 and 4, then M/L's; each opens with its own class's levels.
        TestViewActivity view = next(clickRow(page, 3), TestViewActivity.class);
        // Row 3 is M/L class 4, showing 5 = level 4 + 1, read from the fields camp() offset by
        // 100000.
        assertEquals("07-12-2026 5 5 true", String.join(" ", text(view, R.id.visit_date), text(view, 15011), text(view, 15023), "" + ((RadioButton) view.findViewById(R.id.test_ml)).isChecked()));
        view = next(clickRow(page, 0), TestViewActivity.class);
        // Row 0 is B/L class 3, showing the plain level 2.
        assertEquals("06-12-2026 2 2 true", String.join(" ", text(view, R.id.visit_date), text(view, 15011), text(view, 15023), "" + ((RadioButton) view.findViewById(R.id.test_bl)).isChecked()));
        shadowOf(view).clickMenuItem(R.id.action_edit);
        fill(view, 15011, "1");
        click(view, R.id.visit_save);
        assertToast("Test has been added successfully.");
        // Still 4 rows (two tests of two classes each): an edit replaces a row instead of adding
        // one.
        assertEquals("4", sql("SELECT count(*) FROM tests WHERE school_program_id=?", "15001"));
        // Class 3's six answers in parameter order: the edited 15011 is now 1, the other five stay
        // 2.
        assertEquals("1,2,2,2,2,2", sql("SELECT group_concat(test_param_value) FROM (SELECT td.* FROM test_data td JOIN tests t ON t.id=td.test_id WHERE t.school_program_id=? AND t.test_date=? AND t.applicable_class=? ORDER BY test_param_id)", "15001", "06-12-2026", "3"));

        // The sync uploads it; after a new login the download (present "") opens in TestViewActivity again.
        SyncAndProfileTest.syncFromMenu(dashboard, "Sync Successfully");
        // The logout and fresh login make the list come from downloaded data rather than the rows
        // this device saved.
        click(dashboard, R.id.menu_logout);
        next(dashboard, Login.class);
        page = next(chooseOnHomePage(logIn("9800000301"), "Learning Camps", 1, "Tests"), TestPage.class);
        // The edited class-3 row went up after class 4's, so it comes second.
        view = next(clickRow(page, 1), TestViewActivity.class);
        // 15011 keeps the edited 1 and 15012 the original 2 after the round trip.
        assertEquals("06-12-2026 1 2", String.join(" ", text(view, R.id.visit_date), text(view, 15011), text(view, 15012)));
    }

    @Test
    public void eceLevelOneTestSavesARowPerClassRefusingTooManyTestedAndSameTestType() {
        logIn("9800000301");
        TestPage page = start(TestPage.class, school("4101", "41"));
        TestAddECE_level1 add = add(page, TestAddECE_level1.class);
        // The helper ends with enrolled 20 and tested 21, so 21 > 20 is refused at save.
        eceLevels(add, "04-12-2026", "20", "21");
        assertToast("Total Students Tested need to be less than 20 (Total Class Enrollment).");
        // Ids 1/2 are class 1's enrolled/tested and 11/12 class 2's; 12 tested now fits under 20.
        fill(add, 2, "12");
        fill(add, 4101, "7");
        // 7 + 5 = 12 matches class 1's tested count.
        fill(add, 4102, "5");
        fill(add, 12, "10");
        fill(add, 14101, "4");
        // 4 + 5 = 9 against 10 tested for class 2, so the allocation check fails.
        fill(add, 14102, "5");
        click(add, R.id.visit_save);
        assertToast("Total Students and Learning Levels allocation don't match.");
        // 4 + 6 = 10 now matches.
        fill(add, 14102, "6");
        click(add, R.id.visit_save);
        assertToast("Test has been added successfully.");
        // One row per class: class 1 with 20 enrolled and 12 tested, class 2 with 15 (set by the
        // helper) and 10.
        assertEquals("1:20/12,2:15/10", sql("SELECT group_concat(applicable_class||':'||total_enrolled||'/'||total_students) FROM (SELECT * FROM tests WHERE school_program_id=? ORDER BY applicable_class)", "4101"));
        // Four answer rows: 4101, 4102, 14101 and 14102.
        assertEquals("4", sql("SELECT count(*) FROM test_data td JOIN tests t ON t.id=td.test_id WHERE t.school_program_id=?", "4101"));

        // A new date and a valid count leave the repeated B/L test type as the reason for refusal.
        eceLevels(add(page, TestAddECE_level1.class), "05-12-2026", "20", "12");
        assertToast("You can't add same Test type.");
    }

    @Test
    public void storedTestIsEditedInPlaceOfTheOldRow() {
        logIn("9800000301");
        DailyActivityTracker tracker = start(DailyActivityTracker.class, school("9302", "93"));
        click(tracker, R.id.card_view_children);
        TestPage page = next(tracker, TestPage.class);
        TestViewActivity view = next(clickRow(page, 0), TestViewActivity.class);
        // The downloaded test shows 8 present before editing.
        assertEquals("8", text(view, 9301));
        shadowOf(view).clickMenuItem(R.id.action_edit);
        // Changing present alone breaks boys + girls = present.
        fill(view, 9301, "10");
        click(view, R.id.visit_save);
        assertToast("Allocation doesn't match.");
        fill(view, 9302, "6");
        // 6 + 4 = 10 restores the allocation.
        fill(view, 9303, "4");
        click(view, R.id.visit_save);
        assertToast("Data has been added successfully.");
        // The downloaded row stays, inactive and unsynced, for the sync to report.
        assertEquals("0|0,1|0", sql("SELECT group_concat(active||'|'||sync) FROM (SELECT * FROM tests WHERE school_program_id=? ORDER BY id)", "9302"));
        // Only the new active row holds the edited answers.
        assertEquals("9301=10,9302=6,9303=4", sql("SELECT group_concat(test_param_id||'='||test_param_value) FROM (SELECT td.* FROM test_data td JOIN tests t ON t.id=td.test_id WHERE t.school_program_id=? AND t.active=? ORDER BY test_param_id)", "9302", "1"));
    }

    @Test
    public void schoolsTestsByOthersComeDownOnceWhenItsListOpensAndAreDeletedByMark() throws Exception {
        DashboardActivity dashboard = logIn("9800000301");
        // Before the list opens, the app has none of this school's tests.
        assertEquals("0", sql("SELECT count(*) FROM tests WHERE school_program_id=?", "15002"));
        // The first Learning Camps school is 15002, whose tests another user made.
        TestPage page = next(chooseOnHomePage(dashboard, "Learning Camps", 0, "Tests"), TestPage.class);
        // The list fills only once the download opened by the list has arrived.
        waitFor(() -> rows(page, R.id.test_list) == 1);
        // t_loaded = 1 records that this school's tests were fetched, so opening the list again
        // does not fetch them twice.
        assertEquals("1", sql("SELECT t_loaded FROM schools WHERE school_program_id=?", "15002"));
        // The downloaded row keeps the server test id 9601, owner 302 and sync 1, with one answer
        // of 18.
        assertEquals("9601|302|1|18", sql("SELECT t.test_id||'|'||owner_id||'|'||t.sync||'|'||test_param_value FROM tests t JOIN test_data td ON td.test_id=t.id WHERE t.school_program_id=?", "15002"));
        TestView view = next(clickRow(page, 0), TestView.class);
        assertEquals("05-10-2026", text(view, R.id.test_date));
        assertEquals("18", text(view, R.id.test_total_students));

        // Deleting a downloaded test only marks it, for the sync to report.
        ListView list = page.findViewById(R.id.test_list);
        // The delete button sits inside the list row, so the click goes to the row's child view.
        list.getChildAt(0).findViewById(R.id.test_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An always-true condition makes the call matter only for what waitFor does before its
        // first check.
        waitFor(() -> true);
        // The downloaded row stays in the table with active 0 and sync 0.
        assertEquals("0|0", sql("SELECT active||'|'||sync FROM tests WHERE school_program_id=?", "15002"));

        // The Dashboard's sync uploads a test of 301's and brings down a test and a visit 302 made later, in the device's dd-MM-yyyy.
        camp(add(page, TestAdd_level1.class), "15-10-2026", R.id.test_ml, 2);
        // Both new server rows take the current server stamp as modified_at, so the next sync sees
        // them as changed.
        String now = StubServer.stamp();
        // The server stores the date as yyyy-MM-dd; the device must show it as dd-MM-yyyy.
        ReportsTest.test("15002", "2026-10-14", "3", "1", "18").put("user", "302").put("owner_id", "302").put("modified_at", now);
        ReportsTest.visit("15002", "2026-10-14", "3", "302", "18", "3311").put("modified_at", now);
        SyncAndProfileTest.syncFromMenu(dashboard, "Sync Successfully");
        // The downloaded visit is listed with the date converted.
        assertEquals("14-10-2026", VisitsAndRecordsTest.listed(next(chooseOnHomePage(dashboard, "Learning Camps", 0, "Visits"), VisitPage.class), 0, R.id.visit_date));
        TestPage again = next(chooseOnHomePage(dashboard, "Learning Camps", 0, "Tests"), TestPage.class);
        ListView tests = again.findViewById(R.id.test_list);
        // Building row 0 straight from the adapter avoids laying out the ListView.
        assertEquals("14-10-2026", VisitsAndRecordsTest.text(tests.getAdapter().getView(0, null, tests), R.id.test_date));
        // The downloaded test's date now counts in the same-date check for this school.
        camp(add(again, TestAdd_level1.class), "14-10-2026", R.id.test_bl, 2);
        assertToast("You can't add multiple tests on same date.");

        // 301's test keeps the date typed through a new login and its sync.
        click(dashboard, R.id.menu_logout);
        next(dashboard, Login.class);
        // Syncing right after a new login must not overwrite the date of this user's own test.
        SyncAndProfileTest.syncFromMenu(logIn("9800000301"), "Sync Successfully");
        // DISTINCT leaves one value, so every row of test_type 2 at this school still holds the
        // typed date.
        assertEquals("15-10-2026", sql("SELECT group_concat(DISTINCT test_date) FROM tests WHERE school_program_id=? AND test_type=?", "15002", "2"));
    }

    @Test
    public void verificationIsSavedOfflineRefusingDatesCountAndRepeatedNamesThenSyncedWithTheNextOnlineSave() {
        DashboardActivity dashboard = logIn("9800000301");
        // Program "Learning Camps", the second school, action "Verification".
        VerificationDataListActivity list = next(chooseOnHomePage(dashboard, "Learning Camps", 1, "Verification"), VerificationDataListActivity.class);
        // The assessment date is after the verification date and two children are to be verified;
        // both are refused below.
        AddVerificationActivity add = newVerification(list, "05-12-2026", "01-12-2026", "2");
        // The current network info is kept so the test can go back online later.
        NetworkInfo online = network(add).getActiveNetworkInfo();
        // With no active network the screen takes its offline path, which the sync 0 and the later
        // online save bear out.
        shadowOf(network(add)).setActiveNetworkInfo(null);

        // A name already in the child list must be picked from the dropdown, not typed.
        child(add, "Meena", 0, 1);
        assertToast("Child name already exist, please select from the dropdown");
        child(add, "Ravi", 0, 1);
        assertToast("Added successfully");
        // The same name is refused a second time even with another class.
        child(add, "Ravi", 1, 1);
        assertToast("Child name already exist");
        // Only one child was added against a total of 2.
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertToast("Added Childrens should be equal to total children verified");
        child(add, "Sita", 1, 2);
        // Two children now, so the next refusal is the assessment date lying after the
        // verification date.
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertToast("Assessment date should not be greater than verification date ");
        // None of the refused saves wrote a verification.
        assertEquals("0", sql("SELECT count(*) FROM verification_test"));

        // The new assessment date lies before the verification date, so the save goes through.
        type(add, R.id.text_assessment_date, "28-11-2026");
        shadowOf(add).clickMenuItem(R.id.action_save);
        // Offline the verification is only stored, for a later sync, and the screen closes.
        waitFor(add::isFinishing);
        assertEquals("Form has been submitted successfully.", ShadowToast.getTextOfLatestToast());
        // Cycle 1 follows the B/L button, total 2 is the count typed, and sync 0 waits for upload.
        assertEquals("15001|1|28-11-2026|01-12-2026|2|3|0", sql("SELECT school_program_id||'|'||assessment_cycle||'|'||assessment_date||'|'||verification_date||'|'||total_verified||'|'||type_of_data||'|'||sync FROM verification_test"));
        // New children have an empty child_id until the server assigns one; class button 0 stores
        // class 3 and 1 stores class 4.
        assertEquals("Ravi:3,Sita:4", sql("SELECT group_concat(child_name||':'||class) FROM (SELECT * FROM verification_child_list WHERE child_id=? ORDER BY child_name)", ""));
        // 2 children x 4 level groups = 8 data rows.
        assertEquals("8", sql("SELECT count(*) FROM verification_data"));
        // A fresh list screen with the same intent finds the stored verification.
        assertEquals(1, rows(start(VerificationDataListActivity.class, list.getIntent()), R.id.lv_verification));

        // Online, the next save runs the sync, which uploads the kept one too, and the screen closes.
        add = newVerification(list, "28-11-2026", "02-12-2026", "1");
        // Restoring the saved network info puts the device back online for this save.
        shadowOf(network(add)).setActiveNetworkInfo(online);
        // One child matches the count of 1.
        child(add, "Gita", 0, 1);
        shadowOf(add).clickMenuItem(R.id.action_save);
        waitFor(add::isFinishing);
        assertEquals("Form has been submitted successfully.", ShadowToast.getTextOfLatestToast());
        // Both verifications, the kept one and the new one, are now synced.
        assertEquals("1,1", sql("SELECT group_concat(sync) FROM verification_test"));
        // Server verification ids, keyed by verification date, must match the local rows.
        assertEquals(stored("verifications", "15001", "date_of_verification", "tverification_id"),
                sql("SELECT group_concat(x) FROM (SELECT verification_date||'='||verification_id x FROM verification_test ORDER BY x)"));
        // Children get their server ids back into the local list.
        assertEquals(stored("childs", "15001", "child_name", "child_id"),
                sql("SELECT group_concat(x) FROM (SELECT child_name||'='||child_id x FROM verification_child_list ORDER BY x)"));
    }

    @Test
    public void aChildPickedFromTheNarrowedDropdownIsTheOneVerified() throws Exception {
        // Adding the child to the server table before login puts it among the children the app
        // downloads.
        server.table("childs").put(new JSONObject().put("child_id", "70002").put("school_program_id", "15001").put("child_name", "Kamla").put("class", "4"));
        DashboardActivity dashboard = logIn("9800000301");
        VerificationDataListActivity list = next(chooseOnHomePage(dashboard, "Learning Camps", 1, "Verification"), VerificationDataListActivity.class);
        AddVerificationActivity add = newVerification(list, "28-11-2026", "01-12-2026", "1");
        // Offline, so the pick must resolve from local data.
        shadowOf(network(add)).setActiveNetworkInfo(null);
        AutoCompleteTextView name = add.findViewById(R.id.autotext_child_name);
        name.requestFocus();
        // "Ka" should leave exactly one suggestion; the filtering runs asynchronously, hence the
        // wait.
        name.setText("Ka");
        waitFor(() -> name.getAdapter().getCount() == 1);
        name.showDropDown();
        name.setListSelection(0);
        // performCompletion takes the selected suggestion as if the user tapped it.
        name.performCompletion();
        for (int group : new int[]{R.id.radio_group_1, R.id.radio_group_2, R.id.radio_group_3, R.id.radio_group_4})
            check(add, group, 1);
        // No class button is checked, so class 4 can come only from the picked child's record.
        click(add, R.id.button_add);
        shadowOf(add).clickMenuItem(R.id.action_save);
        // The data rows must point at the picked child's row.
        assertEquals("Kamla:4", sql("SELECT group_concat(DISTINCT c.child_name||':'||c.class) FROM verification_data d JOIN verification_child_list c ON c.id = d.child_id"));
    }

    // ---- helpers ----

    /** "My schools" from the Dashboard: picks the program, taps a school and chooses an action. */
    static HomePage chooseOnHomePage(DashboardActivity dashboard, String program, int row, String action) {
        // The help of the program spinner, the school list and the action dialog is shared by
        // several test classes.
        click(dashboard, R.id.dashboard_my_schools);
        HomePage home = next(dashboard, HomePage.class);
        Spinner programs = home.findViewById(R.id.choose_program);
        for (int i = 0; i < programs.getCount(); i++)
            if (programs.getItemAtPosition(i).toString().equals(program)) programs.setSelection(i);
        // An always-true condition makes the call matter only for what waitFor does before its
        // first check.
        waitFor(() -> true);
        clickRow(home, R.id.school_list, row);
        // Tapping a school opens a dialog whose list holds the actions.
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < actions.getCount(); i++)
            if (actions.getItemAtPosition(i).equals(action)) shadowOf(actions).performItemClick(i);
        // Returns the home screen, since the action opens the next screen from there and callers
        // pass it to next().
        return home;
    }

    /** The extras a school's screens pass on. */
    private static Intent school(String spid, String pid) {
        // DiceCode and school name are fixed filler; the tests read only the school and program
        // ids.
        return new Intent().putExtra("SchoolProgramID", spid).putExtra("ProgramID", pid)
                .putExtra("DiceCode", "0209").putExtra("SchoolName", "School " + spid);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent extras) {
        // new Intent(extras) copies the extras and setClass points them at the screen; setup()
        // runs the activity through create, start and resume.
        return Robolectric.buildActivity(screen, new Intent(extras).setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static <T extends Activity> T add(TestPage page, Class<T> screen) {
        click(page, R.id.new_test);
        return next(page, screen);
    }

    private static TestPage clickRow(TestPage page, int row) {
        // Returning the page lets callers write next(clickRow(page, k), ...).
        clickRow(page, R.id.test_list, row);
        return page;
    }

    /**
     * The test list rows take the tap on their inner test_inflater view; other lists take it on
     * the row itself.
     */
    private static void clickRow(Activity a, int list, int row) {
        ListView lv = a.findViewById(list);
        // populateItems creates the ListView's child views so getChildAt can reach them.
        shadowOf(lv).populateItems();
        (list == R.id.test_list ? lv.getChildAt(row).findViewById(R.id.test_inflater) : lv.getChildAt(row)).performClick();
    }

    private static int rows(Activity a, int list) {
        // Counts adapter items, so unlaid-out rows count too.
        return ((ListView) a.findViewById(list)).getAdapter().getCount();
    }

    /** Hands the result of the screen `page` started last back to it. */
    private static void returnTo(Activity page) {
        // Answering the last startActivityForResult with RESULT_OK stands in for the add screen
        // finishing; the assertions after each returnTo rely on the page's result handling to show
        // the new row.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    private static void children(TestAdd_level1 add, String date, String present, String boys, String girls) {
        // Fields 9301, 9302 and 9303 take present, boys and girls, and the form checks that boys +
        // girls = present.
        type(add, R.id.visit_date, date);
        ((Spinner) add.findViewById(R.id.spinner_data_type)).setSelection(2);
        fill(add, 9301, present);
        fill(add, 9302, boys);
        fill(add, 9303, girls);
        click(add, R.id.visit_save);
    }

    /** A Learning Camps (program 150) test, intervention data at baseline: its six levels for classes 3 and 4. */
    private static void camp(TestAdd_level1 add, String date, int cycle, int level) {
        // Each cycle radio (B/L or M/L) makes a separate test on the list.
        type(add, R.id.visit_date, date);
        ((Spinner) add.findViewById(R.id.spinner_data_type)).setSelection(3);
        ((RadioButton) add.findViewById(cycle)).setChecked(true);
        type(add, R.id.et_govt_officials, "1");
        type(add, R.id.et_syvitix_personnel, "1");
        // Each of the six ids takes the class-3 value and id + 100000 the class-4 value: level 2
        // gives 2 and 3.
        for (int id : new int[]{15011, 15012, 15013, 15021, 15022, 15023}) {
            fill(add, id, "" + level);
            fill(add, 100000 + id, "" + (level + 1));
        }
        // Saving ends the helper, so callers check the toast or the rows right after.
        click(add, R.id.visit_save);
    }

    /** Program 36's questions shown in each class column: Beginner, Story, then the reading, maths and English levels. */
    private static final String[] LEVELS = {"3611", "3612", "3623", "3624", "3625", "3633", "3634", "3635", "3643", "3644", "3645"};

    /** A program-36 test, intervention data at baseline, each class k its own levels except the field `empty`. */
    static void classTest(TestAdd_level1 add, String date, int empty) {
        // Spinner data type 3 and the B/L button match the docstring's intervention baseline.
        type(add, R.id.visit_date, date);
        ((Spinner) add.findViewById(R.id.spinner_data_type)).setSelection(3);
        ((RadioButton) add.findViewById(R.id.test_bl)).setChecked(true);
        // Ids join the class index and the question as text: k = 1 and "3611" give 13611.
        for (int k = 0; k < 3; k++) {
            for (int f = 0; f < LEVELS.length; f++) {
                int id = Integer.parseInt(k + LEVELS[f]);
                // Values cycle 1 to 4: k = 2, f = 3 gives 1 + 5 % 4 = 2. Spinners get that option
                // position, other fields get it typed, and the field equal to empty is skipped.
                if (add.findViewById(id) instanceof Spinner) ((Spinner) add.findViewById(id)).setSelection(1 + (k + f) % 4);
                else if (id != empty) fill(add, id, "" + (1 + (k + f) % 4));
            }
        }
        click(add, R.id.visit_save);
    }

    /** What a field holds: its text, or the id of the option picked. */
    private static String typed(Activity a, String id) {
        // Ids are passed as strings so callers can prefix a class column, e.g. "0" + "3612".
        View v = a.findViewById(Integer.parseInt(id));
        // A spinner's answer is its selected Dropdown's id; anything else is read as text.
        return v instanceof Spinner ? ((Dropdown) ((Spinner) v).getSelectedItem()).getId() : ((TextView) v).getText().toString();
    }

    private static void ece(AddECETest add, String date, int testType, int group) {
        // ECE tests take the date, a test-type button and a group button by id.
        type(add, R.id.test_date, date);
        ((RadioButton) add.findViewById(testType)).setChecked(true);
        ((RadioButton) add.findViewById(group)).setChecked(true);
        click(add, R.id.btnSave);
    }

    private static void eceLevels(TestAddECE_level1 add, String date, String enrolled, String tested) {
        // Data type 3 and the B/L button match the other ECE fills.
        type(add, R.id.visit_date, date);
        ((Spinner) add.findViewById(R.id.spinner_data_type)).setSelection(3);
        ((RadioButton) add.findViewById(R.id.test_bl)).setChecked(true);
        // Tested is checked against enrolled while typing, so enrolled is lowered afterwards.
        fill(add, 1, "25");
        // With enrolled temporarily 25, any tested value up to 25 passes the live check.
        fill(add, 2, tested);
        fill(add, 1, enrolled);
        // Field 11 is class 2's enrolment, which the saved rows show as 15.
        fill(add, 11, "15");
        click(add, R.id.visit_save);
    }

    /** A new verification of type 3, baseline, 20 tested by the teacher. */
    private static AddVerificationActivity newVerification(VerificationDataListActivity list, String assessed, String verified, String count) {
        // Opens a fresh add screen from the list each time.
        click(list, R.id.new_verification_test);
        AddVerificationActivity add = next(list, AddVerificationActivity.class);
        ((Spinner) add.findViewById(R.id.spinner_data_type)).setSelection(3);
        // An always-true condition makes the call matter only for what waitFor does before its
        // first check; it runs before the cycle button is set.
        waitFor(() -> true);
        ((RadioButton) add.findViewById(R.id.test_bl)).setChecked(true);
        type(add, R.id.text_assessment_date, assessed);
        type(add, R.id.text_verification_date, verified);
        // 20 tested by the teacher; count is the number of children to be verified.
        type(add, R.id.text_total_tested, "20");
        type(add, R.id.text_total_verified, count);
        return add;
    }

    private static ConnectivityManager network(Activity a) {
        // Tests swap the active network on this manager's shadow to switch the device between
        // online and offline.
        return (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The stand-in's rows of a school in a table as sorted "a=b" pairs, the way the queries above list the app's. */
    private static String stored(String table, String school, String a, String b) {
        List<String> pairs = new ArrayList<>();
        // server is the StubServer table store inherited from the test base.
        JSONArray rows = server.table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.optJSONObject(i);
            // optString turns a missing column into an empty string instead of throwing.
            if (r.optString("school_program_id").equals(school)) pairs.add(r.optString(a) + "=" + r.optString(b));
        }
        // Sorting makes the order match the SQL ORDER BY x on the app side, as both compare the
        // same ASCII text.
        Collections.sort(pairs);
        return String.join(",", pairs);
    }

    /** Adds a child row: class button, and the verifier's and the teacher's reading and arithmetic levels. */
    private static void child(AddVerificationActivity add, String name, int classIndex, int level) {
        // Typing the name bypasses the dropdown, which is what triggers the already-exists refusal
        // for seeded names.
        type(add, R.id.autotext_child_name, name);
        check(add, R.id.rg_class, classIndex);
        // One level is applied to all four groups, the verifier's and the teacher's reading and
        // arithmetic.
        for (int group : new int[]{R.id.radio_group_1, R.id.radio_group_2, R.id.radio_group_3, R.id.radio_group_4})
            check(add, group, level);
        click(add, R.id.button_add);
    }

    /**
     * Checks the index-th button of a RadioGroup, counted among its child views.
     */
    private static void check(Activity a, int group, int index) {
        ((RadioButton) ((RadioGroup) a.findViewById(group)).getChildAt(index)).setChecked(true);
    }

    /** Types into a field the way a user does, tapping it first (the forms' counters follow focus). */
    private static void fill(Activity a, int id, String text) {
        // Focus first, because the forms' counters update on focus changes, so typing without it
        // would skip their checks.
        a.findViewById(id).requestFocus();
        type(a, id, text);
    }

    private static void assertToast(String expected) {
        // An always-true condition makes the call matter only for what waitFor does before its
        // first check, so a toast posted after the click is in place before it is read.
        waitFor(() -> true);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
