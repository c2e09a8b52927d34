/*
 * Pairs a text label with an android.location.Address; both stay null until their setters are
 * called.
 */
package com.cylevex.mycleancity.model;

import android.location.Address;

public class LocationInfo {
    private String label;
    private Address address;

    public String getLabel() {
        return label;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
