/*
 * Runs the carousel's automatic advance. Each message with what 0 removes any other queued 0
 * messages, increments the MultiFlashView's shared currentPosition, and scrolls the pager to that
 * item.
 */
package com.gc.flashview;

import android.os.Handler;
import android.os.Message;

 class AutoPlayHandler extends Handler {
         final MultiFlashView view;

        AutoPlayHandler(MultiFlashView view){
            this.view=view;
        }

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Clearing queued ticks first means each delivery moves the pager exactly one
                    // page.
                    view.autoPlayHandler.removeMessages(0);
                    view.currentPosition++;
                    // wrap around after int overflow
                    if(view.currentPosition<0){
                        view.currentPosition=10000;
                    }
                    view.viewPager.setCurrentItem(view.currentPosition);
                    break;
            }
        }
    }
