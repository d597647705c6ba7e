/*
 * Message codes for the app's events, kept as int constants that each add an offset to BASE_MSG,
 * so every code is a value just above 0xFF0000. Top-level constants hold general app events with
 * small offsets. Each nested interface groups the codes of one feature, such as location,
 * download, orders, chat, audio or barcode scanning, in its own offset range. The nested
 * interfaces reach BASE_MSG from the enclosing interface without qualifying it. Two members are
 * Strings rather than codes.
 */
package com.cydalia.util;

public interface MessageConstant {
	
	/**
	 * Base of every code here: 0XFF0000 is 16711680, so offset 1 gives 16711681. The offsets in
	 * all the groups here are distinct, and a new code must keep them so. A switch over two equal
	 * constants would not compile, and any other comparison could not tell them apart.
	 */
	public static final int BASE_MSG=0XFF0000;
	/**
	 * Top-level offsets run from 1 to 102 with gaps (26 to 28 and 30 are unused, for example).
	 * They are not written in numeric order: SearchFinished at 3 comes before SensorChanged at 2.
	 * Only the values matter.
	 */
	public static final int CityChanged=BASE_MSG+1;
	public static final int SearchFinished=BASE_MSG+3;
	public static final int SensorChanged=BASE_MSG+2;
	public static final int NotifyDataSetChanged=BASE_MSG+5;
	public static final int ImageChanged=BASE_MSG+4;
	public static final int TabChanged=BASE_MSG+6;
	public static final int PageChanged=BASE_MSG+7;
	public static final int SHOW_DIALOG=BASE_MSG+8;    //显示用户等待的dialog
	
	public static final int CLOSE_DIALOG=BASE_MSG+9;
	public static final int ACTIVITY_CLOSE=BASE_MSG+10;
	public static final int TurnToForeground=BASE_MSG+11;
	public static final int TurnToBackground=BASE_MSG+12;
	public static final int CheckBackground=BASE_MSG+13;

	/**
	 * WakeUp takes 14 and SleepDown 15, though they are listed the other way round.
	 */
	public static final int SleepDown=BASE_MSG+15;
	public static final int WakeUp=BASE_MSG+14;
	public static final int TargetServerChanged=BASE_MSG+16;
	public static final int AmapFragmentOK=BASE_MSG+17;
	public static final int UploadFinished=BASE_MSG+18;
	
	public static final int UserPhotoChanged=BASE_MSG+19;
	public static final int ShoppingOrderChanged=BASE_MSG+20;
	public static final int PayPhoneChanged=BASE_MSG+21;
	public static final int UserDataChanged=BASE_MSG+22;
	
	public static final int DataChanged=BASE_MSG+23; 
	
	//首页相关功能
	public static final int UpdateBannerBarShakable=BASE_MSG+25;   //控制顶部摇一摇功能运行
	public static final int ExtFuncConfigureChanged=BASE_MSG+24;   //顶部扩展功能条配置更新
	
	public static final int Banner_FLIP_Stop=BASE_MSG+29;
	
	//发生KEY事件
	public static final int OnKeyDown=BASE_MSG+31;
	public static final int APPLICATION_CLOSE=BASE_MSG+60;   //通知程序关闭
	public static final int RefreshHisRecord=BASE_MSG+41;   //通知MyRecord刷新历史记录列表
	//注册升级
	public static final int VersionUpdate_Develop=BASE_MSG+64;  //开发者升级
	/**
	 * The four VersionUpdate codes take the consecutive offsets 64 to 67.
	 */
	public static final int VersionUpdate_BugFix=BASE_MSG+65;   //应用升级
	public static final int VersionUpdate_Manual=BASE_MSG+66;   //手动升级
	public static final int VersionUpdate_Force=BASE_MSG+67;   //强制升级
	
	/**
	 * These cleanup codes use 68, 70 and 71, leaving 69 free.
	 */
	public static final int DeleteOldFiles=BASE_MSG+71;   //删除过期的或暂存的文件
	public static final int DeleteTmpAudios=BASE_MSG+70;  //删除临时的录音文件
	public static final int DeleteTmpFiles=BASE_MSG+68;   //清理临时文件
	
