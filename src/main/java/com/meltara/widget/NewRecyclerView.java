/*
 * A RecyclerView that accepts only its nested BaseAdapter, spaces and divides items through one
 * built-in item decoration, and routes item clicks to listeners it holds. When an adapter is set,
 * the decoration reads the current layout manager's orientation and span count and fills in any
 * spacing still marked -1, using the adapter's fixed item size and the list width or height.
 * BaseAdapter stores the list on attach and hands its listeners to each NewViewHolder at bind
 * time. FixedGridLayoutManager sizes the list from the first item's measured size and the
 * decoration's spacing, so the list wraps its grid content.
 */
package com.meltara.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meltara.callback.NewItemClickListener;
import com.meltara.callback.NewItemLongClickListener;
import com.meltara.szwidget.R;

/**
 * The layout manager must be set before setAdapter, because spacing is worked out from it at that
 * moment, and every decoration cast requires a LinearLayoutManager or subclass.
 */
public class NewRecyclerView extends RecyclerView {

    /**
     * Only read when the list has no width or height yet, as it does before its first layout; the
     * screen size is then used instead.
     */
    private boolean isMatchScreenWidth = false;
    private boolean isMatchScreenHeight = false;
    /**
     * Created once in the constructor and added as the only decoration; all spacing setters and
     * FixedGridLayoutManager read it.
     */
    private SpacesItemDecoration mItemDecoration;
    private NewItemClickListener mOnItemClickListener;
    private NewItemLongClickListener mOnItemLongClickListener;

