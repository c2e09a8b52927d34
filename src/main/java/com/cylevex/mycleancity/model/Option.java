/*
 * Carries the same id, name and code as NamedItem, but its id is a primitive int that defaults to
 * 0, and it has no toString override.
 */
package com.cylevex.mycleancity.model;

public class Option {
    private int id;
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
