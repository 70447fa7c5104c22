/*
 * Holds the app's process-wide configuration and state as static fields: server base URLs, fixed
 * key and status strings, view-type and result codes, and many mutable fields that screens use to
 * hand search, registration and edit-profile values to one another. Every field is static, so a
 * value one screen writes is seen by every other until it is overwritten or the process starts
 * again. When the class initialises, the field initialisers run top to bottom and then the static
 * block calls ConstantSettings, which picks the app type, name, MID prefix and preference file
 * names from PackageName. Beside the data, two public methods pass events and screen names to
 * GAAnalyticsOperations after filtering out empty input, and a third flattens an ArrayMap into a
 * key=value&key=value string.
 */
package com.brinora.config;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import androidx.collection.ArrayMap;

import io.socket.SocketIO;

import com.brinora.CommunityApplication;
import com.brinora.R;
import com.brinora.data.model.CommunicationModel;
import com.brinora.data.model.EditprofileModel;
import com.brinora.data.model.ProfileInfoModel;
import com.brinora.data.model.SearchResultsModel;
import com.brinora.ui.adapter.SearchProfileAdapter;
import com.brinora.utils.GAAnalyticsOperations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * All members are static. Public static final String and int fields with literal values are
 * compile-time constants, which Java copies into each class that reads them, so after one of them
 * changes, every class that uses it must be recompiled to see the new value; the non-final fields
 * are read when the code runs.
 */
public class Constants {
    /**
     * Pack type codes compared as plain ints; the four values are distinct, so they can all be
     * case labels in one switch.
     */
    public static final int UPGRADE_PACK =1;
    public static final int PAY_ASSISTED_PACK =4;
    public static final int ACTIVATION_PACK=5;
    public static final int PAY_TWIN_COMBO_PACK =6;
    /**
     * Hosts without a scheme, each ending in /api/; the public URL fields below put a scheme in
     * front. These three are private, so other classes see only the built URLs.
     */
    private static final String host_img = "image.appservice.example/api/";
    private static final String host_ssl = "appservice.example/api/";
    public static String SERVER_URL_SSL = "https://" + host_ssl;
    private static final String host = "www.appservice.example/api/";
    /**
     * Within this class it is read only while the class initialises, where SERVER_URL,
     * SERVER_URL_IMG, WEB_URL and CONTACT_US_URL copy it into their own strings; assigning
     * PROTOCOL later leaves those URLs unchanged.
     */
    public static String PROTOCOL = "https";
    /**
     * Full endpoints rather than bases: neither is built from PROTOCOL or a host field, and
     * neither ends in /api/.
     */
    public static String CHAT_SERVER_URL = "https://connect.appservice.example/";
    public static String SCROLL_DATA_URL = "https://lt.appservice.example/appsrchdisptrack";
    public static String SERVER_URL=PROTOCOL+"://"+host;
    public static String SERVER_URL_IMG=PROTOCOL+"://"+ host_img;
    /** Hosts of the web pages WebViewActivity shows: the site's pages, its secure pages and the payment pages. */
    public static String WEB_URL = PROTOCOL + "://m.app-host.example/";
    /**
     * Unlike WEB_URL this hardcodes https; both name the same host, so while PROTOCOL is "https"
     * the two strings are equal.
     */
    public static String WEB_URL_SSL = "https://m.app-host.example/";
    public static String PAYMENT_WEB_URL = "https://app-host.example/";
    /**
     * Final, unlike the URL fields around it, so it cannot be reassigned at run time and callers
     * get the literal inlined.
     */
    public static final String NOTIFICATION_SERVER_URL = "https://inapp.appservice.example/";
    /** The contact page, a setting like WEB_URL; computed from PROTOCOL when the class is initialised. */
    public static String CONTACT_US_URL = PROTOCOL+"://www.appservice.example/app_contact.html";
    /**
     * Key strings from here on are matched by their value, so changing a value changes the key for
     * every caller at once, while renaming a field alone changes nothing at run time.
     */
    public static final String COUNTRY_CODE="Country_Code";
    /**
     * Same text as SENDTYPE, but the two are separate fields, so changing one does not change the
     * other.
     */
    public static final String MSG_SEND_OPT ="single";
    /**
     * Ends in a colon and a space, so text appended to it reads as "Message : " followed by that
     * text.
     */
    public static final String MSG_INT_OPTION = "Message : ";
    /**
     * Mail is "1" and interest is "2"; COMMUNICATION_MESSAGE_TYPE_12 below joins the same two
     * values with a comma.
     */
    public static final String MSG_TYPE_MAIL = "1";
    public static final String MSG_TYPE_INTEREST = "2";
    /**
     * Shares the string "1" with MSG_TYPE_MAIL, IGNORED and BLOCKED, so a bare "1" cannot tell
     * them apart; compare against the field that fits the context.
     */
    public static final String MSG_INTEREST_UNDO = "1";
    /**
     * Capitalised words; equals comparisons against them are case-sensitive, so "new" would not
     * match ACTIONFORNEW.
     */
    public static final String ACTIONFORNEW = "New";
    public static final String ACTIONFORREPLY = "Reply";
    /**
     * Received-box filters begin with RM and sent-box filters with SM, followed by the same status
     * word (PENDING, ACCEPTED, DECLINED, REPLIED), so a status moves between boxes by swapping the
     * prefix; UNREAD exists only for the received box.
     */
    public static final String INBOX_PENDING = "RMPENDING";
    public static final String INBOX_ACCEPTED= "RMACCEPTED";
    public static final String INBOX_DECLINE= "RMDECLINED";
    public static final String INBOX_REPLIED = "RMREPLIED";
    public static final String INBOX_UNREAD = "RMUNREAD";
    public static final String SENTBOX_PENDING = "SMPENDING";
    public static final String SENTBOX_ACCEPTED= "SMACCEPTED";
    public static final String SENTBOX_DECLINE= "SMDECLINED";
    public static final String SENTBOX_REPLIED = "SMREPLIED";
    /**
     * Upper-case box names, separate from the RM and SM filter codes above.
     */
    public static final String INBOX ="INBOX";
    public static final String SENTBOX = "SENTBOX";
    /**
     * Field names and values differ in spelling and case (USER_NAME holds "User_Name",
     * COMMUNITY_ID holds "Community_Id"), so search for the value, not the field name, when
     * tracing where a key is read.
     */
    public static final String USER_SPECIAL_PRIV = "UserSpecialPriv";
    public static final String USER_NAME = "User_Name";
    public static final String USER_AGE = "USER_AGE";
    public static final String USER_CITY = "USER_CITY";
    public static final String USER_COUNTRY = "USER_COUNTRY";
    public static final String USER_EDUCATION = "USER_EDUCATION";
    public static final String USER_HEIGHT = "USER_HEIGHT";
    public static final String USER_OCCUPATION = "USER_OCCUPATION";
    public static final String USER_STATE = "USER_STATE";
    public static final String USER_IMAGE_URL = "USER_IMAGE_URL";
    public static final String HOROSCOPE_PHOTO_MAX = "HOROSCOPE_PHOTO_MAX";
    public static final String PROFILE_PHOTO_MAX = "PROFILE_PHOTO_MAX";
    public static final String PROFILE_HLGHT_PACK = "PROFILE_HLGHT_PACK";
    public static final String ASTRO_PACK = "ASTRO_PACK";
    /**
     * These three hold lower-case keys, unlike most of their neighbours.
     */
    public static final String PHONE_COUNT_LEFT = "phone_count_left";
    public static final String TOTAL_PHONE_VIEWED = "total_phone_viewed";
    public static final String TOTAL_PHONE_COUNT = "total_phone_count";
    public static final String COMMUNITY_ID = "Community_Id";
    /**
     * USER_MATRID is the final key string; MATRIID further down is a separate mutable value that
     * starts empty and is assigned at run time.
     */
    public static final String USER_MATRID="UserMatriId";
    public static final String USER_PASSWORD = "UserPassword";
    public static final String SESPAID_STAUS = "SesPaid_Status";
    public static final String GENDER="Gender";
    public static final String PARTNER_STATUS = "PatnerStatus";
    public static final String PUSHONOFF = "Push_On_Off";
    public static final String INSTALL_SRC_TRACK = "InstallSrcTrack";

