/*
 * Drives the classroom-closing countdown. Each what == 1 message reads the fragment's
 * closeCountdownSeconds, shows a seconds-left hint from 30 down, starts video recording for role 1
 * when one second remains, and shows a one-time "classroom closed" dialog at zero. Every message
 * then lowers the counter by one, and ElapsedTimerRunnable stops sending once it goes below zero.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

/** 关闭教室倒计时处理类 */
class CountdownHandler extends Handler {
    
	final TeachingOlineFragment fragment;
	
	CountdownHandler(TeachingOlineFragment parent){
		this.fragment = parent;
	}

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            if (!this.fragment.isPaused) // 页面未暂停时执行
            {
                // classClosedShown keeps the dialog to one showing. Because the counter is
                // decremented on every tick, zero is seen only once unless something else resets
                // it.
                if (this.fragment.closeCountdownSeconds == 0 && !this.fragment.classClosedShown) {
                	this.fragment.classClosedShown = true;
                    AlertDialogUtil.showDialogForOneButton(this.fragment.hostActivity, "教室已关闭", "确定", new ClassClosedClickListener(this));
                }
                
                // This also fires at 0, so the last hint reads "0秒后关闭教室" alongside the dialog.
                if (this.fragment.closeCountdownSeconds <= 30) {
                	this.fragment.showHint(this.fragment.closeCountdownSeconds + "秒后关闭教室", false);
                }
            }
            
            // This check runs even while paused, so the role-1 recording still starts when the
            // counter reaches 1.
            if (this.fragment.closeCountdownSeconds == 1) {
            	if (UserInfoHelper.getUserInfo().getRole() == 1) {
            		this.fragment.startRecordVideo();
            	}
            }
            
            // The decrement runs whether or not the page is paused. Trace from 1: the hint shows,
            // recording starts, and the counter becomes 0. On the next tick the dialog shows and
            // the counter becomes -1, which ends ElapsedTimerRunnable's loop.
            this.fragment.closeCountdownSeconds--;
        }
    }

}
