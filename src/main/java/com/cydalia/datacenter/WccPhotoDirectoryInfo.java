/*
 * One phone album folder: its name, path, the first photo's path and a photo count, added to what
 * ImageAble holds, filled and read through plain accessors.
 */
package com.cydalia.datacenter;

/**
 * 手机相册文件夹
 *
 */
public class WccPhotoDirectoryInfo extends ImageAble{
	
	/**
	 * 文件夹名称
	 */
	private String fileName;
	/**
	 * 文件夹下第一张照片地址
	 */
	private String firstImgPath;
	/**
	 * 文件夹路径
	 */
	private String filePath;
	
	private int photoSize;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFirstImgPath() {
		return firstImgPath;
	}

	public void setFirstImgPath(String firstImgPath) {
		this.firstImgPath = firstImgPath;
	}
	
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getPhotoSize() {
		return photoSize;
	}

	public void setPhotoSize(int photoSize) {
		this.photoSize = photoSize;
	}

}
