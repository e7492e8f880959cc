/*
 * Inflates the other-apps page and fills its list from the JSON stored under OTHERAPPS. Gson turns
 * that text into AppItem objects, which go to AppListAdapter. Prefs is initialised with the
 * fragment's context before it is read.
 */
package app.comments.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.GalvoTia.mpsonuclari.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import app.ui.adapter.AppListAdapter;
import common.BaseFragment;
import config.Prefs;
import model.AppItem;

/**
 * The other apps page: the apps of the setting OTHERAPPS (a JSON array of AppItem) in
 * AppListAdapter's rows.
 */
public class OthersFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_others, container, false);
        // The "[]" default makes a missing setting parse to an empty array, so the list is simply
        // empty.
        Prefs.init(requireContext());
        AppItem[] apps = new Gson().fromJson(Prefs.getString("OTHERAPPS", "[]"), AppItem[].class);
        ListView list = view.findViewById(R.id.other_apps_list);
        // Arrays.asList is copied into a new ArrayList, so the adapter gets its own list that can
        // grow, unlike the fixed-size view over the array.
        list.setAdapter(new AppListAdapter(new ArrayList<>(Arrays.asList(apps)), requireContext()));
        return view;
    }
}
