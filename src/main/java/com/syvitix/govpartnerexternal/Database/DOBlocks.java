/*
 * Holds a block's id, its name and its parent district id; toString returns the name, so lists
 * that render items through toString show block names.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOBlocks {
    public String BlockID;
    public String BlockName;
    public String DistrictID;

    public DOBlocks(String blockID, String blockName, String districtID) {
        BlockID = blockID;
        BlockName = blockName;
        DistrictID = districtID;
    }

    @Override
    public String toString() {
        return BlockName;
    }
}
