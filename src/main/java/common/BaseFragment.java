package common;

import androidx.fragment.app.Fragment;

/**
 * Base of the main pager's pages. MainPagerAdapter and MainActivity call reload, refresh, update,
 * enableAds and disableAds; the pages override the hooks they need.
 */
public class BaseFragment extends Fragment {
    public boolean adsEnabled = false;

    /** Web links were turned on: page 0 shows them again. */
    public void reload() {
        refreshLinks();
    }

    /** Web links were turned off: page 0 removes them. */
    public void update() {
        clearLinks();
    }

    public void refresh() {
        onRefresh();
    }

    /** Ads were turned on app-wide; a page without a view yet loads them when it builds it. */
    public void enableAds() {
        adsEnabled = true;
        if (getView() != null) {
            loadAds();
        }
    }

    public void disableAds() {
        adsEnabled = false;
        if (getView() != null) {
            removeAds();
        }
    }

    public void loadAds() {
    }

    public void removeAds() {
    }

    public void clearLinks() {
    }

    public void refreshLinks() {
    }

    public void onRefresh() {
    }

    public void onPageShown() {
    }

    public void onPageHidden() {
    }

    public void onPauseAds() {
    }

    public void onResumeAds() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onPageShown();
        } else {
            onPageHidden();
        }
    }

    @Override
    public void onPause() {
        onPauseAds();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeAds();
    }
}
