/*
 * Checks NewRecyclerView's spacing decoration, its FixedGridLayoutManager measurement and its item
 * click listeners. list() builds the view from an attribute set with 30px horizontal and vertical
 * spacing and an include_edge flag, and makes it the activity's content. layout() measures it
 * within AT_MOST 600x800, so the size comes from the rows. offsets() asks the first item
 * decoration for the gaps around one laid-out position. Items always supplies seven 60x50
 * children, which fill three rows in a three-column grid.
 */
package com.meltara.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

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
        private final int width, height;

        Items(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Space measures to its minimum size under wrap-content, so fixed 60x50 items and
            // wrap-content items both measure to 60x50.
            View item = new Space(parent.getContext());
            item.setMinimumWidth(60);
            item.setMinimumHeight(50);
            item.setLayoutParams(new RecyclerView.LayoutParams(width, height));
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
        // The decoration is queried directly for an already laid-out child, with a fresh State
        // passed alongside.
        view.getItemDecorationAt(0).getItemOffsets(r, view.getLayoutManager().findViewByPosition(position), view, new RecyclerView.State());
        return r.left + "/" + r.top + "/" + r.right + "/" + r.bottom;
    }

    @Test
    public void includeEdgeSpreadsSpacingAndFixedGridMeasuresRows() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NewRecyclerView view = list(activity, true);
        view.setLayoutManager(new NewRecyclerView.FixedGridLayoutManager(view, activity, 3, GridLayoutManager.VERTICAL));
        view.setAdapter(new Items(60, 50));
        layout(view);

        // With edges included, three columns and 30px spacing, the two edge gaps and two inner
        // gaps are split so each item's left plus right is 40: column 0 gets 30/10, column 1 gets
        // 20/20, column 2 gets 10/30. Rows after the first get no top offset, only a bottom of 30.
        assertEquals("30/30/10/30", offsets(view, 0));
        assertEquals("20/30/20/30", offsets(view, 1));
        assertEquals("10/30/30/30", offsets(view, 2));
        assertEquals("30/0/10/30", offsets(view, 3));
        // Three rows of 50 plus four 30px gaps give a height of 270; three columns of 60 plus four
        // gaps give a width of 300.
        assertEquals(3 * 50 + 4 * 30, view.getMeasuredHeight());
        assertEquals(3 * 60 + 4 * 30, view.getMeasuredWidth());

        NewRecyclerView padded = list(activity, true);
        padded.setPadding(10, 10, 10, 10);
        padded.setLayoutManager(new NewRecyclerView.FixedGridLayoutManager(padded, activity, 3, GridLayoutManager.VERTICAL));
        padded.setAdapter(new Items(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Two exact 600x800 measure and layout passes, with a layout request between them. The
        // measured size must still come from the rows plus 10px padding on each side: 270+20 high
        // and 300+20 wide.
        for (int pass = 0; pass < 2; pass++) {
            padded.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            padded.layout(0, 0, 600, 800);
            padded.requestLayout();
        }
        assertEquals(3 * 50 + 4 * 30 + 20, padded.getMeasuredHeight());
        assertEquals(3 * 60 + 4 * 30 + 20, padded.getMeasuredWidth());
    }

    @Test
    public void withoutEdgeOnlyInnerGapsAndClicksReachListeners() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NewRecyclerView view = list(activity, false);
        view.setLayoutManager(new NewRecyclerView.FixedGridLayoutManager(view, activity, 3, GridLayoutManager.VERTICAL));
        List<String> heard = new ArrayList<>();
        view.setOnItemClickListener((parent, item, position) -> heard.add("click " + position + (parent == view)));
        view.setOnItemLongClickListener((parent, item, position) -> heard.add("long " + position));
        view.setAdapter(new Items(60, 50));
        layout(view);

        // Without edges only the two inner gaps are shared, 20 per item: column 0 gets 0/20,
        // column 1 gets 10/10, column 2 gets 20/0. Only rows after the first get a top of 30, as
        // position 5 shows.
        assertEquals("0/0/20/0", offsets(view, 0));
        assertEquals("10/0/10/0", offsets(view, 1));
        assertEquals("20/30/0/0", offsets(view, 5));
        // Three rows and two inner gaps: 3*50 + 2*30 = 210.
        assertEquals(3 * 50 + 2 * 30, view.getMeasuredHeight());

        // Item views reach the view's listeners; the click listener receives the NewRecyclerView
        // itself as parent, and performLongClick must report the event as handled.
        view.getLayoutManager().findViewByPosition(4).performClick();
        assertTrue(view.getLayoutManager().findViewByPosition(6).performLongClick());
        assertEquals("[click 4true, long 6]", heard.toString());

        // A null adapter is accepted and clears the current one.
        view.setAdapter(null);
        assertNull(view.getAdapter());
    }
}
