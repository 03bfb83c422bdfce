/*
 * When run, asks the fragment to send a mute command with key "isAll" and value "6".
 */
package cn.teltaren.qfd.teaching.fragment;

final class ReloadIsAllSixRunnable implements Runnable {
	
	final TeachingOlineFragment fragment;
	
	ReloadIsAllSixRunnable(TeachingOlineFragment parent){
		this.fragment = parent;
	}

	@Override
	public void run() {
		this.fragment.sendMuteCommand("isAll", "6");
	}

}
