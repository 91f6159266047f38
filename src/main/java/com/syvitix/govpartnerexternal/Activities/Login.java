/*
 * Signs a user in by phone number and password. onCreate collects device details into a JSON
 * object once and wires the links to the password-recovery and registration screens. A login tap
 * checks the inputs and starts a LoginUser task, which posts the credentials, the stored push
 * token and the device details as a form. On a success status, the task saves the user id and
 * profile flags to shared preferences and copies the profile, programs, personnel types and
 * languages from the response into the local database. The task returns SUCCESS, BAD_CREDS or
 * FAILURE, and onPostExecute turns that into opening the Loading screen or showing a message.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syvitix.govpartnerexternal.Classes.GeneralClass;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    Context context;
    Button btnLogin;
    EditText etPhoneNumber, etPassword;
    TextView tvForgotPassword, tvCreateAccount;
    SharedPreferences sharedPreferences;
    /**
     * These start as empty strings because doInBackground adds them to the form body as they are.
     * token stays empty when no regId has been stored, and versionName stays empty if the package
     * lookup fails.
     */
    private String phoneNumber = "", password = "", token = "", versionName = "";
    ProgressDialog progressDialog;
    DBHelper dbHelper;
    private String manufacturer;
    private String model;
    private int version;
    private String versionRelease;
    /**
     * Built once in onCreate and sent, serialized, as the device_info form field on every login
     * attempt.
     */
    private JSONObject jsonObjectDeviceInfo;
    private Button btnServer;
    private EditText serverEdit;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = this;
        dbHelper = new DBHelper(context);

        btnLogin = findViewById(R.id.login_login);
        etPhoneNumber = findViewById(R.id.login_phone);
        etPassword = findViewById(R.id.login_password);
        tvForgotPassword = findViewById(R.id.login_forgot_password);
        tvCreateAccount = findViewById(R.id.login_create_account);


        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        version = Build.VERSION.SDK_INT;
        versionRelease = Build.VERSION.RELEASE;


        // A failed package lookup is only logged, so the login screen still opens with versionName
        // empty.
        try {
            versionName = this.getApplicationContext().getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If filling this throws, the exception is logged and the object keeps the entries added
        // before the failure.
        jsonObjectDeviceInfo = new JSONObject();
        try {
            jsonObjectDeviceInfo.put("manufacturer", manufacturer);
            jsonObjectDeviceInfo.put("model", model);
            jsonObjectDeviceInfo.put("sdk", version);
            jsonObjectDeviceInfo.put("os", versionRelease);
            jsonObjectDeviceInfo.put("app_version", versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }


        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForgotPassword.class);
                startActivity(intent);
                // finish takes this login screen off the back stack, so pressing back from the
                // recovery screen does not return to it.
                finish();
            }
        });

        tvCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Registration.class);
                startActivity(intent);
                finish();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on each tap into activity fields, which the background task later puts into
                // the request, so they must be set before execute is called.
                phoneNumber = etPhoneNumber.getText().toString();
                password = etPassword.getText().toString();

                // The token is refreshed from the ah_firebase preferences on each tap. When no
                // regId is stored, the previous value (empty at first) is kept.
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
                if (sharedPreferences.getString("regId", null) != null) {
                    token = sharedPreferences.getString("regId", null);
                }

                // Checks run in order: both fields non-empty, then exactly 10 characters, then
                // GeneralClass.isValidMobile. For example, a 9-digit entry gets the 10-digit
                // message and never reaches the validity check. A new LoginUser is created for
                // each attempt, since an AsyncTask instance can be executed only once.
                if (!phoneNumber.equals("") && !password.equals("")) {
                    if (phoneNumber.length() == 10) {
                        if (GeneralClass.isValidMobile(phoneNumber)) {
                            LoginUser loginUser = new LoginUser(context);
                            loginUser.execute();
                        } else {
                            Toast.makeText(context, "Phone Number is invalid.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Enter 10 Digit Phone Number.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs the login off the UI thread. onPreExecute shows a blocking spinner, doInBackground
     * makes the network call and does all storage writes, and onPostExecute dismisses the spinner
     * and acts on the returned status string.
     */
    private class LoginUser extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_LOGIN;
        Context context;
        DBHelper dbHelper;

        /**
         * Builds its own DBHelper from the given context, separate from the activity's instance.
         */
        public LoginUser(Context context) {
            this.context = context;
            dbHelper = new DBHelper(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is the activity's field, so onPostExecute dismisses this same dialog.
            // Turning off cancel-on-outside-touch keeps it showing while the request runs.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays FAILURE for a non-2xx reply, an IOException, a JSON parse error or a status
            // other than success or fail. onPostExecute handles all of these the same way.
            String returnResult = "FAILURE";

            // The form fields u and p carry the entered phone number and password. All four values
            // are read from activity fields here, on the background thread.
            RequestBody requestBody = new FormBody.Builder()
                    .add("u", phoneNumber)
                    .add("p", password)
                    .add("fcm_id", token)
                    .add("device_info", jsonObjectDeviceInfo.toString())
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();

            try {
                // execute blocks until the reply arrives, which is allowed only because this runs
                // inside doInBackground.
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {

                    String stringResponse = response.body().string();
                    JSONObject object;
                    try {
                        object = new JSONObject(stringResponse);

                        // getString on a missing key throws JSONException, which the handler below
                        // catches, leaving the result at FAILURE.
                        if (object.getString("status").equals("success")) {
                            //SAVE UserID in SharedPreferences
                            sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(PreferencesClass.USER_ID, object.getString("user"));
                            // commit writes synchronously, which is acceptable on this background
                            // thread and stores the user id before any later step can fail.
                            editor.commit();

                            dbHelper.open();
                            dbHelper.updateLastLogin(1);
                            dbHelper.close();

                            //SAVE Profile info in Database
                            JSONObject object1 = object.optJSONObject("profile");
                            // Every profile field is required. A missing key throws JSONException
                            // and skips everything after it, though the user id and last-login
                            // update above are already saved.
                            String first_name = object1.getString("first_name");
                            String last_name = object1.getString("last_name");
                            String date_of_birth = object1.getString("date_of_birth");
                            String gender = object1.getString("gender");
                            String personnel = object1.getString("personnel");
                            String mobile = object1.getString("mobile");
                            String password = object1.getString("password");
                            String last_login = object1.getString("last_login");
                            String join_date = object1.getString("join_date");
                            String geo_location = object1.getString("geo_location");
                            String preferred_language_id = object1.getString("preferred_language_id");
                            String state_id = object1.getString("state_id");
                            String user_detail_id = object1.getString("user_detail_id");
                            String district_id = object1.getString("district_id");
                            String collage_name = object1.getString("collage_name");
                            String collage_type = object1.getString("collage_type");
                            String user_type = object1.getString("user_type");

                            // Reuses the preferences obtained above, so personnel and user_type
                            // are kept there as well as in the profile table.
                            SharedPreferences.Editor editor1 = sharedPreferences.edit();
                            editor1.putString(PreferencesClass.PERSONNEL_TYPE, personnel);
                            editor1.putString(PreferencesClass.USER_TYPE, user_type);
                            editor1.commit();

                            dbHelper.open();
                            // The profile is stored with id 1. The user id from the response is
                            // also recorded, together with the first name, through insertUsers.
                            dbHelper.insertProfile(1, first_name, last_name, date_of_birth, gender, personnel, mobile,
                                    password, last_login, join_date, geo_location, preferred_language_id, state_id,
                                    user_detail_id, district_id, collage_name, collage_type, user_type);
                            dbHelper.insertUsers(object.getString("user"), first_name);
                            dbHelper.close();

                            //SAVE Programs available in Database
                            JSONArray array = object.optJSONArray("programs");
                            // The null check in the loop condition skips a missing programs array.
                            // An entry missing any key throws and ends parsing with FAILURE, while
                            // rows inserted earlier stay written.
                            for (int i = 0; array != null && i < array.length(); i++) {
                                JSONObject object2 = array.getJSONObject(i);
                                String program_id = object2.getString("program_id");
                                String state_ids = object2.getString("state_ids");
                                String program_name = object2.getString("program_name");
                                int form_type = object2.getInt("form_type");
                                int is_active = object2.getInt("is_active");
                                String supporting_classes = object2.getString("supporting_classes");
                                String test_parameters = object2.getString("test_parameters");
                                String per_class_data = object2.getString("per_class_data");
                                String vtool_type = object2.getString("vtool_type");

                                // The database is opened and closed around each single insert.
                                dbHelper.open();
                                dbHelper.insertProgram(program_id, program_name, form_type, supporting_classes,
                                        test_parameters, per_class_data, is_active, state_ids, vtool_type);
                                dbHelper.close();
                            }

                            //SAVE Personnel_Types in Database
                            JSONArray arrayPersonnelDetails = object.optJSONArray("personnel_types");
                            // Same pattern as programs: an absent array is skipped, and each
                            // personnel type is saved with the constant 1 as its third argument.
                            for (int i = 0; arrayPersonnelDetails != null && i < arrayPersonnelDetails.length(); i++) {
                                JSONObject jsonObject = arrayPersonnelDetails.getJSONObject(i);
                                String ptId = jsonObject.getString("pt_id");
                                String personnel_type = jsonObject.getString("personnel_type");

                                dbHelper.open();
                                dbHelper.insertPersonnel(ptId, personnel_type, 1);
                                dbHelper.close();
                            }

                            //SAVE Languages in Database
                            JSONArray arrayLanguage = object.optJSONArray("languages");
                            // Languages use the same skip-if-absent loop.
                            for (int i = 0; arrayLanguage != null && i < arrayLanguage.length(); i++) {
                                JSONObject jsonObject = arrayLanguage.getJSONObject(i);
                                String languageId = jsonObject.getString("language_id");
                                String language_name = jsonObject.getString("language_name");

                                dbHelper.open();
                                dbHelper.insertLanguage(languageId, language_name);
                                dbHelper.close();
                            }

                            // Reached only after every array has been stored without an exception.
                            returnResult = "SUCCESS";
                        } else if (object.getString("status").equals("fail")) {
                            returnResult = "BAD_CREDS";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return returnResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // BAD_CREDS and FAILURE both clear the stored user id to an empty string and show a
            // message while staying on this screen. Only SUCCESS opens Loading and finishes this
            // activity.
            if (s.equals("SUCCESS") || s.equals("BAD_CREDS")) {
                if (s.equals("BAD_CREDS")) {
                    sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(PreferencesClass.USER_ID, "");
                    editor.commit();

                    // The dialog is dismissed in every branch before the toast or the navigation.
                    progressDialog.dismiss();
                    Toast.makeText(context, "Username and password mismatch. Please try again.", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismiss();

                    Intent intent = new Intent(context, Loading.class);
                    // Loading receives FROM set to LOGIN as an extra.
                    intent.putExtra("FROM", "LOGIN");
                    startActivity(intent);
                    finish();
                }
            } else {
                sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(PreferencesClass.USER_ID, "");
                editor.commit();

                progressDialog.dismiss();
                Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
