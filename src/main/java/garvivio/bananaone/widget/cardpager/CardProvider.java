/*
 * Lets a pager listener reach each page's card and the base elevation without knowing which
 * adapter is in use.
 */
package garvivio.bananaone.widget.cardpager;

import android.support.v7.widget.CardView;

/** A pager adapter whose cards a CardPageListener raises and scales. */
public interface CardProvider {
    float getBaseElevation();

    CardView getCardView(int position);

    int getCount();
}
