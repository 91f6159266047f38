/*
 * Holds one test record for a school program as public fields, all strings except the int Active,
 * covering location, attendance and per-level values for language, mathematics and English. The
 * single constructor copies its forty arguments straight into the fields without parsing or
 * checking them, so numbers and dates stay as text and nulls pass through.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOTest {
    public String LocalID;
    public String TestID;
    public String SchoolProgramID;
    public String SchoolID;
    public String ProgramID;
    public String OwnerID;
    /**
     * TestDate, CreatedAt and ModifiedAt are plain strings; no format is checked here, so any date
     * text the caller passes is kept as is.
     */
    public String TestDate;
    public String Latitude;
    public String Longitude;
    /**
     * TotalStudents is filled from the constructor argument Total_students_present, so the field
     * and parameter names differ.
     */
    public String TotalStudents;
    public String ApplicableClass;
    public String TestType;
    public String Present;
    public String TestingVerified;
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
    /**
     * EngCapital receives the constructor argument named Eng_caps.
     */
    public String EngCapital;
    public String EngSmall;
    public String EngWord;
    public String EngSentence;
    public String LangLearningLevels;
    public String MathLearningLevels;
    public String CreatedAt;
    public String ModifiedAt;
    /**
     * Active is the only int field; the constructor stores whatever number it is given.
     */
    public int Active;

    /**
     * Thirty-nine of the forty parameters are strings, so swapping two arguments such as Lang_word
     * and Lang_para still compiles and stores each value in the other field. Callers must follow
     * this exact order.
     */
    public DOTest(String LocalID, String TestID, String SchoolProgramID, String SchoolID, String ProgramID, String OwnerID, String TestDate, String Latitude, String Longitude, String Total_students_present, String Applicable_class, String Test_type, String Present, String TestingVerified,
                  String Lang_beginner, String Lang_letter, String Lang_word, String Lang_para, String Lang_story, String Math_beginner, String Math_one, String Math_ten,
                  String math_hundred, String operate_beginner, String math_addition, String math_subtraction, String math_multiplication, String math_division,
                  String word_problem, String math_fraction, String Eng_beginner, String Eng_caps, String Eng_small, String Eng_word, String Eng_sentence, String Lang_learning_levels, String Math_learning_levels, String CreatedAt, String ModifiedAt, int Active ){
        this.LocalID =LocalID;
    this.TestID= TestID;
    this.SchoolProgramID= SchoolProgramID;
    this.SchoolID= SchoolID;
    this.ProgramID= ProgramID;
    this.OwnerID= OwnerID;
    this.TestDate= TestDate;
    this.Latitude= Latitude;
    this.Longitude= Longitude;
    this.TotalStudents= Total_students_present;
    this.ApplicableClass= Applicable_class;
    this.TestType= Test_type;
    this.Present= Present;
    this.TestingVerified= TestingVerified;
    this.LangBeginner= Lang_beginner;
    this.LangLetter= Lang_letter;
    this.LangWord= Lang_word;
    this.LangPara= Lang_para;
    this.LangStory= Lang_story;
    this.MathBeginner= Math_beginner;
    this.MathOne= Math_one;
    this.MathTen= Math_ten;
    this.MathHundred= math_hundred;
    this.OperateBeginner= operate_beginner;
    this.MathAddition= math_addition;
    this.MathSubtraction= math_subtraction;
    this.MathMultiplication= math_multiplication;
    this.MathDivision= math_division;
    this.WordProblem= word_problem;
    this.MathFraction= math_fraction;
    this.EngBeginner= Eng_beginner;
    this.EngCapital= Eng_caps;
    this.EngSmall= Eng_small;
    this.EngWord= Eng_word;
    this.EngSentence= Eng_sentence;
    this.LangLearningLevels= Lang_learning_levels;
    this.MathLearningLevels= Math_learning_levels;
    this.CreatedAt= CreatedAt;
    this.ModifiedAt= ModifiedAt;
    this.Active= Active;

    }
}
