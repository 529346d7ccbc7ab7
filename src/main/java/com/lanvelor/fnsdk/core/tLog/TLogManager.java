package com.lanvelor.fnsdk.core.tLog;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;

/** TLog, the game's own log channel, named by its game tag and platform (ChannelEnv.tlogGameTag/tlogGamePlat). */
public class TLogManager {
    private static TLogManager instance;

    public static synchronized TLogManager getInstance() {
        if (instance == null) {
            instance = new TLogManager();
        }
        return instance;
    }

    /** Says in the FN log whether the game has a TLog channel (a game tag in its meta-data). */
    public void init(Context context) {
        LogUtil.i(TextUtils.isEmpty(ChannelEnv.tlogGameTag) ? "tlog off: no game tag"
                : "tlog on: " + ChannelEnv.tlogGameTag + "/" + ChannelEnv.tlogGamePlat);
    }
}
