/*
 * Forwards clicks on the single-image view to the MultiFlashView's page click listener, always as
 * position 0, and prints any exception that listener throws.
 */
package com.gc.flashview;

import android.view.View;

class SingleImageClickListener implements View.OnClickListener {
         final MultiFlashView view;

        SingleImageClickListener(MultiFlashView view){
            this.view=view;
        }

        @Override
        public void onClick(View p1){
            if (view.pageClickListener!= null) {
                try {
                    view.pageClickListener.onClick(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
