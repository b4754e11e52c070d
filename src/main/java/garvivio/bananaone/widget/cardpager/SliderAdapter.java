/*
 * Shows ad items as slider cards with an icon, title, description, rating and a call-to-action
 * button. Like the native adapter, it serves CardPageListener through CardProvider: each item has
 * one card slot, filled on instantiate and nulled on destroy, and baseElevation is read from the
 * first card. Each bind tints the action button with a color picked at random from
 * AdConstants.buttonColors, so a page rebuilt after being destroyed may change color. Button and
 * card clicks open the item link with the slider ads type filled in.
 */
package garvivio.bananaone.widget.cardpager;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import garvivio.bananaone.model.AdItem;
import garvivio.bananaone.config.ads.AdConstants;
import garvivio.bananaone.util.AdNetworkChooser;
import garvivio.bananaone.util.AdViewUtils;
import garvivio.bananaone.res.AppResourceIds;
import garvivio.bananaone.screen.UtilizeActivity;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends PagerAdapter implements CardProvider {

    private List<AdItem> items;
    private Context context;
    /**
     * There is one entry per item, null whenever that page is not instantiated.
     */
    private List<CardView> cardViews;
    /**
     * The value stays 0 until the first page is inflated, so CardPageListener reads 0 before then.
     */
    private float baseElevation;

    public SliderAdapter(Context context, List<AdItem> items) {
        this.items = items;
        cardViews = new ArrayList<>();
        // With null or empty items no slots are created.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                cardViews.add(null);
            }
        }
        this.context = context;
    }

    @Override
    public float getBaseElevation() {
        return baseElevation;
    }

    @Override
    public CardView getCardView(int position) {
        // This returns null for pages that are not alive, and callers must handle that.
        return cardViews.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(AppResourceIds.Layout.page_adapter_slider, container, false);
        // The page must be added to the container here, since inflation above did not attach it.
        container.addView(view);
        bindItem(items.get(position), view);
        CardView cardView = (CardView) view.findViewById(AppResourceIds.Id.cardView);

        // Only the first card's XML elevation becomes the base value.
        if (baseElevation == 0) {
            baseElevation = cardView.getCardElevation();
        }

        // This matches the largest elevation CardPageListener applies, which is 8× the base.
        cardView.setMaxCardElevation(baseElevation * 8);
        cardViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot makes the listener skip this destroyed card.
        cardViews.set(position, null);
    }

    private void bindItem(final AdItem item, View view) {
        TextView titleTextView = (TextView) view.findViewById(AppResourceIds.Id.myTextViewTitle);
        TextView descriptionTextView = (TextView) view.findViewById(AppResourceIds.Id.myTextViewDes);
        Button button = (Button) view.findViewById(AppResourceIds.Id.myButtonAction);
        // The button label comes from the item, not from the layout.
        button.setText(item.getActionText());
        RoundedImageView bannerImageView = (RoundedImageView) view.findViewById(AppResourceIds.Id.myImageViewIcon);
        // The small loading icon is shown while the image loads and again on failure.
        Glide.with(context).load(item.getImageUrl()).placeholder(AppResourceIds.Drawable.ic_loading_small).error(AppResourceIds.Drawable.ic_loading_small).into(bannerImageView);

        titleTextView.setText(item.getTitle());
        descriptionTextView.setText(item.getDescription());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(item.getLink());
            }
        });

        // Tint the button with a randomly picked color
        button.getBackground().setColorFilter(context.getResources().
                getColor(AdConstants.buttonColors[AdNetworkChooser.randomInt(0, AdConstants.buttonColors.length - 1)]), PorterDuff.Mode.SRC_IN);
        // Tapping anywhere on the card behaves like the action button.
        view.findViewById(AppResourceIds.Id.cardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(item.getLink());
            }
        });

        // The rating is bound last, after the click handlers and the tint.
        MaterialRatingBar ratingBar = (MaterialRatingBar) view.findViewById(AppResourceIds.Id.ratingBar);
        ratingBar.setRating(item.getRating());
    }

    private void openLink(String link) {
        // The link-clicked flag is set only when the host context is a UtilizeActivity.
        if (context instanceof UtilizeActivity) {
            ((UtilizeActivity)context).setLinkClicked(true);
        }
        // Fill in the placeholders of the link before opening it
        link = link.replace("{SOURCE}", "1").
                replace("{ADS_TYPE}", AdConstants.sliderAdsType);
        // By here {SOURCE} has become 1 and {ADS_TYPE} has become the slider ads type; for
        // example, t={ADS_TYPE} becomes t= plus that type.
        AdViewUtils.openUrl(context, link);
    }
}
