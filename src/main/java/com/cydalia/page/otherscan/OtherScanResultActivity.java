/*
 * Shows the text of a scanned code, with an optional declaration line taken from remote
 * configuration. The companion Launcher puts the barcode into the "key_barcode" extra, and
 * onViewReady reads it back into tvScanResult. initListener observes the shared scan configuration
 * and, when it holds a matching page, component and element, replaces the tvTips text.
 * startActivity is overridden so that http and https view intents started from this activity open
 * in WccWebViewActivity instead of leaving the app. Views are fetched through findViewCached,
 * which keeps a per-activity map from id to view.
 */
package com.cydalia.page.otherscan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.common.util.Logger;
import app.config.ConfigManager;

import com.cydalia.R;
import com.cydalia.common.base.BaseVMActivity;
import com.cydalia.common.view.WccTitle;
import com.cydalia.net.model.config.Component;
import com.cydalia.net.model.config.ConfigElementInfo;
import com.cydalia.net.model.config.Element;
import com.cydalia.net.model.config.ElementTree;
import com.cydalia.scan.basescan.BaseScanViewModel;
import com.cydalia.tbs.WccWebViewActivity;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class OtherScanResultActivity extends BaseVMActivity<BaseScanViewModel> {
   /**
    * Single static Launcher whose start method builds the intent, so the extra key written there
    * matches the one onViewReady reads.
    */
   public static final OtherScanResultActivity.Launcher Companion = new OtherScanResultActivity.Launcher(null);
   /**
    * Lazily created map from view id to the view found for it; filled only by findViewCached and
    * never cleared in this activity.
    */
   public HashMap viewCache;

   @Override
   public int getLayoutResId() {
      return R.layout.activity_other_scan_result;
   }

   @Override
   public void initView() {
   }

   @Override
   public void onViewReady() {
      // Reads the extra written by Launcher.start; if it is missing, barcode is null and
      // TextView.setText shows empty text.
      String barcode = this.getIntent().getStringExtra("key_barcode");
      TextView resultView = (TextView)this.findViewCached(R.id.tvScanResult);
      resultView.setText(barcode);
   }

   /**
    * Wires the title bar's back action to BackListener, which finishes this activity.
    */
   @Override
   public void initData() {
      ((WccTitle)this.findViewCached(R.id.wccTitle)).setLeftBackListener(new OtherScanResultActivity.BackListener());
   }

   @Override
   public void initListener() {
      // Bound to this activity's lifecycle, so values arrive only while it is started and stop
      // when it is destroyed; the callback runs again for every new configuration value.
      ConfigManager.instance.getInstance().getScanLiveData().observe(this, new Observer<ConfigElementInfo>() {
         @Override
         public final void onChanged(ConfigElementInfo configElementInfo) {
            if (configElementInfo != null) {
               Iterable trees = configElementInfo.getElementTree();
               if (trees != null) {
                  // Three nested first-match searches follow: page "scan_qrcode", then its
                  // component "scan_qrcode_resultdetail", then its element
                  // "scan_qrcode_resultdetail_declaration"; a null list or no match at any level
                  // leaves tvTips unchanged.
                  Iterator treeIterator = trees.iterator();

                  Object found;
                  // Each while(true) is a linear search that exits with found set to the first
                  // match, or to null once the iterator runs out; the later searches reuse found
                  // and overwrite it before reading it.
                  while(true) {
                     if (treeIterator.hasNext()) {
                        Object candidate = treeIterator.next();
                        ElementTree it = (ElementTree)candidate;
                        if (!Intrinsics.areEqual(it.getPageName(), "scan_qrcode")) {
                           continue;
                        }

                        found = candidate;
                        break;
                     }

                     found = null;
                     break;
                  }

                  ElementTree tree = (ElementTree)found;
                  if (tree != null) {
                     Iterable components = tree.getComponents();
                     if (components != null) {
                        Iterator componentIterator = components.iterator();

                        while(true) {
                           if (componentIterator.hasNext()) {
                              Object candidate = componentIterator.next();
                              Component it = (Component)candidate;
                              if (!Intrinsics.areEqual(it.getComponentName(), "scan_qrcode_resultdetail")) {
                                 continue;
                              }

                              found = candidate;
                              break;
                           }

                           found = null;
                           break;
                        }

                        Component component = (Component)found;
                        if (component != null) {
                           Iterable elements = component.getElements();
                           if (elements != null) {
                              Iterator elementIterator = elements.iterator();

                              while(true) {
                                 if (elementIterator.hasNext()) {
                                    Object candidate = elementIterator.next();
                                    Element it = (Element)candidate;
                                    if (!Intrinsics.areEqual(it.getElementName(), "scan_qrcode_resultdetail_declaration")) {
                                       continue;
                                    }

                                    found = candidate;
                                    break;
                                 }

                                 found = null;
                                 break;
                              }

                              Element element = (Element)found;
                              if (element != null) {
                                 String textDes = element.getElementDisplayName();
                                 // Null or whitespace-only display names are skipped, so a blank
                                 // configuration entry cannot erase the tip text from the layout.
                                 if (textDes != null && !StringsKt.isBlank(textDes)) {
                                    TextView tipsView = (TextView)OtherScanResultActivity.this.findViewCached(R.id.tvTips);
                                    tipsView.setText(element.getElementDisplayName());
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      });
   }

   /**
    * Intercepts every startActivity(Intent, Bundle) call made through this activity. Only
    * ACTION_VIEW intents whose data scheme is exactly "http" or "https" are diverted; the
    * comparison is case sensitive, so a scheme of "HTTP" falls through. Other intents, a null
    * intent and a view intent without data all go to the platform implementation along with their
    * options.
    */
   @Override
   public void startActivity(Intent intent, Bundle options) {
      if (intent != null && Intrinsics.areEqual(Intent.ACTION_VIEW, intent.getAction())) {
         Uri uri = intent.getData();
         // Logs the target; a null uri is logged as the text "null" by String.valueOf.
         Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, String.valueOf(uri), false, 5, null);
         boolean isWebUri;
         if (uri != null) {
            // Labeled block: breaking out means neither web scheme matched, while falling out of
            // the end means "http" or "https" did.
            schemeCheck: {
               if (!Intrinsics.areEqual("http", uri.getScheme())) {
                  String scheme = uri.getScheme();
                  if (!Intrinsics.areEqual("https", scheme)) {
                     isWebUri = false;
                     break schemeCheck;
                  }
               }

               isWebUri = true;
            }
         } else {
            isWebUri = false;
         }

         // Web links are opened in the in-app web view instead
         if (isWebUri) {
            // On this path the options bundle is not used and the original intent is never
            // started.
            WccWebViewActivity.start(this, uri.toString());
            return;
         }
      }

      super.startActivity(intent, options);
   }

   // Looks up views by id and caches them
   public View findViewCached(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      // A null stored for an id that is not in the layout reads back as a miss, so such ids call
      // findViewById again on every lookup.
      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   /**
    * Kotlin-style one-argument function given to WccTitle; the typed invoke finishes the activity,
    * and the bridging invoke(Object) casts its argument and returns Unit.INSTANCE as Function1
    * requires.
    */
   final class BackListener extends Lambda implements Function1 {
      public final void invoke(View it) {
         OtherScanResultActivity.this.finish();
      }

      @Override
      public Object invoke(Object view) {
         this.invoke((View)view);
         return Unit.INSTANCE;
      }

      BackListener() {
         super(1);
      }
   }

   /**
    * Static starter for this screen, reached through the Companion field.
    */
   public static final class Launcher {
      public Launcher() {
      }

      public Launcher(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Builds an explicit intent for this activity that carries barcode under "key_barcode", and
       * starts it from the given activity; a null barcode is stored as a null string extra.
       */
      public final void start(Activity activity, String barcode) {
         Bundle args = new Bundle();
         args.putString("key_barcode", barcode);
         List pairs = new ArrayList();
         Intent intent = new Intent(activity, OtherScanResultActivity.class);
         intent.putExtras(args);
         Iterator pairIterator = pairs.iterator();

         // Copies extra key/value pairs into the intent by value type
         while(pairIterator.hasNext()) {
            Pair p = (Pair)pairIterator.next();
            if (p != null) {
               String key = (String)p.component1();
               Object value = p.component2();
               if (value instanceof Integer) {
                  intent.putExtra(key, ((Number)value).intValue());
               } else if (value instanceof Byte) {
                  intent.putExtra(key, ((Number)value).byteValue());
               } else if (value instanceof Character) {
                  intent.putExtra(key, ((Character)value).charValue());
               } else if (value instanceof Short) {
                  intent.putExtra(key, ((Number)value).shortValue());
               } else if (value instanceof Boolean) {
                  intent.putExtra(key, ((Boolean)value).booleanValue());
               } else if (value instanceof Long) {
                  intent.putExtra(key, ((Number)value).longValue());
               } else if (value instanceof Float) {
                  intent.putExtra(key, ((Number)value).floatValue());
               } else if (value instanceof Double) {
                  intent.putExtra(key, ((Number)value).doubleValue());
               } else if (value instanceof String) {
                  intent.putExtra(key, (String)value);
               } else if (value instanceof CharSequence) {
                  intent.putExtra(key, (CharSequence)value);
               } else if (value instanceof Parcelable) {
                  intent.putExtra(key, (Parcelable)value);
               } else if (value instanceof Object[]) {
                  intent.putExtra(key, (Serializable)value);
               } else if (value instanceof ArrayList) {
                  intent.putExtra(key, (Serializable)value);
               } else if (value instanceof Serializable) {
                  intent.putExtra(key, (Serializable)value);
               } else if (value instanceof boolean[]) {
                  intent.putExtra(key, (boolean[])value);
               } else if (value instanceof byte[]) {
                  intent.putExtra(key, (byte[])value);
               } else if (value instanceof short[]) {
                  intent.putExtra(key, (short[])value);
               } else if (value instanceof char[]) {
                  intent.putExtra(key, (char[])value);
               } else if (value instanceof int[]) {
                  intent.putExtra(key, (int[])value);
               } else if (value instanceof long[]) {
                  intent.putExtra(key, (long[])value);
               } else if (value instanceof float[]) {
                  intent.putExtra(key, (float[])value);
               } else if (value instanceof double[]) {
                  intent.putExtra(key, (double[])value);
               } else if (value instanceof Bundle) {
                  intent.putExtra(key, (Bundle)value);
               } else if (value instanceof Intent) {
                  intent.putExtra(key, (Parcelable)value);
               }
            }
         }

         // No flags are added, so the new screen opens on the caller's task like a normal launch.
         activity.startActivity(intent);
      }
   }
}
