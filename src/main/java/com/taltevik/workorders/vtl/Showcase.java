/*
 * Shows a guided tour over an activity: a Builder queues steps, each pointing at a view with a big
 * and a small text, and start() pops them one at a time. ShowcaseView dims the content root and
 * cuts a transparent circle over the current step's view, while TextContainer shows that step's
 * texts placed above or below the circle. A tap on the overlay calls next(), which fades the text
 * out, moves the circle to the next step by shrinking or sliding it, then fades the new text in.
 * When the queue is empty, stop() removes both views and, if a Type was set, stores a preference
 * flag so later start() calls return early.
 */
package com.taltevik.workorders.vtl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.taltevik.workorders.R;

import java.util.ArrayDeque;
import java.util.Deque;

import timber.log.Timber;

public class Showcase {

    /**
     * Milliseconds for each text or overlay fade; the circle animation runs for twice this, 600
     * ms.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * Content root of the activity; the overlay and text container are added to it, and isStarted
     * scans its children.
     */
    private final ViewGroup mRootView;
    private final View mDecorView;

    /**
     * Steps still to show: addStep appends at the tail and next() pops from the head, so steps
     * appear in the order they were added.
     */
    private Deque<Step> mSteps;

    @Nullable
    private Type mType;

    @Nullable
    private ShowcaseView mShowcaseView;

    @Nullable
    private TextContainer mTextContainer;

    /**
     * Instances come only from Builder; the text container is built once here and reused for every
     * step.
     */
    private Showcase(Activity activity) {
        mRootView = activity.findViewById(android.R.id.content);
        mDecorView = activity.getWindow().getDecorView();
        mSteps = new ArrayDeque<>();
        mTextContainer = new TextContainer(mRootView.getContext());
        mTextContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mCircleTransitionType = CircleTransitionType.Shrink;
    }

    /**
     * Returns early if this type's flag is already stored or an overlay is already attached, so
     * repeated calls never stack overlays; with no type the flag check is skipped and the tour
     * shows every time.
     */
    public void start() {
        if (mType != null && !mType.canShow(mRootView.getContext())) {
            //showcase already shown!
            return;
        }

        if (isStarted()) {
            return;
        }

        next();
    }

