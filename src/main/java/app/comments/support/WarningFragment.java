/*
 * Builds the information page: the installed version name, the HTML text from
 * MP_UyariEkrani.INFO_HTML, and a button that shows a toast and sends MainActivity to its first
 * page. The version name is read from the PackageManager, and any exception there leaves it blank.
 */
package app.comments.support;

import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.GalvoTia.mpsonuclari.MainActivity;
import com.GalvoTia.mpsonuclari.R;
import com.GalvoTia.mpsonuclari.ui.activity.MP_UyariEkrani;

import common.BaseFragment;
import toast.Toaster;

/**
 * The information page: the same text and version as MP_UyariEkrani; its button returns to the
 * main menu.
 */
public class WarningFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_uyari_bilgilendirme, container, false);
        String versionName = "";
        try {
            // getPackageInfo is asked about the app's own package with no extra flags; only
            // versionName is used.
            versionName = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            // version name stays empty
        }
        TextView siteLinkText = view.findViewById(R.id.mp_sitelink);
        siteLinkText.setText("Versiyon : " + versionName);
        // Linkify scans the label for web links, email addresses and phone numbers and turns any
        // it finds into tappable spans.
        Linkify.addLinks(siteLinkText, Linkify.ALL);
        ((TextView) view.findViewById(R.id.uyari)).setText(Html.fromHtml(MP_UyariEkrani.INFO_HTML));
        Button closeButton = view.findViewById(R.id.mp_button1);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires this fragment to be hosted by MainActivity; any other host
                // throws ClassCastException here. goToPage(0) asks for page index 0.
                Toaster.normal(requireContext(), getString(R.string.bol_sanslar), Toast.LENGTH_SHORT).show();
                ((MainActivity) requireActivity()).goToPage(0);
            }
        });
        return view;
    }
}
