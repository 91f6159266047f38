/*
 * Holds a verification result for a school program as text fields, with five constructors that
 * each fill a different subset and leave the others null, and a get/set pair per field. The counts
 * total_tested and total_verified, the dates and the is_failed flag are stored as Strings without
 * parsing or checks. The one structured member, parameterData, is a list of lists of
 * CheckVerifyModal, filled only by the first constructor or setParameterData.
 */
package com.syvitix.govpartnerexternal.Model;

import java.util.ArrayList;

public class VerificationTest {


    /**
     * All package-private Strings; there are two identifiers, id and verificationId, set by
     * different constructors, so which one is present depends on how the object was built.
     */
    String id, assessment_date, verification_date, assessment_cycle, total_tested, total_verified,
            sync, section, verificationId, school_program_id, program_id, created_at, modified_at,
            state_id, district_id, block_id,type_of_data,is_failed;
    /**
     * Outer list of inner lists, null unless supplied; it is stored and returned as the same
     * object, so edits made through getParameterData change this instance.
     */
    ArrayList<ArrayList<CheckVerifyModal>> parameterData;
    /**
     * Set only by the second constructor and setActive; null otherwise.
     */
    String active;

    /**
     * Fills the record with its parameterData but leaves id, verificationId, active and sync null.
     * The constructors use several different argument orders, and all parameters but the list are
     * Strings, so check the signature before passing arguments.
     */
    public VerificationTest(String assessment_date, String verification_date, String assessment_cycle, String total_tested, String total_verified,
                            ArrayList<ArrayList<CheckVerifyModal>> parameterData, String school_program_id, String state_id, String district_id,
                            String block_id, String program_id,String is_failed,String type_of_data, String created_at, String modified_at, String section) {
        this.assessment_date = assessment_date;
        this.verification_date = verification_date;
        this.assessment_cycle = assessment_cycle;
        this.total_tested = total_tested;
        this.total_verified = total_verified;
        this.parameterData = parameterData;
        this.school_program_id = school_program_id;
        this.state_id = state_id;
        this.district_id = district_id;
        this.block_id = block_id;
        this.program_id = program_id;
        this.created_at = created_at;
        this.modified_at = modified_at;
        this.is_failed=is_failed;
        this.type_of_data=type_of_data;
        this.section = section;
    }

    /**
     * Sets every String field, including id, verificationId, active and sync, but leaves
     * parameterData null; verificationId comes after program_id here, not first as in the last
     * constructor.
     */
    public VerificationTest(String id, String assessment_date, String verification_date, String assessment_cycle, String total_tested, String total_verified,
                            String school_program_id, String state_id, String district_id, String block_id, String program_id, String verificationId,String is_failed,String type_of_data,
                            String created_at, String modified_at, String active, String sync, String section) {
        this.assessment_date = assessment_date;
        this.verification_date = verification_date;
        this.assessment_cycle = assessment_cycle;
        this.total_tested = total_tested;
        this.total_verified = total_verified;
        this.school_program_id = school_program_id;
        this.state_id = state_id;
        this.district_id = district_id;
        this.block_id = block_id;
        this.program_id = program_id;
        this.created_at = created_at;
        this.modified_at = modified_at;
        this.id = id;
        this.verificationId = verificationId;
        this.is_failed=is_failed;
        this.type_of_data=type_of_data;
        this.active = active;
        this.sync = sync;
        this.section = section;
    }

    /**
     * Short form; here assessment_cycle comes before assessment_date, the reverse of the two
     * constructors above, so passing a date first stores it as the cycle without any error.
     * Program, region, timestamps, active and parameterData stay null.
     */
    public VerificationTest(String id, String assessment_cycle, String assessment_date, String verification_date, String total_tested, String total_verified,String is_failed, String sync, String section) {
        this.id = id;
        this.assessment_cycle = assessment_cycle;
        this.assessment_date = assessment_date;
        this.verification_date = verification_date;
        this.total_tested = total_tested;
        this.total_verified = total_verified;
        this.is_failed=is_failed;
        this.sync = sync;
        this.section = section;
    }

