/*
 * Receives an invitations DataHolder through the k override, wraps it with the stored result
 * holder in an InvitationsLoadedCallback, and hands that callback to the client's a method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.fq;

final class GamesClientImpl$InvitationsLoadedBinderCallback extends AbstractGamesCallbacks
{

    final GamesClientImpl IJ;
    /**
     * Holds the value fq.b returns for the constructor's holder; it is shared by every k call.
     */
    private final a$d wH;

    GamesClientImpl$InvitationsLoadedBinderCallback(GamesClientImpl gamesclientimpl, a$d resultHolder)
    {
        super();
        IJ = gamesclientimpl;
        wH = (a$d)fq.b(resultHolder, "Holder must not be null");
    }

    @Override
    public void k(DataHolder dataholder)
    {
        IJ.a(new GamesClientImpl$InvitationsLoadedCallback(IJ, wH, dataholder));
    }
}
