/*
 * Holds the shared codes and strings for the app's HTTP layer. It has relative paths that
 * HttpUtils appends to a base URL, and integer service codes that MainHttpService hands to
 * BaojunResponseHandler to tag each request. It also has the parameter and JSON field names used
 * to build requests and read replies. Every member is a compile-time constant, so there is no
 * state or call order; changing a value changes every request or lookup that reads it. Many groups
 * repeat the same string under different names, and each of those constants can be changed alone
 * without touching its twins.
 */
package cn.velnotra.baojun.http;

/**
 * http常量
 */
public class HttpConstant {

    /**
     * Both status codes are negative, so neither can coincide with the positive SERVICE_ values (1
     * and 10 through 32) that tag requests.
     */
    public static final int REQUEST_FAILURE = -10;
    public static final int RESPONSE_ERROR = -1;

    /*
     * Url addr
     */
    public static final String URL_WELCOME = "welcome";
    public static final String URL_WEATHER = "weather/?";
    public static final String URL_CNOIL = "cnoil";
    public static final String URL_MEDIA = "media";
    public static final String URL_MAINTENANCE = "maintenance";
    public static final String URL_DRIVE = "drive";
    public static final String URL_AUTOINSURANCE = "autoinsurance?";
    public static final String URL_INSURANCE = "insurance";
    public static final String URL_USERINFO = "userinfo?";
    public static final String URL_DEALERSEARCH = "GetMapData.aspx";
    /**
     * Unlike the other paths, this entry already carries its own query pair type=0, so a request
     * for a different type value needs its own string rather than this one.
     */
    public static final String URL_GETDEALERLIST = "AppDealerList.aspx?type=0";
    public static final String URL_BAOJUNNEWS = "GetBaoJunNews.aspx?";
    public static final String URL_ADDINSURANCE = "autoinsurance/post?";
    /**
     * The trailing slash means any text appended after this path becomes a further path segment
     * rather than part of "firstframe".
     */
    public static final String URL_FITSTFRAME = "firstframe/";
    public static final String URL_VERSION = "version/android";
    public static final String URL_COMMENT = "comment?";
    /**
     * This value is a key=value pair, not a path, so wherever it is appended it reads as a query
     * fragment.
     */
    public static final String URL_AUTHORITY_TO_PAY = "act=column2";

    public static final int DELAY_TIME = 4000;          //页面延时跳转显示时间
    public static final int NOSERVER_DELAY = 100;

    /*
     * Service
     */
    public static final int SERVICE_GEOCODER = 1;       // 百度地图获取地址
    /**
     * Each request type has its own number, which MainHttpService passes as the third argument of
     * BaojunResponseHandler; weather() uses 10, cnoil() 11 and userinfo() 18. The values 1 and 10
     * through 32 are all taken with none repeated, so a new service needs an unused value such as
     * 33, or two request types would carry the same tag.
     */
    public static final int SERVICE_WEATHER = 10;       // 天气预报
    public static final int SERVICE_CNOIL = 11;         // 汽油价格
    public static final int SERVICE_MEDIA = 12;         // 媒体中心
    public static final int SERVICE_MAINTENANCES = 13;  // 全民养车
    public static final int SERVICE_NEWS = 14;          // 官方发布
    public static final int SERVICE_DRIVE = 15;         // 驾车技巧
    public static final int SERVICE_DEALERSEARCH = 16;  // 经销商查询
    public static final int SERVICE_GETDEALERLIST = 17; // 集团经销商
    public static final int SERVICE_USERINFO = 18;      // 用户信息
    public static final int SERVICE_CITY = 19;          // 城市
    public static final int SERVICE_AGENCY = 20;        // 代办
    public static final int SERVICE_ORDER = 21;         // 店头预约
    public static final int SERVICE_INSURANCE = 22;         //保险
    public static final int SERVICE_AUTOINSURANCE = 23;     //车险
    public static final int SERVICE_ADDINSURANCE = 24;      //车险添加
    public static final int SERVICE_FIRSTFRAME = 25;        //首页幻灯片
    public static final int SERVICE_AUTHORITY_TO_PAY = 26;     //代办年检增值授权
    public static final int SERVICE_VERIFICATION_CODE = 27;     //验证码
    public static final int SERVICE_ILLEGALQUERIES_RESULT = 28; //车辆违章查询结果
    public static final int SERVICE_BAOJUNNEWS = 29;        //新闻资讯保君
    public static final int SERVICE_VERSION = 30;           //版本
    public static final int SERVICE_COMMENT = 31;           //评论
    public static final int SERVICE_WELCOME = 32;           //欢迎页面

