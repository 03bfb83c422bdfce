/*
 * Dispatches toolbar clicks for the one-to-one fragment by view id, mostly to close or toggle the
 * thumbnail preview, flip pages or jump to the draft page, then forwards every click to the quiz
 * panel. Page flips are dropped on a fast double click or while the static isDraftLoading flag is
 * false.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.qfd.teaching.R;

class ToolbarClickListener implements View.OnClickListener {
    final TeachingOneToOneFragment fragment;

    ToolbarClickListener(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Starts false, so only a preview click on a GONE panel opens the preview.
        boolean showPreview = false;
        if(view.getId() == R.id.flColor) {
            this.fragment.togglePreview(false);
        } else {
            // Shape reaches the else at the bottom and closes the preview; erase matches none of
            // the inner branches and only reaches the quiz panel.
            if(view.getId() != R.id.flShape) {
                if(view.getId() != R.id.flErase) {
                    boolean fastDoubleClick;
                    if(view.getId() == R.id.flFlipLeft) {
                        // Both flips use the same guard, so a second tap inside the double-click
                        // window is ignored.
                        fastDoubleClick = BtnClickUtils.isFastDoubleClick2();
                        if(!fastDoubleClick && TeachingOneToOneFragment.isDraftLoading) {
                            this.fragment.goPrevious(false);
                        }
                    } else if(view.getId() == R.id.flFlipRight) {
                        fastDoubleClick = BtnClickUtils.isFastDoubleClick2();
                        if(!fastDoubleClick) {
                            if(TeachingOneToOneFragment.isDraftLoading) {
                                this.fragment.goNext(false);
                            }
                        }
                    } else if(view.getId() == R.id.flDraft) {
                        // Jumps to the page index the online bean holds as the draft selection.
                        this.fragment.showPageAt(this.fragment.olineBean.getDRAFTSELECTPOSITION());
                    } else if(view.getId() != R.id.flClear) {
                        if(view.getId() != R.id.flCamera) {
                            if(view.getId() != R.id.vMatchParent) {
                                if(view.getId() == R.id.flPreView) {
                                    // Preview toggles: a GONE panel opens; a VISIBLE or INVISIBLE
                                    // one closes.
                                    if(this.fragment.thumbnailView.getPanelView().getVisibility() == View.GONE) {
                                        showPreview = true;
                                    }

                                    this.fragment.togglePreview(showPreview);
                                }
                            } else {
                                this.fragment.togglePreview(false);
                            }
                        } else {
                            this.fragment.togglePreview(false);
                        }
                    }
                }
            } else {
                this.fragment.togglePreview(false);
            }
        }

        // Runs for every id, including the ones handled above.
        this.fragment.quizPanel.onClick(view);
    }
}
