/*
 * Shows a shopping screen with a fixed left list of seven top-level classes, a grid of brands for
 * the chosen class, and a row of filter tabs above the grid. Choosing a class stores its class_id
 * and title, hides the tab row and calls getData, which fetches the brand list on a worker thread
 * and posts the response code to the handler. When the code is 100 the handler fills the grid from
 * the shared model field, and on page 1 it calls setTop to show the tabs whose lists are
 * non-empty. Tapping a brand cell, or an entry in a tab's popup window, opens GoodListActivity
 * with the current class, title and filter values as extras.
 */
package com.albetia.wineeasy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseFragment;
import com.albetia.wineeasy.GoodListActivity;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.adapter.GoodTypeAdapter;
import com.albetia.wineeasy.adapter.ShoppingLeftAdapter;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.imp.OnWindowItemClickListener;
import com.albetia.wineeasy.imp.WindowName;
import com.albetia.wineeasy.model.BrandGoodModel;
import com.albetia.wineeasy.model.BrandModel;
import com.albetia.wineeasy.model.FlavorTypeModel;
import com.albetia.wineeasy.model.PackageModel;
import com.albetia.wineeasy.model.PriceModel;
import com.albetia.wineeasy.model.ProductModel;
import com.albetia.wineeasy.model.ShoppingListModel;
import com.albetia.wineeasy.utils.UserInfoUtils;
import com.albetia.wineeasy.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the five filter tabs; the left list and the grid get anonymous
 * listeners in initListeners.
 */
public class ShoppingFragment extends HHBaseFragment implements View.OnClickListener {
	/**
	 * In onClick the tabs map in order to the flavor-type, product, brand, package and price lists
	 * of model, as window types 1 to 5.
	 */
	private TextView oneTextView,twoTextView,threeTextView,fourTextView,fiveTextView;
	private LinearLayout layout;
	private GridView gridView;
	private ListView leftListView;
	private ShoppingLeftAdapter adapter;
	/**
	 * Left-column entries built once in initValues; after any click exactly one entry has
	 * selectIgnore set to true, marking the current class.
	 */
	private List<ShoppingListModel> list;
	/**
	 * Grid data; replaced by a new list on page 1 and appended to on later pages. typeAdapter
	 * wraps this same instance, so notifyDataSetChanged sees the appended items.
	 */
	private List<BrandModel> child_class_list;
	private GoodTypeAdapter typeAdapter;
	/**
	 * Written by the worker thread in getData and read on the main thread by the handler, setTop
	 * and the tab code; a response code other than 100 leaves the previous model in place.
	 */
	private BrandGoodModel model;
	/**
	 * Sent both to getBrandList and to GoodListActivity; the default "1" equals the class_id of
	 * the first entry built in initValues.
	 */
	private String class_id = "1";//一级分类
	private String title = "";//二级头部
	/**
	 * Id of the picked brand or filter entry; "0" means no key.
	 */
	private String key_id = "0";
	/**
	 * Either "0" or a tab number as a string; the grid click sends "3" directly instead of using
	 * this field.
	 */
	private String order_type = "0";
	/**
	 * Stay "0" unless the last popup pick was on the price tab.
	 */
	private String min_price = "0";
	private String max_price = "0";
	/**
	 * The what value that getData puts on its message and the handler switches on.
	 */
	private final int GET_DATA = 1;
	/**
	 * Sent as the page number; 1 makes the handler replace the grid and rebuild the tabs, any
	 * other value makes it append.
	 */
	protected int pageIndex = 1;
	/**
	 * Set to the size of the brand list after each successful load.
	 */
	protected int pageCount = 0;
	protected int visibleCount = 0;

