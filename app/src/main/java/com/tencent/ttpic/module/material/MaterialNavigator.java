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

/**
 * Opens a root module in library_material_container as either a single grid or a tabbed pager,
 * depending on how many subcategories the root has.
 */
public class MaterialNavigator
{
  /**
   * Same as openMaterialWithTarget without a target module.
   */
  public static void openMaterial(Context paramContext, FragmentManager paramFragmentManager, String paramString1, String paramString2, ArrayList paramArrayList, boolean paramBoolean1, boolean paramBoolean2, String paramString3)
  {
    openMaterialWithTarget(paramContext, paramFragmentManager, paramString1, paramString2, paramArrayList, paramBoolean1, paramBoolean2, paramString3, null);
  }

  /**
   * paramString1 is the root module, paramString2 the module to open, and paramArrayList the
   * subcategory ids hidden from tabs. paramBoolean1 is edit mode, paramBoolean2 pushes onto the
   * back stack, paramString3 is the report referrer and paramString4 is the target module for
   * tabs.
   */
  public static void openMaterialWithTarget(Context paramContext, FragmentManager paramFragmentManager, String paramString1, String paramString2, ArrayList paramArrayList, boolean paramBoolean1, boolean paramBoolean2, String paramString3, String paramString4)
  {
    FragmentTransaction fragmentTransaction = paramFragmentManager.beginTransaction();
    FestivalFragment festivalFragment = (FestivalFragment)paramFragmentManager.findFragmentById(R.id.library_festival_container);
    // A visible festival fragment is hidden in the same transaction, and the action bar is
    // restyled.
    if ((festivalFragment != null) && (festivalFragment.isVisible()))
    {
      fragmentTransaction.hide(festivalFragment);
      configureActionBar(paramContext);
    }
    // The name stays "" when there is no root or no category row is found.
    String str = "";
    Cursor localCursor1 = null;
    if (!TextUtils.isEmpty(paramString1))
    {
      int i = DeviceInfo.getVersionCode(AppContext.getContext());
      // This cursor stays open until after commit, because its count and first id drive the choice
      // below.
      localCursor1 = MaterialDbHelper.querySubCategories(paramContext, new String[] { "id" }, paramString1, i);
      Cursor localCursor2 = MaterialDbHelper.queryCategory(paramContext, new String[] { "name" }, 0, i, paramString1);
      if ((localCursor2 != null) && (localCursor2.getCount() > 0))
      {
        localCursor2.moveToFirst();
        EffectMetaData localEffectMetaData = new EffectMetaData();
        localEffectMetaData.loadFromCursor(localCursor2);
        str = localEffectMetaData.name;
      }
      MaterialDbHelper.closeCursor(localCursor2);
    }
    Bundle localBundle;
    // Zero or one subcategory gives a single grid. With exactly one, its id replaces paramString2,
    // so the grid opens that module directly. Two or more give tabs.
    if ((localCursor1 == null) || (localCursor1.getCount() <= 1))
    {
      MaterialGridFragment materialFragment2 = new MaterialGridFragment();
      localBundle = new Bundle();
      if ((localCursor1 != null) && (localCursor1.getCount() == 1))
      {
        localCursor1.moveToPosition(0);
        paramString2 = localCursor1.getString(localCursor1.getColumnIndex("id"));
      }
      localBundle.putString("root_module", paramString1);
      localBundle.putString("to_module", paramString2);
      localBundle.putBoolean("is_edit", paramBoolean1);
      localBundle.putString("root_module_name", str);
      materialFragment2.setArguments(localBundle);
      fragmentTransaction.replace(R.id.library_material_container, materialFragment2);
    }
    else
    {
      MaterialTabFragment localMaterialTabFragment = new MaterialTabFragment();
      localBundle = new Bundle();
      localBundle.putString("root_module", paramString1);
      localBundle.putString("to_module", paramString2);
      localBundle.putBoolean("is_edit", paramBoolean1);
      localBundle.putStringArrayList("hide_module", paramArrayList);
      localBundle.putString("root_module_name", str);
      localBundle.putString("target_module", paramString4);
      localMaterialTabFragment.setArguments(localBundle);
      fragmentTransaction.replace(R.id.library_material_container, localMaterialTabFragment);
    }
    if (!TextUtils.isEmpty(paramString1))
    {
      // Opening a root resets its flag to 0.
      MaterialDbHelper.updateFlag(paramContext, paramString1, 0);
      ReportInfo localReportInfo = null;
      // Only these five roots are reported. Any other root sends no report.
      if ("text".equals(paramString1))
        localReportInfo = ReportInfo.create(15, 2);
      else if ("frame".equals(paramString1))
        localReportInfo = ReportInfo.create(15, 3);
      else if ("collage".equals(paramString1))
        localReportInfo = ReportInfo.create(15, 4);
      else if ("batch".equals(paramString1))
        localReportInfo = ReportInfo.create(15, 5);
      else if ("buckle".equals(paramString1))
        localReportInfo = ReportInfo.create(15, 6);
      if (localReportInfo != null)
      {
        localReportInfo.setRefer(paramString3);
        DataReport.getInstance().report(localReportInfo);
      }
    }
    if (paramBoolean2)
      fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
    MaterialDbHelper.closeCursor(localCursor1);
  }

  /**
   * paramContext must be an ActivityBase, otherwise a ClassCastException naming the context is
   * thrown. A null context returns at the check below.
   */
  private static void configureActionBar(Context paramContext)
  {
    ActivityBase localActivityBase;
    try
    {
      localActivityBase = (ActivityBase)paramContext;
    }
    catch (ClassCastException localClassCastException)
    {
      throw new ClassCastException(paramContext.toString() + " must be ActivityBase class");
    }
    if (localActivityBase == null)
      return;
    ActionBar localActionBar = localActivityBase.getSupportActionBar();
    if (localActionBar == null)
      return;
    localActionBar.setBackgroundDrawable(new ColorDrawable(localActivityBase.getResources().getColor(R.color.white)));
    // Home-as-up settings are applied only on Honeycomb or later.
    if (!AppUtils.isHoneycombOrLater())
      return;
    localActionBar.setHomeButtonEnabled(true);
    localActionBar.setDisplayHomeAsUpEnabled(true);
    localActionBar.setHomeAsUpIndicator(R.drawable.btn_ab_back_light);
    // Looks up the platform's action_bar_title view by name. If it is absent, the text colour is
    // left unchanged.
    TextView localTextView = (TextView)localActivityBase.findViewById(paramContext.getResources().getIdentifier("action_bar_title", "id", "android"));
    if (localTextView == null)
      return;
    localTextView.setTextColor(localActivityBase.getResources().getColor(R.color.light_text_color_action_bar));
  }
}
