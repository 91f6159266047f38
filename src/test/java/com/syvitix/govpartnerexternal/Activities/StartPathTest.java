/*
 * Robolectric tests walk the app's entry path, from Login, Registration and ForgotPassword through
 * Loading to the Dashboard, against a server whose tables the tests read and edit through
 * `server`. The Registration helpers must run in order: pickState waits for a state's personnel
 * types to load, fillIn passes the phone check and fills the form, and signUp submits the code and
 * follows Loading to the Dashboard. Results are checked in the local DBHelper database, the
 * USER_ID preference, toasts and views. Some tests change server rows or local preferences before
 * Loading runs, so that the first data load takes a chosen path.
 */
package com.syvitix.govpartnerexternal.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.syvitix.govpartnerexternal.AppTest;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class StartPathTest extends AppTest {

    /**
     * Reads the saved user id, with "" when none is stored; the logout and failed-load tests
     * expect exactly "" once the user is cleared.
     */
    static String userId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE)
                .getString(PreferencesClass.USER_ID, "");
    }

    @Test
    public void logInStoresTheAccountAndTheFirstDataLoadOpensTheDashboard() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.login_phone, "9876543210");
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_login);
        // The wrong password must first end in the mismatch toast; waitFor polls because the
        // answer comes from a background request.
        waitFor(() -> "Username and password mismatch. Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        // logIn goes on through Loading, so the asserts below see what the first data load stored.
        DashboardActivity dashboard = logIn("9876543210", "pass1234");
        DBHelper db = new DBHelper(dashboard);
        db.open();
        assertEquals("Asha Devi", db.getProfileName());
        assertEquals("Read to Learn", db.getPrograms().get(0).ProgramName);
        db.close();
        // The stored id comes from the server's answer, not from the typed phone number.
        assertEquals("101", userId());
        // The counters show the seeded data for this account: two schools, one visit, one test.
        assertEquals("2", text(dashboard, R.id.tv_total_schools));
        assertEquals("1", text(dashboard, R.id.tv_total_visits));
        assertEquals("1", text(dashboard, R.id.tv_total_tests));
    }

    @Test
    public void aSchoolWithANullLocationIsStoredWithAnEmptyOne() throws Exception {
        // The server row is changed before logging in, so the first data load receives a null
        // geo_location and must store "{}" in its place.
        StubServer.find(server.table("schools"), "school_program_id", "5002").getJSONObject("details").put("geo_location", JSONObject.NULL);
        DBHelper db = new DBHelper(logIn("9876543210", "pass1234"));
        db.open();
        assertEquals("{}", db.getSchool("5002").get(0).getGeoLocation());
        db.close();
    }

    /** Picks the state at `position` on Registration and returns the personnel type spinner once that state's types have loaded. */
    static Spinner pickState(Registration reg, int position) {
        // The state adapter is filled asynchronously; a selection made before it exists would be
        // lost.
        waitFor(() -> ((Spinner) reg.findViewById(R.id.reg_state)).getAdapter() != null);
        ((Spinner) reg.findViewById(R.id.reg_state)).setSelection(position);
        Spinner personnel = reg.findViewById(R.id.reg_select_personnel_type);
        // More than one entry is needed because the tests choose a type at position 1 or later.
        waitFor(() -> personnel.getAdapter() != null && personnel.getAdapter().getCount() > 1);
        return personnel;
    }

    /** Fills the rest of Registration's form with a phone number the server doesn't know yet. */
    static void fillIn(Registration reg, String phone) {
        View field = reg.findViewById(R.id.reg_phone_number);
        type(reg, R.id.reg_phone_number, phone);
        // Typing alone does not run the phone check; it runs on focus loss, so the listener is
        // called directly with hasFocus false.
        field.getOnFocusChangeListener().onFocusChange(field, false);
        // Sign-up becomes enabled only after the server reports the number as unused.
        waitFor(() -> reg.findViewById(R.id.reg_sign_up).isEnabled());
        type(reg, R.id.reg_first_name, "Ravi");
        type(reg, R.id.reg_last_name, "Sharma");
        type(reg, R.id.reg_birth_date, "05-06-1988");
        type(reg, R.id.reg_password, "ravi5678");
        type(reg, R.id.reg_confirm_password, "ravi5678");
        click(reg, R.id.reg_male);
    }

    /** Signs up with the activation code and follows Loading to the Dashboard. */
    static void signUp(Registration reg, String code) {
        type(reg, R.id.reg_activation_code, code);
        click(reg, R.id.reg_sign_up);
        // Registration must start Loading, and Loading must then start the Dashboard; next checks
        // the class of each started activity.
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Loading loading = next(reg, Loading.class);
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        next(loading, DashboardActivity.class);
    }

    @Test
    public void registerANewAccountThenLogInWithIt() {
        Registration reg = Robolectric.buildActivity(Registration.class).setup().get();
        ((Spinner) reg.findViewById(R.id.reg_user)).setSelection(1);
        // User kind 1, then the state at position 7, then its first personnel type.
        pickState(reg, 7).setSelection(1);

        View phone = reg.findViewById(R.id.reg_phone_number);
        type(reg, R.id.reg_phone_number, "9876543210");
        phone.getOnFocusChangeListener().onFocusChange(phone, false);
        // 9876543210 already has an account, so the phone check keeps sign-up disabled.
        waitFor(() -> !reg.findViewById(R.id.reg_sign_up).isEnabled());
        fillIn(reg, "9123456780");
        type(reg, R.id.reg_activation_code, "1234");
        click(reg, R.id.reg_sign_up);
        // There is no wait here, because the wrong code's toast is shown during the click itself.
        assertEquals("Activation Code you have entered is wrong.", ShadowToast.getTextOfLatestToast());
        signUp(reg, "6043");

        // Logging in with the new credentials proves the server created the account.
        logIn("9123456780", "ravi5678");
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.open();
        assertEquals("Ravi Sharma", db.getProfileName());
        db.close();
    }

    @Test
    public void aGovernmentUserPicksASecondStateAndRegistersWithOneOfItsTypes() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.login_create_account);
        Registration reg = next(login, Registration.class);
        ((Spinner) reg.findViewById(R.id.reg_user)).setSelection(2);
        // State 3 yields two entries; picking state 7 afterwards must replace them with its own
        // three.
        assertEquals(2, pickState(reg, 3).getCount());
        Spinner personnel = pickState(reg, 7);
        assertEquals(3, personnel.getCount());
        assertEquals("Teacher", personnel.getItemAtPosition(1).toString());
        assertEquals("Cluster Resource Person", personnel.getItemAtPosition(2).toString());
        personnel.setSelection(1);

        fillIn(reg, "9123456781");
        signUp(reg, "6043");
        logIn("9123456781", "ravi5678");
        JSONArray accounts = server.table("accounts");
        // The newest account is the last row of the accounts table.
        JSONObject account = accounts.getJSONObject(accounts.length() - 1);
        assertEquals("9123456781", account.getString("mobile"));
        // Spinner position 7 is stored as state_id 8 and "Teacher" as personnel 77, the ids from
        // the server's lists rather than spinner positions.
        assertEquals("8", account.getString("state_id"));
        assertEquals("77", account.getString("personnel"));
        assertEquals(account.getString("user"), userId());
    }

    @Test
    public void leavingAndReturningToAScreenKeepsOneConnectivityReceiver() {
        ActivityController<Login> login = Robolectric.buildActivity(Login.class).setup();
        Intent online = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Counts the receivers for CONNECTIVITY_ACTION after setup; two pause/resume cycles must
        // leave that count unchanged, so each resume's registration is undone by the following
        // pause.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(online).size();
        login.pause().resume().pause().resume();
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(online).size());
    }

    @Test
    public void resetPasswordShowsTheServersAnswerAndRefusesAnInvalidEmail() {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        type(forgot, R.id.forgot_phone_number, "9876543210");
        // This address has no dot after the @ part and is refused locally with a toast, before any
        // request.
        type(forgot, R.id.forgot_email_id, "asha.devi@example");
        click(forgot, R.id.forgot_get_password);
        assertEquals("Email Id is invalid.", ShadowToast.getTextOfLatestToast());

        type(forgot, R.id.forgot_email_id, "nobody@example.org");
        click(forgot, R.id.forgot_get_password);
        // The activity finishes once the server answers, whether or not an account matched; the
        // toast carries the server's message.
        waitFor(() -> forgot.isFinishing());
        assertEquals("No account matches this phone number and email id.", ShadowToast.getTextOfLatestToast());

        ForgotPassword again = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        type(again, R.id.forgot_phone_number, "9876543210");
        type(again, R.id.forgot_email_id, "asha.devi@example.org");
        click(again, R.id.forgot_get_password);
        waitFor(() -> again.isFinishing());
        assertEquals("Your username and password has been sent to given Email Address.", ShadowToast.getTextOfLatestToast());
        // After a successful reset the app leads back to Login.
        next(again, Login.class);
    }

    @Test
    public void aFailedFirstDataLoadWipesTheDataAndReturnsToLogin() {
        DashboardActivity dashboard = logIn("9876543210", "pass1234");
        // An account the server doesn't know: the first data load is refused.
        dashboard.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(PreferencesClass.USER_ID, "999").commit();
        // Loading, started directly with the unknown id 999, has its data load refused.
        Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        next(loading, Login.class);
        // The refusal clears the saved user id and leaves no schools or programs in the local
        // database.
        assertEquals("", userId());
        DBHelper db = new DBHelper(loading);
        db.open();
        assertEquals(0, db.getTotalSchools());
        assertTrue(db.getPrograms().isEmpty());
        db.close();
    }

    @Test
    public void logOutWithNothingUnsyncedClearsTheUserAndReturnsToLogin() {
        DashboardActivity dashboard = logIn("9876543210", "pass1234");
        // With nothing unsynced, logout goes straight to Login.
        click(dashboard, R.id.menu_logout);
        next(dashboard, Login.class);
        assertEquals("", userId());
        DBHelper db = new DBHelper(dashboard);
        db.open();
        assertFalse(db.getTotalSchools() > 0);
        db.close();
    }

    @Test
    public void aCounterTapListsAProgramWithAShortName() {
        DashboardActivity dashboard = logIn("9876543210", "pass1234");
        DBHelper db = new DBHelper(dashboard);
        db.open();
        // Every program is renamed to a short name before the tap, so the popup's text must begin
        // with "Math : ".
        db.getReadableDatabase().execSQL("UPDATE programs SET program_name=?", new Object[]{"Math"});
        db.close();
        click(dashboard, R.id.tv_total_schools);
        // The counter tap opens a PopupWindow whose content view is a TextView.
        View tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((android.widget.TextView) tip).getText().toString().startsWith("Math : "));
    }

    @Test
    public void mySchoolsListsTheSchoolsOfTheFirstDataLoad() {
        DashboardActivity dashboard = logIn("9876543210", "pass1234");
        click(dashboard, R.id.dashboard_my_schools);
        Activity home = next(dashboard, HomePage.class);
        // The toolbar title counts the two schools of the first data load.
        assertEquals("MY SCHOOLS (2)", text(home, R.id.toolbar_title));
        ListView list = home.findViewById(R.id.school_list);
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row view.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("GPS Dhalli", ((android.widget.TextView) first.findViewById(R.id.school_name)).getText().toString());
    }
}
