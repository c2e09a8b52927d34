package com.cylevex.mycleancity.model;

/**
 * One of the user's reports as MyReportsFragment fills it from the server's fields of the same
 * names; pics holds the comma-separated picture paths.
 */
public class ReportDetails2 {

    private Integer id;
    private Integer statusId;
    private Integer userId;
    private Integer type;
    private String lat;
    private String description;
    private String pics;
    private String issue;
    private String statusName;
    private String remarks;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
