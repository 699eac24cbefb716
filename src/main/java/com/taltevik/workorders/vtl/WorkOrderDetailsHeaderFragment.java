/*
 * Fills a work order details header with the work order's title, status, planned start date, tag,
 * crop badge, assigned team, boundary name, area and distance, plus a clickable mini map of the
 * boundary. The view references and the unit converter are captured in onViewCreated, so the
 * public setters assume the view already exists. setBoundary also stores the boundary shape and
 * task ids for onMapClick, and creates the MapUtils that onResume and setBoundary lay out through
 * setupMap. onPause destroys the mini map while keeping the MapUtils, so the next onResume can
 * rebuild it.
 */
package com.taltevik.workorders.vtl;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.MapActivity;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.LocationCache;
import com.taltevik.workorders.utils.MapUtils;
import com.taltevik.workorders.utils.StringUtils;

import java.util.Formatter;
import java.util.Set;

public class WorkOrderDetailsHeaderFragment extends Fragment implements MapUtils.OnMapClickListener
{
	/**
	 * Map height as a fraction of screen width; for example, a 1080 px wide screen gives a map
	 * about 307 px tall.
	 */
	private static final float MAP_REFERENCE_WIDTH_HEIGHT_RATIO = 0.2843f;

	private MapUtils mMapUtils;
	private GranularTextView mWorkOrderTitle;
	private GranularTextView mBoundaryName;
	private GranularTextView mTag;
	private GranularTextView mStatus;
	private GranularTextView mDisplayDate;
	private ImageView mStatusIcon;
	private View mMapViewFrame;
	private GranularTextView mMapAreaDetails;
	private String mBoundaryShapeId;
	private String mTaskId;
	/**
	 * Rounded map height in pixels, set by setMapDimensions and reused by setupMap as the map's
	 * height bound.
	 */
	private int mActualMapHeight;
	private SIUnits mSIUnits;
	private CropPreferenceView mCropPreferenceView;
	private GranularTextView mWorkOrderAssignedTeamMembers;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_work_order_details_header, container, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		mCropPreferenceView = (CropPreferenceView) view.findViewById(R.id.crop_preference_view);
		mWorkOrderTitle = (GranularTextView) view.findViewById(R.id.work_order_title);
		mBoundaryName = (GranularTextView) view.findViewById(R.id.boundary_name);
		mTag = (GranularTextView) view.findViewById(R.id.tag);
		mStatusIcon = (ImageView) view.findViewById(R.id.status_icon);
		mStatus = (GranularTextView) view.findViewById(R.id.status_text);
		mDisplayDate = (GranularTextView) view.findViewById(R.id.display_date);
		mMapViewFrame = view.findViewById(R.id.map_frame);
		mMapAreaDetails = (GranularTextView) view.findViewById(R.id.area_details);
		mWorkOrderAssignedTeamMembers = (GranularTextView) view.findViewById(R.id.work_order_team);

		// Runs after mMapViewFrame is found, because it rewrites that view's layout params.
		setMapDimensions();

