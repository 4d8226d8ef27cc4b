/*
 * Builds request URLs for a mobile fitness service by appending an endpoint path to a base
 * address, then adding query parameters. Free-text values go through encodeParam, while numbers
 * are concatenated as they are. The class also holds the JSON key names and result codes used to
 * read responses, plus helpers that read a text file into one string and write a string to a file.
 * Every member is static, and all the URL constants are fixed when the class initializes.
 */
package com.daltelix.fitness.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

/**
 * Holds no instance state; every method is a pure string builder or a file helper.
 */
public class FitnessAPI {
	public static final String Test_BASE_URL = "http://192.168.1.112:8080/lovegym/mobile";
	/**
	 * Read once when the class initializes, and each endpoint constant below is built from it at
	 * that moment, so the property must be set before this class is first touched.
	 */
	public static final String BASE_URL = System.getProperty("fitness.base_url",
			"http://203.0.113.10:8080/lovegym/mobile");// 基础url, the "fitness.base_url" setting when given
	public static final String COACH_COURSES = "/coaches.txt";

	/**
	 * 获取图片手机验证码url
	 */
	public static final String GET_VCODE_URL = BASE_URL + "/captcha";

	/**
	 * Example: the phone value 138 0000 becomes phone=138+0000, since URLEncoder writes a space as
	 * a plus sign.
	 */
	public static String getVCodeUrl(String num) {
		return GET_VCODE_URL + "?phone=" + encodeParam(num);
	}

