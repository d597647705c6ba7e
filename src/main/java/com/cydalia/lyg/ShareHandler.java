/*
 * Turns a share-dialog item choice into a share through one of several channels and records a
 * report for each share it performs. The constructor either preloads the share info's large image
 * or takes and saves a screenshot, and that choice (isScreenShot) decides whether later shares
 * pass the share info's image file path or use the builder's no-argument variants. The two WeChat
 * items fall back to SMS or mail when WeChat is not installed, and share nothing when no bitmap is
 * ready.
 */
package com.cydalia.lyg;

import android.app.Activity;
import android.graphics.Bitmap;

import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ShareInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccScreenShots;
import com.cydalia.wxapi.WXShare;

public class ShareHandler implements WccAlertDialogBuilder.ItemHandler {
	private Activity context;
	private ShareInfo mShareInfo;
	private boolean isScreenShot;
	//记录信息
	private String activityId;
	
	public ShareHandler(Activity act,ShareInfo info,boolean needScreenShot,String actId) {
		// The null check runs before any field is set, so a handler never exists without share
		// info.
		if(info == null) throw new NullPointerException();
		this.context = act;
		this.isScreenShot = needScreenShot;
		this.activityId = actId;
		this.mShareInfo = info;
		// Preloading here gives the image time to arrive before getBitmap asks for it in a WeChat
		// share.
		if(!needScreenShot)
			info.LoadBitmap();//先请求大图
		else
			WccScreenShots.takeScreenShotAndSave(context);
	}
	@Override
	public void itemOnClick(WccAlertDialogBuilder builder, int which) {
		//0 新浪微博；1 腾讯微博；2 微信（未安装时短信）；3 微信（未安装时邮件）；4 短信；5 邮件
		switch (which) {
		case 0:
			builder.setShareContent(mShareInfo.getContent());
			// In screenshot mode the no-argument share variant is used; otherwise the share info's
			// image file path is passed.
			if(isScreenShot)
				builder.sinaWeiboShare();
			else
				builder.sinaWeiboShare(mShareInfo.getImageFilePath());
			WccReportManager.getInstance(context).addReport(context, "Share.Sina", "freepurchaseactivity", activityId);
			break;
		case 1:
			builder.setShareContent(mShareInfo.getContent());
			if(isScreenShot)
				builder.qqWeiboShare();
			else
				builder.qqWeiboShare(mShareInfo.getImageFilePath());
			
			WccReportManager.getInstance(context).addReport(context, "Share.QQ", "freepurchaseactivity", activityId);
			break;
		case 2:
			if(WXShare.getInstance(context).isWXAppInstalled()){
				String url = mShareInfo.getShareUrl();
				if(Validator.isEffective(url)){
					// Only a non-empty URL gets the source marker; this item appends wccfrom=3 and
					// item 3 appends wccfrom=4, so the two WeChat targets can be told apart.
					url +="&wccfrom=3";
				}
				Bitmap bitmap = getBitmap();
				// A null bitmap means nothing is shared and no report is recorded for this click.
				if(bitmap != null){
					// The thumbnail is a fresh immutable ARGB_8888 copy, so WXShare receives a
					// separate bitmap from the one getBitmap returned.
					Bitmap thumb = bitmap.copy(Bitmap.Config.ARGB_8888, false);
					String title = mShareInfo.getShareTitle() + "免费抽大奖，还等什么呢，快来抢！";
					// The first argument is false here and true in item 3, the only difference
					// between the two WeChat calls apart from the URL marker and report name.
					WXShare.getInstance(context).shareWebPage(false, url, mShareInfo.getShareTitle(), title, thumb);
					WccReportManager.getInstance(context).addReport(context, "Share.Vchat", "freepurchaseactivity", activityId);
				}
			}else{
				builder.setShareContent(mShareInfo.getContent());
				builder.smsShare();
				WccReportManager.getInstance(context).addReport(context, "Share.Sms", "freepurchaseactivity", activityId);
			}
			break;
		case 3:
			if(WXShare.getInstance(context).isWXAppInstalled()){
				String url = mShareInfo.getShareUrl();
				if(Validator.isEffective(url)){
					url +="&wccfrom=4";
				}
				Bitmap bitmap = getBitmap();
				if(bitmap != null){
					Bitmap thumb = bitmap.copy(Bitmap.Config.ARGB_8888, false);
					String title = mShareInfo.getShareTitle() + "免费抽大奖，还等什么呢，快来抢！";
					WXShare.getInstance(context).shareWebPage(true, url, mShareInfo.getShareTitle(), title, thumb);
					WccReportManager.getInstance(context).addReport(context, "Share.Vfriend", "freepurchaseactivity", activityId);
				}
			}else{
				// Without WeChat this item falls back to mail, choosing the variant by screenshot
				// mode as item 5 does.
				if(isScreenShot)
					builder.mailShare();
				else
					builder.mailShare(mShareInfo.getImageFilePath());
				WccReportManager.getInstance(context).addReport(context, "Share.Mail", "freepurchaseactivity", activityId);
			}
			break;
		case 4:
			builder.setShareContent(mShareInfo.getContent());
			builder.smsShare();
			WccReportManager.getInstance(context).addReport(context, "Share.Sms", "freepurchaseactivity", activityId);
			break;
		case 5:
			builder.setShareContent(mShareInfo.getContent());
			if(isScreenShot)
				builder.mailShare();
			else
				builder.mailShare(mShareInfo.getImageFilePath());
			WccReportManager.getInstance(context).addReport(context, "Share.Mail", "freepurchaseactivity", activityId);
			break;
		}
	}

	
	private Bitmap getBitmap(){
		Bitmap mBitmap = null;
		if(isScreenShot){
			// In screenshot mode the image is decoded from WccScreenShots.detailPath, passing 8 to
			// decodeFile.
			mBitmap = ImagesManager.decodeFile(WccScreenShots.detailPath,8);
		}else{
			mBitmap = mShareInfo.LoadBitmap();
			// A null result means the image is still loading; the toast tells the user, and the
			// caller then skips the share.
			if(mBitmap == null){
				HardWare.ToastShort(context, "您分享的图片正在加载中");
			}
		}
		return mBitmap;
	}
}
