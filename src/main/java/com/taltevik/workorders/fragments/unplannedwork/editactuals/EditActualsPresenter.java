/*
 * Drives the edit-actuals screen for an unplanned task, keeping everything in the in-memory
 * Repository instead of a saved work-order record. start reads the Task, Plan, Equipment and
 * WorkOrder, and posts an error dialog that finishes the activity if the task or plan is missing.
 * It then copies the planned seeds, products and mixtures, sets their prescribed quantity to the
 * boundary area, and loads data. When no transfers exist yet, it offers the repository's seeds,
 * products and mixtures as suggested actuals. The base-class hooks read from and write to the
 * Repository, so the RawRecord argument is always ignored.
 */
package com.taltevik.workorders.fragments.unplannedwork.editactuals;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editactuals.BaseEditActualsPresenter;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputBucket;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.networking.interfaces.DeepComparable;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.InputApplicationTransfer;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderMessage;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.InputType;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.WorkOrderUtils;
import com.taltevik.workorders.workflow.WorkflowManager;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

@PerFragment
public class EditActualsPresenter extends BaseEditActualsPresenter
  implements EditActualsContract.Presenter {

  @Inject Repository mRepository;

  /**
   * The equipment, transfers and workflow manager are held here, while the work order and planned
   * inputs live in base-class fields.
   */
  private Equipment mEquipment;
  private Set<InputApplicationTransfer> mTransfers;
  private WorkflowManager mWorkflowManager;

  @Inject
  public EditActualsPresenter(EditActualsContract.View view,
                              @FromFragment LoaderManager loaderManager,
                              Bus bus, @FromActivity Context context) {
    super(view, loaderManager, bus, context, null);

    // The record list holds a single null entry, so it is not empty although no RawRecord exists;
    // every record-taking hook below ignores its argument.
    mRecords = new ArrayList<>();
    ((List)mRecords).add(null);
    mTransfers = new HashSet<>();

    // Unplanned work is always editable, and the view is told so straight away in the constructor.
    mIsEditable = true;
    mView.setIsEditable(mIsEditable);
  }

  @Override
  public void start() {
    Task task = mRepository.get(Task.class);
    mEquipment = mRepository.get(Equipment.class);
    mWorkOrder = mRepository.get(WorkOrder.class);
    Plan plan = mRepository.get(Plan.class);

    if (task == null || plan == null) {
      mBus.post(new DialogEvent(null, mContext.getResources().getString(R.string.error_message_cannot_save),
          mContext.getResources().getString(R.string.dialog_ok), null,
          (dialog, which) -> ((Activity) mContext).finish(), null));
      return;
    }

    mView.allowEditingSeeds(mAllowEditingSeeds);

    // A planned seed id is cleared only when getTemplate is explicitly false; a null template flag
    // keeps it.
    if (!TextUtils.isEmpty(task.getPlannedSeedId()) && task.getTemplate() != null && !task.getTemplate()) {
      // Tasks that are not templates don't keep a planned seed
      task.setPlannedSeedId(null);
    }

    // Transfers are reloaded from the repository on each start, replacing the set created in the
    // constructor.
    mTransfers = new HashSet<>(mRepository.getAll(InputApplicationTransfer.class));
    // A work order is created and stored only when none exists and the plan has a boundary;
    // otherwise mWorkOrder can stay null.
    if (mWorkOrder == null && plan.getBoundary() != null) {
      mWorkOrder = WorkOrderUtils.NewWorkOrder(false, task, plan.getBoundary().getDisplayName(),
          AccountUtils.getPreference(mContext, "organization_user_id"));
      mRepository.putUnique(WorkOrder.class, mWorkOrder);
    }

    task.setBoundaryShape(plan.getBoundaryShape());

    if (task.getTaskSeeds() != null) {
      mPlannedSeeds.clear();
      mPlannedSeeds.addAll(task.getTaskSeeds());
    }
    if (task.getTaskProducts() != null) {
      mPlannedProducts.clear();
      mPlannedProducts.addAll(task.getTaskProducts());
    }
    if (task.getTaskMixtures() != null) {
      mPlannedMixtures.clear();
      mPlannedMixtures.addAll(task.getTaskMixtures());
    }

    updatePrescriptionArea();

    mPrescriptionsLoaded = true;

    loadData();

    // Suggestions are added only when the repository held no transfers, so returning to this step
    // does not add duplicates of what was saved earlier.
    if (mTransfers.size() == 0) {
      // Add suggested actuals for smp if we don't have any
      addSMPAsActuals(mRepository.getAll(Seed.class));
      addSMPAsActuals(mRepository.getAll(Product.class));
      addSMPAsActuals(mRepository.getAll(Mixture.class));
    }
  }

  /**
   * Accepts a null list; a mixture is first passed to processPickedMixture and then added as an
   * actual, like any other input.
   */
  private void addSMPAsActuals(List<? extends GenericInput> inputs) {
    if (inputs == null) return;
    for (GenericInput input : inputs) {
      if (input.getInputType() == InputType.Mixture) {
        processPickedMixture((Mixture) input);
      }
      addActual(input, false, false);
    }
  }

  /**
   * The prescribed quantity of each planned product and mixture is set to the full boundary area
   * in the organization's default area unit. For example, a 12.5 boundary gives every product 12.5
   * of that unit. Seeds are not changed, and nothing happens without a plan boundary shape.
   */
  @Override
  protected synchronized void updatePrescriptionArea() {
    Plan plan = mRepository.get(Plan.class);
    if (plan == null || plan.getBoundaryShape() == null) return;
    Unit siUnit = SIUnits.getInstance(mContext).getOrganizationDefaultAreaUnit();
    if (mPlannedProducts != null)
      for (TaskProduct taskProduct : mPlannedProducts) {
        taskProduct.setQuantityPrescribed(plan.getBoundaryShape().getArea());
        taskProduct.setQuantityPrescribedUnit(siUnit);
      }
    if (mPlannedMixtures != null)
      for (TaskMixture taskProduct : mPlannedMixtures) {
        taskProduct.setQuantityPrescribed(plan.getBoundaryShape().getArea());
        taskProduct.setQuantityPrescribedUnit(siUnit);
      }
  }

  /**
   * The same set serves every record, because this screen has only one.
   */
  @Override
  protected Set<InputApplicationTransfer> getAllTransfers(RawRecord recordData) {
    return mTransfers;
  }

  /**
   * A stored EquipmentArea is returned if present; otherwise a new one is made with a null value,
   * the default area unit, and the equipment name when there is equipment.
   */
  @Override
  protected Actual getCoverage(boolean isPickedFromCentroid, RawRecord recordData) {
    Actual.EquipmentArea area = mRepository.get(Actual.EquipmentArea.class);
    if (area != null) return area;

    return new Actual.EquipmentArea(null,
        SIUnits.getInstance(mContext).getOrganizationDefaultAreaUnit(),
        mEquipment != null ? mEquipment.getName() : null);
  }

  @Override
  protected Equipment getEquipment(RawRecord recordData) {
    return mEquipment;
  }

  @Override
  protected void updateRecordNote(RawRecord recordData, WorkOrderMessage message) { }

  /**
   * Each transfer gets its own bucket, paired with its matching prescription when there is one.
   * Prescriptions whose input deep-equals no bucket's input then get a bucket of their own. For
   * example, transfers {A} with prescriptions {A, B} give [A with its prescription, B]. Buckets
   * are sorted by the generic input comparator.
   */
  @Override
  protected List<InputBucket> getInputBuckets(List<TaskPrescription> taskPrescriptions) {
    List<InputBucket> inputBuckets = new ArrayList<>();

    for (InputApplicationTransfer transfer : mTransfers) {
      TaskPrescription taskPrescription = getPrescriptionForNewInput(transfer.getGenericInput(), taskPrescriptions);
      if (taskPrescription != null) {
        InputBucket inputBucket = new InputBucket(taskPrescription);
        inputBucket.add(transfer);
        inputBuckets.add(inputBucket);
      } else {
        inputBuckets.add(new InputBucket(transfer));
      }
    }

    for (TaskPrescription taskPrescription : taskPrescriptions) {
      boolean shouldAddPrescription = true;
      for (InputBucket inputBucket : inputBuckets) {
        if (taskPrescription.getGenericInput().deepEquals(inputBucket.getInput().getGenericInput())) {
          shouldAddPrescription = false;
          break;
        }
      }

      if (shouldAddPrescription) {
        inputBuckets.add(new InputBucket(taskPrescription));
      }
    }

    Collections.sort(inputBuckets, (bucket1, bucket2) ->
      GenericInput.Delegate.COMPARATOR.compare(bucket1.getInput(), bucket2.getInput()));

    return inputBuckets;
  }

  @Override
  protected void updateRecordTransfer(RawRecord recordData, InputApplicationTransfer transfer) {
    if (transfer != null) {
      if (transfer.getSyncStatus().intValue() != 6) {
        mRepository.put(transfer);
      } else {
        mRepository.remove(transfer.getId());
      }
    }
  }

  /**
   * The cast assumes that coverage is always an EquipmentArea, as getCoverage produces.
   */
  @Override
  protected void updateRecordCoverage(RawRecord recordData, Actual coverage, boolean isPickedFromCentroid) {
    mRepository.putUnique(Actual.EquipmentArea.class, (Actual.EquipmentArea) coverage);
  }

  @Override
  protected void triggerUpload() { }

  @Override
  protected boolean dataCanBePersisted(RawRecord recordData) { return true; }

  @Override
  protected WorkOrder getWorkOrder(RawRecord recordData) { return null; }

  @Override
  protected OrganizationUser getOperator(RawRecord recordData) { return null; }

  /**
   * Both the cloned mixture and each of its mixture products are marked in sync.
   */
  @Override
  protected Mixture createMixtureCopy(Mixture mixture, InputApplicationTransfer transfer) {
    Mixture cloned = mixture.clone();
    Integer syncStatus = GranularDatabase.SyncStatus.IN_SYNC;
    cloned.setSyncStatus(syncStatus);
    for (MixtureProduct mixtureProduct: cloned.getMixtureProducts()) {
      mixtureProduct.setSyncStatus(syncStatus);
    }
    return cloned;
  }

  /**
   * Only marks the application rate as in sync; storing the transfer itself is done in
   * updateRecordTransfer.
   */
  @Override
  protected void saveTransfer(InputApplicationTransfer transfer) {
    transfer.getApplicationRate().setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
  }

  /**
   * Falls back to an empty id when start has not produced a work order.
   */
  @Override
  protected String getStickyPreferenceId() {
    return mWorkOrder != null ? mWorkOrder.getId() : "";
  }

  /**
   * Returns a fresh empty list, so no input is excluded.
   */
  @Override
  protected List<? extends DeepComparable> getExcludedInputs(
      com.taltevik.workorders.activities.workorderdetails.inputapplication.InputType inputType,
      List<InputBucket> inputBuckets) {
    return new ArrayList<>();
  }

  @Override
  protected Actual getHours() {
    Actual.Hours hoursActual = mRepository.get(Actual.Hours.class);
    if (hoursActual != null) return hoursActual;

    return new Actual.Hours(null);
  }

  /**
   * Hours are kept only when the actual has a total value; a null actual or a null total removes
   * any stored hours.
   */
  @Override
  protected void updateHours(Actual actual) {
    if (actual != null && actual.getActualTotal().getValue() != null) {
      mRepository.putUnique(Actual.Hours.class, (Actual.Hours) actual);
    } else {
      mRepository.remove(Actual.Hours.class);
    }
  }

  @Override
  public void setWorkflowManager(WorkflowManager workflowManager) {
    mWorkflowManager = workflowManager;
  }

  /**
   * Relies on setWorkflowManager having been called, since next is called without a null check.
   */
  @Override
  public void onNextClicked() {
    mWorkflowManager.next();
  }

  /**
   * mEmptyActuals is formatted into the message, and dismissing the dialog does nothing else.
   */
  @Override
  protected void onSaveWithEmptyActuals() {
    mBus.post(new DialogEvent(null,
      mContext.getString(R.string.empty_actuals_cannot_save, mEmptyActuals),
      mContext.getString(R.string.dialog_ok), null, null, null));
  }
}
