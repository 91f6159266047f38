/*
 * Shows one stored student in locked fields, looked up by the local ID from the launching intent,
 * and lets the user unlock them from the toolbar's edit action and save the changes back. onCreate
 * loads the record, builds the medium spinner with a disabled placeholder and wires the save
 * button. It then locks the fields and fills them. Saving needs a name, a gender and a real
 * medium; it rewrites the record through DBHelper with a fresh timestamp and finishes with
 * RESULT_OK.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DataTypeModel;
import com.syvitix.govpartnerexternal.Model.StudentInfo;
import com.syvitix.govpartnerexternal.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ViewAndEditStudentActivity extends AppCompatActivity {
    private Context context;
    private Intent intent;
    private DBHelper dbHelper;
    /**
     * Holds the rows returned for student_local_id. displayValue copies every row into the same
     * fields, so if several rows come back, the last one's values are shown.
     */
    private List<StudentInfo> studentInfoList = new ArrayList<>();
    EditText et_student_name,et_father_name,et_contact_father;
    Button btn_save;
    Spinner mediumSpinner;
    private ArrayList<DataTypeModel> dataTypeModelArrayList;
    /**
     * Read from the intent extra "student_local_id". It is used both to load the record and as the
     * id given to updateStudent, so the save overwrites that same record.
     */
    private String student_local_id;
    /**
     * Kept from onCreateOptionsMenu so the edit action can later find and hide its own item.
     */
    private Menu menuEdit;
    private Toolbar toolbar;
    RadioButton rb_male,rb_female;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_and_edit_student);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setFinishOnTouchOutside(false); //To disallow anyone to exit from the dialog by touching outside the dialog.
        context = this;
        dbHelper = new DBHelper(context);
        intent = getIntent();
        student_local_id = intent.getStringExtra("student_local_id");
        mediumSpinner=findViewById(R.id.spinner_medium);
        et_student_name=findViewById(R.id.et_student_name);
        et_father_name=findViewById(R.id.et_father_name);
        et_contact_father=findViewById(R.id.et_contact_father);
        btn_save=findViewById(R.id.btn_save);
        rb_male=findViewById(R.id.rb_male);
        rb_female=findViewById(R.id.rb_female);

        // The database is opened only around each call and closed right after, which is the same
        // pattern the save handler follows.
        dbHelper.open();
        studentInfoList = dbHelper.getStudentById(student_local_id);
        dbHelper.close();

        // List order matches the IDs 0 to 6, and displayValue relies on this by using the stored
        // medium ID directly as the spinner position, so "2" selects English Medium. Reordering or
        // inserting entries would break that mapping.
        dataTypeModelArrayList = new ArrayList<>();
        dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
        dataTypeModelArrayList.add(new DataTypeModel("1", "Hindi Medium"));
        dataTypeModelArrayList.add(new DataTypeModel("2", "English Medium"));
        dataTypeModelArrayList.add(new DataTypeModel("3", "Semi English Medium"));
        dataTypeModelArrayList.add(new DataTypeModel("4", "Marathi Medium"));
        dataTypeModelArrayList.add(new DataTypeModel("5", "Urdu Medium"));
        dataTypeModelArrayList.add(new DataTypeModel("6", "Kanadda Medium"));
        ArrayAdapter<DataTypeModel> arrayAdapter = new ArrayAdapter<DataTypeModel>(context,
                android.R.layout.simple_spinner_item, dataTypeModelArrayList) {

            // Greys position 0 so the "Select One" placeholder reads as inactive; every other row
            // is black.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the disable item text color
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            // Returning false for position 0 stops the placeholder from being picked in the
            // dropdown, though it is still the spinner's starting selection.
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mediumSpinner.setAdapter(arrayAdapter);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Timestamp in yyyy-MM-dd HH:mm:ss form, taken at the moment of saving and stored
                // with the updated record.
                String dtTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                String studentName=et_student_name.getText().toString();
                String fatherName=et_father_name.getText().toString();
                String fatherContact=et_contact_father.getText().toString();
                // Gender stays empty if neither button is checked, which blocks the save below.
                // Male is stored as "1" and female as "2", matching how displayValue reads it
                // back.
                String studentGender="";
                if (rb_male.isChecked()){
                    studentGender="1";
                }else if (rb_female.isChecked()){
                    studentGender="2";
                }

                String studentMedium="";
                if(mediumSpinner.getSelectedItem()!=null) {
                    DataTypeModel dataTypeModel= (DataTypeModel) mediumSpinner.getSelectedItem();
                    studentMedium = dataTypeModel.getID();
                }


                // The placeholder ID "0" counts as no medium chosen. Father name and contact are
                // not required.
                if(studentName.equals("") || studentGender.equals("") || studentMedium.equals("0")){
                    Toast.makeText(context,"All fields are necessary.",Toast.LENGTH_SHORT).show();
                }else {
                    dbHelper.open();
                    dbHelper.updateStudent(new StudentInfo(student_local_id,"","","",studentName,studentGender,
                            "",fatherName,fatherContact,studentMedium,"",dtTime,"1","0"));
                    dbHelper.close();
                    Toast.makeText(context,"Student Update Successfully.",Toast.LENGTH_SHORT).show();
                    // RESULT_OK is set before finishing, the same result the up button returns.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        // The fields start locked. The adapter was set earlier, so displayValue can select the
        // stored medium position.
        disableViews();
        displayValue();
    }
    private void displayValue(){
        for (int i=0; i<studentInfoList.size();i++){
            et_student_name.setText(studentInfoList.get(i).getStudent_name());
            // Any gender other than "1", including empty, checks the female button.
            if (studentInfoList.get(i).getGender().equals("1")){
                rb_male.setChecked(true);
            }else {
                rb_female.setChecked(true);
            }
            // The stored medium must be a numeric ID from 0 to 6 for parseInt and setSelection to
            // land on a list entry.
            mediumSpinner.setSelection(Integer.parseInt(studentInfoList.get(i).getStudent_medium()));
            et_father_name.setText(studentInfoList.get(i).getFather_name());
            et_contact_father.setText(studentInfoList.get(i).getContact_father());
        }
    }
    /**
     * Locks every input, including the spinner, so the screen stays view-only until the edit
     * action calls enableViews. The save button is not touched.
     */
    private void disableViews(){
        et_student_name.setEnabled(false);
        et_father_name.setEnabled(false);
        et_contact_father.setEnabled(false);
        rb_male.setEnabled(false);
        rb_female.setEnabled(false);
        mediumSpinner.setEnabled(false);
    }
    private void enableViews(){
        et_student_name.setEnabled(true);
        et_father_name.setEnabled(true);
        et_contact_father.setEnabled(true);
        rb_male.setEnabled(true);
        rb_female.setEnabled(true);
        mediumSpinner.setEnabled(true);
    }
    //a boolean value to check if edit is clicked (user want to modify student).
    //if true then don't show edit option and show details in editable state
    private boolean isEditClicked = false;

    //Used to inflate layout for the menu which want to use on toolbar.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        menuEdit = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button finishes with RESULT_OK even when nothing was saved.
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                return true;
            case R.id.action_edit:
                // Unlocks the inputs and hides the edit item so it can't be chosen twice. The null
                // checks cover a menu that was not built or that lacks the item.
                isEditClicked = true;
                enableViews();
                if (menuEdit != null) {
                    MenuItem editMenuItem = menuEdit.findItem(R.id.action_edit);
                    if (editMenuItem != null)
                        editMenuItem.setVisible(false);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }

    }
}