	/**
	 * NetReady and ThreadDone take 76 and 77, and the two Require codes take 73 and 74; 75 is
	 * unused.
	 */
	public static final int NetReady=BASE_MSG+76;
	public static final int ThreadDone=BASE_MSG+77;
	public static final int RequireData=BASE_MSG+73;
	public static final int RequireCancel=BASE_MSG+74;
	
	public static final int GotArticleData=BASE_MSG+96;	
	
	//登录后刷新账户数据
	public static final int RefreshAccountData=BASE_MSG+92;   //我的页面刷新粉币和楚楚卡张数
	public static final int ReloadUserAwardRecord=BASE_MSG+91;	//重新加载奖励记录
	
	
	public static final int ExpressTagChanged=BASE_MSG+95;
	
	//购物清单相关事件
	public static final int EnteringDetailPage=BASE_MSG+51;
	public static final int ClickHomeDrawer=BASE_MSG+53;
	public static final int ClickGuideDrawer=BASE_MSG+54;
	public static final int ClickGuideBack=BASE_MSG+55;
	public static final int SortOrSiftList=BASE_MSG+52;
	
	public static final int StartImageDownloadManager=BASE_MSG+81;
	public static final int RequirePayChargeData=BASE_MSG+80;
	public static final int IntentJobData=BASE_MSG+82;
	
	public static final int UseLocalCardsNum=BASE_MSG+99;  // 在我的页面更改楚楚卡数量
	public static final int NetAvailable=BASE_MSG+101;  // 网络可用
	public static final int NoLogin = BASE_MSG+102;//未登录
	
	/*sub*/
	public static interface LocationMsg{
		/**
		 * Location codes use hex offsets 0x191 to 0x19A (401 to 410), so TimeOut is 0xFF0191;
		 * 0x192 and 0x196 are not taken.
		 */
		public static final int TimeOut=BASE_MSG+0x191;
		public static final int LocationPeriodOnTime=BASE_MSG+0x194;
		public static final int GoogleLocationSuccessed=BASE_MSG+0x193;
		public static final int AddrParseSuccessed=BASE_MSG+0x195;
		public static final int AddrParseFailure=BASE_MSG+0x197;
		
		public static final int PAUSE=BASE_MSG+0x198;
		public static final int RESUME=BASE_MSG+0x199;
		public static final int STOP=BASE_MSG+0x19A;
	}
	public static interface DownloadMsg{
		/**
		 * Download codes fill 0x259 to 0x261 (601 to 609) with no gaps.
		 */
		public static final int Finished=BASE_MSG+0x259;
		public static final int Progressing=BASE_MSG+0x25A;
		public static final int Cancel=BASE_MSG+0x25B;
		public static final int Failure=BASE_MSG+0x25c;
		public static final int getSizeSuccessed=BASE_MSG+0x25d;
		public static final int Unzip=BASE_MSG+0x25e;
		public static final int Unziping=BASE_MSG+0x25f;
		public static final int UnzipFinished=BASE_MSG+0x260;
		public static final int DownLoadException=BASE_MSG+0x261;  //下载出现异常
	}
	
	public static interface DateMsg{
		/**
		 * The only date code, offset 0x1F5 (501), lies between the location and download ranges.
		 */
		public static final int CHOOSE_DATE = BASE_MSG+0x1F5;
	}
	
	public static interface OrderMsg{
		/**
		 * Order codes run from 0x5dd to 0x5e8 (1501 to 1512), skipping 0x5e5.
		 */
		public static final int CommitOrderFinish=BASE_MSG+0x5dd;   //完成订单
		public static final int CommitOrderDelete=BASE_MSG+0x5de;   //删除订单
		public static final int Comment=BASE_MSG+0x5df;      //去评价
		public static final int OrderTrace=BASE_MSG+0x5e0;   //存在操作记录
		public static final int OrderPay=BASE_MSG+0x5e1;     //去付款
		public static final int CommitOrderCancel=BASE_MSG+0x5e2;  //取消订单
		public static final int CommitOrderUserRefuse=BASE_MSG+0x5e3;  //已拒单
		public static final int remindSend=BASE_MSG+0x5e4;  //提醒发货
		public static final int ShowProgressBar = BASE_MSG+0x5e6;  //显示加载中的progressbar
		public static final int CloseProgressBar= BASE_MSG+0x5e7;  //隐藏加载中的progressbar
		public static final int AdditionalComment= BASE_MSG+0x5e8;  //追加主当前圈的评价
	}
	
