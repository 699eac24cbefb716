/*
 * Chooses the next screen of a multi-screen flow from the current screen plus every choice
 * gathered so far, and keeps the history needed to step back. The constructor runs init() first so
 * that the predecessor map, which Builder.goTo fills, exists before the graph is walked backward
 * from the final screen to find each screen's longest distance to it. nextScreen picks, among arcs
 * whose steps are all satisfied, the one with the most steps, then records a Transition for the
 * screen it leaves. previous, or the startPreviousTransition and revertPreviousTransition pair,
 * undo that move by popping or peeking the history.
 */
package com.taltevik.workorders.workflow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;

import timber.log.Timber;

/**
 * Subclasses of this class describe, using the {@link Builder}, which
 * screens to show, sequence of screens, and transition graph for screen.
 * <p>
 * The next screen is chosen from the screen being displayed and the choices made so far.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class Workflow {

    /**
     * Maps each set of steps (origin screen plus choices) to the screen it leads to,
     * ordered by the size of the set.
     */
    final Map<StepSet, Screen> mAllFlows = new TreeMap<>((o1, o2) -> {
        // Sets sort by size, so smaller arcs come first in iteration; equal-size sets compare as 0
        // only when they are the same object, so each distinct set stays its own key, placed after
        // the earlier-added sets of that size.
        int size = o1.size() - o2.size();
        if (size != 0) {
            return o1.size() - o2.size();
        }
        return o1 == o2 ? 0 : 1;
    });

    // For each screen, the screens that Builder.goTo recorded as leading to it; read only by the
    // backward walk.
    private final Map<Screen, Set<Screen>> mPrecedence = new HashMap<>();
    // Choices accumulated over all nextScreen calls; previous removes the ones made on the undone
    // step.
    private Set<Choice> mAllChoices = new HashSet<>();
    // Longest number of arcs from each screen to the final screen.
    private Map<Screen, Integer> mDistances = new HashMap<>();
    // One Transition per screen left, excluding the initial and final screens, so its size counts
    // completed steps.
    private Stack<Transition> mHistory = new Stack<>();
    private Map<Screen, Transition> mScreenInfoMap = new HashMap<>();

    protected Screen mCurrentScreen;
    // Screen saved by startPreviousTransition so revertPreviousTransition can restore it; null
    // when no tentative back move is pending.
    protected Screen mPreviousTransitionScreen;

    Workflow() {
        init();

        mCurrentScreen = getInitialScreen();

        // walk graph
        long start = System.currentTimeMillis();
        walkGraphAndComputeDistancesToNode(getFinalScreen(), 0, new ArrayList<Screen>());
        Timber.d("walking graph took " + (System.currentTimeMillis() - start) + " millis");
    }

    protected abstract void init();

    public Screen nextScreen(Choice... choices) throws WorkflowException {
        if (choices != null) {
            mAllChoices.addAll(Arrays.asList(choices));
        }
        Screen screen = null;
        Screen rando = null;
        int maxChoicesused = 0;

        // Example: at screen A with choices {X}, arcs {A}->B and {A,X}->C both match with counts 1
        // and 2, so C wins; an arc {A,Y}->D fails because retainAll drops Y, leaving size 1
        // against 2.
        for (Map.Entry<StepSet, Screen> entry : mAllFlows.entrySet()) {
            if (entry.getKey().contains(mCurrentScreen)) {
                StepSet allEntance = new StepSet(entry.getKey());
                // rando ends as the target of the last arc from the current screen, matched or
                // not, and is used only as the Debug.Any fallback.
                rando = entry.getValue();
                allEntance.retainAll(mAllChoices);
                allEntance.add(mCurrentScreen);
                // Equal sizes mean every choice in the arc has been made.
                if (allEntance.size() == entry.getKey().size()) {
                    int choicesCount = countStepsInArc(entry.getKey());
                    // The strict comparison keeps the first arc found among equal counts.
                    if (choicesCount > maxChoicesused) {
                        maxChoicesused = choicesCount;
                        screen = entry.getValue();
                    }
                }
            }
        }
        if(screen == null && mAllChoices.contains(Debug.Any)){
            screen = rando;
        }
        if (screen == null) {
            throw new WorkflowException();
        }

        // update state
        if (mCurrentScreen != getInitialScreen() && mCurrentScreen != getFinalScreen()) {
            Transition transition = new Transition(mCurrentScreen,
                    choices != null ? Arrays.asList(choices) : new ArrayList<Choice>());
            mHistory.push(transition);
        }
        if (mScreenInfoMap.containsKey(mCurrentScreen)) {
            mScreenInfoMap.get(mCurrentScreen).isFirstEntry = false;
        }
        mCurrentScreen = screen;
        // A new Transition for the entered screen replaces any earlier entry for it.
        mScreenInfoMap.put(screen, new Transition(mCurrentScreen));
        return screen;
    }

    // Undoes the latest step by going back to its origin screen and forgetting the choices made
    // there, so the arc taken from it no longer matches; returns false with no change when there
    // is no history.
    public boolean previous() {
        if (mHistory.size() > 0) {
            Transition previous = mHistory.pop();
            mCurrentScreen = previous.originScreen;
            mAllChoices.removeAll(previous.choices);
            previous.isFirstEntry = false;
            mPreviousTransitionScreen = null;
            return true;
        }
        return false;
    }

    // Moves to the origin of the latest step without popping the history, remembering the screen
    // left so the move can be undone.
    void startPreviousTransition() {
        if (mHistory.size() > 0) {
            mPreviousTransitionScreen = mCurrentScreen;
            mCurrentScreen = mHistory.peek().originScreen;
        }
    }

    void revertPreviousTransition() {
        if (mPreviousTransitionScreen != null) {
            mCurrentScreen = mPreviousTransitionScreen;
            mPreviousTransitionScreen = null;
        }
    }

    // Returns the arc's size when all its steps are among the made choices plus the current
    // screen, otherwise 0.
    private int countStepsInArc(Set<Step> steps) {
        int count = 0;

        Set<Step> d = new HashSet<>(mAllChoices);
        d.add(mCurrentScreen);

        d.retainAll(steps);
        if (d.size() == steps.size()) {
            count = d.size();
        }
        return count;
    }

    protected abstract Screen getInitialScreen();

    public abstract Screen getFinalScreen();

    /**
     * Starts from final screen, and walks graph using mPrecedence, and fills mDistances with the
     * length of the longest distance from the final screen to each node
     */
    private void walkGraphAndComputeDistancesToNode(Screen node, int big, List<Screen> visited) {
        // -1 marks a screen not yet reached, so the first visit always stores its distance.
        int i = -1;
        if (mDistances.containsKey(node)) {
            i = mDistances.get(node);
        }

        // Only a longer path replaces the stored distance; with arcs Initial->A, A->Final and
        // Initial->Final, Final gets 0, A gets 1, and Initial ends with 2, via A.
        if (i < big) {
            mDistances.put(node, big);
        }
        List<Screen> screens;
        if (node == getInitialScreen()) {
            return;
        } else {
            screens = new ArrayList<>(mPrecedence.get(node));
            // Screens already on the current path are skipped so a cycle does not recurse forever;
            // each branch gets its own copy of the path.
            screens.removeAll(visited);
        }

        for (Screen screen : screens) {
            List<Screen> kids = new ArrayList<>(visited);
            kids.add(screen);
            walkGraphAndComputeDistancesToNode(screen, big + 1, kids);
        }
    }

    public int getFlowSize() {
        // Steps done plus steps left: two history entries (index 3) and a distance of 2 give 5; a
        // screen the walk never reached gives 0.
        return mDistances.containsKey(mCurrentScreen) ? mDistances.get(mCurrentScreen) + getCurrentScreenIndex() : 0;
    }

    public int getCurrentScreenIndex() {
        return mHistory.size() + 1;
    }

    protected Screen getCurrentScreen() {
        return mCurrentScreen;
    }

    public Set<Choice> getAllChoices() {
        return mAllChoices;
    }

    public Transition getCurrentScreenInfo() {
        return mScreenInfoMap.get(mCurrentScreen);
    }

    interface Step extends Serializable {

    }

    // When chosen, nextScreen falls back to an arc from the current screen instead of throwing if
    // none matches.
    public enum Debug implements Choice{
        Any
    }

    public interface Screen extends Step {
    }

    public static class WorkflowException extends Exception {
    }

    public interface Choice extends Step {
    }

    // originScreen holds the last Screen passed to add.
    private static class StepSet extends HashSet<Step> {
        Screen originScreen;

        StepSet() {
        }

        StepSet(Collection<Step> steps) {
            super(steps);
        }

        @Override
        public boolean add(Step step) {
            if (step instanceof Screen) {
                originScreen = (Screen) step;
            }
            return super.add(step);
        }
    }

    public static class Transition {
        public Screen originScreen;
        public List<Choice> choices;
        public boolean isFirstEntry;

        Transition(Screen originScreen, List<Choice> choices) {
            this.originScreen = originScreen;
            this.choices = choices;
            this.isFirstEntry = true;
        }

        /**
         * Leaves choices null; this form is what mScreenInfoMap stores.
         */
        public Transition(Screen originScreen) {
            this.originScreen = originScreen;
            this.isFirstEntry = true;
        }
    }

    // Arcs are declared as fromScreen, then withChoices, then goTo; goTo stores the collected
    // steps as the key for its target and starts a fresh set.
    protected class Builder {
        Screen originScreen;
        Map<StepSet, Screen> flow = new HashMap<>();

        StepSet steps = new StepSet();

        Builder fromScreen(Screen screen) {
            originScreen = screen;
            return step(screen);
        }

        Builder withChoices(Choice... choices) {
            for (Choice choice : choices) {
                step(choice);
            }
            return this;
        }

        private Builder step(Step step) {
            steps.add(step);
            return this;
        }

        /**
         * An empty step set adds no arc, but the origin is still recorded as a predecessor of the
         * target; originScreen is not reset, so a later goTo without fromScreen reuses it.
         */
        Builder goTo(Screen screen) {
            if (steps.size() > 0) {
                flow.put(steps, screen);
            }
            steps = new StepSet();

            Set<Screen> screens = mPrecedence.get(screen);
            if (screens == null) {
                screens = new HashSet<>();
                mPrecedence.put(screen, screens);
            }
            screens.add(originScreen);
            return this;
        }

        Map<StepSet, Screen> build() {
            return flow;
        }
    }
}
