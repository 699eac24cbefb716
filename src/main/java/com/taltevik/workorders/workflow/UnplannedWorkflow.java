/*
 * Defines the screen-to-screen navigation for recording or assigning unplanned field work as a
 * table of transitions. Each transition names a source screen, an optional set of choices and a
 * destination. init calls one helper per mode and task type, and each helper builds its entries
 * with Builder and merges them into the inherited mAllFlows. A session starts at Init and ends at
 * Finish. The common entries carry it through FieldPlan, TaskType and TaskList, and from there the
 * mode choice (RecordWork or AssignWork), a task type and a task origin select the branch.
 */
package com.taltevik.workorders.workflow;

public class UnplannedWorkflow extends Workflow {
	/**
	 * Record branches end at RecordEditor and assign branches end at CreateWorkOrder, and each of
	 * those goes to Finish with no choice required. The one other route to Finish starts at
	 * TaskDetails when AssignWork and NoOperator are both chosen.
	 */
	public enum Screen implements Workflow.Screen {
		Init, FieldPlan, TaskType, TaskList, EquipmentPicker,
		InputPicker, AddActuals, RecordEditor, TaskDetails,
		TaskTemplateDetails, PlanInputs, OperatorPicker,
		CreateWorkOrder, CropProductPicker, FieldTotals, AddLoad, TaskSubtype,
		ImplementPicker, CustomOther, EnterDepth, SelectDepth, PlantingType, CropType, SeedType, SelectStorage, SeedPlan, Finish
	}

	/**
	 * The transitions use the values in these roles: RecordWork and AssignWork pick the mode,
	 * Harvest through Planting pick the task type, and CreateNewTask, FromTaskTemplate and
	 * FromConcreteTask tell where the task came from. Others, such as NoOperator on OperatorPicker
	 * or Harvester on EquipmentPicker, mark a branch taken on one particular screen.
	 */
	public enum Choice implements Workflow.Choice {
		RecordWork, AssignWork, CreateTask,
		Harvest, InputApplication, Tillage, Other, Irrigation, Scouting, SoilSampling, Planting,
		CreateNewTask, FromTaskTemplate, FromConcreteTask, NoEquipment, NoInputs, NoPlannedInputs,
		NoOperator, CustomSubtype, Harvester, TruckOrTractor,
		TypePlanting, TypeRePlanting, TypeCoverCrop
	}

	/**
	 * Builds the whole transition table, with the common entries first and then the record and
	 * assign entries for each task type. The tillage and other record flows stop at InputPicker or
	 * AddActuals without their own exits. They rely on the InputPicker and AddActuals exits added
	 * by initRecordInputApplicationFlow and addRecordPlantingFlow, so those helpers must stay
	 * registered for them to finish.
	 */
	@Override
	protected void init() {
		initCommon();

		initRecordHarvestFlow();
		initRecordInputApplicationFlow();

		initAssignHarvestFlow();
		initAssignInputApplicationFlow();

		addRecordTillageSubflow();
		addAssignTillageSubflow();

		addRecordOtherSubflow();
		addAssignOtherSubflow();

		addRecordIrrigationFlow();
		addAssignIrrigationFlow();

		addRecordScoutingFlow();
		addAssignScoutingFlow();

		addRecordSoilSamplingFlow();
		addAssignSoilSamplingFlow();

		addRecordPlantingFlow();
		addAssignPlantingFlow();
	}

	/**
	 * Init is the entry screen, and initCommon sends it straight to FieldPlan without any choice.
	 */
	@Override
	protected Workflow.Screen getInitialScreen() {
		return Screen.Init;
	}

	@Override
	public Workflow.Screen getFinalScreen() {
		return Screen.Finish;
	}

	/**
	 * Gives callers a signature typed to this class's Choice values and passes them unchanged to
	 * the base implementation.
	 */
	public Workflow.Screen nextScreen(Choice... choices) throws WorkflowException {
		return super.nextScreen(choices);
	}

