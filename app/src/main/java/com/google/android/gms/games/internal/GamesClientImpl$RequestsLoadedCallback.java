package com.google.android.gms.games.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.internal.constants.RequestType;
import com.google.android.gms.games.request.GameRequestBuffer;
import com.google.android.gms.games.request.Requests$LoadRequestsResult;
import com.google.android.gms.internal.ff$b;

import java.util.Iterator;

/**
 * Result for loaded game requests, holding a status and a Bundle that maps request-type keys to
 * DataHolder values. getRequests turns a request type into a key through RequestType.bd and wraps
 * the matching holder in a new GameRequestBuffer. On delivery, the untyped a override casts the
 * result holder and passes this object to its b method. The dx override calls release, which
 * closes each non-null data holder found in the bundle.
 */
final class GamesClientImpl$RequestsLoadedCallback extends ff$b implements Requests$LoadRequestsResult {
   private final Status status;
   private final Bundle requestBundle;
   final GamesClientImpl client;

   GamesClientImpl$RequestsLoadedCallback(GamesClientImpl client, a$d listener, Status status, Bundle requestBundle) {
      super(client, listener);
      this.client = client;
      this.status = status;
      this.requestBundle = requestBundle;
   }

   // Untyped entry point from the base class.
   @Override
   protected void a(Object listener) {
      this.notifyListener((a$d)listener);
   }

   protected void notifyListener(a$d listener) {
      listener.b(this);
   }

   @Override
   protected void dx() {
      this.release();
   }

   public GameRequestBuffer getRequests(int requestType) {
      String key = RequestType.bd(requestType);
      GameRequestBuffer buffer;
      // A missing key yields null, not an empty buffer, so callers must check the result before
      // using it.
      if(!this.requestBundle.containsKey(key)) {
         buffer = null;
      } else {
         // Each call wraps the same stored holder in a new buffer without copying it, so repeated
         // calls share one holder.
         DataHolder dataHolder = (DataHolder)this.requestBundle.get(key);
         buffer = new GameRequestBuffer(dataHolder);
      }

      return buffer;
   }

   public Status getStatus() {
      return this.status;
   }

   // Closes every data holder stored in the bundle.
   public void release() {
      // Entries whose getParcelable result is null are skipped by the check below. An empty bundle
      // closes nothing.
      Iterator keysIterator = this.requestBundle.keySet().iterator();

      while(keysIterator.hasNext()) {
         String s = (String)keysIterator.next();
         DataHolder dataHolder = (DataHolder)this.requestBundle.getParcelable(s);
         if(dataHolder != null) {
            dataHolder.close();
         }
      }

   }
}
