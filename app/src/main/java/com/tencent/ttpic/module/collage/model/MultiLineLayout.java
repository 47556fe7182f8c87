/*
 * Fits a string into a box as vertical columns, one character per line, with the first column at
 * the right edge and later ones stepping left. The constructor shrinks the font size from maxSize
 * until the columns fit. It then records the first column's origin, the column step and each
 * column's vertical offset. buildLayoutsScaled turns those numbers into one StaticLayout per
 * column for a given scale and caches them. drawLayoutsScaled draws only scales already in that
 * cache, so each scale needs a build call before it can be drawn.
 */
package com.tencent.ttpic.module.collage.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.HashMap;

// Lays text out in vertical columns, one character per line, placed from right to left
public class MultiLineLayout
{
  private static final String TAG = MultiLineLayout.class.getSimpleName();
  /**
   * Characters the box holds at the final size, maxColumns × linesPerLayout; text past this count
   * is never laid out.
   */
  private int capacity;
  private float extraSpacing;
  private float lineGap;
  /**
   * Maps a Float scale to the StaticLayout[] built for it; a rebuild at the same scale replaces
   * the entry.
   */
  private HashMap layoutCache = new HashMap();
  private int layoutCount;
  private int linesPerLayout;
  private float startX;
  private float startY;
  private String text;
  private float textSize;
  private Typeface typeface;
  /**
   * Negative, so each later column is translated left of the one before it.
   */
  private float columnStep;
  /**
   * Top offset of each column; only the last column can differ from startY.
   */
  private float[] yOffsets;

  public MultiLineLayout(String value, TextPaint paint, float width, float height, Layout.Alignment alignment, float spacing, float gap, float minSize, float maxSize)
  {
    // A box of 1 pixel or less in either dimension leaves every field at its default, so
    // layoutCount stays 0 and building and drawing return at once.
    if (!(width <= 1.0F) && !(height <= 1.0F))
    {
      this.text = TextUtils.isEmpty(value) ? "请输入文字" : value;
      if (paint == null)
      {
        paint = new TextPaint();
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setAntiAlias(true);
      }
      else
      {
        // Proportional fonts are replaced by a monospace one of the same style
        float[] widths = new float[2];
        // In a monospace font "i" and "m" advance equally, so a narrower "i" marks a proportional
        // font.
        paint.getTextWidths("im", widths);
        if (widths[0] < widths[1])
        {
          Typeface current = paint.getTypeface();
          paint.setTypeface(current == null ? Typeface.MONOSPACE : Typeface.create(Typeface.MONOSPACE, current.getStyle()));
        }
      }
      this.typeface = paint.getTypeface();
      if (spacing < 0.0F)
        this.extraSpacing = 0.0F;
      else
        this.extraSpacing = spacing;
      if (gap < 0.0F)
        this.lineGap = this.extraSpacing + 2.0F;
      else
        this.lineGap = gap;
      Paint.FontMetricsInt metrics = null;
      float columnWidth = 0.0F;
      int lineHeight = 0;
      int maxColumns = 0;
      this.linesPerLayout = 0;
      this.layoutCount = 0;
      this.textSize = maxSize;
      // Shrink the text size until all columns fit into the width
      while (this.textSize >= minSize)
      {
        paint.setTextSize(this.textSize);
        metrics = paint.getFontMetricsInt();
        columnWidth = this.textSize;
        lineHeight = metrics.descent - metrics.ascent + Math.round(this.extraSpacing);
        // The first line takes the full bottom-to-top height and each further line one lineHeight,
        // e.g. height 100, bottom−top 24 and lineHeight 22 give floor(76 / 22) + 1 = 4 lines.
        this.linesPerLayout = (int)Math.floor((height - (metrics.bottom - metrics.top)) / lineHeight) + 1;
        if (this.linesPerLayout > 0)
        {
          // The first column takes columnWidth and each further one lineGap + columnWidth, e.g.
          // width 100, size 20 and gap 5 give (80 / 25) + 1 = 4.2, truncated to 4.
          maxColumns = (int)((width - columnWidth) / (this.lineGap + columnWidth) + 1.0F);
          // For example, 10 characters at 4 lines per column need ceil(2.5) = 3 columns.
          this.layoutCount = (int)Math.ceil((double)this.text.length() / this.linesPerLayout);
          if (this.layoutCount <= maxColumns)
            break;
        }
        this.textSize -= 1.0F;
      }
      if (this.layoutCount != 0)
      {
        // Reached only when even minSize did not fit; columns are capped, so characters beyond
        // capacity are dropped.
        if (this.layoutCount > maxColumns)
        {
          this.layoutCount = maxColumns;
          this.textSize = minSize;
        }
        this.capacity = maxColumns * this.linesPerLayout;
        this.startX = (int)(width - columnWidth);
        this.columnStep = -(this.lineGap + columnWidth);
        this.yOffsets = new float[this.layoutCount];
        if (Layout.Alignment.ALIGN_CENTER.equals(alignment))
          this.startY = (metrics.ascent + height - (this.linesPerLayout - 1) * lineHeight) / 2.0F;
        else if (Layout.Alignment.ALIGN_OPPOSITE.equals(alignment))
          this.startY = metrics.ascent + height - (this.linesPerLayout - 1) * lineHeight;
        else
          this.startY = 0.0F;
        for (int i = 0; i < this.layoutCount; i++)
          this.yOffsets[i] = this.startY;
        // The last column may hold fewer lines and is shifted to match the alignment
        int lastLines = Math.min(this.linesPerLayout, this.text.length() - this.linesPerLayout * (this.layoutCount - 1));
        if (Layout.Alignment.ALIGN_CENTER.equals(alignment))
        {
          int last = this.layoutCount - 1;
          this.yOffsets[last] = (this.linesPerLayout - lastLines) * lineHeight / 2 + this.yOffsets[last];
          return;
        }
        if (Layout.Alignment.ALIGN_OPPOSITE.equals(alignment))
        {
          int last = this.layoutCount - 1;
          this.yOffsets[last] = (this.linesPerLayout - lastLines) * lineHeight + this.yOffsets[last];
          return;
        }
      }
      return;
    }
  }

