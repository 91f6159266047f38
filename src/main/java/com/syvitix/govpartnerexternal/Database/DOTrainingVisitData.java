/*
 * Holds one parameter value recorded during a training visit as public strings, linked by VisitID,
 * VisitParamID and VisitParamValID. The two constructors differ in whether Sync is supplied.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOTrainingVisitData {


    public String LocalID;

    /**
     * VisitDataID and LocalID are separate identifiers; both are taken as given and neither is
     * generated here.
     */
    public String VisitDataID;

    public String VisitID;

    public String VisitParamID;

    public String VisitParamValID;

    public String VisitParamValue;

    public String VisitGroupNo;

    public String Active;

    /**
     * Sync stays null when the eight-argument constructor is used, because only the nine-argument
     * one assigns it.
     */
    public String Sync;

    // LocalID and Sync are both assigned by this constructor
    public DOTrainingVisitData(String LocalID, String VisitDataID, String VisitID, String VisitParamID, String VisitParamValID, String VisitParamValue, String VisitGroupNo, String Active, String sync) {
        this.LocalID = LocalID;
        this.VisitDataID = VisitDataID;
        this.VisitID = VisitID;
        this.VisitParamID = VisitParamID;
        this.VisitParamValID = VisitParamValID;
        this.VisitParamValue = VisitParamValue;
        this.VisitGroupNo = VisitGroupNo;
        this.Active = Active;
        this.Sync=sync;
    }
    /**
     * Same as the nine-argument constructor minus sync; the assignments are independent, so
     * assigning LocalID last does not change the result.
     */
    public DOTrainingVisitData(String LocalID, String VisitDataID, String VisitID, String VisitParamID, String VisitParamValID, String VisitParamValue, String VisitGroupNo, String Active) {
        this.VisitDataID = VisitDataID;
        this.VisitID = VisitID;
        this.VisitParamID = VisitParamID;
        this.VisitParamValID = VisitParamValID;
        this.VisitParamValue = VisitParamValue;
        this.VisitGroupNo = VisitGroupNo;
        this.Active = Active;
        this.LocalID=LocalID;
    }
}
