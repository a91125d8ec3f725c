/*
 * Builds a table from result code strings to message text once, when the class loads, and answers
 * lookups from it. Codes come from the public Result-typed fields of two constant classes, read by
 * reflection, plus eight fixed network error codes. Unknown codes give "".
 */
package com.meldelin.creative.library.util;

import java.lang.reflect.Field;
import java.util.HashMap;

public class MessageUtil {
	private static final HashMap<String, String> msgMapping;
	public interface NetError {
		String VOLLEY_RETURN_CODE_UNKNOWN = "40010099";
		String VOLLEY_RETURN_CODE_NETWORK_ERROR = "40010097";
		String VOLLEY_RETURN_CODE_NO_CONNECTION = "40010098";
		String VOLLEY_RETURN_CODE_CONNECTION_SERVER_ERROR = "40010092";
		String VOLLEY_RETURN_CODE_TIMEOUT = "40010096";
		String VOLLEY_RETURN_CODE_SERVER_ERROR = "40010095";
		String VOLLEY_RETURN_CODE_PARSE_ERROR = "40010094";
		String VOLLEY_RETURN_CODE_AUTH_FAIL_ERROR = "40010093";
	}

	static {
		msgMapping = new HashMap<String, String>();
		Class cla = null;
		try {
			cla = Class.forName(MessageConstants.Result.class.getName());
			// getFields returns only public fields; any field whose value is not a Result is
			// skipped.
			Field[] fList = MessageConstants.Results.ServiceError.class.getFields();
			for (Field f : fList) {
				Object obj = f.get(cla);
				if (obj instanceof MessageConstants.Result) {
					MessageConstants.Result t = (MessageConstants.Result) obj;
					msgMapping.put(t.getResultCode(), t.getResultMsg());
				}
			}
			// SystemError entries go in after ServiceError ones, so a code defined in both keeps
			// the SystemError message.
			fList = MessageConstants.Results.SystemError.class.getFields();
			System.out.println("System: " + fList.length);
			for (Field f : fList) {
				Object obj = f.get(cla);
				if (obj instanceof MessageConstants.Result) {
					MessageConstants.Result t = (MessageConstants.Result) obj;
					msgMapping.put(t.getResultCode(), t.getResultMsg());
				}
			}

			//额外加上网络异常
			msgMapping.put(NetError.VOLLEY_RETURN_CODE_UNKNOWN, "未知网络异常");
			// These entries go in last and replace any reflected entry with the same code.
			msgMapping.put(NetError.VOLLEY_RETURN_CODE_NETWORK_ERROR, "网络异常");
			msgMapping.put(NetError.VOLLEY_RETURN_CODE_NO_CONNECTION, "网络不可用");
			msgMapping.put(NetError.VOLLEY_RETURN_CODE_CONNECTION_SERVER_ERROR, "无法连接到服务器");
			msgMapping.put(NetError.VOLLEY_RETURN_CODE_TIMEOUT, "请求超时");
			msgMapping.put(NetError.VOLLEY_RETURN_CODE_SERVER_ERROR, "服务端内部异常");
			msgMapping.put(NetError.VOLLEY_RETURN_CODE_PARSE_ERROR, "数据解析异常");
			msgMapping.put(NetError.VOLLEY_RETURN_CODE_AUTH_FAIL_ERROR, "鉴权访问异常");
		} catch (Exception e) {
			// A failure stops the filling but keeps the entries already added, so codes not yet
			// reached look up as "".
			e.printStackTrace();
		}
	}

	/**
	 * Prints the message for one service error code as a quick check of the table.
	 */
	public static void main(String[] args) {
		System.out.println(MessageUtil.getMessage(MessageConstants.Results.ServiceError.accountAllNumError.resultCode));
	}

	public static String getMessage(String returnCode) {
		String msg = msgMapping.get(returnCode);
		// A missing code gives "" rather than null, so callers can use the result directly.
		if (msg == null) {
			msg = "";
		}
		return msg;
	}

}
