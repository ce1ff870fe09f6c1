/*
 * Holds only constants, grouped into static nested classes: widget id strings, one XML file name,
 * Chinese display texts, integer codes, color integers, and asset file names split into nine-patch
 * and plain images. There are no methods and no mutable state, so callers simply read the fields.
 * Every field except UiStrings.SHARED_TEXT is a static final primitive or String set from a
 * literal. That makes it a compile-time constant that Java copies into each class reading it, so
 * after changing a value those classes must be recompiled or they keep the old one. Several
 * differently named fields share a value, so two names do not guarantee two distinct keys.
 */
package com.veldezo.zendanix.sdk.base.c;

/**
 * The outer class declares nothing but nested classes, and each is static, so a field is reached
 * as ResourceKeys.WidgetIds.BTN_LOGIN without creating an instance of either class.
 */
public class ResourceKeys {
    /**
     * Widget id strings, all lowercase words joined by hyphens. Distinctness is by value, not by
     * name: the two _ALT fields at the end repeat earlier values, so any lookup keyed on the
     * string treats each pair as one id.
     */
    public static class WidgetIds {
        public static final String BTN_REGISTER = "btn-register";
        public static final String BTN_PHONE_REGISTER = "btn-phone-register";
        public static final String BTN_EXIT = "btn-exit";
        /**
         * This id and PHONE_REGISTER_IMAGE_CLOSE, USER_INFO_IMAGE_CLOSE, MAKE_SURE_IMAGE_CLOSE and
         * DIALOG_IMAGE_CLOSE all hold different strings, so matching on one of them never matches
         * another.
         */
        public static final String IMAGE_CLOSE = "image-close";

        // 手机注册中用到的
        public static final String PHONE_REGISTER_IMAGE_CLOSE = "phone-register-image-close";
        public static final String PHONE_REGISTER_BTN_AUTHORIZATION = "phone-register-btn-authorization";

        // 用户中心中用到的
        public static final String FLOAT_IMAGE_ACCOUNT = "float-image-account";
        public static final String USER_INFO_SWITCH_ACCOUNT = "user-info-switch-account";
        public static final String USER_INFO_IMAGE_CLOSE = "user-info-image-close";

        // 是否切换账号对话框中用到的
        public static final String MAKE_SURE_SWITCH_ACCOUNT = "make-sure-switch-account";
        public static final String MAKE_SURE_IMAGE_CLOSE = "make-sure-image-close";

        // 实名认证界面
        public static final String CERTIFICATION_EDIT_NAME = "certification-edit-name";
        public static final String CERTIFICATION_EDIT_ID = "certification-edit-id";
        public static final String CERTIFICATION_BTN_SURE = "certification-btn-sure";

        //支付界面
        public static final String PAYMENT_NOW_WECHAT = "payment-now-wechat";
        public static final String PAYMENT_ALIPAY_WAP = "payment-alipay-wap";
        public static final String PAYMENT_ALIPAY_H5 = "payment-alipay-h5";
        public static final String PAYMENT_UPMP = "payment-upmp";
        public static final String PAYMENT_WANYOUBI = "payment-wanyoubi";
        public static final String PAYMENT_DAIJINJUAN = "payment-daijinjuan";
        public static final String PAYMENT_MANUALPAY = "payment-manualpay";
        public static final String PAYMENT_MAKE_SURE = "payment-make-sure";
        /**
         * Sits among the payment ids yet has no payment prefix in its name; no other id here
         * shares its value.
         */
        public static final String DIALOG_IMAGE_CLOSE = "dialog-image-close";

        //登录界面
        public static final String EDIT_ACCOUNT = "edit-account";
        public static final String EDIT_PASSWORD = "edit-password";
        public static final String BTN_LOGIN = "btn-login";
        public static final String TEXT_ACCOUNT_REGISTER = "text-account-register";
        public static final String TEXT_PHONE_REGISTER = "text-phone-register";


