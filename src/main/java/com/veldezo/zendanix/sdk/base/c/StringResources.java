/*
 * Holds every fixed string the SDK shares: top-level keys and UI texts, then nested classes for
 * backend addresses, storage keys, intent extras, request parameters, manifest names and more UI
 * texts. Apart from UrlConstants, every field is a literal compile-time constant. Java copies such
 * constants into each class that reads them, so a changed value reaches a caller only once that
 * caller is recompiled. Many texts repeat across constants, and some field names recur in several
 * nested classes with different values, so each constant must be referenced through its own class.
 */
package com.veldezo.zendanix.sdk.base.c;

/**
 * One holder for the SDK's keys, paths and texts, grouped in nested classes by kind.
 */
public class StringResources {

    // ---- keys and ids ----
    /** Prefix of a generated account; followed by random digits, so it starts with a letter. */
    public static final String ACCOUNT_PREFIX = "zx";
    /** Action the companion app answers for a login. */
    public static final String ACTION_PROHIBITION_LOGIN = "com.veldezo.wangjinyou.action.PROHIBITION_LOGIN";
    /** Package of the companion app. */
    public static final String PACKAGE_NAME = "com.veldezo.wangjinyou";
    /** 16-character key for CipherUtils.encrypt(key, data). */
    public static final String ENCRYPT_KEY = "wjnIfvciQcpShs12";
    /** Plugin version reported when the plugin is missing. */
    public static final String DEFAULT_VERSION = "0";
    /** Platform code; parsed as an int. */
    public static final String PLATFORM = "1";
    /** Secret appended to a text before it is signed. */
    public static final String SIGN_SECRET = "zendanix_sign_secret";
    /** Name of the JavaScript bridge in the SDK's web views. */
    public static final String jsInterfaceName = "zendanix";

