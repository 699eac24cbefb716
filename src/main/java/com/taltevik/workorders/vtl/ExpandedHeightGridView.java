/*
 * Grid view that, when its layout height is wrap_content, measures against a very large AT_MOST
 * height so it takes the full height of all its rows. Any other height uses the parent's spec
 * unchanged.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandedHeightGridView extends GridView {

  public ExpandedHeightGridView(Context context) {
    super(context);
  }

  public ExpandedHeightGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ExpandedHeightGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ExpandedHeightGridView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int expandSpec = heightMeasureSpec;

    // The size is shifted right by two because a measure spec keeps its mode in the top two bits.
    if(this.getLayoutParams().height == LayoutParams.WRAP_CONTENT)
    {
      //set max height
      expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    }

    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
