/*
 * Pairs a language ID with its name; toString returns only the name, so printing or concatenating
 * the object shows the name rather than the ID.
 */
package com.syvitix.govpartnerexternal.Database;

public class DOLanguage {
    public String LanguageID;
    public String LanguageName;

    public DOLanguage(String languageID, String languageName) {
        LanguageID = languageID;
        LanguageName = languageName;
    }

    @Override
    public String toString() {
        return LanguageName;
    }
}
