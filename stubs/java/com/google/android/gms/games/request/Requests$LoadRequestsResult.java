// Stand-in for Play games services' Requests.LoadRequestsResult: the requests of each type.
package com.google.android.gms.games.request;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface Requests$LoadRequestsResult extends Releasable, Result {
    GameRequestBuffer getRequests(int requestType);
}
