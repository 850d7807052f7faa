/*
 * Holds the relative endpoint paths of the server API as string constants, plus one JSON key name.
 * The paths carry no scheme or host, and their endings differ. Some end with a slash, two end with
 * an open query p=, and one starts with a slash. Any code that joins them to a base or appends
 * values therefore has to keep them character for character. In the shown code, each request class
 * copies one of these constants into mAPI_Url in its constructor, for example the order refund,
 * feedback, payment confirmation and order submission classes.
 */
package com.renbetia.consumer.net;

/**
 * Holds only static final String fields and no methods, so every value is a compile-time constant
 * that Java inlines into the classes that read it. Changing a path here means rebuilding those
 * classes as well.
 */
public class NetConstant
{
	/**
	 * Names a JSON key rather than a path. SubmitOrderAPI reads a key with the same text, info, to
	 * reach the order_result object. It writes the literal instead of this constant, so changing
	 * the value here does not change that lookup.
	 */
	public static final String KEY_NET_ERROR = "info";

	/*--------------首页banner 开始----------------*/
	/**
	 * 首页banner
	 */
	public static final String API_BANNER = "AppHome/index/index";
	/*--------------首页banner 结束----------------*/

	/**
	 * 获取所有的城市
	 */
	public static final String API_ALL_CITIES = "AppHome/city/app_get_city";

	/**
	 * 高质量商家
	 */
	public static final String API_HIGH_QUANLITY_MERCHANTS = "AppHome/index/recommend";

	/**
	 * 默认热门语言 - 获取默认语言列表
	 */
	public static final String API_NB_TOP_LANGUAGE = "AppHome/index/topLanguage";

	/**
	 * 获取所有的语种
	 */
	public static final String API_NB_ALL_LANGUAGE = "AppHome/Classes/app_get_language";

	/**
	 * 获取技能分类
	 */
	public static final String API_SKILL_CATEGORY = "AppHome/Classes/app_get_ability";

	/**
	 * 获取NB翻译商家列表
	 */
	public static final String API_MERCHANTS_LIST = "AppHome/Classes/app_search_list";

	/**
	 * Path under Appmerchant/Shop for getShopBoundsList. Like the register, purchase and feedback
	 * paths, it keeps a trailing slash, so text appended to it lands as a further path segment
	 * rather than extending the last one.
	 */
	public static final String API_NEIGHBORHOOD_BY_LOCATION = "Appmerchant/Shop/getShopBoundsList/";

	/*--------------账号相关 开始----------------*/
	/**
	 * 账号注册
	 */
	public static final String API_ACCOUNT_REGISTER = "User/Register/index/";

	/**
	 * 账号登录
	 */
	public static final String API_ACCOUNT_LOGIN = "Appusercommon/Login/index";
	/**
	 * 账号找回-找回登录密码
	 */
	public static final String API_ACCOUNT_FIND_BACK_PWD = "User/forgetpassword/appForgetPassword";

	/**
	 * 账号找回-找回交易密码
	 */
	public static final String API_ACCOUNT_FIND_BACK_DEAL_PWD = "User/forgetpassword/appForgetDealPassword";

	/**
	 * 修改账号密码
	 */
	public static final String API_PERSONAL_UPDATE_ACCOUNT_PWD = "Appusercommon/ChangePassword/index";

	/**
	 * 上传客户的登录地址信息
	 */
	public static final String API_UPLOAD_CLIENT_INFO = "Appusercommon/Login/addLoginLog";


	/**
	 * 账号找回发送验证码
	 */
	public static final String API_ACCOUNT_FINDBACK_VERIFICATION_CODE = "Appusercommon/Forgetpassword/forgetCode";
	/**
	 * 注册发送验证码
	 */
	public static final String API_ACCOUNT_REGISTER_VERIFICATION_CODE = "Appusercommon/Register/registerCode";

	/**
	 * 获取账户信息
	 */
	public static final String API_ACCOUNT_GET_ACCOUNT_INFO = "Appusercommon/Base/count_info";

	/*--------------账号相关 结束----------------*/

	/*--------------订单相关 开始----------------*/
	/**
	 * 提交订单
	 */
	public static final String API_PURCHASE_ADD_ORDER = "AppHome/Buy/add_order/";

	/**
	 * 余额支付
	 */
	public static final String API_ORDER_BALANCE_PAYMENT = "AppHome/Buy/balance_pay/";

	/**
	 * 获取产品信息
	 */
	public static final String API_PURCHASE_PRODUCT_INFO = "AppHome/Buy/index/";

	/**
	 * 我的订单
	 */
	public static final String API_GET_ORDER_LIST = "Appusercommon/OrderApp/index?p=";

