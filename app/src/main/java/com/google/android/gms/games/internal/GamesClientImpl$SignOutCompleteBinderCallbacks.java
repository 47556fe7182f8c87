/*
 * Receives sign-out completion through du and hands the client a completion callback object
 * carrying the stored result holder and a Status.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a$d;
import com.google.android.gms.internal.fq;

final class GamesClientImpl$SignOutCompleteBinderCallbacks extends AbstractGamesCallbacks {
	
	final GamesClientImpl gamesClient;
	private final a$d resultHolder;

	public GamesClientImpl$SignOutCompleteBinderCallbacks(GamesClientImpl gamesClient, a$d resultHolder)
  {
    this.gamesClient = gamesClient;
    this.resultHolder = (a$d)fq.b(resultHolder, "Holder must not be null");
  }

  @Override
  public void du()
  {
    // The status code is always 0 here, because du takes no input from which another code could
    // come.
    Status status = new Status(0);
    this.gamesClient.a(new GamesClientImpl$SignOutCompleteCallback(this.gamesClient, this.resultHolder, status));
  }
}
