/*
 * Describes one student in a school program with ids, name, gender, std, father's name and
 * contact, medium, local timestamps and active and sync flags, all stored as Strings. The
 * isAssigned and assignerName fields are set only by the longer constructor or by setters.
 * isSelected is a boolean set only through setSelected. The isAssigned String can be read and
 * written through two accessor pairs that share the same field.
 */
package com.syvitix.govpartnerexternal.Model;

public class StudentInfo {

    private String id;
    private String student_info_id;
    private String program_id;
    private String school_program_id;
    private String student_name;
    private String gender;
    private String student_std;
    private String father_name;
    private String contact_father;
    private String student_medium;
    private String local_created_at;
    private String local_modified_at;
    private String active;
    private String sync;
    /**
     * Holds text, not a boolean, so callers must compare its contents rather than test it as a
     * condition.
     */
    private String isAssigned;

    private String assignerName;
    /**
     * Is false on every new object because no constructor assigns it; only setSelected changes it.
     */
    private boolean isSelected;

    /**
     * Identical to the 14-argument constructor, with isAssigned and assignerName added as the last
     * two arguments.
     */
    public StudentInfo(String id, String student_info_id, String program_id, String school_program_id, String student_name, String gender, String student_std, String father_name, String contact_father, String student_medium, String local_created_at, String local_modified_at, String active, String sync, String isAssigned, String assignerName) {
        this.id = id;
        this.student_info_id = student_info_id;
        this.program_id = program_id;
        this.school_program_id = school_program_id;
        this.student_name = student_name;
        this.gender = gender;
        this.student_std = student_std;
        this.father_name = father_name;
        this.contact_father = contact_father;
        this.student_medium = student_medium;
        this.local_created_at = local_created_at;
        this.local_modified_at = local_modified_at;
        this.active = active;
        this.sync = sync;
        this.isAssigned = isAssigned;
        this.assignerName = assignerName;
    }

    /**
     * Leaves isAssigned and assignerName null, so for objects built here getIsAssigned,
     * isAssigned() and getAssignerName return null until the fields are set.
     */
    public StudentInfo(String id, String student_info_id, String program_id, String school_program_id, String student_name, String gender, String student_std, String father_name, String contact_father, String student_medium, String local_created_at, String local_modified_at, String active, String sync) {
        this.id = id;
        this.student_info_id = student_info_id;
        this.program_id = program_id;
        this.school_program_id = school_program_id;
        this.student_name = student_name;
        this.gender = gender;
        this.student_std = student_std;
        this.father_name = father_name;
        this.contact_father = contact_father;
        this.student_medium = student_medium;
        this.local_created_at = local_created_at;
        this.local_modified_at = local_modified_at;
        this.active = active;
        this.sync = sync;
    }

    /**
     * getIsAssigned and isAssigned() read the same field, and setIsAssigned and setAssigned write
     * it. A change made through either setter is seen by both getters.
     */
    public String getIsAssigned() {
        return isAssigned;
    }

    public void setIsAssigned(String isAssigned) {
        this.isAssigned = isAssigned;
    }

    public String getAssignerName() {
        return assignerName;
    }

    public void setAssignerName(String assignerName) {
        this.assignerName = assignerName;
    }

    /**
     * Despite the is- prefix, this returns the String field rather than a boolean, so it cannot be
     * used directly as a condition.
     */
    public String isAssigned() {
        return isAssigned;
    }

    public void setAssigned(String assigned) {
        isAssigned = assigned;
    }

    /**
     * Returns the primitive flag, which is false unless setSelected(true) has been called.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getStudent_medium() {
        return student_medium;
    }

    public void setStudent_medium(String student_medium) {
        this.student_medium = student_medium;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudent_info_id() {
        return student_info_id;
    }

    public void setStudent_info_id(String student_info_id) {
        this.student_info_id = student_info_id;
    }

    public String getProgram_id() {
        return program_id;
    }

    public void setProgram_id(String program_id) {
        this.program_id = program_id;
    }

    public String getSchool_program_id() {
        return school_program_id;
    }

    public void setSchool_program_id(String school_program_id) {
        this.school_program_id = school_program_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStudent_std() {
        return student_std;
    }

    public void setStudent_std(String student_std) {
        this.student_std = student_std;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getContact_father() {
        return contact_father;
    }

    public void setContact_father(String contact_father) {
        this.contact_father = contact_father;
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
}
