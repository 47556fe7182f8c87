/*
 * Holds the metadata of one material record and converts it between three forms: a database row
 * read through loadFromCursor, ContentValues built by toContentValues for writes, and a Parcel
 * written by writeToParcel and read back by the Parcel constructor through CREATOR. When the
 * shorter constructor or a cursor load leaves width or height unset or non-positive, both are
 * taken from getDefaultSize, so those paths always end with a positive size. Static helpers map a
 * category id to a content URI under ResourceProvider.AUTHORITY. They also map a category and sub
 * category pair to a small index and back again.
 */
package com.tencent.ttpic.logic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

/**
 * All fields are public and mutable, so any holder can change them between a load and a write. The
 * column keys in loadFromCursor and toContentValues are the same strings, but rowId is only read
 * from _ID and is never written.
 */
public final class MaterialMetaData implements Parcelable, BaseColumns,ContentValuesProvider {

    /**
     * All category URIs sit under the material path of the same authority.
     */
    public static final Uri materialUri =
            Uri.parse("content://" + ResourceProvider.AUTHORITY + "/material");
    public static final Uri textUri = Uri.parse(
            "content://" + ResourceProvider.AUTHORITY + "/material/text");
    public static final Uri frameUri = Uri.parse(
            "content://" + ResourceProvider.AUTHORITY + "/material/frame");
    public static final Uri collageUri =
            Uri.parse("content://" + ResourceProvider.AUTHORITY + "/material/collage");
    public static final Uri batchUri = Uri.parse(
            "content://" + ResourceProvider.AUTHORITY + "/material/batch");
    public static final Uri buckleUri = Uri.parse(
            "content://" + ResourceProvider.AUTHORITY + "/material/buckle");
    /**
     * getUriForCategory has no cosmetics case, so an id of "cosmetics" maps to materialUri rather
     * than to this URI.
     */
    public static final Uri cosmeticsUri =
            Uri.parse("content://" + ResourceProvider.AUTHORITY + "/material/cosmetics");
    /**
     * Parcelable requires a public static field with exactly this name to rebuild instances.
     */
    public static final Creator CREATOR = new MaterialMetaDataCreator();

    /**
     * Filled only from the _ID column on a cursor load and carried through a Parcel;
     * toContentValues leaves it out.
     */
    public int rowId;
    public String materialId;
    public String materialName;
    public String description;
    public String categoryId;
    public String subCategoryId;
    public String thumbUrl;
    public String bigThumbUrl;
    public String packageUrl;
    public String path;
    /**
     * Stays 5 unless a constructor argument or a mini_spt_version column replaces it.
     */
    public int miniSptVersion = 5;
    public int version;
    public int mask = 0;
    public int flag;
    public int status = 0;
    public int priority;
    public int priorityLocal;
    public long created;
    public long modified;
    public int type = 2;
    /**
     * Starts at 0 with the no-argument constructor and only becomes positive once a cursor load or
     * the shorter constructor applies the default size.
     */
    public int width;
    public int height;

