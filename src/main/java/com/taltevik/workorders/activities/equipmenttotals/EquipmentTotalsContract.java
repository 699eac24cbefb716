/*
 * Contract between the equipment totals screen and its presenter. The view reports refresh
 * requests, settings clicks, saves and interim updates, each carrying three EquipmentTotal values:
 * coverage, harvested quantity and average moisture. The presenter fills the view's values, units,
 * mode, banner and error dialogs back in. Mode switches the labels between partial and total
 * wording.
 */
package com.taltevik.workorders.activities.equipmenttotals;

import android.content.Intent;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.model.EquipmentTotal;
import com.taltevik.workorders.networking.model.Unit;

public interface EquipmentTotalsContract {

    interface Presenter extends BasePresenter {
        void onRefreshRequired();
        /**
         * Takes the same three values as onUpdateValues. The fragment sends onSaveClicked when
         * save is pressed and onUpdateValues on every pause.
         */
        void onSaveClicked(EquipmentTotal coverage, EquipmentTotal harvestedQuantity, EquipmentTotal averageMoisture);
        void onSettingsClicked();
        void onUpdateValues(EquipmentTotal coverage, EquipmentTotal harvestedQuantity, EquipmentTotal averageMoisture);
    }

    interface View extends BaseView<Presenter> {
        void setTitle(int resource);
        void setMode(Mode mode, boolean hasPreviousEquipment);
        void setEquipment(String equipment, boolean hasPreviousEquipment);
        void setCoverage(double value);
        void setCoverageUnit(Unit unit);
        void setHarvestedQuantity(double value);
        void setHarvestedQuantityUnit(Unit unit);
        void setHasMoisture(boolean hasMoisture);
        void setAverageMoisture(double value);
        void onFinish(Intent intent);
        void startActivity(Intent intent);
        void setUpToolbar();
        void hideBanner();

        /**
         * The fragment shows a dialog naming the field, the offending value and its unit, but only
         * for coverage and harvested quantity.
         */
        void showNegativeTotalValuesError(EquipmentTotal.Type type, double value, String unitName);

        void showNegativePartialValuesError(EquipmentTotal.Type type);
    }
    /**
     * Selects the title, field labels and banner text in the fragment's setMode.
     */
    enum Mode {
        Partial,
        Total
    }

}
