package com.syvitix.govpartnerexternal.Activities;

import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.Iterator;
import org.json.JSONObject;

// Selects which test type is enabled and clicked based on the last recorded test,
// and iterates over question JSON to build views.
public class TestAdd_level1 extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private Spinner spinnerDataType;
    private DBHelper dbHelper;
    private RadioButton test_bl, test_el, test_ml, fourth_test;
    private JSONObject questionOption, questionOptionOthers;
    private String programID;
    private String SPID;
    private String category, applicable_class = "0";
    private int ref_test_id = 0;

    public void getLastTestType() {
        // The spinner must have a selection; getSelectedItem() returns null when it has none, and
        // getID() would then throw.
        DataTypeModel dataTypeModel = (DataTypeModel) spinnerDataType.getSelectedItem();
        dbHelper.open();
        int last_test_id = dbHelper.getLastTestType(programID, SPID, dataTypeModel.getID(), category, applicable_class, String.valueOf(ref_test_id));
        dbHelper.close();
        // Both buttons are re-enabled first so a disabled state left by an earlier call does not
        // persist; any result other than 0 or 1 is handled like 0.
        test_bl.setEnabled(true);
        test_el.setEnabled(true);
        if (last_test_id == 0) {
            test_bl.performClick();
            test_el.setEnabled(false);
        } else if (last_test_id == 1) {
            test_bl.setEnabled(false);
            test_el.performClick();
        } else {
            test_bl.performClick();
            test_el.setEnabled(false);
        }
    }

    public void getLastTestTypeWithML() {
        DataTypeModel dataTypeModel = (DataTypeModel) spinnerDataType.getSelectedItem();
        dbHelper.open();
        int last_test_id = dbHelper.getLastTestType(programID, SPID, dataTypeModel.getID(), category, applicable_class, String.valueOf(ref_test_id));
        dbHelper.close();

        // All three are re-enabled first; a result other than 0, 1 or 2 disables every button and
        // clicks none.
        test_bl.setEnabled(true);
        test_ml.setEnabled(true);
        test_el.setEnabled(true);

        if (last_test_id == 0) {
            test_bl.performClick();
            test_ml.setEnabled(false);
            test_el.setEnabled(false);
        } else if (last_test_id == 1) {
            test_bl.setEnabled(false);
            test_ml.performClick();
            test_el.setEnabled(false);
            // && binds tighter than ||, so this matches program 140, program 141, or program 142
            // with category "0"; only then is test_el re-enabled and clicked in place of test_ml.
            if (programID.equals("140") || programID.equals("141")
                    || programID.equals("142") && category.equals("0")) {
                test_el.setEnabled(true);
                test_el.performClick();
            }
        } else if (last_test_id == 2) {
            test_el.performClick();
            test_bl.setEnabled(false);
            test_ml.setEnabled(false);
            test_el.setEnabled(true);
        } else {
            test_bl.setEnabled(false);
            test_ml.setEnabled(false);
            test_el.setEnabled(false);
        }
    }

    public void getLastTestTypeForSaral() {
        DataTypeModel dataTypeModel = (DataTypeModel) spinnerDataType.getSelectedItem();
        dbHelper.open();
        int last_test_id = dbHelper.getLastTestType(programID, SPID, dataTypeModel.getID(), category, applicable_class, String.valueOf(ref_test_id));
        dbHelper.close();

        // There is no default and no reset beforehand, so a result outside 0–3 leaves each button
        // as an earlier call left it.
        switch (last_test_id) {
            case 0:
                test_bl.setEnabled(true);
                test_bl.performClick();
                test_ml.setEnabled(false);
                test_el.setEnabled(false);
                fourth_test.setEnabled(false);
                break;
            case 1:
                test_bl.setEnabled(false);
                test_ml.setEnabled(true);
                test_ml.performClick();
                test_el.setEnabled(false);
                fourth_test.setEnabled(false);
                break;
            case 2:
                test_bl.setEnabled(false);
                test_ml.setEnabled(false);
                test_el.setEnabled(true);
                test_el.performClick();
                fourth_test.setEnabled(false);
                break;
            case 3:
                test_bl.setEnabled(false);
                test_ml.setEnabled(false);
                test_el.setEnabled(false);
                fourth_test.setEnabled(true);
                fourth_test.performClick();
                break;
        }

    }


    public void IterateQuestions() {
        Iterator<String> itr = questionOption.keys();
        while (itr.hasNext()) {
            // The try sits inside the loop, so a key whose value is not a JSON object is logged
            // and skipped, and iteration continues with the next key.
            try {
                String key = itr.next();
                JSONObject question = questionOption.getJSONObject(key);
                // Question 695 is itself rendered before the stop check.
                generateView_level1("0", question, "");
                // no further questions are shown after question 695
                if (key.equals("695"))
                    return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void IterateQuestionsOthers() {
        Iterator<String> itr = questionOptionOthers.keys();
        while (itr.hasNext()) {
            try {
                String key = itr.next();
                JSONObject question = questionOptionOthers.getJSONObject(key);
                // Unlike IterateQuestions, every key here is rendered, tagged "others".
                generateView_level1("0", question, "others");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
