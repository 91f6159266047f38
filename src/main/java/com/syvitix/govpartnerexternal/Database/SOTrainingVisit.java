/*
 * Records one training visit for a batch: ids, visit date, geolocation text, timestamps, an active
 * marker kept as a String, and a list of DOTrainingVisitDataServer entries.
 */
package com.syvitix.govpartnerexternal.Database;

import java.util.ArrayList;

public class SOTrainingVisit {
    public String LocalID;
    public String VisitID;
    public String BatchID;
    public String ProgramID;
    public String VisitDate;
    public String GeoLocation;
    public String CreatedAt;
    public String ModifiedAt;
    public String Active;
    public ArrayList<DOTrainingVisitDataServer> VisitData;

    public SOTrainingVisit(String localID, String visitID, String batchID, String programID, String visitDate, String geoLocation, String createdAt, String modifiedAt, String active, ArrayList<DOTrainingVisitDataServer> visitData) {
        LocalID = localID;
        VisitID = visitID;
        BatchID = batchID;
        ProgramID = programID;
        VisitDate = visitDate;
        GeoLocation = geoLocation;
        CreatedAt = createdAt;
        ModifiedAt = modifiedAt;
        Active = active;
        // Keeps the caller's list itself, so later changes to that list show through VisitData.
        VisitData = visitData;
    }
}
