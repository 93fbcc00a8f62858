/*
 * Main screen of the call lookup app, set up entirely in onCreate: it counts launches to decide on
 * a review prompt, opens the shared history database, starts SyncService, checks for app updates,
 * builds three tabs on a non-swipeable pager and wires the phone search box. The search box and
 * the clipboard check both parse numbers with region RU, format them as E.164 and open
 * NumberActivity with the digits after '+'. onStart refreshes the push token when it is missing or
 * stale and then registers it with the backend. The static database handle and tab bar let
 * updateBadgeCount refresh the news badge without an instance, once onCreate has assigned them.
 */
package com.miravel.whocalled;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import at.markushi.ui.CircleButton;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;

import app.handlers.AppCallback;
import app.handlers.AppUpdateFailureListener;
import app.handlers.AppUpdateSuccessListener;
import handlers.InitSuccessListener;
import app.handlers.LoadRequest;
import app.handlers.MainTabListener;
import handlers.NewsErrorListener;
import app.handlers.NoOpClickListener;
import app.handlers.ReviewCancelListener;
import app.handlers.ReviewClickListener;
import app.handlers.DismissDialogListener;
import app.handlers.OpenLinkListener;

import app.callhistory.AdManager;
import app.callhistory.CallHistoryFragment;
import app.callhistory.NewsFragment;
import app.callhistory.SettingsFragment;
import app.callhistory.HistoryDao;
import app.callhistory.HistoryDatabaseHelper;
import app.callhistory.RequestSigner;

import identity.DeviceIdProvider;

import listeners.NewsResponseListener;

