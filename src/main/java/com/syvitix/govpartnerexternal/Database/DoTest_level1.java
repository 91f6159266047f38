/*
 * Groups one test's identifiers, date, type, enrolled and tested totals and applicable class with
 * the list of DOTestData values recorded for it. Fields are public and also reachable through
 * getters and setters, which read and write them directly with no checks. Unlike DOVisit_level1,
 * it does not implement Serializable.
 */
package com.syvitix.govpartnerexternal.Database;

import java.util.ArrayList;

public class DoTest_level1 {

    public String LocalID;
    public String TestID;
    public String TestDate;
    public String TestType;
    /**
     * Student totals are kept as strings, so callers must parse them before doing arithmetic, and
     * non-numeric text is accepted.
     */
    public String TotalStudentsEnrolled;
    public String TotalStudentsTested;
    public String ApplicableClass;

    /**
     * The constructor and setDoTestData keep a reference to the caller's list, so later additions
     * to that list appear through getDoTestData, and the reverse also holds.
     */
    public ArrayList<DOTestData> doTestData;

    /**
     * Seven strings come before the list; TotalStudentsEnrolled comes before TotalStudentsTested,
     * and swapping them compiles without error.
     */
    public DoTest_level1(String LocalID, String TestID, String TestDate, String TestType, String TotalStudentsEnrolled, String TotalStudentsTested, String ApplicableClass, ArrayList<DOTestData> doTestData) {
        this.LocalID = LocalID;
        this.TestID = TestID;
        this.TestDate = TestDate;
        this.TestType = TestType;
        this.TotalStudentsEnrolled = TotalStudentsEnrolled;
        this.TotalStudentsTested = TotalStudentsTested;
        this.ApplicableClass = ApplicableClass;
        this.doTestData = doTestData;
    }

    public String getLocalID() {
        return LocalID;
    }

    public void setLocalID(String localID) {
        LocalID = localID;
    }

    public String  getTestID() {
        return TestID;
    }

    public void setTestID(String testID) {
        TestID = testID;
    }

    public String getTestDate() {
        return TestDate;
    }

    public void setTestDate(String testDate) {
        TestDate = testDate;
    }

    public String getTestType() {
        return TestType;
    }

    public void setTestType(String testType) {
        TestType = testType;
    }

    public String getTotalStudentsEnrolled() {
        return TotalStudentsEnrolled;
    }

    public void setTotalStudentsEnrolled(String totalStudentsEnrolled) {
        TotalStudentsEnrolled = totalStudentsEnrolled;
    }

    public String getTotalStudentsTested() {
        return TotalStudentsTested;
    }

    public void setTotalStudentsTested(String totalStudentsTested) {
        TotalStudentsTested = totalStudentsTested;
    }

    public String getApplicableClass() {
        return ApplicableClass;
    }

    public void setApplicableClass(String applicableClass) {
        ApplicableClass = applicableClass;
    }

    public ArrayList<DOTestData> getDoTestData() {
        return doTestData;
    }

    public void setDoTestData(ArrayList<DOTestData> doTestData) {
        this.doTestData = doTestData;
    }

    /**
     * Prints every field except ApplicableClass; the doTestData list prints through ArrayList's
     * toString, which uses each element's own toString.
     */
    @Override
    public String toString() {
        return "DoTest_level1{" +
                "LocalID='" + LocalID + '\'' +
                ", TestID='" + TestID + '\'' +
                ", TestDate='" + TestDate + '\'' +
                ", TestType='" + TestType + '\'' +
                ", TotalStudentsEnrolled='" + TotalStudentsEnrolled + '\'' +
                ", TotalStudentsTested='" + TotalStudentsTested + '\'' +
                ", doTestData=" + doTestData +
                '}';
    }
}
