/*
 * Calls other SDK classes by name through reflection, so this class holds no compile-time
 * reference to them. Instance methods of AkSDK are reached by first invoking its static
 * getInstance and then the named method on the returned object. Static methods of checkOrderId,
 * dkmHttp and EventUtil are invoked with the Class object as receiver, which reflection ignores
 * for static members. Each wrapper catches every exception and only prints the stack trace, so a
 * missing class or method, or a failure inside the target, gives the caller no signal.
 */
package cc.sylerel.framework.util;

import android.app.Activity;
import android.content.Context;

import cc.sylerel.framework.bean.AkPayParam;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.SortedMap;

import org.json.JSONObject;

public class HostMethodConfig {
	
	/** instance */
	private static HostMethodConfig instance;

	/** locker */
	private static byte[] lock = new byte[]{};
	
	
	/**
	 * Double-checked lazy creation: the lock is taken only while no instance exists yet.
	 */
	public static HostMethodConfig getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new HostMethodConfig();
				}
			}
		}
		return instance;
	}
	
	/**
	 * AkSDK class method getActivity()
	 * @return Activity
	 */
	public Activity getActivity() {

		Object invoke;
		try {
			
			Class clazz = null;
			Class[] paramerTypes = null;
			Method method = null;
			
			clazz = Class.forName("cc.sylerel.openapi.AkSDK");

			paramerTypes = new Class[]{};
			method = clazz.getMethod("getInstance", paramerTypes);

			// getInstance is static, so a null receiver is accepted.
			invoke = method.invoke(null,new Object[]{});
			
			paramerTypes = new Class[]{};
			method = clazz.getMethod("getActivity", paramerTypes);
			
			myActivity = (Activity) method.invoke(invoke,new Object[]{});
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return myActivity;
	}
	
	/**
	 * AkSDK class method init()
	 */
	public void getAksdk_Init(Activity activity) {
		Object invoke;
		try {
			
			Class clazz = null;
			Class[] paramerTypes = null;
			Method method = null;
			
			clazz = Class.forName("cc.sylerel.openapi.AkSDK");

			paramerTypes = new Class[]{};
			method = clazz.getMethod("getInstance", paramerTypes);

			invoke = method.invoke(null,new Object[]{});
			
			paramerTypes = new Class[]{Activity.class};
			method = clazz.getMethod("init", paramerTypes);
			
			method.invoke(invoke,new Object[]{activity});
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * AkSDK class method logout()
	 */
	public void getAksdk_logout() {
		Object invoke;
		try {
			
			Class clazz = null;
			Class[] paramerTypes = null;
			Method method = null;
			
			clazz = Class.forName("cc.sylerel.openapi.AkSDK");

			paramerTypes = new Class[]{};
			method = clazz.getMethod("getInstance", paramerTypes);

			invoke = method.invoke(null,new Object[]{});
			
			paramerTypes = new Class[]{};
			method = clazz.getMethod("logout", paramerTypes);
			
			method.invoke(invoke,new Object[]{});
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * AkSDK class method pay(payParam)
	 */
	public void getAksdk_pay(AkPayParam payParam) {
		Object invoke;
		try {

			Class clazz = null;
			Class[] paramerTypes = null;
			Method method = null;
			
			clazz = Class.forName("cc.sylerel.openapi.AkSDK");

			paramerTypes = new Class[]{};
			method = clazz.getMethod("getInstance", paramerTypes);

			invoke = method.invoke(null,new Object[]{});
			
			paramerTypes = new Class[]{AkPayParam.class};
			method = clazz.getMethod("pay", paramerTypes);
			
			method.invoke(invoke,new Object[]{payParam});
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * AkSDK class method runOnMainThread(Runnable r)
	 */
	public void getAKsdk_RunOnMainThread(Runnable r) {
		Object invoke;
		try {
			Class clazz = null;
			Class[] paramerTypes = null;
			Method method = null;
			clazz = Class.forName("cc.sylerel.openapi.AkSDK");
			paramerTypes = new Class[]{};
			method = clazz.getMethod("getInstance", paramerTypes);
			invoke = method.invoke(null,new Object[]{});
			paramerTypes = new Class[]{Runnable.class};
			method = clazz.getMethod("runOnMainThread", paramerTypes);
			method.invoke(invoke,new Object[]{r});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * AkSDK class method getResultCallback()
	 */
	public void getAKsdk_getResultCallback(int code,JSONObject json) {
		Object invoke;
		try {

			Class clazz = null;
			Class[] paramerTypes = null;
			Method method = null;

			clazz = Class.forName("cc.sylerel.openapi.AkSDK");

			paramerTypes = new Class[]{};
			method = clazz.getMethod("getInstance", paramerTypes);


			invoke = method.invoke(null,new Object[]{});

			method = clazz.getMethod("getResultCallback");

			Object getResultCallbackResult = method.invoke(invoke, new Object[]{});


			 // onResult is resolved on the declared callback type rather than the runtime class,
			 // so one lookup serves whatever implementation AkSDK returns.
			 clazz = Class.forName("cc.sylerel.framework.callback.AkResultCallback");

			paramerTypes = new Class[]{int.class,JSONObject.class};
			method = clazz.getMethod("onResult", paramerTypes);
			method.invoke(getResultCallbackResult,new Object[]{code,json});



		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Written by setActivity and overwritten by each successful getActivity call.
	 */
	private Activity myActivity = null;
	public void setActivity(Activity act) {
		myActivity = act;
	}

	public static boolean persionInitflag = false;
	
	/**
	 * checkOrderId class method addOrderId(ctx,orderId,param)
	 */
	public void getCheckOrderId_addOrderId(Context ctx,String orderId,AkPayParam payParam) {

		try {
			Class clazz = null;
			Class[] paramerTypes = null;
			Method method = null;
			clazz = Class.forName("cc.sylerel.framework.util.checkOrderId");

			paramerTypes = new Class[]{Context.class, String.class,AkPayParam.class};
			method = clazz.getMethod("addOrderId", paramerTypes);
			method.invoke(clazz,new Object[]{ctx,orderId,payParam});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * checkOrderId class method checkOderIdStatus()
	 */
	public void getCheckOrderId_checkOderIdStatus() {

		try {
			Class clazz = null;
			Class[] paramerTypes = null;
			Method method = null;
			clazz = Class.forName("cc.sylerel.framework.util.checkOrderId");

			paramerTypes = new Class[]{};
			method = clazz.getMethod("checkOderIdStatus", paramerTypes);
			method.invoke(clazz,new Object[]{});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * checkOrderId class method checkState()
	 */
	public void getCheckOrderId_checkState() {

		try {
			Class clazz = null;
			Class[] paramerTypes = null;
			Method method = null;
			clazz = Class.forName("cc.sylerel.framework.util.checkOrderId");

			paramerTypes = new Class[]{};
			method = clazz.getMethod("checkState", paramerTypes);
			method.invoke(clazz,new Object[]{});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * dkmHttp class fields  Key   Key3
	 */
	public void getDkmHttpKey(){
		Field keyField =null;
		Field key3Field =null;
		try {
			Class clazz = null;
			clazz = Class.forName("cc.sylerel.framework.util.dkmHttp");
			keyField = clazz.getField("Key");
			key3Field = clazz.getField("Key3");
			// 只记录是否已设置，不输出密钥内容
			AKLogUtil.d("Key set="+(keyField.get(clazz) != null)+" - Key3 set="+(key3Field.get(clazz) != null));

		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * dkmHttp class fields  K=V   K2=V2
	 */
	public void setDkmHttpKey(String K,String V,String K2,String V2){
		Field field =null;
		Field field2 =null;
		try {
			Class clazz = null;
			clazz = Class.forName("cc.sylerel.framework.util.dkmHttp");
			field = clazz.getField(K);
			field.set(clazz,V);

			field2 = clazz.getField(K2);
			field2.set(clazz,V2);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * dkmHttp class method  initURL()
	 */
	public void getdkmHttp_InitURL(){
		try {
			Class clazz = null;
			Class[] paramerTypes = null;
			Method method = null;
			clazz = Class.forName("cc.sylerel.framework.util.dkmHttp");

			paramerTypes = new Class[]{};
			method = clazz.getMethod("initURL", paramerTypes);
			method.invoke(clazz,new Object[]{});

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * EventUtil class method trackEventForParam(EventName,params)
	 */
	public void getEventUtil_TrackEventForParam(String EventName,SortedMap params) {

		try {
			Class clazz = null;
			Class[] paramerTypes = null;
			Method method = null;
			clazz = Class.forName("cc.sylerel.framework.plugin.EventUtil");

			paramerTypes = new Class[]{String.class,SortedMap.class};
			method = clazz.getMethod("trackEventForParam", paramerTypes);
			method.invoke(clazz,new Object[]{EventName,params});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * EventUtil class method uploadSDKEventLog(url,params)
	 */
	public void getEventUtil_UploadSDKEventLog(String url,SortedMap params) {

		try {
			Class clazz = null;
			Class[] paramerTypes = null;
			Method method = null;
			clazz = Class.forName("cc.sylerel.framework.plugin.EventUtil");

			paramerTypes = new Class[]{String.class,SortedMap.class};
			method = clazz.getMethod("uploadSDKEventLog", paramerTypes);
			method.invoke(clazz,new Object[]{url,params});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}









	/**
	 * 关闭悬浮球
	 */
	public void closeFloat() {

		Object invoke;
		try {

			Class clazz = null;
			Class[] paramerTypes = null;
			Method method = null;

			clazz = Class.forName("cc.sylerel.openapi.AkSDK");

			paramerTypes = new Class[]{};
			method = clazz.getMethod("getInstance", paramerTypes);

			invoke = method.invoke(null,new Object[]{});

			paramerTypes = new Class[]{};
			method = clazz.getMethod("closeFloat", paramerTypes);

			method.invoke(invoke,new Object[]{});

		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
