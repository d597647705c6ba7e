/*
 * Displays a subject's title, name, time and a series of titled content sections, all read from
 * the launching Intent extras. onCreate reads the extras, binds the views, creates the inflater in
 * getInfo and then builds the page in setInfo, which needs that inflater, so getInfo must run
 * first. Each valid names/contents pair becomes an inflated section followed by a one-pixel
 * divider.
 */
package com.cydalia.exposure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

public class ExposureSubjectDetailActivity extends WccActivity {
	
	private LinearLayout subject_contents_layout;
	private TextView subject_title;
	private TextView subject_time;
	private LayoutInflater inflater;
	private Context context = this;
	private WccTitleBar titlebar;
	private String title;
	private String name; // 主题名称
	private String time; // 发布时间
	private String[] names; // 内容标题组名
	private String[] contents; // 内容组

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wcc_subject_detail);
		getData();
		findViews();
		setListeners();
		getInfo();
		setInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/** 获取数据 */
	private void getData() {
		Intent data = getIntent();
		title = data.getStringExtra("subject_title");
		name = data.getStringExtra("subject_name");
		time = data.getStringExtra("subject_time");
		names = data.getStringArrayExtra("subject_names");
		contents = data.getStringArrayExtra("subject_contents");
	}
	
	private void findViews() {
		titlebar= (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		subject_title = (TextView)findViewById(R.id.subject_title);
		subject_time = (TextView)findViewById(R.id.subject_time);
		subject_contents_layout = (LinearLayout)findViewById(R.id.subject_contents_layout);
	}
	
	private void setListeners() {
	}
	
	/** 初始化 */
	private void getInfo() {
		inflater = LayoutInflater.from(this);
	}
	
	/** 设置数据显示 */
	private void setInfo() {
		// The title bar text is passed through DataConverter.TrimLongerString with a limit of 16.
		titlebar.setTitle(DataConverter.TrimLongerString(title, 16));
		subject_title.setText(name);
		subject_time.setText(time);
		// Sections need both arrays; if either extra is missing, only the title, name and time are
		// shown.
		if(names == null || contents == null) {
			return;
		}
		// The loop count comes from names, and contents is read with the same index, so contents
		// must have at least as many entries as names.
		int size = names.length;
		for(int i = 0; i < size; i++) {
			// A pair is skipped when either string fails Validator.isEffective, so no section or
			// divider is added for it.
			if(!Validator.isEffective(names[i]) ||
					!Validator.isEffective(contents[i])) {
				continue;
			}
			LinearLayout content_layout = (LinearLayout) inflater.inflate(R.layout.wcc_topic_content, null);
			TextView topic_content_title = (TextView) content_layout.findViewById(R.id.topic_content_title);
			TextView topic_content = (TextView) content_layout.findViewById(R.id.topic_content);
			topic_content_title.setText(names[i]);
			topic_content.setText(contents[i]);
			subject_contents_layout.addView(content_layout);
			// Every added section, including the last one, is followed by a divider.
			subject_contents_layout.addView(getViewLine());
		}
	}
	
	/** 获取分隔线View */
	private View getViewLine() {
		View view = new View(context);
		// Full width and 1 pixel tall, filled with the wcc_color_2 color resource.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		view.setLayoutParams(lp);
		view.setBackgroundColor(context.getResources().getColor(R.color.wcc_color_2));
		return view;
	}
}
