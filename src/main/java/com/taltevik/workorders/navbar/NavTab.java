/*
 * Holds one navigation tab's description and moves it through a Parcel, which is how
 * NavConfiguration stores the tab list in preferences. writeToParcel and the Parcel constructor
 * must keep the same field order and types. The fragment class is written as its name and looked
 * up again on read.
 */
package com.taltevik.workorders.navbar;

import android.os.Parcel;
import android.os.Parcelable;

import timber.log.Timber;

public class NavTab implements Parcelable {
    public String activityName;
    /**
     * Only the class name crosses a Parcel, so a restored value is null when the name was null or
     * the class cannot be found.
     */
    public Class<?> fragmentClass;
    public String name;
    public String title;
    public int iconSelected;
    public int iconUnselected;
    public int order;
    public String category;
    public boolean enabled;
    /**
     * NavConfiguration sets this for the add tab it creates itself.
     */
    public boolean isStaticTab = false;
    public String mixpanelTracker;
    public String segmentUserClick;

    public NavTab(){
        // A new tab starts enabled, while the Parcel constructor takes the stored value instead.
        enabled = true;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected NavTab(Parcel in){
        activityName = in.readString();
        final String className = in.readString();
        try {
            if (className != null) {
                // A failed lookup is logged at debug level and leaves fragmentClass null, and the
                // remaining fields are still read.
                fragmentClass = Class.forName(className);
            }
        } catch (ClassNotFoundException exc){
            Timber.d(exc);
        }
        name = in.readString();
        title = in.readString();
        iconSelected = in.readInt();
        iconUnselected = in.readInt();
        order = in.readInt();
        category = in.readString();
        // Booleans travel as ints: 1 reads as true and any other value as false.
        enabled = in.readInt() == 1;
        isStaticTab = in.readInt() == 1;
        mixpanelTracker = in.readString();
        segmentUserClick = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityName);
        dest.writeString(fragmentClass != null ? fragmentClass.getName() : null);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeInt(iconSelected);
        dest.writeInt(iconUnselected);
        dest.writeInt(order);
        dest.writeString(category);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(isStaticTab ? 1 : 0);
        dest.writeString(mixpanelTracker);
        dest.writeString(segmentUserClick);
    }

    @Override
    public String toString(){
        return "Tab{" +
                "activityName='" + activityName + '\'' +
                ", fragmentClass=" + fragmentClass +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", iconSelected=" + iconSelected +
                ", iconUnselected=" + iconUnselected +
                ", order=" + order +
                ", category=" + category +
                ", mixpanelTracker=" + mixpanelTracker +
                ". segmentUserClick= " + segmentUserClick +
                '}';
    }

    /**
     * Rebuilds tabs from a Parcel, for example when getParcelableArrayList reads the saved list
     * back.
     */
    public static final Creator<NavTab> CREATOR = new Creator<NavTab>() {
        @Override
        public NavTab createFromParcel(Parcel in) {
            return new NavTab(in);
        }

        @Override
        public NavTab[] newArray(int size) {
            return new NavTab[size];
        }
    };
}
