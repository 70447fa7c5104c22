/*
 * Runs a sign-in screen: it reads an ID-or-email and a password, checks the network and empty
 * fields, then posts a login request through Retrofit with this fragment as the listener. The
 * reply comes back in onReceiveResult. There it becomes a LoginModel, fills Login_Details if that
 * table is empty, and leads to a toast, an upgrade popup, the home flow or a multi-account
 * fragment, chosen by the code from checkNormalLoginValidity. onCreateView must run before any
 * click, since it binds the views and opens the database that onClick clears. onStop and onDestroy
 * release view memory, and onDestroy also closes that database.
 */
package com.brinora.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.api.ApiServices;
import com.brinora.data.api.RetrofitConnect;
import com.brinora.data.model.LoginModel;
import com.brinora.database.DatabaseConnectionHelper;
import com.brinora.helpers.CustomButton;
import com.brinora.helpers.FadeScrollView;
import com.brinora.helpers.Validations;
import com.brinora.ui.interfaces.ApiRequestListener;
import com.brinora.utils.CommonServiceCodes;
import com.brinora.utils.CommonUtilities;
import com.brinora.utils.GAAnalyticsOperations;
import com.brinora.utils.TimeElapseUtils;
import com.brinora.utils.UrlGenerator;
import com.brinora.utils.WebServiceUrlParameters;
import com.brinora.view.login.LoginViaOTP;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Login Fragment
 * 
 */
