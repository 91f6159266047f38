/*
 * Holds one visit record: identifiers, date, location, class, attendance, timestamps and status
 * flags, all as strings, plus an optional image byte array and URL. The single constructor sets
 * the fifteen string fields. visitImage and visiturl are not constructor parameters, so they stay
 * null until their setters run. Every field is public and also has a getter and a setter that read
 * or write it directly, with no checks.
 */
package com.syvitix.govpartnerexternal.Database;

public class DONewVist {
    public String LocalID;
    public String VisitID;
    public String SchoolProgramID;
    public String SchoolID;
    public String ProgramID;
    public String VisitDate;
    public String GeoLocation;
    public String ApplicableClass;
    public String Attendance;
    public String CreatedAt;
    public String ModifiedAt;
    public String Active;
    public String Sync;
    /**
     * TypeOfData and SaveAsDraft are set by the constructor like the other strings; whatever value
     * the caller passes is stored without any range check.
     */
    public String TypeOfData;
    public String SaveAsDraft;


    /**
     * setVisitImage stores the array reference itself, so later writes to the caller's array show
     * through this object and the reverse.
     */
    public byte[] visitImage;
    public String visiturl;

    /**
     * Returns the stored array reference, not a copy; the result is null when setVisitImage was
     * never called.
     */
    public byte[] getVisitImage() {
        return visitImage;
    }

    public void setVisitImage(byte[] visitImage) {
        this.visitImage = visitImage;
    }

    public String getVisiturl() {
        return visiturl;
    }

    public void setVisiturl(String visiturl) {
        this.visiturl = visiturl;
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

    public String getSchoolProgramID() {
        return SchoolProgramID;
    }

    public void setSchoolProgramID(String schoolProgramID) {
        SchoolProgramID = schoolProgramID;
    }

    public String getSchoolID() {
        return SchoolID;
    }

    public void setSchoolID(String schoolID) {
        SchoolID = schoolID;
    }

    public String getProgramID() {
        return ProgramID;
    }

    public void setProgramID(String programID) {
        ProgramID = programID;
    }

    public String getVisitDate() {
        return VisitDate;
    }

    public void setVisitDate(String visitDate) {
        VisitDate = visitDate;
    }

    public String getGeoLocation() {
        return GeoLocation;
    }

    public void setGeoLocation(String geoLocation) {
        GeoLocation = geoLocation;
    }

    public String getApplicableClass() {
        return ApplicableClass;
    }

    public void setApplicableClass(String applicableClass) {
        ApplicableClass = applicableClass;
    }

    public String getAttendance() {
        return Attendance;
    }

    public void setAttendance(String attendance) {
        Attendance = attendance;
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        CreatedAt = createdAt;
    }

    public String getModifiedAt() {
        return ModifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        ModifiedAt = modifiedAt;
    }

    public String getActive() {
        return Active;
    }

    public void setActive(String active) {
        Active = active;
    }

    public String getSync() {
        return Sync;
    }

    public void setSync(String sync) {
        Sync = sync;
    }

    public String getTypeOfData() {
        return TypeOfData;
    }

    public void setTypeOfData(String typeOfData) {
        TypeOfData = typeOfData;
    }

    public String getSaveAsDraft() {
        return SaveAsDraft;
    }

    public void setSaveAsDraft(String saveAsDraft) {
        SaveAsDraft = saveAsDraft;
    }

    /**
     * Arguments are assigned in the same order as the field declarations. Fifteen positional
     * strings mean that swapping two adjacent arguments still compiles and silently stores values
     * in the wrong fields, so call sites must follow this order exactly.
     */
    public DONewVist(String localID, String visitID, String schoolProgramID, String schoolID, String programID, String visitDate, String geoLocation, String applicableClass, String attendance, String createdAt, String modifiedAt, String active, String sync, String typeOfData, String saveAsDraft) {
        LocalID = localID;
        VisitID = visitID;
        SchoolProgramID = schoolProgramID;
        SchoolID = schoolID;
        ProgramID = programID;
        VisitDate = visitDate;
        GeoLocation = geoLocation;
        ApplicableClass = applicableClass;
        Attendance = attendance;
        CreatedAt = createdAt;
        ModifiedAt = modifiedAt;
        Active = active;
        Sync = sync;
        TypeOfData = typeOfData;
        SaveAsDraft = saveAsDraft;
    }
}
