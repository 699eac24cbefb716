/*
 * Edits actuals for input-application records of one work order. It fills in the record-specific
 * hooks of BaseEditActualsPresenter. start() asks the dependency loader for the work order's data,
 * with this presenter as the callback. The remaining overrides read from or write to the shared
 * mRecords list and the operating record. Hours are kept per operator: the value shown sums the
 * durations of all records sharing the operating record's operator id. Editing that value rewrites
 * durations so the sum equals the new total.
 */
package com.taltevik.workorders.activities.editactuals;

import android.content.Context;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputBucket;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputType;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerWorkOrder;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.interfaces.DeepComparable;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.InputApplicationTransfer;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderMessage;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.BaseInputApplicationRecord;
import com.taltevik.workorders.records.InputApplicationRecord;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.records.RecordUtils;
import com.taltevik.workorders.sync.SyncUtils;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

@PerWorkOrder
public class EditActualsPresenter extends BaseEditActualsPresenter {

  protected final ContentLoader mContentLoader;

  @Inject
  public EditActualsPresenter(EditActualsContract.View view,
                              @FromFragment LoaderManager loaderManager,
                              Bus bus,
                              @FromActivity Context context,
                              @FromFragment DependencyLoaderManager dependencyLoaderManager) {
    super(view, loaderManager, bus, context, dependencyLoaderManager);
    // Built from the activity context and used by createMixtureCopy.
    mContentLoader = new ContentLoader(context);
  }

