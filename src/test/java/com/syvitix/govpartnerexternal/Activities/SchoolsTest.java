/*
 * Drives the My schools screens end to end under Robolectric. Each test logs a seed account in
 * through the Dashboard, walks real activities by clicking views and menu items, and then checks
 * both the device database through DBHelper and the server's tables through server.table. Screens
 * are chained with next(), and a finished child's result is handed back with returnTo so the
 * parent refreshes as it would on a device. Dialog buttons are pressed through save, which also
 * drains the main looper, and background work is awaited with waitFor instead of fixed sleeps. The
 * ownership test logs out through the dashboard field that home() last set, so home() must run
 * first.
 */
package com.syvitix.govpartnerexternal.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syvitix.govpartnerexternal.AddECEProfileActivity;
import com.syvitix.govpartnerexternal.AppTest;
import com.syvitix.govpartnerexternal.AsyncTasks.ManualSync;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOSchool;
import com.syvitix.govpartnerexternal.Database.DOSchools;
import com.syvitix.govpartnerexternal.Database.DOSchoolsAdd;
import com.syvitix.govpartnerexternal.Model.SchoolProfile;
import com.syvitix.govpartnerexternal.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** My schools' school screens against the server stand-in (seed accounts 551-554). */
public class SchoolsTest extends AppTest {
    /**
     * Set by home() on every log-in, so it always holds the latest session's Dashboard; the
     * ownership test logs out through it between its two accounts.
     */
    private DashboardActivity dashboard;

