/*
 * Static helpers for the app's Android client. They keep one lazily created Apache HTTP client and
 * one Gson instance. They also build display text and HTML from address, phone and link records,
 * check emails, phone numbers and numeric strings, turn cents into dollar BigDecimals, and map
 * status and order-type codes to labels. The HTTP client is the only mutable shared state:
 * getHttpSessionDefaultHttpClient creates it on first use, and every later caller gets that same
 * instance until killHttpSession clears the field.
 */
package com.zenredex.amobile;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.gson.Gson;
import com.zenredex.amobile.model.Address;
import com.zenredex.amobile.model.Link;
import com.zenredex.amobile.model.Phone;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class Helper {
	/**
	 * One Gson instance serves both mapToJson and jsonToMap.
	 */
	private static final Gson gson = new Gson();
	
	/**
	 * Starts null and holds the session client between getHttpSessionDefaultHttpClient and
	 * killHttpSession.
	 */
	private static DefaultHttpClient client;
	
	/**
	 * consumeContent releases whatever the entity still holds. A null entity is skipped, and an
	 * IOException while consuming is swallowed, so this never throws.
	 */
	public static void closeEntity(HttpEntity entityToClose){
		if(entityToClose != null){
			try {
				entityToClose.consumeContent();
			} catch (IOException ignore) {
			}
		}
	}
	
	/**
	 * Clearing the field makes the next getHttpSessionDefaultHttpClient call build a new client,
	 * so per-client state such as its cookie store starts over.
	 */
	public static void killHttpSession() {client = null;}
	
	/**
	 * Every caller between two killHttpSession calls shares the same client, and with it any
	 * cookies it has collected.
	 */
	public static DefaultHttpClient getHttpSessionDefaultHttpClient(){
		if(client == null){
			client = new DefaultHttpClient();
		}
		
		return client;
	}
	
	/**
	 * Each non-null, non-empty field is appended in a fixed order, and address itself must not be
	 * null. Example: suite "5", city "Oslo", country "NO" gives "No. 5,  Oslo , NO ", while an
	 * address with every field empty gives "".
	 */
	public static String parseAddressToHtml(Address address) {
		String addressOnHtml = "";
		
		if(address.getSuiteNumber() != null && !address.getSuiteNumber().equals("")) addressOnHtml = "No. " + address.getSuiteNumber() + ", ";
		if(address.getAddressLine1() != null && !address.getAddressLine1().equals("")) addressOnHtml += " " + address.getAddressLine1() + ", ";
		if(address.getAddressLine2() != null && !address.getAddressLine2().equals("")) addressOnHtml += " >" + address.getAddressLine2() + ", ";
		if(address.getCity() != null && !address.getCity().equals("")) addressOnHtml += " " + address.getCity() + " ";
		if(address.getProvince() != null && !address.getProvince().equals("")) addressOnHtml += ", " + address.getProvince() + " ";
		if(address.getState() != null && !address.getState().equals("")) addressOnHtml += ", " + address.getState() + " ";
		if(address.getCountry() != null && !address.getCountry().equals("")) addressOnHtml += ", " + address.getCountry() + " ";
		if(address.getPostalCode() != null && !address.getPostalCode().equals("")) addressOnHtml += ", " + address.getPostalCode() + " ";
		if(address.getCrossCountryUnion() != null && !address.getCrossCountryUnion().equals("")) addressOnHtml += ", " + address.getCrossCountryUnion() + " ";
		// The map URI is appended with no separator before it.
		if(address.getGoogleMapUri() != null && !address.getGoogleMapUri().equals("")) addressOnHtml += address.getGoogleMapUri();
		
		return addressOnHtml;
	}
	
	/**
	 * The result starts as a single space, so a phone with nothing set returns " ". A phone type
	 * replaces that start instead of adding to it.
	 */
	public static String parsePhoneToHtml(Phone phone) {
		String phoneOnHtml = " ";
		
		if(phone.getPhoneType() != null && !phone.getPhoneType().equals("")) phoneOnHtml = " " + phone.getPhoneType();
		if(phone.getCountryCode() != null && !phone.getCountryCode().equals("")) phoneOnHtml += " " + phone.getCountryCode() + " ";
		if(phone.getAreaCode() != null) phoneOnHtml += " " + phone.getAreaCode() + " ";
		// The number is split after its third character, so it must have at least three
		// characters. For example, "5551234" adds " 555 1234 ".
		if(phone.getNumber() != null) {
			String number = phone.getNumber();
			phoneOnHtml += " " + number.substring(0, 3)  + " " + number.substring(3) + " ";
		}
		if(phone.getExtension() != null && !phone.getExtension().equals("")) phoneOnHtml += " Extension: " + phone.getExtension() + " ";
		
		return phoneOnHtml;
	}
	
	/**
	 * Builds HTML paragraphs in this order: the name in big italics, an occupation paragraph, the
	 * legal name if present, the formatted frequent phone if non-empty, the email, and a closing
	 * line that repeats the full name.
	 */
	public static String parseLinkToHTML(Link link) {
		String linkHtml = "";
		
		String linkFullName = getLinkFullName(link.getFirstName(), link.getMiddleName(), link.getLastName());
		linkHtml += "<p > <label><big><i>" + linkFullName + "</i></big></label>";
		// The occupation paragraph is always opened and closed, so a null occupation leaves an
		// empty <p></p>.
		linkHtml += "</p><p>";
		if(link.getOccupation() != null) linkHtml += " <label>" + link.getOccupation() + "</label>";
		linkHtml += "</p>";
		
		if(link.getLegalName() != null) linkHtml += "<p> <label>" + link.getLegalName() + "</label></p>" ;
		
		if(link.getFrequentlyPhoneNumber() != null && !"".equals(link.getFrequentlyPhoneNumber())) {
			linkHtml += "<p>";
			linkHtml += " <label>&nbsp;" + printPhone(link.getFrequentlyPhoneNumber()) + "</label>";
			linkHtml += "</p>";
		}
		
		linkHtml += "<p>";
		linkHtml += " <label>&nbsp;" + link.getEmail() + "</label>";
		linkHtml += "</p>";
		
		linkHtml += "<p>Search www.sampleapp.example or Android App SampleApp to get more details and ratings about " + linkFullName + " </p>";
		
		return linkHtml;
	}
	
	/**
	 * Under 10 characters the input is returned unchanged. Beyond 10, the leading extra characters
	 * become a "+" prefix. Example: "15551234567" gives "+1 " and then "(555) 123-4567".
	 */
	private static String printPhone(String phoneNum) {
		if(phoneNum == null || phoneNum.equals("")) return "";
		if(phoneNum.length() < 10) return phoneNum;
		
		StringBuilder sb = new StringBuilder(15);
		if(phoneNum.length() > 10) {
			sb.append("+" + phoneNum.substring(0, phoneNum.length() - 10) + " ");
			phoneNum = phoneNum.substring(phoneNum.length() - 10);
		}
		
		char[] chars = phoneNum.toCharArray();

		sb.append("(");
		// ") " goes in before the fourth character and "-" before the seventh. This is what turns
		// "5551234567" into "(555) 123-4567".
		for (int i = 0; i < chars.length; i++) {
			if (i == 3) {
				sb.append(") ");
			}
			else if (i == 6) {
				sb.append("-");
			}
			sb.append(chars[i]);
		}
		return sb.toString();
		
	}
	
	/**
	 * Each non-empty part is preceded by a space, so ("Ann", null, "Lee") gives " Ann Lee" with a
	 * leading space, and all-empty input gives "".
	 */
	public static String getLinkFullName(String firstName, String middleName, String lastName) {
		String linkFullName = "";
		if(firstName != null && !firstName.equals("")) linkFullName = " " + firstName;
		if(middleName != null && !middleName.equals("")) linkFullName += " " + middleName;
		if(lastName != null && !lastName.equals("")) linkFullName += " " + lastName;
		return linkFullName;
	}
	
	public final static boolean isEmailValid(String email) {
		// TextUtils.isEmpty rejects null and "" before the regex runs.
		return !TextUtils.isEmpty( email ) && Patterns.EMAIL_ADDRESS.matcher( email ).matches();
	}
	
	/**
	 * The length check runs before the PHONE pattern, so "(555) 123-4567" is rejected even if the
	 * pattern alone would accept it.
	 */
	public final static boolean isValidPhoneNumber(String phone) {
        if (phone == null) {
            //null numbers are not valid
            return false;
        }
        
        //Its valid if only 10 digits long so can be validated using a function rather than a pattern
        //To remove any false positives where email id maybe entered as a phone number by mistake
        if(phone.length() != 10) return false;
        
        //Now check if its a valid number format
        return Patterns.PHONE.matcher( phone ).matches();
    }
	
	public static String getLinkShortContactInfo(String phone, String email) {
		String linkShortContactInfo = "";
		if(phone != null && !phone.equals("")) linkShortContactInfo = " Phone: " + phone;
		if(email != null && !email.equals("")) linkShortContactInfo += "  Email: " + email;
		
		return linkShortContactInfo;		
	}
	
	/**
	 * Returns true only for strings that parse as base-10 ints, so "3000000000" gives false here
	 * while isLong accepts it.
	 */
	public static boolean isInteger(String str) {
	  try {
	    Integer.parseInt(str);
	    return true;
	  } catch(NumberFormatException e) {
	    return false;
	  } catch(NullPointerException e) {
		    return false;
	  }
	}
	
	public static boolean isLong(String str) {
		  try {
		    Long.parseLong(str);
		    return true;
		  } catch(NumberFormatException e) {
		    return false;
		  } catch(NullPointerException e) {
			    return false;
		  }
		}
	
	/**
	 * Divides by 100 at scale 2 with HALF_UP rounding: 1999 gives 19.99 and -5 gives -0.05. A null
	 * argument throws when it is unboxed.
	 */
	public static BigDecimal formatIntegerDollarPrice(Integer priceInCents){
		return BigDecimal.valueOf(priceInCents).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
	}
	
	public static BigDecimal formatLongDollarPrice(Long priceInCents){
		return BigDecimal.valueOf(priceInCents).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
	}
	
	
	/**
	 * Accepts exactly 10 digits, with optional parentheses around the first three and an optional
	 * "-", "." or whitespace between groups. For example, "555.123.4567" becomes "(555) 123-4567",
	 * and anything else comes back unchanged.
	 */
	public static String formatPhoneNumber(String number){
		Pattern p = Pattern.compile("^\\(?([0-9]{3})\\)?[-.\\s]?([0-9]{3})[-.\\s]?([0-9]{4})$");  // the pattern to search for
	    Matcher m = p.matcher(number);

	    // if we find a match, reformat it as (xxx) xxx-xxxx
	    if (m.matches())
	    {
	       return m.replaceFirst("($1) $2-$3");
	    }
	    else
	    {
	       // no match, return the number unchanged
	        return number;
	    }

	}

	/**
	 * With a non-zero originalConsumerId, the result is totalPrice / (cashbackRate * 10000) at
	 * scale 2, so 50000 at rate 5 gives 1.00. A rate of 0 makes divide throw ArithmeticException.
	 */
	public static BigDecimal calculateCashback(Long totalPrice,
			int cashbackRate, Long originalConsumerId) {
		
		if(originalConsumerId != null && originalConsumerId != 0){
			return BigDecimal.valueOf(totalPrice).divide(BigDecimal.valueOf(cashbackRate * 10000), 2, RoundingMode.HALF_UP);
		}
		
		
		// This zero has scale 0, so it prints as "0", not "0.00" like the other branch.
		return BigDecimal.valueOf(0);
	}

	/**
	 * Null or empty gives null. For "success" and for authorized statuses, platform must be
	 * non-null because it is compared. Any status not in Constants.PAYMENT_STATUSES is labelled
	 * authorized before "cancelled" is tested, so "cancelled" gets its own label only if it is in
	 * that set.
	 */
	public static String getPaymentMethodStatus(String paymentMethodStatus, String platform) {
		
		if(paymentMethodStatus == null || paymentMethodStatus.length() <= 0){
			return null;
		}
		
		if(paymentMethodStatus.equals("success")){
			
			if(platform.equals("android")) return "Google Pay Successful";
			else if(platform.equals("iphone")) return "Apple Pay Successful";
			else return "Payment Successful";

		} else if(paymentMethodStatus.equals("error")){
			return "Mobile Payment Failed, Please Pay in Person";
		} else if(paymentMethodStatus.equals("payInPerson")){
			return "Pay in Person";
		} else if(paymentMethodStatus != null && !Constants.PAYMENT_STATUSES.contains(paymentMethodStatus)){
			if(platform.equals("android")) return "Google Pay Authorized";
			else if(platform.equals("iphone")) return "Apple Pay Authorized";
			else return "Payment Authorized";
		} else if(paymentMethodStatus.equals("cancelled")){
			return "Customer cancelled order";
		} else {
			return null;
		}

	}

	/**
	 * Substrings are tested in the order take, dine, order and are case-sensitive, so "takeorder"
	 * gives "Take-Out" and "Dine" gives "No orderType".
	 */
	public static String getFormattedOrderType(String orderType) {
		if(orderType == null) return "orderType is null";
		if(orderType.contains("take")) return "Take-Out";
		else if (orderType.contains("dine")) return "Dine-In";
		else if (orderType.contains("order")) return "Pre-Order";
		return "No orderType";
	 }

	/**
	 * Returns only the text, with entities such as &nbsp; decoded. API 24 and above use the
	 * overload that takes a mode; older devices use the one-argument form.
	 */
	public static String stripHtml(String html) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
		} else {
			return Html.fromHtml(html).toString();
		}
	}
	
	/* Returns first word of a string, words are separated by space */
	public static String getFirstWord(String str){
		// Input with no space comes back whole, and a leading space gives "". A null string
		// throws.
		int endIndex = str.indexOf(' ');
		if (endIndex < 0) return str;
		return str.substring(0, endIndex);
	}
	
	public static String mapToJson(Map<?,?> map) {
		return gson.toJson(map);
	}
	
	public static LinkedHashMap<String, Double> jsonToMap(String json) {
		// Gson fills a LinkedHashMap, so keys keep their JSON order, and reads every number as a
		// Double.
		LinkedHashMap<String, Double> categoryCountMap = gson.fromJson(json, LinkedHashMap.class);
		
		return categoryCountMap;
	}
	
	public static boolean isNotEmpty(final String s) {
		return !isEmpty(s);
	}

	/**
	 * Trims before measuring, so whitespace-only strings such as "  " count as empty.
	 */
	public static boolean isEmpty(final String s) {
		return s == null || s.trim().length() == 0;
	}
	
	/**
	 * The result differs from "nel" only when the creator id is non-zero and equals the current
	 * user: active gives "ael", inactive gives "nael". Examples: (7,7,false) gives "nael",
	 * (7,8,true) gives "nel", (0,0,true) gives "nel".
	 */
	public static String calculateLinkCategory(long linkCreatedById, long currentUserId, boolean isActive) {
		String linkCategory = "nel";

		if (linkCreatedById != 0) {
			if (linkCreatedById == currentUserId && isActive) {
				linkCategory = "ael";
			} else if (linkCreatedById == currentUserId && isActive == false) {
				linkCategory = "nael";
			} else if (linkCreatedById == currentUserId) {
				linkCategory = null;
			}
		}
		
		return linkCategory;
	}
	
	/**
	 * There is no zero-id check here, so (0,0,true) gives true while calculateLinkCategory returns
	 * "nel" for the same input.
	 */
	public static boolean isMyOwnActiveCard(long linkCreatedById, long currentUserId, boolean isActive) {
		return linkCreatedById == currentUserId && isActive;
	}
	
	public static boolean isOdd(int i) {
	    // Testing the lowest bit also works for negatives: -3 gives true, while -3 % 2 is -1.
	    return (i & 1) != 0;
	}
}