    /**
     * Sets only the cycle and the two counts; every other field, including id and parameterData,
     * stays null.
     */
    public VerificationTest(String assessment_cycle, String total_tested, String total_verified) {
        this.assessment_cycle = assessment_cycle;
        this.total_tested = total_tested;
        this.total_verified = total_verified;
    }


    /**
     * Starts with verificationId, followed by program and region ids, then cycle, dates and
     * counts; id, active, sync and parameterData stay null.
     */
    public VerificationTest(String verificationId, String school_program_id, String program_id,
                            String state_id, String district_id, String block_id, String assessment_cycle,
                            String assessment_date, String verification_date, String total_tested, String total_verified,
                            String is_failed,String type_of_data,String created_at, String modified_at, String section) {
        this.verificationId=verificationId;
        this.school_program_id = school_program_id;
        this.program_id = program_id;
        this.assessment_cycle = assessment_cycle;
        this.assessment_date = assessment_date;
        this.verification_date = verification_date;
        this.total_tested = total_tested;
        this.total_verified = total_verified;
        this.created_at = created_at;
        this.modified_at = modified_at;
        this.state_id = state_id;
        this.district_id = district_id;
        this.block_id = block_id;
        this.is_failed=is_failed;
        this.type_of_data=type_of_data;
        this.section = section;
    }

    public String getType_of_data() {
        return type_of_data;
    }

    public void setType_of_data(String type_of_data) {
        this.type_of_data = type_of_data;
    }

    /**
     * Returns is_failed as stored text; this class never derives it from total_tested or
     * total_verified.
     */
    public String getIs_failed() {
        return is_failed;
    }

    public void setIs_failed(String is_failed) {
        this.is_failed = is_failed;
    }

    public String getVerificationId() {
        return verificationId;
    }

    public void setVerificationId(String verificationId) {
        this.verificationId = verificationId;
    }

    public String getAssessment_date() {
        return assessment_date;
    }

    public void setAssessment_date(String assessment_date) {
        this.assessment_date = assessment_date;
    }

    public String getVerification_date() {
        return verification_date;
    }

    public void setVerification_date(String verification_date) {
        this.verification_date = verification_date;
    }

    public String getAssessment_cycle() {
        return assessment_cycle;
    }

    public void setAssessment_cycle(String assessment_cycle) {
        this.assessment_cycle = assessment_cycle;
    }

    public String getTotal_tested() {
        return total_tested;
    }

    public void setTotal_tested(String total_tested) {
        this.total_tested = total_tested;
    }

    /**
     * Counts are Strings, so comparing or summing them needs parsing by the caller: compared as
     * text, "10" sorts before "9".
     */
    public String getTotal_verified() {
        return total_verified;
    }

    public void setTotal_verified(String total_verified) {
        this.total_verified = total_verified;
    }

    /**
     * Returns the stored list itself, not a copy; null if neither the first constructor nor
     * setParameterData supplied one.
     */
    public ArrayList<ArrayList<CheckVerifyModal>> getParameterData() {
        return parameterData;
    }

    /**
     * Replaces the reference; passing null clears it, and later changes to the caller's list
     * remain visible here.
     */
    public void setParameterData(ArrayList<ArrayList<CheckVerifyModal>> parameterData) {
        this.parameterData = parameterData;
    }

    public String getSchool_program_id() {
        return school_program_id;
    }

    public void setSchool_program_id(String school_program_id) {
        this.school_program_id = school_program_id;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public String getBlock_id() {
        return block_id;
    }

    public void setBlock_id(String block_id) {
        this.block_id = block_id;
    }

    public String getProgram_id() {
        return program_id;
    }

    public void setProgram_id(String program_id) {
        this.program_id = program_id;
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

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /**
     * id is set only by the second and third constructors, verificationId only by the second and
     * fifth.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    /**
     * sync is set by the second and third constructors; the others leave it null.
     */
    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

}
