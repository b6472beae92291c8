/*
 * Lets the user pick a city, either from a sorted list with a letter index bar or from a substring
 * search shown in a drop-down popup. The chosen name is returned as the "selectCity" extra with
 * result code 0. onCreate sets the layout, then a pool thread waits 100 ms and posts view lookup,
 * data setup and listener binding back to the UI thread. initData must run before initListener
 * because it creates cityList, popu and popu_lv, which the listeners use.
 */
package com.drameria.colorweather;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drameria.colorweather.adapter.CityAdapter;
import com.drameria.colorweather.adapter.PopuCityAdapter;
import com.drameria.colorweather.domain.City;
import com.drameria.colorweather.global.AllCity;
import com.drameria.colorweather.ui.QuickIndexView;
import com.drameria.colorweather.utils.ImageUtils;
import com.drameria.colorweather.utils.SysUtils;
import com.drameria.colorweather.utils.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;

public class CityActivity extends AppCompatActivity {
	private ListView lv_citys;
	private ArrayList<City> cityList;
	private CityAdapter adapter;
	private QuickIndexView quickIndex;
	final String TAG = "CityActivity";
	private TextView tv_index;

	Handler handler = new Handler();
	private EditText et_city;

	PopupWindow popu;
	ArrayList<String> findCityList;
	PopuCityAdapter fCityAdapter;
	ListView popu_lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        ImageUtils.selectTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_city);

		// Setup is deferred through a pool thread and runOnUiThread, so it happens after onCreate
		// returns, and the view fields stay null until then.
		ThreadManager.getInstance().createLongPool().execute(new Runnable() {
			@Override
			public void run() {

				SystemClock.sleep(100);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initView();
						initData();
						initListener();
					}
				});
			}
		});
	}

	private void initView() {
		lv_citys = findViewById(R.id.lv_citys);
		quickIndex = findViewById(R.id.quickIndex);
		tv_index = findViewById(R.id.tv_index);
		et_city = findViewById(R.id.et_city);
	}

	private void initListener() {

		// 处理快捷索引栏字母改变的监听
		quickIndex.SetListener(new QuickIndexView.OnLetterChangeListener() {

			@Override
			public void OnLetterChange(String letter) {

				// 如果PopupWindow显示了, 则隐藏
				if (popu.isShowing()) {
					popu.dismiss();
				}

				showLetter(letter);

				// 根据不同的字母进行不同的跳转
				for (int i = 0; i < cityList.size(); i++) {
					City c = cityList.get(i);
					String pinyin = c.getPinyin().charAt(0) + "";
					// 匹配成功后, 滚动到指定条目
					if (TextUtils.equals(letter, pinyin)) {
						lv_citys.setSelection(i);
						break;
					}
				}

			}
		});

		lv_citys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes cityList directly, which lines up with the rows because the
				// adapter was built from this same list.
				intent.putExtra("selectCity", cityList.get(position).getName());
				setResult(0, intent);
				closeActivity();
			}
		});

		// 触摸ListView时, 隐藏搜索结果弹窗
		lv_citys.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popu.isShowing()) {
					popu.dismiss();
				}
				// Returning false leaves the touch unconsumed, so scrolling and item clicks still
				// work after the popup closes.
				return false;
			}
		});

		et_city.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit reruns the search on the whole current text.
				showFindCity(s.toString());
			}
		});
		
		popu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {
				Intent intent = new Intent();
				// position indexes findCityList, which showFindCity refills before it shows the
				// popup.
				intent.putExtra("selectCity", findCityList.get(position));
				setResult(0, intent);
				popu.dismiss();
				closeActivity();
			}
		});

	}

	private void initData() {
		cityList = new ArrayList<City>();

		for (int i = 0; i < AllCity.citys.length; i++) {
			City city = new City(AllCity.citys[i]);
			cityList.add(city);
		}

		// 排序
		Collections.sort(cityList);
		adapter = new CityAdapter(this, cityList);
		lv_citys.setAdapter(adapter);
		
		// 模糊搜索相关
		findCityList = new ArrayList<String>();
		// The search popup's list is built in code and reused for every search.
		popu_lv = new ListView(this);
		popu_lv.setDivider(null);
		popu_lv.setBackgroundColor(Color.WHITE);
		fCityAdapter = new PopuCityAdapter(findCityList);
		popu_lv.setAdapter(fCityAdapter);
		popu = new PopupWindow(this);
	}

	// 模糊搜索城市的实现逻辑
	private void showFindCity(String str) {

		// An empty query only hides the popup. Otherwise the result list is refilled with each
		// name in AllCity.citys that contains the text, matched case-sensitively.
		if (str.equals("") || str == null) {
			popu.dismiss();
		} else {
			findCityList.clear();

			for (String city : AllCity.citys) {
				if (city.contains(str)) {
					findCityList.add(city);
				}
			}

			fCityAdapter.changeFindCity(findCityList);
			
			// Dismissing first lets the popup be shown again below the field with its new size.
			popu.dismiss();
			popu.setWidth(et_city.getWidth());
			// Height is 35 dp per match, capped at six rows. For example, 10 matches would need
			// 350 dp but get 210 dp, and zero matches give zero height.
			int needHeight = findCityList.size()
					* SysUtils.dip2px(BaseApplication.getApplication(), 35);
			int maxHeight = SysUtils.dip2px(BaseApplication.getApplication(),
					35) * 6;

			// 高度最多为6个条目
			if (needHeight > maxHeight) {
				needHeight = maxHeight;
			}
			popu.setHeight(needHeight);
			
			// 填充popwindow的内容区
			popu.setContentView(popu_lv);
			
			popu.setBackgroundDrawable(new BitmapDrawable());
			popu.showAsDropDown(et_city, 0, 0);
		}

	}

    // 当快捷字母索引栏改变时调用方法
	protected void showLetter(String letter) {
		tv_index.setText(letter);
		tv_index.setVisibility(View.VISIBLE);

		// 移除之前发送的所有消息
		handler.removeCallbacksAndMessages(null);

		/**
		 * 2秒后隐藏索引字母
		 */
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 隐藏TextView
				tv_index.setVisibility(View.GONE);
			}
		}, 2000);
	}


	@Override
	public void onBackPressed() {
		closeActivity();
	}

	/**
	 * Both the back key and each item selection leave through here, so they play the zoom exit
	 * animation.
	 */
	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

}
