/*
 * Click listener bound to one fixed page position. On a click it passes that position to the
 * listener held by the adapter's outer view, if one is set, and prints any exception that listener
 * throws.
 */
package com.gc.flashview;

import android.view.View;

class FlashItemClickListener implements View.OnClickListener {
     final FlashView.ImagePagerAdapter owner;
     final int position;

    FlashItemClickListener(FlashView.ImagePagerAdapter owner, int position){
        this.owner=owner;
        this.position=position;
    }

    @Override
    public void onClick(View p1){
        if (owner.outer.listener != null) {
            try {
                owner.outer.listener.onClick(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
