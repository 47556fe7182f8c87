/*
 * Dispatches taps by view id: the switch button refreshes the view mode, and the selection button
 * toggles the picture held in its tag.
 */
package com.tencent.ttpic.module.browser;

import android.view.View;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.model.PicFileStruct;

class ItemButtonClickListener
implements View.OnClickListener
{
  final BrowserActivity browserActivity;

  ItemButtonClickListener(BrowserActivity activity)
  {
    this.browserActivity = activity;
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.switch_btn:
      this.browserActivity.refreshViewMode();
      break;
    case R.id.image_selected_button:
    {
      PicFileStruct picture = (PicFileStruct)view.getTag();
      if (!this.browserActivity.isSelected(picture))
      {
        // The button's selected look changes only when the activity reports that the add or
        // removal succeeded, so a refused change leaves it as it was.
        if (this.browserActivity.addSelectedAndUpdate(picture))
        {
          view.setSelected(true);
        }
        break;
      }
      if (this.browserActivity.removeSelectedAndUpdate(picture))
      {
        view.setSelected(false);
      }
      break;
    }
    default:
      break;
    }
  }
}
