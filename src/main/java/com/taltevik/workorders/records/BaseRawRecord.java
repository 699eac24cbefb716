/*
 * Wraps a RawRecord as a Base model whose id is set at construction from the wrapped record's work
 * fact set, so repository lookups by id find it.
 */
package com.taltevik.workorders.records;

import com.taltevik.workorders.networking.model.Base;

public class BaseRawRecord extends Base {

    private RawRecord mRawRecord;

    public BaseRawRecord(RawRecord wfs) {
        this.setId(wfs.getWorkFactSet().getId());

        mRawRecord = wfs;
    }

    public RawRecord getRawRecord() {
        return mRawRecord;
    }
}
