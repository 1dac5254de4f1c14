/*
 * Feeds a list of units to a ListView. The constructor initializes the UnitBuilder, takes its
 * sorted supported units and turns each into a one-entry map from symbol to row type. getView
 * shows the symbol and looks up the unit's display name by that symbol, and getUnit returns the
 * symbol at a position. Row types separate header rows, which isEnabled reports as not clickable,
 * from item rows; buildItemList adds only items. mCategory is only stored and returned for
 * callers.
 */
package com.belronix.rainbow.compare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belronix.rainbow.compare.ProductFragment.CATEGORY;
import com.belronix.rainbow.compare.datastructures.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UnitAdapter extends BaseAdapter {
    /**
     * Rows of this type report false from isEnabled.
     */
    private static final int HEADER_TYPE                    = 0;
    private static final int ITEM_TYPE                      = 1;
    
    Context                     mContext;
    ArrayList<Unit>             mSupportedUnits;
    UnitBuilder                 mUnitBuilder;
    CATEGORY                    mCategory;
    
    /**
     * Each map holds exactly one entry, so keySet().iterator().next() yields its row's symbol.
     */
    ArrayList<Map<String,Integer>>    mItems;
    ArrayList<String>                 mHeaders;
    
    public UnitAdapter(Context context)
    {
        this.mContext           = context;
        mUnitBuilder = UnitBuilder.getInstance();
        // init runs on the builder every time an adapter is constructed.
        mUnitBuilder.init();
        mSupportedUnits         = mUnitBuilder.getSortedSupportUnits();
        mItems                  = new ArrayList<Map<String,Integer>>();
        mHeaders                = new ArrayList<String>();
        // buildItemList only appends, so each call adds another full set of rows.
        buildItemList();
    }
    

    
    public int getCount() {
        return mItems.size();
    }
    public Object getItem(int pos) {
        return mItems.get(pos);
    }
    
    public String getUnit(int pos){
        Map<String,Integer> map     = mItems.get(pos);
        String symbolStr            = map.keySet().iterator().next();
        return symbolStr;
    }
    
    public long getItemId(int pos) {
        return pos;
    }
    
    
    public View getView(int pos, View convertView, ViewGroup viewGroup) 
    {
        View view                   = null;
        Map<String,Integer> map     = mItems.get(pos);
        
        // Inflates only when no recycled row is offered; otherwise the recycled view is rebound
        // below.
        if (convertView == null) {   
            LayoutInflater inflater     = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view                        = inflater.inflate(R.layout.dialog_units_listview_item, null);
        }
        else {
            view = convertView;
        }
        TextView        symbol = (TextView) view.findViewById(R.id.dialog_units_item_symbol);
        TextView        name   = (TextView) view.findViewById(R.id.dialog_units_item_name);
        
        String symbolStr = map.keySet().iterator().next();
        symbol.setText(symbolStr);
        
        
        // The display name is fetched from the builder by symbol rather than stored in the row
        // map.
        Unit myUnit = mUnitBuilder.getUnitBySymbol(symbolStr);
        name.setText(myUnit.getName());
        
        return view;
    }
    
    public void setCategory(CATEGORY category){
        this.mCategory  = category;
    }
    
    public CATEGORY getCategory() {
        return this.mCategory;
    }
    
    public void buildItemList() 
    {    
        for (Unit currentUnit: mSupportedUnits){
            String symbol               = currentUnit.getSymbol(); 
            Map<String, Integer> map    = new HashMap<String, Integer>();
            map.put(symbol, ITEM_TYPE);
            mItems.add(map);
        }
    }

    public boolean isEnabled(int pos) 
    {
        Map<String, Integer> map    = mItems.get(pos);
        // The Integer is unboxed; ITEM_TYPE rows give true.
        boolean result              = (map.values().iterator().next() != HEADER_TYPE);
        return result;
    }
    
    public boolean isHeaderDefined(Unit unit) {
        boolean result = false;
        // Matches the symbol's first character, uppercased, against the header strings; an empty
        // symbol makes substring throw.
        String firstChar = unit.getSymbol().substring(0, 1);
        firstChar = firstChar.toUpperCase();
        for (String header: mHeaders){
            if (header.equals(firstChar)){
                result = true;
                break;
            }
        }
        return result;
    }
}
