/*
 * Collage text element. resolveText decides the string from a session value or from a pattern with
 * tokens. layoutText reads position, font, alignment and size attributes and lays the text out,
 * and the draw methods render it. The text is laid out in one of three ways: along the first of
 * paths, as vertical columns in a MultiLineLayout when multiLine is set, or as a single
 * StaticLayout shrunk to fit the box. textInfo must be set before resolveText, and layoutText must
 * run after resolveText, since it reads textInfo.text, and before drawing.
 */
package com.tencent.ttpic.module.collage.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.tencent.ttpic.common.ButtonGroup;
import com.tencent.ttpic.logic.manager.FontManager;
import com.tencent.ttpic.module.collage.CollageData;
import com.tencent.ttpic.module.collage.CollageItem;
import com.tencent.ttpic.module.collage.CollageManager;
import com.tencent.ttpic.module.collage.CollageSession;
import com.tencent.ttpic.module.collage.DateFormatter;
import com.tencent.ttpic.util.AppConstants;
import com.tencent.ttpic.util.BitmapUtils;
import com.tencent.ttpic.util.resconfig.AttributeHelper;

import java.util.ArrayList;

public class TextItem extends BaseElement
{
  private static final String TAG = TextItem.class.getSimpleName();
  Layout.Alignment alignment;
  private Bitmap bitmap;
  public boolean multiLine = false;
  private MultiLineLayout multiLineLayout;
  private Canvas bitmapCanvas;
  private CollageElementInfo textInfo;
  /**
   * Scratch buffer for the nine values of a Matrix, reused by every getMatrixValue call.
   */
  private float[] matrixValues;
  public boolean overlay;
  public int index;
  public String key;
  public ArrayList<Path> paths = new ArrayList<Path>();
  private TextPaint paint;
  private StaticLayout layout;
  /**
   * The negative default makes MultiLineLayout fall back to its own gap of spacing plus 2.
   */
  public float lineGap = -10000.0F;
  public float lineSpacing = 0.0F;
  private int minTextSize = 15;
  private int maxTextSize;
  public ArrayList extraItems = new ArrayList();
  private String text;
  private int textSize;
  Typeface typeface;
  /**
   * Vertical offset that centers the single StaticLayout in the box; it is 0 for the other two
   * layouts.
   */
  private float textOffsetY;
  private Paint.Align align;

  public TextItem() {
    this.paint = new TextPaint();
    this.matrixValues = new float[9];
  }

  @Override
  public void resolveText(CollageData data)
  {
    // attributes becomes params with the config's entries for this element's id applied, and all
    // lookups below read it.
    ButtonGroup attrs = this.params.copy();
    this.config.applyTo(this.id, attrs);
    this.attributes = attrs;
    int start = AttributeHelper.getInt(this.attributes, 422);
    String prefix = "";
    // The prefix ties cache keys to this data object and config name, so the same id in another
    // collage reads a different session entry.
    if ((this.config != null) && (this.config instanceof CollageConfig))
      prefix = data.hashCode() + "_" + this.config.name + "_";
    String cacheKey = prefix + this.id;
    this.textInfo.cacheKey = cacheKey;
    // Elements sharing a key read their text from the same session entry
    String lookupKey = !TextUtils.isEmpty(this.key) && start >= 0 ? prefix + this.key : cacheKey;
    String resolved = CollageSession.getInstance().get(lookupKey);
    if (resolved == null)
    {
      String pattern = AttributeHelper.getString(this.attributes, 416);
      String fallback = AttributeHelper.getString(this.attributes, 400);
      // A literal "null" pattern yields empty text, while a missing pattern falls back to the
      // default text attribute.
      if ("null".equals(pattern))
        pattern = "";
      else if (pattern == null)
        pattern = fallback;
      resolved = replaceTokens(data, pattern, fallback);
    }
    // displayText keeps its first value, but text follows every resolve.
    if (this.textInfo.displayText == null)
      this.textInfo.displayText = resolved;
    this.textInfo.text = resolved;
  }

