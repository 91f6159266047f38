/*
 * Models one training batch record: ids, owner, name, state, district and block with their ids,
 * start date, expected and attended participant counts, training days and three int flags. The
 * constructor copies each argument into the matching public field, with no parsing or checks.
 */
package com.syvitix.govpartnerexternal.Database;

public class SOBatches {
    public String LocalID;
    public String BatchID;
    public String ProgramID;
    public String OwnerID;
    public String BatchName;
    public String State;
    public String DistrictID;
    public String District;
    public String BlockID;
    public String Block;
    public String TrainingStartDate;
    public String ParticipantsExpected;
    public String ParticipantsAttended;
    public String TrainingDays;
    /**
     * Verified, Fav and Active are the only int fields. The participant counts stay text, so any
     * arithmetic on them needs parsing by the caller.
     */
    public int Verified;
    public int Fav;
    public int Active;

    public SOBatches(String localID, String batchID, String programID, String ownerID, String batchName, String state, String districtID, String district, String blockID, String block, String trainingStartDate, String participantsExpected, String participantsAttended, String trainingDays, int verified, int fav, int active) {
        LocalID = localID;
        BatchID = batchID;
        ProgramID = programID;
        OwnerID = ownerID;
        BatchName = batchName;
        State = state;
        DistrictID = districtID;
        District = district;
        BlockID = blockID;
        Block = block;
        TrainingStartDate = trainingStartDate;
        ParticipantsExpected = participantsExpected;
        ParticipantsAttended = participantsAttended;
        TrainingDays = trainingDays;
        Verified = verified;
        Fav = fav;
        Active = active;
    }
}
