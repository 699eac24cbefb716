/*
 * Gson-parsed payload with one list for each JSON key. Most lists hold plain strings. Eight hold
 * parsed model objects: special nodes, units, conversion contexts, conversion context units, unit
 * conversion rates, input storages, transfer group summaries and nearby tasks. The fields are
 * package-private and have getters only, so their values come from Gson parsing or from code in
 * this package. A list whose key is missing from the JSON stays null, so callers must check for
 * null before iterating.
 */
package com.taltevik.workorders.networking.response.data;

import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.ConversionContextUnit;
import com.taltevik.workorders.networking.model.InputStorage;
import com.taltevik.workorders.networking.model.NearbyTask;
import com.taltevik.workorders.networking.model.SpecialNode;
import com.taltevik.workorders.networking.model.TransferGroupSummary;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.UnitConversionRate;

import java.util.List;

/**
 * No constructor is declared, so Gson uses the implicit one, which leaves every list null until a
 * matching key is read.
 */
public class Deleted {

    /**
     * This getter sits above its field, which is declared further down; the order has no effect in
     * Java or on Gson's key mapping.
     */
    public List<String> getWorkOrderStatusTypes() {
        return mWorkOrderStatusTypes;
    }

    /**
     * Each element is one entry of the "crop_types" array; a JSON null inside the array becomes a
     * null element, not a skipped one.
     */
    @SerializedName("crop_types")
    List<String> mCropTypes;

    public List<String> getSeeds() {
        return mSeeds;
    }

    /**
     * Here and for most lists, the key matches the field name without its m prefix. Where the
     * wording differs, the annotation decides which key is read.
     */
    @SerializedName("seeds")
    List<String> mSeeds;

    @SerializedName("work_order_status_types")
    List<String> mWorkOrderStatusTypes;

    public List<String> getCropTypes() {
        return mCropTypes;
    }

    /**
     * The key is singular "equipment" while the field and getter are plural; Gson matches on the
     * annotation, so renaming the field is harmless but changing the key is not.
     */
    @SerializedName("equipment")
    List<String> mEquipments;

    /**
     * Returns the list Gson built, not a copy, so a caller that changes it also changes this
     * object.
     */
    public List<String> getEquipments() {
        return mEquipments;
    }

    @SerializedName("equipment_types")
    List<String> mEquipmentTypes;

    public List<String> getEquipmentTypes() {
        return mEquipmentTypes;
    }

    @SerializedName("storage_containers")
    List<String> mStorageContainers;

    public List<String> getStorageContainers() {
        return mStorageContainers;
    }

    @SerializedName("locations")
    List<String> mLocations;

    public List<String> getLocations() {
        return mLocations;
    }

    @SerializedName("crop_shrinkages")
    List<String> mCropShrinkages;

    public List<String> getCropShrinkages() {
        return mCropShrinkages;
    }

    /**
     * "organization_users" and "users" are separate keys; each fills only its own list.
     */
    @SerializedName("organization_users")
    List<String> mOrganizationUsers;

    public List<String> getOrganizationUsers() {
        return mOrganizationUsers;
    }

    @SerializedName("users")
    List<String> mUsers;

    public List<String> getUsers() {
        return mUsers;
    }

    @SerializedName("organizations")
    List<String> mOrganizations;

    public List<String> getOrganizations() {
        return mOrganizations;
    }

    @SerializedName("work_orders")
    List<String> mWorkOrders;

    public List<String> getWorkOrders() {
        return mWorkOrders;
    }

    @SerializedName("tasks")
    List<String> mTasks;

    public List<String> getTasks() {
        return mTasks;
    }

    @SerializedName("crop_preferences")
    List<String> mCropPreferences;

    public List<String> getCropPreferences() {
        return mCropPreferences;
    }

    @SerializedName("tank_mixtures")
    List<String> mTankMixtures;

    public List<String> getTankMixtures() {
        return mTankMixtures;
    }
    @SerializedName("dry_mixtures")
    List<String> mDryMixtures;

