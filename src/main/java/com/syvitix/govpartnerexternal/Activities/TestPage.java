/*
 * Lists the tests kept in the local database for one school program, filtered by program, category
 * and the type of data picked in the spinner. refreshActivity is the single reload path: it opens
 * the database, reads the list, closes it and installs a fresh adapter. It runs after setup, on
 * each spinner selection, after an add or view screen returns RESULT_OK, after a delete and when
 * FetchTestData reports success. onCreate must set PID, SPID, category and dataTypeModel before
 * its first call. The adapter fills each row and starts that row's view or delete action.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvitix.govpartnerexternal.AsyncTasks.FetchTestData;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOSchools;
import com.syvitix.govpartnerexternal.Database.DOTests;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Delegates.AsyncTaskDelegate;
import com.syvitix.govpartnerexternal.R;

import java.util.ArrayList;

/**
 * A school's tests of one category for the data type chosen in the spinner; the add button opens
 * the add screen of the school's program and a row opens its viewer. DailyActivityTracker and
 * TestSectionViewActivity send the category; HomePage and MyQuickReport send none, which is
 * category "0", the one tests without a category are stored under. Program 29 adds with
 * AddECETest (the screen reads program 29's questions), programs 30, 38 and 41 with
 * TestAddECE_level1, program 110 with TestAdd_level2 (its checks are on program 110's questions)
 * and the others with TestAdd_level1. A row opens TestView_V2 for program 29, TestView for the
 * other rows of category "0" that carry present (the server's; programs 30, 38 and 41 aside) and
 * TestViewActivity otherwise, which reads what the level-1 add screens store (present null, or ""
 * once synced and downloaded again).
 */
