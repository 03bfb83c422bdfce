package cn.teltaren.qfdapp.setting.message.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.utils.StringUtils;

class LinkClickListener implements View.OnClickListener {

	LinkClickListener(MessageDetailAdapter adapterParam, PushMessageBean pushMessageBean) {
		adapter = adapterParam;
		bean = pushMessageBean;
	}
	final MessageDetailAdapter adapter;
	final PushMessageBean bean;
	@Override
	public void onClick(View v) {
		if(!StringUtils.isEmpty(bean.getMessage()) && (bean.getMessage().contains("http://") || bean.getMessage().contains("https://") )){
            String message = bean.getMessage();
            String temp = "";
            if(message.contains("http://") && (!message.contains("https://") || message.indexOf("http://") < message.indexOf("https://"))) {
                temp = message.substring(message.indexOf("http://"), message.length());
            }else if(message.contains("https://")){
                temp = message.substring(message.indexOf("https://"), message.length());
            }
            if(temp.contains(" ")){
                temp.indexOf(" ");
            }
            // The link ends at the first space or at the end of the message. A line break or other
            // separator stays inside the URL.
            String url = temp.substring(0, temp.indexOf(" ") == -1 ? temp.length() : temp.indexOf(" "));
            Log.i("htp", url);
			Intent intent = new Intent(adapter.getContext2(), BaseWebViewActivity.class);
			Bundle bundle = new Bundle();
			// The address goes to the web view screen as the "url" string extra.
			bundle.putString("url", url);
			intent.putExtras(bundle);
			adapter.getContext2().startActivity(intent);
		}

	}

}
