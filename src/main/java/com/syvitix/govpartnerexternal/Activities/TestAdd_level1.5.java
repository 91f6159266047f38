package com.syvitix.govpartnerexternal.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestAdd_level1 extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    private JSONObject jsonObjectParameter = new JSONObject();
    private LinearLayout mainLinearLayout;
    private HashMap<String, String> dependRadioData = new HashMap<>();
    private String programID;
    private String category;
    private EditText etDate;
    private DatePickerDialog dpd;

    /**
     * Accepts exactly 10 characters that are not all letters; mixed or symbol characters still
     * pass. A null phone throws.
     */
    private boolean isValidMobile(String phone) {
        boolean check = false;
        if (!Pattern.matches("[a-zA-Z]+", phone)) {
            if (phone.length() > 9 && phone.length() <= 10) {
                check = true;
            } else {
                check = false;
            }
        } else {
            check = false;
        }
        return check;
    }

    /**
     * Result is truncated by the int cast: 16 dp at density 2.0 gives 32 px.
     */
    public int convertDpToPixel(int dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    public static float convertSpToPixels(float sp, Context context) {
        // scaledDensity includes the user's font scale, so 14 sp at 3.0 gives 42 px.
        float px = sp * context.getResources().getDisplayMetrics().scaledDensity;
        return px;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sets RESULT_OK before finishing so the calling activity receives a result on Up
            // navigation.
            setResult(Activity.RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * dependRadioData maps a question id to a comma-separated list of dependent question ids. Each
     * dependent's layout and answer are removed, then its own dependents are removed recursively.
     * Always returns true.
     */
    public boolean removeView(String checkId, String scheduleId) {
        if (dependRadioData.containsKey(checkId)) {
            List<String> list = Arrays.asList(dependRadioData.get(checkId).split(","));

            if (list.size() > 1) {

                for (int j = 0; j < list.size(); j++) {
                    String catId = list.get(j);
                    // Dependent layouts use the id "11" followed by the question id, e.g. "25"
                    // becomes 1125. Ids must be numeric, and this parse is outside the try.
                    LinearLayout parentLinearLayout = (LinearLayout) findViewById(Integer.parseInt("11" + list.get(j)));
                    mainLinearLayout.removeView(parentLinearLayout);
                    try {
                        //remove existing data of partent from json string
                        if (jsonObjectParameter.has(scheduleId)) {
                            JSONArray jsonArray = jsonObjectParameter.getJSONArray(scheduleId);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j1 = jsonArray.getJSONObject(i);
                                if (j1.getString("question_id").equals(list.get(j))) {
                                    jsonArray.remove(i);
                                }
                            }
                            jsonObjectParameter.put(scheduleId, jsonArray);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Recursive calls pass "0", so deeper answers are only removed from the "0"
                    // entry.
                    removeView(catId, "0");

                }

            } else {
                // Any failure here also skips the recursive removal below.
                try {
                    LinearLayout parentLinearLayout = (LinearLayout) findViewById(Integer.parseInt("11" + dependRadioData.get(checkId)));
                    mainLinearLayout.removeView(parentLinearLayout);
                    {
                        //remove existing data of partent from json string
                        if (jsonObjectParameter.has(scheduleId)) {
                            JSONArray jsonArray = jsonObjectParameter.getJSONArray(scheduleId);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j1 = jsonArray.getJSONObject(i);
                                if (j1.getString("question_id").equals(dependRadioData.get(checkId))) {
                                    jsonArray.remove(i);
                                }
                            }
                            jsonObjectParameter.put(String.valueOf(scheduleId), jsonArray);
                        }

                    }
                    removeView(dependRadioData.get(checkId), "0");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return true;
    }

    public void displayCalendar() {
        Calendar now = Calendar.getInstance();
        // The dialog is created once and reused, so it reopens at today's date.
        if (dpd == null)
            dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), // Initial year selection
                    now.get(Calendar.MONTH), // Initial month selection
                    now.get(Calendar.DAY_OF_MONTH) // Inital day selection
            );
        else {
            dpd.initialize(this, now.get(Calendar.YEAR), // Initial year selection
                    now.get(Calendar.MONTH), // Initial month selection
                    now.get(Calendar.DAY_OF_MONTH) // Inital day selection
            );
        }
        // Grouping is (93–96 with category 4, 7 or 8), or 98, or (102 with category 4). programID
        // and category must be non-null.
        if ((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96"))
                && (category.equals("4") || category.equals("7") || category.equals("8")) ||
                programID.equals("98") || (programID.equals("102") && category.equals("4"))) {
            // Only Mondays within two years either side of today are meant to be selectable.
            int end = Calendar.getInstance().get(Calendar.YEAR);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.set(Calendar.YEAR, end - 2);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.set(Calendar.YEAR, end + 2);
            while (startCalendar.before(endCalendar)) {
                boolean isMonday = startCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;

                if (!isMonday) {
//                set a specific disabled days
                    Calendar[] disabledDays = new Calendar[1];
                    disabledDays[0] = startCalendar;
                    dpd.setDisabledDays(disabledDays);
                }
                startCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }

        }
        // Future dates cannot be picked.
        dpd.setMaxDate(now);
        // Prevents adding the same fragment twice when it is already showing.
        if (!dpd.isAdded())
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date;
        // monthOfYear is zero-based: index 2 with day 5 gives "05-03-" plus the year.
        String smonth = "" + (monthOfYear + 1);
        if ((monthOfYear + 1) < 10) {
            smonth = "0" + smonth;
        }
        String sday = "" + dayOfMonth;
        if (dayOfMonth < 10) {
            sday = "0" + sday;
        }

        date = sday + "-" + smonth + "-" + year;
        etDate.setText(date);
    }
}
