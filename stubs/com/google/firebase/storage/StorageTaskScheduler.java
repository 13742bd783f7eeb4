// Stand-in for Firebase Storage (not served): StorageTaskScheduler. The bucket is in memory, so its
// command executor runs each command at once on the calling thread.
package com.google.firebase.storage;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class StorageTaskScheduler {
    static final ThreadPoolExecutor COMMAND_POOL_EXECUTOR = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private StorageTaskScheduler() {
    }
}
