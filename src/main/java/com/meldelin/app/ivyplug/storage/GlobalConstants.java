/*
 * Gathers the app's shared constants in nested holders: server return codes with a lookup of
 * display messages, screen size, storage paths, broadcast actions, request paths, and JSON and
 * Bundle keys. Most values are compile-time literals, but WindowConstant and P2PConstatnt compute
 * fields when their holder class is first initialized, so that work happens once, on first use.
 * WindowConstant also needs the application instance to exist at that moment. Besides constants,
 * the outer class keeps one lazily created AccountInfo. loadLoginInfo fills it from GlobalData
 * with account, password and token, and getAccountInfo hands that same object to every caller.
 */
package com.meldelin.app.ivyplug.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.meldelin.app.ivyplug.entity.AccountInfo;
import com.meldelin.app.ivyplug.entity.ContactsInfo;
import com.meldelin.creative.library.util.LogUtil;
import com.meldelin.creative.library.util.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class GlobalConstants {

	/**
	 * Evaluates to "GlobalConstants" and serves as the log tag in loadLoginInfo.
	 */
	public static final String TAG = GlobalConstants.class.getSimpleName();
	/**
	 * Held as the String "-1", so it must be compared with equals against other family ids, not
	 * with == or as a number.
	 */
	public static final String FRIEND_FAMILY_ID = "-1";

	/**
	 * Private, so the outer class is never instantiated; it is reached only through its static
	 * members and nested holders.
	 */
	private GlobalConstants() {
	}

	/**
	 * Return codes are kept as strings to match the Map<String, String> lookup below. An int code
	 * must first be turned into its String form, for example -98 into "-98", or the lookup finds
	 * nothing.
	 */
	@SuppressLint("UseSparseArrays")
	public static class ReturnCode {
		// 登录超时
		public static final String ERROR_CODE_USER_LOGIN_TIMEOUT = "10020006";
		// 设备不在线
		public static final String ERROR_CODE_DEVICE_TIMEOUT = "10020020";
		/**
		 * Has no entry in MESSAGE_MAPPING, so getMessageByReturnCode returns null for it, as it
		 * does for VOLLEY_RETURN_CODE_UNKNOWN.
		 */
		public static final String ERROR_CODE_DEVICE_RESOURCE_FOBIDDEN = "30220101";
		// 设备不在线
		public static final String ERROR_CODE_DEVICE_NOT_ON_LINE = "10020022";
		// 未检测到网络
		public static final String VOLLEY_RETURN_CODE_NO_CONNECTION = "-98";
		// 连接服务器失败
		public static final String VOLLEY_RETURN_CODE_CONNECTION_SERVER_ERROR = "-92";
		// 连接网络失败
		public static final String VOLLEY_RETURN_CODE_NETWORK_ERROR = "-97";
		// 网络连接超时
		public static final String VOLLEY_RETURN_CODE_TIMEOUT = "-96";
		// 服务异常错误
		public static final String VOLLEY_RETURN_CODE_SERVER_ERROR = "-95";
		// 请求处理错误
		public static final String VOLLEY_RETURN_CODE_PARSE_ERROR = "-94";
		// 鉴权错误
		public static final String VOLLEY_RETURN_CODE_AUTH_FAIL_ERROR = "-93";
		// 未知异常错误
		public static final String VOLLEY_RETURN_CODE_UNKNOWN = "-99";

		/**
		 * Filled once by the static block during class initialization and only read after that.
		 * Being private, no code outside this holder can add or change entries.
		 */
		private static final Map<String, String> MESSAGE_MAPPING = new HashMap<String, String>();

		static {
			// The two device codes share one message, so callers cannot tell them apart from the
			// text alone.
			MESSAGE_MAPPING.put(ERROR_CODE_DEVICE_NOT_ON_LINE, "设备不在线，请检查家庭设备连接状态");
			MESSAGE_MAPPING.put(ERROR_CODE_DEVICE_TIMEOUT, "设备不在线，请检查家庭设备连接状态");
			MESSAGE_MAPPING.put(VOLLEY_RETURN_CODE_NO_CONNECTION, "未连接网络，请检查网络设置");
			MESSAGE_MAPPING.put(VOLLEY_RETURN_CODE_CONNECTION_SERVER_ERROR, "连接到服务器失败，请重试");
			MESSAGE_MAPPING.put(VOLLEY_RETURN_CODE_NETWORK_ERROR, "连接网络失败，请重试");
			MESSAGE_MAPPING.put(VOLLEY_RETURN_CODE_TIMEOUT, "网络不给力，连接超时请重试");
			MESSAGE_MAPPING.put(VOLLEY_RETURN_CODE_SERVER_ERROR, "服务器开小差了，请重试");
			MESSAGE_MAPPING.put(VOLLEY_RETURN_CODE_PARSE_ERROR, "当前请求服务不支持，请升级App");
			MESSAGE_MAPPING.put(VOLLEY_RETURN_CODE_AUTH_FAIL_ERROR, "请求失败，当前请求未被授权");
			// Ten codes get a message here; the other two declared codes fall through to null.
			MESSAGE_MAPPING.put(ERROR_CODE_USER_LOGIN_TIMEOUT, "亲，登录超时请重新登录");
		}

		/**
		 * Plain HashMap lookup. A known code such as "-96" yields its timeout message, while an
		 * unmapped constant, any other string, or null yields null, so callers have to handle a
		 * null result.
		 */
		public static String getMessageByReturnCode(String returnCode) {
			return MESSAGE_MAPPING.get(returnCode);
		}
	}

	/**
	 * Screen size, read once when this holder is first touched and then fixed for the life of the
	 * process. Rotation or later display changes are not reflected in these final fields.
	 */
	public static class WindowConstant {

		public static final int SCREEN_WIDTH;
		public static final int SCREEN_HEIGHT;

		static {
			DisplayMetrics dm = new DisplayMetrics();
			// Needs MyApplication.getInstance() to return a live context at this point. An
			// exception here fails class initialization, and every later use of WindowConstant
			// then throws NoClassDefFoundError.
			WindowManager wm = (WindowManager) MyApplication.getInstance()
					.getSystemService(Context.WINDOW_SERVICE);
			// getMetrics fills dm in place. Width and height are then copied into the static
			// finals, which the static block must assign exactly once.
			wm.getDefaultDisplay().getMetrics(dm);
			// DisplayMetrics reports these values in pixels, not density-independent units.
			SCREEN_WIDTH = dm.widthPixels;
			SCREEN_HEIGHT = dm.heightPixels;
		}
	}

	public static class VersionConstant {

		public static final int VERSION_NAME = 4835;
	}

	/**
	 * Touching a member of this holder that is not a compile-time constant initializes it, which
	 * calls Environment.getExternalStorageDirectory() once for LOCALE_SDCARD_PATH.
	 * FILE_NAME_INVALIDATE_CHAR holds nine characters, one per index: backslash, slash, colon,
	 * asterisk, question mark, double quote, less-than, greater-than and vertical bar. A file name
	 * can therefore be checked one char at a time with indexOf against it.
	 */
	public static class P2PConstatnt {
		public final static String P2P_AUTHENTICAT = "YOUR_P2P_AUTH_KEY";
		// 本地SD卡路径
		public static final String LOCALE_SDCARD_PATH = Environment
				.getExternalStorageDirectory().getPath();
		// 远程备份路径
		public static final String P2P_SERVER_FILE_BACKUP_PATH = "/.backup";
		/**
		 * Each remote backup path begins with "/" followed by a dot-prefixed folder name. Joining
		 * one to a base that already ends in "/" would give a double slash.
		 */
		public static final String P2P_SERVER_ALBUM_BACKUP_PATH = "/.camera";
		public static final String P2P_SERVER_VIDEO_BACKUP_PATH = "/.video";
		/**
		 * Unlike its neighbours it is not final. Any code can change it at run time, and because
		 * it is static the change is seen process-wide.
		 */
		public static boolean isDebugModel = false;
		// 不能输入的字符
		public static final String FILE_NAME_INVALIDATE_CHAR = "\\/:*?\"<>|";
		// 文件夹创建时默认的名字
		public static final String FOLDER_CREATE_DEFAULT_NAME = "新建文件夹";
	}

	/**
	 * Fields of an interface are implicitly public static final, so the explicit modifiers here
	 * and in the interfaces below change nothing.
	 */
	public interface Msg {
		public static final int MSG_BASE = 0;
	}

	public static final class ServerInfo {
		/**
		 * 40 * 1000 = 40000, a count of seconds scaled by 1000. Where milliseconds are expected,
		 * this reads as 40 seconds.
		 */
		public static final int HTTP_REQUEST_TIMEOUT_LONG = 40 * 1000;
	}

	public static class PushConstant {
		public static final long SOFTWARE_ID = 18;
		/**
		 * Stored as lowercase literals. String equals is case-sensitive, so "Android" would not
		 * match DEVICE_TYPE.
		 */
		public static final String PROVIDER = "baidu";
		public static final String DEVICE_TYPE = "android";
	}

	public static class PageConstant {
		/**
		 * PAGE_SIZE (10) and PAGE_MAX_LOAD_COUNT (100) are independent constants; nothing here
		 * ties one to the other.
		 */
		public static final int PAGE_SIZE = 10;
		public static final int PAGE_MAX_LOAD_COUNT = 100;
	}

	/**
	 * Width and height are both 100, so either gives the same square edge length.
	 */
	public interface HeadSize {
		public final static int w = 100;
		public final static int h = 100;
	}

	/**
	 * COMMON here has no trailing dot, unlike BroadcastContstants.COMMON. The service action below
	 * is a full literal rather than built from COMMON, so editing COMMON leaves it unchanged.
	 */
	public interface Action {
		public final static String COMMON = "com.meldelin.creative.home";
		/** 更新好友添加请求消息队列 */
		public final static String ACTION_UPDATE_CONTACT_REQUEST_SERVICE = "com.meldelin.creative.home.services.updatecontactrequestservice";
	}

	/**
	 * COMMON ends with a dot, so each action reads as COMMON plus a suffix, e.g.
	 * "com.meldelin.creative.home.LoginSucess". Action.COMMON has no trailing dot and is a separate
	 * string. Senders and receivers must be built from these same constants, since changing COMMON
	 * renames every action and the permission at once.
	 */
	public interface BroadcastContstants {
		public final static String COMMON = "com.meldelin.creative.home.";
		/** 接受ZigBee消息广播 */
		public final static String ACTION_RECEIVE_ZIGBEE_MSG = COMMON
				+ "ReceiveZigbeeMsg";
		/** 用户登录成功 */
		public final static String ACTION_LOGIN_SUCESS = COMMON + "LoginSucess";
		/** 接受聊天消息广播 */
		public final static String ACTION_RECEIVE_CHAT_MSG = COMMON
				+ "ReceiveChatMsg";
		/** 更新添加请求消息队列广播 */
		public final static String ACTION_UPDATE_ADD_REQUEST = COMMON
				+ "UpdateAddRequest";
		/** 删除聊天记录 */
		public final static String ACTION_DEL_CHAT_MSG = COMMON + "DelChatMsg";
		/** 更新账号信息广播 */
		public final static String ACTION_UPDATE_ACCOUNT_INFO = COMMON
				+ "UpdateAccountInfo";
		/** 应用程序接收广播申请 */
		public final static String RECEVICER_PERMISSION = COMMON
				+ "ReceiverPermission";

		/** 更新群聊信息 */
		public final static String ACTION_UPDATE_CHAT_GROUP_INFO = COMMON
				+ "UpdateChatGroupInfo";

		/**
		 * Built the same way as the others, so it resolves to
		 * "com.meldelin.creative.home.UpdateFamilyList".
		 */
		public final static String ACTION_UPDATE_FAMILYLIST = COMMON
				+ "UpdateFamilyList";
	}

	/**
	 * ACCEPT is 1 and REFUSE is 0; no other value is defined, so any other number matches neither.
	 */
	public interface Accept {
		public final static int ACCEPT = 1;
		public final static int REFUSE = 0;
	}

	public interface JsonValue {

		/**
		 * Action names are upper-case strings, and matching them with equals is case-sensitive.
		 */
		public static final String TCP_ACTION_POST = "POST";
		public static final String TCP_ACTION_GET = "GET";
		public static final String TCP_ACTION_ADD = "ADD";
		public static final String TCP_ACTION_PUSH = "PUSH";

		public static final String TCP_SERVER_MONCIA = "Monica";
		/**
		 * TCP_SERVER_LILY is "Lily" while TCP_SERVER_LLY is "lly". They differ in both letters and
		 * case, so each must be used where its exact text is expected.
		 */
		public static final String TCP_SERVER_LILY = "Lily";
		public static final String TCP_SERVER_LLY = "lly";

		/**
		 * MAN_TYPE and FEMALE are both 0 and MALE is 1, so a stored 0 on its own cannot show which
		 * of the two constants set it.
		 */
		public static final int MAN_TYPE = 0;
		public static final int MALE = 1;
		public static final int FEMALE = 0;
	}

	public interface RequestURL {

		/** 图片上传地址 */
		public final static String UPLOAD_FILE = "http://203.0.113.10:8088/upload/uploadAvatar.do";

		/** 注册 */
		public final static String REGISTER = "/public/Victoria/registration.json";

		/** 短信验证码 */
		public final static String SMSCODE = "/public/Emily/SMScode.json";

		/** 账号提交 */
		public final static String PROFILE = "/smartHome/Monica/profile.json";

		/** 账号修改密码 */
		public final static String RESET_PASSWORD = "/public/Victoria/pwd.json";

		/** Client ID提交 */
		public final static String GET_CLIENT_ID = "/smartHome/Monica/client_id.json";

		/** 获取TOKEN */
		public final static String GET_TOKEN = "/smartHome/Monica/client_token.json";

		/** 登出 */
		public final static String LOGOUT = "/smartHome/Monica/client_token.json@method=del";

		/** 地理围栏 */
		public final static String FAMILY_PROFILE = "/smartHome/Monica/family.json";

		/** 地理围栏删除 */
		public final static String FAMILY_DELETE = "/smartHome/Monica/family.json@method=del";
		/** 地理围栏删除房间好友 */
		public final static String FAMILY_DELETE_FRIEND = "/smartHome/Monica/family_friend.json@method=del";
		/**
		 * 地理围栏删除房间成员
		 * */
		public final static String FAMILY_DELETE_MEMBER = "/smartHome/Monica/family_member.json@method=del";
		/** 获取分享列表 */
		public final static String GET_POST_LIST = "/smartHome/Monica/post_list.json";

		/** 分享消息 */
		public final static String SHARE_POST = "/smartHome/Monica/post_add.json";

		/** 获取消息 */
		public final static String POST_GET = "/smartHome/Monica/post_get.json";

		/** 删除消息内容 */
		public final static String DELETE_POST = "/smartHome/Monica/post_del.json";

		/** 分享添加赞 */
		public final static String POST_FAVOUR_ADD = "/smartHome/Monica/post_favour_add.json";

		/** 分享删除赞 */
		public final static String POST_FAVOUR_DEL = "/smartHome/Monica/post_favour_del.json";

		/** 分享添加评论 */
		public final static String POST_COMMENT_ADD = "/smartHome/Monica/post_comment_add.json";

		/** 分享删除评论 */
		public final static String POST_COMMENT_DEL = "/smartHome/Monica/post_comment_del.json";

		/** 离线消息 */
		public final static String CHAT_GET_OFFLINE_MSG = "/smartHome/Monica/chat_record.json";

		/** My Family Key接口 */
		public final static String FAMILY = "/smartHome/Monica/family.json";

		/** 查看 My Family Profile接口 */
		public final static String FAMILY_INFO = "/smartHome/Monica/family_info.json";

		/** 搜索通讯录 */
		public final static String CONTACT_SEARCH = "/smartHome/Monica/seach_member.json";

		/** 查看通讯录明细 */
		public final static String GET_CONTACT_DETAIL = "/smartHome/Monica/get_contact_info.json";
		/** 通讯录与添加请求相关的请求 */
		public final static String FAMILY_UPLOAD_CONTACTS = "/smartHome/Monica/family_phonelist.json";
		public final static String FAMILY_GET_REQUEST_MSG_LIST = "/smartHome/Monica/family_add_request.json";
		public final static String FAMILY_ADD_CONTACTS = "/smartHome/Monica/family_add_contact.json";
		public final static String FAMILY_ADD_DEVICE = "/smartHome/Monica/family_add_device.json";
		public final static String FAMILY_HANDLE_ADD_CONTACTS = "/smartHome/Monica/family_handler_add_contact.json";

		/** 创建群聊 */
		public final static String CHAT_CREATE_GROUP = "/smartHome/Monica/create_group_chat.json";

		/** 获取群聊信息 */
		public final static String CHAT_GET_GROUP_INFO = "/smartHome/Monica/get_group_info.json";

		/** 修改群聊信息 */
		public final static String CHAT_MODIFY_GROUP_INFO = "/smartHome/Monica/modify_group_chat.json";

		/** 退出群聊 */
		public final static String CHAT_EXIT_GROUP = "/smartHome/Monica/exit_group_chat.json";

		/** 解散群聊 */
		public final static String CHAT_DEL_GROUP = "/smartHome/Monica/relieve_group_chat.json";

		/** 添加群聊成员 */
		public final static String CHAT_ADD_MEMBER = "/smartHome/Monica/add_group_member.json";

		/** 删除群聊成员 */
		public final static String CHAT_DEL_MEMBER = "/smartHome/Monica/del_group_member.json";
	}

	/**
	 * Each constant's value, not its Java name, is the JSON field name. Several pairs are close
	 * but distinct: KEY_NICK_NAME "nick_name" and KEY_NICKNAME "nickname", KEY_CLIENT_ID
	 * "client_id" and KEY_CLIENTID "clientID", KEY_HEAD "head" and KEY_HEADER "header", and
	 * KEY_DEV_ID "dev_id" and KEY_DEVICE_ID "device_id".
	 */
	public interface JsonKey { // 全部的KEY值
		/**
		 * These three values themselves begin with "key_", unlike the other keys here.
		 */
		public static final String KEY_AUTO_BACKUP_ALBUM = "key_auto_backup_album";
		public static final String KEY_AUTO_BACKUP_VIDEO = "key_auto_backup_video";
		public static final String KEY_AUTO_BACKUP_LOCAL_FILE = "key_auto_backup_local_file";
		public static final String KEY_ATTRIBUTE_VALUE = "attribute_value";
		public static final String KEY_ATTRIBUTE_TYPE = "attribute_type";
		/**
		 * Same string "command_id" as BundleKey.KEY_COMMAND_ID, so the two constants are equal by
		 * value.
		 */
		public static final String KEY_COMMAND_ID = "command_id";
		public static final String KEY_LOGICAL_TYPE = "logical_type";
		public static final String KEY_IMAGE = "image";
		public static final String KEY_IMAGES = "images";
		public static final String KEY_FAMILY_INVITE_ID = "invite_id";

		public final static String KEY_BINDDEV = "binddev";
		public final static String KEY_SMSCODE = "SMSCode";
		public static final String KEY_PROFILE_ID = "profile_id";
		/**
		 * Holds "cluster_id", so the key text differs in spelling from the constant's name.
		 */
		public static final String KEY_CLOUSTER_ID = "cluster_id";
		public static final String KEY_ATTRIBUTE_ID = "attribute_id";
		public static final String KEY_BODYLEN = "bodyLen";
		public static final String KEY_PRO_VERSION = "pro_version";
		// 认证需要的签名 key
		public final static String KEY_SIGNATURE = "signature";
		public final static String KEY_FAMILY_INVITER_FAMILY_ID = "inviter_family_id";
		public final static String KEY_DEV_LIST = "dev_list";
		public final static String KEY_CHANNEL = "channel";
		public final static String KEY_LIMIT = "limit";
		public final static String KEY_TIME = "time";
		public final static String KEY_CTIME = "ctime";
		public final static String KEY_DEV_INDEX_START = "dev_index_start";
		public final static String KEY_SENDER_PHOTO_URL = "sender_photo_url";
		public final static String KEY_COMMENT_CONTENT = "comment_content";
		public final static String KEY_FAVOUR_TYPE = "favour_type";
		public final static String KEY_FAVOUR_NOTE_NAME = "favour_note_name";
		public final static String KEY_FAVOUR_PHOTO_URL = "favour_photo_url";
		public final static String KEY_LOCATION = "location";
		public final static String KEY_CREATER_ID = "creater_id";
		public final static String KEY_POST_ID = "post_id";
		public final static String KEY_SENDER_ID = "sender_id";
		public final static String KEY_LIST = "list";
		public final static String KEY_TOTAL = "total";
		public final static String KEY_PHOTO_URL = "photo_url";
		public final static String KEY_SENDER_NAME = "sender_name";
		public final static String KEY_POST_LIST = "post_list";
		public final static String KEY_MEMBER_LIST = "member_list";
		public final static String KEY_ISFIRST = "isfirst";
		public final static String KEY_FAMILY_FAMILY_LIST = "family_list";
		public final static String KEY_NEWPWD = "newpwd";
		public final static String KEY_PWD = "pwd";
		public final static String KEY_FAMILY_FRIEND_LIST = "friend_list";
		public final static String KEY_FAMILY_PHONE_LIST = "phone_list";
		public final static String KEY_FAMILY_ACCEPT = "accept";
		public final static String KEY_FAMILY_ACCOUNT_LIST = "account_list";
		/**
		 * Equal to BundleKey.FAMILY_ID. KEY_FAMILY_NAME and KEY_ACCOUNT likewise match
		 * BundleKey.FAMILY_NAME and BundleKey.ACCOUNT.
		 */
		public final static String KEY_FAMILY_ID = "family_id";
		public final static String KEY_FAMILY_FRIEND_ID = "friend_id";
		public final static String KEY_FAMILY_HEAD = "family_head";
		public final static String KEY_FAMILY_IDS = "family_ids";
		public final static String KEY_FAMILY_MEMBER_LIST = "family_member_list";
		public final static String KEY_FAMILY_NAME = "family_name";
		public final static String KEY_UPDATE_TIME = "update_time";
		public final static String KEY_NICK_NAME = "nick_name";
		public final static String KEY_SENDER_NICK_NAME = "sender_nick_name";
		public final static String KEY_FAVOUR_NICK_NAME = "favour_nick_name";
		public final static String KEY_USERNAME = "userName";
		public final static String KEY_MOBILE = "mobile";
		public final static String KEY_SIGN = "sign";
		public final static String KEY_EXPAN_ID = "expan_id";
		public final static String KEY_PAN_ID = "pan_id";
		public final static String KEY_NWK_ADDR = "nwk_addr";
		public static final String KEY_COMMENTATOR_ID = "commentator_id";
		public final static String KEY_COMMENTATOR_NICK_NAME = "commentator_nick_name";
		public static final String KEY_FAVOUR_ID = "favour_id";
		public static final String KEY_FAVOUR = "favour";
		public static final String KEY_COMMENT = "comment";
		public static final String KEY_COMMENT_ID = "comment_id";
		public final static String KEY_COMMENTATOR_NOTE_NAME = "commentator_note_name";
		public final static String KEY_SENDER_NOTE_NAME = "sender_note_name";
		public final static String KEY_COMMENTATOR_PHOTO_URL = "commentator_photo_url";
		public final static String KEY_THUMBNAIL_URL = "thumbnail_url";
		public final static String KEY_MARK_NAME = "mark_name";
		public final static String KEY_MAX_ITEMS = "max_items";
		public final static String KEY_SENDER_TIME = "sender_time";
		public final static String KEY_SENDER_TYPE = "sender_type";
		public final static String KEY_RECEIVER_ID = "receiver_id";
		public final static String KEY_EXPIRE = "expire";
		public final static String KEY_CLIENTID = "clientID";
		public final static String KEY_TOKEN = "token";
		public final static String KEY_BAIDU_ID = "baidu_id";
		public final static String KEY_MSG_ID = "msg_id";
		public final static String KEY_MSG_DESCRIPTION = "msg_description";
		public static final String KEY_DEVICE_ID = "device_id";
		public final static String KEY_IEEE_ADDR = "ieee_addr";
		public final static String KEY_DEV_ID = "dev_id";
		public final static String KEY_EXT_ADDR = "ext_addr";
		public final static String KEY_DEVICE_VER = "device_ver";
		public final static String KEY_DEV_TOTAL = "dev_total";
		public static final String KEY_DEV_NUM = "dev_num";
		public static final String KEY_DEV_ITEM_START = "dev_item_start";
		/**
		 * The key text is "device_statue", so this field must be read with this constant, not with
		 * the word in the constant's name.
		 */
		public static final String KEY_DEVICE_STATUS = "device_statue";
		public static final String KEY_FIRMWARE = "firmware_ver";
		public static final String KEY_SW_VER = "sw_ver";
		public static final String KEY_HEAD = "head";
		public static final String KEY_DEV_VERSION = "dev_version";
		public static final String KEY_STACK_VERSION = "stack_version";
		public static final String KEY_PROFILE_ID_NUM = "profile_id_num";
		public static final String KEY_PROFILE_ID_LIST = "profile_id_list";
		public static final String KEY_POWER_SOURCE = "power_source";
		public static final String KEY_POWER_LEVEL = "power_level";
		public static final String KEY_MANU_ID = "manu_id";
		public static final String KEY_PERMIT_JOIN_TIME = "permit_join_time";
		public static final String KEY_PRIORITY_CHANNEL = "priority_channel";
		public final static String KEY_NICKNAME = "nickname";
		public final static String KEY_ID = "id";
		public final static String KEY_GENDER = "gender";
		public final static String KEY_HEAD_URL = "head_url";
		public final static String KEY_RESULT_CODE = "result_code";
		public final static String KEY_RESULT_MSG = "result_msg";
		public final static String KEY_ACCOUNT = "account";
		public final static String KEY_CLIENT_ID = "client_id";
		public final static String KEY_TOKEN_TIME = "tokenTime";
		public final static String KEY_REGISTRATION = "registration";
		public final static String KEY_UPDATEPWD = "updatePWD";
		public final static String KEY_MODULE = "module";
		public final static String KEY_TYPE = "type";
		public final static String KEY_RECEIVER_TYPE = "receiver_type";
		public final static String KEY_ACTION = "action";
		public final static String KEY_MSG_TYPE = "msg_type";
		public final static String KEY_BODY = "body";
		public final static String KEY_HEADER = "header";
		public final static String KEY_ACTION_TYPE = "action_type";
		public final static String KEY_ATTRIBUTE_NUM = "attribute_num";
		public final static String KEY_ATTRIBUTE_LIST = "attribute_list";
		public final static String KEY_SEND_TO = "send_to";
		public static final String KEY_DEVICE_ID_NUM = "device_id_num";
		public static final String KEY_DEVICE_ID_LIST = "device_id_list";
		public static final String KEY_ATTRIBUTE_ID_LIST = "attribute_id_list";

		public static final String KEY_ZB_DEV_INFO = "zb_dev_info";
		public static final String KEY_ZB_DEV_BASE_INFO = "zb_dev_base_info";
		public static final String KEY_ZB_DEV_EXT_INFO = "zb_dev_ext_info";

		public static final String KEY_CONTENT = "content";
		public static final String KEY_FAMILY_INVITER_ID = "inviter_id";
		// 历史聊天记录
		public static final String KEY_CHAT_RECORD_LIST = "chat_record_list";
		public static final String KEY_RECORD_LIST = "record_list";
		public static final String KEY_MSG = "msg";

		public static final String KEY_BOTTOM_ID = "bottom_id";
		public static final String KEY_TOP_ID = "top_id";

		public static final String KEY_GROUP_NAME = "group_name";
		public static final String KEY_GROUPCHAT_RECORD_LIST = "groupchat_record_list";
		public static final String KEY_GROUP_ID = "group_id";

		/**
		 * P2P_USER_DEVICE_ID, LLY_FILE_LIST_UPDATE and LLY_IS_ENABLE_SELECT lack the KEY_ prefix.
		 * LLY_IS_ENABLE_SELECT holds "is_enable_select", without the lly part of its name.
		 */
		public static final String P2P_USER_DEVICE_ID = "p2p_user_device_id";
		public static final String KEY_RECEIVER_LIST = "receiver_list";
		public static final String KEY_HEART_BEAT_TYPE = "heartBeatType";
		public final static String KEY_DEVICE_LIST = "device_list";
		public final static String KEY_DEVICE_INFO = "device_info";
		public static final String KEY_NAME = "name";
		public static final String KEY_GROUP_INFO = "group_info";
		public static final String LLY_FILE_LIST_UPDATE = "lly_file_list_update";
		public static final String KEY_LLY_FILE_RENAME_NAME = "lly_file_rename_name";
		public static final String KEY_LLY_FILE_CREATE_FOLDER_NAME = "lly_file_create_folder_name";
		public static final String LLY_IS_ENABLE_SELECT = "is_enable_select";
	}

	/**
	 * Keys for Bundle and Intent extras. They are plain strings, so sender and receiver must use
	 * the same constant. Their styles are mixed: camelCase such as "contactId" sits beside
	 * snake_case such as "zigbee_dev".
	 */
	public interface BundleKey {
		/** 群聊相关传递信息的关键词 */
		public static final String KEY_CONTACT_ID = "contactId";

		/** 智能设备 */
		public static final String KEY_ZIGBEE_DEV = "zigbee_dev";

		/** 智能设备消息 */
		public static final String KEY_ZIGBEE_MSG = "zigbeeMsg";
		/** 聊天消息 */
		public static final String KEY_CHAT_MSG = "chatMsg";

		public static final String KEY_COMMAND_ID = "command_id";

		/**
		 * CURRENT_FAMILY_ID ("current_family_id") and FAMILY_ID ("family_id") are different keys,
		 * so an extra put under one is not found under the other.
		 */
		public static final String CURRENT_FAMILY_ID = "current_family_id";
		public static final String FAMILY_NAME = "family_name";

		public static final String FAMILY_ID = "family_id";
		public static final String ACCOUNT = "account";

		public static final String FAMILY_LOCATION = "family_location";
	}

	/**
	 * Copies account and password from GlobalData.getMember() and the token from
	 * GlobalData.getToken() onto the shared AccountInfo, creating it first if needed. The
	 * getMember() result is dereferenced twice, so a member must be set before this runs. Client
	 * id and expiry are not set here, so the log shows whatever values the object already held.
	 */
	public static void loadLoginInfo(Context context) {
		String pwd = GlobalData.getMember().getPwd();
		String account = GlobalData.getMember().getAccount();
		String token = GlobalData.getToken();
		AccountInfo loginInfo = GlobalConstants.getAccountInfo();
		loginInfo.setAccount(account);
		loginInfo.setToken(token);
		loginInfo.setPwd(pwd);
		// Only account, client id and expiry are logged; the password and token copied above are
		// not written out.
		LogUtil.i(TAG, "account:" + loginInfo.getAccount());
		LogUtil.i(TAG, "clientID:" + loginInfo.getClientID());
		LogUtil.i(TAG, "expire:" + loginInfo.getExpire());
	}

	/**
	 * One process-wide AccountInfo, null until getAccountInfo first runs; only getAccountInfo
	 * assigns it.
	 */
	private static AccountInfo loginInfo = null;

	public static AccountInfo getAccountInfo() {
		// The first call creates the object and attaches a new ContactsInfo. Later calls return
		// that same object, so edits made through one caller are seen by all.
		if (null == loginInfo) {
			loginInfo = new AccountInfo();
			loginInfo.setContact(new ContactsInfo());
		}
		return loginInfo;
	}
}
