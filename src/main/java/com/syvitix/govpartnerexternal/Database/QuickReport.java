/*
 * Holds one school's figures within a program as text: ids, name, code, test type, counts,
 * learning values, attendance, visit totals and the last visit date. It also supplies eight
 * comparators that sort such rows on one numeric field, up or down. Callers fill each row through
 * the setters, then pass one of the static comparators to a sort. Each comparator calls
 * Integer.parseInt on its field at every comparison, so that field must hold a whole number in
 * decimal text in every row being sorted.
 */
package com.syvitix.govpartnerexternal.Database;

import java.util.Comparator;

public class QuickReport {
    /**
     * These fields have package access, so classes in this package can read and write them without
     * going through the accessors.
     */
    String schoolProgramId, programId, schoolId, schoolName;
    /**
     * Every figure is stored as a String, and the comparators below are the only code that reads
     * totalTested, languageLearninig, mathLearning, averageAttendance and totalVisit as numbers. A
     * value such as "72.5" or "" makes Integer.parseInt throw NumberFormatException partway
     * through a sort. A null value makes the toString call throw NullPointerException.
     */
    String testType, totalCount, totalTested, languageLearninig, mathLearning,
            averageAttendance, totalVisit, schoolCode, languageParameters, mathParameters, lastVisitDate;

    public String getLastVisitDate() {
        return lastVisitDate;
    }

    public void setLastVisitDate(String lastVisitDate) {
        this.lastVisitDate = lastVisitDate;
    }

    public String getSchoolProgramId() {
        return schoolProgramId;
    }

    public void setSchoolProgramId(String schoolProgramId) {
        this.schoolProgramId = schoolProgramId;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public String getLanguageParameters() {
        return languageParameters;
    }

    public void setLanguageParameters(String languageParameters) {
        this.languageParameters = languageParameters;
    }

    public String getMathParameters() {
        return mathParameters;
    }

    public void setMathParameters(String mathParameters) {
        this.mathParameters = mathParameters;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getTotalTested() {
        return totalTested;
    }

    public void setTotalTested(String totalTested) {
        this.totalTested = totalTested;
    }

    public String getLanguageLearninig() {
        return languageLearninig;
    }

    public void setLanguageLearninig(String languageLearninig) {
        this.languageLearninig = languageLearninig;
    }

    public String getMathLearning() {
        return mathLearning;
    }

    public void setMathLearning(String mathLearning) {
        this.mathLearning = mathLearning;
    }

    public String getAverageAttendance() {
        return averageAttendance;
    }

    public void setAverageAttendance(String averageAttendance) {
        this.averageAttendance = averageAttendance;
    }

    public String getTotalVisit() {
        return totalVisit;
    }

    public void setTotalVisit(String totalVisit) {
        this.totalVisit = totalVisit;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Orders rows by totalTested from smallest to largest. With "12" and "30" it returns 12 - 30 =
     * -18, so the first row sorts ahead of the second, and equal counts return 0.
     */
    public static Comparator<QuickReport> totalTestedAscComparator = new Comparator<QuickReport>() {

        public int compare(QuickReport app1, QuickReport app2) {
            int tested1 = Integer.parseInt(app1.getTotalTested().toString());
            int tested2 = Integer.parseInt(app2.getTotalTested().toString());

            /*For ascending order*/
            return tested1 - tested2;
        }
    };
    /**
     * Reverses the ascending rule by subtracting in the other order. For "12" and "30" it returns
     * 30 - 12 = 18, so the row with 30 tested comes first.
     */
    public static Comparator<QuickReport> totalTestedDescComparator = new Comparator<QuickReport>() {

        public int compare(QuickReport app1, QuickReport app2) {
            int tested1 = Integer.parseInt(app1.getTotalTested().toString());
            int tested2 = Integer.parseInt(app2.getTotalTested().toString());

            /*For descending order*/
            return tested2 - tested1;
        }
    };
    /**
     * Follows the same pattern as the totalTested pair, applied to the value from
     * getLanguageLearninig. The descending twin below swaps the operands.
     */
    public static Comparator<QuickReport> languageLearningAscComparator = new Comparator<QuickReport>() {

        public int compare(QuickReport app1, QuickReport app2) {
            int tested1 = Integer.parseInt(app1.getLanguageLearninig().toString());
            int tested2 = Integer.parseInt(app2.getLanguageLearninig().toString());

            /*For ascending order*/
            return tested1 - tested2;
        }
    };
    public static Comparator<QuickReport> languageLearningDescComparator = new Comparator<QuickReport>() {

        public int compare(QuickReport app1, QuickReport app2) {
            int tested1 = Integer.parseInt(app1.getLanguageLearninig().toString());
            int tested2 = Integer.parseInt(app2.getLanguageLearninig().toString());

            /*For descending order*/
            return tested2 - tested1;
        }
    };
    /**
     * Sorts on mathLearning and, like each comparator here, parses both strings again on every
     * call instead of keeping the parsed numbers.
     */
    public static Comparator<QuickReport> mathLearningAscComparator = new Comparator<QuickReport>() {

        public int compare(QuickReport app1, QuickReport app2) {
            int tested1 = Integer.parseInt(app1.getMathLearning().toString());
            int tested2 = Integer.parseInt(app2.getMathLearning().toString());

            /*For ascending order*/
            return tested1 - tested2;
        }
    };
    public static Comparator<QuickReport> mathLearningDescComparator = new Comparator<QuickReport>() {

        public int compare(QuickReport app1, QuickReport app2) {
            int tested1 = Integer.parseInt(app1.getMathLearning().toString());
            int tested2 = Integer.parseInt(app2.getMathLearning().toString());

            /*For descending order*/
            return tested2 - tested1;
        }
    };
    /**
     * Sorts on averageAttendance, which must be a whole number for this to work, because
     * Integer.parseInt rejects a fractional text such as "87.5".
     */
    public static Comparator<QuickReport> avgAttendanceAscComparator = new Comparator<QuickReport>() {

        public int compare(QuickReport app1, QuickReport app2) {
            int tested1 = Integer.parseInt(app1.getAverageAttendance().toString());
            int tested2 = Integer.parseInt(app2.getAverageAttendance().toString());

            /*For ascending order*/
            return tested1 - tested2;
        }
    };
    public static Comparator<QuickReport> avgAttendanceDescComparator = new Comparator<QuickReport>() {

        public int compare(QuickReport app1, QuickReport app2) {
            int tested1 = Integer.parseInt(app1.getAverageAttendance().toString());
            int tested2 = Integer.parseInt(app2.getAverageAttendance().toString());

            /*For descending order*/
            return tested2 - tested1;
        }
    };
    /**
     * Sorts on totalVisit, using the same ascending and descending rule as the other pairs and
     * differing only in the getter it reads.
     */
    public static Comparator<QuickReport> totalVisitAscComparator = new Comparator<QuickReport>() {

        public int compare(QuickReport app1, QuickReport app2) {
            int tested1 = Integer.parseInt(app1.getTotalVisit().toString());
            int tested2 = Integer.parseInt(app2.getTotalVisit().toString());

            /*For ascending order*/
            return tested1 - tested2;
        }
    };
    public static Comparator<QuickReport> totalVisitDescComparator = new Comparator<QuickReport>() {

        public int compare(QuickReport app1, QuickReport app2) {
            int tested1 = Integer.parseInt(app1.getTotalVisit().toString());
            int tested2 = Integer.parseInt(app2.getTotalVisit().toString());

            /*For descending order*/
            return tested2 - tested1;
        }
    };

}
