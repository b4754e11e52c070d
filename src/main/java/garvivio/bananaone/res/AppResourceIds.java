/*
 * Re-exports the app's generated R resource ids under nested classes grouped by resource kind, so
 * the bananaone code refers to one place for layouts, views, strings, drawables, styles and
 * styleables. Each field is assigned the matching R value, so renaming or removing a resource in
 * the app breaks compilation here.
 */
package garvivio.bananaone.res;

import com.bestanti.phoneboots.R;

/** The app resources the bananaone views use, by kind. */
public class AppResourceIds {

    /**
     * Theme style for full-screen dialogs.
     */
    public static class Style {
        public static final int FullDialog = R.style.FullDialog;
    }

    /**
     * Layouts for the three rating-and-exit dialog variants, the update dialog, the share item,
     * the two native pager pages and the slider pager page.
     */
    public static class Layout {
        public static final int dialog_rating_and_exit_type_1 = R.layout.dialog_rating_and_exit_type_1;
        public static final int dialog_rating_and_exit_type_2 = R.layout.dialog_rating_and_exit_type_2;
        public static final int dialog_rating_and_exit_type_3 = R.layout.dialog_rating_and_exit_type_3;
        public static final int dialog_update = R.layout.dialog_update;
        public static final int layout_share_item = R.layout.layout_share_item;
        public static final int page_adapter_native_1 = R.layout.page_adapter_native_1;
        public static final int page_adapter_native_2 = R.layout.page_adapter_native_2;
        public static final int page_adapter_slider = R.layout.page_adapter_slider;
    }

    /**
     * View ids that code looks up inside the inflated layouts listed above.
     */
    public static class Id {
        public static final int root = R.id.root;
        public static final int myTextViewTitle = R.id.myTextViewTitle;
        public static final int messageTv = R.id.messageTv;
        public static final int myButtonClose = R.id.myButtonClose;
        public static final int exit = R.id.exit;
        public static final int rateMe = R.id.rateMe;
        public static final int myNativeAdsLayout = R.id.myNativeAdsLayout;
        public static final int myTextViewMsg = R.id.myTextViewMsg;
        public static final int myButtonUpdate = R.id.myButtonUpdate;
        public static final int myButtonCancel = R.id.myButtonCancel;
        public static final int myButtonActionShare = R.id.myButtonActionShare;
        public static final int cardView = R.id.cardView;
        public static final int ratingBar = R.id.ratingBar;
        public static final int myButtonAction = R.id.myButtonAction;
        public static final int myImageViewbg = R.id.myImageViewbg;
        public static final int myTextViewDes = R.id.myTextViewDes;
        public static final int myImageViewIcon = R.id.myImageViewIcon;
    }

    /**
     * Inside AppResourceIds this nested class shadows java.lang.String, so code in this file has
     * to write java.lang.String to mean the JDK type.
     */
    public static class String {
        public static final int exit_app = R.string.exit_app;
        public static final int exit_message = R.string.exit_message;
        public static final int rate_this_app = R.string.rate_this_app;
        public static final int rate_me = R.string.rate_me;
        public static final int new_version = R.string.new_version;
        public static final int suggest_update = R.string.suggest_update;
        public static final int force_update = R.string.force_update;
    }

    /**
     * Drawables for a large loading background and a small loading icon.
     */
    public static class Drawable {
        public static final int bg_loading_large = R.drawable.bg_loading_large;
        public static final int ic_loading_small = R.drawable.ic_loading_small;
    }

    /**
     * Styleable entries for the shareType attribute set: the int[] is what obtainStyledAttributes
     * takes, and the three ints are indexes into the TypedArray it returns.
     */
    public static class Styleable {
        public static final int[] shareType = R.styleable.shareType;
        public static final int shareType_shareBg = R.styleable.shareType_shareBg;
        public static final int shareType_shareSrc = R.styleable.shareType_shareSrc;
        public static final int shareType_shareTitle = R.styleable.shareType_shareTitle;
    }
}
