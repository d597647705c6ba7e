/*
 * Holds one supermarket promotion poster: store name and id, city, deadline, time span, note, and
 * two lists of image holders, one for full-size pages and one for thumbnails. The lists are filled
 * by parserPosterDetail from a detail reply, or by CREATOR when the object comes back through a
 * Parcel. Both paths place every image in a per-deadline folder chosen by posterImagesDir.
 * writeToParcel sends only deadline, store name, note and the two URL lists, so ID, MallId,
 * CityName and TimeSpan come back null. Release frees the inherited image and then every image in
 * both lists.
 */
package com.cydalia.mart;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.util.FileManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// 超市促销海报明细单
public class PosterDetailInfo extends ImageAble implements Parcelable{
	String ID;
	String DeadLine;
	String MallName;
	String MallId;
	String CityName;
	String TimeSpan;
	String Note;
	/**
	 * Each list holds one ImageAble per page, with the deadline folder as its directory; the
	 * Realse methods release those images and set the list back to null.
	 */
	List<ImageAble> PealPicBigs;
	List<ImageAble> PealPicThumbs;
	
	public String getID() {
		return ID;
	}
	
	public void setID(String iD) {
		ID = iD;
	}
	
	public String getDeadLine() {
		return DeadLine;
	}

	public void setDeadLine(String deadLine) {
		DeadLine = deadLine;
	}

	public String getMallName() {
		return MallName;
	}

	public void setMallName(String mallName) {
		MallName = mallName;
	}
	
	public String getMallId() {
		return MallId;
	}
	
	public void setMallId(String mallId) {
		MallId = mallId;
	}

