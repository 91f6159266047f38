/*
 * Holds six strings fixed by the constructor and read back through getters, with every count kept
 * as text.
 */
package com.syvitix.govpartnerexternal.Model;

/**
 * One class of the school profile report: the students tested and four counts, by age (3 to 6)
 * or by where the children were before (pre-primary, anganwadi, private, nowhere).
 */
public class SchoolProfileAgeChart {
    private String applicable_class;
    private String total_student_tested;
    /**
     * The four count slots keep their age names whichever grouping is stored: age3 holds the first
     * count and age6 the fourth, for example pre-primary through nowhere.
     */
    private String age3;
    private String age4;
    private String age5;
    private String age6;

    public SchoolProfileAgeChart(String applicable_class, String total_student_tested, String age3, String age4, String age5, String age6) {
        this.applicable_class = applicable_class;
        this.total_student_tested = total_student_tested;
        this.age3 = age3;
        this.age4 = age4;
        this.age5 = age5;
        this.age6 = age6;
    }

    /**
     * Returns the tested count as it was passed, for example "40"; callers convert it if they need
     * a number.
     */
    public String getTotal_student_tested() {
        return total_student_tested;
    }

    public String getAge3() {
        return age3;
    }

    public String getAge4() {
        return age4;
    }

    public String getAge5() {
        return age5;
    }

    public String getAge6() {
        return age6;
    }
}
