/*
 * Binds a list of string maps to rows that each show a "text" label and a checkbox. The
 * constructor keeps the caller's list and fills a static position-to-Boolean map from each row's
 * "content" value. getView then reads that map to set the checkbox for each row. Because the map
 * is static, each new instance replaces the one that all instances and outside callers reach
 * through the static getter and setter.
 */
package com.evtalia.uCareCam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMultiChoiceAndSingleSelectAdapter extends BaseAdapter
{
    protected static final String TAG = "MyMultiChoiceAndSingleSelectAdapter";
    /**
     * The cast keeps the very list object passed to the constructor, so changes made through
     * either reference show up here and in getCount.
     */
    public ArrayList<HashMap<String, String>> mData;
    private LayoutInflater mInflater = null;
    private static HashMap<Integer, Boolean> isSelected;

    public MyMultiChoiceAndSingleSelectAdapter(Context c, List<?> data)
    {
        mData = (ArrayList<HashMap<String, String>>) data;
        mInflater = LayoutInflater.from(c);
        isSelected = new HashMap<Integer, Boolean>();
        
        initDate();
    }
    
    public int getCount()
    {
        return mData.size();
    }
    
    public Object getItem(int position)
    {
        return mData.get(position);
    }
    
    public long getItemId(int position)
    {
        return position;
    }
    
    /**
     * Only the exact string "false" gives an unchecked entry; any other value, such as "False" or
     * "0", gives true. A row with no "content" key throws a NullPointerException on equals.
     */
    private void initDate()
    {
        for (int i = 0; i < mData.size(); i++)
        {
            if( mData.get(i).get("content").equals("false")){
            	
            		MyMultiChoiceAndSingleSelectAdapter.getIsSelected().put(i, false);
            }
            else{     	
            	MyMultiChoiceAndSingleSelectAdapter.getIsSelected().put(i,true);
            }
        }
    }
    
    public class ViewSingleHolder
    {
        public TextView tv;
        public ImageView iv;
        public CheckBox cb;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	
        ViewSingleHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewSingleHolder();
            convertView = mInflater.inflate(R.layout.list_itemchkbox2, null);
            holder.tv = (TextView) convertView.findViewById(R.id.chkbox_list_item2);
            holder.cb = (CheckBox) convertView.findViewById(R.id.chkbox_list_item_content2);
            holder.iv = (ImageView) convertView
                    .findViewById(R.id.chkbox_list_item_photo2);
            // The holder is stored on the row view so that a recycled view skips the findViewById
            // lookups.
            convertView.setTag(holder);
            
        }
        else
        {
            holder = (ViewSingleHolder) convertView.getTag();
        }
        
            holder.tv.setText(mData.get(position).get("text"));
            // The stored Boolean is unboxed, so a position with no map entry throws a
            // NullPointerException. initDate covers only the rows present at construction.
            holder.cb.setChecked(getIsSelected().get(position));


        return convertView;
    }

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MyMultiChoiceAndSingleSelectAdapter.isSelected = isSelected;
	}

   
}
