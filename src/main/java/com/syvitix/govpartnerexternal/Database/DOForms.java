/*
 * Holds one form's settings as a mutable bean: an integer ID, three integer flags named
 * needProgram, needDistrict and needBlock, an active flag, a name, a description, and creation and
 * deactivation timestamps kept as strings. The two constructors differ only in whether response_id
 * is set. Neither constructor sets active, so it starts at 0 until setActive is called. Getters
 * and setters read and write each field directly, with no checks.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOForms {
    private int formID;
    private int needProgram;
    private int needDistrict;
    private int needBlock;
    private int active;
    private String formName;
    private String formDescription;
    private String createdAt;
    private String deactivateAt;
    /**
     * Stays null when an object is built with the eight-argument constructor, until setResponse_id
     * is called.
     */
    private String response_id;

    /**
     * Leaves active at its default of 0 and response_id at null; callers that need either must set
     * it afterwards through the setters.
     */
    public DOForms(int formID, int needProgram, int needDistrict, int needBlock,  String formName, String formDescription, String createdAt, String deactivateAt) {
        this.formID = formID;
        this.needProgram = needProgram;
        this.needDistrict = needDistrict;
        this.needBlock = needBlock;
        this.formName = formName;
        this.formDescription = formDescription;
        this.createdAt = createdAt;
        this.deactivateAt = deactivateAt;
    }

    /**
     * Same as the eight-argument form plus response_id; active is still left at 0 here.
     */
    public DOForms(int formID, int needProgram, int needDistrict, int needBlock,  String formName, String formDescription, String createdAt, String deactivateAt, String response_id) {
        this.formID = formID;
        this.needProgram = needProgram;
        this.needDistrict = needDistrict;
        this.needBlock = needBlock;
        this.formName = formName;
        this.formDescription = formDescription;
        this.createdAt = createdAt;
        this.deactivateAt = deactivateAt;
        this.response_id = response_id;
    }

    public int getFormID() {
        return formID;
    }

    public void setFormID(int formID) {
        this.formID = formID;
    }

    public int getNeedProgram() {
        return needProgram;
    }

    public void setNeedProgram(int needProgram) {
        this.needProgram = needProgram;
    }

    public int getNeedDistrict() {
        return needDistrict;
    }

    public void setNeedDistrict(int needDistrict) {
        this.needDistrict = needDistrict;
    }

    public int getNeedBlock() {
        return needBlock;
    }

    public void setNeedBlock(int needBlock) {
        this.needBlock = needBlock;
    }

    /**
     * Returns 0 for any instance that never went through setActive, since neither constructor
     * assigns this field.
     */
    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormDescription() {
        return formDescription;
    }

    public void setFormDescription(String formDescription) {
        this.formDescription = formDescription;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDeactivateAt() {
        return deactivateAt;
    }

    public void setDeactivateAt(String deactivateAt) {
        this.deactivateAt = deactivateAt;
    }

    public String getResponse_id() {
        return response_id;
    }

    public void setResponse_id(String response_id) {
        this.response_id = response_id;
    }
}
