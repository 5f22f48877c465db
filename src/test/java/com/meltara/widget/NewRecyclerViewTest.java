package com.meltara.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meltara.szwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewRecyclerViewTest {

    private static class Holder extends NewRecyclerView.NewViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private static class Items extends NewRecyclerView.BaseAdapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = new View(parent.getContext());
            item.setLayoutParams(new RecyclerView.LayoutParams(60, 50));
            return new Holder(item);
        }

        @Override
        public int getItemCount() {
            return 7;
        }
    }

    private NewRecyclerView list(Activity activity, boolean includeEdge) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.horizontal_spacing, "30px")
                .addAttribute(R.attr.vertical_spacing, "30px")
                .addAttribute(R.attr.include_edge, String.valueOf(includeEdge))
                .build();
        NewRecyclerView view = new NewRecyclerView(activity, attrs);
        activity.setContentView(view);
        return view;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static String offsets(NewRecyclerView view, int position) {
        Rect r = new Rect();
        view.getItemDecorationAt(0).getItemOffsets(r, view.getLayoutManager().findViewByPosition(position), view, new RecyclerView.State());
        return r.left + "/" + r.top + "/" + r.right + "/" + r.bottom;
    }

    @Test
    public void includeEdgeSpreadsSpacingAndFixedGridMeasuresRows() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NewRecyclerView view = list(activity, true);
        view.setLayoutManager(new NewRecyclerView.FixedGridLayoutManager(view, activity, 3, GridLayoutManager.VERTICAL));
        view.setAdapter(new Items());
        layout(view);

        assertEquals("30/30/10/30", offsets(view, 0));
        assertEquals("20/30/20/30", offsets(view, 1));
        assertEquals("10/30/30/30", offsets(view, 2));
        assertEquals("30/0/10/30", offsets(view, 3));
        assertEquals(3 * 50 + 4 * 30, view.getMeasuredHeight());
        assertEquals(3 * 60 + 4 * 30, view.getMeasuredWidth());
    }

    @Test
    public void withoutEdgeOnlyInnerGapsAndClicksReachListeners() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NewRecyclerView view = list(activity, false);
        view.setLayoutManager(new NewRecyclerView.FixedGridLayoutManager(view, activity, 3, GridLayoutManager.VERTICAL));
        List<String> heard = new ArrayList<>();
        view.setOnItemClickListener((parent, item, position) -> heard.add("click " + position + (parent == view)));
        view.setOnItemLongClickListener((parent, item, position) -> heard.add("long " + position));
        view.setAdapter(new Items());
        layout(view);

        assertEquals("0/0/20/0", offsets(view, 0));
        assertEquals("10/0/10/0", offsets(view, 1));
        assertEquals("20/30/0/0", offsets(view, 5));
        assertEquals(3 * 50 + 2 * 30, view.getMeasuredHeight());

        view.getLayoutManager().findViewByPosition(4).performClick();
        assertTrue(view.getLayoutManager().findViewByPosition(6).performLongClick());
        assertEquals("[click 4true, long 6]", heard.toString());
    }
}
