/*
 * Stand-in for the AI training client (cn.valririo.www.ai.sync): it hands the training commands to
 * the recognition engine's session; the engine cannot run here (see AiService), so a command ends
 * with an error when there is no session.
 */
package cn.valririo.www.ai.sync;

import com.garsafen.AiService;

import java.util.List;

import cn.valririo.www.http.callback.ResultCallback;
import cn.valririo.www.mo.AiSyncCmd;
import cn.valririo.www.mo.ParamV4;

public class AiTrainManager {
    public static void syncStudyList(boolean full, AiAccount account, ResultCallback callback) {
        end(callback);
    }

    public static void updateStudyList(AiAccount account) {
    }

    public static void deleteTrainData(Object param, ResultCallback callback) {
        end(callback);
    }

    public static void addTrainData(AiSyncCmd cmd, List<ParamV4> params, ResultCallback callback) {
        end(callback);
    }

    private static void end(ResultCallback callback) {
        if (AiService.instance.getSession() == null) {
            callback.error("no AI engine session");
        } else {
            callback.success();
        }
    }
}
