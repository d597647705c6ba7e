package com.cydalia.scan;

import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.datacenter.CommonFieldInfo;
import com.cydalia.listener.OnFieldChangeListener;
import com.cydalia.util.CommonFieldEditBar;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;

import java.io.File;
import java.io.FileFilter;

/**
 * 文件浏览器
 * 
 */
public class FileBrowser extends WccActivity {

	String TAG = "FileBrowser";
	
	TextView tvCurPath;
	ImageView btnDirUp;
	ListView Filelistview;
	
	View dividelineBelowListview;
	
	CommonFieldInfo cffileName;
	CommonFieldEditBar etFileName;
	TextView tvFileOperate;
	
	/**
	 * Directory currently shown, always taken from File.getPath so that it compares equal to the
	 * storage root in the up button; every listener reads and rewrites it.
	 */
	String CurPath;
	/**
	 * Backs the adapter, so a list position indexes this array directly; it may be null when
	 * listFiles cannot read the directory, which the adapter shows as an empty list.
	 */
	File[] CurFiles;
	/**
	 * In open mode this is the path that gets returned; directory changes reset it to an empty
	 * string and typing sets it to CurPath plus the typed text.
	 */
	String CurSelectFilePath;
	
	/**
	 * Read from the "opSave" extra; it sets the button label, whether the typed name survives
	 * navigation, and which checks run on confirm.
	 */
	boolean saveFile ;
	String fileName;
	int RequestCode;
	
	FileListAdatper fileadapter;
	
	FileFilter imgfilter;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	   {
	       super.onCreate(savedInstanceState);
	       setContentView(R.layout.filebrowser);
	       findViewsById();
	       setListeners();
	       
	       Intent intent = getIntent();
	       String DataType = intent.getType();
	       fileName = intent.getStringExtra("FileName");
	       String dirPath = intent.getStringExtra("DirPath");
	       
	       saveFile = intent.getBooleanExtra("opSave", false);
	       if(DataType != null && "image/*".equals(DataType.toString())){
	    	   imgfilter = new FileManager.ImageFileFilter();
	       }
	       
	       
	       // With no "DirPath" extra, browsing starts at the external storage root.
	       if(dirPath == null && this.CurPath == null){
	    	   CurPath = Environment.getExternalStorageDirectory() + "";
	       }else if(dirPath != null){
	    	   this.CurPath = dirPath;
	       }
	       
	       
	       File root = new File(CurPath);
	       CurFiles = root.listFiles(imgfilter);
	       // getPath normalizes the path, so "/sdcard/" becomes "/sdcard" and matches the root
	       // check used by the up button.
	       CurPath = root.getPath();
	       tvCurPath.setText("路径:" + CurPath); 
	       
	       fileadapter = new FileListAdatper(this);
	       fileadapter.data = CurFiles;
	       Filelistview.setAdapter(fileadapter);
	       
	       
	       if(fileName == null){
	    	   etFileName.setText("");
	       }else{
	    	   etFileName.setText(fileName);
	       }
	       etFileName.clearFocus();
	       
	       if(saveFile){
	    	   tvFileOperate.setText("保存");
	       }else{
	    	   tvFileOperate.setText("打开");
	       }
	       setListeners();
	   }
	