  /**
   * Tokens are replaced in a fixed order: date, place, exifDate, exifPlace, temperature. If the
   * place, exif place name or temperature value is empty, the whole result becomes fallback and
   * earlier replacements are discarded. displayText changes only when a token was found, and an
   * empty pattern is returned unchanged.
   */
  private String replaceTokens(CollageData data, String pattern, String fallback)
  {
    String dateFormat1 = AttributeHelper.getString(this.attributes, 417);
    String dateFormat2 = AttributeHelper.getString(this.attributes, 418);
    String dateFormat3 = AttributeHelper.getString(this.attributes, 419);
    if (!TextUtils.isEmpty(pattern))
    {
      boolean replaced = false;
      String result;
      if ((pattern != null) && (pattern.contains("$(date)")))
      {
        result = pattern.replace("$(date)", DateFormatter.format(data.time, dateFormat1, dateFormat2, dateFormat3));
        replaced = true;
      }
      else
      {
        result = pattern;
      }
      if ((result != null) && (result.contains("$(place)")))
      {
        String place = CollageSession.getInstance().get("place");
        if (!TextUtils.isEmpty(place))
          result = result.replace("$(place)", place);
        else
          result = fallback;
        replaced = true;
      }
      if ((result != null) && (result.contains("$(exifDate)")))
      {
        int exifIndex = findExifIndex();
        // Without a photo index the token is left in the text, yet it still counts as replaced.
        result = exifIndex >= 0 ? result.replace("$(exifDate)", DateFormatter.format(CollageManager.getInstance().getItemTime(data, exifIndex), dateFormat1, dateFormat2, dateFormat3)) : result;
        replaced = true;
      }
      if ((result != null) && (result.contains("$(exifPlace)")))
      {
        int exifIndex = findExifIndex();
        if (exifIndex >= 0)
        {
          String name = ((CollageItem)data.items.get(exifIndex)).name;
          // From here on the running result is held in pattern.
          pattern = !TextUtils.isEmpty(name) ? result.replace("$(exifPlace)", name) : fallback;
        }
        else
        {
          pattern = result;
        }
        replaced = true;
      }
      else
      {
        pattern = result;
      }
      if ((pattern != null) && (pattern.contains("$(temperature)")))
      {
        String temperature = CollageSession.getInstance().get("temperature");
        String withTemperature = !TextUtils.isEmpty(temperature) ? pattern.replace("$(temperature)", temperature) : fallback;
        replaced = true;
        pattern = withTemperature;
      }
      if (replaced)
        this.textInfo.displayText = pattern;
    }
    return pattern;
  }

