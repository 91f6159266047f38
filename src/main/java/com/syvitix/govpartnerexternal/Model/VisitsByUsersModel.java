/*
 * Holds three strings fixed by the constructor and read through getters. The visit count stays
 * text, for example "7", so a reader parses it if it needs a number.
 */
package com.syvitix.govpartnerexternal.Model;

/**
 * One row of the visits-by-user report: the user's name and type and their number of visits.
 */
public class VisitsByUsersModel {
    private String user_name;
    private String user_type;
    private String user_visits;

    public VisitsByUsersModel(String user_name, String user_type, String user_visits) {
        this.user_name = user_name;
        this.user_type = user_type;
        this.user_visits = user_visits;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getUser_visits() {
        return user_visits;
    }
}
