/*
 * Receives a status code and a Bundle of request data holders through its b method. It wraps both,
 * with the stored result holder and the client, in a RequestsLoadedCallback. That callback is then
 * passed to the client's a method.
 */
package com.google.android.gms.games.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a$d;
import com.google.android.gms.internal.fq;

final class GamesClientImpl$RequestsLoadedBinderCallbacks extends AbstractGamesCallbacks {
   private final a$d resultHolder;
   final GamesClientImpl client;

   public GamesClientImpl$RequestsLoadedBinderCallbacks(GamesClientImpl client, a$d holder) {
      super();
      this.client = client;
      this.resultHolder = (a$d)fq.b(holder, "Holder must not be null");
   }

   @Override
   public void b(int statusCode, Bundle dataHolderBundle) {
      // The class loader is set before the bundle is stored or read. Without this, unparcelling
      // the DataHolder entries could fail because the bundle's default loader may not find their
      // classes.
      dataHolderBundle.setClassLoader(this.getClass().getClassLoader());
      Status status = new Status(statusCode);
      this.client.a(new GamesClientImpl$RequestsLoadedCallback(this.client, this.resultHolder, status, dataHolderBundle));
   }
}
