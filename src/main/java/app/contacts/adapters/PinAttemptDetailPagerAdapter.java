/*
 * Backs a ViewPager with one page per PinAttempt, in list order. instantiateItem inflates a page,
 * fills it and adds it to the container, then returns the view itself as the page key.
 * isViewFromObject matches that key by identity, and destroyItem removes the same view. The list
 * is held by reference, so getCount follows its current size.
 */
package app.contacts.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import sk.talberel.videocall.models.PinAttempt;
import sk.talberel.voip.calls.messages.R;

/**
 * One page per wrong-PIN attempt: the intruder photo and the PIN that was entered.
 */
public class PinAttemptDetailPagerAdapter extends PagerAdapter {
	public Context context;
	public List<PinAttempt> attempts;

	public PinAttemptDetailPagerAdapter(Context context, List<PinAttempt> attempts) {
		this.context = context;
		this.attempts = attempts;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PinAttempt attempt = attempts.get(position);
		View page = LayoutInflater.from(context).inflate(R.layout.item_pin_attempt_detail, container, false);
		ImageView photoView = page.findViewById(R.id.attempt_photo);
		TextView valueView = page.findViewById(R.id.attempt_value);
		// Without a file the photo view keeps what the layout gives it; BitmapFactory.decodeFile
		// returns null for an unreadable file, which leaves the view empty.
		if (attempt.getFile() != null) {
			photoView.setImageBitmap(BitmapFactory.decodeFile(attempt.getFile().getPath()));
		}
		valueView.setText(attempt.getValue());
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return attempts.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
