/*
 * Shows a comment form built from the ChatCommentMessageInfo passed in the intent: a title, a
 * subtitle, a grid of selectable image options laid out three per row, and an optional text box
 * limited to 130 characters. Tapping an option stores its index in currselect and rebuilds the
 * whole grid, so the chosen option shows its select image. The commit button copies the selection
 * and text into commentInfo and posts a RequireData request of data type 292 to the application
 * handler, with mHandler as the callback. mHandler then takes SearchFinished replies and
 * image-change messages. A "0" result hands commentInfo back to the caller through setResult.
 */
package com.cydalia.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ChatCommentMessageInfo;
import com.cydalia.datacenter.ChatCommentSelecteInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccImageView;

import java.util.List;

public class ConsultationCommentActivity extends WccActivity {

	/**
	 * Captured at construction and used for toasts and for building rows inside the handler and
	 * showContent.
	 */
	private Context				mContext = this;

	final String TAG 		= "ConsultationCommentActivity";
	/**
	 * Set to this activity's toString() in onCreate. It is sent as MapKey with the request and as
	 * the payload of RequireCancel, so a cancel refers to this activity's request.
	 */
	private String 		key;

	private ProgressDialog pd;
	
	private Handler  					mHandler;
	private ImagesNotifyer				notifyer;
	
	private WccImageView 		img_close;
	private TextView 					tv_title;
	private TextView 					tv_sub_title;
	private LinearLayout 				lL_select;
	private EditText 					edt_comment;
	private Button 					    	btn_commit;
	
	private ChatCommentMessageInfo 		commentInfo;
	private String expertAccount="";
	private String expertId = "";
	
	private int 		mScreenWidth;
	/**
	 * Index into commentInfo.getSelectinfos(). It starts at 0, so commitComment needs the list to
	 * hold at least currselect + 1 entries.
	 */
	private int 		currselect = 0;

