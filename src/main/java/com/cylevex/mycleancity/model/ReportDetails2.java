package com.cylevex.mycleancity.model;

/**
 * One of the user's reports as MyReportsFragment fills it: typeId holds the report id, imageUrl
 * the issue, address the comma-separated picture paths and ward the status name.
 */
public class ReportDetails2 {

    private Integer typeId;
    private Integer reportId;
    private Integer userId;
    private Integer statusId;
    private String title;
    private String description;
    private String address;
    private String imageUrl;
    private String ward;
    private String createdAt;
    private String dateTime;

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public Integer getReportId() {
        return reportId;
    }

    public void setReportId(Integer reportId) {
        this.reportId = reportId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWard() {
        return ward;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
