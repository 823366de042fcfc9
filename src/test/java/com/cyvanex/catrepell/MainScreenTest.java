/*
 * Robolectric tests of the main screen. Tapping the rotating image toggles a generated tone, and
 * the nine cat buttons pick a frequency and swap their images. Some taps show an interstitial ad
 * that reloads once it is closed, Info opens the about screen, and back exits the process. Every
 * PCM buffer written to an AudioTrack is appended to one byte stream, which assertTone reads.
 * Tones come from a background thread kept in main.thread, so audio checks first join it and then
 * idle the main looper so the posted playback runs.
 */
package com.cyvanex.catrepell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * This stream collects every write across a test; assertTone and some tests reset it so that
     * only the clip of interest is counted.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /**
     * The listener is registered statically on ShadowAudioTrack, so tearDown must remove it or it
     * would keep filling a finished test's stream.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
            (track, data, format) -> written.write(data, 0, data.length);
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        ShadowAudioTrack.addAudioDataListener(listener);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    /** Lets the generator thread finish, then runs the playSound it posted to the UI thread. */
    private void generate() throws InterruptedException {
        // The thread must exist, so call this only after a tap has started a tone; a null thread
        // would throw here.
        main.thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asserts that the last written clip's first second is a sine at hz: about 2 * hz zero crossings. */
    private void assertTone(int hz) {
        byte[] data = written.toByteArray();
        written.reset();
        int crossings = 0;
        // Samples are 16-bit little-endian mono, so each sample's sign is in its second byte. The
        // loop compares the sign of the sample at byte i with the previous sample's high byte at i
        // - 1, across the first 44100 samples, which is one second.
        for (int i = 2; i < 2 * 44100; i += 2) {
            if ((data[i + 1] < 0) != (data[i - 1] < 0)) {
                crossings++;
            }
        }
        // The tolerance is 1%. For example, 4000 Hz expects 8000 crossings, plus or minus 80, and
        // 8000 Hz expects 16000, plus or minus 160.
        assertEquals(2 * hz, crossings, 2 * hz / 100);
    }

    private void assertChosen(ImageButton chosen) {
        ImageButton[] buttons = {main.catButton1, main.catButton2, main.catButton3, main.catButton4,
                main.catButton5, main.catButton6, main.catButton7, main.catButton8, main.catButton9};
        // Each entry is the resource suffix for the button at the same index. The chosen button
        // must show "p" plus its suffix and every other button "n" plus its suffix; null means
        // none is chosen. For example, choosing catButton3 expects p12 and n8, n10, n14 and so on.
        String[] images = {"8", "10", "12", "14", "15", "16", "20", "21", "22"};
        for (int i = 0; i < buttons.length; i++) {
            int id = shadowOf(buttons[i].getDrawable()).getCreatedFromResId();
            String name = (buttons[i] == chosen ? "p" : "n") + images[i];
            assertEquals(name, main.getResources().getResourceEntryName(id));
        }
    }

    @Test
    public void mainScreenShowsItsViewsAndRequestsItsAds() {
        // The stub banner only shows "Ad" after loadAd, so this proves the banner was requested.
        assertEquals("Ad", ((AdView) main.findViewById(R.id.adView)).getText().toString());
        assertEquals("Info", ((TextView) main.findViewById(R.id.button9)).getText().toString());
        assertSame(main.rotatingImage, main.onOffImage);
        assertChosen(null);
        // The stub marks an interstitial loaded as soon as loadAd runs, so this proves a load was
        // requested at start.
        assertTrue(main.mInterstitialAd.isLoaded());
        assertTrue(main.getSupportActionBar().isShowing());
    }

    @Test
    public void tapsOnTheImageStartAndStopTheToneAndTheFirstShowsTheInterstitialOnce()
            throws Exception {
        main.onOffImage.performClick();
        // The first tap showed the interstitial, and the stub's show clears the loaded flag at
        // once.
        assertFalse(main.mInterstitialAd.isLoaded());
        assertSame(main.rotation, main.rotatingImage.getAnimation());
        assertEquals(Animation.INFINITE, main.rotation.getRepeatCount());
        generate();
        assertTone(4000);
        AudioTrack track = main.audioTrack;
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        assertEquals(44100, track.getSampleRate());
        assertEquals(1, track.getChannelCount());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, track.getAudioFormat());
        // generate idled the looper, which ran the stub's posted onAdClosed, and the listener
        // loaded a new ad.
        assertTrue(main.mInterstitialAd.isLoaded());

        main.onOffImage.performClick();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());
        // A start time of Long.MIN_VALUE is what Animation.cancel leaves, so the rotation was
        // cancelled.
        assertEquals(Long.MIN_VALUE, main.rotation.getStartTime());
        // The second tap shows no ad: the flag stays set even without idling.
        assertTrue(main.mInterstitialAd.isLoaded());
    }

    @Test
    public void aButtonRestartsAPlayingToneAtItsFrequencyAndARotationStopsIt() throws Exception {
        main.onOffImage.performClick();
        generate();
        AudioTrack first = main.audioTrack;
        // The first clip is dropped so that assertTone sees only the restarted tone.
        written.reset();

        main.catButton3.performClick();
        // A button tap while a tone plays stops the old track at once, before the new tone is
        // generated.
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, first.getPlayState());
        assertChosen(main.catButton3);
        generate();
        assertNotSame(first, main.audioTrack);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, main.audioTrack.getPlayState());
        assertTone(8000);

        // The recreated screen starts with the tone off and could not reach this track.
        AudioTrack track = main.audioTrack;
        controller.recreate();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());
    }

    @Test
    public void onlyTheLastRequestedToneIsPlayed() throws Exception {
        main.onOffImage.performClick();
        Thread first = main.thread;
        main.onOffImage.performClick();
        first.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping off before the generator finished means its result is never played and no track
        // is kept.
        assertNull(main.audioTrack);

        main.onOffImage.performClick();
        first = main.thread;
        main.catButton3.performClick();
        first.join();
        generate();
        // Only one clip reached the track: 30 s × 44100 samples × 2 bytes is 2,646,000 bytes. This
        // shows the superseded generator wrote nothing.
        assertEquals(2 * 30 * 44100, written.size());
        assertTone(8000);
    }

    @Test
    public void aButtonOnlyStoresItsFrequencyWhileTheToneIsOff() throws Exception {
        main.catButton4.performClick();
        // While the tone is off, a button only records its choice and starts no generator thread.
        assertNull(main.thread);
        assertChosen(main.catButton4);

        main.onOffImage.performClick();
        generate();
        // catButton4's frequency is 10000 Hz, so 20000 crossings are expected, plus or minus 200.
        assertTone(10000);
    }

    @Test
    public void threeButtonsShowTheInterstitialOnEachClickAndItsClosingLoadsAnother() {
        // catButton1 appears twice, which checks that it shows an ad on every click and not only
        // the first.
        for (ImageButton button : new ImageButton[] {main.catButton1, main.catButton5,
                main.catButton7, main.catButton1}) {
            button.performClick();
            assertFalse(main.mInterstitialAd.isLoaded());
            // Idling runs the stub's posted close, and its listener must reload the ad before the
            // next click.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.mInterstitialAd.isLoaded());
        }
        main.catButton2.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.mInterstitialAd.isLoaded());
    }

    @Test
    public void infoOpensTheAboutScreenWithItsBanner() {
        main.info_btn.performClick();
        bout about = Robolectric.buildActivity(bout.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Ad", ((AdView) about.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void backEndsTheProcessWithStatusZero() {
        SecurityManager before = System.getSecurityManager();
        int[] status = {-1};
        // This replacement manager turns System.exit into a SecurityException so that the test JVM
        // keeps running. Its empty checkPermission allows everything else, including restoring the
        // old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            main.onBackPressed();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        // status starts at -1, so this fails if back never tried to exit.
        assertEquals(0, status[0]);
    }
}
