/*
 * Carries a school's program, location and staffing values as public fields that a single
 * constructor sets, with a favourite number that changeFav can replace later. Unlike DOSchoolsAdd,
 * it has no selection flag, and its constructor also fills TotalTrained, OverallTeachers and
 * DedicatedHM.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOSchoolsAdded {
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
    public String TotalTrained;
    public String OverallTeachers;
    public String DedicatedHM;
    public int Fav;
    /**
     * Takes all eighteen values by position; seventeen of them are strings, so swapped arguments
     * compile without error and are stored as given.
     */
    public DOSchoolsAdded(String schoolProgramID, String schoolID, String programID, String schoolDetailID, String DICECode, String schoolName, String schoolType, String stateID, String districtID, String blockID, String clusterID, String ClusterName, String villageID, String villageName, String totalTrained, String overallTeachers, String dedicatedHM, int fav){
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
        this.TotalTrained = totalTrained;
        this.OverallTeachers = overallTeachers;
        this.DedicatedHM = dedicatedHM;
        this.Fav = fav;
    }

    public String getSchoolName() {
        return SchoolName;
    }
    public String getDICECode() {
        return DICECode;
    }


    /**
     * Replaces Fav with any int, with no range check.
     */
    public void changeFav(int fav) {
        this.Fav = fav;
    }
}
