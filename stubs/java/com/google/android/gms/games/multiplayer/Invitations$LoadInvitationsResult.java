// Stand-in for Play games services' Invitations.LoadInvitationsResult.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface Invitations$LoadInvitationsResult extends Releasable, Result {
    InvitationBuffer getInvitations();
}
