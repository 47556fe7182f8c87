// Stand-in for Play games services' GameRequest.
package com.google.android.gms.games.request;

import com.google.android.gms.common.data.Freezable;

public interface GameRequest extends Freezable<GameRequest> {
    String getRequestId();
}
