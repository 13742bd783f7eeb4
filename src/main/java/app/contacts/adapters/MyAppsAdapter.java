/*
 * Lists the user's video apps with icon, name, last-open time and a usage bar scaled against a
 * reference count. setApps sorts the input with AppUsageComparator, replaces the held list and
 * stores the first sorted entry's usage as maxUsage, which onBindViewHolder divides by. Row clicks
 * go to the AppListener that the constructor takes from the context.
 */
package app.contacts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import app.call.listeners.AppListener;

import sk.talberel.videocall.models.MyVideoApp;
import sk.talberel.voip.calls.messages.R;

public class MyAppsAdapter extends RecyclerView.Adapter {

	public class MyAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ImageView iconView;
		public TextView nameView;
		public TextView lastOpenView;

		public ImageView usageBarView;
		public TextView usageCountView;
		public TextView neverUsedView;

		public MyAppViewHolder(View itemView) {
			super(itemView);

			iconView = itemView.findViewById(R.id.app_icon);
			nameView = itemView.findViewById(R.id.app_name_text);
			lastOpenView = itemView.findViewById(R.id.last_time_open);

			neverUsedView = itemView.findViewById(R.id.never_used);
			usageCountView = itemView.findViewById(R.id.number_of_usage);
			usageBarView = itemView.findViewById(R.id.progress);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// With no listener, the click is ignored.
			if (listener != null) {
				// getAdapterPosition maps the click to the item currently bound to this row.
				listener.onAppSelected(apps.get(getAdapterPosition()));
			}
		}
	}

	public AppListener listener;

	/**
	 * Keeps its previous value when setApps receives an empty list.
	 */
	public int maxUsage = 0;
	public ArrayList<MyVideoApp> apps = new ArrayList<>();

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_video_app, parent, false);
		return new MyAppViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MyAppViewHolder vh = (MyAppViewHolder) holder;
		MyVideoApp app = apps.get(position);

		vh.iconView.setImageDrawable(app.getIcon());
		vh.nameView.setText(app.getName());
		vh.lastOpenView.setText(app.getLastTimeOpenFormatted());

		if (app.getNumberOfUsage() > 0) {
			// Bar length relative to the most used app, at least 5%
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) vh.usageBarView.getLayoutParams();
			// Example: with maxUsage 60, usage 30 gives weight 0.5, while usage 1 gives about
			// 0.017, which is raised to 0.05.
			param.weight = Math.max(app.getNumberOfUsage() / (float) maxUsage, 0.05f);
			vh.usageBarView.setLayoutParams(param);
			vh.usageCountView.setText(String.valueOf(app.getNumberOfUsage()));
			vh.usageBarView.setVisibility(View.VISIBLE);
			vh.neverUsedView.setVisibility(View.GONE);
		} else {
			// Resets the count and hides the bar so that a recycled row shows no earlier value;
			// INVISIBLE keeps the bar's space in the layout.
			vh.usageCountView.setText("");
			vh.usageBarView.setVisibility(View.INVISIBLE);
			vh.neverUsedView.setVisibility(View.VISIBLE);
		}
	}

	public MyAppsAdapter(Context context) {
		// The context must implement AppListener, or this cast throws ClassCastException.
		listener = (AppListener) context;
	}

	public void setApps(ArrayList<MyVideoApp> apps) {
		// Sorts the caller's list in place before copying it.
		Collections.sort(apps, AppUsageComparator.INSTANCE);
		// Copied first, so that passing this.apps itself is not emptied by the clear below.
		apps = new ArrayList<>(apps);
		this.apps.clear();
		this.apps.addAll(apps);
		// An empty list leaves maxUsage unchanged.
		if (this.apps.size() > 0) {
			maxUsage = this.apps.get(0).getNumberOfUsage();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() { return apps.size(); }
}
