/*
 * Serves as the result of an invitations load. The DataHolder is wrapped in an InvitationBuffer at
 * construction. On delivery, this object, as the LoadInvitationsResult, is passed to the result
 * holder's b method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Invitations$LoadInvitationsResult;

final class GamesClientImpl$InvitationsLoadedCallback extends GamesClientImpl$ResultDataHolderCallback
    implements Invitations$LoadInvitationsResult
{

    final GamesClientImpl IJ;
    private final InvitationBuffer IW;

    GamesClientImpl$InvitationsLoadedCallback(GamesClientImpl gamesclientimpl, a$d resultHolder, DataHolder dataholder)
    {
        super(gamesclientimpl, resultHolder, dataholder);
        IJ = gamesclientimpl;
        // Built on the same DataHolder handed to the superclass, so getInvitations reads those
        // rows.
        IW = new InvitationBuffer(dataholder);
    }

    protected void a(a$d resultHolder, DataHolder dataholder)
    {
        resultHolder.b(this);
    }

    @Override
    public InvitationBuffer getInvitations()
    {
        return IW;
    }

    @Override
    protected void a(Object obj, DataHolder dataholder)
    {
        // Bridges the generic signature to the typed overload; a non-a$d argument throws
        // ClassCastException.
        a((a$d)obj, dataholder);
    }
}
