/*
 * Drains the activity's doodleQueue on a dedicated loop while the activity's running flag stays
 * true, dispatching each DoodleBody by its type. Type 0 entries whose ActionTypeKey is
 * "data_name_action" become DoodleActionData and go to handleDoodleData with their page; type 1
 * entries go to showImage. Other exceptions are printed and the loop takes the next entry.
 */
package cn.teltaren.qfd.teaching.activity;

import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleActionData;
import cn.teltaren.android.qtapplib.scriptplayer.index.DoodleBody;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import org.json.JSONObject;

class DoodleConsumerRunnable implements Runnable{

	final ScriptPlayerActivity activity;

	DoodleConsumerRunnable(ScriptPlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() {
		// The flag is read only between takes, so a thread blocked in take leaves the loop only
		// through interruption.
		while (activity.running){
			try {
				DoodleBody doodleBody = activity.doodleQueue.take();
				// Entries without JSON are skipped before any parsing.
				if (doodleBody == null || doodleBody.getJson() == null){
					continue;
				}

				if (doodleBody.getType() == 0){
					JSONObject jsonObject = new JSONObject(doodleBody.getJson());
					String actionKey = (String)jsonObject.get("ActionTypeKey");
					DebugUtils.printLogD("czq", "mDoodleThread get the ActionTypeKey = "+actionKey);
					if (actionKey.equals("data_name_action")){
						DoodleActionData actionData = DoodleActionData.jsonToObject(doodleBody.getJson());
						activity.handleDoodleData(actionData, doodleBody.getPage());
					}
				} else if (1 == doodleBody.getType()){
					// the JSON is only parsed when the entry belongs to the current page
					boolean selectAction = doodleBody.getPage() != activity.currentIndex || !((String) new JSONObject(doodleBody.getJson()).get("ActionTypeKey")).equals("data_name_select");
					// selectAction is false only for an entry on the current page whose key is
					// "data_name_select"; with currentIndex 3, page 3 and that key give false,
					// while page 4 gives true.
					activity.showImage(doodleBody.getPage(), selectAction);
				}
			}catch (InterruptedException e)
			{
				// Interruption ends the thread instead of going round the loop again.
				return;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	}

}