    /**
     * Holds the word "Salt" itself, a key name, not a generated value.
     */
    public static final String APISALT="Salt";
    /**
     * Short codes matched as exact strings; PRRECEIVEDALL starts with a digit, unlike the letter
     * codes beside it.
     */
    public static final String OUTPUT_TYPE="2";
    public static final String MSGTYPE="R";
    public static final String MSGACTION="RRALL";
    public static final String SENTMSGACTION="SRALL";
    public static final String SENDTYPE="single";
    public static final String PRSENTALL="PRALL";
    public static final String PRRECEIVEDALL="4all";
    public static final String DOMAIN_NAME="domain_name";
    public static final String PUBLISH_STATUS = "publish_status";
    public static final String PROFILE_CREATED_BY = "ProfileCreatedBy";
    public static final String PARENT_CONTACT_NUMBER = "ParentContactNumber";
    /**
     * The "1,2" form is the comma-joined pair of the two single types, so a change to either
     * single value leaves it out of step unless it is edited too.
     */
    public static final String COMMUNICATION_MESSAGE_TYPE_1="1";
    public static final String COMMUNICATION_MESSAGE_TYPE_2="2";
    public static final String COMMUNICATION_MESSAGE_TYPE_12="1,2";
    /**
     * Order-by clauses in "Column DESC" form, newest date first. Two are private and reach other
     * classes only through inbox_orderBy and sentbox_orderBy further down.
     */
    public static final String COMMUNICATION_ORDERBY_DATE_RECEIVED="Date_Received DESC";
    public static final String COMMUNICATION_ORDERBY_DATE_REPLIED="Date_Replied DESC";
    private static final String COMMUNICATION_ORDERBY_DATE_SENT="Date_Sent DESC";
    private static final String COMMUNICATION_ORDERBY_DATE_DECLINED="Date_Declined DESC";
    /**
     * Day counts kept as strings ("30" and "1"), so arithmetic on them needs parsing first.
     */
    public static final String LATEST_MATCHES_DAYS="30";
    public static final String TODAY_MATCHES_DAYS="1";
    public static final String GCM_RegId="gcmregid";
    /**
     * Four mailbox identifiers for received and sent messages and for received and sent requests;
     * the request ones differ only by the extra _Req.
     */
    public static final String MAILBOX_RECEIVED = "Comm_Receive";
    public static final String MAILBOX_SENT = "Comm_Sent";
    public static final String MAILBOX_REQUEST_RECEIVED = "Comm_Req_Receive";
    public static final String MAILBOX_REQUEST_SENT = "Comm_Req_Sent";
    public static final String OVERLAY_MAILBOX = "OverlayMailbox";
    public static final String OVERLAY_DAILY_MATCH = "OverlayDailyMatch";
    /**
     * Holds the lower-case "applaunchdate" while the keys around it use CamelCase values.
     */
    public static final String LAST_LAUNCH_DATE = "applaunchdate";
    public static final String COMMON_CURRENT_DATE = "CommonCurrentDate";
    public static final String QUICK_TOUR_COUNT = "QuickTourCount";
    public static final String EXIT_POPUP_CLICKED = "ExitPopupClicked";
    public static final String INTEREST_COUNT = "InterestCount";
    public static final String INTEREST_DATE = "InterestDate";

    /**
     * Codes "100" to "105" in consecutive order, one per network exception type named by each
     * field, kept as strings.
     */
    public static final String FILENOTFOUNDEXCEPTION = "100";
    public static final String UNKNOWNHOSTEXCEPTION = "101";
    public static final String CONNECTTIMEOUTEXCEPTION = "102";
    public static final String CONNECTEXCEPTION = "103";
    public static final String SOCKETEXCEPTION = "104";
    public static final String SOCKETTIMEOUTEXCEPTION = "105";
    public static final String ACCEPT = "Accept";
    public static final String AUTOSTART= "AutoStart";
    /**
     * A numeric code kept as a string, so it is compared with equals rather than ==.
     */
    public static final String Payment_Type= "501";
    public static final String ORDERID = "";
    public static final String OrderIdSuffix = "app";
    /**
     * Both are 60000, which is 60 seconds when read as milliseconds; being separate fields, one
     * can change without the other.
     */
    public static final int TIMEOUTCONNECTION = 60000;
    public static final int TIMEOUTSOCKET = 60000;
    public static final String DAILY_MATCH_SWIPE_ALERT = "DailySwipeAlert";
    /**
     * IGNORED and BLOCKED are both "1", so IGNORED.equals(BLOCKED) is true; which state a "1"
     * means depends on the field it was read from. PROFILE_BLOCKED_OR_IGNORED further down is "0".
     */
    public static final String IGNORED = "1";
    public static final String BLOCKED = "1";
    /**
     * Lower-case purpose words; markasviewed is one word with no separators.
     */
    public static final String PURPOSE_BLOCK = "block";
    public static final String PURPOSE_IGNORE = "ignore";
    public static final String PURPOSE_MARK_AS_VIEWED = "markasviewed";
    /**
     * Captions compared as exact strings: CHANGE_MIND is "View & Reply " with a trailing space and
     * VIEW_RESPOND is "View & Reply" without, and DECLINE_REQ is "Decline " while DECLINE is
     * "Decline", so trimming either side of a comparison would make each pair equal.
     */
    public static final String CHANGE_MIND = "View & Reply ";
    public static final String DECLINE = "Decline";
    public static final String WANT_TO_CONTACT = "View similar matches";
    public static final String VIEW_OTHER_PROF = "View other profiles";
    public static final String SEND_REMINDER = "Send Reminder";
    public static final String SEND_MAIL = "Send Mail";
    public static final String UPGRADE_NOW = "Upgrade now";
    public static final String SEND_ANOTHER_MSG = "Send new mail";
    public static final String VIEW_RESPOND = "View & Reply";
    public static final String GRANT = "Grant";
    public static final String REVOKE = "Revoke";
    public static final String DECLINE_REQ = "Decline ";
    public static final String SOURCE_FROM = "4";
    /**
     * Three fixed English interest messages; being final literals they are not read from string
     * resources and stay the same whatever the device language.
     */
    public static final String MSG_INT_OPTION1 = "I like your profile and I want to get in touch with you. Please accept if interested";
    public static final String MSG_INT_OPTION2 = "We have a lot in common and could make a good pair. Awaiting your reply.";
    public static final String MSG_INT_OPTION3 = "Our children's profiles match. Can we contact you? Please reply.";
    /**
     * REQUESTDATE follows the same "Column DESC" form as the order-by clauses above, and
     * REQUEST_MET_123 is a comma-joined list like "1,2".
     */
    public static final String REQUESTDATE="RequestDate DESC";
    public static final String REQUEST_MET_123 = "1,2,3";
    public static final String RECEIVEDPHOTOREQUEST="ReceivedPhotoRequest";
    public static final String SENTPHOTOREQUEST="SentPhotoRequest";
    /**
     * No initialiser; ConstantSettings assigns both on every path (inside a case, in the default
     * branch, or in its empty-name fallback), so they are null only until class initialisation
     * finishes.
     */
    public static String SHARED_PREFE_FILE_NAME;
    public static String SHARED_PREF_FILE_NAME_FIRST;
    public static final String PHOTO_COUNT = "PhotoCount";
    public static final String PAYMENT_ABADONED = "PaymentAbadoned";
    public static final String PROFILE_BLOCKED_OR_IGNORED = "0";
    public static final String RATE_COUNT = "RateCount";
    public static final String RATEUSENABLE = "Rate_Us_Enable";
    public static final String RATEUS_CLICKED = "RateusClicked";
    public static final String SHOW_RATE_POPUP = "ShowRatePopup";
    public static final String RATE_POPUP_SHOWN_DATE = "RatePopupShownDate";
    /**
     * These three each hold their own name as value but, unlike the keys around them, are not
     * final, so they are read live and can be reassigned at run time.
     */
    public static String RATEUSPOPUPSCREEN = "RATEUSPOPUPSCREEN";
    public static String NUMBEROFPAYMENTS = "NUMBEROFPAYMENTS";
    public static String GAMOOGATAG = "GAMOOGATAG";
    public static final String RATEUS_ENABLE_MAIN = "rateusmain";
    /**
     * Mutable values for a token, ids, paid and publish status and gender, all starting as empty
     * strings and assigned elsewhere. Static fields last only as long as the process, so when the
     * system starts the process again they are back to empty and have to be filled before use.
     */
    public static String TOKENID = "";
    public static String ENCRYPTEDMATRIID = "";
    public static String MATRIID = "";
    public static String COMMUNITYID = "";
    public static String SESSPAIDSTATUS = "";
    public static String USER_GENDER = "";
    public static String PUBLISHSTATUS = "";
    /**
     * Starts false; nothing in this class assigns it.
     */
    public static boolean ISDEVICEBELLOWJELLYBEAN = false;
    /**
     * Request codes 1 and 2; they stay distinct so a returned result can be matched to the source
     * that was chosen.
     */
    public static final int PICK_FROM_CAMERA = 1 ;
    public static final int PICK_FROM_GALLERY = 2 ;
    /**
     * Four directions numbered 0 to 3 in left, right, up, down order.
     */
    public static final int SLIDE_LEFT = 0;
    public static final int SLIDE_RIGHT = 1;
    public static final int SLIDE_UP = 2;
    public static final int SLIDE_DOWN = 3;
    /**
     * Negative for the left position and positive for the right one, -180 and 20.
     */
    public static final int EXPLANATION_SHOW_LEFT = -180;
    public static final int EXPLANATION_SHOW_RIGHT = 20;
    /**
     * Strong reference to an Activity: while set, that Activity stays reachable from this class
     * until the field is set back to null.
     */
    public static Activity home=null;
    public static boolean castView;
    public static boolean subCastView;
    public static boolean religionView;
    public static boolean denominatioView;
    public static boolean doshamView;
    public static boolean gothramView;
    /**
     * Process-wide flags starting false; nothing in this class resets them, so once set they stay
     * set until some caller clears them.
     */
    public static boolean isCommunicationHappen=false;
    public static boolean isItemAlreadyAdded=false;
    public static boolean isFromDeepLinking=false;
    public static boolean isFromPush=false;
    public static boolean DeepLinkAvailable=false;
    public static boolean isSelfProfile = false;
    /**
     * Lists created once at class initialisation and shared by every reader, so add or clear on
     * one is seen everywhere; ArrayList has no locking of its own, so use from more than one
     * thread needs outside coordination.
     */
    public static ArrayList<SearchResultsModel.PROFILE> alllistdata = new ArrayList<>();
    public static ArrayList<CommunicationModel.PROFILEDETAIL> communicationList = new ArrayList<>();
    /**
     * No initialiser, so these three stay null until assigned; readers have to check for null
     * first.
     */
    public static HashMap<String,String> filterRefineMap ;
    public static ArrayList<SearchResultsModel.PROFILE> blockedIgnoredProfilesFromViewProfile;
    public static ArrayList<Integer> blockedIgnoredProfilesFromViewProfilePosition;
    /**
     * System service handles that start null and are filled in elsewhere; isNetAvailable starts
     * false.
     */
    public static TelephonyManager telephonyManager = null;
    public static ConnectivityManager connectivityManager = null;
    public static boolean isNetAvailable = false;
    /**
     * Holds one Retrofit Call; a Call can be executed only once, so each new request needs a new
     * Call, and assigning one drops this field's reference to the previous.
     */
    public static Call<ProfileInfoModel> profileCall = null;
    /**
     * Not final, so the message text can be replaced at run time.
     */
    public static String NETWORK_ERROR="Check Network Connection";

