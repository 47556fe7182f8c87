// Stand-in for Play games services' InvitationBuffer: one invitation a row.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class InvitationBuffer extends DataBuffer {
    public InvitationBuffer(DataHolder dataHolder) {
        super(dataHolder);
    }

    /** The invitation of a row, by its "invitation_id" column. */
    public Invitation get(int row) {
        return new Entity(mDataHolder.getString("invitation_id", row));
    }

    private static final class Entity implements Invitation {
        private final String invitationId;

        Entity(String invitationId) {
            this.invitationId = invitationId;
        }

        @Override
        public String getInvitationId() {
            return invitationId;
        }

        /** Already holds its own values. */
        @Override
        public Invitation freeze() {
            return this;
        }
    }
}
