package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards$LoadScoresResult;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/**
 * The README's example, outside the test run: the games service's side is played by hand. A room's
 * binder callbacks get a room-created, a peer-joined and a message event, which the listeners
 * print; a leaderboard-scores binder callback hands its result to a result holder, which prints it.
 * Run: mvn -B -ntp test -Dtest=GamesClientExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class GamesClientExample {
    @Test
    public void run() {
        GamesClientImpl client = new GamesClientImpl();
        Events printing = new Events(System.out);
        GamesClientImpl$RoomBinderCallbacks room = new GamesClientImpl$RoomBinderCallbacks(client,
                printing.listener(RoomUpdateListener.class), printing.listener(RoomStatusUpdateListener.class),
                printing.listener(RealTimeMessageReceivedListener.class));
        room.s(Events.holder(0, "room_id", "room-1"));
        room.b(Events.holder(0, "room_id", "room-1"), new String[] {"p2"});
        room.onRealTimeMessageReceived(new RealTimeMessage("p2", "hello".getBytes(StandardCharsets.UTF_8)));

        a$d<Leaderboards$LoadScoresResult> holder = result -> {
            System.out.println("scores of " + result.getLeaderboard().getDisplayName() + ", status " + result.getStatus().getStatusCode() + ":");
            for (int i = 0; i < result.getScores().getCount(); i++) {
                LeaderboardScore score = result.getScores().get(i);
                System.out.println("  " + score.getScoreHolderDisplayName() + " " + score.getRawScore());
            }
            result.release();
        };
        new GamesClientImpl$LeaderboardScoresLoadedBinderCallback(client, holder).a(Events.holder(0, "name", "Weekly"),
                new DataHolder(new String[] {"raw_score", "player_name"}, new Object[][] {{1200L, "Ann"}, {900L, "Bob"}}, 0));
    }
}
