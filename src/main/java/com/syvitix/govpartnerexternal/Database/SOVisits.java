/*
 * Captures one classroom visit at a school in a program. It holds ids, date, latitude and
 * longitude as separate strings, attendance, five further text fields from ClassUnderway to
 * Engagement, and an int active flag. The constructor copies each value in unchanged.
 */
package com.syvitix.govpartnerexternal.Database;

public class SOVisits {
    public String LocalID;
    public String VisitID;
    public String SchoolProgramID;
    public String SchoolID;
    public String ProgramID;
    public String VisitDate;
    public String Latitude;
    public String Longitude;
    public String Attendance;
    public String ClassUnderway;
    public String Grouping;
    public String Activities;
    public String TLM;
    public String Engagement;
    public int Active;

    public SOVisits(String localID, String visitID, String schoolProgramID, String schoolID, String programID, String visitDate, String latitude, String longitude, String attendance, String classUnderway, String grouping, String activities, String TLM, String engagement, int active) {
        LocalID = localID;
        VisitID = visitID;
        SchoolProgramID = schoolProgramID;
        SchoolID = schoolID;
        ProgramID = programID;
        VisitDate = visitDate;
        Latitude = latitude;
        Longitude = longitude;
        Attendance = attendance;
        ClassUnderway = classUnderway;
        Grouping = grouping;
        Activities = activities;
        // The parameter TLM matches the field name exactly, so this. sends the value to the field
        // instead of back to the parameter.
        this.TLM = TLM;
        Engagement = engagement;
        Active = active;
    }
}
