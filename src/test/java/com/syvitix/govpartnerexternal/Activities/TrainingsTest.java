/*
 * Drives the trainer screens end to end under Robolectric: each test logs in, walks from the
 * dashboard through My schools to My Trainings, then clicks rows, menus and dialogs and checks
 * toasts, list rows and the rows the screens wrote to the local database. Helpers flatten query
 * results into a "col,col;" string, find form fields built at run time by their hint, hand a
 * chosen item to an autocomplete's click listener, and confirm the latest AlertDialog. Where a
 * list must refresh after a child screen closes, the test peeks the started intent before opening
 * it and later returns it with receiveResult. The sync test also runs ManualSync against the test
 * server's tables, then logs in again to see the synced ids come back.
 */
package com.syvitix.govpartnerexternal.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import com.syvitix.govpartnerexternal.AppTest;
import com.syvitix.govpartnerexternal.AsyncTasks.ManualSync;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOBlocks;
import com.syvitix.govpartnerexternal.Database.DODistricts;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.DelayAutoCompleteTextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Trainings of the seeded trainer, whose first data load brings one batch of program 16, and of trainer 202, who has none. */
public class TrainingsTest extends AppTest {

    /** Logs in as the trainer and opens My Trainings from My schools, as a user does. */
    private static MyTrainings myTrainings() {
        // Every test but the sync one starts here, so the single batch from the first load sits at
        // list position 0 and has id 1 in the batches table.
        return myTrainings("9876500201", "train1234");
    }

    /**
     * Taking the credentials as parameters lets the sync test log in as trainer 202, and log in
     * again after logout along the same path.
     */
    private static MyTrainings myTrainings(String phone, String password) {
        DashboardActivity dashboard = logIn(phone, password);
        click(dashboard, R.id.dashboard_my_schools);
        HomePage home = next(dashboard, HomePage.class);
        // The shadow's clickMenuItem fires the activity's menu handler directly, without opening
        // the toolbar menu.
        shadowOf(home).clickMenuItem(R.id.menu_my_trainings);
        return next(home, MyTrainings.class);
    }

