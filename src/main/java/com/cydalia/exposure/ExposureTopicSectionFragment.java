/*
 * Shows a pull-to-refresh list of topic sheets for either one section or one special topic, with
 * an advert area above the list. The arguments read in onCreate decide the mode and which advert
 * type the fragment accepts. startGetData posts a request to the application handler carrying mKey
 * and mHandler. Results come back as messages on mHandler, which fetches the sheet from the
 * DataProvider agent and passes it to showContent. mKey and the hashCode handler registration link
 * the request, its cancellation and the cleanup in onDestroy.
 */
package com.cydalia.exposure;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.TopicInfo;
import com.cydalia.datacenter.TopicSheetAgent;
import com.cydalia.datacenter.TopicSheetInfo;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.AdvViewPager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.IndicatorBar;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccSelectDialog;
import com.cydalia.util.WccViewHolder;

import java.util.List;

public class ExposureTopicSectionFragment extends BaseFragment {
    private final String TAG = ExposureTopicSectionFragment.class.getSimpleName();
    private Context mContext;
    private Handler mHandler;
    private ProgressDialog pDialog;
    private FrameLayout mLayout_list_contents;//list外层的父布局
    private PullRefreshListView mTopicListView;
    private WccListAdapter mAdapter;
    private WccBannerBar mBannerBar;
    private ImageTextView failview;
    private TopicSheetAgent mTopicAgent;
    private TopicSheetInfo mTopicSheetInfo;
    private ImagesNotifyer mImagesnotifyer;
    /**
     * Starts empty and gets hashCode appended in onCreate, giving each instance its own key for
     * requests, cancellation and freeing its agent.
     */
    private String mKey = "";
    /**
     * Page of the last request: 0 for the initial load, 1 for refresh or retry, higher for load
     * more; the handler uses it to choose the fallback and dialog behaviour.
     */
    private int mPageNum = 0;
    private AdvViewPager advViewPager;
    /**
     * Becomes false after the first onCreateView, so a recreated view redraws from the stored
     * sheet instead of waiting for new data.
     */
    private boolean isFirstOnCreate = true;
    /**
     * Category filter sent with every request; stays "0" until an entry is picked in the select
     * dialog.
     */
    private String classId = "0";
    private boolean isTopicSpecific = false;
    private String SepcialTopicId = "";//专题ID
    private String mSectionId = "";
    /**
     * Only advert messages carrying exactly this value are shown; onCreate sets it from the
     * arguments.
     */
    private int advType = AdvertisementManager.AdvType.TopicsOffset;//默认
    private boolean hasChoices = false;//标记是否有筛选条件
    /**
     * Category ids in dialog order; the SortOrSiftList case indexes this array by dialog position.
     */
    private String[] classIds_topic;
    private boolean isRequestedData = false;
    /**
     * True once a non-empty sheet has arrived; after that, empty results no longer replace the
     * list and the progress dialog stays hidden.
     */
    private boolean haveData = false;
    private boolean showImage = true;
    private WccSelectDialog dialog;

    public ExposureTopicSectionFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Appends the hash so two instances never share a data key.
        mKey = mKey + hashCode();
        // Without arguments the defaults stay: section mode, empty section id, advType
        // TopicsOffset.
        if (getArguments() != null) {
            SepcialTopicId = getArguments().getString("SepcialTopicId");
            if (Validator.isEffective(SepcialTopicId)) {
                isTopicSpecific = true;
            } else {
                isTopicSpecific = false;
            }
            mSectionId = getArguments().getString("SectionId");
            if (isTopicSpecific) {//专题界面使用 Type=30 广告列表
                advType = AdvertisementManager.AdvType.TopicSpecial;
            } else {
                // Each section gets its own advert type, e.g. SectionId "3" gives TopicsOffset +
                // 3.
                advType = AdvertisementManager.AdvType.TopicsOffset + DataConverter.parseInt(mSectionId);
            }
        }

