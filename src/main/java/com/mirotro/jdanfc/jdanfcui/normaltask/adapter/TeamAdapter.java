/*
 * Shows a list of TeamInfo entries as single-line rows from the item_select layout, each showing
 * the team name. The list is supplied through setList and must be set before the adapter is shown,
 * because getCount reads it directly.
 */
package com.mirotro.jdanfc.jdanfcui.normaltask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.jdanfcui.bean.TeamInfo;

import java.util.List;

public class TeamAdapter extends BaseAdapter {

        private Context ctx;

        private List<TeamInfo> dataList;

        private LayoutInflater li;

        public TeamAdapter(Context ctx) {
            super();
            this.ctx = ctx;
            li = LayoutInflater.from(ctx);
        }

        /**
         * Stores the caller's list reference without copying; call it before attaching the
         * adapter.
         */
        public void setList(List<TeamInfo> list) {
            this.dataList = list;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public TeamInfo getItem(int position) {
            // Returns the real TeamInfo at the position, which getView uses to read the team name.
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(null==convertView){
                // Inflated with no parent. The ViewHolder constructor registers itself as the
                // view's tag, so the getTag call below works for both new and recycled rows.
                convertView = View.inflate(ctx, R.layout.item_select, null);
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            TeamInfo item = getItem(position);
            holder.textview.setText(item.getTeamName());
            return convertView;
        }

        /**
         * 读取后的存放类
         */
        class ViewHolder{
            /**
             * The only child view bound per row; it holds the team name.
             */
            TextView textview;
            public ViewHolder(View view) {
                this.textview = (TextView) view.findViewById(R.id.textview);
                view.setTag(this);
            }
        }

    }