    @Test
    public void addSchoolsSearchesPagesAndAllotsThePickedSchools() throws Exception {
        // An account with no schools yet, so the title starts at zero and the later count of two
        // comes only from this allotment.
        HomePage home = home("9000005510");
        assertEquals("MY SCHOOLS (0)", text(home, R.id.toolbar_title));
        shadowOf(home).clickMenuItem(R.id.action_add_schools);
        SchoolAddParameters params = next(home, SchoolAddParameters.class);
        // The three picks run in page order, district then block then cluster; each waits for the
        // server's suggestions before choosing the first one.
        pick(params, R.id.et_districts, "shi");
        pick(params, R.id.et_blocks, "mash");
        pick(params, R.id.et_clusters, "dha");
        // The picked suggestion replaces the typed prefix, so the box holds the full cluster name
        // rather than the three letters typed.
        assertEquals("Dhalli", text(params, R.id.et_clusters));
        click(params, R.id.sap_apply);
        SchoolAddResults results = next(params, SchoolAddResults.class);
        ListView list = results.findViewById(R.id.school_add_list);
        // The first page holds five schools; the count is polled because the list is filled by a
        // background request.
        waitFor(() -> list.getAdapter().getCount() == 5);
        // Scrolling to the last row asks for the next page.
        list.setSelection(4);
        // Lets the selection settle before the scroll listener is called by hand.
        shadowOf(Looper.getMainLooper()).idle();
        // AbsListView keeps its scroll listener in a private field with no getter, so reflection
        // is the only way to fire onScrollStateChanged as a finished scroll would; the idle state
        // is what asks for the next page.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Two more schools arrive on the second page, giving seven rows in all (5 + 2).
        waitFor(() -> list.getAdapter().getCount() == 7);

        for (int i = 0; i < 7; i++) {
            // Each row view is built fresh with getView and its inflater clicked, which toggles
            // that school's selection; the two matching names give the count of two checked next.
            String name = ((DOSchoolsAdd) list.getAdapter().getItem(i)).SchoolName;
            if (name.equals("GPS Chharabra") || name.equals("GPS Baldeyan"))
                list.getAdapter().getView(i, null, list).findViewById(R.id.school_add_inflater).performClick();
        }
        assertEquals("Show Selected (2)", text(results, R.id.sar_show_selected));
        click(results, R.id.sar_show_selected);
        // Confirming the selected-schools dialog sends the allotment and finishes the results
        // screen.
        save((AlertDialog) ShadowDialog.getLatestDialog());
        waitFor(results::isFinishing);
        // Results go back child to parent in start order, first to the parameters screen and then
        // to My schools, so the home list reloads with the new schools.
        returnTo(params, results);
        returnTo(home, params);

        assertEquals("MY SCHOOLS (2)", text(home, R.id.toolbar_title));
        DBHelper db = new DBHelper(home);
        db.open();
        // The newly allotted school is stored locally with this account as its owner.
        assertEquals("551", db.getSchool("5505").get(0).getOwnerID());
        // The allotment also brought a test for the school, stored on the device.
        assertTrue(db.isTestAvailable("9505"));
        db.close();
        // The next first data load returns the allotted schools.
        JSONArray accounts = server.table("accounts");
        // Finds this user's row among the server's accounts and checks that its school list now
        // holds the earlier school and the new one.
        for (int i = 0; i < accounts.length(); i++)
            if (accounts.getJSONObject(i).getString("user").equals("551"))
                assertEquals("[\"5501\",\"5505\"]", accounts.getJSONObject(i).getJSONArray("schools").toString());

        // The allotment's test 9505 is stored and listed dated as the device keeps dates, and a same-date B/L test is refused.
        assertEquals("02-10-2026", TestsTest.sql("SELECT test_date FROM tests WHERE test_id=?", "9505"));
        // So is the birth date the log-in reply gave.
        assertEquals("01-06-1988", TestsTest.sql("SELECT birth_date FROM profile"));
        // Tests are loaded on demand when the screen opens; t_loaded turning 1 marks that load as
        // finished.
        action(home, "GPS Baldeyan", "Tests");
        TestPage page = next(home, TestPage.class);
        waitFor(() -> "1".equals(TestsTest.sql("SELECT t_loaded FROM schools WHERE school_program_id=?", "5505")));
        ListView tests = page.findViewById(R.id.test_list);
        // Every row shows the date exactly as the database holds it, so storage and display use
        // the same format.
        for (int i = 0; i < tests.getAdapter().getCount(); i++)
            assertEquals("02-10-2026", VisitsAndRecordsTest.text(tests.getAdapter().getView(i, null, tests), R.id.test_date));
        TestAdd_level1 add = TestsTest.add(page, TestAdd_level1.class);
        type(add, R.id.et_teachers_trained, "1");
        // A new test on the date the allotted test already holds must be refused with a toast.
        TestsTest.classTest(add, "02-10-2026", 0);
        assertEquals("You can't add multiple tests on same date.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addSchoolsRefusesUnpickedTextAndReportsNoResults() {
        // Built directly, without a log-in, with the same "36" PID extra that schoolRow passes to
        // getSchools.
        SchoolAddParameters params = Robolectric.buildActivity(SchoolAddParameters.class,
                new Intent(RuntimeEnvironment.getApplication(), SchoolAddParameters.class).putExtra("PID", "36")).setup().get();
        // With every field empty the screen refuses before any request.
        click(params, R.id.sap_apply);
        assertEquals("Please select at least one parameter on this page.", ShadowToast.getTextOfLatestToast());

        params.findViewById(R.id.et_districts).requestFocus();
        // Text typed without choosing a suggestion is not a valid parameter.
        type(params, R.id.et_districts, "Nowhere");
        // Apply while the field still has focus (Robolectric's getCurrentFocus gives only what it is told).
        shadowOf(params).setCurrentFocus(params.findViewById(R.id.et_districts));
        click(params, R.id.sap_apply);
        assertEquals("Please Check Filtration Criterias", ShadowToast.getTextOfLatestToast());
        // Moving focus to the code field while the unpicked district text remains still gives the
        // same refusal, so the check also covers a field that has lost focus.
        params.findViewById(R.id.et_dise_code).requestFocus();
        click(params, R.id.sap_apply);
        assertEquals("Please Check Filtration Criterias", ShadowToast.getTextOfLatestToast());

        // Clearing the district and entering a code no school has gets past the local checks, so
        // the results screen opens and the empty answer is reported there.
        type(params, R.id.et_districts, "");
        type(params, R.id.et_dise_code, "99999");
        click(params, R.id.sap_apply);
        next(params, SchoolAddResults.class);
        // The toast comes from the results screen's background search, hence the polling.
        waitFor(() -> "No results matching given parameters.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editSchoolStoresTheFieldsAndTheLocationForTheNextSync() throws Exception {
        // An account whose schools include the one edited here.
        HomePage home = home("9000005540");
        action(home, "GPS Rehan", "Edit school");
        SchoolEdit edit = next(home, SchoolEdit.class);
        // The trained count the first data load stored.
        assertEquals("1", text(edit, R.id.es_trained));

        // Each edit button opens a dialog; its value takes effect only once the positive button is
        // pressed through save.
        click(edit, R.id.es_trained_edit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pu_enter_1)).setText("3");
        save(dialog);
        click(edit, R.id.es_dedicated_hm_edit);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.option1)).setChecked(true);
        save(dialog);

