/*
 * Shows state-level assessment results fetched from a server, filtered by program, test type and a
 * set of chosen language and math levels. The program list comes from the local database, and
 * changing the program rebuilds the level options through getOptionParameters before reloading.
 * Closing either level popup and a touch-driven test type change also trigger reload, which joins
 * the current selections into comma-separated strings and starts GetAssessmentResults. That task
 * posts the filters, turns the JSON rows into QuickReport objects and shows them through
 * ReportAdapter, where tapping a row opens DistrictAssessmentReport with the same filters. The
 * languageLearning and mathLearning lists are shared by the popups, their adapters and the query
 * builders, and every request's progress dialog is held in one shared field.
 */
package com.syvitix.govpartnerexternal.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds view references and the option state. A replaced fragment on the back stack keeps its
 * instance but loses its views, so fields such as firstCall keep their values between onCreateView
 * calls while every view field is looked up again.
 */
public class StateAssessmentReport extends Fragment {
    private TextView average_attendance;
    private TextView language_learning_text;
    private TextView math_learning_text;
    private TextView tested_students;
    private TextView total_visit;

    /**
     * Holds the school summary popup, which is built again on each tap of the info icon.
     */
    private PopupWindow mPopupWindow;

    private Toolbar toolbar;
    /**
     * The text of the selected test_type entry is posted as the test_type value exactly as shown.
     * spinnerPrograms supplies the ProgramID used by every query and by every database count.
     */
    private Spinner test_type, math_learning, lang_learning, spinnerPrograms;
    private DBHelper dbHelper;
    ArrayList<QuickReport> quickReportDataList;
    private ArrayList<DOPrograms> doPrograms;
    private ArrayAdapter<DOPrograms> adapterPrograms;
    /**
     * True only until the first onCreateView has started its default request. Later view creations
     * take the rebuild-and-reload branch instead.
     */
    private boolean firstCall = true;
    private ArrayList<String> testType;
    private ImageView school_info;
    private CardView selectLanguageLearning, selectMathLearning;
    private TextView langText, mathText;
    /**
     * Each popup and its ListView are created again every time the matching selector is tapped.
     * Only the backing lists below carry the selection from one opening to the next.
     */
    private PopupWindow mathPopupWindow, langPopupWindow;
    private ListView mathPopupListview, langPopupListview;
    private ParameterMathAdapter mathAdapter;
    /**
     * Backing list for the math popup. The adapter wraps this same list object, so toggles made in
     * the click listener show after notifyDataSetChanged. getSelectedMath reads the list when a
     * query is built.
     */
    private ArrayList<ModelMathParameter> mathLearning;
    private ParameterLangAdapter langAdapter;
    /**
     * Language counterpart of mathLearning. getOptionParameters always fills it with at least four
     * entries.
     */
    private ArrayList<ModelLanguageParameter> languageLearning;
    /**
     * Each GetAssessmentResults writes its own new dialog here in onPreExecute, so a newer task
     * replaces the reference held by an older one.
     */
    ProgressDialog progressDialog;
    private ListView report_list;
    /**
     * Replaced with a new adapter on every successful response, never updated in place.
     */
    private ReportAdapter reportAdapter;


