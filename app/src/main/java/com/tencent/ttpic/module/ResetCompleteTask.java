package com.tencent.ttpic.module;

/**
 * LoadCompleteTask for the reload after the storage was lost (DataVersionResetRunnable): the
 * same wait for the load's end, told by DataResetCallback.
 */
class ResetCompleteTask extends LoadCompleteTask {

    ResetCompleteTask(MainActionListener owner) {
        super(owner);
    }
}