    // ---- UI texts ----
    public static final String accountEmptyTips = "请输入账号";
    /**
     * Its wording differs from accountFormatTips and Strings.accountFormatMsg, although all three
     * state the first-letter rule; they are separate texts, not aliases.
     */
    public static final String accountFirstLetterMsg = "账号首位必须为字母";
    public static final String accountFormatTips = "账号须以字母开头";
    /**
     * Same text as accountEmptyTips, emptyAccountMsg and Strings.accountEmptyMsg; each is its own
     * constant, so rewording one leaves the others unchanged.
     */
    public static final String accountInputEmpty = "请输入账号";
    public static final String accountInputHint = "请输入游戏账号";
    public static final String accountInputLabel = "账号";
    public static final String accountInputLink = "忘记账号？";
    public static final String accountInputSubmit = "下一步";
    /**
     * Same text as Strings.RETRIEVE_SUBTITLE_SUFFIX.
     */
    public static final String accountInputTitle = "找回密码";
    /**
     * Already ends in a colon, unlike accountText and phoneLabel, so no caller should append
     * another.
     */
    public static final String accountLabel = "账号：";
    /**
     * The 6-20 range is written into this text, into accountLengthTips and the password tips, and
     * into several texts in Strings. None of them is built from a shared number, so a new limit
     * means editing each one.
     */
    public static final String accountLengthMsg = "请输入6-20位由字母或数字组成的账号";
    /**
     * Strings.accountLengthMsg holds this text, not the text of accountLengthMsg above; equal
     * field names in the outer and nested classes do not mean equal values.
     */
    public static final String accountLengthTips = "请输入6-20位的账号";
    public static final String bindPhoneNeedsVerify = "该手机号需短信验证后绑定";
    public static final String bindPhoneNotice = "绑定手机后可用手机号登录和找回密码";
    public static final String bindPhonePrefix = "绑定手机号：";
    public static final String bindPhoneSuccess = "手机绑定成功";
    public static final String bindPhoneTip = "请先绑定手机";
    /**
     * Same text as Text.noticeCancelText, Text.loadingCancelText and Strings.CANCEL.
     */
    public static final String cancelText = "取消";
    /**
     * One of the security-center labels that must stay distinct; that rule is written at
     * sendSmsCodeText, far below this line.
     */
    public static final String changePasswordText = "修改密码";
    /**
     * Also bound by the distinct-label rule at sendSmsCodeText. It shares its text with
     * Strings.CONFIRM, Text.noticeConfirmText and other confirm labels, which are separate
     * constants.
     */
    public static final String confirmText = "确定";
    /**
     * Worded differently from Text.noticeDefaultInfo, the other default dialog question.
     */
    public static final String dialogMessage = "确定要继续吗？";
    public static final String dialogTitle = "提示";
    public static final String emptyAccountMsg = "请输入账号";
    /**
     * Despite the word empty in its name, the text reports that setting the pay password failed;
     * it is not a prompt for missing input.
     */
    public static final String emptyCoinPasswordTip = "支付密码设置失败，请稍后再试";
    public static final String emptyLoginPasswordTip = "请输入登录密码";
    public static final String emptyNewPasswordTip = "请输入新密码";
    public static final String emptyOldPasswordTip = "请输入旧密码";
    /**
     * Same text as passwordEmptyTips and Strings.passwordEmptyMsg. Strings.emptyPasswordMsg,
     * despite its matching name, asks for a new password instead.
     */
    public static final String emptyPasswordMsg = "请输入密码";
    /**
     * Same text as phoneHint, verifyCodeHint and the code-empty texts in StringRes and Strings.
     */
    public static final String emptyVerifyCodeTip = "请输入验证码";
    public static final String phoneVerifyTitle = "手机验证";
    /**
     * Has no colon, unlike accountLabel; choose between them by whether the layout supplies its
     * own separator.
     */
    public static final String accountText = "账号";
    /**
     * Ends without a space, so whatever follows it is joined on directly.
     */
    public static final String smsSentToPrefix = "验证码将发送至";
    /**
     * Same text as sendSmsCodeText below, but a separate constant outside the distinct-label rule,
     * so changing one leaves the other as it was.
     */
    public static final String sendVerifyCodeText = "发送验证码";
    public static final String invalidCharsTips = "账号和密码只能包含字母和数字";
    public static final String invalidLoginPasswordTip = "请输入6-20位登录密码";
    public static final String invalidNewPasswordTip = "请输入6-20位新密码";
    public static final String invalidPayPasswordTip = "请输入6-20位支付密码";
    public static final String invalidPhoneTip = "请输入正确的手机号";
    public static final String loginPasswordSetSuccessTip = "登录密码设置成功";
    public static final String loginPasswordTabText = "登录密码";
    public static final String needContactTip = "请联系客服修改登录密码";
    /**
     * States the character rule only; the 6-20 length is covered by invalidNewPasswordTip.
     */
    public static final String newPasswordFormatTip = "新密码只能由字母和数字组成";
    public static final String passwordChangedTip = "密码修改成功";
    public static final String passwordEmptyTips = "请输入密码";
    /**
     * Same name as Strings.passwordFormatMsg but different wording; both state the 6-20
     * letter-and-digit rule.
     */
    public static final String passwordFormatMsg = "请输入6-20位由字母或数字组成的密码";
    public static final String payPasswordSetSuccessTip = "支付密码设置成功";
    public static final String payPasswordTabText = "支付密码";
    /** Hint of the code row and the empty-code message. */
    public static final String phoneHint = "请输入验证码";
    /** Callers add the colon. */
    public static final String phoneLabel = "手机号";
    public static final String phoneVerifyTip = "为了账号安全，请先验证手机";
    public static final String registerButtonText = "立即注册";
    public static final String registerTips = "注册后请牢记账号和密码";
    public static final String registerTitle = "注册账号";
    /** Format; %s is the number of codes left today. */
    public static final String resendFormat = "输入验证码（今日还可获取%s次）";
    public static final String securityCenterTitle = "安全中心";
    /**
     * Same name and text as Strings.sendCodeText, while sendVerifyCodeText and sendSmsCodeText
     * hold a different text.
     */
    public static final String sendCodeText = "获取验证码";
    // The security center tells its buttons apart by label: sendSmsCodeText, setPayPasswordText,
    // confirmText and changePasswordText must stay different from each other.
    public static final String sendSmsCodeText = "发送验证码";
    public static final String setLoginPasswordTip = "请设置登录密码";
    /**
     * Differs from payPasswordTabText, the tab text for the same password.
     */
    public static final String setPayPasswordText = "设置支付密码";
    /** Format; %s is the number of codes left today. */
    public static final String smsCodeHintFormat = "输入验证码（今日还可获取%s次）";
    public static final String submitText = "提交";
    public static final String switchAccountTips = "确定要切换账号吗？";
    public static final String switchAccountTitle = "切换账号";
    /**
     * Worded differently from Strings.CLICK_TOO_FAST, the other too-fast message.
     */
    public static final String tooFrequentMsg = "操作过于频繁，请稍后再试";
    public static final String unbindPhoneTip = "解绑后将不能用该手机号登录和找回密码";
    public static final String unbindPhoneTitle = "解绑手机";
    public static final String unbindSuccess = "手机解绑成功";
    /**
     * Despite Hint in its name, its text is the same request as emptyVerifyCodeTip;
     * Strings.codeHint is the shorter hint form.
     */
    public static final String verifyCodeHint = "请输入验证码";