public class TestPage extends AppCompatActivity implements AsyncTaskDelegate {
    Context context;
    Toolbar toolbar;
    DBHelper dbHelper;
    CustomAdapter customAdapter;
    Spinner spinnerTypeOfData;
    FloatingActionButton fbNewTest;
    ListView lvTests;
    TextView tvName, tvCode;
    /**
     * Spinner position 2 is the third entry, ID "3", and it is the start position for every
     * program except 29.
     */
    private static int typeOfDataDefPos = 2;
    private DataTypeModel dataTypeModel;
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    ArrayList<DOTests> testList = new ArrayList<>();
    /**
     * category keeps "0" unless the launching intent carries the extra; it is passed to the add
     * screen, the list query and TestViewActivity.
     */
    String SPID, PID, DiceCode, SchoolName, USER_ID, category = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_page);
        context = this;
        dbHelper = new DBHelper(context);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        SPID = intent.getStringExtra("SchoolProgramID");
        PID = intent.getStringExtra("ProgramID");
        DiceCode = intent.getStringExtra("DiceCode");
        SchoolName = intent.getStringExtra("SchoolName");
        if (intent.hasExtra("category"))
            category = intent.getStringExtra("category");
        // USER_ID is empty when none is stored, and it is used only for FetchTestData.
        USER_ID = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE).getString(PreferencesClass.USER_ID, "");

        tvName = findViewById(R.id.tv_name);
        tvCode = findViewById(R.id.tv_code);
        lvTests = findViewById(R.id.test_list);
        spinnerTypeOfData = findViewById(R.id.spinner_type_of_data);
        fbNewTest = findViewById(R.id.new_test);
        tvName.setText(SchoolName);
        tvCode.setText(DiceCode);

        dataTypeModelArrayList = new ArrayList<>();
        // The IDs "1" to "3" are what the queries receive as the type of data; the labels are only
        // shown.
        dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));
        ArrayAdapter<DataTypeModel> dataTypeModelArrayAdapter = new ArrayAdapter<DataTypeModel>(this, android.R.layout.simple_spinner_item, dataTypeModelArrayList);
        dataTypeModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTypeOfData.setAdapter(dataTypeModelArrayAdapter);
        // AddECETest stores no type of data, so program 29's tests keep the column's default, 2
        // (practice class data), and its list starts there.
        spinnerTypeOfData.setSelection(PID.equals("29") ? 1 : typeOfDataDefPos, false);
        // dataTypeModel must be set here, before the first refreshActivity call below, which reads
        // its ID.
        dataTypeModel = (DataTypeModel) spinnerTypeOfData.getSelectedItem();
        spinnerTypeOfData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each selection stores the chosen entry and reloads the list with its ID.
                dataTypeModel = (DataTypeModel) adapterView.getItemAtPosition(i);
                refreshActivity();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        fbNewTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: program 29 first, then 30, 38 and 41, then 110, and any
                // other program keeps TestAdd_level1.
                Class<?> screen = TestAdd_level1.class;
                if (PID.equals("29"))
                    screen = AddECETest.class;
                else if (isEceLevel1())
                    screen = TestAddECE_level1.class;
                else if (PID.equals("110"))
                    screen = TestAdd_level2.class;
                Intent intent = new Intent(context, screen);
                intent.putExtra("SchoolProgramID", SPID);
                intent.putExtra("category", category);
                // onActivityResult ignores the request code 666 and reloads on any RESULT_OK.
                startActivityForResult(intent, 666);
            }
        });

        // The list is first shown from the local database, before any fetch has run.
        refreshActivity();

        // A school's tests by other users come down once; FetchTestData stores them and sets the
        // school's t_loaded.
        boolean loaded = true;
        dbHelper.open();
        for (DOSchools school : dbHelper.getSchools(PID)) {
            if (school.SchoolProgramID.equals(SPID))
                loaded = !"0".equals(school.TLoaded);
        }
        dbHelper.close();
        if (!loaded)
            new FetchTestData(context, this, SPID, USER_ID).execute();
    }

    private boolean isEceLevel1() {
        return PID.equals("30") || PID.equals("38") || PID.equals("41");
    }

    private void refreshActivity() {
        dbHelper.open();
        if (PID.equals("29"))
            testList = dbHelper.getTests_V2(SPID, dataTypeModel.getID());
        else
            testList = dbHelper.getTests_V4(SPID, PID, dataTypeModel.getID(), category, null, "0");
        dbHelper.close();
        // The adapter holds the list it was built with, so each reload replaces the adapter
        // instead of notifying the old one.
        customAdapter = new CustomAdapter(testList);
        lvTests.setAdapter(customAdapter);
    }

    /**
     * FetchTestData reports from its background thread.
     */
    @Override
    public void PublishTaskResult(String result) {
        // Any other result string leaves the list as it is.
        if (result.equals("TestFetchSuccess")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshActivity();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add screens and the three viewers return here, as all of them use request code
        // 666.
        if (resultCode == RESULT_OK) {
            refreshActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is RESULT_OK whether or not anything changed on this screen.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow ends the screen the same way as back.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class CustomAdapter extends BaseAdapter {
        ArrayList<DOTests> doTests;
        private LayoutInflater layoutInflater;

        public CustomAdapter(ArrayList<DOTests> doTests) {
            this.doTests = doTests;
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return doTests.size();
        }

        @Override
        public Object getItem(int i) {
            return doTests.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            VHTest vh = new VHTest();
            if (view == null) {
                view = layoutInflater.inflate(R.layout.layout_test, null);
                vh.container = view.findViewById(R.id.test_inflater);
                vh.syncStatus = view.findViewById(R.id.test_sync_status);
                vh.activeStatus = view.findViewById(R.id.test_active_status);
                vh.tvDate = view.findViewById(R.id.test_date);
                vh.tvType = view.findViewById(R.id.test_type);
                vh.tvClass = view.findViewById(R.id.test_class);
                vh.tvTotalStudents = view.findViewById(R.id.test_total_students);
                vh.ivDelete = view.findViewById(R.id.test_delete);
                view.setTag(vh);
            } else {
                // A recycled row reuses the holder stored in its tag, so the view lookups happen
                // once per row view.
                vh = (VHTest) view.getTag();
            }
            final DOTests test = doTests.get(position);
            // A Sync of 0 shows the unsynced marker and an Active of 0 shows the inactive marker;
            // any other value hides them.
            vh.syncStatus.setVisibility(test.Sync == 0 ? View.VISIBLE : View.GONE);
            vh.activeStatus.setVisibility(test.Active == 0 ? View.VISIBLE : View.GONE);
            vh.tvDate.setText(test.TestDate);
            vh.tvType.setText(test.TestType);
            vh.tvClass.setText(test.ApplicableClass);
            vh.tvTotalStudents.setText(test.TestTotalStudents);

            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Program 29 always opens TestView_V2, whatever the category. Otherwise
                    // TestView needs all three of category "0", a program outside 30, 38 and 41,
                    // and a TestAttendance that is neither null nor empty. For example, a category
                    // "0" test of program 12 with attendance "25" opens TestView, while the same
                    // test with "" opens TestViewActivity.
                    if (PID.equals("29")) {
                        intent = new Intent(context, TestView_V2.class);
                        intent.putExtra("ID", test.LocalID);
                    } else if (category.equals("0") && !isEceLevel1() && !TextUtils.isEmpty(test.TestAttendance)) {
                        intent = new Intent(context, TestView.class);
                        intent.putExtra("ProgramID", PID);
                        intent.putExtra("ID", test.LocalID);
                    } else {
                        intent = new Intent(context, TestViewActivity.class);
                        intent.putExtra("category", category);
                        intent.putExtra("applicable_class", test.ApplicableClass);
                        intent.putExtra("test_type", test.TestType);
                        intent.putExtra("ref_test_id", String.valueOf(test.RefTestID));
                        intent.putExtra("local_id", test.LocalID);
                        intent.putExtra("sync", test.Sync);
                    }
                    // SchoolProgramID is added for all three viewers after the branch.
                    intent.putExtra("SchoolProgramID", SPID);
                    startActivityForResult(intent, 666);
                }
            });
            vh.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setMessage("Are you sure you want to delete this test?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dbHelper.open();
                                    // removeTest is given the row's sync status along with its
                                    // school program and local ID, and the list is reloaded right
                                    // after.
                                    dbHelper.removeTest(test.Sync, SPID, test.LocalID);
                                    dbHelper.close();
                                    refreshActivity();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            });
            return view;
        }

        /**
         * Holds one row's views and is stored as that row view's tag.
         */
        class VHTest {
            RelativeLayout container, syncStatus;
            TextView tvDate, tvType, tvClass, tvTotalStudents, activeStatus;
            ImageView ivDelete;
        }
    }
}
