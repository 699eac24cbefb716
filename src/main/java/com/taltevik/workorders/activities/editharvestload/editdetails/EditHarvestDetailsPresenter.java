/*
 * Backs a harvest-transfer details screen: it reads lot, bol, note and quality-metric values from
 * a fragment argument Bundle, shows them through the view, and returns the edits as a result
 * Intent. loadArguments must run before start(), because start() reads mTransferType and
 * mCropProductId. For a TO_LOCATION transfer, start() asks the loader manager for metric
 * definitions, and dataLoaded() turns them into QualityMetricView rows, first attaching unit
 * metrics when any are needed. On confirm, the rows are post-validated, copied into
 * mTransferQualityMetrics and checked against the required metrics before returnResult() packs
 * everything for the view.
 */
package com.taltevik.workorders.activities.editharvestload.editdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.NewMessageActivity;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerWorkOrder;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.QualityMetric;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.views.QualityMetricView;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

@PerWorkOrder
public class EditHarvestDetailsPresenter implements EditHarvestDetailsContract.Presenter, DependencyLoaderManager.OnDataLoadedListener {

    /**
     * Request code for the note editor; onActivityResult accepts a result only when it carries
     * this code.
     */
    private final static int CODE_EDIT_NOTE = 100;

    @Inject
    EditHarvestDetailsContract.View mView;

    @FromActivity
    @Inject
    Context mContext;

    @Inject
    Bus mBus;

    @FromFragment
    @Inject
    DependencyLoaderManager mDependencyLoaderManager;

    private String mCropProductId;
    private String mMessage;
    private String mLoadId;

    /**
     * Maps each metric key to its value, and each unit name to the chosen unit id. It is seeded
     * from the arguments, written by updateQualityMetrics and read back by getViewModels.
     */
    private HashMap<String, Object> mTransferQualityMetrics = new HashMap<>();
    /**
     * Metric definitions from the quality metrics loader. They drive the view rows, the
     * required-metric check and the emptiness check in returnResult.
     */
    private List<QualityMetric> mAvailableQualityMetrics = new ArrayList<>();
    private EditHarvestDetailsContract.TransferType mTransferType;
    /**
     * When false, onFinish receives a null result Intent.
     */
    private boolean mEmbedded;


    @Inject
    public EditHarvestDetailsPresenter() {
    }

    /**
     * Keys here must match the ones loadArguments reads. An empty or null optional value is left
     * out, so loadArguments falls back to "" or an empty map. The transfer type is stored as its
     * ordinal, so reordering the enum constants changes what a stored Bundle means.
     */
    public static Bundle GetArgsForFragment(boolean embedded, EditHarvestDetailsContract.TransferType transferType, String cropProductId, String message, String loadId, HashMap<String, Object> qualityMetrics, String lotId, String bolId) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("embedded", embedded);
        arguments.putInt("transfer_type", transferType.ordinal());
        arguments.putString("crop_product_id", cropProductId);

        if(!TextUtils.isEmpty(message)) {
            arguments.putString("message", message);
        }

        if(!TextUtils.isEmpty(loadId)) {
            arguments.putString("load_id", loadId);
        }

        if(qualityMetrics != null) {
            arguments.putSerializable("quality_metrics", qualityMetrics);
        }

        if(!TextUtils.isEmpty(lotId)) {
            arguments.putString("lot_id", lotId);
        }

        if(!TextUtils.isEmpty(bolId)) {
            arguments.putString("bol_id", bolId);
        }

