/*
 * Supplies spinner rows from an int array, inflating custom_spinner_items for each row. getView
 * passes each int to TextView.setText(int), which treats it as a string resource ID, so num must
 * hold resource IDs.
 */
package com.raltalix.phonecleaner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class CustomAdapter extends BaseAdapter {
    Context context;
  int[] num;
    LayoutInflater inflter;

    public CustomAdapter(Context applicationContext, int[] num) {
        this.context = applicationContext;
        this.num = num;

        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return num.length;
    }

    @Override
    public Object getItem(int i) {
        return num[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call; the recycled view argument is overwritten, not
        // reused.
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        //displaying text value
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(num[i]);
        return view;
    }
}
