package com.taltevik.workorders.records;

import android.content.Context;
import android.text.TextUtils;

import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputBucket;
import com.taltevik.workorders.networking.model.InputApplicationTransfer;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base record class for records that hold
 * input application transfers
 */
public abstract class BaseInputApplicationRecord extends Record {

    static final Object sConstructorSyncObject = new Object();

    BaseInputApplicationRecord(Context context, WorkFactSet workFactSet) {
        super(context, workFactSet);
    }

    /**
     * Constructs a new instance of this record
     * from a basic Record object
     */
    BaseInputApplicationRecord(Context context, Record record) {
        super(context, record);
    }

    BaseInputApplicationRecord(Context context, WorkOrder workOrder) {
        super(context, workOrder);
    }

    @Override
    public boolean hasActuals() {
        // Input application transfers count as actuals in addition to whatever the base record
        // treats as actuals.
        return getAllTransfers().size() > 0 ||
                super.hasActuals();
    }

    /**
     * Saves a transfer the values on this record
     *
     * @param input the transfer to save
     */
    public void transfer(InputApplicationTransfer input) {
        // The value takes the transfer's id and is written with the transfer's own sync status.
        WorkFact.Value newVal = new WorkFact.Value();
        newVal.setId(input.getId());
        newVal.setType(TemplateElementDefinition.KeyWord.input_application.getObjectLinkEntityName());
        newVal.setInputApplicationTransfer(input);

        readWriteModifier(TemplateElementDefinition.KeyWord.input_application, newVal, WorkFact.Policy.UserEntered, input.getSyncStatus());
    }

    /**
     * Gets all the transfers for this record
     */
    public Set<InputApplicationTransfer> getAllTransfers() {
        Set<InputApplicationTransfer> transfers = new HashSet<>();

        for (WorkFact currentFact : getRecordElements(TemplateElementDefinition.KeyWord.input_application)) {
            // Facts without a transfer, or whose transfer has a null or empty id, are skipped.
            // Duplicates collapse through the HashSet.
            if (currentFact.getValue().getInputApplicationTransfer() != null && !TextUtils.isEmpty(currentFact.getValue().getInputApplicationTransfer().getId())) {
                transfers.add(currentFact.getValue().getInputApplicationTransfer());
            }
        }

        return transfers;
    }

    /**
     * Generic function to create the buckets from the
     * records list. This will make all the empty buckets
     * with values from the initial input list, and then it
     * will add the values from the transfers in the list.
     * If there is no bucket where a transfer can be added
     * a new bucket is created.
     */
    public static List<InputBucket> GetInputBuckets(List<TaskPrescription> HERBICIDE_INPUTS, List<? extends BaseInputApplicationRecord> mRecords) {
        // Buckets are seeded from prescriptions before any transfer is placed, so transfers join
        // prescribed inputs first. Only unmatched transfers create new buckets. Empty lists give
        // an empty result.
        List<InputBucket> buckets = new ArrayList<>();

        Bucket_For:
        for (TaskPrescription currentPrescription : HERBICIDE_INPUTS) {
            // Prescriptions without a generic input get no bucket.
            if (currentPrescription.getGenericInput() == null) {
                continue;
            }

            InputBucket currentBucket = new InputBucket(currentPrescription);

            //Don't Create Duplicate Buckets for the same thing
            for (InputBucket contains : buckets) {
                // When two prescriptions have deeply equal generic inputs, the earlier
                // prescription keeps the bucket.
                if (contains.getInput().getGenericInput().deepEquals(currentBucket.getInput().getGenericInput())) {
                    continue Bucket_For;
                }
            }

            buckets.add(currentBucket);
        }

        //Iterate through all the records to in order to group transfers
        for (BaseInputApplicationRecord record : mRecords) {
            Transfer_For:
            for (InputApplicationTransfer transfer : record.getAllTransfers()) {
                // A transfer goes into the first bucket whose add accepts it, so bucket order
                // decides ownership. Buckets created for earlier transfers can also take later
                // ones.
                for (InputBucket current : buckets) {
                    if (current.add(transfer)) {
                        //Continue to the next transfer
                        continue Transfer_For;
                    }
                }

                //Then there is no home for this record right now, so
                //add a new bucket
                buckets.add(new InputBucket(transfer));
            }
        }

        //Sort the Buckets so that they're nice
        Collections.sort(buckets, new Comparator<InputBucket>() {
            @Override
            public int compare(InputBucket lhs, InputBucket rhs) {
                // Sorting runs last, so insertion order only affects which bucket takes a
                // transfer. Collections.sort is stable, so buckets that compare equal keep their
                // order.
                return GenericInput.Delegate.COMPARATOR.compare(lhs.getInput(), rhs.getInput());
            }
        });

        return buckets;
    }
}