    /**
     * Backend addresses. BASE_URL comes from the system property {@code zendanix.base.url}, read
     * once when this class is first used; set the property before that.
     */
    public static class UrlConstants {
        /**
         * A method call, not a literal, so this and every address below are computed when
         * UrlConstants is initialised and are never copied into callers at compile time. Each path
         * starts with a slash, so the base must not end with one: with a base B, APP_CONFIG
         * becomes B followed by /sdk/app/config.
         */
        public static final String BASE_URL = System.getProperty("zendanix.base.url", "http://127.0.0.1:8080");
        public static final String APP_CONFIG = BASE_URL + "/sdk/app/config";
        /** The caller appends the query. */
        public static final String DOWNLOAD_RESULT = BASE_URL + "/sdk/wjy/download_url";
        public static final String GET_VERIFY_CODE = BASE_URL + "/sdk/verify/image_code";
        public static final String INIT_REMARK_MSG = BASE_URL + "/sdk/init/remark_msg";
        /**
         * SEND_SMS and SEND_MSG have near-identical names but different paths, one under sms and
         * one under notice.
         */
        public static final String SEND_SMS = BASE_URL + "/sdk/sms/send";
        /** The caller appends the query. */
        public static final String SERVICE_CENTER_URL = BASE_URL + "/h5/service_center";
        /**
         * These three share the prevent path segment; their lower camel-case names are plain
         * static fields like the upper-case ones.
         */
        public static final String checkAgeWarningTips = BASE_URL + "/sdk/prevent/age_warning_tips";
        public static final String otherRealName = BASE_URL + "/sdk/prevent/real_name";
        public static final String upLoadOnlineTime = BASE_URL + "/sdk/prevent/online_time";
        /**
         * Lies under the h5 tree, like SERVICE_CENTER_URL and the float pages, rather than under
         * the sdk API tree.
         */
        public static final String officialWebsiteUrl = BASE_URL + "/h5/official";
        /**
         * INIT_REMARK_MSG begins with this exact text, so a prefix match on INIT also matches it.
         */
        public static final String INIT = BASE_URL + "/sdk/init";
        public static final String UPDATE_APP = BASE_URL + "/sdk/app/update";
        public static final String PLUGIN_REPORT = BASE_URL + "/sdk/plugin/report";
        // login area
        public static final String LOGIN = BASE_URL + "/sdk/login/account";
        public static final String LOGIN_MOBILE = BASE_URL + "/sdk/login/mobile";
        public static final String REGISTER = BASE_URL + "/sdk/register/account";
        public static final String REGISTER_FAST = BASE_URL + "/sdk/register/fast";
        /**
         * Its path is /sdk/gateway/phone, which BIND_PHONE does not share despite both mentioning
         * a gateway.
         */
        public static final String MOBILE_GATEWAY_NO_SESSION_AUTH_MEM = BASE_URL + "/sdk/gateway/phone";
        public static final String CHECK_VIP_GIFT = BASE_URL + "/sdk/vip/gift_check";
        public static final String SEND_MSG = BASE_URL + "/sdk/notice/msg";
        public static final String LOGIN_POP = BASE_URL + "/sdk/login/pop";
        /**
         * FIND_PASSWORD, RESET_LOGIN_PASSWORD and CHANGE_PAY_PASSWORD all sit under /sdk/password.
         */
        public static final String FIND_PASSWORD = BASE_URL + "/sdk/password/find";
        public static final String RESET_LOGIN_PASSWORD = BASE_URL + "/sdk/password/reset";
        public static final String SEND_EMAIL = BASE_URL + "/sdk/email/send";
        public static final String VERIFY_EMAIL = BASE_URL + "/sdk/email/verify";
        /**
         * BIND_PHONE and BINDING_PHONE have near-identical names but different paths, bind_gateway
         * and bind.
         */
        public static final String BIND_PHONE = BASE_URL + "/sdk/phone/bind_gateway";
        public static final String BINDING_PHONE = BASE_URL + "/sdk/phone/bind";
        // floatview area
        public static final String ADD_PROBLEM_SCORE = BASE_URL + "/sdk/service/problem_score";
        public static final String CHANGE_PAY_PASSWORD = BASE_URL + "/sdk/password/pay";
        public static final String UNBIND_PHONE = BASE_URL + "/sdk/phone/unbind";
        /** Float box pages; the tab adds the common parameters and the session as a query. */
        public static final String FLOAT_GIFT_URL = BASE_URL + "/h5/float/gift";
        public static final String FLOAT_MSGS_URL = BASE_URL + "/h5/float/msgs";
        public static final String FLOAT_ARTICLES_URL = BASE_URL + "/h5/float/articles";
        public static final String FLOAT_FORUM_URL = BASE_URL + "/h5/float/forum";
        public static final String FLOAT_WELFARE_URL = BASE_URL + "/h5/float/welfare";
        public static final String FLOAT_COMMUNITY_URL = BASE_URL + "/h5/float/community";
        /**
         * Lacks the FLOAT_ prefix, like the three fields after it, yet all four live under
         * /h5/float with the pages above.
         */
        public static final String VOUCHERS_URL = BASE_URL + "/h5/float/vouchers";
        public static final String WANGYOUBI_URL = BASE_URL + "/h5/float/wangyoubi";
        public static final String POINTS_URL = BASE_URL + "/h5/float/points";
        public static final String GAME_RECORD_URL = BASE_URL + "/h5/float/game_record";
    }

