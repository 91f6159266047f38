/*
 * Mutable entry filled through its setters: id is 0 and name is null until they are set, so
 * toString on a fresh Item returns null.
 */
package com.syvitix.govpartnerexternal.Database;

/**
 * One spinner entry of the report filters: a numeric id and the name shown for it.
 */
public class Item {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Text display of an item shows only its name.
     */
    @Override
    public String toString() {
        return name;
    }
}
