/*
 * Holds the shared constants that the app's classes read directly as Const.NAME. The string
 * constants act as keys and tags, and the int constants act as distinct numeric codes, grouped
 * under the existing section comments. Nothing here has behaviour, so only the values matter at
 * run time. Changing a string means it no longer matches anything already stored or passed under
 * the old value. Changing an int means it no longer matches any code already compared against it.
 */
package com.Landaro.RFPManagement.Data;

public class Const
{
	public static final String CRASHCELLPHONEINFO = "CrashCellPhoneInfo";
	public static final String CRASHINFORMATION = "CrashInformation";
	public static final String UPDATE_TIME = "UPDATE_TIME";
	/**
	 * Unlike its neighbours this constant is not final, so any class can reassign it at run time
	 * and every later reader sees the new value. Being non-final, it is also not inlined into
	 * callers the way the final String constants are.
	 */
	public static String GCM_AUTO_UPADTE = "google cloud message update";
	/**
	 * USERNAME and PASSWORD hold different strings from USER_NAME and PASS_WORD further down, so
	 * writing under one name and reading under the other refers to a different entry.
	 */
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String PICTUR_EREPORT_DOCID = "The ID of picture report";
	public static final String CURRENT_PO_NUMBER = "The current po number";

	public static final String CURRENT_IMAGE_ID = "Current Image ID";
	public static final String IMAGE_LIST_SELECTED = "Selected image list";
	public static final String PICTURE_POSITION = "picture list position";
	public static final String PICTURE_REPORT_REMINDER = "picture report reminder";
	public static final String VOICE_REPORT_REMINDER = "voice report reminder";
	public static final String APPEND_PICTURE_TOREPORT_SUBMIT = "append new picture,jump to submit";
	public static final String APPEND_PICTURE_TO_REPORT = "append new picture to a exist picture report";

	//common const value
	public static int VERIFY_USERNAME_PASSWORD = 1;
	public static int SIGN_UP_WITH_EMAIL = 2;
	public static int NEED_USERNAME_PASSWORD = 3;
	public static int CHECK_USERNAME_VOLIDITY = 4;
	public static int INITIALIZE_PASSWORD = 5;
	public static int GETRFPJSONDATA = 6;
	public static int GETVERSION_FINISHED = 7;
	public static int GETPO_LIST = 8;
	public static int UPDATE_UI = 9;
	public static int UPLOAD_IMAGE_UNFINISHED = 10;
	public static int UPLOAD_IMAGE_FAILURE_ONCE = 11;
    public static int UPDATE_PROGRESSBAR = 12;
	public static int UPDATE_PROGRESSBAR_FINISHED = 13;
	public static int REQUEST_IMAGE_CAPTURE = 14;
	public static int GCM_REGISTER = 15;
	public static int UPGRADE_FINISHED = 16;
	public static int CREATE_PICTURE_REPORT = 17;
	public static int CONTACT_US_INFO = 18;
	public static int FETCH_PAYMENT_HISTORY_LIST = 19;
	public static int FETCH_PAYMENT_DETAIL_DATA = 20;
	public static int SEND_PAYMENT_REQUISITION = 21;
	public static int CHANGE_PASSWORD = 23;
	public static int PASSWORD_HINT_ = 24;
    public static int HELP_FEEDBACK_INFO = 25;
	public static int VENDOR_PROFILE_LIST = 26;
	public static int VENDOR_HEAD_IMAGE = 27;
	public static int FETCH_HISTORY_IMAGE_INFO = 28;
	public static int FETCH_HISTORY_REPORT_INFO = 29;
	public static int FETCH_ONE_IMAGES = 30;
	public static int FETCH_ONE_IMAGES_ERROR = 31;
	public static int SUBMIT_PICTURE_REPORT_DESCRIPTION = 32;
    public static int DELETE_PICTURES_IN_PICTUREREPORT = 33;
	public static int FETCH_IMAGES_IN_LIST = 34;
	public static int GET_MORE_FIELDS_INPOLIST = 35;
	public static int SUBMIT_VOICE_REPORT = 36;
	public static int GET_VOICE_REPORT_LIST_INFO = 37;
	public static int GET_ONE_VOICE_FILE = 38;
	public static int GET_VOICE_REPORT_LIST_INFO_ERROR = 39;
	public static int DOWNLOAD_PDF_SIGNED_CONTRACT = 40;
	public static int DOWNLOAD_PDF_SIGNED_CONTRACT_FAILED = 41;
	public static int FETCH_HISTORY_IMAGE_INFO_LIST = 42;
	public static int FETCH_ONE_IMAGES_ERROR_DETAIL = 43;
	public static int SUPER_LOGIN_INFORMATION = 44;
	public static int GET_SUPER_BUILDING_LIST = 45;
	public static int SUPER_GET_PO_LIST_FAIL = 46;
	public static int NOT_WORK_TODAY = 47;
	public static int GET_VENDOR_LOGO_IMAGE = 48;

