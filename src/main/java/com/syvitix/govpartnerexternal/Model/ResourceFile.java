/*
 * Mutable record filled field by field through setters; reads go through getName, getType_id and
 * getUrl.
 */
package com.syvitix.govpartnerexternal.Model;

/**
 * A file of a teacher-resource item, from the Firestore "files" data. type_id is 1 pdf, 2 ppt,
 * 3 photo or 4 video, and url is a path relative to the content server.
 */
public class ResourceFile {
    private String id;
    private boolean is_active;
    private int item_id;
    private String name;
    private int type_id;
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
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
     * Returns 0 when the type was never set, which is none of the four listed types.
     */
    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    /**
     * Returns the relative path as stored; a reader joins it with the server address before
     * fetching the file.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
