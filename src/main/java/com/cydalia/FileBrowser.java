package com.cydalia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.util.FileManager;

import java.io.File;
import java.io.FileFilter;

public class FileBrowser extends Activity {
	ListView Filelistview;
	TextView tvCurPath;  //当前路径
	Button btnDirUp;	//返回上级目录
	FileListAdatper fileadapter;//适配器
	/**
	 * Entries of the directory on screen; list clicks index into this array by position, so it
	 * must always be the same array the adapter holds.
	 */
	File[] CurFiles;//当前文件列表
	/**
	 * Static, so it outlives this activity and is where the next onCreate starts browsing.
	 */
	static String CurPath; //当前目录
	/**
	 * Null or empty means nothing is selected, and the operate button then does nothing.
	 */
	static String CurSelectFilePath; //当前被选中的文件
	
	EditText etFileName;
	Button btnFileOperate; 
	
	TextView tvBrowserType;
	
	FileFilter filter;
	int RequestCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filebrowser);
		// Runs first because every later step writes to these views.
		findViewsById();
		
		String Action = getIntent().getType();
		if(Action!=null)
		{
			if("image/*".equals(Action))
			{
				filter = new FileManager.ImageFileFilter();
			}
		}
		
		File rootfile = null;
		// The first visit starts at the external storage root; later visits reopen the last
		// directory browsed.
		if(CurPath == null)
			rootfile = new File(""+Environment.getExternalStorageDirectory());
		else
			rootfile = new File(CurPath);
		
		// listFiles returns null for an unreadable or missing directory; the adapter then shows
		// zero rows.
		CurFiles = rootfile.listFiles(filter);
		CurPath = rootfile.getPath();
		// Cleared so the button cannot return a file picked in an earlier visit.
		CurSelectFilePath = null;
		tvCurPath.setText(CurPath);
		
		fileadapter = new FileListAdatper(this);
		fileadapter.data = CurFiles;
		Filelistview.setAdapter(fileadapter);
		 
        // Registered only after the adapter exists, because the listeners update it.
        setListeners();
	}

	void findViewsById(){
		tvCurPath = (TextView)findViewById(R.id.browser_path);
		btnDirUp = (Button)findViewById(R.id.browser_up);
		tvBrowserType=(TextView)findViewById(R.id.browser_type);
		Filelistview = (ListView) findViewById(R.id.browser_filelist);
		etFileName = (EditText)findViewById(R.id.browser_FileName);
		btnFileOperate = (Button)findViewById(R.id.browser_operate);
	}

	void setListeners(){
		//ListView注册点击事件
		Filelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//如果是普通文件
				if(CurFiles[position].isFile())
				{
					etFileName.setText(CurFiles[position].getName());
					CurSelectFilePath = CurFiles[position].getAbsolutePath();
				}
				else //如果为文件夹则更新当前文件列表
				{
					File file = new File(CurFiles[position].getAbsolutePath());			
					
					// Replaces the array before the adapter is updated, so the next click indexes
					// into the new listing.
					CurFiles = file.listFiles(filter);
					CurPath = file.getPath();
					tvCurPath.setText(CurPath);
					fileadapter.data = CurFiles;
					fileadapter.notifyDataSetChanged();
					
					etFileName.setText("");
					CurSelectFilePath = "";
				}
			}
		});
		btnFileOperate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					// Empty or null selection, set after any directory change, leaves the activity
					// open.
					if(CurSelectFilePath == null || CurSelectFilePath.length() == 0)
						return;
					Intent intent = new Intent();
					intent.setData(Uri.fromFile(new File(CurSelectFilePath)));
					setResult(1, intent);	
					finish();
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		btnDirUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				File parentfile = null;
				File curfile = new File(CurPath);
				// getParentFile is null at the filesystem root; the listing then stays as it is
				// but the selection is still cleared.
				parentfile = curfile.getParentFile();
				if(parentfile != null){
					CurFiles = parentfile.listFiles(filter);
					CurPath = parentfile.getPath();
					tvCurPath.setText(CurPath);
					fileadapter.data = CurFiles;
					fileadapter.notifyDataSetChanged();
				}
				
				etFileName.setText("");
				CurSelectFilePath = "";
			}
		});
	}
	
	/**
	 * Shows one row per File with its name and a "D " or "F " marker for directory or file.
	 */
	public class FileListAdatper extends BaseAdapter{
		
		private LayoutInflater mInflater;
		/**
		 * Set directly by the activity; every element must be a File, because getView casts it.
		 */
		public Object[] data = null;
		
		public FileListAdatper(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		public int getCount() {
			// A null listing counts as zero rows.
			return data == null ? 0 : data.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
		class ViewHolder {
			TextView FileName;
			TextView FileType;
		}
		/**
		 * One holder field is reused for every row; it is reassigned on each getView call.
		 */
		ViewHolder holder;
		public View getView(int position, View convertView, ViewGroup parent) {			
			View view;
			
			// Rows outside the array, or null entries, get a null view.
			if(data==null)
			view = null;
			else if(position<0 || position>=data.length)
				view = null;
			else
			{
				File f = (File)data[position];
				if(f == null)
				{
					view = null;
				}
				else
				{
				
					// A new row is inflated once and its two TextViews are cached in its tag; a
					// recycled row fetches them from the tag instead of searching again.
					if (convertView == null) {
						convertView = mInflater.inflate(
								R.layout.fileitem, null);
						
						holder = new ViewHolder();
						holder.FileName = 
							(TextView) convertView.findViewById(R.id.FileName);
						holder.FileType = 
							(TextView) convertView.findViewById(R.id.FileType);
						
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}				
					holder.FileName.setText(f.getName());
					if(f.isDirectory())
						holder.FileType.setText("D ");
					else
						holder.FileType.setText("F ");
					
					view = convertView;
					
				}
			}
			return view;
		}
		
	}
}
