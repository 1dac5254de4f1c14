/*
 * Builds and serves an in-memory catalogue of measurement units and the factors for converting
 * between them. The one shared instance comes from getInstance, which creates it and calls init on
 * first use. init fills two lists: the units, each with a symbol, a display name and a category,
 * and a table of directed from-to factors. The lookup methods then scan these lists by exact
 * symbol match. Unknown symbols give an empty string, null or 0.0 rather than an exception.
 * isSupported checks a separate static array of symbols, not the built unit list.
 */
package com.belronix.rainbow.compare;

import com.belronix.rainbow.compare.datastructures.FromToFactor;
import com.belronix.rainbow.compare.datastructures.Unit;

import java.util.ArrayList;
import java.util.Comparator;

public class UnitBuilder {
    /**
     * Symbols are the keys for every lookup here and are compared with case-sensitive equals, so
     * "L" and "l" are different units and "mL" must be given exactly.
     */
    private static final String CM3 = "cm3";
    private static final String FT = "ft";
    private static final String FT3 = "ft3";
    /**
     * Some symbols contain spaces and parentheses; they are matched as whole strings, so "fl oz"
     * alone matches nothing.
     */
    private static final String FLOZ_IMPERIAL = "fl oz (Imperial)";
    private static final String FLOZ_US = "fl oz (US)";
    private static final String G = "g";
    private static final String GAL_IMPERIAL = "gal (Imperial)";
    private static final String GAL_US = "gal (US)";
    private static final String INCH3 = "inch3";
    private static final String IN = "in";
    private static final String KG = "kg";
    private static final String KM = "km";
    private static final String L = "L";
    /**
     * Category labels are public so callers can compare against the value getCategory returns;
     * each unit gets exactly one of the four.
     */
    public static final String LENGTH = "Length";
    private static final String M = "m";
    private static final String M3 = "m3";
    private static final String MG = "mg";
    private static final String MCG = "mcg";
    private static final String MILE = "mile";
    public static final String MISC = "Misc";
    private static final String ML = "mL";
    private static final String MM = "mm";
    private static final String OZ = "oz";
    private static final String POUND = "pound";
    private static final String PT_IMPERIAL = "pt (Imperial)";
    private static final String PT_US = "pt (US)";
    private static final String QT_IMPERIAL = "qt (Imperial)";
    private static final String QT_US = "qt (US)";
    private static final String ROLL = "roll";
    private static final String STAR = "";
    private static final String STONE = "stone";
    private static final String TBSP_IMPERIAL = "tbsp (Imperial)";
    private static final String TBSP_US = "tbsp (US)";
    private static final String TSP_IMPERIAL = "tsp (Imperial)";
    private static final String TSP_US = "tsp (US)";
    public static final String VOLUME = "Volume";
    private static final String CM = "cm";
    private static final String CUP_US = "cup (US)";
    private static final String BOTTLE = "bottle";
    public static final String WEIGHT = "Weight";
    private static final String YARD = "yard";
    /**
     * Only isSupported reads this array. It holds the same 37 symbols that init registers, so
     * adding or removing a unit means editing this array, the build calls and the conversion
     * entries together.
     */
    private static String[] supportedUnits = new String[] { YARD, TSP_US,
            TSP_IMPERIAL, TBSP_US, TBSP_IMPERIAL, STONE, STAR, ROLL, QT_US,
            QT_IMPERIAL, PT_US, PT_IMPERIAL, POUND, OZ, MM, ML, MILE, MG, MCG,
            M3, M, L, KM, KG, INCH3, IN, GAL_US, GAL_IMPERIAL, G, FT3, FT,
            FLOZ_US, FLOZ_IMPERIAL, CUP_US, CM3, CM, BOTTLE };


    /**
     * Holds the shared instance; it stays null until the first getInstance call.
     */
    private static UnitBuilder mUnitBuilder;

    /**
     * Directed conversion entries, searched front to back by getConversionFactor. A pair and its
     * reverse are separate rows, and no reverse is ever computed from the other.
     */
    ArrayList<FromToFactor> mConversionTable;
    /**
     * Units in the order init adds them. getCategory, getName and getUnitBySymbol return the first
     * entry whose symbol matches.
     */
    ArrayList<Unit> mSupportedUnits;

    /**
     * The constructor creates neither list, so an instance made directly must call init before
     * build or any lookup, or those calls fail on a null list.
     */
    protected UnitBuilder() {
        mUnitBuilder = null;
    }

    /**
     * On the first call it constructs the instance and then runs init, so callers of getInstance
     * always get filled tables; later calls return the same object.
     */
    public static UnitBuilder getInstance() {
        if (mUnitBuilder == null) {
            mUnitBuilder = new UnitBuilder();
            mUnitBuilder.init();
        }
        return mUnitBuilder;
    }

