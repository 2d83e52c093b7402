/*
 * Adapts a list of UserMenuBean to an AdapterView. getView reuses a recycled row or inflates
 * item_user_menu, then bindItem sets the entry's icon and title. Each entry's type is its view
 * type, so a recycled row is handed only to an entry of the same type.
 */
package com.zenlemex.chatapp.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chunlian.jiaoyou.R;
import com.zenlemex.chatapp.model.UserMenuBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/** The Me tab's menu grid: icon and title per entry; its view type is the entry's menu type. */
public class UserMenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<UserMenuBean> items;

    public UserMenuAdapter(Context context, List<UserMenuBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A negative type also falls outside the range from 0 that the list accepts.
        return items.get(position).getType();
    }

    /** Menu types run up to 20, and a type must stay below the count. */
    @Override
    public int getViewTypeCount() {
        return 21;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old icon and title until bindItem overwrites them, so binding
        // runs in both cases.
        View itemView = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_user_menu, parent, false);
        bindItem(itemView, position);
        return itemView;
    }

    /**
     * Public, so a caller can bind a row it holds itself; position must lie within items.
     */
    public void bindItem(@NotNull View itemView, int position) {
        UserMenuBean item = items.get(position);
        ((ImageView) itemView.findViewById(R.id.ivMenuIcon)).setImageResource(item.iconRes);
        ((TextView) itemView.findViewById(R.id.tvMenuTitle)).setText(item.title);
    }
}
