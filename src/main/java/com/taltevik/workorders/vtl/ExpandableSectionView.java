/*
 * Collapsible section: a header from an inflated layout toggles a container and any extra children
 * between visible and gone, and rotates an arrow to match. init caches the inflated views, applies
 * the XML text and expanded state, then routes header clicks to setExpanded. Single-view addView
 * and removeAllViews go to the container. Each setExpanded call reports the new state to the
 * listener when one is set.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;

public class ExpandableSectionView extends LinearLayout implements View.OnClickListener {
  /**
   * Distinct from View.OnClickListener; called after each setExpanded, whether it comes from a
   * header click or from code.
   */
  public interface OnClickListener {
    void onClick(View view, boolean expanded);
  }

  private static final int NUM_OWN_CHILDREN = 3;
  private TextView mText;
  private ImageView mArrow;
  private LinearLayout mContainer;
  private View mContainerSeparator;
  private View mHeader;
  private int mShortAnimationDuration;
  private boolean mExpanded;
  private OnClickListener mOnClickListener;

  public ExpandableSectionView(Context context) {
    super(context);
    init(context, null);
  }

  public ExpandableSectionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ExpandableSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public ExpandableSectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  private void init(final Context context, AttributeSet attrs) {
    setOrientation(VERTICAL);
    inflate(getContext(), R.layout.vtl_expandable_section_view, this);
    mOnClickListener = null;
    mText = (TextView) findViewById(R.id.text);
    mArrow = (ImageView) findViewById(R.id.arrow);
    mContainer = (LinearLayout) findViewById(R.id.container);
    mContainerSeparator = findViewById(R.id.container_separator);
    mHeader = findViewById(R.id.header);
    // Load extra data
    if (attrs != null) {
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ExpandableSectionView, 0, 0);
      try {
        // Starting from true lets an XML value of false count as a change; mShortAnimationDuration
        // is still 0 here, so that rotation gets a zero duration.
        mExpanded = true;
        setExpanded(a.getBoolean(1, true));
        mText.setText(a.getString(0));
      } finally {
        a.recycle();
      }
    } else {
      mExpanded = true;
    }
    // Configure components
    mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    // Setup listener
    mHeader.setOnClickListener(this);
  }

  public void setText(int stringResourceId) {
    setText(getContext().getString(stringResourceId));
  }

  public void setText(String text) {
    mText.setText(text);
  }

  /**
   * Only a real change animates the arrow; the visibility updates and the listener call run every
   * time. Example: the section is expanded and the header is clicked, so setExpanded(false) turns
   * the arrow to -90, hides the container and the children from NUM_OWN_CHILDREN on, and reports
   * false.
   */
  public void setExpanded(boolean expand) {
    if(mExpanded != expand) {
      mArrow.animate()
          .rotation(expand? 0f : -90f)
          .setDuration(mShortAnimationDuration);
    }
    mExpanded = expand;
    mContainer.setVisibility(expand? VISIBLE : GONE);
    for(int i = NUM_OWN_CHILDREN; i < getChildCount(); ++i) {
      getChildAt(i).setVisibility(mExpanded? VISIBLE : GONE);
    }
    if(mOnClickListener != null) {
      mOnClickListener.onClick(this, mExpanded);
    }
  }

  public boolean isExpanded() {
    return mExpanded;
  }

  @Override
  public void addView(View child) {
    // Only this one-argument overload is redirected; the other addView forms still add to the
    // section itself.
    mContainer.addView(child);
    mContainerSeparator.setVisibility(VISIBLE);
  }

  @Override
  public void removeAllViews() {
    // Leaves the header and the section's other own children in place.
    mContainer.removeAllViews();
    mContainerSeparator.setVisibility(GONE);
  }

  public void overrideContainer(LinearLayout container) {
    mContainer = container;
  }

  @Override
  public void onClick(View v) {
    setExpanded(!mExpanded);
  }

  public void setOnClickListener(OnClickListener listener) {
    mOnClickListener = listener;
  }

  public void setHeaderVisible(boolean value) {
    mHeader.setVisibility(value ? VISIBLE : GONE);
  }
}
