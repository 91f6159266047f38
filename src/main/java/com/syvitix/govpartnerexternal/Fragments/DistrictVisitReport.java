/*
 * Shows per-location visit results for one program question, starting from the program, question
 * and location ids passed in the fragment arguments. onCreateView loads the question's answer
 * options from the local database into six fixed option rows and records each option's id in
 * dataOptionIds. It then starts GetVisitResults, which posts those ids to the results server off
 * the main thread. The returned rows become DOMyVisitReport items whose poll counts are routed to
 * option slots by matching ids, and ReportAdapter lists them. Tapping a row opens
 * BlockVisitReport, and the toolbar home button opens StateVisitReport.
 */
package com.syvitix.govpartnerexternal.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.syvitix.govpartnerexternal.Activities.VisitReport;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOMyVisitReport;
import com.syvitix.govpartnerexternal.Database.DOPrograms;
import com.syvitix.govpartnerexternal.Database.DOVisitParamter;
import com.syvitix.govpartnerexternal.R;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields here are assigned in onCreateView and later read by the spinner listeners, the adapter
 * and the background task, all through this fragment instance.
 */
public class DistrictVisitReport extends Fragment {

    private Toolbar toolbar;
    private Spinner spinnerPrograms, spinnerQuestions;
    private ArrayAdapter<DOPrograms> adapterPrograms;
    private ArrayAdapter<DOVisitParamter> adapterQuestions;
    /**
     * Six fixed option rows and their labels; a question shows only as many rows as it has
     * options, filled in database order.
     */
    private LinearLayout optionOne, optionTwo, optionThree, optionFour, optionFive, optionSix;
    private TextView optionTxtOne, optionTxtTwo, optionTxtThree, optionTxtFour, optionTxtFive, optionTxtSix;
    ProgressDialog progressDialog;
    private DBHelper dbHelper;
    private ArrayList<DOPrograms> doPrograms;
    private ArrayList<DOVisitParamter> doQuestions;
    /**
     * Copied from the fragment arguments in onCreateView; they become the request parameters, and
     * the first two are passed back when navigating up.
     */
    String parameterID, programID, locationID;
    private ReportAdapter reportAdapter;
    private ListView report_list;

    /**
     * The option maps last loaded by getParameterOptions, each read through its "option_value" and
     * "option_id" keys.
     */
    ArrayList<HashMap<String, String>> options;
    /**
     * Rebuilt as a new list on every successful response and handed to a new ReportAdapter.
     */
    ArrayList<DOMyVisitReport> quickReportDataList;
    String colors[];
    /**
     * Holds the option id for each of the six slots; getParameterOptions fills it, and
     * onPostExecute uses it to route every poll count to the slot whose id matches.
     */
    DOMyVisitReport dataOptionIds = new DOMyVisitReport();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((VisitReport) getActivity()).setActionBarTitle("Visit Report (district)");
        View view = inflater.inflate(R.layout.fragment_visit_report, container, false);

        dbHelper = new DBHelper(getActivity());
        spinnerPrograms = (Spinner) view.findViewById(R.id.choose_program);
        spinnerQuestions = (Spinner) view.findViewById(R.id.choose_question);

        optionOne = view.findViewById(R.id.option1);
        optionTwo = view.findViewById(R.id.option2);
        optionThree = view.findViewById(R.id.option3);
        optionFour = view.findViewById(R.id.option4);
        optionFive = view.findViewById(R.id.option5);
        optionSix = view.findViewById(R.id.option6);

        optionTxtOne = view.findViewById(R.id.optionTxt1);
        optionTxtTwo = view.findViewById(R.id.optionTxt2);
        optionTxtThree = view.findViewById(R.id.optionTxt3);
        optionTxtFour = view.findViewById(R.id.optionTxt4);
        optionTxtFive = view.findViewById(R.id.optionTxt5);
        optionTxtSix = view.findViewById(R.id.optionTxt6);

        // Every row starts hidden, so a question with fewer than six options leaves the unused
        // rows off screen.
        optionOne.setVisibility(View.GONE);
        optionTwo.setVisibility(View.GONE);
        optionThree.setVisibility(View.GONE);
        optionFour.setVisibility(View.GONE);
        optionFive.setVisibility(View.GONE);
        optionSix.setVisibility(View.GONE);

        report_list = view.findViewById(R.id.report_list);

