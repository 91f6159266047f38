/*
 * Lets the user find schools for the program and area passed in by the starting intent, pick some,
 * and allot them to the signed-in user, storing them and their test records in the local database.
 * GetSchoolResults fetches the first page of results and GetNextSchoolResults appends later pages
 * when the list is scrolled to its end; both fill schoolAddList, which CustomAdapter shows and
 * filters by name or DICE code. Tapping a row, or marking it as focus, adds a DOSchoolsAdded copy
 * to schoolAddedList, sets the row's Selected flag and raises countSelected, and the tap handlers
 * keep these three in step. The Save button of the selected-schools dialog sends the new ids
 * through AllotSelectedSchools, whose reply is written to the database before the screen closes
 * with RESULT_OK.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOSchoolsAdd;
import com.syvitix.govpartnerexternal.Database.DOSchoolsAdded;
import com.syvitix.govpartnerexternal.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner tasks and adapters are non-static and work on this activity's fields directly, so the
 * lists, counter, flags and page number below are the shared state that ties searching, paging,
 * selecting and saving together.
 */
public class SchoolAddResults extends AppCompatActivity {

    Toolbar toolbar;
    EditText etSearch;
    /**
     * Main results list; its scroll listener drives paging, and its adapter is replaced by a new
     * CustomAdapter after each fetch and in onResume.
     */
    ListView schoolAddListView;
    /**
     * List inside the selected-schools dialog; reassigned each time ShowAlertDialog inflates the
     * dialog layout, and used by CustomAdapterAdded to redraw after a row is removed.
     */
    ListView ssSelectedList;
    TextView ssTitle;
    /**
     * Its label carries countSelected and is rewritten by every handler that changes the
     * selection.
     */
    Button btnShowSelected;
    /**
     * Every school fetched so far: GetSchoolResults replaces it with a fresh list holding the
     * first page, GetNextSchoolResults appends each later page to it.
     */
    ArrayList<DOSchoolsAdd> schoolAddList = new ArrayList<>();
    /**
     * Schools the user has picked, each a DOSchoolsAdded copy of a shown row; the dialog adapter
     * is built on this same list object, and AllotSelectedSchools inserts from it after a
     * successful allot.
     */
    ArrayList<DOSchoolsAdded> schoolAddedList = new ArrayList<>();
    /**
     * Rebuilt after every fetch and in onResume; CustomAdapterAdded reaches into its
     * doSchoolsAddFilter to clear flags on the rows currently shown.
     */
    CustomAdapter customAdapter;
    CustomAdapterAdded customAdapterAdded;
    Context context;
    SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate from preferences, empty when the key is absent; sent as the user of
     * the allot request and compared with each owner_id the server returns.
     */
    private String USER_ID;
    /**
     * Turns true when the server reports the last page, or when a reply is empty, unparseable or
     * not a success, after which the scroll listener requests nothing more.
     */
    private boolean isLastPage = false;
    /**
     * Shared by all three tasks: each creates and shows a new dialog in onPreExecute and later
     * dismisses whatever dialog this field then holds.
     */
    ProgressDialog progressDialog;
    DBHelper dbHelper;
    /**
     * Count of selected schools, raised and lowered by the tap handlers together with changes to
     * schoolAddedList, and shown in the button label.
     */
    public int countSelected = 0;
    LayoutInflater layoutInflater;
    /**
     * Content view of the selected-schools dialog, inflated anew on each ShowAlertDialog call.
     */
    View inflateView;
    /**
     * Page number sent as z by the next-page request; starts at 1 and rises by one after each
     * successful reply that is not the last page, so the first follow-up request asks for page 2.
     */
    public int page = 1;
    /**
     * Program, district, block and cluster ids and the DISE code come from the intent extras in
     * onCreate and form the filter sent with the results requests; the empty-string defaults are
     * replaced there.
     */
    private String selectedProgram = "";
    private String selectedDistrict = "";
    private String selectedBlock = "";
    private String selectedCluster = "";
    private String selectedDiseCode;

    /**
     * Wires up the views, reads the user id and the filter extras, attaches the adapter and
     * listeners, and starts the first fetch; the adapter is set before the fetch starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_add_results);
        context = SchoolAddResults.this;
        // Helper kept for the Save handler in ShowAlertDialog; each task builds its own DBHelper
        // as well.
        dbHelper = new DBHelper(context);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; pressing it arrives in onOptionsItemSelected as android.R.id.home,
        // which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The user id is read from the app's private preferences file.
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
        USER_ID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        btnShowSelected = findViewById(R.id.sar_show_selected);
        etSearch = findViewById(R.id.search_parameter);
        schoolAddListView = findViewById(R.id.school_add_list);

        // Extras named PID, DID, BID, CID and DISE fill the request filter for this screen.
        Intent intent = getIntent();
        selectedProgram = intent.getStringExtra("PID");
        selectedDistrict = intent.getStringExtra("DID");
        selectedBlock = intent.getStringExtra("BID");
        selectedCluster = intent.getStringExtra("CID");
        selectedDiseCode = intent.getStringExtra("DISE");

        // The adapter holds the list object itself, so it shows whatever that object contains when
        // the list redraws.
        customAdapter = new CustomAdapter(schoolAddList);
        schoolAddListView.setAdapter(customAdapter);

        schoolAddListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once the list rests at its last item
                int lastCount = schoolAddListView.getCount();
                // Example: with 20 rows loaded the request fires when scrolling stops and the last
                // visible position is 19 or more.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && schoolAddListView.getLastVisiblePosition() >= lastCount - 1) {
                    // Once isLastPage is true, reaching the end of the list does nothing.
                    if (!isLastPage) {
                        // A new task object is made per request, since an AsyncTask instance can
                        // be executed only once.
                        new GetNextSchoolResults(context).execute();
                    }
                }
            }

            // Nothing needs tracking while the list moves; paging waits for the idle state above.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // First page request; it sends the DISE code and no page number.
        new GetSchoolResults(context).execute();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every change of the text against the adapter's full list;
                // clearing the field shows every row again.
                customAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnShowSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog listing the current selection.
                ShowAlertDialog();
            }
        });
    }

    /**
     * Rebuilds the adapter over schoolAddList on every return to the screen, so the new adapter
     * starts unfiltered and shows every fetched row with its current flags, whatever the search
     * field holds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        customAdapter = new CustomAdapter(schoolAddList);
        schoolAddListView.setAdapter(customAdapter);
    }

    /**
     * Builds the selected-schools dialog around schoolAddedList; Save writes mapping rows locally
     * and starts the allot request, Cancel only closes the dialog.
     */
    private void ShowAlertDialog() {

        layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        if (inflateView != null) {
            inflateView = null;
        }
        // A fresh view is needed for each dialog, since an inflated view can have only one parent.
        inflateView = layoutInflater.inflate(R.layout.layout_show_selected, null);
        ssSelectedList = inflateView.findViewById(R.id.ss_selected_list);
        ssTitle = inflateView.findViewById(R.id.ss_title);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Built on schoolAddedList itself, so a tap on a dialog row changes the selection
        // directly.
        customAdapterAdded = new CustomAdapterAdded(schoolAddedList);
        ssSelectedList.setAdapter(customAdapterAdded);
        // The title shows the count when the dialog opens, for example Selected Schools (3).
        ssTitle.setText("Selected Schools (" + schoolAddedList.size() + ")");
        builder.setView(inflateView)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The database stays open only for this loop and is closed before the
                        // allot task starts, which works through its own helper.
                        dbHelper.open();
                        String selectedSchoolProgramIds = "";
                        for (DOSchoolsAdded doSchoolsAdded : schoolAddedList) {
                            // Schools already stored locally are left out of the id list and get
                            // no mapping rows.
                            if (!dbHelper.isSchoolAvailable(doSchoolsAdded.SchoolProgramID)) {
                                // Builds a comma-separated id list: for new schools with ids 101
                                // and 205 it becomes 101,205, and with no new schools it stays
                                // empty.
                                if (selectedSchoolProgramIds.equals("")) {
                                    selectedSchoolProgramIds = doSchoolsAdded.SchoolProgramID;
                                } else {
                                    selectedSchoolProgramIds = selectedSchoolProgramIds + "," + doSchoolsAdded.SchoolProgramID;
                                }
                                // Only for program id 80: eight rows, i from 1 to 8, are written
                                // for each new school, here before the allot request is sent and
                                // whatever its reply.
                                if (selectedProgram.equals("80")) {
                                    for (int i = 1; i < 9; i++) {
                                        dbHelper.insertSchoolStdMapping(doSchoolsAdded.SchoolProgramID, i, 0, 1, 1);
                                    }
                                }
                            }
                        }
                        dbHelper.close();
                        // The id string may be empty when every selected school was already
                        // stored; the request is still sent in that case.
                        new AllotSelectedSchools(context, selectedSchoolProgramIds).execute();
                        // The dialog closes right away while the task shows its own progress
                        // dialog.
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel leaves the selection unchanged.
                        dialog.cancel();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Reuses the filter menu with its sync item hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        // The sync action has no use on this screen, so it is hidden rather than handled.
        menu.findItem(R.id.action_sync).setVisible(false);
        return true;
    }

