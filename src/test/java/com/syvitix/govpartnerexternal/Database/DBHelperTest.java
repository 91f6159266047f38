/*
 * Tests DBHelper against the Robolectric SQLite database of each test's fresh Application,
 * checking the result of one or two DBHelper calls per test. Each test builds its own DBHelper on
 * the application context, calls open() before any query and close() at the end. Most tests seed
 * rows with raw SQL and read them back through DBHelper or through AppTest.sql(), which opens a
 * second DBHelper on the same file. The upgrade tests first leave an empty database stamped with
 * an older schema version, so that DBHelper's own upgrade steps run when it opens the file.
 */
package com.syvitix.govpartnerexternal.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvitix.govpartnerexternal.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An AppTest, so that the server stand-in is up (and PreferencesClass points at it) before this
 * test loads the app's classes into the Robolectric sandbox that later tests share.
 */
public class DBHelperTest extends AppTest {

    @Test
    public void freshInstallCreatesTablesAndSeedRows() {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.open();
        // On a fresh database the profile row with id 1 must already exist, without any insert in
        // this test.
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM profile WHERE profile_id = ?", new String[]{"1"});
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
        // The six rows asserted come from DBHelper's seeded data alone; index 3 must carry the
        // comma-joined option ids "1,2".
        ArrayList<HashMap> questions = dbHelper.getTrainingQuestionOptionData("16");
        assertEquals(6, questions.size());
        assertEquals("Training Day", questions.get(0).get("parameter_name"));
        assertEquals("1,2", questions.get(3).get("option_ids"));
        dbHelper.close();
    }

    @Test
    public void profileStoredAtLoginIsReadBackForTheDashboard() {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.open();
        dbHelper.insertProfile(1, "Asha", "Devi", "01-01-1990", "f", "77", "9876543210", "secret",
                "", "", "", "1", "8", "5", "12", "", "", "1");
        // getProfileName() joins the stored first and last names with one space, as the expected
        // value shows.
        assertEquals("Asha Devi", dbHelper.getProfileName());
        assertEquals("9876543210", dbHelper.getProfileNumber());
        dbHelper.close();
    }

    @Test
    public void upgradeFromVersion30AlsoRunsTheStepsFor31To33() {
        DBHelper dbHelper = upgradedFrom(30);
        // A row id above 0 shows that the table insertStudentTestData writes exists after the
        // upgrade path has run.
        assertTrue(dbHelper.insertStudentTestData("", "1", "2", "3", "4", 1, 0) > 0);
        dbHelper.close();
    }

    @Test
    public void upgradeFromVersion30CreatesTheTeacherStudentMappingTheQueriesUse() {
        DBHelper dbHelper = upgradedFrom(30);
        // 0 means no mapping row matched; the call must run without failing on a missing table.
        assertEquals(0, dbHelper.checkIfStudentIsPresent("1", "3", "1"));
        dbHelper.close();
    }

    @Test
    public void removingAVolunteerClassTestKeepsToItsSchoolAndProgram() {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.open();
        for (String spid : new String[]{"A", "B"})
            dbHelper.getReadableDatabase().execSQL("INSERT INTO tests(school_program_id, program_id, ref_test_id, active, sync) VALUES(?, '93', '0', 1, 1)", new Object[]{spid});
        // With 1 as the first argument, only school A's row is kept but set inactive ("A:0"), and
        // B is untouched.
        dbHelper.removeTestVolunteerClass(1, "A", "93", "1", "0");
        assertEquals("A:0,B:1", sql("SELECT group_concat(school_program_id||':'||active) FROM (SELECT * FROM tests ORDER BY id)"));
        // With 0, A's row is deleted outright, so only B is left.
        dbHelper.removeTestVolunteerClass(0, "A", "93", "1", "0");
        assertEquals("B", sql("SELECT group_concat(school_program_id) FROM tests"));
        dbHelper.close();
    }

    @Test
    public void syncRecordsFindTheirRowsWithinTheRunningTransaction() {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.open();
        long attendance = dbHelper.insertAttendance("16", "7", "1", "[]", "", "", 1, 0);
        dbHelper.updateLocalTrainingAttendaceID(String.valueOf(attendance), "A77");
        // Exactly one row must carry the server id set just above; the update finds it by that id,
        // not by the local row id.
        assertEquals(1, dbHelper.updateTrainingAttendanceSyncStatusByVID("A77", 0));

        dbHelper.setbeginTransaction();
        // The row is inserted with sync 0 inside the open transaction, so getTestsForSync() can
        // see it only if it reads on that same connection.
        dbHelper.getReadableDatabase().execSQL("INSERT INTO tests(school_program_id, active, sync) VALUES('C', 1, 0)");
        assertEquals(1, dbHelper.getTestsForSync().size());
        dbHelper.setTransactionCompleted();
        dbHelper.TransactionComplete();
        // sql() opens another DBHelper, so a count of 1 shows the transaction was committed, not
        // rolled back.
        assertEquals("1", sql("SELECT count(*) FROM tests WHERE school_program_id='C'"));
        dbHelper.close();
    }

    @Test
    public void lineChartShowsTheShareOfTheNumericallySmallestOption() {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.open();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.execSQL("INSERT INTO visit_parameter(id, parameter_name, value_type, active) VALUES(76, 'Library used', 'radio', 1)");
        // As text, "1000" sorts before "763", so a text ordering of the option ids would pick "No"
        // rather than "Yes".
        db.execSQL("INSERT INTO visit_parameter_values(id, visit_param_id, parameter_value, active) VALUES(763, '76', 'Yes', 1), (1000, '76', 'No', 1)");
        db.execSQL("INSERT INTO visit_parameter_mappings(visit_param_id, program_id, display_order, active) VALUES('76', '3', '1', 1)");
        db.execSQL("INSERT INTO visit(id, program_id, active) VALUES(9, '3', 1)");
        db.execSQL("INSERT INTO visit_data(visit_id, visit_param_id, visit_param_val_id, active) VALUES('9', '76', '1000', 1)");
        // The only visit chose option 1000, so the smallest id, 763, has a share of 0 of 1 visit,
        // which gives "0".
        assertEquals(List.of("0"), dbHelper.getLineChartData("3").get("data"));
        dbHelper.close();
    }

    /** Leaves an empty database at the given version, then opens it with DBHelper, which upgrades it. */
    private static DBHelper upgradedFrom(int version) {
        // The file name must match DBHelper's database for its upgrade to run. The empty onCreate
        // leaves the file with no tables, stamped with the given version. The database is closed
        // at once so that DBHelper reopens it and runs its own upgrade from that version.
        new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "govpartnerexternaldb.dbx", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase().close();
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.open();
        return dbHelper;
    }
}
