/*
 * Turns a map from task filter category to its selected data into a JSONObject. For each entry,
 * getSearchValues flattens the selected items into strings. getData then stores each non-empty
 * list under the category's getMixpanelKey and adds the category's toString to a "Filters" array,
 * along with the reused flag. Categories with nothing selected are left out of both places. The
 * constructor keeps a reference to the map and reads nothing from it, so the output reflects the
 * map's contents at the time getData is called.
 */
package com.taltevik.workorders.fragments.tasklist;

import android.content.Context;

import com.taltevik.workorders.fragments.filters.task.categories.assignees.AssigneesData;
import com.taltevik.workorders.fragments.filters.task.categories.calendar.CalendarData;
import com.taltevik.workorders.fragments.filters.task.categories.crops.CropTypeData;
import com.taltevik.workorders.fragments.filters.task.categories.fieldgroups.FieldGroupData;
import com.taltevik.workorders.fragments.filters.task.categories.productioncycles.ProductionCycleData;
import com.taltevik.workorders.fragments.filters.task.categories.status.StatusData;
import com.taltevik.workorders.fragments.filters.task.categories.types.TaskTypesData;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.FieldGroup;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.ProductionCycle;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.TaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskFilterMixpanelEvent {

    /**
     * May be null, in which case getData returns an empty object that has neither "Filters" nor
     * "Filters Reused".
     */
    private Map<TaskFilterCategory, TaskFilterData> mFilterItems;
    private final boolean mFiltersReused;

    TaskFilterMixpanelEvent(Map<TaskFilterCategory, TaskFilterData> filterItems, boolean filtersReused) {
        mFilterItems = filterItems;
        mFiltersReused = filtersReused;
    }

    /**
     * Example: Status holds two statuses named "Open" and "Done", and Crop holds an empty list.
     * The result maps Status's getMixpanelKey to ["Open","Done"], "Filters" to a one-element array
     * holding Status's toString, and "Filters Reused" to the flag.
     */
    public JSONObject getData(Context context) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if (mFilterItems != null) {
            List<String> categories = new ArrayList<>();

            for (Map.Entry<TaskFilterCategory, TaskFilterData> mapEntry : mFilterItems.entrySet()) {
                List<String> jsonArray = getSearchValues(context, mapEntry.getKey(), mapEntry.getValue());
                // An empty list means nothing was selected, so the category gets no key of its own
                // and is not counted in "Filters".
                if (jsonArray.size() > 0) {
                    jsonObject.put(mapEntry.getKey().getMixpanelKey(), new JSONArray(jsonArray));
                    categories.add(mapEntry.getKey().toString());
                }
            }

            // Written after the loop so it lists only the categories that produced values, in the
            // map's iteration order.
            jsonObject.put("Filters", new JSONArray(categories));
            jsonObject.put("Filters Reused", mFiltersReused);
        }
        return jsonObject;
    }

    /**
     * Returns an empty list, never null, when the data is null or empty or the category has no
     * case below. Each cast assumes the data subclass matches its category; a mismatch throws
     * ClassCastException.
     */
    private List<String> getSearchValues(Context context, final TaskFilterCategory category, final TaskFilterData filterData) {
        List<String> mixpanelEventObjects = new ArrayList<>();

        if (filterData != null && filterData.getData() != null && filterData.getData().size() > 0) {
            switch (category) {
                case Task:
                    List<TaskDefinition> definitionList = ((TaskTypesData) filterData).getData();
                    for (TaskDefinition item : definitionList) {
                        // Task types are reported by display name, which is resolved through the
                        // context.
                        mixpanelEventObjects.add(GetDisplayNameForTaskType(context, item));
                    }
                    break;
                case Crop:
                    List<CropType> cropList = ((CropTypeData) filterData).getData();
                    for (CropType item : cropList) {
                        mixpanelEventObjects.add(StringUtils.capitalize(item.getName(), ' '));
                    }
                    break;
                case FieldGroup:
                    List<FieldGroup> productionGroup = ((FieldGroupData) filterData).getData();
                    for (FieldGroup item : productionGroup) {
                        mixpanelEventObjects.add(item.getName());
                    }
                    break;
                case ProductionCycle:
                    List<ProductionCycle> productionCycle = ((ProductionCycleData) filterData).getData();
                    for (ProductionCycle item : productionCycle) {
                        mixpanelEventObjects.add(item.getName());
                    }
                    break;
                case Assignee:
                    List<OrganizationUser> assigneeList = ((AssigneesData) filterData).getData();
                    for (OrganizationUser item : assigneeList) {
                        // Assignees are reported by id, not by name.
                        mixpanelEventObjects.add(item.getId());
                    }
                    break;
                case Status:
                    List<WorkOrderStatusType> statusList = ((StatusData) filterData).getData();
                    for (WorkOrderStatusType item : statusList) {
                        mixpanelEventObjects.add(item.getName());
                    }
                    break;
                case Date:
                    // Only the first element is read, and its type's internal name becomes the
                    // single value for Date.
                    CalendarData.Details details = (CalendarData.Details) filterData.getData().get(0);
                    mixpanelEventObjects.add(details.getType().getInternalName());
                    break;
                default:
                    break;
            }
        }
        return mixpanelEventObjects;
    }

    /**
     * When the definition has an option, the subtype name for that option is used; otherwise the
     * definition's own name is used. Both names are resolved through TaskUtils with the context.
     */
    private static String GetDisplayNameForTaskType(Context context, TaskDefinition taskDef) {
        if (taskDef.getOption() != null) {
            return TaskUtils.getTaskSubtypeName(context, taskDef.getOption());
        } else {
            return TaskUtils.getTaskDefinitionName(context, taskDef.getName());
        }
    }
}
