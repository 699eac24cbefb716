/*
 * Shows a multi-select list of products and mixtures, grouped under sticky section headers for
 * chemical, fertilizer, dry mix and tank mix inputs, and lets the user tick inputs, clear them all
 * or ask for a new mixture. shouldExclude drops inputs that fail the rate-unit or active checks,
 * and onPostProcess turns the processed items into FlexibleAdapter rows that it hands over in one
 * call. Each row holds a reference to the picker, and its click calls back into it to add or
 * remove a result, clear results or post a CreateMixtureEvent. The Otto bus is registered only
 * between onAttached and onDetached, and within that window the matching Completion event inserts
 * the new mixture into the view model and selects it.
 */
package com.taltevik.workorders.activities.picker.multiinput;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.MultiChoicePicker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputType;
import com.taltevik.workorders.events.CreateMixtureEvent;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.vtl.DividerItemDecoration;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.ExpandableViewHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MultiInputPicker extends MultiChoicePicker<GenericInput>
{
    /**
     * getItemViewType returns these ordinals, so each row class gets its own view type. NoneView and
     * EmptyView inflate the same layout but still count as different types.
     */
    private enum ViewType
    {
        None,
        InputType,
        Input,
        CreateNewMixture,
        Empty
    }

    /**
     * Filled by mFragmentComponent.inject in the constructor; used to post create-mixture requests
     * and to receive their completions.
     */
    @Inject
    Bus mBus;

    /**
     * Created once and kept for the picker's life; each onPostProcess replaces its whole data set.
     */
    private FlexibleAdapter<IFlexible> mAdapter;

    public MultiInputPicker(@NonNull LifecycleOwner lifecycleOwner, ViewModelFactory factory)
    {
        super(lifecycleOwner, factory);
        // Injection has to run before onAttached, which registers on mBus.
        mFragmentComponent.inject(this);
        // Starts empty with no listeners and stable ids turned on; rows only arrive through
        // updateDataSet.
        mAdapter = new FlexibleAdapter<>(new ArrayList<>(), null, true);
        mAdapter.expandItemsAtStartUp();
    }

    @Override
    protected Class<? extends PickerViewModel<GenericInput>> getViewModelClass()
    {
        return MultiInputPickerViewModel.class;
    }

    @Override
    public RecyclerView.Adapter getAdapter()
    {
        return mAdapter;
    }

    @Override
    public void onAttached(Context context)
    {
        super.onAttached(context);
        try
        {
            // Registration is what lets onEventCompletion receive completions; any exception is
            // swallowed, so a failed register leaves the picker unsubscribed without notice.
            mBus.register(this);
        }
        catch(Exception ignored)
        {
        }
    }

    @Override
    public void onDetached(Context context)
    {
        super.onDetached(context);
        try
        {
            // Stops completions from reaching a detached picker; exceptions, such as from
            // unregistering an object that was never registered, are ignored.
            mBus.unregister(this);
        }
        catch(Exception ignored)
        {
        }
    }

    @Override
    public void onRecyclerViewAttached(RecyclerView recyclerView)
    {
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), R.drawable.divider_woda));

        // Sticky headers need a view to draw into: when the list sits in a FrameLayout, a custom
        // sticky-header layout is inflated and layered on top of it; otherwise null is passed and
        // the adapter handles it alone.
        ViewGroup stickyContainer = null;
        if(recyclerView.getParent() instanceof FrameLayout)
        {
            FrameLayout container = (FrameLayout) recyclerView.getParent();
            LayoutInflater inflater = LayoutInflater.from(recyclerView.getContext());
            stickyContainer = (ViewGroup) inflater.inflate(R.layout.layout_custom_sticky_header, container, false);
            container.addView(stickyContainer);
        }
        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true, stickyContainer);
    }

    @Override
    public View createCustomFooter(Context context, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.vtl_footer_button, parent, false);
        Button button = (Button) view.findViewById(R.id.confirm_button);
        button.setText(R.string.next);
        // Next closes the picker and keeps whatever results are chosen at that moment.
        button.setOnClickListener(v -> finish());
        return view;
    }

    /**
     * Builds every row again from the processed list. A search with no matches gives only the
     * EmptyView. Otherwise input rows follow in the list's order, each tied to the header of its
     * category, and when not searching a None row leads and a create-new row is placed for each
     * mixture type.
     */
    @Override
    public void onPostProcess(List<IPicker<GenericInput>.ItemInfo> processedList)
    {
        List<IFlexible> flexibleList = new ArrayList<>();

        // An empty list outside a search still takes the else branch, so the user sees None and
        // both create-new rows.
        if(processedList.isEmpty() && isSearching())
        {
            flexibleList.add(new EmptyView());
        }
        else
        {
            // only visible if not searching
            if(!isSearching())
            {
                flexibleList.add(new NoneView(this));
            }

            // Headers are rebuilt on each call; their equals compares only the InputType, so a new
            // header matches the old one for the same category.
            InputTypeItemView chemicalTypeItem = new InputTypeItemView(InputType.Chemical);
            InputTypeItemView fertilizerTypeItem = new InputTypeItemView(InputType.Fertilizer);
            InputTypeItemView dryMixTypeItem = new InputTypeItemView(InputType.DryMix);
            InputTypeItemView tankMixTypeItem = new InputTypeItemView(InputType.TankMix);

            // List index of the first dry and of the first tank mixture row, -1 while none has
            // been seen; they anchor the create-new rows.
            int dryMixIndex = -1;
            int tankMixIndex = -1;

            for(IPicker<GenericInput>.ItemInfo info : processedList)
            {
                switch(info.item.getInputType())
                {
                    case Product:
                    {
                        Product product = (Product) info.item;
                        // Products that are neither Chemical nor Fertilizer get no row.
                        switch(product.getType())
                        {
                            case Chemical:
                            {
                                flexibleList.add(new InputItemView(chemicalTypeItem, info, this));
                                break;
                            }
                            case Fertilizer:
                            {
                                flexibleList.add(new InputItemView(fertilizerTypeItem, info, this));
                                break;
                            }
                        }
                        break;
                    }
                    case Mixture:
                    {
                        Mixture mixture = (Mixture) info.item;
                        // Mixture types other than Tank and Dry get no row.
                        switch(Mixture.Type.From(mixture))
                        {
                            case Tank:
                            {
                                flexibleList.add(new InputItemView(tankMixTypeItem, info, this));
                                if(tankMixIndex == -1)
                                {
                                    tankMixIndex = flexibleList.size() - 1;
                                }
                                break;
                            }
                            case Dry:
                            {
                                flexibleList.add(new InputItemView(dryMixTypeItem, info, this));
                                if(dryMixIndex == -1)
                                {
                                    dryMixIndex = flexibleList.size() - 1;
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            if(!isSearching())
            {
                // The dry create row goes just before the first dry mixture, else just before the
                // first tank mixture, else at the end. Example: None, chemical, dry, dry, tank
                // gives dryMixIndex 2 and tankMixIndex 4, so the row is inserted at 2.
                int dryMixCreationIndex;
                if(dryMixIndex < 0)
                {
                    dryMixCreationIndex = (tankMixIndex < 0 ? flexibleList.size() : tankMixIndex);
                }
                else
                {
                    dryMixCreationIndex = dryMixIndex;
                }
                flexibleList.add(dryMixCreationIndex, new CreateNewMixtureView(dryMixTypeItem, Mixture.Type.Dry, this));
                // The +1 allows for the dry create row inserted earlier: in the example the first
                // tank row moves from 4 to 5, and the tank create row lands at 5, just before it.
                // With no tank mixtures it is appended last.
                int tankMixCreationIndex = ((tankMixIndex < 0 ? flexibleList.size() : tankMixIndex + 1));
                flexibleList.add(tankMixCreationIndex, new CreateNewMixtureView(tankMixTypeItem, Mixture.Type.Tank, this));
            }
        }

        mAdapter.updateDataSet(flexibleList);
    }

    @Override
    public boolean shouldExclude(GenericInput data)
    {
        // An input is dropped if the base rule excludes it, if it is a product whose rate is not
        // per area, or if it is not flagged active; only products and mixtures can pass the active
        // check.
        return super.shouldExclude(data) || !isValidInput(data) || !isActive(data);
    }

    private boolean isValidInput(GenericInput data)
    {
        switch(data.getInputType())
        {
            case Product:
                // A product's rate must have an area unit as its denominator; mixtures and other
                // input types skip this check.
                return TextUtils.equals(data.getRate().getDenominatorUnit().getType(), SIUnits.Type.AREA.getType());
            default:
                return true;
        }
    }

    private boolean isActive(GenericInput data)
    {
        switch(data.getInputType())
        {
            case Product:
                Product product = (Product) data;
                // A null active flag counts as inactive, and checking for null first keeps the
                // Boolean unboxing from throwing.
                return (product.getActive() != null) && (product.getActive());
            case Mixture:
                Mixture mixture = (Mixture) data;
                return (mixture.getActive() != null) && (mixture.getActive());
            default:
                return false;
        }
    }

    @Override
    public Searchable<GenericInput> getSearchableDescription()
    {
        // Search text is matched against each input's display name.
        return (GenericInput product) -> product.getInputName();
    }

    /**
     * Action of the None row: removes every item the view model lists from the results, then
     * closes the picker.
     */
    private void deselectAll()
    {
        removeResults(getGenericInputs());
        finish();
    }

    /**
     * The created mixture comes back as a CreateMixtureEvent.Completion, handled by
     * onEventCompletion.
     */
    private void onCreateNewMixture(Mixture.Type type)
    {
        mBus.post(new CreateMixtureEvent(type));
    }

    private List<GenericInput> getGenericInputs()
    {
        return getViewModel().getItemsList();
    }

    /**
     * Both casts depend on getViewModelClass returning MultiInputPickerViewModel.
     */
    private List<Mixture> getMixtures()
    {
        return ((MultiInputPickerViewModel) getViewModel()).getMixtures();
    }

    private List<Product> getProducts()
    {
        return ((MultiInputPickerViewModel) getViewModel()).getProducts();
    }

    private void addItem(int index, GenericInput item)
    {
        getViewModel().addItem(index, item);
    }

    /**
     * Inserts the new mixture into the view model's list and selects it. The index counts every
     * product, then steps past mixtures until the first one of the same type, so the new one goes
     * before that mixture. Example: 3 products and mixtures dry, tank, tank; a new tank mixture
     * gets 3, then 4, then stops at the first tank, so it is inserted at 4.
     */
    @Subscribe
    public void onEventCompletion(CreateMixtureEvent.Completion event)
    {
        Mixture.Type type = Mixture.Type.From(event.mixture);
        int newIndex = getProducts().size();
        int count = getGenericInputs().size();

        for(Mixture mixture : getMixtures())
        {
            if(Mixture.Type.From(mixture) == type)
            {
                break;
            }
            newIndex++;
        }

        // No mixture of that type was found, so the index reached the list size: a dry mixture
        // then goes right after the products, a tank mixture at the end. Example: 3 products and
        // mixtures tank, tank; a new dry mixture counts up to 5, which equals the count, so it
        // goes in at 3.
        if(newIndex == count)
        {
            switch(type)
            {
                case Dry:
                    newIndex = getProducts().size();
                    break;
                case Tank:
                    newIndex = count;
                    break;
            }
        }

        addItem(newIndex, event.mixture);
        // Adding it as a result makes the new mixture show up ticked.
        addResult(event.mixture);
    }

    /**
     * Row that clears the selection. Each list holds at most one, so any two NoneViews are equal
     * and share a constant hash, letting a rebuilt row match the old one.
     */
    private static class NoneView extends AbstractFlexibleItem<NoneView.ViewHolder>
    {
        private MultiInputPicker mMultiInputPicker;

        NoneView(@NonNull MultiInputPicker picker)
        {
            mMultiInputPicker = picker;
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter)
        {
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads)
        {
            holder.bindView(mMultiInputPicker);
        }

        @Override
        public int getItemViewType()
        {
            return ViewType.None.ordinal();
        }

        @Override
        public int getLayoutRes()
        {
            return R.layout.vtl_picker_item_view;
        }

        @Override
        public boolean equals(Object o)
        {
            return o instanceof NoneView;
        }

        @Override
        public int hashCode()
        {
            return 0;
        }

        class ViewHolder extends FlexibleViewHolder
        {
            public ViewHolder(View view, FlexibleAdapter adapter)
            {
                super(view, adapter);
            }

            public void bindView(MultiInputPicker picker)
            {
                TextView textView = (TextView) itemView;
                textView.setText(R.string.none);
                textView.setOnClickListener(v -> picker.deselectAll());
            }
        }
    }

    /**
     * Message row, used only when a search finds nothing; its text is disabled so it reads as a
     * notice rather than a choice.
     */
    private static class EmptyView extends AbstractFlexibleItem<EmptyView.ViewHolder>
    {
        EmptyView()
        {
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter)
        {
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads)
        {
            holder.bindView();
        }

        @Override
        public int getItemViewType()
        {
            return ViewType.Empty.ordinal();
        }

        @Override
        public int getLayoutRes()
        {
            return R.layout.vtl_picker_item_view;
        }

        @Override
        public boolean equals(Object o)
        {
            return o instanceof EmptyView;
        }

        @Override
        public int hashCode()
        {
            return 0;
        }

        class ViewHolder extends FlexibleViewHolder
        {
            public ViewHolder(View view, FlexibleAdapter adapter)
            {
                super(view, adapter);
            }

            public void bindView()
            {
                TextView textView = (TextView) itemView;
                textView.setText(R.string.empty_search);
                textView.setEnabled(false);
            }
        }
    }

    /**
     * Section header for one input category; it is marked not selectable so it never counts as a
     * pick, and it is set visible.
     */
    private static class InputTypeItemView extends AbstractHeaderItem<InputTypeItemView.ViewHolder>
    {
        private InputType mInputType;

        InputTypeItemView(@NonNull InputType type)
        {
            mInputType = type;
            setHidden(false);
            setSelectable(false);
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter)
        {
            ViewUtils.setLayoutParams(view);
            // The true argument makes this holder a sticky header.
            return new ViewHolder(view, adapter, true);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads)
        {
            // The label comes from the InputType, translated with the row's context.
            holder.bindView(mInputType.translate(holder.itemView.getContext()));
        }

        @Override
        public int getItemViewType()
        {
            return ViewType.InputType.ordinal();
        }

        @Override
        public int getLayoutRes()
        {
            return R.layout.vtl_picker_category_view;
        }

        @Override
        public boolean equals(Object o)
        {
            return o instanceof InputTypeItemView && mInputType == ((InputTypeItemView) o).mInputType;
        }

        @Override
        public int hashCode()
        {
            return mInputType.hashCode();
        }

        class ViewHolder extends ExpandableViewHolder
        {
            private TextView mTextView;

            public ViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader)
            {
                super(view, adapter, stickyHeader);
                mTextView = (TextView) view;
            }

            public void bindView(String inputType)
            {
                mTextView.setText(inputType);
            }
        }
    }

    /**
     * Row for one input, placed under its category header. Its selected state is copied from
     * info.current when the row is built and does not change while the row exists.
     */
    private static class InputItemView extends AbstractSectionableItem<InputItemView.ViewHolder, InputTypeItemView>
    {
        private GenericInput mItem;
        private boolean mSelected;
        private MultiInputPicker mInputPicker;

        InputItemView(@NonNull InputTypeItemView inputTypeItemView, @NonNull IPicker<GenericInput>.ItemInfo info, @NonNull MultiInputPicker picker)
        {
            super(inputTypeItemView);
            mSelected = info.current;
            mItem = info.item;
            mInputPicker = picker;
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter)
        {
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads)
        {
            holder.bindView(mItem, mSelected);
        }

        @Override
        public int getItemViewType()
        {
            return ViewType.Input.ordinal();
        }

        @Override
        public int getLayoutRes()
        {
            return R.layout.vtl_picker_checkable_two_line_item_view;
        }

        @Override
        public boolean equals(Object o)
        {
            if(o instanceof InputItemView)
            {
                InputItemView inputItemView = (InputItemView) o;
                // Rows are matched by input id, so a rebuilt row for the same input equals the old
                // one even if its selection changed.
                return TextUtils.equals(mItem.getId(), inputItemView.mItem.getId());
            }
            return false;
        }

        @Override
        public int hashCode()
        {
            return TextUtils.isEmpty(mItem.getId()) ? super.hashCode() : mItem.getId().hashCode();
        }

        class ViewHolder extends FlexibleViewHolder
        {
            private TextView mItemView;
            private TextView mItemComponentsView;
            private ImageView mImageView;

            public ViewHolder(View view, FlexibleAdapter adapter)
            {
                super(view, adapter);
                mItemView = view.findViewById(android.R.id.text1);
                mItemComponentsView = view.findViewById(android.R.id.text2);
                mImageView = view.findViewById(android.R.id.icon1);
            }

            public void bindView(@NonNull GenericInput input, boolean selected)
            {
                mItemView.setText(input.getInputName());

                // Components are joined with ", " and the last two characters are cut off, e.g. A
                // and B build "A, B, " and show "A, B". A null or empty list hides the second
                // line.
                List<String> inputComponents = input.getInputComponents(itemView.getContext());
                if(inputComponents != null)
                {
                    StringBuilder stringBuilder = new StringBuilder();

                    for(String component : inputComponents)
                    {
                        stringBuilder.append(component).append(", ");
                    }

                    if(!TextUtils.isEmpty(stringBuilder))
                    {
                        mItemComponentsView.setText(stringBuilder.substring(0, stringBuilder.length() - 2));
                        mItemComponentsView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mItemComponentsView.setVisibility(View.GONE);
                    }
                }
                else
                {
                    mItemComponentsView.setVisibility(View.GONE);
                }

                // The click uses the selected value captured at bind time: an unselected input is
                // added, a selected one removed.
                itemView.setOnClickListener(v -> {
                    if(!selected)
                    {
                        mInputPicker.addResult(input);
                    }
                    else
                    {
                        mInputPicker.removeResult(input);
                    }
                });

                // The icon acts as the check mark and shows only for selected rows.
                mImageView.setVisibility(selected ? View.VISIBLE: View.GONE);
            }
        }
    }

    /**
     * Row that starts creating a mixture of one type, placed in that type's section; onPostProcess
     * adds one per mixture type.
     */
    private static class CreateNewMixtureView extends AbstractSectionableItem<CreateNewMixtureView.ViewHolder, InputTypeItemView>
    {
        private Mixture.Type mType;
        private MultiInputPicker mMultiInputPicker;

        CreateNewMixtureView(@NonNull InputTypeItemView inputTypeItemView, @NonNull Mixture.Type type, @NonNull MultiInputPicker picker)
        {
            super(inputTypeItemView);
            mType = type;
            mMultiInputPicker = picker;
        }

        @Override
        public ViewHolder createViewHolder(View view, FlexibleAdapter adapter)
        {
            ViewUtils.setLayoutParams(view);
            return new ViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads)
        {
            holder.bindView(mType, mMultiInputPicker);
        }

        @Override
        public int getItemViewType()
        {
            return ViewType.CreateNewMixture.ordinal();
        }

        @Override
        public int getLayoutRes()
        {
            return R.layout.vtl_picker_create_new;
        }

        @Override
        public boolean equals(Object o)
        {
            // Equality by mixture type alone, so the dry and tank rows never match each other but
            // do match their own rebuilt copies.
            return o instanceof CreateNewMixtureView && mType == ((CreateNewMixtureView) o).mType;
        }

        @Override
        public int hashCode()
        {
            return mType == null ? super.hashCode() : mType.hashCode();
        }

        class ViewHolder extends FlexibleViewHolder
        {
            public ViewHolder(View view, FlexibleAdapter adapter)
            {
                super(view, adapter);
                ImageView imageView = view.findViewById(android.R.id.icon);
                // The tint is set once per holder, since it does not depend on which row is bound.
                ViewUtils.setImageTint(imageView, R.color.blue3);
            }

            public void bindView(Mixture.Type type, MultiInputPicker picker)
            {
                itemView.setOnClickListener(v -> picker.onCreateNewMixture(type));
            }
        }

    }
}