	private TextWatcher watcher;
	/**
	 * Lets the limit toast appear once per overflow. It becomes true again only after the text
	 * drops below 130 characters.
	 */
	private boolean warn_flag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.consultation_comment);
		 mScreenWidth = HardWare.getScreenWidth(this);
		 
		 Intent data = getIntent();
		 // May be null when the extra is absent. showContent then leaves the fields empty.
		 commentInfo = (ChatCommentMessageInfo)data.getParcelableExtra("commentInfo");
		 expertAccount = data.getStringExtra("expertAccount");
		 expertId = data.getStringExtra("expertId");
		 notifyer = new ImagesNotifyer();
		 
		key = this.toString();

		pd = new ProgressDialog(this);		
		pd.setMessage("提交评论...");
		// A cancel by back press runs the listener below, which asks the application handler to
		// drop the request tagged with key.
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
			}
		});
		
		 mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try	{
						switch(msg.what) {							
						case MessageConstant.SearchFinished: //提交评论的结果
							// 292 is the DataType that commitComment sends, so replies of other
							// request types are ignored here.
							if (292 == msg.arg1) {
								String result[] = (String[])msg.obj;
									// Only "0" in the first slot counts as success. Any other
									// value shows the failure toast and keeps the form open.
									if ("0".equals(result[0])) {
										HardWare.ToastShort(mContext, "评论成功！");
										// Clears the edit state before the object is returned to
										// the caller as the result extra.
										commentInfo.setEditstate(false);
										Intent intent = new Intent();
										intent.putExtra("commentInfo", commentInfo);
										setResult(RESULT_OK, intent);
										finish();
									}else {
										HardWare.ToastShort(mContext, "评论失败！");
									}
							}
							break;
						case MessageConstant.ImageChanged:
							// The payload is the image view's toString() key registered in
							// showContent, so only that view is refreshed.
							notifyer.UpdateView((String)msg.obj);
							break;
						case MessageConstant.SHOW_DIALOG:
							// The dialog is shown and dismissed only in response to these two
							// messages. Nothing in this class shows it directly.
							if (pd != null) {
								pd.show();
							}
							break;
						case MessageConstant.CLOSE_DIALOG:
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
							break;						
						}			
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		 // findViews must run first, because figureSize, setListeners and showContent all use the
		 // views it looks up.
		 findViews();
		 figureSize();
		 setListeners();
		 showContent();
		 
		 watcher = new TextWatcher(){
			 
			    // Holds the latest sequence passed to beforeTextChanged or onTextChanged.
			    // afterTextChanged measures and trims that sequence.
			    CharSequence str_text = "";

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					str_text = s;
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					str_text = s;
				}
				int start = 0;
				int end =  0;
				@Override
				public void afterTextChanged(Editable s) {
					// The selection is read before any trimming, so the deletion range is based on
					// where the cursor was after the user's edit.
					start = edt_comment.getSelectionStart();
					end=edt_comment.getSelectionEnd(); 
					int maxlen = 130;
					
					// Detaching the watcher keeps the setText below from calling afterTextChanged
					// again. It is re-attached after the try block even when an exception was
					// caught.
					edt_comment.removeTextChangedListener(watcher);
					
					try{
						// The cast below relies on the EditText passing its own Editable to the
						// callbacks. The characters over the limit just before the cursor are removed
						// along with any selection. For example, typing a 131st character with the cursor at 131
						// deletes index 130, leaving 130 characters.
						if (str_text.length()>maxlen) {
							if(warn_flag) {
							
								Toast.makeText(ConsultationCommentActivity.this,  "您输入的字数已达到最大限制!", Toast.LENGTH_SHORT).show();
							
								warn_flag = false;
							}
							
							int excess = str_text.length() - maxlen;
							((Editable)str_text).delete(start-excess, end);
							int tempSelection =start-excess;
							
							// Resets the trimmed text and then places the cursor where the removed
							// characters began.
							edt_comment.setText(str_text);
						    edt_comment.setSelection(tempSelection);
						}else {
							// At exactly 130 characters warn_flag keeps its value, so staying at
							// the limit does not repeat the toast.
							if (str_text.length()<maxlen) {
								warn_flag = true;
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					edt_comment.addTextChangedListener(watcher);
				}
		 };
		 edt_comment.addTextChangedListener(watcher);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Changes the root view's existing LayoutParams in place, setting its width to the full screen
	 * width.
	 */
	private void figureSize() {
		View rootview = findViewById(R.id.lL_consultation_comment);
		ViewGroup.LayoutParams lp = rootview.getLayoutParams();
		lp.width = mScreenWidth;
	}
	
	private void findViews() {
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_sub_title = (TextView)findViewById(R.id.tv_sub_title);
		img_close = (WccImageView)findViewById(R.id.img_close);
		lL_select = (LinearLayout)findViewById(R.id.lL_select);
		edt_comment = (EditText)findViewById(R.id.edt_comment);
		btn_commit = (Button)findViewById(R.id.btn_commit);
	}
	
	private void setListeners() {
		img_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selection and text are stored in commentInfo before commitComment, which
				// reads the text back through getEdittext.
				commentInfo.setCurrentselect(currselect);
				commentInfo.setEdittext(edt_comment.getText().toString());
				commitComment();
			}
		});
	}

	
	/**
	 * Sends the chosen option's id, the expert identifiers and the text in a MapArgs. The reply
	 * comes back through the SearchFinished branch of mHandler.
	 */
	public void commitComment() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 292);
		mapArgs.put("selectId", commentInfo.getSelectinfos().get(currselect).getId());
		mapArgs.put("expertAccount", expertAccount);
		mapArgs.put("expertId", expertId);
		mapArgs.put("content", commentInfo.getEdittext());
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void showContent() {
		// Clearing first lets each option tap rebuild the grid without duplicating rows.
		lL_select.removeAllViews();
		if (commentInfo != null) {
			tv_title.setText(commentInfo.getButtontext());
			tv_sub_title.setText(commentInfo.getTitle());
			if (commentInfo.getEdittextVisible()) {
				edt_comment.setVisibility(View.VISIBLE);
				edt_comment.setHint(commentInfo.getTip());
			}else {
				edt_comment.setVisibility(View.GONE);
			}
			List<ChatCommentSelecteInfo> selectinfos = commentInfo.getSelectinfos();
			if (selectinfos != null) {
				LinearLayout layout = null;
				for (int i=0; selectinfos!=null && i<selectinfos.size(); i++) {
					ChatCommentSelecteInfo info = selectinfos.get(i);
					// A new horizontal row starts at every index divisible by three. With 5
					// options, rows start at i = 0 and i = 3 and hold 3 and 2 views.
					if (i%3 == 0) {
						layout = new LinearLayout(mContext); 
						layout.setOrientation(LinearLayout.HORIZONTAL);
						LinearLayout.LayoutParams lLLayout = 
					   new LinearLayout.LayoutParams(
							   LinearLayout.LayoutParams.FILL_PARENT,
							   LinearLayout.LayoutParams.WRAP_CONTENT);
						layout.setLayoutParams(lLLayout);
						lL_select.addView(layout);
					}

					View view = LayoutInflater.from(this).inflate(R.layout.imagetextview, null);
					WccImageView imageview = (WccImageView)view.findViewById(R.id.imagetextview_image);
					TextView textview = (TextView)view.findViewById(R.id.imagetextview_text);
					LinearLayout imagetextview_layout = (LinearLayout)view.findViewById(R.id.imagetextview_layout);
					textview.setText(info.getName());
					ViewGroup.LayoutParams params = imageview.getLayoutParams();
					// Each image is a square one third of the screen width less 60. On a 720-pixel
					// screen that is 660 / 3 = 220.
					params.width = (mScreenWidth - 60)/3;
					params.height = (mScreenWidth - 60)/3;
					// Small sets are pushed right with left padding. One option gets a full cell
					// width (220 at 720 pixels), two options get a ninth of the width less 60
					// (73), and larger sets get 10.
					if (selectinfos.size()==1) {
						imagetextview_layout.setPadding((mScreenWidth - 60)/3, 10, 10, 10);
					}else if (selectinfos.size()==2) {
						imagetextview_layout.setPadding((mScreenWidth - 60)/9, 10, 10, 10);
					} else {
						imagetextview_layout.setPadding(10, 10, 10, 10);
					}
					ImageAble image = info.getUnselectimage();
					// Only the option at currselect shows its select image. Every other option
					// shows its unselect image.
					if (i==currselect) {
						image = info.getSelectimage();
					}
				    if (notifyer!=null && mHandler!=null && image!=null ) {
				    	// This local key shadows the field. The notifyer tag and the ImageListener
				    	// both use the image view's string, so ImageChanged can find the view.
				    	String key = imageview.toString();
				    	notifyer.putTag(key, image, imageview);
				    	Bitmap bmp =image.LoadBitmap(new ImageListener(mHandler, key));
				    	// A null or recycled bitmap shows the default drawable instead.
				    	if (bmp != null && !bmp.isRecycled())
				    		imageview.setImageBitmap(bmp);
				    	else
				    	    imageview.setImageResource(R.drawable.img_wccdefault);
				    } else {
				    	imageview.setImageResource(R.drawable.img_wccdefault);
				    }
				    // The tag stores the option index. A click reads it back into currselect and
				    // rebuilds the grid.
				    imagetextview_layout.setTag(i);
				    imagetextview_layout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							currselect = (Integer)v.getTag();
							showContent();
						}
					});
				    layout.addView(view);
				}
			}
		}
	}
	
	/**
	 * Forwards an image update as an ImageChanged message carrying the view key to the given
	 * handler. A null key sends nothing.
	 */
	class ImageListener implements OnImageUpdateListener {
		String key;
		Handler invoker;
		
		ImageListener(Handler Invoker, String mapKey) {
			key = mapKey;
			invoker = Invoker;
		}

		@Override
		public void OnImageUpdate() {
			if (key!=null) {
				HardWare.sendMessage(invoker, MessageConstant.ImageChanged, key);
			}
		}
	}
}
