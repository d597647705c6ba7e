/*
 * TextView that renders HTML and sends link taps to a UrlClickListener. setHtmlTextInfo and
 * setHtmlTextInfoWithImg parse the HTML and install ClickableLinkMovement. The second method also
 * passes imageGetter, which hands back an empty placeholder for each image, fills it when Glide
 * delivers the bitmap, and then re-sets the text so the layout measures the image.
 */
package com.cydalia.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 富文本视图
 * 目前支持显示编入文本及图片信息
 */
public class RichTextView extends TextView {

    /**
     * URL点击监听器接口
     */
    public interface UrlClickListener {
        /**
         * 点击事件
         * @param linkUrl 点击的超链接
         */
        void onUrlClick(String linkUrl);
    }

    /**
     * 链接点击事件
     */
    public class ClickableLinkMovement extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // Each tap is turned into a character offset: DOWN on a link highlights it, UP passes
            // the link's URL to the listener, and touches off any link clear the highlight.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // 计算位于哪个字符串上
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
                if (spans.length != 0){
                    if (action == MotionEvent.ACTION_UP) {
                        // The first span at the offset is read as a URLSpan, the type
                        // Html.fromHtml makes for links.
                        URLSpan urlSpan = (URLSpan) spans[0];
                        // With no listener set, the tap is still consumed and nothing happens.
                        if (urlListener != null) {
                            // 执行点击事件
                            urlListener.onUrlClick(urlSpan.getURL());
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
                    }
                    // Returning true here skips LinkMovementMethod's own handling, so the span's
                    // onClick is not run.
                    return true;
                } else {
                    // Clears any highlight left by an earlier DOWN before default handling runs.
                    Selection.removeSelection(buffer);
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    public Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // An empty source gets no placeholder and starts no load.
            if (TextUtils.isEmpty(source)) {
                return null;
            }
            // Returned at once with no levels, so it draws nothing until Glide adds the bitmap as
            // level 1.
            LevelListDrawable levelListDrawable = new LevelListDrawable();
            Glide.with(context)
                    .asBitmap()
                    .load(source)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            levelListDrawable.addLevel(1, 1, drawable);
                            // Bounds start empty; setting them to the bitmap's pixel size gives
                            // the image room in the text.
                            levelListDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                            levelListDrawable.setLevel(1);
                            //刷新图片
                            setText(getText());
                            refreshDrawableState();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {}
                    });
            return levelListDrawable;
        }
    };

    public UrlClickListener urlListener;
    /**
     * Kept for Glide and for the resources used to wrap the loaded bitmap.
     */
    public Context context;

    public RichTextView(Context context) {
        this(context, null);
    }

    public RichTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 设置富文本内容
     * @param htmlInfo html内容
     */
    public void setHtmlTextInfo(String htmlInfo) {
        // API 24 and later take FROM_HTML_MODE_COMPACT; older versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setText(Html.fromHtml(htmlInfo, Html.FROM_HTML_MODE_COMPACT));
        } else {
            setText(Html.fromHtml(htmlInfo));
        }
        // Without this movement method, the links would not react to taps.
        setMovementMethod(new ClickableLinkMovement());
    }

    /**
     * 设置富文本内容(带图片加载)
     * @param htmlInfo html内容
     */
    public void setHtmlTextInfoWithImg(String htmlInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setText(Html.fromHtml(htmlInfo, Html.FROM_HTML_MODE_COMPACT, imageGetter, null));
        } else {
            setText(Html.fromHtml(htmlInfo, imageGetter, null));
        }
        setMovementMethod(new ClickableLinkMovement());
    }

    /**
     * 设置Url点击事件监听
     * @param clickListener 链接点击事件监听
     */
    public void setRichTextUrlListener(UrlClickListener clickListener) {
        // May be null; links still absorb taps in that case.
        this.urlListener = clickListener;
    }
}
