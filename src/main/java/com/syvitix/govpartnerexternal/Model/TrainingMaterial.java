/*
 * Mutable item record filled through setters; until they run, the ints are 0, the booleans false
 * and name null.
 */
package com.syvitix.govpartnerexternal.Model;

/**
 * An item of a teacher-resource category, from the Firestore "items" data.
 */
public class TrainingMaterial {
    private int category_id;
    private boolean is_active;
    private boolean is_published;
    private int item_id;
    private String name;
    private int order;

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public void setIs_published(boolean is_published) {
        this.is_published = is_published;
    }

    /**
     * Returns item_id, or 0 if never set; ResourceFile keeps an item_id of the same int type.
     */
    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Display order among the items, or 0 if never set.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
