/*
 * Renders ad items as slider cards using the same layout and binding as the card-pager slider
 * adapter, but without CardProvider: no base elevation is captured and the card's max elevation
 * stays as the layout sets it. The pager calls instantiateItem and destroyItem as pages enter and
 * leave, and each page is inflated, added to the container and bound to its item. Every bind picks
 * a random tint for the action button. The button and the card both open the item link with the
 * slider ads type filled in.
 */
package garvivio.bananaone.widget.infinitecycleviewpager.adapter;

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

public class PlainSliderAdapter extends PagerAdapter {

    private List<AdItem> items;
    private Context context;
    /**
     * Each slot holds the card for a live page at that position and is null otherwise.
     */
    private List<CardView> cardViews;

    public PlainSliderAdapter(Context context, List<AdItem> items) {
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
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object from instantiateItem is the page view itself, so identity comparison
        // matches them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(AppResourceIds.Layout.page_adapter_slider, container, false);
        // Inflation did not attach the view, so it is added here as the pager requires.
        container.addView(view);
        bindItem(items.get(position), view);
        CardView cardView = (CardView) view.findViewById(AppResourceIds.Id.cardView);

        // The slot is replaced rather than added, which relies on the nulls pre-filled in the
        // constructor.
        cardViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Nulling the slot drops the reference to the removed card.
        cardViews.set(position, null);
    }

    private void bindItem(final AdItem item, View view) {
        TextView titleTextView = (TextView) view.findViewById(AppResourceIds.Id.myTextViewTitle);
        TextView descriptionTextView = (TextView) view.findViewById(AppResourceIds.Id.myTextViewDes);
        Button button = (Button) view.findViewById(AppResourceIds.Id.myButtonAction);
        // The button label comes from the item's action text.
        button.setText(item.getActionText());
        RoundedImageView bannerImageView = (RoundedImageView) view.findViewById(AppResourceIds.Id.myImageViewIcon);
        // ic_loading_small stands in while the icon loads and if loading fails.
        Glide.with(context).load(item.getImageUrl()).placeholder(AppResourceIds.Drawable.ic_loading_small).error(AppResourceIds.Drawable.ic_loading_small).into(bannerImageView);

        titleTextView.setText(item.getTitle());
        descriptionTextView.setText(item.getDescription());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(item.getLink());
            }
        });
        // Tapping anywhere on the card opens the same link as the button.
        view.findViewById(AppResourceIds.Id.cardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(item.getLink());
            }
        });

        // Tint the button with a randomly picked color
        button.getBackground().setColorFilter(context.getResources().
                getColor(AdConstants.buttonColors[AdNetworkChooser.randomInt(0, AdConstants.buttonColors.length - 1)]), PorterDuff.Mode.SRC_IN);
        // The rating is bound last, after the listeners and the tint.
        MaterialRatingBar ratingBar = (MaterialRatingBar) view.findViewById(AppResourceIds.Id.ratingBar);
        ratingBar.setRating(item.getRating());
    }

    private void openLink(String link) {
        // The link-clicked flag is set only when the host is a UtilizeActivity.
        if (context instanceof UtilizeActivity) {
            ((UtilizeActivity)context).setLinkClicked(true);
        }
        // Fill in the placeholders of the link before opening it
        link = link.replace("{SOURCE}", "1").
                replace("{ADS_TYPE}", AdConstants.sliderAdsType);
        // At this point a link with t={ADS_TYPE}&s={SOURCE} reads t= plus the slider ads type and
        // s=1.
        AdViewUtils.openUrl(context, link);
    }
}
