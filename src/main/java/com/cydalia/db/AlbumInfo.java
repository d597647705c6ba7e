/*
 * Holds a list of AlbumItemInfo plus four store descriptors, all filled by parser. parser passes
 * the list to AlbumItemParser.parser and then copies the store name, type name, code and URL from
 * that class's static getters. getItem and setItem bounds-check against the current size. Clear
 * releases each item's bitmap before emptying the list.
 */
package com.cydalia.db;

import com.cydalia.util.AlbumItemParser;

import java.util.ArrayList;

public class AlbumInfo {	
	
	String mStoreName = "";
	String mTypename = "";
	String mStoreCode = "";
	String mStoreUrl = "";
	private ArrayList<AlbumItemInfo> Albums= new ArrayList<AlbumItemInfo>();
	
	public String getStoreName()
	{
		return mStoreName;
	}
	
	public  String getTypename()
	{
		return mTypename;
	}
	public String getStoreCode()
	{
		return mStoreCode;
	}
	public String getStoreUrl()
	{
		return mStoreUrl;
	}
	public int getSize()
	{
		return Albums.size() ;
	}
	
	/**
	 * Calls each item's Clear, which recycles its Bitmap, before dropping the references.
	 */
	public void Clear(){
		if(Albums != null)
		{
			final int size = Albums.size();
			for(int i = 0; i < size; i++)
			{
				Albums.get(i).Clear();
			}
		   Albums.clear();
		}
	}
	
	public AlbumItemInfo getItem(int position) {
		// Out-of-range positions return null rather than throwing; with 3 items, position 3 or -1
		// gives null.
		if( position < 0 || position >= getSize() || Albums == null)
		{
			return null;
		}
		
		return Albums.get(position);
		
	}
	
	public void setItem(int position, AlbumItemInfo value) {
		
		// Only replaces an existing slot: a null value or an index outside 0..size-1 is ignored,
		// so this cannot append.
		if( Albums == null || value == null ||position < 0 || position >= getSize()   )
		{
			return ;
		}
		
		Albums.set(position, value);
		
	}
	
	
	public boolean parser(String content)
	{
		boolean ret = AlbumItemParser.parser(content, Albums);
		
		// Read after the parse call, because these values come from AlbumItemParser's static state
		// as it was left by that parse.
		mStoreName = AlbumItemParser.getStorename();
		mTypename = AlbumItemParser.getTypename();
		mStoreCode = AlbumItemParser.getStoreCode();
		mStoreUrl = AlbumItemParser.getStoreUrl();
		int i = getSize();
		return ret;
	}
}
