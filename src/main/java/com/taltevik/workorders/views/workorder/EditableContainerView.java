package com.taltevik.workorders.views.workorder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;

/**
 * A component that contains a list of editable data.
 *
 * <ul>
 *   <li> By default,
 *   <ul>
 *       <li>Edit button is only visible when there are properties.</li>
 *       <li>When a property is added, the add button is hidden and the edit button is shown.</li>
 *   </ul>
 *   </li>
 * </ul>
 */
public class EditableContainerView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mHeaderSection;

    private LinearLayout mProperties;
    private View mEdit;
    private Button mAdd;

    private TextView mHeading;
    private TextView mSubHeading;

    /**
     * Receives this container's own id, so one listener can serve several containers.
     */
    private onActionListener mActionListener;

    private boolean mEditOnPropertyAdd;
    private boolean mHasDivider;

    public EditableContainerView(Context context) {
        super(context);
        init();
    }

    /**
     * @param removeTopBottomPadding
     * true - to remove the padding of the properties and of the first child view
     */
    public EditableContainerView(Context context, boolean removeTopBottomPadding) {
        super(context);
        init();

        // This runs after init because it changes children created by the inflate.
        if (removeTopBottomPadding) removeTopBottomPadding();
    }

    public EditableContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditableContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EditableContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_editable_container, this);

        mHeaderSection = findViewById(R.id.section_header);
        mHeading = findViewById(R.id.heading);
        mSubHeading = findViewById(R.id.subheading);
        mProperties = findViewById(R.id.properties);
        mEdit = findViewById(R.id.edit);
        mAdd = findViewById(R.id.add);
        mHasDivider = false;

        mEdit.setOnClickListener(this);
        mAdd.setOnClickListener(this);

        // By default, when a property is added, add button is removed, edit button is added
        setEditOnPropertyAdd(true);
    }

    public void setEditOnPropertyAdd(boolean isAllowed) {
        mEditOnPropertyAdd = isAllowed;
    }

    public void setHeading(String text, boolean useAsHeading) {
        if (useAsHeading) {
            mHeading.setText(text);
            mHeading.setVisibility(VISIBLE);
            mSubHeading.setVisibility(GONE);
        } else {
            mSubHeading.setText(text);
            mHeading.setVisibility(GONE);
            mSubHeading.setVisibility(VISIBLE);
        }
    }

    /**
     * The {@link onActionListener#onEditClicked(int)} and {@link onActionListener#onAddClicked(int)}
     * send this view's id as the parameter
     */
    public void setActionListener(onActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit:
                if (mActionListener != null) {
                    mActionListener.onEditClicked(getId());
                }
                break;
            case R.id.add:
                if (mActionListener != null) {
                    mActionListener.onAddClicked(getId());
                }
                break;
        }
    }

    /**
     * @param view
     * View to be added as the property
     *
     * @param index
     * Index of the view
     */
    public void addProperty(View view, int index) {
        // An index that is already occupied is replaced rather than shifted. For example, with 3
        // properties, index 1 replaces the second one, while index 3 appends.
        if (mProperties.getChildCount() > index) {
            mProperties.removeViewAt(index);
        }

        mProperties.addView(view, index);

        // When the flag is off, the add and edit visibility is left as it was.
        if (mEditOnPropertyAdd) {
            mAdd.setVisibility(GONE);
            mEdit.setVisibility(VISIBLE);
        }
        mProperties.setVisibility(VISIBLE);
    }

    public void addProperty(View view) {
        addProperty(view, mProperties.getChildCount());
    }

    /**
     * Removes the property at the given index.
     *
     * If there's no property left, the properties are hidden when the header is visible,
     * otherwise this whole container view detaches itself from its parent.
     *
     * @param index
     * Index of property
     */
    public void removeProperty(int index) {
        // An index at or past the child count removes nothing, but the empty check below still
        // runs.
        if (index >= 0 && mProperties.getChildCount() > index) {
            mProperties.removeViewAt(index);
        }

        // Add and edit visibility is not changed here, unlike in clearProperties.
        if (mProperties.getChildCount() == 0) {
            if (mHeaderSection.getVisibility() == View.VISIBLE) {
                mProperties.setVisibility(View.GONE);
            } else {
                // Remove container from parent
                ViewGroup parent = (ViewGroup) getParent();
                // The parent is null when this view is already detached.
                if (parent != null) {
                    parent.removeView(this);
                }
            }
        }
    }

    /**
     * Removes the given property view
     */
    public void removeProperty(View view) {
        removeProperty(mProperties.indexOfChild(view));
    }

    /**
     * Returns to the empty state with add shown and edit hidden, whatever mEditOnPropertyAdd says.
     */
    public void clearProperties() {
        mProperties.removeAllViews();
        mAdd.setVisibility(VISIBLE);
        mEdit.setVisibility(GONE);
        mProperties.setVisibility(GONE);
    }

    public void setControlsVisibile(boolean isVisible) {
        if (isVisible) {
            // This applies the same rule as addProperty: edit shows only when the flag is set and
            // at least one property exists.
            if (mEditOnPropertyAdd && mProperties.getChildCount() > 0) {
                mEdit.setVisibility(VISIBLE);
                mAdd.setVisibility(GONE);
            } else {
                mEdit.setVisibility(GONE);
                mAdd.setVisibility(VISIBLE);
            }
        } else {
            mEdit.setVisibility(GONE);
            mAdd.setVisibility(GONE);
        }
    }

    public void setPropertiesDividerRelative(Drawable divider, int padding) {
        mHasDivider = true;
        mProperties.setDividerDrawable(divider);
        mProperties.setShowDividers(SHOW_DIVIDER_MIDDLE);
        // The divider inset lines up with the header's left padding plus the extra value. For
        // example, header padding 16 px plus padding 8 gives a 24 px inset.
        mProperties.setDividerPadding(mHeaderSection.getPaddingLeft() + padding);
    }

    private void removeTopBottomPadding() {
        mProperties.setPadding(0,0,0,0);
        // Child 0 is the first view added by init's inflate.
        getChildAt(0).setPadding(0,0,0,0);
    }

    public interface onActionListener {
        void onEditClicked(int id);
        void onAddClicked(int id);
    }

}
