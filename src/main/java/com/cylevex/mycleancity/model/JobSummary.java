/*
 * Groups job counts under a label: total, pending and completed, each a boxed Integer that stays
 * null until set. Nothing here ties them together, so pending plus completed need not equal total.
 */
package com.cylevex.mycleancity.model;

public class JobSummary {
    private String label;
    private Integer total;
    private Integer pending;
    private Integer completed;

    public String getLabel() {
        return label;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getTotal() {
        return total;
    }

    public void setPending(Integer pending) {
        this.pending = pending;
    }

    public Integer getPending() {
        return pending;
    }

    public void setCompleted(Integer completed) {
        this.completed = completed;
    }

    public Integer getCompleted() {
        return completed;
    }
}
