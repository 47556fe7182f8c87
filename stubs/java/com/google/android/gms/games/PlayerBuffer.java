// Stand-in for Play games services' PlayerBuffer: the players of one load.
package com.google.android.gms.games;

import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class PlayerBuffer extends DataBuffer {
    public PlayerBuffer(DataHolder dataHolder) {
        super(dataHolder);
    }
}
