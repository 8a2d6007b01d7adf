/*
 * Dialog shown after an ID-card step, with two controls: an upload button that notifies the host
 * through IdCardListener and then closes, and a close icon that only closes. Each time the dialog
 * starts, its width is set as a fraction of the display width, chosen by the screen_type resource.
 */
package app.auth.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.evrorex.edzter.R;

public class IdCardSuccessDialog extends DialogFragment
{

    private IdCardListener mListener;
    private String strScreenType;
    private Button btnUploadId;
    private ImageView close;
    private View rootView;

    public IdCardSuccessDialog()
    {
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement IdCardListener, so the
        // dialog can only be shown from such an activity.
        mListener = (IdCardListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_id_card_succes, container, false);
        btnUploadId=(Button) rootView.findViewById(R.id.btn_start_upload);
        close=(ImageView) rootView.findViewById(R.id.close);
        btnUploadId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the callback once onDetach has cleared the listener, but the dialog is
                // dismissed either way.
                if (mListener!= null){
                    mListener.onIdCardUploaded();
                }
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        if (mListener != null)
        {
            mListener = null;
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        strScreenType=getResources().getString(R.string.screen_type);
        Dialog dialog = getDialog();
        // getDialog() returns null when the fragment is not shown as a dialog, so sizing is
        // skipped then.
        if (dialog != null) {
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            DisplayMetrics metrics= new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int displayWidth = metrics.widthPixels;
            // screen_type "1" gets 80% of the display width, "2" gets 70% and any other value gets
            // 50%. For example, on a 1080-pixel-wide display, type "2" gives (int)(1080*0.7) = 756
            // pixels, with the height wrapping its content.
            if (strScreenType.equalsIgnoreCase("1")){
                dialog.getWindow().setLayout((int)(displayWidth*.8), height);
            }else if (strScreenType.equalsIgnoreCase("2")){
                dialog.getWindow().setLayout((int)(displayWidth*.7), height);
            }else {
                dialog.getWindow().setLayout((int)(displayWidth*.5), height);
            }
        }
    }


}
