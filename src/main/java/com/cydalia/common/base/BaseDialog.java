/*
 * Shows a DialogFragment whose content is a view that Builder inflates and wires up, with the
 * size, margin, dim, gravity, animation and cancel settings copied from the builder into fields.
 * showDialog adds the fragment, onCreateView hands back the prepared view, and onStart applies the
 * window settings through applyWindowParams. The numeric and boolean settings survive a state save
 * through onSaveInstanceState and onCreate, but the view does not, so a recreated dialog dismisses
 * itself. Builder methods that touch customView need setLayout to have run first.
 */
package com.cydalia.common.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydalia.common.R;

import app.common.util.ScreenUtil;

import java.lang.ref.WeakReference;

/**
 * 底部弹出dialog, 可自定义宽度边距
 */
@SuppressLint("ValidFragment")
public class BaseDialog extends DialogFragment {
    public int width;
    /**
     * Height in dp: 0 means wrap content, and any other value goes through dpToPx.
     */
    public int height;
    /**
     * Left and right margin in dp, used only when width is 0.
     */
    public int margin;
    public boolean outCancelable = true;
    public float dimAmount = .5f;
    @LayoutRes
    public int layoutId;
    public boolean showBottom;
    @StyleRes
    public int animStyle;

    /**
     * Held only in memory: it is not written to the saved state, so after recreation it is null.
     */
    public View customView;

    public Context context;

    /**
     * The framework calls this no-arg constructor when it recreates the fragment, which leaves
     * customView null and makes onCreate dismiss the dialog.
     */
    public BaseDialog() {
    }

    @SuppressLint("ValidFragment")
    public BaseDialog(Builder builder) {
        // layoutId stays 0 here, because build uses this constructor only when the builder's
        // layoutId is -1.
        context = Builder.getContext(builder);
        height = Builder.getHeight(builder);
        width = Builder.getWidth(builder);
        outCancelable = Builder.isOutCancelable(builder);
        margin = Builder.getMargin(builder);
        showBottom = Builder.isShowBottom(builder);
        customView = Builder.getCustomView(builder);
        dimAmount = Builder.getDimAmount(builder);
        animStyle = Builder.getAnimStyle(builder);
    }

    @SuppressLint("ValidFragment")
    public BaseDialog(Builder builder, int layoutResId) {
        context = Builder.getContext(builder);
        height = Builder.getHeight(builder);
        width = Builder.getWidth(builder);
        outCancelable = Builder.isOutCancelable(builder);
        showBottom = Builder.isShowBottom(builder);
        margin = Builder.getMargin(builder);
        customView = Builder.getCustomView(builder);
        dimAmount = Builder.getDimAmount(builder);
        animStyle = Builder.getAnimStyle(builder);
        layoutId = layoutResId;
    }

    /**
     * The tag comes from the current time so repeated shows don't share a tag; an added dialog
     * keeps its tag.
     * commitAllowingStateLoss lets this run after the host has saved state, but the add is then
     * not kept if state is restored.
     */
    public BaseDialog showDialog(FragmentManager manager) {
        FragmentTransaction ft = manager.beginTransaction();
        String tag = isAdded() ? getTag() : String.valueOf(System.currentTimeMillis());
        if (isAdded()) {
            // Removing and re-adding in one transaction re-attaches an already added dialog rather
            // than adding the same fragment twice.
            ft.remove(this);
        }
        ft.add(this, tag);
        ft.commitAllowingStateLoss();

        return this;
    }

    public BaseDialog dismissDialog() {
        dismiss();
        return this;
    }

    public final void applyWindowParams() {
        // getDialog() returns a dialog only once it has been created, which is why this runs from
        // onStart.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.dimAmount = dimAmount;

            if (showBottom) {
                lp.gravity = Gravity.BOTTOM;
                // The default is written back to animStyle, so it is also saved with the state.
                if (animStyle == 0) {
                    animStyle = R.style.DefaultAnimation;
                }
            }

            // 宽度为0时取屏幕宽度减去左右边距，为-1时自适应内容
            if (width == 0) {
                // Worked example: if dpToPx(16) returns 48 px, a margin of 16 on a 1080 px screen
                // gives 1080 - 48*2 = 984 px.
                lp.width = (int) (ScreenUtil.INSTANCE.getScreenWidth() - ScreenUtil.INSTANCE.dpToPx(margin) * 2);
            } else if (width == -1) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.width = (int) (ScreenUtil.INSTANCE.dpToPx(width));
            }

