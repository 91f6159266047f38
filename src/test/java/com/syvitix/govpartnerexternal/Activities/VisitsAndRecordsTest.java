/*
 * Drives the visit and record screens end to end under Robolectric. Each test logs in, picks a
 * program, school and action on HomePage, fills and saves forms, then checks the toast, the rows
 * written to the local database and the lists shown afterwards. Screens are chained by hand: next
 * builds the activity the previous screen started, and returnTo hands a finished form's result
 * back to its list. The rows helper opens its own DBHelper on whatever context it is given, so any
 * live activity can serve for database checks. One test also runs ManualSync and reads what the
 * StubServer received.
 */
package com.syvitix.govpartnerexternal.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.govpartnerexternal.AppTest;
import com.syvitix.govpartnerexternal.AsyncTasks.ManualSync;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.Services.LocationService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Visits and category records of a school, from HomePage. */
public class VisitsAndRecordsTest extends AppTest {

    @Test
    public void classicVisitIsSavedWithTheCapturedLocationAndListed() {
        login();
        // openFromHome returns a plain Activity built from the started intent's class, so the cast
        // only holds if that action really opens VisitPage.
        VisitPage page = (VisitPage) openFromHome("Classroom Observation", "GPS Almora", "Visits");
        click(page, R.id.new_visit);
        VisitAdd add = next(page, VisitAdd.class);
        // Fills the location fields before the form is filled, so the coordinates saved come from
        // the LocationService run, not from typed text.
        captureLocation(add, 29.59, 79.66);
        assertEquals("Latitude : 29.59", text(add, R.id.visit_location_latitude));
        fillClassicVisit(add, "02-11-2026", "30");
        click(add, R.id.visit_save);
        assertEquals("Visit has been added successfully.", ShadowToast.getTextOfLatestToast());

        // Columns are joined by "|" in SELECT order; sync 0 marks a row not yet uploaded, since a
        // ManualSync run later turns it to 1.
        assertEquals("02-11-2026|29.59|79.66|30|1|0|0|2|0|0", rows(add,
                "SELECT visit_date, latitude, longitude, attendance, class_underway, grouping, activities, tlm, engagement, sync FROM visits WHERE school_program_id=?", "6601"));
        // Delivers the finished VisitAdd's result to VisitPage, which is what lets its list show
        // the new visit at position 0.
        returnTo(page, add);
        assertEquals("30", listed(page, 0, R.id.visit_attendance));

        // The next visit, with no location captured, keeps none of the last one's.
        click(page, R.id.new_visit);
        VisitAdd again = next(page, VisitAdd.class);
        fillClassicVisit(again, "03-11-2026", "30");
        click(again, R.id.visit_save);
        // Both columns come back as empty text. A NULL would read "null" through rows, so the
        // empty values show the new form stored blank coordinates rather than reusing the earlier
        // capture.
        assertEquals("|", rows(again, "SELECT latitude, longitude FROM visits WHERE visit_date=?", "03-11-2026"));
    }

    @Test
    public void classicVisitRefusesASecondVisitOnADateMoreThanTheEnrolmentAndAFailedLocation() {
        login();
        VisitPage page = (VisitPage) openFromHome("Classroom Observation", "GPS Almora", "Visits");
        click(page, R.id.new_visit);
        VisitAdd add = next(page, VisitAdd.class);
        fillClassicVisit(add, "03-11-2026", "36");
        click(add, R.id.visit_save);
        // Attendance 36 is refused, while 35 is then saved: the count of one visit at the end
        // proves it.
        assertEquals("Total Attendance need to be more than 0 and less than 35 (Total Class Enrollment).", ShadowToast.getTextOfLatestToast());
        type(add, R.id.visit_attendance, "35");
        click(add, R.id.visit_save);
        click(page, R.id.new_visit);
        VisitAdd again = next(page, VisitAdd.class);
        fillClassicVisit(again, "03-11-2026", "20");
        // The first form saved the same date, so this second form is refused and stays open, which
        // the location step below relies on.
        click(again, R.id.visit_save);
        assertEquals("You can't add multiple visits on same date.", ShadowToast.getTextOfLatestToast());

        // No permission was granted and no provider enabled here, so the capture started by this
        // click cannot succeed.
        click(again, R.id.visit_get_location);
        // Moves the shadow clock 15 seconds so the screen's location polling gives up and shows
        // its failure toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("Location Capture Failed!!!\nPlease turn on your GPS and try again.", ShadowToast.getTextOfLatestToast());
        // Any context reaches the same database, so the first, already finished form serves for
        // the check.
        assertEquals("1", rows(add, "SELECT count(*) FROM visits WHERE school_program_id=? AND visit_date=?", "6601", "03-11-2026"));
    }

