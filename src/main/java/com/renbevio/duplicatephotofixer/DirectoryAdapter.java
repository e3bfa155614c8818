/*
 * Feeds a fixed FileEntry array to a list view, one row per entry. A row inflated once is tagged
 * with a ListHolder and reused when the list recycles it.
 */
package com.renbevio.duplicatephotofixer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lists folder entries by the last path segment, using a folder icon for directories and a
 * file icon otherwise.
 */
class DirectoryAdapter extends BaseAdapter {
    final DirectoryPicker picker;
    private LayoutInflater inflater;
    private FileEntry[] items;

    /**
     * The array is kept as given, so entries must not be null; getView reads each entry's file and
     * directory flag.
     */
    public DirectoryAdapter(DirectoryPicker pickerActivity,FileEntry[] items) {
        this.picker=pickerActivity;
        this.items=items;
        inflater=LayoutInflater.from(pickerActivity);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListHolder holder;
        if(convertView==null){

            convertView=inflater.inflate(R.layout.list_item, null);
            holder=new ListHolder();

            convertView.setTag(holder);

        }else{
            holder=(ListHolder) convertView.getTag();
        }

        // The views are looked up again on every call, even when the holder came from a recycled
        // row.
        holder.nameView=(TextView)convertView.findViewById(R.id.folder_name);
        holder.iconView=(ImageView)convertView.findViewById(R.id.icon);

        // Shows the text after the last '/', so "/storage/DCIM/Camera" displays as "Camera".
        holder.nameView.setText(items[position].getFile().getAbsolutePath().substring(items[position].getFile().getAbsolutePath().lastIndexOf("/") + 1, items[position].getFile().getAbsolutePath().length()));

        //set icon
        if (items[position].isDirectory()) {
            holder.iconView.setImageResource(R.drawable.folder);

        } else {
            holder.iconView.setImageResource(R.drawable.file);
        }
        return convertView;
    }
}
