/*
 * Contract for a deepEquals check that each implementer defines.
 */
package com.taltevik.workorders.networking.interfaces;

public interface DeepComparable {

    boolean deepEquals(Object obj);

}
