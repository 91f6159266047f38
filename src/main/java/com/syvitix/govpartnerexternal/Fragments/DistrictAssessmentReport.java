/*
 * Shows assessment results for one location as a list of sub-location rows, fetched from a server,
 * with column headers that sort the rows and row taps that drill down to a block-level report.
 * onCreateView reads the filter values from the fragment arguments, wires the header sort toggles
 * and calls reload, which starts GetAssessmentResults only when both the language and math
 * parameters are non-empty. The task shows a progress dialog, POSTs the filters as a form, parses
 * the JSON reply into QuickReport rows and installs a new ReportAdapter over them. The fragment
 * and the task share quickReportDataList, reportAdapter and progressDialog, and the header sorts
 * act on whichever list the latest successful fetch installed.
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
import androidx.fragment.app.FragmentTransaction;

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

/**
 * Each instance shows one fetch; opening a deeper level replaces this fragment through a
 * transaction rather than reloading it.
 */
public class DistrictAssessmentReport extends Fragment {

    private Toolbar toolbar;
    private DBHelper dbHelper;
    private ArrayList<DOPrograms> doPrograms;
    private ArrayAdapter<DOPrograms> adapterPrograms;
    private PopupWindow mPopupWindow;
    private ListView report_list;
    private ReportAdapter reportAdapter;

    /**
     * Rows currently shown. Each successful fetch replaces it, and header clicks sort it in place.
     * ReportAdapter keeps this same reference, so a sort followed by notifyDataSetChanged is
     * enough to redraw.
     */
    ArrayList<QuickReport> quickReportDataList;
    /**
     * Created in the task's onPreExecute and dismissed in onPostExecute or in the IOException
     * handler of doInBackground.
     */
    ProgressDialog progressDialog;
    /**
     * These six filters come from the arguments and are sent unchanged as the form fields of the
     * request.
     */
    private String locationType;
    private String locationID;
    private String programID;
    private String testType;
    private String language;
    private String math;

