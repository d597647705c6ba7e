/*
 * Shows a subject page built entirely from intent extras: a title trimmed by DataConverter to 16,
 * a name, a time, and a list of name/content pairs. onCreate runs the steps in a fixed order.
 * getData reads the extras, findViews and setListeners wire the views, getInfo creates the
 * inflater, and setInfo then uses it to add one inflated row per usable pair.
 */
package com.cydalia.compare;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

public class ExposureSubjectDetailActivity extends WccActivity {
	private Button back;
	private TextView subject_titlename;
	private TextView  subject_title;
	private TextView subject_time;
	private LinearLayout subject_contents_layout;
	private LayoutInflater inflater;
	
	private String title;
	private String   name;
	private String time;
	private String[] names;
	private String[] contents;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wcc_subject_detail);
		
		getData();
		findViews();
		setListeners();
		// getInfo must run before setInfo, because setInfo inflates rows with the inflater created
		// there.
		getInfo();
		setInfo();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取数据
	 */
	private void getData()
	{
		Intent intent =getIntent();
		title = intent.getStringExtra("subject_title");
		name = intent.getStringExtra("subject_name");
		time = intent.getStringExtra("subject_time");
		names = intent.getStringArrayExtra("subject_names");
		contents = intent.getStringArrayExtra("subject_contents");
	}
	/**
	 * 查找视图
	 */
	private void findViews()
	{
		back = (Button) findViewById(R.id.subject_back);
		subject_titlename = (TextView) findViewById(R.id.subject_titlename);
		subject_title = (TextView) findViewById(R.id.subject_title);
		subject_time = (TextView) findViewById(R.id.subject_time);
		subject_contents_layout = (LinearLayout) findViewById(R.id.subject_contents_layout);

	}
	/**
	 * 设置监听
	 */
	private void setListeners()
	{
		back.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * 获取信息
	 */
	private void getInfo()
	{
		inflater = LayoutInflater.from(this);
	}
	/**
	 * 设置信息
	 */
	private void setInfo()
	{
		subject_titlename.setText(DataConverter.TrimLongerString(title, 16));
		subject_title.setText(name);
		subject_time.setText(time);
		// If either array is missing, only the header fields are shown.
		if(null == names || null == contents)
			return;
		// The loop runs over the length of names and reads contents at the same index; a pair is
		// skipped when either its name or its content is empty.
		int size = names.length;
		for (int i = 0; i < size; i++) {
			if (Validator.isEffective(names[i])
					&& Validator.isEffective(contents[i])) {
				// Each row is inflated without a parent and then added to the container, so rows
				// appear in array order.
				LinearLayout linear_topic = (LinearLayout) inflater.inflate(
						R.layout.wcc_topic_content, null);
				TextView content_title = (TextView) linear_topic
						.findViewById(R.id.topic_content_title);
				TextView content = (TextView) linear_topic
						.findViewById(R.id.topic_content);

				content_title.setText(names[i]);
				content.setText(contents[i]);

				subject_contents_layout.addView(linear_topic);
			}
		}
	}
}
