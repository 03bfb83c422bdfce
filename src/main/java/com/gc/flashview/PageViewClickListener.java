/*
 * Reports a pager image click to the view's page click listener as an index into the image list:
 * the tag, or after a touch cleared idle, one derived from the current item.
 */
package com.gc.flashview;

import android.view.View;

class PageViewClickListener implements View.OnClickListener {
         final MultiFlashView view;

        PageViewClickListener(MultiFlashView view) {
            this.view = view;
        }

        @Override
        public void onClick(View p1) {
        	int page = (Integer) p1.getTag();
            if(!view.idle){
                // With 3 images and item 29999: 29999 % 3 + 1 = 3, which wraps to 0; if the tag
                // differs, 0 - 2 = -2 becomes 1.
                int realPosition=view.viewPager.getCurrentItem()%view.imageCount+ 1;
                if (realPosition==view.imageCount) realPosition=0;
                if ( realPosition !=(Integer) p1.getTag()) {
                    int index=realPosition-2;
                    if (index<0) index=view.imageCount+index;
                    page=index;
                }
                view.idle=true;
            }
            if (view.pageClickListener != null) {
                try {
                    view.pageClickListener.onClick(page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