    public static final String PERMISSION_SMS = "SmsPermission";
    public static final String TUM_REMAINING_DAYS = "TumRemainingDays";

    //Device & App Specific Values
    public static String osVersion="";
    public static String deviceModel="";
    /**
     * Assigned by ConstantSettings, from the matched package case or, in the default branch, from
     * the midlike string resource.
     */
    public static String MIDLIKE;
    /**
     * Page size as the string "20", not an int.
     */
    public static final String RESULTS_PER_PAGE="20";
    public static String SrchTime="1";
    public static String TimeStamp="";
    public static boolean VpGallery = false;
    /**
     * Version name and code are fixed literals here and change only when edited in this class.
     */
    public static String AppVersion="5.4";
    public static int AppVersionCode= 134;
    public static String DevicePlatform="Android";
    /**
     * Switch key for ConstantSettings. It must stay declared above the static block: static
     * initialisers run in textual order, and a switch on a String that is still null throws
     * NullPointerException.
     */
    public static String PackageName="com.sengunthamudaliyarmatrimony";
    public static String Community_PackageName="com.community.matrimony";
    public static String htusername = "admin";
    public static String htpassword = "YOUR_HT_PASSWORD";


    public static   String SEND_INTEREST_MESSAGE_ID = "";
    /**
     * Spinner positions start at index 0, the first entry.
     */
    public static int  fromHeightSpinnerPos=0;
    public static int  toHeightSpinnerPos=0;
    public static int  fromIncomeSpinnerPos=0;
    public static int  toIncomeSpinnerPos=0;
    public static int  flagFromManage=0;
    public static int  selected_list_item_position=0;
    public static boolean isShortlistHapp=false;
    public static boolean isSendintHapp=false;
    public static boolean isSendmessageHapp=false;

    public static int scrollPosition = 0;

    /**
     * Search form state, all starting as empty strings. Many fields come in pairs, a plain one and
     * a server-named twin (selectedX and serverselectedX, partnerXVal and partnerServerXVal);
     * resetting only one half of a pair leaves the other holding its old value.
     */
    public static String gender = "";
    public static String fromAge = "";
    public static String toAge = "";
    /**
     * The keySearch copies keep the keyword search range apart from the main search, so changing
     * one form does not disturb the other.
     */
    public static String keySearchFromAge = "";
    public static String keySearchToAge = "";
    public static String fromHeight = "";
    public static String toHeight = "";
    public static String keySearchFromHeight = "";
    public static String keySearchToHeight = "";
    public static String maritalStatus = "";
    public static String User_maritalStatus = "";
    public static String subCast = "";
    public static String subCastLabel = "";

    public static String motherTongue = "";
    public static String motherLabel = "";
    public static String countryLiving = "";
    public static String countryPosition = "";
    public static String star = "";

    public static String fromIncome = "";
    public static String toIncome = "";
    public static String selectedEatingHabits = "";
    public static String serverselectedEatingHabits = "";

    public static String selectedDrinkingHabits = "";
    public static String serverselectedDrinkingHabits = "";

    public static String selectedSmokingHabits = "";
    public static String serverselectedSmokingHabits = "";

    public static String selectedLanguages = "";
    public static String serverselectedLanguages = "";

    public static String selectedHobbies = "";
    public static String serverselectedHobbies = "";

    public static String selectedInterests = "";
    public static String serverselectedInterests = "";

    public static String selectedMusic = "";
    public static String serverselectedMusic = "";

    public static String selectedSports = "";
    public static String serverselectedSports = "";

    public static String selectedFood = "";
    public static String serverselectedFood = "";

    public static String partnerLookingStatus = "";
    public static String partnerServerLookingStatus = "";

    public static String partnerPhysicalStatus = "";
    public static String partnerServerPhysicalStatus = "";

    public static String partnerReligionVal = "";
    public static String partnerServerReligionVal = "";

    public static String partnerSubcasteVal = "";
    public static String partnerServerSubcasteVal = "";

    public static String partnerStarVal = "";
    public static String partnerServerStarVal = "";

    //----- Partner Section Sect Start

    public static String partnerSectVal = "";
    public static String partnerServerSectVal = "";

    public static String partnerSubSectVal = "";
    public static String partnerServerSubSectVal = "";

    public static String partnerBranchVal = "";
    public static String partnerServerBranchVal = "";

    public static String partnerDivisionVal = "";
    public static String partnerServerDivisionVal = "";


    //----- Partner Section Sect End

    public static String partnerDenominationVal = "";
    public static String partnerServerDenominationVal = "";


    public static String partnerGothramVal = "";
    public static String partnerServerGothramVal = "";

    public static String partnerCasteVal = "";
    public static String partnerServerCasteVal = "";

    public static String specifiedDoshamVal = "";
    public static String specifiedDoshamKeyVal = "";
    public static String specifiedDoshamServerKeyVal = "";

    public static String religionVal = "";

    public static String education = "";

    public static String religion = "";
    public static String religionLabel = "";

    public static String cast = "";
    public static String castLabel = "";

    public static String state = "";
    public static String statePosition = "";

    public static String city = "";
    public static String cityPosition = "";

    public static String denomination = "";
    public static String denominationLabel = "";

    public static String gothram = "";

    /**
     * Checkbox defaults are "0" for the photo and horoscope boxes and "1" for the other four,
     * stored as strings. The KeySearch set below starts with the same defaults; a reset that wants
     * the starting state has to restore these exact values, not empty strings.
     */
    public static String withPhotoCheckBox = "0";
    public static String withHoroscopeCheckBox = "0";
    public static String alreadiViewedCheckBox = "1";
    public static String alreadyContactedCheckBox = "1";
    public static String shortListedCheckBox = "1";
    public static String ignoredCheckBox = "1";

    public static String withPhotoCheckBoxKeySearch = "0";
    public static String withHoroscopeCheckBoxKeySearch = "0";
    public static String alreadiViewedCheckBoxKeySearch = "1";
    public static String alreadyContactedCheckBoxKeySearch = "1";
    public static String shortListedCheckBoxKeySearch = "1";
    public static String ignoredCheckBoxKeySearch = "1";

    public static String showProfileWith = "";
    public static String dontShowProfileWith = "";
    /**
     * Three toggles that start true, unlike most flags in this class.
     */
    public static boolean user_communication= true ;
    public static boolean system_alerts= true ;
    public static boolean payment= true ;

    public static String errorMessage = "";

    public static String memberID = "";
    public static int missedCall=0;

    /**
     * Another Activity held statically; it stays reachable until this field is set back to null.
     */
    public static Activity DailyMatches = null;


    public static boolean isTodayMatches=false;
    public static boolean isFromRegistration=false;

