/*
 * Hosts the task details screen by putting a TaskDetailsFragment into the container, with the
 * fragment's arguments taken from the "data" bundle that GetStartIntent packs. It also handles bus
 * events: a SnackbarEvent handler defers to BaseActivity, and ErrorMessageEvent shows or hides an
 * error banner, remembering the banner's event so that lower-priority messages cannot replace it.
 * Leaving the screen with back or the home button always finishes with RESULT_OK.
 */
package com.taltevik.workorders.activities.taskdetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.events.ErrorMessageEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.vtl.ErrorMessageLayout;
import com.squareup.otto.Subscribe;

public class TaskDetailsActivity extends BaseActivity {

    private ErrorMessageLayout mErrorBanner;
    private ErrorMessageEvent mLastError;

    /**
     * Builds the launch intent: TaskDetailsPresenter.GetArguments turns the task and edit flag
     * into a bundle, and setupTaskDetailsFragment reads it back under the same "data" key.
     */
    public static Intent GetStartIntent(Context context, Task task, boolean isEditable){
        Intent intent = new Intent(context, TaskDetailsActivity.class);
        Bundle data = TaskDetailsPresenter.GetArguments(task, isEditable);
        intent.putExtra("data", data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.details);
        setContentView(R.layout.activity_task_details);
        mErrorBanner = findViewById(R.id.error_banner);
        setupTaskDetailsFragment();
    }

    /**
     * Runs on every onCreate, including recreation, so a new fragment always replaces whatever the
     * container held. commitAllowingStateLoss lets the commit go through even if state was already
     * saved.
     */
    private void setupTaskDetailsFragment() {
        Bundle arguments = getIntent().getBundleExtra("data");
        if (arguments != null){
            TaskDetailsFragment fragment = TaskDetailsFragment.NewInstance(arguments);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
        else{
            // Without the "data" bundle there is no task to show, so the screen closes.
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The body only forwards to BaseActivity; the annotation on this override is what marks it as
     * a SnackbarEvent handler on this class.
     */
    @Subscribe
    @Override
    public void onSnackbarEvent(SnackbarEvent snackbarEvent) {
        super.onSnackbarEvent(snackbarEvent);
    }

    /**
     * Show events replace the banner only at equal or higher priority; for example, a priority 1
     * error is ignored while a priority 2 one is shown. Hide events clear it only when their text
     * matches the shown message, or when nothing is tracked.
     */
    @Subscribe
    public void onErrorMessage(ErrorMessageEvent event){
        if (event.show){
            if (mLastError == null || event.priority >= mLastError.priority){
                setError(event.textMessage);
                mLastError = event;
            }
        }
        else if (mLastError == null || TextUtils.equals(event.textMessage, mLastError.textMessage)){
            setError(null);
            mLastError = null;
        }
    }

    /**
     * Null or empty text hides the banner instead of showing an empty one.
     */
    private void setError(String message){
        if (!TextUtils.isEmpty(message)){
            mErrorBanner.setErrorMessageText(message);
            mErrorBanner.setVisibility(View.VISIBLE);
        }
        else{
            mErrorBanner.setVisibility(View.GONE);
        }
    }

}
