package com.nordaza.code.service.autoupdate;

/**
 * Checks a URL for a newer version and can download and install it. Host activities with screen
 * rotation call callOnResume and callOnPause from their own lifecycle.
 */
public interface AppUpdate {

	/**
	 * 设置自定义弹窗
	 * @param displayer
	 */
	public void setCustomDisplayer(Displayer displayer);

	/**
	 * 检测是否有新版本
	 *
	 * @param checkUpdateUrl
	 *            检测更新的url
	 * @param parser
	 *            解析返回结果
	 */
	public void checkLatestVersion(String checkUpdateUrl, ResponseParser parser);

	/**
	 * 检测新版本信息， 不弹窗提示
	 * @param checkUpdateUrl
	 * @param parser
	 */
	public void checkAndUpdateDirectly(String checkUpdateUrl, ResponseParser parser);

	/**
	 * 获取最新版本信息,用于自行弹窗提示
	 *
	 * @return 最新版本
	 */
	public Version getLatestVersion();

	/**
	 * 下载与安装已检测到最新的版本apk
	 *
	 * @param v
	 *            //Version
	 */
	public void downloadAndInstall(Version v);

	/**
	 * The same as downloadAndInstall, but it takes no Version argument.
	 */
	public void downloadAndInstallCurrent();
	/**
	 * 再activity中resume中需要带屏幕旋转的界面要添加此代码。
	 */
	public void callOnResume();

	/**
	 * 再activity中pause中需要带屏幕旋转的界面要添加此代码。
	 */
	public void callOnPause();

}