    /**
     * The up arrow closes the screen without setting a result; every item still goes through the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the first page for the intent's filter and replaces schoolAddList with it. On
     * success it sets isLastPage from the reply and advances page; on a reply that is not a
     * success, or an empty or unparseable body, it marks the list as ended so scrolling asks for
     * nothing more.
     */
    private class GetSchoolResults extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient;
        Context context;
        DBHelper dbHelper;
        /**
         * The filter and allot requests all go to this one endpoint; the action form field tells
         * them apart.
         */
        String SERVER = PreferencesClass.SERVER_URL_SCHOOL_RESULTS;

        public GetSchoolResults(Context context) {
            okHttpClient = new OkHttpClient();
            this.context = context;
            SERVER = PreferencesClass.SERVER_URL_SCHOOL_RESULTS;
            dbHelper = new DBHelper(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting school results. Please wait...");
            progressDialog.setIndeterminate(true);
            // Touches outside the dialog leave it open; the task dismisses it when it ends.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty when the call throws or the status code is not successful; the parse in
            // onPostExecute then throws and is handled there.
            String jsonResponse = "";
            // Form fields: action filter, then d, b, c and p carrying the selected district,
            // block, cluster and program, and dise the selected code; no page number is sent.
            RequestBody requestBody = new FormBody.Builder()
                    .add("action", "filter")
                    .add("d", selectedDistrict)
                    .add("b", selectedBlock)
                    .add("c", selectedCluster)
                    .add("p", selectedProgram)
                    .add("dise", selectedDiseCode)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                // A blocking call, allowed here because doInBackground runs off the UI thread.
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    // The body is read as a whole string and parsed on the UI thread in
                    // onPostExecute.
                    jsonResponse = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // An empty body makes this throw JSONException, which ends in the catch below.
                JSONObject jsonObject = new JSONObject(s);
                // A missing status key also throws and lands in the same catch.
                if (jsonObject.getString("status").equals("success")) {
                    // A new list object, so the current adapter keeps showing the earlier rows
                    // until it is replaced below.
                    schoolAddList = new ArrayList<>();
                    JSONArray schoolsJsonArray = jsonObject.optJSONArray("schools");
                    for (int i = 0; i < schoolsJsonArray.length(); i++) {
                        JSONObject schoolJsonObject = schoolsJsonArray.getJSONObject(i);

                        String schoolProgramID = schoolJsonObject.getString("school_program_id");
                        String schoolID = schoolJsonObject.getString("school_id");
                        String programID = schoolJsonObject.getString("program_id");
                        // school_detail_id is optional; a missing key leaves it empty instead of
                        // failing the row.
                        String schoolDetailID = "";
                        try {
                            schoolDetailID = schoolJsonObject.getString("school_detail_id");
                        } catch (Exception e) {
                        }
                        // Every other key is required: a single missing key throws JSONException
                        // and drops the whole page.
                        String schoolName = schoolJsonObject.getString("school_name");
                        String diseCode = schoolJsonObject.getString("dise_code");
                        String schoolType = schoolJsonObject.getString("school_type");
                        String stateID = schoolJsonObject.getString("state_id");
                        String districtID = schoolJsonObject.getString("district_id");
                        String blockID = schoolJsonObject.getString("block_id");
                        String clusterID = schoolJsonObject.getString("cluster_id");
                        String clusterName = schoolJsonObject.getString("cluster_name");
                        String villageID = schoolJsonObject.getString("village_id");
                        String villageName = schoolJsonObject.getString("village_name");

                        // Rows start with the Fav and Selected values the DOSchoolsAdd constructor
                        // gives them.
                        schoolAddList.add(new DOSchoolsAdd(schoolProgramID, schoolID, programID, schoolDetailID, diseCode,
                                schoolName, schoolType, stateID, districtID, blockID, clusterID, clusterName, villageID, villageName));

                    }
                    // last_page is compared as text, so only the exact value true ends paging; any
                    // other value, such as false, moves page from 1 to 2.
                    if (jsonObject.getString("last_page").equals("true")) {
                        isLastPage = true;
                    } else {
                        isLastPage = false;
                        page++;
                    }
                    progressDialog.dismiss();
                    // A fresh adapter over the new list shows the rows unfiltered.
                    customAdapter = new CustomAdapter(schoolAddList);
                    schoolAddListView.setAdapter(customAdapter);
                    customAdapter.notifyDataSetChanged();
                } else {
                    // A status other than success counts as no results and ends paging.
                    isLastPage = true;
                    progressDialog.dismiss();
                    Toast.makeText(context, "No results matching given parameters.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // An unparseable reply ends paging as well, so a failed first fetch leaves an
                // empty list that asks for no more pages.
                isLastPage = true;
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Same request and parsing as GetSchoolResults, but it asks for page number page and appends
     * to schoolAddList instead of replacing it. Unlike the first request it sends z and no dise
     * field.
     */
    private class GetNextSchoolResults extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient;
        Context context;
        DBHelper dbHelper;
        String SERVER = PreferencesClass.SERVER_URL_SCHOOL_RESULTS;

        public GetNextSchoolResults(Context context) {
            okHttpClient = new OkHttpClient();
            this.context = context;
            dbHelper = new DBHelper(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting next set of schools. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonResponse = "";
            // z carries the page number as text, for example 2 for the first follow-up request.
            RequestBody requestBody = new FormBody.Builder()
                    .add("action", "filter")
                    .add("d", selectedDistrict)
                    .add("b", selectedBlock)
                    .add("c", selectedCluster)
                    .add("p", selectedProgram)
                    .add("z", page + "")
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    jsonResponse = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The empty result that follows makes onPostExecute end paging.
                progressDialog.dismiss();
            }
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // An empty body throws here and is handled by the catch below.
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getString("status").equals("success")) {
                    JSONArray schoolsJsonArray = jsonObject.optJSONArray("schools");
                    for (int i = 0; i < schoolsJsonArray.length(); i++) {
                        JSONObject schoolJsonObject = schoolsJsonArray.getJSONObject(i);

                        String schoolProgramID = schoolJsonObject.getString("school_program_id");
                        String schoolID = schoolJsonObject.getString("school_id");
                        String programID = schoolJsonObject.getString("program_id");
                        String schoolDetailID = "";
                        try {
                            schoolDetailID = schoolJsonObject.getString("school_detail_id");
                        } catch (Exception e) {
                        }
                        String schoolName = schoolJsonObject.getString("school_name");
                        String diseCode = schoolJsonObject.getString("dise_code");
                        String schoolType = schoolJsonObject.getString("school_type");
                        String stateID = schoolJsonObject.getString("state_id");
                        String districtID = schoolJsonObject.getString("district_id");
                        String blockID = schoolJsonObject.getString("block_id");
                        String clusterID = schoolJsonObject.getString("cluster_id");
                        String clusterName = schoolJsonObject.getString("cluster_name");
                        String villageID = schoolJsonObject.getString("village_id");
                        String villageName = schoolJsonObject.getString("village_name");

                        // Appending keeps earlier pages, and the Selected and Fav flags set on
                        // them, intact.
                        schoolAddList.add(new DOSchoolsAdd(schoolProgramID, schoolID, programID, schoolDetailID, diseCode,
                                schoolName, schoolType, stateID, districtID, blockID, clusterID, clusterName, villageID, villageName));
                    }
                    // The same rule as the first page: only the text true stops further requests.
                    if (jsonObject.getString("last_page").equals("true")) {
                        isLastPage = true;
                    } else {
                        isLastPage = false;
                        page++;
                    }
                    progressDialog.dismiss();
                    // A new adapter over the grown list shows the appended rows.
                    customAdapter = new CustomAdapter(schoolAddList);
                    schoolAddListView.setAdapter(customAdapter);
                } else {
                    // A failed page ends paging; further scrolling on this screen makes no
                    // request.
                    isLastPage = true;
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure also ends paging, and the rows loaded so far stay shown.
                isLastPage = true;
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Shows schools with a selection tint and a pair of focus icons, and filters them by text.
     * doSchoolsAdd is the full list it was built on and doSchoolsAddFilter the rows shown; they
     * are the same object until a non-empty filter swaps in a list of copies, which is why each
     * change made through a row is also applied to doSchoolsAdd by matching SchoolProgramID.
     */
    private class CustomAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater layoutInflater = null;
        ArrayList<DOSchoolsAdd> doSchoolsAdd = new ArrayList<>();
        ArrayList<DOSchoolsAdd> doSchoolsAddFilter = new ArrayList<>();
        private SearchFilter searchFilter;

        public CustomAdapter(ArrayList<DOSchoolsAdd> doSchoolsAdd) {
            this.doSchoolsAdd = doSchoolsAdd;
            // Both start as the same list object, so with no filter applied a change to a shown
            // row is a change to the full list.
            this.doSchoolsAddFilter = doSchoolsAdd;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts shown rows, which after filtering may be fewer than the full list holds.
            return doSchoolsAddFilter.size();
        }

        @Override
        public Object getItem(int i) {
            return doSchoolsAddFilter.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as id, so ids change whenever the filter changes the shown rows.
            return i;
        }

        @Override
        public Filter getFilter() {
            // Created on first use and reused for every later query.
            if (searchFilter == null) {
                searchFilter = new CustomAdapter.SearchFilter();
            }
            return searchFilter;
        }

        /**
         * Binds one shown row and installs its three tap handlers. The handlers are set again on
         * each bind, because a recycled view may now stand for another position, and each captures
         * i, the position in doSchoolsAddFilter at bind time.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final VHSchoolAdd finalVhSchoolAdd;
            // Child views are looked up only for a newly inflated view; a recycled view carries
            // its holder in its tag.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.layout_school_add, null);
                finalVhSchoolAdd = new VHSchoolAdd();

                finalVhSchoolAdd.container = view.findViewById(R.id.school_add_inflater);
                finalVhSchoolAdd.cardView = view.findViewById(R.id.school_add_card);
                finalVhSchoolAdd.tvDICECode = view.findViewById(R.id.school_dice_code);
                finalVhSchoolAdd.tvSchoolName = view.findViewById(R.id.school_name);
                finalVhSchoolAdd.tvClusterName = view.findViewById(R.id.school_cluster_name);
                finalVhSchoolAdd.tvVillageName = view.findViewById(R.id.school_village_name);
                finalVhSchoolAdd.ivFav = view.findViewById(R.id.school_favourite);
                finalVhSchoolAdd.ivFavFill = view.findViewById(R.id.school_favourite_fill);
                view.setTag(finalVhSchoolAdd);
            } else {
                finalVhSchoolAdd = (VHSchoolAdd) view.getTag();
            }
            finalVhSchoolAdd.tvDICECode.setText(doSchoolsAddFilter.get(i).DICECode);
            finalVhSchoolAdd.tvSchoolName.setText(doSchoolsAddFilter.get(i).SchoolName);
            finalVhSchoolAdd.tvClusterName.setText(doSchoolsAddFilter.get(i).ClusterName);
            finalVhSchoolAdd.tvVillageName.setText(doSchoolsAddFilter.get(i).VillageName);

            // Fav 1 shows the filled icon, and any other value shows the empty one.
            if (doSchoolsAddFilter.get(i).Fav == 1)
            {
                finalVhSchoolAdd.ivFav.setVisibility(View.GONE);
                finalVhSchoolAdd.ivFavFill.setVisibility(View.VISIBLE);
            } else {
                finalVhSchoolAdd.ivFav.setVisibility(View.VISIBLE);
                finalVhSchoolAdd.ivFavFill.setVisibility(View.GONE);
            }

            // Selected rows get the tinted card and others plain white; both branches are needed
            // because a recycled view keeps the colour of the row it showed before.
            if (doSchoolsAddFilter.get(i).Selected)
            {
                finalVhSchoolAdd.cardView.setBackgroundColor(0x4000838f);
            }
            else
            {
                finalVhSchoolAdd.cardView.setBackgroundColor(Color.WHITE);
            }

            // Empty icon: after confirmation the school becomes focus, with Fav 1, in the shown
            // row, in the full list and in any matching selection entry, and if it was not yet
            // selected it is selected too.
            finalVhSchoolAdd.ivFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure you want set this school as FOCUS?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The icons are swapped at once, without waiting for a redraw
                                    // of the list.
                                    finalVhSchoolAdd.ivFav.setVisibility(View.GONE);
                                    finalVhSchoolAdd.ivFavFill.setVisibility(View.VISIBLE);
                                    doSchoolsAddFilter.get(i).changeFav(1);
                                    // The shown row may be a filter copy, so the full list is
                                    // updated by id as well; the loop stops at the first match.
                                    for (int j = 0; j < doSchoolsAdd.size(); j++) {
                                        if (doSchoolsAddFilter.get(i).SchoolProgramID.equals(doSchoolsAdd.get(j).SchoolProgramID)) {
                                            doSchoolsAdd.get(j).changeFav(1);
                                            break;
                                        }
                                    }
                                    // An already selected school gets the new Fav value in its
                                    // selection entry too.
                                    for (int j =0; j < schoolAddedList.size(); j++) {
                                        if (doSchoolsAddFilter.get(i).SchoolProgramID.equals(schoolAddedList.get(j).SchoolProgramID)) {
                                            schoolAddedList.get(j).changeFav(1);
                                            break;
                                        }
                                    }
                                    // Marking focus also selects the school, adding one entry and
                                    // raising the count; an already selected school is not added a
                                    // second time.
                                    if (!doSchoolsAddFilter.get(i).Selected) {
                                        // Copies every field, including Fav now 1, into the new
                                        // selection entry.
                                        schoolAddedList.add(new DOSchoolsAdded(doSchoolsAddFilter.get(i).SchoolProgramID, doSchoolsAddFilter.get(i).SchoolID, doSchoolsAddFilter.get(i).ProgramID, doSchoolsAddFilter.get(i).SchoolDetailID,
                                                doSchoolsAddFilter.get(i).DICECode, doSchoolsAddFilter.get(i).SchoolName, doSchoolsAddFilter.get(i).SchoolType, doSchoolsAddFilter.get(i).StateID,
                                                doSchoolsAddFilter.get(i).DistrictID, doSchoolsAddFilter.get(i).BlockID, doSchoolsAddFilter.get(i).ClusterID, doSchoolsAddFilter.get(i).ClusterName,
                                                doSchoolsAddFilter.get(i).VillageID, doSchoolsAddFilter.get(i).VillageName, doSchoolsAddFilter.get(i).TotalTrained, doSchoolsAddFilter.get(i).OverallTeachers,
                                                doSchoolsAddFilter.get(i).DedicatedHM, doSchoolsAddFilter.get(i).Fav));
                                        finalVhSchoolAdd.cardView.setBackgroundColor(0x4000838f);
                                        doSchoolsAddFilter.get(i).changeSelected(true);
                                        for (int j = 0; j < doSchoolsAdd.size(); j++) {
                                            if (doSchoolsAddFilter.get(i).SchoolProgramID.equals(doSchoolsAdd.get(j).SchoolProgramID)) {
                                                doSchoolsAdd.get(j).changeSelected(true);
                                                break;
                                            }
                                        }
                                        // For example, with 2 selected the label becomes Show
                                        // Selected (3).
                                        countSelected++;
                                        btnShowSelected.setText("Show Selected ("+countSelected+")");
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    builder.create();
                    builder.show();
                }
            });

            // Filled icon: after confirmation Fav drops to 0 in the shown row, the full list and
            // the selection entry, and a selected school is also deselected and removed from
            // schoolAddedList.
            finalVhSchoolAdd.ivFavFill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure you want unset this school as FOCUS school?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finalVhSchoolAdd.ivFav.setVisibility(View.VISIBLE);
                                    finalVhSchoolAdd.ivFavFill.setVisibility(View.GONE);
                                    doSchoolsAddFilter.get(i).changeFav(0);
                                    for (int j = 0; j < doSchoolsAdd.size(); j++) {
                                        if (doSchoolsAddFilter.get(i).SchoolProgramID.equals(doSchoolsAdd.get(j).SchoolProgramID)) {
                                            doSchoolsAdd.get(j).changeFav(0);
                                            break;
                                        }
                                    }
                                    for (int j =0; j < schoolAddedList.size(); j++) {
                                        if (doSchoolsAddFilter.get(i).SchoolProgramID.equals(schoolAddedList.get(j).SchoolProgramID)) {
                                            schoolAddedList.get(j).changeFav(0);
                                            break;
                                        }
                                    }
                                    if (doSchoolsAddFilter.get(i).Selected) {
                                        // The break right after remove is needed, since going on
                                        // with a for-each loop after removing from an ArrayList
                                        // throws ConcurrentModificationException.
                                        for (DOSchoolsAdded added: schoolAddedList) {
                                            if (added.SchoolProgramID.equals(doSchoolsAddFilter.get(i).SchoolProgramID)) {
                                                schoolAddedList.remove(added);
                                                break;
                                            }
                                        }
                                        finalVhSchoolAdd.cardView.setBackgroundColor(Color.WHITE);
                                        // The flag is cleared in the shown row and, by id, in the
                                        // full list below, so it holds whether or not a filter is
                                        // active.
                                        doSchoolsAddFilter.get(i).changeSelected(false);
                                        for (int j = 0; j < doSchoolsAdd.size(); j++) {
                                            if (doSchoolsAddFilter.get(i).SchoolProgramID.equals(doSchoolsAdd.get(j).SchoolProgramID)) {
                                                doSchoolsAdd.get(j).changeSelected(false);
                                                break;
                                            }
                                        }
                                        // The count falls together with the removed entry, keeping
                                        // the label equal to the selection size.
                                        countSelected--;
                                        btnShowSelected.setText("Show Selected ("+countSelected+")");
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    builder.create();
                    builder.show();
                }
            });

            // Tapping the row toggles selection: a selected school is removed from schoolAddedList
            // and untinted, otherwise a copy is added and the card tinted, and the count and label
            // follow either way. With 2 selected, tapping an unselected row makes the label Show
            // Selected (3).
            finalVhSchoolAdd.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (doSchoolsAddFilter.get(i).Selected) {
                        // Removes the first entry with the same id; breaking out straight after
                        // the remove keeps the loop from touching the changed list again.
                        for (DOSchoolsAdded added: schoolAddedList) {
                            if (added.SchoolProgramID.equals(doSchoolsAddFilter.get(i).SchoolProgramID)) {
                                schoolAddedList.remove(added);
                                break;
                            }
                        }
                        finalVhSchoolAdd.cardView.setBackgroundColor(Color.WHITE);
                        doSchoolsAddFilter.get(i).changeSelected(false);
                        for (int j = 0; j < doSchoolsAdd.size(); j++) {
                            if (doSchoolsAddFilter.get(i).SchoolProgramID.equals(doSchoolsAdd.get(j).SchoolProgramID)) {
                                doSchoolsAdd.get(j).changeSelected(false);
                                break;
                            }
                        }
                        countSelected--;
                        btnShowSelected.setText("Show Selected ("+countSelected+")");
                    } else {
                        // Fav is copied as it stands, so a focus school keeps Fav 1 in its
                        // selection entry.
                        schoolAddedList.add(new DOSchoolsAdded(doSchoolsAddFilter.get(i).SchoolProgramID, doSchoolsAddFilter.get(i).SchoolID, doSchoolsAddFilter.get(i).ProgramID, doSchoolsAddFilter.get(i).SchoolDetailID,
                                doSchoolsAddFilter.get(i).DICECode, doSchoolsAddFilter.get(i).SchoolName, doSchoolsAddFilter.get(i).SchoolType, doSchoolsAddFilter.get(i).StateID,
                                doSchoolsAddFilter.get(i).DistrictID, doSchoolsAddFilter.get(i).BlockID, doSchoolsAddFilter.get(i).ClusterID, doSchoolsAddFilter.get(i).ClusterName,
                                doSchoolsAddFilter.get(i).VillageID, doSchoolsAddFilter.get(i).VillageName, doSchoolsAddFilter.get(i).TotalTrained, doSchoolsAddFilter.get(i).OverallTeachers,
                                doSchoolsAddFilter.get(i).DedicatedHM, doSchoolsAddFilter.get(i).Fav));
                        finalVhSchoolAdd.cardView.setBackgroundColor(0x4000838f);
                        // The Selected flag is what later binds use to tint the card.
                        doSchoolsAddFilter.get(i).changeSelected(true);
                        for (int j = 0; j < doSchoolsAdd.size(); j++) {
                            if (doSchoolsAddFilter.get(i).SchoolProgramID.equals(doSchoolsAdd.get(j).SchoolProgramID)) {
                                doSchoolsAdd.get(j).changeSelected(true);
                                break;
                            }
                        }
                        countSelected++;
                        btnShowSelected.setText("Show Selected ("+countSelected+")");
                    }
                }
            });

            return view;
        }

        /**
         * Case-insensitive substring match on school name or DICE code. For example the query pri
         * matches a school named Govt Primary, and 1234 matches any DICE code containing those
         * digits.
         */
        private class SearchFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // Null or empty text returns the full list object itself, not copies, so edits on
                // shown rows then reach the full list directly.
                if (charSequence != null && charSequence.length() > 0) {
                    ArrayList<DOSchoolsAdd> filterList = new ArrayList<>();
                    for (int i = 0; i < doSchoolsAdd.size(); i++) {
                        if (doSchoolsAdd.get(i).getSchoolName().toUpperCase().contains(charSequence.toString().toUpperCase()) || doSchoolsAdd.get(i).getDICECode().toUpperCase().contains(charSequence.toString().toUpperCase())) {
                            // Matches are new objects carrying Fav and Selected as they are at
                            // filter time, so changes made later through these rows must be copied
                            // back by id.
                            filterList.add(new DOSchoolsAdd(doSchoolsAdd.get(i).SchoolProgramID, doSchoolsAdd.get(i).SchoolID, doSchoolsAdd.get(i).ProgramID, doSchoolsAdd.get(i).SchoolDetailID,
                                    doSchoolsAdd.get(i).DICECode, doSchoolsAdd.get(i).SchoolName, doSchoolsAdd.get(i).SchoolType, doSchoolsAdd.get(i).StateID,
                                    doSchoolsAdd.get(i).DistrictID, doSchoolsAdd.get(i).BlockID, doSchoolsAdd.get(i).ClusterID, doSchoolsAdd.get(i).ClusterName,
                                    doSchoolsAdd.get(i).VillageID, doSchoolsAdd.get(i).VillageName, doSchoolsAdd.get(i).Fav, doSchoolsAdd.get(i).Selected));
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else {
                    filterResults.count = doSchoolsAdd.size();
                    filterResults.values = doSchoolsAdd;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the UI thread, where the shown list is swapped and the
                // list asked to redraw.
                doSchoolsAddFilter = (ArrayList<DOSchoolsAdd>) filterResults.values;
                notifyDataSetChanged();
            }
        }

        /**
         * Holder kept in each row view's tag so a recycled view skips the findViewById lookups.
         */
        class VHSchoolAdd {
            RelativeLayout container;
            CardView cardView;
            TextView tvDICECode, tvSchoolName, tvClusterName, tvVillageName;
            ImageView ivFav, ivFavFill;
        }

    }

    /**
     * Lists the selected schools in the dialog, built on schoolAddedList itself. It uses the same
     * row layout as the main list with no card handling and no focus icon taps; tapping a row
     * removes the school from the selection.
     */
    private class CustomAdapterAdded extends BaseAdapter {
        private LayoutInflater layoutInflater = null;
        ArrayList<DOSchoolsAdded> doSchoolsAdded = new ArrayList<>();

        public CustomAdapterAdded(ArrayList<DOSchoolsAdded> doSchoolsAdded) {
            this.doSchoolsAdded = doSchoolsAdded;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return doSchoolsAdded.size();
        }

        @Override
        public Object getItem(int i) {
            return doSchoolsAdded.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            VHSchoolAdded finalVhSchoolAdd;
            if (view == null) {
                // Same row layout as the main list; only the container gets a tap handler here.
                view = layoutInflater.inflate(R.layout.layout_school_add, null);
                finalVhSchoolAdd = new VHSchoolAdded();

                finalVhSchoolAdd.container = view.findViewById(R.id.school_add_inflater);
                finalVhSchoolAdd.tvDICECode = view.findViewById(R.id.school_dice_code);
                finalVhSchoolAdd.tvSchoolName = view.findViewById(R.id.school_name);
                finalVhSchoolAdd.tvClusterName = view.findViewById(R.id.school_cluster_name);
                finalVhSchoolAdd.tvVillageName = view.findViewById(R.id.school_village_name);
                finalVhSchoolAdd.ivFav = view.findViewById(R.id.school_favourite);
                finalVhSchoolAdd.ivFavFill = view.findViewById(R.id.school_favourite_fill);
                view.setTag(finalVhSchoolAdd);
            } else {
                finalVhSchoolAdd = (VHSchoolAdded) view.getTag();
            }
            finalVhSchoolAdd.tvDICECode.setText(doSchoolsAdded.get(i).DICECode);
            finalVhSchoolAdd.tvSchoolName.setText(doSchoolsAdded.get(i).SchoolName);
            finalVhSchoolAdd.tvClusterName.setText(doSchoolsAdded.get(i).ClusterName);
            finalVhSchoolAdd.tvVillageName.setText(doSchoolsAdded.get(i).VillageName);

            // Icons reflect Fav as stored in the selection entry.
            if (doSchoolsAdded.get(i).Fav == 1) {
                finalVhSchoolAdd.ivFav.setVisibility(View.GONE);
                finalVhSchoolAdd.ivFavFill.setVisibility(View.VISIBLE);
            } else {
                finalVhSchoolAdd.ivFav.setVisibility(View.VISIBLE);
                finalVhSchoolAdd.ivFavFill.setVisibility(View.GONE);
            }

            // Deselects the school and clears its focus flag in schoolAddList and in the rows
            // currently shown, then removes the entry and redraws both lists by setting their
            // adapters again. Every matching row is changed, since neither loop stops at the first
            // match.
            finalVhSchoolAdd.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (DOSchoolsAdd add: schoolAddList) {
                        if (add.SchoolProgramID.equals(doSchoolsAdded.get(i).SchoolProgramID)) {
                            add.changeSelected(false);
                            add.changeFav(0);
                        }
                    }
                    // When a filter is active the shown rows are copies, so they are cleared as
                    // well as the full list.
                    for (DOSchoolsAdd add: customAdapter.doSchoolsAddFilter) {
                        if (add.SchoolProgramID.equals(doSchoolsAdded.get(i).SchoolProgramID)) {
                            add.changeSelected(false);
                            add.changeFav(0);
                        }
                    }
                    // Setting the same adapter again makes the main list redraw with the cleared
                    // tint and icons.
                    schoolAddListView.setAdapter(customAdapter);
                    // Removed by object identity; because the dialog adapter is built on this same
                    // list, the dialog shows one row fewer after its adapter is set again below.
                    schoolAddedList.remove(doSchoolsAdded.get(i));
                    ssSelectedList.setAdapter(customAdapterAdded);
                    // The count and label drop by one, matching the removed entry.
                    countSelected--;
                    btnShowSelected.setText("Show Selected ("+countSelected+")");
                }
            });

            return view;
        }

        class VHSchoolAdded {
            RelativeLayout container;
            TextView tvDICECode, tvSchoolName, tvClusterName, tvVillageName;
            ImageView ivFav, ivFavFill;
        }

    }

    /**
     * Sends the comma-separated ids of newly selected schools to the server as an allot action. On
     * success it stores every selected school not yet in the database, applies the returned school
     * details and imports the returned tests with their data rows, then closes the screen with
     * RESULT_OK. A reply that is not a success shows a toast and leaves the screen open.
     */
    private class AllotSelectedSchools extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient;
        Context context;
        DBHelper dbHelper;
        String selectedSchoolsCSV;
        String SERVER = PreferencesClass.SERVER_URL_SCHOOL_RESULTS;

        public AllotSelectedSchools(Context context, String selectedSchoolsCSV) {
            okHttpClient = new OkHttpClient();
            this.context = context;
            // The id list built by the Save handler, possibly empty.
            this.selectedSchoolsCSV = selectedSchoolsCSV;
            dbHelper = new DBHelper(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading, Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonResponse = "";

            // Form fields: action allot, the user id from preferences, the id list and the program
            // id.
            RequestBody requestBody = new FormBody.Builder()
                    .add("action", "allot")
                    .add("user", USER_ID)
                    .add("school_program_id", selectedSchoolsCSV)
                    .add("program_id", selectedProgram)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    jsonResponse = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            // Stays empty on a failed call, which onPostExecute turns into a dismissed dialog and
            // nothing else.
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // An empty or unparseable body throws here, so nothing is written and the screen
                // stays open.
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getString("status").equals("success")) {
                    dbHelper.open();
                    for (DOSchoolsAdded added : schoolAddedList) {
                        // Each selected school not yet stored is inserted once; blanks and zeros
                        // fill the columns a selection entry has no value for.
                        if (!dbHelper.isSchoolAvailable(added.SchoolProgramID)) {
                            dbHelper.insertSchool(added.SchoolProgramID, added.SchoolID, added.ProgramID, "", added.SchoolDetailID, added.DICECode, added.SchoolName, added.SchoolType, added.StateID,
                                    added.DistrictID, added.BlockID, added.ClusterID, added.VillageName, "", "", "", "",
                                    added.TotalTrained, added.OverallTeachers, added.DedicatedHM, 0, "", "", "", "",
                                    added.Fav, 0, 0, 0);
                        }
                    }
                    // Per-school results; entries whose own status is not success are skipped.
                    JSONArray schoolJsonArray = jsonObject.optJSONArray("school_info");
                    for (int i = 0; i < schoolJsonArray.length(); i++) {
                        JSONObject schoolJsonObject = schoolJsonArray.getJSONObject(i);
                        if (schoolJsonObject.getString("status").equals("success")) {
                            String schoolProgramID = schoolJsonObject.getString("school_program_id");
                            String schoolDetailID = schoolJsonObject.getString("school_detail_id");
                            String ownerID = schoolJsonObject.getString("owner_id");
                            // When the school is owned by this user only the detail and owner ids
                            // are updated; otherwise contact names, numbers, trained-teacher
                            // count, enrollments, location and active flag from the reply are
                            // stored too.
                            if (USER_ID.equals(ownerID)) {
                                dbHelper.updateAllottedSchool(schoolProgramID, schoolDetailID, ownerID);
                            } else {
                                String hmName = schoolJsonObject.getString("hm_name");
                                String hmContact = schoolJsonObject.getString("hm_contact");
                                String crccName = schoolJsonObject.getString("crcc_name");
                                String crccContact = schoolJsonObject.getString("crcc_contact");
                                String totalTrained = schoolJsonObject.getString("total_teachers_trained");
                                // geo_location defaults to an empty object, stored as the text {}
                                // when the reply has none.
                                JSONObject geoLocation = new JSONObject();
                                try {
                                    if (schoolJsonObject.optJSONObject("geo_location") != null) {
                                        geoLocation = schoolJsonObject.optJSONObject("geo_location");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // active is required here; a missing value throws and stops the
                                // rest of the import.
                                int active = schoolJsonObject.getInt("active");
                                // class_enrollments is optional and stays empty when missing.
                                String classEnrollment = "";
                                try {
                                    classEnrollment = schoolJsonObject.getString("class_enrollments");
                                } catch (Exception e) {}
                                dbHelper.updateAllottedSchool(schoolProgramID, schoolDetailID, ownerID, hmName, hmContact, crccName,
                                        crccContact, totalTrained, classEnrollment, "", "", geoLocation.toString(),active);
                            }
                        }
                    }
                    // a parse error in any test stops the whole import
                    JSONArray testsJsonArray = jsonObject.optJSONArray("tests");
                    for (int i = 0; i < testsJsonArray.length(); i++) {
                        JSONObject testJsonObject = testsJsonArray.getJSONObject(i);
                        JSONObject geoLocation = new JSONObject();
                        // Both a JSON null and the text null leave geoLocation as an empty object.
                        if (!testJsonObject.isNull("geo_location") && !testJsonObject.get("geo_location").equals("null")) {
                            geoLocation = testJsonObject.getJSONObject("geo_location");
                        }
                        String schoolProgramID = testJsonObject.getString("school_program_id");
                        // ref_test_id, when present, replaces this default of 0.
                        String reference_test_id = "0";
                        String test_id = testJsonObject.getString("test_id");
                        String school_id = testJsonObject.getString("school_id");
                        String program_id = testJsonObject.getString("program_id");
                        String user_id = testJsonObject.getString("owner_id");
                        String test_date = testJsonObject.getString("test_date");
                        String lat = "";
                        String lang = "";
                        // With no lat key both stay empty; with lat but no long, lat is kept and
                        // lang stays empty.
                        try {
                            lat = geoLocation.getString("lat");
                            lang = geoLocation.getString("long");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        String test_type = testJsonObject.getString("test_type");
                        String total_students = testJsonObject.getString("total_students");
                        // Optional text fields default to empty, while the new and special student
                        // counts default to 0.
                        String total_students_enrolled = "";
                        String govt_officials = "";
                        String syvitix_person = "";
                        if (testJsonObject.has("total_students_enrolled"))
                            total_students_enrolled = testJsonObject.getString("total_students_enrolled");
                        if (testJsonObject.has("govt_officials"))
                            govt_officials = testJsonObject.getString("govt_officials");
                        if (testJsonObject.has("syvitix_personnel"))
                            syvitix_person = testJsonObject.getString("syvitix_personnel");
                        String total_new_enroll = "0";
                        String total_special_students = "0";
                        if (testJsonObject.has("total_new_enrolled"))
                            total_new_enroll = testJsonObject.getString("total_new_enrolled");
                        if (testJsonObject.has("total_special_students"))
                            total_special_students = testJsonObject.getString("total_special_students");

                        String applicable_class = "";
                        if (testJsonObject.has("applicable_class")) {
                            applicable_class = testJsonObject.getString("applicable_class");
                        }

                        String local_created_at = "";
                        String local_modified_at = "";
                        String testing_verified = "";
                        String type_of_data = "";
                        // Replaced by the required active field below, which decides between
                        // insert, update and removal.
                        int active = 0;
                        String section = "0";
                        if (testJsonObject.has("section")) {
                            section = testJsonObject.getString("section");
                        }
                        // is_category, when present, is stored in the section column
                        if (testJsonObject.has("is_category")) {
                            section = testJsonObject.getString("is_category");
                        }
                        if (testJsonObject.has("ref_test_id")) {
                            reference_test_id = testJsonObject.getString("ref_test_id");
                        }
                        // present_during_test is required and throws when absent.
                        String present_during_test = testJsonObject.getString("present_during_test");
                        if (testJsonObject.has("testing_verified")) {
                            testing_verified = testJsonObject.getString("testing_verified");
                        }
                        if (testJsonObject.has("type_of_data")) {
                            type_of_data = testJsonObject.getString("type_of_data");
                        }
                        if (testJsonObject.has("local_created_at")) {
                            local_created_at = testJsonObject.getString("local_created_at");
                        }
                        if (testJsonObject.has("local_modified_at")) {
                            local_modified_at = testJsonObject.getString("local_modified_at");
                        }

                        active = testJsonObject.getInt("active");

                        String language_beginner = "", language_word = "", language_letter = "", language_para = "",
                                language_story = "", numeracy_beginner = "", numeracy_num_one_nine = "", numeracy_num_ten_ninetynine = "",
                                numeracy_num_hundred_ninehundredninetynine = "", english_beginner = "", english_letter = "", english_word = "",
                                english_para = "", english_story = "";

                        String language_pen_paper = "", math_pen_paper = "", operation_beginner = "", operation_addition = ""
                                , operation_subtraction = "", operation_multiplication = "", operation_division = ""
                                , operation_fraction = "", word_prob = "", english_small = "", english_capital = "", english_sentence = "";

                        // The program's stored parameter list decides which level blocks are read;
                        // each block it names must be present in the test, since getJSONObject
                        // throws when it is not.
                        String parameterType = dbHelper.getTestParameter(program_id);
                        JSONObject objCongnition;
                        if (parameterType.contains("language_learning")) {
                            objCongnition = testJsonObject.getJSONObject("language_learning_levels");
                            // Each level inside a block is optional and stays empty when missing.
                            try {
                                language_beginner = objCongnition.getString("beginner");
                            } catch (Exception e) {
                            }
                            try {
                                language_letter = objCongnition.getString("letter");
                            } catch (Exception e) {
                            }
                            try {
                                language_word = objCongnition.getString("word");
                            } catch (Exception e) {
                            }
                            try {
                                language_para = objCongnition.getString("para");
                            } catch (Exception e) {
                            }
                            try {
                                language_story = objCongnition.getString("story");
                            } catch (Exception e) {
                            }
                            try {
                                // The pen-and-paper value is read only when its key is present.
                                if (objCongnition.has("language_pen_paper")) {
                                    language_pen_paper = objCongnition.getString("language_pen_paper");
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (parameterType.contains("number_recognition")) {
                            objCongnition = testJsonObject.getJSONObject("number_recognition_levels");
                            try {
                                numeracy_beginner = objCongnition.getString("beginner");
                            } catch (Exception e) {
                            }
                            try {
                                numeracy_num_one_nine = objCongnition.getString("1-9");
                            } catch (Exception e) {
                            }
                            try {
                                numeracy_num_ten_ninetynine = objCongnition.getString("10-99");
                            } catch (Exception e) {
                            }
                            try {
                                numeracy_num_hundred_ninehundredninetynine = objCongnition.getString("100-999");
                            } catch (Exception e) {
                            }
                        }
                        if (parameterType.contains("numerical_operations")) {
                            objCongnition = testJsonObject.getJSONObject("numerical_operation_levels");
                            try {
                                operation_beginner = objCongnition.getString("beginner");
                            } catch (Exception e) {
                            }
                            try {
                                operation_addition = objCongnition.getString("addition");
                            } catch (Exception e) {
                            }
                            try {
                                operation_subtraction = objCongnition.getString("subtraction");
                            } catch (Exception e) {
                            }
                            try {
                                operation_multiplication = objCongnition.getString("multiplication");
                            } catch (Exception e) {
                            }
                            try {
                                operation_division = objCongnition.getString("division");
                            } catch (Exception e) {
                            }
                            // fraction is read only for program id 12.
                            if (program_id.equals("12")) {
                                try {
                                    operation_fraction = objCongnition.getString("fraction");
                                } catch (Exception e) {
                                }
                            }
                        }
                        // Holds the raw text of math_learning_levels, empty when the key is
                        // absent.
                        String math_learning_levels = "";
                        if (testJsonObject.has("math_learning_levels")) {
                            math_learning_levels = testJsonObject.getString("math_learning_levels").toString();
                        }
                        // Fallback: when the program lists neither numeric block but the test
                        // carries math_learning_levels, the numeracy and operation fields are read
                        // from that one object, together with wordProblem and math_pen_paper;
                        // operation_beginner is not read on this path.
                        if (!parameterType.contains("number_recognition") && !parameterType.contains("numerical_operations") && !math_learning_levels.equals("")) {
                            objCongnition = testJsonObject.getJSONObject("math_learning_levels");
                            try {
                                numeracy_beginner = objCongnition.getString("beginner");
                            } catch (Exception e) {
                            }
                            try {
                                numeracy_num_one_nine = objCongnition.getString("1-9");
                            } catch (Exception e) {
                            }
                            try {
                                numeracy_num_ten_ninetynine = objCongnition.getString("10-99");
                            } catch (Exception e) {
                            }
                            try {
                                numeracy_num_hundred_ninehundredninetynine = objCongnition.getString("100-999");
                            } catch (Exception e) {
                            }
                            try {
                                operation_addition = objCongnition.getString("addition");
                            } catch (Exception e) {
                            }
                            try {
                                operation_subtraction = objCongnition.getString("subtraction");
                            } catch (Exception e) {
                            }
                            try {
                                operation_multiplication = objCongnition.getString("multiplication");
                            } catch (Exception e) {
                            }
                            try {
                                operation_division = objCongnition.getString("division");
                            } catch (Exception e) {
                            }
                            try {
                                if (objCongnition.has("wordProblem")) {
                                    word_prob = objCongnition.getString("wordProblem");
                                }
                            } catch (Exception e) {
                            }
                            try {
                                if (objCongnition.has("math_pen_paper")) {
                                    math_pen_paper = objCongnition.getString("math_pen_paper");
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (parameterType.contains("english_learning")) {
                            objCongnition = testJsonObject.getJSONObject("english_learning_levels");
                            try {
                                english_beginner = objCongnition.getString("beginner");
                            } catch (Exception e) {
                            }
                            // Programs other than 12 read capital, small, word and sentence;
                            // program 12 reads letter, word, para and story.
                            if (!program_id.equals("12")) {
                                try {
                                    english_capital = objCongnition.getString("capital");
                                } catch (Exception e) {
                                }
                                try {
                                    english_small = objCongnition.getString("small");
                                } catch (Exception e) {
                                }
                                try {
                                    english_word = objCongnition.getString("word");
                                } catch (Exception e) {
                                }
                                try {
                                    english_sentence = objCongnition.getString("sentence");
                                } catch (Exception e) {
                                }
                            } else {
                                try {
                                    english_letter = objCongnition.getString("letter");
                                } catch (Exception e) {
                                }
                                try {
                                    english_word = objCongnition.getString("word");
                                } catch (Exception e) {
                                }
                                try {
                                    english_para = objCongnition.getString("para");
                                } catch (Exception e) {
                                }
                                try {
                                    english_story = objCongnition.getString("story");
                                } catch (Exception e) {
                                }
                            }
                        }
                        // program 12 stores letter/word/para/story in the capital/small/word/sentence columns
                        if (!dbHelper.isTestAvailable(test_id)) {
                            // A test id not stored yet is inserted whatever its active value, and
                            // the returned local row id is passed to each of its data rows below.
                            long localTestId = dbHelper.insertTest(test_id, schoolProgramID, school_id, program_id, "0", user_id, test_date, lat, lang,
                                    total_students_enrolled, total_students, applicable_class, section, test_type, present_during_test, govt_officials,
                                    syvitix_person, total_new_enroll, total_special_students, testing_verified, type_of_data, language_beginner, language_letter, language_word,
                                    language_para, language_story, numeracy_beginner, numeracy_num_one_nine, numeracy_num_ten_ninetynine, numeracy_num_hundred_ninehundredninetynine, operation_beginner,
                                    operation_addition, operation_subtraction, operation_multiplication, operation_division, word_prob, operation_fraction, english_beginner,
                                    program_id.equals("12") ? english_letter : english_capital,
                                    program_id.equals("12") ? english_word : english_small,
                                    program_id.equals("12") ? english_para : english_word,
                                    program_id.equals("12") ? english_story : english_sentence,
                                    language_pen_paper, math_pen_paper, reference_test_id, local_created_at, local_modified_at, active, 1);
                            // data is optional; each entry needs all five keys, and group_no is
                            // stored as the server test id.
                            if (testJsonObject.has("data")) {
                                JSONArray testDataArray = testJsonObject.optJSONArray("data");
                                for (int j = 0; j < testDataArray.length(); j++) {
                                    JSONObject testDataObject = testDataArray.getJSONObject(j);
                                    String param_id = testDataObject.getString("parameter_id");
                                    String value_id = testDataObject.getString("value_id");
                                    String value_text = testDataObject.getString("value_text");
                                    String data_id = testDataObject.getString("data_id");
                                    String server_test_id = testDataObject.getString("group_no");
                                    // The local row id goes in as text, for example 42 becomes the
                                    // string 42.
                                    dbHelper.insertTestData(data_id, localTestId+"", param_id, value_id, value_text, server_test_id, 1, 1);
                                }
                            }
                        } else if (active == 1) {
                            // A test already stored and still active is updated with the values
                            // from this reply.
                            dbHelper.updateTest(test_id, schoolProgramID, school_id, program_id, user_id, test_date,
                                    lat, lang, total_students_enrolled, total_students, applicable_class, section, test_type, present_during_test, govt_officials,
                                    syvitix_person, testing_verified, type_of_data, language_beginner, language_letter, language_word,
                                    language_para, language_story, numeracy_beginner, numeracy_num_one_nine, numeracy_num_ten_ninetynine, numeracy_num_hundred_ninehundredninetynine, operation_beginner,
                                    operation_addition, operation_subtraction, operation_multiplication, operation_division, word_prob, operation_fraction, english_beginner,
                                    program_id.equals("12") ? english_letter : english_capital,
                                    program_id.equals("12") ? english_word : english_small,
                                    program_id.equals("12") ? english_para : english_word,
                                    program_id.equals("12") ? english_story : english_sentence,
                                    language_pen_paper, math_pen_paper, local_created_at, local_modified_at, active, 1);
                        } else {
                            // A stored test the server sends with any active value other than 1 is
                            // removed locally.
                            dbHelper.removeTest(test_id, 1);
                        }
                    }
                    // The database is closed only after every school and test has been written.
                    dbHelper.close();
                    progressDialog.dismiss();
                    // RESULT_OK is set only on this success path, before finish closes the screen.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    progressDialog.dismiss();
                    // The selection is kept, so the user can press Save again.
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure only closes the progress dialog; the screen and the selection
                // stay as they were.
                progressDialog.dismiss();
            }

        }
    }

}