    // 欢迎页面结果
    public static final int WELCOME_SUCCESS = 10;
    /**
     * WELCOME_SUCCESS and WELCOME_FALSE hold 10 and 11, the same numbers as SERVICE_WEATHER and
     * SERVICE_CNOIL, so which set a value belongs to must be known from where it is read, not from
     * the number.
     */
    public static final int WELCOME_FALSE = 11;

    /*
     * Response base key
     */
    public static final String RESPONSE_RESULTCODE = "resultcode";
    /**
     * RESPONSE_RESULT, GEOCODER_RESULT, VERSION_RESULT, FIRSTFRAME_RESULT, WELCOME_RESULT and
     * RESULT all equal "result". They are separate constants, so editing one leaves the others on
     * the old key.
     */
    public static final String RESPONSE_REASON = "reason";
    public static final String RESPONSE_RESULT = "result";

    /**
     * geocoder response base key
     */
    public static final String GEOCODER_OUTPUT = "output";
    public static final String GEOCODER_RESULT = "result";
    public static final String GEOCODER_KEY = "key";
    public static final String GEOCODER_STATUS = "status";
    public static final String GEOCODER_ADDRESSCOMPONENT = "addressComponent";
    public static final String GEOCODER_PROVINCE = "province";
    public static final String GEOCODER_CITY = "city";
    public static final String GEOCODER_LOCATION = "location";

    /**
     * weather response key
     */
    public static final String WEATHER_FUTURE = "future";
    public static final String WEATHER_TODAY = "today";
    public static final String WEATHER_SK= "sk";
    /**
     * Although it sits among the response keys, WEATHER_CITYNAME is the query parameter name that
     * MainHttpService.weather() puts into RequestParams, giving cityname=<the city passed in>.
     */
    public static final String WEATHER_CITYNAME = "cityname";
    /**
     * The FUTURE_, SK_ and TODAY_ constants share values such as "temperature", "weather", "wind"
     * and "week". The prefix only groups them under the section keys WEATHER_FUTURE, WEATHER_SK
     * and WEATHER_TODAY, and each can be changed on its own.
     */
    public static final String WEATHER_FUTURE_TEMPERATURE = "temperature";
    public static final String WEATHER_FUTURE_WEATHER = "weather";
    public static final String WEATHER_FUTURE_WIND = "wind";
    public static final String WEATHER_FUTURE_DATE = "date";
    public static final String WEATHER_FUTURE_WEEK = "week";
    public static final String WEATHER_SK_TEMP = "temp";
    public static final String WEATHER_SK_WIND_DIRECTION = "wind_direction";
    public static final String WEATHER_SK_WIND_STRENGTH = "wind_strength";
    public static final String WEATHER_SK_HUMIDITY = "humidity";
    public static final String WEATHER_SK_TIME = "time";
    public static final String WEATHER_TODAY_CITY = "city";
    public static final String WEATHER_TODAY_DATE_Y = "date_y";
    public static final String WEATHER_TODAY_WEEK = "week";
    public static final String WEATHER_TODAY_TEMPERATURE = "temperature";
    public static final String WEATHER_TODAY_WEATHER = "weather";
    public static final String WEATHER_TODAY_WIND = "wind";
    public static final String WEATHER_TODAY_DRESSING_INDEX = "dressing_index";
    public static final String WEATHER_TODAY_DRESSING_ADVICE = "dressing_advice";
    public static final String WEATHER_TODAY_UV_INDEX = "uv_index";
    public static final String WEATHER_TODAY_COMFORT_INDEX = "comfort_index";
    public static final String WEATHER_TODAY_WASH_INDEX= "wash_index";
    public static final String WEATHER_TODAY_TRAVEL_INDEX = "travel_index";
    public static final String WEATHER_TODAY_EXERCISE_INDEX = "exercise_index";
    public static final String WEATHER_TODAY_DRYING_INDEX = "drying_index";


    /**
     * 汽油价格
     */
    public static final String CNOIL_TIME = "time";
    public static final String CNOIL_CITY = "city";
    public static final String CNOIL_B0 = "b0";
    public static final String CNOIL_B90 = "b90";
    public static final String CNOIL_B93 = "b93";
    public static final String CNOIL_B97 = "b97";
    public static final String CNOIL_DATA = "data";

