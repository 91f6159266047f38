/*
 * Records one parameter entry for a child in a verification, tagged with a user type, together
 * with ids, timestamps and active and sync flags, all stored as Strings. CheckVerifyModal keeps a
 * list of these entries.
 */
package com.syvitix.govpartnerexternal.Model;

public class ParameterModal {
    /**
     * The fields have package access, so classes in this package can bypass the accessors.
     */
    String id;
    String verification_test_id;
    String child_id;
    String user_type;
    String parameter_id;
    String created_at;
    String modified_at;
    String active;
    String sync;




    /**
     * Fills only user_type and parameter_id. The id, verification_test_id, child_id, the
     * timestamps, active and sync remain null until their setters are called.
     */
    public ParameterModal(String user_type, String parameter_id){
        this.user_type =user_type;
        this.parameter_id =parameter_id;


    }
    /**
     * Fills every field, with the arguments in field declaration order. Because all arguments are
     * Strings, a swapped pair still compiles and is stored in the wrong fields.
     */
    public ParameterModal(String id, String verification_test_id, String child_id, String user_type, String parameter_id,
                          String created_at, String modified_at, String active, String sync) {
        this.id = id;
        this.verification_test_id = verification_test_id;
        this.child_id = child_id;
        this.user_type = user_type;
        this.parameter_id = parameter_id;
        this.created_at = created_at;
        this.modified_at = modified_at;
        this.active = active;
        this.sync = sync;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getParameter_id() {
        return parameter_id;
    }

    public void setParameter_id(String parameter_id) {
        this.parameter_id = parameter_id;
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

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public String getChild_id() {
        return child_id;
    }

    public void setChild_id(String child_id) {
        this.child_id = child_id;
    }

    public String getVerification_test_id() {
        return verification_test_id;
    }

    public void setVerification_test_id(String verification_test_id) {
        this.verification_test_id = verification_test_id;
    }


}
