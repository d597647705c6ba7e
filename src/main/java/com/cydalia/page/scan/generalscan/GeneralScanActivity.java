/*
 * Runs a camera barcode-scanning screen that scans only product codes, only parcel-tracking codes,
 * or any code, depending on the "key_action" extra. onViewReady reads that extra.
 * createResultHandler then builds a ScanController with the matching code types, and
 * configureScanner limits scanning to the on-screen frame. Each decoded result, from the camera or
 * from a picked image, reaches onScanResult. It opens a price, rainbow-code, express or generic
 * result page and finishes this screen with the result. Config LiveData fills pageTree, which
 * supplies page ids and view reporting, and drives the ad banner.
 */
package com.cydalia.page.scan.generalscan;

import com.cydalia.statistics.core.WccReportManager.Companion.ActionEnum;
import com.lcw.library.imagepicker.ImagePicker;
import kotlin.text.StringsKt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.cydalia.R;
import com.cydalia.ads.gdt.GdtBannerView;
import com.cydalia.net.model.config.AdConfig;
import com.cydalia.net.model.config.AdSpace;
import com.cydalia.net.model.config.ConfigElementInfo;
import com.cydalia.net.model.config.ElementTree;
import com.cydalia.page.express.ExpressSearchActivity;
import com.cydalia.page.input.InputBarcodeActivity;
import com.cydalia.page.otherscan.OtherScanResultActivity;
import com.cydalia.page.price.ComparePriceActivity;
import com.cydalia.page.price.RbCodeActivity;
import com.cydalia.scan.ScanResult;
import com.cydalia.scan.basescan.BaseScanActivity;
import com.cydalia.scan.view.AdjustTextureView;
import com.cydalia.scan.view.ScannerFrameView;
import com.cydalia.statistics.core.WccReportManager;

import app.common.util.InputUtil;
import app.common.util.Logger;
import app.common.util.SoundPlayer;
import app.common.util.ToastUtil;
import app.config.ConfigManager;
import app.config.ElementActionKt;
import app.core.image.ImageEngine;
import app.core.scan.page.controller.ScanController;

import app.base.scan.camera.CameraScanner;
import camera.scan.CodeScanner;
import app.base.scan.camera.ResultHandler;

import kotlin.Pair;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The three modes are the ActionEnum values ALL (1), PRICE (2) and EXPRESS (3). Any other
 * actionType, including the default -1, takes the same UI branch as ALL in onViewReady and the
 * same routing as ALL in onScanResult.
 */
public final class GeneralScanActivity extends BaseScanActivity {
    /**
     * Holds the "scan_scan" element tree from the latest config that contained one. It stays null
     * until config arrives, and openPriceDetail then sends an empty page id.
     */
    public ElementTree pageTree;
    /**
     * Code types routed to price comparison. This array is the scanner's type list in PRICE mode,
     * and in any other mode it decides whether a result goes to openPriceDetail.
     */
    public static final int[] priceCodes;
    /**
     * Code types routed to express search. This array is the scanner's type list in EXPRESS mode,
     * and outside PRICE and EXPRESS modes it is the second routing test after priceCodes.
     */
    public static final int[] expressCodes;
    /**
     * Kept so onScanResult can pause scanning after it has handled a result; assigned in
     * createResultHandler.
     */
    public ScanController scanController;
    /**
     * The code-type list handed to ScanController: priceCodes, expressCodes, or an empty array for
     * any other mode.
     */
    public int[] scanTypes;
    public static final Companion companion;
    /**
     * Lazy cache from view id to View, filled by findCachedView.
     */
    public HashMap viewCache;
    /**
     * Starts at -1, which matches no ActionEnum value, until onViewReady reads the launch extra.
     */
    public int actionType;

    static {
        companion = new Companion();
        priceCodes = new int[]{CodeScanner.Companion.getEan13Type(), CodeScanner.Companion.getItfType(), CodeScanner.Companion.getUpcaType(), CodeScanner.Companion.getUpceType(), CodeScanner.Companion.getEan8Type(), CodeScanner.Companion.getWccSymbolType()};
        expressCodes = new int[]{CodeScanner.Companion.getCode128Type(), CodeScanner.Companion.getCode39Type()};
    }

    /**
     * -1 marks "no action read yet". The extra read in onViewReady also falls back to -1 when the
     * extra is missing.
     */
    public GeneralScanActivity() {
        this.actionType = -1;
    }

