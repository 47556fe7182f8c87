// Stand-in for Play games services' Players.LoadOwnerCoverPhotoUrisResult.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Result;

public interface Players$LoadOwnerCoverPhotoUrisResult extends Result {
}
