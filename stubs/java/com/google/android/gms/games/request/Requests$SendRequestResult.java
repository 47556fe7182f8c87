// Stand-in for Play games services' Requests.SendRequestResult.
package com.google.android.gms.games.request;

import com.google.android.gms.common.api.Result;

public interface Requests$SendRequestResult extends Result {
}
