package my.app.utils.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays asset sound files one after another from a queue. The head of soundList is the file being
 * played, and only its completion callback, or a failure to load it, removes it.
 */
public class MyPlayer {

    private Context context;
    private MediaPlayer mp;
    private List<String> soundList = new ArrayList<>();

    public MyPlayer(Context context) {
        this.context = context;
    }

    public synchronized void addFiles(List<String> list) {
        soundList.addAll(list);
        // Playback starts only when idle. While a sound plays, new files just join the queue and
        // are reached through the completion callback.
        if (!isPlaying() && soundList.size() > 0) {
            play();
        }
    }

    private void playSound(String file, final SoundCallback soundCallback) {
        try {
            if (mp == null)
                mp = new MediaPlayer();
            try {
                try (AssetFileDescriptor afd = context.getAssets().openFd(file)) {
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
                mp.prepare();
            } catch (Exception ex) {
                ex.printStackTrace();
                // A file that can't be loaded is skipped, so the rest of the queue still plays.
                mp.reset();
                soundCallback.finish();
                return;
            }
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Reset returns the shared player to idle, so the next setDataSource on the
                    // same instance is accepted.
                    player.reset();
                    soundCallback.finish();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    interface SoundCallback {
        void finish();
    }

    private void play() {
        playSound(soundList.get(0), new MyPlayer.SoundCallback() {
            @Override
            public void finish() {
                // The finished file is dropped before the next head is played, so the queue never
                // replays an item.
                soundList.remove(0);
                if (soundList.size() > 0) {
                    play();
                }
            }
        });
    }

    private boolean isPlaying() {
        return (mp != null && mp.isPlaying());
    }
}