  public int getCapacity()
  {
    return this.capacity;
  }

  public void buildLayoutsScaled(TextPaint paint, float scale)
  {
    if (this.layoutCount == 0)
      return;
    StaticLayout[] layouts = new StaticLayout[this.layoutCount];
    float size = this.textSize * scale;
    // The layout width is the font size rounded up, so StaticLayout wraps after every character
    // and yields one character per line.
    paint.setTextSize((int)size);
    paint.setTypeface(this.typeface);
    int remaining = this.text.length();
    int i = 0;
    while (i < this.layoutCount)
    {
      int start = this.linesPerLayout * i;
      int count;
      if (this.linesPerLayout < remaining)
        count = this.linesPerLayout;
      else
        count = remaining;
      layouts[i] = new StaticLayout(this.text, start, start + count, paint, (int)Math.ceil(size), Layout.Alignment.ALIGN_CENTER, 1.0F, this.extraSpacing * scale, false);
      i++;
      remaining -= count;
    }
    this.layoutCache.put(Float.valueOf(scale), layouts);
  }

  public void buildLayouts(TextPaint paint)
  {
    buildLayoutsScaled(paint, 1.0F);
  }

  public void drawLayoutsScaled(Canvas canvas, float scale)
  {
    if (!this.layoutCache.containsKey(Float.valueOf(scale)))
      return;
    StaticLayout[] layouts = (StaticLayout[])this.layoutCache.get(Float.valueOf(scale));
    if ((layouts == null) || (layouts.length == 0))
      return;
    canvas.save();
    // The first translate places column 0. The later translates accumulate, so each one moves by
    // columnStep and by the difference from the previous column's offset.
    canvas.translate(this.startX * scale, (int)(this.yOffsets[0] * scale));
    layouts[0].draw(canvas);
    for (int i = 1; i < layouts.length; i++)
    {
      canvas.translate(this.columnStep * scale, (this.yOffsets[i] - this.yOffsets[i - 1]) * scale);
      layouts[i].draw(canvas);
    }
    canvas.restore();
  }

  public void drawLayouts(Canvas canvas)
  {
    drawLayoutsScaled(canvas, 1.0F);
  }
}
