/*
 * Serves as the result of an owner cover-photo load. It wraps the status int in a Status and keeps
 * the Bundle. When a(Object) runs, it passes this object, as the LoadOwnerCoverPhotoUrisResult, to
 * the result holder's b method, and getStatus returns that Status.
 */
package com.google.android.gms.games.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a$d;
import com.google.android.gms.games.Players$LoadOwnerCoverPhotoUrisResult;
import com.google.android.gms.internal.ff$b;

final class GamesClientImpl$OwnerCoverPhotoUrisLoadedCallback extends ff$b
    implements Players$LoadOwnerCoverPhotoUrisResult
{

    final GamesClientImpl IJ;
    private final Status wJ;
    private final Bundle Jf;

    GamesClientImpl$OwnerCoverPhotoUrisLoadedCallback(GamesClientImpl gamesclientimpl, a$d resultHolder, int i, Bundle bundle)
    {
        super(gamesclientimpl, resultHolder);
        IJ = gamesclientimpl;
        // The Status is built once at construction, so getStatus always returns the same instance.
        wJ = new Status(i);
        Jf = bundle;
    }

    protected void c(a$d resultHolder)
    {
        resultHolder.b(this);
    }

    @Override
    protected void a(Object obj)
    {
        // A non-a$d argument throws ClassCastException here.
        c((a$d)obj);
    }

    @Override
    protected void dx()
    {
    }

    @Override
    public Status getStatus()
    {
        return wJ;
    }
}