import io.appmetrica.analytics.AppMetrica;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Static so that updateBadgeCount can read news rows without an activity reference; it is
     * assigned in onCreate and its helper is closed in onDestroy.
     */
    public static HistoryDao dbManager;
    /**
     * Static for the same reason; updateBadgeCount reads tab index 2 from it.
     */
    public static TabLayout tabLayout;
    public MainActivity thisActivity;
    /**
     * Last clipboard text that was examined, so onWindowFocusChanged does not offer the same
     * copied number again each time focus changes.
     */
    public String lastClipText = "";
    public TabPagerAdapter adapter;
    public ViewPager2 pager;
    public AppUpdateManager appUpdateManager;
    /**
     * Must be registered in the constructor because registerForActivityResult is only allowed
     * before the activity reaches the created state.
     */
    public final ActivityResultLauncher activityLauncher;
    public ImageButton clearButton;
    /**
     * This field and thisActivity both point to this activity and stay null until onCreate assigns
     * them.
     */
    public MainActivity mainActivity;

    public MainActivity() {
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Any code other than RESULT_OK, including a cancel, starts a fresh update-info
                // query with the same listeners that onCreate uses.
                if (result.getResultCode() != RESULT_OK) {
                    // update flow was not accepted: check for an update again
                    try {
                        Task appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
                        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new AppUpdateSuccessListener(MainActivity.this));
                        appUpdateInfoTask.addOnFailureListener(new AppUpdateFailureListener());
                    } catch (Exception e) {
                    }
                } else {
                    // On success the already downloaded update is installed, which restarts the
                    // app.
                    appUpdateManager.completeUpdate();
                }
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The editor and the reader share one preferences file. Because apply() updates the
        // in-memory values at once, the read further down already sees the new count.
        SharedPreferences.Editor sp = getSharedPreferences("config", MODE_PRIVATE).edit();
        SharedPreferences spr = getSharedPreferences("config", MODE_PRIVATE);
        // Launches are counted only until the "review" flag is set, so the counter stops growing
        // once that flag exists.
        if (!spr.getBoolean("review", false)) {
            int lc = spr.getInt("lanch_count", 0) + 1;
            sp.putInt("lanch_count", lc).apply();
        }

        int lanchCount = spr.getInt("lanch_count", 0);
        // From the 15th counted launch onward the review dialog shows on every start until
        // "review" becomes true. Its two buttons receive the editor, so they can write that flag.
        if (lanchCount >= 15 && !spr.getBoolean("review", false)) {
            final Dialog revDialog = new Dialog(MainActivity.this);
            revDialog.setContentView(R.layout.review_dialog);
            revDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            revDialog.findViewById(R.id.rv_btn_close).setOnClickListener(new ReviewCancelListener(sp, revDialog));
            revDialog.findViewById(R.id.rv_btn_ok).setOnClickListener(new ReviewClickListener(MainActivity.this, sp, revDialog));
            Window window = revDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back and outside taps are ignored, so the dialog closes only through its own
            // buttons.
            revDialog.setCancelable(false);
            revDialog.setCanceledOnTouchOutside(false);
            revDialog.show();
        }

        // Both self references must be set before anything below uses mainActivity, such as the
        // preferences read a few lines down.
        mainActivity = this;
        thisActivity = this;
        clearButton = findViewById(R.id.am_footer_clear);
        dbManager = new HistoryDao(this);
        // The writable database is opened here and stays open for the activity's lifetime.
        // onDestroy closes it through the same helper.
        dbManager.database = (dbManager.dbHelper = new HistoryDatabaseHelper(this)).getWritableDatabase();

        // The runtime request is sent only on API 33 and later, the first level where this
        // permission can be requested. On older versions nothing is asked.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1777);
            }
        }

        SharedPreferences mainps = mainActivity.getSharedPreferences("config", MODE_PRIVATE);
        // A start ad is shown only when startMask is 1 or 3. The default of 0 shows none.
        if (mainps.getInt("startMask", 0) == 1 || mainps.getInt("startMask", 0) == 3) {
            AdManager am = new AdManager();
            am.showStartAd(this, this);
        }

        pager = findViewById(R.id.am_fragmentPager);
        // Swiping is off, so pages change only through the tabs.
        pager.setUserInputEnabled(false);
        tabLayout = findViewById(R.id.am_tabs);
        // Keeps one page on each side of the current one alive, so neighbouring tab fragments are
        // not recreated on every switch.
        pager.setOffscreenPageLimit(1);

        FragmentManager fm = getSupportFragmentManager();
        adapter = new TabPagerAdapter(fm, getLifecycle());

        Intent svcIntent = new Intent(this, SyncService.class);
        // The service is started on every creation of this activity, whatever the permission
        // state.
        startService(svcIntent);

        // Update check: info is fetched asynchronously, success is handled on the main thread, and
        // a throw while starting the query is swallowed so startup continues.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        try {
            Task appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new AppUpdateSuccessListener(this));
            appUpdateInfoTask.addOnFailureListener(new AppUpdateFailureListener());
        } catch (Exception e) {
        }

        tabLayout.setSelectedTabIndicatorColor(MainActivity.this.getColor(R.color.orange));
        tabLayout.setBackgroundColor(MainActivity.this.getColor(R.color.purple_700));
        tabLayout.setTabTextColors(MainActivity.this.getColor(R.color.white), MainActivity.this.getColor(R.color.white));
        // The adapter must be set before the mediator is attached; the mediator then creates one
        // tab per page (three) and lets MainTabListener configure each.
        pager.setAdapter(adapter);
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, pager, new MainTabListener(MainActivity.this));
        tabLayoutMediator.attach();

        // The tab bar is stretched to full width with fixed tabs when it is narrower than the
        // screen; otherwise the tabs scroll.
        if (tabLayout.getWidth() < getResources().getDisplayMetrics().widthPixels) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            tabLayout.setLayoutParams(layoutParams);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        CircleButton shareBtn = findViewById(R.id.am_btnShare);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = MainActivity.this;
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_app));
                    // The share text is the localized message followed by a store link built from
                    // this package name, with a referrer parameter attached.
                    intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_msg) + "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=from%3Dapp" + "\n\n");
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
                } catch (Exception e) {
                }
            }
        });

        // Emptying the field also hides this button, through the watcher's empty-text branch.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText searchInput = findViewById(R.id.am_searchInput);
                searchInput.setText("");
            }
        });

        EditText searchInput = findViewById(R.id.am_searchInput);
        // Installing the watcher also replaces the field's input filters with a 15-character
        // limit.
        searchInput.addTextChangedListener(new PhoneTextWatcher(searchInput));

        ImageButton searchBtn = findViewById(R.id.am_searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText searchInput = findViewById(R.id.am_searchInput);
                // The masked text is passed as is; the phone number parser ignores the brackets,
                // spaces and dashes.
                String phone = searchInput.getText().toString();
                try {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    String country = "RU";
                    // Example: "(912) 345-67-89" with region RU parses to +7 912 3456789, so
                    // normalPhone is "+79123456789" and NumberActivity receives "79123456789".
                    Phonenumber.PhoneNumber phone_ob = phoneUtil.parse(phone, country);
                    String normalPhone = phoneUtil.format(phone_ob, PhoneNumberUtil.PhoneNumberFormat.E164);

                    if (phoneUtil.isValidNumber(phone_ob)) {
                        Intent myIntent = new Intent(MainActivity.this.mainActivity, NumberActivity.class);
                        myIntent.putExtra("number", normalPhone.replace("+", ""));
                        myIntent.putExtra("country", country);
                        startActivity(myIntent);
                    } else {
                        // Invalid numbers get a red snackbar at the bottom that stays up to 20
                        // seconds unless its OK action dismisses it.
                        Snackbar mySnackbar = Snackbar.make(findViewById(R.id.am_searchBtn), getString(R.string.am_error_phone_input), 20000);
                        View snackView = mySnackbar.getView();
                        mySnackbar.setTextColor(getColor(R.color.white));
                        mySnackbar.setBackgroundTint(getColor(R.color.red));
                        mySnackbar.setActionTextColor(getColor(R.color.white));

                        mySnackbar.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE);
                        mySnackbar.setAction(getString(R.string.btn_ok), new NoOpClickListener());

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackView.getLayoutParams();
                        params.gravity = Gravity.BOTTOM; // Position it at the bottom
                        snackView.setLayoutParams(params);

                        mySnackbar.show();
                    }
                } catch (NumberParseException e) {
                    Log.i("%%%EXCP", e.getMessage());
                    String errorText = "Search number error: " + e.getMessage() + " / " + phone;
                    AppMetrica.reportEvent(errorText);
                }
            }
        });

        // News is requested once per creation. The two listeners receive the response and the
        // error.
        RequestQueue queue = Volley.newRequestQueue(this);
        // A random nocache value makes each URL unique, so no cached response can be reused.
        String url = "https://lookup-service.example/api/v2/?method=getNews&nocache=" + String.valueOf(Math.random()) + "&to=API_TOKEN_PLACEHOLDER";
        LoadRequest stringRequest = new LoadRequest(url, new NewsResponseListener(1), new NewsErrorListener(0));
        // Allows 30 seconds per attempt, with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Builds a centered, full-width dialog with a transparent background from the given title and
     * button texts, and shows it at once.
     */
    public final void showClearJournalDialog(String DialogTitle, String DialogButtonOk, String DialogButtonClose, String DialogButtonUrl) {
        final Dialog adDialog = new Dialog(MainActivity.this);
        adDialog.setContentView(R.layout.clear_journal_dialog);
        adDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv = adDialog.findViewById(R.id.cjd_title);
        tv.setText(DialogTitle);
        tv = adDialog.findViewById(R.id.cjd_title);
        tv.setText(DialogTitle);
        Button cancelBtn = adDialog.findViewById(R.id.cd_btn_close);
        cancelBtn.setText(DialogButtonClose);
        // The close button only dismisses the dialog.
        cancelBtn.setOnClickListener(new DismissDialogListener(adDialog));

        Button okBtn = adDialog.findViewById(R.id.cd_btn_ok);
        okBtn.setText(DialogButtonOk);
        // The OK button gets the activity, the URL passed in and the dialog.
        okBtn.setOnClickListener(new OpenLinkListener(MainActivity.this, DialogButtonUrl, adDialog));
        Window window = adDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Like the review dialog, this one can only be closed through its buttons.
        adDialog.setCancelable(false);
        adDialog.setCanceledOnTouchOutside(false);
        adDialog.show();
    }

    /**
     * Applies the mask "(###) ###-##-##" as the user types and shows the clear button only while
     * the field has text.
     */
    public final class PhoneTextWatcher implements TextWatcher {
        public final EditText editText;

        public PhoneTextWatcher(EditText editText) {
            this.editText = editText;
            // 15 is exactly the mask's length, so a complete masked number fills the field.
            this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                StringBuilder sb = new StringBuilder(s);
                // This runs on deletions as well, so clearing the field by any means hides the
                // button.
                if (sb.toString().isEmpty()) {
                    clearButton.setVisibility(View.GONE);
                } else if (clearButton.getVisibility() == View.GONE) {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // Only insertions are reformatted (count > 0). Deleting text never adds mask
                // characters back, so users can erase brackets and dashes.
                if (count > 0) {
                    // check whether the input already follows the mask
                    boolean flag = true;
                    String phone = sb.toString();
                    int i = 0;
                    // Checks the current text against the mask position by position: '#' accepts
                    // any character, and every other mask character must match literally.
                    while (true) {
                        if (i >= phone.length()) {
                            break;
                        }
                        char d = "(###) ###-##-##".charAt(i);
                        if (d == '#' || d == phone.charAt(i)) {
                            i++;
                        } else {
                            flag = false;
                            break;
                        }
                    }
                    if (!flag) {
                        // Inserts each missing literal at its position. Inserting shifts the rest
                        // right, so the next mask position is compared with the shifted text.
                        // Example: "(9123" fails at index 4, ')' is inserted giving "(912)3", then
                        // ' ' at index 5 gives "(912) 3".
                        for (int i2 = 0; i2 < sb.length(); i2++) {
                            char d2 = "(###) ###-##-##".charAt(i2);
                            if (d2 != '#' && d2 != sb.charAt(i2)) {
                                sb.insert(i2, d2);
                            }
                        }
                        // setText fires this watcher again. The reformatted text now matches the
                        // mask, so that nested call changes nothing and the recursion ends.
                        editText.setText(sb);
                        // Replacing the text resets the cursor, so it is moved to the end where
                        // typing continues.
                        editText.setSelection(editText.getText().length());
                    }
                }
            } catch (Exception e) {
                String errorText = "Text change err: " + e.getMessage();
                AppMetrica.reportEvent(errorText);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate. Because dbManager is static, updateBadgeCount
        // calls after this point land in its catch block.
        dbManager.dbHelper.close();
    }

    @Override
    public final void onStart() {
        super.onStart();

        SharedPreferences configPreferences = getSharedPreferences("config", MODE_PRIVATE);
        // Compares whole seconds since the last stored refresh with the "updateToken" interval,
        // which defaults to 259200 seconds (3 days). For example, a refresh stored at 1000 is due
        // again at 260200 or later.
        boolean isValidateMoreDay = (int) (System.currentTimeMillis() / 1000) - configPreferences.getInt("lastUpdateTokenTime", 0) >= configPreferences.getInt("updateToken", 259200);
        // The token is refreshed when none is stored yet or the interval has passed, on every
        // start of the activity.
        if (!configPreferences.contains("token") || isValidateMoreDay) {
            fetchFcmToken();
        }
    }

    /**
     * Gets the push token, stores it with the current time in seconds, then POSTs it together with
     * the device id, version 32 and the stored referrer to the signed Init URL. On failure it
     * offers a retry.
     */
    public final void fetchFcmToken() {
        LinearProgressIndicator progress = findViewById(R.id.am_progress_init);
        // The indicator is shown here. This method hides it only in the failure path, and the
        // listeners passed to the Init request get the activity to act on.
        progress.setVisibility(View.VISIBLE);
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                String errorText = "Токен обновлен";
                AppMetrica.reportEvent(errorText);
                SharedPreferences.Editor configEditor = getSharedPreferences("config", MODE_PRIVATE).edit();
                // The token and its time are saved before the server call, so a failed POST does
                // not trigger a new fetch on the next start.
                configEditor.putString("token", token).apply();
                configEditor.putInt("lastUpdateTokenTime", (int) (System.currentTimeMillis() / 1000)).apply();

                String deviceId = DeviceIdProvider.getDeviceId(mainActivity);
                String referrer = getSharedPreferences("config", MODE_PRIVATE).getString("referrer", "");
                try {
                    // JSON body; "referrer" is an empty string when none has been stored.
                    JSONObject requestJson = new JSONObject();
                    requestJson.put("token", token);
                    requestJson.put("id", deviceId);
                    requestJson.put("v", 32);
                    requestJson.put("referrer", referrer);

                    RequestQueue queue = Volley.newRequestQueue(MainActivity.this);

                    // The signed Init URL gets the same cache-busting parameter as the news
                    // request.
                    String url = RequestSigner.signDefault("Init") + "&nocache=" + String.valueOf(Math.random()) + "&to=API_TOKEN_PLACEHOLDER";

                    JsonObjectRequest request = new JsonObjectRequest(
                            Request.Method.POST,
                            url,
                            requestJson,
                            new InitSuccessListener(0, MainActivity.this),
                            new AppCallback(0, MainActivity.this)
                    );
                    // Same timeout and retry policy as the news request.
                    request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    queue.add(request);
                } catch (Exception e) {
                    String errorText1 = "ERROR REG USER: " + e.getMessage();
                    AppMetrica.reportEvent(errorText1);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                // Token failures are reported, the progress bar is hidden, and a red snackbar is
                // shown for 3 seconds.
                String errorText = "FCM Error: " + e.getMessage();
                AppMetrica.reportEvent(errorText);

                LinearProgressIndicator progress = findViewById(R.id.am_progress_init);
                progress.setVisibility(View.GONE);

                Snackbar mySnackbar = Snackbar.make(findViewById(R.id.am_searchBtn), getString(R.string.server_error), 3000);

                mySnackbar.setTextColor(getColor(R.color.white));
                mySnackbar.setBackgroundTint(getColor(R.color.red));
                mySnackbar.setActionTextColor(getColor(R.color.gold));

                // OK runs the whole fetch again, including showing the progress bar.
                mySnackbar.setAction(getString(R.string.btn_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       fetchFcmToken();
                    }
                });

                mySnackbar.show();
            }
        });
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * The page count is fixed at 3 and must match the tab indexes used elsewhere, such as index 2
     * in updateBadgeCount.
     */
    public final class TabPagerAdapter extends FragmentStateAdapter {
        public TabPagerAdapter(FragmentManager fm, Lifecycle lifecycle) {
            super(fm, lifecycle);
        }

        @Override
        public final int getItemCount() {
            return 3;
        }

        @Override
        public final Fragment createFragment(int position) {
            // Page 0 is call history and page 1 is settings. Every other position, in practice 2,
            // becomes the news page.
            switch (position) {
                case 0:
                    return new CallHistoryFragment();
                case 1:
                    return new SettingsFragment();
                default:
                    return new NewsFragment();
            }
        }
    }

    /**
     * Runs on both gaining and losing focus. New plain-text clipboard content that parses as a
     * valid number triggers a dialog offering to look it up.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Text already contained in lastClipText is skipped, which covers a repeated copy of
            // the same text. A missing clip or description throws here and is swallowed by the
            // outer catch.
            if (clipboard != null && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) && !lastClipText.contains(clipboard.getPrimaryClip().getItemAt(0).getText().toString())) {
                // The text is remembered even when it is not a valid number, so it is not parsed
                // again on later focus changes.
                lastClipText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                if (isValidNumber(lastClipText)) {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    String country = "RU";
                    Phonenumber.PhoneNumber phone_ob = phoneUtil.parse(lastClipText, country);

                    String clipNumber = "";
                    // Parsed and formatted the same way as the search button, so both paths pass
                    // the same digits to NumberActivity.
                    clipNumber = phoneUtil.format(phone_ob, PhoneNumberUtil.PhoneNumberFormat.E164);

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this.mainActivity);
                    String finalClipNumber = clipNumber;
                    builder.setTitle(MainActivity.this.mainActivity.getString(R.string.ma_buffer_dialog_title))
                            .setMessage(MainActivity.this.mainActivity.getString(R.string.ma_buffer_dialog_text, clipNumber))
                            .setIcon(R.drawable.ic_search_60)
                            .setPositiveButton(MainActivity.this.mainActivity.getString(R.string.ma_buffer_dialog_yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // "Yes" opens the lookup with the E.164 number without
                                            // its '+' and the RU region.
                                            Intent myIntent = new Intent(MainActivity.this.mainActivity, NumberActivity.class);
                                            myIntent.putExtra("number", finalClipNumber.replace("+", ""));
                                            myIntent.putExtra("country", country);

                                            MainActivity.this.mainActivity.startActivity(myIntent);
                                        }
                                    })
                            .setNegativeButton(getString(R.string.ma_buffer_dialog_no), new DismissClickListener());
                    builder.create();
                    builder.show();
                }
            }

        } catch (Exception e) {
        }
        // The superclass call runs after the clipboard check, even when that check throws.
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Shows the count of rows returned by queryNews as a badge on tab 2, or hides the badge when
     * the count is zero. Any failure, such as an unset tab bar or database, is swallowed.
     */
    public static void updateBadgeCount() {
        try {
            // The cursor's row count is the badge number. For example, 4 unread rows show "4".
            int newCount = dbManager.queryNews().getCount();
            if (newCount > 0) {
                TabLayout.Tab tab = tabLayout.getTabAt(2);
                Objects.requireNonNull(tab);
                BadgeDrawable badge = tab.getOrCreateBadge();
                badge.setNumber(newCount);
                badge.setVisible(true);
            } else {
                TabLayout.Tab tab = tabLayout.getTabAt(2);
                Objects.requireNonNull(tab);
                BadgeDrawable badge = tab.getOrCreateBadge();
                badge.setVisible(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only if the text parses with region RU and libphonenumber considers the number
     * valid. Parse failures return false and are reported to analytics.
     */
    public static boolean isValidNumber(String phone) {
        boolean validate = false;
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            String country = "RU";
            Phonenumber.PhoneNumber phone_ob = phoneUtil.parse(phone, country);
            validate = phoneUtil.isValidNumber(phone_ob);
        } catch (NumberParseException e) {
            String errorText = "ERROR IS VALID NUM: " + e.getMessage() + " / " + phone;
            AppMetrica.reportEvent(errorText);
        }
        return validate;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1779 is handled. When it is granted, the sync service is started
        // again; either way the outcome is reported to analytics.
        if (requestCode == 1779) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                String errorText = "Доступ к контактам разрешен MAIN";
                AppMetrica.reportEvent(errorText);
                Intent svcIntent = new Intent(this, SyncService.class);
                startService(svcIntent);

            } else {
                String errorText = "Доступ к контактам запрещен MAIN";
                AppMetrica.reportEvent(errorText);
            }
        }
    }
}
