// Stand-in for Facebook Audience Network's ad error.
package com.facebook.ads;

public class AdError {
    private final String message;

    /**
     * Takes only a message, while the SDK's AdError also carries an error code.
     */
    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
