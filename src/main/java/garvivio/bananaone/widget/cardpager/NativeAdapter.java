/*
 * Shows ad items as pager cards, with every page drawn from one of two layouts chosen once when
 * the adapter is built. It serves CardPageListener through CardProvider. cardViews has one slot
 * per item; instantiateItem fills a slot and destroyItem clears it, so getCardView returns null
 * for pages that are not alive. baseElevation is read from the first card inflated. Tapping either
 * the action button or the card replaces the link placeholders, sets the hosting UtilizeActivity's
 * link-clicked flag and opens the link.
 */
package garvivio.bananaone.widget.cardpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import garvivio.bananaone.model.AdItem;
import garvivio.bananaone.config.ads.AdConstants;
import garvivio.bananaone.util.AdNetworkChooser;
import garvivio.bananaone.util.AdViewUtils;
import garvivio.bananaone.res.AppResourceIds;
import garvivio.bananaone.screen.UtilizeActivity;

import java.util.ArrayList;
import java.util.List;

public class NativeAdapter extends PagerAdapter implements CardProvider {
    private List<AdItem> items;
    private Context context;
    /**
     * The slots are pre-filled with nulls so that set(position) in instantiateItem has an existing
     * index to replace.
     */
    private List<CardView> cardViews;
    private float baseElevation;
    /**
     * This is an index into layoutIds and is shared by every page.
     */
    private int layoutIndex = 0;
    private final int[] layoutIds = new int[]{
            AppResourceIds.Layout.page_adapter_native_1,
            AppResourceIds.Layout.page_adapter_native_2
    };

    public NativeAdapter(Context context, List<AdItem> items) {
        this.items = items;
        cardViews = new ArrayList<>();
        // With null or empty items no slots are created.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                cardViews.add(null);
            }
        }
        // One of the page layouts is picked for all pages
        layoutIndex = AdNetworkChooser.randomInt(0, layoutIds.length - 1);
        this.context = context;
    }

    @Override
    public float getBaseElevation() {
        return baseElevation;
    }

    @Override
    public CardView getCardView(int position) {
        // This returns null for a page the pager has destroyed or not yet built, and
        // CardPageListener checks for that null.
        return cardViews.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(layoutIds[layoutIndex], container, false);
        // The view is inflated without attaching so it can be added explicitly; the pager requires
        // every page to be placed in the container here.
        container.addView(view);
        bindItem(items.get(position), view);
        CardView cardView = (CardView) view.findViewById(AppResourceIds.Id.cardView);

        // Zero means the base elevation has not been captured yet, so only the first inflated
        // card's XML elevation is used.
        if (baseElevation == 0) {
            baseElevation = cardView.getCardElevation();
        }

        // The max elevation equals the peak that CardPageListener sets (base + 7×base).
        cardView.setMaxCardElevation(baseElevation * 8);
        cardViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot makes getCardView return null for this page from now on.
        cardViews.set(position, null);
    }

    private void bindItem(final AdItem item, View view) {
        TextView title = (TextView) view.findViewById(AppResourceIds.Id.myTextViewTitle);
        MaterialRatingBar ratingBar = (MaterialRatingBar) view.findViewById(AppResourceIds.Id.ratingBar);
        Button buttonAction = (Button) view.findViewById(AppResourceIds.Id.myButtonAction);
        ImageView bgImageMain = (ImageView) view.findViewById(AppResourceIds.Id.myImageViewbg);
        // Glide shows bg_loading_large both while the image loads and if loading fails.
        Glide.with(context).load(item.getImageUrl()).placeholder(AppResourceIds.Drawable.bg_loading_large).error(AppResourceIds.Drawable.bg_loading_large).into(bgImageMain);
        title.setText(item.getTitle());
        ratingBar.setRating(item.getRating());
        // The button and the whole card both open the same item link.
        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(item.getLink());
            }
        });
        view.findViewById(AppResourceIds.Id.cardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(item.getLink());
            }
        });
    }

    private void openLink(String link) {
        // The host's link-clicked flag is set only when the context is a UtilizeActivity, and it
        // is set before the link opens.
        if (context instanceof UtilizeActivity) {
            ((UtilizeActivity)context).setLinkClicked(true);
        }
        // Fill in the placeholders of the link before opening it
        link = link.replace("{SOURCE}", "1").
                replace("{ADS_TYPE}", AdConstants.nativeAdsType);
        // At this point a link containing s={SOURCE}&t={ADS_TYPE} reads s=1&t= followed by the
        // native ads type.
        AdViewUtils.openUrl(context, link);
    }
}
