/*
 * Parses JSON resource configs for collage templates, filters, frame stickers, text stickers and
 * cosmetics into model objects. Every public loader reads its config through readJson, which tries
 * a local file and then an asset with the same path, decodes it by its extension, and yields null
 * when nothing could be read or parsed. Collage loading runs from template to styles, then to
 * backgrounds, frame, text and image elements, parts or rows, groups and logic cases. Every
 * coordinate and size there is multiplied by the static scale field, which loadCollageStyle
 * computes from the target width and height before any element is parsed. Most element attributes
 * land in ButtonGroup maps under fixed integer keys, and many absent JSON values are left out
 * rather than stored.
 */
package com.tencent.ttpic.util.resconfig;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.ttpic.common.ButtonGroup;
import com.tencent.ttpic.common.config.AppConfig;
import com.tencent.ttpic.module.collage.model.BitmapElement;
import com.tencent.ttpic.module.collage.model.CollageBackground;
import com.tencent.ttpic.module.collage.model.CollageConfig;
import com.tencent.ttpic.module.collage.model.CollageElementInfo;
import com.tencent.ttpic.module.collage.model.CollageGroup;
import com.tencent.ttpic.module.collage.model.CollageTemplate;
import com.tencent.ttpic.module.collage.model.GroupItem;
import com.tencent.ttpic.module.collage.model.PhotoItem;
import com.tencent.ttpic.module.collage.model.TTPoint;
import com.tencent.ttpic.module.collage.model.TextItem;
import com.tencent.ttpic.module.editor.actions.ShadowAction;
import com.tencent.ttpic.util.Coffee;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.StreamUtils;
import com.tencent.ttpic.util.AppUtils;
import com.tencent.ttpic.util.crypto.AesUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every field and method is static, and the only mutable state is the scale field shared by the
 * collage parsers.
 */
public class ResourceConfigParser {
	private static final String TAG = ResourceConfigParser.class.getSimpleName();

	/**
	 * Resolved once at class initialisation from the device's external storage root; ttpicRootDir
	 * nests two fixed folder names beneath it using the platform separator.
	 */
	public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String ttpicRootDir = externalStorageDir + File.separator + "tencent" + File.separator + "ttpic";

	/**
	 * Reads the template config zipEntryName under resourceUri and builds its styles, with width
	 * and height as the target size each style's scale is fitted to. Returns null when the file
	 * can't be read or has no "collage" object.
	 */
	public static CollageTemplate loadCollage(String resourceUri, String zipEntryName, int width, int height) {
		CollageTemplate collage = null;
		JSONObject jsonRoot = readJson(resourceUri, zipEntryName);
		if (jsonRoot != null) {
			// Resets the shared scale; loadCollageStyle replaces it per style, and nothing in the
			// template object itself is scaled.
			scale = 1.0f;
			JSONObject jsonCollage = jsonRoot.optJSONObject("collage");
			if (jsonCollage != null) {
				collage = new CollageTemplate();
				// resourcePath must be set before any style is loaded, because loadCollageStyle
				// reads each style file from parent.resourcePath.
				collage.resourcePath = resourceUri;
				collage.configName = zipEntryName;

				collage.name = jsonCollage.optString("name", null);
				collage.version = jsonCollage.optString("version", null);
				collage.minAppVersion = jsonCollage.optInt("minAppVersion", 0);
				collage.thumb = jsonCollage.optString("thumb", null);
				collage.type = jsonCollage.optString("type", null);

				collage.styles = new ButtonGroup();
				JSONObject jsonStyles = jsonCollage.optJSONObject("styles");
				collage.minCount = jsonStyles.optInt("minCount");
				collage.maxCount = jsonStyles.optInt("maxCount");
				// "import" may be one object or an array of objects, each naming a style config
				// file in the same resource directory; a style whose file can't be read is
				// skipped.
				Object objImport = jsonStyles.opt("import");
				if (objImport instanceof JSONArray) {
					JSONArray array = (JSONArray)objImport;
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonStyle = array.optJSONObject(i);
						CollageConfig style = loadCollageStyle(collage, jsonStyle.optString("style"), width, height);
						if (style != null) {
							// Styles are keyed by the "count" read from each style file.
							collage.styles.put(style.count, style);
						}
					}
				} else if (objImport instanceof JSONObject) {
					CollageConfig style = loadCollageStyle(collage, ((JSONObject)objImport).optString("style"), width, height);
					if (style != null) {
						collage.styles.put(style.count, style);
					}
				}
			}
		}

