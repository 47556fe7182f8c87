package com.tencent.ttpic.logic.opdata;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pool that runs material and operation-data downloads: poolSize threads, idle ones end
 * after a minute, tasks wait in an unbounded queue.
 */
class OpExecutor extends ThreadPoolExecutor {

    OpExecutor(int poolSize) {
        super(poolSize, poolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }
}
