/*
 * Holds one parameter value of a test as public strings, linked by TestID, TestParamID and
 * TestParamValID. Three constructors fill different subsets of the fields, and any field the
 * chosen constructor leaves out stays null.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOTestData {

    public String ParameterName;
    public String ParentId;

    public String LocalID;

    public String TestDataID;

    public String TestID;

    public String TestParamID;

    public String TestParamValID;

    public String TestParamValue;

    public String TestGroupNo;

    public String Active;

    /**
     * Sync is set only by the nine-argument constructor; the eight-argument one leaves it null.
     */
    public String Sync;

    /**
     * ParameterValueAnswerID is not assigned by any constructor here.
     */
    public String ParameterValueAnswerID;

    // LocalID is assigned by this constructor
    public DOTestData(String LocalID, String TestDataID, String TestID, String TestParamID, String TestParamValID, String TestParamValue, String TestGroupNo, String Active, String sync) {
        this.TestDataID = TestDataID;
        this.TestID = TestID;
        this.TestParamID = TestParamID;
        this.TestParamValID = TestParamValID;
        this.TestParamValue = TestParamValue;
        this.TestGroupNo = TestGroupNo;
        this.Active = Active;
        this.Sync=sync;
        this.LocalID=LocalID;
    }

    /**
     * Same as the nine-argument constructor, but without sync.
     */
    public DOTestData(String LocalID, String TestDataID, String TestID, String TestParamID, String TestParamValID, String TestParamValue, String TestGroupNo, String Active) {
        this.TestDataID = TestDataID;
        this.TestID = TestID;
        this.TestParamID = TestParamID;
        this.TestParamValID = TestParamValID;
        this.TestParamValue = TestParamValue;
        this.TestGroupNo = TestGroupNo;
        this.Active = Active;
        this.LocalID=LocalID;
    }

    /**
     * Sets only ParameterName, TestParamID, TestParamValue and ParentId: paramBegginer becomes
     * TestParamValue and display_ans becomes ParentId. LocalID, TestDataID, TestID,
     * TestParamValID, TestGroupNo, Active and Sync stay null.
     */
    public DOTestData(String parameterName, String paramID, String paramBegginer, String display_ans) {
        this.ParameterName=parameterName;
        this.TestParamID=paramID;
        this.TestParamValue=paramBegginer;
        this.ParentId=display_ans;
    }
}
