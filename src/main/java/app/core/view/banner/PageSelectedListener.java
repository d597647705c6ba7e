package app.core.view.banner;

/**
 * Told which banner item was selected: whether an ad is loaded for it, its position in the data,
 * and the colour taken from its image (null when none is known).
 */
public interface PageSelectedListener {
    void onSelected(boolean hasAd, int index, Integer color);
}
