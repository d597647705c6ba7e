/*
 * Builds one settings row from a shared layout: a title and a value on the left, an arrow image
 * and an optional text on the right, and a divider line below. The constructor finds the child
 * views, then applyAttributes reads the XML attributes into the public fields and pushes them onto
 * those views, and only then attaches the click handler. After construction the setters change the
 * views directly and leave the fields untouched, so the fields hold only the state read during
 * construction. Taps on the inner parent layout go to itemClickListener, which is read at the
 * moment of the click.
 */
package com.cydalia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydalia.common.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 自定义左侧标题、内容部分，
 * 右侧可替换成图片或文字，默认添加图片，可选择不显示，也可替换成文本，条目可添加点击事件
 * 底部内边距线默认显示，可通过属性选择是否显示
 * 描述:  ConstraintLayout 自定义 设置条目
 */
public final class WccSettingInfoView extends ConstraintLayout {
    public TextView leftContentView;
    public TextView leftTitleView;
    public ImageView rightArrowView;
    public View bottomLine;
    public TextView rightTextView;
    public ConstraintLayout parentLayout;

    /**
     * Null until setSettingItemClickListener is called; while it is null, taps on the row do
     * nothing.
     */
    public Function1<? super View, Unit> itemClickListener;


    /**
     * These keep their defaults unless attributes are given; getString yields null for an
     * attribute missing from the XML, and applyAttributes then leaves that view's layout text
     * alone.
     */
    public String leftTitle = "";
    public String leftContent = "";

    public boolean rightArrowShow = true;
    public boolean bottomLineShow = true;
    public boolean rightTextShow;
    public String rightText = "";

    public WccSettingInfoView(Context context) {
        this(context, null, 0);
    }

    public WccSettingInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WccSettingInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true, the returned view is this row itself, not the inner
        // parentLayout, and the click handler hands this view to the listener.
        final View view = LayoutInflater.from(context).inflate(R.layout.view_wcc_setting, this, true);

        // 左侧标题
        this.leftTitleView = (TextView)view.findViewById(R.id.setting_tv_name);

        // 左侧内容数值
        this.leftContentView = (TextView)view.findViewById(R.id.setting_tv_nameValue);
        //右侧图片
        this.rightArrowView = (ImageView)view.findViewById(R.id.setting_iv_rightImg);
        // 底部内边距线
        this.bottomLine = view.findViewById(R.id.setting_line_bottom);

        // 右侧文字展示操作
        this.rightTextView = (TextView)view.findViewById(R.id.setting_tv_rightText);

        // 父layout
        this.parentLayout = (ConstraintLayout)view.findViewById(R.id.setting_parentLayout);
        // Must run after the lookups above, because it writes straight into those views.
        this.applyAttributes(attrs);
        parentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function1<? super View, Unit> listener = WccSettingInfoView.this.itemClickListener;
                if (listener != null) {
                    // Passes the captured row view rather than the clicked child it, so listeners
                    // always receive this WccSettingInfoView.
                    listener.invoke(view);
                }
            }
        });
    }

    public final void setLeftTitleText(int leftTitle) {
        this.leftTitleView.setText(leftTitle);
    }

    public final void setLeftTitleText(String leftText) {
        this.leftTitleView.setText(leftText);
    }

    public final void setLeftContentText(int leftContent) {
        this.leftContentView.setText(leftContent);
    }

    public final void setLeftContentText(String leftContent) {
        this.leftContentView.setText(leftContent);
    }


    /**
     * Forces the right text visible whatever isRightTextShow said in the XML.
     */
    public final void setRightTextInfo(int text) {
        this.rightTextView.setVisibility(VISIBLE);
        this.rightTextView.setText(text);
    }

    public final void setRightTextInfo(String text) {
        this.rightTextView.setVisibility(VISIBLE);
        this.rightTextView.setText(text);
    }

    public final void setBottomLineIsShow(boolean isShow) {
        if (isShow) {
            this.bottomLine.setVisibility(VISIBLE);
        } else {
            this.bottomLine.setVisibility(GONE);
        }

    }

    /**
     * Hides with GONE, so the row reflows, while applyAttributes hides the arrow with INVISIBLE,
     * which keeps its space.
     */
    public final void setRightImgIsShow(boolean isShow) {
        if (isShow) {
            this.rightArrowView.setVisibility(VISIBLE);
        } else {
            this.rightArrowView.setVisibility(GONE);
        }

    }

    public final void setSettingItemClickListener(Function1<? super View, Unit> block) {
        this.itemClickListener = block;
    }

    /**
     * Sets the visibility of all three optional parts on every call. Example: inflated from XML
     * without leftTitle, the field becomes null and the title keeps its layout text; built in code
     * with attrs null, the field stays "" and the title text is cleared.
     */
    public final void applyAttributes(AttributeSet attrs) {

        if (attrs != null) {
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.WccSettingInfoView);
            leftTitle = typedArray.getString(R.styleable.WccSettingInfoView_leftTitle);
            leftContent = typedArray.getString(R.styleable.WccSettingInfoView_leftContent);
            bottomLineShow = typedArray.getBoolean(R.styleable.WccSettingInfoView_isBottomLineShow,true);
            rightArrowShow = typedArray.getBoolean(R.styleable.WccSettingInfoView_isShowRightArrowImg,true);
            rightTextShow = typedArray.getBoolean(R.styleable.WccSettingInfoView_isRightTextShow,false);
            rightText = typedArray.getString(R.styleable.WccSettingInfoView_rightText);
            typedArray.recycle();
        }

        if (bottomLineShow) {
            this.bottomLine.setVisibility(VISIBLE);
        } else {
            this.bottomLine.setVisibility(GONE);
        }

        if (rightArrowShow) {
            this.rightArrowView.setVisibility(VISIBLE);
        } else {
            this.rightArrowView.setVisibility(INVISIBLE);
        }

        if (rightTextShow) {
            this.rightTextView.setVisibility(VISIBLE);
        } else {
            this.rightTextView.setVisibility(GONE);
        }

        if (this.leftTitle != null) {
            this.leftTitleView.setText(leftTitle);
        }

        if (this.leftContent != null) {
            this.leftContentView.setText(leftContent);
        }
        if (this.rightText != null) {
            this.rightTextView.setText(rightText);
        }
    }
}