        public static final String IMAGE_BACK = "image-back";
        /**
         * Same value as EDIT_ACCOUNT, and EDIT_PASSWORD_ALT matches EDIT_PASSWORD. Equal String
         * constants are interned, so EDIT_ACCOUNT == EDIT_ACCOUNT_ALT is true, and a map keyed by
         * these ids ends up with one entry for each pair.
         */
        public static final String EDIT_ACCOUNT_ALT = "edit-account";
        public static final String EDIT_PASSWORD_ALT = "edit-password";

    }

    /**
     * The only XML name here; it is a bare file name with no directory part.
     */
    public static class XmlNames {
        public static final String ATTRS_XML_FILE = "attrs.xml";
    }

    /**
     * Chinese texts shown to users: button labels, input hints, results and progress messages.
     * Texts such as PASSWORD_RULE_LETTER_FIRST describe an input rule, but this class checks
     * nothing, so if a rule changes its text has to be edited separately.
     */
    public static class UiStrings {
        public static final String VERIFY_AND_ENTER_GAME = "验证并进入游戏";
        public static final String FINISH_BINDING = "完成绑定";
        public static final String RESET_AND_LOGIN = "重置并登录";
        public static final String VERIFY_NOW = "立即验证";
        public static final String CONFIRM = "确定";
        public static final String OTHER_LOGIN_METHODS = "其他登录方式";
        public static final String FIND_PASSWORD = "找回密码";
        /**
         * The parentheses are full-width characters and part of the value; swapping in ASCII ones
         * gives a different string of different display width.
         */
        public static final String NO_REGISTRATION_NEEDED = "（无需注册）";
        /**
         * Same words as PASSWORD_6_20_HINT, padded with three spaces on each side. Trimming would
         * make the two equal, so the padding is the only difference and must be kept.
         */
        public static final String PASSWORD_6_20_SPACED = "   6-20位的密码   ";
        public static final String ACCOUNT_OR_PHONE_HINT = "星游账号/手机号";
        public static final String PASSWORD_6_20_HINT = "6-20位的密码";
        public static final String ENTER_PHONE_HINT = "输入手机号";
        public static final String ENTER_VERIFY_CODE_HINT = "输入验证码";
        public static final String PASSWORD_RULE_LETTER_FIRST = "6-20位字母、数字,首位为字母";
        /**
         * Duplicate of PASSWORD_6_20_HINT, just as ENTER_PHONE_HINT_ALT repeats ENTER_PHONE_HINT.
         * Editing one field of a pair leaves its twin unchanged, so code using different names can
         * drift apart.
         */
        public static final String PASSWORD_6_20_HINT_ALT = "6-20位的密码";
        public static final String OLD_PASSWORD_6_20 = "6-20位的旧密码";
        public static final String NEW_PASSWORD_6_20 = "6-20位的新密码";
        /**
         * Not equal to ENTER_4_DIGIT_SMS_CODE_ALT despite the similar name: both ask for the
         * 4-digit SMS code, but the wording differs, so the two strings compare unequal.
         */
        public static final String ENTER_4_DIGIT_SMS_CODE = "请输入4位短信验证码";
        public static final String ENTER_ACCOUNT_RULE = "请输入6-20位字母、数字的账号";
        public static final String ENTER_4_DIGIT_VERIFY_CODE = "请输入4位数字的验证码";
        public static final String ENTER_ID_NAME = "输入身份证上的姓名";
        public static final String ENTER_ID_NUMBER = "输入身份证号码";
        public static final String ENTER_PHONE_HINT_ALT = "输入手机号";
        public static final String ENTER_4_DIGIT_SMS_CODE_ALT = "输入4位数字的短信验证码";
        public static final String PASSWORD_6_20_LOGIN = "6-20位的登录密码";
        public static final String REAL_NAME_SUCCESS = "恭喜!实名认证成功";
        public static final String LOGIN = "登录";
        public static final String SEND = "发送";
        public static final String OTHER_WAY = "其他方式";

        public static final String PHONE_LOGIN = "手机号登录";
        public static final String PHONE_ONE_KEY_LOGIN = "手机一键登录";
        public static final String AUTHORIZE = "授权";
        public static final String SEND_VERIFY_CODE = "发送验证码";
        public static final String REGISTER_ACCOUNT = "注册账号";
        public static final String USER_AGREEMENT = "用户协议";

