/*
 * Reads images and albums from the external MediaStore images table. queryPhotos turns a
 * recent-images cursor or a per-album cursor into PicFileStruct objects, each with an id and, when
 * the stored coordinates look valid, a location. queryBuckets builds one BucketInfo per album,
 * with a cover and a count of distinct paths. Query failures are caught, so callers see null
 * cursors, null lists or a zero count rather than exceptions; every cursor that is not returned to
 * the caller is closed here, and returned cursors must be closed by the caller.
 */
package com.tencent.ttpic.module.browser;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.ttpic.logic.model.BucketInfo;
import com.tencent.ttpic.logic.model.PicFileStruct;
import com.tencent.ttpic.logic.model.PoiData;

import java.util.ArrayList;

public class MediaStoreQuery {

    /**
     * queryPhotos reads the id, path, latitude and longitude columns by name with
     * getColumnIndexOrThrow, so dropping any of them from this projection makes that lookup fail.
     */
    private static final String[] IMAGE_PROJECTION = {
            "DISTINCT " + MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.LATITUDE,
            MediaStore.Images.ImageColumns.LONGITUDE};

    private static final String[] BUCKET_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATA};

    private static final String[] DISTINCT_DATA_PROJECTION = new String[]{
            "DISTINCT " + MediaStore.Images.ImageColumns.DATA,
    };

    /**
     * A null bucket means no album filter, so queryPhotos then reads the 1500 most recent images
     * of at least 20 KB.
     */
    public static ArrayList queryPhotosByBucket(Context context, BucketInfo bucket) {
        String bucketId = null;
        if (bucket != null) {
            bucketId = bucket.getBucketId();
        }
        return queryPhotos(context, bucketId);
    }

    public static ArrayList queryPhotos(Context context, String bucketId) {
        ArrayList photoList = null;
        Cursor cursor = null;
        try {
            // Only null selects recent photos; an empty id reaches queryBucketCursor, which then
            // lists every nonempty image with no album filter.
            if (null == bucketId) {
                cursor = queryRecentCursor(context, 1500);
            } else {
                cursor = queryBucketCursor(context, bucketId);
            }

            // No rows or a failed query leave photoList null rather than empty, so callers must
            // check for null.
            if (cursor != null && cursor.getCount() > 0) {
                photoList = new ArrayList(cursor.getCount());
                int columnIndexId = cursor.getColumnIndexOrThrow(
                        MediaStore.Images.ImageColumns._ID);
                int columnIndexData = cursor.getColumnIndexOrThrow(
                        MediaStore.Images.ImageColumns.DATA);
                int columnIndexLatitude = cursor.getColumnIndexOrThrow(
                        MediaStore.Images.ImageColumns.LATITUDE);
                int columnIndexLongitude = cursor.getColumnIndexOrThrow(
                        MediaStore.Images.ImageColumns.LONGITUDE);
                while (cursor.moveToNext()) {
                    String pathToImage = cursor.getString(columnIndexData);
                    float latitude = cursor.getFloat(columnIndexLatitude);
                    float longitude = cursor.getFloat(columnIndexLongitude);

                    PicFileStruct pic = PicFileStruct.fromPath(pathToImage);
                    // Paths for which PicFileStruct.fromPath returns null are skipped, so the list
                    // can be shorter than the cursor.
                    if (pic != null) {
                        // Both coordinates must be nonzero and strictly within ±181. For example,
                        // latitude 0 with longitude 120 gets no location, because a zero value is
                        // treated as missing.
                        if (latitude != 0 && longitude != 0 && latitude < 181 && latitude > -181
                                && longitude < 181 && longitude > -181) {
                            pic.setPoi(new PoiData(longitude, latitude, 0.0, 0.0));
                        }
                        pic.setId(cursor.getLong(columnIndexId));
                        photoList.add(pic);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photoList;
    }

    /**
     * Returns images newest first, limited to one album when bucketId is nonempty, with the id
     * bound as a query argument. Any failure is swallowed and yields null, and the caller owns the
     * returned cursor and must close it.
     */
    public static Cursor queryBucketCursor(Context context,
                                           String bucketId) {
        String selection = bucketId;
        String where = null;
        String[] whereArgs = null;
        if (isNullOrEmpty(selection)) {
            where = "_size>0";
        } else {
            where = new StringBuilder().append("bucket_id").append("=?")
                    .append(" and _size>0").toString();
            whereArgs = new String[]{selection};
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, where,
                    whereArgs, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        } catch (Throwable e) {
        }
        return cursor;
    }

    public static Cursor queryRecentCursor(Context context, int limit) {
        return queryImageCursor(context, limit, 20 * 1024, false);
    }

    /**
     * Builds a size filter, and optionally a filter against future modification times, then caps
     * the row count by appending the limit to the sort-order text. Example: queryRecentCursor asks
     * for at most 1500 rows of 20480 bytes or more, newest first. Returns null on failure, and the
     * caller closes the cursor.
     */
    public static Cursor queryImageCursor(Context context, int limit, int minByteSize,
                                          boolean limitByDate) {
        StringBuilder where = new StringBuilder();
        where.append(MediaStore.Images.ImageColumns.SIZE)
                .append(">=").append(minByteSize);
        // DATE_MODIFIED is stored in seconds, so the current time is divided by 1000 before the
        // comparison.
        if (limitByDate) {
            where.append(" and ").append(MediaStore.Images.ImageColumns.DATE_MODIFIED)
                    .append("<=")
                    .append(System.currentTimeMillis() / 1000);
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, where.toString(),
                    null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC limit " + limit);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public static ArrayList queryBuckets(Context context) {
        ArrayList bucketList = null;
        Cursor cursor = null;
        try {
            // The selection text closes the provider's bracket around the WHERE clause so it can
            // append a GROUP BY over the first projected column, and rows are ordered by each
            // group's latest modification time.
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, BUCKET_PROJECTION,
                    "_size>0) GROUP BY (1", null, "MAX(date_modified) DESC");
            if (cursor != null && cursor.getCount() > 0) {
                bucketList = new ArrayList();
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    String name = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    if (!isNullOrEmpty(bucketId) && !isNullOrEmpty(name)) {
                        BucketInfo bucket = new BucketInfo(bucketId, name);
                        // Rows arrive in that order, so the first row seen for an album supplies
                        // its cover. Later rows for the same album are skipped, which depends on
                        // how BucketInfo equality works in contains.
                        if (!bucketList.contains(bucket)) {
                            long id = cursor.getLong(cursor
                                    .getColumnIndex(MediaStore.Images.Media._ID));
                            String data = cursor
                                    .getString(cursor
                                            .getColumnIndex(MediaStore
                                                    .Images
                                                    .Media.DATA));
                            long date_modified = cursor
                                    .getLong(cursor
                                            .getColumnIndex(MediaStore
                                                    .Images
                                                    .Media.DATE_MODIFIED));
                            bucket.setCover(data, date_modified);
                            bucket.setCoverId(id);
                            bucketList.add(bucket);
                        }
                    }
                }

                // Each album costs one more query, which counts distinct nonempty paths in it; if
                // that query fails, countRows gives 0 for the album.
                for (BucketInfo bucket : (ArrayList<BucketInfo>) bucketList) {
                    String where = new StringBuilder()
                            .append(MediaStore.Images.Media.BUCKET_ID).append("=?")
                            .append(" and _size>0").toString();
                    long count = countRows(context,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            DISTINCT_DATA_PROJECTION, where, new String[]{bucket.getBucketId()});
                    bucket.setImageCount(count);
                }

            }
        } catch (Throwable e) {
            // An error after bucketList has been assigned still returns the partly built list, in
            // which some counts may not have been set.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bucketList;
    }

    public static long countRows(Context context, Uri uri, String[] projection, String where) {
        return countRows(context, uri, projection, where, null);
    }

    /**
     * Counts the rows of a query with no sort order. A null cursor makes getCount throw, and that
     * exception is caught, so a failure and an empty result both give 0.
     */
    public static long countRows(Context context, Uri uri, String[] projection, String where,
                                 String[] args) {
        long result = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, where, args, null);
            result = cursor.getCount();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static boolean isNullOrEmpty(String str) {
        return null == str || 0 == str.length();
    }
}
