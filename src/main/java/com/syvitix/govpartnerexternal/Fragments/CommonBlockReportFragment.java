/*
 * Shows a per-location report screen: it posts the filter, program and date arguments to a report
 * endpoint, parses each returned location with its list of parameter totals, and lists the
 * locations in a RecyclerView where each row holds a coloured circle per total. onCreate reads the
 * arguments before onCreateView starts the background request. onPostExecute fills the shared
 * filtersList and legends, builds the legend grid and attaches the adapter. Tapping a row opens
 * CommonClusterReportFragment with the same argument keys, carrying that row's location id as the
 * filter value and "block" as the filter type.
 */
package com.syvitix.govpartnerexternal.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Model.Filters;
import com.syvitix.govpartnerexternal.R;
import com.syvitix.govpartnerexternal.util.CustomGrid;
import com.syvitix.govpartnerexternal.util.RecyclerItemClickListener_V2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonBlockReportFragment extends Fragment {
    private static final String TAG = "VReportsFragment";
    /**
     * One Filters entry per location in the response, in response order; the adapter and the row
     * click handler both read this field, so a position in the list is also a position in the
     * data.
     */
    private List<Filters> filtersList;
    /**
     * Copied from the fragment arguments in onCreate and sent unchanged as form fields;
     * locationName is only shown in the header.
     */
    private String filterType, filterValue, programId, locationName, formDate;
    private LinearLayout recyclerContainer, helpLayout, locationHeader, avgConfidenceLayout,
            noOfUsersLayout, noOfUnitsLayout, actionLayout, layoutLegend;
    private RecyclerView recyclerView;
    private ProgressDialog pDialog;
    private RecyclerViewAdapter recyclerAdapter;
    private TextView tvLocationName, tvTotalLocation;
    private CardView filterCardView;
    private RelativeLayout noResultsContainer;
    private CoordinatorLayout parentLayout;
    /**
     * Parameter names taken from the first location only; every other row is expected to list its
     * parameters in the same order.
     */
    private ArrayList<String> legends;
    private CustomGrid customGrid;

    /**
     * Reads the arguments before onCreateView uses them; when no arguments are set, all five
     * strings stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filterType = getArguments().getString("filter_type");
            filterValue = getArguments().getString("filter_value");
            programId = getArguments().getString("program_id");
            locationName = getArguments().getString("location_name");
            formDate = getArguments().getString("form_date");
        }
    }

    /**
     * Rebuilds the legend area from scratch each time, so calling it twice leaves one grid and not
     * two; the grid uses two stretched columns filled from legends. It must run after legends has
     * been filled.
     */
    public void generateLegends() {
        layoutLegend.removeAllViews();
        GridView newView = new GridView(getActivity());
        newView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.WRAP_CONTENT));
        newView.setNumColumns(2);
        newView.setColumnWidth(GridView.LayoutParams.MATCH_PARENT);
        newView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        customGrid = new CustomGrid(getActivity(), legends);
        newView.setAdapter(customGrid);
        layoutLegend.addView(newView);
    }

    /**
     * Binds the views and starts the report request; all later screen changes happen in
     * onPostExecute once the response arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("Comparable Report");
        View rootView = inflater.inflate(R.layout.fragment_common_report, container, false);
        recyclerContainer = (LinearLayout) rootView.findViewById(R.id.recyclerContainer);
        noResultsContainer = (RelativeLayout) rootView.findViewById(R.id.noResultsContainer);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        helpLayout = (LinearLayout) rootView.findViewById(R.id.helpLayout);
        filterCardView = (CardView) rootView.findViewById(R.id.filterCardView);
        locationHeader = (LinearLayout) rootView.findViewById(R.id.locationHeader);
        tvLocationName = (TextView) rootView.findViewById(R.id.locationName);
        layoutLegend = (LinearLayout) rootView.findViewById(R.id.layout_legend);

        // The filter card is hidden on this screen because the filters arrive fixed through the
        // arguments.
        filterCardView.setVisibility(View.GONE);
        tvLocationName.setText("District Name: " + locationName);
        // A new request starts each time the view is created, so returning from the back stack
        // loads the data again.
        new getReportData(getActivity()).execute();

        return rootView;
    }

    /**
     * Replaces the content of fragment_frame and adds the change to the back stack, so the back
     * button returns to this list; the fragment's simple class name is used as its tag.
     */
    private void moveToFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_frame, fragment, fragment.getClass().getSimpleName()).addToBackStack(null).commit();
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Posts the filters on a worker thread and turns the JSON reply into list rows on the main
     * thread; onPreExecute shows the progress dialog and every exit of onPostExecute dismisses it.
     */
    private class getReportData extends AsyncTask<String, String, String> {
        /**
         * Endpoint is read from PreferencesClass; a new OkHttpClient is made for each task.
         */
        String SERVER = PreferencesClass.SERVER_URL_COMMON_REPORT;
        OkHttpClient okHttpClient = new OkHttpClient();
        Context context;

        public getReportData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        protected String doInBackground(String... args) {
            // Stays empty unless the call succeeds, so a failed call or a non-2xx reply reaches
            // onPostExecute as "".
            String result = "";
            RequestBody formBody = new
                    FormBody.Builder()
                    .add("filter_type", filterType)
                    .add("filter_value", filterValue)
                    .add("program_id", programId)
                    .add("select_date", formDate)
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(formBody)
                    .build();

            try {
                Response responses = null;
                // Synchronous execute is acceptable here only because doInBackground runs off the
                // main thread.
                responses = okHttpClient.newCall(request).execute();
                if (responses.isSuccessful()) {
                    result = responses.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
            return result;
        }

        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // A detached fragment has no views to update, so the task only closes the dialog and
            // stops.
            if (getActivity() == null) {
                try {
                    dismissProgressDialog();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                return;
            }
            String parameterName = "", total = "";
            JSONObject object = null;
            try {
                // An empty string from a failed request makes this constructor throw
                // JSONException, which falls to the catch below and just closes the dialog with no
                // message.
                object = new JSONObject(json);
                if (object.getString("status").equals("success")) {
                    JSONArray jsonArray = object.getJSONArray("data");
                    // An empty data array shows the no-results panel; for example
                    // {"status":"success","data":[]} hides the list and shows that panel.
                    if (jsonArray.length() == 0) {
                        Log.d(TAG, "Found no results : ");
                        noResultsContainer.setVisibility(View.VISIBLE);
                        recyclerContainer.setVisibility(View.GONE);
                        dismissProgressDialog();
                    } else {
                        // Both lists are recreated on every successful reply, so nothing from an
                        // earlier load is kept.
                        filtersList = new ArrayList<>();
                        legends = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Filters view1 = new Filters();
                            // Every row is tagged "block" here; that value is what the next screen
                            // receives as its filter type.
                            view1.setFilterType("block");
                            view1.setLocationId(jsonObject.getString("location_id"));
                            view1.setProgramId(programId);
                            view1.setLocationName(jsonObject.getString("location_name"));
                            view1.setFormDate(formDate);
                            JSONArray jsonArray_Para = jsonObject.getJSONArray("parameters_result");
                            // Each map holds two keys, "parameter_name" and "value", which
                            // onBindViewHolder reads back as strings.
                            ArrayList<HashMap> arrayListPara = new ArrayList<HashMap>();
                            for (int j = 0; j < jsonArray_Para.length(); j++) {
                                JSONObject jsonObject_parameter = jsonArray_Para.getJSONObject(j);
                                parameterName = jsonObject_parameter.getString("reporting_parameter_name");
                                total = jsonObject_parameter.getString("total");
                                // Legend labels come from the first location's parameters
                                if (i == 0) {
                                    legends.add(parameterName);
                                }
                                HashMap hashMap = new HashMap();
                                hashMap.put("parameter_name", parameterName);
                                hashMap.put("value", total);
                                arrayListPara.add(hashMap);
                            }
                            view1.setArrayListPara(arrayListPara);
                            // Inserting at index i matches appending, since i runs from 0 in
                            // order.
                            filtersList.add(i, view1);
                        }
                        // Legends must be filled before this call; with the data
                        // {A:[x,y]},{B:[x,y]} the legend shows x and y once, not twice.
                        generateLegends();
                        recyclerContainer.setVisibility(View.VISIBLE);
                        noResultsContainer.setVisibility(View.GONE);
                        recyclerAdapter = new RecyclerViewAdapter(filtersList);
                        recyclerView.setAdapter(recyclerAdapter);
                        recyclerAdapter.notifyDataSetChanged();
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        // Clicks are handled by a touch listener rather than in the adapter;
                        // position indexes filtersList directly.
                        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener_V2(getActivity(), new RecyclerItemClickListener_V2.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Filters filters = filtersList.get(position);
                                Fragment newFragment = new CommonClusterReportFragment();
                                Bundle bundle = new Bundle();
                                // The keys match those read in onCreate, so the next fragment
                                // loads its own report for the tapped location.
                                bundle.putString("filter_type", filters.getFilterType());
                                bundle.putString("filter_value", filters.getLocationId());
                                bundle.putString("program_id", filters.getProgramId());
                                bundle.putString("location_name", filters.getLocationName());
                                bundle.putString("form_date", filters.getFormDate());
                                newFragment.setArguments(bundle);
                                moveToFragment(newFragment);
                            }
                        }));
                    }

                } else {
                    // A status other than "success" gives a short toast; the list and no-results
                    // views are left as they were.
                    dismissProgressDialog();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
            // This runs on every path past the detached check, so the earlier dismiss calls overlap
            // with it. That is harmless because dismissProgressDialog checks isShowing.
            dismissProgressDialog();
        }
    }

    /**
     * The dialog is made once and reused for later loads; it cannot be cancelled, so the user
     * waits for the reply.
     */
    private void showProgressDialog() {

        if (pDialog == null) {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }

    /**
     * The isShowing check lets this be called any number of times, including before any dialog
     * exists.
     */
    private void dismissProgressDialog() {

        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Converts density-independent pixels to raw pixels for the current screen; for example 35 dp
     * on a density of 2.0 gives 70 px, and the cast drops any fraction.
     */
    public int convertDpToPixel(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Draws one row per location: the capitalised name and, beside it, a circle with the total for
     * each parameter.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private static final String RECYCLERTAG = "RecyclerViewAdapter";
        /**
         * Colour strings from R.array.colors; the circle for the i-th parameter of any row takes
         * the i-th entry, so a parameter keeps the same colour down the whole list.
         */
        String[] colorsTxt;


        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView levelTextName;
            LinearLayout circularTextViewParent;

            public ViewHolder(View itemView, int position) {
                super(itemView);
                Log.d(RECYCLERTAG, "Inside View Holder constructor");
                levelTextName = (TextView) itemView.findViewById(R.id.levelTextName);
                circularTextViewParent = (LinearLayout) itemView.findViewById(R.id.circularTextViewParent);
            }
        }

        /**
         * Points the fragment's field at the given list, so getItemCount and the click handler see
         * the same data.
         */
        RecyclerViewAdapter(List<Filters> filtersList) {
            CommonBlockReportFragment.this.filtersList = filtersList;
            colorsTxt = getActivity().getResources().getStringArray(R.array.colors);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The viewType passed on is what the holder receives as its position argument.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_common, parent, false);
            return new ViewHolder(itemView, viewType);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            String level_name = "";
            try {

                // Capitalises the first letter and lowercases the rest: "NORTH ZONE" becomes
                // "North zone". An empty name throws inside substring and is caught by the outer
                // catch, so that row's text is not set.
                level_name = filtersList.get(position).getLocationName().substring(0, 1).toUpperCase() + filtersList.get(position).getLocationName().substring(1).toLowerCase();
                holder.levelTextName.setText(level_name);

                try {
                    ArrayList<HashMap> arrayListPara = filtersList.get(position).getArrayListPara();
                    // Holders are reused while scrolling, so the circles from the previous row are
                    // cleared first or they would pile up.
                    holder.circularTextViewParent.removeAllViews();
                    for (int i = 0; i < arrayListPara.size(); i++) {
                        HashMap hashMap = arrayListPara.get(i);
                        String parameter_name = hashMap.get("parameter_name").toString();
                        String value = hashMap.get("value").toString();
                        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                        // Each circle sits in a 35 dp square with 2 dp margin and 2 dp padding, so
                        // its drawn area is 31 dp across.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(convertDpToPixel(35), convertDpToPixel(35));
                        layoutParams.setMargins(convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2));
                        relativeLayout.setLayoutParams(layoutParams);
                        relativeLayout.setPadding(convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2), convertDpToPixel(2));

                        CircleImageView circleImage = new CircleImageView(getActivity());
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        circleImage.setLayoutParams(params);
                        // parseColor accepts forms such as "#RRGGBB"; an unparsable entry throws
                        // and is caught by the inner catch, which ends the circles for this row.
                        int colors = Color.parseColor(colorsTxt[i]);
                        circleImage.setImageDrawable(new ColorDrawable(colors));

                        TextView textView = new TextView(getActivity());
                        RelativeLayout.LayoutParams textviewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textviewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        textView.setLayoutParams(textviewParams);
                        textView.setTextColor(getResources().getColor(R.color.b_home_d));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(value);

                        relativeLayout.addView(circleImage);
                        relativeLayout.addView(textView);
                        holder.circularTextViewParent.addView(relativeLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.d(TAG, "Inside catch of on bind view holder : " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Counts the fragment's filtersList, the same list the constructor stored.
         */
        @Override
        public int getItemCount() {
            return CommonBlockReportFragment.this.filtersList.size();
        }
    }

}
