/*
 * Draws text itself as rows wrapped by pixel width, instead of using TextView's own layout. The
 * constructor reads text size, color and line spacing into a private Paint and sets the wrap
 * width. setText stores filtered text and asks for a new measure and draw. onMeasure gets its
 * height from initHeight, which counts rows with the same loop that onDraw uses to split them, so
 * the two loops must stay in step. m_iTextWidth and m_iTextHeight are static, so all instances
 * share whichever values were written last.
 */
package com.cydalia.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.cydalia.R;

import java.util.Vector;

public class AutoSplitTextView extends TextView {

	public static int m_iTextWidth; //实际显示文字的宽度,用来确定哪个地方"切断"文字
	public static int m_iTextHeight; //实际显示文字的高度 
	private Paint mPaint = null;
	private String text = "";
	private float LineSpace = 0.0f;
	private int padding;
	Vector mStrings = new Vector(); //分行后的文字
	public AutoSplitTextView(Context context,AttributeSet attributeset) {
		super(context,attributeset);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		padding = getPaddingLeft();
		// Wrap width is the screen width minus twice the left padding and 40 dp, plus 1; for
		// example 1080 px, padding 20 and density 3 give 1080 - 40 - 120 + 1 = 921.
		int screenWidth =  (int)(dm.widthPixels - 2 * padding -  40 * dm.density) +1;
		
		TypedArray typedarray = context.obtainStyledAttributes(attributeset,R.styleable.AutoSplitTextView);	
		// Indexes 0, 1 and 2 are positions in the styleable array; when an attribute is absent,
		// size falls back to 16 px, color to black and spacing to 10 px.
		float textSize =  typedarray.getDimension(0, 16);
		int pmColor = typedarray.getColor(1,getResources().getColor(R.color.black));
		float pmLineSpace = typedarray.getDimension(2,10);
		typedarray.recycle();
		m_iTextWidth = screenWidth;
		LineSpace = pmLineSpace;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(pmColor);
		mPaint.setTextSize(textSize);
		mPaint.setTypeface(Typeface.DEFAULT);
	}
	
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		mStrings.clear();
		//得到一行文字的高度
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Row height is the glyph height rounded up plus the truncated line spacing; descent 4.2
		// and top -15.8 give 20, plus 10 gives 30.
		int fontHeight = (int)Math.ceil(fm.descent - fm.top) + (int)LineSpace;
		//得到文字行数，用来确定高度
		int currentRow = 0,iBegin  =0,iTempWidth =0;
		int iCharWidth = 0;
		// Each character is measured on its own, so pairs are not kerned; a newline closes the row
		// without adding width, and passing m_iTextWidth closes the row just before the current
		// character.
		for (int i = 0; i < text.length(); i++) {
			char temp = text.charAt(i);
			float[] iWidth = new float[1];
			String pmChar = String.valueOf(temp);
			mPaint.getTextWidths(pmChar, iWidth);
			iCharWidth = (int)Math.ceil(iWidth[0]);
			//显示出来的字符超出了手机显示宽
			if (temp == '\n'){
				currentRow ++;
				mStrings.addElement(text.substring(iBegin,i));
				iBegin = i+1 ;
				iTempWidth = 0;
				continue;
			} else iTempWidth +=iCharWidth ;
			if (iTempWidth >m_iTextWidth) {
				mStrings.addElement(text.substring(iBegin,i));
				iBegin = i;
				// Stepping back makes the loop measure the overflowing character again as the
				// first one of the new row.
				i--;
				currentRow++;
				iTempWidth = 0;
			}else if (i == text.length() -1 ) {	
				currentRow ++;
				mStrings.addElement(text.substring(iBegin,text.length()));
			}
		}
		// Refreshes the shared m_iTextHeight; the drawing below reads only mStrings.
		initHeight();
		String pmString = null;
		int j =0; 
		for (int k = 0; k <currentRow; k ++){
			pmString = (String)mStrings.elementAt(k);
			// Baselines sit at whole multiples of the row height, 2 px from the left; with a 30 px
			// row they fall at 30, 60, 90.
			canvas.drawText(pmString,2,fontHeight * j+fontHeight,mPaint);
			j++;
		}
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//初始化自定义textview的实际显示文字区强 
		int iHeight = measureHeight(heightMeasureSpec);
		int iWidth = measureWidth(widthMeasureSpec);
		setMeasuredDimension(iWidth,iHeight); 
		//调用系统的onmeasure，并设定自定义的实际显示文字区长高
		android.view.ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = iWidth;
		layoutParams.height = iHeight;
		setLayoutParams(layoutParams);
		// This call runs last, so TextView's own measurement sets the final measured size, and the
		// custom size reaches the parent through the layout params written above.
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}
	
	/*计算本文字的实际高度*/
	private int measureHeight(int heightMeasureSpec){
		int iMode = MeasureSpec.getMode(heightMeasureSpec);
		int iSize = MeasureSpec.getSize(heightMeasureSpec);
		int iResult = 0;
		initHeight();
		iResult = m_iTextHeight;
		// Under AT_MOST the parent's limit replaces the text height; EXACTLY and UNSPECIFIED keep
		// the computed height.
		if(iMode == MeasureSpec.AT_MOST){
			iResult = iSize;
		}
		return iResult;
	}
	
	private void initHeight(){
		//得到一行文字的高度
		m_iTextHeight = 0;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		int fontHeight = (int)Math.ceil(fm.descent - fm.top) + (int)LineSpace;
		//得到文字行数，用来确定高度
		int currentRow = 0,iTempWidth =0;
		int iCharWidth = 0;
		for (int i = 0; i < text.length(); i++) {
			char temp = text.charAt(i);	
			float[] iWidth = new float[1];
			String pmChar = String.valueOf(temp);
			mPaint.getTextWidths(pmChar, iWidth);
			iCharWidth = (int)Math.ceil(iWidth[0]);
			//显示出来的字符超出了手机显示宽
			if (temp == '\n'){
				currentRow ++;
				iTempWidth = 0;
				continue;
			} else iTempWidth +=iCharWidth ;   
			if (iTempWidth >m_iTextWidth ) {
				currentRow++;
				iTempWidth = 0;
				i--;
			}else if (i == text.length() -1 ) currentRow ++;
		}
		// One extra row is added on top of the counted rows; 3 rows of 30 px give 120.
		m_iTextHeight  = fontHeight * currentRow + fontHeight;
	}
	/*计算本文字的实际宽度*/
	private int measureWidth(int widthMeasureSpec){
		int iMode = MeasureSpec.getMode(widthMeasureSpec);
		int iSize = MeasureSpec.getSize(widthMeasureSpec);
		// 500 px is used only when the spec is UNSPECIFIED.
		int iResult = 500;
		if(iMode == MeasureSpec.AT_MOST || iMode == MeasureSpec.EXACTLY){
			iResult = iSize;
		}
		return iResult;
	}
	/**
	 * 自定义实际被显示的文字
	 */
	public void setText(String strText){
		// Stores the filtered text and asks for a new measure and draw, which split it into rows.
		text = DataConverter.StringFilter(strText);
		requestLayout();
		invalidate();
	}
}
