/*
 * Lists the locally stored responses for one form and lets the user open, add or delete them.
 * onCreate reads the form id and name from the launching intent and starts an AsyncTask that loads
 * the responses from DBHelper off the main thread and then installs a FormDataAdapter. onResume
 * and the delete confirmation instead reload the list on the main thread and swap in a fresh
 * adapter. onResume does this only after the first load has set mAdapter, so it does not repeat
 * the initial load. Child activities receive the form id as a string and are started for a result,
 * but the list is refreshed through onResume rather than from the returned result.
 */
package com.syvitix.govpartnerexternal.Activities.CustomForm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvitix.govpartnerexternal.Activities.AddFormResponseActivity;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOFormResponse;
import com.syvitix.govpartnerexternal.R;

import java.util.ArrayList;
import java.util.List;

public class CustomFormDataActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private Context context;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private DBHelper dbHelper;
    /**
     * Responses for the current form. doInBackground and onResume write it, and it is read
     * whenever an adapter is built; it stays null until the first load has assigned it.
     */
    private List<DOFormResponse> formsList;
    private FloatingActionButton addNewRecord;
    SharedPreferences sharedPreferences;
    private String userID = "";
    String form_id = "";
    String form_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_form_data);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        dbHelper = new DBHelper(context);
        // The extra is read as an int with default 0 and kept as text, because getFormResponse and
        // the child intents take the id as a String.
        form_id = String.valueOf(getIntent().getIntExtra("formID", 0));
        form_name = getIntent().getStringExtra("formName");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        recyclerView = findViewById(R.id.recycler_view);
        addNewRecord = findViewById(R.id.fab);
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
        userID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        // The task starts before the RecyclerView has a layout manager. This works because the
        // adapter is attached only in onPostExecute, which runs on the main thread after onCreate
        // has returned.
        new getFormDataList(context, form_id).execute();
        // use a linear layout manager
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        addNewRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddFormResponseActivity.class);
                intent.putExtra("formID", form_id);
                intent.putExtra("formName", form_name);
                // The form id goes out as a String extra, not the int this activity reads. No
                // onActivityResult is overridden here, so a newly added response appears through
                // the reload in onResume.
                startActivityForResult(intent, 666);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so the calling activity receives RESULT_OK rather than
        // the default RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow ends the activity with the same RESULT_OK as the back button.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mAdapter is null until the first background load completes, so the onResume right after
        // onCreate leaves loading to the task. Later resumes, such as returning from an added or
        // viewed response, rebuild the list from the database.
        if (mAdapter != null) {
            dbHelper.open();
            formsList = dbHelper.getFormResponse(form_id);
            dbHelper.close();
            mAdapter = new FormDataAdapter(formsList);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the form's responses on a background thread while a spinner is shown. It keeps its own
     * context and form id but writes its result into the activity's formsList, mAdapter and
     * progressDialog.
     */
    private class getFormDataList extends AsyncTask<String, String, String> {
        Context context;
        String form_id;

        public getFormDataList(Context context, String form_id) {
            this.context = context;
            this.form_id = form_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the activity field so that onPostExecute can dismiss it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Getting Feedback. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // A database error is only logged, and formsList keeps whatever value it held before.
            try {
                dbHelper.open();
                formsList = dbHelper.getFormResponse(form_id);
                dbHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // This runs on the main thread after doInBackground, so it is where the adapter is
            // attached and the spinner closed.
            mAdapter = new FormDataAdapter(formsList);
            recyclerView.setAdapter(mAdapter);
            progressDialog.dismiss();
        }
    }

    /**
     * Shows one card per stored response, labelled by its type of data and its date. Tapping a
     * card opens the response, and the delete icon removes it after confirmation; the listeners
     * use the activity's context, form id, database helper and RecyclerView.
     */
    public class FormDataAdapter extends RecyclerView.Adapter<FormDataAdapter.ViewHolder> {
        /**
         * This field shadows the activity's formsList. Code inside this adapter, including its
         * click listeners, reads and writes this field instead.
         */
        private List<DOFormResponse> formsList = new ArrayList<>();

        public FormDataAdapter(List<DOFormResponse> formsList) {
            this.formsList = formsList;
        }

        @Override
        public FormDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate
                    (R.layout.item_custom_form_data, parent, false);
            return new FormDataAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(FormDataAdapter.ViewHolder holder, final int position) {
            try {
                final DOFormResponse doForms = formsList.get(position);
                // type_of_data codes 1 to 3 map to labels; any other value, such as 0, keeps this
                // default label.
                String dataName = "No Type Selected";
                switch (doForms.getTypeOfData()) {
                    case 1:
                        dataName = "Dummy data";
                        break;
                    case 2:
                        dataName = "Practice class data";
                        break;
                    case 3:
                        dataName = "Intervention data";
                        break;
                    default:
                }

                holder.tvName.setText(dataName);
                holder.tvCreatedDate.setText(doForms.getFrmResDate());
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The response is identified by its local row id, and the form id and name
                        // are passed along.
                        Intent intent = new Intent(context, ViewFeedBackFormActivity.class);
                        intent.putExtra("formResLocalId", doForms.getFrmResLocalID());
                        intent.putExtra("formID", form_id);
                        intent.putExtra("formName", form_name);
                        startActivityForResult(intent, 666);
                    }
                });
                holder.imgSurveyDeleted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Are you sure you want to delete this data?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dbHelper.open();
                                        // The row is removed by its local id, passed as a string,
                                        // together with its sync value.
                                        dbHelper.removeCustomForm(String.valueOf(doForms.getFrmResLocalID()), doForms.getSync());
                                        dbHelper.close();
                                        // After the delete, the list is re-read and a new adapter
                                        // replaces this one. The assignment to formsList sets this
                                        // adapter's own field, and the replacement adapter
                                        // receives the same fresh list.
                                        if (mAdapter != null) {
                                            dbHelper.open();
                                            formsList = dbHelper.getFormResponse(form_id);
                                            dbHelper.close();
                                            mAdapter = new FormDataAdapter(formsList);
                                            recyclerView.setAdapter(mAdapter);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder.create();
                        builder.show();
                    }
                });
            } catch (Exception e) {
                // A failure while binding one row is logged, and that row stays partly bound.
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
            ImageView ivInfo, imgSurveyDeleted;
            LinearLayout layoutParent;

            public ViewHolder(View view) {
                super(view);
                tvName = view.findViewById(R.id.tv_name);
                tvDescription = view.findViewById(R.id.tv_description);
                tvCreatedDate = view.findViewById(R.id.tv_creation_date);
                tvDeactivateDate = view.findViewById(R.id.tv_deactivate_date);
                cardView = view.findViewById(R.id.card_view);
                ivInfo = view.findViewById(R.id.iv_info);
                layoutParent = view.findViewById(R.id.layout_parent);
                imgSurveyDeleted = view.findViewById(R.id.survey_deleted);
            }
        }
    }
}
