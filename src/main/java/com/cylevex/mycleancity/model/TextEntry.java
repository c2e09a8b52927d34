/*
 * Holds a titled block of text. The int id defaults to 0, and title and body stay null until set.
 */
package com.cylevex.mycleancity.model;

public class TextEntry {

    private int id;
    private String title;
    private String body;

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
