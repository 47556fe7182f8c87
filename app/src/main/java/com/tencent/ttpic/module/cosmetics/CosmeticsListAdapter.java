/*
 * Feeds a row of makeup-material tiles from a database cursor, with an extra "original" tile at
 * list position 0, so list position p shows cursor row p-1. getView picks a tile type, moves the
 * shared cursor, reuses a view or builds one with createItemView, and then binds it with
 * bindAllItemView or bindView. Hair, basic and lips get tall tiles and the other categories get
 * square ones. getCount chooses full or partial widths from the item count, and the bind methods
 * apply those widths. Selection goes through idMappings: selectedId is a key whose mapped value is
 * compared with row ids, and -9999 stands for the original tile.
 */
package com.tencent.ttpic.module.cosmetics;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.MaterialMetaData;
import com.tencent.ttpic.logic.manager.ImageCacheManager;
import com.tencent.ttpic.util.DeviceInfo;

public class CosmeticsListAdapter extends CursorAdapter
{
  private static final String TAG = CosmeticsListAdapter.class.getSimpleName();
  /**
   * Category key such as "cosmetics_lips". It decides tile size, the frame foreground, the
   * original thumbnail and the shuffle icon.
   */
  private String category;
  /**
   * Intrinsic size of the pink check drawable. createItemView uses it to size the indicator.
   */
  private int checkHeight;
  private int checkWidth;
  /**
   * Tile width for the large-item categories. getCount switches it between fullItemWidth and
   * partialItemWidth.
   */
  private int currentItemWidth;
  private int fullItemWidth;
  /**
   * Maps a caller's key to a row id, or to -9999 for the original tile. It is read through
   * getIdMapping, which gives -1 for an absent key.
   */
  private SparseIntArray idMappings;
  private LayoutInflater inflater;
  private int itemHeight;
  /**
   * Side of a square tile for the other categories. It starts from a dimension resource, but
   * getCount overwrites it with the full or partial width.
   */
  private int itemWidth;
  private int partialItemWidth;
  private int rowHeight;
  /**
   * A key into idMappings, not a row id itself. It stays -1 until setCategory sets it.
   */
  private int selectedId = -1;
  /**
   * True only for cosmetics_pack, and only once setCategory has run, because the constructor
   * leaves it false.
   */
  private boolean showName = false;

  public CosmeticsListAdapter(Context context, Cursor cursor, String category, boolean autoRequery)
  {
    super(context, cursor, autoRequery);
    this.category = category;
    this.inflater = LayoutInflater.from(context);
    this.itemWidth = context.getResources().getDimensionPixelSize(R.dimen.cos_tpl_item_width);
    this.itemHeight = context.getResources().getDimensionPixelSize(R.dimen.cos_tpl_item_height);
    int screenWidth = DeviceInfo.getScreenWidth(context);
    int spacing = context.getResources().getDimensionPixelSize(R.dimen.cos_multi_row_h_spacing);
    int padding = context.getResources().getDimensionPixelSize(R.dimen.cos_multi_row_h_padding);
    // Width that leaves half an item visible at the row's edge
    this.partialItemWidth = ((int)((screenWidth - padding - 5 * spacing) / 5.5D));
    // The full width fits five items, with padding on both sides and four gaps. With screen 1080,
    // padding 20 and spacing 10, the partial width is (1080-20-50)/5.5 = 183 and the full width is
    // (1080-40-40)/5 = 200.
    this.fullItemWidth = ((screenWidth - 2 * padding - 4 * spacing) / 5);
    // Large tiles use the full width until getCount runs.
    this.currentItemWidth = this.fullItemWidth;
    this.rowHeight = context.getResources().getDimensionPixelSize(R.dimen.cos_multi_row_height);
    this.idMappings = new SparseIntArray();
    Drawable checkDrawable = context.getResources().getDrawable(R.drawable.ic_cos_pink_checked);
    this.checkWidth = checkDrawable.getIntrinsicWidth();
    this.checkHeight = checkDrawable.getIntrinsicHeight();
  }

