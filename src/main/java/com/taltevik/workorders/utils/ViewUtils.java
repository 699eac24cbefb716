/*
 * Static helpers for Android views: widening touch targets, setting layout params and margins,
 * tinting images, moving focus and showing or hiding the soft keyboard, briefly blocking clicks,
 * blocking tab taps, and building a divider view. Each method stands alone and keeps no state
 * between calls. The focus methods call ShowSoftKeyboard and HideSoftKeyboard, which both get the
 * InputMethodManager from the view's context. Methods that post work (expandTouchableArea,
 * PreventAccidentalClick) do it through the view's own message queue, so the change takes effect
 * after the current layout or event pass.
 */
package com.taltevik.workorders.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.tabs.TabLayout;
import com.taltevik.workorders.R;

import dagger.internal.Preconditions;

import timber.log.Timber;

public class ViewUtils {

    public static String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
    public static String ENABLED = "enabled";
    public static String BACKGROUND = "background";
    public static String FOCUSABLE = "focusable";

    private final static int SECONDARY_CLICK_TIMEOUT = 500;

    /**
     * Posting to the parent delays the hit-rect read until after the pending layout pass; read
     * earlier, getHitRect could still hold zero bounds. The rect grows by 10 pixels on each side,
     * so a 40x40 view gets a 60x60 touch area. The view must already have a parent that is a View,
     * and because a parent holds only one TouchDelegate, calling this for a second child of the
     * same parent replaces the first child's expanded area.
     */
    public static void expandTouchableArea(View view) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.top -= 10;
                rect.bottom += 10;
                rect.left -= 10;
                rect.right += 10;
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    /**
     * Builds a new two-entry array of color resource ids on each call, so callers may change it
     * freely.
     */
    public static int[] getColorSchemeResources() {
        return new int[]{
                R.color.granular_primary,
                R.color.orange5
        };
    }

    /**
     * An existing params object is changed in place so that any parent-specific subclass and its
     * extra fields survive. A new plain ViewGroup.LayoutParams is created only when the view has
     * none yet.
     */
    public static void setLayoutParams(View view) {
        Preconditions.checkNotNull(view, "View cannot be null");
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.setLayoutParams(params);
    }

    /**
     * Same as the one-argument overload but with caller-supplied width and height, which may be
     * MATCH_PARENT, WRAP_CONTENT or a pixel size.
     */
    public static void setLayoutParams(View view, int width, int height) {
        Preconditions.checkNotNull(view, "View cannot be null");
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
        } else {
            params = new ViewGroup.LayoutParams(width, height);
        }
        view.setLayoutParams(params);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        Preconditions.checkNotNull(view, "View cannot be null");
        // Makes sure params exist (MATCH_PARENT by WRAP_CONTENT) so the MarginLayoutParams copy
        // below has a source to copy from.
        if (view.getLayoutParams() == null) {
            setLayoutParams(view);
        }
        // The copy constructor takes only width and height from the old params, so earlier margins
        // and any parent-specific fields are replaced by a plain MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    public static void setImageTint(ImageView imageView, int tintResId) {
        Preconditions.checkNotNull(imageView, "ImageView cannot be null");
        // A missing tint resource is logged at debug level and leaves the image unchanged; a view
        // with no drawable is also left alone.
        try {
            ColorStateList colorStateList = ContextCompat.getColorStateList(imageView.getContext(), tintResId);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // The wrapped drawable is set back on the view so that the tint applies to the
                // drawable that is actually drawn.
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTintList(drawable, colorStateList);
                imageView.setImageDrawable(drawable);
            }
        } catch (Resources.NotFoundException e) {
            Timber.d(e);
        }
    }

    /**
     * Set focus on a view, show keyboard (if input area)
     *
     * @param view
     */
    public static void requestFocusShowKeyboard(View view) {
        if (null != view) {
            view.requestFocus();
            ShowSoftKeyboard(view);
        }
    }

    /**
     * Clear focus on a view, close keyboard
     *
     * @param view
     */
    public static void clearFocusCloseKeyboard(View view) {
        if (null != view) {
            // Searching from the root view finds whichever view in the window has focus, even when
            // it is not the view passed in.
            View rootView = view.getRootView();
            if (null != rootView) {
                View focused = rootView.findFocus();
                if (null != focused) {
                    // The keyboard is hidden through the focused view's window token before focus
                    // is cleared.
                    ViewUtils.HideSoftKeyboard(focused);
                    focused.clearFocus();
                }
            }
        }
    }

    /**
     * Lose focus of input area when view is scrolling
     *
     * @param scrollableView contains a collection of views
     * @param focusStealer   view that should get focus when a scroll happens on
     *                       the scrollable view, normally a view we keep at the top of that view
     */
    public static void LoseFocusWhenScrolling(final View scrollableView, final View focusStealer) {
        // This replaces any touch listener already on the scrollable view.
        scrollableView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_MOVE, so taps inside the list keep focus and only dragging
                // drops it. When a stealer exists and already has focus, nothing is done.
                if ((focusStealer == null || !focusStealer.isFocused()) && event.getAction() == MotionEvent.ACTION_MOVE) {
                    final View focused = scrollableView.findFocus();
                    if (null != focused) {
                        if (focusStealer != null) {
                            focusStealer.requestFocus();
                        } else focused.clearFocus();
                    }
                }
                // Returning false leaves the event unconsumed, so the view still scrolls normally.
                return false;
            }
        });

        if (focusStealer != null) {
            // When the stealer gains focus, the keyboard is hidden through the stealer's window
            // token. This replaces any focus listener already on the stealer.
            focusStealer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        android.view.inputmethod.InputMethodManager inputMethodManager = (android.view.inputmethod.InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
            });
        }
    }

    public static void ShowSoftKeyboard(View view) {
        if (view == null) return;
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a non-forced request, and the system may decline
        // it.
        if (imm != null)
            imm.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
    }

    public static void HideSoftKeyboard(View view) {
        if (view == null) return;
        android.view.inputmethod.InputMethodManager inputMethodManager = (android.view.inputmethod.InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void PreventAccidentalClick(final View view) {
        PreventAccidentalClick(view, SECONDARY_CLICK_TIMEOUT);
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void PreventAccidentalClick(final View view, long time) {
        // The view ignores clicks until the delayed runnable on its own queue makes it clickable
        // again, 500 ms by default. A second call before the first delay ends posts another
        // re-enable, and the earlier one still fires at its own time.
        view.setClickable(false);
        view.postDelayed(() -> view.setClickable(true), time);
    }

    public static void DisableTabLayoutClick(TabLayout tabs) {
        // Relies on the TabLayout's first child being a LinearLayout that holds one view per tab.
        // Each tab view gets a touch listener that returns true, consuming every touch so no tab
        // can be selected by tapping.
        if (tabs.getChildCount() > 0) {
            LinearLayout layout = (LinearLayout) tabs.getChildAt(0);
            if (layout != null) {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View index = layout.getChildAt(i);
                    index.setOnTouchListener((view, motionEvent) -> true);
                }
            }
        }
    }

    public static View GetDefaultDivider(Context context) {
        View dividerView = new View(context);
        // The 1.5 dp height is converted to pixels and truncated by the int cast: at density 2.0
        // this gives 3 pixels, and at density 1.0 it gives 1 pixel.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, context.getResources().getDisplayMetrics()));
        dividerView.setLayoutParams(lp);
        dividerView.setBackground(ContextCompat.getDrawable(context, R.drawable.divider_woda));
        return dividerView;
    }

}
