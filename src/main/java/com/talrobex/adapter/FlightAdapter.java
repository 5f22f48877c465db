/*
 * Binds each FlightNav to the gv_flight_nav_item layout, showing its map building name in
 * R.id.nav_item_text; list handling and view holders come from CommonAdapter.
 */
package com.talrobex.adapter;

import android.content.Context;

import com.talrobex.R;
import com.talrobex.bean.FlightNav;
import com.talrobex.common.adapter.CommonAdapter;
import com.talrobex.common.adapter.ViewHolder;

import java.util.List;

public class FlightAdapter extends CommonAdapter<FlightNav>{
    public FlightAdapter(Context context, List<FlightNav> lists) {
        super(context, lists, R.layout.gv_flight_nav_item);
    }

    @Override
    public void convert(ViewHolder holder, FlightNav bean) {
        holder.setText(R.id.nav_item_text, bean.getMapBuildName());
    }
}
