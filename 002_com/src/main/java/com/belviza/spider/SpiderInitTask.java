package com.belviza.spider;

/** Loads the default streams file and wakes getDefaultStream's wait. */
class SpiderInitTask implements Runnable {
    @Override
    public void run() {
        SpiderAgent.loadStreamsFile();
        synchronized (SpiderAgent.lock) {
            SpiderAgent.lock.notifyAll();
        }
    }
}
