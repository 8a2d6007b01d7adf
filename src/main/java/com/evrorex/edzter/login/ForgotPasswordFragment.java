/*
 * Shows the forgot-password screen, whose only wired action is the back image: tapping it asks the
 * host, reached through ILoginCallBack, to dismiss the fragment.
 */
package com.evrorex.edzter.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evrorex.edzter.R;

public class ForgotPasswordFragment extends Fragment {
    private View view;
    private ImageView imgBack;
    private ILoginCallBack iLoginCallBack;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the attaching context does not implement ILoginCallBack.
        iLoginCallBack = (ILoginCallBack) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.forgot_password_layout, container, false);
        imgBack = (ImageView) view.findViewById(R.id.back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click that arrives after onDetach has cleared the callback.
                if(iLoginCallBack != null){
                    iLoginCallBack.dismissFragment();
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference lets the detached activity be released while this fragment object
        // may still exist.
        if (iLoginCallBack != null)
            iLoginCallBack = null;
    }
}
