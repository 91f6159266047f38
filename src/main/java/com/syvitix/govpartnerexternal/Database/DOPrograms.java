/*
 * Describes a program: its ID, name, form type, a selection flag, several string fields and a
 * school total. The two-argument constructor sets only the name and total_school. The
 * eight-argument constructor sets everything except vtool_type and total_school, and the
 * nine-argument one adds vtool_type. toString returns ProgramName, so a printed or concatenated
 * program shows its name.
 */
package com.syvitix.govpartnerexternal.Database;

public class    DOPrograms {
    public String ProgramID;
    public String ProgramName;
    public int FormType;
    /**
     * Starts false; the two-argument constructor sets it to false again, while the other two
     * constructors take it from their selected argument.
     */
    public boolean Selected = false;
    public String supporting_classes;
    public String test_parameters;
    public String per_class_data;
    public String State_ids;
    public String vtool_type;

    public String getTotal_school() {
        return total_school;
    }

    public void setTotal_school(String total_school) {
        this.total_school = total_school;
    }

    /**
     * Set only by the two-argument constructor or by setTotal_school, and null otherwise; it is
     * declared after its accessors, which makes no difference in Java.
     */
    public String total_school;

    public int getFormType() {
        return FormType;
    }

    public void setFormType(int formType) {
        FormType = formType;
    }

    public String getVtool_type() {
        return vtool_type;
    }

    public void setVtool_type(String vtool_type) {
        this.vtool_type = vtool_type;
    }



    /**
     * Leaves ProgramID null and FormType 0, so code that reads the ID or form type from such an
     * object gets null or 0.
     */
    public DOPrograms(String programName, String total_school) {
        Selected = false;
        ProgramName = programName;
        this.total_school = total_school;
    }

    public DOPrograms(String programID, String programName, int formType, boolean selected, String supporting_classes, String test_parameters, String per_class_data, String state_ids, String vtool_type) {
        ProgramID = programID;
        ProgramName = programName;
        FormType = formType;
        Selected = selected;
        this.supporting_classes = supporting_classes;
        this.test_parameters = test_parameters;
        this.per_class_data = per_class_data;
        State_ids = state_ids;
        this.vtool_type = vtool_type;
    }

    /**
     * Same as the nine-argument form without vtool_type, which stays null until setVtool_type is
     * called.
     */
    public DOPrograms(String programID, String programName, int formType, boolean selected, String supporting_classes, String test_parameters, String per_class_data, String state_ids) {
        ProgramID = programID;
        ProgramName = programName;
        FormType = formType;
        Selected = selected;
        this.supporting_classes = supporting_classes;
        this.test_parameters = test_parameters;
        this.per_class_data = per_class_data;
        State_ids = state_ids;
    }

    public String getSupporting_classes() {
        return supporting_classes;
    }

    public void setSupporting_classes(String supporting_classes) {
        this.supporting_classes = supporting_classes;
    }

    public String getTest_parameters() {
        return test_parameters;
    }

    public void setTest_parameters(String test_parameters) {
        this.test_parameters = test_parameters;
    }

    public String getPer_class_data() {
        return per_class_data;
    }

    public void setPer_class_data(String per_class_data) {
        this.per_class_data = per_class_data;
    }

    public String getState_ids() {
        return State_ids;
    }

    public void setState_ids(String state_ids) {
        State_ids = state_ids;
    }

    /**
     * Returns ProgramName as stored; it is null only if a constructor or setProgramName was given
     * null.
     */
    @Override
    public String toString() {
        return ProgramName;
    }

    public String getProgramID() {
        return ProgramID;
    }

    public void setProgramID(String programID) {
        ProgramID = programID;
    }

    public String getProgramName() {
        return ProgramName;
    }

    public void setProgramName(String programName) {
        ProgramName = programName;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

}
