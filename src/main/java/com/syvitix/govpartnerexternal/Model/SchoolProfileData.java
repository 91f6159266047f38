/*
 * Stores one parameter entry of a school profile: its own id, sp_id, the parameter id, and two
 * separate value strings, plus local timestamps and active and sync flags. SchoolProfile holds a
 * list of these entries.
 */
package com.syvitix.govpartnerexternal.Model;

public class SchoolProfileData {

    private String id;
    private String sp_id;
    private String parameter_id;
    /**
     * parameter_value and value are separate fields, each with its own accessors. The constructor
     * sets both, and neither value is derived from the other.
     */
    private String parameter_value;
    private String value;
    private String local_created_at;
    private String local_modified_at;
    private String active;
    private String sync;

    /**
     * Sets only id, sp_id, parameter_id, parameter_value and value. local_created_at,
     * local_modified_at, active and sync stay null until their setters run.
     */
    public SchoolProfileData(String id, String sp_id, String parameter_id, String parameter_value, String value) {
        this.id = id;
        this.sp_id = sp_id;
        this.parameter_id = parameter_id;
        this.parameter_value = parameter_value;
        this.value = value;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSp_id() {
        return sp_id;
    }

    public void setSp_id(String sp_id) {
        this.sp_id = sp_id;
    }

    public String getParameter_id() {
        return parameter_id;
    }

    public void setParameter_id(String parameter_id) {
        this.parameter_id = parameter_id;
    }

    public String getParameter_value() {
        return parameter_value;
    }

    public void setParameter_value(String parameter_value) {
        this.parameter_value = parameter_value;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
