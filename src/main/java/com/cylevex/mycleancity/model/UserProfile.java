/*
 * Holds a user's profile fields as strings, plus a boxed Integer id. Each field starts null and is
 * set on its own, so a partly filled profile is possible, and readers should expect null for any
 * field not yet assigned.
 */
package com.cylevex.mycleancity.model;

public class UserProfile {

    private Integer id;

    private String name;

    private String email;

    private String address;

    private String city;

    /**
     * The ward is kept as text, so comparisons with it are string comparisons.
     */
    private String ward;

    public String getAddress() {
        return address;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getWard() {
        return ward;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
