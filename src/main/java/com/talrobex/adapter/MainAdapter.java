/*
 * Floor list adapter that shows each Floor's name and gives the selected background only to the
 * row whose holder position equals the public position field.
 */
package com.talrobex.adapter;

import android.content.Context;

import com.talrobex.R;
import com.talrobex.common.adapter.CommonAdapter;
import com.talrobex.common.adapter.ViewHolder;
import com.jalbemex.common.model.Floor;

import java.util.List;

public class MainAdapter extends CommonAdapter<Floor> {
    /**
     * Selected row; callers change it and refresh the list to move the highlight.
     */
    public int position = 1;
    public String buildId="";
    public MainAdapter(Context context, List<Floor> lists) {
        super(context, lists, R.layout.map_floor_item);
    }

    @Override
    public void convert(ViewHolder holder, Floor floor) {
        holder.setText(R.id.item_text, floor.getFloor());
        holder.setBackground(R.id.item_text, position == holder.getPosition() ?
                R.drawable.bg_map_floor_item_select : R.drawable.bg_map_floor_item);
    }


}
