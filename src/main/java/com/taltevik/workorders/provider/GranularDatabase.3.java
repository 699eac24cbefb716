package com.taltevik.workorders.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;

import timber.log.Timber;

/**
 * Opens and migrates the local store that backs the content provider. The nested classes hold the
 * table and column names that the rest of the app queries by.
 */
public class GranularDatabase extends SQLiteOpenHelper {
	private Context mContext;
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Timber.d("onDowngrade from: " + oldVersion + " to: " + newVersion);
		if (oldVersion != 134) {
			Timber.d("Deleting old data during upgrade");
			// Tables go first, then the saved sync state, so the next sync starts from empty and
			// fetches everything again before onCreate makes empty tables.
			dropAllTable(db);
			SyncUtils.ClearSyncInfo(mContext);
			onCreate(db);
		}
	}

	/**
	 * IF EXISTS lets this list name tables that a given schema version never created, so dropping
	 * can't fail on a missing table.
	 */
	private void dropAllTable(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS tasks");
		db.execSQL("DROP TABLE IF EXISTS task_products");
		db.execSQL("DROP TABLE IF EXISTS task_mixtures");
		db.execSQL("DROP TABLE IF EXISTS task_seeds");
		db.execSQL("DROP TABLE IF EXISTS work_orders");
		db.execSQL("DROP TABLE IF EXISTS task_types");
		db.execSQL("DROP TABLE IF EXISTS organization_users");
		db.execSQL("DROP TABLE IF EXISTS users");
		db.execSQL("DROP TABLE IF EXISTS user_locations");
		db.execSQL("DROP TABLE IF EXISTS units");
		db.execSQL("DROP TABLE IF EXISTS mixture_products");
		db.execSQL("DROP TABLE IF EXISTS mixtures");
		db.execSQL("DROP TABLE IF EXISTS work_order_statuses");
		db.execSQL("DROP TABLE IF EXISTS work_order_status_types");
		db.execSQL("DROP TABLE IF EXISTS work_order_messages");
		db.execSQL("DROP TABLE IF EXISTS task_files");
		db.execSQL("DROP TABLE IF EXISTS boundaries");
		db.execSQL("DROP TABLE IF EXISTS boundary_shapes");
		db.execSQL("DROP TABLE IF EXISTS seeds");
		db.execSQL("DROP TABLE IF EXISTS crop_types");
		db.execSQL("DROP TABLE IF EXISTS products");
		db.execSQL("DROP TABLE IF EXISTS equipment");
		db.execSQL("DROP TABLE IF EXISTS equipment_types");
		db.execSQL("DROP TABLE IF EXISTS task_equipment");
		db.execSQL("DROP TABLE IF EXISTS scale_ticket");
		db.execSQL("DROP TABLE IF EXISTS work_order_task_equipment");
		db.execSQL("DROP TABLE IF EXISTS storage_containers");
		db.execSQL("DROP TABLE IF EXISTS scale_ticket_boundary_split");
		db.execSQL("DROP TABLE IF EXISTS work_order_task_equipment_transfer");
		db.execSQL("DROP TABLE IF EXISTS locations");
		db.execSQL("DROP TABLE IF EXISTS organizations");
		db.execSQL("DROP TABLE IF EXISTS crop_shrinkages");
		db.execSQL("DROP TABLE IF EXISTS default_rate");
		db.execSQL("DROP TABLE IF EXISTS crop_preferences");
		db.execSQL("DROP TABLE IF EXISTS intended_use");
		db.execSQL("DROP TABLE IF EXISTS recommended_rate");
		db.execSQL("DROP TABLE IF EXISTS fertilizers");
		db.execSQL("DROP TABLE IF EXISTS chemicals");
		db.execSQL("DROP TABLE IF EXISTS product_categories");
		db.execSQL("DROP TABLE IF EXISTS tank_mixtures");
		db.execSQL("DROP TABLE IF EXISTS dry_mixtures");
		db.execSQL("DROP TABLE IF EXISTS crop_uses");
		db.execSQL("DROP TABLE IF EXISTS tags");
		db.execSQL("DROP TABLE IF EXISTS task_filter");
		db.execSQL("DROP TABLE IF EXISTS node");
		db.execSQL("DROP TABLE IF EXISTS transfers");
		db.execSQL("DROP TABLE IF EXISTS transfer");
		db.execSQL("DROP TABLE IF EXISTS transfer_characteristics");
		db.execSQL("DROP TABLE IF EXISTS transfer_groups");
		db.execSQL("DROP TABLE IF EXISTS transfer_group");
		db.execSQL("DROP TABLE IF EXISTS transfer_group_members");
		db.execSQL("DROP TABLE IF EXISTS transfer_group_summary");
		db.execSQL("DROP TABLE IF EXISTS conversion_table");
		db.execSQL("DROP TABLE IF EXISTS contracts");
		db.execSQL("DROP TABLE IF EXISTS field_group_types");
		db.execSQL("DROP TABLE IF EXISTS field_groups");
		db.execSQL("DROP TABLE IF EXISTS quality_metrics");
		db.execSQL("DROP TABLE IF EXISTS crop_product_quality_metrics");
		db.execSQL("DROP TABLE IF EXISTS activities");
		db.execSQL("DROP TABLE IF EXISTS work_order_seeds");
		db.execSQL("DROP TABLE IF EXISTS work_order_mixtures");
		db.execSQL("DROP TABLE IF EXISTS work_order_products");
		db.execSQL("DROP TABLE IF EXISTS task_definitions");
		db.execSQL("DROP TABLE IF EXISTS plans");
		db.execSQL("DROP TABLE IF EXISTS production_cycles");
		db.execSQL("DROP TABLE IF EXISTS task_allocations");
		db.execSQL("DROP TABLE IF EXISTS financial_accounts");
		db.execSQL("DROP TABLE IF EXISTS betasks");
		db.execSQL("DROP TABLE IF EXISTS template_element_definitions");
		db.execSQL("DROP TABLE IF EXISTS work_facts");
		db.execSQL("DROP TABLE IF EXISTS work_fact_sets");
		db.execSQL("DROP TABLE IF EXISTS crop_products");
		db.execSQL("DROP TABLE IF EXISTS transfer_group_summary");
		db.execSQL("DROP TABLE IF EXISTS search_tasks");
		db.execSQL("DROP TABLE IF EXISTS nearby_tasks");
		db.execSQL("DROP TABLE IF EXISTS nearby_task_infos");
		db.execSQL("DROP TABLE IF EXISTS special_nodes");
		db.execSQL("DROP TABLE IF EXISTS conversion_contexts");
		db.execSQL("DROP TABLE IF EXISTS conversion_context_units");
		db.execSQL("DROP TABLE IF EXISTS unit_conversion_rates");
		db.execSQL("DROP TABLE IF EXISTS input_storages");
	}

	/**
	 * Keeps only tasks whose ids appear on work orders assigned to the stored organization user.
	 * With no user id, or when those work orders give no task ids, every task is deleted. A null
	 * cursor leaves tasks untouched.
	 */
	private void handleTaskSearchSplitMigration(SQLiteDatabase db) {
		String id = AccountUtils.getPreference(mContext, "organization_user_id");
		if (!TextUtils.isEmpty(id)) {
			//get all work order for this user
			SelectionQueryBuilder woSelection = SelectionQueryBuilder.build()
					.expr("assignee_organization_user_id", " = ", id);

			Cursor cursor = db.query("work_orders", null, woSelection.getSelection(), woSelection.getArgsArray(), null, null, null);
			if (cursor != null) {
				String tasksIds[] = CursorUtils.getStringArray(cursor, "task_id");

				String taskIdWhereClause = ContentLoader.InClause("id", tasksIds);
				if (!TextUtils.isEmpty(taskIdWhereClause)) {
					// The surviving tasks are exactly those in the IN list, so the update below
					// reaches only them.
					db.delete("tasks", "NOT " + taskIdWhereClause, null);
					//force put '3' to all tasks sync status
					ContentValues cv = new ContentValues();
					cv.put("sync_status", Integer.valueOf(3));
					db.update("tasks", cv, null, null);
				} else {
					db.delete("tasks", null, null);
				}

			}
		} else {
			db.delete("tasks", null, null);
		}
	}

	/**
	 * Removes the locally stored default crop shrinkages.
	 * @param db
	 */
	private void removeDefaultCropShrinkages(SQLiteDatabase db) {
		SelectionQueryBuilder sb = SelectionQueryBuilder.build()
				.expr("is_default", " = ", 1);
		// A failure here is swallowed, so the caller's migration carries on.
		try {
			db.delete("crop_shrinkages", sb.getSelection(), sb.getArgsArray());
		} catch (Exception e) {

		}
	}

	/**
	 * Sync bookkeeping columns, shared by every table class through Base.
	 */
	public static interface SyncColumns {
		String SYNC_DATE = "sync_date";
		String SYNC_STATUS = "sync_status";
		String COMM_STATS = "comm_stats";
	}

	private static final Uri BASE_CONTENT_URI = Uri.parse("content://com.taltevik.content.provider");

	public static abstract class Base implements BaseColumns, SyncColumns
	{
		/**
		 * Every table class shares the one provider authority URI.
		 */
		public static final Uri CONTENT_URI = BASE_CONTENT_URI;

		public static final String ID = "id";
		public static final String MODIFY_DATE = "modify_date";
		/**
		 * The trailing space lets this be joined directly with further ORDER BY text.
		 */
		public static final String SORT_BY_COMM_STATS_ASCENDING = Base.COMM_STATS + " ASC ";
		
	}

	public static class MixtureBase extends Base{
		public static final String NAME = "name";
		public static final String TYPE = "type";
		public static final String CREATE_DATE = "create_date";
		public static final String DEFAULT_RATE_ID = "default_rate_id";
		public static final String IS_ACTIVE = "is_active";

		/**
		 * A column list fragment ending in a comma, so more columns can be appended after it, as
		 * in "name TEXT,type TEXT,create_date TEXT,default_rate_id TEXT,is_active BOOLEAN,".
		 */
		private static final String COLUMNS = NAME+" TEXT," + TYPE+" TEXT," +
				CREATE_DATE+" TEXT," + DEFAULT_RATE_ID +" TEXT," + IS_ACTIVE +" BOOLEAN," ;
	}

	public static class CommStats{
		public static final String ENTITY_NAME = "entity_name";
		public static final String STATISTIC_ATTRIBUTE = "statistic_attribute";
		public static final String TOTAL_UPLOADABLE = "total_uploadable";
		public static final String TOTAL_NOT_SYNCED = "total_not_synced";
		public static final String TOTAL_SYNCED_CORRECTLY = "total_synced_correctly";
		public static final String MEDIAN_UPLOAD_SUCCESS_ATTEMPTS = "median_upload_success_attempts";
		public static final String MEDIAN_UPLOAD_FAIL_ATTEMPTS = "median_upload_fail_attempts";
		/**
		 * The constant's value uses the spelling "average" even though its name does not.
		 */
		public static final String AVARAGE_UPLOAD_SUCCESS_ATTEMPTS = "average_upload_success_attempts";
		public static final String AVERAGE_UPLOAD_FAIL_ATTEMPTS = "average_upload_fail_attempts";
		public static final String WORST_FAIL_OBJECT_IDS = "worst_fail_objects_ids";
		public static final String WORST_FAIL_ATTEMPT_COUNT = "worst_fail_attempt_count";

		/**
		 * Marker values, kept apart from real comm_stats counts.
		 */
		public static final int NO_CHANGE = -1;
		public static final int CHANGED = 0;
		
	}

}
