/*
 * Feeds a Spinner from a list of CustomerInfo, with one row per customer showing the customer's
 * name.
 */
package com.mirotro.jdanfc.jdanfcui.task_apply;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirotro.jdanfc.R;

import java.util.List;

/**
 * The customer Spinner's adapter: one row a customer, showing its name.
 */
public class ApplyAdapter extends BaseAdapter {

    private Context ctx;

    /**
     * Must be set before the adapter is used, because getCount reads its size.
     */
    private List<CustomerInfo> dataList;

    public ApplyAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void setList(List<CustomerInfo> list) {
        this.dataList = list;
    }

    /**
     * Returns the same list, so a selected position maps back to its CustomerInfo.
     */
    public List<CustomerInfo> getList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CustomerInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a missing one is inflated. Either way its
        // text is overwritten below.
        if (null == convertView) {
            convertView = View.inflate(ctx, R.layout.item_select, null);
        }
        ((TextView) convertView.findViewById(R.id.textview)).setText(getItem(position).getCustomerName());
        return convertView;
    }
}
