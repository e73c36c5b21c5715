/*
 * Holds the HTTP endpoints the app calls as string constants, each built by joining a base prefix
 * with a resource path. Most REST endpoints sit under the main API base followed by a version
 * segment. A separate road-book group sits under a second base. Web pages sit under a web base
 * whose hybrid root ends in a fragment route. The class keeps no state beyond these values, so
 * nothing has to be called in any order before they are read.
 */
package com.selrora.tour.constant;

/**
 * Only static constants live here, and each one refers only to constants declared above it,
 * because Java rejects forward references by simple name in static initializers.
 */
public class URLs {

	/**
	 * Base for the versioned REST endpoints, which append the version and then the path; for
	 * example, URL_GET_CITY_LIST is this base plus "v1.1/city/list".
	 */
	private static final String URL_API_BASE = "https://rest.tourapp.example/";

	/**
	 * Base for the road-book and print-service endpoints, which append their path with no version
	 * segment. URL_POI_RESOLVE spells this same prefix out as a literal, so changing the host
	 * means editing both places.
	 */
	private static final String URL_ROADBOOK_API = "https://rest.tourapp.example/1505/";

	private static final String URL_API = URL_API_BASE + "v1.1/";

	// 获取地图图层
	public static final String URL_GET_POI_MAP = URL_API_BASE + "v1.1/map/search";

	// 获取酒店搜索
	public static final String URL_GET_POI_SEARCH = URL_API_BASE + "v1.1/poi/search";

	// 广告接口
	public static String URL_GET_APP_RECOMMEND = URL_API_BASE + "v1.1/misc/app-recommend";

	// 获取景点列表
	public static final String URL_GET_SCENIC_SPOTS = URL_API_BASE + "v1.1/scenic/list";

	// 获取景点详情
	public static final String URL_GET_SCENIC_SPOTS_DETAIL = URL_API_BASE + "v1.1/scenic/detail";

	// 购物列表
	public static final String URL_GET_SHOPPING = URL_API_BASE + "v1.1/shop/list";

	// 购物商家详情
	public static final String URL_GET_SHOPPING_DETAIL = URL_API_BASE + "v1.1/shop/detail";

	// 精彩点评调用列表
	public static final String URL_GET_DETAIL_COMMENTS = URL_API_BASE + "v1.1/review/list";

	// 餐厅列表
	public static final String URL_GET_RESTURANT_LIST = URL_API_BASE + "v1.1/restaurant/list";

	// 餐厅明细
	public static final String URL_GET_RESTURANT_DETAIL = URL_API_BASE + "v1.1/restaurant/detail";

	// 创建订单
	public static final String URL_POST_CHAT_ORDER = URL_API_BASE + "v1.1/chat/order";

	// 结束私聊
	public static final String URL_POST_CHAT_OVER = URL_API_BASE + "v1.1/chat/over";

	// 检查聊天状态
	public static final String URL_GET_CHAT_STATUS = URL_API_BASE + "v1.1/chat/status";

	// 登录
	public static final String URL_POST_LOGIN = URL_API_BASE + "v1.1/user/local-signin";

	// 微信登陆
	public static final String URL_POST_LOGIN_WEIXIN = URL_API_BASE + "v1.1/user/wechat-signin";

	// 城市列表
	public static final String URL_GET_CITY_LIST = URL_API_BASE + "v1.1/city/list";

	// 收藏列表
	public static final String URL_GET_FAVORITE_LIST = URL_API_BASE + "v1.1/favorite/list";

	// 获取左侧广告
	public static final String URL_GET_LEFT_MENU_AD = URL_API_BASE + "v1.1/misc/side-ad";

	// 购买记录
	public static final String URL_GET_OY_HISTORY = URL_API_BASE + "v1.1/coin/log";

	// 获取当前聊天价格
	public static final String URL_GET_CHAT_PRICE = URL_API_BASE + "v1.1/chat/price";

	// 获取个人信息
	public static final String URL_GET_PROFILE = URL_API_BASE + "v1.1/profile/view";

	// 上传意见反馈
	public static final String URL_POST_FEEDBACK = URL_API_BASE + "v1.1/misc/feedback";
	
	// 获取聊天的状态
	public static final String URL_GET_CHAT_CHECKRATE = URL_API_BASE + "v1.1/chat/checkrate";
	
	// 推荐列表
	public static final String URL_GET_RESTURANT_RECOMMENT_LIST = URL_API_BASE + "v1.1/restaurant/top";
	
	// 打赏推荐菜列表
	public static final String URL_GET_RECOMMEND = URL_API_BASE + "v1.1/restaurant/menu/recommend";
	
	// 打赏评论列表
	public static final String URL_GET_REVIEW_LIST = URL_API_BASE + "v1.1/review/list";

	// 评论完成提交
	public static final String URL_POST_REVIEW_CONTENT = URL_API_BASE + "v1.1/review/publish/content";

	// APP激活
	public static final String URL_POST_APP_ACTIVE = URL_API_BASE + "v1.1/app/active";

	// 个人中心 - 修改头像
	public static final String URL_POST_PORTRAIT = URL_API_BASE + "v1.1/profile/avatar";
	
	// 个人中心 - 获取OY币价格档
	public static final String URL_GET_OY_PRICE_LIST = URL_API_BASE + "v1.1/coin/price";

	// 个人中心 - 创建OY币充值订单
	public static final String URL_POST_COIN_ORDER = URL_API_BASE + "v1.1/coin/order";
	
