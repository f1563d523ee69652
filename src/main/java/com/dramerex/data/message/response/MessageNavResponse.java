/*
 * Serializable so a tab can be put into an Intent or router extra; Gson fills title.
 */
package com.dramerex.data.message.response;

import java.io.Serializable;

/**
 * A navigation tab of the message area.
 */
public class MessageNavResponse implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
}
