/*
 * Plays the file named in args[0] at the volume in args[1], default 1.0, then polls
 * informacoesdisp every 100 ms and exits once it turns true.
 */
package com.velsavex.audio.mp3;

import java.io.File;

/**
 * Toca um arquivo até o fim. Argumentos: arquivo [volume]
 */
public class PlayExample {

    public static void main(String[] args) throws InterruptedException {

        AudioThread audio = new AudioThread();
        audio.setUrl(new File(args[0]), 1);
        audio.setVolume(args.length > 1 ? Double.parseDouble(args[1]) : 1.0);
        audio.play();
        while (!audio.informacoesdisp) {
            Thread.sleep(100);
        }
        System.out.println("Ended: " + args[0]);
        System.exit(0);
    }
}