    public List<String> getDryMixtures() {
        return mDryMixtures;
    }
    @SerializedName("fertilizers")
    List<String> mFertilizers;

    public List<String> getFertilizers() {
        return mFertilizers;
    }

    @SerializedName("chemicals")
    List<String> mChemicals;

    public List<String> getChemicals() {
        return mChemicals;
    }

    @SerializedName("product_categories")
    List<String> mProductCategories;

    public List<String> getProductCategories() {
        return mProductCategories;
    }

    @SerializedName("crop_products")
    List<String> mCropProducts;

    public List<String> getCropProducts() {
        return mCropProducts;
    }

    @SerializedName("tags")
    List<String> mTags;

    public List<String> getTags() {
        return mTags;
    }

    @SerializedName("contracts")
    List<String> mContracts;

    public List<String> getContracts() {
        return mContracts;
    }

    @SerializedName("field_group_types")
    List<String> mFieldGroupTypes;

    public List<String> getFieldGroupTypes() {
        return mFieldGroupTypes;
    }

    @SerializedName("field_groups")
    List<String> mFieldGroups;

    public List<String> getFieldGroups() {
        return mFieldGroups;
    }

    @SerializedName("quality_metrics")
    List<String> mQualityMetrics;

    public List<String> getQualityMetrics() {
        return mQualityMetrics;
    }

    /**
     * A separate key from "quality_metrics"; entries in one list never appear in the other unless
     * the JSON repeats them.
     */
    @SerializedName("crop_product_quality_metrics")
    List<String> mCropProductQualityMetrics;


    public List<String> getCropProductQualityMetrics() {
        return mCropProductQualityMetrics;
    }

    @SerializedName("task_definitions")
    List<String> mTaskDefinitions;

    public List<String> getTaskDefinitions() {
        return mTaskDefinitions;
    }

    @SerializedName("production_cycles")
    List<String> mProductionCycles;

    public List<String> getProductionCycles() {
        return mProductionCycles;
    }

    @SerializedName("financial_accounts")
    List<String> mFinancialAccounts;

    public List<String> getFinancialAccounts() {
        return mFinancialAccounts;
    }

    /**
     * Last of the plain string lists in this first run; from "special_nodes" on, the element types
     * change.
     */
    @SerializedName("template_element_definitions")
    List<String> mTemplateElementDefinitions;

    public List<String> getTemplateElementDefinitions() {
        return mTemplateElementDefinitions;
    }

    /**
     * From here through "input_storages", elements are parsed into model objects, so each array
     * entry must be a JSON object. A bare string entry makes Gson throw a JsonSyntaxException for
     * the whole response.
     */
    @SerializedName("special_nodes")
    List<SpecialNode> mSpecialNodes;

    public List<SpecialNode> getSpecialNodes() {
        return mSpecialNodes;
    }

    @SerializedName("units")
    List<Unit> mUnits;

    public List<Unit> getUnits() {
        return mUnits;
    }

    /**
     * "conversion_contexts" and "conversion_context_units" are read into two different model
     * types, even though their keys share a prefix.
     */
    @SerializedName("conversion_contexts")
    List<ConversionContext> mConversionContexts;

    public List<ConversionContext> getConversionContexts() {
        return mConversionContexts;
    }

    @SerializedName("conversion_context_units")
    List<ConversionContextUnit> mConversionContextUnits;

    public List<ConversionContextUnit> getConversionContextUnits() {
        return mConversionContextUnits;
    }

    /**
     * Parsed as UnitConversionRate objects, so any fields those objects carry are available here,
     * not just an id string.
     */
    @SerializedName("unit_conversion_rates")
    List<UnitConversionRate> mUnitConversionRates;

    public List<UnitConversionRate> getUnitConversionRates() {
        return mUnitConversionRates;
    }

    @SerializedName("input_storages")
    List<InputStorage> mInputStorages;

