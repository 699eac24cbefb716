/*
 * Holds the data behind the seed picker: the crop type, its crop preference, that crop type's
 * seeds and their default application rates. scheme describes the load graph for
 * DependencyLoaderManager. The crop-type loader runs first and triggers the crop-preference and
 * seeds loaders, and the seeds loader triggers the default-rates loader. The dataLoaded callbacks
 * store or patch each result by loader id, and getData hands the seed list to the picker base.
 * setCropTypeId has to run before getDataScheme builds the scheme.
 */
package com.taltevik.workorders.activities.picker.seed;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Seed;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SeedPickerDAO extends PickerDAO<Seed>{
	/**
	 * Starts empty and is replaced on each seeds-loader result; default rates are patched into
	 * these seed objects in place.
	 */
	private List<Seed> mSeeds = new ArrayList<>();
	private String mCropTypeId;
	/**
	 * Null until the crop-type loader delivers, and crop-preference results that arrive while it
	 * is null are dropped.
	 */
	private CropType mCropType;

	@Inject
	SeedPickerDAO(DependencyLoaderManager.Store loaderManager) {
		super(loaderManager);
	}

	void setCropTypeId(String cropTypeId) {
		mCropTypeId = cropTypeId;
	}

	public CropType getCropType() {
		return mCropType;
	}

	@Override
	protected DependencyLoaderManager.Scheme getDataScheme() {
		return scheme(mCropTypeId, getCurrentId());
	}

	@Override
	protected List<Seed> getData() {
		return mSeeds;
	}

	@Override
	public void dataLoaded(int id, DBManageable data) {
		if (id == R.string.crop_preference_loader && mCropType != null) {
			mCropType.setCropPreference((CropPreference) data);
		} else if (id == R.string.crop_type_loader) {
			mCropType = (CropType) data;
		}
	}

	@Override
	public void dataLoaded(int id, List<DBManageable> data) {
		if (id == R.string.default_rates_loader) {
			// Each loaded rate replaces the placeholder rate of every seed whose default rate id
			// matches.
			for (DBManageable rate : data) {
				for (Seed seed : mSeeds) {
					if (TextUtils.equals(seed.getDefaultApplicationRate().getId(), ((Rate) rate).getId())) {
						seed.setDefaultApplicationRate((Rate) rate);
					}
				}
			}
		} else if (id == R.string.seeds_loader) {
			// Builds a new list, so a list returned earlier from getData keeps its old contents.
			mSeeds = new ArrayList<>();
			for (DBManageable dbManageable : data) {
				mSeeds.add((Seed) dbManageable);
			}
		}
	}

	/**
	 * For example, scheme("c1", "s9") loads crop type c1 first, then its preference and its seeds
	 * with selected_id s9, then the default rates. With an empty or null currentId, the seeds
	 * loader gets no arguments.
	 */
	public static DependencyLoaderManager.Scheme scheme(String cropTypeId, String currentId) {
		DependencyLoaderManager.Scheme data = new DependencyLoaderManager.Scheme();

		data.shouldReloadGlobal = false;

		Bundle cropTypeBundle = new Bundle();
		cropTypeBundle.putString("id", cropTypeId);
		data.firstLoaders.add(new Pair<>(R.string.crop_type_loader, cropTypeBundle));

		List<Integer> cropTypeDependents = new ArrayList<>();
		cropTypeDependents.add(R.string.crop_preference_loader);
		cropTypeDependents.add(R.string.seeds_loader);

		data.loadOrder.put(R.string.crop_type_loader, cropTypeDependents);

		if (!TextUtils.isEmpty(currentId)) {
			Bundle seedsBundle = new Bundle();
			seedsBundle.putString("selected_id", currentId);
			data.arguments.put(R.string.seeds_loader, seedsBundle);
		}

		List<Integer> seedDependents = new ArrayList<>();
		seedDependents.add(R.string.default_rates_loader);
		data.loadOrder.put(R.string.seeds_loader, seedDependents);
		return data;
	}
}
