/*
 * Builds a title bar from a shared layout: a left area holding a back arrow and a text, a centered
 * title, a right image, a right text and an optional close image. applyAttributes first reads the
 * XML attributes into the public fields and pushes them onto the child views. The constructor then
 * wires click handlers that look up the matching listener field at click time, so listeners can be
 * set at any point after construction. A tap on the left area runs the back listeners and, while
 * useDefaultBack is on, finishes the Activity given as context. The setters change the views
 * directly and do not update the fields.
 */
package com.cydalia.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.cydalia.common.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class WccTitle extends ConstraintLayout {


    public TextView leftTextView;
    public ImageView leftBackImgView;
    public TextView titleView;
    public ImageView rightImgView;
    public TextView rightTextView;
    public ConstraintLayout leftLayout;
    /**
     * Both back listeners run on the same tap, leftBackListener first, before any default finish.
     */
    public Function1<? super View, Unit> leftBackListener;
    public Function1<? super View, Unit> webViewLeftBackListener;
    public Function1<? super View, Unit> rightTextListener;

    public ImageView closeImgView;
    public Function1<? super View, Unit> closeListener;
    /**
     * Read only in applyAttributes; no setter here changes the close image's visibility
     * afterwards.
     */
    public boolean closeImgShow;

    public final TextView getRightTextView() {
        return rightTextView;
    }


    /**
     * Read as a plain int and always applied as the background color.
     */
    public int titleBackground = Color.WHITE;

    public boolean leftBackImgShow = true;
    public boolean leftTextShow;
    public boolean rightImgShow;
    public boolean rightTvShow;

    public String title = "";
    public String leftText = "";
    public String titleRightText = "";

    /**
     * -1 marks that no resource was chosen, and getResourceId returns it when the attribute is
     * absent.
     */
    public int leftBackImgSrc = -1;
    public int rightImgSrc = -1;

    public Function1<? super View, Unit> rightImgListener;


    /**
     * Starts true, but applyAttributes reads isUserDefaultBack with a default of false, so a bar
     * from XML finishes the Activity only when that attribute is true, while a bar built with the
     * one-argument constructor keeps true. Either back listener setter turns it off.
     */
    public boolean useDefaultBack = true;

    public WccTitle(Context context) {
        this(context, null, 0);
    }

    public WccTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WccTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View parentView = LayoutInflater.from(context).inflate(R.layout.view_wcc_title, this, true);

        // 标题栏左侧文字
        this.leftTextView = (TextView)parentView.findViewById(R.id.wccTitle_tv_left);
        // 标题栏左侧后退箭头
        this.leftBackImgView = (ImageView)parentView.findViewById(R.id.wccTitle_iv_leftBack);
        // 标题栏标题文字
        this.titleView = (TextView)parentView.findViewById(R.id.wccTitle_tv_title);
        // 标题栏 右侧图片
        this.rightImgView = (ImageView)parentView.findViewById(R.id.wccTitle_iv_right);
        // 标题栏 右侧文字
        this.rightTextView = (TextView)parentView.findViewById(R.id.wccTitle_tv_right);
        // 左侧整体 layout
        this.leftLayout = (ConstraintLayout)parentView.findViewById(R.id.wccTitle_layout_left);
        // 标题栏左侧关闭按钮（布局中可能不存在）
        this.closeImgView = (ImageView)parentView.findViewById(R.id.wccTitle_iv_close);

        // Runs after every lookup it writes to and before the click handlers are attached;
        // applyAttributes null-checks closeImgView.
        applyAttributes(attrs);

        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function1<? super View, Unit> backListener = WccTitle.this.leftBackListener;
                if (backListener != null) {
                    backListener.invoke(it);
                }
                Function1<? super View, Unit> webViewBackListener = WccTitle.this.webViewLeftBackListener;
                if (webViewBackListener != null) {
                    webViewBackListener.invoke(it);
                }

                // Finishing needs the constructor's context to be an Activity itself; a bar
                // created with any other Context skips this step even when useDefaultBack is true.
                if (context instanceof Activity) {
                    if (useDefaultBack) {
                        ((Activity) context).finish();
                    }
                }

            }
        });
        this.rightImgView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function1<? super View, Unit> listener = WccTitle.this.rightImgListener;
                if (listener != null) {
                    listener.invoke(it);
                }

            }
        });
        this.rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function1<? super View, Unit> listener = WccTitle.this.rightTextListener;
                if (listener != null) {
                    listener.invoke(it);
                }

            }
        });
        // When findViewById found no close image, no handler is attached and closeListener is
        // never called.
        if (closeImgView != null) {
            closeImgView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Function1<? super View, Unit> listener = WccTitle.this.closeListener;
                    if (listener != null) {
                        listener.invoke(v);
                    }

                }
            });
        }
    }

    public final void setTitle(int title) {
        this.titleView.setText(title);
    }

    public final void setTitle(String title) {
        // A blank string such as "  " leaves the current title as it is; the int overload has no
        // such check.
        if (!StringsKt.isBlank(title) && title.length() > 0) {
            this.titleView.setText(title);
        }

    }

    public final void setLeftText(int leftText) {
        this.leftTextView.setText(leftText);
    }

    public final void setLeftText(String title) {
        if (!StringsKt.isBlank(title) && title.length() > 0) {
            this.leftTextView.setText(title);
        }

    }

    public final void setLeftBackImg(int leftBack) {
        // Copies this title bar's own visibility onto the back image before setting the drawable.
        // Passing -1 selects icon_left_back, a different drawable from the ic_arrow_left_black
        // that applyAttributes uses for -1.
        this.leftBackImgView.setVisibility(getVisibility());
        if (leftBack == -1) {
            this.leftBackImgView.setImageResource(R.drawable.icon_left_back);
        } else {
            this.leftBackImgView.setImageResource(leftBack);
        }

    }

    public final void setRightImg(int right) {
        // With -1 only the visibility is copied and the current image stays.
        this.rightImgView.setVisibility(getVisibility());
        if (right != -1) {
            this.rightImgView.setImageResource(right);
        }

    }

    public final void setRightImgIsShow(boolean isShow) {
        if (isShow) {
            this.rightImgView.setVisibility(VISIBLE);
        } else {
            this.rightImgView.setVisibility(GONE);
        }

    }

    public final void setRightTextIsShow(boolean isShow) {
        if (isShow) {
            this.rightTextView.setVisibility(VISIBLE);
        } else {
            this.rightTextView.setVisibility(GONE);
        }

    }

    /**
     * Takes a color resource id, resolved through ContextCompat, not a raw ARGB value.
     */
    public final void setTitleTextColor(@ColorRes int color) {
        this.titleView.setTextColor(ContextCompat.getColor(this.getContext(), color));
    }

    public final void setRightTextColor(@ColorRes int color) {
        this.rightTextView.setTextColor(ContextCompat.getColor(this.getContext(), color));
    }


    /**
     * Also turns off the default finish, so the Activity stays open unless the block itself closes
     * it.
     */
    public final void setLeftBackListener(Function1<? super View, Unit> block) {
        useDefaultBack = false;
        leftBackListener = block;
    }

    public final void setWebViewLeftBackListener(Function1<? super View, Unit> block) {
        useDefaultBack = false;
        webViewLeftBackListener = block;
    }

    public final void setRightImgListener(Function1<? super View, Unit> block) {
        rightImgListener = block;
    }

    public final void setRightTextClickListener(Function1<? super View, Unit> block) {
        rightTextListener = block;
    }

    public final void setCloseClickListener(Function1<? super View, Unit> block) {
        closeListener = block;
    }

    /**
     * leftTextShow starts false but is read with a default of true, so a bar from XML shows the
     * left text while a bar built in code hides it. Example: an XML bar that sets none of these
     * attributes gets a white background, a visible ic_arrow_left_black arrow and left text, and a
     * hidden right image, right text and close image. The left parts hide with INVISIBLE, so the
     * left area keeps its width, while the right parts and the close image use GONE.
     */
    public final void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WccTitle);
            titleBackground = typedArray.getInt(R.styleable.WccTitle_titleBackground, Color.WHITE);
            leftBackImgShow = typedArray.getBoolean(R.styleable.WccTitle_leftBackImgIsShow, true);
            leftTextShow = typedArray.getBoolean(R.styleable.WccTitle_leftTextIsShow, true);
            rightImgShow = typedArray.getBoolean(R.styleable.WccTitle_rightImgIsShow, false);
            rightTvShow = typedArray.getBoolean(R.styleable.WccTitle_rightTvIsShow, false);
            leftBackImgSrc = typedArray.getResourceId(R.styleable.WccTitle_leftBackImgSrc, -1);
            rightImgSrc = typedArray.getResourceId(R.styleable.WccTitle_rightImgSrc, -1);
            // getString returns null for a missing attribute, and the null checks at the end then
            // keep the layout's own text; with attrs null these fields stay "" and clear the
            // texts.
            title = typedArray.getString(R.styleable.WccTitle_title);
            leftText = typedArray.getString(R.styleable.WccTitle_leftText);
            titleRightText = typedArray.getString(R.styleable.WccTitle_titleRightText);
            closeImgShow = typedArray.getBoolean(R.styleable.WccTitle_isShowCloseImg, false);
            useDefaultBack = typedArray.getBoolean(R.styleable.WccTitle_isUserDefaultBack, false);
            typedArray.recycle();
        }

        this.setBackgroundColor(titleBackground);
        if (leftBackImgShow) {
            this.leftBackImgView.setVisibility(VISIBLE);
        } else {
            this.leftBackImgView.setVisibility(INVISIBLE);
        }

        if (leftTextShow) {
            this.leftTextView.setVisibility(VISIBLE);
        } else {
            this.leftTextView.setVisibility(INVISIBLE);
        }

        if (rightImgShow) {
            this.rightImgView.setVisibility(VISIBLE);
        } else {
            this.rightImgView.setVisibility(GONE);
        }

        if (rightTvShow) {
            this.rightTextView.setVisibility(VISIBLE);
        } else {
            this.rightTextView.setVisibility(GONE);
        }
        if (closeImgShow) {
            if (closeImgView != null) {
                closeImgView.setVisibility(VISIBLE);
            }
        } else {
            if (closeImgView != null) {
                closeImgView.setVisibility(GONE);
            }
        }

        if (leftBackImgSrc != -1) {
            this.leftBackImgView.setImageResource(leftBackImgSrc);
        } else {
            this.leftBackImgView.setImageResource(R.drawable.ic_arrow_left_black);
        }

        if (rightImgSrc != -1) {
            this.rightImgView.setImageResource(rightImgSrc);
        }

        if (this.leftText != null) {
            this.leftTextView.setText(leftText);
        }

        if (this.title != null) {
            this.titleView.setText(title);
        }

        if (this.titleRightText != null) {
            this.rightTextView.setText(titleRightText);
        }

    }
}