  /**
   * Counts rows only while CursorAdapter's mDataValid holds and a cursor is set, and returns 0
   * otherwise.
   */
  private int getCursorCount()
  {
    if ((this.mDataValid) && (this.mCursor != null))
      return this.mCursor.getCount();
    return 0;
  }

  /**
   * Moves the shared cursor to the row and returns it, or returns null when the data isn't valid.
   * Callers must read the row before anything else repositions the cursor.
   */
  private Cursor getCursorAt(int position)
  {
    Cursor cursor;
    if ((this.mDataValid) && (this.mCursor != null))
    {
      this.mCursor.moveToPosition(position);
      cursor = this.mCursor;
    }
    else
    {
      cursor = null;
    }
    return cursor;
  }

  private int getOffsetForType(String type)
  {
    // Returns -1 for the nose category and 1 for every other category. getItemViewType, getItem
    // and getView switch on this value.
    return "cosmetics_nose".equals(type) ? -1 : 1;
  }

  /**
   * Binds the position-0 original tile. It counts as selected when selectedId maps to -9999, which
   * is the id getItemId reports for this tile.
   */
  private void bindAllItemView(View view, Context context)
  {
    CosmeticsViewHolder holder = (CosmeticsViewHolder)view.getTag();
    if (-9999 == getIdMapping(this.selectedId))
      holder.container.setSelected(true);
    else
      holder.container.setSelected(false);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
    holder.name.setText(R.string.lazysnap_filter_miclens);
    holder.thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
    holder.thumb.setClickable(false);
    holder.indicator.setImageResource(R.drawable.template_powder_check);
    holder.indicator.setClickable(false);
    // Hair, basic and lips tiles are currentItemWidth by rowHeight with a visible indicator. All
    // other tiles are squares of itemWidth.
    if (usesLargeItems())
    {
      holder.indicator.setVisibility(View.VISIBLE);
      holder.thumb.setBackgroundResource(R.drawable.template_thumb_bg_empty);
      layoutParams.width = this.currentItemWidth;
      layoutParams.height = this.rowHeight;
    }
    else
    {
      holder.indicator.setVisibility(View.GONE);
      holder.thumb.setBackgroundResource(R.drawable.filter_bg);
      layoutParams.width = this.itemWidth;
      layoutParams.height = this.itemWidth;
    }
    // The name layout overrides both sizes: the tile is itemWidth wide and a third taller, so a
    // width of 183 px gives 183 by 244.
    if (this.showName)
    {
      layoutParams.width = this.itemWidth;
      layoutParams.height = (4 * this.itemWidth / 3);
      holder.name.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.name.setVisibility(View.GONE);
    }
    // Every category except the three large-item ones gets a framed foreground. The foreground is
    // cleared for the others because a reused view may still carry it.
    if ((!"cosmetics_basic".equals(this.category)) && (!"cosmetics_lips".equals(this.category)) && (!"cosmetics_hair".equals(this.category)))
    {
      if ((holder.container instanceof FrameLayout))
        ((FrameLayout)holder.container).setForeground(this.mContext.getResources().getDrawable(R.drawable.template_thumb_bg));
    }
    else if ((holder.container instanceof FrameLayout))
    {
      ((FrameLayout)holder.container).setForeground(null);
    }
    // Loads the thumbnail for the category from the app's assets through the material image cache.
    // A category not listed here loads no image.
    if ("cosmetics_pack".equals(this.category))
      ImageCacheManager.getInstance().getMaterialCache().loadImage("assets://cosmetics/lens/ic_cosmetics_pack_origin.png", holder.thumb);
    else if ("cosmetics_iris".equals(this.category))
      ImageCacheManager.getInstance().getMaterialCache().loadImage("assets://cosmetics/lens/ic_cosmetics_iris_origin.png", holder.thumb);
    else if ("cosmetics_eyeline".equals(this.category))
      ImageCacheManager.getInstance().getMaterialCache().loadImage("assets://cosmetics/lens/ic_cosmetics_eye_origin.png", holder.thumb);
    else if ("cosmetics_eyelash".equals(this.category))
      ImageCacheManager.getInstance().getMaterialCache().loadImage("assets://cosmetics/lens/ic_cosmetics_eye_origin.png", holder.thumb);
    else if ("cosmetics_shadow".equals(this.category))
      ImageCacheManager.getInstance().getMaterialCache().loadImage("assets://cosmetics/lens/ic_cosmetics_shadow_origin.png", holder.thumb);
    else if ("cosmetics_lips".equals(this.category))
      ImageCacheManager.getInstance().getMaterialCache().loadImage("assets://cosmetics/lens/ic_cosmetics_color_origin.png", holder.thumb);
    else if ("cosmetics_basic".equals(this.category))
      ImageCacheManager.getInstance().getMaterialCache().loadImage("assets://cosmetics/lens/ic_cosmetics_color_origin.png", holder.thumb);
    else if ("cosmetics_hair".equals(this.category))
      ImageCacheManager.getInstance().getMaterialCache().loadImage("assets://cosmetics/lens/ic_cosmetics_color_origin.png", holder.thumb);
    else if ("cosmetics_blush".equals(this.category))
      ImageCacheManager.getInstance().getMaterialCache().loadImage("assets://cosmetics/lens/ic_cosmetics_blush_origin.png", holder.thumb);
    else if ("cosmetics_eyebrow".equals(this.category))
      ImageCacheManager.getInstance().getMaterialCache().loadImage("assets://cosmetics/lens/ic_cosmetics_eyebrow_origin.png", holder.thumb);
    else if ("cosmetics_doubleeyelid".equals(this.category))
      ImageCacheManager.getInstance().getMaterialCache().loadImage("assets://cosmetics/lens/ic_cosmetics_dbleyelid_origin.png", holder.thumb);
  }

