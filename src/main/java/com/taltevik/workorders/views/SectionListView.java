/*
 * Shows a titled section with an optional icon and add button above a vertical list, keeping the
 * title's visibility in step with the other parts. The section starts hidden. setVisibility,
 * setAddClickListener and setTitleIconVisibility together keep the header on screen while the icon
 * or add button is shown, even when the list itself is gone. Callers supply a subclass of the
 * nested Adapter, whose items are bound through ViewHolder.bind and swapped in by setData.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.ViewUtils;

import java.util.List;

public class SectionListView extends LinearLayout {

    private TextView mTitle;
    private ImageView mTitleIcon;
    private View mAdd;
    private RecyclerView mRecyclerView;

    public SectionListView(Context context) {
        super(context);
        init();
    }

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SectionListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The list does not take part in nested scrolling, and item animations are off so data swaps
     * redraw at once.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.layout_section_list, this);
        ViewUtils.setLayoutParams(view);

        setOrientation(LinearLayout.VERTICAL);

        mTitle = findViewById(R.id.title);
        mTitleIcon = findViewById(R.id.title_icon);
        mAdd = findViewById(R.id.add_button);

        mRecyclerView = findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);

        // Goes through the override below, so it has to come after the child lookups that the
        // override reads.
        setVisibility(View.GONE);

    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleIcon(int iconRes) {
        mTitleIcon.setImageResource(iconRes);
    }

    /**
     * A null listener hides the add button, and hides the title as well when the list is also
     * gone; a listener shows both.
     */
    public void setAddClickListener(OnClickListener listener) {
        mAdd.setOnClickListener(listener);
        mAdd.setVisibility(listener != null? View.VISIBLE : View.GONE);
        if (listener != null && mTitle.getVisibility() == View.GONE) {
            mTitle.setVisibility(View.VISIBLE);
        } else if (listener == null && mRecyclerView.getVisibility() == View.GONE) {
            mTitle.setVisibility(View.GONE);
        }
    }

    public void setTitleIconVisibility(int icon) {
        mTitleIcon.setVisibility(icon);
        // Showing the icon forces the title visible; hiding it hides the title only when the list
        // is gone too.
        if (icon == View.VISIBLE && mTitle.getVisibility() == View.GONE) {
            mTitle.setVisibility(View.VISIBLE);
        } else if (icon == View.GONE && mRecyclerView.getVisibility() == View.GONE) {
            mTitle.setVisibility(View.GONE);
        }
    }

    /**
     * A request to hide is turned into visible while the icon or add button is showing, so the
     * header stays on screen; the list always takes the requested value. With the icon visible,
     * setVisibility(GONE) leaves the section and title visible and only the list gone.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.GONE && (mTitleIcon.getVisibility() == View.VISIBLE || mAdd.getVisibility() == View.VISIBLE)) {
            super.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
        } else {
            super.setVisibility(visibility);
            mTitle.setVisibility(visibility);
        }
        mRecyclerView.setVisibility(visibility);
    }


    /**
     * Stable ids must be turned on before the adapter is attached, since RecyclerView refuses the
     * change once observers are registered.
     */
    public void setAdapter(Adapter adapter) {
        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);
    }

    abstract public static class Adapter<T> extends RecyclerView.Adapter<Adapter.ViewHolder<T>> {

        protected List<T> mData;

        public static abstract class ViewHolder<T> extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }

            abstract public void bind(T data);
        }

        /**
         * The swap and refresh run on a later pass of the calling thread's message loop, so
         * getItemCount reports the old size until then; the list passed in is kept as given.
         */
        public void setData(List<T> data) {
            new Handler().post(() -> {
                mData = data;
                notifyDataSetChanged();
            });


        }

        @Override
        public void onBindViewHolder(ViewHolder<T> holder, int position) {
            holder.bind(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData != null ? mData.size() : 0;
        }

        /**
         * Ids come from each item's hashCode, so the item type's hashCode decides which rows count
         * as the same item.
         */
        @Override
        public long getItemId(int position) {
            return mData.get(position).hashCode();
        }
    }
}
