package com.syvitix.govpartnerexternal.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Verifies the one-time password sent to the registering phone number. On success the profile
 * stored before the check is marked verified and the first data load starts.
 */
public class OtpActivity extends AppCompatActivity {
    Context context;
    EditText etOtp;
    Button btnVerify;
    String mobileNumber;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        context = this;
        mobileNumber = getIntent().getStringExtra("mobile_number");
        etOtp = findViewById(R.id.otp_code);
        btnVerify = findViewById(R.id.otp_verify);

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = etOtp.getText().toString();
                if (otp.equals("")) {
                    Toast.makeText(context, "Please enter OTP.", Toast.LENGTH_SHORT).show();
                } else {
                    new VerifyOtp(otp).execute();
                }
            }
        });
    }

    private class VerifyOtp extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String otp;

        VerifyOtp(String otp) {
            this.otp = otp;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            RequestBody formBody = new FormBody.Builder().add("mobile_number", mobileNumber).add("otp", otp).build();
            Request request = new Request.Builder().url(PreferencesClass.SERVER_URL_OTPVERIFICATION).post(formBody).build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    return response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            try {
                if (new JSONObject(s).getString("status").equals("success")) {
                    DBHelper dbHelper = new DBHelper(context);
                    dbHelper.open();
                    dbHelper.updateProfileStatus(1);
                    dbHelper.close();
                    Intent intent = new Intent(context, Loading.class);
                    intent.putExtra("FROM", "REGISTER");
                    startActivity(intent);
                    finish();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(context, "OTP you have entered is wrong.", Toast.LENGTH_SHORT).show();
        }
    }
}
