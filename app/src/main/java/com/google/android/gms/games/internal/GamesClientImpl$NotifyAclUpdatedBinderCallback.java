/*
 * Receives a status int through the aU override, wraps it with the stored result holder in a
 * NotifyAclUpdatedCallback, and hands that callback to the client's a method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.internal.fq;

final class GamesClientImpl$NotifyAclUpdatedBinderCallback extends AbstractGamesCallbacks
{

    final GamesClientImpl IJ;
    /**
     * Holds the value fq.b returns for the constructor's holder.
     */
    private final a$d wH;

    GamesClientImpl$NotifyAclUpdatedBinderCallback(GamesClientImpl gamesclientimpl, a$d resultHolder)
    {
        super();
        IJ = gamesclientimpl;
        wH = (a$d)fq.b(resultHolder, "Holder must not be null");
    }

    @Override
    public void aU(int i)
    {
        IJ.a(new GamesClientImpl$NotifyAclUpdatedCallback(IJ, wH, i));
    }
}