    //Search
    public static String serverGender = "";
    public static String serverfromAge = "";
    public static String servertoAge = "";
    /**
     * Unlike the other server values, the four height fields start at "0" rather than empty, so an
     * untouched height reads "0".
     */
    public static String serverFromHeight = "0";
    public static String serverToHeight = "0";
    public static String serverFromHeightKeyword = "0";
    public static String serverToHeightKeyword = "0";
    public static String serverMaritalStatus = "";
    public static String serverCast = "";
    public static String serverSubCast = "";
    public static String serverDenomination = "";
    public static String serverGothram = "";
    public static String serverReligion = "";
    public static String serverMotherTongue = "";
    public static String serverCountryLiving = "";
    public static String serverState = "";
    public static String serverCity = "";

    public static boolean ADDON_SEPERATE = false;


    public static String serverDosham = "";
    public static String serverDoshamKeyWordSearch = "";

    public static String dosham = "";
    public static String doshamKeyWordSearch = "";
    public static String doshamLabel = "";

    public static String serverStar = "";

    public static String orderby = "";
    /**
     * serverOrder starts at "0" while orderby and searchOrderByKey start empty.
     */
    public static String serverOrder = "0";
    public static String searchOrderByKey = "";

    /**
     * All 30 of these fields hold a short tag followed by the same four-character separator ^^~^;
     * the age and height tags begin with @ or !, the rest with letters. They are plain non-final
     * strings, so any of them can be reassigned at run time.
     */
    public static String encriptfromAge = "@F^^~^";
    public static String encripttoAge = "@T^^~^";
    public static String encriptFromHeight = "!F^^~^";
    public static String encriptToHeight = "!T^^~^";
    public static String encriptMaritalStatus = "MS^^~^";
    public static String encriptCast = "CAID^^~^";
    public static String encriptSubCast = "SID^^~^";
    public static String encriptDenominatio = "DE^^~^";
    public static String encriptReligion = "RI^^~^";
    public static String encriptMotherTongue = "MT^^~^";
    public static String encriptCountryLiving = "CO^^~^";
    public static String encriptState = "RST^^~^";
    public static String encriptCity = "RD^^~^";
    public static String encriptEducation = "SEC^^~^";
    public static String encriptStar = "STR^^~^";
    public static String encriptPhysicalStatus = "PS^^~^";
    public static String encriptCitizenship = "CI^^~^";
    public static String encriptOccupation = "OC^^~^";
    public static String encriptOccupationCat = "EI^^~^";
    public static String encriptEating = "EH^^~^";
    public static String encriptSmoking = "SM^^~^";
    public static String encriptDrinking = "DR^^~^";
    public static String encriptAnnualIncome = "TAI^^~^";
    public static String encriptManglik = "CD^^~^";
    public static String encriptBodyType = "BT^^~^";
        public static String encriptFamilyType = "FT^^~^";
    public static String encripFamilyStatus = "FS^^~^";
    public static String encriptFamilyValue = "FV^^~^";
    public static String encriptComplexion = "CP^^~^";
    public static String encriptProfileCreated = "PCB^^~^";


    /**
     * year,month,day
     * To store date and calculate age
     */
    public static int year=0,month=0,day=0,differentialYears=0;
    public static String dateOfBirth="",timeOfBirth="";

    public static int SORTINGPHOTOITEM = 0;
    /**
     * Register
     */
    public static String regName="",regGender="",regDOB="",regFStartAge="",regFEndAge="",regMStartAge="",regMEndAge="",regCommunity="",regCommunityKey="",
        regCountry="",regState="",regCity="",regStateKey="",regCityKey="",regCountryCode="",regCountryKey="",regMobileNumber="",placeOfBirthVal="", regEmail="",regPasscode="";
    public static boolean isClickedOnCountry=false,isClickedOnState=false,isClickedOnCity=false,isClickedOnIndianState=false;
    /**
     * regWillingToMarriKey starts at "2", unlike the empty defaults around it, so a form that
     * never sets it still carries "2".
     */
    public static String regEducation="",regEducationKey="",editProfileAdditionalDegreeVal="",editProfileAdditionalDegreeKey="",regCitizenship="",regCitizenshipKey="",regEmployed="",
            regEmployedKey="",regMotherTongue="",regMotherTongueKey="",regMotherTongueMandatory="",regReligion="",regReligionKey="",regReligionLabel="",
            regReligionMandatory="",regCaste="",regCasteKey="",regCasteLabel="",regCasteMandatory="",regSubCaste="",regSubCasteKey="",regSubCasteLabel="",
            regSubCasteMandatory="",regOptionalCast="", regOtherCaste="", regOtherDenomination="",
            regOccupation="",regOccupationKey="",regOptionalOccupation="",regCurrency="", regCurrencyKey="", regResidentStatus="", regResidentStatusKey="",regNoofChildrens="",
            regNoofChildrensKey="",regChildrenLivingStatus="",regChildrenLivingStatusKey="",regWillingToMarri="",regWillingToMarriKey = "2",regWillingToMarriMandotary="",regWillingMarriDBFiled="";
    public static String regDenomination="",regDenominationKey="",regDenominationLabel="",regDenominationMandatory="";
    public static String regReligious="",regReligiousKey="",regReligiousLabel="",regReligiousMandatory="";
    /**
     * Edit-profile values in Val and Key pairs, all starting empty; incomeTypeKeyOld and
     * currencyTypeKeyOld sit beside the current keys so the earlier and current keys can be
     * compared.
     */
    public static String weightVal="", weightKey = "", bodyTypeVal = "", bodyTypeKey = "", complexionVal = "", complexionKey = "", eatingHabitsVal="", eatingHabitsKey="",
            drinkingHabitsVal="", drinkingHabitsKey="",smokingHabitsVal="", smokingHabitsKey="",incomeTypeVal="", incomeTypeKey="", incomeTypeKeyOld = "",currencyTypeVal="", currencyTypeKey="",currencyTypeKeyOld="",
            partnerAgeFromVal = "", partnerAgeFromKey = "",noOfBrothersVal ="",noOfBrothersKey = "",brothersMarriedVal = "", brothersMarriedKey="",starVal = "",starKey="",
            gothraVal="",raasiVal="",raasiKey = "",gothramVal="",gothramKey="",ethinicityVal="",ethinicityKey="",dresscodeVal="",dresscodeyKey="",
            readquranVal="",readquranKey="",motherToungeKey="";
    /**
     * religiousValuesOldKey plays the same role beside religiousValuesKey as the Old keys above.
     */
    public static String doshamSuthajatakamVal="",doshamSuthajatakamKey="", religiousValuesVal="",religiousValuesOldKey = "",
                religiousValuesKey="",  noOfSistersVal="",noOfSistersKey="",sistersMarriedVal="",
                sistersMarriedKey="";

    /**
     * Partner preference values, again in Val and Key pairs, all starting empty.
     */
    public static String partnerAgeToVal = "",partnerAgeToKey = "", partnerHeightFromVal = "", partnerHeightFromKey="", partnerHeightToVal = "",partnerHeightToKey="",
            partnerHavingChildrenVal="",partnerHavingChildrenKey="", partnerCountryVal = "", partnerCountryKey = "", partnerMotherTongueVal = "", partnerMotherTongueKey="",
            partnerIndianStateVal = "", partnerIndianStateKey = "", partnerUsaStateVal = "", partnerUsaStateKey = "", partnerIndianCityVal="", partnerIndianCityKey="",
            partnerCitizenshipVal = "", partnerCitizenshipKey = "", partnerOccupationVal = "", partnerOccupationKey = "", partnerAnnualIncomeFromVal="",partnerAnnualIncomeFromKey="",
            partnerAnnualIncomeToVal="", partnerAnnualIncomeToKey="", partnerDoshamVal = "", partnerDoshamKey = "",partnerDoshamLabel="", partnerStarKey = "", partnerGothramKey="";

    public static String regEthinicity="",regEthinicityKey="",regEthinicityLabel="",regEthinicityMandatory="",regCountryIPLocation="";
    public static String regAppearance="",regAppearanceKey="",regAppearanceMandatory="";
    public static String regAnnualIncome="",regAnnualIncomeKey="";
    /**
     * Starts at "2", not empty, so it reads "2" until assigned.
     */
    public static String regIncome="2";
    public static String selectbank = "";
    public static String regProfileCreatedBy="",regProfileCreatedByKey="",regMaritalStatus="",regMaritalStatusKey="",regHeight="",regHeightKey="",regPhysicalStatus="",regPhysicalStatusKey="";

    public static String editPlaceofbirth = "";
    public static String editParentContactVal = "";
    public static String NetWorth="";
    public static String regReadQuran="",regReadQurankey="",regDressCode="",regDressCodekey="",regFamilyType="",regFamilyTypeKey="",regFamilyStatus="",
                        regFamilyStatusKey="",regFamilyValues="",regFamilyValuesKey="",regGothram="",regGothramKey="",regGothramMandatory="";

