/*
 * Runs a screen where a goods barcode is typed. Confirming with the keyboard's search action opens
 * ComparePriceActivity with that text and a page id, and a card opens ExpressSearchActivity. The
 * scan type arrives as the key_type extra written by Companion.start, and it decides whether that
 * card stays on screen. A ConfigManager live-data observer keeps elementTree pointing at the
 * scan_writebarcode page entry. The search action and onResume both read that field, so either may
 * see null before config arrives. Views are reached through findCachedView, which memoizes
 * findViewById results in viewCache.
 */
package com.cydalia.page.input;

import com.cydalia.statistics.core.WccReportManager.Companion.ActionEnum;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.core.common.util.KeyboardUtil;
import app.common.util.ToastUtil;
import app.config.ConfigManager;
import app.config.ElementActionKt;

import com.cydalia.R;
import com.cydalia.common.base.BaseVMActivity;
import com.cydalia.common.view.WccTitle;
import com.cydalia.net.model.config.ConfigElementInfo;
import com.cydalia.net.model.config.ElementTree;
import com.cydalia.page.express.ExpressSearchActivity;
import com.cydalia.page.price.ComparePriceActivity;
import com.cydalia.page.scan.generalscan.GeneralScanActivity;
import com.cydalia.statistics.core.WccReportManager;