	public static interface LoginMsg{
		/**
		 * Offset 0x3eb is 1003.
		 */
		public static final int LoginSuccess=BASE_MSG+0x3eb;  //登录成功

		/**
		 * A String constant beside the codes; unlike them, it is not derived from BASE_MSG.
		 */
		public static final String Key_result="LoginMsg_result";
	}
	
	public static interface SinaWeiboSynMsg{
		/**
		 * These codes take 0x515 to 0x519 (1301 to 1305) in the order listed.
		 */
		public static final int OpenSinaSynProgressDialog=BASE_MSG+0x515;  //开启进度条
		public static final int CloseSinaSynProgressDialog=BASE_MSG+0x516;  //关闭进度条
		public static final int NullPwd=BASE_MSG+0x517;   //密码为空
		public static final int SinaWeiboSynResult=BASE_MSG+0x518;	//同步过程中返回结果
		public static final int NotFoundNetwork=BASE_MSG+0x519;	//网络异常
	}
	//获得领取钱袋和楚楚卡结果
	public static interface LuckyDraw{
		/**
		 * Offsets 0x898, 0x89a, 0x89c and 0x89d (2200, 2202, 2204, 2205); 0x899 and 0x89b are
		 * unused.
		 */
		public static final int LuckyDrawResult=BASE_MSG+0x898;   //钱袋名称
		public static final int IgnorePrize=BASE_MSG+0x89a;       //放弃领取
		public static final int LuckyYes=BASE_MSG+0x89c;			 //领取成功
		public static final int LuckyContinue=BASE_MSG+0x89d;     //放弃此次领取，但可继续领
	}
	public static interface UserCenterMsg{
		/**
		 * Offset 0x323 is 803.
		 */
		public static final int UserPointsChanged=BASE_MSG+0x323;
	}
	public static interface AuthenticationMsg{
		/**
		 * Authentication codes cover 0x579 to 0x588 (1401 to 1416) with none missing, though they
		 * are listed out of order. The Open and Close dialog codes hold the lowest four values.
		 */
		public static final int GetCodeSuccess = BASE_MSG+0x57c;
		public static final int NullPhoneNumber = BASE_MSG+0x57b;
		public static final int OpenGetCodeProgressDialog = BASE_MSG+0x579;
		public static final int CloseGetCodeProgressDialog = BASE_MSG+0x57a;
		public static final int CheckCodeSuccess = BASE_MSG+0x580;
		public static final int CloseCheckCodeProgressDialog = BASE_MSG+0x57e;
		public static final int NullCheckCode = BASE_MSG+0x57f;
		public static final int OpenCheckCodeProgressDialog = BASE_MSG+0x57d;	
		public static final int GetCodeFail = BASE_MSG+0x581;
		public static final int CheckCodeFail = BASE_MSG+0x582;
		public static final int WeiboError = BASE_MSG+0x583;
		public static final int PhoneError = BASE_MSG+0x584;
		public static final int TooFrequency = BASE_MSG+0x585;
		public static final int NotNetwork = BASE_MSG+0x586;	
		public static final int CheckCodeError = BASE_MSG+0x587;	
		public static final int PhoneIsBinded = BASE_MSG+0x588;
		
	}
	
	
	public static interface CardMsg{
		/**
		 * Offsets 0x2bd and 0x2be, which are 701 and 702.
		 */
		public static final int Next=BASE_MSG+0x2bd;   //点到“下一个”
		public static final int Finish=BASE_MSG+0x2be;    //点到碎片“确定”
	}
	
	public static interface MyTipoff{
		/**
		 * 0x76d (1901) sits next to ShowBigImage.Delete at 0x76c (1900), which belongs to a
		 * different group.
		 */
		public static final int UpdateTime=BASE_MSG+0x76d;
	}
	
	
	//拍照界面各子事件
	public static interface ShowBigImage{
		public static final int Delete=BASE_MSG+0x76c;
	}
	
