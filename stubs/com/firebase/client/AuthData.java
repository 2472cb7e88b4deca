// Stand-in for the Firebase client's AuthData, written from this app's callers: the signed-in user.
package com.firebase.client;

import java.util.HashMap;
import java.util.Map;

public class AuthData {
    private final String uid;
    private final String provider;
    private final Map<String, Object> providerData = new HashMap<String, Object>();

    AuthData(String uid, String provider, String email) {
        this.uid = uid;
        this.provider = provider;
        providerData.put("email", email);
    }

    public String getUid() {
        return uid;
    }

    public String getProvider() {
        return provider;
    }

    public Map<String, Object> getProviderData() {
        return providerData;
    }
}
