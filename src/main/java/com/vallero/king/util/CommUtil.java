/*
 * Holds app-wide settings as mutable static fields (storage paths, feature switches, server
 * addresses, paging sizes, VIP levels, screen size) plus static helpers used across the app. The
 * helpers check network state, read and write preferences through the SharePersistent singleton,
 * read package version info, make random numbers, validate phone numbers and codes, convert
 * between dp and px, and test how many days have passed since a yyyyMMdd date string.
 * vipbuysuccess is the only member that writes remote data: it updates the current AVUser and adds
 * a BuyRecord object. The age checks all funnel through daysBetween and differ only in their day
 * threshold.
 */
package com.vallero.king.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVSaveOption;
import com.avos.avoscloud.AVUser;
import com.ta.utdid2.device.UTDevice;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 一些公共函数
 */
public class CommUtil {
	/**
	 * 缓存文件目录
	 */
	public static String BASEPATH = Environment.getExternalStorageDirectory()
			+ "/magnetking/";

	/**
	 * The storage paths here are built once, when the class loads, from the external storage
	 * directory at that moment.
	 */
	public static String USERPATH = Environment.getExternalStorageDirectory()
			+ "/memo/";
	/**
	 * Same directory as BASEPATH, held as a File so callers can create or test it directly.
	 */
	public static File BASEFILE = new File(Environment
			.getExternalStorageDirectory() + "/magnetking/");

	/**
	 * BT种子文件路径
	 */
	public static String BTFILE = Environment.getExternalStorageDirectory()
			+ "/magnetking/bt/";

	/**
	 * BT下载路径
	 */
	public static String BTDOWNFILE = Environment
			.getExternalStorageDirectory() + "/magnetking/btdown/";

	/**
	 * PATH_TXT below is built from this File's path, so it ends up as a "book" folder under cache.
	 */
	public static File PATH_DATA = new File(
			Environment.getExternalStorageDirectory() + "/cache");
	public static String PATH_TXT = PATH_DATA.getPath() + "/book/";

	public static String IMGPATH = "http://img-cdn.example/";

	/**
	 * 解析接口版本号
	 */
	public static String JIEKOUVERSION = "WcwParseV19";

	/**
	 * 是否采用新解析接口进行资源搜索
	 */
	public static boolean SERACHWORK = true;

	public static boolean YUNBOPLAY = false;

	/**
	 * 是否支持离线播放
	 */
	public static boolean LIXIANPLAY = true;

	/**
	 * 是否支持开启我的广告
	 */
	public static boolean ADOPEN = false;

	/**
	 * 我的广告的图片地址
	 */
	public static String ADIMG = "";
	/**
	 * 我的广告的跳转地址
	 */
	public static String ADURI = "";

	/**
	 * No initializer, so this and WCWURI stay null until some other code assigns them.
	 */
	public static String DOFFURI;

	public static String WCWURI;

	/**
	 * 离线下载等待时间单位秒
	 */
	public static int WAITTIME = 30;

	/**
	 * 搜索是否免费开放
	 */
	public static boolean FREEUSE = false;

	public static boolean JUZI = false;

	public static boolean XIANGJIAO = false;

	/**
	 * 新解析服务器地址
	 */
	public static String JIEXISERVERURI = "http://203.0.113.10:8080/";

	/**
	 * Starts empty; any code that indexes into it must check the length first.
	 */
	public static int[] ADLIST = new int[]{};

	public static int PAGESIZE = 20;

	public static int PAGESIZECALENDER = 7;

	public static String FIRSTSTART = "firststart";

	/**
	 * VIP levels as plain ints; the same kind of number is passed as viptype to vipbuysuccess.
	 */
	public static final int VIP0 = 0;
	public static final int VIP1 = 1;
	public static final int VIP2 = 2;

	public static boolean GUOLV = true;
	
	/**
	 * Both start at 0 and keep that value until assigned, so a divide by either one fails if it
	 * runs first.
	 */
	public static int screenWidth = 0;
	public static int screenHeigth = 0;