            if (height == 0) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.height = (int) (ScreenUtil.INSTANCE.dpToPx(height));
            }

            window.setWindowAnimations(animStyle);
            window.setAttributes(lp);
        }

        // Applied on every onStart, so a change to outCancelable takes effect the next time the
        // dialog starts.
        setCancelable(outCancelable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must come before the dialog is created in onCreateDialog, so it sits here and
        // not in onStart.
        setStyle(STYLE_NO_TITLE, R.style.BaseDialogStyle);
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState; renaming one side
            // alone restores defaults.
            margin = savedInstanceState.getInt("margin");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
            dimAmount = savedInstanceState.getFloat("dim_amount");
            showBottom = savedInstanceState.getBoolean("show_bottom");
            outCancelable = savedInstanceState.getBoolean("out_cancel");
            animStyle = savedInstanceState.getInt("anim_style");
            layoutId = savedInstanceState.getInt("layout_id");
            // A restored dialog has lost its view and listeners, so it goes instead of showing
            // an empty window.
            if (customView == null) {
                dismissAllowingStateLoss();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass result is discarded, and a null customView leaves the dialog with no
        // content.
        super.onCreateView(inflater, container, savedInstanceState);
        return customView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("margin", margin);
        outState.putInt("width", width);
        outState.putInt("height", height);
        outState.putFloat("dim_amount", dimAmount);
        outState.putBoolean("show_bottom", showBottom);
        outState.putBoolean("out_cancel", outCancelable);
        outState.putInt("anim_style", animStyle);
        outState.putInt("layout_id", layoutId);
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowParams();
    }

    public static final class Builder {
        public Context context;
        public int width;
        public int height;
        public boolean outCancelable = true;
        public boolean showBottom;
        public View customView;
        public float dimAmount = .5f;
        /**
         * -1 means not set and makes build use the constructor without a layout id. setLayout
         * inflates a view but leaves this field at -1.
         */
        public int layoutId = -1;
        @StyleRes
        public int animStyle;
        public int margin;

        public Builder(WeakReference<Context> context) {
            // The context is read out of the reference at once and kept as a strong field; a
            // cleared reference leaves context null, and setLayout then cannot inflate.
            this.context = context.get();
        }

        public BaseDialog build() {
            if (layoutId != -1) {
                return new BaseDialog(this, layoutId);
            }
            return new BaseDialog(this);
        }

        /**
         * 加载dialog布局
         */
        public Builder setLayout(int layoutResId) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // With a null parent, the root element's layout_ attributes have no parent to build
            // params from and are dropped.
            customView = inflater.inflate(layoutResId, null);
            return this;
        }

        public Builder hideView(int widgetId) {
            // Needs setLayout first. With a null customView, or an id absent from the layout so
            // that findViewById returns null, this throws NullPointerException; setClickListener
            // and setHtmlText behave the same way.
            customView.findViewById(widgetId).setVisibility(View.GONE);
            return this;
        }

        /**
         * 设置布局中控件的点击事件
         */
        public Builder setClickListener(int id, View.OnClickListener listener) {
            customView.findViewById(id).setOnClickListener(listener);
            return this;
        }

        /**
         * 左右边距
         */
        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        /**
         * 是否可从外部关闭
         */
        public Builder setOutCancelable(boolean cancelable) {
            outCancelable = cancelable;
            return this;
        }

        public Builder setHtmlText(int widgetId, String text) {
            ((TextView) customView.findViewById(widgetId))
                    .setText(Html.fromHtml(text));
            return this;
        }

        /**
         * The BaseDialog constructors use these static accessors to copy each builder field.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static int getHeight(Builder builder) {
            return builder.height;
        }

        public static int getWidth(Builder builder) {
            return builder.width;
        }

        public static boolean isOutCancelable(Builder builder) {
            return builder.outCancelable;
        }

        public static int getMargin(Builder builder) {
            return builder.margin;
        }

        public static boolean isShowBottom(Builder builder) {
            return builder.showBottom;
        }

        public static View getCustomView(Builder builder) {
            return builder.customView;
        }

        public static float getDimAmount(Builder builder) {
            return builder.dimAmount;
        }

        public static int getAnimStyle(Builder builder) {
            return builder.animStyle;
        }
    }
}
