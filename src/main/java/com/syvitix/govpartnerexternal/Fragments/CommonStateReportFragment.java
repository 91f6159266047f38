/*
 * Shows a list of locations with coloured per-parameter totals, fetched from a server for the
 * program and date picked on screen. onCreateView sets the title from the report key and puts
 * today into the date field. It also loads programs from the local database into the spinner, and
 * when there is at least one it starts getReportData at once; the Filter button runs it again.
 * getReportData reads the spinner and date on the UI thread, posts them in the background, then
 * turns the JSON reply into Filters rows and legend names held in the fragment's fields. It then
 * installs a fresh RecyclerViewAdapter and legend grid that read those shared fields. In the
 * "summary" or empty-key case, tapping a row opens CommonDistReportFragment for that row's
 * location.
 */
package com.syvitix.govpartnerexternal.Fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOPrograms;
import com.syvitix.govpartnerexternal.Model.Filters;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.CustomGrid;
import com.syvitix.govpartnerexternal.util.RecyclerItemClickListener_V2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonStateReportFragment extends Fragment {

    private static final String TAG = "CPReportsFragment";


    private LinearLayout recyclerContainer;
    private RelativeLayout noResultsContainer;
    private RecyclerViewAdapter recyclerAdapter;
    private RecyclerView recyclerView;
    private List<Filters> filtersList;
    private CustomGrid customGrid;
    private CoordinatorLayout parentLayout;
    private ArrayList<String> assessmentCycleList;
    private LinearLayout helpLayout, noOfUnitsLayout, noOfUsersLayout, avgConfidenceLayout, actionLayout;
    private LinearLayout tvSearch, locationHeader;
    private ExpandableLayout expandableSearchLayout;
    private CardView filterCardView;
    private TextView tvTotalLocation, tvLocationName;
    private Button btnFilter;
    private EditText etDate;
    private LinearLayout layoutDate;
    private ImageView ivDatePicker;
    private DBHelper db;
    private Spinner spinnerPrograms;
    private ArrayList<String> legends;
    /**
     * Starts empty so the size checks that guard the spinner and every request hold even before
     * the database query fills it.
     */
    private ArrayList<DOPrograms> doPrograms = new ArrayList<>();
    /**
     * Sent as filter_type in every request; nothing here changes it.
     */
    private String filterType = "national";
    private String filterValue, reportKey;
    private String locationName;
    /**
     * programId and formDate are written in onPreExecute, sent by doInBackground and copied into
     * every Filters row, so a row tap reuses exactly what was requested.
     */
    private String assessmentCycle, typeOfData, programId, formDate;
    private LinearLayout layoutLegend;
    /**
     * Created lazily by showProgressDialog and reused for every later request.
     */
    private ProgressDialog pDialog;
    /*Date special variables*/
    Calendar dateTime = Calendar.getInstance();

    public CommonStateReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments reportKey stays null; every branch below compares it with "crc" or
        // "summary".
        if (getArguments() != null) {
            reportKey = getArguments().getString("report_key");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // "crc" and "summary" get their own titles; any other key, including an empty one, gets
        // the comparable title.
        if(reportKey.equals("crc")){
            getActivity().setTitle("CRC Report");
        }
        else if(reportKey.equals("summary")){
            getActivity().setTitle("Summary Report");
        }else{
            getActivity().setTitle("Comparable Report");
        }

        View view = inflater.inflate(R.layout.fragment_common_report, container, false);
        recyclerContainer = view.findViewById(R.id.recyclerContainer);
        noResultsContainer = view.findViewById(R.id.noResultsContainer);
        recyclerView = view.findViewById(R.id.recyclerView);
        helpLayout = view.findViewById(R.id.helpLayout);
        filterCardView = view.findViewById(R.id.filterCardView);
        locationHeader = view.findViewById(R.id.locationHeader);
        tvLocationName = view.findViewById(R.id.locationName);
        layoutLegend = view.findViewById(R.id.layout_legend);
        btnFilter = view.findViewById(R.id.btn_filter);
        spinnerPrograms = view.findViewById(R.id.spinner_program);
        tvSearch = view.findViewById(R.id.tv_search);
        expandableSearchLayout = view.findViewById(R.id.expandable_search_Layout);
        etDate = view.findViewById(R.id.form_date);
        layoutDate = view.findViewById(R.id.layout_date);
        ivDatePicker = view.findViewById(R.id.form_date_picker);

        // Opened and closed only around the program query below.
        db = new DBHelper(getActivity());
        locationHeader.setVisibility(View.GONE);

        // One listener serves both the date field and the calendar icon, so the two always write
        // the same text format.
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int monthOfYear, int dayOfMonth) {
                // The first int parameter, named i, is the year.
                datePicker.setMaxDate(System.currentTimeMillis());
                // Stores the raw zero-based month in dateTime first, so the next dialog reopens on
                // this date before the month is shifted for display.
                dateTime.set(Calendar.YEAR, i);
                dateTime.set(Calendar.MONTH, monthOfYear);
                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // DatePicker months are zero-based; for example month index 2 becomes 3 and is
                // padded to "03" below.
                monthOfYear++;
                String mnthStr, dateStr;
                // Store mnthStr in ( 04 / 05 ) format in mnthStr
                if (monthOfYear < 10) {
                    mnthStr = "0" + monthOfYear;
                } else {
                    mnthStr = monthOfYear + "";
                }

                // Store dateStr in ( 04 / 05 ) format in dateStr
                if (dayOfMonth < 10) {
                    dateStr = "0" + dayOfMonth;
                } else {
                    dateStr = dayOfMonth + "";
                }
                // Writes day-month-year, e.g. day 5 with month index 2 gives "05-03-" followed by
                // the year, which is the pattern onPreExecute parses.
                etDate.setText(dateStr + "-" + mnthStr + "-" + i);
            }
        };

        int year = dateTime.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added for display only; dateTime itself is not
        // changed.
        int month = dateTime.get(Calendar.MONTH) + 1;
        int dayOfMonth = dateTime.get(Calendar.DAY_OF_MONTH);
        String mnthStr, dateStr;
        // Store mnthStr in ( 04 / 05 ) format in mnthStr
        if (month < 10) {
            mnthStr = "0" + month;
        } else {
            mnthStr = month + "";
        }

        // Store dateStr in ( 04 / 05 ) format in dateStr
        if (dayOfMonth < 10) {
            dateStr = "0" + dayOfMonth;
        } else {
            dateStr = dayOfMonth + "";
        }
        // Prefills today's date in the listener's format, so the first automatic request has a
        // date without any pick.
        etDate.setText(dateStr + "-" + mnthStr + "-" + year);

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the stored date and caps selection at now, so future days cannot be
                // chosen.
                DatePickerDialog dateDialog = new DatePickerDialog(getActivity(),
                        dateSetListener, dateTime.get(Calendar.YEAR),
                        dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dateDialog.show();
            }
        });


        // Same behaviour as tapping the field itself.
        ivDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dateDialog = new DatePickerDialog(getActivity(),
                        dateSetListener, dateTime.get(Calendar.YEAR),
                        dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dateDialog.show();
            }
        });

        // For "crc" only the row is hidden; the field keeps today's date and is still sent as
        // select_date.
        if (reportKey.equals("crc")) {
            layoutDate.setVisibility(View.GONE);
        }


        db.open();
        // "summary" and any non-crc key pass a fixed program name to getPrograms; "crc" uses the
        // no-argument overload.
        if (reportKey.equals("summary")) {
            doPrograms = db.getPrograms("Tola Sevak 2020");
        } else if (reportKey.equals("crc")) {
            doPrograms = db.getPrograms();
        } else {
            doPrograms = db.getPrograms("Staying in Touch");
        }
        db.close();

        // With no programs the spinner gets no adapter, which is why both request triggers check
        // the list size first.
        if (doPrograms.size() > 0) {
            // ArrayAdapter shows each DOPrograms item through its toString.
            ArrayAdapter<DOPrograms> programsAdapter = new ArrayAdapter<DOPrograms>(getActivity(), android.R.layout.simple_spinner_dropdown_item, doPrograms);
            spinnerPrograms.setAdapter(programsAdapter);
            // For "crc" with two or more programs the second entry is preselected; every other
            // case starts on the first.
            if (doPrograms.size() > 1 && reportKey.equals("crc")) {
                spinnerPrograms.setSelection(1);
            } else {
                spinnerPrograms.setSelection(0);
            }
        }


        // Toggles the filter panel with animation; onPostExecute collapses it again after a
        // successful reply.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableSearchLayout.isExpanded()) {
                    expandableSearchLayout.collapse(true);
                } else {
                    expandableSearchLayout.expand(true);
                }
            }
        });


        // Each request reports the program picked, so with no programs none is sent.
        if (doPrograms.size() > 0) {
            new getReportData(getActivity()).execute();
        }

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doPrograms.size() > 0) {
                    new getReportData(getActivity()).execute();
                }
            }
        });
        return view;
    }

    /**
     * Rebuilds the legend area from the legends list filled by onPostExecute; removing old views
     * first keeps repeated filters from stacking grids.
     */
    public void generateLegends() {
        layoutLegend.removeAllViews();
        GridView myGrid = new GridView(getActivity());
        myGrid.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.WRAP_CONTENT));
        // Two stretched columns, so legend names flow in pairs across the width.
        myGrid.setNumColumns(2);
        myGrid.setColumnWidth(GridView.AUTO_FIT);
        myGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        customGrid = new CustomGrid(getActivity(), legends);
        myGrid.setAdapter(customGrid);
        layoutLegend.addView(myGrid);

    }

    /**
     * Inner class so it can reach getActivity, convertDpToPixel and the fragment's filtersList.
     * Each row shows the location name and one coloured circle per parameter holding its value.
     * Circle i takes colour i from the colours array, and the legend grid is built from row 0's
     * parameters in the same order, so positions line up.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private static final String RECYCLERTAG = "RecyclerViewAdapter";
        String[] colorsTxt;

        RecyclerViewAdapter(List<Filters> itemList) {
            // Assigns the fragment's field, so the adapter, getItemCount and the row-click handler
            // all read the same list.
            filtersList = itemList;
            Resources res = getActivity().getResources();
            // Colour strings from resources, parsed per circle with Color.parseColor.
            colorsTxt = res.getStringArray(R.array.colors);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_common, parent, false);
            return new ViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            try {
                String locationName = filtersList.get(position).getLocationName();
                // Upper-cases the first letter and lower-cases the rest, e.g. "nORTH" shows as
                // "North"; an empty name throws and the outer catch logs it.
                String locationNameToDisplay = locationName.substring(0, 1).toUpperCase() +
                        filtersList.get(position).getLocationName().substring(1).toLowerCase();
                holder.levelTextName.setText(locationNameToDisplay);

                // A failure here stops only the remaining circles of this row; the name above is
                // already set.
                try {
                    ArrayList<HashMap> arrayListPara = filtersList.get(position).getArrayListPara();
                    // Recycled holders still carry circles from an earlier row, so they are
                    // cleared before new ones are added.
                    holder.circularTextViewParent.removeAllViews();
                    for (int i = 0; i < arrayListPara.size(); i++) {
                        HashMap hashMap = arrayListPara.get(i);
                        String parameterName = hashMap.get("parameter_name").toString();
                        String value = hashMap.get("value").toString();

                        RelativeLayout relativeLayoutView = new RelativeLayout(getActivity());
                        // Each circle is a 35dp square with 2dp margins and padding, converted to
                        // pixels for the screen density.
                        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams
                                (convertDpToPixel(35), convertDpToPixel(35));
                        relativeParams.setMargins(convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2));
                        relativeLayoutView.setLayoutParams(relativeParams);
                        relativeLayoutView.setPadding(convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2));

                        CircleImageView circularImageView = new CircleImageView(getActivity());
                        RelativeLayout.LayoutParams circularParams = new RelativeLayout.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        circularImageView.setLayoutParams(circularParams);
                        // The colour is picked by position, e.g. the third parameter uses the
                        // third colour, matching the third legend entry.
                        int color = Color.parseColor(colorsTxt[i]);
                        circularImageView.setImageDrawable(new ColorDrawable(color));

                        TextView textView = new TextView(getActivity());
                        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams
                                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Centres the value over the circle; it is added after the image, so
                        // RelativeLayout draws it on top.
                        textParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        textView.setLayoutParams(textParams);
                        textView.setTextColor(getResources().getColor(R.color.b_home_d));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(value + "");

                        relativeLayoutView.addView(circularImageView);
                        relativeLayoutView.addView(textView);
                        holder.circularTextViewParent.addView(relativeLayoutView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d(TAG, "Inside catch of on bind view holder : " + e.getMessage());
                e.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            // Counts the fragment's shared list, which the constructor has just set.
            return filtersList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView levelTextName;
            LinearLayout circularTextViewParent;

            public ViewHolder(View itemView, int viewType) {
                super(itemView);
                Log.d(RECYCLERTAG, "Inside View Holder constructor");
                // Finds the name view and the container that onBindViewHolder fills with circles.
                levelTextName = itemView.findViewById(R.id.levelTextName);
                circularTextViewParent = itemView.findViewById(R.id.circularTextViewParent);
            }
        }
    }


    /**
     * Posts the current filters, then rebuilds the location list and legend from the JSON reply.
     * Each execute reads the spinner and date field again, so every Filter tap sends the values
     * shown on screen. It runs only when the spinner holds a program.
     */
    private class getReportData extends AsyncTask<String, String, String> {
        /**
         * A new client per task, used once for a single blocking call.
         */
        OkHttpClient okHttpClient = new OkHttpClient();
        /**
         * Defaults to the common report address; doInBackground switches to the CRC address when
         * the key is "crc".
         */
        String SERVER = PreferencesClass.SERVER_URL_COMMON_REPORT;
        Context context;

        public getReportData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the spinner and date field are read here
            // rather than in doInBackground.
            programId = ((DOPrograms) spinnerPrograms.getSelectedItem()).getProgramID();
            try {
                formDate = etDate.getText().toString();
                // Turns the shown dd-MM-yyyy text into yyyy-MM-dd, e.g. "05-03-" plus the year
                // becomes the year plus "-03-05". If parsing fails, formDate keeps the raw text,
                // since it was assigned before the parse.
                SimpleDateFormat parseFormat = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = parseFormat.parse(formDate);
                formDate = displayFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shown before the background work starts and closed at the end of onPostExecute.
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... voids) {
            // Stays empty on a non-success HTTP status or an IOException; new JSONObject("") then
            // throws JSONException, which onPostExecute catches.
            String res = "";
            if (reportKey.equals("crc")) {
                SERVER = PreferencesClass.SERVER_URL_CRC_REPORT;
            }

            // Sends the filter type field, a fixed filter_value of "25", the picked program, the
            // converted date and the report key.
            FormBody postData = new FormBody.Builder()
                    .add("filter_type", filterType)
                    .add("filter_value", "25")
                    .add("program_id", programId)
                    .add("select_date", formDate)
                    .add("report_key", reportKey)
                    .build();

            try {
                Request request = new Request.Builder()
                        .url(SERVER)
                        .post(postData)
                        .build();
                // Blocking call, run on the background thread of the task.
                Response response = okHttpClient.newCall(request).execute();

                if (response.isSuccessful()) {
                    // Reads the whole body as one string for onPostExecute to parse.
                    res = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Once the fragment is detached, no views are touched.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(res);
                // Any status other than "success" shows a toast; a reply with no status key throws
                // and lands in the catch.
                if (!jsonObject.getString("status").equals("success")) {
                    dismissProgressDialog();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (expandableSearchLayout.isExpanded()) {
                        expandableSearchLayout.collapse(true);
                    }

                    // An empty data array shows the no-results view and hides the list, leaving
                    // the previous rows in place but hidden.
                    if (jsonArray.length() == 0) {
                        noResultsContainer.setVisibility(View.VISIBLE);
                        recyclerContainer.setVisibility(View.GONE);
                        dismissProgressDialog();
                    } else {
                        // Fresh lists for every reply, so rows and legend names from an earlier
                        // request do not pile up.
                        filtersList = new ArrayList<>();
                        legends = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            Filters filters = new Filters();
                            // Every row is tagged "state"; this tag is passed on as filter_type
                            // when a row is opened.
                            filters.setFilterType("state");
                            filters.setLocationId(data.getString("location_id"));
                            // Copies the values this request sent, so a later tap opens the
                            // district report for the same program and date.
                            filters.setProgramId(programId);
                            filters.setLocationName(data.getString("location_name"));
                            filters.setFormDate(formDate);


                            JSONArray jsonArray1 = data.getJSONArray("parameters_result");
                            ArrayList<HashMap> arrayListPara = new ArrayList<>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                String parameterName = jsonObject1.getString("reporting_parameter_name");
                                String value = jsonObject1.getString("total");
                                HashMap<String, String> stringHashMap;
                                // Legend names come only from row 0, in its order; later rows are
                                // drawn by position against those names.
                                if (i == 0) {
                                    legends.add(parameterName);
                                }
                                stringHashMap = new HashMap<>();
                                stringHashMap.put("parameter_name", parameterName);
                                stringHashMap.put("value", value);
                                arrayListPara.add(stringHashMap);
                            }
                            filters.setArrayListPara(arrayListPara);
                            // Inserting at index i equals appending, since i always equals the
                            // current list size here.
                            filtersList.add(i, filters);
                        }
                        // The legend and the list are both rebuilt only on a non-empty reply.
                        generateLegends();
                        recyclerContainer.setVisibility(View.VISIBLE);
                        noResultsContainer.setVisibility(View.GONE);
                        // A new adapter per reply; its constructor points filtersList at this new
                        // list.
                        recyclerAdapter = new RecyclerViewAdapter(filtersList);
                        recyclerView.setAdapter(recyclerAdapter);
                        recyclerAdapter.notifyDataSetChanged();
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                        // Taps open the district report only when the key is empty or "summary";
                        // other keys ignore them.
                        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener_V2(getActivity(), new RecyclerItemClickListener_V2.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                //To open district report on click of item
                                if (reportKey.equals("") || reportKey.equals("summary")) {
                                    // Reads the shared list at tap time, so it uses the rows of
                                    // the latest reply.
                                    Filters filters = filtersList.get(position);
                                    Fragment fragment = new CommonDistReportFragment();
                                    Bundle bundle = new Bundle();
                                    // Hands over the row's type, its location id as filter_value,
                                    // and its program, name and date.
                                    bundle.putString("filter_type", filters.getFilterType());
                                    bundle.putString("filter_value", filters.getLocationId());
                                    bundle.putString("program_id", filters.getProgramId());
                                    bundle.putString("location_name", filters.getLocationName());
                                    bundle.putString("form_date", filters.getFormDate());

                                    fragment.setArguments(bundle);
                                    moveToFragment(fragment);
                                }
                            }
                        }));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
            // Runs on every path past the detached check, so the non-cancelable dialog is closed once
            // the response is handled, even after an earlier dismiss.
            dismissProgressDialog();
        }
    }

    /**
     * Swaps the fragment_frame content and adds to the back stack, so Back returns to this report.
     */
    private void moveToFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_frame, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(null)
                .commit();

        // Requests slide-in and slide-out animations from the host activity.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void showProgressDialog() {
        // Built once and reused; it is not cancelable, so only dismissProgressDialog closes it.
        if (pDialog == null) {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }

    private void dismissProgressDialog() {
        // Acts only while the dialog is showing, so the repeated calls in onPostExecute do nothing
        // after the first.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    public int convertDpToPixel(int dp) {
        Resources resources = getResources();
        // Scales by display density and truncates, e.g. 35dp at density 2.0 gives 70 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
