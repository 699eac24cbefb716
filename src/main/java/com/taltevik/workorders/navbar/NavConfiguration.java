/*
 * Builds the ordered list of the app's navigation tabs and splits it into the first five, shown on
 * the bar, and the rest, for overflow. load reads previously saved tabs from the default shared
 * preferences and finds activities in this app's own package that answer the VIEW_TAB intent. Each
 * matching meta-data entry becomes a NavTab, and a saved order is copied onto any tab that matches
 * a saved one. load then adds a static add tab if no tab has that name, sorts the list and
 * renumbers it. save writes the current list back under the same key, so the order carries into
 * the next load, and load must run before any getter because mTabs stays null until then.
 */
package com.taltevik.workorders.navbar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.BundleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class NavConfiguration {

    public enum Type {
        Current,
        Default
    }

    /**
     * KEY names the saved Bundle in preferences. KEY_ELEMENTS names the tab list inside that
     * Bundle, and KEY_METADATA is the prefix that marks tab entries in activity meta-data.
     */
    private static final String KEY = "Configuration";
    private static final String KEY_ELEMENTS = "Elements";
    private static final String KEY_METADATA = "nav_tab_config";

    public static final int NUM_ITEMS_ON_NAVBAR = 5;

    /**
     * mSavedTabs is read only to copy orders during discovery. mTabs is the list that every getter
     * and save use.
     */
    private ArrayList<NavTab> mSavedTabs;
    private ArrayList<NavTab> mTabs;

    @Inject
    public NavConfiguration() {
    }

    @Inject
    public void load(Context context){
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if(sharedPreferences.contains(KEY)){
            final Bundle configuration = BundleUtils.RestoreFromPreferences(sharedPreferences, KEY, this.getClass().getClassLoader());
            mSavedTabs = configuration.getParcelableArrayList(KEY_ELEMENTS);
        }

        if(mSavedTabs == null){
            mSavedTabs = new ArrayList<>();
        }

        mTabs = new ArrayList<>();

        discoverTabs(context);

        addStaticTabs(context);

        // Ties on order fall back to name. For example, Assets at order 2, the add tab Add at
        // order 2 and Reports at 999 sort as Add, Assets, Reports.
        Collections.sort(mTabs, (lhs, rhs) -> {
            int result = lhs.order - rhs.order;
            if(result == 0){
                result = lhs.name.compareTo(rhs.name);
            }

            return result;
        });

        // Renumbering to 0..n-1 makes each order equal its list position, which is what save
        // persists. In the example above, the three tabs become 0, 1 and 2.
        for(int i = 0; i < mTabs.size(); ++i){
            mTabs.get(i).order = i;
        }

        Timber.d("loaded navbar elements: " + mTabs.size());
    }

    public void save(Context context){
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        final Bundle configuration = new Bundle();

        configuration.putParcelableArrayList(KEY_ELEMENTS, mTabs);

        BundleUtils.SaveToPreferences(configuration, sharedPreferences, KEY);
    }

    private void discoverTabs(Context context){
        Intent intent = new Intent("com.taltevik.workorders.VIEW_TAB");

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,PackageManager.GET_META_DATA);

        final Context appContext = context;

        for(ResolveInfo elt : activities){
            // Activities from any other package are skipped even when they answer the intent.
            if(!elt.activityInfo.applicationInfo.packageName.contentEquals(appContext.getPackageName())){
                continue;
            }
            List<NavTab> tabs = loadActivityData(context, elt.activityInfo);
            for(NavTab tab : tabs){
                addElement(tab);
            }
        }
    }

    private void addElement(NavTab element){
        if(element != null){
            for(NavTab saved : mSavedTabs){
                // A match needs the same activity name and the very same Class object, and two
                // null classes count as equal. The first match wins.
                if(TextUtils.equals(saved.activityName, element.activityName) && saved.fragmentClass == element.fragmentClass){
                    element.order = saved.order;
                    break;
                }
            }
            mTabs.add(element);
        }
    }

    private List<NavTab> loadActivityData(Context context, ActivityInfo info){
        List<NavTab> tabs = new ArrayList<>();

        if(info == null || info.metaData == null){
            return tabs;
        }

        // One activity can declare several tabs, one per meta-data key that starts with the
        // prefix. Each such key holds the id of a typed array resource.
        for(String key : info.metaData.keySet()){
            if(key.startsWith(KEY_METADATA)){
                try {
                    final TypedArray tabData = context.getResources().obtainTypedArray(info.metaData.getInt(key));
                    final NavTab entry = new NavTab();

                    try {
                        final String className = tabData.getString(MetadataIndex.FRAGMENT_CLASS);
                        // A missing or unloadable class is only logged, and the tab is still added
                        // with a null fragmentClass.
                        if(className != null) {
                            entry.fragmentClass = Class.forName(className);
                        } else {
                            Timber.e("Could not find class for ActivityInfo: %s", info.name);
                        }
                    } catch (ClassNotFoundException exc){
                        Timber.e(exc);
                    }

                    entry.activityName = info.name;
                    entry.name = tabData.getString(MetadataIndex.NAME);
                    entry.title = tabData.getString(MetadataIndex.TITLE);
                    entry.iconSelected = tabData.getResourceId(MetadataIndex.ICON_SELECTED, -1);
                    entry.iconUnselected = tabData.getResourceId(MetadataIndex.ICON_UNSELECTED, -1);
                    // A tab without a declared order gets 999, which sorts it after the tabs that
                    // declare one.
                    entry.order = tabData.getInt(MetadataIndex.ORDER, 999);
                    entry.category = tabData.getString(MetadataIndex.CATEGORY);
                    entry.mixpanelTracker = tabData.getString(MetadataIndex.MIXPANEL_TRACKER);
                    entry.segmentUserClick = tabData.getString(MetadataIndex.SEGMENT_USER_CLICK);

                    Timber.d(entry.toString());

                    tabs.add(entry);

                    tabData.recycle();
                } catch(Resources.NotFoundException exc){
                    Timber.e(exc);
                }
            }
        }

        return tabs;
    }

    private void addStaticTabs(Context context){
        String addTabName = context.getString(R.string.tab_add);

        boolean addTabFound = false;
        for(NavTab tab : mTabs){
            if(TextUtils.equals(addTabName, tab.name)){
                addTabFound = true;
                break;
            }
        }

        // The static add tab has no activity and no fragment, starts at order 2 before sorting,
        // and is flagged as static.
        if(!addTabFound){
            NavTab addDataTab = new NavTab();
            addDataTab.activityName = null;
            addDataTab.fragmentClass = null;
            addDataTab.name = addTabName;
            addDataTab.iconSelected = R.drawable.ic_add_white;
            addDataTab.iconUnselected = R.drawable.ic_add_white;
            addDataTab.order = 2;
            addDataTab.isStaticTab = true;

            mTabs.add(addDataTab);
        }
    }

    public NavTab getTab(int index){
        // Out-of-range indices, negative ones included, return a new blank NavTab instead of
        // throwing.
        return mTabs.size() > index && index >= 0 ? mTabs.get(index) : new NavTab();
    }

    public List<NavTab> getNavbarTabs(){
        final ArrayList<NavTab> tabs = mTabs;

        // The result is a view backed by mTabs, not a copy. It holds at most NUM_ITEMS_ON_NAVBAR
        // tabs, and fewer when the list is shorter.
        return tabs.subList(0, Math.min(NUM_ITEMS_ON_NAVBAR, tabs.size()));
    }

    public List<NavTab> getOverflowTabs(){
        List<NavTab> list = new ArrayList<>();

        // The result is a new list holding the same NavTab objects. It is empty when there are
        // five tabs or fewer.
        if(mTabs.size() > NUM_ITEMS_ON_NAVBAR){
            list.addAll(mTabs.subList(NUM_ITEMS_ON_NAVBAR, mTabs.size()));
        }

        return list;
    }

    /**
     * Positions of each field inside a tab's typed array resource, read by loadActivityData.
     */
    private interface MetadataIndex {
        int FRAGMENT_CLASS = 0;
        int NAME = 1;
        int TITLE = 2;
        int ICON_SELECTED = 3;
        int ICON_UNSELECTED = 4;
        int ORDER = 5;
        int CATEGORY = 6;
        int MIXPANEL_TRACKER = 7;
        int SEGMENT_USER_CLICK = 8;
    }

}
