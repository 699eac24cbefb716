/*
 * Checks UnplannedWorkflow's screen order per task type, without Android. walk passes each step's
 * choices to nextScreen in turn and collects the screen returned. The choices in step i are
 * therefore made on the screen returned by step i-1, and each expected list matches the steps one
 * for one. Separate tests cover the record-work and assign-work paths, the no-operator path and
 * createTaskOnly, and refusal of a step that lacks its required choice. Others cover previous
 * undoing a choice and WorkflowManager not showing a screen again for a refused step.
 */
package com.taltevik.workorders.workflow;

import com.taltevik.workorders.workflow.UnplannedWorkflow.Choice;
import com.taltevik.workorders.workflow.UnplannedWorkflow.Screen;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.taltevik.workorders.workflow.UnplannedWorkflow.Choice.*;
import static com.taltevik.workorders.workflow.UnplannedWorkflow.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The wizard's step order per task type, as the wizard's fragments make their choices. */
public class UnplannedWorkflowTest {

    /** Walks a new workflow: each step is the choices one screen passes to next(). */
    private static List<Screen> walk(UnplannedWorkflow workflow, Choice[]... steps) throws Workflow.WorkflowException {
        List<Screen> screens = new ArrayList<>();
        for (Choice[] step : steps) {
            // The cast lets each result be compared with the UnplannedWorkflow.Screen constants.
            screens.add((Screen) workflow.nextScreen(step));
        }
        return screens;
    }

    /**
     * Builds a fresh workflow per walk, so no choice carries over from another assertion.
     */
    private static List<Screen> walk(Choice[]... steps) throws Workflow.WorkflowException {
        return walk(new UnplannedWorkflow(), steps);
    }

    /**
     * Bundles a step's choices into one array; c() is a step with no choice, as on a screen that
     * only moves on.
     */
    private static Choice[] c(Choice... choices) {
        return choices;
    }