    @Test
    public void levelOneVisitIsAskedFromTheVisitToolAndSavedWithItsAnswers() {
        login();
        VisitPage page = (VisitPage) openFromHome("School Visits", "GPS Dwarahat", "Visits");
        click(page, R.id.new_visit);
        AddVisit_level1 add = next(page, AddVisit_level1.class);
        // The date is blank and no data type is chosen, which triggers the combined blank-field
        // message.
        click(add, R.id.visit_save);
        assertEquals("Visit date and Type of data cannot be blank.", ShadowToast.getTextOfLatestToast());
        // fillLevelOneVisit always uses the same date, so the second call below collides with this
        // visit.
        fillLevelOneVisit(add, "28");
        assertEquals("Visit has been added successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("04-11-2026|3|0", rows(add, "SELECT visit_date, type_of_data, sync FROM visit WHERE school_program_id=?", "6622"));
        // Rows are ordered by the answer's own id: an option answer stores its option view id with
        // an empty value, and a text answer stores an empty option id with the typed value.
        assertEquals("314|3141|;313||28;331|3311|;329||Good reading corner", rows(add,
                "SELECT d.visit_param_id, d.visit_param_val_id, d.visit_param_value FROM visit_data d, visit v WHERE d.visit_id=v.id AND v.school_program_id=? ORDER BY d.id", "6622"));
        returnTo(page, add);
        assertEquals("28", listed(page, 0, R.id.visit_attendance));

        click(page, R.id.new_visit);
        AddVisit_level1 again = next(page, AddVisit_level1.class);
        // Same fixed date as the first visit, so the form refuses it and stays open for the
        // location check.
        fillLevelOneVisit(again, "20");
        assertEquals("You can't add multiple visits on same date.", ShadowToast.getTextOfLatestToast());
        // The location poll stops the location service when it gives up.
        again.checkForLocationUpdate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("Location Capture Failed!!!\nPlease turn on your GPS and try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedVisitShowsItsAnswersAndComments() {
        login();
        VisitPage page = (VisitPage) openFromHome("School Visits", "GPS Ranikhet", "Visits");
        // This school's visit comes from the first data load at login, not from a form filled
        // here.
        assertEquals("25", listed(page, 0, R.id.visit_attendance));
        // row builds a fresh row view through the adapter, so its click listener is the one the
        // adapter binds.
        row(page, 0).findViewById(R.id.visit_inflater).performClick();
        VisitView view = next(page, VisitView.class);
        assertEquals("10-11-2026", text(view, R.id.visit_date));
        // The stored option answer is shown checked on the radio button whose view id equals the
        // option id.
        assertTrue(((RadioButton) view.findViewById(3311)).isChecked());
        assertTrue(texts(view.findViewById(R.id.mainLinearLayout)).containsAll(List.of("25", "Children read aloud with the teacher")));

        click(page, R.id.visit_comments);
        CommentActivity comments = next(page, CommentActivity.class);
        // The comment list shows a heading per visit followed by that visit's comment text, in
        // view order.
        assertEquals(List.of("Visit 1", "Children read aloud with the teacher"), texts(comments.findViewById(R.id.ll_comments)));

        // A synced visit is deleted by marking it inactive for the next sync.
        row(page, 0).findViewById(R.id.visit_delete).performClick();
        // Taps Yes on the delete confirmation and runs whatever the dialog's click posted to the
        // main looper.
        confirm();
        // The row is looked up by its server visit_id; it stays in the table with active 0 and
        // sync 0, so the next sync can report the deletion.
        assertEquals("0|0", rows(page, "SELECT active, sync FROM visit WHERE visit_id=?", "96621"));
        assertEquals("Inactive", listed(page, 0, R.id.visit_active_status));
    }

    @Test
    public void childProfileIsRecordedWithItsChildRecordsAndDeletedWithThem() {
        login();
        HouseholdListActivity list = (HouseholdListActivity) openFromHome("Child Profiles", "GPS Kausani", "Child Profile");
        click(list, R.id.new_visit);
        // Child profiles are entered through CommonActivity, whose question fields are reached by
        // the "11" + question id convention in answer.
        CommonActivity add = next(list, CommonActivity.class);
        type(add, R.id.form_date, "05-11-2026");
        answer(add, 544, "9412345678");
        click(add, R.id.form_save);
        assertEquals("Form has been submitted successfully.", ShadowToast.getTextOfLatestToast());
        // A top-level profile has ref_visit_id 0; child records carry the profile's local id there
        // instead.
        assertEquals("05-11-2026|6|0|0|0", rows(add, "SELECT visit_date, type_of_data, is_category, ref_visit_id, sync FROM visit WHERE school_program_id=?", "6687"));
        assertEquals("544|9412345678", rows(add, "SELECT d.visit_param_id, d.visit_param_value FROM visit_data d, visit v WHERE d.visit_id=v.id AND v.school_program_id=?", "6687"));
        returnTo(list, add);
        assertEquals("9412345678", text(recyclerRow(list, 0), R.id.text_primary));

        recyclerRow(list, 0).findViewById(R.id.para_1).performClick();
        CommonListActivity children = next(list, CommonListActivity.class);
        click(children, R.id.new_visit);
        CommonActivity addChild = next(children, CommonActivity.class);
        type(addChild, R.id.form_date, "06-11-2026");
        answer(addChild, 590, "12");
        click(addChild, R.id.form_save);
        // The only row with ref_visit_id 0 for this school is the profile, so this yields its
        // local id.
        String parent = rows(add, "SELECT id FROM visit WHERE school_program_id=? AND ref_visit_id=?", "6687", "0");
        // The child record links to its profile through ref_visit_id; answering 12 for question
        // 590 yields applicable_class 1, which the list shows as "STD 1-2".
        assertEquals("06-11-2026|2|1|" + parent, rows(add, "SELECT visit_date, type_of_data, applicable_class, ref_visit_id FROM visit WHERE ref_visit_id<>? AND school_program_id=?", "0", "6687"));
        returnTo(children, addChild);
        assertEquals("STD 1-2", text(recyclerRow(children, 0), R.id.para_1));

        // The profile was never synced, so deleting it removes its row and its child's entirely
        // instead of marking them inactive.
        recyclerRow(list, 0).findViewById(R.id.delete).performClick();
        confirm();
        assertEquals("0", rows(add, "SELECT count(*) FROM visit WHERE school_program_id=?", "6687"));
        // The list screen's adapter drops the deleted profile at once, without being reopened.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.visit_list)).getAdapter().getItemCount());
    }

    @Test
    public void dailyMonitoringIsRecordedWithItsTypeOfDataThroughCommonActivityV2() throws Exception {
        login();
        HouseholdListActivity list = (HouseholdListActivity) openFromHome("Daily Monitoring", "GPS Someshwar", "Daily Monitoring");
        click(list, R.id.new_visit);
        CommonActivityV2 add = next(list, CommonActivityV2.class);
        type(add, R.id.form_date, "07-11-2026");
        answer(add, 1368, "Story reading");
        answer(add, 1372, "18");
        click(add, R.id.form_save);
        // Answers alone are not enough: CommonActivityV2 refuses to save until a data type is
        // chosen.
        assertEquals("Type of data cannot be blank.", ShadowToast.getTextOfLatestToast());
        ((Spinner) add.findViewById(R.id.spinner_data_type)).setSelection(3);
        click(add, R.id.form_save);
        assertEquals("Form has been submitted successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("07-11-2026|3|2", rows(add, "SELECT visit_date, type_of_data, is_category FROM visit WHERE school_program_id=?", "6692"));
        returnTo(list, add);
        View row = recyclerRow(list, 0);
        assertEquals(List.of("07-11-2026", "Story reading", "18", "Intervention data"),
                List.of(text(row, R.id.date), text(row, R.id.para_1), text(row, R.id.para_2), text(row, R.id.text_type_of_data)));

        row.findViewById(R.id.inflater).performClick();
        ViewVisitActivity view = next(list, ViewVisitActivity.class);
        assertTrue(texts(view.findViewById(R.id.mainLinearLayout)).containsAll(List.of("Story reading", "18")));

        // The next sync uploads the record and its answers to the server.
        String[] result = new String[1];
        // ManualSync reports through its callback; waitFor keeps the main looper running until the
        // background work posts a result.
        new ManualSync(list, r -> result[0] = r).execute();
        waitFor(() -> result[0] != null);
        assertEquals("success", result[0]);
        assertEquals("1", rows(list, "SELECT sync FROM visit WHERE school_program_id=?", "6692"));
        JSONObject uploaded = null;
        // Searches the server's visits table for this school's upload; if none is found, uploaded
        // stays null and the next assertion fails with a NullPointerException.
        for (int i = 0; i < server.table("visits").length(); i++)
            if (server.table("visits").getJSONObject(i).getString("school_program_id").equals("6692")) uploaded = server.table("visits").getJSONObject(i);
        // The upload carries the date as year-month-day, while the form and database use
        // day-month-year.
        assertEquals("2026-11-07|3|2|601", uploaded.getString("visit_date") + "|" + uploaded.getString("type_of_data") + "|"
                + uploaded.getString("is_category") + "|" + uploaded.getString("user"));
        // Each uploaded answer is checked as "parameter_id value_text", in the order the server
        // received them.
        assertEquals(List.of("1368 Story reading", "1372 18"), answers(uploaded.getJSONArray("data")));
    }

    @Test
    public void dailyMonitoringRefusesASecondRecordOfTheSchoolOnADate() {
        // This account is seeded with the default password, unlike login's account.
        logIn("9876500311");
        HouseholdListActivity list = (HouseholdListActivity) openFromHome("Daily Monitoring", "GPS Phulwari", "Daily Monitoring");
        // Of HouseholdListActivity's lists, a program-92 school is offered only Daily Monitoring.
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < actions.getCount(); i++) offered.add(actions.getItemAtPosition(i).toString());
        // Keeps only the four list-screen actions, in dialog order, so other actions in the dialog
        // do not affect the check.
        offered.retainAll(List.of("Household Survey", "Daily Monitoring", "Child Profile", "Child Profile Follow-up"));
        assertEquals(List.of("Daily Monitoring"), offered);
        ReportsTest.addDailyMonitoring(list, "05-11-2026");
        // A parent form on the same date, from the Daily Monitoring row's button.
        list = (HouseholdListActivity) openFromHome("Daily Monitoring", "GPS Phulwari", "Daily Monitoring");
        recyclerRow(list, 0).findViewById(R.id.para_3).performClick();
        CommonListActivity parents = next(list, CommonListActivity.class);
        click(parents, R.id.new_visit);
        CommonActivityV2 parent = next(parents, CommonActivityV2.class);
        type(parent, R.id.form_date, "05-11-2026");
        answer(parent, 1374, "Sunita Devi");
        ((Spinner) parent.findViewById(R.id.spinner_data_type)).setSelection(3);
        click(parent, R.id.form_save);
        assertEquals("Form has been submitted successfully.", ShadowToast.getTextOfLatestToast());
        returnTo(parents, parent);
        // The parent form and the daily record share a date, so a parent form does not count
        // against the one-record-per-date rule.
        assertEquals(List.of("Sunita Devi", "05-11-2026"), List.of(text(recyclerRow(parents, 0), R.id.para_1), text(recyclerRow(list, 0), R.id.date)));
        ReportsTest.addDailyMonitoring(list, "05-11-2026");
        assertEquals("You can't add multiple data on same date.", ShadowToast.getTextOfLatestToast());
        ReportsTest.addDailyMonitoring(list, "06-11-2026");
        // The daily records have is_category 2 and the parent form 3. Ordered by id: the first
        // daily record, the parent, then the record on the next date; the refused second record on
        // the first date wrote nothing.
        assertEquals("05-11-2026|3|2;05-11-2026|3|3;06-11-2026|3|2", rows(list, "SELECT visit_date, type_of_data, is_category FROM visit WHERE school_program_id=? ORDER BY id", "9201"));
    }


    /**
     * Turns an uploaded data array into "parameter_id value_text" strings, in array order.
     */
    static List<String> answers(JSONArray data) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) out.add(data.getJSONObject(i).getString("parameter_id") + " " + data.getJSONObject(i).getString("value_text"));
        return out;
    }