	//Key handle const value
    public static final String SUPER_USER_NAME = "super username";
	public static final String SUPER_PASS_WORD = "super password";
	public static final String SIGN_OUT = "Sidebar sign put";
	public static final String LARGE_IMAGE_VIEW_BACK = "This means larger view back";
	/**
	 * PAYMENTDEADLINE is not final, so a run-time assignment changes the key every later reader
	 * uses.
	 */
	public static String PAYMENTDEADLINE = "PunchListDeadline";
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String USER_TYPE = "user type for save";
	public static final String USER_NAME = "user name for save";
	public static final String PO_NUMBER = "The PO#";
	public static final String PO_DOC_ID = "ID of a PO document";
	public static final String PASS_WORD = "pass word for save";
	public static final String SUPERNAME = "Super full name";
	public static final String USERNAME_NOT_EXIST = "UserName_error";
	public static final String PASSWORD_ERROR = "PassWord_error";
	public static final String LOGIN_SIGNUP_EMAIL = "This is the email address the input to us";
	public static final String LOGIN_ERROR = "Login get null ret";
	public static final String LOGIN_SUCCESS = "success";
	public static final String NOTIFICATION_ID = "notification Id to cancel";

	//payment const values
	public static final String PAYMENTENTRY_DATA = "The first items in payment detail list";
	public static final String PAYMENT_DETAIL_JUMPTAG = "This tag use to tell jump order for payment detail";
	public static final String GET_PAYMENT_FORM_BY_FAX = "get payment form by fax";
	public static final String GET_PAYMENT_FORM_BY_EMAIL = "get payment form by email";
	public static final String PAYMENT_JUMPTAG = "This tag use to tell jump order for payment history";
	public static final String GET_PAYMENT_TYPE = "get payment form type";
	public static final String GET_PAYMENT_FAX_EMAIL = "This is fax or email for vendor";
	public static final String VENDORNAME = "vendor name";
	/**
	 * CAMERA_LIST and CMAERA_LIST_COUNT are not final, so either can be reassigned while the app
	 * runs; their names are spelled as they stand and must be referenced that way.
	 */
	public static String CAMERA_LIST = "mCameralist";
	public static String CMAERA_LIST_COUNT = "mCameralist_Count";

	public static final String POENTRY_DATA = "PO entry data";
	public static final String POENTRY_SINGLE_SELECT = "PO entry select one";

	//Activity return result value
	public static final String POLIST_ACTIVITY = "Please Jump to po list";
	public static final String PODETAIL_ACTIVITY = "Please jump to PO detail";
	public static final String PAYMENT_HISTORY_LIST_ACTIVITY = "Please jump to History";

	/**
	 * These payment keys use short single-word values rather than sentences. The two vendor keys
	 * below are not final, so reassigning them changes what every later lookup uses.
	 */
	public static final String PAYMENT_DOCID = "DOCID";
	public static final String PAYMENT_BUILDING_OWNER = "BuildingOwner";
	public static final String PAYMENT_PONUMBER = "PONum";
	public static final String PAYMENT_FORMNAME = "FormName";
	public static String PAYMENT_VENDOR_FAX = "VendorFax";
	public static String PAYMENT_VENDOR_EMAIL = "VendorEmail";

	/**
	 * REPORT_REMINDER_TYPE and REPORT_REMINDER_TYPE_POP are distinct strings, so one cannot be
	 * used in place of the other.
	 */
	public static final String REPORT_REMINDER_TYPE = "report reminder type";
	public static final String REPORT_REMINDER_TYPE_POP = "this is report reminder type of pop";



}
