/*
 * Holds four strings for one training-visit parameter value, keyed by app_local_id and named in
 * lowercase with underscores, unlike the other classes here; the constructor copies them
 * unchanged.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOTrainingVisitDataServer {
    public String app_local_id;
    public String tparameter_id;
    public String tp_value_id;
    public String tp_value_text;

    public DOTrainingVisitDataServer(String app_local_id, String tparameter_id, String tp_value_id, String tp_value_text) {
        this.app_local_id = app_local_id;
        this.tparameter_id = tparameter_id;
        this.tp_value_id = tp_value_id;
        this.tp_value_text = tp_value_text;
    }
}
