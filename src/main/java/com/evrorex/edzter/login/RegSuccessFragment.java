/*
 * Shows the registration success screen. The description is built from the magazine count in the
 * first app config row and contains an inline icon. This class acts as the Html.ImageGetter that
 * resolves the icon's img tag to a drawable resource. The host activity is cast to ILoginCallBack
 * on attach, and the Start Reading button tracks the click before calling its startReading.
 */
package com.evrorex.edzter.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.MagazineDatabase;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.AppConfigModel;
import com.evrorex.edzter.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RegSuccessFragment extends Fragment implements Html.ImageGetter{
    private TextView txtDesc;
    private Button btnStartReading;
    private View view;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ILoginCallBack iLoginCallBack;

    public RegSuccessFragment() {
        // Required empty public constructor
    }

    public static RegSuccessFragment newInstance(String param1, String param2) {
        RegSuccessFragment fragment = new RegSuccessFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        if(getActivity() != null) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("OS", "Android");
            paramsMap.put("Page", "RegistrationSuccessPage");
            AppUtils.trackPageVisitData(getActivity(), paramsMap);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reg_success, container, false);

        // The click handler calls the host directly, so it relies on the fragment still being
        // attached when tapped.
        btnStartReading = view.findViewById(R.id.btn_start_reading);
        txtDesc = view.findViewById(R.id.txtDesc);

        btnStartReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("OS", "Android");
                paramsMap.put("Action", "M - Login Start Reading");
                AppUtils.trackAppClickEvent(getActivity(), paramsMap);
                iLoginCallBack.startReading();
            }
        });

        // Opens the app database only to read the configuration rows for the magazine count.
        MagazineDatabase db=new MagazineDatabase(getActivity());
        db.open();

        ArrayList<AppConfigModel> app_config = db.getAppConfig();

        // "5,000" is used when there are no config rows; otherwise the first row's value replaces
        // it. With no rows, the text reads "You can now read 5,000+ magazines...".
        String mag_count = "5,000";
        if(app_config != null && app_config.size() >0){
            mag_count = app_config.get(0).getMags();
        }
        String text = "You can now read "+mag_count+"+ magazines, leading newspapers and premium stories which are part of Reader Prime, indicated by <img src ='reg_gold_icon.png'> icon, free for 30 days";

        // Passing this as the ImageGetter makes fromHtml call getDrawable for the img tag; the
        // null tag handler leaves other tags to default parsing.
        Spanned spanned = Html.fromHtml(text, this, null);

        txtDesc.setText(spanned);


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ILoginCallBack, or this cast throws ClassCastException.
        iLoginCallBack = (ILoginCallBack) context;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (iLoginCallBack != null) {
            iLoginCallBack = null;
        }
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = null;
        int id_int = 0;
        if(source.equals("reg_gold_icon.png")){
            id_int = R.drawable.reg_gold_icon;
        }


        // The resource is wrapped in a LevelListDrawable at level 0. Html draws images using the
        // drawable's bounds, so setting them to the intrinsic size keeps the icon from rendering
        // with zero size.
        LevelListDrawable d = new LevelListDrawable();
        drawable = getResources().getDrawable(id_int);
        d.addLevel(0, 0, drawable);
        d.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        return d;
    }
}
