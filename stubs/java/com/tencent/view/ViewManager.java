package com.tencent.view;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the imaging engine's render thread (com.tencent.view.ViewManager): posted work runs
 * in order on one background thread. There is no GL context to prepare.
 */
public class ViewManager {

    private static ViewManager instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static synchronized ViewManager getInstance() {
        if (instance == null) {
            instance = new ViewManager();
        }
        return instance;
    }

    /** Stops the thread after the work already posted; the next getInstance starts a new one. */
    public static synchronized void clear() {
        if (instance != null) {
            instance.worker.shutdown();
            instance = null;
        }
    }

    public void post(Runnable task) {
        worker.execute(task);
    }

    public void execute(Runnable task) {
        worker.execute(task);
    }

    public void prepare() {
    }
}