    /**
     * Each header doubles as a sort toggle whose view tag holds "asc" or "desc". The handlers call
     * getTag().toString(), so each header needs a tag before its first click.
     */
    private TextView tested_students, language_learning_text, math_learning_text, average_attendance, total_visit;
    private ImageView school_info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AssessmentReport) getActivity()).setActionBarTitle("Assessment Report (district)");
        View view = inflater.inflate(R.layout.fragment_assessment_report, container, false);

        dbHelper = new DBHelper(getActivity());
        quickReportDataList = new ArrayList<>();

        report_list = (ListView) view.findViewById(R.id.report_list);
        school_info = (ImageView) view.findViewById(R.id.school_info);

        tested_students = (TextView) view.findViewById(R.id.tested_students);
        language_learning_text = (TextView) view.findViewById(R.id.language_learning_text);
        math_learning_text = (TextView) view.findViewById(R.id.math_learning_text);
        average_attendance = (TextView) view.findViewById(R.id.average_attendance);
        total_visit = (TextView) view.findViewById(R.id.total_visit);

        // Tag "asc" sorts ascending and flips the tag to "desc", so the next click sorts
        // descending and flips it back. With an empty list, neither the sort nor the tag changes,
        // so the first click after data arrives still sorts ascending.
        tested_students.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tested_students.getTag().toString().equals("asc")) {
                    if (quickReportDataList.size() != 0) {
                        tested_students.setTag("desc");
                        Collections.sort(quickReportDataList, QuickReport.totalTestedAscComparator);
                    }
                } else {
                    if (quickReportDataList.size() != 0) {
                        tested_students.setTag("asc");
                        Collections.sort(quickReportDataList, QuickReport.totalTestedDescComparator);
                    }
                }
                // The adapter exists only after the first successful fetch, so a click before then
                // has nothing to redraw.
                if (reportAdapter != null) {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });
        // Same toggle as the tested-students header, using the language-level comparators.
        language_learning_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (language_learning_text.getTag().toString().equals("asc")) {
                    if (quickReportDataList.size() != 0) {
                        language_learning_text.setTag("desc");
                        Collections.sort(quickReportDataList, QuickReport.languageLearningAscComparator);
                    }
                } else {
                    if (quickReportDataList.size() != 0) {
                        language_learning_text.setTag("asc");
                        Collections.sort(quickReportDataList, QuickReport.languageLearningDescComparator);
                    }
                }
                if (reportAdapter != null) {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });
        // Same toggle, using the math-level comparators.
        math_learning_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (math_learning_text.getTag().toString().equals("asc")) {
                    if (quickReportDataList.size() != 0) {
                        math_learning_text.setTag("desc");
                        Collections.sort(quickReportDataList, QuickReport.mathLearningAscComparator);
                    }
                } else {
                    if (quickReportDataList.size() != 0) {
                        math_learning_text.setTag("asc");
                        Collections.sort(quickReportDataList, QuickReport.mathLearningDescComparator);
                    }
                }
                if (reportAdapter != null) {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });
        // Same toggle, using the average-attendance comparators.
        average_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (average_attendance.getTag().toString().equals("asc")) {
                    if (quickReportDataList.size() != 0) {
                        average_attendance.setTag("desc");
                        Collections.sort(quickReportDataList, QuickReport.avgAttendanceAscComparator);
                    }
                } else {
                    if (quickReportDataList.size() != 0) {
                        average_attendance.setTag("asc");
                        Collections.sort(quickReportDataList, QuickReport.avgAttendanceDescComparator);
                    }
                }
                if (reportAdapter != null) {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });
        // Same toggle, using the total-visit comparators.
        total_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (total_visit.getTag().toString().equals("asc")) {
                    if (quickReportDataList.size() != 0) {
                        total_visit.setTag("desc");
                        Collections.sort(quickReportDataList, QuickReport.totalVisitAscComparator);
                    }
                } else {
                    if (quickReportDataList.size() != 0) {
                        total_visit.setTag("asc");
                        Collections.sort(quickReportDataList, QuickReport.totalVisitDescComparator);
                    }
                }
                if (reportAdapter != null) {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });

        // The keys match the ones a row click writes when it opens the next level, so the
        // fragments in this chain can be built from one another's rows.
        if (getArguments() != null) {
            locationType = getArguments().getString("locationType");
            locationID = getArguments().getString("locationID");
            programID = getArguments().getString("programID");
            testType = getArguments().getString("testType");
            language = getArguments().getString("language");
            math = getArguments().getString("math");
        }
        // Starts the fetch on every view creation, including when the fragment comes back from the
        // back stack.
        reload();
        return view;
    }

    /**
     * Starts a background fetch with the current filter fields. Nothing is fetched when language
     * or math is empty, and the list then stays as it was.
     */
    public void reload() {
        dbHelper.open();

        String locationType = this.locationType;
        String locationID = this.locationID;
        String programID = this.programID;
        String testType = this.testType;
        String language = this.language;
        String math = this.math;

        // Both parameter strings must be non-empty. For example, language "1" with math "" skips
        // the request.
        if (!language.equals("") && !math.equals("")) {
            GetAssessmentResults getAssessmentResults = new GetAssessmentResults(getActivity(), locationType, locationID, programID, testType, language, math);
            getAssessmentResults.execute();
        }
        dbHelper.close();
    }

    /**
     * Binds QuickReport rows to list items by holding the list it is given rather than a copy, so
     * in-place sorts of quickReportDataList show up here.
     */
    private class ReportAdapter extends BaseAdapter {
        ArrayList<QuickReport> quickReportData = new ArrayList<>();
        private LayoutInflater layoutInflater = null;

        public ReportAdapter(ArrayList<QuickReport> data) {
            quickReportData = data;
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
            // The id is only the position, so after a header sort the same id points to a
            // different row.
            return position;
        }

        @Override
        public View getView(final int position, View vw, ViewGroup parent) {
            // A fresh holder is made on each call but is dropped when a recycled view already
            // carries one in its tag.
            QReportView viewHolder = new QReportView();
            final QuickReport data = quickReportData.get(position);
            if (vw == null) {
                // Inflated with no parent, so the item's root layout parameters are not applied
                // against the ListView.
                vw = layoutInflater.inflate(R.layout.quick_report_item, null);
                viewHolder.tvSchoonName = (TextView) vw.findViewById(R.id.schoolName);
                viewHolder.tvTotalTested = (TextView) vw.findViewById(R.id.report_total_tested);
                viewHolder.tvLanguageLearning = (TextView) vw.findViewById(R.id.report_language_learning);
                viewHolder.tvMathLearning = (TextView) vw.findViewById(R.id.report_math_learning);
                viewHolder.tvAvergageAttendace = (TextView) vw.findViewById(R.id.report_average_attendance);
                viewHolder.tvTotalVisit = (TextView) vw.findViewById(R.id.report_total_visit);
                viewHolder.tvParentView = (RelativeLayout) vw.findViewById(R.id.parentView);
                viewHolder.info = (ImageButton) vw.findViewById(R.id.info);

                vw.setTag(viewHolder);
            } else {
                viewHolder = (QReportView) vw.getTag();
            }

            // All six values are strings from the server response, so they are shown exactly as
            // received.
            viewHolder.tvSchoonName.setText(data.getSchoolName());
            viewHolder.tvTotalTested.setText(data.getTotalTested());
            viewHolder.tvLanguageLearning.setText(data.getLanguageLearninig());
            viewHolder.tvMathLearning.setText(data.getMathLearning());
            viewHolder.tvAvergageAttendace.setText(data.getAverageAttendance());
            viewHolder.tvTotalVisit.setText(data.getTotalVisit());

            // The listener is set again on every bind because a recycled view may now show a
            // different row; it captures that row's data.
            viewHolder.tvParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the block-level report for this row. The row's location id becomes the
                    // new locationID under the filter "district", and the program, test type and
                    // parameters are the ones this fetch used.
                    Fragment fragment = new BlockAssessmentReport();
                    Bundle bundle = new Bundle();
                    bundle.putString("locationType", "district");
                    bundle.putString("locationID", data.getSchoolId());
                    bundle.putString("programID", data.getProgramId());
                    bundle.putString("testType", data.getTestType());
                    bundle.putString("language", data.getLanguageParameters());
                    bundle.putString("math", data.getMathParameters());
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                    // Adding to the back stack lets the back button return to this list, which
                    // then fetches again through onCreateView.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });

            viewHolder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Shows the row's total_count value, labelled as the number of blocks, in a
                    // tooltip above the tapped info button.
                    new SimpleTooltip.Builder(getActivity())
                            .anchorView(v)
                            .text("No. of blocks: " + data.getTotalCount())
                            .textColor(Color.WHITE)
                            .gravity(Gravity.TOP)
                            .animated(true)
                            .transparentOverlay(false)
                            .build()
                            .show();
                }
            });
            return vw;
        }

        /**
         * Holds the row's views so a recycled item skips the findViewById lookups.
         */
        class QReportView {
            TextView tvSchoonName, tvTotalTested, tvLanguageLearning, tvMathLearning,
                    tvAvergageAttendace, tvTotalVisit;
            RelativeLayout tvParentView;
            ImageView info;
        }
    }


    /**
     * Runs the POST off the main thread and builds the list back on it. The varargs parameter is
     * not used; the result string is the response body, or "" on a non-2xx reply or an
     * IOException.
     */
    private class GetAssessmentResults extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_ASSESSMENT_RESULTS;
        DBHelper dbHelper;
        Context context;
        String locationType, locationID, programID, testType, language, math;

        public GetAssessmentResults(Context context, String locationType, String locationID, String programID,
                                    String testType, String language, String math) {
            this.context = context;
            this.SERVER = PreferencesClass.SERVER_URL_ASSESSMENT_RESULTS;
            // Opened on the context given by reload, which is the hosting activity.
            dbHelper = new DBHelper(context);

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
            // Built on the given activity context. It cannot be closed by touching outside, so it
            // stays up until one of the dismiss calls runs.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting assessment results. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // This stays "" when the call fails. onPostExecute then cannot parse it, and the
            // JSONException handler dismisses the dialog.
            String res = "";
            // Form field names map the filters: locationType goes out as filter, locationID as
            // filter_value, and programID as program_id.
            FormBody formBody = new FormBody.Builder()
                    .add("filter", locationType)
                    .add("filter_value", locationID)
                    .add("program_id", programID)
                    .add("test_type", testType)
                    .add("language", language)
                    .add("math", math)
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(formBody)
                    .build();

            try {
                // A blocking call, which is allowed here because doInBackground runs on a worker
                // thread.
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    res = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Once the fragment has no activity, there is no list to fill, so the result is
            // dropped.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                Log.d("response", jsonObject.toString());
                // Any status other than "success" shows a toast and leaves the current list and
                // adapter unchanged.
                if (!jsonObject.getString("status").equals("success")) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "No results matching given parameters.", Toast.LENGTH_SHORT).show();

                } else {
                    progressDialog.dismiss();
                    // A missing "data" array, or a missing key in any element below, throws
                    // JSONException, and the catch below handles it before the adapter is
                    // replaced.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Kept in the fragment's list so the column headers can sort it
                    quickReportDataList = new ArrayList<>();
                    // Each array element becomes one row. Program, test type and both parameter
                    // strings are copied from this request rather than from the response, so a
                    // drill-down from a row reuses the same filters.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        QuickReport quickReport = new QuickReport();
                        JSONObject object = jsonArray.getJSONObject(i);
                        quickReport.setSchoolId(object.getString("location_id"));
                        quickReport.setSchoolName(object.getString("location_name"));
                        quickReport.setProgramId(programID);
                        quickReport.setTestType(testType);
                        quickReport.setLanguageParameters(language);
                        quickReport.setMathParameters(math);
                        quickReport.setTotalTested(object.getString("tested_students"));
                        quickReport.setLanguageLearninig(object.getString("language_level"));
                        quickReport.setMathLearning(object.getString("math_level"));
                        quickReport.setAverageAttendance(object.getString("visit_average_attendance"));
                        quickReport.setTotalVisit(object.getString("total_visits"));
                        quickReport.setLastVisitDate(object.getString("last_visit_date"));
                        quickReport.setTotalCount(object.getString("total_count"));
                        quickReportDataList.add(quickReport);
                    }

                    // A new adapter over the new list, so later header sorts act on exactly the
                    // rows on screen.
                    reportAdapter = new ReportAdapter(quickReportDataList);
                    report_list.setAdapter(reportAdapter);
                    reportAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                // Covers unparsable bodies, including the "" from a failed request, and missing
                // keys; the old list stays on screen.
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }
}
