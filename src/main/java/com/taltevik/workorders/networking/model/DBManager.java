/*
 * Declares the storage gateway that model objects go through. Each save overload turns one model
 * type into ContentValues, and each load overload copies the current cursor row into a model
 * object that already exists. Models call these from their DBManageable methods by passing this,
 * so Java picks the overload from the model's own type at compile time. CropType, Equipment,
 * EquipmentType and FieldGroup appear only among the load overloads, and their own save methods
 * throw instead.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Every method here is abstract, so adding a model type means adding an overload here and
 * implementing it in each class that implements this interface.
 */
public interface DBManager {

    // Save
    ContentValues save(Plan plan);

    /**
     * A model can be written only if it has an overload in this save group; each overload returns
     * the column values for the object it is given.
     */
    ContentValues save(Transfer transfer);

    ContentValues save(TransferGroup transferGroup);

    ContentValues save(TransferGroupSummary transferGroupSummary);

    ContentValues save(TransferGroupMember transferGroupMember);

    ContentValues save(Task task);

    ContentValues save(TaskAllocation taskAllocation);

    ContentValues save(InputApplicationTransfer inputApplicationTransfer);

    ContentValues save(Product product);

    ContentValues save(Mixture mixture);

    ContentValues save(MixtureProduct mixtureProduct);

    ContentValues save(TaskMixture taskMixture);

    ContentValues save(TaskProduct taskProduct);

    ContentValues save(TaskSeed taskSeed);

    ContentValues save(TaskFile taskFile);

    ContentValues save(Rate rate);

    ContentValues save(WorkOrder workOrder);

    ContentValues save(WorkOrderStatus workOrderStatus);

    ContentValues save(WorkOrderMessage workOrderMessage);

    ContentValues save(WorkFact workFact);

    ContentValues save(WorkFactSet workFactSet);

    ContentValues save(TaskFilter taskFilter);

    ContentValues save(SyncError syncError);

    ContentValues save(Team team);

    ContentValues save(TeamMember teamMember);


    // Load
    void load(Cursor cursor, Boundary boundary);

    /**
     * Load overloads return nothing. They fill the object passed in from the cursor's current row,
     * so the caller must create the object and place the cursor on a row first.
     */
    void load(Cursor cursor, BoundaryShape boundaryShape);

    void load(Cursor cursor, FieldGroup fieldGroup);

    void load(Cursor cursor, FieldGroupType fieldGroupType);

    void load(Cursor cursor, FinancialAccount financialAccount);

    void load(Cursor cursor, Organization organization);

    void load(Cursor cursor, OrganizationUser organizationUser);

    void load(Cursor cursor, Seed seed);

    void load(Cursor cursor, ProductionCycle productionCycle);

    void load(Cursor cursor, QualityMetric qualityMetric);

    void load(Cursor cursor, CropShrinkage cropShrinkage);

    void load(Cursor cursor, CropPreference cropPreference);

    /**
     * CropType.load calls this overload with this; the other model classes in this package follow
     * the same pattern.
     */
    void load(Cursor cursor, CropType cropType);

    void load(Cursor cursor, CropProduct cropProduct);

    void load(Cursor cursor, CropProductQualityMetric cropProductQualityMetric);

    /**
     * Types such as Transfer and Plan appear in both groups, so they can be both written and read
     * through this interface.
     */
    void load(Cursor cursor, Transfer transfer);

    void load(Cursor cursor, TransferGroup transferGroup);

    void load(Cursor cursor, TransferGroupSummary transferGroupSummary);

    void load(Cursor cursor, TransferGroupMember transferGroupMember);

    void load(Cursor cursor, TemplateElementDefinition templateElementDefinition);

    void load(Cursor cursor, User user);

    void load(Cursor cursor, Plan plan);

    void load(Cursor cursor, Task task);

    void load(Cursor cursor, TaskDefinition taskDefinition);

    void load(Cursor cursor, TaskAllocation taskAllocation);

    void load(Cursor cursor, InputApplicationTransfer inputApplicationTransfer);

    void load(Cursor cursor, Product product);

    void load(Cursor cursor, Mixture mixture);

    void load(Cursor cursor, MixtureProduct mixtureProduct);

    void load(Cursor cursor, TaskMixture taskMixture);

    void load(Cursor cursor, TaskProduct taskProduct);

    void load(Cursor cursor, TaskSeed taskSeed);

    void load(Cursor cursor, TaskFile taskFile);

    void load(Cursor cursor, Rate rate);

    void load(Cursor cursor, Equipment equipment);

    void load(Cursor cursor, EquipmentType equipmentType);

    void load(Cursor cursor, InputStorage inputStorage);

    void load(Cursor cursor, StorageContainer storageContainer);

    void load(Cursor cursor, Contract contract);

    void load(Cursor cursor, WorkOrder workOrder);

    void load(Cursor cursor, WorkOrderStatus workOrderStatus);

    void load(Cursor cursor, WorkOrderMessage workOrderMessage);

    void load(Cursor cursor, WorkFact workFact);

    void load(Cursor cursor, WorkFactSet workFactSet);

    void load(Cursor cursor, WorkOrderStatusType workOrderStatusType);

    void load(Cursor cursor, TaskFilter taskFilter);

    void load(Cursor cursor, NearbyTask nearbyTask);

    void load(Cursor cursor, NearbyTaskInfo nearbyTaskInfo);

    void load(Cursor cursor, SyncError syncError);

    void load(Cursor cursor, Tag tag);

    void load(Cursor cursor, Unit unit);

    void load(Cursor cursor, ConversionContext conversionContext);

    void load(Cursor cursor, ConversionContextUnit conversionContextUnit);

    void load(Cursor cursor, UnitConversionRate unitConversionRate);

    void load(Cursor cursor, ProductCategory productCategory);

    void load(Cursor cursor, Location location);

    void load(Cursor cursor, SpecialNode specialNode);

    void load(Cursor cursor, Team team);

    void load(Cursor cursor, TeamMember teamMember);
}
