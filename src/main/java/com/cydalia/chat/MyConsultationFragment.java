/*
 * Runs a consultation chat with one service account over a Smack XMPP connection, keeping the
 * history in a local database and a ListView. A single Handler created in onCreate is the hub. The
 * input bar, the adapter, the upload listener, the XMPP listeners and the data requests all post
 * messages to it, and it updates the list, the database and the UI. Messages are saved first with
 * Failure status, uploaded first when they carry a file, and sent only once createChat has opened
 * a Chat and set hasChat. In delete mode, newly arriving messages are held in a side list and
 * merged back when the mode ends.
 */
package com.cydalia.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AudioInfo;
import com.cydalia.datacenter.ChatCommentMessageInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.listener.UploadListener;
import com.cydalia.photoalbum.WccPhotoDirectoryActivity;
import com.cydalia.upload.UploadInfo;
import com.cydalia.user.FixPhotoBugActivity;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.InfomationInputBar;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import com.cydalia.util.WccImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.MessageEventNotificationListener;

/**
 * @ClassName: MyConsultationFragment
 * @Description: 我的咨询界面
 * 
 */
public class MyConsultationFragment extends BaseFragment
{

	/**
	 * The host activity, stored in onCreate and used for toasts, database access, intents and the
	 * upload service.
	 */
	private Context mContext;

	private RelativeLayout rl_my_consultation;

	private WccImageView img_delete;

	private ListView mListView;

	private InfomationInputBar infomationinputbar;

	/**
	 * Shared with the adapter; the ImageChanged case passes it the key of the image that changed
	 * so the matching views refresh.
	 */
	private ImagesNotifyer imagesnotifyer;

	/**
	 * History shown in the list, filled in initData and handed to the adapter; selection and
	 * deletion read and remove its items directly. onDestroy sets it to null.
	 */
	private List<ChatMessageInfo> ListChatMessage;

	// 删除状态下暂存新到的消息
	private List<ChatMessageInfo> tempListChatMessage;

	/**
	 * Created in initData, so every handler case that uses it expects onCreateView to have run
	 * first.
	 */
	private ChatMsgViewAdapter mAdapter;

	/**
	 * The audio last reported by AudioPlayKeeper; AudioStop and onDestroy stop it.
	 */
	private AudioInfo curPlayingAudioinfo;

	private RelativeLayout rl_delete_bar;
	private CheckBox checkbox_all;
	private View spilt_line;
	private LinearLayout headViewGroup;
	private LinearLayout lLHeadArrow;
	
	private String TAG="MyConsultationFragment";
	/**
	 * Created in onCreate before anything can post to it, and registered with HardWare under this
	 * fragment's hashCode.
	 */
	private Handler handler = null;
	/**
	 * True only after createChat gets a non-null Chat; every send path checks it and shows a toast
	 * instead of sending while it is false.
	 */
	private Boolean hasChat = false;

	/**
	 * Passed to the album picker as "maxSize".
	 */
	private final int MaxSize = 6;  //图像最大选择6张
	/**
	 * Passed to ImagesManager.CompressBitmap when a picked or captured image is prepared for
	 * upload.
	 */
	private final int MaxImgWidth = 840;  //上传图片的最大宽度（高度）
	private XMPPConnectionListener xmppConnectionListener = null;
	/**
	 * Comes from the arguments and is overwritten by CREATE_CHAT; RECEIVED_MSG ignores messages
	 * whose service id differs from it.
	 */
	private String mChatEmployeeAccount = "";
	private String expertId = "";
	/**
	 * Set to 1 in onCreate when either argument is effective. It gates comments, visitor refresh,
	 * the account given to the adapter and the LOGIN_SUCCESS account override.
	 */
	private int serviceType = 0;

	private XMPPMessageEventNotificationListener xmppMessageEventNotificationListener = null;

	/**
	 * Older history is fetched on scroll only while the list holds more than this many entries.
	 */
	private final int pagesize = 20;

	private Chat myChat = null;
	
	/**
	 * Action time of the message whose comment screen is open; onActivityResult request 0 uses it
	 * to find the message to update.
	 */
	private long currentCommentInfoTime = 0;
	
	/**
	 * True between the DELETE and FROM_DELETE_TO_NORMAL cases. While true, incoming and default
	 * messages go to tempListChatMessage and the bottom margin follows the delete bar.
	 */
	private boolean isDeleteState=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.mContext = getActivity();
		imagesnotifyer = new ImagesNotifyer();
		ListChatMessage = new ArrayList<ChatMessageInfo>(); 
		tempListChatMessage= new ArrayList<ChatMessageInfo>(); 
		
