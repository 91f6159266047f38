package com.syvitix.govpartnerexternal.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.syvitix.govpartnerexternal.Database.DataTypeModel;

/**
 * The record form for the programs whose lists (HouseholdListActivity, CommonListActivity) pick
 * their records by type of data rather than by category: CommonActivity with the type of data
 * asked for, stored as the record's type_of_data, and the category stored as its is_category.
 * It takes the same extras as CommonActivity.
 */
public class CommonActivityV2 extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The types of data that CommonListActivity offers for the program. Program 92 starts on
        // "Select One", which saving refuses.
        if (programId.equals("92")) {
            dataTypeModelArrayList.clear();
            dataTypeModelArrayList.add(new DataTypeModel("0", "Select One"));
            dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
            dataTypeModelArrayList.add(new DataTypeModel("2", "Practice class data"));
            dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));
        } else if (programId.equals("1")) {
            dataTypeModelArrayList.clear();
            dataTypeModelArrayList.add(new DataTypeModel("1", "Dummy data"));
            dataTypeModelArrayList.add(new DataTypeModel("3", "Intervention data"));
        }
        ((ArrayAdapter) spinnerDataType.getAdapter()).notifyDataSetChanged();
        // Program 139's list picks its records by category, as CommonActivity stores them.
        if (!programId.equals("139")) {
            cardviewTypeOfData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    String typeOfData() {
        return programId.equals("139") ? category : ((DataTypeModel) spinnerDataType.getSelectedItem()).getID();
    }

    @Override
    String isCategory() {
        return category;
    }
}
