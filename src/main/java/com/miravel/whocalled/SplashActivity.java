/*
 * Entry screen that starts background setup and then forwards the user at once. onCreate chains an
 * AppCallback onto a task taken from the FirebaseMessaging instance, and the callback runs on the
 * main thread. onStart starts an install-referrer lookup if no referrer is stored yet. It then
 * opens MainActivity when install_time exists, or PolicyActivity otherwise, and finishes itself so
 * the splash screen does not stay in the back stack.
 */
package com.miravel.whocalled;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.firebase.messaging.FirebaseMessaging;

import app.handlers.AppCallback;

import firebase.FirebaseApp;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

public class SplashActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window=getWindow();
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen's usual bounds, under the
        // system bars.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            messaging=FirebaseMessaging.getInstance(FirebaseApp.getInstance());
        }
        // Chain the topic callback onto the messaging task on the main thread
        Task topicsTask=messaging.j;
        AppCallback callback=new AppCallback(4,"whocalled");
        Executor executor=TaskExecutors.MAIN_THREAD;
        topicsTask.onSuccessTask(executor,callback);
    }

    @Override
    public final void onStart() {
        super.onStart();
        SharedPreferences preferences=getSharedPreferences("config",MODE_PRIVATE);
        // InstallReferrerListener saves the referrer asynchronously, and the redirect below does
        // not wait for it.
        if (!preferences.contains("referrer")) {
            final InstallReferrerClient client=InstallReferrerClient.newBuilder(this).build();
            client.startConnection(new InstallReferrerListener(client,preferences));
        }
        Intent intent;
        if (preferences.contains("install_time")) intent=new Intent(this,MainActivity.class);
        else intent=new Intent(this,PolicyActivity.class);
        startActivity(intent);
        finish();
    }
}