  @Override
  @TargetApi(11)
  public void layoutText(CollageData data)
  {
    super.layoutText(data);
    this.posX = AttributeHelper.getFloat(this.attributes, 1);
    this.posY = AttributeHelper.getFloat(this.attributes, 2);
    this.width = AttributeHelper.getFloat(this.attributes, 3);
    this.height = AttributeHelper.getFloat(this.attributes, 4);
    // With a "bottom" anchor, posY counts from the parent's bottom edge.
    if ("bottom".equals(AttributeHelper.getString(this.params, 9)))
      this.posY += this.parent.height;
    Typeface loadedTypeface = null;
    String style = AttributeHelper.getString(this.attributes, 415);
    String fontName = AttributeHelper.getString(this.attributes, 408);
    if (!TextUtils.isEmpty(fontName))
      loadedTypeface = FontManager.getInstance().loadTypeface(fontName);
    if (loadedTypeface == null)
      loadedTypeface = Typeface.DEFAULT;
    // 1, 2 and 3 are Typeface.BOLD, ITALIC and BOLD_ITALIC.
    if ("bold".equals(style))
      loadedTypeface = Typeface.create(loadedTypeface, 1);
    else if ("italic".equals(style))
      loadedTypeface = Typeface.create(loadedTypeface, 2);
    else if ("bold_italic".equals(style))
      loadedTypeface = Typeface.create(loadedTypeface, 3);
    this.typeface = loadedTypeface;
    this.paint.setTypeface(loadedTypeface);
    if (this.overlay)
    {
      if (this.config.blendEnabled)
      {
        // Any previous bitmap is recycled before a box-sized one is created, and later drawing
        // goes to bitmapCanvas.
        BitmapUtils.recycle(this.bitmap);
        this.bitmap = Bitmap.createBitmap((int)this.width, (int)this.height, Bitmap.Config.ARGB_8888);
        this.bitmapCanvas = new Canvas(this.bitmap);
      }
      else
      {
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
      }
    }
    // align is used only for path text. alignment is passed to StaticLayout, or in multiLine mode
    // to MultiLineLayout, where NORMAL puts the columns at the top, CENTER in the middle and
    // OPPOSITE at the bottom.
    String alignName = AttributeHelper.getString(this.attributes, 404);
    if ("center".equals(alignName))
    {
      this.align = Paint.Align.CENTER;
      this.alignment = Layout.Alignment.ALIGN_CENTER;
    }
    else if ("left".equals(alignName))
    {
      this.align = Paint.Align.LEFT;
      this.alignment = this.multiLine ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_NORMAL;
    }
    else if ("right".equals(alignName))
    {
      this.align = Paint.Align.RIGHT;
      this.alignment = this.multiLine ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
    }
    else if ("top".equals(alignName))
    {
      this.align = Paint.Align.CENTER;
      this.alignment = this.multiLine ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_CENTER;
    }
    else if ("bottom".equals(alignName))
    {
      this.align = Paint.Align.RIGHT;
      this.alignment = this.multiLine ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
    }
    else
    {
      this.align = Paint.Align.CENTER;
      this.alignment = this.multiLine ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_CENTER;
    }
    int start = AttributeHelper.getInt(this.attributes, 422);
    String fullText = this.textInfo.text;
    // Attribute 422 is the start and 423 the length, e.g. "ABCDEFG" with start 2 and length 3
    // gives "CDE". A start outside the text keeps the whole string.
    if ((fullText != null) && (start >= 0) && (start < fullText.length()))
      this.text = fullText.substring(start, Math.min(AttributeHelper.getInt(this.attributes, 423) + start, fullText.length()));
    else
      this.text = fullText;
    // Size is at least 1, and the min and max bounds are widened to include it, e.g. size 20 with
    // min 30 gives min 20.
    this.textSize = Math.max(1, AttributeHelper.getInt(this.attributes, 402));
    this.minTextSize = Math.min(this.textSize, AttributeHelper.getInt(this.attributes, 421));
    this.maxTextSize = Math.max(this.textSize, AttributeHelper.getInt(this.attributes, 420));
    this.textOffsetY = 0.0F;
    if (TextUtils.isEmpty(this.text))
      return;
    // Path text gets no fitting, only the base size and a cut to textInfo.maxLength when that is
    // positive.
    if (this.paths.size() > 0)
    {
      this.paint.setTextSize(this.textSize);
      if ((this.textInfo.maxLength > 0) && (this.text.length() > this.textInfo.maxLength))
        this.text = this.text.substring(0, this.textInfo.maxLength);
      return;
    }
    if (!this.multiLine)
    {
      // Shrink the text size until the layout fits the box height or the minimum size is reached
      this.textSize = this.maxTextSize;
      this.paint.setTextSize(this.textSize);
      this.layout = new StaticLayout(this.text, this.paint, (int)this.width, this.alignment, 1.0F, this.lineSpacing, false);
      // The layout is rebuilt at each 1-point step down from maxTextSize. It stops at minTextSize
      // even if still too tall, leaving the layout built at minTextSize.
      while (this.layout.getHeight() > this.height)
      {
        this.textSize -= 1;
        if (this.textSize < this.minTextSize)
        {
          this.textSize = this.minTextSize;
          this.paint.setTextSize(this.textSize);
          break;
        }
        this.paint.setTextSize(this.textSize);
        this.layout = new StaticLayout(this.text, this.paint, (int)this.width, this.alignment, 1.0F, this.lineSpacing, false);
      }
      if (this.layout.getLineCount() > 1)
      {
        // Keep the lines that fit and ellipsize the remainder into the last visible line
        int line;
        for (line = this.layout.getLineCount() - 1; (line >= 0) && !(this.layout.getLineBottom(line) <= this.height); line--) {}
        int lineEnd;
        if (line - 1 >= 0)
          lineEnd = this.layout.getLineEnd(line - 1);
        else
          lineEnd = 0;
        String rest = this.text.substring(lineEnd);
        this.text = this.text.substring(0, lineEnd) + ellipsize((int)this.width, rest);
        this.layout = new StaticLayout(this.text, this.paint, (int)this.width, this.alignment, 1.0F, this.lineSpacing, false);
      }
      // Negative when the text is still taller than the box, so it then overflows equally above
      // and below.
      this.textOffsetY = ((this.height - this.layout.getHeight()) / 2.0F);
      return;
    }
    // MultiLineLayout may switch the paint to a monospace typeface and changes its text size, so
    // both are read back from the paint after building.
    this.multiLineLayout = new MultiLineLayout(this.text, this.paint, this.width, this.height, this.alignment, this.lineSpacing, this.lineGap, this.minTextSize, this.maxTextSize);
    this.multiLineLayout.buildLayouts(this.paint);
    this.typeface = this.paint.getTypeface();
    this.textSize = ((int)this.paint.getTextSize());
    // A positive maxLength is kept; otherwise it becomes the column capacity.
    this.textInfo.maxLength = this.textInfo.maxLength <= 0 ? this.multiLineLayout.getCapacity() : this.textInfo.maxLength;
  }

