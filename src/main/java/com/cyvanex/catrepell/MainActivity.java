/*
 * Plays a continuous sine tone at one of nine preset frequencies, switched on and off by tapping
 * an image, and shows banner and interstitial ads. The toggle flips selecter between 1 (off) and 2
 * (on). Each preset button writes freqOfTone, stops any current tone, marks itself with its p
 * drawable and the rest with n drawables, and restarts the tone only while selecter is 2.
 * startTone() runs genTone() on a worker thread to fill the shared sample arrays, then posts
 * playSound() to the UI thread, which builds a looping AudioTrack. stop() cancels that chain
 * through the thread field, which also tells a pending post whether it is still wanted.
 */
package com.cyvanex.catrepell;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {

    /**
     * The nine preset buttons set, in order, 5000, 6000, 8000, 10000, 12000, 14000, 16000, 18000
     * and 20000 Hz in their listeners; buttons 1, 5 and 7 also show the interstitial on every tap.
     */
    ImageButton catButton1, catButton2, catButton3, catButton4, catButton5, catButton6, catButton7, catButton8 ,catButton9;
    Button info_btn;
    /**
     * onOffImage and rotatingImage are both looked up from R.id.imageView, so the view that is
     * tapped to toggle is also the one that spins.
     */
    ImageView onOffImage, secondaryImage,rotatingImage;
    private ViewFlipper mFliptest;
    /**
     * Null until onCreate sets it to 0. It becomes 1 once the toggle has shown the interstitial,
     * and after that the toggle never shows it again.
     */
    Integer count = null;
    InterstitialAd mInterstitialAd;
    /**
     * selecter holds the on/off state: 1 means silent and 2 means a tone should be playing. Every
     * preset button reads it to decide whether to restart the tone.
     */
    int selecter = 1, Selector2 = 0;
    Animation rotation;

    /**
     * The current generation thread, or null when nothing has started or stop() has run. It is
     * written and compared only on the UI thread, and it serves as the token that tells a posted
     * playSound() it is still wanted.
     */
    Thread thread;
    /**
     * Set only by playSound() and cleared by stop(), which also releases it; it is null before the
     * first tone plays.
     */
    AudioTrack audioTrack;

    protected void onPause() {
        super.onPause();
    }

    /** A recreated screen starts with the tone off and cannot reach this one's track. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting and nulling thread here also keeps any playSound() already posted to
        // handler from building a new track after the screen is gone.
        stop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        info_btn = findViewById(R.id.button9);
        rotatingImage = findViewById(R.id.imageView);
        rotation = AnimationUtils.loadAnimation(this, R.anim.button_rotate);
        // The INFINITE repeat keeps the image spinning until the toggle's off branch calls
        // rotation.cancel().
        rotation.setRepeatCount(Animation.INFINITE);

        info_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Nothing in onPause stops the tone, so a tone that is on keeps playing while the
                // bout screen is shown.
                startActivity(new Intent(MainActivity.this,bout.class));
            }
        });

        // This must be set before the toggle listener runs, because a null count would fail to
        // unbox in the count == 0 comparison.
        count=0;
        catButton1 = findViewById(R.id.button1);
        catButton2 = findViewById(R.id.button);
        onOffImage = findViewById(R.id.imageView);
        catButton3 = findViewById(R.id.button2);
        catButton4 = findViewById(R.id.button3);
        catButton5 = findViewById(R.id.button4);
        catButton6 = findViewById(R.id.button5);
        catButton7 = findViewById(R.id.button6);
        catButton8 = findViewById(R.id.button7);
        catButton9 = findViewById(R.id.button8);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // The interstitial is requested once here. Every later request comes from the onAdClosed
        // listeners after an ad has been dismissed.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        onOffImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first toggle tap that finds the ad loaded shows it. Taps made while it
                // is still loading only log and leave count at 0, so a later tap can try again.
                if (count == 0) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        count++;
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }
                // Each tap sets a new listener in place of the last one. When the ad closes, the
                // listener requests a fresh ad so that isLoaded() can become true again.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });





                 // Example: on the first tap selecter goes from 1 to 2 and the tone starts at
                 // freqOfTone, which is 4000 Hz unless a preset was tapped first. On the second
                 // tap selecter goes from 2 to 1 and both the tone and the spin stop.
                 if(selecter==1)
                 {
                     selecter=2;

                     startTone();
                     rotatingImage.startAnimation(rotation);

                 }

                else
                 {
                    selecter=1;
                     // stop() does nothing until startTone() has run once, because it checks
                     // thread for null.
                     stop();
                     rotation.cancel();

                 }
            }
        });






        // Button Actions Goes Down

        catButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the toggle, this button shows the interstitial on every tap that finds
                // one loaded, with no count limit.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });

                // The frequency is written before stop() and startTone(), so the new worker's
                // genTone() reads the new value.
                freqOfTone = 5000;
                // Stopping first releases the running track before its replacement is built, so
                // only one AudioTrack exists at a time.
                stop();
                // Both branches set the same images, but only the on state restarts the tone. A
                // preset chosen while the tone is off is picked up by the next toggle tap through
                // freqOfTone.
                if (selecter == 2) {
                    catButton1.setImageResource(R.drawable.p8);
                    catButton2.setImageResource(R.drawable.n10);
                    catButton3.setImageResource(R.drawable.n12);
                    catButton4.setImageResource(R.drawable.n14);
                    catButton5.setImageResource(R.drawable.n15);
                    catButton6.setImageResource(R.drawable.n16);
                    catButton7.setImageResource(R.drawable.n20);
                    catButton8.setImageResource(R.drawable.n21);
                    catButton9.setImageResource(R.drawable.n22);

                    startTone();

                }
                else {
                    catButton1.setImageResource(R.drawable.p8);
                    catButton2.setImageResource(R.drawable.n10);
                    catButton3.setImageResource(R.drawable.n12);
                    catButton4.setImageResource(R.drawable.n14);
                    catButton5.setImageResource(R.drawable.n15);
                    catButton6.setImageResource(R.drawable.n16);
                    catButton7.setImageResource(R.drawable.n20);
                    catButton8.setImageResource(R.drawable.n21);
                    catButton9.setImageResource(R.drawable.n22);

                }
            }
        });

        catButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is button 1's pattern without the interstitial. At 6000 Hz one cycle spans
                // 44100 / 6000 = 7.35 samples.
                freqOfTone = 6000;
                stop();
                if (selecter == 2) {
                    catButton1.setImageResource(R.drawable.n8);
                    catButton2.setImageResource(R.drawable.p10);
                    catButton3.setImageResource(R.drawable.n12);
                    catButton4.setImageResource(R.drawable.n14);
                    catButton5.setImageResource(R.drawable.n15);
                    catButton6.setImageResource(R.drawable.n16);
                    catButton7.setImageResource(R.drawable.n20);
                    catButton8.setImageResource(R.drawable.n21);
                    catButton9.setImageResource(R.drawable.n22);

                    startTone();

                }
                else {
                    catButton1.setImageResource(R.drawable.n8);
                    catButton2.setImageResource(R.drawable.p10);
                    catButton3.setImageResource(R.drawable.n12);
                    catButton4.setImageResource(R.drawable.n14);
                    catButton5.setImageResource(R.drawable.n15);
                    catButton6.setImageResource(R.drawable.n16);
                    catButton7.setImageResource(R.drawable.n20);
                    catButton8.setImageResource(R.drawable.n21);
                    catButton9.setImageResource(R.drawable.n22);
                }

            }
        });

        catButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freqOfTone = 8000;
                stop();
                if (selecter == 2) {
                    catButton1.setImageResource(R.drawable.n8);
                    catButton2.setImageResource(R.drawable.n10);
                    catButton3.setImageResource(R.drawable.p12);
                    catButton4.setImageResource(R.drawable.n14);
                    catButton5.setImageResource(R.drawable.n15);
                    catButton6.setImageResource(R.drawable.n16);
                    catButton7.setImageResource(R.drawable.n20);
                    catButton8.setImageResource(R.drawable.n21);
                    catButton9.setImageResource(R.drawable.n22);

                    startTone();

                }
                else {
                    catButton1.setImageResource(R.drawable.n8);
                    catButton2.setImageResource(R.drawable.n10);
                    catButton3.setImageResource(R.drawable.p12);
                    catButton4.setImageResource(R.drawable.n14);
                    catButton5.setImageResource(R.drawable.n15);
                    catButton6.setImageResource(R.drawable.n16);
                    catButton7.setImageResource(R.drawable.n20);
                    catButton8.setImageResource(R.drawable.n21);
                    catButton9.setImageResource(R.drawable.n22);

                }
            }
        });

        catButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freqOfTone = 10000;
                stop();
                if (selecter == 2) {
                    catButton1.setImageResource(R.drawable.n8);
                    catButton2.setImageResource(R.drawable.n10);
                    catButton3.setImageResource(R.drawable.n12);
                    catButton4.setImageResource(R.drawable.p14);
                    catButton5.setImageResource(R.drawable.n15);
                    catButton6.setImageResource(R.drawable.n16);
                    catButton7.setImageResource(R.drawable.n20);
                    catButton8.setImageResource(R.drawable.n21);
                    catButton9.setImageResource(R.drawable.n22);

                    startTone();

                }
                else {
                    catButton1.setImageResource(R.drawable.n8);
                    catButton2.setImageResource(R.drawable.n10);
                    catButton3.setImageResource(R.drawable.n12);
                    catButton4.setImageResource(R.drawable.p14);
                    catButton5.setImageResource(R.drawable.n15);
                    catButton6.setImageResource(R.drawable.n16);
                    catButton7.setImageResource(R.drawable.n20);
                    catButton8.setImageResource(R.drawable.n21);
                    catButton9.setImageResource(R.drawable.n22);

                }
            }
        });

        catButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Button 5 repeats button 1's interstitial step before switching to 12000 Hz.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });


                freqOfTone = 12000;
                stop();
                if (selecter == 2) {
                    catButton1.setImageResource(R.drawable.n8);
                    catButton2.setImageResource(R.drawable.n10);
                    catButton3.setImageResource(R.drawable.n12);
                    catButton4.setImageResource(R.drawable.n14);
                    catButton5.setImageResource(R.drawable.p15);
                    catButton6.setImageResource(R.drawable.n16);
                    catButton7.setImageResource(R.drawable.n20);
                    catButton8.setImageResource(R.drawable.n21);
                    catButton9.setImageResource(R.drawable.n22);

                    startTone();

                }
                else {
                    catButton1.setImageResource(R.drawable.n8);
                    catButton2.setImageResource(R.drawable.n10);
                    catButton3.setImageResource(R.drawable.n12);
                    catButton4.setImageResource(R.drawable.n14);
                    catButton5.setImageResource(R.drawable.p15);
                    catButton6.setImageResource(R.drawable.n16);
                    catButton7.setImageResource(R.drawable.n20);
                    catButton8.setImageResource(R.drawable.n21);
                    catButton9.setImageResource(R.drawable.n22);

                }


            }



        });

        catButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freqOfTone = 14000;
                stop();
                if (selecter == 2) {
                    catButton1.setImageResource(R.drawable.n8);
                    catButton2.setImageResource(R.drawable.n10);
                    catButton3.setImageResource(R.drawable.n12);
                    catButton4.setImageResource(R.drawable.n14);
                    catButton5.setImageResource(R.drawable.n15);
                    catButton6.setImageResource(R.drawable.p16);
                    catButton7.setImageResource(R.drawable.n20);
                    catButton8.setImageResource(R.drawable.n21);
                    catButton9.setImageResource(R.drawable.n22);

                    startTone();

                }
                else {
                    catButton1.setImageResource(R.drawable.n8);
                    catButton2.setImageResource(R.drawable.n10);
                    catButton3.setImageResource(R.drawable.n12);
                    catButton4.setImageResource(R.drawable.n14);
                    catButton5.setImageResource(R.drawable.n15);
                    catButton6.setImageResource(R.drawable.p16);
                    catButton7.setImageResource(R.drawable.n20);
                    catButton8.setImageResource(R.drawable.n21);
                    catButton9.setImageResource(R.drawable.n22);

                }
            }
        });

        catButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });


                freqOfTone = 16000;
                stop();
                if (selecter == 2) {
                    catButton1.setImageResource(R.drawable.n8);
                    catButton2.setImageResource(R.drawable.n10);
                    catButton3.setImageResource(R.drawable.n12);
                    catButton4.setImageResource(R.drawable.n14);
                    catButton5.setImageResource(R.drawable.n15);
                    catButton6.setImageResource(R.drawable.n16);
                    catButton7.setImageResource(R.drawable.p20);
                    catButton8.setImageResource(R.drawable.n21);
                    catButton9.setImageResource(R.drawable.n22);

                    startTone();

                }
                else {
                    catButton1.setImageResource(R.drawable.n8);
                    catButton2.setImageResource(R.drawable.n10);
                    catButton3.setImageResource(R.drawable.n12);
                    catButton4.setImageResource(R.drawable.n14);
                    catButton5.setImageResource(R.drawable.n15);
                    catButton6.setImageResource(R.drawable.n16);
                    catButton7.setImageResource(R.drawable.p20);
                    catButton8.setImageResource(R.drawable.n21);
                    catButton9.setImageResource(R.drawable.n22);

                }
            }
        });

        catButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freqOfTone = 18000;
                stop();
                if (selecter == 2) {
                    catButton1.setImageResource(R.drawable.n8);
                    catButton2.setImageResource(R.drawable.n10);
                    catButton3.setImageResource(R.drawable.n12);
                    catButton4.setImageResource(R.drawable.n14);
                    catButton5.setImageResource(R.drawable.n15);
                    catButton6.setImageResource(R.drawable.n16);
                    catButton7.setImageResource(R.drawable.n20);
                    catButton8.setImageResource(R.drawable.p21);
                    catButton9.setImageResource(R.drawable.n22);

                    startTone();

                }
                else {
                    catButton1.setImageResource(R.drawable.n8);
                    catButton2.setImageResource(R.drawable.n10);
                    catButton3.setImageResource(R.drawable.n12);
                    catButton4.setImageResource(R.drawable.n14);
                    catButton5.setImageResource(R.drawable.n15);
                    catButton6.setImageResource(R.drawable.n16);
                    catButton7.setImageResource(R.drawable.n20);
                    catButton8.setImageResource(R.drawable.p21);
                    catButton9.setImageResource(R.drawable.n22);

                }
            }
        });

        catButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 20000 Hz one cycle spans only 44100 / 20000 = 2.205 samples, which is still
                // below half the sample rate (22050 Hz).
                freqOfTone = 20000;
                stop();
                if (selecter == 2) {
                    catButton1.setImageResource(R.drawable.n8);
                    catButton2.setImageResource(R.drawable.n10);
                    catButton3.setImageResource(R.drawable.n12);
                    catButton4.setImageResource(R.drawable.n14);
                    catButton5.setImageResource(R.drawable.n15);
                    catButton6.setImageResource(R.drawable.n16);
                    catButton7.setImageResource(R.drawable.n20);
                    catButton8.setImageResource(R.drawable.n21);
                    catButton9.setImageResource(R.drawable.p22);
                    startTone();

                }
                else {
                    catButton1.setImageResource(R.drawable.n8);
                    catButton2.setImageResource(R.drawable.n10);
                    catButton3.setImageResource(R.drawable.n12);
                    catButton4.setImageResource(R.drawable.n14);
                    catButton5.setImageResource(R.drawable.n15);
                    catButton6.setImageResource(R.drawable.n16);
                    catButton7.setImageResource(R.drawable.n20);
                    catButton8.setImageResource(R.drawable.n21);
                    catButton9.setImageResource(R.drawable.p22);

                }
            }
        });
    }








    private final int duration = 30; // seconds
    private int sampleRate = 44100;
    /**
     * With 30 s at 44100 Hz, numSamples is 1,323,000, so sample holds about 10.6 MB of doubles and
     * generatedSnd holds 2,646,000 bytes. Both are allocated when the activity is constructed and
     * reused for every tone.
     */
    private int numSamples = duration * sampleRate;

    private double[] sample = new double[numSamples];
    /**
     * The initial 4000 Hz applies only if the toggle is turned on before any preset button is
     * tapped; each preset button overwrites it.
     */
    private double freqOfTone = 4000; // hz
    private final byte generatedSnd[] = new byte[2 * numSamples];
    /**
     * The handler is created during construction, so it posts to the looper of the thread that
     * built the activity, the UI thread. startTone() relies on this to run playSound() there.
     */
    Handler handler = new Handler();

    /**
     * Fills the shared sample and generatedSnd arrays in place from the current freqOfTone; each
     * call overwrites the previous tone. One thread at a time, and one that stop() interrupted
     * leaves the arrays to the next.
     */
    synchronized void genTone(){
        // fill out the array
        for (int i = 0; i < numSamples; ++i) {
            // The check runs on every sample so stop() can end a 1,323,000-sample fill quickly.
            // Returning here leaves sample partly rewritten and generatedSnd untouched, and the
            // next call redoes both from the start.
            if (Thread.currentThread().isInterrupted()) return;
            // sampleRate / freqOfTone is the period in samples. At 5000 Hz it is 8.82, so
            // sample[9] = sin(2π·9/8.82) ≈ sin(6.41) ≈ 0.128.
            sample[i] = Math.sin(2 * Math.PI * i / (sampleRate/freqOfTone ));
        }

        // convert to 16 bit pcm sound array
        // assumes the sample buffer is normalised.
        int idx = 0;
        // sin stays within -1..1, so scaling by Short.MAX_VALUE always fits a short.
        for(double dVal : sample) {
            // scale to maximum amplitude
            short val = (short) (dVal * Short.MAX_VALUE);
            // in 16 bit wav PCM, first byte is the low order byte
            generatedSnd[idx++] = (byte) (val & 0x00ff);
            // Example: val = -1 is 0xFFFF and gives bytes 0xFF, 0xFF, while val = 0x1234 gives
            // 0x34 and then 0x12.
            generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);

        }
    }

    /**
     * Runs on the UI thread from startTone()'s post, only after genTone() has returned, so
     * generatedSnd holds a complete tone when it is written into the track.
     */
    void playSound(){
        // In MODE_STATIC the whole clip is written once before play() and then replayed from
        // memory, with no further writes.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, numSamples,
                AudioTrack.MODE_STATIC);
        audioTrack.write(generatedSnd, 0, generatedSnd.length);
        // The loop end is generatedSnd.length / 4 = 661,500 frames, which is 15 s of 16-bit mono
        // at 44100 Hz. A loop count of -1 repeats that span until the track is stopped.
        audioTrack.setLoopPoints(0, generatedSnd.length/4, -1);
        audioTrack.play();
    }

    /**
     * Acts only while a generation started by startTone() is current: it interrupts genTone(),
     * drops the pending playback, and pauses, stops and releases the track.
     */
    public void stop() {
        if(thread!=null) {
            thread.interrupt();
            // Clearing thread makes the old worker's thread == self check fail, so its pending
            // post never plays.
            thread = null;
            if (audioTrack != null) {
                audioTrack.pause();
                audioTrack.stop();
                audioTrack.release();
                // Nulling the field makes the next stop() skip the release, since a released track
                // cannot be used again.
                audioTrack = null;
            }

        }
    }




    // generates the tone off the UI thread, then plays it on the UI thread
    public void startTone(){

        // This replaces thread without stopping the previous worker. Every caller here runs stop()
        // first, or reaches this call only while selecter says the tone is off.
        thread = new Thread(new Runnable(){
            @Override
            public void run() {
                // genTone() is synchronized, so a worker started right after stop() waits for the
                // interrupted one to return before it fills the arrays.
                genTone();
                // The thread is captured so the posted runnable can compare it against the field
                // after the UI thread has had a chance to clear or replace it.
                final Thread self = Thread.currentThread();
                // The AudioTrack is built and started on the UI thread, and only after generation
                // has finished, unless stop() or a newer startTone() has replaced this thread.
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        if (thread == self) playSound();
                    }
                });
            }
        });
        thread.start();
    }
    public void onBackPressed() {

        // System.exit(0) ends the app's process instead of finishing the activity, so a playing
        // tone ends with the process rather than through onDestroy and stop().
        System.exit(0);
    }


}
