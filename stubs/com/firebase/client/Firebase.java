// Stand-in for the Firebase client's Firebase reference, written from this app's callers: password
// sign-in and writes. Its backend cannot be had here, so the data tree and the signed-in user live in
// this process, shared by every Firebase; listeners are called on the calling thread. The app reads
// nothing back; getValue() is the one extra member, so that a run or a test can see what was written.
package com.firebase.client;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class Firebase {

    public interface AuthStateListener {
        void onAuthStateChanged(AuthData authData);
    }

    public interface AuthResultHandler {
        void onAuthenticated(AuthData authData);

        void onAuthenticationError(FirebaseError firebaseError);
    }

    public interface CompletionListener {
        void onComplete(FirebaseError firebaseError, Firebase firebase);
    }

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Object LOCK = new Object();
    private static final Map<String, Object> tree = new HashMap<String, Object>();
    private static final List<AuthStateListener> authListeners = new ArrayList<AuthStateListener>();
    private static AuthData auth;

    private final String url;
    private final String path;

    public Firebase(String url) {
        this(url, "");
    }

    private Firebase(String url, String path) {
        this.url = url;
        this.path = path;
    }

    /** Nothing to set up: the tree is kept in this process. */
    public static void setAndroidContext(Context context) {
    }

    public Firebase child(String pathString) {
        return new Firebase(url, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** The listener hears the current state now and every change after. */
    public void addAuthStateListener(AuthStateListener listener) {
        AuthData current;
        synchronized (LOCK) {
            authListeners.add(listener);
            current = auth;
        }
        listener.onAuthStateChanged(current);
    }

    /** An email address with a non-empty password signs in; its uid follows from the address. */
    public void authWithPassword(String email, String password, AuthResultHandler handler) {
        if (email == null || !EMAIL.matcher(email).matches()) {
            handler.onAuthenticationError(new FirebaseError(FirebaseError.USER_DOES_NOT_EXIST,
                    "The specified user does not exist."));
        } else if (password == null || password.isEmpty()) {
            handler.onAuthenticationError(new FirebaseError(FirebaseError.INVALID_PASSWORD,
                    "The specified password is incorrect."));
        } else {
            String uid = UUID.nameUUIDFromBytes(email.toLowerCase().getBytes(StandardCharsets.UTF_8)).toString();
            AuthData authData = new AuthData(uid, "password", email);
            setAuth(authData);
            handler.onAuthenticated(authData);
        }
    }

    public AuthData getAuth() {
        synchronized (LOCK) {
            return auth;
        }
    }

    public void unauth() {
        if (getAuth() != null) {
            setAuth(null);
        }
    }

    private static void setAuth(AuthData authData) {
        List<AuthStateListener> listeners;
        synchronized (LOCK) {
            auth = authData;
            listeners = new ArrayList<AuthStateListener>(authListeners);
        }
        for (AuthStateListener listener : listeners) {
            listener.onAuthStateChanged(authData);
        }
    }

    /** Replaces the value at this path; maps become branches, null removes. */
    public void setValue(Object value) {
        synchronized (LOCK) {
            put(tree, path, value);
        }
    }

    /** Sets each key (a path below this one) and reports the result to the listener. */
    public void updateChildren(Map<String, Object> values, CompletionListener listener) {
        synchronized (LOCK) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                put(tree, child(entry.getKey()).path, entry.getValue());
            }
        }
        if (listener != null) {
            listener.onComplete(null, this);
        }
    }

    /** The value at this path (a Map for a branch), or null: the extra read member. */
    public Object getValue() {
        synchronized (LOCK) {
            Object node = tree;
            for (String key : path.split("/")) {
                if (key.isEmpty()) continue;
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
            return node;
        }
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> node, String path, Object value) {
        List<String> keys = new ArrayList<String>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        if (keys.isEmpty()) { // the root: replaced by a map's entries, cleared otherwise
            node.clear();
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    put(node, String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            return;
        }
        for (String key : keys.subList(0, keys.size() - 1)) {
            Object next = node.get(key);
            if (!(next instanceof Map)) {
                next = new HashMap<String, Object>();
                node.put(key, next);
            }
            node = (Map<String, Object>) next;
        }
        String last = keys.get(keys.size() - 1);
        if (value == null) {
            node.remove(last);
        } else if (value instanceof Map) {
            Map<String, Object> branch = new HashMap<String, Object>();
            put(branch, "", value);
            node.put(last, branch);
        } else {
            node.put(last, value);
        }
    }
}