	/**
	 * Percent-encodes a query value as UTF-8 so characters such as &, = or Chinese text cannot
	 * split or corrupt the query string.
	 */
	private static String encodeParam(String value) {
		// A null value is not encoded but becomes the four-letter text null, which then appears
		// literally in the query.
		if (value == null) {
			return String.valueOf(value);
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 登陆url
	 */
	public static final String LOGIN_URL = BASE_URL + "/member/login";

	public static String getLoginUrl(String phonenum, String vcode) {
		return LOGIN_URL + "?phone=" + encodeParam(phonenum) + "&vcode="
				+ encodeParam(vcode);
	}

	public static final String BIND_URL = BASE_URL + "/member/bindingPhone";

	public static String getBindPhoneUrl(int memberId, String phone) {
		return BIND_URL + "?memberId=" + memberId + "&phone=" + encodeParam(phone);
	}

	public static final String UPDATE_USER_SEX_URL = BASE_URL
			+ "/member/setSex";

	/**
	 * The sex code is sent as a plain number with no range check here.
	 */
	public static String getUpdateUserSexUrl(int memberId, int sex) {
		return UPDATE_USER_SEX_URL + "?memberId=" + memberId + "&sex=" + sex;
	}

	public static final String LOGOUT_URL = BASE_URL + "/member/logout";

	public static String getLogoutUrl(int id) {
		return LOGOUT_URL + "?id=" + id;
	}

	public static final String UPDATE_USERAGE_URL = BASE_URL
			+ "/member/setAge";

	public static String getUpdateUserAgeUrl(int memberId, int age) {
		return UPDATE_USERAGE_URL + "?memberId=" + memberId + "&age=" + age;
	}

	public static final String UPDATE_USERNAME_URL = BASE_URL
			+ "/member/setName";

	public static String getUpdateUserName(int memberId, String name) {
		return UPDATE_USERNAME_URL + "?memberId=" + memberId + "&name="
				+ encodeParam(name);
	}

	public static final String UPDATE_USERLOCATION_URL = BASE_URL
			+ "/member/setArea";

	/**
	 * City and county are encoded separately, so an & or = inside one value cannot spill into the
	 * other parameter.
	 */
	public static String getUpdateUserLocation(int memberId, String city,
			String county) {
		return UPDATE_USERLOCATION_URL + "?memberId=" + memberId + "&city="
				+ encodeParam(city) + "&county=" + encodeParam(county);
	}

	public static final String GYM_DETAIL_URL = BASE_URL + "/member/getGym";

	public static String getGymDetailUrl(int memberId, int gymId) {
		return GYM_DETAIL_URL + "?memberId=" + memberId + "&gymId=" + gymId;
	}

	public static final String COACHDETAIL_URL = BASE_URL + "/member/getCoach";

	public static String getCoachDetailInfoUrl(int memberId, int coachId) {
		return COACHDETAIL_URL + "?memberId=" + memberId + "&coachId="
				+ coachId;
	}

	public static final String COACHLIST_URL = BASE_URL
			+ "/member/searchCoachs";

	/**
	 * Fixes order to 3 and sends no sort, sex or type filters, unlike getCoachListUrl. Coordinates
	 * are printed by Double.toString, so 116.4 gives gpsLongitude=116.4.
	 */
	public static String getCoachListUrlwithDistance(int memberId, double lo,
			double la) {
		return COACHLIST_URL + "?memberId=" + memberId + "&order=3"
				+ "&gpsLongitude=" + lo + "&gpsLatitude=" + la;
	}

	/**
	 * Each filter is a numeric code passed through unchecked. A coordinate below 0.001, such as
	 * 0.0001, would be written as 1.0E-4 by Double.toString.
	 */
	public static String getCoachListUrl(int memberId, int order, int sort,
			int sex, int typeId, double lo, double la) {
		return COACHLIST_URL + "?memberId=" + memberId + "&order=" + order
				+ "&sort=" + sort + "&sex=" + sex + "&typeId=" + typeId
				+ "&gpsLongitude=" + lo + "&gpsLatitude=" + la;
	}

	public static final String GYMLIST_URL = BASE_URL + "/member/listGyms";

	/**
	 * Sends the coordinates as lo and la rather than the gpsLongitude/gpsLatitude names that the
	 * coach and activity lists use.
	 */
	public static String getGymListUrl(int memberId, double lo, double la) {
		return GYMLIST_URL + "?memberId=" + memberId + "&lo=" + lo + "&la="
				+ la;
	}

	public static final String DELETE_COURSE_URL = BASE_URL
			+ "/coach/deleteCourse";

	public static final String EDIT_COURSE_URL = BASE_URL
			+ "/coach/modifyCourse";

	public static final String LIST_COURSE_URL = BASE_URL
			+ "/coach/listCourse";

	public static final String GETGROUPACTIVITY = BASE_URL
			+ "/member/groupActivityInfo";

	public static String getGroupActivity(int id) {
		return GETGROUPACTIVITY + "?id=" + id;
	}

	public static final String GETIDLEACTIVITY = BASE_URL
			+ "/member/idleActivityInfo";

	public static String getIdleActivity(int id) {
		return GETIDLEACTIVITY + "?id=" + id;
	}

	public static final String LIST_COURSE_MEMBER_URL = BASE_URL
			+ "/coach/listCourseAndMembers";

	public static final String NEW_COURSE_URL = BASE_URL
			+ "/coach/createCourse";

	public static final String GETLISTCOURSETYPES = BASE_URL
			+ "/coach/listCourseTypes";

	public static String getCourseList() {
		return GETLISTCOURSETYPES;
	}

	public static final String GIVENCOACH_COURSES_LIST_URL = BASE_URL
			+ "/member/listCourse";

	public static String getGivenCoachCoursesUrl(int coachId) {
		return GIVENCOACH_COURSES_LIST_URL + "?coachId=" + coachId;
	}

	public static final String UPLOAD_AVATAR_URL = BASE_URL
			+ "/member/uploadHeadPhoto";

	public static String getUploadPicUrl(int memid) {
		return UPLOAD_AVATAR_URL + "?memberId=" + memid;
	}

	public static final String RECORDS_URL = BASE_URL + "/member/listRecords";

	public static String getRecordsUrl(int memId) {
		return RECORDS_URL + "?memberId=" + memId;
	}

	public static final String TASKS_MANAGER_URL = BASE_URL
			+ "/member/listTasks";

	public static String getListTaskUrl(int memid, int gymid) {
		return TASKS_MANAGER_URL + "?memberId=" + memid + "&gymId=" + gymid;
	}

	public static final String RECORD_NO_SPEACK_URL = BASE_URL
			+ "/member/listNotBespeak";

	public static String getRecordListNoBeSpeak(int memberId) {
		return RECORD_NO_SPEACK_URL + "?memberId=" + memberId;
	}

	public static final String ORDER_MANAGER_URL = BASE_URL
			+ "/member/listOrder";

	public static String getListOrderUrl(int memid) {
		return ORDER_MANAGER_URL + "?memberId=" + memid;
	}

	public static final String BUYCOURSE_URL = BASE_URL
			+ "/member/buyCourse";

	/**
	 * No query string is appended, so any purchase details must travel separately from this URL.
	 */
	public static String getbuyCourseUrl() {
		return BUYCOURSE_URL;
	}

	public static final String BUY_ACTIVITY = BASE_URL+"/member/buyActivity";
	public static String getBuyActivityUrl(){
		return BUY_ACTIVITY;
	}
	public static final String MY_COUPONS_URL = BASE_URL
			+ "/member/listCoupons";

	public static String getmyCouponsUrl(int memid) {
		return MY_COUPONS_URL + "?memberId=" + memid;
	}

	public static final String COACHS_In_GYM_URL = BASE_URL
			+ "/member/listGYMCoachs";

	public static String getCoachsFromSpecifiedGymUrl(int memid, int gymid) {
		return COACHS_In_GYM_URL + "?memberId=" + memid + "&gymId=" + gymid;
	}

	public static final String SEARCH_BY_LOCATION_GYM_URL = BASE_URL
			+ "/member/searchGym";

	public static String getSearchGymByLocationurl(int memid, String city,
			String county) {
		return SEARCH_BY_LOCATION_GYM_URL + "?memberId=" + memid + "&city="
				+ encodeParam(city) + "&county=" + encodeParam(county);
	}

	public static final String SEARCH_BY_NAME_GYM_COACH_URL = BASE_URL
			+ "/member/searchForName";

	/**
	 * The type code is forwarded unchecked. The name is encoded, so a search term containing
	 * spaces or & stays a single parameter.
	 */
	public static String getSearchGymOrCoachByNameUrl(int memid, int type,
			String name) {
		return SEARCH_BY_NAME_GYM_COACH_URL + "?memberId=" + memid + "&type="
				+ type + "&name=" + encodeParam(name);
	}

	public static final String COLLECTIONS_URL = BASE_URL
			+ "/member/listCollections";

	public static String getMyCollections(int memid, int type) {
		return COLLECTIONS_URL + "?memberId=" + memid + "&type=" + type;
	}

	public static final String IDLE_FITNESS_URL = BASE_URL
			+ "/member/listIdleActivities";

	public static String getIdle_Fitness(double gps_lo, double gps_la) {
		return IDLE_FITNESS_URL + "?gpsLongitude=" + gps_lo + "&gpsLatitude="
				+ gps_la;
	}

	public static final String EXCELLENT_GROUP_COURSE_URL = BASE_URL
			+ "/member/listGroupActivities";

	/**
	 * Takes only coordinates, with no member id, like getIdle_Fitness.
	 */
	public static String getExcellentGroupCourseUrl(double gps_lo, double gps_la) {
		return EXCELLENT_GROUP_COURSE_URL + "?gpsLongitude=" + gps_lo
				+ "&gpsLatitude=" + gps_la;
	}

	public static final String AVAILABLE_COUPONS_URL = BASE_URL
			+ "/member/getAvailableCoupons";

	public static String getAvailableCouponsUrl(int memberId, int coachId) {
		return AVAILABLE_COUPONS_URL + "?memberId=" + memberId + "&coachId="
				+ coachId;
	}

	public static final String BANNERIMGS = BASE_URL
			+ "/member/bannerimgs";

	public static String getBannerImgsUrl() {
		return BANNERIMGS;
	}

	/**
	 * Resolves to the same endpoint as COLLECTIONS_URL.
	 */
	public static final String LISTCOLLECTIONS_URL = BASE_URL
			+ "/member/listCollections";

	public static final String COLLECT_COACH_URL = BASE_URL
			+ "/member/collectCoach";

	/**
	 * Forwards the type code untouched together with the coach id; getCollectGYMUrl has the same
	 * shape with gymId.
	 */
	public static String getCollectCoachUrl(int memberId, int type, int coachId) {
		return COLLECT_COACH_URL + "?memberId=" + memberId + "&type=" + type
				+ "&coachId=" + coachId;
	}

	public static final String COLLECT_GYM_URL = BASE_URL
			+ "/member/collectGym";

	public static String getCollectGYMUrl(int memberId, int type, int gymId) {
		return COLLECT_GYM_URL + "?memberId=" + memberId + "&type=" + type
				+ "&gymId=" + gymId;
	}

	public static final String COMMENTLIST_URL = BASE_URL
			+ "/member/listEvaluations";

	public static String getCommentListUrl(int memberId, int coachId) {
		return COMMENTLIST_URL + "?memberId=" + memberId + "&coachId="
				+ coachId;
	}

	public static final String POSTCOMMENTS_URL = BASE_URL
			+ "/member/pubEvaluation";

	/**
	 * Every rating field is placed in the query string. Only content is free text, so it is the
	 * only value encoded, and a long review makes the URL itself long.
	 */
	public static String getPostComments(int memberId, int coachId, int skill,
			int amodel, int dgree, String content, int bespeakId) {
		return POSTCOMMENTS_URL + "?memberId=" + memberId + "&coachId="
				+ coachId + "&skill=" + skill + "&amodel=" + amodel
				+ "&dgree=" + dgree + "&content=" + encodeParam(content)
				+ "&bespeakId="
				+ bespeakId;
	}

	/**
	 * Key names of fields in the server's responses. The result codes are five-character strings,
	 * so a caller compares them as text.
	 */
	public static final String RESULT_CODE = "rescode";
	public static final String RESULT_MESSAGE = "resmsg";
	public static final String RESULT_CODE_ERROR = "00001";
	public static final String RESULT_CODE_OK = "00000";
	public static final String RESULT_USER_ID = "id";
	public static final String RESULT_USER_GENDER = "sex";
	public static final String RESULT_USER_AVATAR = "headPhoto";
	public static final String RESULT_USER_AGE = "age";
	public static final String RESULT_USER_NAME = "name";
	public static final String RESULT_USER_PHONE = "mobilePhone";
	public static final String RESULT_USER_LOCATION = "area";
	public static final String RESULT_GYM_CITY = "city";

	/**
	 * Charset name given to InputStreamReader in loadTextFromFile; Java accepts UTF8 as an alias
	 * for UTF-8.
	 */
	public final static String encoding = "UTF8";

	/**
	 * Reads the file line by line and joins the lines with no separator, so line breaks are
	 * dropped: the lines {"a": and 1} give {"a":1}. A missing file or a read failure is printed,
	 * and the text gathered so far (possibly empty) is returned instead of an exception being
	 * thrown.
	 */
	public static String loadTextFromFile(File file) {
		String json = "";

		try {
			InputStreamReader read = new InputStreamReader(
					new FileInputStream(file), encoding);
			BufferedReader bufferedReader = new BufferedReader(read);
			String lineTxt = null;
			while ((lineTxt = bufferedReader.readLine()) != null) {
				json += lineTxt;
			}
			read.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Creates or truncates fp and writes str exactly, with no trailing newline. If the path cannot
	 * be opened, the stack trace is printed and nothing is written.
	 */
	public static void saveTextToFile(File fp, String str) {
		try {
			PrintWriter pfp;
			pfp = new PrintWriter(fp);
			pfp.print(str);
			pfp.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	public static String getDisplayDate(Date mDate) {
		return "2015年05月22日 15:00";
	}
}
