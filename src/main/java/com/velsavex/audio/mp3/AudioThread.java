/*
 * Plays audio files through a JavaFX MediaPlayer from Swing code. Construction starts the JavaFX
 * toolkit, and setUrl must run before any playback or volume call, since those use the player it
 * builds. For origin 3, play() plays a plain effect; otherwise it applies the stored volume and
 * flags the end of playback. The static playSFX keeps one-shot effects alive until they finish.
 */
package com.velsavex.audio.mp3;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javafx.embed.swing.JFXPanel;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

import javax.swing.SwingUtilities;

public class AudioThread {

    private File localizacao;
    private int origem;
    private MediaPlayer player;
    /**
     * Kept apart from the player so play() can reapply it after setUrl replaces the player; starts
     * at 1.0, full volume.
     */
    private double Volume;

    /**
     * Indica que a reprodução chegou ao fim
     */
    public boolean informacoesdisp = false;

    /**
     * Efeito de Pausa
     */
    public boolean pause = false;

    /**
     * Efeitos de playSFX(File) em reprodução, retidos até o fim
     */
    private static final Set<AudioThread> efeitos = ConcurrentHashMap.newKeySet();

    /**
     * Inicializa o Player indicar o handler para o File
     *
     * @param som File indicado
     */
    public AudioThread(File som) {

        this();
        setUrl(som, 3);
    }

    /**
     * Inicializa o Player sem configurar o URL.
     *
     */
    public AudioThread() {
        
        // Inicializa o toolkit do JavaFX pela thread da Swing e aguarda
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Creating a JFXPanel starts the JavaFX runtime that Media and MediaPlayer
                    // need; the latch blocks the caller until this has run.
                    new JFXPanel();
                    latch.countDown();
                }
            });
            latch.await();
        } 
        catch (InterruptedException ex) {
            System.out.println(" ERRO | " + ex.getMessage());
            // An interrupted wait ends the whole program with exit status 2.
            System.exit(2);
        }

        Volume = 1.0;
    }

    public void setUrl(File som, int org) {

        localizacao = som;
        origem = org;

        Media midia = new Media(localizacao.toURI().toString());

        if (player != null) {
            player.dispose();
        }
        player = new MediaPlayer(midia);
    }

    public void playSFX() {
        player.play();
    }

    public static void playSFX(File som) {

        AudioThread auThr = new AudioThread();
        auThr.setUrl(som, 3);
        // The static set keeps the instance referenced while it plays; the end handler removes it
        // and disposes its player.
        efeitos.add(auThr);
        auThr.player.setOnEndOfMedia(new Runnable() {
            @Override
            public void run() {
                efeitos.remove(auThr);
                auThr.player.dispose();
            }
        });
        auThr.playSFX();

    }

    public void play() {

        // Origin 3 neither applies the stored volume nor touches informacoesdisp.
        if (origem != 3) {
            informacoesdisp = false;
            player.setVolume(Volume);
            player.play();
            player.setOnEndOfMedia(new Runnable() {
                @Override
                public void run() {
                    informacoesdisp = true;
                }
            });
        } else {
            this.playSFX();
        }
    }

    public void stop() {
        player.stop();
    }

    /**
     * Needs a player, so setUrl must have been called first.
     */
    public void setVolume(double vol) {
        Volume = vol;
        player.setVolume(Volume);
    }

    public double getVolume() {
        return Volume;
    }

    public void pause() {
        player.pause();
    }

    public void unPause() {
        player.play();
    }

}
