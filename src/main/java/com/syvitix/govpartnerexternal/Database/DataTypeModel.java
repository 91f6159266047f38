/*
 * Pairs an ID with a data-type label behind getters and setters; toString returns DataType, null
 * included, so the label is what represents the model as text.
 */
package com.syvitix.govpartnerexternal.Database;

public class DataTypeModel {

    private String ID;
    private String DataType;

    public DataTypeModel(String ID, String dataType) {
        this.ID = ID;
        DataType = dataType;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDataType() {
        return DataType;
    }

    public void setDataType(String dataType) {
        DataType = dataType;
    }

    @Override
    public String toString() {
        return DataType;
    }
}