    @Test
    public void recordWorkStepsPerTaskType() throws Exception {
        // Here c(NoInputs) is made on InputPicker, yet tillage still goes on to AddActuals.
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, TaskSubtype, EquipmentPicker, ImplementPicker, InputPicker, AddActuals, RecordEditor, Finish),
                walk(c(RecordWork), c(), c(Tillage), c(CreateNewTask), c(), c(), c(), c(NoInputs), c(), c()));
        // Choosing Harvester on EquipmentPicker leads to FieldTotals, and a new harvest task has
        // CropProductPicker in place of a subtype.
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, CropProductPicker, EquipmentPicker, FieldTotals, RecordEditor, Finish),
                walk(c(RecordWork), c(), c(Harvest), c(CreateNewTask), c(), c(Harvester), c(), c()));
        // An existing task opens TaskDetails, and TruckOrTractor on EquipmentPicker leads to
        // AddLoad.
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, TaskDetails, EquipmentPicker, AddLoad, RecordEditor, Finish),
                walk(c(RecordWork), c(), c(Harvest), c(FromConcreteTask), c(), c(TruckOrTractor), c(), c()));
        // NoEquipment on EquipmentPicker goes straight to RecordEditor.
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, TaskTemplateDetails, EquipmentPicker, RecordEditor, Finish),
                walk(c(RecordWork), c(), c(Harvest), c(FromTaskTemplate), c(), c(NoEquipment), c()));
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, EquipmentPicker, InputPicker, AddActuals, RecordEditor, Finish),
                walk(c(RecordWork), c(), c(InputApplication), c(CreateNewTask), c(), c(), c(), c()));
        // This walk passes no step from RecordEditor, so the list ends there.
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, TaskDetails, EquipmentPicker, AddActuals, RecordEditor),
                walk(c(RecordWork), c(), c(InputApplication), c(FromConcreteTask), c(), c(), c()));
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, TaskSubtype, EnterDepth, InputPicker, RecordEditor, Finish),
                walk(c(RecordWork), c(), c(Irrigation), c(CreateNewTask), c(), c(), c(NoInputs), c()));
        // NoPlannedInputs on TaskDetails skips the equipment and input screens.
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, TaskDetails, RecordEditor),
                walk(c(RecordWork), c(), c(Irrigation), c(FromConcreteTask), c(NoPlannedInputs)));
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, TaskSubtype, RecordEditor, Finish),
                walk(c(RecordWork), c(), c(Scouting), c(CreateNewTask), c(), c()));
        // Soil sampling asks for a depth with SelectDepth, where irrigation uses EnterDepth.
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, TaskSubtype, SelectDepth, RecordEditor, Finish),
                walk(c(RecordWork), c(), c(SoilSampling), c(CreateNewTask), c(), c(), c()));
        // CustomSubtype chosen on TaskSubtype inserts CustomOther.
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, TaskSubtype, CustomOther, EquipmentPicker, InputPicker, AddActuals, RecordEditor),
                walk(c(RecordWork), c(), c(Other), c(CreateNewTask), c(CustomSubtype), c(), c(), c(), c()));
        // Planting replaces TaskSubtype with PlantingType, then CropType, SeedType and
        // SelectStorage.
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, PlantingType, CropType, SeedType, SelectStorage, EquipmentPicker, InputPicker, AddActuals, RecordEditor, Finish),
                walk(c(RecordWork), c(), c(Planting), c(CreateNewTask), c(TypeCoverCrop), c(), c(), c(), c(), c(), c(), c()));
    }

    @Test
    public void assignWorkStepsPerTaskType() throws Exception {
        // When assigning, operators come before equipment, the reverse of recording. NoInputs on
        // InputPicker goes straight to OperatorPicker, while an empty choice there leads to
        // PlanInputs, as the no-operator test shows.
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, PlantingType, CropType, SeedType, SeedPlan, SelectStorage, InputPicker, OperatorPicker, EquipmentPicker, CreateWorkOrder, Finish),
                walk(c(AssignWork), c(), c(Planting), c(CreateNewTask), c(), c(), c(), c(), c(), c(NoInputs), c(), c(), c()));
        // Tillage picks the implement before the inputs, then plans them.
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, TaskSubtype, ImplementPicker, InputPicker, PlanInputs, OperatorPicker, EquipmentPicker, CreateWorkOrder, Finish),
                walk(c(AssignWork), c(), c(Tillage), c(CreateNewTask), c(), c(), c(), c(), c(), c(), c()));
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, CropProductPicker, OperatorPicker, EquipmentPicker, CreateWorkOrder),
                walk(c(AssignWork), c(), c(Harvest), c(CreateNewTask), c(), c(), c()));
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, InputPicker, OperatorPicker, EquipmentPicker, CreateWorkOrder),
                walk(c(AssignWork), c(), c(InputApplication), c(CreateNewTask), c(NoInputs), c(), c()));
        // When assigning irrigation, InputPicker comes before EnterDepth, the reverse of the
        // recording path.
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, TaskSubtype, InputPicker, EnterDepth, OperatorPicker, CreateWorkOrder),
                walk(c(AssignWork), c(), c(Irrigation), c(CreateNewTask), c(), c(NoInputs), c(), c()));
        // Scouting, like soil sampling and irrigation, is assigned with no equipment step.
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, TaskSubtype, OperatorPicker, CreateWorkOrder),
                walk(c(AssignWork), c(), c(Scouting), c(CreateNewTask), c(), c()));
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, TaskSubtype, SelectDepth, OperatorPicker, CreateWorkOrder),
                walk(c(AssignWork), c(), c(SoilSampling), c(CreateNewTask), c(), c(), c()));
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, TaskSubtype, CustomOther, OperatorPicker, EquipmentPicker, CreateWorkOrder),
                walk(c(AssignWork), c(), c(Other), c(CreateNewTask), c(CustomSubtype), c(), c(), c()));
        // An existing task goes to its details, then to the operators.
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, TaskDetails, OperatorPicker, EquipmentPicker, CreateWorkOrder),
                walk(c(AssignWork), c(), c(Harvest), c(FromConcreteTask), c(), c(), c()));
    }

    @Test
    public void assigningWithoutAnOperatorCreatesTheTaskOnly() throws Exception {
        UnplannedWorkflow workflow = new UnplannedWorkflow();
        // NoOperator on OperatorPicker turns the walk to TaskDetails and Finish, in place of
        // EquipmentPicker and CreateWorkOrder.
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList, PlantingType, CropType, SeedType, SeedPlan, SelectStorage, InputPicker, PlanInputs, OperatorPicker, TaskDetails, Finish),
                walk(workflow, c(AssignWork), c(), c(Planting), c(CreateNewTask), c(), c(), c(), c(), c(), c(), c(), c(NoOperator), c()));
        assertTrue(workflow.createTaskOnly());

        UnplannedWorkflow recorded = new UnplannedWorkflow();
        walk(recorded, c(RecordWork), c(), c(Scouting), c(CreateNewTask), c(), c());
        // A walk that never chose NoOperator is not task-only.
        assertFalse(recorded.createTaskOnly());
    }

    @Test
    public void aStepWithoutItsRequiredChoiceIsRefusedAndBackUndoesChoices() throws Exception {
        UnplannedWorkflow workflow = new UnplannedWorkflow();
        walk(workflow, c(RecordWork), c(), c(Harvest));
        // The task list needs a new task, a template or an existing task.
        try {
            // A call with no choices on TaskList throws WorkflowException and leaves the current
            // screen in place.
            workflow.nextScreen();
            fail("TaskList moved on without a choice");
        } catch (Workflow.WorkflowException expected) {
            assertEquals(TaskList, workflow.getCurrentScreen());
        }
        walk(workflow, c(CreateNewTask), c());
        assertEquals(EquipmentPicker, workflow.getCurrentScreen());
        // nextScreen takes the choices made on the current screen, here EquipmentPicker.
        assertEquals(FieldTotals, workflow.nextScreen(Harvester));

        // Back from the field totals forgets the harvester: a truck now leads to a load.
        assertTrue(workflow.previous());
        // previous returns true when it moved back, and the choice made on the screen it returns
        // to is dropped.
        assertEquals(EquipmentPicker, workflow.getCurrentScreen());
        assertFalse(workflow.getAllChoices().contains(Harvester));
        assertEquals(AddLoad, workflow.nextScreen(TruckOrTractor));
    }

    @Test
    public void aRefusedStepShowsNoScreen() {
        List<Workflow.Screen> shown = new ArrayList<>();
        // The show callback records each screen the manager displays.
        WorkflowManager manager = new WorkflowManager(new UnplannedWorkflow(), screen -> {
            shown.add(screen);
            return null;
        }, null, null);
        manager.next(RecordWork);
        manager.next();
        manager.next(Harvest);
        // The task list needs a choice: its screen must not be shown (pushed) a second time.
        manager.next();
        // RecordWork shows FieldPlan, the empty step shows TaskType and Harvest shows TaskList.
        // The last, refused next adds nothing.
        assertEquals(Arrays.asList(FieldPlan, TaskType, TaskList), shown);
    }
}
