/*
 * Feeds the text materials loader into TextEditor. The first cursor creates the adapter, applies
 * currentTag as its keyword, sets it on the list and selects the matching material; later cursors
 * only replace the cursor inside the existing adapter.
 */
package com.tencent.ttpic.module.editor.adjust;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.tencent.ttpic.logic.db.MaterialDbHelper;
import com.tencent.ttpic.module.editor.MaterialCursorAdapter;

class TextLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final TextEditor editor;

    TextLoaderCallbacks(TextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // data is cast to Cursor and passed on to bindCursor.
        bindCursor(loader, (Cursor) data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader is built for the "text" category, using the action bar's context.
        return MaterialDbHelper.createLoader(this.editor.textActionBar.getContext(), "text", null);
    }

    public void bindCursor(Loader loader, Cursor cursor) {
        // The adapter is null on the first load after setupView and again after reset2, so each of
        // those loads takes this branch.
        if (this.editor.adapter == null) {
            this.editor.adapter = new MaterialCursorAdapter(this.editor.textActionBar.getContext(), cursor, "text");
            this.editor.adapter.setKeyword(this.editor.currentTag);
            this.editor.buttonList.setAdapter(this.editor.adapter);
            this.editor.selectMaterialById(this.editor.currentTag);
            return;
        }
        this.editor.adapter.changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
