/*
 * Summarises one test as public fields, with text values for type, date, attendance and class and
 * int values for RefTestID, Sync and Active. The two constructors differ in that the
 * thirteen-argument form also sets Category.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOTests {
    public String LocalID;
    public String TestID;
    public String OwnerID;
    public String TestType;
    public String TestDate;
    public String TestAttendance;
    public String TestTotalStudents;
    public String ApplicableClass;
    public String TypeOfData;
    public int RefTestID;
    public int Sync;
    public int Active;
    /**
     * Category stays null unless the thirteen-argument constructor is used.
     */
    public String Category;

    /**
     * Stores each of the twelve arguments in its matching field without checks.
     */
    public DOTests(String localID, String testID, String ownerID, String testType, String testDate, String testAttendance, String testTotalStudents, String applicableClass, String typeOfData, int refTestID, int sync, int active) {
        LocalID = localID;
        TestID = testID;
        OwnerID = ownerID;
        TestType = testType;
        TestDate = testDate;
        TestAttendance = testAttendance;
        TestTotalStudents = testTotalStudents;
        ApplicableClass = applicableClass;
        TypeOfData = typeOfData;
        RefTestID = refTestID;
        Sync = sync;
        Active = active;
    }

    /**
     * The argument named applicableStateIDS is stored in ApplicableClass, and category comes
     * before refTestID, so the positional order differs from the twelve-argument form.
     */
    public DOTests(String localID, String testID, String ownerID, String testType, String testDate, String testAttendance, String testTotalStudents, String applicableStateIDS, String typeOfData, String category, int refTestID, int sync, int active) {
        LocalID = localID;
        TestID = testID;
        OwnerID = ownerID;
        TestType = testType;
        TestDate = testDate;
        TestAttendance = testAttendance;
        TestTotalStudents = testTotalStudents;
        ApplicableClass = applicableStateIDS;
        TypeOfData = typeOfData;
        Category = category;
        RefTestID = refTestID;
        Sync = sync;
        Active = active;
    }

}
