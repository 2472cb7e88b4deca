// Stand-in for the Firebase client's FirebaseError, written from this app's callers: a failed
// sign-in or write, with its code and message.
package com.firebase.client;

public class FirebaseError {
    public static final int USER_DOES_NOT_EXIST = -1;
    public static final int INVALID_PASSWORD = -2;

    private final int code;
    private final String message;

    public FirebaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
