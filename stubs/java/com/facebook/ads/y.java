// Stand-in for Facebook Audience Network's rewarded video ad: it never loads.
package com.facebook.ads;

public class y implements b {
    /** Loads: no ad is ever served. */
    public void a() {
    }

    /** Is loaded. */
    public boolean b() {
        return false;
    }
}
