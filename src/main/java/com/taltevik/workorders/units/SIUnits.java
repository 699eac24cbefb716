/*
 * Holds unit definitions and a pairwise conversion-factor table, both loaded from JSON assets when
 * the object is built: units sit by id in a concurrent map, and the factors sit in this map
 * itself, keyed from-unit, then to-unit, then factor. Conversions resolve ids to units and
 * multiply by the stored factor, while symbol lookups scan the loaded units by display name.
 * Organization preferences (a JSON array of measurement systems and default area and distance unit
 * ids) decide fallback units, metric use and picker contents. Pickers combine resource-array
 * symbol lists, active category/system filters, disabled ids and the selected unit. Units must be
 * loaded before the table, because table keys resolve through unit symbols.
 */
package com.taltevik.workorders.units;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.R;
import com.taltevik.workorders.exceptions.ConversionException;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.UnitConfig;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.utils.AccountUtils;

import dagger.internal.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The inherited map is the conversion table itself, so clear, get, containsKey and entrySet on
 * this object act on factors, not on the id map.
 */
@Singleton
public class SIUnits extends HashMap<Unit, HashMap<Unit, Double>> {

    /**
     * Tells convertToDefaultDistanceUsingFormatter whether a distance is already in the default
     * unit or is in meters and must be converted first.
     */
    public enum MeasurementUnitCategory {
        DEFAULT_UNIT,
        COMPUTED_UNIT
    }
    /**
     * The strings are matched exactly against Unit.getType() and against active-category keys;
     * note the space in "dry volume".
     */
    public enum Type {
        AREA("area"),
        DENSITY("density"),
        MASS("mass"),
        LENGTH("length"),
        VOLUME("volume"),
        DRY_VOLUME("dry volume"),
        TEMPERATURE("temperature"),
        CUSTOM("custom"),
        NO_TYPE("no_type");

        private String mType;

        Type(String mType) {
            this.mType = mType;
        }

        public String getType() {
            return mType;
        }
    }

    /**
     * Parsing goes by constant name after upper-casing, so "metric" and "Metric" both give METRIC,
     * while any other string gives NO_SYSTEM.
     */
    private enum MeasurementSystem {
        METRIC("metric"),
        IMPERIAL("imperial"),
        BOTH("both"),
        NO_SYSTEM("no_system");

        private String mSystem;

        MeasurementSystem(String mSystem) {
            this.mSystem = mSystem;
        }

        /**
         * Lower-case label, used when building default active categories from the organization's
         * systems.
         */
        private String getString() {
            return this.mSystem;
        }

        /**
         * Only IllegalArgumentException is caught, so the argument must not be null.
         */
        private static MeasurementSystem getMeasurementSystem(String system) {
            try {
                return MeasurementSystem.valueOf(system.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                return NO_SYSTEM;
            }
        }
    }

    /**
     * Symbols are matched against unit display names, ignoring case, through getUnitForSymbol.
     */
    private final static String GAL = "gal";
    private final static String SEC = "sec";
    private final static String HR ="hr";
    private final static String AC = "ac";
    private final static String HA = "ha";
    private final static String MI = "mi";
    private final static String KM = "km";
    private final static String CM = "cm";
    private final static String IN = "in";
    private final static String SQM = "m^2";
    private final static String KG = "kg";
    private final static String LB = "lb";
    private final static String M = "m";

    private static final String CONVERSION_TABLE_JSON_FILE = "conversion_table.json";
    private static final String SI_UNITS_JSON_FILE = "SI_units.json";
    private static final String ENCODING_UTF_8 = "UTF-8";

    /**
     * Filled lazily by getInstance; the constructor does not set it.
     */
    protected static SIUnits sInstance;

    private final Application mContext;

    /**
     * Id to unit; loadUnits replaces its whole contents after each successful read.
     */
    private final ConcurrentHashMap<String, Unit> mUnits;

    @Inject
    public SIUnits(final Context context) {
        // Keeps the application context so this object never holds a shorter-lived one; the cast
        // requires the context's application to be an Application.
        mContext = (Application) context.getApplicationContext();
        mUnits = new ConcurrentHashMap<>();
        reloadUnits();
    }

    private void reloadUnits() {
        // Empties the conversion table first, and units load before the table because
        // loadConversionTable resolves symbols through mUnits; with no units loaded every symbol
        // would map to Unit.NO_UNIT.
        this.clear();
        loadUnits();
        loadConversionTable();
    }

