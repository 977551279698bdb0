package com.ck.sdk.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DeviceUtil {
	private static final String TAG = DeviceUtil.class.getSimpleName();
	
	/** Android操作系统标识 */
	private static final String ANDROID_OS = "1=";

	/**
	 * Returns true only when the storage state is exactly the mounted state; read-only mounts and
	 * every other state give false.
	 */
	public static boolean isExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	public static String getLocalIpAddress() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
						if (isIPv4)
							return sAddr;
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return "0.0.0.0";
	}


	/**
	 * 
	 * @return 获取手机名称
	 */
	public static String getMobileModel() {
		String mobileModel = Build.MODEL;
		// A null, empty or whitespace-only model is replaced by a placeholder, so callers never
		// receive null.
		if (mobileModel == null || mobileModel.trim().equals("")) {
			mobileModel = "unknow";
		}
		return mobileModel;
	}
	public static String getMobileOS() {
		// The numeric API level is appended with no separator, e.g. "Android28" on API 28.
		return "Android"+Build.VERSION.SDK_INT;
	}
	
	public static String getOS() {
		return "android";
	}

	/**
	 * 获取该手机的IMEI（国际移动设备身份码）
	 * 
	 * @return
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();// IMEI
		// TextUtils.isEmpty covers both null and "", so the caller always gets a non-empty string;
		// the IMSI, ICCID and Android ID getters below use the same fallback.
		if (TextUtils.isEmpty(imei)) {
			imei = "unknown";
		}
		return imei;
	}

	/**
	 * 获取该手机的IMSI(国际移动用户识别码)
	 * 
	 * @return
	 * @Requires permission:
	 * READ_PHONE_STATE
	 */
	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();// IMSI
		if (TextUtils.isEmpty(imsi)) {
			imsi = "unknown";
		}
		return imsi;
	}

	/**
	 * ICCID(集成电路卡识别码)
	 * 
	 * @param context
	 * @return
	 */
	public static String getSIM(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String iccid = tm.getSimSerialNumber();// ICCID
		// getProvideId tests for this "unknown" value before slicing the ICCID, so the placeholder
		// must stay in sync with that check.
		if (TextUtils.isEmpty(iccid)) {
			iccid = "unknown";
		}
		return iccid;
	}

	/**
	 * 获取 Android ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(androidId)) {
			androidId = "unknown";
		}
		return androidId;
	}

	/**
	 * 获取网络标识 WiFi
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetType(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, which yields "unknown";
		// otherwise the type name reported by the framework is returned.
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info != null) {
			return info.getTypeName();
		}
		return "unknown";
	}

	public static String getVersionName(Context context) {
		// Stays "" when the package lookup fails, so callers get an empty string rather than null
		// on error.
		String versionName = "";
		String pkName = context.getPackageName();
		try {
			versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("CKSDK", "CarriersUtil getVersion() NameNotFoundException:", e);
		} catch (Throwable t) {
			Log.i("CKSDK", "CarriersUtil getVersion() Throwable:", t);
		}
		return versionName;
	}
	
	//获取本地的语言和国家
	public static String getlanCountry(Context context){
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		String country = locale.getCountry();
		// Language and country are joined with no separator, e.g. "zh" and "CN" give "zhCN"; a
		// locale with no country gives just the language.
		return language + country;
	}
	
	/**
	 * 网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// Requires both an active network and isAvailable(); the false branch logs before
		// returning.
		if (networkInfo != null && networkInfo.isAvailable())
			return true;
		else {
			LogUtil.i(TAG, "PostHttpAsyncTask.doInBackground() No network connection");
			return false;
		}
	}

	/**
	 * 获取应用当前已用内存，单位：M
	 * 
	 * @param context
	 * @return
	 */
	public static String getCurrAppUsageMemory(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		DecimalFormat df = new DecimalFormat("#.##");
		int pid = android.os.Process.myPid();
		// Only this process's pid is passed, so index 0 below is its entry.
		Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[] {pid});
		// The four dirty counts are in kB; their sum divided by 1024 gives MB with at most two
		// decimals, e.g. a 15872 kB total gives "15.5m".
		return df.format((memoryInfoArray[0].nativePrivateDirty
				+ memoryInfoArray[0].nativeSharedDirty
				+ memoryInfoArray[0].dalvikPrivateDirty
				+ memoryInfoArray[0].dalvikSharedDirty) / 1024.0)
				+ "m";
	} 
	/**
	 * 获取手机总内存，返回格式化后的大小
	 * 
	 * @return
	 */

	public static String getTotalMemory(Context context) {
		String memInfoPath = "/proc/meminfo"; // 系统内存信息文件
		String line;
		String[] fields;
		long initial_memory = 0;

		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			// The first line has the form "MemTotal: 3891424 kB", so after splitting on whitespace
			// the kB value is fields[1]; multiplying by 1024 gives bytes. On IOException
			// initial_memory stays 0 and zero bytes are formatted.
			line = reader.readLine();// 读取meminfo第一行，系统总内存大小
			fields = line.split("\\s+");
			initial_memory = Long.parseLong(fields[1]) * 1024;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			reader.close();
		} catch (IOException e) {
			LogUtil.e(TAG, e.getMessage());
		}
		return Formatter.formatFileSize(context, initial_memory);
	}

	/**
	 * 读取 /proc/cpuinfo，获取CPU型号
	 * 
	 * @return
	 */
	public static String getCpuInfo() {
		String cpuInfoPath = "/proc/cpuinfo";
		String line = "";
		String[] cpuInfo = { "", "" }; // 1-cpu型号//2-cpu频率
		String[] fields;
		try {
			FileReader fr = new FileReader(cpuInfoPath);
			BufferedReader reader = new BufferedReader(fr, 8192);
			line = reader.readLine();
			// For a first line such as "Processor : ARMv7 rev 1", the tokens from index 2 onward
			// are joined with spaces, giving "ARMv7 rev 1 " with a trailing space. Only cpuInfo[0]
			// is returned.
			fields = line.split("\\s+");
			for (int i = 2; i < fields.length; i++) {
				cpuInfo[0] = cpuInfo[0] + fields[i] + " ";
			}
			line = reader.readLine();
			fields = line.split("\\s+");
			cpuInfo[1] += fields[2];
			reader.close();
		} catch (IOException e) {
			LogUtil.e(TAG, e.getMessage());
		}
		return cpuInfo[0];
	}
	
	/**
	 * 获取手机分辨率（如：320*480）
	 * 
	 * @param context
	 * @return
	 */
	public static String getResolution(Context context) {
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Width and height come from the default display and are joined as "width*height", e.g.
		// "720*1280".
		int width = mWindowManager.getDefaultDisplay().getWidth();
		int height = mWindowManager.getDefaultDisplay().getHeight();
		return width + "*" + height;
	}

	
	/**
	 * 获取GPU信息，目前返回空字符串
	 * @return
	 */
	public static String getGpuInfo() {
		return "";
	}

	/**
	 * 获取用户安装的非系统应用
	 * @return
	 */
	public static String getOtherApps(Context context) {
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		JSONObject jsonObject = new JSONObject();
		int appIndex=1;
		// Only packages without FLAG_SYSTEM are added, under keys app1, app2 and so on. The index
		// advances only after a successful put, so the keys stay contiguous. Values are visible
		// labels, and duplicate labels can appear under different keys. "{}" is returned when
		// there are none.
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			//根据应用标志位，判断是否为非系统应用
			boolean isUserApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;

			if (isUserApp)// 用户安装的其他应用
			{
				try {
					jsonObject.put("app"+appIndex, packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
					appIndex++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return jsonObject.toString();
}
	
	/**
	 * 扫描正在运行的程序
	 * 
	 * @param context
	 * @return
	 */
	public static String getRunningApps(Context context) {
		// Built once per call so that a single snapshot of installed applications serves every
		// process lookup in the loop below.
		PackagesInfo packagesInfo = new PackagesInfo(context);
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		PackageManager pm = context.getPackageManager();
		int appIndex=1;
		JSONObject jsonObject = new JSONObject();
		for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
			try {
			// Processes with no matching installed application, and system applications, are
			// skipped; keys are numbered the same way as in getOtherApps.
			ApplicationInfo info = packagesInfo.getInfo(processInfo.processName);
			if (info != null &&(info.flags&ApplicationInfo.FLAG_SYSTEM) == 0) {//非系统的
				jsonObject.put("app"+appIndex, info.loadLabel(pm).toString());
				appIndex++;
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		return jsonObject.toString();
	}

	/**
	 * 包名信息类 做缓存
	 */
	private static class PackagesInfo {

		/**
		 * Snapshot taken in the constructor and never refreshed, so lookups reflect the installed
		 * set at the moment this object was created.
		 */
		private List<ApplicationInfo> appList;


		public PackagesInfo(Context context) {
			PackageManager pm = context.getApplicationContext().getPackageManager();
			appList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		}


		/**
		 * Linear scan that returns the first application whose processName equals the given name;
		 * it returns null for a null name or when nothing matches.
		 */
		public ApplicationInfo getInfo(String processName) {
			ApplicationInfo appInfo = null;
			if (processName == null) {
				return null;
			}
			for (ApplicationInfo app : appList) {
				if (processName.equals(app.processName)) {
					appInfo = app;
					break;
				}
			}
			return appInfo;
		}

	}
	
	/**
	 * 获取签名字符串
	 */
	public static String getSignMd5(Context context) {
		// Only the first signature is hashed. null is returned when the package has no signatures
		// or the lookup fails; GetCfgParamUtil uppercases the result before sending it.
		Signature[] signs = getRawSignature(context, context.getPackageName());
		if (signs == null || signs.length == 0) {
			return null;
		} else {
			Signature sign = signs[0];
			return MD5.getMessageDigest(sign.toByteArray());
		}
	}
	public static Signature[] getRawSignature(Context context, String packageName) {
		// Returns null instead of throwing for an empty or null package name or an unknown
		// package, so callers only need a null check.
		if (packageName == null || packageName.length() == 0) {
			return null;
		}
		PackageManager pkgMgr = context.getPackageManager();
		PackageInfo info = null;

		try {
			info = pkgMgr.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		if (info == null) {
			return null;
		}

		return info.signatures;
	}
	public static String getProvideId(Context context)
	{
		String provinceCode = getSIM(context);
		LogUtil.iT("iccid", provinceCode);
		// The raw ICCID is sliced by carrier prefix; the "unknown" fallback passes through
		// unchanged, as does the full ICCID when the carrier type matches none of the three
		// prefixes.
		if (!TextUtils.isEmpty(provinceCode) && !"unknown".equals(provinceCode)) {
			// 按运营商截取ICCID中的省份编码
			String carries = CarriersUtil.getCarriersType(context, null);
			if (carries.startsWith("CMCC")) {
				// For an ICCID "01234567890123456789" the three branches yield "89", "90" and
				// "901": two characters from index 8, two from index 9, or three from index 9.
				provinceCode = provinceCode.substring(8, 10);
			} else if (carries.startsWith("CUCC")) {
				provinceCode = provinceCode.substring(9, 11);
			} else if (carries.startsWith("CTCC")) {
				provinceCode = provinceCode.substring(9, 12);
			}
		}
		return provinceCode;
	}
	public static String getProvice(String _province,Context context){
		try {
			// Each non-blank line of the asset is split on "&&". If the code equals the first or
			// the second field, the third field is returned.
			InputStream in = context.getResources().getAssets()
					.open("provinces.txt");
			if (in == null) {
				LogUtil.e("DeviceUtil", "provinces.txt....文件不存在");
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (!"".equals(line.trim())) {
					
					String parts[] = line.split("&&");
					if (_province.equals(parts[0])
							|| _province.equals(parts[1])) {
						return parts[2];
					}
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// When no line matches, the input code is returned unchanged. It is also returned
		// unchanged when the asset cannot be read.
		return _province;
	}
	public static String getProvice(Context context) {
		
		// The ICCID-derived code feeds the asset lookup; a raw ICCID or "unknown" falls through
		// unchanged when no mapping applies.
		String _province = getProvideId(context);
		LogUtil.iT("_province", _province);
		return getProvice(_province,context);
	}

}
