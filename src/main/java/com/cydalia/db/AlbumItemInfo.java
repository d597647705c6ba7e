/*
 * Describes one album photo: its title, description, remote URL and list position, plus a local
 * cache path. The path is the album directory joined to the URL after
 * RegExpValidator.FilterFileChar. The constructor sets isPhotoExisted when the URL is non-empty,
 * and isPhotoLocalized when the cached file also exists. At most one Bitmap is held, and it is
 * recycled whenever it is replaced or cleared.
 */
package com.cydalia.db;

import android.graphics.Bitmap;

import com.cydalia.util.FileManager;
import com.cydalia.service.RegExpValidator;

import java.io.File;

public class AlbumItemInfo {

	/**
	 * Static, so the album directory is read once, when the class is initialised, and shared by
	 * every item.
	 */
	static String DIRPATH = FileManager.getAlbumPath();
	public String murl = "";
	public String mFilePath = "";
	Bitmap mBitmap = null;
	
	String mTitle = "";
	String mDescription = "";	
	int id = 0;
	public int pos = 0;
	
	public boolean isPhotoExisted = false;
	
	public boolean isPhotoLocalized = false;
	public boolean isLoading = false;
	
	public AlbumItemInfo(String title, String Descrip, String url, int position)
	{
		mTitle = title;
		mDescription = Descrip;		
		murl = url;
		pos = position;
		mFilePath = DIRPATH + RegExpValidator.FilterFileChar(url);
		
		File fpath = new File(mFilePath);
		
		if( murl != null && !"".equals(murl))
		{
			isPhotoExisted = true;
		}
		
		// Both conditions are needed: an empty URL never counts as localized, even if a file
		// exists at the bare directory path.
		if( fpath.exists() && isPhotoExisted)
		{
			isPhotoLocalized = true;
		}		
	}
	
	public String getTitle()
	{
		return mTitle;
	}
	
	public String getDescription()
	{
		return mDescription;
	}
	
	public void setBitmap(Bitmap bmp)
	{
		// The previous Bitmap is recycled first, so callers must stop using any Bitmap they got
		// earlier from getBitmap.
		recyleBitmap();
		
		mBitmap = bmp;
	}
	
	public Bitmap getBitmap()
	{
		return mBitmap;
	}
	
	public void recyleBitmap()
	{
		if(mBitmap != null)
		{
			mBitmap.recycle();
		}
		
		mBitmap = null;
	}
	
	/**
	 * Only the directory changes and the filtered file name is kept; neither photo flag is
	 * re-evaluated.
	 */
	public void changeFilePath(String newpath)
	{
		mFilePath = newpath + RegExpValidator.FilterFileChar(murl);
	}
	
	public void Clear()
	{
		recyleBitmap();
	}
}
