/*
 * Kinds of task input. toString gives lowercase names, and declaration order drives
 * GenericInput.Delegate.COMPARATOR sorting.
 */
package com.taltevik.workorders.networking.vtl.model;

public enum InputType {
    Seed,
    Product,
    Mixture;

    @Override
    public String toString() {
        switch (this) {
            case Seed:
                return "seed";
            case Product:
                return "product";
            case Mixture:
                return"mixture";
        }
        return "";
    }
}
