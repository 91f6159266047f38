/*
 * Holds one parameter value recorded during a visit as public strings, linked to its visit by
 * VisitID and to a parameter by VisitParamID and VisitParamValID. It implements Serializable, so
 * it can be serialized inside DOVisit_level1's list.
 */
package com.syvitix.govpartnerexternal.Database;

import java.io.Serializable;

public class DOVisitData implements Serializable {


    public String LocalID;

    public String VisitDataID;

    public String VisitID;

    public String VisitParamID;

    public String VisitParamValID;

    public String VisitParamValue;

    public String VisitGroupNo;

    public String Active;

    public String Sync;

    /**
     * VisitParamValAnsID is set only by the ten-argument constructor, where it comes before Active
     * and sync in the parameter list.
     */
    public String VisitParamValAnsID;

    // LocalID is assigned by this constructor
    public DOVisitData(String LocalID, String VisitDataID, String VisitID, String VisitParamID, String VisitParamValID, String VisitParamValue, String VisitGroupNo, String VisitParamValAnsID, String Active, String sync) {
        this.LocalID = LocalID;
        this.VisitDataID = VisitDataID;
        this.VisitID = VisitID;
        this.VisitParamID = VisitParamID;
        this.VisitParamValID = VisitParamValID;
        this.VisitParamValue = VisitParamValue;
        this.VisitGroupNo = VisitGroupNo;
        this.VisitParamValAnsID = VisitParamValAnsID;
        this.Active = Active;
        this.Sync=sync;
    }

    /**
     * This shorter form takes neither VisitParamValAnsID nor sync, so both stay null.
     */
    public DOVisitData(String LocalID, String VisitDataID, String VisitID, String VisitParamID, String VisitParamValID, String VisitParamValue, String VisitGroupNo, String Active) {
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