import kotlin.text.StringsKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class InputBarcodeActivity extends BaseVMActivity<InputBarcodeViewModel> {
    /**
     * Singleton holding the launch helper, reached as InputBarcodeActivity.Companion.start(...).
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Scan type read from the key_type extra in onViewReady and compared with GeneralScanActivity
     * action values.
     */
    public int scanType;

    /**
     * Lazily created map from boxed view id to View, filled only by findCachedView. It is a raw
     * type, so callers cast what they get back.
     */
    public HashMap viewCache;
    /**
     * Entry for the scan_writebarcode page, or null. It is replaced on every live-data update in
     * initListener and read by the search action and onResume.
     */
    public ElementTree elementTree;

    @Override
    public void onViewReady() {
        // A missing extra yields 0, which then goes through the same comparisons as any other
        // value.
        scanType = getIntent().getIntExtra("key_type", 0);
        // Any type other than ACTION_ALL removes the express card. updateExpressVisibility then
        // applies its own ACTION_PRICE rule to the same card.
        if (scanType != GeneralScanActivity.Companion.ActionEnum.ACTION_ALL.getValue()) {
            CardView cvInputExpress = (CardView) findCachedView(R.id.cvInputExpress);
            cvInputExpress.setVisibility(View.GONE);
        }
        updateExpressVisibility(scanType);

        ((EditText) findCachedView(R.id.etGoodsBarcode)).postDelayed(new Runnable() {
            @Override
            public final void run() {
                ((EditText) findCachedView(R.id.etGoodsBarcode)).requestFocus();
                // Runs together with the focus request 600 ms after onViewReady, through the edit
                // text's postDelayed, so it runs on the UI thread after this method has returned.
                KeyboardUtil.INSTANCE.showKeyboard(InputBarcodeActivity.this);
            }
        }, 600L);
    }

    /**
     * Left empty; this screen wires its views in onViewReady and initData.
     */
    @Override
    public void initView() {
    }

    /**
     * Wires the title's back action, the clear icon, the keyboard search action and the express
     * card. Each of them acts only when the user triggers it.
     */
    @Override
    public void initData() {
        ((WccTitle) findCachedView(R.id.wccTitle)).setLeftBackListener(new BackClickFunction());
        EditText etGoodsBarcode = (EditText) findCachedView(R.id.etGoodsBarcode);
        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
        // left empty.
        etGoodsBarcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean blank;
                // A null or StringsKt.isBlank-matching text hides the clear icon, and any other text shows it.
                // This runs after every edit, including programmatic ones.
                if (s != null && !StringsKt.isBlank(s)) {
                    blank = false;
                } else {
                    blank = true;
                }
                if (blank) {
                    ImageView ivClearInputBarcode = (ImageView) findCachedView(R.id.ivClearInputBarcode);
                    ivClearInputBarcode.setVisibility(View.GONE);
                } else {
                    ImageView ivClearInputBarcode = (ImageView) findCachedView(R.id.ivClearInputBarcode);
                    ivClearInputBarcode.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        ImageView ivClearInputBarcode = (ImageView) findCachedView(R.id.ivClearInputBarcode);
        // Setting the text to an empty string fires the watcher above, which hides this icon
        // again.
        ivClearInputBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditText etGoodsBarcode = (EditText) findCachedView(R.id.etGoodsBarcode);
                etGoodsBarcode.setText("");
            }
        });
        EditText etGoodsBarcode1 = (EditText) findCachedView(R.id.etGoodsBarcode);
        etGoodsBarcode1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is handled. Returning false for other actions leaves
                // them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String barcode;
                    EditText etGoodsBarcode = (EditText) findCachedView(R.id.etGoodsBarcode);
                    // The text is passed on as typed: " 690 " is sent with its spaces, while "   "
                    // fails the blank check below.
                    barcode = etGoodsBarcode.getText().toString();
                    // Input that StringsKt.isBlank matches shows a toast and launches nothing. Either way the
                    // editor action returns true, so the key's default handling is consumed.
                    if (!StringsKt.isBlank(barcode)) {
                        InputBarcodeActivity activity = InputBarcodeActivity.this;
                        ElementTree elementTree = activity.elementTree;
                        // pageId stays empty when no scan_writebarcode entry has arrived.
                        // Otherwise it is String.valueOf of the entry's page id, so a page id of
                        // 12 becomes "12".
                        String pageId = "";
                        if (elementTree != null) {
                            String treePageId = String.valueOf(elementTree.getPageId());
                            if (treePageId != null) {
                                pageId = treePageId;
                            }
                        }
                        // After launching the comparison screen this activity sets RESULT_OK for
                        // its caller but does not finish.
                        ComparePriceActivity.start(activity, barcode, 0L, pageId);
                        InputBarcodeActivity.this.setResult(Activity.RESULT_OK);
                    } else {
                        ToastUtil.instance.showShort("请先输入商品条码");
                    }
                    return true;
                }
                return false;
            }
        });
        // While onViewReady has made the card GONE it takes no taps, so this listener fires only
        // for cards left visible.
        CardView cvInputExpress = (CardView) findCachedView(R.id.cvInputExpress);
        cvInputExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ExpressSearchActivity.Companion.start(InputBarcodeActivity.this, "");
            }
        });
    }

    @Override
    public void initListener() {
        // Observing with this activity as lifecycle owner delivers updates only while it is active
        // and removes the observer when it is destroyed.
        ConfigManager.Companion.getInstance().getScanLiveData().observe(this, new Observer<ConfigElementInfo>() {
            @Override
            public final void onChanged(ConfigElementInfo configInfo) {
                ElementTree candidate;
                // Starts null, so a null config or a null tree list clears an earlier match
                // instead of keeping it.
                ElementTree elementTree = null;
                if (configInfo != null) {
                    List<ElementTree> elementTrees = configInfo.getElementTree();
                    if (elementTrees != null) {
                        // Linear scan that stops at the first page named scan_writebarcode. With
                        // [home, scan_writebarcode, scan_writebarcode] the second entry wins, and
                        // with no match candidate ends as null.
                        Iterator<ElementTree> treeIterator = elementTrees.iterator();
                        while (true) {
                            if (treeIterator.hasNext()) {
                                candidate = treeIterator.next();
                                // Intrinsics.areEqual compares with equals and accepts a null page
                                // name without throwing.
                                if (Intrinsics.areEqual(candidate.getPageName(), "scan_writebarcode")) {
                                    break;
                                }
                            } else {
                                candidate = null;
                                break;
                            }
                        }
                        elementTree = candidate;
                    }
                }
                InputBarcodeActivity.this.elementTree = elementTree;
            }
        });


    }


    /**
     * Removes the express card only for ACTION_PRICE; every other type leaves its visibility as it
     * is.
     */
    public final void updateExpressVisibility(final int type) {
        if (type == GeneralScanActivity.Companion.ActionEnum.ACTION_PRICE.getValue()) {
            CardView cvInputExpress = (CardView) findCachedView(R.id.cvInputExpress);
            cvInputExpress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after super.onResume, and passes the current elementTree, which
        // may still be null, with ACTION_VIEW and the view scope.
        ElementActionKt.launchElementByNameDefaults(elementTree,getViewScope(),ActionEnum.ACTION_VIEW,null,null,null,null,null,null,null,508,null);
    }

    @Override
    public int getLayoutResId() {
        // Layout resource handed to BaseVMActivity for this screen.
        return R.layout.activity_barcode_input;
    }

    // Looks up views by id once and keeps them for later calls.
    public View findCachedView(int id) {
        // The map is created on the first call. findViewById searches the current content, so
        // views must be in place before any lookup.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // A null from findViewById is stored, but a null entry reads the same as no entry, so that
        // id is looked up again on the next call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Kotlin Function1 given to WccTitle as the back listener. invoke casts its argument to View,
     * finishes the activity and returns Unit.INSTANCE as Kotlin callers expect.
     */
    private final class BackClickFunction extends Lambda implements kotlin.jvm.functions.Function1 {
        BackClickFunction() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            onBack((View) view);
            return Unit.INSTANCE;
        }

        public final void onBack(View view) {
            InputBarcodeActivity.this.finish();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Overload taking Kotlin's DefaultConstructorMarker, used by the static Companion field;
         * it only delegates to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Starts this activity for a result, with type's value under key_type, the extra
         * onViewReady reads. A Fragment context launches through the fragment and an Activity
         * context through itself; any other context launches nothing.
         */
        public final void start(Context context, int requestCode,
                                GeneralScanActivity.Companion.ActionEnum type) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_type", type.getValue());
            // The cast to Object lets this instanceof compile, since Java rejects an instanceof
            // test between the unrelated class types Context and Fragment.
            if ((Object) context instanceof Fragment) {
                Fragment fragment = (Fragment) (Object) context;
                // When the fragment has no host activity, this branch starts nothing.
                if (fragment.getActivity() != null) {
                    // pairs holds extra key/value entries to copy after the bundle. Each entry is
                    // a Kotlin Pair with a String key.
                    List pairs = new ArrayList<>();
                    FragmentActivity activity = fragment.getActivity();
                    Intent intent;
                    if (activity != null) {
                        intent = new Intent(activity, InputBarcodeActivity.class);
                        intent.putExtras(bundle);
                        // Copies extra key/value pairs into the intent by value type
                        for (Pair pair : (List<Pair>) pairs) {
                            // Null pairs are skipped. For the rest the first matching type test
                            // wins, so a String goes in as a String rather than a CharSequence,
                            // and an ArrayList goes in before the general Serializable case.
                            if (pair != null) {
                                String key = (String) pair.getFirst();
                                Object value = pair.getSecond();
                                if (value instanceof Integer) {
                                    intent.putExtra(key, ((Number) value).intValue());
                                    continue;
                                }
                                if (value instanceof Byte) {
                                    intent.putExtra(key, ((Number) value).byteValue());
                                    continue;
                                }
                                if (value instanceof Character) {
                                    intent.putExtra(key, ((Character) value).charValue());
                                    continue;
                                }
                                if (value instanceof Short) {
                                    intent.putExtra(key, ((Number) value).shortValue());
                                    continue;
                                }
                                if (value instanceof Boolean) {
                                    intent.putExtra(key, ((Boolean) value).booleanValue());
                                    continue;
                                }
                                if (value instanceof Long) {
                                    intent.putExtra(key, ((Number) value).longValue());
                                    continue;
                                }
                                if (value instanceof Float) {
                                    intent.putExtra(key, ((Number) value).floatValue());
                                    continue;
                                }
                                if (value instanceof Double) {
                                    intent.putExtra(key, ((Number) value).doubleValue());
                                    continue;
                                }
                                if (value instanceof String) {
                                    intent.putExtra(key, (String) value);
                                    continue;
                                }
                                if (value instanceof CharSequence) {
                                    intent.putExtra(key, (CharSequence) value);
                                    continue;
                                }
                                if (value instanceof Parcelable) {
                                    intent.putExtra(key, (Parcelable) value);
                                    continue;
                                }
                                // Object arrays are stored through the Serializable overload,
                                // which every Java array satisfies.
                                if (value instanceof Object[]) {
                                    intent.putExtra(key, (Serializable) value);
                                    continue;
                                }
                                if (value instanceof ArrayList) {
                                    intent.putExtra(key, (Serializable) value);
                                    continue;
                                }
                                if (value instanceof Serializable) {
                                    intent.putExtra(key, (Serializable) value);
                                    continue;
                                }
                                // Primitive arrays get their typed putExtra overloads; a value
                                // matching none of the tests is dropped without an error.
                                if (value instanceof boolean[]) {
                                    intent.putExtra(key, (boolean[]) value);
                                    continue;
                                }
                                if (value instanceof byte[]) {
                                    intent.putExtra(key, (byte[]) value);
                                    continue;
                                }
                                if (value instanceof short[]) {
                                    intent.putExtra(key, (short[]) value);
                                    continue;
                                }
                                if (value instanceof char[]) {
                                    intent.putExtra(key, (char[]) value);
                                    continue;
                                }
                                if (value instanceof int[]) {
                                    intent.putExtra(key, (int[]) value);
                                    continue;
                                }
                                if (value instanceof long[]) {
                                    intent.putExtra(key, (long[]) value);
                                    continue;
                                }
                                if (value instanceof float[]) {
                                    intent.putExtra(key, (float[]) value);
                                    continue;
                                }
                                if (value instanceof double[]) {
                                    intent.putExtra(key, (double[]) value);
                                    continue;
                                }
                                if (value instanceof Bundle) {
                                    intent.putExtra(key, (Bundle) value);
                                    continue;
                                }
                                if (value instanceof Intent) {
                                    intent.putExtra(key, (Parcelable) value);
                                }
                            }
                        }
                    } else {
                        intent = null;
                    }
                    // requestCode comes back to the fragment's onActivityResult with whatever
                    // result this screen set.
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                List pairs = new ArrayList<>();
                // The intent is built from the activity itself and filled the same way as in the
                // fragment branch.
                Intent intent = new Intent(activity, InputBarcodeActivity.class);
                intent.putExtras(bundle);
                // Copies extra key/value pairs into the intent by value type
                for (Pair pair : (List<Pair>) pairs) {
                    // Null pairs are skipped, and the first matching type test picks the putExtra
                    // overload, in the same order as the fragment branch.
                    if (pair != null) {
                        String key = (String) pair.getFirst();
                        Object value = pair.getSecond();
                        if (value instanceof Integer) {
                            intent.putExtra(key, ((Number) value).intValue());
                            continue;
                        }
                        if (value instanceof Byte) {
                            intent.putExtra(key, ((Number) value).byteValue());
                            continue;
                        }
                        if (value instanceof Character) {
                            intent.putExtra(key, ((Character) value).charValue());
                            continue;
                        }
                        if (value instanceof Short) {
                            intent.putExtra(key, ((Number) value).shortValue());
                            continue;
                        }
                        if (value instanceof Boolean) {
                            intent.putExtra(key, ((Boolean) value).booleanValue());
                            continue;
                        }
                        if (value instanceof Long) {
                            intent.putExtra(key, ((Number) value).longValue());
                            continue;
                        }
                        if (value instanceof Float) {
                            intent.putExtra(key, ((Number) value).floatValue());
                            continue;
                        }
                        if (value instanceof Double) {
                            intent.putExtra(key, ((Number) value).doubleValue());
                            continue;
                        }
                        if (value instanceof String) {
                            intent.putExtra(key, (String) value);
                            continue;
                        }
                        if (value instanceof CharSequence) {
                            intent.putExtra(key, (CharSequence) value);
                            continue;
                        }
                        if (value instanceof Parcelable) {
                            intent.putExtra(key, (Parcelable) value);
                            continue;
                        }
                        if (value instanceof Object[]) {
                            intent.putExtra(key, (Serializable) value);
                            continue;
                        }
                        if (value instanceof ArrayList) {
                            intent.putExtra(key, (Serializable) value);
                            continue;
                        }
                        if (value instanceof Serializable) {
                            intent.putExtra(key, (Serializable) value);
                            continue;
                        }
                        if (value instanceof boolean[]) {
                            intent.putExtra(key, (boolean[]) value);
                            continue;
                        }
                        if (value instanceof byte[]) {
                            intent.putExtra(key, (byte[]) value);
                            continue;
                        }
                        if (value instanceof short[]) {
                            intent.putExtra(key, (short[]) value);
                            continue;
                        }
                        if (value instanceof char[]) {
                            intent.putExtra(key, (char[]) value);
                            continue;
                        }
                        if (value instanceof int[]) {
                            intent.putExtra(key, (int[]) value);
                            continue;
                        }
                        if (value instanceof long[]) {
                            intent.putExtra(key, (long[]) value);
                            continue;
                        }
                        if (value instanceof float[]) {
                            intent.putExtra(key, (float[]) value);
                            continue;
                        }
                        if (value instanceof double[]) {
                            intent.putExtra(key, (double[]) value);
                            continue;
                        }
                        if (value instanceof Bundle) {
                            intent.putExtra(key, (Bundle) value);
                            continue;
                        }
                        if (value instanceof Intent) {
                            intent.putExtra(key, (Parcelable) value);
                        }
                    }
                }
                // Results come back under requestCode: RESULT_OK once a search has launched the
                // comparison screen, otherwise Android's default cancelled result.
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
