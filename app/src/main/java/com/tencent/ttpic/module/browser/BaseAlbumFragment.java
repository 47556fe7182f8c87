package com.tencent.ttpic.module.browser;

import android.support.v4.app.Fragment;

/**
 * A fragment of the browser's album drawer; the browser refreshes it when the selection changes.
 */
public abstract class BaseAlbumFragment extends Fragment implements Refreshable {
}
