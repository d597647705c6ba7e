/*
 * Shows a placeholder made of one image and one line of text, inflated from a shared layout into
 * this frame. The constructor picks one of six image and text pairs by an int type code. Each show
 * method can be called later to swap both together, so the last call decides what is shown.
 */
package com.cydalia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalia.common.R;

/**
 * 描述: 自定义 空布局页面
 */
public final class WccEmptyView extends FrameLayout {

    /**
     * Looked up once in the constructor and exposed so callers can restyle them beyond the
     * presets.
     */
    public final ImageView imageView;
    public final TextView textView;

    // 未指定类型时默认为 4（无数据）
    public WccEmptyView(Context context) {
        this(context, null, 0, 4);
    }

    public WccEmptyView(Context context, AttributeSet attrs) {
        // Views inflated from XML come through here and always start as type 4; another preset
        // needs a show call afterwards.
        this(context, attrs, 0, 4);
    }

    public WccEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 4);
    }

    /**
     * With attachToRoot true, inflate returns this frame itself, so the lookups search the
     * children it just gained. Example: type 3 shows the goods pair, while 0 or 7 reach default
     * and look the same as 4.
     */
    public WccEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int type) {
        super(context, attrs, defStyleAttr);
        View parentView = LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        this.imageView = (ImageView)parentView.findViewById(R.id.emptyView_iv_noData);
        this.textView = (TextView)parentView.findViewById(R.id.emptyView_tv_text);

        // 按类型显示对应的空页面，未知类型按无数据处理
        switch(type) {
            case 1:
                this.showExpressEmpty();
                break;
            case 2:
                this.showCodeEmpty();
                break;
            case 3:
                this.showGoodsEmpty();
                break;
            case 4:
                this.showDataEmpty();
                break;
            case 5:
                this.showShopEmpty();
                break;
            case 6:
                this.showFollowGoodsEmpty();
                break;
            default:
                this.showDataEmpty();
        }

    }

    public final void showExpressEmpty() {
        this.imageView.setImageResource(R.drawable.icon_empty_express);
        this.textView.setText(R.string.noData_express_tips);
    }

    public final void showShopEmpty() {
        this.imageView.setImageResource(R.drawable.icon_empty_shop);
        this.textView.setText(R.string.noData_shop_tips);
    }

    public final void showCodeEmpty() {
        this.imageView.setImageResource(R.drawable.icon_empty_code);
        this.textView.setText(R.string.noData_code_tips);
    }


    public final void showGoodsEmpty() {
        this.imageView.setImageResource(R.drawable.icon_empty_goods);
        this.textView.setText(R.string.noData_goods_tips);
    }

    public final void showDataEmpty() {
        this.imageView.setImageResource(R.drawable.icon_empty_data);
        this.textView.setText(R.string.noData_tips);
    }

    /**
     * Shares the goods icon with showGoodsEmpty and differs only in its text.
     */
    public final void showFollowGoodsEmpty() {
        this.imageView.setImageResource(R.drawable.icon_empty_goods);
        this.textView.setText(R.string.noData_followGoods_tips);
    }
}
