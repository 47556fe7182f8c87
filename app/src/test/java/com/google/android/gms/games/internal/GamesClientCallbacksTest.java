/*
 * Calls the games client's binder callback classes directly, with the arguments the service would
 * send, and checks that rooms, peers, messages, requests, invitations and loaded results reach the
 * right listener or result holder. Listener tests read the lines of an Events recorder; result
 * tests use an a$d written as list::add, so the delivered results can be inspected afterwards in
 * order. Every holder comes from Events.holder, so a test sets the status code and the rows it
 * wants the callback to see.
 */
package com.google.android.gms.games.internal;

import static com.google.android.gms.games.internal.Events.holder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.Players$LoadPlayersResult;
import com.google.android.gms.games.leaderboard.Leaderboards$LoadScoresResult;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer$LoadMatchResult;
import com.google.android.gms.games.request.OnRequestReceivedListener;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The games client's binder callbacks, called as the games service calls them: each event reaches
 * its listener or result holder through GamesClientImpl.
 */
public class GamesClientCallbacksTest {
    /**
     * Only passed to the callback constructors; the tests never read it.
     */
    private final GamesClientImpl client = new GamesClientImpl();
    /**
     * JUnit builds a new instance for each test method, so every test starts with an empty list of
     * lines.
     */
    private final Events events = new Events();

    @Test
    public void roomEventsReachTheRoomListenerWithTheHoldersStatus() {
        // Constructor with a room listener only.
        GamesClientImpl$RoomBinderCallbacks callbacks = new GamesClientImpl$RoomBinderCallbacks(client, events.listener(RoomUpdateListener.class));
        callbacks.s(holder(0, "room_id", "r1"));
        // The holder's status 7 is expected to reach the listener as its first argument, as the
        // second expected line shows.
        callbacks.t(holder(7, "room_id", "r1"));
        callbacks.onLeftRoom(0, "r1");

        assertEquals(Arrays.asList("onRoomCreated(0, room r1)", "onJoinedRoom(7, room r1)", "onLeftRoom(0, r1)"), events.lines);
    }

    @Test
    public void peerEventsReachTheStatusListenerWithTheRoomAndPeers() {
        // Room listener, status listener and a null message listener, in that order.
        GamesClientImpl$RoomBinderCallbacks callbacks = new GamesClientImpl$RoomBinderCallbacks(client,
                events.listener(RoomUpdateListener.class), events.listener(RoomStatusUpdateListener.class), null);
        // The peer ids are expected in the listener's line in the same order they are given here.
        callbacks.b(holder(0, "room_id", "r1"), new String[] {"p2", "p3"});
        callbacks.d(holder(0, "room_id", "r1"), new String[] {"p4"});
        callbacks.onP2PConnected("p2");

        assertEquals(Arrays.asList("onPeerJoined(room r1, [p2, p3])", "onPeerDeclined(room r1, [p4])", "onP2PConnected(p2)"), events.lines);
    }

    @Test
    public void messagesReachTheMessageListenerAndAreDroppedWithoutOne() {
        // One room listener shared by both callback objects, so the two deliveries land in a
        // single record.
        RoomUpdateListener rooms = events.listener(RoomUpdateListener.class);
        new GamesClientImpl$RoomBinderCallbacks(client, rooms, null, events.listener(RealTimeMessageReceivedListener.class))
                .onRealTimeMessageReceived(new RealTimeMessage("p2", "hi".getBytes(StandardCharsets.UTF_8)));
        // Built without a message listener: this message must be dropped quietly, neither throwing
        // nor adding a line.
        new GamesClientImpl$RoomBinderCallbacks(client, rooms)
                .onRealTimeMessageReceived(new RealTimeMessage("p3", "lost".getBytes(StandardCharsets.UTF_8)));

        // Only the message sent while a message listener was present is recorded.
        assertEquals(Arrays.asList("onRealTimeMessageReceived(p2: hi)"), events.lines);
    }

