/*
 * Shows the bundled terms page from the app's assets in a WebView, with a back control that
 * replaces this fragment with a new Frag_Settings.
 */
package com.renridex;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.renridex.driver.R;
import com.renridex.helpers.AppMethods;

public class Frag_TermsConditionsFrag extends Fragment {

    LinearLayout terms_back;
    WebView webview;

    public Frag_TermsConditionsFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_terms_conditions, container, false);
        terms_back = (LinearLayout) rootView.findViewById(R.id.terms_img_back_ll);
        AppMethods.AcadYearCheck(getActivity());

        terms_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ftran = fm.beginTransaction();
                // A new Frag_Settings is created each time, so its view and listeners are rebuilt
                // rather than restored.
                Frag_Settings setting = new Frag_Settings();
                ftran.replace(R.id.frame, setting);
                ftran.commit();
            }
        });

        webview = (WebView) rootView.findViewById(R.id.terms_condi_webview);

        webview.loadUrl("file:///android_asset/tandc.html");

        return rootView;
    }
}
