/*
 * Wraps one of four shared MediaPlayer instances, chosen by the clip's id. load binds the clip to
 * the player in that slot, resets it and loads a raw resource; play, pause, setLooping and
 * setVolume then drive that player. Clips with the same id share one player, so loading one
 * replaces the other's sound.
 */
package jp.ralrerel.yushat1;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

class SoundClip 
{
	/**
	 * Indexed by id, so id must be 0 to 3.
	 */
	private static MediaPlayer[] players = new MediaPlayer[4];
    public int id;
	MediaPlayer player;

	public static SoundClip create(int id) {
		SoundClip soundClip = new SoundClip();
		soundClip.id = id;
		return soundClip;
	}
	
	private long lastPlayTime;
	private boolean disabled;
	public void play() {
		if(disabled)
			return;
		if(player != null) {
			// Nothing plays while the activity is stopped, and calls within 30 ms of the last
			// start are dropped.
			if(!YushaT1.stopped) {
				long currentTime = System.currentTimeMillis();
				if(currentTime - lastPlayTime < 30)
					return;
				player.seekTo(0);
				player.start();
				lastPlayTime = currentTime;
			}
		}
	}
	
	public void setLooping(boolean z) {
		if(disabled)
			return;
		if(player != null)
			player.setLooping(z);
	}
	
	public void load(ImageRef imageRef) {
		if(players[id] == null) {
			players[id] = new MediaPlayer();
		}
		player = players[id];
		if(player != null) {
			player.reset();
		}
		try {
            int resId = imageRef.getIndex();
            AssetFileDescriptor assetFd = AppHolder.appContext.getResources().openRawResourceFd(resId);
			player.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
			assetFd.close();
			player.prepare();
		}
		catch(Exception e) {
			Log.e("MyInfo", "Exception in setSound");
		}
		disabled = false;
	}
	
	public void setVolume(int vol) {
		if(disabled)
			return;
		if(player != null) {
			// Squares the 0-100 volume with integer division first: 50 gives 2500/100 = 25, then
			// 0.25; 100 gives 1.0; any value under 10 gives 0.
			float v = vol * vol / 100 / 100.0f;
			player.setVolume(v, v);
		}
	}
	
	
	public void pause() {
		if(disabled)
			return;
		if(player != null && player.isPlaying()) {
			player.pause();
			try {
				Thread.sleep(30);
			}
			catch(Exception e) {
			}
		}

	}
}