    @Test
    public void storedRecordIsEditedWithinTheAgeRange() {
        login();
        HouseholdListActivity list = (HouseholdListActivity) openFromHome("School Visit Form", "GPS Jageshwar", "Household Survey");
        recyclerRow(list, 0).findViewById(R.id.para_1).performClick();
        CommonListActivity records = next(list, CommonListActivity.class);
        recyclerRow(records, 0).findViewById(R.id.inflater).performClick();
        ViewVisitActivity view = next(records, ViewVisitActivity.class);
        assertTrue(texts(view.findViewById(R.id.mainLinearLayout)).containsAll(List.of("30", "Hindi")));

        // Switches the record view into edit mode through its options menu, so the answer fields
        // can be changed and saved.
        shadowOf(view).clickMenuItem(R.id.action_edit);
        answer(view, 1392, "150");
        click(view, R.id.form_save);
        // An age of 150 is outside 18 to 120, so nothing is written and the form stays open for
        // another try.
        assertEquals("Age must be between 18-120", ShadowToast.getTextOfLatestToast());
        answer(view, 1392, "45");
        click(view, R.id.form_save);
        assertEquals("Form has been submitted successfully.", ShadowToast.getTextOfLatestToast());
        // The synced record is kept, inactive, for the next sync; the edited one replaces it.
        assertEquals("96700|0|0;|1|0", rows(view, "SELECT visit_id, active, sync FROM visit WHERE school_program_id=? AND type_of_data=? ORDER BY id", "6699", "2"));
        // Only the active copy's answers are read: the edited age 45 and the unchanged "Hindi".
        assertEquals("1392|45;1386|Hindi", rows(view, "SELECT d.visit_param_id, d.visit_param_value FROM visit_data d, visit v WHERE d.visit_id=v.id AND v.active=? AND v.type_of_data=? AND v.school_program_id=? ORDER BY d.id", "1", "2", "6699"));
    }

