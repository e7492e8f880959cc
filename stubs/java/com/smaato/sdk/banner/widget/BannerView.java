// Stand-in for the Smaato SDK (com.smaato.sdk.banner), which no registry here serves.
// A plain view showing "Reklam"; loadAd reports onAdLoaded (or INVALID_REQUEST without an ad
// space id) to the event listener on the main thread.
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smaato.sdk.banner.ad.BannerAdSize;

public class BannerView extends FrameLayout {
    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }

    private EventListener eventListener;
    private boolean destroyed;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Never loads over the network and never calls onAdImpression, onAdClicked or onAdTTLExpired,
     * which Smaato's banner reports for a served ad.
     */
    public void loadAd(final String adSpaceId, final BannerAdSize bannerAdSize) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (adSpaceId == null || adSpaceId.isEmpty() || bannerAdSize == null) {
                    if (eventListener != null) {
                        eventListener.onAdFailedToLoad(BannerView.this, BannerError.INVALID_REQUEST);
                    }
                    return;
                }
                removeAllViews();
                TextView label = new TextView(getContext());
                label.setText("Reklam");
                label.setGravity(Gravity.CENTER);
                addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                setMinimumHeight(Math.round(bannerAdSize.height * getResources().getDisplayMetrics().density));
                if (eventListener != null) {
                    eventListener.onAdLoaded(BannerView.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
