/*
 * Holds a district's id, its name and its parent state id, all as public strings; toString returns
 * the name, so lists that render items through toString show district names.
 */
package com.syvitix.govpartnerexternal.Database;

public class DODistricts {
    public String DistrictID;
    public String DistrictName;
    public String StateID;

    public DODistricts(String districtID, String districtName, String stateID) {
        DistrictID = districtID;
        DistrictName = districtName;
        StateID = stateID;
    }

    @Override
    public String toString() {
        return DistrictName;
    }
}
