/*
 * Stores one school visit within a program: ids, date, data type, geolocation, class, attendance,
 * DOVisitData entries, timestamps, reference ids, category and an active marker. It can also hold
 * an image as bytes and a URL string. The constructor fills every field except those last two,
 * which stay null until their setters run or the public fields are assigned.
 */
package com.syvitix.govpartnerexternal.Database;

import java.util.ArrayList;

public class SOVisit {
    public String LocalID;
    public String VisitID;
    public String SchoolProgramID;
    public String SchoolID;
    public String ProgramID;
    public String VisitDate;
    public String TypeOfData;
    public String GeoLocation;
    public String ApplicableClass;
    public String Attendance;
    public ArrayList<DOVisitData> visitData;
    public String CreatedAt;
    public String ModifiedAt;
    public String RefVisitID;
    public String RefVisitServerID;
    public String Category;
    public String Active;
    public byte[] visitImage;

    public byte[] getVisitImage() {
        return visitImage;
    }

    /**
     * The setter keeps the given array itself, so writing into that array afterwards changes this
     * record's image bytes as well.
     */
    public void setVisitImage(byte[] visitImage) {
        this.visitImage = visitImage;
    }

    public String getVisiturl() {
        return visiturl;
    }

    public void setVisiturl(String visiturl) {
        this.visiturl = visiturl;
    }

    public String visiturl;
    public SOVisit(String localID, String visitID, String schoolProgramID, String schoolID, String programID, String visitDate, String typeOfData, String geoLocation, String applicableClass, String attendance, ArrayList<DOVisitData> visitData, String createdAt, String modifiedAt, String refVisitID, String refVisitServerID, String category, String active) {
        LocalID = localID;
        VisitID = visitID;
        SchoolProgramID = schoolProgramID;
        SchoolID = schoolID;
        ProgramID = programID;
        VisitDate = visitDate;
        TypeOfData = typeOfData;
        GeoLocation = geoLocation;
        ApplicableClass = applicableClass;
        Attendance = attendance;
        // Here this. is needed because the field visitData and the parameter share a name.
        this.visitData = visitData;
        CreatedAt = createdAt;
        ModifiedAt = modifiedAt;
        RefVisitID = refVisitID;
        RefVisitServerID = refVisitServerID;
        Category = category;
        Active = active;
    }

}
