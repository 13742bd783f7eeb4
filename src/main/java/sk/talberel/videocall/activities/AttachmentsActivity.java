package sk.talberel.videocall.activities;

import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.main.VideoCallApp;
import app.contacts.adapters.AttachmentsAdapter;
import app.ui.handlers.AttachmentActionHandler;
import app.ui.handlers.AttachmentDateDescComparator;

import org.json.JSONException;

import sk.talberel.videocall.models.Attachment;
import sk.talberel.voip.calls.messages.R;

public class AttachmentsActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;

    public List<Attachment> attachments = new ArrayList<>();
    public AttachmentsAdapter adapter;
    public RecyclerView recyclerView;
    public TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachments);
        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Make sure the action bar exists and is not null
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On a JSONException the list keeps its initial empty value, so the empty view is shown.
        try {
            // get attachments history
            attachments = Attachment.getAllFromPrefs();
            // Sorted in place, so the list returned from prefs must be mutable.
            Collections.sort(attachments, AttachmentDateDescComparator.INSTANCE);
        } catch (JSONException e) {
        }
        // Built before the empty check but only attached when there is data.
        adapter = new AttachmentsAdapter(new AttachmentActionHandler(this));
        // get recycler view and text view for empty space from layout
        recyclerView = findViewById(R.id.recycler_view);
        emptyText = findViewById(R.id.text_empty);
        // view for empty history
        if (attachments.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else {
            // set list manager and filled adapter
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            // update adapter with data
            adapter.setAttachments(attachments);
        }
        // The banner loads in both branches.
        final ViewGroup adViewContainer = findViewById(R.id.ad_view_container);
        Display display = getWindowManager().getDefaultDisplay();
        VideoCallApp.instance.loadBannerAd(adViewContainer, display);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // Up navigation behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