    /**
     * 媒体中心
     */
    public static final String MEDIA_KEY_MEDIASLIST = "mediaslist";
    /**
     * The MEDIA_, MAINTENANCES_, DRIVE_ and INSURANCE_ groups (and CNOIL_ for "data") repeat field
     * names such as "id", "title", "date", "pic" and "data" under separate constants. A change to
     * one group's "title" therefore does not reach the others, and each group adds fields of its
     * own, like "size" and "video" here or "short" and "content" below.
     */
    public static final String MEDIA_ID = "id";
    public static final String MEDIA_TITLE = "title";
    public static final String MEDIA_TIME = "time";
    public static final String MEDIA_SIZE = "size";
    public static final String MEDIA_DATE = "date";
    public static final String MEDIA_DATA = "data";
    public static final String MEDIA_VIDEO = "video";
    public static final String MEDIA_PIC = "pic";
    /**
     * 全民养车
     */
    public static final String MAINTENANCES_KEY_MAINTENANCESLIST = "maintenanceslist";
    public static final String MAINTENANCES_ID = "id";
    public static final String MAINTENANCES_TITLE = "title";
    public static final String MAINTENANCES_TIME = "time";
    public static final String MAINTENANCES_SHORT = "short";
    public static final String MAINTENANCES_DATE = "date";
    public static final String MAINTENANCES_DATA = "data";
    public static final String MAINTENANCES_CONTENT = "content";
    public static final String MAINTENANCES_PIC = "pic";
    /**
     * 驾车技巧
     */
    public static final String DRIVE_KEY_DRIVELIST = "drivelist";
    public static final String DRIVE_ID = "id";
    public static final String DRIVE_TITLE = "title";
    public static final String DRIVE_TIME = "time";
    public static final String DRIVE_DATE = "date";
    public static final String DRIVE_SHORT = "short";
    public static final String DRIVE_PIC = "pic";
    public static final String DRIVE_DATA = "data";
    public static final String DRIVE_CONTENT = "content";

    /**
     *车险信息
     */
    public static final String AUTOSURANCE_ID = "id";
    /**
     * This group holds the same six values as the ADDINSURANCE_ group further down: "Insurance",
     * "stardate", "enddate", "code", "vin" and "cartype". Nothing ties the two groups together, so
     * a change made in one must be repeated in the other to keep them equal. Note the capital
     * "Insurance" here, unlike the lower-case keys of the INSURANCE_ group.
     */
    public static final String AUTOSURANCE_INSURANCE = "Insurance";
    public static final String AUTOSURANCE_STARTDATE = "stardate";
    public static final String AUTOSURANCE_ENDDATE = "enddate";
    public static final String AUTOSURANCE_DATA = "data";
    public static final String AUTOSURANCE_CODE = "code";
    public static final String AUTOSURANCE_VIN = "vin";
    public static final String AUTOSURANCE_CARTYPE = "cartype";

    /**
     * 保险资讯
     */
    public static final String INSURANCE_DATA = "data";
    public static final String INSURANCE_ID = "id";
    public static final String INSURANCE_TITLE = "title";
    public static final String INSURANCE_DATE = "date";
    public static final String INSURANCE_SHORT = "short";
    public static final String INSURANCE_PIC = "pic";
    public static final String INSURANCE_CONTENT = "content";

    /**
     * 版本更新
     */
    public static final String VERSION_RESULT = "result";
    public static final String VERSION_VERSION = "version";
    public static final String VERSION_DOWNLOAD = "download";

    /**
     * 集团经销商
     */
    public static final String GETDEALERLIST_ID = "id";
    public static final String GETDEALERLIST_NAME = "name";
    public static final String GETDEALERLIST_BAOJUNPRO = "BaoJunPro";

    /**
     * 经销商信息
     */
    public static final String DEALERSEARCH_CITYID = "cityid";
    /**
     * DEALERSEARCH_CITYID is lower-case while the other dealer keys start with a capital. Java
     * string comparison is case-sensitive, so each value must be kept exactly as written.
     */
    public static final String DEALERSEARCH_DEALERS = "Dealers";
    public static final String DEALERSEARCH_COMPANY = "Company";
    public static final String DEALERSEARCH_PROVINCE = "Province";
    public static final String DEALERSEARCH_CITY = "City";
    public static final String DEALERSEARCH_DEALERTYPE = "DealerType";
    public static final String DEALERSEARCH_POINT = "Point";
    public static final String DEALERSEARCH_TEL = "Tel";
    public static final String DEALERSEARCH_ADDRESS = "Address";