		return collage;
	}

    /**
     * Loads one style file and fills a CollageConfig in a fixed order: scale first, then
     * backgrounds, frame, text and image elements, parts or rows, groups and logic. The order
     * matters because every later helper multiplies by the scale computed here.
     */
    private static CollageConfig loadCollageStyle(CollageTemplate parent, String zipEntryName, int width, int height) {
		CollageConfig config = null;
		JSONObject jsonRoot = readJson(parent.resourcePath, zipEntryName);
		if (jsonRoot != null) {
			config = new CollageConfig();
			JSONObject jsonStyle = jsonRoot.optJSONObject("style");
			config.name = jsonStyle.optString("name");
			config.count = jsonStyle.optInt("count");
			config.minAppVersion = parent.minAppVersion;
			config.sortBy = SortBy.fromName(jsonStyle.optString("sortBy", SortBy.NULL
					.getName())).getValue();
			config.reverseOrder = jsonStyle.optBoolean("reverseOrder", false);
			JSONObject jsonFrame = jsonStyle.optJSONObject("frame");
			// The frame's width and height are the style's design size; -9999 marks a missing
			// value here, as in the other helpers.
			double defaultWidth = jsonFrame.optDouble("width", -9999.0);
			double defaultHeight = jsonFrame.optDouble("height", -9999.0);
			// 长图的缩放比例由宽度控制
			scale = (float)(width / defaultWidth);
			// Example: a 1080×1920 target with a 720×1440 frame gives a width ratio of 1.5 and a
			// height ratio of about 1.333; a long template keeps 1.5, and any other type takes
			// 1.333 so the whole frame fits.
			if (!"long".equalsIgnoreCase(parent.type)) {
				// 短图和拼接图，缩放比例由宽度和高度中较小的一方控制
				scale = Math.min((float)(height / defaultHeight), scale);
			}

			// The scale is copied into the config so the value stays with this style after the
			// static field is overwritten by the next style load.
			config.scale = scale;
			config.backgrounds = new ArrayList<CollageBackground>();
			// Background, text, image and logic entries accept either one object or an array.
			// Array entries are cast straight to JSONObject, so a non-object entry throws
			// ClassCastException out of this method.
			Object objBackground = jsonStyle.opt("background");
			if (objBackground instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray)objBackground;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonBackground = (JSONObject)jsonArray.opt(i);
					CollageBackground background = parseBackground(jsonBackground);
					background.config = config;
					config.backgrounds.add(background);
				}
			} else if (objBackground instanceof JSONObject) {
				CollageBackground background = parseBackground((JSONObject)objBackground);
				background.config = config;
				config.backgrounds.add(background);
			}

			config.frame = new ButtonGroup();
			// The style frame is stored with the new scale applied, so its scaled width matches
			// the fitted target, e.g. 720 × 1.5 = 1080.
			parseFrame(jsonFrame, config.frame);

			// Style-level texts are added before style-level images, so the list holds all texts
			// first whatever the JSON order.
			config.elements = new ArrayList<>();
			Object objText = jsonStyle.opt("text");
			if (objText instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray)objText;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonText = (JSONObject)jsonArray.opt(i);
					TextItem text = parseText(jsonText, config);
					text.parent = config;
					config.elements.add(text);
				}
			} else if (objText instanceof JSONObject) {
				TextItem text = parseText((JSONObject)objText, config);
				text.parent = config;
				config.elements.add(text);
			}

			Object objImage = jsonStyle.opt("image");
			if (objImage instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray)objImage;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonImage = (JSONObject)jsonArray.opt(i);
					BitmapElement image = parseImage(jsonImage, config);
					image.parent = config;
					config.elements.add(image);
				}
			} else if (objImage instanceof JSONObject) {
				BitmapElement image = parseImage((JSONObject)objImage, config);
				image.parent = config;
				config.elements.add(image);
			}

			config.items = new ArrayList<>();
			// Long templates lay photos out in "row" entries that each hold their own parts, while
			// other types read "part" entries straight from the style.
			if ("long".equalsIgnoreCase(parent.type)) {
				parseRows(jsonStyle, config.items, config);
			} else {
				parseParts(jsonStyle, config.items, config);
			}

			config.groups = new ArrayList<CollageGroup>();
			parseGroups(jsonStyle, config);

			// Logic is parsed last; parseLogic builds new TextItem and BitmapElement objects for
			// its cases rather than editing the elements parsed above.
			Object objLogic = jsonStyle.opt("logic");
			if (objLogic != null) {
				if (objLogic instanceof JSONArray) {
					JSONArray jsonArray = (JSONArray)objLogic;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonLogic = (JSONObject)jsonArray.opt(i);
						parseLogic(jsonLogic, config);
					}
				} else if (objLogic instanceof JSONObject) {
					parseLogic((JSONObject)objLogic, config);
				}
			}
		}

		return config;
	}

	// 优先读取本地文件，不存在时从assets读取；两种扩展名都会尝试
	private static JSONObject readJsonFile(String resDir, String resFile,
			boolean encrypted) {
		// The extension decides the decoding: a ".xml" file is read as text and passed to
		// AesUtils.decrypt, and a ".dat" file goes through decodeStream. The encrypted flag only
		// picks which extension is tried first and is flipped when the other one is used. For
		// example, with encrypted false "cfg.dat" is tried, then "cfg.xml", which is then read as
		// AES text.
		JSONObject jsonObject = null;
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;

		// resPathDat holds the first-choice path and resPathXml the fallback; their extensions
		// swap with the flag.
		String resPathDat = resDir + "/" + resFile + "." + (encrypted ? "xml" : "dat");
		String resPathXml = resDir + "/" + resFile + "." + (encrypted ? "dat" : "xml");
		FileInputStream fileInputStream = null;
		try {
			File resFileDat = new File(resPathDat);
			File resFileXml = new File(resPathXml);
			if ((resFileDat.exists() && resFileDat.isFile()) || (resFileXml.exists() && resFileXml.isFile())) {
				if (resFileDat.exists() && resFileDat.isFile()) {
					fileInputStream = new FileInputStream(resFileDat);
				} else if (resFileXml.exists() && resFileXml.isFile()) {
					encrypted = !encrypted;
					fileInputStream = new FileInputStream(resFileXml);
				}
				// After decodeStream the content sits in an in-memory stream, so the source can be
				// closed at once; in the AES case the raw source stays open and is read below.
				inputStream = encrypted ? fileInputStream
						: decodeStream(fileInputStream);
				if (!encrypted) {
					StreamUtils.close(fileInputStream);
				}
			} else {
				try {
					// With no local file, the same path strings are opened as asset paths, first
					// choice first. An IOException moves on to the second, and if both fail
					// inputStream stays null, so null is returned.
					InputStream assetStream = AppContext.getContext().getAssets().open(resPathDat);
					inputStream = encrypted ? assetStream
							: decodeStream(assetStream);
					if (!encrypted) {
						StreamUtils.close(assetStream);
					}
				} catch ( IOException exception1 ) {
					try {
						InputStream assetStream = AppContext.getContext().getAssets().open(resPathXml);
						encrypted = !encrypted;
						inputStream = encrypted ? assetStream
								: decodeStream(assetStream);
						if (!encrypted) {
							StreamUtils.close(assetStream);
						}
					} catch ( IOException exception2 ) {
						exception2.printStackTrace();
					}
				}
			}
			if (inputStream != null) {
				inputStreamReader = new InputStreamReader(
						inputStream);
				bufferedReader = new BufferedReader(inputStreamReader,
						1024);
				// Lines are joined without their line breaks, so the config reaches AES decryption
				// or the JSON tokenizer as a single line.
				StringBuffer stringBuffer = new StringBuffer();
				String linestr = "";
				while ((linestr = bufferedReader.readLine()) != null) {
					stringBuffer.append(linestr);
				}
				String stringConfig = encrypted ? AesUtils.decrypt(
						stringBuffer.toString()).toString()
						: stringBuffer.toString();
				// Empty text gives null; a top-level value that isn't a JSON object makes the cast
				// throw, and the catch below turns that into a null return.
				jsonObject = TextUtils.isEmpty(stringConfig) ? null
						: (JSONObject)(new JSONTokener(stringConfig)).nextValue();
			}
		} catch ( Exception e ) {
			// Any exception while reading, decoding or parsing is printed and swallowed, so
			// callers only ever see a null result.
			e.printStackTrace();
		} finally {
			// Streams are closed outermost first; an IOException while closing is printed, and any
			// object already parsed is still returned.
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch ( IOException exception3 ) {
				exception3.printStackTrace();
			}
		}
		return jsonObject;
	}

	/**
	 * Every public loader reads through here, so AppConfig.encryptConfig decides which extension
	 * is tried first for all configs.
	 */
	private static JSONObject readJson(String uri, String zipEntryName) {
		return readJsonFile(uri, zipEntryName, AppConfig.encryptConfig);
	}

	/**
	 * Each "row" becomes a GroupItem appended to parts in JSON order, with the style's config
	 * attached.
	 */
	private static void parseRows(JSONObject jsonStyle,
			ArrayList parts, CollageConfig config) {
		Object objRow = jsonStyle.opt("row");
		if (objRow instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray)objRow;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonRow = (JSONObject)jsonArray.opt(i);
				GroupItem groupItem = parseRow(jsonRow, config);
				groupItem.config = config;
				parts.add(groupItem);
			}
		} else if (objRow instanceof JSONObject) {
			GroupItem groupItem = parseRow((JSONObject)objRow, config);
			groupItem.config = config;
			parts.add(groupItem);
		}
	}

	/**
	 * Builds one row: the row's "part" entries become base children, and its images and then its
	 * texts become layer children with the row as their parent.
	 */
	private static GroupItem parseRow(JSONObject jsonRow, CollageConfig config) {
		GroupItem item = new GroupItem();
		item.config = config;
		item.parent = config;
		item.index = jsonRow.optInt("index", -9999);
		double defaultPadding = jsonRow.optDouble("paddingBottom", -9999.0);
		// paddingBottom is scaled and truncated, e.g. 15 at scale 1.5 gives 22; without it,
		// padding keeps the GroupItem default.
		if (defaultPadding != -9999.0) {
			item.padding = (int)(defaultPadding * scale);
		}

		item.baseChildren = new ArrayList<>();
		parseParts(jsonRow, item.baseChildren, config);

		item.layerChildren = new ArrayList<>();
		Object objImage = jsonRow.opt("image");
		if (objImage instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray)objImage;
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject jsonImage = (JSONObject)jsonArray.opt(j);
				BitmapElement image = parseImage(jsonImage, config);
				image.parent = item;
				item.layerChildren.add(image);
			}
		} else if (objImage instanceof JSONObject) {
			BitmapElement image = parseImage((JSONObject)objImage, config);
			image.parent = item;
			item.layerChildren.add(image);
		}

		Object objText = jsonRow.opt("text");
		if (objText instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray)objText;
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject jsonText = (JSONObject)jsonArray.opt(j);
				TextItem text = parseText(jsonText, config);
				text.parent = item;
				item.layerChildren.add(text);
			}
		} else if (objText instanceof JSONObject) {
			TextItem text = parseText((JSONObject)objText, config);
			text.parent = item;
			item.layerChildren.add(text);
		}

		return item;
	}

	/**
	 * Reads "part" from whichever object is passed, a style or a row, and appends one PhotoItem
	 * per entry in JSON order.
	 */
	private static void parseParts(JSONObject jsonStyle,
			ArrayList parts, CollageConfig config) {
		Object objPart = jsonStyle.opt("part");
		if (objPart instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray)objPart;
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject jsonPart = (JSONObject)jsonArray.opt(j);
				PhotoItem photoItem = parsePart(jsonPart, config);
				photoItem.config = config;
				parts.add(photoItem);
			}
		} else if (objPart instanceof JSONObject) {
			PhotoItem photoItem = parsePart((JSONObject)objPart, config);
			photoItem.config = config;
			parts.add(photoItem);
		}
	}

	/**
	 * Builds one photo slot: its geometry comes from "frame" when present and otherwise from
	 * "path", and its own texts and images become its children.
	 */
	private static PhotoItem parsePart(JSONObject jsonPart, CollageConfig config) {
		PhotoItem photoItem = new PhotoItem();
		photoItem.config = config;
		photoItem.index = jsonPart.optInt("index", -9999);
		// Configs whose minAppVersion is 12 or lower default a missing zIndex to -9999, later ones
		// to 0; parseImage and parseText apply the same rule.
		photoItem.zIndex = jsonPart.optInt("zIndex", config.minAppVersion <= 12 ? -9999 : 0);
		photoItem.outputIndex = jsonPart.optInt("outputIndex", -9999);
		photoItem.angle = jsonPart.optInt("angle", 0);
		// filterId fills key and effectId fills colorMode; a missing filterId gives an empty
		// string.
		photoItem.key = jsonPart.optString("filterId");
		photoItem.colorMode = jsonPart.optInt("effectId", 0);

		photoItem.attributes = new ButtonGroup();
		JSONObject jsonFrame = jsonPart.optJSONObject("frame");
		// A frame puts scaled x, y, width and height under keys 1 to 4. parsePath instead replaces
		// attributes with a new map holding the shape's bounds under the same keys, and does
		// nothing when "path" is missing too.
		if (jsonFrame != null) {
			parseFrame(jsonFrame, photoItem.attributes);
		} else {
			JSONObject jsonPath = jsonPart.optJSONObject("path");
			parsePath(jsonPath, photoItem);
		}

		photoItem.children = new ArrayList<>();
		Object objText = jsonPart.opt("text");
		if (objText instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray)objText;
			for (int k = 0; k < jsonArray.length(); k++) {
				JSONObject jsonText = (JSONObject)jsonArray.opt(k);
				TextItem text = parseText(jsonText, config);
				text.parent = photoItem;
				photoItem.children.add(text);
			}
		} else if (objText instanceof JSONObject) {
			TextItem text = parseText((JSONObject)objText, config);
			text.parent = photoItem;
			photoItem.children.add(text);
		}

		Object objImage = jsonPart.opt("image");
		if (objImage instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray)objImage;
			for (int k = 0; k < jsonArray.length(); k++) {
				JSONObject jsonImage = (JSONObject)jsonArray.opt(k);
				BitmapElement image = parseImage(jsonImage, config);
				image.parent = photoItem;
				photoItem.children.add(image);
			}
		} else if (objImage instanceof JSONObject) {
			BitmapElement image = parseImage((JSONObject)objImage, config);
			image.parent = photoItem;
			photoItem.children.add(image);
		}

		return photoItem;
	}

	/**
	 * Non-object array entries are skipped; each entry must wrap its fields in a nested "group"
	 * object, which parseGroup reads.
	 */
	private static void parseGroups(JSONObject jsonStyle, CollageConfig config) {
		Object objGroup = jsonStyle.opt("groups");
		if (objGroup instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray)objGroup;
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject jsonGroup = jsonArray.optJSONObject(j);
				if (jsonGroup != null) {
					config.groups.add(parseGroup(jsonGroup));
				}
			}
		} else if (objGroup instanceof JSONObject) {
			config.groups.add(parseGroup((JSONObject)objGroup));
		}
	}

	/**
	 * Reads id and length from the nested "group" object; neither is scaled.
	 */
	private static CollageGroup parseGroup(JSONObject jsonObject) {
		CollageGroup item = new CollageGroup();
		JSONObject jsonGroup = jsonObject.optJSONObject("group");
		item.id = jsonGroup.optString("id");
		item.length = jsonGroup.optInt("length");
		return item;
	}

	/**
	 * Builds a background from a "file" image or, when file is empty, from a color; height and
	 * margins use the current scale.
	 */
	private static CollageBackground parseBackground(JSONObject jsonBackground) {
		CollageBackground item = new CollageBackground();
		item.file = jsonBackground.optString("file");
		item.index = jsonBackground.optInt("index", -9999);
		item.zIndex = jsonBackground.optInt("zIndex", -9999);
		item.logicValue = jsonBackground.optDouble("logicValue", -9999.0);

		item.params = new ButtonGroup();

		// A height that is present but not a number is stored as 0 rather than skipped, e.g. "abc"
		// gives 0 × scale = 0 under key 213.
		String strHeight = jsonBackground.optString("height");
		if (!TextUtils.isEmpty(strHeight)) {
			float height = 0;
			try {
				height = Float.parseFloat(strHeight);
			} catch (NumberFormatException exception) {

			}
			item.params.put(213, height * scale);
		}

		JSONObject jsonMargin = jsonBackground.optJSONObject("margin");
		if (jsonMargin != null) {
			parseMargin(jsonMargin, item.params);
		}

		// Color and fill are exclusive: without a file, a color is read and stored under 211 only
		// when non-zero; with a file, the optional "fill" sets the scaling mode.
		if (TextUtils.isEmpty(item.file)) {
			int color = parseColor(jsonBackground);
			if (color != 0) {
				item.params.put(211, color);
			}
		} else {
			JSONObject jsonFill = jsonBackground.optJSONObject("fill");
			if (jsonFill != null) {
				parseFill(jsonFill, item.params);
			}
		}
		return item;
	}

	/**
	 * Builds an image element whose layout values go into params; the file path, relative-to id,
	 * margins, click offsets and either color or fill are each stored only when present.
	 */
	private static BitmapElement parseImage(JSONObject jsonImage,
			CollageConfig parent) {
		BitmapElement item = new BitmapElement();
		item.config = parent;
		item.id = jsonImage.optString("id", null);
		item.clickType = ClickType.fromName(jsonImage.optString("clickType",
				ClickType.NULL.getName())).getValue();
		item.zIndex = jsonImage.optInt("zIndex", parent.minAppVersion <= 12 ? -9999 : 0);

		item.params = new ButtonGroup();

		String strFile = jsonImage.optString("file");
		if (!TextUtils.isEmpty(strFile)) {
			item.params.put(200, strFile);
		}

		// commonRes is always stored, as false when absent, so key 212 always holds a Boolean.
		boolean commonRes = jsonImage.optBoolean("commonRes");
		item.params.put(212, commonRes);

		String strRelativeTo = jsonImage.optString("relativeTo");
		if (!TextUtils.isEmpty(strRelativeTo)) {
			item.params.put(9, strRelativeTo);
		}

		JSONObject jsonMargin = jsonImage.optJSONObject("margin");
		if (jsonMargin != null) {
			parseMargin(jsonMargin, item.params);
		}

		// Click offsets are read only for clickable elements; with clickType NULL, any
		// "clickOffset" is ignored.
		if (item.clickType != ClickType.NULL.getValue()) {
			JSONObject jsonTouch = jsonImage.optJSONObject("clickOffset");
			if (jsonTouch != null) {
				parseClickOffset(jsonTouch, item.params);
			}
		}

		if (TextUtils.isEmpty(strFile)) {
			int color = parseColor(jsonImage);
			if (color != 0) {
				item.params.put(211, color);
			}
		} else {
			JSONObject jsonFill = jsonImage.optJSONObject("fill");
			if (jsonFill != null) {
				parseFill(jsonFill, item.params);
			}
		}

		return item;
	}

	/**
	 * Builds a text element: strings are stored as given, while sizes, shadow, stroke and spacing
	 * values are multiplied by the current scale. A CollageElementInfo carrying the default text
	 * and max length is then attached.
	 */
	private static TextItem parseText(JSONObject jsonText, CollageConfig parent) {
		TextItem item = new TextItem();
		item.config = parent;
		item.id = jsonText.optString("id");
		item.key = jsonText.optString("groupId");
		item.angle = jsonText.optInt("angle", 0);
		item.overlay = jsonText.optBoolean("blend", false);
		// Blending requested on a platform older than Honeycomb marks the whole config with
		// blendEnabled.
		if (item.overlay && !AppUtils.isHoneycombOrLater()) {
			parent.blendEnabled = true;
		}
		item.clickType = ClickType.fromName(jsonText.optString("clickType",
				ClickType.NULL.getName())).getValue();

		item.zIndex = jsonText.optInt("zIndex", parent.minAppVersion <= 12 ? -9999 : 0);

		item.params = new ButtonGroup();

		String defaultValue = jsonText.optString("defaultValue");
		if (!TextUtils.isEmpty(defaultValue)) {
			item.params.put(400, defaultValue);
		}

		// A missing value stores nothing, while an explicit empty string stores the literal text
		// "null" under 416, so the two cases stay distinct.
		String value = jsonText.optString("value", null);
		if (!TextUtils.isEmpty(value)) {
			item.params.put(416, value);
		} else if ("".equals(value)) {
			item.params.put(416, "null");
		}

		String strFormat = jsonText.optString("format");
		if (!TextUtils.isEmpty(strFormat)) {
			item.params.put(417, strFormat);
		}
		String strLocale = jsonText.optString("locale");
		if (!TextUtils.isEmpty(strLocale)) {
			item.params.put(418, strLocale);
		}
		String strLang = jsonText.optString("lang");
		if (!TextUtils.isEmpty(strLang)) {
			item.params.put(419, strLang);
		}

		// index and length are always stored, defaulting to -9999 and 1.
		item.params.put(422, jsonText.optInt("index", -9999));
		item.params.put(423, jsonText.optInt("length", 1));

		String strCharPerLine = jsonText.optString("charPerLine");
		if (!TextUtils.isEmpty(strCharPerLine)) {
			// An unparseable charPerLine is stored as -1, whereas bad lineCount, maxLen and size
			// values below are simply not stored.
			int charPerLine = -1;
			try {
				charPerLine = Integer.parseInt(strCharPerLine);
			} catch (NumberFormatException exception) {

			}
			item.params.put(405, charPerLine);
		}

		String strLineCount = jsonText.optString("lineCount");
		if (!TextUtils.isEmpty(strLineCount)) {
			try {
				int lineCount = Integer.parseInt(strLineCount);
				item.params.put(406, lineCount);
			} catch (NumberFormatException exception) {

			}
		}

		String strMaxLen = jsonText.optString("maxLen");
		if (!TextUtils.isEmpty(strMaxLen)) {
			try {
				int maxLen = Integer.parseInt(strMaxLen);
				item.params.put(407, maxLen);
			} catch (NumberFormatException exception) {

			}
		}

		String strSize = jsonText.optString("size");
		if (!TextUtils.isEmpty(strSize)) {
			try {
				int size = Integer.parseInt(strSize);
				// Sizes are scaled and then truncated, e.g. size 25 at scale 1.5 gives 37.
				item.params.put(402, (int)(size * scale));
			} catch (NumberFormatException exception) {

			}
		}

		String strMaxSize = jsonText.optString("maxSize");
		if (!TextUtils.isEmpty(strMaxSize)) {
			try {
				int maxSize = Integer.parseInt(strMaxSize);
				item.params.put(420, (int)(maxSize * scale));
			} catch (NumberFormatException exception) {

			}
		}
		String strMinSize = jsonText.optString("minSize");
		if (!TextUtils.isEmpty(strMinSize)) {
			try {
				int minSize = Integer.parseInt(strMinSize);
				item.params.put(421, (int)(minSize * scale));
			} catch (NumberFormatException exception) {

			}
		}

		String strAlign = jsonText.optString("align");
		if (!TextUtils.isEmpty(strAlign)) {
			item.params.put(404, strAlign);
		}

		String strRelativeTo = jsonText.optString("relativeTo");
		if (!TextUtils.isEmpty(strRelativeTo)) {
			item.params.put(9, strRelativeTo);
		}

		JSONObject jsonFrame = jsonText.optJSONObject("frame");
		if (jsonFrame != null) {
			parseFrame(jsonFrame, item.params);
		}

		if (item.clickType != ClickType.NULL.getValue()) {
			JSONObject jsonTouch = jsonText.optJSONObject("clickOffset");
			if (jsonTouch != null) {
				parseClickOffset(jsonTouch, item.params);
			}
		}

		JSONObject jsonFont = jsonText.optJSONObject("font");
		if (jsonFont != null) {
			String strFontName = jsonFont.optString("name");
			if (!TextUtils.isEmpty(strFontName)) {
				item.params.put(408, strFontName);
			}
			String strFontStyle = jsonFont.optString("style");
			if (!TextUtils.isEmpty(strFontStyle)) {
				item.params.put(415, strFontStyle);
			}
		}

		// parseColor returns 0 for no color, so a color that resolves to 0 is left out as well.
		int color = parseColor(jsonText);
		if (color != 0) {
			item.params.put(401, color);
		}

		JSONObject jsonShadow = jsonText.optJSONObject("shadow");
		if (jsonShadow != null) {
			String strShadowRadius = jsonShadow.optString("radius");
			if (!TextUtils.isEmpty(strShadowRadius)) {
				float shadowRadius = 0;
				try {
					shadowRadius = Float.parseFloat(strShadowRadius);
				} catch (NumberFormatException exception) {

				}
				// As with background height, an unparseable shadow radius is stored as 0.
				item.params.put(409, shadowRadius * scale);
			}
			int shadowColor = parseColor(jsonShadow);
			if (shadowColor != 0) {
				item.params.put(412, shadowColor);
			}

			JSONObject jsonOffset = jsonShadow.optJSONObject("offset");
			if (jsonOffset != null) {
				String strOffsetX = jsonOffset.optString("x");
				String strOffsetY = jsonOffset.optString("y");
				if (!TextUtils.isEmpty(strOffsetX)) {
					try {
						float offsetX = Float.parseFloat(strOffsetX);
						item.params.put(410, offsetX * scale);
					} catch (NumberFormatException exception) {

					}
				}
				if (!TextUtils.isEmpty(strOffsetY)) {
					try {
						float offsetY = Float.parseFloat(strOffsetY);
						item.params.put(411, offsetY * scale);
					} catch (NumberFormatException exception) {

					}
				}
			}
		}

		JSONObject jsonStroke = jsonText.optJSONObject("stroke");
		if (jsonStroke != null) {
			String strStrokeRadius = jsonStroke.optString("radius");
			if (!TextUtils.isEmpty(strStrokeRadius)) {
				try {
					float strokeRadius = Float.parseFloat(strStrokeRadius);
					item.params.put(413, strokeRadius * scale);
				} catch (NumberFormatException exception) {

				}
			}
			int strokeColor = parseColor(jsonStroke);
			if (strokeColor != 0) {
				item.params.put(414, strokeColor);
			}
		}

		String background = jsonText.optString("background");
		if (!TextUtils.isEmpty(background)) {
			item.params.put(403, background);
		}

		// partIndex defaults to -1, unlike the -9999 used for the other indices.
		item.index = jsonText.optInt("partIndex", -1);
		item.multiLine = jsonText.optBoolean("vertical");
		// optDouble without a default returns NaN when the key is missing or not numeric, which is
		// how absent spacing is detected.
		Double vSpace = jsonText.optDouble("vSpace");
		if (!Double.isNaN(vSpace)) {
			item.lineSpacing = (float)(vSpace * scale);
		}
		Double hSpace = jsonText.optDouble("hSpace");
		if (!Double.isNaN(hSpace)) {
			item.lineGap = (float)(hSpace * scale);
		}

		// Each textPath entry adds one Path and one length to the item, in the same order.
		Object objTextPath = jsonText.opt("textPath");
		if (objTextPath instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray)objTextPath;
			for (int k = 0; k < jsonArray.length(); k++) {
				JSONObject jsonTextPath = jsonArray.optJSONObject(k);
				if (jsonTextPath != null) {
					parseTextPath(jsonTextPath, item);
				}
			}
		} else if (objTextPath instanceof JSONObject) {
			parseTextPath((JSONObject)objTextPath, item);
		}

		CollageElementInfo textInfo = new CollageElementInfo();
		textInfo.id = item.id;
		// Reads back values just stored, so maxLength is set only when maxLen parsed as an
		// integer.
		Object valueDefault = item.params.get(400);
		if (valueDefault != null) {
			textInfo.defaultText = (String)valueDefault;
		}
		Object valueMaxLen = item.params.get(407);
		if (valueMaxLen != null) {
			textInfo.maxLength = (Integer)valueMaxLen;
		}
		item.setTextInfo(textInfo);

		// Only texts with a groupId are registered with the config. parseText also runs for logic
		// case and default entries, so those texts are registered too when they carry a groupId.
		if (!TextUtils.isEmpty(jsonText.optString("groupId"))) {
			parent.addElement(item);
		}
		return item;
	}

	/**
	 * Turns a list of points into a Path. The first valid point starts the path, every three
	 * further points form a cubic curve, and one or two leftover points end with a line or a
	 * quadratic. The path goes into item.paths and its estimated length into item.extraItems, one
	 * of each per successful call.
	 */
	private static void parseTextPath(JSONObject jsonTextPath, TextItem item) {
		Object objPoints = jsonTextPath.opt("point");
		float lengthPath = 0.0f;
		if (objPoints instanceof JSONArray) {
			ArrayList<Float> xPoints = new ArrayList<Float>();
			ArrayList<Float> yPoints = new ArrayList<Float>();
			JSONArray arrayPath = (JSONArray)objPoints;
			Path path = new Path();
			boolean pathInit = true;
			for (int k = 0; k < arrayPath.length(); k++) {
				JSONObject jsonPoint = arrayPath.optJSONObject(k);
				if (jsonPoint != null) {
					// A point missing a numeric x or y is skipped without breaking the grouping of
					// the remaining points.
					Double x = jsonPoint.optDouble("x");
					if (!Double.isNaN(x)) {
						Double y = jsonPoint.optDouble("y");
						if (!Double.isNaN(y)) {
							if (pathInit) {
								pathInit = false;
								// count is taken from raw array entries from this point on, so it
								// can pass even when later entries prove invalid; the size check
								// after the loop covers that case.
								int count = arrayPath.length() - k;
								if (count < 2) {
									return;
								} else {
									path.incReserve(count);
								}
								path.moveTo((float)(x * scale), (float)(y * scale));
							} else {
								// Each segment's length is divided by 1.2 before it is summed. At
								// scale 1.0, a step of (3,4) adds 5 / 1.2 ≈ 4.17. The previous
								// point is the last scaled point stored in the lists.
								double dx = x * scale - xPoints.get(xPoints.size() - 1);
								double dy = y * scale - yPoints.get(yPoints.size() - 1);
								double length = Math.sqrt(dx * dx + dy * dy);
								length = length / 1.2;
								lengthPath += length;
							}
							xPoints.add((float)(x * scale));
							yPoints.add((float)(y * scale));
						}
					}
				}
			}
			if (xPoints.size() < 2) {
				return;
			}

			// Example with five points p0 to p4: k = 3 draws a cubic through p1 and p2 to p3, and
			// lastIndex 4 leaves remainder 1, so a line goes to p4. Six points end with a
			// quadratic through p4 to p5, and four points need nothing more.
			for (int k = 1; k < xPoints.size(); k++) {
				if (k % 3 == 0) {
					path.cubicTo(xPoints.get(k - 2), yPoints.get(k - 2),
							xPoints.get(k - 1), yPoints.get(k - 1),
							xPoints.get(k), yPoints.get(k));
				}
			}
			int lastIndex = xPoints.size() - 1;
			if (lastIndex % 3 == 2) {
				path.quadTo(xPoints.get(lastIndex - 1),
						yPoints.get(lastIndex - 1), xPoints.get(lastIndex),
						yPoints.get(lastIndex));
			} else if (lastIndex % 3 == 1) {
				path.lineTo(xPoints.get(lastIndex), yPoints.get(lastIndex));
			}
			item.paths.add(path);

			item.extraItems.add(lengthPath);
		}
	}

	/**
	 * Shared by every collage helper and by all calls: loadCollage resets it to 1,
	 * loadCollageStyle sets it per style, and each helper reads whatever value is current, so
	 * elements must be parsed after that assignment. loadFilter, loadFrame, loadText and
	 * loadCosmetics never read it.
	 */
	private static float scale = 0;

	/**
	 * Builds one map from case value to element overrides, then registers that same map under each
	 * name in "key"; nothing is registered when neither cases nor defaults produced an entry.
	 */
	private static void parseLogic(JSONObject jsonLogic, CollageConfig parent) {
		HashMap<String, HashMap<String, ButtonGroup>> caseList = new HashMap<String, HashMap<String, ButtonGroup>>();
		parseCase(jsonLogic, caseList, parent);

		Object objDefault = jsonLogic.opt("default");
		if (objDefault instanceof JSONObject) {
			// Defaults are parsed after cases, so a default replaces any case whose value is
			// literally DEFAULT, and with several default entries the last one wins.
			parseDefaultEntry((JSONObject)objDefault, caseList, parent);
		} else if (objDefault instanceof JSONArray) {
			JSONArray array = (JSONArray)objDefault;
			for (int i = 0; i < array.length(); i++) {
				parseDefaultEntry((JSONObject)array.opt(i), caseList, parent);
			}
		}

		if (caseList != null && caseList.size() != 0) {
			Object objKey = jsonLogic.opt("key");
			if (objKey instanceof JSONArray) {
				JSONArray array = (JSONArray)objKey;
				for (int i = 0; i < array.length(); i++) {
					String logicKey = array.optString(i);
					parent.addCase(logicKey, caseList);
				}
			} else if (objKey instanceof String) {
				parent.addCase((String)objKey, caseList);
			}
		}
	}

	/**
	 * A missing "case" leaves caseList untouched.
	 */
	private static void parseCase(JSONObject jsonLogic,
			HashMap<String, HashMap<String, ButtonGroup>> caseList,
			CollageConfig parent) {
		Object objCase = jsonLogic.opt("case");
		if (objCase == null) {
			return;
		}

		if (objCase instanceof JSONObject) {
			parseCaseEntry((JSONObject)objCase, caseList, parent);
		} else if (objCase instanceof JSONArray) {
			JSONArray array = (JSONArray)objCase;
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonCase = (JSONObject)array.opt(i);
				parseCaseEntry(jsonCase, caseList, parent);
			}
		}
	}

	/**
	 * Parses the case's texts and images into new elements and keeps only their params, keyed by
	 * element id; a repeated id keeps the later params.
	 */
	private static void parseCaseEntry(JSONObject jsonCase,
			HashMap<String, HashMap<String, ButtonGroup>> caseList,
			CollageConfig parent) {
		HashMap<String, ButtonGroup> mapLogic = new HashMap<String, ButtonGroup>();
		Object objText = jsonCase.opt("text");
		if (objText instanceof JSONArray) {
			JSONArray array = (JSONArray)objText;
			for (int i = 0; i < array.length(); i++) {
				TextItem textItem = parseText((JSONObject)array.opt(i), parent);
				mapLogic.put(textItem.id, textItem.params);
			}
		} else if (objText instanceof JSONObject) {
			TextItem textItem = parseText((JSONObject)objText, parent);
			mapLogic.put(textItem.id, textItem.params);
		}

		Object objImage = jsonCase.opt("image");
		if (objImage instanceof JSONArray) {
			JSONArray array = (JSONArray)objImage;
			for (int i = 0; i < array.length(); i++) {
				BitmapElement image = parseImage((JSONObject)array.opt(i),
						parent);
				mapLogic.put(image.id, image.params);
			}
		} else if (objImage instanceof JSONObject) {
			BitmapElement image = parseImage((JSONObject)objImage, parent);
			mapLogic.put(image.id, image.params);
		}

		// A comma list shares one override map across values, e.g. "a, b," maps both a and b to it
		// and skips the empty piece; a missing value adds nothing.
		String caseValue = jsonCase.optString("value");
		String[] values = caseValue.split(",");
		for (String value : values) {
			String trimValue = value.trim();
			if (!TextUtils.isEmpty(trimValue)) {
				caseList.put(trimValue, mapLogic);
			}
		}
	}

	/**
	 * Parses elements the same way as a case entry, but always stores the result under the key
	 * DEFAULT.
	 */
	private static void parseDefaultEntry(JSONObject jsonDefault,
			HashMap<String, HashMap<String, ButtonGroup>> caseList,
			CollageConfig parent) {
		HashMap<String, ButtonGroup> mapLogic = new HashMap<String, ButtonGroup>();
		Object objText = jsonDefault.opt("text");
		if (objText instanceof JSONArray) {
			JSONArray array = (JSONArray)objText;
			for (int i = 0; i < array.length(); i++) {
				TextItem textItem = parseText((JSONObject)array.opt(i), parent);
				mapLogic.put(textItem.id, textItem.params);
			}
		} else if (objText instanceof JSONObject) {
			TextItem textItem = parseText((JSONObject)objText, parent);
			mapLogic.put(textItem.id, textItem.params);
		}

		Object objImage = jsonDefault.opt("image");
		if (objImage instanceof JSONArray) {
			JSONArray array = (JSONArray)objImage;
			for (int i = 0; i < array.length(); i++) {
				BitmapElement image = parseImage((JSONObject)array.opt(i),
						parent);
				mapLogic.put(image.id, image.params);
			}
		} else if (objImage instanceof JSONObject) {
			BitmapElement image = parseImage((JSONObject)objImage, parent);
			mapLogic.put(image.id, image.params);
		}

		caseList.put("DEFAULT", mapLogic);
	}

	/**
	 * Stores scaled x, y, width and height as floats under keys 1 to 4 and skips any that is
	 * missing, e.g. x 40 at scale 1.5 gives 60.0f.
	 */
	private static void parseFrame(JSONObject jsonFrame, ButtonGroup params) {
		double x = jsonFrame.optDouble("x", -9999.0);
		if (x != -9999.0) {
			params.put(1, (float)(x * scale));
		}
		double y = jsonFrame.optDouble("y", -9999.0);
		if (y != -9999.0) {
			params.put(2, (float)(y * scale));
		}
		double width = jsonFrame.optDouble("width", -9999.0);
		if (width != -9999.0) {
			params.put(3, (float)(width * scale));
		}
		double height = jsonFrame.optDouble("height", -9999.0);
		if (height != -9999.0) {
			params.put(4, (float)(height * scale));
		}
	}

	/**
	 * Works like parseFrame but keeps doubles and uses keys 202 to 205, which parseFill uses for
	 * the fill frame.
	 */
	private static void parseFrameDouble(JSONObject jsonFrame,
			ButtonGroup params) {
		double x = jsonFrame.optDouble("x", -9999.0);
		if (x != -9999.0) {
			params.put(202, x * scale);
		}
		double y = jsonFrame.optDouble("y", -9999.0);
		if (y != -9999.0) {
			params.put(203, y * scale);
		}
		double width = jsonFrame.optDouble("width", -9999.0);
		if (width != -9999.0) {
			params.put(204, width * scale);
		}
		double height = jsonFrame.optDouble("height", -9999.0);
		if (height != -9999.0) {
			params.put(205, height * scale);
		}
	}

	/**
	 * The mode name defaults to the ORIGIN name and its value goes under 201; a fill frame is read
	 * only for other modes.
	 */
	private static void parseFill(JSONObject jsonFill, ButtonGroup params) {
		String mode = jsonFill.optString("mode", ScaleMode.ORIGIN.getName());
		params.put(201, ScaleMode.fromName(mode).getValue());
		if (!ScaleMode.ORIGIN.getName().equals(mode)) {
			JSONObject jsonFrame = jsonFill.optJSONObject("frame");
			if (jsonFrame != null) {
				parseFrameDouble(jsonFrame, params);
			}
		}
	}

	/**
	 * Scaled margins are stored as doubles under keys 207 (left) to 210 (bottom); missing sides
	 * are left out.
	 */
	private static void parseMargin(JSONObject jsonMargin, ButtonGroup params) {
		double left = jsonMargin.optDouble("left", -9999.0);
		if (left != -9999.0) {
			params.put(207, left * scale);
		}
		double top = jsonMargin.optDouble("top", -9999.0);
		if (top != -9999.0) {
			params.put(208, top * scale);
		}
		double right = jsonMargin.optDouble("right", -9999.0);
		if (right != -9999.0) {
			params.put(209, right * scale);
		}
		double bottom = jsonMargin.optDouble("bottom", -9999.0);
		if (bottom != -9999.0) {
			params.put(210, bottom * scale);
		}
	}

	/**
	 * Scaled click offsets go under keys 5 (left) to 8 (bottom) as doubles.
	 */
	private static void parseClickOffset(JSONObject jsonClickOffset, ButtonGroup params) {
		double left = jsonClickOffset.optDouble("left", -9999.0);
		if (left != -9999.0) {
			params.put(5, left * scale);
		}
		double top = jsonClickOffset.optDouble("top", -9999.0);
		if (top != -9999.0) {
			params.put(6, top * scale);
		}
		double right = jsonClickOffset.optDouble("right", -9999.0);
		if (right != -9999.0) {
			params.put(7, right * scale);
		}
		double bottom = jsonClickOffset.optDouble("bottom", -9999.0);
		if (bottom != -9999.0) {
			params.put(8, bottom * scale);
		}
	}

	/**
	 * Accepts either a string containing '#', parsed by Color.parseColor, or an object holding
	 * red, green, blue and alpha strings. 0 means no color, and a '#' string the platform can't
	 * parse throws IllegalArgumentException.
	 */
	private static int parseColor(JSONObject jsonObject) {
		int color = 0;
		String strColor = jsonObject.optString("color");
		if (!TextUtils.isEmpty(strColor) && strColor.contains("#")) {
			color = Color.parseColor(strColor);
		} else {
			// Without a '#' string, "color" is tried as an object, so a plain string without '#'
			// yields 0.
			jsonObject = jsonObject.optJSONObject("color");
			if (jsonObject != null) {
				color = parseRgbColor(jsonObject);
			}
		}
		return color;
	}

	private static int parseRgbColor(JSONObject jsonObject) {
		return argbFromStrings(jsonObject.optString("red"),
				jsonObject.optString("green"), jsonObject.optString("blue"),
				jsonObject.optString("alpha"));
	}

	/**
	 * Builds the clip shape and its bounding box for a photo slot, then replaces item.attributes
	 * with the bounds under keys 1 to 4 as left, top, width and height.
	 */
	private static void parsePath(JSONObject jsonPath, PhotoItem item) {
		if (jsonPath == null) {
			return;
		}
		Path path = new Path();
		RectF borderRect = new RectF();

		// shape defaults to points; an unknown shape leaves both the path and the bounds empty,
		// giving a zero-sized box at 0,0.
		String shape = jsonPath.optString("shape", "points");
		if ("points".equals(shape)) {
			Object objPoint = jsonPath.opt("point");
			TTPoint[] allPoints = null;
			if (objPoint instanceof JSONArray) {
				JSONArray array = (JSONArray)objPoint;
				allPoints = new TTPoint[array.length()];
				for (int i = 0; i < array.length(); i++) {
					TTPoint point = parsePoint((JSONObject)array.opt(i));
					allPoints[i] = point;
				}
				// Points are sorted by TTPoint's natural ordering before drawing, so the outline
				// follows that ordering rather than the JSON order.
				Arrays.sort(allPoints);
			} else if (objPoint instanceof JSONObject) {
				allPoints = new TTPoint[1];
				TTPoint point = parsePoint((JSONObject)objPoint);
				allPoints[0] = point;
			} else {
				// With no point data, a single default TTPoint is used, so the loop below adds no
				// lines.
				allPoints = new TTPoint[1];
				allPoints[0] = new TTPoint();
			}
			// Only the points shape sets clipEnabled to false; circles and rectangles keep the
			// PhotoItem default.
			item.clipEnabled = false;
			path.moveTo(allPoints[0].x, allPoints[0].y);
			borderRect.left = allPoints[0].x;
			borderRect.right = allPoints[0].x;
			borderRect.top = allPoints[0].y;
			borderRect.bottom = allPoints[0].y;
			for (int i = 1; i < allPoints.length; i++) {
				path.lineTo(allPoints[i].x, allPoints[i].y);
				if (allPoints[i].x < borderRect.left) {
					borderRect.left = allPoints[i].x;
				}
				if (allPoints[i].x > borderRect.right) {
					borderRect.right = allPoints[i].x;
				}

				if (allPoints[i].y < borderRect.top) {
					borderRect.top = allPoints[i].y;
				}
				if (allPoints[i].y > borderRect.bottom) {
					borderRect.bottom = allPoints[i].y;
				}
			}
			// Closing joins the last point back to the first, so the outline is a closed polygon.
			path.close();
		} else if ("circle".equals(shape)) {
			JSONObject jsonCircle = jsonPath.optJSONObject("circle");
			if (jsonCircle != null) {
				double radius = jsonCircle.optDouble("radius", -9999.0);
				double x = jsonCircle.optDouble("x", -9999.0);
				double y = jsonCircle.optDouble("y", -9999.0);
				// Example: center 100,80 and radius 50 at scale 2 give a circle at 200,160 with
				// radius 100 and bounds 100 to 300 by 60 to 260.
				if (radius > 0 && x != -9999.0 && y != -9999.0) {
					path.addCircle((float)(x * scale), (float)(y * scale),
							(float)(radius * scale), Path.Direction.CW);
					borderRect.left = (float)(x - radius) * scale;
					borderRect.right = (float)(x + radius) * scale;
					borderRect.top = (float)(y - radius) * scale;
					borderRect.bottom = (float)(y + radius) * scale;
				}
			}
		} else if ("rectangle".equals(shape) || "oval".equals(shape)) {
			JSONObject jsonRect = jsonPath.optJSONObject("rect");
			if (jsonRect != null) {
				double x = jsonRect.optDouble("x", -9999.0);
				double y = jsonRect.optDouble("y", -9999.0);
				double width = jsonRect.optDouble("width", -9999.0);
				double height = jsonRect.optDouble("height", -9999.0);
				// Rectangle and oval share the same scaled box; the oval is the ellipse inscribed
				// in it.
				if (width > 0 && height > 0 && x != -9999.0 && y != -9999.0) {
					borderRect.left = (float)(x * scale);
					borderRect.right = (float)((x + width) * scale);
					borderRect.top = (float)(y * scale);
					borderRect.bottom = (float)((y + height) * scale);
					RectF rect = new RectF(borderRect.left, borderRect.top,
							borderRect.right, borderRect.bottom);
					if ("rectangle".equals(shape)) {
						path.addRect(rect, Path.Direction.CW);
					} else {
						path.addOval(rect, Path.Direction.CW);
					}
				}
			}
		}

		item.path = path;
		ButtonGroup itemInfo = new ButtonGroup();
		itemInfo.put(1, borderRect.left);
		itemInfo.put(2, borderRect.top);
		itemInfo.put(3, borderRect.right - borderRect.left);
		itemInfo.put(4, borderRect.bottom - borderRect.top);
		item.attributes = itemInfo;
	}

	/**
	 * x and y are read as ints, scaled, then truncated again, e.g. x 45 at scale 1.5 gives 67.
	 */
	private static TTPoint parsePoint(JSONObject jsonPoint) {
		TTPoint point = new TTPoint();
		point.index = jsonPoint.optInt("index");
		point.x = (int)(jsonPoint.optInt("x") * scale);
		point.y = (int)(jsonPoint.optInt("y") * scale);
		return point;
	}

	/**
	 * Reads the whole stream into memory, runs Coffee.transform on the bytes and returns the
	 * result as a new stream; closing the input is left to the caller.
	 */
	private static InputStream decodeStream(InputStream inputStream)
			throws IOException {
		byte[] bufArray = StreamUtils.readBytes(inputStream);
		byte[] resultConfig = Coffee.transform(bufArray);
		return StreamUtils.toInputStream(resultConfig);
	}

	/**
	 * Builds a color only when all four channels are present. A zero red, green or blue is raised
	 * to 1, so all-zero channels can't produce 0, which callers read as no color; e.g. 0,0,0 with
	 * alpha 0 gives argb(0,1,1,1). A non-numeric channel throws NumberFormatException.
	 */
	private static int argbFromStrings(String red, String green, String blue,
			String alpha) {
		int color = 0;
		if (!TextUtils.isEmpty(alpha) && !TextUtils.isEmpty(red)
				&& !TextUtils.isEmpty(green) && !TextUtils.isEmpty(blue)) {
			int a = Integer.parseInt(alpha);
			int r = Integer.parseInt(red);
			r = r == 0 ? 1 : r;
			int g = Integer.parseInt(green);
			g = g == 0 ? 1 : g;
			int b = Integer.parseInt(blue);
			b = b == 0 ? 1 : b;
			color = Color.argb(a, r, g, b);
		}
		return color;
	}

	/**
	 * Returns null unless the config has a "filter" object with a name. Fore and back params are
	 * copied from their arrays with the type string mapped to a number, and non-object entries are
	 * skipped.
	 */
	public static FilterInfo loadFilter(Context context, String resourceUri, String zipEntryName) {
		FilterInfo config = null;
		JSONObject jsonRoot = readJson(resourceUri, zipEntryName);
		if (jsonRoot != null) {
			JSONObject jsonFilter = jsonRoot.optJSONObject("filter");
			if (jsonFilter != null) {
				String name = jsonFilter.optString("name", null);
				if (name != null) {
					config = new FilterInfo();
					config.dir = resourceUri;
					config.name = name;
					config.thumb = jsonFilter.optString("thumb", null);
					// A missing foreId or backId defaults to the same MIC_LENS name.
					config.foreFilter = jsonFilter.optString("foreId", "MIC_LENS");
					config.alphaFilter = jsonFilter.optString("backId", "MIC_LENS");

					JSONArray jsonForeParams = jsonFilter
							.optJSONArray("foreParams");
					if (jsonForeParams != null) {
						config.foreParams = new ArrayList<FilterParam>();
						for (int i = 0; i < jsonForeParams.length(); i++) {
							Object objParam = jsonForeParams.opt(i);
							if (objParam instanceof JSONObject) {
								JSONObject jsonParam = (JSONObject)objParam;
								FilterParam param = new FilterParam();
								param.key = jsonParam.optString("name", null);
								param.value = jsonParam.optString("value", null);
								String type = jsonParam.optString("type", null);
								// image maps to 1, int to 0 and float to 2; any other or missing
								// type leaves FilterParam's own default.
								if ("image".equals(type)) {
									param.type = 1;
								} else if ("int".equals(type)) {
									param.type = 0;
								} else if ("float".equals(type)) {
									param.type = 2;
								}
								config.foreParams.add(param);
							}
						}
					}

					JSONArray jsonBackParams = jsonFilter
							.optJSONArray("backParams");
					if (jsonBackParams != null) {
						config.alphaParams = new ArrayList<FilterParam>();
						for (int i = 0; i < jsonBackParams.length(); i++) {
							Object objParam = jsonBackParams.opt(i);
							if (objParam instanceof JSONObject) {
								JSONObject jsonParam = (JSONObject)objParam;
								FilterParam param = new FilterParam();
								param.key = jsonParam.optString("name", null);
								param.value = jsonParam.optString("value", null);
								String type = jsonParam.optString("type", null);
								if ("image".equals(type)) {
									param.type = 1;
								} else if ("int".equals(type)) {
									param.type = 0;
								} else if ("float".equals(type)) {
									param.type = 2;
								}
								config.alphaParams.add(param);
							}
						}
					}
				}
			}
		}
		return config;
	}

	// 贴框信息
	public static FrameInfo loadFrame(Context context, String resourceUri, String zipEntryName) {
		// Copies the "frame" object's descriptive fields without scaling or validation, and
		// missing strings stay null.
		FrameInfo config = null;
		JSONObject jsonRoot = readJson(resourceUri, zipEntryName);
		if (jsonRoot != null) {
			JSONObject jsonFrame = jsonRoot.optJSONObject("frame");
			if (jsonFrame != null) {
				config = new FrameInfo();
				config.version = jsonFrame.optString("version", null);
				config.minAppVersion = jsonFrame.optInt("minAppVersion", 0);
				config.thumb = jsonFrame.optString("thumb", null);
				config.id = jsonFrame.optString("id", null);
				config.fileName = jsonFrame.optString("resource", null);
				config.frameType = jsonFrame.optString("frameType", null);
			}
		}
		return config;
	}

	// 文字信息
	public static TextInfo loadText(Context context, String resourceUri, String zipEntryName) {
		// Reads a text sticker config and applies no scale. Colors and integer lists are parsed
		// directly, so a malformed color, or a non-integer in the shadow offset, textMargin or
		// textPath, throws instead of being skipped.
		TextInfo config = null;
		JSONObject jsonRoot = readJson(resourceUri, zipEntryName);
		if (jsonRoot != null) {
			JSONObject jsonText = jsonRoot.optJSONObject("text");
			if (jsonText != null) {
				config = new TextInfo();
				config.version = jsonText.optString("version", null);
				config.minAppVersion = jsonText.optInt("minAppVersion", 0);
				config.thumb = jsonText.optString("thumb", null);
				config.id = jsonText.optString("id", null);
				config.imageName = jsonText.optString("resource", null);

				config.initScale = parseInitScale(jsonText);

				parseTextMargin(jsonText, config);

				config.defaultText = jsonText.optString("textDefault", "");
				// A missing textColor, and likewise a missing stroke or shadow color below,
				// defaults to opaque white.
				config.textColor = Color.parseColor(jsonText.optString("textColor",
						"#FFFFFFFF"));
				config.fontType = jsonText.optInt("fontName", 0);
				config.fontSize = jsonText.optInt("fontSize", 50);

				config.angle = (float)jsonText.optDouble("angle", 0);
				config.vertical = jsonText.optBoolean("vertical", false);

				config.vSpace = (float)jsonText.optDouble("vSpace", 0);
				config.hSpace = (float)jsonText.optDouble("hSpace", 0);
				config.maxLen = jsonText.optInt("maxLen", 0);
				JSONObject jsonStroke = jsonText.optJSONObject("stroke");
				if (jsonStroke != null) {
					config.hasStroke = true;
					String strWidth = jsonStroke.optString("width");
					if (!TextUtils.isEmpty(strWidth)) {
						try {
							config.strokeWidth = Float.parseFloat(strWidth);
						} catch (NumberFormatException exception) {

						}
					}
					config.strokeColor = Color.parseColor(jsonStroke.optString("color",
							"#FFFFFFFF"));
				}
				JSONObject jsonShadow = jsonText.optJSONObject("shadow");
				if (jsonShadow != null) {
					config.hasShadow = true;
					// offset is an "x,y" string, e.g. "3,4" gives 3 and 4; anything that doesn't
					// split into exactly two parts keeps 0,0.
					String[] offset = jsonShadow.optString("offset", "0,0")
							.split(",");
					int[] shadowOffset = new int[]{ 0, 0 };
					if (offset != null && offset.length == 2) {
						shadowOffset[0] = Integer.parseInt(offset[0].trim());
						shadowOffset[1] = Integer.parseInt(offset[1].trim());
					}
					String strRadius = jsonShadow.optString("radius");
					float shadowRadius = 0;
					if (!TextUtils.isEmpty(strRadius)) {
						try {
							shadowRadius = Float.parseFloat(strRadius);
						} catch (NumberFormatException exception) {

						}
					}
					int shadowColor = Color.parseColor(jsonShadow.optString(
							"color", "#FFFFFFFF"));
					config.shadow = new ShadowAction(shadowRadius, shadowOffset[0],
							shadowOffset[1], shadowColor);
				}

				// textPath holds four "x,y" strings, each defaulting to 0,0. The cubic path is
				// built only when all four split into two parts, e.g. "10,20,30" for point1 leaves
				// three points and no path.
				JSONObject jsonTextPath = jsonText.optJSONObject("textPath");
				if (jsonTextPath != null) {
					String[] point0 = jsonTextPath.optString("point0", "0,0")
							.split(",");
					ArrayList<Point> points = new ArrayList<Point>();
					if (point0 != null && point0.length == 2) {
						Point p = new Point();
						p.x = Integer.parseInt(point0[0].trim());
						p.y = Integer.parseInt(point0[1].trim());
						points.add(p);
					}
					String[] point1 = jsonTextPath.optString("point1", "0,0")
							.split(",");
					if (point1 != null && point1.length == 2) {
						Point p = new Point();
						p.x = Integer.parseInt(point1[0].trim());
						p.y = Integer.parseInt(point1[1].trim());
						points.add(p);
					}
					String[] point2 = jsonTextPath.optString("point2", "0,0")
							.split(",");
					if (point2 != null && point2.length == 2) {
						Point p = new Point();
						p.x = Integer.parseInt(point2[0].trim());
						p.y = Integer.parseInt(point2[1].trim());
						points.add(p);
					}
					String[] point3 = jsonTextPath.optString("point3", "0,0")
							.split(",");
					if (point3 != null && point3.length == 2) {
						Point p = new Point();
						p.x = Integer.parseInt(point3[0].trim());
						p.y = Integer.parseInt(point3[1].trim());
						points.add(p);
					}

					if (points.size() == 4) {
						config.textPath = new Path();
						config.textPath.moveTo(points.get(0).x, points.get(0).y);
						config.textPath.cubicTo(points.get(1).x, points.get(1).y,
								points.get(2).x, points.get(2).y,
								points.get(3).x, points.get(3).y);
					}
				}
			}
		}
		return config;
	}

	/**
	 * Defaults to 1 when initScale is missing or not a number.
	 */
	private static float parseInitScale(JSONObject jsonText) {
		float initScale = 1f;
		String strScale = jsonText.optString("initScale", "1");
		try {
			initScale = Float.parseFloat(strScale);
		} catch (NumberFormatException exception) {

		}
		return initScale;
	}

	/**
	 * textMargin is "left,top,right,bottom"; any other number of parts leaves the config's margins
	 * unchanged.
	 */
	private static void parseTextMargin(JSONObject jsonText, TextInfo config) {
		String[] textMargin = jsonText.optString("textMargin", "0,0,0,0")
				.split(",");
		if (textMargin != null && textMargin.length == 4) {
			config.marginLeft = Integer.parseInt(textMargin[0].trim());
			config.marginTop = Integer.parseInt(textMargin[1].trim());
			config.marginRight = Integer.parseInt(textMargin[2].trim());
			config.marginBottom = Integer.parseInt(textMargin[3].trim());
		}
	}

	// 美妆效果信息
	public static CosmeticsInfo loadCosmetics(Context context, String resourceUri, String zipEntryName) {
		// Builds cosmetics params from the "params" array. Entries without a type are skipped, and
		// type names other than image, auto and color keep only id, enum, alpha and param0.
		CosmeticsInfo config = null;
		JSONObject jsonRoot = readJson(resourceUri, zipEntryName);
		if (jsonRoot != null) {
			JSONObject jsonCosmetics = jsonRoot.optJSONObject("cosmetics");
			if (jsonCosmetics != null) {
				config = new CosmeticsInfo();
				config.resourcePath = resourceUri;

				JSONArray jsonParams = jsonCosmetics.optJSONArray("params");
				if (jsonParams != null) {
					config.params = new ArrayList<CosmeticsParam>();
					for (int i = 0; i < jsonParams.length(); i++) {
						Object objParam = jsonParams.opt(i);
						if (objParam instanceof JSONObject) {
							JSONObject jsonParam = (JSONObject)objParam;
							String typeName = jsonParam.optString("type", null);
							if (typeName != null) {
								CosmeticsParam param = new CosmeticsParam();
								param.id = jsonParam.optInt("id", -1);
								param.enumName = jsonParam.optString("enum", null);

								if ("image".equals(typeName)) {
									param.type = 1;
									param.image = jsonParam.optString("image", null);
									param.index = jsonParam.optInt("index", 0);
								} else if ("auto".equals(typeName)) {
									param.category = jsonParam.optString("category", null);
									param.type = 2;
									param.name = jsonParam.optString("name", null);
								} else if ("color".equals(typeName)) {
									param.type = 0;
									String color = jsonParam.optString("color", null);
									if (color != null) {
										// Only the RGB channels of the parsed color are kept, e.g.
										// "#FF8040" gives red 255, green 128 and blue 64; alpha
										// comes from the separate "alpha" field, defaulting to -1.
										int colorValue = Color.parseColor(color);
										param.red = (colorValue & 0x00FF0000) >> 16;
										param.green = (colorValue & 0x0000FF00) >> 8;
										param.blue = (colorValue & 0x000000FF);
									}
								}

								param.alpha = jsonParam.optInt("alpha", -1);
								param.param0 = jsonParam.optInt("param0", 0);

								config.params.add(param);
							}
						}
					}
				}

				JSONObject params1 = jsonCosmetics.optJSONObject("params");
				if (params1 != null) {
				}
			}
		}
		return config;
	}

}
