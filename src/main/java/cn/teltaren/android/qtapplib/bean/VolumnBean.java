/*
 * Holds a total volume and a per-member map that starts empty and has no setter; callers fill the
 * live map returned by getVolumnMaps.
 */
package cn.teltaren.android.qtapplib.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 各成员音量
 */
public class VolumnBean {
	private int totalVolume;
	private Map<String, Integer> volumnMaps = new HashMap<>();

	public int getTotalVolume() {
		return totalVolume;
	}

	public void setTotalVolume(int totalVolume) {
		this.totalVolume = totalVolume;
	}

	public Map<String, Integer> getVolumnMaps() {
		return volumnMaps;
	}
}
