/*
 * Lists result codes and messages as constant Result objects, grouped in nested interfaces by
 * source (cloud, home, LLY) and by kind (service or system error). Each group has an AtomicInteger
 * seeded with its _startNum, and every constant takes _num.incrementAndGet(). As a result, codes
 * follow declaration order starting at _startNum + 1. Interface fields initialise in textual
 * order, so inserting or reordering a constant shifts the code of every constant after it.
 */
package com.meldelin.app.ivyplug.entity;

import java.util.concurrent.atomic.AtomicInteger;

public interface MessageConstants {

	public interface Results {
		/**
		 * Code 0 means success; nullParameter uses -1, which lies outside every numbered error
		 * range.
		 */
		Result success = new Result(0, "success");

		Result nullParameter = new Result(-1, "参数为null");

		public interface CloudError {
			public interface ServiceError {
				/**
				 * With base 10020000, userNotExsit gets 10020001, accountPWDNotMatch 10020002, and
				 * so on down the list.
				 */
				int _startNum = 10020000;
				/**
				 * The counter is a public field, so a later incrementAndGet call elsewhere
				 * advances it, but constants that already have their values keep them.
				 */
				AtomicInteger _num = new AtomicInteger(_startNum);
				Result userNotExsit = new Result(_num.incrementAndGet(), "用户不存在");
				Result accountPWDNotMatch = new Result(_num.incrementAndGet(), "账号或密码不正确");
				Result accountAlreadyRegist = new Result(_num.incrementAndGet(), "用户名已注册");
				Result mobileAlreadyRegisted = new Result(_num.incrementAndGet(), "手机已被注册");
				Result parameterMissed = new Result(_num.incrementAndGet(), "缺少必要的参数");
				Result tokenExpired = new Result(_num.incrementAndGet(), "Token已经过期");
				Result tokenInvalid = new Result(_num.incrementAndGet(), "Token不合法");
				Result mobileNoInvalid = new Result(_num.incrementAndGet(), "手机号码 不合法");
				Result accountLenError = new Result(_num.incrementAndGet(), "账户名长度只能在6-16位字符之间");
				Result accountFormatInvalid = new Result(_num.incrementAndGet(),
						"账户名只能由字母、数字及\"_\"组成, 且不能以\"_\"开始或结束");
				Result accountAllNumError = new Result(_num.incrementAndGet(), "账户不能全为数字");
				Result pwdLenInvalid = new Result(_num.incrementAndGet(), "密码长度必须为32位字符串");
				Result pwdEqualsAccountError = new Result(_num.incrementAndGet(), "密码与账户名不能完全一样");
				Result pwdAllNumError = new Result(_num.incrementAndGet(), "密码不能全为数字");
				Result pwdAllCharacterError = new Result(_num.incrementAndGet(), "密码不能全为字母");

				/**
				 * Blank lines are only layout and numbering continues without a gap:
				 * pwdAllCharacterError is 10020015 and clientNotOnline 10020016.
				 */
				Result clientNotOnline = new Result(_num.incrementAndGet(), "目标不在线");
				Result notAuthorized = new Result(_num.incrementAndGet(), "没有权限执行此次操作");
				Result notAuthorizedInTime = new Result(_num.incrementAndGet(), "此次会话没有在指定时间内完成鉴权");
				Result superTokenAlreadyUsed = new Result(_num.incrementAndGet(), "此SuperID已经被占用");
				Result relayResponseTimeOut = new Result(_num.incrementAndGet(), "client在规定时间内没有回复Server请求.");
				Result baiduIDNotExsitt = new Result(_num.incrementAndGet(), "百度ID不存在");
				Result targetNotOnLine = new Result(_num.incrementAndGet(), "设备不在线");
				Result canNotSendFeedBack = new Result(_num.incrementAndGet(), "消息无法送达至请求者");
				Result setDevNameFaild = new Result(_num.incrementAndGet(), "命名设备失败");
				Result authoriseFaild = new Result(_num.incrementAndGet(), "授权失败");
				Result deviceNotFound = new Result(_num.incrementAndGet(), "未找到该设备");
				Result taskNotFound = new Result(_num.incrementAndGet(), "未找到该任务");
				Result sendTaskToDeviceFailed = new Result(_num.incrementAndGet(), "发送任务到设备时失败");

