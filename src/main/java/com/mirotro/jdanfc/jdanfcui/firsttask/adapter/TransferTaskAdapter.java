/*
 * Binds a list of TeamMap members to checkable rows. The list itself holds the state: a tap
 * changes the member object in place. The adapter never refreshes itself; redrawing is left to the
 * CallBack.
 */
package com.mirotro.jdanfc.jdanfcui.firsttask.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.jdanfcui.bean.TeamMap;

import java.util.List;

/**
 * The team to hand a task to: each row shows a member's name, ticked or not. Tapping a row flips
 * its member's checked value (0/1) and calls CallBack.selectFinish(), where the caller shows the
 * list again.
 */
public class TransferTaskAdapter extends RecyclerView.Adapter<TransferTaskAdapter.ViewHolder> {

	private final Context mContext;
	private final CallBack callBack;
	/**
	 * Must be set before the adapter is attached, because getItemCount reads its size.
	 */
	private List<TeamMap> list;

	public TransferTaskAdapter(Context context, CallBack callBack) {
		this.mContext = context;
		this.callBack = callBack;
	}

	/**
	 * Returns the same list the rows change, so the caller reads the ticks straight from it.
	 */
	public List<TeamMap> getList() {
		return list;
	}

	public void setList(List<TeamMap> list) {
		this.list = list;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The parent is passed with attach false, so the row gets the parent's layout params while
		// RecyclerView does the attaching.
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_transfer_task, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Final so the click listener captures this member. Each bind installs a new listener, so
		// a recycled row always acts on the member it shows now.
		final TeamMap member = list.get(position);
		holder.tv_name.setText(member.getName());
		holder.tv_name.setChecked(member.isChecked() == 1);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1 becomes 0, and any other value becomes 1.
				member.setChecked(member.isChecked() == 1 ? 0 : 1);
				// The adapter does not notify itself, so the row keeps its old tick until the
				// callback refreshes the list.
				callBack.selectFinish();
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {

		final CheckedTextView tv_name;

		ViewHolder(View itemView) {
			super(itemView);
			tv_name = (CheckedTextView) itemView.findViewById(R.id.tv_name);
		}
	}

	public interface CallBack {
		void selectFinish();
	}
}