  /**
   * Binds a "more materials" tile. It shows a red dot when MaterialDbHelper reports new material
   * for the category and clears the indicator image otherwise.
   */
  protected void bindMoreItemView(View view, Context context)
  {
    CosmeticsViewHolder holder = (CosmeticsViewHolder)view.getTag();
    holder.thumb.setBackgroundResource(R.drawable.btn_more_material);
    if (MaterialDbHelper.hasNewMaterial(context, this.category))
    {
      holder.indicator.setImageResource(R.drawable.ic_new_dot_red);
      holder.indicator.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.indicator.setImageResource(0);
      holder.indicator.setVisibility(View.GONE);
    }
    holder.name.setVisibility(View.GONE);
  }

  /**
   * Inflates one tile with no parent and caches its children in a CosmeticsViewHolder stored as
   * the view's tag. It then applies the settings every tile shares. The cursor and position
   * arguments aren't read.
   */
  public View createItemView(Context context, Cursor cursor, ViewGroup parent, int position)
  {
    View view = this.inflater.inflate(R.layout.cos_list_item, null);
    CosmeticsViewHolder holder = new CosmeticsViewHolder();
    holder.container = view.findViewById(R.id.container);
    holder.thumb = ((ImageView)view.findViewById(R.id.thumb));
    holder.name = ((TextView)view.findViewById(R.id.name));
    holder.indicator = ((ImageView)view.findViewById(R.id.indicator));
    holder.shuffleIcon = ((ImageView)view.findViewById(R.id.imageShuffle));
    view.setTag(holder);
    ((RelativeLayout.LayoutParams)holder.container.getLayoutParams()).addRule(13, -1);
    // Unit 2 is scaled pixels, so the name is drawn at 12 sp.
    holder.name.setTextSize(2, 12.0F);
    holder.name.setTextColor(context.getResources().getColor(R.color.white));
    holder.indicator.setImageResource(R.drawable.template_powder_check);
    holder.indicator.setClickable(false);
    // The indicator ends up with no image, and each bind method sets the one its tile type shows.
    holder.indicator.setImageResource(0);
    // Sizes the indicator to the check drawable and centres it, since gravity 17 is
    // Gravity.CENTER.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.checkWidth, this.checkHeight);
    layoutParams.gravity = 17;
    holder.indicator.setLayoutParams(layoutParams);
    return view;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor)
  {
    CosmeticsViewHolder holder = (CosmeticsViewHolder)view.getTag();
    // List position is cursor position plus one, so getItemId(1 + position) reads back this row's
    // id. It also moves the cursor to the same row. The tile is selected when that id equals
    // selectedId's mapped value.
    if (getItemId(1 + cursor.getPosition()) == getIdMapping(this.selectedId))
    {
      // Only eyebrow and double-eyelid tiles show the shuffle icon when selected, and unselected
      // tiles always hide it.
      if (("cosmetics_eyebrow".equals(this.category)) || ("cosmetics_doubleeyelid".equals(this.category)))
        holder.shuffleIcon.setVisibility(View.VISIBLE);
      holder.container.setSelected(true);
    }
    else
    {
      holder.container.setSelected(false);
      holder.shuffleIcon.setVisibility(View.INVISIBLE);
    }
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
    if (usesLargeItems())
    {
      holder.indicator.setVisibility(View.VISIBLE);
      holder.thumb.setBackgroundResource(R.drawable.template_thumb_bg_empty);
      layoutParams.width = this.currentItemWidth;
      layoutParams.height = this.rowHeight;
    }
    else
    {
      holder.indicator.setVisibility(View.GONE);
      holder.thumb.setBackgroundResource(R.drawable.filter_bg);
      layoutParams.width = this.itemWidth;
      layoutParams.height = this.itemWidth;
    }
    holder.thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
    holder.thumb.setClickable(false);
    // Material tiles use the white check, while the original tile uses the plain one.
    holder.indicator.setImageResource(R.drawable.template_powder_check_white);
    holder.indicator.setClickable(false);
    if (this.showName)
    {
      layoutParams.width = this.itemWidth;
      layoutParams.height = (4 * this.itemWidth / 3);
      holder.name.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.name.setVisibility(View.GONE);
    }
    if ((!"cosmetics_basic".equals(this.category)) && (!"cosmetics_lips".equals(this.category)) && (!"cosmetics_hair".equals(this.category)))
    {
      if ((holder.container instanceof FrameLayout))
        ((FrameLayout)holder.container).setForeground(this.mContext.getResources().getDrawable(R.drawable.template_thumb_bg));
    }
    else if ((holder.container instanceof FrameLayout))
    {
      ((FrameLayout)holder.container).setForeground(null);
    }
    // The name and thumbnail come from the row getView already moved the cursor to.
    MaterialMetaData materialMetaData = new MaterialMetaData();
    materialMetaData.loadFromCursor(cursor);
    holder.name.setText(materialMetaData.materialName);
    ImageCacheManager.getInstance().getMaterialCache().loadImage(materialMetaData.thumbUrl, holder.thumb);
  }

