/*
 * Pairs a personnel type ID with its name; toString returns only the name, so printing or
 * concatenating the object shows the name and not the ID.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOPersonnelTypes {
    public String PersonnelTypeID;
    public String PersonnelTypeName;

    public DOPersonnelTypes(String personnelTypeID, String personnelTypeName) {
        PersonnelTypeID = personnelTypeID;
        PersonnelTypeName = personnelTypeName;
    }

    @Override
    public String toString() {
        return PersonnelTypeName;
    }
}
