/*
 * Slides the collect panel holding an image sideways with overshooting translate animations. The
 * no-argument startAnimation and type AnimationType2 wait two seconds on a background thread and
 * post RecedeImage to the handler, which sets distance from the image width and runs
 * startAnimation2, moving the panel right. Type AnimationType1 instead runs startAnimatino1,
 * sliding the panel in from distance to 0, and chains startAnimation2 when it ends. isAnimationing
 * blocks a new start until startAnimation2 finishes. Selection and image resource calls go to the
 * image.
 */
package com.cydalia.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.cydalia.R;

public class WccCollectView extends LinearLayout{
	
	private String TAG = "WccCollectView";
	private Context context;
	
	private LinearLayout lLCollect;
	private WccImageView imgCollect;

	private TranslateAnimation animation1, animation2;

	private static final int RecedeImage = 100;
	/**
	 * Set by every accepted start and cleared only when startAnimation2 ends, so each accepted
	 * start has to lead to startAnimation2.
	 */
	private boolean isAnimationing = false;

	public static final int AnimationType1 = 100;
	public static final int AnimationType2 = 101;
	
	private Handler handler;
	/**
	 * Stays 0 until the first RecedeImage message is handled, so a type AnimationType1 start
	 * before that moves the panel by 0.
	 */
	private int distance;

	/**
	 * Fraction of the image width the panel slides; an image 80 pixels wide gives a distance of
	 * 50.
	 */
	private double scale = 0.625;
	
	public WccCollectView(Context context) {
		super(context);
		initData(context);
		findViews();
		setListeners();
	}

	public WccCollectView(Context context, AttributeSet attr) {
		super(context, attr);
		initData(context);
		findViews();
		setListeners();
	}

	private void initData(Context context) {
		this.context = context;
		// The no-argument Handler binds to the looper of the constructing thread, so the view must
		// be built on a looper thread such as the UI thread, where the animations then start.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try { 
					switch (msg.what) {
					case RecedeImage: // 收回图片
						// Computed when the message arrives, so the image has been laid out and
						// has a real width by then.
						distance = (int) (imgCollect.getWidth() * scale);
						startAnimation2();
						break;
					}
				} catch (Exception e) {
				}
			}
		};
	}
	
	private void findViews() {
		// Attached to this view, so the returned view is this one and the lookups search its
		// inflated children.
		View view = LayoutInflater.from(context).inflate(R.layout.wcccollectview, this, true);
		lLCollect = (LinearLayout)view.findViewById(R.id.lL_collect);
		imgCollect = (WccImageView)view.findViewById(R.id.img_collect);
	}
	
	private void setListeners() {
		// The empty listener makes this view clickable, so taps on it land here and do nothing.
		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
			}
		});
	}

	public void startAnimation() {
		if (!isAnimationing) {
			isAnimationing = true;
			Thread sleepThread = new Thread(new sleepThread());
			sleepThread.start();
		}
	}
	
	/**
	 * An unknown type does nothing.
	 */
	public void startAnimation(int type) {	
		if(AnimationType1 == type)
		{
			if (!isAnimationing) {
				isAnimationing = true;
				startAnimatino1();
			}
		}
		else if(AnimationType2 == type)
		{
			if (!isAnimationing) {
				isAnimationing = true;
				Thread sleepThread = new Thread(new sleepThread());
				sleepThread.start();
			}
		}
	}

	public void startAnimatino1() {

		animation1 = new TranslateAnimation(distance, 0, 0, 0);
		animation1.setInterpolator(new OvershootInterpolator());
		animation1.setDuration(1000);
		// Fill-after keeps the panel drawn at its end offset; the translation moves only the
		// drawing, not the laid-out position.
		animation1.setFillAfter(true);
		animation1.setFillEnabled(true);
		animation1.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				startAnimation2();
			}
		});
		lLCollect.startAnimation(animation1);
	}

	public void startAnimation2() {
		
		
		// A positive x offset moves the panel right by distance pixels from where it is laid out.
		animation2 = new TranslateAnimation(0, distance, 0, 0);
		animation2.setInterpolator(new OvershootInterpolator());
		animation2.setDuration(1000);
		animation2.setFillAfter(true);
		animation2.setFillEnabled(true);
		animation2.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				isAnimationing = false;
			}
		});
		lLCollect.startAnimation(animation2);
	}

	/**
	 * Runs off the UI thread and only waits, then hands RecedeImage to the handler through
	 * HardWare.sendMessage; if the sleep is interrupted no message is sent.
	 */
	public class sleepThread implements Runnable {
		public void run() {
			try {
				Thread.sleep(2000);
				HardWare.sendMessage(handler, RecedeImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void slideview(final float from, final float to) {
		TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(1000);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				int left = lLCollect.getLeft() + (int) (to - from);
				int top = lLCollect.getTop();
				int width = lLCollect.getWidth();
				int height = lLCollect.getHeight();

				lLCollect.clearAnimation();
				lLCollect.layout(left, top, left + width, top + height);
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int width_img = -(int)(imgCollect.getWidth() * scale);
				lp.setMargins(0, 0, width_img, 0);
				lLCollect.setLayoutParams(lp);
			}
		});
		lLCollect.startAnimation(animation);
	}
	
	/**
	 * 选中状态交给收藏图片处理
	 * @param selected
	 */
	@Override
	public void setSelected(boolean selected) {
		imgCollect.setSelected(selected);
	}
	
	public void setImageResource(int resId)
	{
		imgCollect.setImageResource(resId);
	}

}