        public static final String ACCOUNT_SECURITY_LOW = "账号安全性低";
        public static final String SKIP_VERIFY_BINDING = "免验证绑定";
        public static final String SMS_VERIFY = "短信验证";
        public static final String RESET_PASSWORD = "重置密码";

        public static final String CONTACT_SERVICE = "联系客服";
        public static final String PACKAGE_INFO = "包体信息";
        /**
         * The one value not written as a literal: it is read from StringResources.Strings.TEXT. It
         * follows that field, and whether it is inlined into callers depends on how that field is
         * declared.
         */
        public static final String SHARED_TEXT = StringResources.Strings.TEXT;

        public static final String EXIT_GAME_CONFIRM = "是否退出游戏，返回登录界面";

        public static final String PHONE_BIND_SUCCESS = "手机绑定成功";
        public static final String PHONE_UNBIND_SUCCESS = "手机解绑成功";
        public static final String PHONE_ONE_KEY_REGISTER = "手机一键注册";

        /**
         * The progress texts from here to PAYING all end in three ASCII dots rather than a single
         * ellipsis character, so a check for a trailing '...' matches each of them.
         */
        public static final String INITIALIZING = "初始化...";
        public static final String LOGGING_IN = "登录中...";
        public static final String REGISTERING = "注册中...";
        public static final String LOADING = "加载中...";
        public static final String VERIFYING = "验证中...";
        public static final String REQUESTING = "请求中...";
        public static final String SUBMITTING = "提交中...";
        public static final String PAYING = "支付中...";
    }

    /**
     * Integer codes whose names just spell their values, so a name says nothing about meaning. The
     * values are sparse, with gaps such as 10 to 15, 26 to 31 and 42 to 47, and the declaration
     * order is not numeric.
     */
    public static class Codes {
        public static final int CODE_9 = 9;
        public static final int CODE_16 = 16;
        public static final int CODE_17 = 17;
        public static final int CODE_18 = 18;
        public static final int CODE_19 = 19;
        public static final int CODE_20 = 20;
        public static final int CODE_21 = 21;
        public static final int CODE_22 = 22;
        public static final int CODE_23 = 23;
        public static final int CODE_24 = 24;
        public static final int CODE_25 = 25;

        public static final int CODE_32 = 32;
        public static final int CODE_33 = 33;
        public static final int CODE_34 = 34;
        /**
         * Repeats CODE_19. Because both are constants with the same value, a switch listing case
         * CODE_19 and case CODE_19_ALT fails to compile as a duplicate case label; the same holds
         * for CODE_134 and its _B to _E copies.
         */
        public static final int CODE_19_ALT = 19;

        public static final int CODE_36 = 36;
        public static final int CODE_37 = 37;
        public static final int CODE_38 = 38;
        public static final int CODE_39 = 39;
        public static final int CODE_40 = 40;
        public static final int CODE_41 = 41;
        /**
         * Placed between 41 and 48 although its value is 73. Placement has no effect, but reading
         * the list in order will not find it where the numbers suggest.
         */
        public static final int CODE_73 = 73;
        public static final int CODE_48 = 48;
        public static final int CODE_49 = 49;
        public static final int CODE_50 = 50;
        public static final int CODE_51 = 51;
        /**
         * Together with CODE_9 at the top of the class, these cover 1 to 9 without a gap, even
         * though they are declared far apart.
         */
        public static final int CODE_1 = 1;
        public static final int CODE_2 = 2;
        public static final int CODE_3 = 3;
        public static final int CODE_4 = 4;
        public static final int CODE_5 = 5;
        public static final int CODE_6 = 6;
        public static final int CODE_7 = 7;
        public static final int CODE_8 = 8;

