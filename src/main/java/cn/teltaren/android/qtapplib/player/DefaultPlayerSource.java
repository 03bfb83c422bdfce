/*
 * Supplies a MediaPlayerHolder with one fixed URI and user agent, which are passed to
 * ExoPlayer.prepare when the holder asks.
 */
package cn.teltaren.android.qtapplib.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.ExoPlayer;

/**
 * 网络地址或本地文件(file://)的媒资来源
 */
public class DefaultPlayerSource implements MediaPlayerHolder.PlayerSource {

	private final String userAgent;
	private final Uri uri;

	public DefaultPlayerSource(Context context, String userAgent, Uri uri) {
		this.userAgent = userAgent;
		this.uri = uri;
	}

	@Override
	public void prepare(ExoPlayer player) {
		// Called from MediaPlayerHolder.prepare, and each call prepares the same uri.
		player.prepare(uri, userAgent);
	}
}