    /** Keys of stored SDK state and of the per-device login record. */
    public static class DeviceKeys {
        /**
         * Values here name stored entries. Renaming one leaves data saved under the old name
         * unread, since lookups then use the new name.
         */
        public static final String AUTO_LOGIN = "auto_login";
        public static final String KEY = "key";
        public static final String NAME = "name";
        public static final String PASSWORD = "password";
        /**
         * Same value as PrefKeys.PHONE and ExtraKeys.PHONE.
         */
        public static final String PHONE = "phone";
        public static final String USER_LIST = "user_list";
        public static final String DOUBTABLE_ID = "doubtable_id";
        /**
         * Same field name as ParamKeys.channelKey but a different value: channel_info versus
         * channel.
         */
        public static final String channelKey = "channel_info";
        public static final String deviceCollectedKey = "device_collected";
        /**
         * Its value is device_code, while ParamKeys.deviceIdKey is device_id: equal field names,
         * different keys.
         */
        public static final String deviceIdKey = "device_code";
        public static final String deviceInfoKey = "device_info";
        public static final String initializedKey = "sdk_initialized";
        public static final String permissionKey = "permission_asked";
        /**
         * Field name and value differ; the stored entry is named by the value.
         */
        public static final String sdkIdentifyKey = "sdk_config";
        /**
         * Same value as ParamKeys.subjectIdKey, though one names a stored entry and the other a
         * request key.
         */
        public static final String subjectIdKey = "subject_id";
    }

    /** Keys of stored flags and settings. */
    public static class PrefKeys {
        /** Same as the literal "phone" some callers use. */
        public static final String PHONE = "phone";
        /**
         * Same storage rule as DeviceKeys: a renamed value leaves entries saved under the old name
         * unread.
         */
        public static final String FLOAT_PARAM_SAVE_KEY = "float_box_param";
        public static final String ageWarningShownKey = "age_warning_shown";
        public static final String authorizationShownKey = "authorization_shown";
        public static final String loginFlagKey = "login_flag";
        public static final String loginParamKey = "login_param";
        public static final String loginPendingKey = "login_pending";
        public static final String loginTimeKey = "login_time";
        public static final String loginTypeKey = "login_type";
        /** Suffix after the user's id. */
        public static final String vipGiftTimeKey = "_vip_gift_time";
    }