        public static final int CODE_97 = 97;
        public static final int CODE_98 = 98;
        public static final int CODE_99 = 99;
        public static final int CODE_100 = 100;
        public static final int CODE_101 = 101;
        public static final int CODE_102 = 102;
        public static final int CODE_103 = 103;
        public static final int CODE_104 = 104;
        public static final int CODE_105 = 105;
        public static final int CODE_112 = 112;
        public static final int CODE_113 = 113;
        public static final int CODE_114 = 114;
        public static final int CODE_115 = 115;
        public static final int CODE_116 = 116;
        public static final int CODE_117 = 117;
        public static final int CODE_118 = 118;
        public static final int CODE_119 = 119;
        public static final int CODE_128 = 128;
        public static final int CODE_129 = 129;
        public static final int CODE_130 = 130;
        public static final int CODE_133 = 133;
        public static final int CODE_134 = 134;
        /**
         * Four more names for 134, five in all with CODE_134. A comparison against any of them
         * matches the same input: a received 134 equals CODE_134_B and CODE_134_E alike.
         */
        public static final int CODE_134_B = 134;
        public static final int CODE_134_C = 134;
        public static final int CODE_134_D = 134;
        public static final int CODE_134_E = 134;

        public static final int CODE_52 = 52;
        public static final int CODE_53 = 53;
        public static final int CODE_54 = 54;
        public static final int CODE_55 = 55;
        public static final int CODE_56 = 56;
        public static final int CODE_57 = 57;




        public static final int CODE_64 = 64;
        public static final int CODE_65 = 65;
        public static final int CODE_66 = 66;
        public static final int CODE_67 = 67;
        public static final int CODE_68 = 68;
        public static final int CODE_69 = 69;
        public static final int CODE_70 = 70;




        public static final int CODE_80 = 80;
        public static final int CODE_81 = 81;
        /**
         * 71 and 72 follow 81 rather than 70; as with CODE_73, the order here is only textual.
         */
        public static final int CODE_71 = 71;
        public static final int CODE_72 = 72;
        public static final int CODE_82 = 82;
        public static final int CODE_83 = 83;


        public static final int CODE_84 = 84;
        public static final int CODE_85 = 85;
        public static final int CODE_86 = 86;
        public static final int CODE_87 = 87;
        public static final int CODE_88 = 88;
        public static final int CODE_89 = 89;
        public static final int CODE_96 = 96;
        /**
         * 135 to 137 come after 96, then 144 and 145 end the list; 131, 132 and 138 to 143 have no
         * constant.
         */
        public static final int CODE_135 = 135;
        public static final int CODE_136 = 136;
        public static final int CODE_137 = 137;


        public static final int CODE_144 = 144;
        public static final int CODE_145 = 145;

    }

    /**
     * Hex int literals above 0x7fffffff are legal in Java and wrap to negative numbers in two's
     * complement. COLOR_09 = 0xffffffff is -1, and every field here except COLOR_19 is negative
     * because its leading hex pair is ff.
     */
    public static class Colors {

        public static final int COLOR_01 = 0xffc1c1c1;
        public static final int COLOR_02 = 0xffeeeced;
        public static final int COLOR_03 = 0xffbfbfbf;
        public static final int COLOR_04 = 0xff646464;
        public static final int COLOR_05 = 0xff676968;
        public static final int COLOR_06 = 0xff353535;
        public static final int COLOR_07 = 0xffed741e;
        public static final int COLOR_08 = 0xff343434;
        public static final int COLOR_09 = 0xffffffff;
        public static final int COLOR_10 = 0xfff4c6b7;
        public static final int COLOR_11 = 0xfff5f5f5;
        public static final int COLOR_12 = 0xffefefef;
        public static final int COLOR_13 = 0xff6ab7ec;
        public static final int COLOR_14 = 0xff3f89bc;
        public static final int COLOR_15 = 0xff0da9df;
        public static final int COLOR_16 = 0xff444444;
        public static final int COLOR_17 = 0xffebeced;
        public static final int COLOR_18 = 0xffcccccc;
        /**
         * The only zero value in the group. An int field that is never assigned also reads as 0,
         * so such a field is indistinguishable from one set to COLOR_19.
         */
        public static final int COLOR_19 = 0x00000000;
        public static final int COLOR_20 = 0xff999999;
        public static final int COLOR_21 = 0xff656565;
        public static final int COLOR_22 = 0xffcacaca;
        /**
         * Same value as COLOR_11, and COLOR_25 repeats COLOR_16; changing one field of a pair does
         * not change its twin.
         */
        public static final int COLOR_23 = 0xfff5f5f5;
        public static final int COLOR_24 = 0xff333333;
        public static final int COLOR_25 = 0xff444444;
        public static final int COLOR_26 = 0xffee7942;
    }

