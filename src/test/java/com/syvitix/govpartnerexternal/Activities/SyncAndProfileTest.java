/*
 * Robolectric tests of uploads from the app to the server and of edits made on the Profile screen.
 * Each test logs in with a seeded phone number and changes local data through an activity, a
 * Profile dialog or DBHelper. It then triggers a sync: the toolbar action, the sync button,
 * logout, or a connectivity broadcast that leads to BackgroundService and then SyncService.
 * Finally it compares the local row's sync flag with the server's stored row. query checks the
 * local side, asserting exactly one matching row, and row fails when the server has no matching
 * record. The menu and logout syncs wait 3 s before running, so the tests idle the main looper for
 * that long before waiting on a toast or activity.
 */
package com.syvitix.govpartnerexternal.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.syvitix.govpartnerexternal.AppTest;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOFormResponse;
import com.syvitix.govpartnerexternal.Database.DOFormResponseData;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.Services.BackgroundService;
import com.syvitix.govpartnerexternal.Services.SyncService;
import com.syvitix.govpartnerexternal.util.DelayAutoCompleteTextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** Manual, form and background sync and the profile's edits against the stand-in. */
public class SyncAndProfileTest extends AppTest {

    @Test
    public void menuSyncUploadsANewVisitAndMarksItSynced() throws Exception {
        // 9876500102 is the account the server stores as user 112.
        DashboardActivity dashboard = logIn("9876500102");
        addVisit(dashboard);
        assertEquals("Visit has been added successfully.", ShadowToast.getTextOfLatestToast());

        // The sync counts as finished only when the "Sync Successfully" toast appears.
        syncFromMenu(dashboard, "Sync Successfully");
        // Returns the server-assigned visit_id and asserts the only visit of school program 6401
        // is marked synced ("1").
        String visitId = query(dashboard, "SELECT visit_id, sync FROM visit WHERE school_program_id=?", new String[]{"6401"}, "1");
        JSONObject stored = row("visits", "visit_id", visitId);
        assertEquals("112", stored.getString("user"));
        // The date typed as day-month-year, 02-12-2026, reaches the server as 2026-12-02, and
        // spinner position 3 is stored as type_of_data 3.
        assertEquals("2026-12-02", stored.getString("visit_date"));
        assertEquals("3", stored.getString("type_of_data"));
        DBHelper db = new DBHelper(dashboard);
        db.open();
        assertFalse(db.checkForUnsyncData());
        db.close();
        // The sync action's title reads "noSync" once nothing is left to upload.
        assertEquals("noSync", ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_sync).getTitle().toString());
    }

    @Test
    public void aVisitWhoseStoredLocationIsNotJsonIsStillUploaded() throws Exception {
        DashboardActivity dashboard = logIn("9876500102");
        addVisit(dashboard);
        DBHelper db = new DBHelper(dashboard);
        db.open();
        // A stored location text that doesn't parse as JSON.
        db.getReadableDatabase().execSQL("UPDATE visit SET geo_location=? WHERE school_program_id=?", new Object[]{"", "6401"});
        db.close();

        // The sync must still succeed, and the visit's date on the server proves the row arrived.
        syncFromMenu(dashboard, "Sync Successfully");
        String visitId = query(dashboard, "SELECT visit_id, sync FROM visit WHERE school_program_id=?", new String[]{"6401"}, "1");
        assertEquals("2026-12-02", row("visits", "visit_id", visitId).getString("visit_date"));
    }

    private static void addVisit(DashboardActivity dashboard) {
        // AddVisit_level1 needs the SchoolProgramID extra; 6401 is a school of this account.
        AddVisit_level1 add = Robolectric.buildActivity(AddVisit_level1.class,
                new Intent(dashboard, AddVisit_level1.class).putExtra("SchoolProgramID", "6401")).setup().get();
        type(add, R.id.visit_date, "02-12-2026");
        ((Spinner) add.findViewById(R.id.spinner_data_type)).setSelection(3);
        click(add, R.id.visit_save);
    }

    @Test
    public void profileEditsAreStoredAndLogOutSyncsThemFirst() throws Exception {
        DashboardActivity dashboard = logIn("9876500103");
        Profile profile = openProfile(dashboard);
        AlertDialog name = edit(profile, R.id.profile_name_edit);
        ((EditText) name.findViewById(R.id.pu_enter_1)).setText("Meenakshi");
        // Only the first name changes; the shown name keeps the stored surname.
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Meenakshi Oraon", text(profile, R.id.profile_name));

        AlertDialog college = edit(profile, R.id.profile_college_edit);
        // The district is chosen first from the suggestions for "Ran", then a college from those
        // for "DIET".
        pick(college.findViewById(R.id.et_districts), "Ran");
        pick(college.findViewById(R.id.et_college), "DIET");
        college.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's result reach the profile's views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DIET Ranchi", text(profile, R.id.profile_college));
        // Local changes are stored with sync 0 (pending), along with the first name and the ids of
        // the chosen college (31) and district (1401).
        assertEquals("0", query(profile, "SELECT sync, first_name, diet_id, district_id FROM profile", null, "Meenakshi", "31", "1401"));

        click(dashboard, R.id.menu_logout);
        // Logout waits 3 s, uploads the pending profile and only then starts Login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // Logout also clears TIMESTAMP_BATCHES.
        assertEquals("", dashboard.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE).getString(PreferencesClass.TIMESTAMP_BATCHES, ""));
        JSONObject account = row("accounts", "user", "113");
        assertEquals("Meenakshi", account.getString("first_name"));
        assertEquals("31", account.getString("diet_id"));
        // The server holds the college name under the key "collage_name", spelled as shown.
        assertEquals("DIET Ranchi", account.getString("collage_name"));
    }

    @Test
    public void stayingLoggedInAfterAFailedLogOutSyncUncoversTheDashboard() {
        DashboardActivity dashboard = logIn("9876500102");
        addVisit(dashboard);
        // An account the server doesn't know: the logout's sync is refused.
        dashboard.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(PreferencesClass.USER_ID, "999").commit();
        click(dashboard, R.id.menu_logout);
        // The sync overlay shows as soon as logout begins its sync.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.sync).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the refused sync a dialog appears; its negative button keeps the user logged in
        // and must hide the overlay again.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.sync).getVisibility());
    }

    @Test
    public void profileDialogsRefuseABlankNameAndMismatchedPasswords() {
        Profile profile = openProfile(logIn("9876500103"));
        AlertDialog name = edit(profile, R.id.profile_name_edit);
        ((EditText) name.findViewById(R.id.pu_enter_1)).setText("");
        // A blank name is refused with a toast, and the dialog stays open.
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Field cannot be blank.", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());

        AlertDialog password = edit(profile, R.id.profile_password_edit);
        ((EditText) password.findViewById(R.id.pu_enter_2)).setText("secret1");
        ((EditText) password.findViewById(R.id.pu_enter_3)).setText("secret2");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Password Mismatch. Please Try Again.", ShadowToast.getTextOfLatestToast());
        assertTrue(password.isShowing());
        // The refused change leaves the stored password "pass1234" and the synced flag "1".
        assertEquals("1", query(profile, "SELECT sync, password FROM profile", null, "pass1234"));
    }

    @Test
    public void theProfileAndThePasswordDialogShowPasswordsMaskedAndTheChangeIsStored() {
        Profile profile = openProfile(logIn("9876500103"));
        // Eight dots for the eight characters of "pass1234".
        assertEquals("\u2022".repeat(8), shown(profile.findViewById(R.id.profile_password)));
        AlertDialog password = edit(profile, R.id.profile_password_edit);
        assertEquals("\u2022".repeat(8), shown(password.findViewById(R.id.pu_enter_1)));
        ((EditText) password.findViewById(R.id.pu_enter_2)).setText("secret1");
        ((EditText) password.findViewById(R.id.pu_enter_3)).setText("secret1");
        // "secret1" has seven characters, so seven dots.
        assertEquals("\u2022".repeat(7), shown(password.findViewById(R.id.pu_enter_3)));
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("\u2022".repeat(7), shown(profile.findViewById(R.id.profile_password)));
        // The new password is stored with sync 0, waiting for upload.
        assertEquals("0", query(profile, "SELECT sync, password FROM profile", null, "secret1"));
    }

    @Test
    public void anUploadTheStoreRefusesShowsTheErrorAndStaysUnsynced() throws Exception {
        DashboardActivity dashboard = logIn("9876500103");
        Profile profile = openProfile(dashboard);
        AlertDialog phone = edit(profile, R.id.profile_phone_number_edit);
        ((EditText) phone.findViewById(R.id.pu_enter_1)).setText("9876543210");
        // 9876543210 already belongs to another account on the server, so this upload is refused.
        phone.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        syncFromMenu(dashboard, "Something went wrong with Background Service. Please contact App Developer.");
        assertEquals("0", query(dashboard, "SELECT sync, phone_number FROM profile", null, "9876543210"));
        // The server keeps the old number, and the local row stays unsynced.
        assertEquals("9876500103", row("accounts", "user", "113").getString("mobile"));
    }

    @Test
    public void syncButtonRunsMyWorkerWhichUploadsTheFormResponses() throws Exception {
        // WorkManager's CONNECTED constraint wants a validated network.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities network = ShadowNetworkCapabilities.newInstance();
        shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are set on the active network so that the worker's network constraint
        // is met.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), network);
        DashboardActivity dashboard = logIn("9876500102");
        DBHelper db = new DBHelper(dashboard);
        db.open();
        // As AddFormResponseActivity saves an answer.
        long local = db.insertFromResponse(new DOFormResponse(0, 41, 0, 0, 0, 0, 3, 1, 0, "03-12-2026", "2026-12-03 10:00:00", "2026-12-03 10:00:00"));
        // The answer row refers to its response by the local id as a string, for form field 411.
        db.insertFormResponseData(new DOFormResponseData("", String.valueOf(local), "411", "", "Library is open", "", 1, 0));
        db.close();

        click(dashboard, R.id.btn_sync);
        // The button's drawable switches to no_sync once the upload is done; the test waits on
        // that.
        waitFor(() -> shadowOf(((ImageButton) dashboard.findViewById(R.id.btn_sync)).getDrawable()).getCreatedFromResId() == R.drawable.no_sync);
        String id = query(dashboard, "SELECT frm_res_id, sync FROM form_responses WHERE frm_res_local_id=?", new String[]{"" + local}, "1");
        JSONObject stored = row("form_responses", "fdata_id", id);
        assertEquals("112", stored.getString("user"));
        assertEquals("Library is open", stored.getJSONArray("form_values").getJSONObject(0).getString("value"));
        // The queued and running states on the way are no failure.
        assertFalse(ShadowToast.showedToast("Something went wrong"));
        // The periodic upload stays queued.
        WorkInfo periodic = WorkManager.getInstance(dashboard).getWorkInfosForUniqueWork("task_desc").get().get(0);
        // The state's name is the failure message, so a wrong state is shown if this fails.
        assertFalse(periodic.getState().toString(), periodic.getState().isFinished());
    }

    @Test
    public void dashboardSchedulesMyWorkerAndComingOnlineStartsTheBackgroundSync() throws Exception {
        DashboardActivity dashboard = logIn("9876500102");
        // The Dashboard enqueues the unique work "task_desc" as periodic work.
        List<WorkInfo> work = WorkManager.getInstance(dashboard).getWorkInfosForUniqueWork("task_desc").get();
        assertNotNull(work.get(0).getPeriodicityInfo());

        // The broadcast makes the app start BackgroundService; Robolectric only records started
        // services, so the test creates and starts it itself.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = startedService(BackgroundService.class);
        Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);
        // A minute of idling lets BackgroundService start SyncService, whose intent is then taken
        // from the recorded starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent sync = startedService(SyncService.class);

        String before = dashboard.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE).getString(PreferencesClass.TIMESTAMP_VISITS, "");
        // handleIntent runs the sync synchronously on this thread.
        Robolectric.buildIntentService(SyncService.class, sync).create().handleIntent();
        String after = dashboard.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE).getString(PreferencesClass.TIMESTAMP_VISITS, "");
        // The timestamps are compared as strings, so their format must sort in time order.
        assertTrue(after + " after " + before, after.compareTo(before) > 0);
    }

    // ---- helpers ----

    static Profile openProfile(DashboardActivity dashboard) {
        click(dashboard, R.id.menu_my_profile);
        return next(dashboard, Profile.class);
    }

    static AlertDialog edit(Profile profile, int pencil) {
        click(profile, pencil);
        // The dialog the pencil just opened is the latest one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The text as the view draws it, after its transformation (a password's dots). */
    static String shown(TextView view) {
        TransformationMethod method = view.getTransformationMethod();
        // Without a transformation the raw text is what is drawn.
        return (method == null ? view.getText() : method.getTransformation(view.getText(), view)).toString();
    }

    /** Types into an autocomplete field and chooses the first suggestion the server sends. */
    static void pick(DelayAutoCompleteTextView field, String typed) {
        field.requestFocus();
        field.setText(typed);
        // Idling a second lets the field's delayed filtering start; the suggestions come from the
        // server, so waitFor polls for them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> field.getAdapter().getCount() > 0);
        // The dialog's window has no focus under Robolectric, so no drop-down shows: the item is
        // clicked in a list over the same adapter.
        ListView list = new ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        // Chooses position 0, the first suggestion; the clicked view is null and the id 0.
        field.getOnItemClickListener().onItemClick(list, null, 0, 0);
    }

    /** The next service the app started of that class (WorkManager starts its own too). */
    static Intent startedService(Class<?> service) {
        // Each recorded start is consumed as it is read, so services of other classes met on the
        // way are dropped and later calls won't see them.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(service.getName())) return i;
        throw new AssertionError(service.getSimpleName() + " not started");
    }

    /** Chooses the Dashboard's sync action, waits out its 3 s delay, then waits for the toast. */
    static void syncFromMenu(DashboardActivity dashboard, String toast) {
        // Pending main-thread work is run first, so the menu exists in its current state before
        // the action is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_sync, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first column of the only row the query finds with these args, after checking the other columns. */
    static String query(Context context, String sql, String[] args, String... others) {
        DBHelper db = new DBHelper(context);
        db.open();
        Cursor c = db.getReadableDatabase().rawQuery(sql, args);
        // Exactly one row must match, otherwise the returned column would be ambiguous.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // others[i] is compared with column i + 1, because column 0 is the one returned.
        for (int i = 0; i < others.length; i++) assertEquals(others[i], c.getString(i + 1));
        String first = c.getString(0);
        c.close();
        db.close();
        return first;
    }

    /** The stand-in's stored row with key = value. */
    static JSONObject row(String table, String key, String value) throws Exception {
        JSONObject row = StubServer.find(server.table(table), key, value);
        // A missing row fails with the table, key and value, instead of a later
        // NullPointerException.
        if (row == null) throw new AssertionError("no " + table + " row with " + key + " " + value);
        return row;
    }
}
