/*
 * Shows a bottom sheet listing every entry from Country.getAll and hands the chosen Country back
 * to the host, together with the loginMode flag read from the "arg_login" argument. The host
 * context must implement CountryPickListener, because onAttach casts to it. The RecyclerView is
 * created in onCreateView and filled in onActivityCreated, so loadCountries runs after the view
 * exists. A tap passes the Country to the host and then dismisses the sheet.
 */
package com.evrorex.edzter.loginauth;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evrorex.edzter.R;

import java.util.ArrayList;
import java.util.List;

import model.Country;

public class CountryPickerDialog extends BottomSheetDialogFragment implements CountryListAdapter.OnCountrySelectedListener {

    private CountryPickListener callback;
    private RecyclerView recyclerView;
    private CountryListAdapter adapter;
    private boolean loginMode;
    /**
     * Filled from Country.getAll in loadCountries and passed to the adapter by reference.
     */
    ArrayList countries = new ArrayList();

    /**
     * If getAll or adapter setup throws, the error is printed and the list gets no adapter, so the
     * sheet opens empty.
     */
    private void loadCountries() {
        try {
            List cts = Country.getAll();
            for (Object ct : cts) {
                countries.add(ct);
            }
            adapter = new CountryListAdapter(countries, getActivity());
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCountrySelected(Country country) {
        // The callback is null once the fragment has detached; the sheet is dismissed either way.
        if (callback != null) callback.onCountryPicked(country, loginMode);
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCountries();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement CountryPickListener.
        callback = (CountryPickListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, or without the "arg_login" key, loginMode stays false.
            loginMode = getArguments().getBoolean("arg_login");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so any layout params from a container are not applied to the
        // root.
        View root = inflater.inflate(R.layout.custom_country_list, null, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.listView1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference stops a detached dialog from calling an old activity.
        if (callback != null) callback = null;
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // commit throws IllegalStateException after the host has saved its state; that case is
        // swallowed, and the sheet then does not appear.
        try {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this,
                    tag);
            ft.commit();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Receives the tapped Country and the loginMode flag the dialog was opened with.
     */
    public interface CountryPickListener {
        void onCountryPicked(Country country, boolean loginMode);
    }

}