  @Override
  public void start() {
    // The second argument tells the loader whether this mode includes actuals; Coverage mode
    // passes false.
    mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.EditActuals(
            mWorkOrder.getId(), mMode.hasActuals(), true), this);
  }

  @Override
  protected Set<InputApplicationTransfer> getAllTransfers(RawRecord record) {
    return ((BaseInputApplicationRecord) record).getAllTransfers();
  }

  @Override
  protected Actual getCoverage(boolean isTransfer, RawRecord record) {
    // Coverage is computed only when the operating record is an InputApplicationRecord; in all
    // other cases the result is null. The computation runs over all of mRecords.
    if (getOperatingRecord() instanceof InputApplicationRecord) {
      return InputApplicationRecord.ComputeCoverage(mContext, (List) mRecords, isTransfer,
              (InputApplicationRecord) record);
    }
    return null;
  }

  @Override
  protected OrganizationUser getOperator(RawRecord record) {
    return ((BaseInputApplicationRecord) record).getOperator();
  }

  @Override
  protected WorkOrder getWorkOrder(RawRecord record) {
    return ((BaseInputApplicationRecord) record).getWorkOrder();
  }

  @Override
  protected Equipment getEquipment(RawRecord record) {
    return RecordUtils.GetEquipment(record);
  }

  @Override
  protected List<InputBucket> getInputBuckets(List<TaskPrescription> input) {
    return BaseInputApplicationRecord.GetInputBuckets(input, (List<? extends BaseInputApplicationRecord>) mRecords);
  }

  @Override
  protected void updateRecordNote(RawRecord record, WorkOrderMessage workOrderMessage) {
    // The message is saved to the message table first and then attached to the in-memory record.
    mContext.getContentResolver().insert(GranularDatabase.Message.CONTENT_URI, workOrderMessage.save(ModelLoader.INSTANCE));
    ((BaseInputApplicationRecord) record).workOrderMessage(workOrderMessage);
  }

  @Override
  protected void updateRecordTransfer(RawRecord record, InputApplicationTransfer transfer) {
    ((BaseInputApplicationRecord) record).transfer(transfer);
  }

  @Override
  protected void updateRecordCoverage(RawRecord record, Actual areaCovered, boolean isTransfer) {
    if (record instanceof InputApplicationRecord) {
      ((InputApplicationRecord) record).coverage(areaCovered, isTransfer);
    }
  }

  @Override
  protected Mixture createMixtureCopy(Mixture mixture, InputApplicationTransfer transfer) {
    return mContentLoader.createMixtureCopy(mixture, transfer.getApplicationRate());
  }

  @Override
  protected void saveTransfer(InputApplicationTransfer transfer) {
    // The rate is marked IN_SYNC before it is saved, so the stored rate row carries that status;
    // the transfer row is written first.
    transfer.getApplicationRate().setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
    mContext.getContentResolver().insert(GranularDatabase.InputApplicationTransfer.CONTENT_URI, transfer.save(ModelLoader.INSTANCE));
    mContext.getContentResolver().insert(GranularDatabase.DefaultRate.CONTENT_URI, transfer.getApplicationRate().save(ModelLoader.INSTANCE));
  }

  @Override
  protected void triggerUpload() {
    // Sync is requested only if some actual was changed, so confirming with no edits starts no
    // upload.
    if (!mDirtyActuals.isEmpty()) {
      SyncUtils.TriggerUpload(mContext, true);
    }
  }

  @Override
  protected String getStickyPreferenceId() {
    // Falls back to an empty string when no work order is loaded yet.
    return mWorkOrder != null ? mWorkOrder.getId() : "";
  }

  @Override
  protected List<? extends DeepComparable> getExcludedInputs(InputType inputType, List<InputBucket> inputBuckets) {
    // Maps the screen's input type to the model's type and collects the generic inputs of
    // mInputBuckets that match. Chemical and Fertilizer map to Product, DryMix and TankMix to
    // Mixture, and Seed to Seed. Any other type yields an empty list.
    List<DeepComparable> productsOfType = new ArrayList<>();
    switch (inputType) {
      case Chemical:
      case Fertilizer:
        for (InputBucket inputBucket : mInputBuckets) {
          if (inputBucket.getInput().getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Product) {
            productsOfType.add(inputBucket.getInput().getGenericInput());
          }
        }
        break;
      case DryMix:
      case TankMix:
        for (InputBucket inputBucket : mInputBuckets) {
          if (inputBucket.getInput().getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Mixture) {
            productsOfType.add(inputBucket.getInput().getGenericInput());
          }
        }
        break;
      case Seed:
        for (InputBucket inputBucket : mInputBuckets) {
          if (inputBucket.getInput().getInputType() == com.taltevik.workorders.networking.vtl.model.InputType.Seed) {
            productsOfType.add(inputBucket.getInput().getGenericInput());
          }
        }
        break;
    }
    return productsOfType;
  }

  @Override
  protected Actual getHours() {
    // Includes the operating record, so the value shown is the operator's full total; with no
    // matching durations an empty Hours is returned.
    Long computedHours = computeHours(true);
    return computedHours != null ? new Actual.Hours(computedHours) : new Actual.Hours((Long) null);
  }

  // Sets the operating record's duration so the operator's total matches the given hours.
  @Override
  protected void updateHours(Actual hours) {
    BaseInputApplicationRecord operating = (BaseInputApplicationRecord) getOperatingRecord();
    // A null actual or a null value counts as 0 hours. The value is truncated by longValue().
    long hoursFromInput = hours != null && hours.getActualTotal().getValue() != null
            ? hours.getActualTotal().getValue().longValue() : 0L;
    if (operating == null) return;
    OrganizationUser operator = operating.getOperator();

    // If the other records of this operator already reach the total, their durations are
    // cleared and the operating record takes the whole total.
    Long computedHours = computeHours(false);
    long computedHours2 = computedHours != null ? computedHours : 0L;

    if (computedHours2 < hoursFromInput) {
      operating.duration(hoursFromInput - computedHours2, true);
    } else {
      // Without an operator id, nothing is cleared and the operating record simply takes the whole
      // total.
      if (operator != null && !TextUtils.isEmpty(operator.getId())) {
        for (BaseInputApplicationRecord rec : (ArrayList<BaseInputApplicationRecord>) (ArrayList) mRecords) {
          OrganizationUser recOperator = rec.getOperator();
          if (recOperator != null) {
            if (TextUtils.equals(operator.getId(), recOperator.getId())) {
              rec.duration(null, true);
            }
          }
        }
      }
      operating.duration(hoursFromInput, true);
    }
  }


  /**
   * Sums the durations of records whose operator id equals the operating record's, optionally
   * leaving out the operating record itself. It returns null when there is no operator, the id is
   * empty, or no matching record has a duration. Example: matching durations 2, null and 3 give 5.
   * It relies on mRecords being an ArrayList of BaseInputApplicationRecord.
   */
  private Long computeHours(boolean shouldIncludeOperatingRecord) {
    BaseInputApplicationRecord operating = (BaseInputApplicationRecord) getOperatingRecord();
    OrganizationUser operator = operating != null ? operating.getOperator() : null;

    long hours = 0L;
    boolean any = false;

    if (operator != null && !TextUtils.isEmpty(operator.getId())) {
      for (BaseInputApplicationRecord rec : (ArrayList<BaseInputApplicationRecord>) (ArrayList) mRecords) {
        OrganizationUser recOperator = rec.getOperator();
        if (recOperator == null) continue;
        if (!TextUtils.equals(operator.getId(), recOperator.getId())) continue;
        // Records are compared by identity, so only the operating object itself is skipped.
        if (shouldIncludeOperatingRecord || rec != operating) {
          Long recHours = rec.getDuration();
          if (recHours != null) {
            hours += recHours;
            any = true;
          }
        }
      }
    }

    return any ? hours : null;
  }
}
