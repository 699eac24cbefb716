/*
 * A bottom sheet popup that lists enum constants as buttons labelled with their translated text
 * and reports the tapped constant to a listener. It slides its container in on display. hide()
 * starts a slide-out animation whose end dismisses the window, so every close path goes through
 * that animation. Each item button carries its constant as a tag, which onClick reads back, and
 * setEnabledItems recolours buttons by checking those tags.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.interfaces.Translatable;

import java.util.Set;

public class PopupWindow<E extends Enum<E> & Translatable> extends android.widget.PopupWindow implements View.OnClickListener {

    private View mLayoutContainer;
    private Animation mSlideIn;
    private Animation mSlideOut;
    private ArrayAdapter<E> mAdapter;
    private OnPopupWindowClickListener<E> mListener;
    private final LinearLayout mContainer;
    private final Button mButton;

    /**
     * With no items given, the constants of the varargs array's element type are listed. The
     * window is created focusable and then set unfocusable at the end.
     */
    @SafeVarargs
    public PopupWindow(Context context, E... items) {
        super(LayoutInflater.from(context).inflate(R.layout.vtl_popup_window, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        setAnimationStyle(R.style.PopupWindowAnimationGeneral);

        mLayoutContainer = getContentView().findViewById(R.id.layout_container);
        mSlideIn = AnimationUtils.loadAnimation(context, R.anim.enter_bottom);
        mSlideOut = AnimationUtils.loadAnimation(context, R.anim.exit_bottom);
        // Dismissal waits for the slide-out to finish, so hide() never removes the window
        // mid-animation.
        mSlideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        mContainer = getContentView().findViewById(R.id.list);
        if (items.length == 0) {
            // No items given: list every constant of the enum
            //noinspection unchecked
            addAll(context, (E[]) items.getClass().getComponentType().getEnumConstants());
        } else {
            addAll(context, items);
        }

        mButton = getContentView().findViewById(R.id.back_button);
        mButton.setText(R.string.back);
        mButton.setOnClickListener(this);

        // A tap on the container background closes the sheet. Posting with zero delay runs hide
        // after the current click dispatch completes.
        mLayoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }, 0);
            }
        });

        setFocusable(false);
    }

    @SafeVarargs
    private final void addAll(Context context, E... items) {

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Buttons are added in the given order. The tag holds the enum constant that onClick casts
        // back.
        for (E item : items) {
            Button button = (Button) inflater.inflate(R.layout.vtl_popup_window_item, mContainer, false);
            mContainer.addView(button);
            button.setText(item.translate(context));
            button.setTag(item);
            button.setOnClickListener(this);
        }
    }

    public void setOnPopupWindowClickListener(OnPopupWindowClickListener<E> listener) {
        mListener = listener;
    }

    /**
     * Set enabled items
     *
     * @param items enabled items
     */
    public void setEnabledItems(Set<E> items) {

        for (int i = 0; i < mContainer.getChildCount(); i++) {
            Button button = (Button) mContainer.getChildAt(i);
            if (!items.contains(button.getTag())) {
                button.setTextColor(ContextCompat.getColor(button.getContext(), R.color.gray7));
            } else {
                button.setTextColor(ContextCompat.getColor(button.getContext(), R.color.cerulean));
            }
        }
    }

    public void setBackButtonText(int resId) {
        mButton.setText(resId);
    }

    /**
     * Any view other than the back button is an item button registered in addAll, so its tag is an
     * E.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() != R.id.back_button) {
            if (mListener != null) {
                mListener.onItemSelected((E) v.getTag());
            }
        } else {
            hide();
        }
    }

    /**
     * The window is shown first so the container exists on screen when the slide-in starts.
     */
    public void display() {
        showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
        mLayoutContainer.startAnimation(mSlideIn);
    }

    public void hide() {
        mLayoutContainer.startAnimation(mSlideOut);
    }

    public interface OnPopupWindowClickListener<T> {

        void onItemSelected(T item);
    }
}
