/*
 * Connects a web page shown in the WebView to native device features: the object registers itself
 * as a JavaScript interface, so page scripts call its methods to scan beacons, read motion
 * sensors, run speech recognition and open map apps. Results go back to the page by loading
 * "javascript:" URLs that call page functions with fixed names, such as onSearchBeacon, onRotation
 * and getRecordResult. The constructor sets up the page client, binds the interface and builds the
 * recognizer, while the BLE engine and sensor are created on first use. release() ends the
 * object's use, because it destroys the WebView and clears the field.
 */
package cn.midaza.h5calllibpalmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;

import cn.midaza.h5calllibpalmap.ble.BeaconInfo;
import cn.midaza.h5calllibpalmap.ble.BleEngineFactory;
import cn.midaza.h5calllibpalmap.ble.IBleOperation;
import cn.midaza.h5calllibpalmap.record.AutoCheck;
import cn.midaza.h5calllibpalmap.record.CommonRecogParams;
import cn.midaza.h5calllibpalmap.record.MessageStatusRecogListener;
import cn.midaza.h5calllibpalmap.record.MyIRecogListener;
import cn.midaza.h5calllibpalmap.record.MyRecognizer;
import cn.midaza.h5calllibpalmap.record.OnlineRecogParams;
import cn.midaza.h5calllibpalmap.record.RecogResult;
import cn.midaza.h5calllibpalmap.sensor.DeviceSensor;
import cn.midaza.h5calllibpalmap.sensor.SensorInfo;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;
import java.util.Map;

public class JavaScriptCall {	
	
	/**
	 * Name under which page scripts reach this object, for example javaInterface.startRecord() in
	 * the page's JavaScript.
	 */
	private final static String JAVASCRIPT_INTERFACE_NAME = "javaInterface";
	private Context context;
	private X5WebView webView;
	private IBleOperation bleEngine = null; 	// BLE操作接口器
	private DeviceSensor deviceSensor = null;
	/**
	 * Passed to BleEngineFactory.createEngine the first time getBleEngine() runs, so changing it
	 * later has no effect once the engine exists.
	 */
	private int engineType = 1;

