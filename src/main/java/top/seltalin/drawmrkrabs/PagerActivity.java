/*
 * Shows the config's contents as full-screen pages, with a large AdMob native ad slotted in among
 * them when AdMob is enabled and a closing page with a rate button. Every page selection calls
 * showIntersAd(false), and the "more apps" area is visible only on the last page and only if
 * promoted icons were added. Pages move by swipes or the next and previous buttons; system back
 * does nothing, and the home button shows the finishing ad before leaving. The bottom AdMob banner
 * is paused, resumed and destroyed with the activity.
 */
package top.seltalin.drawmrkrabs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class PagerActivity extends BaseActivity {

    /**
     * Only the AdMob banner is kept; fallback banners from showBannerAd are not tracked here.
     */
    private AdView bannerAd;
    /**
     * Index of the selected page, kept by onPageSelected and starting at 0.
     */
    private int position;
    /**
     * Set at the end of onCreate and read when the last page is selected.
     */
    private boolean promote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pager);

        final ArrayList<Object> items = new ArrayList<>();
        items.addAll(getData().contents);
        // The list grows as natives are inserted, so indexes shift. Example with five contents
        // A..E: at i = 1 a native goes in, giving A N B C D E; at i = 5 another, giving A N B C D
        // N E. The loop then ends at size 7, before i = 9. The natives get no container and become
        // pages through the adapter.
        for (int i=0; i < items.size(); i++) {
            if (getData().admob && i%4 == 1 && i < items.size()) {
                items.add(i, showNativeAd(true, null));
            }
        }


        // Inflated without a parent; the adapter attaches it as the last page, and its rate button
        // opens this app's own store page.
        View end = getLayoutInflater().inflate(R.layout.item_pager_end, null, false);
        end.findViewById(R.id.rate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore(getPackageName());
            }
        });
        items.add(end);

        final ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new ItemAdapter(items));
        pager.setPageTransformer(false, new DrawFromBackTransformer());

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Combined with the counter in showIntersAd(false), an interstitial is attempted
                // on every other page selection.
                showIntersAd(false);
                PagerActivity.this.position = position;
                // The last index is always the end page added above.
                if (position == pager.getAdapter().getCount()-1) {
                    // END
                    if (promote)
                        findViewById(R.id.more_apps).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.more_apps).setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("state", String.valueOf(state));
            }
        });

        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page position+1 is past the adapter count; ViewPager clamps that to
                // the last page, so nothing moves.
                if (position < items.size()) {
                    pager.setCurrentItem(position+1, true);
                }
            }
        });

        findViewById(R.id.prev_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                    pager.setCurrentItem(position-1, true);
                }
            }
        });

        findViewById(R.id.home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntersAd(true);
                // super is called directly because this class overrides onBackPressed to do
                // nothing; showIntersAd(true) has just reset the ad counter.
                PagerActivity.super.onBackPressed();
            }
        });

        bannerAd = showBannerAd(AdSize.SMART_BANNER, findViewById(R.id.banner_view));
        // Must be set before the user reaches the last page, where onPageSelected reads it.
        promote = showPromotes(findViewById(R.id.promotes));

    }

    /**
     * Pages are either ready-made Views (native ads and the end page), used as their own keys, or
     * Content entries inflated into item_pager. Because each key is the view itself,
     * isViewFromObject compares by identity. A null item returns null without adding a view.
     */
    private class ItemAdapter extends PagerAdapter {

        ArrayList<Object> items;

        ItemAdapter(ArrayList<Object> items) {
            this.items = items;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = items.get(position);
            View view = null;
            if (item != null) {
                if (item instanceof  View) {
                    view = (View) item;
                } else {
                    view = getLayoutInflater().inflate(R.layout.item_pager, container, false);
                    // Connectivity is checked each time a page is built, so while offline a
                    // content page shows an error message instead of its content.
                    if (!isOnline()) {
                        ((TextView) view.findViewById(R.id.title)).setText("Oops!");
                        ((TextView) view.findViewById(R.id.body)).setText("Please check your network connection and restart the App");
                    } else {
                        Data.Content content = (Data.Content) items.get(position);
                        ((TextView) view.findViewById(R.id.title)).setText(content.title);
                        ((TextView) view.findViewById(R.id.body)).setText(content.body);
                        Glide.with(PagerActivity.this).load(content.image).into(((ImageView) view.findViewById(R.id.image)));
                    }
                }
                container.addView(view);
            }
            return view;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Ready-made views stay in the list, so they can be added again when their page is
            // rebuilt.
            container.removeView((View) object);
        }
    }

    /**
     * Incoming pages come from behind the current one instead of sliding in from the side.
     */
    private class DrawFromBackTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                view.setAlpha(0);
            } else if (position > 1) { // (1,+Infinity]
                view.setAlpha(0);
            } else { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                if (position <= 0) {
                    // Leaving page: it fades and shrinks while the translation cancels its slide.
                    // Example: position -0.5 gives alpha 0.5, translationX of half the width and
                    // scale 0.75 + 0.25 * 0.5 = 0.875.
                    view.setAlpha(1 + position);
                    view.setTranslationX(pageWidth * -position);
                    float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                } else if (position > 0.5 && position <= 1) {
                    // Far incoming page: hidden and shifted back over the current slot.
                    view.setAlpha(0);
                    view.setTranslationX(pageWidth * -position);
                } else if (position > 0.3 && position <= 0.5) {
                    view.setAlpha(1);
                    // Adding position * width to its natural offset places the page at twice the
                    // usual distance, held at minimum scale.
                    view.setTranslationX(pageWidth * position);
                    view.setScaleX(MIN_SCALE);
                    view.setScaleY(MIN_SCALE);
                } else if (position <= 0.3) {
                    view.setAlpha(1);
                    view.setTranslationX(pageWidth * position);
                    // Near incoming page grows from 0.75 as it arrives; the cap stops it at full
                    // size once position is 0.05 or less. Example: position 0.2 gives scale 0.75 +
                    // 0.1 = 0.85.
                    float extra = (float) (0.3 - position);
                    if (extra >= 1 - MIN_SCALE) {
                        extra = 1 - MIN_SCALE;
                    }
                    float scaleFactor = MIN_SCALE + extra;
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                }
            }
        }
    }

    /**
     * System back is ignored; the home button is the way out of this screen.
     */
    @Override
    public void onBackPressed() {}

    @Override
    protected void onPause() {
        // The banner pauses before the activity pauses, and resumes only after it has resumed.
        if (bannerAd != null) bannerAd.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd != null) bannerAd.resume();
    }

    @Override
    protected void onDestroy() {
        if (bannerAd != null) bannerAd.destroy();
        super.onDestroy();
    }
}
