/*
 * Binds each ShopCarModel in the list to a recycled row of the common goods layout, showing its
 * name, its photo with a default image as placeholder, and a price-and-quantity line whose leading
 * part is tinted green.
 */
package com.albetia.wineeasy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;
import com.albetia.wineeasy.R;
import com.albetia.wineeasy.constant.ConstantParam;
import com.albetia.wineeasy.model.ShopCarModel;
import com.albetia.wineeasy.utils.WJHTextUtils;

import java.util.List;

/**
 * 居酒屋商品列表适配器
 */
public class ShopGoodsListAdapter extends SimpleBaseAdapter<ShopCarModel> {

    public ShopGoodsListAdapter(Context context, List<ShopCarModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is being recycled, so the layout is inflated and its
        // views are cached in a holder stored as the tag, which the else branch reads back to skip
        // repeated lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.include_common_goods, null);
            holder.imageView = (RoundImageView) getViewByID(convertView, R.id.img_common_goods);
            holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_common_goods_name);
            holder.priceTextView = (TextView) getViewByID(convertView, R.id.tv_common_goods_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopCarModel model = list.get(position);
        holder.nameTextView.setText(model.getGoods_name());
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,
                model.getGoods_photo(), holder.imageView);
        String price_num = String.format(context.getString(R.string.goods_num_price_format), model.getGoods_price(), model.getBuy_num());
        // The green span runs from index 0 to the price length plus one, so a price of "12.5"
        // colors the first five characters; getGoods_price must be non-null.
        WJHTextUtils.setTextColor(holder.priceTextView, price_num, context.getResources().getColor(R.color.common_green),
                0, model.getGoods_price().length() + 1);
        return convertView;
    }

    /**
     * Holds one row's three views.
     */
    private class ViewHolder {
        RoundImageView imageView;
        TextView nameTextView, priceTextView;
    }

}
