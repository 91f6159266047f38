/*
 * Lets a user ask the server to email their login details. The button handler checks the phone and
 * email fields in a fixed order and stops at the first failure with a toast. Once both pass, the
 * inner AsyncTask posts them as a form to the server URL from PreferencesClass while a spinner
 * dialog blocks the screen. The JSON reply's status field decides which toast is shown. Both
 * outcomes then return to Login, but a reply that cannot be parsed leaves the user on this screen.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syvitix.govpartnerexternal.Classes.GeneralClass;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity {
    Button btnGetPassword;
    Context context;
    EditText etPhoneNumber, etEmailId;
    private String mobileNumber, emailId;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        context = this;
        btnGetPassword = (Button) findViewById(R.id.forgot_get_password);
        etPhoneNumber = (EditText) findViewById(R.id.forgot_phone_number);
        etEmailId = (EditText) findViewById(R.id.forgot_email_id);


        btnGetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden first so that the toast messages are not covered by
                // it.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager getHint = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    getHint.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                mobileNumber = etPhoneNumber.getText().toString();
                emailId = etEmailId.getText().toString();

                // Checks run in this order: empty phone, empty email, phone length, phone format,
                // email format. For example, "12345" with a filled email fails the length check
                // and shows "Enter 10 Digit Phone Number." before the format checks run.
                if (mobileNumber.equals("")) {
                    Toast.makeText(context, "Please enter Phone Number.", Toast.LENGTH_SHORT).show();
                } else if (emailId.equals("")) {
                    Toast.makeText(context, "Please enter Email Id.", Toast.LENGTH_SHORT).show();
                } else if (mobileNumber.length() != 10) {
                    Toast.makeText(context, "Enter 10 Digit Phone Number.", Toast.LENGTH_SHORT).show();
                } else if (!GeneralClass.isValidMobile(mobileNumber)) {
                    Toast.makeText(context, "Phone Number is invalid.", Toast.LENGTH_SHORT).show();
                } else if (!GeneralClass.isValidMail(emailId)) {
                    Toast.makeText(context, "Email Id is invalid.", Toast.LENGTH_SHORT).show();
                } else {
                    forgotPassword(mobileNumber, emailId);
                }

            }
        });
    }


    /**
     * The task reads the activity's mobileNumber and emailId fields, which the click handler set
     * just before this call, rather than the parameters given here.
     */
    private void forgotPassword(String mobileNumber, String emailId) {
        new password(context).execute();

    }

    /**
     * Back always starts a fresh Login screen and closes this one, rather than only popping the
     * back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(ForgotPassword.this, Login.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * progressDialog is a field of the enclosing activity: it is created in onPreExecute and
     * dismissed on every onPostExecute path.
     */
    public class password extends AsyncTask<String, String, String> {
        String SERVER = PreferencesClass.SERVER_URL_GET_PASSWORD;
        OkHttpClient okHttpClient = new OkHttpClient();
        Context context;

        public password(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The body stays an empty string when the response is not successful or the call
            // throws IOException.
            String responseBody = "";
            // The form sends the phone number under the key "u" and the email under the key "e".
            FormBody formBody = new FormBody.Builder()
                    .add("u", mobileNumber)
                    .add("e", emailId)
                    .build();
            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(formBody)
                    .build();


            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful())
                    responseBody = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("responseBody", responseBody);
            return responseBody;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    Log.d("Response", s);
                    // An empty body from a failed request makes this constructor throw, so a
                    // network failure ends in the catch block's generic toast rather than in a
                    // status check.
                    JSONObject jsonObject = new JSONObject(s);

                    // Both branches dismiss the dialog and go to Login. They differ only in the
                    // toast: a fixed success text, or the server's "message" field on any other
                    // status.
                    if (jsonObject.getString("status").equals("success")){
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Your username and password has been sent to given Email Address.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ForgotPassword.this, Login.class);
                        startActivity(intent);
                        finish();
                    }else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ForgotPassword.this, Login.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.getMessage();
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
