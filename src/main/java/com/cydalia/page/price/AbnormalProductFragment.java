/*
 * Shows the page for a scan that found no product. It picks two tip lines from the launch
 * arguments and fills a disclaimer and a bottom native ad from remote configuration.
 * Launcher.newInstance packs three flags and a message into the arguments, and initListener reads
 * them and chooses one of five message outcomes. initObservers subscribes to the shared ad and
 * scan configuration LiveData, and both lookups search configuration lists by fixed names and do
 * nothing when an entry is absent. Views come from a per-view cache that onDestroyView empties
 * after releasing the ad, and the back button asks a hosting ComparePriceActivity to pop this
 * fragment.
 */
package com.cydalia.page.price;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.config.ConfigManager;

import com.cydalia.R;
import com.cydalia.ads.gdt.GdtNativeView;
import com.cydalia.common.base.BaseVMFragment;
import com.cydalia.common.base.BaseViewModel;
import com.cydalia.common.view.WccTitle;
import com.cydalia.net.model.config.AdConfig;
import com.cydalia.net.model.config.AdSpace;
import com.cydalia.net.model.config.Component;
import com.cydalia.net.model.config.ConfigElementInfo;
import com.cydalia.net.model.config.Element;
import com.cydalia.net.model.config.ElementTree;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.Iterator;

public final class AbnormalProductFragment extends BaseVMFragment<BaseViewModel> {
   public static final AbnormalProductFragment.Launcher Companion = new AbnormalProductFragment.Launcher(null);
   /**
    * Id-to-view cache tied to the current view hierarchy; emptied in onDestroyView so a recreated
    * view is never served views from the old one.
    */
   public HashMap viewCache;

   public AbnormalProductFragment() {
      super(false, 1, null);
   }

   public AbnormalProductFragment(DefaultConstructorMarker marker) {
      this();
   }

   @Override
   public int getLayoutResId() {
      return R.layout.fragment_abnormal_product;
   }

   @Override
   public void initView() {
   }

   @Override
   public void initData() {
      ((WccTitle)this.findViewCached(R.id.wccTitle)).setLeftBackListener(new AbnormalProductFragment.BackListener());
   }

   @Override
   public void initListener() {
      // A missing key defaults to true, and with no arguments at all both tip views keep their
      // layout text.
      Bundle bundle = this.getArguments();
      if (bundle != null) {
         boolean isProductCode = bundle.getBoolean("key_is_product_code", true);
         boolean isANCCIncluded = bundle.getBoolean("key_ancc_included", true);
         boolean isInChina = bundle.getBoolean("key_in_china", true);
         String msg = bundle.getString("key_msg");
         // Checks are ordered: a non-product code wins whatever the other flags say, then
         // isInChina splits on isANCCIncluded, and only otherwise is msg used. Example:
         // isProductCode=true, isInChina=false and msg="  " reach the blank branch and show the
         // fixed fallback line.
         if (!isProductCode) {
            TextView tipsView = (TextView)this.findViewCached(R.id.tvTips1);
            tipsView.setText("您查询的条码非商品条码，\n请确认后再重新查询吧！");
            tipsView = (TextView)this.findViewCached(R.id.tvTips2);
            tipsView.setText("查查君会努力为您收集更多商品信息...");
         } else if (isInChina) {
            if (isANCCIncluded) {
               TextView tipsView = (TextView)this.findViewCached(R.id.tvTips1);
               tipsView.setText("该商品已在中国物品编码中心登记注册。");
               tipsView = (TextView)this.findViewCached(R.id.tvTips2);
               tipsView.setText("查查君会努力为您收集更多商品信息...");
            } else {
               TextView tipsView = (TextView)this.findViewCached(R.id.tvTips1);
               tipsView.setText("该商品未在中国物品编码中心登记注册。");
               tipsView = (TextView)this.findViewCached(R.id.tvTips2);
               // The second tip line is hidden and takes no space.
               tipsView.setVisibility(View.GONE);
            }
         } else {
            boolean isMsgBlank;
            // Labeled block sets isMsgBlank to true for a null or whitespace-only msg and to false
            // otherwise.
            blankCheck: {
               if (msg != null) {
                  if (!StringsKt.isBlank(msg)) {
                     isMsgBlank = false;
                     break blankCheck;
                  }
               }

               isMsgBlank = true;
            }

            if (isMsgBlank) {
               TextView tipsView = (TextView)this.findViewCached(R.id.tvTips1);
               tipsView.setText("哎呀！什么都查不到！");
               tipsView = (TextView)this.findViewCached(R.id.tvTips2);
               tipsView.setText("查查君会努力为您收集更多商品信息...");
            } else {
               TextView tipsView = (TextView)this.findViewCached(R.id.tvTips1);
               // A non-blank message gets a full stop appended, so msg "abc" is shown as "abc。".
               tipsView.setText(msg + "。");
               tipsView = (TextView)this.findViewCached(R.id.tvTips2);
               tipsView.setText("查查君会努力为您收集更多商品信息...");
            }
         }
      }

   }

