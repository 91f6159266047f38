/*
 * Groups one visit's LocalID, VisitID, date and sync value with the list of DOVisitData recorded
 * for it, reachable both as public fields and through getters and setters. It implements
 * Serializable, and because ArrayList and DOVisitData are serializable too, the visit and its data
 * can be serialized as one object.
 */
package com.syvitix.govpartnerexternal.Database;

import java.io.Serializable;
import java.util.ArrayList;

public class DOVisit_level1 implements Serializable {

    public String LocalID;

    public String VisitID;

    public String VisitDate;

    public String sync;

    /**
     * The constructor and setDoVisitData keep a reference to the caller's list rather than a copy,
     * so later changes to that list show through getDoVisitData.
     */
    public ArrayList<DOVisitData> doVisitData;

    public DOVisit_level1(String LocalID, String VisitID, String VisitDate, ArrayList<DOVisitData> doVisitData, String sync) {
        this.LocalID = LocalID;
        this.VisitID = VisitID;
        this.VisitDate = VisitDate;
        this.doVisitData = doVisitData;
        this.sync = sync;
    }

    public String getLocalID() {
        return LocalID;
    }

    public void setLocalID(String localID) {
        LocalID = localID;
    }

    public String getVisitID() {
        return VisitID;
    }

    public void setVisitID(String visitID) {
        VisitID = visitID;
    }

    public String getVisitDate() {
        return VisitDate;
    }

    public void setVisitDate(String visitDate) {
        VisitDate = visitDate;
    }

    public ArrayList<DOVisitData> getDoVisitData() {
        return doVisitData;
    }

    public void setDoVisitData(ArrayList<DOVisitData> doVisitData) {
        this.doVisitData = doVisitData;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    /**
     * Lists LocalID, VisitID, VisitDate and the data list, which prints through ArrayList's
     * toString; sync is not included.
     */
    @Override
    public String toString() {
        return "DOVisit_level1{" +
                "LocalID='" + LocalID + '\'' +
                ", VisitID='" + VisitID + '\'' +
                ", VisitDate='" + VisitDate + '\'' +
                ", doVisitData=" + doVisitData +
                '}';
    }
}
