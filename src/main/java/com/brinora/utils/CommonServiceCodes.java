package com.brinora.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brinora.R;
import com.brinora.config.Constants;
import com.brinora.data.model.LoginModel;
import com.brinora.database.SharedPreferenceData;
import com.brinora.ui.activities.HomeScreenActivity;

/** Steps that several screens share: judging a login reply, starting the session, login tracking. */
public class CommonServiceCodes {

    private static CommonServiceCodes instance;

    public static synchronized CommonServiceCodes getInstance() {
        if (instance == null) {
            instance = new CommonServiceCodes();
        }
        return instance;
    }

    /**
     * @param message the pageValidation text of the reply's code
     * @return 1 the message is an error to show; 2 a free member, 3 a paid member, 4 a member whose
     * mobile number is not verified, all logged in; 5 suspended; 6 married
     */
    public int checkNormalLoginValidity(Activity activity, String message, int from, LoginModel loginModel) {
        String code = loginModel.RESPONSECODE == null ? "" : loginModel.RESPONSECODE.trim();
        if (code.equals("603")) {
            return 5;
        }
        if (code.equals("604")) {
            return 6;
        }
        if (!message.equalsIgnoreCase(activity.getString(R.string.error_success))) {
            return 1;
        }
        if ("0".equals(loginModel.MOBILEVERIFIED)) {
            return 4;
        }
        return "1".equals(loginModel.PAIDSTATUS) ? 3 : 2;
    }

    /** Keeps the logged-in member's session in Constants and the preferences, and opens the home screen. */
    public void callHomeMobileVerify(Context context, LoginModel loginModel) {
        Constants.MATRIID = loginModel.MATRIID;
        Constants.COMMUNITYID = loginModel.COMMUNITYID;
        Constants.USER_GENDER = loginModel.GENDER;
        Constants.SESSPAIDSTATUS = loginModel.PAIDSTATUS;
        Constants.PUBLISHSTATUS = loginModel.PUBLISHSTATUS;
        SharedPreferenceData.getInstance().SaveDataInSharedPreferences(context,
                new String[]{Constants.USER_MATRID, Constants.COMMUNITY_ID, Constants.GENDER, Constants.SESPAID_STAUS,
                        Constants.PUBLISH_STATUS, Constants.USER_NAME, Constants.USER_IMAGE_URL},
                new String[]{loginModel.MATRIID, loginModel.COMMUNITYID, loginModel.GENDER, loginModel.PAIDSTATUS,
                        loginModel.PUBLISHSTATUS, loginModel.NAME, loginModel.PHOTO});
        Intent intent = new Intent(context, HomeScreenActivity.class);
        intent.putExtra("LoginModel", loginModel);
        context.startActivity(intent);
    }

    /** Records a step of the login pages (where from, which page, what was done, any error shown). */
    public void callLoginTrackAPI(String referrer, String page, String action, String a, String b, String c,
                                  String d, String error, String e) {
        GAAnalyticsOperations.getInstance().sendAnalyticsEvent(null, page, action, referrer + (error.isEmpty() ? "" : " - " + error), 1L);
    }
}
