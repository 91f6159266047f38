/*
 * Carries one test record as ten public string fields, all filled once by the constructor in
 * declared order. There are no accessors, so callers read or change the fields directly.
 */
package com.syvitix.govpartnerexternal.Database;

public class DONewTest {
    public String LocalID;
    public String TestID;
    public String SchoolProgramID;
    public String SchoolID;
    public String ProgramID;
    public String TestDate;
    public String CreatedAt;
    public String ModifiedAt;
    /**
     * Active and Sync are strings rather than ints or booleans, so any check against them must
     * compare string values with equals.
     */
    public String Active;
    public String Sync;

    public DONewTest(String localID, String testID, String schoolProgramID, String schoolID, String programID, String testDate, String createdAt, String modifiedAt, String active, String sync) {
        LocalID = localID;
        TestID = testID;
        SchoolProgramID = schoolProgramID;
        SchoolID = schoolID;
        ProgramID = programID;
        TestDate = testDate;
        CreatedAt = createdAt;
        ModifiedAt = modifiedAt;
        Active = active;
        Sync = sync;
    }
}
