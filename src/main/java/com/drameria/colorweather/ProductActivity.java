/*
 * Shows the app version and offers two actions: clearing the cache directory, and checking a
 * server for a newer version, which can lead to downloading and installing an APK. BaseActivity
 * drives setup, so initView sets the layout before the toolbar is bound, and initExtraToolBar then
 * titles it. The isloading flag blocks a new check while a check or download is running. Each
 * callback that ends that work resets the flag and hides the loading panel.
 */
package com.drameria.colorweather;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameria.colorweather.utils.FileUtils;
import com.drameria.colorweather.utils.SysUtils;
import com.drameria.colorweather.utils.ThreadManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 产品信息的界面
 */
public class ProductActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_loading;
	private TextView tv_desc;
	private boolean isloading = false;
	private TextView clearCache;
	private TextView tv_checkVersion;
	TextView tv_version;


	@Override
    protected void initView() {
		setContentView(R.layout.activity_product);

		tv_version = findViewById(R.id.version);
		tv_checkVersion = findViewById(R.id.checkVersion);
		rl_loading = findViewById(R.id.rl_loading);
		tv_desc = findViewById(R.id.tv_desc);
		clearCache = findViewById(R.id.clearCache);


		// The loading panel starts hidden and is shown only while a check or download runs.
		rl_loading.setVisibility(View.GONE);
	}



	@Override
    protected void initExtraToolBar() {
        actionBar.setTitle("产品信息");
    }

    @Override
    protected void initListener() {
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});

		tv_checkVersion.setOnClickListener(this);
		clearCache.setOnClickListener(this);
	}

    @Override
    protected void initData() {
		tv_version.setText("Color天气 V" + SysUtils.getAppVersion());
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkVersion:
			checkVersion();
			break;
		case R.id.clearCache:
			// Deletes the cache directory, then confirms with a Snackbar anchored to the toolbar.
			FileUtils.deleteDir(FileUtils.getCacheDir());
            Snackbar.make(mToolbar, "清理完毕", Snackbar.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}

	// 检查网络版本
	private void checkVersion() {

		// Guards against repeat taps: returns at once while an earlier check or download has not
		// finished.
		if (isloading) {
			return;
		} else {
			isloading = true;
		}

		tv_desc.setText("检查更新中...");
		rl_loading.setVisibility(View.VISIBLE);

		ThreadManager.getInstance().createLongPool().execute(new Runnable() {

			@Override
			public void run() {

				// Waits 1.5 seconds on a pool thread before starting the request.
				SystemClock.sleep(1500);

				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET,
						"http://update.example/colorversion",
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								rl_loading.setVisibility(View.GONE);
								// Versions are compared as integers after the dots are removed.
								// Current 1.2.3 becomes 123 and a reply of "1.3.0" becomes 130, so
								// the update dialog is offered. A reply with other characters
								// fails parsing and is reported as a network error.
								String currVersion = SysUtils.getAppVersion()
										.replace(".", "");
								String newVersion = responseInfo.result.trim();
								// The dotted form is kept for the dialog title.
								String noteVersion = newVersion;
								newVersion = newVersion.replace(".", "");

								try {
									if (Integer.parseInt(newVersion) > Integer.parseInt(currVersion)) {
										showUpdateDialog(noteVersion);
									}else{
                                        Snackbar.make(mToolbar, "当前已是最新版本", Snackbar.LENGTH_LONG).show();
									}
								} catch (NumberFormatException e) {
									SysUtils.showToast("网络异常");
								}

								isloading = false;
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								rl_loading.setVisibility(View.GONE);
                                SysUtils.showToast("网络异常");
								isloading = false;
							}
						});
			}
		});

	}

	protected void showUpdateDialog(String newVersion) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("发现新版本：V" + newVersion);
		builder.setMessage("是否下载更新？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("下载",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApp();
					}

				});
		builder.show();
	}

	private void downloadApp() {
		// isloading stays set for the whole download, so a version check cannot start at the same
		// time.
		isloading = true;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(
				"http://openbox.mobilem.360.cn/index/d/sid/3116007",
				"/sdcard/colorweather.apk", false, true,
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						tv_desc.setText("正在下载："
								+ Formatter.formatFileSize(
										ProductActivity.this, current) + "/"
								+ Formatter.formatFileSize(
										ProductActivity.this, total));
					}

					@Override
					public void onStart() {
						tv_desc.setText("正在准备下载");
						rl_loading.setVisibility(View.VISIBLE);
					}

					// 文件下载完成
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						tv_desc.setText("下载完成");
						rl_loading.setVisibility(View.GONE);

						// The installer is handed the same fixed path the download wrote to.
						SysUtils.installAPK(new File("/sdcard/colorweather.apk"));

						isloading = false;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						rl_loading.setVisibility(View.GONE);
                        SysUtils.showToast("网络异常");
						isloading = false;
					}
				});

	}

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Back and the toolbar navigation both leave through here, so they play the zoom exit
     * animation.
     */
    private void closeActivity(){
        finish();
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
}
