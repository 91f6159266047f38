/*
 * Shows a paged table of visit counts per user, filtered by academic year, program, date range and
 * a report depth (state, district, block, cluster or school). The view setup wires the spinners
 * and the date picker into shared fields such as filterType, filterValue, the location ids, page
 * and isLastPage. Four loaders fill the location spinners in a chain; each one posts the parent
 * level and its id to one endpoint, and the listener on its spinner can start the next level. The
 * report task reads those shared fields, posts one page, appends the rows to visitsByUsersList and
 * refreshes the list; scrolling to the end asks for the next page.
 */
package com.syvitix.govpartnerexternal.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.syvitix.govpartnerexternal.Adapter.AggVisitByUsersAdapter;
import com.syvitix.govpartnerexternal.Adapter.SpinAdapter;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOPrograms;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Database.Item;
import com.syvitix.govpartnerexternal.Model.VisitsByUsersModel;
import com.syvitix.govpartnerexternal.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AggTableReportFragment extends Fragment {

    /**
     * Set from getActivity() in onCreateView and used to build the adapters, dialogs and toasts.
     */
    private Context context;
    private DBHelper dbHelper;
    /**
     * Filled from the local database in onCreateView; it backs the program spinner, and its first
     * row gives the starting state id.
     */
    private ArrayList<DOPrograms> programList = new ArrayList<>();
    private ArrayAdapter<DOPrograms> programAdapter;

    private Spinner spinnerDistricts, spinnerBlocks, spinnerCluster, spinnerSchool, spinnerProgram, spinnerYears, spinnerReportDepth, spinnerTypeOfData;
    private Button btnFilterVisit;
    private LinearLayout llDistrict, llBlock, llCluster, llSchool, tvSearch;
    private EditText etDateRange;
    /**
     * Shared by every location loader: each loader replaces it with a new array whose slot 0 is a
     * "Choose one" placeholder with id 0. The spinner adapter keeps its own reference, so
     * replacing the field does not change spinners that are already filled.
     */
    private Item item[];
    /**
     * Shared by the location loaders: each loader creates a new dialog in onPreExecute and stores
     * it here. Any later dismiss call acts on the newest dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Ids of the chosen location at each level, stored as strings because they go straight into
     * form fields. The value "0" means the placeholder is selected.
     */
    private String districtID = "", stateID, blockID = "", clusterID = "", schoolID = "";
    /**
     * filterType holds the lower-cased report depth. filterValue holds the matching id, and it is
     * fixed only when the filter button is pressed. Both date strings stay empty until a range is
     * picked.
     */
    private String programID, startDateString = "", endDateString = "", filterType, filterValue, typeOfData;
    private String[] academicYearList, reportDepth;
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private ExpandableLayout expandableSearchLayout;

    /**
     * Guards the scroll listener: it is cleared when a page request starts and set again in
     * onPostExecute, so a single request can be in flight from scrolling at a time.
     */
    private boolean loading = true;
    private LinearLayoutManager mLayoutManager;
    /**
     * The next page number to request. It resets to 1 on each new filter and grows by one after
     * each page the server does not mark as last.
     */
    private int page = 1;
    private boolean isLastPage = false;
    private RecyclerView recyclerView;
    /**
     * Holds the rows of every page loaded so far for the current filter. It is created again with
     * each new view, and the adapter is built over this same list.
     */
    private List<VisitsByUsersModel> visitsByUsersList;
    private AggVisitByUsersAdapter userAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_agg_table_report, container, false);
        // Captures the hosting activity once, and every helper and task below uses it.
        context = getActivity();
        dbHelper = new DBHelper(context);
        visitsByUsersList = new ArrayList<>();

        spinnerReportDepth = view.findViewById(R.id.spinner_report_depth);
        spinnerDistricts = view.findViewById(R.id.spinner_district);
        spinnerBlocks = view.findViewById(R.id.spinner_block);
        spinnerCluster = view.findViewById(R.id.spinner_cluster);
        spinnerSchool = view.findViewById(R.id.spinner_school);
        spinnerProgram = view.findViewById(R.id.spinner_program);
        spinnerYears = view.findViewById(R.id.spinner_year);
        spinnerTypeOfData = view.findViewById(R.id.spinner_type_of_data);
        btnFilterVisit = view.findViewById(R.id.btn_filter_visit);
        llDistrict = view.findViewById(R.id.ll_district);
        llBlock = view.findViewById(R.id.ll_block);
        llCluster = view.findViewById(R.id.ll_cluster);
        llSchool = view.findViewById(R.id.ll_school);
        tvSearch = view.findViewById(R.id.tv_search);
        expandableSearchLayout = view.findViewById(R.id.expandable_search_Layout);
        etDateRange = view.findViewById(R.id.et_date_range);
        recyclerView = view.findViewById(R.id.recyclerView);

        // Opens the database only for the program read and closes it right after, so no connection
        // stays open while the fragment lives.
        dbHelper.open();
        programList = dbHelper.getPrograms();
        // Needs at least one program row, because get(0) throws on an empty list. The first
        // program's state id is the starting filter.
        stateID = programList.get(0).State_ids;
        dbHelper.close();

        // Sets the defaults the first request sends: state depth on the first program's state,
        // with type of data "3".
        filterValue = stateID;
        filterType = "state";
        typeOfData = "3";

        academicYearList = getResources().getStringArray(R.array.academic_year_array);
        reportDepth = getResources().getStringArray(R.array.report_depth_array);

        dataTypeModelArrayList = new ArrayList<>();
        // Codes and labels for the type-of-data spinner. The entry at index 2 has code "3", which
        // matches the default set above.
        dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));

        // Builds one range picker per view and reuses it on every tap of the date field.
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTitleText("SELECT A DATE");
        MaterialDatePicker<Pair<Long, Long>> materialDatePicker = builder.build();
        etDateRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against showing the same dialog fragment twice when the field is tapped
                // again quickly.
                if (!materialDatePicker.isAdded()) {
                    materialDatePicker.show(getActivity().getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
                }
            }
        });

        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object selection) {
                // The picker gives the start and end as epoch milliseconds. They are formatted as
                // yyyy-MM-dd in the device time zone, so a range of the 1st to the 7th of a month
                // becomes start_date "…-01" and end_date "…-07".
                etDateRange.setText(materialDatePicker.getHeaderText());
                Pair<Long, Long> selectedDates = materialDatePicker.getSelection();
                Pair<Date, Date> rangeDate = new Pair<>(new Date(selectedDates.first), new Date(selectedDates.second));
                Date startDate = rangeDate.first;
                Date endDate = rangeDate.second;
                SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
                startDateString = simpleFormat.format(startDate);
                endDateString = simpleFormat.format(endDate);
            }
        });


        programAdapter = new ArrayAdapter<DOPrograms>(context, android.R.layout.simple_spinner_dropdown_item, programList);
        spinnerProgram.setAdapter(programAdapter);
        // Selects the first program without animation, matching the stateID taken from
        // programList.get(0).
        spinnerProgram.setSelection(0, false);
        spinnerProgram.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DOPrograms str = programAdapter.getItem(position);
                // Changing the program only updates stateID. That value reaches the request as
                // filterValue when the filter button is pressed at state depth, and it is also
                // what the district loader asks about.
                stateID = str.State_ids;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter adapterYears = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, academicYearList);
        adapterYears.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYears.setAdapter(adapterYears);
        // Defaults the year to the fourth entry of the academic year array. The array must
        // therefore hold at least four entries, or setSelection fails.
        spinnerYears.setSelection(3);

        ArrayAdapter typeOfData = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, dataTypeModelArrayList);
        typeOfData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTypeOfData.setAdapter(typeOfData);
        // Selects index 2, the "Intervention data" entry, so the spinner agrees with the
        // typeOfData default of "3".
        spinnerTypeOfData.setSelection(2, false);

        ArrayAdapter adapterReport = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, reportDepth);
        adapterReport.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerReportDepth.setAdapter(adapterReport);

        // Each depth change clears and hides the levels below it. It then loads the first level
        // that has no selection yet, so the district, block, cluster and school spinners fill in
        // order. For example, picking "cluster" while districts are already loaded but blocks are
        // not starts the block loader.
        spinnerReportDepth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Lower-casing makes the depth label usable as filter_type in the report request
                // and lets the comparisons below treat it as a plain word.
                filterType = parent.getItemAtPosition(position).toString().toLowerCase();
                if (filterType.equalsIgnoreCase("district")) {
                    // Clearing the adapters makes getSelectedItem return null, so a later deeper
                    // depth starts the chain again from districts.
                    spinnerBlocks.setAdapter(null);
                    spinnerCluster.setAdapter(null);
                    spinnerSchool.setAdapter(null);
                    llBlock.setVisibility(View.GONE);
                    llCluster.setVisibility(View.GONE);
                    llSchool.setVisibility(View.GONE);
                    new getDistricts(context).execute();
                } else if (filterType.equalsIgnoreCase("block")) {
                    spinnerCluster.setAdapter(null);
                    spinnerSchool.setAdapter(null);
                    llCluster.setVisibility(View.GONE);
                    llSchool.setVisibility(View.GONE);
                    // A null district selection means the district spinner has no adapter yet. The
                    // blocks request needs districtID, so districts load first.
                    Item districtItem = (Item) spinnerDistricts.getSelectedItem();
                    if (districtItem == null) {
                        new getDistricts(context).execute();
                    } else {
                        // The districts are already loaded, so blocks load straight away for the
                        // current districtID. If the placeholder is still selected, that id is
                        // "0".
                        new getBlocks(context).execute();
                    }
                } else if (filterType.equalsIgnoreCase("cluster")) {
                    spinnerSchool.setAdapter(null);
                    llSchool.setVisibility(View.GONE);
                    Item districtItem = (Item) spinnerDistricts.getSelectedItem();
                    Item blocksItem = (Item) spinnerBlocks.getSelectedItem();
                    if (districtItem == null) {
                        new getDistricts(context).execute();
                    } else if (blocksItem == null) {
                        new getBlocks(context).execute();
                    } else {
                        new getCluster(context).execute();
                    }
                } else if (filterType.equalsIgnoreCase("school")) {
                    // School depth needs the whole chain. The first missing level is loaded, and
                    // the selection listeners of each spinner carry the chain on once the user
                    // picks a real entry.
                    Item districtItem = (Item) spinnerDistricts.getSelectedItem();
                    Item blocksItem = (Item) spinnerBlocks.getSelectedItem();
                    Item clusterItem = (Item) spinnerCluster.getSelectedItem();
                    if (districtItem == null) {
                        new getDistricts(context).execute();
                    } else if (blocksItem == null) {
                        new getBlocks(context).execute();
                    } else if (clusterItem == null) {
                        new getCluster(context).execute();
                    } else {
                        new getSchool(context).execute();
                    }
                } else if (filterType.equalsIgnoreCase("state")) {
                    // State depth needs no location spinners, so every level is cleared and
                    // hidden, and filterValue will come from stateID.
                    spinnerDistricts.setAdapter(null);
                    spinnerBlocks.setAdapter(null);
                    spinnerCluster.setAdapter(null);
                    spinnerSchool.setAdapter(null);
                    llDistrict.setVisibility(View.GONE);
                    llBlock.setVisibility(View.GONE);
                    llCluster.setVisibility(View.GONE);
                    llSchool.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the filter panel with animation; the panel is also collapsed after each
                // filter run.
                if(expandableSearchLayout.isExpanded()) {
                    expandableSearchLayout.collapse(true);
                } else {
                    expandableSearchLayout.expand(true);
                }
            }
        });

        btnFilterVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filterValue is chosen only here, from the id of the current depth. Picking a new
                // location therefore has no effect on the report until this button is pressed.
                if(filterType.equalsIgnoreCase("state")) {
                    filterValue = stateID;
                } else if(filterType.equalsIgnoreCase("district")) {
                    filterValue = districtID;
                } else if(filterType.equalsIgnoreCase("block")) {
                    filterValue = blockID;
                } else if(filterType.equalsIgnoreCase("cluster")) {
                    filterValue = clusterID;
                } else if(filterType.equalsIgnoreCase("school")) {
                    filterValue = schoolID;
                }
                // Starts a new result set: the paging resets, the old rows are cleared and the
                // adapter is notified before the first page of the new filter is requested.
                isLastPage = false;
                page = 1;
                visitsByUsersList.clear();
                if (userAdapter != null) {
                    userAdapter.notifyDataSetChanged();
                }
                new getVisitByUserData(context).execute();
                expandableSearchLayout.collapse(true);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page when the last row is visible. For example, with 10 rows
                // visible starting at position 40 out of 50, 10 + 40 >= 50 triggers a request for
                // the current page number.
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                if (loading && !isLastPage) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        // Clearing loading before starting the task stops further scroll events
                        // from queueing duplicate requests for the same page.
                        loading = false;
                        new getVisitByUserData(context).execute();
                    }
                }
            }
        });

        // Requests page 1 with the default filter as soon as the view is built.
        new getVisitByUserData(context).execute();

        return view;
    }

    /**
     * Runs after every successful page. It builds the adapter over the accumulated list once per
     * view and afterwards only refreshes it.
     * mLayoutManager is first assigned here, and the scroll listener reads it.
     */
    private void setUpRecyclerView() {
        // The adapter is rebuilt when none exists yet, or when the RecyclerView is not showing
        // this adapter, for example after the view is recreated. The new adapter is bound to the
        // current list.
        if (userAdapter == null || recyclerView.getAdapter() != userAdapter) {
            userAdapter = new AggVisitByUsersAdapter(context, visitsByUsersList);
            mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(userAdapter);
        }
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Parses an "#RRGGBB" string into a color int. For example, "#FF8800" gives r 255, g 136, b 0.
     * Any alpha byte in an eight-digit string is dropped by the masks, and the result is always
     * opaque.
     */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }

    /**
     * Posts one page of the report with the current filter fields and appends the returned rows.
     * It is started by the initial load, by the filter button and by the scroll listener.
     */
    private class getVisitByUserData extends AsyncTask<String, String, String> {

        OkHttpClient okHttpClient = new OkHttpClient();
        Context context;
        String SERVER = PreferencesClass.SERVER_URL_AGGREGATE_VISIT_BY_USER_REPORT;

        /**
         * Reads the program id when the task is created, on the UI thread. ArrayAdapter item ids
         * equal positions, so the selected id indexes the program list.
         */
        public getVisitByUserData(Context context) {
            this.context = context;
            programID = programAdapter.getItem((int) spinnerProgram.getSelectedItemId()).getProgramID();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String responseBody1 = "";

            // The form carries every filter value plus the page number. The year is read from the
            // spinner here rather than from a field.
            RequestBody requestBody = new FormBody.Builder()
                    .add("ac_year", spinnerYears.getSelectedItem().toString())
                    .add("filter_type", filterType)
                    .add("filter_value", filterValue)
                    .add("program_id", programID)
                    .add("start_date", startDateString)
                    .add("end_date", endDateString)
                    .add("type_of_data", typeOfData)
                    .add("page_no", page + "")
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            // If the call fails or returns a non-success code, an empty string is returned, which
            // onPostExecute handles through its JSON error path.
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseBody1 = response.body().string();
                    Log.d("responseBody1", responseBody1);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseBody1;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Re-enables scroll loading for every outcome, including errors.
            loading = true;
            try {
                // An empty or malformed body throws JSONException here, and the catch block marks
                // the result as the last page.
                JSONObject jsonMainObject = new JSONObject(s);
                String status = jsonMainObject.getString("status");
                if (!status.equals("success")) {
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                } else {
                    // Each element becomes one row made of the "User Name", "User Type" and
                    // "#Visits" fields. The rows are appended, so earlier pages remain above them.
                    JSONArray jsonArray = jsonMainObject.optJSONArray("visits_by_users");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        String userName = jsonObject.getString("User Name");
                        String userType = jsonObject.getString("User Type");
                        String visitCount = jsonObject.getString("#Visits");

                        VisitsByUsersModel visitsByUsersModel = new VisitsByUsersModel(userName, userType, visitCount);
                        visitsByUsersList.add(visitsByUsersModel);
                    }
                    // getString turns a JSON boolean into "true" or "false", so both a boolean and
                    // a string flag are read the same way. The page advances only when more pages
                    // remain.
                    if(jsonMainObject.getString("last_page").equals("true")) {
                        isLastPage = true;
                    } else {
                        isLastPage = false;
                        page++;
                    }
                    // Refreshing on every page is what makes the newly appended rows visible.
                    setUpRecyclerView();
                }
            } catch (JSONException je) {
                je.printStackTrace();
                // Stops scroll paging after an unreadable response; the next filter press resets
                // isLastPage.
                isLastPage = true;
            }
        }
    }

    /**
     * Loads the schools of the selected cluster into the school spinner. It is started from the
     * depth listener or from the cluster spinner's selection listener.
     */
    private class getSchool extends AsyncTask<String, String, String> {

        OkHttpClient okHttpClient = new OkHttpClient();
        Context context;
        String SERVER = PreferencesClass.SERVER_URL_FILTER_ITEM;

        public getSchool(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting district. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String responseBody1 = "";

            // Asks for the children of the chosen cluster, so filter_type names the parent level
            // and not the schools being loaded.
            RequestBody requestBody = new FormBody.Builder()
                    .add("filter_type", "cluster")
                    .add("filter_value", clusterID)
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            // Any failure leaves the body empty, and the JSON parse in onPostExecute then
            // dismisses the dialog.
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseBody1 = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responseBody1;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The progress dialog is dismissed on each exit from this method: on a non-success
                // status, after the spinner is filled, and on a parse error.
                JSONObject jsonMainObject = new JSONObject(s);
                String status = jsonMainObject.getString("status");
                if (!status.equals("success")) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray data = jsonMainObject.getJSONArray("data");
                    // The array is one longer than the data so the placeholder fits at slot 0. For
                    // example, 3 schools give 4 entries, with the schools at positions 1 to 3.
                    item = new Item[data.length() + 1];
                    item[0] = new Item();
                    item[0].setId(0);
                    item[0].setName("Choose one");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        int pos = i + 1;
                        item[pos] = new Item();
                        // The id is read as a string and then parsed, so ids sent either as JSON
                        // strings or as numbers become ints.
                        item[pos].setId(Integer.parseInt(jsonObject.getString("school_id")));
                        item[pos].setName(jsonObject.getString("school_name"));
                    }
                    SpinAdapter adapter = new SpinAdapter(context, android.R.layout.simple_spinner_item, item);
                    spinnerSchool.setAdapter(adapter);
                    spinnerSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            Item value = adapter.getItem(position);
                            // Selecting the placeholder sets schoolID to "0". School is the last
                            // level, so no further load follows.
                            schoolID = String.valueOf(value.getId());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    llSchool.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            } catch (JSONException je) {
                je.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the districts of the current stateID into the district spinner, and is the first link
     * of the location chain.
     */
    private class getDistricts extends AsyncTask<String, String, String> {

        OkHttpClient okHttpClient = new OkHttpClient();
        Context context;
        String SERVER = PreferencesClass.SERVER_URL_FILTER_ITEM;

        public getDistricts(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting district. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String responseBody1 = "";

            // Uses stateID as set by the program spinner, so the district list follows the
            // selected program's state.
            RequestBody requestBody = new FormBody.Builder()
                    .add("filter_type", "state")
                    .add("filter_value", stateID)
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseBody1 = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responseBody1;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonMainObject = new JSONObject(s);
                String status = jsonMainObject.getString("status");
                if (!status.equals("success")) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray data = jsonMainObject.getJSONArray("data");
                    // Builds the placeholder plus one entry per district, using the same layout as
                    // the other loaders.
                    item = new Item[data.length() + 1];
                    item[0] = new Item();
                    item[0].setId(0);
                    item[0].setName("Choose one");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        int pos = i + 1;
                        item[pos] = new Item();
                        item[pos].setId(Integer.parseInt(jsonObject.getString("district_id")));
                        item[pos].setName(jsonObject.getString("district_name"));
                    }
                    SpinAdapter adapter = new SpinAdapter(context, android.R.layout.simple_spinner_item, item);
                    spinnerDistricts.setAdapter(adapter);
                    spinnerDistricts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            // Picking a real district loads its blocks only when the depth goes
                            // below district. At district depth the id is only stored for the
                            // filter button.
                            Item value = adapter.getItem(position);
                            districtID = String.valueOf(value.getId());
                            // Id "0" is the placeholder, so no load starts until a real district
                            // is chosen.
                            if(!districtID.equals("0")) {
                                if(filterType.equalsIgnoreCase("block") || filterType.equalsIgnoreCase("cluster")
                                        || filterType.equalsIgnoreCase("school")) {
                                    new getBlocks(context).execute();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    // Shows the district row only after it has been filled, so the user never sees
                    // an empty spinner.
                    llDistrict.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            } catch (JSONException je) {
                je.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the clusters of the chosen block and, at school depth, passes the selection on to the
     * school loader.
     */
    private class getCluster extends AsyncTask<String, String, String> {

        OkHttpClient okHttpClient = new OkHttpClient();
        Context context;
        String SERVER = PreferencesClass.SERVER_URL_FILTER_ITEM;

        public getCluster(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting district. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String responseBody1 = "";

            // Posts the block level and blockID, asking the server for that block's clusters.
            RequestBody requestBody = new FormBody.Builder()
                    .add("filter_type", "block")
                    .add("filter_value", blockID)
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseBody1 = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responseBody1;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonMainObject = new JSONObject(s);
                String status = jsonMainObject.getString("status");
                if (!status.equals("success")) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray data = jsonMainObject.getJSONArray("data");
                    // Builds the placeholder plus one entry per cluster from the "data" array.
                    item = new Item[data.length() + 1];
                    item[0] = new Item();
                    item[0].setId(0);
                    item[0].setName("Choose one");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        int pos = i + 1;
                        item[pos] = new Item();
                        item[pos].setId(Integer.parseInt(jsonObject.getString("cluster_id")));
                        item[pos].setName(jsonObject.getString("cluster_name"));
                    }
                    SpinAdapter adapter = new SpinAdapter(context, android.R.layout.simple_spinner_item, item);
                    spinnerCluster.setAdapter(adapter);
                    spinnerCluster.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            // Only school depth goes deeper, so the school loader runs when a real
                            // cluster is picked there.
                            Item value = adapter.getItem(position);
                            clusterID = String.valueOf(value.getId());
                            if(!clusterID.equals("0")) {
                                if(filterType.equalsIgnoreCase("school")) {
                                    new getSchool(context).execute();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    // The dialog is dismissed only after the cluster row is shown, matching the
                    // other loaders.
                    llCluster.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            } catch (JSONException je) {
                je.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the blocks of the chosen district and, at cluster or school depth, passes a real
     * selection on to the cluster loader.
     */
    private class getBlocks extends AsyncTask<String, String, String> {

        OkHttpClient okHttpClient = new OkHttpClient();
        Context context;
        String SERVER = PreferencesClass.SERVER_URL_FILTER_ITEM;

        public getBlocks(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting district. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String responseBody1 = "";

            // Posts the district level and districtID, asking the server for that district's
            // blocks.
            RequestBody requestBody = new FormBody.Builder()
                    .add("filter_type", "district")
                    .add("filter_value", districtID)
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseBody1 = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responseBody1;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonMainObject = new JSONObject(s);
                String status = jsonMainObject.getString("status");
                if (!status.equals("success")) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray data = jsonMainObject.getJSONArray("data");
                    // Builds the placeholder plus one entry per block; replacing the shared item
                    // array does not affect spinners that are already filled.
                    item = new Item[data.length() + 1];
                    item[0] = new Item();
                    item[0].setId(0);
                    item[0].setName("Choose one");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        int pos = i + 1;
                        item[pos] = new Item();
                        item[pos].setId(Integer.parseInt(jsonObject.getString("block_id")));
                        item[pos].setName(jsonObject.getString("block_name"));
                    }
                    SpinAdapter adapter = new SpinAdapter(context, android.R.layout.simple_spinner_item, item);
                    spinnerBlocks.setAdapter(adapter);
                    spinnerBlocks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            Item value = adapter.getItem(position);
                            // blockID is always updated, even to "0", so the filter button at
                            // block depth sends the current choice.
                            blockID = String.valueOf(value.getId());
                            if(!blockID.equals("0")) {
                                // The cluster loader runs only for depths below block, so at block
                                // depth the chain stops here.
                                if(filterType.equalsIgnoreCase("cluster") || filterType.equalsIgnoreCase("school")) {
                                    new getCluster(context).execute();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    // The block row becomes visible once its spinner holds the new list.
                    llBlock.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            } catch (JSONException je) {
                je.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }
}