				/**
				 * This has the same message text as targetNotOnLine (10020022) but its own code,
				 * 10020029, so telling them apart needs the code, not the message.
				 */
				Result deviceNotOnLine = new Result(_num.incrementAndGet(), "设备不在线");
				Result deauthoriseFaild = new Result(_num.incrementAndGet(), "取消授权失败");
				Result alreadyHasOwner = new Result(_num.incrementAndGet(), "设备已经有拥有者");
				Result userNameInvalid = new Result(_num.incrementAndGet(), "用户名格式错误");
				Result taskContentInvalid = new Result(_num.incrementAndGet(), "任务格式错误");

				Result pathorParamNotMatch = new Result(_num.incrementAndGet(), "参数或路径不匹配");
				Result tokenMissed = new Result(_num.incrementAndGet(), "缺少token");

			}

			public interface SystemError {
				/**
				 * With base 10010000, unKnowSystemError is 10010001; the group stays clear of
				 * ServiceError's 10020000 base only while it has fewer than 10000 entries.
				 */
				int _startNum = 10010000;
				AtomicInteger _num = new AtomicInteger(_startNum);
				Result unKnowSystemError = new Result(_num.incrementAndGet(), "未知系统错误");
				Result systemHalt = new Result(_num.incrementAndGet(), "服务暂停");
				Result remoteServiceUnaviable = new Result(_num.incrementAndGet(), "远程服务错误");
				Result ipRestricted = new Result(_num.incrementAndGet(), "IP限制不能请求该资源");
				Result messageOverLen = new Result(_num.incrementAndGet(), "message超出长度限制");
				Result messageNullError = new Result(_num.incrementAndGet(), "message为空");
				Result messageActionInvalid = new Result(_num.incrementAndGet(), "action字段非法");
				Result messageModuleInvalid = new Result(_num.incrementAndGet(), "module字段非法");
				Result messageSendToInvalid = new Result(_num.incrementAndGet(), "send_to字段非法");

				Result messageIDInvalid = new Result(_num.incrementAndGet(), "messageID字段非法");
				Result jsonInvalid = new Result(_num.incrementAndGet(), "json数据格式错误");
				Result LilyNotResponse = new Result(_num.incrementAndGet(), "Lily无响应");
				Result LucyNotResponse = new Result(_num.incrementAndGet(), "Lucy无响应");
				Result superSessionClosed = new Result(_num.incrementAndGet(), "SuperSession断线. 请联系管理员");
				Result LucyRelayFutureNull = new Result(_num.incrementAndGet(), "Lucy转发时返回空指针. 请联系管理员");
				Result LucyRelayFutureExcuteError = new Result(_num.incrementAndGet(), "Lucy转发时发生执行错误. 请联系管理员");
				Result LucyRelayFutureInteruptError = new Result(_num.incrementAndGet(), "Lucy转发时发生中断错误. 请联系管理员");
				Result DataNotSync = new Result(_num.incrementAndGet(), "服务器端数据未同步. 请联系管理员");
				Result NullPointerException = new Result(_num.incrementAndGet(), "服务器内部发生空指针错误. ");
				/**
				 * This is the twentieth entry in the group, so its code is 10010020.
				 */
				Result LilyExceedMaxSessionNum = new Result(_num.incrementAndGet(), "Lily已经达到最大负载");
			}
		}

		public interface HomeError {
			public interface ServiceError {
				/**
				 * Home service errors start at 20120000, so connecteFail is 20120001; the home
				 * system group below gives noNetwork 20110001.
				 */
				int _startNum = 20120000;
				AtomicInteger _num = new AtomicInteger(_startNum);
				Result connecteFail = new Result(_num.incrementAndGet(), "连接服务器失败");
			}

			public interface SystemError {
				int _startNum = 20110000;
				AtomicInteger _num = new AtomicInteger(_startNum);
				Result noNetwork = new Result(_num.incrementAndGet(), "没有网络或者网络不通");
			}
		}

		/**
		 * Only reserves start numbers; with no counter and no constants, this group declares no
		 * Result values.
		 */
		public interface LLYError {
			public interface ServiceError {
				int _startNum = 20220000;
			}

			public interface SystemError {
				int _startNum = 20210000;
			}

		}
	}

}
