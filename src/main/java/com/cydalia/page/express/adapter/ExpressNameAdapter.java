/*
 * Binds each express company row through BaseQuickAdapter: name and phone as text, and a logo
 * loaded from the item's image URL, with app_pp when there is no usable URL. The divider under a
 * row depends on the next item in the adapter's data. The row's own pos value is the index used to
 * find that item. The divider stays where two neighbouring rows share a sort key and is hidden
 * where a group ends.
 */
package com.cydalia.page.express.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.image.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydalia.R;
import com.cydalia.net.model.express.ExpressNameItem;

import kotlin.text.StringsKt;

import java.util.List;

public final class ExpressNameAdapter extends BaseQuickAdapter<ExpressNameItem, BaseViewHolder> {
    /**
     * i goes to BaseQuickAdapter as the row layout, and list becomes the adapter data that
     * getData() reads below.
     */
    public ExpressNameAdapter(int i, List<ExpressNameItem> list) {
        super(i, list);
    }

    @Override
    public void convert(BaseViewHolder helper, ExpressNameItem item) {
        // A null item leaves the recycled row's views exactly as they were last bound.
        if (item != null) {
            helper.setText(R.id.tv_express_name, item.getExpressName());
            helper.setText(R.id.tv_express_phone, item.getPhone());
            ImageView expressImg = helper.getView(R.id.img_express);
            String imgUrl = item.getImg();
            // With no URL, or one that StringsKt.isBlank rejects, the row shows app_pp directly and makes no
            // load request.
            if (imgUrl == null || StringsKt.isBlank(imgUrl)) {
                expressImg.setImageResource(R.drawable.app_pp);
            } else {
                ImageLoader imageLoader = ImageLoader.INSTANCE;
                Context mContext = this.mContext;
                String imageUrl = item.getImg();
                if (imageUrl == null) {
                    imageUrl = "";
                }
                // The same app_pp drawable is passed as the last argument, so the blank-URL case
                // and this load path end on the same image.
                imageLoader.displayImageWithPlaceholderAndError(mContext, imageUrl, expressImg, false, -1, R.drawable.app_pp);
            }
            View bottomLine = helper.getView(R.id.express_bottom_line);
            // With exactly one row the divider is shown. With a null pos the divider keeps
            // whatever visibility the recycled view last had.
            if (getData().size() == 1) {
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                Integer pos = item.getPos();
                if (pos != null) {
                    pos.intValue();
                    // pos must equal the item's index in getData(). With keys A, a, B: pos 0 sees
                    // a, equal ignoring case, so the divider is shown. Pos 1 sees B, so it is
                    // hidden. Pos 2 gives nextPos 3, past the end, so it is hidden.
                    int nextPos = pos.intValue() + 1;
                    if (nextPos >= getData().size()) {
                        bottomLine.setVisibility(View.INVISIBLE);
                    } else {
                        String nextSortKey = getData().get(nextPos).getSortKey();
                        String nowSortKey = item.getSortKey();
                        // The line stays only when StringsKt.equals matches this row's sort key with the next
                        // row's, so it is hidden where one group ends.
                        if (StringsKt.equals(nowSortKey, nextSortKey, true)) {
                            bottomLine.setVisibility(View.VISIBLE);
                        } else {
                            bottomLine.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }

    }
}
