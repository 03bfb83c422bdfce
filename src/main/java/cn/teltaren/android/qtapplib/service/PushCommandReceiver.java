/*
 * Maps a broadcast's integer "cmd" extra to a push-service action: 1, 2 and 4 send a push stat
 * with 0, 3 clears push messages, 5 sends the current state. A missing extra reads as -1 and does
 * nothing.
 */
package cn.teltaren.android.qtapplib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PushCommandReceiver extends BroadcastReceiver {

    final PushMessageHandleService service;

    PushCommandReceiver(PushMessageHandleService service){
        this.service = service;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		int cmd = intent.getIntExtra("cmd", -1);
		if(1 == cmd || 2 == cmd){
			service.sendPushStat(0); 
		}else if(3 == cmd){
			service.clearPushMessages();
		}else if(4 == cmd){
			service.sendPushStat(0); 
		}else if(5 == cmd){
			service.sendCurrentState();
		}
	}
}
