/*
 * Stateless helpers for JumpUrlBean: a field-by-field copy and an spm string built from five of
 * the bean's fields. FORM_ID gives the form id to ask about, for example through
 * AdApi.checkFormComplete.
 */
package com.dramerex.lib_coremodel.utils;

import android.text.TextUtils;

import com.dramerex.lib_coremodel.bean.JumpUrlBean;

/**
 * Copies attribution beans and builds their spm.
 */
public final class JumpUrlUtils {
    /** The activity interest (subscription) form. */
    public static final String FORM_ID = "activity_interest";

    private JumpUrlUtils() {
    }

    /**
     * A new bean with the same fields; an empty one for null.
     */
    public static JumpUrlBean copy(JumpUrlBean bean) {
        // The copy is a separate object, so changing it leaves the original untouched.
        JumpUrlBean copy = new JumpUrlBean();
        if (bean != null) {
            copy.setOrigin(bean.getOrigin());
            copy.setOrigin_spm(bean.getOrigin_spm());
            copy.setOrigin_terms(bean.getOrigin_terms());
            copy.setOrigin_item(bean.getOrigin_item());
            copy.setOrigin_id(bean.getOrigin_id());
            copy.setOrigin_resource(bean.getOrigin_resource());
            copy.setOrigin_module(bean.getOrigin_module());
            copy.setOrigin_page(bean.getOrigin_page());
            copy.setUtm(bean.getUtm());
            copy.setItem_type(bean.getItem_type());
        }
        return copy;
    }

    /**
     * module.page, then ".m" + terms, "." + item and "." + resource for those that are set:
     * module b17, page p1 and terms 顶部轮播 give "b17.p1.m顶部轮播".
     */
    public static String buildSpm(JumpUrlBean bean) {
        // The bean must not be null. Missing parts leave no empty slot behind, so module b17 with
        // item 5 alone gives "b17.5".
        StringBuilder spm = new StringBuilder();
        append(spm, "", bean.getOrigin_module());
        append(spm, "", bean.getOrigin_page());
        append(spm, "m", bean.getOrigin_terms());
        append(spm, "", bean.getOrigin_item());
        append(spm, "", bean.getOrigin_resource());
        return spm.toString();
    }

    private static void append(StringBuilder spm, String prefix, String value) {
        // Skips both null and empty values, together with their prefix.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // A dot goes only between parts, never at the start, so a single module b17 gives "b17".
        if (spm.length() > 0) {
            spm.append('.');
        }
        spm.append(prefix).append(value);
    }
}
