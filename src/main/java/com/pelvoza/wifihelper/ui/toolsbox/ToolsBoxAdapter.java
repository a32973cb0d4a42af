/*
 * Supplies ToolItem rows to a grid: each row is inflated from one item layout and filled with the
 * tool's icon and name resources. The list passed in is held by reference, so later changes to it
 * show on the next redraw, and a null list gives zero rows. A tool with a negative type is drawn
 * as a blank, invisible slot with empty text.
 */
package com.pelvoza.wifihelper.ui.toolsbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.model.ToolItem;

import java.util.List;

public class ToolsBoxAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List items;
    
    public ToolsBoxAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        // The inflater is fetched once here and reused for every row that needs a new view.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getTool(position);
    }
    
    public ToolItem getTool(int position) {
        // Throws ClassCastException if the list holds anything other than a ToolItem, and
        // IndexOutOfBoundsException for a position outside the list.
        return (ToolItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is refilled rather than inflated again; with a null parent
            // the layout_ attributes on the item layout's root are not applied.
            convertView = inflater.inflate(R.layout.toolbox_fragment_item, null);
        }
        ToolItem tool = getTool(position);
        if (tool.type < 0) {
        	((ImageView) convertView.findViewById(R.id.item_icon)).setImageResource(R.drawable.tool_blank);
        	((ImageView) convertView.findViewById(R.id.item_icon)).setVisibility(View.INVISIBLE);
        	((TextView) convertView.findViewById(R.id.item_name)).setText("");
        } else {
	        ((ImageView) convertView.findViewById(R.id.item_icon)).setImageResource(tool.iconRes);
	        ((TextView) convertView.findViewById(R.id.item_name)).setText(tool.nameRes);
        }
        
        return convertView;
    }

}
