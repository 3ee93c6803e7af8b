/*
 * Lets the user pick a city from an alphabetical, indexed list loaded from the server or from the
 * city found by location. getData loads the list on a worker thread and posts GET_DATA. The
 * handler sorts the list by first letter into sortList, feeds indexables to the IndexAdapter, and
 * fills the located-city label from the saved "city_name" and "district". With no city saved yet,
 * getLocation starts the location client and a one-second timer that posts GET_CITY once one
 * appears. A choice saves "choose_city" and "choose_city_id", then opens MainActivity on a first
 * run or returns result 121.
 */
package com.albetia.wineeasy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.albetia.utils.adapter.IndexAdapter;
import com.albetia.utils.imp.Indexable;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.HHIndexListView;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.CityListModel;
import com.albetia.wineeasy.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择城市
 */
public class ChooseCityActivity extends BaseDataActivity implements
		OnClickListener {

	/**
	 * Message what values; GET_DATA also carries the server code in arg1.
	 */
	private final int GET_DATA = 1, GET_CITY = 2;
	private HHIndexListView listView;// 自定义显示索引的listview
	private List<CityListModel> list;// 总数据集合
	private List<CityListModel> sortList;// 排序后的数据集合
	/**
	 * What the adapter shows; search refills it in place from sortList or searchList, so the
	 * adapter instance stays the same.
	 */
	private List<Indexable> indexables;// 显示的数据集合
	private IndexAdapter adapter;// 显示数据的适配器

	private EditText editText;// 搜索框
	private ImageView imageView;// 搜索框图标
	private List<CityListModel> searchList;// 搜索后的数据结合
	private boolean frist = false;// 是否是第一次打开
	/**
	 * Tells the click handler whether positions refer to searchList or sortList.
	 */
	private boolean search = false;// 是否是从搜索结果中点击

	private TextView textView;// 显示定位城市
	private LocationClient mLocationClient;// 定位用类
	private boolean locatedCityOpen = false;// 定位到的城市是否已开放
	/**
	 * getLocation sets it false and GET_CITY sets it back, so onDestroy knows whether the timer
	 * and the fast scan are still running.
	 */
	private boolean loca = true; // 为false时表示正在等待定位结果
	private CityListModel model;
	/**
	 * Set to 1 when the district rather than the city matched, which decides the name the label
	 * shows.
	 */
	private int districtMatch = 0;
	private Timer timer;
	private String tempcoor = "bd09ll";// 返回经纬度类型 bd09ll 百度经纬度坐标系

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_choose_city, null);
		listView = (HHIndexListView) getView(view,R.id.hhilv_city);
		editText = (EditText) getView(view, R.id.et_city_search);
		imageView = (ImageView) getView(view, R.id.iv_city_search);
		textView = (TextView) getView(view, R.id.tv_city_gps);

		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.choose_city);
		frist = getIntent().getBooleanExtra("frist", false);
		// The fetch starts here and again from onLoad.
		getData();
	}

	@Override
	protected void initListeners() {
		imageView.setOnClickListener(this);
		textView.setOnClickListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String city, cityid;
				if (search) {
					// Position is reduced by one before indexing, so list position 1 maps to the
					// first city of whichever list is shown.
					city = searchList.get(position - 1).getCity_name();
					cityid = searchList.get(position - 1).getCity_id();
				} else {
					city = sortList.get(position - 1).getCity_name();
					cityid = sortList.get(position - 1).getCity_id();
				}
				UserInfoUtils.saveUserInfo(context, "choose_city", city);
				UserInfoUtils.saveUserInfo(context, "choose_city_id", cityid);

				if (frist) {
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
				} else {
					setResult(121);
				}
				finish();
			}
		});
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getData();
	}

	/** 获取数据 **/
	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManager.getCityList();
				Log.i("lao", "res--" + result);
				int code = JsonParse.getResponceCode(result);
				if (code == 100) {
					list = ModelUtils.getModelList("code", "result",
							CityListModel.class, result, true);

				}
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_city_search:
			search();
			break;
		case R.id.tv_city_gps:
			// The label acts only when the located city matched a server entry, and model holds
			// that entry.
			if (locatedCityOpen) {
				String city = model.getCity_name();
				String cityid = model.getCity_id();
				UserInfoUtils.saveUserInfo(context, "choose_city", city);
				UserInfoUtils.saveUserInfo(context, "choose_city_id", cityid);

				if (frist) {
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
				} else {
					setResult(121);
				}
				finish();
			}
			break;

		default:
			break;
		}
	}

	/** 搜索 **/
	private void search() {
		String key = editText.getText().toString().trim();
		if (TextUtils.isEmpty(key)) {
			search = false;
			if (indexables != null && indexables.size() > 0) {
				indexables.clear();
			}
			// An empty key restores the full sorted list and clears the search flag.
			for (CityListModel indexable : sortList) {
				indexables.add(indexable);
			}
			adapter.notifyDataSetChanged();
			return;
		}

		// The key is upper-cased, and a city matches when it appears anywhere in its Chinese_spell
		// or its city name.
		key = key.toUpperCase();
		search = true;
		searchList = new ArrayList<CityListModel>();

		for (int i = 0; i < sortList.size(); i++) {
			boolean have = false;
			String chinasename = sortList.get(i).getChinese_spell();
			if (chinasename.indexOf(key) != -1) {
				have = true;
			}
			String city = sortList.get(i).getCity_name();
			if (city.indexOf(key) != -1) {
				have = true;
			}
			if (have) {
				searchList.add(sortList.get(i));
			}
		}

		// 如果搜索结果有数据
		if (searchList.size() > 0) {
			if (indexables != null && indexables.size() > 0) {
				indexables.clear();
			}
			for (CityListModel indexable : searchList) {
				indexables.add(indexable);
			}
			adapter.notifyDataSetChanged();
		} else {
			// No match leaves an empty list on screen and shows a toast.
			indexables.clear();
			adapter.notifyDataSetChanged();
			showToast(R.string.no_data);
		}
	}

	/** 获取位置 **/
	private void getLocation() {

		mLocationClient = ((WineEasyApplication) getApplication()).mLocationClient;
		LocationClientOption option = new LocationClientOption();
		option.setLocationNotify(true);
		option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度,默认值gcj02
		// One-second scans while waiting; GET_CITY and onDestroy later switch to 360000 ms.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		// 每秒检查一次是否已保存定位到的城市
		timer = new Timer();
		Log.i("easy", "dingweikaishi ");
		loca = false;
		// Polls at once and then every 1000 ms on the timer's own thread, reading only the saved
		// value and leaving view changes to the handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				String city = UserInfoUtils.getUserInfo(context, "city_name");
				Log.i("easy",
						"chengshi=="
								+ UserInfoUtils.getUserInfo(context,
										"city_name"));
				// An empty value or the text "null" both mean no city has been saved yet.
				if (!TextUtils.isEmpty(city) && !city.equals("null")) {
					timer.cancel();
					handler.sendEmptyMessage(GET_CITY);
				}
			}
		}, 0, 1000);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs first for every message, so the location dialog shown during GET_DATA closes
			// when GET_CITY arrives.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA:
				int code = msg.arg1;
				if (code == 100) {
					sortList = new ArrayList<CityListModel>();
					String[] letters = { "A", "B", "C", "D", "E", "F", "G",
							"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
							"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
					String city = UserInfoUtils
							.getUserInfo(context, "city_name");
					if (TextUtils.isEmpty(city) || city.equals("null")) {
						showProgressDialog(R.string.get_location);
						textView.setVisibility(View.GONE);
						getLocation();
					} else {
						locatedCityOpen = false;
						// Drops the last character of the saved name before comparing it with
						// server names; e.g. a three-character name becomes two.
						city = city.substring(0, city.length() - 1);
						String district = UserInfoUtils.getUserInfo(context, "district");
						if (list != null && list.size() > 0) {
							// List order decides: for each entry the district is tested before the
							// city, and the first entry matching either one wins.
							for (int i = 0; i < list.size(); i++) {
								
								if (district.equals(list.get(i).getCity_name())) {
									locatedCityOpen = true;
									districtMatch = 1;
									model = list.get(i);
									break;
								}

								if (city.equals(list.get(i).getCity_name())) {
									locatedCityOpen = true;
									model = list.get(i);
									break;
								}
							}
						}
						if (locatedCityOpen) {
							if (districtMatch == 1) {
								textView.setText(district);
							} else {
								textView.setText(city);
							}
						} else {
							textView.setText(city + getString(R.string.not_open));
						}
					}

					indexables = new ArrayList<Indexable>();
					if (list != null && list.size() > 0) {
						// The outer loop over letters groups cities A to Z, keeping server order
						// within a letter; an entry whose first_name_spell is none of these 26
						// strings is left out of sortList and the screen.
						for (int n = 0; n < letters.length; n++) {
							for (int i = 0; i < list.size(); i++) {
								String firstSpell = list.get(i)
										.getFirst_name_spell();
								if (letters[n].equals(firstSpell)) {
									sortList.add(list.get(i));
								}
							}
						}
						for (CityListModel indexable : sortList) {
							indexables.add(indexable);
						}
					}
					adapter = new IndexAdapter(context, indexables);
					listView.setAdapter(adapter);
					onFirstLoadSuccess();
				} else if (code == 101) {
					onFirstLoadNoData();
				} else {
					onFirstLoadDataFailed();
				}
				break;
			case GET_CITY:

				// Marks the wait as over, so onDestroy does not cancel the timer a second time.
				loca = true;
				Log.i("easy", "dingweidao");
				LocationClientOption option = new LocationClientOption();
				option.setLocationNotify(true);
				option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度,默认值gcj02
				option.setScanSpan(360000);// 设置发起定位请求的间隔时间为360000ms
				option.setAddrType("all");// 返回的定位结果包含地址信息
				mLocationClient.setLocOption(option);
				mLocationClient.start();

				locatedCityOpen = false;
				String city = UserInfoUtils.getUserInfo(context, "city_name");
				// city_name is non-empty here because the timer posts GET_CITY only after it sees
				// a saved value.
				city = city.substring(0, city.length() - 1);
				String district = UserInfoUtils.getUserInfo(context, "district");
				Log.i("easy", "district--" + district);
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						if (district.equals(list.get(i).getCity_name())) {
							locatedCityOpen = true;
							districtMatch = 1;
							model = list.get(i);
							break;
						}
						if (city.equals(list.get(i).getCity_name())) {
							locatedCityOpen = true;
							model = list.get(i);
							break;
						}
					}
				}
				if (locatedCityOpen) {
					if (districtMatch == 1) {
						textView.setText(district);
					} else {
						textView.setText(city);
					}
				} else {
					textView.setText(city + getString(R.string.not_open));
				}
				textView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If the activity closes while still waiting, the polling stops and the 1 s scan is put
		// back to 360000 ms.
		if (!loca) {
			timer.cancel();
			LocationClientOption option = new LocationClientOption();
			option.setLocationNotify(true);
			option.setCoorType(tempcoor);// 返回的定位结果是百度经纬度,默认值gcj02
			option.setScanSpan(360000);// 设置发起定位请求的间隔时间为360000ms
			option.setAddrType("all");// 返回的定位结果包含地址信息
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
	}
}
