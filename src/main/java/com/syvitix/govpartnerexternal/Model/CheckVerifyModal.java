/*
 * Holds one child's verification record: the child's identity and class details, household links,
 * paired verifier and teacher results for reading, arithmetic and operation, bookkeeping fields,
 * and a list of ParameterModal entries. Each of the three constructors fills a different subset of
 * fields and leaves the rest null, so which getters return values depends on the constructor that
 * built the object. Every scalar field is a String, including the timestamps and the active and
 * sync flags, so callers must compare or parse them as text. The fields have package access, so
 * other classes in this package can read and write them without going through the accessors.
 */
package com.syvitix.govpartnerexternal.Model;

import java.util.ArrayList;

public class CheckVerifyModal {

    /**
     * Stays null unless the 14-argument constructor or setId assigns it; neither of the other two
     * constructors sets it.
     */
    String id;
    String verification_test_id;
    String child_id;
    String child_name;
    String child_class;
    String hh_head;
    String hh_head_name;
    String child_class_group;
    String hh_local_id;
    String hh_server_id;
    /**
     * The three verifier_* and three teacher_* fields are filled only by the 15-argument
     * constructor or their setters; the other constructors leave all six null.
     */
    String verifier_reading;
    String verifier_arithmetic;
    String verifier_operation;
    String teacher_reading;
    String teacher_arithmetic;
    String teacher_operation;
    String created_at;
    String modified_at;
    String active;
    String sync;
    String school_program_id;

    /**
     * Starts as an empty list so that getParameterModals returns a usable list after the 11- or
     * 14-argument constructor. The 15-argument constructor and setParameterModals replace it with
     * the caller's list, which may be null.
     */
    ArrayList<ParameterModal> parameterModals = new ArrayList<>();

    /**
     * Takes child_id first and school_program_id second, whereas the 14-argument constructor takes
     * child_id near the end. Every parameter is a String, so swapped arguments still compile and
     * go unnoticed. Leaves id, verification_test_id, the six result fields, active and sync null.
     */
    public CheckVerifyModal(String child_id, String school_program_id, String child_name, String child_class, String hh_head, String hh_head_name, String child_class_group, String hh_local_id, String hh_server_id, String created_at, String modified_at) {
        this.child_id = child_id;
        this.school_program_id = school_program_id;
        this.child_name = child_name;
        this.child_class = child_class;
        this.hh_head = hh_head;
        this.hh_head_name = hh_head_name;
        this.child_class_group = child_class_group;
        this.hh_local_id = hh_local_id;
        this.hh_server_id = hh_server_id;
        this.created_at = created_at;
        this.modified_at = modified_at;
    }

    public String getSchool_program_id() {
        return school_program_id;
    }

    public void setSchool_program_id(String school_program_id) {
        this.school_program_id = school_program_id;
    }

    public String getChild_id() {
        return child_id;
    }

