// Stand-in for the progressviews library (not served on Maven Central): where a circle bar starts.
package com.natasa.progressviews.utils;

public enum ProgressStartPoint {
    BOTTOM(90f);

    public final float degrees;

    ProgressStartPoint(float degrees) {
        this.degrees = degrees;
    }
}
