/*
 * Holds one complaint's title, description and status as strings. The strings start null until
 * their setters run, and the int id defaults to 0.
 */
package com.cylevex.mycleancity.model;

public class ComplaintSummary {

    private int id;
    private String title;
    private String description;
    private String status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
