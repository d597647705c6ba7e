/*
 * Fragment that shows two lists in one layout: a catalogue of an operation-manual entry plus the
 * topics of the hosting LuxuryActivity, and a collection of saved items read from the database.
 * showCatalogue and showCollection switch between them and use views found in onCreateView, so
 * they need to run after it. Catalogue clicks hand navigation to LuxuryActivity; collection clicks
 * open a new LuxuryActivity, and long clicks offer deletion. Both adapters share one Handler and
 * one ImagesNotifyer, so image-change messages posted to the handler refresh views held by the
 * notifier, and the handler also toggles the title-bar progress bar.
 */
package com.cydalia.luxury;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.LuxuryItemInfo;
import com.cydalia.datacenter.LuxuryTopicsInfo;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LuxuryListFragment extends BaseFragment{
    // 标题栏
    private WccTitleBar mTitleBar;

    /**
     * Built once by showCatalogue and then reused; the collection list is reloaded from the
     * database by every updateCollection call and may be null.
     */
    private List<LuxuryItemInfo> mLuxuryCatalogues;
    private List<LuxuryItemInfo> mLuxuryCollections;
    private WccListAdapter mListAdapterCatalogue;
    private WccListAdapter mListAdapterCollection;
    private ListView mListViewCatalogue;
    private ListView mListViewCollection;

    // NodataView
    private FrameLayout mLayoutNodata;

    /**
     * Shared by both adapters and the handler; cleared in onDestroy.
     */
    private ImagesNotifyer mImagesNotifyer;
    final String TAG = "LuxuryListFragment";
    // 线程消息处理器
    private Handler mHandler;
            
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so it creates the handler and adapters but attaches
        // nothing; showContent attaches the adapters later.
        init();
    }

    private void init(){
        mImagesNotifyer = new ImagesNotifyer();
        
        // The no-argument Handler binds to the looper of the thread running onCreate, so
        // handleMessage runs on that thread and may touch views.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                try {

                    switch (msg.what) {

                        // 图片更新通知
                        case MessageConstant.ImageChanged:{
                            // The tag must be a String; ImageListener sends the ImageAble's
                            // toString() here.
                            String tag = (String) msg.obj;
                            mImagesNotifyer.UpdateView(tag);
                        }
                        break;


                        // 开始进度
                        case MessageConstant.SHOW_DIALOG:
                            // The title bar is null until onCreateView, so progress messages that
                            // arrive earlier are ignored.
                            if(mTitleBar != null){
                                mTitleBar.showProgressBar();
                            }
                            break;

                        // 结束进度
                        case MessageConstant.CLOSE_DIALOG:
                            if(mTitleBar != null){
                                mTitleBar.hideProgressBar();
                            }
                            break;
                    }
                } catch (Exception e) {

                }
            }
        };
        
        // Both adapters share the handler and notifier, so an image update reported through either
        // one arrives as the same ImageChanged message.
        mListAdapterCatalogue = new WccListAdapter(LayoutInflater.from(getActivity()), mHandler, mImagesNotifyer ,WccViewHolder.HolderType.LuxuryListItem, true);
        mListAdapterCollection = new WccListAdapter(LayoutInflater.from(getActivity()), mHandler, mImagesNotifyer ,WccViewHolder.HolderType.LuxuryListItem,  true);
      
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // With no container the fragment builds no UI and the view fields stay null.
        if (container == null) {
            return null;
        }

        rootView = inflater.inflate(R.layout.luxury_list, container, false);
        // Views must be found first, because setListeners and showContent use the fields set here.
        findViewByIds(rootView);
        setListeners();
        showContent();

        return rootView;
    }

    private void findViewByIds(View rootView){
        mTitleBar = (WccTitleBar) rootView.findViewById(R.id.titlebar);
        mListViewCatalogue = (ListView) rootView.findViewById(R.id.listview_catalogue);
        mListViewCollection = (ListView) rootView.findViewById(R.id.listview_collection);
        mLayoutNodata = (FrameLayout) rootView.findViewById(R.id.layout_nodata);
    }

    private void setListeners(){
        mTitleBar.setLeftOperationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left operation is visible only in catalogue mode: showCatalogue turns it on
                // and showCollection turns it off.
                Activity act = getActivity();
                if(act instanceof LuxuryActivity){
                    ((LuxuryActivity) act).hideCatalogue();
                }
            }
        });
        mListViewCatalogue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity act = getActivity();
                if(act instanceof LuxuryActivity){
                    // Position 0 is the operation-manual entry that getLuxuryCatalogues puts
                    // first, so topic pages are shifted by one; position 3 calls showPage(2). The
                    // manual entry leaves the catalogue open.
                    if(position == 0){
                        ((LuxuryActivity) act).showOperationManual();
                    }else{
                        ((LuxuryActivity) act).showPage(position - 1);
                        ((LuxuryActivity) act).hideCatalogue();
                    }
                }
            }
        });
        mListViewCollection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are checked against the current collection list before it is indexed.
                if(position >= 0 && position < mLuxuryCollections.size()){
                    LuxuryItemInfo info = mLuxuryCollections.get(position);
                    if(!info.isFileExist()){
                        HardWare.ToastShort(getActivity(), "文件不存在");
                    }else{
                        Intent intent = new Intent(getActivity(), LuxuryActivity.class);
                        // The whole collection and the clicked index go to the new activity as
                        // extras.
                        intent.putParcelableArrayListExtra("luxuryList", (ArrayList)mLuxuryCollections);
                        intent.putExtra("index", position);
                        startActivity(intent);
                    }
                }
            }
        });
        mListViewCollection.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if(position >= 0 && position < mLuxuryCollections.size()){
                    final AlertDialog	dialog = new AlertDialog.Builder(getActivity()).create();
                    View.OnClickListener listener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The item is read again when the confirm button is clicked, from the
                            // list as it is at that time.
                            LuxuryItemInfo info = mLuxuryCollections.get(position);
                            boolean success = DataBaseHelper.getInstance(getActivity()).deleteLuxuryCollection(info.getTpId());
                            // Only on a successful delete does the activity update its collection
                            // button for that tpId and the list reload; in both cases the dialog
                            // closes.
                            if(success){
                                ((LuxuryActivity)getActivity()).updateCollectionBtn(info.getTpId());
                                updateCollection();
                            }
                            dialog.dismiss();
                        }
                    };
                    String message = "点击确定删除";
                    String msgPositive = getActivity().getResources().getString(R.string.confirm);
                    String msgNegative = getActivity().getResources().getString(R.string.cancel);
                    // The negative button gets no listener; returning true consumes the long
                    // press, so no item click follows.
                    HardWare.showDialog(dialog, null, message, msgPositive, msgNegative, listener, null);
                    return true;
                }
                // Out-of-range positions return false, leaving the long press unconsumed.
                return false;
            }
        });
    }

    private void showContent(){
        // The fail view from BaseFragment lives in the no-data container with 14 text size;
        // updateCollection later fills it through showFailViewNoToast.
        mLayoutNodata.addView(makeFailView(null));
        setFailViewTextSize(14);
        mListViewCatalogue.setAdapter(mListAdapterCatalogue);
        mListViewCollection.setAdapter(mListAdapterCollection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mImagesNotifyer != null){
            mImagesNotifyer.Clear();
        }
    }

    public void showCatalogue(){
        mTitleBar.setTitle("目录");
        mTitleBar.setLeftOperationVisible(true);
        // The catalogue is built only on the first call, so later calls do not pick up changed
        // topics from the activity.
        if(mLuxuryCatalogues == null){
            mLuxuryCatalogues = getLuxuryCatalogues();
        }
        mListAdapterCatalogue.setData(mLuxuryCatalogues);
        mListAdapterCatalogue.notifyDataSetChanged();
        // Catalogue mode hides both the collection list and the no-data view.
        mListViewCollection.setVisibility(View.GONE);
        mListViewCatalogue.setVisibility(View.VISIBLE);
        mLayoutNodata.setVisibility(View.GONE);
    }

    public void showCollection(){
        mTitleBar.setTitle("我的收藏");
        mTitleBar.setLeftOperationVisible(false);
        // updateCollection decides whether the collection list or the no-data view is shown, so
        // this method only hides the catalogue.
        updateCollection();
        mListViewCatalogue.setVisibility(View.GONE);
    }

    private void updateCollection(){
        mLuxuryCollections = DataBaseHelper.getInstance(getActivity()).getLuxuryCollections();
        mListAdapterCollection.setData(mLuxuryCollections);
        mListAdapterCollection.notifyDataSetChanged();

        // A null or empty result shows the no-data view with the no-collection text and hides the
        // list.
        if(mLuxuryCollections == null || mLuxuryCollections.size() <= 0){
            mListViewCollection.setVisibility(View.GONE);
            mLayoutNodata.setVisibility(View.VISIBLE);
            showFailViewNoToast(false, "无收藏");
        }else{
            mListViewCollection.setVisibility(View.VISIBLE);
            mLayoutNodata.setVisibility(View.GONE);

            // This leaves the flag true, so the following call to false always changes it and
            // makes the list lay out again, ending in normal top-down stacking.
            if(!mListViewCollection.isStackFromBottom()){   // 手工实现刷新下面部分
                mListViewCollection.setStackFromBottom(true);
            }
            mListViewCollection.setStackFromBottom(false);
        }
    }

    private List<LuxuryItemInfo> getLuxuryCatalogues(){
        List<LuxuryItemInfo> items = new ArrayList<LuxuryItemInfo>();
        // The manual entry gets its bitmap from a drawable and only a name, and must stay at index
        // 0 to match the click handling.
        LuxuryItemInfo operationManual= new LuxuryItemInfo();
        operationManual.setBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.luxury_operation_manual));
        operationManual.setTpName("操作说明");
        items.add(operationManual);
        Activity act = getActivity();
        // If the host is not a LuxuryActivity or has no topics, the catalogue holds only the
        // manual entry.
        if(act instanceof LuxuryActivity){
            LuxuryTopicsInfo info = ((LuxuryActivity)act).getTopicsInfo();
            if(info != null){
                items.addAll(info.getLuxuryList());
            }
        }
        return items;
    }
    
    /**
     * Adapts an ImageAble to OnImageUpdateListener by posting an ImageChanged message whose tag is
     * the item's toString(); the handler then passes that tag to the shared notifier.
     */
    class ImageListener implements OnImageUpdateListener{
        ImageAble info;
        ImageListener(    ImageAble  imageInfo){
            info = imageInfo;
        }
    	
    	@Override
    	public void OnImageUpdate() {
            if(info != null){
                // Going through the handler moves the view update onto the handler's thread,
                // whatever thread reports the image.
                HardWare.sendMessage(mHandler, MessageConstant.ImageChanged, info.toString());
            }
        } 
    }
}