    /**
     * Builds the screen in an order that later steps depend on. The lists are allocated before
     * getOptionParameters fills them, views are found before listeners touch them, and the program
     * spinner is filled from the database before the default request reads its selected item.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        ((AssessmentReport) getActivity()).setActionBarTitle("Assessment Report (state)");
        View view = inflater.inflate(R.layout.fragment_main_assessment_report, container, false);

        // The helper is opened and closed around each group of queries rather than being held open
        // for the fragment's lifetime.
        dbHelper = new DBHelper(getActivity());
        quickReportDataList = new ArrayList<>();
        testType = new ArrayList<>();
        languageLearning = new ArrayList<>();
        mathLearning = new ArrayList<>();

        test_type = view.findViewById(R.id.test_type);
        selectLanguageLearning = view.findViewById(R.id.select_language_container);
        selectMathLearning = view.findViewById(R.id.select_math_container);
        spinnerPrograms = view.findViewById(R.id.choose_program);
        report_list = view.findViewById(R.id.report_list);
        langText = view.findViewById(R.id.languageText);
        mathText = view.findViewById(R.id.mathText);
        school_info = view.findViewById(R.id.school_info);
        tested_students = view.findViewById(R.id.tested_students);
        language_learning_text = view.findViewById(R.id.language_learning_text);
        math_learning_text = view.findViewById(R.id.math_learning_text);
        average_attendance = view.findViewById(R.id.average_attendance);
        total_visit = view.findViewById(R.id.total_visit);

        // Shows four counts from the local database for the program currently selected, so the
        // numbers follow the spinner rather than the loaded report.
        school_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getLayoutInflater();
                View customView = layoutInflater.inflate(R.layout.school_summary, null);

                TextView tot_school_added = customView.findViewById(R.id.tot_school_added);
                TextView verified_schools = customView.findViewById(R.id.verified_schools);
                TextView no_of_visits = customView.findViewById(R.id.no_of_visits);
                TextView no_of_test = customView.findViewById(R.id.no_of_test);
                // open and close bracket the four count queries, which all use the same programID.
                dbHelper.open();
                String programID = ((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID;
                tot_school_added.setText("" + dbHelper.getTotalSchools(programID));
                verified_schools.setText("" + dbHelper.getTotalSchoolsVerified(programID));
                no_of_visits.setText("" + dbHelper.getTotalVisits(programID));
                no_of_test.setText("" + dbHelper.getTotalTests(programID));
                dbHelper.close();

                // The popup spans the full width. A transparent background together with the
                // outside-touchable and focusable flags lets a tap outside it close it.
                mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setFocusable(true);
                mPopupWindow.setElevation(5.0f);
                //Show popup window at specified location
                mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                mPopupWindow.showAsDropDown(view);
            }
        });


        // Order sets the spinner default: the first entry is selected when the adapter is
        // attached.
        testType.add("B/L");
        testType.add("M/L");
        testType.add("E/L");
        testType.add("%Improve");

        // Opens a dropdown of language levels under the tapped container. It allows several
        // choices and always keeps at least one.
        selectLanguageLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.popup, null);
                // Creating the PopupWindow
                langPopupWindow = new PopupWindow(popupView, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                langPopupListview = popupView.findViewById(R.id.popupListview);
                //adapter
                langAdapter = new ParameterLangAdapter(getActivity().getApplicationContext(), languageLearning);
                langPopupListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                langPopupListview.setAdapter(langAdapter);

                langPopupListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // The multi-selection is stored in each model's flag. The ListView's
                        // single-choice mode plays no part in which levels are sent.
                        ModelLanguageParameter parameter = languageLearning.get(i);

                        if (parameter.getSelected()) {
                            parameter.setSelected(false);

                        } else {
                            parameter.setSelected(true);

                        }
                        languageLearning.set(i, parameter);

                        // Joins the labels of the selected entries and counts them. For example,
                        // with %Beg and %Story selected, programType becomes "%Beg,%Story" and
                        // selectedParams becomes 2.
                        String programType = "";
                        int selectedParams = 0;
                        for (int ll = 0; ll < languageLearning.size(); ll++) {
                            ModelLanguageParameter parameters = languageLearning.get(ll);
                            if (parameters.getSelected()) {

                                if (programType.equals("")) {
                                    programType = parameters.getParameter();
                                } else {
                                    programType = programType + "," + parameters.getParameter();
                                }
                                selectedParams = selectedParams + 1;
                            }
                        }

                        // Turning off the last selected level puts the selection back on index 0,
                        // not on the level just cleared, so a query always has a language level.
                        // Example: only %Story is on and the user taps it, so %Beg becomes the
                        // sole selection.
                        if (selectedParams == 0) {
                            ModelLanguageParameter firstParameter = languageLearning.get(0);
                            firstParameter.setSelected(true);
                            languageLearning.set(0, firstParameter);
                            langText.setText(languageLearning.get(0).getParameter().toString());

                        } else if (selectedParams == 1) {
                            langText.setText(programType);
                        } else {
                            // With two or more levels, only the count is shown, for example "3
                            // selected", while the full list is still sent through
                            // getSelectedLanguage.
                            langText.setText(selectedParams + " selected");
                        }
                        // Redraws the rows so the highlight matches the flags just changed.
                        langAdapter.notifyDataSetChanged();
                    }

                });

                langPopupWindow.setElevation(5.0f);

                // A background drawable is set so that the outside-touchable setting can take
                // effect. An outside tap then closes the popup and fires the dismiss listener.
                langPopupWindow.setBackgroundDrawable(new BitmapDrawable());

                langPopupWindow.setOutsideTouchable(true);
                // Reloading on dismiss sends one request per popup session, however many levels
                // were toggled in it.
                langPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        reload();
                    }
                });
                langPopupWindow.showAsDropDown(v, 0, 0);
            }
        });

        // Mirrors the language selector for mathLearning. For a program with no math levels, the
        // popup opens with no rows.
        selectMathLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.popup, null);
                // Creating the PopupWindow
                mathPopupWindow = new PopupWindow(popupView, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                mathPopupListview = popupView.findViewById(R.id.popupListview);

                //adapter
                mathAdapter = new ParameterMathAdapter(getActivity().getApplicationContext(), mathLearning);
                mathPopupListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                mathPopupListview.setAdapter(mathAdapter);

                mathPopupListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        ModelMathParameter parameter = mathLearning.get(i);

                        if (parameter.getSelected()) {
                            parameter.setSelected(false);

                        } else {
                            parameter.setSelected(true);

                        }
                        mathLearning.set(i, parameter);

                        String programType = "";
                        int selectedParams = 0;
                        for (int ll = 0; ll < mathLearning.size(); ll++) {
                            ModelMathParameter parameters = mathLearning.get(ll);
                            if (parameters.getSelected()) {

                                if (programType.equals("")) {
                                    programType = parameters.getParameter();
                                } else {
                                    programType = programType + "," + parameters.getParameter();
                                }
                                selectedParams = selectedParams + 1;
                            }
                        }

                        // This is reached only through a row click, which needs at least one row,
                        // so index 0 exists here.
                        if (selectedParams == 0) {
                            ModelMathParameter firstParameter = mathLearning.get(0);
                            firstParameter.setSelected(true);
                            mathLearning.set(0, firstParameter);
                            mathText.setText(mathLearning.get(0).getParameter().toString());

                        } else if (selectedParams == 1) {
                            mathText.setText(programType);
                        } else {
                            mathText.setText(selectedParams + " selected");
                        }
                        mathAdapter.notifyDataSetChanged();
                    }

                });

                mathPopupWindow.setElevation(5.0f);

                mathPopupWindow.setBackgroundDrawable(new BitmapDrawable());

                mathPopupWindow.setOutsideTouchable(true);
                mathPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        reload();
                    }
                });
                mathPopupWindow.showAsDropDown(v, 0, 0);
            }
        });

        // Only getPrograms needs the open connection. The ArrayAdapter shows each DOPrograms
        // through its toString.
        dbHelper.open();
        doPrograms = dbHelper.getPrograms();
        adapterPrograms = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_dropdown_item, doPrograms);
        spinnerPrograms.setAdapter(adapterPrograms);
        // Makes the first program the default without animation, before the selection listener is
        // attached.
        spinnerPrograms.setSelection(0, false);
        // A program change rebuilds both option lists before reload, so the query uses the new
        // program's default levels and not levels left over from the previous program.
        spinnerPrograms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                getOptionParameters(((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID);
                reload();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        dbHelper.close();

        // Uses the simple item layout for the closed spinner and the dropdown layout for the open
        // list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, testType);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        test_type.setAdapter(dataAdapter);

        // One object serves as both touch and selection listener, so only selections that follow a
        // touch cause a reload.
        SpinnerInteractionListener listener = new SpinnerInteractionListener();
        test_type.setOnTouchListener(listener);
        test_type.setOnItemSelectedListener(listener);

        // set the defaults
        if (firstCall) {
            // Options are built here for program "0", not for the selected program. "0" is not in
            // the exclusion set, so %Story is added and selected, and language becomes "story".
            // The math value is the fixed "beginner" string rather than getSelectedMath.
            getOptionParameters("0");
            String programId = ((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID;
            String testTypeS = test_type.getSelectedItem().toString();
            String language = getSelectedLanguage();
            new GetAssessmentResults(getActivity(), programId, testTypeS, language, "beginner").execute();
            // Cleared only after the request has started, so a recreated view goes to the branch
            // below.
            firstCall = false;
        } else {
            // A recreated view starts with empty option lists, so rebuild them and load again.
            getOptionParameters(((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID);
            reload();
        }

        return view;
    }

    /**
     * Rebuilds both option lists from nothing for one program ID. Each entry pairs a label shown
     * in the UI with a value sent to the server, starts unselected, and ends with only the last
     * entry of each list selected.
     */
    public void getOptionParameters(String programId) {

        languageLearning.clear();
        ModelLanguageParameter m11 = new ModelLanguageParameter();
        m11.setParameter("%Beg");
        m11.setParameterValue("beginner");
        m11.setSelected(false);
        languageLearning.add(m11);

        ModelLanguageParameter m12 = new ModelLanguageParameter();
        m12.setParameter("%Letter");
        m12.setParameterValue("letter");
        m12.setSelected(false);
        languageLearning.add(m12);

        ModelLanguageParameter m13 = new ModelLanguageParameter();
        m13.setParameter("%Word");
        m13.setParameterValue("word");
        m13.setSelected(false);
        languageLearning.add(m13);

        ModelLanguageParameter m14 = new ModelLanguageParameter();
        m14.setParameter("%Para");
        m14.setParameterValue("para");
        m14.setSelected(false);
        languageLearning.add(m14);

        // Programs in this set get four language levels. Every other ID, including "0", gets five
        // levels ending with %Story.
        if (!(programId.equals("3") || programId.equals("11") || programId.equals("13") || programId.equals("16") || programId.equals("18") || programId.equals("20"))) {

            ModelLanguageParameter m15 = new ModelLanguageParameter();
            m15.setParameter("%Story");
            m15.setParameterValue("story");
            m15.setSelected(false);
            languageLearning.add(m15);
        }

        // The math list is built in a fixed order. Whichever level is added last becomes the
        // default selection.
        mathLearning.clear();

        // For "11" nothing is added anywhere below either, because no later set includes "11", so
        // mathLearning stays empty for that program.
        if (!programId.equals("11")) {
            ModelMathParameter m22 = new ModelMathParameter();
            m22.setParameter("%Beg");
            m22.setParameterValue("beginner");
            m22.setSelected(false);
            mathLearning.add(m22);

            ModelMathParameter m23 = new ModelMathParameter();
            m23.setParameter("%1-9");
            m23.setParameterValue("1-9");
            m23.setSelected(false);
            mathLearning.add(m23);

            ModelMathParameter m24 = new ModelMathParameter();
            m24.setParameter("%10-99");
            m24.setParameterValue("10-99");
            m24.setSelected(false);
            mathLearning.add(m24);
        }

        // Example for "4": this block, plus the subtraction and division blocks below, gives Beg,
        // 1-9, 10-99, Add, Sub and Div. Div is therefore selected and mathText shows "%Div".
        if (programId.equals("4") || programId.equals("14") || programId.equals("22") || programId.equals("21")) {

            ModelMathParameter m25 = new ModelMathParameter();
            m25.setParameter("%Add");
            m25.setParameterValue("addition");
            m25.setSelected(false);
            mathLearning.add(m25);
        }

        // Subtraction goes to a wider set than addition. For example, "5" gets %Sub but not %Add.
        if (programId.equals("4") || programId.equals("5") || programId.equals("6") || programId.equals("10") || programId.equals("14") || programId.equals("22") || programId.equals("21") || programId.equals("19")) {

            ModelMathParameter m26 = new ModelMathParameter();
            m26.setParameter("%Sub");
            m26.setParameterValue("subtraction");
            m26.setSelected(false);
            mathLearning.add(m26);
        }

        // Division has its own set. "12" gets %Div while it gets neither %Add nor %Sub.
        if (programId.equals("4") || programId.equals("5") || programId.equals("6") || programId.equals("10") || programId.equals("12") || programId.equals("14") || programId.equals("21") || programId.equals("19")) {

            ModelMathParameter m27 = new ModelMathParameter();
            m27.setParameter("%Div");
            m27.setParameterValue("division");
            m27.setSelected(false);
            mathLearning.add(m27);
        }

        // For "22", this entry comes last, so %100-999 becomes the default rather than %Sub.
        if (programId.equals("1") || programId.equals("22")) {

            ModelMathParameter m28 = new ModelMathParameter();
            m28.setParameter("%100-999");
            m28.setParameterValue("100-999");
            m28.setSelected(false);
            mathLearning.add(m28);
        }

        // The language list always holds four or five entries, so size - 1 is a valid index. For
        // "3" the default is %Para, and for most other IDs it is %Story.
        ModelLanguageParameter sLang = languageLearning.get(languageLearning.size() - 1);
        sLang.setSelected(true);
        languageLearning.set(languageLearning.size()-1, sLang);
        langText.setText(languageLearning.get(languageLearning.size() - 1).getParameter().toString());

        // some programs have no math parameters at all
        if (!mathLearning.isEmpty()) {
            ModelMathParameter sMath = mathLearning.get(mathLearning.size() - 1);
            sMath.setSelected(true);
            mathLearning.set(mathLearning.size()-1, sMath);
            mathText.setText(mathLearning.get(mathLearning.size() - 1).getParameter().toString());
        }
    }

