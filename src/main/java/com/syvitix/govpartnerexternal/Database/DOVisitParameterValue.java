/*
 * Holds one value for a visit parameter, linked by VisitParameterID. Its fields are
 * package-private with no getters, so only code in this package can read them after the
 * constructor sets them.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOVisitParameterValue {

    String VisitParameterValueID;

    String VisitParameterID;

    String ParameterValue;

    String Active;

    String Sync;

    public DOVisitParameterValue(String VisitParameterValueID, String VisitParameterID, String ParameterValue, String Active, String Sync) {
        this.VisitParameterValueID = VisitParameterValueID;
        this.VisitParameterID = VisitParameterID;
        this.ParameterValue = ParameterValue;
        this.Active = Active;
        this.Sync = Sync;
    }
}
