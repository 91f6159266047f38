/*
 * Holds three strings set only through the constructor, with getters and no setters, so a college
 * cannot change after it is built; its toString returns null if the name passed in was null.
 */
package com.syvitix.govpartnerexternal.Database;

/**
 * A college (DIET) of one district, as offered by CollegeAutoCompleteAdapter.
 */
public class DOCollege {
    private String diet_id;
    private String college_name;
    private String college_type;

    public DOCollege(String diet_id, String college_name, String college_type) {
        this.diet_id = diet_id;
        this.college_name = college_name;
        this.college_type = college_type;
    }

    public String getDiet_id() {
        return diet_id;
    }

    public String getCollege_name() {
        return college_name;
    }

    public String getCollege_type() {
        return college_type;
    }

    /**
     * Text display of a college shows only its name.
     */
    @Override
    public String toString() {
        return college_name;
    }
}
