/*
 * Shows the weather for the city saved under the "city" preference. The weather is loaded on a
 * pooled background thread, drawn back on the UI thread, then broadcast as JSON for the
 * notification service. A pick from CityActivity or a successful location fix stores the new city
 * and reloads. A collapsible settings panel holds two switches: one persists the "saveLL" flag,
 * the other starts or stops UpdateService. initView must run before initData, because showWeather
 * writes into the views initView looks up, and myLocation exists only once initListener has run.
 */
package com.drameria.colorweather;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameria.colorweather.domain.Weather;
import com.drameria.colorweather.location.MyLocation;
import com.drameria.colorweather.protocol.WeatherCityProtocol;
import com.drameria.colorweather.service.UpdateService;
import com.drameria.colorweather.ui.MySetItemView;
import com.drameria.colorweather.utils.AnimUtils;
import com.drameria.colorweather.utils.ServiceUtils;
import com.drameria.colorweather.utils.SysUtils;
import com.drameria.colorweather.utils.ThreadManager;
import com.drameria.colorweather.utils.spUtil;
import com.google.gson.Gson;

/**
 * 主界面: 所选城市的天气, 以及选择城市、定位、产品信息和设置
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_city;
	private TextView tv_now;
	private TextView tv_range;
	private View ll_set;
	private ImageView iv_arrow;
	private MySetItemView siv_cache;
	private MySetItemView siv_notify;
	private MyLocation myLocation;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_main);

		tv_city = findViewById(R.id.tv_city);
		tv_now = findViewById(R.id.tv_now);
		tv_range = findViewById(R.id.tv_range);
		ll_set = findViewById(R.id.ll_set);
		iv_arrow = findViewById(R.id.iv_arrow);
		siv_cache = findViewById(R.id.siv_cache);
		siv_notify = findViewById(R.id.siv_notify);

		// The cache switch reads as on when "saveLL" was never stored. The notify switch mirrors
		// whether UpdateService is running now, not a stored value.
		siv_cache.sw.setChecked(spUtil.getBoolean(this, "saveLL", true));
		siv_notify.sw.setChecked(ServiceUtils.isRunningService(this, UpdateService.class.getName()));
	}

	@Override
	protected void initExtraToolBar() {
		actionBar.setTitle("Color天气");
		actionBar.setDisplayHomeAsUpEnabled(false);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.tv_choose).setOnClickListener(this);
		findViewById(R.id.tv_locate).setOnClickListener(this);
		findViewById(R.id.tv_product).setOnClickListener(this);
		findViewById(R.id.ll_set_title).setOnClickListener(this);

		siv_cache.sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stored with apply, so later reads in this process already see the new value.
				spUtil.putBoolean(MainActivity.this, "saveLL", isChecked);
			}
		});

		siv_notify.sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The switch state alone decides: on starts UpdateService, off stops it.
				Intent service = new Intent(MainActivity.this, UpdateService.class);
				if (isChecked) {
					startService(service);
				} else {
					stopService(service);
				}
			}
		});

		myLocation = new MyLocation();
		myLocation.setSuccessListener(new MyLocation.MyLocationListener() {
			@Override
			public void locationSuccess(String city) {
				// A located city replaces the saved city and reloads, just as a manual pick does.
				changeCity(city);
			}

			@Override
			public void locationError() {
				SysUtils.showToast("定位失败");
			}

			@Override
			public void locationStart() {
				SysUtils.showToast("正在定位...");
			}
		});
	}

	@Override
	protected void initData() {
		loadWeather();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose:
			startActivityForResult(new Intent(this, CityActivity.class), 0);
			break;
		case R.id.tv_locate:
			myLocation.startLocation();
			break;
		case R.id.tv_product:
			startActivity(new Intent(this, ProductActivity.class));
			break;
		case R.id.ll_set_title:
			// Any state other than VISIBLE counts as closed. For example, a click on a GONE panel
			// gives open=true, so the panel shows and the arrow turns from 0 to 180 degrees; the
			// next click reverses both.
			boolean open = ll_set.getVisibility() != View.VISIBLE;
			ll_set.setVisibility(open ? View.VISIBLE : View.GONE);
			AnimUtils.jiantouAnim(iv_arrow, open ? 0 : 180, open ? 180 : 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CityActivity 以结果码 0 返回所选的城市, 按返回键时没有数据
		if (data != null && data.getStringExtra("selectCity") != null) {
			// Only a non-null selectCity extra changes the city; the request and result codes are
			// not checked.
			changeCity(data.getStringExtra("selectCity"));
		}
	}

	private void changeCity(String city) {
		// Saving before loadWeather matters, because loadWeather reads the city back from
		// preferences rather than taking this argument.
		spUtil.putString(this, "city", city);
		loadWeather();
	}

	private void loadWeather() {
		// 北京 is the default when no city was saved. The name is captured once, so the background
		// load and the display use the same city even if the preference changes meanwhile.
		final String city = spUtil.getString(this, "city", "北京");
		ThreadManager.getInstance().createLongPool().execute(new Runnable() {
			@Override
			public void run() {
				// Loading runs off the UI thread; a null result means the load failed and is
				// handled in showWeather.
				final Weather weather = new WeatherCityProtocol().load(city);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showWeather(city, weather);
					}
				});
			}
		});
	}

	private void showWeather(String city, Weather weather) {
		if (weather == null) {
			SysUtils.showToast("获取天气失败");
			return;
		}
		// Only the first result and its first daily forecast are shown: the current temperature
		// with the condition, e.g. "25℃  晴", and the day's range, e.g. "18~28℃".
		Weather.Now now = weather.result.get(0).now;
		Weather.Daily daily = weather.result.get(0).daily_forecast.get(0);
		tv_city.setText(city);
		tv_now.setText(now.tmp + "℃  " + now.cond.txt);
		tv_range.setText(daily.tmp.min + "~" + daily.tmp.max + "℃");

		// 把天气交给通知栏的 UpdateService
		Intent intent = new Intent("com.drameria.colorweather.datachange");
		// The whole Weather object is written back to JSON with Gson, so the receiver can parse it
		// into the same class.
		intent.putExtra("Data", new Gson().toJson(weather));
		sendBroadcast(intent);
	}
}
