// Stand-in for Firebase Auth's AuthCredential (no sign-in service here).
package com.google.firebase.auth;

public abstract class AuthCredential {
}
