/*
 * Serializable bundle of public settings that a caller fills before starting login. Per their
 * comments, most switches are held as String values such as "0" or "1" rather than booleans. The
 * activities read isLandscapeMode to choose between sensor landscape and sensor portrait.
 */
package com.veldezo.zendanix.sdk.game.login;

import java.io.Serializable;

public class SDKLoginParam implements Serializable {

	public String channelId;// 渠道ID，必须填写
	public String channelVersion;// 渠道编号，必须填写
	public String serialId;// 序列号，必须填写
	public String serialVersion;// 序列号，必须填写
	public String servicePhone;// 在线客服电话，可以不填写
	public String serviceQQ;// 在线客服QQ，可以不填写
	public int gameId;// 游戏ID，必须填写
	public String gameName;// 游戏名称，必须填写
	public String login;// 登录权限，必须填写
	public String register;// 注册权限，必须填写
	public String refer;// 游客登录权限，必须填写
	public String platform;// 平台，必须填写
	public int packetId; // 必须填写,测试测服要填写0,游戏联调填写0，正式版本填写EXE文件的ID
	public String sfz;// 是否需要二次身份验证(0不使用，1使用)，可以不填写
	public boolean isLandscapeMode;// 是否是横屏模式
	public String skipRealName;// 是否跳过实名认证 0不跳过 1跳过
	public String realName;// 是否使用实名认证功能 0 不使用，1 使用

	/**
	 * 是否使用loading提示获取设备信息之后以后才可以登录
	 */
	public String authGetDeviceInfo;
	public String authorizationSwitch;
	public String sdkVersionName;
	public String deviceId;// 设备码，初始化时写入

	/**
	 * 备注弹框开关 是否开启 1=开启 0=关闭
	 */
	public String remarkMsgResultRbom;
	/**
	 * 备注弹框开关 是否开启 置顶 1=置顶 0 按正常顺序
	 */
	public String remarkMsgResultRtop;
	/**
	 * 备注弹框开关 弹框内容
	 */
	public String remarkMsgResultText;
	/**
	 * 备注弹框开关 跳转h5地址
	 */
	public String remarkMsgResultUrl;

	/**
	 * 登录窗口背景图片地址
	 */
	public String loginPicWindow;
	/**
	 * 登录窗口跳转地址
	 */
	public String loginMsgWindow;

	/**
	 * Transient, so serialization skips the listener: a deserialized copy holds null here, and the
	 * listener must be set again.
	 */
	public transient LoginLauncher.SkipToFloatViewListener onSkipToFloatViewListener;

}
