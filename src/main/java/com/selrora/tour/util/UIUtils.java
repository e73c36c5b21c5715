/*
 * Static helpers for screen units, lenient number parsing, cents-to-yuan text, star-rating images,
 * phone number checks, MD5 hex strings, date text, WebView cache settings, mixed-language length
 * counting and storage keys. MD5Encode feeds both getQiniuKey and the password hash that
 * LoginManager stores. exchangeToYuan chains through centsExchangeToYuan, going from string to int
 * to text to double.
 */
package com.selrora.tour.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selrora.tour.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIUtils {

	/**
	 * Up to three fraction digits with trailing zeros dropped, so 12.5 prints as "12.5" and 12.0
	 * as "12".
	 */
	public static DecimalFormat df = new DecimalFormat("######.###");
	/**
	 * 通过Dp计算出返回像素值
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int getDpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds half up for positive values: 10 dp at density 1.5
		// gives 15.0 + 0.5, cast to 15; 11 dp gives 16.5 + 0.5 = 17.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5);
	}

	/**
	 * 通过Px计算出返回Dp值
	 * 
	 * @param context
	 * @param px
	 * @return
	 */
	public static int getPxToDp(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5);
	}

	/**
	 * parse string to double
	 * 
	 */
	public static double parseDouble(String price, double valueNOParseble) {
		// Null or empty input returns 0, not the fallback; only text that fails to parse returns
		// valueNOParseble.
		double result = 0;
		if (!TextUtils.isEmpty(price)) {
			try {
				result = Double.parseDouble(price);
			} catch (Exception e) {
				result = valueNOParseble;
			}

		}
		return result;
	}

	/**
	 * parse string to int
	 * 
	 */
	public static int parseInteger(String price, int valueNOParseble) {
		// Same rules as parseDouble; decimal text such as "12.5" fails Integer.parseInt and yields
		// the fallback.
		int result = 0;
		if (!TextUtils.isEmpty(price)) {
			try {
				result = Integer.parseInt(price);
			} catch (Exception e) {
				result = valueNOParseble;
			}

		}
		return result;
	}

	/**
	 * parse cents string to a normal price in yuan
	 * 
	 */
	public static String parseToNormalPrice2Digit(String price,
			double valueNOParseble) {
		// Input is in cents: "1250" becomes 12.5 and prints "12.5" through df. Empty input returns
		// "", and unparseable input returns the fallback as text, so -1 gives "-1.0".
		String priceStr = "";
		if (!TextUtils.isEmpty(price)) {
			try {
				double result = Double.parseDouble(price);
				priceStr = df.format(result / 100);
			} catch (Exception e) {
				priceStr = String.valueOf(valueNOParseble);

			}

		}
		return priceStr;
	}

	/**
	 * 分转换元的处理：余数为0则补"00"，余数在1到9之间则前面补"0"，
	 * 其余情况直接拼接余数
	 * 
	 * @param value
	 *            分
	 * @return 元
	 */
	public static String centsExchangeToYuan(int value) {
		StringBuilder sb = new StringBuilder();
		// Integer division and remainder split the cents: 1205 gives left 12 and right 5, padded
		// to "12.05"; 1234 gives "12.34"; 1200 gives "12.00".
		int left = value / 100;
		sb.append(left).append(".");
		int right = value % 100;
		if (right == 0) {
			sb.append("00");
		} else {
			if (right > 0 && right < 10) {
				sb.append("0").append(right);
			} else {
				sb.append(right);
			}
		}
		return sb.toString();
	}

	public static String centsExchangeToYuan(String value) {
		String returnValue = "0.00";
		if (!TextUtils.isEmpty(value)) {
			// Empty input yields "0.00"; non-numeric text throws NumberFormatException from
			// Integer.parseInt.
			int centValueInt = Integer.parseInt(value);
			returnValue = centsExchangeToYuan(centValueInt);
		}
		return returnValue;
	}

	/**
	 * 分和元的转换
	 * 
	 * @param value
	 *            分
	 * @return 元
	 */
	public static double exchangeToYuan(String value) {
		// Round-trips through text: "1205" becomes "12.05" and then the double 12.05.
		String money = centsExchangeToYuan(value);
		return Double.parseDouble(money);
	}

	/**
	 * Each image covers a half-open band 0.5 wide, so values round down to the nearest half star:
	 * "3.7" shows stars_3_5. Exactly 5.0 shows stars_5. Above 5, null or empty input hides the
	 * view, and non-numeric text throws from Float.valueOf.
	 */
	public static void setRating(ImageView stars, String starLevel) {
		if (starLevel != null && starLevel.length() > 0) {
			float f = Float.valueOf(starLevel);
			if (f < 0.5) {
				stars.setImageResource(R.drawable.stars_0);
			} else if (f < 1.0) {
				stars.setImageResource(R.drawable.stars_0_5);
			} else if (f < 1.5) {
				stars.setImageResource(R.drawable.stars_1);
			} else if (f < 2.0) {
				stars.setImageResource(R.drawable.stars_1_5);
			} else if (f < 2.5) {
				stars.setImageResource(R.drawable.stars_2);
			} else if (f < 3.0) {
				stars.setImageResource(R.drawable.stars_2_5);
			} else if (f < 3.5) {
				stars.setImageResource(R.drawable.stars_3);
			} else if (f < 4.0) {
				stars.setImageResource(R.drawable.stars_3_5);
			} else if (f < 4.5) {
				stars.setImageResource(R.drawable.stars_4);
			} else if (f < 5.0) {
				stars.setImageResource(R.drawable.stars_4_5);
			} else if (f == 5.0) {
				stars.setImageResource(R.drawable.stars_5);
			} else {
				stars.setVisibility(View.GONE);
			}
		} else {
			stars.setVisibility(View.GONE);
		}

	}

	/**
	 * 验证电话号码是否合法
	 * 
	 * @param num
	 * @return
	 */
	public static boolean isValidMobilePhonenumber(String num) {
		// Accepts an optional prefix of "+" or "00", one to three digits and an optional space or
		// hyphen, then a 1 followed by exactly ten digits. matches() requires the whole string to
		// fit, and num must be non-null.
		String regex = "^((\\+|00)(\\d{1,3})([\\s-])?)?(1\\d{10})$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(num);
		return m.matches();
	}

	/**
	 * MD5加密
	 * 
	 * @param sourceString
	 * @return
	 */
	public static String MD5Encode(String sourceString) {
		byte[] defaultBytes = null;
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			defaultBytes = sourceString.getBytes("UTF-8");
			algorithm.reset();
			algorithm.update(defaultBytes);
			// 获取md5加密后的byte数组
			defaultBytes = algorithm.digest();
		} catch (NoSuchAlgorithmException nsae) {
			// If MD5 or UTF-8 is unavailable, the decimal text of hashCode is hex-encoded instead,
			// which gives a shorter result in a different format.
			defaultBytes = String.valueOf(sourceString.hashCode()).getBytes();

		} catch (UnsupportedEncodingException e) {
			defaultBytes = String.valueOf(sourceString.hashCode()).getBytes();
		}
		StringBuilder hexString = new StringBuilder(defaultBytes.length * 2);
        for (byte aDefaultBytes : defaultBytes) {
            // Bytes below 0x10 get a leading '0' so every byte becomes exactly two hex digits; a
            // 16-byte MD5 digest yields 32 characters.
            if ((aDefaultBytes & 0xff) < 0x10)
                hexString.append('0');
            hexString.append(Integer.toHexString(aDefaultBytes & 0xff));
        }
		return hexString.toString();
	}

	public static String getDateTime(long seconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		// Input is seconds since the epoch, scaled to the milliseconds Date expects; the day is
		// taken in the default time zone.
		date.setTime(seconds * 1000);
		return sdf.format(date);
	}

	public static void enableWebViewAppcached(WebView mWebView) {
		if (mWebView != null) {
			mWebView.getSettings().setDomStorageEnabled(true);
			mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 16);// 设置缓冲大小为16M
			mWebView.getSettings().setAllowFileAccess(true);
			mWebView.getSettings().setAppCacheEnabled(true);
			mWebView.getSettings().setAppCachePath("/data/data/com.kaiyuan.tour/cache");
			mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
		}
	}

	/**
	 * Counts each run of ASCII letters as one unit, and every other non-space character, such as a
	 * CJK character, digit or punctuation mark, as one unit each. For example, "hi 你好!" has one
	 * Latin word plus three others, giving 4.
	 */
	public static int getWordsLength(String s) {
		int _latinWordsLength = countWords(s);
        StringBuilder _strLength = new StringBuilder(s);
		int _asciiWordsCount = 0;
		for (int i = 0; i < _strLength.length(); i++) {
			if (!isLetter(_strLength.charAt(i))) {
				if (_strLength.charAt(i) != ' ') {
					_asciiWordsCount++;
				}
			}
		}
		int _wordsLength = _latinWordsLength + _asciiWordsCount;
		return _wordsLength;
	}

	/**
	 * A word ends at the first non-letter after letters, or at the last character when that is a
	 * letter. For example, "hi there" counts at the space and at the final "e", returning 2; an
	 * empty string returns 0.
	 */
	public static int countWords(String s) {
		int wordCount = 0;
		boolean word = false;
		int endOfLine = s.length() - 1;
		for (int i = 0; i < s.length(); i++) {
			// if the char is a letter, word = true.
			if (isLetter(s.charAt(i)) && i != endOfLine) {
				word = true;
				// if char isn't a letter and there have been letters before,
				// counter goes up.
			} else if (!isLetter(s.charAt(i)) && word) {
				wordCount++;
				word = false;
				// last word of String, if it doesn't end with a non letter, it
				// wouldn't count without this.
			} else if (isLetter(s.charAt(i)) && i == endOfLine) {
				wordCount++;
			}
		}
		return wordCount;
	}

	// 仅判断是否为英文字母 A-Z 或 a-z
	public static boolean isLetter(char c) {
		int k = c;
		return k >= 'A' && k <= 'Z' || k >= 'a' && k <= 'z';
	}

	public static String getQiniuKey(String targetFile, int bid) {
		return getQiniuKey(targetFile);
	}
	/**
	 * 七牛key的拼装方式：对文件路径做md5，然后拼上.jpg后缀。
	 * 
	 * @param targetFile
	 * @return
	 */
	public static String getQiniuKey(String targetFile) {
		String key = "";
		if (!TextUtils.isEmpty(targetFile)) {
			StringBuffer keyBuffer = new StringBuffer("");
			keyBuffer.append(MD5Encode(targetFile) + ".jpg");
			key = keyBuffer.toString();
		}
		return key;
	}
}
