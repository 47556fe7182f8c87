// Stand-in for Play games services' Room: a real-time multiplayer room.
package com.google.android.gms.games.multiplayer.realtime;

public interface Room {
    String getRoomId();
}