    /**
     * The decoration has to exist before the attributes are applied, since each spacing setter
     * writes straight into it.
     */
    public NewRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (mItemDecoration == null) {
            mItemDecoration = new SpacesItemDecoration();
            super.addItemDecoration(mItemDecoration);
        }
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewRecyclerView);
            // An attribute that is absent keeps -1, which tells initSpacing to compute that
            // spacing later.
            int horizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.NewRecyclerView_horizontal_spacing, -1);
            int verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.NewRecyclerView_vertical_spacing, -1);
            boolean includeEdge = typedArray.getBoolean(R.styleable.NewRecyclerView_include_edge, false);

            setHorizontalSpacing(horizontalSpacing);
            setVerticalSpacing(verticalSpacing);
            setIncludeEdge(includeEdge);
            typedArray.recycle();
        }
        init();
    }

    public NewRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * Passing null clears the adapter without any spacing work; any other adapter type is
     * rejected.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        if (!(adapter instanceof BaseAdapter)) {
            throw new IllegalArgumentException("adapter error, adapter must extends BaseAdapter");
        }
        //分割线
        if (getLayoutManager() instanceof GridLayoutManager) {
            // A grid passes its real span count, while a plain linear list counts as one span;
            // spacing already set is left unchanged.
            mItemDecoration.initSpacing(this, (BaseAdapter) adapter, ((GridLayoutManager) getLayoutManager()).getOrientation(), ((GridLayoutManager) getLayoutManager()).getSpanCount(), ((BaseAdapter) adapter).getHeadCount(), ((BaseAdapter) adapter).getFootCount());
        } else if (getLayoutManager() instanceof LinearLayoutManager) {
            mItemDecoration.initSpacing(this, (BaseAdapter) adapter, ((LinearLayoutManager) getLayoutManager()).getOrientation(), 1, ((BaseAdapter) adapter).getHeadCount(), ((BaseAdapter) adapter).getFootCount());
        }
        // Calling super last means the first layout already sees the computed spacing.
        super.setAdapter(adapter);
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState){
                    case SCROLL_STATE_IDLE://停止滚动
                        break;

                    case SCROLL_STATE_DRAGGING://拖拽滚动
                        break;

                    case SCROLL_STATE_SETTLING://惯性滚动
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 长按事件
     */
    public void setOnItemLongClickListener(NewItemLongClickListener itemLongClickListener) {
        // Stored here and only read by BaseAdapter when a holder is bound, so the listener should
        // be set before items bind.
        this.mOnItemLongClickListener = itemLongClickListener;
    }

    /**
     * 点击事件
     */
    public void setOnItemClickListener(NewItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    /**
     * 是否需要match满屏
     */
    public void setMatchScreenWidth(boolean isMatchScreenWidth) {
        // With width 0 at setAdapter and this flag false, automatic horizontal spacing falls back
        // to 0.
        this.isMatchScreenWidth = isMatchScreenWidth;
    }

    /**
     * 是否需要match满屏
     */
    public void setMatchScreenHeight(boolean isMatchScreenHeight) {
        this.isMatchScreenHeight = isMatchScreenHeight;
    }

    /**
     * 跳转指定ID
     */
    public void scrollToPositionWithOffset(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    /**
     * 跳转指定ID
     */
    public void scrollToPositionWithOffset(int position, int offset) {
        /** 获得当前布局*/
        LayoutManager layoutManager = getLayoutManager();
        // With no layout manager the call does nothing; any other non-null manager that is not a
        // LinearLayoutManager makes the cast throw ClassCastException.
        if (layoutManager != null) {
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.scrollToPositionWithOffset(position, offset);
            } else {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                linearLayoutManager.scrollToPositionWithOffset(position, offset);
            }
        }
    }

    /**
     * A value set after setAdapter takes effect on the next layout; passing -1 before setAdapter
     * asks for automatic spacing again.
     */
    public void setVerticalSpacing(int verticalSpacing) {
        mItemDecoration.setVerticalSpacing(verticalSpacing);
    }


    public void setHorizontalSpacing(int horizontalSpacing) {
        mItemDecoration.setHorizontalSpacing(horizontalSpacing);
    }

    /**
     * Replaces the drawable that is stretched over each gap in onDraw.
     */
    public void setDividerLineRes(int dividerLineRes) {
        mItemDecoration.setDividerLine(dividerLineRes);
    }

    /**
     * Decides whether the outer edges get a gap as well as the space between items; it changes
     * both offsets and automatic spacing.
     */
    public void setIncludeEdge(boolean includeEdge) {
        mItemDecoration.setIncludeEdge(includeEdge);
    }

    /* item的分割线 */
    private class SpacesItemDecoration extends ItemDecoration {
        /**
         * -1 means not yet known; getItemOffsets and the divider drawing only use these values
         * after initSpacing or a setter has filled them.
         */
        private int verticalSpacing = -1; //分割线范围
        private int horizontalSpacing = -1; //分割线范围
        private boolean includeEdge = false; //是否包含头部和尾部
        private Drawable dividerLine = null;

        /**
         * The default divider comes from the library's own drawable and is used until
         * setDividerLine swaps it.
         */
        public SpacesItemDecoration() {
            dividerLine = ContextCompat.getDrawable(getContext(), R.drawable.bg_item_decoration);
        }

        public void setVerticalSpacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
        }


        public void setHorizontalSpacing(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
        }

        public void setDividerLine(int dividerLineRes) {
            this.dividerLine = ContextCompat.getDrawable(getContext(), dividerLineRes);
        }

        public void setIncludeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
        }

        /**
         * Splits each gap between the two items beside it, so every column gets the same share of
         * space and all items stay the same width.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
            int orientation = linearLayoutManager.getOrientation();
            int itemPosition = linearLayoutManager.getPosition(view);
            int spanCount = 1;
            if (linearLayoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) linearLayoutManager).getSpanCount();
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Position modulo span count gives the column within its row; with a linear list
                // spanCount is 1 and the column is always 0.
                int column = itemPosition % spanCount;
                if (includeEdge) {
                    // Example with 3 columns and spacing 30: columns get left/right of 30/10,
                    // 20/20 and 10/30, so both outer edges and both inner gaps are 30.
                    outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
                    outRect.right = (column + 1) * horizontalSpacing / spanCount;
                    // Only the first row gets a top gap; every row gets a bottom one, so rows end
                    // up spacing apart with an edge at both ends.
                    if (itemPosition < spanCount) {
                        outRect.top = verticalSpacing;
                    }
                    outRect.bottom = verticalSpacing;
                } else {
                    // Example with 3 columns and spacing 30: columns get left/right of 0/20, 10/10
                    // and 20/0, so the inner gaps are 30 and the outer edges are 0.
                    outRect.left = column * horizontalSpacing / spanCount;
                    outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
                    // Every row after the first gets a top gap, so there is space only between
                    // rows.
                    if (itemPosition >= spanCount) {
                        outRect.top = verticalSpacing;
                    }
                }
            } else if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The same split as the vertical case with the axes swapped: the column here is a
                // row across the height, and the first item in each span gets the leading left
                // gap.
                int column = itemPosition % spanCount;
                if (includeEdge) {
                    outRect.top = verticalSpacing - column * verticalSpacing / spanCount;
                    outRect.bottom = (column + 1) * verticalSpacing / spanCount;
                    if (itemPosition < spanCount) {
                        outRect.left = horizontalSpacing;
                    }
                    outRect.right = horizontalSpacing;
                } else {
                    outRect.top = column * verticalSpacing / spanCount;
                    outRect.bottom = verticalSpacing - (column + 1) * verticalSpacing / spanCount;
                    if (itemPosition >= spanCount) {
                        outRect.left = horizontalSpacing;
                    }
                }
            }
        }

        /**
         * Fills only spacings still at -1, across the scroll direction only; the other axis
         * becomes 0. Example: usable width 1080, fixed item width 300, 3 spans gives 45 with edges
         * (180 / 4) or 90 without (180 / 2).
         */
        public void initSpacing(RecyclerView parent, BaseAdapter adapter, int orientation, int spanCount, int headCount, int footCount) {
            //水平间距
            if (horizontalSpacing == -1) {
                // Without a fixed item width (the default -1) there is nothing to divide, so the
                // spacing becomes 0.
                if (orientation == LinearLayoutManager.VERTICAL && adapter.getFixedItemWidth() > 0) {
                    int width = parent.getWidth();
                    if (width == 0 && isMatchScreenWidth) {
                        width = getResources().getDisplayMetrics().widthPixels;
                    }
                    if (width > 0) {
                        int useWidth = width - parent.getPaddingLeft() - parent.getPaddingRight();
                        // A single span always takes the edge formula, which also keeps the
                        // divisor spanCount - 1 from being 0.
                        if (includeEdge || spanCount <= 1) {
                            horizontalSpacing = (useWidth - (adapter.getFixedItemWidth() * spanCount)) / (spanCount + 1);
                        } else {
                            horizontalSpacing = (useWidth - (adapter.getFixedItemWidth() * spanCount)) / (spanCount - 1);
                        }
                    } else {
                        horizontalSpacing = 0;
                    }
                } else {
                    horizontalSpacing = 0;
                }
            }
            //垂直间距
            if (verticalSpacing == -1) {
                // Mirrors the width logic for horizontal lists, using the fixed item height and
                // the list height less its top and bottom padding.
                if (orientation == LinearLayoutManager.HORIZONTAL && adapter.getFixedItemHeight() > 0) {
                    int height = parent.getHeight();
                    if (height == 0 && isMatchScreenHeight) {
                        height = getResources().getDisplayMetrics().heightPixels;
                    }
                    if (height > 0) {
                        int useHeight = height - parent.getPaddingTop() - parent.getPaddingBottom();
                        if (includeEdge || spanCount <= 1) {
                            verticalSpacing = (useHeight - (adapter.getFixedItemHeight() * spanCount)) / (spanCount + 1);
                        } else {
                            verticalSpacing = (useHeight - (adapter.getFixedItemHeight() * spanCount)) / (spanCount - 1);
                        }
                    } else {
                        verticalSpacing = 0;
                    }
                } else {
                    verticalSpacing = 0;
                }
            }
        }

        /**
         * Draws one divider per visible child, laid out along the scroll direction.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            int orientation = layoutManager.getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                drawHorizontalLine(c, parent, state);
            } else {
                drawVerticalLine(c, parent, state);
            }
        }

        /**
         * Each divider spans the padded width and covers the gap just under a child, its height
         * equal to verticalSpacing; nothing is drawn while that value is -1.
         */
        public void drawHorizontalLine(Canvas c, RecyclerView parent, State state) {
            if (verticalSpacing == -1) {
                return;
            }
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starting below the bottom margin puts the divider in the gap left by
                // getItemOffsets instead of over the child.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + verticalSpacing;
                dividerLine.setBounds(left, top, right, bottom);
                dividerLine.draw(c);
            }
        }

        /**
         * Each divider spans the padded height and covers the gap just right of a child, its width
         * equal to horizontalSpacing; nothing is drawn while that value is -1.
         */
        public void drawVerticalLine(Canvas c, RecyclerView parent, State state) {
            if (horizontalSpacing == -1) {
                return;
            }
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + horizontalSpacing;
                dividerLine.setBounds(left, top, right, bottom);
                dividerLine.draw(c);
            }
        }
    }

    /**
     * Makes the list as large as its grid content by measuring the first item and assuming every
     * item has its size.
     */
    public static class FixedGridLayoutManager extends GridLayoutManager {

        private int measuredWidth = 0;
        private int measuredHeight = 0;

        /**
         * Each flag makes one axis wrap to the grid; an axis whose flag is false takes the size
         * given by its measure spec.
         */
        private boolean ver = true;
        private boolean hor = true;
        private NewRecyclerView szRecyclerView;

        public FixedGridLayoutManager(NewRecyclerView szRecyclerView, Context context, int spanCount, int orientation) {
            super(context, spanCount, orientation, false);
            this.szRecyclerView = szRecyclerView;
        }

        public void setFixedDirection(boolean ver, boolean hor) {
            this.ver = ver;
            this.hor = hor;
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            // With no items there is no first view to measure, so the normal measurement is used.
            if (state.getItemCount() == 0) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
                return;
            }

            // Reads the decoration's spacing directly, so that spacing must be filled before
            // measuring or -1 values enter the sum.
            final View view = recycler.getViewForPosition(0);
            view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), view.getLayoutParams().width),
                    ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), view.getLayoutParams().height));

            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();

            // Example: item height 100, 3 rows, spacing 10 gives 300 + 40 = 340 with edges, or 300
            // + 20 = 320 without, plus the list's own padding.
            if (ver) {
                final int rows = getRows(state);
                final int vs;
                if (szRecyclerView.mItemDecoration.includeEdge) {
                    vs = ((rows + 1) * szRecyclerView.mItemDecoration.verticalSpacing);
                } else {
                    vs = ((rows - 1) * szRecyclerView.mItemDecoration.verticalSpacing);
                }
                this.measuredHeight = measuredHeight * rows + vs + getPaddingTop() + getPaddingBottom();
            } else {
                this.measuredHeight = View.MeasureSpec.getSize(heightSpec);
            }

            if (hor) {
                final int columns = getColumns(state);
                final int hs;
                if (szRecyclerView.mItemDecoration.includeEdge) {
                    hs = ((columns + 1) * szRecyclerView.mItemDecoration.horizontalSpacing);
                } else {
                    hs = ((columns - 1) * szRecyclerView.mItemDecoration.horizontalSpacing);
                }
                this.measuredWidth = measuredWidth * columns + hs + getPaddingLeft() + getPaddingRight();
            } else {
                this.measuredWidth = View.MeasureSpec.getSize(widthSpec);
            }
            setMeasuredDimension(this.measuredWidth, this.measuredHeight);
        }

        private int getColumns(RecyclerView.State state) {
            // For a vertical grid the span count is the number of columns; a horizontal grid needs
            // ceil(items / spans) columns.
            return getOrientation() == VERTICAL ? getSpanCount() : (state.getItemCount() - 1) / getSpanCount() + 1;
        }

        private int getRows(RecyclerView.State state) {
            // Example: 7 items over 3 spans in a vertical grid gives (7 - 1) / 3 + 1 = 3 rows.
            return getOrientation() == VERTICAL ? (state.getItemCount() - 1) / getSpanCount() + 1 : getSpanCount();
        }

    }


    /**
     * description: adapter用的基类文件
     */
    public static abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        /**
         * Set in onAttachedToRecyclerView; the cast there requires the adapter to be attached to a
         * NewRecyclerView.
         */
        protected NewRecyclerView mRecyclerView;

        /**
         * Subclasses that override this must call super, or their holders never receive the list's
         * click listeners.
         */
        @Override
        public void onBindViewHolder(VH holder, int position) {
            if(holder instanceof NewViewHolder){
                // Forcing the item clickable makes it deliver clicks even if its layout turned
                // that off.
                holder.itemView.setClickable(true);
                ((NewViewHolder)holder).setOnItemClickListener(mRecyclerView.mOnItemClickListener, mRecyclerView);
                ((NewViewHolder)holder).setOnItemLongClickListener(mRecyclerView.mOnItemLongClickListener, mRecyclerView);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            mRecyclerView = (NewRecyclerView) recyclerView;
        }

        /**
         * Values above 0 switch on automatic spacing in initSpacing; the default -1 turns that
         * off.
         */
        public int getFixedItemWidth() {
            return -1;
        }

        public int getFixedItemHeight() {
            return -1;
        }

        /**
         * Passed to initSpacing along with the footer count; by default the adapter reports
         * neither.
         */
        protected int getHeadCount() {
            return 0;
        }

        protected int getFootCount() {
            return 0;
        }
    }

    /**
     * description: 适配器的ViewHolder
     */
    public static abstract class NewViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Both listeners plus the list view are passed back through each callback, so one listener
         * can serve several lists.
         */
        private NewItemClickListener itemClickListener; // 事件回调监听
        private NewItemLongClickListener itemLongClickListener; //长按事件监听
        private View parentView;

        /**
         * The holder receives its own clicks and long clicks, then forwards them to whatever
         * listeners bind time has stored.
         */
        public NewViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Once a non-null listener is stored it stays, since recycled holders are bound many
         * times; a listener set on the list later does not replace it in this holder.
         */
        public void setOnItemClickListener(NewItemClickListener listener, View parentView) {
            if (itemClickListener == null) {
                itemClickListener = listener;
                this.parentView = parentView;
            }
        }

        public void setOnItemLongClickListener(NewItemLongClickListener listener, View parentView) {
            if (itemLongClickListener == null) {
                itemLongClickListener = listener;
                this.parentView = parentView;
            }
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the holder is being removed or the data is
            // pending, and such clicks are dropped.
            int position = getAdapterPosition();
            if (itemClickListener != null && RecyclerView.NO_POSITION != position) {
                itemClickListener.onItemClick(parentView, v, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            // Returns true, consuming the long press, only when a listener exists, the position is
            // valid and that listener reports the event handled.
            return itemLongClickListener != null && RecyclerView.NO_POSITION != position && itemLongClickListener.onItemLongClick(parentView, v, position);
        }
    }


}
