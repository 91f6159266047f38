/*
 * Collects sign-up details on one screen, checks them locally, and posts them to the registration
 * endpoint, then fills the local database and preferences from the reply. onCreate wires the
 * widgets together: the user-type spinner gates the state spinner, and choosing a state fetches
 * personnel types through GetPersonnelTypes. Leaving the phone field asks the server through
 * CheckUser whether the number is taken. The register button validates in a fixed order and only
 * then starts RegisterUser, whose success path writes the profile, programs, personnel types and
 * languages through DBHelper, stores IDs in SharedPreferences and moves to Loading. The background
 * tasks read and write the activity's fields directly, so the values they send are whatever those
 * fields hold when doInBackground runs.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.syvitix.govpartnerexternal.Classes.GeneralClass;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOPersonnelTypes;
import com.syvitix.govpartnerexternal.Database.DOPrograms;
import com.syvitix.govpartnerexternal.Database.DOStates;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.syvitix.govpartnerexternal.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends AppCompatActivity {

    Context context;
    CardView cvSelectPrograms;
    EditText etFirstName, etLastName, etEmail, etDateOfBirth, etPhoneNumber, etPassword, etConfirmPassword, etActivationCode;
    ImageView ivDatePicker;
    Button btnRegister;
    /**
     * Form values copied from the widgets on each register click; the tasks read them from here,
     * so they hold the last submitted values rather than the live text.
     */
    private String firstName, lastName, email, dateOfBirth, phoneNumber, password, passwordConfirm, personnelType, supportingClasses, test_parameters, state, perClassData, activationCode, gender;
    /**
     * These start at "0", the ID of each spinner's placeholder entry, so the register check
     * rejects the form until a real user type and state are chosen; stateCode is what the typed
     * activation code must equal.
     */
    String stateID = "0", userTypeID = "0", stateCode = "0";
    RadioButton rbMale, rbFemale, rbOther;
    private Spinner stateSelection;
    private ArrayList<String> stateList;
    /**
     * Holds the last date picked so that reopening the picker starts from it; before any pick it
     * is the current date.
     */
    Calendar dateTime = Calendar.getInstance();

    /**
     * Shared by RegisterUser, which creates and shows it before the request and dismisses it in
     * each branch of onPostExecute.
     */
    ProgressDialog progressDialog;
    DBHelper dbHelper;
    SharedPreferences sharedPreferences;
    LayoutInflater layoutInflater;
    ListView lvSelectList;
    View inflateView;
    TextView tvSelectTitle, tvProgramsTap, tvProgramsDigit, tvProgramsText;
    Drawable drawableError;
    ArrayList<DOStates> doStates = new ArrayList<>();
    ArrayList<Dropdown> doUsers = new ArrayList<>();
    /**
     * Backing list of the programs dialog, filled by GetPrograms; its Selected flags decide which
     * IDs go into selectedProgramsCSV.
     */
    ArrayList<DOPrograms> doPrograms = new ArrayList<>();
    /**
     * Backing list of the personnel spinner; it stays empty until GetPersonnelTypes succeeds and
     * is cleared when the user type changes or, for user type "2", when the state changes.
     */
    ArrayList<DOPersonnelTypes> doPersonnelTypes = new ArrayList<>();
    Spinner spinnerPersonnelType, spinnerUser;
    StateAdapter stateAdapter;
    CustomAdapter customAdapter;
    ArrayAdapter<DOPersonnelTypes> adapterPersonnelType;
    /**
     * Names of the ticked entries, in the order they were ticked; it feeds the summary text under
     * the programs card and is emptied whenever a state is chosen.
     */
    ArrayList selectedPrograms = new ArrayList();
    /**
     * Comma-joined IDs of the programs whose Selected flag is set, built once the form passes
     * validation.
     */
    String selectedProgramsCSV = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        context = this;
        dbHelper = new DBHelper(context);

        btnRegister = findViewById(R.id.reg_sign_up);
        cvSelectPrograms = findViewById(R.id.reg_select_programs_card);
        etFirstName = findViewById(R.id.reg_first_name);
        etLastName = findViewById(R.id.reg_last_name);
        etEmail = findViewById(R.id.reg_email);
        etDateOfBirth = findViewById(R.id.reg_birth_date);
        etPhoneNumber = findViewById(R.id.reg_phone_number);
        etPassword = findViewById(R.id.reg_password);
        etConfirmPassword = findViewById(R.id.reg_confirm_password);
        etActivationCode = findViewById(R.id.reg_activation_code);
        ivDatePicker = findViewById(R.id.reg_date_picker);
        rbMale = findViewById(R.id.reg_male);
        rbFemale = findViewById(R.id.reg_female);
        rbOther = findViewById(R.id.reg_other);
        spinnerPersonnelType = findViewById(R.id.reg_select_personnel_type);
        tvProgramsTap = findViewById(R.id.reg_select_programs_tap);
        tvProgramsDigit = findViewById(R.id.reg_select_programs_digit);
        tvProgramsText = findViewById(R.id.reg_select_programs_text);

        stateSelection = (Spinner) findViewById(R.id.reg_state);
        spinnerUser = (Spinner) findViewById(R.id.reg_user);

        // Each entry is (StateID, StateCode, StateName), and position 0 is a placeholder whose ID
        // "0" fails the register check; the state listener indexes this list by spinner position,
        // so the order here is the order shown.
        doStates.add(new DOStates("0", "0", "Select State"));
        doStates.add(new DOStates("1", "9871", "Andhra Pradesh"));
        doStates.add(new DOStates("2", "3810", "Assam"));
        doStates.add(new DOStates("3", "3339", "Bihar"));
        doStates.add(new DOStates("4", "7650", "Chhattisgarh"));
        doStates.add(new DOStates("6", "3412", "Daman & Diu"));
        doStates.add(new DOStates("7", "7013", "Gujarat"));
        doStates.add(new DOStates("8", "6043", "Himachal Pradesh"));
        doStates.add(new DOStates("9", "6633", "Jammu & Kashmir"));
        doStates.add(new DOStates("10", "4610", "Jharkhand"));
        doStates.add(new DOStates("11", "9082", "Karnataka"));
        doStates.add(new DOStates("12", "5314", "Madhya Pradesh"));
        doStates.add(new DOStates("13", "9871", "Telangana"));
        doStates.add(new DOStates("14", "1783", "Uttar Pradesh"));
        doStates.add(new DOStates("15", "1919", "West Bengal"));
        doStates.add(new DOStates("16", "4632", "Punjab"));
        doStates.add(new DOStates("17", "1992", "Rajasthan"));
        doStates.add(new DOStates("18", "2861", "Maharashtra"));
        doStates.add(new DOStates("19", "6128", "Odisha"));
        doStates.add(new DOStates("20", "8820", "Delhi"));
        doStates.add(new DOStates("21", "9999", "Tripura"));
        doStates.add(new DOStates("22", "9812", "Haryana"));
        doStates.add(new DOStates("23", "2321", "Nepal"));
        doStates.add(new DOStates("24", "2322", "Arunachal Pradesh"));

        // Position 0 is the placeholder; the chosen ID becomes userTypeID, and "2" later makes
        // GetPersonnelTypes send the state along.
        doUsers.add(new Dropdown("0", "Select User"));
        doUsers.add(new Dropdown("1", "Northwind"));
        doUsers.add(new Dropdown("2", "Government"));

        ArrayAdapter<Dropdown> adapter = new ArrayAdapter<Dropdown>(context, android.R.layout.simple_spinner_dropdown_item, doUsers);
        spinnerUser.setAdapter(adapter);

        spinnerUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The spinner's adapter holds Dropdown objects, so the selected item can be
                    // cast and its getId gives the user type.
                    Dropdown dropdown = (Dropdown) parent.getSelectedItem();
                    userTypeID = dropdown.getId();
                    // For a real user type the state spinner gets a fresh adapter over doStates;
                    // for the placeholder the spinner is only moved back to its first entry.
                    if (!userTypeID.equals("0")) {
                        ArrayAdapter<DOStates> adapterState = new ArrayAdapter<DOStates>(context, android.R.layout.simple_spinner_dropdown_item, doStates);
                        stateSelection.setAdapter(adapterState);
                    } else {
                        stateSelection.setSelection(0);
                    }

                    // Personnel types loaded for the earlier choice are dropped.
                    // adapterPersonnelType is assigned in the same place the list is filled, so a
                    // non-empty list means the adapter exists before notifyDataSetChanged is
                    // called.
                    if (doPersonnelTypes.size() > 0) {
                        doPersonnelTypes.clear();
                        adapterPersonnelType.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        stateSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                // position indexes doStates directly because the state spinner's adapter wraps
                // that same list.
                stateID = doStates.get(position).StateID;
                stateCode = doStates.get(position).StateCode;
                // Picking a state resets the programs card to its tap prompt and forgets the
                // ticked names.
                tvProgramsTap.setVisibility(View.VISIBLE);
                tvProgramsDigit.setVisibility(View.GONE);
                tvProgramsText.setVisibility(View.GONE);
                selectedPrograms.clear();

                // Reload personnel types for a real state, unless they are already loaded for user type "1"
                if ((position == 0 || doPersonnelTypes.size() <= 0 || !userTypeID.equals("1")) && position != 0) {
                    // The condition reduces to a real state plus either no types loaded or a user
                    // type other than "1". With user type "1" and types already present nothing is
                    // fetched. With "2" the old list is cleared and fetched again for the new
                    // stateID, because only that user type sends the state.
                    if (doPersonnelTypes.size() > 0 && userTypeID.equals("2")) {
                        doPersonnelTypes.clear();
                        adapterPersonnelType.notifyDataSetChanged();
                    }
                    new GetPersonnelTypes(context).execute();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // setError with a drawable expects the drawable's bounds to be set already, so they are
        // set once here to its own intrinsic size.
        drawableError = ContextCompat.getDrawable(context, R.drawable.error);
        drawableError.setBounds(0, 0, drawableError.getIntrinsicWidth(), drawableError.getIntrinsicHeight());


        etPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when focus leaves the field, and passes the current text in, because
                // the phoneNumber field is filled only on a register click.
                if (!hasFocus) {
                    new CheckUser(context, etPhoneNumber.getText().toString()).execute();
                }
            }
        });

        etActivationCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });


        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Keeps the pick so the next dialog opens on it.
                dateTime.set(Calendar.YEAR, year);
                dateTime.set(Calendar.MONTH, monthOfYear);
                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // monthOfYear is zero-based, so one is added, and month and day are zero-padded to
                // two digits; for example, year 1990, monthOfYear 2 and dayOfMonth 5 give
                // "05-03-1990".
                String m = monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
                String d = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                etDateOfBirth.setText(d + "-" + m + "-" + year);
            }
        };

        etDateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field and the icon open the same kind of picker, seeded from dateTime;
                // setMaxDate of now keeps a future date from being picked.
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        ivDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });


        cvSelectPrograms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh view is inflated on each tap, since a view still attached to an earlier
                // dialog cannot be given to a new one.
                layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflateView != null) {
                    inflateView = null;
                }
                inflateView = layoutInflater.inflate(R.layout.layout_select_list, null);
                tvSelectTitle = (TextView) inflateView.findViewById(R.id.select_list_title);
                lvSelectList = (ListView) inflateView.findViewById(R.id.select_list);
                // The adapter wraps doPrograms itself, so ticks made in the dialog change that
                // list's Selected flags, which the register click reads later.
                customAdapter = new CustomAdapter(doPrograms);
                lvSelectList.setAdapter(customAdapter);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(inflateView).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // With no names ticked the card shows its prompt again; otherwise it shows
                        // the count and the names joined by ", ", so ["A", "B"] gives "2 Programs
                        // Selected" and "A, B".
                        if (selectedPrograms.isEmpty()) {
                            tvProgramsTap.setVisibility(View.VISIBLE);
                            tvProgramsDigit.setVisibility(View.GONE);
                            tvProgramsText.setVisibility(View.GONE);
                        } else {
                            tvProgramsDigit.setText(selectedPrograms.size() + " Programs Selected");
                            String items = "";
                            for (int i = 0; i < selectedPrograms.size(); i++) {
                                if (items.equals("")) {
                                    items = selectedPrograms.get(i).toString();
                                } else {
                                    items = items + ", " + selectedPrograms.get(i);
                                }
                            }

                            tvProgramsText.setText(items);
                            tvProgramsTap.setVisibility(View.GONE);
                            tvProgramsDigit.setVisibility(View.VISIBLE);
                            tvProgramsText.setVisibility(View.VISIBLE);
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the dialog; ticks already made stay in doPrograms and
                        // selectedPrograms.
                        dialog.cancel();
                    }
                });

                builder.create();
                builder.show();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are copied into fields here because RegisterUser reads those fields from
                // its background thread.
                firstName = etFirstName.getText().toString();
                lastName = etLastName.getText().toString();
                phoneNumber = etPhoneNumber.getText().toString();
                password = etPassword.getText().toString();
                passwordConfirm = etConfirmPassword.getText().toString();
                activationCode = etActivationCode.getText().toString();
                dateOfBirth = etDateOfBirth.getText().toString();
                email = etEmail.getText().toString();
                // Gender is reset first, so with no radio button checked it stays empty and fails
                // the required-field check.
                gender = "";
                if (rbMale.isChecked()) {
                    gender = "m";
                } else if (rbFemale.isChecked()) {
                    gender = "f";
                } else if (rbOther.isChecked()) {
                    gender = "o";
                }
                // Before any personnel types load, the spinner has no item and personnelType keeps
                // its previous value, possibly null; the placeholder "0" is rejected below.
                if (spinnerPersonnelType.getSelectedItem() != null) {
                    personnelType = ((DOPersonnelTypes) spinnerPersonnelType.getSelectedItem()).PersonnelTypeID;
                }

                // Every listed value must be non-empty and the IDs must not be the placeholder
                // "0"; email and date of birth are not part of this check.
                if (!firstName.equals("")
                        && !lastName.equals("")
                        && !phoneNumber.equals("")
                        && !password.equals("")
                        && !passwordConfirm.equals("")
                        && !activationCode.equals("")
                        && !gender.equals("")
                        && !stateID.equals("")
                        && !stateID.equals("0")
                        && personnelType != null
                        && !personnelType.equals("")
                        && !personnelType.equals("0")
                        && !userTypeID.equals("")
                        && !userTypeID.equals("0")) {

                    // The checks run in this order and only the first failure is reported: the
                    // activation code must equal the chosen state's StateCode, the phone number
                    // must have exactly ten characters, GeneralClass.isValidMobile must accept it,
                    // and the passwords must match.
                    if (!activationCode.equals(stateCode)) {
                        etActivationCode.setError("Oops! Activation Code is incorrect.", drawableError);
                        Toast.makeText(context, "Activation Code you have entered is wrong.", Toast.LENGTH_SHORT).show();
                    } else if (phoneNumber.length() != 10) {
                        etPhoneNumber.setError("Oops! Required 10 Digit Phone Number.", drawableError);
                        Toast.makeText(context, "Enter 10 Digit Phone Number.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!GeneralClass.isValidMobile(phoneNumber)) {
                            etPhoneNumber.setError("Oops! Phone Number is invalid.", drawableError);
                            Toast.makeText(context, "Phone Number is invalid.", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!password.equals(passwordConfirm)) {
                                etConfirmPassword.setError("Oops! Password Mismatch.", drawableError);
                                Toast.makeText(context, "Password mismatch.", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    String programID = "";
                                    // Builds the CSV from the Selected flags in list order; ticked
                                    // programs with IDs 4 and 7 give "4,7".
                                    for (DOPrograms dp : doPrograms) {
                                        if (dp.Selected) {
                                            programID = dp.ProgramID;
                                            if (selectedProgramsCSV.equals("")) {
                                                selectedProgramsCSV = programID;
                                            } else {
                                                selectedProgramsCSV = selectedProgramsCSV + "," + programID;
                                            }
                                        }
                                    }
                                    // The network work happens in RegisterUser, so this click
                                    // returns at once.
                                    new RegisterUser(context).execute();
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Shown when the personnel-type reply cannot be parsed. Yes starts a new GetPersonnelTypes
     * with the current user type and state; No only shows a toast and leaves the spinner as it
     * was.
     */
    public void retry() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Something went wrong. Try again");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                new GetPersonnelTypes(context).execute();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "Please check your internet..", Toast.LENGTH_LONG).show();
            }
        });
        builder.create().show();
    }

    /**
     * Posts the phone number to the OTP endpoint; on a "success" status it stores the profile
     * locally and opens OtpActivity with the same number as an extra.
     */
    private class sendMobileNoForOTP extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_GET_OTP;
        @Override
        protected String doInBackground(String... strings) {
            // The body is read only for a 2xx response; any other status, or an IOException,
            // leaves the empty string, which the JSONObject constructor rejects in onPostExecute.
            String response = "";
            RequestBody formBody = new FormBody.Builder().add("mobile_number", phoneNumber).build();
            Request request = new Request.Builder().url(SERVER).post(formBody).build();
            try {
                Response response1 = okHttpClient.newCall(request).execute();
                if (response1.isSuccessful()) {
                    response = response1.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONObject jsonObject = null;
            try {
                // An empty or malformed reply throws here and the catch only logs it, so the user
                // stays on this screen.
                jsonObject = new JSONObject(s);
                String otpStatus = jsonObject.getString("status");
                if (otpStatus.equals("success")) {
                    dbHelper.open();
                    dbHelper.insertProfileBeforeOTPCheck(1, firstName, lastName, dateOfBirth, gender, personnelType, phoneNumber, password, stateID, userTypeID);
                    dbHelper.close();
                    Intent otpIntent = new Intent(context, OtpActivity.class);
                    otpIntent.putExtra("mobile_number", phoneNumber);
                    startActivity(otpIntent);
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * List adapter over DOStates that draws each entry as a RadioButton from
     * layout_select_list_item and adds or removes the state name in selectedPrograms on each tap.
     */
    private class StateAdapter extends BaseAdapter {

        ArrayList<DOStates> doStates;
        private LayoutInflater layoutInflater = null;

        public StateAdapter(ArrayList<DOStates> doStates) {
            this.doStates = doStates;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return doStates.size();
        }

        @Override
        public Object getItem(int position) {
            return doStates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            RadioButton listItem;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its holder as its tag, so findViewById runs only when
            // a row is first inflated.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.layout_select_list_item, null);
                holder.listItem = convertView.findViewById(R.id.select_list_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.listItem.setText(doStates.get(position).StateName);
            // The stored flag sets the initial look; activated is kept equal to checked because it
            // records the state from before a click.
            if (doStates.get(position).Selected) {
                holder.listItem.setChecked(true);
                holder.listItem.setActivated(true);
            } else {
                holder.listItem.setActivated(false);
                holder.listItem.setChecked(false);
            }

            final ViewHolder finalHolder = holder;
            holder.listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a RadioButton checks it before this listener runs and never
                    // unchecks it, so isChecked cannot tell the previous state; the activated flag
                    // carries that state and drives the toggle.
                    if (finalHolder.listItem.isActivated()) {
                        finalHolder.listItem.setActivated(false);
                        finalHolder.listItem.setChecked(false);
                        // In both branches the entry is replaced by a copy built from its ID, code
                        // and name, and the name is removed from or added to selectedPrograms.
                        doStates.set(position, new DOStates(doStates.get(position).StateID, doStates.get(position).StateCode, doStates.get(position).StateName));
                        selectedPrograms.remove(doStates.get(position).StateName);
                    } else {
                        finalHolder.listItem.setChecked(true);
                        finalHolder.listItem.setActivated(true);
                        doStates.set(position, new DOStates(doStates.get(position).StateID, doStates.get(position).StateCode, doStates.get(position).StateName));
                        selectedPrograms.add(doStates.get(position).StateName);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Sends the registration form and, on a "success" status, mirrors the reply into local storage
     * before handing over to Loading.
     */
    private class RegisterUser extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_REGISTER;
        Context context;
        DBHelper dbHelper;

        public RegisterUser(Context context) {
            this.context = context;
            dbHelper = new DBHelper(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the activity's progressDialog field so that onPostExecute
            // can dismiss it in each branch.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setIndeterminate(true);
            // Touches outside the dialog do not close it while the request runs.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            // The form carries the values copied by the last register click, read when this runs
            // on the background thread.
            RequestBody formBody = new FormBody.Builder().add("action", "register")
                    .add("firstName", firstName)
                    .add("lastName", lastName)
                    .add("mobile", phoneNumber)
                    .add("password", password)
                    .add("dob", dateOfBirth)
                    .add("gender", gender)
                    .add("state", stateID)
                    .add("personnel", personnelType)
                    .add("user_type", userTypeID)
                    .build();
            Request request = new Request.Builder().url(SERVER).post(formBody).build();

            try {
                Response response1 = okHttpClient.newCall(request).execute();
                if (response1.isSuccessful()) {
                    response = response1.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONObject jsonObject = null;
            try {
                // An empty string from a failed request makes this throw, so the catch only closes
                // the dialog and the user stays on the form.
                jsonObject = new JSONObject(s);
                String obj = jsonObject.getString("status");
                if (obj.equals("success")) {

                    dbHelper.open();
                    // The profile is stored first; if a later step throws JSONException, the rows
                    // written up to that point remain.
                    dbHelper.insertProfileBeforeOTPCheck(1, firstName, lastName, dateOfBirth, gender, personnelType, phoneNumber, password, stateID, userTypeID);
                    dbHelper.close();

                    // optJSONArray returns null for a missing key and the loop condition tests for
                    // that, so a reply without "programs", "personnel_types" or "languages" simply
                    // skips that block.
                    JSONArray jsonArray = jsonObject.optJSONArray("programs");
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject jsonObjectNew = jsonArray.getJSONObject(i);

                        String program_id = jsonObjectNew.getString("program_id");
                        String state_ids = jsonObjectNew.getString("state_ids");
                        String program_name = jsonObjectNew.getString("program_name");
                        // getInt and getString throw when a key is missing, which stops parsing at
                        // that item and jumps to the catch.
                        int form_type = jsonObjectNew.getInt("form_type");
                        int is_active = jsonObjectNew.getInt("is_active");
                        String supporting_classes = jsonObjectNew.getString("supporting_classes");
                        String test_parameters = jsonObjectNew.getString("test_parameters");
                        String per_class_data = jsonObjectNew.getString("per_class_data");
                        String vtool_type = jsonObjectNew.getString("vtool_type");
                        // The database is opened and closed around each single insert.
                        dbHelper.open();
                        dbHelper.insertProgram(program_id, program_name, form_type, supporting_classes, test_parameters, per_class_data, is_active, state_ids, vtool_type);
                        dbHelper.close();

                    }

                    JSONArray personnelArray = jsonObject.optJSONArray("personnel_types");
                    for (int i = 0; personnelArray != null && i < personnelArray.length(); i++) {
                        JSONObject jsonObjectNew = personnelArray.getJSONObject(i);

                        String pt_id = jsonObjectNew.getString("pt_id");
                        String pt_name = jsonObjectNew.getString("personnel_type");
                        dbHelper.open();
                        dbHelper.insertPersonnel(pt_id, pt_name, 1);
                        dbHelper.close();

                    }

                    JSONArray langArray = jsonObject.optJSONArray("languages");
                    for (int i = 0; langArray != null && i < langArray.length(); i++) {
                        JSONObject jsonObjectNew = langArray.getJSONObject(i);
                        String language_id = jsonObjectNew.getString("language_id");
                        String language_name = jsonObjectNew.getString("language_name");
                        dbHelper.open();
                        dbHelper.insertLanguage(language_id, language_name);
                        dbHelper.close();
                    }

                    // If "user" is missing, getString throws before anything here is saved and the
                    // screen does not change. commit writes the preferences synchronously, so they
                    // are stored before Loading starts.
                    sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(PreferencesClass.USER_ID, jsonObject.getString("user"));
                    editor.putString(PreferencesClass.PERSONNEL_TYPE, personnelType);
                    editor.putString(PreferencesClass.USER_TYPE, userTypeID);
                    editor.commit();

                    progressDialog.dismiss();

                    // finish removes this screen, so Back from Loading does not return to the
                    // form; the "FROM" extra carries "REGISTER" to Loading.
                    Intent intent = new Intent(context, Loading.class);
                    intent.putExtra("FROM", "REGISTER");
                    startActivity(intent);
                    finish();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Fetches the program list for stateID from the registration endpoint and refills doPrograms
     * with unticked entries, which the programs dialog shows.
     */
    private class GetPrograms extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_REGISTER;
        Context context;
        DBHelper dbHelper;

        public GetPrograms(Context context) {
            this.context = context;
            dbHelper = new DBHelper(context);
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            RequestBody formBody = new FormBody.Builder().add("action", "get-programs").add("s", stateID).build();
            Request request = new Request.Builder().url(SERVER).post(formBody).build();
            try {
                Response response1 = okHttpClient.newCall(request).execute();
                if (response1.isSuccessful()) {
                    response = response1.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(s);
                // doPrograms is emptied as soon as the reply parses, before the status is checked,
                // so a failed status leaves the list empty until a repeated request succeeds.
                doPrograms.clear();
                String obj = jsonObject.getString("status");
                if (obj.equals("success")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("programs");
                    Log.d("Programs", jsonArray.toString());
                    dbHelper.open();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectNew = jsonArray.getJSONObject(i);
                        String programID = jsonObjectNew.getString("program_id");
                        String programName = jsonObjectNew.getString("program_name");
                        // supportingClasses and test_parameters are activity fields overwritten
                        // for each item; every DOPrograms gets the current values along with the
                        // activity's perClassData field.
                        supportingClasses = jsonObjectNew.getString("supporting_classes");
                        test_parameters = jsonObjectNew.getString("test_parameters");
                        // An empty "form_type" becomes 0 instead of failing getInt; "" gives 0 and
                        // "3" gives 3.
                        int formType = 0;
                        if (!jsonObjectNew.getString("form_type").equals("")) {
                            formType = jsonObjectNew.getInt("form_type");
                        }

                        // Selected starts false, so a refresh drops any earlier ticks.
                        doPrograms.add(new DOPrograms(programID, programName, formType, false, supportingClasses, test_parameters, perClassData, ""));
                    }
                    dbHelper.close();
                } else {
                    // Any status other than "success" starts the same request again with the
                    // current stateID.
                    new GetPrograms(context).execute();
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Loads personnel types for the spinner, with a progress dialog showing while the request
     * runs.
     */
    private class GetPersonnelTypes extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_REGISTER;
        Context context;
        DBHelper dbHelper;
        private ProgressDialog dialog = new ProgressDialog(Registration.this);

        public GetPersonnelTypes(Context context) {
            this.context = context;
            dbHelper = new DBHelper(context);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Please wait. Fetching Personnel Types");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            FormBody.Builder builder = new FormBody.Builder()
                    .add("action", "get-personnel-types");

            // The state is sent only for user type "2"; for other types the request is the same
            // whatever state is chosen.
            if (userTypeID.equals("2")) {
                builder.add("state", stateID);
            }
            RequestBody formBody = builder.build();
            Request request = new Request.Builder().url(SERVER).post(formBody).build();
            try {
                Response response1 = okHttpClient.newCall(request).execute();
                if (response1.isSuccessful()) {
                    response = response1.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed before parsing, so it goes away on every outcome, including a
            // parse failure.
            if (dialog.isShowing()) dialog.dismiss();
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(s);
                String obj = jsonObject.getString("status");
                if (obj.equals("success")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("personnel_types");
                    // The list is rebuilt with the placeholder "0" first, so the spinner opens on
                    // it and the register check rejects it until a real type is picked.
                    doPersonnelTypes.clear();
                    doPersonnelTypes.add(new DOPersonnelTypes("0", "Select Personnel Type"));
                    dbHelper.open();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectNew = jsonArray.getJSONObject(i);
                        String pt_id = jsonObjectNew.getString("pt_id");
                        String pt_name = jsonObjectNew.getString("personnel_type");
                        doPersonnelTypes.add(new DOPersonnelTypes(pt_id, pt_name));
                    }
                    dbHelper.close();
                    // A new adapter is assigned to the shared field each time; the listeners that
                    // clear the list call notifyDataSetChanged on this field.
                    adapterPersonnelType = new ArrayAdapter<DOPersonnelTypes>(context, android.R.layout.simple_spinner_dropdown_item, doPersonnelTypes);
                    spinnerPersonnelType.setAdapter(adapterPersonnelType);
                } else {
                    // A non-success status repeats the request, while a reply that does not parse,
                    // including the empty string from a failed call, goes to retry instead.
                    new GetPersonnelTypes(context).execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                retry();
            }

        }
    }

    /**
     * Program list adapter for the selection dialog. Each row is a RadioButton whose toggle
     * replaces the entry in doPrograms with Selected flipped and adds or removes the program name
     * in selectedPrograms.
     */
    private class CustomAdapter extends BaseAdapter {

        ArrayList<DOPrograms> doPrograms;
        private LayoutInflater layoutInflater = null;

        public CustomAdapter(ArrayList<DOPrograms> doPrograms) {
            this.doPrograms = doPrograms;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return doPrograms.size();
        }

        @Override
        public Object getItem(int position) {
            return doPrograms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            RadioButton listItem;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused through the tag-held ViewHolder, and each bind sets the text, the
            // look and a new click listener for the current position.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.layout_select_list_item, null);
                holder.listItem = convertView.findViewById(R.id.select_list_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.listItem.setText(doPrograms.get(position).ProgramName);
            // Binding reads Selected from the list, so a row scrolled back into view shows its
            // stored state.
            if (doPrograms.get(position).Selected) {
                holder.listItem.setChecked(true);
                holder.listItem.setActivated(true);
            } else {
                holder.listItem.setActivated(false);
                holder.listItem.setChecked(false);
            }

            final ViewHolder finalHolder = holder;
            holder.listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As in the state adapter, activated holds the state from before the click,
                    // since a RadioButton click always leaves it checked.
                    if (finalHolder.listItem.isActivated()) {
                        finalHolder.listItem.setActivated(false);
                        finalHolder.listItem.setChecked(false);
                        // The entry becomes a copy with Selected false and all other fields kept;
                        // List.remove then drops only the first equal name, so two programs with
                        // the same name leave one copy behind.
                        doPrograms.set(position, new DOPrograms(doPrograms.get(position).ProgramID, doPrograms.get(position).ProgramName,
                                doPrograms.get(position).FormType, false, doPrograms.get(position).supporting_classes,
                                doPrograms.get(position).test_parameters, doPrograms.get(position).per_class_data, doPrograms.get(position).State_ids));

                        selectedPrograms.remove(doPrograms.get(position).ProgramName);
                    } else {
                        finalHolder.listItem.setChecked(true);
                        finalHolder.listItem.setActivated(true);
                        // Ticking stores a copy with Selected true, which the register click reads
                        // when building selectedProgramsCSV, and appends the name for the summary
                        // text.
                        doPrograms.set(position, new DOPrograms(doPrograms.get(position).ProgramID, doPrograms.get(position).ProgramName,
                                doPrograms.get(position).FormType, true, doPrograms.get(position).supporting_classes,
                                doPrograms.get(position).test_parameters, doPrograms.get(position).per_class_data, doPrograms.get(position).State_ids));

                        selectedPrograms.add(doPrograms.get(position).ProgramName);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Asks the server whether the phone number already has an account, and enables or disables the
     * register button from the answer.
     */
    private class CheckUser extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_REGISTER;
        Context context;
        DBHelper dbHelper;
        /**
         * Holds the text captured when focus left the field, shadowing the activity's phoneNumber
         * field, which is set only on a register click.
         */
        String phoneNumber;

        public CheckUser(Context context, String phoneNumber) {
            this.context = context;
            dbHelper = new DBHelper(context);
            this.phoneNumber = phoneNumber;
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            RequestBody formBody = new FormBody.Builder().add("action", "check-user").add("mobile", this.phoneNumber).build();
            Request request = new Request.Builder().url(SERVER).post(formBody).build();
            try {
                Response response1 = okHttpClient.newCall(request).execute();
                if (response1.isSuccessful()) {
                    response = response1.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(s);
                String obj = jsonObject.getString("status");
                // Only "account-exists" blocks registration; any other status enables the button
                // again, and a reply that fails to parse leaves the button as it was.
                if (obj.equals("account-exists")) {
                    etPhoneNumber.setError("Oops! Account with this Phone Number is already exist.", drawableError);
                    btnRegister.setEnabled(false);
                } else {
                    btnRegister.setEnabled(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts an activation code for validation and sets the register button from the reply in the
     * same way as CheckUser.
     */
    private class CheckActivationCode extends AsyncTask<String, String, String> {
        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_REGISTER;
        Context context;
        DBHelper dbHelper;
        String activationCode;

        public CheckActivationCode(Context context, String activationCode) {
            this.context = context;
            dbHelper = new DBHelper(context);
            this.activationCode = activationCode;
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            RequestBody formBody = new FormBody.Builder().add("action", "validate-code").add("code", this.activationCode).build();
            Request request = new Request.Builder().url(SERVER).post(formBody).build();
            try {
                Response response1 = okHttpClient.newCall(request).execute();
                if (response1.isSuccessful()) {
                    response = response1.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(s);
                String obj = jsonObject.getString("status");
                // The "account-exists" status marks the code field and disables the button; any
                // other status enables it, and a parse failure changes nothing.
                if (obj.equals("account-exists")) {
                    etActivationCode.setError("Oops! Activation Code is incorrect.", drawableError);
                    btnRegister.setEnabled(false);
                } else {
                    btnRegister.setEnabled(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