    /**
     * Leaves every field at its declared default, so width and height stay 0 until something sets
     * them.
     */
    public MaterialMetaData(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later value.
     */
    public MaterialMetaData(Parcel source){
        rowId = source.readInt();
        materialId = source.readString();
        materialName = source.readString();
        description = source.readString();
        categoryId = source.readString();
        subCategoryId = source.readString();
        thumbUrl = source.readString();
        bigThumbUrl = source.readString();
        packageUrl = source.readString();
        path = source.readString();
        miniSptVersion = source.readInt();
        version = source.readInt();
        mask = source.readInt();
        flag = source.readInt();
        status = source.readInt();
        priority = source.readInt();
        priorityLocal = source.readInt();
        type = source.readInt();
        width=source.readInt();
        height=source.readInt();
        // The longs come after width and height here, not in declaration order, to match
        // writeToParcel.
        created = source.readLong();
        modified = source.readLong();
    }

    /**
     * Fields not passed here, such as bigThumbUrl, packageUrl, flag, status, priority and type,
     * keep their declared defaults.
     */
    public MaterialMetaData(
            String materialId,
            String materialName,
            String description,
            String categoryId,
            String subCategoryId,
            String thumbUrl,
            String path,
            int miniSptVersion,
            int version,
            int priorityLocal,
            int mask,
            int w,
            int h)

    {
        // Stores w and h exactly as given, even zero or negative, and applies no default-size
        // fallback, unlike the shorter constructor and loadFromCursor.
        this.materialId = materialId;
        this.materialName = materialName;
        this.description = description;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        this.path = path;
        this.thumbUrl = thumbUrl;
        this.miniSptVersion = miniSptVersion;
        this.version = version;
        this.priorityLocal = priorityLocal;
        this.mask = mask;
        this.width=w;
        this.height=h;
    }

    public MaterialMetaData(
            String materialId,
            String materialName,
            String description,
            String categoryId,
            String subCategoryId,
            String thumbUrl,
            String path,
            int miniSptVersion,
            int version,
            int priorityLocal,
            int mask) {
        // Width and height of 1 are placeholders. The lines below replace them with the category's
        // default size.
        this(materialId, materialName, description, categoryId, subCategoryId, thumbUrl, path, miniSptVersion, version, priorityLocal, mask,1,1);
        // For example, category "batch" with sub category "batch_6" gives width 390 and height
        // 258, while "frame" gives 1 and 1.
        int whArray[] = MaterialMetaData.getDefaultSize(categoryId, subCategoryId);
        this.width = whArray[0];
        this.height = whArray[1];

    }

    /**
     * Matches the category and sub category case-insensitively, and a null id simply falls
     * through. Collage gives 3x4, batch_6 gives 390x258, and anything else gives 1x1. Both entries
     * are always positive.
     */
    public static int[] getDefaultSize(String categoryId,String subCategoryId){
        // A new array is built on every call, so a caller may keep or change the result without
        // affecting later calls.
        int[] whArray = new int[2];
        if("collage".equalsIgnoreCase(categoryId)){
            whArray[0]=3;
            whArray[1]=4;
        }else if("batch".equalsIgnoreCase(categoryId)
                ){
            // The sub category is checked only under batch; collage ignores it, so collage_story
            // and collage_long both get 3x4.
            if("batch_6".equalsIgnoreCase(subCategoryId)){
                whArray[0]=390;
                whArray[1]=258;
            }else{
                whArray[0]=1;
                whArray[1]=1;
            }
        }else {
            whArray[0]=1;
            whArray[1]=1;
        }
        return whArray;
    }

    /**
     * Only columns present in the cursor overwrite fields. Absent ones keep their current values,
     * such as the defaults miniSptVersion 5 and type 2. Returns this so the call can be chained.
     */
    public MaterialMetaData loadFromCursor(Cursor cursor) {
        // getColumnIndex returns -1 for a missing column, and each check below uses that to skip
        // the field instead of failing.
        int columnIndex = cursor.getColumnIndex(_ID);
        if (columnIndex != -1) {
            rowId = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("id");
        if (columnIndex != -1) {
            materialId = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("name");
        if (columnIndex != -1) {
            materialName = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("desc");
        if (columnIndex != -1) {
            description = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("category_id");
        if (columnIndex != -1) {
            categoryId = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("sub_category_id");
        if (columnIndex != -1) {
            subCategoryId = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("thumb_url");
        if (columnIndex != -1) {
            thumbUrl = cursor.getString(columnIndex);
        }
        // Width and height are read before the fallback at the end, which then looks at whatever
        // these two columns stored.
        columnIndex = cursor.getColumnIndex("w");
        if (columnIndex != -1) {
            width = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("h");
        if (columnIndex != -1) {
            height = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("big_thumb_url");
        if (columnIndex != -1) {
            bigThumbUrl = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("package_url");
        if (columnIndex != -1) {
            packageUrl = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("path");
        if (columnIndex != -1) {
            path = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("mini_spt_version");
        if (columnIndex != -1) {
            miniSptVersion = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("mask");
        if (columnIndex != -1) {
            mask = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("flag");
        if (columnIndex != -1) {
            flag = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("status");
        if (columnIndex != -1) {
            status = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("version");
        if (columnIndex != -1) {
            version = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("priority");
        if (columnIndex != -1) {
            priority = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("priority_local");
        if (columnIndex != -1) {
            priorityLocal = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("type");
        if (columnIndex != -1) {
            type = cursor.getInt(columnIndex);
        }
        // created and modified are read as longs, which matches the long values toContentValues
        // puts under the same keys.
        columnIndex = cursor.getColumnIndex("created");
        if (columnIndex != -1) {
            created = cursor.getLong(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("modified");
        if (columnIndex != -1) {
            modified = cursor.getLong(columnIndex);
        }
        // fall back to the category's default size when none is stored
        if (this.width <= 0 || this.height <= 0) {
            // Both sides are replaced even if only one is bad. For example, w 500 and h 0 under
            // "collage" ends as 3x4, so the stored 500 is lost; w 0 and h 0 under "text" ends as
            // 1x1.
            int[] whArray=getDefaultSize(this.categoryId,this.subCategoryId);
            this.width = whArray[0];
            this.height = whArray[1];
        }
        return this;
    }

    @Override
    public ContentValues toContentValues() {
        // Every field except rowId is put, null strings included, so a row written here and read
        // back by loadFromCursor restores the same values apart from _ID.
        final ContentValues cv = new ContentValues();
        cv.put("id", materialId);
        cv.put("name", materialName);
        cv.put("desc", description);
        cv.put("category_id", categoryId);
        cv.put("sub_category_id", subCategoryId);
        cv.put("thumb_url", thumbUrl);
        // Width and height are written as they stand, so a zero size from the no-argument
        // constructor is stored as 0 and replaced by the default size when the row is loaded
        // again.
        cv.put("w", width);
        cv.put("h", height);
        cv.put("big_thumb_url", bigThumbUrl);
        cv.put("package_url", packageUrl);
        cv.put("path", path);
        cv.put("mini_spt_version", miniSptVersion);
        cv.put("mask", mask);
        cv.put("flag", flag);
        cv.put("status", status);
        cv.put("version", version);
        cv.put("priority", priority);
        cv.put("priority_local", priorityLocal);
        cv.put("type", type);
        cv.put("created", created);
        cv.put("modified", modified);
        return cv;
    }

    /**
     * Uses case-sensitive equals, unlike getDefaultSize. For example, "Batch" with "batch_6" gets
     * -1 here but 390x258 there. Null ids, the text and frame categories and unknown pairs all
     * give -1, while known pairs give 0 to 7.
     */
    @Deprecated
    public int getSubCategoryIndex() {
        int subCategoryIndex = -1;
        if ("collage".equals(categoryId)) {
            if ("collage_story".equals(subCategoryId)) {
                subCategoryIndex = 0;
            } else if ("collage_long".equals(subCategoryId)) {
                subCategoryIndex = 1;
            }
        } else if ("batch".equals(categoryId)) {
            if ("batch_4".equals(subCategoryId)) {
                subCategoryIndex = 2;
            } else if ("batch_6".equals(subCategoryId)) {
                subCategoryIndex = 3;
            } else if ("batch_9".equals(subCategoryId)) {
                subCategoryIndex = 4;
            }
        } else if ("buckle".equals(categoryId)) {
            if ("buckle_3d".equals(subCategoryId)) {
                subCategoryIndex = 5;
            }else if ("buckle_art".equals(subCategoryId)) {
                subCategoryIndex = 6;
            }else if ("buckle_scene".equals(subCategoryId)) {
                subCategoryIndex = 7;
            }
        }
        return subCategoryIndex;
    }

    /**
     * Inverse of getSubCategoryIndex for indices 0 to 7. Any other index, including -1, returns
     * null. The two tables must be changed together.
     */
    public static String[] getCategoryPair(int subCategoryIndex) {
        // The switch has no default, so the null set here is what is returned for any index
        // outside 0 to 7.
        String[] categoryPair = null;
        switch (subCategoryIndex) {
            case 0:
                categoryPair = new String[]{
                        "collage", "collage_story"
                };
                break;
            case 1:
                categoryPair = new String[]{
                        "collage", "collage_long"
                };
                break;
            case 2:
                categoryPair = new String[]{
                        "batch",
                        "batch_4"
                };
                break;
            case 3:
                categoryPair = new String[]{
                        "batch",
                        "batch_6"
                };
                break;
            case 4:
                categoryPair = new String[]{
                        "batch",
                        "batch_9"
                };
                break;
            case 5:
                categoryPair = new String[]{"buckle",
                        "buckle_3d"};
                break;
            case 6:
                categoryPair = new String[]{"buckle",
                        "buckle_art"};
                break;
            case 7:
                categoryPair = new String[]{"buckle",
                        "buckle_scene"};
                break;
        }
        return categoryPair;
    }

    /**
     * The low-bit test also holds for negative numbers. For example, -3 & 1 is 1, so -3 counts as
     * odd.
     */
    public static boolean isEven(int number) {
        // Zero gives 0 & 1 == 0 and so counts as even.
        return (number & 1) == 0;
    }

    /**
     * Needs an exact, case-sensitive match. A null or unknown id falls back to materialUri.
     */
    public static Uri getUriForCategory(String catagoryId) {
        // The ids are tested in the order text, frame, collage, batch, buckle, and the first match
        // wins; "cosmetics" falls through to materialUri.
        return "text".equals(catagoryId)
                ? textUri : "frame".equals(catagoryId)
                        ? frameUri : "collage".equals(catagoryId)
                                ? collageUri : "batch".equals(catagoryId)
                                        ? batchUri : "buckle".equals(catagoryId)
                                                ? buckleUri : materialUri;
    }

    @Override
    public String toString() {
        // Only id, name, category, sub category, mask, flag and status appear; urls, path, size,
        // versions and timestamps are left out.
        return "MaterialMetaData{" + "id='" + materialId + '\''
                + ", name='" + materialName + '\''
                + ", categoryId='" + categoryId + '\'' + ", subCategoryId='"
                + subCategoryId + '\'' + ", mask=" + mask + ", flag=" + flag
                + ", status=" + status + '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 tells the Parcelable framework that the written data holds no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor. The ints and strings come first and
        // the two longs last.
        dest.writeInt(rowId);
        // writeString accepts null, and readString in the Parcel constructor returns null at the
        // same position, so unset string fields survive the round trip as null.
        dest.writeString(materialId);
        dest.writeString(materialName);
        dest.writeString(description);
        dest.writeString(categoryId);
        dest.writeString(subCategoryId);
        dest.writeString(thumbUrl);
        dest.writeString(bigThumbUrl);
        dest.writeString(packageUrl);
        dest.writeString(path);
        dest.writeInt(miniSptVersion);
        dest.writeInt(version);
        dest.writeInt(mask);
        dest.writeInt(flag);
        dest.writeInt(status);
        dest.writeInt(priority);
        dest.writeInt(priorityLocal);
        dest.writeInt(type);
        dest.writeInt(width);
        dest.writeInt(height);
        // The two longs must stay after width and height here because the Parcel constructor reads
        // them last. Moving them on only one side would shift every later value.
        dest.writeLong(created);
        dest.writeLong(modified);
    }
}