		// Built in onCreate, so it handles messages on the thread that created the fragment. The
		// whole switch sits in a try/catch, so an exception in any case is printed and the message
		// is dropped.
		handler = new Handler()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try
				{
					switch (msg.what)
					{
						case MessageConstant.ImageChanged:// 更新界面
						{
							String key = (String) msg.obj;
							imagesnotifyer.UpdateView(key);
							if (mAdapter != null)
							{
								mAdapter.notifyDataSetChanged();
							}
							break;
						}
						case MessageConstant.UploadFinished:// 上传结束
						{
							// arg2 carries the upload status and obj the message, as posted by
							// ChatUploadListener.UpLoadFinish.
							ChatMessageInfo uploadinfo = (ChatMessageInfo) msg.obj;
							switch (msg.arg2)
							{
								case UploadInfo.UploadStatus.Success:// 资源上传完成，发送消息
								{
									// Failure is the default; sendChatMessage replaces it with
									// Success when the send does not throw.
									uploadinfo.setStatus(ChatMessageInfo.MessageStatusType.Failure);
									if (HardWare.isNetworkAvailable(mContext))
									{
										if(!isXmppServiceConnected())
										{
											HardWare.sendMessage(handler, MessageConstant.WccChat.RECONNECTION_SERVER);
										}else
										{
											if (hasChat)
											{
												sendChatMessage(uploadinfo);
											} else
											{
												HardWare.ToastShort(mContext, "\u6b63\u5728\u4e3a\u60a8\u8fde\u63a5\u5ba2\u670d\uff0c\u8bf7\u7a0d\u7b49");
											}
										}
									} else
									{
										HardWare.ToastShort(mContext, "\u7f51\u7edc\u53ef\u80fd\u6ca1\u8fde\u63a5\u597d,\u8bf7\u68c0\u67e5");
									}
									break;
								}
								default:
								{
									uploadinfo.setStatus(ChatMessageInfo.MessageStatusType.Failure);
									break;
								}
							}
							// After the status change, the row is redrawn and the database row is
							// updated, looked up by action time and comment id.
							mAdapter.updateListImagesAndDateDisplay();
							// 上传更新缩略图之后更新数据库
							DataBaseHelper.getInstance(mContext).updateChatMessage(WccConfigure.getChatUserAccount(mContext),
									uploadinfo.getActionTime2().getTime(), uploadinfo.getCommentId(), uploadinfo.getStatus());
							mAdapter.notifyDataSetChanged();
							break;
						}
						case MessageConstant.AudioMsg.AudioPlayKeeper:// 设置当前播放的音频
						{
							curPlayingAudioinfo = (AudioInfo) msg.obj;
							break;
						}
						case MessageConstant.AudioMsg.AudioStop:// 停止音频下载和播放
						{
							AudioInfo nextPlayingAudio = (AudioInfo) msg.obj;
							// A stop request for the audio that is already playing does nothing,
							// so the same item keeps playing. Any other request stops both the
							// download and the playback of the current audio.
							if (curPlayingAudioinfo != null && nextPlayingAudio != null
									&& curPlayingAudioinfo.equals(nextPlayingAudio))
							{

							} else
							{
								if (curPlayingAudioinfo != null)
								{
									curPlayingAudioinfo.stopDownload();
									curPlayingAudioinfo.stopPlay();
								}
								if (mAdapter != null)
								{
									mAdapter.notifyDataSetChanged();
								}
							}
							break;
						}
						case MessageConstant.AudioMsg.AudioLoadFinished:
						case MessageConstant.AudioMsg.AudioPlaying:
						{
							if (mAdapter != null)
							{
								mAdapter.notifyDataSetChanged();
							}
							break;
						}
						case MessageConstant.AudioMsg.AudioPlayCompleted:
						{
							if (mAdapter != null)
							{
								mAdapter.notifyDataSetChanged();
							}
							break;
						}
						case MessageConstant.AudioMsg.AudioLoadFailure:// 下载失败
						{
							Toast.makeText(mContext, "\u4e0b\u8f7d\u5931\u8d25\uff0c\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
							if (mAdapter != null)
							{
								mAdapter.notifyDataSetChanged();
							}
							break;
						}
						case MessageConstant.AudioMsg.AudioLoading:
						{
							if (mAdapter != null)
							{
								mAdapter.notifyDataSetChanged();
							}
							break;
						}
						/**
						 * 用户界面发向会话界面 关闭表情和更多
						 */
						case MessageConstant.WccChat.CLOSE_KEYBORAD_EXPRESSION:
						{
							// Closing the panels changes the input bar height, so the list margin
							// is recomputed.
							infomationinputbar.hideExtendView();
							UpdateListViewMarginBottom();
							break;
						}
						case MessageConstant.WccChat.CONNECTION_CLOSED_ONERROR:
						{
							HardWare.ToastShort(mContext, "\u4e0e\u670d\u52a1\u5668\u65ad\u5f00\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
							break;
						}
						case MessageConstant.WccChat.RECONNECTION_SERVER:
						{
							HardWare.ToastShort(mContext, "\u6b63\u5728\u8fde\u63a5\u670d\u52a1\u5668,\u8bf7\u7a0d\u7b49");
							break;
						}
						case MessageConstant.WccChat.RECONNECTION_SUCCESS:
						{
							HardWare.ToastShort(mContext, "\u670d\u52a1\u5668\u5df2\u8fde\u63a5\uff0c\u53ef\u8fdb\u884c\u804a\u5929\u5566");
							break;
						}
						/**
						 * 录音完成界面发向会话界面
						 */
						case MessageConstant.WccChat.RECORD_DATA_READY:
						{
							String result = (String) msg.obj;
							// 收起键盘之后更新列表

							UpdateListViewMarginBottom();

							// The voice file path is read from the input bar. The message is saved
							// with Failure status before any network check, so an unsent recording
							// stays stored and can be resent through RESEND_AUDIO.
							String filepath = infomationinputbar.getAudioFilePath();
							ChatMessageInfo recordinfo = new ChatMessageInfo();
							recordinfo.setServiceId(mChatEmployeeAccount);
							recordinfo.setActionType(4);
							recordinfo.setContentWithLocalFilePath(mContext, 1, filepath);
							recordinfo.setStatus(ChatMessageInfo.MessageStatusType.Failure);
							DataBaseHelper.getInstance(mContext).putChatMessage(WccConfigure.getChatUserAccount(mContext), recordinfo);
							if (HardWare.isNetworkAvailable(mContext))
							{
								if(!isXmppServiceConnected())
								{
									HardWare.sendMessage(handler, MessageConstant.WccChat.RECONNECTION_SERVER);
								}else
								{
									if (hasChat)
									{
										// Waitting is set only when an upload really starts.
										// ChatUploadListener later posts UploadFinished to send
										// the message.
										recordinfo.setStatus(ChatMessageInfo.MessageStatusType.Waitting);
										sendFile(recordinfo.toString(), 1, filepath, new ChatUploadListener(
												recordinfo));
									} else
									{
										HardWare.ToastShort(mContext, "\u6b63\u5728\u4e3a\u60a8\u8fde\u63a5\u5ba2\u670d\uff0c\u8bf7\u7a0d\u7b49");
									}
								}
							} else
							{
								HardWare.ToastShort(mContext, "\u7f51\u7edc\u53ef\u80fd\u6ca1\u8fde\u63a5\u597d,\u8bf7\u68c0\u67e5");
							}
							// The recording is added to the list in every branch, so it shows even
							// when it could not be sent.
							mAdapter.addData(recordinfo);
							mAdapter.notifyDataSetChanged();
							mListView.setSelection(mListView.getCount() - 1);
							break;
						}
						/**
						 * 消息实体
						 */
						case MessageConstant.WccChat.INPUT_DATA_READY:
						{
							String content = (String) msg.obj;
							// A null or empty text only shows a toast; nothing is added or saved.
							if (content == null || content.length() == 0)
							{
								Toast.makeText(mContext, "\u4e0d\u80fd\u53d1\u9001\u7a7a\u6d88\u606f", Toast.LENGTH_LONG).show();
							} else
							{
								// 收起键盘之后更新列表
								UpdateListViewMarginBottom();

								ChatMessageInfo inputinfo = new ChatMessageInfo();
								inputinfo.setServiceId(mChatEmployeeAccount);
								// Content type 0 is used for text here; voice uses 1 and images
								// use 2 in setContentWithLocalFilePath and sendFile.
								inputinfo.setContentType(0);
								inputinfo.setActionType(4);
								inputinfo.setContent(mContext, content);
								inputinfo.setStatus(ChatMessageInfo.MessageStatusType.Failure);

								if (HardWare.isNetworkAvailable(mContext))
								{
									if(!isXmppServiceConnected())
									{
										HardWare.sendMessage(handler, MessageConstant.WccChat.RECONNECTION_SERVER);
									}else
									{
										if (hasChat)
										{
											sendChatMessage(inputinfo);
										} else
										{
											HardWare.ToastShort(mContext, "\u6b63\u5728\u4e3a\u60a8\u8fde\u63a5\u5ba2\u670d\uff0c\u8bf7\u7a0d\u7b49");
										}
									}
								} else
								{
									HardWare.ToastShort(mContext, "\u7f51\u7edc\u53ef\u80fd\u6ca1\u8fde\u63a5\u597d,\u8bf7\u68c0\u67e5");
								}
								mAdapter.addData(inputinfo);
								mAdapter.notifyDataSetChanged();
								mListView.setSelection(mListView.getCount() - 1);
								// 缓存自己发的消息
								DataBaseHelper.getInstance(mContext).putChatMessage(WccConfigure.getChatUserAccount(mContext),
										inputinfo);
							}
							break;
						}
						/**
						 * 加号界面发消息(图片面板里面点击相册)
						 */
						case MessageConstant.WccChat.SELECT_PHOTOS:
						{
							Intent intent = new Intent(mContext, WccPhotoDirectoryActivity.class);
							intent.putExtra("maxSize", MaxSize);
							// Request code 42062 is handled by the album branch of
							// onActivityResult.
							startActivityForResult(intent, 42062);
							break;
						}
						case MessageConstant.WccChat.TAKE_PHOTO:// 拍照片
						{
							// The old temp image is deleted first, so the exists and non-zero
							// length check in onActivityResult passes only for a new capture.
							FileManager.deleteFile(FileManager.getExTempImgPath());
							try
							{
								// 从相机中获取图片
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileManager.getExTempImgPath())));
								// Request code 42061 is handled by the camera branch of
								// onActivityResult.
								startActivityForResult(intent, 42061);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							break;
						}
						case MessageConstant.WccChat.INFOMATIONBAR_SIZE_CHANGED:
						{
							UpdateListViewMarginBottom();
							break;
						}
						case MessageConstant.WccChat.GOTO_COMMENT:
						{
							if (1 == serviceType)
							{
								// 客服评价请求
								ChatMessageInfo chatInfo = (ChatMessageInfo) msg.obj;
								// The comment data travels inside the chat message. Its action
								// time is kept so the result can be matched back to the same list
								// item.
								ChatCommentMessageInfo commentInfo = (ChatCommentMessageInfo) chatInfo.getActionContentObj();
								Intent tempintent = new Intent(mContext, ConsultationCommentActivity.class);
								currentCommentInfoTime = chatInfo.getActionTime2().getTime();
								tempintent.putExtra("commentInfo", commentInfo);
								tempintent.putExtra("expertId", expertId);
								tempintent.putExtra("expertAccount", mChatEmployeeAccount);
								startActivityForResult(tempintent, 0);
							}
							break;
						}
						case MessageConstant.WccChat.CLICK_CHECKBOX:
						{
							// Drives the select-all checkbox: it is checked only when the list is
							// non-empty and every item is selected. Example: three items with one
							// unselected leave it unchecked.
							boolean isAllselected = true;
							if (ListChatMessage != null && ListChatMessage.size() > 0) {
								for (ChatMessageInfo info : ListChatMessage) {
									if (!info.isSelected()) {
										isAllselected = false;
										break;
									}
								}
							} else {
								isAllselected = false;
							}
							checkbox_all.setChecked(isAllselected);
							break;
						}
						case MessageConstant.WccChat.DELETE: {
							// Enters delete mode. Every row is cleared and flagged, then only the
							// row the user acted on, if any, is selected.
							ChatMessageInfo tempinfo = (ChatMessageInfo) msg.obj;
							isDeleteState = true;
							// 停止播放音频的播放
							HardWare.sendMessage(handler, MessageConstant.AudioMsg.AudioStop);
							for (ChatMessageInfo info : ListChatMessage) {
								info.setDeleteState(true);
								info.setSelected(false);
							}
							if (tempinfo != null) {
								tempinfo.setSelected(true);
							}
							mAdapter.notifyDataSetChanged();
							// Posted rather than computed inline, so the checkbox is synced after
							// this case finishes.
							HardWare.sendMessage(handler,
									MessageConstant.WccChat.CLICK_CHECKBOX);
							spilt_line.setVisibility(View.VISIBLE);
							rl_delete_bar.setVisibility(View.VISIBLE);
							infomationinputbar.setVisibility(View.GONE);
							UpdateListViewMarginBottom();
							break;
						}
						case MessageConstant.WccChat.FROM_DELETE_TO_NORMAL: {
							// 还原状态之后将临时缓存中的数据加进去
							if (tempListChatMessage.size() > 0) {
								mAdapter.addData(ListChatMessage.size(),
										tempListChatMessage);
								tempListChatMessage.clear();
							}
							for (ChatMessageInfo info : ListChatMessage) {
								info.setDeleteState(false);
								info.setSelected(false);
							}
							mAdapter.notifyDataSetChanged();
							spilt_line.setVisibility(View.GONE);
							rl_delete_bar.setVisibility(View.GONE);
							infomationinputbar.setVisibility(View.VISIBLE);
							UpdateListViewMarginBottom();
							isDeleteState = false;
							break;
						}

						case MessageConstant.SearchFinished:
						{
							// 283 is the DataType sent by requestChatSystemDefaultMessages, so
							// only its replies are handled here.
							if (283 == msg.arg1)
							{
								List<ChatMessageInfo> list = (List<ChatMessageInfo>) msg.obj;
								if (list != null && list.size() > 0)
								{
									// The sublist gets every element of list, in order.
									List<ChatMessageInfo> sublist = new ArrayList<ChatMessageInfo>();
									for (ChatMessageInfo info : list)
									{
										sublist.add(info);
									}
									if (sublist.size() > 0)
									{
										// In delete mode the rows are buffered for
										// FROM_DELETE_TO_NORMAL instead of being shown; they are
										// cached in the database either way.
										if(isDeleteState)
										{
											tempListChatMessage.addAll(sublist);
										}else
										{
											mAdapter.addData(sublist);
											mAdapter.notifyDataSetChanged();
											mListView.setSelection(mListView.getCount() - 1);
										}
										// 缓存
										for (ChatMessageInfo info : list)
										{
											DataBaseHelper.getInstance(mContext).putChatMessage(WccConfigure.getChatUserAccount(mContext),
													info);
										}
									}
								}
							}
							break;
						}
						case MessageConstant.WccChat.RECEIVED_MSG:
						{
							ChatMessageInfo receiveinfo = (ChatMessageInfo) msg.obj;
							// arg1 is an error flag. Zero means a received message; nonzero marks
							// the message with that comment id as failed in both the adapter and
							// the database.
							int error = msg.arg1;
							if (mChatEmployeeAccount.equals(receiveinfo.getServiceId()))
							{
								if (error == 0)
								{
									if (receiveinfo.getContent() == null)
									{
										// Returns from handleMessage entirely, so a message with
										// null content is neither shown nor buffered.
										return;
									}
									// 来自对方的信息
									if(isDeleteState)
									{
										tempListChatMessage.add(receiveinfo);
									}else
									{
										mAdapter.addData(receiveinfo);
										mAdapter.notifyDataSetChanged();
										mListView.setSelection(mListView.getCount() - 1);
									}
								} else
								{
									mAdapter.updateChatMessageStatusById(receiveinfo.getCommentId(), ChatMessageInfo.MessageStatusType.Failure);
									mAdapter.notifyDataSetChanged();
									DataBaseHelper.getInstance(mContext).updateChatMessage(
											WccConfigure.getChatUserAccount(mContext), receiveinfo.getCommentId(),
											ChatMessageInfo.MessageStatusType.Failure);
								}

							}
							break;
						}
						case MessageConstant.WccChat.SENDMSG_FAILED:
						{
							HardWare.ToastShort(mContext, "\u53d1\u9001\u5931\u8d25!");
							break;
						}
						case MessageConstant.WccChat.RESEND_TEXT:// 消息发送失败,点击去发送
						{
							ChatMessageInfo resendtextinfo = (ChatMessageInfo) msg.obj;
							// Resends start from Failure. The database row is found by comment id
							// when it is effective, otherwise by action time alone.
							resendtextinfo.setStatus(ChatMessageInfo.MessageStatusType.Failure);
							if (HardWare.isNetworkAvailable(mContext))
							{
								if(!isXmppServiceConnected())
								{
									HardWare.sendMessage(handler, MessageConstant.WccChat.RECONNECTION_SERVER);
								}else
								{
									if (hasChat)
									{
										sendChatMessage(resendtextinfo);
									} else
									{
										HardWare.ToastShort(mContext, "\u6b63\u5728\u4e3a\u60a8\u8fde\u63a5\u5ba2\u670d\uff0c\u8bf7\u7a0d\u7b49");
									}
								}
							} else
							{
								HardWare.ToastShort(mContext, "\u7f51\u7edc\u53ef\u80fd\u6ca1\u8fde\u63a5\u597d,\u8bf7\u68c0\u67e5");
							}
							mAdapter.notifyDataSetChanged();
							if (Validator.isEffective(resendtextinfo.getCommentId()))
							{
								DataBaseHelper.getInstance(mContext).updateChatMessage(WccConfigure.getChatUserAccount(mContext),
										resendtextinfo.getActionTime2().getTime(), resendtextinfo.getCommentId(),
										resendtextinfo.getStatus());
							} else
							{
								DataBaseHelper.getInstance(mContext).updateChatMessage(WccConfigure.getChatUserAccount(mContext),
										resendtextinfo.getActionTime2().getTime(), resendtextinfo.getStatus());
							}
							break;
						}
						case MessageConstant.WccChat.RESEND_IMG:
						{
							ChatMessageInfo resendimageinfo = (ChatMessageInfo) msg.obj;
							resendimageinfo.setStatus(ChatMessageInfo.MessageStatusType.Failure);
							// Marked Failure in the database before trying, so the stored row
							// stays failed unless the upload or send below succeeds.
							DataBaseHelper.getInstance(mContext).updateChatMessage(WccConfigure.getChatUserAccount(mContext),
									resendimageinfo.getActionTime2().getTime(), resendimageinfo.getStatus());

							if (HardWare.isNetworkAvailable(mContext))
							{
								if(!isXmppServiceConnected())
								{
									HardWare.sendMessage(handler, MessageConstant.WccChat.RECONNECTION_SERVER);
								}else
								{
									if (hasChat)
									{
										String imgcontent = resendimageinfo.getContent();
										if (null != imgcontent)
										{
											if (imgcontent.startsWith("localimg://"))
											{
												resendimageinfo.setStatus(ChatMessageInfo.MessageStatusType.Waitting);
												String imgpath = imgcontent.substring(11);
												sendFile(resendimageinfo.toString(), 2, imgpath,
														new ChatUploadListener(resendimageinfo));
												mAdapter.notifyDataSetChanged();
											} else if (imgcontent.startsWith("msgimg://"))
											{
												sendChatMessage(resendimageinfo);
												mAdapter.notifyDataSetChanged();
												DataBaseHelper.getInstance(mContext).updateChatMessage(
														WccConfigure.getChatUserAccount(mContext),
														resendimageinfo.getActionTime2().getTime(), resendimageinfo.getCommentId(),
														resendimageinfo.getStatus());
											}
										}
									} else
									{
										HardWare.ToastShort(mContext, "\u6b63\u5728\u4e3a\u60a8\u8fde\u63a5\u5ba2\u670d\uff0c\u8bf7\u7a0d\u7b49");
									}
								}
							} else
							{
								HardWare.ToastShort(mContext, "\u7f51\u7edc\u53ef\u80fd\u6ca1\u8fde\u63a5\u597d,\u8bf7\u68c0\u67e5");
							}
							break;
						}
						case MessageConstant.WccChat.RESEND_AUDIO:
						{
							ChatMessageInfo resendaudioinfo = (ChatMessageInfo) msg.obj;
							resendaudioinfo.setStatus(ChatMessageInfo.MessageStatusType.Failure);
							DataBaseHelper.getInstance(mContext).updateChatMessage(WccConfigure.getChatUserAccount(mContext),
									resendaudioinfo.getActionTime2().getTime(), resendaudioinfo.getStatus());

							if (HardWare.isNetworkAvailable(mContext))
							{
								if(!isXmppServiceConnected())
								{
									HardWare.sendMessage(handler, MessageConstant.WccChat.RECONNECTION_SERVER);
								}else
								{
									if (hasChat)
									{
										// 可通过resendinfo的content判断是直接发送到咨询还是先去上传
										String audiocontent = resendaudioinfo.getContent();
										if (null == audiocontent)
										{
											return;
										}
										if (audiocontent.startsWith("localaudio://"))
										{
											resendaudioinfo.setStatus(ChatMessageInfo.MessageStatusType.Waitting);
											String audiopath = audiocontent.substring(13);
											sendFile(resendaudioinfo.toString(), 1, audiopath,
													new ChatUploadListener(resendaudioinfo));
											mAdapter.notifyDataSetChanged();
										} else if (audiocontent.startsWith("msgaudio://"))
										{
											sendChatMessage(resendaudioinfo);
											mAdapter.notifyDataSetChanged();
											DataBaseHelper.getInstance(mContext).updateChatMessage(
													WccConfigure.getChatUserAccount(mContext),
													resendaudioinfo.getActionTime2().getTime(), resendaudioinfo.getCommentId(),
													resendaudioinfo.getStatus());
										}
									} else
									{
										HardWare.ToastShort(mContext, "\u6b63\u5728\u4e3a\u60a8\u8fde\u63a5\u5ba2\u670d\uff0c\u8bf7\u7a0d\u7b49");
									}
								}
							} else
							{
								HardWare.ToastShort(mContext, "\u7f51\u7edc\u53ef\u80fd\u6ca1\u8fde\u63a5\u597d,\u8bf7\u68c0\u67e5");
							}
							break;
						}
						case MessageConstant.WccChat.LOGIN_SUCCESS:
						{
							// args holds the account at index 0 and a registration flag at index
							// 1; onCreate posts {"", ""}. For serviceType 1 the account from the
							// arguments replaces index 0.
							String[] args = (String[]) msg.obj;
							if (1 == serviceType)
							{
								args[0] = mChatEmployeeAccount;// 以资询列表传过来的为准
							}
							{
								xmppConnectionListener = new XMPPConnectionListener();
								XmppServiceManager.getInstance().setConnectionListener(xmppConnectionListener);
							}
							try
							{
								// The chat is opened through the CREATE_CHAT case rather than
								// directly, so createChat runs from this handler.
								HardWare.sendMessage(handler, MessageConstant.WccChat.CREATE_CHAT, args[0]);

								// 注册服务账号
								if ("1".equals(args[1]))
								{
									MapArgs mapArgs = new MapArgs();
									mapArgs.put("MapKey", this + "@register");
									mapArgs.put("DataType", 285);
									mapArgs.put("ServiceAccount", args[0]);
									HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData,
											mapArgs);
								}
							} catch (Exception e)
							{
								e.printStackTrace();
							}
							break;
						}
						case MessageConstant.WccChat.CREATE_CHAT:// 创建并监听对话
						{
							// Replaces the stored account, which is also the filter RECEIVED_MSG
							// uses, before createChat reads it.
							mChatEmployeeAccount = (String) msg.obj;
							createChat();
							break;
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

			}
		};
		if (getArguments() != null)
		{
			mChatEmployeeAccount = getArguments().getString("ChatEmployeeAccount");
			expertId = getArguments().getString("expertId");
			// Either value being effective is enough to treat the screen as serviceType 1.
			if (Validator.isEffective(mChatEmployeeAccount) || Validator.isEffective(expertId))
			{
				serviceType = 1;
			}
			try
			{
				// If the connection is already authenticated, LOGIN_SUCCESS is posted with empty
				// args. Any exception, including a missing connection, is swallowed, so the screen
				// still opens without a chat.
				if (XmppServiceManager.getInstance().getConnection().isAuthenticated())
				{
					HardWare.sendMessage(getHandler(), MessageConstant.WccChat.LOGIN_SUCCESS, new String[]
					{ "", "" });
				}
			}
			catch(Exception e)
			{
				
			}
		}
		// Registered by hashCode; onDestroy unregisters with the same key.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
	}

	/**
	 * Ties one upload to the chat message it belongs to, and reports the result back to the
	 * handler as UploadFinished.
	 */
	class ChatUploadListener implements UploadListener
	{

		ChatMessageInfo mChatMessage;

		ChatUploadListener(ChatMessageInfo chatMessage)
		{
			this.mChatMessage = chatMessage;
		}

		@Override
		public void UpLoadFinish(UploadInfo upload)
		{
			if (upload != null)
			{
				// 如果上传成功，将图片拷贝一份
				if (mChatMessage != null && UploadInfo.UploadStatus.Success == upload.getStatus())
				{
					int contentType = mChatMessage.getContentType();
					String newFilePath = null;
					String oldFilePath = upload.getFilePath();
					String url = upload.getResourceUrl();
					// The message content switches from the local path to the uploaded URL. The
					// content object then gives the path where the local file should live under
					// the new content.
					mChatMessage.setContentWithResourceUrl(mContext, contentType, url);
					switch (contentType)
					{
						case 1:
						{
							AudioInfo audio = (AudioInfo) mChatMessage.getActionContentObj();
							// Audio content gets status 4 before its file path is read.
							audio.setStatus(4);
							newFilePath = audio.getFilePath();
							break;
						}
						case 2:
						{
							newFilePath = ((ImageAble) mChatMessage.getActionContentObj()).getImageFilePath();
							break;
						}
					}

					// Content is saved by action time so the stored row refers to the uploaded
					// resource.
					DataBaseHelper.getInstance(mContext).updateChatMessage(WccConfigure.getChatUserAccount(mContext),
							mChatMessage.getActionTime2().getTime(), mChatMessage.getContent());
					if (newFilePath != null)
					{
						// The uploaded file is copied to the path the new content expects. The
						// original is deleted only if the copy succeeded, so a failed copy keeps
						// the file.
						if (FileManager.copyFile(newFilePath, oldFilePath))
						{
							FileManager.deleteFile(oldFilePath);
						}
					}
					// 通知上传完成显示
					HardWare.sendMessage(handler, MessageConstant.UploadFinished, upload.getUploadFileType(), upload.getStatus(),
							mChatMessage);
				} else
				{
					HardWare.sendMessage(handler, MessageConstant.UploadFinished, upload.getUploadFileType(), upload.getStatus(),
							mChatMessage);
				}

			}
		}
	}

	public Handler getHandler()
	{
		return handler;
	}

	/**
	 * Needs headViewGroup inflated before it runs. The header is set up to show only the progress
	 * bar, with the arrow row hidden.
	 */
	public void findViews(View view)
	{
		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.addHeaderView(headViewGroup);
		lLHeadArrow = (LinearLayout) headViewGroup.findViewById(R.id.lL_headarrow);
		WccImageView headArrowWccImageView = (WccImageView) headViewGroup.findViewById(R.id.head_arrowImageView);
		ProgressBar headProgressBar = (ProgressBar) headViewGroup.findViewById(R.id.head_progressBar);
		TextView headTipsTextview = (TextView) headViewGroup.findViewById(R.id.head_tipsTextView);
		TextView headLastUpdatedTextView = (TextView) headViewGroup.findViewById(R.id.head_lastUpdatedTextView);
		headTipsTextview.setVisibility(View.GONE);
		headLastUpdatedTextView.setVisibility(View.GONE);
		headArrowWccImageView.setVisibility(View.GONE);
		headProgressBar.setVisibility(View.VISIBLE);
		lLHeadArrow.setVisibility(View.GONE);
		
		infomationinputbar = (InfomationInputBar) view.findViewById(R.id.infomationinputbar);
		spilt_line = view.findViewById(R.id.spilt_line);
		rl_delete_bar = (RelativeLayout) view.findViewById(R.id.rl_delete_bar);
		checkbox_all = (CheckBox) view.findViewById(R.id.checkbox_all);
		img_delete = (WccImageView) view.findViewById(R.id.img_delete);
	}

	/**
	 * Needs findViews to have run and rl_my_consultation to be set, since every listener here is
	 * attached to those views.
	 */
	public void setListeners()
	{
		/**
		 * 拖动ListView
		 */
		mListView.setOnScrollListener(new OnScrollListener()
		{
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				switch (scrollState)
				{
					case OnScrollListener.SCROLL_STATE_IDLE:
					{
						// 停止状态
						if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1))
						{

						}
						// When scrolling stops at the top and the list holds more than pagesize
						// items, older rows before the first item's action time are loaded.
						// Example: with 25 items loaded, reaching the top fetches earlier ones;
						// with 20 nothing happens.
						if (mListView.getFirstVisiblePosition() == 0 && null != ListChatMessage && ListChatMessage.size() > pagesize)
						{
							// 取更早的记录
							List<ChatMessageInfo> OldChatMessages = DataBaseHelper.getInstance(mContext).getOldChatMessages(mContext,
									WccConfigure.getChatUserAccount(mContext),
									ListChatMessage.get(0).getActionTime2().getTime(), serviceType, mChatEmployeeAccount);
							// In delete mode the older rows are also flagged, and their selection
							// follows the select-all checkbox.
							if(isDeleteState)
							{
								for(int i=0;OldChatMessages!=null&&i<OldChatMessages.size();i++)
								{
									ChatMessageInfo info = OldChatMessages.get(i);
									if(info != null)
									{
										info.setDeleteState(true);
										//将最新设置为点击时状态
										info.setSelected(checkbox_all.isChecked());
									}
								}
							}
							if (OldChatMessages != null && OldChatMessages.size() > 0)
							{
								lLHeadArrow.setVisibility(View.VISIBLE);
								// Older rows are inserted at index 0. Selecting by their count
								// keeps the view near the rows the user was reading instead of
								// jumping to the top.
								mAdapter.addData(0, OldChatMessages);
								mAdapter.notifyDataSetChanged();
								mListView.setSelection(OldChatMessages.size());
								lLHeadArrow.setVisibility(View.GONE);
							}
						}
						break;
					}
					case OnScrollListener.SCROLL_STATE_FLING:
					{
						// 滚动状态
						break;
					}
					case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					{
						// 触摸后滚动
						break;
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		});
		// Tapping the page background closes the input bar panels and refits the list.
		rl_my_consultation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				infomationinputbar.hideExtendView();
				UpdateListViewMarginBottom();
			}
		});
		
		// Applies the checkbox state to every loaded message.
		checkbox_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ListChatMessage != null) {
					for (ChatMessageInfo info : ListChatMessage) {
						info.setSelected(checkbox_all.isChecked());
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		
		img_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only selected messages are collected; with none selected a toast is shown and no
				// dialog opens.
				final List<ChatMessageInfo> selectdlist = new ArrayList<ChatMessageInfo>();
				for (ChatMessageInfo info : ListChatMessage) {
					if (info.isSelected()) {
						selectdlist.add(info);
					}
				}
				if (selectdlist.size() == 0) {
					HardWare.ToastShort(mContext, "\u8bf7\u9009\u62e9\u60a8\u8981\u5220\u9664\u7684\u6d88\u606f!");
					return;
				}
				final AlertDialog dialog = new AlertDialog.Builder(mContext)
						.create();
				OnClickListener pBtnListenser = new OnClickListener() {

					@Override
					public void onClick(View v) {
						// On confirm the rows are removed from the list and the database.
						// FROM_DELETE_TO_NORMAL then leaves delete mode and merges any buffered
						// messages.
						if (ListChatMessage != null) {
							for (ChatMessageInfo info : selectdlist) {
								ListChatMessage.remove(info);
							}
							DataBaseHelper.getInstance(mContext)
									.deleteSelectedChatMessages(
											WccConfigure
													.getChatUserAccount(mContext),
											selectdlist);
						}
						HardWare.sendMessage(handler,
								MessageConstant.WccChat.FROM_DELETE_TO_NORMAL);
						dialog.dismiss();
					}
				};
				
				HardWare.showDialog(dialog, "\u63d0\u793a", "\u786e\u5b9a\u5220\u9664\u9009\u4e2d\u6d88\u606f\uff1f", "\u786e\u5b9a", "\u53d6\u6d88",
						pBtnListenser, null);
			}
		});
	}

	/**
	 * @param chatmessageinfo
	 */
	public void sendChatMessage(ChatMessageInfo chatmessageinfo)
	{
		if (hasChat)
		{
			if (chatmessageinfo != null)
			{
				try
				{
					XmppServiceManager.getInstance().sendChatMessage(myChat, chatmessageinfo);
					chatmessageinfo.setStatus(ChatMessageInfo.MessageStatusType.Success);
					HardWare.sendMessage(handler, MessageConstant.WccChat.SENDMSG_SUCCESS);
				}
				catch(Exception e)
				{
					chatmessageinfo.setStatus(ChatMessageInfo.MessageStatusType.Failure);
					HardWare.sendMessage(handler, MessageConstant.WccChat.SENDMSG_FAILED);
				}
			}
		}
	}

	/**
	 * Runs at most once per open chat because of the hasChat guard, and only with an effective
	 * account. Incoming messages are routed to the handler as RECEIVED_MSG.
	 */
	private void createChat()
	{
		if (Validator.isEffective(mChatEmployeeAccount) && !hasChat)
		{
			myChat = XmppServiceManager.getInstance().createChatAndListener(mContext, mChatEmployeeAccount,
					MessageConstant.WccChat.RECEIVED_MSG);
			if (myChat != null)
			{
				hasChat = true;
				// 上线
				XmppServiceManager.getInstance().setPresence(Presence.Type.available, Presence.Mode.available, "");
				xmppMessageEventNotificationListener = new XMPPMessageEventNotificationListener();
				XmppServiceManager.getInstance().setMessageEventNotificationListener(xmppMessageEventNotificationListener);
				if (1 == serviceType)
				{
					//页面进来之后只有在跟客服聊天之后才给客服发请求刷新访客数
					requestRefreshVisitorNum();
				}
				HardWare.ToastShort(mContext, "\u5df2\u8fde\u63a5\u5230\u5ba2\u670d\uff0c\u53ef\u4ee5\u804a\u5929\u5566");
			} else
			{
				hasChat = false;
			}
		}
	}

	/**
	 * Works like the voice path: the message is saved as Failure, uploaded only when connected and
	 * a chat exists, and always added to the list.
	 */
	public void sendImgMessage(String imgPath)
	{
		// 发送图片
		ChatMessageInfo chatmessageinfo = new ChatMessageInfo();
		chatmessageinfo.setServiceId(mChatEmployeeAccount);
		chatmessageinfo.setActionType(4);
		chatmessageinfo.setContentWithLocalFilePath(mContext, 2, imgPath);
		chatmessageinfo.setStatus(ChatMessageInfo.MessageStatusType.Failure);
		DataBaseHelper.getInstance(mContext).putChatMessage(WccConfigure.getChatUserAccount(mContext), chatmessageinfo);
		if (HardWare.isNetworkAvailable(mContext))
		{
			try
			{
				if(!isXmppServiceConnected())
				{
					HardWare.sendMessage(handler, MessageConstant.WccChat.RECONNECTION_SERVER);
				}else
				{
					if (hasChat)
					{
						chatmessageinfo.setStatus(ChatMessageInfo.MessageStatusType.Waitting);
						sendFile(chatmessageinfo.toString(), 2, imgPath, new ChatUploadListener(
								chatmessageinfo));
					} else
					{
						HardWare.ToastShort(mContext, "\u6b63\u5728\u4e3a\u60a8\u8fde\u63a5\u5ba2\u670d\uff0c\u8bf7\u7a0d\u7b49");
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		} else
		{
			HardWare.ToastShort(mContext, "\u7f51\u7edc\u53ef\u80fd\u6ca1\u8fde\u63a5\u597d,\u8bf7\u68c0\u67e5");
		}
		mAdapter.addData(chatmessageinfo);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListView.getCount() - 1);
	}
	
	/**
	 * Any exception while reading the connection counts as not connected.
	 */
	private boolean isXmppServiceConnected()
	{
		boolean isConnected=false;
		try
		{
			isConnected=XmppServiceManager.getInstance().getConnection().isConnected();
		}
		catch(Exception e)
		{
			
		}
		return isConnected;
	}

	/**
	 * Loads the first page with -1 as the time bound, then builds the adapter. serviceType 1 gives
	 * it the account; otherwise it gets null. The list then scrolls to the end.
	 */
	private void initData()
	{
		// 输入栏回调
		infomationinputbar.addCallback(handler);
		ListChatMessage.addAll(DataBaseHelper.getInstance(mContext).getOldChatMessages(mContext,
				WccConfigure.getChatUserAccount(mContext), -1, serviceType, mChatEmployeeAccount));
		if (1 == serviceType)
		{
			mAdapter = new ChatMsgViewAdapter(mContext, handler, imagesnotifyer, ListChatMessage, mChatEmployeeAccount);
		} else
		{
			mAdapter = new ChatMsgViewAdapter(mContext, handler, imagesnotifyer, ListChatMessage, null);
		}
		mListView.setAdapter(mAdapter);
		mListView.setSelection(mListView.getCount() - 1);

		// 获取服务器端定制消息
		requestChatSystemDefaultMessages();
	}

	// 获取欢迎信息
	public void requestChatSystemDefaultMessages()
	{
		MapArgs mapArgs = new MapArgs();
		// MapKey combines this fragment's toString with a suffix, which keeps each request keyed
		// to this instance.
		mapArgs.put("MapKey", this + "DefaultMessages");
		mapArgs.put("Callback", handler);
		mapArgs.put("ServiceType", serviceType);
		if (1 == serviceType)
		{
			mapArgs.put("ExpertId", expertId);
			mapArgs.put("AccountId", mChatEmployeeAccount);
		}
		mapArgs.put("DataType", 283);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Called from createChat for serviceType 1; the request carries expertId and this handler as
	 * the callback.
	 */
	public void requestRefreshVisitorNum()
	{
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", this + "RefreshVisitorNum");
		mapArgs.put("expertId", expertId);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 293);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Content type 1 maps to upload type 107; every other value keeps 10. Example: 2 gives 10, and
	 * so does 0. The message's toString is the upload key.
	 */
	private void sendFile(String key, int contentType, String localfilepath, UploadListener listener)
	{
		int type = 10;
		switch (contentType)
		{
			case 1:// 音频
			{
				type = 107;
				break;
			}
			case 2:// 图片
			{
				type = 10;
				break;
			}
		}
		UploadInfo upload = new UploadInfo(WccConfigure.getChatUserAccount(mContext), key, localfilepath, type);
		upload.setListener(listener);
		upload.startUpload(mContext);
	}

	// 根据表情面板和更多面板的显示状态调节ListView距离底部距离
	private void UpdateListViewMarginBottom()
	{
		int bottom = infomationinputbar.getButtomLayoutHeight();
		if(isDeleteState)
		{
			rl_delete_bar.measure(0, 0);
			bottom = rl_delete_bar.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, bottom);
		mListView.setLayoutParams(params);
	}

	/**
	 * Returns no view when there is no container. Otherwise it runs the root lookup, header
	 * inflate, findViews, setListeners and initData in the order their field dependencies need.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (container == null)
		{
			return null;
		}
		View view = inflater.inflate(R.layout.myconsultation, container, false);
		rl_my_consultation = (RelativeLayout)view.findViewById(R.id.rl_my_consultation);
		headViewGroup = (LinearLayout) inflater.inflate(R.layout.listhead, null);
		findViews(view);
		setListeners();
		initData();
		infomationinputbar.clearFocus();
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The margin is recomputed 200 ms later on the handler rather than during onResume itself.
		handler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				UpdateListViewMarginBottom();
			}
		}, 200);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// 评论返回
			case 0:
			{
				// Handles the comment screen's result only for serviceType 1. The comment is saved
				// by the stored action time, and the first list item with that time gets it.
				if (Activity.RESULT_OK == resultCode && data != null && 1 == serviceType)
				{
					ChatCommentMessageInfo commentInfo = data.getParcelableExtra("commentInfo");
					DataBaseHelper.getInstance(mContext).updateChatMessage(WccConfigure.getChatUserAccount(mContext),
							currentCommentInfoTime, commentInfo);
					for (ChatMessageInfo info : ListChatMessage)
					{
						if (currentCommentInfoTime == info.getActionTime2().getTime())
						{
							info.setComment(commentInfo);
							break;
						}
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
			
			case 42061:// 拍照返回
			{
				// The camera result is used only on RESULT_OK and when the temp file exists and is
				// non-empty.
				if (Activity.RESULT_OK != resultCode)
				{
					break;
				}
				try
				{
					String FilePath = FileManager.getExTempImgPath();
					File saveFile = new File(FilePath);
					if (saveFile.exists() && saveFile.length() != 0)
					{
						// 发送图片
						sendImgByPath(FilePath);
						// FixPhotoBugActivity starts after the image is sent.
						Intent intent = new Intent(mContext, FixPhotoBugActivity.class);
						startActivity(intent);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				break;
			}
			case 42062:// 相册返回
			{
				if (Activity.RESULT_OK == resultCode && data != null)
				{
					ArrayList<String> list = data.getStringArrayListExtra("selectedData");
					if (list != null && list.size() > 0)
					{
						// Each path from the album is prepared and sent in the order returned.
						for (String path : list)
						{
							sendImgByPath(path);
						}
					}
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes with a sample size chosen for the file and compresses to at most MaxImgWidth into
	 * the upload folder, named by the current date time plus ".wcc". The bitmap is recycled after
	 * sending. If decoding returns null, nothing is sent.
	 */
	private void sendImgByPath(String path)
	{
		File myImageFile;
		Bitmap tmpBmp = ImagesManager.decodeFile(path, ImagesManager.getSample(path));
		if (tmpBmp != null)
		{
			myImageFile = new File(FileManager.getExUploadPath() + VeDate.getCurDateTime() + ".wcc");
			ImagesManager.CompressBitmap(tmpBmp, myImageFile, MaxImgWidth);
			String filePath = myImageFile.getPath();
			sendImgMessage(filePath);
			tmpBmp.recycle();
		}
	}
	
	public boolean isDeleteState()
	{
		return isDeleteState;
	}

	/**
	 * Unregisters the handler, stops any playing audio, clears the notifier, drops the adapter and
	 * the list, and removes the XMPP listeners this fragment registered.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		if (curPlayingAudioinfo != null)
		{
			if (curPlayingAudioinfo.isPlaying())
			{
				curPlayingAudioinfo.stopPlay();
			}
		}
		if (imagesnotifyer != null)
		{
			imagesnotifyer.Clear();
		}
		mAdapter = null;
		ListChatMessage = null;
		if (xmppConnectionListener != null)
		{
			XmppServiceManager.getInstance().removeConnectionListener(xmppConnectionListener);
		}
		if (xmppMessageEventNotificationListener != null)
		{
			XmppServiceManager.getInstance().removeMessageEventNotificationListener(xmppMessageEventNotificationListener);
		}
	}

	/**
	 * After a successful reconnect, presence is set to available again and a toast is posted; a
	 * close on error posts a toast. The other callbacks do nothing.
	 */
	public class XMPPConnectionListener implements ConnectionListener
	{
		@Override
		public void reconnectionSuccessful()
		{
			XmppServiceManager.getInstance().setPresence(Presence.Type.available, Presence.Mode.available, "");
			HardWare.sendMessage(getHandler(), MessageConstant.WccChat.RECONNECTION_SUCCESS);
		}

		@Override
		public void reconnectionFailed(Exception e)
		{

		}

		@Override
		public void reconnectingIn(int seconds)
		{

		}

		@Override
		public void connectionClosedOnError(Exception e)
		{
			HardWare.sendMessage(getHandler(), MessageConstant.WccChat.CONNECTION_CLOSED_ONERROR);
		}

		@Override
		public void connectionClosed()
		{

		}
	}

	/**
	 * Registered in createChat and removed in onDestroy; every callback has an empty body, so
	 * these events are received and ignored.
	 */
	public class XMPPMessageEventNotificationListener implements MessageEventNotificationListener
	{
		@Override
		public void cancelledNotification(String from, String packetID)
		{

		}

		@Override
		public void composingNotification(String from, String packetID)
		{

		}

		@Override
		public void deliveredNotification(String from, String packetID)
		{

		}

		@Override
		public void displayedNotification(String from, String packetID)
		{

		}

		@Override
		public void offlineNotification(String from, String packetID)
		{

		}
	}
}
