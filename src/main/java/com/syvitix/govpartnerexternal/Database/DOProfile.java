/*
 * Holds one user's profile as a mutable bean. It covers name, birth date, gender, personnel type,
 * phone, password, login and join dates, school and visit totals, location, and several integer
 * and string IDs. The single constructor takes all twenty values. Each field is public and also
 * has a getter and a setter that read or write it directly. Totals and dates are strings, so any
 * arithmetic or date comparison needs parsing by the caller.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOProfile {
    public String FirstName;
    public String LastName;
    public String BirthDate;
    public String Gender;
    public String PersonnelType;
    public String PhoneNumber;
    /**
     * Stored exactly as passed to the constructor or setPassword; nothing in this class transforms
     * it, and the public field is readable by any code that holds the object.
     */
    public String Password;
    public String LastLogin;
    /**
     * TotalSchools and TotalVisits hold counts but are strings, so a caller must parse them before
     * adding or comparing them numerically.
     */
    public String TotalSchools;
    public String TotalVisits;
    public String JoinDate;
    public String GeoLocation;
    /**
     * LanguageID, stateID and userType are ints, while user_detail_id, diet_id and district_id
     * below are strings; setters and the constructor keep these same types.
     */
    public int LanguageID;
    public int stateID;
    public int userType;
    public String user_detail_id;
    public String diet_id;
    public String district_id;
    public String college_name;
    public String college_type;


    /**
     * Parameter order differs from field order: district_id comes before diet_id here, the reverse
     * of the field declarations. A caller that follows the field list can swap these two Strings
     * without a compile error. The body assigns by name, so each argument lands in the field
     * matching its parameter name.
     */
    public DOProfile(String firstName, String lastName, String birthDate, String gender, String personnelType, String phoneNumber, String password, String lastLogin, String totalSchools, String totalVisits, String joinDate, String geoLocation, int languageID,int stateID,int userType,String user_detail_id,String district_id,String diet_id,String college_name,String college_type) {
        FirstName = firstName;
        LastName = lastName;
        BirthDate = birthDate;
        Gender = gender;
        PersonnelType = personnelType;
        PhoneNumber = phoneNumber;
        Password = password;
        LastLogin = lastLogin;
        TotalSchools = totalSchools;
        TotalVisits = totalVisits;
        JoinDate = joinDate;
        GeoLocation = geoLocation;
        LanguageID = languageID;
        this.stateID = stateID;
        this.userType = userType;
        this.user_detail_id = user_detail_id;
        this.diet_id = diet_id;
        this.district_id = district_id;
        this.college_name = college_name;
        this.college_type = college_type;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getPersonnelType() {
        return PersonnelType;
    }

    public void setPersonnelType(String personnelType) {
        PersonnelType = personnelType;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getLastLogin() {
        return LastLogin;
    }

    public void setLastLogin(String lastLogin) {
        LastLogin = lastLogin;
    }

    public String getTotalSchools() {
        return TotalSchools;
    }

    public void setTotalSchools(String totalSchools) {
        TotalSchools = totalSchools;
    }

    public String getTotalVisits() {
        return TotalVisits;
    }

    public void setTotalVisits(String totalVisits) {
        TotalVisits = totalVisits;
    }

    public String getJoinDate() {
        return JoinDate;
    }

    public void setJoinDate(String joinDate) {
        JoinDate = joinDate;
    }

    public String getGeoLocation() {
        return GeoLocation;
    }

    public void setGeoLocation(String geoLocation) {
        GeoLocation = geoLocation;
    }

    /**
     * Returns the int given at construction or through setLanguageID, unchanged.
     */
    public int getLanguageID() {
        return LanguageID;
    }

    public void setLanguageID(int languageID) {
        LanguageID = languageID;
    }

    public int getStateID() {
        return stateID;
    }

    public void setStateID(int stateID) {
        this.stateID = stateID;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUser_detail_id() {
        return user_detail_id;
    }

    public void setUser_detail_id(String user_detail_id) {
        this.user_detail_id = user_detail_id;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public String getDiet_id() {
        return diet_id;
    }

    public void setDiet_id(String diet_id) {
        this.diet_id = diet_id;
    }

    public String getCollege_name() {
        return college_name;
    }

    public void setCollege_name(String college_name) {
        this.college_name = college_name;
    }

    public String getCollege_type() {
        return college_type;
    }

    public void setCollege_type(String college_type) {
        this.college_type = college_type;
    }
}
