/*
 * A LinearLayout that inflates a horizontal tab bar above a ViewPager and keeps the two in step:
 * swiping to a page clicks the matching tab, and a tab selection moves the pager, notifies the
 * caller's listener and, 100 ms later, asks that page's fragment to fetch its data if it has not
 * yet done so. Fragments and their section ids live in an inner FragmentPagerAdapter, which can be
 * replaced, appended to or reconciled against a new list. Reconciling reuses fragments whose
 * section id is kept and removes the rest from the FragmentManager. Tab selections reach the pager
 * only through the listener handed over in initTabViewStyle.
 */
package com.cydalia.util;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.fragment.NColumnsFragment;
import com.cydalia.listener.OnViewPagerWithHTabBarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平Index控件
 * 
 */
public class WccViewPagerWithHTabBar extends LinearLayout
{

  private String TAG = WccViewPagerWithHTabBar.class.getSimpleName();

  private HScrollTabBar mHTabBar;
  private ViewPager mViewPager;
  private MyHScrollTabClickListener mTabClickListener;
  private SectionsPagerAdapter mSectionsPagerAdapter;
  private OnViewPagerWithHTabBarListener mListener;

  public WccViewPagerWithHTabBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    findViews(context);
  }

  private void findViews(Context context) {
    // Because attachToRoot is true, the inflated views become children of this layout, and the
    // lookups below search inside it.
    View view = LayoutInflater.from(context).inflate(R.layout.wccviewpagerwithhtabbar, this, true);
    mHTabBar = (HScrollTabBar) view.findViewById(R.id.htabbar);
    mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
    // Built once and bound to mHTabBar; it only takes effect once initTabViewStyle passes it to
    // the tab bar.
    mTabClickListener = new MyHScrollTabClickListener(mHTabBar);
  }

  /**
   * 
   * @param textColorSelResId
   *          选中 文字颜色
   * @param textColorNorResId
   *          非选中 文字颜色
   * @param textSize
   *          文字大小
   * @param tabWidth
   *          Tab 宽度
   */
  public void initTabViewStyle(int textColorSelResId, int textColorNorResId, int textSize, int tabWidth) {
    mHTabBar.initTabViewStyle(textColorSelResId, textColorNorResId, textSize, tabWidth, mTabClickListener);
  }

  public void setTabViewPadding(int padding) {
    mHTabBar.setTextPading(padding);
  }

  public void setTabType(int type) {
    mHTabBar.setType(type);
  }

  /**
   * Builds a new adapter on every call and stores no section ids, so getFragmentBySectionId
   * returns null afterwards; the tab views are not touched here.
   */
  public void setData(List<Fragment> data, FragmentManager fm, OnViewPagerWithHTabBarListener listener) {
    mSectionsPagerAdapter = new SectionsPagerAdapter(fm);
    mSectionsPagerAdapter.setData(data);
    mViewPager.setAdapter(mSectionsPagerAdapter);
    mViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
    mListener = listener;
  }

  public void setData(List<Fragment> data, List<String> sectionIds, List<String> tabNames, FragmentManager fm,
      OnViewPagerWithHTabBarListener listener) {
    // The adapter and page listener are created only on the first call, so a FragmentManager
    // passed in later calls is not used.
    if (mSectionsPagerAdapter == null) {
      mSectionsPagerAdapter = new SectionsPagerAdapter(fm);
      mViewPager.setAdapter(mSectionsPagerAdapter);
      mViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
    }
    // The current fragments are detached and removed from the FragmentManager before the new list
    // goes in, so the old instances do not stay attached.
    if (mSectionsPagerAdapter != null && mSectionsPagerAdapter.getCount() > 0) {
      mSectionsPagerAdapter.removeFragments();
    }
    // If data is null or has more entries than sectionIds, the adapter keeps its previous list.
    mSectionsPagerAdapter.setData(data, sectionIds);
    mSectionsPagerAdapter.notifyDataSetChanged();
    mListener = listener;
    mHTabBar.setTabViews(tabNames);
  }

  /**
   * 添加数据
   * @param data
   * @param sectionIds
   * @param tabNames
   */
  public void addData(List<Fragment> data, List<String> sectionIds, List<String> tabNames) {
    // Before any setData the adapter is null, so only the tab bar gets the new names.
    if (mSectionsPagerAdapter != null) {
      mSectionsPagerAdapter.addData(data, sectionIds);
      mSectionsPagerAdapter.notifyDataSetChanged();
    }
    mHTabBar.addTabViews(tabNames);
  }

  /**
   * 更新数据（旧数据能重用的重用）
   * @param data
   * @param sectionIds
   * @param tabNames
   */
  public void updateData(List<Fragment> data, List<String> sectionIds, List<String> tabNames) {
    if (mSectionsPagerAdapter != null) {
      mSectionsPagerAdapter.updateData(data, sectionIds);
      mSectionsPagerAdapter.notifyDataSetChanged();
    }
    mHTabBar.updateTabView(tabNames);
  }

  public void setCriticalTabNum(int criticalTabNum) {
    mHTabBar.setCriticalTabNum(criticalTabNum);
  }

  /**
   * 填充完所有TabViews的动作
   * 
   * @param curIndex
   * @param lastIndex
   */
  public void setFillTabViewsDone(int curIndex, int lastIndex) {
    mHTabBar.setFillTabViewsDone(curIndex, lastIndex);
    // 当只有1个时隐藏TabBar
    if (mHTabBar.getTabSize() <= 1) {
      mHTabBar.setVisibility(View.GONE);
    }
  }

  public void clearData() {
    if (mSectionsPagerAdapter != null) {
      // The adapter stores the caller's list objects by reference, so this empties those lists
      // too; the pager is not notified.
      mSectionsPagerAdapter.clearData();
    }
  }

  class ViewPagerChangeListener extends ViewPager.SimpleOnPageChangeListener
  {

    @Override
    public void onPageSelected(int position) {
      // Forwards a swipe to the tab bar, so the highlighted tab follows the pager.
      mHTabBar.clickTab(position);
    }
  }

  class MyHScrollTabClickListener extends HScrollTabBar.HScrollTabClickListener
  {

    protected MyHScrollTabClickListener(HScrollTabBar tabBar) {
      // Qualified superclass constructor call, needed because HScrollTabClickListener is an inner
      // class of HScrollTabBar and needs an enclosing instance.
      tabBar.super();
    }

    @Override
    public void selected(final int index) {
      mViewPager.setCurrentItem(index);
      if (mListener != null) {
        mListener.selected(index);
      }
      // The fetch is posted 100 ms later on a Handler tied to the calling thread's Looper.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          getData(index);
        }
      }, 100);
    }

    @Override
    public void unSelected(int index) {
      if (mListener != null) {
        mListener.unSelected(index);
      }
    }
  }

  private void getData(int index) {
    // getItem returns null past the end of the list. The cast requires every page to be a
    // BaseFragment, and fragments already marked as requested are skipped.
    BaseFragment ft = (BaseFragment) mSectionsPagerAdapter.getItem(index);
    if (ft != null && !ft.isRequestedData()) {
      ft.startGetData();
    }
  }

  private class SectionsPagerAdapter extends FragmentPagerAdapter
  {

    private FragmentManager mFm;
    private List<Fragment> mData;
    private List<String> mSectionIds;

    public SectionsPagerAdapter(FragmentManager fm) {
      super(fm);
      mFm = fm;
    }

    @Override
    public int getItemPosition(Object object) {
      // Fragments still in mData keep their page. Any other fragment gets POSITION_NONE, so
      // notifyDataSetChanged makes the ViewPager destroy its page.
      return mData.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
      // Gives null rather than throwing when position is at or past the list size.
      return mData != null && position < mData.size() ? mData.get(position) : null;
    }

    public Fragment getFragmentBySectionId(String sectionId) {
      Fragment fragment = null;
      String currentSectionId = null;

      // Linear scan returning the first fragment whose id matches; fragments with no matching
      // index in mSectionIds are never found.
      if (Validator.isEffective(sectionId)) {
        if (mData != null && mSectionIds != null) {
          for (int i = 0; i < mData.size(); i++) {
            if (i < mSectionIds.size()) {
              currentSectionId = mSectionIds.get(i);
              if (sectionId.equals(currentSectionId)) {
                return mData.get(i);
              }
            }
          }
        }
      }

      return fragment;
    }
    @Override
    public int getCount() {
      return mData == null ? 0 : mData.size();
    }

    public void setData(List<Fragment> data) {
      this.mData = data;
    }

    public void setData(List<Fragment> data, List<String> sectionIds) {
      // The two lists are paired by index, so sectionIds must be at least as long as data.
      // Otherwise the call is ignored without notice.
      if (data != null && sectionIds != null && data.size() <= sectionIds.size()) {
        mData = data;
        mSectionIds = sectionIds;
      }
    }
    
    public void addData(List<Fragment> data, List<String> sectionIds) {
      if (data != null && sectionIds != null && data.size() <= sectionIds.size()) {
        if (mData == null) {
          mData = data;
          mSectionIds = sectionIds;
        } else {
          // Appends into the existing lists, which are the caller's lists from the earlier set or
          // add.
          mData.addAll(data);
          mSectionIds.addAll(sectionIds);
        }
      }
    }

    /**
     * Example: old ids [a,b,c], new ids [b,a,d] with new fragments [B',A',D']. The result is [old
     * B, old A, D'], and old C is removed from the FragmentManager.
     */
    public void updateData(List<Fragment> data, List<String> sectionIds) {
      if (data != null && sectionIds != null && data.size() <= sectionIds.size()) {
        String sectionId = null;
        String mSectionId = null;
        if (data != null) {
          List<Fragment> tempData = new ArrayList<Fragment>();
          for (int i = 0; i < data.size(); i++) {
            sectionId = sectionIds.get(i);
            // Fast path for an id found at the same index as before; every fragment is cast to
            // NColumnsFragment, so both lists must hold that type.
            if (mData.size() > i) {
              mSectionId = mSectionIds.get(i);
              // 当新旧是相同的sectionid，表明旧数据可以重用
              if (mSectionId.equals(sectionId)) {
                tempData.add((NColumnsFragment) mData.get(i));
                continue;
              }
            }
            // Otherwise the old fragment is reused from wherever its id now sits, and the new
            // fragment is used only for ids never seen before.
            if (mSectionIds.contains(sectionId)) {
              NColumnsFragment fg = (NColumnsFragment) mData.get(mSectionIds.indexOf(sectionId));
              tempData.add(fg);
            } else {
              tempData.add((NColumnsFragment) data.get(i));
            }
          }
          // Fragments whose ids are missing from the new list are collected before mData is
          // replaced, so they can still be looked up by old index.
          List<Fragment> clears = new ArrayList<Fragment>();
          for (String clearId : mSectionIds) {
            if (!sectionIds.contains(clearId)) {
              clears.add(mData.get(mSectionIds.indexOf(clearId)));
            }
          }
          removeFragments(clears);
          mData = tempData;
          mSectionIds = sectionIds;
        }
      }
    }

    public void removeFragments(List<Fragment> fragments) {
      try {
        if (fragments != null) {
          // Detach and remove happen in one transaction. commitAllowingStateLoss lets it commit
          // after state has been saved, and executePendingTransactions applies it at once, before
          // the caller's notifyDataSetChanged. Any exception is printed and swallowed.
          FragmentTransaction ft = mFm.beginTransaction();
          for (Fragment f : fragments) {
            ft.detach(f);
            ft.remove(f);
          }
          ft.commitAllowingStateLoss();
          mFm.executePendingTransactions();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    public void removeFragments() {
      // Removes every fragment currently listed, leaving mData itself unchanged.
      removeFragments(mData);
    }

    public void clearData() {
      if (mData != null) {
        mData.clear();
      }
      if (mSectionIds != null) {
        mSectionIds.clear();
      }
    }

  }

  public Fragment getFragment(int index) {
    Fragment ft = null;
    if (mSectionsPagerAdapter != null) {
      ft = mSectionsPagerAdapter.getItem(index);
    }
    return ft;
  }

  public Fragment getFragmentBySectionId(String sectionId) {
    Fragment ft = null;
    if (mSectionsPagerAdapter != null) {
      ft = mSectionsPagerAdapter.getFragmentBySectionId(sectionId);
    }
    return ft;
  }

  public int getTabSize() {
    // Returns 0 while the tab bar is absent instead of failing.
    return mHTabBar == null ? 0 : mHTabBar.getTabSize();
  }

}
