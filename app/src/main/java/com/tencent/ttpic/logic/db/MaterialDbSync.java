/*
 * Rebuilds the built-in rows of two content-provider tables, effect categories and materials, from
 * hard-coded lists when syncDatabase is called with the old and new version codes. syncDatabase
 * does the whole job in one blocking pass. It saves each effect id's flag, then clears and
 * rewrites the effect table with those flags restored. It then deletes old material rows, all of
 * them or only type 1 ones depending on oldVerCode, and inserts the collage, frame, text bubble,
 * paint and cosmetics lists as type 1. The build methods turn EffectMetaData or MaterialMetaData
 * lists into ContentValues through toContentValues, and in most of them list order sets each row's
 * priority. Afterwards, type 2 rows that share a built-in id are reset, rows from old installs get
 * a default w and h, and the caller's runnable runs.
 */
package com.tencent.ttpic.logic.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lucilepoole.fashionmakeupstudio.R;
import com.tencent.ttpic.util.FileUtils;
import com.tencent.ttpic.util.AppContext;
import com.tencent.ttpic.util.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 材料库数据同步类
 */
public final class MaterialDbSync {
    private static final String TAG = MaterialDbSync.class.getSimpleName();

    /**
     * Rewrites the built-in effects and materials after an upgrade from oldVerCode; newVerCode
     * only goes to the effect queries. The order is fixed: back up flags, rewrite effects, delete
     * and reinsert type 1 materials, update matching type 2 rows, fill sizes, run runnable. All
     * ContentResolver calls block the calling thread.
     */
    public static void syncDatabase(Runnable runnable, int oldVerCode, int newVerCode) {
        // Declared outside both try blocks so that each finally can close the cursor its own query
        // opened. The second block reassigns it after the first finally has closed it.
        Cursor cursor = null;
        // Used for the effect and material deletes and inserts. The two later queries and the size
        // updates fetch a resolver from AppContext again instead.
        final ContentResolver resolver = AppContext.getContext().getContentResolver();

        // 旧版本时遍历道具的flag和id，读取结果未使用
        if (oldVerCode < 12) {
            // Runs only when oldVerCode is below 12, for example 11. Each row is visited by
            // position from 0 to getCount() - 1, and flag and id are read through column indexes
            // looked up by name. Nothing from this pass feeds the later steps.
            Cursor effectCursor = MaterialDbHelper.queryEffectFlags(AppContext.getContext(),
                    new String[]{"flag", "id"}, null, newVerCode);
            if (MaterialDbHelper.isValid(effectCursor)) {
                for (int i = 0; i < effectCursor.getCount(); i++) {
                    effectCursor.moveToPosition(i);
                    int flag = effectCursor.getInt(effectCursor.getColumnIndex("flag"));
                    String id = effectCursor.getString(effectCursor.getColumnIndex("id"));
                }
            }
            // Sits after the if, so a cursor that fails isValid is still passed to closeCursor.
            MaterialDbHelper.closeCursor(effectCursor);
        }

        // 准备基础Effect数据

        Uri uri = EffectMetaData.effectUri;

        // 备份下flag
        Map<String, Integer> flags = new HashMap<>();
        // The snapshot has to be taken before the effect table is cleared below. Without it, every
        // rewritten effect would carry the flag its EffectMetaData produced instead of the stored
        // one.
        Cursor effectCursor = MaterialDbHelper.queryCategory(AppContext.getContext(),
                new String[]{"id", "flag"}, -1, newVerCode, null);
        // If this cursor is not valid, the map stays empty and every rewritten effect keeps its
        // built flag.
        if (MaterialDbHelper.isValid(effectCursor)) {
            // One EffectMetaData is reused for every row, and loadFromCursor refills it each time.
            // The map keeps the id and flag read for each row, and when two rows share an id, the
            // later row's flag wins.
            EffectMetaData data = new EffectMetaData();
            for (int i = 0; i < effectCursor.getCount(); i++) {
                effectCursor.moveToPosition(i);
                data.loadFromCursor(effectCursor);
                flags.put(data.id, data.flag);
            }
        }
        MaterialDbHelper.closeCursor(effectCursor);

        // 删掉基础Effect数据
        resolver.delete(uri, null, null);
        // 写入基础Effect数据，并恢复备份的flag
        List<ContentValues> effectList = buildBaseEffects();
        // One insert call per row, in the order buildBaseEffects produced them.
        for (ContentValues values : effectList) {
            // Only ids that existed before get their old flag back. New ids keep whatever flag
            // their EffectMetaData produced.
            if (flags.get(values.get("id")) != null) {
                // values.get returns Object, but the lookup still matches a String key because
                // HashMap compares keys with equals.
                values.put("flag", flags.get(values.get("id")));
            }
            resolver.insert(uri, values);
        }
        // Removed right after the base effects are rewritten, on every sync whatever the versions.
        PrefsUtil.getPrefs().edit().remove("olm_ver").apply();

        // 准备MaterialMetaData数据
        uri = MaterialMetaData.materialUri;

        // 删除旧的材料数据，版本低于7时全部删除，否则只删除type为1的材料
        if (oldVerCode < 7) {
            // Example: with oldVerCode 5 every material row is removed, type 2 included. The type
            // 2 pass further down then finds nothing to reset.
            resolver.delete(uri, null, null);
        } else {
            // From version 7 on, only type 1 rows go. Rows of any other type stay, and type 2 ones
            // are checked against keepIds later.
            resolver.delete(uri, "type = 1", null);
        }

        // 记录本次写入的材料id
        Set<String> keepIds = new HashSet<>();
        // 写入拼图材料
        List<ContentValues> collageMaterials = buildCollageMaterials();
        for (ContentValues values : collageMaterials) {
            // The id is recorded before type is forced to 1. The cast needs the builder to have
            // stored id as a String; any other type would throw ClassCastException here and abort
            // the sync.
            keepIds.add((String) values.get("id"));
            // Every built-in row is forced to type 1 after it is built, whatever its builder set.
            // The next sync's "type = 1" delete then removes exactly these rows and leaves rows of
            // other types in place.
            values.put("type", 1);
            resolver.insert(uri, values);
        }
        // 写入边框材料
        List<ContentValues> frameMaterials = buildFrameMaterials();
        // Frames, text bubbles and paint materials follow the collage pattern: record the id,
        // force type 1, insert.
        for (ContentValues values : frameMaterials) {
            keepIds.add((String) values.get("id"));
            values.put("type", 1);
            resolver.insert(uri, values);
        }
        // 写入文字气泡材料
        List<ContentValues> textBubbleMaterials = buildTextBubbleMaterials();
        for (ContentValues values : textBubbleMaterials) {
            keepIds.add((String) values.get("id"));
            values.put("type", 1);
            resolver.insert(uri, values);
        }
        // 写入美化材料
        List<ContentValues> paintMaterials = buildPaintMaterials();
        for (ContentValues values : paintMaterials) {
            keepIds.add((String) values.get("id"));
            values.put("type", 1);
            resolver.insert(uri, values);
        }


        // 清理cartoon分类
        MaterialDbHelper.clearCategory(AppContext.getContext(), "cartoon");

        // 写入彩妆材料
        List<ContentValues> cosmeticsMaterials = buildCosmeticMaterials();
        // This group adds 144 rows across twelve sub-categories, the most of any built-in group,
        // and it is inserted after the cartoon category is cleared.
        for (ContentValues values : cosmeticsMaterials) {
            keepIds.add((String) values.get("id"));
            values.put("type", 1);
            resolver.insert(uri, values);
        }

        // 对type为2且本次重新写入的材料：更新状态，status不为0时删除旧的资源文件
        try {
            // This runs after all inserts, so keepIds is complete. A type 2 row whose id is also a
            // built-in id gets updateStatus(id, 2), and if its status is not 0 the file at its
            // path is deleted. Any exception here is swallowed, so the size fill and the runnable
            // still run.
            cursor = AppContext.getContext().getContentResolver().query(MaterialMetaData.materialUri,
                    new String[]{"id",
                            "status", "path"
                    }, "type = 2", null, null);
            // moveToFirst returns false on an empty result, so a table without type 2 rows skips
            // the loop.
            if (cursor != null && cursor.moveToFirst()) {
                // A do-while is fine here because moveToFirst has already confirmed there is a
                // first row.
                do {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    // Rows whose id no builder produced are left untouched. Example: a type 2 row
                    // with id fPop matches the collage entry of that id and is processed, while a
                    // type 2 row with an id found in no builder is skipped.
                    if (keepIds.contains(id)) {
                        // Runs before the status and path checks, so it happens even when the path
                        // is empty or the file is already gone.
                        MaterialDbHelper.updateStatus(id, 2);
                        // Here status is the value the cursor read. A status of 0 keeps the file,
                        // and any other value, for example 1, goes on to the path check below.
                        if (status != 0) {
                            String path = cursor.getString(cursor.getColumnIndex("path"));
                            // A null or empty path skips the delete, and a path that no longer
                            // exists is left alone.
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                if (file.exists()) {
                                    FileUtils.deleteFile(file);
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // ignore
        } finally {
            // Reached on success, after a swallowed exception, and when the query returned null.
            MaterialDbHelper.closeCursor(cursor);
        }

        // 对于版本不高于16的升级版本，补全w,h尺寸的字段
        if (oldVerCode <= 16) {
            try {
                // cursor is reused here; the earlier finally already closed the previous one. If
                // the query returns null, moveToNext throws, the catch prints the trace and no row
                // is updated.
                cursor = AppContext.getContext().getContentResolver().query(MaterialMetaData.materialUri,
                        new String[]{"id", "category_id",
                                "sub_category_id", "w", "h"
                        }, null, null, null);
                // moveToNext starts from the position before the first row, so every row is
                // visited and an empty table skips the loop.
                while (cursor.moveToNext()) {
                    int w = cursor.getInt(cursor.getColumnIndex("w"));
                    int h = cursor.getInt(cursor.getColumnIndex("h"));
                    // Either side being non-positive triggers a full rewrite. Example: w 0 with h
                    // 300 still gets both replaced by the default pair.
                    if (w <= 0 || h <= 0) {
                        String id = cursor.getString(cursor.getColumnIndex("id"));
                        String categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
                        String subCategoryId = cursor.getString(cursor.getColumnIndex("sub_category_id"));
                        // size[0] is written as w and size[1] as h.
                        int[] size = MaterialMetaData.getDefaultSize(categoryId, subCategoryId);
                        // A fresh ContentValues per row, so only w, h and version are written and
                        // every other column keeps its value.
                        ContentValues values = new ContentValues();
                        values.put("w", size[0]);
                        values.put("h", size[1]);
                        // version goes to 0 only on rows whose size was filled in. Rows that
                        // already had a positive w and h keep their version.
                        values.put("version", 0);
                        // Matches by id, so if several rows share that id they all receive the
                        // same size and version.
                        AppContext.getContext().getContentResolver().update(MaterialMetaData.materialUri,
                                values, "id = ?", new String[]{id});
                    }
                }
            } catch (Exception e) {
                // A failure stops the fill at the current row. Rows updated before it keep their
                // new values, and the method still goes on to the runnable.
                e.printStackTrace();
            } finally {
                MaterialDbHelper.closeCursor(cursor);
            }
        }

        // This runs last, and also when a step above failed inside its try. null is allowed and
        // skips the call.
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Top-level entries pass null as parent and count down from 5 to 0 in the fifth argument.
     * Sub-entries name a top-level id above as parent, such as "batch" for batch_4. Their ids are
     * the sub-category ids the material builders use, for example collage_story and buckle_3d.
     */
    private static List<ContentValues> buildBaseEffects() {
        // Top-level entries come first, then sub-entries. toContentValues keeps this order, so it
        // is also the insert order in syncDatabase.
        List<EffectMetaData> data = new ArrayList<>();

        //大分类
        data.add(new EffectMetaData("text", "文字气泡",
                "assets://icon/ic_text.png", null, 5,
                0, 7));
        data.add(new EffectMetaData("frame", "边框",
                "assets://icon/ic_frame.png", null, 4,
                0, 7));
        data.add(new EffectMetaData("collage", "故事拼图",
                "assets://icon/ic_collage.png", null, 3,
                0, 7));
        data.add(new EffectMetaData("batch", "趣味多图",
                "assets://icon/ic_batch.png", null, 2,
                0, 7));
        data.add(new EffectMetaData("buckle", "魔法抠图",
                "assets://icon/ic_buckle_3d.png", null, 1,
                0, 7));
        // cosmetics reuses the buckle icon. It and its cosmetics_cosFun child pass 19 as the last
        // argument, where every other entry passes 7.
        data.add(new EffectMetaData("cosmetics", "美妆",
                "assets://icon/ic_buckle_3d.png", null, 0,
                0, 19));

        //子分类
        data.add(new EffectMetaData("cosmetics_cosFun", "疯狂变妆",
                "assets://icon/ic_buckle_3d.png", "cosmetics", 1,
                1, 19));
        // The batch, collage and buckle sub-entry titles are read from string resources when the
        // list is built, so they follow the locale in effect at sync time. The top-level titles
        // and cosmetics_cosFun are fixed strings.
        data.add(new EffectMetaData("batch_4", AppContext.getContext().getString(R.string.title_template_batch_4),
                "assets://icon/ic_batch.png", "batch", 3,
                1, 7));
        // Within batch the fifth argument runs 3, 2, 1 for batch_4, batch_6 and batch_9, the same
        // countdown pattern as the top-level entries.
        data.add(new EffectMetaData("batch_6", AppContext.getContext().getString(R.string.title_template_batch_6),
                "assets://icon/ic_batch.png", "batch",
                2,
                1, 7));
        data.add(new EffectMetaData("batch_9", AppContext.getContext().getString(R.string.title_template_batch_9),
                "assets://icon/ic_batch.png", "batch",
                1, 1, 7));

        data.add(new EffectMetaData("collage_story", AppContext.getContext().getString(R.string.title_template_4_3),
                "assets://icon/ic_collage.png", "collage",
                2,
                1, 7));
        data.add(new EffectMetaData("collage_long", AppContext.getContext().getString(R.string.title_template_long),
                "assets://icon/ic_collage.png", "collage",
                1,
                1, 7));

        data.add(new EffectMetaData("buckle_scene", AppContext.getContext().getString(R.string.lazy_effect_scene),
                "assets://icon/ic_buckle_3d.png", "buckle",
                3, 1, 7));
        data.add(new EffectMetaData("buckle_3d", AppContext.getContext().getString(R.string.lazy_effect_3d),
                "assets://icon/ic_buckle_3d.png", "buckle",
                2, 1, 7));
        // buckle_art is the only entry built with a null icon.
        data.add(new EffectMetaData("buckle_art", AppContext.getContext().getString(R.string.lazy_effect_art),
                null, "buckle", 1, 1,
                7));

        // Fifteen effects in all: six top-level entries and nine sub-entries.
        List<ContentValues> values = toContentValues(data);
        return values;
    }

    /**
     * Builds 40 rows in three runs: 20 collage_story entries, 10 collage_long entries, and 10
     * batch entries split over batch_4, batch_6 and batch_9. Every entry passes 5 and 1 just
     * before the priority. The sixth argument is a file inside the folder given as the seventh.
     */
    private static List<ContentValues> buildCollageMaterials() {
        List<MaterialMetaData> materials = new ArrayList<>();

        // Priority starts at -1 and drops by one per entry, so list order decides it. fTheMoment
        // gets -1, fSimpleFrame_h -2, and fGoodFood, the twentieth, -20. Inserting a line shifts
        // every later entry.
        int priority = -1;

        //故事拼图
        materials.add(new MaterialMetaData("fTheMoment", "午后时光", null, "collage", "collage_story",
                "assets://collage/fTheMoment/f_themoment", "assets://collage/fTheMoment", 5, 1, priority--, 0));
        // This entry and fPhotoFrame_h use the overload with two extra ints, 392 and 294.
        materials.add(new MaterialMetaData("fSimpleFrame_h", "SimpleFrame", null, "collage", "collage_story",
                "assets://collage/fSimpleFrame_h/fSimpleFrame_h", "assets://collage/fSimpleFrame_h", 5, 1, priority--, 0, 392, 294));
        materials.add(new MaterialMetaData("fSports", "动感时光", null, "collage", "collage_story",
                "assets://collage/fSports/f_sports", "assets://collage/fSports", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("fPhotoFrame", "晴空物语", null, "collage", "collage_story",
                "assets://collage/fPhotoFrame/f_photoframe", "assets://collage/fPhotoFrame", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("fJourney", "心灵旅行", null, "collage", "collage_story",
                "assets://collage/fJourney/f_journey", "assets://collage/fJourney", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("fPhotoFrame_h", "PhotoFrame", null, "collage", "collage_story",
                "assets://collage/fPhotoFrame_h/fPhotoFrame_h", "assets://collage/fPhotoFrame_h", 5, 1, priority--, 0, 392, 294));
        materials.add(new MaterialMetaData("fSimpleRoundWhite", "SimpleRoundWhite", null, "collage", "collage_story",
                "assets://collage/fSimpleRoundWhite/fSimpleRoundWhite", "assets://collage/fSimpleRoundWhite", 5, 1, priority--, 0));

        materials.add(new MaterialMetaData("fHappyTogether", "在一起", null, "collage", "collage_story",
                "assets://collage/fHappyTogether/fHappyTogether", "assets://collage/fHappyTogether", 5, 1, priority--, 0));
        // fLaVie and the next entry, fFacetime, pass 1 as the last argument, where every other
        // collage entry passes 0.
        materials.add(new MaterialMetaData("fLaVie", "LaVie", null, "collage", "collage_story",
                "assets://collage/fLaVie/fLaVie", "assets://collage/fLaVie", 5, 1, priority--, 1));
        materials.add(new MaterialMetaData("fFacetime", "FaceTime", null, "collage", "collage_story",
                "assets://collage/fFacetime/fFacetime", "assets://collage/fFacetime", 5, 1, priority--, 1));
        materials.add(new MaterialMetaData("fPinkDream", "PinkDream", null, "collage", "collage_story",
                "assets://collage/fPinkDream/fPinkDream", "assets://collage/fPinkDream", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("fTiles", "Tiles", null, "collage", "collage_story",
                "assets://collage/fTiles/fTiles", "assets://collage/fTiles", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("fDejavu", "Dejavu", null, "collage", "collage_story",
                "assets://collage/fDejavu/fDejavu", "assets://collage/fDejavu", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("fLost", "Lost", null, "collage", "collage_story",
                "assets://collage/fLost/fLost", "assets://collage/fLost", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("fPoker", "Poker", null, "collage", "collage_story",
                "assets://collage/fPoker/fPoker", "assets://collage/fPoker", 5, 1, priority--, 0));

        materials.add(new MaterialMetaData("fCompare", "Compare", null, "collage", "collage_story",
                "assets://collage/fCompare/fCompare", "assets://collage/fCompare", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("fPop", "Pop", null, "collage", "collage_story",
                "assets://collage/fPop/fPop", "assets://collage/fPop", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("fSushi", "Sushi", null, "collage", "collage_story",
                "assets://collage/fSushi/fSushi", "assets://collage/fSushi", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("fMint", "Mint", null, "collage", "collage_story",
                "assets://collage/fMint/fMint", "assets://collage/fMint", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("fGoodFood", "美味餐厅", null, "collage", "collage_story",
                "assets://collage/fGoodFood/f_goodfood", "assets://collage/fGoodFood", 5, 1, priority--, 0));

        // Reset so the collage_long list starts at -1 again instead of continuing from -21.
        priority = -1;

        //电影胶卷长图
        materials.add(new MaterialMetaData("lSimpleFrameless", "SimpleFrameless", null, "collage", "collage_long",
                "assets://collage/lSimpleFrameless/lSimpleFrameless", "assets://collage/lSimpleFrameless", 5, 1, priority--, 0));
        // collage_long ids start with l and collage_story ids with f, but both follow the same
        // path pattern. Their priorities run from -1 for lSimpleFrameless to -10 for lSimpleLife.
        materials.add(new MaterialMetaData("lSimpleFrame", "SimpleFrame", null, "collage", "collage_long",
                "assets://collage/lSimpleFrame/lSimpleFrame", "assets://collage/lSimpleFrame", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("lSimpleGrey", "黑色简约", null, "collage", "collage_long",
                "assets://collage/lSimpleGrey/l_simplegrey", "assets://collage/lSimpleGrey", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("lYellowNumber", "似水流年", null, "collage", "collage_long",
                "assets://collage/lYellowNumber/l_yellownumber", "assets://collage/lYellowNumber", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("lLoveAround", "LoveAround", null, "collage", "collage_long",
                "assets://collage/lLoveAround/lLoveAround", "assets://collage/lLoveAround", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("lDearBaby", "DearBaby", null, "collage", "collage_long",
                "assets://collage/lDearBaby/l_dearbaby", "assets://collage/lDearBaby", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("lDiary", "Diary", null, "collage", "collage_long",
                "assets://collage/lDiary/lDiary", "assets://collage/lDiary", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("lOneDay", "OneDay", null, "collage", "collage_long",
                "assets://collage/lOneDay/lOneDay", "assets://collage/lOneDay", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("lDots", "Dots", null, "collage", "collage_long",
                "assets://collage/lDots/lDots", "assets://collage/lDots", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("lSimpleLife", "HAPPY TIME", null, "collage", "collage_long",
                "assets://collage/lSimpleLife/lSimpleLife", "assets://collage/lSimpleLife", 5, 1, priority--, 0));


        // batch
        materials.add(new MaterialMetaData("bFlower4", " 有运在身", "带着我的四叶草，有运在身", "batch",
                "batch_4", "assets://batch/bFlower4/b_flower4",
                "assets://batch/bFlower4", 5, 1, -1, 0));
        // Batch entries set priority with literals instead of the counter, so each sub-category
        // restarts at -1. batch_4 gets -1, -2, -4 and -5, batch_6 the same, and batch_9 gets -1
        // and -4. Unlike the collage entries above, these also carry a description as the third
        // argument.
        materials.add(new MaterialMetaData("bGift4", "最美的礼物", "最美的礼物，是有你陪着我", "batch",
                "batch_4", "assets://batch/bGift4/b_gift4",
                "assets://batch/bGift4", 5, 1, -2, 0));
        materials.add(new MaterialMetaData("bBigBubble4", "气泡", "我有好多好多话要跟你说", "batch",
                "batch_4", "assets://batch/bBigBubble4/b_bigbubble4",
                "assets://batch/bBigBubble4", 5, 1, -4, 0));
        materials.add(new MaterialMetaData("bLace4", "邮票", "神啊，赐予我魔毯吧！", "batch",
                "batch_4", "assets://batch/bLace4/b_lace4",
                "assets://batch/bLace4", 5, 1, -5, 0));
        materials.add(new MaterialMetaData("bGrid6", "云淡风轻", "云淡风轻的蔚蓝海岸", "batch",
                "batch_6", "assets://batch/bGrid6/b_grid6",
                "assets://batch/bGrid6", 5, 1, -1, 0));
        materials.add(new MaterialMetaData("bAnimal6", "动物总动员", "来抓我呀，抓我~", "batch",
                "batch_6", "assets://batch/bAnimal6/b_animal6",
                "assets://batch/bAnimal6", 5, 1, -2, 0));
        materials.add(new MaterialMetaData("bRectangle6", "我的镜子", "快看，有美女出没！", "batch",
                "batch_6", "assets://batch/bRectangle6/b_rectangle6",
                "assets://batch/bRectangle6", 5, 1, -4, 0));
        materials.add(new MaterialMetaData("bOctagon6", "万花筒", "用镜头记录我的刹那芳华", "batch",
                "batch_6", "assets://batch/bOctagon6/b_octagon6",
                "assets://batch/bOctagon6", 5, 1, -5, 0));

        materials.add(new MaterialMetaData("bWord9", "霸气文字", "教你把字儿霸气的写在照片上", "batch",
                "batch_9", "assets://batch/bWord9/b_word9",
                "assets://batch/bWord9", 5, 1, -1, 0));

        materials.add(new MaterialMetaData("bBigBubble9", "气泡", "Have a nice day~", "batch",
                "batch_9", "assets://batch/bBigBubble9/b_bigbubble9",
                "assets://batch/bBigBubble9", 5, 1, -4, 0));

        // The rows keep list order: story first, then long, then batch.
        return toContentValues(materials);
    }

    private static List<ContentValues> buildPaintMaterials() {
        List<MaterialMetaData> materials = new ArrayList<>();

        int priority = -1;
        // priority-- passes the current value and then lowers it, so 3dBrush gets -1 and
        // 3dCartoon, the tenth, gets -10.
        for (String[] material : new String[][]{{"3dBrush", "笔刷"}, {"3dFour", "田字格"},
                {"3dCutApart", "切分"}, {"3dGreetingCards", "贺卡"}, {"3dSpiral", "螺旋"},
                {"3dMitprice", "菱格"}, {"3dNine", "九宫格"}, {"3dCollage", "拼图"},
                {"3dWindow", "百叶窗"}, {"3dCartoon", "卡通"}}) {
            materials.add(new MaterialMetaData(material[0], material[1], material[1],
                    "buckle", "buckle_3d", "assets://paint/3d/" + material[0] + "/" + material[0],
                    "assets://paint/3d/" + material[0], 5, 1, priority--, 0));
        }

        // Each paint group restarts at -1, so priorities only order entries within one
        // sub-category.
        priority = -1;
        // glow_none gets -1 and poster_poster, the twelfth, gets -12.
        for (String[] material : new String[][]{{"glow_none", "闪亮荧光"}, {"polyfit_none", "时尚描边"},
                {"none_blackwhite", "黑白"}, {"none_blur", "虚化"}, {"none_oilpaint", "油画"},
                {"none_romatic", "浪漫漫画"}, {"none_colorpencil", "彩铅"}, {"none_mark", "蜡笔"},
                {"none_manga", "趣味漫画"}, {"colorpencil_sketch", "铅笔画"},
                {"sketch_none", "素描特写"}, {"poster_poster", "海报风"}}) {
            materials.add(new MaterialMetaData(material[0], material[1], material[1],
                    "buckle", "buckle_art", "assets://paint/art/" + material[0] + "/" + material[0],
                    "assets://paint/art/" + material[0], 5, 1, priority--, 0));
        }

        // sceneHoldingHands gets -1 and sceneDot2, the eighth, gets -8.
        priority = -1;
        for (String[] material : new String[][]{{"sceneHoldingHands", "牵手旅行"}, {"sceneSurprise", "Surprise"},
                {"sceneThumb", "救命啊"}, {"sceneLand", "绿草地"},
                {"sceneRadiaction", "复古射线"}, {"sceneBrick1", "粉红方格"},
                {"scene2youth", "开学啦"}, {"sceneDot2", "水玉"}}) {
            materials.add(new MaterialMetaData(material[0], material[1], material[1],
                    "buckle", "buckle_scene", "assets://paint/scene/" + material[0] + "/" + material[0],
                    "assets://paint/scene/" + material[0], 5, 1, priority--, 0));
        }
        return toContentValues(materials);
    }

    /**
     * Twelve rows under category text with a null sub-category. Each name equals its id, and each
     * thumbnail file sits inside the id's own asset folder.
     */
    private static List<ContentValues> buildTextBubbleMaterials() {
        List<MaterialMetaData> materials = new ArrayList<>();
        int priority = -1;
        // There is no sub-category. Priority follows line order, from -1 for textBubble00 to -12
        // for textBubble18, not the numbers in the ids.
        materials.add(new MaterialMetaData("textBubble00", "textBubble00", null, "text", null, "assets://text/textBubble00/text_bubble00_thumb", "assets://text/textBubble00", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("textBubble01", "textBubble01", null, "text", null, "assets://text/textBubble01/text_bubble01_thumb", "assets://text/textBubble01", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("textBubble07", "textBubble07", null, "text", null, "assets://text/textBubble07/text_bubble07_thumb", "assets://text/textBubble07", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("textBubble04", "textBubble04", null, "text", null, "assets://text/textBubble04/text_bubble04_thumb", "assets://text/textBubble04", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("textBubble11", "textBubble11", null, "text", null, "assets://text/textBubble11/text_bubble11_thumb", "assets://text/textBubble11", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("textBubble08", "textBubble08", null, "text", null, "assets://text/textBubble08/text_bubble08_thumb", "assets://text/textBubble08", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("textBubble09", "textBubble09", null, "text", null, "assets://text/textBubble09/text_bubble09_thumb", "assets://text/textBubble09", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("textBubble40copy", "textBubble40copy", null, "text", null, "assets://text/textBubble40copy/textbubble_40_thumb", "assets://text/textBubble40copy", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("textBubble03", "textBubble03", null, "text", null, "assets://text/textBubble03/text_bubble03_thumb", "assets://text/textBubble03", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("textBubble23", "textBubble23", null, "text", null, "assets://text/textBubble23/text_bubble23_thumb", "assets://text/textBubble23", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("textBubble16", "textBubble16", null, "text", null, "assets://text/textBubble16/text_bubble16_thumb", "assets://text/textBubble16", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("textBubble18", "textBubble18", null, "text", null, "assets://text/textBubble18/text_bubble18_thumb", "assets://text/textBubble18", 5, 1, priority--, 0));
        return toContentValues(materials);
    }

    /**
     * Twelve rows under category frame, built the same way as the text bubbles. Each thumbnail is
     * named after the id with _thumb appended.
     */
    private static List<ContentValues> buildFrameMaterials() {
        List<MaterialMetaData> materials = new ArrayList<>();
        int priority = -1;
        // Same scheme as the text bubbles: frame03revised gets -1 and frame22, the twelfth, -12.
        materials.add(new MaterialMetaData("frame03revised", "frame03revised", null, "frame", null, "assets://frame/frame03revised/frame03revised_thumb", "assets://frame/frame03revised", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("frame24", "frame24", null, "frame", null, "assets://frame/frame24/frame24_thumb", "assets://frame/frame24", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("frame15", "frame15", null, "frame", null, "assets://frame/frame15/frame15_thumb", "assets://frame/frame15", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("frame01revised", "frame01revised", null, "frame", null, "assets://frame/frame01revised/frame01revised_thumb", "assets://frame/frame01revised", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("frame51instax", "frame51instax", null, "frame", null, "assets://frame/frame51instax/frame51instax_thumb", "assets://frame/frame51instax", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("frame53coloryellow", "frame53coloryellow", null, "frame", null, "assets://frame/frame53coloryellow/frame53coloryellow_thumb", "assets://frame/frame53coloryellow", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("frame71lightpink", "frame71lightpink", null, "frame", null, "assets://frame/frame71lightpink/frame71lightpink_thumb", "assets://frame/frame71lightpink", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("frame61triaMint", "frame61triaMint", null, "frame", null, "assets://frame/frame61triaMint/frame61triaMint_thumb", "assets://frame/frame61triaMint", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("frame72triaViolet", "frame72triaViolet", null, "frame", null, "assets://frame/frame72triaViolet/frame72triaViolet_thumb", "assets://frame/frame72triaViolet", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("frame13", "frame13", null, "frame", null, "assets://frame/frame13/frame13_thumb", "assets://frame/frame13", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("frame19", "frame19", null, "frame", null, "assets://frame/frame19/frame19_thumb", "assets://frame/frame19", 5, 1, priority--, 0));
        materials.add(new MaterialMetaData("frame22", "frame22", null, "frame", null, "assets://frame/frame22/frame22_thumb", "assets://frame/frame22", 5, 1, priority--, 0));
        return toContentValues(materials);
    }

	private static List<ContentValues> buildCosmeticMaterials() {
		List<MaterialMetaData> data = new ArrayList();

		int priority = -1;

		// Sixteen iris ids. List order, not the letters or digits in the ids, sets priority:
		// iris_a_1 gets -1 and iris_b_4, the last, gets -16.
		for (String material : new String[]{"iris_a_1", "iris_a_2", "iris_a_3", "iris_a_4", "iris_a_5", "iris_a_6", "iris_c_1", "iris_c_2",
				"iris_c_3", "iris_d_1", "iris_d_3", "iris_d_4", "iris_d_5", "iris_d_6", "iris_b_2", "iris_b_4"}) {
			data.add(new MaterialMetaData(material, material, null, "cosmetics", "cosmetics_iris",
					"assets://cosmetics/iris/" + material + "/" + "icon_" + material, "assets://cosmetics/iris/" + material, 5, 1, priority--, 0));
		}

		priority = -1;
		// Thirteen eyeline ids in the listed order, so eyeline_11 gets -1 and eyeline_10 gets -13.
		for (String material : new String[]{"eyeline_11", "eyeline_1", "eyeline_12", "eyeline_2", "eyeline_13", "eyeline_3", "eyeline_7",
				"eyeline_4", "eyeline_5", "eyeline_6", "eyeline_8", "eyeline_9", "eyeline_10"}) {
			data.add(new MaterialMetaData(material, material, null, "cosmetics", "cosmetics_eyeline",
					"assets://cosmetics/eyeline/" + material + "/" + "icon_" + material, "assets://cosmetics/eyeline/" + material, 5, 1, priority--, 0));
		}

		priority = -1;
		// Eleven eyelash ids, from eyelash_1 at -1 to eyelash_11 at -11.
		for (String material : new String[]{"eyelash_1", "eyelash_2", "eyelash_3", "eyelash_4", "eyelash_5", "eyelash_6", "eyelash_7",
				"eyelash_8", "eyelash_9", "eyelash_10", "eyelash_11"}) {
			data.add(new MaterialMetaData(material, material, null, "cosmetics", "cosmetics_eyelash",
					"assets://cosmetics/eyelash/" + material + "/" + "icon_" + material, "assets://cosmetics/eyelash/" + material, 5, 1, priority--, 0));
		}

		priority = -1;
		// Fifteen shadow ids, from shadow_a_4 at -1 to shadow_b_4 at -15.
		for (String material : new String[]{"shadow_a_4", "shadow_b_5", "shadow_b_10", "shadow_b_9", "shadow_a_1", "shadow_a_2", "shadow_a_3",
				"shadow_a_5", "shadow_a_7", "shadow_b_6", "shadow_b_7", "shadow_b_8", "shadow_b_1", "shadow_b_3", "shadow_b_4"}) {
			data.add(new MaterialMetaData(material, material, null, "cosmetics", "cosmetics_shadow",
					"assets://cosmetics/shadow/" + material + "/" + "icon_" + material, "assets://cosmetics/shadow/" + material, 5, 1, priority--, 0));
		}

		priority = -1;
		// Fifteen lip ids, from lips_pinks_2 at -1 to lips_reds_4 at -15.
		for (String material : new String[]{"lips_pinks_2", "lips_pinks_1", "lips_pinks_3", "lips_pinks_5", "lips_plums_1", "lips_pinks_7",
				"lips_plums_3", "lips_neutrals_2", "lips_corals_1", "lips_pinks_4", "lips_reds_1", "lips_neutrals_3", "lips_reds_3",
				"lips_plums_2", "lips_reds_4"}) {
			data.add(new MaterialMetaData(material, material, null, "cosmetics", "cosmetics_lips",
					"assets://cosmetics/lips/" + material + "/" + "icon_" + material, "assets://cosmetics/lips/" + material, 5, 1, priority--, 0));
		}

		priority = -1;
		// Nine basic ids, from basic_fair_1 at -1 to basic_medium_3 at -9.
		for (String material : new String[]{"basic_fair_1", "basic_fair_2", "basic_light_1", "basic_fair_3", "basic_light_2",
				"basic_light_3", "basic_medium_1", "basic_medium_2", "basic_medium_3"}) {
			data.add(new MaterialMetaData(material, material, null, "cosmetics", "cosmetics_basic",
					"assets://cosmetics/basic/" + material + "/" + "icon_" + material, "assets://cosmetics/basic/" + material, 5, 1, priority--, 0));
		}

		priority = -1;
		// Ten blush ids, from blush_a_1 at -1 to blush_e_2 at -10.
		for (String material : new String[]{"blush_a_1", "blush_a_2", "blush_d_1", "blush_d_2", "blush_b_1", "blush_b_2", "blush_c_1",
				"blush_c_2", "blush_e_1", "blush_e_2"}) {
			data.add(new MaterialMetaData(material, material, null, "cosmetics", "cosmetics_blush",
					"assets://cosmetics/blush/" + material + "/" + "icon_" + material, "assets://cosmetics/blush/" + material, 5, 1, priority--, 0));
		}

		priority = -1;
		// Nine hair ids, from hair_red1 at -1 to hair_black at -9.
		for (String material : new String[]{"hair_red1", "hair_yellow1", "hair_plums1", "hair_brown1", "hair_plums2", "hair_brown2",
				"hair_blue1", "hair_red2", "hair_black"}) {
			data.add(new MaterialMetaData(material, material, null, "cosmetics", "cosmetics_hair",
					"assets://cosmetics/hair/" + material + "/" + "icon_" + material, "assets://cosmetics/hair/" + material, 5, 1, priority--, 0));
		}

		priority = -1;
		// Fourteen brow ids, each plain id followed by its b variant, from brow_01 at -1 to
		// brow_06b at -14.
		for (String material : new String[]{"brow_01", "brow_01b", "brow_02", "brow_02b", "brow_07", "brow_07b", "brow_03", "brow_03b",
				"brow_05", "brow_05b", "brow_04", "brow_04b", "brow_06", "brow_06b"}) {
			data.add(new MaterialMetaData(material, material, null, "cosmetics", "cosmetics_eyebrow",
					"assets://cosmetics/eyebrow/" + material + "/" + "icon_" + material, "assets://cosmetics/eyebrow/" + material, 5, 1, priority--, 0));
		}

		priority = -1;
		for (String material : new String[]{"dbleyelid_l_a", "dbleyelid_l_b", "dbleyelid_m_b", "dbleyelid_s_b"}) {
			// The asset folder is dbleyelid while the sub-category is cosmetics_doubleeyelid.
			// Priorities run from -1 for dbleyelid_l_a to -4 for dbleyelid_s_b.
			data.add(new MaterialMetaData(material, material, null,"cosmetics", "cosmetics_doubleeyelid",
					"assets://cosmetics/dbleyelid/" + material + "/" + "icon_" + material, "assets://cosmetics/dbleyelid/" + material, 5, 1, priority--, 0));
		}

		priority = -1;
		for (String[] material : new String[][]{{"pack_nude", "裸妆"}, {"pack_peach", "蜜桃"}, {"pack_bright_orange", "亮橙"},
				{"pack_shadow_purple", "影紫"}, {"pack_lips", "红唇"}, {"pack_candy", "糖果"},
				{"pack_fenju", "粉橘"}, {"pack_graytone", "灰调"}, {"pack_smoked", "烟熏"},
				{"pack_rouge", "胭脂"}, {"pack_snow", "冰雪"}, {"pack_charm_purple", "魅紫"},
				{"pack_grass_green", "草绿"}}) {
			// Packs take their display name from the second element of each pair and pass null as
			// the description. There are thirteen entries, from pack_nude at -1 to
			// pack_grass_green at -13.
			data.add(new MaterialMetaData(material[0], material[1], null,"cosmetics", "cosmetics_pack",
					"assets://cosmetics/pack/" + material[0] + "/" + "icon_" + material[0], "assets://cosmetics/pack/" + material[0], 5, 1, priority--, 0));
		}

		priority = -1;
		for (String[] material : new String[][]{{"cosfun_xmas_red","圣诞妆"},
                {"cosfun_xmas_snowqueen", "冰雪妆"}, {"cosfun_butterfly", "蝴蝶妆"}, {"cosfun_rainbow", "彩虹妆"},
                {"cosfun_blackswan", "黑天鹅妆"}, {"cosfun_panda", "熊猫妆"}, {"cosfun_ladygaga", "闪电妆"},
                {"cosfun_luhan", "鹿晗妆"}, {"cosfun_faye1", "王菲烟熏妆"}, {"cosfun_sunkissed", "王菲晒伤妆"},
                {"cosfun_goldenflower", "金妆"},{"cosfun_tangzhuang","唐仕女妆"},{"cosfun_geisa","艺妓妆"},
                {"cosfun_ruhua","如花妆"},{"cosfun_vampire","吸血鬼妆"}}) {
			// Unlike the other cosmetics groups, the first path here has no "icon_" prefix, 19 is
			// passed where the others pass 5, and bigThumbUrl is set to that same first path. The
			// priority counter is decremented only after the add, so cosfun_xmas_red gets -1 and
			// cosfun_vampire, the fifteenth, -15.
			MaterialMetaData meta = new MaterialMetaData(material[0], material[1], null,"cosmetics", "cosmetics_cosFun",
					"assets://cosmetics/cosfun/" + material[0] + "/" + material[0], "assets://cosmetics/cosfun/" + material[0], 19, 1, priority, 0);
			meta.bigThumbUrl = "assets://cosmetics/cosfun/" + material[0] + "/" + material[0];
            // Writes the counter into the field directly as well as passing it to the constructor,
            // so priority holds this value whatever the constructor does with it.
            meta.priority = priority;
			data.add(meta);
			priority--;
		}

        // The rows keep loop order, iris first and cosFun last.
        return toContentValues(data);
	}

    /**
     * Keeps input order, one ContentValues per provider. An empty list gives an empty list.
     */
    private static List<ContentValues> toContentValues(List<? extends ContentValuesProvider> data) {
        List<ContentValues> values = new ArrayList<>();
        for (ContentValuesProvider provider : data) {
            values.add(provider.toContentValues());
        }
        return values;
    }

}
