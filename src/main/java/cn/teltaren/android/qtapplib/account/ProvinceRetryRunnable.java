/*
 * Delayed retry posted by ProvinceLoader that re-enters checkAndLoad on the handler's thread.
 */
package cn.teltaren.android.qtapplib.account;

class ProvinceRetryRunnable implements Runnable {
   final ProvinceLoader owner;
    ProvinceRetryRunnable(ProvinceLoader loader) {
       owner =  loader;
    }
    @Override
    public void run() {
        owner.checkAndLoad();
    }
}