	/**
	 * Registers the entries shared by every mode and task type. The opening screens need no
	 * choice, and TaskList branches here only by origin for existing tasks; CreateNewTask branches
	 * come from the per-type helpers. TaskDetails and OperatorPicker form a loop for assignments.
	 * With AssignWork, TaskDetails goes to OperatorPicker, and choosing NoOperator there returns
	 * to TaskDetails, whose AssignWork-plus-NoOperator entry leads to Finish. CropType goes to
	 * SeedType in both modes, and each planting helper gives SeedType its own exit.
	 */
	private void initCommon() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.Init).goTo(Screen.FieldPlan)
				.fromScreen(Screen.FieldPlan).goTo(Screen.TaskType)
				.fromScreen(Screen.TaskType).goTo(Screen.TaskList)
				.fromScreen(Screen.TaskList).withChoices(Choice.FromConcreteTask).goTo(Screen.TaskDetails)
				.fromScreen(Screen.TaskList).withChoices(Choice.FromTaskTemplate).goTo(Screen.TaskTemplateDetails)
				.fromScreen(Screen.CropType).goTo(Screen.SeedType)
				.fromScreen(Screen.OperatorPicker).withChoices(Choice.AssignWork, Choice.NoOperator).goTo(Screen.TaskDetails)
				.fromScreen(Screen.TaskDetails).withChoices(Choice.AssignWork).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.TaskDetails).withChoices(Choice.AssignWork, Choice.NoOperator)
				.goTo(Screen.Finish)
				.fromScreen(Screen.RecordEditor).goTo(Screen.Finish)
				.fromScreen(Screen.CreateWorkOrder).goTo(Screen.Finish)
				.build());
	}

	/**
	 * Records harvest work; every route converges on EquipmentPicker, where the kind of equipment
	 * chooses the next screen. For example, a new task with RecordWork, Harvest and CreateNewTask
	 * runs TaskList, CropProductPicker, then EquipmentPicker. From there, Harvester leads to
	 * FieldTotals, TruckOrTractor to AddLoad, and NoEquipment straight to RecordEditor.
	 * FieldTotals and AddLoad both go on to RecordEditor with no further choice.
	 */
	private void initRecordHarvestFlow() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.TaskList).withChoices(Choice.RecordWork, Choice.Harvest, Choice.CreateNewTask).goTo(Screen.CropProductPicker)
				.fromScreen(Screen.TaskDetails).withChoices(Choice.RecordWork, Choice.Harvest).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.RecordWork, Choice.Harvest).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.CropProductPicker).withChoices(Choice.RecordWork, Choice.Harvest).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.RecordWork, Choice.Harvest, Choice.Harvester).goTo(Screen.FieldTotals)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.RecordWork, Choice.Harvest, Choice.TruckOrTractor).goTo(Screen.AddLoad)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.RecordWork, Choice.Harvest, Choice.NoEquipment).goTo(Screen.RecordEditor)
				.fromScreen(Screen.FieldTotals).goTo(Screen.RecordEditor)
				.fromScreen(Screen.AddLoad).goTo(Screen.RecordEditor)
				.build());
	}

	/**
	 * Records an input application, picking equipment first for every origin and then branching by
	 * origin. A new task picks inputs on InputPicker before AddActuals, while a template or a
	 * concrete task goes directly from EquipmentPicker to AddActuals. The InputPicker and
	 * AddActuals exits here are keyed on RecordWork alone or on no choice at all, which lets the
	 * tillage and other record flows end through them.
	 */
	private void initRecordInputApplicationFlow() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.TaskList).withChoices(Choice.RecordWork, Choice.InputApplication, Choice.CreateNewTask).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.TaskDetails).withChoices(Choice.RecordWork, Choice.InputApplication).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.RecordWork, Choice.InputApplication).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.RecordWork, Choice.InputApplication, Choice.CreateNewTask).goTo(Screen.InputPicker)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.RecordWork, Choice.InputApplication, Choice.FromConcreteTask).goTo(Screen.AddActuals)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.RecordWork, Choice.InputApplication, Choice.FromTaskTemplate).goTo(Screen.AddActuals)
				.fromScreen(Screen.InputPicker).withChoices(Choice.RecordWork).goTo(Screen.AddActuals)
				.fromScreen(Screen.AddActuals).goTo(Screen.RecordEditor)
				.build());
	}

	/**
	 * Records tillage. A new task adds TaskSubtype before EquipmentPicker and ImplementPicker
	 * after it, then continues at InputPicker, which has no tillage-specific exit here. Template
	 * and concrete tasks skip the subtype and implement steps and go from EquipmentPicker to
	 * AddActuals.
	 */
	private void addRecordTillageSubflow() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.TaskList).withChoices(Choice.RecordWork, Choice.Tillage, Choice.CreateNewTask).goTo(Screen.TaskSubtype)
				.fromScreen(Screen.TaskDetails).withChoices(Choice.RecordWork, Choice.Tillage).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.RecordWork, Choice.Tillage).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.TaskSubtype).withChoices(Choice.RecordWork, Choice.Tillage).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.RecordWork, Choice.Tillage, Choice.FromConcreteTask).goTo(Screen.AddActuals)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.RecordWork, Choice.Tillage, Choice.FromTaskTemplate).goTo(Screen.AddActuals)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.RecordWork, Choice.Tillage, Choice.CreateNewTask).goTo(Screen.ImplementPicker)
				.fromScreen(Screen.ImplementPicker).goTo(Screen.InputPicker)
				.build());
	}

	/**
	 * Records other work. TaskSubtype offers a CustomSubtype branch through CustomOther, which
	 * rejoins EquipmentPicker. Unlike tillage there is no implement step, so a new task goes from
	 * EquipmentPicker straight to InputPicker.
	 */
	private void addRecordOtherSubflow() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.TaskList).withChoices(Choice.RecordWork, Choice.Other, Choice.CreateNewTask).goTo(Screen.TaskSubtype)
				.fromScreen(Screen.TaskDetails).withChoices(Choice.RecordWork, Choice.Other).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.RecordWork, Choice.Other).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.TaskSubtype).withChoices(Choice.RecordWork, Choice.Other).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.TaskSubtype).withChoices(Choice.RecordWork, Choice.Other, Choice.CustomSubtype).goTo(Screen.CustomOther)
				.fromScreen(Screen.CustomOther).withChoices(Choice.RecordWork).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.RecordWork, Choice.Other, Choice.CreateNewTask).goTo(Screen.InputPicker)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.RecordWork, Choice.Other, Choice.FromConcreteTask).goTo(Screen.AddActuals)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.RecordWork, Choice.Other, Choice.FromTaskTemplate).goTo(Screen.AddActuals)
				.build());
	}

	/**
	 * Records irrigation. An existing task or template goes to AddActuals, unless NoPlannedInputs
	 * is also chosen, in which case it skips to RecordEditor. A new task runs TaskSubtype,
	 * EnterDepth and InputPicker, then goes to AddActuals, or to RecordEditor when NoInputs is
	 * chosen. No irrigation entry here uses EquipmentPicker.
	 */
	private void addRecordIrrigationFlow() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.TaskList).withChoices(Choice.RecordWork, Choice.Irrigation, Choice.CreateNewTask).goTo(Screen.TaskSubtype)
				.fromScreen(Screen.TaskDetails).withChoices(Choice.RecordWork, Choice.Irrigation, Choice.NoPlannedInputs).goTo(Screen.RecordEditor)
				.fromScreen(Screen.TaskDetails).withChoices(Choice.RecordWork, Choice.Irrigation).goTo(Screen.AddActuals)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.RecordWork, Choice.Irrigation, Choice.NoPlannedInputs).goTo(Screen.RecordEditor)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.RecordWork, Choice.Irrigation).goTo(Screen.AddActuals)
				.fromScreen(Screen.TaskSubtype).withChoices(Choice.RecordWork, Choice.Irrigation).goTo(Screen.EnterDepth)
				.fromScreen(Screen.EnterDepth).withChoices(Choice.RecordWork, Choice.Irrigation).goTo(Screen.InputPicker)
				.fromScreen(Screen.InputPicker).withChoices(Choice.RecordWork, Choice.Irrigation).goTo(Screen.AddActuals)
				.fromScreen(Screen.InputPicker).withChoices(Choice.RecordWork, Choice.Irrigation, Choice.NoInputs).goTo(Screen.RecordEditor)
				.fromScreen(Screen.AddActuals).withChoices(Choice.RecordWork, Choice.Irrigation).goTo(Screen.RecordEditor)
				.build());
	}

	/**
	 * Records scouting with no equipment, input or actuals screens. Every origin goes straight to
	 * RecordEditor, a new task only after TaskSubtype.
	 */
	private void addRecordScoutingFlow() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.TaskList).withChoices(Choice.RecordWork, Choice.Scouting, Choice.CreateNewTask).goTo(Screen.TaskSubtype)
				.fromScreen(Screen.TaskDetails).withChoices(Choice.RecordWork, Choice.Scouting).goTo(Screen.RecordEditor)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.RecordWork, Choice.Scouting).goTo(Screen.RecordEditor)
				.fromScreen(Screen.TaskSubtype).withChoices(Choice.RecordWork, Choice.Scouting).goTo(Screen.RecordEditor)
				.build());
	}

	/**
	 * Works like scouting, except that a new task passes through SelectDepth between TaskSubtype
	 * and RecordEditor. Existing tasks and templates skip the depth step.
	 */
	private void addRecordSoilSamplingFlow() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.TaskList).withChoices(Choice.RecordWork, Choice.SoilSampling, Choice.CreateNewTask).goTo(Screen.TaskSubtype)
				.fromScreen(Screen.TaskDetails).withChoices(Choice.RecordWork, Choice.SoilSampling).goTo(Screen.RecordEditor)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.RecordWork, Choice.SoilSampling).goTo(Screen.RecordEditor)
				.fromScreen(Screen.TaskSubtype).withChoices(Choice.RecordWork, Choice.SoilSampling).goTo(Screen.SelectDepth)
				.fromScreen(Screen.SelectDepth).withChoices(Choice.RecordWork, Choice.SoilSampling).goTo(Screen.RecordEditor)
				.build());
	}

	/**
	 * Records planting. A new task goes TaskList, PlantingType, then CropType and SeedType through
	 * the common entry. It continues to SelectStorage and EquipmentPicker, then InputPicker and
	 * AddActuals. Existing tasks and templates join at EquipmentPicker and go straight to
	 * AddActuals. The SeedType and SelectStorage entries are keyed on RecordWork only, without
	 * Planting.
	 */
	private void addRecordPlantingFlow() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.TaskList).withChoices(Choice.RecordWork, Choice.Planting, Choice.CreateNewTask).goTo(Screen.PlantingType)
				.fromScreen(Screen.PlantingType).withChoices(Choice.RecordWork, Choice.Planting, Choice.CreateNewTask).goTo(Screen.CropType)
				.fromScreen(Screen.SeedType).withChoices(Choice.RecordWork).goTo(Screen.SelectStorage)
				.fromScreen(Screen.SelectStorage).withChoices(Choice.RecordWork).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.TaskDetails).withChoices(Choice.RecordWork, Choice.Planting).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.RecordWork, Choice.Planting).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.RecordWork, Choice.Planting, Choice.FromConcreteTask).goTo(Screen.AddActuals)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.RecordWork, Choice.Planting, Choice.FromTaskTemplate).goTo(Screen.AddActuals)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.RecordWork, Choice.Planting, Choice.CreateNewTask).goTo(Screen.InputPicker)
				.fromScreen(Screen.InputPicker).withChoices(Choice.RecordWork).goTo(Screen.AddActuals)
				.fromScreen(Screen.AddActuals).goTo(Screen.RecordEditor)
				.build());
	}

	/**
	 * Assigns harvest work. A new task picks the crop product, then the operator, the equipment
	 * and CreateWorkOrder, while a template goes directly to OperatorPicker. No TaskDetails entry
	 * appears here, so a concrete task reaches OperatorPicker through the AssignWork entry in
	 * initCommon. It then follows the same operator-to-equipment steps.
	 */
	private void initAssignHarvestFlow() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.TaskList).withChoices(Choice.AssignWork, Choice.Harvest, Choice.CreateNewTask).goTo(Screen.CropProductPicker)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.AssignWork, Choice.Harvest).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.CropProductPicker).withChoices(Choice.AssignWork, Choice.Harvest).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.OperatorPicker).withChoices(Choice.AssignWork, Choice.Harvest).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.AssignWork, Choice.Harvest).goTo(Screen.CreateWorkOrder)
				.build());
	}

	/**
	 * A new task picks inputs and then plans them on PlanInputs, or skips planning with NoInputs.
	 * Both routes lead to OperatorPicker, EquipmentPicker and CreateWorkOrder. This is the reverse
	 * of the record flow, where equipment comes before inputs.
	 */
	private void initAssignInputApplicationFlow() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.TaskList).withChoices(Choice.AssignWork, Choice.InputApplication, Choice.CreateNewTask).goTo(Screen.InputPicker)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.AssignWork, Choice.InputApplication).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.InputPicker).withChoices(Choice.AssignWork, Choice.InputApplication).goTo(Screen.PlanInputs)
				.fromScreen(Screen.InputPicker).withChoices(Choice.AssignWork, Choice.InputApplication, Choice.NoInputs).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.PlanInputs).withChoices(Choice.AssignWork, Choice.InputApplication).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.OperatorPicker).withChoices(Choice.AssignWork, Choice.InputApplication).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.AssignWork, Choice.InputApplication).goTo(Screen.CreateWorkOrder)
				.build());
	}

	/**
	 * Runs TaskSubtype and ImplementPicker, then the same optional input planning as input
	 * application, before operator, equipment and CreateWorkOrder. The ImplementPicker entry is
	 * also keyed with CreateNewTask, matching the TaskList entry that leads into this branch.
	 */
	private void addAssignTillageSubflow() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.TaskList).withChoices(Choice.AssignWork, Choice.Tillage, Choice.CreateNewTask).goTo(Screen.TaskSubtype)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.AssignWork, Choice.Tillage).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.TaskSubtype).withChoices(Choice.AssignWork, Choice.Tillage).goTo(Screen.ImplementPicker)
				.fromScreen(Screen.ImplementPicker).withChoices(Choice.AssignWork, Choice.Tillage, Choice.CreateNewTask).goTo(Screen.InputPicker)
				.fromScreen(Screen.InputPicker).withChoices(Choice.AssignWork, Choice.Tillage, Choice.NoInputs).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.InputPicker).withChoices(Choice.AssignWork, Choice.Tillage).goTo(Screen.PlanInputs)
				.fromScreen(Screen.PlanInputs).withChoices(Choice.AssignWork, Choice.Tillage).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.OperatorPicker).withChoices(Choice.AssignWork, Choice.Tillage).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.AssignWork, Choice.Tillage).goTo(Screen.CreateWorkOrder)
				.build());
	}

	/**
	 * Has no input or implement step. TaskSubtype goes to OperatorPicker directly, or through
	 * CustomOther when CustomSubtype is chosen, and then on to equipment and CreateWorkOrder.
	 */
	private void addAssignOtherSubflow() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.TaskList).withChoices(Choice.AssignWork, Choice.Other, Choice.CreateNewTask).goTo(Screen.TaskSubtype)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.AssignWork, Choice.Other).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.TaskSubtype).withChoices(Choice.AssignWork, Choice.Other).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.TaskSubtype).withChoices(Choice.AssignWork, Choice.Other, Choice.CustomSubtype).goTo(Screen.CustomOther)
				.fromScreen(Screen.CustomOther).withChoices(Choice.AssignWork).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.OperatorPicker).withChoices(Choice.AssignWork, Choice.Other).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.AssignWork, Choice.Other).goTo(Screen.CreateWorkOrder)
				.build());
	}

	/**
	 * Plans inputs first and depth after: TaskSubtype, InputPicker, then PlanInputs, or with
	 * NoInputs directly EnterDepth, then OperatorPicker. The operator screen leads straight to
	 * CreateWorkOrder with no equipment step. The harvest, input application, tillage, other and
	 * planting assign flows all include one.
	 */
	private void addAssignIrrigationFlow() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.TaskList).withChoices(Choice.AssignWork, Choice.Irrigation, Choice.CreateNewTask).goTo(Screen.TaskSubtype)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.AssignWork, Choice.Irrigation).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.TaskSubtype).withChoices(Choice.AssignWork, Choice.Irrigation).goTo(Screen.InputPicker)
				.fromScreen(Screen.InputPicker).withChoices(Choice.AssignWork, Choice.Irrigation).goTo(Screen.PlanInputs)
				.fromScreen(Screen.InputPicker).withChoices(Choice.AssignWork, Choice.Irrigation, Choice.NoInputs).goTo(Screen.EnterDepth)
				.fromScreen(Screen.PlanInputs).withChoices(Choice.AssignWork, Choice.Irrigation).goTo(Screen.EnterDepth)
				.fromScreen(Screen.EnterDepth).withChoices(Choice.AssignWork, Choice.Irrigation).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.OperatorPicker).withChoices(Choice.AssignWork, Choice.Irrigation).goTo(Screen.CreateWorkOrder)
				.build());
	}

	/**
	 * Shortest assign path: TaskSubtype or a template leads to OperatorPicker, then
	 * CreateWorkOrder, with no equipment or inputs.
	 */
	private void addAssignScoutingFlow() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.TaskList).withChoices(Choice.AssignWork, Choice.Scouting, Choice.CreateNewTask).goTo(Screen.TaskSubtype)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.AssignWork, Choice.Scouting).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.TaskSubtype).withChoices(Choice.AssignWork, Choice.Scouting).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.OperatorPicker).withChoices(Choice.AssignWork, Choice.Scouting).goTo(Screen.CreateWorkOrder)
				.build());
	}

	/**
	 * Adds SelectDepth between TaskSubtype and OperatorPicker, and the operator screen leads
	 * directly to CreateWorkOrder.
	 */
	private void addAssignSoilSamplingFlow() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.TaskList).withChoices(Choice.AssignWork, Choice.SoilSampling, Choice.CreateNewTask).goTo(Screen.TaskSubtype)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.AssignWork, Choice.SoilSampling).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.TaskSubtype).withChoices(Choice.AssignWork, Choice.SoilSampling).goTo(Screen.SelectDepth)
				.fromScreen(Screen.SelectDepth).withChoices(Choice.AssignWork, Choice.SoilSampling).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.OperatorPicker).withChoices(Choice.AssignWork, Choice.SoilSampling).goTo(Screen.CreateWorkOrder)
				.build());
	}

	/**
	 * After PlantingType and CropType, assign mode inserts SeedPlan between SeedType and
	 * SelectStorage. It then continues to InputPicker rather than EquipmentPicker as recording
	 * does. Inputs are planned or skipped with NoInputs, followed by operator, equipment and
	 * CreateWorkOrder. For example, a new assignment without inputs visits TaskList, PlantingType,
	 * CropType, SeedType, SeedPlan, SelectStorage, InputPicker, OperatorPicker, EquipmentPicker,
	 * CreateWorkOrder and Finish.
	 */
	private void addAssignPlantingFlow() {
		mAllFlows.putAll(new Builder()
				.fromScreen(Screen.TaskList).withChoices(Choice.AssignWork, Choice.Planting, Choice.CreateNewTask).goTo(Screen.PlantingType)
				.fromScreen(Screen.PlantingType).withChoices(Choice.AssignWork, Choice.Planting, Choice.CreateNewTask).goTo(Screen.CropType)
				.fromScreen(Screen.SeedType).withChoices(Choice.AssignWork).goTo(Screen.SeedPlan)
				.fromScreen(Screen.SeedPlan).withChoices(Choice.AssignWork).goTo(Screen.SelectStorage)
				.fromScreen(Screen.SelectStorage).withChoices(Choice.AssignWork).goTo(Screen.InputPicker)
				.fromScreen(Screen.TaskTemplateDetails).withChoices(Choice.AssignWork, Choice.Planting).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.InputPicker).withChoices(Choice.AssignWork, Choice.Planting).goTo(Screen.PlanInputs)
				.fromScreen(Screen.InputPicker).withChoices(Choice.AssignWork, Choice.Planting, Choice.NoInputs).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.PlanInputs).withChoices(Choice.AssignWork, Choice.Planting).goTo(Screen.OperatorPicker)
				.fromScreen(Screen.OperatorPicker).withChoices(Choice.AssignWork, Choice.Planting).goTo(Screen.EquipmentPicker)
				.fromScreen(Screen.EquipmentPicker).withChoices(Choice.AssignWork, Choice.Planting).goTo(Screen.CreateWorkOrder)
				.build());
	}

	/**
	 * Check whether work was assigned without an operator, so only a task gets created
	 * @return true if both AssignWork and NoOperator were chosen
	 */
	public boolean createTaskOnly() {
		// The check ignores task type and origin, so any assignment where NoOperator appears among
		// the choices returns true.
		return getAllChoices().contains(UnplannedWorkflow.Choice.AssignWork)
				&& getAllChoices().contains(UnplannedWorkflow.Choice.NoOperator);
	}
}