	/**
	 * Inflates the layout, looks up the tab, list, grid and tab-row views, then hands the root to
	 * the base class through addViewToContainer.
	 */
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_shopping, null);
		oneTextView = (TextView) getView(view, R.id.tv_top_one);
		twoTextView = (TextView) getView(view, R.id.tv_top_two);
		threeTextView = (TextView) getView(view, R.id.tv_top_three);
		fourTextView = (TextView) getView(view, R.id.tv_top_four);
		fiveTextView = (TextView) getView(view, R.id.tv_top_five);
		
		leftListView = (ListView) getView(view, R.id.lv_shopping_left);
		gridView = (GridView) getView(view, R.id.gv_shopping);
		layout = (LinearLayout) getView(view, R.id.ll_top);
		
		addViewToContainer(view);
	}

	/**
	 * Builds the seven left entries, marks the first as selected, and starts the first load for
	 * class "1".
	 */
	@Override
	protected void initValues() {
		super.backBaseTextView.setVisibility(View.GONE);
		list = new ArrayList<ShoppingListModel>();
		
		String name [] = getResources().getStringArray(R.array.main_list);
		// Reads name[0] to name[6], so the main_list array needs at least seven items or this
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 7; i++) {
			ShoppingListModel model = new ShoppingListModel();
			if (i == 0) {
				model.setSelectIgnore(true);
			}
			// i+1 is added as integers before the string is appended, so i = 0 gives "1" and i = 6
			// gives "7".
			model.setClass_id(i+1 + "");
			model.setName(name[i]);
			list.add(model);
		}

		title = getString(R.string.spirit);
		adapter = new ShoppingLeftAdapter(context, list);
		leftListView.setAdapter(adapter);
		super.titleBaseTextView.setText(R.string.spirit);
		
		// The tab row stays invisible until the handler calls setTop after a successful page-1
		// load.
		layout.setVisibility(View.INVISIBLE);
		getData();
	}

	@Override
	protected void initListeners() {
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Clearing every entry before setting the clicked one keeps a single highlighted
				// row.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setSelectIgnore(false);
				}
				list.get(position).setSelectIgnore(true);
				adapter.notifyDataSetChanged();
				class_id = list.get(position).getClass_id();
				title = list.get(position).getName();
				titleBaseTextView.setText(title);
				// Resetting to page 1 makes the handler replace the grid and rebuild the tabs
				// instead of appending. The old class's tabs are hidden until then.
				pageIndex = 1;
				layout.setVisibility(View.INVISIBLE);
				getData();
			}

		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// position indexes child_class_list, the same list given to typeAdapter, so the
				// cell and the brand line up.
				key_id = child_class_list.get(position).getBrand_id();
				Intent intent = new Intent(context, GoodListActivity.class);
				intent.putExtra("class_id", class_id);
				intent.putExtra("title", title);
				// Opens the goods list filtered by brand, with the same order type as a pick on
				// tab three, but sends no price band.
				intent.putExtra("order_type", 3+"");
				intent.putExtra("key_id", key_id);
				intent.putExtra("next", true);
				startActivity(intent);
			}

		});
		oneTextView.setOnClickListener(this);
		twoTextView.setOnClickListener(this);
		threeTextView.setOnClickListener(this);
		fourTextView.setOnClickListener(this);
		fiveTextView.setOnClickListener(this);
		
	}

	private void getData() {
		// The dialog is dismissed in the handler, whatever the response code.
		showProgressDialog();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// class_id and pageIndex are read when the thread runs, so a later class click can
				// change the values this request uses.
				String cid = UserInfoUtils.getUserInfo(context, "choose_city_id");
				String string = UserDataManager.getBrandList(cid, pageIndex+"", class_id);
				int code = JsonParse.getResponceCode(string);
				Log.i("easy", "rrr-"+string);
				if (code == 100) {
					// Only code 100 replaces model; the handler reads it after this message
					// arrives.
					model = ModelUtils.getModel("code", "result", BrandGoodModel.class, string, true);
					pageCount = model.getBrandlist().size();
				}
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			}
		}).start();
	}


	/**
	 * Created without a Looper argument, so it is bound to the Looper of the thread that builds
	 * the fragment, and the grid updates below run there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA:
				int code = msg.arg1;
				if (code == 100) {
					// Page 1 sets an adapter even when the list is empty, which clears the grid of
					// the previous class.
					if (pageIndex== 1) {
						child_class_list = new ArrayList<BrandModel>();
						child_class_list.addAll(model.getBrandlist());
						setTop();
						if (model.getBrandlist().size()<=0) {
							TipUtils.showToast(context, R.string.no_data);
						}
							typeAdapter = new GoodTypeAdapter(context, child_class_list);
							gridView.setAdapter(typeAdapter);
					}else{
						if (model.getBrandlist().size() >0) {
							child_class_list.addAll(model.getBrandlist());
							typeAdapter.notifyDataSetChanged();
						}else {
							TipUtils.showToast(context, R.string.no_more_data);
						}
					}
				}else if (code == 101) {
					if (pageIndex== 1) {
						child_class_list = new ArrayList<BrandModel>();
						typeAdapter = new GoodTypeAdapter(context, child_class_list);
						gridView.setAdapter(typeAdapter);
						TipUtils.showToast(context, R.string.no_data);
					}else{
						TipUtils.showToast(context, R.string.no_more_data);
					}
				}else if (code == -1) {
					TipUtils.showToast(context, R.string.net_error);
				}else{
					TipUtils.showToast(context, R.string.data_error);
				}
				break;
			}
		}
	};

	
	/**
	 * Each tab is shown only when model has a non-empty list for it; tab three is hidden whatever
	 * the brand list holds.
	 */
	private void setTop(){
		layout.setVisibility(View.VISIBLE);
		
		if (model.getFlavortypelist().size() > 0) {
			oneTextView.setVisibility(View.VISIBLE);
		}else{
			oneTextView.setVisibility(View.GONE);
		}
		
		if (model.getProductlist().size() > 0) {
			twoTextView.setVisibility(View.VISIBLE);
		}else{
			twoTextView.setVisibility(View.GONE);
		}
		
		threeTextView.setVisibility(View.GONE);
		
		if (model.getPackagelist().size() > 0) {
			fourTextView.setVisibility(View.VISIBLE);
		
		}else{
			fourTextView.setVisibility(View.GONE);
		}
		
		if (model.getPricelist().size() > 0) {
			fiveTextView.setVisibility(View.VISIBLE);
		}else{
			fiveTextView.setVisibility(View.GONE);
		}
		
	
	}
	
	
	/**
	 * Marks the tapped tab with the turn_up arrow and the check colour, then opens the popup for
	 * its list; onWindowDismiss restores the tab.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_one:
			oneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0);
			oneTextView.setTextColor(getResources().getColor(R.color.main_text_color_check));
			showWindow(model.getFlavortypelist(), 1);
			break;

		case R.id.tv_top_two:
			twoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0);
			twoTextView.setTextColor(getResources().getColor(R.color.main_text_color_check));
			showWindow(model.getProductlist(), 2);
			break;
			
			
		case R.id.tv_top_three:
			threeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0);
			threeTextView.setTextColor(getResources().getColor(R.color.main_text_color_check));
			showWindow(model.getBrandlist(), 3);
			break;
			
		case R.id.tv_top_four:
			fourTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0);
			fourTextView.setTextColor(getResources().getColor(R.color.main_text_color_check));
			showWindow(model.getPackagelist(), 4);
			break;
			

		case R.id.tv_top_five:
			fiveTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0);
			fiveTextView.setTextColor(getResources().getColor(R.color.main_text_color_check));
			showWindow(model.getPricelist(), 5);
			break;
		}
	}
	
	/**
	 * type is the tab number 1 to 5 and selects which model list the picked position is read from.
	 */
	private void showWindow(List<? extends WindowName> list,final int type){
		
		WindowUtils.showWindow(oneTextView, list, new OnWindowItemClickListener() {
			
			@Override
			public void onWindowItemClick(int position) {
				Log.i("easy", "dian ji le=="+type);
				// A pick on another tab drops the price band.
				if (type != 5) min_price = max_price = "0";
				switch (type) {
				// In cases 1 to 4 an entry id of "0" sends order_type "0", otherwise the tab
				// number; for example a flavor entry with id "12" sends key_id "12" and order_type
				// "1".
				case 1:
					key_id = model.getFlavortypelist().get(position).getFlavor_id();
					if (key_id.equals("0")) {
						order_type = "0";
					}else{
						order_type = type+"";
					}
					break;

				case 2:
					key_id = model.getProductlist().get(position).getArea_id();
					if (key_id.equals("0")) {
						order_type = "0";
					}else{
						order_type = type+"";
					}
					break;
					
				case 3:
					key_id = model.getBrandlist().get(position).getBrand_id();
					if (key_id.equals("0")) {
						order_type = "0";
					}else{
						order_type = type+"";
					}
					break;
					
				case 4:
					key_id = model.getPackagelist().get(position).getPackage_id();
					if (key_id.equals("0")) {
						order_type = "0";
					}else{
						order_type = type+"";
					}
					break;
					
				case 5:
					// A price pick clears key_id and order type and sets min_price and max_price;
					// a pick on another tab sets them back to "0".
					key_id = "0";
					order_type = "0";
					min_price = model.getPricelist().get(position).getMin_price();
					max_price = model.getPricelist().get(position).getMax_price();
					
					break;
				}
				// Every popup pick sends the price band, which stays "0" unless the pick was on
				// tab five.
				Intent intent = new Intent(context, GoodListActivity.class);
				intent.putExtra("class_id", class_id);
				intent.putExtra("title", title);
				intent.putExtra("key_id", key_id);
				intent.putExtra("order_type", order_type);
				intent.putExtra("min_price", min_price);
				intent.putExtra("max_price", max_price);
				intent.putExtra("next", true);
				startActivity(intent);
			}

			@Override
			public void onWindowDismiss() {
				switch (type) {
				case 1:
					oneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
					oneTextView.setTextColor(getResources().getColor(R.color.gray_text));
					break;

				case 2:
					twoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
					twoTextView.setTextColor(getResources().getColor(R.color.gray_text));
					break;
				case 3:
					threeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
					threeTextView.setTextColor(getResources().getColor(R.color.gray_text));
					break;
				case 4:
					fourTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
					fourTextView.setTextColor(getResources().getColor(R.color.gray_text));
					break;
				case 5:
					fiveTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
					fiveTextView.setTextColor(getResources().getColor(R.color.gray_text));
					break;
				}
			}
		});
	}
	
}
