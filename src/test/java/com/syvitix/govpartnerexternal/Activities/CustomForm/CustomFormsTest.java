/*
 * Drives the custom-form screens end to end, from the dashboard tile through the form list, a
 * form's responses, the add screen and the view screen, and then checks the rows written to the
 * local SQLite tables. openForms commits a user id to the app preferences before the dashboard is
 * built, so each test that calls it runs as that user. Form 43 is put into the server's forms
 * table by its own test, while forms 41 and 42 and response 7001 are already there when the list
 * opens. row, text and in find views inside a RecyclerView or a question section, and rows turns a
 * query result into pipe-joined strings so whole tables can be compared as lists.
 */
package com.syvitix.govpartnerexternal.Activities.CustomForm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.hsalf.smilerating.SmileRating;
import com.syvitix.govpartnerexternal.Activities.AddFormResponseActivity;
import com.syvitix.govpartnerexternal.Activities.DashboardActivity;
import com.syvitix.govpartnerexternal.AppTest;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.MultiSelectionSpinner_V2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Uses AppTest's next, click, type, waitFor and server throughout, so every screen here is reached
 * the way a user reaches it.
 */
public class CustomFormsTest extends AppTest {

    @Test
    public void aFormIsFilledInWithEveryKindOfAnswer() {
        FeedbackFormsActivity forms = openForms();
        // The live form's deactivation text ends with a days-left count, while the closed one
        // shows "Expired!" instead.
        assertTrue(text(row(forms, "Classroom observation"), R.id.tv_deactivate_date).endsWith("Days left!"));
        assertEquals("Expired!", text(row(forms, "Parent meeting"), R.id.tv_deactivate_date));

        row(forms, "Classroom observation").performClick();
        CustomFormDataActivity responses = next(forms, CustomFormDataActivity.class);
        click(responses, R.id.fab);
        AddFormResponseActivity add = next(responses, AddFormResponseActivity.class);
        ViewGroup questions = add.findViewById(R.id.mainLinearLayout);
        // All eight question sections of form 41 must exist before their fields are looked up; the
        // section ids 4101 to 4108 are the ones that reappear as frm_res_param_id in the saved
        // rows.
        waitFor(() -> questions.getChildCount() == 8);
        type(add, R.id.form_date, "05-03-2026");
        ((Spinner) add.findViewById(R.id.spinner_data_type)).setSelection(3);
        in(add.findViewById(4101), EditText.class).setText("Meena Kumari");
        in(add.findViewById(4102), EditText.class).setText("27");
        ((CheckBox) add.findViewById(41032).findViewWithTag("41032")).setChecked(true);
        // The saved rows show that option ids are the question id followed by the option's number,
        // so 41051 stores as val id 41051 under question 4105.
        in(add.findViewById(4105), RadioGroup.class).check(41051);
        // Clicking the child at index 3 of SmileRating saves the value "4", which the view screen
        // later reads back as rating 4.
        in(add.findViewById(4106), SmileRating.class).getChildAt(3).performClick();
        in(add.findViewById(4107), EditText.class).setText("20-12-2026");
        in(add.findViewById(4108), MultiSelectionSpinner_V2.class).performClick();
        // List positions 1 and 3 are ticked, and they save as 41081 and 41083, so position p
        // becomes value id 4108 followed by p.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The selection is only checked after the dialog's positive button has handed both picks
        // back to the spinner.
        waitFor(() -> in(add.findViewById(4108), MultiSelectionSpinner_V2.class).getSelectedItems().size() == 2);
        // The dropdown still shows its "Select one" hint.
        click(add, R.id.form_save);
        // The first save is refused because single-choice question 4104 has no answer yet; its
        // entry is only picked on the next line.
        assertEquals("All fields are necessary.", ShadowToast.getTextOfLatestToast());
        // Position 2 is stored as value id 41042.
        in(add.findViewById(4104), Spinner.class).setSelection(2);
        click(add, R.id.form_save);

        assertEquals("Form has been submitted successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // One header row is written: form 41, the typed date, type of data 3 (the spinner position
        // picked above), active 1 and sync 0.
        assertEquals(Arrays.asList("41|05-03-2026|3|1|0"),
                rows("SELECT form_id, form_response_date, type_of_data, active, sync FROM form_responses WHERE form_id = ?", "41"));
        // There is one data row per answer, ordered by insert id. Text answers keep their text and
        // leave the value id empty, and choice answers do the reverse. The checkbox 41032 is
        // stored under question 4103, and the multi-select gives one row for each picked option.
        assertEquals(Arrays.asList("4101||Meena Kumari", "4102||27", "4103|41032|", "4104|41042|", "4105|41051|",
                        "4106||4", "4107||20-12-2026", "4108|41081|", "4108|41083|"),
                rows("SELECT frm_res_param_id, frm_res_param_val_id, frm_res_param_value FROM form_response_data d"
                        + " JOIN form_responses r USING (frm_res_local_id) WHERE r.form_id = ? ORDER BY d.id", "41"));

        // Shown again, the response has its rating and saves as a new response.
        ViewFeedBackFormActivity view = Robolectric.buildActivity(ViewFeedBackFormActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewFeedBackFormActivity.class).putExtra("formID", "41")
                        .putExtra("formResLocalId", Integer.parseInt(rows("SELECT frm_res_local_id FROM form_responses WHERE form_id = ?", "41").get(0)))).setup().get();
        // The response's frm_res_local_id, read back from the table, is what lets the view screen
        // load this particular response.
        waitFor(() -> view.findViewById(4106) != null);
        assertEquals(4, in(view.findViewById(4106), SmileRating.class).getRating());
        click(view, R.id.form_save);
        assertTrue(view.isFinishing());
        // Saving from the view screen inserts a second copy of the data rather than updating the
        // first, so the rating row appears twice.
        assertEquals(Arrays.asList("4106||4", "4106||4"), rows("SELECT frm_res_param_id, frm_res_param_val_id, frm_res_param_value FROM form_response_data WHERE frm_res_param_id = ?", "4106"));
    }

