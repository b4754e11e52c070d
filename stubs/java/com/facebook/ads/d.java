// Stand-in for Facebook Audience Network's ad error (obfuscated name as the app uses it).
package com.facebook.ads;

public class d {
    private final String message;

    public d(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
