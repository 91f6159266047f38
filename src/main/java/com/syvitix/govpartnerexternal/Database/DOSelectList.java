/*
 * Pairs a name with a selected flag, both public and set by the constructor.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOSelectList {
    public String Name;
    public boolean Selected;

    public DOSelectList(String name, boolean selected) {
        Name = name;
        Selected = selected;
    }
}