	// 个人中心 - 忘记密码
	public static final String URL_POST_FORGET_PSW = URL_API_BASE + "v1.1/user/forgot-passwd";

	// 个人中心 - 注册验证码
	public static final String URL_POST_REGISTER_CODE = URL_API_BASE + "v1.1/user/mobile-auth";
	
	// 个人中心 - 注册账号
	public static final String URL_POST_REGISTER = URL_API_BASE + "v1.1/user/local-signup";
	
	// 个人中心 - 提交订单信息
	public static final String URL_POST_SUBMIT_ORDER = URL_API_BASE + "v1.1/services/submit_order";
	
	// 个人中心 - 验证优惠券
	public static final String URL_POST_VERIFY_COUPON = URL_API_BASE + "v1.1/services/verify_coupon_code";
	
	// 个人中心 - 获取订单详情信息
	public static final String URL_GET_ORDER_INFO = URL_API_BASE + "v1.1/services/photo_printing";

	// 个人中心 - 配送后确认支付
	public static final String URL_POST_ORDER_PAID = URL_API_BASE + "v1.1/services/order_paid";
	
	// RCIM - 获取融云请求数据
	public static final String URL_GET_RCIM_INFO = URL_API_BASE + "v1.1/rcim/userinformation";

	// MAP - GEOCODING google/地图地址解析
	public static final String URL_GET_MAP_GEOCODING = URL_API_BASE + "v1.1/map/geocoding";
	
	// 绘地图
	public static final String URL_POI_RESOLVE = "https://rest.tourapp.example/1505/poi/resolve";

	// 获取印橙卡标签
	public static final String URL_GET_CHECKIN_LIST = URL_API_BASE + "v1.1/checkin/list";

	// 印橙卡申请
	public static final String URL_ROADBOOK_PRINTSERVICE = URL_ROADBOOK_API + "services/photo_printing_service";

	// 路书
	public static final String URL_ROADBOOK_SBEGIN = URL_ROADBOOK_API + "roadbook/s_begin";
	/**
	 * Like URL_ROADBOOK_SBEGIN above, this and the next three constants append a "roadbook/" path
	 * to the road-book base, so all of them follow any change to that base.
	 */
	public static final String URL_ROADBOOK_SEND = URL_ROADBOOK_API + "roadbook/s_end";
	public static final String URL_ROADBOOK_MAKEUP = URL_ROADBOOK_API + "roadbook/makeup";
	public static final String URL_ROADBOOK_SHARED = URL_ROADBOOK_API + "roadbook/shared";
	public static final String URL_ROADBOOK_CHECKREWARDS = URL_ROADBOOK_API + "roadbook/check_rewards";

	// webapp
	public static final String URL_WEB_BASE = "http://r.tourapp.example/webapp/";

	/**
	 * The hybrid root ends in "#/tab/", so whatever is appended becomes part of the URL fragment
	 * and not the server path; URL_CITY_MAIN, for example, ends in "#/tab/city", and
	 * URL_DETAIL_POI is this root with nothing appended.
	 */
	public static final String URL_WEB_ROOT = URL_WEB_BASE + "hybrid/app.php#/tab/";

	// 城市列表
	public static final String URL_CITY_MAIN = URL_WEB_ROOT + "city";

	// 百度
	public static final String URL_GET_TRANSLATE = "http://openapi.baidu.com/public/2.0/bmt/translate";
	
	// 获取打赏列表
	public static final String URL_GET_FOOD_RECOMMEND_DETAIL = URL_API_BASE + "v1.1/restaurant/topic";

    //停止回复
    public static final String URL_POST_CHAT_RENEW = URL_API_BASE + "v1.1/chat/renew";

    //打赏界面图文并茂
    public static final String URL_GET_RECOMMEND_MENU = URL_API_BASE + "v1.1/restaurant/menu/text";

    //OJBK评价接口
    public static final String URL_POST_CHAT_RATE = URL_API_BASE + "v1.1/chat/rate";

	//照片回传
	public static final String URL_POST_REVIEW_PHOTO_UPLOAD = URL_API_BASE + "v1.1/review/publish/upload";
	//照片回传完成
	public static final String URL_POST_REVIEW_PHOTO_COMPLETED = URL_API_BASE + "v1.1/review/publish/completed";

	/**
	 * This constant and URL_GET_SCENIC_OPTIONS hold the same string, so either name reaches the
	 * same endpoint, and editing one does not change the other.
	 */
	public static final String URL_GET_SCENE_OPTIONS = URL_API_BASE + "v1.1/scenic/options";

	public static final String URL_GET_SCENIC_OPTIONS = URL_API_BASE + "v1.1/scenic/options";

	/**
	 * Restaurant counterpart of the scenic options endpoint; it sits beside the restaurant list,
	 * detail and top endpoints under the same "restaurant/" path.
	 */
	public static final String URL_GET_RESTURANT_OPTIONS = URL_API_BASE + "v1.1/restaurant/options";

	/**
	 * Shop counterpart of the options endpoints, under the same "shop/" path as the shop list and
	 * detail constants.
	 */
	public static final String URL_GET_SHOP_OPTIONS = URL_API_BASE + "v1.1/shop/options";

	//同意免责声明连接
	public static final String URL_DISCLAIMER_SELRORA = "http://r.tourapp.example/webapp/hybrid/appterms.html";

	//同意免责声明连接
	public static final String URL_DISCLAIMER_KAIYUAN = "http://r.tourapp.example/webapp/hybrid/appterms_ky.html";

	//详情去
	public static final String URL_DETAIL_POI = URL_WEB_ROOT;

}
