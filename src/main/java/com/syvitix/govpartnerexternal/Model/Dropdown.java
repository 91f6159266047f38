/*
 * Holds an option whose fields are set only by the three constructors, each of which sets id and
 * name through the two-argument one. Whatever a constructor does not take stays null: tag in the
 * two- and four-argument forms, and both reference ids in the two- and three-argument forms.
 */
package com.syvitix.govpartnerexternal.Model;

/**
 * An option of a spinner: its id and the name shown (toString), with an optional tag (the ids of
 * the questions that depend on it, comma separated) and the local and server ids of the record it
 * refers to.
 */
public class Dropdown {
    private String id;
    private String name;
    private String tag;
    private String referenceId;
    private String referenceServerId;

    public Dropdown(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Dropdown(String id, String name, String tag) {
        this(id, name);
        this.tag = tag;
    }

    /**
     * The reference ids are kept as passed; nothing checks them against each other or against id.
     */
    public Dropdown(String id, String name, String referenceId, String referenceServerId) {
        this(id, name);
        this.referenceId = referenceId;
        this.referenceServerId = referenceServerId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getReferenceServerId() {
        return referenceServerId;
    }

    @Override
    public String toString() {
        return name;
    }
}
