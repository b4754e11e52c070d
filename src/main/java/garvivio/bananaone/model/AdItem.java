/*
 * Immutable value holder for one house ad card: every field is set once in the constructor and
 * then only read through its getter.
 */
package garvivio.bananaone.model;

/** One house ad card. */
public class AdItem {
    private final String title;
    private final String imageUrl;
    private final String description;
    private final String actionText;
    private final String link;
    private final float rating;

    /**
     * Any argument may be passed through unchecked, nulls included; the house ad parser in
     * AdViewUtils always passes 0 for rating and the same install label as actionText.
     */
    public AdItem(String title, String imageUrl, String description, String actionText, String link, float rating) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.description = description;
        this.actionText = actionText;
        this.link = link;
        this.rating = rating;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getActionText() {
        return actionText;
    }

    public String getLink() {
        return link;
    }

    public float getRating() {
        return rating;
    }
}