    public void setChild_id(String child_id) {
        this.child_id = child_id;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding to or removing from it changes
     * this record's parameters directly.
     */
    public ArrayList<ParameterModal> getParameterModals() {
        return parameterModals;
    }

    /**
     * Stores the caller's reference, not a copy, so later changes the caller makes to that list
     * also appear here.
     */
    public void setParameterModals(ArrayList<ParameterModal> parameterModals) {
        this.parameterModals = parameterModals;
    }

    /**
     * Sets the bookkeeping fields (id, verification_test_id, timestamps, active, sync) along with
     * the child and household details. It does not set school_program_id or any verifier or
     * teacher result; those stay null.
     */
    public CheckVerifyModal(String id, String verification_test_id, String child_name, String child_class, String hh_head, String hh_head_name, String child_class_group, String hh_local_id, String hh_server_id, String created_at, String modified_at, String child_id, String active, String sync) {
        this.id = id;
        this.verification_test_id = verification_test_id;
        this.child_name = child_name;
        this.child_class = child_class;
        this.hh_head = hh_head;
        this.hh_head_name = hh_head_name;
        this.child_class_group = child_class_group;
        this.hh_local_id = hh_local_id;
        this.hh_server_id = hh_server_id;
        this.child_id = child_id;
        this.created_at = created_at;
        this.modified_at = modified_at;
        this.active = active;
        this.sync = sync;
    }

    /**
     * Sets the verifier and teacher results and the parameter list. It does not set id,
     * verification_test_id, school_program_id, the timestamps, active or sync; those stay null
     * until their setters run.
     */
    public CheckVerifyModal(String child_name, String child_class, String hh_head, String hh_head_name,
                            String child_class_group, String hh_local_id, String hh_server_id,
                            String verifier_reading, String verifier_arithmetic, String verifier_operation,
                            String teacher_reading, String teacher_arithmetic, String teacher_operation,
                            ArrayList<ParameterModal> parameterModals, String child_id) {
        this.child_name = child_name;
        this.child_class = child_class;
        this.hh_head = hh_head;
        this.hh_head_name = hh_head_name;
        this.child_class_group = child_class_group;
        this.hh_local_id = hh_local_id;
        this.hh_server_id = hh_server_id;
        this.verifier_reading = verifier_reading;
        this.verifier_arithmetic = verifier_arithmetic;
        this.verifier_operation = verifier_operation;
        this.teacher_reading = teacher_reading;
        this.teacher_arithmetic = teacher_arithmetic;
        this.teacher_operation = teacher_operation;
        this.parameterModals = parameterModals;
        this.child_id = child_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChild_name() {
        return child_name;
    }

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public String getChild_class() {
        return child_class;
    }

    public String getHh_head() {
        return hh_head;
    }

    public void setHh_head(String hh_head) {
        this.hh_head = hh_head;
    }

    public void setChild_class(String child_class) {
        this.child_class = child_class;
    }

    public String getVerifier_reading() {
        return verifier_reading;
    }

    public void setVerifier_reading(String verifier_reading) {
        this.verifier_reading = verifier_reading;
    }

    public String getVerifier_arithmetic() {
        return verifier_arithmetic;
    }

    public void setVerifier_arithmetic(String verifier_arithmetic) {
        this.verifier_arithmetic = verifier_arithmetic;
    }

    public String getVerifier_operation() {
        return verifier_operation;
    }

    public void setVerifier_operation(String verifier_operation) {
        this.verifier_operation = verifier_operation;
    }

    public String getTeacher_reading() {
        return teacher_reading;
    }

    public void setTeacher_reading(String teacher_reading) {
        this.teacher_reading = teacher_reading;
    }

    public String getTeacher_arithmetic() {
        return teacher_arithmetic;
    }

    public void setTeacher_arithmetic(String teacher_arithmetic) {
        this.teacher_arithmetic = teacher_arithmetic;
    }

    public String getTeacher_operation() {
        return teacher_operation;
    }

    public void setTeacher_operation(String teacher_operation) {
        this.teacher_operation = teacher_operation;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getModified_at() {
        return modified_at;
    }

    public void setModified_at(String modified_at) {
        this.modified_at = modified_at;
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

    public String getVerification_test_id() {
        return verification_test_id;
    }

    public void setVerification_test_id(String verification_test_id) {
        this.verification_test_id = verification_test_id;
    }

    public String getHh_head_name() {
        return hh_head_name;
    }

    public void setHh_head_name(String hh_head_name) {
        this.hh_head_name = hh_head_name;
    }

    public String getChild_class_group() {
        return child_class_group;
    }

    public void setChild_class_group(String child_class_group) {
        this.child_class_group = child_class_group;
    }

    public String getHh_local_id() {
        return hh_local_id;
    }

    public void setHh_local_id(String hh_local_id) {
        this.hh_local_id = hh_local_id;
    }

    public String getHh_server_id() {
        return hh_server_id;
    }

    public void setHh_server_id(String hh_server_id) {
        this.hh_server_id = hh_server_id;
    }
}
