/*
 * Feeds a mixed news list in which each NewsModel's item type selects one of the five layouts
 * registered in the constructor. convert dispatches on that type to a bind method. The news
 * binders fill in the title, source, time and tag, load images through the fragment, and register
 * their row container as a child-click target. Ad rows cache the loaded NativeExpressADView on the
 * model, so a rebind reattaches that view instead of requesting again. Below API 26, closing an ad
 * removes its row. adWidth and adHeight are read only when a new ad is requested.
 */
package com.cydalia.page.main.adapter;

import android.os.Build;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.cydalia.R;
import com.cydalia.ads.gdt.GdtNativeView;
import com.cydalia.net.model.news.NewsModel;

import app.image.ImageLoader;

import java.util.List;
import java.util.Objects;

// 首页资讯列表适配器
public final class HomeNewsAdapter extends BaseMultiItemQuickAdapter<NewsModel, BaseViewHolder> {
    public final Fragment fragment;
    /**
     * Setting this after an ad has loaded affects only later requests, not ads that are already
     * cached.
     */
    public int adWidth;
    public Integer adHeight;

    public HomeNewsAdapter(Fragment fragment, List<NewsModel> data, int adWidth, Integer adHeight) {
        super(data);
        this.fragment = fragment;
        this.adWidth = adWidth;
        this.adHeight = adHeight;

        // These numbers must match what NewsModel.getItemType returns: 1 left image, 2 right
        // image, 3 single image, 4 three images, 5 ad.
        addItemType(1, R.layout.item_home_gridview_news_left);
        addItemType(2, R.layout.item_home_gridview_news_right);
        addItemType(3, R.layout.item_home_gridview_news_single);
        addItemType(4, R.layout.item_home_gridview_news_three);
        addItemType(5, R.layout.item_home_gridview_news_ad);
    }

    public final void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public final void setAdHeight(Integer adHeight) {
        this.adHeight = adHeight;
    }

    @Override
    public void convert(BaseViewHolder helper, NewsModel item) {
        // A null item or an unregistered type binds nothing. Example: type 4 fails the checks for
        // 1, 2 and 3, then reaches bindThreeImageNews.
        Integer n = (item != null) ? item.getItemType() : null;

        if (n == null || n != 1) {
            if (n == null || n != 2) {
                if (n == null || n != 3) {
                    if (n == null || n != 4) {
                        if (n != null && n == 5) {
                            bindAdView(helper, item);
                        }
                    } else {
                        bindThreeImageNews(helper, item);
                    }
                } else {
                    bindSingleImageNews(helper, item);
                }
            } else {
                bindRightImageNews(helper, item);
            }
        } else {
            bindLeftImageNews(helper, item);
        }
    }

    public final void bindAdView(BaseViewHolder holder, final NewsModel newsModel) {
        final GdtNativeView gdtView = holder.getView(R.id.ad_view);
        // The close handler finds the row by comparing the closed view with each model's cached
        // ad. On API 26 and above, or when no model holds that view, no row is removed.
        gdtView.setAdClosedListener(new GdtNativeView.AdClosedListener() {
            @Override
            public void onClosed(NativeExpressADView nativeExpressADView) {
                if (Build.VERSION.SDK_INT < 26) {
                    if (nativeExpressADView != null) {
                        NewsModel newsMode = null;
                        for (NewsModel row : getData()) {
                            if (Objects.equals((row != null) ? row.getAdView() : null, nativeExpressADView)) {
                                newsMode = row;
                                break;
                            }
                        }
                        if (newsMode != null) {
                            int pos = getData().indexOf(newsMode);
                            // The index is looked up at close time, so it reflects any removals
                            // made since the row was bound.
                            HomeNewsAdapter.this.remove(pos);
                        }
                    }
                }
            }
        });
        // A cached ad is reattached, avoiding a second load for the same row.
        if (newsModel.getAdView() != null) {
            NativeExpressADView adView = newsModel.getAdView();
            gdtView.attachAd(adView);
        } else {
            FragmentActivity act = fragment.getActivity();
            // Without a host activity no request is made, and the ad slot stays empty.
            if (act == null) {
                return;
            } else {
                gdtView.setAdLoadedListener(new GdtNativeView.AdLoadedListener() {
                    @Override
                    public void onLoaded(NativeExpressADView ad) {
                        // Caching the ad on the model makes later binds of this row take the
                        // attach branch above.
                        newsModel.setAdView(ad);
                    }
                });
                gdtView.resetRendered();
                GdtNativeView.loadAdWithDefaults(gdtView, act, "YOUR_GDT_POS_ID", adWidth, adHeight, null, false, 0, false, 208, null);
            }
        }
    }

