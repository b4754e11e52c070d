// Stand-in for Facebook Audience Network's ad type.
package com.facebook.ads;

/**
 * Declares no methods here, whereas the SDK's Ad declares members such as destroy and
 * getPlacementId.
 */
public interface Ad {
}