    /**
     * Asset file names that all end in .9.png, the nine-patch suffix. Values are bare names with
     * no folder part.
     */
    public static class NinePatchImages {
        // 以下均为.9.png图片
        public static final String ORANGE_PRESS_9PATCH = "zendanix_orange_press.9.png";
        public static final String BLUE_BUTTON_NORMAL_9PATCH = "blue_button_normal.9.png";
        public static final String BLUE_BUTTON_PRESSED_9PATCH = "blue_button_pressed.9.png";
        public static final String BUTTON_DISABLE_9PATCH = "button_disable.9.png";
        public static final String DROP_DOWN_9PATCH = "drop_down.9.png";
        public static final String EDIT_TEXT_9PATCH = "edit_text.9.png";
        public static final String FLOATVIEW_BG_LEFT_9PATCH = "floatview_bg_left.9.png";
        public static final String FLOATVIEW_BG_RIGHT_9PATCH = "floatview_bg_right.9.png";
        public static final String LOGIN_BG_9PATCH = "login_bg.9.png";

        public static final String LOGIN_SKIN_BG_9PATCH = "login_skin_bg.9.png"; //登陆背景
        public static final String ORANGE1_BUTTON_NORMAL_9PATCH = "orange1_button_normal.9.png";
        public static final String ORANGE1_BUTTON_PRESSED_9PATCH = "orange1_button_pressed.9.png";
        public static final String ORANGE_BUTTON_NORMAL_9PATCH = "orange_button_normal.9.png";
        public static final String ORANGE_BUTTON_PRESSED_9PATCH = "orange_button_pressed.9.png";
        public static final String ORANGE_BUTTON_SELECTED_9PATCH = "orange_button_selected.9.png";
        public static final String PUP_BG_9PATCH = "pup_bg.9.png";
        public static final String TRANSPARENT_9PATCH = "transparent.9.png";
        public static final String BUTTON_GREEN_1_9PATCH = "button_green_1.9.png";
        public static final String BUTTON_GREEN_2_9PATCH = "button_green_2.9.png";
        public static final String BUTTON_RED_1_9PATCH = "button_red_1.9.png";
        public static final String BUTTON_RED_2_9PATCH = "button_red_2.9.png";
        public static final String LOGIN_GREEN_NORMAL_9PATCH = "login_green_normal.9.png";
        public static final String LOGIN_GREEN_PRESSED_9PATCH = "login_green_pressed.9.png";



        /**
         * The digit is part of the file name: NAV_LINE_1 and NAV_LINE_2 are separate files, like
         * BUTTON_GREEN_1 and _2 and BUTTON_RED_1 and _2 above.
         */
        public static final String NAV_LINE_1_9PATCH = "nav_line_1.9.png";
        public static final String NAV_LINE_2_9PATCH = "nav_line_2.9.png";
        public static final String PAY_INFO_BG_9PATCH = "pay_info_bg.9.png";
        public static final String ZENDANIX_KUANG_9PATCH = "zendanix_kuang.9.png";
        public static final String ZENDANIX_ORANGE_UNPRESS_9PATCH = "zendanix_orange_unpress.9.png";
        public static final String REGISTER_BTN_BG_9PATCH = "register_btn_bg.9.png";



        public static final String TIPS_BOX_9PATCH = "tips_box.9.png";
        public static final String FLOAT_BIG_BG_9PATCH = "float_big_bg.9.png";

        public static final String TITLE_ORANGE_BG_9PATCH = "title_orange_bg.9.png";
        public static final String USER_CENTER_TAB_BG_9PATCH = "user_center_tab_bg.9.png";
        public static final String INPUT_BOX_9PATCH = "input_box.9.png";
        public static final String PORTRAIT_FLOAT_BIG_BG_9PATCH = "portrait_float_big_bg.9.png";
        public static final String PORTRAIT_TITLE_BG_9PATCH = "portrait_title_bg.9.png";
        /**
         * A different file from DROP_DOWN_9PATCH; the skin variant only inserts _skin before the
         * suffix, as DROPDOWN_BTN_NORMAL_SKIN does among the plain images.
         */
        public static final String DROP_DOWN_SKIN_9PATCH = "drop_down_skin.9.png";
        //加载
        public static final String ZENDANIX_LOGIN_PROGRESS_BG_NEW_9PATCH = "zendanix_login_progress_bg_new.9.png";


