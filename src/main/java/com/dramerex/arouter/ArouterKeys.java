/*
 * Constants only; the private constructor stops instances. Sender and receiving page must use the
 * same key.
 */
package com.dramerex.arouter;

/**
 * Extra keys under which a JumpUrlBean travels to a routed page.
 */
public final class ArouterKeys {
    public static final String FILTER_BEAN = "filterbean";
    public static final String FliterBean = "fliterBean";
    public static final String ARG_JUMPURLDATA = "jumpurldata";

    private ArouterKeys() {
    }
}