        return arguments;
    }

    @Override
    public void start() {
        // Only TO_LOCATION transfers load metric definitions; for any other type no metric rows
        // are ever built.
        if(mTransferType == EditHarvestDetailsContract.TransferType.TO_LOCATION) {
            mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.EditHarvestTransferDetails(mCropProductId), this);
        }

        mView.updateViews(mTransferType);
    }

    @Override
    public void stop() {

    }

    @Override
    public void loadArguments(Bundle arguments) {
        mEmbedded = arguments.getBoolean("embedded", true);
        // The stored ordinal indexes values() directly; an int outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        mTransferType = EditHarvestDetailsContract.TransferType.values()[arguments.getInt("transfer_type", EditHarvestDetailsContract.TransferType.TO_LOCATION.ordinal())];
        mCropProductId = arguments.getString("crop_product_id");
        mMessage = arguments.getString("message");
        mView.setMessage(mMessage);
        mLoadId = arguments.getString("load_id");
        if(mLoadId == null) {
            mLoadId = "";
        }
        // This cast is unchecked. If it fails, the exception is swallowed and the map keeps its
        // earlier value; an absent key yields null, which the next check replaces with an empty
        // map.
        try {
            mTransferQualityMetrics = (HashMap<String, Object>) arguments.getSerializable("quality_metrics");
        } catch (Exception e) {

        }

        if(mTransferQualityMetrics == null) {
            mTransferQualityMetrics = new HashMap<>();
        }

        String lotId = arguments.getString("lot_id");
        if(lotId == null) {
            lotId = "";
        }

        String bolId = arguments.getString("bol_id");
        if(bolId == null) {
            bolId = "";
        }

        // The localized "use load id" text acts as a marker: a lot or bol equal to it is shown as
        // a hint rather than a value. For example, a lot of "A12" calls setLotValue, while an
        // empty lot leaves the view untouched.
        String useLoadId = mContext.getString(R.string.use_load_id);

        if(!TextUtils.isEmpty(lotId)) {
            if(useLoadId.equals(lotId)) {
                mView.setLotHint(useLoadId);
            } else {
                mView.setLotValue(lotId);
            }
        }

        if(!TextUtils.isEmpty(bolId)) {
            if(useLoadId.equals(bolId)) {
                mView.setBolHint(useLoadId);
            } else {
                mView.setBolValue(bolId);
            }
        }
    }

    @Override
    public void loadActivityData(Intent savedInstanceState, Bundle arguments) {

    }

    @Override
    public void recordsLoaded(int loaderId, List<Record> records) {

    }

    @Override
    public void dataLoaded(int loaderId, DBManageable dataObject) {

    }

    @Override
    public String getLoadId() { return mLoadId; }

    @Override
    public void onNoteClicked() {
        startNewMessageActivity(mMessage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or any other request code leaves the note unchanged.
        if(resultCode == Activity.RESULT_OK && requestCode == CODE_EDIT_NOTE) {
            mMessage = data.getStringExtra("message");
            mView.setMessage(mMessage);
        }
    }

    @Override
    public void onConfirmClicked() {
        // The order matters. Each row is post-validated first, and any failure stops the confirm
        // with no dialog. Values are then copied into the map so that the required check sees the
        // current input. Other transfer types skip the metric checks entirely.
        if(mTransferType == EditHarvestDetailsContract.TransferType.TO_LOCATION) {
            if (postValidateQualityMetrics()) {
                updateQualityMetrics();
                String invalidMetricName = QualityMetricView.validateQualityMetrics(mTransferQualityMetrics, getRequiredQualityMetrics());
                if (TextUtils.isEmpty(invalidMetricName)) {
                    returnResult();
                } else {
                    // Posts a one-button dialog on the bus, naming the metric that
                    // validateQualityMetrics reported.
                    mBus.post(new DialogEvent(null, mContext.getString(R.string.quality_metric_missing, invalidMetricName), mContext.getString(R.string.ok), null, null, null));
                }
            }
        } else {
            returnResult();
        }

    }

    /**
     * Stops at the first row whose postValidate fails.
     */
    private boolean postValidateQualityMetrics() {
        for (QualityMetricView metricView : mView.getViewModel()) {
            if(!metricView.postValidate()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Converts each row's text by its validation type, and empty text stores null under the key.
     * "unit" and "integer" are parsed as int; "float" is parsed as double, and percent rows are
     * divided by 100, so "12.5" becomes 0.125. A parse error is caught by the outer try and ends
     * the loop, leaving earlier rows already written. An unknown validation type writes no value.
     */
    private void updateQualityMetrics() {
        try {
            if(mTransferQualityMetrics == null) {
                mTransferQualityMetrics = new HashMap<>();
            }
            for (QualityMetricView metricView : mView.getViewModel()) {

                switch (metricView.getValidationType()) {
                    case "string":
                        mTransferQualityMetrics.put(metricView.getKey(), TextUtils.isEmpty(metricView.getValue()) ? null : metricView.getValue());
                        break;

                    case "unit":
                    case "integer":
                        mTransferQualityMetrics.put(metricView.getKey(), TextUtils.isEmpty(metricView.getValue()) ? null : Integer.parseInt(metricView.getValue()));
                        break;

                    case "float":
                        Object transferValue = null;
                        if (!TextUtils.isEmpty(metricView.getValue())) {
                            transferValue = Double.parseDouble(metricView.getValue());

                            if ("percent".equals(metricView.getVisualType())) {
                                transferValue = (Double) transferValue / 100;
                            }
                        }

                        mTransferQualityMetrics.put(metricView.getKey(), transferValue);
                        break;
                }

                // The unit id is stored under the unit name, which is how getViewModels finds it
                // again through getQualityMetricUnit.
                if (!TextUtils.isEmpty(metricView.getUnitId())) {
                    mTransferQualityMetrics.put(metricView.getUnit(), metricView.getUnitId());
                }

            }
        } catch (Exception e) {

        }
    }

    private List<QualityMetric> getRequiredQualityMetrics() {
        List<QualityMetric> requiredMetrics = new ArrayList<>();

        for(QualityMetric metric : mAvailableQualityMetrics) {
            if(metric.getValidation().getRequired()) {
                requiredMetrics.add(metric);
            }
        }

        return requiredMetrics;
    }

    /**
     * A result Intent is built only when the screen is embedded. Lot and bol are read from the
     * view at confirm time, and the notes may be null.
     */
    private void returnResult() {
        Intent result = null;
        if(mEmbedded) {
            result = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("lot_id", mView.getLotValue());
            bundle.putString("bol_id", mView.getBolValue());
            bundle.putString("notes", mMessage);
            // to_metrics is added only when at least one known metric has a non-null value.
            if(mTransferType == EditHarvestDetailsContract.TransferType.TO_LOCATION && !qualityMetricsAreEmpty()) {
                bundle.putSerializable("to_metrics", mTransferQualityMetrics);
            }

            result.putExtras(bundle);
        }

        mView.onFinish(mEmbedded, result);
    }

    /**
     * Only keys of the loaded definitions are checked, so unit entries and keys with no definition
     * do not count. The nulls that updateQualityMetrics writes for empty text count as empty.
     */
    private boolean qualityMetricsAreEmpty() {
        for(QualityMetric metric : mAvailableQualityMetrics) {
            Object i = mTransferQualityMetrics.get(metric.getQualityMetricKey());
            if(i != null) {
                return false;
            }
        }

        return true;
    }

    private void startNewMessageActivity(String message) {
        Intent intent = new Intent(mContext, NewMessageActivity.class);
        intent.putExtra("action", 4);
        if(message != null) {
            intent.putExtra("message", message);
        }
        mView.startActivityForResult(intent, CODE_EDIT_NOTE);
    }

    /**
     * When the units loader reports, each unit metric is attached as a child to every definition
     * whose unit name equals its key, and then the rows are rebuilt.
     */
    @Override
    public void dataLoaded(int loaderId, List<DBManageable> data) {
        if(loaderId == R.string.quality_metric_units_loader) {
            if(!data.isEmpty()) {
                for(DBManageable object : data) {
                    QualityMetric unitMetric = (QualityMetric)object;

                    for(QualityMetric metric : mAvailableQualityMetrics) {
                        try {
                            if (TextUtils.equals(metric.getQualityMetricUnit(), unitMetric.getQualityMetricKey())) {
                                metric.setQualityMetricChild(unitMetric);
                            }
                        }
                        catch (Exception ignored) {

                        }
                    }
                }
            }

            mView.setViewModel(getViewModels());
        } else if(loaderId == R.string.quality_metrics_loader) {
            // Replaces the list, so children attached to an earlier list are dropped.
            mAvailableQualityMetrics = new ArrayList<>();
            boolean unitsLoaded = false;

            if (!data.isEmpty()) {
                for(DBManageable object : data) {
                    QualityMetric newMet = (QualityMetric)object;
                    mAvailableQualityMetrics.add(newMet);
                    if(!TextUtils.isEmpty(newMet.getQualityMetricUnit())) {
                        unitsLoaded = true;
                    }
                }
            }

            // Building the rows waits for the units loader when any metric names a unit; otherwise
            // the rows are built at once.
            if(!unitsLoaded) {
                mView.setViewModel(getViewModels());
            }
        }
    }

    /**
     * Builds one row per definition, prefilled from the map: the value's toString, and the unit id
     * stored under the metric's unit name. The last row gets IME_ACTION_DONE, so the keyboard
     * offers "done" there instead of moving to the next field.
     */
    private List<QualityMetricView> getViewModels() {
        List<QualityMetricView> models = new ArrayList<>();
        QualityMetricView newMet;

        if (mAvailableQualityMetrics != null && mAvailableQualityMetrics.size() > 0) {
            for(QualityMetric metric : mAvailableQualityMetrics) {
                newMet = new QualityMetricView(mContext);
                newMet.setAttributes(metric);

                // When the map is empty, the rows keep the defaults from setAttributes.
                if(mTransferQualityMetrics != null && mTransferQualityMetrics.size() > 0) {
                    String value = mTransferQualityMetrics.get(metric.getQualityMetricKey()) != null ? mTransferQualityMetrics.get(metric.getQualityMetricKey()).toString() : null;

                    String unitId = null;
                    if(mTransferQualityMetrics.get(metric.getQualityMetricUnit()) != null) {
                        unitId = mTransferQualityMetrics.get(metric.getQualityMetricUnit()).toString();
                    }

                    newMet.load(value, unitId);
                }

                models.add(newMet);
            }
        }

        if(!models.isEmpty()) {
            models.get(models.size() - 1).setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        return models;
    }

}
