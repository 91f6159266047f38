/*
 * Represents one form response: its local and server ids, the form id, the state, district, block
 * and program it belongs to, a data-type code, active and sync flags, three date strings, and its
 * list of answer rows. Three public constructors and one package-private constructor each fill a
 * different subset of fields. Any field a constructor skips keeps its default of 0 or null. Only
 * the fullest constructor or setDoFormResponseData sets the answer list, so callers reading it
 * must handle null for objects built any other way.
 */
package com.syvitix.govpartnerexternal.Database;

import java.util.ArrayList;

public class DOFormResponse {

    /**
     * Set only by the fullest constructor or its setter; the other constructors leave it 0,
     * separate from the server-side frmResID.
     */
    private int frmResLocalID;
    private int frmResID;
    private int formID;
    private int stateID;
    private int districtID;
    private int blockID;
    private int programID;
    private int typeOfData;
    /**
     * Plain int flags declared together; the constructors that set them take them in different
     * positions.
     */
    private int active, sync;
    private String frmResDate, createdAt, modifiedAt;
    /**
     * Holds the caller's list reference as given, so later changes to that list show up through
     * this object.
     */
    private ArrayList<DOFormResponseData> doFormResponseData;

    /**
     * Package-private, so only code in this package can create an empty instance, with all ids 0
     * and all strings and the list null.
     */
    DOFormResponse() {
    }

    /**
     * Fills the location ids and all three date strings, but leaves the local id 0 and the answer
     * list null.
     */
    public DOFormResponse(int frmResID, int formID, int stateID, int districtID, int blockID, int programID, int typeOfData, int active, int sync, String frmResDate, String createdAt, String modifiedAt) {
        this.frmResID = frmResID;
        this.formID = formID;
        this.stateID = stateID;
        this.districtID = districtID;
        this.blockID = blockID;
        this.programID = programID;
        this.typeOfData = typeOfData;
        this.active = active;
        this.sync = sync;
        this.frmResDate = frmResDate;
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
    }
    /**
     * The argument order differs from the other constructors: sync comes before typeOfData, and
     * frmResDate comes before active. The location ids stay 0, and createdAt, modifiedAt and the
     * list stay null.
     */
    public DOFormResponse(int frmResID, int formID,int sync, int typeOfData, String frmResDate,int active) {
        this.frmResID = frmResID;
        this.formID = formID;
        this.sync = sync;
        this.typeOfData = typeOfData;
        this.active = active;
        this.frmResDate = frmResDate;
    }
    /**
     * The only constructor that sets the local id and the answer rows.
     */
    public DOFormResponse(int frmResLocalID, int frmResID, int formID, int stateID, int districtID, int blockID, int programID, int typeOfData, int active, int sync, String frmResDate, String createdAt, String modifiedAt, ArrayList<DOFormResponseData> doFormResponseData) {
        this.frmResLocalID = frmResLocalID;
        this.frmResID = frmResID;
        this.formID = formID;
        this.stateID = stateID;
        this.districtID = districtID;
        this.blockID = blockID;
        this.programID = programID;
        this.typeOfData = typeOfData;
        this.active = active;
        this.sync = sync;
        this.frmResDate = frmResDate;
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
        this.doFormResponseData = doFormResponseData;
    }


    public int getFrmResLocalID() {
        return frmResLocalID;
    }

    public void setFrmResLocalID(int frmResLocalID) {
        this.frmResLocalID = frmResLocalID;
    }

    public int getFrmResID() {
        return frmResID;
    }

    public void setFrmResID(int frmResID) {
        this.frmResID = frmResID;
    }

    public int getFormID() {
        return formID;
    }

    public void setFormID(int formID) {
        this.formID = formID;
    }

    public int getStateID() {
        return stateID;
    }

    public void setStateID(int stateID) {
        this.stateID = stateID;
    }

    public int getDistrictID() {
        return districtID;
    }

    public void setDistrictID(int districtID) {
        this.districtID = districtID;
    }

    public int getBlockID() {
        return blockID;
    }

    public void setBlockID(int blockID) {
        this.blockID = blockID;
    }

    public int getProgramID() {
        return programID;
    }

    public void setProgramID(int programID) {
        this.programID = programID;
    }

    public int getTypeOfData() {
        return typeOfData;
    }

    public void setTypeOfData(int typeOfData) {
        this.typeOfData = typeOfData;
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

    public String getFrmResDate() {
        return frmResDate;
    }

    public void setFrmResDate(String frmResDate) {
        this.frmResDate = frmResDate;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this response's
     * answers; it is null unless a list was supplied.
     */
    public ArrayList<DOFormResponseData> getDoFormResponseData() {
        return doFormResponseData;
    }

    public void setDoFormResponseData(ArrayList<DOFormResponseData> doFormResponseData) {
        this.doFormResponseData = doFormResponseData;
    }

}