		mSIUnits = SIUnits.getInstance(getActivity());
	}


	/**
	 * Sizes the map frame from the screen width: 1080 × 0.2843 = 307.044, plus 0.5 gives 307.544,
	 * truncated to 307 px.
	 */
	private void setMapDimensions()
	{
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int widthPixels = metrics.widthPixels;
		float mapHeight = widthPixels * MAP_REFERENCE_WIDTH_HEIGHT_RATIO;

		// Round to the nearest pixel
		mActualMapHeight = (int) (mapHeight + 0.5f);

        ViewGroup.LayoutParams layoutParams = mMapViewFrame.getLayoutParams();
        layoutParams.height = mActualMapHeight;
        mMapViewFrame.setLayoutParams(layoutParams);
	}


	/**
	 * Shows the name, status and planned start of the work order. An empty or missing planned
	 * start sets null text, which clears the date field.
	 */
	public void setWorkOrder(WorkOrder workOrder)
	{
		mWorkOrderTitle.setText(workOrder.getName());
		setStatus(StatusType.Value(workOrder.getCurrentStatus()));

		String date = !TextUtils.isEmpty(workOrder.getPlannedStartDateTime()) ? DateTimeUtils.Convert(workOrder.getPlannedStartDateTime(), DateTimeUtils.Format.SHORT_TIMEDATE) : null;
		mDisplayDate.setText(date);
	}


	public void setBoundary(Boundary boundary, BoundaryShape boundaryShape, Task task)
	{
		mBoundaryName.setText(boundary.getName());

		// Distance is only computed when the "location_history" preference is on, and the
		// preference counts as on if it was never set. It also needs a cached last location and
		// both boundary coordinates.
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		Location location = mSharedPreferences.getBoolean("location_history", true) ? LocationCache.getLastLocation() : null;
		String distance = null;
		if (location != null && boundary.getLatitude() != null && boundary.getLongitude() != null)
		{
			double latitude = boundary.getLatitude();
			double longitude = boundary.getLongitude();

			Location boundaryLocation = new Location("");
			boundaryLocation.setLatitude(latitude);
			boundaryLocation.setLongitude(longitude);

			// distance is in meters
			double mLastMeasuredDistance = location.distanceTo(boundaryLocation);
			SIUnits mSIUnits = SIUnits.getInstance(getActivity());
			distance = mSIUnits.convertToDefaultDistanceUsingFormatter(mLastMeasuredDistance, Config.FORMAT_VALUES, SIUnits.MeasurementUnitCategory.COMPUTED_UNIT);
		}

		String formattedArea = null;
		if (boundaryShape.getArea() != null)
		{
			// Uses the mSIUnits field assigned in onViewCreated, so this method must not run
			// before the view is created.
			double area = mSIUnits.convertToOrganizationDefaultAreaUnit(boundaryShape.getArea());
			formattedArea = Config.FORMAT_VALUES.format(area);
		}

		// Starts with the area part, if there is one, then appends the distance part. When neither
		// exists, the label stays empty and the details line is hidden with GONE.
		String label = "";
		if (!TextUtils.isEmpty(formattedArea))
		{
			label = getString(R.string.concat_two_strings, getString(R.string.colon_string, getString(R.string.area)), getString(R.string.concat_two_strings, formattedArea, SIUnits.getInstance(getActivity()).getOrganizationDefaultAreaUnitSymbol()));
		}
		if (!TextUtils.isEmpty(distance))
		{
			label = getString(R.string.concat_two_strings, label, getString(R.string.concat_two_strings, getString(R.string.colon_string, getString(R.string.distance)), distance));
		}

		if (!TextUtils.isEmpty(label))
		{
			mMapAreaDetails.setText(label);
			mMapAreaDetails.setVisibility(View.VISIBLE);
		}
		else
		{
			mMapAreaDetails.setVisibility(View.GONE);
		}


		// Kept for onMapClick, which passes them to MapActivity.
		mBoundaryShapeId = boundaryShape.getId();
		mTaskId = task.getId();

		// A new mini map is built only on the first call or when the boundary or shape differs
		// from the loaded one. Repeated calls with the same boundary keep the existing map.
		if (mMapUtils == null || !mMapUtils.isAlreadyLoaded(boundary, boundaryShape))
		{
			mMapUtils = MapUtils.newMiniMapInstance(getActivity(), getChildFragmentManager(), boundary, boundaryShape, this);
			setupMap();
		}
	}


	/**
	 * A null tag hides the view with INVISIBLE rather than GONE, so the tag's layout space is
	 * kept.
	 */
	public void setTag(String tag)
	{
		if (tag != null)
		{
			mTag.setText(tag);
			mTag.setVisibility(View.VISIBLE);
		}
		else
		{
			mTag.setVisibility(View.INVISIBLE);
		}
	}


	public void removeTag()
	{
		mTag.setVisibility(View.INVISIBLE);
	}


	public void setCropPreference(CropPreference cropPreference)
	{
		mCropPreferenceView.setAttributes(cropPreference.getColor(), cropPreference.getAbbreviation());
	}


	/**
	 * Only PAUSED, UNNASSIGNED, IN_PROGRESS and COMPLETE get their own icon, with the translated
	 * name as text. Any other status that has a type shows the not-started text and grey icon, as
	 * does a status with no type.
	 */
	public void setStatus(StatusType status)
	{
		// Without a work order status type, fall back to not-started
        WorkOrderStatusType statusType = status.getWorkOrderStatusType();
        if (statusType != null)
        {
            switch (status)
            {
                case PAUSED:
                    mStatus.setText(statusType.getTranslatedName());
                    mStatusIcon.setImageResource(R.drawable.ic_pause_black);
                    break;
                case UNNASSIGNED:
                    mStatus.setText(statusType.getTranslatedName());
                    mStatusIcon.setImageResource(R.drawable.ic_unassigned);
                    break;
                case IN_PROGRESS:
                    mStatus.setText(statusType.getTranslatedName());
                    mStatusIcon.setImageResource(R.drawable.ic_inprogress_black);
                    break;
                case COMPLETE:
                    mStatus.setText(statusType.getTranslatedName());
                    mStatusIcon.setImageResource(R.drawable.ic_complete_green);
                    break;
                default:
                    mStatus.setText(R.string.not_started);
                    mStatusIcon.setImageResource(R.drawable.ic_notstarted_grey);
                    break;
            }
        }
        else
        {
            mStatus.setText(R.string.not_started);
            mStatusIcon.setImageResource(R.drawable.ic_notstarted_grey);
        }
	}

	/**
	 * The line appears only for two or more users. An empty or single-user set hides it with GONE.
	 */
	public void setAssignedTeamMembers(Set<OrganizationUser> organizationUsers)
    {
        if (organizationUsers.size() <= 1)
        {
            mWorkOrderAssignedTeamMembers.setVisibility(View.GONE);
        }
        else
        {
            StringBuilder userDisplayNameBuilder = new StringBuilder();
            Formatter userDisplayNameFormatter = new Formatter(userDisplayNameBuilder);

            // Each short display name is followed by ", ", and the tail of the last separator is
            // trimmed afterwards.
            for (OrganizationUser organizationUser : organizationUsers)
            {

                userDisplayNameFormatter.format("%s, ", organizationUser.getShortDisplayName());
            }

            if (userDisplayNameBuilder.length() > 2)
            {
                userDisplayNameBuilder.delete(userDisplayNameBuilder.length() - 2, userDisplayNameBuilder.length() - 1);
            }

            // Builds an HTML bold "assigned to" label with a colon, puts the names after it, and
            // converts the result to styled text with StringUtils.fromHtml.
            String assigedToString = getString(R.string.html_bold, getString(R.string.colon_string, getString(R.string.assigned_to)));
            mWorkOrderAssignedTeamMembers.setText(StringUtils.fromHtml(getString(R.string.concat_two_strings, assigedToString, userDisplayNameBuilder.toString())));
            mWorkOrderAssignedTeamMembers.setVisibility(View.VISIBLE);


        }
    }


	/**
	 * Rebuilds the mini map that onPause destroyed. It does nothing until setBoundary has created
	 * mMapUtils.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		setupMap();
	}


	@Override
	public void onPause()
	{
		super.onPause();
		if (mMapUtils != null)
		{
			mMapUtils.destroyWorkOrderMiniMap();
		}
	}


	/**
	 * Lays out the mini map at full screen width and mActualMapHeight. The bottom image padding
	 * equals the details-strip height plus an extra-small margin, and that margin is also passed
	 * as the map padding.
	 */
	private void setupMap()
	{
		if (mMapUtils != null)
		{

			int height = (int) (getResources().getDimension(R.dimen.work_order_map_details_height) + getResources().getDimension(R.dimen.margin_extra_small));
			int padding = (int) getResources().getDimension(R.dimen.margin_extra_small);

			DisplayMetrics metrics = getResources().getDisplayMetrics();
			Pair<Integer, Integer> bounds = new Pair<Integer, Integer>(metrics.widthPixels, mActualMapHeight);

			Rect imagePadding = new Rect(0, 0, 0, height);

			mMapUtils.createWorkOrderMiniMap(bounds, imagePadding, padding, R.id.map_container, false);
		}
	}


	/**
	 * Runs only after setBoundary, because that is where this fragment is registered as the map
	 * click listener, so the two ids are already set.
	 */
	@Override
	public void onMapClick()
	{
        MapActivity.Start(getActivity(), mBoundaryShapeId, mTaskId, false);
    }
}
