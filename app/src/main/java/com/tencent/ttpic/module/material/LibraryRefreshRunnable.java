package com.tencent.ttpic.module.material;

class LibraryRefreshRunnable implements Runnable {
    final LibraryActivity activity;

    LibraryRefreshRunnable(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Rebuilds the options menu through the activity's super method, after the current pass.
        LibraryActivity.invokeSuperInvalidateOptionsMenu(activity);
    }
}
