/*
 * Plays an asset sound by handing a new MediaPlayer the file's descriptor, start offset and
 * length, then starting it; any failure is logged and the player released.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import cn.valririo.www.log.AppLogger;

/**
 * Plays a sound of the app's assets once.
 */
public class AudioPlayer {
    public static void play(Context context, String assetPath) {
        MediaPlayer player = new MediaPlayer();
        try (AssetFileDescriptor fd = context.getAssets().openFd(assetPath)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // Released on completion, since nothing else keeps this player.
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();
        } catch (Exception e) {
            AppLogger.log("AudioPlayer cannot play ", assetPath, ": ", e);
            player.release();
        }
    }
}
