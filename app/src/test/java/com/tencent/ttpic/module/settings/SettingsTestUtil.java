package com.tencent.ttpic.module.settings;

import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.logic.db.OpRecord;

import java.util.Collections;
import java.util.HashMap;

/** What the settings tests share: server op data in the database. */
final class SettingsTestUtil {

    private SettingsTestUtil() {
    }

    /** Stores a live op as the server's combined answer does, with its JSON payload. */
    static void putOp(int opId, String json) {
        OpRecord op = new OpRecord();
        op.id = opId;
        op.version = 1;
        op.status = 1;
        HashMap<Integer, byte[]> payloads = new HashMap<Integer, byte[]>();
        payloads.put(opId, json.getBytes());
        MaterialDbHelper.insertOpData(Collections.singletonList(op.toContentValues()), payloads, null);
    }
}
