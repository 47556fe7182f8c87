/*
 * Supplies the frame panel with a cursor of "frame" materials from MaterialDbHelper and passes
 * each result to its adapter. The first result creates the adapter, keyed by the panel's current
 * tag, sets it on the list and calls onHide to check the matching item; later results only swap
 * the cursor.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.module.editor.MaterialCursorAdapter;

class FrameLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final FramePanel panel;

    FrameLoaderCallbacks(FramePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.updateCursor(loader, (Cursor) data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return MaterialDbHelper.createLoader(this.panel.actionBar4.getContext(), "frame", null);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void updateCursor(Loader loader, Cursor data) {
        // The adapter is null on first load and after FramePanel.reset2, so a reload after a reset
        // builds a new adapter and reselects.
        if (this.panel.adapter == null) {
            this.panel.adapter = new MaterialCursorAdapter(this.panel.actionBar4.getContext(), data, "frame");
            this.panel.adapter.setKeyword(this.panel.currentTag);
            this.panel.listView.setAdapter(this.panel.adapter);
            this.panel.onHide();
        } else {
            this.panel.adapter.changeCursor(data);
        }

    }
}
