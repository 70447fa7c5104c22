/*
 * Shows a no-network message with a tap-to-retry hint over a full layout. When tapped with the
 * network available, it notifies the host activity through noInternetConnection; otherwise it
 * repeats the no-network toast. The host must implement that interface, which onAttach checks
 * before any view exists.
 */
package com.brinora.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinora.R;
import com.brinora.utils.CommonUtilities;

/**
 * <p>
 * This Fragment will be launched when device has no internet connection
 */
public class NoInternetConnection extends Fragment implements View.OnClickListener {
	private RelativeLayout connection_timeout_layout = null;
	private View rootView;
	private TextView connection_timeout;
	private noInternetConnection nointernetConnection;
	/**
	 * Callback the host activity implements to hear that connectivity is back; it is invoked only
	 * from onClick.
	 */
	public interface noInternetConnection {
		void mNoInternetConnection();
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Checking at attach time means a host without the callback fails as soon as the fragment
		// is added, not at the first tap.
		if (!(activity instanceof noInternetConnection)) {
			throw new ClassCastException(activity.toString()
					+ " must implemenet NoInternetConnection");
		}
		nointernetConnection = (noInternetConnection)activity;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.connection_timeout, container,
				false);
		connection_timeout_layout = (RelativeLayout) rootView
				.findViewById(R.id.connection_timeout_layout);

		connection_timeout = (TextView) rootView
				.findViewById(R.id.connection_timeout);

		connection_timeout.setText(getResources().getString(R.string.network_msg)
				+ " - tap to retry");
		connection_timeout_layout.setOnClickListener(this);
		return rootView;
	}


	@Override
	public void onClick(View v) {

		// Only the outer layout is given this listener, so taps on any part of it reach the check
		// below.
		if (v.getId() == R.id.connection_timeout_layout)

			if(CommonUtilities.getInstance().isNetAvailable(getActivity())){
				nointernetConnection.mNoInternetConnection();
			}else{
				CommonUtilities.getInstance().displayToastMessage(getActivity().getResources().getString(R.string.network_msg), getActivity());
			}


	}
}