	/**
	 * Must run before setListeners, which attaches listeners to the views bound here.
	 */
	void findViewsById() {
		tvCurPath = (TextView)findViewById(R.id.browser_path);
		btnDirUp = (ImageView)findViewById(R.id.browser_up);
		Filelistview = (ListView)findViewById(R.id.browser_filelist);
		dividelineBelowListview = findViewById(R.id.divideline_below_listview);
		etFileName = (CommonFieldEditBar)findViewById(R.id.browser_FileName);
		
		cffileName = new CommonFieldInfo();
		cffileName.setCustomType("文件名：");
		etFileName.setAutoHideClear();
		etFileName.setCommonFieldInfo(cffileName);
		
		tvFileOperate = (TextView)findViewById(R.id.browser_operate);
	}
	void setListeners() {
		Filelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A file click only fills the name field and remembers its path; a directory click
				// descends into it and reloads the list.
				if(CurFiles[position].isFile()){
					String path = CurFiles[position].getAbsolutePath();
					etFileName.setText(CurFiles[position].getName());
					FileBrowser.this.CurSelectFilePath = path;
				}else{
					File root = new File(CurFiles[position].getAbsolutePath());
					CurFiles = root.listFiles(imgfilter);
					CurPath = root.getPath();
					tvCurPath.setText("路径:" + CurPath); 
					
					fileadapter.data = CurFiles;
					fileadapter.notifyDataSetChanged();
					
					// In save mode the typed name is kept, so the user can type a name, then move
					// to a folder and save there.
					if(!saveFile){
						etFileName.setText("");
					}
					CurSelectFilePath = "";
				}
			}
		});
		tvFileOperate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String filename = etFileName.getText().toString();
				if(Validator.isEffective(filename)){
					// Open mode checks CurSelectFilePath rather than the typed text, so an empty
					// or stale selection shows the missing-file toast.
					if(!saveFile && !FileManager.isFileExist(CurSelectFilePath)){
						Toast.makeText(FileBrowser.this, "文件不存在", Toast.LENGTH_SHORT).show();
					}else if(saveFile && (FileManager.isFileExist(CurPath + "/" + filename) 
							|| FileManager.isFileExist(CurPath + "/" + filename + ".jpg"))){
							// Save mode treats the name as taken if either the name or the name
							// plus ".jpg" exists, so typing "scan" next to "scan.jpg" asks for
							// confirmation.
							CoverAlert(filename);
					}else{
						try
						{
							Intent intent = new Intent();
							if(saveFile){
								// The returned URI uses the typed name exactly, with no extension
								// added.
								intent.setData(Uri.fromFile(new File(CurPath + "/" + filename)));
							}else{
								intent.setData(Uri.fromFile(new File(CurSelectFilePath)));
							}
							// The result code is 1, not RESULT_OK (-1), so callers must test for
							// 1.
							setResult(1, intent);
							finish();
							
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}else{
					if(!saveFile){
						Toast.makeText(FileBrowser.this, "未选择文件", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(FileBrowser.this, "文件名错误", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		btnDirUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				File Exroot = new File(Environment.getExternalStorageDirectory() + "");
				String ExrootPath = Exroot.getPath();
				// Going up stops at the external storage root; both sides come from getPath, so
				// the string comparison works.
				if(CurPath.equals(ExrootPath)){
					return;
				}else{
					File root = new File(CurPath);
					File parent = root.getParentFile();
					// getParentFile is null at the file-system root; the list then stays as it is,
					// but the selection is still cleared.
					if(parent != null){
						CurFiles = parent.listFiles(imgfilter); 
				    	 CurPath = parent.getPath();
				    	 tvCurPath.setText("路径:" + CurPath); 
				    	 
				    	 fileadapter.data = CurFiles;
				    	 fileadapter.notifyDataSetChanged();
					 }
					if(!saveFile){
						etFileName.setText("");
					}
					CurSelectFilePath = "";
				}	
			}
		});
		
		etFileName.setCallbackListener(new OnFieldChangeListener() {
			
			@Override
			public void addEmptyField(int Type) {
				
			}

			@Override
			public void removeField(int Type, String tag) {
			
			}

			@Override
			public void TextChange(String text) {
				// In save mode the filter stays null, so every entry is listed; in open mode the
				// typed text filters names, with mode 1 when the image filter is active and 0
				// otherwise.
				FileManager.FileNameFilter2 filter = null ;
				if(!saveFile){
					if(imgfilter == null) {
						filter = new FileManager.FileNameFilter2(text,0);
					}else {
						filter = new FileManager.FileNameFilter2(text, 1);
					}
				}
				
				File root = new File(CurPath);
				CurFiles = root.listFiles(filter);
				fileadapter.data = CurFiles;
				fileadapter.notifyDataSetChanged();
				
				// Every edit points the selection at the typed name in the current folder, which
				// is what the open-mode existence check then tests.
				CurSelectFilePath = CurPath + "/" + text;
			}
		});
	}
	
	/**
	 * 文件同名提示确认
	 * @param filename 要保存的文件名
	 */
	private void CoverAlert(String filename){
		// Captured by the listener below, which runs after this method returns.
		final String fileName = filename;
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Intent intent = new Intent();
					// Confirming returns the same URI a normal save would; the cancel button gets
					// no listener and only closes the dialog.
					intent.setData(Uri.fromFile(new File(CurPath + "/" + fileName)));
					setResult(1, intent);
					finish();
				}catch(Exception e){
					e.printStackTrace();
				}
				dialog.dismiss();
				
			}
		};
		String message = "文件已存在，确定替换该文件?";
		String msgPositive = getResources().getString(R.string.confirm);
		String msgNegative = getResources().getString(R.string.cancel);
		HardWare.showDialog(dialog, null, message, msgPositive, msgNegative, listener, null);

	}
	
	@Override
    protected void onResume()
    {
        super.onResume();

    }
    
    @Override
    protected void onPause()
    {
        super.onPause();

    }
    
    /**
     * Renders the File objects in data; getItem returns null and getItemId returns 0, so the click
     * handler reads CurFiles instead.
     */
    public class FileListAdatper extends BaseAdapter {
    	
    	public Object[]  data  =  null;
    	ViewHolder holder;
		private LayoutInflater mInflater;

		public FileListAdatper(Context context) {
		
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return (data == null) ? 0 : data.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A position outside data, or a null entry, yields a null view.
			if ((data != null) && (position >= 0) && (position < data.length)) {
				File file = (File)data[position];
				
				if (file != null) {
					// A row layout is inflated only when there is no recycled view; its child
					// views are cached in a ViewHolder kept in the view's tag.
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.fileitem, null);
						holder = new ViewHolder();
						holder.FileName = ((TextView) convertView.findViewById(R.id.FileName));
						holder.FileType = ((ImageView) convertView.findViewById(R.id.FileType));
						convertView.setTag(holder);
					} else {
						holder = ((ViewHolder) convertView.getTag());
					}
					holder.FileName.setText(file.getName());
					// Icon order: folder first, then image as judged by FileManager.isImage on the
					// path, otherwise a generic file icon.
					if(file.isDirectory()){
						holder.FileType.setImageResource(R.drawable.i_filefolder);
					}else if(FileManager.isImage(file.getPath())){
						holder.FileType.setImageResource(R.drawable.i_fileimg);
					}else{
						holder.FileType.setImageResource(R.drawable.i_file);
					}
					return convertView;
				}
			}
			return null;
		}
		
		class ViewHolder {

			TextView FileName;
			ImageView FileType;
		}
		@Override
		public void notifyDataSetChanged() {
			// Each refresh also shows the divider below the list when there is at least one entry
			// and hides it when data is empty or null.
			super.notifyDataSetChanged();
			
			// 设置控件分隔线
			if (getCount() > 0) {
				dividelineBelowListview.setVisibility(View.VISIBLE);
			}else{
				dividelineBelowListview.setVisibility(View.GONE);
			}
		}

	}
    
}