        /**
         * Like every entry in this class, it must keep .9 before .png, or it names another file.
         */
        public static final String NOT_PHONE_LOGIN_BTN_BG_9PATCH = "not_phone_login_btn_bg.9.png";

    }

    /**
     * Plain image file names. Every value ends in .png except EXIT_DEFAULT_JPG and TEXT_AD, which
     * end in .jpg. The fields account, ad, password and welfare are lowercase, and Java names are
     * case-sensitive, so they must be written exactly so.
     */
    public static class ImageNames {
        // 以下均为普通图片
        public static final String account = "account.png";

        public static final String ad = "ad.png";
        public static final String APPICON_HOVER = "appicon_hover.png";
        public static final String APPICON_HOVER_REDPOINT = "appicon_hover_redpoint.png";
        public static final String APPICON_NORMAL = "appicon_normal.png";
        public static final String CLOSE_1 = "close_1.png";
        public static final String CLOSE_2 = "close_2.png";
        /**
         * The constant name records the .jpg extension, unlike TEXT_AD, whose name gives no hint
         * that it is not a .png.
         */
        public static final String EXIT_DEFAULT_JPG = "exit_default.jpg";
        public static final String GOU = "gou.png";
        public static final String IC_SHARE_COPY1 = "ic_share_copy1.png";
        public static final String ICON_BACK = "icon_back.png";
        public static final String ICON_CLOSE = "icon_close.png";
        public static final String ICON_CLOSE_BLACK1 = "icon_close_black1.png";
        public static final String ICON_GAME = "icon_game.png";
        public static final String ICON_GIFT = "icon_gift.png";
        public static final String ICON_TX = "icon_tx.png";

        public static final String KUANG = "kuang.png";
        public static final String LINE_AD = "line_ad.png";

        public static final String MARK_1 = "mark_1.png";
        public static final String MARK_2 = "mark_2.png";
        public static final String QR_TIPS = "qr_tips.png";

        /**
         * The value starts with "shoumeg_", not "zendanix_", matching the constant name; a search
         * for the longer prefix misses it.
         */
        public static final String SHOUMEG_CLOSE_DELE = "shoumeg_close_dele.png";
        public static final String ZENDANIX_AD_CLOSE_LAN = "zendanix_ad_close_lan.png";
        public static final String ZENDANIX_AD_CLOSE_POR = "zendanix_ad_close_por.png";




        public static final String ZENDANIX_BIND_PHONE = "zendanix_bind_phone.png";
        public static final String ZENDANIX_CHANGE_PASSWORD = "zendanix_change_password.png";
        public static final String ZENDANIX_HELP = "zendanix_help.png";
        public static final String ZENDANIX_ID_NUMBER = "zendanix_id_number.png";
        public static final String ZENDANIX_ILLUSTRATE = "zendanix_illustrate.png";
        public static final String ZENDANIX_KONZHONGKUAN = "zendanix_konzhongkuan.png";
        //加载图
        public static final String ZENDANIX_LOGIN_LOADING = "zendanix_login_loading.png";

        public static final String CHECK_FALSE = "check_false.png";
        public static final String CHECK_TRUE = "check_true.png";
        public static final String COIN_PAY_CLOSE1 = "coin_pay_close1.png";
        public static final String DROPDOWN_BTN_NORMAL = "dropdown_btn_normal.png";

        public static final String DROPDOWN_BTN_NORMAL_SKIN = "dropdown_btn_normal_skin.png";


