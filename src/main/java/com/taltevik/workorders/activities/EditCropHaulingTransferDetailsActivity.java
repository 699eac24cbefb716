/*
 * Edits the details of one crop hauling transfer: the lot and bol numbers and quality metrics for
 * each side, plus a note and a scale ticket photo. It works on a copy of the transfer held by
 * CropHaulingHeaderManager and writes that copy back only when confirmed. onCreate closes the
 * screen when the manager has no last-modified transfer; otherwise setData copies it, fills the
 * inputs and starts a chain of loaders whose results build the quality metric views. A single pair
 * of lot/bol inputs serves both sides, and the origin/destination switch swaps cached values and
 * hints in and out of them while also choosing which metric container is shown. Header edits
 * arrive through onTransferChanged, which adopts the new transfer and restarts loaders or resets
 * fields. On confirm the header is validated, metric views are checked and copied into maps,
 * required metrics are enforced, and returnActivityResult copies everything into the shared
 * transfer and finishes with the visible section as the result.
 */
package com.taltevik.workorders.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.adapters.EditHaulingLoadAdapter;
import com.taltevik.workorders.data.Photo;
import com.taltevik.workorders.dialog.GranularDialog;
import com.taltevik.workorders.fragments.hauling.ScaleTicketPreviewFragment;
import com.taltevik.workorders.helpers.TakeAPhotoHelper;
import com.taltevik.workorders.model.KeyValue;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.QualityMetric;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferBase;
import com.taltevik.workorders.sync.multiplatform.NetworkWorkManager;
import com.taltevik.workorders.sync.multiplatform.UploadManager;
import com.taltevik.workorders.utils.BundleUtils;
import com.taltevik.workorders.views.DateTimePickerDialog;
import com.taltevik.workorders.views.QualityMetricView;
import com.taltevik.workorders.views.hauling.CropHaulingHeaderManager;
import com.taltevik.workorders.views.hauling.CropHaulingHeaderView;
import com.taltevik.workorders.views.hauling.CropHaulingLoaderManager;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularEditText;
import com.taltevik.workorders.vtl.GranularSwitch;
import com.taltevik.workorders.vtl.GranularTextView;
import com.taltevik.workorders.vtl.fragments.GranularDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

