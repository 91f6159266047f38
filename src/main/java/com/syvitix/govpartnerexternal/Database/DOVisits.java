/*
 * Holds one visit's ID, date and observation values as text, with Sync and Active as ints; the
 * single constructor copies all eleven arguments unchanged.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOVisits {
    public String LocalID;

    public String VisitID;

    public String VisitDate;

    public String VisitAttendance;

    public String VisitClassUnderway;

    public String VisitGrouping;

    public String VisitActivities;

    public String VisitTLM;

    public String VisitEngagement;

    public int Sync;

    public int Active;

    /**
     * Unlike DOVisit, this form has no school, program or coordinate fields, only the visit values
     * and its Sync and Active numbers.
     */
    public DOVisits(String localID, String visitID, String visitDate, String visitAttendance, String visitClassUnderway, String visitGrouping, String visitActivities, String visitTLM, String visitEngagement, int sync, int active) {
        LocalID = localID;
        VisitID = visitID;
        VisitDate = visitDate;
        VisitAttendance = visitAttendance;
        VisitClassUnderway = visitClassUnderway;
        VisitGrouping = visitGrouping;
        VisitActivities = visitActivities;
        VisitTLM = visitTLM;
        VisitEngagement = visitEngagement;
        Sync = sync;
        Active = active;
    }
}
