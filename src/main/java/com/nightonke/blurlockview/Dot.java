/*
 * Shows one passcode dot as two stacked child views from the dot_view layout and cross-fades them
 * over 300 ms when the selection changes. The selected flag holds the requested state, while the
 * two alpha values show it. showUnselected sets the alphas without touching the flag, which the
 * constructor relies on because the flag starts false.
 */
package com.nightonke.blurlockview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bestanti.phoneboots.R;

public class Dot extends FrameLayout {

    /**
     * Starts false, which matches the alphas that showUnselected sets in the constructor.
     */
    private boolean selected = false;
    private View selectedView;
    private View unselectedView;
    /**
     * The latest fade for each view is kept, so the next change can cancel it.
     */
    private ObjectAnimator selectedAnimator;
    private ObjectAnimator unselectedAnimator;

    public Dot(Context context) {
        this(context, null);
    }

    public Dot(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attach set to true, so both views are already children of this frame when
        // they are looked up.
        LayoutInflater.from(context).inflate(R.layout.dot_view, this, true);
        selectedView = findViewById(R.id.selected);
        unselectedView = findViewById(R.id.unselected);
        showUnselected();
    }

    @Override
    public void setSelected(boolean selected) {
        // XOR is false when the new value equals the current one, so setting the same state again
        // returns early and restarts no fade.
        if (!(this.selected ^ selected)) {
            return;
        }
        this.selected = selected;
        if (selected) {
            // Alphas jump to the start values first, so the fade begins from a known state even if
            // an earlier fade was stopped halfway.
            selectedView.setAlpha(0f);
            unselectedView.setAlpha(1f);
            // Running fades are cancelled before being replaced, so two animators never drive the
            // same view's alpha at once.
            if (selectedAnimator != null) {
                selectedAnimator.cancel();
            }
            if (unselectedAnimator != null) {
                unselectedAnimator.cancel();
            }
            selectedAnimator = ObjectAnimator.ofFloat(selectedView, "alpha", 0, 1);
            selectedAnimator.setDuration(300);
            selectedAnimator.start();
            unselectedAnimator = ObjectAnimator.ofFloat(unselectedView, "alpha", 1, 0);
            unselectedAnimator.setDuration(300);
            unselectedAnimator.start();
        } else {
            // Mirror of the branch above: the selected view fades from 1 to 0 while the unselected
            // one fades in.
            selectedView.setAlpha(1f);
            unselectedView.setAlpha(0f);
            if (selectedAnimator != null) {
                selectedAnimator.cancel();
            }
            if (unselectedAnimator != null) {
                unselectedAnimator.cancel();
            }
            selectedAnimator = ObjectAnimator.ofFloat(selectedView, "alpha", 1, 0);
            selectedAnimator.setDuration(300);
            selectedAnimator.start();
            unselectedAnimator = ObjectAnimator.ofFloat(unselectedView, "alpha", 0, 1);
            unselectedAnimator.setDuration(300);
            unselectedAnimator.start();
        }
    }

    /**
     * Shows the unselected look: selectedView hidden, unselectedView fully visible. The flag
     * selected is left unchanged.
     */
    public void showUnselected() {
        // Alpha alone hides the view, so it keeps its layout space and both views stay stacked in
        // the frame.
        selectedView.setAlpha(0f);
        unselectedView.setAlpha(1f);
    }
}
