package app.comments.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.GalvoTia.mpsonuclari.R;
import com.GalvoTia.mpsonuclari.ui.activity.MP_PiyangoSonuclari;

import common.BaseFragment;

/**
 * The New Year draw page: its button opens the Milli Piyango results, where the New Year draw is
 * listed with the other draw dates.
 */
public class NewYearFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_yilbasi, container, false);
        Button resultsButton = view.findViewById(R.id.mp_yilbasi_sonuclar);
        resultsButton.setText(String.format("%s\n%s", getString(R.string.mp_button_yilbas_cekilisi), getString(R.string.mp_button_yilbas_cekilisi_sonuclari)));
        resultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireContext(), MP_PiyangoSonuclari.class));
            }
        });
        return view;
    }
}
