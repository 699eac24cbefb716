/*
 * Builds and inspects work-order Task objects. It maps codenames to display names from
 * string-array resources and assembles a new or derived Task from a plan, task definition and
 * crop. It fills the task's attribute block from selected options, translates stored attribute
 * values through a definition's parallel option lists, and writes a task through the content
 * resolver. newTask drives the main path, calling getBoundaryFromPlan, updateTaskAttributes,
 * ensureTaskAttributes and generateTaskName in that order, so the name is chosen only after
 * attributes exist. The four static name arrays are shared by the two lookup methods and filled
 * lazily on first use.
 */
package com.taltevik.workorders.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taltevik.workorders.R;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.model.unplannedwork.TaskAttributeOption;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.InputStorage;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.sync.log.CrashReporter;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TaskUtils {
    /**
     * Codename and display-name arrays are parallel: index i in one corresponds to index i in the
     * other. Both pairs are loaded on their first lookup and then kept in these statics for the
     * life of the process.
     */
    private static String[] sTaskDefCodenames;
    private static String[] sTaskDefActualNames;
    private static String[] sTaskSubtypeCodenames;
    private static String[] sTaskSubtypeActualNames;

    /**
     * Finds the codename's position in the codename array and returns the display name at that
     * index; an unmatched codename is returned unchanged.
     */
    public static String getTaskDefinitionName(Context context, String taskDefCodeName) {
        // Both arrays are reloaded if either is missing, so the pair always comes from the same
        // resource load and stays aligned.
        if (sTaskDefCodenames == null || sTaskDefActualNames == null) {
            sTaskDefCodenames = context.getResources().getStringArray(R.array.task_definition_codenames);
            sTaskDefActualNames = context.getResources().getStringArray(R.array.task_definition_names);
        }

        int index = Arrays.asList(sTaskDefCodenames).indexOf(taskDefCodeName);
        if(index >= 0) {
            return sTaskDefActualNames[index];
        }
        return taskDefCodeName;
    }

    /**
     * Same index lookup as getTaskDefinitionName, but for task subtypes and with a readable
     * fallback instead of the raw codename.
     */
    public static String getTaskSubtypeName(Context context, String taskSubtypeCodeName) {
        if (sTaskSubtypeCodenames == null || sTaskSubtypeActualNames == null) {
            sTaskSubtypeCodenames = context.getResources().getStringArray(R.array.task_subtype_codenames);
            sTaskSubtypeActualNames = context.getResources().getStringArray(R.array.task_subtype_names);
        }

        int index = Arrays.asList(sTaskSubtypeCodenames).indexOf(taskSubtypeCodeName);
        if(index >= 0) {
            return sTaskSubtypeActualNames[index];
        }
        // Unmatched subtypes are made readable: underscores become spaces, e.g. 'deep_rip' becomes
        // 'deep rip', and the result goes through StringUtils.capitalize with space as the word
        // delimiter.
        return StringUtils.capitalize(taskSubtypeCodeName.replaceAll("_", " "), ' ');
    }

    /**
     * Returns a Task ready to save, with sync status ADDED. With fromTask null, a fresh Task is
     * built with today-based dates. Otherwise fromTask itself is modified and returned, with no
     * copy made: it gets a new id, its previous id becomes the parent id, and its dates,
     * attributes and name are kept. The plan must have a boundary, because plan.getBoundary() is
     * dereferenced directly below.
     */
    public static Task newTask(boolean allDay,
                               @Nullable Task fromTask,
                               Plan plan,
                               TaskDefinition taskDefinition,
                               CropType cropType,
                               @Nullable List<TaskAttributeOption> taskAttrOptions,
                               @Nullable InputStorage inputStorage) {
        // The parent id must be read before setId overwrites the id, because newTask and fromTask
        // are the same object in the derived case.
        String parentId = fromTask != null ? fromTask.getId() : null;
        Task newTask = fromTask != null ? fromTask : new Task();

        newTask.setId(UUID.randomUUID().toString());
        newTask.setParentTaskId(parentId);
        newTask.setCreateDate(DateTimeUtils.DatetimeISONow());
        newTask.setModifyDate(DateTimeUtils.DatetimeISONow());
        newTask.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
        newTask.setTaskTypeId(taskDefinition.getId());
        newTask.setTaskType(taskDefinition.getName());
        // The display name comes from the definition name, e.g. 'soil_sampling' becomes 'soil
        // sampling' before capitalising; it is left unset when the definition has no name.
        if (!TextUtils.isEmpty(newTask.getTaskType())) {
            final String taskTypeName = StringUtils.capitalize(newTask.getTaskType().replaceAll("_", " "), ' ');
            newTask.setTaskTypeDisplayName(taskTypeName);
        }
        newTask.setCropType(cropType);
        newTask.setPlanId(plan.getId());
        // A null template flag, or a missing source, falls back to false, so this Boolean is never
        // set to null here.
        newTask.setTemplate(fromTask != null && fromTask.getTemplate() != null ? fromTask.getTemplate() : false);

        // allDay selects the offset passed to GetBeginningOfToday for the planned end: 6 when
        // true, 1 otherwise. The start of a fresh task always uses 0.
        final int duration = allDay ? 6 : 1;
        // A derived task keeps the source's planned and actual dates as they were.
        if (fromTask != null) {
            newTask.setPlannedStartDate(fromTask.getPlannedStartDate());
            newTask.setStartDate(fromTask.getStartDate());

            newTask.setPlannedEndDate(fromTask.getPlannedEndDate());
            newTask.setEndDate(fromTask.getEndDate());
        } else {
            // For a fresh task the actual start and end mirror the planned ones, each formatted as
            // a SIMPLE_DASH_DATE string from a beginning-of-day value.
            newTask.setPlannedStartDate(DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(DateTimeUtils.GetBeginningOfToday(0)), DateTimeUtils.Format.SIMPLE_DASH_DATE));
            newTask.setStartDate(newTask.getPlannedStartDate());

            newTask.setPlannedEndDate(DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(DateTimeUtils.GetBeginningOfToday(duration)), DateTimeUtils.Format.SIMPLE_DASH_DATE));
            newTask.setEndDate(newTask.getPlannedEndDate());
        }

        // The status is cleared, so both fresh and derived tasks start with none.
        newTask.setCurrentStatus(null);
        newTask.setBoundaryId(plan.getBoundary().getId());
        // The task gets its own Boundary object carrying only the plan boundary's id and display
        // name.
        newTask.setBoundary(getBoundaryFromPlan(plan));
        newTask.setBoundaryShapeId(plan.getBoundaryShapeId());
        newTask.setBoundaryShape(plan.getBoundaryShape());
        newTask.setProductionCycleId(plan.getProductionCycleId());
        // The node id is freshly generated on every call, even for a derived task.
        newTask.setNodeId(UUID.randomUUID().toString());
        if (fromTask != null) {
            newTask.setTaskAttribute(fromTask.getTaskAttribute());
        }
        // && binds tighter than ||. So attributes are filled when a non-empty option list is
        // given, or when the definition carries its own option, which 'input' tasks rely on.
        if (taskAttrOptions != null && taskAttrOptions.size() > 0 || !TextUtils.isEmpty(taskDefinition.getOption())) {
            updateTaskAttributes(newTask, taskDefinition, taskAttrOptions);
        }
        // After this call getTaskAttribute() is non-null, which the crop assignment below and
        // generateTaskName depend on; 'other' tasks also receive a default completion mode here.
        ensureTaskAttributes(newTask);

        // Harvesting tasks take the crop type id as their attribute type whenever a crop is given,
        // even when updateTaskAttributes was skipped above.
        if (TextUtils.equals("harvesting", taskDefinition.getName()) && cropType != null) {
            newTask.getTaskAttribute().setType(cropType.getId());
        }

        // Naming comes after the attributes because generateTaskName prefers the custom type
        // value; a derived task with a non-empty name keeps it.
        if (fromTask == null || TextUtils.isEmpty(fromTask.getName())) {
            newTask.setName(generateTaskName(taskDefinition, newTask));
        }

        // Only fresh tasks take the supplied input storage, and only when no default storage id is
        // present yet; a null inputStorage leaves both fields null.
        if (fromTask == null
                && TextUtils.isEmpty(newTask.getDefaultInputStorageId())) {
            newTask.setDefaultInputStorage(inputStorage);
            newTask.setDefaultInputStorageId(inputStorage != null ? inputStorage.getId() : null);
        }
        return newTask;
    }

    /**
     * Chooses the name in this order: the translated custom type value when the task has one, else
     * the definition's translated option when non-empty, else its translated name. The task's
     * attribute block must be non-null.
     */
    public static String generateTaskName(TaskDefinition taskDefinition, Task task) {
        if (!TextUtils.isEmpty(task.getTaskAttribute().getTypeCustomValue())) {
            return getTranslatedCustomTypeValue(task, taskDefinition);
        }
        String taskName = !TextUtils.isEmpty(taskDefinition.getTranslatedOption()) ? taskDefinition.getTranslatedOption()
                : taskDefinition.getTranslatedName();
        return taskName;
    }

    /**
     * Fills the attribute block from the options that apply to the task's type, reusing the
     * existing block or creating one, and always stores it back on the task. Option kinds a type
     * does not use are ignored, and when a kind repeats, the last one in the list wins. Types not
     * listed here, such as 'planting', leave the block as it was.
     */
    public static void updateTaskAttributes(Task newTask, TaskDefinition taskDefinition, List<TaskAttributeOption> taskAttrOptions) {
        Task.TaskAttribute taskAttribute;
        if (newTask.getTaskAttribute() != null) {
            taskAttribute = newTask.getTaskAttribute();
        } else {
            taskAttribute = new Task.TaskAttribute();
        }

        // This guard keeps a null type out of the string switch, which would throw.
        if (!TextUtils.isEmpty(newTask.getTaskType())) {
            switch (newTask.getTaskType()) {
                case "harvesting":
                    // Harvesting reads the crop from the task itself, so the task's crop type must
                    // already be set and non-null.
                    taskAttribute.setType(newTask.getCropType().getId());
                    break;
                case "tilling":
                    if (taskAttrOptions != null) {
                        for (TaskAttributeOption taskAttributeOption : taskAttrOptions) {
                            switch (taskAttributeOption.getType()) {
                                case TaskSubtype:
                                    taskAttribute.setType(taskAttributeOption.getString());
                                    break;
                                case Implement:
                                    taskAttribute.setImplement(taskAttributeOption.getString());
                                    break;
                            }
                        }
                    }
                    break;
                case "other":
                    if (taskAttrOptions != null) {
                        for (TaskAttributeOption taskAttributeOption : taskAttrOptions) {
                            switch (taskAttributeOption.getType()) {
                                case TaskSubtype:
                                    taskAttribute.setType(taskAttributeOption.getString());
                                    break;
                                case CompletionBy:
                                    taskAttribute.setCompletionBy(taskAttributeOption.getString());
                                    break;
                                case TypeCustomValue:
                                    taskAttribute.setTypeCustomValue(taskAttributeOption.getString());
                                    break;
                            }
                        }
                    }
                    break;
                case "soil_sampling":
                    if (taskAttrOptions != null) {
                        for (TaskAttributeOption taskAttributeOption : taskAttrOptions) {
                            switch (taskAttributeOption.getType()) {
                                case TaskSubtype:
                                    taskAttribute.setType(taskAttributeOption.getString());
                                    break;
                                case Depth:
                                    taskAttribute.setDepth(taskAttributeOption.getString());
                                    break;
                            }
                        }
                    }
                    break;
                case "irrigation":
                    if (taskAttrOptions != null) {
                        for (TaskAttributeOption taskAttributeOption : taskAttrOptions) {
                            switch (taskAttributeOption.getType()) {
                                case TaskSubtype:
                                    taskAttribute.setType(taskAttributeOption.getString());
                                    break;
                                case Depth:
                                    taskAttribute.setDepth(taskAttributeOption.getString());
                                    break;
                                case DepthUnitId:
                                    taskAttribute.setDepthUnitId(taskAttributeOption.getString());
                                    break;
                            }
                        }
                    }
                    break;
                case "input":
                    // Input tasks take their type from the definition's option, not from the
                    // option list.
                    taskAttribute.setType(taskDefinition.getOption());
                    break;
                case "scouting":
                    if (taskAttrOptions != null) {
                        for (TaskAttributeOption taskAttributeOption : taskAttrOptions) {
                            if (taskAttributeOption.getType() == TaskAttributeOption.Type.TaskSubtype) {
                                taskAttribute.setType(taskAttributeOption.getString());
                            }
                        }
                    }
                    break;
            }
        }
        newTask.setTaskAttribute(taskAttribute);
    }

    /**
     * Guarantees the task has an attribute block. 'other' tasks with no completion mode get
     * 'in_house'; a value already chosen is kept.
     */
    private static void ensureTaskAttributes(Task task) {
        Task.TaskAttribute taskAttribute;
        if (task.getTaskAttribute() != null) {
            taskAttribute = task.getTaskAttribute();
        } else {
            taskAttribute = new Task.TaskAttribute();
        }

        if (!TextUtils.isEmpty(task.getTaskType()) &&
                "other".equals(task.getTaskType()) &&
                TextUtils.isEmpty(taskAttribute.getCompletionBy())) {
            taskAttribute.setCompletionBy("in_house");
        }

        task.setTaskAttribute(taskAttribute);
    }

    /**
     * Tilling and input have fixed titles. Other definitions show the translated option when an
     * option is present, else the translated name; a null definition shows the 'unknown' string.
     */
    public static String getScreenTitleForTaskDefinition(Context context, TaskDefinition taskDefinition) {
        if (taskDefinition != null) {
            switch (taskDefinition.getName()) {
                case "tilling":
                    return context.getString(R.string.tilling);
                case "input":
                    return context.getString(R.string.input_app);
                default:
                    return taskDefinition.getOption() != null ? taskDefinition.getTranslatedOption() : taskDefinition.getTranslatedName();
            }
        } else {
            return context.getResources().getString(R.string.unknown);
        }
    }

    /**
     * Always returns a new Boundary; when the plan has no boundary, it comes back empty rather
     * than null.
     */
    public static Boundary getBoundaryFromPlan(Plan plan) {
        Boundary boundary = new Boundary();
        if (plan.getBoundary() != null) {
            boundary.setId(plan.getBoundary().getId());
            boundary.setName(plan.getBoundary().getDisplayName());
        }
        return boundary;
    }

    /**
     * True only when a start date exists, the status is not COMPLETE and currentDate is strictly
     * after startDate. A null status counts as not complete, and equal instants are not overdue.
     */
    public static boolean isOverdue(Date startDate, Date currentDate, StatusType statusType) {
        return startDate != null && StatusType.COMPLETE != statusType && currentDate.after(startDate);
    }

    /**
     * Whole days of start minus current, with integer division truncating toward zero at
     * 86,400,000 ms per day. A start 129,600,000 ms (1.5 days) after current gives 1; one 1.5 days
     * before gives -1.
     */
    public static int getOverdueDays(long startDateMillis, long currentDateMillis) {
        return (int) ((startDateMillis - currentDateMillis) / (1000 * 60 * 60 * 24));
    }

    /**
     * Finds the task's stored type in the definition's option list and returns the entry at the
     * same index in the translated list. For example, options [a, b], translated [A, B] and stored
     * b give index 1, so B is returned. A null definition, an unmatched value or a translated list
     * that is too short yields the 'unavailable' string.
     */
    public static String getTranslatedTypeValue(Context context, Task task, TaskDefinition taskDefinition) {
        if (taskDefinition != null) {
            int index = getTypeValueIndex(task, taskDefinition);
            if (index >= 0
                    && index < taskDefinition.getTaskAttributes().getType().getTranslatedOptions().size()) {
                return taskDefinition.getTaskAttributes().getType().getTranslatedOptions().get(index);
            }
        }
        return context.getString(R.string.unavailable);
    }

    /**
     * Any exception along the chain is logged through CrashReporter and reported as -1, so the
     * caller falls back instead of crashing. Examples are a definition without a type descriptor
     * or a task without an attribute block.
     */
    private static int getTypeValueIndex(Task task, TaskDefinition taskDefinition) {
        int index = -1;

        try {
            index = taskDefinition.getTaskAttributes().getType().getOptions().indexOf(task.getTaskAttribute().getType());
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return index;
    }

    /**
     * Same index-matching lookup for the custom type value. Here the fallback is the raw stored
     * custom value, so a value not among the options is shown as entered.
     */
    public static String getTranslatedCustomTypeValue(Task task, TaskDefinition taskDefinition) {
        if (taskDefinition != null) {
            int index = getCustomTypeValueIndex(task, taskDefinition);
            if (index >= 0
                    && index < taskDefinition.getTaskAttributes().getCustomTypeValue().getTranslatedOptions().size()) {
                return taskDefinition.getTaskAttributes().getCustomTypeValue().getTranslatedOptions().get(index);
            }
        }
        return task.getTaskAttribute().getTypeCustomValue();
    }

    /**
     * Returns -1 when the definition has no custom type descriptor. Unlike the other index
     * helpers, it does not catch exceptions.
     */
    private static int getCustomTypeValueIndex(Task task, TaskDefinition taskDefinition) {
        return taskDefinition.getTaskAttributes().getCustomTypeValue() != null ? taskDefinition.getTaskAttributes().getCustomTypeValue().getOptions().indexOf(task.getTaskAttribute().getTypeCustomValue()) : -1;
    }

    /**
     * Depth uses the same index-matching lookup as the type value, with the same 'unavailable'
     * fallback.
     */
    public static String getTranslatedDepthValue(Context context, Task task, TaskDefinition taskDefinition) {
        if (taskDefinition != null) {
            int index = getDepthValueIndex(task, taskDefinition);
            if (index >= 0
                    && index < taskDefinition.getTaskAttributes().getDepth().getTranslatedOptions().size()) {
                return taskDefinition.getTaskAttributes().getDepth().getTranslatedOptions().get(index);
            }
        }
        return context.getString(R.string.unavailable);
    }

    private static int getDepthValueIndex(Task task, TaskDefinition taskDefinition) {
        int index = -1;

        try {
            index = taskDefinition.getTaskAttributes().getDepth().getOptions().indexOf(task.getTaskAttribute().getDepth());
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return index;
    }

    /**
     * Implement values are resolved the same way, against the definition's implement option lists.
     */
    public static String getTranslatedImplementValue(Context context, Task task, TaskDefinition taskDefinition) {
        if (taskDefinition != null) {
            int index = getImplementValueIndex(task, taskDefinition);
            if (index >= 0
                    && index < taskDefinition.getTaskAttributes().getImplement().getTranslatedOptions().size()) {
                return taskDefinition.getTaskAttributes().getImplement().getTranslatedOptions().get(index);
            }
        }
        return context.getString(R.string.unavailable);
    }

    private static int getImplementValueIndex(Task task, TaskDefinition taskDefinition) {
        int index = -1;

        try {
            index = taskDefinition.getTaskAttributes().getImplement().getOptions().indexOf(task.getTaskAttribute().getImplement());
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return index;
    }

    /**
     * Completion-by values are resolved the same way, so the 'in_house' default maps to its
     * translated entry when the definition lists it.
     */
    public static String getTranslatedCompletionByValue(Context context, Task task, TaskDefinition taskDefinition) {
        if (taskDefinition != null) {
            int index = getCompletionByValueIndex(task, taskDefinition);
            if (index >= 0
                    && index < taskDefinition.getTaskAttributes().getCompletionBy().getTranslatedOptions().size()) {
                return taskDefinition.getTaskAttributes().getCompletionBy().getTranslatedOptions().get(index);
            }
        }
        return context.getString(R.string.unavailable);
    }

    private static int getCompletionByValueIndex(Task task, TaskDefinition taskDefinition) {
        int index = -1;

        try {
            index = taskDefinition.getTaskAttributes().getCompletionBy().getOptions().indexOf(task.getTaskAttribute().getCompletionBy());
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return index;
    }

    /**
     * True only for the task types tilling, planting, input and irrigation; an empty or any other
     * type gives false.
     */
    public static boolean hasTaskPrescriptions(Task task) {
        if (!TextUtils.isEmpty(task.getTaskType())) {
            switch (task.getTaskType()) {
                case "tilling":
                case "planting":
                case "input":
                case "irrigation":
                    return true;
            }
        }
        return false;
    }

    /**
     * Tries an insert first, after moving a task marked IN_SYNC to NEED_DOWNLOAD. If the insert
     * throws, the task is marked NEED_DOWNLOAD whatever its prior status and written with update
     * instead, passing no selection. An exception from that update is not caught.
     */
    public static void saveTask(Context context, Task task) {
        try {
            if (task.getSyncStatus() == GranularDatabase.SyncStatus.IN_SYNC) {
                task.setSyncStatus(GranularDatabase.SyncStatus.NEED_DOWNLOAD);
            }
            context.getContentResolver().insert(GranularDatabase.Task.CONTENT_URI, task.save(ModelLoader.INSTANCE));
        } catch (Exception e) {
            task.setSyncStatus(GranularDatabase.SyncStatus.NEED_DOWNLOAD);
            context.getContentResolver().update(GranularDatabase.Task.CONTENT_URI, task.save(ModelLoader.INSTANCE), null, null);
        }
    }
}
