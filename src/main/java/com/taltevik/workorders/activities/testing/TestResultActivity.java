package com.taltevik.workorders.activities.testing;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Preconditions;

public class TestResultActivity extends AppCompatActivity {

    /**
     * Interface for invoking activity chains. Particularly helpful in fragment tests in which
     * sometimes the user of the fragment is an activity that needs to receive feedback after some
     * user interaction with the fragment.
     */
    public interface Completion {
        /**
         * Returns an Intent that can be used to start an activity to be tested.
         */
        Intent getInstrumentedActivityIntent();

        /**
         * Runs the scenario that should cause the call of onActivityResult back to the test
         * case. Do anything necessary in espresso/mockito to make that happen.
         */
        void run();

        /**
         * Handles the ActivityResult when it comes back to the test harness.
         */
        void onActivityResult(ActivityResult result);
    }

    public static final class ActivityResult {
        public int code;
        public Intent data;

        ActivityResult(int code, Intent data) {
            this.code = code;
            this.data = data;
        }
    }

    private static final int INSTRUMENTED_RESULT_CODE = 0;
    private static final String INSTRUMENTED_ACTIVITY_INTENT = "instrumented_activity_intent";

    private ActivityResult mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the activity was recreated; launching again would start a second
        // instrumented activity whose result replaces the first.
        if (savedInstanceState == null) {
            Intent instrumentedActivitytIntent = getIntent().getParcelableExtra(INSTRUMENTED_ACTIVITY_INTENT);
            // Request code 0 is non-negative, so the launched activity's result comes back through
            // onActivityResult.
            startActivityForResult(instrumentedActivitytIntent, INSTRUMENTED_RESULT_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INSTRUMENTED_RESULT_CODE) {
            mResult = new ActivityResult(resultCode, data);
        }
    }

    /**
     * getInstrumentedActivityIntent is called twice and must be non-null both times.
     */
    public static void RunToCompletion(Instrumentation instrumentation, Completion completion) {
        Preconditions.checkNotNull(instrumentation);
        Preconditions.checkNotNull(completion);
        Preconditions.checkNotNull(completion.getInstrumentedActivityIntent());

        Intent intent = new Intent(instrumentation.getTargetContext(),
            TestResultActivity.class);
        intent.putExtra(INSTRUMENTED_ACTIVITY_INTENT, completion.getInstrumentedActivityIntent());
        // Needed because the instrumentation's target context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        TestResultActivity instrumentedActivity = (TestResultActivity) instrumentation.startActivitySync(intent);
        // Lets the host's onCreate launch the instrumented activity before the scenario runs.
        instrumentation.waitForIdleSync();

        if (instrumentedActivity != null) {
            completion.run();
            // mResult stays null if no result has arrived by the time run() returns.
            completion.onActivityResult(instrumentedActivity.mResult);
        }
        else {
            // Signals that the completion didn't make it past launching the activity
            completion.onActivityResult(null);
        }
    }

}
