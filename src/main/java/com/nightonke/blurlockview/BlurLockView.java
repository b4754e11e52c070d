/*
 * Builds a passcode pad in code and checks digits as they are tapped. The constructor lays out the
 * title, a row for the dots and four rows of three keys, and setCorrectPassword sets the passcode
 * length by adding one Dot per character. Each digit tap lights the next Dot, appends the key's
 * tag to input and reports the new input. When input reaches the passcode length it is compared: a
 * match is reported and kept, a mismatch is cleared and reported. The right key clears, and the
 * left key only calls its listener.
 */
package com.nightonke.blurlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Passcode pad: a title, one dot per digit of the correct passcode, the keys 0-9 and a left and a
 * right button (the right one clears the input). A full entry reports correct or incorrect;
 * an incorrect one is cleared.
 */
public class BlurLockView extends FrameLayout implements View.OnClickListener {

    /** Left button click. */
    public interface OnLeftButtonClickListener {
        void onClick();
    }

    /** Reports a correct passcode, an incorrect passcode and each change of the input. */
    public interface OnPasswordInputListener {
        void correct(String inputPassword);

        void incorrect(String inputPassword);

        void input(String inputPassword);
    }

    private final TextView title;
    private final TextView left;
    private final TextView right;
    private final LinearLayout dots;
    /**
     * Digits typed so far. Its length is also the index of the next Dot to light, so it never
     * grows past correctPassword's length.
     */
    private final StringBuilder input = new StringBuilder();
    /**
     * Empty until setCorrectPassword runs, and there are no Dots then, so digit taps are ignored
     * until a passcode is set.
     */
    private String correctPassword = "";
    private OnPasswordInputListener passwordListener;
    private OnLeftButtonClickListener leftListener;

    public BlurLockView(Context context) {
        this(context, null);
    }

    public BlurLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Side of each key: 80 dp in pixels, so at a density of 2.0 this is 160 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        title = key(root, "", LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        root.addView(dots);
        // Every third index starts a new row, giving 123, 456, 789 and L0R, and each key's tag is
        // its own character.
        String keys = "123456789L0R";
        LinearLayout row = null;
        for (int i = 0; i < keys.length(); i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER);
                root.addView(row);
            }
            key(row, String.valueOf(keys.charAt(i)), size, size).setOnClickListener(this);
        }
        // The L and R keys are found by the tags key() gave them, then blanked so only
        // setLeftButton and setRightButton put text on them.
        left = (TextView) findViewWithTag("L");
        right = (TextView) findViewWithTag("R");
        left.setText("");
        right.setText("");
    }

    private TextView key(LinearLayout parent, String text, int width, int height) {
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setTag(text);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        key.setGravity(Gravity.CENTER);
        parent.addView(key, new LinearLayout.LayoutParams(width, height));
        return key;
    }

    @Override
    public void onClick(View v) {
        if (v == left) {
            if (leftListener != null) leftListener.onClick();
        } else if (v == right) {
            clear();
        } else if (input.length() < correctPassword.length()) {
            // Once input is full, the length check above ignores further taps, so a correct entry
            // stays shown and blocks more input until clear runs.
            dots.getChildAt(input.length()).setSelected(true);
            // The tag is the digit's character, so tapping 7 then 3 builds "73".
            input.append(v.getTag());
            String password = input.toString();
            if (passwordListener != null) passwordListener.input(password);
            if (password.length() == correctPassword.length()) {
                if (password.equals(correctPassword)) {
                    if (passwordListener != null) passwordListener.correct(password);
                } else {
                    // Input and Dots are reset before incorrect is called, but the listener still
                    // receives the wrong entry kept in password.
                    clear();
                    if (passwordListener != null) passwordListener.incorrect(password);
                }
            }
        }
    }

    private void clear() {
        input.setLength(0);
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setSelected(false);
        }
    }

    /**
     * Clears input before removing the Dots, since clear walks the current Dots. One Dot is then
     * added per character, so "1234" gives four.
     */
    public void setCorrectPassword(String password) {
        correctPassword = password;
        clear();
        dots.removeAllViews();
        for (int i = 0; i < password.length(); i++) {
            dots.addView(new Dot(getContext()));
        }
    }

    /** Sets the input type (only numbers exist) and clears the input. */
    public void setType(Password type, boolean smoothly) {
        // Both arguments are ignored; only the input and the Dots are reset.
        clear();
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        passwordListener = listener;
    }

    public void setOnLeftButtonClickListener(OnLeftButtonClickListener listener) {
        leftListener = listener;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setLeftButton(String text) {
        left.setText(text);
    }

    public void setRightButton(String text) {
        right.setText(text);
    }
}
