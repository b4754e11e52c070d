// Stand-in for com.github.javiersantos:bottomdialogs (not served by Maven Central): a dialog at the
// bottom of the screen with a title, a custom view and positive/negative buttons.
package com.github.javiersantos.bottomdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomDialog {

    public interface ButtonCallback {
        void onClick(BottomDialog dialog);
    }

    private final Dialog dialog;

    private BottomDialog(final Builder b) {
        Context context = b.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(b.cancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(b.title);
        title.setTextSize(20);
        root.addView(title);
        if (b.customView != null) root.addView(b.customView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Unlike the library's builder, which has setNegativeText, this one has no setter for it:
        // the negative button is added only when onNegative is set and always reads the platform's
        // Cancel string.
        if (b.onNegative != null) buttons.addView(button(context, context.getString(android.R.string.cancel), b.onNegative));
        if (b.positiveText != null) buttons.addView(button(context, b.positiveText, b.onPositive));
        root.addView(buttons);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private Button button(Context context, CharSequence text, final ButtonCallback callback) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) callback.onClick(BottomDialog.this);
            }
        });
        return button;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, positiveText;
        private boolean cancelable = true;
        private View customView;
        private ButtonCallback onPositive, onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder onPositive(ButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder setPositiveText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setCustomView(View view) {
            customView = view;
            return this;
        }

        public Builder onNegative(ButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public BottomDialog build() {
            return new BottomDialog(this);
        }
    }
}
