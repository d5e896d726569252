package com.lanratra.matrix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.lanratra.sdk.ILanratraResultListener;
import com.lanratra.sdk.LanratraHooker;
import com.lanratra.sdk.LanratraRuntime;
import com.lanratra.sdk.platform.ErrorCode;
import com.lanratra.sdk.platform.IPlatform;
import com.lanratra.sdk.platform.Platform;
import com.lanratra.sdk.platform.Properties;
import com.lanratra.sdk.utils.LogUtil;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Static entry point. The chosen platform is cached for the process and reused by init and
 * destory.
 */
public class LanratraMatrix {
	private static final String TAG = "LanratraMatrix";
	private static IPlatform currentPlatform;
	private static boolean hooked;

	/**
	 * Hooks and marks hooked so a later init does not hook again, then extracts the native
	 * libraries for this device from the lanratra copy of LanratraMatrix.apk.
	 */
	public static void load(Context context, DexClassLoader classloader) {
		LanratraHooker.hook(context);
		hooked = true;
		ZipFile zf = null;
		try
	    {
	        File lanratra = new File(context.getDir("lanratra", Context.MODE_PRIVATE), "LanratraMatrix.apk");
	        zf = new ZipFile(lanratra);
	        System.out.println("CPU_ABI = " + Build.CPU_ABI + " CPU_ABI2 = " + Build.CPU_ABI2);
	        Enumeration<? extends ZipEntry> entries = zf.entries();
	        while(entries.hasMoreElements()) {
	        	ZipEntry en = entries.nextElement();
	        	System.out.println("find so ... "+en.getName());
	        	// Empty ABI strings are skipped because contains("") matches every name. contains
	        	// is a substring test, so "armeabi" also matches "armeabi-v7a" entries.
	        	if(en.getName().endsWith(".so") 
	        			&& (( Build.CPU_ABI != null && !"".equals( Build.CPU_ABI ) && en.getName().contains( Build.CPU_ABI )) 
	        					|| ( Build.CPU_ABI2 != null && !"".equals( Build.CPU_ABI2 ) && en.getName().contains( Build.CPU_ABI2 )))) {
	        		System.out.println("find so ok"+en.getName());
	        		BufferedInputStream bis = null;
	        		BufferedOutputStream bos = null;
	        		try {
	        	        // 将匹配当前ABI的so解压到apk所在目录
	        	        bis = new BufferedInputStream(zf.getInputStream(en));
	        	        // Flattens the entry path: "lib/armeabi/libx.so" is written as libx.so
	        	        // next to the apk, where the plugin class loader looks for native code.
	        	        // Libraries with the same name overwrite each other in entry order.
	        	        String destPath = lanratra.getParentFile().getAbsolutePath()+en.getName().substring(en.getName().lastIndexOf(File.separator));
	        	        File destFile = new File(destPath);
	        	        bos = new BufferedOutputStream(new FileOutputStream(destFile));
	        	        int readLen = 0;
	        	        byte[] buff = new byte[1024];
	        	        while((readLen = bis.read(buff)) > -1)
	        	        {
	        	            bos.write(buff, 0, readLen);
	        	        }
	        	        bos.flush();
	        	    }catch(Exception e) {
	        	    	// ignore
	        	    }finally {
	        			if(bis != null) {
	        				bis.close();
	        			}
	        			if(bos != null) {
	        				bos.close();
	        			}
		        	}
	        	}
	        }
	    }catch(Exception e) {
	    	// ignore
	    }finally {
	    	try {
	    		if(zf != null) {
	    			zf.close();
	    		}
	    	}catch(IOException e) {
	    		// ignore
	    	}
	    }
	}

