/*
 * Holds one parameter row of a student test in public String fields, filled by one of three
 * constructors that each set a different subset and leave the rest null; it has no methods.
 */
package com.syvitix.govpartnerexternal.Model;

public class StudentTestingData {
    public String LocalID,TestDataID, TestID, TestParamID, TestParamValID, TestParamValue, Active, Sync;
    public String ParameterName, ParentId;


    public StudentTestingData(String LocalID,String TestDataID, String TestID, String TestParamID, String TestParamValID, String TestParamValue, String Active, String Sync) {
        this.LocalID=LocalID;
        this.TestDataID = TestDataID;
        this.TestID = TestID;
        this.TestParamID = TestParamID;
        this.TestParamValID = TestParamValID;
        this.TestParamValue = TestParamValue;
        this.Active = Active;
        this.Sync = Sync;
    }

    /**
     * Same as the first constructor except that Sync is not set and stays null.
     */
    public StudentTestingData(String LocalID,String TestDataID, String TestID, String TestParamID, String TestParamValID, String TestParamValue, String Active) {
        this.TestDataID = TestDataID;
        this.TestID = TestID;
        this.TestParamID = TestParamID;
        this.TestParamValID = TestParamValID;
        this.TestParamValue = TestParamValue;
        this.Active = Active;
        this.LocalID = LocalID;
    }

    /**
     * Sets only ParameterName, TestParamID, TestParamValue and ParentId; LocalID, TestDataID,
     * TestID, TestParamValID, Active and Sync stay null.
     */
    public StudentTestingData(String ParameterName, String TestParamID, String TestParamValue, String ParentId) {
        this.ParameterName = ParameterName;
        this.TestParamID = TestParamID;
        this.TestParamValue = TestParamValue;
        this.ParentId = ParentId;
    }
}
