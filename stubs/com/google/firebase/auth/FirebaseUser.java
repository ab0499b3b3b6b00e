// Stand-in for Firebase Auth's FirebaseUser: the signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {

    FirebaseUser() {
    }
}
