/*
 * Pairs a language label with a selection flag, and both are strings that stay null until set.
 */
package com.elmedex.android.bean;

public class LanguageBean {
    private String language;
    private String isSelect;

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
