/*
 * Lets the user enter a code, asks ExpressSearchModel for matching entries, lists them, and opens
 * a further screen for the tapped entry. Companion.start launches the screen with an "expressCode"
 * extra. onViewReady reads that extra and, when it is not blank, fills the input and searches at
 * once. The results list belongs to the activity and is handed to the adapter, so updates must
 * change that list in place and then notify the adapter. The page id passed to every launched
 * screen comes from the ConfigManager scan LiveData.
 */
package com.cydalia.page.express;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydalia.R;
import com.cydalia.common.base.BaseVMActivity;
import com.cydalia.common.view.WccInputEditText;
import com.cydalia.net.model.config.ConfigElementInfo;
import com.cydalia.net.model.config.ElementTree;
import com.cydalia.net.model.express.ExpressSearchInfo;
import com.cydalia.page.express.adapter.ExpressSearchAdapter;
import com.cydalia.page.express.model.ExpressSearchModel;

import app.common.util.ToastUtil;
import app.config.ConfigManager;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.text.StringsKt;
import org.koin.androidx.viewmodel.ext.android.LifecycleOwnerExtKt;
import org.koin.core.qualifier.Qualifier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ExpressSearchActivity extends BaseVMActivity<ExpressSearchModel> {

    /**
     * Single instance through which callers reach start.
     */
    public static final Companion Companion;

    static {
        Companion = new Companion();
    }

    /**
     * Backing list shared with the adapter built in initView; updateResults clears and refills it,
     * so the adapter sees changes without being given a new list.
     */
    public final List<ExpressSearchInfo> results = new ArrayList();
    /**
     * Built on the first getViewModel call through ViewModelInitializer, with no qualifier and no
     * parameters, then reused.
     */
    public final Lazy viewModelLazy$delegate = LazyKt.lazy(new ViewModelInitializer(this, null, null));
    public ExpressSearchAdapter adapter;
    /**
     * Holds the launch extra; stays the empty string when the extra is absent.
     */
    public String expressCode = "";
    /**
     * Shorter inputs are rejected with a toast, so a 3-character code never reaches the view
     * model.
     */
    public final int minLength = 4;
    /**
     * Set by the scan config observer to the tree whose pageId is copied into pageId.
     */
    public ElementTree scanTree;
    /**
     * Passed to every screen this activity opens; stays "" until the scan config delivers a
     * matching tree.
     */
    public String pageId = "";
    /**
     * Created on first use; maps view ids to Views for _$_findCachedViewById.
     */
    public HashMap viewCache;

    public static final class Companion {
        /**
         * The list holds one pair whose value is the code, so the String branch puts it; a null
         * code matches no instanceof test, and then no extra is put at all.
         */
        public final void start(Activity activity, String code) {
            Pair param = TuplesKt.to("expressCode", code);
            ArrayList jumpParamList = new ArrayList();
            if (param != null) {
                jumpParamList.add(param);
            }
            Intent intent = new Intent(activity, ExpressSearchActivity.class);
            // Each parameter goes into the intent by the type of its value
            Iterator it = jumpParamList.iterator();
            while (it.hasNext()) {
                Pair jumpParam = (Pair)it.next();
                if (jumpParam != null) {
                    String key = (String)jumpParam.getFirst();
                    Object value = jumpParam.getSecond();
                    // Branch order picks the putExtra overload: for example, String is tested
                    // before the broader CharSequence.
                    if ((value instanceof Integer)) {
                        intent.putExtra(key, ((Number)value).intValue());
                    } else if ((value instanceof Byte)) {
                        intent.putExtra(key, ((Number)value).byteValue());
                    } else if ((value instanceof Character)) {
                        intent.putExtra(key, ((Character)value).charValue());
                    } else if ((value instanceof Short)) {
                        intent.putExtra(key, ((Number)value).shortValue());
                    } else if ((value instanceof Boolean)) {
                        intent.putExtra(key, ((Boolean)value).booleanValue());
                    } else if ((value instanceof Long)) {
                        intent.putExtra(key, ((Number)value).longValue());
                    } else if ((value instanceof Float)) {
                        intent.putExtra(key, ((Number)value).floatValue());
                    } else if ((value instanceof Double)) {
                        intent.putExtra(key, ((Number)value).doubleValue());
                    } else if ((value instanceof String)) {
                        intent.putExtra(key, (String)value);
                    } else if ((value instanceof CharSequence)) {
                        intent.putExtra(key, (CharSequence)value);
                    } else if ((value instanceof Parcelable)) {
                        intent.putExtra(key, (Parcelable)value);
                    } else if ((value instanceof Object[])) {
                        intent.putExtra(key, (Serializable)value);
                    } else if ((value instanceof ArrayList)) {
                        intent.putExtra(key, (Serializable)value);
                    } else if ((value instanceof Serializable)) {
                        intent.putExtra(key, (Serializable)value);
                    } else if ((value instanceof boolean[])) {
                        intent.putExtra(key, (boolean[])value);
                    } else if ((value instanceof byte[])) {
                        intent.putExtra(key, (byte[])value);
                    } else if ((value instanceof short[])) {
                        intent.putExtra(key, (short[])value);
                    } else if ((value instanceof char[])) {
                        intent.putExtra(key, (char[])value);
                    } else if ((value instanceof int[])) {
                        intent.putExtra(key, (int[])value);
                    } else if ((value instanceof long[])) {
                        intent.putExtra(key, (long[])value);
                    } else if ((value instanceof float[])) {
                        intent.putExtra(key, (float[])value);
                    } else if ((value instanceof double[])) {
                        intent.putExtra(key, (double[])value);
                    } else if ((value instanceof Bundle)) {
                        intent.putExtra(key, (Bundle)value);
                    } else if ((value instanceof Intent)) {
                        intent.putExtra(key, (Parcelable)value);
                    }
                }
            }
            activity.startActivity(intent);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_express_search;
    }

    @Override
    public void onViewReady() {
        // A missing extras bundle leaves expressCode at its initial empty string.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            expressCode = extras.getString("expressCode", "");
        }
        // A prefilled code triggers an immediate search with the keyboard hidden; otherwise focus
        // goes to the input for typing.
        if (!StringsKt.isBlank(expressCode)) {
            ((WccInputEditText)_$_findCachedViewById(R.id.expressSearch_et_search)).setInputTextInfo(expressCode);
            ((WccInputEditText)_$_findCachedViewById(R.id.expressSearch_et_search)).hideKeyboard();
            // search reads the text back from the input rather than expressCode, which is why the
            // input is filled first.
            search();
        } else {
            ((WccInputEditText)_$_findCachedViewById(R.id.expressSearch_et_search)).requestInputFocus(true);
        }
    }

    @Override
    public void initData() {
        ((ImageView)_$_findCachedViewById(R.id.expressSearch_iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ExpressSearchActivity.this.finish();
            }
        });
        ((WccInputEditText)_$_findCachedViewById(R.id.expressSearch_et_search)).setEtTextChangeListener(new TextChangeListener());
        ((WccInputEditText)_$_findCachedViewById(R.id.expressSearch_et_search)).setEtEditorListener(new EditorActionListener());
        // The click listener is attached only if initView has already created the adapter; with a
        // null adapter, item taps do nothing.
        ExpressSearchAdapter currentAdapter = adapter;
        if (currentAdapter != null) {
            currentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public final void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                    openResult(position);
                }
            });
        }
    }

    @Override
    public void initView() {
        ((WccInputEditText)_$_findCachedViewById(R.id.expressSearch_et_search)).setEtImeOptions(EditorInfo.IME_ACTION_SEARCH);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView)_$_findCachedViewById(R.id.expressSearch_recycler);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the results list itself, so later changes to results are what it
        // displays.
        adapter = new ExpressSearchAdapter(R.layout.item_express_search, results);
        RecyclerView recyclerView2 = (RecyclerView)_$_findCachedViewById(R.id.expressSearch_recycler);
        recyclerView2.setAdapter(adapter);
        ((WccInputEditText)_$_findCachedViewById(R.id.expressSearch_et_search)).setInputDigits(getString(R.string.express_no_digits));
    }

    @Override
    public void initListener() {
        // Each list posted by the view model replaces the shown rows; the observer is tied to this
        // activity's lifecycle.
        getViewModel().getResults().observe(this, new Observer<List<ExpressSearchInfo>>() {
            @Override
            public final void onChanged(List<ExpressSearchInfo> list) {
                updateResults(list);
            }
        });
        // Each scan config update is searched for the tree that pageId is taken from.
        ConfigManager.getInstance().getScanLiveData().observe(this, new Observer<ConfigElementInfo>() {
            @Override
            public final void onChanged(ConfigElementInfo info) {
                if (info != null) {
                    Iterable elementTree = info.getElementTree();
                    if (elementTree != null) {
                        // The first tree of the express number scan page supplies the page id
                        ElementTree found = null;
                        for (Object item : elementTree) {
                            ElementTree candidate = (ElementTree)item;
                            if ("scan_expressnum".equals(candidate.getPageName())) {
                                found = candidate;
                                break;
                            }
                        }
                        if (found != null) {
                            // Without a match, scanTree and pageId keep their previous values.
                            scanTree = found;
                            pageId = String.valueOf(found.getPageId());
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the current input text, so text typed after launch takes precedence over the intent
     * code.
     */
    public final void search() {
        String inputTextInfo = ((WccInputEditText)_$_findCachedViewById(R.id.expressSearch_et_search)).getInputTextInfo();
        // Example: "1234" (4 characters) is sent; "123", or four spaces (blank though 4 long),
        // shows the toast instead.
        if (inputTextInfo != null && !StringsKt.isBlank(inputTextInfo) && inputTextInfo.length() >= minLength) {
            getViewModel().doGetExpressByCode(inputTextInfo);
            return;
        }
        ToastUtil.instance.showResInternal(R.string.toast_express_minLength);
    }

    public final void updateResults(List<ExpressSearchInfo> list) {
        // Clearing first means a null or empty list leaves no stale rows; the adapter is then told
        // the whole data set changed.
        results.clear();
        if (!(list == null || list.isEmpty())) {
            results.addAll(list);
        }
        ExpressSearchAdapter currentAdapter = adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
    }

    public final void openResult(int index) {
        // The index is the adapter's click position, valid because the adapter shows this same
        // list.
        ExpressSearchInfo expressSearchInfo = results.get(index);
        // An exId of "-1" opens ExpressCompanyActivity with the code and pageId instead of the
        // result screen, and no common-use record is added.
        if ("-1".equals(expressSearchInfo.getExId())) {
            ExpressCompanyActivity.Companion.start(this, expressSearchInfo.getExpressCode(), pageId);
            return;
        }
        // The record is added before the result screen is started; a null logo is passed as "",
        // other fields as they are.
        getViewModel().doAddCommonUseRecord(expressSearchInfo);
        ExpressResultActivity.Companion companion = ExpressResultActivity.Companion;
        String logo = expressSearchInfo.getLogo();
        companion.start(this, expressSearchInfo.getExpressCode(), expressSearchInfo.getCom(), expressSearchInfo.getExId(),
                logo == null ? "" : logo, expressSearchInfo.getName(), false, false, pageId);
    }

    public final ExpressSearchModel getViewModel() {
        return (ExpressSearchModel)viewModelLazy$delegate.getValue();
    }

    /**
     * Each id is looked up once and its View cached; a null from findViewById is stored too, but
     * get then returns null, so that id is looked up again on every call.
     */
    public View _$_findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View found = (View)viewCache.get(id);
        if (found == null) {
            View v = findViewById(id);
            viewCache.put(id, v);
            found = v;
        }

        return found;
    }

    /**
     * Adapts the input's two-argument editor callback to search, ignoring both the view and the
     * action id.
     */
    private final class EditorActionListener extends Lambda implements Function2 {

        public EditorActionListener() {
            super(2);
        }

        public final void onEditorAction(View view, int actionId) {
            search();
        }

        @Override
        public Object invoke(Object o, Object o1) {
            // Unboxes the action id and returns Unit, since Function2 must return a value.
            onEditorAction((View)o, ((Number)o1).intValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * Only a blank text change has an effect (it empties the list); non-blank typing never
     * searches, so a search needs an editor action or a launch code.
     */
    private final class TextChangeListener extends Lambda implements Function1 {

        public TextChangeListener() {
            super(1);
        }

        public final void onTextChanged(CharSequence charSequence) {
            // A cleared input empties the result list
            if (charSequence != null && StringsKt.isBlank(charSequence)) {
                updateResults(null);
            }
        }

        @Override
        public Object invoke(Object o) {
            onTextChanged((CharSequence)o);
            return Unit.INSTANCE;
        }
    }

    /**
     * Deferred factory behind viewModelLazy$delegate; invoke resolves ExpressSearchModel through
     * Koin for the given lifecycle owner, with the stored qualifier and parameters.
     */
    public static final class ViewModelInitializer extends Lambda implements Function0 {

        public final LifecycleOwner owner;

        public final Qualifier qualifier;

        public final Function0 parameters;

        public ViewModelInitializer(LifecycleOwner owner, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.owner = owner;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final ViewModel invoke() {

            KClass modelClass = Reflection.getOrCreateKotlinClass(ExpressSearchModel.class);
            return LifecycleOwnerExtKt.getViewModel(owner, modelClass, qualifier, parameters);
        }
    }

}
