/*
 * Holds one student's test record as plain strings, with three constructors that fill different
 * subsets of the fields and leave the rest null, plus a get/set pair for every field except the
 * public TestData list. Nothing is parsed or checked: ids, dates, flags such as active and sync,
 * and timestamps are stored exactly as passed, so callers must convert and validate them. The only
 * nested data is TestData, a list of StudentTestingData rows that only the first constructor or
 * direct field access attaches.
 */
package com.syvitix.govpartnerexternal.Model;

import java.util.ArrayList;

public class StudentTesting {
    /**
     * Every field is a String, including dates and flags, and a field that no constructor or
     * setter has touched stays null; student_info_id is filled from a constructor parameter named
     * student_id.
     */
    private String id, test_id, type_of_testing, date_of_testing, lang_tparameter_id, math_tparameter_id,
            english_tparameter_id, meaning_tparameter_id, category, active, sync, student_info_id, program_id, school_program_id,
            sample_no, type_of_data, is_test_available, local_created_at, local_modified_at;
    /**
     * Public with no getter or setter, so callers read and replace it directly; it is null unless
     * the first constructor received a list or code assigns it, and the constructor keeps the
     * caller's list object itself, so later changes to that list show up here.
     */
    public ArrayList<StudentTestingData> TestData;

    /**
     * Fills every field, including TestData. The argument order (id, test_id, student_id,
     * program_id, school_program_id, sample_no, type_of_data, then the testing fields) differs
     * from the field declaration order, and since the first nineteen parameters are all Strings, a
     * swapped argument compiles and lands in the wrong field without error.
     */
    public StudentTesting(String id, String test_id, String student_id, String program_id, String school_program_id, String sample_no, String type_of_data,
                          String type_of_testing, String date_of_testing, String lang_tparameter_id, String math_tparameter_id, String english_tparameter_id,
                          String meaning_tparameter_id, String category, String is_test_available, String local_created_at, String local_modified_at, String active, String sync, ArrayList<StudentTestingData> TestData) {
        this.id = id;
        this.test_id = test_id;
        // The student_id argument is stored as student_info_id, which getStudent_info_id returns.
        this.student_info_id = student_id;
        this.program_id = program_id;
        this.school_program_id = school_program_id;
        this.sample_no = sample_no;
        this.type_of_data = type_of_data;
        this.type_of_testing = type_of_testing;
        this.date_of_testing = date_of_testing;
        this.lang_tparameter_id = lang_tparameter_id;
        this.math_tparameter_id = math_tparameter_id;
        this.english_tparameter_id = english_tparameter_id;
        this.meaning_tparameter_id = meaning_tparameter_id;
        this.category = category;
        this.is_test_available=is_test_available;
        this.local_created_at=local_created_at;
        this.local_modified_at=local_modified_at;
        this.active = active;
        this.sync = sync;
        this.TestData = TestData;
    }

    /**
     * Same order and fields as the first constructor minus the final list, so TestData stays null
     * here; code that iterates TestData on an object built this way must check for null first.
     */
    public StudentTesting(String id, String test_id, String student_id, String program_id, String school_program_id, String sample_no, String type_of_data,
                          String type_of_testing, String date_of_testing, String lang_tparameter_id, String math_tparameter_id, String english_tparameter_id,
                          String meaning_tparameter_id, String category, String is_test_available, String local_created_at, String local_modified_at, String active, String sync) {
        this.id = id;
        this.test_id = test_id;
        this.student_info_id = student_id;
        this.program_id = program_id;
        this.school_program_id = school_program_id;
        this.sample_no = sample_no;
        this.type_of_data = type_of_data;
        this.type_of_testing = type_of_testing;
        this.date_of_testing = date_of_testing;
        this.lang_tparameter_id = lang_tparameter_id;
        this.math_tparameter_id = math_tparameter_id;
        this.english_tparameter_id = english_tparameter_id;
        this.meaning_tparameter_id = meaning_tparameter_id;
        this.category = category;
        this.is_test_available=is_test_available;
        this.local_created_at=local_created_at;
        this.local_modified_at=local_modified_at;
        this.active = active;
        this.sync = sync;
    }

/**
 * Fills only id, test_id, the testing fields, category, active and sync, in field declaration
 * order unlike the other two constructors; student_info_id, program_id, school_program_id,
 * sample_no, type_of_data, is_test_available, both local timestamps and TestData stay null.
 */
public StudentTesting(String id, String test_id, String type_of_testing, String date_of_testing, String lang_tparameter_id, String math_tparameter_id,  String english_tparameter_id,
                      String meaning_tparameter_id,  String category, String active, String sync) {
    this.id = id;
    this.test_id = test_id;
    this.type_of_testing = type_of_testing;
    this.date_of_testing = date_of_testing;
    this.lang_tparameter_id = lang_tparameter_id;
    this.math_tparameter_id = math_tparameter_id;
    this.english_tparameter_id = english_tparameter_id;
    this.meaning_tparameter_id = meaning_tparameter_id;
    this.category = category;
    this.active = active;
    this.sync = sync;
}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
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

    public String getSample_no() {
        return sample_no;
    }

    public void setSample_no(String sample_no) {
        this.sample_no = sample_no;
    }

    public String getType_of_data() {
        return type_of_data;
    }

    public void setType_of_data(String type_of_data) {
        this.type_of_data = type_of_data;
    }

    public String getType_of_testing() {
        return type_of_testing;
    }

    public void setType_of_testing(String type_of_testing) {
        this.type_of_testing = type_of_testing;
    }

    public String getDate_of_testing() {
        return date_of_testing;
    }

    public void setDate_of_testing(String date_of_testing) {
        this.date_of_testing = date_of_testing;
    }

    public String getLang_tparameter_id() {
        return lang_tparameter_id;
    }

    public void setLang_tparameter_id(String lang_tparameter_id) {
        this.lang_tparameter_id = lang_tparameter_id;
    }

    public String getMath_tparameter_id() {
        return math_tparameter_id;
    }

    public void setMath_tparameter_id(String math_tparameter_id) {
        this.math_tparameter_id = math_tparameter_id;
    }

    public String getEnglish_tparameter_id() {
        return english_tparameter_id;
    }

    public void setEnglish_tparameter_id(String english_tparameter_id) {
        this.english_tparameter_id = english_tparameter_id;
    }

    public String getMeaning_tparameter_id() {
        return meaning_tparameter_id;
    }

    public void setMeaning_tparameter_id(String meaning_tparameter_id) {
        this.meaning_tparameter_id = meaning_tparameter_id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIs_test_available() {
        return is_test_available;
    }

    public void setIs_test_available(String is_test_available) {
        this.is_test_available = is_test_available;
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

    /**
     * sync and active are raw text changed only through a constructor or its setter; nothing here
     * updates them when other fields change.
     */
    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }
}