        // The program list and the option rows loaded by getParameterOptions are both read between
        // this open and the close after the spinner setup.
        dbHelper.open();
        doPrograms = dbHelper.getPrograms();

        // getArguments() must be non-null here, or these calls throw; a missing key yields a null
        // id.
        programID = getArguments().getString("programID");
        parameterID = getArguments().getString("parameterID");
        locationID = getArguments().getString("locationID");

        // This runs synchronously before the task starts, so dataOptionIds already holds the
        // option ids when onPostExecute later runs on the main thread and matches them against the
        // server's value_id fields.
        getParameterOptions(parameterID);
        new GetVisitResults(getActivity(), programID, parameterID, locationID).execute();

        adapterPrograms = new ArrayAdapter<DOPrograms>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, doPrograms);
        spinnerPrograms.setAdapter(adapterPrograms);

        // Each program selection rebuilds the question spinner from that program's ProgramID.
        spinnerPrograms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // load the questions of the selected program
                getParameters(((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //no action
            }
        });
        dbHelper.close();

        // The view takes focus so its key listener receives events; the listener only logs the key
        // code and returns false, so every key, back included, continues to normal handling.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.i("keycode", "keyCode: " + keyCode);
                return false;
            }
        });

        return view;

    }

    /**
     * Replaces the question adapter with the questions getRadioButtonQuestionData returns for the
     * given program; the question listener is empty, so choosing a question neither reloads
     * options nor refetches results.
     */
    public void getParameters(String programID) {
        dbHelper.open();
        doQuestions = dbHelper.getRadioButtonQuestionData(programID);
        adapterQuestions = new ArrayAdapter<DOVisitParamter>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, doQuestions);
        spinnerQuestions.setAdapter(adapterQuestions);

        spinnerQuestions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //no action
            }
        });
        dbHelper.close();
    }


    /**
     * Hides all six rows, then shows one row per option in list order and stores that option's id
     * in the matching slot; for example, three options show rows one to three and set the first
     * three slot ids, and options past the sixth are ignored.
     */
    public void getParameterOptions(String radioParameterID) {
        dbHelper.open();
        optionTwo.setVisibility(View.GONE);
        optionOne.setVisibility(View.GONE);
        optionThree.setVisibility(View.GONE);
        optionFour.setVisibility(View.GONE);
        optionFive.setVisibility(View.GONE);
        optionSix.setVisibility(View.GONE);
        options = dbHelper.getOptionsData(radioParameterID);

        for (int i = 0; i < options.size(); i++) {
            HashMap<String, String> optionItem = options.get(i);
            if (i == 0) {
                optionOne.setVisibility(View.VISIBLE);
                optionTxtOne.setText(optionItem.get("option_value"));
                dataOptionIds.setOptionOneID(optionItem.get("option_id"));
            } else if (i == 1) {
                optionTwo.setVisibility(View.VISIBLE);
                optionTxtTwo.setText(optionItem.get("option_value"));

                dataOptionIds.setOptionTwoID(optionItem.get("option_id"));
            } else if (i == 2) {
                optionThree.setVisibility(View.VISIBLE);
                optionTxtThree.setText(optionItem.get("option_value"));

                dataOptionIds.setOptionThreeID(optionItem.get("option_id"));
            } else if (i == 3) {
                optionFour.setVisibility(View.VISIBLE);
                optionTxtFour.setText(optionItem.get("option_value"));
                dataOptionIds.setOptionFourID(optionItem.get("option_id"));
            } else if (i == 4) {
                optionFive.setVisibility(View.VISIBLE);
                optionTxtFive.setText(optionItem.get("option_value"));
                dataOptionIds.setOptionFiveID(optionItem.get("option_id"));
            } else if (i == 5) {
                optionSix.setVisibility(View.VISIBLE);
                optionTxtSix.setText(optionItem.get("option_value"));
                dataOptionIds.setOptionSixID(optionItem.get("option_id"));

            }
        }
        dbHelper.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // handle toolbar back button
                Fragment fragment_new = new StateVisitReport();
                Bundle args = new Bundle();
                args.putString("programID", programID);
                args.putString("parameterID", parameterID);
                fragment_new.setArguments(args);
                FragmentTransaction transaction_new = getActivity().getSupportFragmentManager().beginTransaction();
                transaction_new.replace(R.id.main_fragment_container, fragment_new);
                transaction_new.addToBackStack(null);
                transaction_new.commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Presents one list row per DOMyVisitReport, reusing inflated rows through a QReportView
     * holder kept in each row's tag.
     */
    private class ReportAdapter extends BaseAdapter {

        ArrayList<DOMyVisitReport> quickReportData;
        private LayoutInflater layoutInflater = null;
        View anchorConvertview = null;

        /**
         * Keeps the caller's list itself rather than a copy, so getCount and getView read
         * quickReportDataList directly.
         */
        public ReportAdapter(ArrayList<DOMyVisitReport> quickReportData) {
            this.quickReportData = new ArrayList<>();
            this.quickReportData = quickReportData;
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return quickReportData.size();
        }

        @Override
        public Object getItem(int position) {
            return quickReportData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, since the items carry no numeric key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QReportView quickReportView = new QReportView();
            DOMyVisitReport quickReportData = this.quickReportData.get(position);

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.my_visit_report, null);
                quickReportView.tvSchoonName = (TextView) convertView.findViewById(R.id.schoolName);
                quickReportView.relParentView = (RelativeLayout) convertView.findViewById(R.id.parentView);

                quickReportView.tvOptionOne = (TextView) convertView.findViewById(R.id.optionOne);
                quickReportView.tvOptionTwo = (TextView) convertView.findViewById(R.id.optionTwo);
                quickReportView.tvOptionThree = (TextView) convertView.findViewById(R.id.optionThree);
                quickReportView.tvOptionFour = (TextView) convertView.findViewById(R.id.optionFour);
                quickReportView.tvOptionFive = (TextView) convertView.findViewById(R.id.optionFive);
                quickReportView.tvOptionSix = (TextView) convertView.findViewById(R.id.optionSix);
                quickReportView.tvTotalVisit = (TextView) convertView.findViewById(R.id.totalVisitCount);
                quickReportView.info = (ImageButton) convertView.findViewById(R.id.info);

                convertView.setTag(quickReportView);


            } else {
                quickReportView = (QReportView) convertView.getTag();
            }

            // The visit total and the location name share the top line, and the separate total
            // view is cleared.
            quickReportView.tvSchoonName.setText("Total Visit : " + quickReportData.getTotalVisit() + "    " + quickReportData.getSchoolName());
            quickReportView.tvTotalVisit.setText("");

            // A slot that received no poll count from the response stays null and is shown as
            // "N/A".
            quickReportView.tvOptionOne.setText(quickReportData.getOptionOne() == null ? "N/A" : quickReportData.getOptionOne());
            quickReportView.tvOptionTwo.setText(quickReportData.getOptionTwo() == null ? "N/A" : quickReportData.getOptionTwo());
            quickReportView.tvOptionThree.setText(quickReportData.getOptionThree() == null ? "N/A" : quickReportData.getOptionThree());
            quickReportView.tvOptionFour.setText(quickReportData.getOptionFour() == null ? "N/A" : quickReportData.getOptionFour());
            quickReportView.tvOptionFive.setText(quickReportData.getOptionFive() == null ? "N/A" : quickReportData.getOptionFive());
            quickReportView.tvOptionSix.setText(quickReportData.getOptionSix() == null ? "N/A" : quickReportData.getOptionSix());

            // Tapping the row drills down to BlockVisitReport for this row's location; its program
            // and parameter ids come from the request that produced the row.
            quickReportView.relParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment_new = new BlockVisitReport();
                    Bundle args = new Bundle();
                    args.putString("programID", quickReportData.getProgramID());
                    args.putString("parameterID", quickReportData.getParameterID());
                    args.putString("locationID", quickReportData.getLocationID());
                    fragment_new.setArguments(args);
                    FragmentTransaction transaction_new = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction_new.replace(R.id.main_fragment_container, fragment_new);
                    transaction_new.addToBackStack(null);
                    transaction_new.commit();
                }
            });

            // The info button shows a tooltip above itself with fixed text that is the same for
            // every row.
            quickReportView.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SimpleTooltip.Builder(getActivity())
                            .anchorView(view)
                            .text("Cluster:ABC \nBlock:B \nDistrict:Thane \n")
                            .textColor(Color.WHITE)
                            .gravity(Gravity.TOP)
                            .animated(true)
                            .transparentOverlay(false)
                            .build()
                            .show();

                }
            });

            // Setting even an empty listener marks this view clickable.
            quickReportView.tvTotalVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class QReportView {
            ImageButton info;
            TextView tvSchoonName, tvTotalVisit, tvOptionOne, tvOptionTwo, tvOptionThree, tvOptionFour, tvOptionFive, tvOptionSix;
            RelativeLayout relParentView;
        }

    }


    /**
     * Runs the result request. The dialog appears on the main thread, the HTTP post runs on a
     * background thread, and the response is parsed back on the main thread into the list and
     * adapter. The dialog is stored in the fragment's progressDialog field.
     */
    private class GetVisitResults extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        Context context;
        DBHelper dbHelper;
        String programID, locationID, parameterID, SERVER = PreferencesClass.SERVER_URL_VISIT_RESULTS;

        /**
         * Takes its ids as parameters and opens its own DBHelper from the given context.
         */
        public GetVisitResults(Context context, String programID, String parameterID, String locationID) {
            this.context = context;
            this.SERVER = PreferencesClass.SERVER_URL_VISIT_RESULTS;
            dbHelper = new DBHelper(context);
            this.programID = programID;
            this.parameterID = parameterID;
            this.locationID = locationID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting visit results. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The result stays empty when the response is unsuccessful or the call throws; new
            // JSONObject("") then throws JSONException in onPostExecute, which only dismisses the
            // dialog, so no toast and no list are shown.
            String result = "";
            // Form fields sent: program_id, parameter_id, filter fixed to "state", and
            // filter_value set to locationID.
            FormBody formBody = new FormBody.Builder()
                    .add("program_id", programID)
                    .add("parameter_id", parameterID)
                    .add("filter", "state")
                    .add("filter_value", locationID)
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(formBody)
                    .build();

            try {
                // Runs synchronously, which is allowed here because doInBackground is off the main
                // thread.
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    result = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject resultObject = new JSONObject(result);
                Log.d("response", resultObject.toString());
                // Any status other than "success" gives a toast and no list; a missing status key
                // throws JSONException, which is caught below.
                if (!resultObject.getString("status").equals("success")) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "No results matching given parameters.", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismiss();
                    quickReportDataList = new ArrayList<>();
                    JSONArray dataArray = resultObject.getJSONArray("data");
                    // Each element of data becomes one row holding that location's total visits,
                    // id and name, plus the request's program and parameter ids for the
                    // drill-down.
                    for (int i = 0; i < dataArray.length(); i++) {
                        DOMyVisitReport data = new DOMyVisitReport();
                        JSONObject jsonObject = dataArray.getJSONObject(i);
                        JSONArray jsonArray = jsonObject.getJSONArray("parameter_stats");
                        data.setTotalVisit(jsonObject.getString("total_visits"));
                        data.setLocationID(jsonObject.getString("location_id"));
                        data.setProgramID(programID);
                        data.setParameterID(parameterID);
                        data.setSchoolName(jsonObject.getString("location_name"));
                        // Each stat is compared with the six slot ids in order, and the first
                        // match takes its poll_count. For example, with slot ids "11" and "12",
                        // the stat {value_id "12", poll_count "4"} sets optionTwo to "4", and if
                        // no stat has id "11" then optionOne stays null and shows N/A. A value_id
                        // matching no slot is dropped.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject optionObject = jsonArray.getJSONObject(j);
                            if (optionObject.getString("value_id").equals(dataOptionIds.getOptionOneID())) {
                                data.setOptionOne(optionObject.getString("poll_count"));
                            } else if (optionObject.getString("value_id").equals(dataOptionIds.getOptionTwoID())) {
                                data.setOptionTwo(optionObject.getString("poll_count"));
                            } else if (optionObject.getString("value_id").equals(dataOptionIds.getOptionThreeID())) {
                                data.setOptionThree(optionObject.getString("poll_count"));
                            } else if (optionObject.getString("value_id").equals(dataOptionIds.getOptionFourID())) {
                                data.setOptionFour(optionObject.getString("poll_count"));
                            } else if (optionObject.getString("value_id").equals(dataOptionIds.getOptionFiveID())) {
                                data.setOptionFive(optionObject.getString("poll_count"));
                            } else if (optionObject.getString("value_id").equals(dataOptionIds.getOptionSixID())) {
                                data.setOptionSix(optionObject.getString("poll_count"));
                            }
                        }
                        quickReportDataList.add(data);
                    }

                    // A new adapter is built for each response, so the list shows only the latest
                    // result set.
                    reportAdapter = new ReportAdapter(quickReportDataList);
                    report_list.setAdapter(reportAdapter);
                    reportAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }

        }
    }

}
