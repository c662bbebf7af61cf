/*
 * Keeps a per-key busy flag so the same request is not started twice within a time window. tryLock
 * marks a key locked and posts a delayed Handler message that clears the flag later; releaseLock
 * clears it at once. All state sits in a static concurrent map shared by every caller. Int keys
 * are turned into decimal strings, so the int and string methods address the same entries.
 */
package com.solravo.sdk.ads;

import android.os.Handler;
import android.os.Message;

import com.solravo.sdk.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestLock {

    // 状态常数
    private static final int STATE_IDLE = 0;
    public static final int STATE_LOCKED = 1;

    private static final int LOCK_DURATION_SECONDS = 30;

    // 保存每个请求对应的锁定状态
    private static Map<String, Integer> stateByUid = new ConcurrentHashMap<String, Integer>();

    /**
     * Runs the delayed unlock. It clears only a lock that is still set, so a key released earlier
     * simply stays idle.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String uid = msg.obj.toString();

            if (RequestLock.getState(uid) == RequestLock.STATE_LOCKED) {

                RequestLock.setState(uid, RequestLock.STATE_IDLE);
            }
        }

    };

    /**
     * A key with no entry reads as idle, so a key that was never locked is free.
     */
    private static int getState(String uid) {
        Integer ret = stateByUid.get(uid);
        if (ret == null) {
            return STATE_IDLE;
        }
        return ret.intValue();
    }

    private static void setState(String uid, int state) {
        stateByUid.put(uid, state);
    }

    private static void scheduleUnlock(String uid, int time) {

        // The interned uid is the token of this uid's delayed unlock: an earlier one still
        // pending is removed, so it cannot unlock this new lock early.
        handler.removeMessages(0, uid.intern());
        Message msg = new Message();
        msg.obj = uid.intern();
        // time is in seconds; for example, 30 becomes a delay of 30000 ms.
        handler.sendMessageDelayed(msg, time * 1000);
    }

    public static void lock(String uid, int time) {

        setState(uid, STATE_LOCKED);
        scheduleUnlock(uid, time);
    }

    public static void lockByInt(int uid, int time) {

        lock(uid + "", time);
    }

    public static void unlock(String uid) {

        setState(uid, STATE_IDLE);
    }

    public static void unlockByInt(int uid) {

        unlock(uid + "");
    }

    public static boolean isLocked(String uid) {

        return (getState(uid) == STATE_LOCKED);
    }

    public static boolean isLockedByInt(int uid) {

        return (isLocked(uid + ""));
    }

    /**
     * When the key is busy, returns false and leaves the running timer alone. Otherwise it locks
     * the key for LOCK_DURATION_SECONDS, so a caller that never calls releaseLock is freed after
     * 30 s.
     */
    public static boolean tryLock(int uid) {

        if (isLockedByInt(uid)) {

            Logger.info("=================>当前请求已锁定---uid = " + uid);
            return false;
        }

        lockByInt(uid, LOCK_DURATION_SECONDS);
        return true;
    }

    /**
     * Clears the flag but leaves the pending timer, which finds the key idle when it fires. A
     * later lock on the same key replaces that timer in scheduleUnlock.
     */
    public static void releaseLock(int uid) {

        unlockByInt(uid);
    }
}
