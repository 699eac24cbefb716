package com.taltevik.workorders.activities.editharvestload;

import android.content.Intent;
import android.os.Bundle;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.bluetooth.BluetoothManager;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferGroup;

import java.util.List;

/**
 * MVP contract for the harvest load editor, shared by the fragment view and its presenter.
 */
public interface EditHarvestLoadContract {

    /**
     * Selects whether the screen creates a new load or changes an existing one.
     */
    enum Mode {
        ADD_LOAD,
        EDIT_LOAD
    }

    /**
     * The flow that opened the editor. It is passed through the start arguments together with
     * Mode.
     */
    enum ConfigurationType {
        HARVEST,
        RECORD_EDITOR,
        UNPLANNED_WORK
    }

    enum TransferType {
        TO_LOCATION,
        TO_EQUIPMENT
    }

    interface View extends BaseView<Presenter> {
        boolean isVisible();
        void refresh(RefreshType refreshType);
        void setTransferList(List<Transfer> transferList);
        void refreshTransfer(Transfer transfer);
        /**
         * Redraws only the transfers from startTransfer to endTransfer instead of the whole list.
         */
        void refreshTransfersInRange(Transfer startTransfer, Transfer endTransfer);
        void setMode(Mode mode);
        void setTransferType(TransferType transferType);
        void setShouldSplit(boolean shouldSplit);
        /**
         * Boxed Doubles let the presenter push all four load totals in one call.
         */
        void setAggregatedValues(Double aggregatedStartGross,
                                 Double aggregatedEndTare,
                                 Double aggregatedNet,
                                 Double aggregatedFinalQuantity);
        void setMoistureAvailable(boolean moistureAvailable);
        /**
         * The view owns the launching context, so the presenter opens pickers through it and
         * receives the outcome in Presenter.onActivityResult.
         */
        void startActivityForResult(Intent intent, int requestCode);
        void setUpToolbar();
        void onFinish(Intent intent);
        /**
         * The view reports user actions to this listener. The presenter implements it, hence the
         * parameter name.
         */
        void setActionListener(OnLoadActionListener presenter);
        void onBluetoothConnecting(String deviceName);
        void onBluetoothConnected(String deviceName);
        void onBluetoothDisconnected(String message);
        void onBluetoothConnectionFailed(String message);
        void onBluetoothError(String message);
        void setBluetoothEnabled(boolean enabled);
        void setTransferGroup(TransferGroup transferGroup);

        /**
         * Lets the presenter ask for the smallest redraw that covers a change. EntireScreen is the
         * widest.
         */
        enum RefreshType {
            AmountSection,
            Balance,
            SplitLoad,
            EntireScreen
        }
    }

    /**
     * User actions on the load and its transfers, sent from the view to the presenter.
     */
    interface OnLoadActionListener {
        /**
         * On selecting a new origin
         * @param transfer - transfer to have origin
         */
        void onSelectOrigin(Transfer transfer);

        /**
         * On selecting a new transfer to
         * @param transfer - transfer to have transfer to
         */
        void onSelectTransferTo(Transfer transfer);

        /**
         * On initiating removal of a transfer
         * @param transfer to be removed
         */
        void onRemoveTransfer(Transfer transfer);

        /**
         * On clicking on a transfer to view detail and edit it
         * @param transfer to be viewed and edited
         */
        void onEditDetails(Transfer transfer);

        /**
         * On selecting intended destination of a transfer
         * @param transfer to be edited
         */
        void onSelectIntendedDestination(Transfer transfer);

        /**
         * On initiating selection of a contract for a transfer
         * @param transfer to be edited
         */
        void onSelectContract(Transfer transfer);

        /**
         * On selecting an equipment for a transfer
         * @param transfer to have the equipment
         */
        void onSelectEquipment(Transfer transfer);

        /**
         * On generating a ticket id for the selected Transfer
         * @param transfer to get the ticket id
         */
        void onGenerateTicketId(final Transfer transfer, boolean forceReload);

        /**
         * On action edit ticket id
         * @param transfer to be updated with the new ticketId
         * @param ticketId new ticketId that is to be set as the ticketId of the transfer
         */
        void onUpdateTicketId(Transfer transfer, String ticketId, boolean forceReload);

        /**
         * On updating the aggregated net value
         * @param aggregatedNet new value
         */
        void onUpdateAggregateNet(Double aggregatedNet);

        /**
         * On recalculating the aggregated net value
         */
        void onRecalculateAggregatedNet();

        /**
         * On updating the aggregated final quantity value
         * @param aggregatedFinalQuantity - new value
         */
        void onUpdateAggregateFinalQuantity(Double aggregatedFinalQuantity);

        /**
         * On recalculating the aggregated final quantity value
         */
        void onRecalculateAggregateFinalquantity();

        /**
         * On updating the moisture in %
         * @param moistureLevel new moisture level
         */
        void onMoistureUpdate(Double moistureLevel);

        /**
         * On updating the value of the transfer net
         * @param transfer to be updated with a new Net
         * @param net new net value
         */
        void onUpdateTransferNet(Transfer transfer, Double net);

        /**
         * On recalculating the value of the transfer finalQuantity
         * @param transfer to have its finalQuantity recalculated
         */
        void onRecalculateFinalQuantity(Transfer transfer);

        /**
         * On updating the value of the transfer finalQuantity
         * @param transfer to be updated with a new finalQuantity
         * @param finalQuantity new finalQuantity value
         */
        void onUpdateTransferFinalQuantity(Transfer transfer, Double finalQuantity);

        /**
         * On updating the start gross
         * @param startGross new value
         */
        void onUpdateStartGross(Double startGross);

        /**
         * On updating the end tare
         * @param endTare new value
         */
        void onUpdateEndTare(Double endTare);

        /**
         * On initiating the retrieve bluetooth Gross scale
         */
        void onRetrieveBluetoothGross();

        /**
         * On initiating the retrieve bluetooth Tare scale
         */
        void onRetrieveBluetoothTare();

        /**
         * On clicking the split load checkbox
         */
        void onSplitLoadClicked();

        /**
         * On clicking confirm
         */
        void onConfirmClicked();
    }

    /**
     * One object receives view actions, scale events from BluetoothManager and lifecycle calls.
     */
    interface Presenter extends BasePresenter, BluetoothManager.BluetoothEventListener, OnLoadActionListener {
        /**
         * Organize the passed arguments to setup the Presenter
         * @param arguments
         */
        void loadFragmentData(Bundle arguments);

        void onBluetoothStatusClick();

        /**
         * The init, pause, resume and destroy calls give the scale connection its lifecycle. The
         * host view calls them in the matching lifecycle callbacks.
         */
        void initBluetoothConnection();

        void pauseBluetoothConnection();

        void resumeBluetoothConnection();

        void destroyBluetoothConnection();

        /**
         * Receives results of activities started through View.startActivityForResult. They are
         * matched by requestCode.
         */
        void onActivityResult(final int requestCode, final int resultCode, final Intent data);
    }
}
