package app.callhistory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.appopenad.AppOpenAd;
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

/**
 * Context, activity and loaded ads live in static fields shared by all instances. showStartAd
 * fills activity and appContext, and both ad paths read them, so showStartAd must run before
 * either loader is used. Only startId is per instance, so showAppOpenAd needs the same instance
 * that ran showStartAd.
 */
public final class AdManager {
    // ID объявления, показываемого при запуске
    public String startId;
    // Контекст
    public static Context appContext;
    // Активитис
    public static Activity activity;
    // Загрузчик межстраничного обявления
    public static InterstitialAdLoader interstitialLoader;
    // Рекламное объявление
    public static InterstitialAd interstitialAd;

    // Открывающее приложение объявление
    public static AppOpenAd appOpenAd;

    // Метод загрузки объявлений межстраничного типа
    public static void loadInterstitial(Context context, String unitID) {
        // Создание загрузчика объявлений
        interstitialLoader = new InterstitialAdLoader(context);
        // Создание слушателя загрузки объявлений
        interstitialLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            // Метод возвращаемый при удачной загрузки объявления
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                // Если объявление загрузилось, сохранить его
                AdManager.interstitialAd = interstitialAd;
                // Передаем и устанавливаем слушатель событий отображения объявления
                interstitialAd.setAdEventListener(new InterstitialAdEventListener() {
                    // Слушатель нажатия
                    @Override
                    public void onAdClicked() {
                        // Clicking or closing releases the ad: its listener is detached and the
                        // field cleared. Because of the null check, both callbacks may arrive in
                        // either order; only the first one clears.
                        if (AdManager.interstitialAd != null) {
                            AdManager.interstitialAd.setAdEventListener(null);
                            AdManager.interstitialAd = null;
                        }
                    }
                    // Слушатель отклонения, закрытия
                    @Override
                    public void onAdDismissed() {
                        // Same release as on click.
                        if (AdManager.interstitialAd != null) {
                            AdManager.interstitialAd.setAdEventListener(null);
                            AdManager.interstitialAd = null;
                        }
                    }
                    // Слушатель неудачного показа
                    @Override
                    public void onAdFailedToShow(@NonNull AdError adError) { }
                    // Слушатель вывода на экран
                    @Override
                    public void onAdImpression( ImpressionData impressionData) { }
                    // Слушатель показа
                    @Override
                    public void onAdShown() { }
                });
                // Отображаем
                AdManager.interstitialAd.show((Activity) appContext);
            }
            // Метод возвращаемый при неудачной загрузки объявления
            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) { }
        });
        // Если загрузчик не равне NULL
        if (interstitialLoader != null) {
            // The load starts only after the load listener is set. On success the ad is shown with
            // appContext cast to Activity, so appContext must hold an Activity by then.
            AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(unitID).build();
            interstitialLoader.loadAd(adRequestConfiguration);
        }

    }

    /**
     * Newcomer gate: no ad while fewer than "by_time" seconds have passed since "install_time",
     * which is stored in milliseconds. Example: with by_time 86400, install at 1 000 000 s and now
     * 1 050 000 s, the elapsed 50 000 is below 86400, so the method returns. An unset "by_time" is
     * 0, which blocks nothing unless the install time lies in the future.
     */
    public void showStartAd(Context context, Activity act) {
        // Активитис
        activity = act;
        // Контекст
        appContext = context;
        // SP
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The counters below are updated on every launch that passes the gate, even when
        // "startApp" is off or "startId" is empty.
        SharedPreferences.Editor editor;
        // Прячем рекламу на период новичка
        int lock_by_time = sp.getInt("by_time", 0);
        // Текущее время
        int current_time = (int) (System.currentTimeMillis() / 1000);
        // Время начала пользования
        int install_date_time = (int) (sp.getLong("install_time", 0) / 1000);
        // Если прошло меньше времени
        if (lock_by_time > (current_time - install_date_time)) {
            // Период новичка не истёк, рекламу не показываем
            return;
        }
        int last_start_time = sp.getInt("lastStartAppTime", current_time);
        // Обновление данных в зависимости от типа интервала показа
        switch (sp.getInt("startIntervalType", 0)) {
            // Тип по времени
            case 1: {
                // Записываем время последнего запуска в секундах
                editor = sp.edit().putInt("lastStartAppTime", (int) (System.currentTimeMillis() / 1000));
                editor.apply();
                break;
            }
            // Тип по запуску
            case 2: {
                // Получение данных о последнем запуске и записываем значение - увеличиваем его
                editor = sp.edit().putInt("lastStartAppRun", sp.getInt("lastStartAppRun", 0) + 1);
                // Counter example with "startInterval" 3: launches one and two only count up. The
                // third brings the count to 3, which meets >= 3, so the counter resets to 0 and
                // the ad is shown.
                editor.apply();
                break;
            }
        }
        // Получаем ID объявления
        startId = sp.getString("startId", "");
        // Основная логика
        // Если режим показа объявлений при запуске включено и код объявления не пустой
        // дальнейший код будет выполнятся, при условии, что режим по времени и условие больше задержки
        // или если режим по счетчику и условие больше задержки
        if (sp.getBoolean("startApp", false) && !startId.isEmpty()) {
            // Если выбран режим по времени и значение больше заданного
            if (sp.getInt("startIntervalType", 0) == 1 && (int) (System.currentTimeMillis() / 1000) - last_start_time > sp.getInt("startInterval", 0)) {
                // показываем объявление
                showAppOpenAd();
            }
            // Если выбран режим по счетчику и значение больше заданного
            if (sp.getInt("startIntervalType", 0) == 2 && sp.getInt("lastStartAppRun", 0) >= sp.getInt("startInterval", 0)) {
                // Сброс счетчика запусков
                sp.edit().
                        putInt("lastStartAppRun", 0).
                        apply();
                // показываем объявление
                showAppOpenAd();
            }
        }

    }

    // Метод отображения объявление типа AppOpen
    public void showAppOpenAd() {
        // Создание загрузчика
        AppOpenAdLoader appOpenAdLoader = new AppOpenAdLoader(appContext);
        // Создание и расположение ID объявления
        final AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(startId).build();
        // Установка слушателя загрузки созданию
        appOpenAdLoader.setAdLoadListener(new AppOpenAdLoadListener() {
            // Вызываемый метод при успешной загрузки
            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                // Если загружена успешно, сохраняем
                AdManager.appOpenAd = appOpenAd;
                // Отображаем
                AdManager.appOpenAd.show(activity);
                // Слушатель событий объявления
                AdManager.appOpenAd.setAdEventListener(new AppOpenAdEventListener() {
                    // Слушатель нажатий
                    @Override
                    public void onAdClicked() {
                        // Same release rule as for the interstitial: a click or dismissal detaches
                        // the listener and clears the field once.
                        if (AdManager.appOpenAd != null) {
                            AdManager.appOpenAd.setAdEventListener(null);
                            AdManager.appOpenAd = null;
                        }
                    }
                    // Слушатель закрытия
                    @Override
                    public void onAdDismissed() {
                        if (AdManager.appOpenAd != null) {
                            AdManager.appOpenAd.setAdEventListener(null);
                            AdManager.appOpenAd = null;
                        }
                    }
                    // Слушатель неудачной попытки отображения рекламы
                    public void onAdFailedToShow( AdError adError) { }
                    // Слушатель отображения
                    @Override
                    public void onAdImpression(ImpressionData impressionData) { }
                    // Слушатель показа
                    @Override
                    public void onAdShown() { }
                });
            }
            // Вызываемый метод при неудачной загрузки
            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) { }
        });
        // Загрузка объявления
        appOpenAdLoader.loadAd(adRequestConfiguration);
    }
}