    /**
     * Static accessor the anonymous click listeners use to read the current mode.
     */
    public static final int getActionType(GeneralScanActivity activity) {
        return activity.actionType;
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        // The mode must be known before createResultHandler and the click listeners run, because
        // both branch on it.
        this.actionType = this.getIntent().getIntExtra("key_action", -1);
        TextView textView;
        // PRICE shows only the product label, EXPRESS shows only the express label, and any other
        // value shows both labels with the divider between them.
        if (this.actionType == GeneralScanActivity.Companion.ActionEnum.ACTION_PRICE.getValue()) {
            textView = (TextView) this.findCachedView(R.id.tvProduct);
            textView.setVisibility(View.VISIBLE);
        } else if (this.actionType == GeneralScanActivity.Companion.ActionEnum.ACTION_EXPRESS.getValue()) {
            textView = (TextView) this.findCachedView(R.id.tvExpress);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView = (TextView) this.findCachedView(R.id.tvProduct);
            textView.setVisibility(View.VISIBLE);
            textView = (TextView) this.findCachedView(R.id.tvExpress);
            textView.setVisibility(View.VISIBLE);
            View divider = this.findCachedView(R.id.vDivider);
            divider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initData() {
        // Wires the flash, picker, manual-input and back buttons. The flash text and the flash
        // icon share one handler, so both stay in step.
        super.initData();
        ((TextView) this.findCachedView(R.id.tvFlash)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GeneralScanActivity.this.toggleFlash();
            }
        });
        ((ImageView) this.findCachedView(R.id.ivFlash)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GeneralScanActivity.this.toggleFlash();
            }
        });
        ((FrameLayout) this.findCachedView(R.id.flPicker)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GeneralScanActivity.this.openImagePicker();
            }
        });
        ((FrameLayout) this.findCachedView(R.id.flInput)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The mode is read at click time. EXPRESS opens express search with an empty query
                // and closes this screen. PRICE and ALL open manual barcode entry and keep this
                // screen open, and onActivityResult closes it when that entry returns RESULT_OK.
                // With -1 a click does nothing.
                int action = GeneralScanActivity.getActionType(GeneralScanActivity.this);
                if (action == GeneralScanActivity.Companion.ActionEnum.ACTION_EXPRESS.getValue()) {
                    ExpressSearchActivity.Companion.start(GeneralScanActivity.this, "");
                    GeneralScanActivity.this.finish();
                } else if (action == GeneralScanActivity.Companion.ActionEnum.ACTION_PRICE.getValue()) {
                    InputBarcodeActivity.Companion launcher = InputBarcodeActivity.Companion;
                    GeneralScanActivity activity = GeneralScanActivity.this;
                    launcher.start(activity, GeneralScanActivity.getActionType(activity), GeneralScanActivity.Companion.ActionEnum.ACTION_PRICE);
                } else if (action == GeneralScanActivity.Companion.ActionEnum.ACTION_ALL.getValue()) {
                    InputBarcodeActivity.Companion launcher = InputBarcodeActivity.Companion;
                    GeneralScanActivity activity = GeneralScanActivity.this;
                    launcher.start(activity, GeneralScanActivity.getActionType(activity), GeneralScanActivity.Companion.ActionEnum.ACTION_ALL);
                }
            }
        });
        ((FrameLayout) this.findCachedView(R.id.flBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GeneralScanActivity.this.finish();
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        // Both observers are bound to this activity's lifecycle, so updates arrive only while it
        // is active and stop after it is destroyed.
        ConfigManager instance = ConfigManager.instance.getInstance();
        // Each scan-config update may replace pageTree. It keeps the old tree when the new config
        // has no "scan_scan" page.
        instance.getScanLiveData().observe(this, new Observer<ConfigElementInfo>() {
            @Override
            public final void onChanged(ConfigElementInfo info) {
                GeneralScanActivity.this.loadPageTree(info);
            }
        });
        instance.getAdConfigLiveData().observe(this, new Observer<AdConfig>() {
            @Override
            public final void onChanged(AdConfig config) {
                GeneralScanActivity.this.showAdBanner(config);
            }
        });
    }

    /**
     * Chooses which code types the scanner accepts. It reads actionType, so a call made before
     * onViewReady sees -1 and takes the empty-array branch.
     */
    @Override
    public ResultHandler createResultHandler() {
        ScanController handler;
        if (this.actionType == GeneralScanActivity.Companion.ActionEnum.ACTION_PRICE.getValue()) {
            this.scanTypes = priceCodes;
            handler = new ScanController(this, this.scanTypes);
        } else if (this.actionType == GeneralScanActivity.Companion.ActionEnum.ACTION_EXPRESS.getValue()) {
            this.scanTypes = expressCodes;
            handler = new ScanController(this, this.scanTypes);
        } else {
            // In ALL mode, or with no mode, ScanController gets an empty type list. onScanResult
            // then routes these results by their code type.
            this.scanTypes = new int[0];
            handler = new ScanController(this, this.scanTypes);
        }

        // Stored so onScanResult can pause this same controller after it handles a result.
        this.scanController = handler;
        return handler;
    }

    @Override
    public void configureScanner(CameraScanner mCameraScanner) {
        // The scan rectangle copies the frame view's left, top, right and bottom edges. These are
        // positions within its parent, so a frame at 40,200 to 680,840 gives setScanRect(40, 200,
        // 680, 840).
        ScannerFrameView frameView = (ScannerFrameView) this.findCachedView(R.id.scannerFrameView);
        int left = frameView.getLeft();
        frameView = (ScannerFrameView) this.findCachedView(R.id.scannerFrameView);
        int top = frameView.getTop();
        frameView = (ScannerFrameView) this.findCachedView(R.id.scannerFrameView);
        int right = frameView.getRight();
        frameView = (ScannerFrameView) this.findCachedView(R.id.scannerFrameView);
        mCameraScanner.setScanRect(left, top, right, frameView.getBottom());
    }

    /**
     * Gives the base class the layout's texture view for the camera preview.
     */
    @Override
    public AdjustTextureView createTextureView() {
        AdjustTextureView textureView = (AdjustTextureView) this.findCachedView(R.id.textureView);
        return textureView;
    }

    /**
     * Handles decoded results from the camera and from decoded gallery images. Request code 1001
     * marks an image picked through openImagePicker.
     */
    @Override
    public void onScanResult(ScanResult result, int requestCode) {
        // A picked image that yields no code gets a long toast. Null camera results are ignored
        // silently.
        if (requestCode == 1001 && result == null) {
            ToastUtil.instance.showLong("无法识别您选择的图片");
        }

        if (result != null) {
            Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, String.valueOf(result), false, 5, null);
            // Only results with flag 0 are acted on. Any other flag is logged and then dropped.
            if (result.getFlag() == 0) {
                // In PRICE mode a barcode starting with "0" (case-sensitive test) is dropped with
                // no beep and no navigation, and scanning is not paused.
                if (this.actionType == GeneralScanActivity.Companion.ActionEnum.ACTION_PRICE.getValue() && StringsKt.startsWith(result.getBarcode(), "0", false)) {
                    return;
                }

                // Nothing past this point runs unless InputUtil.isFastClick() returns true, so the
                // beep, the navigation and the pause are all skipped when it returns false.
                if (InputUtil.instance.isFastClick()) {
                    SoundPlayer.instance.playBeep(this);
                    Intent data = new Intent();
                    // PRICE and EXPRESS go by the launch mode. In ALL mode, or with no mode, the
                    // decoded code type decides: a type in priceCodes goes to price detail, then a
                    // type in expressCodes goes to express search, and anything else goes to the
                    // generic result page.
                    int action = this.actionType;
                    if (action == GeneralScanActivity.Companion.ActionEnum.ACTION_PRICE.getValue()) {
                        this.openPriceDetail(result);
                        this.finishWithResult(data, result);
                    } else if (action == GeneralScanActivity.Companion.ActionEnum.ACTION_EXPRESS.getValue()) {
                        // In EXPRESS mode a blank barcode neither finishes the screen nor sets a
                        // result, but scanning is still paused below.
                        if (!StringsKt.isBlank(result.getBarcode())) {
                            data.putExtra("barCode", result.getBarcode());
                            this.finishWithResult(data, result);
                        }
                    } else if (ArraysKt.contains(priceCodes, result.getCodeType())) {
                        this.openPriceDetail(result);
                        this.finishWithResult(data, result);
                    } else if (ArraysKt.contains(expressCodes, result.getCodeType())) {
                        ExpressSearchActivity.Companion.start(this, result.getBarcode());
                        this.finishWithResult(data, result);
                    } else {
                        OtherScanResultActivity.Companion.start(this, result.getBarcode());
                        this.finishWithResult(data, result);
                    }

                    // Scanning is paused after every handled result, including the blank-express
                    // case, so no further codes are delivered while the screen closes or waits.
                    CodeScanner scanner = this.scanController;
                    if (scanner != null) {
                        scanner.pause();
                    }
                }
            }
        }

    }

    /**
     * Branches on isScanning(). When it is true, the method calls startScanning and shows the
     * open-flash text with the flash-off icon. Otherwise it calls releaseCamera and shows the
     * close-flash text with the flash-on icon.
     */
    public final void toggleFlash() {
        if (this.isScanning()) {
            this.startScanning();
            ((TextView) this.findCachedView(R.id.tvFlash)).setText(R.string.s_open_flash);
            ((ImageView) this.findCachedView(R.id.ivFlash)).setImageResource(R.drawable.ic_flash_off);
        } else {
            this.releaseCamera();
            ((TextView) this.findCachedView(R.id.tvFlash)).setText(R.string.s_close_flash);
            ((ImageView) this.findCachedView(R.id.ivFlash)).setImageResource(R.drawable.ic_flash_on);
        }

    }

    /**
     * The result is stored under "key_result" and the result code is the result's flag. Every call
     * from onScanResult has flag 0 at that point.
     */
    public final void finishWithResult(Intent data, ScanResult result) {
        data.putExtra("key_result", result);
        this.setResult(result.getFlag(), data);
        this.finish();
    }

    /**
     * The page id is the empty string when pageTree is null, and otherwise the tree's page id as
     * text. For example, page id 12 becomes "12".
     */
    public final void openPriceDetail(ScanResult result) {
        String pageId = "";
        // Rainbow codes open their own page, other codes the price comparison
        if (result.getCodeType() == CodeScanner.Companion.getWccSymbolType()) {
            // The rainbow-code page gets both the plain barcode and the rainbow code from the
            // result.
            RbCodeActivity.Launcher launcher = RbCodeActivity.Launcher;
            String barcode = result.getBarcode();
            String rainbowCode = result.getRainbowCode();
            ElementTree tree = this.pageTree;
            if (tree != null) {
                pageId = String.valueOf(tree.getPageId());
            }

            launcher.start(this, barcode, rainbowCode, pageId);
        } else {
            String barcode = result.getBarcode();
            ElementTree tree = this.pageTree;
            if (tree != null) {
                pageId = String.valueOf(tree.getPageId());
            }

            // The 0L argument is passed as-is for every non-rainbow price code.
            ComparePriceActivity.start(this, barcode, 0L, pageId);
        }

    }

    /**
     * Takes the first ad space named "scan_scan_scanbanner_ad" and requests the banner with that
     * space's page and component ids. A null config, a null list or no matching space leaves the
     * banner untouched.
     */
    public final void showAdBanner(AdConfig config) {
        if (config != null) {
            List adSpaces = config.getAdSpace();
            if (adSpaces != null) {
                Iterator iterator = adSpaces.iterator();

                AdSpace found = null;
                // Stops at the first match, so later duplicates with the same name are ignored.
                while (iterator.hasNext()) {
                    AdSpace space = (AdSpace) iterator.next();
                    if (Intrinsics.areEqual(space.getName(), "scan_scan_scanbanner_ad")) {
                        found = space;
                        break;
                    }
                }

                if (found != null) {
                    ((GdtBannerView) findCachedView(R.id.gdtBanner)).requestAd(this, "GDT_PLACEMENT_ID", found.getPageId(), found.getComponentId());
                }
            }
        }

    }

    /**
     * Picks the first element tree whose page name is "scan_scan". A null info, a null list or no
     * match keeps the current pageTree rather than clearing it.
     */
    public final void loadPageTree(ConfigElementInfo info) {
        if (info != null) {
            List trees = info.getElementTree();
            if (trees != null) {
                Iterator iterator = trees.iterator();

                ElementTree found = null;
                while (iterator.hasNext()) {
                    ElementTree tree = (ElementTree) iterator.next();
                    if (Intrinsics.areEqual(tree.getPageName(), "scan_scan")) {
                        found = tree;
                        break;
                    }
                }

                if (found != null) {
                    this.pageTree = found;
                }
            }
        }

    }

    /**
     * Opens a single-image picker with the camera allowed and videos excluded, using request code
     * 1001. The choice returns through onActivityResult, and its decode result comes back to
     * onScanResult with the same code.
     */
    public final void openImagePicker() {
        ImagePicker.getInstance().setTitle("图片").showCamera(true).showImage(true).showVideo(false).setSingleType(true).setMaxCount(1).setImagePaths(null).setImageLoader(new ImageEngine()).start(this, 1001);
    }

    /**
     * Request codes 1 and 2 are the ALL and PRICE action values passed when starting manual entry.
     * A RESULT_OK reply to either one closes this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GeneralScanActivity.Companion.ActionEnum.ACTION_PRICE.getValue() || requestCode == GeneralScanActivity.Companion.ActionEnum.ACTION_ALL.getValue()) {
            if (resultCode == Activity.RESULT_OK) {
                this.finish();
            }
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            // The picker returns paths under "selectItems". Only the first path is used, which
            // fits the max count of one set in openImagePicker.
            ArrayList imagePaths = data.getStringArrayListExtra("selectItems");
            if (imagePaths.size() > 0) {
                ResultHandler handler = this.getResultHandler();
                Uri uri = Uri.parse("file://" + (String) imagePaths.get(0));
                // Decoding reuses the base result handler with request code 1001, so a failed
                // decode reaches onScanResult as a null result and shows the toast.
                handler.decodeImage(this, uri, 1001);
            }
        }

    }

    @Override
    public void onDestroy() {
        // The banner is destroyed after the base teardown, through the cached view reference.
        super.onDestroy();
        ((GdtBannerView) findCachedView(R.id.gdtBanner)).destroyAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a view of the "scan_scan" page on every resume. Before the config has arrived,
        // pageTree is null here.
        ElementActionKt.launchElementByNameDefaults(this.pageTree, this.getViewScope(), ActionEnum.ACTION_VIEW, "scan_scan", "", this, null, null, null, null, 480, null);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_general_scan;
    }

    /**
     * Looks each id up with findViewById once and then serves it from the map. A null lookup is
     * stored, but the null check means it is looked up again on the next call.
     */
    public View findCachedView(int id) {
        // The map is created on first use rather than at construction.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Launch helpers. Both start this screen for a result with "key_action" set to the action's
     * value and "key_spm" set to the given string.
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * Starts this screen from an Activity. The reply reaches the caller's onActivityResult
         * under requestCode, with result code equal to the scan result's flag.
         */
        public final void startFromActivity(Activity context, int requestCode, ActionEnum action, String spm) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_action", action.getValue());
            bundle.putString("key_spm", spm);
            // Each non-null pair in this list becomes an extra under its key, using the putExtra
            // overload for the first type that matches in the chain below. Values of none of these
            // types are not added.
            List extras = new ArrayList<>();
            Intent intent = new Intent(context, GeneralScanActivity.class);
            intent.putExtras(bundle);
            for (Pair pair : (List<Pair>) extras) {
                if (pair != null) {
                    String key = (String) pair.getFirst();
                    Object value = pair.getSecond();
                    // Order matters here. String is tested before CharSequence and Parcelable
                    // before Serializable, so a value that fits both kinds takes the earlier
                    // branch.
                    if (value instanceof Integer) {
                        intent.putExtra(key, ((Number) value).intValue());
                    } else if (value instanceof Byte) {
                        intent.putExtra(key, ((Number) value).byteValue());
                    } else if (value instanceof Character) {
                        intent.putExtra(key, ((Character) value).charValue());
                    } else if (value instanceof Short) {
                        intent.putExtra(key, ((Number) value).shortValue());
                    } else if (value instanceof Boolean) {
                        intent.putExtra(key, ((Boolean) value).booleanValue());
                    } else if (value instanceof Long) {
                        intent.putExtra(key, ((Number) value).longValue());
                    } else if (value instanceof Float) {
                        intent.putExtra(key, ((Number) value).floatValue());
                    } else if (value instanceof Double) {
                        intent.putExtra(key, ((Number) value).doubleValue());
                    } else if (value instanceof String) {
                        intent.putExtra(key, (String) value);
                    } else if (value instanceof CharSequence) {
                        intent.putExtra(key, (CharSequence) value);
                    } else if (value instanceof Parcelable) {
                        intent.putExtra(key, (Parcelable) value);
                    } else if (value instanceof Object[]) {
                        intent.putExtra(key, (Serializable) value);
                    } else if (value instanceof ArrayList) {
                        intent.putExtra(key, (Serializable) value);
                    } else if (value instanceof Serializable) {
                        intent.putExtra(key, (Serializable) value);
                    } else if (value instanceof boolean[]) {
                        intent.putExtra(key, (boolean[]) value);
                    } else if (value instanceof byte[]) {
                        intent.putExtra(key, (byte[]) value);
                    } else if (value instanceof short[]) {
                        intent.putExtra(key, (short[]) value);
                    } else if (value instanceof char[]) {
                        intent.putExtra(key, (char[]) value);
                    } else if (value instanceof int[]) {
                        intent.putExtra(key, (int[]) value);
                    } else if (value instanceof long[]) {
                        intent.putExtra(key, (long[]) value);
                    } else if (value instanceof float[]) {
                        intent.putExtra(key, (float[]) value);
                    } else if (value instanceof double[]) {
                        intent.putExtra(key, (double[]) value);
                    } else if (value instanceof Bundle) {
                        intent.putExtra(key, (Bundle) value);
                    } else if (value instanceof Intent) {
                        intent.putExtra(key, (Parcelable) value);
                    }
                }
            }

            // The bundle with "key_action" and "key_spm" was added before the pair loop, so a pair
            // with the same key overwrites it.
            context.startActivityForResult(intent, requestCode);
        }

        /**
         * Same as startFromActivity, but the request goes through the Fragment. It does nothing
         * when the Fragment has no activity attached.
         */
        public final void startFromFragment(Fragment context, int requestCode, ActionEnum action, String spm) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_action", action.getValue());
            bundle.putString("key_spm", spm);
            if (context.getActivity() != null) {
                List extras = new ArrayList<>();
                FragmentActivity activity = context.getActivity();
                Intent intent;
                if (activity != null) {
                    intent = new Intent(activity, GeneralScanActivity.class);
                    intent.putExtras(bundle);
                    for (Pair pair : (List<Pair>) extras) {
                        if (pair != null) {
                            String key = (String) pair.getFirst();
                            Object value = pair.getSecond();
                            if (value instanceof Integer) {
                                intent.putExtra(key, ((Number) value).intValue());
                            } else if (value instanceof Byte) {
                                intent.putExtra(key, ((Number) value).byteValue());
                            } else if (value instanceof Character) {
                                intent.putExtra(key, ((Character) value).charValue());
                            } else if (value instanceof Short) {
                                intent.putExtra(key, ((Number) value).shortValue());
                            } else if (value instanceof Boolean) {
                                intent.putExtra(key, ((Boolean) value).booleanValue());
                            } else if (value instanceof Long) {
                                intent.putExtra(key, ((Number) value).longValue());
                            } else if (value instanceof Float) {
                                intent.putExtra(key, ((Number) value).floatValue());
                            } else if (value instanceof Double) {
                                intent.putExtra(key, ((Number) value).doubleValue());
                            } else if (value instanceof String) {
                                intent.putExtra(key, (String) value);
                            } else if (value instanceof CharSequence) {
                                intent.putExtra(key, (CharSequence) value);
                            } else if (value instanceof Parcelable) {
                                intent.putExtra(key, (Parcelable) value);
                            } else if (value instanceof Object[]) {
                                intent.putExtra(key, (Serializable) value);
                            } else if (value instanceof ArrayList) {
                                intent.putExtra(key, (Serializable) value);
                            } else if (value instanceof Serializable) {
                                intent.putExtra(key, (Serializable) value);
                            } else if (value instanceof boolean[]) {
                                intent.putExtra(key, (boolean[]) value);
                            } else if (value instanceof byte[]) {
                                intent.putExtra(key, (byte[]) value);
                            } else if (value instanceof short[]) {
                                intent.putExtra(key, (short[]) value);
                            } else if (value instanceof char[]) {
                                intent.putExtra(key, (char[]) value);
                            } else if (value instanceof int[]) {
                                intent.putExtra(key, (int[]) value);
                            } else if (value instanceof long[]) {
                                intent.putExtra(key, (long[]) value);
                            } else if (value instanceof float[]) {
                                intent.putExtra(key, (float[]) value);
                            } else if (value instanceof double[]) {
                                intent.putExtra(key, (double[]) value);
                            } else if (value instanceof Bundle) {
                                intent.putExtra(key, (Bundle) value);
                            } else if (value instanceof Intent) {
                                intent.putExtra(key, (Parcelable) value);
                            }
                        }
                    }
                } else {
                    intent = null;
                }

                context.startActivityForResult(intent, requestCode);
            }
        }

        /**
         * Each value is sent as "key_action" and compared with actionType on the scan screen.
         * ACTION_PRICE and ACTION_ALL are also the request codes that onActivityResult checks.
         */
        public enum ActionEnum {
            ACTION_ALL(1),
            ACTION_PRICE(2),
            ACTION_EXPRESS(3);

            public final int value;

            ActionEnum(int value) {
                this.value = value;
            }

            public final int getValue() {
                return this.value;
            }
        }
    }
}