	/**
	 * Returns true as soon as any network reports CONNECTED, whatever its type; a missing service
	 * or an empty list gives false.
	 */
	public static boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager
					.getAllNetworkInfo();

			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;

	}

	/**
	 * Each save and read overload only hands off to the SharePersistent singleton; the overloads
	 * differ just in the value type.
	 */
	public static void saveSharePersistent(Context context, String name,
			String value) {
		SharePersistent share = SharePersistent.getInstance();
		share.put(context, name, value);
	}

	public static void saveSharePersistent(Context context, String name,
			long value) {
		SharePersistent share = SharePersistent.getInstance();
		share.put(context, name, value);
	}

	public static void saveSharePersistent(Context context, String name,
			int value) {
		SharePersistent share = SharePersistent.getInstance();
		share.put(context, name, value);
	}

	public static void saveSharePersistent(Context context, String name,
			boolean value) {
		SharePersistent share = SharePersistent.getInstance();
		share.put(context, name, value);
	}

	public static String getSharePersistent(Context context, String name) {
		SharePersistent share = SharePersistent.getInstance();
		return share.get(context, name);
	}

	public static Long getSharePersistentLong(Context context, String name) {
		SharePersistent share = SharePersistent.getInstance();
		return share.getLong(context, name);
	}

	public static int getSharePersistentInt(Context context, String name) {
		SharePersistent share = SharePersistent.getInstance();
		return share.getInt(context, name);
	}

	public static boolean getSharePersistentboolean(Context context, String name) {
		SharePersistent share = SharePersistent.getInstance();
		return share.getBoolean(context, name);
	}

	/**
	 * Goes through getBooleanSetting, a separate read path from getSharePersistentboolean.
	 */
	public static boolean getSettingSharePersistentboolean(Context context,
			String name) {
		SharePersistent share = SharePersistent.getInstance();
		return share.getBooleanSetting(context, name);
	}

	public static void clearSharePersistent(Context context, String name) {
		SharePersistent share = SharePersistent.getInstance();
		share.clear(context, name);
	}

	public static void clearSharePersistent(Context context) {
		SharePersistent share = SharePersistent.getInstance();
		share.clear(context);
	}

	/**
	 * 获得版本名
	 *
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		// Falls back to "1.16" only when the package lookup throws NameNotFoundException.
		String appVersionName = "1.16";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			appVersionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return appVersionName;
	}

	public static int getVersionCode(Context context) {
		// 0 is the result when the package lookup fails.
		int appVersionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			appVersionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return appVersionCode;
	}

	/**
	 * 获得随机数
	 *
	 * @param max
	 * @param min
	 * @return
	 */
	public static int suiji(int max, int min) {
		Random random = new Random();
		// nextInt(max) yields 0..max-1, then the modulo keeps it within 0..max-min before min is
		// added; with max=10, min=5: 0..9 % 6 gives 0..5, plus 5 gives 5..10. nextInt throws if
		// max is 0 or less.
		return random.nextInt(max) % (max - min + 1) + min;
	}

	/**
	 * 验证手机号码
	 *
	 * @param str
	 * @return
	 */
	public static boolean isMobileNO(String str) {

		// matches() must cover the whole string: three leading characters from the alternatives,
		// then exactly eight digits.
		String cm = "^((1[3,8][0-9])|(15[^4,\\D])|(14[5,7]))\\d{8}$";
		Pattern p = Pattern.compile(cm);
		return p.matcher(str).matches();
	}

	/**
	 * 验证码类型，6位数 验证码
	 *
	 * @param code
	 * @return
	 */
	public static boolean isCodeNO(String code) {

		// Exactly six digit characters; matches() rejects both shorter and longer input.
		String cm = "[0-9]{6}";
		Pattern p = Pattern.compile(cm);
		return p.matcher(code).matches();
	}

	/**
	 * 获取当前时间是一年中的第几天（东八区）
	 *
	 * @return
	 */
	public static int getday() {
		Calendar c = Calendar.getInstance();

		// The zone is set before get, so the day of year is computed for GMT+08 and not for the
		// device's zone.
		c.setTimeZone(TimeZone.getTimeZone("GMT+08"));

		return c.get(Calendar.DAY_OF_YEAR);

	}

	/**
	 **充值成功后，改变用户vip属性后，同时由充值记录表中增加充值记录
	 *
	 * @param context
	 * @param viptype
	 */
	public static void vipbuysuccess(Context context, int viptype) {

		if (context != null) {
			// getCurrentUser() must not be null here. A null context skips only the device id
			// step; the save and the record still run.
			AVUser.getCurrentUser().put("vipphone", UTDevice.getUtdid(context));
		}

		AVSaveOption avSaveOption = new AVSaveOption();
		// Makes the server send the saved fields back into the local user object.
		avSaveOption.setFetchWhenSave(true);

		AVUser.getCurrentUser().saveInBackground(avSaveOption);

		AVObject buyRecord = new AVObject("BuyRecord");
		buyRecord.put("username", AVUser.getCurrentUser().getString("username"));
		buyRecord.put("channel", "wcw");
		buyRecord.put("viptype", viptype);

		// Both saves run in the background with no ordering between them, so the purchase record
		// can be stored even if the user update fails.
		buyRecord.saveInBackground();

	}

	/**
	 * dip转像素
	 *
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 9dp at density 1.5 is 13.5,
		// plus 0.5 is 14.0, which casts to 14.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 像素转dip
	 *
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Parses a yyyyMMdd date as local midnight and compares it with today after minutes, seconds,
	 * milliseconds and the HOUR field are zeroed. The difference is divided down to whole days
	 * (2.5 days becomes 2), and the absolute value is taken, so future dates count too. An empty
	 * string returns 360; a parse failure returns 0.
	 */
	private static int daysBetween(String date) {
		if (StringUtils.isEmpty(date)) {
			return 360;
		}
		long time1 = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf.parse(date));
			time1 = cal.getTimeInMillis();
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.MILLISECOND, 0);
			cal.set(Calendar.SECOND, 0);
			long time2 = cal.getTimeInMillis();
			long between_days = (time2 - time1) / (1000 * 3600 * 24);

			return Math.abs((int) between_days);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 比较时间是否已经超过一个月
	 *
	 * @param date ，插入数据库时的时间
	 * @return
	 */
	public static boolean ismonth1over(String date) {
		// Each age check below is just daysBetween against a threshold, so an empty date passes
		// every threshold below 360 but fails the 365-day one.
		if (daysBetween(date) >= 30) {
			return true;
		}
		return false;
	}

	/**
	 * 比较时间是否已经超过2个月
	 *
	 * @param date ，插入数据库时的时间
	 * @return
	 */
	public static boolean ismonth2over(String date) {
		if (daysBetween(date) >= 60) {
			return true;
		}
		return false;
	}

	/**
	 * 比较时间是否已经超过3个月
	 *
	 * @param date ，插入数据库时的时间
	 * @return
	 */
	public static boolean ismonth3over(String date) {
		if (daysBetween(date) >= 90) {
			return true;
		}
		return false;
	}

	/**
	 * 比较时间是否已经超过1年
	 *
	 * @param date ，插入数据库时的时间
	 * @return
	 */
	public static boolean isyearover(String date) {
		if (daysBetween(date) >= 365) {
			return true;
		}
		return false;
	}

	/**
	 * 比较时间是否已经超过1天
	 *
	 * @param date ，插入数据库时的时间
	 * @return
	 */
	public static boolean isdayover(String date) {
		if (daysBetween(date) >= 1) {
			return true;
		}
		return false;
	}

	/**
	 * 比较时间是否已经超过10天
	 *
	 * @param date ，插入数据库时的时间
	 * @return
	 */
	public static boolean istenover(String date) {
		if (daysBetween(date) >= 10) {
			return true;
		}
		return false;
	}

	/**
	 * dip转像素 比较大的数字
	 *
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dip2pxlarge(Context context, float dipValue) {
		// Uses a fixed density of 3 rather than the device's real density; context is not read.
		final float scale = 3;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 像素转dip 比较大的数字
	 *
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2diplarge(Context context, float pxValue) {
		final float scale = 3;
		return (int) (pxValue / scale + 0.5f);
	}

}
