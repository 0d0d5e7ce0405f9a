/*
 * Binds a list of string maps to rows that show a "text" label and a "text2" value in one of two
 * TextViews. The placeholder here is the literal "Please Input" rather than a resource string. The
 * constructor stores the caller's list in a static field, and the static setText rewrites one row
 * of it, so setText acts on the list of the instance built last. getView shows the plain tv2 while
 * "text2" equals the placeholder, and tv3 otherwise. It masks tv3 for positions registered through
 * setHideColumn. The isSelected map starts empty and is reached only through the static accessors.
 */
package com.evtalia.uCareCam;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMultiTextInputManagementAdapter extends BaseAdapter
{
    protected static final String TAG = "MyMultiTextInputManagementAdapter";
    private static ArrayList<HashMap<String, String>> mData;
    private LayoutInflater mInflater = null;
    private static HashMap<Integer, Boolean> isSelected;
    /**
     * Positions to mask; duplicates are kept and only make the loop in getView stop at the first
     * match.
     */
    private List<Integer> list = new ArrayList<Integer>();

    public MyMultiTextInputManagementAdapter(Context c, List<?> data)
    {
        mData = (ArrayList<HashMap<String, String>>) data;
        mInflater = LayoutInflater.from(c);
        isSelected = new HashMap<Integer, Boolean>();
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
    
    public class ViewHolder
    {
        public TextView tv;
        public TextView tv2;
        public TextView tv3;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_iteminput, null);
            holder.tv = (TextView) convertView.findViewById(R.id.chkbox_list_item);
            holder.tv2 = (TextView) convertView.findViewById(R.id.chkbox_list_item2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.chkbox_list_item3);
            convertView.setTag(holder);
            
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Entries before a match set plain text and a match sets the password mask. For list [2,
        // 5] and position 5, tv3 ends masked, and for position 4 it ends plain. An empty list
        // leaves a recycled view's previous method in place.
        for(int i=0;i<list.size();i++){
        	if(list.get(i)==position){
        		holder.tv3.setTransformationMethod(PasswordTransformationMethod.getInstance());
        		break;
        		
        	}
        	else
        		holder.tv3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        	
        	
        }
        // The comparison is exact and case-sensitive, so "please input" counts as a real value and
        // is shown in tv3.
        if(!mData.get(position).get("text2").equals("Please Input")){
            holder.tv2.setVisibility(View.GONE);
            holder.tv3.setVisibility(View.VISIBLE);
        }else{
           holder.tv2.setVisibility(View.VISIBLE);
           holder.tv3.setVisibility(TextView.GONE);
        }
        holder.tv.setText(mData.get(position).get("text"));
        holder.tv2.setText(mData.get(position).get("text2"));
        holder.tv3.setText(mData.get(position).get("text2"));
        

        return convertView;
    }
    
    public static HashMap<Integer, Boolean> getIsSelected()
    {
        return isSelected;
    }
    
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected)
    {
        MyMultiTextInputManagementAdapter.isSelected = isSelected;
    }
    
    public void setHideColumn(int column)
    {
        list.add(column);
    }
    
    /**
     * Replaces the row with a new map holding only "text" and "text2", dropping any other keys. An
     * empty string restores the "Please Input" placeholder, so the row shows tv2 again on its next
     * redraw.
     */
    public static void setText(int position, String text)
    {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("text", mData.get(position).get("text"));
        if (text.equals(""))
        {
            item.put("text2", "Please Input");
        }
        else
        {
            item.put("text2", text);
        }
        mData.set(position, item);
        
    }
}