	public static interface WccChat{
		/**
		 * Chat codes are written as decimal offsets, unlike the hex groups, and span 3700 to 3813.
		 * Connection events take 3700 to 3704, message results 3750 to 3752, and input or resend
		 * actions 3800 upward.
		 */
		public static final int CREATE_CHAT=BASE_MSG+3721;  //新建一个对话
		public static final int LOGIN_SUCCESS=BASE_MSG+3700;  //连接成功
		public static final int LOGIN_FAILED=BASE_MSG+3701;  //连接失败
		public static final int CONNECTION_CLOSED_ONERROR=BASE_MSG+3704; //服务器关闭
		public static final int RECONNECTION_SERVER=BASE_MSG+3702;  //重新连接服务器
		public static final int RECONNECTION_SUCCESS=BASE_MSG+3703; //重新连接成功
		public static final int RECEIVED_MSG=BASE_MSG+3750;	//收到消息
		public static final int SENDMSG_SUCCESS=BASE_MSG+3751;	//消息发送成功
		public static final int SENDMSG_FAILED=BASE_MSG+3752;	//发送失败
		public static final int RESEND_TEXT=BASE_MSG+3801;  //重新发送消息
		public static final int RESEND_IMG=BASE_MSG+3802;   //重新发送图片
		public static final int RESEND_AUDIO=BASE_MSG+3803;   //重新发送语音
		public static final int CLOSE_KEYBORAD_EXPRESSION=BASE_MSG+3804; //键盘或表情关闭
		public static final int INPUT_DATA_READY=BASE_MSG+3806;  //文字输入准备好
		public static final int RECORD_DATA_READY=BASE_MSG+3805;  //录音数据准备好
		public static final int SELECT_PHOTOS=BASE_MSG+3808;   //选择相册
		public static final int TAKE_PHOTO=BASE_MSG+3807;    //拍照
		public static final int INFOMATIONBAR_SIZE_CHANGED=BASE_MSG+3809;    //动态栏宽高改变
		public static final int GOTO_COMMENT=BASE_MSG+3810;   //去评论
		public static final int CLICK_CHECKBOX=BASE_MSG+3811;   //选择/取消选择
		public static final int DELETE=BASE_MSG+3812;    //删除
		public static final int FROM_DELETE_TO_NORMAL=BASE_MSG+3813;  //从删除键变回原样
		
		public static final int OtherChatExpand=BASE_MSG+3800; //其他的chat展开了
	}
	public static interface MainMessage{
		//基本自定义消息
		public static final int FinishActivity=BASE_MSG+0x2329;
		public static final int DismissWccAlertDialog=BASE_MSG+0x232a;   //关闭对话框
		public static final int CloseAccountActivity=BASE_MSG+0x232c;
		public static final int GlobalInit=BASE_MSG+0x232d;
		public static final int GotExtFunc=BASE_MSG+0x232e;
		public static final int SendReport=BASE_MSG+0x232f;
		public static final int CheckNetwork=BASE_MSG+0x2330;
		public static final int StopDataService=BASE_MSG+0x2331;
		public static final int DataServiceInitData=BASE_MSG+0x2332;
		public static final int ClearCacheSuccess = BASE_MSG+0x2333; //清理字典组建缓存成功
	}
	public static interface Update91Message{
		/**
		 * Offsets 0x26c0 to 0x26c6, which are 9920 to 9926.
		 */
		public static final int StartResquest=BASE_MSG+0x26c0;
		public static final int Responded=BASE_MSG+0x26c1;
		public static final int PrepareDownload91=BASE_MSG+0x26c2;
		public static final int DownloadStart=BASE_MSG+0x26c3;
		public static final int PrepareDownloadWcc=BASE_MSG+0x26c4;
		public static final int DownloadWccSuccess=BASE_MSG+0x26c5;
		public static final int InstallWccStart=BASE_MSG+0x26c6;
	}
	public static interface UpdateWandoujiaMessage{
		/**
		 * Offsets 0x26d4 and 0x26d5 (9940 and 9941), just above the group before.
		 */
		public static final int StartResquest=BASE_MSG+0x26d4;
		public static final int Responded=BASE_MSG+0x26d5;
	}
	public static interface BaiduPushMessage{
		/**
		 * Offsets 0x238c to 0x238f (9100 to 9103); the two getTags codes are listed in reverse
		 * value order.
		 */
		public static final int BindSuccessed=BASE_MSG+0x238c;
		public static final int BindFailed=BASE_MSG+0x238d;
		public static final int getTagsSuccessed=BASE_MSG+0x238f;
		public static final int getTagsFailed=BASE_MSG+0x238e;
	}
	
