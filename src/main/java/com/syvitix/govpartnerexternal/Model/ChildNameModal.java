/*
 * Holds four strings fixed by the constructor, with getters only, so a child record cannot change
 * after it is built.
 */
package com.syvitix.govpartnerexternal.Model;

/**
 * A child of the verification child list: id, name (shown by toString), class and household head.
 */
public class ChildNameModal {
    private String id;
    private String name;
    private String childClass;
    private String hh_head;

    public ChildNameModal(String id, String name, String childClass, String hh_head) {
        this.id = id;
        this.name = name;
        this.childClass = childClass;
        this.hh_head = hh_head;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getChildClass() {
        return childClass;
    }

    public String getHh_head() {
        return hh_head;
    }

    /**
     * Returns the stored name itself, so a child built with a null name gives null text.
     */
    @Override
    public String toString() {
        return name;
    }
}
