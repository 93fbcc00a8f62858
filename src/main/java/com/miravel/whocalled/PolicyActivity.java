/*
 * Shows the policy screen while fetching the start configuration, then sends the user on when they
 * tap continue. The config request goes on the queue field, and PolicyCallback and
 * ErrorListener(2) handle its outcome; onDestroy stops the queue. Continue opens MainActivity if
 * install_time is already stored, otherwise DefaultNoPermissionActivity, and then finishes this
 * activity.
 */
package com.miravel.whocalled;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.handlers.PolicyCallback;
import app.handlers.ConfigRequest;

import callbacks.ErrorListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class PolicyActivity extends AppCompatActivity {

    public SharedPreferences preferences;
    public LinearProgressIndicator progressBar;
    public Button continueButton;
    public RequestQueue queue;
    public static final int NO_FLAG=0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        preferences=getSharedPreferences("config",MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        continueButton =findViewById(R.id.pa_btn);
        progressBar=findViewById(R.id.pa_progress);
        progressBar.setVisibility(View.VISIBLE);
        queue = Volley.newRequestQueue(this);
        // A random nocache value makes every URL different, so no cached response is reused for
        // the config.
        ConfigRequest jr=new ConfigRequest("https://service.example/api/v2/?method=getStartConfig&nocache="+Math.random()+"&to=YOUR_API_TOKEN",new PolicyCallback(NO_FLAG,this), new ErrorListener(2,this));
        // Each attempt waits 3 seconds, with Volley's default retry count and backoff.
        jr.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jr);
        TextView policy=findViewById(R.id.pa_policy);
        // LinkMovementMethod makes the links in the policy text tappable.
        policy.setMovementMethod(LinkMovementMethod.getInstance());
        policy.setLinkTextColor(Color.BLUE);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // SplashActivity uses the same install_time key to choose between MainActivity and
                // this screen.
                if (preferences.contains("install_time")) intent=new Intent(PolicyActivity.this,MainActivity.class);
                else intent=new Intent(PolicyActivity.this,DefaultNoPermissionActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        queue.stop();
    }
}
