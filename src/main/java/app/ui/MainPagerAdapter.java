/*
 * Supplies the eleven pages of a view pager and their titles. getItem builds each page lazily and
 * caches it in the fragments map under its position, so later calls return the same instance.
 * getPageTitle follows the same position order, and at position 7 both the title and the page
 * depend on the stored USAGE_COUNT preference. The reload, refresh, update and enable-ads helpers
 * reach pages through getItem, which creates any page not yet cached, and cast each one to
 * BaseFragment.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.GalvoTia.mpsonuclari.R;

import app.comments.support.ConfigurationFragment;
import app.comments.support.MainMenuFragment;
import app.comments.support.NewYearFragment;
import app.comments.support.OthersFragment;
import app.comments.support.SansTopuFragment;
import app.comments.support.SayisalResultFragment;
import app.comments.support.SuperLotoFragment;
import app.comments.support.SupportFragment;
import app.comments.support.TenNumberFragment;
import app.comments.support.WarningFragment;
import app.comments.support.WebSiteFragment;

import config.Prefs;

import common.BaseFragment;

import app.text.TextHelper;

import java.util.HashMap;
import java.util.Locale;

public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Returned by getCount; getItem and getPageTitle give positions 0 to 10 their own cases,
     * matching this count.
     */
    final int PAGE_COUNT = 11;
    /**
     * Created pages keyed by position. Entries are never removed here, so each position keeps one
     * fragment for the adapter's lifetime.
     */
    HashMap<Integer, BaseFragment> fragments = new HashMap<>();
    private final Context context;


    public MainPagerAdapter(Context context, FragmentManager fm) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches RESUMED and
        // the other pages stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;

    }


    public void reloadFirstFragment() {
        // The loop runs only for i = 0, so only the main-menu page is reloaded, and getItem
        // creates that page first if it is not cached.
        for (int i = 0; i < 1; i++) {
            BaseFragment baseFragment = (BaseFragment) getItem(i);
            baseFragment.reload();
        }
    }

    /**
     * Titles follow the same position order as the fragments returned by getItem.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        Locale.getDefault();
        // Every title goes through TextHelper.format.
        switch (position) {
            case 0:
                return TextHelper.format(context.getString(R.string.mp_title_ana_menu));
            case 1:
                return TextHelper.format(context.getString(R.string.mp_title_sayisal));
            case 2:
                return TextHelper.format(context.getString(R.string.mp_title_sans));
            case 3:
                return TextHelper.format(context.getString(R.string.mp_title_super));
            case 4:
                return TextHelper.format(context.getString(R.string.mp_title_onnumara));
            case 5:
                return TextHelper.format(context.getString(R.string.mp_title_diger));

            case 6:
                return TextHelper.format(context.getString(R.string.mp_title_diger_apps));
            case 7:
                // This uses the same threshold as getItem case 7. A count of 6 or more gives a
                // two-line title joined by a newline. A count of 5 or less, or a missing value
                // that defaults to 0, gives the same title as position 10.
                if (Prefs.getLong("USAGE_COUNT", 0L) > 5)
                    return TextHelper.format(String.format("%s\n%s", context.getString(R.string.mp), context.getString(R.string.mp_web_sayfasi)));
                else
                    return TextHelper.format(context.getString(R.string.mp_uyari_bilgilendirme));
            case 8:
                return TextHelper.format(String.format("%s", context.getString(R.string.mp_yilbasi_cekisilisi)));
            case 9:
                return TextHelper.format(context.getString(R.string.write_to_developer));
            case 10:
                return TextHelper.format(context.getString(R.string.mp_uyari_bilgilendirme));
        }
        // Reached only for positions outside 0 to 10.
        return null;

    }

    @Override
    public Fragment getItem(int position) {
        // f only holds a new instance until it is put in the map. Each case returns the map entry,
        // so a cached page is never replaced.
        BaseFragment f = null;
        switch (position) {
            case 0:
                if (fragments.get(position) == null) {
                    f = new MainMenuFragment();
                    fragments.put(position, f);
                }
                return fragments.get(position);

            case 1:
                if (fragments.get(position) == null) {
                    f = new SayisalResultFragment();
                    fragments.put(position, f);
                }
                return fragments.get(position);
            case 2:
                if (fragments.get(position) == null) {
                    f = new SansTopuFragment();
                    fragments.put(position, f);
                }
                return fragments.get(position);
            case 3:
                if (fragments.get(position) == null) {
                    f = new SuperLotoFragment();
                    fragments.put(position, f);
                }
                return fragments.get(position);
            case 4:
                if (fragments.get(position) == null) {
                    f = new TenNumberFragment();
                    fragments.put(position, f);
                }
                return fragments.get(position);
            case 5:
                if (fragments.get(position) == null) {
                    f = new ConfigurationFragment();
                    fragments.put(position, f);
                }
                return fragments.get(position);
            case 6:
                if (fragments.get(position) == null) {
                    f = new OthersFragment();
                    fragments.put(position, f);
                }
                return fragments.get(position);

            case 7:
                // The count is checked on every call, but the cache is keyed only by position. For
                // example, a first call with a count of 3 caches a WarningFragment at 7. A later
                // call with a count of 6 takes the WebSiteFragment branch, finds that entry and
                // returns the WarningFragment.
                if (Prefs.getLong("USAGE_COUNT", 0L) > 5) {
                    if (fragments.get(position) == null) {
                        f = new WebSiteFragment();
                        fragments.put(position, f);
                    }
                    return fragments.get(position);

                } else {
                    if (fragments.get(position) == null) {
                        f = new WarningFragment();
                        fragments.put(position, f);
                    }
                    return fragments.get(position);
                }
            case 8:
                if (fragments.get(position) == null) {
                    f = new NewYearFragment();
                    fragments.put(position, f);
                }
                return fragments.get(position);
            case 9:
                if (fragments.get(position) == null) {
                    f = new SupportFragment();
                    fragments.put(position, f);
                }
                return fragments.get(position);
            case 10:
                if (fragments.get(position) == null) {
                    f = new WarningFragment();
                    fragments.put(position, f);
                }
                return fragments.get(position);
            // Any other position gets its own cached WarningFragment, though getCount keeps the
            // pager within 0 to 10.
            default:
                if (fragments.get(position) == null) {
                    f = new WarningFragment();
                    fragments.put(position, f);
                }
                return fragments.get(position);
        }
    }


    public void refreshAllFragments() {
        // This calls getItem for all eleven positions, so every page is created and cached here,
        // if it does not exist yet, before refresh is called on it.
        for (int i = 0; i < getCount(); i++) {
            BaseFragment fragment = (BaseFragment) getItem(i);
            fragment.refresh();
        }

    }

    public void updateFirstFragment() {
        // As in reloadFirstFragment, only position 0 is updated.
        for (int i = 0; i < 1; i++) {
            BaseFragment fragment = (BaseFragment) getItem(i);
            fragment.update();
        }

    }


    public void enableAdsOnFragments() {
        for (int i = 0; i < getCount(); i++) {
            // The page is fetched, and so created if needed, before the preference is checked.
            BaseFragment fragment = (BaseFragment) getItem(i);

            // The preference is read again for each page and defaults to true when unset. When it
            // is false, no page gets enableAds, but all eleven pages have still been created.
            if (Prefs.getBoolean("ENABLEADS", true)) {
                fragment.enableAds();
            }

        }

    }


    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