	//*****语音识别 - start*****//
	protected Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});
	
	private MyRecognizer recognizer;
	private CommonRecogParams recogParams; // 正常初始化就行，后面会根据用户设置的参数修改识别参数
	
	/**
	 * Receives final recognition results; only the first entry of results is sent to the page.
	 */
	private MyIRecogListener recogListener = new MyIRecogListener() {
		@Override
		public void onAsrFinalResult(String[] results, RecogResult recogResult) {
			// 转义后再放入javascript字符串
			String text = String.valueOf(results[0]).replace("\\", "\\\\").replace("\"", "\\\"")
					.replace("\n", "\\n").replace("\r", "\\r");
			// The text was escaped backslash first, so backslashes added for quotes aren't
			// doubled: He said "hi" becomes He said \"hi\" inside the quoted argument.
			webView.loadUrl("javascript:getRecordResult(\"" + text + "\")");
		}
	};
	//*****语音识别 - end*****//
	
	public JavaScriptCall(Context context, X5WebView webView, int engineType) {
		this.context = context;
		this.webView = webView;
		this.engineType = engineType;

		initWebView();
		
		bindJavaScriptInterface();
		
		initRecognizer(context);
	}

	/**
	 * 绑定java与javascript间的互调
	 */
	private void bindJavaScriptInterface() {
		webView.addJavascriptInterface(this, JAVASCRIPT_INTERFACE_NAME);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		if (webView != null) {
			// Returning true on every URL means the WebView never loads links by itself; same-host
			// links are loaded explicitly and all others open in an external app.
			webView.setWebViewClient(new WebViewClient() {

				// 只有本站页面在此加载(带有javaInterface)，站外链接交给浏览器
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					String host = Uri.parse(url).getHost();
					// A URL with no host, or a page with no current URL, goes to the ACTION_VIEW
					// branch; a link from a.com to a.com/b stays here, a link to b.com leaves.
					if (host != null && view.getUrl() != null && host.equals(Uri.parse(view.getUrl()).getHost())) {
						view.loadUrl(url);
					} else {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// After every page load the page receives the three install flags, for example
					// isInstallMap("1,0,1").
					webView.loadUrl("javascript:isInstallMap(\"" + getInstalledMapsState() + "\")");
				}
			});
		}
		
		// map应用安装的状态
		getInstalledMapsState();
	}
	
	//********* web call java ************//
	/**
	 * 蓝牙
	 */
	// 蓝牙开启搜索
	@JavascriptInterface
	public void nativeBLEStart(String appId) {
		// The listener is attached before startScan so the scan's results always have a receiver.
		getBleEngine().setOnBeaconScanListener(new IBleOperation.OnBeaconScanListener() {
			
			@Override
			public void onBeaconScan(List<BeaconInfo> beacons) {
				// Builds a JSON-style array by joining each beacon's toString(); null entries are
				// skipped and commas go only between written entries.
				boolean isFirst = true;
				StringBuffer beaconJson = new StringBuffer();
				// An empty list leaves the buffer empty, so the call becomes onSearchBeacon() with
				// no argument; a list of only nulls gives "[]".
				if (!beacons.isEmpty()) {
					beaconJson.append("[");
					for (BeaconInfo beacon : beacons) {
						if (beacon == null) {
							continue;
						}
						
						if (!isFirst) {
							beaconJson.append(",");
						}
						beaconJson.append(beacon.toString());
						isFirst = false;
					}
					beaconJson.append("]");
				}
				
				// 回调用的函数名，需要按照约定来
				webView.loadUrl("javascript:onSearchBeacon(" + beaconJson.toString() + ")");
			}
		});
		
		getBleEngine().startScan(appId);
	}
	
	// 蓝牙关闭搜索
	@JavascriptInterface
	public void nativeBLEStop() {
		getBleEngine().stopScan();
	}
	
	/**
	 * 陀螺仪
	 */
	// 陀螺仪开启
	@JavascriptInterface
	public void nativeGyroAndAcceStart() {
		getSensor().setSensorChangeListener(new DeviceSensor.SensorChangeListener() {
			
			@Override
			public void onSensorInfoChanged(SensorInfo sensorInfo) {
				// The sensor values are inserted as the JavaScript argument through
				// SensorInfo.toString().
				webView.loadUrl("javascript: onSearchGyroAndAcce(" + sensorInfo.toString() + ")");
			}

			@Override
			public void onOrientationChanged(double direction) {
				webView.loadUrl("javascript: onRotation(" + direction + ")");
			}
		});
		getSensor().start();
	}
	
	// 陀螺仪关闭
	@JavascriptInterface
	public void nativeGyroAndAcceStop() {
		getSensor().stop();
	}
	
	
	/******************************* 语音开始 - start *********************************/
	
	/**
	 * 从SharedPreferences读取识别参数
	 */
	protected Map<String, Object> getRecordParams() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// recogParams.fetch turns the stored default preferences into the parameter map used by
		// startRecord().
		return recogParams.fetch(sp);
	}
	
	/**
	 * 释放对象
	 */
	public void release() {
		// The getters create the BLE engine and sensor if they were never used, so both exist
		// before being stopped.
		getBleEngine().stopScan();
		getSensor().stop();
		
		if (recognizer != null) {
			recognizer.release();
		}

		if (webView != null) {
			webView.removeAllViews();
			webView.stopLoading();
			webView.destroy();
			// Clearing the field makes a second release() skip this block.
			webView = null;
		}
	}
	
	// **************************** property **********************************//

	private IBleOperation getBleEngine() {
		// Created on first call and reused after that, so every start and stop call talks to the
		// same engine.
		if (bleEngine == null) {
			bleEngine = BleEngineFactory.createEngine(context, engineType);
		}
		return bleEngine;
	}

	private DeviceSensor getSensor() {
		if (deviceSensor == null) {
			deviceSensor = new DeviceSensor(context);
		}

		return deviceSensor;
	}
	
	private void initRecognizer(Context context) {
		// The recognizer reports status through the message listener and final text through
		// recogListener.
		recogParams = new OnlineRecogParams();
		recogParams.init(context);
		MessageStatusRecogListener listener = new MessageStatusRecogListener(handler);
		recognizer = new MyRecognizer(context, listener);
		recognizer.setRecogListener(recogListener);
	}
	
	/**
	 * 开始语音识别
	 */
	@JavascriptInterface
	public void startRecord() {
		Map<String, Object> params = getRecordParams();
		// AutoCheck posts on the main looper and checks the same parameter map before recognition
		// starts.
		AutoCheck autoCheck = new AutoCheck(context, new Handler(Looper.getMainLooper()), false);
		autoCheck.checkAsr(params);
		
		recognizer.start(params);
	}
	
	/**
	 * 停止语音识别
	 */
	@JavascriptInterface
	public void stopRecord() {
		recognizer.stop();
	}
	
	/******************************* 语音结束 - end **********************************/

	/********************************** 跳第三方地图开始 - start ***************************************/
	/**高德包名*/
	private static final String AUTONAVI_PACKAGE = "com.autonavi.minimap";
	/**百度包名*/
	private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
	/**腾讯包名*/
	private static final String TENCENT_PACKAGE = "com.tencent.map";
	
	/**
	 * 获取安装的地图的状态 
	 * @return 1,0,1 (高德地图,百度地图,腾讯地图) 0:未安装 1:已安装
	 */
	private String getInstalledMapsState(){
		// Flags keep a fixed order of the three package constants; with only the first and third
		// apps installed the result is "1,0,1".
		StringBuilder builder=new StringBuilder();
		//高德地图的状态
		if(isAppInstalled(AUTONAVI_PACKAGE)) {
			builder.append("1");
		}else {
			builder.append("0");
		}
		builder.append(",");
		//百度地图的状态
		if(isAppInstalled(BAIDU_PACKAGE)){
			builder.append("1");
		}else {
			builder.append("0");
		}
		builder.append(",");
		//腾讯地图的状态
		if(isAppInstalled(TENCENT_PACKAGE)){
			builder.append("1");
		}else{
			builder.append("0");
		}
		return builder.toString();
	}
	/**
	 * 判断APP是否安装的方法
	 * @param packageName 包名
	 * @return true:安装,false:没装
	 */
	private boolean isAppInstalled(String packageName){
		try {
			// getPackageInfo throws NameNotFoundException for a package that isn't installed,
			// which maps to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/************* 高德地图	*******************/
	@JavascriptInterface
	public void jumpGaodeMap(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// setPackage limits the intent to that one app; if it isn't installed, startActivity
		// throws ActivityNotFoundException.
		intent.setPackage(AUTONAVI_PACKAGE);
		intent.setData(Uri.parse(uri));
		context.startActivity(intent);
	}
	/************* 百度地图	*******************/
	@JavascriptInterface
	public void jumpBaiduMap(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setPackage(BAIDU_PACKAGE);
		intent.setData(Uri.parse(uri));
		context.startActivity(intent);
	}
	/************* 腾讯地图	*******************/
	@JavascriptInterface
	public void jumpTencentMap(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setPackage(TENCENT_PACKAGE);
		intent.setData(Uri.parse(uri));
		context.startActivity(intent);
	}
	/********************************** 跳第三方地图结束 - end ***************************************/
}
