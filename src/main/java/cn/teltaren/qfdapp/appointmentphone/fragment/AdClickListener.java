/*
 * Opens a tapped banner ad's web page, passing the ad's URL to the web view under the key "url";
 * inside a split pane it shows as a sub-fragment, elsewhere as a new activity.
 */
package cn.teltaren.qfdapp.appointmentphone.fragment;

import android.content.Intent;
import android.os.Bundle;

import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewFragment;
import cn.teltaren.android.qtapplib.utils.StringUtils;

import com.gc.flashview.listener.PageClickListener;

class AdClickListener implements PageClickListener {
        final AppointmentFragment fragment;

        AdClickListener(AppointmentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(int index) throws Exception {
            // The page index picks the ad from fragment.ads, which showAdList fills in the same
            // order as the banner images. An ad with an empty URL ignores the tap.
            if(!StringUtils.isEmpty(this.fragment.ads.get(index).getAdUrl())) {
                // Both branches hand over the same "url" argument; only the container differs.
                if (this.fragment.isSubFragment()) {
                    BaseWebViewFragment fragment = new BaseWebViewFragment();
                    Bundle args = new Bundle();
                    args.putString("url", this.fragment.ads.get(index).getAdUrl());
                    fragment.setArguments(args);
                    fragment.ShowSubfragment(this.fragment.getSplitFragment(), false);
                } else {
                    Intent intent = new Intent(this.fragment.context, BaseWebViewActivity.class);
                    Bundle args = new Bundle();
                    args.putString("url", this.fragment.ads.get(index).getAdUrl());
                    intent.putExtras(args);
                    this.fragment.context.startActivity(intent);
                }
            }
        }
    }
