/*
 * Holds one school visit as public fields: identifiers linking it to a school and program, a date,
 * coordinates and observation values, all strings except the int Active. The single constructor
 * copies each argument into the field of the same name without checks.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOVisit {
    public String LocalID;

    public String VisitID;

    public String SchoolProgramID;

    public String SchoolID;

    public String ProgramID;

    public String VisitDate;

    /**
     * Latitude and Longitude are kept as text; nothing here parses or range-checks them.
     */
    public String Latitude;

    public String Longitude;

    public String Attendance;

    public String ClassUnderway;

    public String Grouping;

    public String Activities;

    public String TLM;

    public String Engagement;

    public int Active;

    /**
     * Fourteen of the fifteen parameters are strings, so swapped arguments compile without error;
     * callers must keep this order.
     */
    public DOVisit(String LocalID, String VisitID, String SchoolProgramID, String SchoolID, String ProgramID, String VisitDate, String Latitude, String Longitude, String Attendance, String ClassUnderway, String Grouping, String Activities, String TLM, String Engagement, int Active) {
        this.LocalID = LocalID;
        this.VisitID = VisitID;
        this.SchoolProgramID = SchoolProgramID;
        this.SchoolID = SchoolID;
        this.ProgramID = ProgramID;
        this.VisitDate = VisitDate;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
        this.Attendance = Attendance;
        this.ClassUnderway = ClassUnderway;
        this.Grouping = Grouping;
        this.Activities = Activities;
        this.TLM = TLM;
        this.Engagement = Engagement;
        this.Active = Active;
    }
}
