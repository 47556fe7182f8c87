/*
 * Shows a root category's subcategories as ViewPager pages with a PagerSlidingTabStrip, which sits
 * as the custom view of an action-bar tab in tab navigation mode. onCreate loads the subcategories
 * from the database, drops hidden ones and picks the initial module. onCreateView fills the pager
 * adapter and posts TabSetupRunnable to bind the pager, the strip and the new badges.
 * TabBadgeHandler clears a badge on the first tab through a delayed message 101, and onDestroyView
 * cancels that message and returns the action bar to standard navigation.
 */
package com.tencent.ttpic.module.material;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerSlidingTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.EffectMetaData;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.module.guide.GuideUrlUtils;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.DeviceInfo;

import java.util.ArrayList;

public class MaterialTabFragment extends Fragment
  implements ActionBar.TabListener
{
  private static final String TAG = MaterialTabFragment.class.getSimpleName();
  ViewPager viewPager;
  PagerSlidingTabStrip tabStrip;
  MaterialPagerAdapter pagerAdapter;
  String rootModule;
  String toModule;
  private String rootModuleName;
  /**
   * Visible subcategories in database order; an index into this list is also the tab index passed
   * to the strip and the page index given to the pager.
   */
  ArrayList categories = new ArrayList();
  boolean isEdit;
  /**
   * Receives message 101, the delayed badge clear; it is nulled in onDestroy.
   */
  Handler handler = new TabBadgeHandler(this);
  int targetIndex;
  public ActionBar actionBar;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // State is built only on first creation, not when restoring from a saved state.
    if (savedInstanceState == null)
    {
      ArrayList hiddenModules = null;
      Bundle arguments = getArguments();
      String targetModule = null;
      if (arguments != null)
      {
        this.rootModule = arguments.getString("root_module");
        this.toModule = arguments.getString("to_module");
        this.rootModuleName = arguments.getString("root_module_name");
        hiddenModules = arguments.getStringArrayList("hide_module");
        targetModule = arguments.getString("target_module");
      }
      this.targetIndex = GuideUrlUtils.getMaterialIndex(targetModule);
      int m = DeviceInfo.getVersionCode(AppContext.getContext());
      String[] arrayOfString = { "id", "flag", "name" };
      // Subcategories for this app version; each row becomes an EffectMetaData, and rows whose id
      // is listed in hide_module are skipped.
      Cursor cursor = MaterialDbHelper.querySubCategories(getActivity(), arrayOfString, this.rootModule, m);
      for (int n = 0; n < cursor.getCount(); n++)
      {
        cursor.moveToPosition(n);
        EffectMetaData category = new EffectMetaData();
        category.loadFromCursor(cursor);
        if ((hiddenModules != null) && (hiddenModules.contains(category.id)))
          continue;
        this.categories.add(category);
      }
      MaterialDbHelper.closeCursor(cursor);
      // With no toModule the first visible subcategory is chosen, so at least one must survive the
      // filter.
      if (TextUtils.isEmpty(this.toModule))
        this.toModule = ((EffectMetaData)this.categories.get(0)).id;
      this.isEdit = arguments.getBoolean("is_edit");
      // The host must be a LibraryActivity; its support action bar is kept for the tab and for
      // restoring in onDestroyView.
      this.actionBar = ((LibraryActivity)getActivity()).getSupportActionBar();
    }
  }

  /**
   * Linear search for the category whose id equals toModule; ids [a, b, c] with toModule b give 1,
   * and an unknown or empty toModule gives 0.
   */
  final int getSelectedIndex()
  {
    int m = 0;
    if (!TextUtils.isEmpty(this.toModule))
    {
      for (int n = 0; n < this.categories.size(); n++)
      {
        if (((EffectMetaData)this.categories.get(n)).id.equals(this.toModule))
        {
          m = n;
          break;
        }
      }
      return m;
    }
    return 0;
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_material_multi, container, false);
    if (savedInstanceState == null)
    {
      this.viewPager = ((ViewPager)view.findViewById(R.id.pager));
      // The strip is inflated from its own layout with no parent, because it is placed in an
      // action-bar tab rather than in this fragment's view.
      this.tabStrip = ((PagerSlidingTabStrip)inflater.inflate(R.layout.library_tabstrip, null).findViewById(R.id.pager_tab));
      // Keeps two pages on each side of the current page alive.
      this.viewPager.setOffscreenPageLimit(2);
      if (this.pagerAdapter == null)
        this.pagerAdapter = new MaterialPagerAdapter(getChildFragmentManager(), this);
      // Parameters and items are set now, but the adapter is attached to the pager by
      // TabSetupRunnable on a later pass of the message loop.
      this.pagerAdapter.setParams(this.rootModule, this.isEdit, this.rootModuleName, this.toModule);
      this.pagerAdapter.setItems(this.categories);
      this.viewPager.post(new TabSetupRunnable(this));
      scheduleNewDotClear();
      this.tabStrip.setOnPageChangeListener(new BannerPageListener(this));
      if (getActivity() != null)
      {
        ((LibraryActivity)getActivity()).setCurStatus(this.rootModule, this.toModule, this.isEdit);
        getActivity().supportInvalidateOptionsMenu();
      }
      // 2 is ActionBar.NAVIGATION_MODE_TABS; onDestroyView restores mode 0, the standard mode.
      this.actionBar.setNavigationMode(2);
      // A tab is added only when the bar has none, so a rebuilt view does not stack a second
      // strip; the strip is widened to the screen width before it becomes the tab's view.
      if (this.actionBar.getTabCount() <= 0)
      {
        ActionBar.Tab tab = this.actionBar.newTab();
        ViewGroup.LayoutParams layoutParams = this.tabStrip.getLayoutParams();
        layoutParams.width = DeviceInfo.getScreenWidth(this.tabStrip.getContext());
        this.tabStrip.setLayoutParams(layoutParams);
        tab.setCustomView(this.tabStrip);
        this.tabStrip.postDelayed(new PaddingResetRunnable(this), 50L);
        tab.setTabListener(new PagerTabListener(this));
        this.actionBar.addTab(tab);
      }
      this.actionBar.show();
      this.viewPager.post(new BannerSwitchRunnable(this));
    }
    return view;
  }

  /**
   * Reads the first category's flag. If it is 1, a message sent after two seconds carries that
   * category's id and tab index 0.
   */
  public void scheduleNewDotClear()
  {
    // The categories list must be non-empty; only the first tab is ever scheduled here.
    int m = ((EffectMetaData)this.categories.get(0)).flag;
    String firstCategoryId = ((EffectMetaData)this.categories.get(0)).id;
    if (m == 1)
    {
      Message message = this.handler.obtainMessage();
      message.what = 101;
      message.obj = firstCategoryId;
      message.arg1 = 0;
      this.handler.sendMessageDelayed(message, 2000L);
    }
  }

  public void onDestroyView()
  {
    // Cancelling message 101 keeps a pending badge clear from updating the strip after its tab is
    // removed below.
    if (this.handler != null)
      this.handler.removeMessages(101);
    if (this.pagerAdapter != null)
      this.pagerAdapter.setItems(null);
    if (this.actionBar != null)
    {
      // Removes the strip's tab, returns the bar to standard navigation and leaves it shown.
      this.actionBar.removeAllTabs();
      this.actionBar.setNavigationMode(0);
      this.actionBar.show();
    }
    super.onDestroyView();
  }

  public void onDestroy()
  {
    // Every pending message and callback is dropped before the handler is nulled.
    this.handler.removeCallbacksAndMessages(null);
    this.handler = null;
    super.onDestroy();
  }

  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction)
  {
  }

  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction)
  {
    // Maps the action-bar tab's position directly to a pager page.
    this.viewPager.setCurrentItem(tab.getPosition());
  }

  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction)
  {
  }

  public void onResume()
  {
    super.onResume();
    if (this.actionBar != null);
  }
}
