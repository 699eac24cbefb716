/*
 * Edits the input actuals of one record. The constructor wraps the injected RawRecord as the only
 * entry of mRecords, and start asks the dependency loader for the edit-actuals scheme. Once the
 * work-order dependency arrives, dataLoaded calls loadData. From then on the base class drives the
 * hooks here: transfers are read from the record's input_application elements and grouped into
 * buckets, with extra buckets for prescriptions no transfer uses. Edits are written back into the
 * record's elements and coverage. Hours, notes and upload do nothing, and saving a transfer only
 * sets its application rate's sync status to IN_SYNC.
 */
package com.taltevik.workorders.activities.recordeditor.editactuals;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editactuals.BaseEditActualsPresenter;
import com.taltevik.workorders.activities.editactuals.EditActualsContract;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputBucket;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputType;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerRecord;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.interfaces.DeepComparable;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.InputApplicationTransfer;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderMessage;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.records.RecordUtils;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Edits the input actuals of a single record, reading them from and writing them back to
 * the record's elements.
 */
@PerRecord
public class EditActualsPresenter extends BaseEditActualsPresenter {

    /**
     * mRecords is replaced with a fresh list holding only rawRecord, so mRecords.get(0) is the
     * edited record.
     */
    @Inject
    public EditActualsPresenter(EditActualsContract.View view,
                                @FromFragment LoaderManager loaderManager, Bus bus,
                                @FromActivity Context context,
                                @FromFragment DependencyLoaderManager dependencyLoaderManager,
                                RawRecord rawRecord) {
        super(view, loaderManager, bus, context, dependencyLoaderManager);
        ArrayList<RawRecord> records = new ArrayList<>();
        records.add(rawRecord);
        mRecords = records;
    }

    @Override
    protected OrganizationUser getOperator(RawRecord record) {
        return RecordUtils.GetOperator(record);
    }

    @Override
    protected WorkOrder getWorkOrder(RawRecord record) {
        return RecordUtils.GetWorkOrder(record);
    }

    @Override
    protected Equipment getEquipment(RawRecord record) {
        return RecordUtils.GetEquipment(record);
    }

