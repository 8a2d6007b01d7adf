/*
 * Dialog that lists editions in a RecyclerView through EditionsAdapter and forwards the tapped
 * edition id to a listener set with setOnEditionSelectedListener. The list is stored as a
 * Serializable argument and read back in onCreate. onCreateView then inflates the layout and sets
 * the layout manager, and onActivityCreated attaches the adapter. That order matters because the
 * adapter needs the recyclerView found in onCreateView.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;

import app.adapters.EditionsAdapter;

import java.io.Serializable;
import java.util.List;

public class EditionListFragment extends DialogFragment implements EditionsAdapter.EditionListener {
    private Context context;

    private RecyclerView recyclerView;

    /**
     * This listener is not kept in the arguments. A re-created dialog drops selections until a
     * listener is set again.
     */
    private OnEditionSelectedListener listener;

    List editions;

    public EditionListFragment() {
    }

    /**
     * The editions are kept in the arguments, so a re-created dialog lists them again.
     */
    public EditionListFragment(Context context,List editions){
        this.context = context;
        this.editions = editions;
        Bundle args = new Bundle();
        // The list must really implement Serializable, or this cast throws ClassCastException.
        args.putSerializable("editions", (Serializable) editions);
        setArguments(args);
    }

    public void setOnEditionSelectedListener(OnEditionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEditionSelected(String editionId) {
        if (listener != null) {
            listener.onEditionSelected(editionId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces the field with the list from the arguments, so the dialog must have been
        // built with the two-argument constructor or given an "editions" argument.
        editions = (List) getArguments().getSerializable("editions");
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);

        EditionsAdapter adapter = new EditionsAdapter(editions,context);

        recyclerView.setAdapter(adapter);

        // The adapter reports taps back to this fragment, which relays them through
        // onEditionSelected.
        adapter.setListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.custom_edition_list, null, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.listView1);

        TextView title = (TextView) v.findViewById(R.id.dialogtitle);
        title.setText("Editions");

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));

        // Android requires requestFeature to be called before the dialog's content is set, which
        // is why it is called while the view is being created.
        getDialog().getWindow().requestFeature(
                Window.FEATURE_NO_TITLE);
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        return v;
    }

    public interface OnEditionSelectedListener {
        void onEditionSelected(String editionId);
    }
}
