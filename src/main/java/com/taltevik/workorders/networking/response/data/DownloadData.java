/*
 * Holds the body of a sync download response as Gson maps it from JSON. Each annotated field takes
 * the JSON value whose key matches its @SerializedName string exactly, and the getters hand those
 * values back unchanged. The class has no setters and no logic, but its package-private fields can
 * still be assigned by classes in the same package. A key missing from the JSON leaves its field
 * null rather than an empty list, while an empty JSON array yields an empty list, so consumers
 * must handle both. The getters return the stored list objects themselves, so a change a caller
 * makes to a returned list is seen by every later caller.
 */
package com.taltevik.workorders.networking.response.data;

import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.Contract;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.ConversionContextUnit;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.CropProductQualityMetric;
import com.taltevik.workorders.networking.model.CropShrinkage;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.EquipmentType;
import com.taltevik.workorders.networking.model.FieldGroup;
import com.taltevik.workorders.networking.model.FieldGroupType;
import com.taltevik.workorders.networking.model.FinancialAccount;
import com.taltevik.workorders.networking.model.InputStorage;
import com.taltevik.workorders.networking.model.Location;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.NearbyTask;
import com.taltevik.workorders.networking.model.Organization;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.ProductCategory;
import com.taltevik.workorders.networking.model.ProductionCycle;
import com.taltevik.workorders.networking.model.QualityMetric;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.networking.model.SpecialNode;
import com.taltevik.workorders.networking.model.StorageContainer;
import com.taltevik.workorders.networking.model.Tag;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.networking.model.TaskFile;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferGroup;
import com.taltevik.workorders.networking.model.TransferGroupMember;
import com.taltevik.workorders.networking.model.TransferGroupSummary;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.UnitConversionRate;
import com.taltevik.workorders.networking.model.User;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderMessage;
import com.taltevik.workorders.networking.model.WorkOrderMixture;
import com.taltevik.workorders.networking.model.WorkOrderProduct;
import com.taltevik.workorders.networking.model.WorkOrderSeed;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;

import java.util.List;

/**
 * Gson fills this type through reflection, so field names can change freely, but each annotation
 * string must stay equal to the server's key or that field stays null without any error. Every
 * list field expects a JSON array; an object or scalar under one of those keys makes Gson throw,
 * and the whole response fails to parse.
 */
public class DownloadData {

    /**
     * Kept as the raw string from the response; nothing here parses or validates it, so any format
     * check falls to the caller.
     */
    @SerializedName("last_check")
    String mLastCheck;

    /**
     * Unlike the list fields around it, this deserializes to a single Deleted object.
     */
    @SerializedName("deleted")
    Deleted mDeleted;

    /**
     * The space between the annotation name and its argument is legal Java and does not change the
     * key.
     */
    @SerializedName ("work_order_status_types")
    List<WorkOrderStatusType> mWorkOrderStatusTypes;

    /**
     * Organization users and users arrive as separate lists; this class does not join them.
     */
    @SerializedName("organization_users")
    List<OrganizationUser> mOrganizationUsers;

    @SerializedName("users")
    List<User> mUsers;

    @SerializedName("organizations")
    List<Organization> mOrganizations;

    @SerializedName("work_orders")
    List<WorkOrder> mWorkOrders;

    @SerializedName("tasks")
    List<Task> mTasks;

    @SerializedName("seeds")
    List<Seed> mSeeds;

    @SerializedName("crop_types")
    List<CropType> mCropTypes;

    /**
     * The JSON key is the singular "equipment" while the field and getter use a plural name; a
     * rename on the Java side must leave the key as it is.
     */
    @SerializedName("equipment")
    List<Equipment> mEquipments;

    @SerializedName("equipment_types")
    List<EquipmentType> mEquipmentTypes;

    @SerializedName("storage_containers")
    List<StorageContainer> mStorageContainers;

    @SerializedName("locations")
    List<Location> mLocations;

    @SerializedName("crop_shrinkages")
    List<CropShrinkage> mCropShrinkages;

    /**
     * Carries plain strings rather than WorkOrder objects, and is filled separately from the
     * Deleted object in mDeleted.
     */
    @SerializedName("deleted_work_orders")
    List<String> mDeletedWorkOrders;

    @SerializedName("crop_preferences")
    List<CropPreference> mCropPreferences;

    /**
     * Tank and dry mixtures arrive under separate keys but share the Mixture element type with
     * mMixtures below; the three lists are filled independently, and nothing here merges or
     * deduplicates them.
     */
    @SerializedName("tank_mixtures")
    List<Mixture> mTankMixtures;

    @SerializedName("dry_mixtures")
    List<Mixture> mDryMixtures;

    /**
     * Fertilizers and chemicals both deserialize to Product, the same type as mProducts; the list
     * an item sits in is the only grouping this class records for it.
     */
    @SerializedName("fertilizers")
    List<Product> mFertilizers;

    @SerializedName("chemicals")
    List<Product> mChemicals;

    @SerializedName("product_categories")
    List<ProductCategory> mProductCategories;

