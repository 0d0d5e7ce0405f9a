/*
 * Backs a list of labelled checkboxes. The constructor takes each row's starting check state from
 * its "content" value and keeps it in a static map by position. getView only draws from that map,
 * so code that changes a check goes through getIsSelected. Because the map is static, building a
 * new adapter replaces the state every caller of getIsSelected sees.
 */
package com.evtalia.uCareCam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Check list rows of a "text" label and a "content" flag ("false" is unchecked). The checkbox
 * state lives in a static map keyed by row position.
 */
public class MyMultiChoiceAdapter extends BaseAdapter
{
    public ArrayList<Map<String, String>> mData;
    private LayoutInflater mInflater = null;
    private static HashMap<Integer, Boolean> isSelected;

    public MyMultiChoiceAdapter(Context c, List<?> data)
    {
        // Each row needs a "content" value: any string other than "false", for example "true" or
        // "1", starts checked.
        mData = (ArrayList<Map<String, String>>) data;
        mInflater = LayoutInflater.from(c);
        // A new map on each construction, so the most recently built adapter's rows decide the
        // shared state.
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mData.size(); i++)
            isSelected.put(i, !mData.get(i).get("content").equals("false"));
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
        public CheckBox cb;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A recycled row reuses the holder stored in its tag; a new row is inflated and gets its
        // holder stored.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_itemchkbox2, null);
            holder.tv = (TextView) convertView.findViewById(R.id.chkbox_list_item2);
            holder.cb = (CheckBox) convertView.findViewById(R.id.chkbox_list_item_content2);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(mData.get(position).get("text"));
        // Unboxes the stored value; the constructor gave every position below getCount one.
        holder.cb.setChecked(getIsSelected().get(position));
        return convertView;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }
}
