package com.syvitix.govpartnerexternal.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.syvitix.govpartnerexternal.AppTest;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartPathTest extends AppTest {

    @Test
    public void logInStoresTheAccountAndTheFirstDataLoadOpensTheDashboard() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.login_phone, "9876543210");
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_login);
        waitFor(() -> "Username and password mismatch. Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.login_password, "pass1234");
        click(login, R.id.login_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Loading loading = next(login, Loading.class);
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        DashboardActivity dashboard = next(loading, DashboardActivity.class);

        DBHelper db = new DBHelper(dashboard);
        db.open();
        assertEquals("Asha Devi", db.getProfileName());
        db.close();
        assertEquals("2", text(dashboard, R.id.tv_total_schools));
        assertEquals("1", text(dashboard, R.id.tv_total_visits));
        assertEquals("1", text(dashboard, R.id.tv_total_tests));
    }
}
