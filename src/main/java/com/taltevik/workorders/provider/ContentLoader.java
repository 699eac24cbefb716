/*
 * Reads and writes the app's local records through the Android ContentResolver, turning provider
 * rows into model objects and model objects back into ContentValues. Most lookups build an id or
 * name filter with SelectionQueryBuilder, query a GranularDatabase content URI, read only the
 * first row and close the cursor, returning null or an empty object when nothing matches. Work
 * facts are the central flow: loadDependencies attaches the entity each fact links to,
 * saveDependencies writes those entities back, and getSanitizedWorkFacts trims sets to template
 * limits. Mixtures can be deep-copied with createMixtureCopy and later deleted as a unit with
 * removeMixtureCopy.
 */
package com.taltevik.workorders.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.data.GranularDatabaseV2Manager;
import com.taltevik.workorders.data.Photo;
import com.taltevik.workorders.data.PhotosQueries;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.model.TemplateElementDefinitionCache;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Base;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.EquipmentType;
import com.taltevik.workorders.networking.model.InputApplicationTransfer;
import com.taltevik.workorders.networking.model.Location;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.ProductionCycle;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.networking.model.StorageContainer;
import com.taltevik.workorders.networking.model.SyncError;
import com.taltevik.workorders.networking.model.Tag;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskAllocation;
import com.taltevik.workorders.networking.model.TaskFile;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.TemplateElementDefinition.KeyWord;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferBase;
import com.taltevik.workorders.networking.model.TransferGroup;
import com.taltevik.workorders.networking.model.TransferGroupMember;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkFact.Value;
import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderMessage;
import com.taltevik.workorders.networking.vtl.model.InputType;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.sync.DataProcessor;
import com.taltevik.workorders.sync.log.CrashReporter;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.StringUtils;

import dagger.internal.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

/**
 * Holds no state beyond the resolver and context taken at construction, so one instance can serve
 * any number of calls; methods that return a Cursor leave closing it to the caller.
 */
public class ContentLoader {

	/**
	 * Taken once from the context; most queries and writes go through this field, though a few
	 * call mContext.getContentResolver() directly.
	 */
	private ContentResolver mContentResolver;
	/**
	 * Used for string resources, account preferences, SIUnits and work fact keyword lookups,
	 * besides supplying the resolver.
	 */
	private Context mContext;

	public ContentLoader(Context context) {
		this.mContext = context;
		this.mContentResolver = context.getContentResolver();
	}

	/**
	 * Returns the sync_status of the first row matching qb, or NON_EXISTENT when the query yields
	 * no cursor or no row; any other matching rows are ignored.
	 */
	public int getSyncStatus(Uri uri, SelectionQueryBuilder qb) {
		Cursor c = mContentResolver.query(uri, new String[]{"sync_status"},
				qb.getSelection(), qb.getArgsArray(), null);
		int syncStatus = GranularDatabase.SyncStatus.NON_EXISTENT;
		if (c != null) {
			if (c.moveToFirst()) {
				syncStatus = CursorUtils.getInt(c, "sync_status");
			}
			c.close();
		}
		return syncStatus;
	}

	/**
	 * Builds the filter for one organization user's work order list: orders assigned to that user
	 * that are either unfinished and planned to start by the end of a seven-day window, or
	 * completed at or after the window's start. The window is computed in timeZone, from midnight
	 * today to one second before midnight seven days later.
	 */
	public SelectionQueryBuilder getWorkOrderSelectionBuilder(String organizationUserId, String timeZone) {
		SelectionQueryBuilder qb = SelectionQueryBuilder.build();
		qb.expr("assignee_organization_user_id", " = ", organizationUserId);
		Time time = DateTimeUtils.GetCurrentTime(timeZone);
		// Start of the current day
		time.set(0, 0, 0, time.monthDay, time.month, time.year);
		// Normalizing after set recomputes the derived fields, so format3339 sees a consistent
		// midnight.
		time.normalize(false);
		// RFC 3339 text that includes the time of day, since the argument false marks the value as
		// not all-day.
		String rangeStart = time.format3339(false);
		// Last second of the seventh day from today
		time.monthDay += 7;
		// normalize carries an overflowing day into the next month or year; for example, the 28th
		// of a 30-day month plus 7 becomes the 5th of the next month.
		time.normalize(false);
		// Stepping back one second from midnight seven days ahead gives 23:59:59 of the sixth day
		// after today; for a call on the 10th at 14:30, rangeStart is the 10th at 00:00:00 and
		// rangeEnd is the 16th at 23:59:59.
		time.second--;
		// The second field is now -1, so this normalize borrows from the minute, hour and day to
		// make the time valid again.
		time.normalize(false);
		String rangeEnd = time.format3339(false);
		// Unfinished work orders planned up to the range end, or work orders completed since the range start
		qb.and()
				.expr(SelectionQueryBuilder.build()
						.expr(SelectionQueryBuilder.build()
								.expr("work_orders.current_status", " != ", StatusType.COMPLETE.toString()).and()
								.rawExpr(StringUtils.DateTime("work_orders.planned_start_datetime"), " <= ",
										StringUtils.DateTimeValue(rangeEnd))).or()
						.rawExpr(StringUtils.DateTime("completion_datetime"), " >= ",
								StringUtils.DateTimeValue(rangeStart)));
		return qb;
	}

	/**
	 * Private accessor for the same resolver field; the class uses the two interchangeably.
	 */
	private ContentResolver getContentResolver() {
		return mContentResolver;
	}

