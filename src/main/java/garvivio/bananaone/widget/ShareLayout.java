/*
 * Builds a share row as a compound view: a layout holding an image button and a title is inflated
 * into this LinearLayout, then optional XML attributes set the button background, the button image
 * and the title text. All three constructors route through init, so code-created and XML-inflated
 * instances get the same children.
 */
package garvivio.bananaone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import garvivio.bananaone.res.AppResourceIds;

public class ShareLayout extends LinearLayout {

    private ImageButton shareButton;
    private TextView titleView;
    public ShareLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attaching to this view must happen before the findViewById calls below, because they
        // only search this view's own children.
        LayoutInflater.from(context).inflate(AppResourceIds.Layout.layout_share_item, this, true);
        shareButton = (ImageButton) findViewById(AppResourceIds.Id.myButtonActionShare);
        titleView = (TextView) findViewById(AppResourceIds.Id.myTextViewTitle);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs,AppResourceIds.Styleable.shareType);
            // A value of -1 means the attribute was not given, and the layout's own drawable is
            // then left in place.
            int bgId = array.getResourceId(AppResourceIds.Styleable.shareType_shareBg,-1);
            int srcId = array.getResourceId(AppResourceIds.Styleable.shareType_shareSrc,-1);
            String title = array.getString(AppResourceIds.Styleable.shareType_shareTitle);
            // The TypedArray is recycled only after all three values are read, since it cannot be
            // read once recycled.
            array.recycle();
            if (bgId != -1) {
                shareButton.setBackgroundResource(bgId);
            }
            if (srcId != -1) {
                shareButton.setImageResource(srcId);
            }
            // A null title means the attribute is absent, so the inflated layout's text stays.
            if (title != null) {
                titleView.setText(title);
            }
        }
    }
}