    /**
     * Each list is built only while its field is still null, so calling init again neither
     * duplicates rows nor resets entries added since.
     */
    public void init() {

        // The units must exist before any lookup by symbol; build relies on this list having just
        // been created.
        if (mSupportedUnits == null) {
            mSupportedUnits = new ArrayList<Unit>();

            // Entries keep this order in the list, which is the order getSupportUnits exposes and
            // the order lookups scan.
            build(STAR, "No Unit", MISC);
            build(BOTTLE, "Bottle", MISC);
            build(CM, "Centimeter", LENGTH);
            build(CM3, "Cubic Centimeter", VOLUME);
            build(CUP_US, "Cup (US)", VOLUME);
            build(FLOZ_IMPERIAL, "Fluid Ounce (Imperial)", VOLUME);
            build(FLOZ_US, "Fluid Ounce (US)", VOLUME);
            build(FT, "Foot", LENGTH);
            build(FT3, "Cubic Foot", VOLUME);
            build(G, "Gram", WEIGHT);
            build(GAL_IMPERIAL, "Gallon (Imperial)", VOLUME);
            build(GAL_US, "Gallon (US)", VOLUME);
            build(IN, "Inch", LENGTH);
            build(INCH3, "Cubic Inch", VOLUME);
            build(KG, "Kilogram", WEIGHT);
            build(KM, "Kilometer", LENGTH);
            build(L, "Liter", VOLUME);
            build(M, "Meter", LENGTH);
            build(M3, "Cubic meter", VOLUME);
            build(MCG, "Microgram", WEIGHT);
            build(MG, "Milligram", WEIGHT);
            build(MILE, "Mile", LENGTH);
            build(ML, "Milliliter", VOLUME);
            build(MM, "Milliter", LENGTH);
            build(OZ, "Ounce", WEIGHT);
            build(POUND, "Pound", WEIGHT);
            build(PT_IMPERIAL, "Pint (Imperial)", VOLUME);
            build(PT_US, "Pint (US)", VOLUME);
            build(QT_IMPERIAL, "Quart (Imperial)", VOLUME);
            build(QT_US, "Quart (US)", VOLUME);
            build(ROLL, "Roll", MISC);
            build(STONE, "Stone", WEIGHT);
            build(TBSP_IMPERIAL, "Tablespoon (Imperial)", VOLUME);
            build(TBSP_US, "Tablespoon (US)", VOLUME);
            build(TSP_IMPERIAL, "Teaspoon (Imperial)", VOLUME);
            build(TSP_US, "Teaspoon (US)", VOLUME);
            build(YARD, "Yard", LENGTH);

        }

        // Each row reads as one from-unit equals factor to-units, as the inline comments below
        // show, e.g. one yard equals 3 feet.
        if (mConversionTable == null) {
            mConversionTable = new ArrayList<FromToFactor>();

            // Volume rows are grouped by source unit. Example: getConversionFactor("tsp (US)",
            // "mL") returns 4.92892, so 2 US teaspoons is 2 × 4.92892 = 9.85784 mL.
            create(TSP_US, TSP_IMPERIAL, 0.832674);
            create(TSP_US, TBSP_US, 0.333333);
            create(TSP_US, TBSP_IMPERIAL, 0.277558);
            create(TSP_US, QT_US, 0.00520833);
            create(TSP_US, QT_IMPERIAL, 0.00433684);
            create(TSP_US, PT_US, 0.0104167);
            create(TSP_US, PT_IMPERIAL, 0.00867369);
            create(TSP_US, ML, 4.92892); 
            create(TSP_US, M3, 4.9289e-6);
            create(TSP_US, L, 0.00492892); 
            create(TSP_US, INCH3, 0.300781);
            create(TSP_US, GAL_US, 0.00130208);
            create(TSP_US, GAL_IMPERIAL, 0.00108421);
            create(TSP_US, FT3, 0.000174063);
            create(TSP_US, FLOZ_US, 0.166667);
            create(TSP_US, FLOZ_IMPERIAL, 0.173474);
            create(TSP_US, CUP_US, 0.0208333);
            create(TSP_US, CM3, 4.9289); 
            create(TSP_IMPERIAL, TSP_US, 1.20095);
            create(TSP_IMPERIAL, TBSP_US, 0.400317);
            create(TSP_IMPERIAL, TBSP_IMPERIAL, 0.333333);
            create(TSP_IMPERIAL, QT_US, 0.00625495);
            create(TSP_IMPERIAL, QT_IMPERIAL, 0.00520833);
            create(TSP_IMPERIAL, PT_US, 0.0125099);
            create(TSP_IMPERIAL, PT_IMPERIAL, 0.0104167);
            create(TSP_IMPERIAL, ML, 5.91939); 
            create(TSP_IMPERIAL, M3, 5.9194e-6);
            create(TSP_IMPERIAL, L, 0.00591939); 
            create(TSP_IMPERIAL, INCH3, 0.361223);
            create(TSP_IMPERIAL, GAL_US, 0.00156374);
            create(TSP_IMPERIAL, GAL_IMPERIAL, 0.00130208);
            create(TSP_IMPERIAL, FT3, 0.000209041);
            create(TSP_IMPERIAL, FLOZ_US, 0.200158);
            create(TSP_IMPERIAL, FLOZ_IMPERIAL, 0.208333);
            create(TSP_IMPERIAL, CUP_US, 0.0250198);
            create(TSP_IMPERIAL, CM3, 5.91939); 
            // The whole number 3 cannot box straight to Double, so this call goes through the int
            // overload of create, which converts it with Double.valueOf.
            create(TBSP_US, TSP_US, 3);
            create(TBSP_US, TSP_IMPERIAL, 2.49802);
            create(TBSP_US, TBSP_IMPERIAL, 0.832674);
            create(TBSP_US, QT_US, 0.015625);
            create(TBSP_US, QT_IMPERIAL, 0.0130105);
            create(TBSP_US, PT_US, 0.03125);
            create(TBSP_US, PT_IMPERIAL, 0.0260211);
            create(TBSP_US, ML, 14.7868); 
            create(TBSP_US, M3, 1.4787e-5);
            create(TBSP_US, L, 0.0147868); 
            create(TBSP_US, INCH3, 0.902344);
            create(TBSP_US, GAL_US, 0.00390625);
            create(TBSP_US, GAL_IMPERIAL, 0.00325263);
            create(TBSP_US, FT3, 0.00052219);
            create(TBSP_US, FLOZ_US, 0.5);
            create(TBSP_US, FLOZ_IMPERIAL, 0.520421);
            create(TBSP_US, CUP_US, 0.0625);
            create(TBSP_US, CM3, 14.7868); 
            create(TBSP_IMPERIAL, TSP_US, 3.60285);
            create(TBSP_IMPERIAL, TSP_IMPERIAL, 3);
            create(TBSP_IMPERIAL, TBSP_US, 1.20095);
            create(TBSP_IMPERIAL, QT_US, 0.0187649);
            create(TBSP_IMPERIAL, QT_IMPERIAL, 0.015625);
            create(TBSP_IMPERIAL, PT_US, 0.0375297);
            create(TBSP_IMPERIAL, PT_IMPERIAL, 0.03125);
            create(TBSP_IMPERIAL, ML, 17.7582); 
            create(TBSP_IMPERIAL, M3, 1.7758e-5);
            create(TBSP_IMPERIAL, L, 0.0177582); 
            create(TBSP_IMPERIAL, INCH3, 1.08367);
            create(TBSP_IMPERIAL, GAL_US, 0.00469121);
            create(TBSP_IMPERIAL, GAL_IMPERIAL, 0.00390625);
            create(TBSP_IMPERIAL, FT3, 0.000627124);
            create(TBSP_IMPERIAL, FLOZ_US, 0.600475);
            create(TBSP_IMPERIAL, FLOZ_IMPERIAL, 0.625);
            create(TBSP_IMPERIAL, CUP_US, 0.0750594);
            create(TBSP_IMPERIAL, CM3, 17.7582); 
            // Example: 2 US quarts to litres is 2 × 0.946353 = 1.892706 L. The opposite direction
            // uses its own row (L to qt (US), 1.05669), not 1 divided by this value.
            create(QT_US, TSP_US, 192);
            create(QT_US, TSP_IMPERIAL, 159.873);
            create(QT_US, TBSP_US, 64);
            create(QT_US, TBSP_IMPERIAL, 53.2911);
            create(QT_US, QT_IMPERIAL, 0.832674);
            create(QT_US, PT_US, 2);
            create(QT_US, PT_IMPERIAL, 1.66535);
            create(QT_US, ML, 946.353); 
            create(QT_US, M3, 0.000946353);
            create(QT_US, L, 0.946353); 
            create(QT_US, INCH3, 57.75);
            create(QT_US, GAL_US, 0.25);
            create(QT_US, GAL_IMPERIAL, 0.208168);
            create(QT_US, FT3, 0.0334201);
            create(QT_US, FLOZ_US, 32);
            create(QT_US, FLOZ_IMPERIAL, 33.307);
            create(QT_US, CUP_US, 4);
            create(QT_US, CM3, 946.353); 
            create(QT_IMPERIAL, TSP_US, 230.582);
            create(QT_IMPERIAL, TSP_IMPERIAL, 192);
            create(QT_IMPERIAL, TBSP_US, 76.8608);
            create(QT_IMPERIAL, TBSP_IMPERIAL, 64);
            // US and Imperial variants of a unit are distinct symbols with their own rows, so a US
            // to Imperial lookup finds this explicit factor rather than treating the two as equal.
            create(QT_IMPERIAL, QT_US, 1.2);
            create(QT_IMPERIAL, PT_US, 2.4);
            create(QT_IMPERIAL, PT_IMPERIAL, 2);
            create(QT_IMPERIAL, ML, 1136.52); 
            create(QT_IMPERIAL, M3, 0.00113652);
            create(QT_IMPERIAL, L, 1.13652); 
            create(QT_IMPERIAL, INCH3, 69.3549);
            create(QT_IMPERIAL, GAL_US, 0.3);
            create(QT_IMPERIAL, GAL_IMPERIAL, 0.25);
            create(QT_IMPERIAL, FT3, 0.04);
            create(QT_IMPERIAL, FLOZ_US, 38.4304);
            create(QT_IMPERIAL, FLOZ_IMPERIAL, 40);
            create(QT_IMPERIAL, CUP_US, 4.8038);
            create(QT_IMPERIAL, CM3, 1136.52); 
            create(PT_US, TSP_US, 96);
            create(PT_US, TSP_IMPERIAL, 79.9367);
            create(PT_US, TBSP_US, 32);
            create(PT_US, TBSP_IMPERIAL, 26.6456);
            create(PT_US, QT_US, 0.5);
            create(PT_US, QT_IMPERIAL, 0.416337);
            create(PT_US, PT_IMPERIAL, 0.832674);
            create(PT_US, ML, 473.176); 
            create(PT_US, M3, 0.000473176);
            create(PT_US, L, 0.473176); 
            create(PT_US, INCH3, 28.875);
            create(PT_US, GAL_US, 0.125);
            create(PT_US, GAL_IMPERIAL, 0.104084);
            create(PT_US, FT3, 0.0167101);
            create(PT_US, FLOZ_US, 16);
            create(PT_US, FLOZ_IMPERIAL, 16.6535);
            create(PT_US, CUP_US, 2);
            create(PT_US, CM3, 473.176); 
            create(PT_IMPERIAL, TSP_US, 115.291);
            create(PT_IMPERIAL, TSP_IMPERIAL, 96);
            create(PT_IMPERIAL, TBSP_US, 38.4304);
            create(PT_IMPERIAL, TBSP_IMPERIAL, 32);
            create(PT_IMPERIAL, QT_US, 0.6);
            create(PT_IMPERIAL, QT_IMPERIAL, 0.5);
            create(PT_IMPERIAL, PT_US, 1.2);
            create(PT_IMPERIAL, ML, 568.261); 
            create(PT_IMPERIAL, M3, 0.000568261);
            create(PT_IMPERIAL, L, 0.568261); 
            create(PT_IMPERIAL, INCH3, 34.6774);
            create(PT_IMPERIAL, GAL_US, 0.150119);
            create(PT_IMPERIAL, GAL_IMPERIAL, 0.125);
            create(PT_IMPERIAL, FT3, 0.02);
            create(PT_IMPERIAL, FLOZ_US, 19.2152);
            create(PT_IMPERIAL, FLOZ_IMPERIAL, 20);
            create(PT_IMPERIAL, CUP_US, 2.4019);
            create(PT_IMPERIAL, CM3, 568.261); 
            create(ML, TSP_US, 0.202884);
            create(ML, TSP_IMPERIAL, 0.168936);
            create(ML, TBSP_US, 0.067628);
            create(ML, TBSP_IMPERIAL, 0.0563121);
            create(ML, QT_US, 0.00105669);
            create(ML, QT_IMPERIAL, 0.000879877);
            create(ML, PT_US, 0.00211338);
            create(ML, PT_IMPERIAL, 0.00175975);
            // mL and cm3 are separate symbols, so this factor of 1 is still needed; only identical
            // symbols get 1.0 without a table row.
            create(ML, CM3, 1); //1 mL = 1 cm3
            create(ML, M3, 1e-6); //1 mL = 1x10^-6 m3
            create(ML, L, 1e-3); //1 mL = 1x10^-3 L
            create(ML, INCH3, 0.0610237);
            create(ML, GAL_US, 0.000264172);
            create(ML, GAL_IMPERIAL, 0.000219969);
            create(ML, FT3, 0.000035315);
            create(ML, FLOZ_US, 0.033814);
            create(ML, FLOZ_IMPERIAL, 0.0351951);
            create(ML, CUP_US, 0.00422675);
            // Factors from m3 are large because the source unit is large, e.g. 0.002 m3 × 202884 =
            // 405.768 US teaspoons.
            create(M3, TSP_US, 202884); 
            create(M3, TSP_IMPERIAL, 168936); 
            create(M3, TBSP_US, 67628); 
            create(M3, TBSP_IMPERIAL, 56312.1); 
            create(M3, QT_US, 1056.69); 
            create(M3, QT_IMPERIAL, 879.877); 
            create(M3, PT_US, 2113.38); 
            create(M3, PT_IMPERIAL, 1759.75); 
            create(M3, ML, 1e6); //1 m3 = 1x10^6 mL
            create(M3, L, 1000); //1 m3 = 1x10^3L
            create(M3, INCH3, 61023.7); 
            create(M3, GAL_US, 264.172); 
            create(M3, GAL_IMPERIAL, 219.969); 
            create(M3, FT3, 35.3147); 
            create(M3, FLOZ_US, 33814); 
            create(M3, FLOZ_IMPERIAL, 35195.1); 
            create(M3, CUP_US, 4226.75); 
            create(M3, CM3, 1e6); //1 m3 = 1x10^6 cm3
            create(L, TSP_US, 202.884); 
            create(L, TSP_IMPERIAL, 168.936); 
            create(L, TBSP_US, 67.628); 
            create(L, TBSP_IMPERIAL, 56.3121); 
            create(L, QT_US, 1.05669); 
            create(L, QT_IMPERIAL, 0.879877); 
            create(L, PT_US, 2.11338); 
            create(L, PT_IMPERIAL, 1.75975); 
            create(L, ML, 1000); //1 L = 1x10^3 mL
            create(L, M3, 1e-3); //1 L = 1x10-3 m3
            create(L, INCH3, 61.0237); 
            create(L, GAL_US, 0.264172); 
            create(L, GAL_IMPERIAL, 0.219969); 
            create(L, FT3, 0.0353147); 
            create(L, FLOZ_US, 33.814); 
            create(L, FLOZ_IMPERIAL, 35.1951); 
            create(L, CUP_US, 4.22675); 
            create(L, CM3, 1000); //1 L = 1x10^3 cm3
            create(INCH3, TSP_US, 3.32468); 
            create(INCH3, TSP_IMPERIAL, 2.76837); 
            create(INCH3, TBSP_US, 1.10823); 
            create(INCH3, TBSP_IMPERIAL, 0.92279); 
            create(INCH3, QT_US, 0.017316); 
            create(INCH3, QT_IMPERIAL, 0.0144186); 
            create(INCH3, PT_US, 0.034632); 
            create(INCH3, PT_IMPERIAL, 0.0288372); 
            create(INCH3, ML, 16.3871); 
            create(INCH3, M3, 1.6387e-5);
            create(INCH3, L, 0.0163871); 
            create(INCH3, GAL_US, 0.004329); 
            create(INCH3, GAL_IMPERIAL, 0.00360465); 
            create(INCH3, FT3, 0.000578704); 
            create(INCH3, FLOZ_US, 0.554113); 
            create(INCH3, FLOZ_IMPERIAL, 0.576744); 
            create(INCH3, CUP_US, 0.0692641); 
            create(INCH3, CM3, 16.3871); 
            // Example: 3 US gallons is 3 × 231 = 693 inch3; 231 is an int literal and so also
            // passes through the int overload.
            create(GAL_US, TSP_US, 768); 
            create(GAL_US, TSP_IMPERIAL, 639.494); 
            create(GAL_US, TBSP_US, 256); 
            create(GAL_US, TBSP_IMPERIAL, 213.165); 
            create(GAL_US, QT_US, 4); 
            create(GAL_US, QT_IMPERIAL, 3.3307); 
            create(GAL_US, PT_US, 8); 
            create(GAL_US, PT_IMPERIAL, 6.66139); 
            create(GAL_US, ML, 3785.41); 
            create(GAL_US, M3, 0.00378541); 
            create(GAL_US, L, 3.78541); 
            create(GAL_US, INCH3, 231); 
            create(GAL_US, GAL_IMPERIAL, 0.832674); 
            create(GAL_US, FT3, 0.133681); 
            create(GAL_US, FLOZ_US, 128); 
            create(GAL_US, FLOZ_IMPERIAL, 133.228); 
            create(GAL_US, CUP_US, 16); 
            create(GAL_US, CM3, 3785.41);
            create(GAL_IMPERIAL, TSP_US, 922.33); 
            create(GAL_IMPERIAL, TSP_IMPERIAL, 768); 
            create(GAL_IMPERIAL, TBSP_US, 307.443); 
            create(GAL_IMPERIAL, TBSP_IMPERIAL, 256); 
            create(GAL_IMPERIAL, QT_US, 4.8038); 
            create(GAL_IMPERIAL, QT_IMPERIAL, 4); 
            create(GAL_IMPERIAL, PT_US, 9.6076); 
            create(GAL_IMPERIAL, PT_IMPERIAL, 8); 
            create(GAL_IMPERIAL, ML, 4546.09); 
            create(GAL_IMPERIAL, M3, 0.00454609); 
            create(GAL_IMPERIAL, L, 4.54609); 
            create(GAL_IMPERIAL, INCH3, 277.42); 
            create(GAL_IMPERIAL, GAL_US, 1.2); 
            create(GAL_IMPERIAL, FT3, 0.160544); 
            create(GAL_IMPERIAL, FLOZ_US, 153.722); 
            create(GAL_IMPERIAL, FLOZ_IMPERIAL, 160); 
            create(GAL_IMPERIAL, CUP_US, 19.2152); 
            create(GAL_IMPERIAL, CM3, 4546.09);
            // Example: 2 ft3 × 1728 = 3456 inch3, the reverse of the inch3 to ft3 row 0.000578704.
            create(FT3, TSP_US, 5745.04); 
            create(FT3, TSP_IMPERIAL, 4783.74); 
            create(FT3, TBSP_US, 1915.01); 
            create(FT3, TBSP_IMPERIAL, 1594.58); 
            create(FT3, QT_US, 29.9221); 
            create(FT3, QT_IMPERIAL, 24.9153); 
            create(FT3, PT_US, 59.8442); 
            create(FT3, PT_IMPERIAL, 49.8307); 
            create(FT3, ML, 28316.8); 
            create(FT3, M3, 0.0283168); 
            create(FT3, L, 28.3168); 
            create(FT3, INCH3, 1728); 
            create(FT3, GAL_US, 7.48052); 
            create(FT3, GAL_IMPERIAL, 6.22883); 
            create(FT3, FLOZ_US, 957.506); 
            create(FT3, FLOZ_IMPERIAL, 996.613); 
            create(FT3, CUP_US, 119.688); 
            create(FT3, CM3, 28316.8); //1 ft3 = 28316.8 cm3
            create(FLOZ_US, TSP_US, 6);
            create(FLOZ_US, TSP_IMPERIAL, 4.99604);
            create(FLOZ_US, TBSP_US, 2);
            create(FLOZ_US, TBSP_IMPERIAL, 1.66535);
            create(FLOZ_US, QT_US, 0.03125);
            create(FLOZ_US, QT_IMPERIAL, 0.0260211);
            create(FLOZ_US, PT_US, 0.0625);
            create(FLOZ_US, PT_IMPERIAL, 0.0520421);
            create(FLOZ_US, ML, 29.5735);
            create(FLOZ_US, M3, 2.9574e-5);
            create(FLOZ_US, L, 0.0295735);
            create(FLOZ_US, INCH3, 1.80469);
            create(FLOZ_US, GAL_US, 0.0078125);
            create(FLOZ_US, GAL_IMPERIAL, 0.00650526);
            create(FLOZ_US, FT3, 0.00104438);
            create(FLOZ_US, FLOZ_IMPERIAL, 1.04084);
            create(FLOZ_US, CUP_US, 0.125);
            create(FLOZ_US, CM3, 29.5735);
            create(FLOZ_IMPERIAL, TSP_US, 5.76456);
            create(FLOZ_IMPERIAL, TSP_IMPERIAL, 4.8);
            create(FLOZ_IMPERIAL, TBSP_US, 1.92152);
            create(FLOZ_IMPERIAL, TBSP_IMPERIAL, 1.6);
            create(FLOZ_IMPERIAL, QT_US, 0.0300238);
            create(FLOZ_IMPERIAL, QT_IMPERIAL, 0.025);
            create(FLOZ_IMPERIAL, PT_US, 0.0600475);
            create(FLOZ_IMPERIAL, PT_IMPERIAL, 0.05);
            create(FLOZ_IMPERIAL, ML, 28.4131);
            create(FLOZ_IMPERIAL, M3, 2.8413e-5);
            create(FLOZ_IMPERIAL, L, 0.0284131);
            create(FLOZ_IMPERIAL, INCH3, 1.73387);
            create(FLOZ_IMPERIAL, GAL_US, 0.00750594);
            create(FLOZ_IMPERIAL, GAL_IMPERIAL, 0.00625);
            create(FLOZ_IMPERIAL, FT3, 0.001);
            create(FLOZ_IMPERIAL, FLOZ_US, 0.96076);
            create(FLOZ_IMPERIAL, CUP_US, 0.12);
            create(FLOZ_IMPERIAL, CM3, 28.4131);
            create(CUP_US, TSP_US, 48);
            create(CUP_US, TSP_IMPERIAL, 39.9683);
            create(CUP_US, TBSP_US, 16);
            create(CUP_US, TBSP_IMPERIAL, 13.3228);
            create(CUP_US, QT_US, 0.25);
            create(CUP_US, QT_IMPERIAL, 0.208168);
            create(CUP_US, PT_US, 0.5);
            create(CUP_US, PT_IMPERIAL, 0.416337);
            create(CUP_US, ML, 236.588);
            create(CUP_US, M3, 0.000236588);
            create(CUP_US, L, 0.236588);
            create(CUP_US, INCH3, 14.4375);
            create(CUP_US, GAL_US, 0.0625);
            create(CUP_US, GAL_IMPERIAL, 0.0520421);
            create(CUP_US, FT3, 0.00835503);
            create(CUP_US, FLOZ_US, 8);
            create(CUP_US, FLOZ_IMPERIAL, 8.32674);
            create(CUP_US, CM3, 236.588);
            create(CM3, TSP_US, 0.202884); 
            create(CM3, TSP_IMPERIAL, 0.168936); 
            create(CM3, TBSP_US, 0.067628); 
            create(CM3, TBSP_IMPERIAL, 0.0563121); 
            create(CM3, QT_US, 0.00105669); 
            create(CM3, QT_IMPERIAL, 0.000879877); 
            create(CM3, PT_US, 0.00211338); 
            create(CM3, PT_IMPERIAL, 0.00175975); 
            create(CM3, ML, 1); //1 cm3 = 1 mL
            create(CM3, M3, 1e-6); //1 cm3 = 1x10^-6 m3
            create(CM3, L, 1e-3); //1 cm3 = 1x10^-3 L
            create(CM3, INCH3, 0.0610237); 
            create(CM3, GAL_US, 0.000264172); 
            create(CM3, GAL_IMPERIAL, 0.000219969); 
            create(CM3, FT3, 0.000035315); 
            create(CM3, FLOZ_US, 0.033814); 
            create(CM3, FLOZ_IMPERIAL, 0.0351951); 
            create(CM3, CUP_US, 0.00422675); 
            // Weight rows only link weight units to each other. No row crosses categories, so a
            // request such as g to mL finds nothing and returns 0.0.
            create(G, KG, 1E-3);//1g = 1e-3 kg
            create(G, MCG, 1E6); //1g = 1x10^6 mcg
            create(G, MG, 1e3); //1g = 1x10^3 mg
            create(G, OZ, 0.035274); 
            create(G, POUND, 2.20462E-3); 
            create(G, STONE, 157.473E-6); 
            create(KG, G, 1e3);//1 kg = 1e3 g
            create(KG, MCG, 1E9); //1 kg = 1x10^9 mcg
            create(KG, MG, 1E6); //1 kg = 1x10^6 mg
            create(KG, OZ, 35.274); 
            create(KG, POUND, 2.20462); 
            create(KG, STONE, 157.473E-3); 
            create(MCG, G, 1E-6);//1mcg = 1x10^-6 g
            create(MCG, KG, 1E-9); //1 mcg = 1x10^-9 kg
            create(MCG, MG, 1E-3); //1 mcg = 1x10^-3 mg
            create(MCG, OZ, 35.274E-9); 
            create(MCG, POUND, 2.2046E-9); 
            create(MCG, STONE, 157.47E-12); 
            create(MG, G, 1e-3);//1 mg = 1e-3 g
            create(MG, KG, 1e-6); //1 mg = 1x10^-6 kg
            create(MG, MCG, 1e3); //1 mg = 1x10^3 mcg
            create(MG, OZ, 35.274E-6); 
            create(MG, POUND, 2.2046E-6); 
            create(MG, STONE, 157.47E-9); 
            // Example: 8 oz × 28.3495 = 226.796 g; the reverse g to oz row uses 0.035274.
            create(OZ, G, 28.3495); 
            create(OZ, KG, 28.3495E-3); 
            create(OZ, MCG, 2.835E7); 
            create(OZ, MG, 28.3495E3); 
            create(OZ, POUND, 0.0625); 
            create(OZ, STONE, 4.46429E-3); 
            create(POUND, G, 453.592); 
            create(POUND, KG, 0.453592); 
            create(POUND, MCG, 0.4536E9); 
            create(POUND, MG, 453.592E3); 
            create(POUND, OZ, 16); 
            create(POUND, STONE, 0.0714286); 
            // Example: 2 stone × 14 = 28 pounds, and 2 × 6.35029 = 12.70058 kg.
            create(STONE, G, 6350.29); 
            create(STONE, KG, 6.35029); 
            create(STONE, MCG, 6.35E9); 
            create(STONE, MG, 6.35E6); 
            create(STONE, OZ, 224); 
            create(STONE, POUND, 14); 
            // Length rows start here. Arguments such as 1000d/100d are double expressions
            // evaluated before the call, giving 10.0 for cm to mm and 0.01 for cm to m.
            create(CM, YARD, 0.0109361);//1cm = 1/91.44 yard
            create(CM, MM, 1000d/100d);//1cm = 1000mm/100cm
            create(CM, MILE, 6.2137e-6);//1cm = (1/91.44)/1760 miles
            create(CM, M, 1d/100d);//1cm = 1/100 meters
            create(CM, KM, 1e-5);//1cm = 1/100000 km
            create(CM, IN, 0.393701);//1cm = 1/2.54 inches
            create(CM, FT, 0.0328084);//1cm = ((1/2.54)inch * 1/12) ft
            create(YARD, MM, 914.4);//1 yard = 36 inches = 36(2.54 cm) = 91.44 cm = 914.4 mm
            create(YARD, MILE, 0.000568182);//1 yard = 1/1760 miles
            create(YARD, M, 0.9144);//1 yard = 91.44cm/(cm/m)
            create(YARD, KM, 0.0009144);//1 yard = 91.44cm/(cm/m)/(m/km)
            create(YARD, IN, 36);//1 yard = 36 inch
            create(YARD, FT, 3);//1 yard = 3 feet
            create(YARD, CM, 91.44);//1 yard = 91.44cm
            create(MM, YARD, 0.00109361);//1mm = 1/914.4 yard
            create(MM, MILE, 6.2137e-7);//1mm = 1/(914.4*1760) mile
            create(MM, M, 1d/1000d);//1mm = 1/1000m
            create(MM, KM, 1d/1000000d);//1mm = 1/1000000km
            create(MM, IN, 0.0393701);//1mm = 1/25.4 inches
            create(MM, FT, 0.00328084);//1mm = 1/304.8 feet
            create(MM, CM, 1d/10d);//1 mm = 1/10 centimeters
            create(MILE, YARD, 1760);//1 mile = 1760 yard
            create(MILE, MM, 1.609E6);//1 mile = 1760 yard * 91.44 cm/yard * 10 mm/cm
            create(MILE, M, 1609.34);
            create(MILE, KM, 1.60934);
            // 1760*36 is int arithmetic yielding 63360, so this uses the int overload; likewise
            // 1760*3 gives 5280 on the next line.
            create(MILE, IN, 1760*36);//1 mile = 1760 yard = 1760 yard * (36inch/yard)
            create(MILE, FT, 1760*3);//1mile = 1760 yard = 1760 yard * 3 ft/yard
            create(MILE, CM, 160934.0);
            // Example: 5 m × 1.09361 = 5.46805 yards.
            create(M, YARD, 1.09361);//1 m = 100cm/91.44cm/yard
            create(M, MM, 1000.0);//1 m = 1000 mm
            create(M, MILE, 0.000621371);//1 m = 100cm/91.44cm/yard/1760yard/mile
            create(M, KM, 1d/1000d);//1m = 1/1000km
            create(M, IN, 39.3701);//1m = (100cm/m)*(1/2.54inch/cm)
            create(M, FT, 3.28084);
            create(M, CM, 100d);//1m = 100cm/m
            create(KM, YARD, 1093.61);//1 km = (1000 m/km)*(100cm/m)/(91.44cm/yard)
            create(KM, MM, 1E6);//1km = 10^6 mm
            create(KM, MILE, 0.621371);//1 km = (1000 m/km)*(100cm/m)/(91.44cm/yard)/(1760yard/mile)
            create(KM, M, 1000.0);//1km = 1000 m
            create(KM, IN, 39370.1);
            create(KM, FT, 3280.84);
            create(KM, CM, 100000.0);//1 km = 10^5 cm
            // Example: 18 inches × 0.0277778 ≈ 0.5 yard; the rounded factor means results are
            // close to, but not exactly, the exact fraction.
            create(IN, YARD, 0.0277778);//1 inch = 1/36 yard
            create(IN, MM, 25.4);//1 inch = 25.4 mm
            create(IN, MILE, 1.5783e-5);//1 inch = 1/(36 * 1760) mile
            create(IN, M, 0.0254);//1 inch = 2.54cm/inch*(1m/100cm)
            create(IN, KM, 2.54e-5);//1 inch = 2.54cm/inch*(1m/100cm)*(1km/1000m)
            create(IN, FT, 0.0833333);//1 inch = 1/12 ft
            create(IN, CM, 2.54);//1 inch = 2.54 cm
            create(FT, YARD, 0.333333);//1 foot = 1/3 yard
            create(FT, MM, 304.8);//1 foot = 12 inch/foot * (2.54)cm/inch * (10mm/cm)
            create(FT, MILE, 0.000189394);//1 foot = 1/3 yard * 1/1760 mile/yard
            create(FT, M, 0.3048);//1 foot = 1/3 (91.44cm)/yard * (1m/100cm)
            create(FT, KM, 0.0003048);
            create(FT, IN, 12);//1foot = 12 inches
            create(FT, CM, 30.48);//1 foot = 30.48 cm

            //generic items
            create(STAR, BOTTLE, 1);//1 bottle = 1 star
            // Each pair among the three Misc units gets a factor of 1 in both directions, so
            // counts of these items convert one to one.
            create(STAR, ROLL, 1);//1 Roll = 1 star
            create(BOTTLE, STAR, 1);//1 star = 1 bottle
            create(BOTTLE, ROLL, 1);//1 Roll = 1 bottle
            create(ROLL, STAR, 1);//1 star = 1 Roll
            create(ROLL, BOTTLE, 1);//1 bottle = 1 Roll
        }
    }

