/*
 * When run, asks the fragment to send a mute command with key "isAll" and value "5".
 */
package cn.teltaren.qfd.teaching.fragment;

final class ReloadIsAllFiveRunnable implements Runnable {
	
	final TeachingOlineFragment fragment;
	
	ReloadIsAllFiveRunnable(TeachingOlineFragment parent){
		this.fragment = parent;
	}

	@Override
	public void run() {
		this.fragment.sendMuteCommand("isAll", "5");
	}

}
