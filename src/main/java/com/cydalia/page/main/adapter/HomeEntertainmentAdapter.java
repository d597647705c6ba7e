/*
 * Binds config Elements to image tiles, loaded through the host fragment with rounded corners. A
 * highlight label appears only on the first tile.
 */
package com.cydalia.page.main.adapter;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydalia.R;
import com.cydalia.net.model.config.Element;

import app.common.util.ScreenUtil;
import app.image.ImageLoader;
import app.image.RoundedCorners;

import java.util.List;

// 精彩活动适配器
public final class HomeEntertainmentAdapter extends BaseQuickAdapter<Element, BaseViewHolder> {
    public final Fragment fragment;
    /**
     * The 15dp radius is converted to pixels once, when the adapter is built, and that single
     * instance is shared by every row.
     */
    public final RoundedCorners imageOptions = new RoundedCorners(ScreenUtil.INSTANCE.dpToPx(15f), false, false, false, false, false, 62, null);

    public HomeEntertainmentAdapter(Fragment fragment, int layoutResId, List<Element> data) {
        super(layoutResId, data);
        this.fragment = fragment;
    }

    @Override
    public void convert(BaseViewHolder helper, Element item) {
        if (item != null) {
            ImageView showImg = helper.getView(R.id.show_img);
            ImageLoader.INSTANCE.displayFragmentImage(fragment, item.getElementImage(), showImg,
                    R.drawable.icon_default_image_small, R.drawable.icon_default_image_small, imageOptions);

            // Only the row at adapter position 0 shows tv_strong_txt; every other row hides it.
            helper.setVisible(R.id.tv_strong_txt, helper.getAdapterPosition() == 0);
        }
    }
}
