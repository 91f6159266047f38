/*
 * Holds a state's ID, code and name; Selected starts false, and toString returns StateName, so the
 * state is represented as text by its name.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOStates {
    public String StateID;
    public String StateCode;
    public String StateName;
    public boolean Selected = false;

    public DOStates(String stateID, String stateCode, String stateName){
        this.StateID = stateID;
        this.StateCode = stateCode;
        this.StateName = stateName;
    }

    @Override
    public String toString() {
        return this.StateName;
    }
}
