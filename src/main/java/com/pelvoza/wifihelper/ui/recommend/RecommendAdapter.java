/*
 * Backs the recommendation list with its own list of RecommendApp entries. setItems replaces the
 * contents and notifies the list; getView inflates a row only when no recycled view is given,
 * stores an AppViewHolder in the view's tag and reuses it afterwards, then binds the app at that
 * position. Context, image loader and image listener are package-visible so the holder and
 * listeners can use them.
 */
package com.pelvoza.wifihelper.ui.recommend;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.util.image.ImageLoadListener;
import com.pelvoza.wifihelper.util.image.ImageLoader;
import com.pelvoza.wifihelper.ui.recommend.model.RecommendApp;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return getApp(position);
    }

    Context context;

    Handler handler;

    /**
     * Never reassigned, so it is never null; setItems copies entries in, and later changes to the
     * caller's list do not reach it.
     */
    private List items = new ArrayList();

    ImageLoader imageLoader;

    /**
     * A single listener serves the icon loads of every row.
     */
    ImageLoadListener imageListener = new RecommendImageListener(this);

    public RecommendAdapter(Context context, Handler handler, ImageLoader imageLoader) {
        this.context = context;
        this.handler = handler;
        this.imageLoader = imageLoader;
    }

    /**
     * Passing null empties the list; either way the list view is told to redraw.
     */
    public void setItems(List items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Throws for a position outside the list; onAppClicked relies on catching that.
     */
    public RecommendApp getApp(int position) {
        return (RecommendApp) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AppViewHolder holder = null;
        if (view == null) {
            holder = new AppViewHolder(this);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the row's root layout parameters are not applied from
            // a parent.
            view = inflater.inflate(R.layout.app_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.main_app_icon);
            holder.nameView = (TextView) view.findViewById(R.id.main_app_name);
            holder.summaryView = (TextView) view
                    .findViewById(R.id.main_app_summary);
            holder.sizeView = (TextView) view.findViewById(R.id.main_app_size);

            view.setTag(holder);
        } else {
            // Recycled views always carry the holder set when they were first inflated.
            holder = (AppViewHolder) view.getTag();
        }
        // set on every call so that recycled rows act on their current position
        view.findViewById(R.id.main_app_install).setOnClickListener(
                new AppInstallClickListener(this, position));
        holder.bind(getApp(position));
        return view;
    }

}