        public static final String FLOATVIEW_FULI = "floatview_fuli.png";
        public static final String FLOATVIEW_GIFT = "floatview_gift.png";
        public static final String FLOATVIEW_ITEM_BG = "floatview_item_bg.png";
        public static final String FLOATVIEW_MESSAGE = "floatview_message.png";
        public static final String FLOATVIEW_MESSAGE_REDPOINT = "floatview_message_redpoint.png";
        public static final String ZENDANIX_FLOATVIEW_GIFT_RED = "zendanix_floatview_gift_red.png";
        public static final String FLOATVIEW_SERVICE = "floatview_service.png";
        public static final String FLOATVIEW_USER = "floatview_user.png";
        public static final String GETVERIFYCODE = "getverifycode.png";
        public static final String LOGO_LOGIN_201606 = "logo_login_201606.png";
        public static final String MORE_NORMAL = "more_normal.png";
        public static final String MORE_PRESSED = "more_pressed.png";
        public static final String REGETVERIFYCODE = "regetverifycode.png";
        public static final String SM_ARROW_DOWN = "sm_arrow_down.png";
        public static final String SM_ARROW_UP = "sm_arrow_up.png";
        /**
         * The capital letters belong to the value, here and in SM_MALL and SM_RETREAT, so an
         * all-lowercase sm_chargemoney.png is a different string.
         */
        public static final String SM_CHARGE_MONEY = "sm_ChargeMoney.png";
        public static final String SM_MALL = "sm_Mall.png";
        public static final String SM_RECTANGLE = "sm_rectangle.png";
        public static final String SM_RETREAT = "sm_Retreat.png";
        public static final String VERTITAL_BACK_NORMAL = "vertital_back_normal.png";
        public static final String VERTITAL_BACK_PRESSED = "vertital_back_pressed.png";
        public static final String DEFAULT_ACCOUNT_ICON = "default_account_icon.png";
        public static final String INFORMATION = "information.png";
        public static final String NEWS = "news.png";
        public static final String NEWS_REDPOINT = "news_redpoint.png";
        public static final String GIFTPACK = "giftpack.png";
        public static final String GIFTPACK_REDPOINT = "giftpack_redpoint.png";
        public static final String BBS = "bbs.png";
        public static final String CUSTOMER_SERVICE_REDPOINT = "customer_service_redpoint.png";
        public static final String CUSTOMER_SERVICE = "customer_service.png";
        public static final String CLOSE_4 = "close_4.png";
        public static final String GO = "go.png";
        public static final String DJJ_ICON = "djj_icon.png";
        public static final String INTEGRAL_ICON = "integral_icon.png";
        public static final String WYB_ICON = "wyb_icon.png";
        public static final String AMOUNT = "amount.png";
        public static final String RECORD = "record.png";
        public static final String CERTIFICATION = "certification.png";

        public static final String GO_BACK2 = "go_back2.png";
        public static final String OPTION_LEFT = "option_left.png";
        public static final String OPTION_RIGHT = "option_right.png";
        public static final String CONSULTING_SERVICE_TAB_LEFT = "consulting_service_tab_left.png";
        public static final String CONSULTING_SERVICE_TAB_RIGHT = "consulting_service_tab_right.png";
        public static final String REFRESH = "refresh.png";
        public static final String NOTHING = "nothing.png";
        public static final String HELP = "help.png";

        public static final String QQ_ICON = "qq_icon.png";
        /**
         * Differs from ZENDANIX_LOGIN_LOADING only by _new. ZENDANIX_LOGIN_PROGRESS_BG below is a
         * plain PNG, distinct from the nine-patch ZENDANIX_LOGIN_PROGRESS_BG_NEW_9PATCH.
         */
        public static final String ZENDANIX_LOGIN_LOADING_NEW = "zendanix_login_loading_new.png";
        public static final String ZENDANIX_LOGIN_PROGRESS_BG = "zendanix_login_progress_bg.png";
        /**
         * Not the same file as NinePatchImages.ORANGE_PRESS_9PATCH, whose value has .9 before
         * .png.
         */
        public static final String ZENDANIX_ORANGE_PRESS = "zendanix_orange_press.png";
        public static final String ZENDANIX_PASSWORD = "zendanix_password.png";
        public static final String ZENDANIX_PHONE_ICON = "zendanix_phone_icon.png";
        public static final String ZENDANIX_REMARK_BG = "zendanix_remark_bg.png";
        public static final String ZENDANIX_RIGHT_NEXT = "zendanix_right_next.png";
        public static final String ZENDANIX_SHARE_RULE = "zendanix_share_rule.png";
        public static final String ZENDANIX_USER_ACCOUNT = "zendanix_user_account.png";
        public static final String ZENDANIX_VERIFICATION = "zendanix_verification.png";
        public static final String ZENDANIX_WJY_LOAD_BG = "zendanix_wjy_load_bg.png";
        public static final String ZENDANIX_XSMM = "zendanix_xsmm.png";
        public static final String ZENDANIX_YCMM = "zendanix_ycmm.png";
        public static final String PHONE_LOGIN_SWICH_ICON = "phone_login_swich_icon.png";
        /**
         * One of the two .jpg values here; code that assumes .png for every image would not find
         * this one.
         */
        public static final String TEXT_AD = "text_ad.jpg";
        public static final String USER_MORE_1 = "user_more_1.png";
        public static final String USER_MORE_2 = "user_more_2.png";
        public static final String ZENDANIX_PHONE = "zendanix_phone.png";
        public static final String ATTENTION = "attention.png";

