// Stand-in for Play games services' Requests.LoadRequestSummariesResult.
package com.google.android.gms.games.request;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface Requests$LoadRequestSummariesResult extends Releasable, Result {
}
