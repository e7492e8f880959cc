package com.GalvoTia.mpsonuclari;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

/**
 * A WebView that keeps pinch zoom but turns off the on-screen zoom buttons.
 */
public class MP_NoZoomControllWebView extends WebView {
    public MP_NoZoomControllWebView(final Context context) {
        super(wrapContext(context));
        // modify settings to disable built-in zoom buttons (zooming with pinch gestures will still be enabled)
        configureZoom();
    }

    private void configureZoom() {
        // enable zoom
        this.getSettings().setBuiltInZoomControls(true);
        // turn off the on-screen zoom controls
        this.getSettings().setDisplayZoomControls(false);
    }

    // On API 21 and 22 the WebView gets a context built from a fresh Configuration
    private static Context wrapContext(final Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    private ZoomButtonsController zoomButtonsController = null;

    public MP_NoZoomControllWebView(final Context context, final AttributeSet attrs) {
        super(wrapContext(context), attrs);
        // modify settings to disable built-in zoom buttons (zooming with pinch gestures will still be enabled)
        configureZoom();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // Always reports the event as consumed, whatever the WebView's own handling returned.
        super.onTouchEvent(ev);

        // hide zoom buttons if they are present
        if (null != zoomButtonsController) zoomButtonsController.setVisible(false);

        return true;
    }

    public MP_NoZoomControllWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(wrapContext(context), attrs, defStyle);
        // modify settings to disable built-in zoom buttons (zooming with pinch gestures will still be enabled)
        configureZoom();
    }
}
