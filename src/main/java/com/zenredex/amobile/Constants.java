/*
 * Holds shared constants the rest of the app reads: service endpoint addresses, short status, type
 * and scope codes, key names, and int codes numbered 1 through 17. The class has no methods and no
 * state beyond these values, so callers just reference the fields. The String and int fields are
 * compile-time constants that get inlined into the code using them, so changing one means
 * recompiling those callers. Several codes share the same text, which matters wherever a value is
 * checked without knowing which constant produced it.
 */
package com.zenredex.amobile;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Constants {
   /**
    * One of three link codes, with NON_ACTIVE_EDITABLE_LINK and NON_EDITABLE_LINK. Compare them
    * with equals on the whole string: "nael" ends with "ael", so an endsWith or contains test for
    * this code would also match the non-active one.
    */
   public static final String ACTIVE_EDITABLE_LINK = "ael";
   /**
    * Each endpoint constant spells out the full host and path instead of building on HOST_DOMAIN.
    * Moving to another host therefore means editing every URL here, not just HOST_DOMAIN.
    */
   public static final String ACTIVITES_LOG_URL = "https://www.service-host.example/LOLService/rest/activityLog/";
   /**
    * The int codes in this class take each value from 1 to 17 exactly once. A new code should use
    * an unused number, since two equal codes could not be told apart when matched by value.
    */
   public static final int ACTIVITIES_LOG_DIALOG = 8;
   /**
    * The order-outcome codes are two letters and the ACTIVITY_STATUS_* codes are one letter, so
    * the two groups cannot collide. Within each group every value is distinct.
    */
   public static final String ACTIVITY_CANCELLED_ORDER = "ca";
   public static final String ACTIVITY_LOG_COUNT_URL = "https://www.service-host.example/LOLService/rest/activityLog/count/";
   public static final String ACTIVITY_LOG_ID = "activityLogId";
   public static final String ACTIVITY_PAY_AUTHORIZE_SUCCESS = "po";
   public static final String ACTIVITY_PAY_ERROR_ORDER = "eo";
   public static final String ACTIVITY_PAY_IN_PERSON_ORDER = "no";
   public static final String ACTIVITY_PAY_SUCCESS_ORDER = "ps";
   public static final String ACTIVITY_SOLDOUT_ORDER = "so";
   public static final String ACTIVITY_STATUS_ARCHIVE = "a";
   public static final String ACTIVITY_STATUS_NEW = "n";
   public static final String ACTIVITY_STATUS_ORDER_CONFIRM = "c";
   public static final String ACTIVITY_STATUS_ORDER_DONE = "s";
   public static final String ACTIVITY_STATUS_REJECTED = "r";
   public static final String ACTIVITY_STATUS_VIEWED = "v";
   public static final String ADDRESS_URL = "https://www.service-host.example/LOLService/rest/address";
   /**
    * Differs from BOOKCASE_URL only by the trailing slash, so appending the same text to each
    * gives different addresses. For example, BOOKCASE_URL + "5" runs the path word and the number
    * together, while this constant keeps them apart.
    */
   public static final String BOOKCASES_URL = "https://www.service-host.example/LOLService/rest/bookcase/";
   public static final String BOOKCASE_URL = "https://www.service-host.example/LOLService/rest/bookcase";
   public static final String BOOKS_URL = "https://www.service-host.example/LOLService/rest/book/searchByBookcaseId/";
   public static final String BOOK_URL = "https://www.service-host.example/LOLService/rest/book";
   public static final String CHANGE_PASSWORD_URL = "https://www.service-host.example/LOLService/rest/user/changePassword";
   public static final int CHARGE_REQUEST_CODE = 14;
   /**
    * The digit run inside this path is part of the endpoint text and recurs in several other
    * loyalty and gift-card endpoints. Keep each copy as written.
    */
   public static final String CLEAR_POINTS_URL = "https://www.service-host.example/LOLService/rest/customerLoyalty/clear21976301/";
   /**
    * COMPANY_CARD_TYPE, CONSUMER_LINK_TYPE and ACTIVITY_STATUS_ORDER_CONFIRM all hold "c", and
    * PERSON_CARD_TYPE equals PRODUCER_LINK_TYPE ("p"). A bare value therefore only has meaning
    * alongside the field it was read from.
    */
   public static final String COMPANY_CARD_TYPE = "c";
   public static final String CONFIG_SETTINGS_URL = "https://www.service-host.example/LOLService/rest/configSettings";
   public static final String CONSUMER_LINK_TYPE = "c";
   public static final String CURRENT_USER_EMAIL = "currentUserEmail";
   public static final String CURRENT_USER_ID = "currentUserId";
   public static final String DELETE_STAMP_CARD_URL = "https://www.service-host.example/LOLService/rest/customerLoyalty/remove21976301";
   public static final String EMAIL_SUGGESTIONS_URL = "https://www.service-host.example/LOLService/rest/giftCard/emailSuggestions/";
   public static final String ERROR = "error";
   public static final String EXISTING_BOOKS_URL = "https://www.service-host.example/LOLService/rest/book/";
   public static final String EXISTING_CITIES_URL = "https://www.service-host.example/LOLService/rest/address/existingCities";
   public static final String EXISTING_LINKS_URL = "https://www.service-host.example/LOLService/rest/link/searchByUserId";
   public static final String EXPORT_CARD_URL = "https://www.service-host.example/LOLService/rest/link/export/";
   public static final String GET_GIFT_CARD_URL = "https://www.service-host.example/LOLService/rest/giftCard/get21976301";
   public static final String GET_LINK_BY_SERVER_PROVIDER_Id_URL = "https://www.service-host.example/LOLService/rest/link/biz/userId/";
   public static final String GET_MERCHANT_REPORT_URL = "https://www.service-host.example/LOLService/rest/activityLog/report";
   public static final String GET_POINTS_URL = "https://www.service-host.example/LOLService/rest/customerLoyalty/getStampCard";
   public static final String GET_TRAFFIC_BY_WEEKDAY_REPORT_URL = "https://www.service-host.example/LOLService/rest/activityLog/weekday";
   public static final String GIFT_CARD_TRANSACTION_URL = "https://www.service-host.example/LOLService/rest/giftCardTransaction";
   public static final String GIVEN_GIFT_CARDS_URL = "https://www.service-host.example/LOLService/rest/giftCard/clist/";
   /**
    * Has no trailing slash, and no other constant here is built from it.
    */
   public static final String HOST_DOMAIN = "https://www.service-host.example";
   public static final String IMPORT_LINK_URL = "https://www.service-host.example/LOLService/rest/link/import";
   public static final String LANGUAGE_URL = "https://www.service-host.example/LOLService/rest/languageKnow";
   public static final String LINKS_URL = "https://www.service-host.example/LOLService/rest/link/searchByBookId/";
   public static final String LINK_THEME = "linkTheme";
   public static final String LINK_URL = "https://www.service-host.example/LOLService/rest/link";
   public static final String LOGIN_URL = "https://www.service-host.example/LOLService/rest/user/login/light";
   public static final String LOGOUT_URL = "https://www.service-host.example/LOLService/rest/user/logout";
   public static final String LOGO_UPLOAD_URI = "https://www.service-host.example/LOLService/rest/file/upload";
   public static final String LOG_TAG = "lol";
   public static final String MAIN_LAYOUT_THEME = "mainLayoutTheme";
   public static final String MAIN_POCKET = "Pocket";
   public static final String MAIN_WALLET = "Wallet";
   public static final String MOVE_LINK_URL = "https://www.service-host.example/LOLService/rest/link/move";
   public static final int MY_DATA_CHECK_CODE = 16;
   public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 13;
   public static final String NICKNAME_URL = "https://www.service-host.example/LOLService/rest/nickname";
   public static final String NON_ACTIVE_EDITABLE_LINK = "nael";
   public static final String NON_EDITABLE_LINK = "nel";
   /**
    * Holds "cancelled" with a double l, which is not how the field name spells it. Compare against
    * this constant rather than retyping the word.
    */
   public static final String ORDER_CANCELED = "cancelled";
   public static final String Order_URL = "https://www.service-host.example/LOLService/rest/order";
   public static final String PAY_IN_PERSON = "payInPerson";
   public static final int PERMISSION_ALL = 15;
   public static final String PERSON_CARD_TYPE = "p";
   public static final String PHONE_SUGGESTIONS_URL = "https://www.service-host.example/LOLService/rest/customerLoyalty/phoneSuggestions/";
   public static final String PHONE_URL = "https://www.service-host.example/LOLService/rest/phone";
   /**
    * The three scope codes "pr", "pu" and "sh" are distinct two-letter values and share no text
    * with the one-letter status and card codes.
    */
   public static final String PRIVATE_SCOPE = "pr";
   public static final String PRODUCER_CONSUMER_LINK_TYPE = "b";
   public static final String PRODUCER_LINK_TYPE = "p";
   public static final String PRODUCT_CARD_TYPE = "s";
   public static final String PUBLIC_SCOPE = "pu";
   public static final String PUNCH_URL = "https://www.service-host.example/LOLService/rest/customerLoyalty/punch21976301";
   public static final String RATING_URL = "https://www.service-host.example/LOLService/rest/rating";
   public static final String RECEIVED_POINTS_URL = "https://www.service-host.example/LOLService/rest/customerLoyalty/plist/";
   public static final String REGISTER_URL = "https://www.service-host.example/LOLService/rest/user";
   public static final String RELAYABLE_SCOPE = "sh";
   public static final String RELAYED_POCKET = "Shared";
   public static final int REQUEST_FOR_ACTIVITY_DETAIL = 2;
   public static final int REQUEST_FOR_ACTIVITY_ITEMS_LIST = 3;
   public static final int REQUEST_FOR_ACTIVITY_LINKS = 4;
   public static final int REQUEST_FOR_ACTIVITY_MAIN = 1;
   public static final int REQUEST_FOR_ACTIVITY_ORDERLIST = 17;
   public static final int REQUEST_FOR_ACTIVITY_SEARCH = 6;
   public static final int REQUEST_FOR_ACTIVITY_SHARE = 5;
   public static final int REQUEST_FOR_ACTIVITY_WALLET_DIALOG = 10;
   public static final String REQUEST_SERVICE_URL = "https://www.service-host.example/LOLService/rest/link/requestService";
   public static final String RESET_PASSWORD_URL = "https://www.service-host.example/LOLService/rest/user/forgotPassword";
   public static final String SAVE_CUSTOMER_EMAIL_NOTE_GIFTCARD_URL = "https://www.service-host.example/LOLService/rest/giftCard/saveGiftCardInfo21976301/";
   public static final String SAVE_CUSTOMER_PHONE_URL = "https://www.service-host.example/LOLService/rest/customerLoyalty/savePhone21976301/";
   public static final String SCANNED_QR_CODE = "scannedQRCode";
   public static final int SCANPT = 11;
   public static final int SCAN_Gift_CARD = 12;
   public static final int SCAN_QR = 9;
   public static final String SEARCH_ACTIVITY_LOG_URL = "https://www.service-host.example/LOLService/rest/activityLog/search/";
   public static final String SEARCH_CONFIG_SETTINGS_URL = "https://www.service-host.example/LOLService/rest/configSettings/search/";
   public static final String SEARCH_LINK_URL = "https://www.service-host.example/LOLService/rest/link/search/";
   public static final String SEARCH_URL = "https://www.service-host.example/LOLService/rest/link/-/partial/";
   public static final int SELECT_FILE1 = 7;
   public static final String SENT_POINTS_URL = "https://www.service-host.example/LOLService/rest/customerLoyalty/clist/";
   public static final String SERVICE_RECEIVER_EMAIL = "serviceReceiverEmail";
   public static final String SERVICE_RECEIVER_PHONE = "serviceReceiverPhone";
   public static final String SHARE_LINK_URL = "https://www.service-host.example/LOLService/rest/link/share";
   public static final String SHOW_GIFT_CARD_TRANSACTIONS_URL = "https://www.service-host.example/LOLService/rest/giftCardTransaction/showTransactions/";
   public static final String SKILL_URL = "https://www.service-host.example/LOLService/rest/skill";
   /**
    * Same text as ERROR and SUCCESS, so a result equal to "success" matches both constants. The
    * value alone cannot show which one set it.
    */
   public static final String STRIPE_PAY_ERROR = "error";
   public static final String STRIPE_PAY_SUCCESS = "success";
   public static final String SUCCESS = "success";
   public static final String TAKEN_GIFT_CARDS_URL = "https://www.service-host.example/LOLService/rest/giftCard/plist/";
   /**
    * Typed as Object although it holds a String, so it is not a compile-time constant and is not
    * inlined. Assigning it to a String variable needs a cast.
    */
   public static final Object SYSTEM_GENERATED = "SystemGenerated";
   public static final String UPDATE_ACTIVITY_LOG_STATUS_URL = "https://www.service-host.example/LOLService/rest/activityLog/updateStatus/";
   public static final String UPDATE_ACTIVITY_LOG_URL = "https://www.service-host.example/LOLService/rest/activityLog/updateOrderStatus";
   public static final String UPDATE_CUSTOMER_LOYALTY_URL = "https://www.service-host.example/LOLService/rest/customerLoyalty/update";
   public static final String UPDATE_POINTS_URL = "https://www.service-host.example/LOLService/rest/customerLoyalty/update21976301";
   public static final String URI_URL = "https://www.service-host.example/LOLService/rest/uri";
   /**
    * Lists the literal texts of PAY_IN_PERSON, SUCCESS, ERROR and ORDER_CANCELED rather than
    * referencing those fields, so a change to one of them must be repeated here. Membership is an
    * exact, case-sensitive equals test: "Success" is not contained.
    */
   public static final Set<String> PAYMENT_STATUSES = new HashSet<>(Arrays.asList("payInPerson", "success", "error", "cancelled"));
}
