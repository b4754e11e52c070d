/*
 * setViewPager creates one TextView per adapter page inside a horizontal LinearLayout and hooks
 * the pager. Scrolling records currentPosition and currentOffset for onDraw, and a page change
 * runs updateTabs to recolour the selected tab. Setters whose values live on the tab views call
 * updateTabs, while those read only in onDraw just invalidate. Tabs are built from the adapter's
 * count at that call, so pages added later get no tab until setViewPager runs again.
 */
package com.telvolor.masterclean.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per page title, a tap selects that page, and an indicator
 * under the selected tab follows the pager.
 */
public class SlidingTab extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;
    private boolean shouldExpand;
    private int dividerColor;
    private int underlineHeight;
    private int indicatorHeight;
    private int textSize;
    private int textColor;
    private int indicatorColor;
    private int selectedTextColor;
    private int tabBackground;

    public SlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the container to the scroll view's width, so expanded tabs have
        // the full width to share.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; this lets the underline, indicator and dividers be
        // drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The 14 sp default is converted to pixels once, here. Later calls to setTextSize take
        // pixels directly.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        textColor = selectedTextColor = indicatorColor = Color.BLACK;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // position is the page on the left and offset is the fraction (0 to 1) by which
                // the next page has moved in. onDraw uses both to slide the indicator.
                currentPosition = position;
                currentOffset = offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // The pager must already have its adapter when this is called, because getAdapter is used
        // without a check.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // Horizontal padding equals the text size in pixels and is fixed when the tab is
            // created. For example, 14 sp at density 3 gives 42 px on each side, and later text
            // size changes do not alter it.
            tab.setPadding(textSize, 0, textSize, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTab.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        // The starting position comes from the pager, so the indicator sits under the right tab
        // before any scroll event.
        currentPosition = pager.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // With shouldExpand, each tab gets width 0 and weight 1, so the tabs split the width
            // equally; otherwise each tab is as wide as its text.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The colour follows the pager's current item at call time, which is why
            // onPageSelected runs this again.
            tab.setTextColor(pager != null && i == pager.getCurrentItem() ? selectedTextColor : textColor);
            // tabBackground starts at 0, and setBackgroundResource(0) gives the tab no background.
            tab.setBackgroundResource(tabBackground);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // No tabs exist before setViewPager, so nothing is drawn and getChildAt is never reached
        // with no children.
        if (count == 0) return;
        int height = getHeight();
        // The mask sets the alpha byte to 0x40 (about a quarter opacity) and keeps the RGB, so the
        // full-width underline is a faint form of the indicator colour. underlineHeight and
        // indicatorHeight start at 0, so neither shows until it is set.
        paint.setColor(indicatorColor & 0x40FFFFFF);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // The last tab has no neighbour, so it skips interpolation. Otherwise the edges move
        // toward the next tab: with offset 0.5 and lefts of 0 and 200, left becomes 100, and right
        // moves the same way.
        if (currentOffset > 0 && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        paint.setColor(dividerColor);
        for (int i = 0; i < count - 1; i++) {
            View child = tabsContainer.getChildAt(i);
            // Every tab but the last gets a 1 px divider at its right edge covering the middle
            // half of the height. With integer division, a height of 50 gives a line from 12 to
            // 37.
            canvas.drawRect(child.getRight(), height / 4, child.getRight() + 1, height * 3 / 4, paint);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabs();
    }

    public void setDividerColor(int dividerColor) {
        // Colours and heights are read only in onDraw, so a repaint is enough for these setters.
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeight) {
        this.underlineHeight = underlineHeight;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        // Only the text size of existing tabs changes; their padding keeps the value set in
        // setViewPager.
        textSize = textSizePx;
        updateTabs();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabs();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabs();
    }

    public void setTabBackground(int resId) {
        tabBackground = resId;
        updateTabs();
    }
}
