package com.cyvanex.catrepell;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class splash extends AppCompatActivity {

    public int touch=0;
    protected int _splashTime=4000;
    private Thread splashThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Waits _splashTime ms (4000, four seconds) off the UI thread, then opens MainActivity;
        // onDestroy interrupts the sleep, so a splash left or rotated away opens nothing, and
        // finish() keeps the splash off the back stack.
        splashThread = new Thread(){
            @Override
            public void run(){
                try{
                    sleep(_splashTime);
                }catch (Exception e){
                    return;
                }
                finish();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        };
        splashThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashThread.interrupt();
    }
}