    @Test
    public void requestsReachTheListenerFirstRowOnlyAndNoneForAnEmptyHolder() {
        GamesClientImpl$RequestReceivedBinderCallback callbacks = new GamesClientImpl$RequestReceivedBinderCallback(client, events.listener(OnRequestReceivedListener.class));
        // Two rows; only the first, q1, is expected to reach the listener.
        callbacks.m(holder(0, "request_id", "q1", "q2"));
        // A holder with no rows is expected to call the listener not at all.
        callbacks.m(holder(0, "request_id"));
        callbacks.onRequestRemoved("q1");

        assertEquals(Arrays.asList("onRequestReceived(request q1)", "onRequestRemoved(q1)"), events.lines);
    }

    @Test
    public void invitationsReachTheListenerAndNoneForAnEmptyHolder() {
        GamesClientImpl$InvitationReceivedBinderCallback callbacks = new GamesClientImpl$InvitationReceivedBinderCallback(client, events.listener(OnInvitationReceivedListener.class));
        // One row, so exactly one invitation is expected to reach the listener.
        callbacks.l(holder(0, "invitation_id", "i1"));
        // No rows, so no invitation call is expected here.
        callbacks.l(holder(0, "invitation_id"));
        callbacks.onInvitationRemoved("i1");

        assertEquals(Arrays.asList("onInvitationReceived(invitation i1)", "onInvitationRemoved(i1)"), events.lines);
    }

    @Test
    public void turnBasedMatchResultHoldsTheFirstMatchOrNone() {
        List<TurnBasedMultiplayer$LoadMatchResult> results = new ArrayList<TurnBasedMultiplayer$LoadMatchResult>();
        // Each delivered result is appended, so results.get(0) is the first call's result and
        // results.get(1) the second's.
        a$d<TurnBasedMultiplayer$LoadMatchResult> holder = results::add;
        GamesClientImpl$TurnBasedMatchLoadedBinderCallbacks callbacks = new GamesClientImpl$TurnBasedMatchLoadedBinderCallbacks(client, holder);
        // Two match rows; only m1 is expected in the result.
        callbacks.n(holder(0, "match_id", "m1", "m2"));
        // An empty holder with status 4 is expected to give a result with no match that still
        // keeps status 4.
        callbacks.n(holder(4, "match_id"));

        assertEquals("m1", results.get(0).getMatch().getMatchId());
        assertNull(results.get(1).getMatch());
        assertEquals(4, results.get(1).getStatus().getStatusCode());
    }

    @Test
    public void leaderboardScoresResultHoldsTheLeaderboardAndScoresWithTheScoresStatus() {
        List<Leaderboards$LoadScoresResult> results = new ArrayList<Leaderboards$LoadScoresResult>();
        a$d<Leaderboards$LoadScoresResult> holder = results::add;
        // The leaderboard holder has status 5 and the scores holder 0; the expected status 0 shows
        // the result takes its status from the scores.
        new GamesClientImpl$LeaderboardScoresLoadedBinderCallback(client, holder).a(holder(5, "name", "Weekly"),
                new DataHolder(new String[] {"raw_score", "player_name"}, new Object[][] {{1200L, "Ann"}, {900L, "Bob"}}, 0));

        Leaderboards$LoadScoresResult result = results.get(0);
        assertEquals("Weekly", result.getLeaderboard().getDisplayName());
        // Two score rows, read back in row order, so index 1 is Bob.
        assertEquals(2, result.getScores().getCount());
        assertEquals("Bob", result.getScores().get(1).getScoreHolderDisplayName());
        assertEquals(0, result.getStatus().getStatusCode());
    }

    @Test
    public void playersResultHoldsEveryPlayer() {
        List<Players$LoadPlayersResult> results = new ArrayList<Players$LoadPlayersResult>();
        a$d<Players$LoadPlayersResult> holder = results::add;
        // Status 3 and two rows; the result is expected to hold both players and keep status 3.
        new GamesClientImpl$PlayersLoadedBinderCallback(client, holder).e(holder(3, "player_id", "a", "b"));

        assertEquals(2, results.get(0).getPlayers().getCount());
        assertEquals(3, results.get(0).getStatus().getStatusCode());
    }
}
