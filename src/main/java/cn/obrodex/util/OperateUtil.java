package cn.obrodex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.obrodex.ui.browser.BrowserActivity;
import cn.obrodex.ui.share.CQRcodeShareActivity;

import java.io.File;

public class OperateUtil {
	/**
	 * 拨打电话
	 * @param number 电话号码
	 * @param context 上下文
	 */
	public static void ringUp(String number,Context context){
		// ACTION_DIAL only fills in the dialer and the user places the call, so no call permission
		// is needed. The number is appended without encoding.
		Uri uri = Uri.parse("tel:" + number);
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		// context should be an Activity, since no FLAG_ACTIVITY_NEW_TASK is added.
		context.startActivity(it);
	}
	/**
	 * 发送短信
	 * @param number 电话号码
	 * @param content 短信内容
	 * @param context 上下文
	 */
	public static void sendSms(String number,String content,Context context){
		Uri smsToUri = Uri.parse("smsto:" + number);
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		// Messaging apps read "sms_body" as the prefilled text.
		mIntent.putExtra("sms_body", content);
		context.startActivity(mIntent);
	}
	/**
	 * 发送电子邮件
	 * @param email 电子邮箱
	 * @param content 邮件内容
	 * @param context 上下文
	 */
	public static void sendEmail(String email,String content,Context context){
        Uri mailToUri = Uri.parse("mailto:" + email);
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, mailToUri);
        mIntent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(mIntent);
	}
	
	/**
	 * 跳转到内置浏览器
	 * @param url 网址
	 * @param context 上下文
	 * @param showBottom 是否显示底栏
	 */
	public static void goToBrowser(String url,Context context,boolean showBottom){
		Intent intent=new Intent(context,BrowserActivity.class);
		// These extra keys must match the ones BrowserActivity reads.
		intent.putExtra("url", url);
		intent.putExtra("showBottom", showBottom);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转到自定义二维码
	 * @param title 标题
	 * @param url 网址
	 * @param context 上下文
	 */
	public static void goToCQRcodeShare(String title,String url,Context context){
		Intent intent=new Intent(context,CQRcodeShareActivity.class);
		// These extra keys must match the ones CQRcodeShareActivity reads.
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	/**
	 * 隐藏键盘
	 * @param activity 当前activity
	 */
	public static void hideKeyboard(Activity activity){
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// 没有获得焦点的控件时无需隐藏
		if (focus == null)
			return;
		// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
		imm.hideSoftInputFromWindow(focus
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 确保临时目录已存在
	 */
	public static void sureTempPath(){
		File tempPath=new File(Constants.SDCARD_PATH+Constants.PATH_TEMP);
		// mkdirs also creates missing parents. Its result is not checked, so the directory can
		// still be absent afterwards.
		if(!tempPath.exists())
			tempPath.mkdirs();
	}
}
