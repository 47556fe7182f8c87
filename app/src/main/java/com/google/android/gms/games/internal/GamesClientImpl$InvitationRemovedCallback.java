/*
 * Carries the id string of a removed invitation. When a(Object) runs with the listener, it
 * forwards that string to onInvitationRemoved.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.internal.ff$b;

final class GamesClientImpl$InvitationRemovedCallback extends ff$b
{

    final GamesClientImpl IJ;
    private final String IV;

    GamesClientImpl$InvitationRemovedCallback(GamesClientImpl gamesclientimpl, OnInvitationReceivedListener oninvitationreceivedlistener, String s)
    {
        super(gamesclientimpl, oninvitationreceivedlistener);
        IJ = gamesclientimpl;
        IV = s;
    }

    protected void b(OnInvitationReceivedListener oninvitationreceivedlistener)
    {
        oninvitationreceivedlistener.onInvitationRemoved(IV);
    }

    @Override
    protected void a(Object obj)
    {
        // A wrong type throws ClassCastException; a null passes the cast and then fails on the
        // call inside b.
        b((OnInvitationReceivedListener)obj);
    }

    @Override
    protected void dx()
    {
    }
}
