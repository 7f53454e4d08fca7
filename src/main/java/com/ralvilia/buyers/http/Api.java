/*
 * Holds the server base address and the relative endpoint paths that requests are built from.
 * GetUrlRequest and the POST branch of HttpRequest read Net.HOST and prepend it to an Action path
 * when a request is constructed. Every field is public static and not final, so any code can
 * reassign one, and requests created after that see the new value. Several Action names share one
 * path, and a few paths already carry a query string.
 */
package com.ralvilia.buyers.http;

public class Api {

    /**
     * Only the base address lives here; every Action path is joined onto it.
     */
    public static class Net {
        /**
         * Ends with a slash and no Action path starts with one, so HOST plus a path has exactly
         * one slash between them.
         */
        public static String HOST = "https://api.carbuyer.example/";
    }

    public static class Action {
        /**
         * Already carries a query string with a brand_id value, unlike most paths here.
         */
        public static String TEST = "base/vehicle/serieses?brand_id=89";
        public static String TOKEN = "token";
        public static String USER_LOGIN = "user/login";
        public static String USER_REGISTER = "user/register";
        public static String USER_PASSWORD = "user/password";
        public static String USER_JPUSH = "user/jpush";
        public static String VALID_CODE = "user/validcode";
        public static String All_CARS = "auctionV2/car";
        public static String REQUIREMENT_POST = "users/demand/save";
        public static String REQUIREMENT_GET = "users/demand/get";
        public static String BROWNS_CARS = "auctionV2/car/history";
        public static String FEEDBACK_SAVE = "feedback/save";
        public static String USER_INFO = "user/info";
        public static String USER_AUTH = "user/auth";
        public static String TO_PRICE_LIST = "auctionV2/bid";
        /**
         * Same path as TO_PRICE_LIST, so both names reach one endpoint; only the parameters a
         * caller sends can differ.
         */
        public static String TO_PRICE_MY = "auctionV2/bid";
        public static String TO_PRICE_NOTICE = "auctionV2/bid/notice";
        public static String CONFIG_AUCTION = "config/auctionv2";
        public static String BID_MAXBID = "auctionV2/bid/maxbid";
        public static String ORDER_LIST = "auctionV2/order/list";
        public static String ORDER_CREAT = "auctionV2/order/save";
        public static String ORDER_CONFIRM = "auctionV2/order/confirm";
        public static String ORDER_NOTIFY = "auctionV2/order/notify";
        public static String ORDER_PAY_STATUS = "auctionV2/order/paystatus";
        public static String ORDER_CONTACT = "auctionV2/order/contact";
        public static String CONFIG_DICTIONARY = "config/dictionary";
        public static String BID_CAR_LIST = "auctionV2/car/bidcarlist";
        public static String MESSAGE = "auctionV2/message";
        public static String APP_VERSION = "config/version";
        public static String CAR_AUCSTATUE = "auctionV2/car/aucstatus";
        /**
         * Same path as GET_CAR_INFO.
         */
        public static String TRANSFER_TYPE = "sale/car/carinfo";
        public static String USER_LOGINOUT = "user/logout";
        /**
         * Same path as GETROOM.
         */
        public static String SELLER_ROOM = "auctionV2/car/room";
        public static String CUS_SVR_ID = "customer/customer/service";
        public static String ADD_GROUP_CHAT = "auctionV2/car/roomadd";
        public static String IS_DEPOSIT = "auction/account/isdeposit";
        public static String SAVE_PUSH_STATUS = "users/demand/pushstatus";

        /**
         * Relative like every other entry here; the host is not part of it despite the name.
         */
        public static String PAY_NOTIFY_URL = "auction/account/notify";
        public static String PAY_RESULT_URL = "auction/account/chargeresult";

        public static String BANNER = "config/banner";
        public static String NEWS_FLASH = "config/news";

        public static String HOT_CAR = "auctionV2/car/hot";
        public static String CHOICE_CAR = "auctionV2/car/choiceness";
        public static String ACTIVITY_CAR = "auctionV2/car/activity";
        public static String MY_CAR = "auctionV2/car/my";

        /**
         * Same path as AUCTION_LIST.
         */
        public static String AUCTION_RULE = "sale/car/auction";
        public static String CAR_MAP = "auctionV2/car/map";
        public static String CAR_PUBLISH_BASE = "sale/car/publish";
        /**
         * Same path as GET_REPORT.
         */
        public static String PUBLISH_REPORT = "sale/car/report";
        public static String VIN_CHECK = "sale/car/isexistvin";
        public static String CAR_BY_MODEL = "base/vehicle/modelbyid";
        public static String CAR_BY_VIN = "base/vehicle/modelbyvin";
        public static String SHARE_PARAMS = "sale/car/shareinfo";
        /**
         * Same path as CONFIG_DICTIONARY.
         */
        public static String CONFIG_DICT = "config/dictionary";

        //车辆信息录入
        public static String GET_BRAND = "base/vehicle/brands";
        /**
         * Ends with the query key and an equals sign, so the id value has to be appended straight
         * after it.
         */
        public static String GET_SERIES = "base/vehicle/serieses?brand_id=";
        /**
         * Same pattern as GET_SERIES, with series_id as the key.
         */
        public static String GET_MODEL = "base/vehicle/models?series_id=";

        //出售车辆界面的展示（含检测报告）
        public static String WAIT_CAR_LIST = "sale/car/wait";
        public static String CAR_FOR_SALE_DEL = "sale/car/del";
        public static String GET_CAR_INFO = "sale/car/carinfo";
        public static String GET_REPORT = "sale/car/report";
        //出售车辆界面的出价
        public static String AUCTION_LIST = "sale/car/auction";
        public static String NEW_BID = "auctionV2/bid/newbid";

        //出售车辆界面的流拍删除，完成
        public static String CAR_BID_END_DEL = "auctionV2/car/del";
        public static String CAR_BID_SOLD_OUT = "auctionV2/car/finish";

        //出售车辆界面的最高价拒绝
        public static String CAR_BID_REFUSE = "auctionV2/bid/refuse";

        //收藏添加
        public static String CAR_FAVORITE = "auctionV2/car/favorite";
        public static String EASE_INFO = "auctionV2/car/infobyeasename";
        /**
         * Same path as GET_BRAND.
         */
        public static String BRAND_LIST = "base/vehicle/brands";

        //开通查询服务
        public static String HAVE_SERVICE = "base/location/haveservice";

        public static String All_MESSAGES = "auctionV2/message/chat";

        //卖家的小组创建或进入群聊天
        public static String GETROOM = "auctionV2/car/room";

        //卖家发车估价
        public static String CAR_EVALUATE = "sale/car/evaluate";

        //出售车辆的具体车辆信息
        public static String CAR_BID_INFO = "sale/car/info";

        //用户出价信息
        public static String USER_BID_INFO = "auctionV2/bid/bid";

        //删除某个聊天室的聊天记录
        public static String REMOVE_CHAT = "auctionV2/message/chatremove";

        public static String LOGIN_273 = "user/login273";
    }
}
