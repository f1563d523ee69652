/*
 * Mutable holder for the properties of one tracked event. EventTracker turns each field into a
 * property whose key matches the field's name, including the leading dollar signs, and leaves out
 * fields that are null or empty. The dollar-sign names are kept as written in both the fields and
 * their accessors, so they must stay in step with the keys EventTracker writes.
 */
package com.dramerex.lib_coremodel.bean;

/**
 * Properties of one tracked advert or element event.
 */
public class SystemAdBean {
    private String business_module;
    /**
     * Sent under the key $title, dollar sign included.
     */
    private String $title;
    private String page_type;
    private String item_type;
    private String item_id;
    /**
     * Position of the element, kept as text and sent unchanged under $element_position.
     */
    private String $element_position;
    /**
     * Sent under the key $element_name.
     */
    private String $element_name;

    public String getBusiness_module() {
        return business_module;
    }

    public void setBusiness_module(String business_module) {
        this.business_module = business_module;
    }

    public String get$title() {
        return $title;
    }

    public void set$title(String $title) {
        this.$title = $title;
    }

    public String getPage_type() {
        return page_type;
    }

    public void setPage_type(String page_type) {
        this.page_type = page_type;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String get$element_position() {
        return $element_position;
    }

    public void set$element_position(String $element_position) {
        this.$element_position = $element_position;
    }

    public String get$element_name() {
        return $element_name;
    }

    public void set$element_name(String $element_name) {
        this.$element_name = $element_name;
    }
}
