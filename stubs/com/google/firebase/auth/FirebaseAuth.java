// Stand-in for Firebase Auth's FirebaseAuth: the app only declares a field of this type and
// never calls it, so the class has no members.
package com.google.firebase.auth;

public class FirebaseAuth {
    private FirebaseAuth() {
    }
}
