package com.selvavik.hotel.utility;

/**
 * Checks a mainland mobile number: 11 digits from 13x to 19x.
 */
public final class PhoneNumberValidator {

	public static boolean isValid(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