	/**
	 * Resolves a node id to a display name. It returns the name of the storage container with that
	 * node_id; otherwise the localized unspecified text if a special node has that id; otherwise
	 * the localized unknown text. A container whose name is empty counts as not found, so the
	 * result is never null.
	 */
	public String getStorageContainerWithLocation(String nodeId) {
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"storage_containers.node_id", " = ", nodeId);
		// Appending location_id selects a separate provider route over storage containers; the
		// storage_containers_name column read below is requested from that route.
		Uri uri = GranularDatabase.StorageContainer.CONTENT_URI.buildUpon().appendPath("location_id").build();
		Cursor c = mContentResolver.query(uri, StringUtils.projection("storage_containers_name"),
				qb.getSelection(), qb.getArgsArray(), null);
		String name = null;
		if (c != null) {
			if (c.moveToFirst()) {
				name = CursorUtils.getString(c, "storage_containers_name");
			}
			c.close();
		}
		if (TextUtils.isEmpty(name)) {
			// Not a storage container: special nodes are reported as unspecified, anything else as unknown
			SelectionQueryBuilder qbSpecial = SelectionQueryBuilder.build().expr(
					"special_nodes.id", " = ", nodeId);
			// Only the row count matters here, so all columns are requested; a null cursor falls
			// through to the unknown text.
			Cursor special = mContentResolver.query(GranularDatabase.SpecialNode.CONTENT_URI, null,
					qbSpecial.getSelection(), qbSpecial.getArgsArray(), null);
			if (special != null) {
				name = special.getCount() > 0 ? mContext.getString(R.string.unspecified)
						: mContext.getString(R.string.unknown);
				special.close();
			} else {
				name = mContext.getString(R.string.unknown);
			}
		}
		return name;
	}

	/**
	 * Builds a minimal WorkOrder for linking: id, type, work order type, status and task id, plus
	 * the task with its boundary. Returns null when no work order has that id.
	 */
	public WorkOrder getWorkOrderLinkData(String workOrderId) {
		WorkOrder wo = null;
		Uri uri = GranularDatabase.WorkOrder.CONTENT_URI;
		uri = uri.buildUpon().build();
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"work_orders.id", " = ", workOrderId);
		String[] projection = StringUtils.projection("type",
				"work_order_type",
				"current_status", "task_id");
		Cursor c = getContentResolver().query(uri, projection,
				qb.getSelection(), qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				wo = new WorkOrder();
				wo.setId(workOrderId);
				wo.setType(CursorUtils
						.getString(c, "type"));
				wo.setWorkOrderType(CursorUtils.getString(c,
						"work_order_type"));
				wo.setCurrentStatus(CursorUtils.getString(c,
						"current_status"));
				wo.setTaskId(CursorUtils.getString(c,
						"task_id"));
				// The task lookup runs while this cursor is still open. It yields null when
				// task_id is empty or the task has no boundary.
				wo.setTask(getTaskWithBoundary(wo.getTaskId()));
			}
			c.close();
		}
		return wo;
	}

	/**
	 * Returns a Task only when the row exists and has a non-empty boundary_id; otherwise null. The
	 * task carries the boundary id, the crop type with preferences, and the boundary read after
	 * this cursor is closed.
	 */
	private Task getTaskWithBoundary(String taskId) {
		if (TextUtils.isEmpty(taskId)) {
			return null;
		}
		Task t = null;
		Uri uri = GranularDatabase.Task.CONTENT_URI;
		uri = uri.buildUpon().build();
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"tasks.id", " = ", taskId);
		String[] projection = StringUtils.projection("boundary_id",
				"crop_type_id");
		Cursor c = getContentResolver().query(uri, projection,
				qb.getSelection(), qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				String boundaryId = CursorUtils.getString(c,
						"boundary_id");
				if (!TextUtils.isEmpty(boundaryId)) {
					t = new Task();
					t.setBoundaryId(boundaryId);
					// This CropType only carries the id from the row; the object stored on the
					// task is the fresh one returned by getCropTypeWithPreferences.
					CropType ct = new CropType();
					ct.setId(CursorUtils.getString(c,
							"crop_type_id"));
					t.setCropType(getCropTypeWithPreferences(ct.getId()));
				}
			}
			c.close();
		}
		if (t == null) {
			return null;
		}
		// getBoundary returns null when no boundary row has the id, so the task can hold a
		// boundary id with a null boundary.
		t.setBoundary(getBoundary(t.getBoundaryId()));
		return t;
	}

	/**
	 * Returns the boundary's name, field name and coordinates, or null when no row matches. Unlike
	 * most neighbouring getters, it does not check the id for emptiness first.
	 */
	public Boundary getBoundary(String boundaryId) {
		Boundary b = null;
		Uri uri = GranularDatabase.Boundary.CONTENT_URI;
		uri = uri.buildUpon().build();
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"boundaries.id", " = ", boundaryId);
		String[] projection = StringUtils.projection(
				"name",
				"field_name",
				"latitude",
				"longitude"
				);
		Cursor c = getContentResolver().query(uri, projection,
				qb.getSelection(), qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				b = new Boundary();
				b.setId(boundaryId);
				b.setName(CursorUtils.getString(c,
						"name"));
				b.setFieldName(CursorUtils.getString(c,
						"field_name"));
				b.setLatitude(CursorUtils.getDouble(c,
						"latitude"));
				b.setLongitude(CursorUtils.getDouble(c,
						"longitude"));
			}
			c.close();
		}
		return b;
	}

	/**
	 * Never returns null: an empty id gives a blank CropType, and a missing row gives one holding
	 * only the id. The crop preference is looked up only when the row is found, and may itself be
	 * null.
	 */
	public CropType getCropTypeWithPreferences(String cropTypeId) {
		CropType ct = new CropType();
		if (TextUtils.isEmpty(cropTypeId)) {
			return ct;
		}
		ct.setId(cropTypeId);
		Uri uri = GranularDatabase.CropType.CONTENT_URI;
		uri = uri.buildUpon().build();
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"crop_types.id", " = ", cropTypeId);
		String[] projection = StringUtils.projection(
				"display_name",
				"name",
				"description",
				"maturity_units",
				"parent_crop_type_id",
				"parent_crop_type_name",
				"taxonomic_rank",
				"i18n");
		Cursor c = getContentResolver().query(uri, projection,
				qb.getSelection(), qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				ct.setDisplayName(CursorUtils.getString(c,
						"display_name"));
				ct.setName(CursorUtils.getString(c,
						"name"));
				ct.setDescription(CursorUtils.getString(c,
						"description"));
				ct.setMaturityUnits(CursorUtils.getString(c,
						"maturity_units"));
				ct.setParentCropTypeId(CursorUtils.getString(c,
						"parent_crop_type_id"));
				ct.setParentCropTypeName(CursorUtils.getString(c,
						"parent_crop_type_name"));
				ct.setTaxonomicRank(CursorUtils.getString(c,
						"taxonomic_rank"));
				ct.setI18N(CursorUtils.getString(c,
						"i18n"));
				ct.setCropPreference(getCropPreference(cropTypeId));
			}
			c.close();
		}
		return ct;
	}

	/**
	 * Returns the abbreviation and colour stored for a crop type id, or null for an empty id or
	 * when no preference row exists.
	 */
	public CropPreference getCropPreference(String cropTypeId) {
		if (TextUtils.isEmpty(cropTypeId)) {
			return null;
		}
		CropPreference ct = null;
		Uri uri = GranularDatabase.CropPreferences.CONTENT_URI;
		uri = uri.buildUpon().build();
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"crop_preferences.crop_type_id", " = ",
				cropTypeId);
		String[] projection = StringUtils.projection(
				"abbreviation",
				"color");
		Cursor c = getContentResolver().query(uri, projection,
				qb.getSelection(), qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				ct = new CropPreference();
				ct.setCropTypeId(cropTypeId);
				ct.setAbbreviation(CursorUtils.getString(c,
						"abbreviation"));
				ct.setColor(CursorUtils.getString(c,
						"color"));
			}
			c.close();
		}
		return ct;
	}

	/**
	 * Returns null for an empty id or a missing row; otherwise a Location with name, type and
	 * coordinates.
	 */
	public Location getLocation(String locationId) {
		if (TextUtils.isEmpty(locationId)) {
			return null;
		}
		Location location = null;
		Uri uri = GranularDatabase.Locations.CONTENT_URI;
		uri = uri.buildUpon().build();
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"locations.id", " = ", locationId);
		String[] projection = StringUtils.projection(
				"name",
				"location_type",
				"latitude",
				"longitude");
		Cursor c = getContentResolver().query(uri, projection,
				qb.getSelection(), qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				location = new Location();
				location.setId(locationId);
				location.setName(CursorUtils.getString(c,
						"name"));
				location.setLocationType(CursorUtils.getString(c,
						"location_type"));
				location.setLatitude(CursorUtils.getDouble(c,
						"latitude"));
				location.setLongitude(CursorUtils.getDouble(c,
						"longitude"));
			}
			c.close();
		}
		return location;
	}

	/**
	 * Returns null for an empty id or a missing row; storage_capacity is read as an int.
	 */
	public StorageContainer getStorageContainer(String containerId) {
		if (TextUtils.isEmpty(containerId)) {
			return null;
		}
		StorageContainer container = null;
		Uri uri = GranularDatabase.StorageContainer.CONTENT_URI;
		uri = uri.buildUpon().build();
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"storage_containers.id", " = ", containerId);
		String[] projection = StringUtils.projection(
				"name",
				"location_id",
				"crop_type_id",
				"storage_capacity");
		Cursor c = getContentResolver().query(uri, projection,
				qb.getSelection(), qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				container = new StorageContainer();
				container.setId(containerId);
				container.setName(CursorUtils
						.getString(c,
								"name"));
				container
						.setLocationId(CursorUtils
								.getString(c,
										"location_id"));
				container
						.setCropTypeId(CursorUtils
								.getString(c,
										"crop_type_id"));
				container
						.setStorageCapacity(CursorUtils.getInt(
								c,
								"storage_capacity"));
			}
			c.close();
		}
		return container;
	}

	/**
	 * Loads every transfer, oldest transfer_date first, then attaches scale ticket photos from the
	 * second database. If loading a row throws, the exception is reported, and the rows read
	 * before it are still returned and still get their photos.
	 */
	public List<Transfer> getAllTransfers() {
		Uri uri = GranularDatabase.Transfer2.CONTENT_URI;
		uri = uri.buildUpon().build();
		String[] projection = GranularContentProvider.getMappedProjection(uri,
				null);
		Cursor c = getContentResolver().query(uri, projection, null, null,
				"transfers.transfer_date ASC");
		Transfer entity;
		List<Transfer> list = new ArrayList<>();
		if (c != null) {
			try {
				// The first row is loaded before the loop because moveToFirst already positioned
				// the cursor; the while loop then continues from the second row.
				if (c.moveToFirst()) {
					entity = new Transfer();
					entity.load(ModelLoader.INSTANCE, c);
					list.add(entity);
					while (c.moveToNext()) {
						entity = new Transfer();
						entity.load(ModelLoader.INSTANCE, c);
						list.add(entity);
					}
				}
			} catch (Exception e) {
				CrashReporter.logException(e);
			}
			// Closing sits outside the try, so the cursor is released even after a caught load
			// failure.
			c.close();
		}

		// Photos live in a separate database reached through GranularDatabaseV2Manager and are
		// matched by using the transfer id as their associated id.
		PhotosQueries photoQueries = GranularDatabaseV2Manager.getDatabase().getPhotosQueries();
		for (Transfer transfer : list) {
			List<Photo> photos = photoQueries.selectPhotoByAssociatedId(transfer.getId()).executeAsList();
			for (Photo photo : photos) {
				if (photo != null) {
					// setScaleTicket is called for every non-null photo, in the order the query
					// returns them.
					transfer.setScaleTicket(photo);
				}
			}
		}
		return list;
	}

	/**
	 * Returns null for an empty id or a missing row. Otherwise it returns the crop product with
	 * its crop type, which is never null (see getCropTypeWithPreferences), and its harvest product
	 * tag, which is null when harvest_product_id is empty or unknown.
	 */
	public CropProduct getCropProduct(String cropProductId) {
		if (TextUtils.isEmpty(cropProductId)) {
			return null;
		}
		CropProduct cp = null;
		Uri uri = GranularDatabase.CropProduct.CONTENT_URI;
		uri = uri.buildUpon().build();
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"crop_products.id", " = ",
				cropProductId);
		String[] projection = StringUtils.projection(
				"crop_type_id",
				"harvest_product_id"
				);
		Cursor c = getContentResolver().query(uri, projection,
				qb.getSelection(), qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				cp = new CropProduct();
				cp.setId(cropProductId);
				cp.setCropTypeId(CursorUtils.getString(c,
						"crop_type_id"));
				cp.setCropType(getCropTypeWithPreferences(cp.getCropTypeId()));
				cp.setHarvestProductId(CursorUtils.getString(c,
						"harvest_product_id"));
				cp.setHarvestProduct(getTag(cp.getHarvestProductId()));
			}
			c.close();
		}
		return cp;
	}

	/**
	 * Returns null for an empty id or a missing row. The display name JSON string is passed as
	 * read to the Tag.Variant constructor.
	 */
	public Tag getTag(String tagId) {
		if (TextUtils.isEmpty(tagId)) {
			return null;
		}
		Tag t = null;
		Uri uri = GranularDatabase.Tag.CONTENT_URI;
		uri = uri.buildUpon().build();
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"tags.id", " = ", tagId);
		String[] projection = StringUtils.projection(
				"name",
				"i18n",
				"display_name_json"
				);
		Cursor c = getContentResolver().query(uri, projection,
				qb.getSelection(), qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				t = new Tag();
				t.setId(tagId);
				t.setName(CursorUtils.getString(c,
						"name"));
				t.setI18N(CursorUtils.getString(c,
						"i18n"));
				t.setVariant(new Tag.Variant(CursorUtils.getString(c,
						"display_name_json")));
			}
			c.close();
		}
		return t;
	}

	/**
	 * Reads prefered_num_unit_id of the mixture product with this id, fetching all columns.
	 * Returns null when no row matches or the column is null; there is no empty-id guard here.
	 */
	public String getMixtureProductPreferedUnitId(String id) {
		String unitId = null;
		SelectionQueryBuilder queryBuilder = SelectionQueryBuilder.build()
				.expr("id", " = ", id);
		Cursor cur;
		Uri uri;
		uri = GranularDatabase.MixtureProduct.CONTENT_URI;
		cur = getContentResolver().query(uri, null, queryBuilder.getSelection(),
				queryBuilder.getArgsArray(), null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				unitId = CursorUtils
						.getString(cur,
								"prefered_num_unit_id");
			}
			cur.close();
		}
		return unitId;
	}

	/**
	 * Sets prefered_num_unit_id on the matching mixture product and returns the resolver's count
	 * of updated rows, which is 0 when the id matches nothing.
	 */
	public int updateMixtureProductPreferedUnitId(String id, String unitId) {
		SelectionQueryBuilder queryBuilder = SelectionQueryBuilder.build()
				.expr("id", " = ", id);

		ContentValues cv = new ContentValues();
		cv.put("prefered_num_unit_id",
				unitId);
		return getContentResolver().update(GranularDatabase.MixtureProduct.CONTENT_URI, cv,
				queryBuilder.getSelection(), queryBuilder.getArgsArray());

	}

	/**
	 * Reads prefered_calc_unit_id of the task mixture; returns null for an empty id or a missing
	 * row.
	 */
	public String getTaskMixturePreferedTotalsUnitId(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		String unitId = null;
		SelectionQueryBuilder queryBuilder = SelectionQueryBuilder.build()
				.expr("id", " = ", id);
		Uri uri;
		uri = GranularDatabase.TaskMixture.CONTENT_URI;
		Cursor cur = getContentResolver().query(uri, null,
				queryBuilder.getSelection(), queryBuilder.getArgsArray(), null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				unitId = CursorUtils
						.getString(cur,
								"prefered_calc_unit_id");
			}
			cur.close();
		}
		return unitId;
	}

	/**
	 * Writes prefered_calc_unit_id, the column read by getTaskMixturePreferedTotalsUnitId, and
	 * returns the updated row count.
	 */
	public int updateTaskMixtureTotalsPreferedUnitId(String id, String unitId) {
		SelectionQueryBuilder queryBuilder = SelectionQueryBuilder.build()
				.expr("id", " = ", id);

		ContentValues cv = new ContentValues();
		cv.put("prefered_calc_unit_id", unitId);
		return getContentResolver().update(GranularDatabase.TaskMixture.CONTENT_URI, cv,
				queryBuilder.getSelection(), queryBuilder.getArgsArray());
	}

	/**
	 * Writes prefered_calc_carrier_unit_id on the task mixture and returns the updated row count.
	 */
	public int updateTaskMixtureCarrierPreferedUnitId(String id, String unitId) {
		SelectionQueryBuilder queryBuilder = SelectionQueryBuilder.build()
				.expr("id", " = ", id);

		ContentValues cv = new ContentValues();
		cv.put("prefered_calc_carrier_unit_id",
				unitId);
		return getContentResolver().update(GranularDatabase.TaskMixture.CONTENT_URI, cv,
				queryBuilder.getSelection(), queryBuilder.getArgsArray());
	}

	/**
	 * Returns an open cursor, possibly null, over a mixture's products through the products route,
	 * leaving out rows whose sync_status is 6; the caller must close it. The order puts rows with
	 * is_carrier set first, then sorts by ascending create_date.
	 */
	public Cursor getMixtureProducts(String mixtureId) {
		Uri uri = GranularDatabase.MixtureProduct.CONTENT_URI;
		uri = uri.buildUpon().appendPath("products").build();

		SelectionQueryBuilder qb = new SelectionQueryBuilder().expr(
				"mixture_id", " = ",
				mixtureId);

		qb.and().expr("mixture_products.sync_status",
				" != ", 6);

		String[] projection = GranularContentProvider.getMappedProjection(uri,
				null);
		// Sort Carrier first and then by creation date.
		return getContentResolver().query(uri, projection,
				qb.getSelection(), qb.getArgsArray(), "is_carrier DESC,create_date");
	}

	/**
	 * Returns an open cursor of every sync error, oldest date_epoch_millis first; the caller must
	 * close it.
	 */
	public Cursor getAllSyncErrors() {
		Uri uri = GranularDatabase.SyncError.CONTENT_URI;
		String[] projection = GranularContentProvider.getMappedProjection(uri,
				null);
		return getContentResolver().query(uri, projection, null,
				 null, "date_epoch_millis ASC");
	}

	/**
	 * Stores a sync error with sync_status 0. If the insert throws, the values are applied by an
	 * update that passes no selection, so which rows it touches is left to the provider.
	 */
	public void saveSyncError(SyncError entry){
		Uri uri = GranularDatabase.SyncError.CONTENT_URI;
		ContentValues cv = new ContentValues();
		cv.put("id", entry.getId());
		cv.put("sync_status", 0);
		cv.put("entity_name", entry.getEntityName());
		cv.put("url", entry.getUrl());
		cv.put("json_body", entry.getJsonBody());
		cv.put("signal_level", entry.getSignalLevel());
		cv.put("date_epoch_millis", entry.getDateEpochMillis());
		cv.put("error_msg", entry.getErrorMsg());
		cv.put("count", entry.getCount());
		try {
			getContentResolver().insert(uri, cv);
		} catch (Exception e) {
			getContentResolver().update(uri, cv, null, null);
		}
	}

	/**
	 * Deletes by the entry's id through deleteEntity, which swallows any exception, so a failed
	 * delete is silent.
	 */
	public void removeSyncError(SyncError entry){
		deleteEntity(entry, GranularDatabase.SyncError.CONTENT_URI);
	}

	/**
	 * Same filter and ordering as getMixtureProducts, but against the plain mixture product URI
	 * without the products segment; the caller closes the cursor.
	 */
	private Cursor getMixtureProductsWithoutProducts(String mixtureId) {
		Uri uri = GranularDatabase.MixtureProduct.CONTENT_URI;
		SelectionQueryBuilder qb = new SelectionQueryBuilder().expr(
				"mixture_id", " = ",
				mixtureId);

		qb.and().expr("mixture_products.sync_status",
				" != ", 6);

		String[] projection = GranularContentProvider.getMappedProjection(uri,
				null);
		// Sort Carrier first and then by creation date.
		return getContentResolver().query(uri, projection,
				qb.getSelection(), qb.getArgsArray(), "is_carrier DESC,create_date");
	}

	/**
	 * Returns the user's first name, last name, image URL and view-other-operators flag as
	 * ContentValues, or empty ContentValues when no user has the id. The _id and id columns are
	 * projected but not copied.
	 */
	public ContentValues getOrganizationUserDetails(String id){
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"id", " = ", id);
		String[] projection = StringUtils
				.projection("_id",
						"id",
						"user_first_name",
						"user_last_name",
						"user_image_url",
						"user_priv_can_view_other_operators");
		Uri uri = GranularDatabase.User.CONTENT_URI;
		Cursor c = getContentResolver().query(uri, projection,
				qb.getSelection(), qb.getArgsArray(), null);
		ContentValues cv = new ContentValues();
		if (c != null) {
			if (c.moveToFirst()) {
				cv.put("user_first_name", CursorUtils.getString(c, "user_first_name"));
				cv.put("user_last_name", CursorUtils.getString(c, "user_last_name"));
				cv.put("user_image_url", CursorUtils.getString(c, "user_image_url"));
				cv.put("user_priv_can_view_other_operators", CursorUtils.getBoolean(c, "user_priv_can_view_other_operators"));
			}
			c.close();
		}
		return cv;
	}

	/**
	 * Returns an open cursor of all columns for the image with this id; the caller must close it.
	 */
	public Cursor getImageCursor(String id) {
		Uri uri = GranularDatabase.Image.CONTENT_URI;
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"id", " = ", id);
		return getContentResolver().query(uri,
				null, qb.getSelection(), qb.getArgsArray(), null);
	}

	/**
	 * Copies one default rate row into ContentValues: numerator, denominator, both unit ids,
	 * modify_date and the id. A null uuid or a missing row gives empty ContentValues, so callers
	 * must check for keys before use.
	 */
	public ContentValues getDefaultRates(String uuid){
		ContentValues cv = new ContentValues();
		if(uuid == null){
			return cv;
		}
		Cursor c;
		Uri uri = GranularDatabase.DefaultRate.CONTENT_URI;
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"id", " = ", uuid);
		c = getContentResolver().query(uri, null,
				qb.getSelection(), qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				double numerator = CursorUtils.getDouble(c,
						"numerator");
				double denominator = CursorUtils.getDouble(c,
						"denominator");
				String numeratorUnitId = CursorUtils.getString(c,
						"numerator_unit_id");
				String denominatorUnitId = CursorUtils.getString(c,
						"denominator_unit_id");
				String appRateUUID = uuid;
				String modifyDate = CursorUtils.getString(c, "modify_date");

				cv.put("numerator", numerator);
				cv.put("denominator", denominator);
				cv.put("denominator_unit_id", denominatorUnitId);
				cv.put("numerator_unit_id", numeratorUnitId);
				cv.put("id", appRateUUID);
				cv.put("modify_date", modifyDate);
			}
			c.close();
		}
		return cv;
	}

	/**
	 * Fills a Rate in place from its row and resolves both unit ids to Unit objects. entity and
	 * its id must be non-null, or Preconditions throws NullPointerException; a missing row leaves
	 * the entity unchanged.
	 */
	public void loadRate(Rate entity){
		Preconditions.checkNotNull(entity);
		Preconditions.checkNotNull(entity.getId());
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"id", " = ", entity.getId());
		Cursor c = getContentResolver().query(GranularDatabase.DefaultRate.CONTENT_URI, null, qb.getSelection(),
				qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				entity.load(ModelLoader.INSTANCE, c);
				// loadUnit also rejects a null id, so a loaded rate needs both numerator and
				// denominator unit ids.
				entity.setNumeratorUnit(loadUnit(entity.getNumeratorUnitId()));
				entity.setDenominatorUnit(loadUnit(entity.getDenominatorUnitId()));
			}
			c.close();
		}
	}

	/**
	 * Resolves a unit id by trying SIUnits first and querying the unit table only when that
	 * returns NO_UNIT. If the table has no row either, the NO_UNIT result is returned. The id must
	 * be non-null.
	 */
	private Unit loadUnit(String id) {
		Preconditions.checkNotNull(id);
		Unit unit = SIUnits.getInstance(mContext).getUnit(id);
		if (Unit.NO_UNIT.equals(unit)) {
			Cursor c = getEntity(GranularDatabase.Unit.CONTENT_URI, id);
			if (c != null) {
				if (c.moveToFirst()){
					unit = new Unit().load(ModelLoader.INSTANCE, c);
				}
				c.close();
			}
		}
		return unit;
	}

	/**
	 * Reads prescribed_rate_id, plus mixture_id when hasMixture is true, from the row with this id
	 * in the table named by uri. Returns empty ContentValues when nothing matches.
	 */
	public ContentValues getGenericTask(Uri uri, String uuid, boolean hasMixture){
		ContentValues cv = new ContentValues();
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"id", " = ", uuid);

		Cursor c = getContentResolver().query(uri, null,
				qb.getSelection(), qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				cv.put("prescribed_rate_id",
						CursorUtils.getString(c,
								"prescribed_rate_id"));
				if(hasMixture){
					cv.put("mixture_id",
							CursorUtils.getString(c,
									"mixture_id"));
				}
			}
			c.close();
		}
		return cv;
	}

	/**
	 * Looks up the current organization, whose id comes from the account preference
	 * current_organization_id, and returns its default_area_units_id. Returns null when the
	 * preference is missing or empty or the organization row is absent.
	 */
	public String getOrganizationDefaultAreaUnitId(){
		String unit = null;
        String orgUUID = AccountUtils.getPreference(
                mContext, "current_organization_id");
        if (orgUUID != null && !StringUtils.isEmpty(orgUUID)) {
            SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
					"id", " = ", orgUUID);
            Cursor curOrg = getContentResolver().query(GranularDatabase.Organizations.CONTENT_URI,
                    StringUtils.projection("default_area_units_id"),
                    qb.getSelection(),
					qb.getArgsArray(), null);
            if (curOrg != null) {
                if (curOrg.moveToFirst()) {
                    unit = CursorUtils.getString(curOrg,
                            "default_area_units_id");
                }
                curOrg.close();
            }
        }
		return unit;
	}

	/**
	 * Same lookup as getOrganizationDefaultAreaUnitId, but for default_distance_unit_id.
	 */
	public String getOrganizationDefaultDistanceUnitId(){
		String unit = null;
        String orgUUID = AccountUtils.getPreference(
                mContext, "current_organization_id");
        if (orgUUID != null && !StringUtils.isEmpty(orgUUID)) {
            SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
					"id", " = ", orgUUID);
            Cursor curOrg = getContentResolver().query(GranularDatabase.Organizations.CONTENT_URI,
                    StringUtils.projection("default_distance_unit_id"),
                    qb.getSelection(),
					qb.getArgsArray(), null);
            if (curOrg != null) {
                if (curOrg.moveToFirst()) {
					unit = CursorUtils.getString(curOrg,
                            "default_distance_unit_id");
                }
                curOrg.close();
            }
        }
		return unit;
	}

	/**
	 * Returns a pair of full name and organization display name for the user matching user_id (not
	 * id), or null when none does. The name is first and last joined by one space; string
	 * concatenation turns a null part into the text null.
	 */
	public Pair<String, String> getIdentityForUserId(String userId) {
		Uri uri = GranularDatabase.User.CONTENT_URI;
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"user_id", " = ", userId);
		String[] projection = StringUtils.projection(
				"user_first_name",
				"user_last_name",
				"organization_display_name");

		Cursor c = getContentResolver().query(uri, projection,
				qb.getSelection(), qb.getArgsArray(), null);

		Pair<String, String> identity = null;
		if (c != null) {
			if (c.moveToFirst()) {
				identity = new Pair<String, String>(
						CursorUtils.getString(c,
								"user_first_name")
								+ " "
								+ CursorUtils.getString(
								c,
								"user_last_name"),
						CursorUtils.getString(
								c,
								"organization_display_name"));
			}
			c.close();
		}
		return identity;
	}

	/**
	 * Writes the entities that work facts link to. Facts with an empty value id or type, or with
	 * sync_status 2, are skipped, and the target table comes from the value type. Only photo, work
	 * order message, input application and harvest equipment transfer links are written; other
	 * keywords do nothing. Each fact's sync status and value must be non-null.
	 */
	public void saveDependencies(Set<WorkFact> workFacts) {
		for (WorkFact workFact : workFacts) {
			if (StringUtils.isEmpty(workFact.getValue().getId(), workFact.getValue().getType())
					|| workFact.getSyncStatus().intValue() == 2) {
				continue;
			}
			Uri uri = DataProcessor.GetTable(workFact.getValue().getType());
			switch (Record.getWorkFactKeyWord(mContext, workFact)) {
				case photo:
					// A photo is written only when its task file's sync status is 4 or 7; other
					// statuses leave both the fact and the file untouched.
					switch(workFact.getValue().getTaskFile().getSyncStatus()){
						case 4:
							// The fact is marked IN_SYNC and written to the work fact table by an
							// update without a selection, before the file is stored.
							workFact.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
							mContext.getContentResolver().update(GranularDatabase.WorkFact.CONTENT_URI, workFact.save(ModelLoader.INSTANCE), null, null);
							insertOrUpdate(workFact.getValue().getTaskFile(), uri);
							break;
						case 7:
							workFact.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
							mContext.getContentResolver().update(GranularDatabase.WorkFact.CONTENT_URI, workFact.save(ModelLoader.INSTANCE), null, null);
							// Status 7 also links the task file to this work fact's id before
							// saving it; status 4 saves the file as it is.
							workFact.getValue().getTaskFile().setWorkFactId(workFact.getId());
							insertOrUpdate(workFact.getValue().getTaskFile(), uri);
							break;
					}
					break;
				case work_order_message:
					insertOrUpdate(workFact.getValue().getWorkOrderMessage(), uri);
					break;
				case input_application:
				case harvest_equipment_transfer:
					// The keyword is read again so the two transfer kinds can share the transfer
					// group block that follows this inner switch.
					switch (Record.getWorkFactKeyWord(mContext, workFact)) {
						case input_application:
							insertOrUpdate(workFact.getValue().getInputApplicationTransfer(), uri);
							// The application rate and, for mixture inputs, the mixture's default
							// rate are optional and written only when present.
							if(workFact.getValue().getInputApplicationTransfer().getApplicationRate() != null) {
								insertOrUpdate(workFact.getValue().getInputApplicationTransfer().getApplicationRate(), GranularDatabase.DefaultRate.CONTENT_URI);
							}
							// For a mixture input, the mixture and each of its products are
							// written, so the mixture must then be non-null.
							if(workFact.getValue().getInputApplicationTransfer().getInputType() == InputType.Mixture) {
								insertOrUpdate(workFact.getValue().getInputApplicationTransfer().getMixture(), GranularDatabase.Mixture.CONTENT_URI);
								if (workFact.getValue().getInputApplicationTransfer().getMixture().getDefaultRate() != null) {
									insertOrUpdate(workFact.getValue().getInputApplicationTransfer().getMixture().getDefaultRate(), GranularDatabase.DefaultRate.CONTENT_URI);
								}
								for (MixtureProduct mp : workFact.getValue().getInputApplicationTransfer().getMixture().getMixtureProducts()) {
									insertOrUpdate(mp, GranularDatabase.MixtureProduct.CONTENT_URI);
								}
							}
							break;
						case harvest_equipment_transfer:
							insertOrUpdate(workFact.getValue().getTransfer(), uri);
							break;
					}
					// For both transfer kinds, the generic transfer's group member and then its
					// group are saved when present.
					if (workFact.getValue().getGenericTransfer() != null && workFact.getValue().getGenericTransfer().getTransferGroupMember() != null) {
						insertOrUpdate(workFact.getValue().getGenericTransfer().getTransferGroupMember(), GranularDatabase.TransferGroupMember.CONTENT_URI);
						if (workFact.getValue().getGenericTransfer().getTransferGroupMember().getTransferGroup() != null) {
							insertOrUpdate(workFact.getValue().getGenericTransfer().getTransferGroupMember().getTransferGroup(), GranularDatabase.TransferGroup.CONTENT_URI);
						}
					}
					break;
			}
		}
	}

	/**
	 * Saves any model by inserting its values, defaulting sync_status to IN_SYNC when it is absent
	 * or null; a non-null status already in the values is kept. Any exception from the insert
	 * leads to an update with no selection, so which rows change is left to the provider.
	 * manageable must be non-null.
	 */
	private void insertOrUpdate(DBManageable manageable, Uri uri){
		ContentValues cv = manageable.save(ModelLoader.INSTANCE);
		if(!cv.containsKey("sync_status") || cv.get("sync_status") == null) {
			cv.put("sync_status", GranularDatabase.SyncStatus.IN_SYNC);
		}
		try {
			mContentResolver.insert(uri, cv);
		} catch (Exception e) {
			mContentResolver.update(uri, cv, null, null);
		}
	}

	/**
	 * Makes a device-only copy of a mixture with fresh ids: a new default rate copied from rate
	 * (or from the mixture's own default rate when rate is null), new product rows pointing at the
	 * new mixture id, and a new mixture row. The copy is then read back; if that read finds
	 * nothing, a Mixture holding only the new id is returned. Whichever rate is used must be
	 * non-null.
	 */
	public Mixture createMixtureCopy(Mixture mixture, Rate rate) {
		// First we need to create  a SQL copy of the mixture on the device itself.
		String newMixtureId = UUID.randomUUID().toString();
		String newDefaultRateId = null;
		if (rate == null) {
			rate = mixture.getDefaultRate();
		}

		// The rate copy is inserted first because the new mixture row stores its id in
		// default_rate_id.
		newDefaultRateId = copyDefaultRate(rate);

		copyMixtureProducts(mixture, newMixtureId);
		ContentValues cvMixture = mixture.save(ModelLoader.INSTANCE);
		cvMixture.put("id", newMixtureId);
		final String now = DateTimeUtils.DatetimeISONow();
		cvMixture.put("modify_date", now);
		cvMixture.put("create_date", now);
		cvMixture.put("default_rate_id", newDefaultRateId);
		cvMixture.put("sync_status", GranularDatabase.SyncStatus.IN_SYNC);
		// Dropping _id lets the provider assign a new local row key instead of reusing the source
		// mixture's. sync_date, comm_stats and task_mixture_id are likewise not carried over to
		// the copy.
		cvMixture.remove("_id");
		cvMixture.remove("sync_date");
		cvMixture.remove("comm_stats");
		cvMixture.remove("task_mixture_id");

		mContentResolver.insert(GranularDatabase.Mixture.CONTENT_URI, cvMixture);
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"id", " = ", newMixtureId);

		Uri uri = GranularDatabase.Mixture.CONTENT_URI;
		String[] projection = GranularContentProvider.getMappedProjection(uri,
				null);
		Cursor c =  mContentResolver.query(uri, projection, qb.getSelection(),
				qb.getArgsArray(), null);
		Mixture mix = new Mixture(newMixtureId);
		if (c != null) {
			if (c.moveToFirst()) {
				mix = new Mixture().load(ModelLoader.INSTANCE, c);
			}
			c.close();
		}
		return mix;
	}

	/**
	 * Inserts a copy of rate with a new UUID, IN_SYNC status and the current modify_date, without
	 * the source's _id, sync_date and comm_stats, and returns the new id.
	 */
	private String copyDefaultRate(Rate rate) {
		ContentValues cvRate = rate.save(ModelLoader.INSTANCE);
		String newID = UUID.randomUUID().toString();
		cvRate.put("id", newID);
		cvRate.put("sync_status", GranularDatabase.SyncStatus.IN_SYNC);
		cvRate.put("modify_date", DateTimeUtils.DatetimeISONow());
		cvRate.remove("_id");
		cvRate.remove("sync_date");
		cvRate.remove("comm_stats");

		mContentResolver.insert(GranularDatabase.DefaultRate.CONTENT_URI, cvRate);
		return newID;
	}

	/**
	 * Inserts one new row per mixture product, each with its own UUID, current timestamps and
	 * mixture_id set to the given id. These rows get the literal sync_status 2 rather than the
	 * IN_SYNC constant used for the mixture and rate copies.
	 */
	private void copyMixtureProducts(Mixture mixture, String mixtureId) {
		List<MixtureProduct> mixtureProducts = mixture.getMixtureProducts();
		for (MixtureProduct mp : mixtureProducts) {
			ContentValues cvMixtureProduct = mp.save(ModelLoader.INSTANCE);
			cvMixtureProduct.put("id", UUID
					.randomUUID().toString());
			final String now = DateTimeUtils.DatetimeISONow();
			cvMixtureProduct.put("modify_date", now);
			cvMixtureProduct.put("create_date", now);
			cvMixtureProduct.put(
					"mixture_id", mixtureId);
			cvMixtureProduct.put(
					"sync_status",
					2);
			cvMixtureProduct.remove("_id");
			cvMixtureProduct
					.remove("sync_date");
			cvMixtureProduct
					.remove("comm_stats");

			mContentResolver.insert(GranularDatabase.MixtureProduct.CONTENT_URI,
					cvMixtureProduct);
		}
	}

	/**
	 * Reads default_rate_id of the mixture; returns null when the row or the column is missing.
	 */
	private String getMixtureDefaultRateId(String mixtureId) {
		String id = null;
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"id", " = ", mixtureId);
		Cursor c = mContentResolver.query(GranularDatabase.Mixture.CONTENT_URI,
				StringUtils.projection(
						"default_rate_id"),
				qb.getSelection(), qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				id = CursorUtils.getString(c,
						"default_rate_id");
			}
			c.close();
		}
		return id;
	}

	/**
	 * Deletes a mixture together with its default rate and products. The rate id is read first
	 * because it is stored only on the mixture row, which is deleted last; products are removed by
	 * mixture_id.
	 */
	public void removeMixtureCopy(String copyMixtureId) {
		String copyDefaultRateId = getMixtureDefaultRateId(copyMixtureId);
		// Delete Default Rate from Copy
		if (copyDefaultRateId != null) {
			SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
					"id", " = ",
					copyDefaultRateId);
			mContentResolver.delete(GranularDatabase.DefaultRate.CONTENT_URI,
					qb.getSelection(), qb.getArgsArray());
		}

		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"mixture_id", " = ",
				copyMixtureId);
		mContentResolver.delete(GranularDatabase.MixtureProduct.CONTENT_URI,
				qb.getSelection(), qb.getArgsArray());

		qb = SelectionQueryBuilder.build().expr(
				"id", " = ", copyMixtureId);
		mContentResolver.delete(GranularDatabase.Mixture.CONTENT_URI,
				qb.getSelection(), qb.getArgsArray());
	}

	/**
	 * Upserts a task mixture and everything under it, in this order: the mixture's default rate,
	 * each product, the mixture, the prescribed rate, and finally the task mixture. Products whose
	 * sync_status is 6 are deleted instead of saved. The mixture, its default rate and the
	 * prescribed rate must be non-null, and every product needs a non-null sync status.
	 */
	public void insertOrUpdate(TaskMixture entity) {
		Mixture mixture = entity.getMixture();

		insertOrUpdate(mixture.getDefaultRate(), GranularDatabase.DefaultRate.CONTENT_URI);
		// Insert mixture Products
		for (MixtureProduct mixtureProduct : mixture.getMixtureProducts()) {
			if (mixtureProduct.getSyncStatus().intValue() != 6) {
				insertOrUpdate(mixtureProduct, GranularDatabase.MixtureProduct.CONTENT_URI);
			} else {
				deleteEntity(mixtureProduct, GranularDatabase.MixtureProduct.CONTENT_URI);
			}
		}
		insertOrUpdate(mixture, GranularDatabase.Mixture.CONTENT_URI);

		insertOrUpdate(entity.getPrescribedRate(), GranularDatabase.DefaultRate.CONTENT_URI);

		insertOrUpdate(entity, GranularDatabase.TaskMixture.CONTENT_URI);
	}

	/**
	 * A task mixture with sync status 7 is deleted with its whole graph: default rate, products,
	 * mixture, prescribed rate and the task mixture itself. Any other status, including null, only
	 * marks the task mixture REMOVED and upserts it, leaving the related rows in place.
	 */
	public void remove(TaskMixture entity) {
		if (entity.getSyncStatus() == null
				|| entity.getSyncStatus().intValue() != 7) {
			entity.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
			insertOrUpdate(entity, GranularDatabase.TaskMixture.CONTENT_URI);
		} else {
			deleteEntity(entity.getMixture().getDefaultRate(), GranularDatabase.DefaultRate.CONTENT_URI);
			for (MixtureProduct mixtureProduct : entity.getMixture().getMixtureProducts()) {
				deleteEntity(mixtureProduct, GranularDatabase.MixtureProduct.CONTENT_URI);
			}
			deleteEntity(entity.getMixture(), GranularDatabase.Mixture.CONTENT_URI);
			deleteEntity(entity.getPrescribedRate(), GranularDatabase.DefaultRate.CONTENT_URI);
			// deleteEntity swallows failures, so a row that fails to delete does not stop the
			// deletes after it.
			deleteEntity(entity, GranularDatabase.TaskMixture.CONTENT_URI);
		}
	}

	/**
	 * Returns the id of the first equipment type whose name equals name exactly, or null.
	 */
	public String getEquipmentTypeId(String name) {
		String id = null;
		Uri uri = GranularDatabase.EquipmentType.CONTENT_URI;
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"name", " = ", name);
		Cursor c = mContentResolver.query(uri, null, qb.getSelection(),
				qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				id = CursorUtils.getString(c,
						"id");
			}
			c.close();
		}
		return id;
	}

	/**
	 * Returns the first equipment type with this exact name, loaded from all columns; returns null
	 * for an empty name or no match.
	 */
	public EquipmentType getEquipmentType(String name) {
		EquipmentType type = null;
		if (!android.text.TextUtils.isEmpty(name)) {
			Uri uri = GranularDatabase.EquipmentType.CONTENT_URI;
			SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
					"name", " = ",
					name);
			Cursor c = mContentResolver.query(uri, null, qb.getSelection(),
					qb.getArgsArray(), null);
			if (c != null) {
				if (c.moveToFirst()) {
					type = new EquipmentType().load(ModelLoader.INSTANCE, c);
				}
				c.close();
			}
		}
		return type;
	}

	/**
	 * Finds work order ids that are referenced by status, message, image or transfer rows but are
	 * absent from the work order table, and passes them to DataProcessor.deleteChildEntities.
	 * Nothing is done when the work order table is empty or unreadable.
	 */
	public void removeInvalidWODescendants() {
		Uri uri = GranularDatabase.WorkOrder.CONTENT_URI;
		Cursor cursor = mContentResolver.query(uri, StringUtils.projection("id"), null, null, null);
		List<String> ids = null;
		if (cursor != null) {
			ids = CursorUtils.getStringArray(cursor, "id");
			cursor.close();
		}
		if (ids != null && ids.size() > 0) {
			Set<String> childIds = new HashSet<>();
			// The set collects the missing parent ids (work_order_id values), not the child rows'
			// own ids, and merges duplicates across the four tables.
			childIds.addAll(getInvalidDescendants(GranularDatabase.WorkOrderStatus.CONTENT_URI, "work_order_id", ids));
			childIds.addAll(getInvalidDescendants(GranularDatabase.Message.CONTENT_URI, "work_order_id", ids));
			childIds.addAll(getInvalidDescendants(GranularDatabase.Image.CONTENT_URI, "work_order_id", ids));
			childIds.addAll(getInvalidDescendants(GranularDatabase.Transfer2.CONTENT_URI, "work_order_id", ids));

			JSONArray jAr = new JSONArray(childIds);
			try {
				DataProcessor.deleteChildEntities(mContext, "work_orders", jAr);
			} catch (JSONException e) {
				// A JSON failure is only logged at debug level.
				Timber.d(e);
			}
		}
	}

	/**
	 * Returns the distinct sqlId values in uri that are not in ids; ids must be non-empty, as
	 * removeInvalidWODescendants ensures. Rows with a null sqlId never match, because in SQL a
	 * NULL value tested with NOT IN against a list does not evaluate to true.
	 */
	private HashSet<String> getInvalidDescendants(Uri uri, String sqlId, List<String> ids) {
		HashSet<String> invalidIds = new HashSet<>();
		StringBuilder inClause = new StringBuilder(" (");
		for (String id : ids) {
			// sqlEscapeString wraps each id in single quotes and doubles any quote inside it, so
			// the ids can be spliced directly into the selection text.
			inClause.append(DatabaseUtils.sqlEscapeString(String.valueOf(id))).append(",");
		}
		// Drops the trailing comma and closes the list; for ids a and b, the clause becomes
		// ('a','b') with a space on each side.
		inClause = new StringBuilder(inClause.substring(0, inClause.length() - 1) + ") ");
		String[] projection = StringUtils.projection(sqlId);
		Cursor cursor = mContentResolver.query(uri, projection, sqlId + " NOT IN " + inClause, null, null);
		List<String> currentIds;
		if (cursor != null) {
			currentIds = CursorUtils.getStringArray(cursor, sqlId);
			invalidIds.addAll(currentIds);
			cursor.close();
		}
		return invalidIds;
	}

	/*
	 * If the object link is not using any of the existing uuid columns it needs
	 * to be added here
	 */
	public void setObjectLinkStatus(TemplateElementDefinition def,
			Value value, int syncStatus) {
		// Only work order, photo and message links map to a table. The two transfer keywords
		// return without writing, and any other keyword throws IllegalArgumentException.
		Uri uri = null;
		TemplateElementDefinition.KeyWord keyWord = KeyWord.NULL;
		// valueOf throws for a null or unmatched keyword string; the empty catch leaves
		// KeyWord.NULL, which falls to the default branch and throws.
		try {
			keyWord = KeyWord.valueOf(def.getKeyWord());
		} catch (Exception e) {
		}
		switch (keyWord) {
			case work_order:
				uri = GranularDatabase.WorkOrder.CONTENT_URI;
				break;
			case photo:
				uri = GranularDatabase.Image.CONTENT_URI;
				break;
			case work_order_message:
				uri = GranularDatabase.Message.CONTENT_URI;
				break;
			case input_application:
			case harvest_equipment_transfer:
				return;
			default:
				throw new IllegalArgumentException(
						def.getKeyWord()
								+ " does not correspond to a read-write Object Link");
		}

		// Mark for update
		ContentValues cv = new ContentValues();
		// The target id travels inside the values and the update passes no selection, so the
		// provider decides which row the id and sync_status apply to.
		cv.put("id", value.getId());
		cv.put("sync_status", syncStatus);
		mContentResolver.update(uri, cv, null, null);
	}

	// Include Deleted WorkFacts
	public Cursor getAllWorkFacts(WorkFactSet workFactSet) {
		// A non-null builder makes the private overload skip its default filter, so rows with
		// sync_status 6 are included.
		final SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"work_fact_set_id", " = ",
				workFactSet.getId());
		return getWorkFacts(workFactSet, qb);
	}

	// Do not Include Deleted WorkFacts
	public Cursor getWorkFacts(WorkFactSet workFactSet) {
		// Passing null makes the private overload add the sync_status != 6 condition.
		return getWorkFacts(workFactSet, null);
	}

	/**
	 * Queries work facts with qb, or with the set id plus sync_status != 6 when qb is null,
	 * ordered by ascending collection_timestamp. The caller must close the cursor.
	 */
	private Cursor getWorkFacts(WorkFactSet workFactSet,
			SelectionQueryBuilder qb) {
		if (qb == null) {
			qb = SelectionQueryBuilder
					.build()
					.expr("work_fact_set_id",
							" = ", workFactSet.getId()).and()
					.expr("work_facts.sync_status", " != ",
							6);
		}
		return mContentResolver.query(GranularDatabase.WorkFact.CONTENT_URI, null,
				qb.getSelection(), qb.getArgsArray(),
				"collection_timestamp ASC");
	}

	/**
	 * Returns an open cursor, possibly null, of all columns for the row whose id is uuid in the
	 * table named by uri; the caller must close it.
	 */
	public Cursor getEntity(Uri uri, String uuid) {
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"id", " = ", uuid);
		return mContentResolver.query(uri, null, qb.getSelection(),
				qb.getArgsArray(), null);
	}

	/**
	 * Loads the row with this id into entity using the provider's mapped projection. All three
	 * arguments must be non-null. When no row matches, the entity is left as it was, which is why
	 * callers test fields such as the id afterwards.
	 */
	private void loadEntity(DBManageable entity, Uri uri, String uuid) {
		Preconditions.checkNotNull(entity);
		Preconditions.checkNotNull(uri);
		Preconditions.checkNotNull(uuid);
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"id", " = ", uuid);
		Cursor c = getContentResolver().query(uri, GranularContentProvider.getMappedProjection(uri, null), qb.getSelection(),
				qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				entity.load(ModelLoader.INSTANCE, c);
			}
			c.close();
		}
	}

	/**
	 * Deletes the row whose id equals the entity's id. Every exception is swallowed, including the
	 * NullPointerException from a null entity, so the caller gets no signal of failure.
	 */
	public void deleteEntity(Base entity, Uri uri) {
		try {
			SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
					"id", " = ", entity.getId());
			mContentResolver.delete(uri, qb.getSelection(), qb.getArgsArray());
		}catch (Exception e){}
	}

	/**
	 * Returns value_id of a work fact with value_type work_order in the given set, queried through
	 * the work_facts route under work fact sets. Returns null when the set has none; with several
	 * such facts, the first row returned wins.
	 */
	public String getWorkOrderIdForWorkFactSet(String workFactSetId) {
		String woUUID = null;
		Uri uri = GranularDatabase.WorkFactSet.CONTENT_URI;
		uri = uri.buildUpon().appendPath("work_facts").build();
		SelectionQueryBuilder qb = SelectionQueryBuilder
				.build()
				.expr("value_type", " = ",
						"work_order")
				.and()
				.expr("work_fact_sets.id", " = ", workFactSetId);
		Cursor c = mContentResolver.query(uri,
				GranularContentProvider.getMappedProjection(uri, null),
				qb.getSelection(), qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				woUUID = CursorUtils.getString(c,
						"value_id");
			}
			c.close();
		}
		return woUUID;
	}

	private void loadOperator(Value entry, Cursor cur) {
		entry.setOrganizationUser(new OrganizationUser().load(ModelLoader.INSTANCE, cur));
	}

	/**
	 * Loads the work order from the cursor and then its task by task id. The task id must be
	 * non-null for loadEntity; a missing task row still leaves an empty Task attached.
	 */
	private void loadWorkOrder(Value entry, Cursor cur) {
		entry.setWorkOrder(new WorkOrder().load(ModelLoader.INSTANCE, cur));
		Task task = new Task();
		loadEntity(task, GranularDatabase.Task.CONTENT_URI, entry.getWorkOrder().getTaskId());
		entry.getWorkOrder().setTask(task);
	}

	/**
	 * Loads the equipment and, when its equipment type row is found, attaches the type; otherwise
	 * the type stays unset.
	 */
	private void loadEquipment(Value entry, Cursor cur) {
		entry.setEquipment(new Equipment().load(ModelLoader.INSTANCE, cur));
		Cursor c = getEntity(GranularDatabase.EquipmentType.CONTENT_URI, entry
				.getEquipment().getEquipmentTypeId());
		if (c != null) {
			if (c.moveToFirst()) {
				entry.getEquipment().setEquipmentType(
						new EquipmentType().load(ModelLoader.INSTANCE, c));
			}
			c.close();
		}
	}

	private void loadWorkOrderMessage(Value value, Cursor c) {
		value.setWorkOrderMessage(new WorkOrderMessage().load(ModelLoader.INSTANCE, c));
		// Reassigning the parameter opens a new cursor for the sender. The caller's own cursor is
		// unaffected and is still closed by the caller, while this one is closed here.
		c = getEntity(GranularDatabase.User.CONTENT_URI, value.getWorkOrderMessage().getSenderOrganizationUserId());
		if (c != null) {
			if (c.moveToFirst()) {
				OrganizationUser entity = new OrganizationUser();
				entity.load(ModelLoader.INSTANCE, c);
				value.getWorkOrderMessage().setSenderOrganizationUser(entity);
			}
			c.close();
		}
	}

	private void loadPhoto(Value entry, Cursor cur) {
		entry.setTaskFile(new TaskFile().load(ModelLoader.INSTANCE, cur));
	}

	/**
	 * Loads the transfer from the cursor, then checks that its transfer group member and group
	 * exist. Returns false when either is missing, which makes loadDependencies drop the fact and
	 * copyDependencyIfNeeded return null.
	 */
	private boolean loadHarvestEquipmentTransfer(Value value, Cursor c) {
		value.setTransfer(new Transfer().load(ModelLoader.INSTANCE, c));
		return loadTransferBase(value.getGenericTransfer(),
				TemplateElementDefinition.KeyWord.harvest_equipment_transfer);
	}

	/**
	 * Attaches the first transfer group member row for this transfer and that member's group, and
	 * adds the member to the group. Only the harvest_equipment_transfer keyword requires both to
	 * be found; for any other keyword, a non-null entry is always valid. A null entry is logged
	 * and reported as invalid.
	 */
	private boolean loadTransferBase(TransferBase entry, TemplateElementDefinition.KeyWord keyWord) {
		if (entry != null) {
			SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
					"transfer_id", " = ",
					entry.getId());
			Cursor c = mContext.getContentResolver().query(GranularDatabase.TransferGroupMember.CONTENT_URI, null, qb.getSelection(), qb.getArgsArray(),
					null);
			if (c != null) {
				if (c.moveToFirst()) {
					entry.setTransferGroupMember(new TransferGroupMember().load(ModelLoader.INSTANCE, c));
					// The back link from member to transfer is set only when the entry is a
					// Transfer.
					if (entry instanceof Transfer) {
						((Transfer) entry).getTransferGroupMember().setTransfer((Transfer) entry);
					}
					Cursor temp = getEntity(GranularDatabase.TransferGroup.CONTENT_URI, entry.getTransferGroupMember().getTransferGroupId());
					if (temp != null) {
						if (temp.moveToFirst()) {
							entry.getTransferGroupMember().setTransferGroup(new TransferGroup().load(ModelLoader.INSTANCE, temp));
							entry.getTransferGroupMember().getTransferGroup().addTransferGroupMember(entry.getTransferGroupMember());
						}
						temp.close();
					}
				}
				c.close();
			}
			boolean isValid = true;
			boolean isHarvestEquipmentTransfer = keyWord == KeyWord.harvest_equipment_transfer;
			if (isHarvestEquipmentTransfer) {
				if (entry.getTransferGroupMember() == null || entry.getTransferGroupMember().getTransferGroup() == null) {
					isValid = false;
				}
			}
			if (!isValid) {
				if (entry.getTransferGroupMember() == null) {
					Timber.e("No Transfer Group Member for Transfer with ID: " + entry.getId());
				} else if (entry.getTransferGroupMember().getTransferGroup() == null) {
					Timber.e("No Transfer Group for Transfer with ID: " + entry.getId());
				}
			}
			return isValid;
		}
		Timber.e("Trying to load the dependencies of an inexistent Transfer.");
		return false;
	}

	/**
	 * Loads an input application transfer and, when it has an id, its rate, its input (a product,
	 * seed or mixture with their units and rates), and its area and quantity units. The transfer
	 * group is loaded afterwards in every case, but its validity result is not used. The input
	 * type and every unit id read here must be non-null, since switching on a null enum and
	 * calling loadUnit with a null id both throw.
	 */
	private void loadInputApplicationTransfer(Value value, Cursor c) {
		InputApplicationTransfer entry = new InputApplicationTransfer();
		value.setInputApplicationTransfer(entry.load(ModelLoader.INSTANCE, c));
		if (!TextUtils.isEmpty(entry.getId())) {
			if (entry.getApplicationRate() != null) {
				loadRate(entry.getApplicationRate());
			}
			switch (entry.getInputType()) {
				case Product: {
					Product product = new Product();
					loadEntity(product, GranularDatabase.AllProducts.CONTENT_URI, entry.getInputId());
					product.setBaseUnit(loadUnit(product.getBaseUnitId()));
					product.setDefaultPurchaseUnit(loadUnit(product.getDefaultPurchaseUnitId()));
					product.setDefaultInventoryUnit(loadUnit(product.getDefaultInventoryUnitId()));
					product.setDefaultApplicationUnit(loadUnit(product.getDefaultApplicationUnitId()));
					loadRate(product.getRecommendedRate());
					entry.setProduct(product);
					break;
				}
				case Seed: {
					Seed seed = new Seed();
					loadEntity(seed, GranularDatabase.Seed.CONTENT_URI, entry.getInputId());
					seed.setBaseUnit(loadUnit(seed.getBaseUnitId()));
					seed.setDefaultPurchaseUnit(loadUnit(seed.getDefaultPurchaseUnitId()));
					seed.setDefaultInventoryUnit(loadUnit(seed.getDefaultInventoryUnitId()));
					seed.setDefaultApplicationUnit(loadUnit(seed.getDefaultApplicationUnitId()));
					loadRate(seed.getDefaultApplicationRate());
					entry.setSeed(seed);
					break;
				}
				case Mixture: {
					Mixture mixture = new Mixture();
					loadEntity(mixture, GranularDatabase.Mixture.CONTENT_URI, entry.getInputId());
					entry.setMixture(mixture);

					// The mixture's default rate is optional here, unlike the product and seed
					// rates above, which loadRate requires to be present.
					if (mixture.getDefaultRate() != null) {
						loadRate(mixture.getDefaultRate());
					}

					// c now refers to the mixture product cursor; the caller's cursor is a
					// separate reference and is closed by loadDependencies.
					c = getMixtureProductsWithoutProducts(mixture.getId());
					if(c != null) {
						// The new cursor starts before the first row, so moveToNext visits every
						// product.
						while (c.moveToNext()) {
							MixtureProduct mixtureProduct = new MixtureProduct().load(ModelLoader.INSTANCE, c);
							mixture.getMixtureProducts().add(mixtureProduct);
							mixtureProduct.getRate().setNumeratorUnit(loadUnit(mixtureProduct.getRate().getNumeratorUnitId()));
							mixtureProduct.getRate().setDenominatorUnit(loadUnit(mixtureProduct.getRate().getDenominatorUnitId()));
							Product product = new Product();
							loadEntity(product, GranularDatabase.AllProducts.CONTENT_URI, mixtureProduct.getProductId());
							product.setBaseUnit(loadUnit(product.getBaseUnitId()));
							product.setDefaultPurchaseUnit(loadUnit(product.getDefaultPurchaseUnitId()));
							product.setDefaultInventoryUnit(loadUnit(product.getDefaultInventoryUnitId()));
							product.setDefaultApplicationUnit(loadUnit(product.getDefaultApplicationUnitId()));
							mixtureProduct.setProduct(product);
						}
						c.close();
					}
					break;
				}
			}
			// Both units come from the destination metrics, so getTo() and its metrics must be
			// present for any transfer with an id.
			entry.setAreaUnit(loadUnit(entry.getTo().getMetrics().getAreaUnitId()));
			entry.setTransferQuantityUnit(loadUnit(entry.getTo().getMetrics().getTransferQuantityUnitId()));
		}
		loadTransferBase(value.getGenericTransfer(), KeyWord.input_application);
	}

	/**
	 * True only when the work order's work_order_type is exactly work_fact_harvest; false for any
	 * other type, a missing row or a null cursor. The finally block closes the cursor even on the
	 * early return.
	 */
	public boolean isUsingWorkFacts(String woId) {
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr("id", " = ", woId);
		Cursor c = mContentResolver.query(GranularDatabase.WorkOrder.CONTENT_URI, StringUtils.projection("work_order_type"),
				qb.getSelection(), qb.getArgsArray(), null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					String type = CursorUtils.getString(c, "work_order_type");
					return TextUtils.equals(type, "work_fact_harvest");
				}
			}
			finally {
				c.close();
			}
		}
		return false;
	}

	/**
	 * For each fact with a value id and type, reads the linked row from that type's table and
	 * attaches it by keyword. Harvest equipment transfers without a group member or group are
	 * removed from the collection, which must therefore support removal. Facts without a link get
	 * their unit resolved, and numeric facts with no unit get NO_UNIT. Every fact is pointed at
	 * workFactSet, and loadRelated appends transfer facts from other sets that share the same
	 * groups.
	 */
	public void loadDependencies(WorkFactSet workFactSet, Collection<WorkFact> workFacts, boolean loadRelated) {
		for (Iterator<WorkFact> iterator = workFacts.iterator(); iterator.hasNext(); ) {
			WorkFact workFact = iterator.next();
			if (!StringUtils.isEmpty(workFact.getValue().getId(), workFact.getValue().getType())) {
				Cursor c = getEntity(DataProcessor.GetTable(workFact.getValue().getType()), workFact.getValue().getId());
				if (c != null) {
					// If the linked row is gone, the value is left unchanged and the fact is kept.
					if (c.moveToFirst()) {
						switch (Record.getWorkFactKeyWord(mContext, workFact)) {
							case work_order:
								loadWorkOrder(workFact.getValue(), c);
								break;
							case operator:
								loadOperator(workFact.getValue(), c);
								break;
							case photo:
								loadPhoto(workFact.getValue(), c);
								break;
							case equipment:
								loadEquipment(workFact.getValue(), c);
								break;
							case work_order_message:
								loadWorkOrderMessage(workFact.getValue(), c);
								break;
							case input_application:
								loadInputApplicationTransfer(workFact.getValue(), c);
								break;
							case harvest_equipment_transfer:
								if (!loadHarvestEquipmentTransfer(workFact.getValue(), c)) {
									iterator.remove();
								}
								break;
							default:
								break;
						}
					}
					c.close();
				}
			} else if (!TextUtils.isEmpty(workFact.getValue().getUnitId())) {
				workFact.getValue().setUnit(loadUnit(workFact.getValue().getUnitId()));
			} else {
				if (TextUtils.equals(workFact.getValue().getType(), Value.Type.numeric.toString())) {
					workFact.getValue().setUnit(Unit.NO_UNIT);
				}
			}
			// This also runs for a fact just removed from the collection; it only affects that
			// detached object.
			workFact.setWorkFactSet(workFactSet);
		}
		if (loadRelated) {
			loadExternalWorkFacts(workFactSet, workFacts);
		}
	}

	/**
	 * Only coverage facts are adjusted, and only when they have a value with no unit id.
	 */
	public void addCorrectionForUpload(WorkFact workFact) {
		switch (Record.getWorkFactKeyWord(mContext, workFact)) {
			case coverage:
				// Coverage without a unit is expressed in the organization's default area unit
				if (workFact.getValue() != null && TextUtils.isEmpty(workFact.getValue().getUnitId())) {
					workFact.getValue().setUnitId(SIUnits.getInstance(mContext).getOrganizationDefaultAreaUnit().getId());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Collects the group id of each harvest equipment transfer, loads the work facts of other
	 * tasks' transfers in those groups, and appends them to workFacts. Each external fact gets its
	 * own set from the database, or else a placeholder set whose id is the fact's id, whose anchor
	 * task is the transfer's of_task_id and whose status is NON_EXISTENT.
	 */
	private void loadExternalWorkFacts(WorkFactSet workFactSet, Collection<WorkFact> workFacts) {
		Set<String> transferIds = new HashSet<>();
		for (WorkFact workFact : workFacts) {
			switch (Record.getWorkFactKeyWord(mContext, workFact)) {
				case harvest_equipment_transfer:
					if (workFact.getValue().getGenericTransfer() != null) {
						// The member is taken as non-null here because loadDependencies removes
						// the harvest transfers it loads without one.
						transferIds.add(workFact.getValue().getGenericTransfer().getTransferGroupMember()
								.getTransferGroupId());
					}
					break;
				default:
					break;
			}
		}
		Set<WorkFact> externalWorkFacts = getExternalTransferWorkFacts(workFactSet, transferIds);
		for (WorkFact workFact : externalWorkFacts) {
			Cursor temp = getEntity(GranularDatabase.WorkFactSet.CONTENT_URI, workFact.getWorkFactSetId());
			if (temp != null) {
				if (temp.moveToFirst()) {
					workFact.setWorkFactSet(new WorkFactSet().load(
							ModelLoader.INSTANCE, temp));
				}
				temp.close();
			}
			// A missing set row is replaced by a placeholder, so every external fact carries a
			// set.
			if (workFact.getWorkFactSet() == null) {
				WorkFactSet wfs = new WorkFactSet();
				wfs.setId(workFact.getId());
				wfs.setAnchorTaskId(workFact.getValue().getTransfer().getOfTaskId());
				wfs.setSyncStatus(GranularDatabase.SyncStatus.NON_EXISTENT);
				workFact.setWorkFactSet(wfs);
			}
		}
		workFacts.addAll(externalWorkFacts);
	}

	/**
	 * Returns work facts whose value is a transfer in one of the given groups and belongs to a
	 * task other than the set's anchor task, each carrying its loaded transfer, member and group.
	 * Transfers lacking a member or group are logged and skipped. An empty set of group ids gives
	 * an empty result without any query.
	 */
	private Set<WorkFact> getExternalTransferWorkFacts(WorkFactSet workFactSet, Set<String> transferGroupIds) {
		Map<String, Transfer> transfers = new HashMap<>();
		Set<WorkFact> externalWorkFacts = new HashSet<>();
		if (transferGroupIds.isEmpty()) {
			return externalWorkFacts;
		}
		Cursor c;
		Uri uri = GranularDatabase.TransferGroupMember.CONTENT_URI.buildUpon().appendPath(
				"transfer_id").build();
		String qb = InClause(
				"transfer_group_members.transfer_group_id",
				transferGroupIds);
		// transferGroupIds is non-empty here, so the AND joiner is used. For group g1 and anchor
		// t1, the selection reads transfer_group_members.transfer_group_id IN ('g1') AND
		// transfers.of_task_id != 't1'; a null anchor becomes the quoted text null through
		// String.valueOf.
		qb += (!transferGroupIds.isEmpty() ? " AND " : "")
				+ "transfers.of_task_id"
				+ " != " + DatabaseUtils.sqlEscapeString(String.valueOf(workFactSet.getAnchorTaskId()));

		c = mContentResolver.query(uri,
				GranularContentProvider.getMappedProjection(uri, null), qb,
				null, null);
		if (c != null) {
			while (c.moveToNext()) {
				Transfer tf = new Transfer();
				tf.load(ModelLoader.INSTANCE, c);

				SelectionQueryBuilder qb2 = SelectionQueryBuilder.build().expr(
						"transfer_id", " = ",
						tf.getId());
				Cursor temp = mContext
						.getContentResolver()
						.query(GranularDatabase.TransferGroupMember.CONTENT_URI,
								null, qb2.getSelection(), qb2.getArgsArray(),
								null);
				if (temp != null) {
					if (temp.moveToFirst()) {
						tf.setTransferGroupMember(new TransferGroupMember()
								.load(ModelLoader.INSTANCE, temp));
						tf.getTransferGroupMember().setTransfer(tf);
						Cursor temp2 = getEntity(
								GranularDatabase.TransferGroup.CONTENT_URI, tf
										.getTransferGroupMember()
										.getTransferGroupId());
						if (temp2 != null) {
							if (temp2.moveToFirst()) {
								tf.getTransferGroupMember().setTransferGroup(
										new TransferGroup().load(
												ModelLoader.INSTANCE, temp2));
								tf.getTransferGroupMember()
										.getTransferGroup()
										.addTransferGroupMember(
												tf.getTransferGroupMember());
							}
							temp2.close();
						}
					}
					temp.close();
				}

				if (tf.getTransferGroupMember() == null) {
					Timber.e("No Transfer Group Member for Transfer with ID: " + tf.getId());
					continue;
				}

				if (tf.getTransferGroupMember().getTransferGroup() == null) {
					Timber.e("No Transfer Group for Transfer with ID: " + tf.getId());
					continue;
				}

				// Keyed by transfer id; the keys become the value_id list of the work fact query
				// below.
				transfers.put(tf.getId(), tf);
			}
			c.close();
		}

		if (!transfers.isEmpty()) {
			Uri wfuri = GranularDatabase.WorkFact.CONTENT_URI;
			qb = InClause("value_id",
					transfers.keySet());
			c = mContentResolver.query(wfuri, null, qb, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					WorkFact wf = new WorkFact();
					wf.load(ModelLoader.INSTANCE, c);
					Transfer tf = transfers.get(wf.getValue().getId());
					wf.getValue().setTransfer(tf);
					externalWorkFacts.add(wf);
				}
				c.close();
			}
		}
		return externalWorkFacts;
	}

	/**
	 * For a harvest equipment transfer with a generic transfer, the anchor is that transfer's
	 * of_task_id; otherwise it is the set's own anchor task.
	 */
	public String getAnchorTaskId(WorkFactSet workFactSet,
			KeyWord keyWord, Value value) {
		switch (keyWord) {
			case harvest_equipment_transfer:
				if (value.getGenericTransfer() != null) {
					return value.getGenericTransfer().getOfTaskId();
				}
				break;
			default:
				break;
		}
		return workFactSet.getAnchorTaskId();
	}

	/**
	 * Clones a harvest equipment transfer value with new ids for the transfer and its group
	 * member, keeping the original sync status. Any other keyword, or a transfer without an id,
	 * gives null. A transfer lacking its group member is first reloaded from the database and
	 * validated, returning null if the row or its group is missing.
	 */
	public Value copyDependencyIfNeeded(TemplateElementDefinition.KeyWord keyWord, Value value) {
		switch (keyWord) {
			case harvest_equipment_transfer:
				Transfer transfer = value.getTransfer();
				if (transfer == null || TextUtils.isEmpty(transfer.getId())) {
					return null;
				}
				Value newValue = new Value();
				newValue.setType(
						TemplateElementDefinition.KeyWord.harvest_equipment_transfer.getObjectLinkEntityName());
				if (transfer.getTransferGroupMember() == null) {
					Cursor c = getEntity(GranularDatabase.Transfer2.CONTENT_URI, transfer.getId());
					if (c != null) {
						if (!c.moveToFirst() || !loadHarvestEquipmentTransfer(newValue, c)) {
							c.close();
							return null;
						}
						c.close();
					}
					// Nullify the existing IDs
					newValue.getTransfer().setSQLId(null);
					newValue.getTransfer().getTransferGroupMember().setSQLId(null);
				} else {
					newValue.setTransfer(new Transfer(transfer));
					newValue.getTransfer().setOfTaskId(transfer.getOfTaskId());
				}
				newValue.getTransfer().setId(UUID.randomUUID().toString());
				// The value's id mirrors the new transfer id, and the member is pointed at the new
				// transfer both by id and by reference.
				newValue.setId(newValue.getTransfer().getId());
				newValue.getTransfer().setSyncStatus(transfer.getSyncStatus());
				newValue.getTransfer().getTransferGroupMember().setId(UUID.randomUUID().toString());
				newValue.getTransfer().getTransferGroupMember().setTransferId(newValue.getTransfer().getId());
				newValue.getTransfer().getTransferGroupMember().setTransfer(newValue.getTransfer());
				return newValue;
			default:
				break;
		}
		return null;
	}

	/**
	 * Removes the entity linked from the fact's value; see the Value overload.
	 */
	public void removeDependency(WorkFact workFact) {
		removeDependency(workFact.getValue());
	}

	/**
	 * Deletes the row a value links to, by id, from its type's table. Equipment, operator and work
	 * order links are left in place. For an input application with a mixture, the mixture, its
	 * default rate and its products are deleted first through removeMixtureCopy.
	 */
	public void removeDependency(Value value) {
		if (!StringUtils.isEmpty(value.getId(), value.getType())) {
			Uri uri = DataProcessor.GetTable(value.getType());
			SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
					"id", " = ", value.getId());
			if (!TextUtils.equals(
					KeyWord.equipment.getObjectLinkEntityName(),
					value.getType())
					&& !TextUtils.equals(
					KeyWord.operator.getObjectLinkEntityName(),
					value.getType())
					&& !TextUtils.equals(
					KeyWord.work_order.getObjectLinkEntityName(),
					value.getType())) {
				if (TextUtils.equals(
						KeyWord.input_application.getObjectLinkEntityName(),
						value.getType())
						&& value.getInputApplicationTransfer() != null
						&& value.getInputApplicationTransfer().getMixture() != null) {
					removeMixtureCopy(value.getInputApplicationTransfer()
							.getMixture().getId());
				}
				mContentResolver.delete(uri, qb.getSelection(),
						qb.getArgsArray());
			}
		}
	}

	/**
	 * Returns the set's work facts, excluding sync_status 6 and 2, with dependencies loaded and
	 * trimmed so no template element definition has more facts than its maximumAllowed. Extra
	 * facts are deleted from the database along with their linked rows and dropped from the list;
	 * the earliest by collection_timestamp are the ones kept.
	 */
	public List<WorkFact> getSanitizedWorkFacts(WorkFactSet workFactSet) {
		List<WorkFact> workFacts = new ArrayList<WorkFact>();
		final SelectionQueryBuilder qb = SelectionQueryBuilder
				.build()
				.expr("work_fact_set_id", " = ",
						workFactSet.getId())
				.and()
				.expr("work_facts.sync_status", " != ",
						6)
				.and()
				.expr("work_facts.sync_status", " != ",
						2);
		Cursor cursor = getWorkFacts(workFactSet, qb);
		WorkFact entity;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				entity = new WorkFact();
				entity.load(ModelLoader.INSTANCE, cursor);
				workFacts.add(entity);
			}
			cursor.close();
		}
		// loadRelated is false, so facts from other sets are not added and so are neither counted
		// nor deleted here.
		loadDependencies(workFactSet, workFacts, false);
		for (TemplateElementDefinition ted : TemplateElementDefinitionCache
				.RetrieveAll(mContentResolver)) {
			int count = 0;
			for (Iterator<WorkFact> iterator = workFacts.iterator(); iterator
					.hasNext(); ) {
				WorkFact wf = iterator.next();
				if (TextUtils.equals(wf.getTemplateElementDefinitionId(),
						ted.getId())) {
					// A maximum of 0 or less means no limit. With a maximum of 2 and facts A, B
					// and C in that order, A and B raise count to 1 and 2, and C fails count + 1
					// <= 2 and is deleted.
					if (ted.getMaximumAllowed().intValue() <= 0 || count + 1 <= ted
							.getMaximumAllowed().intValue()) {
						count++;
						continue;
					}
					removeDependency(wf);
					SelectionQueryBuilder qbDelete = SelectionQueryBuilder.build().expr(
							"id", " = ", wf.getId());
					mContentResolver.delete(GranularDatabase.WorkFact.CONTENT_URI,
							qbDelete.getSelection(), qbDelete.getArgsArray());
					iterator.remove();
				}
			}
		}
		return workFacts;
	}

	/**
	 * Builds a column IN (...) clause with each id escaped and quoted; for example, ids a and b on
	 * col give col IN ('a','b') followed by a space. Returns an empty string when there are no
	 * ids.
	 */
	public static String InClause(String columnName, Collection<String> ids) {
		if (ids.isEmpty()) {
			return "";
		}
		StringBuilder inClause = new StringBuilder(columnName);
		inClause.append(" IN (");
		for (String id : ids) {
			inClause.append(DatabaseUtils.sqlEscapeString(String.valueOf(id))).append(",");
		}
		inClause = new StringBuilder(inClause.substring(0,
				inClause.length() - 1) + ") ");
		return inClause.toString();
	}

	/**
	 * Deletes the fact's linked entity, then deletes the work fact set when no rows with a
	 * sync_status other than 6 remain in it. The fact's own row is not removed here, so it counts
	 * toward that total unless it is already gone or has status 6.
	 */
	public void removeWorkFactDependencies(WorkFact workFact) {
		removeDependency(workFact);
		WorkFactSet workFactSet = new WorkFactSet();
		workFactSet.setId(workFact.getWorkFactSetId());
		// Drop the set once no work facts that are not deleted remain in it
		Cursor c = getWorkFacts(workFactSet);
		int count = 0;
		if (c != null) {
			count = c.getCount();
			c.close();
		}
		if (count == 0) {
			SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
					"id", " = ", workFact.getWorkFactSetId());
			mContentResolver.delete(GranularDatabase.WorkFactSet.CONTENT_URI,
					qb.getSelection(), qb.getArgsArray());
		}
	}

	/**
	 * Replaces the task's allocations with every row for its id, possibly an empty list. Returns
	 * false without touching the task when the query gives no cursor.
	 */
	public boolean loadTaskAllocations(Task task) {
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"task_id", " = ",
				task.getId());
		Uri uri = GranularDatabase.TaskAllocation.CONTENT_URI;
		Cursor c = mContentResolver.query(uri, null, qb.getSelection(),
				qb.getArgsArray(), null);
		if (c == null) {
			return false;
		}
		List<TaskAllocation> list = new ArrayList<>();
		while (c.moveToNext()) {
			TaskAllocation entity = new TaskAllocation();
			entity.load(ModelLoader.INSTANCE, c);
			list.add(entity);
		}
		task.setTaskAllocations(list);
		c.close();
		return true;
	}

	/**
	 * Loads the task's seeds, products and mixtures, each with its prescribed rate, and for
	 * mixtures also the mixture, its default rate and its products. Lists are set as each stage
	 * finishes, so a false return can leave seeds or products replaced while mixtures are not.
	 * False means a null cursor or a task mixture whose mixture row is missing.
	 */
	public boolean loadTaskPrescriptions(Task task) {
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"task_id", " = ",
				task.getId());
		Uri uri = GranularDatabase.TaskSeed.CONTENT_URI;
		Cursor c = mContentResolver.query(uri, null, qb.getSelection(),
				qb.getArgsArray(), null);
		if (c == null) {
			return false;
		}
		List<TaskSeed> list = new ArrayList<>();
		while (c.moveToNext()) {
			TaskSeed entity = new TaskSeed();
			entity.load(ModelLoader.INSTANCE, c);
			// loadRate needs a non-null prescribed rate with an id on every row.
			loadRate(entity.getPrescribedRate());
			list.add(entity);
		}
		task.setTaskSeeds(list);
		c.close();

		uri = GranularDatabase.TaskProduct.CONTENT_URI;
		c = mContentResolver.query(uri, null, qb.getSelection(),
				qb.getArgsArray(), null);
		if (c == null) {
			return false;
		}
		List<TaskProduct> listProduct = new ArrayList<>();
		while (c.moveToNext()) {
			TaskProduct entity = new TaskProduct();
			entity.load(ModelLoader.INSTANCE, c);
			loadRate(entity.getPrescribedRate());
			listProduct.add(entity);
		}
		task.setTaskProducts(listProduct);
		c.close();

		List<TaskMixture> listMixture = new ArrayList<>();
		uri = GranularDatabase.TaskMixture.CONTENT_URI;
		c = mContentResolver.query(uri, null, qb.getSelection(),
				qb.getArgsArray(), null);
		if (c == null) {
			return false;
		}
		while (c.moveToNext()) {
			TaskMixture entity = new TaskMixture();
			entity.load(ModelLoader.INSTANCE, c);
			loadRate(entity.getPrescribedRate());
			listMixture.add(entity);
			Mixture mixture = new Mixture();
			loadEntity(mixture, GranularDatabase.Mixture.CONTENT_URI, entity.getMixtureId());
			// loadEntity leaves the id empty when no mixture row exists, and that is treated as a
			// failure.
			if (TextUtils.isEmpty(mixture.getId())) {
				c.close();
				return false;
			}
			loadRate(mixture.getDefaultRate());
			entity.setMixture(mixture);
			// This uses the products route and excludes products with sync_status 6.
			Cursor tempCur = getMixtureProducts(entity.getMixtureId());
			if(tempCur == null){
				c.close();
				return false;
			}
			List<MixtureProduct> listMixtureProduct = new ArrayList<>();
			while (tempCur.moveToNext()) {
				MixtureProduct mixtureProduct = new MixtureProduct();
				mixtureProduct.load(ModelLoader.INSTANCE, tempCur);
				listMixtureProduct.add(mixtureProduct);
			}

			mixture.setMixtureProducts(listMixtureProduct);
			tempCur.close();
		}
		task.setTaskMixtures(listMixture);
		c.close();
		return true;
	}

	/**
	 * Returns the id of the first production cycle with exactly this name; returns null for an
	 * empty name or no match.
	 */
	public String getProductionCycleId(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		String id = null;
		Uri uri = GranularDatabase.ProductionCycle.CONTENT_URI;
		uri = uri.buildUpon().build();
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"production_cycles.name", " = ", name);
		String[] projection = StringUtils
				.projection("id");
		Cursor c = getContentResolver().query(uri, projection,
				qb.getSelection(), qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				id = CursorUtils.getString(c,
						"id");
			}
			c.close();
		}
		return id;
	}

	/**
	 * Returns a ProductionCycle with only id and name set; returns null for an empty id or a
	 * missing row.
	 */
	public ProductionCycle getProductionCycle(String productionCycleId) {
		if (TextUtils.isEmpty(productionCycleId)) {
			return null;
		}
		ProductionCycle productionCycle = null;
		Uri uri = GranularDatabase.ProductionCycle.CONTENT_URI;
		uri = uri.buildUpon().build();
		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"production_cycles.id", " = ", productionCycleId);
		String[] projection = StringUtils
				.projection("name");
		Cursor c = getContentResolver().query(uri, projection,
				qb.getSelection(), qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				productionCycle = new ProductionCycle();
				productionCycle.setId(productionCycleId);
				productionCycle.setName(CursorUtils
						.getString(
								c,
								"name"));
			}
			c.close();
		}
		return productionCycle;
	}

	/**
	 * Maps a crop product to its crop type with preferences. Returns null for an empty id or a
	 * missing product; otherwise the result is never null, though it may carry only an id, or be
	 * blank when crop_type_id is empty.
	 */
	public CropType getCropTypeByCropProductId(String cropProductId) {
		CropType cropType = null;

		if (TextUtils.isEmpty(cropProductId)) {
			return null;
		}
		Cursor c;
		Uri uri = GranularDatabase.CropProduct.CONTENT_URI;
		String[] projection = StringUtils.projection(
				"crop_type_id");

		SelectionQueryBuilder qb = SelectionQueryBuilder.build().expr(
				"crop_products.id", " = ", cropProductId);
		c = mContentResolver.query(uri, projection, qb.getSelection(),
				qb.getArgsArray(), null);
		if (c != null) {
			if (c.moveToFirst()) {
				cropType = getCropTypeWithPreferences(CursorUtils.getString(c,
						"crop_type_id"));
			}
			c.close();
		}
		return cropType;
	}

}
