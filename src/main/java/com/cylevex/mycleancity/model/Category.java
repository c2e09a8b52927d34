package com.cylevex.mycleancity.model;

/**
 * A summary row as InfoRowAdapter shows it: a background colour, a drawable id, a title and a
 * count.
 */
public class Category {

    private int id;
    private String color;
    private Integer icon;
    private String title;
    private Integer count;

    public void setId(int id) {
        this.id = id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
