/*
 * Repeats onTick on the main thread through a Handler on the main Looper. The public start methods
 * all go through scheduleLoop, which ignores the call while a loop is active. LoopRunnable counts
 * runs and reposts itself after loopInterval. It clears looping when the count is reached or stop
 * was called.
 */
package com.solravo.sdk.util;

import android.os.Handler;
import android.os.Looper;

public abstract class LoopTask {

    private Handler mHandler;

    private LoopRunnable loopTask;

    private boolean looping; //循环中

    private int runCount; //已执行次数
    private int maxRunCount; //最大执行次数

    private int delayTime; //第一次执行的延迟时间
    private int loopInterval; //循环执行的间隔时间
    
    public LoopTask(){
        mHandler = new Handler(Looper.getMainLooper());
        loopTask = new LoopRunnable();
    }
    
    public void startLoop(int delaytime, int looptime){
    	// 延迟delaytime后，每隔looptime无限次执行
        scheduleLoop(delaytime, looptime, Integer.MAX_VALUE);
    }

    public void startWithBouts(int delaytime, int looptime, int bout){
    	// 延迟delaytime后，每隔looptime执行bout次
        scheduleLoop(delaytime, looptime, bout);
    }
    
    public void startOnce(int delaytime){
        // 延迟delaytime后只执行一次
        scheduleLoop(delaytime, 0, 1);
    }
    
    public void startForever(int looptime){
        // 每隔looptime无限次执行
        scheduleLoop(0, looptime, Integer.MAX_VALUE);
    }
    
    public void startCounted(int looptime, int runbout){
        // 每隔looptime执行runbout次
        scheduleLoop(0, looptime, runbout);
    }

    private void scheduleLoop(int delaytime, int looptime, int runbout) {
        // Negative times, or fewer than one run, are ignored without starting anything.
        if (delaytime < 0 || looptime < 0 || runbout < 1){
            return;
        }

        if (!looping) {
            looping = true;
            maxRunCount = runbout;
            delayTime = delaytime;
            loopInterval = looptime;
            loopTask.running = true;//防止运行过程中被调用stop，无法停止
            start();
        }
    }

    /**
     * 启动循环
     */
    private void start() {
        runCount = 0;
        mHandler.postDelayed(loopTask, delayTime);
    }

    /**
     * 停止循环
     */
    public void stop() {
        if (looping) {
        	loopTask.running = false;
            mHandler.removeCallbacks(loopTask);
            looping = false;
        }
    }

    public int getRunCount() {
        return this.runCount;
    }

    /**
     * 需要执行的动作，执行工作的代码需写在该函数内
     */
    public abstract void onTick(LoopTask loopTask);

    /**
     * 循环执行的任务
     */
    private class LoopRunnable implements Runnable {
        public boolean running = true;
        public void run() {
            if (running) {
                // Runs are counted only while running is set. For startWithBouts(1000, 500, 3),
                // ticks fall at about 1000, 1500 and 2000 ms; then runCount is 3 and the loop
                // ends.
                if (runCount++ < maxRunCount) {
                    // onTick receives the task so it can call stop; running is then false and no
                    // repost happens.
                    onTick(LoopTask.this);
                }
            }
            // Clearing pending posts first keeps at most one copy of this runnable queued.
            mHandler.removeCallbacks(this);
            // 已达到最大执行次数或已被stop后不再继续投递
            if (running && runCount < maxRunCount) {
                mHandler.postDelayed(this, loopInterval);
            } else {
                // The loop has ended, so a later start method schedules it again.
                looping = false;
            }
        }
    }
    
}
