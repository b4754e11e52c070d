package com.nightonke.blurlockview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bestanti.phoneboots.R;

public class a extends FrameLayout {

    private boolean e = false;
    private View a;
    private View b;
    private ObjectAnimator c;
    private ObjectAnimator d;

    public a(Context context) {
        this(context, null);
    }

    public a(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dot_view, this, true);
        a = findViewById(R.id.selected);
        b = findViewById(R.id.unselected);
        a();
    }

    @Override
    public void setSelected(boolean selected) {
        // XOR is false when the new value equals the current one, so setting the same state again
        // returns early and restarts no fade.
        if (!(this.e ^ selected)) {
            return;
        }
        this.e = selected;
        if (selected) {
            // Alphas jump to the start values first, so the fade begins from a known state even if
            // an earlier fade was stopped halfway.
            a.setAlpha(0f);
            b.setAlpha(1f);
            // Running fades are cancelled before being replaced, so two animators never drive the
            // same view's alpha at once.
            if (c != null) {
                c.cancel();
            }
            if (d != null) {
                d.cancel();
            }
            c = ObjectAnimator.ofFloat(a, "alpha", 0, 1);
            c.setDuration(300);
            c.start();
            d = ObjectAnimator.ofFloat(b, "alpha", 1, 0);
            d.setDuration(300);
            d.start();
        } else {
            a.setAlpha(1f);
            b.setAlpha(0f);
            if (c != null) {
                c.cancel();
            }
            if (d != null) {
                d.cancel();
            }
            c = ObjectAnimator.ofFloat(a, "alpha", 1, 0);
            c.setDuration(300);
            c.start();
            d = ObjectAnimator.ofFloat(b, "alpha", 0, 1);
            d.setDuration(300);
            d.start();
        }
    }

    /**
     * Shows the unselected look: view a hidden, view b fully visible. The flag e is left
     * unchanged.
     */
    public void a() {
        a.setAlpha(0f);
        b.setAlpha(1f);
    }
}
