/*
 * Links a user to students within a school program and school_std, as seven String fields set
 * together by the one constructor and read or replaced through a get/set pair each.
 */
package com.syvitix.govpartnerexternal.Model;

public class TeacherStudentMapping {

    /**
     * Fields are package-private, so classes in this package can reach them without the accessors;
     * student_ids holds all linked students in one String, which this class neither splits nor
     * checks.
     */
    String id, school_program_id, school_std, user_id, student_ids, active, sync;

    /**
     * Arguments are assigned in declaration order with no checks; because all seven are Strings,
     * swapped arguments compile silently.
     */
    public TeacherStudentMapping(String id, String school_program_id, String school_std,
                                 String user_id, String student_ids, String active, String sync) {
        this.id = id;
        this.school_program_id = school_program_id;
        this.school_std = school_std;
        this.user_id = user_id;
        this.student_ids = student_ids;
        this.active = active;
        this.sync = sync;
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

    public String getSchool_std() {
        return school_std;
    }

    public void setSchool_std(String school_std) {
        this.school_std = school_std;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStudent_ids() {
        return student_ids;
    }

    public void setStudent_ids(String student_ids) {
        this.student_ids = student_ids;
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