    /** Intent extras. */
    public static class ExtraKeys {
        /**
         * WebActivity.onCreate reads TITLE, URL, PHONE and IS_HTML, so a sender must use these
         * constants. With IS_HTML true, the URL extra carries HTML markup, not an address.
         */
        public static final String TITLE = "title";
        public static final String URL = "url";
        public static final String PHONE = "phone";
        public static final String IS_HTML = "is_html";
        public static final String REMARK_URL = "remark_url";
        public static final String REMARK_TEXT = "remark_text";
        public static final String REMARK_RTOP = "remark_rtop";
        public static final String REMARK_RBOM = "remark_rbom";
        /** Same as the literal "code" the float box sender writes. */
        public static final String DETAIL_PAGE = "code";
        /** Same as the literal "icons" the float box sender writes. */
        public static final String DETAIL_PAGES = "icons";
        public static final String EXTRA_REG_STATUS = "reg_status";
        /**
         * Its value is permissions, distinct from DeviceKeys.permissionKey, which names the stored
         * permission_asked entry.
         */
        public static final String permissionsKey = "permissions";
        public static final String ACCOUNT = "account";
        public static final String SECURITY_TYPE = "security_type";
        public static final String showRefresh = "show_refresh";
    }

    /** JSON keys of requests and answers. */
    public static class ParamKeys {
        /**
         * All values are lower snake case, whatever the case of the field name.
         */
        public static final String REPORT_TYPE = "report_type";
        public static final String GAME_ORDER_ID = "game_order_id";
        /**
         * GAME_ROLE and roleInfoKey are different keys: game_role and role_info.
         */
        public static final String GAME_ROLE = "game_role";
        public static final String SCORE = "score";
        public static final String GRADE = "grade";
        public static final String SPREAD_ID = "spread_id";
        public static final String REFER = "refer";
        public static final String TAG = "tag";
        /**
         * TITLE and URL repeat the values of ExtraKeys.TITLE and ExtraKeys.URL but are independent
         * constants.
         */
        public static final String TITLE = "title";
        public static final String CHECK_VALUE = "check_value";
        public static final String DATA = "data";
        public static final String URL = "url";
        public static final String DESCRIPTION = "description";
        public static final String EXPIRE_TIME = "expire_time";
        public static final String KEY_USER_ID = "user_id";
        public static final String KEY_PARAMS = "params";
        public static final String ROLE_RANK = "role_rank";
        public static final String appIdKey = "app_id";
        public static final String channelKey = "channel";
        public static final String coreUserKey = "core_user";
        public static final String deviceIdKey = "device_id";
        public static final String extraKey = "extra";
        public static final String gameIdKey = "game_id";
        public static final String openIdKey = "open_id";
        public static final String roleIdKey = "role_id";
        public static final String roleInfoKey = "role_info";
        public static final String roleNameKey = "role_name";
        public static final String serverIdKey = "server_id";
        public static final String sessionIdKey = "session_id";
        public static final String signKey = "sign";
        public static final String statusKey = "status";
        public static final String subjectIdKey = "subject_id";
        public static final String timestampKey = "timestamp";
        public static final String typeKey = "type";
        public static final String vipLevelKey = "vip_level";
    }

    /** Manifest meta-data names. */
    public static class MetaDataKeys {
        public static final String packageIdKey = "ZENDANIX_PACKAGE_ID";
        public static final String gameIdKey = "ZENDANIX_GAME_ID";
    }

    /** Intent types. */
    public static class IntentTypes {
        public static final String USER_CENTER = "user_center";
    }

    /** Texts of the notice and loading dialogs. */
    public static class Text {
        /**
         * Every text here equals an outer constant (dialogTitle, cancelText or confirmText) except
         * noticeDefaultInfo, which differs from dialogMessage.
         */
        public static final String noticeTitle = "提示";
        public static final String noticeDefaultInfo = "是否继续？";
        public static final String noticeCancelText = "取消";
        public static final String noticeConfirmText = "确定";
        public static final String loadingCancelText = "取消";
    }