        mImagesnotifyer = new ImagesNotifyer();
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("正在获取热点信息...");
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog drops the pending request for mKey and shows the fail view, whose
        // click retries page 1.
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
                mTopicListView.setVisibility(View.GONE);
                showFailView(true);
            }
        });

        // Every case runs inside one try block, so an exception in any case is printed and the
        // message is dropped.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        // obj is the advert type whose data is ready; types other than advType are
                        // ignored. The pager gets the data if it exists, otherwise setAdverts is
                        // called.
                        case 41266:
                            int dataKey = (Integer) msg.obj;
                            if (dataKey == advType) {
                                if (advViewPager != null) {
                                    advViewPager.setAdverts(dataKey);
                                } else {
                                    setAdverts(dataKey);
                                }
                            }
                            break;
                        case MessageConstant.SearchFinished: {
                            // Only data type 42 is handled, the same DataType that startGetData
                            // sends.
                            if (msg.arg1 == 42) {
                                // msg.obj is the key of the agent that holds the result.
                                mTopicAgent = DataProvider.getInstance(mContext).getTopicSheetAgent((String) msg.obj);
                                TopicSheetInfo tempSheetInfo = (TopicSheetInfo) mTopicAgent.getCurData();
                                if (tempSheetInfo != null && tempSheetInfo.getSize() > 0) {
                                    mTopicSheetInfo = tempSheetInfo;
                                    haveData = true;
                                    if (!mTopicSheetInfo.isCategorysEmpty()) {
                                        // 获取点筛选内容
                                        classIds_topic = mTopicSheetInfo.getCategorysId();
                                        hasChoices = true;
                                        ((ExposureTopicMainFragment) getParentFragment()).updateTitleViews(mSectionId, hasChoices, getSelectItemContent());
                                    }
                                    showContent(mTopicSheetInfo, mTopicAgent.hasError());
                                    // After the initial page-0 load, the list header switches to
                                    // its refresh state.
                                    if (mPageNum == 0) {
                                        mTopicListView.changeHeaderViewToRefresh();
                                    }
                                } else {
                                    // An empty initial load falls back to page 1: startGetData()
                                    // sends page 0, an empty result calls startGetData(1). An
                                    // empty later page is shown only if nothing has been shown
                                    // yet, so showContent then shows the fail view or the empty
                                    // text.
                                    if (mPageNum == 0) {
                                        startGetData(1);
                                    } else {
                                        if (!haveData) {
                                            mTopicSheetInfo = tempSheetInfo;
                                            showContent(mTopicSheetInfo, mTopicAgent.hasError());
                                        }
                                    }
                                }
                            }
                        }
                        break;
                        case MessageConstant.ImageChanged:
                            mImagesnotifyer.UpdateView((String) msg.obj);
                            break;
                        case MessageConstant.SHOW_DIALOG:
                            if (pDialog != null) {
                                // The progress dialog appears only for a page-1 request while no
                                // data is shown, so a refresh over an existing list runs without
                                // it.
                                if (mPageNum == 1 && !haveData) {
                                    pDialog.show();
                                }
                            }
                            break;
                        case MessageConstant.CLOSE_DIALOG:
                            if (pDialog != null) {
                                pDialog.dismiss();
                            }
                            break;
                        case MessageConstant.ACTIVITY_CLOSE:
                            getActivity().finish();
                            break;
                        case MessageConstant.SortOrSiftList:
                                // arg1 is the dialog position, e.g. position 2 selects
                                // classIds_topic[2]. startGetData() then resets mPageNum to 0, so
                                // the filtered request goes out as page 0 with the page-1
                                // fallback.
                                int position = msg.arg1;
                                classId = classIds_topic[position];
                                mPageNum = 1;
                                startGetData();
                            break;
                    }

                    super.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Registered under hashCode; onDestroy unregisters with the same value.
        HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());

        showImage = DataProvider.getInstance(mContext).checkShowImage();
        // The adapter is built here rather than with the view, so it survives view recreation;
        // showImage is read once.
        mAdapter = new WccListAdapter(LayoutInflater.from(mContext), mHandler,
                mImagesnotifyer, WccViewHolder.HolderType.Topic, showImage, mContext);

        // Special-topic mode fetches at once; section mode waits for a call to startGetData(),
        // which isRequestedData reports.
        if (isTopicSpecific) {
            startGetData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = null;
        if (container == null) {
            return null;
        }
        root = inflater.inflate(R.layout.exposuretopic, container, false);
        findViews(root);
        setListeners();

        // Retry from the fail view reloads from page 1.
        setFailView(failview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFailView();
                startGetData(1);
            }
        });

        // In special-topic mode the banner bar is set up and filled via putBanner; section mode
        // uses the pager built in findViews.
        if (AdvertisementManager.AdvType.TopicSpecial == advType) {
            mBannerBar.init(true, true, false, true, true);
            putBanner(advType, mBannerBar);
        }

        // Posts the advert-ready message to this fragment's own handler, so the 41266 case fills
        // the advert area with the matching type.
        HardWare.sendMessage(mHandler, 41266, Integer.valueOf(advType));

        // A recreated view reshows the stored sheet; a null agent counts as an error.
        if (!isFirstOnCreate) {
            showContent(mTopicSheetInfo, mTopicAgent == null || mTopicAgent.hasError());
        }
        isFirstOnCreate = false;
        return root;
    }

    private void findViews(View view) {
        mLayout_list_contents = (FrameLayout)view.findViewById(R.id.fL_topic_contents);
        failview = (ImageTextView) view.findViewById(R.id.failview);

        // A new list view is built each time the view is created and is added into the FrameLayout
        // below.
        mTopicListView = new PullRefreshListView(mContext, 10, true, true);
        mTopicListView.setSelector(R.color.transparent);
        mTopicListView.setDividerHeight(1);

        if (AdvertisementManager.AdvType.TopicSpecial == advType) {
            mBannerBar = mTopicListView.getBannerbar();
            mTopicListView.setBannerbarVisible(true);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The pager is half the screen width tall, e.g. 1080 px wide gives 540 px.
            params.height = HardWare.getScreenWidth(mContext) / 2;
            advViewPager = mTopicListView.getMyViewPager();
            advViewPager.initParam(false, false, false, false);
            advViewPager.setLayoutParams(params);
            advViewPager.setCallBack(callBack);
            advViewPager.setOnSimpleClickListener(new AdvViewPager.onSimpleClickListener() {
                @Override
                public void setOnSimpleClickListenr(int position) {
                    List<MediaInfo> list = advViewPager.getMediaList();
                    if (list != null) {
                        // The click position wraps by list size, e.g. position 7 with 3 adverts
                        // uses index 1. Action 215 opens the special-topic screen and 214 opens
                        // the topic detail; other actions do nothing.
                        MediaInfo info = list.get(position % list.size());//设置点击事件
                        if (215 == DataConverter.parseInt(info.getActionId())) {
                            Intent intent = new Intent(mContext, ExposureTopicSpecificActivity.class);
                            intent.putExtra("SepcialTopicId", info.getSubActionId());
                            startActivity(intent);
                        } else if (214 == DataConverter.parseInt(info.getActionId())) {
                            Intent intent = new Intent(mContext, ExposureTopicDetailActivity.class);
                            intent.putExtra("topicId", info.getSubActionId());
                            intent.putExtra("ImgUrl", info.getImageUrl());
                            startActivity(intent);
                        }
                    }
                }
            });
        }
        mTopicListView.setFootMode(2);
        mTopicListView.setAdapter(mAdapter);
        mLayout_list_contents.addView(mTopicListView);
    }

    private void setListeners() {
        mTopicListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, while onMore asks for the page number the
                // list reports.
                startGetData(1);
            }

            @Override
            public void onMore(int currentPageNum) {
                startGetData(currentPageNum);
            }

            @Override
            public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onGetPageData() {
            }
        });

        mTopicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Position 0 is skipped and rows map to pos - 1, e.g. pos 3 opens the topic at
                // index 2; out-of-range or null entries are ignored.
                if (pos != 0) {
                    Intent intent = new Intent(mContext, ExposureTopicDetailActivity.class);
                    if (mTopicSheetInfo != null) {
                        List<TopicInfo> listinfo = mTopicSheetInfo.getDatas();
                        if (listinfo != null && listinfo.size() > pos - 1) {
                            TopicInfo info = listinfo.get(pos - 1);
                            if (info != null) {
                                intent.putExtra("topicId", info.getTopicId());
                                intent.putExtra("ImgUrl", info.getImageUrl());
                                intent.putExtra("from", "2");
                                startActivity(intent);
                            }
                        }
                    }
                }

            }
        });
    }

    @Override
    public void startGetData() {
        // Page 0 marks the initial load, which the handler falls back from to page 1 if the result
        // is empty.
        startGetData(0);
        isRequestedData = true;
    }

    @Override
    public boolean isRequestedData() {
        return isRequestedData;
    }

    /**
     * Sends a RequireData map to the application handler. MapKey names the agent the result is
     * stored under, and Callback receives the SearchFinished message. Either the special-topic id
     * or the section id is sent, never both.
     */
    private void startGetData(int pageNum) {
        mPageNum = pageNum;
        MapArgs mapArgs = new MapArgs();
        mapArgs.put("MapKey", mKey);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("PageNum", mPageNum + "");
        mapArgs.put("DataType", 42);
        mapArgs.put("TopicSheetType", 1);
        mapArgs.put("ClassId", classId);
        if (isTopicSpecific) {
            mapArgs.put("SepcialTopicId", SepcialTopicId);
        } else {
            mapArgs.put("SectionId", mSectionId);
        }
        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * There are three outcomes: a non-empty sheet fills the list, null shows the fail view, and an
     * empty sheet shows the fail view with its own text and error flag.
     */
    private void showContent(TopicSheetInfo topicSheet, boolean hasError) {
        if (topicSheet != null && topicSheet.getSize() > 0) {
            hideFailView();
            mTopicListView.setVisibility(View.VISIBLE);
            mTopicListView.setData(topicSheet);
            mTopicListView.onComplete(hasError);
        } else {
            mTopicListView.setVisibility(View.GONE);
            if (topicSheet == null) {
                showFailView(true);
            } else {
                showFailViewNoToast(hasError, "暂无热点信息");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters the handler and frees the agent under the same keys used at registration and
        // in requests, then clears image tags and drops view references.
        HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
        DataProvider.getInstance(mContext).freeAgent(mKey);
        super.onDestroy();
        if (mImagesnotifyer != null) {
            mImagesnotifyer.Clear();
        }
        pDialog = null;
        mLayout_list_contents = null;
        mAdapter = null;
        mTopicListView = null;
    }

    public void onUnSelected() {
        if (null != mTopicListView) {
            mTopicListView.onUnSelected();
        }
    }

    public boolean hasChoices() {
        return hasChoices;
    }

    /**
     * The dialog is built lazily once and reused, so its items come from the categories of the
     * sheet present on first open. Picking the current entry only dismisses it; a new entry posts
     * SortOrSiftList with the position in arg1.
     */
    public void onSearchClick() {
        if (dialog == null) {
            dialog = new WccSelectDialog(mContext);
            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position != dialog.getSelection()) {
                        dialog.setSelection(position);
                        HardWare.sendMessage(mHandler, MessageConstant.SortOrSiftList, position, 0);
                    }
                    dialog.dismiss();
                }
            });
            dialog.setTitleName("请选择影响范围");
            dialog.setData(mTopicSheetInfo.getCategorysName());
        }
        dialog.show();
    }

    public String getSelectItemContent() {
        return "筛选";
    }

    /**
     * Posts ImageChanged with the image's toString value, the same key getItemView passes to
     * putTag, so the handler can update the tagged view once loading finishes.
     */
    private class ImageListener implements OnImageUpdateListener {
        ImageAble info;

        ImageListener(ImageAble Image) {
            info = Image;
        }

        @Override
        public void OnImageUpdate() {
            if (info != null) {
                HardWare.sendMessage(mHandler, MessageConstant.ImageChanged, info.toString());
            }
        }
    }

    private AdvViewPager.AdvViewPagerCallback callBack = new AdvViewPager.AdvViewPagerCallback() {
        @Override
        public View onGetItemView(MediaInfo info, int pos) {
            return getItemView(info, pos);
        }
    };

    /**
     * Builds one advert page. The indicator shows only for more than one advert, the close button
     * follows getNeedClose, the title label shows only for action 215, and the text shows only for
     * an effective title.
     */
    private View getItemView(MediaInfo info, int pos) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.advpageadapter_item, null);
        Bitmap bmp = null;
        WccImageView imgContent = null, imgClose = null;
        LinearLayout lLBottom = null;
        TextView tvTitle = null, tvContent = null;
        IndicatorBar indicatorBar = null;

        imgContent = (WccImageView) view.findViewById(R.id.img_content);
        imgClose = (WccImageView) view.findViewById(R.id.img_close);
        lLBottom = (LinearLayout) view.findViewById(R.id.lL_bottom);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        indicatorBar = (IndicatorBar) view.findViewById(R.id.indicator);
        if (advViewPager.getMediaList() != null && advViewPager.getMediaList().size() > 1) {//设置指示条
            indicatorBar.setSize(advViewPager.getMediaList().size());
            indicatorBar.updateViews(pos);
            indicatorBar.setVisibility(View.VISIBLE);
        } else {
            indicatorBar.setVisibility(View.GONE);
        }
        if (mImagesnotifyer != null && mHandler != null) {
            mImagesnotifyer.putTag(info.toString(), info, imgContent);
            bmp = info.LoadBitmap(new ImageListener(info));
        }

        // A null or recycled bitmap shows the default image until ImageListener reports the loaded
        // one.
        if (bmp == null || bmp.isRecycled()) {
            imgContent.setImageResource(R.drawable.img_wccdefault);
        } else {
            imgContent.setImageBitmap(bmp);
        }
        if (advViewPager.getNeedClose()) {
            imgClose.setClickable(true);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    advViewPager.hide();
                }
            });
            imgClose.setVisibility(View.VISIBLE);
        } else {
            imgClose.setVisibility(View.GONE);
        }//按钮关闭设置

        lLBottom.setVisibility(View.VISIBLE);//覆盖层设置
        if (215 == DataConverter.parseInt(info.getActionId())) {
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (Validator.isEffective(info.getTitle())) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(info.getTitle());
            tvContent.setTextColor(getResources().getColor(R.color.white));
        }
        return view;
    }
}
