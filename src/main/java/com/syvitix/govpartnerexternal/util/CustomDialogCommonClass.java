/*
 * Dialog that renders a choice question and a number question from a JSON object of question
 * definitions and stores the answers as a visit in the local database. With action "u" it prefills
 * both answers from the stored visit and updates them; any other action inserts a new visit and
 * new answer rows. The database is opened and closed around the loading loop in onCreate, then
 * opened again for each save. There all writes run inside a transaction that is marked complete
 * only when both answers are present, and the transaction is ended in a finally block.
 */
package com.syvitix.govpartnerexternal.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DONewVist;
import com.syvitix.govpartnerexternal.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomDialogCommonClass extends Dialog {

    public Activity c;
    public Dialog d;
    public TextView textQuestion,textQuestion2;
    public EditText editText;
    public RadioGroup radioOptions;
    public String schoolProgramID;
    public String existingVisitId;
    public String schoolID;
    public String programId;
    public String category;
    public Button btnSave;
    public JSONObject questionOption;
    public String action;
    public DBHelper dbHelper;
    private ArrayList<DONewVist> visitList;


    public CustomDialogCommonClass(Activity a,String schoolProgramID, String schoolID, String programId, String category
            ,JSONObject questionOption,String action) {
        super(a);
        this.c = a;
        this.schoolProgramID = schoolProgramID;
        this.schoolID = schoolID;
        this.programId = programId;
        this.category = category;
        this.questionOption = questionOption;
        this.action = action;
        // Created with the application context so the helper does not hold the activity.
        dbHelper = new DBHelper(c.getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_common_dialog);
        textQuestion = findViewById(R.id.text_question);
        radioOptions = findViewById(R.id.radio_options);
        textQuestion2 = findViewById(R.id.text_question2);
        editText = findViewById(R.id.edittext);
        btnSave = findViewById(R.id.btn_save);

        if(action.equals("u")){
            btnSave.setText("UPDATE");
        }

        dbHelper.open();

        Iterator<String> keys = questionOption.keys();

        // Each entry with value_type "number" fills the text field, and any other type adds its
        // options to the radio group. With several entries of one kind, the later label and tag
        // replace the earlier ones, while radio buttons keep accumulating.
        while(keys.hasNext()) {
            try {
                String key = keys.next();
                JSONObject jsonObject = questionOption.getJSONObject(key);
                String valueType = jsonObject.get("value_type").toString();
                String id = "";
                if(valueType.equals("number")){
                    textQuestion2.setText(jsonObject.getString("parameter_name"));
                    editText.setHint(jsonObject.getString("parameter_name"));
                    // The question_id is kept as the view's tag and read back on save to name the
                    // answer row.
                    editText.setTag(Integer.parseInt(jsonObject.get("question_id").toString()));
                    if(action.equals("u")){
                        String value = dbHelper.getVisitDataParamVal(schoolProgramID, jsonObject.get("question_id").toString(), category);
                        editText.setText(value);
                    }


                }else{
                    textQuestion.setText(jsonObject.getString("parameter_name"));
                    JSONArray optionJSONArray = new JSONArray(jsonObject.get("options").toString());
                    radioOptions.setTag(Integer.parseInt(jsonObject.get("question_id").toString()));
                    if(action.equals("u")){
                        // In update mode, holds the stored option id so the matching button can be
                        // pre-checked.
                        id = dbHelper.getVisitDataParamValId(schoolProgramID, jsonObject.get("question_id").toString(), category);
                    }
                    for(int i=0;i<optionJSONArray.length();i++){

                        JSONObject obj = new JSONObject(optionJSONArray.get(i).toString());
                        String option1 = obj.get("option").toString();
                        android.widget.RadioButton radioButton = new android.widget.RadioButton(c);
                        radioButton.setText(option1);
                        radioButton.setTag(obj.get("dependent_question_id").toString());


                        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(convertDpToPixel(8), 0, convertDpToPixel(8), 0);
                        radioButton.setLayoutParams(lp);
                        // Using option_id as the view id makes getCheckedRadioButtonId return the
                        // chosen option's id, which is saved as the answer.
                        radioButton.setId(Integer.parseInt(obj.get("option_id").toString()));
                        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        radioButton.setTextColor(c.getResources().getColor(R.color.radioColor));
                        // Compares the raw JSON value of option_id with the stored id string.
                        if(obj.get("option_id").equals(id)){
                            radioButton.setChecked(true);
                        }
                        radioOptions.addView(radioButton);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dbHelper.close();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long visitId = 0;

                // This local c shadows the activity field, so the toasts below reach it through
                // CustomDialogCommonClass.this.c.
                final Calendar c = Calendar.getInstance();
                // The full timestamp goes into both time columns of a new visit; strDate, as
                // dd-MM-yyyy, is its visit date.
                String date = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss").format(c.getTime());

                SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
                Date d = c.getTime();
                String strDate = f.format(d);

                JSONObject objParams = new JSONObject();


                dbHelper.open();

                try{

                    dbHelper.setbeginTransaction();

                    if(action.equals("u")){
                        // Update reuses the stored visit id; insert creates a visit with an empty
                        // parameter object "{}".
                        existingVisitId = dbHelper.getVisitId(schoolProgramID,programId,category);
                        visitId = Long.parseLong(existingVisitId);
                    }else {
                        visitId = dbHelper.insertNewVisit("",schoolProgramID, schoolID
                                , programId, strDate, category, objParams.toString()
                                , "", "", date, date, 1, 0);

                    }

                    String standardID = String.valueOf(radioOptions.getCheckedRadioButtonId());
                    // RadioGroup reports -1 when no option is checked.
                    if(standardID.equals("-1")){
                        Toast.makeText(CustomDialogCommonClass.this.c, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                    }else{
                        if(action.equals("u")){
                            dbHelper.updateVisitData(""+visitId,radioOptions.getTag().toString(),standardID,"",0);
                        }else{
                            dbHelper.insertVisitData("", "" + visitId, radioOptions.getTag().toString(), standardID, "", ""
                                    , 1, 0);
                        }
                        String enrolledBoys = editText.getText().toString();
                        // Trims only when the input type is exactly TYPE_CLASS_NUMBER.
                        if (editText.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                            enrolledBoys = enrolledBoys.trim();
                        }
                        if(enrolledBoys.equals("")){
                            Toast.makeText(CustomDialogCommonClass.this.c, "All fields are necessary.", Toast.LENGTH_SHORT).show();
                        }else{
                            if(action.equals("u")){
                                dbHelper.updateVisitData(""+visitId,editText.getTag().toString(),"",enrolledBoys,0);
                            }else{
                                dbHelper.insertVisitData("", "" + visitId, editText.getTag().toString(), "", enrolledBoys, ""
                                        , 1, 0);
                            }
                            if(action.equals("u")){
                                // On update the visit's status is set back to 0.
                                dbHelper.updateVisitStatus(Long.parseLong(existingVisitId),0);
                            }

                            // Reached only after both answers are written, and it comes before the
                            // dialog closes.
                            dbHelper.setTransactionCompleted();
                            dismiss();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // Runs on every path, including a failed check or an exception, so the
                    // transaction is always ended.
                    dbHelper.TransactionComplete();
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

    /**
     * Converts dp to pixels for the current density and truncates the result: 8 dp at density 2.0
     * gives 16 px.
     */
    public int convertDpToPixel(int dp) {
        Resources resources = c.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

}
