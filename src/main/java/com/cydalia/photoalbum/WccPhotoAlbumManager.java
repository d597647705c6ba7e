/*
 * Scans the file system for directories and image files, testing images with one shared
 * FileManager.ForceImageFileFilter. getSelfAndAllChildFile collects a root and its non-hidden
 * subdirectories to a depth limit, getAllPhotoDirectoryInfo turns those with matching files into
 * WccPhotoDirectoryInfo entries, and getCurChildImgs wraps one directory's matching files as
 * ImageAble items. Every method is static and returns a new list, empty when nothing is found.
 */
package com.cydalia.photoalbum;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.WccPhotoDirectoryInfo;
import com.cydalia.util.FileManager;
import com.cydalia.util.Validator;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class WccPhotoAlbumManager {

	private static final String TAG = "WccPhotoAlbumManager";
	
	private static final FileFilter fileFilter = new FileManager.ForceImageFileFilter();
	
	/**
	 * 获取所有子目录
	 * @param file 
	 * @param recurTime 层次
	 * @param RECURMAXTIME 最大层次
	 * @return
	 */
	public static ArrayList<File> getAllChildFile(File file, int recurTime, int RECURMAXTIME) {
		ArrayList<File> listFile = new ArrayList<File>();
		// With recurTime 0 and RECURMAXTIME 2, subdirectories at depths 1, 2 and 3 are collected;
		// the call made with recurTime 3 returns an empty list.
		if (recurTime <= RECURMAXTIME) {
			try {
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					if (null != files) {
						for (File file2 : files) {
							if (file2.getName().substring(0, 1).equals(".")) {
								continue; // 隐藏文件
							}
							if (file2.isDirectory()) {
								// Each directory is added before its descendants, giving a
								// depth-first pre-order list.
								listFile.add(file2);
								listFile.addAll(getAllChildFile(file2, recurTime + 1, RECURMAXTIME));
							}
						}
					}
				}
			} catch (Exception e) {
				// An exception ends the scan at this level, but directories already added are
				// still returned.
				e.printStackTrace();
			}
		}
		return listFile;
	}
	/**
	 * 获取所有子目录,再加上父目录
	 * @param file 
	 * @param recurTime 层次
	 * @param RECURMAXTIME 最大层次
	 * @return
	 */
	public static ArrayList<File> getSelfAndAllChildFile(File file, int recurTime, int RECURMAXTIME) {
		ArrayList<File> listFile = new ArrayList<File>();
		listFile = getAllChildFile(file, recurTime, RECURMAXTIME);
		// The starting directory goes first, ahead of its descendants.
		listFile.add(0, file);
		return listFile;
	}
	
	/**
	 * 获取包含图片文件的路径
	 * @param listFile
	 * @return
	 */
	public static ArrayList<File> getImgFilterFiles( ArrayList<File> listFile) {
		ArrayList<File> resultFile = new ArrayList<File>();
		try {
			if ( null != listFile ) {
				for (File file : listFile) {
					// Only direct children are tested, so a directory whose images sit solely in
					// subdirectories is dropped.
					File[] childs = file.listFiles(fileFilter);
					if (null != childs && childs.length > 0) {
						resultFile.add(file);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultFile;
	}
	
	/**
	 * 获取含图片文件的所有路径，图片总数及封面        保存在WccPhotoDirectoryInfo中
	 * @param listFile
	 * @return
	 */
	public static ArrayList<WccPhotoDirectoryInfo> getAllPhotoDirectoryInfo(ArrayList<File> listFile){
		ArrayList<WccPhotoDirectoryInfo> resultList = new ArrayList<WccPhotoDirectoryInfo>();
		try {
			if ( null != listFile ) {
				for (File file : listFile) {
					File[] childs = file.listFiles(fileFilter);
					if (null != childs && childs.length > 0) {
						WccPhotoDirectoryInfo info = new WccPhotoDirectoryInfo();
						info.setFileName(file.getName());
						info.setFilePath(file.getPath());
						info.setPhotoSize(childs.length);
						// The cover is the first matching entry in listFiles order, which
						// java.io.File does not guarantee.
						info.setLocalImagePath(childs[0].getPath(), 0, true);
						resultList.add(info);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultList;
	}
	
	/**
	 * 获取文件夹下所有图片
	 * @param filePath
	 * @return
	 */
	public static ArrayList<ImageAble> getCurChildImgs(String filePath){
		ArrayList<ImageAble> imgAbles = new ArrayList<ImageAble>();
		// A path rejected by Validator.isEffective yields an empty list without touching the file
		// system.
		if( Validator.isEffective(filePath) ){
			File file = new File(filePath);
			imgAbles = getCurChildImgs(file);
		}
		return imgAbles;
	}
	/**
	 * 获取文件夹下所有图片
	 * @param file
	 * @return
	 */
	public static ArrayList<ImageAble> getCurChildImgs(File file){
		ArrayList<ImageAble> resultList = new ArrayList<ImageAble>();
		if ( null != file ) {
			File[] childs = file.listFiles(fileFilter);
			// 目录不存在或不可读时 listFiles 返回 null
			if ( null != childs ) {
				for( File childFile:childs ){
					ImageAble imgAble = new ImageAble();
					imgAble.setLocalImagePath( childFile.getPath() , 0 , true );
					resultList.add(imgAble);
				}
			}
			return resultList;
		}
		return resultList;
	}
}