    /**
     * Joins the server values (not the labels) of the selected language entries in list order, for
     * example "beginner,story". It returns "" when nothing is selected.
     */
    public String getSelectedLanguage(){
        String language = "";
        for (int i = 0; i < languageLearning.size(); i++) {
            if (languageLearning.get(i).getSelected()){
                if (language.equals("")){
                    language = languageLearning.get(i).getParameterValue().toString();
                }else{
                    language = language + "," + languageLearning.get(i).getParameterValue().toString();
                }

            }
        }
        return language;
    }

    /**
     * Same joining for math, for example "1-9,division". It returns "" for a program whose math
     * list is empty, such as "11".
     */
    public String getSelectedMath(){
        String math = "";
        for (int i = 0; i < mathLearning.size(); i++) {
            if (mathLearning.get(i).getSelected()){
                if (math.equals("")){
                    math = mathLearning.get(i).getParameterValue().toString();
                }else{
                    math = math + "," + mathLearning.get(i).getParameterValue().toString();
                }

            }
        }
        return math;
    }

    /**
     * Reads the current program, test type and both selections and starts a new request with them.
     * Each call starts its own task, and whichever finishes last sets the list. Example with
     * program "4" defaults: language "story", math "division".
     */
    public void reload(){
        dbHelper.open();
        String programId = ((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID;
        String testTypeS = test_type.getSelectedItem().toString();
        String language = getSelectedLanguage();
        String math = getSelectedMath();

        // Only when neither list has a selection are both filters replaced by the same fixed
        // string instead of being posted empty.
        if (language.equals("") && math.equals("")) {
            language = "begineer";
            math = "begineer";
        }

        new GetAssessmentResults(getActivity(), programId, testTypeS, language, math).execute();
        dbHelper.close();
    }

    /**
     * Binds the QuickReport rows from one response to the report list and wires each row to a
     * drill-down and an info tooltip.
     */
    private class ReportAdapter extends BaseAdapter {

        ArrayList<QuickReport> quickReportData;
        private LayoutInflater layoutInflater = null;

        public ReportAdapter(ArrayList<QuickReport> quickReportData) {
            ArrayList<QuickReport> quickReportData1;
            quickReportData1 = new ArrayList<>();
            // Keeps the caller's list reference. getCount and getView read from it directly.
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
            return position;
        }

        /**
         * Finds the child views once per inflated row and stores them in the tag, so recycled rows
         * skip the lookups. Data and click listeners are applied on every bind, so a recycled row
         * always acts on its current QuickReport.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QReportView view = new QReportView();
            QuickReport data = quickReportData.get(position);
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.quick_report_item, null);
                view.tvSchoonName = convertView.findViewById(R.id.schoolName);
                view.tvTotalTested = convertView.findViewById(R.id.report_total_tested);
                view.tvLanguageLearning = convertView.findViewById(R.id.report_language_learning);
                view.tvMathLearning = convertView.findViewById(R.id.report_math_learning);
                view.tvAvergageAttendace = convertView.findViewById(R.id.report_average_attendance);
                view.tvTotalVisit = convertView.findViewById(R.id.report_total_visit);
                view.tvParentView = convertView.findViewById(R.id.parentView);
                view.info = convertView.findViewById(R.id.info);
                convertView.setTag(view);
            } else {
                view = (QReportView) convertView.getTag();
            }

            // Every value is a string taken as-is from the JSON row, so setText uses the
            // CharSequence overload and not a resource ID.
            view.tvSchoonName.setText(data.getSchoolName());
            view.tvTotalTested.setText(data.getTotalTested());
            view.tvLanguageLearning.setText(data.getLanguageLearninig());
            view.tvMathLearning.setText(data.getMathLearning());
            view.tvAvergageAttendace.setText(data.getAverageAttendance());
            view.tvTotalVisit.setText(data.getTotalVisit());
            // Opens the next report level for this row's location. It passes the filters the row
            // was fetched with, not the current UI selection.
            view.tvParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment frg = new DistrictAssessmentReport();
                    Bundle bundle = new Bundle();
                    // The row's location_id travels under "locationID" together with this screen's
                    // location type.
                    String locationType = "state";
                    bundle.putString("locationType", locationType);
                    bundle.putString("locationID", data.getSchoolId());
                    bundle.putString("programID", data.getProgramId());
                    bundle.putString("testType", data.getTestType());
                    bundle.putString("language", data.getLanguageParameters());
                    bundle.putString("math", data.getMathParameters());
                    frg.setArguments(bundle);
                    // Replacing with a back stack entry means Back returns here. This fragment's
                    // view is then created again, and onCreateView takes its reload branch.
                    final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.main_fragment_container, frg);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

            view.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tooltip shows the total_count value that came with this row.
                    SimpleTooltip tooltip = new SimpleTooltip.Builder(getActivity())
                            .anchorView(view)
                            .text("No. of districts: " + data.getTotalCount())
                            .textColor(Color.WHITE)
                            .gravity(Gravity.TOP)
                            .animated(true)
                            .transparentOverlay(false)
                            .build();

                    tooltip.show();
                }
            });

            return convertView;
        }

        /**
         * Caches one row's child views so they can be reused through the view's tag.
         */
        class QReportView {
            TextView tvSchoonName, tvTotalTested, tvLanguageLearning, tvMathLearning, tvAvergageAttendace, tvTotalVisit;
            RelativeLayout tvParentView;
            ImageView info;
        }
    }

    /**
     * Posts one set of filters to the assessment results endpoint and fills the report list from
     * the JSON reply. Each instance runs once, and reload creates a new one for every query.
     */
    private class GetAssessmentResults extends AsyncTask<String, String, String> {
        /**
         * Each task builds its own client: 10 s to connect, 10 s to write and 30 s to read.
         */
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        String SERVER = PreferencesClass.SERVER_URL_ASSESSMENT_RESULTS;
        Context context;
        DBHelper dbHelper;
        String programID, testType, language, math;

        /**
         * The filter values are fixed when the task is created, so selections changed while the
         * request runs do not affect it.
         */
        public GetAssessmentResults(Context context, String programID, String testType, String language, String math) {
            this.context = context;
            SERVER = PreferencesClass.SERVER_URL_ASSESSMENT_RESULTS;
            dbHelper = new DBHelper(context);
            this.programID = programID;
            this.testType = testType;
            this.language = language;
            this.math = math;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting assessment results. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String res = "";
            FormBody formBody = new FormBody.Builder()

                    .add("program_id", programID)
                    .add("test_type", testType)
                    .add("language", language)
                    .add("math", math)
                    .build();

            Request mRequest = new Request.Builder().url(SERVER).post(formBody).build();

            try {
                Response mResponse = okHttpClient.newCall(mRequest).execute();
                // For any status outside the success range, res stays "".
                if (mResponse.isSuccessful()) {
                    res = mResponse.body().string();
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
            // If the fragment is no longer attached, there is no list or context to update.
            if (getActivity() == null) {
                return;
            }

            JSONObject jsonObject;
            try {
                // An empty reply fails to parse here and goes to the catch block, which only
                // dismisses the dialog, so no message is shown.
                jsonObject = new JSONObject(s);
                Log.d("response", jsonObject.toString());

                // Any status other than "success" shows a toast, and the list keeps whatever it
                // showed before.
                if (!jsonObject.getString("status").equals("success")) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "No results matching given parameters.", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismiss();
                    // Every element must hold all eleven keys read below. One missing key throws a
                    // JSONException that drops the whole response, so no rows from it are shown.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    ArrayList<QuickReport> reportList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        QuickReport quickReport = new QuickReport();
                        JSONObject reportObject = jsonArray.getJSONObject(i);
                        quickReport.setSchoolId(reportObject.getString("location_id"));
                        quickReport.setSchoolName(reportObject.getString("location_name"));
                        // The request's own filters are copied into each row so the drill-down can
                        // send them on.
                        quickReport.setProgramId(programID);
                        quickReport.setTestType(testType);
                        quickReport.setLanguageParameters(language);
                        quickReport.setMathParameters(math);
                        quickReport.setTotalTested(reportObject.getString("tested_students"));
                        quickReport.setLanguageLearninig(reportObject.getString("language_level"));
                        quickReport.setMathLearning(reportObject.getString("math_level"));
                        quickReport.setAverageAttendance(reportObject.getString("visit_average_attendance"));
                        quickReport.setTotalVisit(reportObject.getString("total_visits"));
                        quickReport.setLastVisitDate(reportObject.getString("last_visit_date"));
                        quickReport.setTotalCount(reportObject.getString("total_count"));
                        reportList.add(quickReport);
                    }
                    // A fresh adapter replaces the old one, so rows from an earlier response are
                    // not mixed in.
                    reportAdapter = new ReportAdapter(reportList);
                    report_list.setAdapter(reportAdapter);
                    reportAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Lets test type changes reach reload only after a touch, so selections set by code or by the
     * first layout pass are ignored.
     */
    public class SpinnerInteractionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        boolean userSelect = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch to the spinner, so its dropdown still opens.
            userSelect = true;
            return false;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (userSelect) {
                // Both branches re-enable the two level selectors and reload with the new test
                // type.
                if (testType.get(i).equals("%Improve")) {
                    selectLanguageLearning.setEnabled(true);
                    selectMathLearning.setEnabled(true);
                    reload();
                } else {
                    selectLanguageLearning.setEnabled(true);
                    selectMathLearning.setEnabled(true);
                    reload();
                }
                // Reset after each handled selection, so the next selection without a touch is
                // ignored again.
                userSelect = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }

    }

    /**
     * Same touch gating for a program spinner. It rebuilds the option lists before reload, because
     * reload reads the selections that getOptionParameters has just reset.
     */
    public class SpinnerInteractionProgramListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        boolean userSelect = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            userSelect = true;
            return false;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (userSelect) {

                getOptionParameters(((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID);

                reload();
                userSelect = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }

    }


    /**
     * Renders mathLearning rows for the math popup. It inflates a new row on every call without
     * reusing the old one and colors it by the entry's selected flag.
     */
    class ParameterMathAdapter extends BaseAdapter {

        Context context;
        ArrayList<ModelMathParameter> listDetails;
        LayoutInflater inflater;

        public ParameterMathAdapter(Context context, ArrayList<ModelMathParameter> listDetails) {
            this.context = context;
            this.listDetails = listDetails;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listDetails.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ModelMathParameter modelMathClass = listDetails.get(i);

            view = inflater.inflate(R.layout.program_list_item, null);
            TextView textView = view.findViewById(R.id.textProgram);
            LinearLayout linearLayout = view.findViewById(R.id.parentLayout);

            textView.setText(modelMathClass.getParameter());

            // Both branches set both colors, so a row always shows its current state: primary
            // background with white text when selected, and white background with black text
            // otherwise.
            if (modelMathClass.getSelected()) {
                linearLayout.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorPrimary));
                textView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                textView.setTextColor(Color.parseColor("#000000"));
            }

            return view;
        }
    }

    /**
     * One math level. parameter is the label shown in the popup and in mathText, and
     * parameterValue is what getSelectedMath sends. isSelected starts as false, so getSelected
     * returns a value before any setter call.
     */
    public class ModelMathParameter {

        String parameter;
        String parameterValue;
        Boolean isSelected = false;

        public String getParameter() {
            return parameter;
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }

        public Boolean getSelected() {
            return isSelected;
        }

        public String getParameterValue() {
            return parameterValue;
        }

        public void setParameterValue(String parameterValue) {
            this.parameterValue = parameterValue;
        }

        public void setSelected(Boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Language counterpart of ParameterMathAdapter. It renders languageLearning with the same
     * layout and the same coloring rules.
     */
    class ParameterLangAdapter extends BaseAdapter {

        Context context;
        ArrayList<ModelLanguageParameter> listDetails;
        LayoutInflater inflater;

        public ParameterLangAdapter(Context context, ArrayList<ModelLanguageParameter> listDetails) {
            this.context = context;
            this.listDetails = listDetails;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listDetails.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ModelLanguageParameter modelMathClass = listDetails.get(i);

            view = inflater.inflate(R.layout.program_list_item, null);

            TextView textView = view.findViewById(R.id.textProgram);
            LinearLayout linearLayout = view.findViewById(R.id.parentLayout);

            textView.setText(modelMathClass.getParameter());

            if (modelMathClass.getSelected()) {
                linearLayout.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorPrimary));
                textView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                textView.setTextColor(Color.parseColor("#000000"));
            }

            return view;
        }
    }

    /**
     * One language level, with the same label, value and flag split as ModelMathParameter.
     * getSelectedLanguage reads parameterValue and the popup shows parameter.
     */
    public class ModelLanguageParameter {
        String parameter;
        String parameterValue;

        Boolean isSelected = false;

        public String getParameter() {
            return parameter;
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }

        public Boolean getSelected() {
            return isSelected;
        }

        public String getParameterValue() {
            return parameterValue;
        }

        public void setParameterValue(String parameterValue) {
            this.parameterValue = parameterValue;
        }

        public void setSelected(Boolean selected) {
            isSelected = selected;
        }
    }


}