    /** Texts of the phone unbinding page. */
    public static class StringRes {
        /**
         * Same text as the outer unbindPhoneTitle; the two constants change independently.
         */
        public static final String unbindPhoneTitle = "解绑手机";
        public static final String unbindButtonText = "解除绑定";
        /**
         * Same text as emptyVerifyCodeTip and the other code-empty prompts.
         */
        public static final String verifyCodeEmptyTip = "请输入验证码";
        /** Message of the success tip. */
        public static final String unbindSuccessTitle = "手机解绑成功";
        /** Button of the success tip. */
        public static final String unbindSuccessMessage = "确定";
    }

    /**
     * UI texts. In a BigTipsView(context, message, buttonText), tipTitle and successTitle are
     * messages and tipContent and okButtonText are button labels.
     */
    public static class Strings {
        /**
         * CANCEL and CONFIRM carry the same texts as the outer cancelText and confirmText.
         */
        public static final String CANCEL = "取消";
        public static final String CONFIRM = "确定";
        /** Starts the companion app's login. */
        public static final String CANCEL_TEXT = "去登录";
        /** Ends the login. */
        public static final String OK_TEXT = "我知道了";
        public static final String TITLE_TEXT = "温馨提示";
        public static final String MESSAGE_TEXT = "本游戏暂不支持该账号登录，请通过万精游登录";
        public static final String HELP_TEXT = "查看帮助";
        /**
         * Same text as INPUT_IMAGE_CODE; IMAGE_CODE_HINT below is the hint form, equal to
         * imageCodeHint.
         */
        public static final String IMAGE_CODE_EMPTY_TIP = "请输入图片验证码";
        public static final String IMAGE_CODE_HINT = "输入图片验证码";
        public static final String INFO_TITLE = "星游账号信息";
        public static final String INFO_ACCOUNT_LABEL = "账号：";
        public static final String INFO_PASSWORD_LABEL = "密码：";
        public static final String INFO_TIME_LABEL = "时间：";
        public static final String MSG_DOWNLOAD_COMPLETE = "下载完成";
        public static final String MSG_DOWNLOAD_FAILED = "下载失败";
        public static final String MSG_REGISTER_HINT = "已为您生成账号和密码，请牢记";
        public static final String OK_BUTTON = "确定";
        public static final String REG_SUCCESS_MSG = "注册成功";
        public static final String SEND_SMS = "发送短信";
        public static final String TEXT = "提示";
        /**
         * A label ending in a colon; DeviceKeys.NAME, with the same field name, is a storage key.
         */
        public static final String NAME = "姓名：";
        public static final String CLICK_TOO_FAST = "点击过快，请稍后再试";
        /**
         * IMAGE_CODE_EMPTY_LOG and PHONE_INVALID_LOG word their messages differently from the
         * matching tips shown to the user.
         */
        public static final String IMAGE_CODE_EMPTY_LOG = "图片验证码为空";
        public static final String INPUT_IMAGE_CODE = "请输入图片验证码";
        /**
         * Carries the 6-20 range in its text, like PASSWORD_LENGTH_INVALID and the outer password
         * tips.
         */
        public static final String NEW_PASSWORD_HINT = "6-20位的新密码";
        /**
         * Asks for a new password, as Strings.emptyPasswordMsg does; the outer passwordEmptyTips
         * asks for a password in general.
         */
        public static final String PASSWORD_EMPTY = "请输入新密码";
        public static final String PASSWORD_INVALID_CHARS = "密码只能由字母和数字组成";
        public static final String PASSWORD_LENGTH_INVALID = "请输入6-20位的密码";
        public static final String PHONE_INVALID = "请输入正确的手机号";
        public static final String PHONE_INVALID_LOG = "手机号格式错误";
        /**
         * PREFIX, LINK and SUFFIX carry no spaces, so they join directly when set side by side in
         * that order.
         */
        public static final String RETRIEVE_SUBTITLE_PREFIX = "未绑定手机？";
        public static final String RETRIEVE_SUBTITLE_LINK = "联系客服";
        public static final String RETRIEVE_SUBTITLE_SUFFIX = "找回密码";
        public static final String SERVICE_CENTER = "客服中心";
        /** Format; %s is the number of codes left today. */
        public static final String SMS_TIMES_HINT_FORMAT = "输入验证码（今日还可获取%s次）";
        public static final String SUBMIT_RETRIEVE = "重置并登录";
        public static final String VERIFY_CODE_EMPTY = "请输入验证码";
        public static final String okButtonText = "确定";
        /**
         * A hint for a phone number, while the outer phoneHint, with the same name, is the code
         * hint.
         */
        public static final String phoneHint = "输入手机号";
        public static final String phoneInvalidTip = "请输入正确的手机号";
        public static final String realNameTitle = "实名认证";
        /** Format; %s is the number of codes left today. */
        public static final String remainingTimesFormat = "输入验证码（今日还可获取%s次）";
        public static final String scoreTitle = "请为本次服务评分";
        public static final String sendCodeText = "获取验证码";
        public static final String submitText = "提交";
        public static final String tip = "请牢记您的账号和密码";
        public static final String tipTitle = "恭喜！实名认证成功";
        public static final String title = "注册账号";
        public static final String accountEmptyMsg = "请输入账号";
        public static final String accountFormatMsg = "账号须以字母开头";
        public static final String accountInfoTitle = "账号信息";
        public static final String accountLabel = "账号：";
        public static final String accountLengthMsg = "请输入6-20位的账号";
        public static final String accountRegister = "账号注册";
        public static final String accountTip = "如需修改实名信息请联系客服";
        public static final String authorizeHint = "授权后将使用本机号码一键注册";
        public static final String bindPhoneTitle = "绑定手机";
        public static final String bindSuccessTip = "手机绑定成功";
        /** Format; %s is the number of codes left today. */
        public static final String codeCountdownFormat = "输入验证码（今日还可获取%s次）";
        public static final String codeEmptyTip = "请输入验证码";
        /** Plain hint. */
        public static final String codeHint = "输入验证码";
        /** Format; %s is the send's sequence number (the SMS reply's times). */
        public static final String codeHintFormat = "请输入序号为%s的验证码";
        public static final String confirmButtonText = "使用该手机号";
        public static final String confirmText = "确定";
        public static final String confirmTipTop = "检测到本机保存的手机号";
        public static final String confirmTipBottom = "是否使用该手机号快速登录？";
        public static final String downloadNoticeTitle = "下载提示";
        public static final String downloadNoticeContent = "当前为非WiFi网络，继续下载将消耗流量，是否继续？";
        public static final String emptyCodeMsg = "请输入验证码";
        public static final String emptyCodeMessage = "请输入验证码";
        public static final String emptyPasswordMsg = "请输入新密码";
        public static final String headerTitle = "绑定手机";
        public static final String idCardLabel = "身份证号：";
        public static final String idNumberEmptyTip = "请输入身份证号码";
        public static final String idNumberInvalidTip = "请输入正确的身份证号码";
        public static final String imageCodeHint = "输入图片验证码";
        /**
         * States a four-digit code, so a different code length needs this text edited.
         */
        public static final String invalidCodeLengthMsg = "请输入4位数字的验证码";
        public static final String invalidPasswordCharsMsg = "密码只能由字母和数字组成";
        public static final String invalidPasswordLengthMsg = "请输入6-20位的密码";
        public static final String invalidType = "页面类型无效";
        public static final String loginSuccessMsg = "登录成功";
        public static final String missingAccountMsg = "账号或密码为空，请重新登录";
        /**
         * Spells out MetaDataKeys.packageIdKey's value as written text rather than referencing it,
         * so it does not follow a rename of that key.
         */
        public static final String missingPackageIdTip = "未配置包号 ZENDANIX_PACKAGE_ID";
        public static final String notPhoneLoginButtonText = "不是我的手机号";
        public static final String officialWebsiteText = "进入官网";
        public static final String passwordEmptyMsg = "请输入密码";
        public static final String passwordFormatMsg = "密码只能由6-20位字母和数字组成";
        public static final String ratingThanks = "感谢您的评价";
        public static final String registerText = "注册";
        public static final String requestFailed = "请求失败，请稍后再试";
        /**
         * Has no leading space, so a score of 5 followed by it shows the digit and the unit
         * joined.
         */
        public static final String scoreUnit = "分";
        public static final String skipAuthorize = "跳过";
        public static final String successTitle = "手机绑定成功";
        public static final String tipText = "暂无内容";
        public static final String tipContent = "确定";
        /**
         * Begins with a comma, so it reads right only after a name: for a nickname N the text is
         * N, then the comma, then the greeting.
         */
        public static final String welcomeSuffix = "，欢迎回来";
    }
}
