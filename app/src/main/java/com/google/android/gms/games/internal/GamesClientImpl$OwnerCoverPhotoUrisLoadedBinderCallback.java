/*
 * Receives a status int and a Bundle through the c override, sets a class loader on the Bundle,
 * then wraps both with the stored result holder in an OwnerCoverPhotoUrisLoadedCallback for the
 * client's a method.
 */
package com.google.android.gms.games.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.internal.fq;

final class GamesClientImpl$OwnerCoverPhotoUrisLoadedBinderCallback extends AbstractGamesCallbacks
{

    final GamesClientImpl IJ;
    private final a$d wH;

    GamesClientImpl$OwnerCoverPhotoUrisLoadedBinderCallback(GamesClientImpl gamesclientimpl, a$d resultHolder)
    {
        super();
        IJ = gamesclientimpl;
        wH = (a$d)fq.b(resultHolder, "Holder must not be null");
    }

    @Override
    public void c(int i, Bundle bundle)
    {
        // This lets later reads of Parcelable values in the Bundle resolve this app's classes; a
        // null Bundle throws here before anything is dispatched.
        bundle.setClassLoader(getClass().getClassLoader());
        IJ.a(new GamesClientImpl$OwnerCoverPhotoUrisLoadedCallback(IJ, wH, i, bundle));
    }
}
