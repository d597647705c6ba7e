/*
 * Drives the home screen: it checks and requests location permission, locates the user once,
 * reconciles the located city with a stored selected city, and builds the search text, main icons,
 * banner, floating buoy, entertainment list and news tabs from the remote config tree whose page
 * name is home_home. Config arrives through ConfigManager LiveData observed in initObservers;
 * applyConfigElementInfo picks the home tree and dispatchComponent routes each component by name
 * to an apply method. City names, message counts and location ids flow through HomeModel, while
 * the selected city, located city and voice-message flag persist in preference delegates addressed
 * through the static properties array. initView has to run before initListener and initObservers,
 * because it creates the location helper and entertainment adapter and decides
 * locationPermissionPending. Views come from findViewCached, whose cache onDestroyView clears.
 */
package com.cydalia.page.main.fragment;

import com.cydalia.statistics.core.WccReportManager.Companion.ActionEnum;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.cydalia.R;
import com.cydalia.common.base.BaseVMFragment;
import com.cydalia.common.base.BaseViewPager2Adapter;
import com.cydalia.common.view.WccDragView;
import com.cydalia.net.model.config.AdConfig;
import com.cydalia.net.model.config.AdSwitch;
import com.cydalia.net.model.config.Component;
import com.cydalia.net.model.config.ConfigElementInfo;
import com.cydalia.net.model.config.Element;
import com.cydalia.net.model.config.ElementTree;
import com.cydalia.page.account.LoginActivity;
import com.cydalia.page.express.ExpressIndexActivity;
import com.cydalia.page.main.CitySelectActivity;
import com.cydalia.page.main.adapter.HomeEntertainmentAdapter;
import com.cydalia.page.main.model.HomeModel;
import com.cydalia.page.notice.NoticeCenterActivity;
import com.cydalia.page.scan.generalscan.GeneralScanActivity;
import com.cydalia.page.search.SearchGoodsActivity;
import com.cydalia.statistics.core.WccReportManager;
import com.cydalia.view.WccBanner;

