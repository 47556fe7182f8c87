package com.tencent.ttpic.module;

/**
 * Carries the push fields parsed by handlePushIntent and hands them, with false as the final
 * argument, to moduleController.handleGuideRoute after the 500 ms delay.
 */
class PushLaunchRunnable implements Runnable {
    final MainActivity activity;
    final String target;
    final int mode;
    final String arg;

    PushLaunchRunnable(MainActivity activity, String target, int mode, String arg) {
        this.activity = activity;
        this.target = target;
        this.mode = mode;
        this.arg = arg;
    }

    @Override
    public void run() {
        activity.moduleController.handleGuideRoute(target, mode, arg, false);
    }

}
