/*
 * Handles a tap in a share list: indexes 0 to 3 start Sina Weibo, QQ Weibo, SMS or mail sharing on
 * the builder, and each then logs a report named after that channel. The report's second tag and
 * its id depend on the owning activity's brand type. Any other index falls to the empty default
 * and neither shares nor reports.
 */
package com.cydalia.brand;

import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.WccAlertDialogBuilder;

// Shares through the chosen channel and reports it for the current brand type.
class ShareItemHandler implements WccAlertDialogBuilder.ItemHandler{
	/**
	 * The comment listener is held only to reach its activity for brand type, ids, context and
	 * city.
	 */
	CommentClickListener parent;
	ShareItemHandler(CommentClickListener parent){
		this.parent = parent;
	}
	@Override
	public void itemOnClick(WccAlertDialogBuilder builder,int which){
		// Each case number is tied to one channel, so changing the order of the cases changes
		// which channel a list item triggers.
		switch(which){
		case 0:
			// The report is logged once the share call returns, and no result of the share is
			// checked.
			builder.sinaWeiboShare();
			// Brand type 3 reports with pkid under SuperSedkill, type 5 with purchaseID under
			// BYShopping and type 4 with purchaseID under NewPromotion; any other type shares
			// without a report.
			if(parent.activity.brand_type==3)
			{
				WccReportManager.getInstance(parent.activity.context).
				addReport(parent.activity.context, "Share.Sina", "SuperSedkill", 
						parent.activity.pkid,parent.activity.cityId4Count);
				
			}
			else if (parent.activity.brand_type==5)
			{
				WccReportManager.getInstance(parent.activity.context).
				addReport(parent.activity.context, "Share.Sina", "BYShopping", 
						parent.activity.purchaseID,parent.activity.cityId4Count);
			}
			else if(parent.activity.brand_type==4)
			{
				WccReportManager.getInstance(parent.activity.context).
				addReport(parent.activity.context, "Share.Sina", "NewPromotion", 
						parent.activity.purchaseID,parent.activity.cityId4Count);
				
			}
			break;
		case 1:
			// QQ sharing uses the same brand split as the Sina case, with Share.QQ as the report
			// name.
			builder.qqWeiboShare();
			if(parent.activity.brand_type==3)
			{
				WccReportManager.getInstance(parent.activity.context).
				addReport(parent.activity.context, "Share.QQ", "SuperSedkill", 
						parent.activity.pkid,parent.activity.cityId4Count);
				
			}
			else if (parent.activity.brand_type==5)
			{
				WccReportManager.getInstance(parent.activity.context).
				addReport(parent.activity.context, "Share.QQ", "BYShopping", 
						parent.activity.purchaseID,parent.activity.cityId4Count);
			}
			else if(parent.activity.brand_type==4)
			{
				WccReportManager.getInstance(parent.activity.context).
				addReport(parent.activity.context, "Share.QQ", "NewPromotion", 
						parent.activity.purchaseID,parent.activity.cityId4Count);
				
			}
			break;
		case 2:
			// SMS sharing reports under Share.Sms with the same split by brand type.
			builder.smsShare();
			if(parent.activity.brand_type==3)
			{
				WccReportManager.getInstance(parent.activity.context).
				addReport(parent.activity.context, "Share.Sms", "SuperSedkill", 
						parent.activity.pkid,parent.activity.cityId4Count);
				
			}
			else if (parent.activity.brand_type==5)
			{
				WccReportManager.getInstance(parent.activity.context).
				addReport(parent.activity.context, "Share.Sms", "BYShopping", 
						parent.activity.purchaseID,parent.activity.cityId4Count);
			}
			else if(parent.activity.brand_type==4)
			{
				WccReportManager.getInstance(parent.activity.context).
				addReport(parent.activity.context, "Share.Sms", "NewPromotion", 
						parent.activity.purchaseID,parent.activity.cityId4Count);
				
			}
			break;
		case 3:
			// Mail sharing reports under Share.Mail; for example, an item with brand type 4 logs
			// Share.Mail and NewPromotion together with its purchaseID and cityId4Count.
			builder.mailShare();
			if(parent.activity.brand_type==3)
			{
				WccReportManager.getInstance(parent.activity.context).
				addReport(parent.activity.context, "Share.Mail", "SuperSedkill", 
						parent.activity.pkid,parent.activity.cityId4Count);
			}
			else if (parent.activity.brand_type==5)
			{
				WccReportManager.getInstance(parent.activity.context).
				addReport(parent.activity.context, "Share.Mail", "BYShopping", 
						parent.activity.purchaseID,parent.activity.cityId4Count);
			}
			else if(parent.activity.brand_type==4)
			{
				WccReportManager.getInstance(parent.activity.context).
				addReport(parent.activity.context, "Share.Mail", "NewPromotion", 
						parent.activity.purchaseID,parent.activity.cityId4Count);
				
			}
			break;
		default:
		}
	}		
}
