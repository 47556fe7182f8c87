package com.tencent.ttpic.module.material;

class LibraryRefreshRunnable implements Runnable {
    final LibraryActivity activity;

    LibraryRefreshRunnable(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returns to the previous back-stack entry, or closes the activity if there is none.
        activity.popBackStackOrFinish();
    }
}
