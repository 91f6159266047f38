/*
 * Shows, for one program question and one location, how many visits each school received and how
 * those visits split across the question's answer options. On creation the fragment reads
 * programID, parameterID and locationID from its arguments, loads up to six answer options for the
 * parameter from the local database into labelled rows, and records each option's ID by slot. It
 * then starts GetVisitResults, which posts the three IDs to the visit-results server, parses the
 * reply into one DOMyVisitReport per school, and places each returned poll count in a slot by
 * comparing value IDs with the recorded option IDs. ReportAdapter renders those rows in the list.
 * The option IDs must be recorded before the reply is parsed; this holds because
 * getParameterOptions runs synchronously before the task starts.
 */
package com.syvitix.govpartnerexternal.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.syvitix.govpartnerexternal.Activities.VisitReport;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOMyVisitReport;
import com.syvitix.govpartnerexternal.Database.DOPrograms;
import com.syvitix.govpartnerexternal.Database.DOVisitParamter;
import com.syvitix.govpartnerexternal.R;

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
 * Hosted by VisitReport: onCreateView casts the host activity to that type, so attaching this
 * fragment to any other activity throws ClassCastException.
 */
public class SchoolVisitReport extends Fragment {

    private DBHelper dbHelper;
    private Spinner spinnerPrograms, spinnerQuestions;
    private Toolbar toolbar;
    private ArrayAdapter<DOPrograms> adapterPrograms;
    private ArrayAdapter<DOVisitParamter> adapterQuestions;
    private ListView report_list;
    private TextView optionTxtOne, optionTxtTwo, optionTxtThree, optionTxtFour, optionTxtFive, optionTxtSix;
    private LinearLayout optionOne, optionTwo, optionThree, optionFour, optionFive, optionSix;
    private ArrayList<DOPrograms> doPrograms;
    private ArrayList<DOVisitParamter> doQuestions;
    /**
     * Option rows read from the local database, each map holding option_value (the label) and
     * option_id; replaced on every getParameterOptions call.
     */
    ArrayList<HashMap<String, String>> options;
    private ReportAdapter reportAdapter;
    /**
     * Rows built from the latest server reply; rebuilt from scratch on each successful parse.
     */
    ArrayList<DOMyVisitReport> quickReportDataList;
    /**
     * Created in GetVisitResults.onPreExecute and dismissed by the same task, so this field is
     * shared between the fragment and its inner task.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the six option IDs by slot; getParameterOptions writes it and
     * GetVisitResults.onPostExecute reads it to decide which slot a poll count belongs to.
     */
    DOMyVisitReport dataOptionIds = new DOMyVisitReport();
    String locationID;
    String[] colors;
    String programID;
    /**
     * These three IDs come from the fragment arguments and drive both the option lookup and the
     * server request; selecting items in the spinners does not change them.
     */
    String parameterID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((VisitReport) getActivity()).setActionBarTitle("Visit Report (school)");
        View view = inflater.inflate(R.layout.fragment_visit_report, container, false);
        dbHelper = new DBHelper(getActivity());
        spinnerPrograms = view.findViewById(R.id.choose_program);
        spinnerQuestions = view.findViewById(R.id.choose_question);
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
        // All six option rows start hidden; getParameterOptions reveals only as many rows as the
        // parameter has options.
        optionOne.setVisibility(View.GONE);
        optionTwo.setVisibility(View.GONE);
        optionThree.setVisibility(View.GONE);
        optionFour.setVisibility(View.GONE);
        optionFive.setVisibility(View.GONE);
        optionSix.setVisibility(View.GONE);
        report_list = view.findViewById(R.id.report_list);
        dbHelper.open();
        doPrograms = dbHelper.getPrograms();
        // getArguments() must be non-null here, otherwise this throws NullPointerException; a
        // missing key yields null.
        programID = getArguments().getString("programID");
        parameterID = getArguments().getString("parameterID");
        locationID = getArguments().getString("locationID");
        // Must run before the task starts: it fills dataOptionIds, which onPostExecute needs to
        // map poll counts to slots.
        getParameterOptions(parameterID);
        // Runs the request off the main thread; its result is applied in onPostExecute on the main
        // thread after this method has returned.
        new GetVisitResults(getActivity(), programID, parameterID, locationID).execute();
        adapterPrograms = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, doPrograms);
        spinnerPrograms.setAdapter(adapterPrograms);
        // A Spinner reports its initial selection once laid out, so the question spinner is filled
        // for the first program without any user action.
        spinnerPrograms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                getParameters(((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The listener opens its own connection through getParameters, so closing here does not
        // affect later selections.
        dbHelper.close();
        return view;
    }

    /**
     * Fills the question spinner with the radio-button questions stored for the given program; a
     * new adapter replaces the previous one each time the program selection changes.
     */
    public void getParameters(String programID) {
        dbHelper.open();
        doQuestions = dbHelper.getRadioButtonQuestionData(programID);
        adapterQuestions = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, doQuestions);
        spinnerQuestions.setAdapter(adapterQuestions);
        spinnerQuestions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        dbHelper.close();
    }

    /**
     * Maps the parameter's options onto the six fixed rows by position, index 0 to row one through
     * index 5 to row six. For example, three options show rows one to three with their labels and
     * set slot IDs one to three; rows four to six stay hidden and entries past the sixth are
     * ignored. Only the slots for existing options are written into dataOptionIds.
     */
    public void getParameterOptions(String parameterID) {
        dbHelper.open();
        // Re-hide every row first so a parameter with fewer options does not leave rows visible
        // from an earlier call.
        optionTwo.setVisibility(View.GONE);
        optionOne.setVisibility(View.GONE);
        optionThree.setVisibility(View.GONE);
        optionFour.setVisibility(View.GONE);
        optionFive.setVisibility(View.GONE);
        optionSix.setVisibility(View.GONE);
        options = dbHelper.getOptionsData(parameterID);
        for (int i = 0; i < options.size(); i++) {
            HashMap<String, String> hashMap = options.get(i);
            if (i == 0) {
                optionOne.setVisibility(View.VISIBLE);
                optionTxtOne.setText(hashMap.get("option_value"));
                dataOptionIds.setOptionOneID(hashMap.get("option_id"));
            } else if (i == 1) {
                optionTwo.setVisibility(View.VISIBLE);
                optionTxtTwo.setText(hashMap.get("option_value"));
                dataOptionIds.setOptionTwoID(hashMap.get("option_id"));
            } else if (i == 2) {
                optionThree.setVisibility(View.VISIBLE);
                optionTxtThree.setText(hashMap.get("option_value"));
                dataOptionIds.setOptionThreeID(hashMap.get("option_id"));
            } else if (i == 3) {
                optionFour.setVisibility(View.VISIBLE);
                optionTxtFour.setText(hashMap.get("option_value"));
                dataOptionIds.setOptionFourID(hashMap.get("option_id"));
            } else if (i == 4) {
                optionFive.setVisibility(View.VISIBLE);
                optionTxtFive.setText(hashMap.get("option_value"));
                dataOptionIds.setOptionFiveID(hashMap.get("option_id"));
            } else if (i == 5) {
                optionSix.setVisibility(View.VISIBLE);
                optionTxtSix.setText(hashMap.get("option_value"));
                dataOptionIds.setOptionSixID(hashMap.get("option_id"));
            }
        }
        dbHelper.close();
    }

    // ReportAdapter
    private class ReportAdapter extends BaseAdapter {

        /**
         * The constructor replaces this with the caller's list itself; it is not copied.
         */
        ArrayList<DOMyVisitReport> quickReportData = new ArrayList<>();
        private LayoutInflater layoutInflater = null;
        View anchorConvertview = null;

        public ReportAdapter(ArrayList<DOMyVisitReport> quickReportData) {
            this.quickReportData = quickReportData;
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return quickReportData.size();
        }

        @Override
        public Object getItem(int i) {
            return quickReportData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the ID; rows have no stable identifier of their own.
            return i;
        }

        @Override
        public View getView(final int i, View viewNew, ViewGroup viewGroup) {
            // A fresh holder is built on each call but kept only when a new row view is inflated;
            // recycled views reuse the holder stored in their tag.
            QReportView qReportView = new QReportView();
            final DOMyVisitReport currentRow = quickReportData.get(i);
            if (viewNew == null) {
                // Inflated with no parent, so the row layout's root layout params are not resolved
                // against the list.
                viewNew = layoutInflater.inflate(R.layout.my_visit_report, null);
                qReportView.tvSchoonName = viewNew.findViewById(R.id.schoolName);
                qReportView.tvOptionOne = viewNew.findViewById(R.id.optionOne);
                qReportView.tvOptionTwo = viewNew.findViewById(R.id.optionTwo);
                qReportView.tvOptionThree = viewNew.findViewById(R.id.optionThree);
                qReportView.tvOptionFour = viewNew.findViewById(R.id.optionFour);
                qReportView.tvOptionFive = viewNew.findViewById(R.id.optionFive);
                qReportView.tvOptionSix = viewNew.findViewById(R.id.optionSix);
                qReportView.tvTotalVisit = viewNew.findViewById(R.id.totalVisitCount);
                qReportView.info = viewNew.findViewById(R.id.info);
                viewNew.setTag(qReportView);
            } else {
                qReportView = (QReportView) viewNew.getTag();
            }
            // The header line carries the count, name and code together; total_visits "7" gives
            // "Total Visit : 7    " followed by the name, " - " and the code. tvTotalVisit is
            // blanked rather than showing the count separately.
            qReportView.tvSchoonName.setText("Total Visit : " + currentRow.getTotalVisit() + "    " + currentRow.getSchoolName() + " - " + currentRow.getSchoolCode());
            qReportView.tvTotalVisit.setText("");
            // Null counts show as N/A rather than an empty cell; onPostExecute sets a slot only
            // when a stat entry's value_id matches that slot's option ID.
            qReportView.tvOptionOne.setText(currentRow.getOptionOne() == null ? "N/A" : currentRow.getOptionOne());
            qReportView.tvOptionTwo.setText(currentRow.getOptionTwo() == null ? "N/A" : currentRow.getOptionTwo());
            qReportView.tvOptionThree.setText(currentRow.getOptionThree() == null ? "N/A" : currentRow.getOptionThree());
            qReportView.tvOptionFour.setText(currentRow.getOptionFour() == null ? "N/A" : currentRow.getOptionFour());
            qReportView.tvOptionFive.setText(currentRow.getOptionFive() == null ? "N/A" : currentRow.getOptionFive());
            qReportView.tvOptionSix.setText(currentRow.getOptionSix() == null ? "N/A" : currentRow.getOptionSix());

            qReportView.tvTotalVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return viewNew;
        }

        /**
         * Holder for one row's views, stored in the row's tag so findViewById runs only when a row
         * is first inflated.
         */
        class QReportView {
            TextView tvSchoonName, tvOptionOne, tvOptionTwo, tvOptionThree, tvOptionFour, tvOptionFive, tvOptionSix, tvTotalVisit;
            ImageButton info;

        }
    }

    // To get visit results
    private class GetVisitResults extends AsyncTask<String, String, String> {
        /**
         * Fetches per-school results for one program, parameter and location; the request IDs are
         * taken from the constructor arguments, not from the fragment's fields.
         */
        OkHttpClient okHttpClient = new OkHttpClient();
        DBHelper dbHelper;
        String SERVER = PreferencesClass.SERVER_URL_VISIT_RESULTS, programID, parameterID, locationID;
        /**
         * Used to build the dialog and the toast; onCreateView passes the host activity.
         */
        Context context;

        public GetVisitResults(Context context, String programID, String parameterID, String locationID) {
            this.context = context;
            SERVER = PreferencesClass.SERVER_URL_VISIT_RESULTS;
            dbHelper = new DBHelper(context);
            this.programID = programID;
            this.parameterID = parameterID;
            this.locationID = locationID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the fragment's progressDialog field, and touching outside it
            // does not dismiss it, so it stays up until this task dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting visit results. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty on an IOException or a status outside 200–299; onPostExecute then fails
            // to parse the empty string and takes its JSONException path.
            String response = "";
            // A form-encoded POST; filter is always "cluster", with locationID sent as
            // filter_value.
            FormBody formBody = new FormBody.Builder()
                    .add("program_id", programID)
                    .add("parameter_id", parameterID)
                    .add("filter", "cluster")
                    .add("filter_value", locationID)
                    .build();
            Request request = new Request.Builder().url(SERVER).post(formBody).build();
            try {
                // execute() blocks until the reply arrives, which is acceptable here because
                // doInBackground runs on a worker thread.
                Response okHResponse = okHttpClient.newCall(request).execute();
                if (okHResponse.isSuccessful())
                    response = okHResponse.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Skips all UI work when the fragment has been detached from its activity by the time
            // the reply arrives.
            if (getActivity() == null) {
                return;
            }
            // Every path from here on dismisses the dialog shown in onPreExecute. A missing
            // status, data or per-row field throws JSONException and discards the whole list, not
            // just the bad row.
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.d("response", jsonObject.toString());
                // Any status other than exactly "success" is treated as no results; the comparison
                // is case-sensitive.
                if (jsonObject.getString("status").equals("success")) {
                    progressDialog.dismiss();
                    quickReportDataList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // One DOMyVisitReport per entry in data. For example, an entry with
                    // total_visits "7", its location_id, location_name, code and a parameter_stats
                    // array yields one row. programID and parameterID come from the task, not from
                    // the reply.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DOMyVisitReport doMyVisitReport = new DOMyVisitReport();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        JSONArray parameter_stats = obj.getJSONArray("parameter_stats");
                        doMyVisitReport.setTotalVisit(obj.getString("total_visits"));
                        doMyVisitReport.setLocationID(obj.getString("location_id"));
                        doMyVisitReport.setProgramID(programID);
                        doMyVisitReport.setParameterID(parameterID);
                        doMyVisitReport.setSchoolName(obj.getString("location_name"));
                        doMyVisitReport.setSchoolCode(obj.getString("code"));
                        // Each stat entry is compared with the six slot IDs in order and stored in
                        // the first slot that matches; entries with no matching ID are dropped. If
                        // slot two holds option ID "12", an entry with value_id "12" and
                        // poll_count "4" sets option two to "4". getString returns numeric JSON
                        // values in their string form.
                        for (int j = 0; j < parameter_stats.length(); j++) {
                            JSONObject object = parameter_stats.getJSONObject(j);
                            if (object.getString("value_id").equals(dataOptionIds.getOptionOneID())) {
                                doMyVisitReport.setOptionOne(object.getString("poll_count"));
                            } else if (object.getString("value_id").equals(dataOptionIds.getOptionTwoID())) {
                                doMyVisitReport.setOptionTwo(object.getString("poll_count"));
                            } else if (object.getString("value_id").equals(dataOptionIds.getOptionThreeID())) {
                                doMyVisitReport.setOptionThree(object.getString("poll_count"));
                            } else if (object.getString("value_id").equals(dataOptionIds.getOptionFourID())) {
                                doMyVisitReport.setOptionFour(object.getString("poll_count"));
                            } else if (object.getString("value_id").equals(dataOptionIds.getOptionFiveID())) {
                                doMyVisitReport.setOptionFive(object.getString("poll_count"));
                            } else if (object.getString("value_id").equals(dataOptionIds.getOptionSixID())) {
                                doMyVisitReport.setOptionSix(object.getString("poll_count"));
                            }
                        }
                        quickReportDataList.add(doMyVisitReport);
                    }
                    // A new adapter is built for each reply and set on the list, replacing any
                    // earlier rows.
                    reportAdapter = new ReportAdapter(quickReportDataList);
                    report_list.setAdapter(reportAdapter);
                    reportAdapter.notifyDataSetChanged();
                } else {
                    progressDialog.dismiss();
                    // A non-success reply surfaces only as this toast; the list keeps whatever
                    // adapter it already had.
                    Toast.makeText(context, "No results matching given parameters.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }
}