    @SerializedName("crop_products")
    List<CropProduct> mCropProducts;

    @SerializedName("tags")
    List<Tag> mTags;

    @SerializedName("contracts")
    List<Contract> mContracts;

    @SerializedName("field_group_types")
    List<FieldGroupType> mFieldGroupTypes;

    @SerializedName("field_groups")
    List<FieldGroup> mFieldGroups;

    @SerializedName("quality_metrics")
    List<QualityMetric> mQualityMetrics;

    @SerializedName("crop_product_quality_metrics")
    List<CropProductQualityMetric> mCropProductQualityMetrics;

    @SerializedName("task_definitions")
    List<TaskDefinition> mTaskDefinitions;

    @SerializedName("production_cycles")
    List<ProductionCycle> mProductionCycles;

    @SerializedName("financial_accounts")
    List<FinancialAccount> mFinancialAccounts;

    @SerializedName("template_element_definitions")
    List<TemplateElementDefinition> mTemplateElementDefinitions;

    @SerializedName("special_nodes")
    List<SpecialNode> mSpecialNodes;

    /**
     * Units, conversion contexts, their units and conversion rates arrive as four flat lists; this
     * class keeps no links between them, so any lookup across them has to be built by the
     * consumer.
     */
    @SerializedName("units")
    List<Unit> mUnits;

    @SerializedName("conversion_contexts")
    List<ConversionContext> mConversionContexts;

    @SerializedName("conversion_context_units")
    List<ConversionContextUnit> mConversionContextUnits;

    @SerializedName("unit_conversion_rates")
    List<UnitConversionRate> mUnitConversionRates;

    @SerializedName("input_storages")
    List<InputStorage> mInputStorages;

    /**
     * The work-order and task lists for seeds, mixtures and products are six flat lists, each
     * parsed on its own with no cross-checks.
     */
    @SerializedName("work_order_seeds")
    List<WorkOrderSeed> mWorkOrderSeeds;

    @SerializedName("work_order_mixtures")
    List<WorkOrderMixture> mWorkOrderMixtures;

    @SerializedName("work_order_products")
    List<WorkOrderProduct> mWorkOrderProducts;

    @SerializedName("task_seeds")
    List<TaskSeed> mTaskSeeds;

    @SerializedName("task_mixtures")
    List<TaskMixture> mTaskMixtures;

    @SerializedName("task_products")
    List<TaskProduct> mTaskProducts;

    @SerializedName("products")
    List<Product> mProducts;

    @SerializedName("mixtures")
    List<Mixture> mMixtures;

    @SerializedName("mixture_products")
    List<MixtureProduct> mMixtureProducts;

    /**
     * Boundaries and boundary shapes come as two independent lists with no nesting between them
     * here.
     */
    @SerializedName("boundaries")
    List<Boundary> mBoundaries;

    @SerializedName("boundary_shapes")
    List<BoundaryShape> mBoundaryShapes;

    @SerializedName("work_order_messages")
    List<WorkOrderMessage> mWorkOrderMessages;

    @SerializedName("task_files")
    List<TaskFile> mTaskFiles;

    @SerializedName("transfers")
    List<Transfer> mTransfers;

    @SerializedName("transfer_groups")
    List<TransferGroup> mTransferGroups;

    @SerializedName("transfer_group_members")
    List<TransferGroupMember> mTransferGroupMembers;

    /**
     * Work fact sets and work facts likewise arrive as two separate flat lists.
     */
    @SerializedName("work_fact_sets")
    List<WorkFactSet> mWorkFactSets;

    @SerializedName("work_facts")
    List<WorkFact> mWorkFacts;

    /**
     * The key is the singular "transfer_group_summary" although the value is read as a list, so
     * the JSON must carry an array here or parsing fails.
     */
    @SerializedName("transfer_group_summary")
    List<TransferGroupSummary> mTransferGroupSummaries;

    @SerializedName("nearby_tasks")
    List<NearbyTask> mNearbyTasks;


    /**
     * Returns the string exactly as received, or null when the response had no last_check key.
     */
    public String getLastCheck() {
        return mLastCheck;
    }

    /**
     * Null when the response had no deleted key.
     */
    public Deleted getDeleted() {
        return mDeleted;
    }

    public List<WorkOrderStatusType> getWorkOrderStatusTypes() {
        return mWorkOrderStatusTypes;
    }

    public List<OrganizationUser> getOrganizationUsers() {
        return mOrganizationUsers;
    }

    public List<User> getUsers() {
        return mUsers;
    }

    public List<Organization> getOrganizations() {
        return mOrganizations;
    }

    public List<WorkOrder> getWorkOrders() {
        return mWorkOrders;
    }

    public List<Task> getTasks() {
        return mTasks;
    }

    public List<Seed> getSeeds() {
        return mSeeds;
    }

    public List<CropType> getCropTypes() {
        return mCropTypes;
    }

    public List<Equipment> getEquipments() {
        return mEquipments;
    }

