/*
 * Holds one school's program and location details as public fields, plus a favourite number and a
 * selection flag that callers can change after construction through changeFav and changeSelected.
 * Three constructors fill different subsets of the fields, so which fields are null depends on
 * which constructor built the object.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOSchoolsAdd {
    public String SchoolProgramID;
    public String SchoolID;
    public String ProgramID;
    public String SchoolDetailID;
    public String DICECode;
    public String SchoolName;
    public String SchoolType;
    public String StateID;
    public String DistrictID;
    public String BlockID;
    public String ClusterID;
    public String ClusterName;
    public String VillageID;
    public String VillageName;
    /**
     * TotalTrained, OverallTeachers and DedicatedHM are never assigned by any constructor here, so
     * they stay null until a caller sets them directly.
     */
    public String TotalTrained;
    public String OverallTeachers;
    public String DedicatedHM;
    /**
     * Fav is 0 after the first constructor and otherwise whatever int the caller passes; changeFav
     * overwrites it with no range check.
     */
    public int Fav;
    /**
     * Selected is false after the first and third constructors; only the second constructor takes
     * an initial value for it.
     */
    public boolean Selected;
    /**
     * sync and active are package-private and only the third constructor sets them, so the other
     * two constructors leave both at the int default of 0.
     */
    int sync, active;

    /**
     * Copies all fourteen identity and location strings as given, so null or empty strings pass
     * through unchanged.
     */
    public DOSchoolsAdd(String schoolProgramID, String schoolID, String programID, String schoolDetailID, String DICECode, String schoolName, String schoolType, String stateID, String districtID, String blockID, String clusterID, String ClusterName, String villageID, String villageName){
        this.SchoolProgramID = schoolProgramID;
        this.SchoolID = schoolID;
        this.ProgramID = programID;
        this.SchoolDetailID = schoolDetailID;
        this.DICECode = DICECode;
        this.SchoolName = schoolName;
        this.SchoolType = schoolType;
        this.StateID = stateID;
        this.DistrictID = districtID;
        this.BlockID = blockID;
        this.ClusterID = clusterID;
        this.ClusterName = ClusterName;
        this.VillageID = villageID;
        this.VillageName = villageName;
        this.Fav = 0;
        this.Selected = false;
    }

    /**
     * Same as the fourteen-argument constructor, but the caller supplies the initial Fav and
     * Selected values instead of the defaults.
     */
    public DOSchoolsAdd(String schoolProgramID, String schoolID, String programID, String schoolDetailID, String DICECode, String schoolName, String schoolType, String stateID, String districtID, String blockID, String clusterID, String ClusterName, String villageID, String villageName, int fav, boolean selected){
        this.SchoolProgramID = schoolProgramID;
        this.SchoolID = schoolID;
        this.ProgramID = programID;
        this.SchoolDetailID = schoolDetailID;
        this.DICECode = DICECode;
        this.SchoolName = schoolName;
        this.SchoolType = schoolType;
        this.StateID = stateID;
        this.DistrictID = districtID;
        this.BlockID = blockID;
        this.ClusterID = clusterID;
        this.ClusterName = ClusterName;
        this.VillageID = villageID;
        this.VillageName = villageName;
        this.Fav = fav;
        this.Selected = selected;
    }
    /**
     * In this shorter form the ints fav, sync and active sit between schoolName and districtID, so
     * the argument order differs from the other constructors. SchoolDetailID, SchoolType, StateID,
     * ClusterID, VillageID and VillageName stay null.
     */
    public DOSchoolsAdd(String schoolProgramID, String schoolID, String programID, String DICECode, String schoolName, int fav, int sync, int active, String districtID, String blockID, String ClusterName){
        this.SchoolProgramID = schoolProgramID;
        this.SchoolID = schoolID;
        this.ProgramID = programID;
        this.DICECode = DICECode;
        this.SchoolName = schoolName;
        this.DistrictID = districtID;
        this.BlockID = blockID;
        this.Fav = fav;
        this.Selected = false;
        this.sync = sync;
        this.active = active;
        this.ClusterName = ClusterName;
    }

    public String getSchoolName() {
        return SchoolName;
    }
    public String getDICECode() {
        return DICECode;
    }


    public void changeFav(int fav) {
        this.Fav = fav;
    }

    /**
     * Overwrites Selected in place; because the field is public, assigning it directly has the
     * same effect.
     */
    public void changeSelected(boolean selected) {
        this.Selected = selected;
    }
}