    @Test
    public void aResponseFromTheServerIsShownSavedAgainAndDeleted() {
        FeedbackFormsActivity forms = openForms();
        // The served response already has active 1 and sync 1, with one data row per answer.
        assertEquals(Arrays.asList("7001|42|14-03-2025|1|1|Homework load", "7001|42|14-03-2025|1|1|28-03-2025"),
                rows("SELECT frm_res_id, form_id, form_response_date, r.active, r.sync, frm_res_param_value"
                        + " FROM form_responses r JOIN form_response_data USING (frm_res_local_id) WHERE form_id = ?", "42"));

        row(forms, "Parent meeting").performClick();
        CustomFormDataActivity responses = next(forms, CustomFormDataActivity.class);
        View served = row(responses, "Practice class data");
        // The list shows the creation date in the same dd-MM-yyyy form as the stored response
        // date.
        assertEquals("14-03-2025", text(served, R.id.tv_creation_date));
        served.performClick();
        ViewFeedBackFormActivity view = next(responses, ViewFeedBackFormActivity.class);
        waitFor(() -> view.findViewById(4201) != null);
        assertEquals("Homework load", in(view.findViewById(4201), EditText.class).getText().toString());
        assertEquals("28-03-2025", in(view.findViewById(4202), EditText.class).getText().toString());
        click(view, R.id.form_save);
        assertTrue(view.isFinishing());
        // Saving the served response adds a new local response with frm_res_id 0, active 1 and
        // sync 0, and the original keeps its server id and flags.
        assertEquals(Arrays.asList("7001|1|1", "0|1|0"), rows("SELECT frm_res_id, active, sync FROM form_responses WHERE form_id = ?", "42"));
        // The new response copies both answer values, so the table holds each value twice.
        assertEquals(Arrays.asList("Homework load", "28-03-2025", "Homework load", "28-03-2025"), rows("SELECT frm_res_param_value FROM form_response_data"));

        // Delete asks for confirmation first. Once the positive button is pressed, the served row
        // stays in the table but is marked active 0 and sync 0, and the list drops to one item.
        served.findViewById(R.id.survey_deleted).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((RecyclerView) responses.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("7001|0|0", "0|1|0"), rows("SELECT frm_res_id, active, sync FROM form_responses WHERE form_id = ?", "42"));
    }

