/*
 * Callback for a tapped carousel page; implementations may throw any exception.
 */
package com.gc.flashview.listener;

/**
 * 轮播页点击回调，position 为图片在列表中的位置
 */
public interface PageClickListener {
    void onClick(int position) throws Exception;
}
