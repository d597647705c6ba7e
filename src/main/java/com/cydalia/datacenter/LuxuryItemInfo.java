/*
 * Describes one downloadable luxury item (id, name, version, description, size and two zip URLs)
 * and maps it to locations under the external luxury directory. The local folder name is the
 * download URL's file name with ".zip" removed. Presence checks look at that folder and its "0"
 * subfolder. The Context overloads first require the database to record the URL as downloaded.
 * Per-level pages and background images resolve under that folder. Parcel writing and CREATOR must
 * keep the same three blocks in the same order.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LuxuryItemInfo extends MediaInfo implements Parcelable {
	
	/**
	 * Filled from JSON "tpid" by LuxuryTopicsInfo.parser; the remaining string fields map the same
	 * way from "tpname", "version", "desc", "tpurl", "styleurl" and "size".
	 */
	private String tpId;
	
	private String tpName;
	
	private String version;
	
	private String desc;
	
	private String downloadUrl;
	
	private String styleUrl;
	
	/**
	 * Already display text: either a byte count formatted by DataConverter.RenameByteSize or the
	 * raw server string.
	 */
	private String size;
	
	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
	
	public String getTpId() {
		return tpId;
	}

	public void setTpId(String tpId) {
		this.tpId = tpId;
	}

	public String getTpName() {
		return tpName;
	}

	public void setTpName(String tpName) {
		this.tpName = tpName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getStyleUrl() {
		return styleUrl;
	}

	public void setStyleUrl(String styleUrl) {
		this.styleUrl = styleUrl;
	}

	public String getFileRootDir() {
		return FileManager.getExLuxuryPath();
	}

	/**
	 * 奢华团目标路径
	 */
	public String getFilePath() {
		// The root path is concatenated directly with the folder name, with no separator added
		// here.
		return getFileRootDir() + getFolderName();
	}

	public String getFolderName() {
		// replaceAll takes a regex, so the dot is escaped to match only a literal "."; every
		// ".zip" occurrence is removed, e.g. "t1.zip" becomes "t1".
		String filename = FileManager.getFileName(downloadUrl);
		return filename.replaceAll("\\.zip", "");
	}
	
	/**
	 * 判断奢华团项是否存在（本地）
	 * @return true or false
	 */
	public boolean isFileExist() {
		// Reports true only when both the folder and its "0" child exist, so a folder without
		// level 0 counts as absent.
		String folderName = getFolderName();
		File parent = new File(FileManager.getExLuxuryPath() + folderName);
		if (parent.exists()) {
			File child = new File(FileManager.getExLuxuryPath() + folderName + "/0");
			return child.exists();
		} else {
			return false;
		}
	}

	/**
	 * 判断奢华团项是否存在（本地）
	 */
	public boolean isFileExist(Context con) {
		// The database flag is checked first; the file system is touched only when the URL is
		// recorded as downloaded.
		if (DataBaseHelper.getInstance(con).isLuxuryDownloaded(downloadUrl)) {
			return isFileExist();
		} else {
			return false;
		}
	}
	
	/**
	 * 奢华团配置文件名
	 */
	public String getStyleFileName() {
		// Same naming rule as getFolderName, applied to styleUrl.
		String filename = FileManager.getFileName(styleUrl);
		return filename.replaceAll("\\.zip", "");
	}
	
	/**
	 * 判断是否有奢华团配置文件在
	 */
	public boolean isStyleFileExist() {
		String filename = getStyleFileName();
		File file = new File(FileManager.getExLuxuryPath() + filename);
		return file.exists();
	}

	/**
	 * 判断是否有奢华团配置文件在
	 */
	public boolean isStyleFileExist(Context con) {
		if (DataBaseHelper.getInstance(con).isLuxuryDownloaded(styleUrl)) {
			return isStyleFileExist();
		} else {
			return false;
		}
	}
	
	/**
	 * 获得文本内容的URL
	 * @return null or file url
	 */
	public String getHtmlUrl(int level) {
		String path = getFilePath() + "/" + level + "/index.html";
		File file = new File(path);
		if (file.exists()) {
			return "file://" + path;
		} else {
			return null;
		}
	}
	
	/**
	 * 获得背景资源的路径
	 * @return null or file path
	 */
	public String getBgUrl(int level) {
		// Unlike getHtmlUrl, this returns a bare file path with no scheme.
		String path = getFilePath() + "/" + level + "/images/bg.jpg";
		File file = new File(path);
		if (file.exists()) {
			return path;
		} else {
			return null;
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Seven item strings go first as one array; createFromParcel reads them into a 7-element
		// array, so the count and order must match the setters there.
		String[] Strdata = new String[] { tpId, tpName, version, desc, downloadUrl, styleUrl, size };

		dest.writeStringArray(Strdata);

		// Scale type defaults to 1 when there is no Img.
		int scaleType = 1;
		if(Img != null) {
			scaleType = Img.getScaleType();
		}
		
		// Second block of four strings: resource id, the two directory paths and the scale type.
		// The numbers travel as text and are parsed back with DataConverter.parseInt.
		String[] Str = new String[] { getDrawableResid() + "",
									  DefaultDIRPATH,
									  InDIRPATH,
									  scaleType + "" };
		dest.writeStringArray(Str);
		
		dest.writeStringList(getImageUrls());
	}
	
	public static final Parcelable.Creator<LuxuryItemInfo> CREATOR = new Parcelable.Creator<LuxuryItemInfo>() {

		@Override
		public LuxuryItemInfo createFromParcel(Parcel source) {
			LuxuryItemInfo mobj = new LuxuryItemInfo();
			// readStringArray needs an array of the same length that was written, so these sizes
			// must track writeToParcel.
			String[] Strdata = new String[7];
			source.readStringArray(Strdata);

			String[] Str = new String[4];
			source.readStringArray(Str);
			List<String> imgurls = new ArrayList<String>();
			source.readStringList(imgurls);

			// Any exception while restoring is printed, and the partly filled object is still
			// returned.
			try {
				mobj.setDrawableResid(DataConverter.parseInt(Str[0]));

				mobj.setDirPath(Str[1], Str[2]);
				mobj.setImageUrl(imgurls, DataConverter.parseInt(Str[3]), true);

				mobj.setTpId(Strdata[0]);
				mobj.setTpName(Strdata[1]);
				mobj.setVersion(Strdata[2]);
				mobj.setDesc(Strdata[3]);
				mobj.setDownloadUrl(Strdata[4]);
				mobj.setStyleUrl(Strdata[5]);
				mobj.setSize(Strdata[6]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return mobj;
		}

		@Override
		public LuxuryItemInfo[] newArray(int size) {
			return new LuxuryItemInfo[size];
		}
	};

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(", tpId=").append(getTpId());
		sb.append(", tpName=").append(getTpName());
		sb.append(", size = ").append(getSize());
		sb.append(", downloadUrl = ").append(downloadUrl);
		return sb.toString();
	}
	
}
