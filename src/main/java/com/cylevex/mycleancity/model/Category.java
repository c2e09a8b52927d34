package com.cylevex.mycleancity.model;

/**
 * A summary row as InfoRowAdapter reads it: label holds the background colour, sortOrder the
 * drawable id, iconUrl the title and parentId the value.
 */
public class Category {

    private int id;
    private String label;
    private Integer sortOrder;
    private String iconUrl;
    private Integer parentId;

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(String color) {
        this.label = color;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setIcon(Integer icon) {
        this.sortOrder = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setTitle(String title) {
        this.iconUrl = title;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setCount(Integer count) {
        this.parentId = count;
    }
}
