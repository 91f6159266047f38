/*
 * Describes one test held at a school in a program. It holds ids, date, latitude and longitude,
 * enrollment and presence counts, class and section, and test type. It also holds per-level counts
 * for language, mathematics and English, overall learning levels, reference ids, timestamps, an
 * int active flag and a list of DOTestData entries. Every value except Active and the list is
 * text. The one constructor assigns each argument to its field and derives or checks nothing.
 */
package com.syvitix.govpartnerexternal.Database;

import java.util.ArrayList;

public class SOTests {
    public String LocalID;
    public String TestID;
    public String SchoolProgramID;
    public String SchoolID;
    public String ProgramID;
    public String OwnerID;
    public String TestDate;
    public String Latitude;
    public String Longitude;
    public String TotalStudents;
    public String TotalEnrolled;
    public String GovtOfficials;
    public String SyvitixPersonnel;
    public String totalNewEnrolled;
    public String totalSpecialStutdents;
    public String ApplicableClass;
    public String Section;
    public String TestType;
    public String Present;
    public String TestingVerified;
    public String TypeOfData;
    public String LangBeginner;
    public String LangLetter;
    public String LangWord;
    public String LangPara;
    public String LangStory;
    public String MathBeginner;
    public String MathOne;
    public String MathTen;
    public String MathHundred;
    public String OperateBeginner;
    public String MathAddition;
    public String MathSubtraction;
    public String MathMultiplication;
    public String MathDivision;
    public String WordProblem;
    public String MathFraction;
    public String EngBeginner;
    public String EngCapital;
    public String EngSmall;
    public String EngWord;
    public String EngSentence;
    public String LangLearningLevel;
    public String MathLearningLevel;
    public String CreatedAt;
    public String ModifiedAt;
    public int Active;

    /**
     * The constructor stores the list reference it is given. Later additions to or removals from
     * the caller's list therefore also change TestData here.
     */
    public ArrayList<DOTestData> TestData;
    /**
     * These three fields are declared after Active but come before createdAt in the constructor's
     * parameters. Callers must follow the parameter order, not the field order.
     */
    public String Is_category;
    public String RefTestId;
    public String RefTestServerId;

    /**
     * The constructor takes fifty-one positional parameters, almost all String. Swapping two
     * neighbours such as langWord and langPara still compiles and stores each value in the other's
     * field.
     */
    public SOTests(String localID, String testID, String schoolProgramID, String schoolID, String programID,
                   String ownerID, String testDate, String latitude, String longitude, String totalStudents,
                   String totalEnrolled, String govtOfficials, String syvitixPersonnel,
                   String totalNewEnrolled, String totalSpecialStutdents, String applicableClass, String section,
                   String testType, String present, String testingVerified, String typeOfData, String langBeginner,
                   String langLetter, String langWord, String langPara, String langStory, String mathBeginner,
                   String mathOne, String mathTen, String mathHundred, String operateBeginner, String mathAddition,
                   String mathSubtraction, String mathMultiplication, String mathDivision, String wordProblem,
                   String mathFraction, String engBeginner, String engCapital, String engSmall, String engWord,
                   String engSentence, String langLearningLevel, String mathLearningLevel, String is_category,
                   String refTestId, String refTestServerId, String createdAt,
                   String modifiedAt, int active, ArrayList<DOTestData> TestData) {
        LocalID = localID;
        TestID = testID;
        SchoolProgramID = schoolProgramID;
        SchoolID = schoolID;
        ProgramID = programID;
        OwnerID = ownerID;
        TestDate = testDate;
        Latitude = latitude;
        Longitude = longitude;
        TotalStudents = totalStudents;
        TotalEnrolled = totalEnrolled;
        GovtOfficials = govtOfficials;
        SyvitixPersonnel = syvitixPersonnel;
        // These two fields start with a lower-case letter, so their parameters share the names and
        // need this. to reach the fields.
        this.totalNewEnrolled = totalNewEnrolled;
        this.totalSpecialStutdents = totalSpecialStutdents;
        ApplicableClass = applicableClass;
        Section = section;
        TestType = testType;
        Present = present;
        TestingVerified = testingVerified;
        TypeOfData = typeOfData;
        LangBeginner = langBeginner;
        LangLetter = langLetter;
        LangWord = langWord;
        LangPara = langPara;
        LangStory = langStory;
        MathBeginner = mathBeginner;
        MathOne = mathOne;
        MathTen = mathTen;
        MathHundred = mathHundred;
        OperateBeginner = operateBeginner;
        MathAddition = mathAddition;
        MathSubtraction = mathSubtraction;
        MathMultiplication = mathMultiplication;
        MathDivision = mathDivision;
        WordProblem = wordProblem;
        MathFraction = mathFraction;
        EngBeginner = engBeginner;
        EngCapital = engCapital;
        EngSmall = engSmall;
        EngWord = engWord;
        EngSentence = engSentence;
        LangLearningLevel = langLearningLevel;
        MathLearningLevel = mathLearningLevel;
        CreatedAt = createdAt;
        ModifiedAt = modifiedAt;
        Active = active;
        // The parameter TestData has the field's name, so this. is required here, or the field
        // would remain null.
        this.TestData = TestData;
        Is_category = is_category;
        RefTestId = refTestId;
        RefTestServerId = refTestServerId;
    }
}
