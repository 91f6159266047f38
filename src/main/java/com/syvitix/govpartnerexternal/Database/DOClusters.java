/*
 * Holds a cluster's id, its name and the id of its parent block; toString returns the name, so
 * lists that render items through toString show cluster names.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOClusters {
    public String ClusterID;
    public String ClusterName;
    public String BlockID;

    public DOClusters(String clusterID, String clusterName, String blockID) {
        ClusterID = clusterID;
        ClusterName = clusterName;
        BlockID = blockID;
    }

    @Override
    public String toString() {
        return ClusterName;
    }
}
