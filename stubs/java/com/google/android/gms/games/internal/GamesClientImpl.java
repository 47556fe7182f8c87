// Stand-in for Play games services' client (GamesClientImpl): the binder callbacks of this package
// hand it each event, wrapped in a callback, and it delivers that to the listener or result holder
// (ff.a).
package com.google.android.gms.games.internal;

import com.google.android.gms.internal.ff;

public class GamesClientImpl extends ff {
}