    /**
     * Returns the builder's own list object, so adding to or removing from it changes what the
     * lookup methods find.
     */
    public ArrayList<Unit> getSupportUnits() {
        return mSupportedUnits;
    }

    public ArrayList<Unit> getSortedSupportUnits() {
        ArrayList<Unit> listToReturn = new ArrayList<Unit>(mSupportedUnits);
        return listToReturn;
    }

    /**
     * Determines whether a unit symbol (e.g. cm) is supported or not.
     * 
     * @param unit the unit symbol to check
     * @return The application supports this unit symbol
     */
    public boolean isSupported(String unit) {
        // Scans the static symbol array rather than mSupportedUnits; a null or unknown unit
        // matches no entry and gives false.
        boolean supported = false;
        for (String currentUnit : supportedUnits) {
            // currentUnit is the receiver, so a null argument is simply unequal and causes no
            // exception.
            if (currentUnit.equals(unit)) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    /**
     * Appends with no duplicate check; if a symbol is added twice, lookups by symbol keep
     * returning the earlier entry.
     */
    public void build(String symbol, String name, String category) {
        Unit newUnit = new Unit(symbol, name, category);
        mSupportedUnits.add(newUnit);
    }

    /**
     * Appends one directed row; the from and to symbols are not checked against the unit list, so
     * a mistyped symbol adds a row no valid lookup will reach.
     */
    private void create(String from, String to, Double factor) {
        FromToFactor temp = new FromToFactor(from, to, factor);
        mConversionTable.add(temp);
    }

    /**
     * Lets whole-number factors be passed, since Java will not widen an int and then box it into a
     * Double.
     */
    private void create(String from, String to, int factor) {
        create(from, to, Double.valueOf(factor));
    }

    /**
     * Returns the factor to multiply a value in from by to get the value in to, or 0.0 when no row
     * matches, such as across categories or for an unknown symbol. Callers see 0.0 rather than an
     * error. Example: ("kg", "pound") returns 2.20462, so 5 kg gives 11.0231 pounds.
     */
    public double getConversionFactor(String from, String to) {
        double result = 0.000000;
        // Identical symbols return 1.0 without a table row, which is why the table has no
        // self-pairs. from is the receiver here, so a null from throws.
        if (from.equals(to)) {
            result = 1.0;
        } else {
            // Linear search; the first row matching both symbols wins, so a later duplicate of the
            // same pair would never be used.
            for (FromToFactor current : mConversionTable) {
                if (current.from.equals(from) && current.to.equals(to)) {
                    result = current.factor;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the category label of the first unit with this symbol, or an empty string when none
     * matches, including for null.
     */
    public String getCategory(String unit) {
        String returnStr = "";
        for (Unit currentUnit : mSupportedUnits) {
            if (currentUnit.getSymbol().equals(unit)) {
                returnStr = currentUnit.getCategory();
                break;
            }
        }
        return returnStr;
    }

    /**
     * Same scan as getCategory but returns the display name; an unknown symbol gives an empty
     * string rather than null.
     */
    public String getName(String unit) {
        String returnStr = "";
        for (Unit currentUnit : mSupportedUnits) {
            if (currentUnit.getSymbol().equals(unit)) {
                returnStr = currentUnit.getName();
                break;
            }
        }
        return returnStr;
    }

    /**
     * Unlike getName and getCategory, a miss here returns null, so callers must check before using
     * the result.
     */
    public Unit getUnitBySymbol(String symbol) {
        Unit result = null;
        for (Unit unit : mSupportedUnits) {
            if (unit.getSymbol().equals(symbol)) {
                result = unit;
                break;
            }
        }
        return result;
    }

    /**
     * An inner, non-static class, so creating one needs an enclosing UnitBuilder instance.
     */
    class ComparatorBySymbolAlphabetical implements Comparator<Unit> {

        @Override
        public final int compare(Unit first, Unit second) {
            // Orders by symbol ignoring case, e.g. "kg" comes before "L" because k precedes l, and
            // "cm" comes before "cm3" because a prefix sorts first.
            return (first.getSymbol()).compareToIgnoreCase(second.getSymbol());
        }

    }

}
