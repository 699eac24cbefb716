/*
 * Starts list pickers and relays their outcome. Callers build an intent with one of the static
 * GetStart builders, and each builder tags the intent with a Picker and adds the keys that picker
 * reads: "id" for the current choice, plus extras such as "excluded_ids", "none_option" and
 * "title_override". onCreate uses those same extras for the title and hands them to the fragment
 * as its arguments. The IPicker.Listener methods set the activity result and finish. Back and the
 * Up button both end in a cancelled result.
 */
package com.taltevik.workorders.activities.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.activities.picker.product.ProductPicker;
import com.taltevik.workorders.model.BaseString;
import com.taltevik.workorders.networking.model.Base;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.Contract;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.NearbyTaskInfo;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.ProductionCycle;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.networking.model.StorageContainer;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.UnitConfig;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.utils.AccountUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a ListPickerFragment built from the intent extras. The Picker under "type" chooses the
 * picker, and the other extras are the keys that picker's view model reads. A selection comes back
 * as RESULT_OK with the picker's result bundle ("result", "id", "ids", "parent_id" ...) as extras;
 * leaving comes back as RESULT_CANCELED with "back_pressed" telling a back press from a cancel by
 * the picker itself.
 */
public class ListPickerActivity extends BaseActivity implements IPicker.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // title_override wins over the picker's own title. An empty override counts as absent, and
        // with neither the activity keeps its default title.
        String title = getIntent().getStringExtra("title_override");
        Picker picker = getPicker();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else if (picker != null) {
            setTitle(picker.getTitleResourceId());
        }

        // A recreated activity keeps the restored fragment, whose arguments are the same extras.
        if (savedInstanceState == null) {
            // getExtras returns null for an intent that has no extras, and that null is passed on
            // to New as it is.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, ListPickerFragment.New(getIntent().getExtras()))
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a "type" extra nothing is tracked, instead of failing on the tracker lookup.
        Picker picker = getPicker();
        if (picker != null) {
            Config.Mixpanel.ViewScreen(this, getString(Picker.GetMixpanelTracker(picker)));
        }
    }

    private Picker getPicker() {
        // Read as a Parcelable to match how GetStartIntent stores it; null when the extra is
        // absent.
        return getIntent().getParcelableExtra("type");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up leaves the picker the same way as back, instead of navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, so it is in place when the activity
        // closes; true marks an exit by back or Up.
        setResult(RESULT_CANCELED, new Intent().putExtra("back_pressed", true));
        super.onBackPressed();
    }

    //region IPicker.Listener
    @Override
    public void onSelectionResult(Bundle bundle) {
        // The data is always a non-null Intent, so the caller gets RESULT_OK with data even when
        // the picker returned no bundle.
        Intent data = new Intent();
        if (bundle != null) {
            data.putExtras(bundle);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCancel() {
        setResult(RESULT_CANCELED, new Intent().putExtra("back_pressed", false));
        finish();
    }
    //endregion

    // The bus finds only methods declared by the registered class itself, so the pickers'
    // dialogs and messages reach BaseActivity through these.
    @Subscribe
    @Override
    public void onSnackbarEvent(SnackbarEvent snackbarEvent) {
        super.onSnackbarEvent(snackbarEvent);
    }

    @Subscribe
    @Override
    public void onDialogEvent(DialogEvent dialogEvent) {
        super.onDialogEvent(dialogEvent);
    }

    //region Intent builders
    private static Intent GetStartIntent(Context context, Picker picker) {
        Intent intent = new Intent(context, ListPickerActivity.class);
        // Picker is both Parcelable and Serializable (an enum); the pickers read it as a Parcelable.
        intent.putExtra("type", (Parcelable) picker);
        return intent;
    }

    private static String GetId(Base item) {
        // Shared by the builders, so a null current choice puts a null "id" extra instead of
        // throwing a NullPointerException.
        return item != null ? item.getId() : null;
    }

    /**
     * Null entries and entries without an id are left out.
     */
    private static ArrayList<String> GetIds(List<? extends Base> items) {
        // Always returns a list, possibly empty, so builders that use it store an empty list
        // rather than null. For example, items [A with id "1", null, B with id ""] give ["1"].
        ArrayList<String> ids = new ArrayList<>();
        if (items != null) {
            for (Base item : items) {
                if (item != null && !TextUtils.isEmpty(item.getId())) {
                    ids.add(item.getId());
                }
            }
        }
        return ids;
    }

    private static String GetSignedInUserId(Context context) {
        // Read from the stored account preferences on each call. The operator and reassign pickers
        // receive it as "organization_user_id".
        return AccountUtils.getPreference(context, "organization_user_id");
    }

    public static Intent GetStartProductionCycleIntent(Context context, ProductionCycle current) {
        Intent intent = GetStartIntent(context, Picker.ProductionCycle);
        intent.putExtra("id", GetId(current));
        return intent;
    }

    public static Intent GetStartCropIntent(Context context, String currentCropProductId) {
        Intent intent = GetStartIntent(context, Picker.CropProduct);
        intent.putExtra("id", currentCropProductId);
        return intent;
    }

    /**
     * The destination container cannot also be the origin, so it is excluded. The none row returns
     * a null result, which the caller takes as an unspecified origin.
     */
    public static Intent GetStartHaulingOriginIntent(Context context, String cropTypeId, String harvestProductId,
                                                     String currentOriginId, String productionCycleId,
                                                     String conversionContextId, String referenceUnitId,
                                                     ArrayList<Unit> requiredUnits, String destinationId) {
        // The current origin goes under "id" and the reference unit under
        // "crop_product_inventory_unit_id". The other values keep their names, and the required
        // units list is put even when it is null.
        Intent intent = GetStartIntent(context, Picker.HaulingOrigin);
        intent.putExtra("crop_type_id", cropTypeId);
        intent.putExtra("harvest_product_id", harvestProductId);
        intent.putExtra("id", currentOriginId);
        intent.putExtra("production_cycle_id", productionCycleId);
        intent.putExtra("conversion_context_id", conversionContextId);
        intent.putExtra("crop_product_inventory_unit_id", referenceUnitId);
        intent.putParcelableArrayListExtra("required_units", requiredUnits);
        // Unlike the destination builder, this builder always offers the none row, labelled with
        // the unspecified string.
        intent.putExtra("none_option", context.getString(R.string.unspecified));
        // A null or empty destination excludes nothing, and then no "excluded_ids" extra is put at
        // all.
        if (!TextUtils.isEmpty(destinationId)) {
            ArrayList<String> excludedIds = new ArrayList<>();
            excludedIds.add(destinationId);
            intent.putStringArrayListExtra("excluded_ids", excludedIds);
        }
        return intent;
    }

    /**
     * Hauling destination. An unspecified destination (the none row, a null result) is offered only
     * when the transfer has an origin.
     */
    public static Intent GetStartDestinationIntent(Context context, String cropTypeId, String harvestProductId,
                                                   String currentId, ArrayList<String> excludedIds,
                                                   boolean allowUnspecified, String title) {
        Intent intent = GetStartIntent(context, Picker.Storage);
        intent.putExtra("crop_type_id", cropTypeId);
        intent.putExtra("harvest_product_id", harvestProductId);
        intent.putExtra("id", currentId);
        // A null list leaves the extra out rather than storing null.
        if (excludedIds != null) {
            intent.putStringArrayListExtra("excluded_ids", excludedIds);
        }
        if (allowUnspecified) {
            intent.putExtra("none_option", context.getString(R.string.unspecified));
        }
        // title may be null or empty, and then onCreate falls back to the Storage picker's own
        // title.
        intent.putExtra("title_override", title);
        return intent;
    }

    /**
     * Harvest load destination, filtered by the task's crop type and harvest product.
     */
    public static Intent GetStartDestinationIntent(Context context, Task task, StorageContainer current) {
        Intent intent = GetStartIntent(context, Picker.Storage);
        // A task without a crop type sends a null crop type id instead of failing; task itself
        // must not be null.
        intent.putExtra("crop_type_id", task.getCropType() != null ? task.getCropType().getId() : null);
        intent.putExtra("harvest_product_id", task.getHarvestProductId());
        intent.putExtra("id", GetId(current));
        return intent;
    }

    /**
     * Like the harvest load destination, with a none row that clears the intended destination.
     */
    public static Intent GetStartIntendedDestinationIntent(Context context, Task task, StorageContainer current) {
        // Builds on the harvest load destination intent and then adds two extras, so it keeps the
        // same filters and current choice.
        Intent intent = GetStartDestinationIntent(context, task, current);
        // The label here is R.string.none, not the R.string.unspecified label used for hauling.
        intent.putExtra("none_option", context.getString(R.string.none));
        intent.putExtra("title_override", context.getString(R.string.intended_destination));
        return intent;
    }

    public static Intent GetStartOperatorIntent(Context context, OrganizationUser current) {
        Intent intent = GetStartIntent(context, Picker.Operator);
        intent.putExtra("id", GetId(current));
        intent.putExtra("organization_user_id", GetSignedInUserId(context));
        return intent;
    }

    /**
     * Sets the same extras as the single-operator intent plus a caller-chosen none label. A null
     * noneOption still puts the key, with a null value.
     */
    public static Intent GetStartOperatorIntent(Context context, OrganizationUser current, String noneOption) {
        Intent intent = GetStartOperatorIntent(context, current);
        intent.putExtra("none_option", noneOption);
        return intent;
    }

    public static Intent GetStartMultiOperatorIntent(Context context, List<OrganizationUser> current) {
        Intent intent = GetStartIntent(context, Picker.MultipleOperators);
        // Several current operators go under "ids" instead of "id", and operators without an id
        // are dropped.
        intent.putStringArrayListExtra("ids", GetIds(current));
        intent.putExtra("organization_user_id", GetSignedInUserId(context));
        return intent;
    }

    public static Intent GetStartEquipmentIntentForWorkOrder(Context context, Equipment.Category category,
                                                             Equipment current, List<Equipment> excluded) {
        Intent intent = GetStartIntent(context, Picker.Equipment);
        // category must not be null, because its equipment types are read here for
        // "allowed_equipment_types".
        intent.putStringArrayListExtra("allowed_equipment_types", category.getEquipmentTypes());
        intent.putExtra("id", GetId(current));
        // A null excluded list gives an empty "excluded_ids" list.
        intent.putStringArrayListExtra("excluded_ids", GetIds(excluded));
        return intent;
    }

    public static Intent GetStartEquipmentIntentForRecordEditor(Context context, Equipment.Category category,
                                                                Equipment current, List<Equipment> excluded,
                                                                String noneOption) {
        // Reuses the work-order intent, so the category, current choice and exclusion extras are
        // already set before the none label is added.
        Intent intent = GetStartEquipmentIntentForWorkOrder(context, category, current, excluded);
        intent.putExtra("none_option", noneOption);
        return intent;
    }

    /**
     * Equipment that receives a harvest load. When it is chosen straight from the load (not after
     * the transfer-to choice), a none row clears it.
     */
    public static Intent GetStartEquipmentIntentForHarvestLoad(Context context, Equipment current,
                                                               List<Equipment> excluded, boolean isTransferTo) {
        Intent intent = GetStartEquipmentIntentForWorkOrder(context, Equipment.Category.Harvesting, current, excluded);
        if (!isTransferTo) {
            intent.putExtra("none_option", context.getString(R.string.none));
        }
        return intent;
    }

    public static Intent GetStartContractIntent(Context context, String cropProductId, String productionCycleId,
                                                Contract current) {
        Intent intent = GetStartIntent(context, Picker.Contract);
        intent.putExtra("crop_product_id", cropProductId);
        intent.putExtra("production_cycle_id", productionCycleId);
        intent.putExtra("id", GetId(current));
        // This builder always offers the none row, so a chosen contract can be cleared.
        intent.putExtra("none_option", context.getString(R.string.none));
        return intent;
    }

    /**
     * Products for input application: only rates per area qualify.
     */
    public static Intent GetStartProductIntent(Context context, Product.Type type, Product current,
                                               List<? extends Base> excluded) {
        // Any type other than Fertilizer, null included, opens the chemical picker.
        Intent intent = GetStartIntent(context, type == Product.Type.Fertilizer ? Picker.Fertilizer : Picker.Chemical);
        intent.putExtra("id", GetId(current));
        intent.putStringArrayListExtra("excluded_ids", GetIds(excluded));
        // The mode travels as its ordinal, so the reader must map it back with the same enum
        // order. Reordering the ProductPicker.Mode constants changes which mode an ordinal
        // selects.
        intent.putExtra("product_picker_mode", ProductPicker.Mode.ForInputApplication.ordinal());
        return intent;
    }

    /**
     * Products for a mix. The result's "id" is the product of the row being replaced; products
     * already in the mix are excluded. The carrier row accepts carriers only.
     */
    public static Intent GetStartProductIntent(Context context, Product.Type type, MixtureProduct current,
                                               ArrayList<MixtureProduct> existing, boolean isTankMix) {
        Intent intent = GetStartIntent(context, type == Product.Type.Fertilizer ? Picker.Fertilizer : Picker.Chemical);
        // Only the product id of the row is sent, not the mixture row itself.
        intent.putExtra("id", current != null ? current.getProductId() : null);

        // If current is also in existing, its product id ends up both in "id" and in
        // "excluded_ids".
        ArrayList<String> excludedIds = new ArrayList<>();
        if (existing != null) {
            for (MixtureProduct mixtureProduct : existing) {
                if (mixtureProduct != null && !TextUtils.isEmpty(mixtureProduct.getProductId())) {
                    excludedIds.add(mixtureProduct.getProductId());
                }
            }
        }
        intent.putStringArrayListExtra("excluded_ids", excludedIds);

        ProductPicker.Mode mode;
        // getCarrier is a Boolean that may be null, and Boolean.TRUE.equals treats null as not a
        // carrier. A carrier row therefore gets ForCarrier whatever isTankMix is. Example: carrier
        // null and isTankMix false give ForDryMix.
        if (current != null && Boolean.TRUE.equals(current.getCarrier())) {
            mode = ProductPicker.Mode.ForCarrier;
        } else {
            mode = isTankMix ? ProductPicker.Mode.ForTankMix : ProductPicker.Mode.ForDryMix;
        }
        intent.putExtra("product_picker_mode", mode.ordinal());
        return intent;
    }

    private static Picker GetMixturePicker(Mixture.Type type) {
        // Any type other than Tank, null included, maps to the dry mixture picker.
        return type == Mixture.Type.Tank ? Picker.TankMixture : Picker.DryMixture;
    }

    public static Intent GetStartMixtureIntent(Context context, Mixture.Type type, Mixture current,
                                               List<? extends Base> excluded) {
        // Converts the objects to ids and delegates; GetIds turns a null excluded list into an
        // empty one.
        return GetStartMixtureIntent(context, type, GetId(current), GetIds(excluded));
    }

    public static Intent GetStartMixtureIntent(Context context, Mixture.Type type, String currentId,
                                               ArrayList<String> excludedIds) {
        Intent intent = GetStartIntent(context, GetMixturePicker(type));
        intent.putExtra("id", currentId);
        // Through this overload, a null excludedIds is stored as a null list extra.
        intent.putStringArrayListExtra("excluded_ids", excludedIds);
        return intent;
    }

    public static Intent GetStartSeedIntent(Context context, CropType cropType, Seed current, List<Seed> excluded) {
        Intent intent = GetStartIntent(context, Picker.Seed);
        // A null crop type gives a null "crop_type_id".
        intent.putExtra("crop_type_id", GetId(cropType));
        intent.putExtra("id", GetId(current));
        intent.putStringArrayListExtra("excluded_ids", GetIds(excluded));
        return intent;
    }

    /**
     * The units offered come from the caller. The unit config's disabled units are passed as
     * excluded ids.
     */
    public static Intent GetStartUnitIntent(Context context, UnitConfig unitConfig, List<Unit> units, Unit current) {
        Intent intent = GetStartIntent(context, Picker.Unit);
        // The units are copied into an ArrayList so they can be put as parcelables. A null list
        // becomes an empty one, so this builder always puts a list under "data".
        intent.putParcelableArrayListExtra("data", units != null ? new ArrayList<>(units) : new ArrayList<>());
        intent.putExtra("id", GetId(current));
        if (unitConfig != null) {
            // The disabled units are copied into a new list. Without a unit config, no
            // "excluded_ids" extra is sent.
            intent.putStringArrayListExtra("excluded_ids", new ArrayList<>(unitConfig.getDisabledUnits()));
        }
        return intent;
    }

    /**
     * The parent id comes back unchanged under "parent_id" with the picked unit.
     */
    public static Intent GetStartUnitIntent(Context context, UnitConfig unitConfig, List<Unit> units, Unit current,
                                            String parentId) {
        Intent intent = GetStartUnitIntent(context, unitConfig, units, current);
        intent.putExtra("parent_id", parentId);
        return intent;
    }

    public static Intent GetStartRateIntent(Context context, List<Rate> rates, Rate current) {
        Intent intent = GetStartIntent(context, Picker.Rate);
        // As with units, a null rate list becomes an empty list under "data".
        intent.putParcelableArrayListExtra("data", rates != null ? new ArrayList<>(rates) : new ArrayList<>());
        intent.putExtra("id", GetId(current));
        return intent;
    }

    public static Intent GetStartReassignIntent(Context context, WorkOrder workOrder, boolean isMyWorkOrder) {
        Intent intent = GetStartIntent(context, Picker.Reassign);
        // The current assignee is sent as "id"; workOrder must not be null.
        intent.putExtra("id", workOrder.getAssigneeOrganizationUserId());
        intent.putExtra("organization_user_id", GetSignedInUserId(context));
        intent.putExtra("work_order_id", workOrder.getId());
        // The work order's id and whether it belongs to the signed-in user are sent together with
        // that user's id.
        intent.putExtra("is_my_work_order", isMyWorkOrder);
        return intent;
    }

    /**
     * The origin of a harvest load: the task itself on its boundary, or one of its nearby tasks.
     */
    public static Intent GetStartHarvestOriginIntent(Context context, Task task, Boundary boundary,
                                                     NearbyTaskInfo current) {
        Intent intent = GetStartIntent(context, Picker.NearbyTaskInfo);
        // task and boundary are put as whole objects, not ids, while the current nearby task info
        // is sent by its id.
        intent.putExtra("task", task);
        intent.putExtra("boundary", boundary);
        intent.putExtra("id", GetId(current));
        return intent;
    }

    /**
     * Choice between equipment and a location as the receiver of a harvest load; the result is a
     * BaseString whose string is one of the two labels.
     */
    public static Intent GetStartHarvestTransferTo(Context context, String currentType) {
        Intent intent = GetStartIntent(context, Picker.StringList);
        // The rows are localized strings, so a caller checking the result must compare it with the
        // same resources, not with fixed text.
        ArrayList<BaseString> types = new ArrayList<>();
        types.add(new BaseString(context.getString(R.string.equipment)));
        types.add(new BaseString(context.getString(R.string.location)));
        intent.putParcelableArrayListExtra("data", types);
        intent.putExtra("has_chevron", true);
        intent.putExtra("id", currentType);
        intent.putExtra("title_override", context.getString(R.string.transfer_to));
        return intent;
    }
    //endregion
}
