/*
 * Shows a paged list of goods for one category and lets the user narrow it with five filter tabs
 * or, when opened in search mode, with a keyword box. Every fetch goes through getDataList, which
 * sends the city, page and current filter fields (class_id, key_id, order_type, key_word,
 * min_price, max_price) to UserDataManager. On the first non-search page it keeps a second parsed
 * copy of the reply as topModel and tells the main thread, through the handler, to set up the tabs
 * from it. Tapping a tab opens a list window; a pick rewrites the filter fields and tab labels,
 * then reloads from page one. The shared field choose records which tab holds the active filter,
 * so setTextColor can restore arrows and colours when the window closes.
 */
package com.albetia.wineeasy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.wineeasy.adapter.GoodsListAdapter;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.imp.OnWindowItemClickListener;
import com.albetia.wineeasy.imp.WindowName;
import com.albetia.wineeasy.model.GoodsCategoryModel;
import com.albetia.wineeasy.model.GoodsModel;
import com.albetia.wineeasy.utils.UserInfoUtils;
import com.albetia.wineeasy.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodListActivity extends BaseSwipeListViewActivity<GoodsModel> implements View.OnClickListener
{
	private TextView oneTextView,twoTextView,threeTextView,fourTextView,fiveTextView;
	/**
	 * topModel holds the tab lists the windows show and keeps their selection flags across
	 * reloads; model is replaced on every successful fetch and supplies fresh lists for the tabs
	 * the user did not touch.
	 */
	private GoodsCategoryModel topModel,model;
	/**
	 * Query fields sent on each fetch, where "0" means no filter; initValues and the window picks
	 * overwrite them.
	 */
	private String class_id = "0",key_id="0",order_type = "0",key_word = "",min_price = "0",max_price = "0";
	private EditText editText;
	private ImageView imageView;
	/**
	 * search picks between the keyword bar and the filter tabs for the whole life of the screen;
	 * frist turns true once setTop has run, so later page-one reloads leave topModel alone.
	 */
	private boolean  search = false,frist = false;
	private final int GET_DATA = 5;
	/**
	 * Tab index 1 to 5 that holds the active filter, or 0 when none does; setTextColor reads it
	 * when a window closes.
	 */
	private int choose = 1;
	@Override
	protected void initValues() 
	{
		super.initValues();
		// Missing key_id, order_type and price extras fall back to "0", so the first request is
		// unfiltered unless the caller set them.
		Intent intent = getIntent();
		titleBaseTextView.setText(intent.getStringExtra("title"));
		class_id = intent.getStringExtra("class_id");
		key_id = intent.getStringExtra("key_id");
		order_type = intent.getStringExtra("order_type");
		min_price = intent.getStringExtra("min_price");
		max_price = intent.getStringExtra("max_price");
		if(TextUtils.isEmpty(key_id))key_id = "0";
		if(TextUtils.isEmpty(order_type))order_type = "0";
		if(TextUtils.isEmpty(min_price))min_price = "0";
		if(TextUtils.isEmpty(max_price))max_price = "0";
		search = intent.getBooleanExtra("search", false);
		// Only one header row is inflated, so only the views for that mode exist; initListeners
		// and setTop must check the same flag before they touch them.
		if(search)
		{
			View view = View.inflate(context, R.layout.include_search, null);
			editText = (EditText) getView(view, R.id.et_city_search);
			editText.setHint(R.string.search_hint);
			imageView = (ImageView) getView(view, R.id.iv_city_search);
			topBaseLayout.addView(view);
		}else {
			View view = View.inflate(context, R.layout.include_good_top, null);
			oneTextView = (TextView) getView(view, R.id.tv_top_one);
			twoTextView = (TextView) getView(view, R.id.tv_top_two);
			threeTextView = (TextView) getView(view, R.id.tv_top_three);
			fourTextView = (TextView) getView(view, R.id.tv_top_four);
			fiveTextView = (TextView) getView(view, R.id.tv_top_five);
			topBaseLayout.addView(view);
			// Outside search mode the top-right button is changed into the entry point for the
			// search variant of this screen.
			moreBaseTextView.setBackgroundResource(R.drawable.more_search);
			moreBaseTextView.setText(R.string.search);
		}
		// Starts the first load at once, using the filter fields set above.
		getDataListInThread();
	}
	@Override
	protected void initListeners() 
	{
		super.initListeners();
		// Matches the branch in initValues, because the views of the other mode are never created.
		if(search)
		{
			imageView.setOnClickListener(this);
		}else {
			oneTextView.setOnClickListener(this);
			twoTextView.setOnClickListener(this);
			threeTextView.setOnClickListener(this);
			fourTextView.setOnClickListener(this);
			fiveTextView.setOnClickListener(this);
			moreBaseLayout.setOnClickListener(this);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View arg1, int position,long id) 
			{
				// Row 0 and row list.size() + 1 are the list's header and footer, so a goods row
				// at position p maps to list index p - 1; with 10 items, rows 1 to 10 open items 0
				// to 9.
				if(position != 0 && position != (list.size() + 1))
				{
					Intent intent = new Intent(context, GoodDetailActivity.class);
					intent.putExtra("id", list.get(position - 1).getGoods_id());
					intent.putExtra("title", list.get(position - 1).getGoods_name());
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * Fetches one page for the current filters and returns its goods, or an empty list when the
	 * reply code is not 100. The code field is stored on the activity so the handler can check it
	 * later.
	 */
	@Override
	protected List<GoodsModel> getDataList(int pageindex) 
	{
		// The city id saved in user info is sent with every page request.
		String cid = UserInfoUtils.getUserInfo(context, "choose_city_id");
		String data = UserDataManager.getGoodCategory(cid, pageindex+"", 
				class_id, key_id, order_type, key_word, min_price, max_price);
		code = JsonParse.getResponceCode(data);
		ArrayList<GoodsModel> list = null;
		if(code == 100)
		{
			model = ModelUtils.getModel("code", "result", GoodsCategoryModel.class, data, true);
			// Only the first page of a non-search screen, before setTop has run, fills topModel;
			// it is a separately parsed object so the windows can mark and swap its lists without
			// changing model.
			if(!search && pageindex == 1 && !frist)
			{
				Log.i("easy", "data--="+data);
				topModel = ModelUtils.getModel("code", "result", GoodsCategoryModel.class, data, true);
				// setTop touches views, so it is passed to the main thread instead of being called
				// here.
				hand.sendEmptyMessage(GET_DATA);
			}
			list  = model.getGoodslist();
		}else {
			list = new ArrayList<GoodsModel>();
		}
		return list;
		
	}
	@Override
	protected SimpleBaseAdapter<GoodsModel> instanceAdapter(List<GoodsModel> list) 
	{
		return new GoodsListAdapter(context, list);
	}
	
	/**
	 * Created as a field, so it binds to the looper of the thread that builds the activity. Any
	 * message closes the progress dialog; only GET_DATA also sets up the tabs.
	 */
	private Handler hand = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what)
			{
			case GET_DATA:
				// Reads the code left by the latest getDataList call.
				if(code == 100)
				{
					setTop();
				}
				break;
			}
		}
	};
	
	/**
	 * Shows or hides each filter tab according to whether its list in topModel has entries, and
	 * preselects a brand when the caller passed a matching key_id.
	 */
	private void setTop()
	{
		Log.i("easy", "class=="+key_id);
		// A non-zero key_id from the intent is compared with brand ids; on a match the brand tab
		// shows that brand's name and choose becomes 3. The tab is coloured as checked even when
		// no brand matches.
		if(topModel.getBrandlist().size() > 0 && !TextUtils.isEmpty(key_id) && !key_id.equals("0"))
		{
			threeTextView.setTextColor(getResources().getColor(R.color.main_text_color_check));
			for(int i=0;i<topModel.getBrandlist().size();i++)
			{
				if(topModel.getBrandlist().get(i).getBrand_id().equals(key_id))
				{
					topModel.getBrandlist().get(i).setSelectIgnore(true);
					threeTextView.setText(topModel.getBrandlist().get(i).getBrand_name());
					choose = 3;
					break;
				}
			}
		}
		frist = true;
		// number ends as the index of the last non-empty tab among the first four. The price tab
		// shows only when number is below 4, which means only when the package list is empty: with
		// flavour and brand lists filled and no packages, number is 3 and price can show.
		int number = 0;
		if(topModel.getFlavortypelist().size() > 0)
		{
			oneTextView.setVisibility(View.VISIBLE);
			number = 1;
		}else {
			oneTextView.setVisibility(View.GONE);
		}
		if(topModel.getProductlist().size() > 0)
		{
			twoTextView.setVisibility(View.VISIBLE);
			number = 2;
		}else {
			twoTextView.setVisibility(View.GONE);
		}
		if(topModel.getBrandlist().size() > 0)
		{
			threeTextView.setVisibility(View.VISIBLE);
			number = 3;
		}else {
			threeTextView.setVisibility(View.GONE);
		}
		if(topModel.getPackagelist().size() > 0)
		{
			fourTextView.setVisibility(View.VISIBLE);
			number = 4;
		}else {
			fourTextView.setVisibility(View.GONE);
		}
		
		if(topModel.getPricelist().size() > 0 && number < 4)
		{
			fiveTextView.setVisibility(View.VISIBLE);
		}else {
			fiveTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.tv_top_one:
			oneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0);
			oneTextView.setTextColor(getResources().getColor(R.color.main_text_color_check));
			showWindow(topModel.getFlavortypelist(), 1);
			break;
		case R.id.tv_top_two:
			twoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0);
			twoTextView.setTextColor(getResources().getColor(R.color.main_text_color_check));
			showWindow(topModel.getProductlist(), 2);
			break;
		case R.id.tv_top_three:
			threeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0);
			threeTextView.setTextColor(getResources().getColor(R.color.main_text_color_check));
			showWindow(topModel.getBrandlist(), 3);
			break;
		case R.id.tv_top_four:
			fourTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0);
			fourTextView.setTextColor(getResources().getColor(R.color.main_text_color_check));
			showWindow(topModel.getPackagelist(), 4);
			break;
		case R.id.tv_top_five:
			fiveTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0);
			fiveTextView.setTextColor(getResources().getColor(R.color.main_text_color_check));
			showWindow(topModel.getPricelist(), 5);
			break;
			
		case R.id.ll_base_top_more:
			// Opens this same screen in search mode and passes class_id, so the search stays
			// inside the current category.
			Intent intent = new Intent(context, GoodListActivity.class);
			intent.putExtra("search", true);
			intent.putExtra("class_id", class_id);
			intent.putExtra("title", getString(R.string.search));
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		case R.id.iv_city_search:
			// The keyword takes effect only after the page is set back to 1 and the list reloads;
			// the other filter fields keep their values.
			key_word = editText.getText().toString();
			pageIndex = 1;
			onLoad();
			break;
		}
	}
	
	/**
	 * Opens a list window for one tab, with type matching the tab number 1 to 5; the window is
	 * always anchored to oneTextView. A pick updates the filter fields, labels and selection flags
	 * and then refreshes; closing the window restores the tab looks.
	 */
	private void showWindow(final List<? extends WindowName> list,final int type)
	{
		WindowUtils.showWindow(oneTextView, list, new OnWindowItemClickListener() {
			@Override
			public void onWindowItemClick(int position) 
			{
				// A pick on another tab drops the price band.
				if(type != 5)min_price = max_price = "0";
				switch (type) 
				{
				case 1://香型
					// Clears every flag in this list first, so at most one entry stays selected
					// after the pick.
					for(int i=0;i<topModel.getFlavortypelist().size();i++)
					{
						topModel.getFlavortypelist().get(i).setSelectState(false);
					}
					key_id = topModel.getFlavortypelist().get(position).getFlavor_id();
					// The other four lists are replaced with those from the latest fetch, which
					// clears any flag set on them by earlier picks; the list of the tab just
					// picked is kept.
					topModel.setBrandlist(model.getBrandlist());
					topModel.setPackagelist(model.getPackagelist());
					topModel.setPricelist(model.getPricelist());
					topModel.setProductlist(model.getProductlist());
					// An id of "0" turns the filter off; any other id makes order_type the tab
					// number, so picking flavour sends order_type "1".
					if(key_id.equals("0"))
					{
						order_type = "0";
					}else {
						order_type = type+"";
					}
					// Position 0 resets this tab's label and clears choose. Other positions mark
					// the entry and reset the labels of the other tabs, because only one tab
					// filters at a time.
					if(position == 0)
					{
						choose = 0;
						oneTextView.setText(getString(R.string.flavor));
					}else {
						choose = type;
						topModel.getFlavortypelist().get(position).setSelectState(true);
						fiveTextView.setText(R.string.price);
						fourTextView.setText(R.string.packing);
						threeTextView.setText(R.string.brand);
						twoTextView.setText(R.string.product);
						oneTextView.setText(topModel.getFlavortypelist().get(position).getFlavor_name());
					}
					break;
				case 2://产地
					// Same steps as the flavour case, using the product list and its area_id.
					for(int i=0;i<topModel.getProductlist().size();i++)
					{
						topModel.getProductlist().get(i).setSelectState(false);
					}
					topModel.setBrandlist(model.getBrandlist());
					topModel.setPackagelist(model.getPackagelist());
					topModel.setPricelist(model.getPricelist());
					topModel.setFlavortypelist(model.getFlavortypelist());
					key_id = topModel.getProductlist().get(position).getArea_id();
					// With a non-zero area id, order_type becomes "2".
					if(key_id.equals("0"))
					{
						order_type = "0";
					}else {
						order_type = type+"";
					}
					if(position == 0)
					{
						choose = 0;
						twoTextView.setText(getString(R.string.product));
					}else {
						choose = type;
						fiveTextView.setText(R.string.price);
						fourTextView.setText(R.string.packing);
						threeTextView.setText(R.string.brand);
						oneTextView.setText(R.string.flavor);
						topModel.getProductlist().get(position).setSelectState(true);
						twoTextView.setText(topModel.getProductlist().get(position).getArea_name());
					}
					break;
				case 3://品牌
					// Same steps using the brand list; for a brand with id "17" at position 2,
					// key_id becomes "17", order_type "3", choose 3 and both prices "0".
					for(int i=0;i<topModel.getBrandlist().size();i++)
					{
						topModel.getBrandlist().get(i).setSelectState(false);
					}
					topModel.setPackagelist(model.getPackagelist());
					topModel.setPricelist(model.getPricelist());
					topModel.setProductlist(model.getProductlist());
					topModel.setFlavortypelist(model.getFlavortypelist());
					key_id = topModel.getBrandlist().get(position).getBrand_id();
					if(key_id.equals("0"))
					{
						order_type = "0";
					}else {
						order_type = type+"";
					}
					if(position == 0)
					{
						choose = 0;
						threeTextView.setText(getString(R.string.brand));
					}else {
						choose = type;
						fiveTextView.setText(R.string.price);
						fourTextView.setText(R.string.packing);
						twoTextView.setText(R.string.product);
						oneTextView.setText(R.string.flavor);
						topModel.getBrandlist().get(position).setSelectState(true);
						threeTextView.setText(topModel.getBrandlist().get(position).getBrand_name());
					}
					break;
				case 4://包装
					// Same steps using the package list; a non-zero package id sends order_type
					// "4".
					for(int i=0;i<topModel.getPackagelist().size();i++)
					{
						topModel.getPackagelist().get(i).setSelectState(false);
					}
					topModel.setBrandlist(model.getBrandlist());
					topModel.setPricelist(model.getPricelist());
					topModel.setProductlist(model.getProductlist());
					topModel.setFlavortypelist(model.getFlavortypelist());
					key_id = topModel.getPackagelist().get(position).getPackage_id();
					if(key_id.equals("0"))
					{
						order_type = "0";
					}else {
						order_type = type+"";
					}
					if(position == 0)
					{
						choose = 0;
						fourTextView.setText(getString(R.string.packing));
					}else {
						choose = type;
						fiveTextView.setText(R.string.price);
						threeTextView.setText(R.string.brand);
						twoTextView.setText(R.string.product);
						oneTextView.setText(R.string.flavor);
						topModel.getPackagelist().get(position).setSelectState(true);
						fourTextView.setText(topModel.getPackagelist().get(position).getPackage_name());
					}
					break;
				case 5://价位
					// Price picks use the same steps, except the key comes from the entry's price
					// bounds rather than an id.
					for(int i=0;i<topModel.getPricelist().size();i++)
					{
						topModel.getPricelist().get(i).setSelectState(false);
					}
					topModel.setBrandlist(model.getBrandlist());
					topModel.setPackagelist(model.getPackagelist());
					topModel.setProductlist(model.getProductlist());
					topModel.setFlavortypelist(model.getFlavortypelist());
					Log.i("easy", "posi=="+position +"--"+topModel.getPricelist().get(position).isSelectIgnore());
					// Price filtering sends no key_id; it uses order_type "5" with the min and max
					// of the chosen entry. The other tabs set min_price and max_price back to "0".
					key_id = "0";
					order_type = "5";
					// Both bounds come from the chosen entry and stay in place until a pick on
					// another tab sets them back to "0".
					min_price = topModel.getPricelist().get(position).getMin_price();
					max_price = topModel.getPricelist().get(position).getMax_price();
					// Position 0 restores the price label, but order_type stays "5" with that
					// entry's bounds.
					if(position == 0)
					{
						choose = 0;
						fiveTextView.setText(getString(R.string.price));
					}else {
						choose = type;
						fourTextView.setText(R.string.packing);
						threeTextView.setText(R.string.brand);
						twoTextView.setText(R.string.product);
						oneTextView.setText(R.string.flavor);
						topModel.getPricelist().get(position).setSelectState(true);
						fiveTextView.setText(topModel.getPricelist().get(position).getPrice_name());
					}
					break;
				}
				// The dialog opened here is closed by the handler when it gets a message.
				showProgressDialog();
				onRefresh();
			}
			
			@Override
			public void onWindowDismiss() 
			{
				// Runs however the window closes, after a pick or without one, so the opened tab's
				// raised arrow is replaced by the state that choose records.
				setTextColor();
			}
		});
	}
	
	/**
	 * Sets every tab other than the one named by choose back to a down arrow and grey text. The
	 * chosen tab only gets its up arrow and keeps whatever colour it already has. When choose is
	 * 0, all five tabs are reset.
	 */
	private void setTextColor()
	{
		switch (choose) {
		case 0:
			oneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			oneTextView.setTextColor(getResources().getColor(R.color.gray_text));
			twoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			twoTextView.setTextColor(getResources().getColor(R.color.gray_text));
			threeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			threeTextView.setTextColor(getResources().getColor(R.color.gray_text));
			fourTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			fourTextView.setTextColor(getResources().getColor(R.color.gray_text));
			fiveTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			fiveTextView.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		case 1:
			oneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0);
			
			twoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			twoTextView.setTextColor(getResources().getColor(R.color.gray_text));
			threeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			threeTextView.setTextColor(getResources().getColor(R.color.gray_text));
			fourTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			fourTextView.setTextColor(getResources().getColor(R.color.gray_text));
			fiveTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			fiveTextView.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		case 2:
			twoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0);
			
			oneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			oneTextView.setTextColor(getResources().getColor(R.color.gray_text));
			threeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			threeTextView.setTextColor(getResources().getColor(R.color.gray_text));
			fourTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			fourTextView.setTextColor(getResources().getColor(R.color.gray_text));
			fiveTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			fiveTextView.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		case 3:
			threeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0);
			
			oneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			oneTextView.setTextColor(getResources().getColor(R.color.gray_text));
			twoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			twoTextView.setTextColor(getResources().getColor(R.color.gray_text));
			fourTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			fourTextView.setTextColor(getResources().getColor(R.color.gray_text));
			fiveTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			fiveTextView.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		case 4:
			fourTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0);
			
			oneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			oneTextView.setTextColor(getResources().getColor(R.color.gray_text));
			twoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			twoTextView.setTextColor(getResources().getColor(R.color.gray_text));
			threeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			threeTextView.setTextColor(getResources().getColor(R.color.gray_text));
			fiveTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			fiveTextView.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		case 5:
			fiveTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0);
			
			oneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			oneTextView.setTextColor(getResources().getColor(R.color.gray_text));
			twoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			twoTextView.setTextColor(getResources().getColor(R.color.gray_text));
			threeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			threeTextView.setTextColor(getResources().getColor(R.color.gray_text));
			fourTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			fourTextView.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		}
	}
}
