// Stand-in for the Agora signalling SDK entry point (io.agora.AgoraAPI).
package io.agora;

import android.content.Context;

public class AgoraAPI extends AgoraAPIOnlySignal {

    /** Each call gives a new client of the in-process signalling network (see AgoraAPIOnlySignal). */
    public static AgoraAPI getInstance(Context context, String appId) {
        return new AgoraAPI();
    }
}
