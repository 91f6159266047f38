/*
 * Holds one school record: local and remote IDs, owner and detail IDs, DICE code, name, and state,
 * district, block, cluster and village IDs. It also carries two staff counts, a geolocation, and
 * fav and active flags. The single constructor takes all nineteen values in field order. All
 * fields are private and are read or written only through plain getters and setters with no
 * validation. IDs and counts are strings, while fav and active are ints.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOSchool {

    /**
     * localID and schoolID are separate fields, so code that matches a record must choose which
     * one to compare.
     */
    private String localID;
    private String schoolProgramID;
    private String schoolID;
    private String programID;
    private String ownerID;
    private String schoolDetailsID;
    private String diceCode;
    private String schoolName;
    /**
     * The location IDs from state down to village are held as strings, so equality checks must use
     * equals rather than ==.
     */
    private String stateID;
    private String districtID;
    private String blockID;
    private String clusterID;
    private String villageID;
    /**
     * totalTrained and overallTeachers are counts kept as strings, so a caller parses them before
     * comparing or adding. A non-numeric value makes that parse fail.
     */
    private String totalTrained;
    private String overallTeachers;
    private String dedicatedHM;
    private String geoLocation;
    /**
     * fav and active are plain ints with no range enforced, so the constructor and setters accept
     * any int value.
     */
    private int fav;
    private int active;

    /**
     * Nineteen positional arguments, seventeen of them strings, so swapping two adjacent string
     * arguments compiles and silently stores values in the wrong fields.
     */
    public DOSchool(String localID, String schoolProgramID, String schoolID, String programID, String ownerID, String schoolDetailsID, String diceCode, String schoolName, String stateID, String districtID, String blockID, String clusterID, String villageID, String totalTrained, String overallTeachers, String dedicatedHM, String geoLocation, int fav, int active) {
        this.localID = localID;
        this.schoolProgramID = schoolProgramID;
        this.schoolID = schoolID;
        this.programID = programID;
        this.ownerID = ownerID;
        this.schoolDetailsID = schoolDetailsID;
        this.diceCode = diceCode;
        this.schoolName = schoolName;
        this.stateID = stateID;
        this.districtID = districtID;
        this.blockID = blockID;
        this.clusterID = clusterID;
        this.villageID = villageID;
        this.totalTrained = totalTrained;
        this.overallTeachers = overallTeachers;
        this.dedicatedHM = dedicatedHM;
        this.geoLocation = geoLocation;
        this.fav = fav;
        this.active = active;
    }

    public String getLocalID() {
        return localID;
    }

    public void setLocalID(String localID) {
        this.localID = localID;
    }

    public String getSchoolProgramID() {
        return schoolProgramID;
    }

    public void setSchoolProgramID(String schoolProgramID) {
        this.schoolProgramID = schoolProgramID;
    }

    public String getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(String schoolID) {
        this.schoolID = schoolID;
    }

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public String getSchoolDetailsID() {
        return schoolDetailsID;
    }

    public void setSchoolDetailsID(String schoolDetailsID) {
        this.schoolDetailsID = schoolDetailsID;
    }

    public String getDiceCode() {
        return diceCode;
    }

    public void setDiceCode(String diceCode) {
        this.diceCode = diceCode;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getStateID() {
        return stateID;
    }

    public void setStateID(String stateID) {
        this.stateID = stateID;
    }

    public String getDistrictID() {
        return districtID;
    }

    public void setDistrictID(String districtID) {
        this.districtID = districtID;
    }

    public String getBlockID() {
        return blockID;
    }

    public void setBlockID(String blockID) {
        this.blockID = blockID;
    }

    public String getClusterID() {
        return clusterID;
    }

    public void setClusterID(String clusterID) {
        this.clusterID = clusterID;
    }

    public String getVillageID() {
        return villageID;
    }

    public void setVillageID(String villageID) {
        this.villageID = villageID;
    }

    public String getTotalTrained() {
        return totalTrained;
    }

    public void setTotalTrained(String totalTrained) {
        this.totalTrained = totalTrained;
    }

    public String getOverallTeachers() {
        return overallTeachers;
    }

    public void setOverallTeachers(String overallTeachers) {
        this.overallTeachers = overallTeachers;
    }

    public String getDedicatedHM() {
        return dedicatedHM;
    }

    public void setDedicatedHM(String dedicatedHM) {
        this.dedicatedHM = dedicatedHM;
    }

    public String getGeoLocation() {
        return geoLocation;
    }

    public void setGeoLocation(String geoLocation) {
        this.geoLocation = geoLocation;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
