/*
 * Sending loop run by ReportSender's background thread. It waits on the shared lock until a cache
 * has records the current network may send. normalCache is sent on any connection and
 * priorityCache only on WiFi. After a failed send it waits for the next notify instead of retrying
 * at once.
 */
package cn.teltaren.android.qtapplib.report.qfdReport;

/** 发送缓存记录线程 */
class SendLoop implements Runnable {

	final ReportSender manager;

	SendLoop(ReportSender m) {
		manager = m;
	}

	@Override
	public void run() {
		while (manager.running) {
			// 等待网络可用且有待发送记录
			synchronized (manager.lock) {
				// The thread waits when offline, when only mobile data is up and normalCache is
				// empty, or when WiFi is up and both caches are empty.
				if (!manager.networkReceiver.isConnected()
						|| (!manager.networkReceiver.isWifiAvailable() && manager.normalCache
								.size() <= 0)
						|| (manager.networkReceiver.isWifiAvailable()
								&& manager.normalCache.size() <= 0 && manager.priorityCache
									.size() <= 0)) {
					try {
						manager.lock.wait();
						// After a wake-up the loop stops if there is no send thread or it has
						// terminated. The send checks below still guard against a wake-up with
						// nothing to send.
						if (manager.sendThread == null
								|| ReportSender.instance.sendThread
										.getState() == Thread.State.TERMINATED) {
							break;
						}
					} catch (InterruptedException e) {
						break;
					}
				}
			}

			if (manager.networkReceiver.isConnected()
					&& manager.normalCache.size() > 0
					&& !manager.sendCached(manager.normalCache)) {
				synchronized (manager.lock) {
					try {
						manager.lock.wait();
					} catch (InterruptedException e) {
						break;
					}
				}
				// Restarts from the running check, so priorityCache is looked at only after
				// normalCache sends fully.
				continue;
			}

			if (manager.networkReceiver.isWifiAvailable()
					&& manager.priorityCache.size() > 0
					&& !manager.sendCached(manager.priorityCache)) {
				synchronized (manager.lock) {
					try {
						manager.lock.wait();
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}
	}
}
