/*
 * Lists file path strings in a ListView, one row per string, showing the string in a name field of
 * the row layout. New rows inflate the layout inside a LinearLayout, and recycled rows reuse that
 * LinearLayout as it is.
 */
package com.galronix.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronix.shoplink.R;

import java.io.File;
import java.util.List;

public class ImageListAdapter extends ArrayAdapter<String> {

    /**
     * 列表项布局资源id
     */
    private int resource;

    /**
     * ImageListAdapter的构造函数
     * @param context  context
     * @param imageViewResourceId  imageViewResourceId
     * @param objects  objects
     */
    public ImageListAdapter(Context context, int imageViewResourceId, List<String> objects) {
        // ArrayAdapter keeps the list, so getItem and the row count come from objects.
        super(context, imageViewResourceId, objects);
        resource = imageViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup listView) {
        String file = getItem(position);
        String fileName = file;

        LinearLayout imageListView;
        // Rows made here are LinearLayout wrappers, so a recycled convertView from this adapter
        // can be cast back at the else branch.
        if (convertView == null) {
            imageListView = new LinearLayout(getContext());
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Attaching to the wrapper puts the inflated layout inside it, and the ids below are
            // found through the wrapper.
            inflater.inflate(resource, imageListView, true);
        } else {
            imageListView = (LinearLayout) convertView;
        }

        ImageView imageView = (ImageView) imageListView.findViewById(R.id.item_thumbnail);

        TextView textView = (TextView) imageListView.findViewById(R.id.item_file_name);
        // The full string from the list is shown as given, path and all.
        textView.setText(fileName);

        return imageListView;
    }

    /**
     * 将文件转换为图片资源
     * @param file  file
     * @return  BitMap
     */
    private Bitmap getBitmapFromFile(File file) {
        // BitmapFactory.decodeFile returns null when the file is missing or can't be decoded, so
        // the result may be null.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

        return bitmap;
    }

}
