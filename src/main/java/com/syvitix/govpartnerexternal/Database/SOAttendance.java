/*
 * Holds one attendance entry tied to a batch and a program: local and attendance ids, the day, its
 * participants as text, timestamps and an int active flag. The constructor sets every field once,
 * and all fields are public.
 */
package com.syvitix.govpartnerexternal.Database;

public class SOAttendance {
    public String LocalID;
    public String AttendanceID;
    public String BatchID;
    public String ProgramID;
    public String Day;
    public String Participants;
    public String CreatedAt;
    public String ModifiedAt;
    public int Active;

    public SOAttendance(String localID, String attendanceID, String batchID, String programID, String day, String participants, String createdAt, String modifiedAt, int active) {
        LocalID = localID;
        AttendanceID = attendanceID;
        BatchID = batchID;
        ProgramID = programID;
        Day = day;
        Participants = participants;
        CreatedAt = createdAt;
        ModifiedAt = modifiedAt;
        Active = active;
    }
}
