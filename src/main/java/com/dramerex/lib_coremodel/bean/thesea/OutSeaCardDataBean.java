/*
 * Read-only data for a card's button: an id, a link, a type and the button's two colours, given as
 * text.
 */
package com.dramerex.lib_coremodel.bean.thesea;

/**
 * A card's data as far as its button needs it; transparency is how transparent its button is, in percent (0 is opaque).
 */
public class OutSeaCardDataBean {
    private String id;
    private String linkUrl;
    private String type;
    private String buttonBackground;
    private String buttonFontColor;
    /**
     * Uses the same percent scale as ColorUtils.withTransparency, which clamps values outside 0 to
     * 100; an unset value reads as 0.
     */
    private int transparency;

    public String getId() {
        return id;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getType() {
        return type;
    }

    public String getButtonBackground() {
        return buttonBackground;
    }

    public String getButtonFontColor() {
        return buttonFontColor;
    }

    public int getTransparency() {
        return transparency;
    }
}
