/*
 * Mutable record for one training batch, holding its program, its district and block as both id
 * and display name, its name, its training figures and int flags for favourite, sync, active and
 * owner transfer. Every field is public, so code may bypass the getters and setters. The two
 * constructors fill different subsets of the fields, and whatever a constructor skips keeps its
 * default of 0, null or false. toString returns the batch name, so a list widget that renders
 * items through toString shows batch names.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOBatches {
    public int ID;
    public String BatchID;
    public String ProgramID;
    public String DistrictID;
    public String District;
    public String BlockID;
    public String Block;
    public String BatchName;
    public int Fav;
    public int Sync;
    public int Active;
    public String TrainingStartDate;
    /**
     * Participant counts and training days are stored as strings, so any arithmetic on them needs
     * the caller to parse them first.
     */
    public String ParticipantsExpected;
    public String ParticipantsAttended;
    public String TotalTrainingDays;
    public int OwnerTransfer;
    /**
     * Boxed Boolean that starts as false rather than null; code that unboxes getSelected() depends
     * on it never being set to null.
     */
    public Boolean isSelected = false;

    /**
     * Sets the training start date and attendance, but leaves OwnerTransfer at 0.
     */
    public DOBatches(int ID, String batchID, String programID, String districtID, String district, String blockID, String block, String batchName, int fav, int sync, int active, String trainingStartDate, String participantsExpected, String participantsAttended, String totalTrainingDays) {
        this.ID = ID;
        BatchID = batchID;
        ProgramID = programID;
        DistrictID = districtID;
        District = district;
        BlockID = blockID;
        Block = block;
        BatchName = batchName;
        Fav = fav;
        Sync = sync;
        Active = active;
        TrainingStartDate = trainingStartDate;
        ParticipantsExpected = participantsExpected;
        ParticipantsAttended = participantsAttended;
        TotalTrainingDays = totalTrainingDays;
    }

    /**
     * Arguments come in a different order from the first constructor: participantsExpected and
     * totalTrainingDays come before the int flags, and ownerTransfer comes last. TrainingStartDate
     * and ParticipantsAttended stay null.
     */
    public DOBatches(int ID, String batchID, String programID, String districtID, String district, String blockID, String block, String batchName, String participantsExpected, String totalTrainingDays, int fav, int sync, int active, int ownerTransfer) {
        this.ID = ID;
        BatchID = batchID;
        ProgramID = programID;
        DistrictID = districtID;
        District = district;
        BlockID = blockID;
        Block = block;
        BatchName = batchName;
        ParticipantsExpected = participantsExpected;
        TotalTrainingDays = totalTrainingDays;
        Fav = fav;
        Sync = sync;
        Active = active;
        OwnerTransfer = ownerTransfer;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getBatchID() {
        return BatchID;
    }

    public void setBatchID(String batchID) {
        BatchID = batchID;
    }

    public String getProgramID() {
        return ProgramID;
    }

    public void setProgramID(String programID) {
        ProgramID = programID;
    }

    public String getDistrictID() {
        return DistrictID;
    }

    public void setDistrictID(String districtID) {
        DistrictID = districtID;
    }

    public String getBlockID() {
        return BlockID;
    }

    public void setBlockID(String blockID) {
        BlockID = blockID;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getBlock() {
        return Block;
    }

    public void setBlock(String block) {
        Block = block;
    }

    public String getBatchName() {
        return BatchName;
    }

    public void setBatchName(String batchName) {
        BatchName = batchName;
    }

    public int getFav() {
        return Fav;
    }

    public void setFav(int fav) {
        Fav = fav;
    }

    public int getSync() {
        return Sync;
    }

    public void setSync(int sync) {
        Sync = sync;
    }

    public int getActive() {
        return Active;
    }

    public void setActive(int active) {
        Active = active;
    }

    public int getOwnerTransfer() {
        return OwnerTransfer;
    }

    public void setOwnerTransfer(int ownerTransfer) {
        OwnerTransfer = ownerTransfer;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    /**
     * Makes the same single assignment as setFav.
     */
    public void changeFav(int fav) {
        this.Fav = fav;
    }


    /**
     * Returns only BatchName, and returns null as-is if no name was given.
     */
    @Override
    public String toString() {
        return BatchName;
    }
}
