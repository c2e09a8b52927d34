package com.google.firebase.c;

import com.google.android.gms.common.internal.r;

public class b_2 {
    private String a;

    public b_2(String str) {
        this.a = str;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash depend only on the token string, so two instances with the same token
        // are equal.
        if (!(obj instanceof b_2)) {
            return false;
        }
        b_2 other = (b_2) obj;
        return r.a(this.a, other.a);
    }

    @Override
    public int hashCode() {
        return r.a(new Object[]{this.a});
    }

    @Override
    public String toString() {
        return r.a(this).a("token", this.a).toString();
    }
}
