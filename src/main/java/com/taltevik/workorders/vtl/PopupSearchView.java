/*
 * A search field that opens an editable copy of itself in a popup, so typing happens in a floating
 * window above the list. The inline SearchView cannot take focus or input; tapping it scrolls the
 * row into view and shows the popup over it with the background dimmed. Query text is copied
 * between the two SearchViews whenever the popup's field gains or loses focus. Submits and text
 * changes from the popup are passed to one registered listener. The last submitted query is kept
 * so that clearing the text can be reported as an empty submit.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.ViewUtils;

public class PopupSearchView extends LinearLayout implements SearchView.OnQueryTextListener {

    /**
     * Fraction of dimming applied behind the popup window while it is shown.
     */
    private static final float DIM_AMOUNT = 0.6f;

    private SearchView.OnQueryTextListener mQueryTextListener;
    private SearchView mDynamicSearchView;
    private SearchView mStaticSearchView;
    private android.widget.PopupWindow mPopupWindow;
    /**
     * The last query that was set or submitted. An empty submit is sent on focus loss only when
     * this is non-empty.
     */
    private String mLastSubmitedQuery;
    private View mStaticSearchText;

    public PopupSearchView(Context context) {
        super(context);
        init();
    }

    public PopupSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopupSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PopupSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setOnQueryTextListener(SearchView.OnQueryTextListener queryTextListener) {
        mQueryTextListener = queryTextListener;
    }

    /**
     * Sets both SearchViews without submitting, and records the query as submitted so a later
     * clear is reported.
     */
    public void setQuery(String query) {
        mLastSubmitedQuery = query;
        mStaticSearchView.setQuery(mLastSubmitedQuery, false);
        mDynamicSearchView.setQuery(mLastSubmitedQuery, false);
    }

    public void setHint(CharSequence hint) {
        mStaticSearchView.setQueryHint(hint);
        mDynamicSearchView.setQueryHint(hint);
    }

    private void init() {
        inflate(getContext(), R.layout.vtl_popup_search_view, this);
        mStaticSearchView = findViewById(R.id.search_view);
        // Inflating with a null root returns the layout's root view itself, so the layout root
        // must be a SearchView. This second copy becomes the popup's content.
        mDynamicSearchView = (SearchView) inflate(getContext(), R.layout.vtl_popup_search_view, null);
        setupStaticView();
        setupDynamicView();
        setupPopupWindow();
    }

    /**
     * The inline view is made unfocusable with no input type so taps never open the keyboard here.
     * Its text field and the whole view both route clicks to showPopup instead.
     */
    private void setupStaticView() {
        mStaticSearchView.setFocusable(false);
        mStaticSearchView.setInputType(InputType.TYPE_NULL);
        final View closeButton = mStaticSearchView.findViewById(R.id.search_close_btn);
        if (closeButton != null) {
            // Clearing from the inline close button empties both views and reports an empty
            // submit, so the listener treats it as a reset.
            closeButton.setOnClickListener(v -> {
                mStaticSearchView.setQuery(null, false);
                mDynamicSearchView.setQuery(null, false);
                if (mQueryTextListener != null) {
                    mQueryTextListener.onQueryTextSubmit("");
                }
            });
        }
        final View searchPlate = mStaticSearchView.findViewById(R.id.search_plate);
        if (searchPlate != null) {
            searchPlate.setBackground(null);
        }
        mStaticSearchText = mStaticSearchView.findViewById(R.id.search_src_text);
        if (mStaticSearchText != null) {
            mStaticSearchText.setFocusable(false);
            mStaticSearchText.setOnClickListener(v -> showPopup());
        }
        mStaticSearchView.setOnClickListener(v -> showPopup());
    }


    private void setupDynamicView() {
        // On focus gain the popup copies the inline text. On focus loss the inline view takes the
        // popup's text back. For example, if "pump" was submitted and the user erased it before
        // leaving, the listener gets an empty submit.
        mDynamicSearchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mDynamicSearchView.setQuery(mStaticSearchView.getQuery(), false);
            } else {
                mStaticSearchView.setQuery(mDynamicSearchView.getQuery(), false);
                if (mQueryTextListener != null && !TextUtils.isEmpty(mLastSubmitedQuery) && TextUtils.isEmpty(mDynamicSearchView.getQuery())) {
                    mQueryTextListener.onQueryTextSubmit("");
                }
            }
        });
        mDynamicSearchView.setOnQueryTextListener(this);
    }

    private void setupPopupWindow() {
        mPopupWindow = new android.widget.PopupWindow(mDynamicSearchView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), ""));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        // On a finger lift outside the content's own bounds, the interceptor dismisses the popup,
        // drops focus, and consumes the event. Inside the bounds it performs a click and returns
        // false, so normal touch handling still runs.
        mPopupWindow.setTouchInterceptor((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                final Rect r = new Rect();
                final View popupContent = mPopupWindow.getContentView();
                popupContent.getDrawingRect(r);
                if (!r.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    mPopupWindow.dismiss();
                    ViewUtils.clearFocusCloseKeyboard(mDynamicSearchView);
                    return true;
                } else {
                    view.performClick();
                }
            }
            return false;
        });
    }

    private void showPopup() {

        // Scrolling happens before reading the window location, so the popup lands on the row's
        // final position.
        tryScrollingUntilFullyVisible();

        final int[] location = new int[2];
        mStaticSearchView.getLocationInWindow(location);
        mPopupWindow.showAtLocation(PopupSearchView.this, Gravity.NO_GRAVITY, location[0], location[1]);

        // The window manager holds the outermost wrapper the popup puts around its content. The
        // grandparent is used when it is a View, otherwise the parent. Its layout params are
        // updated to add the dim flag.
        View view = null;
        if (mPopupWindow.getContentView() != null && mPopupWindow.getContentView().getParent() != null) {
            final ViewParent parent = mPopupWindow.getContentView().getParent().getParent();
            if (parent instanceof View) {
                view = (View) parent;
            } else {
                view = (View) mPopupWindow.getContentView().getParent();
            }
        }
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (view != null && wm != null) {
            WindowManager.LayoutParams layoutParams;
            try {
                layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
            } catch (ClassCastException e) {
                // Popup has wrong layout params type, should be WindowManager.LayoutParams but it's not
                layoutParams = new WindowManager.LayoutParams();
            }
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = DIM_AMOUNT;
            wm.updateViewLayout(view, layoutParams);
        }
    }

    /**
     * The hit rect is in the parent's coordinates. For example, top -40 scrolls by -40 to reveal
     * the row. A bottom of 1100 in a 1000-high RecyclerView scrolls by 100. Nothing happens for
     * other parents.
     */
    private void tryScrollingUntilFullyVisible() {

        final ViewParent parent = getParent();
        final Rect rect = new Rect();
        getHitRect(rect);

        if (parent instanceof RecyclerView) {
            if (rect.top < 0) {
                ((RecyclerView) parent).scrollBy(0, rect.top);
            } else if (rect.bottom > ((RecyclerView) parent).getHeight()) {
                ((RecyclerView) parent).scrollBy(0, rect.bottom - ((RecyclerView) parent).getHeight());
            }
        }
    }

    /**
     * Returning true marks the submit as handled. The popup is closed and the keyboard hidden
     * after the listener runs.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        mLastSubmitedQuery = query;
        if (mQueryTextListener != null) {
            mQueryTextListener.onQueryTextSubmit(query);
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        ViewUtils.clearFocusCloseKeyboard(mDynamicSearchView);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (mQueryTextListener != null) {
            mQueryTextListener.onQueryTextChange(newText);
        }
        return true;
    }

    /**
     * Disabling also closes an open popup. The inline view and its text field are enabled or
     * disabled together.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled && mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        mStaticSearchView.setEnabled(enabled);
        if (mStaticSearchText != null) {
            mStaticSearchText.setEnabled(enabled);
        }
    }
}
