// Stand-in for the payment service's result parser (com.evderen.shucheng.alipay.Result). It reads
// the answer ExternalPartner (the stand-in) posts: "resultStatus={code};memo={text};result={...}".
package com.evderen.shucheng.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Result {

	private int code = -1;
	private String memo = "";

	public Result(String raw) {
		if (raw == null) {
			return;
		}
		Matcher status = Pattern.compile("resultStatus=\\{(\\d+)\\}").matcher(raw);
		if (status.find()) {
			code = Integer.parseInt(status.group(1));
		}
		Matcher m = Pattern.compile("memo=\\{([^}]*)\\}").matcher(raw);
		if (m.find()) {
			memo = m.group(1);
		}
	}

	/** The payment status code (9000 paid, 6001 cancelled by the user, ...), or -1 if unreadable. */
	public int getCode() {
		return code;
	}

	/** The message that goes with the status. */
	public String getResult() {
		return memo;
	}
}
