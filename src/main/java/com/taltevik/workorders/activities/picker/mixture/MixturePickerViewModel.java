/*
 * Picker view model for mixtures. It holds the mixture type and mirrors it into the
 * MixturePickerDAO, so the loader scheme picks the matching catalog. initialize reads the picker
 * kind from the "type" argument. The class also exposes the DAO's current mixture and the
 * MixtureEquality rule that both the picker and the DAO use.
 */
package com.taltevik.workorders.activities.picker.mixture;

import android.os.Bundle;

import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.networking.model.Mixture;

import javax.inject.Inject;

public class MixturePickerViewModel extends PickerViewModel<Mixture> {

    private Mixture.Type mMixtureType;

    @Inject
    MixturePickerViewModel(MixturePickerDAO dao) {
        super(dao);
    }

    @Override
    public synchronized void initialize(Bundle arguments) {
        super.initialize(arguments);

        // A TankMixture picker gives Tank; any other value, including a missing argument that
        // yields null, gives Dry.
        Picker picker = arguments.getParcelable("type");
        Mixture.Type type = picker == Picker.TankMixture ?
                Mixture.Type.Tank : Mixture.Type.Dry;
        setMixtureType(type);
    }

    public Mixture.Type getMixtureType() {
        if (mMixtureType == null) {
            // Thrown if the type is read before initialize or setMixtureType.
            throw new IllegalArgumentException("Mixture type not specified");
        }
        return mMixtureType;
    }

    public void setMixtureType(final Mixture.Type mixtureType) {
        mMixtureType = mixtureType;
        ((MixturePickerDAO) getDAO()).setMixtureType(mMixtureType);
    }

    Mixture getCurrentMixture() {
        return ((MixturePickerDAO) getDAO()).getCurrentMixture();
    }

    /**
     * True when the template's id equals the instance's own id or its parent id, and their mixture
     * products compare equal.
     */
    static boolean MixtureEquality(Mixture mixtureTemplate, Mixture mixtureInstance) {
        return (mixtureTemplate.getId().equals(mixtureInstance.getParentMixtureId()) ||
                mixtureTemplate.getId().equals(mixtureInstance.getId())) &&
                mixtureInstance.compareMixtureProducts(mixtureTemplate);
    }
}
