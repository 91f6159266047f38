/*
 * Holds one training visit for a batch within a program as public strings, including its date,
 * location, attendance, timestamps and Active and Sync values, all set once by the constructor.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOTrainingVisit {


    public String LocalID;

    public String VisitID;

    public String BatchID;

    public String ProgramID;

    public String VisitDate;

    public String GeoLocation;

    public String Attendance;

    public String CreatedAt;

    public String ModifiedAt;

    public String Active;

    public String Sync;


    /**
     * ProgramID comes before BatchID in the parameter list, the reverse of the field order, so
     * callers must follow the parameter order. Every value, including Active and Sync, is kept as
     * text.
     */
    public DOTrainingVisit(String LocalID, String VisitID, String ProgramID, String BatchID, String VisitDate, String GeoLocation, String Attendance, String CreatedAt, String ModifiedAt, String Active, String Sync) {
        this.LocalID = LocalID;
        this.VisitID = VisitID;
        this.BatchID = BatchID;
        this.ProgramID = ProgramID;
        this.VisitDate = VisitDate;
        this.GeoLocation = GeoLocation;
        this.Attendance = Attendance;
        this.CreatedAt = CreatedAt;
        this.ModifiedAt = ModifiedAt;
        this.Active = Active;
        this.Sync = Sync;
    }
}
