package com.cylevex.mycleancity.model;

/**
 * Report data held as plain values. Status and date are strings used as given, with no parsing
 * here.
 */
public class ReportDetails {
    /**
     * id and priority have setters only; nothing in this class reads them back.
     */
    private int id;
    private int priority;
    private String title;
    private String description;
    private String address;
    private String photoUrl;
    private String status;
    private String date;

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
