/*
 * Shared base for the app's activities: it keeps a JSON config in static state and uses it to
 * drive ads from AdMob, AppLovin and StartApp and a row of promoted-app icons. The raw config is
 * fetched asynchronously by getData(appKey, callback), stored by setData in SharedPreferences, and
 * parsed with Gson into a Data object that getData() serves lazily. Because getData() reads pref,
 * an activity's onCreate must run before it. Interstitials are picked through a static counter
 * shared by every subclass, and banners fall back from AdMob to AppLovin to a StartApp Banner.
 */
package top.seltalin.drawmrkrabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.gson.Gson;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static so the static getData methods and the nested static AdMob class can reach them; this
     * state lives beyond any single activity instance.
     */
    private static SharedPreferences pref;
    /**
     * Parsed config: filled on first getData() from pref and replaced by setData; null until then.
     */
    private static Data data;
    /**
     * The one AdMob interstitial, created by AdMob.init and reused; it stays null when the
     * config's admob flag is false, so AdMob.isReady() then returns false.
     */
    private static InterstitialAd inters;

    /**
     * Counts non-finishing showIntersAd calls across all activities to rotate ad networks;
     * showIntersAd(true) resets it to 0.
     */
    private static int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // netInfo is null when there is no active network, which counts as offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * A value containing "pub:" opens a store search; anything else is treated as a package id and
     * opens that app's details page. Each branch first tries the market: scheme and, if no app
     * handles it (ActivityNotFoundException), opens the same query as a web URL.
     */
    public void openStore(String app) {
        if (app.contains("pub:")) {
            try {
                Uri uri = Uri.parse("market://search?q=" + app);
                Intent store = new Intent(Intent.ACTION_VIEW, uri);
                store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(store);
            } catch (android.content.ActivityNotFoundException anfe) {
                Uri uri = Uri.parse("http://play.google.com/store/search?q=" + app);
                Intent store = new Intent(Intent.ACTION_VIEW, uri);
                store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(store);
            }
        } else {
            try {
                Uri uri = Uri.parse("market://details?id=" + app);
                Intent store = new Intent(Intent.ACTION_VIEW, uri);
                store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(store);
            } catch (android.content.ActivityNotFoundException anfe) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + app);
                Intent store = new Intent(Intent.ACTION_VIEW, uri);
                store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(store);
            }
        }
    }

    /**
     * Adds one tappable icon per promoted app to container, which must be a ViewGroup, and returns
     * whether it added any. Only lists of two or more entries are shown: with one entry nothing is
     * added and false is returned.
     */
    public boolean showPromotes(View container) {
        boolean promote = false;
        final ArrayList<Data.Promote> promotes = getData().promotes;
        if (promotes.size() > 1) {
            promote = true;
            // One request builder is reused for every icon, and Glide resizes each bitmap to
            // 140x140 pixels.
            RequestBuilder<Bitmap> glideReq = Glide.with(getContext())
                    .asBitmap()
                    .apply(new RequestOptions().override(140, 140));

            for (int i = 0; i < promotes.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setPadding(6, 10, 6, 10);

                // A final copy of i is needed because the anonymous listener can only capture
                // effectively final locals; each icon opens its own entry's pack.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openStore(promotes.get(finalI).pack);
                    }
                });
                glideReq.load(promotes.get(i).icon).into(imageView);
                ((ViewGroup) container).addView(imageView);
            }
        }
        return promote;
    }


    /**
     * Needs the config loaded, since it reads the StartApp id and AdMob settings. The automatic
     * StartApp splash is turned off, and a splash ad is instead loaded and shown as soon as it
     * arrives; AdMob.init returns at once when the config disables AdMob.
     */
    public void initAds() {

        StartAppSDK.init(this, getData().startapp, new SDKAdPreferences()
                .setGender(SDKAdPreferences.Gender.FEMALE), true);
        StartAppAd.disableSplash();

        StartAppAd startAppAd = new StartAppAd(getContext());
        startAppAd.loadSplash(new AdPreferences(), new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                ((StartAppAd) ad).showAd();
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
            }

        });

        AdMob.init(getContext());

        AppLovinSdk.initializeSdk(getContext());

    }

    /**
     * With finish, StartApp shows its back-press ad. Otherwise c cycles 0..3 through mods. When
     * random is false, AdMob is tried first on every call; when it is true, only c = 0 or 2 (mods
     * value 0) try AdMob. Because no entry of mods is -1, the fallback branch runs whenever AdMob
     * is not used. There (c/2)%2 is 1 only for c = 2 or 3, which try AppLovin; c = 0 or 1 go
     * straight to StartApp. Example: random true, c = 3 gives AppLovin if it is ready, else
     * StartApp.
     */
    public void showIntersAd(boolean finish, boolean random) {
        if (finish) {
            StartAppAd.onBackPressed(getContext());
        } else {
            int[] mods = {0,1,0,1};
            int c = counter % mods.length;
            counter++;
            if ((!random || mods[c] == 0) && AdMob.isReady()) {
                inters.show();
            } else if (!random || mods[c] != -1) {
                Log.e("MOD", String.valueOf(mods[c]));
                if ((c/2)%2==1 && AppLovinInterstitialAd.isAdReadyToDisplay(getContext())) {
                    AppLovinInterstitialAd.show(getContext());
                } else {
                    StartAppAd.showAd(getContext());
                }
            }
        }
    }

    /**
     * With finish, StartApp shows its back-press ad and the counter restarts, so the next call
     * shows an ad. Otherwise only every other call shows one (counter 0 shows, 1 skips, 2 shows),
     * tried in the order AdMob, AppLovin, StartApp. The counter is shared with the two-argument
     * overload.
     */
    public void showIntersAd(boolean finish) {
        if (finish) {
            StartAppAd.onBackPressed(getContext());
            counter = 0;
        } else {
            int c = counter % 2;
            counter++;
            if (c != 0) return;
            if (AdMob.isReady()) {
                inters.show();
            } else if (AppLovinInterstitialAd.isAdReadyToDisplay(getContext())) {
                AppLovinInterstitialAd.show(getContext());
            } else {
                StartAppAd.showAd(getContext());
            }

        }
    }

    /**
     * Builds AdMob views from the config's ad unit ids and manages the shared interstitial; every
     * request carries the same female gender targeting.
     */
    private static class AdMob {
        static AdRequest adRequest() {
            return new AdRequest.Builder()
                    .setGender(AdRequest.GENDER_FEMALE)
                    .build();
        }

        /**
         * Returns true only when the interstitial exists, has finished loading and holds an ad.
         * Any call that returns false with an existing interstitial, including one made while a
         * load is in progress, also requests a new load, so asking readiness keeps an ad coming.
         */
        static boolean isReady() {
            final boolean ready = inters != null && !inters.isLoading() && inters.isLoaded();
            if (inters != null && !ready) {
                inters.loadAd(adRequest());
            }
            return ready;
        }

        /**
         * The interstitial and its listener are created only once; after each close the listener
         * loads the next ad so a later show has one ready.
         */
        static void init(final Context context) {
            if (!getData().admob) return;
            if (inters == null) {
                inters = new InterstitialAd(context);
                inters.setAdUnitId(getData().getIntersId());
                inters.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        inters.loadAd(adRequest());
                    }
                });
            }
            inters.loadAd(adRequest());
        }

        /**
         * Returns the banner with its load already started; callers attach it to a layout from a
         * listener once it loads.
         */
        static AdView showBanner(Context context, AdSize adSize) {
            AdView adView = new AdView(context);
            adView.setAdUnitId(getData().getBannerId());
            adView.setAdSize(adSize);
            adView.loadAd(adRequest());
            return adView;
        }

        static NativeExpressAdView showNative(Context context, boolean large) {
            final NativeExpressAdView adView = new NativeExpressAdView(context);
            if (large) {
                adView.setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build());
                adView.setAdUnitId(getData().getNative_largeId());
                // Large natives are 250dp tall and small ones 50dp.
                adView.setAdSize(new AdSize(AdSize.FULL_WIDTH,250));
                // For large natives, playback ending with video content destroys the ad view.
                if (adView.getVideoController().hasVideoContent()) {
                    adView.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                            super.onVideoEnd();
                            adView.destroy();
                        }
                    });
                }
            } else {
                adView.setAdUnitId(getData().getNative_smallId());
                adView.setAdSize(new AdSize(AdSize.FULL_WIDTH,50));
            }
            adView.loadAd(adRequest());
            return adView;
        }
    }

    /**
     * Replaces the container's children with whichever banner succeeds: the AdMob banner on load;
     * on failure, an AppLovin view (MREC when size is the MEDIUM_RECTANGLE constant, compared by
     * reference, otherwise BANNER); if that fails too, a StartApp Banner. Only the AdMob view is
     * returned, so callers can pause, resume and destroy only that one. With a null container the
     * ads still load but nothing is attached.
     */
    public AdView showBannerAd(final AdSize size, final View container) {
        final AdView admobBanner = AdMob.showBanner(getContext(), size);
        admobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (container != null) {
                    ((ViewGroup) container).removeAllViews();
                    ((ViewGroup) container).addView(admobBanner);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing destroys the banner, so it shows no more ads afterwards.
                admobBanner.destroy();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                final AppLovinAdSize adSize = (size == AdSize.MEDIUM_RECTANGLE) ? AppLovinAdSize.MREC : AppLovinAdSize.BANNER;
                final AppLovinAdView lovinBanner = new AppLovinAdView(adSize, getContext());
                lovinBanner.setAdLoadListener(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        if (container != null) {
                            ((ViewGroup) container).removeAllViews();
                            ((ViewGroup) container).addView(lovinBanner);
                        }
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        if (container != null) {
                            ((ViewGroup) container).removeAllViews();
                            ((ViewGroup) container).addView(new Banner(getContext()));
                        }
                    }
                });
                lovinBanner.loadNextAd();
            }
        });
        return admobBanner;
    }

    /**
     * Unlike the banner, there is no fallback network. With a null container the view is returned
     * unattached, for the caller to place itself.
     */
    public NativeExpressAdView showNativeAd(boolean large, final View container) {
        final NativeExpressAdView admobNative = AdMob.showNative(getContext(), large);
        admobNative.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (container != null) {
                    ((ViewGroup) container).removeAllViews();
                    ((ViewGroup) container).addView(admobNative);
                }
            }
        });
        return admobNative;
    }

    /**
     * Builds a Retrofit client on each call and GETs s/{appKey}/data.json?dl=1 relative to the
     * base URL, passing the raw body text on. HTTP errors and network failures call back with
     * (false, null); if reading the body throws IOException, the callback is not called at all.
     */
    static void getData(String appKey, final DataCallback callback) {
        Retrofit retrofit = new Retrofit.Builder()
                // The config server; the system property points a run at another one.
                .baseUrl(System.getProperty("drawmrkrabs.config_url", "https://www.dropbox.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Service service = retrofit.create(Service.class);

        Call<ResponseBody> call = service.request(appKey);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        callback.onResponse(true, response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.onResponse(false, null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                callback.onResponse(false, null);
            }
        });
    }

    /**
     * Parses the given JSON without caching it, unlike setData.
     */
    static Data getData(String json) {
        return new Gson().fromJson(json, Data.class);
    }

    /**
     * When nothing is stored, pref returns null and Gson returns null for it, so data stays null
     * and parsing is tried again on the next call.
     */
    static Data getData() {
        if (data == null) {
            data = new Gson().fromJson(pref.getString("data", null), Data.class);
        }
        return data;
    }

    /**
     * commit writes synchronously, so the stored copy exists before the parsed one is replaced;
     * the lint suppression covers choosing commit over apply.
     */
    @SuppressLint("ApplySharedPref")
    public void setData(String data) {
        pref.edit().putString("data", data).commit();
        BaseActivity.data = new Gson().fromJson(data, Data.class);
    }

    /**
     * The application context lives as long as the process rather than this activity; ads and
     * Glide requests here use it.
     */
    private Context getContext() {
        return getApplicationContext();
    }


    /**
     * Gson model of the config JSON; field names must match the JSON keys.
     */
    class Data {

        boolean duet;

        class Content {
            String title;
            String body;
            String image;

            String toJson() {
                return new Gson().toJson(this);
            }
        }

        ArrayList<Content> contents;

        class Promote {
            String icon;
            String pack;
        }

        ArrayList<Promote> promotes;

        /**
         * App id passed to StartAppSDK.init.
         */
        String startapp;

        /**
         * Each id getter below returns its configured id only when admob is true, otherwise an
         * empty string.
         */
        boolean admob;
        boolean publish;

        String banner;
        String inters;
        String native_large;
        String native_small;

        String getBannerId() {
            return admob ? banner : "";
        }

        String getIntersId() {
            return admob ? inters : "";
        }

        String getNative_largeId() {
            return admob ? native_large : "";
        }

        String getNative_smallId() {
            return admob ? native_small : "";
        }
    }

    /**
     * success is true with the response body text, or false with a null json.
     */
    interface DataCallback {
        void onResponse(boolean success, String json);
    }

    interface Service {
        /**
         * The app key fills the path segment; the dl=1 query parameter is always sent.
         */
        @GET("s/{app_key}/data.json?dl=1")
        Call<ResponseBody> request(@Path("app_key") String appKey);
    }

}
