/*
 * Serves as the result of a games load. The constructor wraps the DataHolder in a GameBuffer. On
 * delivery, the typed a overload passes this object itself, as the LoadGamesResult, to the result
 * holder's b method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.GameBuffer;
import com.google.android.gms.games.GamesMetadata$LoadGamesResult;

final class GamesClientImpl$GamesLoadedCallback extends GamesClientImpl$ResultDataHolderCallback
    implements GamesMetadata$LoadGamesResult
{

    final GamesClientImpl IJ;
    private final GameBuffer IS;

    GamesClientImpl$GamesLoadedCallback(GamesClientImpl gamesclientimpl, a$d resultHolder, DataHolder dataholder)
    {
        super(gamesclientimpl, resultHolder, dataholder);
        IJ = gamesclientimpl;
        // The buffer is built on the same DataHolder the superclass receives, so getGames reads
        // those rows.
        IS = new GameBuffer(dataholder);
    }

    protected void a(a$d resultHolder, DataHolder dataholder)
    {
        resultHolder.b(this);
    }

    @Override
    public GameBuffer getGames()
    {
        return IS;
    }

    @Override
    protected void a(Object obj, DataHolder dataholder)
    {
        // Routes the generic signature to the typed overload; a non-a$d argument throws
        // ClassCastException here.
        a((a$d)obj, dataholder);
    }
}
