/*
 * Holds a village's ID, name and ClusterID; toString returns VillageName, so a village is
 * represented as text by its name, or by null when built with a null name.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOVillages {
    public String VillageID;
    public String VillageName;
    public String ClusterID;

    public DOVillages(String VillageID, String VillageName, String ClusterID) {
        this.ClusterID = ClusterID;
        this.VillageID = VillageID;
        this.VillageName = VillageName;

    }

    @Override
    public String toString() {
        return this.VillageName;
    }
}