    /**
     * Builds the row from the adapter with a null convertView, so a fresh view is made each call
     * and no layout pass is needed; call it again after a change to see the current data.
     */
    private static View row(MyTrainings trainings, int position) {
        ListView list = trainings.findViewById(R.id.batch_list);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Joins the columns of a row with commas and ends each row with a semicolon, e.g. rows (1,15)
     * and (2,4) give "1,15;2,4;", and no rows give "". A gap between commas means the column holds
     * empty text, since a NULL would be appended as "null".
     */
    private static String sql(Activity a, String query, String... args) {
        DBHelper db = new DBHelper(a);
        // The args bind the ? placeholders in order, all as strings.
        Cursor c = db.getReadableDatabase().rawQuery(query, args);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) out.append(i == 0 ? "" : ",").append(c.getString(i));
            out.append(";");
        }
        c.close();
        return out.toString();
    }

    /** The EditText built at run time with this hint (which its TextInputLayout takes over). */
    private static EditText field(View root, String hint) {
        // The hint is compared on the layout rather than on its EditText, because the layout holds
        // it; the search is depth-first and the first match in child order wins.
        if (root instanceof TextInputLayout && hint.equals(String.valueOf(((TextInputLayout) root).getHint())))
            return ((TextInputLayout) root).getEditText();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = field(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) return found;
            }
        // Null when no field has the hint, so a mistyped hint surfaces as a NullPointerException
        // at the caller.
        return null;
    }

    /**
     * Calls the listener as if the first suggestion were tapped: the parent is a one-item list, so
     * position 0 of its adapter is exactly this item, and the view argument is null.
     */
    private static void pick(AdapterView.OnItemClickListener listener, Activity a, Object item) {
        ListView suggestions = new ListView(a);
        suggestions.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, Arrays.asList(item)));
        listener.onItemClick(suggestions, null, 0, 0);
    }

    private static AlertDialog dialog() {
        // The cast fails if the latest dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the latest dialog's positive button (its handler runs from the main looper). */
    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without idling, the handler's database writes and list refresh would not have happened
        // yet when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myTrainingsListsTheBatchesOfTheFirstDataLoadAndDeletesOne() {
        MyTrainings trainings = myTrainings();
        assertEquals("MY TRAININGS (1)", text(trainings, R.id.toolbar_title));
        View row = row(trainings, 0);
        assertEquals("Batch 1", ((TextView) row.findViewById(R.id.batch_name)).getText().toString());
        assertEquals("Phanda", ((TextView) row.findViewById(R.id.block_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.batch_attendance_days)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.school_visit_count)).getText().toString());

        // The intent is taken off the queue here, so no later next call sees it.
        click(trainings, R.id.menu_learning_levels);
        assertEquals(MySchoolReport.class.getName(), shadowOf(trainings).getNextStartedActivity().getComponent().getClassName());

        // Deleting keeps the row: active goes to 0 and sync to 0, so the change waits for the next
        // sync while the title count drops to 0.
        row.findViewById(R.id.school_delete).performClick();
        confirm();
        assertEquals("MY TRAININGS (0)", text(trainings, R.id.toolbar_title));
        assertEquals("0,0;", sql(trainings, "SELECT active, sync FROM batches WHERE id=?", "1"));
    }

    @Test
    public void focusIsStoredAndShownAgain() {
        MyTrainings trainings = myTrainings();
        row(trainings, 0).findViewById(R.id.school_favourite).performClick();
        confirm();
        // fav 1 marks the batch as a focus, and sync 0 flags it as changed since the last sync.
        assertEquals("1,0;", sql(trainings, "SELECT fav, sync FROM batches WHERE id=?", "1"));
        // The filled icon replaces the outline one; unfocusing below swaps them back and clears
        // fav.
        assertEquals(View.VISIBLE, row(trainings, 0).findViewById(R.id.school_favourite_fill).getVisibility());

        row(trainings, 0).findViewById(R.id.school_favourite_fill).performClick();
        confirm();
        assertEquals("0;", sql(trainings, "SELECT fav FROM batches WHERE id=?", "1"));
        assertEquals(View.VISIBLE, row(trainings, 0).findViewById(R.id.school_favourite).getVisibility());
    }

    @Test
    public void addBatchesStoresUpToTenAndAsksForTrainingDaysBeforeAttendance() {
        MyTrainings trainings = myTrainings();
        click(trainings, R.id.new_batch);
        // Peeking leaves the intent queued for next, and the same intent is handed back below so
        // the list reloads.
        Intent opened = shadowOf(trainings).peekNextStartedActivity();
        BatchAddParameters add = next(trainings, BatchAddParameters.class);
        DelayAutoCompleteTextView districts = add.findViewById(R.id.et_districts);
        DelayAutoCompleteTextView blocks = add.findViewById(R.id.et_blocks);
        // A block picked for another district is dropped when the district changes.
        pick(districts.getOnItemClickListener(), add, new DODistricts("801", "Shimla", "8"));
        pick(blocks.getOnItemClickListener(), add, new DOBlocks("8011", "Mashobra", "801"));
        // Changing the district clears the Mashobra block, so the apply below is refused and no
        // batch is added.
        pick(districts.getOnItemClickListener(), add, new DODistricts("1201", "Bhopal", "12"));
        type(add, R.id.et_batches, "2");
        click(add, R.id.sap_apply);
        assertEquals("Please select block from list.", ShadowToast.getTextOfLatestToast());
        assertEquals("1;", sql(add, "SELECT count(*) FROM batches"));
        pick(blocks.getOnItemClickListener(), add, new DOBlocks("12011", "Phanda", "1201"));
        // 11 is over the cap of 10, so again nothing is stored and the count stays at the seeded
        // 1.
        type(add, R.id.et_batches, "11");
        click(add, R.id.sap_apply);
        assertEquals("Number of batches cannot be greater than 10.", ShadowToast.getTextOfLatestToast());
        assertEquals("1;", sql(add, "SELECT count(*) FROM batches"));

        type(add, R.id.et_batches, "2");
        click(add, R.id.sap_apply);
        assertTrue(add.isFinishing());
        // The two new batches are numbered on from the existing Batch 1; program 16 and owner 201
        // come from the logged-in trainer, and state 12 is the third field of the picked district.
        assertEquals("Batch 2,16,201,12,1201,Bhopal,12011,Phanda,1,0;Batch 3,16,201,12,1201,Bhopal,12011,Phanda,1,0;",
                sql(add, "SELECT batch_name, program_id, owner_id, state, district_id, district, block_id, block, active, sync FROM batches WHERE id>?", "1"));
        shadowOf(trainings).receiveResult(opened, Activity.RESULT_OK, null);
        // 3 is the seeded batch plus the two just added.
        assertEquals("MY TRAININGS (3)", text(trainings, R.id.toolbar_title));

        // Row 1 is a new batch with no training days, so attendance asks for them instead of
        // opening.
        row(trainings, 1).findViewById(R.id.batch_attendance_days).performClick();
        assertEquals("Please add training days.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editBatchStoresTheFieldsAndKeepsAttendedNotAboveExpected() {
        MyTrainings trainings = myTrainings();
        row(trainings, 0).findViewById(R.id.batch_card).performClick();
        BatchEdit edit = next(trainings, BatchEdit.class);
        assertEquals("Batch 1", text(edit, R.id.extra_batch_name));

        click(edit, R.id.es_participants_expected_edit);
        ((EditText) dialog().findViewById(R.id.pu_enter_1)).setText("25");
        confirm();
        // 26 attended against 25 expected is refused with a toast, and the value is not stored.
        click(edit, R.id.es_participants_attended);
        ((EditText) dialog().findViewById(R.id.pu_enter_1)).setText("26");
        confirm();
        assertEquals("Number of participants attending for the first time cannot be greater than number of participants expected.",
                ShadowToast.getTextOfLatestToast());
        click(edit, R.id.es_participants_attended);
        ((EditText) dialog().findViewById(R.id.pu_enter_1)).setText("22 ");
        confirm();
        assertEquals("Please enter a valid number.", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.es_participants_attended);
        ((EditText) dialog().findViewById(R.id.pu_enter_1)).setText("22");
        confirm();
        click(edit, R.id.es_total_training_days);
        ((EditText) dialog().findViewById(R.id.pu_enter_1)).setText("4");
        confirm();
        click(edit, R.id.es_training_start_date_edit);
        ((EditText) dialog().findViewById(R.id.pu_training_date)).setText("12-11-2026");
        confirm();

        // Each dialog writes its field on confirm, so all four values are in the row before the
        // screen closes.
        assertEquals("12-11-2026,25,22,4;", sql(edit,
                "SELECT training_start_date, participants_expected, participants_attended, training_days FROM batches WHERE id=?", "1"));
        assertEquals("22", text(edit, R.id.es_participants_attended));
    }

    @Test
    public void attendanceIsStoredPerDayAndItsSumKeptWithinTheExpectedParticipants() {
        MyTrainings trainings = myTrainings();
        row(trainings, 0).findViewById(R.id.batch_attendance_days).performClick();
        AddAttendance attendance = next(trainings, AddAttendance.class);
        View form = attendance.findViewById(R.id.mainLinearLayout);
        // Day 1 comes prefilled with the 15 from the first data load.
        assertEquals("15", field(form, "1 Day").getText().toString());
        field(form, "2 Day").setText("6");
        // The Total field updates as a day is typed: 15 + 6 = 21.
        assertEquals("21", field(form, "Total").getText().toString());
        click(attendance, R.id.attendance_save);
        // 21 is over the 20 allowed for this batch, so nothing is saved; with day 2 at 4 the sum
        // is 19 and the save goes through.
        assertEquals("Sum of all days cannot be greater than 20.", ShadowToast.getTextOfLatestToast());

        field(form, "2 Day").setText("4");
        click(attendance, R.id.attendance_save);
        assertEquals("Days has been added successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("1,15;2,4;", sql(attendance, "SELECT day, participant_attendance FROM attendance WHERE program_id=? AND batch_id=? ORDER BY day", "16", "1"));
        // Saving attendance also sets the batch's sync to 0, so the batch is sent again.
        assertEquals("0;", sql(attendance, "SELECT sync FROM batches WHERE id=?", "1"));
    }

    @Test
    public void trainingVisitIsStoredWithItsAnswersAndShown() {
        MyTrainings trainings = myTrainings();
        row(trainings, 0).findViewById(R.id.school_visit_count).performClick();
        TrainingVisitPage page = next(trainings, TrainingVisitPage.class);
        // The first data load brings one visit for this batch.
        assertEquals(1, ((ListView) page.findViewById(R.id.visit_list)).getAdapter().getCount());
        click(page, R.id.new_visit);
        Intent opened = shadowOf(page).peekNextStartedActivity();
        AddTrainingVisit add = next(page, AddTrainingVisit.class);
        View form = add.findViewById(R.id.mainLinearLayout);
        // Eleven digits exceed the int range, and the save is refused with the number message.
        field(form, "Training Day").setText("99999999999");
        click(add, R.id.visit_save);
        assertEquals("Please enter a valid number.", ShadowToast.getTextOfLatestToast());
        field(form, "Training Day").setText("2");
        field(form, "Number of participants present").setText("14");
        field(form, "Number of trainers present").setText("5");
        // 1, 4 and 5 are view ids the form gives its radio options at run time.
        for (int option : new int[]{1, 4, 5}) ((RadioButton) add.findViewById(option)).setChecked(true);
        type(add, R.id.visit_date, "10-11-2026");
        click(add, R.id.visit_save);
        // 5 trainers is over the limit of 4 named in the toast; 3 passes.
        assertEquals("Number of trainers present cannot be greater than 4.", ShadowToast.getTextOfLatestToast());
        field(form, "Number of trainers present").setText("3");
        click(add, R.id.visit_save);
        // The first load's visit already uses this date, so a second visit on it is refused until
        // the date changes.
        assertEquals("You can't add multiple training visits on same date.", ShadowToast.getTextOfLatestToast());
        type(add, R.id.visit_date, "11-11-2026");
        click(add, R.id.visit_save);
        assertEquals("Training visit has been added successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("16,1,11-11-2026,0;", sql(add, "SELECT program_id, batch_id, visit_date, sync FROM training_visit WHERE id>?", "1"));
        // Parameters 1 to 3 store typed text in visit_param_value (day 2, 14 present, 3 trainers);
        // 4 to 6 store the chosen option ids 1, 4 and 5 in visit_param_val_id. Multiplying by 1
        // makes the ordering numeric rather than textual.
        assertEquals("1,,2;2,,14;3,,3;4,1,;5,4,;6,5,;", sql(add, "SELECT visit_param_id, visit_param_val_id, visit_param_value"
                + " FROM training_visit_data WHERE visit_id=(SELECT max(id) FROM training_visit) ORDER BY visit_param_id*1"));

        shadowOf(page).receiveResult(opened, Activity.RESULT_OK, null);
        ListView visits = page.findViewById(R.id.visit_list);
        // After the refresh, position 1 holds the new visit, after the one from the first load.
        visits.getAdapter().getView(1, null, visits).findViewById(R.id.visit_inflater).performClick();
        TrainingVisitView view = next(page, TrainingVisitView.class);
        assertEquals("11-11-2026", text(view, R.id.visit_date));
        assertEquals("14", field(view.findViewById(R.id.mainLinearLayout), "Number of participants present").getText().toString());
        assertTrue(((RadioButton) view.findViewById(4)).isChecked());
    }

    /** Seed trainer 202 has no batches: the one added here reaches the stand-in with the sync and comes back with the first data load. */
    @Test
    public void aNewBatchWithItsAttendanceAndVisitIsSyncedAndComesBackWithTheFirstDataLoad() throws Exception {
        // Trainer 202 has no batches, so the one added here is named Batch 1 and sits at row 0.
        MyTrainings trainings = myTrainings("9876500202", "train2345");
        click(trainings, R.id.new_batch);
        Intent opened = shadowOf(trainings).peekNextStartedActivity();
        BatchAddParameters add = next(trainings, BatchAddParameters.class);
        pick(((DelayAutoCompleteTextView) add.findViewById(R.id.et_districts)).getOnItemClickListener(), add, new DODistricts("1201", "Bhopal", "12"));
        pick(((DelayAutoCompleteTextView) add.findViewById(R.id.et_blocks)).getOnItemClickListener(), add, new DOBlocks("12011", "Phanda", "1201"));
        type(add, R.id.et_batches, "1");
        click(add, R.id.sap_apply);
        shadowOf(trainings).receiveResult(opened, Activity.RESULT_OK, null);

        row(trainings, 0).findViewById(R.id.batch_card).performClick();
        // A fresh peek is needed because the first intent was already handed back; returning this
        // one reloads the row with the new training days.
        opened = shadowOf(trainings).peekNextStartedActivity();
        BatchEdit edit = next(trainings, BatchEdit.class);
        click(edit, R.id.es_participants_expected_edit);
        ((EditText) dialog().findViewById(R.id.pu_enter_1)).setText("20");
        confirm();
        click(edit, R.id.es_total_training_days);
        ((EditText) dialog().findViewById(R.id.pu_enter_1)).setText("2");
        confirm();
        shadowOf(trainings).receiveResult(opened, Activity.RESULT_OK, null);

        row(trainings, 0).findViewById(R.id.batch_attendance_days).performClick();
        AddAttendance attendance = next(trainings, AddAttendance.class);
        // 12 stays within the 20 expected participants set above.
        field(attendance.findViewById(R.id.mainLinearLayout), "1 Day").setText("12");
        click(attendance, R.id.attendance_save);
        row(trainings, 0).findViewById(R.id.school_visit_count).performClick();
        TrainingVisitPage page = next(trainings, TrainingVisitPage.class);
        click(page, R.id.new_visit);
        AddTrainingVisit visit = next(page, AddTrainingVisit.class);
        View form = visit.findViewById(R.id.mainLinearLayout);
        field(form, "Training Day").setText("1");
        field(form, "Number of participants present").setText("12");
        field(form, "Number of trainers present").setText("2");
        for (int option : new int[]{1, 4, 5}) ((RadioButton) visit.findViewById(option)).setChecked(true);
        type(visit, R.id.visit_date, "12-11-2026");
        click(visit, R.id.visit_save);
        assertEquals("Training visit has been added successfully.", ShadowToast.getTextOfLatestToast());

        // A one-slot array because the lambda can only capture an effectively final variable; the
        // test polls until the callback fills it.
        String[] result = new String[1];
        new ManualSync(trainings, r -> result[0] = r).execute();
        waitFor(() -> result[0] != null);
        assertEquals("success", result[0]);
        JSONObject batch = null;
        JSONArray stored = server.table("batches");
        // Filters the server's batches by user 202 and asserts that exactly one is found.
        for (int i = 0; i < stored.length(); i++)
            if (stored.getJSONObject(i).optString("user_id").equals("202")) {
                assertNull("a second batch of user 202 in the store", batch);
                batch = stored.getJSONObject(i);
            }
        assertNotNull("no batch of user 202 in the store", batch);
        assertEquals("Batch 1|16|Bhopal|Phanda|20|2", batch.getString("batch_name") + "|" + batch.getString("program_id") + "|"
                + batch.getString("district_name") + "|" + batch.getString("block_name") + "|"
                + batch.getString("expected_participants") + "|" + batch.getString("total_training_days"));
        JSONObject training = batch.getJSONArray("trainings").getJSONObject(0);
        // Six data entries, one per visit parameter saved by the form.
        assertEquals("12-11-2026|6", training.getString("visit_date") + "|" + training.getJSONArray("data").length());
        JSONObject day = batch.getJSONArray("attendance").getJSONObject(0);
        assertEquals("1|12", day.getString("visit_day") + "|" + day.getString("participants_attended"));
        String id = batch.getString("batch_id"), trainingId = training.getString("training_id");
        // After the sync each local row holds the id the server gave it, and sync is 1.
        assertEquals(id + ",1;", sql(trainings, "SELECT batch_id, sync FROM batches"));
        assertEquals(day.getString("att_log_id") + ",1;", sql(trainings, "SELECT attendance_id, sync FROM attendance"));
        assertEquals(trainingId + ",1;", sql(trainings, "SELECT visit_id, sync FROM training_visit"));
        StringBuilder dataIds = new StringBuilder();
        for (int k = 0; k < training.getJSONArray("data").length(); k++)
            dataIds.append(training.getJSONArray("data").getJSONObject(k).getString("tdata_id")).append(",1;");
        // Data ids are compared in local insert order against the order the server returned them.
        assertEquals(dataIds.toString(), sql(trainings, "SELECT visit_data_id, sync FROM training_visit_data ORDER BY id"));

        // Logging out and back in runs the first data load again, which brings the synced batch,
        // attendance and visit back from the server.
        click(trainings, R.id.menu_logout);
        next(trainings, Login.class);
        trainings = myTrainings("9876500202", "train2345");
        assertEquals("MY TRAININGS (1)", text(trainings, R.id.toolbar_title));
        View row = row(trainings, 0);
        assertEquals("Batch 1", ((TextView) row.findViewById(R.id.batch_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.batch_attendance_days)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.school_visit_count)).getText().toString());
        assertEquals(id + ",1;", sql(trainings, "SELECT batch_id, sync FROM batches"));
        assertEquals("1,12;", sql(trainings, "SELECT day, participant_attendance FROM attendance"));
        // The reloaded visit keeps the typed values 1, 12 and 2 and the option ids 1, 4 and 5.
        assertEquals("1,,1;2,,12;3,,2;4,1,;5,4,;6,5,;", sql(trainings, "SELECT visit_param_id, visit_param_val_id, visit_param_value"
                + " FROM training_visit_data ORDER BY visit_param_id*1"));
    }

    @Test
    public void trainingLevelsOpenTheLevelScreensWithTheProgram() {
        MyTrainings trainings = myTrainings();
        click(trainings, R.id.menu_gov_interactions);
        TrainingInformationActivity information = next(trainings, TrainingInformationActivity.class);
        // The level tiles are found by their view tags, not by id.
        information.getWindow().getDecorView().findViewWithTag("State").performClick();
        assertEquals("State Level", text(next(information, TrainingInformationLevelWiseActivity.class), R.id.tv_level));

        information.getWindow().getDecorView().findViewWithTag("District").performClick();
        TrainingInformationLevelActivity level = next(information, TrainingInformationLevelActivity.class);
        assertEquals("District Name", text(level, R.id.tv_level_legend));
        click(level, R.id.btn_add);
        Intent intent = shadowOf(level).peekNextStartedActivity();
        // The program id 16 travels to the add screen as the PID extra.
        assertEquals("16", intent.getStringExtra("PID"));
        LevelAddParametersActivity add = next(level, LevelAddParametersActivity.class);
        assertEquals("Add District", text(add, R.id.toolbar_title));
        // A district-level batch needs no block, and its batch count field is shown.
        assertEquals(View.VISIBLE, add.findViewById(R.id.et_batches).getVisibility());
        pick(((DelayAutoCompleteTextView) add.findViewById(R.id.et_districts)).getOnItemClickListener(), add, new DODistricts("1201", "Bhopal", "12"));
        type(add, R.id.et_batches, "1");
        click(add, R.id.sap_apply);
        assertTrue(add.isFinishing());
        // The block column is empty because no block was picked for the district-level batch.
        assertEquals("Batch 1,16,1201,Bhopal,;", sql(add, "SELECT batch_name, program_id, district_id, district, block FROM batches WHERE id>?", "1"));
    }
}
