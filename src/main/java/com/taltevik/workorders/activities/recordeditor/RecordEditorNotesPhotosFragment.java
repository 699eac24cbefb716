/*
 * Notes and photos list whose dividers use the divider_woda_padding_left_large drawable, placed at
 * the BEGINNING position, in place of the base class's divider.
 */
package com.taltevik.workorders.activities.recordeditor;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.notesphotos.NotesPhotosFragment;
import com.taltevik.workorders.vtl.DividerItemDecoration;

public class RecordEditorNotesPhotosFragment extends NotesPhotosFragment {

    @Override
    protected DividerItemDecoration getDividerDecorator() {
        return new DividerItemDecoration(mContext, R.drawable.divider_woda_padding_left_large,
                DividerItemDecoration.BEGINNING);
    }
}
