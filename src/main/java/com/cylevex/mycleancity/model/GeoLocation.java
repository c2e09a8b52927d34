/*
 * Holds a point as boxed Double latitude and longitude, plus Integer id and type. Any of these may
 * be null, and unboxing an unset coordinate into a double throws NullPointerException.
 */
package com.cylevex.mycleancity.model;

public class GeoLocation {

    private Integer id;
    private Double latitude;
    private Double longitude;
    private Integer type;

    public Integer getId() {
        return id;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Double getLongitude() {
        return longitude;
    }
}
