/*
 * Binds a list of string maps to rows that show a "text" label and a "text2" value in one of two
 * TextViews. The constructor stores the caller's list in a static field and loads the localized
 * hint string. The static setText rewrites one row of that list, so it acts on the list held by
 * whichever instance was built last. getView shows the plain tv2 when "text2" equals the hint and
 * tv3 otherwise. It masks tv3 for positions registered through setHideColumn. The isSelected map
 * starts empty and is only reached through the static accessors.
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

public class MyMultiTextInputAdapter extends BaseAdapter
{
    protected static final String TAG = "MyMultiTextInputAdapter";
    private static ArrayList<HashMap<String, String>> mData;
    private static String sPleaseInputHint;
    private LayoutInflater mInflater = null;
    private static HashMap<Integer, Boolean> isSelected;
    /**
     * Positions whose value is shown masked; setHideColumn appends without checking for
     * duplicates.
     */
    private List<Integer> list = new ArrayList<Integer>();

    public MyMultiTextInputAdapter(Context c, List<?> data)
    {
        mData = (ArrayList<HashMap<String, String>>) data;
        mInflater = LayoutInflater.from(c);
        isSelected = new HashMap<Integer, Boolean>();
        sPleaseInputHint = c.getResources().getString(R.string.txtPleaseInput_);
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
       
        // Walks the hidden positions in order. Each non-matching entry before a match sets plain
        // text, and a match sets the password mask and stops. With list [1, 3] and position 3, tv3
        // is set to HideReturns and then to Password. With position 0 it ends on HideReturns. With
        // an empty list a recycled view keeps whatever method it had before.
        for(int i=0;i<list.size();i++){
        	// The Integer is unboxed to compare with the int position, so values are compared, not
        	// object identity.
        	if(list.get(i)==position){
        		holder.tv3.setTransformationMethod(PasswordTransformationMethod.getInstance());
        		break;
        		
        	}
        	else
        		holder.tv3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        	
        	
        }
        // A row still holding the hint shows it in the unmasked tv2, so the placeholder never
        // appears as dots.
        if(!mData.get(position).get("text2").equals(sPleaseInputHint)){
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
        MyMultiTextInputAdapter.isSelected = isSelected;
    }
    
    public void setHideColumn(int column)
    {
        list.add(column);
    }
    
    /**
     * Builds a fresh map with only "text" and "text2" and puts it in place of the row, so any
     * other keys of the old row are dropped. An empty string stores the hint, which makes getView
     * show the tv2 placeholder again. No change notification is sent here.
     */
    public static void setText(int position, String text)
    {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("text", mData.get(position).get("text"));
        if (text.equals(""))
        {
            item.put("text2", sPleaseInputHint);
        }
        else
        {
            item.put("text2", text);
        }
        mData.set(position, item);
        
    }
}
