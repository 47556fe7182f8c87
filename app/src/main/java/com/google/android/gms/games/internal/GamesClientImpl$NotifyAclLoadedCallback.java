/*
 * Serves as the result of an ACL load. It adds no getters of its own. On delivery, this object, as
 * the LoadAclResult, is passed to the result holder's b method, and the DataHolder goes only to
 * the superclass.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.internal.game.Acls$LoadAclResult;

final class GamesClientImpl$NotifyAclLoadedCallback extends GamesClientImpl$ResultDataHolderCallback
    implements Acls$LoadAclResult
{

    final GamesClientImpl IJ;

    GamesClientImpl$NotifyAclLoadedCallback(GamesClientImpl gamesclientimpl, a$d resultHolder, DataHolder dataholder)
    {
        super(gamesclientimpl, resultHolder, dataholder);
        IJ = gamesclientimpl;
    }

    protected void a(a$d resultHolder, DataHolder dataholder)
    {
        resultHolder.b(this);
    }

    @Override
    protected void a(Object obj, DataHolder dataholder)
    {
        // Bridges the generic signature to the typed overload; a non-a$d argument throws
        // ClassCastException.
        a((a$d)obj, dataholder);
    }
}
