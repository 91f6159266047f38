/*
 * Describes one visit parameter with its name, value type, applicable state IDs, Active and Sync
 * values, plus a selection flag that callers change through setIsSelected. Fields are
 * package-private; only VisitParameterID, ParameterName and isSelected have accessors.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOVisitParamter {

    String VisitParameterID;

    String ApplicableStateIDS;

    String ParameterName;

    String ValueType;

    String Active;

    String Sync;

    /**
     * A boxed Boolean that starts at false; setIsSelected stores null as given, after which
     * getIsSelected returns null.
     */
    Boolean isSelected=false;

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public DOVisitParamter(String VisitParameterID, String ApplicableStateIDS, String ParameterName, String ValueType, String Active, String Sync) {
        this.VisitParameterID = VisitParameterID;
        this.ApplicableStateIDS = ApplicableStateIDS;
        this.ParameterName = ParameterName;
        this.ValueType = ValueType;
        this.Active = Active;
        this.Sync = Sync;
    }

    public String getVisitParameterID() {
        return VisitParameterID;
    }

    public void setVisitParameterID(String visitParameterID) {
        VisitParameterID = visitParameterID;
    }

    public String getParameterName() {
        return ParameterName;
    }

    public void setParameterName(String parameterName) {
        ParameterName = parameterName;
    }

    /**
     * Returns ParameterName, so the parameter is represented by its name wherever it is turned
     * into text.
     */
    @Override
    public String toString() {
        return  ParameterName;
    }
}
