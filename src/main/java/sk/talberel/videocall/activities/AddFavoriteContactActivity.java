/*
 * Lists the device contacts not yet marked as favorites in a vertical RecyclerView, and lets the
 * user narrow them with a search box in the toolbar. onCreate builds the adapter before the
 * toolbar is set up. onCreateOptionsMenu then wires the search view's text to that adapter's
 * filter, so the adapter must exist before the menu is created. The home button closes the screen.
 */
package sk.talberel.videocall.activities;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.main.AppUtils;
import app.contacts.adapters.ContactsAdapter;
import app.call.media.SearchViewConfigurator;

import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

public class AddFavoriteContactActivity extends AppCompatActivity {
    public ContactsAdapter adapter;
    public Menu menu;
    public SearchView searchView;

    private void initWidgets() {
        RecyclerView contactsRecyclerView = findViewById(R.id.tab_contacts_fragment_recyclerview);
        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        List<Contact> contacts = AppUtils.getAllContacts(this);

        ArrayList<Contact> favFiltered = new ArrayList<>();

        // Keeps only contacts that are not favorites, since those are the ones that can still be
        // added; a device with no contacts gives an empty list.
        for (Contact contact : contacts) {
            if (!contact.isFavorite()) {
                if (contact.isVerified()) {
                    contact.setVerified(true);
                }
                favFiltered.add(contact);
            }
        }

        adapter = new ContactsAdapter(this, favFiltered);
        contactsRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favorite_contact);
        initWidgets();
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setBackground(null);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menu = menu;
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The configurator gets the field's current value, which is null on the first menu
        // creation, and the view it returns replaces the field.
        searchView = new SearchViewConfigurator(searchView,searchManager,menu,this).setupSearchView();
        // The shared menu_main resource carries items used by other screens; only search is shown
        // here.
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.action_add_fav).setVisible(false);
        menu.findItem(R.id.action_clear_history).setVisible(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Refilters on every keystroke; returning false leaves the SearchView's default
                // handling in place.
                adapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                // Submitting filters once more and drops focus so the soft keyboard can close.
                searchView.clearFocus();
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Consumed here so the press is not passed on to the superclass.
            case R.id.action_search:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