    /**
     * Returns the asset as a UTF-8 string, or null when opening or reading fails or when the read
     * returns no bytes. The buffer is sized by available() and filled by one read call.
     */
    private String loadJsonFromAsset(String filename) {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open(filename);

            int size = is.available();

            byte[] buffer = new byte[size];

            int length = is.read(buffer);
            is.close();

            // An empty asset makes read return 0 or -1, so null is returned and callers skip
            // loading.
            if (length > 0) {
                json = new String(buffer, ENCODING_UTF_8);
            }
        } catch (IOException ex) {
            Timber.d(ex);
            return null;
        }
        return json;
    }

    /**
     * Parses the asset as a JSON array of Unit; when two units share an id, the later one wins. A
     * missing asset leaves the previous units in place, and Gson parse errors are not caught here.
     */
    private void loadUnits() {
        String rawUnits = loadJsonFromAsset(SI_UNITS_JSON_FILE);

        if (rawUnits != null) {
            Gson gson = new GsonBuilder()
                    .create();
            java.lang.reflect.Type listOfUnits = new TypeToken<ArrayList<Unit>>(){}.getType();

            ArrayList<Unit> units = gson.fromJson(rawUnits, listOfUnits);

            // The new map is built completely before mUnits is cleared and refilled.
            HashMap<String, Unit> s2uMap = new HashMap<>();
            for (Unit unit : units) {
                s2uMap.put(unit.getId(), unit);
            }

            mUnits.clear();
            mUnits.putAll(s2uMap);
        }
    }

    /**
     * The asset is an object of objects: outer symbol, then inner symbol, then factor. Given
     * {"kg": {"lb": 2.5}}, the kg unit's row maps the lb unit to 2.5, so convert(4, kg, lb) yields
     * 10. Non-object top-level values are skipped.
     */
    private void loadConversionTable() {
        String rawTable = loadJsonFromAsset(CONVERSION_TABLE_JSON_FILE);

        if (rawTable != null) {
            try {
                JSONObject table = new JSONObject(rawTable);

                Iterator<String> keys = table.keys();
                while(keys.hasNext()) {
                    String keyOuter = keys.next();
                    if (table.get(keyOuter) instanceof JSONObject) {
                        JSONObject outer = (JSONObject) table.get(keyOuter);

                        JSONArray array = outer.names();
                        HashMap<Unit, Double> innerBuilder = new HashMap<>();
                        for (int i = 0; i < array.length(); i++) {
                            String innerKey = array.getString(i);
                            // A non-numeric factor throws JSONException, which ends loading; rows
                            // already put stay in the table.
                            double conversionVal = outer.getDouble(innerKey);
                            // Unknown symbols become Unit.NO_UNIT, so several unknown inner keys
                            // collapse into one entry and the last one read wins.
                            Unit from = getUnitForSymbol(innerKey);
                            innerBuilder.put(from, conversionVal);
                        }

                        // An unknown outer symbol likewise stores its row under Unit.NO_UNIT,
                        // replacing any earlier such row.
                        Unit outerUnit = getUnitForSymbol(keyOuter);
                        put(outerUnit, innerBuilder);
                    }
                }
            } catch (JSONException e) {
                Timber.d(e);
            }
        }
    }

