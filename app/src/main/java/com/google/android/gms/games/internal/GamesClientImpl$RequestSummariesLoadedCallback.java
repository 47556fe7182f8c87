/*
 * A LoadRequestSummariesResult with no fields of its own apart from the client. The holder and
 * data holder go to GamesClientImpl$ResultDataHolderCallback. Delivery casts the result holder in
 * the untyped a override and passes this object to its b method.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.a$d;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.request.Requests$LoadRequestSummariesResult;

final class GamesClientImpl$RequestSummariesLoadedCallback extends GamesClientImpl$ResultDataHolderCallback implements Requests$LoadRequestSummariesResult {
   final GamesClientImpl client;

   GamesClientImpl$RequestSummariesLoadedCallback(GamesClientImpl client, a$d holder, DataHolder dataHolder) {
      super(client, holder, dataHolder);
      this.client = client;
   }

   // Untyped entry point from the base class.
   @Override
   protected void a(Object resultHolder, DataHolder dataHolder) {
      this.notifyListener((a$d)resultHolder, dataHolder);
   }

   protected void notifyListener(a$d resultHolder, DataHolder dataHolder) {
      resultHolder.b(this);
   }
}
