/*
 * Holds the server's newest-version record and compares it with the version written into this
 * code. parser reads a server JSON reply and fills a VersionInfo. It also writes side settings
 * through WccConfigure (autofocus, share text, token, chat account, boot-screen flash) and stores
 * the cooperating-app list in the SQLite cache. getIsNewest then compares VersionID part by part
 * against the hardcoded current version and returns one of the four int codes, so parser must have
 * set VersionID first for the result to mean anything.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;

public class VersionInfo {
	
	final String TAG = "VersionInfo";
	
	/**
	 * Return codes of getIsNewest; which one comes back depends on which dotted part of the
	 * version differs first.
	 */
	public static final int VERSION_UPDATE = 0;//version update
	public static final int BUG_FIX = 1;//bug fix
	public static final int NO_CHANGE = 2;//no change
	public static final int DEVELOP = 3;//develop version
	
	String VersionID;
	String Description;
	String DownloadUrl;
	String MD5;
	/**
	 * Only parser ever switches this, and only to true; a later reply without force_down does not
	 * clear it.
	 */
	boolean isNeedForceDown = false;
	boolean isNewest = true;
	
	public void setMD5(String MD5) {
		this.MD5 = MD5;
	}
	
	public String getMD5() {
		return MD5;
	}

	public String getVersionID() {
		return VersionID;
	}

	public void setVersionID(String versionID) {
		VersionID = versionID;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getDownloadUrl() {
		return DownloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}

	public int getIsNewest() {
		int result = NO_CHANGE;
		String str_cur_v = "7.0.2.0";
		String str_new_v = VersionID + ".0";

		String[] cur_ver;
		String[] new_ver;
		int cur_arrayLen = 1;
		int new_arrayLen = 1;
		// Single-part defaults keep index 0 valid if a split below throws.
		cur_ver = new String[]{"0"};
		new_ver = new String[]{"0"};

		if(str_new_v.equals(".0")){
			//no new version
			result = NO_CHANGE;

		}else{
			//have new version and parse
			try
			{
				cur_ver = str_cur_v.split("\\.");
				cur_arrayLen = cur_ver.length;
			}catch(Exception ex){ex.printStackTrace();}
			try
			{
				new_ver = str_new_v.split("\\.");
				new_arrayLen = new_ver.length;
			}catch(Exception ex){ex.printStackTrace();}

			if(cur_ver[0] != null && new_ver[0] != null){
				int c_v0 = DataConverter.parseInt(cur_ver[0]);//current version 0
				int n_v0 = DataConverter.parseInt(new_ver[0]);//new version 0

				if(n_v0 > c_v0){
					//new version
					result = VERSION_UPDATE;

				}else if(n_v0 == c_v0){

					// A deeper part is compared only when both arrays have it. Example: "7"
					// becomes "7.0"; parts 0 and 1 match, the new array has no third part, so the
					// result stays NO_CHANGE.
					if(cur_arrayLen>1 && new_arrayLen>1  && cur_ver[1] != null && new_ver[1] != null){
						int c_v1 = DataConverter.parseInt(cur_ver[1]);//current version 1
						int n_v1 = DataConverter.parseInt(new_ver[1]);//new version 1

						if(n_v1 > c_v1){
							//new version
							result = VERSION_UPDATE;

						}else if(n_v1 == c_v1){

							if(cur_arrayLen>2 && new_arrayLen>2 && cur_ver[2] != null && new_ver[2] != null){
								int c_v2 = DataConverter.parseInt(cur_ver[2]);//current version 2
								int n_v2 = DataConverter.parseInt(new_ver[2]);//new version 2

								if(n_v2 > c_v2){
									//翻新版本
									result = BUG_FIX;

								}else if(n_v2 == c_v2){

									if(cur_arrayLen>3 && new_arrayLen>3  && cur_ver[3] != null && new_ver[3] != null){
										int c_v3 = DataConverter.parseInt(cur_ver[3]);//current version 3
										int n_v3 = DataConverter.parseInt(new_ver[3]);//new version 3

										if(n_v3 > c_v3){
											//内测测试版本
											result = DEVELOP;
										}
									}
								}
							}
						}
					}
				}
			}

		}

		return result;
	}

	public boolean getIsNeedForceDown() {
		return isNeedForceDown;
	}

	public void setNeedForceDown(boolean isNeedForceDown) {
		this.isNeedForceDown = isNeedForceDown;
	}

	/**
	 * Returns true when the reply parses and the main fields are read; an exception there returns
	 * false, but settings already written stay written. Fields of versioninfo are set only for
	 * keys present, so absent keys keep their earlier values.
	 */
	public static boolean parser(String ResultJson, VersionInfo versioninfo, Context app){
		boolean result = false;
		try {
			// Set early so the separate boot-screen try below can fail without turning the result
			// false.
			result = true;
			JSONObject infos = JSONObject.parseObject(ResultJson);
			// Autofocus is on only for the exact value "AF".
			WccConfigure.setIsAutoFocus(app, "AF".equals(infos.optString("autofocus")));
			WccConfigure.setShareMessage(app, infos.optString("wbmessage"));
			if(infos.has("token")){
				WccConfigure.setTmpToken(app, infos.optString("token"));
			}
			// 版本更新
			JSONObject VersionItem;
			if(infos.has("newversion")){
				VersionItem = infos.getJSONObject("newversion");
                if(VersionItem.has("v")){
                    versioninfo.setVersionID(VersionItem.getString("v"));
                }
                if(VersionItem.has("text")){
                    versioninfo.setDescription(VersionItem.getString("text"));
                }
                if(VersionItem.has("down_url")){
                    versioninfo.setDownloadUrl(VersionItem.getString("down_url"));
                }
				// Only the value "1" forces the download.
				if ("1".equals(VersionItem.optString("force_down"))) {
					versioninfo.setNeedForceDown(true);
				}
                if(VersionItem.has("md5")){
                	versioninfo.setMD5(VersionItem.getString("md5"));
                }
            }

			//可合作的APP
			if(infos.has("icon_list")){
				// Saved under the fixed key "CooperateApps" as the array's JSON text.
				DataCacheSqliteHelper.getInstance(app).putData("CooperateApps", infos.optJSONArray("icon_list").toString());
			}
			
			if(infos.has("dvid")){
				/**
				 * 聊天界面账号(微数据服务端提供)
				 */
				WccConfigure.setChatUserAccount(app,infos.optString("dvid"));
			}

			//boot screen (festival flash) settings
            try {
                // Has its own try, so a broken bootscreen section is logged and skipped instead of
                // failing the whole parse.
                JSONObject obj = infos.optJSONObject("bootscreen");
                if (obj == null || !obj.has("ver")) {
                    WccConfigure.setFestivalFlashShow(app, false);
                } else {
                    int ver = obj.optInt("ver");
                    // ver 0 hides the flash; any other value shows it.
                    if (ver == 0) {
                        WccConfigure.setFestivalFlashShow(app, false);
                    } else {
                        WccConfigure.setFestivalFlashShow(app, true);
                    }
                    // New flash data is stored only when the server version is higher than the
                    // stored one, so repeating the same reply changes nothing here. Example:
                    // stored 3, received 4, so the times, image and show limit are replaced and
                    // the stored version becomes 4.
                    if(WccConfigure.getFestivalFlashVersion(app) < ver){
                        FestivalFlashInfo info = new FestivalFlashInfo();
                        info.setFlashVersion(ver);
                        info.setStartTime(obj.optString("startmin"));
                        info.setEndTime(obj.optString("endmin"));
                        info.setMaxShowTimes(obj.optInt("max"));
                        String url = obj.getString("img");
                        if (url != null && !url.equals("")) {
                            String oldUrl = WccConfigure.getFestivalFlashImgUrl(app);
                            info.setDirPath(FileManager.getExEternalImagesPath(), FileManager.getRootIn());
                            // When a different earlier image URL is stored, its local image is
                            // removed through RemoveLocalImage before the new URL is set.
                            if (!oldUrl.equals("") && !oldUrl.equals(url)) {
                                info.setImageUrl(oldUrl, 0, true);
                                info.RemoveLocalImage();
                            }
                            info.setImageUrl(url, 0, false,false);
                        }
                        WccConfigure.setFestivalFlashVersion(app, info.getFlashVersion());
                        WccConfigure.setFestivalFlashInfo(app, info.getStartTime(), info.getEndTime(), info.getImageUrl());
                        WccConfigure.setFestivalFlashShowNums(app, info.getMaxShowTimes());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
