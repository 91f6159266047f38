/*
 * Holds one school profile entry for a school program: data type, enrolled count, applicable
 * class, program and state ids, local timestamps, active and sync flags, and a list of
 * SchoolProfileData values. A single constructor sets every field at once, and the setters change
 * them one at a time afterwards. All scalar fields are Strings, so a number such as
 * total_student_enrolled must be parsed before arithmetic.
 */
package com.syvitix.govpartnerexternal.Model;

import java.util.ArrayList;

public class SchoolProfile {

    private String id;
    private String school_program_id;
    private String type_of_data;
    private String total_student_enrolled;
    private String program_id;
    private String state_id;
    private String local_created_at;
    private String local_modified_at;
    private String active;
    private String sync;
    /**
     * Holds whatever list the constructor or setter received, including null; this class never
     * creates an empty list of its own.
     */
    private ArrayList<SchoolProfileData> schoolProfileData;
    private String school_profile_info_id;
    private String applicable_class;

    /**
     * The parameter order differs from the field order: school_profile_info_id is the second
     * argument and applicable_class is the sixth. Every parameter except the list is a String, so
     * a misplaced argument compiles and is silently stored in the wrong field.
     */
    public SchoolProfile(String id, String school_profile_info_id, String school_program_id, String type_of_data, String total_student_enrolled, String applicable_class, String program_id, String state_id, String local_created_at, String local_modified_at, String active, String sync, ArrayList<SchoolProfileData> schoolProfileData) {
        this.id = id;
        this.school_program_id = school_program_id;
        this.type_of_data = type_of_data;
        this.total_student_enrolled = total_student_enrolled;
        this.program_id = program_id;
        this.state_id = state_id;
        this.local_created_at = local_created_at;
        this.local_modified_at = local_modified_at;
        this.active = active;
        this.sync = sync;
        this.schoolProfileData = schoolProfileData;
        this.school_profile_info_id = school_profile_info_id;
        this.applicable_class = applicable_class;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSchool_program_id() {
        return school_program_id;
    }

    public void setSchool_program_id(String school_program_id) {
        this.school_program_id = school_program_id;
    }

    public String getType_of_data() {
        return type_of_data;
    }

    public void setType_of_data(String type_of_data) {
        this.type_of_data = type_of_data;
    }

    /**
     * Returns the count as raw text; a caller needing a number must parse it and handle text that
     * is null or not numeric.
     */
    public String getTotal_student_enrolled() {
        return total_student_enrolled;
    }

    public void setTotal_student_enrolled(String total_student_enrolled) {
        this.total_student_enrolled = total_student_enrolled;
    }

    public String getProgram_id() {
        return program_id;
    }

    public void setProgram_id(String program_id) {
        this.program_id = program_id;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getLocal_created_at() {
        return local_created_at;
    }

    public void setLocal_created_at(String local_created_at) {
        this.local_created_at = local_created_at;
    }

    public String getLocal_modified_at() {
        return local_modified_at;
    }

    public void setLocal_modified_at(String local_modified_at) {
        this.local_modified_at = local_modified_at;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this profile's data.
     */
    public ArrayList<SchoolProfileData> getSchoolProfileData() {
        return schoolProfileData;
    }

    /**
     * Keeps the given reference rather than copying the list.
     */
    public void setSchoolProfileData(ArrayList<SchoolProfileData> schoolProfileData) {
        this.schoolProfileData = schoolProfileData;
    }

    public String getSchool_profile_info_id() {
        return school_profile_info_id;
    }

    public void setSchool_profile_info_id(String school_profile_info_id) {
        this.school_profile_info_id = school_profile_info_id;
    }

    public String getApplicable_class() {
        return applicable_class;
    }

    public void setApplicable_class(String applicable_class) {
        this.applicable_class = applicable_class;
    }
}