public class LoginFragment extends Fragment implements View.OnClickListener,
		ApiRequestListener  {

	/**
	 * Set in onAttach and used for resources, toasts, the window and the progress dialog, so every
	 * method that uses it assumes the fragment has been attached.
	 */
	private Activity context = null;
	private View rootView = null; // Main Layout
	private EditText matriIdOrEmail = null;// Contains Matriid or email
	private EditText password = null;
	private TextView forgotpassword = null;
	private ImageView eye = null;
	private CustomButton login_btn_from_login_layout = null;// contains Login
															// button
	private boolean cliked = false;
	private FragmentManager mFragmentManager = null;
	private FragmentTransaction mFragmentTransaction = null;
	private TextView loginvia_otp = null;
	private TextView registration = null;

	private String varFBCryptMatriId = null;// Contains Matriid details
	private String email = "";

	// for Scrolling Page
	private FadeScrollView scrollView;

	/**
	 * Built once per fragment instance, at construction, against base URL index 1; callLoginAPI
	 * calls getLogin on it.
	 */
	private ApiServices RetroApiCall = RetrofitConnect
			.getInstance().retrofit(
					UrlGenerator.getRetrofitBaseUrl(1));
	/**
	 * Points at this fragment, so replies to enqueued calls arrive in onReceiveResult or
	 * onReceiveError.
	 */
	private ApiRequestListener mListener;
	/**
	 * Each login Call that callLoginAPI enqueues is appended here.
	 */
	private List<Call> mCallList;


	// Database Object Initialization
	private DatabaseConnectionHelper db = null;

	/**
	 * Sets the listener and the call list before any request can be enqueued.
	 */
	public LoginFragment() {
		mListener = this;
		mCallList = new ArrayList<>();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	// Creating Login Layout
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept and reused when the view is recreated, for example on return
		// from the back stack, so typed text can survive; initializeView still rebinds every
		// reference and listener each time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.login, container, false);
		}
		initializeView(rootView);
		// Shows the keyboard and resizes the window so the fields stay visible above it.
		context.getWindow().setSoftInputMode(WindowManager.LayoutParams
				.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams
				.SOFT_INPUT_ADJUST_RESIZE);
		// Initializing the Scrolling Page
		scrollView = (FadeScrollView) rootView.findViewById(R.id.scroll);
		// Disabling the Scrolling
		scrollView.setEnableScrolling(false);

		// The helper is made once per fragment but opened on every onCreateView; onDestroy closes
		// it.
		if (db == null)
			db = new DatabaseConnectionHelper(context);
		db.openDB();
		return rootView;
	}

	/**
	 * Initializing the Layout Components
	 * 
	 * @param v
	 */
	private void initializeView(View v) {
		try {
			// Stores the device OS release and model in shared Constants fields for other code to
			// read.
			Constants.osVersion = Build.VERSION.RELEASE + "";
			Constants.deviceModel = Build.MODEL;
			eye = (ImageView) v.findViewById(R.id.password_view_hide);
			matriIdOrEmail = (EditText) v.findViewById(R.id.matriid_from_login_layout);
			password = (EditText) v.findViewById(R.id.pass__from_login_layout);
			forgotpassword = (TextView) v.findViewById(R.id.forgotpassword);
			loginvia_otp = (TextView) v.findViewById(R.id.loginvia_otp);
			login_btn_from_login_layout = (CustomButton) v
					.findViewById(R.id.login_btn_from_login_layout);
			registration = (TextView) v.findViewById(R.id.registration);
			registration.setOnClickListener(this);
			// On Click Listeners
			login_btn_from_login_layout.setOnClickListener(this);
			forgotpassword.setOnClickListener(this);
			loginvia_otp.setOnClickListener(this);
			eye.setOnClickListener(this);
			// Pressing Done on the password keyboard takes the same path as tapping the login
			// button; returning false leaves the event unconsumed.
			password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						login_btn_from_login_layout.performClick();
					}
					return false;
				}
			});

		} catch (Exception e) {
			
			e.printStackTrace();
		}

	}

	/**
	 * Hides the soft keyboard
	 */
	private void hideSoftKeyboard() {
		// With no focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (context.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) context
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(context
					.getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Making Login API call
	 * 
	 * @param flag
	 */
	private void callLoginAPI(int flag) {

		// The dialog opened here is dismissed in onReceiveResult's finally, in onReceiveError, or
		// in onOpenLogin's catch if building the request throws.
		CommonUtilities.getInstance().showProgressDialog(context,context.getResources()
				.getString(R.string.access_profile));
		// Parameters are positional. For flag 1 the list is ID, password, Direct, LoginPage, Home,
		// then the login type, three blanks and "1", ten entries in all; flag 2014 puts email, the
		// crypt ID, "yes", FB_LOGIN, Facebook and Home first, then the same tail.
		ArrayList<String> arrayList = new ArrayList<>();
		if (flag == 1) {
			arrayList.add(matriIdOrEmail.getText().toString());
			arrayList.add(password.getText().toString());
			arrayList.add(context.getResources().getString(
					R.string.Direct));
			// The referrer is set as a side effect for both flags.
			Constants.trkReferrer = 	context.getResources().getString(
					R.string.APPRegistrationPage1);
			arrayList.add(	context.getResources().getString(
					R.string.LoginPage));
			arrayList.add(	context.getResources().getString(
					R.string.Home));
		} else if (flag == 2014) {
			arrayList.add(email);
			arrayList.add(varFBCryptMatriId);
			arrayList.add("yes");
			arrayList.add(	context.getResources().getString(
					R.string.FB_LOGIN));
			Constants.trkReferrer = 	context.getResources().getString(
					R.string.APPRegistrationPage1);
			arrayList.add(	context.getResources().getString(
					R.string.Facebook));
			arrayList.add(	context.getResources().getString(
					R.string.Home));
		}
		if (matriIdOrEmail.getText().toString().contains("@")) {
			arrayList.add("EMAIL");
		} else {
			arrayList.add("MATRIID");
		}
		arrayList.add("");
		arrayList.add("");
		arrayList.add("");
		arrayList.add("1");
		// The flag goes to getRetroFitParameters with the list and is passed as the service code
		// when enqueuing, so the reply returns to onReceiveResult as 1 or 2014.
		Call<LoginModel> call = RetroApiCall.getLogin(
				UrlGenerator.getRetrofitRequestUrlForPost(1),
						WebServiceUrlParameters.getInstance()
						.getRetroFitParameters(arrayList,flag));
		mCallList.add(call);
		RetrofitConnect.getInstance().AddToEnqueue(call, mListener, flag);
	}

	/**
	 * Adding button click listeners
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_from_login_layout:
			// Clearing Db
			db.delete(true);
			// Validation and the network checks happen inside onOpenLogin, after the database is
			// cleared.
			onOpenLogin();
			break;
		case R.id.registration:
			Constants.trkReferrer =	getResources().getString(
					R.string.LoginPage);
			onOpenRegistration();
			break;
		case R.id.forgotpassword:
			// When offline, the screen stays and only a toast is shown.
			if (CommonUtilities.getInstance().isNetAvailable(context)) {

				// Clearing Db
				db.delete(true);
				// Analytics
				
				CommonServiceCodes.getInstance().callLoginTrackAPI(
						getResources().getString(R.string.APPRegistrationPage1),
						getResources().getString(R.string.LoginPage),
						getResources().getString(R.string.ForgotPassword), "",
						"", "", "", "", "");
				// Analytics
				GAAnalyticsOperations.getInstance().sendAnalyticsEvent(context,
						getString(R.string.LoginPage),
						getString(R.string.ForgotPassword),
						getString(R.string.action_click), 1L);

				// The forgot-password screen replaces this one inside the loginfragment container
				// and is added to the back stack, so Back returns here.
				callFragment(new ForgotPasswordFragment());
			} else {
				CommonUtilities.getInstance().displayToastMessage(
						context.getResources().getString(R.string.network_msg),
						context);
			}
			break;

		case R.id.loginvia_otp:
			Constants.trkReferrer =	getResources().getString(
					R.string.LoginPage);
			// OTP login runs in a separate activity on top of the current one.
			Intent loginviaotp = new Intent(getContext(), LoginViaOTP.class);
			startActivity(loginviaotp);
			break;
		case R.id.password_view_hide:
			// cliked records whether the password is shown; both branches send the same analytics
			// event and switch the eye icon to match.
			if (!cliked) {
				GAAnalyticsOperations.getInstance().sendAnalyticsEvent(context,
						context.getResources().getString(R.string.category_Login),
						context.getResources().getString(R.string.action_click),
						context.getResources().getString(R.string.label_Password_eye), 1L);
				// HideReturnsTransformationMethod shows the password as plain text.
				password.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				cliked = true;
				eye.setImageResource(R.drawable.eye_active);
			} else {
				GAAnalyticsOperations.getInstance().sendAnalyticsEvent(context,
						context.getResources().getString(R.string.category_Login),
						context.getResources().getString(R.string.action_click),
						context.getResources().getString(R.string.label_Password_eye), 1L);
				password.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				cliked = false;
				eye.setImageResource(R.drawable.eye);
			}
			break;
		}
	}

	/**
	 * On Click Login Operation
	 */
	private void onOpenLogin() {
		try {
			// The network is checked first, so field validation is only reached when online.
			if (!CommonUtilities.getInstance().isNetAvailable(context)) {
				CommonUtilities.getInstance().displayToastMessage(
						context.getResources().getString(R.string.network_msg),
						context);
			} else {
				// The keyboard is hidden before any validation toast so the toast is not covered.
				hideSoftKeyboard();

				// The ID is checked before the password, so only the first empty field is reported
				// and focused; it is logged through callLoginTrackAPI with the error text in the
				// eighth argument.
				if (matriIdOrEmail.getText().toString().isEmpty()) {
					CommonUtilities.getInstance().displayToastMessage(
							context.getResources()
									.getString(R.string.emptyemailid),
							getActivity());
					matriIdOrEmail.requestFocus();
					CommonServiceCodes
							.getInstance()
							.callLoginTrackAPI(
									getResources().getString(
											R.string.APPRegistrationPage1),
									getResources().getString(
											R.string.LoginPage),
									getResources().getString(R.string.Home),
									"", "", "", "",
									context.getResources().getString(
											R.string.emptyemailid), "");
				} else if (password.getText().toString().isEmpty()) {
					CommonUtilities.getInstance().displayToastMessage(
							context.getResources()
									.getString(R.string.emptypassword),
							getActivity());
					password.requestFocus();
					CommonServiceCodes
							.getInstance()
							.callLoginTrackAPI(
									getResources().getString(
											R.string.APPRegistrationPage1),
									getResources().getString(
											R.string.LoginPage),
									getResources().getString(R.string.Home),
									"", "", "", "",
									context.getResources().getString(
											R.string.emptypassword), "");
				} else {// Network-Service Call
					// The network is checked again just before sending, this time through
					// getActivity.
					if (CommonUtilities.getInstance()
							.isNetAvailable(getActivity())) {
						// Analytics Start

						GAAnalyticsOperations
								.getInstance()
								.sendAnalyticsEvent(
										context,
										context.getResources().getString(
												R.string.category_Login),
										context.getResources().getString(
												R.string.action_click),
										context.getResources().getString(
												R.string.label_Login), 1L);

						GAAnalyticsOperations.getInstance()
								.sendScreenData(context.getResources().getString(
												R.string.category_Login),
										context);
						// If building or enqueuing the request throws, the progress dialog already
						// shown in callLoginAPI is dismissed here so the screen is not left
						// blocked.
						try {
							// Service Call
							callLoginAPI(1);
						} catch (Exception e) {
							e.printStackTrace();
							CommonUtilities.getInstance().cancelProgressDialog(
									context);
						}
					} else {
						CommonUtilities.getInstance().displayToastMessage(
								context.getResources().getString(
										R.string.network_msg), context);
					}
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * On For Registration Operation
	 */

	private void onOpenRegistration() {
		try {
			// Set before the network check, so it is also set when offline.
			Constants.referrerpage = "LoginPage";
			if (CommonUtilities.getInstance().isNetAvailable(context)) {
				// Starts a millisecond timer keyed by the page-load name, for the registration
				// page load.
				TimeElapseUtils.getInstance(context).trackStart(
						getString(R.string.name_page_load),
						new TimeElapseUtils.TimeTrack(TimeUnit.MILLISECONDS,
								getString(R.string.category_Register),
								getString(R.string.name_page_load),
								getString(R.string.label_Register_page_1)));
				// Analytics Start
				GAAnalyticsOperations
						.getInstance()
						.sendAnalyticsEvent(
								context,
								context.getResources().getString(R.string.login),
								context.getResources().getString(R.string.action_click),
								context.getResources().getString(R.string.label_Register_Free),
								1L);
				// Resets the scroll position, opens registration and finishes the host activity,
				// so Back does not lead to the login screen.
				Constants.scrollPosition = 0;
				Intent toRegistrationPage = new Intent(getActivity(),
						Registration_FirstPage_Home_FragmentActivity.class);
				startActivity(toRegistrationPage);
				getActivity().finish();
			} else {
				CommonUtilities.getInstance().displayToastMessage(
						context.getResources().getString(R.string.network_msg),
						context);
			}

		} catch (Exception e) {
			e.getMessage();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A cancelled result shows an error dialog; every other result code shows the
			// vp_commom_error_600 toast.
			if (resultCode == Activity.RESULT_CANCELED) {
				CommonUtilities.getInstance().showErrorDialog(context,
						"Cancelled",
						getResources().getString(R.string.fb_cancle));
			} else {
				Toast toast = Toast.makeText(
						context,
						context.getResources().getString(
								R.string.vp_commom_error_600),
						Toast.LENGTH_SHORT);
				toast.show();
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Overridden Method for receiving Responses
	 */
	@Override
	public void onReceiveResult(int serviceCode, Response response) {
		// Direct login (1) and flag 2014 share this handling; any other service code is ignored.
		switch (serviceCode) {
		case 1:
		case 2014:

			try {
				LoginModel loginModel = RetrofitConnect.getInstance()
						.dataConvertor(response, LoginModel.class);
				// This separate helper instance is opened and closed here and does not touch the
				// db field.
				DatabaseConnectionHelper helper = new DatabaseConnectionHelper(
						getActivity());
				SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
				// The row is inserted only when the table is empty, from MATRIID, the first
				// account's PASSWORD and COMMUNITYID, so later replies leave an existing row as it
				// is; an empty ACCOUNTDETAIL list throws into the outer catch, which skips the
				// rest, but the dialog is still dismissed.
				Cursor cur = sqLiteDatabase.rawQuery(
						"SELECT COUNT(*) FROM Login_Details", null);
				try {
					if (cur.moveToFirst() && cur.getInt(0) == 0) {
						sqLiteDatabase
								.execSQL("insert into Login_Details(Matriid,Password,Community_Id)"
										+ "values(?,?,?)",
										new Object[] {
												loginModel.MATRIID,
												loginModel.ACCOUNTDETAILS.ACCOUNTDETAIL
														.get(0).PASSWORD,
												loginModel.COMMUNITYID });

					}
				} finally {
					cur.close();
					helper.close();
				}
				// The response code becomes a message, and checkNormalLoginValidity maps it to a
				// navigation code: 8 is married, 1 shows the message, 2 to 4 lead home, 5 is
				// suspended, 6 is married, and anything else shows the failure toast.
				String message = Validations.pageValidation(
						loginModel.RESPONSECODE, getActivity());
				int navigation_from = CommonServiceCodes.getInstance()
						.checkNormalLoginValidity(getActivity(), message, 0,
								loginModel);
				// The order matters: code 8 comes first, then the DVM update flag, then force
				// upgrade, and only then the account-type branches.
				if (navigation_from == 8) {// marriage fixed success page
					CommonUtilities.getInstance().displayToastMessage(
							getResources().getString(R.string.got_married),
							getActivity());
					CommonUtilities.getInstance().launchLoginScreen(
							getActivity());
				} else if (loginModel.DVMAPPUPDATE != null
						&& loginModel.DVMAPPUPDATE
								.equalsIgnoreCase("1")) {
					CommonUtilities.getInstance().showDvmUpgradePopup(
							getActivity());
				} else if (loginModel.APPFORCEUPGRADE != null
						&& loginModel.APPFORCEUPGRADE.length() != 0
						&& loginModel.APPFORCEUPGRADE.split("~")[0]
								.equalsIgnoreCase("1")) {
					CommonUtilities.getInstance().showForceUpdatePopup(
							getActivity(), loginModel.APPFORCEUPGRADE);
				} else {
					if (navigation_from == 1) {
						CommonUtilities.getInstance().displayToastMessage(
								message, context);
					} else if (getActivity() != null
							&& loginModel.ACCOUNTTYPE
									.equalsIgnoreCase("Single")) {
						// The back stack count is read before the host finishes and is used for
						// the pops below.
						int backStackCount = getActivity()
								.getSupportFragmentManager()
								.getBackStackEntryCount();
						if (navigation_from == 2 || navigation_from == 3
								|| navigation_from == 4) {
							// The fields are cleared so the reused root view does not show the
							// credentials again.
							matriIdOrEmail.setText("");
							password.setText("");
							// The manager may have been nulled by clearLoginScreen in onStop, so
							// it is fetched again here, but only while the fragment is added.
							if (mFragmentManager == null && isAdded())
								mFragmentManager = getActivity()
										.getSupportFragmentManager();
							if (navigation_from == 4) {
								CommonUtilities
										.getInstance()
										.displayToastMessage(
												context.getResources()
														.getString(
																R.string.mobile_number_not_verified),
												context);
							}
							if (loginModel.PAYMENTDASHBANNER != null)
								Constants.PAYMENTDASHBANNER = loginModel.PAYMENTDASHBANNER;
							CommonServiceCodes.getInstance()
									.callHomeMobileVerify(getContext(),
											loginModel);
							// After handing off to callHomeMobileVerify, the host finishes and
							// each back stack entry is popped inclusively by its id.
							context.finish();
							// popBackStack is asynchronous, so the entries stay indexable while
							// this loop reads them.
							for (int i = 0; i < backStackCount; i++) {
								// Get the back stack fragment id.
								int backStackId = getActivity()
										.getSupportFragmentManager()
										.getBackStackEntryAt(i).getId();
								mFragmentManager.popBackStack(backStackId,
										FragmentManager.POP_BACK_STACK_INCLUSIVE);
							}
						} else if (navigation_from == 5) {
							CommonUtilities.getInstance().displayToastMessage(
									context.getResources().getString(
											R.string.login_suspended), context);
						} else if (navigation_from == 6) {
							CommonUtilities.getInstance().displayToastMessage(
									context.getResources().getString(
											R.string.got_married), context);
						} else {
							CommonUtilities.getInstance().displayToastMessage(
									context.getResources().getString(
											R.string.login_failure), context);
						}
					} else if (loginModel.ACCOUNTTYPE
							.equalsIgnoreCase("Multiple")) {
						try {
							Bundle bundle = new Bundle();
							// The whole model goes to MultiLoginFragment as a parcelable under the
							// multiuserlogindetails key; nothing happens when ACCOUNTDETAILS is
							// null.
							if (loginModel.ACCOUNTDETAILS != null) {
								bundle.putParcelable("multiuserlogindetails",
										loginModel);
								MultiLoginFragment multiLoginFragment = new MultiLoginFragment();
								multiLoginFragment.setArguments(bundle);
								callFragment(multiLoginFragment);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path through this case, exceptions included, so the dialog from
				// callLoginAPI is always dismissed.
				CommonUtilities.getInstance().cancelProgressDialog(
						getActivity());
			}
			return;
		}
	}

	/**
	 * Overridden Method for receiving Errors
	 */
	@Override
	public void onReceiveError(int serviceCode, String errorMessage) {
		// Every failure shows the same generic message, whatever the service code or error text.
		CommonUtilities.getInstance().displayToastMessage(
				context.getResources().getString(R.string.common_error_msg),
				context);
		CommonUtilities.getInstance().cancelProgressDialog(context);
	}

	/**
	 * Replaces the loginfragment container's content and adds the change to the back stack; does
	 * nothing when the fragment is detached.
	 */
	private void callFragment(Fragment to_activity_fragment) {
		if (getActivity() != null) {
			mFragmentManager = getActivity().getSupportFragmentManager();
			mFragmentTransaction = mFragmentManager.beginTransaction();
			mFragmentTransaction.addToBackStack(null);
			mFragmentTransaction.replace(R.id.loginfragment,
					to_activity_fragment);
			mFragmentTransaction.commit();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Runs on every stop and again on destroy; the nulled manager and transaction are fetched
		// again by callFragment and onReceiveResult.
		clearLoginScreen();
	}

	/**
	 * Clearing the Allocated Memory for this Layout
	 */
	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Calls onTrimMemory on the host directly at the UI-hidden level.
		context.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		// Closes the database opened in onCreateView.
		db.closeDB();
		clearLoginScreen();
		System.gc();
	}

	private void clearLoginScreen() {
		try {
			CommonUtilities.getInstance().releaseBgMemory(context);
			CommonUtilities.getInstance().releaseImgViewMemory(eye);
			CommonUtilities.getInstance().releaseViewMemory(matriIdOrEmail);
			CommonUtilities.getInstance().releaseViewMemory(password);
			CommonUtilities.getInstance().releaseViewMemory(forgotpassword);
			CommonUtilities.getInstance().releaseViewMemory(
					login_btn_from_login_layout);
			mFragmentManager = null;
			mFragmentTransaction = null;

			// initializeView assigns this field again when the view is recreated.
			forgotpassword = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