    /**
     * 车辆信息
     */
    public static final String USERINFO_INFO = "Info";
    public static final String USERINFO_STATUS = "status";
    public static final String USERINFO_MSG = "msg";
    public static final String USERINFO_YHMC = "yhmc";      // 用户名称
    public static final String USERINFO_CX = "cx";          // 车型
    public static final String USERINFO_BYCS = "bycs";      // 保养次数
    public static final String USERINFO_CPH = "cph";        // 车牌号
    public static final String USERINFO_XB = "xb";          // 性别
    public static final String USERINFO_BYRQ = "byrq";      // 保养日期
    public static final String USERINFO_DPH = "dph";
    public static final String USERINFO_SQDH = "sqdh";      // 授权代码
    /**
     * USERINFO_VIN doubles as the request parameter name. MainHttpService.userinfo() sends
     * vin=<the given value> to the "userinfo?" path, so renaming this value changes the outgoing
     * query as well.
     */
    public static final String USERINFO_VIN = "vin";        // vin
    public static final String USERINFO_XSRQ = "xsrq";      // 售出日期
    public static final String USERINFO_FDJH = "fdjh";      // 发动机号
    public static final String USERINFO_XSLC = "xslc";      // 售出里程
    public static final String USERINFO_KHXX = "khxx";      // 客户信息
    public static final String USERINFO_JXSH = "jxsh";      // 经销商号
    public static final String USERINFO_FWZH = "fwzh";      // 服务站号
    public static final String USERINFO_JXSMC = "jxsmc";     // 经销商名称
    public static final String USERINFO_FWZMC = "fwzmc";     // 服务站名称

    /**
     * CITY
     */
    public static final String CITY_KEY_CITYLIST = "citylist";

    /**
     * Agency
     */
    public static final String AGENCY_KEY_AGENCYLIST = "agencylist";

    /**
     * 新闻
     */
    public static final String NEWS_BAOJUNNEWS = "BaoJunNews";        // 官方传回的key
    public static final String NEWS_NAME = "name";
    public static final String NEWS_PIC = "Pic";
    public static final String NEWS_ABSTRACT = "abstract";
    public static final String NEWS_NEWCON = "NewCon";

    /**
     * 预约
     */
    public static final String ORDER_CITYID = "cityid";
    public static final String ORDER_PROID = "proid";
    /**
     * ORDER_CITYID and ORDER_CITY_ID ("cityid" and "CityID"), like ORDER_PROID and ORDER_PRO_ID
     * ("proid" and "ProID"), differ only in case and underscore. They are distinct strings, so the
     * right one has to be picked by its exact value.
     */
    public static final String ORDER_CITY_ID = "CityID";
    public static final String ORDER_PRO_ID = "ProID";
    public static final String ORDER_DEALER_ID = "Dealer";
    public static final String ORDER_USERNAME = "UserName";
    public static final String ORDER_MOBILE = "Mobile";
    public static final String ORDER_CARTYPE = "CarType";
    public static final String ORDER_SEX = "Sex";

    /**
     * 预约返回 Result / ResultMessage / Error
     */

    public static final String ORDER_RETURN_PARAMETER_RESULT = "Result";
    public static final String ORDER_RETURN_PARAMETER_RESULTMESSAGE = "ResultMessage";
    public static final String ORDER_RETURN_PARAMETER_ERROR = "Error";

    /**
     * 车险添加
     */
    public static final String ADDINSURANCE_COMPANY = "Insurance";
    public static final String ADDINSURANCE_STARTDATE = "stardate";
    public static final String ADDINSURANCE_ENDDATE = "enddate";
    public static final String ADDINSURANCE_CARTYPE = "cartype";
    /**
     * The names differ from the values: ADDINSURANCE_NUM holds "code" and ADDINSURANCE_COMPANY
     * holds "Insurance". Match against the AUTOSURANCE_ group by value, not by name.
     */
    public static final String ADDINSURANCE_NUM = "code";
    public static final String ADDINSURANCE_VIN = "vin";

    /**
     * 当日首页幻灯片
     */
    public static final String FIRSTFRAME_DATA = "data";
    public static final String FIRSTFRAME_RESULT = "result";
    public static final String FIRSTFRAME_PIC = "pic";
    public static final String FIRSTFRAME_PIC2 = "pic2";

    /**
     * 欢迎页面图片
     */
    public static final String WELCOME_RESULT = "result";
    /**
     * These keys overlap the FIRSTFRAME_ group ("result", "data", "pic2"). WELCOME_RESULT is a
     * JSON key string, unrelated to the WELCOME_SUCCESS and WELCOME_FALSE integers above.
     */
    public static final String WELCOME_TO_SPLASH = "tosplash";
    public static final String WELCOME_DATA = "data";
    public static final String WELCOME_ICONS = "welcomeicons";
    public static final String WELCOME_PIC2 = "pic2";

