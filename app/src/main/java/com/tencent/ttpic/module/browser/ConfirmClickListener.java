/*
 * Confirms the choice and launches CollageActivity for result 4100 with an intent built from the
 * activity's own. A template id missing from the local material database is replaced by the first
 * material in the template type's category; an unknown category or a query error shows a toast and
 * finishes the activity. Pictures from a share intent skip the selection-count check; otherwise
 * the selected count must fall between the activity's minimum and maximum.
 */
package com.tencent.ttpic.module.browser;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.common.view.ExToast;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.logic.model.PicFileStruct;
import com.tencent.ttpic.module.collage.CollageActivity;
import com.tencent.ttpic.util.IntentUtil;
import com.tencent.ttpic.util.report.DataReport;
import com.tencent.ttpic.util.report.ReportInfo;

import java.util.ArrayList;
import java.util.List;

class ConfirmClickListener
implements View.OnClickListener
{
  final BrowserActivity browserActivity;

  ConfirmClickListener(BrowserActivity activity)
  {
    this.browserActivity = activity;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = IntentUtil.createForwardIntent(this.browserActivity.getIntent());
    String templateId = intent.getStringExtra("to_template_id");
    if (!MaterialDbHelper.hasMaterial(this.browserActivity.returnedFromList ? "" : templateId))
    {
      Cursor cursor = null;
      // The category pair comes from the template type extra, with -1 when that extra is absent; a
      // null pair ends the flow here.
      String[] categoryPair = MaterialMetaData.getCategoryPair(intent.getIntExtra("to_template_type", -1));
      if (categoryPair == null)
      {
        ExToast.makeText(this.browserActivity, R.string.templae_not_exists, 1).show();
        this.browserActivity.finish();
        return;
      }
      try
      {
        cursor = MaterialDbHelper.queryMaterials(this.browserActivity, categoryPair[0], categoryPair[1], -1, -1);
        // When the query yields no rows, the intent keeps its original template id and the flow
        // still goes on to the collage screen.
        if ((cursor != null) && (!cursor.isClosed()) && (cursor.getCount() > 0))
        {
          cursor.moveToFirst();
          MaterialMetaData metaData = new MaterialMetaData();
          metaData.loadFromCursor(cursor);
          intent.putExtra("to_template_id", metaData.materialId);
          intent.putExtra("to_template_folder", metaData.path);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();

        ExToast.makeText(this.browserActivity, R.string.templae_not_exists, 1).show();
        this.browserActivity.finish();
        return;
      }
      finally
      {
        // Runs on every exit from the try, including the early return in the catch, so the cursor
        // is closed before the activity finishes.
        MaterialDbHelper.closeCursor(cursor);
      }
    }

    intent.setClass(this.browserActivity, CollageActivity.class);
    List streamList = this.browserActivity.getIntent().getParcelableArrayListExtra("android.intent.extra.STREAM");

    // Only a share intent with at least one stream URI takes this branch. Each URI string becomes
    // a PicFileStruct path, and the picker selection is ignored.
    if ((streamList != null) && (streamList.size() != 0) && (IntentUtil.isShareIntent(this.browserActivity.getIntent())))
    {
      ArrayList pictures = new ArrayList();
      if (streamList != null)
      {
        for (Uri uri : (List<Uri>) streamList)
        {
          PicFileStruct picture = new PicFileStruct();
          picture.setPath(uri.toString());
          pictures.add(picture);
        }
        intent.putCharSequenceArrayListExtra("list", pictures);
      }
    }
    else
    {
      // Example with min 2 and max 9: one selected shows atLeastText, and ten selected shows
      // rangeText. With min and max both 4, five selected still shows atLeastText, because the
      // range message needs differing bounds.
      if ((this.browserActivity.selectedAdapter.getCount() < this.browserActivity.minSelectCount) || (this.browserActivity.selectedAdapter.getCount() > this.browserActivity.maxSelectCount))
      {
        if ((this.browserActivity.minSelectCount != this.browserActivity.maxSelectCount) && (this.browserActivity.selectedAdapter.getCount() >= this.browserActivity.minSelectCount))
        {
          ExToast.makeText(this.browserActivity, String.format(this.browserActivity.rangeText, new Object[] { Integer.valueOf(this.browserActivity.minSelectCount), Integer.valueOf(this.browserActivity.maxSelectCount) }), 0).show();
          return;
        }
        ExToast.makeText(this.browserActivity, String.format(this.browserActivity.atLeastText, new Object[] { Integer.valueOf(this.browserActivity.minSelectCount) }), 0).show();
        return;
      }
      intent.putCharSequenceArrayListExtra("list", this.browserActivity.selectedImages);
    }

    // mToModule values 3 and 4 each send one report before launch; any other value sends none.
    switch (this.browserActivity.mToModule)
    {
    case 3:
      DataReport.getInstance().report(ReportInfo.create(7, 3));
      break;
    case 4:
      DataReport.getInstance().report(ReportInfo.create(9, 4));
      break;
    default:
      break;
    }
    this.browserActivity.startActivityForResult(intent, 4100);
  }
}
