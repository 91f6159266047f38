/*
 * Shows the user's training batches for one program and lets the user open, mark as focus, delete,
 * add and search them; the program comes from a spinner filled from the local database. onCreate
 * loads the programs, the profile name and the first program's batches, wires the drawer menu, and
 * attaches a CustomAdapter to the list. Each later reload reads through DBHelper between open()
 * and close() and replaces the adapter with a new one. Child screens are started with request code
 * 666, and a RESULT_OK return reloads the list. Logout checks for unsynced rows, then logs out at
 * once, asks first when offline, or syncs first through ManualSync and finishes in
 * PublishTaskResult.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvitix.govpartnerexternal.AsyncTasks.ManualSync;
import com.syvitix.govpartnerexternal.Classes.GeneralClass;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOBatches;
import com.syvitix.govpartnerexternal.Database.DOPrograms;
import com.syvitix.govpartnerexternal.Delegates.AsyncTaskDelegate;
import com.syvitix.govpartnerexternal.R;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;

/**
 * Implements AsyncTaskDelegate so that ManualSync, started from the logout menu with this activity
 * as its delegate, can report its outcome through PublishTaskResult.
 */
public class MyTrainings extends AppCompatActivity implements AsyncTaskDelegate {
    Context context;
    DrawerLayout drawerLayout;
    /**
     * Backs the program spinner with the doPrograms rows; the dropdown shows each DOPrograms item
     * as its toString() gives it.
     */
    ArrayAdapter<DOPrograms> adapterPrograms;
    /**
     * Batches of selectedProgram as last read from the database; each reload assigns a new list
     * from getBatches rather than changing this one in place.
     */
    ArrayList<DOBatches> batchList;
    FloatingActionButton fabNewBatch;
    ListView batchListView;
    /**
     * A new instance is made on every reload, so any search filter state held by the old adapter
     * is dropped with it.
     */
    CustomAdapter customAdapter;
    RelativeLayout menuProfile, menuMyProfile, menuMySchools, menuMyTrainings,
            menuGovInteractions, menuLearningLevels, menuOverallReport, menuAggregateReport, menuVisits, menuLogout;
    Toolbar toolbar;
    TextView tvTitle, tvProfileName;
    Spinner spinnerPrograms;
    DBHelper dbHelper;
    /**
     * Created only in the online-sync branch of logout, and dismissed in PublishTaskResult when
     * the sync reports back.
     */
    ProgressDialog progressDialog;
    /**
     * ProgramID of the program currently in use; refreshActivity, the new-batch button and the
     * government-interactions menu all read it.
     */
    private String selectedProgram;
    SharedPreferences sharedPreferences;
    /**
     * Program rows read once in onCreate; the spinner adapter holds this same list.
     */
    ArrayList<DOPrograms> doPrograms = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trainings);
        context = this;
        // One helper serves the whole activity, and every use in this class brackets its queries
        // between open() and close().
        dbHelper = new DBHelper(context);
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default action bar title is hidden because tvTitle shows the screen title with the
        // batch count.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        fabNewBatch = findViewById(R.id.new_batch);
        batchListView = findViewById(R.id.batch_list);

        menuProfile = findViewById(R.id.menu_profile);
        menuMyProfile = findViewById(R.id.menu_my_profile);
        menuMySchools = findViewById(R.id.menu_my_schools);
        menuMyTrainings = findViewById(R.id.menu_my_trainings);
        menuGovInteractions = findViewById(R.id.menu_gov_interactions);
        menuLearningLevels = findViewById(R.id.menu_learning_levels);
        menuOverallReport = findViewById(R.id.menu_overall_report);
        menuAggregateReport = findViewById(R.id.menu_aggregate_report);
        menuLogout = findViewById(R.id.menu_logout);
        tvTitle = findViewById(R.id.toolbar_title);
        tvProfileName = findViewById(R.id.menu_profile_text);
        spinnerPrograms = findViewById(R.id.choose_program);

        batchList = new ArrayList<>();

        // A single open section reads programs, the profile name and the first program's batches
        // before closing.
        dbHelper.open();
        doPrograms = dbHelper.getPrograms();
        adapterPrograms = new ArrayAdapter<DOPrograms>(context, android.R.layout.simple_spinner_dropdown_item, doPrograms);
        spinnerPrograms.setAdapter(adapterPrograms);
        // After setAdapter the spinner selects its first entry, so this takes the first program's
        // ID; getSelectedItem returns null for an empty adapter, so getPrograms must return at
        // least one row.
        selectedProgram = ((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID;
        tvProfileName.setText(dbHelper.getProfileName());
        batchList = dbHelper.getBatches(selectedProgram);
        dbHelper.close();

        // Besides user picks, the spinner reports its starting selection after layout, so the
        // first program's batches are read once more at startup.
        spinnerPrograms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Entries whose name starts with "Choose" act as a prompt: picking one leaves
                // selectedProgram, the list and the title unchanged.
                if (((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramName.startsWith("Choose")) {
                } else {
                    selectedProgram = ((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID;
                    batchList = new ArrayList<>();

                    dbHelper.open();
                    batchList = dbHelper.getBatches(selectedProgram);
                    dbHelper.close();

                    // The title carries the batch count, e.g. four batches for the program gives
                    // "MY TRAININGS (4)".
                    tvTitle.setText("MY TRAININGS (" + batchList.size() + ")");

                    // A new adapter is built instead of updating the old one, so the list restarts
                    // unfiltered with the new program's batches.
                    customAdapter = new CustomAdapter(batchList);
                    batchListView.setAdapter(customAdapter);
                    customAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Repeats the onItemSelected reload when the spinner reports no selection, reading
                // whatever item getSelectedItem still returns.
                if (((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramName.startsWith("Choose")) {
                } else {
                    selectedProgram = ((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID;
                    batchList = new ArrayList<>();

                    dbHelper.open();
                    batchList = dbHelper.getBatches(selectedProgram);
                    dbHelper.close();

                    tvTitle.setText("MY TRAININGS (" + batchList.size() + ")");

                    customAdapter = new CustomAdapter(batchList);
                    batchListView.setAdapter(customAdapter);
                    customAdapter.notifyDataSetChanged();
                }
            }
        });

        // Sets the title from the batches read above, before any selection callback fires.
        tvTitle.setText("MY TRAININGS (" + batchList.size() + ")");

        // With no batches for the first program, a tooltip anchored above the add button points
        // the user to it.
        if (batchList.size() == 0) {
            SimpleTooltip tooltip = new SimpleTooltip.Builder(this)
                    .anchorView(fabNewBatch)
                    .text(" Click here to add New Batch ")
                    .textColor(Color.WHITE)
                    .gravity(Gravity.TOP)
                    .animated(true)
                    .transparentOverlay(false)
                    .build();
            tooltip.show();
        }

        // The initial adapter shows the first program's batches; selection callbacks replace it
        // later.
        customAdapter = new CustomAdapter(batchList);
        batchListView.setAdapter(customAdapter);

        // The toolbar's navigation icon opens the left drawer; each menu entry closes it before
        // acting.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // The profile header and the My Profile entry both open the same Profile screen.
        menuProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                Intent intent = new Intent(context, Profile.class);
                startActivity(intent);
            }
        });

        menuMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                Intent intent = new Intent(context, Profile.class);
                startActivity(intent);
            }
        });

        menuMySchools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                Intent intent = new Intent(context, HomePage.class);
                startActivity(intent);
            }
        });

        // This screen is already shown, so the entry only closes the drawer.
        menuMyTrainings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        // Passes the current program ID as "PID", so that screen works on the program chosen here.
        menuGovInteractions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                Intent intent = new Intent(context, TrainingInformationActivity.class);
                intent.putExtra("PID", selectedProgram);
                startActivity(intent);
            }
        });

        menuLearningLevels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                Intent intent = new Intent(context, MySchoolReport.class);
                startActivity(intent);
            }
        });

        // This entry only closes the drawer and opens nothing.
        menuOverallReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        menuAggregateReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                Intent intent = new Intent(context, AggregateReport.class);
                startActivity(intent);
            }
        });

        // Logout has three outcomes, chosen by unsynced data and connectivity: nothing unsynced
        // logs out at once; unsynced while offline asks for confirmation first; unsynced while
        // online syncs first and completes in PublishTaskResult.
        menuLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);

                dbHelper.open();
                // True when the local database still holds rows not yet sent to the server.
                boolean unSyncData = dbHelper.checkForUnsyncData();
                dbHelper.close();

                if (!unSyncData) {
                    // Overwrites the user ID and each per-table timestamp with empty strings
                    // rather than removing the keys.
                    sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(PreferencesClass.USER_ID, "");
                    editor.putString(PreferencesClass.TIMESTAMP_STATES, "");
                    editor.putString(PreferencesClass.TIMESTAMP_DISTRICTS, "");
                    editor.putString(PreferencesClass.TIMESTAMP_BLOCKS, "");
                    editor.putString(PreferencesClass.TIMESTAMP_CLUSTERS, "");
                    editor.putString(PreferencesClass.TIMESTAMP_PERSONNEL_TYPES, "");
                    editor.putString(PreferencesClass.TIMESTAMP_SCHOOLS, "");
                    editor.putString(PreferencesClass.TIMESTAMP_VISITS, "");
                    editor.putString(PreferencesClass.TIMESTAMP_TESTS, "");
                    editor.putString(PreferencesClass.TIMESTAMP_BATCHES, "");
                    // commit() writes synchronously, so the cleared values are stored before the
                    // database is reset and the Login screen starts.
                    editor.commit();
                    dbHelper.open();
                    // The local database is reset only after the preferences are stored, and
                    // before the app leaves this screen.
                    dbHelper.resetDatabase();
                    dbHelper.close();
                    Intent intent = new Intent(context, Login.class);
                    // CLEAR_TOP removes any activities above an existing Login in the task, and
                    // finish() removes this one, so Back does not return to the batch list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (!GeneralClass.isOnline(context)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Proceed runs the same logout steps as the no-unsynced branch, discarding the
                    // unsynced rows.
                    builder.setMessage("All data will not be saved if you logout now, are you sure you want to logout?")
                            .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString(PreferencesClass.USER_ID, "");
                                    editor.putString(PreferencesClass.TIMESTAMP_STATES, "");
                                    editor.putString(PreferencesClass.TIMESTAMP_DISTRICTS, "");
                                    editor.putString(PreferencesClass.TIMESTAMP_BLOCKS, "");
                                    editor.putString(PreferencesClass.TIMESTAMP_CLUSTERS, "");
                                    editor.putString(PreferencesClass.TIMESTAMP_PERSONNEL_TYPES, "");
                                    editor.putString(PreferencesClass.TIMESTAMP_SCHOOLS, "");
                                    editor.putString(PreferencesClass.TIMESTAMP_VISITS, "");
                                    editor.putString(PreferencesClass.TIMESTAMP_TESTS, "");
                                    editor.putString(PreferencesClass.TIMESTAMP_BATCHES, "");
                                    editor.commit();
                                    dbHelper.open();
                                    dbHelper.resetDatabase();
                                    dbHelper.close();
                                    Intent intent = new Intent(context, Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }).setNegativeButton("Go Back", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Go Back closes the dialog and leaves the session, preferences and
                            // database as they were.
                            dialog.cancel();
                        }
                    });
                    builder.create();
                    builder.show();
                } else {
                    // A spinner dialog that cannot be cancelled or touched away blocks the screen
                    // until ManualSync reports back.
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("Syncing Data. Please wait...");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    // Passing this activity as the delegate routes the sync outcome to
                    // PublishTaskResult, which dismisses progressDialog.
                    ManualSync manualSync = new ManualSync(context, MyTrainings.this);
                    manualSync.execute();
                }
            }
        });

        // Opens the add-batch screen for the shown program; a RESULT_OK return reloads the list.
        fabNewBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the spinner here rather than relying on the stored value, then passes
                // it to the add screen as "PID".
                selectedProgram = ((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID;
                Intent intent = new Intent(context, BatchAddParameters.class);
                intent.putExtra("PID", selectedProgram);
                // Every child screen started from this activity uses request code 666.
                startActivityForResult(intent, 666);
            }
        });
    }

    /**
     * The request code is not checked: any child returning RESULT_OK triggers a reload, and other
     * results leave the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            refreshActivity();
        }
    }

    /**
     * Reloads selectedProgram's batches and swaps in a new adapter, so any search filter is
     * cleared, then updates the title count to match.
     */
    private void refreshActivity() {
        batchList = new ArrayList<>();

        dbHelper.open();
        batchList = dbHelper.getBatches(selectedProgram);
        // Logs the reloaded list under the tag "refreshActivity".
        Log.d("refreshActivity", batchList.toString());
        dbHelper.close();

        customAdapter = new CustomAdapter(batchList);
        batchListView.setAdapter(customAdapter);
        tvTitle.setText("MY TRAININGS (" + batchList.size() + ")");
    }

    /**
     * ManualSync calls this with its outcome; only the exact string "success" counts as a finished
     * sync, and anything else asks whether to log out anyway.
     */
    @Override
    public void PublishTaskResult(String result) {
        // The progress dialog is dismissed first so the follow-up dialog or the Login screen is
        // not hidden behind it.
        progressDialog.dismiss();
        if (!result.equals("success")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Yes discards the unsynced data and logs out; Cancel keeps the session and all local
            // data.
            builder.setMessage("All data will not be saved if you logout now, Are you sure you want to logout?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(PreferencesClass.USER_ID, "");
                            editor.putString(PreferencesClass.TIMESTAMP_STATES, "");
                            editor.putString(PreferencesClass.TIMESTAMP_DISTRICTS, "");
                            editor.putString(PreferencesClass.TIMESTAMP_BLOCKS, "");
                            editor.putString(PreferencesClass.TIMESTAMP_CLUSTERS, "");
                            editor.putString(PreferencesClass.TIMESTAMP_PERSONNEL_TYPES, "");
                            editor.putString(PreferencesClass.TIMESTAMP_SCHOOLS, "");
                            editor.putString(PreferencesClass.TIMESTAMP_VISITS, "");
                            editor.putString(PreferencesClass.TIMESTAMP_TESTS, "");
                            editor.putString(PreferencesClass.TIMESTAMP_BATCHES, "");
                            editor.commit();
                            dbHelper.open();
                            dbHelper.resetDatabase();
                            dbHelper.close();
                            Intent intent = new Intent(context, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.create();
            builder.show();
        } else {
            // After a successful sync, logout follows with the same steps as the no-unsynced
            // branch and no further prompt.
            sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PreferencesClass.USER_ID, "");
            editor.putString(PreferencesClass.TIMESTAMP_STATES, "");
            editor.putString(PreferencesClass.TIMESTAMP_DISTRICTS, "");
            editor.putString(PreferencesClass.TIMESTAMP_BLOCKS, "");
            editor.putString(PreferencesClass.TIMESTAMP_CLUSTERS, "");
            editor.putString(PreferencesClass.TIMESTAMP_PERSONNEL_TYPES, "");
            editor.putString(PreferencesClass.TIMESTAMP_SCHOOLS, "");
            editor.putString(PreferencesClass.TIMESTAMP_VISITS, "");
            editor.putString(PreferencesClass.TIMESTAMP_TESTS, "");
            editor.putString(PreferencesClass.TIMESTAMP_BATCHES, "");
            editor.commit();
            dbHelper.open();
            dbHelper.resetDatabase();
            dbHelper.close();
            Intent intent = new Intent(context, Login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Keeps the full batch list in doBatches and the shown list in doBatchesFilter; every list
     * method reads doBatchesFilter, and SearchFilter replaces it with the filter results.
     */
    private class CustomAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater layoutInflater = null;
        private SearchFilter searchFilter;
        ArrayList<DOBatches> doBatches = new ArrayList<>();
        ArrayList<DOBatches> doBatchesFilter;

        /**
         * Both fields start as the same list object passed in, so until a filter runs the shown
         * rows are exactly that list.
         */
        public CustomAdapter(ArrayList<DOBatches> doBatches) {
            this.doBatches = doBatches;
            this.doBatchesFilter = doBatches;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return doBatchesFilter.size();
        }

        @Override
        public Object getItem(int position) {
            return doBatchesFilter.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A batch's position doubles as its row ID; clicks read the batch from doBatchesFilter
            // instead.
            return position;
        }

        @Override
        public Filter getFilter() {
            // Created on first request and reused, so repeated searches share one filter.
            if (searchFilter == null) {
                searchFilter = new SearchFilter();
            }
            return searchFilter;
        }

        /**
         * Holds a row's view lookups and is stored in the row's tag, so reused rows skip
         * findViewById.
         */
        class VHBatch {
            RelativeLayout container;
            CardView cardView;
            RelativeLayout syncStatus;
            RelativeLayout activeStatus;
            RelativeLayout ownerTransferStatus;
            TextView tvDistrictName;
            TextView tvBlockName;
            TextView tvBatchName;
            TextView tvAttendanceDays;
            TextView tvVisitCount;
            ImageView ivFav;
            ImageView ivFavFill;
            ImageView ivDelete;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            VHBatch viewHolder = new VHBatch();
            // A fresh row is inflated and its views looked up once; a recycled row supplies its
            // holder from the tag.
            if (convertView == null) {
                // Inflating with a null parent means the row layout's own layout parameters are
                // not applied against the list.
                convertView = layoutInflater.inflate(R.layout.layout_batch, null);
                viewHolder.container = convertView.findViewById(R.id.batch_inflater);
                viewHolder.syncStatus = convertView.findViewById(R.id.batch_sync_status);
                viewHolder.activeStatus = convertView.findViewById(R.id.batch_active_status);
                viewHolder.ownerTransferStatus = convertView.findViewById(R.id.school_owner_transfer_status);
                viewHolder.cardView = convertView.findViewById(R.id.batch_card);
                viewHolder.tvDistrictName = convertView.findViewById(R.id.district_name);
                viewHolder.tvBlockName = convertView.findViewById(R.id.block_name);
                viewHolder.tvBatchName = convertView.findViewById(R.id.batch_name);
                viewHolder.tvAttendanceDays = convertView.findViewById(R.id.batch_attendance_days);
                viewHolder.tvVisitCount = convertView.findViewById(R.id.school_visit_count);
                viewHolder.ivFav = convertView.findViewById(R.id.school_favourite);
                viewHolder.ivFavFill = convertView.findViewById(R.id.school_favourite_fill);
                viewHolder.ivDelete = convertView.findViewById(R.id.school_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (VHBatch) convertView.getTag();
            }
            viewHolder.tvDistrictName.setText(doBatchesFilter.get(position).District);
            viewHolder.tvBlockName.setText(doBatchesFilter.get(position).Block);
            viewHolder.tvBatchName.setText(doBatchesFilter.get(position).BatchName);
            // Each bind opens the database for two lookups, the attendance value and the visit
            // count, so scrolling runs queries per row shown.
            dbHelper.open();
            String attendanceTaken = dbHelper.getMaxDayAttendance(doBatchesFilter.get(position).ProgramID, doBatchesFilter.get(position).ID);
            int visitNumber = dbHelper.getTrainingVisitCount(doBatchesFilter.get(position).ProgramID, doBatchesFilter.get(position).ID);
            dbHelper.close();
            viewHolder.tvAttendanceDays.setText(attendanceTaken);
            // The count is turned into text first, because setText with an int would treat it as a
            // string resource ID.
            viewHolder.tvVisitCount.setText("" + visitNumber);
            // Active 0 shows the status marker; any other value hides it.
            if (doBatchesFilter.get(position).Active == 0) {
                viewHolder.activeStatus.setVisibility(View.VISIBLE);
            } else {
                viewHolder.activeStatus.setVisibility(View.GONE);
            }
            // A non-zero OwnerTransfer shows the transfer marker; 0 hides it.
            if (doBatchesFilter.get(position).OwnerTransfer == 0) {
                viewHolder.ownerTransferStatus.setVisibility(View.GONE);
            } else {
                viewHolder.ownerTransferStatus.setVisibility(View.VISIBLE);
            }
            // Sync 0 shows the unsynced marker; a synced batch hides it.
            if (doBatchesFilter.get(position).Sync == 0) {
                viewHolder.syncStatus.setVisibility(View.VISIBLE);
            } else {
                viewHolder.syncStatus.setVisibility(View.GONE);
            }
            // Any non-zero Fav shows the filled focus icon and hides the outline; 0 does the
            // reverse, so one icon is always visible.
            int isFav = doBatchesFilter.get(position).Fav;
            if (isFav != 0) {
                viewHolder.ivFav.setVisibility(View.INVISIBLE);
                viewHolder.ivFavFill.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivFav.setVisibility(View.VISIBLE);
                viewHolder.ivFavFill.setVisibility(View.INVISIBLE);
            }
            // Listeners are set again on every bind, so a recycled row always acts on the batch at
            // its current position.
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Opens the edit screen with the local ID as text plus the BatchID and
                        // ProgramID; a RESULT_OK return reloads the list.
                        Intent intent = new Intent(context, BatchEdit.class);
                        intent.putExtra("ID", "" + doBatchesFilter.get(position).ID);
                        intent.putExtra("BatchID", doBatchesFilter.get(position).BatchID);
                        intent.putExtra("ProgramID", doBatchesFilter.get(position).ProgramID);
                        startActivityForResult(intent, 666);
                }
            });

            viewHolder.tvAttendanceDays.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Attendance can only be recorded once the batch has training days; a null
                    // TotalTrainingDays shows a toast instead.
                    if(doBatchesFilter.get(position).TotalTrainingDays != null){
                        Intent intent = new Intent(context, AddAttendance.class);
                        intent.putExtra("ID", ""+doBatchesFilter.get(position).ID);
                        intent.putExtra("ProgramID", doBatchesFilter.get(position).ProgramID);
                        intent.putExtra("TrainingDays", doBatchesFilter.get(position).TotalTrainingDays);
                        intent.putExtra("ParticipantsExpected", doBatchesFilter.get(position).ParticipantsExpected);
                        startActivityForResult(intent,666);
                    }else{
                        Toast.makeText(context, "Please add training days.", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            viewHolder.tvVisitCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the visit screen with the batch's IDs, training days and expected
                    // participants.
                    Intent intent = new Intent(context, TrainingVisitPage.class);
                    intent.putExtra("ID", "" + doBatchesFilter.get(position).ID);
                    intent.putExtra("ProgramID", doBatchesFilter.get(position).ProgramID);
                    intent.putExtra("TotalTrainingDays", doBatchesFilter.get(position).TotalTrainingDays);
                    intent.putExtra("ParticipantsExpected", doBatchesFilter.get(position).ParticipantsExpected);
                    startActivityForResult(intent,666);
                }
            });
            // Captured so the dialog callbacks can flip this row's icons after getView has
            // returned.
            VHBatch finalVhSchool = viewHolder;
            viewHolder.ivFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure you want set this school as FOCUS?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The icons flip at once, then the fav column is written as
                                    // "1" and the whole list is reloaded from the database.
                                    finalVhSchool.ivFav.setVisibility(View.INVISIBLE);
                                    finalVhSchool.ivFavFill.setVisibility(View.VISIBLE);
                                    dbHelper.open();
                                    dbHelper.updateBatch(doBatchesFilter.get(position).ProgramID, "" + doBatchesFilter.get(position).ID, "fav", "1");
                                    dbHelper.close();
                                    // Rebuilding the adapter also clears any active search, so the
                                    // full list for the program is shown again.
                                    refreshActivity();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create();
                    builder.show();
                }
            });

            viewHolder.ivFavFill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure you want unset this school as FOCUS school?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Clearing focus flips the icons back, stores "0" in fav, then
                                    // reloads the list.
                                    finalVhSchool.ivFav.setVisibility(View.VISIBLE);
                                    finalVhSchool.ivFavFill.setVisibility(View.INVISIBLE);
                                    dbHelper.open();
                                    dbHelper.updateBatch(doBatchesFilter.get(position).ProgramID, "" + doBatchesFilter.get(position).ID, "fav", "0");
                                    dbHelper.close();
                                    refreshActivity();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create();
                    builder.show();
                }
            });

            viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure you want to delete this batch?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dbHelper.open();
                                    // Passes the batch's program ID, local ID and sync flag, so
                                    // removeBatch can act on whether the batch was synced.
                                    dbHelper.removeBatch(doBatchesFilter.get(position).getProgramID(), doBatchesFilter.get(position).getID(), doBatchesFilter.get(position).getSync());
                                    dbHelper.close();
                                    // The reload rebuilds the list without the removed batch and
                                    // lowers the title count.
                                    refreshActivity();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create();
                    builder.show();
                }
            });
            return convertView;
        }

        /**
         * Per the Filter contract, performFiltering runs on a worker thread and publishResults on
         * the UI thread, which is why only publishResults touches the shown list.
         */
        class SearchFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query skips matching and returns the whole of doBatches.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DOBatches> filters = new ArrayList<>();
                    for (int i = 0; i < doBatches.size(); i++) {
                        // Case-insensitive substring match on batch name or block: the query "nor"
                        // keeps a batch named "North Batch" and one whose block is "Northwest",
                        // since both contain "NOR" once upper-cased.
                        if (doBatches.get(i).getBatchName().toUpperCase().contains(constraint.toString().toUpperCase())
                                || doBatches.get(i).getBlock().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            // Matches are added as new DOBatches built from the same fourteen
                            // fields, so the filtered list holds copies and not the originals.
                            filters.add(new DOBatches(doBatches.get(i).ID,doBatches.get(i).BatchID,doBatches.get(i).ProgramID,doBatches.get(i).DistrictID,doBatches.get(i).District,doBatches.get(i).BlockID,doBatches.get(i).Block,doBatches.get(i).BatchName,doBatches.get(i).ParticipantsExpected,doBatches.get(i).TotalTrainingDays,doBatches.get(i).Fav,doBatches.get(i).Sync,doBatches.get(i).Active,doBatches.get(i).OwnerTransfer));
                        }
                    }
                    results.count = filters.size();
                    results.values = filters;
                } else {
                    results.count = doBatches.size();
                    // The full list is returned as the same object, so clearing the query restores
                    // the exact unfiltered rows.
                    results.values = doBatches;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swapping the shown list and notifying makes getCount, getItem and getView
                // reflect the filter results.
                doBatchesFilter = (ArrayList<DOBatches>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
