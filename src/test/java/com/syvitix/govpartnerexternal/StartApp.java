/*
 * Drives the app as a user would. It builds Login, types the phone and password into its fields
 * and clicks login. It then follows each Activity started in turn: it waits until the current
 * screen has started another, then builds that one from the recorded intent. Only Login and the
 * final DashboardActivity are printed; Loading is only passed through. type, click, waitFor, next
 * and server are not declared here and are inherited.
 */
package com.syvitix.govpartnerexternal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.govpartnerexternal.Activities.DashboardActivity;
import com.syvitix.govpartnerexternal.Activities.Loading;
import com.syvitix.govpartnerexternal.Activities.Login;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: starts the server stand-in and the launcher Activity (Login) under
 * Robolectric, logs in with a seeded account (or -Dphone= and -Dpassword=) and prints what each
 * screen shows. Not part of the test suite (its name doesn't end in Test).
 */
public class StartApp extends AppTest {

    @Test
    public void run() {
        System.out.println("Server stand-in at " + server.url());
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        print(login);
        type(login, R.id.login_phone, System.getProperty("phone", "9876543210"));
        type(login, R.id.login_password, System.getProperty("password", "pass1234"));
        click(login, R.id.login_login);
        // Login does not start the next Activity at the moment of the click, so waitFor keeps
        // checking the shadow until an intent is recorded. Calling next at once could find nothing
        // started yet.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Loading loading = next(login, Loading.class);
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        print(next(loading, DashboardActivity.class));
    }

    /**
     * Starts from the decor view, so texts in the window's own frame are printed along with the
     * layout's.
     */
    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    /** The texts of the views a user sees, in screen order. */
    static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so the walk returns before
        // reaching any of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString().trim();
            // An empty field prints its hint in brackets instead, for example an empty box with
            // the hint Phone prints [Phone]. A view with neither text nor hint prints nothing.
            if (text.isEmpty() && tv.getHint() != null) text = "[" + tv.getHint() + "]";
            if (!text.isEmpty()) System.out.println(indent + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children get the same indent as their parent, so the output is a flat list in layout
            // order.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
