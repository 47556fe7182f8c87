/*
 * Reports one lost peer-to-peer link to a room listener. It keeps the participant id given to it
 * at construction. The untyped a override casts its argument to RoomStatusUpdateListener and
 * forwards it to notifyListener, which calls onP2PDisconnected with that id.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.internal.ff$b;

final class GamesClientImpl$P2PDisconnectedCallback extends ff$b {
   private final String participantId;
   final GamesClientImpl client;

   GamesClientImpl$P2PDisconnectedCallback(GamesClientImpl client, RoomStatusUpdateListener listener, String participantId) {
      super(client, listener);
      this.client = client;
      this.participantId = participantId;
   }

   public void notifyListener(RoomStatusUpdateListener listener) {
      // A null listener gets no call at all, so delivery simply does nothing instead of throwing.
      if(listener != null) {
         listener.onP2PDisconnected(this.participantId);
      }

   }

   // Untyped entry point from the base class.
   @Override
   public void a(Object listener) {
      this.notifyListener((RoomStatusUpdateListener)listener);
   }

   @Override
   protected void dx() {
   }
}
