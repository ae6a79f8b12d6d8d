/*
 * Exercises AudioThread against a short MP3 with real playback, polling through until so that
 * timing decides each result. Private state is read by reflection: the player field for status and
 * volume, and the static efeitos set filled by playSFX. The public informacoesdisp flag marks that
 * a track set through setUrl has reached its end.
 */
package com.velsavex.audio.mp3;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javafx.scene.media.MediaException;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaPlayer.Status;

import org.junit.Test;

public class AudioThreadTest {

    private static final File BEEP = new File("src/test/resources/beep.mp3");

    /**
     * Polls every 50 ms until the condition holds or millis pass, then checks once more; returns
     * false on timeout so callers can assert either way.
     */
    private static boolean until(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * Looks the field up on AudioThread itself, so owner must be an AudioThread, or null for a
     * static field.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = AudioThread.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Waits up to 10 s for the player to report PLAYING, so later timeouts measure playback rather
     * than startup.
     */
    private static AudioThread started(AudioThread audio) throws Exception {
        MediaPlayer player = (MediaPlayer) field(audio, "player");
        assertTrue(until(() -> player.getStatus() == Status.PLAYING, 10000));
        return audio;
    }

    private static AudioThread track() {
        AudioThread audio = new AudioThread();
        audio.setUrl(BEEP, 1);
        audio.play();
        return audio;
    }

    private static void heldUntil(Consumer<AudioThread> hold, Consumer<AudioThread> resume) throws Exception {
        AudioThread audio = started(track());
        hold.accept(audio);
        // Three quiet seconds show the held track is not running on to its end.
        assertFalse(until(() -> audio.informacoesdisp, 3000));
        resume.accept(audio);
        assertTrue(until(() -> audio.informacoesdisp, 10000));
    }

    @Test
    public void trackPlaysToItsEndAndPlayClearsTheFlag() throws Exception {
        AudioThread audio = track();
        assertTrue(until(() -> audio.informacoesdisp, 10000));
        audio.play();
        // Checked without waiting: play clears the flag before it returns.
        assertFalse(audio.informacoesdisp);
    }

    @Test
    public void pauseAndStopHoldTheTrackUntilPlayedOn() throws Exception {
        heldUntil(AudioThread::pause, AudioThread::unPause);
        heldUntil(AudioThread::stop, AudioThread::play);
    }

    @Test
    public void volumeReachesThePlayerAndIsAppliedOnPlay() throws Exception {
        AudioThread audio = new AudioThread(BEEP);
        audio.setVolume(0.25);
        assertEquals(0.25, ((MediaPlayer) field(audio, "player")).getVolume(), 0);
        audio.setUrl(BEEP, 1);
        audio.play();
        // Read again after setUrl and play, so the volume must carry over to whatever player the
        // field then holds.
        assertEquals(0.25, ((MediaPlayer) field(audio, "player")).getVolume(), 0);
    }

    @Test
    public void soundEffectDoesNotTrackTheEnd() throws Exception {
        AudioThread audio = new AudioThread(BEEP);
        audio.play();
        started(audio);
        assertFalse(until(() -> audio.informacoesdisp, 3000));
    }

    @Test
    public void staticSoundEffectIsHeldUntilItsEnd() throws Exception {
        AudioThread.playSFX(BEEP);
        Set<?> efeitos = (Set<?>) field(null, "efeitos");
        started((AudioThread) efeitos.iterator().next());
        // Collecting while the effect plays must leave its entry in the set until playback ends.
        System.gc();
        assertEquals(1, efeitos.size());
        assertTrue(until(efeitos::isEmpty, 10000));
    }

    @Test(expected = MediaException.class)
    public void setUrlOnAMissingFileThrows() {
        new AudioThread().setUrl(new File("missing.mp3"), 1);
    }
}
