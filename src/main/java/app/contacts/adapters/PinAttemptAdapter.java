/*
 * Binds PinAttempt entries into grid cells showing the photo, the entered value and a selection
 * mark. Selection lives in the selected flag on each attempt and in selectedAttempts, and
 * selectionMode decides whether any mark shows. clearSelection resets all three together. A full
 * bind decodes the photo and attaches new click and long-click listeners.
 */
package app.contacts.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.call.listeners.CallObserver;

import sk.talberel.videocall.models.PinAttempt;
import sk.talberel.voip.calls.messages.R;

/**
 * Grid of wrong-PIN attempts: each intruder photo with the PIN that was entered. A long press starts selection mode; the
 * payload 0 rebinds only the selection mark.
 */
public class PinAttemptAdapter extends RecyclerView.Adapter<PinAttemptAdapter.PinAttemptHolder> {

	public static class PinAttemptHolder extends RecyclerView.ViewHolder {
		public ImageView photoView;
		public TextView valueView;
		public ImageView selectedMark;

		public PinAttemptHolder(View itemView) {
			super(itemView);
			photoView = itemView.findViewById(R.id.attempt_photo);
			valueView = itemView.findViewById(R.id.attempt_value);
			selectedMark = itemView.findViewById(R.id.selected_mark);
		}
	}

	public Context context;
	public List<PinAttempt> attempts;
	public List<PinAttempt> selectedAttempts = new ArrayList<>();
	public CallObserver selectionListener;
	public boolean selectionMode;

	public PinAttemptAdapter(Context context, List<PinAttempt> attempts, CallObserver selectionListener) {
		this.context = context;
		this.attempts = attempts;
		this.selectionListener = selectionListener;
	}

	@Override
	public PinAttemptHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pin_attempt, parent, false);
		return new PinAttemptHolder(v);
	}

	@Override
	public void onBindViewHolder(PinAttemptHolder holder, int position, List<Object> payloads) {
		// Any non-empty payload takes the light path; the payload's value is not checked.
		if (payloads.isEmpty()) {
			onBindViewHolder(holder, position);
		} else {
			bindSelection(holder, attempts.get(position));
		}
	}

	@Override
	public void onBindViewHolder(PinAttemptHolder holder, int position) {
		PinAttempt attempt = attempts.get(position);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of each side: a 4000x3000 photo becomes 1000x750, one sixteenth of
		// the pixels.
		options.inSampleSize = 4;
		// A missing file, or one that fails to decode, clears the cell's image rather than leaving
		// a recycled cell's photo.
		holder.photoView.setImageBitmap(attempt.getFile() == null ? null : BitmapFactory.decodeFile(attempt.getFile().getPath(), options));
		holder.valueView.setText(attempt.getValue());
		bindSelection(holder, attempt);
		// The listeners are rebuilt on every full bind and keep the position as it was at that
		// bind.
		holder.itemView.setOnClickListener(new PinAttemptClickListener(this, attempt, position));
		holder.itemView.setOnLongClickListener(new PinAttemptLongClickListener(this, attempt, position));
	}

	public void bindSelection(PinAttemptHolder holder, PinAttempt attempt) {
		// With selectionMode off, no mark shows, even for an attempt whose flag is still set.
		holder.selectedMark.setVisibility(selectionMode && attempt.isSelected() ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getItemCount() {
		return attempts.size();
	}

	public void clearSelection() {
		selectionMode = false;
		for (PinAttempt attempt : attempts) {
			attempt.setSelected(false);
		}
		selectedAttempts.clear();
		// Every row is rebound in full, so each photo is decoded again.
		notifyDataSetChanged();
	}
}
