/*
 * String identifiers for entity types, one per constant, where each value is the constant's name
 * in lower case. The constants fall into a content endpoint group and a special endpoint group,
 * marked only by the existing headings; nothing in this class ties a value to a request.
 */
package com.taltevik.workorders.networking;

/**
 * Every field is a compile-time constant, so classes compiled against it copy the value in;
 * changing a value means rebuilding those classes.
 */
public class EntityTypes
{
  //content endpoint
  public static final String BOUNDARIES = "boundaries";
  /**
   * The content group is sorted alphabetically by constant name, which makes duplicates easy to
   * spot; keep that order when adding entries.
   */
  public static final String BOUNDARY_SHAPES = "boundary_shapes";
  public static final String CHEMICALS = "chemicals";
  public static final String CONTRACTS = "contracts";
  public static final String CONVERSION_CONTEXTS = "conversion_contexts";
  public static final String CONVERSION_CONTEXT_UNITS = "conversion_context_units";
  public static final String CROP_PREFERENCES = "crop_preferences";
  public static final String CROP_PRODUCTS = "crop_products";
  public static final String CROP_PRODUCT_QUALITY_METRICS = "crop_product_quality_metrics";
  public static final String CROP_SHRINKAGES = "crop_shrinkages";
  public static final String CROP_TYPES = "crop_types";
  public static final String DRY_MIXTURES = "dry_mixtures";
  /**
   * Singular on both sides, unlike most neighbours, whose values are plural.
   */
  public static final String EQUIPMENT = "equipment";
  public static final String EQUIPMENT_TYPES = "equipment_types";
  public static final String FERTILIZERS = "fertilizers";
  public static final String FIELD_GROUPS = "field_groups";
  public static final String FIELD_GROUP_TYPES = "field_group_types";
  public static final String FINANCIAL_ACCOUNTS = "financial_accounts";
  public static final String INPUT_STORAGES = "input_storages";
  public static final String LOCATIONS = "locations";
  public static final String MIXTURES = "mixtures";
  public static final String MIXTURE_PRODUCTS = "mixture_products";
  public static final String NEARBY_TASKS = "nearby_tasks";
  public static final String NEARBY_TASK_INFOS = "nearby_task_infos";
  public static final String ORGANIZATIONS = "organizations";
  public static final String ORGANIZATION_USERS = "organization_users";
  public static final String PRODUCTION_CYCLES = "production_cycles";
  public static final String PRODUCTS = "products";
  public static final String PRODUCT_CATEGORIES = "product_categories";
  public static final String QUALITY_METRICS = "quality_metrics";
  public static final String SEEDS = "seeds";
  public static final String SPECIAL_NODES = "special_nodes";
  public static final String STORAGE_CONTAINERS = "storage_containers";
  public static final String TAGS = "tags";
  public static final String TANK_MIXTURES = "tank_mixtures";
  public static final String TASKS = "tasks";
  public static final String TASK_DEFINITIONS = "task_definitions";
  public static final String TASK_FILES = "task_files";
  public static final String TASK_MIXTURES = "task_mixtures";
  public static final String TASK_PRODUCTS = "task_products";
  public static final String TASK_SEEDS = "task_seeds";
  public static final String TEMPLATE_ELEMENT_DEFINITIONS = "template_element_definitions";
  public static final String TRANSFERS = "transfers";
  public static final String TRANSFER_GROUPS = "transfer_groups";
  public static final String TRANSFER_GROUP_MEMBERS = "transfer_group_members";
  /**
   * Also singular, though it sits among the plural transfer group types.
   */
  public static final String TRANSFER_GROUP_SUMMARY = "transfer_group_summary";
  public static final String UNITS = "units";
  public static final String UNIT_CONVERSION_RATES = "unit_conversion_rates";
  public static final String USERS = "users";
  public static final String WORK_FACTS = "work_facts";
  public static final String WORK_FACT_SETS = "work_fact_sets";
  public static final String WORK_ORDERS = "work_orders";
  public static final String WORK_ORDER_MESSAGES = "work_order_messages";
  public static final String WORK_ORDER_MIXTURES = "work_order_mixtures";
  public static final String WORK_ORDER_PRODUCTS = "work_order_products";
  public static final String WORK_ORDER_SEEDS = "work_order_seeds";

  //special endpoint
  public static final String SYNC_ERROR = "sync_error";

  /**
   * Falls under the special endpoint heading only by position; its value follows the same
   * lower-case rule as the content types.
   */
  public static final String WORK_ORDER_STATUS_TYPES = "work_order_status_types";

}
