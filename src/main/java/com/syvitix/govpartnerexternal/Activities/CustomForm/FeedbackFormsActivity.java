/*
 * Shows the feedback forms available to the user and keeps a local copy of them in the database.
 * On start, a background task posts the stored user id to the form-list endpoint. Inside one
 * DBHelper transaction it stores each form not yet saved, along with the form's nested responses
 * and answer values. Whatever the network outcome, it then rebuilds the list from the local table.
 * Each card shows the form's name, description, deactivation date, a submitted marker and a
 * countdown, and tapping it opens CustomFormDataActivity; onResume re-reads the forms once the
 * first load has installed an adapter.
 */
package com.syvitix.govpartnerexternal.Activities.CustomForm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOFormResponse;
import com.syvitix.govpartnerexternal.Database.DOFormResponseData;
import com.syvitix.govpartnerexternal.Database.DOForms;
import com.syvitix.govpartnerexternal.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackFormsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private Context context;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private DBHelper dbHelper;
    /**
     * Forms read from the local table. onPostExecute and onResume replace the whole list.
     */
    private List<DOForms> formsList;
    SharedPreferences sharedPreferences;
    private String userID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_forms);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        dbHelper = new DBHelper(context);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        recyclerView = findViewById(R.id.recycler_view);

        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
        // The user id from preferences is sent with the form-list request; if the entry is absent,
        // an empty string is sent.
        userID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        new getFormList(context).execute();
        // use a linear layout manager
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until the first load has set mAdapter. As a result, the resume right after
        // onCreate does not read the table while the download task may still be writing to it.
        if (mAdapter != null) {
            dbHelper.open();
            formsList = dbHelper.getForms();
            dbHelper.close();
            mAdapter = new FormAdapter(formsList);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the form list from the server and caches it locally. Each task instance creates its
     * own OkHttpClient and reads its own URL.
     */
    private class getFormList extends AsyncTask<String, String, String> {
        Context context;
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_FORM_LIST;

        public getFormList(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting Feedback. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty unless the server answers with a success status. onPostExecute receives
            // this value but does not use it.
            String responce = "";
            FormBody formBody = new FormBody.Builder()
                    .add("user_id", userID)
                    .add("request_from_app", "1") // marks the request as coming from the android app
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(formBody)
                    .build();
            try {
                // The call runs synchronously, which is allowed here because doInBackground runs
                // off the main thread.
                Response response = okHttpClient.newCall(request).execute();
                // A non-success status stores nothing, so the list then shows only forms that were
                // already cached.
                if (response.isSuccessful()) {
                    responce = response.body().string();
                    try {
                        // The body must be a JSON array of form objects. Anything else throws to
                        // the outer catch, and nothing is inserted.
                        JSONArray jsonArray = new JSONArray(responce);
                        dbHelper.open();
                        // All inserts from this response share one transaction, which is begun
                        // here and ended in the finally block.
                        dbHelper.setbeginTransaction();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each form is handled on its own: a missing key or wrong type logs
                            // and moves on to the next form. Rows already inserted for that form
                            // in this pass stay in the transaction.
                            try {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                // A form already in the local table is skipped together with all
                                // its nested form_data. Responses added on the server for a known
                                // form are therefore not fetched by this path.
                                if (!dbHelper.isFormExists(jsonObject.getInt("form_id"))) {
                                    DOForms doFeedBackForms = new DOForms(jsonObject.getInt("form_id"),
                                            jsonObject.getInt("need_program"),
                                            jsonObject.getInt("need_district"),
                                            jsonObject.getInt("need_block"),
                                            jsonObject.getString("form_name"),
                                            jsonObject.getString("form_description"),
                                            jsonObject.getString("creation_timestamp"),
                                            jsonObject.getString("deactivate_date")
                                    );
                                    dbHelper.insertForm(doFeedBackForms);
                                    JSONArray subArray = jsonObject.getJSONArray("form_data");
                                    for (int index = 0; index < subArray.length(); index++) {
                                        JSONObject object = subArray.optJSONObject(index);
                                        // Each server response becomes a local response row built
                                        // from its fdata_id, form, type_of_data and frm_res_date.
                                        // The third and sixth arguments are the constant 1 for
                                        // every downloaded row.
                                        DOFormResponse doForms = new DOFormResponse(object.getInt("fdata_id"),
                                                object.getInt("form"),
                                                1,
                                                object.getInt("type_of_data"),
                                                object.getString("frm_res_date")
                                                , 1);
                                        // The local row id returned here links the answer rows
                                        // below to this response.
                                        long frmResLocalID = dbHelper.insertFromResponse(doForms);
                                        JSONArray formDataArray = object.getJSONArray("form_values");
                                        for (int position = 0; position < formDataArray.length(); position++) {
                                            JSONObject object1 = formDataArray.optJSONObject(position);
                                            // Each answer row takes the parent response's fdata_id
                                            // from object, not from object1. It also gets the
                                            // local response id as text, the parameter and value
                                            // ids, the value, an empty string and two constant 1s.
                                            DOFormResponseData formResponseData = new DOFormResponseData(object.getString("fdata_id"),
                                                    String.valueOf(frmResLocalID),
                                                    object1.getString("parameter_id"),
                                                    object1.getString("param_val_id"),
                                                    object1.getString("value")
                                                    , ""
                                                    , 1
                                                    , 1);
                                            dbHelper.insertFormResponseData(formResponseData);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached only when the outer loop ends without an exception escaping it.
                        // Per-form errors are caught inside the loop, so they do not prevent this
                        // step.
                        dbHelper.setTransactionCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on success and on failure, so the database is closed even when
                        // parsing fails.
                        dbHelper.TransactionComplete();
                        dbHelper.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The list is always reloaded from the local table rather than from the response,
                // so forms cached by earlier runs appear even when this request failed.
                dbHelper.open();
                formsList = dbHelper.getForms();
                dbHelper.close();
                mAdapter = new FormAdapter(formsList);
                recyclerView.setAdapter(mAdapter);
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                // The spinner is dismissed on both paths so that a database error does not leave
                // it covering the screen.
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Binds one card per stored form, and tapping a card opens CustomFormDataActivity with that
     * form's id and name.
     */
    public class FormAdapter extends RecyclerView.Adapter<FormAdapter.ViewHolder> {
        private List<DOForms> formsList = new ArrayList<>();

        public FormAdapter(List<DOForms> formsList) {
            this.formsList = formsList;
        }

        @Override
        public FormAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate
                    (R.layout.layout_form, parent, false);
            return new FormAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(FormAdapter.ViewHolder holder, final int position) {
            try {
                final DOForms doForms = formsList.get(position);
                holder.tvName.setText(doForms.getFormName());
                holder.tvDescription.setText(doForms.getFormDescription());
                // The view named for the creation date is filled with the deactivation date
                // string.
                holder.tvCreatedDate.setText(doForms.getDeactivateAt());
                // A non-null response id shows the submitted marker. GONE, rather than INVISIBLE,
                // also removes the marker's space.
                if (doForms.getResponse_id() != null) {
                    holder.imgSurveySubmitted.setVisibility(View.VISIBLE);
                } else {
                    holder.imgSurveySubmitted.setVisibility(View.GONE);
                }
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CustomFormDataActivity.class);
                        intent.putExtra("formID", doForms.getFormID());
                        intent.putExtra("formName", doForms.getFormName());
                        // No onActivityResult is overridden here, so the list is refreshed through
                        // onResume when the user comes back.
                        startActivityForResult(intent, 666);
                    }
                });
                // The deactivation date has no time part and is parsed as midnight in the default
                // time zone. A date that fails to parse throws into the catch below, so the rest
                // of this binding is skipped for that row; its click listener is already set.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date deactivateDate = sdf.parse(doForms.getDeactivateAt());
                Date currentDate = new Date();
                long diff = deactivateDate.getTime() - currentDate.getTime(); //result in millis
                // diff is divided by the 86,400,000 ms in a day using integer division, which
                // truncates toward zero before abs is applied. For example, a deactivation
                // midnight 36 hours ahead gives 129,600,000 / 86,400,000 = 1, shown as "1 Day
                // left!", while 20 hours ahead gives 0, shown as "0 Days left!".
                String diffDays = Long.toString(Math.abs(diff / (24 * 60 * 60 * 1000)));
                // Because the date parses to the midnight that starts it, a form shows Expired!
                // for the whole of its deactivation day.
                if (deactivateDate.getTime() < currentDate.getTime()) {
                    holder.ivInfo.setColorFilter(ContextCompat.getColor(context, R.color.colorBlack));
                    holder.tvDeactivateDate.setText("Expired!");
                    holder.layoutParent.setBackgroundResource(R.drawable.vertical_line_black);
                } else {
                    // The singular label is used only when the truncated count is exactly one.
                    if (diffDays.equals("1")) {
                        holder.tvDeactivateDate.setText(diffDays + " Day left!");
                    } else {
                        holder.tvDeactivateDate.setText(diffDays + " Days left!");
                    }
                    holder.layoutParent.setBackgroundResource(R.drawable.vertical_line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return formsList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvDescription, tvCreatedDate, tvDeactivateDate;
            CardView cardView;
            ImageView ivInfo, imgSurveySubmitted;
            LinearLayout layoutParent;

            /**
             * The card's views are looked up once per inflated layout, so binding does not repeat
             * findViewById.
             */
            public ViewHolder(View view) {
                super(view);
                tvName = view.findViewById(R.id.tv_name);
                tvDescription = view.findViewById(R.id.tv_description);
                tvCreatedDate = view.findViewById(R.id.tv_creation_date);
                tvDeactivateDate = view.findViewById(R.id.tv_deactivate_date);
                cardView = view.findViewById(R.id.card_view);
                ivInfo = view.findViewById(R.id.iv_info);
                layoutParent = view.findViewById(R.id.layout_parent);
                imgSurveySubmitted = view.findViewById(R.id.survey_submitted);
            }
        }
    }
}