    public List<EquipmentType> getEquipmentTypes() {
        return mEquipmentTypes;
    }

    public List<StorageContainer> getStorageContainers() {
        return mStorageContainers;
    }

    public List<Location> getLocations() {
        return mLocations;
    }

    public List<CropShrinkage> getCropShrinkages() {
        return mCropShrinkages;
    }

    /**
     * Independent of getDeleted; reading one does not cover the other.
     */
    public List<String> getDeletedWorkOrders() {
        return mDeletedWorkOrders;
    }

    public List<CropPreference> getCropPreferences() {
        return mCropPreferences;
    }

    /**
     * Returns only the tank mixtures; getDryMixtures and getMixtures must also be read to see
     * every Mixture in the response.
     */
    public List<Mixture> getTankMixtures() {
        return mTankMixtures;
    }

    public List<Mixture> getDryMixtures() {
        return mDryMixtures;
    }

    /**
     * Holds only the fertilizers key; getChemicals and getProducts return the other Product lists.
     */
    public List<Product> getFertilizers() {
        return mFertilizers;
    }

    public List<Product> getChemicals() {
        return mChemicals;
    }

    public List<ProductCategory> getProductCategories() {
        return mProductCategories;
    }

    public List<CropProduct> getCropProducts() {
        return mCropProducts;
    }

    public List<Tag> getTags() {
        return mTags;
    }

    public List<Contract> getContracts() {
        return mContracts;
    }

    public List<FieldGroupType> getFieldGroupTypes() {
        return mFieldGroupTypes;
    }

    public List<FieldGroup> getFieldGroups() {
        return mFieldGroups;
    }

    public List<QualityMetric> getQualityMetrics() {
        return mQualityMetrics;
    }

    public List<CropProductQualityMetric> getCropProductQualityMetrics() {
        return mCropProductQualityMetrics;
    }

    public List<TaskDefinition> getTaskDefinitions() {
        return mTaskDefinitions;
    }

    public List<ProductionCycle> getProductionCycles() {
        return mProductionCycles;
    }

    public List<FinancialAccount> getFinancialAccounts() {
        return mFinancialAccounts;
    }

    public List<TemplateElementDefinition> getTemplateElementDefinitions() {
        return mTemplateElementDefinitions;
    }

    public List<SpecialNode> getSpecialNodes() {
        return mSpecialNodes;
    }

    public List<Unit> getUnits() {
        return mUnits;
    }

    public List<ConversionContext> getConversionContexts() {
        return mConversionContexts;
    }

    public List<ConversionContextUnit> getConversionContextUnits() {
        return mConversionContextUnits;
    }

    public List<UnitConversionRate> getUnitConversionRates() {
        return mUnitConversionRates;
    }

    public List<InputStorage> getInputStorages() {
        return mInputStorages;
    }

    public List<WorkOrderSeed> getWorkOrderSeeds() {
        return mWorkOrderSeeds;
    }

    public List<WorkOrderMixture> getWorkOrderMixtures() {
        return mWorkOrderMixtures;
    }

    public List<WorkOrderProduct> getWorkOrderProducts() {
        return mWorkOrderProducts;
    }

    public List<TaskSeed> getTaskSeeds() {
        return mTaskSeeds;
    }

    public List<TaskMixture> getTaskMixtures() {
        return mTaskMixtures;
    }

    public List<TaskProduct> getTaskProducts() {
        return mTaskProducts;
    }

    /**
     * Returns just the products key, not a union with getFertilizers and getChemicals.
     */
    public List<Product> getProducts() {
        return mProducts;
    }

    /**
     * Returns only the mixtures key, apart from the tank and dry lists.
     */
    public List<Mixture> getMixtures() {
        return mMixtures;
    }

    public List<MixtureProduct> getMixtureProducts() {
        return mMixtureProducts;
    }

    public List<Boundary> getBoundaries() {
        return mBoundaries;
    }

    public List<BoundaryShape> getBoundaryShapes() {
        return mBoundaryShapes;
    }

    public List<WorkOrderMessage> getWorkOrderMessages() {
        return mWorkOrderMessages;
    }

    public List<TaskFile> getTaskFiles() {
        return mTaskFiles;
    }

    public List<Transfer> getTransfers() {
        return mTransfers;
    }

    public List<TransferGroup> getTransferGroups() {
        return mTransferGroups;
    }

    public List<TransferGroupMember> getTransferGroupMembers() {
        return mTransferGroupMembers;
    }

    public List<WorkFactSet> getWorkFactSets() {
        return mWorkFactSets;
    }

    public List<WorkFact> getWorkFacts() {
        return mWorkFacts;
    }

    /**
     * Backed by the singular transfer_group_summary key despite the plural getter name.
     */
    public List<TransferGroupSummary> getTransferGroupSummaries() {
        return mTransferGroupSummaries;
    }

    /**
     * Nearby tasks use their own NearbyTask type, separate from the Task list returned by
     * getTasks.
     */
    public List<NearbyTask> getNearbyTasks() {
        return mNearbyTasks;
    }
}
