/*
 * Loads storage containers as the base DAO does. Once the locations loader returns rows, it
 * requests their balances for the production cycle through RequestServiceHelper. The balances come
 * back as a broadcast: the receiver matches them to containers by id, records their units,
 * rebuilds the conversion graph, converts every balance to the reference unit and republishes the
 * list with setItems. The production cycle id is read when the request is sent. The context id,
 * reference unit and required units are read when the broadcast arrives, so all of them must be
 * set by then.
 */
package com.taltevik.workorders.activities.picker.haulingorigin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.storagecontainer.StorageContainerPickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.StorageContainer;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.units.ConversionGraph;
import com.taltevik.workorders.utils.RequestServiceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class HaulingOriginPickerDAO extends StorageContainerPickerDAO {

    @Inject
    Context mContext;

    /**
     * Runs only while registered through registerBalanceReceiver. Any broadcast that arrives while
     * it is unregistered is lost.
     */
    private BroadcastReceiver mBalanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Ignores intents that have no extras or carry a different action.
            if (extras == null || !TextUtils.equals(intent.getAction(),
                    "com.taltevik.workorders.intent.action.STORAGE_CONTAINER_BALANCE_ACTION")) {
                return;
            }

            @SuppressWarnings("unchecked")
            List<StorageContainer.Balance> balances = extras.getParcelableArrayList(
                    "storage_container_balances");

            // Does nothing when there are no containers or no balances to match.
            if (mStorageContainers == null || balances == null || balances.size() <= 0) {
                return;
            }

            // units refers to the same set as mRequiredUnits, so units added here stay in the
            // required set for later broadcasts.
            Set<Unit> units = mRequiredUnits;
            for (StorageContainer sc : mStorageContainers) {
                for (StorageContainer.Balance balance : balances) {
                    // Every container is compared with every balance. If several balances share
                    // one container id, the last one in the list wins.
                    if (TextUtils.equals(sc.getId(), balance.getStorageContainerId())) {
                        sc.setBalance(balance);
                        units.add(new Unit(balance.getUnitId()));
                    }
                }
            }

            // The graph is rebuilt from scratch on each broadcast, from the context id and every
            // unit collected so far.
            ConversionContext conversionContext = new ConversionContext(mConversionContextId,
                    units);
            mConversionGraph = ConversionGraph.StaticBuild(mContext, conversionContext);
            updateStorageBalances();
        }
    };

    private String mConversionContextId;
    private String mProductionCycleId;
    private String mReferenceUnitId;
    /**
     * An empty graph until the first balance broadcast replaces it.
     */
    private ConversionGraph mConversionGraph = new ConversionGraph();
    /**
     * The starting set of units the conversion graph must cover; units from incoming balances are
     * added to it.
     */
    private Set<Unit> mRequiredUnits = new HashSet<>();

    @Inject
    HaulingOriginPickerDAO(DependencyLoaderManager.Store store) {
        super(store);
    }

    void setRequiredUnits(Set<Unit> newUnits) {
        mRequiredUnits = newUnits;
    }

    void setConversionContextId(String conversionContextId) {
        mConversionContextId = conversionContextId;
    }

    public void setProductionCycleId(String productionCycleId) {
        mProductionCycleId = productionCycleId;
    }

    void setReferenceUnitId(String referenceUnitId) {
        mReferenceUnitId = referenceUnitId;
    }

    String getReferenceUnitId() { return mReferenceUnitId; }

    /**
     * On API 33 and above the receiver is registered as not exported, so other apps cannot send it
     * broadcasts. Any exception from registering is discarded.
     */
    void registerBalanceReceiver() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mBalanceReceiver,
                        new IntentFilter("com.taltevik.workorders.intent.action.STORAGE_CONTAINER_BALANCE_ACTION"),
                        Context.RECEIVER_NOT_EXPORTED);
            }
            else {
                mContext.registerReceiver(mBalanceReceiver,
                        new IntentFilter("com.taltevik.workorders.intent.action.STORAGE_CONTAINER_BALANCE_ACTION"));
            }
        }
        catch (Exception pretend) {

        }
    }

    void unregisterBalanceReceiver() {
        try {
            // Android throws IllegalArgumentException when a receiver is not registered. It is
            // discarded here, so a detach without an earlier successful registration does nothing.
            mContext.unregisterReceiver(mBalanceReceiver);
        }
        catch (Exception pretend) {

        }
    }

    /**
     * Each balance's value is converted from its own unit to the reference unit, and then its unit
     * id is set to the reference unit. For example, 2 in unit A with 1 A equal to 1000 B, and B as
     * the reference, becomes 2000 in B. Containers without a balance are skipped.
     */
    private void updateStorageBalances() {
        for (StorageContainer sc : mStorageContainers) {
            StorageContainer.Balance balance = sc.getBalance();
            if (balance == null) {
                continue;
            }

            balance.setValue(mConversionGraph.convert(balance.getValue().doubleValue(),
                    mConversionGraph.getUnit(balance.getUnitId()),
                    mConversionGraph.getUnit(mReferenceUnitId)));
            balance.setUnitId(mReferenceUnitId);
        }

        // Republishes the containers so the picker redraws with the converted values.
        setItems(mStorageContainers);
    }

    private void downloadStorageContainerBalance() {
        // Containers with an empty id are left out of the request.
        List<String> storageContainerIds = new ArrayList<>();
        for (StorageContainer container : mStorageContainers) {
            if (!TextUtils.isEmpty(container.getId())) {
                storageContainerIds.add(container.getId());
            }
        }

        RequestServiceHelper.getInstance(mContext).downloadStorageContainerBalance(
                storageContainerIds, mProductionCycleId);
    }

    @Override
    public void dataLoaded(int loaderId, List<DBManageable> data) {
        super.dataLoaded(loaderId, data);
        // Runs after the base handling of the same data, and requests balances only when the
        // locations loader returns at least one row.
        if (loaderId == R.string.locations_loader && data != null && data.size() > 0) {
            this.downloadStorageContainerBalance();
        }
    }

    ConversionGraph getConversionGraph() {
        return mConversionGraph;
    }
}
