// Stand-in for Play games services' Invitation.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.data.Freezable;

public interface Invitation extends Freezable<Invitation> {
    String getInvitationId();
}