        public static final String GO_BACK = "go_back.png";
        public static final String CLOSE_3 = "close_3.png";
        /**
         * Prefix here is "zendanix_", unlike SHOUMEG_CLOSE_DELE, so the two values differ by more
         * than the trailing 2.
         */
        public static final String ZENDANIX_CLOSE_DELE2 = "zendanix_close_dele2.png";
        public static final String CONTACT_SERVICE_PHONE = "contact_service_phone.png";
        public static final String CONTACT_SERVICE_EMAIL = "contact_service_email.png";
        public static final String CONTACT_SERVICE_QQ = "contact_service_qq.png";
        public static final String CONTACT_SERVICE_WECHAT = "contact_service_wechat.png";

        public static final String RADIO_UN_SELECTED = "radio_un_selected.png";
        public static final String BG_GRAY = "bg_gray.png";
        public static final String SUBMIT_SUCCESS = "submit_success.png";
        public static final String FIND_PWD_BG = "find_pwd_bg.png";
        public static final String YZM = "yzm.png";

        public static final String MM = "mm.png";
        public static final String REGISTER_ACCOUNT_INFO_BG = "register_account_info_bg.png";
        public static final String PHONE_ICON = "phone_icon.png";
        public static final String EMAIL_ICON = "email_icon.png";
        public static final String NO_BBS_NEWS = "no_bbs_news.png";
        public static final String SELECTED = "selected.png";

        public static final String UN_SELECTED = "un_selected.png";
        public static final String LOGO_ICON = "logo_icon.png";
        public static final String BANK = "bank.png";
        public static final String LOCALIZE = "localize.png";
        public static final String PERSON = "person.png";
        public static final String RADIO = "radio.png";
        public static final String RADIO_BIG = "radio_big.png";
        public static final String WYB_BUTTON = "wyb_button.png";
        public static final String WYB_BUTTON_UN = "wyb_button_un.png";
        public static final String ACCOUNT_SWITCH="account_switch.png";
        public static final String ICON_ACCOUNT_LOGOUT="icon_account_logout.png";
        public static final String GAME_RECORD="game_record.png";
        public static final String PASSWORD_ALTER="password_alter.png";
        public static final String PHONE_BUNDLE="phone_bundle.png";
        public static final String REAL_NAME="real_name.png";


        /**
         * Payment icon names; they share no text with the WidgetIds payment ids such as
         * PAYMENT_NOW_WECHAT, so neither set can be derived from the other.
         */
        public static final String ICON_PAY_WX="icon_pay_wx.png";
        public static final String ICON_PAY_ALIPAY="icon_pay_alipay.png";
        public static final String ICON_PAY_UPMP="icon_pay_upmp.png";
        public static final String QRPAY="qrpay.png";
        public static final String SKIN_VERIFY = "skin_verify.png";

        public static final String SKIN_PHONE = "skin_phone.png";
        public static final String RADIO_SELECTED = "radio_selected.png";

        /**
         * Lowercase, like account and ad. ImageNames.password and ZENDANIX_PASSWORD hold different
         * file names, so they name different files.
         */
        public static final String password="password.png";
        public static final String welfare="welfare.png";


    }
}
