/*
 * Opens the material library at a root category or module by replacing the material container's
 * content with either a single grid fragment or a tabbed fragment. The choice rests on how many
 * subcategories the database holds for the root at this app version, and the root's display name
 * comes from the same database. Opening also hides a visible festival fragment and restyles the
 * action bar, clears the root's flag, sends a report for some roots, and can push the change onto
 * the back stack.
 */
package com.tencent.ttpic.module.material;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.EffectMetaData;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.module.ActivityBase;
import com.tencent.ttpic.module.material.festival.FestivalFragment;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.DeviceInfo;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.util.ArrayList;

public class MaterialNavigator
{
  /**
   * Same as openMaterialWithTarget, with no target module.
   */
  public static void openMaterial(Context context, FragmentManager fragmentManager, String rootModule, String toModule, ArrayList hiddenModules, boolean isEdit, boolean backStack, String refer)
  {
    openMaterialWithTarget(context, fragmentManager, rootModule, toModule, hiddenModules, isEdit, backStack, refer, null);
  }

  /**
   * rootModule is the root module, toModule the module to open, and hiddenModules the
   * subcategory ids hidden from tabs. isEdit is edit mode, backStack pushes onto the
   * back stack, refer is the report referrer and targetModule is the target module for
   * tabs.
   */
  public static void openMaterialWithTarget(Context context, FragmentManager fragmentManager, String rootModule, String toModule, ArrayList hiddenModules, boolean isEdit, boolean backStack, String refer, String targetModule)
  {
    // One transaction carries the festival hide, the container replacement and the optional
    // back-stack entry, so all three take effect together on commit.
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    FestivalFragment festivalFragment = (FestivalFragment)fragmentManager.findFragmentById(R.id.library_festival_container);
    // The action bar is restyled only when a visible festival fragment is being hidden.
    if ((festivalFragment != null) && (festivalFragment.isVisible()))
    {
      fragmentTransaction.hide(festivalFragment);
      configureActionBar(context);
    }
    String rootModuleName = "";
    Cursor subCategories = null;
    // With an empty rootModule nothing is queried: subCategories stays null, the name stays empty,
    // and the grid branch is taken.
    if (!TextUtils.isEmpty(rootModule))
    {
      int versionCode = DeviceInfo.getVersionCode(AppContext.getContext());
      subCategories = MaterialDbHelper.querySubCategories(context, new String[] { "id" }, rootModule, versionCode);
      Cursor categoryCursor = MaterialDbHelper.queryCategory(context, new String[] { "name" }, 0, versionCode, rootModule);
      // Only the first row of the category query is used; a null or empty result leaves the name
      // empty.
      if ((categoryCursor != null) && (categoryCursor.getCount() > 0))
      {
        categoryCursor.moveToFirst();
        EffectMetaData categoryData = new EffectMetaData();
        categoryData.loadFromCursor(categoryCursor);
        rootModuleName = categoryData.name;
      }
      MaterialDbHelper.closeCursor(categoryCursor);
    }
    Bundle args;
    // Zero or one subcategory gives a single grid. With exactly one, its id replaces toModule,
    // so the grid opens that module directly. Two or more give tabs.
    if ((subCategories == null) || (subCategories.getCount() <= 1))
    {
      // These keys are the ones MaterialGridFragment.onCreate reads.
      MaterialGridFragment gridFragment = new MaterialGridFragment();
      args = new Bundle();
      if ((subCategories != null) && (subCategories.getCount() == 1))
      {
        subCategories.moveToPosition(0);
        toModule = subCategories.getString(subCategories.getColumnIndex("id"));
      }
      args.putString("root_module", rootModule);
      args.putString("to_module", toModule);
      args.putBoolean("is_edit", isEdit);
      args.putString("root_module_name", rootModuleName);
      gridFragment.setArguments(args);
      fragmentTransaction.replace(R.id.library_material_container, gridFragment);
    }
    else
    {
      // Tabs also receive the hidden subcategory ids and the target module, which
      // MaterialTabFragment reads in onCreate.
      MaterialTabFragment tabFragment = new MaterialTabFragment();
      args = new Bundle();
      args.putString("root_module", rootModule);
      args.putString("to_module", toModule);
      args.putBoolean("is_edit", isEdit);
      args.putStringArrayList("hide_module", hiddenModules);
      args.putString("root_module_name", rootModuleName);
      args.putString("target_module", targetModule);
      tabFragment.setArguments(args);
      fragmentTransaction.replace(R.id.library_material_container, tabFragment);
    }
    // Opening a root writes 0 to its flag. The five roots named below each produce a report tagged
    // with the caller's refer value, and any other root sends none.
    if (!TextUtils.isEmpty(rootModule))
    {
      MaterialDbHelper.updateFlag(context, rootModule, 0);
      ReportInfo reportInfo = null;
      if ("text".equals(rootModule))
        reportInfo = ReportInfo.create(15, 2);
      else if ("frame".equals(rootModule))
        reportInfo = ReportInfo.create(15, 3);
      else if ("collage".equals(rootModule))
        reportInfo = ReportInfo.create(15, 4);
      else if ("batch".equals(rootModule))
        reportInfo = ReportInfo.create(15, 5);
      else if ("buckle".equals(rootModule))
        reportInfo = ReportInfo.create(15, 6);
      if (reportInfo != null)
      {
        reportInfo.setRefer(refer);
        DataReport.getInstance().report(reportInfo);
      }
    }
    // Without a back-stack entry, Back does not return to the container's previous content.
    if (backStack)
      fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
    // The subcategory cursor stays open until here because the grid branch reads its single id; by
    // now that value has been copied into the argument bundle.
    MaterialDbHelper.closeCursor(subCategories);
  }

  /**
   * context must be an ActivityBase, otherwise a ClassCastException naming the context is
   * thrown. A null context returns at the check below.
   */
  private static void configureActionBar(Context context)
  {
    ActivityBase activity;
    try
    {
      activity = (ActivityBase)context;
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException(context.toString() + " must be ActivityBase class");
    }
    if (activity == null)
      return;
    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar == null)
      return;
    actionBar.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
    // Home-as-up and the title colour apply only on Honeycomb or later; older versions get just
    // the white background.
    if (!AppUtils.isHoneycombOrLater())
      return;
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeAsUpIndicator(R.drawable.btn_ab_back_light);
    // The platform title view is found by its name in the android package; if no such view exists,
    // the colour step is skipped.
    TextView titleView = (TextView)activity.findViewById(context.getResources().getIdentifier("action_bar_title", "id", "android"));
    if (titleView == null)
      return;
    titleView.setTextColor(activity.getResources().getColor(R.color.light_text_color_action_bar));
  }
}
