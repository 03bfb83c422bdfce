/*
 * Delayed task that OverlayController posts to the main looper to hide its message view.
 */
package cn.teltaren.android.qtapplib.player;

class HideOverlayRunnable implements Runnable {
    final OverlayController overlay;

    HideOverlayRunnable(OverlayController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        overlay.hide();
    }
}
