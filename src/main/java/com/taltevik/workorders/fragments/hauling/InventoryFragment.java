/*
 * Shows the inventory screen: entry points into crop hauling, a last-sync status line and a
 * connection error banner that can be dismissed. onViewCreated wires the clicks, keeps the banner
 * and status views in fields, and sets the first status text from the current SyncUtils state.
 * After that, sync state broadcasts reach onSyncStateChanged, which redraws the status line and,
 * on ERROR, checks the network. onRefresh runs the same network check. Both paths use the fields
 * set in onViewCreated, so they only work once the view exists.
 */
package com.taltevik.workorders.fragments.hauling;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.CropHaulingSummaryActivity;
import com.taltevik.workorders.activities.EditCropHaulingLoadActivity;
import com.taltevik.workorders.fragments.BaseFragment;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.IOUtils;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.vtl.ErrorMessageLayout;
import com.taltevik.workorders.vtl.GranularTextView;

public class InventoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onViewCreated; showConnectionError and the close button both dereference it, so
     * neither may run before the view is built.
     */
    private ErrorMessageLayout mErrorMessageLayout;
    private GranularTextView mSyncInfo;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // An analytics screen view is recorded only when the page becomes visible, not when it is
        // hidden.
        if (isVisibleToUser)
            Config.Mixpanel.ViewScreen(getActivity(), getString(R.string.screen_inventory));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_inventory, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        root.findViewById(R.id.label_crop_hauling).setOnClickListener(this);
        root.findViewById(R.id.add_crop_hauling).setOnClickListener(this);
        root.findViewById(R.id.view_crop_hauling).setOnClickListener(this);

        mErrorMessageLayout = root.findViewById(R.id.error_message);
        ImageView errorClose = mErrorMessageLayout.findViewById(R.id.generic_close_button);
        errorClose.setOnClickListener(this);

        mSyncInfo = root.findViewById(R.id.sync_info);
        // The first text shows whether a sync is running right now; later changes arrive through
        // onSyncStateChanged.
        updateSyncInfo(SyncUtils.getSyncState(root.getContext()) == SyncUtils.SyncState.ACTIV);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // The label and the view button fall through to the same case, so both open the
            // summary.
            case R.id.label_crop_hauling:
            case R.id.view_crop_hauling:
                startActivity(new Intent(getActivity(), CropHaulingSummaryActivity.class));
                break;
            case R.id.add_crop_hauling:
                // container is null when the fragment has no activity. Only a true result from
                // CanAddEditHaul records the tap and opens the load editor; otherwise nothing is
                // started.
                View container = getActivity() != null ? getActivity().findViewById(android.R.id.content) : null;
                if (CropHaulingSummaryActivity.CanAddEditHaul(v.getContext(), container)) {
                    Config.Mixpanel.TapButton(getActivity(), getString(R.string.button_add_hauling_load), getString(R.string.screen_inventory));
                    startActivity(new Intent(getActivity(), EditCropHaulingLoadActivity.class));
                }
                break;
            case R.id.generic_close_button:
                mErrorMessageLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void updateSyncInfo(boolean syncActive) {
        FragmentActivity activity = getActivity();
        // Skips the update when the fragment is detached, since getString needs an activity, or
        // when the view is not built yet.
        if (activity != null && mSyncInfo != null) {
            if (!syncActive) {
                String value = getString(R.string.never);
                // A stored value of 0, which is also the default when the key is missing, means no
                // sync has been recorded, so the text stays the "never" string.
                long millis = SyncUtils.getSyncPreferences(activity).getLong("sync_last_time", 0);
                if (millis > 0) {
                    // sync has occurred, use shorter format if it happened today
                    DateTimeUtils.Format format = DateTimeUtils.Format.SHORT_TIMEDATE;
                    // For example, a sync earlier today shows only a 12-hour time, while a sync
                    // yesterday uses the short time plus date format.
                    if (DateUtils.isToday(millis))
                        format = DateTimeUtils.Format.SHORT_TIME_12H;

                    value = DateTimeUtils.Format(DateTimeUtils.GetZoneDateTime(millis), format);
                }

                // Builds the label by wrapping last_sync in colon_string and then html_bold, and
                // joins it to the value with concat_two_strings. fromHtml then turns the bold
                // markup into styled text.
                value = getString(R.string.concat_two_strings,
                        getString(R.string.html_bold, getString(R.string.colon_string, getString(R.string.last_sync))),
                        value);
                mSyncInfo.setText(StringUtils.fromHtml(value));
            }
            else {
                // While a sync is active, the line shows the syncing string with an ellipsis, in
                // bold, and no time.
                String value = getString(R.string.html_bold, getString(R.string.elipsis, getString((R.string.syncing))));
                mSyncInfo.setText(StringUtils.fromHtml(value));
            }
        }
    }

    /**
     * The message text is set again on every call. The show argument only decides whether the
     * banner is visible or gone.
     */
    private void showConnectionError(boolean show) {
        String error = getResources().getString(R.string.error_message_sync_no_server_response);
        mErrorMessageLayout.setErrorMessageText(error);
        mErrorMessageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onRefresh() {
        // The banner is visible exactly when there is no active network connection.
        showConnectionError(!IOUtils.isActiveNetworkConnection(getActivity()));
    }

    @Override
    protected void onSyncStateChanged(SyncUtils.SyncState state, String broadcastType) {
        super.onSyncStateChanged(state, broadcastType);

        // States other than these three leave the status line and banner as they are.
        switch(state) {
            case ACTIV:
                updateSyncInfo(true);
                break;
            case DONE:
                updateSyncInfo(false);
                break;
            // After a failed sync the line goes back to the last successful time, and the banner
            // appears only if the network is missing.
            case ERROR:
                updateSyncInfo(false);
                showConnectionError(!IOUtils.isActiveNetworkConnection(getActivity()));
                break;
        }
    }
}
