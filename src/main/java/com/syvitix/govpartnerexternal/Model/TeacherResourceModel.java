/*
 * Mutable category record filled through setters. Until a setter runs, the int id and order are 0,
 * the booleans are false, and icon, name and stateList are null.
 */
package com.syvitix.govpartnerexternal.Model;

import org.json.JSONArray;

/**
 * A teacher-resource category from the Firestore "categories" data: id, icon (drawable name),
 * flags, name, display order and the state ids it is shown in.
 */
public class TeacherResourceModel {
    private int category_id;
    private String icon;
    private boolean is_active;
    private boolean is_published;
    private String name;
    private int order;
    /**
     * Keeps the JSONArray that was passed in, not a copy, so later changes to that array show
     * here.
     */
    private JSONArray stateList;

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public void setIs_published(boolean is_published) {
        this.is_published = is_published;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the display order, or 0 if it was never set.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setStateList(JSONArray stateList) {
        this.stateList = stateList;
    }
}