	/**
	 * 获取订单详情
	 */
	public static final String API_ORDER_DETAIL = "Appusercommon/OrderApp/orderDetails";
	/**
	 * 评论订单
	 */
	public static final String API_ORDER_COMMENT = "Appusercommon/OrderApp/app_sub_comment";
	/**
	 * 退款
	 */
	public static final String API_ORDER_REFUND = "Appusercommon/OrderApp/app_refund";
	/**
	 * 第一阶段付款额度确认
	 */
	public static final String API_ORDER_FIRST_PAY_ENSURE = "Appusercommon/OrderApp/order_monery_first";

	/**
	 * 第二阶段付款额度确认
	 */
	public static final String API_ORDER_END_PAY_ENSURE = "Appusercommon/OrderApp/order_monery_last";

	/*--------------订单相关 结束----------------*/

	/*--------------地址管理 开始----------------*/
	/**
	 * 添加地址或修改地址
	 */
	public static final String API_ADD_ADDRESS = "Appusercommon/Address/update";
	/**
	 * 获取地址
	 */
	public static final String API_GET_USER_ADDRESSES = "Appusercommon/Address/index?p=";

	/**
	 * 获取地址区域
	 */
	public static final String API_GET_ADDRESS_AREA = "Appusercommon/Address/getArea";

	/**
	 * 获取一个地址(含省市区)
	 */
	public static final String API_GET_USER_ADDRESS = "Appusercommon/Address/detail";

	/**
	 * 删除地址
	 */
	public static final String API_DELETE_ADDRESS = "Appusercommon/Address/del";
	/*--------------地址管理 结束----------------*/


	/*--------------环信相关 开始----------------*/
	/**
	 * 获取环信信息
	 */
	public static final String API_EASEMOB_USERS_INFO = "Appusercommon/Message/getUserLoginInfo";

	/**
	 * 获取环信用户信息
	 */
	public static final String API_GET_EASEMOB_USER_INFO = "im/index.php?act=getUserInfo";

	/*--------------环信相关 结束----------------*/


	/*--------------商家详情 开始----------------*/
	/**
	 * 商家详情
	 */
	public static final String API_MERCHANT_INFO = "Appmerchant/Shop/shop_detail";

	/**
	 * 空余时间
	 */
	public static final String API_MERCHANT_FREE_TIME = "Appmerchant/Shop/appointment_time";

	/**
	 * 评论列表
	 */
	public static final String API_MERCHANT_EVALUATIONS = "Appmerchant/Shop/evaluation";

	/**
	 * 视频和相册
	 */
	public static final String API_MERCHANT_VIDEO_AND_ALBUM = "Appmerchant/Shop/video_album";

	/**
	 * 商品列表
	 */
	public static final String API_MERCHANT_PRODUCTS = "Appmerchant/Shop/my_goods";
	/*--------------商家详情 结束----------------*/

	/**
	 *  商家详细信息
	 */
	public static final String API_MERCHANT_DETAIL_INFO = "Appmerchant/Shop/information";


	/**
	 * 收藏夹列表
	 */
	public static final String API_FAVORITES_LIST = "Appusercommon/Collect/app_collect_shop";

	/**
	 * 添加/取消收藏
	 */
	public static final String API_MERCHANT_FAVORITES = "Appusercommon/Collect/doCollect";
	/*-----------------钱包模块---------------------*/
	/**
	 * 充值-获取银行卡信息
	 */
	public static final String API_CASH_MANAGER_WITHDRAWAL_GET_BANK_CARDS = "Appusercommon/Balance/recharge";
	/**
	 * 充值
	 */
	public static final String API_CASH_MANAGER_RECHARGES_INFO = "Appusercommon/Pay/index";

	/**
	 * 提现
	 */
	public static final String API_CASH_MANAGER_WITHDRAWAL = "Appusercommon/Balance/update_money_record";

	/**
	 * 查看支出明细
	 */
	public static final String API_CASH_MANAGER_EXPENDITURE_DETAILS = "Appusercommon/Balance/record";

	/**
	 * 获取银行卡列表
	 */
	public static final String API_CASH_MANAGER_GET_BANK_CARDS = "Appusercommon/Balance/index";

	/**
	 * 添加银行卡
	 */
	public static final String API_CASH_MANAGER_ADD_BANK_CARD = "Appusercommon/Balance/add";

	/**
	 * 删除银行卡信息
	 */
	public static final String API_CASH_MANAGER_DELETE_BANK_CARD = "Appusercommon/Balance/del";

	/**
	 * 获取所有的银行
	 */
	public static final String API_CASH_MANAGER_GET_BANKS = "Appusercommon/Balance/update";
	/*-----------------钱包模块---------------------*/

	/*--------------系统设置 开始----------------*/
	public static final String API_SETTING_FEED_BACK = "AppHome/Settings/feed/";

	/**
	 * The only path here that starts with a slash. Concatenated after a base that ends in a slash,
	 * it gives two slashes in a row. Resolved as a URI reference, it is taken as rooted at the
	 * host. How it is joined therefore decides which URL is requested.
	 */
	public static final String API_SETTING_ABOUD_US = "/AppHome/Help/appAboutUs";
	/*--------------系统设置 结束----------------*/


}