    @Override
    public void start() {
        // mWorkOrder must be non-null here, since its id is read directly; mMode.hasActuals()
        // decides the second flag and the third is always false.
        mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.EditActuals(mWorkOrder.getId(),
                mMode.hasActuals(), false), this);
    }

    @Override
    protected Set<InputApplicationTransfer> getAllTransfers(RawRecord rawRecord) {
        // A set, so transfers equal under InputApplicationTransfer's equals are kept once;
        // elements whose value has no transfer are skipped.
        Set<InputApplicationTransfer> transfers = new HashSet<>();
        for (WorkFact workFact :
                rawRecord.getRecordElements(TemplateElementDefinition.KeyWord.input_application)) {
            if (workFact.getValue().getInputApplicationTransfer() != null) {
                transfers.add(workFact.getValue().getInputApplicationTransfer());
            }
        }
        return transfers;
    }

    @Override
    protected InputBucket getBucketForActual(InputApplicationTransfer transfer) {
        // always new
        return null;
    }

    @Override
    protected Actual getHours() {
        // No hours actual exists for a record, which matches updateHours ignoring whatever it is
        // given.
        return null;
    }

    /**
     * If the record has a coverage, that one is used.
     * Otherwise a new, empty one in the organization's default area unit is made.
     *
     * @return An actual with an area, area unit and the equipment's name
     */
    @Override
    protected Actual getCoverage(boolean withCoverage, RawRecord record) {
        // The equipment is looked up first so both branches can label the area with its name; with
        // no equipment the name is left null or unchanged.
        Equipment equipment = RecordUtils.GetEquipment(record);
        // When withCoverage is false, any coverage stored on the record is ignored and a blank
        // area is returned.
        if (withCoverage) {
            Actual.EquipmentArea equipmentArea = RecordUtils.GetCoverage(record, mContext);
            if (equipmentArea != null) {
                // but set the area's name
                if (equipment != null) {
                    equipmentArea.setEquipmentName(equipment.getName());
                }
                return equipmentArea;
            }
        }
        // Blank area: null value, the organization's default area unit from SIUnits, and the
        // equipment name; e.g. no stored coverage plus equipment named X gives an empty area in
        // the default unit labelled X.
        Actual.EquipmentArea equipmentArea =
                new Actual.EquipmentArea(null, SIUnits.getInstance(mContext).getOrganizationDefaultAreaUnit(),
                        equipment != null? equipment.getName() : null);
        return equipmentArea;
    }

    @Override
    protected void updateHours(Actual hours) {
        // do nothing
    }

    @Override
    protected void updateRecordTransfer(RawRecord record, InputApplicationTransfer actual) {
        // A null transfer leaves the record untouched.
        if (actual != null) {
            // The same value object serves both branches: it is written with the UserEntered
            // policy, or passed to getRecordElement to find the element to remove.
            WorkFact.Value value = new WorkFact.Value();
            value.setId(actual.getId());
            value.setType(TemplateElementDefinition.KeyWord.input_application.getObjectLinkEntityName());
            value.setInputApplicationTransfer(actual);
            // we have to deal with deleting stuff too
            if (actual.getSyncStatus().intValue() != 6) {
                // we use one policy, if our value is in there, it's user entered
                record.updateRecordElement(
                        TemplateElementDefinition.KeyWord.input_application, value, WorkFact.Policy.UserEntered);
            } else {
                // get the previous one
                WorkFact workFact = record.getRecordElement(TemplateElementDefinition.KeyWord.input_application, value);
                // Delete branch: the element found for this value is removed from the record
                // instead of being overwritten.
                record.deleteRecordElement(workFact);
            }
        }
    }

    @Override
    protected void updateRecordCoverage(RawRecord record, Actual coverage, boolean withCoverage) {
        // A null coverage passes null for both area value and unit, while withCoverage is passed
        // through as given.
        RecordUtils.SetCoverage(record,
                coverage != null? coverage.getActualArea().getValue() : null,
                coverage != null? coverage.getActualArea().getUnit() : null,
                withCoverage);
    }

    @Override
    protected List<InputBucket> getInputBuckets(List<TaskPrescription> prescriptions) {
        // Stays empty when there are no records; otherwise holds one bucket per transfer plus one
        // per unused prescription.
        List<InputBucket> buckets = new ArrayList<>();
        if (mRecords != null && !mRecords.isEmpty()) {
            // this should always be one record
            RawRecord record = mRecords.get(0);
            Set<InputApplicationTransfer> transfers = getAllTransfers(record);
            for (InputApplicationTransfer transfer : transfers) {
                // A transfer with a matching prescription goes into a bucket built from that
                // prescription; one without gets a bucket built from the transfer alone.
                TaskPrescription taskPrescription = getPrescriptionForNewInput(transfer.getGenericInput(), prescriptions);
                if (taskPrescription != null) {
                    InputBucket bucket = new InputBucket(taskPrescription);
                    bucket.add(transfer);
                    buckets.add(bucket);
                } else {
                    buckets.add(new InputBucket(transfer));
                }
            }
            // this time, we add in each one that isn't in there
            for (TaskPrescription prescription : prescriptions) {
                // Matching is by deepEquals on generic inputs; e.g. if the only transfer's bucket
                // has an input deep-equal to prescription A, then of prescriptions A and B only B
                // gets a new bucket, with no transfer added.
                boolean found = false;
                for (InputBucket bucket : buckets) {
                    if (prescription.getGenericInput().deepEquals(bucket.getInput().getGenericInput())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // then there is an input that hasn't been used -- create a bucket for that
                    buckets.add(new InputBucket(prescription));
                }
            }
        }
        // Sorting by GenericInput.Delegate.COMPARATOR on each bucket's input makes the order
        // independent of the HashSet's iteration order.
        Collections.sort(buckets, (lhs, rhs) -> GenericInput.Delegate.COMPARATOR.compare(lhs.getInput(), rhs.getInput()));
        return buckets;
    }

    @Override
    protected List<? extends DeepComparable> getExcludedInputs(InputType inputType, List<InputBucket> inputBuckets) {
        // A new empty list, so no input is excluded for any input type.
        return new ArrayList<>();
    }

    @Override
    protected void saveTransfer(InputApplicationTransfer transfer) {
        // Only the application rate's status changes, and getApplicationRate must not return null
        // here.
        transfer.getApplicationRate().setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
    }

    @Override
    protected Mixture createMixtureCopy(final Mixture target, InputApplicationTransfer transfer) {
        // IN_SYNC is set on the clone and on each product returned by the clone's
        // getMixtureProducts.
        Mixture copy = target.clone();
        Integer syncStatus = GranularDatabase.SyncStatus.IN_SYNC;
        copy.setSyncStatus(syncStatus);
        for (MixtureProduct mixtureProduct : copy.getMixtureProducts()) {
            mixtureProduct.setSyncStatus(syncStatus);
        }
        return copy;
    }

    @Override
    protected void updateRecordNote(RawRecord record, WorkOrderMessage message) {
        // do nothing
    }

    @Override
    protected void triggerUpload() {
        // do nothing
    }

    @Override
    public void dataLoaded(int dependencyId, DBManageable data) {
        // Base handling runs first; after it, only the work-order loader id triggers loadData, and
        // any other id ends here.
        super.dataLoaded(dependencyId, data);
        // once the work order is back, load the data
        if (dependencyId == R.string.work_order_loader) {
            loadData();
        }
    }

    @Override
    protected String getStickyPreferenceId() {
        // The key is the first record's work fact set id, or the empty string when there is no
        // record.
        return mRecords != null && mRecords.size() > 0? mRecords.get(0).getWorkFactSet().getId() : "";
    }
}
