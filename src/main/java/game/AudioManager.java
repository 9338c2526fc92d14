/*
 * Loads every music track and sound effect once, inside a lazily created singleton, and plays them
 * on request. Music methods check the musicMode flag and sound methods check soundState, both read
 * through Prefs.getBoolean with true as the fallback, so a call made while its flag is off does
 * nothing. Sound effects are short clips that can overlap, while each Music object streams one
 * track and keeps its position between pause and play.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class AudioManager {
    /**
     * Stays null until getInstance first runs, so no audio file is opened before then.
     */
    private static AudioManager instance;

    private Music mainMusic;
    private Music playScreenMusic;

    /**
     * The three animation clips are public and have no play method here, so callers play them
     * directly and no soundState check applies to them.
     */
    public Sound anim1Sound;
    public Sound anim2Sound;
    public Sound anim3Sound;
    private Sound carCrashSound;
    private Sound carFallSound;

    private Sound popupSound;

    private Sound fivePlusSound;
    private Sound tenPlusSound;

    private Sound achievementSound;

    private Sound popupPausedSound;

    private Sound bridgeSound;
    private Sound popoSound;

    private Sound tapCarSound;
    private Music raceMusic;
    private Music startMusic;

    /**
     * Private so getInstance is the only way to build the manager; it opens every file at once, so
     * Gdx.audio and Gdx.files must already be set up.
     */
    private AudioManager() {

        mainMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/main_screen_music.ogg"));
        mainMusic.setLooping(true);
        // A pan of 0 keeps the track centred and the second argument sets full volume.
        mainMusic.setPan(0, 1);

        playScreenMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/play_screen_music.ogg"));
        playScreenMusic.setLooping(true);

        anim1Sound = Gdx.audio.newSound(Gdx.files.internal("sound/anim1.mp3"));
        anim2Sound = Gdx.audio.newSound(Gdx.files.internal("sound/anim2.mp3"));
        anim3Sound = Gdx.audio.newSound(Gdx.files.internal("sound/anim3.mp3"));
        carCrashSound = Gdx.audio.newSound(Gdx.files.internal("sound/car_crash.mp3"));
        carFallSound = Gdx.audio.newSound(Gdx.files.internal("sound/car_fall.mp3"));

        popupSound = Gdx.audio.newSound(Gdx.files.internal("sound/popup.ogg"));

        fivePlusSound = Gdx.audio.newSound(Gdx.files.internal("sound/fivePlus.ogg"));
        tenPlusSound = Gdx.audio.newSound(Gdx.files.internal("sound/tenPlus.ogg"));
        achievementSound = Gdx.audio.newSound(Gdx.files.internal("sound/achivements.ogg"));

        popupPausedSound = Gdx.audio.newSound(Gdx.files.internal("sound/popup_paused.ogg"));

        bridgeSound = Gdx.audio.newSound(Gdx.files.internal("sound/brige.ogg"));
        popoSound = Gdx.audio.newSound(Gdx.files.internal("sound/popo.ogg"));

        tapCarSound = Gdx.audio.newSound(Gdx.files.internal("sound/tapCar.ogg"));

        raceMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/race.ogg"));
        raceMusic.setLooping(true);

        // Left non-looping, unlike the other three Music tracks, so it stops at its end.
        startMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/startSound.ogg"));

    }

    /**
     * Creates the manager, and with it every audio object, on the first call and returns that same
     * object on each later call.
     */
    public static AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    public void playMainMusic() {
        if (Prefs.getBoolean("musicMode", true)) {
            mainMusic.play();
        }
    }

    /**
     * Pausing is gated by the same musicMode flag as playing; stopMusic halts the menu track
     * whatever the flag says.
     */
    public void pauseMainMusic() {
        if (Prefs.getBoolean("musicMode", true)) {
            mainMusic.pause();
        }
    }

    public void playPlayMusic() {
        if (Prefs.getBoolean("musicMode", true)) {
            playScreenMusic.play();
        }
    }

    public void pausePlayMusic() {
        if (Prefs.getBoolean("musicMode", true)) {
            playScreenMusic.pause();
        }
    }

    /**
     * Each play call starts a new instance of the clip, so rapid calls overlap rather than restart
     * it.
     */
    public void playCarCrash() {
        if (Prefs.getBoolean("soundState", true)) {
            carCrashSound.play();
        }
    }

    public void playCarFall() {
        if (Prefs.getBoolean("soundState", true)) {
            carFallSound.play();
        }
    }

    public void playPopup() {
        if (Prefs.getBoolean("soundState", true)) {
            popupSound.play();
        }
    }
    /**
     * Sound.pause without an id pauses every playing instance of the clip.
     */
    public void pausePopup() {
        if (Prefs.getBoolean("soundState", true)) {
            popupSound.pause();
        }
    }


    public void playFivePlus() {
        if (Prefs.getBoolean("soundState", true)) {
            long id = fivePlusSound.play();
            // setVolume takes the sound id returned by play; 1 is the loudest volume it takes.
            fivePlusSound.setVolume(id, 1);
        }
    }

    public void playTenPlus() {
        if (Prefs.getBoolean("soundState", true)) {
            tenPlusSound.play();
        }
    }

    public void playPopupPaused() {
        if (Prefs.getBoolean("soundState", true)) {
            popupPausedSound.play();
        }
    }

    public void playBridge() {
        if (Prefs.getBoolean("soundState", true)) {
            bridgeSound.play();
        }
    }

    public void playPopo() {
        if (Prefs.getBoolean("soundState", true)) {
            popoSound.play();
        }
    }

    public void playTapCar() {
        if (Prefs.getBoolean("soundState", true)) {
            tapCarSound.play();
        }
    }

    /**
     * Stops the menu music, whatever the music preference.
     */
    public void stopMusic() {
        mainMusic.stop();
    }

    /**
     * Stops every playing instance of every sound effect.
     */
    public void stopAllSounds() {
        // Only Sound fields are listed, so the four Music tracks keep playing; a new Sound field
        // is stopped here only if it is added to this array.
        Sound[] sounds = {anim1Sound, anim2Sound, anim3Sound, carCrashSound, carFallSound, popupSound, fivePlusSound,
                tenPlusSound, achievementSound, popupPausedSound, bridgeSound, popoSound, tapCarSound};
        for (Sound sound : sounds) {
            sound.stop();
        }
    }

}
