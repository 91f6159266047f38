/*
 * Carries the values of one filter as text: location id, name and count, filter type, program,
 * data type, assessment cycle, total verified, group and form date, plus a list of maps. The class
 * has only the default constructor, so every field is null until its setter runs.
 */
package com.syvitix.govpartnerexternal.Model;

import java.util.ArrayList;
import java.util.HashMap;

public class Filters {
    /**
     * All ten fields are Strings with package access. Counts such as locationCount and
     * totalVerified must be parsed by callers before any arithmetic.
     */
    String locationId , locationName , locationCount , filterType , programId , typeOfData , assessmentCycle ,totalVerified,groupId,formDate;

    /**
     * Uses the raw HashMap type, so the compiler checks neither key nor value types, and callers
     * must cast whatever they read. Stays null until setArrayListPara is called.
     */
    ArrayList<HashMap> arrayListPara;

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationCount() {
        return locationCount;
    }

    public void setLocationCount(String locationCount) {
        this.locationCount = locationCount;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getTypeOfData() {
        return typeOfData;
    }

    public void setTypeOfData(String typeOfData) {
        this.typeOfData = typeOfData;
    }

    public String getAssessmentCycle() {
        return assessmentCycle;
    }

    public void setAssessmentCycle(String assessmentCycle) {
        this.assessmentCycle = assessmentCycle;
    }

    public String getTotalVerified() {
        return totalVerified;
    }

    public void setTotalVerified(String totalVerified) {
        this.totalVerified = totalVerified;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public ArrayList<HashMap> getArrayListPara() {
        return arrayListPara;
    }

    public void setArrayListPara(ArrayList<HashMap> arrayListPara) {
        this.arrayListPara = arrayListPara;
    }

    public String getFormDate() {
        return formDate;
    }

    public void setFormDate(String formDate) {
        this.formDate = formDate;
    }
}
