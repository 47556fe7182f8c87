/*
 * Turns the items of the live FAQ op into FaqItem objects, one per item, from its title and answer
 * keys. An op that is missing or not live gives an empty list.
 */
package com.tencent.ttpic.logic.db;

import android.content.Context;

import com.tencent.ttpic.logic.model.FaqItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The questions and answers that the server sends as operation data.
 */
public class FaqDao {

    public static ArrayList<FaqItem> queryAll(Context context) {
        ArrayList<FaqItem> faqs = new ArrayList<FaqItem>();
        for (HashMap<String, String> item : MaterialDbHelper.queryOpItems(context, MaterialDbHelper.OP_FAQ)) {
            faqs.add(new FaqItem(item.get("title"), item.get("answer")));
        }
        return faqs;
    }
}
