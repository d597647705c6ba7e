/*
 * Image view the user drags with a finger, which on release slides to the left or right screen
 * edge, whichever its center is nearer. onDraw caches the screen width and view width on each
 * draw, and onTouchEvent reads them when the finger lifts. Moves add raw-coordinate deltas to the
 * view's translation.
 */
package com.cydalia.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import app.common.util.ScreenUtil;

public class AttachImageView extends AppCompatImageView {



    /** 屏幕宽度 */
    public int screenWidth;

    /** 记录上次X坐标 */
    public float lastTouchX;
    /** 记录上次Y坐标 */
    public float lastTouchY;

    /** view宽度 */
    public int viewWidth;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cached for the ACTION_UP branch; both values stay 0 until the first draw.
        screenWidth = ScreenUtil.INSTANCE.getScreenWidth();
        ScreenUtil.INSTANCE.getScreenHeight();
        viewWidth = getWidth();
        getHeight();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //1.2 清除当前动画
                clearAnimation();
                //1.3 记录坐标位置
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                //2.2 计算增量并设置,达到移动的效果
                setTranslationX(getTranslationX() + (event.getRawX() - lastTouchX));
                setTranslationY(getTranslationY() + (event.getRawY() - lastTouchY));
                //2.3 重置坐标位置
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                //3.1 当前视图的左上角坐标 + 本身宽度的1/2,得到当前View的中心坐标
                float viewX = getX() + viewWidth / 2;
                if(viewX>screenWidth/2){
                    animate().setInterpolator(new DecelerateInterpolator())//设置动画速率
                            .setDuration(500).xBy(screenWidth-viewWidth-getX()).start();
                }else{
                    animate().setInterpolator(new DecelerateInterpolator())//设置动画速率
                            .setDuration(500).x(0).start();
                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        // Returning true consumes the event, so later MOVE and UP events keep arriving.
        return true;

    }

    public AttachImageView(Context context, AttributeSet attrs) {
        super(context, attrs,0);
    }

    public AttachImageView(Context context) {
        super(context, null);

    }

    public AttachImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