  private int findExifIndex()
  {
    // The element's own index wins, then a PhotoItem parent's index, else −1 for no photo.
    if (this.index >= 0)
      return this.index;
    if ((this.parent != null) && ((this.parent instanceof PhotoItem)))
      return ((PhotoItem)this.parent).index;
    return -1;
  }

  /**
   * Returns value unchanged if it fits maxWidth; otherwise it returns the longest prefix that fits
   * beside "…", followed by "…", and always keeps at least one character.
   */
  private String ellipsize(int maxWidth, String value)
  {
    int end = 1;
    TextPaint measurePaint = new TextPaint();
    measurePaint.set(this.paint);
    float textWidth = measurePaint.measureText(value);
    if (!(textWidth <= maxWidth))
    {
      int available = (int)(maxWidth - measurePaint.measureText("…"));
      if (!(textWidth <= available))
      {
        value.length();
        // Start from a proportional estimate and step towards the longest prefix that fits
        int count = (int)(value.length() * available / textWidth);
        if (measurePaint.measureText(value.substring(0, count)) < available)
        {
          int length = value.length();
          // Grows the prefix until it exceeds available or reaches one short of the full length,
          // then steps back one.
          while (length - count > 1)
          {
            count++;
            if (measurePaint.measureText(value.substring(0, count)) > available)
              break;
          }
          if (--count > 0)
            end = count;
        }
        else
        {
          // Shrinks the prefix until it fits or only one character is left.
          while (count - 0 > 1)
          {
            count--;
            if (measurePaint.measureText(value.substring(0, count)) <= available)
              break;
          }
          if (count > 0)
            end = count;
        }
        value = value.substring(0, end) + "…";
      }
    }
    return value;
  }

  @Override
  public void drawAt(Canvas canvas, CollageData data, int x, int y, Paint paint, Bitmap target)
  {
    canvas.save();
    canvas.rotate(this.angle, this.posX + this.width / 2.0F + x, this.posY + this.height / 2.0F + y);
    // The element's own paint is used instead of the passed one, and scaled is false, so the
    // layouts from layoutText are drawn as built.
    drawLayout(canvas, (int)(x + this.posX), (int)(y + this.posY + this.textOffsetY), 1.0F, this.paint, false, target);
    canvas.restore();
  }

  @Override
  @TargetApi(11)
  public void drawScaled(Canvas canvas, CollageData data, float scale, Paint paint, Bitmap target)
  {
    int left = (int)(this.posX * scale);
    int top = (int)((this.posY + this.textOffsetY) * scale);
    // A fresh paint, so stroke, shadow and color settings do not carry over into the paint used by
    // layoutText.
    TextPaint textPaint = new TextPaint();
    if ((this.overlay) && (!this.config.blendEnabled))
      textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
    int centerX = (int)((this.posX + this.width / 2.0F) * scale);
    int centerY = (int)((this.posY + this.height / 2.0F) * scale);
    canvas.save();
    canvas.rotate(this.angle, centerX, centerY);
    drawLayout(canvas, left, top, scale, textPaint, true, target);
    canvas.restore();
  }

  @Override
  public void drawText(Context context, Canvas canvas, String value, Paint paint, float scale)
  {
    // Position comes from params, not attributes. With no target, the offscreen bitmap is never
    // composited.
    int left = (int)(AttributeHelper.getFloat(this.params, 1) * scale);
    int top = (int)(AttributeHelper.getFloat(this.params, 2) * scale);
    TextPaint textPaint = new TextPaint();
    canvas.save();
    canvas.rotate(this.angle, left + this.width * scale / 2.0F, top + this.height * scale / 2.0F);
    drawLayout(canvas, left, top, scale, textPaint, true, null);
    canvas.restore();
  }