	public static interface BarcodeDecodeMsg {
		/**
		 * Scanner codes start at 0xC8 (200) for AUTOFOCUS, then run from 0xD2 to 0xE9 (210 to 233)
		 * except 0xE4 and 0xE5. The timer codes are the highest.
		 */
		public static final int AUTOFOCUS=BASE_MSG+0xC8;   //摄像头自动对焦
		public static final int DECODE=BASE_MSG+0xD2;      //解码
		public static final int DecodeSuccess=BASE_MSG+0xD3;  //解码成功
		public static final int DecodeFail=BASE_MSG+0xD4;     //解码失败
		public static final int INRANGE=BASE_MSG+0xD5;     //条码在中心位置
		public static final int OUTRANGE=BASE_MSG+0xD6;   //不在中心位置
		public static final int StartPreview=BASE_MSG+0xD7;  //打开预览
		public static final int QUIT_DECODE=BASE_MSG+0xD8;   //停止解码
		public static final int IMAGE_DECODE=BASE_MSG+0xD9;  //图片解码
		public static final int ImageDecodeFail=BASE_MSG+0xDA;  //图片解码失败
		public static final int PreviewFrame=BASE_MSG+0xDB;  //预览帧
		
		public static final int CameraFailure=BASE_MSG+0xDC;  //打开相机失败
		public static final int InitPreview=BASE_MSG+0xDD;  //初始化预览
		public static final int PreviewFailure=BASE_MSG+0xDE;  //预览失败
		
		public static final int FlashOff=BASE_MSG+0xDF;  //闪光灯关
		public static final int FlashOn=BASE_MSG+0xE0;  //闪光灯开
		public static final int CloseCamera=BASE_MSG+0xE1;   	//关闭相机
		public static final int RestartPreviewAndDecode=BASE_MSG+0xE2;   //重置相机预览
		public static final int DecodeSuccessScan=BASE_MSG+0xE3;  //解码成功
		
		public static final int ScanResult=BASE_MSG+0xE6;   //返回最终结果
		public static final int CameraNoData=BASE_MSG+0xE7;   //未读到数据
		
		
		public static final int StartTimer=BASE_MSG+0xE8;   //开始计时
		public static final int StopTimer=BASE_MSG+0xE9;   //停止计时
		
		/**
		 * A String among the scanner codes, not a message value.
		 */
		public static final String ScanType="scan_type";
		
	}
	
	public static interface AudioMsg{
		/**
		 * Audio codes fill 0x662 to 0x66A (1634 to 1642).
		 */
		public static final int AudioLoadFinished=BASE_MSG+0x662;
		public static final int AudioPlayKeeper=BASE_MSG+0x663;
		public static final int AudioStop=BASE_MSG+0x664;
		public static final int AudioPlayCompleted=BASE_MSG+0x665;
		public static final int AudioLoadFailure=BASE_MSG+0x666;
		public static final int AudioLoading=BASE_MSG+0x667;
		public static final int AudioPlaying=BASE_MSG+0x668;
		public static final int AudioClick=BASE_MSG+0x669;
		public static final int AudioLoadEnd=BASE_MSG+0x66A;
		
	}
	public static interface ScoreExchange{
		/**
		 * Offsets 0x8B7 and 0x8B8 (2231 and 2232), above the lucky-draw range.
		 */
		public static final int updatePearlDetail=BASE_MSG+0x8B7;
		public static final int updateAttendanceDays=BASE_MSG+0x8B8;
	}
	
	
}
