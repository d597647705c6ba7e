/*
 * Plays a short beep from a raw resource through one static MediaPlayer shared by all callers.
 * playBeep checks the voice-scan preference, then calls initPlayer, which builds and prepares a
 * player only while the static field is null. Later calls reuse the prepared player and just start
 * it. If loading or preparing throws IOException, the player is released and the field reset to
 * null, so that beep is skipped and the next call tries to build it again.
 */
package app.common.util;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import app.prefs.AppPrefs;

import com.cydalia.common.R;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class SoundPlayer {

    public static final SoundPlayer instance = new SoundPlayer();

    public static MediaPlayer mediaPlayer;

    public void initPlayer(Activity context) {
        if (mediaPlayer == null) {
            // Points this Activity's hardware volume keys at the music stream, the same stream the
            // player is set to.
            context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            SoundPlayer.mediaPlayer = new MediaPlayer();
            MediaPlayer player = SoundPlayer.mediaPlayer;
            Intrinsics.checkNotNull(player);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player = SoundPlayer.mediaPlayer;
            Intrinsics.checkNotNull(player);
            player.setOnCompletionListener(null);
            AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);

            try {
                player = SoundPlayer.mediaPlayer;
                Intrinsics.checkNotNull(player);
                Intrinsics.checkNotNullExpressionValue(file, "file");
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // MediaPlayer lets the caller close the descriptor once setDataSource has
                // returned.
                file.close();
                player = SoundPlayer.mediaPlayer;
                Intrinsics.checkNotNull(player);
                player.setVolume(0.1F, 0.1F);
                player = SoundPlayer.mediaPlayer;
                Intrinsics.checkNotNull(player);
                player.prepare();
            } catch (IOException e) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
                SoundPlayer.mediaPlayer.release();
                mediaPlayer = null;
            }
        }

    }

    public void playBeep(Activity context) {
        Intrinsics.checkNotNullParameter(context, "activity");

        try {
            // Only plays while AppPrefs.getVoiceScanOpen is true.
            if (AppPrefs.INSTANCE.getVoiceScanOpen()) {
                initPlayer(context);
                // mediaPlayer stays null here when initPlayer failed, in which case nothing plays.
                if (SoundPlayer.mediaPlayer != null) {
                    MediaPlayer player = SoundPlayer.mediaPlayer;
                    if (player != null) {
                        player.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
