/*
 * Stand-in for the AI training client's state report (cn.valririo.www.ai.sync): the AI training
 * server cannot be had, so the state of each command goes to the app's log.
 */
package cn.valririo.www.ai.sync;

import cn.valririo.www.log.AppLogger;

public class AiSyncReporter {
    public static void reportState(String uid, int state, String msg) {
        AppLogger.log("AI command ", uid, " state ", state, " ", msg);
    }
}