  private void drawLayout(Canvas canvas, int x, int y, float scale, TextPaint textPaint, boolean scaled, Bitmap target)
  {
    if (TextUtils.isEmpty(this.text))
      return;
    // The offscreen bitmap is cleared on every draw so earlier text does not remain.
    if (BitmapUtils.isAvailable(this.bitmap))
      this.bitmap.eraseColor(0);
    // −1 marks an absent shadow-radius attribute, so no shadow layer is set.
    float shadowRadius = AttributeHelper.getFloat(this.attributes, 409, -1.0F);
    if (shadowRadius != -1.0F)
    {
      int shadowColor = AttributeHelper.getInt(this.attributes, 412);
      textPaint.setShadowLayer(shadowRadius, AttributeHelper.getFloat(this.attributes, 410), AttributeHelper.getFloat(this.attributes, 411), shadowColor);
    }
    if (this.typeface != null)
      textPaint.setTypeface(this.typeface);
    textPaint.setAntiAlias(true);
    textPaint.setTextSize((int)(this.textSize * scale));
    StaticLayout textLayout = this.layout;
    ArrayList<Path> drawPaths = this.paths;
    // Scaled drawing rebuilds at the scale: paths are copied through a scale matrix, columns are
    // built into the scale's cache, or a new StaticLayout is made. Unscaled drawing relies on what
    // layoutText built.
    if (scaled)
    {
      if (this.paths.size() > 0)
      {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        drawPaths = new ArrayList<Path>();
        for (int i = 0; i < this.paths.size(); i++)
        {
          Path path = new Path();
          this.paths.get(i).transform(matrix, path);
          drawPaths.add(path);
        }
      }
      else if (this.multiLine)
      {
        this.multiLineLayout.buildLayoutsScaled(textPaint, scale);
      }
      else
      {
        textLayout = new StaticLayout(this.text, textPaint, (int)Math.ceil(this.width * scale), this.alignment, 1.0F, this.lineSpacing * scale, false);
      }
      // Only enlarged for scales above 1, so the bitmap covers the scaled box.
      if (BitmapUtils.isAvailable(this.bitmap) && (scale > 1.0F))
      {
        BitmapUtils.recycle(this.bitmap);
        this.bitmap = Bitmap.createBitmap((int)(this.width * scale), (int)(this.height * scale), Bitmap.Config.ARGB_8888);
        this.bitmapCanvas = new Canvas(this.bitmap);
      }
    }
    canvas.save();
    canvas.translate(x, y);
    // −1 means no stroke; the stroke color comes from attribute 414.
    float strokeWidth = AttributeHelper.getFloat(this.attributes, 413, -1.0F);
    int strokeColor = AttributeHelper.getInt(this.attributes, 414);
    // The stroke pass, drawn only when a StaticLayout exists, comes first and the fill on top. The
    // shadow is cleared after the stroke so the fill does not cast a second one.
    if ((strokeWidth > 0.0F) && (textLayout != null))
    {
      textPaint.setStrokeWidth(strokeWidth * scale);
      textPaint.setColor(strokeColor);
      textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      if ((target != null) && (this.bitmapCanvas != null))
        textLayout.draw(this.bitmapCanvas);
      else
        textLayout.draw(canvas);
      textPaint.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
    }
    int textColor = AttributeHelper.getInt(this.attributes, 401);
    textPaint.setStrokeWidth(0.0F);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setColor(textColor);
    // Only the first path is used.
    if (this.paths.size() > 0)
    {
      textPaint.setTextAlign(this.align);
      if ((target != null) && (this.bitmapCanvas != null))
        this.bitmapCanvas.drawTextOnPath(this.text, drawPaths.get(0), 0.0F, 0.0F, textPaint);
      else
        canvas.drawTextOnPath(this.text, drawPaths.get(0), 0.0F, 0.0F, textPaint);
    }
    else if (this.multiLine)
    {
      if ((target != null) && (this.bitmapCanvas != null))
        this.multiLineLayout.drawLayoutsScaled(this.bitmapCanvas, scale);
      else
        this.multiLineLayout.drawLayoutsScaled(canvas, scale);
    }
    else if ((target != null) && (this.bitmapCanvas != null))
    {
      textLayout.draw(this.bitmapCanvas);
    }
    else
    {
      textLayout.draw(canvas);
    }
    canvas.restore();
    if ((target != null) && BitmapUtils.isAvailable(this.bitmap))
    {
      // Index 5 of the canvas matrix is its Y translation, added to y to find where the bitmap
      // goes on target.
      int top = (int)(getMatrixValue(canvas.getMatrix(), 5) + y);
      AppConstants.drawOverlay(target, this.bitmap, x, top, -1);
    }
  }

  @Override
  public CollageItem2 hitTest(float x, float y)
  {
    // The point is passed through rotatePoint about the box center before the base hit test.
    PointF point = rotatePoint(x, y, this.posX + this.width / 2.0F, this.posY + this.height / 2.0F);
    return super.hitTest(point.x, point.y);
  }

  @Override
  public void release()
  {
    super.release();
    BitmapUtils.recycle(this.bitmap);
  }

  private float getMatrixValue(Matrix matrix, int valueIndex)
  {
    // Fills the shared matrixValues buffer, so the returned value is read before any later call
    // overwrites it.
    matrix.getValues(this.matrixValues);
    return this.matrixValues[valueIndex];
  }

  public CollageElementInfo getTextInfo()
  {
    return this.textInfo;
  }

  public void setTextInfo(CollageElementInfo textInfo)
  {
    this.textInfo = textInfo;
  }
}
