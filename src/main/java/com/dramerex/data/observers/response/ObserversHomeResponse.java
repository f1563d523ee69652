/*
 * Gson model of an observer's home header; the read count arrives as text, the article count as a
 * number.
 */
package com.dramerex.data.observers.response;

public class ObserversHomeResponse {
    private String avatar;
    private String name;
    private String readCountStr;
    private int articleCount;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getReadCountStr() {
        return readCountStr;
    }

    public int getArticleCount() {
        return articleCount;
    }
}
