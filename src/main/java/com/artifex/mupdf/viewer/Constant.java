/*
 * Holds compile-time constants for the app: a logging switch, the server endpoints it calls and
 * one action name. Most endpoints are built by appending a path or a ?json= query to URL_BASE, so
 * changing URL_BASE moves all of them together. URL_NEW_APPKEY, URL_EVIDENCE and
 * URL_GET_CURRENT_TIME are full addresses of their own and do not follow it. Every field is static
 * final and set from literals, so Java inlines the values into calling classes, and a change here
 * takes effect only after those classes are recompiled.
 */
package com.artifex.mupdf.viewer;

/**
 * URL_BASE ends in a slash, so each appended suffix starts without one. Some suffixes end in a
 * slash and others do not, and that difference is kept in the request path. URL_LOGIN_INDEX and
 * URL_LOGIN_USEDATA expand to the same path. URL_GET_CURRENT_TIME is the only one using plain http
 * with an explicit port. logON is fixed to true, and ONE_KEY_STOP_ACTION holds a string equal to
 * its own name.
 */
public class Constant {
	/*
	 * 打印日志开关
	 */
	public static final boolean logON = true;

	/**
	 * 主域名
	 */
	public static final String URL_BASE = "https://203.0.113.10/";

	/**
	 * 获取新的appkey
	 */
	public static final String URL_NEW_APPKEY = "https://evidence-cloud.example/evidence-cloud/v1/agent/key";
	/**
	 * 上传文件
	 */
	public static final String URL_UPLOAD_FILE = URL_BASE + "api/upload/upload_file";

	/**
	 * 上传证据报告pdf
	 */
	public static final String URL_UPLOAD_REPORT_PDF = URL_BASE
			+ "api/upload/upload_report_pdf";

	/**
	 * 单个文件存证
	 */
	public static final String URL_UPLOAD_ONE_FILE = URL_BASE
			+ "api/my_file_cloud_verify/upload_one_file/";

	/**
	 * 获取当前服务器时间
	 */
	public static final String URL_GET_CURRENT_TIME = "http://203.0.113.20:20008/ttss/ts/req";

	/**
	 * 单个文件验证
	 */
	public static final String URL_CLOUD_VERIFY = URL_BASE
			+ "?json=my_file_cloud_verify.file_verify";
	/**
	 * 证据固定
	 */
	public static final String URL_EVIDENCE = "https://evidence-cloud.example/evidence-cloud/v1/fix-evidence/evidence";
	/**
	 * 用户登录
	 */
	public static final String URL_LOGIN = URL_BASE + "api/login/login/";

	/**
	 * 获取当前用户
	 */
	public static final String URL_CURRENT_USER_INFO = URL_BASE
			+ "?json=login.get_current_userinfo";

	/**
	 * 修改密码
	 */
	public static final String URL_MODIFY_PASSWORD = URL_BASE + "api/login/changepwd";

	/**
	 * 查询是否演示账号
	 */
	public static final String URL_LOG_PD = URL_BASE + "api/login/is_demo";

	/**
	 * 免费密码登录
	 */
	public static final String URL_LOGIN_INDEX = URL_BASE + "api/login/demo_index";

	/**
	 * 忘记密码
	 */
	public static final String URL_RETRIEVE_PASSWORD = URL_BASE
			+ "api/user/retrieve_password/";

	/**
	 * 验证记录
	 */
	public static final String URL_VERIFY_RECOORDING = URL_BASE
			+ "?json=my_file_cloud_verify.get_all_verify_by_user_id";

	/**
	 * 上传记录
	 */
	public static final String URL_UPLOAD_RECOORDING = URL_BASE
			+ "?json=my_file_cloud_verify.get_all_file_upload";
	/**
	 * 查询使用权限
	 */
	public static final String URL_LOGIN_LIMIT = URL_BASE
			+ "api/login/demo_time_limit";

	/**
	 * 获取所有报告列表
	 */
	public static final String URL_GET_ALL_REPORT = URL_BASE
			+ "api/upload/get_all_report_list";

	/**
	 * 服务端字典
	 */
	public static final String URL_LOGIN_USEDATA = URL_BASE + "api/login/demo_index";

	/**
	 * 用户反馈
	 */
	public static final String URL_FEEDBACK = URL_BASE
			+ "api/feedback/feedback_info";

	/**
	 * 免费登录demo
	 */
	public static final String URL_LOGIN_COUNT = URL_BASE
			+ "api/login/login_demo_count";

	/**
	 * 获取nonce
	 */
	public static final String URL_GET_NONCE = URL_BASE + "api/get_nonce/";

	/**
	 * 用户信息获取
	 */
	public static final String URL_USER_INFO = URL_BASE + "api/user/get_userinfo/";

	/**
	 * 第三方登录
	 */
	public static final String URL_THIRD_LOGIN = URL_BASE
			+ "api/app_login/the_third_login/";

	/**
	 * 内部人员登录demo
	 */
	public static final String URL_LOGIN_COUNT_INSIDE = URL_BASE
			+ "api/login/login_demo_inside_count";

	/**
	 * 内部人员权限
	 */
	public static final String URL_LOGIN_LIMIT_INSIDE = URL_BASE
			+ "api/login/is_demo_inside";

	/**
	 * 一键停止ACTION
	 */
	public static final String ONE_KEY_STOP_ACTION = "ONE_KEY_STOP_ACTION";

	/**
	 * 注册获取nonce
	 */
	public static final String URL_SIGN = URL_BASE + "?json=get_nonce&controller=user&method=register";
}
