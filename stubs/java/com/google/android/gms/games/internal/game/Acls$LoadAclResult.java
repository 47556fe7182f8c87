// Stand-in for Play games services' Acls.LoadAclResult.
package com.google.android.gms.games.internal.game;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;

public interface Acls$LoadAclResult extends Releasable, Result {
}
