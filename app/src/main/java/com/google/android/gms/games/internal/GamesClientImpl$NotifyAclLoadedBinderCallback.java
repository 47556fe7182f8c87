/*
 * Receives an ACL DataHolder through the A override, wraps it with the stored result holder in a
 * NotifyAclLoadedCallback, and hands that callback to the client's a method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.fq;

final class GamesClientImpl$NotifyAclLoadedBinderCallback extends AbstractGamesCallbacks
{

    final GamesClientImpl IJ;
    /**
     * Holds the value fq.b returns for the constructor's holder; each A call reuses it.
     */
    private final a$d wH;

    GamesClientImpl$NotifyAclLoadedBinderCallback(GamesClientImpl gamesclientimpl, a$d resultHolder)
    {
        super();
        IJ = gamesclientimpl;
        wH = (a$d)fq.b(resultHolder, "Holder must not be null");
    }

    @Override
    public void A(DataHolder dataholder)
    {
        IJ.a(new GamesClientImpl$NotifyAclLoadedCallback(IJ, wH, dataholder));
    }
}
