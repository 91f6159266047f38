/*
 * Follows the student screens of a class: StudentListActivity shows the students assigned to the
 * logged-in user, AllStudentListActivity downloads the whole class and adds and assigns students,
 * and per-student screens add tests, assessments, edits and verifications. Tests log in with
 * loading(), open a class from a fresh HomePage through openClass, open the all-students list once
 * so the class is downloaded, and return with back(), whose lifecycle replay reloads the list. A
 * test date must be set through setTestDate before tests save. Results are checked in rendered
 * rows, in device tables through DBHelper or raw SQL, and in the server's tables, where uploads
 * are polled for.
 */
package com.syvitix.govpartnerexternal.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.syvitix.govpartnerexternal.AppTest;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Model.StudentInfo;
import com.syvitix.govpartnerexternal.Model.StudentTesting;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.ChildTestDateDialogClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Students: HomePage → StudentListActivity → AllStudentListActivity and the per-student screens. */
public class StudentsTest extends AppTest {

    @Test
    public void aClassIsDownloadedPageByPageAndListsTheTeachersStudents() {
        loading("9876543210", "pass1234");
        ActivityController<StudentListActivity> list = openClass("GPS Dhalli", "Students, class 3");
        // No student is listed before the class has been downloaded.
        assertEquals(0, names(list.get()).size());
        // Opening the all-students list fetches the class; openAllStudents waits for its progress
        // view to hide.
        AllStudentListActivity all = openAllStudents(list.get());
        // Six students over two pages; the four taught by Asha carry her name and the mark.
        assertEquals(Arrays.asList("Ravi Kumar", "Sunita Sharma", "Aman Thakur", "Priya Negi", "Karan Verma", "Neha Rana"), names(all));
        assertEquals("Asha", text(row(all, 0), R.id.tv_assign_name));
        assertEquals(View.VISIBLE, row(all, 0).findViewById(R.id.assign_logo).getVisibility());
        // The fifth row's student is not assigned to this user, so the assign logo is hidden.
        assertEquals(View.GONE, row(all, 4).findViewById(R.id.assign_logo).getVisibility());
        DBHelper db = new DBHelper(all);
        db.open();
        // sLoaded "1" records that this school and class finished downloading.
        assertEquals("1", db.getSchoolStdMappingByStd("5001", "3").get(0).getSLoaded());
        db.close();

        back(all, list);
        // Back on the class list, only the four assigned students remain.
        assertEquals(Arrays.asList("Ravi Kumar", "Sunita Sharma", "Aman Thakur", "Priya Negi"), names(list.get()));
        // Ravi's stored assessment shows its level in the ASER cell.
        assertEquals("BL", level(row(list.get(), 0), R.id.tv_student_verification));
    }

    @Test
    public void theDateActionStoresTheTestDateAndARowEditsTheStudent() {
        loading("9876543210", "pass1234");
        ActivityController<StudentListActivity> list = openClass("GPS Dhalli", "Students, class 3");
        back(openAllStudents(list.get()), list);

        shadowOf(list.get()).clickMenuItem(R.id.action_date);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_save).performClick();
        // Saving the date dialog empty is refused.
        assertEquals("All fields are necessary", ShadowToast.getTextOfLatestToast());
        // The data type chosen at position 3 is stored in preferences as "3", next to the date.
        setTestDate(list.get(), "05-11-2026");
        SharedPreferences prefs = list.get().getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
        assertEquals("05-11-2026", prefs.getString(PreferencesClass.DATE_OF_TESTING, ""));
        assertEquals("3", prefs.getString(PreferencesClass.TYPE_OF_DATA, ""));

