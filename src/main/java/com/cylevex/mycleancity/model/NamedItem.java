/*
 * Holds a boxed id, a name and a code for one item.
 */
package com.cylevex.mycleancity.model;

public class NamedItem {
    private Integer id;
    private String name;
    private String code;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returning the name lets widgets that render items through toString, such as ArrayAdapter,
     * show it. The result is null while the name is unset.
     */
    @Override
    public String toString() {
        return getName();
    }
}
