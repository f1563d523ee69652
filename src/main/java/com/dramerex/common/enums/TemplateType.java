/*
 * Each constant's value is the same text as its name, so getValue() and name() return equal
 * strings.
 */
package com.dramerex.common.enums;

/**
 * Card templates: the platform's own styling, or the boss-member style.
 */
public enum TemplateType {
    TEMPLATES("TEMPLATES"),
    BOSSMEMBER("BOSSMEMBER");

    private final String value;

    TemplateType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
