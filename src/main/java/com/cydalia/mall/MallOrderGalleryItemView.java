/*
 * Builds one gallery cell from the mallimagegalleryitemview layout: an overlay layer and a brand
 * image sized by ImageSizes for the item type. The gallery toggles the overlay and passes setImage
 * either a loaded drawable or a fallback resource.
 */
package com.cydalia.mall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cydalia.R;
import com.cydalia.datacenter.ImageSizes;
import com.cydalia.util.ImageDrawable;
import com.cydalia.util.WccImageView;

public class MallOrderGalleryItemView extends LinearLayout {

    private View contentView;
    private LinearLayout overlayLayout;
    private WccImageView brandImage;

    /**
     * Views inflated from XML keep this default of 17, since only the (Context, int) constructor
     * changes it.
     */
    private int itemType = 17;

    public MallOrderGalleryItemView(Context context, int itemType) {
        super(context);
        // Assigned before initViews because the image size is looked up from it there.
        this.itemType = itemType;
        initViews(context);
    }

    public MallOrderGalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(final Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.mallimagegalleryitemview, this, true);

        overlayLayout = (LinearLayout) contentView.findViewById(R.id.galleyoverlaylayout);
        brandImage = (WccImageView) contentView.findViewById(R.id.galleyimage);

        // A non-positive sizes[0] keeps the layout's own image size; otherwise sizes[0] and
        // sizes[1] become width and height.
        int[] sizes = ImageSizes.getSizes(itemType);
        if (sizes[0] > 0) {
            brandImage.getLayoutParams().width = sizes[0];
            brandImage.getLayoutParams().height = sizes[1];
        }

    }

    public final void hideOverlay() {
        // INVISIBLE keeps the overlay's space in the layout, so the cell's size does not change.
        overlayLayout.setVisibility(View.INVISIBLE);
    }

    public final void showOverlay() {
        overlayLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A valid drawable wins; otherwise imgResId -1 removes the image with GONE and any other id
     * shows that resource.
     */
    public final void setImage(ImageDrawable imgDrawable, int imgResId) {
        if (imgDrawable != null && imgDrawable.isValid()) {
            brandImage.setVisibility(View.VISIBLE);
            brandImage.setImageDrawable(imgDrawable);
        } else {
            if (imgResId == -1) {
                brandImage.setVisibility(View.GONE);
            } else {
                brandImage.setVisibility(View.VISIBLE);
                brandImage.setImageResource(imgResId);
            }
        }
    }

    public WccImageView getBrandImage() {
        return brandImage;
    }

}