    public static String regAboutMe="",regAboutMyPartner="";
    /**
     * Click counters, character counts and visibility settings as ints, all starting at 0.
     */
    public static int countryLayoutClick=0;
    public static int stateLayoutClick=0;
    public static int casteLayoutClick=0;
    public static int religionLayoutClick =0;
    public static int editTextCharCountForPartner =0;
    public static int editTextCharCount =0;
    public static int religionVisiblility = 0;
    public static int denominationVisiblility = 0;
    public static int castVisiblility = 0;
    public static int subcastVisiblility = 0;
    public static int motherTongueVisiblility = 0;
    public static int apperanceVisiblility = 0;
    public static int religiousVisiblility = 0;
    public static int gothramVisiblility = 0;
    public static int ethinicityVisiblility = 0;

    public static String serverEducation = "";
    public static String castID = "";
    public static String payment_assistance_no ="";
    /**
     * Final key strings, unlike PAY_PRODUCT_ID further down, which is a mutable value.
     */
    public static final String PH_PRODUCT_ID = "PhProductId";
    public static final String ASTRO_PRODUCT_ID = "AstroProductId";


    //Related to Filter/Refine
    public static int lastVisiItmPosListOrGrid = 0;
    /**
     * Plain int flags starting at 0; nothing in this class resets them.
     */
    public static int flagForRefineLayoutClick = 0;
    public static int flagForCountyLayoutClick = 0;
    public static int flagForStateLayoutClick = 0;
    public static int flagForCityLayoutClick = 0;
    public static int flagForCityFeature = 0;
    public static int flagForCasteAndSubCaste = 0;
    /**
     * Both arrays have four entries indexed 0 to 3 and differ only at index 0, where the received
     * box uses Date_Received DESC and the sent box Date_Sent DESC. Example: sentbox_orderBy[2] is
     * Date_Declined DESC. The array references are final, but their elements can still be
     * overwritten.
     */
    public static final String[] inbox_orderBy = { COMMUNICATION_ORDERBY_DATE_RECEIVED, COMMUNICATION_ORDERBY_DATE_REPLIED, COMMUNICATION_ORDERBY_DATE_DECLINED, COMMUNICATION_ORDERBY_DATE_REPLIED};
    public static final String[] sentbox_orderBy = { COMMUNICATION_ORDERBY_DATE_SENT, COMMUNICATION_ORDERBY_DATE_REPLIED, COMMUNICATION_ORDERBY_DATE_DECLINED, COMMUNICATION_ORDERBY_DATE_REPLIED};


    /**
     * Starts as "DASHBOARD".
     */
    public static String selectedTabName="DASHBOARD";

    public static String trkReferrer="";
    public static String trkModule="";
    public static String trkUniqId="";

    public static int flagPaymentFragment=0;


    public static boolean isSingleProfile=false;
    public static boolean isMatchifyBannerEnable=false;
    public static String CarrierName="";
    public static String SignalStrength="";
    public static String NetworkType="";
    public static String referrerpage = "LoginPage";

    /**
     * A socket handle and two Activity references, all null until assigned; each Activity stays
     * reachable while a field points at it.
     */
    public static SocketIO mSocket = null;
    public static Activity ChatScreenActivity = null;
    public static Activity viewProfileActivity = null;
    public static int ChatStatus=0;
    /**
     * Created once and shared by every reader, like the result lists above.
     */
    public static ArrayList<String> msgCountArray = new ArrayList<String>();

    public static String horoChartStyleKey="";
    public static String horoChartStyleValue="";

    public static String editconsCountrycode = "";
    public static String editconsPhoneNumber = "";

    //----Refine Search-------//
    public static String educationRefineSrch = "";
    public static String serverEducationRefineSrch = "";



    //---------------Edit Profile Section Keys-----------------//
    public static String[] EDITPROFILE_BASICDETAILS_KEYS = {"Profile_Created_By", "Name", "Height", "Weight", "Weight_Unit",
            "Body_Type", "Complexion", "Physical_Status", "Age", "Gender", "Marital_Status", "Mother_TongueId","No_Of_Children", "Children_Living_Status"};

    public static String[] EDITPROFILE_RELIGIOUS_KEYS = {"Denomination", "Religious_Values", "Star", "Raasi", "Religion", "CasteId",
            "CasteText", "Suthajatakam","Religious_Values","SubcasteId", "SubcasteText","Mother_TongueId","GothramId","GothramText","Chevvai_Dosham","Ethnicity","DenominationText"};

    public static String[] EDITPROFILE_PROFESSIONAL_KEYS = {"Education_Category", "Education_Subcategory",
            "Health_Profile_Available", "Education_Detail", "Employed_In", "Occupation", "Occupation_Detail", "Income_Currency", "Annual_Income", "Income_Type"};

    public static String[] EDITPROFILE_LOCATION = {"Country", "Residing_State", "ResidingCityId", "Residing_Area", "Residing_City",
            "Resident_Status", "Citizenship", "Place_Of_Birth","Residing_District"};

    public static String[] EDITPROFILE_FAMILYINFO = {"Family_Value", "Family_Type", "Family_Status", "Father_Occupation",
            "Mother_Occupation", "Father_Name", "Mother_Name", "Father_Native_Place", "Mother_Native_Place",
            "Father_House_Name", "Mother_House_Name", "Family_Origin", "Brothers", "Brothers_Married", "Sisters", "Sisters_Married"};

    public static String[] EDITPROFILE_FAMILYDETAILS = {"About_Family"};

    public static String[] EDITPROFILE_MEMBER_LIFESTYLE_KEYS = {"Hobbies_Selected", "Interests_Selected", "Music_Selected",
            "Sports_Selected","Food_Selected","Hobbies_Others","Interests_Others",
            "Music_Others","Sports_Others","Food_Others"};

    public static String[] EDITPROFILE_MEMBER_EATING_KEYS = {"Eating_Habits","Drink",
            "Smoke"};

    public static String[] EDITPROFILE_PARTNER_DETAILS = {"Partner_Description"};

    /**
     * Partner sections follow the same pattern; "Country" appears in both the profession and the
     * location lists, so a change to that key touches two arrays.
     */
    public static String[] EDITPROFILE_PARTNER_BASICDETAILS = {"Looking_Status", "Age_From", "Age_To", "Height_From",
            "Height_To", "Have_Children", "Mother_Tongue", "Physical_Status"};

    public static String[] EDITPROFILE_PARTNER_RELIGION = {"Religion", "Denomination", "CasteId", "SubcasteId",
            "GothramId", "Chevvai_Dosham", "Star"};

    public static String[] EDITPROFILE_PARTNER_PROFESSION = {"Education", "Occupation", "StIncome", "EndIncome", "Country"};

    public static String[] EDITPROFILE_PARTNER_LOCATION={"Country","Resident_India_State","Resident_USA_State","Resident_District","Citizenship"};

    public static String[] EDITPROFILE_PARTNER_HABITS={"Eating_Habits","Drinking_Habits","Smoking_Habits"};

    /**
     * Ids compared as strings, so "7" matches but "07" would not. The list is not in numeric order
     * (it runs 1, 2, 3, 7, 52, 53 and so on), so a lookup has to scan it; Arrays.binarySearch
     * needs sorted input and would give wrong answers here.
     */
    public static String[] EDITPROFILE_EDUCATION_ADDITIONAL_DEGREE={"1",
            "2",
            "3",
            "7",
            "52",
            "53",
            "54",
            "55",
            "84",
            "10",
            "11",
            "12",
            "13",
            "38",
            "60",
            "63",
            "86",
            "14",
            "61",
            "62",
            "64",
            "76",
            "96",
            "20",
            "22",
            "23",
            "24",
            "30",
            "97",
            "70",
            "71",
            "89",
            "77",
            "80",
            "81",
            "79",
            "78",
            "92",
            "33",
            "36",
            "37",
            "48",
            "75",
            "91",
            "98"
};

    public static String EDITPROFILE_SECTION_TITLE = "";
    public static int EDITPROFILE_SECTION_LOGO = 0;
    public static int EDITPROFILE_SECTION_REQUESTFOR = 0;

    /**
     * Model shared across screens through this field; null until assigned.
     */
    public static EditprofileModel epModel = null;
    public static boolean isEditProfile = false;

    public static String EDITPROFILE_SELF_BASIC_NAME = "";

    public static String editEducationdetail = "";
    public static String editOccupationdetail = "";
    public static String editAnnualincomedetail = "";
    public static String editInstitutiondetail = "";
    public static String editfatheroccupation = "";
    public static String editmotheroccupation = "";
    public static String editfamilyorigin = "";
    public static String editfathername = "";
    public static String editmothername = "";
    public static String editfathernative = "";
    public static String editmothernative = "";
    public static String editfatherhousename = "";
    public static String editmothermothername = "";

