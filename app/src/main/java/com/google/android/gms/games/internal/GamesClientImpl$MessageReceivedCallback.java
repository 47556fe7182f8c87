/*
 * Carries one RealTimeMessage. When a(Object) runs with a listener, it passes the message to
 * onRealTimeMessageReceived.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.internal.ff$b;

final class GamesClientImpl$MessageReceivedCallback extends ff$b
{

    final GamesClientImpl IJ;
    private final RealTimeMessage Je;

    GamesClientImpl$MessageReceivedCallback(GamesClientImpl gamesclientimpl, RealTimeMessageReceivedListener realtimemessagereceivedlistener, RealTimeMessage realtimemessage)
    {
        super(gamesclientimpl, realtimemessagereceivedlistener);
        IJ = gamesclientimpl;
        Je = realtimemessage;
    }

    public void a(RealTimeMessageReceivedListener realtimemessagereceivedlistener)
    {
        // A null listener is skipped, so the message is dropped silently instead of throwing
        // NullPointerException.
        if(realtimemessagereceivedlistener != null)
            realtimemessagereceivedlistener.onRealTimeMessageReceived(Je);
    }

    @Override
    public void a(Object obj)
    {
        // A wrong type throws ClassCastException; a null passes the cast and is then ignored by
        // the check above.
        a((RealTimeMessageReceivedListener)obj);
    }

    @Override
    protected void dx()
    {
    }
}
