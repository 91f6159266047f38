/*
 * Pairs a school program id with a std value and an SLoaded value. All three are Strings, set
 * together by the constructor and changed individually through setters.
 */
package com.syvitix.govpartnerexternal.Model;

public class SchoolStdMapping {
    private String schoolProgramId;
    private String std;
    private String  SLoaded;

    /**
     * The arguments are taken in the same order as the fields: schoolProgramId, std, then SLoaded.
     * All three are Strings, so the compiler cannot catch swapped arguments.
     */
    public SchoolStdMapping(String schoolProgramId, String std, String SLoaded) {
        this.schoolProgramId = schoolProgramId;
        this.std = std;
        this.SLoaded = SLoaded;
    }

    public String getSchoolProgramId() {
        return schoolProgramId;
    }

    public void setSchoolProgramId(String schoolProgramId) {
        this.schoolProgramId = schoolProgramId;
    }

    public String getStd() {
        return std;
    }

    public void setStd(String std) {
        this.std = std;
    }

    public String getSLoaded() {
        return SLoaded;
    }

    public void setSLoaded(String SLoaded) {
        this.SLoaded = SLoaded;
    }
}
