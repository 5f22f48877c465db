/*
 * Binds each BottomBean to the gv_bottom_menu_item layout, putting its icon drawable into
 * R.id.icon and its name into R.id.icon_text; CommonAdapter handles the list and holders.
 */
package com.talrobex.adapter;

import android.content.Context;

import com.talrobex.BottomBean;
import com.talrobex.R;
import com.talrobex.common.adapter.CommonAdapter;
import com.talrobex.common.adapter.ViewHolder;

import java.util.List;

public class BottomAdapter extends CommonAdapter<BottomBean> {
    public BottomAdapter(Context context, List<BottomBean> lists) {
        super(context, lists, R.layout.gv_bottom_menu_item);
    }

    @Override
    public void convert(ViewHolder holder, BottomBean bean) {
        holder.setImageRes(R.id.icon, bean.icon);
        holder.setText(R.id.icon_text, bean.name);
    }
}
