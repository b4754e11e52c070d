/*
 * Holds constants the house ad views share: the type names a link's {ADS_TYPE} can take, and the
 * tint colours for slider card buttons.
 */
package garvivio.bananaone.config.ads;

import com.bestanti.phoneboots.R;

public class AdConstants {
    /** Values put into a house ad link's {ADS_TYPE}. */
    public static final String nativeAdsType = "native";
    public static final String sliderAdsType = "slider";
    /** Colour resources the slider cards' buttons are tinted with. */
    public static final int[] buttonColors = {R.color.ad_button_green, R.color.ad_button_blue, R.color.ad_button_orange};
}
