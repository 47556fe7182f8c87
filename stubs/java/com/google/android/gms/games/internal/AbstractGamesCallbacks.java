// Stand-in for Play games services' binder callbacks base (AbstractGamesCallbacks): the games
// service calls one of these per event or result; each binder callback of GamesClientImpl overrides
// the ones it answers, and the rest ignore their event.
package com.google.android.gms.games.internal;

import android.os.Bundle;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

public abstract class AbstractGamesCallbacks {
    // Players, games and ACLs.
    public void e(DataHolder players) {
    }

    public void g(DataHolder games) {
    }

    public void c(int statusCode, Bundle coverPhotoUris) {
    }

    public void A(DataHolder acl) {
    }

    public void aU(int statusCode) {
    }

    public void du() {
    }

    // Leaderboards and scores.
    public void c(DataHolder leaderboards) {
    }

    public void a(DataHolder leaderboard, DataHolder scores) {
    }

    public void C(DataHolder playerScore) {
    }

    public void d(DataHolder scoreSubmission) {
    }

    // Invitations.
    public void k(DataHolder invitations) {
    }

    public void l(DataHolder invitation) {
    }

    public void onInvitationRemoved(String invitationId) {
    }

    // Game requests.
    public void m(DataHolder request) {
    }

    public void onRequestRemoved(String requestId) {
    }

    public void b(int statusCode, Bundle requestsByType) {
    }

    public void D(DataHolder outcomes) {
    }

    public void E(DataHolder sentRequest) {
    }

    public void F(DataHolder summaries) {
    }

    // Turn-based matches.
    public void n(DataHolder loaded) {
    }

    public void o(DataHolder initiated) {
    }

    public void p(DataHolder updated) {
    }

    public void q(DataHolder left) {
    }

    public void f(int statusCode, String canceledMatchId) {
    }

    public void r(DataHolder received) {
    }

    public void onTurnBasedMatchRemoved(String matchId) {
    }

    // Real-time rooms: the room's own life, its state, its peers and its messages.
    public void s(DataHolder created) {
    }

    public void t(DataHolder joined) {
    }

    public void w(DataHolder connected) {
    }

    public void onLeftRoom(int statusCode, String roomId) {
    }

    public void u(DataHolder connecting) {
    }

    public void v(DataHolder autoMatching) {
    }

    public void x(DataHolder connectedToRoom) {
    }

    public void y(DataHolder disconnectedFromRoom) {
    }

    public void a(DataHolder room, String[] invited) {
    }

    public void b(DataHolder room, String[] joined) {
    }

    public void c(DataHolder room, String[] left) {
    }

    public void d(DataHolder room, String[] declined) {
    }

    public void e(DataHolder room, String[] connected) {
    }

    public void f(DataHolder room, String[] disconnected) {
    }

    public void onP2PConnected(String participantId) {
    }

    public void onP2PDisconnected(String participantId) {
    }

    public void onRealTimeMessageReceived(RealTimeMessage message) {
    }

    public void b(int statusCode, int token, String recipientId) {
    }
}