public class EditCropHaulingTransferDetailsActivity
        extends BaseActivity
        implements View.OnFocusChangeListener,
        View.OnClickListener,
        GranularSwitch.OnCheckedChangeListener,
        CropHaulingHeaderManager.CropHaulingHeaderListener,
        EditHaulingLoadAdapter.Callbacks,
        DateTimePickerDialog.NoticeDateTimePickerDialogListener,
        CropHaulingLoaderManager.OnLoadfinished {

    /**
     * onPhotoClick adds the preview fragment under this tag, and the close and back-press code
     * looks it up by the same tag, so both must keep using this one value.
     */
    private static final String SCALE_PREVIEW_FRAGMENT_TAG = "ScaleTicketFragmentTag";
    /**
     * Request code for the note editor; onActivityResult reads the "message" extra only for this
     * code with RESULT_OK.
     */
    private static final int CODE_EDIT_NOTE = 1001;
    /**
     * Passed to the photo helper both for a first photo and for a retake from the preview
     * fragment.
     */
    private static final int CODE_TAKE_PHOTO = 1002;

    private View mLotContainer;
    private GranularEditText mLotNumber;
    private View mGenerateLotNumber;

    private View mBolContainer;
    private GranularEditText mBolNumber;
    private View mGenerateBolNumber;

    /**
     * Note text: sent to the note editor, replaced from its result, shown by showMessage and
     * written to the transfer on confirm.
     */
    private String mMessage;
    /**
     * Load id taken from the destination group metrics, or an empty string when none is stored;
     * reloadField fills a lot or bol input from it.
     */
    private String mLoadId;

    /**
     * Built from the "type" extra's ordinal; it is passed to the header view and used for click
     * tracking.
     */
    private EditCropHaulingLoadActivity.HaulingLoadType mType;
    /**
     * Metrics offered for the current crop, filled by the quality metrics loader; while it is
     * empty no metric views are built and setSelectionEnabled skips the metric containers.
     */
    private List<QualityMetric> mAvailableQualityMetrics = new ArrayList<>();
    private LinearLayout mQualityMetricsToContainer;
    private LinearLayout mQualityMetricsFromContainer;
    private GranularTextView mEmptyQualityMetrics;
    /**
     * Maps a metric key to its value, and a unit key to a unit id, for each side; setData leaves
     * both non-null, displayQualityMetrics reads them and updateQualityMetrics writes them.
     */
    private HashMap<String, Object> mTransferFromQualityMetrics;
    private HashMap<String, Object> mTransferToQualityMetrics;

    private GranularButton mAddNote;
    private GranularTextView mNote;
    private LinearLayout mNoteContainer;

    private GranularButton mConfirmButton;

    private CropHaulingLoaderManager mLoaderManager;

    private CropHaulingHeaderView mCropHaulingHeaderView;

    private GranularSwitch mOriginDestinationSwitch;

    /**
     * Working copy of the transfer; onTransferChanged replaces it with the instance the header
     * manager passes in.
     */
    private Transfer mTransfer;
    private TakeAPhotoHelper mPhotoHelper = new TakeAPhotoHelper();

    /**
     * These value/hint pairs hold the lot and bol input state of whichever side is not on screen;
     * onCheckedChanged swaps them with the inputs. A non-empty hint with an empty value means the
     * field is saved as the use-load-id string (see retrieveValue).
     */
    private String mBolFromValue;
    private CharSequence mBolFromHint;

    private String mBolToValue;
    private CharSequence mBolToHint;

    private String mLotFromValue;
    private CharSequence mLotFromHint;

    private String mLotToValue;
    private CharSequence mLotToHint;

    private TextView mBolLabel;
    private TextView mLotLabel;

    /**
     * The previous transfer's header data restored from preferences; while it stays null,
     * onReusePreviousLoadInformation skips loading header data.
     */
    private Bundle mLastTransferBundle;


    // region Overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before the data check, so a screen that finishes right away still has
        // its content view.
        setContentView(R.layout.activity_edit_crop_hauling_transfer_details);

        // Every later step reads the manager's last-modified transfer, so without one the activity
        // finishes before any view is wired.
        if (!checkData()) {
            finish();
            return;
        }

        // A missing extra gives the first constant, and an ordinal outside the enum's range
        // throws. This must run before initViews, which hands the type to the header view.
        mType = EditCropHaulingLoadActivity.HaulingLoadType.values()[getIntent().getIntExtra("type", 0)];

        // initViews fills the view fields that setListeners and setData dereference, so this order
        // is required.
        initViews();
        setListeners();
        setData(getIntent());
        showMessage();
        // Keeps the soft keyboard hidden on entry even though the lot and bol inputs can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Registers for onTransferChanged and the other header callbacks; this pairs with
        // removeListener in onDestroy.
        CropHaulingHeaderManager.getInstance().addListener(this);
        Config.Mixpanel.ViewScreen(this, getString(R.string.screen_add_hauling_load_details));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CropHaulingHeaderManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restoring is tried on each resume until a bundle is found, so a resume with nothing
        // saved reads preferences again next time.
        if (mLastTransferBundle == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

            if (preferences.contains("last_hauling_transfer_details"))
                mLastTransferBundle = BundleUtils.RestoreFromPreferences(preferences, "last_hauling_transfer_details", KeyValue.class.getClassLoader());

            // Runs even when nothing was restored, so the header's reuse control always matches
            // the manager's current state.
            onReusePreviousLoadInformationStateChanged();
        }
    }

    /**
     * Looks up every view this screen uses. The header view gets this activity as its callbacks
     * plus mType, and the switch reports its changes to onCheckedChanged.
     */
    private void initViews() {
        // Lot & Bol Id
        mLotContainer = findViewById(R.id.lot_container);
        mLotNumber = findViewById(R.id.lot_number);
        mGenerateLotNumber = findViewById(R.id.generate_lot_number);

        mBolContainer = findViewById(R.id.bol_container);
        mBolNumber = findViewById(R.id.bol_number);
        mGenerateBolNumber = findViewById(R.id.generate_bol_number);

        // Quality Metrics
        mQualityMetricsToContainer = findViewById(R.id.quality_metrics_to_container);
        mQualityMetricsFromContainer = findViewById(R.id.quality_metrics_from_container);
        mEmptyQualityMetrics = findViewById(R.id.empty_quality_metrics);

        // Notes Layout
        mAddNote = findViewById(R.id.add_note);
        mNote = findViewById(R.id.note);
        mNoteContainer = findViewById(R.id.note_container);

        mConfirmButton = findViewById(R.id.confirm_button);
        mCropHaulingHeaderView = findViewById(R.id.header_view);

        if (mCropHaulingHeaderView != null) {
            mCropHaulingHeaderView.setCallbacks(this);
            mCropHaulingHeaderView.setHaulingType(mType);
        }

        mOriginDestinationSwitch = findViewById(R.id.origin_destination_switch);

        if (mOriginDestinationSwitch != null) {
            mOriginDestinationSwitch.setOnCheckedChangeListener(this);
        }

        mLotLabel = findViewById(R.id.lot_label);
        mBolLabel = findViewById(R.id.bol_label);
    }

    private void setListeners() {
        mLotContainer.setOnClickListener(this);
        // A container tap only passes focus to its input (see onClick), so the container's own
        // click sound is turned off.
        mLotContainer.setSoundEffectsEnabled(false);

        mLotNumber.setOnFocusChangeListener(this);
        mGenerateLotNumber.setOnClickListener(this);

        mBolContainer.setOnClickListener(this);
        mBolContainer.setSoundEffectsEnabled(false);

        mBolNumber.setOnFocusChangeListener(this);
        mGenerateBolNumber.setOnClickListener(this);

        mAddNote.setOnClickListener(this);
        mNoteContainer.setOnClickListener(this);

        mConfirmButton.setOnClickListener(this);
    }

    /**
     * True only when the header manager holds a last-modified transfer. setData copies that
     * transfer and returnActivityResult writes back into it.
     */
    private boolean checkData() {
        Transfer lastModifiedTransfer = CropHaulingHeaderManager.getInstance().getLastModifiedTransfer();

        return lastModifiedTransfer != null;
    }

    private void setData(Intent data) {
        // Edits go to a copy, so leaving with back discards them; returnActivityResult copies the
        // result into the manager's instance.
        mTransfer = new Transfer(CropHaulingHeaderManager.getInstance().getLastModifiedTransfer());

        List<Transfer> transfers = new ArrayList<>();
        transfers.add(mTransfer);

        // The loader manager gets a one-element list holding the working copy and sends its
        // results to the onLoadFinished overloads.
        mLoaderManager = new CropHaulingLoaderManager(this, getSupportLoaderManager(), mLoadId, transfers, this);

        mMessage = mTransfer.getNotes();
        // A null load id becomes an empty string so that reloadField can test it with isEmpty.
        if ((mLoadId = mTransfer.getTo().getGroupMetrics().getLoadId()) == null) {
            mLoadId = "";
        }

        // The reuse-previous-info control is shown only when the caller asks for it and the load
        // is not split.
        boolean reusePreviousInfoVisible = data.getBooleanExtra("reuse_previous_info_visible", false);

        boolean splitLoad = data.getBooleanExtra("split_load", false);
        mCropHaulingHeaderView.setSplitLoad(splitLoad);
        mCropHaulingHeaderView.setReusePreviousLoadInfoVisible(!splitLoad && reusePreviousInfoVisible);

        String activityTitle = data.getStringExtra("activity_title");
        // Falls back to the generic add-details title when the caller passes no title or an empty
        // one.
        setTitle(TextUtils.isEmpty(activityTitle) ? getString(R.string.add_details) : activityTitle);

        // If any link in the getter chain is missing, the exception is swallowed and the field
        // stays null. The null check below then puts an empty map in its place, so later puts need
        // no null checks.
        try {
            mTransferToQualityMetrics = mTransfer.getTo().getMetrics().getQualityMetrics();
        } catch (Exception ignored) {
        }

        if (mTransferToQualityMetrics == null)
            mTransferToQualityMetrics = new HashMap<>();

        try {
            mTransferFromQualityMetrics = mTransfer.getFrom().getMetrics().getQualityMetrics();
        } catch (Exception ignored) {
        }

        if (mTransferFromQualityMetrics == null)
            mTransferFromQualityMetrics = new HashMap<>();

        // Destination values go straight into the inputs because destination is the side shown
        // first, with the switch unchecked.
        if ((mLotToValue = getLotValue(Section.DESTINATION, mTransfer)) == null) {
            mLotToValue = "";
        }
        if ((mBolToValue = getBolValue(Section.DESTINATION, mTransfer)) == null) {
            mBolToValue = "";
        }

        // For example, if the stored destination lot equals the use_load_id string, the input is
        // left empty with that string as its hint and the cached value is cleared. retrieveValue
        // later turns the non-empty hint back into the same string.
        String useLoadId = getString(R.string.use_load_id);

        if (!TextUtils.isEmpty(mLotToValue)) {
            if (useLoadId.equals(mLotToValue)) {
                mLotNumber.setHint(useLoadId);
                mLotToHint = useLoadId;
                mLotToValue = "";
            } else {
                mLotNumber.setText(mLotToValue);
            }
        }

        if (!TextUtils.isEmpty(mBolToValue)) {
            if (useLoadId.equals(mBolToValue)) {
                mBolNumber.setHint(useLoadId);
                mBolToHint = useLoadId;
                mBolToValue = "";
            } else {
                mBolNumber.setText(mBolToValue);
            }
        }

        // Origin values only go into the caches; they reach the inputs when the switch flips to
        // origin.
        if ((mLotFromValue = getLotValue(Section.ORIGIN, mTransfer)) == null) {
            mLotFromValue = "";
        }

        if ((mBolFromValue = getBolValue(Section.ORIGIN, mTransfer)) == null) {
            mBolFromValue = "";
        }

        if (!TextUtils.isEmpty(mLotFromValue) && useLoadId.equals(mLotFromValue)) {
            mLotFromHint = useLoadId;
            mLotFromValue = "";
        }

        if (!TextUtils.isEmpty(mBolFromValue) && useLoadId.equals(mBolFromValue)) {
            mBolFromHint = useLoadId;
            mBolFromValue = "";
        }

        // The header is always bound in EDIT_DETAILS mode here, whatever mType holds.
        mCropHaulingHeaderView.setData(mTransfer, EditCropHaulingLoadActivity.HaulingLoadType.EDIT_DETAILS);

        // With a crop product chosen, enabling the inputs waits until the metric loader chain ends
        // (see onLoadFinished); without one it is decided now from header validation alone.
        if (mTransfer.getCropProduct() != null && !TextUtils.isEmpty(mTransfer.getCropProduct().getId())) {
            mLoaderManager.startLoader(R.string.crop_quality_metrics_loader, null);
            mLoaderManager.startLoader(R.string.hauling_base_crop_shrinkage_loader, null);
        } else {
            setSelectionEnabled(shouldEnableSelections(mTransfer));
        }

        // When the caller asks for the origin side, this checks the switch and calls
        // onCheckedChanged directly, so the destination text is cached and the origin cache is
        // shown.
        if (data.hasExtra("section")
                && Section.values()[data.getIntExtra("section", Section.DESTINATION.ordinal())] == Section.ORIGIN) {
            mOriginDestinationSwitch.setChecked(true);
            onCheckedChanged(true);
        }
    }

    /**
     * Returns the side's stored lot id when it is non-empty. Otherwise, if the transfer's UI
     * messages list "lot_id" among the fields that use the load id for that side, it returns the
     * use_load_id string; in every other case it returns null.
     */
    private String getLotValue(Section section, Transfer transfer) {
        String lotId = null;

        switch (section) {
            case ORIGIN:
                if (transfer.getFrom().getGroupMetrics() != null && !TextUtils.isEmpty(transfer.getFrom().getGroupMetrics().getLotId())) {
                    lotId = transfer.getFrom().getGroupMetrics().getLotId();
                } else if (transfer.getUiMessages() != null) {
                    List<String> useShrinkage = transfer.getUiMessages().getUseLoadIdIn(TransferBase.UiMessages.SelectionType.ORIGIN);
                    if (useShrinkage.contains("lot_id"))
                        lotId = getString(R.string.use_load_id);
                }

                break;

            case DESTINATION:
                if (transfer.getTo().getGroupMetrics() != null && !TextUtils.isEmpty(transfer.getTo().getGroupMetrics().getLotId())) {
                    lotId = transfer.getTo().getGroupMetrics().getLotId();
                } else if (transfer.getUiMessages() != null) {
                    List<String> useShrinkage = transfer.getUiMessages().getUseLoadIdIn(TransferBase.UiMessages.SelectionType.DESTINATION);
                    if (useShrinkage.contains("lot_id"))
                        lotId = getString(R.string.use_load_id);
                }

                break;
        }

        return lotId;
    }

    /**
     * Same lookup as getLotValue, but for the bol id and the "bol_id" entry.
     */
    private String getBolValue(Section section, Transfer transfer) {
        String bolId = null;

        switch (section) {
            case ORIGIN:
                if (transfer.getFrom().getGroupMetrics() != null && !TextUtils.isEmpty(transfer.getFrom().getGroupMetrics().getBolId())) {
                    bolId = transfer.getFrom().getGroupMetrics().getBolId();
                } else if (transfer.getUiMessages() != null) {
                    List<String> useShrinkage = transfer.getUiMessages().getUseLoadIdIn(TransferBase.UiMessages.SelectionType.ORIGIN);
                    if (useShrinkage.contains("bol_id"))
                        bolId = getString(R.string.use_load_id);
                }

                break;

            case DESTINATION:
                if (transfer.getTo().getGroupMetrics() != null && !TextUtils.isEmpty(transfer.getTo().getGroupMetrics().getBolId())) {
                    bolId = transfer.getTo().getGroupMetrics().getBolId();
                } else if (transfer.getUiMessages() != null) {
                    List<String> useShrinkage = transfer.getUiMessages().getUseLoadIdIn(TransferBase.UiMessages.SelectionType.DESTINATION);
                    if (useShrinkage.contains("bol_id"))
                        bolId = getString(R.string.use_load_id);
                }

                break;
        }

        return bolId;
    }
    // endregion

    // region private methods
    private boolean shouldEnableSelections(Transfer transfer) {
        // Turns header validation into a boolean: validate signals an incomplete transfer by
        // throwing IllegalArgumentException, and other exception types are not caught here.
        try {
            CropHaulingHeaderManager.validate(this, transfer);
            return true;
        } catch (IllegalArgumentException ignored) {
        }

        return false;
    }

    /**
     * Enables or greys out the lot and bol inputs and every metric view's input. Each child of
     * both metric containers is cast to QualityMetricView, so those containers may hold only views
     * added by displayQualityMetrics.
     */
    private void setSelectionEnabled(boolean enabled) {
        setEnabled(enabled, mBolContainer, mBolNumber);
        mGenerateBolNumber.setEnabled(enabled);

        setEnabled(enabled, mLotContainer, mLotNumber);
        mGenerateLotNumber.setEnabled(enabled);

        if (!mAvailableQualityMetrics.isEmpty()) {
            List<LinearLayout> qualityMetricsContainers = Arrays.asList(mQualityMetricsFromContainer, mQualityMetricsToContainer);

            for (LinearLayout container : qualityMetricsContainers)
                for (int i = 0; i < container.getChildCount(); i++) {
                    QualityMetricView QualityMetricView = (QualityMetricView) container.getChildAt(i);
                    setEnabled(enabled, QualityMetricView.getContainerView(), QualityMetricView.getValueView());
                }
        }
    }

    /**
     * When enabled, the inner view loses its background and the container gets the edit-text
     * frame. When disabled, both get the light grey colour, so the pair reads as one greyed block.
     */
    private void setEnabled(boolean enabled, View container, View view) {
        container.setEnabled(enabled);
        view.setEnabled(enabled);

        if (enabled) {
            view.setBackgroundResource(0);
            container.setBackground(ContextCompat.getDrawable(this, R.drawable.vtl_value_unit_edit_text_enabled));
        } else {
            container.setBackgroundResource(R.color.light_grey);
            view.setBackgroundResource(R.color.light_grey);
        }
    }

    @Override
    public void onCheckedChanged(boolean isOriginSelected) {
        if (isOriginSelected) {
            Config.Mixpanel.TapButton(this, getString(R.string.button_origin), getString(R.string.screen_add_hauling_load_details));
        } else {
            Config.Mixpanel.TapButton(this, getString(R.string.button_destination), getString(R.string.screen_add_hauling_load_details));
        }
        // If a crop product is chosen but it has no metrics, the empty notice replaces both
        // containers whichever side is selected.
        if (!TextUtils.isEmpty(mTransfer.getCropProductId()) && (mAvailableQualityMetrics == null || mAvailableQualityMetrics.isEmpty())) {
            mEmptyQualityMetrics.setVisibility(View.VISIBLE);
            mQualityMetricsToContainer.setVisibility(View.GONE);
            mQualityMetricsFromContainer.setVisibility(View.GONE);
        } else {
            mEmptyQualityMetrics.setVisibility(View.GONE);
            if (isOriginSelected) {
                mQualityMetricsToContainer.setVisibility(View.GONE);
                mQualityMetricsFromContainer.setVisibility(View.VISIBLE);
            } else {
                mQualityMetricsToContainer.setVisibility(View.VISIBLE);
                mQualityMetricsFromContainer.setVisibility(View.GONE);
            }
        }

        // The inputs still hold the side being left, so they are saved into that side's cache
        // before the selected side's cache is loaded. For example, switching to origin copies the
        // typed destination lot into mLotToValue and then shows mLotFromValue with its hint.
        if (isOriginSelected) {
            mBolToValue = mBolNumber.getText().toString();
            mLotToValue = mLotNumber.getText().toString();
            mBolToHint = mBolNumber.getHint();
            mLotToHint = mLotNumber.getHint();
            mBolNumber.setText(mBolFromValue);
            mLotNumber.setText(mLotFromValue);
            mBolNumber.setHint(mBolFromHint);
            mLotNumber.setHint(mLotFromHint);
        } else {
            mBolFromValue = mBolNumber.getText().toString();
            mLotFromValue = mLotNumber.getText().toString();
            mBolFromHint = mBolNumber.getHint();
            mLotFromHint = mLotNumber.getHint();
            mBolNumber.setText(mBolToValue);
            mLotNumber.setText(mLotToValue);
            mBolNumber.setHint(mBolToHint);
            mLotNumber.setHint(mLotToHint);
        }

        updateViewsPrefix();
    }

    /**
     * Labels say origin when the switch is checked and destination otherwise, matching the side
     * whose values the inputs hold.
     */
    private void updateViewsPrefix() {
        if (mOriginDestinationSwitch.isChecked()) {
            mLotLabel.setText(R.string.origin_lot_number);
            mBolLabel.setText(R.string.origin_bol_number);
        } else {
            mLotLabel.setText(R.string.destination_lot_number);
            mBolLabel.setText(R.string.destination_bol_number);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the container focuses the input, opens the keyboard and puts the cursor
            // after the existing text.
            case R.id.lot_container: {
                requestFocusShowKeyboard(mLotNumber);
                mLotNumber.setSelection(mLotNumber.getText().toString().length());
                break;
            }
            // Generate fills the input with the load id, or clears it and shows the use-load-id
            // hint when there is no load id.
            case R.id.generate_lot_number: {
                closeKeyboard(view);
                reloadField(mLotNumber);
                break;
            }
            case R.id.bol_container: {
                requestFocusShowKeyboard(mBolNumber);
                mBolNumber.setSelection(mBolNumber.getText().toString().length());
                break;
            }
            case R.id.generate_bol_number: {
                closeKeyboard(view);
                reloadField(mBolNumber);
                break;
            }
            // Both the add button and an existing note open the editor, seeded with the current
            // note.
            case R.id.add_note:
            case R.id.note_container: {
                closeKeyboard(view);
                startNewMessageActivity(mMessage);
                break;
            }
            // Order matters here. Header validation comes first and throws a message shown to the
            // user. Next each metric view runs its own check, and then the view values are copied
            // into the maps before the required-metric check reads those maps.
            case R.id.confirm_button: {
                closeKeyboard(view);

                try {
                    CropHaulingHeaderManager.validate(this, mTransfer);

                    if (postValidateQualityMetrics()) {
                        updateQualityMetrics(Section.ORIGIN);
                        updateQualityMetrics(Section.DESTINATION);

                        // Destination is checked first and origin only when destination passes, so
                        // the dialog names the first side with a missing required metric.
                        String origin = getString(R.string.destination);
                        String errorMessage = QualityMetricView.validateQualityMetrics(mTransferToQualityMetrics, getRequiredQualityMetrics());

                        if (TextUtils.isEmpty(errorMessage)) {
                            origin = getString(R.string.origin);
                            errorMessage = QualityMetricView.validateQualityMetrics(mTransferFromQualityMetrics, getRequiredQualityMetrics());
                        }

                        if (TextUtils.isEmpty(errorMessage)) {
                            returnActivityResult();
                        } else {
                            GranularDialogFragment.newInstance(null,
                                    getString(R.string.hauling_quality_metric_missing, origin, errorMessage),
                                    getString(R.string.ok), null, null, null)
                                    .show(getSupportFragmentManager(), "dialog");
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // The validation message is shown below a bold error heading.
                    GranularDialogFragment.newInstance(null,
                            getString(R.string.concat_two_strings_line_break, getString(R.string.html_bold, getString(R.string.error)), e.getMessage()),
                            getString(R.string.ok), null, null, null, true)
                            .show(getSupportFragmentManager(), "dialog");
                }
                break;
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus clears the hint, which also drops the use-load-id marker: unless text is
        // typed, retrieveValue then yields an empty string for that field on save.
        if (hasFocus) {
            showKeyboard(view);

            switch (view.getId()) {
                case R.id.lot_number: {
                    mLotNumber.setHint("");
                    mLotNumber.setSelection(mLotNumber.getText().toString().length());
                    break;
                }
                case R.id.bol_number: {
                    mBolNumber.setHint("");
                    mBolNumber.setSelection(mBolNumber.getText().toString().length());
                    break;
                }
            }
        } else {
            // Losing focus hides the keyboard and clears focus from whichever view in the window
            // holds it.
            clearFocusCloseKeyboard(view);
        }
    }

    private void returnActivityResult() {
        // The visible side's inputs are not in its cache yet, so they are captured first; the
        // writes below then read all four cached pairs.
        if (mOriginDestinationSwitch.isChecked()) {
            mBolFromValue = mBolNumber.getText().toString();
            mLotFromValue = mLotNumber.getText().toString();
            mBolFromHint = mBolNumber.getHint();
            mLotFromHint = mLotNumber.getHint();
        } else {
            mBolToValue = mBolNumber.getText().toString();
            mLotToValue = mLotNumber.getText().toString();
            mBolToHint = mBolNumber.getHint();
            mLotToHint = mLotNumber.getHint();
        }

        // Both sides' group metrics and metrics objects are written unconditionally, so they must
        // exist on the transfer at this point.
        mTransfer.getTo().getGroupMetrics().setBolId(retrieveValue(mBolToValue, mBolToHint));
        mTransfer.getTo().getGroupMetrics().setLotId(retrieveValue(mLotToValue, mLotToHint));

        mTransfer.getFrom().getGroupMetrics().setBolId(retrieveValue(mBolFromValue, mBolFromHint));
        mTransfer.getFrom().getGroupMetrics().setLotId(retrieveValue(mLotFromValue, mLotFromHint));

        mTransfer.setNotes(mMessage);
        mTransfer.getTo().getMetrics().setQualityMetrics(mTransferToQualityMetrics);

        mTransfer.getFrom().getMetrics().setQualityMetrics(mTransferFromQualityMetrics);

        // Copies the working transfer into the manager's shared instance so the calling screen
        // sees the edits; the result intent itself carries only the section.
        CropHaulingHeaderManager.getInstance().getLastModifiedTransfer().copy(mTransfer);

        Intent resultData = new Intent();
        // The Section ordinal lets the caller know which side was on screen when the user
        // confirmed.
        resultData.putExtra("section", (mOriginDestinationSwitch.isChecked() ? Section.ORIGIN : Section.DESTINATION).ordinal());
        setResult(android.app.Activity.RESULT_OK, resultData);

        finish();
    }

    private void requestFocusShowKeyboard(View view) {
        view.requestFocus();
        showKeyboard(view);
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Uses the window's currently focused view rather than the view passed in, so the keyboard
     * closes and focus clears even if another view took focus.
     */
    private void clearFocusCloseKeyboard(View view) {
        View rootView = view.getRootView();
        if (rootView != null) {
            View focusedView = rootView.findFocus();
            if (focusedView != null) {
                closeKeyboard(focusedView);
                focusedView.clearFocus();
            }
        }
    }

    private void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * With a load id the input gets it as text; without one the text is cleared and the
     * use-load-id hint is set, so saving stores the use_load_id string.
     */
    private void reloadField(GranularEditText editText) {
        if (TextUtils.isEmpty(mLoadId)) {
            editText.setText("");
            editText.setHint(R.string.use_load_id);
        } else {
            editText.setText(mLoadId);
        }
    }

    /**
     * The value wins when it is non-empty; otherwise any non-empty hint yields the use_load_id
     * string, and nothing yields an empty string. For example, ("", "Use load id") gives the
     * use_load_id string, and (null, null) gives "".
     */
    private String retrieveValue(String value, CharSequence hint) {
        if (value != null && value.length() > 0)
            return value;

        if (hint != null && hint.length() != 0)
            return getString(R.string.use_load_id);

        return "";
    }

    /**
     * The note is passed only when present, so the editor opens blank for a new note.
     */
    private void startNewMessageActivity(String message) {
        Intent intent = new Intent(this, NewMessageActivity.class);
        intent.putExtra("action", NewMessageActivity.ACTION_CREATE_TRANSFER_NOTE);

        if (message != null) {
            intent.putExtra("message", message);
        }

        startActivityForResult(intent, CODE_EDIT_NOTE);
    }
    // endregion

    // region activity callbacks
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes first to the header manager, which handles its selection screens, then
        // to the photo helper, then to the note check below.
        super.onActivityResult(requestCode, resultCode, data);

        CropHaulingHeaderManager.getInstance().onActivityResult(this, requestCode, resultCode, data);

        // When a new scale ticket arrives, any old one is deleted before it is replaced, and the
        // header is refreshed to show the new photo.
        mPhotoHelper.getPhotoFromActivityResultAsync(this, requestCode, resultCode, photo -> {
            if (photo != null && mTransfer != null) {
                Photo oldPhoto = mTransfer.getScaleTicket();
                if (oldPhoto != null) {
                    mPhotoHelper.deletePhotoAsync(oldPhoto);
                }

                mTransfer.setScaleTicket(photo);
                mCropHaulingHeaderView.refreshView();
            }

            return Unit.INSTANCE;
        });

        if (resultCode == RESULT_OK && requestCode == CODE_EDIT_NOTE) {
            // An OK result from the note editor is expected to carry an intent; the note text is
            // then replaced and redisplayed.
            mMessage = data.getStringExtra("message");
            showMessage();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // This also runs for a preview fragment that the fragment manager re-creates, so the
        // listener is attached again after recreation. The check uses exact class equality, so
        // subclasses are not matched.
        if (fragment.getClass() == ScaleTicketPreviewFragment.class) {
            ((ScaleTicketPreviewFragment) fragment).setOnActionListener(scaleTicketCallback);
        }
    }

    private void closeScaleTicketPreviewFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SCALE_PREVIEW_FRAGMENT_TAG);
        if (fragment != null) {
            // Committing with state loss lets the preview close even after the activity's state
            // has been saved, for example from a callback that arrives late.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private boolean isScaleTicketFragmentPresent() {
        return getSupportFragmentManager().findFragmentByTag(SCALE_PREVIEW_FRAGMENT_TAG) != null;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open scale ticket preview and only then leaves the screen.
        if (isScaleTicketFragmentPresent()) {
            closeScaleTicketPreviewFragment();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A non-empty note replaces the add button with the note text; a null or empty note shows the
     * add button again.
     */
    private void showMessage() {
        if (mMessage != null && !mMessage.isEmpty()) {
            mAddNote.setVisibility(View.GONE);
            mNoteContainer.setVisibility(View.VISIBLE);
            mNote.setText(mMessage);
        } else {
            mAddNote.setVisibility(View.VISIBLE);
            mNoteContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Up either rebuilds the parent task when this screen is outside it, or returns to the
        // existing parent by clearing the activities above it.
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
                finish();
            } else {
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                NavUtils.navigateUpTo(this, upIntent);
            }

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * The single-result and save callbacks are not used by this screen.
     */
    @Override
    public void onLoadFinished(int loaderId) {

    }

    @Override
    public void onLoadFinished(int loaderId, DBManageable data) {

    }

    @Override
    public void onSaveLoad() {

    }

    @Override
    public void onLoadFinished(int loaderId, List<DBManageable> data) {
        // The loaders form a chain: crop metrics, then the metric definitions, then (only when
        // needed) the units. Each branch that ends the chain rebuilds both metric containers,
        // decides whether the inputs are enabled and rebinds the header.
        switch (loaderId) {
            case R.string.crop_quality_metrics_loader: {
                // An empty crop metric list ends the chain early: the keyboard's Done goes on the
                // bol input, and old views, values and available metrics are cleared before the
                // empty state is shown.
                if (!data.isEmpty())
                    mLoaderManager.startLoader(R.string.quality_metrics_loader, null);
                else {
                    handleNavigationDone(mBolNumber);
                    clearQualityMetrics();
                    // Enable all qualities metric related views
                    displayQualityMetrics(!mAvailableQualityMetrics.isEmpty(), Section.ORIGIN);
                    displayQualityMetrics(!mAvailableQualityMetrics.isEmpty(), Section.DESTINATION);
                    setSelectionEnabled(shouldEnableSelections(mTransfer));
                    mCropHaulingHeaderView.setData(mTransfer, EditCropHaulingLoadActivity.HaulingLoadType.EDIT_DETAILS);
                }

                break;
            }

            case R.string.quality_metrics_loader: {
                // A new list replaces the old one, so metrics from an earlier crop never mix with
                // the new ones.
                mAvailableQualityMetrics = new ArrayList<>();
                boolean hasMeasurementUnit = false;

                if (!data.isEmpty()) {
                    for (DBManageable item : data) {
                        QualityMetric qualityMetric = (QualityMetric) item;
                        mAvailableQualityMetrics.add(qualityMetric);
                        if (!TextUtils.isEmpty(qualityMetric.getQualityMetricUnit())) {
                            hasMeasurementUnit = true;
                        }
                    }
                } else {
                    handleNavigationDone(mBolNumber);
                    clearQualityMetrics();
                }

                // The units loader runs only when at least one metric names a unit key; otherwise
                // the views are built now.
                if (hasMeasurementUnit) {
                    mLoaderManager.startLoader(R.string.quality_metric_units_loader, null);
                } else {
                    // Enable all qualities metric related views
                    displayQualityMetrics(!mAvailableQualityMetrics.isEmpty(), Section.ORIGIN);
                    displayQualityMetrics(!mAvailableQualityMetrics.isEmpty(), Section.DESTINATION);
                    setSelectionEnabled(shouldEnableSelections(mTransfer));
                    mCropHaulingHeaderView.setData(mTransfer, EditCropHaulingLoadActivity.HaulingLoadType.EDIT_DETAILS);
                }

                break;
            }

            case R.string.quality_metric_units_loader: {
                // Each unit entry is attached as the child of every metric whose unit key equals
                // the entry's key; exceptions for a single pair are swallowed and the loop
                // continues.
                if (!data.isEmpty()) {
                    for (DBManageable item : data) {
                        QualityMetric qualityMetricUnit = (QualityMetric) item;

                        for (QualityMetric qualityMetric : mAvailableQualityMetrics) {
                            try {
                                if (TextUtils.equals(qualityMetric.getQualityMetricUnit(), qualityMetricUnit.getQualityMetricKey())) {
                                    qualityMetric.setQualityMetricChild(qualityMetricUnit);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                // Enable all qualities metric related views
                displayQualityMetrics(!mAvailableQualityMetrics.isEmpty(), Section.ORIGIN);
                displayQualityMetrics(!mAvailableQualityMetrics.isEmpty(), Section.DESTINATION);
                setSelectionEnabled(shouldEnableSelections(mTransfer));
                mCropHaulingHeaderView.setData(mTransfer, EditCropHaulingLoadActivity.HaulingLoadType.EDIT_DETAILS);
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(int loaderId) {
        mQualityMetricsFromContainer.removeAllViews();
        mQualityMetricsFromContainer.setVisibility(View.GONE);

        mQualityMetricsToContainer.removeAllViews();
        mQualityMetricsToContainer.setVisibility(View.GONE);
    }

    @Override
    public void onPhotosLoaded() {
        if (mCropHaulingHeaderView != null) {
            mCropHaulingHeaderView.refreshView();
        }
    }


    /**
     * Rebuilds one side's metric views from the available metrics, prefilling each view's value
     * and unit id from that side's map. The container becomes visible only when its side is
     * selected; when disabled with a crop product chosen, the empty notice is shown instead.
     */
    private void displayQualityMetrics(boolean enabled, Section section) {
        LinearLayout container = section == Section.ORIGIN ? mQualityMetricsFromContainer : mQualityMetricsToContainer;
        HashMap<String, Object> qualityMetrics = section == Section.ORIGIN ? mTransferFromQualityMetrics : mTransferToQualityMetrics;
        String side = section == Section.ORIGIN ? getString(R.string.origin) : getString(R.string.destination);
        container.removeAllViews();

        if (enabled) {
            for (QualityMetric qualityMetric : mAvailableQualityMetrics) {
                QualityMetricView QualityMetricView = new QualityMetricView(this);
                QualityMetricView.setAttributes(qualityMetric, side);

                if (qualityMetrics != null && qualityMetrics.size() > 0) {
                    // The value is stored under the metric key and the unit id under the metric's
                    // unit key, the same keys updateQualityMetrics writes.
                    String value = qualityMetrics.get(qualityMetric.getQualityMetricKey()) != null ? qualityMetrics.get(qualityMetric.getQualityMetricKey()).toString() : null;
                    String unitId = qualityMetrics.get(qualityMetric.getQualityMetricUnit()) != null ? qualityMetrics.get(qualityMetric.getQualityMetricUnit()).toString() : null;
                    QualityMetricView.load(value, unitId);
                }

                // Only the last metric view's input gets the Done keyboard action.
                if (mAvailableQualityMetrics.indexOf(qualityMetric) == mAvailableQualityMetrics.size() - 1) {
                    handleNavigationDone(QualityMetricView.getValueView());
                }

                container.addView(QualityMetricView);
            }

            if (section == Section.ORIGIN && mOriginDestinationSwitch.isChecked() ||
                    section == Section.DESTINATION && !mOriginDestinationSwitch.isChecked()) {
                container.setVisibility(View.VISIBLE);
                mEmptyQualityMetrics.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(mTransfer.getCropProductId())) {
            container.setVisibility(View.GONE);
            mEmptyQualityMetrics.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties both containers, the two value maps and the available list, so values for a previous
     * crop cannot be saved with the new one.
     */
    private void clearQualityMetrics() {
        mQualityMetricsFromContainer.removeAllViews();
        mQualityMetricsToContainer.removeAllViews();

        mTransferFromQualityMetrics.clear();
        mTransferToQualityMetrics.clear();
        mAvailableQualityMetrics.clear();
    }

    /**
     * Clears both sides' cached lot and bol values and hints and empties the inputs; retrieveValue
     * treats the nulls as empty and saves "".
     */
    private void resetLotAndBolValues() {
        mLotFromValue = null;
        mBolFromValue = null;
        mLotFromHint = null;
        mBolFromHint = null;

        mLotToValue = null;
        mBolToValue = null;
        mLotToHint = null;
        mBolToHint = null;

        mBolNumber.setText("");
        mLotNumber.setText("");
    }

    /**
     * Returns false at the first metric view whose own check fails, checking the origin views
     * before the destination views.
     */
    private boolean postValidateQualityMetrics() {
        List<LinearLayout> qualityMetricsContainers = Arrays.asList(mQualityMetricsFromContainer, mQualityMetricsToContainer);

        for (LinearLayout container : qualityMetricsContainers)
            for (int i = 0; i < container.getChildCount(); i++) {
                QualityMetricView QualityMetricView = (QualityMetricView) container.getChildAt(i);

                if (!QualityMetricView.postValidate())
                    return false;
            }

        return true;
    }

    /**
     * Copies one side's metric view values into that side's map, converting each value by the
     * view's validation type.
     */
    private void updateQualityMetrics(Section section) {
        HashMap<String, Object> qualityMetrics = section == Section.ORIGIN ? mTransferFromQualityMetrics : mTransferToQualityMetrics;
        LinearLayout container = section == Section.ORIGIN ? mQualityMetricsFromContainer : mQualityMetricsToContainer;

        // Any exception, such as a number that does not parse, ends the loop silently; entries put
        // before the failure stay in the map.
        try {

            if (qualityMetrics == null) {
                qualityMetrics = new HashMap<>();

                if (section == Section.ORIGIN)
                    mTransferFromQualityMetrics = qualityMetrics;
                else
                    mTransferToQualityMetrics = qualityMetrics;
            }

            for (int i = 0; i < container.getChildCount(); i++) {
                QualityMetricView QualityMetricView = (QualityMetricView) container.getChildAt(i);

                switch (QualityMetricView.getValidationType()) {
                    // For example, "12.5" in a percent field is stored as 0.125, while a plain
                    // float is stored unchanged. An empty input stores the key with a null value.
                    case "float":
                        Double doubleValue = null;
                        if (!TextUtils.isEmpty(QualityMetricView.getValue())) {
                            doubleValue = Double.parseDouble(QualityMetricView.getValue());

                            if ("percent".equals(QualityMetricView.getVisualType()))
                                doubleValue = doubleValue / 100;
                        }

                        qualityMetrics.put(QualityMetricView.getKey(), doubleValue);
                        break;

                    // Integer and unit fields are parsed as ints, with an empty input stored as
                    // null.
                    case "integer":
                    case "unit":
                        Integer intValue = null;
                        if (!TextUtils.isEmpty(QualityMetricView.getValue()))
                            intValue = Integer.parseInt(QualityMetricView.getValue());

                        qualityMetrics.put(QualityMetricView.getKey(), intValue);
                        break;

                    case "string":
                        String stringValue = null;
                        if (!TextUtils.isEmpty(QualityMetricView.getValue()))
                            stringValue = QualityMetricView.getValue();

                        qualityMetrics.put(QualityMetricView.getKey(), stringValue);
                        break;
                }

                // The unit id goes under the view's unit key, next to the value stored under the
                // metric key.
                if (!TextUtils.isEmpty(QualityMetricView.getUnitId()))
                    qualityMetrics.put(QualityMetricView.getUnit(), QualityMetricView.getUnitId());
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Filters the available metrics down to those whose validation is marked required, preserving
     * their order.
     */
    private List<QualityMetric> getRequiredQualityMetrics() {
        List<QualityMetric> result = new ArrayList<>();

        for (QualityMetric qualityMetric : mAvailableQualityMetrics) {
            if (qualityMetric.getValidation().getRequired()) {
                result.add(qualityMetric);
            }
        }

        return result;
    }

    private void handleNavigationDone(GranularEditText editText) {
        // Sets the Done keyboard action; pressing Done hides the keyboard through the bol input's
        // window token, and the listener returns false, so default handling still runs.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                closeKeyboard(mBolNumber);
            }
            return handled;
        });
    }
    // endregion

    // region enums
    public enum Section {
        /**
         * Ordinals travel in the "section" intent extra both into and out of this screen, so the
         * order of the constants is part of that contract.
         */
        ORIGIN,
        DESTINATION
    }
    // endregion

    // region crop hauling header manager callbacks
    @Override
    public void onTransferChanged(Transfer transfer, int viewId) {
        // Adopts the transfer passed by the header manager as the working transfer and rebinds the
        // header before reacting to the changed field.
        mTransfer = transfer;
        mCropHaulingHeaderView.setData(transfer, EditCropHaulingLoadActivity.HaulingLoadType.EDIT_DETAILS);

        // viewId identifies which header field changed
        switch (viewId) {
            case 2: {
                // Restarts the metric loader chain when the transfer has a crop product; otherwise
                // only the enabled state is recomputed.
                if (mTransfer.getCropProduct() != null && !TextUtils.isEmpty(mTransfer.getCropProduct().getId())) {
                    mLoaderManager.startLoader(R.string.crop_quality_metrics_loader, null);
                } else {
                    setSelectionEnabled(shouldEnableSelections(transfer));
                }
                break;
            }

            case 3: {
                // The origin storage container id is sent to the bin-specific shrink loader, and
                // the bundle stays empty when there is no container.
                Bundle bundle = new Bundle();
                if (transfer.getFrom().getStorageContainer() != null) {
                    bundle.putString("storage_container_id", transfer.getFrom().getStorageContainer().getId());
                }
                mLoaderManager.startLoader(R.string.hauling_bin_specific_shrink_loader, bundle);
                setSelectionEnabled(shouldEnableSelections(transfer));
                break;
            }

            case 4: {
                // Same as the case above, but for the destination storage container.
                Bundle bundle = new Bundle();
                if (transfer.getTo().getStorageContainer() != null) {
                    bundle.putString("storage_container_id", transfer.getTo().getStorageContainer().getId());
                }
                mLoaderManager.startLoader(R.string.hauling_bin_specific_shrink_loader, bundle);
                setSelectionEnabled(shouldEnableSelections(transfer));
                break;
            }

            case 1: {
                // Clears the lot and bol values and hints for both sides before re-checking
                // whether the inputs may be enabled.
                resetLotAndBolValues();
                setSelectionEnabled(shouldEnableSelections(transfer));
                break;
            }
        }
    }

    @Override
    public void onSelectTransferDate(Transfer transfer) {
        // Header taps are passed to the header manager, which opens the pickers; their results
        // return through onActivityResult and the dialog click forwarding below.
        CropHaulingHeaderManager.getInstance().showDateTimePickerDialog(this, transfer);
    }

    @Override
    public void onSelectProductionCycle(Transfer transfer) {
        CropHaulingHeaderManager.getInstance().startProductionCycleSelectionActivity(this, transfer);
    }

    @Override
    public void onSelectCropType(Transfer transfer) {
        CropHaulingHeaderManager.getInstance().startCropSelectionActivity(this, transfer);
    }

    @Override
    public void onSelectOrigin(Transfer transfer) {
        CropHaulingHeaderManager.getInstance().startOriginSelectionActivity(this, transfer);
        mType.trackUserClick("origin");
    }

    @Override
    public void onSelectDestination(Transfer transfer) {
        CropHaulingHeaderManager.getInstance().startDestinationSelectionActivity(this, transfer);
        mType.trackUserClick("destination");
    }

    @Override
    public void onSelectOperator(Transfer transfer) {
        CropHaulingHeaderManager.getInstance().startOperatorSelectionActivity(this, transfer);
        mType.trackUserClick("operator");
    }

    @Override
    public void onSelectEquipment(Transfer transfer) {
        CropHaulingHeaderManager.getInstance().startEquipmentSelectionActivity(this, transfer);
    }

    @Override
    public void onSelectContract(Transfer transfer) {
        CropHaulingHeaderManager.getInstance().startContractSelectionActivity(this, transfer);
    }

    @Override
    public void onSelectTakePhoto() {
        // Starts the camera for a scale ticket and closes the preview if it is open.
        mPhotoHelper.takePhotoFromActivity(this, CODE_TAKE_PHOTO);
        mType.trackUserClick("add_photo");
        closeScaleTicketPreviewFragment();
    }

    @Override
    public void onPhotoClick(Transfer transfer) {
        // Shows the scale ticket preview over the whole content area under the shared tag; the
        // transfer must already have a scale ticket.
        ScaleTicketPreviewFragment scaleTicketPreviewFragment =
                ScaleTicketPreviewFragment.getInstance(transfer.getId(),
                        transfer.getScaleTicket().getFile_path(),
                        transfer.getScaleTicket().getUrl());
        getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, scaleTicketPreviewFragment, SCALE_PREVIEW_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Date-time dialog clicks go to the header manager, which owns the dialog's state.
        CropHaulingHeaderManager.getInstance().onDialogPositiveClick(dialog);
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        CropHaulingHeaderManager.getInstance().onDialogNegativeClick(dialog);
    }

    @Override
    public void onReusePreviousLoadInformation(Transfer transfer) {
        // Without a saved bundle only the disabling and reload steps below run.
        if (mLastTransferBundle != null) {
            CropHaulingHeaderManager.getInstance().loadHeaderViewData(transfer, mLastTransferBundle);

            Config.Mixpanel.TapButton(this, getString(R.string.button_reuse_previous_load_information), getString(R.string.screen_add_hauling_load_details));
        }

        // Reuse is offered once: it is disabled and the production cycle loader is restarted for
        // the loaded data.
        CropHaulingHeaderManager.getInstance().setReusePreviousLoadInformationEnabled(false);
        mLoaderManager.startLoader(R.string.hauling_production_cycle_loader, null);

        mType.trackUserClick("reuse_previous_load");
    }

    @Override
    public void onReusePreviousLoadInformationStateChanged() {
        // For split loads the reuse control is never updated here.
        if (mCropHaulingHeaderView != null && !mCropHaulingHeaderView.isSplitLoad()) {
            mCropHaulingHeaderView.setReusePreviousLoadInfoEnabled(CropHaulingHeaderManager.getInstance().getReusePreviousLoadInformation());
        }
    }
    // endregion

    // region take photo callback
    private ScaleTicketPreviewFragment.OnScaleTicketActionListener scaleTicketCallback = new ScaleTicketPreviewFragment.OnScaleTicketActionListener() {
        @Override
        public void retakePhotoFor(String transferId) {
            // A retake uses the same request code as a first photo, so onActivityResult replaces
            // the current scale ticket.
            mPhotoHelper.takePhotoFromActivity(EditCropHaulingTransferDetailsActivity.this, CODE_TAKE_PHOTO);
            closeScaleTicketPreviewFragment();
        }

        @Override
        public void deletePhotoFrom(String transferId) {
            // After confirmation, the photo file is deleted and a DeletePhoto upload job is
            // scheduled only when the preview's transfer id matches the working transfer. The
            // scale ticket reference is cleared in either case.
            new GranularDialog.Builder()
                    .setTitle(R.string.delete_photo_title)
                    .setMessage(R.string.delete_photo_message)
                    .setPositiveButton(R.string.delete_photo_positive, (dialog, which) -> {
                        if (mTransfer != null) {
                            if (!TextUtils.isEmpty(transferId) && TextUtils.equals(transferId, mTransfer.getId())) {
                                mPhotoHelper.deletePhotoAsync(mTransfer.getScaleTicket());
                                NetworkWorkManager.scheduleWorkFor(UploadManager.UploadType.DeletePhoto);
                            }

                            mTransfer.setScaleTicket(null);
                            mCropHaulingHeaderView.refreshView();
                        }

                        closeScaleTicketPreviewFragment();

                        return Unit.INSTANCE;
                    })
                    .setNegativeButton(R.string.delete_photo_negative, null)
                    .build()
                    .show(EditCropHaulingTransferDetailsActivity.this);
        }

        @Override
        public void toolbarVisibility(boolean visible) {
            // Lets the preview hide or show the action bar; nothing happens when the activity has
            // none.
            if (getSupportActionBar() != null) {
                if (visible) {
                    getSupportActionBar().show();
                } else {
                    getSupportActionBar().hide();
                }
            }
        }

        @Override
        public void backButtonPressed() {
            // The preview's own back button closes it the same way the system back does.
            closeScaleTicketPreviewFragment();
        }
    };
    // endregion
}