    public static String editotherhobbies =  "";
    public static String editotherinterest =  "";
    public static String editothermusic =  "";
    public static String editothersport =  "";
    public static String editotherfood =  "";


    /**
     * Each editother field has a _temp twin starting empty, so the two can hold different values
     * at once; the same goes for the education, college, occupation and country _temp fields
     * below.
     */
    public static String editotherhobbies_temp =  "";
    public static String editotherinterest_temp =  "";
    public static String editothermusic_temp =  "";
    public static String editothersport_temp =  "";
    public static String editotherfood_temp =  "";

    public static String editeducationdetail_temp = "";
    public static String editcollege_temp = "";
    public static String editoccupation_temp = "";

    public static String location_country_temp = "";

    /**
     * Activity held statically; it stays reachable until set back to null.
     */
    public static Activity EditProfileActivity = null;

    public static String HoroscopeStatus = "";
    public static int FILTER_REFINE_CODE = 25;
    public static String LOGIN_DOMAIN_NAME = "";
    public static String commonRefineValue = "";
    public static String commonRefineKey = "";

    /**
     * Counts and limits that are not final, so they can be reassigned at run time; QR_HIT_LIMIT
     * and QR_HIT_COUNT both start at 1.
     */
    public static int EXTENDEDMATCHESCOUNT = 50;
    public static boolean isMatchesRefineApplied = false;
    public static boolean isLatestMatchesRefineApplied = false;

    public static int QR_LIMIT = 15;
    public static int QR_HIT_LIMIT = 1;
    public static int QR_HIT_COUNT = 1;

    /**
     * Adapter instance shared through a static field; null until set.
     */
    public static SearchProfileAdapter searchProfileAdapter = null;
    public static String GatewayMode = "1";

    /**
     * View-type ints. The numbers do not follow declaration order (VIEW_LISTING_PROMO is 8 and is
     * declared after 9 and 10), so read each value instead of assuming a sequence.
     */
    public static final int VIEW_TYPE_LIST_ITEM = 0;
    public static final int VIEW_TYPE_LOADING = 2;
    public static final int VIEW_TYPE_TOP_PROMO = 3;
    public static final int VIEW_TYPE_INTER_PROMO = 4;

    public static final int VIEW_TYPE_ACCEPT_HEADER = 5;

    public static final int VIEW_TYPE_EI_PM_PENDING_HEADER = 5;

    public static final int VIEW_TYPE_CLEAR_INBOX = 6;

    public static final int VIEW_TYPE_EXTENDED_MATCHES = 7;

    public static final int VIEW_TYPE_PAYMENT_PROMO = 9;
    public static final int VIEW_NOTIFICATION = 10;
    public static final int VIEW_LISTING_PROMO = 8;
    public static final int VIEW_DVM_LIST = 11;
    /**
     * The FROM values are 1, 2 and 109 and overlap numerically with the view types above, so they
     * are only meaningful compared with each other.
     */
    public static final int FROM_LISTVIEW = 1;
    public static final int FROM_VIEWPROFILE = 2;
    public static final int FROM_DASHBOARD_REVAMP_LIST = 109;

    public static final int postionToAddBanner = 3;
    public static final String NOPHOTO = "NoPhoto";

    public static boolean isInboxActionDone = false;
    public static boolean notifyCommunicationBanner = false;
    /**
     * Starts at -1, which no list index can equal, so it reads as no position until assigned.
     */
    public static int communicationPos = -1;

    public static String MISSEDCALL_NUMBER = "";
    /**
     * Lower-case key strings, but not final, so they can be reassigned at run time.
     */
    public static String PHONE_VERIFIED = "phone_verified";
    public static String SCROLLDATA_AVAILABLE="";
    public static String PROFILE_COMPLETION = "profile_completion";
    public static int profile_photo = 0;
    public static int profile_horoscope = 0;
    public static int profile_star = 0;
    public static int profile_pp = 0;
    public static int casePriority=0;

    public static String proofEnable = "";
    public static int MAILBOX_REQUEST = 25;
    /**
     * Result codes 900 to 907 plus 3000 and 3001; RESPONSE_CODE_MESSAGE_DECLINE is private, so
     * only this class can refer to it.
     */
    public static final int RESPONSE_CODE_SEND_INTEREST_UNDO = 900;
    public static final int RESPONSE_SEND_INTEREST_PAID = 901;
    public static final int RESPONSE_CODE_INTEREST_ACCEPT = 902;
    public static final int RESPONSE_CODE_INTEREST_DECLINE = 903;
    private static final int RESPONSE_CODE_MESSAGE_DECLINE = 904;
    public static final int RESPONSE_SEND_INTEREST = 3001;
    public static final int RESPONSE_MAIL_SEND = 905;
    public static final int RESPONSE_CODE_SEND_INTEREST = 905;
    public static final int RESPONSE_REPLY_MAIL_SEND = 906;
    public static final int RESPONSE_EISENT_REMOVE = 907;
    public static final int RESPONSE_CODE_Undo_Success = 3000;
    public static int COMM_PENDING_COUNT=0;
    public static String RegTrackUniqueId = "";
    public static String Reg_UTM_Source = "";
    public static String LOGIN_RANDOM_DM = "0";
    public static String LOGIN_RANDOM_QR = "0";
    public static String SMS_OTP = "";
    public static boolean IS_DASH_REFRESH = false;

    public static String sFcmToken = "";

    public static int HIDESETPPFLAG = 0;

    public static int CHAT_REQUEST = 100;
    public static int INAPP_COUNT = 0;
    public static String INAPPNOTI = "0";

    public static boolean INAPPREADY = false;
    public static String INAPP_API = "INAPP_API";


    /**
     * An int limit of 20000; not final, so callers can change it.
     */
    public static int Paytm_limit = 20000;

    /**
     * 20000 and 60000, which are 20 and 60 seconds if read as milliseconds.
     */
    public static int GAMOOGA_AUTO_OPEN_TIME = 20000;
    public static int GAMOOGA_SECONDARY_TIME = 60000;


    /**
     * Starts true, unlike most flags here, which start false.
     */
    public static String PAY_PRODUCT_ID = "";
    public static boolean PAY_PRODUCT_FLAG = true;

    public static String PAYMENTDASHBANNER = "";

    /**
     * APP_NAME_PREFIX is private and read only inside ConstantSettings; APP_NAME starts empty and
     * APP_TYPE has no initialiser, so both get their values only when the static block runs.
     */
    private static String APP_NAME_PREFIX;
    public static String APP_NAME = "";
    public static String APP_TYPE;

    static {
        // Runs after every static field initialiser above it, because Java initialises statics in
        // textual order. ConstantSettings depends on this: PackageName must already hold its value
        // and APP_NAME must already be "" for the empty-name check, and any initialiser placed
        // after this block for a field ConstantSettings sets would overwrite its result.
        ConstantSettings();
    }

    /**
     * Drops null, the literal text "null" (what string concatenation makes of a null reference)
     * and blank or whitespace-only strings, so none of those reach GAAnalyticsOperations. Example:
     * "  " trims to length 0 and is skipped; "open" passes.
     */
    public static void sendGAEvent(String event) {
        if (event!=null && (!event.equals("null")) && event.trim().length()!=0){
            // The two text arguments come from the category_Push_Notification_Hits and
            // action_click string resources through CommunityApplication.getInstance(), with the
            // event between them and 1L as the numeric argument.
            GAAnalyticsOperations.getInstance().sendAnalyticsEvent(CommunityApplication.getInstance(),CommunityApplication.getInstance().getResources().getString(R.string.category_Push_Notification_Hits),event, CommunityApplication.getInstance().getResources().getString(R.string.action_click),1L);
        }
    }

