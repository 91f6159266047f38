/*
 * Shows a learning-level report screen with two option spinners, two multi-select parameter popups
 * and a paged result list. In onCreate the test-type spinner gets four fixed labels and the
 * program spinner is filled from the local database. Picking a program calls getOptionParameters,
 * which refills the shared languageLearning and mathLearning lists in place; the popup adapters
 * render those same lists, so toggling a flag and notifying the adapter repaints the rows.
 * GetSchoolResults runs once at startup. GetNextSchoolResults runs when scrolling stops on the
 * last row while isLastPage is false, and both tasks share page, isLastPage and progressDialog
 * with the activity.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOPrograms;
import com.syvitix.govpartnerexternal.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningLevelReport extends AppCompatActivity {

    private Context context;
    private DBHelper dbHelper;
    private Toolbar toolbar;
    /**
     * Programs read from DBHelper.getPrograms in onCreate; this list backs the program spinner,
     * and its selected entry's ProgramID drives getOptionParameters.
     */
    private ArrayList<DOPrograms> doPrograms;
    private ArrayAdapter<DOPrograms> adapterPrograms;
    private ArrayList<String> testType;
    /**
     * The same list object is handed to ParameterMathAdapter and edited by the math click handler
     * and by getOptionParameters, which clears and refills it rather than replacing it, so the
     * adapter's reference stays current.
     */
    private ArrayList<ModelMathParameter> mathLearning;
    /**
     * Shared with ParameterLangAdapter the same way as mathLearning; after getOptionParameters
     * runs it always holds four or five entries.
     */
    private ArrayList<ModelLanguageParameter> languageLearning;
    /**
     * Each popup is built anew every time its card is tapped; the field keeps only the most recent
     * one.
     */
    private PopupWindow mathPopupWindow, langPopupWindow;
    private ListView langPopupListview, mathPopupListview;
    private Spinner test_type, spinnerPrograms;
    private CardView selectLanguageLearning, selectMathLearning;
    private TextView langText, mathText;
    private ParameterLangAdapter langAdapter;
    private ParameterMathAdapter mathAdapter;
    private ListView report_list;

    /**
     * Set by both tasks' onPostExecute and read by the scroll listener; once true, reaching the
     * list's end starts no further request.
     */
    private boolean isLastPage = false;
    /**
     * Each task's onPreExecute replaces this with a new dialog, and the same task dismisses it
     * when it finishes or fails.
     */
    private ProgressDialog progressDialog;
    /**
     * Starts at 0 and goes up by one after each successful response whose last_page is not "true".
     * For example, a first response with last_page "false" makes it 1, so the next-page request
     * sends z=1.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_level_report);
        context = LearningLevelReport.this;
        dbHelper = new DBHelper(context);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the toolbar's up arrow and hides its title text.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        testType = new ArrayList<>();
        languageLearning = new ArrayList<>();
        mathLearning = new ArrayList<>();

        test_type = (Spinner) findViewById(R.id.test_type);
        spinnerPrograms = (Spinner) findViewById(R.id.choose_program);
        selectLanguageLearning = (CardView) findViewById(R.id.select_language_container);
        selectMathLearning = (CardView) findViewById(R.id.select_math_container);
        report_list = (ListView) findViewById(R.id.report_list);
        langText = (TextView) findViewById(R.id.languageText);
        mathText = (TextView) findViewById(R.id.mathText);


        // Four fixed labels in this order make up the test-type spinner; its selection listener
        // does nothing with the choice.
        testType.add("BL");
        testType.add("ML");
        testType.add("EL");
        testType.add("%Improve");

        ArrayAdapter<String> testTypeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, testType);
        testTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        test_type.setAdapter(testTypeAdapter);
        test_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Opens a dropdown under the language card listing languageLearning, where each tap
        // toggles one entry and refreshes the card's summary text.
        selectLanguageLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View view= inflater.inflate(R.layout.popup,null);

                // The popup takes the tapped card's width so it lines up under it, and its height
                // wraps the list rows.
                langPopupWindow = new PopupWindow(view, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                langPopupListview=(ListView)view.findViewById(R.id.popupListview);
                // The adapter wraps languageLearning itself, so selection flags changed below show
                // up after notifyDataSetChanged.
                langAdapter=new ParameterLangAdapter(getApplicationContext(),languageLearning);
                // Selection is tracked by the isSelected flag on each model, not by the ListView's
                // choice state, so several entries can be selected at once.
                langPopupListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                langPopupListview.setAdapter(langAdapter);

                langPopupListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                        ModelLanguageParameter listDetail=languageLearning.get(position);
                        if(listDetail.getSelected()){
                            listDetail.setSelected(false);
                        }
                        else{
                            listDetail.setSelected(true);
                        }
                        // Writes the same model object back at its position; the list already
                        // holds it, so the toggle above is already in place.
                        languageLearning.set(position,listDetail);

                        // Joins the labels of all selected entries with commas and counts them.
                        // For example, with "%Beg" and "%Word" selected, lanName becomes
                        // "%Beg,%Word", loopCount is 2, and the card shows "2 selected".
                        String lanName = "";
                        int loopCount = 0;
                        for (int i = 0; i < languageLearning.size(); i++) {
                            ModelLanguageParameter ld=languageLearning.get(i);
                            if (ld.getSelected()){
                                if (lanName.equals("")){
                                    lanName = ld.getParameter();
                                }
                                else{
                                    lanName+="," + ld.getParameter();
                                }
                                loopCount++;
                            }
                        }
                        // Nothing selected: fall back to the first parameter
                        if(loopCount == 0){
                            ModelLanguageParameter ld=languageLearning.get(0);
                            ld.setSelected(true);
                            languageLearning.set(0,ld);
                            // Deselecting the only selected entry therefore re-selects the first
                            // one, so the card never shows an empty choice.
                            langText.setText(languageLearning.get(0).getParameter().toString());
                        }else if(loopCount == 1){
                            langText.setText(lanName);
                        }else{
                            langText.setText(loopCount+" selected");
                        }

                        // Repaints the rows so the selected entries get their highlight colours.
                        langAdapter.notifyDataSetChanged();

                    }
                });

                langPopupWindow.setElevation(5.0f);
                // With a background set and outside touches enabled, a tap outside the popup
                // closes it.
                langPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                langPopupWindow.setOutsideTouchable(true);
                langPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                // Anchors the popup directly below the tapped card with no offset.
                langPopupWindow.showAsDropDown(v, 0, 0);

            }
        });

        // Works like the language card but over mathLearning. For program "11" that list is empty,
        // so the popup shows no rows and the click handler, which needs index 0 when nothing is
        // selected, is never reached.
        selectMathLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View view= inflater.inflate(R.layout.popup,null);

                mathPopupWindow = new PopupWindow(view, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                mathPopupListview=(ListView)view.findViewById(R.id.popupListview);
                // Wraps the shared mathLearning list, so rebuilding it in getOptionParameters
                // changes what the next popup shows.
                mathAdapter=new ParameterMathAdapter(getApplicationContext(),mathLearning);
                mathPopupListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                mathPopupListview.setAdapter(mathAdapter);

                mathPopupListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                        ModelMathParameter listDetail=mathLearning.get(position);
                        if(listDetail.getSelected()){
                            listDetail.setSelected(false);
                        }
                        else{
                            listDetail.setSelected(true);
                        }
                        mathLearning.set(position,listDetail);

                        String mathName = "";
                        int loopCount = 0;
                        // Same summary rule as the language popup: one selected entry shows its
                        // label, two or more show the count, and none re-selects entry 0.
                        for (int i = 0; i < mathLearning.size(); i++) {
                            ModelMathParameter ld=mathLearning.get(i);
                            if (ld.getSelected()){
                                if (mathName.equals("")){
                                    mathName = ld.getParameter();
                                }
                                else{
                                    mathName+="," + ld.getParameter();
                                }
                                loopCount++;
                            }
                        }
                        // Nothing selected: fall back to the first parameter
                        if(loopCount == 0){
                            ModelMathParameter ld=mathLearning.get(0);
                            ld.setSelected(true);
                            mathLearning.set(0,ld);
                            mathText.setText(mathLearning.get(0).getParameter().toString());
                        }else if(loopCount == 1){
                            mathText.setText(mathName);
                        }else{
                            mathText.setText(loopCount+" selected");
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

                    }
                });
                mathPopupWindow.showAsDropDown(v, 0, 0);

            }
        });

        // Starts fetching the next page when the user stops scrolling on the last row.
        report_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With extra_data and threshold both 0, the test reduces to lastVisiblePosition >=
                // count - 1. With 20 rows it fires once row index 19 is on screen.
                int extra_data = 0;
                int threshold = 0;
                int count = report_list.getCount();

                // Load the next page once scrolling stops at the end of the list
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (report_list.getLastVisiblePosition() >= count
                            - threshold - 1 - extra_data) {
                        if (!isLastPage) {
                            // A new task starts each time scrolling settles at the end while
                            // isLastPage is false.
                            new GetNextSchoolResults(context).execute();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The first fetch starts before the program spinner is filled; its request body does not
        // depend on any selection on screen.
        new GetSchoolResults(context).execute();


        // The database is opened only to read the program list and is closed once the spinner is
        // set up; the selection listener does not touch it.
        dbHelper.open();

        doPrograms = dbHelper.getPrograms();
        adapterPrograms = new ArrayAdapter<DOPrograms>(context,
                android.R.layout.simple_spinner_dropdown_item, doPrograms);
        spinnerPrograms.setAdapter(adapterPrograms);
        spinnerPrograms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the selected DOPrograms and passes its ProgramID on to rebuild both
                // parameter lists and reset their card labels.
                getOptionParameters(((DOPrograms) spinnerPrograms.getSelectedItem()).ProgramID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dbHelper.close();
    }


    /**
     * Rebuilds both parameter lists for a program, comparing ProgramID as text, so it must be
     * non-null. Language always gets four fixed entries, plus "%Story" unless the ID is one of six
     * listed. Math gets three base entries unless the ID is "11", and then optional entries
     * appended in a fixed order. Each list's first entry is selected and its label is shown on the
     * card.
     */
    public void getOptionParameters(String ProgramID) {
        // Cleared in place because the adapters hold this same list object.
        languageLearning.clear();

        ModelLanguageParameter modelLanguageParameterBeg = new ModelLanguageParameter();
        modelLanguageParameterBeg.setParameter("%Beg");
        modelLanguageParameterBeg.setSelected(true);
        languageLearning.add(modelLanguageParameterBeg);

        ModelLanguageParameter modelLanguageParameterLetter = new ModelLanguageParameter();
        modelLanguageParameterLetter.setParameter("%Letter");
        modelLanguageParameterLetter.setSelected(false);
        languageLearning.add(modelLanguageParameterLetter);

        ModelLanguageParameter modelLanguageParameterWord = new ModelLanguageParameter();
        modelLanguageParameterWord.setParameter("%Word");
        modelLanguageParameterWord.setSelected(false);
        languageLearning.add(modelLanguageParameterWord);

        ModelLanguageParameter modelLanguageParameterPara = new ModelLanguageParameter();
        modelLanguageParameterPara.setParameter("%Para");
        modelLanguageParameterPara.setSelected(false);
        languageLearning.add(modelLanguageParameterPara);

        // For example, ID "3" yields four language entries and ID "5" yields five, ending with
        // "%Story".
        if (!ProgramID.equals("3") && !ProgramID.equals("11") &&
                !ProgramID.equals("13") && !ProgramID.equals("16") &&
                !ProgramID.equals("18") && !ProgramID.equals("20")) {
            ModelLanguageParameter modelLanguageParameter5 = new ModelLanguageParameter();
            modelLanguageParameter5.setParameter("%Story");
            modelLanguageParameter5.setSelected(false);
            languageLearning.add(modelLanguageParameter5);
        }


        // Appended in this order, which is the popup's display order. ID "4" gives "%Beg", "%1-9",
        // "%10-99", "%Add", "%Sub", "%Div"; ID "12" gives the base three plus "%Div"; ID "1" gives
        // the base three plus "%100-999".
        mathLearning.clear();
        if (!ProgramID.equals("11")) {
            ModelMathParameter modelMathParameterBeg = new ModelMathParameter();

            modelMathParameterBeg.setParameter("%Beg");
            modelMathParameterBeg.setSelected(false);
            mathLearning.add(modelMathParameterBeg);

            ModelMathParameter modelMathParameter_1_9 = new ModelMathParameter();
            modelMathParameter_1_9.setParameter("%1-9");
            modelMathParameter_1_9.setSelected(false);
            mathLearning.add(modelMathParameter_1_9);

            ModelMathParameter modelMathParameter_10_99 = new ModelMathParameter();
            modelMathParameter_10_99.setParameter("%10-99");
            modelMathParameter_10_99.setSelected(false);
            mathLearning.add(modelMathParameter_10_99);
        }

        // ID "22" also passes the "%Sub" and "%100-999" checks below but not the "%Div" one, so it
        // ends with six entries.
        if (ProgramID.equals("4") || ProgramID.equals("14") || ProgramID.equals("22") || ProgramID.equals("21")) {
            ModelMathParameter modelMathParameterAdd = new ModelMathParameter();

            modelMathParameterAdd.setParameter("%Add");
            modelMathParameterAdd.setSelected(false);
            mathLearning.add(modelMathParameterAdd);
        }

        if (ProgramID.equals("4") || ProgramID.equals("5") || ProgramID.equals("6") ||
                ProgramID.equals("10") || ProgramID.equals("14") || ProgramID.equals("22") ||
                ProgramID.equals("21") || ProgramID.equals("19")) {
            ModelMathParameter modelMathParameterSub = new ModelMathParameter();

            modelMathParameterSub.setParameter("%Sub");
            modelMathParameterSub.setSelected(false);
            mathLearning.add(modelMathParameterSub);
        }

        if (ProgramID.equals("4") || ProgramID.equals("5") || ProgramID.equals("6") ||
                ProgramID.equals("10") || ProgramID.equals("12") || ProgramID.equals("14") ||
                ProgramID.equals("21") || ProgramID.equals("19")) {
            ModelMathParameter modelMathParameterDiv = new ModelMathParameter();

            modelMathParameterDiv.setParameter("%Div");
            modelMathParameterDiv.setSelected(false);
            mathLearning.add(modelMathParameterDiv);
        }

        if (ProgramID.equals("1") || ProgramID.equals("22")) {
            ModelMathParameter modelMathParameter_100_999 = new ModelMathParameter();

            modelMathParameter_100_999.setParameter("%100-999");
            modelMathParameter_100_999.setSelected(false);
            mathLearning.add(modelMathParameter_100_999);
        }

        // Index 0 always exists here because four language entries were added unconditionally;
        // this also replaces any earlier multi-selection summary with the first label.
        ModelLanguageParameter ld=languageLearning.get(0);
        ld.setSelected(true);
        languageLearning.set(0,ld);
        langText.setText(languageLearning.get(0).getParameter().toString());

        // Some programs have no math parameters at all
        if (!mathLearning.isEmpty()) {
            // When the list is empty, for example for ID "11", this block is skipped and mathText
            // keeps the text it had before.
            ModelMathParameter mld=mathLearning.get(0);
            mld.setSelected(true);
            mathLearning.set(0,mld);
            mathText.setText(mathLearning.get(0).getParameter().toString());
        }

    }


    /**
     * Renders mathLearning as popup rows, inflating a fresh row for every getView call and
     * colouring it by the entry's selection flag.
     */
    class ParameterMathAdapter extends BaseAdapter  {

        Context context;
        ArrayList<ModelMathParameter> listDetails;
        LayoutInflater inflater;


        public ParameterMathAdapter(Context context, ArrayList<ModelMathParameter> listDetails) {
            this.context = context;
            this.listDetails=listDetails;
            inflater=LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the size of the live shared list, so after a refill and notifyDataSetChanged
            // the row count matches the new entries.
            return listDetails.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null and, in getItemId below, 0; the click handlers index the shared list by
            // position directly, so neither value is used by the code here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ModelMathParameter listDetail=listDetails.get(position);

            View view=inflater.inflate(R.layout.program_list_item,null);
            TextView name=(TextView)view.findViewById(R.id.textProgram);
            LinearLayout parentLayout=(LinearLayout)view.findViewById(R.id.parentLayout);
            name.setText(listDetail.getParameter());

            // A selected entry gets the primary colour background with white text, and an
            // unselected one gets a white background with black text.
            if(listDetail.getSelected()){
                parentLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                name.setTextColor(Color.parseColor("#ffffff"));
            }else{
                parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                name.setTextColor(Color.parseColor("#000000"));
            }

            return view;
        }
    }

    /**
     * Does the same as ParameterMathAdapter but over the language list, with the same colour rule.
     */
    class ParameterLangAdapter extends BaseAdapter  {

        Context context;
        ArrayList<ModelLanguageParameter> listDetails;
        LayoutInflater inflater;


        public ParameterLangAdapter(Context context, ArrayList<ModelLanguageParameter> listDetails) {
            this.context = context;
            this.listDetails=listDetails;
            inflater=LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Tracks the shared languageLearning list, so after getOptionParameters it reports
            // four or five rows.
            return listDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ModelLanguageParameter listDetail=listDetails.get(position);

            View view=inflater.inflate(R.layout.program_list_item,null);
            TextView name=(TextView)view.findViewById(R.id.textProgram);
            LinearLayout parentLayout=(LinearLayout)view.findViewById(R.id.parentLayout);
            name.setText(listDetail.getParameter());

            if(listDetail.getSelected()){
                parentLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                name.setTextColor(Color.parseColor("#ffffff"));
            }else{
                parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                name.setTextColor(Color.parseColor("#000000"));
            }

            return view;
        }
    }

    /**
     * Pairs a label with a boxed selection flag. The flag defaults to false, so getSelected can be
     * unboxed in the click handlers' if tests even before setSelected is called.
     */
    public class ModelMathParameter {
        String parameter;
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

        public void setSelected(Boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Same shape as ModelMathParameter, used for the language list; the two are kept as separate
     * types for their separate lists and adapters.
     */
    public class ModelLanguageParameter {
        String parameter;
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

        public void setSelected(Boolean selected) {
            isSelected = selected;
        }

    }


    /**
     * Fetches the first page of results by posting action=filter with no page field. onPostExecute
     * reads only status and last_page, setting isLastPage and advancing page for the scroll
     * listener.
     */
    private class GetSchoolResults extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_SCHOOL_RESULTS;

        Context context;
        DBHelper dbHelper;

        public GetSchoolResults(Context _context) {
            context = _context;
            // Reassigns the same preference constant that the field initialiser already set.
            SERVER = PreferencesClass.SERVER_URL_SCHOOL_RESULTS;
            dbHelper = new DBHelper(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a spinner dialog that a touch outside cannot dismiss, kept in the activity's
            // shared field so the later callbacks can close it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting school results. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty when the HTTP response is unsuccessful or an IOException occurs, which
            // makes the JSON parse in onPostExecute fail.
            String response = "";
            FormBody requestBody = new FormBody.Builder()
                    .add("action", "filter")
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                Response resp = okHttpClient.newCall(request).execute();
                if (resp.isSuccessful()) {
                    // The body is read fully into a string on the background thread, before
                    // onPostExecute runs on the UI thread.
                    response = resp.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // An empty result makes this constructor throw JSONException, which lands in the
                // catch below, ends paging and closes the dialog.
                JSONObject jsonObject = new JSONObject(result);
                // Any status other than "success" marks the last page and shows a toast. A missing
                // status key throws JSONException and takes the catch path instead.
                if(!jsonObject.getString("status").equals("success")) {
                    isLastPage = true;
                    progressDialog.dismiss();
                    Toast.makeText(context, "No results matching given parameters.", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the exact text "true" ends paging; any other value means more pages
                    // remain.
                    if (jsonObject.getString("last_page").equals("true")) {
                        isLastPage = true;
                    } else {
                        isLastPage = false;
                        // For example, page goes from 0 to 1, so the first GetNextSchoolResults
                        // posts z=1.
                        page++;
                    }
                    progressDialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure is treated as the end of the data, so later scrolls start no
                // request.
                isLastPage = true;
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Fetches the following page with the same action plus the current page number as "z", and
     * then updates isLastPage and page by the same rules as GetSchoolResults.
     */
    private class GetNextSchoolResults extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_SCHOOL_RESULTS;
        Context context;
        DBHelper dbHelper;

        public GetNextSchoolResults(Context _context) {
            context = _context;
            dbHelper = new DBHelper(context);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared dialog with a new one that has its own message; the earlier
            // dialog was dismissed by the task that created it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting next set of schools. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            FormBody requestBody = new FormBody.Builder()
                    .add("action", "filter")
                    .add("z", "" + page)
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                Response resp = okHttpClient.newCall(request).execute();
                if (resp.isSuccessful()) {
                    response = resp.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Same failure rule as the first fetch: a status other than "success" ends paging
                // and shows a toast, with a different message.
                if(!jsonObject.getString("status").equals("success")) {
                    isLastPage = true;
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                } else {
                    jsonObject.optJSONArray("schools");
                    // The same "true" test decides whether page advances for the next
                    // scroll-triggered request.
                    if (jsonObject.getString("last_page").equals("true")) {
                        isLastPage = true;
                    } else {
                        isLastPage = false;
                        page++;
                    }
                    progressDialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // An empty or malformed body ends paging here, as in GetSchoolResults.
                isLastPage = true;
                progressDialog.dismiss();
            }
        }
    }

}