    /**
     * Synchronized lazy lookup through the application's dependency component; the context's
     * application must be a GranularApplication, and the first result is kept in sInstance.
     */
    public static synchronized SIUnits getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = ((GranularApplication)context.getApplicationContext())
                    .getAppComponent()
                    .units();
        }

        return sInstance;
    }

    /**
     * Returns Unit.NO_UNIT instead of null for a null, empty or unknown id.
     */
    public Unit getUnit(final String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return Unit.NO_UNIT;
        }

        return mUnits.containsKey(unitId) ? mUnits.get(unitId): Unit.NO_UNIT;
    }

    /**
     * Linear scan over all loaded units. If two units share a display name, the first one the
     * concurrent map's unordered iteration reaches wins. Every loaded unit needs a non-null
     * display name.
     */
    private Unit getUnitForSymbol(final String symbol) {
        for (Map.Entry<String, Unit> entrySet: mUnits.entrySet()) {
            if (entrySet.getValue().getDisplayName().equalsIgnoreCase(symbol)) {
                return getUnit(entrySet.getKey());
            }
        }
        return Unit.NO_UNIT;
    }

    /**
     * Keeps the order of the symbols and any duplicates, dropping only symbols that resolve to no
     * unit.
     */
    private ArrayList<Unit> getUnitsForSymbols(List<String> symbols) {
        ArrayList<Unit> units = new ArrayList<>();
        for (String symbol : symbols) {
            Unit u = getUnitForSymbol(symbol);
            if (!Unit.NO_UNIT.equals(u)) {
                units.add(u);
            }
        }
        return units;
    }

    /**
     * Empty ids give 0.0 instead of an exception, and equal ids return the value unchanged even
     * when the id is unknown. Otherwise the pair must have a table entry, and the result is value
     * times the factor stored in from's row under to, e.g. 4 with factor 2.5 gives 10. A null
     * value fails on unboxing.
     */
    public double convertOrThrow(Double value, String fromId, String toId) throws ConversionException {
        if (TextUtils.isEmpty(fromId) || TextUtils.isEmpty(toId)) {
            return 0.0;
        }

        if (TextUtils.equals(fromId, toId)) {
            return value;
        }

        if (!isValid(fromId, toId)) {
            throw new ConversionException(fromId, toId);
        }

        Unit from = getUnit(fromId);
        Unit to = getUnit(toId);
        double conversionValue = value * this.get(from).get(to);

        return conversionValue;
    }

    /**
     * Logs a ConversionException and returns 0.0, so a failed conversion looks the same as a true
     * zero to callers.
     */
    public double convert(Double value, String fromId, String toId) {
        try {
            return convertOrThrow(value, fromId, toId);
        } catch (ConversionException e) {
            Timber.e(e);
            return 0.0;
        }
    }

    /**
     * Both units must be non-null, since their ids are read directly.
     */
    public double convert(Double value, Unit from, Unit to) {
        return convert(value, from.getId(), to.getId());
    }

    public double convertOrThrow(Double value, Unit from, Unit to) throws ConversionException {
        return convertOrThrow(value, from.getId(), to.getId());
    }

    /**
     * Unknown ids become Unit.NO_UNIT, so such a pair is valid only if the table loaded a row or
     * entry under Unit.NO_UNIT.
     */
    private boolean isValid(String fromId, String toId) {
        return isValid(getUnit(fromId), getUnit(toId));
    }

    public boolean isValid(Unit from, Unit to) {
        Preconditions.checkNotNull(from, "From Unit cannot be null");
        Preconditions.checkNotNull(to, "To Unit cannot be null");

        // Valid only when from has a row and that row holds to; the table is not searched in
        // reverse or through chains.
        return this.containsKey(from) && this.get(from).containsKey(to);
    }

    // Returns a map of the Unit categories and the corresponding measurement systems which should be considered active.
    private Map<String, Set<MeasurementSystem>> getExtendedActiveCategories(Map<String, Set<MeasurementSystem>> activeCategories) {
        // The copy shares the caller's Set objects, so when both volume and dry volume are
        // present, the caller's sets also gain each other's systems. For {"dry volume": {METRIC}},
        // the result adds "volume": {METRIC}.
        Map<String, Set<MeasurementSystem>> returnMap = new HashMap<>(activeCategories);

        for (Map.Entry<String, Set<MeasurementSystem>> category : activeCategories.entrySet()) {

            // Any usage of Dry Volume Units is also usage of normal Volume Units.
            if (TextUtils.equals(category.getKey(), Type.DRY_VOLUME.getType())) {
                if (!returnMap.containsKey(Type.VOLUME.getType())) {
                    returnMap.put(Type.VOLUME.getType(), new HashSet<MeasurementSystem>());
                }
                returnMap.get(Type.VOLUME.getType()).addAll(category.getValue());
            }

            // Any usage of normal Volume Units is also usage of Dry Volume Units.
            if (TextUtils.equals(category.getKey(), Type.VOLUME.getType())) {
                if (!returnMap.containsKey(Type.DRY_VOLUME.getType())) {
                    returnMap.put(Type.DRY_VOLUME.getType(), new HashSet<MeasurementSystem>());
                }
                returnMap.get(Type.DRY_VOLUME.getType()).addAll(category.getValue());
            }
        }

        return returnMap;
    }

    // Filters the provided units based on the provide categories.
    private List<Unit> filterUnits(List<Unit> units, Map<String, Set<MeasurementSystem>> activeCategories) {
        // Keeps units, in input order, whose type is an active (extended) category key and whose
        // system is in that key's set. An imperial "volume" unit passes when only "dry volume"
        // lists IMPERIAL.
        List<Unit> returnUnits = new ArrayList<>();
        for (Unit unit : units) {
            // The extended map is rebuilt for every unit; the break stops after the first matching
            // category.
            for (Map.Entry<String, Set<MeasurementSystem>> category : getExtendedActiveCategories(activeCategories).entrySet()) {
                if (!returnUnits.contains(unit)) {
                    if (TextUtils.equals(category.getKey(), unit.getType()) &&
                            category.getValue().contains(MeasurementSystem.getMeasurementSystem(unit.getSystem()))) {
                        returnUnits.add(unit);
                        break;
                    }
                }
            }
        }
        return returnUnits;
    }

    // Filters the provided additionalUnits and merges them into initial units.
    private List<Unit> filterAdditionalUnits(List<Unit> initialUnits, List<Unit> additionalUnits, Map<String, Set<MeasurementSystem>> activeCategories) {
        // Initial units keep their order in front, and filtered additional units follow only if
        // not already present by Unit.equals.
        List<Unit> returnUnits = new ArrayList<>(initialUnits);

        List<Unit> filteredAdditionalUnits = filterUnits(additionalUnits, activeCategories);

        for (Unit unit : filteredAdditionalUnits) {
            if (!returnUnits.contains(unit)) {
                returnUnits.add(unit);
            }
        }

        return returnUnits;
    }

    /**
     * Intersection in currentUnits order, using Unit.equals through List.contains.
     */
    private List<Unit> getValidUnits(List<Unit> currentUnits, List<Unit> validUnits) {
        Preconditions.checkNotNull(currentUnits, "current Unit list cannot be null");
        Preconditions.checkNotNull(validUnits, "valid Unit list cannot be null");

        List<Unit> returnUnits = new ArrayList<>();
        for (Unit unit : currentUnits) {
            if (validUnits.contains(unit)) {
                returnUnits.add(unit);
            }
        }

        return returnUnits;
    }


    // Removes units from currentUnits which are in the list of invalidUnitIds
    private List<Unit> removeInvalidUnits(List<Unit> currentUnits, List<String>
            invalidUnitIds) {
        // Matching is by id string, so equal-id units are dropped even if other fields differ.
        Preconditions.checkNotNull(currentUnits, "current Unit list cannot be null");
        Preconditions.checkNotNull(invalidUnitIds, "invalid Unit id list cannot be null");

        List<Unit> returnUnits = new ArrayList<>();
        for (Unit unit : currentUnits) {
            if (!invalidUnitIds.contains(unit.getId())) {
                returnUnits.add(unit);
            }
        }

        return returnUnits;
    }

    /**
     * With no organization systems readable, this returns an empty list.
     */
    private List<Unit> getAllUnitsForOrgMeasurementSystem() {
        Set<MeasurementSystem> orgMs = getOrganizationMeasurementSystems();
        return getAllUnitsForMeasurementSystems(orgMs);
    }

    // Returns a list of all Units which belong to a MeasurementSystem in measurementSystems
    private List<Unit> getAllUnitsForMeasurementSystems(Set<MeasurementSystem> measurementSystems) {
        List<Unit> returnUnits = new ArrayList<>();

        if (measurementSystems.isEmpty()) {
            return returnUnits;
        }

        for (Map.Entry<Unit, HashMap<Unit, Double>> unitEntry : entrySet()) {
            Unit u = unitEntry.getKey();
            if (measurementSystems.contains(MeasurementSystem.getMeasurementSystem(u.getSystem()))) {
                returnUnits.add(u);
            }
        }

        return returnUnits;
    }

    // Returns a list of all Units which belong to a MeasurementSystem in measurementSystems
    // and whose type is one of unitTypes
    private List<Unit> getAllUnitsForMeasurementSystems(Set<MeasurementSystem> measurementSystems, String... unitTypes) {
        List<Unit> returnUnits = new ArrayList<>();

        if (measurementSystems.isEmpty()) {
            return returnUnits;
        }

        List<String> aUnitsSet = Arrays.asList(unitTypes);

        for (Unit u : mUnits.values()) {
            if (measurementSystems.contains(MeasurementSystem.getMeasurementSystem(u.getSystem())) && aUnitsSet.contains(u.getType())) {
                returnUnits.add(u);
            }
        }

        return returnUnits;
    }

    /**
     * True when the numerator's row lacks the denominator or its factor is below 1 (0.5 gives
     * true, 2.0 gives false); false when the numerator has no row at all.
     */
    public boolean compareProductUnits(String numerator, String denominator) {
        Unit nU = getUnit(numerator);
        Unit dU = getUnit(denominator);
        HashMap<Unit, Double> conversionMap = this.get(nU);
        if (conversionMap != null) {
            Double conversionValue = conversionMap.get(dU);
            return conversionValue == null || conversionValue < 1;
        }
        return false;
    }

    /**
     * Symbols used by getFallbackUnit for each type and system.
     */
    private enum FallbackUnits {
        MASS_IMPERIAL(LB),
        MASS_METRIC(KG),
        AREA_IMPERIAL(AC),
        AREA_METRIC(SQM),
        LENGTH_IMPERIAL(MI),
        LENGTH_METRIC(KM);

        String mUnitSymbol;

        FallbackUnits(String type) {
            mUnitSymbol = type;
        }
    }

    /**
     * Imperial is chosen unless the organization's resolved system is exactly METRIC, so mixed or
     * unknown organizations get imperial fallbacks.
     */
    public Unit getFallbackUnit(Type type) {
        boolean useMetric = useMetricSystem();
        return getFallbackUnit(type, useMetric);
    }

    /**
     * Types other than mass, area and length give Unit.NO_UNIT, as does a fallback symbol with no
     * loaded unit.
     */
    public Unit getFallbackUnit(Type type, boolean useMetric) {
        switch (type) {
            case MASS:
                return getUnitForSymbol(useMetric ? FallbackUnits.MASS_METRIC.mUnitSymbol : FallbackUnits.MASS_IMPERIAL.mUnitSymbol);
            case AREA:
                return getUnitForSymbol(useMetric ? FallbackUnits.AREA_METRIC.mUnitSymbol : FallbackUnits.AREA_IMPERIAL.mUnitSymbol);
            case LENGTH:
                return getUnitForSymbol(useMetric ? FallbackUnits.LENGTH_METRIC.mUnitSymbol : FallbackUnits.LENGTH_IMPERIAL.mUnitSymbol);
            default:
                return Unit.NO_UNIT;
        }
    }

    private String getOrganizationDefaultAreaUnitId() {
        // The stored preference comes first; only when it is empty does the content loader supply
        // the id.
        String organizationUnitId = AccountUtils.getPreference(mContext, "default_area_organization_unit_id");
        if (TextUtils.isEmpty(organizationUnitId)) {
            ContentLoader loader = new ContentLoader(mContext);
            organizationUnitId = loader.getOrganizationDefaultAreaUnitId();
        }
        return organizationUnitId;
    }

    private String getOrganizationDefaultDistanceUnitId() {
        String organizationUnitId = AccountUtils.getPreference(mContext, "default_distance_organization_unit_id");
        if (TextUtils.isEmpty(organizationUnitId)) {
            ContentLoader loader = new ContentLoader(mContext);
            organizationUnitId = loader.getOrganizationDefaultDistanceUnitId();
        }
        return organizationUnitId;
    }

    /**
     * Falls back to the "ac" string when the resolved unit's display name is empty.
     */
    public String getOrganizationDefaultAreaUnitSymbol() {
        String displayName = getUnit(getOrganizationDefaultAreaUnitId()).getDisplayName();
        return TextUtils.isEmpty(displayName) ? AC : displayName;
    }

    public Unit getOrganizationDefaultAreaUnit() {
        Unit displayUnit = getUnit(getOrganizationDefaultAreaUnitId());
        // An unresolvable default falls back to whatever unit has the "ac" symbol.
        return Unit.NO_UNIT.equals(displayUnit) ? getUnitForSymbol(AC) : displayUnit;
    }

    /**
     * Treats the input as acres; when the default is also acres, the same id returns the value
     * unchanged, and a pair missing from the table yields 0.0 via convert.
     */
    public double convertToOrganizationDefaultAreaUnit(double areaToConvert) {
        return convert(areaToConvert, getUnitForSymbol(AC), getOrganizationDefaultAreaUnit());
    }

    /**
     * The organization default comes first; a mixed organization also gets the area unit of the
     * other system. With a metric default of ha this gives [ha, ac]; with an imperial default of
     * ac it gives [ac, ha]. A default with neither system adds nothing.
     */
    public List<Unit> getAvailableAreaUnits() {
        // Add the organization default area unit.
        Unit defaultOrgUnit = getOrganizationDefaultAreaUnit();
        List<Unit> units = new ArrayList<Unit>() {{
            add(defaultOrgUnit);
        }};
        // If this is a mixed organization add the other option from the default area units.
        if (isMixedOrganization()) {
            if (MeasurementSystem.getMeasurementSystem(defaultOrgUnit.getSystem()) == MeasurementSystem.METRIC) {
                units.add(getUnitForSymbol(AC));
            } else if (MeasurementSystem.getMeasurementSystem(defaultOrgUnit.getSystem()) == MeasurementSystem.IMPERIAL) {
                units.add(getUnitForSymbol(HA));
            }
        }
        return units;
    }

    /**
     * Scans all loaded units, so length units without a table row are still offered.
     */
    public List<Unit> getAvailableLengthUnits() {
        return getAllUnitsForMeasurementSystems(getOrganizationMeasurementSystems(), Type.LENGTH.getType());
    }

    /**
     * Only a resolved METRIC system gives centimeters; imperial, mixed and unknown organizations
     * all get inches.
     */
    public Unit getDefaultDepthUnit() {
        MeasurementSystem orgMS = getOrganizationMeasurementSystem();
        switch (orgMS) {
            case METRIC:
                return getUnitForSymbol(CM);
            default:
                return getUnitForSymbol(IN);
        }
    }

    /**
     * Reads the "measurement_system" preference as a JSON array of strings. Any exception (missing
     * preference or malformed JSON) stops parsing, keeping entries already added. Unrecognized
     * strings add NO_SYSTEM.
     */
    private Set<MeasurementSystem> getOrganizationMeasurementSystems() {
        Set<MeasurementSystem> organizationMS = new HashSet<>();
        try {
            JSONArray jsonArray = new JSONArray(AccountUtils.getPreference(mContext, "measurement_system"));
            for (int i = 0; i < jsonArray.length(); i++) {
                organizationMS.add(MeasurementSystem.getMeasurementSystem(jsonArray.getString(i)));
            }
        } catch (Exception ex) {
            // Return empty HashSet if EXCEPTION occurs
        }
        return organizationMS;
    }

    /**
     * A single entry is returned as is, so ["both"] gives BOTH. ["metric","imperial"] gives BOTH,
     * ["metric","xyz"] holds METRIC and NO_SYSTEM and gives METRIC, and an empty set gives
     * NO_SYSTEM.
     */
    private MeasurementSystem getOrganizationMeasurementSystem() {
        Set<MeasurementSystem> organizationSet = getOrganizationMeasurementSystems();
        if (organizationSet.size() == 1) {
            return (MeasurementSystem) organizationSet.toArray()[0];
        }

        boolean hasMetric = organizationSet.contains(MeasurementSystem.METRIC);
        boolean hasImperial = organizationSet.contains(MeasurementSystem.IMPERIAL);

        if (hasMetric && hasImperial) {
            return MeasurementSystem.BOTH;
        } else if (hasMetric) {
            return MeasurementSystem.METRIC;
        } else if (hasImperial) {
            return MeasurementSystem.IMPERIAL;
        } else {
            return MeasurementSystem.NO_SYSTEM;
        }
    }

    public boolean isMixedOrganization() {
        return getOrganizationMeasurementSystem() == MeasurementSystem.BOTH;
    }

    public boolean useMetricSystem() {
        switch (getOrganizationMeasurementSystem()) {
            case METRIC:
                return true;
            default:
                return false;
        }
    }

    public String convertToDefaultDistanceUsingFormatter(Double distance, Format format, MeasurementUnitCategory measurementUnitCategory) {
        // Stored or loaded default distance unit first, then km or mi by the metric flag when it
        // does not resolve.
        Unit distanceUnit = getUnit(getOrganizationDefaultDistanceUnitId());
        if (Unit.NO_UNIT.equals(distanceUnit)) {
            distanceUnit = getUnitForSymbol(useMetricSystem() ? KM : MI);
        }

        // A null distance returns only the unit's display name; otherwise the category must be
        // non-null, since switching on a null enum throws.
        if(distance != null) {
            switch (measurementUnitCategory) {
                case DEFAULT_UNIT:
                    // DEFAULT_UNIT formats the distance unchanged. The Unit object itself is
                    // passed as the second format argument, so its string conversion is used
                    // rather than getDisplayName.
                    return mContext.getString(R.string.concat_two_strings, format.format(distance), distanceUnit);
                case COMPUTED_UNIT:
                    // COMPUTED_UNIT reads the distance as meters and converts it first; a missing
                    // m-to-default pair makes convert return 0.0.
                    return mContext.getString(R.string.concat_two_strings,
                            format.format(convert(distance, getUnitForSymbol(M), distanceUnit)),
                            distanceUnit);
            }
        }

        return distanceUnit.getDisplayName();
    }

    /**
     * Each of these symbol lookups returns Unit.NO_UNIT when no loaded unit has that display name.
     */
    public Unit getUnitForGallons() {
        return getUnitForSymbol(GAL);
    }

    public Unit getUnitForSecond() {
        return getUnitForSymbol(SEC);
    }

    public Unit getUnitForHour() {
        return getUnitForSymbol(HR);
    }

    /**
     * Always acres, whatever the organization's system.
     */
    public Unit getDefaultMixAreaUnit() {
        return getUnitForSymbol(AC);
    }

    // Get the units configured from the mix_volume_units resource file
    private List<Unit> getMixVolumeUnits() {
        // Resource symbols that match no loaded unit are dropped by getUnitsForSymbols.
        Resources res = mContext.getResources();
        List<String> configuredUnits =  Arrays.asList(res.getStringArray(R.array.mix_volume_units));
        return getUnitsForSymbols(configuredUnits);
    }

    // Get the units configured from the product_units or seed_units resource file
    private List<Unit> getConfiguredUnits(boolean isSeed) {
        Resources res = mContext.getResources();
        // isSeed selects the seed_units array; otherwise product_units is read.
        List<String> configuredUnits =  Arrays.asList(res.getStringArray(isSeed ? R.array.seed_units : R.array.product_units));
        return getUnitsForSymbols(configuredUnits);
    }

    // Get the units configured from the tank_mix_carrier_units resource file
    public List<Unit> getTankMixCarrierUnits() {
        Resources res = mContext.getResources();
        List<String> configuredUnits =  Arrays.asList(res.getStringArray(R.array.tank_mix_carrier_units));
        return getUnitsForSymbols(configuredUnits);
    }

    // Get the units configured from the tank_dry_mix_product_numerator_units resource file
    public List<Unit> getTankDryMixProductNumeratorUnits() {
        Resources res = mContext.getResources();
        List<String> configuredUnits =  Arrays.asList(res.getStringArray(R.array.tank_dry_mix_product_numerator_units));
        return getUnitsForSymbols(configuredUnits);
    }

    // Get the units configured from the tank_mix_product_denominator_units resource file
    // Add the organization's default area unit to the list
    public List<Unit> getTankMixProductDenominatorUnits() {
        Resources res = mContext.getResources();
        List<String> configuredUnits =  Arrays.asList(res.getStringArray(R.array.tank_mix_product_denominator_units));
        List<Unit> units = getUnitsForSymbols(configuredUnits);
        // Appended last, after the configured symbols, without a check for an equal unit already
        // in the list.
        units.add(getOrganizationDefaultAreaUnit());
        return units;
    }

    // Get the units configured from the dry_mix_product_denominator_units resource file
    // Add the organization's default area unit to the list
    public List<Unit> getDryMixProductDenominatorUnits() {
        Resources res = mContext.getResources();
        List<String> configuredUnits =  Arrays.asList(res.getStringArray(R.array.dry_mix_product_denominator_units));
        List<Unit> units = getUnitsForSymbols(configuredUnits);
        // Appended last, after the configured symbols, without a check for an equal unit already
        // in the list.
        units.add(getOrganizationDefaultAreaUnit());
        return units;
    }

    /**
     * Builds one active category per organization system, all with the given type, and no disabled
     * units. An organization with ["metric"] and type "mass" gives a single ("metric","mass")
     * entry, while an empty system set gives no categories.
     */
    private UnitConfig getDefaultUnitConfigForType(String unitType) {
        UnitConfig unitConfig = new UnitConfig();
        List<UnitConfig.ActiveCategory> defaultActiveCategories = new ArrayList<>();
        for (MeasurementSystem ms : getOrganizationMeasurementSystems()) {
            defaultActiveCategories.add(new UnitConfig.ActiveCategory(ms.getString(), unitType));
        }
        unitConfig.setActiveCategories(defaultActiveCategories);
        unitConfig.setDisabledUnits(new ArrayList<String>());
        return unitConfig;
    }

    // This method builds the unit picker to be presented to the user based on the active and
    // disabled unit configs, also based on the set of supported units for the app as well as
    // the set of units which would be valid given the selected unit.
    public List<Unit> getProductUnitPickerForConfig(UnitConfig unitConfig, Unit selectedUnit) {
        return getUnitPickerForConfig(unitConfig, selectedUnit, null, false);
    }

    public List<Unit> getSeedUnitPickerForConfig(UnitConfig unitConfig, Unit selectedUnit) {
        return getUnitPickerForConfig(unitConfig, selectedUnit, null, true);
    }

    // This method builds the unit picker to be presented to the user based on the active and
    // disabled unit configs, also based on the set of supported units for the app as well as
    // the set of units which would be valid given the selected unit.
    // It also takes an additional set of units to show in the unit picker.
    public List<Unit> getProductUnitPickerForConfig(UnitConfig unitConfig, Unit selectedUnit, Collection<Unit> additionalUnits) {
        return getUnitPickerForConfig(unitConfig, selectedUnit, additionalUnits, false);
    }

    public List<Unit> getSeedUnitPickerForConfig(UnitConfig unitConfig, Unit selectedUnit, Collection<Unit> additionalUnits) {
        return getUnitPickerForConfig(unitConfig, selectedUnit, additionalUnits, true);
    }

    /**
     * Without usable categories and no selected type, the picker is the configured units that have
     * table rows in the organization's systems. Otherwise the categories filter the configured
     * units, and the result is intersected with table-row units of every active system. Additional
     * units are merged, the selected unit is forced in, and disabled ids are removed. If the
     * default config is empty too, the intersection is empty and the picker holds just the
     * selected unit.
     */
    private List<Unit> getUnitPickerForConfig(UnitConfig unitConfig, Unit selectedUnit, Collection<Unit> additionalUnits, boolean isSeed) {
        // Use the default config values, if the selectedUnit is not empty.
        if (unitConfig == null || unitConfig.getActiveCategories().isEmpty()) {
            if (selectedUnit == null || TextUtils.isEmpty(selectedUnit.getType())) {
                return getValidUnits(getConfiguredUnits(isSeed), getAllUnitsForOrgMeasurementSystem());
            }
            unitConfig = getDefaultUnitConfigForType(selectedUnit.getType());
        }

        // Calculate the set of valid Units based on the selected Unit's category.
        Set<MeasurementSystem> activeMSForPicker = new HashSet<>();

        // Map of (categoryType -> HashSet<MeasurementSystem>)
        Map<String, Set<MeasurementSystem>> activeCategories = new HashMap<>();
        // Collects type to systems for filtering, and the union of all systems for the
        // intersection step.
        for (UnitConfig.ActiveCategory category : unitConfig.getActiveCategories()) {
            if (!activeCategories.containsKey(category.getMeasurementType())) {
                activeCategories.put(category.getMeasurementType(), new HashSet<MeasurementSystem>());
            }
            MeasurementSystem ms = MeasurementSystem.getMeasurementSystem(category.getMeasurementSystem());
            activeCategories.get(category.getMeasurementType()).add(ms);
            activeMSForPicker.add(ms);
        }

        // Get the supported units for the current active categories.
        List<Unit> pertUnits = getValidUnits(
                filterUnits(getConfiguredUnits(isSeed), activeCategories),
                getAllUnitsForMeasurementSystems(activeMSForPicker));

        // Merge any additional required units.
        if (additionalUnits != null) {
            // The additional units go through the same category filter but skip the table-row
            // intersection.
            pertUnits = filterAdditionalUnits(pertUnits, new ArrayList<>(additionalUnits), activeCategories);
        }

        // Create a list of the disabled Unit ids.
        List<String> disabledUnitListForPicker = new ArrayList<>(unitConfig.getDisabledUnits());

        // If the selected Unit is not null and the selected Unit id exists, remove from the disabled Unit id list
        if (selectedUnit != null && !TextUtils.isEmpty(selectedUnit.getId())) {
            // The selected unit goes first even when the filters excluded it. Its id is taken off
            // the disabled list so the last step keeps it, but List.remove drops only the first
            // matching id.
            if (!pertUnits.contains(selectedUnit)) {
                pertUnits.add(0, selectedUnit);
            }
            disabledUnitListForPicker.remove(selectedUnit.getId());
        }

        // Remove all the disabled units.
        return removeInvalidUnits(pertUnits, disabledUnitListForPicker);
    }

    /**
     * The configured mix-volume units that have table rows in the organization's systems come
     * after the available area units, which are inserted at the front. A selected unit not already
     * present is appended last, and Unit.NO_UNIT is excluded by reference.
     */
    public List<Unit> getTankMixDenominatorPicker(final Unit selectedUnit) {
        // Get the valid area/volume units for this organization
        List<Unit> units = getValidUnits(getMixVolumeUnits(), getAllUnitsForOrgMeasurementSystem());

        // Insert available area units at the front of the list
        units.addAll(0, getAvailableAreaUnits());

        if (selectedUnit != null && selectedUnit != Unit.NO_UNIT && !units.contains(selectedUnit)) {
            units.add(selectedUnit);
        }

        return units;
    }
}
