/*
 * Pairs a boxed Integer id with a name; both stay null until set.
 */
package com.cylevex.mycleancity.model;

public class IdentifiedName {

    private Integer id;
    private String name;

    public String getName() {
        return name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
