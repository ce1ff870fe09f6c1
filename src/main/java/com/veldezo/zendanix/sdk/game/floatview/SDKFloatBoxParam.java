package com.veldezo.zendanix.sdk.game.floatview;

import com.veldezo.zendanix.sdk.game.floatview.FloatViewManager.AccountSwitchListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * FloatBoxManager.setParam writes the whole object through ObjectStore, so every field added here
 * is written with it, except transient ones (the listener is kept in memory only).
 */
public class SDKFloatBoxParam implements Serializable {
	public String roleName;// 角色名
	public String serverName;// 服务器名
	/**
	 * For these page switches, only the exact string "1" enables a page in
	 * FloatBoxManager.openFloatBoxDetail; null or any other value hides it.
	 */
	public String showUser;// 用户
	public String giftPackage;// 礼包
	public String messages;// 信息
	public String articlesAndGames;// 攻略
	public String forum;// 论坛
	public String wangyoubi;// 网游币
	public String vouchers;// 代金卷
	public String serviceQQ;// qq
	public String serviceWechat;// 微信
	public String servicePhone;// 电话
	public String serviceTime;// 时间
	public String serviceEmail;// 邮箱
	public String gameRecord;// 游戏记录
	public String welfare;// 福利
	public String community;// 社区
	public String customerService;// 客服
	public String points;// 积分
	/**
	 * An empty string means no logged-in account: FloatBoxManager.onPause and onResume do nothing
	 * then, and destroy resets it to "".
	 */
	public String account = "";  //账号
	/**
	 * Mode 1 uses a menu bar with account and help items; mode 2 uses expand and collapse and
	 * opens the detail page on click.
	 */
	public int mode = 1;// 浮动框模式
	public String bgPath = "";// 默认背景
	public String appiconHoverBg = "";// App图标悬浮背景
	public String appiconHoverRedPointBg = "";// App图标显示小红点悬浮背景
	public String leftMenuBarBg = "";// 左侧菜单图背景
	public String rightMenuBarBg = "";// 右侧菜单背景
	public String menuItemBg = "";// 菜单项背景
	public int menuItemTextColor = 0xffffff;// 菜单项的字体颜色
	public List<MenuItem> menuItems;// 菜单项
	public HashMap<String, String> publicMap; // 公用map集合
	public int gameId; // 游戏id
	public int packetId; // 母包id
	public String gameName; // 游戏名
	public String platform; // 平台
	public String deviceId; // 设备id
	public boolean isLandscapeMode; // 是否是横屏
	public transient AccountSwitchListener onAccountSwitchListener;// 悬浮框账号切换回调
	
	
}
