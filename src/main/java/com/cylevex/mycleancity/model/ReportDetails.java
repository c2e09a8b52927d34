/*
 * Carries one reported issue in two groups of fields. The first holds title, description, address,
 * photo, status, date and priority; the second holds map position, type, pictures, icon and list
 * index. Primitive id and priority default to 0, while every boxed or string field starts null.
 */
package com.cylevex.mycleancity.model;

public class ReportDetails {
    private int id;
    private int priority;
    private String title;
    private String description;
    private String address;
    private String photoUrl;
    private String status;
    /**
     * The date is kept as text exactly as supplied; nothing here parses or checks its format.
     */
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

    /**
     * Map fields: position (lat, lng as text), issue type, comma-separated picture paths, type
     * icon path and the report's place in the map's list.
     */
    private Integer userId;
    /**
     * Coordinates are stored as strings, so callers must parse them, for example
     * Double.parseDouble("19.07"). A null value makes parseDouble throw NullPointerException, and
     * malformed text throws NumberFormatException.
     */
    private String lat;
    private String lng;
    private Integer type;
    private String pics;
    private String issue;
    /**
     * This is separate from status; setting one leaves the other unchanged.
     */
    private String statusName;
    private String remarks;
    private String iconUrl;
    /**
     * This is a boxed Integer, so getIndex returns null while it is unset, and unboxing that null
     * to an int throws NullPointerException.
     */
    private Integer index;

    /**
     * Boxes the primitive id, so this getter never returns null, unlike getType and getIndex.
     */
    public Integer getId() {
        return id;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