	/**
	 * A null city yields the fixed default 上海; otherwise every 市 character is removed, so 上海市
	 * becomes 上海.
	 */
	public String getCityName() {
		if(CityName == null)
			return "上海";
		return CityName.replace("市", "");
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getTimeSpan() {
		return TimeSpan;
	}

	public void setTimeSpan(String timeSpan) {
		TimeSpan = timeSpan;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}

	public List<ImageAble> getPealPicBigs() {
		return PealPicBigs;
	}

	public void setPealPicBigs(List<ImageAble> pealPics) {
		this.PealPicBigs = pealPics;
	}

	/**
	 * Maps each big image to its URL in list order; returns null, not an empty list, when no list
	 * was set.
	 */
	public List<String> getPealPicBigsUrls() {
		if(PealPicBigs != null)
		{
			int len = PealPicBigs.size();
			List<String> list = new ArrayList<String>();
			for(int i = 0;i<len;++i)
			{
				list.add(PealPicBigs.get(i).getImageUrl());
			}
			return list;
		}
		return null;
	}
	
	/**
	 * Releases every big image, then empties and drops the list, so getPealPicBigs returns null
	 * until a new list is set.
	 */
	public void RealsePealPicBigs()
	{
		if(PealPicBigs != null)
		{
			for(int i = 0,size = PealPicBigs.size();i<size;++i)
			{
				PealPicBigs.get(i).Release();
			}
			PealPicBigs.clear();
			PealPicBigs = null;
		}
	}
	
	/**
	 * Releases the big images but keeps the list and its entries, so the same holders stay
	 * reachable afterwards.
	 */
	public void tempRealsePealPicBigs()
	{
		if(PealPicBigs != null)
		{
			for(int i = 0,size = PealPicBigs.size();i<size;++i)
			{
				PealPicBigs.get(i).Release();
			}
		}
	}

	public List<ImageAble> getPealPicThumbs() {
		return PealPicThumbs;
	}

	public void setPealPicThumbs(List<ImageAble> pealPics) {
		this.PealPicThumbs = pealPics;
	}

	public List<String> getPealPicThumbsUrls() {
		if(PealPicThumbs != null)
		{
			int len = PealPicThumbs.size();
			List<String> list = new ArrayList<String>();
			for(int i = 0;i<len;++i)
			{
				list.add(PealPicThumbs.get(i).getImageUrl());
			}
			return list;
		}
		return null;
	}
	
	/**
	 * Same steps as RealsePealPicBigs, applied to the thumbnail list.
	 */
	public void RealsePealPicThumbs()
	{
		if(PealPicThumbs != null)
		{
			for(int i = 0,size = PealPicThumbs.size();i<size;++i)
			{
				PealPicThumbs.get(i).Release();
			}
			PealPicThumbs.clear();
			PealPicThumbs = null;
		}
	}
	
	public void tempRealsePealPicThumbs()
	{
		if(PealPicThumbs != null)
		{
			for(int i = 0,size = PealPicThumbs.size();i<size;++i)
			{
				PealPicThumbs.get(i).Release();
			}
		}
	}
	
	@Override
	public void Release() {
		// The inherited image is released first, then thumbnails, then big images; afterwards both
		// lists are null.
		super.Release();
		RealsePealPicThumbs();
		RealsePealPicBigs();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Builds base + deadLine + "/" and compares canonical paths; if the result is neither the base
	 * itself nor under it, the base is returned. For example, a deadLine of ../x resolves above
	 * the base and yields the base, and an IOException while resolving also yields the base.
	 */
	private static String posterImagesDir(String deadLine) {
		String base = FileManager.getExPosterImagesPath();
		String dir = base + deadLine + "/";
		try {
			String basePath = new File(base).getCanonicalPath();
			String dirPath = new File(dir).getCanonicalPath();
			// The separator is added before the prefix test so that a sibling such as base2 does
			// not count as lying inside base.
			if (!dirPath.equals(basePath) && !dirPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator))
				return base;
		} catch (IOException e) {
			return base;
		}
		return dir;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes three strings, then the big URLs, then the thumbnail URLs; createFromParcel reads
		// in exactly this order, so the two must change together.
		String[] Strdata =
			{
				this.DeadLine,
				this.MallName,
				this.Note
			};
		dest.writeStringArray(Strdata);
		dest.writeStringList(getPealPicBigsUrls());
		dest.writeStringList(getPealPicThumbsUrls());
	}
	
	public static final Parcelable.Creator<PosterDetailInfo> CREATOR = new Creator<PosterDetailInfo>() {
		@Override
		public PosterDetailInfo[] newArray(int size) {
			return new PosterDetailInfo[size];
		}
		
		@Override
		public PosterDetailInfo createFromParcel(Parcel source) {
			PosterDetailInfo info = new PosterDetailInfo();
			
			// The length 3 must match the array written by writeToParcel, because readStringArray
			// fills a preallocated array of that size.
			String[] Strdata = new String[3];
			source.readStringArray(Strdata);
			
			List<String> urls = new ArrayList<String>();
			source.readStringList(urls);
			
			// thumbnail urls, written second by writeToParcel
			List<String> note = new ArrayList<String>();
			source.readStringList(note);
			
			try
			{
				info.setDeadLine(Strdata[0]);
				info.setMallName(Strdata[1]);
				info.setNote(Strdata[2]);
				
				// The folder is created before any holder is built, and holders from both loops
				// share it.
				String Exdir = posterImagesDir(info.getDeadLine());
				FileManager.mkdir(Exdir);

				int i,ImgsLen = 0;
				ImageAble img = null;
				List<ImageAble> pics = new ArrayList<ImageAble>();
				for(i = 0,ImgsLen = urls.size();i < ImgsLen;++i)
				{
					img = new ImageAble();
					img.setDirPath(Exdir,FileManager.getInnerImagesPath());
					// Big images pass 0 as the second argument and thumbnails pass 1; both loops
					// reuse i and ImgsLen.
					img.setImageUrl(urls.get(i),0,true);
					pics.add(img);
				}
				info.setPealPicBigs(pics);
				
				List<ImageAble> thumbs = new ArrayList<ImageAble>();
				for(i = 0,ImgsLen = note.size();i < ImgsLen;++i)
				{
					img = new ImageAble();
					img.setDirPath(Exdir,FileManager.getInnerImagesPath());
					img.setImageUrl(note.get(i),1,true);
					thumbs.add(img);
				}
				info.setPealPicThumbs(thumbs);
			}
			catch(Exception e)
			{
				// Errors after the reads are only printed, so a partly filled info is still
				// returned.
				e.printStackTrace();
			}
			return info;
		}
	};
	
	/**
	 * Fills the given poster in place from a detail reply. Returns false for a null or empty
	 * string or a null poster. Returns true only when errno is "0" and parsing reaches the end.
	 */
	public static boolean parserPosterDetail(Context context,String strJsonObject,PosterDetailInfo poster)
	{
		boolean result = false;
		if(strJsonObject == null || "".equals(strJsonObject))
			return result;
		if(poster == null)
			return result;
		try
		{
			JSONObject infos = JSONObject.parseObject(strJsonObject);
			String errNo = infos.optString("errno");
			if("0".equals(errNo))
			{
				poster.setMallName(infos.optString("bname"));
				poster.setDeadLine(infos.optString("deadline"));
				poster.setNote(infos.optString("detail"));
					
				String Exdir = posterImagesDir(poster.getDeadLine());
				FileManager.mkdir(Exdir);
				
				// Each image list has its own try, so a bad Pic_list does not stop PicThumb_list
				// from being parsed, and the result stays true. A missing key leaves that list as
				// it was.
				if(infos.has("Pic_list"))
				{
					try
					{						
						JSONArray Array = infos.getJSONArray("Pic_list");
						int len = Array.length();
						ImageAble img = null;
						List<ImageAble> coupons = new ArrayList<ImageAble>();
						for(int i = 0;i<len;++i)
						{
							img = new ImageAble();
							img.setDirPath(Exdir,FileManager.getInnerImagesPath());								
							img.setImageUrl(Array.getString(i),0,true);
							coupons.add(img);
						}
						poster.setPealPicBigs(coupons);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}

				if(infos.has("PicThumb_list"))
				{
					try
					{						
						JSONArray Array = infos.getJSONArray("PicThumb_list");
						int len = Array.length();
						ImageAble img = null;
						List<ImageAble> coupons = new ArrayList<ImageAble>();
						for(int i = 0;i<len;++i)
						{
							img = new ImageAble();
							img.setDirPath(Exdir,FileManager.getInnerImagesPath());								
							img.setImageUrl(Array.getString(i),1,true);
							coupons.add(img);
						}
						poster.setPealPicThumbs(coupons);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				result = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result; 
	}
	
}
