/*
 * Sets up the search action view in an options menu. setupSearchView takes the SearchView from the
 * action_search item, links it to the activity's searchable configuration, lets it span the full
 * width and sets the hint. It finds the platform's search button, close button and text field by
 * their android resource names to change icons and text size. It then builds a hint with an inline
 * search icon and sets it through reflection on SearchView$SearchAutoComplete, and returns the
 * view.
 */
package app.call.media;

import android.app.Activity;
import android.app.SearchManager;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import sk.talberel.voip.calls.messages.R;

public class SearchViewConfigurator {

    public SearchManager searchManager;
    public SearchView searchView;
    public Menu menu;
    public Activity activity;

    public SearchViewConfigurator(SearchView searchView, SearchManager searchManager, Menu menu, Activity activity) {
        this.searchView = searchView;
        this.searchManager = searchManager;
        this.menu = menu;
        this.activity = activity;
    }

    public SearchView setupSearchView() {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Replaces the SearchView given to the constructor with the menu item's own action view.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        // Integer.MAX_VALUE removes the width cap, so the expanded view can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        final String hint = activity.getResources().getString(R.string.search_contacts);
        searchView.setQueryHint(hint);

        // getIdentifier with a full package:type/name string returns the id of a platform view
        // inside SearchView, or 0 when the name is unknown.
        int searchImgId = activity.getResources().getIdentifier("android:id/search_button", null, null);
        int searchCloseImgId = activity.getResources().getIdentifier("android:id/search_close_btn", null, null);

        ImageView searchImage = searchView.findViewById(searchImgId);
        ImageView searchCloseImage = searchView.findViewById(searchCloseImgId);

        searchImage.setImageResource(R.drawable.ic_search);
        searchCloseImage.setImageResource(R.drawable.ic_close_search);

        int searchTextId = activity.getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchEditText = searchView.findViewById(searchTextId);

        // TextView.setTextSize(float) takes scaled pixels, so this is 17sp.
        searchEditText.setTextSize(17);

        // Put a search icon in front of the hint through the hidden SearchAutoComplete class
        Class searchAutoCompleteClass;
        try {
            searchAutoCompleteClass = Class.forName("android.widget.SearchView$SearchAutoComplete");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            searchAutoCompleteClass = null;
        }
        // Three spaces come before the text, and the ImageSpan below covers index 1 to 2, so the
        // icon sits in the middle space with a space on each side. This literal text is set after
        // setQueryHint and so replaces the text field's hint.
        SpannableStringBuilder spannableHint = new SpannableStringBuilder("   ");
        spannableHint.append("Search Contacts...");
        Drawable searchIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_search);
        Method getTextSizeMethod;
        try {
            getTextSizeMethod = searchAutoCompleteClass.getMethod("getTextSize");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            getTextSizeMethod = null;
        }
        Float textSize;
        try {
            // getTextSize returns a size in pixels.
            textSize = (Float) getTextSizeMethod.invoke(searchEditText);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            textSize = null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            textSize = null;
        }
        // The icon is 1.25 times the text size; for example, a 40 px text gives a 50 px square.
        int iconSize = (int) (textSize.floatValue() * 1.25);
        searchIcon.setBounds(0, 0, iconSize, iconSize);
        spannableHint.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Method setHintMethod = null;
        try {
            setHintMethod = searchAutoCompleteClass.getMethod("setHint", CharSequence.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            setHintMethod.invoke(searchEditText, spannableHint);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return searchView;
    }
}