    @Test
    public void aFormWithoutADeactivationDateOpensItsResponses() throws Exception {
        // The form has a JSON null deactivate_date and an empty parameters array, and its row must
        // still open the responses screen.
        server.table("forms").put(new JSONObject().put("form_id", 43).put("need_program", 0).put("need_district", 0).put("need_block", 0)
                .put("form_name", "Open survey").put("form_description", "No end date").put("creation_timestamp", "2026-01-05 09:00:00")
                .put("deactivate_date", JSONObject.NULL).put("parameters", new JSONArray()));
        FeedbackFormsActivity forms = openForms();
        row(forms, "Open survey").performClick();
        // getIntExtra falls back to 0 when the extra is missing or not an int, so 43 proves the id
        // was passed as an int.
        assertEquals(43, next(forms, CustomFormDataActivity.class).getIntent().getIntExtra("formID", 0));
    }

    @Test
    public void aResponseNeedsItsDateAndTypeOfData() {
        // The add screen is built directly, with formID given as a string extra.
        AddFormResponseActivity add = Robolectric.buildActivity(AddFormResponseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddFormResponseActivity.class)
                        .putExtra("formID", "42").putExtra("formName", "Parent meeting")).setup().get();
        waitFor(() -> add.findViewById(4201) != null);
        ((Spinner) add.findViewById(R.id.spinner_data_type)).setSelection(1);
        // Only the type of data is chosen and the date is left empty. The save is therefore
        // refused, and form_responses stays empty.
        click(add, R.id.form_save);
        assertEquals("Visit date and Type of data cannot be blank.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("SELECT * FROM form_responses").size());
    }

    /** Logged in as the seed's account: Dashboard's Feedback Forms tile opens the list, once it has loaded. */
    private static FeedbackFormsActivity openForms() {
        // commit writes the preference synchronously, so the dashboard built next already sees
        // user 101.
        RuntimeEnvironment.getApplication().getSharedPreferences(PreferencesClass.APP_PREFERENCES, Activity.MODE_PRIVATE)
                .edit().putString(PreferencesClass.USER_ID, "101").commit();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        click(dashboard, R.id.dashboard_feedback_forms);
        FeedbackFormsActivity forms = next(dashboard, FeedbackFormsActivity.class);
        RecyclerView list = forms.findViewById(R.id.recycler_view);
        // The list is ready once every adapter item has a child view, which holds only while all
        // rows fit on screen.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return forms;
    }

    /** The list row whose tv_name shows name. */
    private static View row(Activity a, String name) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.tv_name).equals(name)) return list.getChildAt(i);
        // fail throws, so the return null after it is never reached; a missing row always fails
        // the test with its name.
        fail("no row " + name);
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The first view of that type in the question's section. */
    private static <T extends View> T in(View section, Class<T> type) {
        // The search is depth-first and the section itself counts as a match. It returns null when
        // no view of that type is found.
        if (type.isInstance(section)) return type.cast(section);
        for (int i = 0; section instanceof ViewGroup && i < ((ViewGroup) section).getChildCount(); i++) {
            T found = in(((ViewGroup) section).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> rows(String sql, String... args) {
        List<String> rows = new ArrayList<>();
        // A fresh DBHelper opens the same database the activities write, so rows committed by a
        // screen are visible here.
        Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            // Columns are joined with "|" and SQL NULL becomes an empty string, so a row with a
            // null middle column reads like 4102||27.
            for (int i = 0; i < c.getColumnCount(); i++) row.append(i > 0 ? "|" : "").append(c.isNull(i) ? "" : c.getString(i));
            rows.add(row.toString());
        }
        c.close();
        return rows;
    }
}