        // Tapping the second row opens that student for viewing.
        row(list.get(), 1).performClick();
        ViewAndEditStudentActivity edit = next(list.get(), ViewAndEditStudentActivity.class);
        assertEquals("Sunita Sharma", text(edit, R.id.et_student_name));
        // The edit menu item switches the screen to editing before the father's name can be typed.
        shadowOf(edit).clickMenuItem(R.id.action_edit);
        type(edit, R.id.et_father_name, "Rajesh Sharma");
        click(edit, R.id.btn_save);
        assertEquals("Student Update Successfully.", ShadowToast.getTextOfLatestToast());
        StudentInfo sunita = student(edit, "Sunita Sharma");
        assertEquals("Rajesh Sharma", sunita.getFather_name());
        // Sync "0" marks the edit as not yet uploaded.
        assertEquals("0", sunita.getSync());
        // Returning RESULT_OK makes the list redraw the edited row.
        shadowOf(list.get()).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        assertEquals("Father Name: Rajesh Sharma", text(row(list.get(), 1), R.id.tv_father_name));
    }

    @Test
    public void theRowButtonsAddTestsAndAssessmentsAndListThem() {
        loading("9876543210", "pass1234");
        ActivityController<StudentListActivity> list = openClass("GPS Dhalli", "Students, class 4");
        back(openAllStudents(list.get()), list);

        row(list.get(), 0).findViewById(R.id.tv_student_verification).performClick();
        StudentAssessmentActivity assessment = next(list.get(), StudentAssessmentActivity.class);
        // Assessment picks made before a test date is set are refused on save.
        pickLevels(assessment, R.id.rg_testing_cycle_1, "1", R.id.radio_group_r_1, "86", R.id.radio_group_a_1, "92", R.id.radio_group_e_1, "208");
        click(assessment, R.id.btn_save);
        assertEquals("Please select date of testing.", ShadowToast.getTextOfLatestToast());

        setTestDate(list.get(), "05-11-2026");
        row(list.get(), 0).findViewById(R.id.tv_student_reading).performClick();
        StudentTestAdd reading = next(list.get(), StudentTestAdd.class);
        // A reading test in cycle 1, saved once the date is set.
        pickLevels(reading, R.id.rd_testing_cycle, "1");
        click(reading, R.id.visit_save);
        assertEquals("Test has been added successfully.", ShadowToast.getTextOfLatestToast());

        row(list.get(), 0).findViewById(R.id.tv_student_verification).performClick();
        assessment = next(list.get(), StudentAssessmentActivity.class);
        pickLevels(assessment, R.id.rg_testing_cycle_1, "1", R.id.radio_group_r_1, "86", R.id.radio_group_a_1, "92", R.id.radio_group_e_1, "208");
        // With the date set the same assessment saves and finishes the screen.
        click(assessment, R.id.btn_save);
        assertTrue(assessment.isFinishing());

        String rohit = student(list.get(), "Rohit Chauhan").getId();
        DBHelper db = new DBHelper(list.get());
        db.open();
        // Queried by type lists: "2" returns the reading test and "1,5" the assessment.
        ArrayList<StudentTesting> readingTests = db.getStuTests("5001", "3", rohit, "2");
        ArrayList<StudentTesting> aser = db.getStuTests("5001", "3", rohit, "1,5");
        db.close();
        assertEquals(1, readingTests.size());
        assertEquals("1", readingTests.get(0).getType_of_testing());
        assertEquals(1, aser.size());
        assertEquals("86", aser.get(0).getLang_tparameter_id());
        // Replaying the lifecycle reloads the row so its reading cell shows the new level.
        list.pause().stop().restart().start().resume();
        assertEquals("BL", level(row(list.get(), 0), R.id.tv_student_reading));

        row(list.get(), 0).findViewById(R.id.tv_student_verification_list).performClick();
        StudentAssessmentListActivity tests = next(list.get(), StudentAssessmentListActivity.class);
        ListView testList = tests.findViewById(R.id.test_list);
        waitFor(() -> testList.getAdapter() != null);
        assertEquals(1, testList.getAdapter().getCount());
        // Deleting the only assessment through its confirm dialog empties both the list and the
        // stored rows.
        testList.getAdapter().getView(0, null, testList).findViewById(R.id.test_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> testList.getAdapter().getCount() == 0);
        db.open();
        assertEquals(0, db.getStuTests("5001", "3", rohit, "1,5").size());
        db.close();
    }

    @Test
    public void anAddedStudentIsStoredAssignedAndUploaded() {
        loading("9876543210", "pass1234");
        ActivityController<StudentListActivity> list = openClass("GPS Sanjauli", "Students, class 5");
        AllStudentListActivity all = openAllStudents(list.get());

        click(all, R.id.fab_add_student);
        AddStudentActivity add = next(all, AddStudentActivity.class);
        type(add, R.id.et_student_name, "Geeta Thakur");
        click(add, R.id.reg_sign_up);
        // A name alone is refused.
        assertEquals("All fields are necessary.", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_father_name, "Mohan Thakur");
        ((RadioButton) add.findViewById(R.id.rb_female)).setChecked(true);
        ((Spinner) add.findViewById(R.id.spinner_medium)).setSelection(1);
        click(add, R.id.reg_sign_up);
        assertEquals("Student Added Successfully.", ShadowToast.getTextOfLatestToast());
        // Stored with Sync "0" until uploaded.
        assertEquals("0", student(all, "Geeta Thakur").getSync());

        // Back on the list, the new student is shown and uploaded, and gets the server's id.
        shadowOf(all).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("Sanjay Dogra", "Meera Katoch", "Geeta Thakur"), names(all));
        // The upload is polled for: the sync flag turns "1" and the student then carries the
        // server's id, found in the server's students table.
        waitFor(() -> student(all, "Geeta Thakur").getSync().equals("1"));
        String serverId = student(all, "Geeta Thakur").getStudent_info_id();
        assertEquals("Geeta Thakur", row(server.table("students"), "student_info_id", serverId).optString("student_name"));

        // Assigning her to the user maps her locally and on the server.
        row(all, 2).performClick();
        // The assign menu acts on the row selected by the tap just before.
        shadowOf(all).clickMenuItem(R.id.action_assign);
        assertEquals("Asha", text(row(all, 2), R.id.tv_assign_name));
        // The server's assignment becomes active for user id "101", the seed teacher StartPathTest
        // logs in.
        waitFor(() -> "1".equals(row(server.table("student_assign"), "student_info_id", serverId).optString("active")));
        assertEquals("101", row(server.table("student_assign"), "student_info_id", serverId).optString("user_id"));
        back(all, list);
        // Only assigned students show on the class list, so the unassigned one is left out.
        assertEquals(Arrays.asList("Sanjay Dogra", "Geeta Thakur"), names(list.get()));
    }

    @Test
    public void theTeachersTestsFollowAPendingEditUpAndTheVerifierChecksThem() throws Exception {
        // The Loading screen is kept to reach the Dashboard it starts, for the log-out below.
        Loading teacher = loading("9876543210", "pass1234");
        ActivityController<StudentListActivity> list = openClass("GPS Dhalli", "Students, class 4");
        back(openAllStudents(list.get()), list);
        setTestDate(list.get(), "05-11-2026");
        // Rohit's and Pooja's reading levels are picked (Word, Story) and their maths levels typed (1, 3); Pooja's English is Words.
        for (int r = 0; r < 2; r++) {
            addTest(list.get(), r, R.id.tv_student_reading, 3624, r == 0 ? "3" : "5");
            addTest(list.get(), r, R.id.tv_student_math, 3634, r == 0 ? "1" : "3");
        }
        addTest(list.get(), 1, R.id.tv_student_english, 3644, "4");
        // Before any upload the first student's answers are already stored in question order.
        assertEquals("3624=36243,3634=1", TestsTest.sql(LEVELS, "8007"));
        row(list.get(), 1).findViewById(R.id.tv_student_verification).performClick();
        StudentAssessmentActivity assessment = next(list.get(), StudentAssessmentActivity.class);
        pickLevels(assessment, R.id.rg_testing_cycle_1, "1", R.id.radio_group_r_1, "86", R.id.radio_group_a_1, "92", R.id.radio_group_e_1, "208");
        click(assessment, R.id.btn_save);
        // The edit makes Pooja pending: she goes up alone, and her four tests in the run after.
        row(list.get(), 1).performClick();
        ViewAndEditStudentActivity edit = next(list.get(), ViewAndEditStudentActivity.class);
        shadowOf(edit).clickMenuItem(R.id.action_edit);
        type(edit, R.id.et_father_name, "Ramesh Kashyap Sr");
        click(edit, R.id.btn_save);
        // The local id of the edited student, used to watch their tests.
        String pooja = student(edit, "Pooja Kashyap").getId();
        // Opening the all-students list again runs the upload.
        openAllStudents(list.get());
        // Waits until every one of the student's tests is synced and carries a server test id.
        waitFor(() -> tests(edit, pooja).stream().allMatch(t -> t.getSync().equals("1") && !t.getTest_id().isEmpty()));
        JSONArray sent = testings(server.table("students"), "8008");
        assertEquals("Ramesh Kashyap Sr", row(server.table("students"), "student_info_id", "8008").getString("stu_father"));
        // Four testings went up: reading, maths, English and the assessment.
        assertEquals(4, sent.length());
        assertEquals("3624=36243,3634=1", answers(testings(server.table("students"), "8007")));
        assertEquals("3624=36245,3634=3,3644=36444", answers(sent));
        // The assessment is the fourth testing sent; its picks travel as fields, with an empty
        // data list.
        JSONObject aser = sent.getJSONObject(3);
        assertEquals("1|86|92|208|[]", aser.getString("category") + "|" + aser.getString("lang_tparameter_id") + "|"
                + aser.getString("math_tparameter_id") + "|" + aser.getString("english_tparameter_id") + "|" + aser.getJSONArray("data"));

        DashboardActivity dashboard = next(teacher, DashboardActivity.class);
        click(dashboard, R.id.menu_logout);
        next(dashboard, Login.class);
        // The verifier's log-in downloads the same class.
        loading("9876500301", "verify301");
        list = openClass("GPS Dhalli", "Students, class 4");
        back(openAllStudents(list.get()), list);
        // A verifier sees only the students with a test, and their levels.
        assertEquals(Arrays.asList("Rohit Chauhan", "Pooja Kashyap"), names(list.get()));
        // The verifier's download stores the teacher's answers unchanged.
        assertEquals("3624=36243,3634=1", TestsTest.sql(LEVELS, "8007"));
        assertEquals("3624=36245,3634=3,3644=36444", TestsTest.sql(LEVELS, "8008"));
        setTestDate(list.get(), "14-11-2026");
        row(list.get(), 1).findViewById(R.id.tv_verification).performClick();
        StudentVerificationListActivity entry = next(list.get(), StudentVerificationListActivity.class);
        click(entry, R.id.fab_student_verification);
        StudentVerificationActivity verify = next(entry, StudentVerificationActivity.class);
        type(verify, R.id.text_verification_date, "14-11-2026");
        pickLevels(verify, R.id.rg_testing_cycle_1, "2", R.id.radio_group_verifier_r_1, "88", R.id.radio_group_verifier_a_1, "94", R.id.radio_group_verifier_e_1, "209");
        click(verify, R.id.btn_save);
        // A cycle-2 verification is refused with this message.
        assertEquals("Data cannot be blank", ShadowToast.getTextOfLatestToast());
        // The baseline levels are the teacher's, downloaded.
        pickLevels(verify, R.id.rg_testing_cycle_1, "1", R.id.radio_group_verifier_r_1, "88", R.id.radio_group_verifier_a_1, "94", R.id.radio_group_verifier_e_1, "209");
        // checkedTag reads the tag of the checked button, which is how the downloaded level shows.
        assertEquals("86", checkedTag(verify, R.id.radio_group_r_1));
        click(verify, R.id.btn_save);
        assertTrue(verify.isFinishing());
        DBHelper db = new DBHelper(verify);
        db.open();
        ArrayList<StudentTesting> verified = db.getStuTestsByTestType("5001", "3", student(verify, "Pooja Kashyap").getId(), "5", "1");
        db.close();
        assertEquals(1, verified.size());
        // The stored verification keeps the verifier's own reading pick.
        assertEquals("88", verified.get(0).getLang_tparameter_id());

        // Reading of the BL round: one Word (teacher), one Story (verifier).
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        StudentVerificationReportActivity report = openAction(home, "GPS Dhalli", "Student verification report", StudentVerificationReportActivity.class).get();
        BarData reading = ((BarChart) report.findViewById(R.id.chart_reading)).getData();
        // The first bar stacks five levels; the two readings split it 50 and 50 between the third
        // and fifth, the rest 0.
        assertArrayEquals(new float[]{0, 0, 50, 0, 50}, reading.getDataSetByIndex(0).getEntryForIndex(0).getYVals(), 0.01f);

        // The verification goes to the server the next time the class's students are opened.
        openAllStudents(list.get());
        // The verification becomes the student's fifth testing on the server.
        waitFor(() -> testings(server.table("students"), "8008").length() == 5);
        assertEquals("88", testings(server.table("students"), "8008").getJSONObject(4).getString("lang_tparameter_id"));
    }

    @Test
    public void aTestMarkedUnavailableAndThenAvailableAgainStoresEachAnswerOnce() {
        loading("9876543210", "pass1234");
        ActivityController<StudentListActivity> list = openClass("GPS Dhalli", "Students, class 4");
        back(openAllStudents(list.get()), list);
        setTestDate(list.get(), "05-11-2026");
        row(list.get(), 0).findViewById(R.id.tv_student_reading).performClick();
        StudentTestAdd test = next(list.get(), StudentTestAdd.class);
        // Availability is set yes, no, yes before a level is picked; the toggling must not leave
        // one answer per toggle.
        pickLevels(test, R.id.rd_testing_cycle, "1", R.id.rd_test_available, "1", R.id.rd_test_available, "0", R.id.rd_test_available, "1");
        ((Spinner) test.findViewById(3624)).setSelection(3);
        click(test, R.id.visit_save);
        assertEquals("Test has been added successfully.", ShadowToast.getTextOfLatestToast());
        // Only one answer row is stored for the question.
        assertEquals("3624=36243", TestsTest.sql(LEVELS, "8007"));
    }

    @Test
    public void saveAndNextShowsNoBaselineLevelsForANextStudentWithoutThem() throws Exception {
        // Anjali has a reading test from her teacher but no baseline assessment; Vikas has one.
        row(server.table("students"), "student_info_id", "8010").getJSONArray("testings").put(new JSONObject()
                .put("test_id", "20003").put("sample_no", "").put("type_of_data", "3").put("type_of_testing", "1").put("date_of_testing", "12-11-2026")
                .put("lang_tparameter_id", "").put("math_tparameter_id", "").put("english_tparameter_id", "").put("meaning_tparameter_id", "")
                .put("category", "2").put("active", "1").put("data", new JSONArray()));
        loading("9876500301", "verify301");
        ActivityController<StudentListActivity> list = openClass("GPS Dhalli", "Students, class 5");
        back(openAllStudents(list.get()), list);
        // Both students have a test, so the verifier lists both.
        assertEquals(Arrays.asList("Vikas Mehta", "Anjali Sood"), names(list.get()));
        setTestDate(list.get(), "14-11-2026");
        row(list.get(), 0).findViewById(R.id.tv_verification).performClick();
        StudentVerificationListActivity entry = next(list.get(), StudentVerificationListActivity.class);
        click(entry, R.id.fab_student_verification);
        StudentVerificationActivity verify = next(entry, StudentVerificationActivity.class);
        type(verify, R.id.text_verification_date, "14-11-2026");
        pickLevels(verify, R.id.rg_testing_cycle_1, "1", R.id.radio_group_verifier_r_1, "88", R.id.radio_group_verifier_a_1, "94", R.id.radio_group_verifier_e_1, "209");
        // The first student's baseline is filled from their stored assessment.
        assertEquals("87", checkedTag(verify, R.id.radio_group_r_1));
        // Save and next stores this verification and loads the next student into the same screen.
        click(verify, R.id.btn_save_next);
        assertEquals("Anjali Sood", text(verify, R.id.tv_name));
        pickLevels(verify, R.id.rg_testing_cycle_1, "1", R.id.radio_group_verifier_r_1, "88", R.id.radio_group_verifier_a_1, "94", R.id.radio_group_verifier_e_1, "209");
        click(verify, R.id.btn_save);
        // Without a baseline the save is refused.
        assertEquals("Data cannot be blank", ShadowToast.getTextOfLatestToast());
        DBHelper db = new DBHelper(verify);
        db.open();
        // Nothing is stored for the second student.
        assertEquals(0, db.getStuTestsByTestType("5001", "3", student(verify, "Anjali Sood").getId(), "5", "1").size());
        db.close();
    }

    // ---- helpers ----

    /** A student's test answers on the device, by server id: question=option picked, or question=level typed. */
    private static final String LEVELS = "SELECT group_concat(test_param_id || '=' || test_param_val_id || test_param_value) FROM (SELECT td.* FROM student_test_data td"
            + " JOIN student_testings t ON t.id = td.test_id JOIN student_info s ON s.id = t.student_info_id WHERE s.student_info_id = ? ORDER BY td.test_param_id)";

    /** Adds a row's first-cycle test of the cell's subject, its level picked (a position in the field's dropdown) or typed. */
    private static void addTest(StudentListActivity list, int row, int cell, int field, String level) {
        row(list, row).findViewById(cell).performClick();
        StudentTestAdd test = next(list, StudentTestAdd.class);
        // Cycle 1, with the test marked available.
        pickLevels(test, R.id.rd_testing_cycle, "1", R.id.rd_test_available, "1");
        View v = test.findViewById(field);
        // A Spinner field takes the level as a dropdown position; any other field is a TextView
        // and takes it typed.
        if (v instanceof Spinner) ((Spinner) v).setSelection(Integer.parseInt(level));
        else ((TextView) v).setText(level);
        click(test, R.id.visit_save);
        assertEquals("Test has been added successfully.", ShadowToast.getTextOfLatestToast());
    }

    /** The answers the store holds for the tests, as LEVELS gives them. */
    private static String answers(JSONArray testings) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < testings.length(); i++) {
            // Each testing's data entries are joined as parameter_id=value_id followed by
            // value_text, the server's form of LEVELS, in the order sent.
            JSONArray data = testings.getJSONObject(i).getJSONArray("data");
            for (int j = 0; j < data.length(); j++)
                out.add(data.getJSONObject(j).getString("parameter_id") + "=" + data.getJSONObject(j).getString("value_id") + data.getJSONObject(j).getString("value_text"));
        }
        return String.join(",", out);
    }

    /** Taps the school in My schools and then the named action. */
    private static <T extends Activity> ActivityController<T> openAction(HomePage home, String school, String action, Class<T> screen) {
        ListView schools = home.findViewById(R.id.school_list);
        for (int i = 0; i < schools.getAdapter().getCount(); i++) {
            // Rows are built with getView and clicked; every row whose name matches is clicked.
            View row = schools.getAdapter().getView(i, null, schools);
            if (text(row, R.id.school_name).equals(school)) row.performClick();
        }
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < actions.getAdapter().getCount(); i++)
            if (actions.getAdapter().getItem(i).toString().equals(action)) actions.performItemClick(null, i, i);
        // The screen is built from the intent HomePage started so its extras reach it, and the
        // intent's class is checked first.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static ActivityController<StudentListActivity> openClass(String school, String action) {
        // Builds a new HomePage on each call, so no earlier screen is needed.
        return openAction(Robolectric.buildActivity(HomePage.class).setup().get(), school, action, StudentListActivity.class);
    }

    /** The all-students entry, once the class's students are in. */
    private static AllStudentListActivity openAllStudents(StudentListActivity list) {
        shadowOf(list).clickMenuItem(R.id.action_all_list);
        AllStudentListActivity all = next(list, AllStudentListActivity.class);
        // The progress view hides once the class's students are in.
        waitFor(() -> all.findViewById(R.id.progress).getVisibility() == View.GONE);
        return all;
    }

    /** Leaves `from` and brings the list back to the front, which reloads it. */
    private static void back(Activity from, ActivityController<StudentListActivity> list) {
        // Finishing first, then pause through resume on the list, replays a return to the front.
        from.finish();
        list.pause().stop().restart().start().resume();
    }

    private static void setTestDate(StudentListActivity list, String date) {
        shadowOf(list).clickMenuItem(R.id.action_date);
        ChildTestDateDialogClass dialog = (ChildTestDateDialogClass) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.test_date)).setText(date);
        ((Spinner) dialog.findViewById(R.id.spinner_data_type)).setSelection(3);
        // Saves with the data type at position 3.
        dialog.findViewById(R.id.btn_save).performClick();
    }

    /** Pairs of radio group id and the tag of the button to check. */
    private static void pickLevels(Activity a, Object... groupsAndTags) {
        // Steps two at a time; each button is found by its tag within its group and clicked, so a
        // later pair for the same group overrides an earlier one.
        for (int i = 0; i < groupsAndTags.length; i += 2) {
            RadioGroup group = a.findViewById((Integer) groupsAndTags[i]);
            group.findViewWithTag(groupsAndTags[i + 1]).performClick();
        }
    }

    private static String checkedTag(Activity a, int groupId) {
        RadioGroup group = a.findViewById(groupId);
        // String.valueOf turns a missing tag into "null" rather than throwing.
        return String.valueOf(group.findViewById(group.getCheckedRadioButtonId()).getTag());
    }

    private static RecyclerView laidOut(Activity a) {
        RecyclerView rv = a.findViewById(R.id.student_list);
        // Measured 1080 wide and 20000 tall so every row of these short lists is bound;
        // RecyclerView creates child views only for rows that fit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private static List<String> names(Activity a) {
        RecyclerView rv = laidOut(a);
        List<String> names = new ArrayList<>();
        // Child order follows the laid-out order, which is the adapter order.
        for (int i = 0; i < rv.getChildCount(); i++) names.add(text(rv.getChildAt(i), R.id.tv_student_name));
        return names;
    }

    private static View row(Activity a, int position) {
        // findViewHolderForAdapterPosition returns null for a row without a view, so the tall
        // layout comes first.
        return laidOut(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The level a StudentAdapter cell shows (its second child). */
    private static String level(View row, int cellId) {
        // The cell is a ViewGroup whose second child holds the level text.
        return ((TextView) ((android.view.ViewGroup) row.findViewById(cellId)).getChildAt(1)).getText().toString();
    }

    private static StudentInfo student(Context context, String name) {
        DBHelper db = new DBHelper(context);
        db.open();
        try {
            // Looks up the local id by exact name, takes the first match, then loads the full
            // record; the finally closes the database even when no row matches.
            android.database.Cursor c = db.getReadableDatabase().rawQuery("SELECT id FROM student_info WHERE student_name = ?", new String[]{name});
            c.moveToFirst();
            String id = c.getString(0);
            c.close();
            return db.getStudentById(id).get(0);
        } finally {
            db.close();
        }
    }

    private static JSONObject row(JSONArray rows, String key, String value) {
        for (int i = 0; i < rows.length(); i++)
            if (rows.optJSONObject(i).optString(key).equals(value)) return rows.optJSONObject(i);
        return new JSONObject();
    }

    private static ArrayList<StudentTesting> tests(Context context, String studentId) {
        DBHelper db = new DBHelper(context);
        db.open();
        // Types "1,2,3,4" for the school and class these tests use.
        ArrayList<StudentTesting> tests = db.getStuTests("5001", "3", studentId, "1,2,3,4");
        db.close();
        return tests;
    }

    private static JSONArray testings(JSONArray students, String id) {
        // optJSONArray gives null when the student or its testings are absent.
        return row(students, "student_info_id", id).optJSONArray("testings");
    }
}
