// Stand-in for Firebase Auth's AuthResult: the result of a sign-in that succeeded.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
