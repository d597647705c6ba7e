/*
 * Keeps the search history as a LiveData list of keywords, newest first and capped at 10, and
 * mirrors it to app preferences as JSON. addHistory, removeHistory and clearHistory change the
 * live value and then call saveHistory. loadHistory reads the JSON back and posts the parsed list.
 * A null value means there is no history.
 */
package com.cydalia.page.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.cydalia.common.base.BaseViewModel;

import app.common.util.GsonHolder;
import app.prefs.AppPrefs;
import app.search.repository.SearchGoodsRepository;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class SearchGoodsViewModel extends BaseViewModel {

    /**
     * 历史搜索列表
     */
    public final MutableLiveData<List<String>> _historyRecordList = new MutableLiveData<>();

    public SearchGoodsViewModel(SearchGoodsRepository repository) {
        super();
    }

    @Override
    public String getLogTag() {
        return "SearchGoodsViewModel";
    }

    public final LiveData<List<String>> getHistoryRecords() {
        return _historyRecordList;
    }

    /**
     * 添加一条搜索历史
     */
    public final void addHistory(String keyword) {
        // setValue must run on the main thread, so add, remove and clear belong there, unlike
        // loadHistory, which posts.
        if (_historyRecordList.getValue() == null) {
            _historyRecordList.setValue(new ArrayList<>());
        }
        List<String> it = _historyRecordList.getValue();
        Intrinsics.checkNotNull(it);
        //如果列表已经有了，就提升到最前面
        it.remove(keyword);
        // For example, adding an eleventh distinct keyword makes the list 11 long and drops the
        // oldest at the end; adding a keyword that is already present only moves it to the front.
        it.add(0, keyword);
        if (it.size() > 10) { //最多只留10个
            it.remove(it.size() - 1);
        }
        _historyRecordList.setValue(it);
        saveHistory();
    }

    /**
     * 清空历史
     */
    public final void clearHistory() {
        // Saving null writes Gson's "null" text, which loadHistory parses back to null.
        _historyRecordList.setValue(null);
        saveHistory();
    }

    /**
     * 历史搜索，删除一条记录
     */
    public final void removeHistory(int index) {
        List<String> it = _historyRecordList.getValue();
        Intrinsics.checkNotNull(it);
        // Throws when no history is loaded or when index is out of range.
        it.remove(index);
        _historyRecordList.setValue(it);
        saveHistory();
    }

    /**
     * 读取已保存的搜索历史
     */
    public final void loadHistory() {
        String json = AppPrefs.INSTANCE.getSearchHistoryJsonStr();
        List<String> list = null;
        if (json.length() > 0) {
            GsonHolder gsonHolder = GsonHolder.instance;
            try {
                Type type = new HistoryTypeToken().getType();
                list = (List<String>) gsonHolder.getGson().fromJson(json, type);
            } catch (Exception e) {
                // 解析失败时按无历史处理
            }
            // The list stays null if parsing failed. postValue is applied later on the main
            // thread, so getValue called straight after this may still return the old list.
            _historyRecordList.postValue(list);
        } else {
            _historyRecordList.postValue(null);
        }
    }

    /**
     * 保存搜索历史
     */
    public final void saveHistory() {
        AppPrefs.INSTANCE.setSearchHistoryJsonStr(new Gson().toJson(_historyRecordList.getValue()));
    }
}
