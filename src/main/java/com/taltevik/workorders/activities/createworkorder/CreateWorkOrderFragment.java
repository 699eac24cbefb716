/*
 * Runs the create-work-order screen as the passive view of a presenter contract. It inflates the
 * preview layout, routes every tappable region to its own onClick, and gets its presenter from a
 * Dagger fragment component. From then on it only forwards user events, dialog results, activity
 * results and note/photo actions to that presenter. The presenter pushes state back through the
 * setter methods and ends the flow with finishWithResult. The fragment arguments reach the
 * presenter in onViewCreated, before start() is called, and every forwarding call first checks
 * that a presenter was injected.
 */
package com.taltevik.workorders.activities.createworkorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.notesphotos.NotesPhotosFragment;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.vtl.model.INotePhoto;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.views.DateTimePickerDialog;
import com.taltevik.workorders.views.WorkOrderOperatorItemView;
import com.taltevik.workorders.views.WorkOrderStatusDetailsView;
import com.taltevik.workorders.views.workorder.NotesPhotosView;

import java.util.Date;
import java.util.List;

public class CreateWorkOrderFragment extends Fragment implements
        CreateWorkOrderContract.View, View.OnClickListener,
        DateTimePickerDialog.NoticeDateTimePickerDialogListener,
        WorkOrderStatusDetailsView.WorkOrderStatusClickEvents {

    /**
     * Assigned only through setPresenter during onCreateView; stays null if no activity was
     * attached then, in which case every event below is silently ignored.
     */
    protected CreateWorkOrderContract.Presenter mPresenter;
    private WorkOrderStatusDetailsView mWorkOrderStatusDetails;
    private TextView mDistanceToBoundary;
    private TextView mTimeFrame;
    private ViewGroup mOperatorsContainer;
    private NotesPhotosFragment mNotesFragment;
    private NotesPhotosFragment mPhotosFragment;
    private LinearLayout mNotesSection;
    private LinearLayout mPhotosSection;
    private Button mConfirmButton;

    /**
     * The arguments given here are later copied into an Intent and passed to the presenter's
     * loadActivityData.
     */
    static CreateWorkOrderFragment NewInstance(Bundle args) {
        CreateWorkOrderFragment fragment = new CreateWorkOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Records a screen view on every view creation, using the screen name from
        // getMixpanelTracker.
        Config.Mixpanel.ViewScreen(this.getActivity(), this.getMixpanelTracker());

        View root = inflater.inflate(R.layout.fragment_work_order_preview, container, false);

        Toolbar toolbar = root.findViewById(R.id.toolbar);
        // The activity can be gone after detach, so back navigation is skipped then rather than
        // throwing.
        toolbar.setNavigationOnClickListener(view -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        toolbar.setTitle(BaseActivity.GetThemedTitle(getActivity(), getString(R.string.create_work_order)));

        mWorkOrderStatusDetails = root.findViewById(R.id.create_work_order_status_details_view);
        // The arrow signals that the status header is tappable; both a tap on the view and the
        // name-click event lead to onStatusDetailsClick.
        View arrowButton = mWorkOrderStatusDetails.findViewById(R.id.arrow_button);
        arrowButton.setVisibility(View.VISIBLE);
        mWorkOrderStatusDetails.setOnClickListener(this);
        mWorkOrderStatusDetails.setWorkOrderStatusEventsListener(this);
        // The distance label lives inside the status details view, so it is looked up there
        // instead of in root.
        mDistanceToBoundary = mWorkOrderStatusDetails.findViewById(R.id.work_order_distance_text_view);

        mTimeFrame = root.findViewById(R.id.create_work_order_timeframe_view);
        // The listener sits on the enclosing layout, so onClick receives the layout id, not the
        // text view's.
        root.findViewById(R.id.create_work_order_timeframe_layout).setOnClickListener(this);
        mOperatorsContainer = root.findViewById(R.id.operators_container);
        root.findViewById(R.id.operators_section).setOnClickListener(this);

        root.findViewById(R.id.add_note).setOnClickListener(this);
        root.findViewById(R.id.add_photo).setOnClickListener(this);

        // The casts assume both ids host NotesPhotosFragment instances; a missing fragment makes
        // the calls below fail.
        mNotesFragment = (NotesPhotosFragment) getFragmentById(R.id.notes_fragment);
        mPhotosFragment = (NotesPhotosFragment) getFragmentById(R.id.photos_fragment);
        mNotesSection = root.findViewById(R.id.notes_section);
        mPhotosSection = root.findViewById(R.id.photos_section);

        // to adjust scroll behavior for external scroll of this Fragment
        mNotesFragment.setNestedScrollingBehavior();
        mPhotosFragment.setNestedScrollingBehavior();

        // no top padding until notes or photos are set
        mNotesFragment.setPadding(0, 0, 0, 0);
        mPhotosFragment.setPadding(0, 0, 0, 0);

        mConfirmButton = root.findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(this);

        if (getActivity() != null) {
            // Builds a fragment-scoped component bound to this fragment; the cast requires the
            // host to be a BaseActivity.
            FragmentComponent component = ((BaseActivity) getActivity()).getActivityComponent().fragmentComponent()
                    .fragmentModule(new FragmentModule(this))
                    .build();

            setPresenter(component);
        }

        return root;
    }

    /**
     * Kept protected so a subclass can supply its presenter another way while keeping the same
     * component.
     */
    protected void setPresenter(FragmentComponent component) {
        mPresenter = component.provideCreateWorkOrderPresenter();
    }

    /**
     * Searches the child fragment manager first, where fragments nested in this layout are
     * registered, then the parent manager; returns null if neither holds the id.
     */
    private Fragment getFragmentById(int id) {
        Fragment result = getChildFragmentManager().findFragmentById(id);
        if (result == null && getFragmentManager() != null) {
            result = getFragmentManager().findFragmentById(id);
        }
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            if (getArguments() != null) {
                // The arguments are wrapped in an anonymous Intent so the presenter can read them
                // the same way as activity extras; without arguments this step is skipped, but
                // start still runs.
                mPresenter.loadActivityData(new Intent() {{
                    putExtras(CreateWorkOrderFragment.this.getArguments());
                }}, savedInstanceState);
            }
            // Runs after loadActivityData so the presenter starts with its input already loaded.
            mPresenter.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void setWorkOrderName(String name) {
        mWorkOrderStatusDetails.setWorkOrderName(name);
    }

    @Override
    public void setStatusDetails(StatusType status, Pair<String, String> leftText) {
        mWorkOrderStatusDetails.setAttributes(status, null, leftText);
    }

    @Override
    public void setDistanceToBoundary(String distance) {
        // A null distance hides the label instead of leaving an empty line.
        if (distance != null) {
            mDistanceToBoundary.setText(distance);
            mDistanceToBoundary.setVisibility(View.VISIBLE);
        } else {
            mDistanceToBoundary.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTimingDetails(Date startDate, Date endDate) {
        // If either date is missing, both halves read "unavailable", even when the other date is
        // known.
        if (startDate == null || endDate == null) {
            mTimeFrame.setText(getResources().getString(R.string.dash_two_strings,
                    getResources().getString(R.string.unavailable), getResources().getString(R.string.unavailable)));
        } else {
            // Each Date is turned into an ISO string, then reformatted as SIMPLE_TIMEDATE, and the
            // two are joined by the dash_two_strings pattern.
            mTimeFrame.setText(getResources().getString(R.string.dash_two_strings,
                    DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(startDate), DateTimeUtils.Format.SIMPLE_TIMEDATE),
                    DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(endDate), DateTimeUtils.Format.SIMPLE_TIMEDATE)));
        }
    }

    @Override
    public void showDateTimePicker(String tag, Date date) {
        // The date must be non-null, because getTime is called on it directly; the tag comes back
        // through onDialogPositiveClick so the presenter can tell which date was picked.
        DialogFragment alertDialog = DateTimePickerDialog.newDateTimeInstance(date.getTime(), R.string.cancel);
        // Showing a dialog after the state is saved would throw an IllegalStateException, so in
        // that case the picker is silently not shown.
        if (getFragmentManager() != null && !isStateSaved()) {
            alertDialog.show(getFragmentManager(), tag);
        }
    }

    @Override
    public void setOperators(List<OrganizationUser> operators) {
        if (getActivity() == null) {
            return;
        }

        // Clears the old rows so repeated calls rebuild the list instead of appending duplicates.
        mOperatorsContainer.removeAllViews();
        // The stored id identifies the signed-in user, whose row is flagged below.
        String currentOrganizationUserId = AccountUtils.getPreference(getActivity(), "organization_user_id");
        // The notes and photos sections appear only when at least one operator is present; an
        // empty list hides both.
        toggleNotesAndPhotosSection(operators.size() > 0);
        for (OrganizationUser operator : operators) {
            WorkOrderOperatorItemView view = new WorkOrderOperatorItemView(getActivity());

            // TextUtils.equals tolerates null on either side, so a missing id does not throw.
            boolean isCurrentUser = TextUtils.equals(operator.getId(), currentOrganizationUserId);
            String operatorName = operator.getUser().getFormattedDisplayName();
            view.setAttributes(operatorName, operator.getUser().getImageUrl(), isCurrentUser);
            mOperatorsContainer.addView(view);
        }
    }

    @Override
    public void setNotes(List<? extends INotePhoto> notes) {
        // Top padding is used only when there is content; null or empty lists get 0, matching the
        // zero padding set in onCreateView.
        int paddingTop = (notes != null && notes.size() > 0) ?
                getResources().getDimensionPixelSize(R.dimen.padding_medium) : 0;
        mNotesFragment.setPadding(0, paddingTop, 0, 0);
        mNotesFragment.setData(notes, true, mNotesPhotosActionListener);
    }

    @Override
    public void setPhotos(List<? extends INotePhoto> photos) {
        // Same padding rule as notes: for example, a list of one photo gets padding_medium, and an
        // empty list gets none.
        int paddingTop = (photos != null && photos.size() > 0) ?
                getResources().getDimensionPixelSize(R.dimen.padding_medium) : 0;
        mPhotosFragment.setPadding(0, paddingTop, 0, 0);
        mPhotosFragment.setData(photos, true, mNotesPhotosActionListener);
    }

    @Override
    public void setConfirmText(int textResId) {
        mConfirmButton.setText(textResId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Applied to every click before dispatch; ids not matched below do nothing.
        ViewUtils.PreventAccidentalClick(v);
        switch (v.getId()) {
            case R.id.operators_section: {
                if (mPresenter != null) {
                    mPresenter.onOperatorsClicked();
                }
                break;
            }
            case R.id.create_work_order_timeframe_layout: {
                if (mPresenter != null) {
                    mPresenter.onPlannedDateClicked();
                }
                break;
            }
            case R.id.create_work_order_status_details_view: {
                if (mPresenter != null) {
                    mPresenter.onStatusDetailsClick();
                }
                break;
            }
            case R.id.add_note: {
                if (mPresenter != null) {
                    mPresenter.onNoteAddClicked();
                }
                break;
            }
            case R.id.add_photo: {
                if (mPresenter != null) {
                    mPresenter.onPhotoAddClicked();
                }
                break;
            }
            case R.id.confirm_button: {
                if (mPresenter != null) {
                    mPresenter.onConfirmClicked();
                }
                break;
            }
        }
    }

    /**
     * A tap on the work order name behaves exactly like a tap on the whole status details view.
     */
    @Override
    public void onWorkOrderNameClick() {
        if (mPresenter != null) {
            mPresenter.onStatusDetailsClick();
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        if (mPresenter != null) {
            // The cast assumes only DateTimePickerDialog reports here; the tag is the one passed
            // to showDateTimePicker.
            mPresenter.onNewPlannedDateSelected(((DateTimePickerDialog) dialog).getDate(), dialog.getTag());
        }
    }

    /**
     * The result is set before finish so the calling activity receives it.
     */
    @Override
    public void finishWithResult(int result, Intent data) {
        if (getActivity() != null) {
            getActivity().setResult(result, data);
            getActivity().finish();
        }
    }

    /**
     * Cancelling the picker keeps the current planned date, and the presenter is not notified.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

    /**
     * The screen name comes from a string resource and is used for the analytics event in
     * onCreateView.
     */
    public String getMixpanelTracker() {
        return getResources().getString(R.string.screen_create_work_order);
    }

    /**
     * The sections are looked up in onCreateView, and the null checks keep this from throwing if a
     * layout lacks them.
     */
    private void toggleNotesAndPhotosSection(boolean visible) {
        if (mNotesSection != null) {
            mNotesSection.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mPhotosSection != null) {
            mPhotosSection.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Created as a field initializer, so it exists before setNotes or setPhotos passes it to the
     * child fragments; items are cast to INotePhoto because only INotePhoto lists are given to
     * those fragments.
     */
    private NotesPhotosView.OnActionListener mNotesPhotosActionListener = new NotesPhotosView.OnActionListener() {

        @Override
        public void onRemove(DBManageable item, NotesPhotosView view) {
            if (mPresenter != null) {
                mPresenter.onNotePhotoRemoved((INotePhoto) item);
            }
        }

        @Override
        public void onEdit(DBManageable item) {
            if (mPresenter != null) {
                mPresenter.onNotePhotoEdit((INotePhoto) item);
            }
        }

        @Override
        public void onContentClicked(DBManageable item) {
            if (mPresenter != null) {
                mPresenter.onNotePhotoContentClicked((INotePhoto) item);
            }
        }
    };
}
