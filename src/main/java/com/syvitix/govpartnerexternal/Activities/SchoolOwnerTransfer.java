package com.syvitix.govpartnerexternal.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOSchool;
import com.syvitix.govpartnerexternal.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ownership of one school (SchoolProgramID, from SchoolEdit). SERVER_URL_OWNERSHIP_CHECK tells who
 * owns the school and who has asked for it. A user who does not own it asks for it
 * (SERVER_URL_OWNERSHIP_REQUEST), and the owner hands it to the user who asked
 * (SERVER_URL_OWNERSHIP_TRANSFER). The school's owner_transfer flag marks a pending request; sync
 * sets it again from the server's pending_transfers.
 */
public class SchoolOwnerTransfer extends AppCompatActivity {
    Toolbar toolbar;
    TextView tvSchoolName, tvOwner, tvStatus;
    Button btnAction;
    Context context;
    DBHelper dbHelper;
    SharedPreferences sharedPreferences;
    ProgressDialog progressDialog;
    private String SPID, USER_ID;
    /** The user who asked for the school, "" when no request is pending. */
    private String requestedBy = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_owner_transfer);
        context = this;
        dbHelper = new DBHelper(context);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, MODE_PRIVATE);
        USER_ID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        tvSchoolName = findViewById(R.id.extra_school_name);
        tvOwner = findViewById(R.id.ot_owner);
        tvStatus = findViewById(R.id.ot_status);
        btnAction = findViewById(R.id.ot_action);

        SPID = getIntent().getStringExtra("SchoolProgramID");
        dbHelper.open();
        tvSchoolName.setText(dbHelper.getSchoolName(SPID));
        dbHelper.close();

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The owner sees the button only when someone has asked for the school.
                if (requestedBy.equals("")) {
                    new OwnershipCall(PreferencesClass.SERVER_URL_OWNERSHIP_REQUEST).execute();
                } else {
                    new OwnershipCall(PreferencesClass.SERVER_URL_OWNERSHIP_TRANSFER).execute();
                }
            }
        });
        new OwnershipCall(PreferencesClass.SERVER_URL_OWNERSHIP_CHECK).execute();
    }

    private void showOwnership(JSONObject jsonObject) throws JSONException {
        String ownerID = jsonObject.getString("owner_id");
        requestedBy = jsonObject.getString("requested_by");
        btnAction.setVisibility(View.GONE);
        if (USER_ID.equals(ownerID)) {
            tvOwner.setText("You");
            if (requestedBy.equals("")) {
                tvStatus.setText("No one has asked for the ownership of this school.");
            } else {
                tvStatus.setText(jsonObject.getString("requested_by_name") + " has asked for the ownership of this school.");
                btnAction.setText("Transfer Ownership");
                btnAction.setVisibility(View.VISIBLE);
            }
        } else {
            tvOwner.setText(jsonObject.getString("owner_name"));
            if (requestedBy.equals("")) {
                tvStatus.setText("");
                btnAction.setText("Request Ownership");
                btnAction.setVisibility(View.VISIBLE);
            } else {
                tvStatus.setText("An ownership request for this school is pending.");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts user and school_program_id (and new_owner for a transfer) to one of the three ownership
     * URLs, and applies the reply.
     */
    private class OwnershipCall extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER;

        OwnershipCall(String server) {
            SERVER = server;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading, Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonResponse = "";
            FormBody.Builder builder = new FormBody.Builder()
                    .add("user", USER_ID)
                    .add("school_program_id", SPID);
            if (SERVER.equals(PreferencesClass.SERVER_URL_OWNERSHIP_TRANSFER)) {
                builder.add("new_owner", requestedBy);
            }
            RequestBody requestBody = builder.build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    jsonResponse = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (!jsonObject.getString("status").equals("success")) {
                    Toast.makeText(context, jsonObject.optString("message", "Something went wrong. Please try again later."), Toast.LENGTH_SHORT).show();
                } else if (SERVER.equals(PreferencesClass.SERVER_URL_OWNERSHIP_CHECK)) {
                    showOwnership(jsonObject);
                } else if (SERVER.equals(PreferencesClass.SERVER_URL_OWNERSHIP_REQUEST)) {
                    dbHelper.open();
                    dbHelper.updateSchoolOwnerTransferStatus(SPID, 1);
                    dbHelper.close();
                    Toast.makeText(context, "Ownership request has been sent.", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // updateSchoolOwnerID matches the school's local id.
                    dbHelper.open();
                    DOSchool school = dbHelper.getSchool(SPID).get(0);
                    dbHelper.updateSchoolOwnerID(school.getLocalID(), jsonObject.getString("owner_id"), jsonObject.getString("school_detail_id"));
                    dbHelper.updateSchoolOwnerTransferStatus(SPID, 0);
                    dbHelper.close();
                    Toast.makeText(context, "Ownership has been transferred.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
