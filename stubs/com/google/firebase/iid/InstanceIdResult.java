// Stand-in for Firebase's InstanceIdResult: holds the token handed back by FirebaseInstanceId.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
