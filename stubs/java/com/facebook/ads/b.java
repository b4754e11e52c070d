// Stand-in for Facebook Audience Network's ad type (obfuscated name as the app uses it).
package com.facebook.ads;

public interface b {
}
