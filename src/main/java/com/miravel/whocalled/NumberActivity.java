/*
 * Shows the lookup screen for a phone number passed in the launching intent's "number" extra.
 * onCreate may first show a start ad or an interstitial, based on values in the "config"
 * preferences. It then calls handleNumber, which fills the title, wires the close and share
 * buttons and calls requestNumberInfo. That request runs on the queue field, which onDestroy
 * stops, and its response and error listeners handle the result. showPhoto is a static helper that
 * opens a full-screen zoomable dialog for an image URL.
 */
package com.miravel.whocalled;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import at.markushi.ui.CircleButton;

import com.bumptech.glide.Glide;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.ortiz.touchview.TouchImageView;

import app.handlers.BitmapTarget;
import app.handlers.DismissDialogListener2;
import app.handlers.NumberInfoErrorListener;
import app.handlers.NumberInfoRequest;
import app.handlers.NumberInfoResponseListener;

import app.callhistory.AdManager;
import app.callhistory.RequestSigner;

import io.appmetrica.analytics.AppMetrica;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class NumberActivity extends AppCompatActivity {

    /**
     * Index of the NestedScrollView's content child, whose size sets the size of the shared
     * screenshot.
     */
    public static final int DEFAULT_INDEX=0;
    /**
     * Set to this in handleNumber so the anonymous share listener can reach the activity. It stays
     * null until then.
     */
    public NumberActivity activity;
    /**
     * Created by requestNumberInfo on first use and stopped in onDestroy. It stays null if no
     * request was sent.
     */
    public RequestQueue queue;

    /**
     * Reports an analytics event, then builds a full-screen dialog from view_photo. Glide loads
     * the URL as a bitmap into the TouchImageView through BitmapTarget. The close button, the back
     * key or a tap outside dismisses the dialog.
     */
    public static void showPhoto(NumberActivity activity, String url) {
        AppMetrica.reportEvent("Увеличение фото");
        final Dialog photo = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        photo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        photo.setContentView(R.layout.view_photo);
        ((ImageButton)photo.findViewById(R.id.vp_close)).setOnClickListener(new DismissDialogListener2(photo));
        TouchImageView image=photo.findViewById(R.id.vp_photo);
        Glide.with(activity).asBitmap().load(url).into(new BitmapTarget(image));
        Window window=photo.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        photo.setCancelable(true);
        photo.setCanceledOnTouchOutside(true);
        photo.show();
    }

    public final void handleNumber() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        Bundle extras = getIntent().getExtras();
        activity=this;
        // Without extras there is no number to show, so the activity just finishes.
        if (extras!=null) {
            final String number=extras.get("number").toString();
            String clearNumber=number;
            // A leading 8 is swapped for the country code 7. For example, "89161234567" becomes
            // "79161234567"; numbers starting with any other digit stay as they are.
            if (clearNumber.charAt(0)=='8') clearNumber="7"+clearNumber.substring(1);
            AppMetrica.reportEvent("Проверка номера");
            ((TextView)findViewById(R.id.an_title)).setText("+"+PhoneNumberUtils.formatNumber(clearNumber,"RU").replace(" ","-"));
            ((CircleButton)findViewById(R.id.an_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // A final copy of the normalized number, so the share listener can use it as the image
            // file name.
            final String shareNumber=clearNumber;
            ((CircleButton)findViewById(R.id.an_shareBtn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NestedScrollView view_root=findViewById(R.id.an_content);
                    // The bitmap takes the size of the scroll view's content child, which can be
                    // taller than the visible area.
                    int h=view_root.getChildAt(DEFAULT_INDEX).getHeight();
                    int w=view_root.getChildAt(DEFAULT_INDEX).getWidth();
                    Bitmap bitmap=Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
                    Canvas canvas=new Canvas(bitmap);
                    Drawable d=view_root.getBackground();
                    // The background is painted first so transparent parts of the PNG are not
                    // empty. White is used when the scroll view has no background.
                    if (d!=null) d.draw(canvas);
                    else canvas.drawColor(Color.WHITE);
                    view_root.draw(canvas);
                    File dir=new File(activity.getCacheDir(),"screens");
                    String imagePath=shareNumber;
                    try {
                        dir.mkdirs();
                        // The file is named after the number, so sharing the same number again
                        // overwrites the earlier image in cache/screens.
                        File file=new File(dir,imagePath+".png");
                        try (FileOutputStream fOut=new FileOutputStream(file)) {
                            // PNG is lossless, so Bitmap.compress ignores the quality value 90.
                            bitmap.compress(Bitmap.CompressFormat.PNG,90,fOut);
                            fOut.flush();
                        }
                        // getUriForFile needs a FileProvider registered under the package name
                        // plus ".fileprovider", with paths that cover the cache screens folder.
                        Uri imageUri= FileProvider.getUriForFile(activity, activity.getPackageName()+".fileprovider",file);
                        Intent intent=new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM,imageUri);
                        // The read grant lets the receiving app open the content URI without
                        // holding a storage permission of its own.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setType("image/png");
                        activity.startActivity(intent);
                        AppMetrica.reportEvent("Поделиться скрином");
                    } catch (IOException e) {
                        Log.d("%%%ERR SAVE SCREEN","IOException while trying to write file for sharing: " + e.getMessage());
                    }
                }
            });
            // Sends the normalized number with any plus sign removed, using flag 0.
            requestNumberInfo(0,clearNumber.replace("+",""));
        } else finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number);
        SharedPreferences preferences=getSharedPreferences("config",MODE_PRIVATE);
        int start_mask=preferences.getInt("startMask",0);
        // startMask 2 or 3 shows the start ad. Otherwise an interstitial is considered only when
        // pageApp is true and pageId is non-empty.
        if (start_mask==2 || start_mask==3) new AdManager().showStartAd(this,this);
        else if (preferences.getBoolean("pageApp", false) && !preferences.getString("pageId","").isEmpty()) {
            AdManager.activity=this;
            AdManager.appContext=this;
            preferences=getSharedPreferences("config",MODE_PRIVATE);
            // Runs only after at least by_time seconds have passed since install_time, which is
            // stored in milliseconds. For example, with by_time 3600 and an install 1000 s ago,
            // the block is skipped.
            if (preferences.getInt("by_time",0)<=((int)(System.currentTimeMillis()/1000)-(int)(preferences.getLong("install_time",0)/1000))) {
                SharedPreferences.Editor editor;
                // Read before the update below, so the type-1 check measures time since the
                // previous visit. With no stored value it defaults to now, giving an elapsed time
                // of 0.
                int lastPageTime=preferences.getInt("lastPageAppTime", (int) (System.currentTimeMillis() / 1000));
                // Type 1 stamps the current time and type 2 adds one run. Any other type changes
                // nothing and loads no interstitial.
                switch (preferences.getInt("pageIntervalType",0)) {
                    case 1:
                        editor=preferences.edit().putInt("lastPageAppTime", (int)(System.currentTimeMillis()/1000));
                        editor.apply();
                        break;
                    case 2:
                        editor=preferences.edit().putInt("lastPageAppRun",preferences.getInt("lastPageAppRun",0)+1);
                        editor.apply();
                        break;
                }
                String page_id=preferences.getString("pageId","");
                if (preferences.getBoolean("pageApp", false) && !page_id.isEmpty()) {
                    // Example with pageInterval 60: if the previous visit was 90 s ago, 90 > 60
                    // and the interstitial loads.
                    if (preferences.getInt("pageIntervalType",0)==1 && (int)(System.currentTimeMillis()/1000)-lastPageTime > preferences.getInt("pageInterval", 0))
                        AdManager.loadInterstitial(this, page_id);
                    // The counter was already raised above. With pageInterval 3, the count goes 1,
                    // 2, 3, loads the ad at 3 and resets, so the ad loads on every third
                    // qualifying run.
                    if (preferences.getInt("pageIntervalType",0)==2 && preferences.getInt("lastPageAppRun",0)>=preferences.getInt("pageInterval",0)) {
                        preferences.edit().putInt("lastPageAppRun",0).apply();
                        AdManager.loadInterstitial(this, page_id);
                    }
                }
            }
        }
        // The checked exceptions from request signing are rethrown unchecked, so a signing failure
        // ends onCreate with a crash.
        try {
            handleNumber();
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Null means requestNumberInfo never ran, so there is no queue to stop.
        if (queue!=null) queue.stop();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Each call counts one check in c_check_counter and shows the progress bar. It then sends a
     * signed request on the activity's queue, made on first use and stopped in onDestroy. Both
     * listeners receive the phone and flag.
     */
    public final void requestNumberInfo(int flag, String phone) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        SharedPreferences preferences=getSharedPreferences("config",MODE_PRIVATE);
        preferences.edit().putInt("c_check_counter", preferences.getInt("c_check_counter",0)+1).apply();
        ((LinearProgressIndicator)findViewById(R.id.an_progress)).setVisibility(View.VISIBLE);
        if (queue==null) queue=Volley.newRequestQueue(this);
        // The stored query part is Base64-encoded twice
        NumberInfoRequest request =new NumberInfoRequest(this,RequestSigner.signDefault("viewDetails"+new String(Base64.getDecoder().decode(new String(Base64.getDecoder().decode(RequestSigner.intArrayToString(RequestSigner.encodedExtra)))))+phone)+"&to=YOUR_API_TOKEN",new NumberInfoResponseListener(this,phone,preferences,flag), new NumberInfoErrorListener(this,flag,phone));
        // Each attempt waits 30 seconds, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
