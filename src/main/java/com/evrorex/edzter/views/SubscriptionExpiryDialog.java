/*
 * Shows a dialog that cannot be cancelled, with a title, message and image, and three actions. A
 * contact link opens a mail chooser, an OK button logs out and returns to LoginAuthActivity, and a
 * coupon button hands control to the host through ExpiryDialogListener. Title, message and image
 * id travel in the arguments Bundle and are read back in onCreate. Listener and context are taken
 * again from the activity in onAttach. The page visit and each tap are reported through AppUtils
 * tracking calls.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evrorex.edzter.R;
import com.evrorex.edzter.loginauth.LoginAuthActivity;
import com.evrorex.edzter.task.LogoutTask;
import com.evrorex.edzter.utils.AppUtils;

public class SubscriptionExpiryDialog extends DialogFragment implements LogoutTask.LogoutListener {

	private TextView contactUsView;
	private Button couponButton;
	int imageRes;
	private ExpiryDialogListener listener;
	private Context context;

	public SubscriptionExpiryDialog()
	{
	}

	public SubscriptionExpiryDialog(String title, String message,int imageRes, Context context)
	{
		this.message=message;
		this.title=title;
		this.imageRes=imageRes;
		// Throws ClassCastException unless the context implements ExpiryDialogListener.
		this.listener = (ExpiryDialogListener) context;
		this.context = context;
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putInt("imageRes", imageRes);
		setArguments(args);

	}
	
	/**
	 * The same cast is made on the host activity, so every activity that shows this dialog must
	 * implement ExpiryDialogListener.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// A re-created dialog gets its listener and context from the activity it is attached to.
		this.listener = (ExpiryDialogListener) activity;
		this.context = activity;

	}
	
	
	
	String message;
	String title;

	@Override
	public void onLogoutComplete() {
		// As LogoutTask's listener, this starts the login screen; CLEAR_TASK together with
		// NEW_TASK empties the current task so the login screen becomes its only activity.
		Intent login = new Intent(getActivity(), LoginAuthActivity.class);
		login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(login);
		dismiss();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getArguments().getString("title");
		message = getArguments().getString("message");
		imageRes = getArguments().getInt("imageRes");
		// Runs on every onCreate, so a re-created dialog records the visit again.
		AppUtils.trackPageVisit(getContext(), "Subscription Expiry Page");
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 
		 View view = inflater.inflate(R.layout.subscription_expiry_dialog, null,false);
		 
		 Button ok_button =  (Button) view.findViewById(R.id.ok_button);
		 TextView messageView = (TextView) view.findViewById(R.id.message);
		 TextView titleView = (TextView) view.findViewById(R.id.title);
		 contactUsView = (TextView) view.findViewById(R.id.txt_contact_us);
		 couponButton = (Button) view.findViewById(R.id.txt_coupon_code);
		 ImageView subImage = (ImageView) view.findViewById(R.id.sub_img);
		 LinearLayout contactUsLayout = (LinearLayout) view.findViewById(R.id.layout_contact_us);

		 titleView.setText(title);
		 messageView.setText(message);

		 subImage.setImageResource(imageRes);

		 getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);		
		 // Back presses and outside taps do not close the dialog.
		 setCancelable(false);
		 getDialog().setCanceledOnTouchOutside(false);

		 contactUsView.setText(Html.fromHtml("<font color='#1253B5'>Click here</font> for any other queries"));

		 contactUsLayout.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 AppUtils.trackAppClick(context, "SubscriptionExpiry - Contact Us", "Subscription Expiry Page",  "Contact Us Page");
				 Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				 emailIntent.setData(Uri.parse("mailto:"));
				 emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@support.example"});
				 emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android User Feedback");
				 Intent chooserIntent = Intent.createChooser(emailIntent, "Mail to ..");
				 // The check resolves the mail intent, not the chooser, because a chooser intent
				 // always has a handler. With no mail app, a toast is shown instead.
				 if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
					 startActivity(chooserIntent);
				 } else {
					 Toast.makeText(context, "No mail client found!", Toast.LENGTH_SHORT).show();
				 }
			 }

		 });




		 ok_button.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 AppUtils.trackAppClick(context, "SubscriptionExpiry - Try Other", "Subscription Expiry Page",  "");
				 // The task runs on the shared thread pool, and the dialog stays open until
				 // onLogoutComplete dismisses it.
				 LogoutTask task = new LogoutTask(context,SubscriptionExpiryDialog.this);
				 task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			 }
		 });

		 couponButton.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 AppUtils.trackAppClick(context, "SubscriptionExpiry - AccessCode", "Subscription Expiry Page",  "Redeem Page");
				 // The dialog is dismissed whether or not a listener is set.
				 if(listener != null)
                 	listener.onAccessCodeRedeem();
				 dismiss();
			 }
		 });

		 return view;
	 }

	public interface ExpiryDialogListener {
		public void onAccessCodeRedeem();
	}

	 @Override
	    public void onResume() {
	        super.onResume();

	        	// Stretches the shown window to full screen width, with height fitted to the
	        	// content; this is skipped when there is no dialog or window.
	        	if (getDialog() != null && getDialog().getWindow() != null) {
	        		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
	        		params.width = WindowManager.LayoutParams.MATCH_PARENT;
	        		params.height = WindowManager.LayoutParams.WRAP_CONTENT;                
	        		getDialog().getWindow().setAttributes(params);
	        	}
	    }

	/**
	 * Adds the fragment with commitAllowingStateLoss, so showing it after the host saved its state
	 * does not throw; an IllegalStateException is ignored.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			// The dialog is simply not shown.
		}
	}


}
