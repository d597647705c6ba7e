/*
 * Shows a goods search page where the user types a keyword or picks a past one, then records it
 * and opens the result page. start() passes the box hint through the intent, onViewReady loads the
 * saved history, and initData observes the view model's history list to refill the adapter and
 * show or hide the history header. Both the keyboard search key and a history tap go through
 * submitSearch, which saves the keyword, launches the result screen and closes this one. Config
 * LiveData supplies the "home_search" element tree, reported on every resume, and the ad space for
 * the banner.
 */
package com.cydalia.page.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ToastUtil
import app.config.ConfigManager
import app.config.launchElementByName
import com.cydalia.R
import com.cydalia.ads.gdt.GdtBannerView
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.net.model.config.AdConfig
import com.cydalia.net.model.config.ElementTree
import com.cydalia.page.search.result.SearchGoodsResultActivity
import com.cydalia.statistics.core.WccReportManager
import com.cydalia.view.layoutmanager.FlowLayoutManager
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 商品搜索页面
 */
class SearchGoodsActivity : BaseVMActivity<SearchGoodsViewModel>() {

    private val viewModel: SearchGoodsViewModel by viewModel()
    /**
     * Built on first access by HistoryAdapterInitializer; this one instance is bound to the
     * RecyclerView, gets the click listeners, and is refilled by the history observer.
     */
    private val searchHistoryAdapter: SearchHistoryAdapter by lazy(HistoryAdapterInitializer)
    /**
     * Null until a home config arrives containing a tree named "home_search"; onResume passes it
     * on even while it is still null.
     */
    private var elementTree: ElementTree? = null

    companion object {
        /**
         * The extra key "key_hint" must match the one read back in onViewReady.
         */
        fun start(context: Context, hint: String) {
            val bundle = Bundle().apply {
                // 搜索框提示文字
                putString("key_hint",hint)
            }
            val intent = Intent(context, SearchGoodsActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_search_goods
    }

    override fun onViewReady() {
        viewModel.loadHistory()

        //初始化搜索框文字
        findViewById<EditText>(R.id.etInput).hint = intent.getStringExtra("key_hint")
    }

    override fun initListener() {
        //取消按钮
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            finish()
        }
        //搜索框键盘回车监听
        findViewById<EditText>(R.id.etInput).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = findViewById<EditText>(R.id.etInput).text.toString()

                // A blank entry such as "   " only shows a toast and stays on the page; anything
                // else is searched as typed, without trimming.
                if (keyword.isBlank()) {
                    ToastUtil.instance.showShort("请输入要查询的关键字")
                } else {
                    submitSearch(keyword)
                }
                true
            } else {
                false
            }
        }
        /**
         * item点击跳转到搜索结果
         * item中删除
         * item中长按删除
         */
        searchHistoryAdapter.setOnItemClickListener { adapter, _, position ->
            val keyword = adapter.data[position] as String

            submitSearch(keyword)
        }

        searchHistoryAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.item_searchHistory_iBtn_delete) {
                // Deletion is by position, relying on the adapter order matching the view model's
                // list; the refreshed list then comes back through the historyRecords observer.
                viewModel.removeHistory(position)
            }
        }

        searchHistoryAdapter.setOnItemLongClickListener { _, _, position ->
            val keyword = searchHistoryAdapter.data[position]
            // The keyword is shown in the confirmation text, while the position is what
            // removeHistory actually uses.
            showDeleteDialog(keyword,position)
            true
        }

        //搜索记录清除按钮回调
        findViewById<ImageView>(R.id.ivRemoveAll).setOnClickListener {
            showClearAllDialog()
        }
    }

    override fun initView() {
        val rvHistoryRecord = findViewById<RecyclerView>(R.id.rvHistoryRecord)
        val layoutManager = FlowLayoutManager()

        rvHistoryRecord.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvHistoryRecord).adapter = searchHistoryAdapter

        //状态栏白色
        changeStatusBarColor(R.color.white, true)

        initCps()
    }

    private fun initCps() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameLayout, CpsFragment.newInstance())
            .commit()
    }

    override fun initData() {
        viewModel.historyRecords.observe(this) {
            // A null or empty list hides both the history title and the clear-all icon, so
            // clearing everything also hides the controls.
            findViewById<TextView>(R.id.tvHistoryRecord).isVisible = !it.isNullOrEmpty()
            findViewById<ImageView>(R.id.ivRemoveAll).isVisible = !it.isNullOrEmpty()
            searchHistoryAdapter.setNewData(it)
        }

        val configManager = ConfigManager.getInstance()
        configManager.homeLiveData.observe(this) {
            // Takes the first tree whose pageName is "home_search"; if a later config has none,
            // the earlier tree is kept.
            it?.elementTree?.find { elementTree ->
                elementTree.pageName == "home_search"
            }?.let { tree ->
                elementTree = tree
            }
        }

        // Each config emission calls showAdBanner again, so the banner may be requested more than
        // once.
        configManager.adConfigLiveData.observe(this) {
            showAdBanner(it)
        }
    }

    /**
     * 显示删除全部历史记录对话框
     */
    private fun showClearAllDialog() {
        AlertDialog.Builder(this).apply {
            setMessage("确认删除全部历史记录?")
            setPositiveButton(R.string.dialog_confirm) { di, _ ->
                di.dismiss()
                // The list is not changed here directly; the emptied history reaches the screen
                // through the historyRecords observer.
                viewModel.clearHistory()
            }
            setNegativeButton(R.string.dialog_cancel) { di, _ ->
                di.dismiss()
            }
        }.create().show()
    }

    /**
     * 显示删除单条历史记录对话框
     */
    private fun showDeleteDialog(keyword: String, position: Int) {
        AlertDialog.Builder(this).apply {
            setMessage("是否要删除$keyword?")
            setPositiveButton(R.string.dialog_confirm) { di, _ ->
                di.dismiss()
                viewModel.removeHistory(position)
            }
            setNegativeButton(R.string.dialog_cancel) { di, _ ->
                di.dismiss()
            }
        }.create().show()
    }

    /**
     * 提交搜索
     */
    private fun submitSearch(keyword: String) {
        //将 keyword 添加到历史记录中
        viewModel.addHistory(keyword)
        //启动搜索结果页面,同时将 keyword 发送过去

        SearchGoodsResultActivity.launch(this, keyword)

        //当前页面关闭
        finish()
    }

    private fun showAdBanner(config: AdConfig?) {
        // The banner is made visible and requested only when the config has an ad space named
        // "home_search_ad_ad"; otherwise it is left untouched.
        config?.adSpace?.find {
            it.name == "home_search_ad_ad"
        }?.let { adSpace ->
                findViewById<GdtBannerView>(R.id.gdtBanner).run {
                    visibility = View.VISIBLE
                    requestAd(
                        this@SearchGoodsActivity,
                        "GDT_AD_ID_PLACEHOLDER",
                        adSpace.pageId,
                        adSpace.componentId
                    )
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the banner ad on every destroy, whether or not an ad was ever requested.
        findViewById<GdtBannerView>(R.id.gdtBanner).destroyAd()
    }

    override fun onResume() {
        super.onResume()

        // Reports a view action for this page's element tree each time the activity comes to the
        // foreground, not only on first display.
        elementTree.launchElementByName(
            this.viewScope,
            WccReportManager.Companion.ActionEnum.ACTION_VIEW,
            ""
        )
    }

    /**
     * A function object given to lazy, so the adapter is created with the history item layout the
     * first time it is used.
     */
    private object HistoryAdapterInitializer : () -> SearchHistoryAdapter {
        override fun invoke(): SearchHistoryAdapter {
            return SearchHistoryAdapter(R.layout.item_search_history)
        }
    }
}