	/**
	 * 初始化，用户需要在AndroidManifeSt.xml文件中添加APPID和 APPSECRET 两个配置项
	 * 
	 * @param context
	 * @param listener
	 */
	public static void init(Context context, ILanratraResultListener listener) {
		ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String appid = appInfo.metaData.getString("APPID");
			String appsecret = appInfo.metaData.getString("APPSECRET");
			// Empty values and the literal string "null" are both rejected with -1020.
			if (appid == null || "".equals(appid) || "null".equals(appid) || appsecret == null || "".equals(appsecret) || "null".equals(appsecret)) {
				if (listener != null)
					listener.onResult(ErrorCode.EC_FAILURE__INIT_LANRATRA_SDK_ERROR, "appid or appsecret error", null);
			} else {
				init(context, appid, appsecret, listener);
			}
		} catch (Exception e) {
			// Any failure reading the meta-data, including a missing metaData bundle, is reported
			// as -1020.
			if (listener != null)
				listener.onResult(ErrorCode.EC_FAILURE__INIT_LANRATRA_SDK_ERROR, "context error", null);
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param appid
	 * @param appsecret
	 * @param listener
	 */
	public static void init(Context context, String appid, String appsecret, ILanratraResultListener listener) {
		if (!hooked) {
			LanratraHooker.hook(context);
			hooked = true;
		}
		// The platform is looked up only until one is found; once set, it is never reloaded.
		if (currentPlatform == null) {
			currentPlatform = getCurrentPlatform(context);
		}
		if (currentPlatform != null) {
			Platform plat = currentPlatform.getPlatform(context);
			// If the platform yields no Platform, init is not forwarded and the listener gets no
			// callback.
			if (plat != null) {
				Log.i(TAG, plat.getPlatform() + " " + plat.getChannel() + " " + plat.getUserId());
				currentPlatform.init(appid, appsecret, listener);
			}
		} else {
			if (listener != null)
				listener.onResult(ErrorCode.EC_FAILURE__INIT_PLATFORM_SDK_ERROR, "unknown platform", null);
		}
	}

	/**
	 * 销毁接口，在destoryListener中调用activity.finish();即可
	 * 
	 * @param context
	 * @param destoryListener
	 */
	public static void destory(Context context, ILanratraResultListener destoryListener) {
		destory(context, null, destoryListener);
	}
	

    /**
     *
     * @param context
     * @param extra 透传参数
     * @param listener 销毁回调
     */
	public static void destory(Context context, String extra, ILanratraResultListener listener){
		// Resolves the platform the same way init does, so destory also works when init never ran.
		if (currentPlatform == null) {
			currentPlatform = getCurrentPlatform(context);
		}
		if (currentPlatform != null) {
			currentPlatform.destory(context, extra, listener);
		} else {
			if (listener != null) {
				listener.onResult(ErrorCode.EC_FAILURE__UNKNOW_ERROR, "destory error", null);
			}
		}
	}

	/**
	 * 获取{@link IPlatform} 实例
	 * 
	 * @param context
	 * @return {@link IPlatform}
	 */
	@SuppressWarnings("unchecked")
	private static IPlatform getCurrentPlatform(Context context) {
		IPlatform platform = null;
		try {
			if (Properties.PLUGINS == null || Properties.PLUGINS.size() <= 0)
				return null;
			// Each plugin value reads "apk|class|hookKey". For example, "p.apk|a.b.Impl|k" names
			// the asset p.apk, the IPlatform class a.b.Impl and a key k that is set in HOOKS.
			// Entries are tried in map order, and the first whose getPlatform is non-null wins.
			for (Map.Entry<String, String> entry : Properties.PLUGINS.entrySet()) {
				try {
					String[] split = entry.getValue().split("\\|");
					if (split != null && split.length >= 3) {
						// The hook key is registered even if the plugin later fails to load.
						Properties.HOOKS.put(split[2], true);
					}
					Class<IPlatform> aClass = null;
					try {
						aClass = (Class<IPlatform>) Class.forName(split[1]);
						LogUtil.i(TAG, "find class " + split[1] + " with native success");
					} catch (Exception e1) {
						LogUtil.w(TAG, "find class " + split[1] + " with native failure, use remote");
					}
					// The class is not in the app's own dex, so the plugin apk is copied from
					// assets and loaded from there. A null loader throws into the catch below and
					// leaves aClass null.
					if (aClass == null) { // load class failure
						ClassLoader pluginClassLoader = loadPlugin(context, split[0]);
						try {
							aClass = (Class<IPlatform>) pluginClassLoader.loadClass(split[1]);
							LogUtil.i(TAG, "find class " + split[1] + " with remote success");
						} catch (Exception e) {
							aClass = null;
							LogUtil.w(TAG, "find class " + split[1] + " with remote failure", e);
						}
					}
					IPlatform instance;
					if (aClass != null) {
						instance = aClass.newInstance();
					} else {
						continue;
					}
					if (null == instance.getPlatform(context)) {
						continue;
					}
					platform = instance;
					LogUtil.i("load plugin ok | " + entry.getKey() + " " + entry.getValue());
					return platform;
				} catch (Exception e) {
					// A malformed value, such as one with fewer than two parts, skips only that
					// entry.
					LogUtil.w("load plugin failure | " + entry.getKey() + " " + entry.getValue(), e);
				}
			}
			return platform;
		} catch (Exception e) {
			e.printStackTrace();
			return platform;
		}
	}

	/**
	 * 将apk文件中Topdraw相应的插件复制到当前context的topdraw目录下并加载
	 * 
	 * @param context
	 * @param pluginapk 插件名称
	 * @return 插件文件对应的{@link DexClassLoader}
	 */
	private static DexClassLoader loadPlugin(Context context, String pluginapk) {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		DexClassLoader dexclassloader = null;
		try {
			File destPath = new File(context.getDir("lanratra", Context.MODE_PRIVATE), pluginapk);
			bis = new BufferedInputStream(context.getAssets().open(pluginapk, AssetManager.ACCESS_UNKNOWN));
			// The copy is overwritten on every call.
			bos = new BufferedOutputStream(new FileOutputStream(destPath));
			int readLen = 0;
			byte[] buff = new byte[1024];
			while ((readLen = bis.read(buff)) > -1) {
				bos.write(buff, 0, readLen);
			}
			// Flush before building the class loader so the dex file is complete on disk.
			bos.flush();
			// Optimized dex and native libraries share the lanratra directory. The parent is this
			// class's loader, so IPlatform resolves to the same class and the cast in
			// getCurrentPlatform holds.
			dexclassloader = new DexClassLoader(destPath.getAbsolutePath(), destPath.getParentFile().getAbsolutePath(), destPath.getParentFile().getAbsolutePath(),
					LanratraMatrix.class.getClassLoader());
			// 运行时ClassLoader
			LanratraRuntime.RUNTIME_CLASSLOADER = dexclassloader;
			// Both runtime fields point at the most recently loaded plugin.
			LanratraRuntime.RUNTIME_PATH = destPath.getAbsolutePath();
		} catch (Exception e) {
			LogUtil.w(TAG, "loadPlugin " + pluginapk + " error | " + e.getMessage());
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null when copying or creating the loader failed.
		return dexclassloader;
	}

}
