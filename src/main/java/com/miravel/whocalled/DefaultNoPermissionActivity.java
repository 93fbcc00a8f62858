/*
 * Onboarding screen that asks the user to give the app the call-screening role. The setup button
 * launches the system role request through roleRequestLauncher. On RESULT_OK the callback records
 * install_time, reports the grant and moves on to MainActivity. A refusal only reports the event
 * and leaves this screen open. The later button skips the request but also records install_time
 * and opens MainActivity.
 */
package com.miravel.whocalled;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import androidx.activity.result.contract.ActivityResultContracts;

import io.appmetrica.analytics.AppMetrica;

public class DefaultNoPermissionActivity extends AppCompatActivity {

    /**
     * Registered as a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires.
     */
    public final ActivityResultLauncher<Intent> roleRequestLauncher =
            registerForActivityResult( new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                // install_time is written both on grant and on skip, so it is set
                                // whenever the user leaves this screen forward.
                                getSharedPreferences("config", MODE_PRIVATE).edit().putLong("install_time",System.currentTimeMillis()).apply();
                                AppMetrica.reportEvent("Установка по умолчанию");
                                Intent intent = new Intent(DefaultNoPermissionActivity.this, MainActivity.class);
                                startActivity(intent);
                                // finish removes this screen from the back stack, so pressing back
                                // in MainActivity does not return here.
                                finish();
                            } else {
                                AppMetrica.reportEvent("Отказ по умолчанию");
                            }
                        }
                    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_no_permission);

        RoleManager roleManager = (RoleManager) getSystemService(ROLE_SERVICE);

        ((Button)findViewById(R.id.ad_setup)).setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // The system shows its own prompt for ROLE_CALL_SCREENING; the outcome comes back
                // to roleRequestLauncher's callback.
                Intent roleRequestIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                // Start activity and get result
                roleRequestLauncher.launch(roleRequestIntent);
            }
        });

        ((Button)findViewById(R.id.ad_latter)).setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                getSharedPreferences("config", MODE_PRIVATE).edit().putLong("install_time",System.currentTimeMillis()).apply();
                Intent intent = new Intent(DefaultNoPermissionActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

}
