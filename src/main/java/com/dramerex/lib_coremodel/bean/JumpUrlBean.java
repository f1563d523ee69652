/*
 * Serializable holder of where a jump came from, so a whole bean can travel inside an Intent extra
 * or a Bundle. JumpUrlUtils.copy copies all ten fields one by one, and buildSpm joins module,
 * page, terms, item and resource in that order. A field added here is therefore left out of copies
 * until copy is extended as well.
 */
package com.dramerex.lib_coremodel.bean;

import java.io.Serializable;

/**
 * Attribution of a jump: where it comes from (module, page, terms, item, resource) and its spm.
 */
public class JumpUrlBean implements Serializable {
    private String origin;
    /**
     * A stored spm; buildSpm never reads it and derives its result from the five parts below.
     */
    private String origin_spm;
    /**
     * Enters the built spm with an m in front of it.
     */
    private String origin_terms;
    /**
     * Fourth part of the built spm, after module, page and terms.
     */
    private String origin_item;
    private String origin_id;
    /**
     * Last part of the built spm.
     */
    private String origin_resource;
    /**
     * First part of the built spm.
     */
    private String origin_module;
    /**
     * Second part of the built spm, right after the module.
     */
    private String origin_page;
    /**
     * Copied along by JumpUrlUtils.copy but never part of the spm.
     */
    private String utm;
    private String item_type;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOrigin_spm() {
        return origin_spm;
    }

    public void setOrigin_spm(String origin_spm) {
        this.origin_spm = origin_spm;
    }

    public String getOrigin_terms() {
        return origin_terms;
    }

    public void setOrigin_terms(String origin_terms) {
        this.origin_terms = origin_terms;
    }

    public String getOrigin_item() {
        return origin_item;
    }

    public void setOrigin_item(String origin_item) {
        this.origin_item = origin_item;
    }

    public String getOrigin_id() {
        return origin_id;
    }

    public void setOrigin_id(String origin_id) {
        this.origin_id = origin_id;
    }

    public String getOrigin_resource() {
        return origin_resource;
    }

    public void setOrigin_resource(String origin_resource) {
        this.origin_resource = origin_resource;
    }

    public String getOrigin_module() {
        return origin_module;
    }

    public void setOrigin_module(String origin_module) {
        this.origin_module = origin_module;
    }

    public String getOrigin_page() {
        return origin_page;
    }

    public void setOrigin_page(String origin_page) {
        this.origin_page = origin_page;
    }

    public String getUtm() {
        return utm;
    }

    public void setUtm(String utm) {
        this.utm = utm;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }
}