    /**
     * Matches any ShowcaseView child of the root, including one added by a different Showcase
     * instance.
     */
    private boolean isStarted() {
        for (int ii = 0; ii < mRootView.getChildCount(); ii++) {
            if (mRootView.getChildAt(ii) instanceof ShowcaseView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reached from start() and from every tap on the overlay; with steps left it shows the next
     * one in low-profile system UI, otherwise it ends the tour.
     */
    private void next() {
        if (mSteps.size() > 0) {
            fadeOutToStep(mSteps.pop());
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else {
            stop();
        }
    }

    /**
     * Can also be called directly to end early; it restores the system bars and records the type
     * as shown.
     */
    public void stop() {
        fadeOutToStep(null);
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        if (mType != null) {
            mType.setShown(mRootView.getContext());
        }
    }

    /**
     * With an overlay present, the circle transition starts at once while the text fades out, and
     * the fade's end action shows the new text or removes the views; on the first step there is no
     * overlay yet, so it goes straight to fadeInShowcase.
     */
    private void fadeOutToStep(@Nullable final Step step) {
        if (mShowcaseView != null) {

            mTextContainer.animate().alpha(0).setDuration(ANIMATION_DURATION).withEndAction(() -> fadeInShowcase(step, true)).start();
            mShowcaseView.transitionToStep(step);
            if (step == null) {
                mShowcaseView.animate().alpha(0).setDuration(ANIMATION_DURATION).start();
            }
        } else {
            fadeInShowcase(step, false);
        }
    }

    /**
     * fromEndAction true means transitionToStep already handed the step to the overlay, so setStep
     * is skipped; a null step detaches both views and recycles the overlay's bitmap.
     */
    private void fadeInShowcase(Step step, boolean fromEndAction) {
        if (mShowcaseView == null) {
            mShowcaseView = new ShowcaseView(mRootView.getContext(), mTextContainer);
        }
        if (step != null) {
            if (!fromEndAction) {
                mShowcaseView.setStep(step);
            }

            // Only on the first step is the overlay attached; removing and re-adding the text
            // container puts it after the overlay so it draws on top.
            if (mRootView.indexOfChild(mShowcaseView) < 0) {
                mRootView.addView(mShowcaseView);

                // re-add mTextContainer so it is drawn above the showcase view
                mRootView.removeView(mTextContainer);
                mRootView.addView(mTextContainer);
            }

            mTextContainer.setStep(step);
            mTextContainer.animate().alpha(1).setDuration(ANIMATION_DURATION).start();

        } else {
            mRootView.removeView(mShowcaseView);
            mRootView.removeView(mTextContainer);
            mShowcaseView.release();
        }
    }

    /**
     * Sets the shown flag for every Type, so start() on any typed showcase returns early
     * afterwards.
     */
    public static void OnAppUpgraded(Context context) {
        Type[] types = Type.values();
        for (Type t : types) {
            t.setShown(context);
        }
    }

    /**
     * Determines the transition from a step to another
     */
    private CircleTransitionType mCircleTransitionType;

    /**
     * Move slides and resizes the circle from the old step to the new one; Shrink collapses the
     * old circle to zero, then grows the new one from zero.
     */
    public enum CircleTransitionType {
        Move, Shrink
    }

    public enum Type {
        WOLA;

        /**
         * A missing flag reads as false, so a type that was never marked can show.
         */
        private boolean canShow(Context context) {
            return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getKey(), false);
        }

        private void setShown(Context context) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(getKey(), true).apply();
        }

        private String getKey() {
            switch (this) {
                case WOLA:
                    return "showcase_wola";
                default:
                    return null;
            }
        }
    }

    /**
     * Every call changes the same Showcase instance, and build() returns that instance.
     */
    public static class Builder {

        private Showcase mShowcase;

        public Builder(Activity activity) {
            mShowcase = new Showcase(activity);
        }

        /**
         * A null view is skipped, so its step is dropped instead of failing later in position() or
         * radius().
         */
        public Builder addStep(@Nullable View view, String bigText, String smallText) {
            if (view != null) {
                mShowcase.mSteps.add(new Step(view, bigText, smallText));
            }
            return this;
        }

        public Builder withShowcase(Type type) {
            mShowcase.mType = type;
            return this;
        }

        public Builder withCircleTransitionType(CircleTransitionType circleTransitionType) {
            mShowcase.mCircleTransitionType = circleTransitionType;
            return this;
        }

        public Showcase build() {
            return mShowcase;
        }
    }

    /**
     * Vertical stack of big text, small text and an underlined, right-aligned next/done label;
     * only the first two follow the circle vertically.
     */
    private class TextContainer extends LinearLayout {
        private com.taltevik.workorders.vtl.GranularTextView mBigTextView;
        private com.taltevik.workorders.vtl.GranularTextView mSmallTextView;
        private com.taltevik.workorders.vtl.GranularTextView mNextTextView;

        private int CIRCLE_TO_TEXT_PADDING;
        private int TEXT_PADDING;

        private Step mStep;

        public TextContainer(Context context) {
            super(context);
            init();
        }

        private void init() {
            // getDimension gives pixels as a float, truncated here; the circle-to-text gap is
            // twice this padding.
            TEXT_PADDING = Double.valueOf(getResources().getDimension(R.dimen.padding_medium)).intValue();
            CIRCLE_TO_TEXT_PADDING = TEXT_PADDING * 2;
            int fixedPadding = Double.valueOf(getResources().getDimension(R.dimen.padding_xx_large)).intValue();

            mBigTextView = new com.taltevik.workorders.vtl.GranularTextView(getContext());
            mBigTextView.setPadding(fixedPadding, TEXT_PADDING, fixedPadding, TEXT_PADDING);
            mBigTextView.setTextSize(30);
            mBigTextView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

            mSmallTextView = new GranularTextView(getContext());
            mSmallTextView.setPadding(fixedPadding, TEXT_PADDING, fixedPadding, TEXT_PADDING);
            mSmallTextView.setTextSize(20);
            mSmallTextView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

            mNextTextView = new GranularTextView(getContext());
            mNextTextView.setPadding(fixedPadding, 0, fixedPadding, TEXT_PADDING);
            mNextTextView.setTextSize(20);
            mNextTextView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mNextTextView.setLayoutParams(params);
            mNextTextView.setGravity(Gravity.RIGHT);
            mNextTextView.setPaintFlags(mNextTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Pulls the label up by the side padding so it sits closer to the small text.
            mNextTextView.setTranslationY(-fixedPadding);

            setOrientation(VERTICAL);
            addView(mBigTextView);
            addView(mSmallTextView);
            addView(mNextTextView);
        }

        void setStep(Step step) {
            mStep = step;

            mBigTextView.setText(step.bigText);
            mSmallTextView.setText(step.smallText);

            // The current step is already popped, so a non-empty queue means more follow. With
            // three steps, the first leaves two and shows "next"; the third leaves none and shows
            // "done".
            mNextTextView.setText(getResources().getString(mSteps.size() > 0 ? R.string.next : R.string.done));
        }

        /**
         * Above: radius plus both measured text heights plus 2×TEXT_PADDING plus the gap; with
         * radius 60, heights 80 and 50 and padding 16, that is 60+80+50+32+32 = 254. Below:
         * 60+16+32 = 108. It needs a step set and a measured layout.
         */
        int getTextDistanceToCircle(boolean showTextAbove) {
            return showTextAbove ?
                    (mStep.radius() + mBigTextView.getMeasuredHeight() + mSmallTextView.getMeasuredHeight() + TEXT_PADDING * 2 + CIRCLE_TO_TEXT_PADDING) :
                    (mStep.radius() + TEXT_PADDING + CIRCLE_TO_TEXT_PADDING);
        }

        /**
         * Moves only the big and small texts; the container itself and the label keep their own
         * translation.
         */
        @Override
        public void setTranslationY(float translationY) {
            mBigTextView.setTranslationY(translationY);
            mSmallTextView.setTranslationY(translationY);
        }
    }

    /**
     * Full-size overlay over the content root; a click anywhere on it advances the tour.
     */
    private class ShowcaseView extends FrameLayout {

        private Bitmap mBitmap;
        private Canvas mTempCanvas;
        private Paint mBgPaint;
        private Paint mClearingPaint;
        private Paint mNoPaint;

        private TextContainer mTextContainer;
        private long mAnimationStart;
        /**
         * A non-null mAnimationSourceStep marks a transition in progress; draw keeps invalidating
         * until getStep clears it.
         */
        private Step _step, mAnimationSourceStep;

        public ShowcaseView(Context context, TextContainer textContainer) {
            super(context);
            init();
            mTextContainer = textContainer;
        }

        private void init() {
            setBackgroundResource(android.R.color.transparent);
            mBgPaint = new Paint();
            mBgPaint.setColor(ContextCompat.getColor(getContext(), R.color.black_70_transparency));
            mClearingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mClearingPaint.setColor(0);
            mClearingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mNoPaint = new Paint();

            setOnClickListener((v) -> next());
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            release();
        }

        private void release() {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
        }

        private void setStep(Step step) {
            _step = step;
            invalidate();
        }

        /**
         * A null step is ignored because the ending fade is done by the caller; an animation
         * starts only when a previous step exists, so the first step simply appears.
         */
        private void transitionToStep(@Nullable Step nextStep) {
            if (nextStep != null) {
                if (_step != null) {
                    mAnimationStart = System.currentTimeMillis();
                    mAnimationSourceStep = _step;
                }
                setStep(nextStep);
            }
        }

        /**
         * Fraction of the 600 ms transition that has passed: 300 ms gives 0.5. It exceeds 1 once
         * the time is up, which getStep uses to end the animation.
         */
        private float getPercentageToNextStep() {
            return (System.currentTimeMillis() - mAnimationStart) / ((float) ANIMATION_DURATION * 2);
        }

        private Step getStep() {
            switch (mCircleTransitionType) {
                case Shrink:
                    return getShrinkingStep();
                default:
                    return getMovingStep();
            }
        }

        /**
         * Before 0.5 the source circle loses radius×2×p: a radius of 100 at p=0.25 drops by 50 to
         * 50 and reaches zero at 0.5. After that the target grows back: at p=0.75 it is 100−50 =
         * 50. Past 1 the source is cleared and the real step is returned, as it also is if cloning
         * fails.
         */
        private Step getShrinkingStep() {
            if (mAnimationSourceStep != null) {
                float animationPercentage = getPercentageToNextStep();
                if (animationPercentage - 1 > 0) {
                    mAnimationSourceStep = null;
                } else {
                    if (animationPercentage - 0.5 < 0) {
                        try {
                            Step returnStep = mAnimationSourceStep.clone();
                            returnStep.setRadiusDelta(-Math.round((returnStep.radius() * 2) * animationPercentage));
                            return returnStep;
                        } catch (CloneNotSupportedException e) {
                            Timber.d(e);
                        }
                    } else {
                        try {
                            Step returnStep = _step.clone();
                            returnStep.setRadiusDelta(-Math.round((returnStep.radius() * 2) * (1 - animationPercentage)));
                            return returnStep;
                        } catch (CloneNotSupportedException e) {
                            Timber.d(e);
                        }
                    }
                }
            }
            return _step;
        }

        /**
         * Interpolates centre and radius linearly: from centre (100,200) to (300,600) at p=0.5 the
         * delta is (100,200), giving (200,400); a radius of 40 moving to 80 becomes 60.
         */
        private Step getMovingStep() {
            if (mAnimationSourceStep != null) {
                float animationPercentage = getPercentageToNextStep();
                if (animationPercentage - 1 > 0) {
                    mAnimationSourceStep = null;
                } else {
                    try {
                        Step returnStep = mAnimationSourceStep.clone();
                        Pair<Integer, Integer> sourceDestination = returnStep.position();
                        Pair<Integer, Integer> targetDestination = _step.position();

                        int xAnimDelta = Math.round((targetDestination.first - sourceDestination.first) * animationPercentage);
                        int yAnimDelta = Math.round((targetDestination.second - sourceDestination.second) * animationPercentage);
                        Pair<Integer, Integer> positionDelta = new Pair<>(xAnimDelta, yAnimDelta);
                        returnStep.setPositionDelta(positionDelta);

                        int sourceRadius = returnStep.radius();
                        int targetRadius = _step.radius();
                        int radiusDelta = Math.round((targetRadius - sourceRadius) * animationPercentage);
                        returnStep.setRadiusDelta(radiusDelta);

                        return returnStep;
                    } catch (CloneNotSupportedException e) {
                        Timber.d(e);
                    }
                }
            }
            return _step;
        }

        /**
         * Converts screen y to the overlay's own y by subtracting the overlay's top on screen; x
         * is left as a screen coordinate.
         */
        private Pair<Integer, Integer> updateCirclePosition(Pair<Integer, Integer> originalStepPosition) {
            int[] position = new int[2];
            getLocationOnScreen(position);
            int y = originalStepPosition.second - position[1];
            return new Pair<>(originalStepPosition.first, y);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            Step currentStep = getStep();

            // The bitmap matches the canvas size and is recreated only when that size changes.
            if (mBitmap == null || mBitmap.getHeight() != canvas.getHeight() || mBitmap.getWidth() != canvas.getWidth()) {
                mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                mTempCanvas = new Canvas(mBitmap);
            }
            // The CLEAR pass wipes the last frame, including its hole, so the translucent fill
            // does not build up darker on each frame.
            mTempCanvas.drawRect(0, 0, mTempCanvas.getWidth(), mTempCanvas.getHeight(), mClearingPaint);
            mTempCanvas.drawRect(0, 0, mTempCanvas.getWidth(), mTempCanvas.getHeight(), mBgPaint);
            Pair<Integer, Integer> currentStepPosition = updateCirclePosition(currentStep.position());
            mTempCanvas.drawCircle(currentStepPosition.first, currentStepPosition.second, currentStep.radius(), mClearingPaint);
            canvas.drawBitmap(mBitmap, 0, 0, mNoPaint);

            int showTextAboveDistance = mTextContainer.getTextDistanceToCircle(true);
            //decide where to draw text
            int translationY = currentStepPosition.second - showTextAboveDistance;
            // If the circle's centre lies above the overlay's top, the text is placed below the
            // circle instead of above it.
            if (currentStepPosition.second < 0) {
                translationY = currentStepPosition.second + mTextContainer.getTextDistanceToCircle(false);
            }

            mTextContainer.setTranslationY(translationY);

            // Keeps redrawing every frame until the transition ends.
            if (mAnimationSourceStep != null) {
                invalidate();
            }
        }
    }

    /**
     * A step's centre and radius are read live from its view's screen position and size, so they
     * follow layout changes; the deltas are set only on clones used for animation frames.
     */
    private static class Step implements Cloneable {

        private static final int EXTRA_RADIUS_PX = 5;

        private View view;
        private String bigText;
        private String smallText;

        private Pair<Integer, Integer> mPositionDelta;
        private int mRadiusDelta;

        Step(View view, String bigText, String smallText) {
            this.view = view;
            this.bigText = bigText;
            this.smallText = smallText;
            mPositionDelta = new Pair<>(0, 0);
            mRadiusDelta = 0;
        }

        private Pair<Integer, Integer> position() {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Centre of the view on screen, shifted by the position delta.
            return new Pair<>(location[0] + view.getWidth() / 2 + mPositionDelta.first, location[1] + view.getHeight() / 2 + mPositionDelta.second);
        }

        /**
         * Half the view's diagonal plus a 5 px margin and the delta, so the circle covers the
         * view's corners: 100×60 gives half of about 116.6, which is 58, plus 5, so 63.
         */
        private int radius() {
            double diagonal = Math.sqrt(Math.pow(view.getHeight(), 2) + Math.pow(view.getWidth(), 2));
            return (int) (diagonal / 2) + EXTRA_RADIUS_PX + mRadiusDelta;
        }

        private void setPositionDelta(Pair<Integer, Integer> positionDelta) {
            this.mPositionDelta = positionDelta;
        }

        private void setRadiusDelta(int radiusDelta) {
            this.mRadiusDelta = radiusDelta;
        }

        /**
         * Shallow copy: the view and texts are shared, but setPositionDelta and setRadiusDelta
         * replace fields on the copy only, so the original step is unchanged.
         */
        @Override
        protected Step clone() throws CloneNotSupportedException {
            return (Step) super.clone();
        }
    }
}
