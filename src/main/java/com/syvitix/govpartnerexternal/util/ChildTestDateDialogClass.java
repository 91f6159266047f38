/*
 * Dialog that collects a test date and a data type, prefilled from the app's shared preferences
 * and written back there on save. The constructor opens the preferences. onCreate builds a spinner
 * whose first entry is a disabled hint, restores both stored values, and wires the date field to a
 * date picker that writes a dd-MM-yyyy string into it. The calendar field is shared by the picker
 * callback and the click handler, so each new picker opens on the previous choice. Saving requires
 * both values, stores them and dismisses the dialog.
 */
package com.syvitix.govpartnerexternal.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ChildTestDateDialogClass extends Dialog {

    /**
     * Holds the last picked date; it starts at the current time, and the picker opens on whatever
     * it holds.
     */
    Calendar dateTime = Calendar.getInstance();
    public Activity c;
    public Dialog d;
    public RadioGroup radioOptions;
    public String schoolProgramID;
    public String schoolID;
    public String programId;
    public Button btnSave;
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    private Spinner spinnerDataType;
    private EditText etTestDate;
    SharedPreferences pref;

    public ChildTestDateDialogClass(Activity a, String schoolProgramID) {
        super(a);
        this.c = a;
        this.schoolProgramID = schoolProgramID;
        this.schoolID = schoolID;
        this.programId = programId;
        pref = c.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.child_test_date_dialog);

        btnSave = findViewById(R.id.btn_save);
        spinnerDataType = findViewById(R.id.spinner_data_type);
        etTestDate = findViewById(R.id.test_date);

        // Spinner Data type
        dataTypeModelArrayList = new ArrayList<>();
        // The entry with ID "0" is the hint at position 0, and each ID equals its list position,
        // which the restore and save steps rely on.
        dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
        dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));

        ArrayAdapter<DataTypeModel> spinnerArrayAdapter = new ArrayAdapter<DataTypeModel>(c, android.R.layout.simple_spinner_item, dataTypeModelArrayList) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Draws the closed spinner with the drop-down view, gray for the hint at position
                // 0 and black otherwise.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDataType.setAdapter(spinnerArrayAdapter);
        // With nothing saved yet, the date field stays empty and the type defaults to "0", the
        // hint.
        String dateOfTesting = pref.getString(PreferencesClass.DATE_OF_TESTING, "");
        String typeOfData = pref.getString(PreferencesClass.TYPE_OF_DATA, "0");
        etTestDate.setText(dateOfTesting);
        // The stored ID is used directly as the spinner position, so a saved "2" selects "Practice
        // class data".
        spinnerDataType.setSelection(Integer.parseInt(typeOfData));

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                view.setMaxDate(System.currentTimeMillis());
                // Keeps the chosen date so the next picker opens on it instead of today.
                dateTime.set(Calendar.YEAR, year);
                dateTime.set(Calendar.MONTH, monthOfYear);
                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                String smonth, sday;
                // Calendar months are zero-based, so one is added. Month and day are zero-padded:
                // monthOfYear 2 and dayOfMonth 5 give "05-03-" followed by the year.
                int month = monthOfYear + 1;
                if (month < 10)
                    smonth = "0" + month;
                else
                    smonth = "" + month;
                if (dayOfMonth < 10)
                    sday = "0" + dayOfMonth;
                else
                    sday = "" + dayOfMonth;

                etTestDate.setText(sday + "-" + smonth + "-" + year);
            }
        };


        etTestDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(c, date,
                        dateTime.get(Calendar.YEAR),
                        dateTime.get(Calendar.MONTH),
                        dateTime.get(Calendar.DAY_OF_MONTH));

                // Caps the picker at the current moment, so future dates cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();

            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dateOfTesting = etTestDate.getText().toString();
                // Takes the ID of the selected model, so leaving the hint selected yields "0".
                String typeOfData = ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
                // Rejects an empty date or the hint entry and leaves the dialog open.
                if (dateOfTesting.equals("") || typeOfData.equals("0")) {
                    Toast.makeText(c, "All fields are necessary", Toast.LENGTH_LONG).show();
                } else {
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putString(PreferencesClass.DATE_OF_TESTING, dateOfTesting);
                    edit.putString(PreferencesClass.TYPE_OF_DATA, typeOfData);
                    // commit writes synchronously, so both values are stored before the dialog
                    // closes.
                    edit.commit();
                    dismiss();
                }
            }
        });
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