    // AuthorityToPay
    public static final String AUTHORITY_TO_PAY_APPKEY = "appkey";
    /**
     * AUTHORITY_TO_PAY_APPKEY and ILLEGALQUERIES_RESULT_APPKEY are both "appkey". Likewise, the
     * RETURN_ keys imgcode, frameno and engineno equal their ILLEGALQUERIES_RESULT_ counterparts,
     * yet each is a separate constant.
     */
    public static final String AUTHORITY_TO_PAY_RTYPE = "rtype";
    public static final String AUTHORITY_TO_PAY_AUTHORITYTOLIST = "authoritytopaylist";

    public static final String AUTHORITY_TO_PAY_RETURN_CITY = "city";
    public static final String AUTHORITY_TO_PAY_RETURN_PINYIN = "pinyin";
    public static final String AUTHORITY_TO_PAY_RETURN_IMGCODE = "imgcode";
    public static final String AUTHORITY_TO_PAY_RETURN_LICENSEPREFIX = "licenseprefix";
    public static final String AUTHORITY_TO_PAY_RETURN_FRAMENO = "frameno";
    public static final String AUTHORITY_TO_PAY_RETURN_ENGINENO = "engineno";
    public static final String RESULT = "result";

    /**
     * 评论
     */
    public static final String FEEDBACK_REQUEST_PARAMETERS_CONTENT = "content";   // 评论内容
    public static final String FEEDBACK_REQUEST_PARAMETERS_MOBILE = "mobile";
    public static final String FEEDBACK_REQUEST_PARAMETERS_TYPE = "type";   // 评论来源type

    /**
     * 验证码
     *
     * img
     * cookie
     */
    public static final String VERIFICATION_CODE_IMG = "img";
    public static final String VERIFICATION_CODE_COOKIE = "cookie";

    /**
     * 用户违章
     */
    public static final String ILLEGALQUERIES_RESULT_LIST_KEY = "lllegalqueriesresultlist";
    // key
    public static final String ILLEGALQUERIES_RESULT_LSTYPE = "lstype";
    public static final String ILLEGALQUERIES_RESULT_RETURN_USERCARID = "usercarid";
    public static final String ILLEGALQUERIES_RESULT_LSPREFIX = "lsprefix";
    public static final String ILLEGALQUERIES_RESULT_LSNUM = "lsnum";
    public static final String ILLEGALQUERIES_RESULT_ENGINENO = "engineno";
    public static final String ILLEGALQUERIES_RESULT_FRAMENO = "frameno";
    public static final String ILLEGALQUERIES_RESULT_CARORG = "carorg";
    public static final String ILLEGALQUERIES_RESULT_APPKEY = "appkey";
    public static final String ILLEGALQUERIES_RESULT_IMGCODE = "imgcode";
    /**
     * "act" is also the key inside URL_AUTHORITY_TO_PAY's "act=column2", though nothing links the
     * two constants, so renaming one leaves the other unchanged.
     */
    public static final String ILLEGALQUERIES_RESULT_ACT = "act";
    // 返回
    public static final String ILLEGALQUERIES_RESULT_RETURN_MSG = "msg";
    public static final String ILLEGALQUERIES_RESULT_RETURN_DATA = "data";
    // json
    public static final String ILLEGALQUERIES_RESULT_RETURN_CONTENT = "content";
    public static final String ILLEGALQUERIES_RESULT_RETURN_AGENCY = "agency";
    public static final String ILLEGALQUERIES_RESULT_RETURN_PRICE = "price";
    public static final String ILLEGALQUERIES_RESULT_RETURN_ERROR = "error";
    public static final String ILLEGALQUERIES_RESULT_RETURN_SCORE = "score";
    public static final String ILLEGALQUERIES_RESULT_RETURN_CANFEE = "canfee";
    public static final String ILLEGALQUERIES_RESULT_RETURN_ONEFEE = "onefee";
    public static final String ILLEGALQUERIES_RESULT_RETURN_ADDRESS = "address";
    public static final String ILLEGALQUERIES_RESULT_RETURN_TIME = "time";
    public static final String ILLEGALQUERIES_RESULT_RETURN_NUMBER = "number";
    public static final String ILLEGALQUERIES_RESULT_RETURN_LEGALNUM = "legalnum";

    /**
     * 保君新闻超链接
     */
    public static final String BAOJUNNEWS_PARAMETER_PAGENUM = "pagenum";
    /**
     * These names share the BAOJUNNEWS prefix with URL_BAOJUNNEWS, which ends in '?'.
     * BAOJUNNEWSLIST_KEY, "news_list", uses an underscore, unlike the other list keys such as
     * "mediaslist" or "drivelist".
     */
    public static final String BAOJUNNEWS_PARAMETER_PAGESIZE = "pagesize";
    public static final String BAOJUNNEWSLIST_KEY = "news_list";
}
