package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class TestAdd_level2 extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private LinearLayout mainLinearLayout;
    private String category;
    private String programID;

    private EditText etDate;
    private DatePickerDialog dpd;

    private HashMap<String, String> dependRadioData = new HashMap<>();

    private boolean isValidMobile(String phone) {
        if (!Pattern.matches("[a-zA-Z]+", phone)) {
            // True only for exactly 10 characters that are not all letters.
            return phone.length() > 9 && phone.length() <= 10;
        }
        return false;
    }

    //Converting dp to pixel
    public int convertDpToPixel(int dp) {
        // The float result is truncated, so 3 dp at density 2.625 gives 7.875, stored as 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public static float convertSpToPixels(float sp, Context context) {
        // scaledDensity includes the user's font scale, so 14 sp at 3.0 gives 42.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            TestAdd_level2.this.setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int rquestCode, int resultCode, Intent data) {
        super.onActivityResult(rquestCode, resultCode, data);
    }

    public boolean removeView(String key, String value) {
        try {
            if (dependRadioData.containsKey(key)) {
                List<String> depnedent_option = Arrays.asList(dependRadioData.get(key).split(","));
                if (depnedent_option.size() > 1) {
                    for (int i = 0; i < depnedent_option.size(); i++) {
                        String temDepend = depnedent_option.get(i);
                        // Dependent card view ids are "11" prefixed to the option code, so option
                        // "45" becomes id 1145. A non-numeric code or missing card throws, and the
                        // outer catch then skips the remaining options.
                        String temViewId = "11".concat(depnedent_option.get(i));
                        ((CardView) findViewById(Integer.parseInt(temViewId))).setVisibility(View.GONE);
                        // Recursion also hides cards that depend on a hidden card. The map must
                        // hold no cycles, since nothing tracks visited keys.
                        removeView(temDepend, "0");
                    }
                } else {
                    ((CardView) findViewById(Integer.parseInt("11".concat(dependRadioData.get(key))))).setVisibility(View.GONE);
                    removeView(dependRadioData.get(key), "0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void displayCalendar() {
        Calendar now = Calendar.getInstance();
        // One dialog instance is reused; initialize resets it to today each time.
        if (dpd == null)
            dpd = DatePickerDialog.newInstance(TestAdd_level2.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        else
            dpd.initialize(TestAdd_level2.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        if (((programID.equals("93") || programID.equals("94") || programID.equals("95") || programID.equals("96")) && (category.equals("4") || category.equals("7") ||category.equals("8"))) ||  (programID.equals("98")) || (programID.equals("102") && category.equals("4"))) {
            // Only Mondays stay selectable, from two years back to two years ahead
            int currentyear = Calendar.getInstance().get(Calendar.YEAR);
            Calendar date = Calendar.getInstance();
            date.set(Calendar.YEAR, currentyear - 2);
            Calendar[] disabledDays = null;
            Calendar date1 = Calendar.getInstance();
            date1.set(Calendar.YEAR, currentyear + 2);
            // Walks about four years one day at a time, roughly 1461 steps, passing each
            // non-Monday to the dialog on its own.
            while(date.before(date1)) {

                // preview day of week
                int previewDay =  date.get(Calendar.DAY_OF_WEEK);
                if(previewDay!=Calendar.MONDAY)
                {
                    disabledDays = new Calendar[]{date};
                    dpd.setDisabledDays(disabledDays);
                }
                // add one day

                date.add(Calendar.DAY_OF_MONTH, 1);
            }


        }
        // Caps selection at today, so future Mondays stay unavailable too.
        dpd.setMaxDate(now);
        // Guards against showing the same fragment twice on repeated taps.
        if (!dpd.isAdded())
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String month;
        String day;
        // monthOfYear is zero-based, so month 0 with day 5 becomes "05-01-" followed by the year.
        month = monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
        day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
        etDate.setText(day + "-" + month + "-" + year);

    }

    void showCardView(String cardCode) {
        int m = mainLinearLayout.getChildCount();
        List<String> cardCheck = Arrays.asList(cardCode.split(","));
        for (int i = 0; i < m; i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            View nestedContainer = mainLinearLayout.getChildAt(i);
            if (nestedContainer instanceof CardView) {
                CardView c_view = (CardView) nestedContainer;
                for (int progID = 0; progID < cardCheck.size(); progID++) {
                    // Every CardView child needs a tag, or this comparison throws.
                    if (c_view.getTag().equals(cardCheck.get(progID))) {
                        c_view.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    public boolean removeViewCheckbox(String key, String options) {
        if (dependRadioData.containsKey(key)) {
            List<String> depnedent_option = Arrays.asList(dependRadioData.get(key).split(","));
            List<String> removableOptions = Arrays.asList(options.split(","));
            if (depnedent_option.size() > 1) {
                for (int i = 0; i < depnedent_option.size(); i++) {
                    for (int j = 0; j < removableOptions.size(); j++) {
                        // A try around each pair lets one bad id skip only that pair.
                        try {
                            String temDepend = depnedent_option.get(i);
                            // Only dependent options also named in options are hidden.
                            if (removableOptions.get(j).equals(temDepend)) {
                                String temViewId = "11".concat(temDepend);
                                ((CardView) findViewById(Integer.parseInt(temViewId))).setVisibility(View.GONE);
                            }

                            if (dependRadioData.containsKey(temDepend)) {
                                // Dependents of every dependent option except the last get hidden
                                // one level deep.
                                if (i < depnedent_option.size() - 1) {
                                    removeView_(temDepend);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // A single dependent falls back to the fully recursive removeView.
                try {
                    ((CardView) findViewById(Integer.parseInt("11".concat(dependRadioData.get(key))))).setVisibility(View.GONE);
                    removeView(dependRadioData.get(key), "0");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Hides only direct dependents of key, without recursing further.
     */
    public boolean removeView_(String key) {
        if (dependRadioData.containsKey(key)) {
            List<String> depnedent_option = Arrays.asList(dependRadioData.get(key).split(","));
            if (depnedent_option.size() > 1) {
                for (int i = 0; i < depnedent_option.size(); i++) {
                    String temViewId = "11".concat(depnedent_option.get(i));
                    ((CardView) findViewById(Integer.parseInt(temViewId))).setVisibility(View.GONE);
                }
            } else {
                ((CardView) findViewById(Integer.parseInt("11".concat(dependRadioData.get(key))))).setVisibility(View.GONE);
            }
        }
        return true;
    }

}