    public final void bindSingleImageNews(BaseViewHolder holder, NewsModel model) {
        holder.setText(R.id.tv_news_title, model.getTitle());
        holder.setText(R.id.tv_source, model.getSource());
        holder.setText(R.id.tv_time, model.getDisplayPublishTime());

        final ImageView newsImg = holder.getView(R.id.img_news_pic);
        // 判断是否为空
        String tmp = model.getImageUrl();
        // A null URL skips loading, so a recycled ImageView keeps whatever it showed before.
        if (tmp != null) {
            ImageLoader.displayFragmentImage$default(ImageLoader.INSTANCE, fragment, tmp, newsImg, null, null, null, 56, null);
        }

        holder.setText(R.id.tv_type, model.getTag());
        // Each layout's binder registers its own container id, so a click handler must tell
        // rl_item, rl_item_left, rl_item_right and rl_item_three apart.
        holder.addOnClickListener(R.id.rl_item);
    }

    public final void bindLeftImageNews(BaseViewHolder holder, NewsModel model) {
        holder.setText(R.id.tv_left_title, model.getTitle());
        holder.setText(R.id.tv_left_source, model.getSource());
        holder.setText(R.id.tv_left_time, model.getDisplayPublishTime());

        final ImageView newsImg = holder.getView(R.id.iv_img_news);
        // 判断是否为空
        String tmp = model.getImageUrl();
        if (tmp != null) {
            ImageLoader.displayFragmentImage$default(ImageLoader.INSTANCE, fragment, tmp, newsImg, null, null, null, 56, null);
        }

        holder.setText(R.id.tv_type, model.getTag());
        holder.addOnClickListener(R.id.rl_item_left);
    }

    public final void bindRightImageNews(BaseViewHolder holder, NewsModel model) {
        holder.setText(R.id.tv_new_title, model.getTitle());
        holder.setText(R.id.tv_tt_source, model.getSource());
        holder.setText(R.id.tv_tt_time, model.getDisplayPublishTime());

        final ImageView newsImg = holder.getView(R.id.iv_new_img);
        // 判断是否为空
        String tmp = model.getImageUrl();
        if (tmp != null) {
            ImageLoader.displayFragmentImage$default(ImageLoader.INSTANCE, fragment, tmp, newsImg, null, null, null, 56, null);
        }


        holder.setText(R.id.tv_type, model.getTag());
        holder.addOnClickListener(R.id.rl_item_right);
    }

    public final void bindThreeImageNews(BaseViewHolder holder, NewsModel model) {
        holder.setText(R.id.txt_title, model.getTitle());
        holder.setText(R.id.tv_from, model.getSource());
        holder.setText(R.id.tv_three_time, model.getDisplayPublishTime());

        List<String> iurls = model.getImageUrls();
        // Fills at most three views, in order. Example: with 2 URLs, views 1 and 2 are loaded and
        // view 3 is not touched; URLs beyond the third are ignored.
        if (iurls != null && !iurls.isEmpty()) {
            final ImageView newsImg1 = holder.getView(R.id.iv_img_news1);
            ImageLoader.displayFragmentImage$default(ImageLoader.INSTANCE, fragment, iurls.get(0), newsImg1, null, null, null, 56, null);

            if (iurls.size() >= 2) {
                final ImageView newsImg2 = holder.getView(R.id.iv_img_news2);
                ImageLoader.displayFragmentImage$default(ImageLoader.INSTANCE, fragment, iurls.get(1), newsImg2, null, null, null, 56, null);
            }

            if (iurls.size() >= 3) {
                final ImageView newsImg3 = holder.getView(R.id.iv_img_news3);
                ImageLoader.displayFragmentImage$default(ImageLoader.INSTANCE, fragment, iurls.get(2), newsImg3, null, null, null, 56, null);
            }
        }

        holder.setText(R.id.tv_type, model.getTag());
        holder.addOnClickListener(R.id.rl_item_three);
    }
}
