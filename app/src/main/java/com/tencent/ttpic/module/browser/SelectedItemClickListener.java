/*
 * Removes a tapped picture from the selection strip and then refreshes the activity's selection
 * display.
 */
package com.tencent.ttpic.module.browser;

import android.view.View;

import com.tencent.ttpic.logic.model.PicFileStruct;

import it.sephiroth.android.library.widget.AdapterView;

class SelectedItemClickListener
implements AdapterView.OnItemClickListener
{
  final BrowserActivity browserActivity;

  SelectedItemClickListener(BrowserActivity activity)
  {
    this.browserActivity = activity;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // Positions at or beyond the end of the adapter's items are ignored; items must not be null
    // here, because size() is called on it directly.
    if (position < this.browserActivity.selectedAdapter.items.size())
    {
      PicFileStruct picture = (PicFileStruct)this.browserActivity.selectedAdapter.items.get(position);
      this.browserActivity.removeSelectedAndUpdate(picture);
      this.browserActivity.refreshSelection();
    }
  }
}
