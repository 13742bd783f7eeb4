/*
 * Shows one ExternalApp promotion: the image, icon, name and description from the model, and a
 * button filled with the app's colour that RateAppClickListener handles. The button animation
 * starts 500 ms after the view is built.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import sk.talberel.videocall.models.ExternalApp;
import sk.talberel.voip.calls.messages.R;

public class MoreAppsFragment extends Fragment {

    public ExternalApp app;

    /**
     * The app arrives only through this constructor and is read in onViewCreated.
     */
    public MoreAppsFragment(ExternalApp app) {
        this.app = app;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_apps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView image = view.findViewById(R.id.app_image);
        ImageView icon = view.findViewById(R.id.app_icon);
        TextView name = view.findViewById(R.id.app_name);
        TextView description = view.findViewById(R.id.app_description);
        AppCompatButton button = view.findViewById(R.id.get_app_btn);

        image.setImageBitmap(app.getImageBitmap(requireActivity()));
        icon.setImageBitmap(app.getIconBitmap(requireActivity()));
        name.setText(app.getName());
        // Color.parseColor expects a form such as "#FF5722" and throws IllegalArgumentException
        // for an unparseable string. The same value also fills the button.
        name.setTextColor(Color.parseColor(app.getColor()));
        description.setText(app.getDescription());
        button.setText(app.getButton());
        button.setBackgroundResource(R.drawable.rounded_btn_external_app);

        ((GradientDrawable) button.getBackground()).setColor(Color.parseColor(app.getColor()));
        button.setOnClickListener(new RateAppClickListener(this));

        Handler handler = new Handler();
        // The Handler is bound to the thread running onViewCreated, so the runnable is posted
        // there.
        handler.postDelayed(new ButtonAnimationRunnable(button), 500);
    }
}