   @Override
   public void initObservers() {
      // Both observers are bound to the fragment's own lifecycle and run again for each new
      // configuration value.
      ConfigManager configManager = ConfigManager.instance.getInstance();
      configManager.getAdConfigLiveData().observe(this, new Observer<AdConfig>() {
         @Override
         public final void onChanged(AdConfig it) {
            // Forwards through the static helper to showAdBanner; a null config is passed on and
            // ignored there.
            AbnormalProductFragment.dispatchAdConfig(AbnormalProductFragment.this, it);
         }
      });
      configManager.getScanLiveData().observe(this, new Observer<ConfigElementInfo>() {
         @Override
         public final void onChanged(ConfigElementInfo configElementInfo) {
            if (configElementInfo != null) {
               Iterable trees = configElementInfo.getElementTree();
               if (trees != null) {
                  // Three nested first-match searches: page "scan_noresult", component
                  // "scan_noresult_resultdetail", element
                  // "scan_noresult_resultdetail_declaration". Each while(true) leaves found as the
                  // first match or null, and found is reused across the levels.
                  Iterator treeIterator = trees.iterator();

                  Object found;
                  while(true) {
                     if (treeIterator.hasNext()) {
                        Object candidate = treeIterator.next();
                        ElementTree it = (ElementTree)candidate;
                        if (!Intrinsics.areEqual(it.getPageName(), "scan_noresult")) {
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
                              if (!Intrinsics.areEqual(it.getComponentName(), "scan_noresult_resultdetail")) {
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
                                    if (!Intrinsics.areEqual(it.getElementName(), "scan_noresult_resultdetail_declaration")) {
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
                                 // Null or blank names leave the disclaimer's layout text in
                                 // place.
                                 if (textDes != null && !StringsKt.isBlank(textDes)) {
                                    TextView disclaimerView = (TextView)AbnormalProductFragment.this.findViewCached(R.id.tvDisclaimer);
                                    disclaimerView.setText(element.getElementDisplayName());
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
    * Static entry used by the ad config observer; it only calls showAdBanner on the given
    * fragment.
    */
   public static final void dispatchAdConfig(AbnormalProductFragment fragment, AdConfig adConfig) {
      fragment.showAdBanner(adConfig);
   }

   /**
    * Loads the bottom banner only when the fragment is attached to an activity, the config is
    * non-null and it lists an ad space named "scan_noresult_bottombanner_ad". The first such space
    * supplies the page and component ids passed to the native view; in every other case the ad
    * view is left untouched.
    */
   public final void showAdBanner(AdConfig adConfig) {
      FragmentActivity act = this.getActivity();
      if (act != null && adConfig != null) {
         Iterable adSpaces = adConfig.getAdSpace();
         if (adSpaces != null) {
            Iterator spaceIterator = adSpaces.iterator();

            Object found;
            while(true) {
               if (spaceIterator.hasNext()) {
                  Object candidate = spaceIterator.next();
                  AdSpace it = (AdSpace)candidate;
                  if (!Intrinsics.areEqual(it.getName(), "scan_noresult_bottombanner_ad")) {
                     continue;
                  }

                  found = candidate;
                  break;
               }

               found = null;
               break;
            }

            AdSpace space = (AdSpace)found;
            if (space != null) {
               GdtNativeView nativeView = (GdtNativeView)this.findViewCached(R.id.gdtNative);
               GdtNativeView.loadAdWithDefaults(nativeView, act, "YOUR_GDT_PLACEMENT_ID", space.getPageId(), space.getComponentId(), null, false, 0, false, 240, null);
            }
         }
      }

   }

   /**
    * Releases the native ad with the same placement key that loadAdWithDefaults received; it is
    * skipped when the ad view cannot be found.
    */
   private void destroyNativeAds() {
      GdtNativeView nativeView = (GdtNativeView)this.findViewCached(R.id.gdtNative);
      if (nativeView != null) {
         nativeView.destroyAds(this.getActivity(), "YOUR_GDT_PLACEMENT_ID");
      }
   }

   /**
    * Order matters: ads are destroyed while the ad view can still be looked up, then the base
    * class tears down, and the cache is emptied last so no view from this hierarchy outlives it.
    */
   @Override
   public void onDestroyView() {
      this.destroyNativeAds();
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public void clearViewCache() {
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   // Looks up views in the fragment's root view and caches them
   public View findViewCached(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if (view == null) {
         View root = this.getView();
         // Before the view exists or after it is gone, the lookup returns null and nothing is
         // cached, so a later call made once a view exists can still find the view.
         if (root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   /**
    * Back action for the title bar; it pops this fragment only when the host is a
    * ComparePriceActivity and does nothing under any other host or when detached.
    */
   final class BackListener extends Lambda implements Function1 {
      public final void invoke(View it) {
         FragmentActivity activity = AbnormalProductFragment.this.getActivity();
         if (activity instanceof ComparePriceActivity) {
            ((ComparePriceActivity)activity).popFragment();
         }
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

   public static final class Launcher {
      public Launcher() {
      }

      public Launcher(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * The parameter order is isProductCode, isInChina, isANCCIncluded, which differs from the
       * order initListener reads them in. Each value goes under its own key, so callers must pass
       * them in the right order. A null msg is stored and later treated as blank.
       */
      public final AbnormalProductFragment newInstance(boolean isProductCode, boolean isInChina, boolean isANCCIncluded, String msg) {
         AbnormalProductFragment fragment = new AbnormalProductFragment(null);
         Bundle args = new Bundle();
         args.putBoolean("key_is_product_code", isProductCode);
         args.putBoolean("key_in_china", isInChina);
         args.putBoolean("key_ancc_included", isANCCIncluded);
         args.putString("key_msg", msg);
         fragment.setArguments(args);
         return fragment;
      }
   }
}