        // Granted first so the location button can read the fix planted in the shadow
        // LocationManager below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) edit.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(32.25);
        location.setLongitude(76.5);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Only the last known GPS fix is planted, with the current time as its timestamp.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        click(edit, R.id.school_get_location);
        // Positive latitude and longitude are shown with N and E.
        assertEquals("32.25° N,76.5° E", text(edit, R.id.profile_location_latitude_longitude));

        DBHelper db = new DBHelper(edit);
        db.open();
        DOSchool school = db.getSchool("5561").get(0);
        assertEquals("3", school.getTotalTrained());
        assertEquals("1", school.getDedicatedHM());
        // The location is stored as a JSON object with lat and long keys.
        assertEquals("{\"lat\":32.25,\"long\":76.5}", school.getGeoLocation());
        // Sync stays 0 until an upload succeeds, so the edited row is still pending here.
        assertEquals(0, schoolRow(db, "GPS Rehan").Sync);
        db.close();

        // After sync, the server's copy of the school carries all three edited values.
        sync(edit);
        JSONObject details = row("schools", "school_program_id", "5561").getJSONObject("details");
        assertEquals("3|1|32.25", details.getString("total_teachers_trained") + "|" + details.getString("dedicated_hm")
                + "|" + details.getJSONObject("geo_location").getString("lat"));
    }

    @Test
    public void ownerHandsTheSchoolToTheUserWhoAskedForIt() throws Exception {
        // This account is not the school's owner, so it can only ask for it.
        HomePage home = home("9000005530");
        SchoolOwnerTransfer transfer = ownership(home);
        assertEquals("Meena Katoch", text(transfer, R.id.ot_owner));
        // A user who is not the owner is offered the request action.
        assertEquals("Request Ownership", text(transfer, R.id.ot_action));
        click(transfer, R.id.ot_action);
        waitFor(transfer::isFinishing);
        assertEquals("Ownership request has been sent.", ShadowToast.getTextOfLatestToast());
        DBHelper db = new DBHelper(transfer);
        db.open();
        // OwnerTransfer 1 marks on the device that the request was made.
        assertEquals(1, schoolRow(db, "GPS Jassur").OwnerTransfer);
        db.close();

        // Logging out from the Dashboard that home() stored starts Login, so the next log-in
        // begins a new session.
        click(dashboard, R.id.menu_logout);
        assertEquals(Login.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // The owner's account now sees the pending request, and the same action button hands the
        // school over.
        home = home("9000005520");
        transfer = ownership(home);
        assertEquals("Arjun Pathania has asked for the ownership of this school.", text(transfer, R.id.ot_status));
        click(transfer, R.id.ot_action);
        waitFor(transfer::isFinishing);
        assertEquals("Ownership has been transferred.", ShadowToast.getTextOfLatestToast());
        db.open();
        // The owner id changes to "553" on the device and, below, in the server's school details.
        assertEquals("553", db.getSchool("5551").get(0).getOwnerID());
        db.close();
        JSONArray schools = server.table("schools");
        for (int i = 0; i < schools.length(); i++)
            if (schools.getJSONObject(i).getString("school_program_id").equals("5551"))
                assertEquals("553", schools.getJSONObject(i).getJSONObject("details").getString("owner_id"));
    }

    @Test
    public void hiddenSchoolLeavesTheListUntilItIsUnhidden() {
        // This account starts with two schools.
        HomePage home = home("9000005540");
        assertEquals("MY SCHOOLS (2)", text(home, R.id.toolbar_title));
        // Hiding removes the school from the list at once, dropping the title count by one.
        action(home, "GPS Rehan", "Hide school");
        assertEquals("MY SCHOOLS (1)", text(home, R.id.toolbar_title));

        shadowOf(home).clickMenuItem(R.id.action_hidden_schools);
        HideSchoolActivity hidden = next(home, HideSchoolActivity.class);
        assertEquals("( Read to Learn )", text(hidden, R.id.text_program_name));
        ListView list = hidden.findViewById(R.id.school_add_list);
        // Only the hidden school is listed here.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.school_add_inflater).performClick();
        click(hidden, R.id.sar_show_selected);
        save((AlertDialog) ShadowDialog.getLatestDialog());
        // Confirming unhides and finishes the screen without background work, so no polling is
        // needed.
        assertTrue(hidden.isFinishing());
        // Returning the result reloads My schools, restoring the count to two.
        returnTo(home, hidden);
        assertEquals("MY SCHOOLS (2)", text(home, R.id.toolbar_title));
    }

    @Test
    public void eceProfileRefusesAMismatchedAllocationAndStoresTheProfile() throws Exception {
        HomePage home = home("9000005540");
        // The action label names the class, stored below as applicable class "3".
        action(home, "GPS Kotla", "School profile: class 3");
        AddECEProfileActivity ece = next(home, AddECEProfileActivity.class);
        ((Spinner) ece.findViewById(R.id.spinner_data_type)).setSelection(3);
        // Field ids are "1" + question id: 1 is the total, 4/5, 12/13, 20/21 the boys and girls
        // aged 3, 4, 5, and the four questions after each pair where those children went.
        int[] ids = {11, 14, 15, 112, 113, 120, 121, 16, 17, 18, 19, 114, 115, 116, 117, 122, 123, 124, 125};
        // The age rows sum to 2+2 + 2+1 + 2+1 = 10 children against a total of 12, while each set
        // of four answers matches its pair (4, 3 and 3), so only the total is out of line.
        String[] values = {"12", "2", "2", "2", "1", "2", "1", "1", "1", "1", "1", "1", "1", "1", "0", "1", "1", "0", "1"};
        for (int i = 0; i < ids.length; i++) {
            TextView field = ece.findViewById(ids[i]);
            field.requestFocus();
            field.setText(values[i]);
        }
        click(ece, R.id.btnSave);
        // 12 against 10 is refused.
        assertEquals("Total Students and Learning Levels allocation don't match.", ShadowToast.getTextOfLatestToast());

        ece.findViewById(11).requestFocus();
        // Setting the total to 10 balances the allocation.
        type(ece, 11, "10");
        click(ece, R.id.btnSave);
        assertEquals("School profile has been added successfully.", ShadowToast.getTextOfLatestToast());
        DBHelper db = new DBHelper(ece);
        db.open();
        ArrayList<SchoolProfile> profiles = db.getSchoolProfileForSync();
        db.close();
        assertEquals(1, profiles.size());
        // The total is kept apart from the data list, which holds the other eighteen fields.
        assertEquals("10", profiles.get(0).getTotal_student_enrolled());
        assertEquals("3", profiles.get(0).getApplicable_class());
        assertEquals(18, profiles.get(0).getSchoolProfileData().size());

        // After sync the server has a profile row for the school with the same total, class and
        // data size.
        sync(ece);
        JSONObject stored = row("school_profile", "school_program_id", "5562");
        assertEquals("10|3|18", stored.getString("total_students_enrolled") + "|" + stored.getString("applicable_class")
                + "|" + stored.getJSONArray("data").length());
    }

    /** Runs the app's sync, as the Dashboard's sync action does, and waits for its success. */
    private static void sync(Activity activity) {
        // A one-element array lets the callback lambda write the result, since a lambda can
        // capture only effectively final locals.
        String[] result = new String[1];
        new ManualSync(activity, r -> result[0] = r).execute();
        // Polls until the callback has run; any result other than "success" fails the test.
        waitFor(() -> result[0] != null);
        assertEquals("success", result[0]);
    }

    private static JSONObject row(String table, String key, String value) throws Exception {
        JSONArray rows = server.table(table);
        // Scans from the end so the latest row for the key wins when a table holds several; an
        // absent row fails with the table and key in the message.
        for (int i = rows.length() - 1; i >= 0; i--)
            if (rows.getJSONObject(i).optString(key).equals(value)) return rows.getJSONObject(i);
        throw new AssertionError("no " + table + " row with " + key + "=" + value);
    }

    /** Logs in with the seed account's phone number and opens My schools from the Dashboard. */
    private HomePage home(String mobile) {
        // Kept in the field for the later log-out in the ownership test.
        dashboard = logIn(mobile);
        click(dashboard, R.id.menu_my_schools);
        return next(dashboard, HomePage.class);
    }

    /** Chooses one of a school's actions in HomePage. */
    private static void action(HomePage home, String school, String label) {
        // Opens the school's action dialog directly, without clicking its row; the latest dialog
        // is then the one searched.
        for (DOSchools s : home.schoolList) if (s.SchoolName.equals(school)) home.showActions(s);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Only an item whose label matches exactly is clicked; an unknown label clicks nothing and
        // the test fails at its next step.
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (label.equals(items.getAdapter().getItem(i))) items.performItemClick(null, i, i);
    }

    /** SchoolEdit's transfer button (hidden for every user by SchoolEdit) opens the ownership screen. */
    private static SchoolOwnerTransfer ownership(HomePage home) {
        action(home, "GPS Jassur", "Edit school");
        SchoolEdit edit = next(home, SchoolEdit.class);
        click(edit, R.id.ownership_transfer);
        SchoolOwnerTransfer transfer = next(edit, SchoolOwnerTransfer.class);
        // The owner view shows "-" until the owner is fetched, so waiting on it means the screen
        // has loaded.
        waitFor(() -> !text(transfer, R.id.ot_owner).equals("-"));
        return transfer;
    }

    /** Types into a suggestion box and picks the first suggestion from the server. */
    private static void pick(Activity a, int id, String typed) throws Exception {
        AutoCompleteTextView box = a.findViewById(id);
        box.requestFocus();
        box.setText(typed);
        // Advances the main looper clock by 600 ms so any delayed work posted by the text change
        // runs before the suggestions are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> box.getAdapter().getCount() > 0);
        box.showDropDown();
        // The dropdown's ListPopupWindow sits in a private field with no getter, reached by
        // reflection to get its list.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(box)).getListView();
        // Clicking position 0 picks the first suggestion as a tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    private static DOSchools schoolRow(DBHelper db, String name) {
        // Fails with the name when no stored school matches.
        for (DOSchools s : db.getSchools("36")) if (s.SchoolName.equals(name)) return s;
        throw new AssertionError(name);
    }

    /** The dialog's positive button (its listener runs from the main looper). */
    private static void save(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper here lets callers assert the dialog's effects right after this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void returnTo(Activity parent, Activity child) {
        // The child's own start intent lets receiveResult match the request the parent made; the
        // child's result code and intent are passed on unchanged.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
