/*
 * Carries one Invitation. When a(Object) runs with a listener, it casts the listener and calls
 * onInvitationReceived with that invitation.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.internal.ff$b;

final class GamesClientImpl$InvitationReceivedCallback extends ff$b
{

    final GamesClientImpl IJ;
    private final Invitation IU;

    GamesClientImpl$InvitationReceivedCallback(GamesClientImpl gamesclientimpl, OnInvitationReceivedListener oninvitationreceivedlistener, Invitation invitation1)
    {
        super(gamesclientimpl, oninvitationreceivedlistener);
        IJ = gamesclientimpl;
        IU = invitation1;
    }

    protected void b(OnInvitationReceivedListener oninvitationreceivedlistener)
    {
        // A null listener reaches this call unchecked and throws NullPointerException.
        oninvitationreceivedlistener.onInvitationReceived(IU);
    }

    @Override
    protected void a(Object obj)
    {
        // Any argument that is not an OnInvitationReceivedListener throws ClassCastException here.
        b((OnInvitationReceivedListener)obj);
    }

    /**
     * Overridden with an empty body, so this callback adds no work at this step.
     */
    @Override
    protected void dx()
    {
    }
}
