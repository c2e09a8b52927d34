/*
 * Value class wrapping one string: two instances are equal when their strings are equal or both
 * null, the hash code follows the string, and toString prints it under the label "token".
 */
package com.google.firebase.c;

import com.google.android.gms.common.internal.Objects;

public class b_2 {
    private String a;

    public b_2(String str) {
        this.a = str;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof b_2)) {
            return false;
        }
        b_2 other = (b_2) obj;
        return Objects.equal(this.a, other.a);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(new Object[]{this.a});
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("token", this.a).toString();
    }
}
