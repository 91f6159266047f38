/*
 * Represents one school within a program: ids, location ids down to village, HM and CRC details,
 * teacher and training counts, class-level fields, flags and a hide reason. Two constructors fill
 * different subsets of fields. Whatever a constructor leaves out stays null or 0 until it is set
 * through a public field or an accessor, and each accessor pair reads and writes the same public
 * field. Neither constructor sets PermanentTeachers, GuestTeachers or the seven community and
 * tablet fields.
 */
package com.syvitix.govpartnerexternal.Database;

public class SOSchools {
    public String LocalID;
    public String SchoolProgramID;
    public String SchoolID;
    public String ProgramID;
    public String OwnerID;
    public String SchoolDetailsID;
    public String DICECode;
    public String SchoolName;
    public String StateID;
    public String DistrictID;
    public String BlockID;
    public String ClusterID;
    public String VillageID;
    public String TotalTrained;
    public String OverallTeachers;
    public String DedicatedHM;

    /**
     * GuestTeachers and PermanentTeachers change only through their setters or direct assignment.
     * Both constructors leave them null.
     */
    public String GuestTeachers;

    public String getPermanentTeachers() {
        return PermanentTeachers;
    }

    public void setPermanentTeachers(String permanentTeachers) {
        PermanentTeachers = permanentTeachers;
    }

    public String PermanentTeachers;

    public String getGuestTeachers() {
        return GuestTeachers;
    }

    public String getOverallTeachers() {
        return OverallTeachers;
    }

    public void setOverallTeachers(String overallTeachers) {
        OverallTeachers = overallTeachers;
    }

    public String getDedicatedHM() {
        return DedicatedHM;
    }

    public void setDedicatedHM(String dedicatedHM) {
        DedicatedHM = dedicatedHM;
    }

    public void setGuestTeachers(String guestTeachers) {
        GuestTeachers = guestTeachers;
    }

    /**
     * Both constructors set STD3, but only the first sets STD4 and STD5.
     */
    public String STD3;

    public int getReason_id() {
        return reason_id;
    }

    public void setReason_id(int reason_id) {
        this.reason_id = reason_id;
    }

    public String getReason_text() {
        return reason_text;
    }

    public void setReason_text(String reason_text) {
        this.reason_text = reason_text;
    }

    public String GeoLocation;
    public int Fav;
    public int Active;
    /**
     * Both constructors set hide_school, but only the second sets reason_id and reason_text. An
     * object built with the first constructor keeps reason_id 0 and reason_text null until the
     * setters run.
     */
    public int hide_school;
    public int reason_id;
    public String reason_text;
    public String SchoolType;
    public String HMName;
    public String HMContact;
    public String CRCName;
    public String CRCContact;
    /**
     * Only the first constructor fills SchoolType, the HM and CRC fields and SchoolVerified.
     */
    public int SchoolVerified;


    public String getPanchayatWard() {
        return panchayatWard;
    }

    public void setPanchayatWard(String panchayatWard) {
        this.panchayatWard = panchayatWard;
    }

    public String getVillageCommunity() {
        return villageCommunity;
    }

    public void setVillageCommunity(String villageCommunity) {
        this.villageCommunity = villageCommunity;
    }

    public String getSevikaInfo() {
        return sevikaInfo;
    }

    public void setSevikaInfo(String sevikaInfo) {
        this.sevikaInfo = sevikaInfo;
    }

    public String getTrainedSevika() {
        return trainedSevika;
    }

    public void setTrainedSevika(String trainedSevika) {
        this.trainedSevika = trainedSevika;
    }

    public String getTrainedKishori() {
        return trainedKishori;
    }

    public void setTrainedKishori(String trainedKishori) {
        this.trainedKishori = trainedKishori;
    }

    public String getKishorUsingTab() {
        return kishorUsingTab;
    }

    public void setKishorUsingTab(String kishorUsingTab) {
        this.kishorUsingTab = kishorUsingTab;
    }

    public String getGroupUsingTab() {
        return groupUsingTab;
    }

    public void setGroupUsingTab(String groupUsingTab) {
        this.groupUsingTab = groupUsingTab;
    }

    /**
     * Neither constructor fills these seven fields, so they start null.
     */
    public String panchayatWard;
    public String villageCommunity;
    public String sevikaInfo;
    public String trainedSevika;
    public String trainedKishori;
    public String kishorUsingTab;
    public String groupUsingTab;

    public String STD4;
    public String STD5;

    /**
     * Builds the record with school type, HM and CRC details, the verification flag and STD3 to
     * STD5. OverallTeachers, DedicatedHM, reason_id and reason_text stay at their defaults.
     */
    public SOSchools(String localID, String schoolProgramID, String schoolID, String programID, String ownerID, String schoolDetailsID, String DICECode, String schoolName, String schoolType, String stateID, String districtID, String blockID, String clusterID, String villageID, String HMName, String HMContact, String CRCName, String CRCContact, String totalTrained, int schoolVerified, String STD3, String STD4, String STD5, String geoLocation, int fav, int active, int hide_school) {
        LocalID = localID;
        SchoolProgramID = schoolProgramID;
        SchoolID = schoolID;
        ProgramID = programID;
        OwnerID = ownerID;
        SchoolDetailsID = schoolDetailsID;
        // A field whose exact name matches its parameter needs this. to be assigned. This covers
        // DICECode, the HM and CRC fields, STD3 to STD5 and hide_school. Without this., the
        // parameter is assigned to itself and the field stays unset.
        this.DICECode = DICECode;
        SchoolName = schoolName;
        SchoolType = schoolType;
        StateID = stateID;
        DistrictID = districtID;
        BlockID = blockID;
        ClusterID = clusterID;
        VillageID = villageID;
        this.HMName = HMName;
        this.HMContact = HMContact;
        this.CRCName = CRCName;
        this.CRCContact = CRCContact;
        TotalTrained = totalTrained;
        SchoolVerified = schoolVerified;
        this.STD3 = STD3;
        this.STD4 = STD4;
        this.STD5 = STD5;
        GeoLocation = geoLocation;
        Fav = fav;
        Active = active;
        this.hide_school = hide_school;
    }

    /**
     * Builds the record with overall and HM teacher counts and a hide reason. SchoolType, the HM
     * and CRC fields, SchoolVerified, STD4 and STD5 stay null or 0.
     */
    public SOSchools(String localID, String schoolProgramID, String schoolID, String programID, String ownerID, String schoolDetailsID, String DICECode, String schoolName, String stateID, String districtID, String blockID, String clusterID, String villageID, String TotalTrained, String overallTeachers, String dedicatedHM, String STD3, String geoLocation, int fav, int active, int hide_school, int reason_id, String reason_text) {
        LocalID = localID;
        SchoolProgramID = schoolProgramID;
        SchoolID = schoolID;
        ProgramID = programID;
        OwnerID = ownerID;
        SchoolDetailsID = schoolDetailsID;
        this.DICECode = DICECode;
        SchoolName = schoolName;
        StateID = stateID;
        DistrictID = districtID;
        BlockID = blockID;
        ClusterID = clusterID;
        VillageID = villageID;
        // The parameter TotalTrained shares the field's name, so only this. makes the assignment
        // reach the field.
        this.TotalTrained = TotalTrained;
        OverallTeachers = overallTeachers;
        DedicatedHM = dedicatedHM;
        this.STD3 = STD3;
        GeoLocation = geoLocation;
        Fav = fav;
        Active = active;
        this.hide_school = hide_school;
        this.reason_id = reason_id;
        this.reason_text = reason_text;
    }
}
