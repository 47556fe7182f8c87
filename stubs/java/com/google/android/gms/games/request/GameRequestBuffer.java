// Stand-in for Play games services' GameRequestBuffer: one request a row.
package com.google.android.gms.games.request;

import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class GameRequestBuffer extends DataBuffer {
    public GameRequestBuffer(DataHolder dataHolder) {
        super(dataHolder);
    }

    /** The request of a row, by its "request_id" column. */
    public GameRequest get(int row) {
        return new Entity(mDataHolder.getString("request_id", row));
    }

    private static final class Entity implements GameRequest {
        private final String requestId;

        Entity(String requestId) {
            this.requestId = requestId;
        }

        @Override
        public String getRequestId() {
            return requestId;
        }

        /** Already holds its own values. */
        @Override
        public GameRequest freeze() {
            return this;
        }
    }
}
