/*
 * Fetches school-level assessment results from the server for a filter set passed in the fragment
 * arguments, and shows them as a list that can be sorted by column. onCreateView reads the
 * arguments and calls reload, which starts GetAssessmentResults. That task shows a progress
 * dialog, POSTs the filters as a form, parses the JSON reply into QuickReport rows, and installs a
 * ReportAdapter over the new list. The five column headers sort that same list object in place and
 * toggle their view tag between asc and desc, so the adapter, which holds the same reference,
 * redraws in the new order. Each row's info button shows a tooltip with that row's test count.
 */
package com.syvitix.govpartnerexternal.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.syvitix.govpartnerexternal.Activities.AssessmentReport;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOPrograms;
import com.syvitix.govpartnerexternal.Database.QuickReport;
import com.syvitix.govpartnerexternal.R;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolAssessmentReport extends Fragment {
    private Toolbar toolbar;
    private ListView report_list;
    private ImageView school_info;
    private TextView tested_students, language_learning_text, math_learning_text, average_attendance, total_visit;
    private PopupWindow mPopupWindow;
    ProgressDialog progressDialog;
    /**
     * Rows currently shown. It is replaced as a whole after each successful fetch and sorted in
     * place by the header listeners, so it has to stay the same object the adapter reads from.
     */
    ArrayList<QuickReport> quickReportDataList;

    /**
     * Null until the first successful reply, which is why every header listener checks it before
     * notifying.
     */
    private ReportAdapter reportAdapter;

    /**
     * Filter values read from the fragment arguments in onCreateView. reload reads them, so they
     * have to be set before it runs.
     */
    private String locationType, locationID, programID, testType, language, math;

    private DBHelper dbHelper;
    private ArrayList<DOPrograms> doPrograms;
    private ArrayAdapter<DOPrograms> adapterPrograms;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((AssessmentReport) getActivity()).setActionBarTitle("Assessment Report (school)");
        View v = inflater.inflate(R.layout.fragment_assessment_report, container, false);
        dbHelper = new DBHelper(getActivity());
        // Starts empty, so a header click before a reply arrives finds size 0 and changes nothing.
        quickReportDataList = new ArrayList<>();

        report_list = (ListView) v.findViewById(R.id.report_list);
        school_info = (ImageView) v.findViewById(R.id.school_info);
        tested_students = (TextView) v.findViewById(R.id.tested_students);
        language_learning_text = (TextView) v.findViewById(R.id.language_learning_text);
        math_learning_text = (TextView) v.findViewById(R.id.math_learning_text);
        average_attendance = (TextView) v.findViewById(R.id.average_attendance);
        total_visit = (TextView) v.findViewById(R.id.total_visit);

        tested_students.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag picks the direction. With tag asc, this click sorts ascending and flips
                // the tag to desc, so the next click sorts descending, and so on. When the list is
                // empty, neither the sort nor the tag flip happens, so the first click after data
                // arrives still uses whatever tag the view already had.
                if (tested_students.getTag().toString().equals("asc")) {
                    if(quickReportDataList.size()!=0) {
                    tested_students.setTag("desc");
                    Collections.sort(quickReportDataList, QuickReport.totalTestedAscComparator);
                    }
                } else {
                    if(quickReportDataList.size()!=0) {
                    tested_students.setTag("asc");
                    Collections.sort(quickReportDataList, QuickReport.totalTestedDescComparator);
                    }
                }
                // Sorting only moved items inside the list the adapter shares, so a redraw is
                // enough. Before the first load there is no adapter to notify.
                if (reportAdapter != null) {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });

        // Same asc/desc toggle as the tested-students header, applied to the language level
        // column.
        language_learning_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (language_learning_text.getTag().toString().equals("asc")) {
                    if(quickReportDataList.size()!=0) {
                    language_learning_text.setTag("desc");
                    Collections.sort(quickReportDataList, QuickReport.languageLearningAscComparator);
                    }
                } else {
                    if(quickReportDataList.size()!=0) {
                    language_learning_text.setTag("asc");
                    Collections.sort(quickReportDataList, QuickReport.languageLearningDescComparator);
                    }
                }
                if (reportAdapter != null) {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });

        // Same asc/desc toggle, applied to the math level column.
        math_learning_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (math_learning_text.getTag().toString().equals("asc")) {
                    if(quickReportDataList.size()!=0) {
                    math_learning_text.setTag("desc");
                    Collections.sort(quickReportDataList, QuickReport.mathLearningAscComparator);
                    }
                } else {
                    if(quickReportDataList.size()!=0) {
                        math_learning_text.setTag("asc");
                    Collections.sort(quickReportDataList, QuickReport.mathLearningDescComparator);
                    }
                }
                if (reportAdapter != null) {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });

        // Same asc/desc toggle, applied to the average attendance column.
        average_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (average_attendance.getTag().toString().equals("asc")) {
                    if(quickReportDataList.size()!=0) {
                    average_attendance.setTag("desc");
                    Collections.sort(quickReportDataList, QuickReport.avgAttendanceAscComparator);
                    }
                } else {
                    if(quickReportDataList.size()!=0) {
                    average_attendance.setTag("asc");
                    Collections.sort(quickReportDataList, QuickReport.avgAttendanceDescComparator);
                    }
                }
                if (reportAdapter != null) {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });

        // Same asc/desc toggle, applied to the total visits column.
        total_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (total_visit.getTag().toString().equals("asc")) {
                    if(quickReportDataList.size()!=0) {
                    total_visit.setTag("desc");
                    Collections.sort(quickReportDataList, QuickReport.totalVisitAscComparator);
                    }
                } else {
                    if(quickReportDataList.size()!=0) {
                    total_visit.setTag("asc");
                    Collections.sort(quickReportDataList, QuickReport.totalVisitDescComparator);
                    }
                }
                if (reportAdapter != null) {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });

        // Each filter is read by key from the arguments bundle and later sent unchanged as a form
        // field by GetAssessmentResults.
        if (getArguments() != null) {
            locationType = getArguments().getString("locationType");
            locationID = getArguments().getString("locationID");
            programID = getArguments().getString("programID");
            testType = getArguments().getString("testType");
            language = getArguments().getString("language");
            math = getArguments().getString("math");
        }
        // The fetch runs each time the view is created, so recreating the view requests the data
        // again.
        reload();
        return v;
    }

    /**
     * Starts a fetch only when both the language and math parameters are non-empty; otherwise the
     * list stays as it is. The task runs asynchronously, so the database is closed before the
     * request completes.
     */
    public void reload() {
        dbHelper.open();
        String locationType = this.locationType;
        String locationID = this.locationID;
        String programID = this.programID;
        String testType = this.testType;
        String language = this.language;
        String math = this.math;

        if (!language.equals("") && !math.equals("")) {
            new GetAssessmentResults(getActivity(), locationType, locationID, programID, testType, language, math).execute();
        }
        dbHelper.close();
    }

    /**
     * Adapter over a list reference shared with quickReportDataList. The constructor stores the
     * reference rather than copying items, so in-place sorts of that list show up after
     * notifyDataSetChanged.
     */
    private class ReportAdapter extends BaseAdapter {
        ArrayList<QuickReport> quickReportData = new ArrayList<>();
        private LayoutInflater layoutInflater = null;

        public ReportAdapter( ArrayList<QuickReport> quickReportData) {
            this.quickReportData = quickReportData;
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return quickReportData.size();
        }

        public Object getItem(int i) {
            return quickReportData.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Uses the view-holder pattern. A row is inflated and its child views cached in its tag
         * only when no recycled view is supplied. A recycled row reuses the cached holder and only
         * gets new text and a new listener.
         */
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            QReportView holder = new QReportView();
            final QuickReport data = quickReportData.get(i);
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.quick_report_item, null);

                holder.tvSchoonName = (TextView) convertView.findViewById(R.id.schoolName);
                holder.tvTotalTested = (TextView) convertView.findViewById(R.id.report_total_tested);
                holder.tvLanguageLearning = (TextView) convertView.findViewById(R.id.report_language_learning);
                holder.tvMathLearning = (TextView) convertView.findViewById(R.id.report_math_learning);
                holder.tvAvergageAttendace = (TextView) convertView.findViewById(R.id.report_average_attendance);
                holder.tvTotalVisit = (TextView) convertView.findViewById(R.id.report_total_visit);
                holder.tvParentView = (RelativeLayout) convertView.findViewById(R.id.parentView);
                holder.info = (ImageButton) convertView.findViewById(R.id.info);

                convertView.setTag(holder);
            } else
                holder = (QReportView) convertView.getTag();

            // The label joins name and code with a dash; for example, name Central and code 12
            // display as Central - 12.
            holder.tvSchoonName.setText(data.getSchoolName() + " - " + data.getSchoolCode());
            holder.tvTotalTested.setText(data.getTotalTested());
            holder.tvLanguageLearning.setText(data.getLanguageLearninig());
            holder.tvMathLearning.setText(data.getMathLearning());
            holder.tvAvergageAttendace.setText(data.getAverageAttendance());
            holder.tvTotalVisit.setText(data.getTotalVisit());

            // The listener is replaced on every bind, so a recycled row's button shows the count
            // of the item now displayed, not of the item the row was first built for.
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SimpleTooltip.Builder(getActivity())
                            .anchorView(view)
                            .text("No. of tests: " + data.getTotalCount())
                            .textColor(Color.WHITE)
                            .gravity(Gravity.TOP)
                            .animated(true)
                            .transparentOverlay(false)
                            .build()
                            .show();
                }
            });


            return convertView;
        }

        /**
         * Caches a row's child views so findViewById runs once per inflated row rather than on
         * every bind.
         */
        class QReportView {
            TextView tvSchoonName;
            TextView tvTotalTested;
            TextView tvLanguageLearning;
            TextView tvMathLearning;
            TextView tvAvergageAttendace;
            TextView tvTotalVisit;
            RelativeLayout tvParentView;
            ImageView info;
        }
    }

    /**
     * Runs one POST for the given filters. The values are captured in the constructor, so later
     * changes to the fragment fields do not affect a request already running.
     */
    private class GetAssessmentResults extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_ASSESSMENT_RESULTS;
        Context context;
        DBHelper dbHelper;
        String locationType, locationID, programID, testType, language, math;

        public GetAssessmentResults(Context context, String locationType, String locationID, String programID, String testType, String language, String math) {
            this.context = context;
            SERVER = PreferencesClass.SERVER_URL_ASSESSMENT_RESULTS;
            this.dbHelper = new DBHelper(context);
            this.locationType = locationType;
            this.locationID = locationID;
            this.programID = programID;
            this.testType = testType;
            this.language = language;
            this.math = math;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the fragment field so that doInBackground and onPostExecute
            // can dismiss it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting assessment results. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The empty result is returned on an HTTP error status or an IOException.
            // onPostExecute then fails to parse it, and its JSONException handler closes the
            // dialog without showing any message.
            String str = "";
            // Sends six form fields (filter, filter_value, program_id, test_type, language, math),
            // each taken directly from the constructor arguments.
            FormBody requestBody = new FormBody.Builder()
                    .add("filter", locationType)
                    .add("filter_value", locationID)
                    .add("program_id", programID)
                    .add("test_type", testType)
                    .add("language", language)
                    .add("math", math)
                    .build();

            Request request = new Request.Builder().url(SERVER).post(requestBody).build();
            Response response;
            try {
                // execute blocks this background thread until the reply arrives or the call fails.
                response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    String res_str = response.body().string();
                    return res_str;
                }

            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Stops when the fragment is no longer attached, since building the adapter and
            // setting it on the list view below rely on a live activity.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                Log.d("response", jsonObject.toString());
                // A status other than success shows a toast and keeps the previous list. A reply
                // with no status key throws here and goes to the catch below.
                if (!jsonObject.getString("status").equals("success")) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "No results matching given parameters.", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismiss();
                    // Each element of data becomes one row. Program, test type and the language
                    // and math parameters are copied from the request, not read from the reply. A
                    // missing key in any element throws, so the whole reply is discarded and the
                    // previous list stays.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    ArrayList<QuickReport> reportList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        QuickReport qReport = new QuickReport();
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        qReport.setSchoolId(jObject.getString("location_id"));
                        qReport.setSchoolName(jObject.getString("location_name"));
                        qReport.setSchoolCode(jObject.getString("code"));
                        qReport.setProgramId(programID);
                        qReport.setTestType(testType);
                        qReport.setLanguageParameters(language);
                        qReport.setMathParameters(math);
                        qReport.setTotalTested(jObject.getString("tested_students"));
                        qReport.setLanguageLearninig(jObject.getString("language_level"));
                        qReport.setMathLearning(jObject.getString("math_level"));
                        qReport.setAverageAttendance(jObject.getString("visit_average_attendance"));
                        qReport.setTotalVisit(jObject.getString("total_visits"));
                        qReport.setLastVisitDate(jObject.getString("last_visit_date"));
                        qReport.setTotalCount(jObject.getString("total_count"));
                        reportList.add(qReport);
                    }
                    // The new list replaces the field, and a new adapter is built on that same
                    // object, so the header sorts and the display keep acting on one list. No
                    // earlier sort is reapplied, so rows appear in the order the server sent them.
                    quickReportDataList = reportList;
                    reportAdapter = new ReportAdapter(quickReportDataList);
                    report_list.setAdapter(reportAdapter);
                    reportAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                // Also reached when the body is empty or is not JSON; the list is left unchanged
                // and only the dialog is closed.
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }
}