    // Sets app type, app name, MID prefix and preference file names for the current package.
    private static void ConstantSettings(){

        // Matches PackageName exactly and case-sensitively. Most cases set only APP_NAME_PREFIX,
        // APP_TYPE and MIDLIKE, leaving APP_NAME empty so the check after the switch derives the
        // name and both preference file names from the prefix. With the current PackageName no
        // case matches, so the default branch runs.
        switch (Constants.PackageName){
            case "com.intercastematrimony":
                APP_NAME_PREFIX = "Intercaste";
                APP_TYPE = "2066";
                MIDLIKE = "INC";
                break;
            case "com.sourashtramatrimony":
                APP_NAME_PREFIX = "Sourashtra";
                APP_TYPE = "2067";
                MIDLIKE = "SOU";
                break;
            case "com.banjaramatrimony":
                APP_NAME_PREFIX = "Banjara";
                APP_TYPE = "2068";
                MIDLIKE = "BNJ";
                break;
            case "com.vanjarimatrimony":
                APP_NAME_PREFIX = "Vanjari";
                APP_TYPE = "2069";
                MIDLIKE = "VTU";
                break;
            case "com.addharmimatrimony":
                APP_NAME_PREFIX = "Addharmi";
                APP_TYPE = "2070";
                MIDLIKE = "ADH";
                break;
            case "com.goudmatrimony":
                APP_NAME_PREFIX = "Goud";
                APP_TYPE = "2071";
                MIDLIKE = "GDR";
                break;
            case "com.gavaramatrimony":
                APP_NAME_PREFIX = "Gavara";
                APP_TYPE = "2072";
                MIDLIKE = "GAV";
                break;
            case "com.rajakamatrimony":
                APP_NAME_PREFIX = "Rajaka";
                APP_TYPE = "2073";
                MIDLIKE = "RAJ";
                break;
            case "com.valmikimatrimony":
                APP_NAME_PREFIX = "Valmiki";
                APP_TYPE = "2074";
                MIDLIKE = "VLM";
                break;
            case "com.kulalarmatrimony":
                APP_NAME_PREFIX = "Kulalar";
                APP_TYPE = "2075";
                MIDLIKE = "KUL";
                break;
            case "com.dhangarmatrimony":
                APP_NAME_PREFIX = "Dhangar";
                APP_TYPE = "2076";
                MIDLIKE = "DHA";
                break;
            case "com.boyarmatrimony":
                APP_NAME_PREFIX = "Boyer";
                APP_TYPE = "2077";
                // This case and the two just before the default set APP_NAME and both file names
                // themselves, so APP_NAME is no longer empty, the fallback is skipped, and the
                // file names come from these literals rather than from the prefix.
                APP_NAME = APP_NAME_PREFIX + "Matrimony";
                SHARED_PREFE_FILE_NAME = "BoyarMatrimony";
                SHARED_PREF_FILE_NAME_FIRST = "Boyar";
                MIDLIKE = "BHB";
                break;
            case "com.jangammatrimony":
                APP_NAME_PREFIX = "Jangam";
                APP_TYPE = "2078";
                MIDLIKE = "JNG";
                break;
            case "com.dhobimatrimony":
                APP_NAME_PREFIX = "Dhobi";
                APP_TYPE = "2079";
                MIDLIKE = "DHB";
                break;
            case "com.maheshwarimatrimony":
                APP_NAME_PREFIX = "Maheshwari";
                APP_TYPE = "2080";
                MIDLIKE = "MAS";
                break;
            case "com.mudirajmatrimony":
                APP_NAME_PREFIX = "Mudiraj";
                APP_TYPE = "2081";
                MIDLIKE = "MDI";
                break;
            case "com.maruthuvarmatrimony":
                APP_NAME_PREFIX = "Maruthuvar";
                APP_TYPE = "2082";
                MIDLIKE = "MRU";
                break;
            case "com.parkavakulammatrimony":
                APP_NAME_PREFIX = "Parkavakulam";
                APP_TYPE = "2083";
                MIDLIKE = "PAR";
                break;
            case "com.prajapatimatrimony":
                APP_NAME_PREFIX = "Prajapati";
                APP_TYPE = "2084";
                MIDLIKE = "PRA";
                break;
            case "com.kalarmatrimony":
                APP_NAME_PREFIX = "Kalar";
                APP_TYPE = "2085";
                MIDLIKE = "KLM";
                break;
            case "com.munnurukapumatrimony":
                APP_NAME_PREFIX = "Munnurukapu";
                APP_TYPE = "2086";
                MIDLIKE = "MNK";
                break;
            case "com.sozhiyavellalarmatrimony":
                APP_NAME_PREFIX = "Sozhiyavellalar";
                APP_TYPE = "2087";
                MIDLIKE = "SOZ";
                break;
            case "com.sonarmatrimony":
                APP_NAME_PREFIX = "Sonar";
                APP_TYPE = "2088";
                MIDLIKE = "SNR";
                break;
            case "com.vannarmatrimony":
                APP_NAME_PREFIX = "Vannar";
                APP_TYPE = "2089";
                MIDLIKE = "VNN";
                break;
            case "com.kurmimatrimony":
                APP_NAME_PREFIX = "Kurmi";
                APP_TYPE = "2090";
                MIDLIKE = "KRI";
                break;
            case "com.devendrarmatrimony":
                APP_NAME_PREFIX = "Devendrar";
                APP_TYPE = "2091";
                MIDLIKE = "DVN";
                break;
            case "com.palmatrimony":
                APP_NAME_PREFIX = "Pal";
                APP_TYPE = "2092";
                MIDLIKE = "PAL";
                break;
            case "com.velamanaidumatrimony":
                APP_NAME_PREFIX = "Velamanaidu";
                APP_TYPE = "2093";
                MIDLIKE = "VEM";
                break;
            case "com.agrimatrimony":
                APP_NAME_PREFIX = "Agri";
                APP_TYPE = "2094";
                MIDLIKE = "AGM";
                break;
            case "com.naickermatrimony":
                APP_NAME_PREFIX = "Naicker";
                APP_TYPE = "2095";
                MIDLIKE = "NIC";
                break;
            case "com.chaurasiamatrimony":
                APP_NAME_PREFIX = "Chaurasia";
                APP_TYPE = "2096";
                MIDLIKE = "CHU";
                break;
            case "com.bhovimatrimony":
                APP_NAME_PREFIX = "Bhovi";
                APP_TYPE = "2097";
                MIDLIKE = "BYR";
                break;
            case "com.guptamatrimony":
                APP_NAME_PREFIX = "Gupta";
                APP_TYPE = "2098";
                MIDLIKE = "GUP";
                break;
            case "com.shettymatrimony":
                APP_NAME_PREFIX = "Shetty";
                APP_TYPE = "2099";
                MIDLIKE = "BNT";
                break;
            case "com.arunthathiyarmatrimony":
                APP_NAME_PREFIX = "Arunthathiyar";
                APP_TYPE = "2100";
                MIDLIKE = "ARU";
                break;
            case "com.arekaticamatrimony":
                APP_NAME_PREFIX = "Arekatica";
                APP_TYPE = "2101";
                MIDLIKE = "ARK";
                break;
            case "com.bestamatrimony":
                APP_NAME_PREFIX = "Besta";
                APP_TYPE = "2102";
                MIDLIKE = "BES";
                break;
            case "com.bhandarimatrimony":
                APP_NAME_PREFIX = "Bhandari";
                APP_TYPE = "2103";
                MIDLIKE = "BAH";
                break;
            case "com.bhavasarkshatriyamatrimony":
                APP_NAME_PREFIX = "Bhavasarkshatriya";
                APP_TYPE = "2104";
                MIDLIKE = "BHA";
                break;
            case "com.billavamatrimony":
                APP_NAME_PREFIX = "Billava";
                APP_TYPE = "2105";
                MIDLIKE = "BIL";
                break;
            case "com.dheevaramatrimony":
                APP_NAME_PREFIX = "Dheevara";
                APP_TYPE = "2106";
                MIDLIKE = "DEH";
                break;
            case "com.edigamatrimony":
                APP_NAME_PREFIX = "Ediga";
                APP_TYPE = "2107";
                MIDLIKE = "EDG";
                break;
            case "com.ezhuthachanmatrimony":
                APP_NAME_PREFIX = "Ezhuthachan";
                APP_TYPE = "2108";
                MIDLIKE = "ETH";
                break;
            case "com.ganigamatrimony":
                APP_NAME_PREFIX = "Ganiga";
                APP_TYPE = "2109";
                MIDLIKE = "GAG";
                break;
            case "com.havyakamatrimony":
                APP_NAME_PREFIX = "Havyaka";
                APP_TYPE = "2110";
                MIDLIKE = "HAV";
                break;
            case "com.jaiswalmatrimony":
                APP_NAME_PREFIX = "Jaiswal";
                APP_TYPE = "2111";
                MIDLIKE = "JAS";
                break;
            case "com.jangidmatrimony":
                APP_NAME_PREFIX = "Jangid";
                APP_TYPE = "2112";
                MIDLIKE = "JGI";
                break;
            case "com.kashyapmatrimony":
                APP_NAME_PREFIX = "Kashyap";
                APP_TYPE = "2113";
                MIDLIKE = "KAS";
                break;
            case "com.khandayatmatrimony":
                APP_NAME_PREFIX = "Khandayat";
                APP_TYPE = "2114";
                MIDLIKE = "KHD";
                break;
            case "com.khandelwalmatrimony":
                APP_NAME_PREFIX = "Khandelwal";
                APP_TYPE = "2115";
                MIDLIKE = "KHE";
                break;
            case "com.kolimatrimony":
                APP_NAME_PREFIX = "Koli";
                APP_TYPE = "2116";
                MIDLIKE = "KOL";
                break;
            case "com.korimatrimony":
                APP_NAME_PREFIX = "Kori";
                APP_TYPE = "2117";
                MIDLIKE = "KOR";
                break;
            case "com.kumbharmatrimony":
                APP_NAME_PREFIX = "Kumbhar";
                APP_TYPE = "2118";
                MIDLIKE = "KMA";
                break;
            case "com.kummarimatrimony":
                APP_NAME_PREFIX = "Kummari";
                APP_TYPE = "2119";
                MIDLIKE = "KMM";
                break;
            case "com.kumoanimatrimony":
                APP_NAME_PREFIX = "Kumoani";
                APP_TYPE = "2120";
                MIDLIKE = "KMO";
                break;
            case "com.kurmikshatriyamatrimony":
                APP_NAME_PREFIX = "Kurmikshatriya";
                APP_TYPE = "2121";
                MIDLIKE = "KMI";
                break;
            case "com.levapatelmatrimony":
                APP_NAME_PREFIX = "Levapatel";
                APP_TYPE = "2122";
                MIDLIKE = "LEV";
                break;
            case "com.levapatilmatrimony":
                APP_NAME_PREFIX = "Levapatil";
                APP_TYPE = "2123";
                MIDLIKE = "LEP";
                break;
            case "com.lodhirajputmatrimony":
                APP_NAME_PREFIX = "Lodhirajput";
                APP_TYPE = "2124";
                MIDLIKE = "LDR";
                break;
            case "com.lohanamatrimony":
                APP_NAME_PREFIX = "Lohana";
                APP_TYPE = "2125";
                MIDLIKE = "LOH";
                break;
            case "com.madhvamatrimony":
                APP_NAME_PREFIX = "Madhva";
                APP_TYPE = "2126";
                MIDLIKE = "MDH";
                break;
            case "com.maithilmatrimony":
                APP_NAME_PREFIX = "Maithil";
                APP_TYPE = "2127";
                MIDLIKE = "MIT";
                break;
            case "com.malamatrimony":
                APP_NAME_PREFIX = "Mala";
                APP_TYPE = "2128";
                MIDLIKE = "MAL";
                break;
            case "com.matangmatrimony":
                APP_NAME_PREFIX = "Matang";
                APP_TYPE = "2129";
                MIDLIKE = "MNG";
                break;
            case "com.nayakamatrimony":
                APP_NAME_PREFIX = "Nayaka";
                APP_TYPE = "2130";
                MIDLIKE = "NAY";
                break;
            case "com.nhavimatrimony":
                APP_NAME_PREFIX = "Nhavi";
                APP_TYPE = "2131";
                MIDLIKE = "NHA";
                break;
            case "com.panchalmatrimony":
                APP_NAME_PREFIX = "Panchal";
                APP_TYPE = "2132";
                MIDLIKE = "PAH";
                break;
            case "com.pasimatrimony":
                APP_NAME_PREFIX = "Pasi";
                APP_TYPE = "2133";
                MIDLIKE = "PSI";
                break;
            case "com.sahumatrimony":
                APP_NAME_PREFIX = "Sahu";
                APP_TYPE = "2134";
                MIDLIKE = "SHU";
                break;
            case "com.sainimatrimony":
                APP_NAME_PREFIX = "Saini";
                APP_TYPE = "2135";
                MIDLIKE = "SNM";
                break;
            case "com.saliyamatrimony":
                APP_NAME_PREFIX = "Saliya";
                APP_TYPE = "2136";
                MIDLIKE = "SAL";
                break;
            case "com.senaithalaivarmatrimony":
                APP_NAME_PREFIX = "Senaithalaivar";
                APP_TYPE = "2137";
                MIDLIKE = "SEN";
                break;
            case "com.shimpimatrimony":
                APP_NAME_PREFIX = "Shimpi";
                APP_TYPE = "2138";
                MIDLIKE = "SHI";
                break;
            case "com.stmatrimony":
                APP_NAME_PREFIX = "ST";
                APP_TYPE = "2139";
                MIDLIKE = "STM";
                break;
            case "com.sutharmatrimony":
                APP_NAME_PREFIX = "Suthar";
                APP_TYPE = "2140";
                MIDLIKE = "STH";
                break;
            case "com.tyagimatrimony":
                APP_NAME_PREFIX = "Tyagi";
                APP_TYPE = "2141";
                MIDLIKE = "TYA";
                break;
            case "com.upparamatrimony":
                APP_NAME_PREFIX = "Uppara";
                APP_TYPE = "2142";
                MIDLIKE = "UPM";
                break;
            case "com.vadderamatrimony":
                APP_NAME_PREFIX = "Vaddera";
                APP_TYPE = "2143";
                MIDLIKE = "VAD";
                break;
            case "com.vaishnavmatrimony":
                APP_NAME_PREFIX = "Vaishnav";
                APP_TYPE = "2144";
                MIDLIKE = "VAI";
                break;
            case "com.vaishyamatrimony":
                APP_NAME_PREFIX = "Vaishya";
                APP_TYPE = "2145";
                MIDLIKE = "VAY";
                break;
            case "com.vaishyavanimatrimony":
                APP_NAME_PREFIX = "Vaishyavani";
                APP_TYPE = "2146";
                MIDLIKE = "VAV";
                break;
            case "com.vaniyamatrimony":
                APP_NAME_PREFIX = "Vaniya";
                APP_TYPE = "2147";
                MIDLIKE = "VNY";
                break;
            case "com.vankarmatrimony":
                APP_NAME_PREFIX = "Vankar";
                APP_TYPE = "2148";
                MIDLIKE = "VKR";
                break;
            case "com.veerasaivammatrimony":
                APP_NAME_PREFIX = "Veerasaivam";
                APP_TYPE = "2149";
                MIDLIKE = "VES";
                break;
            case "com.vettuvagoundermatrimony":
                APP_NAME_PREFIX = "Vettuvagounder";
                APP_TYPE = "2150";
                MIDLIKE = "VTU";
                break;
            case "com.lingayathmatrimony":
                APP_NAME_PREFIX = "Lingayat";
                APP_TYPE = "2026";
                APP_NAME = APP_NAME_PREFIX + "Matrimony";
                SHARED_PREFE_FILE_NAME = "LingayathMatrimony";
                SHARED_PREF_FILE_NAME_FIRST = "Lingayath";
                MIDLIKE = "LIN";
                break;
            case "com.goundarmatrimony":
                APP_NAME_PREFIX = "Gounder";
                APP_TYPE = "2049";
                APP_NAME = APP_NAME_PREFIX + "Matrimony";
                SHARED_PREFE_FILE_NAME = "GoundarMatrimony";
                SHARED_PREF_FILE_NAME_FIRST = "Goundar";
                MIDLIKE = "GDR";
                break;
            default:
                // Reads all five values from string resources, which needs
                // CommunityApplication.getInstance() to return the running application by the time
                // Constants is first initialised.
                SHARED_PREFE_FILE_NAME = CommunityApplication.getInstance().getResources().getString(R.string.SHARED_PREFE_FILE_NAME);
                SHARED_PREF_FILE_NAME_FIRST = CommunityApplication.getInstance().getResources().getString(R.string.SHARED_PREF_FILE_NAME_FIRST);
                APP_NAME = CommunityApplication.getInstance().getResources().getString(R.string.app_name);
                APP_TYPE = CommunityApplication.getInstance().getResources().getString(R.string.app_type);
                MIDLIKE = CommunityApplication.getInstance().getResources().getString(R.string.midlike);
                break;
        }
        // Fallback for cases that set only a prefix. Example: a prefix "Abc" gives APP_NAME
        // "AbcMatrimony", SHARED_PREFE_FILE_NAME "AbcMatrimony" and SHARED_PREF_FILE_NAME_FIRST
        // "abc"; only the second file name is lower-cased.
        if (APP_NAME.equals("")) {
            APP_NAME = APP_NAME_PREFIX + "Matrimony";
            SHARED_PREFE_FILE_NAME = APP_NAME;
            SHARED_PREF_FILE_NAME_FIRST = APP_NAME_PREFIX.toLowerCase();
        }
    }

    /**
     * Uses the same filter as sendGAEvent: null, the text "null" and blank names are dropped
     * before anything is sent.
     */
    public static void sendGAScreenData(String ScreenName) {
        if (ScreenName!=null && (!ScreenName.equals("null")) && ScreenName.trim().length()!=0){
        GAAnalyticsOperations.getInstance().sendScreenData(ScreenName, CommunityApplication.getInstance());
        }
    }

    /**
     * Joins an ArrayMap into key=value pairs separated by &. Example: entries a to 1 and b to 2
     * give "a=1&b=2" (pair order follows the map's iteration), an empty map gives "", and a null
     * value is written as "null" because StringBuilder.append does so. Keys and values are written
     * as they are, without escaping, so they should not contain & or =; a null map throws on
     * entrySet().
     */
    public static String convertMaptoString(ArrayMap<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder("");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(entry.getValue());
            stringBuilder.append("&");
        }
        // drop the trailing "&"
        if (stringBuilder.length() > 0) {
            // The length check keeps an empty builder from being cut to length -1, which setLength
            // rejects with an exception.
            stringBuilder.setLength(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

}