    @Test
    public void storedRecordShowsItsPhotoFromTheServer() throws Exception {
        // Points record 96618 at an image on the StubServer before login, so the first data load
        // stores the photo link.
        JSONArray visits = server.table("visits");
        for (int i = 0; i < visits.length(); i++)
            if (visits.getJSONObject(i).getString("visit_id").equals("96618"))
                visits.getJSONObject(i).put("visit_images", server.url() + "usercontent/visit_96618.png");
        login();
        HouseholdListActivity list = (HouseholdListActivity) openFromHome("Library Visits", "GPS Binsar", "Household Survey");
        recyclerRow(list, 0).findViewById(R.id.para_1).performClick();
        CommonListActivity records = next(list, CommonListActivity.class);
        recyclerRow(records, 0).findViewById(R.id.inflater).performClick();
        ViewVisitActivity view = next(records, ViewVisitActivity.class);
        // By the "11" + question id convention of answer, 111533 is the card of question 1533; the
        // photo is the second child of its first child group.
        ImageView photo = (ImageView) ((ViewGroup) ((ViewGroup) view.findViewById(111533)).getChildAt(0)).getChildAt(1);
        // Glide starts once the view is laid out (frames run as the clock moves) and shows the
        // 32x20 photo scaled to fit, in place of the 48x48 placeholder.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A 32x20 image keeps width*20 == height*32 after scaling, e.g. 32*20 = 20*32; the
            // 48x48 placeholder gives 48*20 = 960 against 48*32 = 1536, so it never passes.
            return photo.getDrawable() instanceof BitmapDrawable && photo.getDrawable().getIntrinsicWidth() * 20 == photo.getDrawable().getIntrinsicHeight() * 32;
        });
    }

    @Test
    public void recordFormRefusesABlankDateASecondRecordOnADateOrWeekAndABadPhoneNumber() {
        login();
        HouseholdListActivity list = (HouseholdListActivity) openFromHome("Village Reading Camps", "GPS Bageshwar", "Household Survey");
        click(list, R.id.new_visit);
        CommonActivity add = next(list, CommonActivity.class);
        // With no date entered the form refuses at once, before any answer is checked.
        click(add, R.id.form_save);
        assertEquals("Date cannot be blank.", ShadowToast.getTextOfLatestToast());
        fillCamp(add, "08-11-2026", "45");
        assertEquals("Form has been submitted successfully.", ShadowToast.getTextOfLatestToast());
        click(list, R.id.new_visit);
        CommonActivity again = next(list, CommonActivity.class);
        // Same date as the saved camp record, so this form is refused and stays open for the next
        // attempt.
        fillCamp(again, "08-11-2026", "46");
        assertEquals("You can't add multiple data on same date.", ShadowToast.getTextOfLatestToast());
        // A new date with the same week answer is refused too: a school gets one camp record per
        // date and per week.
        fillCamp(again, "09-11-2026", "45");
        assertEquals("You can't add multiple data on same week.", ShadowToast.getTextOfLatestToast());

        HouseholdListActivity profiles = (HouseholdListActivity) openFromHome("Child Profiles", "GPS Kausani", "Child Profile");
        click(profiles, R.id.new_visit);
        CommonActivity profile = next(profiles, CommonActivity.class);
        type(profile, R.id.form_date, "08-11-2026");
        // Five digits are refused; the profile number must have 10 digits.
        answer(profile, 544, "94123");
        click(profile, R.id.form_save);
        assertEquals("Please enter valid 10 digit phone number.", ShadowToast.getTextOfLatestToast());
        // Placeholders bind in text order, so the subquery gets 6687 and the outer count gets
        // 6684: the camp school has one record and the refused profile school none.
        assertEquals("1|0", rows(add, "SELECT count(*), (SELECT count(*) FROM visit WHERE school_program_id=?) FROM visit WHERE school_program_id=?", "6687", "6684"));
    }

    @Test
    public void sectionMenusOpenTheTestListOfTheChosenCategory() {
        login();
        // The Daily Activity action opens DailyActivityTracker for the same school used by the
        // child profile tests.
        DailyActivityTracker tracker = (DailyActivityTracker) openFromHome("Child Profiles", "GPS Kausani", "Daily Activity");
        click(tracker, R.id.card_view_volunteer);
        // The volunteer card starts TestPage for category 5, without the test building that
        // screen.
        assertTestPage(shadowOf(tracker).getNextStartedActivity(), "5");
        TestSectionViewActivity sections = (TestSectionViewActivity) openFromHome("Child Profiles", "GPS Kausani", "Child Profile and Testing");
        ((View) sections.findViewById(R.id.legend2).getParent()).performClick();
        assertTestPage(shadowOf(sections).getNextStartedActivity(), "2");
    }

    // ---- helpers ----

    /** Logs in as the account of these schools: the first data load stores them. */
    static void login() {
        // The first data load after this login stores the schools, visits and records the tests
        // rely on.
        logIn("9876500006", "visits66");
    }

    /** Picks the action of a school on HomePage and starts the screen it opens. */
    static Activity openFromHome(String program, String school, String action) {
        // A new HomePage is built on each call, so its lists reflect whatever the database holds
        // now.
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        Spinner programs = home.findViewById(R.id.choose_program);
        for (int i = 0; i < programs.getCount(); i++)
            if (programs.getItemAtPosition(i).toString().equals(program)) programs.setSelection(i);
        // Runs the work queued by the selection so the school list holds the chosen program's
        // schools before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView schools = home.findViewById(R.id.school_list);
        for (int i = 0; i < schools.getCount(); i++)
            if (schools.getItemAtPosition(i).toString().equals(school)) schools.getAdapter().getView(i, null, schools).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView actions = dialog.getListView();
        for (int i = 0; i < actions.getCount(); i++)
            if (actions.getItemAtPosition(i).toString().equals(action)) actions.performItemClick(null, i, i);
        Intent intent = shadowOf(home).getNextStartedActivity();
        try {
            // The started screen's class is loaded by name, so callers get the real screen type;
            // when nothing was started, intent is null and this line throws.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void fillClassicVisit(VisitAdd add, String date, String attendance) {
        type(add, R.id.visit_date, date);
        type(add, R.id.visit_attendance, attendance);
        // Clicks one option for each of the five observation questions, so a save fails only on
        // the date or attendance being checked.
        for (int id : new int[]{R.id.visit_class_underway_i, R.id.visit_grouping_ii, R.id.visit_activities_ii, R.id.visit_tlm_ii, R.id.visit_engagement_iii})
            click(add, id);
    }

    static void fillCamp(CommonActivity add, String date, String week) {
        type(add, R.id.form_date, date);
        // Question 520 takes the week the record belongs to and 521 another value; the week is
        // what the one-per-week rule checks.
        answer(add, 520, week);
        answer(add, 521, "30");
        click(add, R.id.form_save);
    }

    static void assertTestPage(Intent intent, String category) {
        assertEquals("com.syvitix.govpartnerexternal.Activities.TestPage", intent.getComponent().getClassName());
        // The extras carry the chosen category along with the Kausani school's program ids, DICE
        // code and name, in this order.
        assertEquals(List.of(category, "6687", "87", "05010100105", "GPS Kausani"), List.of(intent.getStringExtra("category"),
                intent.getStringExtra("SchoolProgramID"), intent.getStringExtra("ProgramID"), intent.getStringExtra("DiceCode"), intent.getStringExtra("SchoolName")));
    }

    /** Types into the field of a question of the record forms (their cards have id "11" + question id). */
    static void answer(Activity a, int question, String value) {
        // For question 544 the card id is 11544; field finds the first EditText inside it, and a
        // card with none makes setText throw.
        field(a.findViewById(Integer.parseInt("11" + question))).setText(value);
    }

    static void fillLevelOneVisit(AddVisit_level1 add, String attendance) {
        // The date is fixed, so a second call for the same school always hits the same-date
        // refusal.
        type(add, R.id.visit_date, "04-11-2026");
        ((Spinner) add.findViewById(R.id.spinner_data_type)).setSelection(3);
        // 3141 and 3311 are option views chosen by id; 313 and 329 are question views whose first
        // EditText takes text.
        click(add, 3141);
        field(add.findViewById(313)).setText(attendance);
        click(add, 3311);
        field(add.findViewById(329)).setText("Good reading corner");
        click(add, R.id.visit_save);
    }

    /** Runs the LocationService that the screen started, with the device at the given place. */
    static void captureLocation(Activity a, double lat, double lon) {
        // Grants fine location before the click, so the screen can start LocationService instead
        // of refusing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // LocationService gets this fix as the GPS provider's last known location, with the
        // current time so it is not treated as stale.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        click(a, R.id.visit_get_location);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric records started services without running them, so the recorded intent is
        // used to create and start LocationService here.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        // Gives the screen three seconds of shadow time to read the captured location into its
        // fields.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Answers Yes to the dialog shown. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button, such as the database update and list refresh.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished child's result back to the screen that started it. */
    static void returnTo(Activity parent, Activity child) {
        // Fails fast if the form did not finish, which would mean the save was refused.
        assertTrue(child.isFinishing());
        // Sends the child's own start intent with its result, which runs the parent's
        // onActivityResult as a real return would.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Row `position` of a RecyclerView list screen, laid out. */
    static View recyclerRow(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.visit_list);
        // A RecyclerView creates row views only during layout, so it is measured and laid out at a
        // 1080x1920 screen size first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Returns null for a position whose row did not fit in that area or does not exist.
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Row `position` of a list screen. */
    static View row(Activity a, int position) {
        AdapterView<?> list = a.findViewById(R.id.visit_list);
        // A null convertView makes the adapter build a new row on every call, so clicks go to
        // listeners bound just now.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    /** The text of view `id` in row `position` of a list screen. */
    static String listed(Activity a, int position, int id) {
        // Builds a fresh row for each call, so it reflects the adapter's current data.
        return ((TextView) row(a, position).findViewById(id)).getText().toString();
    }

    /** The texts of the text views under a view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // EditText extends TextView, so typed answers are collected along with labels.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The rows of a query, columns joined by "|" and rows by ";". */
    static String rows(Context context, String sql, String... args) {
        // A new helper on any context opens the app's one database, so every activity in a test
        // sees the same rows.
        DBHelper db = new DBHelper(context);
        db.open();
        List<String> out = new ArrayList<>();
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                List<String> cols = new ArrayList<>();
                // A NULL column reads as the string "null" once joined, so empty expected values
                // are stored empty text.
                for (int i = 0; i < c.getColumnCount(); i++) cols.add(c.getString(i));
                out.add(String.join("|", cols));
            }
        }
        // Closes the helper after the cursor, so each call leaves no open connection behind.
        db.close();
        return String.join(";", out);
    }

    static EditText field(View question) {
        // Returns the first EditText in depth-first order, or null when the view holds none.
        if (question instanceof EditText) return (EditText) question;
        if (question instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) question).getChildCount(); i++) {
                EditText e = field(((ViewGroup) question).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }
}