  /**
   * After this, every lookup returns -1, so the original tile no longer counts as selected.
   */
  public void clearIdMappings()
  {
    this.idMappings.clear();
  }

  /**
   * Turns a key into a list position. It returns 0 when the key maps to -9999, p+1 for the cursor
   * row p whose rowId matches, and -1 when nothing matches or the data is invalid. An absent key
   * maps to -1 and is scanned like any other key, and the scan moves the shared cursor.
   */
  public int findCursorPosition(int key)
  {
    int position = 0;
    if (getIdMapping(key) != -9999)
    {
      if ((this.mDataValid) && (this.mCursor != null))
      {
        for (; position < this.mCursor.getCount(); position++)
        {
          this.mCursor.moveToPosition(position);
          MaterialMetaData materialMetaData = new MaterialMetaData();
          materialMetaData.loadFromCursor(this.mCursor);
          if (getIdMapping(key) == materialMetaData.rowId)
            return position + 1;
        }
      }
      position = -1;
    }
    return position;
  }

  @Override
  public int getCount()
  {
    int count = 0;
    // An empty or invalid cursor gives 0 and leaves the widths untouched.
    if (getCursorCount() != 0)
    {
      switch (getOffsetForType(this.category))
      {
      case -1:
        break;
      case 1:
        count = 1 + getCursorCount();
        break;
      default:
        count = getCursorCount();
        break;
      }
      // As a side effect this picks the width the bind methods use: large tiles go partial above
      // 10 items and square tiles above 5. For example, 12 lips rows give a count of 13, so
      // currentItemWidth becomes partialItemWidth.
      if (usesLargeItems())
      {
        if (count > 10)
          this.currentItemWidth = this.partialItemWidth;
        else
          this.currentItemWidth = this.fullItemWidth;
      }
      else if (count > 5)
        this.itemWidth = this.partialItemWidth;
      else
        this.itemWidth = this.fullItemWidth;
    }
    return count;
  }

