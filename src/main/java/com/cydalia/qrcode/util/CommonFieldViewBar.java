/*
 * Read-only row that shows one CommonFieldInfo as a label, a value and an optional icon, or shows
 * a label and value pair taken from lists in bindItem. The constructor sets isDetailMode to true
 * right before testing it. So it inflates detail_show_cell, gives the value view a
 * ValueClickListener, and looks up the extra layout and divider. setCommonFieldInfo reads
 * isDetailMode again at call time to choose between the underlined detail style and the compact
 * style.
 */
package com.cydalia.qrcode.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.qrcode.datacenter.CommonFieldInfo;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;

import java.util.ArrayList;

/**itemview显示用*/
public class CommonFieldViewBar extends LinearLayout {

	boolean isDetailMode = true;
	private TextView typeView, valueView;
	private WccImageView iconView;
	private LinearLayout extraLayout;
	private View dividerView;

	CommonFieldInfo fieldInfo;
	Context context;

	public CommonFieldViewBar(Context pContext, AttributeSet attrs) {
		super(pContext, attrs);
		this.context = pContext;
		isDetailMode = true;
		View commonFieldViewBar = null;
		if (isDetailMode) {
			commonFieldViewBar = LayoutInflater.from(context)
					.inflate(R.layout.detail_show_cell, this, true);
		} else {
			commonFieldViewBar = LayoutInflater.from(context).inflate(
					R.layout.commonfield_show_cell, this, true);
		}

		typeView = (TextView) commonFieldViewBar
				.findViewById(R.id.label_value_tv);
		valueView = (TextView) commonFieldViewBar.findViewById(R.id.desp_tv);
		iconView = (WccImageView) commonFieldViewBar
				.findViewById(R.id.label_img);
		if (isDetailMode) {
			valueView.setOnClickListener(new ValueClickListener(this));

			extraLayout = (LinearLayout) commonFieldViewBar
					.findViewById(R.id.extra_layout);
			dividerView = commonFieldViewBar.findViewById(R.id.divider_view);
		}
	}

	/**
	 * A null field or an empty value hides the whole bar. Nothing in this class makes it visible
	 * again, so a reused bar stays hidden after a later valid call.
	 */
	public void setCommonFieldInfo(CommonFieldInfo pCommonFieldInfo) {
		fieldInfo = pCommonFieldInfo;
		if (pCommonFieldInfo != null && StringUtils.isNotEmpty(pCommonFieldInfo.getValue())) {
			String value = pCommonFieldInfo.getValue();
			if (isDetailMode) {
				Paint paint = valueView.getPaint();
				// setFlags replaces all paint flags with the underline flag, which clears
				// anti-aliasing; that is why the next step turns it back on.
				paint.setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
				paint.setAntiAlias(true);//抗锯齿

				typeView.setText(pCommonFieldInfo.getTypePrefix());
				// The label is hidden when the tag is "URL", that is, for types 5, 6 and 31, or
				// for a custom label that is literally "URL".
				if ("URL".equals(pCommonFieldInfo.getTypeTag())) {
					typeView.setVisibility(View.GONE);
				} else {
					typeView.setVisibility(View.VISIBLE);
				}
				valueView.setText(value);
				valueView.setTextColor(getResources().getColor(
						R.color.qrmaker_green_color));
			} else {
				// In the compact style, a "TXT" tag (type 19, or such a custom label) merges the
				// label into the value text instead of using the label view.
				if ("TXT".equals(pCommonFieldInfo.getTypeTag())) {
					typeView.setVisibility(View.GONE);
					valueView.setText(pCommonFieldInfo.getTypePrefix()
							+ pCommonFieldInfo.getValue());
				} else {
					typeView.setText(pCommonFieldInfo.getTypePrefix());
					typeView.setVisibility(View.VISIBLE);
					valueView.setText(pCommonFieldInfo.getValue());
				}
			}

			// A zero icon resource leaves the icon view's visibility as it was.
			if (pCommonFieldInfo.getIconRes() != 0) {
				iconView.setImageResource(pCommonFieldInfo.getIconRes());
				iconView.setVisibility(View.VISIBLE);
			}
		} else {
			this.setVisibility(View.GONE);
		}
	}

	/**
	 * <pre>
	 * 更新自己
	 * </pre>
	 */
	public final void bindItem(ArrayList<String> typeLabels,
			ArrayList<String> typeValues, int index) {
		// index must be valid in both lists, otherwise get throws IndexOutOfBoundsException. The
		// icon is shown with whatever image it already holds.
		typeView.setText(typeLabels.get(index));
		typeView.setVisibility(View.VISIBLE);
		valueView.setText(typeValues.get(index));
		iconView.setVisibility(View.VISIBLE);
	}

	public void setTvTypeColorRes(int id) {
		typeView.setTextColor(context.getResources().getColor(id));
	}

	public void setTvValueColorRes(int id) {
		valueView.setTextColor(context.getResources().getColor(id));
	}

	public void setTvTypeColorRGB(int color) {
		typeView.setTextColor(color);
	}

	public void setTvValueColorRGB(int color) {
		valueView.setTextColor(color);
	}

	/**
	 * The size is read as density-independent pixels, not scaled pixels, so it ignores the user's
	 * font scale.
	 */
	public void setTvTypeSize(int dp) {
		typeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
	}
	
	public void setTvValueSize(int dp) {
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
	}
}