    public List<InputStorage> getInputStorages() {
        return mInputStorages;
    }

    /**
     * String lists again, from here through "work_facts".
     */
    @SerializedName("work_order_seeds")
    List<String> mWorkOrderSeeds;

    public List<String> getWorkOrderSeeds() {
        return mWorkOrderSeeds;
    }

    @SerializedName("work_order_mixtures")
    List<String> mWorkOrderMixtures;

    public List<String> getWorkOrderMixtures() {
        return mWorkOrderMixtures;
    }

    /**
     * "work_order_products", "task_products", "products" and "mixture_products" are four distinct
     * keys, each with its own list.
     */
    @SerializedName("work_order_products")
    List<String> mWorkOrderProducts;

    public List<String> getWorkOrderProducts() {
        return mWorkOrderProducts;
    }

    @SerializedName("task_seeds")
    List<String> mTaskSeeds;

    public List<String> getTaskSeeds() {
        return mTaskSeeds;
    }

    @SerializedName("task_mixtures")
    List<String> mTaskMixtures;

    public List<String> getTaskMixtures() {
        return mTaskMixtures;
    }

    @SerializedName("task_products")
    List<String> mTaskProducts;

    public List<String> getTaskProducts() {
        return mTaskProducts;
    }

    @SerializedName("products")
    List<String> mProducts;

    public List<String> getProducts() {
        return mProducts;
    }

    @SerializedName("mixtures")
    List<String> mMixtures;

    public List<String> getMixtures() {
        return mMixtures;
    }

    @SerializedName("mixture_products")
    List<String> mMixtureProducts;

    public List<String> getMixtureProducts() {
        return mMixtureProducts;
    }

    /**
     * "boundaries" and "boundary_shapes" fill separate lists; neither is derived from the other.
     */
    @SerializedName("boundaries")
    List<String> mBoundaries;

    public List<String> getBoundaries() {
        return mBoundaries;
    }

    @SerializedName("boundary_shapes")
    List<String> mBoundaryShapes;

    public List<String> getBoundaryShapes() {
        return mBoundaryShapes;
    }

    @SerializedName("work_order_messages")
    List<String> mWorkOrderMessages;

    public List<String> getWorkOrderMessages() {
        return mWorkOrderMessages;
    }

    @SerializedName("task_files")
    List<String> mTaskFiles;

    public List<String> getTaskFiles() {
        return mTaskFiles;
    }

    /**
     * Transfers, transfer groups and group members are plain string lists, while the summaries
     * further down are objects.
     */
    @SerializedName("transfers")
    List<String> mTransfers;

    public List<String> getTransfers() {
        return mTransfers;
    }

    @SerializedName("transfer_groups")
    List<String> mTransferGroups;

    public List<String> getTransferGroups() {
        return mTransferGroups;
    }

    @SerializedName("transfer_group_members")
    List<String> mTransferGroupMembers;

    public List<String> getTransferGroupMembers() {
        return mTransferGroupMembers;
    }

    @SerializedName("work_fact_sets")
    List<String> mWorkFactSets;

    public List<String> getWorkFactSets() {
        return mWorkFactSets;
    }

    @SerializedName("work_facts")
    List<String> mWorkFacts;

    public List<String> getWorkFacts() {
        return mWorkFacts;
    }

    /**
     * The key is singular "transfer_group_summary" while the field is plural; Gson still expects a
     * JSON array here, and a single object fails to parse.
     */
    @SerializedName("transfer_group_summary")
    List<TransferGroupSummary> mTransferGroupSummaries;

    public List<TransferGroupSummary> getTransferGroupSummaries() {
        return mTransferGroupSummaries;
    }


    /**
     * Holds NearbyTask objects rather than id strings; like the other typed lists, it stays null
     * when the key is missing.
     */
    @SerializedName("nearby_tasks")
    List<NearbyTask> mNearbyTasks;

    public List<NearbyTask> getNearbyTasks() {
        return mNearbyTasks;
    }
}
