/*
 * Plain mutable holder for one visit-parameter answer: a parameter id, the chosen value id, the
 * value text, a type string and a group number. Callers either pass everything to the full
 * constructor or build an empty instance and call the setters, and nothing here checks or links
 * the values.
 */
package com.syvitix.govpartnerexternal.Database;

public class AssessmentData {
    /**
     * Fields are package-private, so other classes in this package can read and write them
     * directly without the setters.
     */
    String visitParamId;
    String visitParamValueId;
    String visitParamValue;
    String visitParamType;
    int visitParamGroupNo;

    /**
     * Leaves every string null and the group number 0 until the setters are called.
     */
    public AssessmentData() {
    }

    public AssessmentData(String visitParamId, String visitParamValueId, String visitParamValue, String visitParamType, int visitParamGroupNo) {
        this.visitParamId = visitParamId;
        this.visitParamValueId = visitParamValueId;
        this.visitParamValue = visitParamValue;
        this.visitParamType = visitParamType;
        this.visitParamGroupNo = visitParamGroupNo;
    }

    public String getVisitParamId() {
        return visitParamId;
    }

    public void setVisitParamId(String visitParamId) {
        this.visitParamId = visitParamId;
    }

    public String getVisitParamValueId() {
        return visitParamValueId;
    }

    public void setVisitParamValueId(String visitParamValueId) {
        this.visitParamValueId = visitParamValueId;
    }

    public String getVisitParamValue() {
        return visitParamValue;
    }

    public void setVisitParamValue(String visitParamValue) {
        this.visitParamValue = visitParamValue;
    }

    public String getVisitParamType() {
        return visitParamType;
    }

    public void setVisitParamType(String visitParamType) {
        this.visitParamType = visitParamType;
    }

    public int getVisitParamGroupNo() {
        return visitParamGroupNo;
    }

    public void setVisitParamGroupNo(int visitParamGroupNo) {
        this.visitParamGroupNo = visitParamGroupNo;
    }
}
