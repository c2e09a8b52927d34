/*
 * Carries one councillor's contact details as strings, plus a boxed Integer id. All fields start
 * null, so any code reading name, ward, email, phone or office has to allow for null until the
 * setters run.
 */
package com.cylevex.mycleancity.model;

public class Councillor {

    private Integer id;
    private String name;
    /**
     * The ward is text, not a number, so it is compared as a string.
     */
    private String ward;
    private String email;
    private String phone;
    private String office;

    public String getName() {
        return name;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getWard() {
        return ward;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }
}
