/*
 * Mutable row with only the default constructor: a caller creates it empty and fills each field
 * through its setter, and a reader takes the values back through the matching getters. Every value
 * is a String, counts and ids included, so parsing them to numbers falls to whoever reads them.
 * Any field that is never set stays null.
 */
package com.syvitix.govpartnerexternal.Database;

/**
 * One row of the visit report: a school or location, its visit count and the share of visits
 * that chose each of up to six radio options, with those options' ids.
 */
public class DOMyVisitReport {
    /**
     * Name and code of the school the row is for.
     */
    private String schoolName;
    private String schoolCode;
    /**
     * Visit count kept as text, for example "12".
     */
    private String totalVisit;
    /**
     * Ids of the location, program and parameter that the row belongs to, stored as given.
     */
    private String locationID;
    private String programID;
    private String parameterID;
    /**
     * The six option shares, in option order. The slot number ties each share to the id field of
     * the same number, so optionThree belongs with optionThreeID.
     */
    private String optionOne;
    private String optionTwo;
    private String optionThree;
    private String optionFour;
    private String optionFive;
    private String optionSix;
    /**
     * Ids of the six options. A pair whose setters are never called stays null on both sides.
     */
    private String optionOneID;
    private String optionTwoID;
    private String optionThreeID;
    private String optionFourID;
    private String optionFiveID;
    private String optionSixID;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getTotalVisit() {
        return totalVisit;
    }

    public void setTotalVisit(String totalVisit) {
        this.totalVisit = totalVisit;
    }

    public String getLocationID() {
        return locationID;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getParameterID() {
        return parameterID;
    }

    public void setParameterID(String parameterID) {
        this.parameterID = parameterID;
    }

    public String getOptionOne() {
        return optionOne;
    }

    /**
     * Setters store the value as passed, with no check or conversion, and a null clears the field.
     */
    public void setOptionOne(String optionOne) {
        this.optionOne = optionOne;
    }

    public String getOptionTwo() {
        return optionTwo;
    }

    public void setOptionTwo(String optionTwo) {
        this.optionTwo = optionTwo;
    }

    public String getOptionThree() {
        return optionThree;
    }

    public void setOptionThree(String optionThree) {
        this.optionThree = optionThree;
    }

    public String getOptionFour() {
        return optionFour;
    }

    public void setOptionFour(String optionFour) {
        this.optionFour = optionFour;
    }

    public String getOptionFive() {
        return optionFive;
    }

    public void setOptionFive(String optionFive) {
        this.optionFive = optionFive;
    }

    public String getOptionSix() {
        return optionSix;
    }

    public void setOptionSix(String optionSix) {
        this.optionSix = optionSix;
    }

    /**
     * Getters return the stored String itself, or null for any slot that was never set.
     */
    public String getOptionOneID() {
        return optionOneID;
    }

    public void setOptionOneID(String optionOneID) {
        this.optionOneID = optionOneID;
    }

    public String getOptionTwoID() {
        return optionTwoID;
    }

    public void setOptionTwoID(String optionTwoID) {
        this.optionTwoID = optionTwoID;
    }

    public String getOptionThreeID() {
        return optionThreeID;
    }

    public void setOptionThreeID(String optionThreeID) {
        this.optionThreeID = optionThreeID;
    }

    public String getOptionFourID() {
        return optionFourID;
    }

    public void setOptionFourID(String optionFourID) {
        this.optionFourID = optionFourID;
    }

    public String getOptionFiveID() {
        return optionFiveID;
    }

    public void setOptionFiveID(String optionFiveID) {
        this.optionFiveID = optionFiveID;
    }

    public String getOptionSixID() {
        return optionSixID;
    }

    public void setOptionSixID(String optionSixID) {
        this.optionSixID = optionSixID;
    }
}
