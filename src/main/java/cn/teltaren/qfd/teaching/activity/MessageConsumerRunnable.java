/*
 * Takes raw text from the activity's msgQueue, builds a MessageBean stamped with the receive time,
 * and passes only msgtype "1" messages to handleRecMsg, flagged true when the sender's userid
 * equals the logged-in uid. Interruption ends the loop; other throwables are printed.
 */
package cn.teltaren.qfd.teaching.activity;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

class MessageConsumerRunnable implements Runnable{

	final ScriptPlayerActivity activity;

	MessageConsumerRunnable(ScriptPlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.running){
			try {
				String txt = activity.msgQueue.take();
				MessageBean bean = new MessageBean(txt);
				bean.setRecDt(String.valueOf(System.currentTimeMillis()));
				boolean val = bean.getUserid().equals(UserInfoHelper.getUserInfo().getUid());
				if (bean.getMsgtype().equals("1")){
					activity.handleRecMsg(bean.getContent(), val, bean);
				}
			}catch (InterruptedException e)
			{
				break;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	}

}
