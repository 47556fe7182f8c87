/*
 * Turns invitation events into listener callbacks. The l override reads the first invitation from
 * a DataHolder, freezes it and queues an InvitationReceivedCallback. The onInvitationRemoved
 * override queues an InvitationRemovedCallback carrying the id string. Both callbacks pass through
 * the client's a method with the same listener IT.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

final class GamesClientImpl$InvitationReceivedBinderCallback extends AbstractGamesCallbacks
{

    final GamesClientImpl IJ;
    private final OnInvitationReceivedListener IT;

    GamesClientImpl$InvitationReceivedBinderCallback(GamesClientImpl gamesclientimpl, OnInvitationReceivedListener oninvitationreceivedlistener)
    {
        super();
        IJ = gamesclientimpl;
        IT = oninvitationreceivedlistener;
    }

    @Override
    public void l(DataHolder dataholder)
    {
        // Only row 0 is used; freezing copies it so the invitation stays valid after the buffer is
        // closed in the finally block.
        InvitationBuffer invitationbuffer = new InvitationBuffer(dataholder);
        Invitation invitation = null;
        try
        {
            if(invitationbuffer.getCount() > 0)
                invitation = (Invitation)((Invitation)invitationbuffer.get(0)).freeze();
        }
        finally
        {
            // Runs even if get or freeze throws, so the buffer is released on every path.
            invitationbuffer.close();
        }
        // With an empty holder the count is 0, so invitation stays null and no callback is queued
        // at all.
        if(invitation != null)
            IJ.a(new GamesClientImpl$InvitationReceivedCallback(IJ, IT, invitation));
    }

    @Override
    public void onInvitationRemoved(String s)
    {
        IJ.a(new GamesClientImpl$InvitationRemovedCallback(IJ, IT, s));
    }
}
