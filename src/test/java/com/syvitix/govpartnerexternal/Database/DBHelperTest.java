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

/**
 * An AppTest, so that the server stand-in is up (and PreferencesClass points at it) before this
 * test loads the app's classes into the Robolectric sandbox that later tests share.
 */
public class DBHelperTest extends AppTest {

    @Test
    public void freshInstallCreatesTablesAndSeedRows() {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.open();
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM profile WHERE profile_id = ?", new String[]{"1"});
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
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
        assertEquals("Asha Devi", dbHelper.getProfileName());
        assertEquals("9876543210", dbHelper.getProfileNumber());
        dbHelper.close();
    }

    @Test
    public void upgradeFromVersion30AlsoRunsTheStepsFor31To33() {
        DBHelper dbHelper = upgradedFrom(30);
        assertTrue(dbHelper.insertStudentTestData("", "1", "2", "3", "4", 1, 0) > 0);
        dbHelper.close();
    }

    @Test
    public void upgradeFromVersion30CreatesTheTeacherStudentMappingTheQueriesUse() {
        DBHelper dbHelper = upgradedFrom(30);
        assertEquals(0, dbHelper.checkIfStudentIsPresent("1", "3", "1"));
        dbHelper.close();
    }

    /** Leaves an empty database at the given version, then opens it with DBHelper, which upgrades it. */
    private static DBHelper upgradedFrom(int version) {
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
