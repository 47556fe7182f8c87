// Stand-in for Play games services' Requests.UpdateRequestsResult: the outcome of each request.
package com.google.android.gms.games.request;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

import java.util.Set;

public interface Requests$UpdateRequestsResult extends Releasable, Result {
    Set<String> getRequestIds();

    int getRequestOutcome(String requestId);
}
