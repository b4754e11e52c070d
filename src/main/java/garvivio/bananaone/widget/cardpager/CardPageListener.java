/*
 * Gives a ViewPager a card effect: while the user drags, the card being left loses elevation and
 * the card being approached gains it, and in centered mode their scale moves between 1.0 and 1.1
 * as well. The constructor registers the listener on the pager, and card views plus base elevation
 * come from a CardProvider. The previous scroll offset is kept between callbacks to tell the
 * scroll direction. setCentered animates the current card into or out of the enlarged look; the
 * PageTransformer and the other listener callbacks are empty.
 */
package garvivio.bananaone.widget.cardpager;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

public class CardPageListener implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    private ViewPager pager;
    private CardProvider adapter;
    /**
     * Holds the positionOffset from the previous onPageScrolled call; a drop in the offset means
     * the user is scrolling backwards.
     */
    private float lastOffset;
    /**
     * When true, scrolling also scales cards, and the current card sits at 1.1.
     */
    private boolean centered;

    public CardPageListener(final ViewPager pager, CardProvider adapter) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        this.adapter = adapter;
    }

    public void setCentered(boolean centered) {
        // Only a real change animates; passing the value already held just stores it again.
        if (this.centered && !centered) {
            CardView card = adapter.getCardView(pager.getCurrentItem());
            if (card != null) {
                card.animate().scaleY(1);
                card.animate().scaleX(1);
            }
        } else if (!this.centered && centered) {
            CardView card = adapter.getCardView(pager.getCurrentItem());
            if (card != null) {
                card.animate().scaleY(1.1f);
                card.animate().scaleX(1.1f);
            }
        }

        this.centered = centered;
    }

     @Override
     public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int realCurrentPosition;
        int nextPosition;
        float baseElevation = adapter.getBaseElevation();
        float realOffset;
        boolean goingLeft = lastOffset > positionOffset;

        // If we're going backwards, onPageScrolled receives the last position
        // instead of the current one
        if (goingLeft) {
            realCurrentPosition = position + 1;
            nextPosition = position;
            // Worked case: lastOffset 0.6 and positionOffset 0.4 means going left, so the current
            // page is position+1 and realOffset is 1-0.4=0.6, the share of the way already moved
            // off it.
            realOffset = 1 - positionOffset;
        } else {
            nextPosition = position + 1;
            realCurrentPosition = position;
            realOffset = positionOffset;
        }

        // Avoid crash on overscroll
        if (nextPosition > adapter.getCount() - 1
                || realCurrentPosition > adapter.getCount() - 1) {
            // Returning here skips the lastOffset update, so the next call compares against the
            // older offset.
            return;
        }

        CardView currentCard = adapter.getCardView(realCurrentPosition);

        if (currentCard != null) {
            if (centered) {
                // The current card goes from 1.1 at realOffset 0 down to 1.0 at 1; at 0.25 it is
                // 1+0.1*0.75=1.075.
                float scaleX = (float) (1 + 0.1 * (1 - realOffset));
                currentCard.setScaleX(scaleX);
                currentCard.setScaleY(scaleX);
            }

            // The elevation runs from 8×base at realOffset 0 down to base at 1; for example, base
            // 2 at 0.5 gives 2+2*7*0.5=9. The adapters set the max card elevation to 8×base, which
            // matches the top of this range.
            currentCard.setCardElevation((baseElevation + baseElevation
                    * 7 * (1 - realOffset)));
        }

        CardView nextCard = adapter.getCardView(nextPosition);

        // We might be scrolling fast enough so that the next (or previous) card
        // was already destroyed.
        if (nextCard != null) {
            if (centered) {
                // This mirrors the current card: the next card grows from 1.0 toward 1.1 as
                // realOffset rises.
                float scaleX = (float) (1 + 0.1 * (realOffset));
                nextCard.setScaleX(scaleX);
                nextCard.setScaleY(scaleX);
            }
            nextCard.setCardElevation((baseElevation + baseElevation * (7)
                    * realOffset));
        }

        // The raw offset is stored, not realOffset, because the direction test compares raw
        // offsets.
        lastOffset = positionOffset;
    }

    @Override
    public void transformPage(View page, float position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
