/*
 * One answer row inside a form response: record and local ids, parameter id, chosen value id,
 * value text and group number, all stored as strings, plus int active and sync flags.
 * DOFormResponse keeps a list of these rows. The two constructors differ only in whether sync is
 * passed.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOFormResponseData {
    /**
     * groupNo is a String here, while AssessmentData keeps its group number as an int, so moving a
     * value between the two needs a conversion.
     */
    private String dataID, localID, paramID, paramValID, paramValue, groupNo;
    /**
     * Plain ints; sync stays 0 when the shorter constructor is used.
     */
    private int active,sync;


    public DOFormResponseData(String dataID, String localID, String paramID, String paramValID, String paramValue, String groupNo,  int active,int sync) {
        this.dataID = dataID;
        this.localID = localID;
        this.paramID = paramID;
        this.paramValID = paramValID;
        this.paramValue = paramValue;
        this.groupNo = groupNo;
        this.active = active;
        this.sync = sync;
    }

    /**
     * Same as the constructor above but without sync, which therefore keeps its default of 0.
     */
    public DOFormResponseData(String dataID, String localID, String paramID, String paramValID, String paramValue, String groupNo, int active) {
        this.dataID = dataID;
        this.localID = localID;
        this.paramID = paramID;
        this.paramValID = paramValID;
        this.paramValue = paramValue;
        this.groupNo = groupNo;
        this.active = active;
    }

    public String getDataID() {
        return dataID;
    }

    public void setDataID(String dataID) {
        this.dataID = dataID;
    }

    public String getLocalID() {
        return localID;
    }

    public void setLocalID(String localID) {
        this.localID = localID;
    }

    public String getParamID() {
        return paramID;
    }

    public void setParamID(String paramID) {
        this.paramID = paramID;
    }

    public String getParamValID() {
        return paramValID;
    }

    public void setParamValID(String paramValID) {
        this.paramValID = paramValID;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

}
