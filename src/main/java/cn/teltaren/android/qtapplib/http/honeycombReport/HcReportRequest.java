/*
 * Mutable report payload. event, type and distinctId are set through setters, while properties
 * collects key-value pairs in a HashMap that getProperties returns directly.
 */
package cn.teltaren.android.qtapplib.http.honeycombReport;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用日志上报内容
 */
public class HcReportRequest {
	private String event;
	private String type;
	private String distinctId;
	private Map<String, String> properties = new HashMap<>();

	public void setEvent(String event) {
		this.event = event;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDistinctId(String distinctId) {
		this.distinctId = distinctId;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void putProperties(String key, String value) {
		// A repeated key overwrites the earlier value.
		properties.put(key, value);
	}
}