  public int getIdMapping(int key)
  {
    // Returns -1 when the key has no mapping.
    return this.idMappings.get(key, -1);
  }

  @Override
  public Object getItem(int position)
  {
    MaterialMetaData materialMetaData = null;
    // Returns the material at list position p from cursor row p-1. It returns null for the
    // original tile and for rows MaterialDbHelper reports as invalid or unavailable.
    switch (getItemViewType(position))
    {
    case 1:
      Cursor cursor;
      switch (getOffsetForType(this.category))
      {
      case -1:
      case 1:
        cursor = getCursorAt(position - 1);
        break;
      default:
        cursor = getCursorAt(position);
        break;
      }
      if ((MaterialDbHelper.isValid(cursor)) && (MaterialDbHelper.isAvailable(cursor)))
        materialMetaData = new MaterialMetaData().loadFromCursor(cursor);
      break;
    default:
      break;
    }
    return materialMetaData;
  }

  @Override
  public long getItemId(int position)
  {
    long itemId;
    // For material tiles, CursorAdapter moves the cursor to row position-1 and returns its row id.
    // The original tile reports -9999, the same value idMappings uses for it.
    switch (getItemViewType(position))
    {
    case 1:
      itemId = super.getItemId(position - 1);
      break;
    default:
      itemId = -9999L;
      break;
    }
    return itemId;
  }

  // 0: "more" button, 1: material item, 2: original (no effect) item
  @Override
  public int getItemViewType(int position)
  {
    // Both offsets fall through to the position check, so position 0 is the original tile and
    // every later position is a material tile.
    switch (getOffsetForType(this.category))
    {
    default:
      return 1;
    case -1:
    case 1:
    }
    switch (position)
    {
    default:
      return 1;
    case 0:
    }
    return 2;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Without valid data, a fresh unbound tile is returned each time.
    if (!this.mDataValid)
    {
      convertView = createItemView(this.mContext, this.mCursor, parent, position);
    }
    else
    {
      if (getItemViewType(position) == 1)
      {
        int cursorPosition;
        // For the nose category the cursor goes to row 0 whatever the position. Otherwise position
        // p reads row p-1.
        switch (getOffsetForType(this.category))
        {
        case -1:
          cursorPosition = 0;
          break;
        case 1:
          cursorPosition = position - 1;
          break;
        default:
          cursorPosition = position;
          break;
        }
        // A failed move throws instead of binding whatever row the cursor was left on.
        if (!this.mCursor.moveToPosition(cursorPosition))
          throw new IllegalStateException("couldn't move cursor to position " + cursorPosition);
      }
      if (convertView == null)
        convertView = createItemView(this.mContext, this.mCursor, parent, position);
      switch (getItemViewType(position))
      {
      case 0:
        bindMoreItemView(convertView, this.mContext);
        break;
      case 1:
        bindView(convertView, this.mContext, this.mCursor);
        break;
      case 2:
        bindAllItemView(convertView, this.mContext);
        break;
      default:
        break;
      }
    }
    return convertView;
  }

  @Override
  public int getViewTypeCount()
  {
    // Three types let the list recycle a view only into a position of the same type.
    return 3;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent)
  {
    return null;
  }

  public void putIdMapping(int key, int value)
  {
    // A repeated key overwrites its earlier value.
    this.idMappings.put(key, value);
  }

  /**
   * Recomputes showName and sets the selection key. idMappings and the widths getCount picked stay
   * as they are until the next getCount.
   */
  public void setCategory(String category, int selectedId)
  {
    this.category = category;
    this.showName = "cosmetics_pack".equals(this.category);
    this.selectedId = selectedId;
  }

  public boolean usesLargeItems()
  {
    // These are the same three categories that get no frame foreground.
    return ("cosmetics_hair".equals(this.category)) || ("cosmetics_basic".equals(this.category)) || ("cosmetics_lips".equals(this.category));
  }
}