import app.base.banner.listener.OnBannerClickListener;
import app.base.banner.listener.OnBannerShowListener;
import app.common.util.PreferenceHelper;
import app.image.ImageLoader;
import app.prefs.AppPrefs;
import app.prefs.PreferenceDelegate;
import app.config.ConfigManager;
import app.config.ElementActionKt;
import app.config.ReadyFlagManager;
import app.base.location.client.LocationHelper;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public final class HomeFragment
extends BaseVMFragment<HomeModel>
implements EasyPermissions.RationaleCallbacks {
   /**
    * Property references built in the static block; index 0 is the selected city, 1 the located
    * city and 2 the voice-message flag, and each delegate call must pass the index that matches
    * its store.
    */
   public static final KProperty[] properties;
   /**
    * Banner elements from the last applied banner component; the show and click callbacks index
    * into this list by banner position, so it has to be the same list handed to the banner.
    */
   public List<Element> elements;
   public TabLayoutMediator tabLayoutMediator;
   /**
    * Home page tree taken from the config; null until a config with a home_home tree arrives, and
    * left unchanged when a later config has none.
    */
   public ElementTree homeElementTree;
   public BaseViewPager2Adapter newsPagerAdapter;
   public HomeEntertainmentAdapter entertainmentAdapter;
   public LocationHelper locationHelper;
   public final String backgroundLocationPermission = "android.permission.ACCESS_BACKGROUND_LOCATION";
   /**
    * Starts true so initObservers does not start locating before initView has checked permissions;
    * initView sets it false only when the location permissions are already held.
    */
   public boolean locationPermissionPending = true;
   public final PreferenceDelegate userSelectCityStore;
   public final PreferenceDelegate userLocationCityStore;
   /**
    * Read only when a news fragment is first created, so a later change affects only element ids
    * not yet in newsFragmentCache.
    */
   public boolean homeNewsAdEnabled;
   public HashMap viewCache;
   public String[] locationPermissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
   public int newsCount = 1;
   public final List<HomeNewsFragment> newsFragments = new ArrayList<>();
   /**
    * Fragments keyed by element id, so a config refresh reuses the existing page for an id instead
    * of creating a new one; initData empties it.
    */
   public final Map<Integer, HomeNewsFragment> newsFragmentCache = new LinkedHashMap<>();
   public final Lazy modelLazy;
   public final PreferenceDelegate voiceMsgStore;


   /**
    * Opens city selection with request code 1, which onActivityResult matches to apply the
    * returned city or coordinates; nothing happens when the fragment has no activity.
    */
   public final void startCitySelectActivity() {
      if(this.getActivity() != null) {
         List extras = new ArrayList();
         Collection e = extras;
         FragmentActivity activity = this.getActivity();
         Intent intent = null;
         if(activity != null) {
            intent = new Intent(activity, CitySelectActivity.class);
            Iterator iterator = e.iterator();

            // Each extra pair is copied into the intent according to the type of its value.
            while(iterator.hasNext()) {
               Pair pair = (Pair)iterator.next();
               if(pair != null) {
                  String key = (String)pair.getFirst();
                  Object value = pair.getSecond();
                  if(value instanceof Integer) {
                     intent.putExtra(key, ((Number)value).intValue());
                  } else if(value instanceof Byte) {
                     intent.putExtra(key, ((Number)value).byteValue());
                  } else if(value instanceof Character) {
                     intent.putExtra(key, ((Character)value).charValue());
                  } else if(value instanceof Short) {
                     intent.putExtra(key, ((Number)value).shortValue());
                  } else if(value instanceof Boolean) {
                     intent.putExtra(key, ((Boolean)value).booleanValue());
                  } else if(value instanceof Long) {
                     intent.putExtra(key, ((Number)value).longValue());
                  } else if(value instanceof Float) {
                     intent.putExtra(key, ((Number)value).floatValue());
                  } else if(value instanceof Double) {
                     intent.putExtra(key, ((Number)value).doubleValue());
                  } else if(value instanceof String) {
                     intent.putExtra(key, (String)value);
                  } else if(value instanceof CharSequence) {
                     intent.putExtra(key, (CharSequence)value);
                  } else if(value instanceof Parcelable) {
                     intent.putExtra(key, (Parcelable)value);
                  } else if(value instanceof Object[]) {
                     intent.putExtra(key, (Serializable)value);
                  } else if(value instanceof ArrayList) {
                     intent.putExtra(key, (Serializable)value);
                  } else if(value instanceof Serializable) {
                     intent.putExtra(key, (Serializable)value);
                  } else if(value instanceof boolean[]) {
                     intent.putExtra(key, (boolean[])value);
                  } else if(value instanceof byte[]) {
                     intent.putExtra(key, (byte[])value);
                  } else if(value instanceof short[]) {
                     intent.putExtra(key, (short[])value);
                  } else if(value instanceof char[]) {
                     intent.putExtra(key, (char[])value);
                  } else if(value instanceof int[]) {
                     intent.putExtra(key, (int[])value);
                  } else if(value instanceof long[]) {
                     intent.putExtra(key, (long[])value);
                  } else if(value instanceof float[]) {
                     intent.putExtra(key, (float[])value);
                  } else if(value instanceof double[]) {
                     intent.putExtra(key, (double[])value);
                  } else if(value instanceof Bundle) {
                     intent.putExtra(key, (Bundle)value);
                  } else if(value instanceof Intent) {
                     intent.putExtra(key, (Parcelable)value);
                  }
               }
            }
         }

         this.startActivityForResult(intent, 1);
      }

   }

   /**
    * Confirming shows the located city (or the select-city prompt when the name is blank), stores
    * it as the selected city and resolves a location id from the coordinates; cancelling keeps the
    * stored choice and reloads info for the stored location id.
    */
   public final void showCitySwitchDialog(final double longitude, final double latitude, final String cityName) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getAttachedContext());
      builder.setMessage("您当前的定位城市是:" + cityName + ",是否切换?");
      builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if(!StringsKt.isBlank(cityName)) {
               TextView locationView = (TextView)HomeFragment.this.findViewCached(R.id.mainHome_tv_location);
               locationView.setText(cityName);
            } else {
               ((TextView)HomeFragment.this.findViewCached(R.id.mainHome_tv_location)).setText(R.string.select_city);
            }

            HomeFragment.this.setSelectCityName(cityName);
            HomeFragment.this.getModel().updateLocationId(latitude, longitude, false);
         }
      });
      builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            HomeFragment.this.getModel().loadLocationInfo(AppPrefs.INSTANCE.getLocationId(), null, false);
            dialog.dismiss();
         }
      });
      builder.create().show();
   }

   public final void updateLocationText(String city) {
      TextView text = (TextView)this.findViewCached(R.id.mainHome_tv_location);
      text.setText(city);
   }

   /**
    * Reads through the preference delegate at property index 0; the constructor gives it an
    * empty-string default.
    */
   public final String getSelectCityName() {
      return (String)this.userSelectCityStore.getValue(this, properties[0]);
   }

   public final void setSelectCityName(String cityName) {
      this.userSelectCityStore.setValue(this, properties[0], cityName);
   }

   /**
    * Persists the city reported by the location callback, at property index 1.
    */
   public final void setLocationCityName(String cityName) {
      this.userLocationCityStore.setValue(this, properties[1], cityName);
   }

   /**
    * Defaults to false per the constructor; it gates the message badge and is passed to
    * loadMessages on every resume.
    */
   public final boolean getVoiceMsg() {
      return ((Boolean)this.voiceMsgStore.getValue(this, properties[2])).booleanValue();
   }

   /**
    * Shows the unread badge only when the voice-message flag is on and the count is positive; for
    * example 5 shows "5", 150 shows the over-99 string, and 0 or a false flag hides the badge.
    */
   public final void updateNewMsgBadge(int count) {
      TextView text;
      if(this.getVoiceMsg()) {
         if(count > 0) {
            text = (TextView)this.findViewCached(R.id.mainHome_tv_newMsg);
            text.setVisibility(View.VISIBLE);
            // The check is strictly greater, so exactly 99 still shows "99".
            if(count > 99) {
               ((TextView)this.findViewCached(R.id.mainHome_tv_newMsg)).setText(R.string.home_more_than_99);
            } else {
               text = (TextView)this.findViewCached(R.id.mainHome_tv_newMsg);
               text.setText(String.valueOf(count));
            }
         } else {
            text = (TextView)this.findViewCached(R.id.mainHome_tv_newMsg);
            text.setVisibility(View.GONE);
         }
      } else {
         text = (TextView)this.findViewCached(R.id.mainHome_tv_newMsg);
         text.setVisibility(View.GONE);
      }

   }

   /**
    * Called from the banner show callback with the current banner's color; a null color falls back
    * to white so the backdrop never keeps a previous banner's color.
    */
   public final void setBannerBackground(Integer bannerColor) {
      View bgView = this.findViewCached(R.id.vBannerBg);
      int color;
      if(bannerColor != null) {
         color = bannerColor.intValue();
      } else {
         Context context = this.getContext();
         color = ContextCompat.getColor(context, R.color.white);
      }

      bgView.setBackgroundColor(color);
   }

   /**
    * Must run before initListener and applyIconAdsComponent, which both use entertainmentAdapter
    * without a null check; the list is horizontal, starts with no data, and the snap helper
    * settles scrolling on one item.
    */
   public final void initEntertainmentList() {
      this.entertainmentAdapter = new HomeEntertainmentAdapter(this, R.layout.m_item_home_entertainment, null);
      LinearLayoutManager entertainmentLayout = new LinearLayoutManager(this.getAttachedContext(), 0, false);
      RecyclerView entertainmentList = (RecyclerView)this.findViewCached(R.id.mainHome_recyclerView_entertainment);
      entertainmentList.setLayoutManager(entertainmentLayout);
      RecyclerView entertainmentlistView = (RecyclerView)this.findViewCached(R.id.mainHome_recyclerView_entertainment);
      HomeEntertainmentAdapter adapter = this.entertainmentAdapter;
      entertainmentlistView.setAdapter(adapter);
      (new LinearSnapHelper()).attachToRecyclerView((RecyclerView)this.findViewCached(R.id.mainHome_recyclerView_entertainment));
   }

   /**
    * Builds one news page per element, in list order, reusing cached fragments by element id, then
    * binds them to the pager and tab strip; the caller guarantees a non-empty list.
    */
   public final void bindNewsTabs(final List<Element> elementList) {
      // The page list is rebuilt on every call while the fragments come from the cache, so page
      // order always follows elementList.
      this.newsFragments.clear();
      Iterator iterator = ((Iterable)elementList).iterator();

      while(iterator.hasNext()) {
         Element element = (Element)iterator.next();
         HomeNewsFragment fragment = this.newsFragmentCache.get(element.getElementId());
         if(fragment == null) {
             fragment = HomeNewsFragment.Companion.newInstance(element, this.homeNewsAdEnabled, false);
             this.newsFragmentCache.put(element.getElementId(), fragment);
         }

         this.newsFragments.add(fragment);
      }

      // With, say, four elements the count is four, and the offscreen limit below keeps all four
      // pages alive instead of recreating them on swipe.
      this.newsCount = this.newsFragments.size();
      this.newsPagerAdapter = new BaseViewPager2Adapter(this, this.newsFragments);
      ViewPager2 newsViewPager = (ViewPager2) this.findViewCached(R.id.mainHome_viewPager);
      newsViewPager.setAdapter(this.newsPagerAdapter);
      newsViewPager = (ViewPager2)this.findViewCached(R.id.mainHome_viewPager);
      newsViewPager.setOffscreenPageLimit(this.newsCount);
      TabLayout tab = (TabLayout)this.findViewCached(R.id.mainHome_tabLayout_news);
      tab.setTabMode(TabLayout.MODE_AUTO);
      // The mediator builds a custom view for each tab; position indexes elementList, which lines
      // up one-to-one with newsFragments because both were filled in the same loop.
      TabLayoutMediator mediator = new TabLayoutMediator((TabLayout)this.findViewCached(R.id.mainHome_tabLayout_news), (ViewPager2)this.findViewCached(R.id.mainHome_viewPager), new TabLayoutMediator.TabConfigurationStrategy() {
         @Override
         public final void onConfigureTab(TabLayout.Tab tab, int position) {
            tab.setCustomView(R.layout.m_item_tab_main);
            View v = tab.getCustomView();
            if(v != null) {
               // A ColorStateList uses the first state set that matches, so the selected state is
               // listed first and the empty set acts as the fallback: selected tabs get the
               // primary color, all others the tertiary one.
               int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[0]};
               int[] colors = new int[2];
               Context ctx = HomeFragment.this.getContext();
               colors[0] = ContextCompat.getColor(ctx, R.color.text_primary);
               Context ctx1 = HomeFragment.this.getContext();
               colors[1] = ContextCompat.getColor(ctx1, R.color.text_tertiary);
               ColorStateList color = new ColorStateList(states, colors);
               TextView tvTitle = (TextView)v.findViewById(R.id.tvTitle);
               View vIndicator = v.findViewById(R.id.vIndicator);
               // The indicator starts hidden; the tab-selection listener in initListener shows or
               // hides it later.
               vIndicator.setVisibility(View.GONE);
               tvTitle.setText(((Element)elementList.get(position)).getElementDisplayName());
               tvTitle.setTextColor(color);
            }

         }
      });
      // Kept so onDestroyView can detach the mediator from the pager.
      this.tabLayoutMediator = mediator;
      if(mediator != null) {
         mediator.attach();
      }

      // A single news page hides the tab strip, leaving only the pager.
      if(this.newsCount == 1) {
         HorizontalScrollView tabLayout = (TabLayout)this.findViewCached(R.id.mainHome_tabLayout_news);
         tabLayout.setVisibility(View.GONE);
      }

   }

   /**
    * Any missing level (config, home news ad switch or its enable flag) counts as disabled.
    */
   public final void applyAdConfig(AdConfig adConfig) {
      AdSwitch homeNewsAd;
      Boolean enable;
      boolean enabled;
      if(adConfig != null && (homeNewsAd = adConfig.getHomeNewsAd()) != null && (enable = homeNewsAd.getEnable()) != null) {
         enabled = enable.booleanValue();
      } else {
         enabled = false;
      }

      this.homeNewsAdEnabled = enabled;
   }

   /**
    * A null info or tree list does nothing; otherwise the first tree whose page name is home_home
    * becomes homeElementTree and its components are applied in config order.
    */
   public final void applyConfigElementInfo(ConfigElementInfo info) {
      if(info != null) {
         Iterable elementTrees = info.getElementTree();
         if(elementTrees != null) {
            Iterator iterator = elementTrees.iterator();

            Object treeElement;
            while(true) {
               if(!iterator.hasNext()) {
                  treeElement = null;
                  break;
               }

               treeElement = iterator.next();
               // Loop ends with treeElement holding the first match, or null when no tree matches.
               if(Objects.equals(((ElementTree)treeElement).getPageName(), "home_home")) {
                  break;
               }
            }

            ElementTree homeTree = (ElementTree)treeElement;
            if(homeTree != null) {
               this.homeElementTree = homeTree;
               Iterable components = homeTree.getComponents();
               if(components != null) {
                  for(Object component : components) {
                     this.dispatchComponent((Component)component);
                  }
               }
            }
         }
      }

   }

   /**
    * A null or empty list leaves the current tabs as they are, which also keeps bindNewsTabs from
    * getting a zero page count.
    */
   public final void applyNewsListComponent(Component component) {
      List<Element> newsElements = component.getElements();
      if(newsElements != null && !newsElements.isEmpty()) {
         this.bindNewsTabs(newsElements);
      }

   }

   /**
    * Recognises two element names, loading the price icon into ivMainIcon1 and the express icon
    * into ivMainIcon2; other names, and elements without an image, leave the icons unchanged.
    */
   public final void applyMainIconsComponent(Component component) {
      List<Element> elements = component.getElements();
      if(elements != null) {
         Iterator iterator = ((Iterable)elements).iterator();

         while(true) {
            if(!iterator.hasNext()) {
               break;
            }

            Element iconElement = (Element)iterator.next();
            String iconName = iconElement.getElementName();
            if(iconName != null) {
               ImageView target;
               // The hash switch only narrows the choice; the equals check inside each case
               // decides, so a different name with the same hash is ignored.
               switch(iconName.hashCode()) {
                  case -311628124:
                     if(iconName.equals("home_home_mainicon_homeexpress") && iconElement.getElementImage() != null) {
                        ImageLoader loader = ImageLoader.INSTANCE;
                        String value = iconElement.getElementImage();
                        target = (ImageView)this.findViewCached(R.id.ivMainIcon2);
                        ImageLoader.displayFragmentImage$default(loader, this, value, target, null, null, null, 56, null);
                     }
                     break;
                  case 1770540413:
                     if(iconName.equals("home_home_mainicon_homeprice") && iconElement.getElementImage() != null) {
                        ImageLoader loader = ImageLoader.INSTANCE;
                        String value = iconElement.getElementImage();
                        target = (ImageView)this.findViewCached(R.id.ivMainIcon1);
                        ImageLoader.displayFragmentImage$default(loader, this, value, target, null, null, null, 56, null);
                     }
               }
            }
         }
      }

   }

   /**
    * Replaces the adapter's data with this component's elements, passed through as returned.
    */
   public final void applyIconAdsComponent(Component component) {
      HomeEntertainmentAdapter entertainment = this.entertainmentAdapter;
      entertainment.setNewData(component.getElements());
   }

   /**
    * Routes each component to its apply method by name; null or unknown names are skipped.
    */
   public final void dispatchComponent(Component component) {
      String name = component.getComponentName();
      if(name != null) {
         switch(name) {
            case "home_home_iconads":
               this.applyIconAdsComponent(component);
               break;
            case "home_home_others":
               this.applyBuoyComponent(component);
               break;
            case "home_home_top":
               this.applySearchComponent(component);
               break;
            case "home_home_mainicon":
               this.applyMainIconsComponent(component);
               break;
            case "home_home_topbanner":
               this.applyBannerComponent(component);
               break;
            case "home_home_newslist":
               this.applyNewsListComponent(component);
               break;
            default:
               break;
         }
      }

   }

   /**
    * Stores the elements before handing them to the banner so later show and click indexes refer
    * to the same list; nothing changes while the fragment has no activity or the list is null.
    */
   public final void applyBannerComponent(Component component) {
      FragmentActivity activity = this.getActivity();
      if(activity != null) {
         List<Element> bannerElements = component.getElements();
         if(bannerElements != null) {
            this.elements = bannerElements;
            WccBanner banner = (WccBanner) this.findViewCached(R.id.bannerTop);
            // The boolean argument is true; the slot id string and list go to WccBanner as given.
            WccBanner.setDataWithDefaults(banner, activity, bannerElements, "YOUR_BANNER_AD_SLOT_ID", null, true, 8, null);
         }
      }

   }

   /**
    * Uses the first element named home_home_others_buoy: a null or blank image hides the floating
    * buoy, any other image shows it and loads the picture; without such an element the buoy's
    * visibility stays as it was.
    */
   public final void applyBuoyComponent(Component component) {
      List<Element> elements = component.getElements();
      if(elements != null) {
         Iterator iterator = ((Iterable)elements).iterator();

         Object buoyElement;
         while(true) {
            if(!iterator.hasNext()) {
               buoyElement = null;
               break;
            }

            buoyElement = iterator.next();
            if(Objects.equals(((Element)buoyElement).getElementName(), "home_home_others_buoy")) {
               break;
            }
         }

         Element buoy = (Element)buoyElement;
         if(buoy != null) {
            String image = buoy.getElementImage();
            if(image == null || StringsKt.isBlank(image)) {
               WccDragView wccDragView = (WccDragView)this.findViewCached(R.id.dragViewHome);
               wccDragView.setVisibility(View.GONE);
            } else {
               WccDragView wccDragView = (WccDragView)this.findViewCached(R.id.dragViewHome);
               wccDragView.setVisibility(View.VISIBLE);
               ImageLoader loader = ImageLoader.INSTANCE;
               String buoyImage = buoy.getElementImage();
               ImageView buoyImg = (ImageView)this.findViewCached(R.id.ivHomeBuoyage);
               ImageLoader.displayFragmentImage$default(loader, this, buoyImage, buoyImg, null, null, null, 56, null);
            }
         }
      }

   }

   /**
    * Sets the search box text (not its hint) to the display name of the search-input element,
    * falling back to the default string when there are no elements, no such element, or no display
    * name; the click handler later sends this text as the query.
    */
   public final void applySearchComponent(Component component) {
      TextView searchView = (TextView)this.findViewCached(R.id.mainHome_et_search);
      String defaultText = "输入商品查价格";
      List<Element> elements = component.getElements();
      CharSequence hint;
      String elementDisplayName;
      if(elements != null) {
         Iterator iterator = ((Iterable)elements).iterator();

         Object searchElement;
         while(true) {
            if(!iterator.hasNext()) {
               searchElement = null;
               break;
            }

            searchElement = iterator.next();
            if(Objects.equals(((Element)searchElement).getElementName(), "home_home_top_searchinput")) {
               break;
            }
         }

         Element matchedElement = (Element)searchElement;
         if(matchedElement != null) {
            elementDisplayName = matchedElement.getElementDisplayName();
            if(elementDisplayName == null) {
               elementDisplayName = defaultText;
            }
         } else {
            elementDisplayName = defaultText;
         }
      } else {
         elementDisplayName = defaultText;
      }
      hint = elementDisplayName;

      searchView.setText(hint);
   }

   /**
    * Starts the general scan with request code 1001, all actions enabled, and the tracking spm
    * supplied by the click callback.
    */
   public final void openGeneralScan(String spm) {
      GeneralScanActivity.companion.startFromFragment(this, 1001, GeneralScanActivity.Companion.ActionEnum.ACTION_ALL, spm);
   }

   public final void openExpressIndex(String spm) {
      ExpressIndexActivity.launcher.start(this);
   }

   /**
    * Handles only request code 1 from startCitySelectActivity; other request codes go no further
    * than the superclass.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if(requestCode == 1) {
         String defaultCity = "上海市";
         String city;
         Integer locationId;
         // Result code 0 (Activity.RESULT_CANCELED) is the path that carries a picked city name
         // and location id; every other code is read as coordinates plus a city name.
         if(resultCode == 0) {
            if(data != null) {
               city = data.getStringExtra("selectCity");
            } else {
               city = null;
            }

            if(data != null) {
               // A missing id extra reads as -1 and such results are ignored; for example
               // locationId 12 with no city name loads location 12 with the default city string.
               locationId = Integer.valueOf(data.getIntExtra("locationId", -1));
            } else {
               locationId = null;
            }

            if(locationId != null && locationId.intValue() != -1) {
               this.getModel().loadLocationInfo(locationId, city != null ? city : defaultCity, true);
            }
         } else {
            // Missing coordinates read as 0.0, and updateLocationId is still called with them.
            double longitude = data != null ? data.getDoubleExtra("longitude", 0.0D) : 0.0D;
            double latitude = data != null ? data.getDoubleExtra("latitude", 0.0D) : 0.0D;
            if(data != null) {
               city = data.getStringExtra("city");
            } else {
               city = null;
            }

            TextView locationView;
            // A missing or blank city shows the default city text instead of clearing the label.
            if(city != null && !StringsKt.isBlank(city)) {
               locationView = (TextView)this.findViewCached(R.id.mainHome_tv_location);
               locationView.setText(city);
            } else {
               locationView = (TextView)this.findViewCached(R.id.mainHome_tv_location);
               locationView.setText("上海市");
            }

            this.getModel().updateLocationId(latitude, longitude, true);
         }
      }

   }

   @Override
   public int getLayoutResId() {
      return R.layout.m_fragment_home;
   }

   @Override
   public void initData() {
      // Empties the news fragment cache so bindNewsTabs builds fresh fragments rather than reusing
      // ones from an earlier view.
      this.newsFragmentCache.clear();
   }

   /**
    * Each click handler first reports the click against homeElementTree by component and element
    * name, then navigates; the locationHelper and entertainmentAdapter used here come from
    * initView.
    */
   @Override
   public void initListener() {
      TextView etSearch;
      ImageView ivMsg;
      WccBanner homeBanner;
      ImageView ivClose;
      WccDragView dragView;
      LocationHelper locationHelper = this.locationHelper;
      if(locationHelper != null) {
         // One-shot location callback: it stops locating on the first non-null result, then either
         // shows and resolves a city or falls back to the stored selected city.
         locationHelper.setLocationListener(new Function1<AMapLocation, Unit>() {
            @Override
            public Unit invoke(AMapLocation it) {
               if(it != null) {
                  LocationHelper helper = HomeFragment.this.locationHelper;
                  if(helper != null) {
                     // Stopping here means each startLocation call yields at most one handled fix.
                     helper.stopLocation();
                  }

                  // Error code 0 is AMap's success code; any other code takes the fallback branch
                  // below.
                  if(it.getErrorCode() == 0) {
                     String city = it.getCity();
                     double latitude = it.getLatitude();
                     double longitude = it.getLongitude();
                     // Coordinates are stored as strings in AppPrefs before any city comparison.
                     AppPrefs.INSTANCE.setLat(String.valueOf(latitude));
                     AppPrefs.INSTANCE.setLon(String.valueOf(longitude));
                     HomeFragment.this.setLocationCityName(city);
                     String selectCity = HomeFragment.this.getSelectCityName();
                     TextView locationTV;
                     // A non-blank selected city that differs from the located one stays on screen
                     // while the dialog offers the switch; for example selected "A" and located
                     // "B" shows "A" and asks about "B".
                     if(!StringsKt.isBlank(selectCity) && !Objects.equals(selectCity, city)) {
                        locationTV = (TextView)HomeFragment.this.findViewCached(R.id.mainHome_tv_location);
                        locationTV.setText(HomeFragment.this.getSelectCityName());
                        HomeFragment.this.showCitySwitchDialog(longitude, latitude, city);
                     } else {
                        if(!StringsKt.isBlank(city)) {
                           locationTV = (TextView)HomeFragment.this.findViewCached(R.id.mainHome_tv_location);
                           locationTV.setText(city);
                        } else {
                           ((TextView)HomeFragment.this.findViewCached(R.id.mainHome_tv_location)).setText(R.string.select_city);
                        }

                        // With no conflicting selection the location id is resolved straight from
                        // the new coordinates.
                        HomeFragment.this.getModel().updateLocationId(latitude, longitude, false);
                     }
                  } else {
                     // On a location error the label shows the stored selected city, or the
                     // select-city prompt when there is none.
                     String cityName = HomeFragment.this.getSelectCityName();
                     TextView defaultLocationTV;
                     if(cityName == null || StringsKt.isBlank(cityName)) {
                        ((TextView)HomeFragment.this.findViewCached(R.id.mainHome_tv_location)).setText(R.string.select_city);
                     } else {
                        defaultLocationTV = (TextView)HomeFragment.this.findViewCached(R.id.mainHome_tv_location);
                        defaultLocationTV.setText(HomeFragment.this.getSelectCityName());
                     }
                  }

               } else {
                  // A null location gets the same fallback as an error.
                  String cityName = HomeFragment.this.getSelectCityName();
                  TextView defaultLocationTV;
                  if(cityName == null || StringsKt.isBlank(cityName)) {
                     ((TextView)HomeFragment.this.findViewCached(R.id.mainHome_tv_location)).setText(R.string.select_city);
                  } else {
                     defaultLocationTV = (TextView)HomeFragment.this.findViewCached(R.id.mainHome_tv_location);
                     defaultLocationTV.setText(HomeFragment.this.getSelectCityName());
                  }
               }

               return Unit.INSTANCE;
            }
         });
      }

      // findViewCached returns null when the fragment has no root view, hence the null checks on
      // these lookups.
      FrameLayout mainIconLayout = (FrameLayout)this.findViewCached(R.id.flMainIcon1);
      if(mainIconLayout != null) {
         mainIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               // Reports the price icon click and passes a callback that opens the general scan
               // with the spm it is given.
               ElementActionKt.launchElementByNameDefaults(HomeFragment.this.homeElementTree, HomeFragment.this.getViewScope(), ActionEnum.ACTION_CLICK, "home_home_mainicon", "home_home_mainicon_homeprice", HomeFragment.this.getActivity(), new Function1<String, Unit>() {
                  @Override
                  public Unit invoke(String spm) {
                     HomeFragment.this.openGeneralScan(spm);
                     return Unit.INSTANCE;
                  }
               }, null, null, null, 448, null);
            }
         });
      }

      FrameLayout layoutM = (FrameLayout)this.findViewCached(R.id.flMainIcon2);
      if(layoutM != null) {
         layoutM.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               ElementTree tree = HomeFragment.this.homeElementTree;
               if(tree != null) {
                  // Runs only once homeElementTree exists; the callback opens express tracking.
                  ElementActionKt.launchElementByNameDefaults(tree, HomeFragment.this.getViewScope(), ActionEnum.ACTION_CLICK, "home_home_mainicon", "home_home_mainicon_homeexpress", HomeFragment.this.getActivity(), new Function1<String, Unit>() {
                     @Override
                     public Unit invoke(String spm) {
                        HomeFragment.this.openExpressIndex(spm);
                        return Unit.INSTANCE;
                     }
                  }, null, null, null, 448, null);
               }

            }
         });
      }

      ((LinearLayout)this.findViewCached(R.id.mainHome_layout_location)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Reports the location click, then opens city selection regardless of the report.
            ElementActionKt.launchElementByNameDefaults(HomeFragment.this.homeElementTree, HomeFragment.this.getViewScope(), ActionEnum.ACTION_CLICK, "home_home_top", "home_home_top_location", HomeFragment.this.getActivity(), null, null, null, null, 480, null);
            HomeFragment.this.startCitySelectActivity();
         }
      });
      etSearch = (TextView)this.findViewCached(R.id.mainHome_et_search);
      if(etSearch != null) {
         etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               // Reports the search click, then opens goods search with the box's current text as
               // the query.
               ElementActionKt.launchElementByNameDefaults(HomeFragment.this.homeElementTree, HomeFragment.this.getViewScope(), ActionEnum.ACTION_CLICK, "home_home_top", "home_home_top_searchinput", HomeFragment.this.getActivity(), null, null, null, null, 480, null);
               Context ctx = HomeFragment.this.getContext();
               if(ctx != null) {
                  SearchGoodsActivity.Companion companion = SearchGoodsActivity.Companion;
                  TextView searchView = (TextView)HomeFragment.this.findViewCached(R.id.mainHome_et_search);
                  companion.start(ctx, searchView.getText().toString());
               }

            }
         });
      }

      ivMsg = (ImageView)this.findViewCached(R.id.ivMsg);
      ivMsg.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            ElementActionKt.launchElementByNameDefaults(HomeFragment.this.homeElementTree, HomeFragment.this.getViewScope(), ActionEnum.ACTION_CLICK, "home_home_top", "home_home_top_message", HomeFragment.this.getActivity(), null, null, null, null, 480, null);
            // Logged-in users go to the notice center; others are sent to login.
            boolean isLogin = AppPrefs.INSTANCE.isLogin();
            if(isLogin) {
               NoticeCenterActivity.Companion.start(HomeFragment.this.getAttachedContext(), false);
            } else {
               LoginActivity.Companion.start(HomeFragment.this.getAttachedContext());
            }

         }
      });
      HomeEntertainmentAdapter entertainment = this.entertainmentAdapter;
      // The clicked position is reported as the index inside the home_home_iconads component.
      entertainment.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
         @Override
         public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            ElementTree tree = HomeFragment.this.homeElementTree;
            if(tree != null) {
               ElementActionKt.launchComponentActionDefaults(tree, HomeFragment.this.getViewScope(), ActionEnum.ACTION_CLICK, "home_home_iconads", position, HomeFragment.this.getActivity(), null, null, null, null, 480, null);
            }

         }
      });
      AppBarLayout appbarLayout = (AppBarLayout)this.findViewCached(R.id.appBarLayout);
      // Registers the no-op offset listener.
      appbarLayout.addOnOffsetChangedListener(EmptyOffsetListener.INSTANCE);
      ((TabLayout)this.findViewCached(R.id.mainHome_tabLayout_news)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
         @Override
         public void onTabSelected(TabLayout.Tab tab) {
         }

         // On unselect it reports a news-list click with that tab's position, then sets the title
         // to 19sp and shows the indicator.
         @Override
         public void onTabUnselected(TabLayout.Tab tab) {
            ElementTree tree = HomeFragment.this.homeElementTree;
            if(tree != null) {
               ElementActionKt.launchComponentActionDefaults(tree, HomeFragment.this.getViewScope(), ActionEnum.ACTION_CLICK, "home_home_newslist", tab.getPosition(), HomeFragment.this.getActivity(), null, null, null, null, 480, null);
            }

            View customView = tab.getCustomView();
            if(customView != null) {
               TextView tvTitle = (TextView)customView.findViewById(R.id.tvTitle);
               View vIndicator = customView.findViewById(R.id.vIndicator);
               tvTitle.setTextSize(19.0F);
               vIndicator.setVisibility(View.VISIBLE);
            }

         }

         // On reselect it sets the title to 17sp and hides the indicator.
         @Override
         public void onTabReselected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if(customView != null) {
               TextView tvTitle = (TextView)customView.findViewById(R.id.tvTitle);
               View vIndicator = customView.findViewById(R.id.vIndicator);
               tvTitle.setTextSize(17.0F);
               vIndicator.setVisibility(View.GONE);
            }

         }
      });
      homeBanner = (WccBanner)this.findViewCached(R.id.bannerTop);
      // All three page-change callbacks are empty.
      homeBanner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrollStateChanged(int state) {
         }

         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         }

         @Override
         public void onPageSelected(int position) {
         }
      });
      // Each shown banner sets the backdrop color, then reports a show for the element at that
      // index; shouldHide sends a null message instead of the element's message.
      homeBanner.setOnBannerShowListener(new OnBannerShowListener() {
         @Override
         public void onBannerShow(boolean shouldHide, int index, Integer color) {
            HomeFragment.this.setBannerBackground(color);
            Collection bannerList = HomeFragment.this.elements;
            // The bound check skips indexes past the stored list; with three elements, index 3
            // reports nothing.
            if(bannerList != null && !bannerList.isEmpty() && HomeFragment.this.elements.size() > index) {
               Element element = HomeFragment.this.elements.get(index);
               ElementActionKt.launchElementActionDefaults(element, HomeFragment.this.getViewScope(), ActionEnum.ACTION_SHOW, null, null, null, shouldHide ? null : element.getElementMsg(), null, 92, null);
            }

         }
      });
      // Click reports pass the element message for non-ad elements and null for elements typed
      // "ad".
      homeBanner.setOnBannerClickListener(new OnBannerClickListener() {
         @Override
         public void onBannerClick(View view, int index) {
            Collection bannerList = HomeFragment.this.elements;
            if(bannerList != null && !bannerList.isEmpty() && HomeFragment.this.elements.size() > index) {
               Element element = HomeFragment.this.elements.get(index);
               ElementActionKt.launchElementActionDefaults(element, HomeFragment.this.getViewScope(), ActionEnum.ACTION_CLICK, HomeFragment.this.getActivity(), null, null, !Objects.equals(element.getElementType(), "ad") ? element.getElementMsg() : null, null, 88, null);
            }

         }
      });
      ivClose = (ImageView)this.findViewCached(R.id.ivClose);
      // Closing hides the floating buoy until a later buoy config shows it again.
      ivClose.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            WccDragView dragView = (WccDragView)HomeFragment.this.findViewCached(R.id.dragViewHome);
            dragView.setVisibility(View.GONE);
         }
      });
      // Tapping the buoy only reports the click against its component and element names.
      dragView = (WccDragView)this.findViewCached(R.id.dragViewHome);
      dragView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            ElementActionKt.launchElementByNameDefaults(HomeFragment.this.homeElementTree, HomeFragment.this.getViewScope(), ActionEnum.ACTION_CLICK, "home_home_others", "home_home_others_buoy", HomeFragment.this.getActivity(), null, null, null, null, 480, null);
         }
      });
   }

   /**
    * Creates the location helper, then decides the permission path: already granted, request now,
    * or fall back without locating.
    */
   @Override
   public void initView() {
      this.locationHelper = new LocationHelper(this.getAttachedContext());
      // Both coarse and fine location must be held to count as granted.
      boolean permissionGranted = EasyPermissions.hasPermissions(this.getAttachedContext(), Arrays.copyOf(this.locationPermissions, this.locationPermissions.length));
      if(permissionGranted) {
         this.locationPermissionPending = false;
      } else if(!Objects.equals(PreferenceHelper.INSTANCE.getToday(), AppPrefs.INSTANCE.getLocationRequestTime())) {
         this.locationPermissionPending = true;
         int sdkInt = Build.VERSION.SDK_INT;
         // SDK above 28 means API 29 (Android 10) or later.
         boolean isAboveQ = sdkInt > 28;
         if(isAboveQ) {
            ArraysKt.plus(this.locationPermissions, this.backgroundLocationPermission);
         }

         // Request code 1 is the one onRequestPermissionsResult checks.
         PermissionRequest.Builder requestBuilder = new PermissionRequest.Builder(this, 1, Arrays.copyOf(this.locationPermissions, this.locationPermissions.length));
         requestBuilder.setRationale("是否允许\"比价助手\"获取位置信息，以提供查价格等服务");
         requestBuilder.setNegativeButtonText(this.getString(R.string.cancel_request));
         requestBuilder.setPositiveButtonText(this.getString(R.string.ok_request));
         PermissionRequest request = requestBuilder.build();
         EasyPermissions.requestPermissions(request);
      } else {
         // Already asked today, so the same fallback as a refused rationale runs without
         // prompting.
         this.onRationaleDenied(0);
      }

      // Creates the entertainment adapter that initListener and applyIconAdsComponent use.
      this.initEntertainmentList();
   }

   /**
    * Locating starts here only when permissions were already held in initView; after a fresh grant
    * onRequestPermissionsResult starts it instead.
    */
   @Override
   public void initObservers() {
      if(!this.locationPermissionPending) {
         LocationHelper locationHelper = this.locationHelper;
         if(locationHelper != null) {
            locationHelper.startLocation();
         }
      }

      HomeModel model = this.getModel();
      // City name updates from the model go straight to the location label.
      model.getCityName().observe(this, new Observer<String>() {
         @Override
         public final void onChanged(String it) {
            HomeFragment.this.updateLocationText(it);
         }
      });
      model.getMessageCount().observe(this, new Observer<Integer>() {
         @Override
         public final void onChanged(Integer it) {
            HomeFragment.this.updateNewMsgBadge(it.intValue());
         }
      });
      // Blank names are ignored; others are shown and persisted as the selected city.
      model.getSelectedCityName().observe(this, new Observer<String>() {
         @Override
         public final void onChanged(String it) {
            if(it != null && !StringsKt.isBlank(it)) {
               TextView currentCity = (TextView)HomeFragment.this.findViewCached(R.id.mainHome_tv_location);
               currentCity.setText(it);
               HomeFragment.this.setSelectCityName(it);
            }

         }
      });
      ConfigManager configManager = ConfigManager.Companion.getInstance();
      // Updates homeNewsAdEnabled, which matters only for news fragments not yet created.
      configManager.getAdConfigLiveData().observe(this, new Observer() {
         @Override
         public final void onChanged(Object value) {
            AdConfig adConfig = (AdConfig)value;
            HomeFragment.this.applyAdConfig(adConfig);
         }
      });
      // Each home config delivery re-applies the home tree and all of its components.
      configManager.getHomeLiveData().observe(this, new Observer<ConfigElementInfo>() {
         @Override
         public final void onChanged(ConfigElementInfo data) {
            HomeFragment.this.applyConfigElementInfo(data);
         }
      });
      // Once the ready flag turns true, location info for the stored location id is loaded; false
      // values do nothing.
      ReadyFlagManager.Companion.getInstance().getReadyState().observe(this, new Observer() {
         @Override
         public final void onChanged(Object value) {
            if(((Boolean)value).booleanValue()) {
               HomeFragment.this.getModel().loadLocationInfo(AppPrefs.INSTANCE.getLocationId(), null, false);
            }

         }
      });
   }

   /**
    * Handles request code 1: any denied permission records today's date and loads the last
    * recorded location instead of locating.
    */
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      if(requestCode == 1) {
         for(int result : grantResults) {
            // -1 is PackageManager.PERMISSION_DENIED; for example, fine denied and coarse granted
            // still takes this fallback and returns.
            if(result == -1) {
               AppPrefs.INSTANCE.setLocationRequestTime(PreferenceHelper.INSTANCE.getToday());
               this.getModel().loadLocationFromLastRecord();
               return;
            }
         }

         // Reached when every result is granted, or when the results array is empty.
         LocationHelper locationHelper = this.locationHelper;
         if(locationHelper != null) {
            locationHelper.startLocation();
         }
      }

   }

   @Override
   public void onRationaleAccepted(int requestCode) {
   }

   /**
    * Records today so initView will not ask again today, then loads location info for the stored
    * selection, or for fixed id 1 with the select-city prompt when no city is stored.
    */
   @Override
   public void onRationaleDenied(int requestCode) {
      AppPrefs.INSTANCE.setLocationRequestTime(PreferenceHelper.INSTANCE.getToday());
      String cityName = AppPrefs.INSTANCE.getSelectCity();
      if(cityName == null || StringsKt.isBlank(cityName)) {
         ((TextView)this.findViewCached(R.id.mainHome_tv_location)).setText(R.string.select_city);
         this.getModel().loadLocationInfo(1, null, false);
      } else {
         TextView locationView = (TextView)this.findViewCached(R.id.mainHome_tv_location);
         locationView.setText(AppPrefs.INSTANCE.getSelectCity());
         this.getModel().loadLocationInfo(AppPrefs.INSTANCE.getLocationId(), null, false);
      }

   }

   /**
    * Refreshes the message count with the voice flag, resumes banner autoplay, and reports a page
    * view for homeElementTree, which may still be null before the first config.
    */
   @Override
   public void onResume() {
      super.onResume();
      this.getModel().loadMessages(this.getVoiceMsg());
      WccBanner banner = (WccBanner)this.findViewCached(R.id.bannerTop);
      banner.setPlaying(true);
      ElementActionKt.launchElementByNameDefaults(this.homeElementTree, this.getViewScope(), ActionEnum.ACTION_VIEW, null, null, null, null, null, null, null, 508, null);
   }

   /**
    * Stops banner autoplay while the fragment is not in the foreground.
    */
   @Override
   public void onPause() {
      super.onPause();
      ((WccBanner)this.findViewCached(R.id.bannerTop)).setPlaying(false);
   }

   /**
    * Releases the location helper, detaches the tab mediator and clears the pager data before the
    * view goes away.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      LocationHelper locationHelper = this.locationHelper;
      if(locationHelper != null) {
         locationHelper.destroy();
      }

      TabLayoutMediator mediator = this.tabLayoutMediator;
      if(mediator != null) {
         mediator.detach();
      }

      BaseViewPager2Adapter pagerAdapter = this.newsPagerAdapter;
      if(pagerAdapter != null) {
         pagerAdapter.clearDataList();
      }

      // Clearing the cache keeps findViewCached from returning views of the destroyed hierarchy to
      // the next view.
      this.clearViewCache();
   }

   static {
      // Entry order here fixes the indexes used by the preference getters and setters.
      KProperty[] propertyArray = new KProperty[3];
      MutablePropertyReference1Impl selectCityProperty = new MutablePropertyReference1Impl(HomeFragment.class, "selectCityName", "getSelectCityName()Ljava/lang/String;", 0);
      Reflection.mutableProperty1(selectCityProperty);
      propertyArray[0] = selectCityProperty;
      MutablePropertyReference1Impl locationCityProperty = new MutablePropertyReference1Impl(HomeFragment.class, "locationCityName", "getLocationCityName()Ljava/lang/String;", 0);
      Reflection.mutableProperty1(locationCityProperty);
      propertyArray[1] = locationCityProperty;
      MutablePropertyReference1Impl voiceMsgProperty = new MutablePropertyReference1Impl(HomeFragment.class, "voiceMsg", "getVoiceMsg()Z", 0);
      Reflection.mutableProperty1(voiceMsgProperty);
      propertyArray[2] = voiceMsgProperty;
      properties = propertyArray;
   }

   /**
    * Sets up the preference stores, with empty-string defaults for both city names, and the lazy
    * model.
    */
   public HomeFragment() {
      super(false, 1, null);
      this.userSelectCityStore = new PreferenceDelegate("userSelectCity", "");
      this.userLocationCityStore = new PreferenceDelegate("userLocationCity", "");
      // The model is resolved on the first getModel call, with this fragment as its lifecycle
      // owner.
      this.modelLazy = LazyKt.lazy(new ModelInitializer(this, null, null));
      CollectionsKt.emptyList();
      // The voice-message flag defaults to false when nothing is stored.
      this.voiceMsgStore = new PreferenceDelegate("voiceMsg", Boolean.FALSE);
   }

   /**
    * The first call runs ModelInitializer; later calls return the same instance.
    */
   public final HomeModel getModel() {
      return (HomeModel)this.modelLazy.getValue();
   }

   /**
    * Looks up a view by id through a lazily created map; without a root view it returns null and
    * caches nothing.
    */
   public View findViewCached(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      if(view == null) {
         View root = this.getView();
         if(root == null) {
            return null;
         }

         view = root.findViewById(id);
         // A null lookup result is stored too, but reads back as null, so the next call searches
         // the hierarchy again.
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   /**
    * Empties the cache when one exists; findViewCached refills it on demand.
    */
   @Override
   public void clearViewCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }
}
