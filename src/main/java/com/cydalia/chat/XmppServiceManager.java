/*
 * Keeps one shared XMPP connection to the chat server and wraps the Smack calls the chat code
 * needs. getConnection opens the connection on first use, and the other methods go through it or
 * through the held field. login authenticates the connection. createChatAndListener registers a
 * listener that turns incoming messages into ChatMessageInfo, stores them and posts them on, and
 * sendChatMessage sends with a delivery-notification request. closeConnection drops the held
 * connection so the next getConnection opens a new one; a failed open or login calls it.
 */
package com.cydalia.chat;

import android.content.Context;

import com.cydalia.datacenter.ChatCommentMessageInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccConstant;

import java.util.ArrayList;
import java.util.Iterator;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.MessageEventManager;
import org.jivesoftware.smackx.MessageEventNotificationListener;
import org.jivesoftware.smackx.OfflineMessageHeader;
import org.jivesoftware.smackx.OfflineMessageManager;

public class XmppServiceManager {

	static{
		// Class.forName runs Smack's ReconnectionManager's static initialization before any
		// connection is made; it reconnects a connection closed on an error, and stops once the
		// connection is closed on purpose. A failure is only logged.
		try {
			Class.forName("org.jivesoftware.smack.ReconnectionManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private final String TAG = "XmppServiceManager";
	/**
	 * Created by getInstance on first call; the private constructor leaves that as the only way to
	 * get one.
	 */
	private static XmppServiceManager instance = null;
	
	private final String server = WccConstant.WCC_CHAT_URL;
	private final int port = 5222;
	
	/**
	 * Null before first use and after closeConnection; getConnection opens a new one whenever it
	 * is null.
	 */
	private XMPPConnection con = null;//xmpp连接
	/**
	 * Replaced each time a notification listener is set while connected, so removal reaches only
	 * the latest manager.
	 */
	private MessageEventManager messageEventManager = null;
	
	private XmppServiceManager(){
		
	}
	
	public static XmppServiceManager getInstance(){
		if(instance == null){
			instance = new XmppServiceManager();
		}
		return instance;
	}

	/**
	 * 打开到xmppserver的连接
	 * 
	 * @throws WccXMPPException
	 */
	private void openConnection() throws WccXMPPException {

		// the chat server's port: the setting chat.port, else XMPP's standard port
		ConnectionConfiguration conConfig = new ConnectionConfiguration(server, Integer.getInteger("chat.port", port));
		// Presence is not sent on login; setPresence sends it explicitly.
		conConfig.setSendPresence(false);
		con = new XMPPConnection(conConfig);
		
		// Only an XMPPException reaches the caller. Any other failure is printed and con stays
		// assigned to the unconnected object, which login then detects through isConnected.
		try {
			con.connect();
		} catch (XMPPException e) {
			throw new WccXMPPException(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	 /*
	 * 获取jid与xmppserver的连接
	 * @throws WccXMPPException 
	 */
	public XMPPConnection getConnection() throws WccXMPPException {
		if (con == null) {
			try {
				openConnection();
			} catch (WccXMPPException e) {
				closeConnection();
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return con;
	}
	
	public void setConnectionListener(ConnectionListener connectionListener){
		// Listeners are added only to a live connection; otherwise the call does nothing.
		if (con != null && con.isConnected() && connectionListener != null) {
			con.addConnectionListener(connectionListener);
		}
	}
	
	public void removeConnectionListener(ConnectionListener connectionListener){
		if (con != null && connectionListener != null) {
			con.removeConnectionListener(connectionListener);
		}
	}
	
	public void setMessageEventNotificationListener(MessageEventNotificationListener listener){
		if (con != null && con.isConnected()) {
			messageEventManager = new MessageEventManager(con);
			messageEventManager.addMessageEventNotificationListener(listener);
		}
	}
	
	public void removeMessageEventNotificationListener(MessageEventNotificationListener listener){
		if (con != null && con.isConnected()) {
			if(messageEventManager != null){
				messageEventManager.removeMessageEventNotificationListener(listener);
			}
		}
	}
	
	/*
	 * 关闭jid与xmppserver的连接
	 */
	public void closeConnection() {
		
		// The connection is let go at once, so a chat opened meanwhile makes its own; it
		// disconnects on its own thread so the caller never waits for it, which also ends its
		// reconnection.
		final XMPPConnection closing = con;
		con = null;
		new Thread(new Runnable(){
			@Override
			public void run() {
				if(closing != null){
					try{
						closing.disconnect();
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * 登陆
	 * @param userId
	 * @param pwd
	 */
	public boolean login(String userId, String pwd){
		
		// Returns true when the connection is up and either already authenticated or the login
		// succeeds. A connection that is not up, or a login that throws, returns false and closes
		// the connection so the next call reconnects.
		boolean temp = true;
		
		try {
			if(getConnection().isConnected()){
				if(!getConnection().isAuthenticated()){
					getConnection().login(userId, pwd);
				}
			}else{
				temp = false;
			}
		} catch (Exception e) {
			temp = false;
		}
		
		if(!temp){
			closeConnection();
		}
		
		return temp;
	}
	
	/**
	 * 支持库获取离线消息
	 */
	public ArrayList<OfflineMessage> getOfflineMessages(){

		// Returns null when the server reports no offline messages or any step throws; otherwise a
		// list, possibly empty.
		ArrayList<OfflineMessage> list = null;
		ArrayList<OfflineMessage> offlineMsgsList = null;
		OfflineMessageManager offlineMsgManager = null;
		try {
			offlineMsgManager = new OfflineMessageManager(getConnection());
			if(offlineMsgManager.getMessageCount() > 0) {
				offlineMsgsList = new ArrayList<OfflineMessage>();
				Iterator<OfflineMessageHeader> iteratorHeader = offlineMsgManager.getHeaders();
				Iterator<Message> iteratorMessage = offlineMsgManager.getMessages();
				// Headers and messages are paired by position, and the loop stops at the shorter
				// sequence. Each header supplies sender, recipient and stamp, and each message
				// supplies only its body.
				while(iteratorMessage.hasNext() && iteratorHeader.hasNext()){
					OfflineMessage offlineMsg = new OfflineMessage();
					Message msg = iteratorMessage.next();
					OfflineMessageHeader header = iteratorHeader.next();
					offlineMsg.setFromJID(header.getJid());
					offlineMsg.setToJID(header.getUser());
					offlineMsg.setMsgStamp(header.getStamp());
					offlineMsg.setMsgBody(msg.getBody());
					offlineMsgsList.add(offlineMsg);
				}
				// Deleted only after all were read, so a failure while reading leaves them on the
				// server.
				offlineMsgManager.deleteMessages();
			}
			list = offlineMsgsList;
		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 生成一个与固定ID交互的Chat
	 * @param context
	 * @param serviceId
	 * @param msg_what
	 */
	public Chat createChatAndListener(final Context context, String serviceId, final int msg_what){
		
		Chat myChat= null;
		try {
			ChatManager cm = getConnection().getChatManager();
			// The manager listener is added only when none is registered, so repeated calls do not
			// stack listeners; it keeps the context and msg_what of the call that added it.
			if (cm.getChatListeners() == null || cm.getChatListeners().size() == 0) {
				cm.addChatListener(new ChatManagerListener() {
					@Override
					public void chatCreated(Chat chat, boolean sentByMe) {
						chat.addMessageListener(new MessageListener() {
							@Override
							public void processMessage(Chat chat, Message msg) {
								ChatMessageInfo receiveinfo = new ChatMessageInfo();
								receiveinfo.setActionType(5);
								String comfromJid = msg.getFrom();
								if (Validator.isEffective(comfromJid)) {
									// The resource after the slash is dropped, for example
									// "a@host/phone" gives serviceId "a@host".
									String[] temp = comfromJid.split("/");
									receiveinfo.setServiceId(temp[0]);
								}
								if(null != msg.getBody()) {
									receiveinfo.setContent(context, msg.getBody());
									if(receiveinfo.getContentType() == 4){
										((ChatCommentMessageInfo)receiveinfo.getActionContentObj()).setEditstate(true);
									}
								}
								
								// Status 0 marks a normal message, which is stored in the database
								// when it has content; status 1 marks an error message, which is
								// not stored. Both are posted with msg_what.
								int status = 0;
								if (msg.getType() == Message.Type.error) {
									status = 1;
								} else {
									if (null != receiveinfo.getContent()) {
										DataBaseHelper.getInstance(context).putChatMessage(WccConfigure.getChatUserAccount(context), receiveinfo);
									}
								}
								HardWare.getInstance(context).sendMessage(msg_what, status, 0, receiveinfo);
							}
						});
					}
				});
			}
			
			// No per-chat listener is passed, so incoming messages reach the manager-level
			// listener above. The result is null if getting the connection or creating the chat
			// throws.
			myChat = cm.createChat(serviceId, null);
		} catch (WccXMPPException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return myChat;
		
	}
	
	/**
	 * 发送聊天消息
	 * @param myChat
	 * @param chatmessageinfo
	 * @throws WccXMPPException
	 */
	public void sendChatMessage(Chat myChat, ChatMessageInfo chatmessageinfo) throws WccXMPPException{
		
		Message message = new Message();
		message.setBody(chatmessageinfo.getContent());
		// The packet ID is recorded as the comment ID before sending, so a delivered notification,
		// which names the packet ID, can be tied back to this message.
		chatmessageinfo.setCommentId(message.getPacketID());
		
		// Requests only the delivered event; the flags are offline, delivered, displayed and
		// composing, in that order.
		MessageEventManager.addNotificationsRequests(message, false, true, false, false);
		
		try {
			myChat.sendMessage(message);
		} catch (XMPPException e) {
			e.printStackTrace();
			throw new WccXMPPException(e);
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure is wrapped in an XMPPException, so callers catch a single type.
			throw new WccXMPPException(new XMPPException(e));
		}
	}
	

	/**
	 * 设置用户状态
	 * @param type
	 * @param mode
	 * @param status
	 */
	public void setPresence(Presence.Type type, org.jivesoftware.smack.packet.Presence.Mode mode, String status){
		// A null type sends nothing, and send failures are only printed.
		if(type != null){
			Presence presence = new Presence(type);
			presence.setMode(mode);
			presence.setStatus(status);
			try {
				getConnection().sendPacket(presence);
			} catch (WccXMPPException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取当前的聊天服务器是否连接成功
	 */
	public boolean isConnected() {
		// Reads the held connection without opening one, so the result is false before first use
		// and after closeConnection.
		return con != null ? con.isConnected() : false;
	}


	
}
